/*
 * Shows the screen for a failed new-member registration. Its only action is a close button that
 * sends the user to the login section through gotoFragment. The layout is inflated and the handler
 * is wired in onCreateView, so the button works as soon as the view exists.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class RegistrationNewMemberFailureFragment extends _AbstractMainFragment {

    public final static String TAG = RegistrationNewMemberFailureFragment.class.getSimpleName();

    /**
     * Takes no data: the arguments bundle is empty and the screen shows only fixed layout content.
     */
    public static RegistrationNewMemberFailureFragment newInstance() {
        Bundle args = new Bundle();

        RegistrationNewMemberFailureFragment fragment = new RegistrationNewMemberFailureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so it is attached later by whatever adds this
        // fragment.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_registration_new_member_failure, null);
        initView(rootView);
        return rootView;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only defers to the base class; unlike the other registration screens, nothing else is
        // set up at this point.
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        // The close control is an icon font view rather than a regular button, but it is wired the
        // same way.
        IconFontTextView btnClose = (IconFontTextView) view.findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same Constant.SECTION_LOGIN target as the login button on the success screen.
                gotoFragment(Constant.SECTION_LOGIN);
            }
        });
    }
}
