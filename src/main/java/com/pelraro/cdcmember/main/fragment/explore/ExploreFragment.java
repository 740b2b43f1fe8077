/*
 * Shows the explore screen with two sub-tabs, latest news and member promotions, each backed by
 * its own RecyclerView; the tab buttons toggle which list is visible and swap the highlighted
 * background. loadContent runs from onActivityCreated and fetches news for every user. For
 * logged-in members it also fetches promotions, while guests get a shorter top area, a hidden
 * sub-tab bar and the news tab. When the shared inbox_refId map names a news or promotion page,
 * onViewCreated, which runs before loadContent, switches to that tab, stores the refId and fetches
 * that list, and the reply opens the detail of the item whose id matches. changeTag picks the
 * starting tab, and onResume sets gaTag from it. Each tab button reports its analytics screen view
 * only when gaTag differs from that tab's value.
 */
package com.pelraro.cdcmember.main.fragment.explore;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.NewsRequest;
import com.pelraro.cdcmember.common.model.apiRequest.PromotionRequest;
import com.pelraro.cdcmember.common.model.apiResponse.LoginResponse;
import com.pelraro.cdcmember.common.model.apiResponse.NewsResponse;
import com.pelraro.cdcmember.common.model.apiResponse.PromotionResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.TopBar;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.adapter.ExploreNewsRecycleViewAdapter;
import com.pelraro.cdcmember.main.adapter.ExplorePromotionRecycleViewAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountQRCodeFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import java.util.List;

import retrofit2.Response;

public class ExploreFragment extends _AbstractMainFragment {
    private static final String TAG = "ExploreFragment";

    /**
     * Each getFragment call builds a new ExploreFragment rather than reusing one.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return newInstance();
            }
        };
    }

    /**
     * The empty arguments Bundle is later reused to carry the selected news item to its detail
     * screen.
     */
    public static Fragment newInstance() {
        Fragment fragment = new ExploreFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; it delays the promotion-detail match.
     */
    final Handler handler = new Handler();


    private RecyclerView rvPromotion;
    private RecyclerView rvNews;

    private TextView tvTitle;

    private TextView tvMemberPromotion;
    private TextView tvLatestNews;

    private RelativeLayout rlLatestNewsBtn;
    private RelativeLayout rlMemberPromotionBtn;

    private TopBar topBar;

    private RelativeLayout rlTop;
    private RelativeLayout rlSubTabbar;



    private ExplorePromotionRecycleViewAdapter promotionsRecycleAdapter;
    private ExploreNewsRecycleViewAdapter newsRecycleAdapter;

    /**
     * Last promotion reply body; the delayed match reads it when it runs, not when it was posted.
     */
    private PromotionResponse promotionResponse;
    /**
     * Last news reply body; item clicks index into its list, so it must match what the news
     * adapter shows.
     */
    private NewsResponse newsResponse;

    /**
     * Both ids come from the notification's refId and are cleared to null once their detail opens.
     */
    public String notificationNewId;
    public String notificationPromotionId;

    @Override
    protected int setShowBottomBarIndex() {
        return 1;
    }

    /**
     * When true, initView starts on the news list and onResume sets gaTag to 1; it must be set
     * before the view is created to affect the initial tab.
     */
    public boolean changeTag = false;

    /**
     * Holds 0 or 1; only onResume changes it, since the click handlers reassign the value it
     * already has.
     */
    private int gaTag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_explore, null);
        initView(viewGroup);
        return viewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: with changeTag false, gaTag becomes 0 and the news-listing screen view is
        // reported; the news button then reports nothing until gaTag changes.
        if(!changeTag) {
            gaTag = 0;
            CustomApplication.trackerScreenView(getActivity(), "explore_member_promo_listing_latest_news");
        }else {
            gaTag = 1;
            CustomApplication.trackerScreenView(getActivity(), "homepage_when_log_in_explore");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopRightButton();
        initTopRightButton02();
        // Runs after onViewCreated, so a notification's own request has already been sent and this
        // one sends a second news request.
        loadContent();


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

            // Only "news", or "promotion" for a logged-in member, starts a fetch; any other page,
            // including a promotion while logged out, just clears the map.
            if(CustomApplication.inbox_refId.get("page") != null ) {
                if (CustomApplication.inbox_refId.get("page").equalsIgnoreCase("news")) {
                    // callOnClick runs the tab listener directly, so the right list is visible
                    // before its data arrives.
                    rlLatestNewsBtn.callOnClick();
                    notificationNewId = CustomApplication.inbox_refId.get("refId");
                    apiGetNews();
                } else if (CustomApplication.inbox_refId.get("page").equalsIgnoreCase("promotion") && CustomApplication.isLogin()) {
                    rlMemberPromotionBtn.callOnClick();
                    notificationPromotionId = CustomApplication.inbox_refId.get("refId");
                    apiGetPromotion();
                } else {
                    CustomApplication.inbox_refId.clear();
                }
            }
    }

    /**
     * Button listeners and the changeTag preset must be in place before onViewCreated calls
     * callOnClick on them.
     */
    protected void initView(View viewGroup) {
        IconFontTextView tv_btn_left = viewGroup.findViewById(R.id.tv_btn_left);
        tv_btn_left.setVisibility(View.GONE);

        rvPromotion = (RecyclerView) viewGroup.findViewById(R.id.rv_promotion);
        rvNews = (RecyclerView) viewGroup.findViewById(R.id.rv_news);

        tvTitle = viewGroup.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.title_explore));

        tvMemberPromotion = (TextView) viewGroup.findViewById(R.id.tv_member_promotion);
        tvLatestNews = (TextView) viewGroup.findViewById(R.id.tv_latest_news);
        rlLatestNewsBtn = (RelativeLayout) viewGroup.findViewById(R.id.rl_latest_news_btn);
        rlMemberPromotionBtn = (RelativeLayout) viewGroup.findViewById(R.id.rl_member_promotion_btn);

        topBar = new TopBar(viewGroup.findViewById(R.id.top_bar));
        topBar.setQrCodeLayoutVisibility(true);
        topBar.qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomApplication.isLogin()) {
                    AccountQRCodeFragment fragment = (AccountQRCodeFragment) AccountQRCodeFragment.newInstance();
                    FragmentHelper.startChildFragment(getActivity(), fragment);
                } else
                    DialogUtils.requestLoginDialog(getActivity());
            }
        });

        // Gives the same tab look that a click on the news button would, without reporting a
        // screen view.
        if (changeTag) {
            tvMemberPromotion.setBackgroundResource(0);
            tvLatestNews.setBackground(getResources().getDrawable(R.drawable.btn_white_rounded));
            rvNews.setVisibility(View.VISIBLE);
            rvPromotion.setVisibility(View.GONE);
        }

        rlLatestNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the news screen view unless gaTag is 0; the else branch reassigns the
                // value gaTag already holds.
                if(gaTag != 0)
                    CustomApplication.trackerScreenView(getActivity(), "explore_member_promo_listing_latest_news");
                else{
                    gaTag = 0;
                }
                tvMemberPromotion.setBackgroundResource(0);
                tvLatestNews.setBackground(getResources().getDrawable(R.drawable.btn_white_rounded));
                rvNews.setVisibility(View.VISIBLE);
                rvPromotion.setVisibility(View.GONE);
            }
        });

        rlMemberPromotionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the promotion screen view unless gaTag is 1; as in the news button, the
                // else branch changes nothing.
                if(gaTag != 1)
                    CustomApplication.trackerScreenView(getActivity(), "homepage_when_log_in_explore");
                else{
                    gaTag = 1;
                }
                tvMemberPromotion.setBackground(getResources().getDrawable(R.drawable.btn_white_rounded));
                tvLatestNews.setBackgroundResource(0);
                rvNews.setVisibility(View.GONE);
                rvPromotion.setVisibility(View.VISIBLE);
            }
        });

        // Kept for loadContent, which shrinks rlTop and hides rlSubTabbar for guests.
        rlTop = (RelativeLayout) viewGroup.findViewById(R.id.rl_top);
        rlSubTabbar = (RelativeLayout) viewGroup.findViewById(R.id.rl_sub_tab_bar);

    }

    /**
     * No loading dialog is shown for news, unlike promotions.
     */
    private void apiGetNews() {
        NewsRequest request = new NewsRequest(LanguageManager.getLanguage(getActivity()));
        request.setLanguage(LanguageManager.getLang(getActivity()));
        ApiManager.getNews(request, new CustomCallBack<NewsResponse>() {
            @Override
            public void onSuccess(Response<NewsResponse> response) {
                newsResponse = response.body();
                // Each reply rebuilds the news adapter, so a second reply replaces the first list.
                setupNewsRecycleView(newsResponse.getResponse().getDataList());
                CustomApplication.inbox_refId.clear();
                // Items with a null or empty id are skipped before comparing with the stored
                // notification id.
                if(notificationNewId!=null&&notificationNewId!="") {
                    for (NewsResponse.Response.Data data : newsResponse.getResponse().getDataList()) {
                        if (data.getId() != null && !data.getId().isEmpty()) {
                            if (data.getId().equals(notificationNewId)) {
                                // The news item goes into the fragment's own arguments Bundle
                                // under "NewsData", and that Bundle is handed to the detail
                                // screen.
                                Bundle bundle = getArguments();
                                BundleHelper.putGson(bundle, "NewsData", data);
                                FragmentHelper.startChildFragment(getActivity(), ExploreNewsDetailsFragment.newInstance(bundle));
                                // Used up, so the reply to the other news request opens no second
                                // detail.
                                notificationNewId = null;
                            }
                        }
                    }
                }
            }
        });
    }

    private void setupNewsRecycleView(List<NewsResponse.Response.Data> newsList) {

        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked row's layout position indexes newsResponse's list, which relies on
                // the adapter showing that list in the same order.
                int position = rvNews.getChildLayoutPosition(v);
                NewsResponse.Response.Data data = newsResponse.getResponse().getDataList().get(position);

                // Falls back to the activity's intent extras when the fragment has no arguments.
                Bundle bundle = getArguments() != null ? getArguments() : getActivity().getIntent().getExtras();
                BundleHelper.putGson(bundle, "NewsData", data);
                FragmentHelper.startChildFragment(getActivity(), ExploreNewsDetailsFragment.newInstance(bundle));
            }
        };

        newsRecycleAdapter = new ExploreNewsRecycleViewAdapter(getActivity(),
                newsList, onItemClickListener);

        rvNews.setAdapter(newsRecycleAdapter);
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void apiGetPromotion() {
        showLoadingDialog();
        L.show("==apiGetPromotion============================================");
        PromotionRequest request = new PromotionRequest(LanguageManager.getLanguage(CustomApplication.getContext()));
        // Without a saved LoginResponse no request is sent and the dialog is just closed.
        LoginResponse loginResponse = (LoginResponse) SharedPreferencesHelper.getGson("LoginResponse", LoginResponse.class);
        if (loginResponse != null) {
            String token = loginResponse.getFullToken();
            ApiManager.getPromotion(request, token, new CustomCallBack<PromotionResponse>() {
                @Override
                public void onSuccess(Response<PromotionResponse> response) {
                    promotionResponse = response.body();
                    // For return code 222 the list is not built and inbox_refId is not cleared;
                    // the dialog's button logs out a still-logged-in member and opens
                    // HomeFragment.
                    if (promotionResponse.getResponse().getReturnCode() == 222) {
                        closeLoadingDialog();
                        DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getResources().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                            @Override
                            public void onClick(View v) {
                                if (CustomApplication.isLogin()) {
                                    CdcMemberToken.logout();
                                    FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                                }
                            }
                        });
                        return;
                    }
                    // Success path: the list is built, the inbox reference cleared, and only then
                    // is the loading dialog closed.
                    setupPromotionRecycleView(promotionResponse.getResponse().getData());
                    CustomApplication.inbox_refId.clear();
                    closeLoadingDialog();
                }
            });
        } else {
            closeLoadingDialog();
        }
    }

    private void setupPromotionRecycleView(List<PromotionResponse.Response.Data> promotionList) {
        promotionsRecycleAdapter = new ExplorePromotionRecycleViewAdapter(getActivity(), promotionList);
        rvPromotion.setAdapter(promotionsRecycleAdapter);
        rvPromotion.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The match runs 100 ms after the adapter is set, reading promotionResponse at that time,
        // so a newer reply that arrived meanwhile is the one scanned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(notificationPromotionId!=null&&notificationPromotionId!="") {
                for (PromotionResponse.Response.Data data : promotionResponse.getResponse().getData()) {

                        // Entries with a null or empty POS discount id are skipped before
                        // comparing.
                        if(data.getPosDiscountId()!=null&&!data.getPosDiscountId().isEmpty()) {
                            if (data.getPosDiscountId().equals(notificationPromotionId)) {
                                FragmentHelper.startChildFragment(getActivity(), PromotionDetailFragment.newInstance(data));
                                // Used up, so the other reply's runnable opens no second detail.
                                notificationPromotionId = null;
                            }
                        }
                }
                }
            }
        }, 100);
    }
    private void loadContent(){

        // News is fetched for every user, logged in or not.
        apiGetNews();

            if (CustomApplication.isLogin()) {

                    // Coming from the home see-all button forces the news tab, and the flag is
                    // reset so this happens only once.
                    if (CustomApplication.isComeFromHomeSeeAllBtn) {
                        if(gaTag != 0)
                            CustomApplication.trackerScreenView(getActivity(), "explore_member_promo_listing_latest_news");
                        else{
                            gaTag = 0;
                        }
                        tvMemberPromotion.setBackgroundResource(0);
                        tvLatestNews.setBackground(getResources().getDrawable(R.drawable.btn_white_rounded));
                        rvNews.setVisibility(View.VISIBLE);
                        rvPromotion.setVisibility(View.GONE);
                        CustomApplication.isComeFromHomeSeeAllBtn = false;
                    }

                // Promotions are fetched only for logged-in members, since the request needs the
                // stored login token.
                apiGetPromotion();

            } else {
                // Guests see a top area of action-bar height with no sub-tab bar; performClick
                // runs the news listener to select that tab.
                rlTop.getLayoutParams().height = (int) getResources().getDimension(R.dimen.action_bar_height);
                rlSubTabbar.setVisibility(View.GONE);
                rlLatestNewsBtn.performClick();
            }

    }
}
