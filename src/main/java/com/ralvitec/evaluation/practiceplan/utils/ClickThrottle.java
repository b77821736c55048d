/*
 * Debounces taps with one static timestamp shared by every caller in the process.
 */
package com.ralvitec.evaluation.practiceplan.utils;

public class ClickThrottle {
    // 上次按钮点击时间
    private static long lastClickTime;

    /**
     * 防止按钮快速点击，若快速点击时间小于1000ms则返回true，不做任何操作
     */
    public synchronized static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long dur = currentTime - lastClickTime;
        if (dur < 1000L) {
            return true;
        }
        // Only accepted clicks move the timestamp, so steady rapid tapping cannot stretch the
        // block.
        lastClickTime = currentTime;
        return false;
    }
}
