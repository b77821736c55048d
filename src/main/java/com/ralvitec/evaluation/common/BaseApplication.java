/*
 * Application subclass that keeps a static instance and lazily caches package and manifest
 * metadata. instance is set only in onCreate, so getInstance returns null before that runs.
 * Version info, channel and authority are each read on first request and cached in fields, and the
 * preferences are opened once under the package name in private mode.
 */
package com.ralvitec.evaluation.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class BaseApplication extends Application {

    private String versionName;
    private int versionCode;

    private static BaseApplication instance;

    private Context appContext;

    private SharedPreferences preferences;

    private String channelName;

    private String authority;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * load版本号以及版本码信息
     */
    private void loadPackageInfo() {

        // The lookup repeats while either value is unset; a failure is swallowed and leaves null
        // and 0, so every later call retries it.
        if (versionName == null || versionCode == 0) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);

                if (pi != null) {
                    versionName = pi.versionName;
                    versionCode = pi.versionCode;
                }
            } catch (Exception e) {
            }
        }
    }

    public String getMetaDataValue(String name, String defVal) {

        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // If the manifest has no meta-data, metaData is null and this line throws; the
            // exception is caught below and defVal is returned.
            Object value = bundle.get(name);
            if (value != null) {
                return String.valueOf(value);
            }

        } catch (Exception e) {
        }
        return defVal;
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getApplicationContext().getSharedPreferences(
                    getAppPackageName(), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    protected String getAppPackageName() {
        return getApplicationContext().getPackageName();
    }

    public int getVersionCode() {
        loadPackageInfo();
        return versionCode;
    }

    public String getVersionName() {
        loadPackageInfo();
        return versionName;
    }

    public String getChannelName() {
        if (channelName == null) {
            channelName = getMetaDataValue("CHANNEL_NAME", "test");
        }

        return channelName;
    }

    public String getAuthority() {
        if (authority == null) {
            // The lookup uses the key spelled exactly AUTHORITIY_NAME, so the manifest entry must
            // use that spelling to override the package name.
            authority = getMetaDataValue("AUTHORITIY_NAME", getApplicationInfo().packageName);
        }

        return authority;
    }

    @Override
    public Context getApplicationContext() {
        return appContext != null ? appContext : super.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
