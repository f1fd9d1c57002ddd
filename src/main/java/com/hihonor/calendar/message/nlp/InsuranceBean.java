/*
 * Holds what Gson reads from an insurance notice. The fields cover the policy number, payment card
 * number, insurance type and company, and policy holder, plus a start/end window as date and time
 * strings. It also has an address and two money amounts held as doubles. isCreateNo answers true
 * only for two notice codes, read through the inherited getNoticeNo.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Amounts missing from the JSON stay 0.0, the same as a real zero, so "nothing owed" and "not
 * reported" look alike to callers.
 */
public class InsuranceBean extends BaseNlpModelBean {
    /* 标题*/
    @SerializedName("title")
    private String title;

    /* 保单号*/
    @SerializedName("policy_number")
    private String policyNumber;

    /* 付款卡号*/
    @SerializedName("payment_card_number")
    private String paymentCardNumber;

    /* 保险类型*/
    @SerializedName("type_of_insurance")
    private String typeOfInsurance;

    /* 保险公司*/
    @SerializedName("insurance_company")
    private String insuranceCompany;

    /* 投保人*/
    @SerializedName("policy_holder")
    private String policyHolder;

    /*开始日期*/
    @SerializedName("start_date")
    private String startDate;

    /*开始时间*/
    @SerializedName("start_time")
    private String startTime;

    /*结束日期*/
    @SerializedName("end_date")
    private String endDate;

    /*结束时间*/
    @SerializedName("end_time")
    private String endTime;

    /*详细地址*/
    @SerializedName("detailed_address")
    private String detailedAddress;

    /*已付金额*/
    @SerializedName("paid_amount")
    private double paidAmount;

    /*当前未缴清款项*/
    @SerializedName("current_outstanding_amount")
    private double currentOutstandingAmount;

    /**
     * Held as a double, so a JSON value like 100.10 is stored as the nearest binary fraction.
     * Arithmetic with getPaidAmount can therefore show rounding, as in 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    public double getCurrentOutstandingAmount() {
        return currentOutstandingAmount;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    /**
     * Gson fills this from "paid_amount". Text that is not a number, such as "12.5元", makes the
     * whole parse fail.
     */
    public double getPaidAmount() {
        return paidAmount;
    }

    public String getPaymentCardNumber() {
        return paymentCardNumber;
    }

    public String getPolicyHolder() {
        return policyHolder;
    }

    public String getPolicyNumber() {
        return policyNumber;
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

    public String getTypeOfInsurance() {
        return typeOfInsurance;
    }

    /**
     * TextUtils.equals returns false when getNoticeNo() is null, so only an exact "29003" or
     * "29004" gives true. Values such as "29005", "29 003" or a null notice number all give false.
     */
    @Override
    protected boolean isCreateNo() {
        return TextUtils.equals(getNoticeNo(), "29003") || TextUtils.equals(getNoticeNo(), "29004");
    }

    public void setCurrentOutstandingAmount(double currentOutstandingAmount) {
        this.currentOutstandingAmount = currentOutstandingAmount;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * Stored as given, with no format check on the card number.
     */
    public void setPaymentCardNumber(String paymentCardNumber) {
        this.paymentCardNumber = paymentCardNumber;
    }

    public void setPolicyHolder(String policyHolder) {
        this.policyHolder = policyHolder;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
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

    public void setTypeOfInsurance(String typeOfInsurance) {
        this.typeOfInsurance = typeOfInsurance;
    }
}
