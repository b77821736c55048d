/*
 * Downloads MP3 files into AppConfig.audioDir and records each finished download in DiskCache,
 * mapping the trimmed URL to the local path. downloadBackgroundMusic keeps its URL, target path
 * and request handle in fields, so cancel can stop it and remove a partial file and its cache
 * entry; downloadAudio keeps none of these. Both success callbacks count down the shared static
 * AppConfig.selectedIndex. When it reaches zero they set AppConfig.uploading and call the finish
 * listener, so the caller must set that counter to the number of downloads before starting them.
 * Listeners are read when the callbacks fire, so they can be set before or after a download
 * starts.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.base.storage.listener.OnValueListener;
import com.ralvitec.evaluation.common.base.storage.listener.SimpleCallback;
import com.ralvitec.evaluation.common.base.storage.listener.TextListener;
import com.ralvitec.evaluation.common.base.storage.util.DiskCache;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Desc 音频下载工具类
 */

public class AudioDownloader {

    private Context context;
    /**
     * True only after the current background download's success callback; cancel uses it to decide
     * whether the local file may be partial.
     */
    private boolean finished = false;
    /**
     * URL of the latest background download as passed in, untrimmed, and empty when none is
     * pending; cancel trims it before removing, matching the trimmed key used by put.
     */
    private String currentUrl = "";
    /**
     * Target file of the latest background download; cancel deletes it if that download has not
     * finished.
     */
    private String localPath = "";
    /**
     * Handle of the latest background request, the only request cancel can reach.
     */
    private HttpHandler downloadHandler = null;
    /**
     * Receives the local path on background success and onCancel on background failure.
     */
    private TextListener downloadListener = null;
    /**
     * Receives the URL of a failed downloadAudio request; background failures go to
     * downloadListener instead.
     */
    private OnValueListener errorListener = null;
    /**
     * Fired once the shared countdown in AppConfig.selectedIndex reaches zero, from either
     * download method.
     */
    private SimpleCallback finishListener=null;

    public AudioDownloader(Context context) {
        this.context = context;

    }

    //停止下载，未下载完成时删除本地文件和缓存记录
    public void cancel() {
        Log.v("AudioTrace", "*************isDownloadFinish=" + "*********************");
        if (downloadHandler != null && !downloadHandler.d()) {
            downloadHandler.a();
            downloadHandler = null;
        }

        // A download that never reached onSuccess may have left a partial file, so both the file
        // and the cache entry are removed to keep a later lookup from finding an incomplete MP3.
        if (!finished && !TextUtils.isEmpty(currentUrl)) {

            try {
                Log.v("AudioTrace", "*************isDownloadFinish=" + finished);
                if (!TextUtils.isEmpty(localPath)) {
                    File f = new File(localPath.trim());
                    if (f.exists()) {
                        f.delete();
                    }
                }

                DiskCache diskCache = DiskCache.getInstance(context);
                diskCache.remove(currentUrl.trim());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // State is reset even when nothing was deleted, so the next download starts from an empty
        // record.
        finished = false;
        localPath ="";
        currentUrl = "";
    }

    //全部音频下载完成
    public void setFinishListener(SimpleCallback finishListener){
        this.finishListener=finishListener;
    }
    //下载回馈
    public void setDownloadListener(TextListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    //下载失败
    public void setErrorListener(OnValueListener errorListener) {
        this.errorListener = errorListener;
    }

    public void downloadBackgroundMusic(final String url) {
        if (!TextUtils.isEmpty(url)) {
            String trim = url.trim();
            if (!trim.contains(".mp3")) {
                return;
            }
            int lastindex = trim.lastIndexOf("/");
            String star = trim.substring(lastindex + 1);
            star = star.trim();

            if (!TextUtils.isEmpty(star)) {
                if (!star.trim().contains(".mp3")) {
                    return;
                }
                // Recorded before the request starts, so cancel can clean up even if no callback
                // has run yet.
                this.currentUrl = url;
                HttpUtils http = new HttpUtils();
                String filePath = AppConfig.audioDir + File.separator + star;
                this.localPath = filePath;
                final String finalFilePath = filePath;


                downloadHandler = http.download(url, filePath, new RequestCallBack<File>() {

                            @Override
                            public void a() {
                                Log.v("AudioTrace", "**************onStart");
                                finished = false;
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                Log.v("AudioTrace", "**************onLoading total=" + total + " current=" + current);

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Log.v("AudioTrace", "**************onFailure error=" + msg);

                                // Background failures are reported through onCancel and leave
                                // AppConfig.selectedIndex unchanged.
                                if (downloadListener != null) {
                                    downloadListener.onCancel();
                                }
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                Log.v("AudioTrace", "**************onSuccess");
                                if (!TextUtils.isEmpty(finalFilePath)) {
                                    // Marked complete before the cache write, so a later cancel
                                    // keeps the file.
                                    finished = true;
                                    DiskCache diskCache = DiskCache.getInstance(context);
                                    diskCache.put(url.trim(), finalFilePath.trim());

                                    if (downloadListener != null) {
                                        downloadListener.onText(finalFilePath.trim());
                                    }
                                }
                                // Countdown shared with downloadAudio: with selectedIndex set to
                                // 3, successes take it to 2, 1 and then 0, and only the third
                                // calls onDone; a failure does not decrement it.
                                AppConfig.selectedIndex--;
                                Log.d("PadTrace","背景音频audioCount=="+AppConfig.selectedIndex);
                                if(AppConfig.selectedIndex==0){
                                    AppConfig.uploading=true;
                                    Log.d("AudioTrace","最后背景音乐11111");
                                    if(finishListener!=null){
                                        Log.d("AudioTrace","最后背景音乐11111。。。。");
                                        finishListener.onDone();
                                    }
                                }
                            }
                        }

                );
            }
        }
    }

    public void downloadAudio(final String urls) {
        if (!TextUtils.isEmpty(urls)) {
            String trim = urls.trim();
            if (!trim.contains(".mp3")) {
                return;
            }
            int lastindex = trim.lastIndexOf("/");
            String star = trim.substring(lastindex + 1);
            star = star.trim();

            if (!TextUtils.isEmpty(star)) {
                if (!star.trim().contains(".mp3")) {
                    return;
                }

                HttpUtils http = new HttpUtils();
                String filePath = AppConfig.audioDir + File.separator + star;
                final String finalFilePath = filePath;
                // The request handle is not kept, so cancel cannot stop this download.
                http.download(urls, filePath, new RequestCallBack<File>() {

                    @Override
                    public void a() {
                        Log.v("AudioTrace", "**************onStart");

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.v("AudioTrace", "**************onLoading total=" + total + " current=" + current);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.v("AudioTrace", "**************onSuccess");
                        if (!TextUtils.isEmpty(finalFilePath)) {
                            DiskCache diskCache = DiskCache.getInstance(context);
                            diskCache.put(urls.trim(), finalFilePath.trim());

                        }
                        // Same countdown as the background download, so audio and background
                        // successes count toward one total.
                        AppConfig.selectedIndex--;
                        Log.d("PadTrace","小音频audioCount=="+AppConfig.selectedIndex);
                        if(AppConfig.selectedIndex==0){
                            AppConfig.uploading=true;
                            Log.d("AudioTrace","最后小音乐2222");
                            if(finishListener!=null){
                                Log.d("AudioTrace","最后小音乐2222。。。。");
                                finishListener.onDone();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.v("AudioTrace", "**************onFailure error=" + msg);

                        // The failed URL is passed untrimmed, exactly as given.
                        if (errorListener != null) {
                            errorListener.onSelected(urls);
                        }
                    }
                });
            }
        }
    }

}
