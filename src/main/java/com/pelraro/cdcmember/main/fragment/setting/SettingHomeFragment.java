/*
 * Shows the settings screen and sends each row tap to another screen, an outside app or a logout.
 * newInstance builds the fragment with an empty argument Bundle, and onCreateView inflates the
 * layout. onActivityCreated then calls initView, which wires the listeners, hides rows by login
 * state and mode, and finally calls onEvent to set the title and the labels listed in ids. The
 * fragment stays registered on the default EventBus from onCreate to onDestroy, so a
 * LanguageDidChangeEvent relabels it whenever a view exists. The mode flag must be set through
 * isHomepageSetting before the view is built, because initView reads it only once.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterPushTokenRequest;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.LanguageDidChangeEvent;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.aboutClub.AboutClubFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingHomeFragment extends _AbstractMainFragment implements View.OnClickListener {

    public static final String TAG = SettingHomeFragment.class.getSimpleName();
    /**
     * Maps each label view id to the string resource id that onEvent writes into it, and is filled
     * once in the static block. Every key must name a TextView in fragment_setting_main, the
     * logout button included, because onEvent casts each view it finds to TextView.
     */
    private static Map<Integer, Integer> ids = new HashMap<>();
    /**
     * Chooses which sections initView hides. True hides the account section and logout; false
     * hides the settings and about-us sections. It is read only in initView, so changing it after
     * the view exists has no effect until the view is rebuilt.
     */
    private boolean isHomeSettings = false;
    private LinearLayout ll_account;
    private LinearLayout ll_setting;
    private LinearLayout ll_about_us;

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return newInstance();
            }
        };
    }

    public static Fragment newInstance() {
        SettingHomeFragment fragment = new SettingHomeFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive between
        // onDestroyView and onDestroy when there is no view; onEvent returns early in that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Event Handler //
    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view under the name account_setting on every resume, not only the first
        // time the screen is shown.
        CustomApplication.trackerScreenView(getActivity(), "account_setting");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes of the layout's root element are not applied.
        return inflater.inflate(R.layout.fragment_setting_main, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
    }

    /**
     * Must be called after newInstance and before the view is created, because initView reads the
     * flag only when it builds the view.
     */
    public void isHomepageSetting(boolean isHomeSettings) {
        this.isHomeSettings = isHomeSettings;
    }

    //Initialise//
    private void initView(View v) {
        ActionBarHelper.setBtnLeftOnClickAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        v.findViewById(R.id.btn_setting_profile).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_changeOctopusCard).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_language).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_TAC).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_policy).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_faq).setOnClickListener(this);

        Switch switch_notification = (Switch) v.findViewById(R.id.btn_setting_notifcation_switch);
        // The saved value, which defaults to true, is applied before the listener is attached, so
        // this first setChecked neither saves nor posts the token.
        switch_notification.setChecked(SharedPreferencesHelper.get("notifcation", true));
        switch_notification.setOnCheckedChangeListener( new Switch.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written before the push-token call, so anything that call
                // reads from preferences already sees the new setting.
                SharedPreferencesHelper.save("notifcation", isChecked);
                RegisterPushTokenRequest.apiPostPushToken();
            }
        });

        v.findViewById(R.id.btn_setting_aboutApp).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_aboutClub100).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_facebook).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_instagram).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_contactUs).setOnClickListener(this);
        v.findViewById(R.id.btn_setting_logout).setOnClickListener(this);
        // Logout is hidden here for guests and again below in home-settings mode, so only a
        // logged-in user outside that mode sees it.
        if (!CustomApplication.isLogin()) {
            v.findViewById(R.id.btn_setting_logout).setVisibility(View.GONE);

        }

        ll_account = (LinearLayout) v.findViewById(R.id.ll_account);
        ll_setting = (LinearLayout) v.findViewById(R.id.ll_setting);
        ll_about_us = (LinearLayout) v.findViewById(R.id.ll_about_us);
        if(isHomeSettings) {
            ll_account.setVisibility(View.GONE);
            v.findViewById(R.id.btn_setting_logout).setVisibility(View.GONE);
        } else {
            ll_setting.setVisibility(View.GONE);
            ll_about_us.setVisibility(View.GONE);
        }
        // Passing null is fine because onEvent never reads its argument; this call fills the title
        // and the labels for the current language.
        onEvent(null);
    }

    //Fill data//
    @Subscribe
    public void onEvent(LanguageDidChangeEvent event) {
        // Without a view there is nothing to relabel; initView fills the labels when one is made.
        if (getView() == null) {
            return;
        }

        // Strings are read from the application context's resources rather than the fragment's, so
        // the text follows that context's locale.
        ActionBarHelper.setTitle(this, CustomApplication.getContext().getResources().getString(R.string.settings));

        for (Map.Entry<Integer, Integer> e : ids.entrySet()) {
            String s = CustomApplication.getContext().getResources().getString(e.getValue());
            TextView t = (TextView) getView().findViewById(e.getKey());
            t.setText(s);
        }
    }

    //Handler//
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A logged-in user goes to the survey section when shouldSubmit is true and straight
            // to the profile otherwise; a guest gets the login prompt instead.
            case R.id.btn_setting_profile:
                if (CustomApplication.isLogin()) {
                    if (CustomApplication.shouldSubmit()) {
                        gotoFragment(Constant.SECTION_MYPROFILE_SURVEY, true, TAG);
                    } else {
                        gotoFragment(Constant.SECTION_MYPROFILE, true);
                    }
                } else {
                    DialogUtils.requestLoginDialog(getActivity());
                }

                break;
            case R.id.btn_setting_changeOctopusCard:
                if (CustomApplication.isLogin()) {
                    gotoFragment(Constant.SECTION_CHANGE_OCTOPUS, true, TAG);
                } else {
                    DialogUtils.requestLoginDialog(getActivity());
                }

                break;
            case R.id.btn_setting_language:
                FragmentHelper.startChildFragment(getActivity(), LanguageFragment.newInstance());
                break;
            case R.id.btn_setting_TAC:
                TACFragment tacFragment = (TACFragment) TACFragment.newInstance();
                // The type is set before the fragment is shown, so TACFragment's onActivityCreated
                // sees Web mode and fetches the terms from the API; content is left unset.
                tacFragment.type = TACFragment.TAC_Type.TAC_Type_Web;
                FragmentHelper.startChildFragment(getActivity(), tacFragment);
                break;
            case R.id.btn_setting_policy:
                FragmentHelper.startChildFragment(getActivity(), PrivacyPolicyFragment.newInstance());
                break;
            case R.id.btn_setting_faq:
                FragmentHelper.startChildFragment(getActivity(), FAQFragment.newInstance());
                break;
            case R.id.btn_setting_aboutApp:
                FragmentHelper.startChildFragment(getActivity(),AboutAppFragment.newInstance());
                break;
            case R.id.btn_setting_aboutClub100:
                FragmentHelper.startChildFragment(getActivity(),AboutClubFragment.newInstance());
                break;
            case R.id.btn_setting_facebook:
                // With CR set, Facebook opens outside the app, first through the fb page scheme.
                // If no activity can handle that scheme, startActivity throws, and the catch opens
                // the web page instead. Without CR, the page opens in the in-app WebViewFragment.
                if (CustomApplication.CR) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("fb://page/" + "CafedeCoralfastfood")));

                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.facebook.com/" + "CafedeCoralfastfood")));
                        // catches and opens a url to the desired page
                    }
                } else {
                    FragmentHelper.startChildFragment(getActivity(), WebViewFragment.newInstance("https://zh-hk.facebook.com/CafedeCoralfastfood/"));

                }
                break;
            case R.id.btn_setting_instagram:
                // Same split as Facebook, but here a failed launch is only printed and nothing
                // opens.
                if (CustomApplication.CR) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.instagram.com/" + "cafedecoralhk")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    FragmentHelper.startChildFragment(getActivity(), WebViewFragment.newInstance("https://www.instagram.com/cafedecoralhk/"));

                }
                break;
            case R.id.btn_setting_contactUs:
                FragmentHelper.startChildFragment(getActivity(),ContactUsFragment.newInstance());
                break;
            case R.id.btn_setting_logout:
                // Logs out with no confirmation dialog; any screen change that follows is left to
                // CdcMemberToken.logout.
                CdcMemberToken.logout();
                break;
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    static {
        // Runs once when the class loads, before any instance exists, so ids is full by the first
        // onEvent.
        ids.put(R.id.tv_title_account, R.string.member_account);
        ids.put(R.id.tv_title_profile, R.string.profile);
        ids.put(R.id.tv_title_change_octopus_card, R.string.change_octopus_card);
        ids.put(R.id.tv_title_setting, R.string.settings);
        ids.put(R.id.tv_title_language, R.string.language);
        ids.put(R.id.tv_title_notification, R.string.notification);
        ids.put(R.id.tv_title_terms_and_conditions, R.string.terms_and_conditions);
        ids.put(R.id.tv_title_privacy_policy, R.string.privacy_policy);
        ids.put(R.id.tv_title_faq, R.string.faq);
        ids.put(R.id.tv_title_about, R.string.about_us);
        ids.put(R.id.tv_title_about_the_app, R.string.about_the_app);
        ids.put(R.id.tv_title_about_club_100, R.string.about_club_100);
        ids.put(R.id.tv_title_facebook, R.string.cafe_de_coral_facebook);
        ids.put(R.id.tv_title_instagram, R.string.cafe_de_coral_instagram);
        ids.put(R.id.tv_title_contact_us, R.string.contact_us);
        ids.put(R.id.btn_setting_logout, R.string.logout);


    }


}
