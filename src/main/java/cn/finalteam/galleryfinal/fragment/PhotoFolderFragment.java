/*
 * Shows the media folders held by the host's interactor in a list and lets the user pick one, then
 * leaves through the back path. The host context must implement FolderHostCallback, checked in
 * onAttach, because every step reads folders and selection through callback.getInteractor(). When
 * onResume finds no folders, it shows a waiting text and requests storage permission with code
 * 601. A grant calls loadFolders, which opens the gallery; onMediaLoaded then stores the folders,
 * selects the first one and posts a message that, after 100 ms, toggles the empty view and
 * rebuilds the adapter. Showing or hiding the fragment replays onPause and onResume, so this check
 * runs again.
 */
package cn.finalteam.galleryfinal.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.adapter.PhotoFolderAdapter;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;

import java.util.ArrayList;

@Deprecated
public class PhotoFolderFragment extends BasePhotoFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = PhotoFolderFragment.class.getSimpleName();

    private View titleBar;
    private ImageView backIcon;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView nextButton;
    private ListView folderListView;
    private TextView backButton;
    private PhotoFolderAdapter folderAdapter;
    private TextView emptyView;
    /**
     * Host activity, cast in onAttach; it stays null until then, so every method that reads the
     * interactor relies on attach having run first.
     */
    private FolderHostCallback callback;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before listeners are set and before setupAdapter binds
        // folderListView, or those calls would hit null fields.
        initViews();
        setListeners();
        initExtras();
        setupAdapter();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        folderListView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initExtras() {

    }

    private void setupAdapter() {
        // A new adapter is built over the interactor's current folder list on each call, so after
        // a load the list shows the fresh folders rather than the data of the old adapter.
        folderAdapter = new PhotoFolderAdapter(getActivityContext(), callback.getInteractor().getAllFolders(), GalleryFinal.getCurrentConfig());
        folderListView.setAdapter(folderAdapter);
    }

    private void updateNextButton() {
        // In multi-select the button shows the selected count against the maximum, for example 3
        // picked with a limit of 9; otherwise it shows a plain next label.
        if(isMultiSelect()) {
            nextButton.setText(getString(R.string.selected, callback.getInteractor().selectedCount(), getMaxSelectCount()));
        } else {
            nextButton.setText(getString(R.string.next));
        }
    }

    private void initViews() {
        titleBar = findView(R.id.titlebar);
        backIcon = findView(R.id.iv_back);
        titleLayout = findView(R.id.ll_title);
        titleView = findView(R.id.tv_title);
        nextButton = findView(R.id.tv_next);
        backButton = findView(R.id.tv_back);
        folderListView = findView(R.id.lv_folder_list);
        emptyView = findView(R.id.tv_empty_view);

        // The title block is hidden; only the back text set below is shown in the title bar.
        titleLayout.setVisibility(View.GONE);
        backButton.setText(getString(R.string.action_back));
    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {
        // 601: storage permission request
        if(requestCode == 601) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_denied, getString(R.string.permission_storage)), Toast.LENGTH_LONG).show();
            // Shows the denial tip, then closes the host activity, since no folders can be listed
            // without storage access.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.permissions_denied_tips);
            getBaseActivity().finish();
        }
    }

    @Override
    public void onMediaLoaded(ArrayList<MediaFolderInfo> folderList) {
        super.onMediaLoaded(folderList);
        // The old folders are dropped and replaced by the loaded ones, and the first folder
        // becomes the current one.
        callback.getInteractor().getAllFolders().clear();
        callback.getInteractor().setAllFolders(folderList);
        callback.getInteractor().setSelectedFolder(0);
        // The view update runs through the handler after 100 ms; onDestroy removes the pending
        // message so it cannot reach views after the fragment is destroyed.
        handler.sendEmptyMessageDelayed(folderLoadedWhat, 100);
    }

    private final int folderLoadedWhat = 1002;
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==folderLoadedWhat){
                // A null list and an empty list both count as no photos: the empty view shows the
                // no-photo text and the list is hidden, and the adapter is rebuilt either way.
                if(callback.getInteractor().getAllFolders()==null||callback.getInteractor().getAllFolders().size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(getString(R.string.no_photo));
                    folderListView.setVisibility(View.GONE);
                }else{
                    emptyView.setVisibility(View.GONE);
                    folderListView.setVisibility(View.VISIBLE);
                }
                setupAdapter();
            }
        }
    };

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        if(requestCode == 601) {
            loadFolders();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FolderHostCallback; any other context fails here at once instead
        // of later at the first interactor call.
        if(context instanceof FolderHostCallback) {
            callback  = (FolderHostCallback) context;
        } else {
            throw new IllegalArgumentException("The context must implements {" + TAG + "#Callback}");
        }
    }

    @Override
    public void onClick(View view) {
        // The back icon and the back text act the same way and both go through the activity's back
        // handling.
        if(view ==backIcon || view == backButton) {
            onActivityBackPressed();
        } else if(view == nextButton) {
            // The next button hands control to the host's single-select path.
            callback.onSingleSelect();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_photo_folder, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        // Drops every queued message of this handler, including a pending folder-loaded message.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing the fragment replays pause and resume, so onResume's load check and
        // button text refresh run again on show.
        if(hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A folder whose media list is null is not made current, but the list is still redrawn and
        // the fragment still goes back, so any tap leaves this screen.
        if(callback.getInteractor().getAllFolders().get(position).getMedias() != null) {
            callback.getInteractor().setSelectedFolder(position);
        }
        folderAdapter.notifyDataSetChanged();
        onFragmentBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNextButton();
        // With no folders yet, a load starts through the storage permission request; its grant
        // reaches loadFolders through onPermissionGranted.
        if(callback.getInteractor().getAllFolders()==null||callback.getInteractor().getAllFolders().size()==0){
            showLoading();
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 601);
        }else{
            emptyView.setVisibility(View.GONE);
            folderListView.setVisibility(View.VISIBLE);
            updateNextButton();
        }
    }

    @Override
    public void showLoading(){
        super.showLoading();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);
    }

    public void loadFolders() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.waiting);
        // Gallery mode, filter and option all come from the current global config.
        openGallery(GalleryFinal.getCurrentConfig().getGalleryMode(),GalleryFinal.getCurrentConfig().getGalleryFilter(),GalleryFinal.getCurrentConfig().getGalleryOption());
    }

    public interface FolderHostCallback extends PhotoHostCallback {

    }
}
