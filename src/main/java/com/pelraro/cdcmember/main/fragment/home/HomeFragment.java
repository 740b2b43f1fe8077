/*
 * Runs the member app's home screen. It shows a promotion or news slider, the member's points,
 * coupon count and e-cash, the latest news, and buttons for store search, online ordering and
 * quick booking. onCreateView inflates the layout, and initView binds the views, sets click
 * handlers and chooses the member or registration panels. onActivityCreated then starts the
 * landing request. When that request succeeds, its body is kept in mLandingResponse and the
 * slider, news list, user summary and login panels are filled from it. The location buttons check
 * GPS permission, then whether GPS is switched on, then fetch the last location before opening a
 * web page or quick booking. Static flags on CustomApplication (refresh, toLogin, oldLanguage,
 * isSeeCrazyAd) pass requests between this screen and the others.
 */
package com.pelraro.cdcmember.main.fragment.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.CrazyAdRequest;
import com.pelraro.cdcmember.common.model.apiRequest.LandingRequest;
import com.pelraro.cdcmember.common.model.apiResponse.BaseNewsResponse;
import com.pelraro.cdcmember.common.model.apiResponse.CrazyAdResponse;
import com.pelraro.cdcmember.common.model.apiResponse.LandingResponse;
import com.pelraro.cdcmember.common.model.apiResponse.PromotionBean;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.model.internal.UserDetail;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.AppData;
import com.pelraro.cdcmember.common.utils.BundleHelper;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.GmsLocationUtil;
import com.pelraro.cdcmember.common.utils.ImageSizeHelper;
import com.pelraro.cdcmember.common.utils.JsonUtils;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.common.utils.OnStatusChangedListener;
import com.pelraro.cdcmember.common.utils.SPManager;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.PaddingItemDecoration;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.adapter.LandingECouponAdapter;
import com.pelraro.cdcmember.main.adapter.News4HomeRecycleViewAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.LoginFragment;
import com.pelraro.cdcmember.main.fragment.account.MyECouponFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreNewsDetailsFragment;
import com.pelraro.cdcmember.main.fragment.explore.PromotionDetail4HomeFragment;
import com.pelraro.cdcmember.main.fragment.setting.WebViewFragment;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the slider's page listener so that onPageSelected can keep the caption under the
 * slider in step with the visible slide.
 */
public class HomeFragment extends _AbstractMainFragment implements ViewPagerEx.OnPageChangeListener {

    private TextView tv_point;
    private TextView tv_coupon;
    private TextView tv_amount;
    private RelativeLayout rlRegistration;
    private RelativeLayout rlMember;
    private RelativeLayout rlMember2;
    private RecyclerView rvEcoupon;
    private ImageView iv_online_order;
    private ImageView iv_coupon_header;
    /**
     * Body of the last successful landing response; it stays null until apiGetLanding succeeds.
     * setSlider, setNewsList, setUserInfo and setECoupon all read it without a null check, so they
     * must run only after it is set.
     */
    private LandingResponse mLandingResponse;
    private TextView tv_welcome_member;
    private SliderLayout adSlider;
    private ScrollView scrollView;
    private TextView tvDes;
    private TextView tvTag;
    private TextView tvLoginBtn;
    private TextView tvSeeAll;

    private LinearLayout goToMapLayout;
    private LinearLayout goToQuickBookingLayout;
    private LinearLayout seeAllNews;
    private TextView titleRightTv;
    private TextView titleLeftIv;
    private RecyclerView rvNews;
    private RelativeLayout newsLayout;
    /**
     * Filled only by setSlider, in the news branch; onPageSelected maps a slide index to a title
     * through it.
     */
    private List<LandingResponse.Response.Data.News> newsList;
    /**
     * Filled only by setSlider, in the promotion branch; onPageSelected checks this list before
     * newsList, so a non-null value decides which captions are used.
     */
    private List<PromotionBean> promotionsList;

    /**
     * Passed only with the quick-booking permission request; onRequestPermissionsResult does not
     * compare requestCode against it.
     */
    private final int GPS_PERMISSIONS_RQUEST = 0x78;
    /**
     * Holds the most recent turn-on-GPS dialog; showTurnOnGpsDialog replaces it each time it runs,
     * and the dialog's button handlers dismiss it through this field.
     */
    private Dialog gpsDialog;
    private GmsLocationUtil mGmsLocationUtil;

    /**
     * Passed as the third argument to gotoFragment when checkHistory opens the survey section.
     */
    private final static String TAG = "HomeFragment";

    /**
     * Each call to the returned factory builds a fresh fragment through newInstance, so the
     * factory holds no shared instance.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return HomeFragment.newInstance();
            }
        };
    }

    /**
     * An empty arguments Bundle is attached so that getArguments() is non-null; the news-list
     * click handler reuses that bundle to carry the selected item.
     */
    public static Fragment newInstance() {
        Fragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a "homepage" screen view each time the fragment resumes, including returns from
        // child pages.
        CustomApplication.trackerScreenView(getActivity(), "homepage");
        mGmsLocationUtil = new GmsLocationUtil(getActivity());
    }

    //取得_AbstractMainActivity的 setShowBottomBarIndex 去顯示 bottom_bar
    @Override
    protected int setShowBottomBarIndex() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Until the tutorial flag is saved, the tutorial section opens on every view creation. The
        // home view is still inflated and set up.
        boolean tutorial = SharedPreferencesHelper.get("tutorial", false);
        if (!tutorial) {
            gotoFragment(Constant.SECTION_TUTORIAL);
        }


        initView(view);

        return view;
    }

    /**
     * A section that other code can queue up for this screen; the next time this fragment becomes
     * visible, onHiddenChanged switches to it once.
     */
    public Fragment changeSectionOther;

    //在當前的 fragment 被覆寫時就做更新
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is shown again. The three checks run in order: language
        // change, queued section, then login request; each one can start a section change.
        if (hidden == false) {
            boolean changeLanguage = isChangeLanguage();
            if (changeLanguage) {
                FragmentHelper.changeSection(getActivity(), new HomeFragment());
            }

            if (changeSectionOther != null) {
                // The field is cleared before changeSection runs, so a later visibility change
                // cannot replay the same queued fragment.
                Fragment temp = changeSectionOther;
                changeSectionOther = null;
                FragmentHelper.changeSection(getActivity(), temp);
            }

            // toLogin is a one-shot request; it is reset before the login page opens, so it fires
            // once per request.
            if (CustomApplication.toLogin) {
                CustomApplication.toLogin = false;
                FragmentHelper.startChildFragment(getActivity(), LoginFragment.newInstance());
            }

        }

    }

    //紀錄語言的使用狀況
    public boolean isChangeLanguage() {
        // Also records the current language in CustomApplication.oldLanguage, so only the first
        // call after a change returns true. Example: stored "zh", current "en" returns true and
        // stores "en"; the next call returns false.
        String language = LanguageManager.getLang(getActivity());

        if (!language.equalsIgnoreCase(CustomApplication.oldLanguage)) {
            CustomApplication.oldLanguage = language;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The QR button and the landing request are set up on every activity creation. The
        // crazy-ad popup is requested only after the tutorial flag has been saved, so a first-time
        // user sees the tutorial without the ad.
        super.onActivityCreated(savedInstanceState);
        initTopQRCodeBtn();
        apiGetLanding();

        boolean tutorial = SharedPreferencesHelper.get("tutorial", false);
        if (tutorial) {
            crazyAdDialog();
        }

    }

    /**
     * Binds the views and their click handlers. It runs from onCreateView, usually before any
     * landing data exists, so the panels start in the logged-out state and are corrected by
     * checkLogin and, later, by the landing callback.
     */
    protected void initView(View v) {
        titleRightTv = (TextView) v.findViewById(R.id.title_right_iv);
        titleRightTv.setText("\uE824");
        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).goSettingFragment(Constant.SECTION_SETTING, true);
            }
        });
        titleLeftIv = (TextView) v.findViewById(R.id.title_left_iv);
        titleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting refresh makes the next LandingRequest ask for a refresh; both
                // apiGetLanding callbacks clear it afterwards.
                CustomApplication.refresh = true;
                gotoFragment(Constant.SECTION_HOME);
            }
        });

        //click Voucher then go to my voucher page
        v.findViewById(R.id.iv_coupon_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.startChildFragment(getActivity(), MyECouponFragment.newInstance());
            }
        });

        v.findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.startChildFragment(getActivity(), MyECouponFragment.newInstance());
            }
        });

        v.findViewById(R.id.point_to_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.startChildFragment(getActivity(), MyECouponFragment.newInstance());
            }
        });

        rlRegistration = (RelativeLayout) v.findViewById(R.id.rl_registration);
        rlMember = (RelativeLayout) v.findViewById(R.id.rl_member);
        rlMember2 = (RelativeLayout) v.findViewById(R.id.rl_member_2);

        tv_welcome_member = (TextView) v.findViewById(R.id.tv_welcome_member);

        adSlider = (SliderLayout) v.findViewById(R.id.slider);

        tv_coupon = (TextView) v.findViewById(R.id.tv_coupon);

        tv_point = (TextView) v.findViewById(R.id.tv_point);

        tv_amount = (TextView) v.findViewById(R.id.tv_amount);

        tvTag = (TextView) v.findViewById(R.id.tv_tag);
        tvDes = (TextView) v.findViewById(R.id.tv_des);

        iv_online_order = (ImageView) v.findViewById(R.id.iv_online_order);

        iv_coupon_header = (ImageView) v.findViewById(R.id.iv_coupon_header);

        tvLoginBtn = (TextView) v.findViewById(R.id.tv_login_btn);

        rvEcoupon = (RecyclerView) v.findViewById(R.id.rv_ecoupon);

        scrollView = (ScrollView) v.findViewById(R.id.sv);

        tvSeeAll = (TextView) v.findViewById(R.id.openSansTextView2);
        tvSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFragment(Constant.SECTION_ECOUPON, false);
            }
        });

        // Picks the language-specific order image; any language other than "en" gets the zh image.
        if ("en".equals(LanguageManager.getLang(getContext()))) {
            Glide.with(getActivity()).load(R.mipmap.order_en).into(iv_online_order);
        } else {
            Glide.with(getActivity()).load(R.mipmap.order_zh).into(iv_online_order);
        }

        iv_online_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks run in order: permission, then whether GPS is on, then a loading
                // dialog that stays up until the location callback fires.
                if (Utils.hasGPSPermission(getActivity())) {
                    //check gps enable
                    if (LocationHelper.getLocationHelper().isGpsSwitchedOn()) {
                        showLoadingDialog();

                        LocationHelper.getLocationHelper().getAndSaveLastLocation(
                                new OnSuccessListener<Location>() {
                                    @Override
                                    public void onSuccess(Location location) {
                                        if (location == null) {
                                            closeLoadingDialog();
                                            // In either branch the location, which may be null, is
                                            // turned into post data for the web view page, after
                                            // the loading dialog is closed.
                                            final String postData = Utils.localtoUrl(location);
                                            FragmentHelper.startChildFragment(getActivity(),
                                                    WebViewFragment.newInstance(
                                                            postData));
                                        } else {
                                            closeLoadingDialog();
                                            String postData = Utils.localtoUrl(location);
                                            FragmentHelper.startChildFragment(getActivity(),
                                                    WebViewFragment.newInstance(
                                                            postData));
                                        }
                                    }
                                });

                    } else {
                        // GPS is switched off: shows the dialog offering the system location
                        // settings.
                        showTurnOnGpsDialog();
                    }
                } else {
                    // No request code is given here, unlike the quick-booking request below.
                    Utils.requestGPSPermissions(getActivity());
                }
            }
        });

        // Starts with the logged-out layout; checkLogin right after switches to the member panels
        // if AppData says the user is logged in.
        rlMember.setVisibility(View.GONE);
        rlMember2.setVisibility(View.GONE);
        rlRegistration.setVisibility(View.VISIBLE);

        checkLogin();

        // Only true when the view is rebuilt on a fragment that already holds a response, so the
        // member summary is refilled without waiting for a new request.
        if (mLandingResponse != null) {
            setUserInfo();
        }

        tvLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.startChildFragment(getActivity(), LoginFragment.newInstance());
            }
        });

        // The scroll to the top is posted 10 ms later so that it runs after the new layout has
        // been measured; an immediate fullScroll could act on the layout before its content is
        // measured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 10);

        goToMapLayout = (LinearLayout) v.findViewById(R.id.store_search_layout
        );
        goToMapLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).goToSearchStore();
                    }
                });

        goToQuickBookingLayout = (LinearLayout) v.findViewById(R.id.quick_booking_layout);
        goToQuickBookingLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same permission and GPS checks as online ordering, but the next step
                        // depends on login state. The location is final so that the guest choice
                        // in the dialog can still use it later.
                        if (Utils.hasGPSPermission(getActivity())) {
                            //check gps enable
                            if (LocationHelper.getLocationHelper().isGpsSwitchedOn()) {
                                showLoadingDialog();

                                LocationHelper.getLocationHelper().getAndSaveLastLocation(
                                        new OnSuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(final Location location) {
                                                closeLoadingDialog();

                                                // Logged-in users go straight to quick booking.
                                                // Guests get a dialog where they can either log in
                                                // as a member or continue as a guest with the same
                                                // location.
                                                if (AppData.getInstance().isLoggedIn) {
                                                    String postData = Utils.localQuickBookingUrl(
                                                            location);
                                                    Utils.jumpToQuickBookingMethod(getActivity(),
                                                            postData);
                                                } else {
                                                    DialogUtils.quickBookingDialog(getActivity(),
                                                            new DialogUtils.OnBtnClickListener() {
                                                                @Override
                                                                public void asMemberClick() {
                                                                    FragmentHelper.startChildFragment(
                                                                            getActivity(),
                                                                            LoginFragment
                                                                                    .newInstance());
                                                                }

                                                                @Override
                                                                public void asGuestClick() {
                                                                    String postData = Utils.localQuickBookingUrl(
                                                                            location);
                                                                    Utils.jumpToQuickBookingMethod(
                                                                            getActivity(),
                                                                            postData);
                                                                }
                                                            });
                                                }

                                            }


                                        });

                            } else {
                                showTurnOnGpsDialog();
                            }
                        } else {
                            // Defaults to true, so the permission is asked for the first time.
                            // Once onRequestPermissionsResult saves false, the prompt is skipped
                            // and quick booking opens without a location.
                            boolean showPermission = SharedPreferencesHelper.get(
                                    "reject_gps_and_ask_again", true);

                            if (showPermission) {
                                Utils.requestGPSPermissions(getActivity(), GPS_PERMISSIONS_RQUEST);
                            } else {
                                gotoQuickBookingPage();
                            }
                        }

                    }
                });
        seeAllNews = (LinearLayout) v.findViewById(R.id.ll_seeall_news_btn);
        seeAllNews
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flag read by the news screen so it knows it was opened from the home
                        // see-all button.
                        CustomApplication.isComeFromHomeSeeAllBtn = true;
                        ((MainActivity) getActivity()).goToNews();
                    }
                });

        rvNews = v.findViewById(R.id.rv_news);

        newsLayout = (RelativeLayout) v.findViewById(R.id.rl_news);
    }

    /**
     * Quick booking without a location: the post data is built from null. Login state again
     * chooses between going straight there and showing the member-or-guest dialog.
     */
    private void gotoQuickBookingPage() {

        if (AppData.getInstance().isLoggedIn) {
            String postData = Utils.localQuickBookingUrl(null);
            Utils.jumpToQuickBookingMethod(getActivity(), postData);
        } else {
            DialogUtils.quickBookingDialog(getActivity(), new DialogUtils.OnBtnClickListener() {
                @Override
                public void asMemberClick() {
                    FragmentHelper.startChildFragment(getActivity(),
                            LoginFragment.newInstance());
                }

                @Override
                public void asGuestClick() {

                    String postData = Utils.localQuickBookingUrl(null);
                    Utils.jumpToQuickBookingMethod(getActivity(), postData);
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The saved flag depends only on shouldShowRequestPermissionRationale for each location
        // permission in the result; requestCode and grantResults are not read. When it returns
        // false, the saved flag turns off future prompts from the quick-booking button.
        for (String permission : permissions) {
            if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    // User has denied and willing to ask again.
                } else {
                    // User has denied, Do not ask again.
                    SharedPreferencesHelper.save("reject_gps_and_ask_again", false);
                }
            }
        }
    }

    /**
     * Shows the survey dialog until the "cdcSurvey" preference is true. On success it loads the
     * member profile behind a loading dialog and only then opens the profile survey section.
     */
    private void checkHistory() {
        // 呼叫問卷
        boolean cdcSurvey = SharedPreferencesHelper.get("cdcSurvey", false);

        if (!cdcSurvey) {
            DialogUtils.showSurveyDialog(getActivity(), new OnStatusChangedListener() {
                @Override
                public void OnSuccess(Object obj) {
                    showLoadingDialog();
                    CdcMemberProfile.apiGetProfile(new OnCustomResponse<CdcMemberProfile>() {
                        @Override
                        public void onRespones(CdcMemberProfile cdcMemberProfile) {
                            closeLoadingDialog();

                            gotoFragment(Constant.SECTION_MYPROFILE_SURVEY, true, TAG);
                        }
                    });
                }
            });

        }

    }

    /**
     * Shows the landing coupons in a horizontal list, with a 15-unit padding decoration between
     * items.
     */
    private void setECoupon() {
        final List<Coupon> couponList = mLandingResponse.getResponse().getData().getCoupons();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        LandingECouponAdapter landingECouponAdapter = new LandingECouponAdapter(getContext(), couponList);
        rvEcoupon.setAdapter(landingECouponAdapter);
        rvEcoupon.setLayoutManager(linearLayoutManager);
        rvEcoupon.addItemDecoration(new PaddingItemDecoration(15));
    }

    /**
     * Fills the vertical latest-news list from the landing response.
     */
    private void setNewsList() {

        final List lastNews;
        lastNews = mLandingResponse.getResponse().getData().getLastNews();
        LinearLayoutManager layoutman = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutman.canScrollHorizontally();//加入這一句話，會一直返回false
        rvNews.setAdapter(new News4HomeRecycleViewAdapter(getActivity(), lastNews, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicked row's layout position is used as the index into lastNews, so the
                // adapter's rows must stay in the same order as the list.
                final int itemPosition = rvNews.getChildLayoutPosition(v);
                final BaseNewsResponse item = (BaseNewsResponse) lastNews.get(itemPosition);
                Bundle bundle;
                // The fragment's own arguments (non-null when built through newInstance) are
                // reused and the item is written into them as JSON under "NewsData". The activity
                // intent's extras are used only when there are no arguments.
                if (getArguments() != null) {
                    bundle = getArguments();
                } else {
                    bundle = getActivity().getIntent().getExtras();
                }
                BundleHelper.putGson(bundle, "NewsData", item);

                FragmentHelper.startChildFragment(getActivity(), ExploreNewsDetailsFragment.newInstance(bundle));
            }
        }));
        rvNews.setLayoutManager(new LinearLayoutManager(getActivity())
        {
            @Override
            public boolean canScrollVertically () {
                return false;
            }
        });

        rvNews.setLayoutManager(layoutman);
        // With nested scrolling and focus turned off, the surrounding ScrollView does all the
        // scrolling, and the list cannot take focus and make the page jump to it.
        rvNews.setNestedScrollingEnabled(false);
        rvNews.setHasFixedSize(true);
        rvNews.setFocusable(false);

    }

    /**
     * Guests have no user detail, so the method returns early and leaves the member fields as they
     * are.
     */
    private void setUserInfo() {

        if (mLandingResponse.getResponse().getData().getUserDetail() == null)
            return;

        if (LanguageManager.getLang(getContext()).equals("en")) {
            iv_coupon_header.setImageDrawable(getResources().getDrawable(R.drawable.home_coupon_number_en));
        } else {
            iv_coupon_header.setImageDrawable(getResources().getDrawable(R.drawable.home_coupon_number_tc));
        }

        UserDetail item = mLandingResponse.getResponse().getData().getUserDetail();

        tv_welcome_member.setText(getString(R.string.home_welcome, item.Name));

        int intPointBalance = 0;
        // Groups digits in threes: a balance of "1234567" is shown as "1,234,567".
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");//格式化設置
        try {
            // A null or non-numeric balance throws here; the catch leaves the value at 0, so "0"
            // is shown instead of the screen failing.
            intPointBalance = Integer.parseInt(item.PointBalance);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String decimalFormatPoint = decimalFormat.format(intPointBalance);

        tv_point.setText("" + decimalFormatPoint);

        UserDetail userDetail = mLandingResponse.getResponse().getData().getUserDetail();

        boolean isLogin = CustomApplication.isLogin();

        // E-cash is shown only when CustomApplication reports a login; otherwise "$0" is shown
        // even if the detail has a value.
        if (isLogin && userDetail != null) {
            //setting for E-cash
            tv_amount.setText("$" + userDetail.getTotalECash());
        } else {
            tv_amount.setText("$" + "0");
        }

        // Counts above 99 are capped for display: 150 shows "99+", 99 shows "99".
        if (item.CouponsCount > 99) {
            tv_coupon.setText("99+");
        } else {

            tv_coupon.setText("" + item.CouponsCount);
        }
    }

    /**
     * Builds the slides from the landing response and sets auto-cycling and the caption.
     */
    private void setSlider() {

        // Promotions take priority; news are shown only when there are no promotions
        if (mLandingResponse.getResponse().getData().getPromotions() != null
                && mLandingResponse.getResponse().getData().getPromotions().size() > 0) {
            promotionsList = mLandingResponse.getResponse().getData().getPromotions();
            // One slide per item. Each click handler looks up the item by the slider's current
            // position, not by the loop index.
            for (int i = 0; i < promotionsList.size(); i++) {
                DefaultSliderView sliderView = new DefaultSliderView(getContext());
                sliderView.image(promotionsList.get(i).getImage())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                int sliderPosition = adSlider.getCurrentPosition();

                                PromotionBean promotion = promotionsList.get(sliderPosition);
                                FragmentHelper.startChildFragment(MainActivity.getInstance(),
                                        PromotionDetail4HomeFragment.newInstance(promotion));
                            }
                        });
                adSlider.addSlider(sliderView);
            }

            // The caption starts with the first promotion's name; onPageSelected updates it as the
            // slides change. Slides advance every 3000 ms.
            tvTag.setVisibility(View.INVISIBLE);
            tvDes.setText(promotionsList.get(0).getName());
            adSlider.setDuration(3000);
            adSlider.addOnPageChangeListener(this);
            adSlider.setPresetTransformer("Default");
            adSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            // The custom indicator is attached only when the fragment's view exists, which guards
            // callbacks that arrive after the view is gone.
            if (getView() != null)
            {
                adSlider.setCustomIndicator((PagerIndicator) getView().findViewById(R.id.
                        slider_indicator));
            }
            adSlider.movePrevPosition();
        } else {
            // Used only when there are no promotions. If both lists are null or empty, no slides
            // are added and the caption is not set.
            if (mLandingResponse.getResponse().getData().getNews() != null) {
                if (mLandingResponse.getResponse().getData().getNews().size() > 0) {
                    newsList = mLandingResponse.getResponse().getData().getNews();
                    for (int i = 0; i < newsList.size(); i++) {
                        DefaultSliderView sliderView = new DefaultSliderView(getContext());
                        sliderView.image(newsList.get(i).homepage_image)
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                        int sliderPosition = adSlider.getCurrentPosition();

                                        LandingResponse.Response.Data.News news = newsList.get(sliderPosition);
                                        Bundle bundle = new Bundle();
                                        BundleHelper.putGson(bundle, "NewsData", news);
                                        FragmentHelper.startChildFragment(getActivity(), ExploreNewsDetailsFragment.newInstance(bundle));
                                    }
                                });
                        adSlider.addSlider(sliderView);
                    }

                    tvTag.setVisibility(View.INVISIBLE);
                    tvDes.setText(newsList.get(0).getTitle());
                    adSlider.setDuration(3000);
                    adSlider.addOnPageChangeListener(this);
                    adSlider.setPresetTransformer("Default");
                    adSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    if (getView() != null)
                    {
                        adSlider.setCustomIndicator((PagerIndicator) getView().findViewById
                                (R.id.slider_indicator));
                    }
                    adSlider.movePrevPosition();
                }
            }
        }


    }

    /**
     * AppData.isLoggedIn alone decides the visibility: both member panels are shown and the
     * registration panel hidden, or the reverse.
     */
    private void checkLogin() {
        boolean isLogin = AppData.getInstance().isLoggedIn;

        if (isLogin) {
            rlMember.setVisibility(View.VISIBLE);
            rlMember2.setVisibility(View.VISIBLE);
            rlRegistration.setVisibility(View.GONE);
        } else {
            rlMember.setVisibility(View.GONE);
            rlMember2.setVisibility(View.GONE);
            rlRegistration.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStop() {
        // Stops the slider's auto-cycling before the fragment stops.
        adSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // setSlider fills the slider from promotions when there are any, else from news.
        if (promotionsList != null) {
            // The size check keeps an index from the slider inside the list used for captions.
            if (promotionsList.size() > index) {
                tvDes.setText(promotionsList.get(index).getName());
            }
        } else if (newsList != null && newsList.size() > index) {
            tvDes.setText(newsList.get(index).getTitle());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    //============================================================
    //Landing
    //============================================================
    private void apiGetLanding() {
        // Shows the loading dialog and sends the current language and the refresh flag. Both
        // callbacks clear refresh and close the dialog on every path.
        L.e("加載廣告欄========apiGetLanding===========");
        showLoadingDialog();
        LandingRequest request = new LandingRequest(LanguageManager.getLang(getContext()), CustomApplication.refresh);

        ApiManager.getLanding(request, new CustomCallBack<LandingResponse>() {

            @Override
            public void onFailure(Call<LandingResponse> call, Throwable t) {
                CustomApplication.refresh = false;
                closeLoadingDialog();
            }

            @Override
            public void onSuccess(Response<LandingResponse> response) {
                L.show("加載廣告欄結果：" + JsonUtils.toJson(response));
                // Clears the refresh flag before the return code is checked, so a 222 or 500 reply
                // also ends the refresh request.
                CustomApplication.refresh = false;

                mLandingResponse = response.body();

                // Return code 222 shows the error dialog (InfoDialog shows none once the fragment
                // has left its activity) and returns before any view is filled. When the dialog
                // button is pressed, a logged-in user is logged out and a new home
                // page is started.
                if (mLandingResponse.getResponse().getReturnCode() == 222) {

                    DialogUtils.InfoDialog(getActivity(), CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                        @Override
                        public void onClick(View v) {

                            if (CustomApplication.isLogin()) {
                                //set user log out
                                CdcMemberToken.logout();
                                FragmentHelper.startChildFragment(getActivity(), new HomeFragment());
                            }

                        }
                    });
                    closeLoadingDialog();
                    return;
                }

                // A fragment that has left its activity returns here, before any view is filled.
                if (getActivity() == null) {
                    closeLoadingDialog();
                    return;
                }

                // A return code of 500 leaves the screen as it was, with no slides, news or user
                // data filled in.
                if (mLandingResponse.getResponse().getReturnCode() == 500) {
                    closeLoadingDialog();
                    return;
                }

                // The slider, the news list and the user summary are filled in that order, and
                // then checkLogin applies the panel visibility from AppData.
                setSlider();

                setNewsList();
                setUserInfo();
                checkLogin();

                closeLoadingDialog();
            }
        });
    }

    /**
     * Builds and shows the turn-on-GPS dialog. Both the online-order and the quick-booking buttons
     * open it.
     */
    private void showTurnOnGpsDialog() {

        gpsDialog = new Dialog(getActivity());
        gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gpsDialog.setContentView(R.layout.dialog_store_locator_turn_on_gps);
        gpsDialog.setCancelable(true);
        gpsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Sets the dialog width to the screen width minus a 20pt margin on each side; the image
        // height is then worked out from that width and the fixed ratio.
        int margin = (int) getResources().getDimension(R.dimen.margin_20_pt);
        int screenWidth = ImageSizeHelper.getScreenWidth(getActivity());
        gpsDialog.getWindow().getAttributes().width = screenWidth - margin * 2;

        ImageView ivPic = (ImageView) gpsDialog.findViewById(R.id.iv_gps);
        final double ratio = 0.5601769911504425;
        final int width = gpsDialog.getWindow().getAttributes().width;
        ivPic.getLayoutParams().height = ImageSizeHelper.getHeight(width, ratio);

        final CustomTextView btnTurnOn = (CustomTextView) gpsDialog.findViewById(R.id.btn_turn_on);
        btnTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gpsDialog != null) {
                    gpsDialog.dismiss();
                }

                // Opens the system location settings; the user returns to this screen afterwards.
                startActivity(new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        final CustomTextView btnOk = (CustomTextView) gpsDialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gpsDialog != null) {
                    gpsDialog.dismiss();
                }

                // The OK button fetches the last location anyway and always continues into quick
                // booking with it, whichever button opened the dialog.
                showLoadingDialog();

                LocationHelper.getLocationHelper().getAndSaveLastLocation(
                        new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                closeLoadingDialog();
                                String postData = Utils.localQuickBookingUrl(location);
                                Utils.jumpToQuickBookingMethod(getActivity(), postData);
                            }
                        });
            }
        });
        gpsDialog.show();
    }


    public void crazyAdDialog() {
        // The static flag is set before the request is sent, so the ad is requested at most once
        // while CustomApplication's static state lives, even if the request fails.
        if (!CustomApplication.isSeeCrazyAd) {
            CustomApplication.isSeeCrazyAd = true;
            L.show("getCrazyAd============================" );
            ApiManager.getCarzyAd(new CrazyAdRequest(), new CustomCallBack<CrazyAdResponse>() {
                @Override
                public void onSuccess(Response<CrazyAdResponse> response) {
                    CrazyAdResponse crazyAdResponse = response.body();
                    // The ad is shown only when the reply has a body with return code 1 and
                    // SPManager has not recorded a shown ad yet.
                    if (crazyAdResponse != null && crazyAdResponse.response != null &&
                            crazyAdResponse.response.returnCode == 1) {
                        if (!SPManager.loadAdCrazy(getContext()))    {
                            final String url = crazyAdResponse.response.data.CrazyAd;
                            // The dialog is posted 100 ms later on the activity's content view.
                            // The seen flag is saved straight after posting, before the dialog
                            // appears.
                            MainActivity.getInstance().getWindow().getDecorView().findViewById(android.R.id.
                                    content).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.CrazyAdDialogShow(MainActivity.getInstance(), url);
                                }
                            }, 100L);
                            SPManager.saveAdCarzy(MainActivity.getInstance());
                        }
                    }
                }

                @Override
                public void onFailure(Call<CrazyAdResponse> call, Throwable t) {
                    // Failures are left to CustomCallBack's default handling; the ad is not
                    // retried.
                    super.onFailure(call, t);
                }
            });
        }
    }

}
