/*
 * Covers log-in and account recovery. This includes log-in from Home with push-token binding, the
 * error texts and the empty-field refusal, a remembered log-in across a restart, log-out, a
 * session the server no longer knows, a connection lost mid-flow, and forgotten password with a
 * good, a wrong and an expired code. It also covers push messages that become notifications. Tests
 * drive the UI through AppTestBase and read back what MemberApiServer recorded, such as the push
 * registration keyed by the device id from UUIDHelper, or the last code sent to an address.
 * registerWithoutActivation calls ApiManager directly to create an account that cannot log in yet.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterMemberRequest;
import com.pelraro.cdcmember.common.model.apiResponse.ValidRegisterMemberResponse;
import com.pelraro.cdcmember.common.utils.ApiClient;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.PushMessagingService;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.UUIDHelper;
import com.pelraro.cdcmember.main.fragment.LoginFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountQRCodeFragment;
import com.pelraro.cdcmember.main.fragment.forgotPassword.ForgotPasswordEmailCodeFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

import memberapi.MemberApiServer;
import okhttp3.OkHttpClient;
import retrofit2.Response;

public class LoginTest extends AppTestBase {

    /**
     * Two member accounts that MemberApiServer accepts in these tests.
     */
    private static final String CHAN = "taiman.chan@example.com";
    private static final String WONG = "siuling.wong@example.com";

    @Test
    public void logInFromHomeRegistersPushTokenAndLandsOnHomeAsMember() {
        launchHome();
        // The token is handed over before the log-in, so it is the token the log-in binds to the
        // member.
        givePushToken("push-token-1");
        logInFromHome(CHAN, "Passw0rd1", false);

        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof HomeFragment);
        assertTrue(isShown(R.id.rl_member));
        // MemberApiServer keeps the push registration per device id, and after the log-in it holds
        // both the token and the member's loyalty id.
        JsonObject push = MemberApiServer.pushRegistration(UUIDHelper.id(activity));
        assertEquals("push-token-1", push.get("push_token").getAsString());
        assertEquals("LM100100", push.get("LoyaltyMemberId").getAsString());
    }

    @Test
    public void logInErrorsShowTheirTextsAndAnEmptyFieldIsRefusedBeforeAnyCall() {
        launchHome();
        // Created first, so that the third case has an account that exists but is not activated.
        registerWithoutActivation("kayan.lee@example.com");
        click(R.id.tv_login_btn);
        // Each row holds an e-mail, a password and the message the dialog must contain: wrong
        // password, unknown e-mail, and an account not yet activated.
        String[][] cases = {
                {CHAN, "Wrong1234", activity.getString(R.string.login_Invalid_username_password)},
                {"nobody@example.com", "Passw0rd1", activity.getString(R.string.login_Invalid_email)},
                {"kayan.lee@example.com", "Passw0rd2", activity.getString(R.string.not_activated_yet)}};
        for (String[] c : cases) {
            type(R.id.user_email, c[0]);
            type(R.id.user_password, c[1]);
            click(R.id.btn_login);
            assertTrue(c[0], dialogText().contains(c[2]));
            // Confirming closes the dialog, so the next case starts with no dialog showing.
            clickInDialog(R.id.btn_confirm);
        }

        // An unknown e-mail would be answered with a dialog: none comes, the field error shows.
        type(R.id.user_email, "nobody@example.com");
        // The empty password is refused by the form itself. No call is made, so no dialog appears,
        // and the field error is shown instead.
        type(R.id.user_password, "");
        click(R.id.btn_login);
        assertNull(dialog());
        assertTrue(isShown(R.id.layout_password_error));
    }

    @Test
    public void rememberedMemberIsLoggedInEverywhereAfterRestart() {
        launchHome();
        givePushToken("push-token-1");
        // Passing true ticks "keep me logged in" before submitting.
        logInFromHome(CHAN, "Passw0rd1", true);
        // The log-in screen keeps "remember me" 7 s after the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // None of the saved preference values may be the password itself.
        assertFalse(SharedPreferencesHelper.getPreferences().getAll().containsValue("Passw0rd1"));
        // closeApp clears the log-in held in memory, so the member panel after the restart can
        // come only from what was saved.
        restartApp();

        assertTrue(isShown(R.id.rl_member));
        activity.findViewById(R.id.ll_account).performClick();
        settle();
        assertTrue(screenText(), screenText().contains("Tai Man Chan"));
        // tv_btn_left on Account opens settings, where the log-out button is shown to a member.
        click(R.id.tv_btn_left);
        assertTrue(isShown(R.id.btn_setting_logout));
        activity.onBackPressed();
        settle();
        // Back on Home, the QR button opens the member QR code, not the log-in dialog.
        click(R.id.ll_qr_code);
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof AccountQRCodeFragment);
    }

    @Test
    public void logOutInSettingsLeavesAGuestAndUnbindsThePushToken() {
        launchHome();
        logIn(CHAN, "Passw0rd1");
        activity.findViewById(R.id.ll_account).performClick();
        settle();
        click(R.id.tv_btn_left);
        // Logging out from settings must leave a guest, and must also unbind the push token on the
        // server.
        click(R.id.btn_setting_logout);

        assertGuestOnHome();
        JsonObject push = MemberApiServer.pushRegistration(UUIDHelper.id(activity));
        // The device's push record stays, but its member id is now JSON null.
        assertTrue(push.get("LoyaltyMemberId").isJsonNull());
    }

    @Test
    public void rejectedSessionShowsDialogThenLogsOut() {
        launchHome();
        logIn(CHAN, "Passw0rd1");
        // The stand-in restarts and forgets the session; the member comes back to the app.
        MemberApiServer.stop();
        MemberApiServer.start();
        // Bringing the activity back to the foreground makes the app call the server, which no
        // longer knows the session and rejects it with error_222.
        controller.pause().resume();
        settle();

        assertTrue(dialogText().contains(activity.getString(R.string.error_222)));
        // The member is logged out only after the dialog is confirmed.
        clickInDialog(R.id.btn_confirm);
        assertGuestOnHome();
    }

    @Test
    public void connectionLostOnceTheLogInIsAnsweredShowsNoNetwork() {
        launchHome();
        click(R.id.tv_login_btn);
        type(R.id.user_email, CHAN);
        type(R.id.user_password, "Passw0rd1");
        // Clicked without settle, so the log-in call runs on OkHttp's threads while the main
        // looper stands still.
        currentFragment().getView().findViewById(R.id.btn_login).performClick();
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        // Waits until the reply has been received; its callback is still queued on the main
        // looper.
        while (client.dispatcher().runningCallsCount() > 0) {
            sleep(20);
        }
        // The server is stopped before that callback runs, so any call the app makes after
        // handling the reply fails, and the no-network text must show.
        MemberApiServer.stop();
        settle();

        assertTrue(dialogText().contains(activity.getString(R.string.no_network)));
    }

    @Test
    public void forgotPasswordSetsANewPasswordToLogInWith() {
        launchHome();
        givePushToken("push-token-1");
        click(R.id.tv_login_btn);
        click(R.id.btn_forgot_password);
        type(R.id.et_email, WONG);
        click(R.id.btn_submit);
        // Types the code the server last sent to that e-mail, as a user would copy it from the
        // mail.
        type(R.id.et_email_code, MemberApiServer.lastCodeSentTo(WONG));
        click(R.id.btn_submit_code);
        type(R.id.et_password_set, "NewSecret456");
        type(R.id.et_reenter_password_set, "NewSecret456");
        click(R.id.btn_submit);
        // The success dialog's log-in button leads back to the log-in screen.
        clickInDialog(R.id.btn_login);

        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof LoginFragment);
        type(R.id.user_email, WONG);
        type(R.id.user_password, "NewSecret456");
        click(R.id.btn_login);
        assertTrue(isShown(R.id.rl_member));
    }

    @Test
    public void forgotPasswordWrongOrLostCodeShowsItsErrorAndTheRetryKeepsTheEmail() {
        launchHome();
        click(R.id.tv_login_btn);
        click(R.id.btn_forgot_password);
        type(R.id.et_email, WONG);
        click(R.id.btn_submit);
        String code = MemberApiServer.lastCodeSentTo(WONG);
        // Appending a digit makes a code that does not match.
        type(R.id.et_email_code, code + "0");
        click(R.id.btn_submit_code);
        assertTrue(dialogText().contains(activity.getString(R.string.login_Invalid_OTP)));
        clickInDialog(R.id.btn_confirm);

        // The correct code is accepted and leads to the new-password form.
        type(R.id.et_email_code, code);
        click(R.id.btn_submit_code);
        // The stand-in restarts and forgets the code, as when it expires.
        MemberApiServer.stop();
        MemberApiServer.start();
        type(R.id.et_password_set, "NewSecret456");
        type(R.id.et_reenter_password_set, "NewSecret456");
        click(R.id.btn_submit);
        // The server no longer knows the code, so setting the password fails with the expired
        // message.
        assertTrue(dialogText().contains(activity.getString(R.string.login_OTP_Expired)));
        clickInDialog(R.id.btn_confirm);

        // Confirming returns to the code screen, which still holds the e-mail for a resend.
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof ForgotPasswordEmailCodeFragment);
        click(R.id.btn_resend_email);
        // The resend shows no dialog and a code is sent to the same e-mail, so the address was
        // kept.
        assertNull(dialog());
        assertNotNull(MemberApiServer.lastCodeSentTo(WONG));
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsPage() {
        launchHome();
        // The push service is built apart from the activity and handed a data message, as the
        // platform would deliver it.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("MSG", "Your account has news")
                .addData("page", "account").build());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is used; its content intent is what a tap on it would
        // start.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The message data travels in the intent as a serializable map under the "map" extra.
        assertEquals("account", ((Map<?, ?>) intent.getSerializableExtra("map")).get("page"));

        // The running activity is closed first, so the intent starts a fresh activity, as a tap
        // from the notification tray would.
        controller.pause().stop().destroy();
        launch(intent);
        // The page value "account" opens the Account screen.
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof AccountFragment);
    }

    // ---- helpers of this class ----

    /** Logs in through the guest panel's log-in button on Home. */
    private void logInFromHome(String email, String password, boolean rememberMe) {
        click(R.id.tv_login_btn);
        type(R.id.user_email, email);
        type(R.id.user_password, password);
        if (rememberMe) {
            // cb_keep_login is the remember-me box, and one click ticks it.
            click(R.id.cb_keep_login);
        }
        click(R.id.btn_login);
    }

    /** An account registered up to its SMS code, still waiting for its e-mail link. */
    private void registerWithoutActivation(String email) {
        // The request is built here and sent through ApiManager, without going through the
        // registration screens.
        RegisterMemberRequest request = new RegisterMemberRequest("Ka Yan", "Lee", 1, 1, email, "93456789", "Ms", "",
                "34567890", "Passw0rd2", 1);
        // The replies are not checked; settle waits for each call to finish.
        CustomCallBack<ValidRegisterMemberResponse> ignore = new CustomCallBack<ValidRegisterMemberResponse>() {
            @Override
            public void onSuccess(Response<ValidRegisterMemberResponse> response) {
            }
        };
        ApiManager.registerMember(request, ignore);
        settle();
        // The OTP is the code the server sent to the request's phone number. Confirming it
        // completes registration short of the e-mail activation.
        request.OTP = MemberApiServer.lastCodeSentTo("93456789");
        ApiManager.confirmOTP(request, ignore);
        settle();
    }

    private void assertGuestOnHome() {
        // Opens Home and checks that the guest panel's log-in button is shown.
        activity.findViewById(R.id.ll_home).performClick();
        settle();
        assertTrue(isShown(R.id.tv_login_btn));
    }
}
