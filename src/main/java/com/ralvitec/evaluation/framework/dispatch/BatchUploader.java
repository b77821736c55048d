package com.ralvitec.evaluation.framework.dispatch;

import com.ralvitec.evaluation.framework.upload.UploadCallback;
import com.ralvitec.evaluation.framework.upload.UploadProgress;
import com.ralvitec.evaluation.framework.upload.UploadResult;
import com.ralvitec.evaluation.service.config.UrlConfig;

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
 * Uploads local photo and video files one after another on a background thread. Each file is
 * posted as multipart field "file"; the server answers {"url": "..."} with the file's address.
 */
public class BatchUploader {
    private final OkHttpClient client = new OkHttpClient();

    public void upload(final List<String> paths, final UploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                UploadResult[] results = new UploadResult[paths.size()];
                boolean failed = false;
                for (int i = 0; i < paths.size(); i++) {
                    String url = uploadFile(paths.get(i));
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
    private String uploadFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url(String.format("%s/evaluation/api/v1/media/upload", UrlConfig.getSportUrl()))
                .post(body).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string()).optString("url", null);
        } catch (Exception e) {
            return null;
        }
    }
}
