// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer): bean.VideoijkBean, one video source (stream name and URL).
package com.dou361.ijkplayer.bean;

public class VideoijkBean {
    private String stream;
    private String url;

    /** The source's name, e.g. 标清 or 高清. */
    public VideoijkBean setStream(String stream) {
        this.stream = stream;
        return this;
    }

    public VideoijkBean setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }
}
