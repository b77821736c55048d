/*
 * Adds start, progress and notify events to the success and failure callbacks.
 */
package com.ralvitec.evaluation.service.network.request;

public interface DownloadListener extends ResponseListener{

    void onStart();

    void onProgress(TimingConfig progress);

    void onNotify(Response2 notification);

}
