package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a physical examination NLP result. Dates and times stay the raw strings received.
 */
public class PhysicalBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("hospital_name")
    private String hospitalName;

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

    public String getHospitalName() {
        return hospitalName;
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
