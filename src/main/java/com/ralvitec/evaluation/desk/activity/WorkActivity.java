/*
 * Workbench screen: a grid of sixteen feature tiles built from parallel name and icon arrays,
 * where tapping a tile opens a matching screen. initViews wraps the arrays as lists, and
 * setListeners passes them to WorkGridAdapter and maps each tapped position to an activity.
 * onCreate calls initViews before setListeners because the adapter is built from the lists that
 * initViews sets.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作台
 */
public class WorkActivity extends Activity {

	private TextView tvTitle;
	private ImageView llBack;
	private GridView gvWork;

	/**
	 * Replaced in initViews by list views over strnames and iconsS.
	 */
	List<String> names = new ArrayList<>(); 
	List<Integer> icons = new ArrayList<>(); 
	/**
	 * Names and icons pair up by index, so tile i shows strnames[i] with iconsS[i]. The two arrays
	 * must keep the same length and order, because getCount uses the name count while getView
	 * indexes both lists.
	 */
	String[] strnames=new String[]{"考勤打卡", "请假出差","课时表", "拜访记录","工作计划", "报销","业绩", "公告", "审批","活动申请","积分","知识库","学习课程","级别申请","小字报","教师排名"};
	Integer[] iconsS=new Integer[]{R.drawable.bg_kaoqing, R.drawable.bg_qingjia,
			R.drawable.bg_classstable, R.drawable.baifangjilu, 
			R.drawable.gongzuojihua, R.drawable.baoxiao,R.drawable.yeji, 
			R.drawable.gonggao, R.drawable.shenpi,R.drawable.huodongshenqing,R.drawable.jifen,R.drawable.zhihsiku,R.drawable.xuexikecheng,R.drawable.jibieshenqing,R.drawable.xiaozibao,R.drawable.jiaoshipaiming};
	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_base_title);
		llBack = (ImageView) findViewById(R.id.img_base_title_back);
		gvWork = (GridView) findViewById(R.id.gv_work);
		tvTitle.setText("工作台");
		// Arrays.asList returns a fixed-size list backed by the array, not a copy.
		names = Arrays.asList(strnames);
		icons = Arrays.asList(iconsS);
	}
	private void setListeners() {
		llBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is built here, so initViews must already have filled names and icons.
		gvWork.setAdapter(new WorkGridAdapter(names, icons, this));
		// item点击事件
		gvWork.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the tile's index in strnames. For example, position 0 (考勤打卡)
				// opens PunchTimeClockActivity, so reordering the arrays means reordering these
				// cases too.
				switch (position) {
				case 0:{
					Intent intent=new Intent(WorkActivity.this,PunchTimeClockActivity.class);
					startActivity(intent);}
					break;
				case 1:{
					Intent intent=new Intent(WorkActivity.this,LeaveActivity.class);
					startActivity(intent);}
					break;
				case 2:	{
					Intent intent=new Intent(WorkActivity.this,ScheduleActivity.class);
					startActivity(intent);}
					break;
				case 3:	{
					Intent intent=new Intent(WorkActivity.this,VisitActivity.class);
					startActivity(intent);}
					break;
				case 4:	{
					Intent intent=new Intent(WorkActivity.this,ProjectActivity.class);
					startActivity(intent);}
					break;	
				case 5:	{
					Intent intent=new Intent(WorkActivity.this,BaoXiaoActivity.class);
					startActivity(intent);}
					break;	
				case 6:	{
					Intent intent=new Intent(WorkActivity.this, ScoreActivity.class);
					startActivity(intent);}
					break;	
				case 7:	{
					Intent intent=new Intent(WorkActivity.this,NoticeActivity.class);
					startActivity(intent);}
					break;	
				case 8:	{
					Intent intent=new Intent(WorkActivity.this,ShenPiActivity.class);
					startActivity(intent);}
					break;	
				case 9:	{
					Intent intent=new Intent(WorkActivity.this, ApplyResourceActivity.class);
					startActivity(intent);}
					break;	
				case 10:	{
					Intent intent=new Intent(WorkActivity.this, ApplyResourceActivity.class);
					startActivity(intent);}
				break;	
				
				
				
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_sports);
		initViews();
		setListeners();
	}

	class WorkGridAdapter extends BaseAdapter{
		Context ct;
		List<String> names ;
		List<Integer> icons ;

		/**
		 * Keeps references to the lists it is given.
		 */
		WorkGridAdapter(List<String> names,List<Integer> icons,Context ct){
			this.names = names;
			this.icons = icons;
			this.ct = ct;
		}
		@Override
		public int getCount() {
			// The tile count comes from names alone.
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every position, so nothing here may rely on getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WorkItemHolder viewHolder;
			// Recycled cells keep their holder in the tag, so each inflated cell looks up its
			// views only once.
			if (convertView == null) {
				viewHolder = new WorkItemHolder();
				convertView = View.inflate(ct, R.layout.item_gv_work, null);
				viewHolder.iconImv = (ImageView) convertView.findViewById(R.id.iv_desc);
				viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_desc);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WorkItemHolder)convertView.getTag();
			}
			// The icon list is indexed by the same position as the names, so it must be at least
			// as long.
			viewHolder.iconImv.setImageResource(icons.get(position));
			viewHolder.nameTv.setText(names.get(position));
			return convertView;
		}
	}

	/**
	 * Per-cell cache of the icon and label views.
	 */
	class WorkItemHolder {
		public ImageView iconImv;
		public TextView nameTv;
	}
}
