/*
 * Provides the shared base for the photo fragments: it starts a MediaLoader with itself as the
 * callback, turns runtime permission checks into two overridable hooks, and reads selection limits
 * from GalleryFinal's current config. requestPermission either reports the outcome at once or asks
 * the system. The system's answer arrives in onRequestPermissionsResult and goes to the same
 * onPermissionGranted and onPermissionDenied pair, so subclasses handle both paths in one place.
 * The loading and media-loaded hooks do nothing here, and subclasses override them.
 */
package cn.finalteam.galleryfinal.fragment;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.MediaLoader;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;

import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.logging.Logger;

import java.util.ArrayList;

public class BasePhotoFragment extends BaseFragment implements MediaLoader.MediaLoadCallback {

    /**
     * showLoading runs before the loader is built, so a subclass can show its waiting state first;
     * the folders come back to this fragment through onMediaLoaded.
     */
    public void openGallery(int mediaType, boolean isImageOnly, long maxDuration) {
        showLoading();
        MediaLoader mediaLoader = new MediaLoader(getBaseActivity(), mediaType, isImageOnly, maxDuration);
        mediaLoader.loadMedia(this);
    }

    @Override
    public void onMediaLoaded(ArrayList<MediaFolderInfo> folders) {

    }

    public void onPermissionDenied(int requestCode, String[] permissions) {
        // Only the first permission name is logged; an empty array logs an empty name.
        Logger.log(this, "permission " + (permissions.length > 0 ? permissions[0] : "") + " denied");
    }

    public void onPermissionGranted(int requestCode, String[] permission) {
    }

    protected void requestPermission(String permission, int requestCode) {
        int checkCallPhonePermission = ActivityCompat.checkSelfPermission(getActivityContext(), permission);
        if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            // Below Android M a permission not granted at install cannot be requested at runtime,
            // so the denial is reported at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onPermissionDenied(requestCode, new String[]{permission});
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        } else {
            onPermissionGranted(requestCode, new String[]{permission});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so an empty result array counts as a denial.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            onPermissionGranted(requestCode, permissions);
        }else {
            onPermissionDenied(requestCode, permissions);
        }
    }

    public void showLoading() {
    }

    public boolean isMultiSelect() {
        // Without a current config, picking falls back to single selection.
        return GalleryFinal.getCurrentConfig() == null ? false : GalleryFinal.getCurrentConfig().isMultiSelect();
    }

    public int getMaxSelectCount() {
        // Without a current config the limit is 0.
        return GalleryFinal.getCurrentConfig() == null ? 0 : GalleryFinal.getCurrentConfig().getMaxSize();
    }
}
