package com.hihonor.calendar.wps.model.bean;

/**
 * Fields common to every WPS calendar reply: result 0 means success, message explains a failure.
 */
public class WpsBaseResponseBean {
    public String message;

    public int result;

    public int getResult() {
        return this.result;
    }
}
