/*
 * Static dialog helpers. showProgress creates or reuses one shared ProgressDialog and
 * dismissProgress closes it. showMessageDialog builds a prompt dialog, and showUpdateDialog builds
 * an update prompt that starts an APK download. The progress dialog lives in a static field, so
 * only one is tracked at a time, and calling showProgress while it is showing reuses it with new
 * content.
 */
package com.ralvitec.evaluation.babypad.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ralvitec.evaluation.babypad.R;
import com.ralvitec.evaluation.babypad.net.DownloadRunnable;
import com.ralvitec.evaluation.babypad.view.PromptDialog;
import com.ralvitec.evaluation.babypad.view.ProgressDialog2;
import com.ralvitec.evaluation.bean.babypadBean.Version;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;

public class DialogUtils {

    /**
     * Public so other code can reach the update progress dialog created when the user accepts an
     * update.
     */
    public static ProgressDialog2 updateDialog = null;
    private static ProgressDialog progressDialog = null;

    public static void dismissProgress() {
        // A dialog that exists but is not showing stays in the field; the next showProgress
        // replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showMessageDialog(Context context) {

        final PromptDialog dialog = new PromptDialog(context, "");
        dialog.setCancelable(false);
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showProgress(Context context, int resId) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context, R.style.progressdialog);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The layout is set after show() because ProgressDialog builds its default layout when
        // first shown, which would replace a layout set earlier.
        progressDialog.show();
        progressDialog.setContentView(resId);
    }

    public static void showUpdateDialog(final Version version, final Handler handler, final Activity activity) {
        final PromptDialog dialog = new PromptDialog(activity);
        dialog.setCancelable(false);
        dialog.setContent("发现新版本，是否更新？");
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without mounted external storage the prompt stays open and only a toast is
                // shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dialog.dismiss();
                    // A null version closes the prompt and starts nothing.
                    if (version != null) {
                        Log.d("UpdateTrace", "进入更新....");
                        // The APK goes to new.apk in the app's external files directory, and the
                        // download runs on a new thread that is given the handler and activity.
                        DownloadRunnable downloadRunnable = new DownloadRunnable(version.getDownload_link(), activity.getExternalFilesDir(null) + "/new.apk", handler, activity);
                        updateDialog = new ProgressDialog2(activity);
                        updateDialog.setCancelable(false);
                        new Thread(downloadRunnable).start();
                    }
                } else {
                    ToastUtils.showToast(activity, "sd卡不可用");
                }


            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
