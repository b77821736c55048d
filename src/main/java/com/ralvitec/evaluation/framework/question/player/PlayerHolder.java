/*
 * Wraps one PlayerView together with audio focus and a screen wake lock. start resumes the view
 * and takes the audio focus, pause pauses it and gives the focus back, and stop destroys it. The
 * setCover methods give the same view a portrait layout, scale, touch and hide settings and a play
 * source. They also load a thumbnail with Glide from a URL or from bytes.
 */
package com.ralvitec.evaluation.framework.question.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.widget.ImageView;

import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.question.util.WakeAudioHelper;
import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;

import java.util.List;

public class PlayerHolder {

	private Context context;
    private PowerManager.WakeLock wakeLock;
    private PlayerView videoPlayer;

    public PlayerHolder(Context context, PlayerView videoPlayer) {
        this.context = context;
        this.videoPlayer = videoPlayer;
        // Built and held from here; pause() and stop() release it and start() takes it again.
        this.wakeLock = WakeAudioHelper.acquireWakeLock(context.getApplicationContext());
    }
    
    public void start() {
        if(this.videoPlayer != null) {
	        videoPlayer.onResume();
        }
        // start takes the audio focus and pause gives it back.
        WakeAudioHelper.setAudioFocus(context, true);
    	// The isHeld check matters because a PowerManager wake lock is reference-counted by
    	// default, so a second acquire would need a second release.
    	if(this.wakeLock != null && !this.wakeLock.isHeld()) {
    		this.wakeLock.acquire();
    	}
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	if(this.videoPlayer != null) {
    		this.videoPlayer.onConfigurationChanged(newConfig);
    	}
    }
    
    /**
     * Sets the sources directly and starts playing at once; none of the portrait, scale or hide
     * settings that buildPlayer applies are made here, and no thumbnail is loaded.
     */
    public void setCoverBitmap(List<VideoijkBean> urlList, Bitmap coverBitmap) {
    	if(this.videoPlayer != null) {
            this.videoPlayer.setPlaySourceDirectly(urlList);
            this.videoPlayer.startPlay();
        }
    }

	/**
	 * Applies the shared setup, then loads url into the cover ImageView with ic_default_bg as both
	 * placeholder and error image.
	 */
	public void setCoverUrl(List<VideoijkBean> urlList, final String url) {
		// buildPlayer returns null when no PlayerView was given, and then no thumbnail is set.
		PlayerView videoPlayer = buildPlayer(urlList, url);
		if(videoPlayer != null) {
			videoPlayer.showThumbnail(new OnShowThumbnailListener() {
				@Override
		        public void onShowThumbnail(ImageView imageView) {
					Glide.with(context).load(url).placeholder(R.mipmap.ic_default_bg)
							.error(R.mipmap.ic_default_bg).into(imageView);
		        }
		    });	
		}

    }
	
	/**
	 * Works like setCoverUrl, but the caller's drawable id is used as both the placeholder and the
	 * error image.
	 */
	public void setCoverUrlWithPlaceholder(List<VideoijkBean> urlList, final String url, final int placeholder) {
		PlayerView videoPlayer = buildPlayer(urlList, url);
		if(videoPlayer != null) {
			videoPlayer.showThumbnail(new OnShowThumbnailListener() {
				@Override
		        public void onShowThumbnail(ImageView imageView) {
					Glide.with(context).load(url).placeholder(placeholder)
							.error(placeholder).into(imageView);
		        }
		    });
		}
    }
	
	public void setCoverBytes(List<VideoijkBean> urlList, final byte[] bytes) {
        // Applies the same settings as buildPlayer in one chain, but loads the thumbnail from the
        // byte array with no placeholder or error image.
        if(videoPlayer != null) {
            this.videoPlayer.setProcessDurationOrientation(PlayerView.PROCESS_PORTRAIT).setScaleType(1).forbidTouch(false)
            .hideSteam(true).hideMenu(true).hideRotation(true).hideFullscreen(false).hideCenterPlayer(true)
            .showThumbnail(new OnShowThumbnailListener() {
                @Override
                public void onShowThumbnail(ImageView imageView) {
                    Glide.with(context).load(bytes).into(imageView);
                }
            })
            .setPlaySource(urlList)
            .setChargeTie(false, 60);
        }
    } 
	
	/**
	 * Applies the portrait progress layout, scale type, touch and hide settings and the play
	 * source to the held view, then returns it, or returns null when there is none.
	 */
	private PlayerView buildPlayer(List<VideoijkBean> urlList, final String url) {
		PlayerView videoPlayer = null;
		if(this.videoPlayer != null) {
			this.videoPlayer.setProcessDurationOrientation(PlayerView.PROCESS_PORTRAIT).setScaleType(1).forbidTouch(false)
			.hideSteam(true).hideMenu(true).hideRotation(true).hideFullscreen(false).hideCenterPlayer(true)
			.setPlaySource(urlList).setChargeTie(false, 60);
			videoPlayer = this.videoPlayer;
		}
		return videoPlayer;
	}
    
    public void pause() {
    	if(videoPlayer != null) {
    		videoPlayer.pausePlay();
    	}
    	WakeAudioHelper.setAudioFocus(context, false);
    	releaseWakeLock();
    }

    private void releaseWakeLock() {
        // Releasing only while held avoids the exception that a reference-counted wake lock throws
        // on an extra release.
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }
    
    public void stop() {
        if(this.videoPlayer != null) {
            this.videoPlayer.onDestroy();
        }
        releaseWakeLock();
    }

    /**
     * Unlike the other methods this has no null check, so it needs a non-null PlayerView.
     */
    public int getCurrentPosition() {
        return this.videoPlayer.getCurrentPosition();
    }
}
