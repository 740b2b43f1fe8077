/*
 * Final screen of password reset, whose login button calls gotoFragment with
 * Constant.SECTION_LOGIN. The layout is inflated with no parent, and the button is wired in
 * onActivityCreated, once getView() returns the inflated layout.
 */
package com.pelraro.cdcmember.main.fragment.forgotPassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class ForgotPasswordSuccessFragment extends _AbstractMainFragment {

    private static final String TAG = "ForgotPasswordSuccessFragment";


    public static ForgotPasswordSuccessFragment newInstance() {
        Bundle args = new Bundle();
        ForgotPasswordSuccessFragment fragment = new ForgotPasswordSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password_success, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView looks up the button through getView(), which is only set after onCreateView has
        // returned, so it is called here rather than there.
        initView();
    }

    private void initView() {
        TextView btnLogin = getView().findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFragment(Constant.SECTION_LOGIN);
            }
        });
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

}
