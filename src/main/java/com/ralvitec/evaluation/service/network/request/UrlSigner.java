package com.ralvitec.evaluation.service.network.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.ralvitec.evaluation.service.util.FileMd5;
import com.ralvitec.evaluation.service.util.SessionManager;

public class UrlSigner {
    public static String signUrl(Context context, String url) {
        // Millisecond timestamp, signed together with the access token and the user id.
        String time = System.currentTimeMillis() + "";

        String nonce = SessionManager.getUserId();  //nonce 表示 userId

        String sign = FileMd5.sign(
                SessionManager.getAccessToken(), //加入 access_token
                time + "",
                nonce); //计算参数签名

        //将签名数据加入到 url中
        String nameAndValues = "" +
                "timestamp=" + urlEncode(time) +
                "&nonce=" + urlEncode(nonce) +
                "&sign_str=" + urlEncode(sign) + "";
        // Appends with ? when url has no query and with & when it already has one, e.g. a?x=1
        // becomes a?x=1&timestamp=... A url ending in ? gets no separator. A null url returns only
        // the query text.
        if (url != null) {
            if (url.contains("?")) {
                if (!url.endsWith("?")) {
                    nameAndValues = "&" + nameAndValues;
                }
            } else {
                nameAndValues = "?" + nameAndValues;
            }
            nameAndValues = url + nameAndValues;
        }
        return nameAndValues;
    }

    public static String signUrl(String url) {
        return signUrl(null, url);
    }

    private static String urlEncode(String s) {
        try {
            // If encoding throws, the text is returned unencoded.
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
}
