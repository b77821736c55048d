/*
 * Builds a leave request form with start and finish date-time pickers, a leave-type option list, a
 * reason field and a grid of attached photos. Start and finish times are filled in two steps
 * through handler: a date message opens a time picker, and the time message joins both parts into
 * the shown text. Photos come from the camera (request code 520, using the file path saved by
 * createImageUri) or from a picker activity (request code 0). onActivityResult compresses them and
 * collects them in allSelectedPicture, which PictureAdapter renders with a trailing add cell.
 * onCreateView must inflate view before calling initViews, because every view lookup goes through
 * it.
 */
package com.ralvitec.evaluation.desk.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.activity.AppContextHolder;
import com.ralvitec.evaluation.desk.activity.ShowPictureActivity;
import com.ralvitec.evaluation.desk.activity.SuggestionSelectPictureActivity;
import com.ralvitec.evaluation.desk.activity.WorkActivity;
import com.ralvitec.evaluation.desk.image.DateTimePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 请假Fragment
 */
public class LeaveFragment extends LeaveBaseFragment {

    private int[] sampleResIds = new int[]{
            R.drawable.sample0,
            R.drawable.sample1,
            R.drawable.sample2,
    };
    private PopupWindow zoomPop = null;
    /**
     * Current photo-source popup. showPhotoDialog builds a new one each time the add cell is
     * tapped, and it is set to null when a touch on its backdrop dismisses it.
     */
    private PopupWindow pop;//弹出实例

    /**
     * Raw paths from the picker activity's latest result. Each result replaces the list; only
     * allSelectedPicture keeps the compressed copies.
     */
    private ArrayList<String> arrayList = new ArrayList<String>();
    private PictureAdapter photoAdapter;
    /**
     * Compressed paths of the attached photos, in display order. The adapter shows one cell per
     * entry plus the add cell, and the picker receives this list so it knows what is already
     * chosen.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<String>();
    /**
     * Absolute path of the file the camera was told to write. createImageUri sets it, the 520
     * result reads it, and it is null when the folder could not be created.
     */
    private String path = null;
    private TextView tv_number;
    private GridView gv_uploadphoto_image;
    private DateTimePicker dateTimeHandler;
    /**
     * Leave-type labels added in initViews and passed to showOptionDialog when the leave-type row
     * is tapped.
     */
    private ArrayList<String> list = new ArrayList<String>();
    RelativeLayout rl_leaveType;
    /**
     * Two-step date and time selection. A date picker answers with what 1 carrying text D, so the
     * handler stores D and opens a time picker tagged 2. That picker's answer T makes
     * startTimeText "D T" and puts it on screen. Codes 3 and 4 do the same for the finish time.
     * Every message must carry a non-null obj, because toString is called on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startTimeText = msg.obj.toString().trim();
                    dateTimeHandler.showTimePicker(context, handler.obtainMessage(2));
                    break;
                case 2:
                    startTimeText = startTimeText + " " + msg.obj.toString().trim();
                    startTimeView.setText(startTimeText.trim());
                    break;
                case 3:
                    finishTimeText = msg.obj.toString().trim();
                    dateTimeHandler.showTimePicker(context, handler.obtainMessage(4));
                    break;
                case 4:
                    finishTimeText = finishTimeText + " " + msg.obj.toString().trim();
                    finishTimeView.setText(finishTimeText.trim());
                    break;
            }
        }
    };
    /**
     * Static, so it is shared by every instance. It is decoded again from R.drawable.add each time
     * onCreateView runs.
     */
    public static Bitmap bitmap = null;    // 添加按钮的位图

    /**
     * Runs only after view is inflated. It calls the inherited bindViews first, attaches a new
     * PictureAdapter to the grid, creates the date-time picker, adds the four leave types, focuses
     * the reason field and wires the leave-type and submit rows.
     */
    private void initViews() {
        bindViews();
        tv_number = ((TextView) view.findViewById(R.id.tv_number));
        gv_uploadphoto_image = ((GridView) view.findViewById(R.id.gv_uploadphoto_image));
        photoAdapter = new PictureAdapter();
        gv_uploadphoto_image.setAdapter(photoAdapter);
        dateTimeHandler = new DateTimePicker();

        list.add("病假");
        list.add("调休");
        list.add("年假");
        list.add("事假");


        EditText reason = (EditText) view.findViewById(R.id.et_leaveReason);
        reason.setFocusable(true);
        reason.setFocusableInTouchMode(true);
        reason.requestFocus();
        rl_leaveType = ((RelativeLayout) view.findViewById(R.id.rl_leaveType));
        // The leave-type row goes to this fragment's onClick(View), which opens the option dialog
        // with list.
        rl_leaveType.setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.rl_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), WorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currIndex", 5);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    //弹出popWindow选择拍照或者从相册选择
    private void showPhotoDialog() {
        // 视图布局文件转换为视图对象
        View custom_view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog, null, false);

        // Builds a new full-screen popup but does not show it. The add cell's listener calls
        // pop.showAtLocation right after this method, so pop must be assigned before it returns.
        TextView btn_take_photo = (TextView) custom_view.findViewById(R.id.btn_take_photo);
        TextView btn_choose_photo = (TextView) custom_view.findViewById(R.id.btn_choose_photo);
        TextView tv_video = (TextView) custom_view.findViewById(R.id.tv_video);
        TextView btn_cancel = (TextView) custom_view.findViewById(R.id.btn_cancel);
        // The video entry of the shared alert_dialog layout is hidden, so only the camera and
        // album choices remain.
        tv_video.setVisibility(View.GONE);

        // 拍照
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without camera permission this branch only asks for it, with request code 1,
                    // and does not start the capture. A later tap starts the capture once
                    // permission is granted.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);

                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes straight to this file URI, and createImageUri saves
                        // its path in path so the 520 result can find and compress the file.
                        Uri imageUri = createImageUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 520);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // 从相册选取
        btn_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    openPicturePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Choosing from the album closes the popup at once. The camera branch leaves it
                // open until its result arrives.
                if (pop != null) {
                    pop.dismiss();
                }
                // Puts the window opacity back to 1 in case it was dimmed while the popup was
                // shown. The cancel button and both result branches repeat this.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                if (params.alpha != 1) {
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
            }
        });

        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                if (params.alpha != 1) {
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
            }
        });

        // 关联popWindow布局
        pop = new PopupWindow(custom_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置窗口的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Translucent black backdrop (ARGB 0xb0000000) behind the popup's buttons.
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        // 指定popupWindow动画效果
        pop.setAnimationStyle(R.style.PopupAnimation);

        // 触摸时关闭popWindow
        custom_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the popup's root view closes the popup and sets pop to null, so later
                // null checks skip it. Returning false leaves the event unconsumed.
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                return false;
            }
        });
    }

    /**
     * 打开图片选择页面
     */
    private void openPicturePicker() {
        // Sends the current selection to SuggestionSelectPictureActivity and starts it with
        // request code 0. It opens only while fewer than 4 photos are attached; at 4 the call does
        // nothing.
        Intent intent = new Intent();
        intent.setClass(getActivity(), SuggestionSelectPictureActivity.class);

        // 传入已选的图片
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // 已选不足4张时才打开
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, 0);
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////调用摄像头////////////////////////////////////////////////////


    protected Uri createImageUri() {

        // Target folder is "Night" under the shared Pictures directory. The file name is IMG_ plus
        // a yyyyMMdd_HHmmss timestamp plus .jpg, so captures one second apart get different names.
        File folder;
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
        Uri imageFileUri = null;
        // mkdirs is tried only if the folder is missing; on failure the method returns null and
        // clears path.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            imageFileUri = null;
            path = null;
        } else {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            File imageFile = new File(folder.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
            // Saved before the camera runs, because the 520 result handler reads the captured file
            // back from this path.
            path = imageFile.getAbsolutePath();
            imageFileUri = Uri.fromFile(imageFile);
        }
        return imageFileUri;
    }


    /**
     * 调用摄像头或者图库里选择的照片
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 merges the picker's selection and request code 520 adds the single camera
        // photo. Any other request code does nothing.
        super.onActivityResult(requestCode, resultCode, data);

        //根据request的id进行相应操作

        switch (requestCode) {

            case 0:

                // -1 is the value of Activity.RESULT_OK. data is then assumed non-null and to
                // carry the selected paths.
                if (resultCode == -1) {							//判断标志位

                    arrayList = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    String compressPath;
                    for (String path : arrayList) {
                        // Each selected file is compressed with arguments 240, 240 and false.
                        // Duplicates are checked on the compressed path, so a picture that maps to
                        // an existing compressed file is not added twice.
                        compressPath = com.ralvitec.evaluation.desk.image.ImageUtils.compressImage(getActivity(), path, 240, 240, false);
                        if (compressPath != null && !allSelectedPicture.contains(compressPath)) {
                            allSelectedPicture.add(compressPath);
                            photoAdapter.notifyDataSetChanged();
                            // Setting the adapter again rebuilds every cell, so the position each
                            // cell's listeners captured matches the list again.
                            gv_uploadphoto_image.setAdapter(photoAdapter);
                            if (pop != null) {
                                pop.dismiss();
                                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                                if (params.alpha != 1) {
                                    params.alpha = 1f;
                                    getActivity().getWindow().setAttributes(params);
                                }
                            }
                        }
                    }
                    // The count label is updated once after the loop, even when no picture was
                    // added.
                    tv_number.setText(allSelectedPicture.size() + "");
                }

                break;
            case 520:

                // When path is null (the folder could not be created) the result is ignored.
                if (resultCode == Activity.RESULT_OK && path != null) {
                    String compressPath = com.ralvitec.evaluation.desk.image.ImageUtils.compressImage(getActivity(), path, 240, 240, false);
                    // If compression fails nothing is added, but the grid and count still refresh.
                    if (compressPath != null) allSelectedPicture.add(compressPath);
                    photoAdapter.notifyDataSetChanged();
                    gv_uploadphoto_image.setAdapter(photoAdapter);
                    tv_number.setText(allSelectedPicture.size() + "");
                    if (pop != null) {
                        pop.dismiss();
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        if (params.alpha != 1) {
                            params.alpha = 1f;
                            getActivity().getWindow().setAttributes(params);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 适配器
     */
    class PictureAdapter extends BaseAdapter {
        /**
         * Shows one cell per attached photo, followed by an add cell that opens the photo-source
         * popup.
         */
        public LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            Log.d("robin", "集合的个数=" + allSelectedPicture.size());
            // One extra cell for the add button. With 2 photos there are 3 cells: positions 0 and
            // 1 show photos and position 2 is the add cell.
            return allSelectedPicture.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position, not the path. Cells read paths
            // straight from allSelectedPicture.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new cell caches its child views in a ViewHolder tag, so a recycled convertView
            // skips findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                //加载单个项的控件容器
                convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
                //控件关联
                viewHolder.image = (ImageView) convertView.findViewById(R.id.child_iv);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);

                viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(viewHolder);
            } else {
                //重用convertView
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Visibility is reset because a recycled cell may have been the hidden add cell.
            viewHolder.image.setVisibility(View.VISIBLE);
            // The last position is the add cell. It shows icon_addpic, hides the delete button and
            // opens the popup from the bottom of the activity's ll_root.
            if (position == allSelectedPicture.size()) {
                viewHolder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_addpic));
                //隐藏按钮
                viewHolder.deleteButton.setVisibility(View.GONE);
                //设置添加图片监听
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoDialog();
                        // 指定popupWindow弹出的位置
                        pop.showAtLocation((View) getActivity().findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    }
                });
                // With 4 photos attached the add cell sits at position 4 and is hidden, so no
                // fifth photo can be requested from the grid.
                if (position == 4) {
                    viewHolder.image.setVisibility(View.GONE);
                }

            } else {
                String pagePath = allSelectedPicture.get(position);


                //隐藏播放图标
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);

                //加载图片
                ImageLoader.getInstance().displayImage("file://" + pagePath, viewHolder.image,
                        com.ralvitec.evaluation.desk.image.ImageOptions.round20Options);

                //设置图片预览监听事件
                viewHolder.image.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // The path is read when the click happens, using the position captured
                        // when the cell was bound.
                        String pagePath = allSelectedPicture.get(position);

                        if (!TextUtils.isEmpty(pagePath)) {
                            Intent intent = new Intent(v.getContext(), ShowPictureActivity.class);
                            intent.putExtra("path", pagePath);
                            startActivity(intent);
                        }

                    }
                });

                //设置删除按钮监听
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        try {
                            // Removes by the captured position. Any exception is printed and the
                            // grid refreshes anyway. Rebuilding with setAdapter realigns the
                            // positions the cells captured with the shortened list.
                            allSelectedPicture.remove(position);
                            tv_number.setText(allSelectedPicture.size() + "");
                            //重新调用适配器，使对应于一图一项对应
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        photoAdapter.notifyDataSetChanged();
                        gv_uploadphoto_image.setAdapter(photoAdapter);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * 存放列表项控件句柄
     */
    public class ViewHolder {
        /**
         * Child views of one grid cell, found once and stored as the cell's tag.
         */
        public ImageView image;
        public Button deleteButton;
        public ImageView playIcon;
    }


    //事件响应
    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The submit branch checks that the inherited reasonInput is not
        // blank. The start and finish rows open the weekday date picker with message 1 or 3 to
        // begin the handler's two-step chain. The back row finishes the activity, and the
        // leave-type row opens the option list.
        int id = v.getId();
        if (id == R.id.rl_submit) {
            if (TextUtils.isEmpty(reasonInput.getText().toString().trim())) {
                Toast.makeText(context, "请假事由不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.rl_start_time) {
            dateTimeHandler.showWeekdayDatePicker(context, handler.obtainMessage(1));
        } else if (id == R.id.rl_finish_time) {
            //结束时间
            dateTimeHandler.showWeekdayDatePicker(context, handler.obtainMessage(3));
        } else if (id == R.id.llBack) {
            getActivity().finish();
        } else if (id == R.id.rl_leaveType) {
            showOptionDialog(list, R.layout.custom_alert_title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context is set before initViews and before any click, because the handler's pickers and
        // the toasts use it.
        context = getActivity();
        // AppContextHolder is initialised with the hosting activity each time the view is created.
        AppContextHolder.init(getActivity());
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);
        view = inflater.inflate(R.layout.fragment_leave, container, false);
        initViews();
        return view;
    }

}
