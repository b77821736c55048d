/*
 * Reads a dimension attribute in pixels, and returns the caller's default when the array is null
 * or the value cannot be read.
 */
package com.ralvitec.evaluation.helper2;

import android.content.res.TypedArray;

/**
 * 读取xml配置中的值
 */
public class  TypedArrayHelper {

    /**
     * get attr pixel
     * @return pixel values
     */
    public static int readDimensionPixelSize(TypedArray attr, int index, int defaultValue) {
        int result = defaultValue;

        if (attr != null) {

            try {
                // UnsupportedOperationException is thrown when the attribute cannot be read as a
                // dimension; it is caught so that result keeps the default.
                result = attr.getDimensionPixelSize(index, result);
            } catch(UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
