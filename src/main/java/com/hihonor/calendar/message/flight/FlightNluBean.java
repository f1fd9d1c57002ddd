/*
 * Turns an array of extracted SMS items, each an itemKey with a JSON-array itemValue, into flight
 * beans. getItemKeyValueMap first groups every item's values into one list per key; getCount then
 * decides how many flights there are from the identifier lists alone. convertDataList builds one
 * bean per index, taking the index-th value of each key, and derives epoch timestamps from the
 * date and time strings it has just set. Beans with no identifier are dropped. The timestamp
 * helpers read instance fields, so each must run after the setters for the fields it reads.
 */
package com.hihonor.calendar.message.flight;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseNluBean;
import com.hihonor.calendar.message.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one flight's parsed fields; the notice number and message receive time come from
 * BaseNluBean and are set by convertDataList.
 */
public class FlightNluBean extends BaseNluBean {
    private String companyName; // 飞机公司
    private String flightNo; // 航班号
    private String oldFlightNo; // 旧航班号

    private String depCityName; // 起飞城市
    private String depAirport; // 起飞机场
    private String depTerminal; // 起飞航站楼
    private String depFormatDate; // 起飞日期
    private String depFormatTime; // 起飞时间
    /**
     * This and the other three timestamp fields stay 0 unless their helper finds the needed date
     * and time strings non-empty.
     */
    private long depTimestamp; // 起飞时间戳
    private String depNewFormatDate; // 新起飞日期
    private String depNewFormatTime; // 新起飞时间
    private long depNewTimestamp; // 新起飞时间戳
    private String depOldFormatDate; // 旧起飞日期
    private String depOldFormatTime; // 旧起飞时间

    private String arrCityName; // 到达城市
    private String arrAirport; // 到达机场
    private String arrTerminal; // 到达航站楼
    private String arrFormatDate; // 到达日期
    private String arrFormatTime; // 到达时间
    private long arrTimestamp; // 到达时间戳
    private String arrNewFormatDate; // 新到达日期
    private String arrNewFormatTime; // 新到达时间
    private long arrNewTimestamp; // 新到达时间戳

    private String ticketNo; // 机票号
    private String orderNo; // 机票订单号
    private String platform; // 机票平台

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getDepFormatDate() {
        return depFormatDate;
    }

    public void setDepFormatDate(String depFormatDate) {
        this.depFormatDate = depFormatDate;
    }

    public String getDepFormatTime() {
        return depFormatTime;
    }

    public void setDepFormatTime(String depFormatTime) {
        this.depFormatTime = depFormatTime;
    }

    public long getDepTimestamp() {
        return depTimestamp;
    }

    public void setDepTimestamp(long depTimestamp) {
        this.depTimestamp = depTimestamp;
    }

    public String getDepNewFormatDate() {
        return depNewFormatDate;
    }

    public void setDepNewFormatDate(String depNewFormatDate) {
        this.depNewFormatDate = depNewFormatDate;
    }

    public String getDepNewFormatTime() {
        return depNewFormatTime;
    }

    public void setDepNewFormatTime(String depNewFormatTime) {
        this.depNewFormatTime = depNewFormatTime;
    }

    public long getDepNewTimestamp() {
        return depNewTimestamp;
    }

    public void setDepNewTimestamp(long depNewTimestamp) {
        this.depNewTimestamp = depNewTimestamp;
    }

    public String getDepOldFormatDate() {
        return depOldFormatDate;
    }

    public void setDepOldFormatDate(String depOldFormatDate) {
        this.depOldFormatDate = depOldFormatDate;
    }

    public String getDepOldFormatTime() {
        return depOldFormatTime;
    }

    public void setDepOldFormatTime(String depOldFormatTime) {
        this.depOldFormatTime = depOldFormatTime;
    }

    public String getOldFlightNo() {
        return oldFlightNo;
    }

    public void setOldFlightNo(String oldFlightNo) {
        this.oldFlightNo = oldFlightNo;
    }

    public String getDepCityName() {
        return depCityName;
    }

    public void setDepCityName(String depCityName) {
        this.depCityName = depCityName;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public void setDepAirport(String depAirport) {
        this.depAirport = depAirport;
    }

    public String getDepTerminal() {
        return depTerminal;
    }

    public void setDepTerminal(String depTerminal) {
        this.depTerminal = depTerminal;
    }

    public String getArrFormatDate() {
        return arrFormatDate;
    }

    public void setArrFormatDate(String arrFormatDate) {
        this.arrFormatDate = arrFormatDate;
    }

    public String getArrFormatTime() {
        return arrFormatTime;
    }

    public void setArrFormatTime(String arrFormatTime) {
        this.arrFormatTime = arrFormatTime;
    }

    public long getArrTimestamp() {
        return arrTimestamp;
    }

    public void setArrTimestamp(long arrTimestamp) {
        this.arrTimestamp = arrTimestamp;
    }

    public String getArrNewFormatDate() {
        return arrNewFormatDate;
    }

    public void setArrNewFormatDate(String arrNewFormatDate) {
        this.arrNewFormatDate = arrNewFormatDate;
    }

    public String getArrNewFormatTime() {
        return arrNewFormatTime;
    }

    public void setArrNewFormatTime(String arrNewFormatTime) {
        this.arrNewFormatTime = arrNewFormatTime;
    }

    public long getArrNewTimestamp() {
        return arrNewTimestamp;
    }

    public void setArrNewTimestamp(long arrNewTimestamp) {
        this.arrNewTimestamp = arrNewTimestamp;
    }

    public String getArrCityName() {
        return arrCityName;
    }

    public void setArrCityName(String arrCityName) {
        this.arrCityName = arrCityName;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public void setArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
    }

    public String getArrTerminal() {
        return arrTerminal;
    }

    public void setArrTerminal(String arrTerminal) {
        this.arrTerminal = arrTerminal;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Joins date and time with one space, for example depFormatDate plus " " plus "08:15", and
     * lets MessageUtils.dateToTimeStamp parse the result. If either part is null or empty,
     * depTimestamp keeps its previous value, which is 0 on a new bean.
     */
    private void setDepTimesMillis() {
        if (TextUtils.isEmpty(depFormatDate) || TextUtils.isEmpty(depFormatTime)) {
            return;
        }
        depTimestamp = MessageUtils.dateToTimeStamp(depFormatDate + " " + depFormatTime);
    }

    /**
     * Same rule as the original departure, applied to the rescheduled date and time; both must be
     * present or depNewTimestamp is left unchanged.
     */
    private void setNewDepTimesMillis() {
        if (TextUtils.isEmpty(depNewFormatDate) || TextUtils.isEmpty(depNewFormatTime)) {
            return;
        }
        depNewTimestamp = MessageUtils.dateToTimeStamp(depNewFormatDate + " " + depNewFormatTime);
    }

    /**
     * The arrival time is required, but the date is not: without arrFormatDate the departure date
     * is used. With arrFormatTime "10:30", arrFormatDate empty and depFormatDate set, the parsed
     * string is depFormatDate + " 10:30". This relies on depFormatDate already being set, which
     * convertDataList does earlier.
     */
    private void setArrTimesMillis() {
        if (TextUtils.isEmpty(arrFormatTime)) {
            return;
        }
        if (!TextUtils.isEmpty(arrFormatDate)) {
            arrTimestamp = MessageUtils.dateToTimeStamp(arrFormatDate + " " + arrFormatTime);
            return;
        }
        if (!TextUtils.isEmpty(depFormatDate)) {
            arrTimestamp = MessageUtils.dateToTimeStamp(depFormatDate + " " + arrFormatTime);
        }
    }

    /**
     * Falls back to the new departure date, never the original one, so a rescheduled arrival time
     * with neither new date leaves arrNewTimestamp at 0.
     */
    private void setNewArrTimesMillis() {
        if (TextUtils.isEmpty(arrNewFormatTime)) {
            return;
        }
        if (!TextUtils.isEmpty(arrNewFormatDate)) {
            arrNewTimestamp = MessageUtils.dateToTimeStamp(arrNewFormatDate + " " + arrNewFormatTime);
            return;
        }
        if (!TextUtils.isEmpty(depNewFormatDate)) {
            arrNewTimestamp = MessageUtils.dateToTimeStamp(depNewFormatDate + " " + arrNewFormatTime);
        }
    }

    /**
     * smsArray转换成bean对象
     */
    public static List<FlightNluBean> convertDataList(String noticeNo,
                                                      JsonArray smsArray, long msgReceiveTimeStamp) {
        // Every key maps to a list here, and repeated items for one key are concatenated, so index
        // i lines up across keys only when each key supplies one value per flight.
        Map<String, Object> itemKeyValueMap = getItemKeyValueMap(smsArray);
        int count = getCount(itemKeyValueMap);
        Log.i("FlightSubHelper", "presetInfo size: %s", count);
        List<FlightNluBean> presetInfo = new ArrayList<>();
        // A count of 0 means no flightnum, old_flightnum, airticket_number or
        // airticket_order_number list was found, so an empty list is returned without building any
        // bean.
        if (count <= 0) {
            return presetInfo;
        }
        for (int i = 0; i < count; i++) {
            FlightNluBean flightNluBean = new FlightNluBean();
            // Every bean from one call shares the same notice number and receive time; only the
            // per-index values differ.
            flightNluBean.setNoticeNo(noticeNo);
            flightNluBean.setMsgReceiveTimeStamp(msgReceiveTimeStamp);
            flightNluBean.setCompanyName(getStringValue("companyname_arr", i, itemKeyValueMap));
            flightNluBean.setFlightNo(getStringValue("flightnum", i, itemKeyValueMap));
            flightNluBean.setDepCityName(getStringValue("from_city_arr", i, itemKeyValueMap));
            flightNluBean.setDepAirport(getStringValue("from_airport_arr", i, itemKeyValueMap));
            flightNluBean.setDepTerminal(getStringValue("from_terminal_arr", i, itemKeyValueMap));
            flightNluBean.setDepFormatDate(getStringValue("from_format_date_arr", i, itemKeyValueMap));
            flightNluBean.setDepFormatTime(getStringValue("from_format_time_arr", i, itemKeyValueMap));
            // Must follow the two departure setters above; calling it earlier would read null
            // fields and leave depTimestamp at 0.
            flightNluBean.setDepTimesMillis();
            flightNluBean.setDepNewFormatDate(getStringValue("new_from_format_date_arr", i, itemKeyValueMap));
            flightNluBean.setDepNewFormatTime(getStringValue("new_from_format_time_arr", i, itemKeyValueMap));
            flightNluBean.setNewDepTimesMillis();
            flightNluBean.setDepOldFormatDate(getStringValue("old_from_format_date_arr", i, itemKeyValueMap));
            flightNluBean.setDepOldFormatTime(getStringValue("old_from_format_time_arr", i, itemKeyValueMap));
            flightNluBean.setOldFlightNo(getStringValue("old_flightnum", i, itemKeyValueMap));
            flightNluBean.setArrCityName(getStringValue("to_city_arr", i, itemKeyValueMap));
            flightNluBean.setArrAirport(getStringValue("to_airport_arr", i, itemKeyValueMap));
            flightNluBean.setArrTerminal(getStringValue("to_terminal_arr", i, itemKeyValueMap));
            flightNluBean.setArrFormatDate(getStringValue("to_format_date_arr", i, itemKeyValueMap));
            flightNluBean.setArrFormatTime(getStringValue("to_format_time_arr", i, itemKeyValueMap));
            // Placed after the arrival setters and after setDepFormatDate, because the arrival
            // helper may fall back to the departure date.
            flightNluBean.setArrTimesMillis();
            flightNluBean.setArrNewFormatDate(getStringValue("new_to_format_date_arr", i, itemKeyValueMap));
            flightNluBean.setArrNewFormatTime(getStringValue("new_to_format_time_arr", i, itemKeyValueMap));
            flightNluBean.setNewArrTimesMillis();
            flightNluBean.setTicketNo(getStringValue("airticket_number", i, itemKeyValueMap));
            flightNluBean.setOrderNo(getStringValue("airticket_order_number", i, itemKeyValueMap));
            // sign_arr goes through the inherited formatSign before it is stored as the platform.
            flightNluBean.setPlatform(formatSign(getStringValue("sign_arr", i, itemKeyValueMap)));
            // A bean is kept only if at least one identifier was found at this index. Route and
            // time fields alone do not make it valid.
            if (!isValidFlightInfo(flightNluBean)) {
                Log.i("FlightSubHelper", "presetInfo is not valid");
                continue;
            }
            presetInfo.add(flightNluBean);
            Log.i("FlightSubHelper", "presetInfo data size: %s", presetInfo.size());
        }
        return presetInfo;
    }

    /**
     * The count is the largest of three sizes. The flight-number size is the larger of the
     * flightnum and old_flightnum lists, and the ticket and order sizes come from their own lists.
     * For example, flightnum with 2 values, airticket_number with 1 and airticket_order_number
     * with 3 gives 3. Other keys do not count, so a third from_city value with only two flight
     * numbers is never read.
     */
    private static int getCount(Map<String, Object> itemKeyValueMap) {
        if (itemKeyValueMap == null) {
            return 0;
        }
        int fCount = 0;
        int tCount = 0;
        int oCount = 0;
        for (String key : itemKeyValueMap.keySet()) {
            // Non-list values are skipped, so a key holding a String adds nothing to the count.
            if (!(itemKeyValueMap.get(key) instanceof List)) {
                continue;
            }
            if (TextUtils.equals(key, "flightnum")) {
                List<String> list = (List<String>) itemKeyValueMap.get(key);
                if (list != null) {
                    fCount = Math.max(fCount, list.size());
                }
            } else if (TextUtils.equals(key, "airticket_number")) {
                List<String> list = (List<String>) itemKeyValueMap.get(key);
                if (list != null) {
                    tCount = list.size();
                }
            } else if (TextUtils.equals(key, "airticket_order_number")) {
                List<String> list = (List<String>) itemKeyValueMap.get(key);
                if (list != null) {
                    oCount = list.size();
                }
            } else if (TextUtils.equals(key, "old_flightnum")) {
                List<String> list = (List<String>) itemKeyValueMap.get(key);
                if (list != null) {
                    fCount = Math.max(fCount, list.size());
                }
            }
        }
        // Logs all three partial counts so a mismatch between flight numbers and ticket or order
        // numbers can be seen.
        int count = Math.max(Math.max(fCount, tCount), oCount);
        Log.i("FlightSubHelper", "count:" + count + ", fCount:" +
                fCount + ", tCount:" + tCount + ", oCount:" + oCount);
        return count;
    }

    /**
     * Empty strings and nulls are both treated as absent. getStringValue returns "" for missing
     * entries, so fields from convertDataList are never null.
     */
    public static boolean isValidFlightInfo(FlightNluBean flightNluBean) {
        return !TextUtils.isEmpty(flightNluBean.getFlightNo()) ||
                !TextUtils.isEmpty(flightNluBean.getOrderNo()) ||
                !TextUtils.isEmpty(flightNluBean.getTicketNo()) ||
                !TextUtils.isEmpty(flightNluBean.getOldFlightNo());
    }

    /**
     * For a list value, returns the element at index, or "" when the list is too short. A flight
     * beyond the last company name therefore gets "". A String value is returned whole whatever
     * the index. A key that is absent gives null, which is neither type, so it is logged as a
     * warning and "" is returned.
     */
    private static String getStringValue(String key, int index, Map<String, Object> itemKeyValueMap) {
        Object keyValue = itemKeyValueMap.get(key);
        if (keyValue instanceof List) {
            List<String> keyValueList = (List<String>) keyValue;
            if (!keyValueList.isEmpty() && keyValueList.size() > index) {
                return keyValueList.get(index);
            }
        } else if (keyValue instanceof String) {
            return String.valueOf(keyValue);
        } else {
            Log.w("FlightSubHelper", String.format(java.util.Locale.ROOT, "value get from map by key: %s whether List nor String", key));
        }
        return "";
    }

    /**
     * Each array element must be a JsonObject with itemKey and itemValue members. Gson's
     * getAsJsonObject throws for other elements, and JsonObject.get returns null for an absent
     * member, which would throw on the next call.
     */
    private static Map<String, Object> getItemKeyValueMap(JsonArray smsArray) {
        Log.i("FlightSubHelper", "smsArray: %s", smsArray.size());
        List<JsonObject> items = new ArrayList<>();
        for (int i = 0; i < smsArray.size(); i++) {
            items.add(smsArray.get(i).getAsJsonObject());
        }
        Map<String, Object> itemKeyValueMap = new HashMap<>();
        // Items under these keys are dropped before grouping, so they never reach the map or the
        // beans.
        List<String> delItemKeys = Arrays.asList("money", "timezone", "flightindex");
        for (JsonObject item : items) {
            String itemKey = item.get("itemKey").getAsString();
            // toString gives the JSON text of itemValue, which MessageUtils.fromJsonArray then
            // parses back into a list of strings.
            String itemValue = item.get("itemValue").toString();
            if (delItemKeys.contains(itemKey)) {
                continue;
            }
            List<String> temp = new ArrayList<>();
            // Because of this, only the last airticket_order_number item survives, and getCount
            // sizes orders from that item alone.
            if (TextUtils.equals(itemKey, "airticket_order_number")) {
                // An order-number item starts a new list, so earlier ones are discarded.
            } else {
                // For other keys the existing list is reused and appended to in place. Two
                // flightnum items with ["A"] and ["B"] end up as one list ["A","B"], so put stores
                // the same list again.
                Object keyValue = itemKeyValueMap.getOrDefault(itemKey, new ArrayList<>());
                if (keyValue instanceof List) {
                    temp = (List<String>) keyValue;
                }
            }
            temp.addAll(MessageUtils.fromJsonArray(itemValue, String.class));
            itemKeyValueMap.put(itemKey, temp);
        }
        return itemKeyValueMap;
    }
}
