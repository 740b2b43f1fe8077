/*
 * Checks the first two launches and the bottom navigation. On the first launch the tutorial shows
 * and is skipped. The next launch must open home with its landing content and unread badge, and
 * each bottom tab must then show its own section.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelraro.cdcmember.main.fragment.account.AccountFragment;
import com.pelraro.cdcmember.main.fragment.e_coupon.ECouponFragment;
import com.pelraro.cdcmember.main.fragment.explore.ExploreFragment;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.store.StoreFragment;
import com.pelraro.cdcmember.main.fragment.tutorial.TutorialFragment;

import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTutorialAndSecondStartShowsHomeWithLanding() {
        launch();
        assertTrue(currentFragment() instanceof TutorialFragment);
        click(R.id.tv_skip);
        // The first activity is fully destroyed, so the second launch is a new activity that can
        // only skip the tutorial by remembering the first skip.
        controller.pause().stop().destroy();

        launch();
        assertTrue(currentFragment() instanceof HomeFragment);
        assertTrue(screenText(), screenText().contains("Double Points Weekend"));
        // A guest sees the two broadcast messages as unread.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_badge)).getText().toString());

        // Tabs and expected fragments are parallel arrays. Home comes last so the loop checks
        // returning to it after leaving it.
        int[] tabs = {R.id.ll_explore, R.id.ll_account, R.id.ll_coupon, R.id.ll_store, R.id.ll_home};
        Class<?>[] sections = {ExploreFragment.class, AccountFragment.class, ECouponFragment.class,
                StoreFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            settle();
            assertTrue(String.valueOf(currentFragment()), sections[i].isInstance(currentFragment()));
        }
    }
}
