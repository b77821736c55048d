/*
 * Pages questions for role "3" into the base list view. Pull-down goes back to page one, pull-up
 * asks for the following page, and each reply sets the footer and hasMore from its item count.
 */
package ralvitec.evaluation.question.activity.view;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.view.base.BaseQuestionListView;

import android.content.Context;
import android.view.View;

import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.view.pullview.PullRefreshLayout;

public class RoleThreeListView extends BaseQuestionListView {
	
	private final String roleId = "3";
	
	public RoleThreeListView(Context context, String url) {
		super(context, url);
	}

	/**
	 * Refresh mode (2) resets page to firstPage; any other mode increments it, so a load more
	 * after page 3 asks for page 4.
	 */
	private void loadPage(int mode) {
		if (mode == refreshMode) {
			page = firstPage;
			requestPage(roleId, mode, page + "");
		} else {
			page++;
			requestPage(roleId, mode, page + "");
		}
	}

	@Override
	protected void initListeners(View rootView) {
		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadPage(refreshMode);
				// Reopens pull-up right away, so a list that had reached its end can page again
				// after a refresh.
				RoleThreeListView.this.hasMore = true;
				refreshLayout.setFooterText(0, context.getString(R.string.pull_up_loading));
			}
		});
		refreshLayout.setOnLoadListener(new PullRefreshLayout.OnLoadListener() {

			@Override
			public boolean canLoadMore() {
				return hasMore;
			}

			@Override
			public void onLoadMore() {
				// Passes 1, the load-more mode, which onSuccess later compares with the response
				// code.
				loadPage(1);
			}
		});
	}

	@Override
	public void onSuccess(Response2 response) {
		super.onSuccess(response);
		// Code 1, the mode onLoadMore uses, only closes the load-more indicator; every other code
		// ends the refresh with the success icon and text.
		if (response.getCode() == 1) {
			refreshLayout.finishLoadMore(false, 0L);
		} else {
			refreshLayout.setRefreshResult(R.drawable.ic_pull_success, context.getString(R.string.refresh_success)).finishRefresh(false, 700L);
		}
		// 如果解析后的数据不为空，显示加载中
		if (getLoadedCount() > 0) {
			refreshLayout.setFooterText(0, context.getString(R.string.pull_up_loading));
			hasMore = true;
		} else {
			refreshLayout.setFooterText(0, context.getString(R.string.no_more_data));
			hasMore = false;
		}
	}

	@Override
	protected void reload(String url) {
		page = firstPage;
		// roleId is a constant variable, so it reads "3" even though the base constructor calls
		// this first; mode 0 is neither refresh nor load more.
		requestPage(roleId, 0, page + "");
	}
}
