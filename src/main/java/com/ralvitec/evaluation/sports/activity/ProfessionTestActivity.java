/*
 * Shows the specialty test questions for one grade, chosen through three grade labels that act as
 * a single-choice group. onCreate calls loadDefaultQuestions before initViews, so the first
 * request for the small-class grade goes out while adapter is still null; this is why
 * loadQuestions checks it for null. The list view and adapter exist once initViews runs. Each
 * grade click stores selectedType, requests that grade's questions and restyles all three labels
 * so only the clicked one looks checked. Replies reach dataCallback, which replaces the contents
 * of dataList, the list the adapter shares, and binds the adapter again.
 */
package com.ralvitec.evaluation.sports.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.sports.R;
import com.ralvitec.evaluation.sports.adapter.ProfessionPicAdapter;
import com.ralvitec.evaluation.sports.bean.ProfessionDataBean;
import com.ralvitec.evaluation.sports.bean.ProfessionGradeBean;
import com.ralvitec.evaluation.sports.bean.ProfessionTestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 专项评测问题界面
 */
public class ProfessionTestActivity extends Activity implements View.OnClickListener{

    private TextView titleView, titleFunctionView;
    private ImageView backView;

    private RecyclerView professionListView;
    private ProfessionPicAdapter adapter;
    private ProfessionGradeBean gradeBean;
    private ArrayList<ProfessionTestBean.ProfessionTestClassBean> testList = new ArrayList<>();
    private ArrayList<ProfessionGradeBean> gradeList = new ArrayList<>();
    private ArrayList<ProfessionDataBean.DataBean> dataList = new ArrayList<>();
    /**
     * Passed as the request tag on every submit, so all requests from this screen share one tag.
     */
    private String tag = "ProfessionTestActivity";

    //三个常量，用于标记年级被选中的状态
    public int selectedType = 100;
    /**
     * The grade constants double as the gid request value: choosing the middle grade sends
     * gid=200. selectedType starts at SMALL_CLASS, which matches the label highlighted in
     * initViews.
     */
    public final int SMALL_CLASS = 100;
    public final int CENTER_CLASS = 200;
    public final int BIG_CLASS = 300;


    /**
     * The three grade labels. onClick gives one the checked drawable with white text and the other
     * two the unchecked drawable with #fedd38 text.
     */
    private TextView smallClassView, centerClassView, bigClassView;

    /**
     * Looks up the title bar, the list and the grade labels. It must run after setContentView and
     * before bindListeners, which uses these fields.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleFunctionView = (TextView) findViewById(R.id.tv_base_title_function);
        backView = (ImageView) findViewById(R.id.img_base_title_back);
        professionListView = (RecyclerView) findViewById(R.id.profession_listview);
        titleView.setText(getString(R.string.title_profession_sports));

        smallClassView = (TextView) findViewById(R.id.tv_small_class);
        centerClassView = (TextView) findViewById(R.id.tv_center_class);
        bigClassView = (TextView) findViewById(R.id.tv_big_class);

        // 进来默认年级是小班，点亮小班
        smallClassView.setBackgroundResource(R.drawable.radiobutton_background_checked);
        smallClassView.setTextColor(Color.WHITE);


        // Uses a vertical linear list. The adapter is handed dataList itself, so clearing or
        // refilling that list and then notifying shows up in the view.
        professionListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ProfessionPicAdapter(this, dataList);
        professionListView.setAdapter(adapter);


    }

    /**
     * The list is emptied first, so without a network this shows a toast and an empty list.
     * The loading dialog opens only when a request is submitted, and both dataCallback paths
     * dismiss it.
     */
    private void loadQuestions( int grade_id) {
        // Clearing before the request hides the previous grade's questions at once, so the old
        // grade's items are not shown while the new grade loads.
        dataList.clear();
        // Adapter is null on the first call from onCreate, which runs before initViews creates the
        // adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (!isNetWorkAvailable) {
            ToastHelper.showText(this, getString(R.string.network_unconnection).trim());
        } else {
            LoadingDialogManager.show(this);

            // Builds the questions endpoint by appending /pool/api/v1/major/questions to the
            // configured sports base URL.
            String url = String.format("%s/pool/api/v1/major/questions", UrlConfig.getSportUrl());

            Map<String, String> params = new HashMap<>();
            // The grade id is sent as its decimal string, so BIG_CLASS becomes gid=300.
            params.put("gid", grade_id+"");
            // 0 = GET
            RequestManager.getInstance().submit(0, url, null,
                    params, 1, tag, ProfessionDataBean.class, dataCallback);
        }
    }
    

    /**
     * Handles the question list reply. The response tag is the parsed ProfessionDataBean, because
     * loadQuestions names that class as the response type.
     */
    private ResponseListener dataCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 mResponse) {
            // The dialog is dismissed before the null checks, so it closes even when the reply
            // carries no data.
            LoadingDialogManager.dismiss();
            if (mResponse != null) {

                Object tag = mResponse.getTag();
                if (tag != null) {
                    ProfessionDataBean bean = (ProfessionDataBean) tag;
                    // Clearing again before addAll makes the list hold only this reply, even if an
                    // earlier reply already filled it.
                    dataList.clear();
                    dataList.addAll(bean.data);
                 adapter.setBeans(dataList);
                    // Setting the same adapter again makes the RecyclerView rebind every row from
                    // the refreshed list.
                    professionListView.setAdapter(adapter);
                }
            }

        }

        @Override
        public void onFailure(Response2 volleyError) {
            // On failure the list stays empty for the selected grade.
            LoadingDialogManager.dismiss();
        }
    };

    private ResponseListener gradeCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 mResponse) {
            if (mResponse != null) {
                Object tag = mResponse.getTag();
                if (tag != null) {
                     gradeBean = JsonUtils.getInstance().fromJson(tag.toString(), ProfessionGradeBean.class);
                    Log.d("zhu",  "======"+ gradeBean.grades.size());
                    ProfessionGradeBean.GradesBean gradesBean = gradeBean.grades.get(0);
                    loadQuestions(gradesBean.gid);
                }
            }
        }

        @Override
        public void onFailure(Response2 volleyError) {
        }
    };

    /**
     * Must run after initViews, since it attaches listeners to the views found there. The three
     * grade labels go to this activity's onClick, and the back icon closes the screen.
     */
    private void bindListeners() {


        smallClassView.setOnClickListener(this);
        centerClassView.setOnClickListener(this);
        bigClassView.setOnClickListener(this);


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Starts with the small class, which matches the label that initViews highlights.
     */
    private void loadDefaultQuestions() {

        loadQuestions(SMALL_CLASS);
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs rather than else-if, but the view ids differ, so at
        // most one branch runs. A click from any other view does nothing.
        int id = v.getId();

            if (id == R.id.tv_small_class){
                // selectedType is set before the request, and the label styles change right after
                // submitting, without waiting for the reply.
                selectedType = SMALL_CLASS;
                loadQuestions(SMALL_CLASS);
                smallClassView.setBackgroundResource(R.drawable.radiobutton_background_checked);
                smallClassView.setTextColor(Color.WHITE);
                centerClassView.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                centerClassView.setTextColor(Color.parseColor("#fedd38"));
                bigClassView.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                bigClassView.setTextColor(Color.parseColor("#fedd38"));
            }if (id == R.id.tv_center_class){
                selectedType = CENTER_CLASS;
                loadQuestions(CENTER_CLASS);
                centerClassView.setBackgroundResource(R.drawable.radiobutton_background_checked);
                centerClassView.setTextColor(Color.WHITE);
                smallClassView.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                smallClassView.setTextColor(Color.parseColor("#fedd38"));
                bigClassView.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                bigClassView.setTextColor(Color.parseColor("#fedd38"));
            }if (id == R.id.tv_big_class){
                selectedType = BIG_CLASS;
                loadQuestions(BIG_CLASS);
                bigClassView.setBackgroundResource(R.drawable.radiobutton_background_checked);
                bigClassView.setTextColor(Color.WHITE);
                centerClassView.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                centerClassView.setTextColor(Color.parseColor("#fedd38"));
                smallClassView.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                smallClassView.setTextColor(Color.parseColor("#fedd38"));
            }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_profession);
        loadDefaultQuestions();
        initViews();
        bindListeners();

    }
}
