/*
 * Shows a role selection screen with three rows, for parents, headmaster and teacher, each
 * registered with the activity as its click listener. onCreate must call initViews before
 * setListeners, because setListeners dereferences the three rows that initViews finds.
 */
package com.ralvitec.evaluation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvitec.evaluation.R;

/**
 * 选择用户身份界面
 */

public class SelectRoleActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout parentsRole;
    private RelativeLayout headmasterRole;
    private RelativeLayout teacherRole;
    private void initViews() {
        parentsRole = (RelativeLayout) findViewById(R.id.rl_role_parents);
        headmasterRole = (RelativeLayout) findViewById(R.id.rl_role_headmaster);
        teacherRole = (RelativeLayout) findViewById(R.id.rl_role_teacher);
    }

    private void setListeners() {
        parentsRole.setOnClickListener(this);
        headmasterRole.setOnClickListener(this);
        teacherRole.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);
        initViews();
        setListeners();
    }

    @Override
    public void onClick(View v) {
    }
}
