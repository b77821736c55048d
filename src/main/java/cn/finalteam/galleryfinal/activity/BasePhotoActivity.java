/*
 * Base for the gallery screens that launch the capture activity and report the captured file back.
 * startCapture checks that the SD card is mounted, stores the output folder and starts
 * CameraActivity with request code 701 in photo or video mode, as the current config sets.
 * onActivityResult reads the returned file, asks the MediaScanner to index it as image or video,
 * and hands it to the subclass through onPhotoCaptured. The scanner is created in onCreate and
 * released in onDestroy. The shared image loader is paused, resumed and cleared along with the
 * activity lifecycle.
 */
package cn.finalteam.galleryfinal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.MediaLoader;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.utils.MediaScanner;
import cn.finalteam.galleryfinal.utils.SdCardUtils;

import com.ralvitec.evaluation.common.BaseActivity;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.valnofen.landscapevideocapture.CameraActivity;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;

import java.util.ArrayList;

public abstract class BasePhotoActivity extends BaseActivity implements MediaLoader.MediaLoadCallback {

    private static final String TAG = BasePhotoActivity.class.getSimpleName();

    /**
     * Folder the capture activity writes into; startCapture sets it just before launchVideoCapture
     * reads it.
     */
    private String cameraOutputPath;
    /**
     * Created in onCreate and released in onDestroy; scanMedia does nothing while it is null.
     */
    private MediaScanner mediaScanner;

    /**
     * Called only after a capture returns RESULT_OK with data; the MediaInfo carries nothing but
     * the output file path.
     */
    protected abstract void onPhotoCaptured(MediaInfo mediaInfo);

    /**
     * Loader callback that takes no action in this base class.
     */
    @Override
    public void onMediaLoaded(ArrayList<MediaFolderInfo> données) {
    }

    // type：1 为图片，2 为视频
    private void scanMedia(MediaInfo mediaInfo, final int type) {
        // Any type other than 1 or 2 scans nothing; onActivityResult passes 1 when the capture
        // reports a photo and 2 otherwise.
        if (mediaScanner != null) {
            if (type == 1) {
                mediaScanner.scanFile(mediaInfo.getPhotoPath(), "image/*");
            } else if (type == 2) {
                mediaScanner.scanFile(mediaInfo.getPhotoPath(), "video/*");
            }
        }
    }

    private void onTakePhotoFailed() {
        showMessage(getString(R.string.take_photo_fail));
    }

    /**
     * returnSelectedPhotos sets the result before calling this, so the launching screen receives
     * it on finish.
     */
    private void releaseAndFinish() {
        System.gc();
        finish();
    }

    private void launchVideoCapture() {
        // 720p at low quality; the duration and frame rate below go to the capture library as they
        // are.
        CaptureConfiguration.Builder builder = new CaptureConfiguration.Builder(PredefinedCaptureConfigurations.CaptureResolution.RES_720P, PredefinedCaptureConfigurations.CaptureQuality.LOW);
        builder.setMaxDuration(10);
        builder.setFrameRate(30);

        //设置拍照或者录像：拍摄类型 2 为录像
        int cammeraType = GalleryFinal.getCurrentConfig().getCameraType() == 2 ? 0 : 1;
        // A config camera type of 2 maps to 0, which turns photo mode off so the camera records
        // video; any other config type leaves photo mode on.
        if (cammeraType == 0) {
            builder.setPhotoMode(false);
        } else {
            builder.setPhotoMode(true);
        }

        builder.setPictureSize(-1, -1, 75);
        // Video and photo outputs share one folder, so the file lands in cameraOutputPath in
        // either mode.
        builder.setVideoOutput(cameraOutputPath, "");
        builder.setPhotoOutput(cameraOutputPath, "");

        // 701 为录像的请求码
        CameraActivity.startForResult(this, builder.build(), 701);
    }

    protected void startCapture(String path) {

        // Without a mounted card nothing is launched and cameraOutputPath keeps its previous
        // value.
        if (!SdCardUtils.isSdCardMounted()) {
            showMessage(getString(R.string.empty_sdcard));
            return;
        }

        cameraOutputPath = path;

        launchVideoCapture();
    }

    protected void returnSelectedPhotos(ArrayList<MediaInfo> selectedPhotos) {
        final Intent intent = new Intent();
        // The launching screen reads the list under this key.
        intent.putExtra("extra-args-selected-photos", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
        releaseAndFinish();
    }

    /**
     * Back navigation reports RESULT_CANCELED before deferring to the base class, replacing any
     * result set earlier.
     */
    @Override
    public boolean onBackNavigate() {
        // 重置ResultCode
        setResult(Activity.RESULT_CANCELED);
        return super.onBackNavigate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 701) {
            //判断视频录制返回状态
            if (resultCode != Activity.RESULT_CANCELED) {
                // RESULT_OK with data counts as success; any other non-cancel code with data
                // counts as failure; a null intent is ignored.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String file = data.getStringExtra("extra-args-output-file");
                    // true means a photo and maps to scan type 1 (image); false maps to 2 (video).
                    boolean type = data.getBooleanExtra("extra-args-output-type", false);
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setPhotoPath(file);

                    // The file is scanned into the media store first, then the subclass adds it to
                    // its selection.
                    scanMedia(mediaInfo, type ? 1 : 2);
                    onPhotoCaptured(mediaInfo);
                } else if (data != null) {
                    data.getStringExtra("extra-args-error-message");
                    onTakePhotoFailed();
                }
            }
        } else {
            // Other request codes go to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and translucency flags come before super.onCreate, since
        // requestWindowFeature works only before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StatusBarUtil.setTranslucent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);
        mediaScanner = new MediaScanner(this);
    }

    @Override
    protected void onDestroy() {
        // The scanner is released after the base teardown and is not recreated for this instance.
        super.onDestroy();
        if (mediaScanner != null) {
            mediaScanner.release();
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The image loader is optional in the function config, so each lifecycle hook checks both
        // for null before pausing, resuming or clearing it.
        if (GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().getImageLoader() != null) {
            GalleryFinal.getFunctionConfig().getImageLoader().pause();
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; an empty array, which Android returns when the
        // request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permissions);
        } else {
            onPermissionDenied(requestCode, permissions);
        }
    }

    /**
     * Default hooks take no action; the request code tells which request was answered.
     */
    public void onPermissionGranted(int reqCode, String[] perms) {
    }

    public void onPermissionDenied(int reqCode, String[] perms) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().getImageLoader() != null) {
            GalleryFinal.getFunctionConfig().getImageLoader().resume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().getImageLoader() != null) {
            // 清除图片内存缓存
            GalleryFinal.getFunctionConfig().getImageLoader().clearMemoryCache();
        }
    }

}
