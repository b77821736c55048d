package com.ralvitec.evaluation.framework.upload;

/**
 * One uploaded file: its local path and the URL the server gave it (null when it failed).
 */
public class UploadResult {
    private final String filePath;
    private final String url;

    public UploadResult(String filePath, String url) {
        this.filePath = filePath;
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }
}
