/*
 * Holds the broadband expiry fields extracted from a parsed notice, and builds itself from a
 * MessageArrEntity. convertData first copies the notice number, notice name and receive time. It
 * then walks the content list and stores the first value of each recognized key, ignoring unknown
 * keys. It returns null when the entity is null or its content list is null or empty, so callers
 * must check for null.
 */
package com.hihonor.calendar.message.living;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * 宽带实体类
 *
 */
public class BroadbandNluBean extends BaseNluBean {
    private String account; // 开户名称
    private String operator; // 运营商
    /**
     * BroadbandSubHelper appends " 24:00" or " 08:00" to this string before passing it to
     * MessageUtils.dateToTimeStamp. It must therefore be a date that parser accepts with a time
     * suffix, as in the example above.
     */
    private String expirationDate; // 到期时间 示例：2022年11月26日
    /**
     * Stores the inherited formatSign applied to the first "sign_arr" value, not the raw extracted
     * text.
     */
    private String sign; // 运营商

    /**
     * getter and setter方法.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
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
    public static BroadbandNluBean convertData(MessageArrEntity mage, long receiveTs) {
        if (mage == null || mage.getContentArr() == null || mage.getContentArr().size() == 0) {
            Log.warning("BroadbandSubHelper", "message is empty");
            return null;
        }
        BroadbandNluBean broadbandEntry = new BroadbandNluBean();
        broadbandEntry.setNoticeNo(mage.getNoticeNo());
        broadbandEntry.setNoticeName(mage.getNoticeName());
        broadbandEntry.setMsgReceiveTimeStamp(receiveTs);
        // If a key appears more than once, the later entry overwrites the earlier one. Each
        // matched entry is expected to hold at least one value, since only index 0 is read.
        for (MessageArrEntity.ContentBean content : mage.getContentArr()) {
            switch (content.getKey()) {
                case "broadband_account":
                    broadbandEntry.setAccount(content.getValue().get(0));
                    break;
                case "operator":
                    broadbandEntry.setOperator(content.getValue().get(0));
                    break;
                case "expiration_date":
                    broadbandEntry.setExpirationDate(content.getValue().get(0));
                    break;
                case "sign_arr":
                    broadbandEntry.setSign(formatSign(content.getValue().get(0)));
                    break;
                default:
                    break;
            }
        }
        return broadbandEntry;
    }
}
