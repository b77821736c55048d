/*
 * Builds a daily-report screen with three labelled work sections, a photo grid and a submit area.
 * Photos come in by two routes started from a bottom popup: a gallery picker (request code 0) and
 * the camera (request code 520), which writes to a file named by createPhotoUri. onActivityResult
 * compresses each result and appends its path to the shared pictures list. PictureAdapter draws
 * that list plus one trailing add tile, and each change to the list is followed by refreshing the
 * adapter and the count label. currentPhotoPath and pictures go into the saved-instance bundle and
 * are read back in onCreate, so a recreated activity keeps them.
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

public class DayActivity extends Activity implements View.OnClickListener{

    RelativeLayout finishedWorkLayout;
    RelativeLayout unfinishedWorkLayout;
    TextView finishedReasonView;
    TextView unfinishedReasonView;
    RelativeLayout coordWorkLayout;
    TextView coordReasonView;
    private GridView gridView;// 网格显示缩略图
    private TextView photoCountView;// 数量
    TextView titleView;
    ImageView backButton;

    private PopupWindow popupWindow;

    private PictureAdapter pictureAdapter;

    /**
     * Paths of compressed photos in display order. The grid, the count label and the picker extra
     * all read this list, and the picker is opened only while it holds fewer than 4 entries.
     */
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * Holds a cell's child views on the cell through setTag, so recycled cells skip findViewById.
     */
    public class ViewHolder {
        public ImageView imageView;
        public Button deleteButton;
        public ImageView playIcon;
    }
    /* 拍照的照片存储位置*/
    private String currentPhotoPath = null;

    /**
     * Replaced as a whole by each picker result; its entries are the picked originals, not the
     * compressed paths stored in pictures.
     */
    private ArrayList<String> selectedPictures = new ArrayList<>();

    //弹出框，选择照片或者拍照
    private void showPhotoDialog() {
        // Each call builds a new popup with new listeners; the add tile's click shows it at the
        // bottom of ll_root right after this returns.
        View popView = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);

        TextView tvTackPhoto = (TextView) popView.findViewById(R.id.btn_take_photo);
        TextView tvOpenAlbum = (TextView) popView.findViewById(R.id.btn_choose_photo);
        TextView tvOpenRecord = (TextView) popView.findViewById(R.id.tv_video);
        TextView btnCancel = (TextView) popView.findViewById(R.id.btn_cancel);
        // The video option is hidden, leaving camera, album and cancel.
        tvOpenRecord.setVisibility(View.GONE);

        tvTackPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without camera permission, this tap only requests it (request code 1) and
                    // launches no camera.
                    if (ContextCompat.checkSelfPermission(DayActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DayActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera write the full image to the file from
                        // createPhotoUri, whose path is kept in currentPhotoPath for the 520
                        // result; when createPhotoUri returns null, no output file is given.
                        it.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());

                        startActivityForResult(it, 520);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvOpenAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openPictureSelector();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Closes the popup and restores full window opacity if it was lowered; the same
                // steps recur in cancel and in both result branches.
                if (popupWindow != null)
                    popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if (lp.alpha != 1) {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if (lp.alpha != 1) {
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            }
        });
        // MATCH_PARENT in both directions plus focusable true make the popup cover the screen and
        // take input, and the translucent background drawable dims the activity behind it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Touches that reach the popup's root view dismiss it and clear the field; returning false
        // leaves the event unconsumed.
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

    private void openPictureSelector() {
        Intent intent = new Intent();
        intent.setClass(this, SuggestionSelectPictureActivity.class);
        Bundle bundle = new Bundle();
        // The current paths go to the picker so it can see what is already chosen.
        bundle.putStringArrayList("allSelectedPicture", pictures);
        intent.putExtras(bundle);
        // With 4 or more photos the intent is built but never started, which matches the adapter
        // hiding the add tile at position 4.
        if (pictures.size() < 4) {
            startActivityForResult(intent, 0);
        }
    }

    protected Uri createPhotoUri() {

        // Photos go to Pictures/Night on external storage. If that directory can't be created,
        // this returns null and clears currentPhotoPath.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
        Uri imageUri = null;
        // 用于返回的原始图像的Uri
        if (!file.exists()) {

            if (!file.mkdirs()) {

                Log.d("MyCameraApp", "failed to create directory");
                currentPhotoPath = null;
                return imageUri;
            }

        }

        // The name carries the time down to the second; for example, a shot at 14:30:05 gets a
        // name ending in _143005.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageFile = new File(file.getPath() + File.separator + "IMG_"+ timeStamp  + ".jpg");
        // Stored before the camera runs because the 520 result reads the image from this path, not
        // from the returned Intent; onSaveInstanceState keeps it across recreation.
        currentPhotoPath = imageFile.getAbsolutePath();
        imageUri = Uri.fromFile(imageFile);

        return imageUri;

    }

    //选择照片的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imagePath = null;
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Each selected original is compressed to fit 240 by 240, and the compressed
                    // path is what gets stored; a null result or a path already in pictures is
                    // skipped.
                    selectedPictures = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (String s : selectedPictures) {
                        imagePath = ImageUtils.compressImage(this, s,
                                240, 240, false);
                        if (imagePath != null && !pictures.contains(imagePath)) {
                            pictures.add(imagePath);
                            // The adapter is refreshed and reattached after each added path, and
                            // the popup is closed on the first add.
                            pictureAdapter.notifyDataSetChanged();
                            gridView.setAdapter(pictureAdapter);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                if (lp.alpha != 1) {
                                    lp.alpha = 1f;
                                    getWindow().setAttributes(lp);
                                }
                            }
                        }
                    }
                    // Set once after the loop, so the label is rewritten even when nothing was
                    // added.
                    photoCountView.setText(pictures.size() + "");
                }
                break;
            case 520:

                // Needs both a success code and a stored path; a null path means createPhotoUri
                // had no file to hand to the camera.
                if (resultCode == RESULT_OK && currentPhotoPath != null) {

                        imagePath = ImageUtils.compressImage(this, currentPhotoPath,
                                240, 240, false);
                        // The grid and the count label refresh even when compression returned null
                        // and nothing was added.
                        if (imagePath != null) pictures.add(imagePath);
                        pictureAdapter.notifyDataSetChanged();
                        gridView.setAdapter(pictureAdapter);
                        photoCountView.setText(pictures.size() + "");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            if (lp.alpha != 1) {
                                lp.alpha = 1f;
                                getWindow().setAttributes(lp);
                            }
                        }
                }
                break;
            default:
                break;
        }

        // super runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, in onCreate.
        if(v.getId()==R.id.llBack){
            this.finish();
        }
    }
    //适配器
    class PictureAdapter extends BaseAdapter {
        public LayoutInflater inflater = LayoutInflater.from(DayActivity.this);

        @Override
        public int getCount() {
            Log.d("zhangsan",   "集合的个数=" + pictures.size());
            // The one extra cell is the add tile. For example, with 2 photos getCount is 3:
            // positions 0 and 1 are photos and position 2 is the add tile.
            return pictures.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are just the position; the adapter reads pictures directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.child_iv);
                holder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);

                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last position is the add tile; it hides the delete button and opens the photo
            // popup on click.
            if (position == pictures.size()) {
                // 增加 “添加照片”
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic));
                holder.deleteButton.setVisibility(View.GONE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoDialog();
                        // showPhotoDialog has just built the popup, so popupWindow is non-null
                        // here.
                        popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });

                // With 4 photos the add tile lands at position 4 and its image is hidden, so no
                // more can be added through the tile.
                if (position == 4) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                final String picturePath = pictures.get(position);
                // 加载已添加的照片
                    holder.playIcon.setVisibility(View.GONE);
                // A recycled cell may come from the add tile, whose image may be GONE and whose
                // delete button is hidden, so both are reset to VISIBLE here.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);

                   ImageLoader.getInstance().displayImage("file://" + picturePath, holder.imageView,
                        ImageOptions.round20Options);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is read again at click time, using the position captured when
                        // the cell was bound.
                        final String picturePath = pictures.get(position);
                        //查看大图
                        if (!TextUtils.isEmpty(picturePath)) {
                                Intent intent = new Intent(v.getContext(), ShowPictureActivity.class);
                                intent.putExtra("path", picturePath);
                                startActivity(intent);
                        }
                    }
                });

                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                                // Removes by the bound position; notifying and reattaching the
                                // adapter then rebinds every cell, so later photos shift down and
                                // their listeners capture the new indices.
                                pictures.remove(position);
                                photoCountView.setText(pictures.size() + "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pictureAdapter.notifyDataSetChanged();
                        gridView.setAdapter(pictureAdapter);
                    }
                });
            }
            return convertView;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a camera result arriving after recreation can still find the photo file,
        // and so the grid keeps its photos.
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putStringArrayList("pictures", pictures);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        finishedWorkLayout = (RelativeLayout) findViewById(R.id.ll_finishedWork);
        unfinishedWorkLayout = (RelativeLayout) findViewById(R.id.ll_unFinishedWork);
        // All three sections use the id tv_leaveReason, so each label is looked up inside its own
        // container.
        finishedReasonView = (TextView) finishedWorkLayout.findViewById(R.id.tv_leaveReason);
        unfinishedReasonView = (TextView) unfinishedWorkLayout.findViewById(R.id.tv_leaveReason);
        coordWorkLayout = (RelativeLayout) findViewById(R.id.ll_coordWork);
        coordReasonView = (TextView) coordWorkLayout.findViewById(R.id.tv_leaveReason);
        gridView = (GridView) findViewById(R.id.gv_uploadphoto_image);
        photoCountView = (TextView) findViewById(R.id.tv_number);
        finishedReasonView.setText("今日完成工作");
        unfinishedReasonView.setText("未完成工作");
        coordReasonView.setText("需协调工作");
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("日报");
        pictureAdapter = new PictureAdapter();
        // Attached before state is restored; the restore block below notifies it after pictures is
        // replaced.
        gridView.setAdapter(pictureAdapter);

        backButton = (ImageView) findViewById(R.id.llBack);
        backButton.setOnClickListener(this);

        RelativeLayout layoutSubmit = (RelativeLayout) findViewById(R.id.rl_submit);
        layoutSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Toast.makeText(DayActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // Submitting only shows a toast and opens WorkActivity with currIndex 5; this
                // activity then finishes.
                Intent intent = new Intent(DayActivity.this, WorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currIndex", 5);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        // On recreation the saved path and photo list replace the fields; if no list was saved,
        // the empty initial list stays.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            ArrayList<String> saved = savedInstanceState.getStringArrayList("pictures");
            if (saved != null) {
                pictures = saved;
            }
            photoCountView.setText("" + pictures.size());
            pictureAdapter.notifyDataSetChanged();
        }
    }
}
