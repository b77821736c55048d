package com.ralvitec.evaluation.framework.upload;

/**
 * How far a batch upload has come: the file just finished and its place in the batch.
 */
public class UploadProgress {
    public final String filePath;
    public final int done;
    public final int total;

    public UploadProgress(String filePath, int done, int total) {
        this.filePath = filePath;
        this.done = done;
        this.total = total;
    }
}
