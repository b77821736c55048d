/*
 * Reads and writes string values in the app-private preferences file named "Setting", opening it
 * by that fixed name on each call.
 */
package com.ralvitec.evaluation.common.base.storage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装
 */
public class PrefUtils {

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("Setting", context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("Setting", context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        sp.edit().putString(key, value).commit();
    }

}
