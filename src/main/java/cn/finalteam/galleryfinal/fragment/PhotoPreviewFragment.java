/*
 * Previews photos full-size in a pager with a horizontal thumbnail strip below, and toggles each
 * photo's selection through the host's PreviewInteractor. The host context must implement
 * PreviewHostCallback, which is checked in onAttach. Each onResume, including a re-show through
 * onHiddenChanged, rebuilds the pager adapter from the interactor's photos, moves to the
 * interactor's current photo and calls onPageSelected, so the selector, index badge and thumbnail
 * highlight match that page. Swipes and thumbnail taps both end in onPageSelected, which records
 * the current photo. Tapping the selector calls toggleSelection, which enforces the maximum and
 * updates the confirm count.
 */
package cn.finalteam.galleryfinal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.adapter.PhotoPagerAdapter;
import cn.finalteam.galleryfinal.adapter.PhotoThumbnailAdapter;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.PreviewInteractor;
import cn.finalteam.galleryfinal.utils.io.FileNameUtils;
import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.ralvitec.evaluation.common.widget.CheckedRelativeLayout;
import com.ralvitec.evaluation.common.widget.CheckedTextView;
import com.ralvitec.evaluation.common.widget.OnCheckableChangedListener;
import com.ralvitec.evaluation.service.adapter.ClickableRecyclerAdapter;

public class PhotoPreviewFragment extends BasePhotoFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ClickableRecyclerAdapter.OnItemClickListener<MediaInfo> {
    public static final String TAG = PhotoPreviewFragment.class.getSimpleName();

    private View backLayout;
    private ImageView backIcon;
    private TextView titleView;
    private GFViewPager pager;
    private CheckedRelativeLayout selectorLayout;
    private CheckedTextView indexView;
    private RecyclerView thumbnailList;
    private TextView completeView;

    private PhotoThumbnailAdapter thumbnailAdapter;

    /**
     * Host activity, cast in onAttach and used for all selection state; it is null before attach.
     */
    private PreviewHostCallback callback;
    /**
     * Replaced on every onResume, so getItem and getCount always reflect the interactor's photo
     * list at the last resume.
     */
    private PhotoPagerAdapter pagerAdapter;

    /**
     * Plays an overshoot scale-in animation on the index badge only when it becomes checked;
     * clearing first restarts the animation if a previous one is still running.
     */
    private final OnCheckableChangedListener checkedListener = new OnCheckableChangedListener() {
        @Override
        public void onCheckedChanged(Checkable buttonView, boolean isChecked) {
            if (isChecked && buttonView instanceof View) {
                View view = (View) buttonView;
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gf_over_scale_in);
                animation.setInterpolator(new OvershootInterpolator());
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListeners();
        initExtras();
    }

    private void setListeners() {
        backLayout.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
        completeView.setOnClickListener(this);
        selectorLayout.setOnClickListener(this);
        indexView.setOnCheckedChangeListener(checkedListener);
    }

    private void initExtras() {

    }

    private void initViews() {
        backLayout = findView(R.id.ll_back);
        backIcon = findView(R.id.iv_back);
        titleView = findView(R.id.tv_title);
        pager = findView(R.id.vp_pager);
        selectorLayout = findView(R.id.rl_selector);
        indexView = findView(R.id.tv_index);
        thumbnailList = findView(R.id.recycler_view);
        completeView = findView(R.id.tv_complete);

        // The thumbnail strip scrolls horizontally and is not reversed, so adapter position 0 sits
        // at the left.
        thumbnailList.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbnailAdapter = new PhotoThumbnailAdapter(getActivityContext());
        thumbnailAdapter.setHasStableIds(true);
        thumbnailAdapter.setOnItemClickListener(this);
        thumbnailList.setAdapter(thumbnailAdapter);
    }

    @Override
    public void onItemClick(View view, MediaInfo item, int position) {
        // A thumbnail tap jumps the pager to the same index without a slide, and only when the
        // pager has that many pages.
        if (position < pagerAdapter.getCount()) {
            pager.setCurrentItem(position, false);
        }
    }

    public void toggleSelection(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            // In single-select mode the selection is first emptied, so this photo is then picked
            // alone below. If direct return is on and the extension is png, jpg or jpeg in any
            // case, the host finishes at once with this photo.
            if (!isMultiSelect()) {
                callback.getInteractor().getSelectedPhotos().clear();
                String ext = FileNameUtils.getExtension(mediaInfo.getPhotoPath());
                if (GalleryFinal.getCurrentConfig().isDirectReturn() && (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))) {
                    callback.getInteractor().getSelectedPhotos().add(mediaInfo);
                    callback.onSingleSelect();
                    return;
                }
            }
            // After the single-select clear above, isSelected is false here, so single-select
            // always ends up selecting this photo.
            boolean checked = !callback.getInteractor().isSelected(mediaInfo);
            if (checked) {
                // Equality with the maximum blocks a new pick: with a limit of 9 and 9 already
                // chosen, a tenth tap only shows the tip and changes nothing.
                if (callback.getInteractor().selectedCount() == getMaxSelectCount()) {
                    Toast.makeText(getActivity(), getString(R.string.select_max_tips), Toast.LENGTH_SHORT).show();
                    return;
                }
                callback.getInteractor().select(mediaInfo);
            } else {
                callback.getInteractor().unSelect(mediaInfo);
            }

            updateConfirmText();
            selectorLayout.setChecked(checked);
            int index = callback.getInteractor().indexOf(mediaInfo);
            // The badge is one-based: a photo at selection index 0 shows "1", and an unselected
            // photo (index -1) shows an empty text.
            indexView.setText(String.valueOf(index >= 0 ? index + 1 : ""));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PreviewHostCallback) {
            callback = (PreviewHostCallback) context;
        } else {
            // The host must implement PreviewHostCallback; any other context fails at attach time.
            throw new IllegalArgumentException("The context must implements {" + TAG + "#Callback}");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            onActivityBackPressed();
        } else if (view == completeView) {
            // Confirm hands the current selection to the host to finish.
            callback.onComplete();
        } else if (view == selectorLayout) {
            int position = pager.getCurrentItem();
            // The selector toggles the photo on the page currently shown in the pager.
            toggleSelection(pagerAdapter.getItem(position));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_photo_preview, viewGroup, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing replays pause and resume, so the pager is rebuilt on every re-show.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MediaInfo mediaInfo = pagerAdapter.getItem(position);
        if (mediaInfo != null) {
            // The shown page becomes the interactor's current photo, which onResume uses to
            // restore this position later.
            callback.getInteractor().setSelectedPhoto(mediaInfo);
            // Checked state and badge come from the position in the selected list, for example the
            // third selected photo shows a checked selector with "3".
            int index = callback.getInteractor().getSelectedPhotos().indexOf(mediaInfo);
            selectorLayout.setChecked(index >= 0);
            indexView.setText(String.valueOf(index >= 0 ? index + 1 : ""));

            thumbnailAdapter.setSelectedPosition(position);
            LinearLayoutManager manager = (LinearLayoutManager) thumbnailList.getLayoutManager();
            int firstVisibleItem = manager.findFirstVisibleItemPosition();
            int lastVisibleItem = manager.findLastVisibleItemPosition();
            // The strip scrolls only when the thumbnail lies outside the visible range, so a
            // visible thumbnail does not make the strip jump.
            if (position < firstVisibleItem || position > lastVisibleItem) {
                thumbnailList.scrollToPosition(position);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateConfirmText();
        // A fresh adapter takes the interactor's current photo and selection lists, so changes
        // made elsewhere since the last resume are shown.
        pagerAdapter = new PhotoPagerAdapter(getBaseActivity(), callback.getInteractor().getAllPhotos(), callback.getInteractor().getSelectedPhotos());
        pager.setAdapter(pagerAdapter);
        MediaInfo mediaInfo = callback.getInteractor().getSelectedPhoto();
        int position = 0;
        if (mediaInfo != null && pagerAdapter.getItems() != null) {
            position = pagerAdapter.getItems().indexOf(mediaInfo);
            // A current photo that is not in the list gives index -1, which is raised to 0, so the
            // pager opens on the first photo.
            position = Math.max(0, position);
        }
        pager.setCurrentItem(position);

        thumbnailAdapter.setItems(callback.getInteractor().getAllPhotos());
        int currentItem = pager.getCurrentItem();
        thumbnailAdapter.setSelectedPosition(currentItem);
        thumbnailList.scrollToPosition(currentItem);
        // Calling onPageSelected directly syncs the selector, badge and thumbnail highlight
        // whether or not the pager reports a page change for this position.
        onPageSelected(currentItem);
    }

    public void updateConfirmText() {
        if (isMultiSelect()) {
            // In multi-select the label carries the count, for example the confirm text followed
            // by "(3)" with three photos chosen.
            completeView.setText(getString(R.string.confirm) + "(" + callback.getInteractor().selectedCount() + ")");
        } else {
            completeView.setText(getString(R.string.confirm));
        }
    }

    /**
     * Host contract for preview: the interactor holds photos and selection, onComplete runs on
     * confirm and onSingleSelect runs on a direct return.
     */
    public interface PreviewHostCallback {

        PreviewInteractor getInteractor();

        void onComplete();

        void onSingleSelect();
    }

}
