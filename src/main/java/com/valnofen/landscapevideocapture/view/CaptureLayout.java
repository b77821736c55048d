/*
 * Camera capture overlay that switches between three button layouts: ready to record, recording
 * with a timed progress bar, and reviewing the result as a still thumbnail or a looping video.
 * Button clicks and tap-to-focus requests are forwarded to a CaptureBridge; the view itself only
 * displays state. While recording, a self-rescheduling runnable on the shared main-thread handler
 * advances the progress bar, and each mode change and detach removes it. An accepted tap starts a
 * 1.2-second animation of focusFraction, which draws a shrinking, fading square around the touch
 * point.
 */
package com.valnofen.landscapevideocapture.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valnofen.landscapevideocapture.R;
import com.valnofen.landscapevideocapture.utils.PictureHelper;
import com.valnofen.landscapevideocapture.schedulers.TaskScheduler;
import com.valnofen.landscapevideocapture.view.progressbar.NumberProgressBar;
import com.valnofen.landscapevideocapture.view.progressbar.OnProgressBarListener;

import java.io.File;

public class CaptureLayout extends FrameLayout implements View.OnClickListener {

    private static final String logTag = CaptureLayout.class.getSimpleName();

    private static final int focusColor = Color.parseColor("#00b8fc");

    //==================private fields begin===================
    private ImageView recordButton;
    private ImageView acceptButton;
    private ImageView declineButton;

    private ImageView toggleCameraButton;
    private View cancelButton;

    // preview
    private SurfaceView previewSurface;
    private ImageView thumbnailView;
    private VideoView videoPreview;
    private ImageView playButton;
    private MediaPlayer mediaPlayer;
    /**
     * File under review; declining deletes it, and resetPreview clears it so the file is no longer
     * deleted after leaving review.
     */
    private File videoFile;

    /**
     * Gates both the toggle button in record mode and whether setCameraFacing stores a value.
     */
    private boolean cameraSwitchingEnabled;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean cameraFacing;

    private NumberProgressBar progressBar;
    /**
     * Uptime in ms from which progress counts up from zero; set 600 ms in the future when
     * recording starts.
     */
    private long recordStartTime = 0;
    /**
     * Recording length in ms that the progress bar fills to; 0 or less keeps the bar hidden while
     * recording.
     */
    private int maxDuration = 10000;

    private CaptureBridge captureBridge;

    @SuppressWarnings("FieldCanBeLocal")
    private float focusRadius;
    /**
     * Touch point in view pixels, used as the centre of the focus ring.
     */
    private float touchX;
    private float touchY;
    /**
     * Animation progress of the focus ring from 0 to 1; a negative value means no ring is drawn.
     */
    private float focusFraction;
    /**
     * Exposes focusFraction as a typed Property through its getter and setter, for animators that
     * take a Property rather than a name.
     */
    public static final Property<CaptureLayout, Float> FOCUS_FRACTION = new Property<CaptureLayout, Float>(Float.class, "focusFraction") {
        @Override
        public Float get(CaptureLayout object) {
            return object.getFocusFraction();
        }

        @Override
        public void set(CaptureLayout object, Float value) {
            object.setFocusFraction(value);
        }
    };
    /**
     * Created on the first accepted tap and reused afterwards.
     */
    private ObjectAnimator focusAnimator;
    private Paint focusPaint;
    private boolean showFocusRing = true;
    //==================private fields end===================


    //==================constructors begin===================
    public CaptureLayout(Context context) {
        super(context);

        initViews(context);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }
    //==================constructors end===================


    private final Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // Ticks every 100 ms on the main thread until a mode change or detach removes it.
            // Because recordStartTime lies 600 ms ahead and the first tick is delayed by the same
            // 600 ms, elapsed time starts near 0.
            Long elapsedMillis = SystemClock.uptimeMillis() - recordStartTime;
            updateProgress(elapsedMillis.intValue());
            // reschedule if not interrupted
            TaskScheduler.getInstance().getHandler().postDelayed(this, 100);
        }
    };

    private void updateProgress(int millis) {
        // Clamps to 0..maxDuration so that a tick before recordStartTime or past the limit stays
        // in range; with maxDuration 10000, -20 shows 0 and 10350 shows 10000.
        progressBar.setProgress(Math.max(0, Math.min(maxDuration, millis)));
    }

    /**
     * Shared by all constructors: inflates the layout into this view, wires clicks and video
     * listeners, and builds the focus ring paint. The progress max of 100 set here is replaced by
     * maxDuration once recording starts.
     */
    private void initViews(Context context) {
        // inflate the layout
        View root = View.inflate(context, R.layout.layout_capture, this);

        // retrieve views
        recordButton = (ImageView) root.findViewById(R.id.btn_record);
        acceptButton = (ImageView) root.findViewById(R.id.btn_accept);
        declineButton = (ImageView) root.findViewById(R.id.btn_decline);
        toggleCameraButton = (ImageView) root.findViewById(R.id.btn_toggle_camera);

        cancelButton = root.findViewById(R.id.btn_cancel);
        thumbnailView = (ImageView) root.findViewById(R.id.iv_thumbnail);
        previewSurface = (SurfaceView) root.findViewById(R.id.sv_preview);
        progressBar = (NumberProgressBar) root.findViewById(R.id.progress_bar);
        videoPreview = (VideoView) root.findViewById(R.id.video_preview);
        playButton = (ImageView) root.findViewById(R.id.btn_play_video);

        // set listeners
        recordButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        toggleCameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        progressBar.setOnProgressBarListener(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {
            }
        });

        // initialise progress
        progressBar.setMax(100);

        // set video view
        videoPreview.setZOrderMediaOverlay(true);
        videoPreview.setOnTouchListener(touchListener);
        videoPreview.setOnPreparedListener(preparedListener);
        videoPreview.setOnCompletionListener(completionListener);
        videoPreview.setOnErrorListener(errorListener);

        // The info listener setter exists only from API 17, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoPreview.setOnInfoListener(infoListener);
        }

        // set up focus ring
        Resources res = getContext().getResources();
        // The ring's half-size is 30 density-independent pixels converted to pixels; at density 3
        // it is 90 px.
        focusRadius = res.getDisplayMetrics().density * 30f;
        focusPaint = new Paint();
        focusPaint.setColor(focusColor);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(2f);
        focusPaint.setAntiAlias(true);
        focusPaint.setDither(true);
        setWillNotDraw(false); // only needed because it's a FrameLayout
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(getContext(), "Preview video failed. ", Toast.LENGTH_LONG).show();
            return false;
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The player can only be reached once it is prepared, so looping is set here to make
            // the review video repeat.
            mediaPlayer = mp;
            mediaPlayer.setLooping(true);
        }
    };

    private void playVideo(Uri videoUri) {

        // Stops any clip already playing before loading the new URI; a null URI only stops
        // playback.
        if (videoPreview.isPlaying()) {
            videoPreview.stopPlayback();
            mediaPlayer = null;
        }

        if (videoUri != null) {
            videoPreview.setKeepScreenOn(true);
            videoPreview.setVideoURI(videoUri);
            videoPreview.start();
            videoPreview.requestFocus();
        }
    }

    private void showPreview(Bitmap thumbnail, File videoFile, boolean isPicture) {

        // Stored for both pictures and videos, so declining deletes whichever file is under
        // review.
        this.videoFile = videoFile;
        if (isPicture) {
            videoPreview.setVisibility(GONE);
            thumbnailView.setVisibility(VISIBLE);
            if (thumbnail != null) {
                thumbnailView.setImageBitmap(thumbnail);
            }
        } else {
            thumbnailView.setVisibility(GONE);
            videoPreview.setVisibility(VISIBLE);
            if (videoFile != null) {
                playVideo(Uri.fromFile(this.videoFile));
            }
        }
    }

    private boolean isCameraSwitchAvailable() {

        return PictureHelper.hasFrontCamera() && cameraSwitchingEnabled;
    }

    private void resetPreview() {

        // hide preview views
        thumbnailView.setVisibility(View.GONE);
        videoPreview.setVisibility(View.GONE);
        videoPreview.setKeepScreenOn(false);
        // Playback stops and the file reference is dropped, so a stale review cannot keep playing
        // or be deleted later.
        videoPreview.stopPlayback();
        mediaPlayer = null;
        videoFile = null;
    }

    /**
     * 录制模式
     */
    public void showRecordMode() {

        // Sets the ready-to-record layout without animation; calling it mid-recording also stops
        // the progress updates.
        recordButton.setSelected(false);
        // show/hide buttons
        toggleCameraButton.setVisibility(isCameraSwitchAvailable() ? VISIBLE : INVISIBLE);
        recordButton.setVisibility(VISIBLE);
        acceptButton.setVisibility(INVISIBLE);
        declineButton.setVisibility(INVISIBLE);
        cancelButton.setVisibility(VISIBLE);
        previewSurface.setVisibility(VISIBLE);

        // hide progress
        progressBar.setVisibility(GONE);
        // reset preview elements
        resetPreview();
        // stop progress updates if recording
        TaskScheduler.getInstance().getHandler().removeCallbacks(progressRunnable);
    }

    /**
     * 查看模式
     */
    public void showReviewMode(Bitmap thumbnail, File videoFile, boolean isPicture) {

        recordButton.setSelected(false);
        // Selecting decline arms a two-step confirmation: the first click on it only clears this
        // flag, and the second deletes the file and notifies the bridge.
        declineButton.setSelected(true);

        ViewAnimationHelper.animateToReviewMode(recordButton, acceptButton, declineButton);

        // hide cancel and toggle buttons
        cancelButton.setVisibility(View.GONE);
        toggleCameraButton.setVisibility(INVISIBLE);

        // hide progress
        progressBar.setVisibility(GONE);

        // prepare preview
        showPreview(thumbnail, videoFile, isPicture);

        // stop progress updates if recording
        TaskScheduler.getInstance().getHandler().removeCallbacks(progressRunnable);
    }

    /**
     * 带动画的录制模式
     */
    public void showRecordModeAnimated() {

        // Reaches the same end state as showRecordMode, but leaves the record, accept and decline
        // buttons to ViewAnimationHelper instead of setting their visibility here.
        recordButton.setSelected(false);

        toggleCameraButton.setVisibility(isCameraSwitchAvailable() ? VISIBLE : INVISIBLE);

        ViewAnimationHelper.animateToRecordMode(recordButton, acceptButton, declineButton);

        // show/hide buttons
        cancelButton.setVisibility(VISIBLE);
        previewSurface.setVisibility(VISIBLE);

        // hide progress
        progressBar.setVisibility(GONE);
        // reset preview elements
        resetPreview();
        // stop progress updates if recording
        TaskScheduler.getInstance().getHandler().removeCallbacks(progressRunnable);
    }

    /**
     * 录制中
     */
    public void showRecording() {
        // The selected record button marks the active state, and the progress bar runs only when
        // maxDuration is positive.
        recordButton.setSelected(true);
        recordButton.setVisibility(VISIBLE);
        acceptButton.setVisibility(INVISIBLE);
        declineButton.setVisibility(INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        toggleCameraButton.setVisibility(INVISIBLE);
        previewSurface.setVisibility(VISIBLE);

        // reset preview elements
        resetPreview();

        // start progress if necessary
        if (maxDuration > 0) {
            progressBar.setVisibility(VISIBLE);
            // The bar's max is the duration in ms, so progress values are milliseconds: 4 s into a
            // 10000 ms limit shows 4000 of 10000.
            progressBar.setMax(maxDuration);
            recordStartTime = SystemClock.uptimeMillis() + 600;
            updateProgress(0);
            TaskScheduler.getInstance().getHandler().postDelayed(progressRunnable, 600);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A negative fraction keeps drawFocusRing from drawing until the first accepted tap.
        focusFraction = -1f;
        touchX = 0;
        touchY = 0;
    }

    /**
     * If progressRunnable were not removed, it would keep rescheduling itself on the process-wide
     * handler after the view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        // stop any hanging progress updates
        TaskScheduler.getInstance().getHandler().removeCallbacks(progressRunnable);
        // stop playback
        videoPreview.stopPlayback();
        mediaPlayer = null;
        // stop focus animation
        if (focusAnimator != null) {
            focusAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the ring disabled, touches skip focusing entirely.
        if (!showFocusRing) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            final float w2 = getWidth() / 2f;
            final float h2 = getHeight() / 2f;
            // Maps the ring square around the touch to a -1000..1000 range with the axes swapped:
            // the horizontal touch position sets the vertical bounds, inverted, and the vertical
            // position sets the horizontal ones. With a 1000x600 view, a 90 px radius and a tap at
            // the centre (500, 300), top is 180, bottom -180, left -300 and right 300.
            int top = (int) ((w2 - (touchX - focusRadius)) / w2 * 1000);
            int bottom = (int) ((w2 - (touchX + focusRadius)) / w2 * 1000);
            int left = (int) ((touchY - focusRadius - h2) / h2 * 1000);
            int right = (int) ((touchY + focusRadius - h2) / h2 * 1000);
            // Rect takes left, top, right, bottom, so the smaller bottom value becomes the rect's
            // top and the larger top value becomes its bottom.
            Rect focusRect = new Rect(left, bottom, right, top);
            // The ring animates only if the bridge accepts the focus request; a reused animator is
            // cancelled and restarted from 0.
            if (captureBridge.onTapToFocus(1000, focusRect)) {
                if (focusAnimator != null) {
                    focusAnimator.cancel();
                    focusAnimator.setFloatValues(0, 1f);
                } else {
                    // The animator reaches setFocusFraction by its property name, and each step
                    // invalidates the view.
                    focusAnimator = ObjectAnimator.ofFloat(this, "focusFraction", 0, 1f);
                    focusAnimator.setInterpolator(new LinearInterpolator());
                }
                focusAnimator.setDuration(1200);
                focusAnimator.start();
            }
        }
        return super.onTouchEvent(event);
    }


    public SurfaceView getSurfaceView() {
        return previewSurface;
    }

    public void setCameraFacing(boolean cameraFacing) {
        if (cameraSwitchingEnabled) { // only allow updating when camera switching is enabled
            this.cameraFacing = cameraFacing;
        }
    }

    public void setCameraSwitchingEnabled(boolean availability) {
        this.cameraSwitchingEnabled = availability;
        // Shows the toggle button directly, without the front-camera check that record mode
        // applies.
        toggleCameraButton.setVisibility(availability ? VISIBLE : INVISIBLE);
    }

    public void setCaptureBridge(CaptureBridge captureBridge) {
        this.captureBridge = captureBridge;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored until a bridge is set.
        if (captureBridge != null) {
            if (v == recordButton) {
                captureBridge.onRecordButtonClicked();
            } else if (v == acceptButton) {
                captureBridge.onAcceptButtonClicked();
            } else if (v == declineButton) {
                // A selected decline button absorbs one click, as armed by showReviewMode.
                if (declineButton.isSelected()) {
                    declineButton.setSelected(false);
                } else {
                    // delete file
                    if (videoFile != null && videoFile.exists()) {
                        videoFile.delete();
                    }
                    captureBridge.onDeclineButtonClicked();
                }
            } else if (v == toggleCameraButton) {
                captureBridge.onToggleCameraClicked();
            } else if (v == cancelButton) {
                // cancels capture
                captureBridge.onCancelButtonClicked();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas); // but draw the ring above it
        if (showFocusRing) {
            drawFocusRing(canvas);
        }
    }

    private void drawFocusRing(Canvas canvas) {
        if (focusFraction < 0) {
            return; // don't draw unless we need to
        }
        // draws a square outline (twice the size at first) that fades in while
        // shrinking to the original size, then fades out near the end of the animation
        float radiusFraction = 2f - Math.min(1f, focusFraction * 6f) * 1f;
        int alpha = (int) (Math.min(0.1f, (radiusFraction > 1) ? focusFraction : 1 - focusFraction) * 2550);
        focusPaint.setAlpha(alpha);
        canvas.drawRect(
                touchX - focusRadius * radiusFraction,
                touchY - focusRadius * radiusFraction,
                touchX + focusRadius * radiusFraction,
                touchY + focusRadius * radiusFraction,
                focusPaint);
    }

    public float getFocusFraction() {
        return focusFraction;
    }

    public void setFocusFraction(float focusFraction) {
        // Invalidates on the next animation frame, so each animator step redraws the ring.
        this.focusFraction = focusFraction;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
