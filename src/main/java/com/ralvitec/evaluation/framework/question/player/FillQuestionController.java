/*
 * Drives the audio clips of a question that has a title text, shown in two layouts, a primary
 * container and a secondary one, each with that title and the same clip grid. One AudioListAdapter
 * feeds both grids, and one AudioController plays for both, with a SeekBarController on the
 * secondary play root. A grid click that passes the one-second throttle goes to togglePlayback,
 * which starts or stops a clip and tracks it through playingIndex and the beans' playState values.
 * The adapter then redraws. pause and the player's reset callback mark the started clip as
 * stopped.
 */
package com.ralvitec.evaluation.framework.question.player;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.questionBean.AudioInfoBean;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.question.adapter.AudioListAdapter;
import com.ralvitec.evaluation.service.listener.ResetListener;
import com.ralvitec.evaluation.service.helper.AudioController;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.ScrollGridView;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class FillQuestionController {

	/**
	 * Position in audioList of the clip last started, or -1 after it was toggled off or before any
	 * start; used to reset the old clip when another is chosen.
	 */
	private int playingIndex = -1;
	private TextView primaryTitle;
	private View primaryPlayRoot;
    private AudioController audioPlayer;
    private View secondaryContainer;
    private ScrollGridView primaryGridView;
    private TextView secondaryTitle;
    private GridView secondaryGridView;
    private SeekBarController seekBarController;
    private View containerView;
    private PlayerView videoPlayer;
    private AudioListAdapter audioAdapter;
    private String title;
    private View secondaryPlayRoot;
    private List<AudioInfoBean> audioList;
    /**
     * Millisecond time of the last accepted click, shared by the primary and secondary grid
     * listeners, so the throttle spans both grids.
     */
    private long lastClickTime = 0;
    private Context context;

    public FillQuestionController(Context context, View containerView, View secondaryContainer, PlayerView videoPlayer, String title, List<AudioInfoBean> audioList) {
        this.context = context;
        this.containerView = containerView;
        this.secondaryContainer = secondaryContainer;
        this.videoPlayer = videoPlayer;
        this.title = title;
        this.audioList = audioList;
        // A null list becomes an empty list, which lets the rest of the class index and size it
        // without null checks.
        if(this.audioList == null){
            this.audioList = new ArrayList<AudioInfoBean>();
        }
        // bindListeners depends on the grids and player that initViews creates, so this order is
        // required.
        initViews();
        bindListeners();
    }

    private void togglePlayback(int position, AudioController audioPlayer) {
        // Clicks at a position outside audioList are ignored.
        if (audioList != null && position >= 0 && position < audioList.size()) {
        	// A different clip than the started one is chosen: the old bean is set to 0 and the
        	// player reset before the new clip is handled. For example, with clip 1 playing, a
        	// click on clip 4 stops clip 1 first.
        	if(playingIndex != -1 && playingIndex != position) {
        		audioList.get(playingIndex).playState = 0;
        		audioPlayer.reset();
        	}
            if (audioList.get(position).playState == 0) {
            	// With no network only a toast appears; the clicked clip is left stopped.
            	if (!NetworkUtils.isConnected(context.getApplicationContext())) {
                    ToastHelper.showText(context, context.getString(R.string.network_unconnection).trim());
                } else {
                    audioList.get(position).playState = 1;
                    playingIndex = position;
                    // Pauses the video player before the audio starts, so video and audio do not
                    // play over each other.
                    videoPlayer.onPause();
                    audioPlayer.play(audioList.get(position).audioUrl);
                }
            } else {
                // A second click on the playing clip stops it, clears playingIndex and resets the
                // player.
                audioList.get(position).playState = 0;
                playingIndex = -1;
                audioPlayer.reset();
            }
        }
    }
    
    private void initViews() {
    	this.primaryPlayRoot = this.containerView.findViewById(R.id.play_root_view);
    	this.primaryTitle = this.containerView.findViewById(R.id.fill_question_title_tv);
    	this.primaryGridView = this.containerView.findViewById(R.id.fill_gridview);
        // The single player is built on the primary play root, but the seek bar below listens to
        // it from the secondary play root.
        this.audioPlayer = new AudioController(context, primaryPlayRoot);
        this.audioAdapter = new AudioListAdapter(context);
        this.primaryGridView.setAdapter(audioAdapter);
        this.audioAdapter.addItems(this.audioList);
        this.primaryTitle.setText(this.title);
        this.secondaryPlayRoot = this.secondaryContainer.findViewById(R.id.play_root_view);
    	this.secondaryTitle = this.secondaryContainer.findViewById(R.id.fill_question_title_tv);
    	this.secondaryGridView = this.secondaryContainer.findViewById(R.id.fill_gridview);
    	// Must follow the audioPlayer creation, since SeekBarController sets itself as that
    	// player's playback listener.
    	this.seekBarController = new SeekBarController(secondaryPlayRoot, audioPlayer);
    	// Sharing the adapter means one notifyDataSetChanged call updates both grids.
    	this.secondaryGridView.setAdapter(audioAdapter);
    	this.secondaryTitle.setText(this.title);
        // The constructor rules out null, so this hides the play roots and grids only for an empty
        // clip list.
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
                    // Redraw so the play-state icons follow the new playState values.
                    audioAdapter.notifyDataSetChanged();
                }
            }
        });
        this.audioPlayer.setResetListener(new ResetListener() {
            @Override
            public void onReset() {
                // A reset reported by the player turns the started clip's icon back to its stopped
                // state.
                if (playingIndex != -1){
                    audioList.get(playingIndex).playState = 0;
                    audioAdapter.notifyDataSetChanged();
                }
            }
        });
        // The secondary grid uses the same throttle and toggle, against the same lastClickTime.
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
     * Calls release() on the player if one exists and leaves the clip states alone.
     */
    public void resume() {
    	if (audioPlayer != null) {
	    	audioPlayer.release();
	    }
    }

    /**
     * Resets the player and marks the last started clip as stopped before redrawing; playingIndex
     * is not cleared.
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
