package com.pelraro.cdcmember.common.utils;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Keeps LocationHelper's saved location fresh: through Google Play services location updates where
 * the device has them, else through the platform location providers.
 */
public class GmsLocationUtil {

    /**
     * LocationHelper drops the earlier subscription first and asks nothing without a location
     * permission, so creating one on every resume keeps a single subscription. Without Play
     * services the last known fix of the network or GPS provider is saved.
     */
    public GmsLocationUtil(Activity activity) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            LocationHelper.getLocationHelper().getAndSaveLocationForOnOff(null);
        } else {
            new WifiLocationHelper(new WifiLocationHelper.OnGpsLocationListener() {
                @Override
                public void getLocation(Location location) {
                    LocationHelper.getLocationHelper().setSavedLocation(location);
                }
            });
        }
    }
}
