/*
 * Describes a parcel notice as Gson reads it. The fields cover the company, platform, tracking
 * number, pick-up code and address, receiving address and contact phone. There are also fields for
 * outgoing parcels and a start/end window split into date and time strings. All fourteen fields
 * are Strings, so codes and phone numbers keep their leading zeros and any letters exactly as
 * sent.
 */
package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Incoming and outgoing parcel data share this one bean, and the fields for the other direction
 * simply stay null. A caller therefore cannot tell the direction from the type alone and has to
 * look at which fields are set.
 */
public class ExpressBean extends BaseNlpModelBean {
    /* 标题*/
    @SerializedName("title")
    private String title;

    /* 开始日期*/
    @SerializedName("start_date")
    private String startDate;

    /* 开始时间*/
    @SerializedName("start_time")
    private String startTime;

    /* 结束日期*/
    @SerializedName("end_date")
    private String endDate;

    /* 结束时间*/
    @SerializedName("end_time")
    private String endTime;

    /* 快递公司*/
    @SerializedName("express_company")
    private String expressCompany;

    /* 电话号*/
    @SerializedName("phone_number")
    private String phoneNumber;

    /* 快递单号*/
    @SerializedName("express_number")
    private String expressNumber;

    /* 取件码*/
    @SerializedName("pick_up_code")
    private String pickUpCode;

    /* 取件地址*/
    @SerializedName("pick_up_address")
    private String pickUpAddress;

    /* 收件地址*/
    @SerializedName("receive_address")
    private String receiveAddress;

    /* 快递平台*/
    @SerializedName("express_platform")
    private String expressPlatform;

    /* 发件 包裹号*/
    @SerializedName("send_package_code")
    private String sendPackageCode;

    /* 发件 寄件地址*/
    @SerializedName("send_out_goods_address")
    private String sendOutGoodsAddress;

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getExpressPlatform() {
        return expressPlatform;
    }

    /**
     * Has no format check: it may hold any text, or null if "phone_number" was absent.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    /**
     * Returns the code exactly as the JSON carried it, so "0123" stays "0123" rather than becoming
     * 123.
     */
    public String getPickUpCode() {
        return pickUpCode;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getSendOutGoodsAddress() {
        return sendOutGoodsAddress;
    }

    public String getSendPackageCode() {
        return sendPackageCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Constant false for any notice number.
     */
    @Override
    protected boolean isCreateNo() {
        return false;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public void setExpressPlatform(String expressPlatform) {
        this.expressPlatform = expressPlatform;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public void setPickUpCode(String pickUpCode) {
        this.pickUpCode = pickUpCode;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    /**
     * None of the setters trims or normalises its value, so a value set here is returned unchanged
     * by its getter.
     */
    public void setSendOutGoodsAddress(String sendOutGoodsAddress) {
        this.sendOutGoodsAddress = sendOutGoodsAddress;
    }

    public void setSendPackageCode(String sendPackageCode) {
        this.sendPackageCode = sendPackageCode;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
