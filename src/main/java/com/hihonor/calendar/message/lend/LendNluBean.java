/*
 * Holds the fields of a loan or card repayment message, and builds them from a MessageStrEntity.
 * convertData copies the notice metadata and receive timestamp into the inherited fields and maps
 * known keys onto fields. It then derives a display source and fills in a missing repayment date
 * for some reminder notices. isCreditOrLoanBill lets callers tell bill notices apart from the
 * others by notice number.
 */
package com.hihonor.calendar.message.lend;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageStrEntity;
import com.hihonor.calendar.message.utils.MessageUtils;

public class LendNluBean extends BaseNluBean {

    /**
     * 借贷字段
     */
    private String cardNum = "";

    /**
     * Like cardNum, every field defaults to "", so absent keys read back as empty strings.
     */
    private String bankName = "";

    private String company = "";

    private String repayDate = "";

    private String repayState = "";

    private String billAmount = "";

    private String repayAmount = "";

    private String from = "";

    private String sign = "";

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getRepayState() {
        return repayState;
    }

    public void setRepayState(String repayState) {
        this.repayState = repayState;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns null only for a null entity or empty content; unlike the hotel bean, it accepts any
     * notice number. Unknown keys are skipped, and a repeated key keeps its last value.
     */
    public static LendNluBean convertData(final MessageStrEntity entry,
                                          final long originMsgStamp) {
        if (entry == null || entry.getContentArr() == null || entry.getContentArr().size() == 0) {
            Log.e("LendSubHelper", "lend message is empty");
            return null;
        }
        LendNluBean lendNluBean = new LendNluBean();
        lendNluBean.setNoticeNo(entry.getNoticeNo());
        lendNluBean.setNoticeName(entry.getNoticeName());
        lendNluBean.setMsgReceiveTimeStamp(originMsgStamp);
        for (final MessageStrEntity.ContentBean contentBean : entry.getContentArr()) {
            String key = contentBean.getKey();
            switch (key) {
                case "num_card":
                    lendNluBean.setCardNum(contentBean.getValue());
                    break;
                case "na_bank":
                    lendNluBean.setBankName(contentBean.getValue());
                    break;
                case "company":
                    lendNluBean.setCompany(contentBean.getValue());
                    break;
                case "my_bill":
                    lendNluBean.setBillAmount(contentBean.getValue());
                    break;
                case "my_rp":
                    lendNluBean.setRepayAmount(contentBean.getValue());
                    break;
                case "state":
                    lendNluBean.setRepayState(contentBean.getValue());
                    break;
                case "d_rp_format":
                    lendNluBean.setRepayDate(contentBean.getValue());
                    break;
                case "sign_arr":
                    lendNluBean.setSign(formatSign(contentBean.getValue()));
                    break;
                default:
                    break;
            }
        }
        // The source falls back in order: bank name, then company, then "", and then the sign
        // below. For example, an empty bank, company "X" and sign "Y" give "X"; an empty bank and
        // empty company give "Y".
        lendNluBean.setFrom(
                !TextUtils.isEmpty(lendNluBean.getBankName()) ? lendNluBean.getBankName() : (
                        !TextUtils.isEmpty(lendNluBean.getCompany()) ? lendNluBean.getCompany()
                                : ""));
        // 若没有bankName或company，则使用签名替代
        if (TextUtils.isEmpty(lendNluBean.getFrom())
                && !TextUtils.isEmpty(lendNluBean.getSign())) {
            lendNluBean.setFrom(lendNluBean.getSign());
        }
        // 来源为京东白条或京东金条且签名含京东金融时，用签名作为来源
        if ((TextUtils.equals(lendNluBean.getFrom(), "京东白条") || TextUtils.equals(
                lendNluBean.getFrom(), "京东金条")) && (
                !TextUtils.isEmpty(lendNluBean.getSign()) && lendNluBean.getSign()
                        .contains("京东金融"))) {
            lendNluBean.setFrom(lendNluBean.getSign());
        }
        // 还款提醒没有还款日期时，以消息到达时间为准
        if (TextUtils.isEmpty(lendNluBean.getRepayDate()) && (
                entry.getNoticeNo().equals("03002") || entry.getNoticeNo().equals("03004")
                        || entry.getNoticeNo().equals("03006"))) {
            Log.i("LendSubHelper", "msg receive time as repay date");
            lendNluBean.setRepayDate(MessageUtils.getYearMonthDay(originMsgStamp));
        }
        return lendNluBean;
    }

    /**
     * True only for 03001, 03003 and 03005, which do not overlap with the three numbers whose
     * missing repay date convertData fills in.
     */
    public boolean isCreditOrLoanBill() {
        return (TextUtils.equals(getNoticeNo(), "03001") || TextUtils.equals(getNoticeNo(), "03003")
                || TextUtils.equals(getNoticeNo(), "03005"));
    }
}
