/*
 * Serves canned JSON for request URLs under the local mock prefix instead of sending them.
 * interceptMock decides whether a request is mocked; if it is, mockResponse runs in a task handed
 * to TaskScheduler. That task picks a fixed JSON text by URL prefix and turns it into the
 * request's result type through parseResponse and fromJson. It then wraps the outcome in an
 * ErrorResponse and posts onSuccess or onFailure to the listener through postToMain. interceptMock
 * returns true at once and the callback comes later.
 */
package com.ralvitec.evaluation.service.response;

import com.ralvitec.evaluation.service.network.request.RequestBase;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.schedulers.TaskScheduler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every call works only from its arguments, so one instance can serve any number
 * of requests.
 */
public class MockInterceptor {

    /**
     * Turns JSON text into an instance of resultClass with Gson. Null input, a syntax error or any
     * other exception from Gson all give null, which mockResponse treats as a failure.
     */
    private Object fromJson(String json, Class resultClass) {
        // Date fields are read with this pattern, and a date in another layout makes Gson throw,
        // which ends in null. A new Gson is built on every call.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        if (json != null) {
            try {
                // resultClass is a raw Class here, so the value comes back as Object and the
                // caller must cast it.
                return gson.fromJson(json, resultClass);
            } catch (JsonSyntaxException e) {
                // The trace is printed and the method falls through to return null rather than
                // rethrowing.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the mock reply away from the caller: the whole body below runs inside the submitted
     * task, which captures listener and request, so both must stay usable until the task runs.
     */
    private void mockResponse(ResponseListener listener, RequestBase<? extends ResponseListener, ? extends RequestBase> request) {
        TaskScheduler.getInstance().submitBackground(new Runnable() {
            @Override
            public void run() {
                String jsonString;
                // Prefixes are tested in this order with startsWith, so a mock path followed by a
                // query string or extra segments still matches, e.g. a sports_plans URL with a
                // query string gets the plans text.
                if (request.getUrl().startsWith("http://localhost/ralvitec_mock/sports_plans")){
                    // A JSON array of five plan entries for one class. Each entry has a plan
                    // object with pk, ability, titles and a content link, a kids list of 3, 4, 5,
                    // 2 and 8 children in turn, and visited and week fields. Only a result class
                    // Gson can fill from an array, such as an array class, parses it. A plain
                    // object class fails inside Gson and returns null, and a JSONObject class
                    // throws; both end in onFailure.
                    jsonString = "[" +
                        "    {" +
                        "        \"klass_id\": 749, " +
                        "        \"plan\": {" +
                        "            \"pk\": 2088, " +
                        "            \"age_stage\": \"\", " +
                        "            \"week\": 1, " +
                        "            \"ability\": 1, " +
                        "            \"ability_icon\": \"http://cdn.example/sports/%E8%B5%B0@2x.png\", " +
                        "            \"ability_name\": \"走\", " +
                        "            \"title\": \"走跑交替：我是好驾驶\", " +
                        "            \"sub_title\": null, " +
                        "            \"content\": \"http://web.example/ralvitec_sport/plan/detail?plan_id=1666\"" +
                        "        }, " +
                        "        \"kids\": [" +
                        "            {" +
                        "                \"kid_name\": \"孙甲\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid01.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙乙\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid02.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙丙\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid03.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }" +
                        "        ], " +
                        "        \"visited\": 0, " +
                        "        \"week\": 1" +
                        "    }, " +
                        "    {" +
                        "        \"klass_id\": 749, " +
                        "        \"plan\": {" +
                        "            \"pk\": 2131, " +
                        "            \"age_stage\": \"\", " +
                        "            \"week\": 1, " +
                        "            \"ability\": 2, " +
                        "            \"ability_icon\": \"http://cdn.example/sports/%E8%B7%91@2x.png\", " +
                        "            \"ability_name\": \"跑\", " +
                        "            \"title\": \"快慢交替跑：火车轰隆隆\", " +
                        "            \"sub_title\": null, " +
                        "            \"content\": \"http://web.example/ralvitec_sport/plan/detail?plan_id=1668\"" +
                        "        }, " +
                        "        \"kids\": [" +
                        "            {" +
                        "                \"kid_name\": \"孙丁\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid04.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙戊\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid05.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙己\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid06.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙庚\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid07.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }" +
                        "        ], " +
                        "        \"visited\": 0, " +
                        "        \"week\": 1" +
                        "    }, " +
                        "    {" +
                        "        \"klass_id\": 749, " +
                        "        \"plan\": {" +
                        "            \"pk\": 2090, " +
                        "            \"age_stage\": \"\", " +
                        "            \"week\": 1, " +
                        "            \"ability\": 6, " +
                        "            \"ability_icon\": \"http://cdn.example/sports/%E6%8B%8D@2x.png\", " +
                        "            \"ability_name\": \"拍\", " +
                        "            \"title\": \"拍球：小皮球滚起来\", " +
                        "            \"sub_title\": null, " +
                        "            \"content\": \"http://web.example/ralvitec_sport/plan/detail?plan_id=1664\"" +
                        "        }, " +
                        "        \"kids\": [" +
                        "            {" +
                        "                \"kid_name\": \"孙辛\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid08.png\"," +
                        "                \"gender\":2," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙壬\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid09.png\"," +
                        "                \"gender\":2," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙甲\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid01.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙乙\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid02.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙丙\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid03.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }" +
                        "        ], " +
                        "        \"visited\": 0, " +
                        "        \"week\": 1" +
                        "    }, " +
                        "    {" +
                        "        \"klass_id\": 749, " +
                        "        \"plan\": {" +
                        "            \"pk\": 2087, " +
                        "            \"age_stage\": \"\", " +
                        "            \"week\": 1, " +
                        "            \"ability\": 5, " +
                        "            \"ability_icon\": \"http://cdn.example/sports/%E6%8A%98%E8%BF%94%E8%B7%91@2x.png\", " +
                        "            \"ability_name\": \"10米折返跑\", " +
                        "            \"title\": \"往返跑：绕道取花\", " +
                        "            \"sub_title\": null, " +
                        "            \"content\": \"http://web.example/ralvitec_sport/plan/detail?plan_id=1658\"" +
                        "        }, " +
                        "        \"kids\": [" +
                        "            {" +
                        "                \"kid_name\": \"孙丁\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid04.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙戊\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid05.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }" +
                        "        ], " +
                        "        \"visited\": 0, " +
                        "        \"week\": 1" +
                        "    }, " +
                        "    {" +
                        "        \"klass_id\": 749, " +
                        "        \"plan\": {" +
                        "            \"pk\": 2085, " +
                        "            \"age_stage\": \"\", " +
                        "            \"week\": 1, " +
                        "            \"ability\": 8, " +
                        "            \"ability_icon\": \"http://cdn.example/sports/%E6%89%8B%E7%9C%BC%E5%8D%8F%E8%B0%83@2x.png\", " +
                        "            \"ability_name\": \"手眼协调\", " +
                        "            \"title\": \"躲闪跑：鱼儿鱼儿快快逃\", " +
                        "            \"sub_title\": null, " +
                        "            \"content\": \"http://web.example/ralvitec_sport/plan/detail?plan_id=1662\"" +
                        "        }, " +
                        "        \"kids\": [" +
                        "            {" +
                        "                \"kid_name\": \"孙己\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid06.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙辛\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid08.png\"," +
                        "                \"gender\":2," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙壬\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid09.png\"," +
                        "                \"gender\":2," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙庚\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid07.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"孙癸\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid10.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"周甲\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid11.png\"," +
                        "                \"gender\":1," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"周乙\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid12.png\"," +
                        "                \"gender\":2," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }," +
                        "            {" +
                        "                \"kid_name\": \"周丙\"," +
                        "                \"avatar\": \"http://cdn.example/sports/kids/kid13.png\"," +
                        "                \"gender\":2," +
                        "                \"kid_id\": \"4f9272a4-8307-429a-a08b-0d5c78df844a\"" +
                        "            }" +
                        "        ], " +
                        "        \"visited\": 0, " +
                        "        \"week\": 1" +
                        "    }" +
                        "]";
                }
                else if (request.getUrl().startsWith("http://localhost/ralvitec_mock/sports_types")){
                    // An object whose data array lists eighteen sport types, with pk 1 to 18 and a
                    // name each; a result class must expect an object with a data field.
                    jsonString = "{\"data\": [" +
                            "{\"pk\": 1, " +
                            "\"name\": \"走\"}, {\"pk\": 2, " +
                            "\"name\": \"跑\"}, {\"pk\": 3, " +
                            "\"name\": \"跳\"}, {\"pk\": 4, " +
                            "\"name\": \"投掷\"}, {\"pk\": 5, " +
                            "\"name\": \"拍\"}, {\"pk\": 6, " +
                            "\"name\": \"平衡\"}, {\"pk\": 7, " +
                            "\"name\": \"钻\"}, {\"pk\": 8, " +
                            "\"name\": \"爬\"}, {\"pk\": 9, " +
                            "\"name\": \"踢\"}, {\"pk\": 10, " +
                            "\"name\": \"攀爬\"}, {\"pk\": 11, " +
                            "\"name\": \"手眼协调\"}, {\"pk\": 12, " +
                            "\"name\": \"抓握\"}, {\"pk\": 13, " +
                            "\"name\": \"10米折返跑\"}, {\"pk\": 14, " +
                            "\"name\": \"坐位体前屈\"}, {\"pk\": 15, " +
                            "\"name\": \"网球掷远\"}, {\"pk\": 16, " +
                            "\"name\": \"走平衡木\"}, {\"pk\": 17, " +
                            "\"name\": \"单脚连续跳\"}, {\"pk\": 18, " +
                            "\"name\": \"立定跳远\"}" +
                            "     ]}";
                }
                else if (request.getUrl().startsWith("http://localhost/ralvitec_mock/sports_weeks")){
                    // An object holding only week 1.
                    jsonString = "{" +
                            "    \"week\": 1" +
                            "}";
                }
                else {
                    // Any other mock path gets empty text. With a null result class, parseResponse
                    // hands the empty string back non-null, so the listener gets onSuccess with
                    // empty data. With a JSONObject class the constructor throws and the listener
                    // gets onFailure.
                    jsonString = "";
                }

                // Stays null when parsing throws, so a JSONException from parseResponse becomes a
                // failure callback instead of ending the task.
                Object result = null;
                try {
                    // The request's result class alone picks the parse path: raw string,
                    // JSONObject or Gson.
                    result = parseResponse(jsonString, request.getResultClass());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a listener the text is still chosen and parsed, but nothing is
                // delivered.
                if (listener != null) {
                    // request.getValue() must hold an Integer, or the cast the compiler inserts
                    // throws on the background task and no callback is posted. The raw JSON is
                    // stored as data, so getBody still returns it when parsing failed.
                    final Response2 response = new ErrorResponse()
                            .setCode(request.getValue())
                            .setCached(false)
                            .setTag(result)
                            .setData(jsonString);

                    // Null is the only failure signal: any parsed value, even an empty string,
                    // counts as a success. Both branches post the same response object, whose
                    // getKind gives -1 here and 200 on the success path.
                    if (result == null) {
                        // Callbacks go through postToMain rather than running on the background
                        // task that built the response.
                        TaskScheduler.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(response);
                            }
                        });
                    }
                    else {
                        TaskScheduler.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(response);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns the raw string when no result class is given, a new JSONObject for JSONObject or any
     * subclass, and a Gson-built object for any other class. Only the JSONObject path throws; the
     * Gson path reports failure as null.
     */
    public Object parseResponse(String responseString, Class resultClass) throws JSONException {
        if (resultClass != null) {
            // isAssignableFrom holds for JSONObject itself and for any class extending it, so a
            // JSONObject subclass is still answered with a plain JSONObject.
            if (JSONObject.class.isAssignableFrom(resultClass)) {
                // Throws JSONException when the text is not a JSON object, e.g. the plans array or
                // empty text.
                return new JSONObject(responseString);
            }
            else {
                return fromJson(responseString, resultClass);
            }
        }
        // With no result class the JSON text itself is the result, so even empty text counts as a
        // success.
        return responseString;
    }

    /**
     * Returns true when the mock takes over the request, false when the caller should send it
     * normally.
     */
    public boolean interceptMock(ResponseListener listener, RequestBase<? extends ResponseListener, ? extends RequestBase> request) {
        // A null request or URL is never mocked, so the caller falls back to sending it.
        if (request == null || request.getUrl() == null) {
            return false;
        }

        String url = request.getUrl();
        // Every URL with this prefix is claimed, even one matching none of the three mock paths;
        // that case still gets a reply built from empty text.
        if (url.startsWith("http://localhost/ralvitec_mock")) {
            mockResponse(listener, request);
            // True is returned before the submitted task has run, so the listener has not been
            // called yet.
            return true;
        }
        return false;
    }
}
