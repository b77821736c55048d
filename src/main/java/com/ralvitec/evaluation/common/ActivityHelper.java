package com.ralvitec.evaluation.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Owns the main-thread Handler of an activity. Every message is passed to the activity's
 * UiMessageHandler together with whether the activity is currently active (resumed).
 */
public class ActivityHelper {

    public interface UiMessageHandler {
        boolean handleUiMessage(Message msg, int what, boolean isActive);
    }

    private final UiMessageHandler uiMessageHandler;
    private final Handler handler;
    private volatile boolean active;

    public ActivityHelper(UiMessageHandler uiMessageHandler) {
        this.uiMessageHandler = uiMessageHandler;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ActivityHelper.this.uiMessageHandler.handleUiMessage(msg, msg.what, active);
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Runs r on the main thread after the messages already queued.
     */
    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
