/*
 * Callback pair for a request's outcome; both receive the server response.
 */
package com.ralvitec.evaluation.service.network.request;

public interface ResponseListener {

    void onSuccess(Response2 response);

    void onFailure(Response2 response);

}
