/*
 * Shows one health report in detail. The report comes in as a serializable intent extra; the
 * activity fetches the full report from the server and fills the header and tabs from the reply.
 * onCreate stores the extra in report before the base onCreate runs. initViews finds the header
 * views, and initData, which needs baseTitleText and appBarLayout from initViews, builds the
 * fragment manager and starts the request. When the JSON reply parses to a bean with a name,
 * requestCallback builds the tab listener and fills the header via showReport, which also reads
 * the stored report for avatar and gender.
 */
package com.ralvitec.evaluation.nutritionreport.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.NutritonBean.DynamicBean;
import com.ralvitec.evaluation.bean.servicebean.HealthyReportsBean;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.activity.AbsBaseActivity;
import com.ralvitec.evaluation.nutritionreport.manager.NutritionFragmentManager;
import com.ralvitec.evaluation.nutritionreport.manager.NutritionTabListener;
import com.ralvitec.evaluation.resources.R;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NutritionReportActivity extends AbsBaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener{

    private static final String TAG = NutritionReportActivity.class.getSimpleName();
    private TextView baseTitleText;

    private NutritionFragmentManager fragmentManager;
    private NutritionTabListener tabManager;

    private LinearLayout titleRoot;
    private AppBarLayout appBarLayout;

    private TextView nameText;
    private TextView ageText;
    private TextView createdText;
    private TextView bmiLevelText;
    private TextView bmiText;
    private RadioGroup radioGroup;

    private CircleImageView avatarView;

    /**
     * Empty until initData sets a fixed tag just before the request is submitted, so onDestroy
     * cancels by that same tag.
     */
    private String requestTag = "";
    /**
     * Summary item from the launching intent; supplies the report_id sent as pk and the avatar and
     * gender used by showReport. Stays null if the extra is absent or of another type.
     */
    private HealthyReportsBean.HealthyReport report;


    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.nutrition_layout, null);
    }

    /**
     * 透明度随着AppBarLayout拖动
     * @see AppBarLayout.OnOffsetChangedListener#onOffsetChanged(AppBarLayout, int)
     *
     * @param i 控制透明程度
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the app bar's vertical offset, 0 when fully expanded and negative while collapsing;
        // at 0 the background is left as it was.
        if (i != 0) {
            titleRoot.setBackgroundColor(Color.WHITE);
            // Alpha follows how far the bar has scrolled: i = -120 gives 120, i = -400 is clamped
            // to 255, and i = -30 falls in the 50-or-less band and gives 0, fully transparent.
            int alpha = Math.abs(i);
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha <= 50) {
                alpha = 0;
            }
            titleRoot.getBackground().setAlpha(alpha);
        }
    }

    @Override
    protected void initViews(View contentView) {
        baseTitleText = (TextView) contentView.findViewById(R.id.nutrition_tv_base_title);
        titleRoot = contentView.findViewById(R.id.nutrition_base_title_root);
        appBarLayout = contentView.findViewById(R.id.appbar_layout);
        // The back arrow routes to onClick, which finishes the activity; radioGroup is looked up
        // later, in initData.
        ImageView backView = contentView.findViewById(R.id.nutrition_img_base_title_back);
        backView.setOnClickListener(this);

        nameText = contentView.findViewById(R.id.name);
        ageText = contentView.findViewById(R.id.dataTextView);
        createdText = contentView.findViewById(R.id.cePingDataTextView);
        bmiLevelText = contentView.findViewById(R.id.pingJiTextView);
        bmiText = contentView.findViewById(R.id.bmiTextView);
        avatarView = contentView.findViewById(R.id.nutrition_ImageView);
    }

    /**
     * 获取营养评估报告信息
     */
    private ResponseListener requestCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            // The dialog shown in initImageLoader is dismissed first so it closes on every
            // outcome, including a bean that fails the name check, which shows nothing and no
            // toast.
            LoadingDialogManager.dismiss();
            if (null != response && null != response.getTag()) {
                Object tag = response.getTag();
                // The reply body arrives in the response tag as JSON text and is parsed into
                // DynamicBean.
                DynamicBean bean = JsonUtils.getInstance().fromJson(tag.toString(), DynamicBean.class);
                if(null != bean && null != bean.name){
                    // Tabs are wired only once data exists, and the listener receives the bean for
                    // the tab content.
                    tabManager = new NutritionTabListener(radioGroup, fragmentManager, bean);
                    showReport(bean);
                }
            } else {
                ToastUtils.showToast(NutritionReportActivity.this,getString(R.string.no_data));
            }
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            ToastUtils.showToast(NutritionReportActivity.this,getString(R.string.no_data));
        }
    };

    private void showReport(DynamicBean bean) {
        int imageId = R.drawable.default_avatar_girl;
        // Gender 0 or 1 selects the boy placeholder and any other value the girl one; the same id
        // is passed twice to displayImage.
        if (report.gender == 1 || report.gender == 0) {
            imageId = R.drawable.default_avatar_boy;
        }
        ImageLoaderHelper.getInstance().displayImage(report.avatar, avatarView, imageId, imageId);
        nameText.setText(bean.name);
        ageText.setText(bean.age_month + " 个月");
        createdText.setText(bean.created);
        bmiLevelText.setText(bean.bmi.text);
        // Concatenating with "" turns the numeric BMI into text.
        bmiText.setText(bean.bmi.value + "");
    }

    private void initImageLoader() {
        // When offline there is only a toast, with no dialog and no request, so the header stays
        // empty.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastHelper.showText(this, getString(R.string.network_unconnection).trim());
        } else {
            LoadingDialogManager.show(this);
            Map<String, String> params = new HashMap<>();
            // Without a report the request goes out with no pk parameter.
            if (null != report) {
                params.put("pk", report.report_id);
            }
            String url = String.format("%s/api/v1/healthy/report/detail", UrlConfig.getFurionUrl());
            // The result arrives in requestCallback; requestTag groups the request for
            // cancellation in onDestroy.
            RequestManager.getInstance().submit(0,
                    url,
                    null,
                    params,
                    0,
                    requestTag,
                    null,
                    requestCallback);
        }
    }

    @Override
    protected void initData(View contentView) {
        baseTitleText.setText(getString(R.string.bodyreport));
        appBarLayout.addOnOffsetChangedListener(this);
        // The tag is set here, before initImageLoader submits the request.
        requestTag = "NutritionReportActivityTag";

        radioGroup = contentView.findViewById(R.id.radioGroup);
        // Tab content is hosted in nutritionContentFrameLayout; the manager must exist before the
        // callback creates the tab listener.
        fragmentManager = new NutritionFragmentManager(this, R.id.nutritionContentFrameLayout);
        baseTitleText.setText(getString(R.string.bodyreport));
        appBarLayout.addOnOffsetChangedListener(this);

        initImageLoader();

    }



    @Override
    public void onClick(View v) {
        /**点击后退**/
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reading the intent before super.onCreate makes report available to any setup the base
        // class runs from onCreate.
        onNewIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The pending request is cancelled by tag before teardown.
        RequestManager.getInstance().cancel(requestTag);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a HealthyReport extra replaces report; a missing or different extra keeps the
        // previous value.
        if (null != intent) {
            Serializable extra = intent.getSerializableExtra("extra-args-reportbean");
            if (extra instanceof HealthyReportsBean.HealthyReport) {
                report = (HealthyReportsBean.HealthyReport) extra;
            }
        }
    }
}
