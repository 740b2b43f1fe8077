package com.pelraro.cdcmember.common.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Keeps LocationHelper's saved location fresh through Google Play services location updates.
 */
public class GmsLocationUtil {

    /**
     * Starts the updates when Play services are available on the device; without them nothing is
     * done. LocationHelper drops the earlier subscription first and asks nothing without a
     * location permission, so creating one on every resume keeps a single subscription.
     */
    public GmsLocationUtil(Activity activity) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            LocationHelper.getLocationHelper().getAndSaveLocationForOnOff(null);
        }
    }
}
