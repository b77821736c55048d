package com.ralvitec.evaluation.practiceplan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.practiceplan.bean.ALiBean;
import com.ralvitec.evaluation.practiceplan.bean.Record;
import com.ralvitec.evaluation.practiceplan.bean.StatusBean;
import com.ralvitec.evaluation.practiceplan.bean.UploadEvent;
import com.ralvitec.evaluation.practiceplan.bean.VideoInfo;
import com.ralvitec.evaluation.practiceplan.event.LocalCacheChangedEvent;
import com.ralvitec.evaluation.practiceplan.utils.PictureStore;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the class-circle posts that DynamicStateActivity saved on the device (PictureStore), one
 * at a time, oldest first: it asks the server for an upload policy (ALiBean), uploads the post's
 * files to the policy's host, then posts the post (StatusBean) with the files' addresses. A sent
 * post's record is deleted, and UploadEvent and LocalCacheChangedEvent tell the feed to reload.
 * Without a network, or after a failure, the records stay; the service waits for the network to
 * come back (or the next start) and stops itself once nothing is left to send.
 */
public class NetworkStateService extends Service {

    private static final String TAG = "NetworkStateService";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final OkHttpClient client = new OkHttpClient();

    /** True from taking a record until it is sent or has failed. */
    private boolean sending = false;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendNext();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendNext();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        RequestManager.getInstance().cancel(TAG);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Takes the oldest saved record and sends it; stops the service when none is left.
     */
    private void sendNext() {
        if (sending) {
            return;
        }
        VideoInfo info = oldestRecord();
        if (info == null) {
            stopSelf();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        sending = true;
        List<Record> files = filesOf(info);
        if (files.isEmpty()) {
            publish(info, files, new ArrayList<String>());
        } else {
            requestPolicy(info, files);
        }
    }

    /** The record with the smallest itemnum (the save time); null when there is none. */
    private VideoInfo oldestRecord() {
        VideoInfo oldest = null;
        for (VideoInfo info : PictureStore.loadAll()) {
            if (info != null && info.itemnum != null
                    && (oldest == null || Long.parseLong(info.itemnum) < Long.parseLong(oldest.itemnum))) {
                oldest = info;
            }
        }
        return oldest;
    }

    /**
     * The files of a record to upload: its pictures (type "2"), its video ("3") or its voice
     * ("1", with its length in seconds); none for a text-only record.
     */
    private List<Record> filesOf(VideoInfo info) {
        List<Record> files = new ArrayList<>();
        if (info.picList == null || TextUtils.isEmpty(info.type)) {
            return files;
        }
        for (VideoInfo.PictureBeean bean : info.picList) {
            String path = "1".equals(info.type) ? bean.audiopath : "3".equals(info.type) ? bean.videopath : bean.picPath;
            if (!TextUtils.isEmpty(path)) {
                Record record = new Record();
                record.setId(info.itemnum);
                record.setPath(path);
                record.setSecond(bean.voiceTime);
                files.add(record);
            }
        }
        return files;
    }

    private void requestPolicy(final VideoInfo info, final List<Record> files) {
        RequestManager.getInstance().submit(0, String.format("%s/api/v2/topic/upload/policy", UrlConfig.getCircleUrl()),
                null, null, 0, TAG, ALiBean.class, new ResponseListener() {
                    @Override
                    public void onSuccess(Response2 response) {
                        Object tag = response.getTag();
                        if (tag instanceof ALiBean && ((ALiBean) tag).getData() != null) {
                            upload(info, files, ((ALiBean) tag).getData());
                        } else {
                            failed();
                        }
                    }

                    @Override
                    public void onFailure(Response2 response) {
                        failed();
                    }
                });
    }

    /**
     * Uploads the files one after another on a background thread, each as a form post to the
     * policy's host under the key dir + its file name; then publishes on the main thread.
     */
    private void upload(final VideoInfo info, final List<Record> files, final ALiBean.DataBean policy) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<>();
                for (Record file : files) {
                    String url = uploadFile(new File(file.getPath()), policy);
                    if (url == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                failed();
                            }
                        });
                        return;
                    }
                    urls.add(url);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        publish(info, files, urls);
                    }
                });
            }
        }, TAG).start();
    }

    /** The uploaded file's address, or null when the file is missing or the upload failed. */
    private String uploadFile(File file, ALiBean.DataBean policy) {
        if (!file.isFile()) {
            return null;
        }
        String key = (policy.getDir() == null ? "" : policy.getDir()) + System.currentTimeMillis() + "_" + file.getName();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("policy", String.valueOf(policy.getPolicy()))
                .addFormDataPart("OSSAccessKeyId", String.valueOf(policy.getAccessid()))
                .addFormDataPart("signature", String.valueOf(policy.getSignature()))
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(policy.getHost()).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? policy.getHost() + "/" + key : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Posts the record as a StatusBean with the uploaded files' addresses. */
    private void publish(final VideoInfo info, List<Record> files, List<String> urls) {
        StatusBean status = new StatusBean();
        OAuthBean oauth = SessionManager.getOAuth(this);
        if (oauth != null) {
            status.publisher_name = TextUtils.isEmpty(oauth.getUserNickName()) || "null".equalsIgnoreCase(oauth.getUserNickName())
                    ? oauth.getUserMobile() : oauth.getUserNickName();
        }
        status.message = info.desc;
        status.publisher_type = 1;
        status.klass_id = Collections.singletonList(info.kid_id);
        status.labels = info.labelsList;
        status.visible = new StatusBean.VisibleBean();
        status.visible.kid_ids = info.visibleList;
        status.visible.klass_ids = new ArrayList<>();
        status.files = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            StatusBean.FilesBean file = new StatusBean.FilesBean();
            file.file_type = info.type;
            file.file_url = urls.get(i);
            file.duration = files.get(i).getSecond();
            status.files.add(file);
        }
        RequestManager.getInstance().sendRaw(String.format("%s/api/v2/topic/publish", UrlConfig.getCircleUrl()),
                null, JsonUtils.toJson(status), 0, TAG, null, new ResponseListener() {
                    @Override
                    public void onSuccess(Response2 response) {
                        PictureStore.deleteFile(new File(Environment.getExternalStorageDirectory() + "/VideoPicPath/picture", "pic" + info.itemnum));
                        sending = false;
                        EventBus.getDefault().post(new UploadEvent());
                        EventBus.getDefault().post(new LocalCacheChangedEvent());
                        sendNext();
                    }

                    @Override
                    public void onFailure(Response2 response) {
                        failed();
                    }
                });
    }

    /** Keeps the record for a later try (network back or the next start). */
    private void failed() {
        sending = false;
    }
}
