/*
 * Weekly report screen with four labelled text sections, a grid of attached photos and a submit
 * button. Photos come from the camera (request 520, saved to the file named in currentPhotoPath)
 * or from SuggestionSelectPictureActivity (request 0). onActivityResult compresses each photo to
 * 240x240 with ImageUtils and appends the result to allSelectedPhoto. WeekPhotoAdapter draws that
 * list plus one trailing add cell, which opens the popup built by showPhotoPopup. The list and the
 * pending camera path are saved in onSaveInstanceState and restored in onCreate, so a camera
 * result can still be matched if the activity is recreated.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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

/**
 * 填写周记
 */
public class WeekActivity extends Activity implements OnClickListener {

	ImageView llBack;
	TextView tvTitle;
	
	RelativeLayout rl_weekFinishedWork;
	RelativeLayout rl_weekZongJieWork; 
	RelativeLayout rl_nextWeekPlan;
	RelativeLayout rl_help;
	
	/**
	 * Title labels of the four sections. All four share the id tv_leaveReason, so each one must be
	 * looked up inside its own section.
	 */
	TextView tv_leaveReason;
	TextView tv_leaveReason3;
	TextView tv_leaveReason4;
	TextView tv_leaveReason5;
	
	//图片相关
	private GridView gv;
	private WeekPhotoAdapter adapter;

	/**
	 * Photo source popup. It is rebuilt on every tap of the add cell and set to null when a touch
	 * on its backdrop dismisses it, so every use checks for null first.
	 */
	private PopupWindow pop;
	/**
	 * Shows how many photos are attached; it is set from allSelectedPhoto.size() after each add,
	 * removal or restore.
	 */
	private TextView tv_number;

	/** 拍照或者被用户选择的图片的集合 */
	private ArrayList<String> allSelectedPhoto = new ArrayList<String>();
	/** 当前拍照的图片的路径，用成员变量记录一下，在回调中可以使用 */
	private String currentPhotoPath = null;
	/** 从自定义相册中选择的图片 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	
	private void initViews() {
		rl_weekFinishedWork = (RelativeLayout) findViewById(R.id.rl_weekFinishedWork);
		rl_weekZongJieWork= (RelativeLayout) findViewById(R.id.rl_weekZongJieWork);
		rl_nextWeekPlan= (RelativeLayout) findViewById(R.id.rl_nextWeekPlan);
		rl_help= (RelativeLayout) findViewById(R.id.rl_help);
		
		// The lookup is scoped to the section, because a findViewById on the activity would return
		// the same first tv_leaveReason for all four.
		tv_leaveReason= (TextView) rl_weekFinishedWork.findViewById(R.id.tv_leaveReason);
		tv_leaveReason3= (TextView) rl_weekZongJieWork.findViewById(R.id.tv_leaveReason);
		tv_leaveReason4= (TextView) rl_nextWeekPlan.findViewById(R.id.tv_leaveReason);
		tv_leaveReason5= (TextView) rl_help.findViewById(R.id.tv_leaveReason);
		
		
		gv = (GridView) findViewById(R.id.gv_uploadphoto_image);
		tv_number = (TextView) findViewById(R.id.tv_number);
		
		tv_leaveReason.setText("本周完成工作");
		tv_leaveReason3.setText("本周工作总结");
		tv_leaveReason4.setText("下周工作计划");
		tv_leaveReason5.setText("需协调与帮助");
		
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("周报");
		// The adapter is an inner class that reads the allSelectedPhoto field on each call, so it
		// also sees a list that replaces this one later, as onCreate does.
		adapter = new WeekActivity.WeekPhotoAdapter();
		gv.setAdapter(adapter);
		llBack = (ImageView) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.rl_submit);
		// Submit shows a toast, starts WorkActivity with the extra currIndex=5 and finishes this
		// screen.
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(WeekActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WeekActivity.this,WorkActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("currIndex",5);
				intent.putExtras(bd);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * 创建拍照弹出窗
	 */
	private void showPhotoPopup() {
		
		final View layout = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);
		TextView btn_take_photo = (TextView) layout.findViewById(R.id.btn_take_photo); //拍照
		TextView btn_choose_photo = (TextView) layout.findViewById(R.id.btn_choose_photo); //从图库选择
		TextView tv_video = (TextView) layout.findViewById(R.id.tv_video);	//录像
		TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);
		
		// The shared popup layout also has a video option, which this screen hides.
		tv_video.setVisibility(View.GONE);
		
		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without the camera permission it only requests the permission, with request code
				// 1, and no photo is taken on this tap.
				try {
					//判断权限是否授权
					if (ContextCompat.checkSelfPermission(WeekActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						//去授权
						ActivityCompat.requestPermissions(WeekActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
					} else {
						//已经授权, 打开相机拍照
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// createImageUri sets currentPhotoPath as a side effect, and case 520 of
						// onActivityResult reads it later. If the directory can't be made, both
						// the path and the URI are null.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
						startActivityForResult(intent, 520);
					}
					
				} catch (Exception e) {e.printStackTrace();}
				
			}
		});
		
		// The gallery option opens the picker, closes the popup and sets the window back to full
		// opacity.
		btn_choose_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					openPictureSelector();
				} catch (Exception e) {e.printStackTrace();}
				if(pop != null){
					pop.dismiss();
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1.0) {
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop != null){
					pop.dismiss();
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1.0) {
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			}
		});
		
		//创建popupwindow窗口
		pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); 
		// A translucent black backdrop fills the full-screen popup behind the option buttons.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);

		// Touches that reach the layout itself, not one of the option views, dismiss the popup.
		// Clearing pop makes the later null checks skip it. Returning false leaves the event
		// unconsumed.
		layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(pop != null && pop.isShowing()){
					pop.dismiss();
					pop = null;
				}
				return false;
			}
		});
	}
	
	/**
	 * 使用自定义相册
	 */
	private void openPictureSelector() {
		// The current list is passed to the picker. The picker only starts while fewer than four
		// photos are attached; otherwise the tap does nothing.
		Intent intent = new Intent();
		intent.setClass(WeekActivity.this, SuggestionSelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", allSelectedPhoto);
		intent.putExtras(bundle);
		if (allSelectedPhoto.size() < 4)
		{
			WeekActivity.this.startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * 用于拍照, 创建图片uri, 并把路径记录到成员变量
	 * @return return 图片uri
	 */
	protected Uri createImageUri() {
		//使用默认的SD卡目录
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); 
		File glacierDir = new File(path, "Night"); 
		// It fails only if the folder is missing and mkdirs also fails; an existing folder goes
		// straight to naming the file.
		if (!glacierDir.exists() && !glacierDir.mkdirs()) {  
			Log.d("MyCameraApp", "failed to create directory");  
			currentPhotoPath = null;
			return null;  
		}
		else
		{	
			// Files are named like IMG_yyyyMMdd_HHmmss.jpg, so two shots in the same second map to
			// the same file.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			File file = new File(glacierDir.getPath()+File.separator+"IMG_"+simpleDateFormat.format(new Date())+".jpg");
			//记录文件路劲
			currentPhotoPath = file.getAbsolutePath();
			return Uri.fromFile(file);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 0 is the picker and 520 the camera. Any other code reaches only the super call.
		switch(requestCode){
		case 0:{
			if(resultCode == RESULT_OK){
				// On RESULT_OK the picker is expected to return its list under
				// intent_selected_picture.
				selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");

				for(String name:selectedPicture){
					// Each pick is compressed to 240x240. A null result, or a compressed path
					// already in the list, is not added.
					String picture = ImageUtils.compressImage(this, name, 240, 240, false);
					if(picture != null && !allSelectedPhoto.contains(picture)){
						allSelectedPhoto.add(picture);
						adapter.notifyDataSetChanged();
						// Setting the adapter again after notifyDataSetChanged makes the grid
						// rebuild all its cells.
						gv.setAdapter(adapter);
						if(pop != null){
							pop.dismiss();

							WindowManager.LayoutParams lp = getWindow().getAttributes();
							if (lp.alpha != 1.0) {
								lp.alpha = 1.0f;
								getWindow().setAttributes(lp);
							}
						}
					}
				}

				// The count is refreshed once after the loop, even if nothing was added.
				tv_number.setText(""+allSelectedPhoto.size());
			}
		}
		break;
		case 520:
			if(resultCode == RESULT_OK)
			{
				// currentPhotoPath is null when createImageUri could not make the folder, so
				// nothing is compressed.
				if (currentPhotoPath!=null) 
				{
					//压缩图片
					String picture = ImageUtils.compressImage(this, currentPhotoPath, 240, 240, false);
					// This branch checks neither for duplicates nor for the four-photo count used
					// by the picker.
					if (picture != null) allSelectedPhoto.add(picture);
					adapter.notifyDataSetChanged();
					gv.setAdapter(adapter);
					tv_number.setText(""+allSelectedPhoto.size());
					
					if(pop != null){
						pop.dismiss();
						
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						if (lp.alpha != 1.0) {
							lp.alpha = 1.0f;
							getWindow().setAttributes(lp);
						}
					}
				}
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public class WeekPhotoHolder{
		//图片
		public  ImageView childImv;
		//删除图片
		public Button childDelete;
		/**
		 * Hidden in photo cells; the add cell leaves it as inflated.
		 */
		public ImageView vodieImv;
	}
	
	class WeekPhotoAdapter extends BaseAdapter{
		public LayoutInflater inflater ;

		WeekPhotoAdapter(){
			inflater = LayoutInflater.from(WeekActivity.this);
		}

		@Override
		public int getCount() {
			Log.d("lisi","集合的个数=" +allSelectedPhoto.size());
			// One cell more than there are photos, for the add cell. For example, 2 photos give 3
			// cells: positions 0 and 1 are photos and position 2 is the add cell.
			return allSelectedPhoto.size() +1;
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
			WeekPhotoHolder holder;
			// Recycled cells keep their holder in the tag, so the views are only looked up once
			// per inflated cell.
			if(convertView==null){
				holder = new WeekPhotoHolder();
				convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);

				holder.childImv = (ImageView) convertView.findViewById(R.id.child_iv);
				holder.childDelete = (Button) convertView.findViewById(R.id.child_delete);
				holder.vodieImv = (ImageView) convertView.findViewById(R.id.iv_play);

				holder.childImv.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置图片显示效果
				convertView.setTag(holder);
			}
			else{
				holder = (WeekPhotoHolder) convertView.getTag();
			}


			// The position just past the last photo is the add cell.
			if(position == allSelectedPhoto.size()){
				holder.childImv.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic));
				holder.childDelete.setVisibility(View.GONE);
				holder.childImv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is built fresh and then shown at the bottom centre of ll_root.
						showPhotoPopup();
						pop.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				// Position 4 means four photos are already shown, so the add image is hidden.
				if(position==4){
					holder.childImv.setVisibility(View.GONE);//隐藏imageview的框
				}
			}else{
				final String path = allSelectedPhoto.get(position);
				holder.vodieImv.setVisibility(View.GONE);
				holder.childImv.setVisibility(View.VISIBLE);
				holder.childDelete.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://"+path, holder.childImv,ImageOptions.plainOptions);
				holder.childImv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The path is read again by position when the cell is clicked, not taken
						// from the path captured when it was drawn.
						String path = allSelectedPhoto.get(position);
						if(!TextUtils.isEmpty(path)){
							Intent intent = new Intent(v.getContext(),ShowPictureActivity.class);
							intent.putExtra("path",path);
							startActivity(intent);
						}

					}
				});


				holder.childDelete.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						try {

							// Removes by index, so the photos after it shift down by one. The grid
							// is then notified and given the adapter again.
							allSelectedPhoto.remove(position);
							tv_number.setText(""+allSelectedPhoto.size());
						} catch (Exception e) {e.printStackTrace();}
						adapter.notifyDataSetChanged();
						gv.setAdapter(adapter);
					}
				});
			}
			return convertView;
		}

	}
	/**
	 * Only the back button is routed here.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llBack) {
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes to currentPhotoPath while this activity may be destroyed, so the path
		// is saved to find the photo afterwards.
		outState.putString("currentPhotoPath", currentPhotoPath);
		outState.putStringArrayList("allSelectedPhoto", allSelectedPhoto);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		// initViews runs first because the restore below uses tv_number and adapter.
		initViews();
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("allSelectedPhoto");
			if (saved != null) {
				// A missing saved list keeps the empty list made at construction.
				allSelectedPhoto = saved;
			}
			tv_number.setText("" + allSelectedPhoto.size());
			adapter.notifyDataSetChanged();
		}
	}
}
