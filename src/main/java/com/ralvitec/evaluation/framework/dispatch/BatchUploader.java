package com.ralvitec.evaluation.framework.dispatch;

import com.ralvitec.evaluation.framework.upload.UploadCallback;
import com.ralvitec.evaluation.framework.upload.UploadProgress;
import com.ralvitec.evaluation.framework.upload.UploadResult;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads local photo and video files the way the class circle does: it asks the server for an
 * upload policy ({"data": {accessid, dir, host, policy, signature}}), then posts each file, one
 * after another on a background thread, to the policy's host under the key dir + a unique name.
 * A file's URL is host/key. onStart comes first; without a policy every file fails.
 */
public class BatchUploader {
    private final OkHttpClient client = new OkHttpClient();

    public void upload(final List<String> paths, final UploadCallback callback) {
        callback.onStart();
        RequestManager.getInstance().submit(0, String.format("%s/api/v2/topic/upload/policy", UrlConfig.getCircleUrl()),
                null, null, 0, this, null, new ResponseListener() {
                    @Override
                    public void onSuccess(Response2 response) {
                        JSONObject policy = null;
                        try {
                            policy = new JSONObject(String.valueOf(response.getTag())).getJSONObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        uploadAll(paths, policy, callback);
                    }

                    @Override
                    public void onFailure(Response2 response) {
                        uploadAll(paths, null, callback);
                    }
                });
    }

    private void uploadAll(final List<String> paths, final JSONObject policy, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadResult[] results = new UploadResult[paths.size()];
                boolean failed = false;
                for (int i = 0; i < paths.size(); i++) {
                    String url = policy == null ? null : uploadFile(paths.get(i), policy);
                    failed |= url == null;
                    results[i] = new UploadResult(paths.get(i), url);
                    callback.onProgress(new UploadProgress(paths.get(i), i + 1, paths.size()));
                }
                if (failed) {
                    callback.onFailure(results);
                } else {
                    callback.onSuccess(results);
                }
            }
        }, "BatchUploader").start();
    }

    /** The uploaded file's URL, or null when the file or the request failed. */
    private String uploadFile(String path, JSONObject policy) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String host = policy.optString("host");
        String key = policy.optString("dir") + System.currentTimeMillis() + "_" + file.getName();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("policy", policy.optString("policy"))
                .addFormDataPart("OSSAccessKeyId", policy.optString("accessid"))
                .addFormDataPart("signature", policy.optString("signature"))
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(host).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? host + "/" + key : null;
        } catch (Exception e) {
            return null;
        }
    }
}
