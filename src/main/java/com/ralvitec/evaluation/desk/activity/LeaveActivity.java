/*
 * Shows a screen with five tab labels whose content a LeaveTabFragments controller swaps, keyed by
 * "leave", "waichu", "business_travel", "jiaban" and "mine". initViews wires every tab to this
 * activity's onClick, opens on "leave" and marks that label selected and white. onClick switches
 * the controller and repaints all five labels, so exactly one is selected and white and the rest
 * use #00b9fc. A result with request code 1 and result code 2 switches back to "leave".
 */
package com.ralvitec.evaluation.desk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.switcher.LeaveTabFragments;

public class LeaveActivity extends FragmentActivity implements View.OnClickListener {
	TextView titleView;
	ImageView backButton;
	private LeaveTabFragments tabController;// 导航
	private TextView qingjiaTab, waichuTab, chuchaiTab, jiabanTab, mineTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private  void  initViews(){
		qingjiaTab = (TextView)findViewById( R.id.tab_qingjia);
		waichuTab = (TextView)findViewById( R.id.tab_waichu);
		chuchaiTab = (TextView)findViewById( R.id.tab_chuchai);
		jiabanTab = (TextView)findViewById( R.id.tab_jiaban);
		mineTab = (TextView)findViewById( R.id.tab_mine);

		qingjiaTab.setOnClickListener( this );
		waichuTab.setOnClickListener( this );
		chuchaiTab.setOnClickListener( this );
		jiabanTab.setOnClickListener( this );
		mineTab.setOnClickListener( this );

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("请假出差");
		backButton = (ImageView) findViewById(R.id.llBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// The controller is built with this activity and must exist before any tab click or result
		// arrives, since both call switchTab on it.
		tabController = new LeaveTabFragments( this );
		tabController.switchTab("leave");
		// Only the first tab's state is set here. The other labels keep whatever their layout
		// gives them until a click repaints them.
		qingjiaTab.setSelected( true );
		qingjiaTab.setTextColor(0xffffffff); // white
	}


	/**
	 * 返回后刷新请假列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 2 triggers the switch. The labels' selected states
		// and colours are left alone, so they still show whichever tab was last clicked.
		if( requestCode == 1 && resultCode == 2 ){
			Log.d("leave_debug","进入leaveActivity");
			tabController.switchTab("leave");
		}
	}

	/**
	 * 对请假出差进行操作，选择请假，选择外出，选择出差，选择加班，选择我的，对应选择后，进行颜色变化
	 */
	@Override
	public void onClick(View view) {
		// Each branch pairs one switchTab key with the tapped label; for example, tab_chuchai maps
		// to "business_travel". Adding a tab means adding its selected and colour lines to every
		// branch.
		int i = view.getId();
		if ( i == R.id.tab_qingjia) {
			tabController.switchTab("leave");
			qingjiaTab.setSelected( true );
			waichuTab.setSelected( false );
			chuchaiTab.setSelected( false );
			jiabanTab.setSelected( false );
			mineTab.setSelected( false );

			qingjiaTab.setTextColor(0xffffffff); // white
			waichuTab.setTextColor(Color.parseColor("#00b9fc"));
			chuchaiTab.setTextColor(Color.parseColor("#00b9fc"));
			jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
			mineTab.setTextColor(Color.parseColor("#00b9fc"));


		} else if ( i == R.id.tab_waichu) {
			tabController.switchTab("waichu");
			qingjiaTab.setSelected( false );
			waichuTab.setSelected( true );
			chuchaiTab.setSelected( false );
			jiabanTab.setSelected( false );
			mineTab.setSelected( false );
			qingjiaTab.setTextColor(Color.parseColor("#00b9fc"));
			waichuTab.setTextColor(0xffffffff); // white
			chuchaiTab.setTextColor(Color.parseColor("#00b9fc"));
			jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
			mineTab.setTextColor(Color.parseColor("#00b9fc"));


		} else if ( i == R.id.tab_chuchai) {
			tabController.switchTab("business_travel");
			qingjiaTab.setSelected( false );
			waichuTab.setSelected( false );
			chuchaiTab.setSelected( true );
			jiabanTab.setSelected( false );
			mineTab.setSelected( false );
			qingjiaTab.setTextColor(Color.parseColor("#00b9fc"));
			waichuTab.setTextColor(Color.parseColor("#00b9fc"));
			chuchaiTab.setTextColor(0xffffffff); //  white
			jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
			mineTab.setTextColor(Color.parseColor("#00b9fc"));

		} else if ( i == R.id.tab_jiaban) {
			tabController.switchTab("jiaban");
			qingjiaTab.setSelected( false );
			waichuTab.setSelected( false );
			chuchaiTab.setSelected( false );
			jiabanTab.setSelected( true );
			mineTab.setSelected( false );

			qingjiaTab.setTextColor(Color.parseColor("#00b9fc"));
			waichuTab.setTextColor(Color.parseColor("#00b9fc"));
			chuchaiTab.setTextColor(Color.parseColor("#00b9fc"));
			jiabanTab.setTextColor(0xffffffff); // white
			mineTab.setTextColor(Color.parseColor("#00b9fc"));

		} else if ( i == R.id.tab_mine) {
			tabController.switchTab("mine");
			qingjiaTab.setSelected( false );
			waichuTab.setSelected( false );
			chuchaiTab.setSelected( false );
			jiabanTab.setSelected( false );
			mineTab.setSelected( true );

			qingjiaTab.setTextColor(Color.parseColor("#00b9fc"));
			waichuTab.setTextColor(Color.parseColor("#00b9fc"));
			chuchaiTab.setTextColor(Color.parseColor("#00b9fc"));
			jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
			mineTab.setTextColor(0xffffffff); // White

		}
	}

}
