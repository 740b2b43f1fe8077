package com.pelraro.cdcmember.main.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelraro.cdcmember.common.model.internal.About;
import com.pelraro.cdcmember.main.fragment.aboutClub.AboutClubJoinFragment;
import com.pelraro.cdcmember.main.fragment.aboutClub.AboutClubPrivilegesFragment;

import java.util.List;

/**
 * The two About Club tabs: "how to join" at index 0 and privileges at index 1, in the order of
 * AboutClubFragment's tab buttons.
 */
public class AboutClubPagerAdapter extends FragmentStatePagerAdapter {
    private static final int JOIN_FRAGMENT_INDEX = 0;
    private static final int PRIVILEGES_FRAGMENT_INDEX = 1;

    private List<About> howToJoin;
    private List<About> privilege;

    /**
     * The lists are handed to the pages as they are, not copied. The context is not needed: both
     * pages are fragments.
     */
    public AboutClubPagerAdapter(Context context, FragmentManager fragmentManager, List<About> howToJoin, List<About> privilege) {
        super(fragmentManager);
        this.howToJoin = howToJoin;
        this.privilege = privilege;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case JOIN_FRAGMENT_INDEX:
                fragment = AboutClubJoinFragment.newInstance(howToJoin);
                break;
            case PRIVILEGES_FRAGMENT_INDEX:
                fragment = AboutClubPrivilegesFragment.newInstance(privilege);
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
