/*
 * Holds the fields Gson reads from a birthday JSON object: a title, the birthday date under the
 * key "time", a person's name and a reminder time. Each value is kept as the raw string, with no
 * parsing or checks, and is null when its key is absent.
 */
package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

public class BirthdayBean extends BaseNlpModelBean {
    /* 标题*/
    @SerializedName("title")
    private String title;

    /*生日时间*/
    @SerializedName("time")
    private String birthdayTime;

    /* 人名*/
    @SerializedName("name")
    private String name;

    /* 提醒时间*/
    @SerializedName("reminder_time")
    private String reminderTime;

    public String getBirthdayTime() {
        return birthdayTime;
    }

    public String getName() {
        return name;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Always false here, whatever the notice number.
     */
    @Override
    protected boolean isCreateNo() {
        return false;
    }

    public void setBirthdayTime(String birthdayTime) {
        this.birthdayTime = birthdayTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
