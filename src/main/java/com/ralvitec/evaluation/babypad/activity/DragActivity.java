/*
 * Shows one drag-and-drop question and manages loading its images and audio and uploading its
 * result. The question JSON is read from DiskCache under supId or posted for and sent back to
 * dataHandler; it is then parsed, scaled to screen size by fillQuestion and handed to
 * DragController. Images load in counted phases through onImageAction, while a one-shot Timer
 * posts to timeoutHandler if loading takes too long. Background and per-option audio are resolved
 * to local files or downloaded through AudioDownloader. finishHandler starts playback only once
 * both image loading (isLoadingFinish) and audio (AppConfig.uploading) are ready, and onDestroy
 * tears all of this down.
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
import com.ralvitec.evaluation.babypad.controller.DragController;
import com.ralvitec.evaluation.babypad.helper.AudioDownloader;
import com.ralvitec.evaluation.babypad.helper.ImageLoaderHelper;
import com.ralvitec.evaluation.babypad.net.PostRequestTask;
import com.ralvitec.evaluation.babypad.view.MyImageView;
import com.ralvitec.evaluation.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.DetailedNotAllowOperate;
import com.ralvitec.evaluation.bean.babypadBean.DetailedPutRect;
import com.ralvitec.evaluation.bean.babypadBean.DetailedRect;
import com.ralvitec.evaluation.bean.babypadBean.DetailedTotalBean;
import com.ralvitec.evaluation.bean.babypadBean.NetChangeEvent;
import com.ralvitec.evaluation.bean.babypadBean.QuestionRectBean;
import com.ralvitec.evaluation.bean.babypadBean.RequestionInfoBean;
import com.ralvitec.evaluation.bean.babypadBean.WidgetSize;
import com.ralvitec.evaluation.common.storage.AppConfig;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class DragActivity extends ModelActivity implements ImageActionListener, SimpleCallback, TextListener, OnValueListener {
    public String supId = "";// 题目的id
    /**
     * Read from the intent in initData; no other code in this class reads it.
     */
    public String questionId;
    /**
     * Holds bean.oper as a string, set in fillQuestion; it decides single-drag mode and is copied
     * into each item's type.
     */
    private String operType = "";
    private String title = "";
    private List<RequestionInfoBean> optionInfos;// 题目的所有动态加载图片集合。
    private List<RequestionInfoBean> fixedInfos;// 题目的所有静态加载图片的集合。
    private List<QuestionRectBean> rangeRects;// 题目的所有取值范围集合。
    /**
     * Reassigned for each range rect in fillQuestion, so after parsing it holds only the last
     * rect's list; every rect keeps its own list in rectBean.putInfos.
     */
    private List<RequestionInfoBean> putInfos;// 题目的一个取值范围内的虚线框集合。
    private List<MyImageView> optionViews = null;// 题目的所有动态加载图片的控件集合。
    private List<MyImageView> answerViews = null;// 题目的所有填充型图片的控件集合。
    /**
     * Filled in onImageAction, each kept so releaseImages can recycle its bitmaps in onDestroy.
     */
    private List<MyImageView> allViews = null;

    private ImageLoaderHelper imageLoader;
    private DragController questionController;
    private CustomDialog loadingDialog;
    /**
     * One of the two conditions finishHandler checks; it turns true only when onImageAction
     * reaches the last image.
     */
    private boolean isLoadingFinish = false;// 图片是否全部加载完毕。
    /**
     * Created lazily at several places; whichever path creates it first decides which listeners it
     * gets, because later paths skip creation when it is non-null.
     */
    private AudioDownloader audioDownloader = null;
    private boolean audioLoadFinish = false;
    private String audioUrl = "";
    /**
     * Remote URLs of option clips, rebuilt on each fillQuestion; its size seeds
     * AppConfig.selectedIndex.
     */
    private List<String> smallAudioList = new ArrayList<String>(0);

    /**
     * A single Timer is shared by every retry and cancelled in onDestroy; java.util.Timer throws
     * IllegalStateException if something is scheduled after that cancel.
     */
    private final Timer loadTimer = new Timer();
    private TimerTask loadTimerTask;
    /**
     * True while a timeout is pending; timeoutHandler shows its dialog only while this is set, so
     * clearing it cancels the effect of a queued timeout.
     */
    private boolean isWaitingLoad = false;
    private final int loadTimeoutMillis = 20 * 1000;//加载超时时间为20秒

    /**
     * Must be assigned before an upload result reaches dataHandler with what == 2, which calls it
     * without a null check.
     */
    public IndexMapper resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mira", "DragActivity oncreate...");
        // Needed for onEventMainThread to receive NetChangeEvent; unregistered at the start of
        // onDestroy.
        EventBus.getDefault().register(this);
        isLoadingFinish = false;
        // Resets global state shared through AppConfig so values left by an earlier question do
        // not leak in; fillQuestion and finishHandler depend on these starting values.
        AppConfig.selectedIndex = -1;
        AppConfig.uploading = false;
        initData();
    }

    private void initData() {
        // Runs first so rootLayout and the buttons exist before the controller and listeners use
        // them.
        initViews();

        supId = getIntent().getStringExtra("supId");
        questionId = getIntent().getStringExtra("question_id");
        title = getIntent().getStringExtra("title");
        questionController = new DragController(this, rootLayout);
        imageLoader = questionController.getImageLoader();
        // Both caches are cleared on every launch, so question images are always fetched again
        // even when the question JSON comes from DiskCache.
        imageLoader.getImageLoader().clearMemoryCache();
        imageLoader.getImageLoader().clearDiskCache();
        // Makes this activity receive onImageAction for each image load, which drives the loading
        // phases.
        imageLoader.setListener(this);

        // The raw question JSON is cached by the trimmed supId; a hit is routed through
        // dataHandler as what == 1, so cached and network data share the same parsing path.
        String result = DiskCache.getInstance(getApplicationContext()).get(supId.trim());
        Log.d("kpl", "result==" + result);
        if (!TextUtils.isEmpty(result)) {
            Log.d("TTTTTT", "DragActivity---本地缓存" );
            Message msg = dataHandler.obtainMessage(1);
            msg.obj = result;
            msg.sendToTarget();
        } else {
            Log.d("TTTTTT", "DragActivity---result"+result );
            requestQuestion();
        }

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on optionInfos having been set by fillQuestion; each pass calls resetAll
                // on the controller.
                for (int i = 0; i < optionInfos.size(); i++) {
                    questionController.resetAll();
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a clip that is still playing before a new player is made; dataJson holds
                // either the remote audio URL or, once resolved, its local file path.
                if (audioPlayer.player != null && audioPlayer.player.isPlaying()) {
                    Log.d("mira", "mediaPlayer不为空");
                    audioPlayer.release();
                }
                audioPlayer = new AudioPlayer();
                audioPlayer.play(dataJson);
            }
        });


    }

    /**
     * Called after setData so the controller exists with its views; each drop plays the clip
     * linked to the dropped item.
     */
    private void bindItemClick() {
        // 题目的点击事件。
        questionController.setDropListener(new DragController.OnDropListener() {
            @Override
            public void onDrop(RequestionInfoBean requestionInfoBean) {
                String smallUrl = "";
                if (!TextUtils.isEmpty(requestionInfoBean.v_url)) {
                    // DiskCache maps a clip URL to the local path saved by fillQuestion or the
                    // downloader; if there is no entry, an empty string is passed to play.
                    smallUrl = DiskCache.getInstance(DragActivity.this).get(requestionInfoBean.v_url);
                }
                Log.d("kpl", "smallUrl==" + smallUrl);
                if (!TextUtils.isEmpty(requestionInfoBean.v_url)) {
                    if (audioPlayer.player != null && audioPlayer.player.isPlaying()) {
                        audioPlayer.release();
                    }
                    audioPlayer = new AudioPlayer();
                    audioPlayer.play(smallUrl);
                }

            }
        });
    }

    /**
     * Handler用于接收服务器返回的题目详情界面的数据
     */
    Handler dataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what == 1 carries question JSON, either from DiskCache or from the PostRequestTask
            // built in requestQuestion.
            if (msg.what == 1 && msg.obj != null) {//获取题目的详细信息
                Log.v("kpl", "拖拽界面请求到的题目详细内容=" + msg.obj.toString());
                DetailedTotalBean bean = paraseData(msg.obj.toString().trim());
                // The JSON is cached only when it parsed and has a background URL, so a response
                // without bg_url is requested again on the next launch.
                if (bean != null && !TextUtils.isEmpty(bean.bg_url)) {
                    DiskCache.getInstance(getApplicationContext()).put(supId.trim(), msg.obj.toString().trim());
                }
                // Must run before the audio handling below, because it may create audioDownloader
                // with the error and finish listeners that the branches here would leave out.
                fillQuestion(bean);
                questionController.setSingleDrag(questionController.isSingleSelectType(operType));
                if (bean != null && bean.audio != null && !bean.audio.trim().equals("")) {
                    // audioUrl keeps the remote address so onCancel can restart a download;
                    // dataJson may later be swapped for a local path.
                    audioUrl = bean.audio;
                    dataJson = bean.audio;
                }
                if (!TextUtils.isEmpty(dataJson)) {
                    String result = DiskCache.getInstance(getApplicationContext()).get(dataJson.trim());
                    if (!TextUtils.isEmpty(result)) {
                        // A cache entry is only trusted if the file still exists; then the audio
                        // counts as ready and dataJson points at the local file.
                        if (new File(result.trim()).exists()) {
                            AppConfig.uploading = true;
                            audioLoadFinish = true;
                            dataJson = result.trim();
                        } else {
                            if (audioDownloader == null) {
                                audioDownloader = new AudioDownloader(getApplicationContext());
                                audioDownloader.setDownloadListener(DragActivity.this);
                            }
                            audioDownloader.downloadBackgroundMusic(dataJson.trim());
                        }
                    } else {
                        // Without a cache entry, the file name after the last slash is looked for
                        // in AppConfig.audioDir: a URL ending in /x/tone.mp3 maps to
                        // audioDir/tone.mp3. URLs without .mp3 are neither looked up nor
                        // downloaded here.
                        if (dataJson.trim().contains(".mp3")) {
                            String file = dataJson.trim().substring(dataJson.trim().lastIndexOf("/") + 1).trim();
                            String fileAndPath = AppConfig.audioDir + File.separator + file;
                            if (new File(fileAndPath).exists()) {
                                AppConfig.uploading = true;
                                audioLoadFinish = true;
                                // Records the found file so the next launch takes the quicker
                                // cache branch above.
                                DiskCache.getInstance(getApplicationContext()).put(dataJson.trim(), fileAndPath.trim());
                                dataJson = fileAndPath.trim();
                            } else {
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadListener(DragActivity.this);
                                }
                                audioDownloader.downloadBackgroundMusic(dataJson.trim());
                            }
                        }
                    }
                }
                if (bean != null) {
                    // fixedInfos and rangeRects may still be null if the bean had no fixed or
                    // range lists.
                    questionController.setData(optionInfos, fixedInfos, rangeRects, bean.opt, operType);
                    bindItemClick();
                }
                Log.d("kpl", "题目msg==" + msg);
            } else if (msg.what == 2) {
                // what == 2 carries an upload reply; code 0 maps to index 0 and any other code to
                // index 1 for resultListener.
                if (parseResult(msg.obj.toString().trim()).code == 0) {
                    Log.d("mira", "上传结果成功");
                    resultListener.resolveIndex(0);
                } else {
                    Log.d("mira", "上传结果失败");
                    resultListener.resolveIndex(1);
                }
            }
        }
    };

    /**
     * Converts server beans into screen-scaled RequestionInfoBean and QuestionRectBean lists and
     * sets the image counters used by onImageAction.
     */
    private void fillQuestion(DetailedTotalBean bean) {
        Log.v("tobin","数据*****Drag*********="+bean);
        if (bean != null) {
            if (bean.bg_url != null && !bean.bg_url.trim().equals("")) {
                // pageIndex becomes the number of images loaded in the first phase: one background
                // plus every opt and fixed image. With a background, 3 opt and 2 fixed, it is 1 +
                // 3 + 2 = 6. It is set to 1 only when a background exists; otherwise the value
                // held before is kept.
                pageIndex = 1;
            }
            if (bean.opt != null) {
                pageIndex += bean.opt.size();
            }
            if (bean.pitch != null) {
                // errorCount is the size of the pitch list and marks how many more successful
                // loads onImageAction counts before starting the second option pass.
                errorCount = bean.pitch.size();
            }
            if (bean.fixed != null) {
                pageIndex += bean.fixed.size();
            }
            // 加载背景图。
            imageLoader.display(bean.bg_url, rootBackground);
            // 将从接口返回的动态加载的所有图片集合放到optionInfos中。
            if (bean.opt != null) {
                optionInfos = new ArrayList<RequestionInfoBean>();
                smallAudioList.clear();
                List<DetailedAllowOperate> infoList = bean.opt;
                operType = bean.oper + "";
                for (int i = 0; i < infoList.size(); i++) {
                    DetailedAllowOperate questionInfoBean = infoList.get(i);
                    RequestionInfoBean requestionInfoBean = new RequestionInfoBean();
                    requestionInfoBean.x = screenAdapter.scaleWidth(questionInfoBean.x);
                    requestionInfoBean.y = screenAdapter.scaleHeight(questionInfoBean.y);
                    WidgetSize widgetSize = screenAdapter.getWidgetSize(questionInfoBean.w, questionInfoBean.h);
                    requestionInfoBean.width = widgetSize.width;
                    requestionInfoBean.height = widgetSize.height;
                    if (!TextUtils.isEmpty(questionInfoBean.f_url)) {
                        requestionInfoBean.url = questionInfoBean.f_url;
                    } else {
                        // A missing image URL shows the retry view and stops the loading
                        // indicator, but the item is still added with no url.
                        ToastUtils.showToast(DragActivity.this, "服务器链接失败！");
                        tryAgainView.setVisibility(View.VISIBLE);
                        setLoading(false);
                        Log.d("tobin", "没有图片连接");
                    }
                    if (!TextUtils.isEmpty(questionInfoBean.v_url)) {
                        requestionInfoBean.v_url = questionInfoBean.v_url;
                    }
                    requestionInfoBean.type = operType;
                    requestionInfoBean.questionId = supId;
                    requestionInfoBean.identify = questionInfoBean.identify;
                    optionInfos.add(requestionInfoBean);
                    if (!TextUtils.isEmpty(questionInfoBean.v_url)) {
                        smallAudioList.add(questionInfoBean.v_url);
                    }
                }
                // Starts at one more than the number of option clips and is lowered once per clip
                // already on disk; with 3 clips of which 2 are local, it ends at 4 − 2 = 2.
                AppConfig.selectedIndex = smallAudioList.size() + 1;
                for (int m = 0; m < optionInfos.size(); m++) {
                    String smallAudioUrl = "";
                    if (!TextUtils.isEmpty(optionInfos.get(m).v_url)) {
                        smallAudioUrl = optionInfos.get(m).v_url;
                    }
                    Log.d("kpls", "smallAudioUrl==" + smallAudioUrl);
                    // Each clip is resolved the same way as the background audio: cached path,
                    // then AppConfig.audioDir by file name, else downloadAudio.
                    if (!TextUtils.isEmpty(smallAudioUrl)) {
                        String result = DiskCache.getInstance(getApplicationContext()).get(smallAudioUrl.trim());
                        if (!TextUtils.isEmpty(result)) {
                            if (new File(result.trim()).exists()) {
                                AppConfig.uploading = true;
                                Log.d("kpls", "本地有小音频1。。");
                                AppConfig.selectedIndex = AppConfig.selectedIndex - 1;
                            } else {
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadListener(DragActivity.this);
                                    // The first downloader created here also gets the error and
                                    // finish listeners, so onSelected and onDone can fire for
                                    // option clips.
                                    audioDownloader.setErrorListener(this);
                                    audioDownloader.setFinishListener(this);
                                }
                                Log.d("kpls", "本地无小音频1。。");
                                audioDownloader.downloadAudio(smallAudioUrl.trim());
                            }
                        } else {
                            if (smallAudioUrl.trim().contains(".mp3")) {
                                String file = smallAudioUrl.trim().substring(smallAudioUrl.trim().lastIndexOf("/") + 1).trim();
                                String fileAndPath = AppConfig.audioDir + File.separator + file;
                                if (new File(fileAndPath).exists()) {
                                    AppConfig.uploading = true;
                                    DiskCache.getInstance(getApplicationContext()).put(smallAudioUrl.trim(), fileAndPath.trim());
                                    Log.d("kpls", "本地有小音频2。。");
                                    AppConfig.selectedIndex = AppConfig.selectedIndex - 1;
                                } else {
                                    Log.d("kpls", "本地无小音频2。。");
                                    if (audioDownloader == null) {
                                        audioDownloader = new AudioDownloader(getApplicationContext());
                                        audioDownloader.setDownloadListener(DragActivity.this);
                                        audioDownloader.setErrorListener(this);
                                        audioDownloader.setFinishListener(this);
                                    }
                                    audioDownloader.downloadAudio(smallAudioUrl.trim());
                                }

                            }
                        }
                    }
                }
                // 将从接口返回的静态加载的图片集合放到fixedInfos中。
                if (bean.fixed != null) {
                    fixedInfos = new ArrayList<RequestionInfoBean>();
                    List<DetailedNotAllowOperate> fixedInfoList = bean.fixed;

                    for (int i = 0; i < fixedInfoList.size(); i++) {
                        DetailedNotAllowOperate fixedInfoBean = fixedInfoList.get(i);
                        RequestionInfoBean requestionInfoBean = new RequestionInfoBean();
                        requestionInfoBean.x = screenAdapter.scaleWidth(fixedInfoBean.x);
                        requestionInfoBean.y = screenAdapter.scaleHeight(fixedInfoBean.y);
                        WidgetSize widgetSize = screenAdapter.getWidgetSize(fixedInfoBean.w, fixedInfoBean.h);
                        requestionInfoBean.width = widgetSize.width;
                        requestionInfoBean.height = widgetSize.height;
                        requestionInfoBean.url = fixedInfoBean.f_url;
                        // A fixed item's identify goes into info, not into identify as for
                        // options.
                        requestionInfoBean.info = fixedInfoBean.identify;
                        requestionInfoBean.type = operType;
                        requestionInfoBean.questionId = supId;
                        fixedInfos.add(requestionInfoBean);
                    }
                }

                    // 将从接口返回的取值范围集合放到rangeRects中。
                    if (bean.range != null) {
                        rangeRects = new ArrayList<QuestionRectBean>();
                        List<DetailedRect> rectBeanList = bean.range;
                        for (int i = 0; i < rectBeanList.size(); i++) {
                            DetailedRect detailedRectBean = rectBeanList.get(i);
                            QuestionRectBean rectBean = new QuestionRectBean();
                            rectBean.x = screenAdapter.scaleWidth(detailedRectBean.x);
                            rectBean.y = screenAdapter.scaleHeight(detailedRectBean.y);
                            WidgetSize widgetSize = screenAdapter.getWidgetSize(detailedRectBean.w, detailedRectBean.h);
                            rectBean.width = widgetSize.width;
                            rectBean.height = widgetSize.height;
                            // 将从接口返回的虚线框集合放到putInfos中。
                            if (detailedRectBean.put != null) {
                                // Each range rect gets its own list; a rect is added to rangeRects
                                // only when it has a put list.
                                putInfos = new ArrayList<RequestionInfoBean>();
                                for (int j = 0; j < detailedRectBean.put.size(); j++) {
                                    DetailedPutRect detailedPutRect = detailedRectBean.put.get(j);
                                    RequestionInfoBean requestionInfoBean = new RequestionInfoBean();
                                    requestionInfoBean.x = screenAdapter.scaleWidth(detailedPutRect.x);
                                    requestionInfoBean.y = screenAdapter.scaleHeight(detailedPutRect.y);
                                    WidgetSize widgetSize1 = screenAdapter.getWidgetSize(detailedPutRect.w, detailedPutRect.h);
                                    requestionInfoBean.width = widgetSize1.width;
                                    requestionInfoBean.height = widgetSize1.height;
                                    // tempWidth and tempHeight keep the unscaled server size next
                                    // to the scaled width and height.
                                    requestionInfoBean.tempWidth = detailedPutRect.w;
                                    requestionInfoBean.tempHeight = detailedPutRect.h;
                                    requestionInfoBean.identify = detailedPutRect.identify;
                                    putInfos.add(requestionInfoBean);
                                }
                                rectBean.putInfos = putInfos;
                                rangeRects.add(rectBean);
                            }
                        }
                    }
            }
        }
    }

    /**
     * 释放视图
     */
    private void recycleViews(List<MyImageView> imageViewList) {
        // Any exception is swallowed so teardown in onDestroy carries on; the list is cleared
        // after its bitmaps are recycled.
        try {
            if (imageViewList != null) {
                int listCount = imageViewList.size();
                for (int i = 0; i < listCount; i++) {
                    MyImageView imageView = imageViewList.get(i);
                    if (imageView != null && imageView.getDrawable() != null) {
                        // Assumes each drawable is a BitmapDrawable; another type throws
                        // ClassCastException, which the catch absorbs.
                        Bitmap currentBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        // The isRecycled check matters because allViews may share views, and so
                        // bitmaps, with optionViews and answerViews.
                        if (currentBitmap != null && !currentBitmap.isRecycled()) {
                            currentBitmap.recycle();
                        }
                    }
                }
                imageViewList.clear();
            }
        } catch (Exception e) {
        }
    }

    private void releaseImages() {//释放所有瞬时图片即控件
        // 把加载好的图片对应的位图回收掉，以免内存泄露。
        try {
            // Bitmaps collected by the loader are recycled first, then those still held by the
            // views.
            List<Bitmap> loadedBitmapsList = imageLoader.getBitmaps();
            if (loadedBitmapsList != null && loadedBitmapsList.size() > 0) {
                int size = loadedBitmapsList.size();
                for (int i = 0; i < size; i++) {
                    Bitmap bitmap = loadedBitmapsList.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                loadedBitmapsList.clear();
            }
        } catch (Exception e) {
        }
        //题目的所有动态加载图片的控件集合，也就是option图片的视图控件
        recycleViews(optionViews);
        //题目的所有填充型图片的控件集合
        recycleViews(answerViews);
        //题目的所有控件加集合
        recycleViews(allViews);
    }

    /**
     * 启动加载超时的计时任务。到达20秒后还未加载成功，则弹窗。
     */
    private void startLoadTimer() {
        // The task runs on the Timer's own thread, so it only posts a message and leaves the UI
        // work to timeoutHandler on the main thread.
        loadTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                timeoutHandler.sendMessage(message);
            }
        };
        loadTimer.schedule(loadTimerTask, loadTimeoutMillis);
        isWaitingLoad = true;
    }

    /**
     * Runs on the main thread when the 20-second task fires; a load that finished in the meantime
     * has cleared isWaitingLoad, so nothing is shown.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isWaitingLoad) {
                // 显示弹窗给用户，提示是否继续加载网络图片。
                loadingDialog = DialogFactory.getInstance().createDialog(DragActivity.this,
                        getString(R.string.title),
                        getString(R.string.net_cont));
                loadingDialog.showCancelButton(getString(R.string.net_cancle),
                        ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                loadingDialog.showOkButton(getString(R.string.net_confirm),
                        ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                // The OK button leaves the question with result code 1; the cancel button only
                // starts a new 20-second wait and does not resend the request.
                loadingDialog.setOkListener(finishListener);

                loadingDialog.setCancelListener(retryListener);
                loadingDialog.setCanceledOnTouchOutside(false);// 点击窗外不可换掉视图
                loadingDialog.show();
            }
        }

        ;
    };
    private ViewClickListener continueListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            // Used by the back-press dialog's cancel button to leave through exitAll.
            exitAll();
        }
    };
    private ViewClickListener finishListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            setResult(1);
            finish();
        }

    };

    private ViewClickListener retryListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            // Restarts only the timeout; image loading already under way keeps going.
            startLoadTimer();
        }
    };

    @Override
    public synchronized void onImageAction(int loadPicSuccessFlag, MyImageView imageView, String loadPicError) {
        Log.v("kpl", "**************loadPicSuccessFlag=" + loadPicSuccessFlag + " currentLoadImgvNum=" + currentStep + " loadImgvTotalNum=" + pageIndex + " selectTotalNum=" + errorCount);
        if (currentStep == -1) {
            return;
        }
        if (loadPicSuccessFlag == -1) {
            // On a failed load the fallback address is shown in the same view and currentStep is
            // not raised, so the phase waits for that retry to succeed.
            imageLoader.display(loadPicError, imageView);
        } else {
            try {
                currentStep = currentStep + 1;
                if (currentStep == pageIndex) {
                    // The drop target views are read here because the controller has built them by
                    // the end of the first phase; later phases index them by option position.
                    optionViews = questionController.getDropTargetViews();
                    if (errorCount == 0) {// 判断是否所有图片加载完毕。
                        currentStep = -1;
                        isLoadingFinish = true;
                        // This completion block matches the one in the last branch below; both
                        // mark loading done, cancel the timeout wait and wake finishHandler.
                        sendQuestionId();
                        finishHandler.sendEmptyMessage(0);
                        isWaitingLoad = false;//图片加载完后，重置加载超时判断标志。
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (optionViews != null) {
                            for (int i = 0; i < optionInfos.size(); i++) {//设置每个option的选中显示图片
                                imageLoader.display(optionInfos.get(i).selectedUrl, optionViews.get(i));
                            }
                        }
                    }
                } else if (currentStep == pageIndex + errorCount) {
                    answerViews = questionController.getAnswerViews();
                    allViews = questionController.getAllViews();
                    for (int i = 0; i < optionInfos.size(); i++) {
                        imageLoader.display(optionInfos.get(i).url, optionViews.get(i));
                    }
                } else if (optionInfos != null && currentStep == pageIndex + errorCount + optionInfos.size()) {
                    currentStep = -1;
                    isLoadingFinish = true;
                    sendQuestionId();
                    finishHandler.sendEmptyMessage(0);
                    Log.d("TTTTTT", "所以图片加载完毕");
                    isWaitingLoad = false;//图片加载完后，重置加载超时判断标志。
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                // Any failure while moving between phases shows the retry view instead of leaving
                // the loading indicator up.
                Log.e("kpl", "onImageAction error", e);
                tryAgainView.setVisibility(View.VISIBLE);
                setLoading(false);
            }
        }
    }

    Handler finishHandler = new Handler() {
        // Sent from several places (image completion, audio callbacks, onDone) and only acts once
        // both AppConfig.uploading and isLoadingFinish are true, so whichever condition arrives
        // last starts playback.
        public synchronized void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Log.d("kpl", "isLoadingFinish==" + isLoadingFinish);
            Log.d("kpl", "smallAudioList.size()==" + smallAudioList.size());
            // Within this class AppConfig.uploading is set true only when audio is found on disk;
            // other settings of it come from outside.
            if (AppConfig.uploading && isLoadingFinish) {
                tryAgainView.setVisibility(View.GONE);
                setLoading(false);
                AppConfig.autoPlay = true;
                if (!TextUtils.isEmpty(dataJson)) {
                    // dataJson here is either a local path or, if it never resolved, the remote
                    // URL.
                    audioPlayer.play(dataJson);
                }
            }
        }
    };

    @Override
    public void onText(String sdAudioPath) {
        dataJson = sdAudioPath;
        audioLoadFinish = true;
        finishHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSelected(String audioUrl) {
        Log.v("kpls", "===================OnAudioDownloadFaile  sdAudioPath=" + dataJson);
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadListener(this);
            audioDownloader.setErrorListener(this);
            audioDownloader.setFinishListener(this);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            //下载音频
            audioDownloader.downloadBackgroundMusic(audioUrl);
        }

    }

    @Override
    public void onDone() {
        // Re-checks the two readiness flags; playback starts only if both are already set.
        finishHandler.sendEmptyMessage(0);
        Log.d("kpl", "全部加载完毕1...");
        Log.d("kpl", "audioIsLoadFinish==" + audioLoadFinish);
        Log.d("kpl", "isLoadingFinish==" + isLoadingFinish);
    }

    /**
     * Checks the network first so a tap while offline only shows a toast and leaves the retry view
     * visible.
     */
    public void clickTryAgain(View view) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(DragActivity.this, R.string.no_network);
        } else {
            tryAgainView.setVisibility(View.GONE);
            setLoading(true);
            requestQuestion();
        }
    }

    @Override
    public synchronized void onCancel() {
        Log.v("kpls", "===================OnAudioDownloadFaile  sdAudioPath=" + dataJson);
        dataJson = audioUrl;
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadListener(this);
        }
        if (!TextUtils.isEmpty(dataJson)) {
            //下载音频
            audioDownloader.downloadBackgroundMusic(dataJson);
        } else {
            audioLoadFinish = true;
            finishHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Without a network, nothing is requested and no timer starts. AppConfig.autoPlay is set
     * so that waiting is not held up.
     */
    private synchronized void requestQuestion(){
        // The request body is {"question_ids":[supId]}, and the reply arrives at dataHandler as
        // what == 1 through the message obtained below.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.autoPlay = true;
            ToastUtils.showToast(DragActivity.this, R.string.no_network);
        } else {
            Log.d("questionId", "questionId----" + supId);
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray questionArray = new JSONArray();
                questionArray.put(supId);
                jsonObject.put("question_ids", questionArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timeout starts just before the request, so slow network replies and slow image
            // loads share one 20-second window.
            startLoadTimer();
            String urlPath = String.format("%s/api/v1/question/detail", UrlConfig.getFurionUrl());
            new PostRequestTask(dataHandler.obtainMessage(1),
                    urlPath, jsonObject.toString(), getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public ArrayList<String> cancelAllAnimations(){
        // Returns the controller's result list as is; when it is null or empty a single-button
        // notice is shown as well, so callers must still handle null and empty.
        ArrayList<String> result = questionController.getResultList();
        if (result ==null || result.size()==0){
            CustomDialog dialog = DialogFactory.getInstance().createDialog(this,getString(R.string.title).trim(), getString(R.string.dialog_date).trim());
            dialog.showSingleButton(Color.parseColor("#00b8fc"), getString(R.string.dialog_true));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only shows the dialog, and the dialog's negative button
        // exits through exitAll.
        CustomDialog dialog = DialogFactory.getInstance().createDialog(this, getString(R.string.title_finish).trim(), getString(R.string.dialog_finish).trim());
        dialog.setCancelListener(continueListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        currentStep = -1;
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
                audioPlayer = null;
            } catch (Exception e) {
            }
        }
        releaseImages();
        setLoading(false);
        // Clearing isWaitingLoad stops a timeout message already queued from opening a dialog on a
        // closing activity, and cancelling the Timer drops any task still pending.
        isWaitingLoad = false;
        loadTimer.cancel();
        if (audioDownloader != null) {
            audioDownloader.cancel();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this handler on the main thread because of its name, so showing toasts here
     * is allowed.
     */
    public void onEventMainThread(NetChangeEvent event) {
        if (event.getConnectedState()) {
            ToastUtils.showToast(this, "网络已连接！");
        } else {
            ToastUtils.showToast(this, "网络未连接！");
        }
    }

    /**
     * Receives the upload outcome from dataHandler: 0 when the reply code is 0, 1 otherwise; the
     * returned int is not read here.
     */
    public interface IndexMapper {
        public int resolveIndex(int index);
    }

    @Override
    protected void onPause() {
        // Playback is released but audioPlayer is kept; the replay button and drops each make a
        // new player before playing.
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
            } catch (Exception e) {
            }
        }
        super.onPause();
    }
}
