/*
 * Binds an AudioPlayer to a seek bar and two time labels, and handles seeking while audio streams
 * in. Player events reach the PlaybackListener methods. These update the bar and the labels, then
 * pass each event on to an optional outer listener; once onStart sets the bar's maximum to 100,
 * its progress and buffering are percentages. Completion also fires an optional reset listener. A
 * seek target is kept in milliseconds in progress, and playback starts at once only if the
 * buffered length already passes it; otherwise onBufferUpdate starts it later.
 */
package com.ralvitec.evaluation.service.helper;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ralvitec.evaluation.service.R;
import com.ralvitec.evaluation.service.listener.PlaybackListener;
import com.ralvitec.evaluation.service.listener.ResetListener;
import com.ralvitec.evaluation.service.view.CustomSeekBar;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AudioController implements OnSeekBarChangeListener,
        PlaybackListener
{
    private AudioPlayer player;

    private Context context;

    private View view;

    private TextView startTimeView;

    private TextView endTimeView;

    private CustomSeekBar seekBar;

    /**
     * Seek target in milliseconds, compared with the buffered length secondaryProgress * duration
     * / 100.
     */
    private int progress;

    private PlaybackListener playbackListener;

    private ResetListener resetListener;

    private final int STATE_IDLE = 0;

    private final int STATE_PLAYING = 1;

    private final int STATE_PAUSED = 2;

    /**
     * Only playFrom and onStopTrackingTouch set STATE_PLAYING, and it marks a target still waiting
     * for buffering. STATE_IDLE, set during a drag or by stopPlayback, keeps onBufferUpdate from
     * restarting playback.
     */
    private int state = STATE_PAUSED;

    public AudioController(Context context, View view)
    {
        this.context = context;

        this.view = view;

        player = new AudioPlayer(context);

        initViews();

        bindListeners();
    }

    private void initViews()
    {
        seekBar = (CustomSeekBar) view.findViewById(R.id.audio_progressbar);
        startTimeView = (TextView) view.findViewById(R.id.audio_start_time);
        endTimeView = (TextView) view.findViewById(R.id.audio_end_time);

        // A maximum of 0 keeps the bar empty until onStart raises it to 100.
        seekBar.setMax(0);
    }

    private void bindListeners()
    {
        player.setListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void resetViews()
    {
        startTimeView.setText("00:00");
        endTimeView.setText("00:00");
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }


    @Override
    public void onStart()
    {
        seekBar.setAllowScroll(true);
        seekBar.setMax(100);

        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // Durations are formatted as times after the epoch, so UTC keeps the local offset out.
        // Lengths of an hour or more show only the minutes past the hour, e.g. 3,725,000 ms shows
        // 02:05.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        if(null != player && null != player.getPlayer() && !player.isLoading())
        {
            String endText = sdf.format(player.getPlayer().getDuration());
            endTimeView.setText(endText);
        }

        if (playbackListener != null)
        {
            playbackListener.onStart();
        }
    }

    @Override
    public void onBufferUpdate(int percent)
    {
        seekBar.setSecondaryProgress(percent);

        if (playbackListener != null)
        {
            playbackListener.onBufferUpdate(percent);
        }
        
        // After a seek, finish once fully buffered past the target, or resume once the target is buffered
        if(state == STATE_PLAYING
            && null != player
            && null != player.getPlayer()
            && progress >= (seekBar.getSecondaryProgress() * player.getPlayer()
                    .getDuration() / 100)
            && !player.isLoading() && percent >= 100)
        {
            // Example: a duration of 90,000 ms at 100 percent gives a buffered length of 90,000,
            // so a target of 90,000 ends playback here.
            onComplete();
        }
        else if(state == STATE_PLAYING
                && null != player
                && null != player.getPlayer()
                && progress < (seekBar.getSecondaryProgress() * player.getPlayer()
                        .getDuration() / 100)
                && !player.isLoading()
                && !player.getPlayer().isPlaying())
        {
            // Example: a duration of 200,000 ms at 50 percent gives 100,000; a target of 60,000 is
            // below it, so the wait ends and the paused player restarts.
            state = STATE_PAUSED;
            player.start();
        }
    }

    public void setResetListener(ResetListener resetListener)
    {
        this.resetListener = resetListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener)
    {
        this.playbackListener = playbackListener;
    }

    public void play(String path)
    {
        // Clears any pending seek target before the new source loads.
        state = STATE_PAUSED;
        
        if (player != null)
        {
            player.load(path);
        }
    }

    @Override
    public void onPause()
    {
        if (playbackListener != null)
        {
            playbackListener.onPause();
        }
    }

    @Override
    public void onProgress(int progress)
    {
        seekBar.setProgress(progress);

        if (playbackListener != null)
        {
            playbackListener.onProgress(progress);
        }
    }

    @Override
    public void onStop()
    {
        if (playbackListener != null)
        {
            playbackListener.onStop();
        }
    }
    
    public void playFrom(int progress)
    {
        this.progress = progress;
        
        // progress goes straight to MediaPlayer.seekTo, so callers pass milliseconds, not a bar
        // percentage.
        seekTo(progress);
        
        state = STATE_PLAYING;
        
        if(null != player
                && null != player.getPlayer()
                && !player.isLoading()
                && progress < (seekBar.getSecondaryProgress() * player.getPlayer()
                        .getDuration() / 100))
        {
            // Starts at once if the target is already buffered; otherwise state stays
            // STATE_PLAYING and onBufferUpdate starts playback later.
            state = STATE_PAUSED;
            player.start();
        }
    }

    @Override
    public void onComplete()
    {
        state = STATE_PAUSED;
        // Scrolling stays off until the next onStart, and the views are cleared before either
        // listener runs.
        seekBar.setAllowScroll(false);
        resetViews();

        if (null != resetListener)
        {
            resetListener.onReset();
        }

        if (playbackListener != null)
        {
            playbackListener.onComplete();
        }
    }

    public void seekTo(int progress)
    {
        if (null != player && null != player.getPlayer() && !player.isLoading())
        {
            player.getPlayer().seekTo(progress);
        }
    }

    public void reset()
    {
        // Stops only a prepared player that is playing; the views are reset either way.
        if (null != player && null != player.getPlayer() && !player.isLoading() && player.getPlayer().isPlaying())
        {
            player.stop();
        }

        resetViews();
    }

    public void pause()
    {
        if (null != player)
        {
            player.pause();
        }
    }

    public void release()
    {
        if (null != player)
        {
            player.release();
        }
    }
    
    public void stopPlayback()
    {
        // STATE_IDLE keeps onBufferUpdate from restarting playback after this pause.
        state = STATE_IDLE;
        pause();
    }

    public int getDuration()
    {
        if (null != player
                && null != player.getPlayer() && !player.isLoading())
        {
            return player.getPlayer().getDuration();
        }

        return 0;
    }

    public String getTimeText()
    {
        String time = "";

        if (null != player
                && null != player.getPlayer() && !player.isLoading())
        {
            // Converts the bar percentage back to milliseconds, e.g. 25 percent of 120,000 ms is
            // 30,000, shown as 00:30. The result is an empty string while loading.
            int duration = (player.getPlayer().getDuration() * seekBar.getProgress()) / 100;
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            time = sdf.format(duration);
        }

        return time;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser)
    {
        if (null != player
                && null != player.getPlayer() && !player.isLoading())
        {
            // Runs for both user drags and onProgress updates. The milliseconds computed here
            // become the target that onStopTrackingTouch seeks to.
            this.progress = (player.getPlayer().getDuration() * progress) / 100;
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String text = sdf.format(this.progress);
            startTimeView.setText(text);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Pausing for the drag and leaving STATE_PLAYING stops buffer updates from resuming
        // playback mid-drag.
        state = STATE_IDLE;
        
        if(null != player
                && null != player.getPlayer())
        {
            player.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        state = STATE_PLAYING;
        
        if(null != player
                && null != player.getPlayer()
                && !player.isLoading())
        {
            player.getPlayer().seekTo(progress);
            
            if(progress < (seekBar.getSecondaryProgress() * player.getPlayer()
                    .getDuration() / 100))
            {
                state = STATE_PAUSED;
                player.start();
            }
        }
    }
}
