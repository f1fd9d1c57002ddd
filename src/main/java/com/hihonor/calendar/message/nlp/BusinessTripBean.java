package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a business trip NLP result. Dates and times stay the raw strings received.
 */
public class BusinessTripBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("depart_city")
    private String departCity;

    @SerializedName("arrive_city")
    private String arriveCity;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("business_trip_purpose")
    private String businessTripPurpose;

    public String getTitle() {
        return title;
    }

    public String getDepartCity() {
        return departCity;
    }

    public String getArriveCity() {
        return arriveCity;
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

    public String getBusinessTripPurpose() {
        return businessTripPurpose;
    }

    @Override
    protected boolean isCreateNo() {
        return false;
    }
}
