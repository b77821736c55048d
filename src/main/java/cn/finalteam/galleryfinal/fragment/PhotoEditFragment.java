/*
 * Shows a title bar for editing a photo, and its back icon and back text both go through the
 * activity's back handling. The host activity must implement Callback, which is checked in
 * onAttach before any view exists. onViewCreated then looks up the views in the inflated layout
 * and binds click listeners, so the lookups depend on onCreateView having run first. Hiding and
 * showing the fragment are turned into onPause and onResume calls.
 */
package cn.finalteam.galleryfinal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.R;

public class PhotoEditFragment extends BasePhotoFragment implements View.OnClickListener {

    public static final String TAG = PhotoEditFragment.class.getSimpleName();

    private Callback callback;

    private View titleBar;
    private ImageView backIcon;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView nextView;
    private TextView backView;

    public interface Callback extends PhotoHostCallback {
    }

    private void initViews() {
        titleBar = findView(R.id.titlebar);
        backIcon = (ImageView) findView(R.id.iv_back);
        titleLayout = (LinearLayout) findView(R.id.ll_title);
        titleView = (TextView) findView(R.id.tv_title);
        nextView = (TextView) findView(R.id.tv_next);
        backView = (TextView) findView(R.id.tv_back);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        nextView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }


    private void initHook() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejecting a host without Callback at attach time means callback is set before any later
        // code runs.
        if(!(context instanceof PhotoEditFragment.Callback)) {
            throw new IllegalArgumentException("The context must implements {" + TAG +"#Callback}");
        }

        callback = (PhotoEditFragment.Callback)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
        initHook();
    }

    @Override
    public void onClick(View v) {
        // Both back controls behave the same; other clicks have no effect here.
        if (v == backIcon || v  == backView) {
            onActivityBackPressed();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing a fragment does not drive its lifecycle, so pause and resume are
        // called by hand to follow visibility.
        if(hidden) {
            onPause();
        }else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
