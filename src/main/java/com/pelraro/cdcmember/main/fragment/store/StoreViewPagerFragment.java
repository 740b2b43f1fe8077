/*
 * Callbacks through which a store screen receives a filtered store list and a location result.
 */
package com.pelraro.cdcmember.main.fragment.store;

import android.location.Location;

import com.pelraro.cdcmember.common.model.internal.Store;

import java.util.List;

public interface StoreViewPagerFragment {
    void onFilteredStoresBack(List<Store> stores);
    void onLocationBack(Location location);
}
