/*
 * Shows the privileges list as a swipeable pager with a circle indicator, one page per About item.
 * The list comes from newInstance(List), kept in a field. When that list is null, as with the
 * no-argument newInstance, a fresh about API request is made from onCreateView instead. Both paths
 * end in setAdapter, which builds the pages and binds the indicator.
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
import com.pelraro.cdcmember.common.model.apiRequest.AboutRequest;
import com.pelraro.cdcmember.common.model.apiResponse.AboutResponse;
import com.pelraro.cdcmember.common.model.internal.About;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.main.adapter.AboutClubContentPagerAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutClubPrivilegesFragment extends _AbstractMainFragment {

    public static final String TAG = "AboutClubPrivilegesFragment";
    private List<About> privilege;

    public static Fragment newInstance(List<About> privilege) {
        AboutClubPrivilegesFragment fragment = new AboutClubPrivilegesFragment();
        fragment.privilege = privilege;
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    /**
     * This creates the fragment without data, so it fetches the privileges itself when its view is
     * built.
     */
    public static Fragment newInstance() {
        AboutClubPrivilegesFragment fragment = new AboutClubPrivilegesFragment();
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
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_about_club_privileges, null);

        initView(viewGroup);

        setPrivilege(privilege);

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
     * Only a null list triggers the fetch. An empty but non-null list is shown as an empty pager,
     * with no request made.
     */
    private void setPrivilege(List<About> data) {
        if(data == null){
            aboutApi();
            return;
        }

        setAdapter(data);
    }

    /**
     * This is called either directly during onCreateView or later from the response callback, and
     * it needs viewPager and indicator already found by initView. Items become pages in list
     * order: three privileges give three pages and three indicator dots.
     */
    private void setAdapter(List<About> data){
        AboutClubContentPagerAdapter adapter = new AboutClubContentPagerAdapter(getContext());
        for(int i=0;i<data.size();i++){
            About about = data.get(i);

            adapter.addLayoutData(about.title, about.content, about.image);
        }

        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Requests the about data in the current language and uses only its privilege list, ignoring
     * the how-to-join part. After a failed call or an unsuccessful response, the pager gets no
     * adapter.
     */
    private void aboutApi(){
        ApiManager.getAbout(new AboutRequest(LanguageManager.getLang(getContext())), new Callback<AboutResponse>() {
            @Override
            public void onResponse(Call<AboutResponse> call, Response<AboutResponse> response) {
                AboutResponse apiResponse = ApiResponseHelper.parseResponse(response, AboutResponse.class);
                if (apiResponse.isSuccess()) {
                    setAdapter(apiResponse.getResponse().getData().getPrivilege());
                }
            }

            @Override
            public void onFailure(Call<AboutResponse> call, Throwable t) {
            }
        });
    }
}
