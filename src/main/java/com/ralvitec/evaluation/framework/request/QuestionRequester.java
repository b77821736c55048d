/*
 * Sends two question requests, one question's detail and a behavior paper, after checking
 * connectivity and showing a loading dialog. Each method picks a base URL from lid. It then hands
 * the request to RequestManager together with lid, the stored requestTag, the expected bean class
 * and the caller's listener, and RequestManager reports back through that listener.
 */
package com.ralvitec.evaluation.framework.request;

import android.content.Context;

import com.ralvitec.evaluation.bean.questionBean.DataBean;
import com.ralvitec.evaluation.bean.questionBean.QuestionTotalBean;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRequester {
    private Context context;
    /**
     * Passed unchanged with every request this instance makes.
     */
    private String requestTag = "";

    public QuestionRequester(Context context, String requestTag) {
        this.context = context;
        this.requestTag = requestTag;
    }

    public void loadQuestionDetail(int lid, int questionId, ResponseListener listener) {
        // With no network only a toast appears and the method returns, so no dialog is shown and
        // the listener is never called.
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastHelper.showText(context, context
                    .getString(R.string.network_unconnection).trim());
            return;
        }

        LoadingDialogManager.show(context);
        String url = "";
        // The body holds a one-element array; for question 17 it is {"question_ids":[17]}.
        JSONObject obj = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            array.put(questionId);
            obj.put("question_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // lid 1 uses the getLarvaUrl base; every other value, including 0 and negatives, uses the
        // getFurionUrl base.
        switch (lid) {
            case 1:
                url = String.format("%s/api/v1/question/detail", UrlConfig.getLarvaUrl());
                break;
            default:
                url = String.format("%s/api/v1/question/detail", UrlConfig.getFurionUrl());
                break;
        }
        RequestManager.getInstance().postJson(url, null, obj, lid, requestTag, DataBean.class, listener);
    }

    public void loadPaper(int lid, String ageStage, ResponseListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            ToastHelper.showText(context, context
                    .getString(R.string.network_unconnection).trim());
            return;
        }

        LoadingDialogManager.show(context);
        String url = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("age_stage", ageStage);

        // 1 selects the behavior paper on the getLarvaUrl base, and 2 and 3 the indoor and outdoor
        // papers on the getFurionUrl base. Any other lid matches no case, and url stays empty when
        // submitted.
        switch (lid) {
            case 1:
                url = String.format("%s/api/v1/behavior/paper", UrlConfig.getLarvaUrl());
                break;
            case 2:
                url = String.format("%s/api/v1/indoor_behavior/paper", UrlConfig.getFurionUrl());
                break;
            case 3:
                url = String.format("%s/api/v1/outdoor_behavior/paper", UrlConfig.getFurionUrl());
                break;
        }
        RequestManager.getInstance().submit(0, url, null, params, lid, requestTag, QuestionTotalBean.class, listener);
    }
}
