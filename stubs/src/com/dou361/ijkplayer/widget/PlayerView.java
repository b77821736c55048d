// Stand-in for dou361 jjdxm-ijkplayer (com.dou361.ijkplayer): widget.PlayerView, a plain video player built
// into the given root view (inside its app_video_box when the layout has one): video surface, cover image, top bar with a
// back/close button, play/pause button, progress bar and full-screen button.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.listener.OnPlayerStartListener;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerView {
    public static final int PROCESS_PORTRAIT = 0;
    public static final int PROCESS_LANDSCAPE = 1;

    protected final Activity activity;
    private final VideoView videoView;
    private final ImageView thumbnail;
    private final ImageView backButton;
    private final ImageView playButton;
    private final ImageView fullScreenButton;
    private final SeekBar seekBar;
    private final View topBar;
    private List<VideoijkBean> sources = new ArrayList<>();
    private OnPlayerBackListener backListener;
    private OnPlayerStartListener playingListener;
    private View.OnClickListener fullScreenClickListener;
    private boolean started;
    private boolean playing;
    private boolean pausedByLifecycle;
    private boolean forbidTouch;
    private boolean hideCenterPlayer;
    private int processOrientation = PROCESS_PORTRAIT;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                seekBar.setProgress(videoView.getCurrentPosition());
                videoView.postDelayed(this, 500);
            }
        }
    };

    public PlayerView(Activity activity, View rootView) {
        this.activity = activity;
        int boxId = activity.getResources().getIdentifier("app_video_box", "id", activity.getPackageName());
        View box = boxId != 0 ? rootView.findViewById(boxId) : null;
        ViewGroup parent = (ViewGroup) (box instanceof ViewGroup ? box : rootView);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.BLACK);
        parent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoView = new VideoView(activity);
        frame.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        thumbnail = new ImageView(activity);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int thumbId = activity.getResources().getIdentifier("iv_trumb", "id", activity.getPackageName());
        if (thumbId != 0) thumbnail.setId(thumbId);
        frame.addView(thumbnail, new FrameLayout.LayoutParams(-1, -1));

        backButton = new ImageView(activity);
        backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        backButton.setContentDescription("返回");
        topBar = backButton;
        frame.addView(backButton, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));

        playButton = new ImageView(activity);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription("播放");
        frame.addView(playButton, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(activity);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1f));
        fullScreenButton = new ImageView(activity);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenButton.setContentDescription("全屏");
        bar.addView(fullScreenButton, new LinearLayout.LayoutParams(-2, -2));
        frame.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onPlayerBack();
                } else {
                    PlayerView.this.activity.finish();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forbidTouch) return;
                if (playing) {
                    pausePlay();
                } else if (started) {
                    resumePlay();
                } else {
                    startPlay();
                }
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenClickListener != null) {
                    fullScreenClickListener.onClick(v);
                } else {
                    toggleFullScreen();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && !forbidTouch) videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seekBar.setMax(mp.getDuration());
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                started = false;
                seekBar.setProgress(0);
                thumbnail.setVisibility(View.VISIBLE);
                updatePlayButton();
            }
        });
    }

    /** Lays out the controls for the current orientation. */
    public PlayerView toggleProcessDurationOrientation() {
        hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return setProcessDurationOrientation(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_PORTRAIT : PROCESS_LANDSCAPE);
    }

    /** The sources; the first one is played. */
    public PlayerView setPlaySource(List<VideoijkBean> list) {
        sources = list == null ? new ArrayList<VideoijkBean>() : new ArrayList<>(list);
        return this;
    }

    /** Sets the sources again without the overridable hook (used before startPlay()). */
    public PlayerView setPlaySourceDirectly(List<VideoijkBean> list) {
        sources = list == null ? new ArrayList<VideoijkBean>() : new ArrayList<>(list);
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        forbidTouch = forbid;
        return this;
    }

    /** A free-watching limit; this player has no charging, so it is not applied. */
    public PlayerView setChargeTie(boolean isCharge, int maxPlaytime) {
        return this;
    }

    /** Lets the listener fill the cover image. */
    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        listener.onShowThumbnail(thumbnail);
        thumbnail.setVisibility(View.VISIBLE);
        return this;
    }

    public PlayerView setPlayerBackListener(OnPlayerBackListener listener) {
        backListener = listener;
        return this;
    }

    /** The app's listener told when playback starts. */
    public PlayerView setPlayerStartListener(OnPlayerStartListener listener) {
        playingListener = listener;
        return this;
    }

    /** Replaces the full-screen button's own toggling with the app's handler. */
    public PlayerView setFullScreenClickListener(View.OnClickListener listener) {
        fullScreenClickListener = listener;
        return this;
    }

    public PlayerView onConfigurationChanged(Configuration newConfig) {
        toggleProcessDurationOrientation();
        return this;
    }

    public PlayerView pausePlay() {
        videoView.pause();
        playing = false;
        updatePlayButton();
        return this;
    }

    /** The video always fills the box here. */
    public PlayerView setScaleType(int scaleType) {
        return this;
    }

    /** This player has no menu. */
    public PlayerView hideMenu(boolean hide) {
        return this;
    }

    /** Continues a playback that onPause interrupted. */
    public PlayerView onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            resumePlay();
        }
        return this;
    }

    /** The stream name is not shown by this player. */
    public PlayerView hideSteam(boolean hide) {
        return this;
    }

    /** Stops and releases the video. */
    public PlayerView onDestroy() {
        videoView.stopPlayback();
        playing = false;
        started = false;
        videoView.removeCallbacks(progressUpdater);
        return this;
    }

    /** This player has no rotation button. */
    public PlayerView hideRotation(boolean hide) {
        return this;
    }

    /** PROCESS_PORTRAIT or PROCESS_LANDSCAPE. */
    public PlayerView setProcessDurationOrientation(int orientation) {
        processOrientation = orientation;
        return this;
    }

    public PlayerView hideFullscreen(boolean hide) {
        fullScreenButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Plays the first source from its start. */
    public PlayerView startPlay() {
        if (sources.isEmpty() || sources.get(0).getUrl() == null) return this;
        videoView.setVideoPath(sources.get(0).getUrl());
        started = true;
        resumePlay();
        return this;
    }

    /** The back/close button's icon. */
    public PlayerView setBackIcon(int drawableRes) {
        backButton.setImageResource(drawableRes);
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hide) {
        hideCenterPlayer = hide;
        updatePlayButton();
        return this;
    }

    /** Visibility of the top bar with the back/close button. */
    public PlayerView setTopBarVisibility(int visibility) {
        topBar.setVisibility(visibility);
        return this;
    }

    /** Stops and shows the cover again. */
    public PlayerView stopPlay() {
        videoView.stopPlayback();
        playing = false;
        started = false;
        seekBar.setProgress(0);
        thumbnail.setVisibility(View.VISIBLE);
        updatePlayButton();
        return this;
    }

    /** In milliseconds. */
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /** Turns the screen to landscape, or back to portrait. */
    public PlayerView toggleFullScreen() {
        boolean landscape = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return this;
    }

    /** ActivityInfo.SCREEN_ORIENTATION_PORTRAIT (1) or _LANDSCAPE (0). */
    public int getScreenOrientation() {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        return landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Pauses, to be continued by onResume. */
    public PlayerView onPause() {
        if (playing) {
            pausePlay();
            pausedByLifecycle = true;
        }
        return this;
    }

    /** The progress bar. */
    public SeekBar getSeekBar() {
        return seekBar;
    }

    private void resumePlay() {
        thumbnail.setVisibility(View.GONE);
        videoView.start();
        playing = true;
        updatePlayButton();
        videoView.post(progressUpdater);
        if (playingListener != null) playingListener.onPlayerStart();
    }

    private void updatePlayButton() {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playButton.setVisibility(hideCenterPlayer && playing ? View.GONE : View.VISIBLE);
    }
}
