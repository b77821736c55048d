/*
 * Fixes the sender types to Integer kinds, ResponseListener and DownloadListener.
 */
package com.ralvitec.evaluation.service.network.request;

public  abstract class DefaultRequestSender extends RequestSender<Integer,ResponseListener,DownloadListener> {
}
