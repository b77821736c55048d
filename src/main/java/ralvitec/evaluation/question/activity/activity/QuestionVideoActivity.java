/*
 * Plays the videos of one item fetched by the "code" intent extra and lists them in a grid.
 * initViews builds the player and its PlayerHolder controller, initData sends the request, and
 * onSuccess stores the DescribeBean, gives the first video to the player and starts one
 * ThumbnailTask per media item. The tasks fill thumbnailCache by media position, which feeds the
 * grid adapter and, once every position has an entry, the first video's cover.
 * onConfigurationChanged switches between a third-height portrait player and a full-height
 * landscape one and sets the fullscreen flag that the back key reads, while lifecycle callbacks
 * pause, start and stop the player.
 */
package ralvitec.evaluation.question.activity.activity;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.adapter.VideoAdapter;
import ralvitec.evaluation.question.activity.bean.DescribeBean;
import ralvitec.evaluation.question.activity.util.ThumbnailUtils2;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.framework.activity.AbsBaseActivity;
import com.ralvitec.evaluation.framework.question.player.PlayerHolder;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.widget.PlayerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionVideoActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {
    private ImageView backButton;
    private TextView titleText;// title文字
    private TextView videoTitleText;//视频标题文字
    View playerRootView;
    private RelativeLayout networkErrorLayout;
    private GridView videoGrid;
    private TextView refreshText;//刷新
    private VideoAdapter videoListAdapter;
    /**
     * Set by onConfigurationChanged and true only in landscape; onKeyDown uses it to decide
     * whether back leaves fullscreen or closes the screen.
     */
    private boolean fullscreen = false;
    private LinearLayout contentRoot;
    private RelativeLayout playerContainer;
    private LinearLayout titleBarLayout;
    private View statusBarHolder;
    private View rootView;
    /**
     * The last successful response; onItemClick and the thumbnail tasks index into its first data
     * entry, so both need onSuccess to have run.
     */
    private DescribeBean describeBean;
    private PlayerHolder playerController;
    /**
     * Every started thumbnail task, kept so that onDestroy can cancel all of them.
     */
    private ArrayList<AsyncTask> thumbnailTasks = new ArrayList<>();
    private PlayerView videoPlayer;

    /**
     * The error layout and the content views are mutually exclusive; true hides the grid, the
     * video title and the player.
     */
    private void setNetworkErrorVisible(boolean visible) {
        if (visible) {
            videoGrid.setVisibility(View.GONE);
            videoTitleText.setVisibility(View.GONE);
            playerRootView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            videoGrid.setVisibility(View.VISIBLE);
            videoTitleText.setVisibility(View.VISIBLE);
            playerRootView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    private void initPlayer() {

        //初始化播放器
        videoPlayer = new PlayerView(this, playerRootView) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                // hideSteam receives true only in portrait, and the progress and duration layout
                // follows the same test: portrait gives PROCESS_PORTRAIT and anything else gives
                // PROCESS_LANDSCAPE.
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(
                        getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? PROCESS_PORTRAIT : PROCESS_LANDSCAPE);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> videoMode) {
                return super.setPlaySource(videoMode);
            }
        };
        //自定义播放器控制层或ui层
        this.playerController = new PlayerHolder(this, videoPlayer);
        videoPlayer.setTopBarVisibility(View.GONE);
        videoPlayer.setBackIcon(R.drawable.ic_player_close);

    }

    private void initRetryListener() {
        //设置重试播放回调监听
        videoPlayer.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is posted to run 100 ms later on this thread's message queue instead
                // of running inside the click handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.toggleFullScreen();
                    }
                }, 100);
            }
        });
    }

    private void updatePlayerHeight() {
        LinearLayout.LayoutParams playerContainerParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        // A third of the screen height, e.g. 1920 pixels gives 640; the params are read from
        // playerContainer but applied to playerRootView, and the cast holds only while the view's
        // parent is a LinearLayout.
        playerContainerParams.height = ScreenUtil.getScreenHeight(this.getApplicationContext()) / 3;
        playerRootView.setLayoutParams(playerContainerParams);
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(this, R.layout.videoview, null);
        return rootView;
    }
    /**
     * Returns two streams in a fixed order, the first carrying standardurl and the second highurl;
     * the callers in this class pass the same media URL for both.
     */
    public List<VideoijkBean> buildQualityList(String standardurl, String highurl) {
        List<VideoijkBean> videoFs = new ArrayList<>();
        VideoijkBean videoF = new VideoijkBean();
        videoF.setStream("标清");
        videoF.setUrl(standardurl);
        VideoijkBean videoUHD = new VideoijkBean();
        videoUHD.setStream("高清");
        videoUHD.setUrl(highurl);
        videoFs.add(videoF);
        videoFs.add(videoUHD);
        return videoFs;
    }

    @Override
    protected void initViews(View v) {
        playerRootView = v.findViewById(R.id.playerRootView);
        networkErrorLayout = (RelativeLayout) v.findViewById(R.id.netWorkDisenable);
        refreshText = (TextView) networkErrorLayout.findViewById(R.id.refreshText);
        refreshText.setOnClickListener(this);
        titleBarLayout = (LinearLayout) v.findViewById(R.id.base_title_root);
        titleText = (TextView) v.findViewById(R.id.tv_base_title);
        titleText.setText(getString(R.string.detail));
        playerContainer = (RelativeLayout) v.findViewById(R.id.app_video_box);
        videoGrid = (GridView) v.findViewById(R.id.videoList);
        videoGrid.setOnItemClickListener(this);
        videoListAdapter = new VideoAdapter(this);
        videoGrid.setAdapter(videoListAdapter);
        videoTitleText = (TextView) v.findViewById(R.id.videoPc);
        // playerRootView must be found before initPlayer builds the PlayerView on it, and
        // initRetryListener and updatePlayerHeight need the player and container views set above.
        initPlayer();
        initRetryListener();
        updatePlayerHeight();

        // 返回
        ((ImageView) v.findViewById(R.id.img_base_title_back)).setOnClickListener(this);
        backButton = (ImageView) v.findViewById(R.id.app_video_back);
        backButton.setOnClickListener(this);
        contentRoot = (LinearLayout) v.findViewById(R.id.videoViewContentRootView);
        statusBarHolder = v.findViewById(R.id.status_bar_holder);

    }

    @Override
    public void onSuccess(Response2 response) {
        Object tag = response.getTag();
        if (tag instanceof DescribeBean) {
            describeBean = (DescribeBean) tag;
            // The first media item becomes the source with no cover yet; this needs at least one
            // data entry with at least one media item, or get(0) throws.
            playerController.setCoverBytes(buildQualityList(describeBean.data.get(0).media.get(0).urls,describeBean.data.get(0).media.get(0).urls), null);
            videoListAdapter.setDescribe(describeBean);
            videoTitleText.setText(describeBean.data.get(0).media.get(0).urlNames);
            // The dialog is dismissed in onPostExecute once every position is cached while the
            // player is still at position 0.
            LoadingDialogManager.show(this);
            for (int i = 0; i < describeBean.data.get(0).media.size(); i++) {
                thumbnailTask = new ThumbnailTask();
                thumbnailTasks.add(thumbnailTask);
                // Each task gets its media position and a source: the thumbnail URL when it is
                // non-empty, otherwise the video URL itself, from which a frame is taken if it
                // ends in ".mp4".
                if (TextUtils.isEmpty(describeBean.data.get(0).media.get(i).thumbnail)) {
                    thumbnailTask.execute(i, describeBean.data.get(0).media.get(i).urls);
                } else {
                    thumbnailTask.execute(i, describeBean.data.get(0).media.get(i).thumbnail);
                }
                Log.i("HHHHHHHHH", i + "......." + describeBean.data.get(0).media.get(i).urls);
            }
        }
    }

    /**
     * Only the most recently started task; thumbnailTasks holds all of them.
     */
    private ThumbnailTask thumbnailTask;

    // 缩略图
    HashMap<Integer, Bitmap> thumbnailCache = new HashMap<>();

    /**
     * Turns one (position, source) pair into a one-entry map off the main thread, then merges it
     * into thumbnailCache in onPostExecute, which AsyncTask runs on the main thread.
     */
    public class ThumbnailTask extends AsyncTask<Object, Void, HashMap<Integer, Bitmap>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HashMap<Integer, Bitmap> doInBackground(Object... params) {
            return loadThumbnail(params);
        }

        @Override
        protected void onPostExecute(HashMap<Integer, Bitmap> bitmapObject) {
            // A position that is already cached is not replaced.
            for (Integer key : bitmapObject.keySet()) {
                if (!thumbnailCache.containsKey(key)) {
                    thumbnailCache.put(key, bitmapObject.get(key));
                }
            }
            // The size test passes once every media position has an entry, even a null bitmap from
            // a failed load; e.g. with 3 items the second result leaves the dialog up, and the
            // third dismisses it and sets item 0's bitmap as PNG bytes for the cover.
            if (playerController.getCurrentPosition() == 0 && thumbnailCache.size() == describeBean.data.get(0).media.size()) {
                LoadingDialogManager.dismiss();
                playerController.setCoverBytes(buildQualityList(describeBean.data.get(0).media.get(0).urls,describeBean.data.get(0).media.get(0).urls), thumbnailCache.get(0) == null ? null : bitmapToBytes(thumbnailCache.get(0)));
            }
            // The adapter receives the whole, possibly partial, map after each result.
            videoListAdapter.setBitmaps(thumbnailCache);
        }

        protected HashMap<Integer, Bitmap> loadThumbnail(Object[] params) {
            int position = (Integer) params[0];
            String thumbnail = (String) params[1];
            Log.i("HHHHHHHHH", position + "......." + thumbnail);
            // A ".mp4" source gets a frame at 720 by 720, and anything else is loaded as a bitmap.
            HashMap<Integer, Bitmap> result = new HashMap<>();
            // The suffix test is case sensitive, and a null source goes to loadBitmap.
            if (thumbnail != null && thumbnail.endsWith(".mp4")) {
                result.put(position, ThumbnailUtils2.createVideoThumbnail(thumbnail, 720, 720));
            } else {
                result.put(position, ThumbnailUtils2.loadBitmap(thumbnail));
            }
            return result;
        }
    }

    public byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();

    }

    @Override
    protected void initData(View v) {
        // Relies on initViews having already bound statusBarHolder and the views used by
        // initImageLoader.
        statusBarHolder.setVisibility(View.VISIBLE);
        initImageLoader();
    }

    @Override
    public void onFailure(Response2 response) {
        // Hides the loading dialog shown by initImageLoader and swaps the content for the error
        // layout, whose refresh text retries the request.
        LoadingDialogManager.dismiss();
        setNetworkErrorVisible(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refreshText) {
            initImageLoader();
        } else if (v.getId() == R.id.app_video_back) {
            videoPlayer.toggleFullScreen();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar and the status-bar spacer, shows the in-player back button
        // and stretches the player to the full screen height. While fullscreen is set, the back
        // key calls videoPlayer.toggleFullScreen() instead of finishing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreen = true;
            titleBarLayout.setVisibility(View.GONE);
            statusBarHolder.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);

            // Here the player takes the full screen height through playerRootView's own params,
            // rather than the playerContainer params that updatePlayerHeight reads.
            LinearLayout.LayoutParams playerContainerParams = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
            playerContainerParams.height = ScreenUtil.getScreenHeight(this.getApplicationContext());
            playerRootView.setLayoutParams(playerContainerParams);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The window's fullscreen and no-limits flags are cleared, so the landscape layout
            // comes from hiding the bars above and resizing the player, not from window flags.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        } else {
            fullscreen = false;
            backButton.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            // Below Lollipop the status-bar spacer stays hidden in portrait too; on Lollipop and
            // later it is shown again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                statusBarHolder.setVisibility(View.GONE);
            } else {
                statusBarHolder.setVisibility(View.VISIBLE);
            }

            updatePlayerHeight();

        }
        // The controller is told last, after the views have been resized and the activity's own
        // handling has run.
        super.onConfigurationChanged(newConfig);
        playerController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback and cancels every thumbnail task with interruption before clearing the
        // cache, so a cancelled task does not reach onPostExecute and merge into it.
        playerController.stop();
        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
        }
        thumbnailCache.clear();
        for (int i = 0; i < thumbnailTasks.size(); i++) {
            thumbnailTasks.get(i).cancel(true);
        }
        thumbnailTasks.clear();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // 视频标题
        String title = ((TextView) itemView.findViewById(R.id.videoDetailTextView)).getText().toString();
        videoTitleText.setText(title);
        playerController.pause();
        // Playback is paused and stopped before the new source is set; position indexes the first
        // data entry's media list, and the cover bitmap is left null.
        playerController.stop();
        playerController.setCoverBitmap(buildQualityList(describeBean.data.get(0).media.get(position).urls,describeBean.data.get(0).media.get(position).urls), null);
        videoListAdapter.setSelectedIndex(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls videoPlayer.toggleFullScreen() while fullscreen and closes the screen otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                videoPlayer.toggleFullScreen();
            } else {
                finish();
            }
        }
        // false is returned for every key, and super.onKeyDown is never called.
        return false;
    }

    public void initImageLoader() {
        // A missing extra reads as 0, and then no request is sent and the layout is left as
        // inflated.
        int code = getIntent().getIntExtra("code", 0);
        if (code != 0) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastHelper.showText(this, getString(com.ralvitec.evaluation.framework.R.string.no_network));
                setNetworkErrorVisible(true);
            } else {
                LoadingDialogManager.show(this);
                setNetworkErrorVisible(false);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", "" + code);
                String url = String.format(UrlConfig.qcDetailUrl, UrlConfig.getCaseUrl2());
                // The response comes back to this activity's onSuccess or onFailure, and onSuccess
                // acts only when its tag is a DescribeBean.
                requestHelper.requestUrl("get", url, null, params, DescribeBean.class, 0);
                requestHelper.dispatch(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle, paused here and started again in onResume.
        playerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerController.start();
    }

}
