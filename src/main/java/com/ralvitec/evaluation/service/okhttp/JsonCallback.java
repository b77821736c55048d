/*
 * Parses an HTTP response body according to responseCls and passes the result to a
 * ResponseListener, with the request's integer tag as the code. The body can come back as raw
 * text, as a JSONObject, or as an object built by Gson. onResponse wraps the parsed object in the
 * result's tag and calls onSuccess. onError wraps the exception and calls onFailure, and both do
 * nothing when there is no listener.
 */
package com.ralvitec.evaluation.service.okhttp;

import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallback extends TaggedCallback<Object, Integer, ResponseListener> {


    /**
     * 为 null 或 String.class 时返回原始文本,
     * 为 JSONObject 类型时返回 JSONObject, 否则用 Gson 解析成该类型
     */
    private Class responseCls;

    public JsonCallback(ResponseListener listener, Integer tag, Class responseCls) {
        super(listener, tag);
        this.responseCls = responseCls;
    }

    /**
     * A new Gson instance is built on every call, so Date fields are read with the pattern
     * "yyyy-MM-dd HH:mm:ss".
     */
    private Object parseJson(String text, Class responseCls) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        // Any parse error is printed and rethrown, so it is reported as a failure rather than
        // a null parsed result.
        if (text != null) {
            try {
                return gson.fromJson(text, responseCls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw new JsonSyntaxException(e);
            }
        }
        // Null text produces a null result instead of an exception.
        return null;
    }

    @Override
    public void onResponse(boolean cached, Object t, Request request, Response response) {
        ResponseListener listener = getListener();
        // Without a listener the parsed result is dropped.
        if (listener == null) return;
        final OkResponseResult responseResult = new OkResponseResult()
                .setCode(getTag())
                .setCached(cached)
                .setTag(t)  // 这里的 t 代表解析好的对象
                .setData(response);
        listener.onSuccess(responseResult);
    }

    @Override
    public void onAfter(boolean cached, Object t, Call call, Response response, Exception exception) {
        // Adds nothing beyond the superclass behaviour.
        super.onAfter(cached, t, call, response, exception);
    }

    @Override
    public void onError(boolean cached, Call call, Response response, Exception exception) {
        super.onError(cached, call, response, exception);

        ResponseListener listener = getListener();
        if (listener != null) {
            OkResponseResult responseResult = new OkResponseResult()
                    .setCode(getTag())
                    .setCached(cached)
                    .setData(response)
                    .setError(exception);
            listener.onFailure(responseResult);
        }
    }


    @Override
    public Object parseNetworkResponse(Response response) throws IOException, JSONException {
        Object result;
        // Every branch lets a read IOException propagate.
        if (responseCls == null) { // 避免 parse 工作, 将 raw-http-body 返回给用户
            try {
                result = response.body().string(); // 请不要重复调用 body()
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } else if (responseCls == String.class) {
            result = response.body().string();
        } else if (JSONObject.class.isAssignableFrom(responseCls)) {
            // Also matches subclasses of JSONObject. Invalid JSON text throws the JSONException
            // that this method declares.
            result = new JSONObject(response.body().string());
        } else {
            result = parseJson(response.body().string(), responseCls);
        }
        return result;
    }
}
