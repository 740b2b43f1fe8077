/*
 * Checks Home and Explore for a guest and for a member: the five tutorial pages, the guest and
 * member panels with their slider, the ad dialog shown once per run, news and promotion details
 * with their links, and a rejected-session reply that arrives after Home was left. It also covers
 * the online-order banner, whose page address carries the device's position. The class config puts
 * ShadowFusedLocation in place of the fused-location classes, so that placeDeviceAt decides what
 * position the app sees. NEWS and PROMOTIONS give the titles in slide order, and the view and text
 * helpers look only inside the current fragment.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.pelraro.cdcmember.main.fragment.account.AccountQRCodeFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreNewsDetailsFragment;
import com.pelraro.cdcmember.main.fragment.explore.PromotionDetail4HomeFragment;
import com.pelraro.cdcmember.main.fragment.explore.PromotionDetailFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.setting.WebViewFragment;
import com.pelraro.cdcmember.main.fragment.tutorial.TutorialFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import memberapi.MemberApiServer;

/**
 * instrumentedPackages makes Robolectric load that package's classes through its own class loader,
 * which a shadow needs before it can replace them.
 */
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class HomeTest extends AppTestBase {

    /**
     * Listed in the order the slider shows them, since assertSliderCaption indexes them by slide
     * position.
     */
    private static final String[] NEWS = {"New Summer Menu", "Sha Tin Store Reopens", "Double Points Weekend"};
    private static final String[] PROMOTIONS = {"Members' Lunch Special", "Tea Time for Two"};

    @Test
    public void tutorialPagesThroughNextToHome() {
        // With no tutorial flag saved, a plain launch opens the tutorial first.
        launch();
        assertTrue(currentFragment() instanceof TutorialFragment);
        // Glide loads the tutorial picture off the main thread, so the test waits for it before
        // reading the pages.
        awaitPicture((ImageView) view(R.id.iv_content));
        // For pages 1 to 5, each page shows "n / 5" and the n-th entry of tutorial_titles. next is
        // clicked only on pages 1 to 4, so the loop ends on the last page.
        for (int page = 1; page <= 5; page++) {
            assertEquals(page + " / 5", text(R.id.tv_page));
            assertEquals(activity.getResources().getStringArray(R.array.tutorial_titles)[page - 1], text(R.id.tv_title));
            if (page < 5) {
                click(R.id.btn_next);
            }
        }
        // On the last page, the next button carries the register_now text and skip is hidden;
        // tapping the button leads to Home.
        assertEquals(activity.getString(R.string.register_now), text(R.id.btn_next));
        assertFalse(view(R.id.tv_skip).isShown());
        click(R.id.btn_next);
        assertTrue(currentFragment() instanceof HomeFragment);
    }

    @Test
    public void homeShowsGuestLandingAndItsButtons() {
        launchHome();
        // A guest's slider carries the news titles.
        assertSliderCaption(NEWS);
        assertTrue(view(R.id.rl_registration).isShown());
        assertFalse(view(R.id.rl_member).isShown());
        RecyclerView latest = (RecyclerView) view(R.id.rv_news);
        // The latest-news list holds three items, one for each entry in NEWS.
        assertEquals(3, latest.getAdapter().getItemCount());

        click(R.id.ll_qr_code);
        // The QR code needs a member, so a guest gets the log-in dialog instead; dismissing it
        // lets the next click reach the fragment.
        assertTrue(dialogText().contains(activity.getString(R.string.login_dialog_msg)));
        dialog().dismiss();

        click(R.id.store_search_layout);
        // Only the fragment's package is checked, so any screen in the store package passes.
        assertTrue(String.valueOf(currentFragment()),
                currentFragment().getClass().getPackage().getName().endsWith(".fragment.store"));
    }

    @Test
    public void homeShowsMemberPanelRefreshesAndOpensQrCode() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        // The log-in ends on the Account tab, so Home is opened again.
        activity.findViewById(R.id.ll_home).performClick();
        settle();
        assertMemberPanel();
        // A member's slider carries the promotions instead of the news.
        assertSliderCaption(PROMOTIONS);

        HomeFragment before = (HomeFragment) currentFragment();
        click(R.id.title_left_iv);
        // title_left_iv puts a new Home instance in place, and that new instance must show the
        // same member figures.
        assertNotSame(before, currentFragment());
        assertMemberPanel();

        click(R.id.ll_qr_code);
        assertTrue(currentFragment() instanceof AccountQRCodeFragment);
    }

    @Test
    public void crazyAdShowsOncePerRunAndCloses() {
        launchHome();
        // The ad dialog opens over Home on the first launch of a run.
        assertTrue(dialog().findViewById(R.id.crazy_iv_bg).isShown());
        awaitPicture(dialog().findViewById(R.id.crazy_iv_bg));
        // The top-left button closes the ad, after which dialog() returns null because nothing is
        // showing.
        clickInDialog(R.id.crazy_btn_left_top);
        assertNull(dialog());

        // Leaving Home and coming back must not show the ad again in the same run;
        // AppTestBase.closeApp resets the flag between runs.
        activity.findViewById(R.id.ll_explore).performClick();
        settle();
        activity.findViewById(R.id.ll_home).performClick();
        settle();
        assertTrue(currentFragment() instanceof HomeFragment);
        assertNull(dialog());
    }

    @Test
    public void exploreShowsNewsAndNewsDetail() {
        launchHome();
        activity.findViewById(R.id.ll_explore).performClick();
        settle();
        RecyclerView news = (RecyclerView) view(R.id.rv_news);
        assertEquals(3, news.getAdapter().getItemCount());
        assertTrue(screenText().contains(NEWS[0]));
        // Clicking the first row opens the detail of the first news item.
        news.getChildAt(0).performClick();
        settle();

        assertTrue(currentFragment() instanceof ExploreNewsDetailsFragment);
        assertEquals(NEWS[0], text(R.id.tv_title));
        WebView body = (WebView) view(R.id.wv_content);
        // The body reaches the WebView through loadDataWithBaseURL, so its HTML is read from the
        // shadow's record of that call.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Try our new summer dishes"));
        ViewPager images = (ViewPager) view(R.id.vp_image);
        // The detail's ViewPager pages through two images.
        assertEquals(2, images.getAdapter().getCount());

        click(R.id.tv_reference);
        // The reference link opens outside the app, as an ACTION_VIEW intent that carries the news
        // link.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.company.example/summer", link.getDataString());
    }

    @Test
    public void memberSeesPromotionsInExploreAndFromHomeSlider() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        activity.findViewById(R.id.ll_explore).performClick();
        settle();
        // rl_member_promotion_btn switches Explore from news to member promotions, and clicking
        // the first row then opens that promotion's detail.
        click(R.id.rl_member_promotion_btn);
        ((RecyclerView) view(R.id.rv_promotion)).getChildAt(0).performClick();
        settle();

        assertTrue(currentFragment() instanceof PromotionDetailFragment);
        assertEquals(PROMOTIONS[0], text(R.id.tv_promotion_title));
        TextView description = (TextView) view(R.id.tv_desc);
        Spanned text = (Spanned) description.getText();
        // The link in the description is a ClickableSpan. Calling its onClick does what a tap on
        // that text does: it opens the link in the app's WebViewFragment.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(description);
        settle();
        assertTrue(currentFragment() instanceof WebViewFragment);
        assertEquals("https://www.company.example/lunch", shadowOf((WebView) view(R.id.wv_content)).getLastLoadedUrl());

        activity.findViewById(R.id.ll_home).performClick();
        settle();
        // The caption is read first, because the slide on show can vary; the detail's title must
        // match it.
        String caption = text(R.id.tv_des);
        SliderLayout slider = (SliderLayout) view(R.id.slider);
        ((ViewGroup) slider.findViewById(R.id.daimajia_slider_viewpager)).getChildAt(0).performClick();
        settle();
        assertTrue(currentFragment() instanceof PromotionDetail4HomeFragment);
        assertEquals(caption, text(R.id.tv_promotion_title));
    }

    @Test
    public void rejectedSessionReplyAfterLeavingHomeIsDropped() {
        launchHome();
        logIn("taiman.chan@example.com", "Passw0rd1");
        // The stand-in restarts and forgets the session; the member opens Home and at once goes on.
        MemberApiServer.stop();
        MemberApiServer.start();
        // Both clicks happen before settle, so the rejected call from Home is answered after the
        // coupon tab has replaced Home, and the coupon tab must stay.
        activity.findViewById(R.id.ll_home).performClick();
        activity.findViewById(R.id.ll_coupon).performClick();
        settle();
        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof ECouponFragment);
    }

    @Test
    public void onlineOrderBannerOpensOrderPageAtTheLocation() {
        // Set before launch, so a position is there when Home first asks for one.
        placeDeviceAt(22.28, 114.16);
        launchHome();
        awaitPicture((ImageView) view(R.id.iv_online_order));
        // The height is checked only once Glide has put the picture into the banner.
        assertTrue(view(R.id.iv_online_order).getHeight() > 0);

        click(R.id.iv_online_order);
        assertTrue(currentFragment() instanceof WebViewFragment);
        String url = shadowOf((WebView) view(R.id.wv_content)).getLastLoadedUrl();
        // The order page's address carries a 36-character session id of hex digits and dashes,
        // then the language, then the latitude 22.28 and longitude 114.16 placed above.
        assertTrue(url, url.matches("https://[^/]+/#/StoreList/session/[0-9a-f-]{36}/lang/en/latitude/22.28/longitude/114.16"));
    }

    private void assertMemberPanel() {
        assertTrue(view(R.id.rl_member).isShown());
        assertFalse(view(R.id.rl_registration).isShown());
        assertEquals("Welcome, Tai Man Chan", text(R.id.tv_welcome_member));
        // The points are shown with a thousands separator, so 1200 reads as "1,200".
        assertEquals("1,200", text(R.id.tv_point));
        assertEquals("1", text(R.id.tv_coupon));
        assertEquals("$70", text(R.id.tv_amount));
    }

    /** The caption under the slider names the slide on show. */
    private void assertSliderCaption(String[] titles) {
        SliderLayout slider = (SliderLayout) view(R.id.slider);
        // The slider's current position picks the expected title, so the check holds whichever
        // slide is showing.
        assertEquals(titles[slider.getCurrentPosition()], text(R.id.tv_des));
    }

    private View view(int id) {
        // Searches only the current fragment's view, not dialogs or the bottom bar.
        return currentFragment().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
