/*
 * Displays a program detail page in a CloudWebView. onCreate reads a ProgramAbilityBean from the
 * intent under AppConfig.prodDataType and appends the current user, kindergarten and role to the
 * bean's url. It then binds the views, sets listeners and loads the page; if no bean is supplied,
 * none of that runs. The info button, hidden for the director role, forwards the bean and the kid
 * extras to DynamicStateActivity. A loading dialog covers the page load until the web client
 * reports it finished, while errors and timeouts only show a toast.
 */
package com.ralvitec.evaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.proBean.ProgramKids;
import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.util.StatusBarUtil;
import com.ralvitec.evaluation.common.widget.CloudWebView;
import com.ralvitec.evaluation.framework.activity.RalvitecActivity;
import com.ralvitec.evaluation.practiceplan.activity.DynamicStateActivity;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.util.SessionManager;

import java.util.ArrayList;

public class ProgrammeDetailActivity extends RalvitecActivity implements View.OnClickListener, CloudWebView.LoadListener {
    private TextView titleView;
    private ImageView backButton;
    /**
     * 云端加载网页
     */
    private CloudWebView webView;
    /**
     * Page address built in onCreate from the bean's url plus session query parameters, then read
     * by loadWebPage.
     */
    private String url;
    private ImageView infoButton;
    /**
     * 从Intent传过来的数据
     */
    private ProgramAbilityBean abilityBean;
    /**
     * Filled from the "kid_list" and "kid_id" extras in loadWebPage and passed on unchanged when
     * the info button opens DynamicStateActivity.
     */
    private ArrayList<ProgramKids> kidList;
    private Klass kid;
    private ProgramAbilityBean bean;


    private void setClickListeners() {
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    protected void initViews() {
        webView = (CloudWebView) findViewById(R.id.wv_desc);
        infoButton = (ImageView) findViewById(R.id.iv_program_infomation);
        // Director users get no info button; every other role code leaves it visible.
        if (UserRole.DIRECTOR.getType() == SessionManager.getRoleTypeCode(getActivityContext())) {
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setVisibility(View.VISIBLE);
        }
        backButton = (ImageView) findViewById(R.id.img_base_title_back);
        backButton = (ImageView) findViewById(R.id.img_base_title_back);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleView.setText(getResources().getString(R.string.program_detail_name));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected void loadWebPage() {
        // These extras are read only on the path where onCreate found a bean. Either may be null
        // if the caller omitted it, and onClick forwards them as they are.
        kid = (Klass) getIntent().getSerializableExtra("kid_id");
        kidList = (ArrayList<ProgramKids>) getIntent().getSerializableExtra("kid_list");
		// JavaScript and DOM storage are enabled and caching disabled before initSettings. The
		// listener and clients are attached before loadUrl, so the first load reports to them.
		webView.setJavaScriptEnabled(true).setCacheEnabled(false).setEncoding("UTF-8");
		webView.getSettings().setDomStorageEnabled(true);
        webView.initSettings();
        webView.setLoadListener(this);

        webView.setWebChromeClient(new CloudWebView.CloudChromeClient() {
        });
        webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
            @Override
            public void onLoadFinished(CloudWebView view, String url, int errorCode, boolean isMainFrameError) {
                super.onLoadFinished(view, url, errorCode, isMainFrameError);
                LoadingDialogManager.dismiss();
            }
        });
        webView.requestFocus();
        // The dialog is shown just before loading; the overridden onLoadFinished above is what
        // dismisses it.
        LoadingDialogManager.show(this);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_program_infomation:
                // Forwards the bean from onCreate and the kid extras read in loadWebPage, plus a
                // fixed friend_type of 2.
                Intent intent = new Intent(this, DynamicStateActivity.class);
                intent.putExtra("program_bean", abilityBean);
                intent.putExtra("kid_id", kid);
                intent.putExtra("kid_list", kidList);
                intent.putExtra("friend_type", 2);
                startActivity(intent);
                break;
            case R.id.img_base_title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programme_details);
        StatusBarUtil.applyActivityPadding(this);
        abilityBean = (ProgramAbilityBean) getIntent().getSerializableExtra(AppConfig.prodDataType);
        if (abilityBean != null) {
            Log.d("TBS", "abilityBean id" + abilityBean.ability);
            Log.d("TBS", "abilityBean week_work" + abilityBean.week);
            Log.d("TBS", "abilityBean age_stage_name" + abilityBean.age_stage_name);
            Log.d("TBS", "abilityBean ability" + abilityBean.ability);
            bean = abilityBean;
            url = abilityBean.url;
            // Example: "page?a=1" becomes "page?a=1&user_id=U&kindergarten_id=K&role=R",
            // "page?a=1&" gets no second "&", and "page" becomes
            // "page?user_id=U&kindergarten_id=K&role=R". Values are concatenated as they are,
            // without URL encoding.
            if (url != null) {
                //进行拼接url
                String user_id = SessionManager.getUserId(getActivityContext());
                long kindergarten_id = SessionManager.getDefaultKindergartenId(getActivityContext());
                int role = SessionManager.getRoleTypeCode(getActivityContext());
                if (url.contains("?")) {
                    if (!url.endsWith("&")) {
                        url += "&";
                    }
                    url += "user_id=" + user_id + "&kindergarten_id=" + kindergarten_id + "&role=" + role;
                } else {
                    url += "?user_id=" + user_id + "&kindergarten_id=" + kindergarten_id + "&role=" + role;
                }
            }
            // Order matters: initViews finds webView and the buttons that setClickListeners and
            // loadWebPage use, and url must be complete before loadWebPage reads it.
            initViews();
            setClickListeners();
            loadWebPage();
        }
    }

    @Override
    protected void onDestroy() {
        // webView stays null when no bean was passed, since initViews never ran, hence the check.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onError(CloudWebView cloudWebView) {
        Toast.makeText(this, "网页加载错误！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTimeout(CloudWebView cloudWebView) {
        Toast.makeText(this, "网页加载超时！", Toast.LENGTH_SHORT).show();
    }
}
