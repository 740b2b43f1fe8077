/*
 * Stand-in for the ordering SDK, which can't be had here: only what OrderActivity and
 * SdkAlipayHKService use is written.
 */
package com.elvovia.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native service offered to the ordering web page. OrderActivity sets activity and webview,
 * registers the service under getJsName(), calls init with its intent and stop when it is
 * destroyed.
 */
public abstract class AbstractSdkService {

    public Activity activity;
    public WebView webview;

    public abstract void init(Intent intent);

    public abstract String getJsName();

    /**
     * Runs on the UI thread. The result goes back to the page through successCb.
     */
    public abstract void handleMessage(String action, JSONObject req, CallbackHandler successCb);

    public abstract void stop();

    /**
     * Called by the page, e.g. AlipayHKService.postMessage("getAlipaySdkVersion", "{}", "onVersion").
     * req is a JSON object text; callback names the page function that gets the result. The page
     * calls in on a background thread, so the message is handed to the UI thread.
     */
    @JavascriptInterface
    public void postMessage(final String action, final String req, final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleMessage(action, new JSONObject(req), new CallbackHandler(webview, callback));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
