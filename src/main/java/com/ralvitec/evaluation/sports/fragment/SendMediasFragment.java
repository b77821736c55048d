/*
 * Lets the user pick up to four gallery pictures or record one short video, choose the children
 * who receive them, upload the files, and then post the returned URLs with the children's ids to a
 * backend. The mode and the child list must be set before the view is created, because initViews
 * and initList read them only once. Picked media arrive through onActivityResult and drive
 * onDataChanged, which keeps the child adapter and the submit button in sync. Submit runs
 * uploadMedia; on success it calls attachMedias, which records the media on each selected child
 * and then calls submitRequest, ending in finishWithResult.
 */
package com.ralvitec.evaluation.sports.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.common.widget.CheckedLinearLayout;
import com.ralvitec.evaluation.framework.adapter.ReorderableListAdapter;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.presenter.ListPresenter;
import com.ralvitec.evaluation.framework.presenter.ResultCallback;
import com.ralvitec.evaluation.framework.presenter.StringPresenter;
import com.ralvitec.evaluation.framework.upload.UploadCallback;
import com.ralvitec.evaluation.framework.upload.UploadProgress;
import com.ralvitec.evaluation.framework.upload.UploadResult;
import com.ralvitec.evaluation.framework.view.LinearLayoutManagerExtend;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.adapter.MediaGridAdapter;
import com.ralvitec.evaluation.sports.adapter.SendMediaBabyAdapter;
import com.ralvitec.evaluation.sports.bean.ActivityInfoBean;
import com.ralvitec.evaluation.sports.bean.CollectionInfoBean;
import com.valnofen.landscapevideocapture.CameraActivity;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送视频或者照片
 */

public class SendMediasFragment extends RalvitecFragment implements ReorderableListAdapter.OnDataChangedListener{

    /**
     * Declares no methods, but onAttach requires the host context to implement it.
     */
    public interface SendMediasCallback {
    }

    private SendMediasCallback callback;

	public final static String TAG = SendMediasFragment.class.getSimpleName();

	private TitleBar titleBar;
	private GridView gridView;

    private MediaGridAdapter mediaGridAdapter;
	/**
	 * Set through setPictureMode before the view exists. True collects gallery pictures and false
	 * records a single video.
	 */
	private boolean pictureMode = true;

	private RecyclerView babyList;
	private SendMediaBabyAdapter babyAdapter;
	private CheckedLinearLayout selectAllLayout;
	private TextView submitText;
	private TextView mediaTypeText;

	/**
	 * Handed to the child adapter once in initList. finishWithResult returns it to the calling
	 * activity.
	 */
	private ArrayList<CollectionInfoBean> babies;

	/**
	 * listPresenter uploads local file paths, and stringPresenter posts the final JSON request
	 * built by attachMedias.
	 */
	private ListPresenter listPresenter;
	private StringPresenter stringPresenter;


	/**
	 * Throws IllegalArgumentException at attach time when the host does not implement
	 * SendMediasCallback, so the cast below cannot fail.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof SendMediasCallback) {
			callback = (SendMediasCallback) context;
		} else {
			throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_send_medias, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();
		initList();
	}

	/**
	 * pictureMode is read only here to choose the title and the media label. Changing the mode
	 * after this point leaves both texts unchanged.
	 */
	private void initViews() {
		titleBar = new TitleBar(getView());
		gridView = (GridView) findView(R.id.dg_imgs);
		titleBar.setBackVisibility(View.VISIBLE);
		titleBar.setTitle(getString(pictureMode ? R.string.title_send_pictures : R.string.title_send_videos));
		titleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFragmentBackPressed();
			}
		});
		titleBar.setFunctionVisibility(View.GONE);

		babyList = (RecyclerView) findView(R.id.rcv_babies);
		submitText = (TextView) findView(R.id.tv_submit);
		selectAllLayout = (CheckedLinearLayout) findView(R.id.btn_select_all);
		mediaTypeText = (TextView) findView(R.id.tv_media_type);
		mediaTypeText.setText(getString(pictureMode ? R.string.media_pictures : R.string.media_videos));

		listPresenter = new ListPresenter();

		if (pictureMode) {
			gridView.setNumColumns(4);
		} else {
			gridView.setNumColumns(4);
		}

		stringPresenter = new StringPresenter();
	}

	/**
	 * Runs after initViews because it uses the grid, child list, submit text and select-all views
	 * found there.
	 */
	private void initList() {

		// Sets the grid capacity to 4 pictures or 1 video. The gallery is asked only for the
		// remaining slots, so with 1 picture already picked it allows 4 - 1 = 3.
		int maxItemCount = pictureMode ? 4 : 1;

		mediaGridAdapter = new MediaGridAdapter(getActivityContext(), maxItemCount);
		mediaGridAdapter.setOnDataChangedListener(this);
        gridView.setAdapter(mediaGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions at or past the media count open a picker. Taps on media that are
				// already picked are ignored here.
				if (mediaGridAdapter.getDataSize() <= position) {
					if (pictureMode) {
						openGallery(mediaGridAdapter.getMaxCount() - mediaGridAdapter.getDataSize());
					} else {
						openCamera();
					}
				}
			}
		});

		babyAdapter = new SendMediaBabyAdapter(getActivityContext());
		babyAdapter.setHasStableIds(true);
		babyList.setLayoutManager(new LinearLayoutManagerExtend(babyList, 1, false));
		babyList.setAdapter(babyAdapter);
		// After each change to the child list, select-all is checked only when the selected count
		// reaches the selectable count. For example, 3 of 3 checks it and 2 of 3 clears it. The
		// submit button is refreshed afterwards.
		babyAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
			@Override
			public void onChanged() {
				super.onChanged();
				if (babyAdapter.getSelectedCount() < babyAdapter.countSelectable()) {
					selectAllLayout.setChecked(false);
				} else {
					selectAllLayout.setChecked(true);
				}

				updateSubmitState();
			}
		});
		// 1: images, 2: videos
		babyAdapter.setMediaType(pictureMode ? 1 : 2);

		// Starts disabled. updateSubmitState enables it once at least one medium and one child are
		// present.
		submitText.setEnabled(false);
		submitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadMedia();
			}
		});
		// Flips its own checked state first and then applies that new state to every child in the
		// adapter.
		selectAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAllLayout.setChecked(!selectAllLayout.isChecked());
				if (selectAllLayout.isChecked()) {
					babyAdapter.selectAll();
				} else {
					babyAdapter.clearAll();
				}
			}
		});

		// Passes whatever setBabies stored, which is null if setBabies was never called.
		babyAdapter.setItems(babies);
	}

	/**
	 * Must be called before onViewCreated, because initList passes this list to the adapter just
	 * that once.
	 */
	public void setBabies(ArrayList<CollectionInfoBean> babies) {
		this.babies = babies;
	}

	public static SendMediasFragment newInstance() {
		SendMediasFragment fragment = new SendMediasFragment();
		return fragment;
	}

	/**
	 * Each time the fragment is shown, it hides its view while it has no media and opens the
	 * picker for the current mode: the gallery with the remaining capacity, or the camera.
	 */
	@Override
	public void onFragmentShown() {
		super.onFragmentShown();

		updateVisibility();

		if (pictureMode) {
			openGallery(mediaGridAdapter.getMaxCount() - mediaGridAdapter.getDataSize());
		} else {
			openCamera();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resumes the shared ImageLoader's loading, which may have been paused elsewhere.
		ImageLoader.getInstance().resume();
	}

	/**
	 * Consumes the back press by returning true and asks for confirmation. Only the OK button
	 * leaves, through onActivityBackPressed, which reports a cancelled result.
	 */
	@Override
	public boolean onFragmentBackPressed() {
		CustomDialog dialog = DialogFactory.getInstance().createDialog(getActivityContext(),
				getString(R.string.title_cancel_send_media),
				getString(pictureMode ? R.string.tip_cancel_send_pictures : R.string.tip_cancel_send_videos))
				.showCancelButton(getString(R.string.action_cancel),
						ContextCompat.getColor(getActivityContext(), R.color.color_text_66))
				.showOkButton(getString(R.string.action_confirm),
						ContextCompat.getColor(getActivityContext(), R.color.color_blue_light));
		dialog.setOkListener(new ViewClickListener() {
			@Override
			public void onClick(View v) {
				onActivityBackPressed();
			}
		});
		dialog.setCancelListener(new ViewClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();

		return true;
	}

	public void setPictureMode(boolean pictureMode) {
		this.pictureMode = pictureMode;
	}

	/**
	 * Called by the grid adapter when its media change. It passes the media count to the child
	 * adapter, refreshes the submit button, and closes the screen once no media remain. The
	 * context check skips all of this after detach.
	 */
	@Override
	public void onDataChanged() {
		if (getActivityContext() != null) {
			int itemCount = mediaGridAdapter.getDataSize();
			babyAdapter.setSelectedCount(itemCount);
			updateSubmitState();
			if (itemCount > 0) {
				updateVisibility();
			} else {
				// Removing the last medium cancels the whole flow instead of leaving an empty
				// screen.
				onActivityBackPressed();
			}
		}
	}

	/**
	 * Sets RESULT_CANCELED with an empty intent before the base class handles the back navigation.
	 */
	@Override
	public boolean onActivityBackPressed() {
		getBaseActivity().setResult(Activity.RESULT_CANCELED, new Intent());
		return super.onActivityBackPressed();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from openGallery. Code 2 is handled the same way, by reading the same
        // selected-photos extra.
        if (requestCode == 1) {
			if (data != null) {
				Serializable result = data.getSerializableExtra("extra-args-selected-photos");
				if (result instanceof ArrayList) {
					for (MediaInfo mediaInfo : (ArrayList<MediaInfo>) result) {
						mediaGridAdapter.addItem(mediaInfo);
					}
				}
			}
		} else if (requestCode == 2) {
            if (data != null) {
                Serializable result = data.getSerializableExtra("extra-args-selected-photos");
                if (result instanceof ArrayList) {
                    for (MediaInfo mediaInfo : (ArrayList<MediaInfo>) result) {
						mediaGridAdapter.addItem(mediaInfo);
                    }
                }
            }
        } else if (requestCode == 3) {
			if (data != null) {
				String outputFile = data.getStringExtra("extra-args-output-file");
				// Accepts only a non-empty output file that is not flagged as a photo, so photo
				// captures are dropped.
				boolean isPhoto = data.getBooleanExtra("extra-args-output-type", false);
				if (!TextUtils.isEmpty(outputFile) && !isPhoto) {    // 视频
					MediaInfo mediaInfo = new MediaInfo();
					mediaInfo.setPhotoPath(outputFile);
					mediaGridAdapter.addItem(mediaInfo);
				}
			}
		}

		// Posted so it runs after the result has been handled. If nothing was picked, for example
		// when the user backs out of the first picker, onDataChanged closes the screen; otherwise
		// the grid is redrawn.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivityContext() != null) {
					if (mediaGridAdapter.getDataSize() <= 0) {
						onDataChanged();
					} else {
						mediaGridAdapter.notifyDataSetChanged();
					}
				}
			}
		});
    }

	/**
	 * Opens a multi-select gallery with preview, limited to maxCount items. Its result returns to
	 * onActivityResult with request code 1.
	 */
	private void openGallery(int maxCount) {
		cn.finalteam.galleryfinal.GalleryFinal.openFragment(SendMediasFragment.this, 1,
				new cn.finalteam.galleryfinal.GalleryConfig.ConfigBuilder()
						.setMaxSize(maxCount)
						.setMultiMode(true)
						.setPreviewEnabled(true)
						.setGalleryMode(1)
						.build());
	}

    /**
     * Starts video capture at 720p and low quality, with a maximum duration of 10, 30 frames per
     * second and photo mode off. The result returns with request code 3.
     */
    private void openCamera() {
        CaptureConfiguration.Builder builder = new CaptureConfiguration.Builder(PredefinedCaptureConfigurations.CaptureResolution.RES_720P, PredefinedCaptureConfigurations.CaptureQuality.LOW);
        builder.setMaxDuration(10);
		builder.setFrameRate(30);
        builder.setPhotoMode(false);
		builder.setPictureSize(-1, -1, 75);

        CameraActivity.startForResult(SendMediasFragment.this, builder.build(), 3);
    }

	/**
	 * Collects the local path of each non-null grid item and uploads them. The loading dialog
	 * shown on start stays open through attachMedias. It is dismissed when submitRequest gets a
	 * result or error, or when the upload fails.
	 */
	private void uploadMedia() {

		// Final so the success callback can map the upload results back to these local paths.
		final List<String> tmpImagePaths = new ArrayList<>();
		for (int i = 0; i < mediaGridAdapter.getDataSize(); i++) {
			MediaInfo mediaInfo = mediaGridAdapter.getItem(i);
			if (mediaInfo != null) {
				tmpImagePaths.add(mediaInfo.getPhotoPath());
			}
		}
		listPresenter.request(tmpImagePaths, new UploadCallback() {
			@Override
			public void onStart() {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivityContext() != null) {
							LoadingDialogManager.show(getActivityContext());
						}
					}
				});
			}

			@Override
			public void onProgress(UploadProgress... progress) {
			}

			@Override
			public void onSuccess(UploadResult... result) {
				// Called directly inside the callback rather than posted to uiHandler. Only the
				// toast is posted.
				attachMedias(tmpImagePaths, result);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivityContext() != null) {
							ToastHelper.showText(getActivityContext(), "上传成功.");
						}
					}
				});
			}

			@Override
			public void onFailure(UploadResult... result) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivityContext() != null) {
							LoadingDialogManager.dismiss();
							ToastHelper.showText(getActivityContext(), "上传失败, 请稍后重试.");
						}
					}
				});
			}
		});
	}

	/**
	 * Hides the fragment's view while the grid is empty and shows it once media exist. INVISIBLE
	 * keeps the view's layout space.
	 */
	public void updateVisibility() {
		if (getView() != null) {
			getView().setVisibility(mediaGridAdapter.getDataSize() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Labels the button with the selected child count; for example, 2 selected gives 发送(已选中2人).
	 * The button is enabled only when both that count and the media count are above zero.
	 */
	private void updateSubmitState() {
		int itemCount = mediaGridAdapter.getDataSize();
		int checkedCount = babyAdapter.getSelectedCount();

		if (checkedCount > 0) {
			submitText.setText("发送(已选中" + checkedCount + "人)");
		} else {
			submitText.setText("发送");
		}

		if (checkedCount == 0 || itemCount == 0) {
			submitText.setEnabled(false);
		} else {
			submitText.setEnabled(true);
		}
	}

	/**
	 * Matches upload results to local paths, builds one ActivityInfoBean for each match, appends
	 * those beans to each selected child, and builds a JSON request with kid_ids and files.
	 */
	private void attachMedias(List<String> origins, UploadResult... result) {
		JSONObject requestObject = new JSONObject();

		JSONArray kidIdsArray = new JSONArray();
		JSONArray fileArray = new JSONArray();

		Map<String, String> tmpMap = new HashMap<>();
		for (int i = 0; i < result.length; i++) {
			// Keys results by local file path. If two results share a path, the later one
			// overwrites the earlier.
			tmpMap.put(result[i].getFilePath(), result[i].getUrl());
		}
		List<ActivityInfoBean> activityInfors = new ArrayList<>();
		for (int i = 0; i < origins.size(); i++) {
			String localFilePath = origins.get(i);
			String remoteUrl = tmpMap.get(localFilePath);
			// Skips paths that have no upload result, so they appear neither on the children nor
			// in files.
			if (remoteUrl != null) {
				// Every item takes its type from the current mode, not from the file itself.
				boolean isVideoFlag = !pictureMode;
				ActivityInfoBean activityInfoBean = new ActivityInfoBean();
				activityInfoBean.setLocalFilePath(localFilePath);
				activityInfoBean.setFileUrl(remoteUrl);
				activityInfoBean.setVideoFlag(isVideoFlag);
				activityInfors.add(activityInfoBean);

				try {
					JSONObject jsonObject = new JSONObject();
					// file_type is 3 for a video and 2 for a picture.
					jsonObject.put("file_type", isVideoFlag ? 3 : 2);
					jsonObject.put("file_url", remoteUrl);
					fileArray.put(jsonObject);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}

		// Each selected child receives the same ActivityInfoBean instances, not copies.
		List<CollectionInfoBean> bs = babyAdapter.getSelectedItems();
		if (bs != null) {
			for (int i = 0; i < bs.size(); i++) {
				CollectionInfoBean collectionInfoBean = bs.get(i);
				List<ActivityInfoBean> list = collectionInfoBean.getActivityInfoList();
				if (list == null) {
					list = new ArrayList<>();
					collectionInfoBean.setActivityInfoList(list);
				}
				for (int j = 0; j < activityInfors.size(); j++) {
					ActivityInfoBean activityInfoBean = activityInfors.get(j);
					if (activityInfoBean.isVideoFlag()) {
						// Videos are inserted at index 0 and pictures are appended. Videos v1 then
						// v2 therefore end up as [v2, v1, ...].
						list.add(0, activityInfoBean);
					} else {
						list.add(activityInfoBean);
					}
				}
				// A child with an empty id still gets the media locally but is left out of
				// kid_ids.
				if (!TextUtils.isEmpty(collectionInfoBean.getId())) {
					kidIdsArray.put(collectionInfoBean.getId());
				}
			}
		}

		// A JSON error is only printed, and the request is still sent with whatever was built.
		try {
			requestObject.put("kid_ids", kidIdsArray);
			requestObject.put("files", fileArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// submit to backend
		submitRequest(requestObject.toString());
	}

	/**
	 * Posts the JSON built by attachMedias. onComplete shows the loading dialog. onResult shows a
	 * success toast, finishes with a result and dismisses the dialog. onError shows a failure
	 * toast and dismisses the dialog.
	 */
	private void submitRequest(String param) {
		stringPresenter.request(param, new ResultCallback() {
			@Override
			public void onComplete() {

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivityContext() != null) {
							LoadingDialogManager.show(getActivityContext());
						}
					}
				});
			}

			@Override
			public void onResult(Object object) {

				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivityContext() != null) {
							ToastHelper.showText(getActivityContext(), "提交成功.");
							finishWithResult();
							LoadingDialogManager.dismiss();
						}
					}
				});
			}

			@Override
			public void onError(Throwable e) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivityContext() != null) {
							ToastHelper.showText(getActivityContext(), "提交失败, 请稍后重试.");
							LoadingDialogManager.dismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * Puts the babies list under extra-args-key-babies, sets RESULT_OK, and closes the host
	 * activity.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("extra-args-key-babies", babies);
		getBaseActivity().setResult(Activity.RESULT_OK, intent);
		getBaseActivity().finish();
	}
}
