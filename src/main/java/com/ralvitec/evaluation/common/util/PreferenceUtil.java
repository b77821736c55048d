/*
 * Static helpers over private SharedPreferences files, defaulting to the file named by
 * APP_SETTINGS. Writes go through putValueInFile, which picks a typed putter from the value's
 * runtime type. It stores other non-null objects as JSON text and removes the key when the value
 * is null. Reads come in two styles: getValue parses stored JSON text into a class, while
 * getValueOrDefault picks a typed getter from the default's runtime type. A value should be read
 * back in the same style it was written.
 */
package com.ralvitec.evaluation.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

public class PreferenceUtil {
    /**
     * File used by every overload that takes no file name.
     */
    private static final String APP_SETTINGS = "Setting";

    /**
     * 获取Application的全局应用配置
     */
    public static <T> T getValue(Context context, String key, Class<T> cls) {
        return getValue(context, APP_SETTINGS, key, cls);
    }

    /**
     * get value
     */
    public static <T> T getValue(Context context, String fileName, String key, Class<T> cls) {
        T result = null;
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            try {
                result = JsonUtils.fromJson(pref.getString(key, ""), cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 添加一个int类型的值到全局应用设置中
     */
    public static void putValue(Context context, String key, int val) {
        putValueInFile(context, APP_SETTINGS, key, val);
    }

    public static void putValue(Context context, String key, long val) {
        putValueInFile(context, APP_SETTINGS, key, val);
    }

    /**
     * add value to app settings
     */
    public static void putValue(Context context, String key, Object value) {
        putValueInFile(context, APP_SETTINGS, key, value);
    }

    public static void putValue(Context context, String key, String value) {
        putValueInFile(context, APP_SETTINGS, key, value);
    }

    /**
     * 添加一个boolean类型的值到全局应用设置中
     */
    public static void putValue(Context context, String key, boolean val_boolean) {
        putValueInFile(context, APP_SETTINGS, key, val_boolean);
    }

    /**
     * put value to a custom file.
     */
    public static boolean putValueInFile(Context context, String fileName, String key, Object value) {
        boolean result = false;
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
            SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            try {
                // No type branch below matches null, so the commit persists just the removal.
                if (value == null) {
                    prefEditor.remove(key);
                }

                if (value instanceof Integer) {
                    prefEditor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    prefEditor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    prefEditor.putFloat(key, (Float) value);
                } else if (value instanceof Boolean) {
                    prefEditor.putBoolean(key, (Boolean) value);
                } else if (value instanceof String) {
                    prefEditor.putString(key, (String) value);
                } else if (value != null) {
                    // For example, a plain data object is stored as its JSON text, which getValue
                    // can parse back with the same class.
                    prefEditor.putString(key, JsonUtils.toJson(value));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }

            result = prefEditor.commit();
        }

        return result;
    }

    public static int getInt(Context context, String key, int defValue) {
        return getValueOrDefault(context, APP_SETTINGS, key, defValue);
    }

    /**
     * get value from a special file, or the default value.
     */
    public static <T> T getValueOrDefault(Context context, String fileName, String key, T defValue) {
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            try {
                if (defValue == null) {
                    defValue = (T) pre.getString(key, null);
                } else if (defValue instanceof Integer) {
                    defValue = (T) (Integer) pre.getInt(key, (Integer) defValue);
                } else if (defValue instanceof Long) {
                    defValue = (T) (Long) pre.getLong(key, (Long) defValue);
                } else if (defValue instanceof Float) {
                    defValue = (T) (Float) pre.getFloat(key, (Float) defValue);
                } else if (defValue instanceof Boolean) {
                    defValue = (T) (Boolean) pre.getBoolean(key, (Boolean) defValue);
                } else if (defValue instanceof String) {
                    defValue = (T) pre.getString(key, (String) defValue);
                } else if (defValue instanceof Set) {
                    defValue = (T) pre.getStringSet(key, (Set<String>) defValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * 从应用全局配置中获取String类型的值
     *
     * @param key     查询关键字
     * @param context 上下文对象
     * @return 查询结果
     */
    public static String getString(Context context, String key, String defValue) {
        return getValueOrDefault(context, APP_SETTINGS, key, defValue);
    }

    /**
     * 从应用全局配置中获取boolean类型的值
     *
     * @param key         查询关键字
     * @param defaultBool 关键字对应值不存在时的默认值
     * @param context     上下文对象
     * @return 查询结果
     */
    public static boolean getBoolean(Context context, String key, boolean defaultBool) {
        return getValueOrDefault(context, APP_SETTINGS, key, defaultBool);

    }
}
