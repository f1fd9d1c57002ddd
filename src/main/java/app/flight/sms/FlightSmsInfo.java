/*
 * Holds one flight's details taken from a recognition result, and builds a list of such objects
 * from that result. parseFlightSubInfos groups item values by key into string lists; a repeated
 * key appends to its list, except the order number, which each new item resets. The longest of the
 * flight number or old flight number list, the ticket number list and the order number list sets
 * how many entries are built. Entry i takes the i-th value of each key through getPresetValue and
 * computes timestamps from date and time pairs. An entry is kept only if it has at least one of
 * those identifiers.
 */
package app.flight.sms;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseNluBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.sms.MessageUtils;

public final class FlightSmsInfo extends BaseNluBean {

    private static final String TAG = "FlightSubHelper";

    private String oldFlightNum;

    private String fromCity;

    private String fromAirport;

    private String fromTerminal;

    private String fromDate;

    private String fromTime;

    private String newFromDate;

    private String newFromTime;

    /**
     * Computed by MessageUtils.dateToTimeStamp from fromDate and fromTime joined by a space; stays
     * 0 when either is empty.
     */
    private long depTimestamp;

    /**
     * Computed the same way from newFromDate and newFromTime; stays 0 when either is empty.
     */
    private long depNewTimestamp;

    private String oldFromDate;

    private String toCity;

    private String toAirport;

    private String toTerminal;

    private String toDate;

    private String toTime;

    private String newToDate;

    private String newToTime;

    /**
     * Computed from toDate and toTime, or from fromDate with toTime when the arrival date is
     * empty; stays 0 when toTime is empty.
     */
    private long arrTimestamp;

    /**
     * Computed from newToDate and newToTime, falling back to newFromDate when the new arrival date
     * is empty; stays 0 when newToTime is empty.
     */
    private long arrNewTimestamp;

    private String companyName;

    private String flightNum;

    private String airTicketNumber;

    private String airTicketOrderNumber;

    /**
     * Holds the sign_arr value for this entry after it passes through formatSign.
     */
    private String sign;

    public FlightSmsInfo() {
        super();
    }

    public final String getOldFlightNum() {
        return oldFlightNum;
    }

    public final String getFromCity() {
        return fromCity;
    }

    public final String getFromAirport() {
        return fromAirport;
    }

    public final String getFromTerminal() {
        return fromTerminal;
    }

    public final String getFromDate() {
        return fromDate;
    }

    public final String getNewFromDate() {
        return newFromDate;
    }

    public final long getDepTimestamp() {
        return depTimestamp;
    }

    public final long getDepNewTimestamp() {
        return depNewTimestamp;
    }

    public final String getOldFromDate() {
        return oldFromDate;
    }

    public final String getToCity() {
        return toCity;
    }

    public final String getToAirport() {
        return toAirport;
    }

    public final String getToTerminal() {
        return toTerminal;
    }

    public final long getArrTimestamp() {
        return arrTimestamp;
    }

    public final long getArrNewTimestamp() {
        return arrNewTimestamp;
    }

    public final String getCompanyName() {
        return companyName;
    }

    public final String getFlightNum() {
        return flightNum;
    }

    public final String getAirTicketNumber() {
        return airTicketNumber;
    }

    public final String getAirTicketOrderNumber() {
        return airTicketOrderNumber;
    }

    public final String getSign() {
        return sign;
    }

    /**
     * This setter and the three below replace values computed in parseFlightSubInfos; nothing
     * recomputes them from the date strings afterwards.
     */
    public void setDepTimestamp(long depTimestamp) {
        this.depTimestamp = depTimestamp;
    }

    public void setDepNewTimestamp(long depNewTimestamp) {
        this.depNewTimestamp = depNewTimestamp;
    }

    public void setArrTimestamp(long arrTimestamp) {
        this.arrTimestamp = arrTimestamp;
    }

    public void setArrNewTimestamp(long arrNewTimestamp) {
        this.arrNewTimestamp = arrNewTimestamp;
    }

    /**
     * 根据识别结果创建航班信息列表
     * @param code              通知编号
     * @param infoArray         识别返回的条目数组
     * @param msgReceiveTime    消息接收时间
     * @return 有效的航班信息列表
     */
    public static ArrayList<FlightSmsInfo> parseFlightSubInfos(String code, JsonArray infoArray, long msgReceiveTime) {
        CalendarLog.logInfoFormatted(TAG, "smsArray: %s", new Integer[]{infoArray.size()});
        // 1.转换为JsonObject列表
        ArrayList<JsonObject> smsInfoArray = new ArrayList<>();
        for (int i = 0; i < infoArray.size(); i++) {
            JsonObject smsInfoObj = infoArray.get(i).getAsJsonObject();
            smsInfoArray.add(smsInfoObj);
        }
        // 2.1 预设信息
        HashMap<String, Object> presetInfo = new HashMap<>();
        // 2.2 不作为预设信息的键
        List<String> notPresetKeyList = Arrays.asList(new String[]{"money", "timezone", "flightindex"});
        // 3.遍历识别条目
        for (JsonObject smsInfoObj : smsInfoArray) {
            // Each element must be a JSON object with itemKey and itemValue members.
            String itemKey = smsInfoObj.get("itemKey").getAsString();
            // toString keeps the JSON text of the value, which MessageUtils.fromJsonArray turns
            // into the strings appended below.
            String itemValue = smsInfoObj.get("itemValue").toString();
            // Items keyed money, timezone or flightindex are dropped and never reach presetInfo.
            if (!notPresetKeyList.contains(itemKey)) {
                List<String> presetValueList = new ArrayList<>();
                // Each order-number item discards earlier ones and keeps only its parsed values.
                if (TextUtils.equals(itemKey, "airticket_order_number")) {
                    // 订单号每次重新建列表
                } else {
                    // Other keys accumulate across items in arrival order, so two flightnum items
                    // with one value each give a two-element list.
                    Object tempList = presetInfo.getOrDefault(itemKey, new ArrayList<String>());
                    if (tempList instanceof List) {
                        presetValueList = (List<String>) tempList;
                    }
                }
                presetValueList.addAll(MessageUtils.fromJsonArray(itemValue));
                presetInfo.put(itemKey, presetValueList);
            }
        }
        // 4.业务计数
        Object flightNumList;
        int fCount = 0;
        int tCount = 0;
        int oCount = 0;
        // fCount keeps the larger of the flightnum and old_flightnum sizes.
        for (String key : presetInfo.keySet()) {
            if (presetInfo.get(key) instanceof List) {
                if (TextUtils.equals(key, "flightnum")) {
                    flightNumList = presetInfo.get(key);
                    if (flightNumList != null) {
                        fCount = Math.max(fCount, ((List<String>) flightNumList).size());
                    }
                } else if (TextUtils.equals(key, "airticket_number")) {
                    flightNumList = presetInfo.get(key);
                    if (flightNumList != null) {
                        tCount = ((List<String>) flightNumList).size();
                    }
                } else if (TextUtils.equals(key, "airticket_order_number")) {
                    flightNumList = presetInfo.get(key);
                    if (flightNumList != null) {
                        oCount = ((List<String>) flightNumList).size();
                    }
                } else if (TextUtils.equals(key, "old_flightnum")) {
                    flightNumList = presetInfo.get(key);
                    if (flightNumList != null) {
                        fCount = Math.max(fCount, ((List<String>) flightNumList).size());
                    }
                }
            }
        }
        // Example: flightnum [A, B], airticket_number [X] and no order number give a count of 2;
        // no other key changes the count.
        int count = Math.max(Math.max(fCount, tCount), oCount);
        CalendarLog.logInfo(TAG, "count:" + count + ", fCount:" + fCount + ", tCount:" + tCount + ", oCount:" + oCount);
        CalendarLog.logInfoFormatted(TAG, "presetInfo size: %s", new Integer[]{count});
        // 5.构建实体类对象
        ArrayList<FlightSmsInfo> flightInfoList = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // 填充模型数据
                FlightSmsInfo flightSmsInfo = new FlightSmsInfo();
                flightSmsInfo.setNoticeNo(code);
                flightSmsInfo.setMsgReceiveTimeStamp(msgReceiveTime);
                // Entry i takes the i-th value of each key and gets "" from shorter lists. For
                // example, with two flight numbers and one companyname_arr value, the second entry
                // has an empty company name.
                flightSmsInfo.companyName = getPresetValue(i, "companyname_arr", presetInfo);
                flightSmsInfo.flightNum = getPresetValue(i, "flightnum", presetInfo);
                flightSmsInfo.fromCity = getPresetValue(i, "from_city_arr", presetInfo);
                flightSmsInfo.fromAirport = getPresetValue(i, "from_airport_arr", presetInfo);
                flightSmsInfo.fromTerminal = getPresetValue(i, "from_terminal_arr", presetInfo);
                flightSmsInfo.fromDate = getPresetValue(i, "from_format_date_arr", presetInfo);
                flightSmsInfo.fromTime = getPresetValue(i, "from_format_time_arr", presetInfo);
                // The timestamp is set only when both date and time are present.
                if (!TextUtils.isEmpty(flightSmsInfo.fromDate) && !TextUtils.isEmpty(flightSmsInfo.fromTime)) {
                    flightSmsInfo.depTimestamp = MessageUtils.dateToTimeStamp(flightSmsInfo.fromDate + " " + flightSmsInfo.fromTime);
                }
                flightSmsInfo.newFromDate = getPresetValue(i, "new_from_format_date_arr", presetInfo);
                flightSmsInfo.newFromTime = getPresetValue(i, "new_from_format_time_arr", presetInfo);
                if (!TextUtils.isEmpty(flightSmsInfo.newFromDate) && !TextUtils.isEmpty(flightSmsInfo.newFromTime)) {
                    flightSmsInfo.depNewTimestamp = MessageUtils.dateToTimeStamp(flightSmsInfo.newFromDate + " " + flightSmsInfo.newFromTime);
                }
                flightSmsInfo.oldFromDate = getPresetValue(i, "old_from_format_date_arr", presetInfo);
                getPresetValue(i, "old_from_format_time_arr", presetInfo);
                flightSmsInfo.oldFlightNum = getPresetValue(i, "old_flightnum", presetInfo);
                flightSmsInfo.toCity = getPresetValue(i, "to_city_arr", presetInfo);
                flightSmsInfo.toAirport = getPresetValue(i, "to_airport_arr", presetInfo);
                flightSmsInfo.toTerminal = getPresetValue(i, "to_terminal_arr", presetInfo);
                flightSmsInfo.toDate = getPresetValue(i, "to_format_date_arr", presetInfo);
                flightSmsInfo.toTime = getPresetValue(i, "to_format_time_arr", presetInfo);
                if (!TextUtils.isEmpty(flightSmsInfo.toTime)) {
                    if (!TextUtils.isEmpty(flightSmsInfo.toDate)) { // 到达日期不为空则直接计算
                        flightSmsInfo.arrTimestamp = MessageUtils.dateToTimeStamp(flightSmsInfo.toDate + " " + flightSmsInfo.toTime);
                    } else if (!TextUtils.isEmpty(flightSmsInfo.fromDate)) { // 否则取起飞日期+到达时间计算(航班到达日期缺失)
                        flightSmsInfo.arrTimestamp = MessageUtils.dateToTimeStamp(flightSmsInfo.fromDate + " " + flightSmsInfo.toTime);
                    }
                }
                flightSmsInfo.newToDate = getPresetValue(i, "new_to_format_date_arr", presetInfo);
                flightSmsInfo.newToTime = getPresetValue(i, "new_to_format_time_arr", presetInfo);
                if (!TextUtils.isEmpty(flightSmsInfo.newToTime)) {
                    if (!TextUtils.isEmpty(flightSmsInfo.newToDate)) { // 到达日期不为空则直接计算
                        flightSmsInfo.arrNewTimestamp = MessageUtils.dateToTimeStamp(flightSmsInfo.newToDate + " " + flightSmsInfo.newToTime);
                    } else if (!TextUtils.isEmpty(flightSmsInfo.newFromDate)) { // 到达日期为空,取起飞日期+到达时间计算
                        flightSmsInfo.arrNewTimestamp = MessageUtils.dateToTimeStamp(flightSmsInfo.newFromDate + " " + flightSmsInfo.newToTime);
                    }
                }
                flightSmsInfo.airTicketNumber = getPresetValue(i, "airticket_number", presetInfo);
                flightSmsInfo.airTicketOrderNumber = getPresetValue(i, "airticket_order_number", presetInfo);
                flightSmsInfo.sign = formatSign(getPresetValue(i, "sign_arr", presetInfo));
                // Entries with none of the four identifiers are logged and skipped, so the
                // returned list can be shorter than count.
                if (TextUtils.isEmpty(flightSmsInfo.flightNum) && TextUtils.isEmpty(flightSmsInfo.airTicketOrderNumber)
                    && TextUtils.isEmpty(flightSmsInfo.airTicketNumber) && TextUtils.isEmpty(flightSmsInfo.oldFlightNum)) {
                    CalendarLog.logInfo(TAG, "presetInfo is not valid");
                } else {
                    flightInfoList.add(flightSmsInfo);
                    CalendarLog.logInfoFormatted(TAG, "presetInfo data size: %s", new Integer[]{flightInfoList.size()});
                }
            }
        }
        return flightInfoList;
    }

    /**
     * Returns the index-th string of a list value, or "" when the list is too short. A String
     * value is returned whole whatever the index. An absent key, or a value of any other type,
     * gives "" and logs a warning.
     */
    private static String getPresetValue(int index, String key, HashMap<String, Object> multiFlightInfo) {
        String value = "";
        if (multiFlightInfo.get(key) instanceof List) {
            List<String> tempList = (List<String>) multiFlightInfo.get(key);
            if (!tempList.isEmpty() && tempList.size() > index) {
                value = tempList.get(index);
            }
        } else if (multiFlightInfo.get(key) instanceof String) {
            value = String.valueOf(multiFlightInfo.get(key));
        } else {
            CalendarLog.logFormattedWarn(new String[]{key});
        }
        return value;
    }

}
