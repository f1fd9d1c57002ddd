package com.hihonor.calendar.myday.bean;

/**
 * One footprint point as the user-profile provider reports it (read from its JSON by Gson). The
 * kind (marked, stay or move point) comes from the list the point arrived in and is set by
 * FootDataHelper; it is not part of the JSON.
 */
public class FootEntity {
    private static final int TYPE_ANNOT = 1;

    private static final int TYPE_STAY = 2;

    private static final int TYPE_MOVE = 3;

    private double latitude;

    private double longitude;

    private long timestamp;

    private long startTime;

    private long endTime;

    private String address;

    private String province;

    private String city;

    private String district;

    private String detail;

    private int locationType;

    private transient int type;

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

    public long getTimestamp() {
        return timestamp;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setAnnotType() {
        type = TYPE_ANNOT;
    }

    public void setStayType() {
        type = TYPE_STAY;
    }

    public void setMoveType() {
        type = TYPE_MOVE;
    }

    public boolean isAnnotType() {
        return type == TYPE_ANNOT;
    }

    public boolean isStayType() {
        return type == TYPE_STAY;
    }

    public boolean isMoveType() {
        return type == TYPE_MOVE;
    }
}
