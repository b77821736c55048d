/*
 * Drives the audio clips of a choice question shown in two layouts, a primary container and a
 * secondary one, each with the same clip grid and the same option values. Both grids share one
 * AudioListAdapter and one AudioController, and the secondary play root gets a SeekBarController
 * bound to that player. A grid click passes a one-second throttle and then goes to togglePlayback,
 * which starts or stops a clip and tracks the started one through playingIndex and each bean's
 * playState. The adapter then redraws both grids. pause and the player's reset callback mark the
 * started clip as stopped.
 */
package com.ralvitec.evaluation.framework.question.player;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ralvitec.evaluation.bean.questionBean.AudioInfoBean;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.question.adapter.AudioListAdapter;
import com.ralvitec.evaluation.service.listener.ResetListener;
import com.ralvitec.evaluation.service.helper.AudioController;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.ChoseOptionGroup;
import com.ralvitec.evaluation.service.view.ScrollGridView;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class AudioQuestionController {

	/**
	 * Index in audioList of the clip last started, or -1 when none was started or the last one was
	 * toggled off; togglePlayback reads it to stop the previous clip before starting another.
	 */
	private int playingIndex = -1;
	private View primaryPlayRoot;
	private View secondaryPlayRoot;
    private AudioController audioPlayer;
    private View secondaryContainer;
    private ScrollGridView primaryGridView;
    private ChoseOptionGroup primaryOptionGroup;
    private ScrollGridView secondaryGridView;
    private ChoseOptionGroup secondaryOptionGroup;
    private SeekBarController seekBarController;
    private View containerView;
    private PlayerView videoPlayer;
    private AudioListAdapter audioAdapter;
    private List<String> optionValues;
    private List<AudioInfoBean> audioList;
    /**
     * Time of the last accepted grid click in milliseconds; both grids share it, so a click on one
     * grid within a second of a click on the other is also rejected.
     */
    private long lastClickTime = 0;
    private Context context;

    public AudioQuestionController(Context context, View containerView, View secondaryContainer, PlayerView videoPlayer, List<String> optionValues, List<AudioInfoBean> audioList) {
        this.context = context;
        this.containerView = containerView;
        this.secondaryContainer = secondaryContainer;
        this.videoPlayer = videoPlayer;
        this.optionValues = optionValues;
        this.audioList = audioList;
        // A null list is replaced with an empty one, so later code can call size() and get()
        // without null checks.
        if(this.audioList == null){
            this.audioList = new ArrayList<AudioInfoBean>();
        }
        // initViews must run before bindListeners, because the listeners are attached to the grids
        // and the player that initViews creates.
        initViews();
        bindListeners();
    }

    private void togglePlayback(int position, AudioController audioPlayer) {
        // Positions outside the list are ignored, so an out-of-range click changes nothing.
        if (audioList != null && position >= 0 && position < audioList.size()) {
        	// When switching clips, the bean at the old playingIndex is marked stopped and the
        	// player is reset first. For example, with clip 0 playing, a click on clip 2 resets
        	// clip 0 and then starts clip 2.
        	if(playingIndex != -1 && playingIndex != position) {
        		audioList.get(playingIndex).playState = 0;
        		audioPlayer.reset();
        	}
            if (audioList.get(position).playState == 0) {
            	// Without a connection only a toast is shown, and the clicked clip stays stopped.
            	if (!NetworkUtils.isConnected(context.getApplicationContext())) {
                    ToastHelper.showText(context, context.getString(R.string.network_unconnection).trim());
                } else {
                	audioList.get(position).playState = 1;
                	playingIndex = position;
                	// The video player is paused before the audio starts, so video and audio do
                	// not play at the same time.
                	videoPlayer.onPause();
            		audioPlayer.play(audioList.get(position).audioUrl);
                }
            } else {
            	// A click on the clip that is already playing stops it and clears playingIndex.
            	audioList.get(position).playState = 0;
            	playingIndex = -1;
        		audioPlayer.reset();
            }
        }
    }
    
    private void initViews() {
    	this.primaryPlayRoot = this.containerView.findViewById(R.id.play_root_view);
    	this.primaryOptionGroup = this.containerView.findViewById(R.id.chose_question_option);
    	this.primaryGridView = this.containerView.findViewById(R.id.chose_gridview);
        // One player serves both layouts; it is built on the primary play root, while the seek bar
        // below is wired to the secondary one.
        this.audioPlayer = new AudioController(context, primaryPlayRoot);
        this.audioAdapter = new AudioListAdapter(context);
        this.primaryGridView.setAdapter(audioAdapter);
        this.audioAdapter.addItems(this.audioList);
        this.primaryOptionGroup.setChildsData(this.optionValues);
        this.secondaryPlayRoot = this.secondaryContainer.findViewById(R.id.play_root_view);
    	this.secondaryOptionGroup = this.secondaryContainer.findViewById(R.id.chose_question_option);
    	this.secondaryGridView = this.secondaryContainer.findViewById(R.id.chose_gridview);
    	// Created after audioPlayer, because SeekBarController registers itself as that player's
    	// playback listener.
    	this.seekBarController = new SeekBarController(secondaryPlayRoot, audioPlayer);
    	// The secondary grid gets the same adapter, so one notifyDataSetChanged call refreshes
    	// both grids.
    	this.secondaryGridView.setAdapter(audioAdapter);
    	this.secondaryOptionGroup.setChildsData(this.optionValues);
        // audioList cannot be null here, so this hides both play roots and both grids only when
        // the clip list is empty.
        if (audioList == null || 0 >= audioList.size()) {
        	this.primaryPlayRoot.setVisibility(View.GONE);
        	this.primaryGridView.setVisibility(View.GONE);
        	this.secondaryPlayRoot.setVisibility(View.GONE);
        	this.secondaryGridView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
    	this.primaryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long curTime = System.currentTimeMillis();
                // Clicks less than a second apart are rejected
                if((curTime-lastClickTime)<1000){
                    ToastHelper.showText(context,context.getString(R.string.click_frequently));
                }else {
                    lastClickTime = curTime;
                    togglePlayback(position, audioPlayer);
                    // Redraws after the toggle so the icons match the changed playState values.
                    audioAdapter.notifyDataSetChanged();
                }
            }
        });
        this.audioPlayer.setResetListener(new ResetListener() {
            @Override
            public void onReset() {
                // When the player reports a reset, the clip it was playing is drawn as stopped
                // again.
                if (playingIndex != -1){
                    audioList.get(playingIndex).playState = 0;
                    audioAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same throttled toggle as the primary grid, checked against the shared lastClickTime.
        this.secondaryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long curTime = System.currentTimeMillis();
                if((curTime-lastClickTime)<1000){
                    ToastHelper.showText(context,context.getString(R.string.click_frequently));
                }else {
                    lastClickTime = curTime;
                    togglePlayback(position, audioPlayer);
                    audioAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    /**
     * Only calls release() on the player when one exists; the clip states in the list are not
     * touched.
     */
    public void resume() {
    	if (audioPlayer != null) {
	    	audioPlayer.release();
	    }
    }

    /**
     * Resets the player, marks the last started clip as stopped and redraws; playingIndex keeps
     * its value.
     */
    public void pause() {
    	if (audioPlayer != null) {
	        audioPlayer.reset();
    	}
    	if(playingIndex != -1 && audioAdapter != null){
            audioList.get(playingIndex).playState = 0;
            audioAdapter.notifyDataSetChanged();
        }
    }

}
