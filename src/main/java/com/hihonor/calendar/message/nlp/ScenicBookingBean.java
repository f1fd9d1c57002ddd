package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a scenic spot booking NLP result. Dates and times stay the raw strings received.
 */
public class ScenicBookingBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("scenic_spot_name")
    private String scenicSpotName;

    @SerializedName("detailed_address")
    private String detailedAddress;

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

    public String getScenicSpotName() {
        return scenicSpotName;
    }

    public String getDetailedAddress() {
        return detailedAddress;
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

    @Override
    protected boolean isCreateNo() {
        return false;
    }
}
