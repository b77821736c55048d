/*
 * Builds a monthly report screen with four labelled sections, a photo grid filled from the camera
 * or a picture picker, and a submit button that returns to WorkActivity. Chosen or captured images
 * are compressed through ImageUtils, and the resulting paths are appended to selectedPictures.
 * PhotoAdapter renders that list with one extra add tile at the end. Tapping the tile builds a
 * fresh popup through showPhotoPopup and shows it; the popup either starts the camera with a file
 * Uri from createImageUri or opens SuggestionSelectPictureActivity, and onActivityResult folds
 * both results back into the list. currentPhotoPath and selectedPictures are saved and restored
 * when the activity is recreated.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.image.ImageOptions;
import com.ralvitec.evaluation.desk.image.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MonthActivity extends Activity implements OnClickListener {

	RelativeLayout weekFinishedLayout;
	RelativeLayout weekSummaryLayout;
	RelativeLayout nextWeekPlanLayout;
	RelativeLayout helpLayout;
	TextView finishedWorkText;
	TextView weekSummaryText;
	TextView nextWeekPlanText;
	TextView helpText;
	TextView titleText;

	ImageView backImageView;

	private GridView photoGrid;
	private PhotoAdapter photoAdapter;
	private PopupWindow popupWindow;
	private TextView numberText;
	/**
	 * Paths of the compressed images shown in the grid, in display order; PhotoAdapter indexes
	 * into it by position, and it is also handed to the picker under allSelectedPicture.
	 */
	private ArrayList<String> selectedPictures = new ArrayList<String>();
	/**
	 * Absolute path of the file the camera was told to write to; set by createImageUri, read when
	 * the 520 result arrives, and null when no target file could be prepared.
	 */
	private String currentPhotoPath = null;
	/**
	 * Raw paths from the most recent picker result, before compression.
	 */
	private ArrayList<String> selectedPictureList = new ArrayList<String>();

	/**
	 * Must run after setContentView, because every lookup here goes against the inflated layout.
	 */
	private void initViews() {

		weekFinishedLayout = (RelativeLayout) findViewById(R.id.rl_weekFinishedWork);
		weekSummaryLayout = (RelativeLayout) findViewById(R.id.rl_weekZongJieWork);
		nextWeekPlanLayout = (RelativeLayout) findViewById(R.id.rl_nextWeekPlan);
		helpLayout = (RelativeLayout) findViewById(R.id.rl_help);

		// The four section rows include the same child id, so each label is looked up inside its
		// own row rather than across the whole window.
		finishedWorkText = (TextView) weekFinishedLayout
				.findViewById(R.id.tv_leaveReason);
		weekSummaryText = (TextView) weekSummaryLayout
				.findViewById(R.id.tv_leaveReason);
		nextWeekPlanText = (TextView) nextWeekPlanLayout
				.findViewById(R.id.tv_leaveReason);
		helpText = (TextView) helpLayout.findViewById(R.id.tv_leaveReason);

		photoGrid = (GridView) findViewById(R.id.gv_uploadphoto_image);
		numberText = (TextView) findViewById(R.id.tv_number);

		finishedWorkText.setText("本月完成工作");
		weekSummaryText.setText("本月工作总结");
		nextWeekPlanText.setText("下月工作计划");
		helpText.setText("需协调与帮助");

		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("月报");

		// The adapter is attached before any pictures exist, so the grid starts with only the add
		// tile.
		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);

		backImageView = (ImageView) findViewById(R.id.llBack);
		backImageView.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_submit))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Submitting shows a toast, opens WorkActivity with currIndex 5 in its
						// extras and finishes this screen; nothing in this listener reads the
						// section texts or the pictures.
						Toast.makeText(MonthActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MonthActivity.this,
								WorkActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("currIndex", 5);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Builds a new popup on every call and stores it in popupWindow, replacing any earlier one;
	 * showing it is left to the caller.
	 */
	private void showPhotoPopup() {
		View view = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);
		TextView take_photo = (TextView) view
				.findViewById(R.id.btn_take_photo);
		TextView choose_photo = (TextView) view
				.findViewById(R.id.btn_choose_photo);
		TextView video = (TextView) view.findViewById(R.id.tv_video);
		TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
		// The video option of the shared dialog layout is hidden on this screen.
		video.setVisibility(View.GONE);
		take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A result other than 0 (not granted) only requests the permission with
					// request code 1; the capture is not started in that branch.
					if (ContextCompat.checkSelfPermission(
							MonthActivity.this, "android.permission.CAMERA") != 0) {
						android.support.v4.app.ActivityCompat.requestPermissions(MonthActivity.this, new String[]{
								"android.permission.CAMERA"}, 1);
					} else {
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// createImageUri has to run before launch because it sets
						// currentPhotoPath, which the 520 result handler reads to find the
						// captured file.
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								createImageUri());
						startActivityForResult(takePictureIntent, 520);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		choose_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openPictureSelector();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The popup is dismissed whether or not the picker opened, and the window opacity
				// is put back to 1 if it differs.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				if (params.alpha != 1) {
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				if (params.alpha != 1) {
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			}
		});
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Touches on the popup content that reach this listener dismiss the popup and null the
		// field; returning false leaves the event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Opens the picker with the current selection only while fewer than four pictures are held; at
	 * four or more, nothing is launched. Its result comes back under request code 0.
	 */
	private void openPictureSelector() {
		Intent intent = new Intent();
		intent.setClass(MonthActivity.this,
				SuggestionSelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", selectedPictures);
		intent.putExtras(bundle);
		if (selectedPictures.size() < 4) {
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Returns a file Uri for a new JPEG named IMG_ plus a yyyyMMdd_HHmmss timestamp, in a Night
	 * folder under the public Pictures directory, and creates that folder if needed. If the folder
	 * cannot be created, currentPhotoPath is cleared and null is returned.
	 */
	protected Uri createImageUri() {
		Uri imageUri = null;
		File storageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		if (!storageDir.exists()) {
			if (!storageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				currentPhotoPath = null;
				return imageUri;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File image = new File(storageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		currentPhotoPath = image.getAbsolutePath();
		imageUri = Uri.fromFile(image);
		return imageUri;
	}

	/**
	 * Caches the three child views of one grid cell, so a recycled cell skips repeated
	 * findViewById lookups.
	 */
	public class PhotoViewHolder {
		public ImageView imageView;
		public Button deleteButton;
		public ImageView playImageView;

	}

	/**
	 * Shows each selected picture, followed by a trailing add tile.
	 */
	class PhotoAdapter extends BaseAdapter {

		public LayoutInflater inflater = LayoutInflater
				.from(MonthActivity.this);

		@Override
		public int getCount() {
			Log.d("zhangsan", "集合的个数=" + selectedPictures.size());
			// One extra cell for the add tile: with 2 pictures the count is 3, positions 0 and 1
			// show images, and position 2 is the add tile.
			return selectedPictures.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final PhotoViewHolder holder;
			View view = null;
			// A cell is inflated only when no recycled view is offered; otherwise the holder kept
			// in the tag is reused. Every visibility and listener below must therefore be set
			// again for the new position.
			if (convertView == null) {
				holder = new PhotoViewHolder();
				view = inflater.inflate(R.layout.ac_suggestion_pic, null);
				holder.imageView = (ImageView) view
						.findViewById(R.id.child_iv);
				holder.deleteButton = (Button) view
						.findViewById(R.id.child_delete);
				holder.playImageView = (ImageView) view
						.findViewById(R.id.iv_play);
				holder.imageView.setScaleType(ScaleType.CENTER_CROP);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PhotoViewHolder) view.getTag();
			}
			// The position equal to the list size is the add tile: it shows the add icon, hides
			// the delete button and, when tapped, opens the photo popup at the bottom of ll_root.
			if (position == selectedPictures.size()) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_addpic);
				holder.imageView.setImageBitmap(bitmap);
				holder.deleteButton.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPhotoPopup();
						popupWindow.showAtLocation((View) findViewById(R.id.ll_root),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				// the add button is hidden once four pictures are present
				if (position == 4) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				String path = selectedPictures.get(position);
				holder.playImageView.setVisibility(View.GONE);
				// Visibility is reset here because a recycled view may come from an add tile that
				// was hidden.
				holder.imageView.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				// Loads the local file through the image loader, using the shared rounded options.
				ImageLoader.getInstance().displayImage("file://" + path,
						holder.imageView, ImageOptions.round20Options);
				holder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The path is read again from the list at click time, using the position
						// captured when the cell was bound.
						String path = selectedPictures.get(position);
						if (!TextUtils.isEmpty(path)) {
							Intent intent = new Intent(view.getContext(),
									ShowPictureActivity.class);
							intent.putExtra("path", path);
							startActivity(intent);
						}
					}
				});
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Removes the item at the position bound to this cell, then refreshes
							// the count label; setting the adapter again makes the grid rebind its
							// cells with their new positions.
							selectedPictures.remove(position);
							numberText.setText(selectedPictures.size() + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						photoAdapter.notifyDataSetChanged();
						photoGrid.setAdapter(photoAdapter);
					}
				});
			}
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from the picker and 520 from the camera; any other code only
		// reaches the superclass call.
		switch (requestCode) {
			case 0: {
				if (resultCode == Activity.RESULT_OK) {
					// Each returned path is compressed with 240, 240 and false; a null result is
					// skipped, and a compressed path already in the list is not added again.
					selectedPictureList = (ArrayList<String>) data
							.getSerializableExtra("intent_selected_picture");
					for (String mPath : selectedPictureList) {
						String dstPath = ImageUtils.compressImage(MonthActivity.this, mPath, 240, 240, false);
						if (dstPath != null && !selectedPictures.contains(dstPath)) {
							selectedPictures.add(dstPath);
							photoAdapter.notifyDataSetChanged();
							photoGrid.setAdapter(photoAdapter);
							if (popupWindow != null) {
								popupWindow.dismiss();
								WindowManager.LayoutParams params = getWindow()
										.getAttributes();
								if (params.alpha != 1) {
									params.alpha = 1f;
									getWindow().setAttributes(params);
								}
							}
						}
					}
					// The count label is updated even when no new path was added.
					numberText.setText(selectedPictures.size() + "");
				}
				break;
			}
			case 520: {
				// currentPhotoPath is null when the target folder could not be created, and in
				// that case the result is ignored.
				if (resultCode == Activity.RESULT_OK && currentPhotoPath != null) {
					String dstPath = ImageUtils.compressImage(MonthActivity.this, currentPhotoPath, 240, 240, false);
					// A failed compression adds nothing, but the grid and the count are still
					// refreshed.
					if (dstPath != null) selectedPictures.add(dstPath);
					photoAdapter.notifyDataSetChanged();
					photoGrid.setAdapter(photoAdapter);
					numberText.setText(selectedPictures.size() + "");
					if (popupWindow != null) {
						popupWindow.dismiss();
						WindowManager.LayoutParams params = getWindow()
								.getAttributes();
						if (params.alpha != 1) {
							params.alpha = 1f;
							getWindow().setAttributes(params);
						}
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.llBack) {
			finish();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are saved so that a capture which outlives this activity instance can still
		// be matched to its file, and the grid can be rebuilt.
		outState.putString("currentPhotoPath", currentPhotoPath);
		outState.putStringArrayList("selectedPictures", selectedPictures);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		initViews();
		// Restoring runs after initViews so that numberText and photoAdapter already exist; the
		// adapter reads the outer field, so replacing the list is enough for it to see the
		// restored paths.
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPictures");
			if (saved != null) {
				selectedPictures = saved;
			}
			numberText.setText("" + selectedPictures.size());
			photoAdapter.notifyDataSetChanged();
		}
	}
}
