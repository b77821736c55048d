/*
 * Download variant of the request that also records a file name and save path through chained
 * setters.
 */
package com.ralvitec.evaluation.service.network.request;

public class DownloadRequest extends RequestBase<DownloadListener,DownloadRequest> {


    private String fileName;

    private String savePath;

    public DownloadRequest setFileName(String fileName){
        this.fileName=fileName;
        return this;
    }

    public DownloadRequest setSavePath(String savePath){
        this.savePath=savePath;
        return this;
    }

}
