/*
 * Caches the app's package name and resources in static fields, filled from any Context passed to
 * init.
 */
package com.ralvitec.evaluation.desk.activity;

import android.content.Context;
import android.content.res.Resources;

public class AppContextHolder {
    private static String packageName;
    private static Resources resources;

    public static void init(Context context) {
        packageName = context.getPackageName();
        resources = context.getResources();
    }
}
