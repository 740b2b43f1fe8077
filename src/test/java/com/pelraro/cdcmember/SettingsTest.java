/*
 * Drives the settings screens through the running app as a user would and checks the fragment
 * shown, the visible text, dialogs and what MemberApiServer recorded. Each test launches the home
 * screen, logs a member in when it needs account items, then opens settings through openSettings.
 * openSettings reaches two different menus: the home gear gives app-wide items and the account tab
 * gives member items. Survey fields are list dialogs answered by pick, which fails the test when
 * the wanted item is absent. Pages drawn in a WebView are read back through its Robolectric shadow
 * instead of from the screen.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelraro.cdcmember.common.utils.UUIDHelper;
import com.pelraro.cdcmember.main.fragment.setting.MembershipFaqFragment;
import com.pelraro.cdcmember.main.fragment.setting.ProfileFragment;
import com.pelraro.cdcmember.main.fragment.setting.ProfileSurveyFragment;
import com.pelraro.cdcmember.main.fragment.setting.SettingHomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import memberapi.MemberApiServer;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsHomeFromHomeGearAndFromAccount() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        openSettings(true);
        assertTrue(currentFragment() instanceof SettingHomeFragment);
        String text = screenText();
        assertTrue(text, text.contains("Language") && text.contains("About Us"));
        // Home-mode and account-mode menus must not overlap: app items and member items are each
        // absent from the other.
        assertFalse(text, text.contains("Member Account") || text.contains("Log out"));

        // Leaves home-mode settings so the same session can reopen settings from the account tab
        // and find the member menu instead.
        activity.onBackPressed();
        settle();
        openSettings(false);
        text = screenText();
        assertTrue(text, text.contains("Member Account") && text.contains("Log out"));
        assertFalse(text, text.contains("Language") || text.contains("About Us"));
    }

    @Test
    public void profileShowsTheSurveyAnswers() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        openSettings(false);
        click(R.id.btn_setting_profile);
        assertTrue(currentFragment() instanceof ProfileFragment);
        String text = screenText();
        for (String answer : new String[]{"12345678", "15 May", "Male", "Post-secondary / Diploma", "Married", "26-35",
                "Roast meat rice", "Yau Tsim Mong", "Central and Western", "Managerial", "20000-30000"}) {
            // The whole screen text goes into the message, so a failure shows what was actually
            // rendered.
            assertTrue(answer + " in " + text, text.contains(answer));
        }
    }

    @Test
    public void surveyRefusesAnUnansweredQuestionThenSavesTheAnswers() {
        launchHome();
        logIn("siuling.wong@example.com", "Secret123");
        openSettings(false);
        click(R.id.btn_setting_profile);
        assertTrue(currentFragment() instanceof ProfileSurveyFragment);
        // Month and day are separate list fields. The profile later shows them as "9 Mar", so the
        // picked "09" loses its leading zero there.
        pick(R.id.et_birthday_mm, "Mar");
        pick(R.id.et_birthday_dd, "09");
        pick(R.id.et_gender, "Female");
        pick(R.id.et_education, "Secondary");
        pick(R.id.et_marital_status, "Single");
        pick(R.id.et_age, "19-25");
        // The dish is typed into the "Other favourite dish" box.
        type(R.id.et_input, "Wonton noodles");
        pick(R.id.et_district_live_in, "Sha Tin");
        pick(R.id.et_district_work_in, "Kwun Tong");
        pick(R.id.et_occupation, "Clerical");
        // Submitted with monthly income still unanswered, to test that the survey refuses it.
        click(R.id.tv_btn_submit);
        // Only the monthly income error shows. The favourite-dish error stays hidden because the
        // typed dish counts as an answer, and the screen stays on the survey.
        assertEquals(View.VISIBLE, currentFragment().getView().findViewById(R.id.ll_monthly_error).getVisibility());
        assertEquals(View.GONE, currentFragment().getView().findViewById(R.id.ll_favourite_error).getVisibility());
        assertTrue(currentFragment() instanceof ProfileSurveyFragment);

        // With the last question answered, a second submit succeeds. Confirming the thank-you
        // dialog moves to ProfileFragment, which must then show every new answer.
        pick(R.id.et_monthly_income, "10000-20000");
        click(R.id.tv_btn_submit);
        assertTrue(dialogText(), dialogText().contains("Thank you for completing the survey!"));
        clickInDialog(R.id.btn_confirm);
        assertTrue(currentFragment() instanceof ProfileFragment);
        String text = screenText();
        for (String answer : new String[]{"9 Mar", "Female", "Secondary", "Single", "19-25", "Wonton noodles",
                "Sha Tin", "Kwun Tong", "Clerical", "10000-20000"}) {
            assertTrue(answer + " in " + text, text.contains(answer));
        }
    }

    @Test
    public void changeOctopusCard() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        openSettings(false);
        click(R.id.btn_setting_changeOctopusCard);
        type(R.id.et_octopus, "87654321");
        type(R.id.et_confirm_octopus, "87654321");
        click(R.id.btn_change_octopus);
        // The confirmation names both the old and the new card number.
        assertTrue(dialogText(), dialogText().contains("Your Octopus card 12345678 has been changed to 87654321."));
        clickInDialog(R.id.btn_confirm);
        assertTrue(currentFragment() instanceof SettingHomeFragment);
        // Opening the profile afterwards and finding the new number shows that the change was
        // kept, not only announced.
        click(R.id.btn_setting_profile);
        assertTrue(screenText(), screenText().contains("87654321"));
    }

    @Test
    public void changeOctopusCardRefusesMismatchAndACardOfAnotherMember() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        openSettings(false);
        click(R.id.btn_setting_changeOctopusCard);
        type(R.id.et_octopus, "87654321");
        // The confirmation differs in its last digit. This error is shown inline on the screen,
        // not in a dialog.
        type(R.id.et_confirm_octopus, "87654320");
        click(R.id.btn_change_octopus);
        assertTrue(screenText(), screenText().contains("The Octopus card numbers do not match."));

        // The numbers match now, but this card belongs to another member in MemberApiServer's
        // data, so the refusal comes as a dialog.
        type(R.id.et_octopus, "23456789");
        type(R.id.et_confirm_octopus, "23456789");
        click(R.id.btn_change_octopus);
        assertTrue(dialogText(), dialogText().contains("This Octopus card is already registered to another member."));

        // Without a reply the loading stops.
        clickInDialog(R.id.btn_confirm);
        // After the error dialog is closed, the server is stopped so the resubmission gets no
        // reply. dialog() must then be null: no loading or error dialog may stay open.
        MemberApiServer.stop();
        click(R.id.btn_change_octopus);
        assertNull(dialog());
    }

    @Test
    public void languageSwitchesTextsAndRequestsAndSurvivesARestart() {
        // No login is needed because the language item is in the home-mode menu.
        launchHome();
        openSettings(true);
        click(R.id.btn_setting_language);
        click(R.id.btn_language_chinese);
        assertTrue(currentFragment() instanceof SettingHomeFragment);
        assertTrue(screenText(), screenText().contains("設定") && screenText().contains("語言"));
        assertEquals("主頁", ((TextView) activity.findViewById(R.id.tv_title_home)).getText().toString());
        // The FAQ question arrives in Chinese, so the content is fetched in the chosen language as
        // well.
        click(R.id.btn_setting_faq);
        assertTrue(screenText(), screenText().contains("如何賺取積分？"));

        // A new process starts in the device's English until the app applies the saved choice.
        closeApp();
        // Default locale and resource qualifiers are reset to English. After restartApp, Chinese
        // can then come only from the saved choice.
        Locale.setDefault(Locale.ENGLISH);
        RuntimeEnvironment.setQualifiers("en");
        restartApp();
        assertEquals("主頁", ((TextView) activity.findViewById(R.id.tv_title_home)).getText().toString());
        openSettings(true);
        assertTrue(screenText(), screenText().contains("設定"));
    }

    @Test
    public void notificationSwitchReRegistersThePushTokenWithItsStatus() {
        launchHome();
        // A push token exists before settings open, so the switch has a token to re-register.
        givePushToken("push-token-of-this-device");
        openSettings(true);
        Switch notifications = currentFragment().getView().findViewById(R.id.btn_setting_notifcation_switch);
        assertTrue(notifications.isChecked());
        // Turning notifications off re-registers the same token with push_status 0.
        // MemberApiServer records registrations under the device id from UUIDHelper.
        notifications.performClick();
        settle();
        String device = UUIDHelper.id(activity);
        assertEquals(0, MemberApiServer.pushRegistration(device).get("push_status").getAsInt());
        assertEquals("push-token-of-this-device", MemberApiServer.pushRegistration(device).get("push_token").getAsString());

        // Reopening settings shows the switch off, so the status was kept. Turning it on again
        // sends push_status 1.
        activity.onBackPressed();
        settle();
        openSettings(true);
        notifications = currentFragment().getView().findViewById(R.id.btn_setting_notifcation_switch);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        settle();
        assertEquals(1, MemberApiServer.pushRegistration(device).get("push_status").getAsInt());
    }

    @Test
    public void faqListsQuestionsAndCategoriesThatExpand() {
        launchHome();
        openSettings(true);
        click(R.id.btn_setting_faq);
        String text = screenText();
        assertTrue(text, text.contains("Common Questions") && text.contains("How do I earn points?")
                && text.contains("General Questions") && text.contains("Membership") && text.contains("E-coupons"));
        // A folded answer has a layout height of 0. Tapping the question's row (the parent of its
        // text) sets the height to WRAP_CONTENT. Because answerHeight reads layout params, no
        // measure pass is needed.
        assertEquals(0, answerHeight("How do I earn points?"));
        ((View) findText(root(), "How do I earn points?").getParent()).performClick();
        settle();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, answerHeight("How do I earn points?"));

        ((View) findText(root(), "Membership").getParent()).performClick();
        settle();
        assertTrue(currentFragment() instanceof MembershipFaqFragment);
        assertTrue(screenText(), screenText().contains("Who can join?") && screenText().contains("Do points expire?"));
        assertFalse(screenText(), screenText().contains("Points expire at the end of the following year."));
        ExpandableListView list = currentFragment().getView().findViewById(R.id.elv_faq_membership);
        // With every group collapsed, flat position 1 is the second question, "Do points expire?",
        // so only its answer appears.
        shadowOf(list).performItemClick(1);
        settle();
        assertTrue(screenText(), screenText().contains("Points expire at the end of the following year."));
    }

    @Test
    public void termsAndPrivacyPolicyShowTheirHtml() {
        launchHome();
        openSettings(true);
        click(R.id.btn_setting_TAC);
        // The policy paragraphs must reach the WebView as loadDataWithBaseURL data, unchanged.
        assertTrue(shownHtml().contains("<p>Membership is free and personal. Points have no cash value.</p>"));
        activity.onBackPressed();
        settle();
        click(R.id.btn_setting_policy);
        assertTrue(shownHtml().contains("<p>We use your data only to run your membership.</p>"));
    }

    @Test
    public void contactUsAboutTheAppAndTheClub() {
        launchHome();
        openSettings(true);
        click(R.id.btn_setting_contactUs);
        String text = screenText();
        // Two contact sections, each with a phone number and an email address, must both show.
        for (String entry : new String[]{"Customer Service", "21234567", "service@company.example",
                "Membership Hotline", "21234568", "members@company.example"}) {
            assertTrue(entry + " in " + text, text.contains(entry));
        }
        activity.onBackPressed();
        settle();
        click(R.id.btn_setting_aboutApp);
        assertTrue(screenText(), screenText().contains("Version 1.4.5"));
        activity.onBackPressed();
        settle();
        click(R.id.btn_setting_aboutClub100);
        assertTrue(screenText(), screenText().contains("Get the app") && screenText().contains("Download the member app."));
        // The About Club page opens on its app content; btn_privileges switches it to the
        // privileges content.
        click(R.id.btn_privileges);
        assertTrue(screenText(), screenText().contains("Earn points") && screenText().contains("One point for every dollar spent."));
    }

    @Test
    public void aboutClubAndFaqLeftBeforeTheirContentArrives() {
        launchHome();
        openSettings(true);
        // Both pages request content when opened. Each is tapped without waiting and left at once,
        // and the late reply must still leave the user on the settings home.
        for (int button : new int[]{R.id.btn_setting_aboutClub100, R.id.btn_setting_faq}) {
            tapWithoutWaiting(currentFragment().getView().findViewById(button));
            activity.onBackPressed();
            settle();
            assertTrue(currentFragment() instanceof SettingHomeFragment);
        }
    }

    @Test
    public void facebookAndInstagramOpenTheirPages() {
        launchHome();
        openSettings(true);
        click(R.id.btn_setting_facebook);
        // Social pages load into the app's own wv_content WebView rather than starting another
        // app. btn_left leaves the page before the next tap.
        assertEquals("https://zh-hk.facebook.com/CafedeCoralfastfood/", loadedUrl());
        click(R.id.btn_left);
        click(R.id.btn_setting_instagram);
        assertEquals("https://www.instagram.com/cafedecoralhk/", loadedUrl());
    }

    /** Opens Settings from the Home gear (home mode) or from the Account tab's top-left button. */
    private void openSettings(boolean fromHome) {
        // The bottom tab is clicked first, then its title button: title_right_iv is the gear in
        // home mode and tv_btn_left is the account tab's button.
        activity.findViewById(fromHome ? R.id.ll_home : R.id.ll_account).performClick();
        settle();
        click(fromHome ? R.id.title_right_iv : R.id.tv_btn_left);
    }

    /** Taps a survey field and picks the item with this text in the list dialog it opens. */
    private void pick(int field, String item) {
        click(field);
        // The field must open an AlertDialog with a list; otherwise the cast throws.
        ListView list = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // String.valueOf compares against the item's text whatever type the adapter holds.
            // Only the first match is clicked.
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                shadowOf(list).performItemClick(i);
                settle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    /** The height asked for by the answer under this question in the FAQ list (0 while folded). */
    private int answerHeight(String question) {
        // The question's TextView sits two levels below the row that also holds the answer view,
        // so the grandparent is used.
        View row = (View) findText(root(), question).getParent().getParent();
        return row.findViewById(R.id.item_faq_content_detail).getLayoutParams().height;
    }

    /** The html handed to the WebView as it is, not as a data URL that reads '%' and '#' as URL syntax. */
    private String shownHtml() {
        return shadowOf((WebView) currentFragment().getView().findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
    }

    private String loadedUrl() {
        // Returns the last URL passed to loadUrl, which is how the social pages are opened.
        return shadowOf((WebView) currentFragment().getView().findViewById(R.id.wv_content)).getLastLoadedUrl();
    }
}
