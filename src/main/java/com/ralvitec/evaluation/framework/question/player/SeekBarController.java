/*
 * Connects a CustomSeekBar and two time labels to an AudioController. As the player's playback
 * listener it updates progress, buffer and labels; as the seek bar's listener it lets the user
 * seek. Progress is a percentage, with the maximum set to 100 when playback starts. Touching the
 * bar stops playback, and releasing it resumes at the position computed in the last
 * onProgressChanged.
 */
package com.ralvitec.evaluation.framework.question.player;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.listener.PlaybackListener;
import com.ralvitec.evaluation.service.helper.AudioController;
import com.ralvitec.evaluation.service.view.CustomSeekBar;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SeekBarController implements SeekBar.OnSeekBarChangeListener, PlaybackListener {

	private View rootView;
    private AudioController audioPlayer;
    private CustomSeekBar seekBar;
	/**
	 * Position derived from the bar's progress and the player's duration, read by
	 * onStopTrackingTouch to resume playback.
	 */
	private int currentPosition;
    private TextView startTimeView;
    private TextView endTimeView;

    public SeekBarController(View rootView, AudioController audioPlayer) {
        this.audioPlayer = audioPlayer;
        this.rootView = rootView;
        findViews();
        bindListeners();
    }

    private void updateTime() {
        SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
        // UTC makes the formatter treat the count as elapsed time; in a +05:30 zone, for example,
        // the minutes would otherwise be shifted by 30.
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String endTime = durationFormat.format(audioPlayer.getDuration());
        endTimeView.setText(endTime);
        startTimeView.setText(audioPlayer.getTimeText());
    }
    
    private void findViews() {
    	this.seekBar = this.rootView.findViewById(R.id.audio_progressbar);
        this.startTimeView = this.rootView.findViewById(R.id.audio_start_time);
        this.endTimeView = this.rootView.findViewById(R.id.audio_end_time);
    }
    
    private void bindListeners() {
        this.seekBar.setOnSeekBarChangeListener(this);
        this.audioPlayer.setPlaybackListener(this);
    }
    
    private void resetTimeViews() {
    	this.startTimeView.setText("00:00");
        this.endTimeView.setText("00:00");
        // A max of 0 with progress 0 empties the bar until onStart sets the max back to 100.
        this.seekBar.setMax(0);
        this.seekBar.setProgress(0);
        this.seekBar.setSecondaryProgress(0);
    }

    @Override
    public void onStart() {
        this.seekBar.setAllowScroll(true);
        this.seekBar.setMax(100);
        updateTime();
    }

    @Override
    public void onBufferUpdate(int percent) {
        this.seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onProgress(int percent) {
    	this.seekBar.setProgress(percent);
    }

    @Override
    public void onStop() {
    	resetTimeViews();
    }

    @Override
    public void onComplete() {
    	// After completion the bar can't be dragged until the next onStart allows it again.
    	this.seekBar.setAllowScroll(false);
    	resetTimeViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// Also runs for the setProgress calls made in onProgress, so it drives the start label
    	// during playback too. Example: duration 200000 and progress 25 give 50000, shown as
    	// 00:50. The product is int arithmetic, so it stays exact only while duration times 100
    	// fits in an int.
    	this.currentPosition = audioPlayer.getDuration() * progress / 100;
        SimpleDateFormat positionFormat = new SimpleDateFormat("mm:ss");
        positionFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startTime = positionFormat.format(this.currentPosition);
        this.startTimeView.setText(startTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	audioPlayer.stopPlayback();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	audioPlayer.playFrom(this.currentPosition);
    }
	
}
