/*
 * Hosts an in-app browser with an address field, back, forward, refresh and home buttons, and a
 * progress bar. newInstance puts the URL in the arguments, and onCreate reads it and adds an http
 * scheme when none is present. onActivityCreated calls initView to find and wire the views, then
 * loadContent installs the WebView clients and loads the page. The page-start callback keeps the
 * address text and the back and forward button states in step with the WebView history.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class WebViewFragment extends _AbstractMainFragment implements View.OnClickListener {

    private final static String TAG = WebViewFragment.class.getSimpleName(), ARG_URL = "URL_ADDRESS";

    private IconFontTextView btnGoBack, btnGoForward, btnRefresh, btnHome;
    private EditText etUrl;

    private WebView wv;
    private String url;
    private ProgressBar wvProgress;

    public static Fragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public WebViewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_webview, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView must run first, because loadContent uses wv, etUrl, the buttons and the
        // progress bar that it assigns.
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view under inbox_message_details_website on every resume, whatever page is
        // showing.
        CustomApplication.trackerScreenView(getActivity(), "inbox_message_details_website");
    }


    protected void initView() {

        // The left button and the home button both pop this fragment off the back stack.
        getView().findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        wv = (WebView) getView().findViewById(R.id.wv_content);

        etUrl = (EditText) getView().findViewById(R.id.et_url);
        // The address field's click listener does nothing; the field's text is set by the
        // WebViewClient callbacks.
        etUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        btnGoBack = (IconFontTextView) getView().findViewById(R.id.btn_go_back);
        btnGoForward = (IconFontTextView) getView().findViewById(R.id.btn_go_forward);
        btnRefresh = (IconFontTextView) getView().findViewById(R.id.btn_refresh);
        btnHome = (IconFontTextView) getView().findViewById(R.id.home_icon);

        btnGoBack.setOnClickListener(this);
        btnGoForward.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnHome.setOnClickListener(this);

        wvProgress = (ProgressBar) getView().findViewById(R.id.wv_progressbar);
    }

    private void loadContent() {
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps navigation inside this WebView and shows the new address at once, before
                // onPageStarted sets it again.
                view.loadUrl(url);
                etUrl.setText(url);
                return true;
            }

            // Overrides WebViewClient.onPageStarted even without the annotation. A button is
            // dimmed to alpha 0.4 and disabled when the history has no entry in its direction, and
            // restored to full alpha and enabled otherwise.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                etUrl.setText(url);
                if (wv.canGoBack()) {
                    btnGoBack.setAlpha(1);
                    btnGoBack.setEnabled(true);
                } else {
                    btnGoBack.setAlpha(0.4f);
                    btnGoBack.setEnabled(false);
                }
                if (wv.canGoForward()) {
                    btnGoForward.setAlpha(1);
                    btnGoForward.setEnabled(true);
                } else {
                    btnGoForward.setAlpha(0.4f);
                    btnGoForward.setEnabled(false);
                }
                //Show progress spinner
                wvProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift
                // between loads.
                super.onPageFinished(view, url);
                //Hide progress spinner
                wvProgress.setVisibility(View.INVISIBLE);
            }

        });

        wv.setWebChromeClient(new WebChromeClient() {

            // newProgress runs from 0 to 100 for the page being loaded.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //set progress to the spinner
                wvProgress.setProgress(newProgress);
            }
        });

        wv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        //Enable javascript and DOM storage:
        wv.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl, so the first page already runs with JavaScript and DOM storage.
        wv.getSettings().setDomStorageEnabled(true);
        //load the input url:
        wv.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnGoBack)) {
            wv.goBack();
        } else if (v.equals(btnGoForward)) {
            wv.goForward();
        } else if (v.equals(btnRefresh)) {
            wv.reload();
        } else {
            // Only the four navigation buttons use this listener, so this branch is reached from
            // the home button.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

}
