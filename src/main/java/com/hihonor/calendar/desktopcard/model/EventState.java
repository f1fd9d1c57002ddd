package com.hihonor.calendar.desktopcard.model;

import java.util.HashMap;

/**
 * EventState是事件状态
 * 这个类用来详细描述事件的状态
 *
 */
public final class EventState {
    /**
     * Maps a status code to its name. Codes -1 and 0 both map to an empty name, and 4 and 5 both
     * map to "started". A code outside -1..6 has no entry, so get returns null for it.
     */
    public static final HashMap<Integer, String> statusNames = new HashMap<>();

    static {
        statusNames.put(-1, "");
        statusNames.put(0, "");
        statusNames.put(1, "ended");
        statusNames.put(2, "toEnd");
        statusNames.put(3, "change");
        statusNames.put(4, "started");
        statusNames.put(5, "started");
        statusNames.put(6, "toStart");
    }

    private double latitude;

    private double longitude;

    /**
     * Defaults to -1, whose name is the empty string, until setStatusCode is called.
     */
    private int statusCode = -1;

    private long startTime;

    private long endTime;

    /**
     * 获取endTime
     *
     * @return endTime long endTime
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * 获取longitude
     *
     * @return longitude double longitude
     */
    public final double getLongitude() {
        return longitude;
    }

    /**
     * 获取latitude
     *
     * @return latitude double latitude
     */
    public final double getLatitude() {
        return latitude;
    }

    /**
     * 获取startTime
     *
     * @return startTime long startTime
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * 获取statusCode
     *
     * @return statusCode int statusCode
     */
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * 设置longitude
     *
     * @param value value double value
     */
    public final void setLongitude(double value) {
        longitude = value;
    }

    /**
     * 设置latitude
     *
     * @param value value double value
     */
    public final void setLatitude(double value) {
        latitude = value;
    }

    /**
     * 设置statusCode
     *
     * @param value value int value
     */
    public final void setStatusCode(int value) {
        statusCode = value;
    }

    /**
     * 设置endTime
     *
     * @param endTime
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 设置startTime
     *
     * @param startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
