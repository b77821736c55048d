/*
 * Response result for okhttp that turns a request's state into a status code, a cached body string
 * and a readable error message. getKind reads the HTTP status from the wrapped Response. getBody
 * reads and stores the body once, because an okhttp body cannot be read twice. getMessage picks
 * the first message available, checking the server's message, the request id, the base message,
 * status 403 and 401, a socket timeout, the exception's cause chain and a generic string resource,
 * in that order.
 */
package com.ralvitec.evaluation.service.okhttp;

import android.text.TextUtils;

import com.ralvitec.evaluation.service.network.request.Response2;
import com.lzy.okhttputils.OkHttpUtils;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Response;

public class OkResponseResult extends Response2<Response, OkResponseResult> {

    private String buildErrorMessage(Throwable e) {
        // Lists the exception and its causes, one per line, for example "Caused by
        // IOException(closed)" followed by a line for its cause.
        StringBuilder msg = new StringBuilder("");
        int causeDepth = 0;
        String lineSeparator = System.getProperty("line.separator");
        do { // Caused by
            msg.append("Caused by ").append(e.getClass().getSimpleName()).append("(")
                    .append(e.getMessage())
                    .append(")");
            e = e.getCause();
            causeDepth++;
            // causeDepth counts the entries written, so the text stops after ten entries even if
            // the cause chain is longer or loops back on itself.
            if (causeDepth <= 9 && e != null)
                msg.append(lineSeparator);
            else
                break;
        } while (e != null);
        return msg.toString();
    }

    @Override
    public String getMessage() {
        String errorMessage;
        if (!TextUtils.isEmpty(getMessage2())) {
            errorMessage = getMessage2();  // 服务端返回的错误信息
        } else if (!TextUtils.isEmpty(getRequestId())) {
            errorMessage = getRequestId();
        } else if (!TextUtils.isEmpty(super.getMessage())) {
            errorMessage = super.getMessage();
        } else if (getKind() == 403) {
            errorMessage = OkHttpUtils.getContext().getString(com.ralvitec.evaluation.service.R.string.network_forbidden);
        } else if (getKind() == 401) {
            errorMessage = OkHttpUtils.getContext().getString(com.ralvitec.evaluation.service.R.string.network_unauthorized);
        } else if (getError() instanceof SocketTimeoutException) {
            // Socket时间超时
            errorMessage = OkHttpUtils.getContext().getString(com.ralvitec.evaluation.service.R.string.message_socket_timeout);
        } else {
            if (getError() instanceof SSLHandshakeException) {
                // 握手不成功
            }
            // An error with no more specific case falls back to its cause chain, and a generic
            // message is used only when there is no error at all.
            if (getError() != null) {
                errorMessage = buildErrorMessage(getError());
            } else {
                errorMessage = OkHttpUtils.getContext().getString(com.ralvitec.evaluation.service.R.string.network_unknown_error);
            }
        }
        return errorMessage;
    }

    @Override
    public String getBody() {
        // Only a null stored body triggers a read. A failed read is printed and leaves the body
        // null, so the next call tries to read it again.
        if (super.getBody() == null) {
            try {
                // 缓存 response body, okhttp 的 body 不能读取两次
                if (getData() != null && getData().body() != null) {
                    setBody(getData().body().string());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.getBody();
    }

    @Override
    public int getKind() {
        // -1 stands for "no response", for example when a request fails before reaching the
        // server.
        return getData() != null ? getData().code() : -1;
    }
}
