package com.ralvitec.evaluation.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * Gson helpers, usable statically or through getInstance(). Dates use the server format
 * "yyyy-MM-dd HH:mm:ss".
 */
public class JsonUtils {

    private static final JsonUtils instance = new JsonUtils();

    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static JsonUtils getInstance() {
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * The object as a JSON string.
     */
    public static String convert(Object object) {
        return toJson(object);
    }
}
