/*
 * Shows an attendance screen with two tabs, a clock fragment and a statistics fragment, that share
 * the bt container. Rather than replacing, switchFragment adds each fragment once under its class
 * name and afterwards only shows or hides it, so both keep their views and state while the other
 * is visible. The class-name tags let initViews pick up fragments the manager restored after
 * recreation instead of adding duplicates. The right title link opens HelpActivity, and the back
 * button finishes the activity.
 */
package com.ralvitec.evaluation.desk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;
import com.ralvitec.evaluation.desk.fragment.PunchTimeClockFragment;
import com.ralvitec.evaluation.desk.fragment.StatisticsFragment;

public class PunchTimeClockActivity extends FragmentActivity implements OnClickListener {

    private TextView titleText, clockTabText, statisticsTabText, rightNameText;
    ImageView backImageView;
    private PunchTimeClockFragment clockFragment;
    private StatisticsFragment statisticsFragment;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("考勤打卡");
        clockTabText = (TextView) findViewById(R.id.tab_punch_time_clock);
        statisticsTabText = (TextView) findViewById(R.id.tab_statistics);
        clockTabText.setOnClickListener(this);
        statisticsTabText.setOnClickListener(this);
        rightNameText = (TextView) findViewById(R.id.right_name);
        rightNameText.setVisibility(View.VISIBLE);
        rightNameText.setText("帮助");
        rightNameText.setOnClickListener(this);
        backImageView = (ImageView) findViewById(R.id.llBack);
        backImageView.setOnClickListener(this);
        // Both fragments are created here unless restored; switchFragment never creates new ones.
        clockFragment = (PunchTimeClockFragment) getSupportFragmentManager()
                .findFragmentByTag(PunchTimeClockFragment.class.getName());
        if (clockFragment == null) {
            clockFragment = new PunchTimeClockFragment();
        }
        statisticsFragment = (StatisticsFragment) getSupportFragmentManager()
                .findFragmentByTag(StatisticsFragment.class.getName());
        if (statisticsFragment == null) {
            statisticsFragment = new StatisticsFragment();
        }
        // On first launch this adds only the clock fragment; the statistics fragment is not added
        // until its tab is first tapped, because an unadded fragment is never hidden.
        switchFragment(clockFragment, statisticsFragment);
        clockTabText.setSelected(true);
        statisticsTabText.setSelected(false);

        // The selected tab gets white text and the other gets #00b9fc; onClick applies the same
        // pairing for each tab.
        clockTabText.setTextColor(Color.WHITE);
        statisticsTabText.setTextColor(android.graphics.Color.parseColor("#00b9fc"));
    }

    /**
     * Adds show under its class name if it is not yet added, and otherwise shows it if it is
     * hidden; hide is hidden only when it is added and visible. Calling this twice with the same
     * pair therefore changes nothing the second time, though each call still commits a
     * transaction.
     */
    public void switchFragment(Fragment show, Fragment hide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!show.isAdded()) {
            transaction.add(R.id.bt, show, show.getClass().getName());
        } else if (show.isHidden()) {
            transaction.show(show);
        }
        if (hide.isAdded() && !hide.isHidden()) {
            transaction.hide(hide);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == R.id.tab_punch_time_clock) {
            switchFragment(clockFragment, statisticsFragment);
            clockTabText.setSelected(true);
            statisticsTabText.setSelected(false);
            clockTabText.setTextColor(Color.WHITE);
            statisticsTabText.setTextColor(android.graphics.Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_statistics) {
            switchFragment(statisticsFragment, clockFragment);
            clockTabText.setSelected(false);
            statisticsTabText.setSelected(true);
            clockTabText.setTextColor(android.graphics.Color.parseColor("#00b9fc"));
            statisticsTabText.setTextColor(Color.WHITE);
        } else if (id == R.id.right_name) {
            // Help opens on top of this screen and leaves the tab state unchanged.
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.llBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_time_clock);
        initViews();
    }
}
