/*
 * Collects what Gson reads from an interview notice: the position, candidate, address, company,
 * type, result and process. It also holds a start/end window split into date and time strings.
 * Each field is a String filled directly from its @SerializedName key and is left null when the
 * key is missing.
 */
package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * The candidate field is read from the key "participants", the same key EducationBean uses for its
 * participants field.
 */
public class InterviewBean extends BaseNlpModelBean {
    /* 标题*/
    @SerializedName("title")
    private String title;

    /* 应聘职位*/
    @SerializedName("interview_position")
    private String interviewPosition;

    /* 应聘人*/
    @SerializedName("participants")
    private String participants;

    /* 招聘地址*/
    @SerializedName("interview_address")
    private String interviewAddress;

    /* 开始日期*/
    @SerializedName("start_date")
    private String startDate;

    /* 开始时间*/
    @SerializedName("start_time")
    private String startTime;

    /* 结束日期*/
    @SerializedName("end_date")
    private String endDate;

    /* 结束时间*/
    @SerializedName("end_time")
    private String endTime;

    /* 招聘类型*/
    @SerializedName("interview_type")
    private String interviewType;

    /* 招聘结果*/
    @SerializedName("interview_result")
    private String interviewResult;

    /* 应聘公司*/
    @SerializedName("interview_company")
    private String interviewCompany;

    /*面试流程*/
    @SerializedName("interview_process")
    private String interviewProcess;

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getInterviewAddress() {
        return interviewAddress;
    }

    public String getInterviewCompany() {
        return interviewCompany;
    }

    public String getInterviewPosition() {
        return interviewPosition;
    }

    public String getInterviewProcess() {
        return interviewProcess;
    }

    /**
     * Free text as sent, with no fixed set of values enforced, so callers comparing it must expect
     * any string or null.
     */
    public String getInterviewResult() {
        return interviewResult;
    }

    public String getInterviewType() {
        return interviewType;
    }

    public String getParticipants() {
        return participants;
    }

    /**
     * The date and time come as separate strings, so building a single instant needs both. Either
     * one may be null independently of the other.
     */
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
     * Constant false; no notice number changes the answer.
     */
    @Override
    protected boolean isCreateNo() {
        return false;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInterviewAddress(String interviewAddress) {
        this.interviewAddress = interviewAddress;
    }

    public void setInterviewCompany(String interviewCompany) {
        this.interviewCompany = interviewCompany;
    }

    public void setInterviewPosition(String interviewPosition) {
        this.interviewPosition = interviewPosition;
    }

    public void setInterviewProcess(String interviewProcess) {
        this.interviewProcess = interviewProcess;
    }

    public void setInterviewResult(String interviewResult) {
        this.interviewResult = interviewResult;
    }

    public void setInterviewType(String interviewType) {
        this.interviewType = interviewType;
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

    /**
     * Replaces only the title, which is independent of the position and company, so setting those
     * fields does not change it.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
