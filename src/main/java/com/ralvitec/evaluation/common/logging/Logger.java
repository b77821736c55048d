package com.ralvitec.evaluation.common.logging;

import android.util.Log;

/**
 * Logcat helpers tagged with the caller: pass the calling object (its simple class name is the
 * tag) or a tag string.
 */
public class Logger {

    private static String tag(Object tag) {
        if (tag == null) {
            return "Logger";
        }
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void log(Object tag, String message) {
        Log.v(tag(tag), message);
    }

    public static void debug(Object tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void info(Object tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void warn(Object tag, String message) {
        Log.w(tag(tag), message);
    }
}
