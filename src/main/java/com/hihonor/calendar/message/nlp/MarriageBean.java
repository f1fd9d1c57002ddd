package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a marriage registration appointment NLP result. Dates and times stay the raw strings received.
 */
public class MarriageBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("registration_authority")
    private String registrationAuthority;

    @SerializedName("appointment_number")
    private String appointmentNumber;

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

    public String getRegistrationAuthority() {
        return registrationAuthority;
    }

    public String getAppointmentNumber() {
        return appointmentNumber;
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
