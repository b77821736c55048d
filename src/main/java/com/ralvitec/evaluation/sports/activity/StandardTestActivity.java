/*
 * Shows the standardized test questions in a grid. When one is tapped, it fetches that question's
 * detail and opens the baby selector set up for it. onCreate loads the list through the request
 * manager, and questionsCallback fills questionList and builds the grid adapter. A tap passes a
 * network check and a one-second guard, records selectedPosition, shows the loading dialog and
 * asks QuestionDetailLoader for the detail. detailCallback reads selectedPosition to name the
 * question, picks the entry screen from the question type and afterwards resets the position to
 * -1.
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

import com.ralvitec.evaluation.bean.sports.SportQuestionDetailBean;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.activity.SelecetorBabyActivity;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.adapter.StandardTestAdapter;
import com.ralvitec.evaluation.sports.model.QuestionDetailLoader;
import com.ralvitec.evaluation.sports.bean.StandardTestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标准化评测界面
 */
public class StandardTestActivity extends Activity implements AdapterView.OnItemClickListener {

    private TextView titleView, titleFunctionView;
    private ImageView backView;

    private GridView gridView;
    /**
     * Created in onCreate after the list request is sent. onItemClick uses it for each detail
     * request.
     */
    private QuestionDetailLoader controller;
    private StandardTestAdapter adapter;
    private String tag = "StandardTestActivity";
    /**
     * Backs the grid adapter and is indexed by the grid position saved in selectedPosition.
     */
    private ArrayList<StandardTestBean.QuestionsBean> questionList = new ArrayList<>();
    private int[] selectedIndexes = new int[0];


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleFunctionView = (TextView) findViewById(R.id.tv_base_title_function);
        backView = (ImageView) findViewById(R.id.img_base_title_back);
        gridView = (GridView) findViewById(R.id.gv_profession);
        titleView.setText(getString(R.string.title_standard_sports));
        titleFunctionView.setVisibility(View.INVISIBLE);
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(this);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initController() {
        controller = new QuestionDetailLoader();
    }

    /**
     * Requests the full question list once. The request needs no query parameters, so params stays
     * empty. Without a network, only a toast is shown and the grid stays empty.
     */
    private void loadQuestions() {
        boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (!isNetWorkAvailable) {
            ToastHelper.showText(this, getString(R.string.network_unconnection).trim());
        } else {
            LoadingDialogManager.show(this);
            String url = String.format("%s/pool/api/v1/stand/questions", UrlConfig.getSportUrl());
            Map<String, String> params = new HashMap<>();
            // 0 = GET
            RequestManager.getInstance().submit(0, url, null,
                    params, 1, tag, StandardTestBean.class, questionsCallback);
        }
    }

    private ResponseListener questionsCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 mResponse) {
            LoadingDialogManager.dismiss();
            if (mResponse != null) {
                Object tag = mResponse.getTag();
                if (tag != null) {
                    StandardTestBean bean = (StandardTestBean) tag;
                    // Only a non-empty list is shown. An empty reply leaves the grid without an
                    // adapter.
                    if (bean != null && bean.questions.size() > 0) {
                        List<StandardTestBean.QuestionsBean> arrayList = bean.questions;
                        // addAll appends to questionList. The list starts empty and is filled only
                        // by this reply to the single request made in onCreate.
                        questionList.addAll(arrayList);
                        // A new adapter is built on the filled list and set on the grid, so grid
                        // positions match questionList indexes.
                        adapter = new StandardTestAdapter(StandardTestActivity.this, questionList);
                        gridView.setAdapter(adapter);
                    }
                }
            }
        }

        @Override
        public void onFailure(Response2 volleyError) {
            LoadingDialogManager.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_test);
        initViews();
        bindListeners();
        loadQuestions();
        initController();
    }

    /**
     * 当前点击的位置
     */
    private int selectedPosition = -1;

    //创建一个变量保存最后一次点击的毫秒数
    private long lastClickTime = -1;

    /**
     * A tap is ignored with a toast when the device is offline or when less than 1000 ms have
     * passed since the last accepted tap. For example, an accepted tap at 5000 ms blocks one at
     * 5600 ms, while one at 6000 ms passes. lastClickTime starts at -1 so the first tap always
     * passes, and rejected taps do not move the window.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (!isNetWorkAvailable) {
            ToastUtils.showToast(this, "暂无网络,稍后重试！");
            return;
        } else if (System.currentTimeMillis() - lastClickTime < 1000) {
            ToastUtils.showToast(this, "点击频繁！");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // cancel is called on the loader before each new detail request is made.
        controller.cancel();
        // Saved before the request because detailCallback reads it to look up the question's name
        // and id.
        selectedPosition = position;

        LoadingDialogManager.show(this);
        if (questionList != null && questionList.size() > 0) {
            StandardTestBean.QuestionsBean selected = questionList.get(position);
            controller.loadDetail(selected.question_id, detailCallback);
        }


    }

    private ResponseListener detailCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 mResponse) {
            // Dismissed first so the dialog closes on every reply, whichever branch follows.
            LoadingDialogManager.dismiss();
            // Only a tag of type SportQuestionDetailBean opens the baby selector; anything else
            // goes to onFailure, which dismisses the loading dialog.
            if ((mResponse != null) && (mResponse.getTag() instanceof SportQuestionDetailBean)) {
                Intent intent = new Intent(StandardTestActivity.this, SelecetorBabyActivity.class);
                // The title and question id come from the list entry chosen in onItemClick,
                // through selectedPosition.
                intent.putExtra("title", questionList.get(selectedPosition).name);
                SportQuestionDetailBean detailBean = (SportQuestionDetailBean) mResponse.getTag();
                intent.putExtra("sport_question_detail", detailBean);
                intent.putExtra("question_id", questionList.get(selectedPosition).question_id);
                // Type 1000 routes to the choice entry screen and 1100 to the input screen. Any
                // other type has no entry screen, so the selector is not opened.
                switch (detailBean.question_type) {
                    case 1000:
                        intent.putExtra("extra-args-class-activity", ChooseCollectionInfoActivity.class);
                        break;
                    case 1100:
                        intent.putExtra("extra-args-class-activity", InputCollectionInfoActivity.class);
                        break;
                    default:
                        ToastHelper.showText(StandardTestActivity.this, "暂不支持该题型");
                        // Reset here as well, because the return skips the reset at the end of
                        // onSuccess.
                        selectedPosition = -1;
                        return;
                }


                // Fixed extras, passed unchanged to the selector on every launch.
                intent.putExtra("children", 2);
                intent.putExtra("status", 9);
                intent.putExtra("sports", "sports");
                startActivity(intent);
            } else {
                onFailure(mResponse);
            }
            // Cleared after each handled reply, so the position only lasts from a tap to its
            // detail reply.
            selectedPosition = -1;
        }

        @Override
        public void onFailure(Response2 volleyError) {
            LoadingDialogManager.dismiss();
        }
    };
}
