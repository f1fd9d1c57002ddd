/*
 * Holds the hotel booking fields taken from one parsed message, and builds them from a
 * MessageStrEntity. convertData is the only method here that fills the bean. It rejects empty
 * input and any notice number outside the four hotel codes declared in HotelSubHelper. It then
 * copies the notice metadata and the receive timestamp into the inherited fields and maps each
 * key/value pair onto a field. HotelSubHelper reads the result to create or update a calendar
 * event.
 */
package com.hihonor.calendar.message.hotel;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageStrEntity;

public class HotelNluBean extends BaseNluBean {

    /**
     * Every field starts as an empty string, so when a key is missing from the message its getter
     * returns "" rather than null.
     */
    private String name = "";

    private String roomType = "";

    private String address = "";

    private String startDate = "";

    private String endDate = "";

    private String startTime = "";

    private String sign = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns null when the entity is null, has no content entries, or carries a notice number
     * other than the four hotel create or update codes, so callers must handle null. The log tag
     * is the helper's tag, so both classes log under one name.
     */
    public static HotelNluBean convertData(final MessageStrEntity messageEntity,
                                           final long originMsgStamp) {
        if (messageEntity == null || messageEntity.getContentArr() == null
                || messageEntity.getContentArr().size() == 0) {
            Log.warning("HotelSubHelper", "message is empty");
            return null;
        }
        String noticeNo = messageEntity.getNoticeNo();
        if (!noticeNo.equals(HotelSubHelper.INTENT_1_NOTICE_NO)
                && !noticeNo.equals(HotelSubHelper.INTENT_3_NOTICE_NO)
                && !noticeNo.equals(HotelSubHelper.INTENT_4_NOTICE_NO)
                && !noticeNo.equals(HotelSubHelper.INTENT_5_NOTICE_NO)) {
            Log.warning("HotelSubHelper", "unknown noticeNo");
            return null;
        }
        HotelNluBean resultBean = new HotelNluBean();
        resultBean.setNoticeNo(messageEntity.getNoticeNo());
        resultBean.setNoticeName(messageEntity.getNoticeName());
        resultBean.setMsgReceiveTimeStamp(originMsgStamp);
        // Keys outside the switch are ignored. If a key appears twice, the last value wins,
        // because each case overwrites its field.
        for (final MessageStrEntity.ContentBean contentBean : messageEntity.getContentArr()) {
            String key = contentBean.getKey();
            switch (key) {
                case "hotel_name":
                    resultBean.setName(contentBean.getValue());
                    break;
                case "room_type":
                    resultBean.setRoomType(contentBean.getValue());
                    break;
                case "hotel_address":
                    resultBean.setAddress(contentBean.getValue());
                    break;
                case "check_in_date":
                    resultBean.setStartDate(contentBean.getValue());
                    break;
                case "check_out_date":
                    resultBean.setEndDate(contentBean.getValue());
                    break;
                case "check_in_time":
                    resultBean.setStartTime(contentBean.getValue());
                    break;
                // The sign is the only value not stored as-is: it passes through the inherited
                // formatSign first.
                case "sign_arr":
                    resultBean.setSign(formatSign(contentBean.getValue()));
                    break;
                default:
                    break;
            }
        }
        return resultBean;
    }
}
