/*
 * Posts an empty message with what = 0 to the given Handler every 300 ms, starting at once, from a
 * Timer thread. start calls stop first, so it replaces any running schedule.
 */
package com.ralvitec.evaluation.service.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class PollingTimer {
    private Timer timer;
    private TimerTask timerTask;

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void start(final Handler handler) {
        // stop nulls both fields, so a fresh Timer and TimerTask are made below; a cancelled
        // Timer, or a TimerTask that was already scheduled, cannot be scheduled again.
        stop();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
        }
        timer.schedule(timerTask, 0, 300);
    }
}
