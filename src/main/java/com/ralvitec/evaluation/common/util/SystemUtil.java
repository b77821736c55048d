/*
 * Guesses the ROM family by reading properties from build.prop in the system root directory. It
 * returns "sys_miui", "sys_emui" or "sys_flyme", or "" when nothing matches or the file cannot be
 * read. The last case falls back to the build display id, read through the hidden SystemProperties
 * class by reflection.
 */
package com.ralvitec.evaluation.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class SystemUtil {
    public static String getRomName() {
        String romName = "";
        try {
            Properties prop = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prop.load(in);
            } finally {
                // Closing in finally releases the file even when load throws.
                in.close();
            }
            // Groups are checked in order and the first match wins, so a file with keys from both
            // of the first two groups yields "sys_miui".
            if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                romName = "sys_miui";
            } else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null
                    || prop.getProperty("ro.build.version.emui", null) != null
                    || prop.getProperty("ro.confg.hw_systemversion", null) != null) {
                romName = "sys_emui";
            } else if (getBuildDisplayId().toLowerCase().contains("flyme")) {
                romName = "sys_flyme";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return romName;
    }

    /**
     * Calls the static SystemProperties.get(name, default) by reflection; the receiver passed to
     * invoke is ignored for a static method. Any failure returns the given default.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String line = defaultValue;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method getprop = clz.getMethod("get", String.class, String.class);
            line = (String)getprop.invoke(clz, propName, defaultValue);
        } catch (Exception e) {
        }
        return line;
    }
    /**
     * The empty default is what getRomName lowercases when the property cannot be read.
     */
    public static String getBuildDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }
}
