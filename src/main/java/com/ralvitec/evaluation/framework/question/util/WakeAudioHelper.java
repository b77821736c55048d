/*
 * Static helpers for media screens. One acquires a screen-bright wake lock and hands it to the
 * caller; the other requests or abandons transient audio focus on the music stream.
 */
package com.ralvitec.evaluation.framework.question.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

public class WakeAudioHelper {
    // 获取并持有一个保持屏幕常亮的唤醒锁
    public static PowerManager.WakeLock acquireWakeLock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "liveTAG");
        // The lock is acquired without a timeout, so it stays held until the caller releases the
        // returned object.
        wakeLock.acquire();
        return wakeLock;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean setAudioFocus(Context context, boolean focus) {
        // 获得系统声音管理引用
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 请求或释放音频焦点
        int ret, result;
        if (focus) {
            // Both branches compare against AUDIOFOCUS_REQUEST_GRANTED, so true means the request
            // or release was granted. Passing a null listener means no focus-change callbacks are
            // delivered.
            result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            result = audioManager.abandonAudioFocus(null);
            ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return (ret == result);
    }
}
