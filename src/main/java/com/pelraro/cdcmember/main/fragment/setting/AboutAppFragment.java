/*
 * Shows the about screen: the app version, a rate row that opens the store listing, and a tutorial
 * row. Once the activity is created, initView binds the action bar and the views and registers
 * this fragment as click listener for both rows. loadContent then fills in the row titles and the
 * version text. onClick routes each tap by comparing the clicked view with the two stored rows.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.tutorial.TutorialFragment;

public class AboutAppFragment extends _AbstractMainFragment implements View.OnClickListener {

    private CustomTextView customTextView;
    private ViewGroup btnRate;
    private ViewGroup btnTutorial;

    private final static String TAG = AboutAppFragment.class.getSimpleName();

    /**
     * Each getFragment call on the returned factory builds a fresh instance through newInstance.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return AboutAppFragment.newInstance();
            }
        };
    }


    /**
     * Attaches an empty arguments bundle because the screen takes no parameters.
     */
    public static Fragment newInstance(){

        AboutAppFragment fragment = new AboutAppFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        // Hands -1 to the base class hook, as each setting screen here does.
        return -1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied here.
        return inflater.inflate(R.layout.fragment_setting_about_the_app, null);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because loadContent writes into btnRate, btnTutorial and
        // customTextView, which are found there.
        initView();
        loadContent();
    }

    protected void initView(){

        ActionBarHelper.setBtnLeftPopBackAction(AboutAppFragment.this);
        ActionBarHelper.setTitle( AboutAppFragment.this, getString(R.string.about_the_app));

        // getView() returns the layout from onCreateView, which has already run by
        // onActivityCreated.
        customTextView = getView().findViewById(R.id.tv_app_version);
        btnRate = getView().findViewById(R.id.btn_rate_us);
        btnTutorial = getView().findViewById(R.id.btn_tutorial);

        btnRate.setOnClickListener(this);
        btnTutorial.setOnClickListener(this);
    }


    /**
     * Both rows share a layout with a tv_title child, so each title is looked up inside its own
     * row.
     */
    private void loadContent(){
        ((TextView)btnRate.findViewById(R.id.tv_title)).setText(R.string.rate_us_on_app_store);
        ((TextView)btnTutorial.findViewById(R.id.tv_title)).setText(R.string.tutorial);
        try {
            PackageManager manager = getContext().getPackageManager();
            // The version text is the resource prefix followed directly by versionName. For
            // example, a prefix "Version " and versionName "2.1" give "Version 2.1". Flag 0 asks
            // for no extra package data.
            String versionDescription = getString(R.string.app_version) + manager.getPackageInfo(
                    getContext().getPackageName(), 0).versionName;
            customTextView.setText(versionDescription);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version view keeps whatever text the layout gave
            // it.
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // Matches the stored row views; taps from any other view do nothing.
        if(v.equals(btnRate)){
            String appPackageName = getActivity().getPackageName();
            try {
                // Tries the store app's market: link first. If no activity handles it,
                // ActivityNotFoundException falls through to the store's web page for the same
                // package id.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                startActivity(viewIntent);
            } catch (ActivityNotFoundException anfe) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(viewIntent);
            }
        } else if(v.equals(btnTutorial)){

            // Opens the tutorial as a child fragment through the helper.
            FragmentHelper.startChildFragment(getActivity(), TutorialFragment.newInstance());
        }
    }


}
