package com.valnofen.landscapevideocapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureQuality;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations.CaptureResolution;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.RecorderDevice.class)
public class CameraActivityTest {

    /** Stand-in for the recording device only: Robolectric's recorder writes no file; this one leaves one on stop. */
    @Implements(MediaRecorder.class)
    public static class RecorderDevice extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[8]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class CallerFragment extends Fragment {
        int code;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            code = requestCode;
            this.data = data;
        }
    }

    private static final String[] PERMISSIONS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private Activity caller;
    private File dir;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) { // 0 back, 1 front
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, 1, ShadowCamcorderProfile.createProfile(30, 1, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 2));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("capture");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CaptureConfiguration.Builder config() {
        return new CaptureConfiguration.Builder(CaptureResolution.RES_720P, CaptureQuality.LOW).setMaxDuration(10);
    }

    /** Runs the main thread and the recorder's camera thread till both idle. */
    private static void idle() {
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) shadowOf(looper).idle();
            }
        }
    }

    private static CameraActivity open(Activity from, int requestCode) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        idle();
        return camera;
    }

    private static void click(Activity camera, int id) {
        camera.findViewById(id).performClick();
        idle();
    }

    private static void recordAndStop(CameraActivity camera) {
        click(camera, R.id.btn_record);
        assertTrue(camera.findViewById(R.id.btn_record).isSelected());
        click(camera, R.id.btn_record);
        assertTrue(camera.findViewById(R.id.btn_accept).isShown());
    }

    // ---- video: record, stop, then accept or decline ----

    @Test
    public void videoFromTheSwitchedCameraGoesBackToAnActivityCaller() {
        CameraActivity.startForResult(caller, 701);
        CameraActivity camera = open(caller, 701);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(camera, R.id.btn_toggle_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // front
        recordAndStop(camera);
        click(camera, R.id.btn_accept);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        File file = new File(result.getStringExtra("extra-args-output-file"));
        assertTrue(file.getName().endsWith(".mp4") && file.exists() && camera.isFinishing());
        assertFalse(result.getBooleanExtra("extra-args-output-type", true));
    }

    @Test
    public void acceptedVideoGoesBackToAFragmentCaller() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallerFragment fragment = new CallerFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "caller").commitNow();
        CameraActivity.startForResult(fragment, config().setVideoOutput(dir.getPath(), "clip.mp4").build(), 3);
        IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
        CameraActivity camera = open(host, started.requestCode);
        recordAndStop(camera);
        click(camera, R.id.btn_accept);

        shadowOf(host).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(3, fragment.code);
        String clip = fragment.data.getStringExtra("extra-args-output-file");
        assertTrue(clip.equals(new File(dir, "clip.mp4").getPath()) && new File(clip).exists());
    }

    @Test
    public void declineDeletesTheTakeAndCancelReturnsNoFile() {
        File take = new File(dir, "take.mp4");
        CameraActivity.startForResult(caller, config().setVideoOutput(dir.getPath(), "take.mp4").build(), 5);
        CameraActivity camera = open(caller, 5);
        recordAndStop(camera);
        click(camera, R.id.btn_decline); // the first tap only arms decline
        assertTrue(take.exists());
        click(camera, R.id.btn_decline);
        assertFalse(take.exists());
        assertFalse(camera.isFinishing() || camera.findViewById(R.id.btn_accept).isShown());

        click(camera, R.id.btn_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertNull(shadowOf(camera).getResultIntent());
    }

    // ---- photo mode ----

    @Test
    public void photoModeReturnsAPicture() {
        File photo = new File(dir, "p.jpg");
        CameraActivity.startForResult(caller, config().setPhotoMode(true).setPhotoOutput(dir.getPath(), "p.jpg").build(), 701);
        CameraActivity camera = open(caller, 701);
        click(camera, R.id.btn_record);
        assertTrue(camera.findViewById(R.id.iv_thumbnail).isShown());
        click(camera, R.id.btn_accept);

        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(photo.getPath(), result.getStringExtra("extra-args-output-file"));
        assertTrue(result.getBooleanExtra("extra-args-output-type", false));
        assertTrue(photo.exists());
    }

    // ---- permissions ----

    @Test
    public void permissionsAreAskedInTurnAndADenialEndsTheCapture() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        CameraActivity.startForResult(caller, 701);
        CameraActivity camera = open(caller, 701);
        for (int i = 0; i < 3; i++) {
            String[] asked = shadowOf(camera).getLastRequestedPermission().requestedPermissions;
            assertEquals(PERMISSIONS[i], asked[0]);
            camera.onRequestPermissionsResult(601 + i, asked, new int[]{i < 2 ? 0 : PackageManager.PERMISSION_DENIED});
        }
        assertEquals("没有录音权限，请在系统设置中开启", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }
}
