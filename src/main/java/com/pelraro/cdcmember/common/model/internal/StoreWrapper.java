/*
 * Wraps a Store as a ClusterItem for the Google Maps clustering utility. The map position is built
 * once in the constructor from the store's latitude and longitude, and the title and snippet are
 * returned as null.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class StoreWrapper implements ClusterItem {
    private LatLng position;
    private Store store;

    public StoreWrapper(Store store){
        this.store = store;
        this.position = new LatLng(store.getLatitude(), store.getLongitude());
    }

    public Store getStore(){
        return store;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
