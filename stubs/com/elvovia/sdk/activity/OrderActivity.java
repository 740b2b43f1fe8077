/*
 * Stand-in for the ordering SDK, which can't be had here: only what the app and
 * SdkAlipayHKService use is written.
 */
package com.elvovia.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.elvovia.sdk.service.AbstractSdkService;
import com.elvovia.sdk.service.SdkAlipayHKService;

import java.util.ArrayList;
import java.util.List;

/**
 * Web view of the ordering web app. Each SDK service is reachable from the page as a JavaScript
 * object named by its getJsName().
 */
public class OrderActivity extends Activity {

    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_CONFIG = "CONFIG";

    /**
     * Shown until the first page finishes loading. The services' WebViewClient dismisses it.
     */
    public ProgressDialog progDialog;

    private List<AbstractSdkService> services = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        progDialog = new ProgressDialog(this);
        progDialog.show();

        services.add(new SdkAlipayHKService());
        // A service needs its activity and web view before init, which may set the WebViewClient.
        for (AbstractSdkService service : services) {
            service.activity = this;
            service.webview = webView;
            webView.addJavascriptInterface(service, service.getJsName());
            service.init(getIntent());
        }

        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        for (AbstractSdkService service : services) {
            service.stop();
        }
        super.onDestroy();
    }
}
