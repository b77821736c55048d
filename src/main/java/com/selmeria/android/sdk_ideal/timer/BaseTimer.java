/*
 * Runs a subclass task again and again on one background thread, and gives that task a shared
 * upload step. The constructor builds a one-thread scheduled executor, and start() schedules
 * runTask using the subclass's initial delay, period and unit. uploadFile reads a cache file as
 * JSON and, when a network is available, posts it through HttpPoster. A "success" reply resets the
 * file and tells the listener true, and an empty file reports true at once.
 */
package com.selmeria.android.sdk_ideal.timer;

import android.content.Context;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.http.HttpPoster;
import com.selmeria.android.sdk_ideal.manager.FileManager;
import com.selmeria.android.sdk_ideal.manager.ReportStore;
import com.selmeria.android.sdk_ideal.util.Logger;
import com.selmeria.android.sdk_ideal.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 定时器
 */
public abstract class BaseTimer {
    /**
     * 日志标志
     */
    private static String TAG = "BaseTimer";

    protected Context context;

    /**
     * 定时任务
     */
    protected ScheduledExecutorService executor;

    protected String taskName;

    /**
     * When true, a successful post hands the file to FileManager.deleteAndRecreate; an IOException
     * there is only logged, and the listener is still told true.
     */
    private boolean deleteAfterUpload = true;

    private TimerCallback listener;

    /**
     * 上传
     *
     * @param data     data
     * @param filePath 文件路径
     */
    private void uploadContent(String data, String filePath) {
        if (!NetworkUtils.isNetworkAvailable(IdealApplication.getContext())) {
            Logger.log(TAG, "对不起当前没有网络状态");
        } else {
            String uploadStatus = HttpPoster.post(data);
            // Only the exact reply "success" counts; null or any other reply keeps the file and
            // skips the listener, so retrying is left to the caller.
            if (uploadStatus != null && uploadStatus.equals("success")) {
                Logger.log(TAG, "数据上传成功!");
                try {
                    if (deleteAfterUpload) {
                        FileManager.getInstance().deleteAndRecreate(filePath);
                    }
                } catch (IOException e) {
                    Logger.log(TAG, "删除文件出错了 : " + e.toString());
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onUploadResult(true);
                }
            } else {
                Logger.log(TAG, "数据上传失败,正在努力重新上传");
            }
        }
    }

    public BaseTimer(String taskName) {
        super();
        this.taskName = taskName;
        this.context = IdealApplication.getContext();
        executor = Executors.newScheduledThreadPool(1);
    }

    protected abstract void runTask();

    public void start() {
        // With a fixed delay, each run starts one period after the previous run returns, and on
        // one thread runs never overlap. For example, a delay of 5 s and a period of 5 s give a
        // first run at 5 s and the next 5 s after it ends. If runTask throws, the executor runs it
        // no more.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        }, getInitialDelay(), getPeriod(), getTimeUnit());
    }

    /**
     * 初始化监听器
     *
     * @param listener 监听器
     */
    public void setListener(TimerCallback listener) {
        this.listener = listener;
    }

    /**
     * 读取文件内容并上传
     *
     * @param filePath 上传文件
     */
    protected void uploadFile(String filePath) {
        try {
            // Work is done only when createFile returns true; any exception from reading or
            // posting is caught and logged here.
            if (FileManager.getInstance().createFile(filePath)) {
                File file = new File(filePath);
                String data = ReportStore.getInstance().readFileAsJson(file);
                if (data != null && !data.equals("") && data.length() > 0) {
                    uploadContent(data, filePath);
                } else {
                    if (listener != null)
                        listener.onUploadResult(true);
                    Logger.log(TAG, "当前文件没有任何内容,结束上传任务");
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public abstract int getInitialDelay();

    protected abstract int getPeriod();

    protected abstract TimeUnit getTimeUnit();

    protected interface TimerCallback {
        /**
         * 上传结果回调
         *
         * @param result true 表示本次上传任务结束
         */
        void onUploadResult(boolean result);
    }
}
