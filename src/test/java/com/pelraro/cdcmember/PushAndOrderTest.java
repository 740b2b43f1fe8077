/*
 * Checks, through the main activity under Robolectric, three things: where a tapped push
 * notification leads, when an update dialog appears after the app is resumed, and how quick
 * ordering hands off to the ordering SDK's activity. Each push comes from running the real push
 * service and unwrapping the intent of the notification it posts, so the tests cover everything
 * from the message data to the opened fragment and the unread badge. The version tests restart the
 * member API server with system properties set in between. The @After method clears those
 * properties. The ordering tests read the started intent's URL and JSON config, then build the SDK
 * activity from that intent to exercise its WebView bridge.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvovia.sdk.activity.OrderActivity;
import com.elvovia.sdk.service.AbstractSdkService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.PushMessagingService;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.account.MyECouponDetailFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponDetailFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreNewsDetailsFragment;
import com.pelraro.cdcmember.main.fragment.explore.PromotionDetailFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import memberapi.MemberApiServer;

/**
 * Push routing, the app version check and quick ordering through the ordering SDK and Alipay.
 * Inbox seeds: M104 news N1 and M105 coupon P1004 to everybody, M107 promotion P2001 to Tai Man Chan.
 */
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class PushAndOrderTest extends AppTestBase {

    /** The stand-in's versions go back to their defaults for the next test. */
    @After
    public void dropVersions() {
        // Runs after every test, including a failed one, so versions set by serveAppVersions never
        // carry into a later test in the same JVM.
        System.clearProperty("memberapi.android.soft_version");
        System.clearProperty("memberapi.android.hard_version");
    }

    @Test
    public void pushTappedOnColdStartOpensCouponAndMarksMessageRead() {
        // Marks the tutorial as seen, so the cold start goes straight to the pushed screen instead
        // of the tutorial.
        SharedPreferencesHelper.save("tutorial", true);
        // Launching with the notification's own intent is a cold start as a guest, with no login
        // before it.
        launch(push("coupon", "P1004", "M105"));
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof ECouponDetailFragment);
        assertTrue(screenText(), screenText().contains("Breakfast Set 50% Off"));
        // A guest holds M104 and M105 unread; opening M105 from its push reads it, so 2 - 1 leaves
        // a badge of 1.
        assertEquals("1", badgeAfterResume()); // of the guest's two unread messages
    }

    @Test
    public void pushTappedWhileRunningOpensPromotionAndMarksMessageRead() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        settle();
        // newIntent delivers the push to the activity that is already running, not through a fresh
        // launch.
        controller.newIntent(push("promotion", "P2001", "M107"));
        settle();
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof PromotionDetailFragment);
        assertTrue(screenText(), screenText().contains("Members' Lunch Special"));
        // The logged-in member also has M107, so M104, M105 and M107 make three; reading M107
        // leaves 2.
        assertEquals("2", badgeAfterResume()); // of three unread
    }

    @Test
    public void pushPagesOpenTheirSectionsAndMyECouponOnlyOnce() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        settle();
        // Each row gives the push page, its reference id, the fragment expected on top and a text
        // that screen must show. Pages that need no reference get an empty id, and an unknown page
        // such as "other" ends on Home.
        Object[][] cases = {{"news", "N1", ExploreNewsDetailsFragment.class, "New Summer Menu"},
                {"my_ecoupon", "P1001", MyECouponDetailFragment.class, "Free Soft Drink"},
                {"account", "", AccountFragment.class, "Tai Man Chan"},
                {"other", "", HomeFragment.class, "Double Points Weekend"}};
        for (Object[] c : cases) {
            // Empties the back stack before each case, so the next push starts from the bottom
            // screen. This matters most for the "other" case, whose check would otherwise see the
            // previous case's detail screen.
            while (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.onBackPressed();
                settle();
            }
            // Every case reuses message M104; the badge is not checked here, so reading it again
            // does not affect the asserts.
            controller.newIntent(push((String) c[0], (String) c[1], "M104"));
            settle();
            assertTrue(c[0] + ": " + currentFragment(), ((Class<?>) c[2]).isInstance(currentFragment()));
            assertTrue(screenText(), screenText().contains((String) c[3]));
        }
    }

    @Test
    public void homeKeyResumeOffersUpdateOnlyForNewerVersion() {
        CustomApplication.isSeeCrazyAd = true; // the ad dialog, shown once a run, is not looked at here
        launchHome();
        // The first resume runs with the server's default versions, before any properties are set.
        pressKeyAndComeBack("homekey");
        assertNull(dialog()); // the served 1.4.5 is this version

        // The soft version 1.5.0 is newer than 1.4.5 and the hard version 1.0.0 is not, so the
        // dialog offers Later as well as Update.
        serveAppVersions("1.5.0", "1.0.0");
        // The "recentapps" reason leads to the same check on return as "homekey".
        pressKeyAndComeBack("recentapps");
        assertEquals("New version available\nA new version of the app is available. Would you like to update now?"
                + "\nLater\nUpdate", dialogText());
        // Later dismisses the optional dialog and leaves the user in the app.
        clickInDialog(R.id.btn_cancal);
        assertNull(dialog());

        // With the hard version also at 1.5.0, newer than 1.4.5, the dialog drops Later and keeps
        // only Update.
        serveAppVersions("1.5.0", "1.5.0");
        pressKeyAndComeBack("homekey");
        assertEquals("New version available\nA new version of the app is required. Please update to continue."
                + "\nUpdate", dialogText());
        // Update starts a VIEW intent for the store page of this package, which is read back from
        // the shadow's started activities.
        clickInDialog(R.id.btn_confirm);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelraro.cdcmember", store.getDataString());
    }

    @Test
    public void quickBookingOpensOrderingWithAlipayBridge() throws Exception {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        settle();
        // Switches to the Home tab, where the quick booking entry lives.
        activity.findViewById(R.id.ll_home).performClick();
        settle();
        // Location refused for good: booking goes on without a location.
        click(R.id.quick_booking_layout);
        // The first tap only asks for location permissions; both requested entries are answered as
        // denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After the refusal, a second tap goes on to start the ordering activity without a
        // location.
        click(R.id.quick_booking_layout);

        Intent started = shadowOf(activity).getNextStartedActivity();
        String url = started.getStringExtra(OrderActivity.EXTRA_URL);
        // With no location, both coordinates in the store-list route are 0.
        assertTrue(url, url.endsWith("/#/StoreList/latitude/0/longitude/0"));
        JSONObject config = new JSONObject(started.getStringExtra(OrderActivity.EXTRA_CONFIG));
        assertEquals("LM100100", config.getJSONObject("member").getString("memberId"));
        // The config lists the wallet's URL scheme first; the WebView later hands links with that
        // scheme to the system.
        assertEquals("alipays://", config.getJSONArray("systemOpenUrl").getString(0));

        // Builds the SDK activity from the captured intent, so its WebView and bridge run exactly
        // as that intent sets them up.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, started).setup().get();
        // The WebView is read as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) order.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A pay page's link into the wallet app opens that app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000125");
        assertEquals("alipays://platformapi/startapp?appId=20000125", shadowOf(order).getNextStartedActivity().getDataString());
        // The page reaches the bridge through a JavaScript interface registered under this name.
        // postMessage takes a method, JSON arguments and the name of a callback, and answers by
        // evaluating callback(json) in the page.
        AbstractSdkService alipay = (AbstractSdkService) shadowOf(web).getJavascriptInterface("AlipayHKService");
        alipay.postMessage("getAlipaySdkVersion", "{}", "onVersion");
        // Lets the main looper run, so the answer the bridge posts gets evaluated before it is
        // checked.
        settle();
        assertEquals("onVersion({\"alipaySdkVersion\":\"15.8.12\"})", shadowOf(web).getLastEvaluatedJavascript());
        // Alipay can't be reached here: the SDK answers 4000, order not paid.
        alipay.postMessage("requestPay", "{\"orderStringAlipay\":\"out_trade_no=T1&total_fee=88.0\"}", "onPay");
        // The pay request finishes away from the main looper, so this polls at most 50 times at
        // 200 ms, about 10 seconds. It stops as soon as the last evaluated script is the onPay
        // callback rather than the earlier onVersion one.
        for (int i = 0; i < 50 && !shadowOf(web).getLastEvaluatedJavascript().startsWith("onPay"); i++) {
            sleep(200);
            settle();
        }
        assertEquals("onPay({\"resultStatus\":\"4000\",\"memo\":\"系统繁忙，请稍后再试\"})", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void accountDetailQuickOrderOpensOrderingAtTheDevice() throws Exception {
        // Gives the fused location shadow a fix, so the order URL carries real coordinates instead
        // of 0/0.
        placeDeviceAt(22.3193, 114.1694);
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        settle();
        activity.findViewById(R.id.ll_account).performClick();
        settle();
        // Opens the member detail screen from the Account tab; its right-hand button starts quick
        // ordering.
        click(R.id.btn_detail);
        click(R.id.tv_btn_right2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra(OrderActivity.EXTRA_URL);
        // Unlike the Home route, this route also carries a session and the language before the
        // device's coordinates.
        assertTrue(url, url.endsWith("/#/StoreList/session/EC200100/lang/en/latitude/22.3193/longitude/114.1694"));
        JSONObject member = new JSONObject(started.getStringExtra(OrderActivity.EXTRA_CONFIG)).getJSONObject("member");
        assertEquals("LM100100", member.getString("memberId"));
        assertEquals("Tai Man Chan", member.getString("name"));
    }

    /** Has the push service turn a message into its notification and returns the notification's intent. */
    private Intent push(String page, String referenceId, String messageId) {
        // A real service instance is created and started, so onMessageReceived builds the
        // notification as it does in the app.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        // The service reads the keys MSG, page, reference_id and message_id from the message data.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("MSG", "News for you")
                .addData("page", page).addData("reference_id", referenceId).addData("message_id", messageId).build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification and unwraps its PendingIntent into the Intent it
        // would fire on a tap.
        Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Cancelling everything leaves the next push as the only notification, so get(0) on the
        // next call reads that push.
        manager.cancelAll();
        return tapped;
    }

    private String badgeAfterResume() {
        // A pause and resume makes the activity refresh its unread count before the badge is read.
        controller.pause().resume();
        settle();
        TextView badge = activity.findViewById(R.id.tv_badge);
        // A hidden badge returns an empty string, so it never matches a count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The platform closes the system dialogs for the Home or Recents key; the user then comes back. */
    private void pressKeyAndComeBack(String reason) {
        // Sends the same broadcast the platform sends for the Home or Recents key, with the key
        // named in the "reason" extra.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Uses a full stop and restart, not just pause and resume, so the return goes through
        // onRestart and onStart as it does after leaving the app.
        controller.pause().stop();
        settle();
        controller.restart().resume();
        settle();
    }

    private void serveAppVersions(String soft, String hard) {
        // The properties are set while the server is stopped, and the server is then started again
        // with them.
        MemberApiServer.stop();
        System.setProperty("memberapi.android.soft_version", soft);
        System.setProperty("memberapi.android.hard_version", hard);
        MemberApiServer.start();
    }
}
