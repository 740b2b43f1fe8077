/*
 * Robolectric tests that drive the account area through the UI as a signed-in member: the summary
 * and detail pages, the points history and its month filter, the inbox with its unread badges,
 * links from messages to coupon, promotion and news screens, the QR-code screen's handling of the
 * system brightness mode, and the referral form. Tests open screens by clicking views and calling
 * settle before they read shownTexts or the current fragment. History expectations are worked out
 * from today's date, so the month each seeded entry falls in moves with the calendar.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelraro.cdcmember.main.fragment.LoginFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.account.ReferralFragment;
import com.pelraro.cdcmember.main.fragment.account.ReferralSuccessFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponDetailFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreNewsDetailsFragment;
import com.pelraro.cdcmember.main.fragment.explore.PromotionDetailFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import memberapi.MemberApiServer;

/** A tall screen, so that every inbox message, history entry and month shows at once. */
@Config(qualifiers = "w360dp-h1600dp")
public class AccountTest extends AppTestBase {

    /** taiman.chan's seeded history: type names and their days before the stand-in started. */
    private static final String[] HISTORY = {"Dining", "E-coupon expired", "Points redemption", "Bonus points",
            "Birthday bonus", "Points expired"};
    /**
     * DAYS_AGO[i] belongs to HISTORY[i], so both arrays must keep the same length and order.
     * Because 35 days always crosses at least one month boundary and 70 days at least two, the
     * last two entries are never in the current month. For example, on 15 March of a non-leap year
     * the first four fall in March, 35 days back is 8 February and 70 days back is 4 January.
     */
    private static final int[] DAYS_AGO = {2, 3, 10, 12, 35, 70};

    private void openAccountAsChan() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        openAccount();
    }

    private void openAccount() {
        activity.findViewById(R.id.ll_account).performClick();
        settle();
    }

    /** The unread badge on the bottom menu's Account button. */
    private String menuBadge() {
        TextView badge = activity.findViewById(R.id.rl_badge).findViewById(R.id.tv_badge);
        // A hidden badge reads as empty, so a count assertion fails when the badge is not shown,
        // even if it still holds text.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Row i of the list with this id on the current screen. */
    private View row(int listId, int i) {
        // The child at index i is the i-th row laid out, not the i-th data item; the tall screen
        // keeps every row laid out so the two match.
        return ((ViewGroup) currentFragment().getView().findViewById(listId)).getChildAt(i);
    }

    private void typeInRow(int i, int id, String text) {
        EditText field = row(R.id.rv_content, i).findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Taps row i of the month filter. */
    private void pickMonth(int i) {
        // Goes through the ListView's item click listener as a tap would. The offsets worked out
        // in the history test assume index 0 is the current month and higher indexes go back in
        // time.
        shadowOf((ListView) currentFragment().getView().findViewById(R.id.lv_history_filter)).performItemClick(i);
    }

    private void assertHistoryOf(YearMonth month) {
        List<String> texts = shownTexts();
        // The heading is the full English month name followed by the four-digit year.
        assertTrue(texts.toString(), texts.contains(month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear()));
        for (int i = 0; i < HISTORY.length; i++) {
            // Each entry must show exactly when its day falls in the month under test. On 15
            // March, Dining (2 days back) is expected in March, and Birthday bonus (35 days back)
            // is not.
            boolean inMonth = YearMonth.from(LocalDate.now().minusDays(DAYS_AGO[i])).equals(month);
            assertEquals(HISTORY[i] + " in " + texts, inMonth, texts.contains(HISTORY[i]));
        }
    }

    @Test
    public void guestIsSentToLogInAndMemberSeesSummary() {
        launchHome();
        openAccount();
        click(R.id.btn_login);
        assertTrue(currentFragment() instanceof LoginFragment);

        logIn("taiman.chan@example.com", "Passw0rd1");
        openAccount();
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Tai Man Chan", "1,200", "$70", "Free Soft Drink")));
        // The menu badge counts unread inbox messages; the inbox test brings it from 3 to 2 by
        // reading one.
        assertEquals("3", menuBadge());
    }

    @Test
    public void detailShowsPointsBonusECashAndWeeklyStamps() {
        openAccountAsChan();
        click(R.id.btn_detail);
        int year = LocalDate.now().getYear();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        // The stamp period is the Monday-to-Sunday week that holds today, as dd/mm/yyyy.
        // with(DayOfWeek.MONDAY) moves back to this week's Monday, stays put on a Monday, and goes
        // back six days on a Sunday.
        String period = String.format("%1$td/%1$tm/%1$tY - %2$td/%2$tm/%2$tY", monday, monday.plusDays(6));
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("1,200", "$70", "60", "Valid till 31/12/" + year,
                "150", "Valid till 31/12/" + (year + 1), "$50", "$20", period)));
        View view = currentFragment().getView();
        // getCreatedFromResId names the drawable the background came from, so the stamp state is
        // checked by resource id rather than by pixels.
        assertEquals(R.drawable.stamp_on, shadowOf(view.findViewById(R.id.tv_week_order_2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.stamp_empty_3, shadowOf(view.findViewById(R.id.tv_week_order_3).getBackground()).getCreatedFromResId());
    }

    @Test
    public void historyShowsThisMonthAndTheFilterNarrowsToAnother() {
        openAccountAsChan();
        click(R.id.btn_history);
        YearMonth now = YearMonth.now();
        assertHistoryOf(now);

        // The filter lists the last 12 months; Back leaves the month as it was.
        activity.findViewById(R.id.btn_right).performClick();
        settle();
        // getChildCount counts laid-out rows, which equals the month count only because the tall
        // screen lays out all twelve at once.
        assertEquals(12, ((ViewGroup) currentFragment().getView().findViewById(R.id.lv_history_filter)).getChildCount());
        pickMonth(2);
        click(R.id.btn_left);
        assertHistoryOf(now);

        YearMonth earlier = YearMonth.from(LocalDate.now().minusDays(35));
        activity.findViewById(R.id.btn_right).performClick();
        settle();
        // The row index is the number of months between now and the target, counting across a year
        // end. With now in January and earlier in December of the year before: 1 - 12 + 1 * 12 =
        // 1.
        pickMonth(now.getMonthValue() - earlier.getMonthValue() + (now.getYear() - earlier.getYear()) * 12);
        // btn_right_text confirms the pick, unlike the btn_left exit above.
        click(R.id.btn_right_text);
        assertHistoryOf(earlier);

        // With the birthday bonus open, the month of the expired points shows how many expired.
        ListView list = currentFragment().getView().findViewById(R.id.elv_history);
        // getPositionForView turns the row showing Birthday bonus into its list position, so the
        // click reaches that entry.
        shadowOf(list).performItemClick(list.getPositionForView(findText(list, "Birthday bonus")));
        YearMonth lapsed = YearMonth.from(LocalDate.now().minusDays(70));
        activity.findViewById(R.id.btn_right).performClick();
        settle();
        pickMonth(now.getMonthValue() - lapsed.getMonthValue() + (now.getYear() - lapsed.getYear()) * 12);
        click(R.id.btn_right_text);
        assertTrue(screenText(), shownTexts().contains("-40 pts"));
    }

    @Test
    public void readingAMessageMarksItReadAndLowersTheBadges() {
        openAccountAsChan();
        assertEquals("3", menuBadge());
        click(R.id.btn_inbox);
        // Newest first: the read points message, then "Breakfast set at half price" (unread), in plain text.
        assertTrue(shownTexts().contains("Redeem the new breakfast e-coupon."));
        // tv_is_read acts as the unread marker: it is visible for an unread message and invisible
        // once the message has been read.
        assertEquals(View.VISIBLE, row(R.id.rv_content, 1).findViewById(R.id.tv_is_read).getVisibility());
        row(R.id.rv_content, 1).performClick();
        settle();
        String screen = screenText();
        assertTrue(screen, screen.contains("Breakfast set at half price") && screen.contains("Redeem the new breakfast e-coupon."));

        click(R.id.btn_left);
        assertEquals(View.INVISIBLE, row(R.id.rv_content, 1).findViewById(R.id.tv_is_read).getVisibility());
        // Opening a message that is already read leaves the count as it is.
        row(R.id.rv_content, 0).performClick();
        settle();
        click(R.id.btn_left);
        assertEquals("2", menuBadge());
        click(R.id.btn_left);
        assertTrue(currentFragment() instanceof AccountFragment);
        assertEquals("2", menuBadge());
        // The account screen shows its own tv_badge, which must agree with the bottom menu's
        // count.
        assertEquals("2", ((TextView) currentFragment().getView().findViewById(R.id.tv_badge)).getText().toString());
    }

    @Test
    public void aMessageThatPointsAtCouponPromotionOrNewsOpensIt() {
        openAccountAsChan();
        String[] opens = {"Breakfast Set 50% Off", "Members' Lunch Special", "New Summer Menu"};
        Class<?>[] screens = {ECouponDetailFragment.class, PromotionDetailFragment.class, ExploreNewsDetailsFragment.class};
        for (int i = 0; i < opens.length; i++) {
            openAccount();
            click(R.id.btn_inbox);
            // Row 0 is the newest, already read message; rows 1 to 3 point at a coupon, a
            // promotion and a news item, in the order of opens.
            row(R.id.rv_content, i + 1).performClick();
            settle();
            click(R.id.btn_detail);
            assertTrue(String.valueOf(currentFragment()), screens[i].isInstance(currentFragment()));
            assertTrue(opens[i] + " in " + screenText(), shownTexts().contains(opens[i]));
            activity.onBackPressed(); // the screen beneath is the list, not the same detail again
            settle();
            assertFalse(String.valueOf(currentFragment()), screens[i].isInstance(currentFragment()));
        }
    }

    @Test
    public void qrCodeGivesTheBrightnessModeBackOnCloseAndWhenTheScreenIsRecreated() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // Starting in automatic mode lets the test see the QR screen switch to manual and then put
        // the earlier mode back.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        openAccountAsChan();
        click(R.id.ll_qr_code);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        click(R.id.tv_btn_close);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Turning the phone rebuilds the screen, which the app leaves for the tab below.
        click(R.id.ll_qr_code);
        // recreate runs a configuration change. activity has to be read again from the controller
        // because the old instance is destroyed.
        controller.recreate();
        activity = controller.get();
        settle();
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof AccountFragment);
        // The mode comes back even though the QR screen was torn down by recreation rather than
        // closed.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void referralSendsEveryRowAndShowsSuccess() {
        openAccountAsChan();
        click(R.id.btn_referal);
        typeInRow(0, R.id.et_name, "Ka Ho Lee");
        typeInRow(0, R.id.et_email, "kaho.lee@example.com");
        click(R.id.btn_add_more);
        typeInRow(1, R.id.et_name, "Wing Yan Lam");
        typeInRow(1, R.id.et_email, "wingyan.lam@example.com");
        // A filled-in name field shows its text in colorBlack.
        assertEquals(activity.getColor(R.color.colorBlack), ((EditText) row(R.id.rv_content, 1).findViewById(R.id.et_name)).getCurrentTextColor());
        click(R.id.btn_submit);
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof ReferralSuccessFragment);
        // MemberApiServer records the code sent to each address; the second address having one
        // shows that both rows were submitted.
        assertEquals("LM100100", MemberApiServer.lastCodeSentTo("wingyan.lam@example.com"));

        click(R.id.btn_ok);
        click(R.id.btn_referal);
        // A fresh referral screen now counts two successful referrals, one for each submitted row.
        assertEquals("2", ((TextView) currentFragment().getView().findViewById(R.id.tv_success_referral)).getText().toString());
    }

    @Test
    public void referralRefusesAnEmptyRowAndABadEmail() {
        openAccountAsChan();
        click(R.id.btn_referal);
        typeInRow(0, R.id.et_name, "Ka Ho Lee");
        typeInRow(0, R.id.et_email, "kaho.lee@example.com");
        click(R.id.btn_add_more);
        click(R.id.btn_submit);
        assertTrue(currentFragment() instanceof ReferralFragment);
        List<String> texts = shownTexts();
        // The empty second row fails both the name and the email check, and the form stays on the
        // referral screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("Please enter the name.", "Please enter your email address.")));

        typeInRow(1, R.id.et_name, "Wing Yan Lam");
        typeInRow(1, R.id.et_email, "wingyan.lam@example");
        click(R.id.btn_submit);
        assertTrue(currentFragment() instanceof ReferralFragment);
        assertTrue(shownTexts().contains("Invalid email format."));
        // Nothing is sent while any row is invalid, not even for the first row, which was valid.
        assertNull(MemberApiServer.lastCodeSentTo("kaho.lee@example.com"));
    }
}
