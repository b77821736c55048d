/*
 * Lets the user compose a post for one child holding text of up to 180 characters plus photos, one
 * recorded video or one voice clip, and save it to a local store. The user also picks who can see
 * the post and, unless friend_type is 2, its labels. onCreate sets up views and click handlers,
 * and onClick sends each tap to the matching picker, recorder, player or delete step. Pickers
 * report back through onActivityResult, which fills the shared fields (description, videoFilePath,
 * audioPath, visibleIds, labels). submitStatus later reads those fields to build one VideoInfo.
 * Publishing and leaving both post LocalCacheChangedEvent before the activity finishes.
 */
package com.ralvitec.evaluation.practiceplan.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.bean.proBean.ProgramKids;
import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.common.BaseActivity;
import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.common.util.PermissionRequester;
import com.ralvitec.evaluation.common.util.StringUtil;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.SelectTagFactory;
import com.ralvitec.evaluation.practiceplan.adapter.LabelRecycleAdapter;
import com.ralvitec.evaluation.practiceplan.adapter.PictureGridAdapter;
import com.ralvitec.evaluation.practiceplan.bean.VideoInfo;
import com.ralvitec.evaluation.practiceplan.bean.VideoInfo.PictureBeean;
import com.ralvitec.evaluation.practiceplan.event.LocalCacheChangedEvent;
import com.ralvitec.evaluation.practiceplan.manager.AudioPlayerManager;
import com.ralvitec.evaluation.practiceplan.service.NetworkStateService;
import com.ralvitec.evaluation.practiceplan.utils.ClickThrottle;
import com.ralvitec.evaluation.practiceplan.utils.PictureStore;
import ralvitec.evaluation.question.activity.util.ThumbnailUtils2;
import com.ralvitec.evaluation.practiceplan.utils.TimeUtils;
import com.ralvitec.evaluation.service.view.MLImageView;
import com.ralvitec.evaluation.practiceplan.view.RecordButton;
import com.ralvitec.evaluation.practiceplan.view.SpaceItemDecoration;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.valnofen.landscapevideocapture.CameraActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布动态Activity
 */
public class DynamicStateActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText descEdit;//动态内容
    private ImageView pictureButton;//照片button
    private ImageView videoButton;//视频Button
    private ImageView voiceButton;//声音
    private ImageView playButton;//播放button
    private ImageView backButton;//返回
    public TextView titleFunctionText;//完成
    private TextView titleText;//标题
    private TextView timeText;//时间
    private ImageView deleteVideoImage;//删除视频
    private RelativeLayout labelLayout;//标签
    private RelativeLayout peopleLayout;//可见人
    private LinearLayout contentLayout;//整个语音内容
    private LinearLayout singerLayout;//录音layout
    private ImageView deleteImage;//删除语音
    public LinearLayout chooseRootLayout;//选择根布局
    public LinearLayout picLayout;//图片
    public GridView imageGrid;//图片内容GriView
    private LabelRecycleAdapter labelAdapter;
    private PictureGridAdapter mediaAdapter;
    private LinearLayout videoLayout;//视频layout
    private MLImageView videoPreview;//预览视频
    private TextView labelNameText;//标签名称
    private AnimationDrawable playAnimation;//语音动画
    /**
     * Every AnimationDrawable that has been used for voice playback, kept so registerAnimation can
     * rewind and stop all of them at once.
     */
    private List<AnimationDrawable> playDrawables = new ArrayList<>();
    /**
     * True when no voice clip is playing. toggleVoicePlay flips it, and the completion callback,
     * deleteVoice and onPause set it back to true.
     */
    private boolean playIdle = true;
    private Dialog voiceDialog;
    private PermissionRequester permissionHelper;
    /**
     * A new store is created on each submitStatus call, and each post is saved under the key "pic"
     * plus its millisecond timestamp.
     */
    private PictureStore<VideoInfo> videoInfoCache;//保存
    /**
     * Works as a two-step switch for the record button. While true, a tap asks for permissions and
     * starts recording. Once permission is granted it becomes false, so the next tap stops
     * recording and closes the dialog. Leaving the dialog with back, or deleting the clip, sets it
     * to true again.
     */
    private boolean recordPermissionPending = true;
    private View dialogView;
    private RecordButton recordButton; // 录音的dialog 按钮
    private TextView readyText; //录音的dialog 文本
    /**
     * Path of the captured video as returned by the camera screen. It is null when no video is
     * attached, and confirmExit and submitStatus test for that null.
     */
    private String videoFilePath;//视频路径
    /**
     * Trimmed text of the input box, kept up to date by onTextChanged. It is null until the first
     * edit, and after that it can be an empty string.
     */
    private String description;//描述
    private RecyclerView babyRecycler;
    private ArrayList<MyBabyBean> babies;
    private ArrayList<String> labels;
    private String videoPath;
    private String audioPath;//音频路径
    /**
     * bid values of the children ticked on the visibility screen. They are rebuilt on each result
     * with request code 100, and the publish button needs at least one.
     */
    private ArrayList<String> visibleIds = new ArrayList<>();
    /**
     * Read from the "friend_type" extra and 0 if absent. A value of 1 makes labels required on
     * publish, and 2 hides the label row.
     */
    private int friendType;
    private Klass klass;
    private ProgramAbilityBean abilityBean;
    private ArrayList<ProgramKids> kidList;
    /**
     * Length of the last recording as passed by RecordButton. It is saved as the clip's voiceTime.
     */
    private int voiceSeconds;
    private TextView babyNameText;

    /**
     * The first tap asks for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, and recording starts only
     * inside the grant callback. A later tap, after the flag has been cleared, ends the recording
     * instead. The RecordButton is told it has no permission until the grant arrives.
     */
    private void requestRecordAudio() {
        if (recordPermissionPending) {
            recordButton.setHasRecordPromission(false);

            // A new requester is made on each first-step tap. onRequestPermissionsResult forwards
            // to whichever instance was made last.
            permissionHelper = new PermissionRequester(this);
            permissionHelper.requestPermissions(getResources().getString(R.string.auduo_permission_read),
                    new PermissionRequester.PermissionCallback() {

                        @Override
                        public void onPermissionsGranted(String... permissions) {
                            recordButton.setHasRecordPromission(true);
                            if (recordButton.getHasRecordPermission() == true) {
                                recordPermissionPending = false;
                                readyText.setText(R.string.voice_play);
                                recordButton.startRecord();
                                // While recording, a touch outside the dialog no longer closes it,
                                // so the recording can only end through the button or the back
                                // key.
                                voiceDialog.setCanceledOnTouchOutside(false);
                            }
                        }

                        @Override
                        public void onPermissionsDenied(String... permissions) {
                            recordButton.setHasRecordPromission(false);
                            // On denial the flag stays true, so the next tap asks again.
                            Toast.makeText(DynamicStateActivity.this, R.string.auduo_permission, Toast.LENGTH_SHORT).show();
                        }
                    },
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            voiceDialog.dismiss();
            recordButton.finishRecord();
        }
    }


    /**
     * Adds the drawable once, then moves every registered animation back to frame 0 and stops it.
     * toggleVoicePlay calls this before starting, so only the new animation ends up running.
     * onPause calls it just to stop them all.
     */
    private void registerAnimation(AnimationDrawable anim) {
        if (!playDrawables.contains(anim)) {
            playDrawables.add(anim);
        }

        for (AnimationDrawable d : playDrawables) {
            d.selectDrawable(0);
            d.stop();
        }
    }

    /**
     * The activity itself handles every click. Only the photo grid gets its own item listener.
     */
    private void bindListeners() {
        descEdit.addTextChangedListener(this);
        pictureButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        titleFunctionText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        videoPreview.setOnClickListener(this);
        deleteVideoImage.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells at or past the number of chosen photos open the gallery. Tapping an
                // existing photo does nothing. With 4 photos chosen, tapping position 4 opens the
                // gallery with a limit of 9 - 4 = 5.
                if (mediaAdapter.count() <= position) {
                    cn.finalteam.galleryfinal.GalleryConfig config = new cn.finalteam.galleryfinal.GalleryConfig.ConfigBuilder()
                            .setMaxSize(9 - mediaAdapter.count())
                            .setMultiMode(true)
                            .setPreviewEnabled(true)
                            .build();

                    // Request code 1 is the photo result that onActivityResult appends to the
                    // grid.
                    cn.finalteam.galleryfinal.GalleryFinal.openActivity(DynamicStateActivity.this, 1, config);
                }
            }
        });
    }

    /**
     * 找控件
     */
    private void initViews() {
        // The "kid_id" extra is a Klass, and submitStatus reads its id, so the screen expects this
        // extra to be present.
        klass = (Klass) getIntent().getSerializableExtra("kid_id");
        friendType = getIntent().getIntExtra("friend_type", 0);
        kidList = (ArrayList<ProgramKids>) getIntent().getSerializableExtra("kid_list");
        // abilityBean supplies the fallback labels in submitStatus when the user has picked none.
        abilityBean = (ProgramAbilityBean) getIntent().getSerializableExtra("program_bean");//为了得到标签
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        backButton = (ImageView) findViewById(R.id.img_base_title_back);
        titleFunctionText = (TextView) findViewById(R.id.tv_base_title_function);
        titleText = (TextView) findViewById(R.id.tv_base_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        descEdit = (EditText) findViewById(R.id.et_desc);
        playButton = (ImageView) findViewById(R.id.iv_play_start);
        timeText = (TextView) findViewById(R.id.tv_time);
        singerLayout = (LinearLayout) findViewById(R.id.iea_ll_singer);
        labelNameText = (TextView) findViewById(R.id.tv_label_name);
        deleteImage = (ImageView) findViewById(R.id.iv_delete);
        chooseRootLayout = (LinearLayout) findViewById(R.id.ll_choose_root);
        pictureButton = (ImageView) findViewById(R.id.iv_picture);
        videoButton = (ImageView) findViewById(R.id.iv_video);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        imageGrid = (GridView) findViewById(R.id.dg_imgs);
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        videoPreview = (MLImageView) findViewById(R.id.iv_video_play);
        deleteVideoImage = (ImageView) findViewById(R.id.iv_delete_video);
        labelLayout = (RelativeLayout) findViewById(R.id.rl_choose_label);
        peopleLayout = (RelativeLayout) findViewById(R.id.rl_people);
        babyNameText = (TextView) findViewById(R.id.tv_baby_name);
        babyRecycler = (RecyclerView) findViewById(R.id.recycle_view_baby);
        videoPreview.setRadius(20);
        videoPreview.setBorderWidth(0);
        // The publish button starts grey and disabled. Typing text, attaching media or finishing a
        // recording enables it.
        titleFunctionText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.title_status);
        titleFunctionText.setText(R.string.pull_status);
        titleFunctionText.setTextColor(Color.parseColor("#cccccc"));
        titleFunctionText.setEnabled(false);
        // The grid holds at most 9 photos, the same limit the gallery pickers use.
        mediaAdapter = new PictureGridAdapter(this, 9);
        imageGrid.setAdapter(mediaAdapter);
        // This horizontal list is later given the label adapter in onActivityResult, so chosen
        // labels show here.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        babyRecycler.setLayoutManager(manager);
        babyRecycler.addItemDecoration(new SpaceItemDecoration(10));

        // With friend_type 2 the label row is hidden, and publish then checks only visibility.
        if (friendType == 2) {
            labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to load. onCreate calls it after the views and listeners are set up.
     */
    private void initData() {
    }

    /**
     * 录音的弹出框
     */
    private void showRecordDialog() {
        // Each tap on the voice button builds a new dialog and RecordButton, so all recording
        // state held by the old button is discarded.
        voiceDialog = new Dialog(this, R.style.dialog);
        voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogView = View.inflate(getApplicationContext(), R.layout.activity_dialog_tapes, null);
        voiceDialog.getWindow().setContentView(dialogView);
        Window window = voiceDialog.getWindow();
        // The dialog sits at the bottom of the screen, spans the full width and has no decor
        // padding.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        voiceDialog.show();

        // This must run after dialogView is inflated and shown, because it looks up the record
        // button and text inside that view.
        initRecordDialog();
    }

    private void initRecordDialog() {
        recordButton = (RecordButton) dialogView.findViewById(R.id.iv_start);
        readyText = (TextView) dialogView.findViewById(R.id.tv_ready_text);
        // The button is given the label and the dialog so it can change the text and close the
        // dialog itself.
        recordButton.setText(readyText);
        recordButton.setDialog(voiceDialog);
        recordButton.setOnClickListener(this);
        voiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while the dialog is open throws the recording away. It ends the recording,
                // resets the permission switch, brings back the media chooser and deletes any
                // saved clip file.
                if (keyCode == KeyEvent.KEYCODE_BACK && voiceDialog != null) {
                    recordButton.finishRecord();
                    recordPermissionPending = true;
                    contentLayout.setVisibility(View.GONE);
                    chooseRootLayout.setVisibility(View.VISIBLE);
                    if (audioPath != null) {
                        File voiceFile = new File(audioPath);
                        if (voiceFile.exists()) {
                            voiceFile.delete();
                            audioPath = null;
                        }
                    }
                }
                // Returning false leaves the back key to the dialog's own handling.
                return false;
            }
        });

        // 录音完成后的回调
        recordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioName, String path, int recordTime) {
                Log.d("zhuds", "========时间===" + recordTime + "========储存位置===" + path);
                // A null path means nothing was saved, so the screen stays as it was.
                if (path != null) {
                    titleFunctionText.setTextColor(Color.parseColor("#00b8fc"));
                    titleFunctionText.setEnabled(true);
                    voiceSeconds = recordTime;
                    audioPath = path;
                    contentLayout.setVisibility(View.VISIBLE);
                    chooseRootLayout.setVisibility(View.GONE);
                    // The time label is set only when a file name is given. For recordTime 75 it
                    // shows 1'15"; for 60 it shows 1' with no seconds part; for 0 it stays empty.
                    if (!StringUtil.isEmptyOrNull(audioName)) {
                        int minute = recordTime / 60;//分
                        int secend = recordTime % 60; //秒
                        String minuteStr = minute == 0 ? "" : minute + "'";
                        String secendStr = secend == 0 ? "" : secend + "\"";
                        timeText.setText(minuteStr + secendStr);
                    }
                }
            }
        });
    }

    /**
     * Used as the OK action of the leave-confirmation dialog. It does the same event-then-finish
     * step as leaving without a prompt.
     */
    private ViewClickListener cancelListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new LocalCacheChangedEvent());
            DynamicStateActivity.this.finish();
        }
    };

    /**
     * 返回时判断是否需要退出提醒
     */
    private void confirmExit() {
        // Leaving asks for confirmation when anything has been entered: photos first, then a voice
        // clip, then a video, then non-empty text. With nothing entered, the screen closes at
        // once.
        List<MediaInfo> infoList = mediaAdapter.getItems();//图片的集合
        if (description == null && infoList.size() <= 0 && audioPath == null && videoFilePath == null) {
            EventBus.getDefault().post(new LocalCacheChangedEvent());
            DynamicStateActivity.this.finish();
        } else if (infoList.size() > 0) {
            CustomDialog dialog = DialogFactory.getInstance().createDialog(this, getString(R.string.title_dialog),
                    getString(R.string.finish_editor));
            dialog.setOkListener(cancelListener);
            dialog.show();
        } else if (audioPath != null) {
            CustomDialog dialog = DialogFactory.getInstance().createDialog(this, getString(R.string.title_dialog),
                    getString(R.string.finish_editor));
            dialog.setOkListener(cancelListener);
            dialog.show();
        } else if (videoFilePath != null) {
            CustomDialog dialog = DialogFactory.getInstance().createDialog(this, getString(R.string.title_dialog),
                    getString(R.string.finish_editor));
            dialog.setOkListener(cancelListener);
            dialog.show();
        } else if (!description.equals("")) {
            CustomDialog dialog = DialogFactory.getInstance().createDialog(this, getString(R.string.title_dialog),
                    getString(R.string.finish_editor));
            dialog.setOkListener(cancelListener);
            dialog.show();
        } else {
            EventBus.getDefault().post(new LocalCacheChangedEvent());
            DynamicStateActivity.this.finish();
        }
    }

    /**
     * 发布动态的方法
     * <p>
     * 按照字段存动态。
     */
    private void submitStatus() {
        // Builds one VideoInfo from the first kind of content present: photos (type "2"), then
        // video ("3"), then voice ("1"), then text only (type left unset). If photos and a clip
        // both exist, only the photos are saved. If none apply, nothing is saved.
        Date date = new Date();
        videoInfoCache = new PictureStore<>();//创建保存对象
        if (mediaAdapter.count() != 0) {
            VideoInfo info = new VideoInfo();
            ArrayList<PictureBeean> pictures = new ArrayList<>();
            List<MediaInfo> infoList = mediaAdapter.getItems();//获得选中图片
            for (int i = 0; i < infoList.size(); i++) {
                String path = infoList.get(i).getPhotoPath();
                Log.d("zhuds", "========发布状态所有图片路径===" + path);
                PictureBeean beean = new PictureBeean();
                beean.picPath = path;
                pictures.add(beean);
            }
            // klass comes from the "kid_id" extra, and each branch copies its id into the saved
            // post.
            info.kid_id = klass.id;
            info.picList = pictures;
            info.desc = description;
            info.type = "2";
            // Labels the user picked take priority. Without them, three labels are built from
            // abilityBean: the ability, its age stage and its week, each of the last two formatted
            // through a string resource. Without abilityBean, labelsList is left unset.
            if (labels != null) {
                info.labelsList = labels;//标签集合
            } else {
                if (abilityBean != null) {
                    ArrayList<String> labels2 = new ArrayList<>();
                    String ability = abilityBean.ability;
                    String status = String.format(getString(R.string.status), abilityBean.age_stage_name);
                    String week = String.format(getString(R.string.week), abilityBean.week);
                    labels2.add(ability);
                    labels2.add(status);
                    labels2.add(week);
                    info.labelsList = labels2;
                }
            }
            info.visibleList = visibleIds;
            info.time = TimeUtils.currentTime();
            // The millisecond timestamp is both the item number and part of the store key, so two
            // saves in the same millisecond get the same key.
            info.itemnum = System.currentTimeMillis() + "";
            videoInfoCache.save("pic" + info.itemnum, info);
        } else if (videoFilePath != null) {
            ArrayList<PictureBeean> pictures = new ArrayList<>();
            VideoInfo info = new VideoInfo();
            PictureBeean beean = new PictureBeean();
            info.desc = description;
            beean.videopath = videoFilePath;
            pictures.add(beean);
            info.kid_id = klass.id;
            info.picList = pictures;
            if (labels != null) {
                info.labelsList = labels;
            } else {
                if (abilityBean != null) {
                    ArrayList<String> labels2 = new ArrayList<>();
                    String ability = abilityBean.ability;
                    String status = String.format(getString(R.string.status), abilityBean.age_stage_name);
                    String week = String.format(getString(R.string.week), abilityBean.week);
                    labels2.add(ability);
                    labels2.add(status);
                    labels2.add(week);
                    info.labelsList = labels2;
                }
            }
            info.visibleList = visibleIds;
            info.type = "3";
            info.time = TimeUtils.currentTime();
            info.itemnum = System.currentTimeMillis() + "";
            videoInfoCache.save("pic" + info.itemnum, info);
        } else if (audioPath != null) {
            ArrayList<PictureBeean> pictures = new ArrayList<>();
            VideoInfo info = new VideoInfo();
            PictureBeean beean = new PictureBeean();
            info.desc = description;
            beean.audiopath = audioPath;
            // The clip length is stored twice: as an int on the media entry and as a string on the
            // post.
            beean.voiceTime = voiceSeconds;
            pictures.add(beean);
            info.kid_id = klass.id;
            info.picList = pictures;
            if (labels != null) {
                info.labelsList = labels;
            } else {
                if (abilityBean != null) {
                    ArrayList<String> labels2 = new ArrayList<>();
                    String ability = abilityBean.ability;
                    String status = String.format(getString(R.string.status), abilityBean.age_stage_name);
                    String week = String.format(getString(R.string.week), abilityBean.week);
                    labels2.add(ability);
                    labels2.add(status);
                    labels2.add(week);
                    info.labelsList = labels2;
                }
            }
            info.visibleList = visibleIds;
            info.type = "1";
            info.voiceTime = voiceSeconds + "";
            info.time = TimeUtils.currentTime();
            info.itemnum = System.currentTimeMillis() + "";
            videoInfoCache.save("pic" + info.itemnum, info);
        } else if (description != null && audioPath == null && videoFilePath == null) {
            VideoInfo info = new VideoInfo();
            info.desc = description;
            info.kid_id = klass.id;
            if (labels != null) {
                info.labelsList = labels;
            } else {
                if (abilityBean != null) {
                    ArrayList<String> labels2 = new ArrayList<>();
                    String ability = abilityBean.ability;
                    String status = String.format(getString(R.string.status), abilityBean.age_stage_name);
                    String week = String.format(getString(R.string.week), abilityBean.week);
                    labels2.add(ability);
                    labels2.add(status);
                    labels2.add(week);
                    info.labelsList = labels2;
                }
            }
            info.visibleList = visibleIds;
            info.time = TimeUtils.currentTime();
            info.itemnum = System.currentTimeMillis() + "";
            videoInfoCache.save("pic" + info.itemnum, info);
        }
    }

    /**
     * 开启录影
     */
    private void startVideoCapture() {
        // Request code 701 is handled in onActivityResult, which reads the output file path.
        CameraActivity.startForResult(this, 701);
    }

    /**
     * 选择照片
     */
    private void pickPhotos() {
        // Opens the gallery with a limit of 9 and request code 1. The result is appended to the
        // grid in onActivityResult.
        cn.finalteam.galleryfinal.GalleryConfig config = new cn.finalteam.galleryfinal.GalleryConfig.ConfigBuilder()
                .setMaxSize(9)
                .setMultiMode(true)
                .setPreviewEnabled(true)
                .build();

        cn.finalteam.galleryfinal.GalleryFinal.openActivity(this, 1, config);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("zhuds", "========发布动态内容=======" + s);
        // The button follows the text: text that trims to empty disables it, any other text
        // enables it, whatever media is attached.
        if (s.toString().trim().isEmpty()) {
            titleFunctionText.setTextColor(Color.parseColor("#cccccc"));
            titleFunctionText.setEnabled(false);
        } else {
            titleFunctionText.setTextColor(Color.parseColor("#00b8fc"));
            titleFunctionText.setEnabled(true);
        }

        Editable editable = descEdit.getText();
        // Keeps the text to 180 characters. Pasting 200 characters cuts it to the first 180, and a
        // cursor that was at 200 is moved to 180.
        int max_str = 180;
        int len = editable.length(); //取出字符串的总长度
        if (len > max_str) {
            ToastHelper.showResource(DynamicStateActivity.this, R.string.state_text_max);
            int currentCursorPosition = Selection.getSelectionEnd(editable); //取出新输入字符文后，光标游标的位置
            String newStr = editable.toString().substring(0, max_str); //截取字符串
            // setText fires this callback again with 180 characters, so that inner call also takes
            // the else branch and refreshes description.
            descEdit.setText(newStr);//设置给某输入框
            editable = descEdit.getText(); //再次取出前面输入的并且字符串小于最大长度的字符串
            description = descEdit.getText().toString().trim();
            int newLen = editable.length(); //取出截取后新的字符串的长度
            if (currentCursorPosition > newLen) {
                currentCursorPosition = newLen;
            }
            Selection.setSelection(editable, currentCursorPosition); //显示最新的光标位置
        } else {
            description = descEdit.getText().toString().trim();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (null != data) {
                // GalleryFinal returns the chosen photos under this key. A list is appended to the
                // grid inside a Runnable handed to activityHelper.post.
                Serializable ext = data.getSerializableExtra("extra-args-selected-photos");
                if (ext instanceof ArrayList) {
                    final ArrayList<MediaInfo> photos = (ArrayList<MediaInfo>) ext;
                    activityHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            for (MediaInfo photo : photos) {
                                mediaAdapter.addItem(photo);
                            }
                        }
                    });
                }
                // The button is enabled for any non-null extra, even one that is not a list.
                if (ext != null) {
                    titleFunctionText.setTextColor(Color.parseColor("#00b8fc"));
                    titleFunctionText.setEnabled(true);
                }
            }
        } else if (requestCode == 701) {
            // A cancelled capture leaves the screen as it was. Other result codes without data
            // fall through to the later checks, none of which match 701.
            if (resultCode == RESULT_CANCELED) {
                return;
            } else if (resultCode == RESULT_OK && null != data) {
                videoFilePath = data.getStringExtra("extra-args-output-file");
                boolean thumnailResult = data
                        .getBooleanExtra(
                                "extra-args-output-type",
                                false);
                // Showing the video preview hides the chooser for photos, video and voice, so only
                // one video can be attached at a time.
                videoLayout.setVisibility(View.VISIBLE);
                chooseRootLayout.setVisibility(View.GONE);
                // videoPath is the video file itself, and it is what the preview tap passes to
                // VideoPlayActivity. The preview bitmap itself is made
                // directly from the video at 90 by 90.
                videoPath = videoFilePath;
                Log.d("zhuds", "========视频路径===" + videoFilePath + "========省略图===" + thumnailResult);
                Bitmap bitmap = ThumbnailUtils2.createVideoThumbnail(videoFilePath, 90, 90);
                videoPreview.setImageBitmap(bitmap);
                if (videoFilePath != null) {
                    titleFunctionText.setTextColor(Color.parseColor("#00b8fc"));
                    titleFunctionText.setEnabled(true);
                }

                return;
            }
        }

        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The visibility screen returns the whole child list with isCheck flags. Only the
            // ticked children's bid values are kept.
            babies = (ArrayList<MyBabyBean>) data.getSerializableExtra("baby");
            StringBuilder builder = new StringBuilder();
            visibleIds.clear();
            for (MyBabyBean bean : babies) {
                if (bean.isCheck) {
                    String bname = bean.name;
                    visibleIds.add(bean.bid);
                    builder.append(bname).append("、");
                }
            }
            // Names are joined with "、", and the last separator is dropped. Ticking A and B gives
            // "A、B、", then "A、B".
            String name = builder.substring(0, builder.length() - 1);
            babyNameText.setText(name);
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            // A new label list replaces the old one, and the label placeholder text is hidden.
            labels = (ArrayList<String>) data.getSerializableExtra("lables");
            labelNameText.setVisibility(View.GONE);
            labelAdapter = new LabelRecycleAdapter(this, labels);
            babyRecycler.setAdapter(labelAdapter);
            // Tapping any shown label reopens TagActivity with code 200, so a new choice replaces
            // the whole list.
            labelAdapter.setOnItemClickListener(new LabelRecycleAdapter.OnLabelClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(DynamicStateActivity.this, TagActivity.class);
                    startActivityForResult(intent, 200);
                }
            });
        }
    }

    /**
     * 删除语音
     */
    private void deleteVoice() {
        // Playback and its animation are stopped before the file is removed, so a clip that is
        // playing does not keep running.
        AudioPlayerManager.stop();
        if (playAnimation != null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
        playIdle = true;
        File voiceFile = new File(audioPath);
        // The audio state is cleared only when the file is on disk. If it is not, audioPath and
        // the hidden chooser stay as they were.
        if (voiceFile.exists()) {
            voiceFile.delete();
            contentLayout.setVisibility(View.GONE);
            chooseRootLayout.setVisibility(View.VISIBLE);
            audioPath = null;
            recordPermissionPending = true;
        }
    }

    /**
     * 播放或者暂停语音
     */
    private void toggleVoicePlay() {
        if (playIdle) {
            playIdle = false;
            // The play button's background must be an AnimationDrawable, because the cast fails
            // otherwise.
            playAnimation = (AnimationDrawable) playButton.getBackground();
            registerAnimation(playAnimation);
            playAnimation.start();
            // Any earlier playback is stopped before the clip starts. The completion callback
            // rewinds the animation and marks the player idle.
            AudioPlayerManager.stop();
            AudioPlayerManager.play(audioPath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playAnimation.selectDrawable(0);
                    playAnimation.stop();
                    playIdle = true;
                }
            });
        } else {
            // A second tap stops playback at once and rewinds the animation to its first frame.
            playIdle = true;
            AudioPlayerManager.stop();
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The id checks are separate ifs, not else-ifs, but every id matches at most one of them.
        int id = v.getId();
        if (id == R.id.iv_voice) {
            showRecordDialog();
        }
        if (id == R.id.iv_picture) {//选择图片
            this.pickPhotos();
        }
        if (id == R.id.iv_video) {//视频
            this.startVideoCapture();
        }
        if (id == R.id.iv_video_play) {//播放视频
            Intent intent = new Intent(DynamicStateActivity.this, VideoPlayActivity.class);
            // videoPath is set only from the camera result, so this passes the captured file.
            intent.putExtra("video_path", videoPath);
            startActivity(intent);
        }
        if (id == R.id.iv_delete_video) {//删除视频
            // The video state is reset, and the action button disabled when no text remains, only
            // when the file exists on disk.
            File videoFile = new File(videoFilePath);
            if (videoFile.exists()) {
                videoFile.delete();
                chooseRootLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                if (StringUtil.isEmptyOrNull(description)) {
                    titleFunctionText.setTextColor(Color.parseColor("#cccccc"));
                    titleFunctionText.setEnabled(false);
                }
                videoFilePath = null;
            }
        }

        if (id == R.id.iv_start) {//录音
            // ClickThrottle drops quick repeated taps, so a double tap cannot start and stop a
            // recording in one go.
            if (!ClickThrottle.isRapidClick()) {
                requestRecordAudio();
            }
        }

        if (id == R.id.iv_play_start) {//播放
            toggleVoicePlay();
        }
        if (id == R.id.iv_delete) {//删除
            deleteVoice();
            // After the clip is removed, the button stays enabled only if text remains.
            if (StringUtil.isEmptyOrNull(description)) {
                titleFunctionText.setTextColor(Color.parseColor("#cccccc"));
                titleFunctionText.setEnabled(false);
            }
        }
        if (id == R.id.tv_base_title_function) {//完成
            // With friend_type 1 both visibility and labels are required, and a missing pair gets
            // its own message. With no children and no labels it shows the combined message. With
            // children but no labels it shows the labels message.
            if (friendType == 1) {//可查看可维护显示
                if (visibleIds.size() == 0 && labels == null) {
                    ToastHelper.showResource(DynamicStateActivity.this, R.string.please_choose_label_visible);
                    return;
                }
                if (visibleIds.size() == 0) {
                    ToastHelper.showResource(DynamicStateActivity.this, R.string.please_choose_visible);
                    return;
                }
                if (labels == null) {
                    ToastHelper.showResource(DynamicStateActivity.this, R.string.please_choose_lables);
                    return;
                }
            } else {
                if (visibleIds.size() == 0) {
                    ToastHelper.showResource(DynamicStateActivity.this, R.string.please_choose_visible);
                    return;
                }
            }

            // The post is saved first. Then the service is started, LocalCacheChangedEvent is
            // posted and the screen closes.
            submitStatus();
            Intent intent = new Intent(DynamicStateActivity.this, NetworkStateService.class);
            startService(intent);
            EventBus.getDefault().post(new LocalCacheChangedEvent());
            finish();
        }
        if (id == R.id.rl_people) {//谁可以看
            Intent intent = new Intent(DynamicStateActivity.this, StatusVisibleActivity.class);
            intent.putExtra("kid_id", klass);
            // The earlier result list and the kid list are passed back when present, along with
            // klass.
            if (babies != null) {
                intent.putExtra("babyList", babies);
            }
            if (kidList != null) {
                intent.putExtra("kid_list", kidList);
            }
            startActivityForResult(intent, 100);
        }
        if (id == R.id.rl_choose_label) {//选择标签
            Intent intent = new Intent(DynamicStateActivity.this, TagActivity.class);
            startActivityForResult(intent, 200);
        }
        if (id == R.id.img_base_title_back) {//返回
            confirmExit();
        }
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_state);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectedTags is a static list shared through SelectTagFactory, so it is emptied when
        // this screen goes away.
        SelectTagFactory.selectedTags.clear();
    }

    //捕捉返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key ACTION_DOWN goes through confirmExit and returns false. Every other key event
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Image loading is paused here and resumed in onResume. Voice playback is stopped, and
        // every registered animation is rewound so none is left running.
        ImageLoader.getInstance().pause();
        AudioPlayerManager.stop();
        playIdle = true;
        if (playAnimation != null) {
            registerAnimation(playAnimation);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the requester made in requestRecordAudio so its grant or deny callback runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the pause done in onPause.
        ImageLoader.getInstance().resume();
    }


}
