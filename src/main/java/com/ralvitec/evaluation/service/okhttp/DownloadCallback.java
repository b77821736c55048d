/*
 * Downloads a response body into a file under dirPath named fileName, and reports the progress and
 * the outcome to a DownloadListener under the request's integer tag. The library calls onBefore
 * first, which calls onStart on the listener. It then calls parseNetworkResponse, which streams
 * the body to disk through writeToFile and posts progress to downloadProgress while it writes. The
 * resulting File, or null if the write failed, then flows into onResponse and onAfter. Those two
 * forward to onFileSuccess and onFileFinish, and a failed request goes to onError instead. Every
 * listener call checks for a null listener first.
 */
package com.ralvitec.evaluation.service.okhttp;

import com.ralvitec.evaluation.service.network.request.DownloadListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadCallback extends TaggedCallback<Object, Integer, DownloadListener> {

    /**
     * The segment "download" wrapped in the platform separator, for example "/download/" where the
     * separator is "/".
     */
    public static final String DOWNLOAD_DIR = File.separator + "download" + File.separator;

    /**
     * Directory the file is written to; writeToFile creates it, with any missing parents, when it
     * does not exist.
     */
    private String dirPath;
    /**
     * Name of the target file inside dirPath; onFileSuccess also uses it in the error text when
     * the write fails.
     */
    private String fileName;

    public DownloadCallback(String dirPath,
                            String fileName,
                            DownloadListener listener, Integer tag) {
        super(listener, tag);
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Save the Response' content as the given file.
     * 此处写文件时，额外把下载进度带回
     */
    private File writeToFile(Response response) throws IOException {
        // Directories are created before the stream opens, because FileOutputStream cannot create
        // a missing parent directory.
        File dir = new File(dirPath);
        if (!dir.exists()){
            dir.mkdirs();
        }

        File file = new File(dir, fileName);

        // An existing file of the same name is deleted first, so each download starts from an
        // empty file.
        if (file.exists()) {
            file.delete();
        }

        InputStream in = null;
        // The body is copied in chunks of at most 2048 bytes, and each chunk is one chance to send
        // a progress report.
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream out = null;

        try {
            in = response.body().byteStream();
            // Expected total length in bytes, taken from the response body; the end-of-download
            // report depends on sum reaching exactly this value.
            final long total = response.body().contentLength();
            long sum = 0;

            // The stream is also held in out so that the finally block can close it even when an
            // exception is thrown partway through the loop.
            FileOutputStream os = new FileOutputStream(file);
            out = os;
            // Starting at 0 makes the first chunk always pass the 200 ms check, so a report goes
            // out right after the first read.
            long lastTimeStamp = 0;
            // Start of the current speed window; the first speed value is measured from the moment
            // the copy begins.
            long lastSpeedTime = System.currentTimeMillis();
            long lastSum = 0;

            while ((len = in.read(buf)) != -1) {
                sum += len;
                os.write(buf, 0, len);

                // The first report happens at 0 ms, and later reports come at least 200 ms apart;
                // the last chunk always reports once sum equals total.
                long curTime = System.currentTimeMillis();
                // 每 200 毫秒刷新一次数据
                if ((curTime - lastTimeStamp) >= 200 || sum == total) {
                    // Milliseconds since the last report (or the start). A 0 ms gap is raised
                    // to 1 to avoid dividing by zero. For example, 300000 bytes over 1.5 s gives
                    // diffTime 1500 and speed 200000.
                    long diffTime = curTime - lastSpeedTime;
                    if (diffTime == 0) diffTime += 1;
                    long diffSum = sum - lastSum;  // 两次回调之间收到的字节数
                    // The values are copied into final locals because the Runnable runs later and
                    // must see this chunk's numbers, not the values the loop keeps changing.
                    final long countSum = sum;
                    final long finalTotal = total;
                    final long speed = diffSum * 1000 / diffTime;  // 单位秒的下载速度
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {  // 在主线中回调进度
                        @Override
                        public void run() {
                            // Calls this class's downloadProgress override. The 1.0f
                            // forces float division: 512 of 2048 bytes gives 0.25.
                            downloadProgress(countSum, finalTotal, countSum * 1.0f / finalTotal, speed);
                        }
                    });
                    // The throttle is reset to the time after posting, while the speed window is
                    // reset to curTime, so the two clocks can differ by a few milliseconds.
                    lastTimeStamp = System.currentTimeMillis();
                    lastSpeedTime = curTime;
                    // The byte count is saved so the next report's speed covers only the bytes
                    // that arrived after this one.
                    lastSum = sum;
                }
            }
            // Data is flushed before the file is returned, so the caller sees the complete
            // contents.
            out.flush();
            return file;
        } finally {
            // The streams are closed separately, and a failed close is only printed, so it never
            // replaces the returned file or an exception thrown earlier.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A failed write is printed and swallowed, so the library gets null instead of an exception;
     * onFileSuccess turns that null into onFailure.
     */
    @Override
    public Object parseNetworkResponse(Response response) {
        File file = null;
        try {
            file = writeToFile(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void upProgress(long writtenLength, long totalSize, float progress, long networkSpeed) {
        // The upProgress and downloadProgress overrides fill ProgressBuilder alike. Written length goes in the
        // connect-timeout slot, total in read-timeout, progress in priority and speed in deadline.
        // Listeners must read them from those slots.
        super.upProgress(writtenLength, totalSize, progress, networkSpeed);

        DownloadListener listener = getListener();
        if (listener != null) { // 无 weakRef, 所以需要检查一下
            listener.onProgress(
                    new ProgressBuilder()
                            .setCode(getTag())
                            .setConnectTimeout(writtenLength)
                            .setReadTimeout(totalSize)
                            .setPriority(progress)
                            .setDeadline(networkSpeed));
        }
    }

    /**
     * Runs from the Runnable that writeToFile posts, once for each throttled chunk, and forwards
     * the values in the same field slots as upProgress.
     */
    @Override
    public void downloadProgress(long writtenLength, long totalSize, float progress, long networkSpeed) {
        super.downloadProgress(writtenLength, totalSize, progress, networkSpeed);

        DownloadListener listener = getListener();
        if (listener != null) { // 无 weakRef, 所以需要检查一下
            listener.onProgress(
                    new ProgressBuilder()
                            .setCode(getTag())
                            .setConnectTimeout(writtenLength)
                            .setReadTimeout(totalSize)
                            .setPriority(progress)
                            .setDeadline(networkSpeed));
        }
    }

    /**
     * Signals onStart before the request goes out, after the library's own setup in
     * super.onBefore.
     */
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);

        DownloadListener listener = getListener();
        if (listener != null) {
            listener.onStart();
        }
    }

    public void onFileFinish(boolean cached, File file, Call call, Response response, Exception exception) {
        // Calls super.onAfter directly, because this.onAfter with the same arguments routes back into
        // onFileFinish and would recurse.
        super.onAfter(cached, file, call, response, exception);

        DownloadListener listener = getListener();
        if (listener != null) {
            listener.onNotify(
                    new OkResponseResult()
                            .setCode(getTag())
                            .setTag(file)   // file 参数, 用于将文件包的路径带回
                            .setCached(cached)
                            .setData(response)
                            .setError(exception));
        }
    }

    /**
     * A null file means parseNetworkResponse caught an IOException. It is reported as a failure
     * with a new IOException naming fileName, because the original exception was only printed. A
     * non-null file is returned to the listener in the result's tag.
     */
    public void onFileSuccess(boolean cached, File file, Request request, Response response) {
        DownloadListener listener = getListener();
        if (listener != null) {  // 无 weakRef, 此处需要检查一下
            if (file == null) {
                listener.onFailure(
                        new OkResponseResult()
                                .setCode(getTag())
                                .setCached(cached)
                                .setData(response)
                                .setError(new IOException("Failed to write " + fileName)));
                return;
            }
            listener.onSuccess(
                    new OkResponseResult()
                            .setCode(getTag())
                            .setTag(file) // file 参数, 用于将文件包的路径带回
                            .setCached(cached)
                            .setData(response));
        }
    }

    @Override
    public void onAfter(boolean cached, Object tag, Call call, Response response, Exception exception) {
        // The cast holds because parseNetworkResponse only returns a File or null, and null casts to File.
        onFileFinish(cached, (File) tag, call, response, exception);
    }

    /**
     * Receives what parseNetworkResponse returned, so t is always a File or null.
     */
    @Override
    public void onResponse(boolean cached, Object t, Request request, Response response) {
        onFileSuccess(cached, (File) t, request, response);
    }

    /**
     * A request-level failure passes its exception straight to onFailure; no File is involved, so
     * no tag is set.
     */
    @Override
    public void onError(boolean cached, Call call, Response response, Exception exception) {
        super.onError(cached, call, response, exception);

        DownloadListener listener = getListener();
        if (listener != null) {  // 无 WeakRef, 此处需要检查一下
            listener.onFailure(
                    new OkResponseResult()
                            .setCode(getTag())
                            .setCached(cached)
                            .setData(response)
                            .setError(exception));
        }
    }


    /**
     * 保存Response到文件
     */
    public File saveResponse(Response response) {
        // Same as parseNetworkResponse: returns null when writing fails.
        File file = null;
        try {
            file = writeToFile(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
