/*
 * Failure screen for registering an existing member, whose close and try-again buttons both call
 * the activity's onBackPressed, so either one just goes back. The listeners are bound in
 * onCreateView on the freshly inflated layout, because getView() does not yet return it there.
 * onActivityCreated adds nothing beyond calling super.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class RegistrationExistMemberFailureFragment extends _AbstractMainFragment {

    public static final String TAG = "RegistrationExistMemberFailureFragment";


    public static RegistrationExistMemberFailureFragment newInstance() {
        Bundle args = new Bundle();
        RegistrationExistMemberFailureFragment fragment = new RegistrationExistMemberFailureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.fragment_registration_exist_member_failure, null);
        // Views are looked up on mainView, not getView(), since this runs before onCreateView has
        // returned the layout.
        initView(mainView);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View mainView) {
        IconFontTextView closebtn = mainView.findViewById(R.id.btn_close);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Try again does the same as close: both pop back rather than retrying anything on this
        // screen.
        CustomTextView tryAgain = mainView.findViewById(R.id.btn_try_again);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
