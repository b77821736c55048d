/*
 * Returns true for null, empty text, or the literal text "null" in any letter case, such as
 * "NULL"; a single space returns false.
 */
package com.ralvitec.evaluation.common.util;

import android.text.TextUtils;

/**
 * 用于判断字符串是否为null
 */

public class StringUtil {
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }
}
