/*
 * Lists news items in a RecyclerView and opens their detail screen, either on a tap or
 * automatically for the id in notificationNewId. newInstance gives the fragment an empty argument
 * Bundle. onCreateView inflates the layout and finds the list, and onActivityCreated starts the
 * news request. When the reply arrives, the adapter is built over the response's data list, and if
 * notificationNewId is set, each item with that id opens ExploreNewsDetailsFragment. Taps map the
 * row position back into that same stored response list.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.NewsRequest;
import com.pelraro.cdcmember.common.model.apiResponse.NewsResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.main.adapter.ExploreNewsRecycleViewAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreNewsDetailsFragment;

import java.util.List;

import retrofit2.Response;

public class InboxMessageNewsFragment extends _AbstractMainFragment{

    private ExploreNewsRecycleViewAdapter newsRecycleAdapter;
    private RecyclerView rvNews;
    /**
     * Has to be set by the caller before the request returns, because it is read only in the
     * success callback.
     */
    public String notificationNewId;

    private NewsResponse newsResponse;

    public static FragmentFactory getFragmentFactory(){
        // Each getFragment call builds a new instance, so the factory keeps no fragment of its
        // own.
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return newInstance();
            }
        };
    }

    public static Fragment newInstance() {
        Fragment fragment = new InboxMessageNewsFragment();
        // The Bundle is empty but non-null, so getArguments later returns an object that
        // BundleHelper.putGson can write into.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_inbox_news, null);
        initView(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiGetNews();
    }

    protected void initView(View view) {

        rvNews = (RecyclerView) view.findViewById(R.id.rv_news);
    }

    private void apiGetNews(){

        NewsRequest request = new NewsRequest(LanguageManager.getLanguage(CustomApplication.getContext()));
        // The language passed to the constructor is then replaced by the value getLang returns for
        // the activity.
        request.setLanguage(LanguageManager.getLang(getActivity()));
        ApiManager.getNews(request, new CustomCallBack<NewsResponse>() {
            @Override
            public void onSuccess(Response<NewsResponse> response) {
                newsResponse = response.body();
                setupNewsRecycleView(newsResponse.getResponse().getDataList());
                if (notificationNewId != null && notificationNewId != "") {
                    List<NewsResponse.Response.Data> notifucationNewDataList = newsResponse.getResponse().getDataList();
                    for (NewsResponse.Response.Data data : notifucationNewDataList) {
                        if (data.getId() != null && !data.getId().isEmpty() && data.getId().equals(notificationNewId)) {
                            // The same arguments Bundle is reused, so each match overwrites its
                            // "NewsData" entry before the detail fragment is built from it.
                            Bundle args = getArguments();
                            BundleHelper.putGson(args, "NewsData", data);
                            FragmentHelper.startChildFragment(getActivity(), ExploreNewsDetailsFragment.newInstance(args));
                        }
                    }
                }
            }
        });
    }

    private void setupNewsRecycleView(List<NewsResponse.Response.Data> dataList) {
        newsRecycleAdapter = new ExploreNewsRecycleViewAdapter(getActivity(), dataList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's layout position indexes into newsResponse's data list, which is the
                // same list the adapter was given. For example, the third row maps to index 2.
                int position = rvNews.getChildLayoutPosition(v);

                NewsResponse.Response.Data data = newsResponse.getResponse().getDataList().get(position);
                Bundle args;

                if (getArguments()!=null){
                    args = getArguments();
                }else{
                    // The activity's intent extras are used only when the fragment has no
                    // arguments, and in that case putGson writes into those extras.
                    args = getActivity().getIntent().getExtras();
                }


                BundleHelper.putGson(args, "NewsData", data);
                FragmentHelper.startChildFragment(getActivity(), ExploreNewsDetailsFragment.newInstance(args));
            }
        });
        rvNews.setAdapter(newsRecycleAdapter);
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected int setShowBottomBarIndex() {
        return 1;
    }
}
