package com.ralvitec.evaluation.framework.upload;

/**
 * Progress of a batch upload. The calls come from the uploading thread, not the main thread.
 */
public interface UploadCallback {

    void onStart();

    void onProgress(UploadProgress... progress);

    /** Every file was uploaded; one result per file, in the order given. */
    void onSuccess(UploadResult... result);

    /** At least one file failed; the results of all files, failed ones without a URL. */
    void onFailure(UploadResult... result);
}
