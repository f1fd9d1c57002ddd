/*
 * Turns a parsed living-payment message into a bean holding account number, meter reading, cost,
 * balance and formatted sign. fromMessage copies the notice number, notice name and receive
 * timestamp into the inherited BaseNluBean fields. It then walks the content entries, keeping the
 * first value of each recognised key. Callers read the values back through the getters.
 */
package calendar.livingpayment;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * 生活服务报文解析数据Bean.
 */
public final class LivingPaymentNluBean extends BaseNluBean {
    private String accountNo;

    private String used;

    private String cost;

    private String balance;

    private String sign;

    /**
     * fromMessage
     *
     * @param data                   MessageArrEntity
     * @param msgReceiveTimeStamp    消息接收时间戳
     * @return LivingPaymentNluBean
     */
    public static LivingPaymentNluBean fromMessage(MessageArrEntity data, long msgReceiveTimeStamp) {
        // Returns null for a null message, a null content list or an empty one, instead of an
        // empty bean.
        if (data == null || data.getContentArr() == null || data.getContentArr().size() == 0) {
            CalendarLog.logWarnMessage("LivingPaymentSubHelper", "message is empty");
            return null;
        }
        LivingPaymentNluBean livingPaymentData = new LivingPaymentNluBean();
        livingPaymentData.setNoticeNo(data.getNoticeNo());
        livingPaymentData.setNoticeName(data.getNoticeName());
        livingPaymentData.setMsgReceiveTimeStamp(msgReceiveTimeStamp);
        // 取生活缴费消息中的账号;表显;费用;余额;
        for (MessageArrEntity.ContentBean contentItemBean : data.getContentArr()) {
            // Keys are matched exactly and only the first element of each value list is used. A
            // repeated key keeps the last entry's value, and unrecognised keys are skipped.
            switch (contentItemBean.getKey()) {
                case "address":
                    //地址
                    String address = contentItemBean.getValue().get(0);
                    break;
                case "account_no":
                    //账号
                    livingPaymentData.accountNo = contentItemBean.getValue().get(0);
                    break;
                case "used":
                    //表显
                    livingPaymentData.used = contentItemBean.getValue().get(0);
                    break;
                case "cost":
                    // 费用
                    livingPaymentData.cost = contentItemBean.getValue().get(0);
                    break;
                case "balance":
                    //余额
                    livingPaymentData.balance = contentItemBean.getValue().get(0);
                    break;
                case "sign_arr":
                    // The sign is stored in the form returned by BaseNluBean.formatSign.
                    livingPaymentData.sign = BaseNluBean.formatSign(contentItemBean.getValue().get(0));
                    break;
                default:
                    break;
            }
        }

        return livingPaymentData;
    }

    /**
     * 获取账号
     *
     * @return String
     */
    public String getAccountNo() {
        // Null when the message carried no account_no key, and likewise for the other getters and
        // their keys.
        return accountNo;
    }

    /**
     * 获取表显
     *
     * @return String
     */
    public String getUsed() {
        return used;
    }

    /**
     * 获取费用
     *
     * @return String
     */
    public String getCost() {
        return cost;
    }

    /**
     * 获取余额
     *
     * @return String
     */
    public String getBalance() {
        return balance;
    }

    /**
     * getSignature.
     *
     * @return signature
     */
    public String getSign() {
        return sign;
    }
}
