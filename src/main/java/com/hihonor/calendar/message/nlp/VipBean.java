package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a membership notice NLP result. Dates and times stay the raw strings received.
 */
public class VipBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("product")
    private String product;

    @SerializedName("purchase_platform")
    private String purchasePlatform;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("end_time")
    private String endTime;

    public String getTitle() {
        return title;
    }

    public String getProduct() {
        return product;
    }

    public String getPurchasePlatform() {
        return purchasePlatform;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Renewal (2C002) and benefit-expiry (2C007) reminders create an event or task.
     */
    @Override
    protected boolean isCreateNo() {
        return TextUtils.equals(getNoticeNo(), "2C002") || TextUtils.equals(getNoticeNo(), "2C007");
    }
}
