/*
 * Drives the e-coupon screens of the running app from end to end: the catalogue and a coupon's
 * detail for a guest, redemption by a logged-in member, the My e-Coupons lists, and the member QR
 * code. Each test starts through AppTestBase with the tutorial marked seen and may log in. It then
 * opens the coupon tab and clicks and reads views as a user would, asserting on the current
 * fragment, the shown texts and the last dialog. Two tests stop or restart MemberApiServer
 * part-way, so that a reply arrives late or never comes. decodeQr reads back the bitmap the app
 * drew, so the test checks the QR content itself and not just that a picture exists.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.account.AccountQRCodeFragment;
import com.pelraro.cdcmember.main.fragment.account.MyECouponDetailFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponDetailFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import memberapi.MemberApiServer;

public class ECouponTest extends AppTestBase {

    /** A tall screen, so that the whole catalogue shows. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void guestSeesTheCatalogueAndADetailAndIsAskedToLogInToRedeem() {
        // launchHome saves the tutorial flag first, so Home opens instead of the tutorial pages.
        launchHome();
        openCouponTab();
        // The catalogue shows each coupon's cost as "<n> pts", and at least one shown coupon costs
        // 50.
        assertTrue(shownTexts().contains("50 pts"));
        // A coupon that started less than a week ago carries the "new" tag.
        View breakfast = cardOf("Breakfast Set 50% Off");
        // Both checks are needed: isShown proves the tag is visible, and getDrawable proves an
        // image was actually set on it.
        assertTrue(breakfast.findViewById(R.id.iv_new).isShown());
        assertNotNull(((ImageView) breakfast.findViewById(R.id.iv_new)).getDrawable());
        assertFalse(cardOf("Free Soft Drink").findViewById(R.id.iv_new).isShown());
        // tap climbs from the title text to its nearest clickable ancestor, so this opens the
        // card's detail.
        tap("Free Soft Drink");
        assertTrue(currentFragment() instanceof ECouponDetailFragment);
        // The joined screen text is also passed as the failure message, so a failing run prints
        // everything that was shown.
        assertTrue(screenText(), screenText().contains("Free Soft Drink\n50\nRedeem till"));
        assertTrue(shownTexts().contains("One soft drink with any meal."));
        // The six lines of terms show five and "read more", which shows them all.
        assertFalse(isShown(R.id.btn_read_more));
        // The two read-more buttons are separate views, and on this screen only the second one is
        // visible.
        assertTrue(isShown(R.id.btn_read_more2));
        click(R.id.btn_read_more2);
        assertFalse(isShown(R.id.btn_read_more2));
        // After read more, the terms view has no cap: Integer.MAX_VALUE is the maxLines a TextView
        // has when no limit is set.
        assertEquals(Integer.MAX_VALUE, ((TextView) currentFragment().getView().findViewById(R.id.tv_term_content)).getMaxLines());

        // A guest may open the detail, but redeeming asks for a log-in through a dialog.
        click(R.id.btn_redeem);
        assertTrue(dialogText().contains("Please log in to use this function."));
    }

    @Test
    public void redeemingSpendsPointsAndTheCouponJoinsMyECoupons() {
        launchHome();
        logIn("siuling.wong@example.com", "Secret123");
        openCouponTab();
        // 200 points are more than her 80: the app says so and asks the server nothing.
        tap("$20 Cash Coupon");
        click(R.id.btn_redeem2);
        assertTrue(dialogText().contains("You do not have enough points"));
        // The confirm panel stays hidden, so the shortage is caught before any confirmation step.
        assertEquals(View.GONE, currentFragment().getView().findViewById(R.id.rl_pop_confirm).getVisibility());
        clickInDialog(R.id.btn_confirm);
        // Closes the detail and returns to the catalogue for the next coupon.
        click(R.id.tv_btn_left_top);

        tap("Free Soft Drink");
        click(R.id.btn_redeem2);
        // Confirming in the panel sends the redemption, and the success panel then offers a link
        // to My e-Coupons.
        click(R.id.btn_pop_confirm);
        click(R.id.btn_pop_success_my_coupon);
        assertTrue(currentFragment() instanceof AccountFragment);
        // Worked number: a balance of 80 less the 50 points of Free Soft Drink leaves 30, which is
        // what the Account screen must show.
        assertEquals("30", ((TextView) currentFragment().getView().findViewById(R.id.tv_point)).getText().toString());
        // The redeemed coupon is now listed among the member's coupons on the Account screen.
        assertTrue(shownTexts().contains("Free Soft Drink"));
    }

    @Test
    public void redeemingACouponAlreadyTakenShowsTheRefusal() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        openCouponTab();
        // This member already holds this coupon, as the My e-Coupons test below shows, so the
        // redemption is refused.
        tap("Free Soft Drink");
        click(R.id.btn_redeem2);
        click(R.id.btn_pop_confirm);
        assertTrue(dialogText().contains("This e-Coupon is invalid."));
    }

    @Test
    public void myECouponsListsValidRedeemedAndExpiredAndDrawsTheCouponCode() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        // The log-in leaves the app on a screen whose tv_see_all opens My e-Coupons, with its tabs
        // tv_valid, tv_redeemed and tv_expired.
        click(R.id.tv_see_all);
        click(R.id.tv_redeemed);
        // Only the "Used on " prefix is checked, so the date that follows it can be anything.
        assertTrue(screenText(), screenText().contains("Free Dessert\n150 pts\nUsed on "));
        click(R.id.tv_expired);
        assertTrue(shownTexts().contains("$20 Cash Coupon"));
        click(R.id.tv_valid);
        tap("Free Soft Drink");
        assertTrue(currentFragment() instanceof MyECouponDetailFragment);
        assertTrue(screenText(), screenText().contains("Free Soft Drink\nValid till "));
        assertTrue(isShown(R.id.btn_read_more2));
        assertFalse(isShown(R.id.btn_read_more));
        // The code drawn for a held coupon is its coupon code, read back from the pixels.
        assertEquals("C1001", decodeQr());
    }

    @Test
    public void memberQrCodeFromTheTopBarCarriesTheMemberIdOnABrightScreen() {
        // Brightness lives in the system settings and is read and written through the app's
        // ContentResolver.
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        // Set after the log-in, so the starting value is known before the QR screen opens.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 120);
        openCouponTab();
        click(R.id.ll_qr_code);
        assertTrue(currentFragment() instanceof AccountQRCodeFragment);
        assertEquals("EC200100", decodeQr());
        // While the QR code is shown, the app sets the system brightness to 200.
        assertEquals(200, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));

        click(R.id.tv_btn_close);
        // Closing the QR screen restores the 120 it found there.
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void goingBackWhileARedemptionIsUnderWayDropsTheLateReply() {
        launchHome();
        logIn("siuling.wong@example.com", "Secret123");
        openCouponTab();
        tap("Free Soft Drink");
        // btn_redeem2 only opens the confirm panel; the redemption call starts with
        // btn_pop_confirm below.
        click(R.id.btn_redeem2);
        // The stand-in restarts and forgets the session while she confirms and goes back.
        MemberApiServer.stop();
        MemberApiServer.start();
        // The click is made without settle, so the redemption call is still in flight when the two
        // back presses leave the detail. settle then delivers the refused reply, and the catalogue
        // must stay on screen.
        currentFragment().getView().findViewById(R.id.btn_pop_confirm).performClick();
        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof ECouponFragment);
    }

    @Test
    public void couponListLeftOrFailedLeavesNoLoadingDialog() {
        launchHome();
        activity.findViewById(R.id.ll_coupon).performClick();
        // Explore is opened before settle, so the list request is still pending when its screen
        // goes, and its reply must leave no loading dialog behind.
        activity.findViewById(R.id.ll_explore).performClick(); // before the list comes
        settle();
        assertNull(dialog());

        // With the server down, the list request fails and the app reports no network instead.
        MemberApiServer.stop();
        openCouponTab();
        assertTrue(dialogText(), dialogText().contains(activity.getString(R.string.no_network)));
    }

    /** The card of the shown coupon with this title. */
    private View cardOf(String title) {
        // findText matches only visible TextViews whose text equals the title exactly.
        View view = findText(root(), title);
        // Climbs from the title to its card, the ancestor with id cv_coupon, whose own child views
        // hold the new tag.
        while (view.getId() != R.id.cv_coupon) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void openCouponTab() {
        activity.findViewById(R.id.ll_coupon).performClick();
        settle();
    }

    /** Reads the QR code drawn on the current screen with zxing's own reader. */
    private String decodeQr() {
        ImageView image = currentFragment().getView().findViewById(R.id.iv_qrcode);
        // The QR screen draws into a BitmapDrawable. Its pixels are copied row by row as ARGB
        // ints, the form RGBLuminanceSource takes.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries
            // each barcode format it supports, QR among them.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (NotFoundException e) {
            // A missing code fails the test as an assertion instead of as an unexpected error.
            throw new AssertionError("no QR code", e);
        }
    }
}
