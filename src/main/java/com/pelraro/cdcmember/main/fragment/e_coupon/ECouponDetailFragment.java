/*
 * Shows one coupon's details: an image slider, name, points, end date, and a description and terms
 * that can each be expanded, plus a confirm overlay and a success overlay for redeeming it. The
 * creator must set the public `coupon` field, and `couponList` for logged-in users, before
 * `onActivityCreated`, which runs `initView` and then `loadContent`. A redeem tap checks login and
 * then the cached point balance before showing the confirm overlay. Confirming calls
 * `apiRedeemCoupon`, which shows the success overlay and deducts the points locally. A scroll
 * listener shows the top bar only while the slider is out of view, and `onDestroyView` removes it.
 */
package com.pelraro.cdcmember.main.fragment.e_coupon;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.RedeemCouponRequest;
import com.pelraro.cdcmember.common.model.apiResponse.RedeemCouponResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.common.utils.customView.PaddingItemDecoration;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.adapter.LandingECouponAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Response;

public class ECouponDetailFragment extends _AbstractMainFragment implements View.OnClickListener {

    private static final String TAG = "ECouponFragment";
    /**
     * The coupon on display. `initView` reads its image and `loadContent` reads its other fields,
     * so it must be assigned before `onActivityCreated`; `newInstance` passes it through no
     * arguments.
     */
    public  Coupon coupon;

    private TextView tvCouponTitle;
    private TextView tvPoint;
    private TextView tvTillDate;
    private TextView tvDesc;
    private Button btnReadMore;
    private Button btnRedeem;
    private Button btnRedeem2;
    private ViewPager viewpager;
    private TextView tvTermContent;
    private Button btnReadMore2;
    private View vSeparator;
    private TextView tvRecommendation;
    private RelativeLayout rlEcouponList;
    private RecyclerView rvEcoupon;
    private View vSpace;
    private RelativeLayout rlPopConfirm;
    private TextView tvPopConfirmName;
    private TextView tvPopConfirmPoint;
    private Button btnPopConfirm;
    private Button btnPopCancel;
    /**
     * Upper bound for the recommendation filter. `initView` sets it to 20, and `loadContent`
     * replaces it with the profile balance when the user is logged in.
     */
    public int currentPoint;
    /**
     * Source list for recommendations. `filterList` iterates it in the logged-in path, so it must
     * be set before `loadContent` runs in that case.
     */
    public List<Coupon> couponList;
    public List<Coupon> couponFilteredList;
    private RelativeLayout rlPopSuccess;
    private Button btnPopSuccessMyCoupon;
    private Button btnPopSuccessOK;
    private LinearLayout topBar;
    private ImageView ivTopBarBackground;
    /**
     * Set to true when a redeem tap finds the confirm overlay hidden, and to false in the
     * logged-out branch of `loadContent`.
     */
    private boolean isBlockBack;
    private IconFontTextView btnLeft;
    private TextView btnClose;
    private ScrollView scrollView;
    /**
     * Holds the exact listener instance so that `onDestroyView` can remove the same object from
     * the view tree observer.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * Each `getFragment` call builds a fresh instance through `newInstance`, so that instance
     * still needs its `coupon` field set by the caller.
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
     * The bundle is empty, so no coupon data survives through arguments; state lives only in the
     * public fields.
     */
    public static Fragment newInstance() {
        Fragment fragment = new ECouponDetailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view every time the fragment resumes, including returns from fragments
        // pushed on top.
        CustomApplication.trackerScreenView(getActivity(),"ecoupon_listing_details");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_ecoupon_detail, null, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The scroll listener sits in the window's observer, which outlives this view.
     */
    @Override
    public void onDestroyView() {
        // `scrollView` is assigned in `initView`, so this assumes `onActivityCreated` has already
        // run for this view.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `initView` must come first because `loadContent` writes into the views it finds;
        // `getView` is non-null here because `onCreateView` has returned.
        initView(getView());
        loadContent();
    }

    protected void initView(View view) {
        viewpager = (ViewPager) view.findViewById(R.id.vp_imgSlider);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.i_imgIndicator);
        // The single-URL constructor gives the adapter a count of 1, which is why the indicator is
        // hidden right after being attached.
        viewpager.setAdapter(new CouponImagePagerAdapter(coupon.getImage()));
        indicator.setViewPager(viewpager);
        indicator.setVisibility(View.GONE);

        topBar = (LinearLayout) view.findViewById(R.id.top_bar);
        ivTopBarBackground = (ImageView) view.findViewById(R.id.iv_topbar_background);
        scrollView = view.findViewById(R.id.scroll_view);

        btnRedeem = (Button) view.findViewById(R.id.btn_redeem);
        btnRedeem2 = (Button) view.findViewById(R.id.btn_redeem2);

        //topBar
        btnClose = (TextView) view.findViewById(R.id.tv_btn_left_top);
        // `btnClose` and `btnLeft` lead to the same close path in `onClick`.
        btnClose.setOnClickListener(this);

        tvCouponTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
        tvPoint = (TextView) view.findViewById(R.id.tv_point);
        tvTillDate = (TextView) view.findViewById(R.id.tv_till_date);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        btnReadMore = (Button) view.findViewById(R.id.btn_read_more);
        btnRedeem = (Button) view.findViewById(R.id.btn_redeem);
        tvTermContent = (TextView) view.findViewById(R.id.tv_term_content);
        btnReadMore2 = (Button) view.findViewById(R.id.btn_read_more2);
        rvEcoupon = (RecyclerView) view.findViewById(R.id.rv_ecoupon);
        rlPopConfirm = (RelativeLayout) view.findViewById(R.id.rl_pop_confirm);
        rlPopSuccess = (RelativeLayout) view.findViewById(R.id.rl_pop_success);

        //top bar
        TextView tvBtnRight1 = (TextView) view.findViewById(R.id.tv_btn_right1);
        TextView tvBtnRight2 = (TextView) view.findViewById(R.id.tv_btn_right2);
        //end top bar

        vSeparator = view.findViewById(R.id.v_separator);
        tvRecommendation = (TextView) view.findViewById(R.id.tv_recommendation);
        rlEcouponList = (RelativeLayout) view.findViewById(R.id.rl_ecoupon_list);
        vSpace = view.findViewById(R.id.v_space);

        tvPopConfirmName = (TextView) view.findViewById(R.id.tv_pop_confirm_name);
        tvPopConfirmPoint = (TextView) view.findViewById(R.id.tv_pop_confirm_point);

        btnPopConfirm = (Button) view.findViewById(R.id.btn_pop_confirm);
        btnPopConfirm.setOnClickListener(this);
        btnPopCancel = (Button) view.findViewById(R.id.btn_pop_cancel);
        btnPopCancel.setOnClickListener(this);

        btnPopSuccessMyCoupon = (Button) view.findViewById(R.id.btn_pop_success_my_coupon);
        btnPopSuccessOK = (Button) view.findViewById(R.id.btn_pop_success_ok);
        btnPopSuccessMyCoupon.setOnClickListener(this);
        btnPopSuccessOK.setOnClickListener(this);

        tvBtnRight1.setVisibility(View.GONE);
        tvBtnRight2.setVisibility(View.GONE);

        btnReadMore.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
        btnReadMore2.setOnClickListener(this);
        btnRedeem2.setOnClickListener(this);
        // The top bar starts hidden and only the scroll listener below makes it visible.
        topBar.setVisibility(View.GONE);
        ivTopBarBackground.setVisibility(View.GONE);

        CustomTextView tvTitle = (CustomTextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(CustomApplication.getContext().getString(R.string.redeem_ecoupon));
        tvTitle.setVisibility(View.VISIBLE);
        btnLeft = (IconFontTextView) view.findViewById(R.id.tv_btn_left);
        btnLeft.setText(getString(R.string.icon_cross));
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        // Show the top bar only once the image slider has scrolled out of view
        final Rect scrollBounds = new Rect();
        // `scrollBounds` also serves as the output buffer: `getLocalVisibleRect` overwrites it and
        // returns false only when no part of the slider is visible. The visibility checks inside
        // skip redundant `setVisibility` calls on each scroll event.
        scrollView.getHitRect(scrollBounds);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override public void onScrollChanged() {
                if (viewpager.getLocalVisibleRect(scrollBounds)) {
                    if(topBar.getVisibility() == View.VISIBLE) {
                        topBar.setVisibility(View.GONE);
                        ivTopBarBackground.setVisibility(View.GONE);
                    }
                } else {
                    if(topBar.getVisibility() == View.GONE) {
                        topBar.setVisibility(View.VISIBLE);
                        ivTopBarBackground.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Default used until `loadContent` overwrites it with the real balance for logged-in
        // users.
        currentPoint = 20;
    }

    /**
     * Keeps the coupons whose points are at most `currentPoint` and sorts them ascending. For
     * example, with a balance of 100 and coupons costing 150, 30 and 80, the result is [30, 80]; a
     * coupon costing exactly 100 is kept.
     */
    private List<Coupon> filterList() {
        List<Coupon> filterList = new ArrayList<>();
        for(Coupon cp : couponList) {
            if(cp.getPoints() <= currentPoint)
                filterList.add(cp);
        }
        Collections.sort(filterList, new CouponComparator());
        return filterList;
    }

    private class CouponComparator implements Comparator<Coupon> {
        @Override
        public int compare(Coupon coupon, Coupon coupon2) {
            // Orders by points, ascending: comparing 30 with 80 gives -50, so 30 comes first.
            return coupon.getPoints() - coupon2.getPoints();
        }
    }

    private void loadContent() {

        tvCouponTitle.setText(coupon.getName());
        // Appending "" makes this the `CharSequence` overload; `setText(int)` would treat the
        // number as a string resource id.
        tvPoint.setText(coupon.getPoints()+"");

        tvTillDate.setText(getString(R.string.Redeem_Till)+" "+coupon.getEndDateOnlyDisplay());
        Utils.textWithURLContent(tvDesc,coupon.getDescription(),getActivity());
        tvDesc.setOnClickListener(this);
        // The check is posted so it runs after layout; before layout `getLineCount` returns 0,
        // which would always hide the button. Five lines or fewer means there is nothing to
        // expand.
        tvDesc.post(new Runnable() {
            @Override
            public void run() {
                if (tvDesc.getLineCount() <= 5) {
                    btnReadMore.setVisibility(View.GONE);
                }

            }
        });

        Utils.textWithURLContent(tvTermContent,coupon.getTerms(),getActivity());
        tvTermContent.setOnClickListener(this);
        // Same post-layout line check as for the description, here controlling the terms'
        // read-more button.
        tvTermContent.post(new Runnable() {
            @Override
            public void run() {
                if (tvTermContent.getLineCount() <= 5) {
                    btnReadMore2.setVisibility(View.GONE);
                }
            }
        });
        // For logged-in users the cached profile balance drives the recommendation list. For
        // example, a balance of 50 shows only coupons costing 50 or less, cheapest first.
        if(CustomApplication.isLogin()) {
            CustomApplication.getApplication();
            currentPoint = CustomApplication.cdcMemberProfile.profile.pointBalance;
            couponFilteredList = filterList();
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvEcoupon.setAdapter(new LandingECouponAdapter(getContext(), couponFilteredList));
            rvEcoupon.setLayoutManager(manager);
            rvEcoupon.addItemDecoration(new PaddingItemDecoration(15));
            // With no affordable coupons, the recommendation header and list are hidden, but the
            // separator, second redeem button and spacer still show.
            if(couponFilteredList.size()<=0) {
                tvRecommendation.setVisibility(View.GONE);
                rlEcouponList.setVisibility(View.GONE);
            } else {
                tvRecommendation.setVisibility(View.VISIBLE);
                rlEcouponList.setVisibility(View.VISIBLE);
            }
            vSeparator.setVisibility(View.VISIBLE);
            btnRedeem2.setVisibility(View.VISIBLE);
            vSpace.setVisibility(View.VISIBLE);
        } else {
            // Logged-out users see no recommendations and no second redeem button; the first
            // redeem button still leads to the login prompt in `onClick`.
            isBlockBack = false;
            vSeparator.setVisibility(View.GONE);
            tvRecommendation.setVisibility(View.GONE);
            rlEcouponList.setVisibility(View.GONE);
            btnRedeem2.setVisibility(View.GONE);
            vSpace.setVisibility(View.GONE);
        }

        // The confirm overlay is filled now, so tapping redeem only has to make it visible.
        tvPopConfirmName.setText(coupon.getName());
        tvPopConfirmPoint.setText(coupon.getPoints()+"");
    }

    @Override
    protected boolean onBackPressed() {
        closeLoadingDialog();
        if(rlPopConfirm.getVisibility() == View.VISIBLE){
            rlPopConfirm.setVisibility(View.GONE);
            return true;
        }
        else
            return false;

    }


    /**
     * Page count comes from the constructor: 5 with no arguments, 1 with an image URL, or the
     * given number. `addItem` and `removeItem` change only the count, and every page shows the
     * same image.
     */
    public class CouponImagePagerAdapter extends PagerAdapter {
        private int count = 5;
        private String imgURL;

        public CouponImagePagerAdapter() {

        }

        public CouponImagePagerAdapter(String imgURL){
            this.imgURL = imgURL;
            this.count = 1;
        }

        public CouponImagePagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the `ImageView` itself, so identity comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView view = new ImageView(container.getContext());
            // `TextUtils.isEmpty` treats null as empty, so a coupon without an image shows the
            // banner drawable; with a URL, the banner is only a placeholder while loading.
            if(!TextUtils.isEmpty(imgURL))
                Glide.with(container.getContext()).load(imgURL)
                        .placeholder(R.drawable.homepage_banner).centerCrop().into(view);
            else
                Glide.with(container.getContext()).load(R.drawable.homepage_banner)
                    .centerCrop().into(view);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        public void addItem() {
            count += 1;
            notifyDataSetChanged();
        }

        /**
         * The count is clamped at zero: removing from 0 gives -1, which is reset to 0 before the
         * pager is notified.
         */
        public void removeItem() {
            count -= 1;
            if(count < 0)
                count = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Posts the coupon id and current language, with the loading dialog shown. Return code 1 swaps
     * the confirm overlay for the success overlay. 222 shows an error whose button logs out and
     * opens the home fragment, 503 reports an invalid coupon, and any other code shows the
     * server's message.
     */
    public void apiRedeemCoupon(String couponId) {
        showLoadingDialog();
        RedeemCouponRequest request = new RedeemCouponRequest(couponId,LanguageManager.getLang(getContext()));
        ApiManager.postRedeemCoupon(request, new CustomCallBack<RedeemCouponResponse>() {
            @Override
            public void onSuccess(Response<RedeemCouponResponse> response) {
                if(response.body().getResponse().getReturnCode() == 1) {
                    rlPopConfirm.setVisibility(View.GONE);
                    rlPopSuccess.setVisibility(View.VISIBLE);
                    closeLoadingDialog();
                    CustomApplication.getApplication();
                    // Only the cached profile is updated: a balance of 120 minus a 50-point coupon
                    // becomes 70, which the next redeem tap's balance check uses. The
                    // recommendation list is not rebuilt here.
                    CustomApplication.cdcMemberProfile.profile.pointBalance -= coupon.getPoints();
                }
                else if(response.body().getResponse().getReturnCode() == 222) {
                    DialogUtils.InfoDialog(getContext(), CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                        @Override
                        public void onClick(View view) {
                            if (CustomApplication.isLogin()) {
                                CdcMemberToken.logout();

                                FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                            }

                        }
                    });
                }
                else if(response.body().getResponse().getReturnCode() == 503) {
                    DialogUtils.InfoDialog(getContext(), CustomApplication.getContext().getString(R.string.Invalid_coupon),null);

                } else {
                    DialogUtils.InfoDialog(MainActivity.getInstance(), response.body().getResponse().getMessage(),null);
                }
                // Runs after every branch of the response handling, so the dialog closes whichever
                // return code arrives.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<RedeemCouponResponse> call, Throwable t) {
                // A transport failure hides the confirm overlay and shows no message.
                rlPopConfirm.setVisibility(View.GONE);
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == btnReadMore) {
            // A line limit below 6 is treated as collapsed: expanding removes the limit and hides
            // the button.
            if(tvDesc.getMaxLines() < 6) {
                tvDesc.setMaxLines(Integer.MAX_VALUE);
                btnReadMore.setVisibility(View.GONE);
            } else {
                tvDesc.setMaxLines(5);
            }
        }else if(v == btnRedeem || v == btnRedeem2) {
            // Guests are prompted to log in, and no balance check or overlay follows.
            if (!CustomApplication.isLogin()) {
                DialogUtils.requestLoginDialog(getActivity());
                return;
            }
            if(rlPopConfirm.getVisibility() == View.GONE)
                isBlockBack = true;
            CustomApplication.getApplication();
            // Checks against the cached balance before any network call. For example, an 80-point
            // coupon with a balance of 50 shows the not-enough-points dialog and leaves the
            // overlay hidden.
            if(coupon.getPoints() > CustomApplication.cdcMemberProfile.profile.pointBalance){
                DialogUtils.InfoDialog(MainActivity.getInstance(), getString(R.string.enough_point_str), null);
                return;
            }
            rlPopConfirm.setVisibility(View.VISIBLE);

        } else if(v == btnPopConfirm) {
            // The confirm overlay stays up until the response or failure handler hides it.
            apiRedeemCoupon(coupon.getCouponId());
        } else if(v == btnPopSuccessMyCoupon){
            rlPopSuccess.setVisibility(View.GONE);
            Fragment homeFragment = null;
            // If several home fragments are attached, the last one found wins. When one exists, it
            // is handed an account fragment through `changeSectionOther` and this fragment pops
            // itself; otherwise the account section is opened directly.
            for(Fragment fragment : getFragmentManager().getFragments()) {
                if(fragment instanceof HomeFragment)
                    homeFragment = fragment;
            }
            if(homeFragment != null && homeFragment instanceof HomeFragment) {
                HomeFragment home = (HomeFragment) homeFragment;
                home.changeSectionOther = new AccountFragment();
                getFragmentManager().popBackStack();
            } else {
                AccountFragment accountFragment = new AccountFragment();
                FragmentHelper.changeSection(getActivity(),accountFragment);
            }
        } else if(v == btnPopSuccessOK){
            rlPopSuccess.setVisibility(View.GONE);
        } else if(v == btnLeft || v == btnClose){
            // Before leaving, the global store filter, if present, copies its display selections
            // into its search selections.
            if(CustomApplication.getApplication().isGlobalStoreFilterExisted()) {
                CustomApplication.getApplication().getGlobalStoreFilter().synCheckedForDisplayAsCheckedForSearch();
            }
            getActivity().onBackPressed();
        }
        else if (v == btnReadMore2)
        {
            // Same collapse and expand rule as the description, applied to the terms text.
            if(tvTermContent.getMaxLines() < 6) {
                tvTermContent.setMaxLines(Integer.MAX_VALUE);
                btnReadMore2.setVisibility(View.GONE);
            } else {
                tvTermContent.setMaxLines(5);
            }
        }
        else if (v.getId() == R.id.iv_close)
        {
            rlPopConfirm.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.btn_pop_cancel)
        {
            rlPopConfirm.setVisibility(View.GONE);
        }
        else
        {
            // Any other registered view, such as the description or terms text, only logs a debug
            // line.
            Log.d("testCase", ":bug");
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

}
