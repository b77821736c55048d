/*
 * Full-screen capture screen that takes a photo or records a video according to a
 * CaptureConfiguration and returns the output file to the caller. onCreate reads the configuration
 * from the launching intent and starts the permission chain. Once every permission is granted,
 * initRecorder builds the VideoRecorder and makes this activity the layout's CaptureBridge. Layout
 * clicks go to the recorder, and recorder callbacks switch the layout between record, recording
 * and review modes. An accelerometer listener, active between onResume and onPause, keeps the
 * recorder's orientation in step with the device.
 */
package com.valnofen.landscapevideocapture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.valnofen.landscapevideocapture.camera.CameraController;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;
import com.valnofen.landscapevideocapture.recorder.RecorderListener;
import com.valnofen.landscapevideocapture.recorder.VideoRecorder;
import com.valnofen.landscapevideocapture.view.CaptureBridge;
import com.valnofen.landscapevideocapture.view.CaptureLayout;

import java.io.File;

public class CameraActivity extends BaseCameraActivity implements RecorderListener, CaptureBridge {
    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Set true when a recording stops and false on decline; savePreview reads it to bring back the
     * video review.
     */
    private boolean photoMode = false;
    /**
     * True once onPictureSaved has delivered a photo; cleared on decline.
     */
    private boolean bitmapReady = false;

    private CaptureLayout captureLayout;
    private VideoRecorder recorder;
    private CaptureConfiguration configuration;
    private boolean cameraFacing;
    private SensorManager sensorManager = null;
    /**
     * Set once initRecorder has built the recorder; savePreview does nothing before then.
     */
    private boolean ready = false;

    private final SensorEventListener orientationListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            synchronized (this) {
                if (recorder != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Values are gravity per axis in m/s². A small x, between -4 and 4, picks 90
                    // or 270 by the sign of y, and otherwise a small y picks 0 or 180 by the sign
                    // of x. For example, x 0.5 and y 9.8 give 90, and x 9.8 and y 0.3 give 0. When
                    // both axes are 4 or more in size, or the chosen axis is exactly 0, the
                    // orientation stays as it was.
                    if (event.values[0] < 4 && event.values[0] > -4) {
                        if (event.values[1] > 0) {
                            recorder.setOrientation(90);
                        } else if (event.values[1] < 0) {
                            recorder.setOrientation(270);
                        }
                    } else if (event.values[1] < 4 && event.values[1] > -4) {
                        if (event.values[0] > 0) {
                            recorder.setOrientation(0);
                        } else if (event.values[0] < 0) {
                            recorder.setOrientation(180);
                        }
                    }
                }
            }
        }
    };

    private void showError(final String errorMessage) {
        Toast.makeText(getApplicationContext(), "Can't capture video: " + errorMessage, Toast.LENGTH_LONG).show();
        Intent i = new Intent();
        i.putExtra("extra-args-error-message", errorMessage);
        // The fixed result code 753245, with the message under "extra-args-error-message", lets
        // callers tell an error from a cancel.
        setResult(753245, i);
        CameraActivity.this.finish();
    }

    private void initRecorder() {
        captureLayout.setMaxDuration(configuration.getMaxCaptureDuration());
        recorder = new VideoRecorder(configuration, this, captureLayout);
        captureLayout.setCaptureBridge(CameraActivity.this);
        captureLayout.setCameraSwitchingEnabled(configuration.isCameraSwitchingEnabled());
        captureLayout.setCameraFacing(cameraFacing);
        ready = true;
        savePreview();
    }

    private void savePreview() {
        // Shows the video review when a recording has stopped in video mode and a thumbnail can be
        // made; otherwise the photo review when a photo was saved and its file decodes; otherwise
        // record mode. Called from initRecorder and onResume, so a review survives a pause.
        if (!ready) return;
        if (!configuration.isPhotoMode() && this.isPhotoMode()) {
            final Bitmap videoPreview = createVideoPreview();
            if (videoPreview != null) {
                File videoPreviewFile = configuration.getVideoFile();
                captureLayout.showReviewMode(videoPreview, videoPreviewFile, false);
                return;
            }
        }
        if (configuration.isPhotoMode() && this.isBitmapReady() && loadPhotoPreview() != null) {
            File photoPreviewFile = configuration.getPhotoFile();
            captureLayout.showReviewMode(loadPhotoPreview(), photoPreviewFile, true);
        } else {
            captureLayout.showRecordMode();
        }
    }

    private void returnResult() {
        Intent i = new Intent();
        final boolean photoCaptured = configuration.isPhotoMode();
        i.putExtra("extra-args-output-file",
                photoCaptured ? configuration.getPhotoFile().getAbsolutePath() : configuration.getVideoFile().getAbsolutePath());
        // The boolean extra is true for a photo and false for a video, matching whichever path
        // went into the output-file extra.
        i.putExtra("extra-args-output-type", photoCaptured);
        CameraActivity.this.setResult(Activity.RESULT_OK, i);
        CameraActivity.this.finish();
    }

    private void resetRecorder() {
        // Clearing both flags makes a later savePreview, for example in onResume, show record
        // mode; the camera preview then restarts if a recorder exists.
        setPhotoMode(false);
        setBitmapReady(false);
        captureLayout.showRecordModeAnimated();
        if (recorder != null) {
            recorder.resumePreview();
        }
    }

    private void cancelCapture() {
        setResult(Activity.RESULT_CANCELED);
        CameraActivity.this.finish();
    }

    public static void startForResult(Activity activity, int requestCode) {
        startForResult(activity, defaultConfiguration(), requestCode);
    }

    public static void startForResult(Activity activity, CaptureConfiguration config, int requestCode) {
        // Checks for a camera before launching; without one, only a toast is shown and no result
        // comes back.
        boolean available = CameraController.hasCamera(activity);
        if (!available) {
            Toast.makeText(activity, "No camera on this device.", Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(activity, CameraActivity.class);
            i.putExtra("extra-args-capture-configuration", config);
            ActivityCompat.startActivityForResult(activity, i, requestCode, null);
        }
    }

    public static void startForResult(Fragment fragment, CaptureConfiguration config, int requestCode) {
        // Same as the Activity version, but the result goes to the fragment's onActivityResult.
        boolean available = CameraController.hasCamera(fragment.getContext());
        if (!available) {
            Toast.makeText(fragment.getContext(), "No camera on this device.", Toast.LENGTH_LONG).show();
        } else {
            Intent i = new Intent(fragment.getContext(), CameraActivity.class);
            i.putExtra("extra-args-capture-configuration", config);
            fragment.startActivityForResult(i, requestCode, null);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
        }
    }

    private static CaptureConfiguration defaultConfiguration() {
        // Used by the two-argument startForResult: 720p at low quality, max duration 10 and frame
        // rate 30.
        CaptureConfiguration.Builder builder = new CaptureConfiguration.Builder(PredefinedCaptureConfigurations.CaptureResolution.RES_720P, PredefinedCaptureConfigurations.CaptureQuality.LOW);
        builder.setMaxDuration(10);
        builder.setFrameRate(30);
        return builder.build();
    }

    @Override
    public void onPictureSaved(Bitmap bitmap) {
        // Marking the photo ready lets savePreview show it again after a pause.
        setBitmapReady(true);
        File photoPreviewFile = configuration.getPhotoFile();
        captureLayout.showReviewMode(bitmap, photoPreviewFile, true);
    }

    @Override
    public void onVideoSaved(String thumbnailPath) {
        // thumbnailPath may be null; the review is built from the saved video file, and
        // createVideoPreview may hand null to the layout.
        if (thumbnailPath != null) {
            Toast.makeText(this, thumbnailPath, Toast.LENGTH_LONG).show();
        }
        File videoPreviewFile = configuration.getVideoFile();
        captureLayout.showReviewMode(createVideoPreview(), videoPreviewFile, false);
    }

    @Override
    public void onErrorOccurred(String message, boolean fatal) {
        // A fatal error ends the activity with the error result; any other error only shows a
        // toast, and capture goes on.
        if (fatal) {
            showError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCameraOpened(boolean cameraFacingFront) {
        // Stored so that the setCameraFacing call in initRecorder, which runs after the recorder
        // is built, uses the facing the recorder reports.
        cameraFacing = cameraFacingFront;
        captureLayout.setCameraFacing(cameraFacingFront);
    }

    @Override
    public boolean onTapToFocus(int x, Rect...regions) {
        // False until the recorder exists; after that the recorder decides whether the focus areas
        // were applied.
        return recorder != null && recorder.setFocusAreas(x, regions);
    }

    public boolean isPhotoMode() {
        return this.photoMode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes any result from an activity started here on to this activity's caller, then
        // finishes.
        setResult(resultCode, data);
        CameraActivity.this.finish();
    }

    @Override
    public void onPictureTaken() {
        // the review shows once onPictureSaved has the bitmap
    }

    @Override
    public void onRecordingStarted() {
        captureLayout.showRecording();
    }

    @Override
    public void onRecordingStopped() {
        // Only the flag is set here; the review itself appears when onVideoSaved runs.
        setPhotoMode(true);
    }

    @Override
    public void onRecordModeRequested() {
        captureLayout.showRecordMode();
    }

    public boolean isBitmapReady() {
        return this.bitmapReady;
    }

    @Override
    public void onBackPressed() {
        cancelCapture();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPermissionsGranted() {
        // Reached once code 603 is granted, so the recorder is built only after storage, camera
        // and audio are all allowed.
        super.onPermissionsGranted();

        initRecorder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        captureLayout = (CaptureLayout) findViewById(R.id.layout_controller_view);
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Called directly with the launching intent so the configuration and facing are set before
        // any permission step can build the recorder.
        onNewIntent(getIntent());

        requestStoragePermission();

    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.stopRecording(null);
        }
        releaseRecorder();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent gives the default configuration and leaves cameraFacing false; a missing
        // configuration extra also falls back to the default.
        if (intent == null) {
            configuration = CaptureConfiguration.getDefault();
        } else {
            CaptureConfiguration intentConfig = intent.getParcelableExtra("extra-args-capture-configuration");
            if (intentConfig == null){
                intentConfig = CaptureConfiguration.getDefault();
                Log.d(TAG, "No captureconfiguration passed - using default configuration");
            }
            configuration = intentConfig;
            cameraFacing = intent.getBooleanExtra("extra-args-camera-facing", false); // default as back camera
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops any recording in progress, and removing the listener stops
        // orientation updates while paused.
        if (recorder != null) {
            recorder.stopRecording(null);
        }

        sensorManager.unregisterListener(orientationListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Orientation is read at the normal sensor rate; savePreview then restores the review or
        // record screen once the recorder exists.
        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        savePreview();
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
    }

    /*
     * PUBLIC
     */
    public void setPhotoMode(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public void setBitmapReady(boolean bitmapReady) {
        this.bitmapReady = bitmapReady;
    }

    public Bitmap createVideoPreview() {
        // Builds a full-screen thumbnail from the configured video file, or returns null when no
        // frame can be taken.
        Bitmap videoPreview = ThumbnailUtils.createVideoThumbnail(configuration.getVideoFile().getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        if (videoPreview == null) {
            Log.d(TAG, "Failed to generate video preview");
        }
        return videoPreview;
    }

    public Bitmap loadPhotoPreview() {
        // Decodes the whole photo file at full size, or returns null when it cannot be decoded.
        Bitmap videoPreview = BitmapFactory.decodeFile(configuration.getPhotoFile().getAbsolutePath());
        if (videoPreview == null) {
            Log.d(TAG, "Failed to generate video preview");
        }
        return videoPreview;
    }

    /*
     * LISTENER
     */
    // CaptureBridge
    @Override
    public void onRecordButtonClicked() {
        // The recorder is only created once all permissions are granted
        if (recorder != null) {
            // Photo mode takes one picture per click; video mode starts or stops recording on each
            // click.
            if (configuration.isPhotoMode()) {
                recorder.takePicture();
            } else {
                recorder.toggleRecording();
            }
        }
    }

    @Override
    public void onAcceptButtonClicked() {
        returnResult();
    }

    @Override
    public void onDeclineButtonClicked() {
        resetRecorder();
    }

    @Override
    public void onCancelButtonClicked() {
        cancelCapture();
    }

    @Override
    public void onToggleCameraClicked() {
        if (recorder != null) {
            recorder.reopenCamera();
        }
    }

}
