/*
 * Carries four strings (device id, group id, value and extra JSON) across Android Parcels.
 * writeToParcel writes them as deviceId, groupId, value, extJsonValue, and the Parcel constructor
 * reads them back in that same order. The two must change together, or fields will silently swap.
 * CREATOR lets the framework rebuild single instances and arrays from a Parcel.
 */
package com.hihonor.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceInfo implements Parcelable {
    private String deviceId;
    private String extJsonValue;
    private String groupId;
    private String value;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtJsonValue() {
        return extJsonValue;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getValue() {
        return value;
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    public void setExtJsonValue(String json) {
        extJsonValue = json;
    }

    public void setGroupId(String id) {
        groupId = id;
    }

    public void setValue(String val) {
        value = val;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceId);
        parcel.writeString(groupId);
        parcel.writeString(value);
        parcel.writeString(extJsonValue);
    }

    public static final Creator<ResourceInfo> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ResourceInfo(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new ResourceInfo[size];
        }
    };

    public ResourceInfo() {}

    protected ResourceInfo(Parcel parcel) {
        deviceId = parcel.readString();
        groupId = parcel.readString();
        value = parcel.readString();
        extJsonValue = parcel.readString();
    }
}
