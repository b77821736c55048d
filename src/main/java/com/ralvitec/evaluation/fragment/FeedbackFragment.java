/*
 * Collects a feedback text and up to four pictures and lets the user submit them from the title
 * bar. onViewCreated sets up the title bar first, then the picture grid. Text edits and adapter
 * data changes both go to onDataChanged, which highlights the submit button once there is
 * non-blank text or at least one picture. Tapping a grid cell at or after the last picture opens a
 * multi-select gallery with request code 1. The chosen pictures come back through onActivityResult
 * and are appended to the adapter.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.adapter.FeedbackImageAdapter;
import com.ralvitec.evaluation.framework.adapter.ReorderableListAdapter;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：用户反馈
 */
public class FeedbackFragment extends RalvitecFragment implements TextWatcher,
        ReorderableListAdapter.OnDataChangedListener {

    public static final String TAG = FeedbackFragment.class.getSimpleName();

    /** 标题栏*/
    private TitleBar titleBar;
    /** 反馈EditView*/
    private EditText contentEdit;
    /** 反馈图片展示的GridView*/
    private GridView imageGrid;
    /** 反馈图片展示的Adapter*/
    private FeedbackImageAdapter imageAdapter;

    /**
     * 创建FeedbackFragment实例
     * @return the instance of FeedbackFragment
     */
    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // TitleBar is built from getView(), so this must run after onCreateView has returned the
        // layout, which is why it is called from onViewCreated.
        titleBar = new TitleBar(getView());
        contentEdit = (EditText) findView(R.id.etv_feedback_content);
        imageGrid = (GridView) findView(R.id.dg_imgs);

        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.title_feedback));
        titleBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFragmentBackPressed();
            }
        });

        titleBar.setFunctionVisibility(View.VISIBLE);
        titleBar.setFunctionText(getString(R.string.action_submit));
        titleBar.setFunctionClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit is refused only when the trimmed text is blank and there is no picture; a
                // text of spaces with one picture passes. A null adapter counts as zero pictures.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())
                        && (imageAdapter == null || imageAdapter.getImageCount() == 0)) {
                    ToastHelper.showResource(getActivityContext(),
                            R.string.feedback_submit_empty_warning);
                    return;
                }

                // On acceptance it shows the success message and leaves through the same back path
                // as the back button.
                ToastHelper.showResource(getActivityContext(),
                        R.string.feedback_submit_success);
                onFragmentBackPressed();
            }
        });
        // The colour state list follows the selected state; it starts unselected to match the
        // empty form, and onDataChanged turns it on and off.
        titleBar.getFunctionView().setTextColor(ContextCompat.getColorStateList(getActivityContext(), R.color.text_color_black_to_light_blue));
        titleBar.getFunctionView().setSelected(false);
    }

    /**
     * 初始化图片的GridView
     */
    private void initImageGrid() {
        // The 4 here is repeated in setMaxSize below, where 4 minus the current count is the
        // number of further pictures the gallery allows.
        imageAdapter = new FeedbackImageAdapter(getActivityContext(), 4);
        imageAdapter.setOnDataChangedListener(this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 点击图片之后的位置时打开图库选择剩余数量的图片
                if (imageAdapter.getImageCount() <= pos) {
                	 // Taps on existing pictures do nothing. With 2 pictures, positions 0 and 1
                	 // are pictures, and position 2 opens the gallery with a maximum of 4 - 2 = 2.
                	 cn.finalteam.galleryfinal.GalleryConfig config = new cn.finalteam.galleryfinal.GalleryConfig.ConfigBuilder()
                     		.setMaxSize(4 - imageAdapter.getImageCount()).setMultiMode(true).setPreviewEnabled(true)
                     		.build();
             		// Request code 1 must match the check in onActivityResult, or the chosen
             		// pictures are dropped.
             		cn.finalteam.galleryfinal.GalleryFinal.openFragment(FeedbackFragment.this, 1, config);
                }
            }
        });
        // Registered after the adapter exists, so the first text change already sees the current
        // picture count.
        contentEdit.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        onDataChanged();
    }

	@Override
	public void onDataChanged() {
		// Uses the same emptiness test as the submit handler, so the highlighted button and the
		// accepted submit always agree.
		if (TextUtils.isEmpty(contentEdit.getText().toString().trim())
                && (imageAdapter == null || imageAdapter.getImageCount() == 0)) {
            titleBar.getFunctionView().setSelected(false);
            return;
        }
		titleBar.getFunctionView().setSelected(true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1, the gallery, is handled; the result code is not checked, and a missing
		// Intent is ignored.
		if (requestCode == 1 && data != null) {
			Serializable serializable = data.getSerializableExtra("extra-args-selected-photos");
			// Anything other than an ArrayList under this key is skipped; the cast does not check
			// the element type.
			if (serializable instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				final ArrayList<MediaInfo> selectedPhotos = (ArrayList<MediaInfo>)serializable;
				// The pictures are appended in selection order on uiHandler instead of inside this
				// callback.
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for (MediaInfo photo : selectedPhotos) {
							imageAdapter.addImage(photo);
						}
					}
				});
			}
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initImageGrid();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The shared ImageLoader resumes and pauses its loading together with this fragment.
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        ImageLoader.getInstance().pause();
    }

}
