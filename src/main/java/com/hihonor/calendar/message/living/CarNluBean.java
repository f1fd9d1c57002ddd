/*
 * Holds the traffic-violation fields extracted from a parsed notice, and builds itself from a
 * MessageArrEntity. convertData copies the notice number, notice name and receive time. It then
 * maps each recognized content key to a field using only the first value, and ignores unknown
 * keys. The violation date is read from the key "violation_data". A null entity, or a null or
 * empty content list, yields null, so callers must check for null.
 */
package com.hihonor.calendar.message.living;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * 车辆实体类.
 *
 */
public class CarNluBean extends BaseNluBean {
    private String carNum; // 车牌号
    /**
     * The example has no year. CarSubHelper only tests this value for emptiness and puts it into
     * the tag and title; it never parses it as a date.
     */
    private String violationDate; // 违章日期，如：12月2日
    /**
     * CarSubHelper adds this to the title only when violationDate is also present.
     */
    private String violationTime; // 违章时间，如：15:56
    private String violationPlace; // 违章地点
    private String violationType; // 违章行为，如：超速

    /**
     * CarSubHelper parses this with " 08:00" appended to get the due time. After validation it
     * overwrites the field with the normalized year-month-day of that due time.
     */
    private String endDate; // 截止日期
    /**
     * Stores the inherited formatSign applied to the first "sign_arr" value.
     */
    private String sign; // 签名

    /**
     * getter and setter.
     */
    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getViolationDate() {
        return violationDate;
    }

    public void setViolationDate(String violationDate) {
        this.violationDate = violationDate;
    }

    public String getViolationTime() {
        return violationTime;
    }

    public void setViolationTime(String violationTime) {
        this.violationTime = violationTime;
    }

    public String getViolationPlace() {
        return violationPlace;
    }

    public void setViolationPlace(String violationPlace) {
        this.violationPlace = violationPlace;
    }

    public String getViolationType() {
        return violationType;
    }

    public void setViolationType(String violationType) {
        this.violationType = violationType;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 转换数据Entry类.
     */
    public static CarNluBean convertData(MessageArrEntity mage, long receiveTs) {
        if (mage == null || mage.getContentArr() == null || mage.getContentArr().size() == 0) {
            Log.warning("CarSubHelper", "message is empty");
            return null;
        }
        CarNluBean carEntry = new CarNluBean();
        carEntry.setNoticeNo(mage.getNoticeNo());
        carEntry.setNoticeName(mage.getNoticeName());
        carEntry.setMsgReceiveTimeStamp(receiveTs);
        // A repeated key overwrites the earlier value, and each matched entry must hold at least
        // one value because index 0 is read.
        for (MessageArrEntity.ContentBean content : mage.getContentArr()) {
            switch (content.getKey()) {
                case "car_number":
                    carEntry.setCarNum(content.getValue().get(0));
                    break;
                case "violation_time":
                    carEntry.setViolationTime(content.getValue().get(0));
                    break;
                case "violation_data":
                    carEntry.setViolationDate(content.getValue().get(0));
                    break;
                case "violation_place":
                    carEntry.setViolationPlace(content.getValue().get(0));
                    break;
                case "violation_type":
                    carEntry.setViolationType(content.getValue().get(0));
                    break;
                case "end_date":
                    carEntry.setEndDate(content.getValue().get(0));
                    break;
                case "sign_arr":
                    carEntry.setSign(formatSign(content.getValue().get(0)));
                    break;
                default:
                    break;
            }
        }
        return carEntry;
    }
}
