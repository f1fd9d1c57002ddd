// Stand-in for the map SDK's location fix (served by no registry): a platform Location with the address that the
// platform Geocoder gives for it, or an error code when there is no fix.
package com.hihonor.maplibapi.location;

import android.location.Location;
import android.os.Bundle;

public class HnMapLocation {
    public static final int LOCATION_SUCCESS = 0;

    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final Location mLocation;

    private final int mErrorCode;

    private String mAddress;

    private String mCity;

    private String mDescription;

    HnMapLocation(Location location, int errorCode) {
        mLocation = location == null ? new Location("") : location;
        mErrorCode = errorCode;
    }

    void setAddress(String address, String city, String description) {
        mAddress = address;
        mCity = city;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getSuccessCode() {
        return LOCATION_SUCCESS;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    public String getProvider() {
        return mLocation.getProvider();
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getDescription() {
        return mDescription;
    }

    /** The fix's extras, with "desc" set to the address line when one is known. */
    public Bundle getExtras() {
        Bundle extras = mLocation.getExtras() == null ? new Bundle() : new Bundle(mLocation.getExtras());
        if (mAddress != null) {
            extras.putString("desc", mAddress);
        }
        return extras;
    }
}
