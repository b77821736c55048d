/*
 * Sends cached GET requests for class lists and for evaluation and plan histories. Each public
 * method builds a URL from a UrlConfig base and a path, then passes it with the listener, headers
 * and params to RequestClient.getCached, parsed as ClassBean or HistoriesBean. The three
 * class-list methods go through addRequest, which turns functionFilter flags into a function_types
 * query parameter. The history methods pass params through unchanged.
 */
package com.ralvitec.evaluation.service.request2;

import com.ralvitec.evaluation.bean.servicebean.ClassBean;
import com.ralvitec.evaluation.bean.servicebean.FunctionFilterType;
import com.ralvitec.evaluation.bean.servicebean.HistoriesBean;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class ApiRequests {
    /**
     * A non-null map is returned as is, so later puts add keys to the caller's own map; only a
     * null gets a fresh HashMap.
     */
    private static Map<String, String> emptyIfNull(Map<String, String> origins) {
        if (origins == null) {
            origins = new HashMap<>();
        }
        return origins;
    }

    /**
     * Shared by every class-list fetch: it adds function_types, sets the listener, then issues a
     * cached GET parsed as ClassBean with cacheSeconds passed straight through.
     */
    private static void addRequest(RequestClient request, ResponseListener listener, String url, Map<String, String> headers, Map<String, String> params, int cacheSeconds, boolean applyFunctionFilters, long functionFilter) {
        Map<String, String> mapQueryParams = emptyIfNull(params);
        // Collects the function type codes as "a&b&c"; the trailing '&' is cut off below
        StringBuilder functionFilters = new StringBuilder("");
        // Codes are appended in the order of these checks, not sorted, so SPORTS_FUNCTION_TYPES
        // plus NUTRITION_EVALUATION builds "9&4&".
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.SPORTS_FUNCTION_TYPES)) {
            functionFilters.append("9&");
        }
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.EARLY_EVALUATION)) {
            functionFilters.append("7&");
        }
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.CHILD_EVALUATION)) {
            functionFilters.append("1&");
        }
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.NUTRITION_EVALUATION)) {
            functionFilters.append("4&");
        }
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.CLASS_CIRCLE)) {
            // Codes are not deduplicated: EARLY_EVALUATION and CLASS_CIRCLE together give "7&7&1".
            // CHILD_EVALUATION and PLAN give "1&8&2&5&", which is sent as "1&8&2&5".
            functionFilters.append("7&");
            functionFilters.append("1&");
        }
        if (FunctionFilterType.hasFunction(functionFilter, FunctionFilterType.PLAN)) {
            functionFilters.append("8&");
            functionFilters.append("2&");
            functionFilters.append("5&");
        }
        // An empty builder means no flag matched, and then no function_types key is added. Any
        // match leaves at least two characters, so cutting the last one drops only the trailing
        // '&': "9&4&" becomes "9&4".
        if (functionFilters.length() > 1) {
            mapQueryParams.put("function_types", functionFilters.substring(0, functionFilters.length() - 1));
        }
        // The listener is set before the request is issued so that this request reports to this
        // caller's listener.
        request.setResponseListener(listener);
        request.getCached(url, headers, mapQueryParams, ClassBean.class, cacheSeconds);
    }

    /**
     * Requests the teacher plan history from the Furion base and parses it as HistoriesBean;
     * params go through as given, with no function filter.
     */
    public static void fetchTeacherPlanHistory(RequestClient request, ResponseListener listener, Map<String,String> headers, Map<String, String> params, int cacheSeconds, boolean isSupporting){
        int roleType = SessionManager.getRoleTypeCode();
        String username = SessionManager.getUserId();
        if(roleType == UserRole.DIRECTOR.getType()){
            isSupporting = false;
        }
        String formattedUrl = String.format("%s/api/v1/plan/teacher/history", UrlConfig.getFurionUrl());
        request.setResponseListener(listener);
        request.getCached(formattedUrl,headers,params,HistoriesBean.class,cacheSeconds);
    }

    /**
     * Picks one of two Furion class-list endpoints: the general list, or the supporting teacher's
     * list keyed by teacher_id.
     */
    public static void fetchKlasses(RequestClient request, ResponseListener listener, Map<String, String> headers, Map<String, String> params, int cacheSeconds, boolean isSupporting, long functionFilter) {
        int roleType = SessionManager.getRoleTypeCode();
        String username = SessionManager.getUserId();
        // A director always takes the general path, whatever isSupporting was passed in.
        if (roleType == UserRole.DIRECTOR.getType()) {
            isSupporting = false;
        }
        String formattedUrl = null;
        Map<String, String> mapQueryParams;
        if (!isSupporting) {
            formattedUrl = String.format("%s/api/v1/klasses?", UrlConfig.getFurionUrl());
            // params may still be null here; addRequest swaps a null for an empty map.
            mapQueryParams = params;
        } else {
            formattedUrl = String.format("%s/api/v1/teacher/klasses", UrlConfig.getFurionUrl());
            mapQueryParams = emptyIfNull(params);
            // Writes into the caller's map when one was given; with no OAuth session getUserId
            // supplies the empty string.
            mapQueryParams.put("teacher_id", username);
        }
        addRequest(request, listener, formattedUrl, headers, mapQueryParams, cacheSeconds, isSupporting, functionFilter);
    }

    /**
     * Evaluation history from the Furion base, parsed as HistoriesBean; fetchPoolEvaluationHistory
     * requests the same path on the getLarvaUrl3 base.
     */
    public static void fetchEvaluationHistory(RequestClient request, ResponseListener listener,Map<String,String> headers, Map<String, String> params, int cacheSeconds, boolean isSupporting) {
        int roleType = SessionManager.getRoleTypeCode();
        String owner = SessionManager.getUserId();
        if (roleType == UserRole.DIRECTOR.getType()) {
            isSupporting = false;
        }
        String formattedUrl = null;
        formattedUrl = String.format("%s/api/v1/evaluation/history", UrlConfig.getFurionUrl());
        request.setResponseListener(listener);
        request.getCached(formattedUrl, headers, params, HistoriesBean.class, cacheSeconds);
    }

    /**
     * Same filter handling as the general path of fetchKlasses, but on the getLarvaUrl2 base with
     * no role check and no teacher_id.
     */
    public static void fetchKlassesByServer(RequestClient request, ResponseListener listener, Map<String, String> headers, Map<String, String> params, int cacheSeconds, boolean isSupporting, long functionFilter) {
        String formattedUrl = String.format("%s/api/v1/klasses", UrlConfig.getLarvaUrl2());
        addRequest(request, listener, formattedUrl, headers, params, cacheSeconds, isSupporting, functionFilter);
    }

    public static void fetchPoolEvaluationHistory(RequestClient request, ResponseListener listener,Map<String,String> headers, Map<String, String> params, int cacheSeconds, boolean isSupporting){
        int roleType = SessionManager.getRoleTypeCode();
        String owner = SessionManager.getUserId();
        if (roleType == UserRole.DIRECTOR.getType()) {
            isSupporting = false;
        }
        String formattedUrl = null;
        formattedUrl = String.format("%s/api/v1/evaluation/history", UrlConfig.getLarvaUrl3());
        request.setResponseListener(listener);
        request.getCached(formattedUrl, headers, params, HistoriesBean.class, cacheSeconds);
    }

    /**
     * Class list under the /pool prefix on the sport base URL, using the same function_types
     * handling.
     */
    public static void fetchPoolKlasses(RequestClient request, ResponseListener listener, Map<String, String> headers, Map<String, String> params, int cacheSeconds, boolean isSupporting, long functionFilter) {
        String formattedUrl = String.format("%s/pool/api/v1/klasses", UrlConfig.getSportUrl());
        addRequest(request, listener, formattedUrl, headers, params, cacheSeconds, isSupporting, functionFilter);
    }
}
