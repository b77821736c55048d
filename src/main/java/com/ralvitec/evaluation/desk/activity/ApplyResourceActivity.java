/*
 * Runs a form for requesting items for an activity, with a grid of up to four attached pictures.
 * Pictures come from the camera (request 520) or from a picker activity (request 0). Each result
 * goes through ImageUtils.compressImage, and each non-null path is added to selectedPaths. That
 * list drives the grid adapter, which draws one tile per path plus a trailing add tile. The add
 * tile opens the popup built by showPhotoPopup. selectedPaths and the pending camera file path are
 * saved and restored across activity recreation.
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

public class ApplyResourceActivity extends Activity implements View.OnClickListener {

    private GridView gridView;
    private PictureGridAdapter pictureAdapter;

    /**
     * Ordered paths of the compressed images shown in the grid; position i in the grid is element
     * i here, and the adapter reads this field on every call, so replacing it on restore is picked
     * up without rebinding.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private PopupWindow popupWindow;
    /**
     * Set by createImageUri just before the camera starts, and read when result 520 arrives,
     * because the camera writes to that file instead of returning the image in the result Intent.
     */
    private String currentPhotoPath = null;
    /**
     * Raw paths returned by the picker; replaced wholesale on each picker result.
     */
    private ArrayList<String> pickedPictures = new ArrayList<String>();

    TextView titleView;
    ImageView backButton;
    RelativeLayout resUseLayout;
    TextView purposeView;
    /**
     * Shows selectedPaths.size(); every add or delete path rewrites it.
     */
    private TextView countView;



    /**
     * The four form rows reuse one label id, tv_leaveReason, so each label is looked up inside its
     * own row layout; a plain findViewById would return the same view each time.
     */
    private void initViews() {

        gridView = (GridView) findViewById(R.id.gv_uploadphoto_image);
        countView = (TextView) findViewById(R.id.tv_number);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("活动物品申请");

        resUseLayout = (RelativeLayout) findViewById(R.id.layout_res_use);
        purposeView = (TextView) resUseLayout.findViewById(R.id.tv_leaveReason);
        purposeView.setText("物品用途");

        RelativeLayout resNameLayout = (RelativeLayout) findViewById(R.id.layout_res_name);
        TextView resNameView = (TextView) resNameLayout.findViewById(R.id.tv_leaveReason);
        resNameView.setText("物品名称");

        RelativeLayout layoutNum = (RelativeLayout) findViewById(R.id.layout_num);
        TextView numView = (TextView) layoutNum.findViewById(R.id.tv_leaveReason);
        numView.setText("数量");

        RelativeLayout layoutDetail = (RelativeLayout) findViewById(R.id.layout_detail);
        TextView detailView = (TextView) layoutDetail.findViewById(R.id.tv_leaveReason);
        detailView.setText("领用详情");


        pictureAdapter = new PictureGridAdapter();
        gridView.setAdapter(pictureAdapter);

        backButton = (ImageView) findViewById(R.id.llBack);
        backButton.setOnClickListener(this);

        RelativeLayout submitLayout = (RelativeLayout) findViewById(R.id.rl_submit);
        // Submit reads no form fields here; it only shows a toast and closes the activity.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ApplyResourceActivity.this, "提交成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    public class PictureViewHolder {
        public ImageView imageView;
        public Button deleteButton;
        public ImageView playIcon;
    }

    /**
     * Reports selectedPaths.size() + 1 tiles. For example, with two paths, positions 0 and 1 show
     * pictures and position 2 is the add tile.
     */
    class PictureGridAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public PictureGridAdapter() {
            inflater = LayoutInflater.from(ApplyResourceActivity.this);
        }

        @Override
        public int getCount() {
            Log.d("jdoe", "集合的个数=" + selectedPaths.size());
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            PictureViewHolder viewHolder = null;
            // Views are recycled, so a reused tile may have been either a picture tile or the add
            // tile; each branch below must reset what it depends on.
            if (convertView == null) {
                viewHolder = new PictureViewHolder();
                convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.child_iv);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PictureViewHolder) convertView.getTag();
            }
            //  加号
            if (position == selectedPaths.size()) {
                viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic));
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击加号
                        showPhotoPopup();
                        // showPhotoPopup must run first, because it creates the popupWindow that
                        // is shown here.
                        popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
                // With four pictures the add tile lands at position 4 and is hidden, matching
                // openPictureChooser, which only launches while fewer than four are selected.
                if (position == 4) {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
            } else {
                String path = selectedPaths.get(position);

                // These visibility resets undo what the add-tile branch or an earlier binding may
                // have left on a recycled view.
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(("file://" + path), viewHolder.imageView, ImageOptions.round20Options);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //展示大图
                        String path = selectedPaths.get(position);
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent(view.getContext(), ShowPictureActivity.class);
                            intent.putExtra("path", path);
                            startActivity(intent);
                        }
                    }
                });

                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Removes by the position captured when this tile was bound. If the
                            // list has changed since then, the exception is printed, the list is
                            // left as it was, and the refresh below still runs.
                            selectedPaths.remove(position);
                            countView.setText("" + selectedPaths.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        pictureAdapter.notifyDataSetChanged();
                        // Setting the adapter again makes the grid rebuild every tile, so no row
                        // keeps listeners bound to stale positions.
                        gridView.setAdapter(pictureAdapter);
                    }
                });

            }
            return convertView;
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.llBack) {
            finish();
        }
    }

    /**
     * Builds a fresh popup on each call and stores it in popupWindow, replacing any earlier one;
     * the video option is always hidden here.
     */
    private void showPhotoPopup() {

        View popView = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);
        TextView takePhotoButton = (TextView) popView.findViewById(R.id.btn_take_photo);
        TextView choosePhotoButton = (TextView) popView.findViewById(R.id.btn_choose_photo);
        TextView video = (TextView) popView.findViewById(R.id.tv_video);
        TextView btnCancel = (TextView) popView.findViewById(R.id.btn_cancel);
        video.setVisibility(View.GONE);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without the camera permission this only requests it with code 1 and returns.
                    // This class has no permission-result handler, so the camera starts only on a
                    // later tap once permission is granted.
                    if ( ContextCompat.checkSelfPermission(ApplyResourceActivity.this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED ){

                        //申请CAMERA权限，这里预先写好了请求码，就是1
                        ActivityCompat.requestPermissions(ApplyResourceActivity.this,new String[]{Manifest.permission.CAMERA},1);
                    }else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // createImageUri also records currentPhotoPath, which request 520 reads
                        // back; if the directory cannot be made, the extra is null and
                        // currentPhotoPath is null too.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
                        startActivityForResult(intent, 520);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        choosePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openPictureChooser();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The popup is dismissed whether or not the picker actually launched, since
                // openPictureChooser does nothing once four pictures are selected.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Puts the window's dim level back to fully opaque if anything had lowered it.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if (params.alpha != 1.0) {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if (params.alpha != 1.0) {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }
        });

        // Full-screen and focusable, so the popup receives all touches and the back key; the
        // 0xB0000000 background is a translucent black layer over the form.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable trans = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(trans);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Any touch on the popup's root dismisses it and clears the field. Returning false lets
        // the view's normal touch handling go on.
        popView.setOnTouchListener(new View.OnTouchListener() {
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

    private void openPictureChooser() {
        Intent intent = new Intent();
        intent.setClass(ApplyResourceActivity.this, SuggestionSelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", selectedPaths);
        intent.putExtras(bundle);
        // Passes the current selection under "allSelectedPicture" and launches only below four
        // pictures; otherwise the tap has no effect.
        if (4 > selectedPaths.size())
            startActivityForResult(intent, 0);
    }

    /**
     * Returns a file Uri for a new timestamped JPEG under the public Pictures/Night directory and
     * records its path in currentPhotoPath. Returns null, clearing currentPhotoPath, if
     * the directory cannot be created.
     */
    protected Uri createImageUri() {
        Uri imageUri = null;
        File pictureFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Night");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                currentPhotoPath = null;
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        pictureFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
        // Kept as a field because onActivityResult needs this path after the camera returns, and
        // onSaveInstanceState keeps it if the activity is recreated meanwhile.
        currentPhotoPath = pictureFile.getAbsolutePath();
        imageUri = Uri.fromFile(pictureFile);
        return imageUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 0 is the picker and 520 is the camera; the permission request code 1 never reaches this
        // method.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The picker returns its selection as a serializable list under
                    // "intent_selected_picture".
                    pickedPictures = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");

                    for (String path : pickedPictures) {
                        String resultPath = ImageUtils.compressImage(ApplyResourceActivity.this, path, 240, 240, false);
                        if (resultPath != null && !selectedPaths.contains(resultPath)) {    //不存在路径才添加，避免重复添加
                            selectedPaths.add(resultPath);
                            // The grid is refreshed after each newly added path, and the popup is
                            // closed on the first one.
                            pictureAdapter.notifyDataSetChanged();
                            gridView.setAdapter(pictureAdapter);

                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                if (params.alpha != 1.0) {
                                    params.alpha = 1.0f;
                                    getWindow().setAttributes(params);
                                }
                            }
                        }
                    }
                    // Updated once after the loop, so the count also stays right when every picked
                    // path was a duplicate or failed to compress.
                    countView.setText("" + selectedPaths.size());
                }
                break;
            case 520:
                // A null currentPhotoPath means createImageUri could not create the directory, so
                // there is no file to read.
                if (resultCode == RESULT_OK && currentPhotoPath != null) {
                    String path = ImageUtils.compressImage(ApplyResourceActivity.this, currentPhotoPath, 240, 240, false);
                    // The refresh below runs even when compression returned null and nothing was
                    // added.
                    if (path != null) selectedPaths.add(path);
                    pictureAdapter.notifyDataSetChanged();
                    gridView.setAdapter(pictureAdapter);
                    countView.setText("" + selectedPaths.size());
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        if (params.alpha != 1.0) {
                            params.alpha = 1.0f;
                            getWindow().setAttributes(params);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the pending camera path lets result 520 find the photo if the activity is
        // destroyed while the camera app is in front.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putStringArrayList("selectedPaths", selectedPaths);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_resource);

        initViews();
        // Restore runs after initViews because it needs countView and pictureAdapter to exist
        // already.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPaths");
            if (saved != null) {
                selectedPaths = saved;
            }
            countView.setText("" + selectedPaths.size());
            pictureAdapter.notifyDataSetChanged();
        }
    }

}
