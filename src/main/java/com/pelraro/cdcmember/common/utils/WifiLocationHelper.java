/*
 * Location lookup starts in the constructor, where gps() checks permission, requests updates from
 * each enabled provider and passes any cached last known fix synchronously to
 * OnGpsLocationListener. When both providers are enabled the callback can run twice, network first
 * and then GPS. The location field ends holding the GPS result, which may be null. Later fixes
 * only update the public location field.
 */
package com.pelraro.cdcmember.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/**
 * Requests location updates from the network and GPS providers and passes
 * the last known location to the callback.
 */
public class WifiLocationHelper implements LocationListener {

    private OnGpsLocationListener onGpsLocationListener;
    public LocationManager locationMgr;
    public Location location;
    private Context context;

    /**
     * The application context is used, so no Activity is held. The callback may fire before the
     * constructor returns.
     */
    public WifiLocationHelper(OnGpsLocationListener onGpsLocationListener) {
        this.onGpsLocationListener = onGpsLocationListener;
        context = CustomApplication.getContext();
        gps();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        locationMgr.removeUpdates(this);
    }

    public void gps() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // It returns only when both fine and coarse are denied, leaving locationMgr null and
            // reporting nothing; either permission is enough to continue.
            return;
        }
        locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With neither provider enabled, no updates are requested and the callback is never
        // called.
        if(network||gps){
            if (network) {
                // Updates need at least 2000 ms and 2000 m between them. onLocationChanged only
                // stores the first fix, then stops the updates, and never calls the callback.
                locationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 2000, this);
                location = locationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null && onGpsLocationListener != null) {
                    onGpsLocationListener.getLocation(location);
                }
            }
            if(gps){
                locationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        2000,2000, this);
                location = locationMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if(location!=null && onGpsLocationListener != null){
                    onGpsLocationListener.getLocation(location);
                }
            }
        }
    }

    /**
     * Receives a last known location from gps(), only when that location is non-null.
     */
    public interface OnGpsLocationListener {
        void getLocation(Location location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
