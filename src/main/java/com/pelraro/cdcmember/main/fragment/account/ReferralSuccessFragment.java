/*
 * Confirmation screen that ReferralFragment opens after a referral is accepted. Once the activity
 * is created, it wires its OK button to gotoFragment with the account section. It carries no data:
 * newInstance passes an empty Bundle and nothing is read from it.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class ReferralSuccessFragment extends _AbstractMainFragment {
    private static final String TAG = "ReferralSuccessFragment";

    //---------------------------------------------------------------------
    //
    //  <Static method>
    //
    //---------------------------------------------------------------------
    public static Fragment newInstance() {
        ReferralSuccessFragment fragment = new ReferralSuccessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //---------------------------------------------------------------------
    //
    //  <LifeCycle>
    //
    //---------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null root, as in ReferralFragment: the view is returned unattached for the fragment
        // manager to add.
        return inflater.inflate(R.layout.fragment_referral_success, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits until here because getView() is non-null only after onCreateView has
        // returned.
        initView();
    }

    //---------------------------------------------------------------------
    //
    //  <Init>
    //
    //---------------------------------------------------------------------
    protected void initView() {
        // Each initView call sets a new anonymous listener, which replaces any earlier one on the
        // same button.
        getView().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is the only control wired here. It hands Constant.SECTION_ACCOUNT to gotoFragment.
                gotoFragment(Constant.SECTION_ACCOUNT);
            }
        });
    }

    //---------------------------------------------------------------------
    //
    //  <VC Manager>
    //
    //---------------------------------------------------------------------
    @Override
    protected int setShowBottomBarIndex() {
        // Same -1 value that ReferralFragment returns, so both referral screens give the base
        // class the same bottom-bar index.
        return -1;
    }

}
