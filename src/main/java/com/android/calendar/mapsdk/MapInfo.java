/*
 * Describes one map location: its coordinates, formatted address, city, a summary, the search
 * text, a tag, an icon resource and whether the user edited it. It is filled by setters, by
 * copying from another instance, or from forward and reverse geocode results; the reverse-geocode
 * methods fall back to fixed placeholder names when the service returns nothing. Instances cross
 * components as a Parcelable, and writeToParcel and the Parcel constructor share one field order.
 * Every constructor starts from the same defaults: coordinates at -10000.0, empty strings except
 * the tag, the current-location icon and no user edit.
 */
package com.android.calendar.mapsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnRegeocodeResult;

import java.nio.charset.Charset;

public class MapInfo implements Parcelable {
    public static final Parcelable.Creator<MapInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new MapInfo(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new MapInfo[i];
        }
    };
    /**
     * Fallback address text built from a fixed UTF-8 byte sequence. Reverse geocoding stores it
     * when no address comes back.
     */
    public static final String UNKNOWN_ADDRESS_NAME = new String(new byte[]{-26, -100, -86, -27, -111, -67, -27, -112, -115, -27, -100, -80, -27, -99, -128}, Charset.forName("utf-8"));
    private static final String UNKNOWN_CITY_NAME = "unknown_city";
    private String mCity;
    private String mFormattedAddress;
    private int mImageResource;
    private boolean mIsUserEdit;
    private double mLatitude;
    private double mLongitude;
    private String mLocationSummary;
    private String mSearchText;
    private String mTag;

    /**
     * Copies only the icon, coordinates, address and city. The summary, search text, tag and edit
     * flag keep their values, and a null source changes nothing.
     */
    public void copyForm(MapInfo mapInfo) {
        if (mapInfo != null) {
            this.mImageResource = mapInfo.mImageResource;
            this.mLatitude = mapInfo.mLatitude;
            this.mLongitude = mapInfo.mLongitude;
            this.mFormattedAddress = mapInfo.mFormattedAddress;
            this.mCity = mapInfo.mCity;
        }
    }

    /**
     * Copies the coordinates, address, city, summary and edit flag, but not the icon, search text
     * or tag. Unlike copyForm, it requires a non-null source.
     */
    public void copyMapInfo(MapInfo mapInfo) {
        this.mLatitude = mapInfo.getLatitude();
        this.mLongitude = mapInfo.getLongitude();
        this.mFormattedAddress = mapInfo.getFormattedAddress();
        this.mCity = mapInfo.getCity();
        this.mLocationSummary = mapInfo.getLocationSummary();
        this.mIsUserEdit = mapInfo.isUserEdit();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Takes the address and city exactly as returned, with no placeholder fallback. The result
     * must not be null.
     */
    public void geocodeSearchedOperation(HnGeocodeResult hnGeocodeResult) {
        this.mFormattedAddress = hnGeocodeResult.getFormatAddress();
        this.mCity = hnGeocodeResult.getCity();
    }

    /**
     * Fills the address and the city, each falling back to its placeholder when null or empty, and
     * a null result sets both placeholders. For example, an empty address with a city present
     * keeps that city but stores UNKNOWN_ADDRESS_NAME.
     */
    public void getAddressAsyncRegeocodeSearchedOperation(HnRegeocodeResult hnRegeocodeResult) {
        if (hnRegeocodeResult != null) {
            String formatAddress = hnRegeocodeResult.getFormatAddress();
            this.mFormattedAddress = formatAddress;
            if (TextUtils.isEmpty(formatAddress)) {
                this.mFormattedAddress = UNKNOWN_ADDRESS_NAME;
            }
            String city = hnRegeocodeResult.getCity();
            this.mCity = city;
            if (TextUtils.isEmpty(city)) {
                this.mCity = UNKNOWN_CITY_NAME;
            }
        } else {
            this.mFormattedAddress = UNKNOWN_ADDRESS_NAME;
            this.mCity = UNKNOWN_CITY_NAME;
        }
    }

    public String getCity() {
        return this.mCity;
    }

    public String getFormattedAddress() {
        return this.mFormattedAddress;
    }

    public int getImageResource() {
        return this.mImageResource;
    }

    public double getLatitude() {
        return this.mLatitude;
    }

    public String getLocationSummary() {
        return this.mLocationSummary;
    }

    public double getLongitude() {
        return this.mLongitude;
    }

    public String getSearchText() {
        return this.mSearchText;
    }

    public String getTag() {
        return this.mTag;
    }

    public boolean isEmptyAddress() {
        // Returns true only when both coordinates are exactly 0.0. The -10000.0 default does not
        // count as empty. Double.compare treats -0.0 as different from 0.0, so a latitude of -0.0
        // also gives false.
        if (Double.compare(this.mLatitude, 0.0d) == 0 && Double.compare(this.mLongitude, 0.0d) == 0) {
            return true;
        }
        return false;
    }

    public boolean isUserEdit() {
        return this.mIsUserEdit;
    }

    /**
     * Updates only the address, with the same placeholder fallback, and leaves the city as it was.
     */
    public void regeocodeSearchedOperation(HnRegeocodeResult hnRegeocodeResult) {
        if (hnRegeocodeResult == null || TextUtils.isEmpty(hnRegeocodeResult.getFormatAddress())) {
            this.mFormattedAddress = UNKNOWN_ADDRESS_NAME;
        } else {
            this.mFormattedAddress = hnRegeocodeResult.getFormatAddress();
        }
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.mFormattedAddress = formattedAddress;
    }

    public void setImageResource(int imageResource) {
        this.mImageResource = imageResource;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLocationSummary(String locationSummary) {
        this.mLocationSummary = locationSummary;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setUserEdit(boolean isUserEdit) {
        this.mIsUserEdit = isUserEdit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must match the Parcel constructor exactly. A new field has to be added at the
        // same position on both sides.
        parcel.writeInt(this.mImageResource);
        parcel.writeDouble(this.mLatitude);
        parcel.writeDouble(this.mLongitude);
        parcel.writeString(this.mFormattedAddress);
        parcel.writeString(this.mCity);
        parcel.writeString(this.mLocationSummary);
        parcel.writeString(this.mSearchText);
        parcel.writeString(this.mTag);
        // The boolean is stored as one byte and reads back as true for any non-zero value.
        parcel.writeByte(this.mIsUserEdit ? (byte) 1 : (byte) 0);
    }

    /**
     * mTag is left null, while the other strings start empty.
     */
    public MapInfo() {
        this.mImageResource = DrawableIds.ic_map_current_location;
        this.mLatitude = -10000.0d;
        this.mLongitude = -10000.0d;
        this.mFormattedAddress = "";
        this.mCity = "";
        this.mLocationSummary = "";
        this.mSearchText = "";
        this.mIsUserEdit = false;
    }

    /**
     * The city, search text and icon keep their defaults. The address and summary take whatever is
     * passed, including null.
     */
    public MapInfo(double latitude, double longitude, String formattedAddress, String locationSummary) {
        this.mImageResource = DrawableIds.ic_map_current_location;
        this.mLatitude = -10000.0d;
        this.mLongitude = -10000.0d;
        this.mFormattedAddress = "";
        this.mCity = "";
        this.mLocationSummary = "";
        this.mSearchText = "";
        this.mIsUserEdit = false;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mFormattedAddress = formattedAddress;
        this.mLocationSummary = locationSummary;
    }

    protected MapInfo(Parcel parcel) {
        this.mImageResource = DrawableIds.ic_map_current_location;
        this.mLatitude = -10000.0d;
        this.mLongitude = -10000.0d;
        this.mFormattedAddress = "";
        this.mCity = "";
        this.mLocationSummary = "";
        this.mSearchText = "";
        this.mIsUserEdit = false;
        // The reads overwrite every default above, so a string written as null comes back null
        // rather than empty.
        this.mImageResource = parcel.readInt();
        this.mLatitude = parcel.readDouble();
        this.mLongitude = parcel.readDouble();
        this.mFormattedAddress = parcel.readString();
        this.mCity = parcel.readString();
        this.mLocationSummary = parcel.readString();
        this.mSearchText = parcel.readString();
        this.mTag = parcel.readString();
        this.mIsUserEdit = parcel.readByte() != 0;
    }
}
