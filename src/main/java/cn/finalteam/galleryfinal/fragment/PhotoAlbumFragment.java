/*
 * Shows the device's media in a grid, lets the user switch folders through a popup under the title
 * bar, and lets them pick one or many items. All state lives in the interactor that the host
 * activity supplies through Callback. On resume with no folders it asks for storage permission
 * with request code 601; a grant calls loadPhotos. The loader's onMediaLoaded then stores the
 * folders and posts a delayed message, and its handler rebuilds the adapter and refreshes the
 * list. Selection changes are written to the interactor, then the grid and confirm counter are
 * redrawn, and the preview activity's returned selection is merged back in onActivityResult.
 */
package cn.finalteam.galleryfinal.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.MediaClickListener;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.adapter.PhotoFolderAdapter;
import cn.finalteam.galleryfinal.adapter.PhotoListAdapter;
import cn.finalteam.galleryfinal.adapter.PhotoViewHolder;
import cn.finalteam.galleryfinal.activity.PhotoPreviewActivty;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.PreviewInteractor;
import cn.finalteam.galleryfinal.utils.io.FileNameUtils;

import com.ralvitec.evaluation.bean.servicebean.PopupItem;
import com.ralvitec.evaluation.common.util.FileUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.common.widget.CheckedImageView;
import com.ralvitec.evaluation.framework.view.ListPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumFragment extends BasePhotoFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MediaClickListener {

    public static final String TAG = PhotoAlbumFragment.class.getSimpleName();

    /**
     * Host activity captured in onAttach; every data access goes through its interactor.
     */
    private PhotoAlbumFragment.Callback callback;

    private View titleBar;
    private ImageView backIcon;
    private TextView titleView;
    private TextView nextView;
    private TextView backView;
    private TextView emptyView;
    private GridView photoGrid;
    private TextView previewView;
    private TextView completeView;
    private View bottomMenu;
    private CheckedImageView popStateIcon;

    private PhotoListAdapter photoAdapter;
    private ListPopupWindow popupWindow;
    private PhotoFolderAdapter folderAdapter;

    /**
     * Request code for the preview activity; onActivityResult only reads results that carry this
     * code.
     */
    private final int previewRequestCode = 1002;

    public interface Callback extends PhotoHostCallback {
    }

    private void initViews() {
        titleBar = findView(R.id.title_bar_content);
        backIcon = (ImageView) findView(R.id.iv_back);
        titleView = (TextView) findView(R.id.tv_title);
        nextView = (TextView) findView(R.id.tv_next);
        backView = (TextView) findView(R.id.tv_back);
        emptyView = (TextView) findView(R.id.tv_empty_view);
        photoGrid = (GridView) findView(R.id.gv_photo_list);
        previewView = (TextView) findView(R.id.tv_preview);
        completeView = (TextView) findView(R.id.tv_complete);
        bottomMenu = findView(R.id.view_bottom_menu);
        popStateIcon = (CheckedImageView) findView(R.id.iv_pop_state);

        // The left text acts as cancel and the top-right complete button starts hidden; the bottom
        // confirm view carries the count.
        backView.setText(getString(R.string.cancel));
        nextView.setText(getString(R.string.complete));
        nextView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        nextView.setOnClickListener(this);
        photoGrid.setEmptyView(emptyView);
        // The scroll listener comes straight from GalleryFinal's function config, so that config
        // must be set before this view is created.
        photoGrid.setOnScrollListener(GalleryFinal.getFunctionConfig().getPauseOnScrollListener());
        photoGrid.setOnItemClickListener(this);
        previewView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        backView.setOnClickListener(this);
        bottomMenu.setOnClickListener(this);
        titleView.setOnClickListener(this);
        popStateIcon.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * Builds a new adapter from the interactor's current lists and the screen width; it runs at
     * view creation and again after each load, replacing the earlier adapter.
     */
    private void initAdapter() {
        photoAdapter = new PhotoListAdapter(getActivityContext(), callback.getInteractor().getAllPhotos()
                , callback.getInteractor().getSelectedPhotos()
                , ScreenUtil.getScreenWidth(getBaseActivity()));
        photoAdapter.setOnMediaClickListener(this);
        photoGrid.setAdapter(photoAdapter);
    }

    private void refreshPhotoList() {
        // Falls back to the generic gallery title when no folder is selected or the folder has no
        // name.
        String title = getString(R.string.gallery);
        MediaFolderInfo selectedFolder = callback.getInteractor().getSelectedFolder();
        if(selectedFolder != null && selectedFolder.getFolderName() != null) {
            title = selectedFolder.getFolderName();
        }
        String oldTitle = titleView.getText().toString();
        titleView.setText(title);
        photoAdapter.setData(callback.getInteractor().getAllPhotos(), callback.getInteractor().getSelectedPhotos());

        // A changed title means a different folder, so the grid jumps back to the top; posting
        // defers setSelection until the new data is laid out. An unchanged title keeps the scroll
        // position.
        if(!title.equals(oldTitle)){
            photoGrid.post(new Runnable() {
                @Override
                public void run() {
                    photoGrid.setSelection(0);
                }
            });
        }
        photoAdapter.notifyDataSetChanged();
        updateConfirmText();
    }

    private void showFolderPopup() {

        // Does nothing while no folders are loaded, so the popup never opens empty.
        if(callback.getInteractor().getAllFolders() != null && callback.getInteractor().getAllFolders().size() != 0) {
            // The popup and its folder adapter are built once and reused on later opens.
            if(popupWindow == null) {
                popupWindow = ListPopupWindow.create(getActivityContext(), titleBar);
                folderAdapter = new PhotoFolderAdapter(getActivityContext()
                        , callback.getInteractor().getAllFolders(), GalleryFinal.getCurrentConfig());
                popupWindow.setAdapter(folderAdapter);
                popupWindow.setSelectListener(new ListPopupWindow.ListSelectListener() {

                    @Override
                    public void onShown() {
                        popStateIcon.setChecked(true);
                    }

                    @Override
                    public void onSelected(int index) {
                        popStateIcon.setChecked(false);

                        PopupItem item = popupWindow.getItem(index);
                        if(item instanceof MediaFolderInfo) {
                            MediaFolderInfo mediaFolderInfo = (MediaFolderInfo)item;
                            int folderIndex = callback.getInteractor().getAllFolders().indexOf(mediaFolderInfo);
                            // indexOf gives -1 for an item not in the list; clamping maps that to
                            // the first folder instead of an out-of-range get.
                            folderIndex = Math.max(0, folderIndex);
                            // Picking the folder that is already selected skips the refresh and
                            // keeps the grid's scroll position.
                            if (!callback.getInteractor().getAllFolders().get(folderIndex)
                                    .equals(callback.getInteractor().getSelectedFolder())) {
                                callback.getInteractor().setSelectedFolder(folderIndex);
                                refreshPhotoList();
                            }
                        }
                    }
                });
            }

            int oldSelection = popupWindow.getSelectedIndex();
            MediaFolderInfo selectedFolder = callback.getInteractor().getSelectedFolder();
            // Keeps the popup's previous highlight when no folder is selected; otherwise it
            // highlights the selected folder, and an unknown folder maps to index 0.
            int selectionIndex = oldSelection;
            if(selectedFolder != null) {
                selectionIndex = callback.getInteractor().getAllFolders().indexOf(selectedFolder);
                selectionIndex = Math.max(0, selectionIndex);
            }

            popupWindow.setSelection(selectionIndex);

            popupWindow.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time means callback is set before any later lifecycle method runs.
        if(!(context instanceof PhotoAlbumFragment.Callback)) {
            throw new IllegalArgumentException("The context must implements " + Callback.class.getName());
        }

        callback = (PhotoAlbumFragment.Callback)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_album, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
        initData();
        initAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaInfo mediaInfo = photoAdapter.getItem(position);
        // The camera cell has no MediaInfo; it starts a capture through the host.
        if(mediaInfo == null){
            callback.onDone();
        } else {
            Object tag = view.getTag();
            // Only rows whose view carries a PhotoListAdapter holder are handled.
            if(tag instanceof PhotoListAdapter.ViewHolder) {
                PhotoListAdapter.ViewHolder holder = (PhotoListAdapter.ViewHolder) tag;
                if (GalleryFinal.getCurrentConfig() != null && GalleryFinal.getCurrentConfig().isPreviewEnabled()) {
                    if(GalleryFinal.getCurrentConfig().getGalleryMode() == 1) {
                        openPreview(callback.getInteractor().getAllPhotos(), callback.getInteractor().getSelectedPhotos(), mediaInfo);
                    }else {
                        FileUtils.openFile(getActivityContext() , mediaInfo.getPhotoPath(), "video/*");
                        getBaseActivity().overridePendingTransition(R.anim.gf_scale_in_center, R.anim.gf_nothing);
                    }
                } else {
                    onMediaClick(holder, mediaInfo);
                }
            }
        }
    }

    /**
     * 点击打开预览
     */
    private void openPreview(List<MediaInfo> allPhotos, List<MediaInfo> selectedPhotos, MediaInfo currentMediaInfo) {
        // The lists travel inside the intent extra, so changes made in the preview reach this
        // fragment only through the result read in onActivityResult.
        Intent intent = new Intent();
        intent.setClass(getActivityContext(), PhotoPreviewActivty.class);
        PreviewInteractor interactor = new PreviewInteractor();
        interactor.setAllPhotos(allPhotos);
        interactor.setSelectedPhotos(selectedPhotos);
        interactor.setSelectedPhoto(currentMediaInfo);
        intent.putExtra("extra-args-interactor", interactor);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult with previewRequestCode.
        startActivityForResult(intent, previewRequestCode);

        getBaseActivity().overridePendingTransition(R.anim.gf_scale_in_center, R.anim.gf_nothing);
    }

    @Override
    public void onMediaClick(PhotoViewHolder holder, MediaInfo photoInfo) {
        if(holder instanceof PhotoListAdapter.ViewHolder && photoInfo != null) {
            PhotoListAdapter.ViewHolder viewHolder = (PhotoListAdapter.ViewHolder)holder;
            // Single selection replaces the whole selection with this item. If editing is enabled
            // and the extension is png, jpg or jpeg (any case), callback.onPreview() is called;
            // otherwise callback.onSingleSelect().
            if (!isMultiSelect()) {
                callback.getInteractor().getSelectedPhotos().clear();
                callback.getInteractor().selectPhoto(photoInfo);
                String extra = FileNameUtils.getExtension(photoInfo.getPhotoPath());
                if(GalleryFinal.getCurrentConfig().isEditEnabled() && (extra.equalsIgnoreCase("png")|| extra.equalsIgnoreCase("jpg") || extra.equalsIgnoreCase("jpeg"))) {
                    callback.onPreview();
                }else {
                    callback.onSingleSelect();
                }
            } else {
                boolean currentSelect = false;
                if (!callback.getInteractor().isSelected(photoInfo)) {
                    // The cap only blocks adding. With a maximum of 9 and 9 items selected, a
                    // tenth tap shows a toast and returns unchanged, while tapping a selected item
                    // still removes it.
                    if(callback.getInteractor().selectedCount() >= getMaxSelectCount()) {
                        Toast.makeText(getActivity(), getString(R.string.select_max_tips), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentSelect = true;
                    callback.getInteractor().selectPhoto(photoInfo);
                } else {
                    currentSelect = false;
                    callback.getInteractor().unselectPhoto(photoInfo);
                }

                updateConfirmText();

                viewHolder.checkView.setChecked(currentSelect);
                // The badge shows the 1-based position in the selection order, so the third item
                // picked shows 3; a removed item gets an empty label because indexOf is then
                // negative.
                int index = callback.getInteractor().indexOf(photoInfo);
                viewHolder.indexView.setText(String.valueOf(index >= 0 ? (index + 1) : ""));

                // Redraws every visible cell, not only the tapped one.
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * In multi-select mode the count is appended to the confirm text, for example with three items
     * selected the label ends in (3).
     */
    public void updateConfirmText() {
        if(isMultiSelect()) {
            completeView.setText(getString(R.string.confirm) + "(" + callback.getInteractor().selectedCount() + ")");
        }else {
            completeView.setText(getString(R.string.confirm));
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);
    }

    @Override
    public void onMediaLoaded(ArrayList<MediaFolderInfo> folders) {
        super.onMediaLoaded(folders);
        // The previous folder list is cleared before the new one is stored, and the first folder
        // is selected, so each load starts at index 0.
        callback.getInteractor().getAllFolders().clear();
        callback.getInteractor().setAllFolders(folders);
        callback.getInteractor().setSelectedFolder(0);
        // The handler was created on the thread that built this fragment, so the view updates run
        // there after a 100 ms delay, whatever thread delivers this callback.
        handler.sendEmptyMessageDelayed(1002, 100);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1002 is the only message this handler acts on, and it matches the value sent by
            // onMediaLoaded.
            if (msg.what == 1002) {
                if (callback.getInteractor().getAllFolders() == null || callback.getInteractor().getAllFolders().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.no_photo));
                    photoGrid.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.VISIBLE);
                }
                // The adapter is rebuilt so the grid binds to the interactor's lists as they stand
                // after the load.
                initAdapter();
                refreshPhotoList();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops a pending load message so that handleMessage cannot touch views after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadPhotos() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);
        // The config's gallery mode, filter and option are passed as openGallery's media type,
        // image-only flag and maximum duration, so a current config must be present here.
        openGallery(GalleryFinal.getCurrentConfig().getGalleryMode(), GalleryFinal.getCurrentConfig().getGalleryFilter(), GalleryFinal.getCurrentConfig().getGalleryOption());
    }

    @Override
    public void onClick(View v) {
        if (v == backIcon || v == backView) {
            onFragmentBackPressed();
        } else if (v == nextView) {
            // In single-select mode the top and bottom confirm buttons do nothing, since a tap on
            // an item already finishes the choice.
            if(isMultiSelect()) {
                callback.onSingleSelect();
            }
        } else if (v == previewView) {
            // Previewing the current selection passes the selected list as both lists, with no
            // start item.
            if(callback.getInteractor().selectedCount() > 0) {
                openPreview(callback.getInteractor().getSelectedPhotos(),callback.getInteractor().getSelectedPhotos(),null);
            }
        } else if(v == completeView) {
            if(isMultiSelect()) {
                callback.onSingleSelect();
            }
        } else if(v == bottomMenu) {

        } else if(v == titleView || v == popStateIcon) {
            showFolderPopup();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {
        // Only the storage request made in onResume is handled; when it is denied, the host
        // activity is closed after a toast.
        if(requestCode == 601) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.permission_storage)), Toast.LENGTH_LONG).show();

            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.permissions_denied_tips);

            getBaseActivity().finish();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permission) {
        // Granted storage access under code 601 starts the media load.
        if(requestCode == 601) {
            loadPhotos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or missing folder list means nothing has been loaded yet, which starts the
        // permission check and then the load; otherwise the grid is just redrawn from the
        // interactor.
        if (callback.getInteractor().getAllFolders() == null || callback.getInteractor().getAllFolders().size() == 0) {
            showLoading();
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 601);
        }else {
            refreshPhotoList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing a fragment does not call onPause or onResume, so they are called by
        // hand; showing again repeats the load-or-refresh check.
        if(hidden) {
            onPause();
        }else {
            onResume();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == previewRequestCode && data != null) {
            Serializable selectedPhotosData = data.getSerializableExtra("extra-args-selected-photos");
            ArrayList<MediaInfo> selectedPhotosWrap = null;
            // An extra of the wrong type is ignored, and that part of the state is left unchanged.
            if(selectedPhotosData instanceof ArrayList) {
                selectedPhotosWrap = (ArrayList<MediaInfo>)selectedPhotosData;
            }

            Serializable currentPhotoData = data.getSerializableExtra("extra-args-selected-photo");
            MediaInfo currentPhotoWrap = null;
            if(currentPhotoData instanceof MediaInfo) {
                currentPhotoWrap = (MediaInfo)currentPhotoData;
            }

            // The selection list is cleared and refilled in place rather than replaced.
            if(selectedPhotosWrap != null) {
                callback.getInteractor().getSelectedPhotos().clear();
                callback.getInteractor().getSelectedPhotos().addAll(selectedPhotosWrap);

                photoAdapter.notifyDataSetChanged();
            }

            if(currentPhotoWrap != null && photoAdapter.getItems() != null) {
                final int currentIndex = photoAdapter.getItems().indexOf(currentPhotoWrap);
                if(currentIndex >= 0) {
                    // Scrolls only when the last previewed item is off screen: with positions 10
                    // to 30 visible, returning on 42 jumps there, while returning on 15 leaves the
                    // grid still.
                    if(currentIndex < photoGrid.getFirstVisiblePosition() || currentIndex > photoGrid.getLastVisiblePosition()) {
                        photoGrid.post(new Runnable() {
                            @Override
                            public void run() {
                                photoGrid.setSelection(currentIndex);
                            }
                        });
                    }
                }
            }
        }

        // Super runs for every result, including those not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
