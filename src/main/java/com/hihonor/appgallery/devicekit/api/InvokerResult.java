/*
 * Parsed store response: the return code and the delivery country code taken from the response
 * JSON.
 */
package com.hihonor.appgallery.devicekit.api;

public class InvokerResult {
    /**
     * Only this code counts as success, and only when the delivery country is also non-empty.
     */
    public static final int RTNCODE_OK = 0;

    private int rtnCode;
    private String deliverCountry;

    public InvokerResult(int rtnCode, String deliverCountry) {
        this.rtnCode = rtnCode;
        this.deliverCountry = deliverCountry;
    }

    public int getRtnCode() {
        return rtnCode;
    }

    public String getDeliverCountry() {
        return deliverCountry;
    }
}
