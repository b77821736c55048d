package com.ralvitec.evaluation.practiceplan.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One MediaPlayer shared by the class circle: playing a new clip stops the one before it. The
 * completion listener is called when a clip ends by itself, not when it is stopped.
 */
public class AudioPlayerManager {

    private static AudioPlayerManager instance;

    private static MediaPlayer player;

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    /**
     * Plays the file or URL at path from the start. A clip that cannot be opened is not played.
     */
    public static void play(String path, MediaPlayer.OnCompletionListener listener) {
        stop();
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(listener);
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.reset();
        }
    }

    public static void stop() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void release() {
        if (player != null) {
            stop();
            player.release();
            player = null;
        }
    }
}
