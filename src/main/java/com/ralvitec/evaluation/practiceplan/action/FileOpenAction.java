/*
 * Opens a downloaded file: onStart shows the loading dialog, and onSuccess dismisses it and passes
 * the file at the path given at construction to FileUtils.openFile, or shows a resource-missing
 * toast when that path is null or empty. On failure it only dismisses the dialog, and progress and
 * notify updates are ignored.
 */
package com.ralvitec.evaluation.practiceplan.action;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.FileUtils;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.DownloadListener;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.TimingConfig;

import java.io.File;

/**
 * 功能：文件下载完成后打开文件 <br/>
 */
public class FileOpenAction implements DownloadListener {
    private String filePath;
    private Context context;

    /**
     * The path is fixed here; onSuccess never reads the download response to find the file.
     */
    public FileOpenAction(Context context, String filePath){
        this.context = context;
        this.filePath = filePath;
    }


    @Override
    public void onStart() {
        LoadingDialogManager.show(context);
    }

    @Override
    public void onProgress(TimingConfig timingConfig) {

    }

    @Override
    public void onSuccess(Response2 response) {
        // Dismissing first closes the dialog whichever branch follows, including the toast branch.
        LoadingDialogManager.dismiss();
        // 根据文件路径打开文件
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast(context, context.getString(R.string.resource_no_exists));
        } else {
            FileUtils.openFile(context, new File(filePath));
        }
    }

    @Override
    public void onFailure(Response2 response) {
        LoadingDialogManager.dismiss();
    }

    @Override
    public void onNotify(Response2 response) {

    }
}
