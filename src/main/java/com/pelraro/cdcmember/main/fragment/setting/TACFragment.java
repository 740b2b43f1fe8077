/*
 * Shows the terms and conditions, either as HTML fetched from the API into a WebView or as plain
 * text passed in by the caller. The caller sets the public type and content fields after
 * newInstance and before the view is created. onActivityCreated calls initView, which picks the
 * visible view by type. Only in Web mode does it then call loadContent, whose async callback fills
 * the WebView.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.TermsAndConditionsRequest;
import com.pelraro.cdcmember.common.model.apiResponse.TermsAndConditionsResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Response;

public class TACFragment extends _AbstractMainFragment {

    private final static String TAG = TACFragment.class.getSimpleName();
    private WebView wv;
    private TextView tv;
    /**
     * Text shown in TAC_Type_Text mode; Web mode ignores it and uses the content from the API
     * response instead.
     */
    public String content;
    /**
     * Any value other than TAC_Type_Web, null included, takes the text branch in initView and
     * skips the API call.
     */
    public TAC_Type type;

    public enum TAC_Type {
        TAC_Type_Web,
        TAC_Type_Text
    }

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return newInstance();
            }
        };
    }

    public static Fragment newInstance() {
        TACFragment fragment = new TACFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public TACFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_tac, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

        // Runs after initView, so wv is assigned before the response callback can use it.
        if (type == TAC_Type.TAC_Type_Web) {
            loadContent();
        }
    }

    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, getString(R.string.term_and_conditions_title));
        wv = (WebView) getView().findViewById(R.id.wv_content);
        tv = (TextView) getView().findViewById(R.id.tv_content);
        // Links tapped in the terms load in this same WebView instead of being handed to another
        // app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        if (type == TAC_Type.TAC_Type_Web) {
            tv.setVisibility(View.GONE);
            wv.setVisibility(View.VISIBLE);
        } else {
            // In text mode only the WebView is hidden; tv keeps the visibility set in the layout
            // and shows the content.
            wv.setVisibility(View.GONE);
            tv.setText(content);
        }
    }

    private void loadContent() {

        apiGetTAC();
    }

    private void apiGetTAC() {
        TermsAndConditionsRequest termsAndConditionsRequest = new TermsAndConditionsRequest();

        // Asynchronous, so the WebView stays empty until onSuccess runs; only the success callback
        // is overridden here.
        ApiManager.getTAC(termsAndConditionsRequest, new CustomCallBack<TermsAndConditionsResponse>() {
            @Override
            public void onSuccess(Response<TermsAndConditionsResponse> response) {
                TermsAndConditionsResponse body = response.body();
                // The response content is an HTML string loaded as is, not as a data URL that would
                // read '%' and '#' as URL syntax. The MIME type charset and the encoding argument
                // both say UTF-8.
                wv.loadDataWithBaseURL(null, body.response.tac.content, "text/html; charset=utf-8", "UTF-8", null);
            }
        });
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
