/*
 * A cluster renderer for store items on a Google map. It draws each store shown on its own with
 * the store pin image. Groups of stores keep the renderer's default cluster look, since only the
 * item hook is overridden.
 */
package com.pelraro.cdcmember.common.utils.customView;

import android.content.Context;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.StoreWrapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class OwnIconRendered extends DefaultClusterRenderer<StoreWrapper> {
    /**
     * Renders store cluster items on the given map with the store pin icon.
     */
    public OwnIconRendered(Context context, GoogleMap map, ClusterManager<StoreWrapper> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(StoreWrapper item, MarkerOptions markerOptions) {
        // The icon is set on the options before the superclass hook runs and before the marker is
        // added.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.store_pin));
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected void onClusterItemRendered(StoreWrapper clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
    }
}
