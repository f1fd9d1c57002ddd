package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a show ticket NLP result. Dates and times stay the raw strings received.
 */
public class ShowBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("show_name")
    private String showName;

    @SerializedName("show_address")
    private String showAddress;

    @SerializedName("seat_number")
    private String seatNumber;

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

    public String getShowName() {
        return showName;
    }

    public String getShowAddress() {
        return showAddress;
    }

    public String getSeatNumber() {
        return seatNumber;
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
