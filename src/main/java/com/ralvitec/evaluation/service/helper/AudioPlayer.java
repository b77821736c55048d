/*
 * Wraps one MediaPlayer for streamed audio and reports its events to a single PlaybackListener.
 * load resets the player and prepares the new source with loading set. onPrepared clears the flag,
 * starts playback and hands progressHandler to the polling timer. Errors from load or from the
 * player show a toast, stop playback, reset the player and report completion.
 */
package com.ralvitec.evaluation.service.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.service.R;
import com.ralvitec.evaluation.service.listener.PlaybackListener;
import com.ralvitec.evaluation.service.util.PollingTimer;

import java.io.IOException;

public class AudioPlayer implements OnBufferingUpdateListener,
        OnCompletionListener,
        OnErrorListener,
        OnPreparedListener
{
    /**
     * Set by load and cleared by onPrepared. While it is set, start, pause, stop and
     * progressHandler leave the MediaPlayer alone.
     */
    private boolean loading = false;

    private PlaybackListener listener;

    private Context context;

    private PollingTimer progressTimer;

    private MediaPlayer mediaPlayer;

    // Reports the playback position as a percentage of the duration
    private Handler progressHandler = new Handler()
    {

        // The no-argument Handler uses the Looper of the thread that creates this AudioPlayer, so
        // its messages are handled there.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Skips a zero duration, which would divide by zero; e.g. a position of 30,000 in
            // 120,000 ms reports 25.
            if (null != listener && !isLoading() && null != mediaPlayer
                    && mediaPlayer.getDuration() != 0)
            {
                int progress = (mediaPlayer.getCurrentPosition() * 100)
                        / mediaPlayer.getDuration();
                listener.onProgress(progress);
            }
        }
    };

    public AudioPlayer(Context context)
    {
        this.context = context;

        progressTimer = new PollingTimer();

        try
        {
            mediaPlayer = new MediaPlayer();
            // Listeners are set once; load reuses this MediaPlayer by resetting it rather than
            // making a new one.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        catch (Exception e)
        {
            Log.e("mediaPlayer", "error", e);
        }
    }

    private void handleError()
    {
        ToastUtils.showToast(context,
                context.getString(R.string.audio_gain_fail));

        stop();

        mediaPlayer.reset();
        
        if(listener != null)
        {
            listener.onComplete();
        }
    }

    public MediaPlayer getPlayer()
    {
        return mediaPlayer;
    }

    public void setListener(PlaybackListener listener)
    {
        this.listener = listener;
    }

    public void load(String path)
    {
        try
        {
            if (mediaPlayer != null)
            {
                loading = true;

                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                // prepare blocks until the source is ready or fails; each exception type below
                // ends in handleError.
                mediaPlayer.prepare();
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();

            handleError();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();

            handleError();
        }
        catch (IOException e)
        {
            e.printStackTrace();

            handleError();
        }
    }

    public boolean isLoading()
    {
        return loading;
    }

    public void start()
    {
        if (null != mediaPlayer && !isLoading() && !mediaPlayer.isPlaying())
        {
            mediaPlayer.start();
        }

        // onStart is reported even when the player was already playing or still loading.
        if (listener != null)
        {
            listener.onStart();
        }
    }

    public void pause()
    {
        if (null != mediaPlayer && !isLoading() && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }

        if (listener != null)
        {
            listener.onPause();
        }
    }

    public void stop()
    {
        if (progressTimer != null)
        {
            progressTimer.stop();
        }

        if (null != mediaPlayer && !isLoading() && mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();
        }

        if (listener != null)
        {
            listener.onStop();
        }
    }

    public void release()
    {
        stop();

        if (null != mediaPlayer)
        {
            mediaPlayer.release();
            // After this, getPlayer returns null, which AudioController checks wherever it uses
            // getPlayer.
            mediaPlayer = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        if (listener != null)
        {
            listener.onBufferUpdate(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        stop();

        if (listener != null)
        {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        handleError();

        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        loading = false;

        start();

        // The timer starts after loading clears; stop is the only method here that halts it.
        progressTimer.start(progressHandler);
    }
}
