/*
 * Bundles a mode, a radius, a dialog marker, a flag for whether the address text was ever touched,
 * a location string and a latitude/longitude pair into a Parcelable so they can travel in intents
 * and bundles. Only the mode, the location and the coordinates have accessors; the other values
 * are set by the constructors and carried through the parcel. writeToParcel and the private Parcel
 * constructor must handle the same seven values in the same order, and CREATOR routes unparcelling
 * through that constructor.
 */
package com.android.calendar.mapsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationArguments implements Parcelable {

    public static final int MODE_LIST_HOC = 0;
    public static final int MODE_LIST_SUGGEST = 1;
    public static final int MODE_MAP = 3;
    public static final int MODE_MAP_NEVER_TOUCHED = 4;
    public static final int MODE_MAP_SUGGEST = 5;
    public static final int MODE_NO_SUGGEST = 2;
    private static final int TOUCHED_FLAG = 1;
    public static final Parcelable.Creator<LocationArguments> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new LocationArguments(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new LocationArguments[i];
        }
    };
    private int mMode = 0;
    private float mRadius;
    private int mShowingDialog;
    private boolean mIsAddressTextEverTouched;
    private String mLocation;
    /**
     * Coordinates start at -10000.0, which is outside any real latitude or longitude range, so an
     * unset position can't be mistaken for a real one.
     */
    private double mLatitude = -10000.0d;
    private double mLongitude = -10000.0d;

    @Override
    public int describeContents() {
        return 0;
    }

    public double getLatitude() {
        return this.mLatitude;
    }

    public String getLocation() {
        return this.mLocation;
    }

    public double getLongitude() {
        return this.mLongitude;
    }

    public int getMode() {
        return this.mMode;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null parcel is skipped without error. Longitude is written before latitude, and the
        // reading constructor uses the same order.
        if (parcel != null) {
            parcel.writeInt(this.mMode);
            parcel.writeFloat(this.mRadius);
            parcel.writeInt(this.mShowingDialog);
            parcel.writeInt(this.mIsAddressTextEverTouched ? 1 : 0);
            parcel.writeString(this.mLocation);
            parcel.writeDouble(this.mLongitude);
            parcel.writeDouble(this.mLatitude);
        }
    }

    public LocationArguments() {
        this.mShowingDialog = -1;
        this.mIsAddressTextEverTouched = false;
    }

    private LocationArguments(Parcel parcel) {
        // Defaults are set before reading, so a null parcel gives the same state as the public
        // constructor.
        this.mShowingDialog = -1;
        this.mIsAddressTextEverTouched = false;
        if (parcel != null) {
            this.mMode = parcel.readInt();
            this.mRadius = parcel.readFloat();
            this.mShowingDialog = parcel.readInt();
            // The flag is written as 1 or 0, and any other stored int reads back as false.
            this.mIsAddressTextEverTouched = parcel.readInt() == 1;
            this.mLocation = parcel.readString();
            this.mLongitude = parcel.readDouble();
            this.mLatitude = parcel.readDouble();
        }
    }
}
