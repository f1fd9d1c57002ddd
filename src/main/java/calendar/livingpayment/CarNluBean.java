/*
 * Turns a parsed traffic-violation message into a bean with violation date and time, handling due
 * date, plate number, violation type and formatted sign. fromMessage copies the notice number,
 * notice name and receive timestamp into the inherited BaseNluBean fields. It then keeps the first
 * value of each recognised content key. CarSubHelper reads the getters and may rewrite the due
 * date through setDueDate after computing the reminder day.
 */
package calendar.livingpayment;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * 车辆违章报文解析数据Bean.
 */
public final class CarNluBean extends BaseNluBean {
    private String violationDate;
    private String violationTime;
    private String dueDate;
    private String carNumber;
    private String violationType;
    private String sign;

    /**
     * 创建车辆违章信息Data
     *
     * @param data 消息数据
     */
    public static CarNluBean fromMessage(MessageArrEntity data, long msgReceiveTimeStamp) {
        // A null message, a null content list or an empty one returns null, which CarSubHelper
        // must check.
        if (data == null || data.getContentArr() == null || data.getContentArr().size() == 0) {
            CalendarLog.logWarnMessage("CarSubHelper", "message is empty");
            return null;
        }
        CarNluBean carData = new CarNluBean();
        carData.setNoticeNo(data.getNoticeNo());
        carData.setNoticeName(data.getNoticeName());
        carData.setMsgReceiveTimeStamp(msgReceiveTimeStamp);
        // 取车辆违章消息中的违章日期;违章时间;处理截至日期;车牌号;违章内容;违章地点;
        for (MessageArrEntity.ContentBean contentItemBean : data.getContentArr()) {
            // Keys are compared exactly, so these literal spellings must match the keys in the
            // parsed message. Only the first value of each entry is read, repeated keys overwrite,
            // and unknown keys are ignored.
            switch (contentItemBean.getKey()) {
                case "violation_data":
                    //违章日期
                    carData.violationDate = contentItemBean.getValue().get(0);
                    break;
                case "violation_time":
                    //违章时间
                    carData.violationTime = contentItemBean.getValue().get(0);
                    break;
                case "violation_place":
                    //违章地点
                    String violationPlace = contentItemBean.getValue().get(0);
                    break;
                case "end_date":
                    // 处理截至日期
                    carData.dueDate = contentItemBean.getValue().get(0);
                    break;
                case "car_number":
                    // 车牌号
                    carData.carNumber = contentItemBean.getValue().get(0);
                    break;
                case "violation_type":
                    // 违章内容
                    carData.violationType = contentItemBean.getValue().get(0);
                    break;
                case "sign_arr":
                    // The sign goes through BaseNluBean.formatSign before being stored.
                    carData.sign = BaseNluBean.formatSign(contentItemBean.getValue().get(0));
                    break;
                default:
                    break;
            }
        }
        return carData;
    }

    /**
     * 获取截止日期
     *
     * @return String
     */
    public String getDueDate() {
        // Null when the message had no end_date key; CarSubHelper then falls back to the day the
        // message was received.
        return dueDate;
    }

    /**
     * 设置截止日期
     *
     * @param dueDate 截止日期
     */
    public void setDueDate(String dueDate) {
        // Called by CarSubHelper to replace the parsed due date with the formatted day of the
        // computed reminder.
        this.dueDate = dueDate;
    }

    /**
     * 获取违章日期
     *
     * @return String
     */
    public String getViolationDate() {
        return violationDate;
    }

    /**
     * 获取违章时间
     *
     * @return String
     */
    public String getViolationTime() {
        return violationTime;
    }

    /**
     * 获取车牌号
     *
     * @return String
     */
    public String getCarNumber() {
        return carNumber;
    }

    /**
     * 获取违章类型
     *
     * @return String
     */
    public String getViolationType() {
        return violationType;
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
