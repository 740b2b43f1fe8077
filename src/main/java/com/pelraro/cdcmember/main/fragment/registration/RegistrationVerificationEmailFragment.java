/*
 * Shows a notice that names the given email address, with a submit button that ends the
 * registration flow. The address is kept in a field set by newInstance, placed into a notice
 * string from resources with String.format, and the result is parsed as HTML. Pressing submit
 * disables the button, sets the application-wide toLogin flag, and then closes all top fragments,
 * in that order.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class RegistrationVerificationEmailFragment extends _AbstractMainFragment {
    public final String TAG = RegistrationVerificationEmailFragment.class.getSimpleName();
    private ScrollView scrollView;
    private String email;

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    public static Fragment newInstance(String email){
        RegistrationVerificationEmailFragment fragment = new RegistrationVerificationEmailFragment();
        // The email lives in a field, while the arguments Bundle is left empty.
        fragment.email = email;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_verification, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches send the same screen name.
        if (CustomApplication.isRegistrationNewMember) {
            CustomApplication.trackerScreenView(getActivity(), "new_member_sms_verify_submit");
        } else {
            CustomApplication.trackerScreenView(getActivity(), "new_member_sms_verify_submit");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(){
        // Changes the soft input mode for the whole activity window, and the setting stays on the
        // window after this fragment goes away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        scrollView = (ScrollView) getView().findViewById(R.id.scroll_view);

        CustomTextView tv_content = (CustomTextView) getView().findViewById(R.id.tv_content);
        // The email fills the format string's placeholder, and Html.fromHtml then turns any markup
        // in the filled text into styled text.
        tv_content.setText(Html.fromHtml(String.format(getString(R.string.email_verification_code_notice), email) ));

        final TextView btnSubmit = (TextView) getView().findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before the flag is set and the fragments close, so a
                // quick second tap does not run these steps again.
                btnSubmit.setClickable(false);
                CustomApplication.toLogin = true;
                FragmentHelper.closeAllTopFragment(getActivity());
            }
        });
    }
}
