/*
 * Shows a grid of five physiological tests and opens the child-selection screen for the tapped
 * one. The names and icons are parallel arrays, so the same position picks both the adapter cell
 * and the title sent on. Setup order matters: the views must exist before listeners and data are
 * attached.
 */
package com.ralvitec.evaluation.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.sports.adapter.ProfessionTestAdapter;
import com.ralvitec.evaluation.sports.R;

/**
 * 生理素质测试
 */
public class PhysiologicalActivity extends Activity implements AdapterView.OnItemClickListener {

	private TextView titleView; // 标题
	/**
	 * The title bar's right-hand action; this screen hides it.
	 */
	private TextView functionView;
	private ImageView backView;
	private GridView gridView;

	/**
	 * Same length and order as itemIcons; the click position indexes into this array.
	 */
	private String[] itemNames; // 测试名字
	private int[] itemIcons; // 测试图片
	private ProfessionTestAdapter itemAdapter; // 测试适配器

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_base_title);
		functionView = (TextView) findViewById(R.id.tv_base_title_function);
		backView = (ImageView) findViewById(R.id.img_base_title_back);
		// initData needs gridView, so initViews runs before it.
		gridView = (GridView) findViewById(R.id.gv_profession);
		titleView.setText(getString(R.string.title_physiological_sports));
		// 隐藏右侧
		functionView.setVisibility(View.INVISIBLE);
	}

	private void bindListeners() {
		gridView.setOnItemClickListener(this);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		// Order here sets the grid order and the position passed as adapterFlag.
		itemNames = new String[] { getResources().getString(R.string.height_sports), getResources().getString(R.string.sit_height_sports), getResources().getString(R.string.blood_pressure_sports), getResources().getString(R.string.heart_rate_sports), getResources().getString(R.string.vital_sports) };
		itemIcons = new int[] { R.drawable.ic_height_sports, R.drawable.ic_sit_height_sports, R.drawable.ic_blood_pressure_sports, R.drawable.ic_heart_rate_sports, R.drawable.ic_vital_sports };
		itemAdapter = new ProfessionTestAdapter(this, itemNames, itemIcons);
		gridView.setAdapter(itemAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_test);
		initViews();
		bindListeners();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// The position matches the array index because the adapter is built from these arrays
		// without reordering them.
		String itemName = itemNames[position];
		Intent intent = new Intent(this, SelecetorBabyActivity.class);
		// The fixed values 2 and 5 and the grid position go to the selection screen unchanged.
		intent.putExtra("children", 2);
		intent.putExtra("status", 5);
		intent.putExtra("adapterFlag", position);
		intent.putExtra("title", itemName); // 测评名称
		startActivity(intent);
	}
}
