/*
 * State code and download link kept as private strings behind getters and setters. Both stay null
 * until set, so check them before use.
 */
package com.ralvitec.evaluation.bean.babypadBean;

public class Version {
    private String state;//0:最新版本，1:需要升级
    private String download_link;

    public String getDownload_link() {
        return download_link;
    }

    public String getState() {
        return state;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public void setState(String state) {
        this.state = state;
    }

}
