/*
 * Turns a parsed SMS result, a list of key/value pairs, into a repayment notice whose fields are
 * all strings. parse copies the known keys into fields. It then works out the source name shown to
 * the user and, for some notice numbers, uses the receive time when the repayment date is missing.
 * LendSubHelper reads the result through the getters to decide whether to insert or update a
 * calendar event.
 */
package app.lend;

import android.text.TextUtils;

import app.sms.MessageUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageStrEntity;

/**
 * 借贷类通知消息
 *
 */
public final class LendMessage extends BaseNluBean {
    /**
     * Holds the formatSign result for the sign_arr key, and is also the last fallback for from.
     */
    private String sign;

    /**
     * Worked out in parse rather than read from a key: bank name first, then company, then sign.
     */
    private String from;

    private String cardNumber;

    private String repayDate;

    private String bankName;

    private String repayState;

    private String billAmount;

    private String repayAmount;

    private String company;

    /**
     * 解析
     *
     * @param entity 短信解析结果
     * @param msgReceiveTime 短信接收时间
     * @return 借贷消息，内容为空时为 null
     */
    public static LendMessage parse(MessageStrEntity entity, long msgReceiveTime) {
        // A null entity, a null list or an empty list gives null, which processMessage logs and
        // drops.
        if (entity == null || entity.getContentArr() == null || entity.getContentArr().size() == 0) {
            CalendarLog.logError("LendSubHelper", "lend message is empty");
            return null;
        }
        LendMessage message = new LendMessage();
        // Empty defaults mean a key missing from the content leaves its field as an empty string,
        // not null.
        message.cardNumber = "";
        message.bankName = "";
        message.company = "";
        message.repayDate = "";
        message.repayState = "";
        message.billAmount = "";
        message.repayAmount = "";
        message.from = "";
        message.sign = "";
        message.setNoticeNo(entity.getNoticeNo());
        message.setNoticeName(entity.getNoticeName());
        message.setMsgReceiveTimeStamp(msgReceiveTime);
        // Unknown keys are ignored, and a key that appears twice keeps its last value.
        for (MessageStrEntity.ContentBean content : entity.getContentArr()) {
            switch (content.getKey()) {
                case "num_card":
                    message.cardNumber = content.getValue();
                    break;
                case "na_bank":
                    message.bankName = content.getValue();
                    break;
                case "company":
                    message.company = content.getValue();
                    break;
                case "d_rp_format":
                    message.repayDate = content.getValue();
                    break;
                case "state":
                    message.repayState = content.getValue();
                    break;
                case "my_bill":
                    message.billAmount = content.getValue();
                    break;
                case "my_rp":
                    message.repayAmount = content.getValue();
                    break;
                case "sign_arr":
                    message.sign = formatSign(content.getValue());
                    break;
                default:
                    break;
            }
        }
        // Example: an empty bank with company and sign both set gives from = company; if all three
        // are empty, from stays empty and processMessage rejects the notice.
        message.from = TextUtils.isEmpty(message.bankName) ? (TextUtils.isEmpty(message.company) ? ""
                : message.company) : message.bankName;
        if (TextUtils.isEmpty(message.from) && !TextUtils.isEmpty(message.sign)) {
            message.from = message.sign;
        }
        // For two specific source names, a sign that contains the given text replaces from.
        if ((TextUtils.equals(message.from, "京东白条") || TextUtils.equals(message.from, "京东金条"))
                && !TextUtils.isEmpty(message.sign) && message.sign.contains("京东金融")) {
            message.from = message.sign;
        }
        // Only notice numbers 03002, 03004 and 03006 get the receive time as their repayment date;
        // the others keep it empty and are rejected later.
        if (TextUtils.isEmpty(message.repayDate)) {
            if (message.getNoticeNo().equals("03002")
                    || message.getNoticeNo().equals("03004")
                    || message.getNoticeNo().equals("03006")) {
                CalendarLog.logInfo("LendSubHelper", "msg receive time as repay date");
                message.repayDate = MessageUtils.formatDate(msgReceiveTime);
            }
        }
        return message;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public String getSign() {
        return sign;
    }

    public String getFrom() {
        return from;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getRepayState() {
        return repayState;
    }

    public String getBillAmount() {
        return billAmount;
    }
}
