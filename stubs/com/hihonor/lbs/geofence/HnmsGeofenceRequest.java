// Stand-in for the location service SDK's stored fence (device service, served by no registry): the fence the
// app asked for and how the SDK's dynamic geofence manager grouped it; a plain bean.
package com.hihonor.lbs.geofence;

import java.util.ArrayList;

public class HnmsGeofenceRequest {
    public Point mPoint;

    public double mRadius;

    public int mMonitorTransitions;

    public int mInitialTriggers;

    public int mAccuracy;

    public int mSubfence;

    public int mFloor;

    public int mParentFenceId;

    public int mLoiteringDelayMs;

    public long mExpirationDuration;

    public boolean mIsInitial;

    public int mCoordinateType;

    private String mId;

    private int mGnssFenceType;

    private int mGnssFenceShape;

    private int mHnmsFenceId;

    private int mLbsFenceId;

    private long mGeofenceExpireTime = -1;

    private int mOriginalMonitorTransitions;

    private String mGenerateTime;

    private boolean mComposite;

    private boolean mManageFence;

    private String mCurrStatus;

    private String mNextStatus;

    private int mDistance;

    private int mLastTransition;

    private ArrayList<Integer> mOriginalFenceIds;

    private int[] mRequestIds;

    public HnmsGeofenceRequest() {
    }

    public HnmsGeofenceRequest(Point point, double radius, int monitorTransitions, long expirationDuration) {
        mPoint = point;
        mRadius = radius;
        mMonitorTransitions = monitorTransitions;
        mExpirationDuration = expirationDuration;
    }

    public HnmsGeofenceRequest(Point point, double radius, int monitorTransitions, int initialTriggers, int subfence,
            int parentFenceId, int loiteringDelayMs, int coordinateType) {
        this(point, radius, monitorTransitions, -1L);
        mInitialTriggers = initialTriggers;
        mSubfence = subfence;
        mParentFenceId = parentFenceId;
        mLoiteringDelayMs = loiteringDelayMs;
        mCoordinateType = coordinateType;
    }

    public String getId() {
        return mId;
    }

    public void setId(String value) {
        mId = value;
    }

    public int getGnssFenceType() {
        return mGnssFenceType;
    }

    public void setGnssFenceType(int value) {
        mGnssFenceType = value;
    }

    public int getGnssFenceShape() {
        return mGnssFenceShape;
    }

    public void setGnssFenceShape(int value) {
        mGnssFenceShape = value;
    }

    public int getHnmsFenceId() {
        return mHnmsFenceId;
    }

    public void setHnmsFenceId(int value) {
        mHnmsFenceId = value;
    }

    public int getLbsFenceId() {
        return mLbsFenceId;
    }

    public void setLbsFenceId(int value) {
        mLbsFenceId = value;
    }

    public long getGeofenceExpireTime() {
        return mGeofenceExpireTime;
    }

    public void setGeofenceExpireTime(long value) {
        mGeofenceExpireTime = value;
    }

    public int getOriginalMonitorTransitions() {
        return mOriginalMonitorTransitions;
    }

    public void setOriginalMonitorTransitions(int value) {
        mOriginalMonitorTransitions = value;
    }

    public String getGenerateTime() {
        return mGenerateTime;
    }

    public void setGenerateTime(String value) {
        mGenerateTime = value;
    }

    public boolean getComposite() {
        return mComposite;
    }

    public void setComposite(boolean value) {
        mComposite = value;
    }

    public boolean getManageFence() {
        return mManageFence;
    }

    public void setManageFence(boolean value) {
        mManageFence = value;
    }

    public String getCurrStatus() {
        return mCurrStatus;
    }

    public void setCurrStatus(String value) {
        mCurrStatus = value;
    }

    public String getNextStatus() {
        return mNextStatus;
    }

    public void setNextStatus(String value) {
        mNextStatus = value;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int value) {
        mDistance = value;
    }

    public int getLastTransition() {
        return mLastTransition;
    }

    public void setLastTransition(int value) {
        mLastTransition = value;
    }

    public ArrayList<Integer> getOriginalFenceIds() {
        return mOriginalFenceIds;
    }

    public void setOriginalFenceIds(ArrayList<Integer> value) {
        mOriginalFenceIds = value;
    }

    public int[] getRequestIds() {
        return mRequestIds;
    }

    public void setRequestIds(int[] value) {
        mRequestIds = value;
    }
}
