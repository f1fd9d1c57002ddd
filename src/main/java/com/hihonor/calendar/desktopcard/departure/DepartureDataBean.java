/*
 * Plain data holder for one departure card entry: sixteen String fields, each with a getter and
 * setter that store and return the value as is. Times, distance and locations are kept as text
 * with no parsing, validation or unit conversion. toString prints eleven of the fields.
 */
package com.hihonor.calendar.desktopcard.departure;

public class DepartureDataBean {

    /**
     * Every field defaults to null until its setter runs; no setter rejects null or empty values.
     */
    private String businessId;

    private String label;

    private String cardType;

    /**
     * Stored as raw text; nothing here fixes its format, so callers must agree on it.
     */
    private String departTime;

    /**
     * Also text; this class does no arithmetic between the travel time and the depart time.
     */
    private String travelTime;

    private String departLocName;

    /**
     * The Info fields for both locations are not included in toString.
     */
    private String departLocInfo;

    private String destLocName;

    private String destLocInfo;

    private String orderStartTime;

    /**
     * Kept as a string; no unit is attached or checked by this class.
     */
    private String distance;

    private String orderNo;

    private String wakeUpTime;

    /**
     * The three reserve fields are stored and exposed like the others, but none of them appears in
     * toString.
     */
    private String reserveText1;

    private String reserveText2;

    private String reserveText3;

    public String getBusinessId() {
        return businessId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDepartLocInfo() {
        return departLocInfo;
    }

    public String getDepartLocName() {
        return departLocName;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getDestLocInfo() {
        return destLocInfo;
    }

    public String getDestLocName() {
        return destLocName;
    }

    public String getDistance() {
        return distance;
    }

    public String getLabel() {
        return label;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public String getReserveText1() {
        return reserveText1;
    }

    public String getReserveText2() {
        return reserveText2;
    }

    public String getReserveText3() {
        return reserveText3;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public String getWakeUpTime() {
        return wakeUpTime;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDepartLocInfo(String departLocInfo) {
        this.departLocInfo = departLocInfo;
    }

    public void setDepartLocName(String departLocName) {
        this.departLocName = departLocName;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public void setDestLocInfo(String destLocInfo) {
        this.destLocInfo = destLocInfo;
    }

    public void setDestLocName(String destLocName) {
        this.destLocName = destLocName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public void setReserveText1(String reserveText1) {
        this.reserveText1 = reserveText1;
    }

    public void setReserveText2(String reserveText2) {
        this.reserveText2 = reserveText2;
    }

    public void setReserveText3(String reserveText3) {
        this.reserveText3 = reserveText3;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public void setWakeUpTime(String wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    /**
     * Prints businessId through wakeUpTime, leaving out departLocInfo, destLocInfo and the three
     * reserve texts.
     */
    @Override
    public String toString() {
        return "DepartureDataBean{" +
                "businessId='" + businessId + '\'' +
                ", label='" + label + '\'' +
                ", cardType='" + cardType + '\'' +
                ", departTime='" + departTime + '\'' +
                ", travelTime='" + travelTime + '\'' +
                ", departLocName='" + departLocName + '\'' +
                ", destLocName='" + destLocName + '\'' +
                ", orderStartTime='" + orderStartTime + '\'' +
                ", distance='" + distance + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", wakeUpTime='" + wakeUpTime + '\'' +
                '}';
    }
}
