/*
 * Fetches the detail of one sport question by id and parses it into SportQuestionDetailBean. Every
 * request is tagged with this loader's single tag object, and cancel passes that same tag to the
 * request manager.
 */
package com.ralvitec.evaluation.sports.model;

import com.ralvitec.evaluation.bean.sports.SportQuestionDetailBean;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class QuestionDetailLoader {

    private Object requestTag = new Object();

    public void cancel() {
        RequestManager.getInstance().cancel(requestTag);
    }

    public void loadDetail(int id, ResponseListener listener) {
        String questionDetailUrl = String.format("%s/pool/api/v1/question/detail", UrlConfig.getSportUrl());
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string parameter, so 42 becomes "42".
        params.put("question_id", "" + id);
        RequestManager.getInstance().submit(
            0, questionDetailUrl,
            null, params, 0,
            requestTag, SportQuestionDetailBean.class,
            listener
        );
    }
}
