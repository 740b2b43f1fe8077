package com.pelraro.cdcmember.common.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Device id sent with the push-token and inbox requests.
 */
public class UUIDHelper {

    private static final String PREF_KEY_DEVICE_ID = "device_id";

    /**
     * A random UUID made on first use and kept in the app's preferences, so it stays the same
     * until the app data is cleared. The preferences are reached through SharedPreferencesHelper,
     * so the context argument is not read.
     */
    public static String id(Context context) {
        String id = SharedPreferencesHelper.get(PREF_KEY_DEVICE_ID, "");
        if ("".equals(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferencesHelper.save(PREF_KEY_DEVICE_ID, id);
        }
        return id;
    }
}
