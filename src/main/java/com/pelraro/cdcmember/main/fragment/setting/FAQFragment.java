/*
 * Shows the FAQ in a single RecyclerView. initView builds the list and its adapter, and
 * loadContent calls getFaq. On success two sections are appended, common questions and then
 * question categories, followed by one refresh of the whole list.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.FaqListRequest;
import com.pelraro.cdcmember.common.model.apiResponse.FaqListResponse;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.main.adapter.FAQRecycleViewAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import retrofit2.Response;

public class FAQFragment extends _AbstractMainFragment{


    private final static String TAG = FAQFragment.class.getSimpleName();

    private FAQRecycleViewAdapter adapter;

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return FAQFragment.newInstance();
            }
        };
    }

    public static Fragment newInstance() {

        FAQFragment fragment = new FAQFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_faq, null);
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
        ActionBarHelper.setBtnLeftPopBackAction(FAQFragment.this);
        ActionBarHelper.setTitle( FAQFragment.this, getString(R.string.faq));

        RecyclerView faq = this.getView().findViewById(R.id.rv_faq);
        faq.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the activity and stays empty until the reply adds its sections.
        adapter = new FAQRecycleViewAdapter(getActivity());
        faq.setAdapter(adapter);
    }

    private void loadContent() {
        apiGetFaqList();
    }

    private void apiGetFaqList(){
        // Only onSuccess is overridden; other outcomes fall to CustomCallBack's default handling
        // and leave the list empty.
        ApiManager.getFaq(new FaqListRequest(), new CustomCallBack<FaqListResponse>() {
            @Override
            public void onSuccess(Response<FaqListResponse> faq) {
                // The sections need resources, so a reply that comes after the screen has gone is
                // dropped.
                if (getActivity() == null) {
                    return;
                }

                // Both sections come from the same faqContainer: item holds the common questions
                // and containers holds the categories.
                FaqListResponse faqResponse = faq.body();

                // Common questions are added before categories, so they appear above them in the
                // list.
                adapter.addFaqSection(getResources().getString(R.string.common_question), faqResponse.response.faqContainer.item);
                adapter.addCategorySection(getResources().getString(R.string.gerenal_question), faqResponse.response.faqContainer.containers);

                // A single refresh runs after both sections are added, instead of one per section.
                adapter.notifyDataSetChanged();
            }
        });


    }
}
