/*
 * Walks the registration flows through the main activity: the new-member form and its on-device
 * checks, then the terms and confirm screens, the SMS code with resend, the e-mail notice,
 * activation over HTTP, and login. It also covers existing-member lookup by card and phone,
 * referral deep links, and the clear icon on text fields. Codes are read back from
 * MemberApiServer.lastCodeSentTo, so the tests never have to know an OTP or activation code in
 * advance. fillForm, refused, pick and verifyAndLogIn build on AppTestBase's click, type, settle
 * and dialog helpers. text reads a field from the fragment on top.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.main.Activity.MainActivity;
import com.pelraro.cdcmember.main.fragment.LoginFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationConfirmFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationNewMemberFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationTCFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationVerificationEmailFragment;
import com.pelraro.cdcmember.main.fragment.registration.RegistrationVerificationSMSFragment;
import com.pelraro.cdcmember.main.fragment.tutorial.TutorialFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import memberapi.MemberApiServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RegistrationTest extends AppTestBase {

    /**
     * A referral link is this prefix plus a member id. LM100100 prefills that member's phone,
     * 91234567, while LM999999 matches no member.
     */
    private static final String LINK = "https://memberapp.example/referral.html?code=";

    @Test
    public void newMemberRegistersConfirmsSmsCodeAndLogsInOnceActive() throws Exception {
        openLogin();
        click(R.id.btn_new_member);
        // Item 0 of the title list shows as "Mr" on the confirm screen.
        pick(R.id.et_title, 0);
        fillForm("87654321", "kawai.lee@example.com", "98765432", "Kawai2024");
        // The month and day lists are zero-based, so month item 2 and day item 4 give "5 Mar".
        pick(R.id.et_birthday_mm, 2);
        pick(R.id.et_birthday_dd, 4);
        click(R.id.btn_continue);
        // The first Confirm accepts the terms; the second one, on the confirm screen, sends the
        // registration.
        assertTrue(currentFragment() instanceof RegistrationTCFragment);
        click(R.id.btn_confirm);
        assertTrue(currentFragment() instanceof RegistrationConfirmFragment);
        assertEquals("Mr", text(R.id.tv_title_value));
        assertEquals("5 Mar", text(R.id.tv_birthday_value));
        click(R.id.btn_confirm);

        verifyAndLogIn("98765432", "kawai.lee@example.com", "Kawai2024");
        assertEquals("Welcome, Ka Wai Lee", text(R.id.tv_welcome_member));
        // A new account starts with 100 points, which the existing-member test compares against.
        assertEquals("100", text(R.id.tv_point));
    }

    @Test
    public void turningThePhoneOnTheSmsStepGoesHomeWithoutACrash() {
        openLogin();
        click(R.id.btn_new_member);
        fillForm("87654321", "kawai.lee@example.com", "98765432", "Kawai2024");
        click(R.id.btn_continue);
        click(R.id.btn_confirm);
        click(R.id.btn_confirm);
        assertTrue(currentFragment() instanceof RegistrationVerificationSMSFragment);
        // recreate() builds a new activity instance, so the field is reassigned before any view
        // lookups.
        controller.recreate();
        activity = controller.get();
        settle();
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof HomeFragment);
    }

    @Test
    public void newMemberFormRefusesBadInputBeforeAnyCall() {
        openLogin();
        click(R.id.btn_new_member);
        // Continue on an empty form shows the required-field errors for first name, mobile and
        // password.
        click(R.id.btn_continue);
        assertEquals(activity.getString(R.string.reg_ety_first_name), text(R.id.tv_first_name_error));
        assertEquals(activity.getString(R.string.reg_ety_mobile), text(R.id.tv_mobile_error));
        assertEquals(activity.getString(R.string.reg_ety_password), text(R.id.tv_password_error));

        // Each call refills a valid form and then breaks one field: a 7-digit card, an e-mail
        // without a dot after @, and an e-mail confirmation that does not match.
        refused(R.id.et_octopus, "8765432", R.id.tv_octopus_error, R.string.reg_error_invalid_octopus);
        refused(R.id.et_email, "kawai.lee@example", R.id.tv_email_error, R.string.reg_error_invalid_email);
        refused(R.id.et_confirmEmail, "kawai.li@example.com", R.id.tv_confirm_email_error,
                R.string.reg_error_invalid_confirm_email);
        // The mobile 31234567 gets the error_212_member text yet no dialog, so this check also
        // happens on the device.
        refused(R.id.et_mobile, "31234567", R.id.tv_mobile_error, R.string.error_212_member);
        // Covers a lower-case, digit-free password and a password confirmation that differs by one
        // digit.
        refused(R.id.et_password, "kawaileee", R.id.tv_password_error, R.string.reg_invalid_password);
        refused(R.id.et_confirm_password, "Kawai2025", R.id.tv_confirm_password_error,
                R.string.reg_invalid_confirm_password);
        // A month picked without a day.
        pick(R.id.et_birthday_mm, 2);
        // The first name is set to a valid value, so the only error left to show is the missing
        // birthday day.
        refused(R.id.et_first_name, "Ka Wai", R.id.tv_birthday_error, R.string.reg_ety_birthday);
    }

    @Test
    public void takenCardPhoneOrEmailGetsTheServersRefusal() {
        openLogin();
        click(R.id.btn_new_member);
        // Each row reuses one value the server already holds: the card 12345678, the phone
        // 91234567, then a registered e-mail. The rows match card_already_associated,
        // Phone_associated and Email_associated in that order.
        String[][] taken = {
                {"12345678", "kawai.lee@example.com", "98765432"},
                {"87654321", "kawai.lee@example.com", "91234567"},
                {"87654321", "taiman.chan@example.com", "98765432"}};
        int[] texts = {R.string.card_already_associated, R.string.Phone_associated, R.string.Email_associated};
        for (int i = 0; i < taken.length; i++) {
            fillForm(taken[i][0], taken[i][1], taken[i][2], "Kawai2024");
            click(R.id.btn_continue);
            // Only the dialog's first line is compared with the expected refusal text.
            assertEquals(activity.getString(texts[i]), dialogText().split("\n")[0]);
            // Dismissing the dialog leaves the form open, and the next loop pass refills it.
            clickInDialog(R.id.btn_confirm);
            assertTrue(currentFragment() instanceof RegistrationNewMemberFragment);
        }
    }

    @Test
    public void existingMemberRegistersWithCardAndPhone() throws Exception {
        openLogin();
        click(R.id.btn_exist_member);
        type(R.id.et_octopus, "45678901");
        // On the lookup screen the phone goes into et_verification_code.
        type(R.id.et_verification_code, "94567890");
        click(R.id.btn_check_member_record);
        assertTrue(currentFragment() instanceof RegistrationNewMemberFragment);
        // A successful lookup opens the new-member form with the card number already filled in.
        assertEquals("45678901", text(R.id.et_octopus));
        fillForm("45678901", "waikit.cheung@example.com", "94567890", "WaiKit2024");
        click(R.id.btn_continue);
        click(R.id.btn_confirm);
        click(R.id.btn_confirm);

        verifyAndLogIn("94567890", "waikit.cheung@example.com", "WaiKit2024");
        // The card holder's 300 points plus the welcome points: the account is the old member's.
        assertEquals("400", text(R.id.tv_point));
    }

    @Test
    public void existingMemberLookupShowsWhyItFails() {
        openLogin();
        click(R.id.btn_exist_member);
        // Each row gives card, phone and e-mail: a registered card, a phone left empty with an
        // e-mail typed instead, and a phone that differs from 94567890 in its last digit.
        String[][] tries = {{"12345678", "91234567", ""}, {"45678901", "", "someone@example.com"},
                {"45678901", "94567899", ""}};
        int[] texts = {R.string.card_already_associated_noReg, R.string.login_Invalid_email, R.string.Phone_associated};
        for (int i = 0; i < tries.length; i++) {
            type(R.id.et_octopus, tries[i][0]);
            type(R.id.et_verification_code, tries[i][1]);
            type(R.id.et_email, tries[i][2]);
            click(R.id.btn_check_member_record);
            assertEquals(activity.getString(texts[i]), dialogText().split("\n")[0]);
            clickInDialog(R.id.btn_confirm);
        }
    }

    /** A first start from the link: the registration opens between the tutorial at the root and another on top. */
    @Test
    public void referralLinkOpensRegistrationWithTheReferrersPhone() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "LM100100"));
        launch(link);
        assertTrue(currentFragment() instanceof TutorialFragment);
        click(R.id.tv_skip);
        // Checks that the link's VIEW intent resolves to MainActivity, so the manifest routes
        // these links to the app.
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(currentFragment() instanceof RegistrationNewMemberFragment);
        // The referrer's phone is prefilled and the referral entry row is hidden.
        assertEquals("91234567", text(R.id.et_referred_by));
        assertEquals(View.GONE, currentFragment().getView().findViewById(R.id.ll_ref).getVisibility());

        fillForm("87654321", "kawai.lee@example.com", "98765432", "Kawai2024");
        click(R.id.btn_continue);
        click(R.id.btn_confirm);
        assertTrue(currentFragment() instanceof RegistrationConfirmFragment);
        // The confirm screen also hides its referred-by row for a link referral.
        assertEquals(View.GONE, currentFragment().getView().findViewById(R.id.ll_referred_by).getVisibility());
        click(R.id.btn_confirm);
        // Submits the first code sent, with no resend this time.
        type(R.id.et_hidden_entire_code, MemberApiServer.lastCodeSentTo("98765432"));
        click(R.id.btn_submit);
        // The e-mail notice's "Log in" closes every screen above the root tutorial, whose Skip goes home.
        click(R.id.btn_submit);
        assertTrue(currentFragment() instanceof TutorialFragment);
        click(R.id.tv_skip);
        assertTrue(currentFragment() instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.ll_home).isShown());
    }

    @Test
    public void referralLinkWithUnknownCodeOrForAMemberOpensTheRightScreen() {
        // With the tutorial marked as seen, the link opens the registration form directly.
        SharedPreferencesHelper.save("tutorial", true);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "LM999999")));
        assertTrue(currentFragment() instanceof RegistrationNewMemberFragment);
        // An unknown code leaves referred-by empty and keeps the row visible for the user to fill
        // in.
        assertEquals("", text(R.id.et_referred_by));
        assertEquals(View.VISIBLE, currentFragment().getView().findViewById(R.id.ll_ref).getVisibility());

        givePushToken("push-token-of-this-device");
        activity.findViewById(R.id.ll_account).performClick();
        settle();
        click(R.id.btn_login);
        type(R.id.user_email, "siuling.wong@example.com");
        type(R.id.user_password, "Secret123");
        // Keep-login is checked, so the member stays logged in when the app is started again
        // below.
        click(R.id.cb_keep_login);
        click(R.id.btn_login);
        activity.findViewById(R.id.ll_account).performClick();
        settle();
        // A referral link that arrives while a member is logged in leaves the app on Home.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "LM100100")));
        settle();
        assertTrue(currentFragment() instanceof HomeFragment);

        // Later the remembered member opens the link in a new start of the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        closeApp();
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "LM100100")));
        assertTrue(currentFragment() instanceof HomeFragment);
    }

    @Test
    public void clearIconEmptiesTheFieldOnlyWhileShown() {
        openLogin();
        click(R.id.btn_new_member);
        TextView email = currentFragment().getView().findViewById(R.id.et_email);
        email.requestFocus();
        type(R.id.et_email, "kawai.lee@example.com");
        // With the field focused and holding text, a tap on its right end clears it.
        tapRightEnd(email);
        assertEquals("", email.getText().toString());

        // Another field takes the focus, which hides the icon: a tap there keeps the text.
        type(R.id.et_email, "kawai.lee@example.com");
        // Moving the focus to the mobile field hides the e-mail field's icon.
        currentFragment().getView().findViewById(R.id.et_mobile).requestFocus();
        tapRightEnd(email);
        assertEquals("kawai.lee@example.com", email.getText().toString());
    }

    /** A finger on the field's right end, where its clear icon is drawn. */
    private void tapRightEnd(View field) {
        // Taps 2 px inside the start of the right padding, at half the height; a 500 px wide field
        // with 16 px right padding is tapped at x = 482.
        float x = field.getWidth() - field.getPaddingRight() - 2;
        // Both a down and an up event are sent, so the field receives a complete tap.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
        settle();
    }

    /** Opens the log-in screen from Home's log-in button, as a guest does. */
    private void openLogin() {
        launchHome();
        click(R.id.tv_login_btn);
    }

    private void fillForm(String card, String email, String phone, String password) {
        type(R.id.et_first_name, "Ka Wai");
        type(R.id.et_last_name, "Lee");
        type(R.id.et_octopus, card);
        type(R.id.et_email, email);
        type(R.id.et_confirmEmail, email);
        type(R.id.et_mobile, phone);
        type(R.id.et_password, password);
        type(R.id.et_confirm_password, password);
    }

    /** Fills the form well but for one field: Continue keeps the form, shows the error, calls nothing. */
    private void refused(int field, String value, int errorView, int error) {
        // Counts the dialogs shown so far; the same count afterwards proves Continue raised no
        // dialog, such as a server refusal.
        int shown = ShadowDialog.getShownDialogs().size();
        fillForm("87654321", "kawai.lee@example.com", "98765432", "Kawai2024");
        type(field, value);
        click(R.id.btn_continue);
        assertTrue(currentFragment() instanceof RegistrationNewMemberFragment);
        assertEquals(activity.getString(error), text(errorView));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * On the SMS screen: resends the code, tries the replaced one, enters the new one, leaves the
     * e-mail notice for the log-in screen, opens the activation link and logs in.
     */
    private void verifyAndLogIn(String phone, String email, String password) throws Exception {
        assertTrue(currentFragment() instanceof RegistrationVerificationSMSFragment);
        // Keeps the first code, because the resend replaces it and the old code must then be
        // refused.
        String firstCode = MemberApiServer.lastCodeSentTo(phone);
        click(R.id.btn_resend);
        String code = MemberApiServer.lastCodeSentTo(phone);
        assertNotEquals(firstCode, code);
        type(R.id.et_hidden_entire_code, firstCode);
        click(R.id.btn_submit);
        // The replaced code is refused with the Invalid_OTP text before the new one is entered.
        assertEquals(activity.getString(R.string.Invalid_OTP), dialogText().split("\n")[0]);
        clickInDialog(R.id.btn_confirm);
        type(R.id.et_hidden_entire_code, code);
        click(R.id.btn_submit);

        assertTrue(currentFragment() instanceof RegistrationVerificationEmailFragment);
        assertTrue(screenText(), screenText().contains("sent to " + email));
        // Submit on the e-mail notice moves on to the login screen.
        click(R.id.btn_submit);
        assertTrue(currentFragment() instanceof LoginFragment);

        // Calls the activation URL with the code sent to the e-mail address, as the mail link
        // would, and closes the response.
        new OkHttpClient().newCall(new Request.Builder()
                .url("https://member-api.example/activate?code=" + MemberApiServer.lastCodeSentTo(email))
                .build()).execute().close();
        // A push token is set before logging in.
        givePushToken("push-token-of-this-device");
        type(R.id.user_email, email);
        type(R.id.user_password, password);
        click(R.id.btn_login);
        assertTrue(currentFragment() instanceof HomeFragment);
    }

    /** Taps a picker field and then the item at this position of the list dialog it opens. */
    private void pick(int field, int item) {
        click(field);
        // Clicks the list dialog's item at this position through the ListView shadow.
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(item);
        settle();
    }

    private String text(int id) {
        // Looks the id up in the fragment on top, not the whole activity, so the id is found in
        // the visible screen.
        return ((TextView) currentFragment().getView().findViewById(id)).getText().toString();
    }
}
