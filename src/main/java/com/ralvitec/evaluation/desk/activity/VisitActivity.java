/*
 * An Android screen for recording a customer visit, with free-text fields, a single-choice dialog
 * for the visit method and a grid of photo attachments. Photos come either from the camera
 * (request code 520) or from a picker activity (request code 0); both result paths compress the
 * image and append the path to photoPaths, which PhotoAdapter reads on every redraw.
 * createImageUri must run before the camera is launched, because it sets currentPhotoPath, which
 * the camera result handler later reads. photoPaths and currentPhotoPath are saved in
 * onSaveInstanceState and restored in onCreate. selectIndex is shared between ChoiceAdapter, which
 * draws the radio marks, and the dialog listeners that update and read it.
 */
package com.ralvitec.evaluation.desk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

public class VisitActivity extends Activity implements View.OnClickListener {
	ImageView backButton;
	TextView titleView;
	EditText remarkEdit;
	EditText leaveEdit,reasonEdit,visitEdit;
	private GridView photoGrid;
	private TextView photoCountText;
	/**
	 * Compressed image paths in display order; the grid shows one tile per entry plus a trailing
	 * add tile.
	 */
	private ArrayList<String> photoPaths = new ArrayList<>();
	/**
	 * Raw paths returned by the picker, replaced wholesale on every picker result.
	 */
	private ArrayList<String> pickedPhotos = new ArrayList<>();
	/**
	 * Set by createImageUri just before the camera starts and read back when result 520 arrives;
	 * it is saved so the path survives if the activity is recreated while the camera app is in
	 * front.
	 */
	private String currentPhotoPath = null;
	private PopupWindow popupWindow;
	String className;
	private PhotoAdapter photoAdapter;
	RelativeLayout mainIssueLayout;
	private ArrayList<String> visitTypes=new ArrayList<>();
	LinearLayout visitTypeLayout;//跟进方式
	/**
	 * Index into the visit-type list of the checked option. It starts at 0, which matches the
	 * initially checked item passed to setSingleChoiceItems.
	 */
	int selectIndex;
	TextView visitTypeText;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPhotoPath", currentPhotoPath);
		outState.putStringArrayList("photoPaths", photoPaths);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);
		className = getClass().getSimpleName();
		titleView = (TextView) this.findViewById(R.id.tvTitle);
		photoGrid = (GridView) this.findViewById(R.id.gv_uploadphoto_image);
		photoCountText = (TextView) this.findViewById(R.id.tv_number);
		visitTypes.add("电话联系");
		visitTypes.add("网络营销");
		visitTypes.add("拜访客户");
		titleView.setText("拜访记录");
		initViews();
		// Restoring runs after initViews, so photoAdapter already exists when it is notified; the
		// adapter reads the photoPaths field on each call, so replacing the list here is enough
		// for it to show the restored photos.
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("photoPaths");
			if (saved != null) {
				photoPaths = saved;
			}
			photoCountText.setText("" + photoPaths.size());
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.llBack);
		backButton.setOnClickListener(this);

		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);
		leaveEdit = (EditText) findViewById(R.id.et_leave);
		visitTypeLayout = (LinearLayout) findViewById(R.id.layout_visit_type);
		visitTypeText = (TextView) visitTypeLayout.findViewById(R.id.tv_qingjia_select);
		TextView visit= (TextView) visitTypeLayout.findViewById(R.id.tv_qingjia);
		visit.setText("拜访方式");
		visitTypeLayout.setOnClickListener(this);
		mainIssueLayout = (RelativeLayout) findViewById(R.id.layout_main_issue);
		reasonEdit = (EditText)mainIssueLayout.findViewById(R.id.et_leaveReason);

		visitEdit = (EditText) findViewById(R.id.et_visit);
		RelativeLayout remarkLayout = (RelativeLayout) this.findViewById(R.id.layout_beizhu);
		remarkEdit = (EditText) remarkLayout.findViewById(R.id.et_beizhu);
		RelativeLayout submit = (RelativeLayout) findViewById(R.id.rl_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(VisitActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Cell count is photoPaths.size() + 1, and the last position is the add tile. For example,
	 * with 2 photos there are 3 cells: positions 0 and 1 show photos and position 2 shows the add
	 * button.
	 */
	class PhotoAdapter extends BaseAdapter {

		public LayoutInflater inflater = LayoutInflater.from(VisitActivity.this);

		@Override
		public int getCount() {
			Log.d("marlowe", "集合的个数=" + photoPaths.size());
			return photoPaths.size() + 1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoHolder holder = null;
			// View-holder pattern: child views are looked up once per inflated cell and cached in
			// its tag, so recycled cells skip findViewById.
			if (convertView == null) {
				holder = new PhotoHolder();
				convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
				holder.image = (ImageView) convertView.findViewById(R.id.child_iv);
				holder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
				holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (PhotoHolder) convertView.getTag();
			}
			// Trailing add tile: shows the add icon, hides delete, and opens the source-choice
			// popup anchored at the bottom of the root layout.
			if (position == photoPaths.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic));

				holder.deleteButton.setVisibility(View.GONE);
				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initPopupWindow();
						popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				// With four photos the add tile sits at position 4 and its image is hidden, so the
				// grid offers no way to add a fifth.
				if (position == 4) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				String imagePath = photoPaths.get(position);
				holder.playIcon.setVisibility(View.GONE);
				// Recycled cells may have been the hidden add tile, so visibility is set
				// explicitly here.
				holder.image.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + imagePath, holder.image, ImageOptions.round20Options);

				holder.image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The path is read again at click time, and an empty path opens nothing.
						String path = photoPaths.get(position);
						if (TextUtils.isEmpty(path)) {
						} else {
							Intent intent = new Intent(v.getContext(), ShowPictureActivity.class);
							intent.putExtra("path", path);
							VisitActivity.this.startActivity(intent);
						}
					}
				});

				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Removes by the position captured when the cell was bound. Any
							// exception from the removal is only printed, and the grid is
							// refreshed anyway.
							photoPaths.remove(position);
							photoCountText.setText(photoPaths.size() + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Rebinding every visible cell gives each click listener its new position
						// after the list shifts.
						VisitActivity.this.photoAdapter.notifyDataSetChanged();
						photoGrid.setAdapter(VisitActivity.this.photoAdapter);
					}
				});
			}
			return convertView;
		}

	}

	public class PhotoHolder {
		public ImageView image, playIcon;
		public Button deleteButton;
	}

	/**
	 * Builds a new full-screen popup on every tap of the add tile, offering take photo, choose
	 * photo and cancel; the video option is hidden.
	 */
	private void initPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);
		TextView btn_take_photo = (TextView) view.findViewById(R.id.btn_take_photo);
		TextView btn_choose_photo = (TextView) view.findViewById(R.id.btn_choose_photo);
		TextView btn_tv_video = (TextView) view.findViewById(R.id.tv_video);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_tv_video.setVisibility(View.GONE);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Without camera permission, this tap only requests it (request code 1) and
					// does not start the capture.
					if (android.support.v4.content.ContextCompat.checkSelfPermission(VisitActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(VisitActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
					} else {
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// createImageUri also records currentPhotoPath, which the result handler
						// for 520 compresses.
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
						startActivityForResult(takePictureIntent, 520);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(VisitActivity.this, "无法打开相机", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openAlbum();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The popup is closed and the window alpha is reset to fully opaque whether or not
				// the picker was opened.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1f) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1f) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); // 设置layout大小
		// Translucent black backdrop behind the options, with an alpha byte of 0xB0.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置背景图片
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		// 设置弹出窗体动画效果
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Touches that reach the root layout outside the option buttons dismiss the popup and
		// clear the field. Returning false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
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
	 * Passes the current photo list so the picker knows what is already attached. With four or
	 * more photos, nothing is launched.
	 */
	private void openAlbum() {
		Intent intent = new Intent();
		// 跳转到相册界面
		intent.setClass(this, SuggestionSelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", photoPaths);
		intent.putExtras(bundle);
		if (photoPaths.size() < 4) {
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Target file is Pictures/Night/IMG_<yyyyMMdd_HHmmss>.jpg, so two shots in the same second get
	 * the same name. If the directory is missing and cannot be created, the method clears
	 * currentPhotoPath and returns null.
	 */
	protected Uri createImageUri() {
		File albumF = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		if (!albumF.exists() && !albumF.mkdirs()) {
			Log.d("MyCameraApp", "failed to create directory");
			currentPhotoPath = null;
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File imageF = new File(albumF.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		String imageFileName = imageF.getAbsolutePath();
		currentPhotoPath = imageFileName;
		return Uri.fromFile(imageF);
	}

	/**
	 * Draws each option with a radio drawable chosen by comparing its position to the outer
	 * selectIndex, rather than by the list's own checked state.
	 */
	class ChoiceAdapter extends BaseAdapter {
		ChoiceAdapter(List<String> items, Context context) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CheckedHolder holder;
			if (convertView == null) {
				holder = new CheckedHolder();
				convertView = View.inflate(context, R.layout.select_dialog_singlechoice, null);
				holder.checkedText = (CheckedTextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (CheckedHolder) convertView.getTag();
			}
			holder.checkedText.setText(items.get(position));
			// Only the row matching selectIndex gets radio_on; every other row, including recycled
			// ones, is reset to radio_off.
			if (selectIndex == position) {
				holder.checkedText.setCheckMarkDrawable(R.drawable.radio_on);
			} else {
				holder.checkedText.setCheckMarkDrawable(R.drawable.radio_off);
			}
			return convertView;
		}

		Context context;
		List<String> items;
	}

	/**
	 * Dialog taps update selectIndex and redraw the rows. Confirm writes items.get(selectIndex)
	 * into visitTypeText. Cancel changes nothing on screen, but selectIndex keeps the last tapped
	 * value, and the next dialog opens with that row marked.
	 */
	public void showChoiceDialog(final ArrayList<String> items, final int titleLayout) {
		final ChoiceAdapter adapter = new ChoiceAdapter(items, this);
		View customView = this.getLayoutInflater().inflate(R.layout.select_dialog_singlechoice, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		View view = getLayoutInflater().inflate(titleLayout, null);
		alert.setCustomTitle(view);
		alert.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectIndex = which;
				adapter.notifyDataSetChanged();

			}
		}).setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("kestrel", "which==" + which);
				Log.d("kestrel", "selectIndex==" + selectIndex);
				Log.d("kestrel", "items的长度==" + items.size());
				visitTypeText.setText(items.get(selectIndex));

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad = alert.create();
		ad.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0: {

			if (resultCode == RESULT_OK) {
				// Each picked path is compressed with compressImage(this, path, 240, 240, false).
				// A null result, or a compressed path already in the list, is skipped, so the same
				// photo is not added twice.
				pickedPhotos = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
				for (String path : pickedPhotos) {
					String compressedPath = ImageUtils.compressImage(this, path, 240, 240, false);
					if (compressedPath != null && !photoPaths.contains(compressedPath)) {
						photoPaths.add(compressedPath);
						photoAdapter.notifyDataSetChanged();
						photoGrid.setAdapter(photoAdapter);
						// The popup is dismissed only once at least one new photo has been added.
						if (popupWindow != null) {
							popupWindow.dismiss();
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							if (lp.alpha != 1f) {
								lp.alpha = 1f;
								getWindow().setAttributes(lp);
							}
						}
					}
				}
				// The counter is updated once after the loop, even if nothing was added.
				photoCountText.setText(photoPaths.size() + "");
			}
			break;
		}
		case 520: {
			if (resultCode == RESULT_OK) {
				// A null path means createImageUri could not prepare the file, so the camera
				// result is ignored.
				if (currentPhotoPath != null) {
						String compressedPath = ImageUtils.compressImage(this, currentPhotoPath, 240, 240, false);
						// If compression fails, nothing is added, but the grid and counter are
						// still refreshed.
						if (compressedPath != null) photoPaths.add(compressedPath);
						photoAdapter.notifyDataSetChanged();
						photoGrid.setAdapter(photoAdapter);
						photoCountText.setText(photoPaths.size() + "");
						if (popupWindow != null) {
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
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class CheckedHolder {
		CheckedTextView checkedText;
	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen, and the visit-method row opens the choice dialog over
		// the visit-type list.
		int id = v.getId();
		if (id == R.id.llBack) {
			finish();
		} else if (id == R.id.layout_visit_type) {
			showChoiceDialog(visitTypes, R.layout.custom_alert_title4);
		}
	}
}
