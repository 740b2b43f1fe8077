/*
 * Shows the screen for a successful new-member registration. It fills a membership validity line
 * from a format string rendered as HTML and wires a login button that goes to the login section.
 * The wiring happens in onActivityCreated rather than onCreateView because initView reaches the
 * layout through getView(), which returns it only after onCreateView has returned.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class RegistrationNewMemberSuccessFragment extends _AbstractMainFragment {

    private final static String TAG = RegistrationNewMemberSuccessFragment.class.getSimpleName();

    public static RegistrationNewMemberSuccessFragment newInstance() {
        Bundle args = new Bundle();

        RegistrationNewMemberSuccessFragment fragment = new RegistrationNewMemberSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the inflated layout directly; looking up its views and setting them up waits for
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_registration_new_member_success, null);
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to come after onCreateView, since initView calls getView() and would get null before
        // then.
        initView();
    }

    private void initView() {
        ((TextView) getView().findViewById(R.id.tv_membership_valid_date)).setText(Html.fromHtml(String.format(getString(R.string.registration_membership_valid_date), "31/10/2017")));

        // The login button is looked up through getView() again rather than kept in a field,
        // because it is used only to attach this listener.
        getView().findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same Constant.SECTION_LOGIN target as the close button on the failure screen.
                gotoFragment(Constant.SECTION_LOGIN);
            }
        });
    }
}
