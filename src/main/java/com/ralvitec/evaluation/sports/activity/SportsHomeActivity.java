/*
 * Entry menu for sports testing. Three tiles open the physiological indicators, standardized test
 * and specialty test screens, and the back icon closes this screen. initViews finds the views and
 * hides the title's function text. bindListeners then sends every tile and the back icon to the
 * single onClick, which chooses the action from the view id.
 */
package com.ralvitec.evaluation.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.sports.R;

/**
 * 体测项目列表主界面
 */
public class SportsHomeActivity extends Activity implements View.OnClickListener {

    private TextView titleView, titleFunctionView;
    private ImageView backView;
    private FrameLayout standardLayout, professionLayout, physiologyLayout;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleFunctionView = (TextView) findViewById(R.id.tv_base_title_function);
        backView = (ImageView) findViewById(R.id.img_base_title_back);
        standardLayout = (FrameLayout) findViewById(R.id.fl_standard);
        professionLayout = (FrameLayout) findViewById(R.id.fl_profssion);
        physiologyLayout = (FrameLayout) findViewById(R.id.fl_physiology);
        titleView.setText(getString(R.string.title_test_sports));
        // INVISIBLE hides the function text but keeps its space, so the title layout does not
        // shift.
        titleFunctionView.setVisibility(View.INVISIBLE);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        physiologyLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        standardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through with no action.
        int id = v.getId();
        if (id == R.id.img_base_title_back) {
            finish();
        } else if (id == R.id.fl_physiology) {
            //生理指标
            startActivity(new Intent(this, PhysiologicalActivity.class));
        } else if (id == R.id.fl_standard) {
            //标准化评测
            startActivity(new Intent(this, StandardTestActivity.class));
        } else if (id == R.id.fl_profssion) {
            //专项形体
            startActivity(new Intent(this, ProfessionTestActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_home);
        // Order matters here: setContentView provides the views and initViews stores them.
        // bindListeners would hit null fields if it ran first.
        initViews();
        bindListeners();
    }
}
