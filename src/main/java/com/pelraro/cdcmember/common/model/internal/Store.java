package com.pelraro.cdcmember.common.model.internal;

import android.location.Location;

import com.pelraro.cdcmember.common.utils.LocationHelper;

/**
 * One store. Stores sort by distance from the saved location, nearest first; with no saved
 * location they compare equal, so a sort keeps the server order.
 */
public class Store implements Comparable<Store> {
    private String id;
    private String name;
    private String address;
    /**
     * The id of the district the store is in.
     */
    private String locationId;
    private double latitude;
    private double longitude;
    private String mtrExit;
    private String openingHour;
    private String telNo;
    private String faxNo;
    private boolean freeWifi;
    private boolean lateSupper;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLocationId() {
        return locationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMtrExit() {
        return mtrExit;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public String getTelNo() {
        return telNo;
    }

    public String getFaxNo() {
        return faxNo;
    }

    public boolean isFreeWifi() {
        return freeWifi;
    }

    public boolean isLateSupper() {
        return lateSupper;
    }

    @Override
    public int compareTo(Store other) {
        Location current = LocationHelper.getLocationHelper().getSavedLocation();
        if (current == null) {
            return 0;
        }
        return Float.compare(distanceFrom(current), other.distanceFrom(current));
    }

    /**
     * Metres from the given location, measured as the store list shows it.
     */
    private float distanceFrom(Location from) {
        Location to = new Location("");
        to.setLatitude(latitude);
        to.setLongitude(longitude);
        return from.distanceTo(to);
    }
}
