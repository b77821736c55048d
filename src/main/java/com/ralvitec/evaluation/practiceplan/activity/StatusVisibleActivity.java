/*
 * Lets the user tick babies in a list and returns the list, with each bean's isCheck flag, under
 * the "baby" extra with RESULT_OK. The list comes from the intent when "kid_list" is present:
 * either the earlier "babyList" with its checks kept, or new beans built from kid_list. Without
 * "kid_list" it is fetched from the card rank service, and the URL depends on the user's role.
 * selectedBabies is the shared list that the adapter shows and that clicks change. checkedCount
 * follows how many are ticked and sets the confirm button's label and colour. updateSureButton
 * shows the complete_text label with the count (for example "(3)") in blue, or the choose_baby
 * label in the disabled colour.
 */
package com.ralvitec.evaluation.practiceplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.proBean.ProgramKids;
import com.ralvitec.evaluation.bean.servicebean.KidBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.widget.ContentView;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.adapter.VisibleBabyAdapter;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.pullview.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatusVisibleActivity extends Activity implements View.OnClickListener, VisibleBabyAdapter.OnBabyItemClickListener,
		ResponseListener {
	public static final String TAG = StatusVisibleActivity.class.getSimpleName();
	//传入的数据
	private Klass kid;
	private ArrayList<MyBabyBean> babyList;
	private ArrayList<ProgramKids> kidList;
	//recycleView控件
	private RecyclerView recyclerView;
	private VisibleBabyAdapter babyAdapter;
	private View footerView;
	private int pageSize = 10;
	/**
	 * Page number sent with each rank request; a TYPE_REFRESH load resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * True while no rank request is pending; loadRank sets it false after sending and both
	 * callbacks set it back to true.
	 */
	private boolean loading = true;
	protected RequestClient httpManager = new RequestClient();
	//功能按钮
	private TextView functionTextView;
	//标题
	private TextView titleTextView;
	//后退按钮
	private ImageView backImageView;
	//完成按钮
	private Button sureButton;
	private TextView noBabyTextView;
	private int blueColor;
	private int disabledColor;
	//网络错误显示的页面
	private RelativeLayout networkErrorLayout;
	private TextView refreshTextView;
	/**
	 * Number of entries with isCheck set. It drives the button label, and while it is 0
	 * confirmSelection only shows a toast.
	 */
	private int checkedCount;
	//给加载框赋予状态
	private ContentView contentView;
	//下拉刷新的控件
	private PullRefreshLayout pullLayout;
	//宝宝列表数据
	private ArrayList<MyBabyBean> selectedBabies = new ArrayList<>();
	//初次加载
	private boolean initialLoad = true;

	/**
	 * initViews must run first because it reads the extras and finds the views; initAdapter then
	 * creates babyAdapter, which loadBabies fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_visible_status);
		ImageLoader.getInstance().clearMemoryCache();
		//找到每一个相应的控件,读取传入的数据,底部的View
		initViews();
		//设置按钮事件,适配器的设置,recyclerView的设置,事件监听
		initAdapter();
		//选择宝宝
		loadBabies();
	}

	/**
	 * 选择宝宝
	 */
	private void loadBabies() {
		// Offline, the action buttons are hidden and the error layout is shown; its refresh text
		// calls this method again.
		boolean isConn = NetworkUtils.isNetworkConnected(this);
		if (!isConn) { //没有网络
			ToastHelper.showText(this, getString(R.string.no_network));
			functionTextView.setVisibility(View.GONE);
			sureButton.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);
		} else {
			networkErrorLayout.setVisibility(View.GONE);
			sureButton.setVisibility(View.VISIBLE);
			functionTextView.setVisibility(View.VISIBLE);
			//初次获取数据
			selectedBabies.clear();			//清除宝宝列表的数据
			// Data passed in through the intent is used as is, and no request is sent.
			if (kidList != null) {	//传入的宝宝集合不为空
				if (babyList != null) {
					// selectedBabies now refers to the same list object that came from the intent,
					// so later isCheck changes are made on those beans.
					selectedBabies = babyList;
					/******************设置按钮状态*******************/
					for (int i = 0; i < selectedBabies.size(); i++) {
						// Counts entries that are already ticked and relabels the button each
						// time; with 3 ticked babies, checkedCount grows by 3 and the label ends
						// in "(3)".
						if (selectedBabies.get(i).isCheck) {
							checkedCount++;
							updateSureButton(getResources().getString(R.string.complete_text)+"(" + checkedCount + ")",blueColor);
						}
					}
					babyAdapter.setNewData(selectedBabies); //绑定数据
				} else {
					// Builds a MyBabyBean for each ProgramKids entry, copying its avatar, its name
					// and its id (as bid).
					for (int i = 0; i < kidList.size(); i++) {
						MyBabyBean bean = new MyBabyBean();
						bean.avatar = kidList.get(i).avatar;
						bean.name = kidList.get(i).name;
						bean.bid = kidList.get(i).id;
						selectedBabies.add(bean);
					}
					babyAdapter.setNewData(selectedBabies);
				}
			} else {
				// With no local list, the babies are fetched as a refresh, starting at page 1.
				loadRank(TYPE_REFRESH);
			}
		}
	}

	/**
	 * Builds and sends the rank list request; the result arrives in onSuccess or onFailure.
	 */
	private void loadRank(int refreshType) {		//刷新宝宝列表
		// A request is still pending, so it is cancelled before a new one is sent.
		if (!loading) {
			httpManager.cancel();
		}
		if (refreshType == TYPE_REFRESH) {
			pageNo = 1;
		}
		httpManager.setResponseListener(this);
		String url = null;
		Map<String, String> paramsNames = new HashMap<>();
		//选择宝宝
		int userRole = SessionManager.getRoleTypeCode(this);//获取用户角色
		// A director gets the kindergarten-wide list with no class parameter. Anyone else gets the
		// teacher list for the passed-in class, for example kid.id 12 gives kid=12, pageNo=1,
		// pageSize=1000.
		if (userRole == UserRole.DIRECTOR.getType()) {
			//园长
			url = String.format("%s/card/rank/list/%s", UrlConfig.getCardUrl(), "kindergarten");
		} else {
			//老师
			if (kid != null) {
				url = String.format("%s/card/rank/list/%s", UrlConfig.getCardUrl(), "teacher");
				paramsNames.put("kid", String.valueOf(kid.id));
			} else {
				// Without a class there is nothing to request: the no-baby text is shown, the
				// confirm button is hidden and no request is sent.
				noBabyTextView.setVisibility(View.VISIBLE);
				sureButton.setVisibility(View.GONE);
				return;
			}
		}
		paramsNames.put("pageNo", String.valueOf(pageNo));
		// Sends the fixed text "1000" as the page size, not the pageSize field.
		paramsNames.put("pageSize", pageSizeText);
		httpManager.requestById(0, url, null, paramsNames, KidBean.class, refreshType);
		loading = false;
	}

	final private int TYPE_INIT = 1;
	/**
	 * Marks a load that replaces the list. onSuccess compares the response code with it to decide
	 * whether to clear first.
	 */
	final private int TYPE_REFRESH = 2;
	final private String pageSizeText ="1000";
	/**
	 * 控件或者数据的初始化
	 * 找到每一个相应的控件, 读取传入的数据, 底部的View
	 */
	private void initViews() {
		// The "kid_id" extra carries a whole Klass object; only its id is sent, as the kid
		// parameter.
		kid = (Klass) getIntent().getSerializableExtra("kid_id");
		babyList = (ArrayList<MyBabyBean>) getIntent().getSerializableExtra("babyList");
		kidList = (ArrayList<ProgramKids>) getIntent().getSerializableExtra("kid_list");
		//列表控件
		recyclerView = (RecyclerView) findViewById(R.id.lv_listView);
		//加载框  ContentView
		contentView = (ContentView) findViewById(R.id.content_view);
		pullLayout = (PullRefreshLayout) findViewById(R.id.pull_layout);//下拉刷新
		functionTextView = (TextView) findViewById(R.id.tv_base_title_function);
		titleTextView = (TextView) findViewById(R.id.tv_base_title);
		backImageView = (ImageView) findViewById(R.id.img_base_title_back);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.netWorkDisenable);
		refreshTextView = (TextView) findViewById(R.id.refreshText);
		//完成按钮
		sureButton = (Button) findViewById(R.id.sureBt);
		//暂无宝宝
		noBabyTextView = (TextView) findViewById(R.id.tv_no_baby);
		functionTextView.setVisibility(View.VISIBLE);
		functionTextView.setText(R.string.all_check);
		titleTextView.setText(R.string.choose_baby);
		titleTextView.setTextColor(Color.parseColor("#333333"));
		disabledColor = ContextCompat.getColor(this, R.color.color_disabled_text);
		blueColor = ContextCompat.getColor(this, R.color.blue1);
		// A blank footer at least 57dp tall, which adds space below the last row.
		footerView = new View(this);
		footerView.setMinimumHeight(DensityUtil.dip2px(this,57)); //设置高度
	}
	/**
	 * 适配器的设置,recyclerView的设置,
	 * 事件监听
	 */
	private void initAdapter() {
		functionTextView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		refreshTextView.setOnClickListener(this);
		/******* 相关recyclerView的设置 ********/
		LinearLayoutManager manager0 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager0); //设置列表
		//绑定适配器
		babyAdapter = new VisibleBabyAdapter(this,selectedBabies);
		babyAdapter.addFooterView(footerView);			//添加底部视图
		recyclerView.setAdapter(babyAdapter);
		babyAdapter.setItemClickListener(this);  //单击监听器
	}

	/**
	 * 点击全选, 选中所有宝宝
	 */
	private void checkAll() {			//点击全选按钮的相应事件
		// Sets every entry to ticked and sets checkedCount to the list size. With 5 babies the
		// label ends in "(5)". With an empty list the label reads "(0)" but checkedCount is 0, so
		// confirming still shows the toast.
		for (int i = 0; i < selectedBabies.size(); i++) { //全部设为选中
			selectedBabies.get(i).isCheck = true;
		}
		//更新数据
		babyAdapter.setNewData(selectedBabies); 			//刷新适配器
		//设置按钮状态
		updateSureButton(getResources().getString(R.string.complete_text)+"(" + selectedBabies.size() + ")", blueColor);
		checkedCount = selectedBabies.size();
	}
	/*
	返回选择的宝宝
	 */
	private void confirmSelection() {
		if (checkedCount == 0) {
			ToastHelper.showResource(this, R.string.pl_choose_baby);
		} else {
			// 打包数据
			Intent intent = new Intent();
			// The whole list is returned, unticked entries included; isCheck marks the chosen
			// ones.
			intent.putExtra("baby", selectedBabies);
			setResult(RESULT_OK, intent);
			finish();
		}
	}


	@Override
	public void onItemClick(View view, int position) { //控件的点击事件
		// The row's checkbox state before this click decides the direction: ticked means untick
		// the bean, unticked means tick it.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.ck_checkBox);     //获得这个checkBox
		if (checkBox != null) {
			if (checkBox.isChecked()) {   //判断checkBox是否是选中
				//取消选中点击的宝宝
				for (int i = 0; i < selectedBabies.size(); i++) {		//判断被选中的对象
					MyBabyBean bean = selectedBabies.get(i);
					// Compares by reference, so only the bean stored at the clicked position is
					// changed.
					if (bean == selectedBabies.get(position)) {		//相当于更改它的对象属性
						bean.isCheck = false;
						babyAdapter.setNewData(selectedBabies);		//更新数据
						//修改button的值
						checkedCount--;			//修改
						// When the last tick is removed, the button goes back to the choose_baby
						// label in the disabled colour.
						if (checkedCount == 0) {      //设置按钮状态
							updateSureButton(getString(R.string.choose_baby), disabledColor);
						} else {
							updateSureButton(getResources().getString(R.string.complete_text)+"(" + checkedCount + ")", blueColor);
						}
					}
				}
			} else {      //设置按钮状态
				for (int i = 0; i < selectedBabies.size(); i++) {
					MyBabyBean bean = selectedBabies.get(i);
					if (bean == selectedBabies.get(position)) {
						bean.isCheck = true;
						//更新数据
						babyAdapter.setNewData(selectedBabies);
						checkedCount++;
						//设置按钮状态
						updateSureButton(getResources().getString(R.string.complete_text)+"(" + checkedCount + ")", blueColor);
					}
				}
			}
		}
	}

	@Override
	public void onSuccess(Response2 response) {
		loading = true;
		if (response.getTag() instanceof KidBean) {
			KidBean bean = (KidBean) response.getTag();
			// A refresh response empties the list before the new entries are added.
			if (response.getCode() == TYPE_REFRESH) {
				//当前请求的是刷新
				selectedBabies.clear();
			}
			//获取用户的宝宝的数据
			if (bean.kids != null) {

				if (babyList != null) {
					// If a list came in through the intent, it replaces the fetched kids and its
					// existing ticks are counted again.
					selectedBabies = babyList;
					/******************设置按钮状态*******************/
					for (int i = 0; i < selectedBabies.size(); i++) {
						if (selectedBabies.get(i).isCheck) {
							checkedCount++;
							updateSureButton(getResources().getString(R.string.complete_text)+"(" + checkedCount + ")",blueColor);
						}
					}
					babyAdapter.setNewData(selectedBabies); //绑定数据
				} else {
					// Appends the fetched kids to what is already listed, then resets the button
					// to its disabled state.
					selectedBabies.addAll(bean.kids);//相当于合并数据
					babyAdapter.setNewData(selectedBabies);//绑定到这个适配器里面
					updateSureButton(getString(R.string.choose_baby), disabledColor);
				}
			}else {
				// A response with no kids list shows the no-baby text.
				noBabyTextView.setVisibility(View.VISIBLE);
			}
			if (selectedBabies.size() == 0) {
				//显示暂无宝宝
				networkErrorLayout.setVisibility(View.GONE);
				sureButton.setVisibility(View.GONE);
				functionTextView.setVisibility(View.GONE);
				noBabyTextView.setVisibility(View.VISIBLE);
			}else {
				contentView.showContent();
			}
			babyAdapter.notifyDataSetChanged();
		}
		// Runs onFailure's empty-or-content check again for every response, including ones whose
		// tag is not a KidBean.
		onFailure(response);
	}

	public void updateSureButton(String text, int color) {
		sureButton.setText(text);
		sureButton.setBackgroundColor(color);
		// Sets the background alpha to 229 of 255, about 90% opaque.
		sureButton.getBackground().setAlpha(229);
	}


	@Override
	public void onFailure(Response2 response) {
		// Keeps whatever is listed. An empty list hides the buttons and shows the no-baby text;
		// otherwise the content view is shown.
		loading = true;
		if (selectedBabies.size() == 0) {
			//显示暂无宝宝
			networkErrorLayout.setVisibility(View.GONE);
			sureButton.setVisibility(View.GONE);
			functionTextView.setVisibility(View.GONE);
			noBabyTextView.setVisibility(View.VISIBLE);
		}else {
			contentView.showContent();
		}
	}

	@Override
	public void onClick(View view) {
		int id=view.getId();
		if(id == R.id.tv_base_title_function){
			checkAll();
		}
		if(id==R.id.img_base_title_back){
			this.finish();
		}
		//网络错误之后，继续请求数据
		if(id==R.id.refreshText){
			loadBabies();
		}
		//点击完成按钮
		if(id==R.id.sureBt){
			confirmSelection();
		}
	}
}
