/*
 * Shows the privacy policy in a WebView as HTML fetched from the server. onActivityCreated first
 * sets up the action bar and the WebView. loadContent then requests the policy through ApiManager,
 * and the success callback writes its content into the WebView. Links tapped inside the page load
 * in the same WebView.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.PrivacyPolicyRequest;
import com.pelraro.cdcmember.common.model.apiResponse.PrivcayPolicyResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Response;

/**
 * Setting Privacy Policy Fragment
 */
public class PrivacyPolicyFragment extends _AbstractMainFragment {

    private static final String TAG = "PrivacyPolicyFragment";
    private WebView wv;

    /**
     * Factory that defers construction to newInstance, for callers that take a FragmentFactory
     * rather than a Fragment.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return PrivacyPolicyFragment.newInstance();
            }
        };
    }

    public static Fragment newInstance() {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_privacy_policy, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();
    }

    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, getString(R.string.privacy_policy));
        // wv must be assigned before loadContent runs, because the response callback writes into
        // it.
        wv = getView().findViewById(R.id.wv_content);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void loadContent() {
        apiGetPrivacy();
    }

    private void apiGetPrivacy() {
        PrivacyPolicyRequest request = new PrivacyPolicyRequest();
        // Only onSuccess is overridden here, so the WebView stays empty unless the request
        // succeeds. The callback uses wv, which initView has already set.
        ApiManager.getPrivacyPolicy(request, new CustomCallBack<PrivcayPolicyResponse>() {
            @Override
            public void onSuccess(Response<PrivcayPolicyResponse> response) {
                PrivcayPolicyResponse body = response.body();
                // The content is HTML text, not a URL, so it is loaded as is and '%' and '#' stay
                // text; the mime type declares UTF-8 so non-ASCII text renders.
                wv.loadDataWithBaseURL(null, body.response.privcayPolicy.content, "text/html; charset=utf-8", "UTF-8", null);
            }
        });

    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
