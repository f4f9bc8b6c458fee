/*
 * Converts between objects and JSON text through a single Gson instance shared by all callers.
 */
package com.torleria.qianqian.utils;

import com.google.gson.Gson;

public class GSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T getFromType(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toGSON(Object object) {
        return gson.toJson(object);
    }
}
