/*
 * Base for the role question pages: builds a pull-to-refresh list, sends paged GET requests for
 * questions and feeds the replies into a QuestionAdapter. The constructor inflates the layout,
 * lets the subclass attach listeners, shows the loading dialog and then asks the subclass to load
 * the first page. Replies come back through onSuccess, which merges pages into one list, and
 * through onFailure, which rolls the page counter back. Subclasses read page, hasMore and
 * getLoadedCount to drive paging.
 */
package ralvitec.evaluation.question.activity.view.base;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.bean.QuestionBean;
import ralvitec.evaluation.question.activity.adapter.QuestionAdapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.pullview.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseQuestionListView implements ResponseListener {
	protected final String method = "GET";
	private final String defaultRoleId = "1";
	private final String pageSize = "10";
	protected final int firstPage = 1;
	/**
	 * Mode value that marks a refresh: onSuccess clears the list for code 2 and onFailure never
	 * rolls back the page for it.
	 */
	protected final int refreshMode = 2;
	protected int page = 1;
	protected boolean hasMore = true;
	protected RequestClient requestManager = new RequestClient();
	protected final Context context;
	private View rootView;
	protected PullRefreshLayout refreshLayout;
	/**
	 * Every item loaded since the last refresh, in load order; the adapter is always handed this
	 * list.
	 */
	private ArrayList<QuestionBean.QuestionData.ListData> items = new ArrayList<QuestionBean.QuestionData.ListData>();
	protected QuestionBean questionBean;// 问题大类
	protected RecyclerView recyclerView;
	private int loadedCount;// 服务器返回的数据条数，用于判定是否达到底部
	protected final String url;
	protected QuestionAdapter adapter;

	public BaseQuestionListView(Context context, String url) {
		adapter = new QuestionAdapter(context);
		this.url = url;
		this.context = context;
		// initView calls the subclass initListeners before the subclass constructor body runs, so
		// only state set by this point, such as context and refreshLayout, is ready for it.
		initView();// 加载页面控件
		LoadingDialogManager.show(context);// 显示加载框
		reload(url);
		// Runs right after the first request is dispatched and stops both indicators whatever the
		// reply.
		resetRefreshState();
	}
	private void resetRefreshState() {
		refreshLayout.finishRefresh(false, 0L);// 停止加载
		refreshLayout.finishLoadMore(false, 0L);
	}
	private View initView() {
		rootView = View.inflate(context, R.layout.listview_pager, null);
		refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_layout_question);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listViewContent);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		initListeners(rootView);
		return rootView;
	}
	public View getRootView() {
		return rootView;
	}
	/**
	 * 初始化各个View的监听器
	 */
	protected abstract void initListeners(View rootView);

	/**
	 * 成功回调
	 */
	@Override
	public void onSuccess(Response2 response) {
		LoadingDialogManager.dismiss();// 加载框消失
		Object result = response.getTag();
		if (result instanceof QuestionBean) {
			if (response.getCode() == 2) {// 判断是否刷新
				items.clear();// 清空items列表
			}
			questionBean = (QuestionBean) result;
			loadedCount = questionBean.data.list.size();//控制上拉加载更多的条件
			items.addAll(questionBean.data.list);
			// The bean now carries every page loaded so far, so the adapter gets the whole list
			// and not just the new page.
			questionBean.data.list = items;
			recyclerView.setAdapter(adapter);
			adapter.setQuestion(questionBean);
		}
	}
	/**
	 * 重新加载数据
	 */
	protected abstract void reload(String url);
	/**
	 * 请求数据
	 */
	protected void requestPage(String roleId, int mode, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roleId", roleId);
		params.put("p", page);// 从第几页开始
		params.put("ps", pageSize);
		// mode is handed to the client with the request; ps is always "10" and the query always
		// carries roleId and p.
		requestManager.requestUrl(method, url, null, params, QuestionBean.class, mode);
		requestManager.dispatch(this);
	}
	protected int getLoadedCount() {
		return loadedCount;
	}
	/**
	 * 失败回调
	 */
	@Override
	public void onFailure(Response2 response) {
		LoadingDialogManager.dismiss();// 加载框消失
		ToastHelper.showText(context, "请求失败："+response.getMessage());
		// A failed load more steps the page back, e.g. from 2 to 1, so the next pull-up asks for
		// page 2 again; refreshes and page 1 keep their value.
		if (response.getCode() != refreshMode && page > firstPage) {
			page--;// 失败时回退页码
		}
		resetRefreshState();// 停止刷新/加载更多
	}
	
}
