/*
 * Maps a bus-trip JSON object onto Java fields through Gson's @SerializedName keys. Because the
 * annotation alone binds each key, a Java field can be renamed freely, but the key string must
 * stay the same as the JSON it is read from. Departure and arrival are each split into a separate
 * date string and time string, and the code neither parses them nor checks their order. Gson
 * writes the fields directly by reflection rather than through the setters, so any logic added to
 * a setter will not run while parsing.
 */
package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Extends BaseNlpModelBean and overrides its isCreateNo hook. Any String key that is missing or
 * null in the JSON leaves its field null, so callers of every String getter here must handle null.
 */
public class BusBean extends BaseNlpModelBean {
    /* 标题*/
    @SerializedName("title")
    private String title;

    /* 出发城市*/
    @SerializedName("depart_city")
    private String departCity;

    /* 到达城市*/
    @SerializedName("arrive_city")
    private String arriveCity;

    /* 出发日期*/
    @SerializedName("depart_date")
    private String departDate;

    /* 出发时间*/
    @SerializedName("depart_time")
    private String departTime;

    /* 到达日期*/
    @SerializedName("arrive_date")
    private String arriveDate;

    /* 到达时间*/
    @SerializedName("arrive_time")
    private String arriveTime;

    /* 车次号*/
    @SerializedName("train_number")
    private String trainNumber;

    /* 票数*/
    @SerializedName("ticket_count")
    private int ticketCount;

    /* 座位号*/
    @SerializedName("seat_number")
    private String seatNumber;

    /* 检票口*/
    @SerializedName("ticket_gate")
    private String ticketGate;

    /* 订单号*/
    @SerializedName("order_number")
    private String orderNumber;

    /* 票号*/
    @SerializedName("ticket_number")
    private String ticketNumber;

    /* 乘车人*/
    @SerializedName("passenger")
    private String passenger;

    public String getArriveCity() {
        return arriveCity;
    }

    public String getArriveDate() {
        return arriveDate;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getDepartCity() {
        return departCity;
    }

    public String getDepartDate() {
        return departDate;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPassenger() {
        return passenger;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    /**
     * Returns 0 when "ticket_count" is missing, so an absent count and an explicit 0 look the
     * same. A JSON value that Gson cannot read as an int, such as 1.5, makes the whole parse fail.
     */
    public int getTicketCount() {
        return ticketCount;
    }

    public String getTicketGate() {
        return ticketGate;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    /**
     * Constant false; no notice number makes this type answer true.
     */
    @Override
    protected boolean isCreateNo() {
        return false;
    }

    public void setArriveCity(String arriveCity) {
        this.arriveCity = arriveCity;
    }

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setDepartCity(String departCity) {
        this.departCity = departCity;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    /**
     * Accepts any int, including negatives, and enforces no range.
     */
    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setTicketGate(String ticketGate) {
        this.ticketGate = ticketGate;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }
}
