/*
 * Shows a paged list of class-circle topics from the server, with records from the local
 * PictureStore turned into entries and placed at the top. The first load runs in onViewCreated:
 * requestTopics calls fetchKindergartenInfo, then checkPermission, and only then fetchTopics.
 * Pull-to-refresh calls fetchTopics directly, and pull-up paging sends the id of the last topic as
 * a cursor. All three request kinds share requestCallback, which picks a handler by comparing
 * response2.getCode() with the TYPE_ constants passed into submit. The loading flag blocks
 * overlapping requests, hasMore and lastId drive paging, and localItems records which entries in
 * topics came from the cache.
 */
package com.ralvitec.evaluation.practiceplan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.babypadBean.BaseEvent;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.adapter.ClassZoneAdapter;
import com.ralvitec.evaluation.practiceplan.bean.ClassZoneInfo;
import com.ralvitec.evaluation.practiceplan.bean.ClassZoneResultData;
import com.ralvitec.evaluation.practiceplan.bean.FileItemInfo;
import com.ralvitec.evaluation.practiceplan.bean.NoUseViewEvent;
import com.ralvitec.evaluation.practiceplan.bean.UploadEvent;
import com.ralvitec.evaluation.practiceplan.bean.VideoInfo;
import com.ralvitec.evaluation.practiceplan.event.LocalCacheChangedEvent;
import com.ralvitec.evaluation.practiceplan.manager.AudioPlayerManager;
import com.ralvitec.evaluation.practiceplan.utils.PictureStore;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.pullview.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topic list screen for the class selected by the host Activity, which must implement
 * KlassProvider.
 */
public class ClassZoneFragment extends RalvitecFragment {

  private RecyclerView recyclerView;

  private ClassZoneAdapter adapter;

  /**
   * The adapter is built on this same list in initViews, so it must be changed in place and
   * followed by notifyDataSetChanged; it holds both server topics and cached entries.
   */
  private List<ClassZoneInfo> topics = new ArrayList<>();

  /**
   * Passed as the request tag in fetchTopics.
   */
  private String tag = ClassZoneFragment.class.getSimpleName();

  /**
   * 话题类型
   */
  private String topicType = "4";

  /**
   * Set in fetchTopics and cleared in both requestCallback methods and in onDestroy; while it is
   * true, requestTopics ignores new online requests, so a pull during a pending request does
   * nothing.
   */
  private boolean loading = false;

  /**
   * Request kinds passed to submit and matched against response2.getCode() in requestCallback: 0
   * is the first load, 1 is pull-to-refresh and 2 is the next page.
   */
  private final int TYPE_INIT = 0;

  private final int TYPE_REFRESH = 1;

  private final int TYPE_LOAD_MORE = 2;

  private View reconnectView;

  private View rootView;

  /**
   * 无权限提示
   */
  private TextView noPermissionView;

  /**
   * 网络连接失败
   */
  private View noNetworkView;

  private View noDynamicView;

  /**
   * 由宿主Activity提供
   */
  private KlassProvider klassProvider;

  /**
   * Cleared when a load-more page returns no topics and set back to true on pull-to-refresh;
   * canLoadMore returns it, so it gates pull-up loading.
   */
  private boolean hasMore = true;

  /**
   * Paging cursor sent as last_id; empty asks for the first page.
   */
  private String lastId = "";

  private PullRefreshLayout refreshLayout;

  /**
   * 保存本地缓存的item，用来控制顶部items 的增删改
   */
  private List<ClassZoneInfo> localItems = new ArrayList<>();

  /**
   * 删除已添加的本地缓存
   */
  private void removeLocalItems() {
    // Entries are matched through contains/remove, which use ClassZoneInfo.equals; localItems is
    // cleared only when topics has entries.
    if (localItems.size() > 0) {

      if (topics != null && topics.size() > 0) {
        for (int i = 0; i < localItems.size(); i++) {
          if (topics.contains(localItems.get(i))) {
            topics.remove(localItems.get(i));
          }
        }
        localItems.clear();
      }
    }
  }

  /**
   * 添加本地的缓存
   */
  private void addLocalItems() {

    // Clears the entries added last time, so repeated calls from events, refreshes or offline
    // retries replace the cached entries instead of duplicating them.
    removeLocalItems();

    ArrayList<VideoInfo> videoInfoList = PictureStore.loadAll();

    if (videoInfoList != null && videoInfoList.size() > 0) {
      for (int i = 0; i < videoInfoList.size() ; i++) {
        VideoInfo videoInfo = videoInfoList.get(i);

        // Each cached record becomes an entry flagged isLocalCache, keyed by the record's itemnum.
        ClassZoneInfo resultData = new ClassZoneInfo();
        resultData.localCacheRecordId = videoInfo.itemnum;
        resultData.isLocalCache = true;
        resultData.message = videoInfo.desc;

        /**
         * 获取当前的系统时间和 文件进行比较
         */
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // itemnum is parsed as epoch milliseconds, and a non-numeric value throws
        // NumberFormatException. Both dates use the default time zone. A record from today at
        // 09:05 shows the today string, two spaces, then "09:05". A record from an earlier day
        // shows "yyyy-MM-dd HH:mm".
        Date date = new Date(Long.parseLong(videoInfo.itemnum));
        String createDate = df.format(date).trim();
        Date nowDate = new Date();
        String currentDate = df.format(nowDate).trim();
        if (currentDate.equals(createDate)) {
          /**
           * 判断是否和当前的系统时间是相同的（如果相同显示时间如果不同显示日期）
           */
          df = new SimpleDateFormat("HH:mm");
          String datetime = df.format(date);
          resultData.create_time = getString(R.string.today) + "  " + datetime;
        } else {
          /**
           * 如果是不同的,那么就显示日期
           */
          df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
          String datetime = df.format(date);
          resultData.create_time = datetime;
        }

        /**
         * 本地缓存记录的媒体类型
         */
        int mediaType = -1;
        if (!TextUtils.isEmpty(videoInfo.type)) {
          // A non-numeric type throws NumberFormatException, and an empty type leaves -1, so the
          // default branch keeps only the labels and no files.
          mediaType = Integer.parseInt(videoInfo.type);
        }

        /**
         * 视频、音频、图片
         */
        switch (mediaType) {

          // Type 2 builds picture files (file_type 2), type 1 builds one audio file and type 3
          // builds one video file.
          case 2:

            fillPictureFiles(resultData, videoInfo);
            break;

          case 1:

            fillAudioFiles(resultData, videoInfo);
            break;

          case 3:

            fillVideoFiles(resultData, videoInfo);
            break;

          default:
            if (videoInfo.labelsList != null && videoInfo.labelsList.size() > 0) {
              resultData.labels = videoInfo.labelsList;
            }
            break;
        }

        localItems.add(resultData);
        // Each record is inserted at index 0, so the last record returned by loadAll ends up first
        // in the list.
        topics.add(0, resultData);
      }
    }
    // Notify even when the cache is empty, so removed cached records leave the list.
    adapter.notifyDataSetChanged();
  }

  /**
   * 检查权限（用户是否有权限查看这个功能）
   */
  private boolean checkPermission() {

    // Teachers pass only if they own the selected class and hasFunctionOneOrTwo() is true; other
    // roles need only the second check. Each branch also switches the hint or content views and
    // posts a NoUseViewEvent.
    boolean hasPermission = false;

    /**
     * 检测是否关注了班级/
     * 老师只有是班级主人时才可以查看
     */
    String userId = SessionManager.getUserId(getActivityContext());
    int roleType = SessionManager.getRoleTypeCode(getActivityContext());
    // klassProvider is set in onAttach. For a teacher, a null class counts as no permission.
    Klass klass = klassProvider.getSelectedKlass();
    /**
     * 老师角色
     */
    if (roleType == UserRole.TEACHER.getType()) {
      /**
       * 非当前班级的班主任
       */
      if (klass == null || !klass.isOwner(userId)) {
        showHint(getString(R.string.class_circle_no_permission_look));
        postNoUseViewEvent(View.GONE);
        /**
         * 购买服务
         */
      } else if (!hasFunctionOneOrTwo()) {
        String notifyFormat = getString(R.string.circle_buy_notify);
        String notifyStr = String.format(notifyFormat, getString(R.string.circle_evaluation_synthesize));
        showHint(notifyStr);
        postNoUseViewEvent(View.GONE);
      } else {
        hasPermission = true;
        showContent();
        postNoUseViewEvent(View.VISIBLE);
      }
      /**
       * 其他角色
       */
    } else {
      /**
       * 检测用户是否购买服务
       */
      if (!hasFunctionOneOrTwo()) {
        String notifyFormat = getString(R.string.circle_buy_notify);
        String notifyStr = String.format(notifyFormat, getString(R.string.circle_evaluation_synthesize));
        showHint(notifyStr);
        postNoUseViewEvent(View.GONE);
      } else {
        hasPermission = true;
        showContent();
        postNoUseViewEvent(View.VISIBLE);
      }
    }
    return hasPermission;
  }

  /**
   * 显示错误UI
   */
  private void showError() {
    noPermissionView.setVisibility(View.GONE);
    noDynamicView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.VISIBLE);
  }

  /**
   * 显示没有数据UI
   */
  private void showEmpty() {
    noPermissionView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.GONE);
    noDynamicView.setVisibility(View.VISIBLE);
  }

  /**
   * 隐藏所有标签类型（显现内容）
   */
  private void showContent() {
    noPermissionView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.GONE);
    noDynamicView.setVisibility(View.GONE);
  }

  /**
   * 填充音频文件
   */
  private void fillAudioFiles(ClassZoneInfo resultData, VideoInfo videoInfo) {
    // Only the first picList element is read, so picList must be non-empty or get(0) throws.
    resultData.files = new ArrayList<>();

    FileItemInfo fileItemInfo = new FileItemInfo();
    fileItemInfo.file_type = 1;
    fileItemInfo.file = videoInfo.picList.get(0).audiopath;
    fileItemInfo.isLocalCache = true;
    // The recorded voice length is copied as the audio duration.
    fileItemInfo.duration = videoInfo.voiceTime;
    if (videoInfo.labelsList != null && videoInfo.labelsList.size() > 0) {
      resultData.labels = videoInfo.labelsList;
    }
    resultData.files.add(fileItemInfo);
  }

  /**
   * 填充图片文件
   */
  private void fillPictureFiles(ClassZoneInfo resultData, VideoInfo videoInfo) {
    resultData.files = new ArrayList<>();
    // Adds one picture file per picList entry; labels are assigned the same list on each pass.
    for (VideoInfo.PictureBeean beean : videoInfo.picList) {
      FileItemInfo fileItemInfo = new FileItemInfo();
      fileItemInfo.file_type = 2;
      fileItemInfo.file = beean.picPath;
      fileItemInfo.isLocalCache = true;
      if (videoInfo.labelsList != null && videoInfo.labelsList.size() > 0) {
        resultData.labels = videoInfo.labelsList;
      }
      resultData.files.add(fileItemInfo);
    }
  }

  /**
   * 填充视频
   */
  private void fillVideoFiles(ClassZoneInfo resultData, VideoInfo videoInfo) {
    resultData.files = new ArrayList<>();
    FileItemInfo fileItemInfo = new FileItemInfo();
    fileItemInfo.file_type = 3;
    fileItemInfo.file = videoInfo.picList.get(0).videopath;
    fileItemInfo.isLocalCache = true;
    if (videoInfo.labelsList != null && videoInfo.labelsList.size() > 0) {
      resultData.labels = videoInfo.labelsList;
    }
    resultData.files.add(fileItemInfo);
  }

  /**
   * 处理初始化数据
   */
  private void handleInitResult(Response2 response2) {
    // Dismisses the dialog that fetchTopics showed for TYPE_INIT. topics is cleared before the tag
    // is checked, so a null tag leaves an empty list, and onSuccess then notifies the adapter.
    LoadingDialogManager.dismiss();
    topics.clear();
    if (response2.getTag() != null) {
      Object tag = response2.getTag();
      String result = tag.toString();
      // The response tag is converted to a string and parsed as JSON.
      ClassZoneResultData resultData = JsonUtils.getInstance().fromJson(result, ClassZoneResultData.class);
      if (resultData.topics != null && resultData.topics.size() > 0) {
        topics.addAll(resultData.topics);
      }
      /**
       * 初始化查询完成之后，开始添加本地的缓存（添加本地缓存）
       */
      addLocalItems();
      adapter.notifyDataSetChanged();
      /**
       * 判断是否要显示no Data 信息
       */
      if (topics.size() <= 0) {
        showEmpty();
      } else {
        showContent();
      }
    }
  }

  /**
   * 处理刷新数据的结果
   */
  private void handleRefreshResult(Response2 response2) {
    // A refresh replaces the whole list: server topics first, then cached entries added back at
    // the top.
    topics.clear();
    if (response2.getTag() != null) {

      Object tag = response2.getTag();
      String result = tag.toString();
      ClassZoneResultData resultData = JsonUtils.getInstance().fromJson(result, ClassZoneResultData.class);
      if (resultData.topics != null && resultData.topics.size() > 0) {
        topics.addAll(resultData.topics);
      }
      addLocalItems();
      adapter.notifyDataSetChanged();
      /**
       * 判断是否要显示no Data 信息
       */
      if (topics.size() <= 0) {
        showEmpty();
      } else {
        showContent();
      }
      /**
       * 显示刷新成功的效果
       */
      refreshLayout.setRefreshHint(R.drawable.ic_pull_success, getString(R.string.refresh_success)).setRefreshing(false, 700);
    } else {
      /**
       * 刷新失败
       */
      refreshLayout.setRefreshHint(R.drawable.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
    }
  }

  /**
   * Appends the next page to the end without merging the cache again. An empty page ends paging by
   * clearing hasMore and showing the no-more-data hint.
   */
  private void handleLoadMoreResult(Response2 response2) {

    if (response2.getTag() != null) {
      Object tag = response2.getTag();
      String result = tag.toString();
      ClassZoneResultData resultData = JsonUtils.getInstance().fromJson(result, ClassZoneResultData.class);
      if (resultData.topics != null && resultData.topics.size() > 0) {
        topics.addAll(resultData.topics);
        // Stops both pull indicators once topics have been appended.
        finishRefreshing();
      } else {
        hasMore = false;
        refreshLayout.setLoadHint(0, getString(R.string.no_more_data)).setLoading(false, 0);
      }
      adapter.notifyDataSetChanged();

      /**
       * 判断是否要显示no Data 信息
       */
      if (topics.size() <= 0) {
        showEmpty();
      } else {
        showContent();
      }
    } else {
      // A null tag leaves the list unchanged and shows the loading-error hint.
      refreshLayout.setLoadHint(0, getString(R.string.loading_error)).setLoading(false, 0);
    }
  }

  /**
   * 显示提示信息(无权限或者网络错误)
   */
  private void showHint(String hint) {
    // noPermissionView is also used for the buy-service prompt, so the text is set on every call.
    noDynamicView.setVisibility(View.GONE);
    noNetworkView.setVisibility(View.GONE);
    noPermissionView.setText(hint);
    noPermissionView.setVisibility(View.VISIBLE);
  }

  /**
   * 请求话题列表
   */
  private void requestTopics(final int type) {
    // Offline, no request is made; cached records are merged again and the pull indicators are
    // stopped. This is skipped while an earlier request is still pending.
    if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {

      ToastHelper.showText(getActivity(), getActivity().getString(R.string.network_unconnection).trim());

      if (!loading) {
        loading = true;
        addLocalItems();
        finishRefreshing();
        loading = false;
      }
    } else {
      if (!loading) {
        // Load-more with no pages left only resets the footer hint.
        if (type == TYPE_LOAD_MORE && !hasMore) {
          refreshLayout.setLoadHint(0, getString(R.string.no_more_data)).setLoading(false, 0);
        } else {
          /**
           * 刷新时直接请求，否则先加载服务和班级信息
           */
          if (type == TYPE_REFRESH) {
            // A refresh goes straight to fetchTopics without reloading service info or checking
            // permission.
            fetchTopics(type);
          } else {
            // Both the first load and load-more reload service and class info, show the loading
            // dialog and check permission before fetching, so a user without permission never
            // sends the topic request.
            fetchKindergartenInfo(new LoadCallback() {
              @Override
              public void onStart() {
                LoadingDialogManager.show(ClassZoneFragment.this.getActivity());
              }

              @Override
              public void onSuccess() {
                LoadingDialogManager.dismiss();
                /**
                 * 有权限时才请求话题
                 */
                if (checkPermission()) {
                  fetchTopics(type);
                }
              }

              @Override
              public void onFailure() {
                LoadingDialogManager.dismiss();
                showError();
              }
            });
          }
        }
      }
    }
  }

  /**
   * 请求话题数据
   */
  private void fetchTopics(final int type) {
    // Stays true until requestCallback clears it.
    loading = true;

    // The first load shows the dialog and resets the cursor. handleInitResult or onFailure
    // dismisses the dialog.
    if (type == TYPE_INIT) {
      LoadingDialogManager.show(getActivity());
      lastId = "";
    }

    Map<String, String> params = new HashMap<>();
    params.put("topic_type", topicType);
    // kid_id is always sent empty, and klass_id is added only when a class is selected.
    params.put("kid_id", "");
    if (klassProvider.getSelectedKlass() != null) {
      params.put("klass_id", String.valueOf(klassProvider.getSelectedKlass().id));
    }
    params.put("last_id", lastId);
    params.put("user_type", "1");
    // The type is passed along with the request, and requestCallback routes the result by
    // comparing response2.getCode() with the same constants.
    RequestManager.getInstance().submit(0,
            String.format("%s/api/v2/topic/list", UrlConfig.getCircleUrl()),
            null, params,
            type, tag, null,
            requestCallback);
  }

  /**
   * 主要通知替换视图
   */
  private void postNoUseViewEvent(int visibility) {
    // The visibility value is a View constant (VISIBLE or GONE) posted for EventBus subscribers.
    NoUseViewEvent noUseViewEvent = new NoUseViewEvent();
    noUseViewEvent.visible = visibility;
    EventBus.getDefault().post(noUseViewEvent);
  }

  /**
   * 初始化View
   */
  private void initViews() {

    // Must run before any method that touches these views or the adapter.
    reconnectView = rootView.findViewById(R.id.tv_reconnect);

    noNetworkView = rootView.findViewById(R.id.no_network_root);

    noPermissionView = (TextView) rootView.findViewById(R.id.no_permission_view);

    noNetworkView.setVisibility(View.GONE);

    noPermissionView.setVisibility(View.GONE);

    noDynamicView = rootView.findViewById(R.id.no_dynamic_root);

    /**
     * List View
     */
    recyclerView = (RecyclerView) rootView.findViewById(R.id.class_zone_listview);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

    // The adapter shares the topics list instead of receiving a copy.
    adapter = new ClassZoneAdapter(getActivity(), topics);

    recyclerView.setAdapter(adapter);

    refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_layout);
  }

  /**
   * 绑定监听器
   */
  private void bindListeners() {
    reconnectView.setOnClickListener(retryListener);

    refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Stops audio and resets paging: hasMore goes back to true, the footer hint is reset and
        // the cursor is emptied.
        adapter.stopAllAudio();
        hasMore = true;
        refreshLayout.setLoadHint(0, getString(R.string.pull_up_loading));
        lastId = "";
        requestTopics(TYPE_REFRESH);
      }

      @Override
      public boolean canRefresh() {
        return super.canRefresh();
      }
    });

    refreshLayout.setOnLoadListener(new PullRefreshLayout.OnLoadListener() {
      @Override
      public boolean canLoadMore() {
        return hasMore;
      }

      @Override
      public void onLoadMore() {
        // The cursor is the topic_id of the last entry. For example, if the last entry has id 57,
        // the next request sends last_id "57".
        if (topics.size() <= 0) {
          lastId = "";
        } else {
          lastId = "" + topics.get(topics.size() - 1).topic_id;
        }
        requestTopics(TYPE_LOAD_MORE);
      }
    });
  }

  /**
   * 结束刷新
   */
  private void finishRefreshing() {
    refreshLayout.setRefreshing(false, 0);
    refreshLayout.setLoading(false, 0);
  }

  /**
   * 释放播放器
   */
  public void releasePlayers() {
    // The adapter is null until onCreateView has run.
    if (adapter != null) {
      adapter.stopAllAudio();
    }
  }

  /**
   * 刷新视图
   */
  public void reload() {
    // Clears and requests again only once the view exists, so calling this before onCreateView
    // only stops audio.
    releasePlayers();
    if (adapter != null) {
      topics.clear();
      adapter.notifyDataSetChanged();
      requestTopics(TYPE_INIT);
    }
  }

  public void setTopicType(String topicType) {
    // A new topic type triggers an immediate full reload.
    this.topicType = topicType;
    reload();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Fails fast on attach if the host does not implement KlassProvider, because checkPermission
    // and fetchTopics call it.
    if (context instanceof KlassProvider) {
      klassProvider = (KlassProvider) context;
    } else {
      throw new IllegalArgumentException("The context must implements " + KlassProvider.class.getCanonicalName());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy. EventBus calls onEventMainThread on the main
    // thread for posted BaseEvent instances.
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated without a parent.
    rootView = inflater.inflate(R.layout.fragment_class_zone, null);
    initViews();
    bindListeners();
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Clears the in-flight flag and releases the shared audio player before unregistering from
    // EventBus.
    loading = false;
    AudioPlayerManager.release();
    EventBus.getDefault().unregister(this);
    super.onDestroy();
    // release the list data
    topics.clear();
  }

  /**
   * 本地缓存变动或发布成功时回调
   */
  public void onEventMainThread(BaseEvent event) {

    // A cache change only merges the cached records again and sends no network request.
    if (event instanceof LocalCacheChangedEvent) {
      addLocalItems();
    }

    /**
     * 发布成功
     */
    if (event instanceof UploadEvent) {
      // After a successful upload, the list is rebuilt with the same steps as reload().
      adapter.stopAllAudio();
      topics.clear();
      adapter.notifyDataSetChanged();
      requestTopics(TYPE_INIT);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // 切换出去是需要将音频停掉
    if (hidden) {
      // Audio is stopped only when the fragment is hidden, not when it is shown again.
      releasePlayers();
    }
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resumes image loading for the list.
    ImageLoader.getInstance().resume();

    /**
     * 重置刷新状态
     */
    finishRefreshing();
  }

  @Override
  public void onStop() {
    // Stops audio whenever the fragment stops.
    adapter.stopAllAudio();
    super.onStop();
  }

  private View.OnClickListener retryListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The retry button on the no-network view runs the full first-load sequence, including the
      // permission check.
      requestTopics(TYPE_INIT);
    }
  };

  /**
   * 话题列表的请求回调
   */
  private ResponseListener requestCallback = new ResponseListener() {
    @Override
    public void onSuccess(Response2 response2) {
      // The flag is cleared before dispatch so a later request can start even if a handler throws.
      loading = false;
      // 加载数据
      if (response2.getCode() == TYPE_INIT) {
        handleInitResult(response2);
      }
      // 刷新数据
      if (response2.getCode() == TYPE_REFRESH) {
        handleRefreshResult(response2);
      }
      // 加载更多
      if (response2.getCode() == TYPE_LOAD_MORE) {
        handleLoadMoreResult(response2);
      }

      // Notifies again after whichever handler ran.
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Response2 response2) {
      // Any failure, including a failed page load, shows the no-network view and dismisses the
      // dialog.
      loading = false;

      LoadingDialogManager.dismiss();
      showError();

      /**
       * 重置刷新状态
       */
      if (response2.getCode() == TYPE_LOAD_MORE) {
        refreshLayout.setLoadHint(0, getString(R.string.loading_error)).setLoading(false, 0);
      }

      if (response2.getCode() == TYPE_REFRESH) {
        /**
         * 显示刷新失败的效果
         */
        refreshLayout.setRefreshHint(R.drawable.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
      }

    }
  };

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The first load starts once the view and its listeners exist.
    requestTopics(TYPE_INIT);
  }

  /**
   * Implemented by the host Activity. Its selected class drives the permission check and the
   * klass_id parameter.
   */
  public interface KlassProvider {
    Klass getSelectedKlass();
  }
}
