/*
 * Shows the how-to-join list as a swipeable pager with a circle indicator, one page per About item
 * built from its title, content and image. The list is passed to newInstance and kept in a field
 * rather than in the arguments bundle. onCreateView finds the views first and then fills the pager
 * from that list.
 */
package com.pelraro.cdcmember.main.fragment.aboutClub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.About;
import com.pelraro.cdcmember.main.adapter.AboutClubContentPagerAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class AboutClubJoinFragment extends _AbstractMainFragment {

    public static final String TAG = "AboutClubJoinFragment";
    /**
     * This is null unless the fragment was made through newInstance with a list. When it is null,
     * the pager is left without an adapter.
     */
    private List<About> howToJoin;

    public static Fragment newInstance(List<About> howToJoin) {
        AboutClubJoinFragment fragment = new AboutClubJoinFragment();
        fragment.howToJoin = howToJoin;
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private ViewPager viewPager;
    private CircleIndicator indicator;

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_about_club_join, null);

        initView(viewGroup);

        setJoinPage(howToJoin);

        return viewGroup;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
    }

    /**
     * Items are added in list order, so item 0 becomes the first page, and an empty list gives an
     * adapter with no pages. The indicator is bound only after the pager has its adapter, so it
     * can take its page count from it.
     */
    private void setJoinPage(List<About> data) {
        if(data == null){
            return;
        }

        AboutClubContentPagerAdapter adapter = new AboutClubContentPagerAdapter(getContext());
        for(int i=0;i<data.size();i++){
            About about = data.get(i);

            adapter.addLayoutData(about.title, about.content, about.image);
        }

        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

}
