/*
 * Holds the course, institution, participants, start and end date and time strings, and class
 * address that Gson reads from an education JSON object. Unlike most beans in this package, its
 * isCreateNo answer depends on data: it reads the inherited notice number, and only six listed
 * codes qualify.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Every String field here is null when its key is absent. The notice number comes from
 * BaseNlpModelBean through getNoticeNo.
 */
public class EducationBean extends BaseNlpModelBean {
    /*标题*/
    @SerializedName("title")
    private String title;

    /*课程名*/
    @SerializedName("course_name")
    private String courseName;

    /*机构名称*/
    @SerializedName("institution_name")
    private String institutionName;

    /*参加人*/
    @SerializedName("participants")
    private String participants;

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

    /*上课地址*/
    @SerializedName("detailed_address")
    private String detailedAddress;

    public String getCourseName() {
        return courseName;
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

    public String getInstitutionName() {
        return institutionName;
    }

    public String getParticipants() {
        return participants;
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

    /**
     * Compares getNoticeNo() against six fixed codes using TextUtils.equals. That method treats
     * two nulls as equal but a null against a code as unequal, so a missing notice number gives
     * false. Matching is exact and case-sensitive: "2a001" or " 2A001" gives false, and "2A002",
     * "2A003" and "2A008" are not in the list. Adding a code means adding another TextUtils.equals
     * term to this chain.
     */
    @Override
    protected boolean isCreateNo() {
        return TextUtils.equals(getNoticeNo(), "2A001") || TextUtils.equals(getNoticeNo(), "2A004") ||
               TextUtils.equals(getNoticeNo(), "2A005") || TextUtils.equals(getNoticeNo(), "2A006") ||
               TextUtils.equals(getNoticeNo(), "2A007") ||
               TextUtils.equals(getNoticeNo(), "2A009");
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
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

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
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

}
