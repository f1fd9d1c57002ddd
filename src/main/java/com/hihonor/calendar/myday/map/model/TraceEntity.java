package com.hihonor.calendar.myday.map.model;

/**
 * One row of a footprint marker's bubble: an address line and a detail line, either may be empty.
 */
public class TraceEntity {
    private final String address;

    private final String detail;

    public TraceEntity(String address, String detail) {
        this.address = address;
        this.detail = detail;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }
}
