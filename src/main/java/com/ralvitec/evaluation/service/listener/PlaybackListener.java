/*
 * Playback events that AudioPlayer reports to AudioController, which forwards them onward.
 */
package com.ralvitec.evaluation.service.listener;

public interface PlaybackListener
{
    public void onStart();

    public void onBufferUpdate(int percent);

    public void onPause();

    public void onProgress(int progress);

    public void onStop();

    public void onComplete();
}
