/*
 * Full-screen photo preview that shows one PhotoPreviewFragment inside a SwipeLayout. A
 * PreviewInteractor holds the selection and is handed to the fragment through getInteractor. It is
 * taken from the launching intent when one is present. Swiping the view out goes through
 * onBackNavigate. Every call to finish, including the fragment's onComplete, returns the current
 * selection to the caller with RESULT_OK.
 */
package cn.finalteam.galleryfinal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.fragment.PhotoPreviewFragment;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.model.PreviewInteractor;

import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.widget.swiplayout.SwipeLayout;

import java.io.Serializable;

public class PhotoPreviewActivty extends BasePhotoActivity implements PhotoPreviewFragment.PreviewHostCallback, SwipeLayout.SwipeListener {

    private static final String TAG = PhotoPreviewActivty.class.getSimpleName();
    /**
     * Defaults to an empty interactor, so getInteractor never returns null when the intent carries
     * none.
     */
    private PreviewInteractor interactor = new PreviewInteractor();

    private BaseFragment fragment;

    /**
     * 根据tag创建对应的fragment
     */
    @Override
    protected BaseFragment createFragment(String tag, Bundle bundle) {

        // Both branches build a PhotoPreviewFragment, so every tag yields the preview page.
        if(PhotoPreviewFragment.TAG.equals(tag)){
            return new PhotoPreviewFragment();
        }else{
            return new PhotoPreviewFragment();
        }
    }

    private SwipeLayout swipeLayout;

    @Override
    protected void onPhotoCaptured(MediaInfo mediaInfo) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Stable, fullscreen layout flags with sticky immersive mode hide the status bar and
            // keep content from shifting when the bars reappear.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // The intent is read before the fragment is created, so the fragment finds the passed
        // interactor when it asks for it.
        onNewIntent(getIntent());
        setContentView(R.layout.activity_fragment_content);

        // The container is the SwipeLayout itself, and the fragment is placed inside it below.
        swipeLayout = findViewOfType(R.id.container);
        swipeLayout.addSwipeListener(this);

        //设置默认的fragment
        //这里的默认fragment为PhotoPreviewFragment，即照片预览页
        fragment = new PhotoPreviewFragment();
        FragmentTransaction fragmentTransaction = beginFragmentTransaction();
        fragmentTransaction.replace(R.id.container, fragment, PhotoPreviewFragment.TAG);
        fragmentTransaction.commit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("extra-args-interactor");
            // A missing or wrongly typed extra leaves the current interactor in place.
            if (serializable instanceof PreviewInteractor) {
                interactor = (PreviewInteractor) serializable;
            }
        }
    }

    @Override
    public void onViewSwipeIn(View child) {

    }

    @Override
    public void onViewSwipeOut(View child) {
        // Dismissal by swipe takes the same path as back navigation.
        onBackNavigate();
    }

    @Override
    public void onSwipeStateChanged(int state) {

    }

    @Override
    public void onViewSwipeProgress(View child, float progress) {
    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onSingleSelect() {

    }

    @Override
    public void finish() {
        final Intent data = new Intent();
        // Both the full list and the single selected photo are returned, replacing any result set
        // earlier.
        data.putExtra("extra-args-selected-photos", interactor.getSelectedPhotos());
        data.putExtra("extra-args-selected-photo", interactor.getSelectedPhoto());
        setResult(Activity.RESULT_OK, data); //finish回调给相册 返回已经勾选的图片
        super.finish();
        // This must follow super.finish to replace the default exit animation.
        overridePendingTransition(R.anim.gf_nothing, R.anim.gf_scale_out_center);

    }


    @Override
    public PreviewInteractor getInteractor() {
        return interactor;
    }

}
