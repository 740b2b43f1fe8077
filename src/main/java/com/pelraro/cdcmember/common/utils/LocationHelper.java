/*
 * Keeps one shared instance that fetches the device location through the fused location client and
 * remembers the latest fix in savedLocation. getAndSaveLastLocation asks for the last known
 * location. On a null result, a failure or a missing permission it goes to retryGetLastLocation,
 * which schedules one more attempt three seconds later and then falls back to savedLocation or
 * null. getAndSaveLocationForOnOff instead starts continuous high-accuracy updates, and
 * mLocationCallback writes each fix into savedLocation and clears the same retry counter and busy
 * flag that the one-shot path uses. The system LocationManager answers provider on/off questions,
 * and getDistanceString formats distances for display.
 */
package com.pelraro.cdcmember.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.pelraro.cdcmember.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationHelper {
    public static final String TAG = "LocationHelper";
    /**
     * Lazily created by getLocationHelper and then reused, so savedLocation and the retry state
     * are shared by every caller.
     */
    private static LocationHelper locationHelper;

    private Location savedLocation;

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationManager locationManager;

    /**
     * Number of delayed retries retryGetLastLocation allows per lookup; with 1, a lookup makes at
     * most two attempts.
     */
    private final int maxRetryTimes = 1;

    /**
     * Counts the retries already scheduled for the current lookup; it is reset to 0 on a fix, on
     * giving up, and in mLocationCallback.
     */
    private int retryTimes = 0;
    /**
     * True from the start of getAndSaveLastLocation until it delivers a fix or gives up; the
     * update callback also clears it.
     */
    private boolean isGetAndSaveLastLocationProcessing = false;

    private boolean isPermissionProcessing = false;
    /**
     * Only written by setGrantedGpsPermission; neither isGrantedGpsPermission overload reads it.
     */
    private boolean isGrantedGpsPermission = false;

    public boolean isPermissionProcessing() {
        return isPermissionProcessing;
    }

    /**
     * Reports whether the GPS provider is enabled, through a freshly fetched LocationManager; the
     * context argument is not read.
     */
    public boolean isGrantedGpsPermission(Context context){
        return getMyLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isGrantedGpsPermission() {
        return getMyLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void setPermissionProcessing(boolean permissionProcessing) {
        isPermissionProcessing = permissionProcessing;
    }

    public void setGrantedGpsPermission(boolean grantedGpsPermission) {
        isGrantedGpsPermission = grantedGpsPermission;
    }

    //singleton
    public static LocationHelper getLocationHelper() {
        if (locationHelper == null) {
            locationHelper = new LocationHelper();
        }
        return locationHelper;
    }
    /**
     * Unlike getLocationManager, this fetches the system service on every call instead of caching
     * it.
     */
    public static LocationManager getMyLocationManager(){
        return (LocationManager) CustomApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
    public LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) CustomApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }
    public FusedLocationProviderClient getFusedLocationProviderClient() {
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(CustomApplication.getContext());
        }

        return fusedLocationProviderClient;
    }

    /**
     * True when either the GPS or the network provider is enabled; false only when both are off.
     */
    public boolean isGpsSwitchedOn() {
        if (getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)
                || getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards only the success result, which may be null when no location is cached; a
     * SecurityException from a missing permission is reported synchronously as null.
     */
    public void getLastLocation(OnSuccessListener<android.location.Location> onSuccessListener) {
        try {
            getFusedLocationProviderClient().getLastLocation()
                    .addOnSuccessListener(onSuccessListener);
        } catch (SecurityException e) {
            e.printStackTrace();
            onSuccessListener.onSuccess(null);
        }
    }

    //先取得最後位置 再存取
    public void getAndSaveLastLocation(final OnSuccessListener<android.location.Location> onSuccessListener) {

        // Set before the request so that callers polling isGetAndSaveLastLocationProcessing see
        // the lookup as busy until one of the exits below clears it.
        isGetAndSaveLastLocationProcessing = true;
        try {
            getFusedLocationProviderClient().getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location == null) {
                                // A null last location is treated like a failure and sent down the
                                // retry path.
                                retryGetLastLocation(onSuccessListener);
                            } else {
                                setSavedLocation(location);
                                // Resetting the counter gives the next lookup a full retry budget.
                                retryTimes = 0;
                                isGetAndSaveLastLocationProcessing = false;
                                onSuccessListener.onSuccess(location);

                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed lookup goes through the retry path too.
                            retryGetLastLocation(onSuccessListener);
                        }
                    });
        } catch (SecurityException e) {
            e.printStackTrace();
            // Without location permission the call throws synchronously; this also goes through
            // the retry path, so the listener is still answered once retries run out.
            retryGetLastLocation(onSuccessListener);

        }
    }

    private void retryGetLastLocation(final OnSuccessListener<Location> onSuccessListener) {
        // Example with maxRetryTimes 1: the first miss sets retryTimes to 1 and schedules a second
        // attempt in 3000 ms; a second miss finds 1 < 1 false and gives up.
        if (retryTimes < maxRetryTimes) {
            retryTimes++;
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one; the task listeners above run on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAndSaveLastLocation(onSuccessListener);
                }
            }, 3000);
        } else {
            isGetAndSaveLastLocationProcessing = false;
            retryTimes = 0;
            // Gives up with the last stored fix, which may come from an earlier lookup or from
            // mLocationCallback, or with null if none was ever stored.
            if (savedLocation != null) {
                onSuccessListener.onSuccess(savedLocation);
            } else {
                onSuccessListener.onSuccess(null);
            }

        }
    }

    public android.location.Location getSavedLocation() {
        return savedLocation;
    }

    public void setSavedLocation(android.location.Location savedLocation) {
        this.savedLocation = savedLocation;
    }

    public boolean isGetAndSaveLastLocationProcessing() {
        return isGetAndSaveLastLocationProcessing;
    }

    /**
     * Values of 1000 and above are divided by 1000 and shown with the km string; smaller values go
     * to the other string unchanged. Example: 2345 becomes 2.3 in the km string, and 850 becomes
     * 850.0. Number formatting uses the default locale.
     */
    public static String getDistanceString(Context context, float distance) {
        if (distance >= 1000) {
            String distanceString = String.format(context.getString(R.string.store_distance_km), String.format("%.1f", distance / 1000));
            if (distance < 1.5) {
                distanceString = " <" + distanceString;
            }
            return distanceString;
        } else {
            return String.format(context.getString(R.string.store_distance), String.format("%.1f", distance));
        }
    }

    public void getAndSaveLocationForOnOff(final OnSuccessListener<Location> onSuccessListener) {
        // Removes any earlier registration of the same callback first, so repeated calls leave one
        // active update stream.
        getFusedLocationProviderClient().removeLocationUpdates(mLocationCallback);

        LocationRequest mLocationRequest = LocationRequest.create();
        // Asks for an update about every 60 s, but accepts updates as often as every 5 s when
        // other requests produce them.
        mLocationRequest.setInterval(60000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Returns without requesting updates when neither fine nor coarse location permission is
        // granted.
        if (ActivityCompat.checkSelfPermission(CustomApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(CustomApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        getFusedLocationProviderClient()
                .requestLocationUpdates(mLocationRequest, mLocationCallback, null
               );
    }

    /**
     * Receives fixes from getAndSaveLocationForOnOff; the last non-null location in each batch
     * ends up in savedLocation, and each one also ends any pending one-shot lookup state.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result is ignored and leaves savedLocation as it was.
            if (locationResult == null) {
                return;
            }
            for (android.location.Location location : locationResult.getLocations()) {
                if (location != null) {
                    setSavedLocation(location);
                    retryTimes = 0;
                    isGetAndSaveLastLocationProcessing = false;
                }
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }
    };
}
