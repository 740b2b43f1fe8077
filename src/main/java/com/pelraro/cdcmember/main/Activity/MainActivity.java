/*
 * MainActivity hosts the app's sections as fragments under a five-tab bottom menu, and routes
 * incoming intents to them. onCreate registers with EventBus, binds the views (findView, then
 * initMenuButtons) and opens the tutorial or home section (initData). It then calls handleIntent,
 * which onNewIntent also calls for each later intent. Push extras under "map" and referral links
 * to "/referral.html" both end in gotoFragment or FragmentHelper calls. gotoFragment takes each
 * fragment from the factories in Constant.MAP_SECTION_FARGMENT, and the shared
 * currentSelectedBtnIdx decides which tab selectBottomButton highlights. onResume refreshes the
 * member profile and the unread badge, and runs one-shot jumps and update checks flagged on
 * CustomApplication.
 */
package com.pelraro.cdcmember.main.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelraro.cdcmember.BuildConfig;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.GetAppVersionRequest;
import com.pelraro.cdcmember.common.model.apiRequest.GetPhoneNumberRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ProfileRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ReadInboxMessageRequest;
import com.pelraro.cdcmember.common.model.apiResponse.GetAppVersionResponse;
import com.pelraro.cdcmember.common.model.apiResponse.GetPhoneNumberResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ProfileResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ReadInboxMessageResponse;
import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.InboxMessage;
import com.pelraro.cdcmember.common.model.internal.LanguageDidChangeEvent;
import com.pelraro.cdcmember.common.model.internal.LoginDetail;
import com.pelraro.cdcmember.common.model.internal.RegistrationNewMemberData;
import com.pelraro.cdcmember.common.model.internal.UnreadMessageCountDidChangeEvent;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.AppData;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.DialogUtils;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.JsonUtils;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.LogUtils;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.common.utils.listener.OnCustomResponse;
import com.pelraro.cdcmember.common.utils.listener.PermissionListener;
import com.pelraro.cdcmember.main.base._AbstractActivity;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationNewMemberFragment;
import com.pelraro.cdcmember.main.fragment.setting.SettingHomeFragment;
import com.pelraro.cdcmember.main.fragment.setting.WebViewFragment;
import com.pelraro.cdcmember.main.fragment.store.StoreFragment;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds a static reference to itself, so fragments and helpers can reach navigation methods such
 * as gotoFragment through getInstance.
 */
public class MainActivity extends _AbstractActivity {
    /**
     * Set to the latest instance in onCreate; getInstance returns it and is used by the
     * changeSection calls in this class.
     */
    private static MainActivity mainActivity;
    public final String TAG = MainActivity.class.getSimpleName();
    /**
     * Created when the activity is constructed on the main thread, so runnables posted here run on
     * the UI thread; it delays notification and referral navigation by 100 ms.
     */
    final Handler handler = new Handler();
    FragmentManager fragmentManager;
    RelativeLayout rlBottomMenu;
    RelativeLayout rlMargin;
    LinearLayout llBottomMenu;
    View vBottomBarRoundedBg;
    View vBottomMenuBg;
    RelativeLayout rlBadge;
    CustomTextView tvBadge;
    LoginDetail mLoginDetail;
    /**
     * Keeps apiGetAppVersion calls from overlapping: it is set true before the request and reset
     * in both onResponse and onFailure, so a second call while one is pending returns at once.
     */
    private boolean checkingAppUpdate = false;
    /**
     * Receives per-permission results in onRequestPermissionsResult; null means only the fragments
     * are told.
     */
    private PermissionListener mPermissionListener;
    /**
     * Set to true when the user taps the download button of the update dialog.
     */
    private boolean mIsUpgrade;

    /**
     * The update dialog last built by updateVersionPopup; any earlier one is dismissed when a new
     * version response arrives, so two dialogs never stack.
     */
    private AlertDialog mUpgradeAlert;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before findView and initData, so code reached during startup through
        // getInstance already sees this activity.
        mainActivity = this;
        // Needed for the @Subscribe methods onEvent and onMessageEvent; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        Utils.setStatusBarColor(this, R.color.colorMainOrange);
        // findView must run before initData, because gotoFragment in initData calls the menu
        // listener, which reads menuLayouts filled by initMenuButtons.
        findView();
        initData();

        // Runs after the default section is chosen, so a notification or referral link in the
        // launch intent can replace it.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replays the stored InboxMessage.unreadCount through the same handler EventBus uses, so
        // the badge catches up on changes posted while the activity was paused.
        onMessageEvent(new UnreadMessageCountDidChangeEvent(InboxMessage.unreadCount));
        onResumeInitDateAction();

        // One-shot flag set elsewhere; it is cleared before use, so the jump to the store tab
        // happens once per setting.
        if (CustomApplication.isgoToMapPage) {
            CustomApplication.isgoToMapPage = false;

            Fragment storeFragment = new StoreFragment();
            // Index 4 is the store tab, as laid out in initMenuButtons; setting it before
            // selectBottomButton makes that tab highlighted.
            currentSelectedBtnIdx = 4;

            // show fragment
            FragmentHelper.changeSection(MainActivity.getInstance(), storeFragment);
            selectBottomButton();
        }

        // Also one-shot: cleared first, so each setting of the flag triggers a single version
        // check.
        if (CustomApplication.appUpdate) {
            CustomApplication.appUpdate = false;
            apiGetAppVersion();
        }
    }

    /**
     * Asks the server for the Android version thresholds and shows the update dialog when this
     * build is below either one. Repeat calls are ignored while a request is pending.
     */
    public void apiGetAppVersion() {
        if(checkingAppUpdate){
            return;
        }
        L.show("getVersion=========================================================");
        checkingAppUpdate = true;
        ApiManager.getVersion(new GetAppVersionRequest(LanguageManager.getLang(this)), new Callback<GetAppVersionResponse>() {

            @Override
            public void onResponse(Call<GetAppVersionResponse> call, Response<GetAppVersionResponse> response) {
                checkingAppUpdate = false;
                // A missing body or inner response shows nothing; checkingAppUpdate was already
                // reset above, so the next call can retry.
                if (response.body() == null || response.body().response == null) {

                } else {
                    Log.d("GetAppVersion", ":" + response.body().response.returnCode);
                    if (null != mUpgradeAlert) {
                        mUpgradeAlert.dismiss();
                    }
                    GetAppVersionResponse.Response resp = response.body().response;
                    if (resp.returnCode == 1 && resp.data != null && resp.data.android != null) {
                        GetAppVersionResponse.TypeData data = resp.data.android;
                        // Despite its name, this requires both hard_version and soft_version to be
                        // non-empty; if either is missing, no dialog is shown at all.
                        boolean hasSoftUpdateVersion = data.hard_version != null && !data.hard_version.isEmpty() && data.soft_version != null && !data.soft_version.isEmpty();

                        if (hasSoftUpdateVersion == true) {
                            // Both thresholds are compared against the version of this build.
                            String currentVersion = BuildConfig.VERSION_NAME;
                            // Each threshold is checked on its own by Utils.needUpdate against the
                            // same current version name.
                            boolean needSoftUpdate = Utils.needUpdate(currentVersion, data.soft_version);
                            boolean needHardUpdate = Utils.needUpdate(currentVersion, data.hard_version);//是否要強制更版
                            if (needSoftUpdate || needHardUpdate) {
                                String title = getString(R.string.app_update_title);
                                String msg;
                                // Only when both checks are true does the stronger hard message
                                // appear. Example: soft true and hard false gives app_update_msg,
                                // the soft URL and a non-forced dialog. Soft false and hard true
                                // gives app_update_msg, the hard URL and a forced dialog.
                                if (needSoftUpdate && needHardUpdate) {
                                    msg = getString(R.string.app_update_msg_hard);
                                } else {
                                    msg = getString(R.string.app_update_msg);
                                }
                                // The soft URL wins whenever a soft update is needed; the hard URL
                                // is used only when just the hard check is true.
                                String link = needSoftUpdate ? data.soft_version_url : data.hard_version_url;


                                // Whether the dialog is forced depends only on needHardUpdate, not
                                // on which message or link was picked.
                                updateVersionPopup(needHardUpdate, title, msg, link);
                            }
                        }


                    }
                }
            }


            @Override
            public void onFailure(Call<GetAppVersionResponse> call, Throwable t) {
                Log.d("GetAppVersion", ":" + t.getMessage());
                checkingAppUpdate = false;
            }
        });

    }

    /**
     * 更版彈窗
     *
     * @param isForce true：強制更版／false：非強制更版
     * @param title   標題
     * @param msg     訊息
     * @param link    連結
     */
    public void updateVersionPopup(boolean isForce, String title, String msg, String link) {
        // Builds the dialog through DialogUtils with two buttons. Download opens the link in a
        // browser and records mIsUpgrade. Later dismisses the dialog kept in mUpgradeAlert.
        mUpgradeAlert = DialogUtils.updateVersionDialog(MainActivity.this, isForce, title, msg, getString(R.string.app_update_download), new DialogUtils.OnDialogButtonClick() {
            @Override
            public void onClick(View view) {
                Utils.browser(MainActivity.this, link);

                mIsUpgrade = true;
            }
        }, getString(R.string.app_update_later), new DialogUtils.OnDialogButtonClick() {
            @Override
            public void onClick(View view) {
                // mUpgradeAlert is assigned by the time this button can be clicked, because show()
                // runs only after the assignment.
                mUpgradeAlert.dismiss();
            }
        });
        mUpgradeAlert.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.show("============= MainActivity  onNewIntent===========");
        // Replaces the stored intent so notificationHandlerFilter, which reads getIntent(), sees
        // the extras of this new intent rather than the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Acts only when the intent carries a "map" extra whose string form is non-empty. The token is
     * refreshed first. With the "cdcRem" preference true, apiGetProfile reloads the profile and
     * routes afterwards; otherwise routing through notificationHandlerFilter starts at once.
     */
    public void notification_change_fragment(Intent data) {
        if (data.getSerializableExtra("map") != null && !data.getSerializableExtra("map").toString().isEmpty()
                && getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().keySet() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                getIntent().getExtras().get(key);
            }
        }
        L.show("收到推送信息notification_change_fragment：" + JsonUtils.toJson(data.getSerializableExtra("map")));

        if (data.getSerializableExtra("map") != null && !data.getSerializableExtra("map").toString().isEmpty()) {

            // Refreshes the stored token before any profile request below uses it.
            CdcMemberToken.getInstance().reFreshData();

            // apiGetProfile is passed null; after a successful profile load it calls
            // notificationHandlerFilter itself.
            if (SharedPreferencesHelper.get("cdcRem", false)) {
                apiGetProfile(null);
            } else {
                notificationHandlerFilter();
            }
        }
    }

    /**
     * Runs notification routing first, then looks for a referral deep link in the intent data;
     * both can act on the same intent.
     */
    private void handleIntent(Intent data) {
        L.show("================  handleIntent  handleIntent=========================");
        notification_change_fragment(data);

        Uri uri = data.getData();
        // Only a URI whose path is exactly "/referral.html" is treated as a referral; any other
        // URI is ignored.
        if (uri != null && uri.getPath().equals("/referral.html")) {

            // A remembered or logged-in member skips registration: the profile is reloaded and
            // home is shown, and the referral code is not read. The return stops the registration
            // path below.
            if (SharedPreferencesHelper.get("cdcRem", false)) {
                showLoadingDialog();
                CdcMemberToken.getInstance().reFreshData();
                ApiManager.getMemberProfile(new ProfileRequest(), new CustomCallBack<ProfileResponse>() {
                    @Override
                    public void onFailure(Call<ProfileResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<ProfileResponse> response) {
                        ProfileResponse bean = response.body();
                        // The fetched profile replaces the one cached on the application object
                        // before home is opened.
                        CustomApplication.getApplication().cdcMemberProfile = bean.response.cdcMemberProfile;
                        closeLoadingDialog();
                        gotoFragment(Constant.SECTION_HOME);

                    }
                });
                return;
            } else {
                if (CustomApplication.isLogin()) {
                    showLoadingDialog();
                    CdcMemberToken.getInstance().reFreshData();
                    ApiManager.getMemberProfile(new ProfileRequest(), new CustomCallBack<ProfileResponse>() {
                        @Override
                        public void onFailure(Call<ProfileResponse> call, Throwable t) {
                            super.onFailure(call, t);
                            closeLoadingDialog();
                        }

                        @Override
                        public void onSuccess(Response<ProfileResponse> response) {
                            ProfileResponse bean = response.body();
                            CustomApplication.getApplication().cdcMemberProfile = bean.response.cdcMemberProfile;
                            closeLoadingDialog();
                            gotoFragment(Constant.SECTION_HOME);
                        }
                    });
                    return;
                }

                // Only reached when the member is neither remembered nor logged in; the link's
                // "code" query parameter is sent to look up the referrer's phone number.
                CustomApplication.isSeeCrazyAd = true;
                String RefNo = uri.getQueryParameter("code");
                ApiManager.getPhoneNumber(new GetPhoneNumberRequest(RefNo), new Callback<GetPhoneNumberResponse>() {
                    @Override
                    public void onResponse(Call<GetPhoneNumberResponse> call, Response<GetPhoneNumberResponse> response) {
                        GetPhoneNumberResponse res = response.body();
                        // returnCode is compared here as the string "1", unlike the integer checks
                        // used on the other responses in this class.
                        if (res != null && res.response != null && "1".equalsIgnoreCase(res.response.returnCode) && res.response.data != null && res.response.data.MemberPhoneNumber != null) {
                            final String memberPhoneNumber = res.response.data.MemberPhoneNumber;

                            // When a phone number came back, registration opens with the referrer
                            // filled in and isShowRefNum false; the 100 ms delay lets the current
                            // fragment transaction settle first.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    RegistrationNewMemberData data = new RegistrationNewMemberData();
                                    data.setReferredBy(memberPhoneNumber);
                                    data.isShowRefNum = false;

                                    FragmentHelper.startChildFragment(MainActivity.this, RegistrationNewMemberFragment.newInstance(data));

                                }
                            }, 100);
                        } else {
                            // Any other reply, such as no body, a code other than "1" or no phone
                            // number, still opens registration, but with empty data.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RegistrationNewMemberData data = new RegistrationNewMemberData();
                                    FragmentHelper.startChildFragment(MainActivity.this, RegistrationNewMemberFragment.newInstance(data));
                                }
                            }, 100);

                        }
                    }

                    @Override
                    public void onFailure(Call<GetPhoneNumberResponse> call, Throwable t) {
                        // A network failure shows the no_network dialog and opens no registration
                        // screen.
                        DialogUtils.InfoDialog(MainActivity.this, getResources().getString(R.string.no_network), null);

                    }
                });
            }
        }
    }

    /**
     * Reads the "map" extra from getIntent(), which onNewIntent sets to the latest intent.
     * Navigation runs after 100 ms on the main handler.
     */
    private void notificationHandlerFilter() {
        // Routing by the "page" value: promotion and news go to tab 1, my_ecoupon and account to
        // tab 2, coupon to tab 3, and any other value to home (tab 0). A "message_id" is marked
        // read whatever the routing.
        handler.postDelayed(new Runnable() {
            @SuppressWarnings({"unchecked"})
            @Override
            public void run() {

                L.show("收到推送信息：" + JsonUtils.toJson(getIntent().getSerializableExtra("map")));

                if (getIntent().getSerializableExtra("map") != null) {
                    // The cast assumes the extra is a HashMap of strings; another serializable
                    // type would throw ClassCastException inside the posted runnable.
                    HashMap<String, String> map = ((HashMap<String, String>) getIntent().getSerializableExtra("map"));
                    // A non-empty MSG plus a non-null page are both needed to route by page;
                    // otherwise the else branch below runs.
                    if (map.get("MSG") != null && map.get("MSG") != null && !map.get("MSG").isEmpty() && !map.get("MSG").isEmpty() && map.get("page") != null) {
                        L.show("收到通知：=============：witch:" + map.get("page"));

                        String screenName = map.get("page");
                        // Example: page "coupon" with reference_id set gives tab 3 and a new
                        // ECouponFragment carrying that id as notificationCouponId.
                        switch (screenName) {
                            // A logged-in member gets an ExploreFragment opened on the promotion
                            // id. A guest gets the plain explore section without the id.
                            case "promotion":
                                currentSelectedBtnIdx = 1;
                                if (CustomApplication.isLogin()) {

                                    ExploreFragment exploreFragment = new ExploreFragment();
                                    exploreFragment.notificationPromotionId = map.get("reference_id");
                                    FragmentHelper.changeSection(MainActivity.getInstance(), exploreFragment);
                                } else {
                                    gotoFragment(Constant.SECTION_EXPLORE);
                                }
                                selectBottomButton();
                                break;

                            // The news id is always passed; changeTag is set only for a logged-in
                            // member.
                            case "news":
                                currentSelectedBtnIdx = 1;

                                ExploreFragment exploreFragment = (ExploreFragment) ExploreFragment.newInstance();
                                if (CustomApplication.isLogin()) {
                                    exploreFragment.changeTag = true;
                                }
                                exploreFragment.notificationNewId = map.get("reference_id");

                                FragmentHelper.changeSection(MainActivity.getInstance(), exploreFragment);
                                selectBottomButton();


                                break;

                            // For a guest nothing happens in this case: no tab changes and no
                            // fragment opens.
                            case "my_ecoupon":
                                if (CustomApplication.isLogin()) {
                                    currentSelectedBtnIdx = 2;

                                    String reference_id = map.get("reference_id");

                                    // Replaces the shared factory for section 2 for this one
                                    // gotoFragment(2); the plain factory is put back after it.
                                    Constant.MAP_SECTION_FARGMENT.put(Constant.SECTION_ACCOUNT, AccountFragment.getFragmentFactory(reference_id));
                                    gotoFragment(Constant.SECTION_ACCOUNT);
                                    Constant.MAP_SECTION_FARGMENT.put(Constant.SECTION_ACCOUNT, AccountFragment.getFragmentFactory());
                                    selectBottomButton();

                                }

                                break;

                            case "coupon":
                                currentSelectedBtnIdx = 3;

                                ECouponFragment couponFragment = new ECouponFragment();
                                couponFragment.notificationCouponId = map.get("reference_id");
                                FragmentHelper.changeSection(MainActivity.getInstance(), couponFragment);
                                selectBottomButton();

                                break;

                            // gotoFragment calls the menu listener, but currentSelectedBtnIdx
                            // already equals 2, so the listener does nothing and the explicit
                            // selectBottomButton is what recolors the tabs.
                            case "account":
                                currentSelectedBtnIdx = 2;
                                gotoFragment(Constant.SECTION_ACCOUNT);
                                selectBottomButton();
                                break;

                            default:
                                currentSelectedBtnIdx = 0;
                                gotoFragment(Constant.SECTION_HOME);
                                selectBottomButton();

                                break;

                        }


                    } else {
                        // With MSG missing or empty, home is shown only when page is also null or
                        // empty; a non-empty page without MSG leaves the current screen unchanged.
                        if (map.get("page") == null || map.get("page").isEmpty()) {
                            currentSelectedBtnIdx = 0;
                            gotoFragment(Constant.SECTION_HOME);
                            selectBottomButton();

                        }
                    }

                    //儘管page 和msg 有同時為null  也會搜尋一下是否有已讀push
                    if (map.get("message_id") != null) {
                        // Checked after routing and independent of it, so a push with only a
                        // message_id still marks that inbox message read.
                        String message_id = map.get("message_id");

                        //寫如已讀interface

                        apiPostReadMessage(message_id);
                    }
                }

            }
        }, 100L);
    }

    /**
     * Marks one inbox message read on the server, and only logs the outcome. Return code 200 or 1
     * with data "success" (any case) logs true, any other code logs false, and 200 or 1 with other
     * data logs nothing.
     */
    public void apiPostReadMessage(String MessageId) {
        ApiManager.putReadMessage(new ReadInboxMessageRequest(MessageId), new CustomCallBack<ReadInboxMessageResponse>() {
            @Override
            public void onSuccess(Response<ReadInboxMessageResponse> response) {
                ReadInboxMessageResponse res = ApiResponseHelper.parseResponse(response, ReadInboxMessageResponse.class);

                if (res.response.returnCode == 200 || res.response.returnCode == 1) {
                    if (res.response.data.toLowerCase().equals("success")) {
                        Log.d("InboxPushIsRead", "true");

                    }

                } else {
                    Log.d("InboxPushIsRead", "false");
                }

            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Binds the menu and badge views, sizes the rounded bottom-bar background once layout is
     * measured, then wires up the tab buttons.
     */
    public void findView() {

        fragmentManager = getSupportFragmentManager();

        rlBottomMenu = findViewById(R.id.rl_bottom_menu);
        rlMargin = findViewById(R.id.rl_margin);
        llBottomMenu = findViewById(R.id.ll_bottom_menu);
        vBottomBarRoundedBg = findViewById(R.id.v_rounded_bg);
        vBottomMenuBg = findViewById(R.id.v_bottom_menu_bg);
        rlBadge = findViewById(R.id.rl_badge);
        tvBadge = findViewById(R.id.tv_badge);

        // Placeholder text only; onResume replays the unread count, which sets the real text or
        // hides the badge.
        tvBadge.setText("99+");

        // altering the style of bottom menu rounded background once the layout is measured
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // A one-shot global layout listener. While the menu is GONE it returns without removing
        // itself, so sizing retries on a later layout pass after the menu is shown.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rlBottomMenu.getVisibility() == View.GONE) {
                    return;
                }

                // The rounded background's smaller side sets all sizes. Example: 160×140 with
                // translationY 10 gives radius 140, rlMargin and vBottomMenuBg 120 high (140 −
                // 2×10), llBottomMenu 140 high, and a 140×140 rounded background.
                int radius = Math.min(vBottomBarRoundedBg.getWidth(), vBottomBarRoundedBg.getHeight());
                int translationY = (int) getResources().getDimension(R.dimen.bottom_menu_rounded_bg_translationY);

                ViewGroup.LayoutParams rlMarginLayoutParams = rlMargin.getLayoutParams();
                rlMarginLayoutParams.height = radius - translationY * 2;
                rlMargin.setLayoutParams(rlMarginLayoutParams);

                ViewGroup.LayoutParams vBottomMenuBgLayoutParams = vBottomMenuBg.getLayoutParams();
                vBottomMenuBgLayoutParams.height = rlMarginLayoutParams.height;
                vBottomMenuBg.setLayoutParams(vBottomMenuBgLayoutParams);

                ViewGroup.LayoutParams llBottomMenuLayoutParams = llBottomMenu.getLayoutParams();
                llBottomMenuLayoutParams.height = radius;
                llBottomMenu.setLayoutParams(llBottomMenuLayoutParams);

                ViewGroup.LayoutParams vBottomBarRoundedBgLayoutParams = vBottomBarRoundedBg.getLayoutParams();
                vBottomBarRoundedBgLayoutParams.width = radius;
                vBottomBarRoundedBgLayoutParams.height = radius;
                vBottomBarRoundedBg.setLayoutParams(vBottomBarRoundedBgLayoutParams);

                // change size of rlBadge
                double vBottomBarRoundedBgWH = radius;
                // sqrt(r²/2) equals r/√2, the side of a square inscribed in a circle of diameter
                // r. For r = 140 that is about 98.99, cast down to 98 px for the badge box.
                double vBottomBarRoundedBgDiagonal = Math.sqrt(Math.pow(vBottomBarRoundedBgWH, 2) / 2);
                ViewGroup.LayoutParams rlBadgeLayoutParams = rlBadge.getLayoutParams();
                rlBadgeLayoutParams.width = rlBadgeLayoutParams.height = (int) vBottomBarRoundedBgDiagonal;
                rlBadge.setLayoutParams(rlBadgeLayoutParams);

                // remove the ViewTreeObserver
                activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Runs after the view lookups above, so the menu arrays are filled before initData
        // navigates.
        initMenuButtons();
    }

    /**
     * The click listener passes tab index i straight to gotoFragment, so the tab order filled here
     * must match section indexes 0 to 4 of Constant.MAP_SECTION_FARGMENT.
     */
    private final int maxMenuBtnCount = 5;
    private IconFontTextView[] menuIcons = new IconFontTextView[maxMenuBtnCount];
    private CustomTextView[] menuTitles = new CustomTextView[maxMenuBtnCount];
    private LinearLayout[] menuLayouts = new LinearLayout[maxMenuBtnCount];
    /**
     * Fills the three parallel arrays by tab index and styles tab 0 as selected by hand, since the
     * first gotoFragment in initData finds index 0 already selected and does not restyle.
     */
    private void initMenuButtons() {
        // 0: home
        int childIndex = 0;
        menuIcons[childIndex] = findViewById(R.id.tv_icon_home);
        menuTitles[childIndex] = findViewById(R.id.tv_title_home);
        menuLayouts[childIndex] = findViewById(R.id.ll_home);

        // 1: explore
        childIndex = 1;
        menuIcons[childIndex] = findViewById(R.id.tv_icon_explore);
        menuTitles[childIndex] = findViewById(R.id.tv_title_explore);
        menuLayouts[childIndex] = findViewById(R.id.ll_explore);

        // 2: account
        childIndex = 2;
        menuIcons[childIndex] = findViewById(R.id.tv_icon_account);
        menuTitles[childIndex] = findViewById(R.id.tv_title_account);
        menuLayouts[childIndex] = findViewById(R.id.ll_account);

        // 3: e-coupon
        childIndex = 3;
        menuIcons[childIndex] = findViewById(R.id.tv_icon_coupon);
        menuTitles[childIndex] = findViewById(R.id.tv_title_coupon);
        menuLayouts[childIndex] = findViewById(R.id.ll_coupon);

        // 4: search store
        childIndex = 4;
        menuIcons[childIndex] = findViewById(R.id.tv_icon_store);
        menuTitles[childIndex] = findViewById(R.id.tv_title_store);
        menuLayouts[childIndex] = findViewById(R.id.ll_store);

        // listen click event of menu
        for (LinearLayout menuLayout : menuLayouts) {
            // Every tab shares one listener, which finds the tapped tab by comparing the view with
            // each layout.
            menuLayout.setOnClickListener(onClickMenuBtnListener);
        }

        // default selected menu button idx
        menuIcons[0].setTextColor(getResources().getColor(R.color.colorMainOrange));
        menuTitles[0].setTextColor(getResources().getColor(R.color.colorMainOrange));
        currentSelectedBtnIdx = 0;
    }

    /**
     * Tapping the current tab does nothing, so it is not reloaded. currentSelectedBtnIdx is set
     * before gotoFragment, which calls this listener again for menu indexes; the equality check
     * then ends that nested call without recursion.
     */
    private View.OnClickListener onClickMenuBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < menuLayouts.length; i++) {
                if (menuLayouts[i].equals(v)) {
                    if (currentSelectedBtnIdx == i) {
                        // nothing to do
                    } else {
                        // goto fragment of corresponding id
                        currentSelectedBtnIdx = i;
                        gotoFragment(i);
                        selectBottomButton();
                    }
                    break;
                }
            }
        }
    };

    /**
     * The selected tab index. Values outside 0 to 4, such as those set by setShowBottomMenu for
     * hidden-menu screens, mean no tab is selected.
     */
    private int currentSelectedBtnIdx = 0;
    /**
     * Colors all five tabs from currentSelectedBtnIdx. The account tab (2) is styled the other way
     * round: when selected it gets the bottom_menu_btn color and the selected round background;
     * when not selected it is orange with the plain round background.
     */
    private void selectBottomButton() {
        // currently selected (none when the bottom menu is hidden)
        if (currentSelectedBtnIdx >= 0 && currentSelectedBtnIdx < menuIcons.length) {
            // Skipped for an out-of-range index; every tab then falls to the unselected styling in
            // the loop below.
            if (currentSelectedBtnIdx == 2 /* special tab: account */) {
                menuIcons[currentSelectedBtnIdx].setTextColor(getResources().getColor(R.color.bottom_menu_btn));
                menuTitles[currentSelectedBtnIdx].setTextColor(getResources().getColor(R.color.bottom_menu_btn));
                vBottomBarRoundedBg.setBackground(getResources().getDrawable(R.drawable.special_tab_round_selected_bg));
            } else {
                menuIcons[currentSelectedBtnIdx].setTextColor(getResources().getColor(R.color.colorMainOrange));
                menuTitles[currentSelectedBtnIdx].setTextColor(getResources().getColor(R.color.colorMainOrange));
            }
        }
        // others
        for (int i = 0; i < menuLayouts.length; i++) {
            if (i != currentSelectedBtnIdx) {
                if (i == 2 /* special tab: account */) {
                    menuIcons[i].setTextColor(getResources().getColor(R.color.colorMainOrange));
                    menuTitles[i].setTextColor(getResources().getColor(R.color.colorMainOrange));
                    vBottomBarRoundedBg.setBackground(getResources().getDrawable(R.drawable.special_tab_round_bg));
                } else {
                    menuIcons[i].setTextColor(getResources().getColor(R.color.bottom_menu_btn));
                    menuTitles[i].setTextColor(getResources().getColor(R.color.bottom_menu_btn));
                }
            }
        }
    }

    private void initData() {

        // Records the language in use at startup in CustomApplication.oldLanguage.
        CustomApplication.oldLanguage = LanguageManager.getLang(this);

        // The "tutorial" preference defaults to false, so a first run opens the tutorial section
        // instead of home.
        if (!SharedPreferencesHelper.get("tutorial", false)) {
            gotoFragment(Constant.SECTION_TUTORIAL);
        } else {
            gotoFragment(Constant.SECTION_HOME);
        }

        // Profile loading runs only with a non-empty stored token; guests skip it.
        if (!Utils.isEmpty(CdcMemberToken.getInstance().getToken())) {
            L.show("getMemberProfile=================111===========================");

            ApiManager.getMemberProfile(new ProfileRequest(), new CustomCallBack<ProfileResponse>() {
                @Override
                public void onSuccess(Response<ProfileResponse> response) {
                    ProfileResponse res = response.body();

                    // Return code 1 caches the profile. Any other result closes the loading
                    // dialog, and code 222 also shows error_222, whose button logs a logged-in
                    // member out and opens HomeFragment as a child.
                    if (res != null && res.response != null && res.response.returnCode == 1) {
                        CustomApplication.getApplication().cdcMemberProfile = res.response.cdcMemberProfile;
                    } else {
                        closeLoadingDialog();
                        if (res != null && res.response != null && res.response.returnCode == 222) {
                            DialogUtils.InfoDialog(MainActivity.this, CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                                @Override
                                public void onClick(View view) {
                                    if (CustomApplication.getApplication().isLogin()) {
                                        CdcMemberToken.logout();
                                        FragmentHelper.startChildFragment(MainActivity.this, new HomeFragment());
                                    }
                                }
                            });
                        }
                    }

                }
            });
        }


        //未讀取訊息
        InboxMessage.apiGetUnreadCount();


    }

    /**
     * Repeats the profile and unread-count refresh of initData on every onResume. On a fresh start
     * with a token, both this and initData send a profile request.
     */
    public void onResumeInitDateAction() {
        if (!Utils.isEmpty(CdcMemberToken.getInstance().getToken())) {
            L.show("getMemberProfile=================222===========================");
            ApiManager.getMemberProfile(new ProfileRequest(), new CustomCallBack<ProfileResponse>() {
                @Override
                public void onSuccess(Response<ProfileResponse> response) {
                    ProfileResponse res = response.body();

                    if (res != null && res.response != null && res.response.returnCode == 1) {
                        CustomApplication.getApplication().cdcMemberProfile = res.response.cdcMemberProfile;
                    } else {
                        closeLoadingDialog();
                        if (res != null && res.response != null && res.response.returnCode == 222) {
                            DialogUtils.InfoDialog(MainActivity.this, CustomApplication.getContext().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                                @Override
                                public void onClick(View view) {
                                    if (CustomApplication.getApplication().isLogin()) {
                                        CdcMemberToken.logout();
                                        FragmentHelper.startChildFragment(MainActivity.this, new HomeFragment());
                                    }
                                }
                            });
                        }
                    }

                }
            });
        }


        //未讀取訊息
        InboxMessage.apiGetUnreadCount();
    }


    /**
     * Reloads the five tab titles from resources after a language change, in tab order; the icons
     * are unchanged.
     */
    @Subscribe
    public void onEvent(LanguageDidChangeEvent event) {
        menuTitles[0].setText(getString(R.string.menu_1));
        menuTitles[1].setText(getString(R.string.menu_2));
        menuTitles[2].setText(getString(R.string.menu_3));
        menuTitles[3].setText(getString(R.string.menu_4));
        menuTitles[4].setText(getString(R.string.menu_5));


    }


    /**
     * Delivered on the main thread, so the badge view can be touched directly. A zero count hides
     * the badge, and any other count, negatives included, goes to setInboxBadge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnreadMessageCountDidChangeEvent event) {
        if (event.unreadCount != 0) {
            setInboxBadge(event.unreadCount);
        } else {
            tvBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Examples: 150 shows "99+", 7 shows "7", and 0 or -3 clears the text and hides the badge.
     */
    public void setInboxBadge(int unreadMessageCount) {
        if (unreadMessageCount <= 0) {
            tvBadge.setText("");
            tvBadge.setVisibility(View.INVISIBLE);
        } else {
            if (unreadMessageCount > 99) {
                tvBadge.setText("99+");
            } else {
                tvBadge.setText("" + unreadMessageCount);
            }
            tvBadge.setVisibility(View.VISIBLE);
        }
    }

    public String getToken() {
        return mLoginDetail.token;
    }

    /**
     * The index is stored even when out of range. Example: -1 hides the menu and its margin, and
     * selectBottomButton then styles every tab unselected.
     */
    public void setShowBottomMenu(int idx) {
        currentSelectedBtnIdx = idx;
        if (idx >= 0 && idx < maxMenuBtnCount) {
            rlBottomMenu.setVisibility(View.VISIBLE);
            rlMargin.setVisibility(View.VISIBLE);
        } else {
            rlBottomMenu.setVisibility(View.GONE);
            rlMargin.setVisibility(View.GONE);
        }

        selectBottomButton();
    }

    public void gotoFragment(int index) {
        gotoFragment(index, false);
    }

    /**
     * Returns early when the section factory gives no fragment. getFragment is called here only as
     * that check; the three-argument overload calls it again for the fragment it shows.
     */
    public void gotoFragment(int index, boolean isChild) {
        if (Constant.MAP_SECTION_FARGMENT.get(index).getFragment() == null) {
            return;
        }

        gotoFragment(index, isChild, null);
    }

    /**
     * Only acts when the factory at index gives a SettingHomeFragment. That fragment gets the
     * homepage-setting flag and is pushed as a child with no tag; other fragment types are
     * ignored.
     */
    public void goSettingFragment(int index, boolean setting) {
        Fragment fg;
        if (index < 0) {
            return;
        }
        fg = Constant.MAP_SECTION_FARGMENT.get(index).getFragment();
        if (fg instanceof SettingHomeFragment) {
            SettingHomeFragment sf = (SettingHomeFragment) fg;
            sf.isHomepageSetting(setting);
            FragmentHelper.startChildFragmentWithTag(this, sf, null);
        }
    }

    /**
     * Negative indexes are ignored. A child request pushes the fragment with the tag. Otherwise
     * the section is replaced and, for indexes 0 to 4, the menu listener selects the matching tab;
     * higher section indexes change content without touching the menu.
     */
    public void gotoFragment(int index, boolean isChild, String fragmentTag) {
        Fragment fg;
        if (index < 0) {
            return;
        }
        fg = Constant.MAP_SECTION_FARGMENT.get(index).getFragment();

        if (fg != null) {

            if (isChild) {
                FragmentHelper.startChildFragmentWithTag(this, fg, fragmentTag);

            } else {
                FragmentHelper.changeSection(this, fg, fragmentTag);
                if (index >= 0 && index < maxMenuBtnCount) {
                    onClickMenuBtnListener.onClick(menuLayouts[index]);
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        // AppData's onBackPress flag, when false, turns the back key off entirely; only a debug
        // log is written.
        if (AppData.getInstance().onBackPress) {
            //enable
            Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.main);

            // Pops the back stack when it has entries, unless the fragment in R.id.main is a
            // WebViewFragment, in which case back is ignored below.
            if (fragmentManager.getBackStackEntryCount() > 0 && !(mFragment instanceof WebViewFragment)) {
                // back to parent fragment
                super.onBackPressed();
            } else {
                if (mFragment instanceof WebViewFragment) {
                    return;
                }
                // With nothing to pop, the user must confirm quit_app; yes finishes the activity,
                // no just closes the dialog.
                new AlertDialog.Builder(this).setMessage(getString(R.string.quit_app)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            //disable
            LogUtils.debug("mainActivity", "onBackPress is false");

        }
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.mPermissionListener = permissionListener;
    }

    /**
     * 6.0版本需要考慮动态权限
     *
     * @return true：包含需动态获取权限的方法
     */
    public boolean getPermission(String[] permissions) {
        // Requests the permissions with the fixed request code 1 on API 23 and later. Below that,
        // or with a null array, nothing is requested and false is returned, since older platforms
        // grant permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, 1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reports each permission to the listener, then forwards the raw results to every attached
        // fragment whatever the request code, so each fragment must filter by code itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionListener != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mPermissionListener.granted(permissions[i]);
                } else if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    mPermissionListener.denied(permissions[i]);
                }
            }
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Goes back first (popping the stack, or showing the quit dialog when there is nothing to
     * pop), then selects the store tab through the menu listener, which does nothing if tab 4 is
     * already selected.
     */
    public void gotoMap() {
        onBackPressed();
        onClickMenuBtnListener.onClick(menuLayouts[4]);
    }

    public void goToSearchStore() {
        // Opens the search-store section as a child fragment, leaving the bottom-tab selection as
        // it is.
        gotoFragment(Constant.SECTION_SEARCH_STORE, true);
    }

    public void goToNews() {
        // Goes through the menu listener, so it does nothing when tab 1 is already selected.
        onClickMenuBtnListener.onClick(menuLayouts[1]);
    }

    /**
     * Reloads the profile before notification routing. Return code 222 shows error_222 and stops,
     * with the same logout-and-home action as in initData. Any other code caches the profile and
     * runs notificationHandlerFilter.
     */
    public void apiGetProfile(final OnCustomResponse<CdcMemberProfile> response) {
        L.e(MainActivity.class.getName() + "---apiGetProfile");
        ApiManager.getMemberProfile(new ProfileRequest(), new CustomCallBack<ProfileResponse>() {
            @Override
            public void onSuccess(Response<ProfileResponse> response) {
                ProfileResponse data = response.body();
                if (response.body().response.returnCode == 222) {
                    closeLoadingDialog();
                    DialogUtils.InfoDialog(MainActivity.this, CustomApplication.getContext().getResources().getString(R.string.error_222), new DialogUtils.OnDialogButtonClick() {
                        @Override
                        public void onClick(View view) {
                            if (CustomApplication.getApplication().isLogin()) {
                                CdcMemberToken.logout();
                                FragmentHelper.startChildFragment(MainActivity.this, new HomeFragment());
                            }

                        }
                    });
                    return;
                }
                CustomApplication.getApplication().cdcMemberProfile = data.response.cdcMemberProfile;
                notificationHandlerFilter();
            }
        });
    }

    public void loginExpired() {

    }
}
