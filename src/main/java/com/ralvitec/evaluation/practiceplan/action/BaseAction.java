/*
 * Abstract DownloadListener base that shows the shared loading dialog when a download starts and
 * dismisses it on failure; progress and notify callbacks do nothing, and onSuccess is left for
 * concrete subclasses, which must implement it and close the dialog themselves.
 */
package com.ralvitec.evaluation.practiceplan.action;

import android.content.Context;

import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.DownloadListener;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.TimingConfig;

/**
 * 下载监听的基类：开始时显示加载框，失败时关闭，成功的处理由子类实现
 */
public abstract class  BaseAction implements DownloadListener {
    public Context context;
    public String name;
    public int kind;

    /**
     * Keeps the context used to show the dialog, plus a name and kind that only subclasses can
     * use, since nothing here reads them.
     */
    public BaseAction(Context context, String name, int kind) {
        this.context = context;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void onStart() {
        LoadingDialogManager.show(context);
    }


    @Override
    public void onProgress(TimingConfig timingConfig) {

    }

    @Override
    public void onFailure(Response2 response) {
        LoadingDialogManager.dismiss();
    }

    @Override
    public void onNotify(Response2 response) {

    }
}
