package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a general event NLP result. Dates and times stay the raw strings received.
 */
public class GeneralEventBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("detailed_address")
    private String detailedAddress;

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    @Override
    protected boolean isCreateNo() {
        return false;
    }
}
