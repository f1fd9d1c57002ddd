/*
 * Describes one service by device id, service id, type, class, package and a static flag. It
 * converts it three ways: field comparison, JSON through serialize and unserialize, and Parcel
 * transfer. The Parcel writer and constructor depend on the same field order, while JSON is read
 * back by key. toString returns the JSON form.
 */
package com.hihonor.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonSerializable2;

public class SpeServiceInfo implements JsonSerializable2, Parcelable {
    private static final String TAG = "SPE";
    private String className;
    private String deviceId;
    private boolean isStatic;
    private String packageName;
    private String serviceId;
    private String serviceType;

    /**
     * Returns true only for a non-null info whose six fields all match; Objects.equals treats two
     * nulls as equal.
     */
    public boolean compare(SpeServiceInfo info) {
        if (info == null) {
            return false;
        }
        if (!Objects.equals(deviceId, info.deviceId)) {
            return false;
        }
        if (!Objects.equals(serviceId, info.serviceId)) {
            return false;
        }
        if (!Objects.equals(serviceType, info.serviceType)) {
            return false;
        }
        if (!Objects.equals(className, info.className)) {
            return false;
        }
        if (!Objects.equals(packageName, info.packageName)) {
            return false;
        }
        return isStatic == info.isStatic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClassName() {
        return className;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public boolean isStatic() {
        return isStatic;
    }

    /**
     * putOpt omits null fields, so they come back as null through unserialize, while isStatic is
     * always present. Returns an empty string on JSONException.
     */
    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("deviceId", deviceId);
            json.putOpt("serviceType", serviceType);
            json.putOpt("serviceId", serviceId);
            json.putOpt("className", className);
            json.putOpt("packageName", packageName);
            json.putOpt("isStatic", Boolean.valueOf(isStatic));
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "serialize err");
            return "";
        }
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    @Override
    public String toString() {
        return serialize();
    }

    /**
     * Overwrites the fields in place and returns this; missing strings become null and a missing
     * isStatic becomes false. Unparsable text returns null, and because parsing fails before any
     * assignment, the fields stay unchanged. Only JSONException is caught here.
     */
    public JsonSerializable2 unserialize(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            deviceId = json.optString("deviceId", null);
            serviceType = json.optString("serviceType", null);
            serviceId = json.optString("serviceId", null);
            className = json.optString("className", null);
            packageName = json.optString("packageName", null);
            isStatic = json.optBoolean("isStatic", false);
            return this;
        } catch (JSONException e) {
            Log.e(TAG, "unserialize err");
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceId);
        parcel.writeString(serviceType);
        parcel.writeString(serviceId);
        parcel.writeString(className);
        parcel.writeString(packageName);
        // isStatic is written as an int, 1 or 0, unlike the byte used in SpeAbilityInfo. The
        // constructor must read it with readInt to stay aligned.
        parcel.writeInt(isStatic ? 1 : 0);
    }

    public static final Creator<SpeServiceInfo> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new SpeServiceInfo(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SpeServiceInfo[size];
        }
    };

    public SpeServiceInfo() {}

    /**
     * Reads the fields in the order writeToParcel writes them, with any non-zero int giving
     * isStatic true.
     */
    protected SpeServiceInfo(Parcel parcel) {
        deviceId = parcel.readString();
        serviceType = parcel.readString();
        serviceId = parcel.readString();
        className = parcel.readString();
        packageName = parcel.readString();
        isStatic = parcel.readInt() != 0;
    }
}
