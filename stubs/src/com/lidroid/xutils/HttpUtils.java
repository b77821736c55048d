// Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils.download, handed on to okhttp3; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /** GET url into the file target, reporting start, progress and the outcome to callBack. */
    public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Call call = client.newCall(new Request.Builder().url(url).build());
        final HttpHandler<File> handler = new HttpHandler<>(call);
        mainHandler.post(new Runnable() {
            public void run() {
                callBack.a();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                final File file = new File(target);
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new HttpException(response.code() + " " + response.message());
                    }
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    final long total = body.contentLength();
                    long current = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            final long done = current;
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callBack.onLoading(total, done, false);
                                }
                            });
                        }
                    }
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (!handler.d()) {
                                callBack.onSuccess(new ResponseInfo<>(file));
                            }
                        }
                    });
                } catch (final IOException e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (!handler.d()) {
                                callBack.onFailure(error, error.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
        return handler;
    }
}
