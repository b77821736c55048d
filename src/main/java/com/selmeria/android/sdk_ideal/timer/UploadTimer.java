/*
 * Uploads the cache file on a schedule that starts 5 seconds after start() and waits 5 seconds
 * between runs, retrying within each run until the upload reports it is done. It registers itself
 * as its own listener, so BaseTimer's onUploadResult(true) ends the current run's loop.
 */
package com.selmeria.android.sdk_ideal.timer;

import android.os.SystemClock;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.util.FilePaths;
import com.selmeria.android.sdk_ideal.util.Logger;

import java.util.concurrent.TimeUnit;

public class UploadTimer extends BaseTimer implements BaseTimer.TimerCallback {
    /**
     * 日志tag
     */
    private static String TAG = "TaskTimer_" + "uploadBaseData";
    /**
     * 默认状态是false
     */
    private boolean uploadDone = false;
    /**
     * 任务执行次数
     */
    private int runCount = 0;

    public UploadTimer(String taskName) {
        super(taskName);
        setListener(this);
    }

    @Override
    public void onUploadResult(boolean result) {
        uploadDone = result;
    }

    @Override
    public int getInitialDelay() {
        return 5;
    }

    @Override
    public int getPeriod() {
        return 5;
    }

    @Override
    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    @Override
    public void runTask() {
        Logger.log(TAG, this.taskName + " 第 (" + (++runCount) + ") 次开始任务了");
        // Reset at the start of each run; the loop calls uploadFile every 2 seconds, and the next
        // scheduled run waits until this flag turns true and runTask returns.
        uploadDone = false;
        while (!uploadDone) {
            String filePath = IdealApplication.getContext().getCacheDir().getPath() + FilePaths.CACHE_PATH;
            uploadFile(filePath);
            SystemClock.sleep(2 * 1000);
        }
    }

}
