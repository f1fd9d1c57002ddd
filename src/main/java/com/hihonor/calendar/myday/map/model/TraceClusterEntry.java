/*
 * Groups foot entries into one map cluster whose position, times, address parts and location type
 * come from a seed FootEntity. The constructor copies those values but does not add the seed to
 * the member list. Callers add entries, the seed included if wanted, through addClusterItem, and
 * the count reflects only what was added. A map marker is attached later with setMarker; until
 * then getMarker returns null.
 */
package com.hihonor.calendar.myday.map.model;

import android.text.TextUtils;

import com.hihonor.calendar.myday.bean.FootEntity;
import com.hihonor.maplibapi.model.HnMarker;

import java.util.ArrayList;
import java.util.List;

public class TraceClusterEntry {
    /**
     * Created empty by the constructor. getClusterItems returns this same list, so changes made to
     * it from outside alter the cluster.
     */
    private final List<FootEntity> mClusterItems;
    private HnMarker mMarker;
    private double mLatitude;
    private double mLongitude;
    private long mStartTime;
    private long mEndTime;
    private String mAddress;
    private long mTimestamp;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mDetail;
    private int mLocationType;

    /**
     * Stores the raw district and detail strings. Their getters clean them on read, so the stored
     * values keep placeholders such as "None".
     */
    public TraceClusterEntry(FootEntity point) {
        mClusterItems = new ArrayList<>();
        mLatitude = point.getLatitude();
        mLongitude = point.getLongitude();
        mTimestamp = point.getTimestamp();
        mStartTime = point.getStartTime();
        mEndTime = point.getEndTime();
        mAddress = point.getAddress();
        mProvince = point.getProvince();
        mCity = point.getCity();
        mDistrict = point.getDistrict();
        mDetail = point.getDetail();
        mLocationType = point.getLocationType();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public int getLocationType() {
        return mLocationType;
    }

    public void setLocationType(int locationType) {
        mLocationType = locationType;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDistrict() {
        // Treats an empty value and the literal strings "null" and "None" as missing and returns
        // "" for them, so callers can test with isEmpty. For example, a stored "None" reads back
        // as "", while "Downtown" is returned unchanged.
        return (TextUtils.isEmpty(mDistrict) || "null".equals(mDistrict) || "None".equals(mDistrict)) ? "" : mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getDetail() {
        // Applies the same placeholder rule as getDistrict, so a read detail is never null.
        return (TextUtils.isEmpty(mDetail) || "null".equals(mDetail) || "None".equals(mDetail)) ? "" : mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public List<FootEntity> getClusterItems() {
        return mClusterItems;
    }

    public HnMarker getMarker() {
        return mMarker;
    }

    public void setMarker(HnMarker marker) {
        this.mMarker = marker;
    }

    public void addClusterItem(FootEntity point) {
        mClusterItems.add(point);
    }

    public int getClusterCount() {
        return mClusterItems.size();
    }
}
