/*
 * Holds one string key/value pair and lets it cross process boundaries through Android's Parcel.
 * The two strings are written and read in a fixed order so that the CREATOR can rebuild the same
 * pair.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CommonDeviceInfo：存放一些从discovery中名字不明确的数据.
 */
public class CommonDeviceInfo implements Parcelable {
    private String key;

    private String valve;

    /**
     * Reads key before valve, matching the order in writeToParcel; swapping either side would
     * silently exchange the two values.
     */
    protected CommonDeviceInfo(Parcel in) {
        key = in.readString();
        valve = in.readString();
    }

    public static final Creator<CommonDeviceInfo> CREATOR = new Creator<CommonDeviceInfo>() {
        @Override
        public CommonDeviceInfo createFromParcel(Parcel in) {
            return new CommonDeviceInfo(in);
        }

        @Override
        public CommonDeviceInfo[] newArray(int size) {
            return new CommonDeviceInfo[size];
        }
    };

    /**
     * 构造函数
     *
     * @param key   key
     * @param valve valve
     */
    public CommonDeviceInfo(String key, String valve) {
        this.key = key;
        this.valve = valve;
    }

    /**
     * <p>getKey获取key</p>.
     *
     * @return String key
     */
    public String getKey() {
        return key;
    }

    /**
     * <p>getValve获取key对应的value</p>.
     *
     * @return String value
     */
    public String getValve() {
        return valve;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValve(String valve) {
        this.valve = valve;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null strings are written as null and read back as null, so either field may still be
        // null after a round trip.
        out.writeString(key);
        out.writeString(valve);
    }
}
