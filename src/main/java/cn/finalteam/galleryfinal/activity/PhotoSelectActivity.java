/*
 * Main picking screen that hosts album and folder fragments in a SwipeLayout. A MediaInteractor
 * holds the selection and is seeded from the intent's selected-photos extra. onDone starts a
 * capture into the selected folder or the configured take-photo folder, unless the multi-select
 * limit is reached. The captured item comes back through onPhotoCaptured. In single-select mode it
 * replaces the selection and either opens PhotoEditActivity or is returned at once; in
 * multi-select mode it is added and the shown fragment is refreshed.
 */
package cn.finalteam.galleryfinal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.fragment.PhotoAlbumFragment;
import cn.finalteam.galleryfinal.fragment.PhotoEditFragment;
import cn.finalteam.galleryfinal.fragment.PhotoFolderFragment;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.MediaInteractor;

import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.widget.swiplayout.SwipeLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoSelectActivity extends BasePhotoActivity implements PhotoAlbumFragment.Callback, PhotoEditFragment.Callback, PhotoFolderFragment.FolderHostCallback, SwipeLayout.SwipeListener {

    private MediaInteractor interactor = new MediaInteractor();
    /**
     * Last fragment shown by onCreate or showFragment; used to refresh the list after a capture.
     */
    private Fragment currentFragment;
    private SwipeLayout swipeLayout;

    @Override
    public <T extends BaseFragment> T showFragment(BaseFragment fragment, String tag, Bundle bundle, boolean force, boolean setArgs) {
        T resultT = super.showFragment(fragment, tag, bundle, force, setArgs);

        // A null result keeps the previous fragment as current.
        if (resultT != null) {
            currentFragment = resultT;
        }
        return resultT;
    }

    /**
     * 根据tag创建对应的fragment
     */
    @Override
    protected BaseFragment createFragment(String tag, Bundle bundle) {

        // Unknown tags fall back to the album view.
        if(PhotoAlbumFragment.TAG.equals(tag)){
            return new PhotoAlbumFragment();
        }else if(PhotoFolderFragment.TAG.equals(tag)){
            return new PhotoFolderFragment();
        }else{
            return new PhotoAlbumFragment();
        }
    }

    @Override
    protected void onPhotoCaptured(MediaInfo mediaInfo) {
        // Example: in single-select mode with one earlier pick, the list is cleared so the new
        // capture becomes the only selected photo.
        if (!GalleryFinal.getCurrentConfig().isMultiSelect()) {
            interactor.getSelectedPhotos().clear();
            interactor.selectPhoto(mediaInfo);

            if (GalleryFinal.getCurrentConfig().isEditEnabled()) {
                startEditActivity();

            } else {
                // A fresh one-item list is returned; at this point the interactor's selection also
                // holds only this capture.
                ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
                mediaInfoList.add(mediaInfo);
                returnSelectedPhotos(mediaInfoList);
            }
        } else {
            interactor.selectPhoto(mediaInfo);
            // In multi-select mode the photo is both selected and added to the shown list; the
            // size limit is checked in onDone before capture, not here.
            addPhotoAndRefresh(mediaInfo);
        }
    }

    private void addPhotoAndRefresh(MediaInfo mediaInfo) {
        interactor.addPhoto(mediaInfo);
        // Calling onResume directly reruns the fragment's refresh, but only while it is actually
        // resumed.
        if (currentFragment != null && currentFragment.isResumed()) {
            currentFragment.onResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The selection is read from the intent before the config check.
        onNewIntent(getIntent());

        // Without a current config the screen cannot work, so it asks the user to reopen and stops
        // before any layout is set.
        if (GalleryFinal.getCurrentConfig() == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_reopen_gf), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_fragment_content);
        swipeLayout = findViewOfType(R.id.container);
        swipeLayout.addSwipeListener(this);

        currentFragment = new PhotoAlbumFragment();
        FragmentTransaction fragmentTransaction = beginFragmentTransaction();
        fragmentTransaction.replace(R.id.container, currentFragment, PhotoAlbumFragment.TAG);
        fragmentTransaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("extra-args-selected-photos");
            // Any ArrayList extra replaces the selection, and its elements are treated as
            // MediaInfo.
            if (serializable instanceof ArrayList) {
                ArrayList<MediaInfo> selectedPhotos = (ArrayList<MediaInfo>) serializable;
                interactor.setSelectedPhotos(selectedPhotos);
            }
        }
    }

    @Override
    public void onViewSwipeIn(View child) {

    }

    @Override
    public void onViewSwipeOut(View child) {
        // Swiping out calls the base back handling directly.
        super.onBackPressed();
    }

    @Override
    public MediaInteractor getInteractor() {
        return interactor;
    }

    @Override
    public void onSwipeStateChanged(int state) {

    }

    @Override
    public void onViewSwipeProgress(View child, float progress) {
    }

    /**
     * Editing starts without waiting for a result; the selection stays in this activity's
     * interactor.
     */
    protected void startEditActivity() {
        Intent intent = new Intent(this, PhotoEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSingleSelect() {
        // An empty selection finishes without setting a result here.
        if (interactor.getSelectedPhotos().size() > 0) {
            returnSelectedPhotos(interactor.getSelectedPhotos());
        } else {
            finish();
        }
    }

    @Override
    public void onDone() {
        //多选时已达到最大数量则只提示，不再拍摄
        if (GalleryFinal.getCurrentConfig().isMultiSelect() && interactor.getSelectedPhotos().size()
                >= GalleryFinal.getCurrentConfig().getMaxSize()) {
            showMessage(getString(R.string.select_max_tips));
        } else {
            // Example: with no folder chosen, or an empty folder path, the configured take-photo
            // folder is used.
            String path = null;
            MediaFolderInfo mediaFolderInfo = interactor.getSelectedFolder();
            if (mediaFolderInfo != null) {
                path = mediaFolderInfo.getFolderPath();
            }
            path = TextUtils.isEmpty(path) ? GalleryFinal.getFunctionConfig().getTakePhotoFolder().getAbsolutePath() : path;
            startCapture(path);
        }
    }

    @Override
    public void onPreview() {
        // Preview opens the same edit screen that a single-select capture opens.
        startEditActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
