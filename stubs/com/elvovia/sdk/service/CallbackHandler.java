/*
 * Stand-in for the ordering SDK, which can't be had here: only what SdkAlipayHKService uses is
 * written.
 */
package com.elvovia.sdk.service;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Returns a result to the page function that sent a message.
 */
public class CallbackHandler {

    private WebView webview;
    private String callback;

    public CallbackHandler(WebView webview, String callback) {
        this.webview = webview;
        this.callback = callback;
    }

    /**
     * Calls the page function with the result as a JSON object, or with null when result is null.
     * Must be called on the UI thread.
     */
    public void success(JSONObject result) {
        webview.evaluateJavascript(callback + "(" + result + ")", null);
    }
}
