/*
 * Collects photos for a supplementary note, then submits by moving on to WorkActivity. A GridView
 * driven by PhotoAdapter shows each path in selectedPaths plus a trailing add cell. Tapping the
 * add cell builds and shows a popup that offers the camera or a multi-select picker. Both routes
 * return through onActivityResult under request codes 520 and 0, which compress each image through
 * ImageUtils, append the result to selectedPaths, and refresh the grid and count label.
 * selectedPaths and the pending camera file path are saved in onSaveInstanceState and restored in
 * onCreate after initViews has built the adapter.
 */
package com.ralvitec.evaluation.desk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class IntroActivity extends Activity {
	ImageView backButton;
	private TextView titleView;
	/** 上传图片的adapter */
	class PhotoAdapter extends BaseAdapter {
		public LayoutInflater inflater = LayoutInflater
				.from(IntroActivity.this);

		/**
		 * The grid has one cell more than there are paths, and that last cell is the add button.
		 * For example, two paths give three cells: positions 0 and 1 show images and position 2 is
		 * the add cell.
		 */
		@Override
		public int getCount() {
			Log.d("photo_debug", "集合的个数=" + selectedPaths.size());
			return selectedPaths.size() + 1;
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
			ViewHolder holder;
			// A recycled cell carries its ViewHolder as its tag, so the three child lookups only
			// happen when a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.child_iv);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.child_delete);
				holder.playIcon = (ImageView) convertView
						.findViewById(R.id.iv_play);
				holder.imageView.setScaleType(ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			{
				// 最后一格为添加图片按钮
				if (position == selectedPaths.size()) {
					holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.icon_addpic));
					holder.deleteButton.setVisibility(View.GONE);
					// The order of the two calls matters: the click first builds a fresh popup
					// through showPhotoDialog, then shows it at the bottom of ll_root.
					holder.imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showPhotoDialog();
							popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					});
					// With four paths the add cell sits at position 4 and its image is hidden, so
					// no add tap is offered at that count.
					if (position == 4) {
						holder.imageView.setVisibility(View.GONE);
					}
				} else {
					// The listeners below capture this position, so each cell's tap and delete act
					// on the index the cell was bound with.
					final String imagePath = selectedPaths.get(position);
					holder.playIcon.setVisibility(View.GONE);
					holder.imageView.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + imagePath, holder.imageView, ImageOptions.round20Options);
					holder.imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The path is read again at tap time, and an empty one is ignored
							// instead of opening ShowPictureActivity with it under the "path"
							// extra.
							String path = selectedPaths.get(position);

							if (TextUtils.isEmpty(path)) {
								return;
							}
							Intent intent = new Intent(v.getContext(),
									ShowPictureActivity.class);
							intent.putExtra("path", path);
							startActivity(intent);

						}
					});
					holder.deleteButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// Removing an entry shifts later paths down one index. The count
								// update, refresh and adapter reset that follow rebind every cell
								// to its new position.
								selectedPaths.remove(position);
								countView.setText(selectedPaths.size() + "");
							} catch (Exception e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
							photoGrid.setAdapter(PhotoAdapter.this);
						}
					});
				}
			}

			return convertView;
		}

	}

	/**
	 * Holds the image, delete button and play icon of one grid cell, stored as that cell view's
	 * tag.
	 */
	public class ViewHolder {
		public ImageView imageView;
		public Button deleteButton;
		public ImageView playIcon;
	}

	/** 中部相册 */
	private GridView photoGrid;
	/** 存放已选、预览图片 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	/** 数量 */
	private TextView countView;
	/** 适配器 预览、适配器 展示 */
	private PhotoAdapter adapter;
	/**
	 * Holds the last list the picker returned under intent_selected_picture. Its entries are
	 * uncompressed source paths, and only their compressed copies reach selectedPaths.
	 */
	private ArrayList<String> selectedPictures = new ArrayList<String>();
	/**
	 * popWindow选择操作
	 */
	private PopupWindow  popupWindow;

	/**
	 * Builds a new full-screen, focusable popup on every call and stores it in popupWindow. It
	 * does not show the popup; the add cell's click does that right after.
	 */
	private void showPhotoDialog() {
		View rootView = getLayoutInflater().inflate(R.layout.alert_dialog,
				null, false);
		// 选择 相册上传 还是 拍照上传
		TextView left = (TextView) rootView.findViewById(R.id.btn_take_photo);
		TextView right = (TextView) rootView.findViewById(R.id.btn_choose_photo);
		TextView video = (TextView) rootView.findViewById(R.id.tv_video);
		TextView cancel = (TextView) rootView.findViewById(R.id.btn_cancel);
		video.setVisibility(View.GONE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Without camera permission this tap only requests it (request code 1) and
					// launches nothing. With permission, the camera writes to the file from
					// createImageUri and reports back under request code 520.
					if (ContextCompat.checkSelfPermission(IntroActivity.this, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(
								IntroActivity.this,new String[]{Manifest.permission.CAMERA},
								1);
					}else {
						Uri imageUri = createImageUri();
						if (imageUri == null) {
							Toast.makeText(IntroActivity.this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(takeIntent, 520);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openPicker();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The picker is started before the popup closes. Both close handlers also set the
				// window alpha back to 1 if it differs.
				if(popupWindow!=null)
					popupWindow.dismiss();

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1f) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null)
					popupWindow.dismiss();

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1f) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});

		//popupWindow模式
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		// A touch that reaches the popup's root view dismisses the popup and nulls popupWindow,
		// and the other handlers' null checks depend on that. Returning false leaves the event
		// unconsumed.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * 多选
	 */
	private void openPicker() {
		Intent intent = new Intent();
		intent.setClass(IntroActivity.this,
				SuggestionSelectPictureActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putStringArrayList("allSelectedPicture",
				selectedPaths);
		intent.putExtras(mBundle);
		// The picker receives the current paths as allSelectedPicture and is started under request
		// code 0 only while fewer than four paths are held.
		if (selectedPaths.size() < 4) {
			startActivityForResult(intent, 0);
		}

	}
	/**
	 * Binds the title, back, grid, count and submit views and creates the adapter. Anything that
	 * uses adapter or countView must run after this, and onCreate calls it before restoring state.
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("补充说明");
		backButton = (ImageView) findViewById(R.id.llBack);
		photoGrid = (GridView) findViewById(R.id.gv_uploadphoto_image);
		/** 数量 */
		countView = (TextView) findViewById(R.id.tv_number);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();

			}
		});
		adapter = new PhotoAdapter();
		photoGrid.setAdapter(adapter);
		RelativeLayout rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
		rl_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(IntroActivity.this,"提交成功",Toast.LENGTH_SHORT).show();

				// Submitting only shows a toast, opens WorkActivity with currIndex 5 and finishes
				// this screen; selectedPaths is not passed along.
				Intent intent = new Intent( IntroActivity.this, WorkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt( "currIndex", 5 );
				intent.putExtras( bundle );
				startActivity(intent);
				finish();

			}
		});
	}
	/** 图片拍照启动后保存的路径（用于后期保存） */
	private String mImageToTakePath;
	/**
	 * 拍照之后图片的Uri
	 */
	protected Uri createImageUri() {
		// The target folder is Night under the public Pictures directory, created on demand. The
		// file name is IMG_, then the current time as yyyyMMdd_HHmmss, then .jpg.
		Uri imageFileUri = null;

		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");

		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				Log.d("MyCameraApp", "failed to create directory");

				// Returns null when the Pictures/Night folder cannot be made, and mImageToTakePath
				// is cleared.
				mImageToTakePath = null;
				return imageFileUri;
			}
		}

		String fileName = "IMG_";
		String storageDir=fileName+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File imageFile = new File(mediaStorageDir.getPath() + File.separator+storageDir+".jpg");
		// Storing the absolute path is what lets the 520 branch of onActivityResult find the
		// captured image, because that branch never reads the returned intent.
		mImageToTakePath = imageFile.getAbsolutePath();
		imageFileUri = Uri.fromFile(imageFile);
		return imageFileUri;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 520:
				if (resultCode == RESULT_OK) {
					// The camera branch relies on mImageToTakePath alone. compressImage with 240
					// by 240 bounds may return null; in that case nothing is added, but the grid
					// and count are still refreshed.
					if (mImageToTakePath != null) {
						String f = ImageUtils.compressImage(this, mImageToTakePath, 240, 240, false);

						if (f != null) selectedPaths.add(f);
						adapter.notifyDataSetChanged();
						photoGrid.setAdapter(adapter);
						countView.setText(selectedPaths.size() + "");

						if(popupWindow!=null) {
							popupWindow.dismiss();
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							if (lp.alpha != 1f) {
								lp.alpha = 1f;
								getWindow().setAttributes(lp);
							}
						}
					}
				}
				break;
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					selectedPictures = (ArrayList<String>) data
							.getSerializableExtra("intent_selected_picture");
					// Each picked image is compressed and added only if its compressed path is
					// new, so picking the same image again adds nothing. The popup closes on the
					// first addition.
					for (String s : selectedPictures) {
						String f = ImageUtils.compressImage(this, s, 240, 240, false);

						if (f != null && !selectedPaths.contains(f)) {
							selectedPaths.add(f);
							adapter.notifyDataSetChanged();
							photoGrid.setAdapter(adapter);
							if(popupWindow!=null) {
								popupWindow.dismiss();
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								if (lp.alpha != 1f) {
									lp.alpha = 1f;
									getWindow().setAttributes(lp);
								}
							}
						}
					}

					// The count label is updated once after the loop, even when nothing was added.
					countView.setText(selectedPaths.size() + "");
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private View rootView;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path and the current list across recreation, which can happen
		// while the camera app is in front.
		outState.putString("mImageToTakePath", mImageToTakePath);
		outState.putStringArrayList("selectedPaths", selectedPaths);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.activity_intro, null);
		setContentView(rootView);
		initViews();
		// Restoring after initViews means the adapter already exists. The adapter reads
		// selectedPaths from this activity on each call, so replacing the list and notifying is
		// enough.
		if (savedInstanceState != null) {
			mImageToTakePath = savedInstanceState.getString("mImageToTakePath");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPaths");
			if (saved != null) {
				selectedPaths = saved;
			}
			countView.setText("" + selectedPaths.size());
			adapter.notifyDataSetChanged();
		}
	}


}
