/*
 * Passes a list of strings and an upload callback straight to the BatchUploader this presenter
 * creates, adding no logic of its own.
 */
package com.ralvitec.evaluation.framework.presenter;

import com.ralvitec.evaluation.framework.dispatch.BatchUploader;
import com.ralvitec.evaluation.framework.upload.UploadCallback;

import java.util.List;

public class ListPresenter {
    private BatchUploader listRequestSender = new BatchUploader();

    public void request(List<String> list, UploadCallback callback) {
        listRequestSender.upload(list, callback);
    }
}
