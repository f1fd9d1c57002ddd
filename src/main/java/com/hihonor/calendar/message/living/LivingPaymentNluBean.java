/*
 * Holds utility-payment notice fields and builds itself from a MessageArrEntity. convertData
 * copies the notice number, notice name and receive time, then stores the first value of each
 * recognized key and ignores unknown keys. It returns null for a null entity or a null or empty
 * content list. isPaymentReminder classifies the bean by notice number alone, so it only gives a
 * meaningful answer after the notice number has been set.
 */
package com.hihonor.calendar.message.living;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * 生活缴费实体类.
 *
 */
public class LivingPaymentNluBean extends BaseNluBean {
    /**
     * All amounts and identifiers stay as the extracted strings; nothing here parses or checks
     * their numeric form or units.
     */
    private String accountNo; // 户号
    private String address; // 地址
    private String used; // 用量
    private String cost; // 金额
    private String balance; // 余额
    /**
     * Stores the inherited formatSign applied to the first "sign_arr" value.
     */
    private String sign; // 签名

    /**
     * getter and setter方法.
     */
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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
    public static LivingPaymentNluBean convertData(MessageArrEntity mage, long receiveTs) {
        if (mage == null || mage.getContentArr() == null || mage.getContentArr().size() == 0) {
            Log.warning("LivingPaymentSubHelper", "message is empty");
            return null;
        }
        LivingPaymentNluBean livingPaymentEntry = new LivingPaymentNluBean();
        livingPaymentEntry.setNoticeNo(mage.getNoticeNo());
        livingPaymentEntry.setNoticeName(mage.getNoticeName());
        livingPaymentEntry.setMsgReceiveTimeStamp(receiveTs);
        // A repeated key overwrites the earlier value, and index 0 of each matched entry's value
        // list is read.
        for (MessageArrEntity.ContentBean content : mage.getContentArr()) {
            switch (content.getKey()) {
                case "account_no":
                    livingPaymentEntry.setAccountNo(content.getValue().get(0));
                    break;
                case "address":
                    livingPaymentEntry.setAddress(content.getValue().get(0));
                    break;
                case "used":
                    livingPaymentEntry.setUsed(content.getValue().get(0));
                    break;
                case "cost":
                    livingPaymentEntry.setCost(content.getValue().get(0));
                    break;
                case "balance":
                    livingPaymentEntry.setBalance(content.getValue().get(0));
                    break;
                case "sign_arr":
                    livingPaymentEntry.setSign(formatSign(content.getValue().get(0)));
                    break;
                default:
                    break;
            }
        }
        return livingPaymentEntry;
    }

    /**
     * 是否是缴费提醒
     *
     * @return true 是缴费提醒 false 不是缴费提醒
     */
    public boolean isPaymentReminder() {
        // Returns true only for "08001", "08003" or "08005". Any other number, such as "08002",
        // gives false, and so does a null notice number, because TextUtils.equals returns false
        // when only one side is null.
        return TextUtils.equals(getNoticeNo(), "08001")
                || TextUtils.equals(getNoticeNo(), "08003")
                || TextUtils.equals(getNoticeNo(), "08005");
    }
}
