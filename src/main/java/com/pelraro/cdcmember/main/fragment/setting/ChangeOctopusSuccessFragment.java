/*
 * Shown after an Octopus card change succeeds. It displays an HTML-formatted description and an OK
 * button that unwinds the back stack to the settings home screen. initView wires the button and
 * the message once the activity is created; loadContent does nothing.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class ChangeOctopusSuccessFragment extends _AbstractMainFragment {


    private final static String TAG = ChangeOctopusSuccessFragment.class.getSimpleName();

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return ChangeOctopusSuccessFragment.newInstance();
            }
        };
    }

    /**
     * Attaches an empty arguments bundle because the screen takes no parameters.
     */
    public static Fragment newInstance() {

        ChangeOctopusSuccessFragment fragment = new ChangeOctopusSuccessFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        // Hands -1 to the base class hook, like the other setting screens.
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_octopus_success, null);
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
        // No action bar is set up here; the OK button is the only exit this class wires.
        final TextView tvOk = getView().findViewById(R.id.btn_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // POP_BACK_STACK_INCLUSIVE pops the entry named SettingHomeFragment.TAG as well
                // as everything above it. If no entry has that name, the call
                // returns false and a normal back press is used instead.
                if (!getFragmentManager().popBackStackImmediate(SettingHomeFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                    getActivity().onBackPressed();
                }
            }
        });

        TextView tvChangeOctopusMessage = getView().findViewById(R.id.tv_change_octopus_message);
        // Html.fromHtml parses the string resource so that its markup shows as styled text instead
        // of raw tags.
        tvChangeOctopusMessage.setText(Html.fromHtml(getString(R.string.change_octopus_success_description)));
    }

    private void loadContent() {
    }
}
