package com.pelraro.cdcmember.common.utils;

import android.util.Log;

/**
 * App logger. Debug lines are written only after initDebug has turned them on; error lines are
 * always written. Both use the tag given to initDebug.
 */
public class L {

    private static String tag = "L";
    private static boolean debug = false;

    /**
     * Called once from CustomApplication.onCreate.
     */
    public static void initDebug(String tag, boolean debug) {
        L.tag = tag;
        L.debug = debug;
    }

    public static void show(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }
}
