/*
 * Recording entry holding an id, a path, an int second and two playback flags, isPlayed and
 * isPlaying, each with a getter and setter; toString prints all five.
 */
package com.ralvitec.evaluation.practiceplan.bean;

/**
 * 简单录音的实体
 */
public class Record {

    private String id;
    private String path;
    private int second;
    private boolean isPlayed;
    private boolean isPlaying;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getSecond() {
        return second;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The boolean setters use JavaBean naming, so isPlayed and isPlaying appear as the properties
     * played and playing.
     */
    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Builds a string such as Record{id='a', path='/x', second=3, isPlayed=false, isPlaying=true};
     * a null id or path prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "Record{" +
                "id='" + id + '\'' +
                ", path='" + path + '\'' +
                ", second=" + second +
                ", isPlayed=" + isPlayed +
                ", isPlaying=" + isPlaying +
                '}';
    }
}
