/*
 * Stand-in for the ordering SDK, which can't be had here: only what the app calls is written.
 */
package com.elvovia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.elvovia.sdk.activity.OrderActivity;

import org.json.JSONObject;

/**
 * Entry point of the ordering SDK.
 */
public class OrderPlace {

    /**
     * Opens the ordering web app at url in an OrderActivity. The config (member, features,
     * systemOpenUrl) travels in the intent as JSON text, where the SDK services can read it.
     */
    public static void openUrl(Activity activity, String url, JSONObject config) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra(OrderActivity.EXTRA_URL, url);
        intent.putExtra(OrderActivity.EXTRA_CONFIG, config.toString());
        activity.startActivity(intent);
    }
}
