/*
 * Models a ferry ticket as Gson reads it. The fields cover the departure and arrival places and
 * their date and time strings, the ferry number, ticket count, seat, boarding gate, order and
 * ticket numbers, and the passenger. The ticket count arrives under the key "number_of_votes" and
 * is stored in numberOfVotes. The annotation alone binds it, so the field can be renamed, but the
 * key string has to match the JSON being read. No value is parsed or cross-checked; for example,
 * the arrival time is never compared with the departure time.
 */
package com.hihonor.calendar.message.nlp;

import com.google.gson.annotations.SerializedName;

/**
 * Departure and arrival are places here (placeDepart, placeArrive), whereas BusBean uses cities.
 * Code shared across the transport beans therefore cannot assume the same getter names.
 */
public class FerryBean extends BaseNlpModelBean {

    /* 标题*/
    @SerializedName("title")
    private String title;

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

    /* 出发地点*/
    @SerializedName("place_depart")
    private String placeDepart;

    /* 到达地点*/
    @SerializedName("place_arrive")
    private String placeArrive;

    /* 轮渡编号*/
    @SerializedName("ferry_number")
    private String ferryNumber;

    /* 票数*/
    @SerializedName("number_of_votes")
    private int numberOfVotes;

    /* 座位号*/
    @SerializedName("seat_number")
    private String seatNumber;

    /* 乘船口*/
    @SerializedName("boarding_gate")
    private String boardingGate;

    /* 订单号*/
    @SerializedName("order_number")
    private String orderNumber;

    /* 票号*/
    @SerializedName("ticket_number")
    private String ticketNumber;

    /* 乘船人*/
    @SerializedName("passenger")
    private String passenger;

    public String getArriveDate() {
        return arriveDate;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    /**
     * A raw string, so gate labels such as "3A" keep their letters.
     */
    public String getBoardingGate() {
        return boardingGate;
    }

    public String getDepartDate() {
        return departDate;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getFerryNumber() {
        return ferryNumber;
    }

    /**
     * Returns 0 when the key is missing or is JSON null, because Gson does not set a primitive
     * field from null. Fractional or text values make the whole parse fail.
     */
    public int getNumberOfVotes() {
        return numberOfVotes;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPassenger() {
        return passenger;
    }

    public String getPlaceArrive() {
        return placeArrive;
    }

    public String getPlaceDepart() {
        return placeDepart;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTitle() {
        return title;
    }

    /**
     * False for every notice number.
     */
    @Override
    protected boolean isCreateNo() {
        return false;
    }

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setBoardingGate(String boardingGate) {
        this.boardingGate = boardingGate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public void setFerryNumber(String ferryNumber) {
        this.ferryNumber = ferryNumber;
    }

    /**
     * Has no lower bound, so a negative count is stored as given.
     */
    public void setNumberOfVotes(int numberOfVotes) {
        this.numberOfVotes = numberOfVotes;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public void setPlaceArrive(String placeArrive) {
        this.placeArrive = placeArrive;
    }

    public void setPlaceDepart(String placeDepart) {
        this.placeDepart = placeDepart;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
