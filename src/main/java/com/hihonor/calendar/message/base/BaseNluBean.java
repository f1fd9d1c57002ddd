/*
 * Holds the fields shared by objects extracted from an SMS by NLU parsing: notice number, name,
 * category, receive time and the raw message data. Both setSmsData overloads set
 * msgReceiveTimeStamp to the stored message date whenever a message is stored. Changing the
 * returned smsData fields afterwards does not update that timestamp.
 */
package com.hihonor.calendar.message.base;

import android.text.TextUtils;

import analytics.sms.SmsEntity;

/***
 *  Nlu抽取对象的基类
 */
public class BaseNluBean {
    private BaseSubHelper.SmsData smsData;

    private String noticeNo;
    /**短信名称**/
    private String noticeName;
    /**业务类型**/
    private String noticeCategory;

    /**记录消息的接收时间**/
    private  long msgReceiveTimeStamp;


    /**格式化短信签名**/
    public static String formatSign(String address){
        // Null or empty input is returned as it is. Otherwise brackets are stripped and the text
        // is split on ';'. The stripped text is used only when the split yields two or more parts:
        // "[A];[B]" gives "A", while "[A]" comes back unchanged, brackets included.
        if(!TextUtils.isEmpty(address)){
            // 去除[]后按;拆分，有多个签名时只取第一个
            String regex = "[\\[\\]]";
            String[] splitSign = address.replaceAll(regex, "").split(";");
            if(splitSign.length>1){
                address = splitSign[0];
            }
        }
        return address;
    }

    public String getNoticeNo() {
        return noticeNo;
    }

    public void setNoticeNo(String noticeNo) {
        this.noticeNo = noticeNo;
    }

    public String getNoticeCategory() {
        return noticeCategory;
    }

    public void setNoticeCategory(String noticeCategory) {
        this.noticeCategory = noticeCategory;
    }

    public long getMsgReceiveTimeStamp() {
        return msgReceiveTimeStamp;
    }

    public void setMsgReceiveTimeStamp(long msgReceiveTimeStamp) {
        this.msgReceiveTimeStamp = msgReceiveTimeStamp;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public BaseSubHelper.SmsData getSmsData() {
        return smsData;
    }

    /**
     * Copies the message date into msgReceiveTimeStamp. A null argument clears smsData but keeps
     * the previous timestamp.
     */
    public void setSmsData(BaseSubHelper.SmsData smsData) {
        this.smsData = smsData;
        if (smsData != null) {
            this.msgReceiveTimeStamp = smsData.date;
        }
    }

    /**
     * Null is ignored. Otherwise the existing SmsData is reused, or a new one is created, and only
     * date and body are overwritten, so an earlier address or id stays as it was.
     */
    public void setSmsData(SmsEntity entity) {
        if (entity == null) {
            return;
        }
        if (smsData == null) {
            smsData = new BaseSubHelper.SmsData();
        }
        smsData.date = entity.date;
        smsData.body = entity.body;
        msgReceiveTimeStamp = smsData.date;
    }
}
