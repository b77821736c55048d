/*
 * One shared Gson instance that serializes and parses only fields marked with @Expose.
 */
package com.ralvitec.evaluation.babypad.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Desc Gson工具类
 */

public class GsonHolder {
    public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
}
