/*
 * Posts a parameter map as JSON under the shared tag, through enqueueWithTag.
 */
package com.ralvitec.evaluation.service.request;

import java.util.Map;

public class PostRequest extends RequestBase{
    public void post(String url, Map<String, String> headMap,
                     Map<String, String> postMap, Class responseCls, int code){
        enqueueWithTag(url, headMap, postMap, responseCls, code);
    }
}
