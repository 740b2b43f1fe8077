/*
 * Shows the club information screen: two tab labels above a pager whose two pages hold the
 * how-to-join and privileges lists from the about API. onCreateView wires the tabs, picks the
 * starting tab from showPrivileges, then starts the request. The action bar is set up later, in
 * onActivityCreated. When a successful response arrives while the fragment is still attached, both
 * lists are refilled and handed to a new AboutClubPagerAdapter, which becomes the pager's adapter.
 */
package com.pelraro.cdcmember.main.fragment.aboutClub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.AboutRequest;
import com.pelraro.cdcmember.common.model.apiResponse.AboutResponse;
import com.pelraro.cdcmember.common.model.internal.About;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FontHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.customView.NoSwipeViewPager;
import com.pelraro.cdcmember.main.adapter.AboutClubPagerAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutClubFragment extends _AbstractMainFragment {

    public static final String TAG = "AboutClubFragment";
    private NoSwipeViewPager mViewPager;
    /**
     * Index 0 is the join tab and index 1 the privileges tab. Each index is also the pager
     * position it selects.
     */
    private TextView[] tabButtons = new TextView[2];
    /**
     * These lists are filled in place from the response and passed to the pager adapter. They are
     * cleared before each fill, so a second response replaces the items instead of appending to
     * them.
     */
    private List<About> howToJoin = new ArrayList<>();
    private List<About> privilege = new ArrayList<>();
    AboutClubPagerAdapter adapter;

    /**
     * This is read when the view is built, on every resume and when the response arrives, so
     * callers must set it before the fragment's view is created. True opens the screen on the
     * privileges page.
     */
    public boolean showPrivileges = false;

    public static Fragment newInstance() {
        AboutClubFragment fragment = new AboutClubFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_about_club, null);

        initView(viewGroup);

        aboutApi();

        return viewGroup;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initActionBar();
    }

    private void initActionBar() {
        ActionBarHelper.setTitle(this, getString(R.string.btn_about_club));
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setBtnLeftCloseImage(this);
        ActionBarHelper.hideBackground(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tracked screen name follows the tab the screen opened on, not the tab the user later
        // taps, because tab clicks never change showPrivileges.
        if(showPrivileges){
            CustomApplication.trackerScreenView(getActivity(), "need_help_how_to_join_privileges");
        }else{
            CustomApplication.trackerScreenView(getActivity(), "login_need_help_how_to_join");
        }
    }

    private void initView(View view) {
        mViewPager = (NoSwipeViewPager) view.findViewById(R.id.viewpager);
        tabButtons[0] = (TextView) view.findViewById(R.id.btn_join);
        tabButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewPagerCurrentItem(0);
            }
        });
        tabButtons[1] = (TextView) view.findViewById(R.id.btn_privileges);
        tabButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewPagerCurrentItem(1);
            }
        });

        // The pager has no adapter yet at this point, so the response handler moves to page 1
        // again once the adapter is attached.
        if(showPrivileges){
            changeViewPagerCurrentItem(1);
        }else{
            changeViewPagerCurrentItem(0);
        }
    }

    private void changeViewPagerCurrentItem(int position) {
        // The chosen tab gets the white rounded background and the semibold font, and every other
        // tab is reset to no background and the medium font. For position 1, tab 0 is reset and
        // tab 1 is highlighted.
        for (int index = 0; index < tabButtons.length; index++) {
            if (index == position) {
                tabButtons[index].setBackgroundResource(R.drawable.btn_white_rounded);
                tabButtons[index].setTypeface(FontHelper.getInstance().getFont("semibold"));
            } else {
                tabButtons[index].setBackground(null);
                tabButtons[index].setTypeface(FontHelper.getInstance().getFont("medium"));
            }
        }

        mViewPager.setCurrentItem(position);
    }

    private void aboutApi(){
        // The request carries the language from LanguageManager. A failed call is ignored, and the
        // pager stays without an adapter.
        ApiManager.getAbout(new AboutRequest(LanguageManager.getLang(getContext())), new Callback<AboutResponse>() {
            @Override
            public void onResponse(Call<AboutResponse> call, Response<AboutResponse> response) {
                AboutResponse apiResponse = ApiResponseHelper.parseResponse(response, AboutResponse.class);
                // An unsuccessful or failed response, or one that comes after the screen has gone,
                // leaves the pager without an adapter.
                if (apiResponse.isSuccess() && getActivity() != null) {
                    howToJoin.clear();
                    howToJoin.addAll(apiResponse.getResponse().getData().getHow_to_join());

                    privilege.clear();
                    privilege.addAll(apiResponse.getResponse().getData().getPrivilege());

                    // A new adapter is built on each successful response. It is given the child
                    // fragment manager, so any page fragments it creates belong to this fragment.
                    adapter = new AboutClubPagerAdapter(getContext(), getChildFragmentManager(), howToJoin, privilege);
                    mViewPager.setAdapter(adapter);

                    if(showPrivileges){
                        mViewPager.setCurrentItem(1);
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AboutResponse> call, Throwable t) {
            }
        });
    }

}
