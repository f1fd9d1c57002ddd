/*
 * Carries the fields Gson extracts from a dining or food-order JSON object. These cover the dining
 * place and diner, a start and an end (each split into date and time strings), queue details,
 * codes, the merchant, the address and the voucher text. Every value except the queue count is
 * kept as the raw JSON string, so a call number such as "A12" is kept intact. Missing keys leave
 * the String fields null and the count 0.
 */
package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Adds no validation; for example, it never checks that the start comes before the end.
 */
public class CateringBean extends BaseNlpModelBean {
    /* 标题*/
    @SerializedName("title")
    private String title;

    /* 就餐地点*/
    @SerializedName("dining_location")
    private String diningLocation;

    /* 就餐人*/
    @SerializedName("dine_person")
    private String dinePerson;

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

    /* 取餐号*/
    @SerializedName("get_food_number")
    private String getFoodNumber;

    /* 排队人数*/
    @SerializedName("head_count")
    private int headCount;

    /* 当前叫号数*/
    @SerializedName("current_call_number")
    private String currentCallNumber;

    /* 兑换码*/
    @SerializedName("exchange_code")
    private String exchangeCode;

    /* 商家名称*/
    @SerializedName("merchant")
    private String merchant;

    /* 地址*/
    @SerializedName("detailed_address")
    private String detailedAddress;

    /* 代金券内容*/
    @SerializedName("vouchers_content")
    private String vouchersContent;

    /**
     * Kept as a String while the queue count is an int, so a caller comparing the two must convert
     * one of them first.
     */
    public String getCurrentCallNumber() {
        return currentCallNumber;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getDinePerson() {
        return dinePerson;
    }

    public String getDiningLocation() {
        return diningLocation;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    /**
     * The field is named getFoodNumber, so the bean-style getter repeats the prefix. Its value
     * comes from the key "get_food_number".
     */
    public String getGetFoodNumber() {
        return getFoodNumber;
    }

    /**
     * Gson fills this from "head_count" as an int, and it stays 0 if the key is missing or null.
     * Text or fractional values make the parse fail, so a source that sends the count as "3人"
     * cannot be read.
     */
    public int getHeadCount() {
        return headCount;
    }

    public String getMerchant() {
        return merchant;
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

    public String getVouchersContent() {
        return vouchersContent;
    }

    /**
     * Returns false for every notice number.
     */
    @Override
    protected boolean isCreateNo() {
        return false;
    }

    public void setCurrentCallNumber(String currentCallNumber) {
        this.currentCallNumber = currentCallNumber;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setDinePerson(String dinePerson) {
        this.dinePerson = dinePerson;
    }

    public void setDiningLocation(String diningLocation) {
        this.diningLocation = diningLocation;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public void setGetFoodNumber(String getFoodNumber) {
        this.getFoodNumber = getFoodNumber;
    }

    public void setHeadCount(int headCount) {
        this.headCount = headCount;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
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

    public void setVouchersContent(String vouchersContent) {
        this.vouchersContent = vouchersContent;
    }
}
