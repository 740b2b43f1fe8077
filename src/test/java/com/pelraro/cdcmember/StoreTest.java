/*
 * Exercises the store tab's map and list, the district filter, store details and store search. The
 * device is placed at the Sha Tin store's coordinates, so distances and the nearest-first order
 * are fixed. ShadowFusedLocation answers location requests with the LocationManager's last GPS
 * fix, and the static LocationHelper instance is cleared before each test. Rows are tapped by
 * their visible text through tapRow. Directions and dialing are checked through the intent the
 * activity starts.
 */
package com.pelraro.cdcmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.lang.reflect.Field;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelraro.cdcmember.common.utils.LocationHelper;
import com.pelraro.cdcmember.main.fragment.home.HomeFragment;
import com.pelraro.cdcmember.main.fragment.store.SearchStoreFragment;
import com.pelraro.cdcmember.main.fragment.store.StoreDetailsFragment;
import com.pelraro.cdcmember.main.fragment.store.StoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import memberapi.MemberApiServer;

/**
 * Instrumenting the location package lets the shadow replace
 * FusedLocationProviderClient.getLastLocation without Play services.
 */
@Config(shadows = ShadowFusedLocation.class, instrumentedPackages = "com.google.android.gms.location")
public class StoreTest extends AppTestBase {

    /** Each test is a new process: the LocationHelper of the last one holds its location manager. */
    @Before
    public void forgetLocationHelper() throws Exception {
        // The static field is cleared by reflection so a helper from an earlier test is not
        // reused. The name must match the field, or getDeclaredField throws NoSuchFieldException.
        Field helper = LocationHelper.class.getDeclaredField("locationHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    private void openStoreList() {
        // The location is set before launch, so the store tab's first read already sees it.
        placeDeviceAt(22.3817, 114.1877); // at the Sha Tin store
        launchHome();
        activity.findViewById(R.id.ll_store).performClick();
        settle();
        click(R.id.btn_list_view);
    }

    /** Taps the row of a list that shows this exact text. */
    private void tapRow(int listId, String text) {
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                // Adapter views need performItemClick with an absolute position. For example,
                // child 2 with first visible position 3 is item 5. Other lists take a click on the
                // row view itself.
                if (list instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    int position = adapterView.getFirstVisiblePosition() + i;
                    adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
                } else {
                    row.performClick();
                }
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + screenText());
    }

    /** A distance tap asks the maps app for directions from the device, in Sha Tin, to the store. */
    private void assertDirectionsOnTap(View distance, String store) {
        distance.performClick();
        settle();
        // The intent carries the device coordinates as saddr and the store as daddr.
        // getNextStartedActivity consumes it, so each check reads its own intent.
        assertEquals("http://maps.google.com/maps?f=d&hl=en&saddr=22.3817,114.1877&daddr=" + store,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeListShowsTheStoresNearestTheDeviceFirst() {
        openStoreList();

        // The stand-in sends Central first and Sha Tin last.
        assertTrue(screenText(), screenText().contains("Sha Tin Store\n1 Sha Tin Centre Street, Sha Tin\nExit A, Sha Tin\n0.0 m\n"
                + "Mong Kok Store\n600 Nathan Road, Mong Kok\nExit E2, Mong Kok\n7.2 km"));
        RecyclerView list = activity.findViewById(R.id.rv_store);
        // Row 1 is Mong Kok, so its distance tap must route to Mong Kok's coordinates.
        assertDirectionsOnTap(list.getChildAt(1).findViewById(R.id.tv_distance), "22.3193,114.1694");

        // A row tapped while the rows are being rebound, as when a new order comes, opens nothing.
        View row = list.getChildAt(0);
        // notifyDataSetChanged leaves the old row view waiting to be rebound. Clicking it must
        // keep the list on StoreFragment rather than open details.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        settle();
        assertTrue(currentFragment() instanceof StoreFragment);
    }

    @Test
    public void storeTabAndFilterLeftBeforeTheirListsArrive() {
        // The store tab, then its filter screen, are left before their requests are answered.
        placeDeviceAt(22.3817, 114.1877);
        launchHome();
        // The store tab is left for home before its store request is answered. The late reply must
        // not pull the screen away from HomeFragment.
        tapWithoutWaiting(activity.findViewById(R.id.ll_store));
        tapWithoutWaiting(activity.findViewById(R.id.ll_home));
        settle();
        assertTrue(currentFragment() instanceof HomeFragment);

        activity.findViewById(R.id.ll_store).performClick();
        settle();
        // The filter screen is also left before its districts arrive. Opening it again normally
        // must still list them.
        tapWithoutWaiting(currentFragment().getView().findViewById(R.id.tv_btn_left));
        activity.onBackPressed();
        settle();
        click(R.id.tv_btn_left);
        assertTrue(screenText(), screenText().contains("Kowloon"));
    }

    @Test
    public void storeTabWithLocationOffOffersTheLocationSettings() {
        // With both providers off, the tab finds location disabled and offers a dialog. Its button
        // must start the system location settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launchHome();
        activity.findViewById(R.id.ll_store).performClick();
        settle();

        clickInDialog(R.id.btn_turn_on);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void mapPageStartsTheMapAndCardsOpenTheirStore() {
        placeDeviceAt(22.3817, 114.1877); // at the Sha Tin store
        launchHome();
        activity.findViewById(R.id.ll_store).performClick();
        settle();

        // The map view is started; without Play services it says so instead of drawing pins.
        assertTrue(screenText(), screenText().contains("won't run without Google Play services"));
        // Location was allowed before the tab opened: my-location and directions show all the same.
        assertTrue(activity.findViewById(R.id.ll_custom_btn).isShown());
        // A pin tap slides the store cards up; they follow the list's order, nearest first.
        ViewPager cards = activity.findViewById(R.id.vp_store);
        // Without Play services no pins are drawn, so the card pager is made visible directly, as
        // a pin tap would do, to inspect its five cards.
        assertEquals(5, cards.getAdapter().getCount());
        cards.setVisibility(View.VISIBLE);
        settle();
        assertTrue(screenText(), screenText().contains("Sha Tin Store\n1 Sha Tin Centre Street, Sha Tin\nExit A, Sha Tin\n0.0 m\nStore Details\nMong Kok Store"));

        // The first card is the Sha Tin store itself, so daddr equals the device's own
        // coordinates.
        assertDirectionsOnTap(cards.getChildAt(0).findViewById(R.id.tv_distance), "22.3817,114.1877");

        cards.getChildAt(0).findViewById(R.id.btn_store_details).performClick();
        settle();
        assertTrue(currentFragment() instanceof StoreDetailsFragment);
        assertTrue(screenText(), screenText().contains("Sha Tin Store\n1 Sha Tin Centre Street, Sha Tin"));
    }

    @Test
    public void filterByDistrictsListsOnlyTheirStores() {
        openStoreList();
        click(R.id.tv_btn_left);
        // Each region row expands its group and the district row under it ticks that district:
        // Kwun Tong in Kowloon and Wan Chai on Hong Kong Island.
        tapRow(R.id.elv_store_filter, "Kowloon");
        tapRow(R.id.elv_store_filter, "Kwun Tong");
        tapRow(R.id.elv_store_filter, "Hong Kong Island");
        tapRow(R.id.elv_store_filter, "Wan Chai");
        click(R.id.btn_store_filter_search);

        assertTrue(currentFragment() instanceof StoreFragment);
        String shown = screenText();
        assertTrue(shown, shown.contains("Kwun Tong Store") && shown.contains("Causeway Bay Store"));
        assertFalse(shown, shown.contains("Sha Tin Store") || shown.contains("Mong Kok Store") || shown.contains("Central Store"));

        // Reset clears the ticks on screen only; the cross drops that and keeps the applied ones.
        click(R.id.tv_btn_left);
        click(R.id.btn_right_text);
        assertTrue(screenText(), screenText().contains("Search (0)"));
        click(R.id.btn_left);
        click(R.id.tv_btn_left);
        assertTrue(screenText(), screenText().contains("Search (2)"));

        // All Kowloon ticked, then each of its districts unticked: the search filters nothing.
        click(R.id.btn_right_text);
        tapRow(R.id.elv_store_filter, "All Kowloon");
        tapRow(R.id.elv_store_filter, "Yau Tsim Mong");
        tapRow(R.id.elv_store_filter, "Kwun Tong");
        assertTrue(screenText(), screenText().contains("Search (0)"));
        click(R.id.btn_store_filter_search);
        assertTrue(screenText(), screenText().contains("Sha Tin Store") && screenText().contains("Mong Kok Store"));
    }

    @Test
    public void storeDetailShowsTheStoreAndCallsIt() {
        openStoreList();
        tapRow(R.id.rv_store, "Mong Kok Store");

        assertTrue(currentFragment() instanceof StoreDetailsFragment);
        String shown = screenText();
        assertTrue(shown, shown.contains("Mong Kok Store\n600 Nathan Road, Mong Kok\n7.2 km"));
        assertTrue(shown, shown.contains("07:00 - 23:00") && shown.contains("Exit E2, Mong Kok") && shown.contains("25001003"));
        // (?s) lets . cross line breaks, so each facility name is matched with its value on the
        // following line.
        assertTrue(shown, shown.matches("(?s).*Free Wi-Fi\nNo\n.*Late supper\nYes.*"));

        // The dialer needs no permission: a tap dials the store.
        click(R.id.btn_call);
        // The dial intent carries the store's number as a tel: URI.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:25001003", dial.getDataString());

        assertDirectionsOnTap(currentFragment().getView().findViewById(R.id.tv_distance), "22.3193,114.1694");
    }

    @Test
    public void homeSearchFindsAStoreByNameOpensItAndKeepsItAsRecent() {
        launchHome();
        click(R.id.store_search_layout);
        assertTrue(currentFragment() instanceof SearchStoreFragment);

        // The lowercase query matches "Mong Kok Store" and gives exactly one result, so matching
        // ignores case.
        type(R.id.et_search, "mong");
        settle();
        assertEquals(1, ((AdapterView<?>) activity.findViewById(R.id.lv_result_store)).getCount());
        tapRow(R.id.lv_result_store, "Mong Kok Store");
        assertTrue(currentFragment() instanceof StoreDetailsFragment);
        assertTrue(screenText(), screenText().contains("Mong Kok Store\n600 Nathan Road, Mong Kok"));

        // After going back from details and cancelling search, reopening search must list the
        // opened store under recent stores.
        activity.onBackPressed();
        settle();
        click(R.id.tv_cancel_btn);
        assertTrue(currentFragment() instanceof HomeFragment);
        click(R.id.store_search_layout);
        assertTrue(screenText(), findText(activity.findViewById(R.id.lv_recent_store), "Mong Kok Store") != null);
    }

    @Test
    public void searchWithoutTheStoreListStopsLoadingAndFindsNothing() {
        launchHome();
        // The server is stopped before search opens. The failed store list request must leave no
        // dialog open.
        MemberApiServer.stop();
        click(R.id.store_search_layout);
        assertNull(dialog());

        // With no store list loaded, any query shows the not-found view.
        type(R.id.et_search, "mong");
        settle();
        assertTrue(activity.findViewById(R.id.tv_not_found2).isShown());
    }
}
