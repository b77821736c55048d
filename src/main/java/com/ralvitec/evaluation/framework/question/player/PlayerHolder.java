package com.ralvitec.evaluation.framework.question.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.widget.ImageView;

import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.framework.question.util.WakeAudioHelper;
import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.c.d;
import com.dou361.ijkplayer.widget.f;

import java.util.List;

/**
 * Holds the video player together with a wake lock and audio focus calls; most methods do nothing
 * to the player when it is null.
 */
public class PlayerHolder {

	private Context context;
    private PowerManager.WakeLock wakeLock;
    private f videoPlayer;

    public PlayerHolder(Context context, f videoPlayer) {
        this.context = context;
        this.videoPlayer = videoPlayer;
        // Built and held from here; pause() and stop() release it and start() takes it again.
        this.wakeLock = WakeAudioHelper.acquireWakeLock(context.getApplicationContext());
    }
    
    public void start() {
        if(this.videoPlayer != null) {
	        videoPlayer.c();
        }
        // start takes the audio focus and pause gives it back.
        WakeAudioHelper.setAudioFocus(context, true);
    	if(this.wakeLock != null && !this.wakeLock.isHeld()) {
    		this.wakeLock.acquire();
    	}
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	if(this.videoPlayer != null) {
    		this.videoPlayer.a(newConfig);
    	}
    }
    
    public void setCoverBitmap(List<a_2> urlList, Bitmap coverBitmap) {
    	if(this.videoPlayer != null) {
            this.videoPlayer.b(urlList);
            this.videoPlayer.f();
        }
    }

	/**
	 * Applies the shared setup, then loads url into the cover ImageView with ic_default_bg as both
	 * placeholder and error image.
	 */
	public void setCoverUrl(List<a_2> urlList, final String url) {
		f videoPlayer = buildPlayer(urlList, url);
		if(videoPlayer != null) {
			videoPlayer.a(new d() {
				@Override
		        public void a(ImageView imageView) {
					Glide.with(context).load(url).placeholder(R.mipmap.ic_default_bg)
							.error(R.mipmap.ic_default_bg).into(imageView);
		        }
		    });	
		}

    }
	
	/**
	 * Same as setCoverUrl, with the caller's drawable in place of ic_default_bg.
	 */
	public void setCoverUrlWithPlaceholder(List<a_2> urlList, final String url, final int placeholder) {
		f videoPlayer = buildPlayer(urlList, url);
		if(videoPlayer != null) {
			videoPlayer.a(new d() {
				@Override
		        public void a(ImageView imageView) {
					Glide.with(context).load(url).placeholder(placeholder)
							.error(placeholder).into(imageView);
		        }
		    });
		}
    }
	
	/**
	 * Same setup chain as buildPlayer, but the cover callback is set before the URL list, not
	 * after.
	 */
	public void setCoverBytes(List<a_2> urlList, final byte[] bytes) {
        if(videoPlayer != null) {
            this.videoPlayer.e(0).b(1).a(false).c(true).b(true).d(true).e(false).f(true)
            .a(new d() {
                @Override
                public void a(ImageView imageView) {
                    Glide.with(context).load(bytes).into(imageView);
                }
            })
            .a(urlList)
            .a(false, 60);
        }
    } 
	
	/**
	 * Returns the configured field player, or null when none was given.
	 */
	private f buildPlayer(List<a_2> urlList, final String url) {
		f videoPlayer = null;
		if(this.videoPlayer != null) {
			this.videoPlayer.e(0).b(1).a(false).c(true).b(true).d(true).e(false).f(true)
			.a(urlList).a(false, 60);
			videoPlayer = this.videoPlayer;
		}
		return videoPlayer;
	}
    
    public void pause() {
    	if(videoPlayer != null) {
    		videoPlayer.b();
    	}
    	WakeAudioHelper.setAudioFocus(context, false);
    	releaseWakeLock();
    }

    private void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }
    
    public void stop() {
        if(this.videoPlayer != null) {
            this.videoPlayer.d();
        }
        releaseWakeLock();
    }

    /**
     * Unlike the other methods, this dereferences the player without a null check.
     */
    public int getCurrentPosition() {
        return this.videoPlayer.i();
    }
}
