/*
 * Shows a progress dialog with a bar, a percent label and a size label. The constructor shows the
 * dialog at once. Callers then set max and feed setProgress, which moves the bar on every call and
 * posts a label refresh to the main thread at most every 500 ms.
 */
package com.ralvitec.evaluation.babypad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.helper.ApkInstaller;

public class ProgressDialog2 {
    private AlertDialog dialog;
    public TextView messageView;
    public TextView percentView;
    public TextView infoView;
    private ProgressBar progressBar;
    private final int startValue = 0;
    private int max;

    private int progress;
    private long lastUpdateTime = 0;
    /**
     * Bound to the main looper, so the labels are updated on the UI thread whichever thread sends
     * message 0.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshText();
                    break;
            }
        }
    };

    public ProgressDialog2(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        initViews();
    }

    private void initViews() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.customprogressdialog);
        progressBar = (ProgressBar) window.findViewById(R.id.pb_update);
        percentView = (TextView) window.findViewById(R.id.tv_update_percent);
        infoView = (TextView) window.findViewById(R.id.tv_update_info);
        // Views are looked up after the window gets the custom layout, so all four are available
        // right after construction.
        messageView = (TextView) window.findViewById(R.id.id_tv_loadingmsg);
    }

    private void refreshText() {
        // With max still 0, as before setMax, the labels read 0% and 0/0 instead of dividing by
        // zero.
        if (max != 0) {
            Log.d("update", "过程中=" + progress * 100L / max + "%");
            // The 100L makes the product a long, so large sizes do not overflow. For example,
            // 30,000,000 times 100 exceeds the int range, yet with max 60,000,000 the label shows
            // 50%.
            percentView.setText(progress * 100L / max + "%");
            infoView.setText(ApkInstaller.formatSize(progress) + "/" + ApkInstaller.formatSize(max));
        } else {
            Log.d("update", "初始化00");
            percentView.setText("0%");
            infoView.setText("0/0");
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setProgress(progress);
        long currentUpdateTime = SystemClock.uptimeMillis();
        // refresh the text at most every 500 ms
        if (currentUpdateTime - lastUpdateTime >= 500) {
            lastUpdateTime = currentUpdateTime;
            handler.sendEmptyMessage(0);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Moves only the bar; the stored progress and both labels stay as they were.
     */
    public void setProgressSilently(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMax(int max) {
        this.max = max;
        progressBar.setMax(max);
    }
}
