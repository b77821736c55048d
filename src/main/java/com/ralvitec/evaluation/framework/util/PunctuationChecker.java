/*
 * Decides whether a char is punctuation only by the Unicode block it falls in, so a fullwidth
 * comma U+FF0C returns true and an ASCII comma returns false. Any other char in those blocks, such
 * as the fullwidth letter U+FF21, also returns true.
 */
package com.ralvitec.evaluation.framework.util;

import android.os.Build;

/**
 * 标点符号检查器
 *
 */
public class PunctuationChecker {

    /**
     * Read once when the class loads; because && stops early, VERTICAL_FORMS is only compared on
     * API 21 and above.
     */
    private static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * 检查一个字符是否为标点符号
     */
    public static boolean isCjkPunctuation(char ch) {
        // 获取字符所属的Unicode区块
    	java.lang.Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        // 判断是否为标点符号
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS ||
                (sdkVersion >= Build.VERSION_CODES.LOLLIPOP && ub == Character.UnicodeBlock.VERTICAL_FORMS);
    }

}
