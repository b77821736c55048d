package com.ralvitec.evaluation.framework.dispatch;

import com.ralvitec.evaluation.framework.presenter.ResultCallback;
import com.ralvitec.evaluation.service.config.UrlConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the uploaded media of a sports test to the kids they belong to: the JSON body
 * {"kid_ids": [...], "files": [{"file_type": 2|3, "file_url": ...}]} is posted as it is.
 * onComplete comes when the server has answered, then onResult with the answer text or onError;
 * all on a background thread.
 */
public class TopicSender {
    private final OkHttpClient client = new OkHttpClient();

    public void sendTopic(final ResultCallback callback, String json) {
        Request request = new Request.Builder()
                .url(String.format("%s/evaluation/api/v1/media/send", UrlConfig.getSportUrl()))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onComplete();
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onComplete();
                String text;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onResult(text);
                } else {
                    callback.onError(new IOException("HTTP " + response.code() + ": " + text));
                }
            }
        });
    }
}
