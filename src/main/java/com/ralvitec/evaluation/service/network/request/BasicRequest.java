/*
 * Concrete request for plain calls, reporting to a ResponseListener.
 */
package com.ralvitec.evaluation.service.network.request;

public class BasicRequest extends RequestBase<ResponseListener, BasicRequest> {
}
