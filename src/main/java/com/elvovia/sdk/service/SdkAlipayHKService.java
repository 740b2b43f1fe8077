/*
 * Connects a named service to the Alipay SDK for payments started from a WebView page or from a
 * direct request. init can switch the SDK to its sandbox, and it installs a WebViewClient that
 * hands pay pages to PayTask and other URL schemes to the system. handleMessage routes the
 * requestPay and getAlipaySdkVersion actions. requestPay stores its callback in payCb and runs
 * payV2 on a new thread. It then posts the result map to mHandler, which turns it into JSON and
 * calls payCb; each call replaces payCb, so a result reaches the most recently stored callback.
 */
package com.elvovia.sdk.service;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvovia.sdk.activity.OrderActivity;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAlipayHKService extends AbstractSdkService {
    /**
     * Message code for a payV2 result; mHandler acts on no other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final String TAG = "SdkAlipayHKService";
    /**
     * Set by requestPay and read by mHandler when the pay result arrives, so the latest requestPay
     * call decides who receives it.
     */
    private CallbackHandler payCb;

    /**
     * A Handler made without a Looper binds to the looper of the thread that creates this service,
     * so payCb runs there and not on the pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // toJsonObject returns null when the map is null, so the callback can receive null.
                    JSONObject resultJO = toJsonObject(result);
                    payCb.success(resultJO);
                    break;
                }
            }
        }
    };

    @Override
    public void init(Intent intent) {
        // Only a true extra changes the environment; false or a missing extra leaves it as it is.
        boolean is_set_alipay_env_sandbox = intent.getBooleanExtra(
                "SET_ALIPAY_ENV_SANDBOX", false);
        if (is_set_alipay_env_sandbox) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }

        // shouldOverrideUrlLoading returns true on every path, so the WebView never navigates by
        // itself; each URL is either paid, loaded again explicitly or handed off.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //这里 url 有可能是网址 也有可能是 alipays:
                if (url.startsWith("http") || url.startsWith("https")) {
                    final PayTask task = new PayTask(activity);
                    final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                    // A non-empty order means this page is a pay page. payInterceptorWithUrl pays
                    // on its own thread.
                    if (!TextUtils.isEmpty(orderInfo)) {
                        Log.d(TAG, "paytask:::::" + url);

                        Log.d(TAG, "payTask:::" + orderInfo);
                        task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    // The pay callback can arrive off the UI thread, and WebView
                                    // calls belong on it, so the return URL load is posted there;
                                    // an empty return URL leaves the page as is.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(result.getReturnUrl());
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Not a pay page: it is loaded in this WebView, since returning true
                        // cancels the WebView's own load.
                        view.loadUrl(url);
                    }
                } else {
                    // Another scheme, such as alipays:, opens the app that handles it.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No such app on the device: the page stays as it is.
                    }
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Casts the host to OrderActivity to close its progress dialog after every page
                // load; a host of another type makes the cast throw.
                super.onPageFinished(view, url);
                ((OrderActivity) activity).progDialog.dismiss();
            }
        });
    }

    /**
     * Switching on a String throws NullPointerException when action is null.
     */
    @Override
    public void handleMessage(String action, JSONObject req, CallbackHandler successCb) {
        // Unknown actions return without calling the callback.
        switch (action) {
            case "requestPay":
                requestPay(req, successCb);
                return;
            case "getAlipaySdkVersion":
                getAlipaySdkVersion(successCb);
                return;
            default:
                return;
        }
    }

    @Override
    public String getJsName() {
        return "AlipayHKService";
    }

    /**
     * Holds nothing to release; a pay thread already started keeps running and still posts its
     * result.
     */
    @Override
    public void stop() {
    }

    public void requestPay(JSONObject req, CallbackHandler successCb) {
        payCb = successCb;
        // optString gives an empty string when the key is missing, and that empty order string is
        // passed to payV2 as is.
        final String orderStringAlipay = req.optString("orderStringAlipay");

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderStringAlipay, true);
                Log.i(TAG, "alipay.pay map: " + result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // must run in another thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs on the caller's thread and calls successCb at once with {"alipaySdkVersion": version};
     * if getVersion returns null, put drops the key and the object is empty.
     */
    public void getAlipaySdkVersion(CallbackHandler successCb) {
        PayTask payTask = new PayTask(activity);
        String alipaySdkVersion = payTask.getVersion();
        JSONObject ret = new JSONObject();
        try {
            ret.put("alipaySdkVersion", alipaySdkVersion);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        successCb.success(ret);
    }

    private JSONObject toJsonObject(Map<String, String> result) {
        JSONObject jo = null;
        if (result != null) {
            try {
                jo = new JSONObject();
                // putOpt leaves out a key whose map value is null. Example: resultStatus "s", no
                // memo and result "{\"k\":1}" give {"resultStatus":"s","result":{"k":1}}.
                jo.putOpt("resultStatus", result.get("resultStatus"));
                jo.putOpt("memo", result.get("memo"));
                // "result" must hold a JSON object string. Otherwise the exception is swallowed
                // and jo keeps only resultStatus and memo.
                jo.putOpt("result", new JSONObject(result.get("result")));
            } catch (JSONException e) {
            }
        }
        return jo;
    }
}
