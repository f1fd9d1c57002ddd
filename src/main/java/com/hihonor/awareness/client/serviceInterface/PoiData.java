/*
 * Carries a point of interest across binder calls as a Parcelable: a name, three category levels
 * and a latitude/longitude pair. writeToParcel and the parcel constructor use the same order, four
 * strings then two doubles. CREATOR is the entry point for rebuilding instances from a parcel.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiData implements Parcelable {
    /**
     * Rebuilds instances through the protected parcel constructor. newArray gives a typed array of
     * the requested size whose elements are all null.
     */
    public static final Parcelable.Creator<PoiData> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new PoiData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new PoiData[size];
        }
    };
    private String poiName;
    private String bigCategory;
    private String midCategory;
    private String subCategory;
    private double latitude;
    private double longitude;

    /**
     * Leaves all strings null and both coordinates at 0.0 until the setters fill them in.
     */
    public PoiData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either side alone
     * shifts every later field.
     */
    protected PoiData(Parcel parcel) {
        poiName = parcel.readString();
        bigCategory = parcel.readString();
        midCategory = parcel.readString();
        subCategory = parcel.readString();
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getBigCategory() {
        return bigCategory;
    }

    public void setBigCategory(String bigCategory) {
        this.bigCategory = bigCategory;
    }

    public String getMidCategory() {
        return midCategory;
    }

    public void setMidCategory(String midCategory) {
        this.midCategory = midCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(poiName);
        parcel.writeString(bigCategory);
        parcel.writeString(midCategory);
        parcel.writeString(subCategory);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
    }

    @Override
    public String toString() {
        return "POIData{poiName='" + poiName + "', bigCategory='"
                + bigCategory + "', midCategory='"
                + midCategory + "', subCategory='"
                + subCategory + "', latitude=" + latitude
                + ", longitude=" + longitude + "}";
    }
}
