package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a lottery draw NLP result. Dates and times stay the raw strings received.
 */
public class LotteryBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("betting_number")
    private String bettingNumber;

    @SerializedName("end_date")
    private String endDate;

    public String getTitle() {
        return title;
    }

    public String getBettingNumber() {
        return bettingNumber;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    protected boolean isCreateNo() {
        return false;
    }
}
