/*
 * A process-wide singleton that sends a parameter map to the app's stat/record endpoint through
 * RequestManager, with no response type and no callback.
 */
package com.ralvitec.evaluation.helper;

import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.RequestManager;

import java.util.Map;

public class StatRecorder {

    /**
     * Built once, when the singleton is created, from the app URL at that moment.
     */
    private final String statUrl = String.format("%s/stat/record", UrlConfig.getAppUrl());

    /**
     * Used as the request tag for every record call.
     */
    private final Object lock = new Object();

    private static StatRecorder instance = new StatRecorder();

    private StatRecorder() {
    }

    public static StatRecorder getInstance() {
        return instance;
    }

    public void record(Map<String, String> pParamMap) {
        RequestManager.getInstance().submit(1, statUrl, null, pParamMap, 0, lock, null, null);
    }
}
