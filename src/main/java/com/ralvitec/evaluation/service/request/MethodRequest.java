/*
 * Sends a request chosen by a method name string and forwards the results to the listener set on
 * the inherited RequestBase.
 */
package com.ralvitec.evaluation.service.request;

import java.util.Map;

public class MethodRequest extends RequestBase {
    /**
     * 按指定的方法请求
     */
    public void sendByMethod(String method, String url, Map<String, String> headMap,
                             Map<String, String> params, Class responseCls, int code) {
        // Only "GET" and "get" select method code 0; every other value, including null or "Get",
        // goes through sendPut.
        if (method != null && (method.equals("GET") || method.equals("get"))) {
            send(0, url, headMap, params, responseCls, code);
        } else {
            sendPut(url, headMap, params, responseCls, code);
        }
    }
}
