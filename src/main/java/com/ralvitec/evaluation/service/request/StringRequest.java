/*
 * Sends a raw string body with code 0, no tag and no response class, reporting to the inherited
 * listener.
 */
package com.ralvitec.evaluation.service.request;

import java.util.Map;

public class StringRequest extends RequestBase {
    public void sendRaw(String url,
                        Map<String, String> headMap, String postBody) {
        // The tag is null rather than this instance's tag, so cancel() does not cover these
        // requests.
        sendString(url, headMap, postBody, 0, null, null);
    }
}
