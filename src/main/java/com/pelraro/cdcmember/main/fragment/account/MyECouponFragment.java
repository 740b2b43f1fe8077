/*
 * Lists the member's e-coupons in a two-column grid with three tabs: valid, redeemed and expired.
 * The data comes from one member-coupon-list API call started while the view is created. The
 * response is kept in memberCouponListResponse, and each tab click points the adapter at one of
 * its three lists. If the fragment was created with an id, the id is matched after the response
 * against each coupon's POS discount id; a match opens MyECouponDetailFragment and the argument is
 * cleared. A return code of 222 instead shows an error dialog whose button logs out a logged-in
 * member and opens the home fragment.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.MemberCouponListRequest;
import com.pelraro.cdcmember.common.model.apiResponse.CouponListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.MemberCouponListResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FontHelper;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.adapter.MyECouponAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MyECouponFragment extends _AbstractMainFragment implements View.OnClickListener {
    private static final String TAG = "MyECouponFragment";

    private RecyclerView recyclerView;
    private MyECouponAdapter adapter;
    /**
     * Index order matches the positions used by changeTabButtonsStyle: 0 valid, 1 redeemed, 2
     * expired.
     */
    private TextView[] tabButtons;
    private TextView tvTitle, tvValid, tvRedeemed, tvExpired;
    private IconFontTextView tvBtnLeft;
    /**
     * Set by checkPushId to the matching coupon, then handed to the detail fragment.
     */
    private Coupon coupon;
    private CouponListResponse couponListResponse;
    /**
     * Stays null until the API success callback runs; the tab clicks check this before touching
     * it.
     */
    private MemberCouponListResponse memberCouponListResponse;

    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return newInstance();
            }
        };
    }

    public static Fragment newInstance() {
        Fragment fragment = new MyECouponFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is compared against POS discount ids and is read once by checkPushId_accord after the
     * coupon list loads.
     */
    public static Fragment newInstance(String id) {
        Fragment fragment = new MyECouponFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's bottom menu and its margin view on each resume.
        getActivity().findViewById(R.id.rl_bottom_menu).setVisibility(View.GONE);
        getActivity().findViewById(R.id.rl_margin).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_my_ecoupon, null);

        initView(view);

        // The request starts before the view is returned; its success path checks getActivity
        // before filling the grid.
        apiGetMemberCouponList();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    // Returns true when no coupon matches the given POS discount id
    public boolean checkPushId(String id){
        // Lists are searched in the order expired, then redeemed, then valid, and the first match
        // wins. The match ignores case, so "ab1" matches "AB1". A coupon with a null POS discount
        // id never matches, because equalsIgnoreCase(null) is false.
        boolean   isFailed = true;

        for (Coupon coupon : memberCouponListResponse.getResponse().getData().getExpiredCoupons()) {
            if (id.equalsIgnoreCase(coupon.getPOSDiscountId())) {
                this.coupon = coupon;
                isFailed = false;
                break;
            }
        }

        if(isFailed){
            for (Coupon coupon : memberCouponListResponse.getResponse().getData().getRedeemedCoupons()) {
                if (id.equalsIgnoreCase(coupon.getPOSDiscountId())) {
                    this.coupon = coupon;
                    isFailed = false;
                    break;
                }
            }
        }

        if(isFailed){
            for (Coupon coupon : memberCouponListResponse.getResponse().getData().getValidCoupons()) {
                if (id.equalsIgnoreCase(coupon.getPOSDiscountId())) {
                    this.coupon = coupon;
                    isFailed = false;
                    break;
                }
            }
        }

        return isFailed;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calling onResume here hides the bottom menu again whenever the hidden state changes, in
        // either direction.
        onResume();
    }

    private static final String BROWSER_ACTIVITY_KEY = "org.chromium.chrome.browser.BROWSER_ACTIVITY";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTopRightButton();
        initTopRightButton02();

    }

    /**
     * Reads the class name stored under BROWSER_ACTIVITY_KEY in the app's manifest meta-data and
     * loads it. A NameNotFoundException or ClassNotFoundException is swallowed, and null is
     * returned.
     */
    private Class<?> getBrowserActivityClassFromManifest() {
        Class<?> browserActivityClass = null;
        try {
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(
                    getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String browserActivityClassName = ai.metaData.getString(BROWSER_ACTIVITY_KEY);
            browserActivityClass = Class.forName(browserActivityClassName);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (ClassNotFoundException e) {
        }
        return browserActivityClass;
    }

    /**
     * Records a screen view for tabs 0 to 2, then restyles every tab. The selected one gets the
     * white rounded background and the semibold font, and the rest lose their background and use
     * the medium font. A pos outside 0 to 2 records nothing and shows every tab as unselected.
     */
    private void changeTabButtonsStyle(int pos) {
        if (pos == 0) {
            CustomApplication.trackerScreenView(getActivity(), "account_ecoupon_used_valid");
        } else if (pos == 1) {
            CustomApplication.trackerScreenView(getActivity(), "account_ecoupon_valid_redeemed");
        } else if (pos == 2) {
            CustomApplication.trackerScreenView(getActivity(), "account_ecoupon_valid_expired");
        }
        for (int i = 0; i < tabButtons.length; i++) {
            if (i == pos) {
                tabButtons[i].setBackgroundResource(R.drawable.btn_white_rounded);
                tabButtons[i].setTypeface(FontHelper.getInstance().getFont("semibold"));
            } else {
                tabButtons[i].setBackground(null);
                tabButtons[i].setTypeface(FontHelper.getInstance().getFont("medium"));
            }
        }
    }

    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.my_ecoupon));

        tabButtons = new TextView[3];
        tvValid = view.findViewById(R.id.tv_valid);
        tvValid.setOnClickListener(this);
        tabButtons[0] = tvValid;
        tvRedeemed = view.findViewById(R.id.tv_redeemed);
        tvRedeemed.setOnClickListener(this);
        tabButtons[1] = tvRedeemed;
        tvExpired = view.findViewById(R.id.tv_expired);
        tvExpired.setOnClickListener(this);
        tabButtons[2] = tvExpired;

        // Starts on the valid tab, matching the valid list that setECoupon gives the adapter.
        changeTabButtonsStyle(0);

        recyclerView = view.findViewById(R.id.rv_ecoupon);
        recyclerView.setHasFixedSize(true);


        tvBtnLeft = view.findViewById(R.id.tv_btn_left);
        tvBtnLeft.setText(R.string.icon_arrow_back);
        tvBtnLeft.setOnClickListener(this);
    }

    private int gaTag = 0;

    private void apiGetMemberCouponList() {
        ApiManager.getMemberCouponList(new MemberCouponListRequest(LanguageManager.getLanguage(CustomApplication.getContext())), new CustomCallBack<MemberCouponListResponse>() {
            @Override
            public void onSuccess(Response<MemberCouponListResponse> response) {
                memberCouponListResponse = response.body();
                if (memberCouponListResponse.getResponse().getReturnCode() == 222) {
                    DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getResources().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                        @Override
                        public void onClick(View view) {
                            // Logout and the jump to home only happen if the member is still
                            // logged in when the button is pressed.
                            if (CustomApplication.isLogin()) {
                                CdcMemberToken.logout();
                                FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                            }
                        }
                    });
                } else {
                    // getActivity is null once the fragment is detached, so the grid and push
                    // handling are skipped when the response arrives late.
                    if (getActivity() != null) {
                        setECoupon();
                        // The adapter is in place before any push id is resolved.
                        checkPushId_accord();
                    }

                }

            }
        });


    }

    private void checkPushId_accord(){
        Bundle bundle = getArguments();
        String id = bundle.getString("id");

        if (id != null && !id.isEmpty()) {
            // Blanking the id in the arguments bundle stops a later call from opening the same
            // coupon again.
            bundle.putString("id", "");

            // checkPushId returns false on a match and leaves the match in this.coupon.
            if (!checkPushId(id)) {
                MyECouponDetailFragment fragment = (MyECouponDetailFragment) MyECouponDetailFragment.newInstance();
                // Assigned before the fragment starts, because the detail fragment reads coupon in
                // onActivityCreated.
                fragment.coupon = coupon;

                FragmentHelper.startChildFragment(this.getActivity(), fragment);
            }
        }
    }

    private void setECoupon() {
        // Two columns, and the span lookup below gives every position a span of 1, so each coupon
        // fills one cell.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        List<Coupon> coupons = new ArrayList<Coupon>();

        Coupon coupon = new Coupon();
        coupon.setCouponId("CDC12345678");
        coupon.setName("test");
        coupon.setExpiryDate("2018-02-02T12:00:00Z");
        coupon.setStartDate("2018-02-02T12:00:00Z");
        coupon.setPoints(20);
        coupons.add(coupon);

        Coupon coupon2 = new Coupon();
        coupon2.setCouponId("CDC123456789");
        coupon2.setName("test2");
        coupon2.setExpiryDate("2018-02-02T12:00:00Z");
        coupon2.setStartDate("2018-02-02T12:00:00Z");
        coupon2.setPoints(200);
        coupons.add(coupon2);

        // The adapter starts with the valid list, matching the initially selected tab 0.
        adapter = new MyECouponAdapter(getActivity(), memberCouponListResponse.getResponse().getData().getValidCoupons());

        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == tvValid) {
            changeTabButtonsStyle(0);
            // Guards against a tap before the response arrives, or a response without data.
            if (memberCouponListResponse != null && memberCouponListResponse.getResponse() != null && memberCouponListResponse.getResponse().getData() != null) {
                // The adapter's list field is replaced directly, and notifyDataSetChanged rebinds
                // every item.
                adapter.coupons = memberCouponListResponse.getResponse().getData().getValidCoupons();
                adapter.notifyDataSetChanged();
            }
        } else if (v == tvRedeemed) {
            changeTabButtonsStyle(1);
            if (memberCouponListResponse != null && memberCouponListResponse.getResponse() != null && memberCouponListResponse.getResponse().getData() != null) {
                List<Coupon> redeemedCoupons = memberCouponListResponse.getResponse().getData().getRedeemedCoupons();

                // isShowRedeemed is set on each redeemed coupon before the list reaches the
                // adapter; the flag stays set on these shared objects.
                for (Coupon coupon : redeemedCoupons) {
                    coupon.isShowRedeemed = true;
                }
                adapter.coupons = redeemedCoupons;
                adapter.notifyDataSetChanged();
            }

        } else if (v == tvExpired) {
            changeTabButtonsStyle(2);
            if (memberCouponListResponse != null && memberCouponListResponse.getResponse() != null && memberCouponListResponse.getResponse().getData() != null) {
                List<Coupon> expiredCoupons = memberCouponListResponse.getResponse().getData().getExpiredCoupons();

                // The same approach as the redeemed tab, using isShowExpired on each expired
                // coupon.
                for (Coupon coupon : expiredCoupons) {
                    coupon.isShowExpired = true;
                }
                adapter.coupons = expiredCoupons;
                adapter.notifyDataSetChanged();
            }
        } else if (v == tvBtnLeft) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        // Returns 3 to the base class's bottom-bar hook.
        return 3;
    }

}
