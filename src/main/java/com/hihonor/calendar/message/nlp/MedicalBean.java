package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a medical visit NLP result. Dates and times stay the raw strings received.
 */
public class MedicalBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("hospital_name")
    private String hospitalName;

    @SerializedName("detailed_address")
    private String detailedAddress;

    @SerializedName("medical_no")
    private String medicalNo;

    @SerializedName("medial_start_date")
    private String medialStartDate;

    @SerializedName("medial_start_time")
    private String medialStartTime;

    @SerializedName("medial_end_date")
    private String medialEndDate;

    @SerializedName("medial_end_time")
    private String medialEndTime;

    @SerializedName("wait_start_date")
    private String waitStartDate;

    @SerializedName("wait_start_time")
    private String waitStartTime;

    @SerializedName("wait_end_date")
    private String waitEndDate;

    @SerializedName("wait_end_time")
    private String waitEndTime;

    @SerializedName("pick_up_start_date")
    private String pickUpStartDate;

    @SerializedName("pick_up_start_time")
    private String pickUpStartTime;

    @SerializedName("pick_up_end_date")
    private String pickUpEndDate;

    @SerializedName("pick_up_end_time")
    private String pickUpEndTime;

    public String getTitle() {
        return title;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getMedicalNo() {
        return medicalNo;
    }

    public String getMedialStartDate() {
        return medialStartDate;
    }

    public String getMedialStartTime() {
        return medialStartTime;
    }

    public String getMedialEndDate() {
        return medialEndDate;
    }

    public String getMedialEndTime() {
        return medialEndTime;
    }

    public String getWaitStartDate() {
        return waitStartDate;
    }

    public String getWaitStartTime() {
        return waitStartTime;
    }

    public String getWaitEndDate() {
        return waitEndDate;
    }

    public String getWaitEndTime() {
        return waitEndTime;
    }

    public String getPickUpStartDate() {
        return pickUpStartDate;
    }

    public String getPickUpStartTime() {
        return pickUpStartTime;
    }

    public String getPickUpEndDate() {
        return pickUpEndDate;
    }

    public String getPickUpEndTime() {
        return pickUpEndTime;
    }

    @Override
    protected boolean isCreateNo() {
        return false;
    }
}
