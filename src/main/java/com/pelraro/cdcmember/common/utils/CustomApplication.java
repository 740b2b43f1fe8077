/*
 * Process-wide application object that also serves as a holder for shared static session state:
 * the logged-in member profile, navigation flags and filters. onCreate must run before any static
 * helper is used, because it stores the static context and application references and creates the
 * Firebase Analytics instance that the tracking methods call. It also removes the saved login
 * unless the "cdcRem" preference is true, applies the language settings, and registers a receiver.
 * That receiver sets appUpdate whenever the system closes its dialogs because Home or the
 * recent-apps key was pressed.
 */
package com.pelraro.cdcmember.common.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.pelraro.cdcmember.common.model.internal.CdcMemberProfile;
import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.pelraro.cdcmember.common.model.internal.Coupon;
import com.pelraro.cdcmember.common.model.internal.StoreFilter;
import com.pelraro.cdcmember.common.model.internal.TransactionHistoryFilter;
import com.pelraro.cdcmember.main.base.Application;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;

public class CustomApplication extends Application
{
    public static final String TAG = "CustomApplication";
    /**
     * Set to this application in onCreate; stays null until then.
     */
    private static Context context;
    private static CustomApplication application;
    /**
     * Created in onCreate. The tracking methods below dereference it, so calling them before
     * onCreate throws a NullPointerException.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private StoreFilter globalStoreFilter;

    public TransactionHistoryFilter globalTransactionHistoryFilter;
    public static boolean CR;
    public static HashMap<String, String> inbox_refId = new HashMap<>();
    public static boolean isComeFromHomeSeeAllBtn = false;

    public static boolean isAddAccessToken = true;
    public static boolean isRegistrationNewMember = true;
    public static boolean toLogin = false;
    public static boolean refresh = false;
    /**
     * Shared member profile; isLogin, getLoyaltyMemberId and shouldSubmit all read it, and a null
     * value means no member is loaded.
     */
    public static CdcMemberProfile cdcMemberProfile;

    public static boolean isgoToMapPage = false;

    public static boolean appUpdate = false;
    private MainKeyReceiver mMainKeyReceiver = null;

    public static boolean isSeeCrazyAd = false;

    public static String oldLanguage = "";

    /**
     * Returns true only when the stored token is non-empty and a profile is loaded. A token
     * without a profile still counts as logged out. Returns a boxed Boolean, never null.
     */
    public static Boolean isLogin()
    {
        if (!Utils.isEmpty(CdcMemberToken.getInstance().getToken()) && CustomApplication.getApplication().cdcMemberProfile != null)
            return true;
        else
            return false;
    }

    /**
     * Returns "" when either the profile or its nested profile is null; otherwise returns whatever
     * loyaltyMemberId holds.
     */
    public static String getLoyaltyMemberId()
    {
        String id = "";
        if (CustomApplication.cdcMemberProfile != null && CustomApplication.cdcMemberProfile.profile != null)
            id = CustomApplication.cdcMemberProfile.profile.loyaltyMemberId;
        return id;
    }

    /**
     * True when a profile is loaded and at least one of the ten survey fields still equals 0. For
     * example, with every field filled except gender (0), it returns true. A null profile or
     * nested profile returns false.
     */
    public static boolean shouldSubmit()
    {
        if (CustomApplication.cdcMemberProfile != null && CustomApplication.cdcMemberProfile.profile != null
                && (CustomApplication.cdcMemberProfile.profile.age == 0 || CustomApplication.cdcMemberProfile.profile.birthdayDate == 0 || CustomApplication.cdcMemberProfile.profile.occupation == 0
                || CustomApplication.cdcMemberProfile.profile.educationLevel == 0 || CustomApplication.cdcMemberProfile.profile.householdIncome == 0
                || CustomApplication.cdcMemberProfile.profile.maritalStatus == 0 || CustomApplication.cdcMemberProfile.profile.favoriteDish == 0
                || CustomApplication.cdcMemberProfile.profile.gender == 0 || CustomApplication.cdcMemberProfile.profile.districtYouLiveIn == 0
                || CustomApplication.cdcMemberProfile.profile.districtYouWorkIn == 0))
            return true;
        else
            return false;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = this;
        application = this;
        MultiDex.install(this);
        L.initDebug("AAA", true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Drop the saved login unless "remember me" was set
        if (!SharedPreferencesHelper.get("cdcRem", false))
            SharedPreferencesHelper.getPreferences().edit().remove("LoginResponse").commit();
        LanguageManager.setInitLanguage(getContext());
        LanguageManager.loadLastLanguage(getContext());

        mMainKeyReceiver = new MainKeyReceiver();
        // Registered against the application context, so it receives broadcasts for the process's
        // whole lifetime.
        registerReceiver(mMainKeyReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static Context getContext()
    {
        return context;
    }

    public static CustomApplication getApplication()
    {
        return application;
    }

    public StoreFilter getGlobalStoreFilter()
    {
        return globalStoreFilter;
    }

    public void setGlobalStoreFilter(StoreFilter globalStoreFilter)
    {
        this.globalStoreFilter = globalStoreFilter;
    }

    public boolean isGlobalStoreFilterExisted()
    {
        return globalStoreFilter != null;
    }

    /**
     * The first argument is stored under "item_category" and the second under "item_name", then
     * both are logged as a "view_item" event.
     */
    public static void trackEvent(String name, String item_category)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", name);
        bundle.putString("item_name", item_category);
        mFirebaseAnalytics.logEvent("view_item", bundle);
    }

    /**
     * Logs a "view_item" event that carries only "item_name".
     */
    public static void trackerScreenView(String item_category)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item_category);
        mFirebaseAnalytics.logEvent("view_item", bundle);
    }

    /**
     * Only sets the current screen name to item_category, passing null as the class override; no
     * event is logged.
     */
    public static void trackerScreenView(Activity activity, String item_category)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item_category);
        mFirebaseAnalytics.setCurrentScreen(activity, item_category, null);
    }

    private List<Coupon> coupon;

    /**
     * Reacts only to the Home-key and recent-apps reasons, setting the static appUpdate flag to
     * true. Other reasons, such as global actions, and a missing reason leave the flag unchanged.
     * Nothing here resets the flag.
     */
    private class MainKeyReceiver extends BroadcastReceiver
    {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            { // 广播的消息如下
                String action = intent.getAction();
                // Calls equals on the action itself, so this assumes the broadcast always carries
                // a non-null action.
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                {
                    // android.intent.action.CLOSE_SYSTEM_DIALOGS
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    {
                        if (reason != null)
                        {
                            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                            {
                                // 短按Home键
                                appUpdate = true;
                            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                            {
                                // 长按Home键 或者
                                // activity切换键
                                appUpdate = true;
                            }
                        }
                    }
                }
            }
        }
    }
}
