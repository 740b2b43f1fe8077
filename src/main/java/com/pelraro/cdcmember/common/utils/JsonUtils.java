package com.pelraro.cdcmember.common.utils;

import com.google.gson.Gson;

/**
 * Turns objects into JSON text for log lines.
 */
public class JsonUtils {

    private static Gson gson = new Gson();

    /**
     * Some objects cannot be written by Gson (a Retrofit Response holds the OkHttp call and its
     * reflective Invocation); for those the object's toString() is returned, so logging never
     * breaks the caller.
     */
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            return String.valueOf(object);
        }
    }
}
