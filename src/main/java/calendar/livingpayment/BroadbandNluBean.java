/*
 * Turns a parsed broadband message into a bean holding the account, expiration date and formatted
 * sign. fromMessage copies the notice number, notice name and receive timestamp into the inherited
 * BaseNluBean fields. It then scans the content entries, which are key and value-list pairs, and
 * keeps the first value of each recognised key. BroadbandSubHelper reads the result through the
 * getters to build a calendar task.
 */
package calendar.livingpayment;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * 宽带报文解析数据Bean
 */
public final class BroadbandNluBean extends BaseNluBean {
    private String expirationDate;
    private String account;
    private String sign;

    /**
     * 创建宽带信息Data
     *
     * @param data 消息数据
     */
    public static BroadbandNluBean fromMessage(MessageArrEntity data, long msgReceiveTimeStamp) {
        // A null message, a null content list or an empty one yields null rather than an empty
        // bean, so every caller must null-check the result.
        if (data == null || data.getContentArr() == null || data.getContentArr().size() == 0) {
            CalendarLog.logWarnMessage("BroadbandSubHelper", "message is empty");
            return null;
        }
        BroadbandNluBean broadbandData = new BroadbandNluBean();
        broadbandData.setNoticeNo(data.getNoticeNo());
        broadbandData.setNoticeName(data.getNoticeName());
        broadbandData.setMsgReceiveTimeStamp(msgReceiveTimeStamp);
        // 取宽带消息 到期时间;宽带帐号;
        for (MessageArrEntity.ContentBean contentItemBean : data.getContentArr()) {
            // Keys are matched exactly and only the first element of each value list is read. A
            // later entry with the same key overwrites an earlier one, and unknown keys fall to
            // default and are ignored.
            switch (contentItemBean.getKey()) {
                case "operator":
                    //运营商
                    String operator = contentItemBean.getValue().get(0);
                    break;
                case "broadband_account":
                    //宽带账号
                    broadbandData.account = contentItemBean.getValue().get(0);
                    break;
                case "expiration_date":
                    // 到期日期
                    broadbandData.expirationDate = contentItemBean.getValue().get(0);
                    break;
                case "sign_arr":
                    // The sign is stored only after passing through the inherited formatSign, so
                    // getSign returns the formatted form.
                    broadbandData.sign = formatSign(contentItemBean.getValue().get(0));
                    break;
                default:
                    break;
            }
        }

        return broadbandData;
    }

    /**
     * 获取宽带账号
     *
     * @return String
     */
    public String getAccount() {
        return account;
    }

    /**
     * 获取到期日期
     *
     * @return String
     */
    public String getExpirationDate() {
        // Returned as the raw string. BroadbandSubHelper appends " 24:00" or " 08:00" to it before
        // converting, so it must be in a form MessageUtils.dateToTimeStamp accepts.
        return expirationDate;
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
