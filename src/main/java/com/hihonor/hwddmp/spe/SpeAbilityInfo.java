/*
 * Describes one ability by its ids, type, class, name, a remote flag and extra JSON, and converts
 * it three ways: field-by-field comparison, JSON text through serialize and unserialize, and
 * Parcel transfer. JSON is keyed by name, so its field order does not matter. The Parcel writer
 * and constructor rely purely on order and must stay in step. toString returns the JSON form.
 */
package com.hihonor.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonSerializable2;

public class SpeAbilityInfo implements Parcelable, JsonSerializable2 {
    private static final String TAG = "SPE";
    private String abilityClass;
    private String abilityId;
    private String abilityType;
    private boolean canRemote;
    private String deviceId;
    private String extJsonValue;
    private String name;
    private String serviceId;

    /**
     * Returns true only when info is non-null and all eight fields match. Strings are compared
     * with Objects.equals, so two nulls count as equal.
     */
    public boolean compare(SpeAbilityInfo info) {
        if (info == null) {
            return false;
        }
        if (!Objects.equals(abilityType, info.abilityType)) {
            return false;
        }
        if (!Objects.equals(abilityClass, info.abilityClass)) {
            return false;
        }
        if (!Objects.equals(deviceId, info.deviceId)) {
            return false;
        }
        if (!Objects.equals(serviceId, info.serviceId)) {
            return false;
        }
        if (!Objects.equals(abilityId, info.abilityId)) {
            return false;
        }
        if (canRemote != info.canRemote) {
            return false;
        }
        if (!Objects.equals(extJsonValue, info.extJsonValue)) {
            return false;
        }
        return Objects.equals(name, info.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAbilityClass() {
        return abilityClass;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public String getAbilityType() {
        return abilityType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtJsonValue() {
        return extJsonValue;
    }

    public String getName() {
        return name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public boolean isCanRemote() {
        return canRemote;
    }

    /**
     * putOpt skips null values, so null fields are left out of the JSON and come back as null
     * through unserialize, while canRemote is always written. Returns an empty string if a
     * JSONException occurs.
     */
    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("deviceId", deviceId);
            json.putOpt("serviceId", serviceId);
            json.putOpt("abilityType", abilityType);
            json.putOpt("abilityClass", abilityClass);
            json.putOpt("abilityId", abilityId);
            json.putOpt("name", name);
            json.putOpt("canRemote", Boolean.valueOf(canRemote));
            json.putOpt("extJsonValue", extJsonValue);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "serialize err");
            return "";
        }
    }

    public void setAbilityClass(String abilityClass) {
        this.abilityClass = abilityClass;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public void setAbilityType(String abilityType) {
        this.abilityType = abilityType;
    }

    public void setCanRemote(boolean canRemote) {
        this.canRemote = canRemote;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtJsonValue(String extJsonValue) {
        this.extJsonValue = extJsonValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return serialize();
    }

    /**
     * Overwrites this object's fields from the JSON text and returns this. Missing string keys
     * become null and a missing canRemote becomes false. Text that does not parse as a JSON object
     * returns null. Because parsing happens before any assignment, the fields then keep their old
     * values.
     */
    public JsonSerializable2 unserialize(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            abilityType = json.optString("abilityType", null);
            abilityClass = json.optString("abilityClass", null);
            deviceId = json.optString("deviceId", null);
            serviceId = json.optString("serviceId", null);
            abilityId = json.optString("abilityId", null);
            name = json.optString("name", null);
            canRemote = json.optBoolean("canRemote", false);
            extJsonValue = json.optString("extJsonValue", null);
            return this;
        } catch (JSONException e) {
            Log.e(TAG, "unserialize err");
            return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unserialize illegal " + e.getMessage());
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceId);
        parcel.writeString(serviceId);
        parcel.writeString(abilityType);
        parcel.writeString(abilityClass);
        parcel.writeString(abilityId);
        parcel.writeString(name);
        // The flag travels as a single byte, 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(canRemote ? (byte) 1 : (byte) 0);
        parcel.writeString(extJsonValue);
    }

    public static final Creator<SpeAbilityInfo> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new SpeAbilityInfo(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SpeAbilityInfo[size];
        }
    };

    public SpeAbilityInfo() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, including the one-byte flag
     * between name and extJsonValue.
     */
    protected SpeAbilityInfo(Parcel parcel) {
        deviceId = parcel.readString();
        serviceId = parcel.readString();
        abilityType = parcel.readString();
        abilityClass = parcel.readString();
        abilityId = parcel.readString();
        name = parcel.readString();
        canRemote = parcel.readByte() != 0;
        extJsonValue = parcel.readString();
    }
}
