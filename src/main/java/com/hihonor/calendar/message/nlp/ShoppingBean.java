package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped fields of a shopping order NLP result. Dates and times stay the raw strings received.
 */
public class ShoppingBean extends BaseNlpModelBean {
    @SerializedName("title")
    private String title;

    @SerializedName("product")
    private String product;

    @SerializedName("buy_platform")
    private String buyPlatform;

    @SerializedName("buy_date")
    private String buyDate;

    @SerializedName("buy_time")
    private String buyTime;

    public String getTitle() {
        return title;
    }

    public String getProduct() {
        return product;
    }

    public String getBuyPlatform() {
        return buyPlatform;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public String getBuyTime() {
        return buyTime;
    }

    @Override
    protected boolean isCreateNo() {
        return false;
    }
}
