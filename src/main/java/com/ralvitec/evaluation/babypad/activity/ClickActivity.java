/*
 * Shows one question page. It takes the question's JSON from DiskCache under the supId key, or
 * posts a request for it. It parses that JSON into a background, option and fixed images, plus
 * audio clips, and hands them to a SelectionController that lays out and toggles the options.
 * Image loads report back through onImageAction, which counts successes through up to three
 * phases, while audio is found on disk or downloaded. The page leaves its loading state once
 * finishHandler sees both AppConfig.uploading and isLoadingFinish set. Progress is shared through
 * static AppConfig flags and inherited fields such as pageIndex, errorCount, currentStep, dataJson
 * and audioPlayer.
 */
package com.ralvitec.evaluation.babypad.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.callback.ImageActionListener;
import com.ralvitec.evaluation.babypad.controller.AudioPlayer;
import com.ralvitec.evaluation.babypad.controller.SelectionController;
import com.ralvitec.evaluation.babypad.helper.AudioDownloader;
import com.ralvitec.evaluation.babypad.helper.ImageLoaderHelper;
import com.ralvitec.evaluation.babypad.net.PostRequestTask;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.DetailedNotAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.DetailedSelected;
import com.ralvitec.evaluation.bean.babypadBean.DetailedTotalBean;
import com.ralvitec.evaluation.bean.babypadBean.NetChangeEvent;
import com.ralvitec.evaluation.bean.babypadBean.RequestionInfoBean;
import com.ralvitec.evaluation.bean.babypadBean.Result;
import com.ralvitec.evaluation.bean.babypadBean.WidgetSize;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.base.storage.listener.OnItemClickListener;
import com.ralvitec.evaluation.common.base.storage.listener.OnValueListener;
import com.ralvitec.evaluation.common.base.storage.listener.SimpleCallback;
import com.ralvitec.evaluation.common.base.storage.listener.TextListener;
import com.ralvitec.evaluation.common.base.storage.util.DiskCache;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.listener.ViewClickListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the image-load, download and text listener for the helpers it creates, and as the click
 * listener for the controller's option views, so most progress arrives here as callbacks.
 */
public class ClickActivity extends ModelActivity implements ImageActionListener, SimpleCallback, TextListener, OnItemClickListener, OnValueListener {

    // ========================================================
    // 控件
    // ========================================================
    /** 选择交互控制器 */
    private SelectionController selectionController;

    // ========================================================
    // 数据
    // ========================================================
    /** 供控制器使用的实体类 */
    private List<RequestionInfoBean> optionInfos;
    /**
     * Beans for the non-selectable icons; built in handleData only when the question also has an
     * option list.
     */
    private List<RequestionInfoBean> fixedInfos;
    /**
     * Option views taken from the controller once the first load phase completes; the index of
     * each view matches the index in optionInfos, and recycleBitmaps empties and nulls this list.
     */
    private List<MyImageView> imageViews;

    /** 独立启动该页面的模块编号 */
    public String supId = "";

    /**
     * Read from the intent extra "question_id"; the detail request and the cache key use supId
     * instead.
     */
    public String questionId;

    /** 该页面中多个选项控件的交互类型 */
    private String type = "";

    /** 页面标题 */
    private String title = "";

    /**
     * Copied from the parsed question's judge value in handleData.
     */
    private String judge;

    // ========================================================
    // 工具类
    // ========================================================
    /** 网络加载图片的工具类 */
    private ImageLoaderHelper imageLoader;

    /**
     * Created each time the timeout fires while loading is still running; dismissed when all
     * images finish.
     */
    private CustomDialog loadingDialog;

    // ========================================================
    // 状态
    // ========================================================
    private boolean isLoadingFinish = false;
    /**
     * Created lazily by whichever audio path first needs a download, with this activity registered
     * as its download, error and finish listener; onDestroy cancels it.
     */
    private AudioDownloader audioDownloader = null;
    /**
     * Set when the background audio is found locally or a text callback supplies its path.
     */
    private boolean audioIsLoadFinish = false;
    /**
     * Keeps the remote background-audio URL, so onCancel can reset dataJson to it after dataJson
     * was switched to a local path.
     */
    private String audioUrl = "";
    /**
     * Holds the non-empty option clip URLs of the current question; its size seeds the
     * AppConfig.selectedIndex counter in handleData.
     */
    private List<String> audioUrls = new ArrayList<String>(0);

    // ========================================================
    // 计时器
    // ========================================================
    private final int timeout = 20000;
    /**
     * Rebuilt on every startTimeout call, so each retry schedules a new 20000 ms task on the same
     * timer.
     */
    private TimerTask timerTask;
    /**
     * One timer for the page's lifetime; onDestroy cancels it.
     */
    private final Timer timer = new Timer();
    /**
     * Guards the timeout dialog: the scheduled task always posts, but the dialog appears only
     * while this is still true. Image completion and onDestroy clear it.
     */
    private boolean timerRunning = false;

    /**
     * Runs on the thread that created the activity, so the TimerTask, which runs on the timer's
     * thread, can safely trigger a dialog through this handler.
     */
    Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A load that finished before the 20 s elapsed cleared timerRunning, so the late
            // message is ignored.
            if (timerRunning) {
                loadingDialog = DialogFactory.getInstance().createDialog(ClickActivity.this, getString(R.string.title), getString(R.string.net_cont));
                loadingDialog.showCancelButton(getString(R.string.net_cancle), ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                loadingDialog.showOkButton(getString(R.string.net_confirm), ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                // Cancel leaves the page with result 1, and OK only restarts the timeout.
                loadingDialog.setCancelListener(exitListener);
                loadingDialog.setOkListener(retryListener);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        }
    };

    /**
     * Receives what 1 with the question JSON, either from the cache path in init or from the
     * detail request, and what 2 with an upload reply. A what 1 message with a null obj is
     * dropped.
     */
    Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.obj != null) {

                // Everything below is order dependent: handleData must fill type, optionInfos and
                // fixedInfos before the controller's modes and data are set.
                Log.v("lyy", "具体题目详情：" + msg.obj.toString());
                // 数据解析
                DetailedTotalBean totalBean = paraseData(msg.obj.toString().trim());
                // 成功获取题目详情后，将获取成功后的数据存入本地缓存
                if (totalBean != null && !TextUtils.isEmpty(totalBean.bg_url)) {
                    // Only a reply that parses and has a background URL is cached, so a failed or
                    // empty reply is fetched again next time.
                    DiskCache.getInstance(getApplicationContext()).put(supId.trim(), msg.obj.toString().trim());
                }

                // 将数据进行处理
                handleData(totalBean);

                // 该种类型下的题目只允许选中一个
                selectionController.setSingleMode(selectionController.isSingleSelectType(type));
                // These modes come from the type string that handleData copied from the question's
                // oper value.
                selectionController.setSelectable(selectionController.isSelectableType(type));

                // Without a non-blank audio field, dataJson keeps whatever value it had before.
                if (totalBean != null && totalBean.audio != null && !totalBean.audio.trim().equals("")) {
                    audioUrl = totalBean.audio;
                    dataJson = totalBean.audio;
                }
                // 下载背景音
                if (!TextUtils.isEmpty(dataJson)) {
                    // DiskCache maps a remote audio URL to the local file path saved for it, so a
                    // hit is first checked against the file system.
                    String sdAudioPath = DiskCache.getInstance(getApplicationContext()).get(dataJson.trim());
                    if (!TextUtils.isEmpty(sdAudioPath)) {
                        File file_sd = new File(sdAudioPath.trim());
                        // With the file present, dataJson becomes the local path, and
                        // AppConfig.uploading lets finishHandler proceed without a download.
                        if (file_sd.exists()) {// 该音频本地有缓存，直接播放
                            audioIsLoadFinish = true;
                            dataJson = sdAudioPath.trim();
                            AppConfig.uploading = true;// 是否加载成功
                        } else {// 如果仅从缓存里取到,SD本身不存在，则只有从网络中下载来使用了
                            // A stale cache entry, where the path exists in DiskCache but the file
                            // is gone, falls back to a network download.
                            if (audioDownloader == null) {
                                audioDownloader = new AudioDownloader(getApplicationContext());
                                audioDownloader.setDownloadListener(ClickActivity.this);
                                audioDownloader.setErrorListener(ClickActivity.this);
                                audioDownloader.setFinishListener(ClickActivity.this);
                            }
                            audioDownloader.downloadBackgroundMusic(dataJson.trim());
                        }
                    } else {
                        // Without a cache entry, only URLs containing ".mp3" are looked up in the
                        // audio directory. Others are neither found nor downloaded here.
                        if (dataJson.trim().contains(".mp3")) {// 本地没有、缓存里没有，看音频目录下有没有此文件
                            String audioUrl = dataJson.trim();
                            // The file name is the text after the last slash, e.g. "a/b/clip.mp3"
                            // gives "clip.mp3", looked for as AppConfig.audioDir plus separator
                            // plus "clip.mp3".
                            String customFileName = audioUrl.trim().substring(audioUrl.trim().lastIndexOf("/") + 1).trim();
                            String sdPath = AppConfig.audioDir + File.separator + customFileName;
                            File sdFile = new File(sdPath);
                            if (sdFile.exists()) {
                                AppConfig.uploading = true;
                                audioIsLoadFinish = true;
                                // Records the found file in DiskCache, so the next visit takes the
                                // faster cache branch.
                                DiskCache.getInstance(getApplicationContext()).put(dataJson.trim(), sdPath.trim());
                                dataJson = sdPath.trim();
                            } else {// 从服务器下载
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadListener(ClickActivity.this);
                                    audioDownloader.setErrorListener(ClickActivity.this);
                                    audioDownloader.setFinishListener(ClickActivity.this);
                                }
                                audioDownloader.downloadBackgroundMusic(dataJson.trim());
                            }
                        }
                    }
                }

                // 将最终的数据交给控制器处理
                selectionController.setData(optionInfos, fixedInfos, type);
                // 监听器的设置
                setupListeners();
                // Listeners are attached only after setData, so option clicks cannot reach the
                // controller before it holds data.
                Log.d("lyy", "题目msg==" + msg);
            } else if (msg.what == 2) {
                // The what 2 branch assumes obj is non-null and that parseResult returns a
                // non-null Result.
                Result result = parseResult(msg.obj.toString().trim());
                Log.e("MAMAMA", "ClickActivity " + msg.obj.toString());
                if (result.code == 0) {// 成功
                    Log.d("zhang", "上传结果成功");
                    // uploadListener receives 0 for code 0 and 1 for any other code; it must be
                    // set before an upload reply arrives.
                    uploadListener.map(0);
                } else {// 失败
                    Log.d("zhang", "上传结果失败");
                    uploadListener.map(1);
                }
            }
        }
    };

    /** 资源下载任务的回调结果 */
    Handler finishHandler = new Handler() {
        // Both image completion and onDone post here. The page is shown only when
        // AppConfig.uploading and isLoadingFinish are both true, so whichever posts last reveals
        // it. Posting early does nothing, and a later post repeats the check.
        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("zhang", "PublicConst.isAllAudioDownload==" + AppConfig.uploading);
            Log.d("zhang", "isLoadingFinish==" + isLoadingFinish);
            if (AppConfig.uploading && isLoadingFinish) {
                tryAgainView.setVisibility(View.GONE);
                setLoading(false);
                AppConfig.autoPlay = true;
                // 题目音频需要再次播放
                if (!TextUtils.isEmpty(dataJson)) {
                    // Plays dataJson, which by now may be the local path chosen in detailHandler
                    // or supplied by onText.
                    audioPlayer.play(dataJson);
                }
            }
        }
    };

    /** 上传结果的回调 */
    public IndexMapper uploadListener;

    /**
     * Callback for upload replies: map receives 0 when the result code is 0 and 1 otherwise.
     */
    public interface IndexMapper {
        public int map(int result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("zhang", "click oncreate...");

        // Registration is needed for onEventMainThread to receive NetChangeEvent; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        // AppConfig fields are static and outlive the page, so they are reset before a new
        // question loads, or a prior page's state would skip the loading wait.
        isLoadingFinish = false;
        AppConfig.selectedIndex = -1;
        AppConfig.uploading = false;

        init();
    };

    /**
     * 初始化数据
     */
    private void init() {
        // Views must exist before the controller is built on rootLayout and before the buttons get
        // listeners.
        initViews();

        // supId is trimmed below without a null check, so the intent must carry "supId".
        supId = getIntent().getStringExtra("supId");
        questionId = getIntent().getStringExtra("question_id");
        Log.d("zhang", "type===" + type);

        title = getIntent().getStringExtra("title");

        /* 初始化Helper */
        selectionController = new SelectionController(this, rootLayout);

        // The controller and this activity share one ImageLoaderHelper. Its memory and disk caches
        // are cleared first, so every image reloads and reports through onImageAction.
        imageLoader = selectionController.getImageLoader();
        imageLoader.getImageLoader().clearMemoryCache();
        imageLoader.getImageLoader().clearDiskCache();
        imageLoader.setListener(this);

        /* 题目数据 */
        String result = DiskCache.getInstance(getApplicationContext()).get(supId.trim());
        Log.d("lyy", "result==" + result);
        // A cache miss sends a network request. A hit is posted to detailHandler instead of being
        // handled inline, so the JSON is processed on a later loop turn, after init has set up the
        // buttons below.
        if (TextUtils.isEmpty(result)) {
            Log.d("TTTTTT", "ClickActivity---result" + result);
            requestDetail();
        } else {
            Log.d("TTTTTT", "ClickActivity---本地缓存");
            Message msg = detailHandler.obtainMessage(1);
            msg.obj = result;
            msg.sendToTarget();
        }

        /* 重做按钮 */
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickActivity.this.selectionController.clearSelection();
            }
        });

        // Releases the current player only while it is playing, then always starts a fresh
        // AudioPlayer on dataJson.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("lyy", "重播按钮");
                if (ClickActivity.this.audioPlayer.player != null && ClickActivity.this.audioPlayer.player.isPlaying()) {
                    Log.d("lyy", "mediaPlayer不为空");
                    Log.d("lyy", "audioUrl==" + dataJson);
                    audioPlayer.release();
                }
                audioPlayer = new AudioPlayer();
                audioPlayer.play(dataJson);
            }
        });
    };

    /**
     * 派发传入的参数
     * 
     * @param data
     *            题目详情
     */
    private void handleData(DetailedTotalBean data) {

        Log.v("lyy", "handleData**************totalBean=" + data);
        if (data != null) {

            // 初始化异步加载成功总数的变量
            if (data.bg_url != null && !data.bg_url.trim().equals("")) {
                // pageIndex is set to 1 only when a background exists; otherwise it keeps its
                // prior value and the sizes below are added to it.
                pageIndex = 1;
            }
            if (data.opt != null) {
                pageIndex += data.opt.size();
            }
            if (data.pitch != null) {
                errorCount = data.pitch.size();// 每个选项有一个选中时的图片需要加载
            }
            if (data.fixed != null) {
                pageIndex += data.fixed.size();
            }

            // 加载背景图
            imageLoader.display(data.bg_url, rootBackground);

            // 选项处理为适应控件使用的模型
            if (data.opt != null) {

                // type and judge are taken from the question only inside this branch, so a
                // question without opt keeps the previous type.
                optionInfos = new ArrayList<RequestionInfoBean>();
                audioUrls.clear();
                // 该种类型的所有选项
                List<DetailedAllowOperate> optList = data.opt;
                this.type = data.oper + "";
                this.judge = data.judge;
                Log.d("zhutppe", "totalBean.oper=========" + data.oper);
                // 该种类数的所有选项选中时的图片
                List<DetailedSelected> pitchList = null;
                if (data.pitch != null) {
                    pitchList = data.pitch;
                }
                RequestionInfoBean bean;

                for (int i = 0; i < optList.size(); i++) {
                    DetailedAllowOperate detailedSelected = optList.get(i);

                    bean = new RequestionInfoBean();
                    // Server coordinates and sizes are converted through screenAdapter, so views
                    // are placed in screen units rather than raw JSON values.
                    bean.x = screenAdapter.scaleWidth(detailedSelected.x);
                    bean.y = screenAdapter.scaleHeight(detailedSelected.y);
                    WidgetSize size = screenAdapter.getWidgetSize(detailedSelected.w, detailedSelected.h);
                    bean.width = size.width;
                    bean.height = size.height;
                    bean.url = detailedSelected.f_url;
                    bean.info = detailedSelected.identify;
                    // Selected images pair with options by index, and only when both lists have
                    // the same length; otherwise every bean leaves selectedUrl unset.
                    if (pitchList != null && pitchList.size() == optList.size()) {
                        bean.selectedUrl = pitchList.get(i).f_url;
                        bean.selectedAnimationType = pitchList.get(i).animation;
                    }
                    bean.type = type;
                    bean.questionId = supId;
                    bean.identify = detailedSelected.identify;
                    if (!TextUtils.isEmpty(detailedSelected.v_url)) {
                        bean.v_url = detailedSelected.v_url;
                        audioUrls.add(detailedSelected.v_url);
                    }
                    optionInfos.add(bean);
                }

                // Starts one above the number of option clips. Each clip found on disk lowers it
                // by one. Example: 3 clips with 1 already saved leave 3.
                AppConfig.selectedIndex = audioUrls.size() + 1;
                Log.d("lyy", "init...PublicConst.audioCount=" + AppConfig.selectedIndex);
                // Each option clip is resolved the same way as the background audio: a DiskCache
                // hit with an existing file, then a ".mp3" file in the audio directory, else a
                // download.
                for (int i = 0; i < optionInfos.size(); i++) {
                    String smallAudioUrl = "";
                    if (!TextUtils.isEmpty(optionInfos.get(i).v_url)) {
                        smallAudioUrl = optionInfos.get(i).v_url;
                        Log.d("lyys", "smallAudioUrl==" + smallAudioUrl);
                    }
                    if (!TextUtils.isEmpty(smallAudioUrl)) {
                        String sdAudioPath = DiskCache.getInstance(getApplicationContext()).get(smallAudioUrl.trim());
                        if (!TextUtils.isEmpty(sdAudioPath)) {// 在缓存里找到了这个网址
                            // 取出该音频的保存路径
                            File file_sd = new File(sdAudioPath.trim());
                            // Any locally available clip sets AppConfig.uploading, which
                            // finishHandler takes as audio ready.
                            if (file_sd.exists()) {// 该音频本地有缓存
                                AppConfig.uploading = true;
                                Log.d("lyys", "本地有小音频1。。");
                                --AppConfig.selectedIndex;
                            } else {// 如果仅从缓存里取到,SD本身不存在，则只有从网络中下载来使用了

                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadListener(ClickActivity.this);
                                    audioDownloader.setErrorListener(ClickActivity.this);
                                    audioDownloader.setFinishListener(ClickActivity.this);
                                }
                                Log.d("lyys", "本地无小音频1。。");
                                audioDownloader.downloadAudio(smallAudioUrl.trim());
                            }
                        } else {
                            if (smallAudioUrl.trim().contains(".mp3")) {// 本地没有、缓存里没有，看音频目录下有没有此文件
                                String customFileName = smallAudioUrl.trim().substring(smallAudioUrl.trim().lastIndexOf("/") + 1).trim();
                                String sdPath = AppConfig.audioDir + File.separator + customFileName;
                                File sdFile = new File(sdPath);
                                if (sdFile.exists()) {
                                    AppConfig.uploading = true;
                                    // Saves the found path under the clip URL, so onSelectChanged
                                    // can look it up through DiskCache.
                                    DiskCache.getInstance(getApplicationContext()).put(smallAudioUrl.trim(), sdPath.trim());
                                    Log.d("lyys", "本地有小音频2。。");
                                    --AppConfig.selectedIndex;
                                } else {// 从服务器下载
                                    Log.d("lyys", "本地无小音频2。。");
                                    if (audioDownloader == null) {
                                        audioDownloader = new AudioDownloader(getApplicationContext());
                                        audioDownloader.setDownloadListener(ClickActivity.this);
                                        audioDownloader.setErrorListener(ClickActivity.this);
                                        audioDownloader.setFinishListener(ClickActivity.this);
                                    }
                                    audioDownloader.downloadAudio(smallAudioUrl.trim());
                                }
                            }
                        }
                    }
                }

                // Fixed icons get positions and images but no selected image or identify, since
                // they are not selectable.
                if (data.fixed != null) {
                    fixedInfos = new ArrayList<RequestionInfoBean>();
                    // 不可操作的图标
                    List<DetailedNotAllowOperate> fixedList = data.fixed;

                    for (int i = 0; i < fixedList.size(); i++) {
                        DetailedNotAllowOperate detailedAllowOperate = fixedList.get(i);

                        RequestionInfoBean fixedBean = new RequestionInfoBean();
                        fixedBean.x = screenAdapter.scaleWidth(detailedAllowOperate.x);
                        fixedBean.y = screenAdapter.scaleHeight(detailedAllowOperate.y);
                        WidgetSize size = screenAdapter.getWidgetSize(detailedAllowOperate.w, detailedAllowOperate.h);
                        fixedBean.width = size.width;
                        fixedBean.height = size.height;
                        fixedBean.url = detailedAllowOperate.f_url;
                        fixedBean.info = detailedAllowOperate.identify;
                        fixedBean.type = type;
                        fixedBean.questionId = supId;

                        fixedInfos.add(fixedBean);
                    }
                }
            }
        }
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // Routes option clicks to onItemClick. The select listener plays the option's clip each
        // time the selection changes.
        selectionController.setClickListener(this);
        selectionController.setSelectListener(new SelectionController.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(int position) {

                // The bean is looked up by position in the controller's map and is used without a
                // null check.
                RequestionInfoBean requestionInfoBean = selectionController.getIdToBeanMap().get(position);
                String smallUrl = "";
                if (!TextUtils.isEmpty(requestionInfoBean.v_url)) {
                    // Plays the local path stored for the clip URL, so a clip not yet saved in
                    // DiskCache has no path here.
                    smallUrl = DiskCache.getInstance(ClickActivity.this).get(requestionInfoBean.v_url);
                    Log.d("lyy", "smallUrl==" + smallUrl);
                }

                /* 播放音频 */
                if (!TextUtils.isEmpty(requestionInfoBean.v_url)) {
                    // The previous player is released only while it is still playing; a fresh
                    // player is made every time.
                    if (ClickActivity.this.audioPlayer.player != null && ClickActivity.this.audioPlayer.player.isPlaying()) {
                        audioPlayer.release();
                    }

                    audioPlayer = new AudioPlayer();
                    audioPlayer.play(smallUrl);

                }

            }
        });
    }

    /**
     * 请求每个题目具体的数据（动图图标、音频文件、选中不选中的动效类型）
     */
    private synchronized void requestDetail() {

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.autoPlay = true;
            ToastUtils.showToast(this, R.string.no_network);
        } else {

            Log.d("questionId", "questionId----" + supId);
            // 模块id集合
            JSONObject mJson = new JSONObject();

            try {
                JSONArray array = new JSONArray();
                array.put(supId);
                // A JSONException here is only printed, and the request is still sent with
                // whatever the object holds.
                mJson.put("question_ids", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 开启超时计时
            startTimeout();

            String url = String.format("%s/api/v1/question/detail", UrlConfig.getFurionUrl());
            // The reply is delivered as a what 1 message to detailHandler, the same path the
            // cached JSON takes.
            PostRequestTask p = new PostRequestTask(detailHandler.obtainMessage(1), url, mJson.toString(), getApplicationContext());
            // Runs on the shared thread pool, so this request does not wait behind other
            // AsyncTasks.
            p.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * 销毁加载过的图片
     */
    private void recycleBitmaps() {

        try {
            List<Bitmap> bt = imageLoader.getBitmaps();
            if (bt != null && bt.size() > 0) {
                int bitmapSize = bt.size();
                for (int i = 0; i < bitmapSize; i++) {
                    Bitmap b = bt.get(i);
                    // Skips bitmaps already recycled, since the same bitmap can appear in both
                    // lists.
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                bt.clear();
            }
        } catch (Exception e) {

        }
        try {
            if (imageViews != null) {
                int viewsSize = imageViews.size();
                for (int i = 0; i < viewsSize; i++) {
                    MyImageView imageView = imageViews.get(i);
                    if (imageView != null) {
                        if (imageView.getDrawable() != null) {
                            // The cast assumes a BitmapDrawable; another drawable type throws, and
                            // the catch ends this pass.
                            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
                imageViews.clear();
                imageViews = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 开启计时器，创建dialog页面
     */
    private void startTimeout() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                loadingHandler.sendMessage(msg);
            }
        };
        timer.schedule(timerTask, timeout);
        timerRunning = true;
    }

    @Override
    public synchronized void onImageAction(int action, MyImageView view, String url) {

        Log.v("lyy", "**************loadPicSuccessFlag=" + action + " currentLoadImgvNum=" + currentStep + " loadImgvTotalNum="
                + pageIndex + " selectTotalNum=" + errorCount);

        // 页面已销毁或图片已全部加载
        if (currentStep == -1)
            return;

        // Action -1 retries the same URL into the same view without counting, so a failed image
        // keeps being requested until it loads.
        if (action == -1) {
            imageLoader.display(url, view);
        } else {
            try {
                currentStep++;

                if (currentStep == pageIndex) {

                    // The views exist only after the controller has built them, so they are
                    // fetched at the end of phase one.
                    imageViews = selectionController.getImageViews();

                    // With no selected-state images the page is done after the first phase.
                    if (errorCount == 0) {
                        currentStep = -1;
                        isLoadingFinish = true;
                        sendQuestionId();
                        finishHandler.sendEmptyMessage(0);
                        timerRunning = false;

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (imageViews != null) {
                            for (int i = 0; i < optionInfos.size(); i++) {
                                // Assumes imageViews has at least as many entries as optionInfos,
                                // since the same index serves both.
                                imageLoader.display(optionInfos.get(i).selectedUrl, imageViews.get(i));
                            }
                        }
                    }

                } else if (currentStep == pageIndex + errorCount) {
                    for (int i = 0; i < optionInfos.size(); i++) {
                        imageLoader.display(optionInfos.get(i).url, imageViews.get(i));
                    }

                } else if (optionInfos != null && currentStep == pageIndex + errorCount + optionInfos.size()) {
                    // currentStep -1 makes later callbacks return early. timerRunning false keeps
                    // a pending timeout from opening its dialog.
                    currentStep = -1;
                    isLoadingFinish = true;
                    sendQuestionId();
                    finishHandler.sendEmptyMessage(0);
                    Log.d("TTTTTT", "所以图片加载完毕");
                    timerRunning = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                Log.e("lyy", "onImageAction error", e);
                // Any exception during the phases shows the try-again view and leaves the loading
                // state.
                tryAgainView.setVisibility(View.VISIBLE);
                setLoading(false);
            }

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.d("type", "===========type=======" + type);
        // Type "11" toggles options in multi-select; every other type uses single toggling.
        if ("11".equals(type)) {
            selectionController.toggleMultiSelection(position, view.getId());
        } else {
            selectionController.toggleSelection(position, view.getId());
        }
    }

    @Override
    public void onText(String text) {
        dataJson = text;
        audioIsLoadFinish = true;
    }

    @Override
    public synchronized void onSelected(String audioUrl) {
        Log.v("lyys", "===================OnAudioDownloadFaile  sdAudioPath=" + dataJson);
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadListener(ClickActivity.this);
            audioDownloader.setErrorListener(ClickActivity.this);
            audioDownloader.setFinishListener(ClickActivity.this);
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            audioDownloader.downloadBackgroundMusic(audioUrl);
        }

    }

    @Override
    public void onDone() {
        finishHandler.sendEmptyMessage(0);
        Log.d("lyy", "全部加载完毕1...");
        Log.d("lyy", "audioIsLoadFinish==" + audioIsLoadFinish);
        Log.d("lyy", "isLoadingFinish==" + isLoadingFinish);
    }

    /**
     * Retries only with a network; it hides the try-again view and shows loading before the new
     * request.
     */
    public void clickTryAgain(View view) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(this, R.string.no_network);
        } else {
            tryAgainView.setVisibility(View.GONE);
            setLoading(true);
            requestDetail();
        }
    }

    @Override
    public synchronized void onCancel() {
        Log.v("lyys", "===================OnAudioDownloadFaile  sdAudioPath=" + dataJson);
        dataJson = audioUrl;
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadListener(ClickActivity.this);
            audioDownloader.setErrorListener(ClickActivity.this);
            audioDownloader.setFinishListener(ClickActivity.this);
        }
        if (!TextUtils.isEmpty(dataJson)) {
            audioDownloader.downloadBackgroundMusic(dataJson);
        } else {
            audioIsLoadFinish = true;
        }

    }

    // 取出已选中的标识，没有选中时弹出提示
    public ArrayList<String> cancelAllAnimations() {

        ArrayList<String> mSelectedIdentifiers = selectionController.getSelectedIdentifiers();
        if (mSelectedIdentifiers == null || mSelectedIdentifiers.size() == 0) {

            CustomDialog dialog = DialogFactory.getInstance().createDialog(ClickActivity.this,
                    getString(R.string.title).trim(),
                    getString(R.string.dialog_date).trim());
            dialog.showSingleButton(Color.parseColor("#00b8fc"),
                    getString(R.string.dialog_true));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        return mSelectedIdentifiers;

    }

    @Override
    public void onBackPressed() {
        // Since super is not called, back alone never closes the page; only OK, which submits the
        // answers, moves on.
        CustomDialog dialog = DialogFactory.getInstance().createDialog(ClickActivity.this,
                getString(R.string.title_finish).trim(),
                getString(R.string.dialog_finish).trim());
        dialog.setOkListener(backConfirmListener);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }// 返回键监听

    /** 点击返回键：点击确定 */
    private ViewClickListener backConfirmListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            exitAll();
        }
    };

    /** loading超时dialog中取消按钮的监听器：退出 */
    private ViewClickListener exitListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            setResult(1);
            finish();
        }
    };

    /** loading超时dialog中确定按钮的监听器：重试 */
    private ViewClickListener retryListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            startTimeout();
        }
    };

    @Override
    public void onDestroy() {
        // currentStep -1 makes image callbacks that arrive after this point return early instead
        // of touching freed views.
        EventBus.getDefault().unregister(this);
        currentStep = -1;
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
                audioPlayer = null;
            } catch (Exception e) {

            }
        }
        recycleBitmaps();
        setLoading(false);
        timerRunning = false;
        // Cancelling the timer stops any pending timeout task; the Timer cannot be scheduled again
        // after this.
        timer.cancel();

        if (audioDownloader != null) {
            // Stops downloads, so no callbacks reach this destroyed activity.
            audioDownloader.cancel();
        }

        super.onDestroy();
    }

    /**
     * The greenrobot EventBus calls this on the main thread for each NetChangeEvent while the page
     * is registered, so the toast can be shown directly.
     */
    public void onEventMainThread(NetChangeEvent netChangeEvent) {
        if (netChangeEvent.getConnectedState()) {
            ToastUtils.showToast(this, "网络已连接！");
        } else {
            ToastUtils.showToast(this, "网络未连接！");
        }
    }

    @Override
    protected void onPause() {
        // Stops audio when the page leaves the foreground. The player object is kept, and replay
        // or a selection creates a new one anyway.
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
            } catch (Exception e) {

            }
        }
        super.onPause();
    }

}
