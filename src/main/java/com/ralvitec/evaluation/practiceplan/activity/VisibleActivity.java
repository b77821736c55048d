/*
 * Loads the list of members who can see the topic given by the "topic_id" extra and shows them in
 * a ListView. onCreate builds the list and title bar, sets the Back handler, then sends the
 * request. A loading dialog covers the wait. On success the JSON string in the response tag is
 * parsed into VisibleResultData, and its visible_kids replace the contents of visibleKids.
 */
package com.ralvitec.evaluation.practiceplan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.adapter.VisibleUserAdapter;
import com.ralvitec.evaluation.practiceplan.bean.VisibleInfo;
import com.ralvitec.evaluation.practiceplan.bean.VisibleResultData;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisibleActivity extends Activity {
	private TitleBar titleBar; // 标题栏
	private ListView listView; // 展示列表
	private VisibleUserAdapter adapter; // 适配器
	/**
	 * The list given to the adapter; it is cleared and refilled in place, never replaced.
	 */
	private List<VisibleInfo> visibleKids =new ArrayList<>();

	private String TAG=VisibleActivity.class.getSimpleName();

	/**
	 * 初始化列表
	 */
	private void initList() {
		// The TitleBar is created here, so initList must run before initTitleBar.
		titleBar=new TitleBar(this);
		listView = (ListView) findViewById(R.id.visible_listview);
		adapter = new VisibleUserAdapter(this);
		adapter.setItems(visibleKids);
		listView.setAdapter(adapter);
		titleBar.setTitle(getString(R.string.visible_range).trim());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visible);
		initList();
		initTitleBar();
		requestVisibleKids();
	}

	private void initTitleBar() {
		titleBar.setBackClickListener(backClickListener);
	}

	/**
	 * 返回事件监听器
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VisibleActivity.this.finish();
		}
	};

	/**
	 * 请求可见人列表
	 */
	private void requestVisibleKids() {
		boolean isConn = NetworkUtils.isNetworkConnected(getApplicationContext());
		// When offline only a toast is shown: no dialog and no request.
		if (!isConn) {
			ToastHelper.showText(this, getString(R.string.network_unconnection).trim());
		} else {
			LoadingDialogManager.show(this);
			Map<String, String> map = new HashMap<>();
			// A missing topic_id is sent as "-1".
			map.put("topic_id", "" + getIntent().getIntExtra("topic_id", -1));
			RequestManager.getInstance().submit(0, String.format("%s/api/v2/topic/visible", UrlConfig.getCircleUrl()), null, map, 0, TAG,null, callback);
		}
	}

	/**
	 * 请求可见成员结果监听器
	 */
	private ResponseListener callback = new ResponseListener() {
		@Override
		public void onSuccess(Response2 response) {
			LoadingDialogManager.dismiss();
			// The response tag holds the raw JSON text; its toString() is parsed.
			String json = response.getTag().toString();

			// An empty body leaves the list as it was and does not refresh the adapter.
			if (!TextUtils.isEmpty(json)) {
				VisibleResultData data  = JsonUtils.getInstance().fromJson(json, VisibleResultData.class);
				visibleKids.clear();
				// A null result, or one with no visible_kids, leaves the list empty, and the
				// adapter is then told to redraw it.
				if (data != null && data.visible_kids != null && data.visible_kids.size() > 0) {
					visibleKids.addAll(data.visible_kids);
				}
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onFailure(Response2 response) {
			// A failure only closes the dialog and keeps whatever the list already shows.
			LoadingDialogManager.dismiss();
		}
	};
}
