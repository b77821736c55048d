// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer, obfuscated names as the app calls them): bean.VideoijkBean, one video source (stream name and URL).
package com.dou361.ijkplayer.b;

public class a_2 {
    private String stream;
    private String url;

    /** setStream: the source's name, e.g. 标清 or 高清. */
    public a_2 a(String stream) {
        this.stream = stream;
        return this;
    }

    /** setUrl. */
    public a_2 b(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }
}
