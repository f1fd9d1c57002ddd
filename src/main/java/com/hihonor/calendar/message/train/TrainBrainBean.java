/*
 * Turns train-ticket message data into validated TrainBrainBean entries that carry train number,
 * seats, stations, dates and times, plus computed start and end millis. convertDataList maps each
 * element of a JSON array onto a bean through Gson. convertTrainDataList first folds an array of
 * itemKey/itemValue objects into a key-to-list map, then reads the i-th value of each key for
 * train i. Both paths then run the same steps in order: carry the platform forward, derive smsNo
 * from smsType when it is empty, compute start millis, then end millis, and drop entries that fail
 * isValidTrainInfo.
 */
package com.hihonor.calendar.message.train;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BrainMessageEntity;
import com.hihonor.calendar.message.MessageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.sms.MessageUtils;
import app.database.StringUtils2;

public class TrainBrainBean extends BrainMessageEntity.BaseEntry {
    private String trainNo;
    /**
     * Seats are kept as separate strings; getTrainSeat builds the single display string from them.
     */
    private List<String> trainSeat;
    private String departStation;
    private String destStation;
    private String departDate;
    private String destDate;
    private String departTime;
    private String destTime;
    /**
     * Epoch millis from departDate and departTime, or 0 when there is no departDate; filled by
     * setStartTimeMillis().
     */
    private long startTimeMillis;
    /**
     * Epoch millis for arrival; once setEndTimeMillis() has run it is never earlier than
     * startTimeMillis.
     */
    private long endTimeMillis;
    /**
     * False means destStation names a heading rather than the final stop, and convertDataList then
     * appends 方向 to it. The true default also applies to parsed beans whose JSON lacks the field,
     * because Gson uses the implicit no-argument constructor.
     */
    private boolean isRealDest = true;

    /**
     * An empty array returns an empty list. Every element must be a JSON object, because
     * getAsJsonObject throws otherwise.
     */
    public static List<TrainBrainBean> convertDataList(JsonArray presetInfo) {
        int size = presetInfo.size();
        CalendarLog.logInfo("TrainBrainSubHelper", "presetInfo size " + size);
        List<TrainBrainBean> trainList = new ArrayList<>();
        if (size <= 0) {
            return trainList;
        }
        String platform = "";
        for (int index = 0; index < size; index++) {
            JsonObject jsonObject = presetInfo.get(index).getAsJsonObject();
            TrainBrainBean trainBean = new TrainBrainBean();
            try {
                trainBean = MessageHelper.GsonHolder.GSON.fromJson(jsonObject.toString(), TrainBrainBean.class);
            } catch (JsonParseException exception) {
                CalendarLog.logErrorDetail("TrainBrainSubHelper", "presetInfo exception");
            }
            // Platform information needs to be completed
            if (TextUtils.isEmpty(platform)) {
                platform = trainBean.getPlatform();
            } else {
                trainBean.setPlatform(platform);
            }
            // setSmsNoByType must run before isValidTrainInfo reads smsNo, and start millis must
            // be set before end millis because the end time falls back on startTimeMillis.
            trainBean.setSmsNoByType();
            trainBean.setStartTimeMillis();
            trainBean.setEndTimeMillis();

            // The contains check stops the marker being added when the name already holds it. %S
            // also upper-cases any Latin letters in the station name.
            if (!trainBean.isRealDest && !TextUtils.isEmpty(trainBean.getDestStation())
                    && !trainBean.getDestStation().contains("方向")) {
                trainBean.setDestStation(String.format(Locale.ENGLISH, "%S%S", trainBean.getDestStation(), "方向"));
            }
            if (!isValidTrainInfo(trainBean)) {
                CalendarLog.logWarn("TrainBrainSubHelper", "presetInfo is not valid");
                continue;
            }
            trainList.add(trainBean);
            CalendarLog.logInfoFormatted("TrainBrainSubHelper", "presetInfo trainList size: %s", trainList.size());
        }
        return trainList;
    }

    /**
     * 列车数据转换
     *
     * @param smsNo     当前列车短信的编号
     * @param earlyData 列车的电子数据
     * @return 列车实体类集合
     */
    public static List<TrainBrainBean> convertTrainDataList(String smsNo, JsonArray earlyData) {
        CalendarLog.logInfoDetail("TrainSubHelper", "convertTrainDataList in");
        // Every value in this map is a list of strings, because getItemKeyValueMap only ever
        // stores lists.
        Map<String, Object> itemKeyValueMap = getItemKeyValueMap(earlyData);
        int size = 0;
        // The train count is the length of the num_train list. When that key is missing, no beans
        // are built.
        for (String key : itemKeyValueMap.keySet()) {
            if (itemKeyValueMap.get(key) instanceof List && TextUtils.equals(key, "num_train")) {
                size = ((List<?>) itemKeyValueMap.get(key)).size();
                break;
            }
        }
        CalendarLog.logInfoDetail("TrainSubHelper", "presetInfo itemKeyValueMap size:" + size);
        List<TrainBrainBean> trainList = new ArrayList<>();
        if (size <= 0) {
            return trainList;
        }
        String platform = "";
        for (int i = 0; i < size; i++) {
            TrainBrainBean trainBean = new TrainBrainBean();
            // The caller's smsNo is set first, so setSmsNoByType below changes it only if it is
            // empty.
            trainBean.setSmsNo(smsNo);
            // With one train, the bean gets the whole seat list, so two seats both go to that
            // train. With several trains, train i gets only seat i, and none if the list is
            // shorter.
            if (size == 1) {
                trainBean.setTrainSeat(getArrayValues(itemKeyValueMap));
            } else {
                String trainSeat = getStringValue("seat_train_arr", i, itemKeyValueMap);
                if (!TextUtils.isEmpty(trainSeat)) {
                    List<String> trainSeatList = new ArrayList<>();
                    trainSeatList.add(trainSeat);
                    trainBean.setTrainSeat(trainSeatList);
                }
            }
            trainBean.setTrainNo(getStringValue("num_train", i, itemKeyValueMap));
            trainBean.setDepartDate(getStringValue("depart_date_format", i, itemKeyValueMap));
            trainBean.setDepartTime(getStringValue("depart_time_format", i, itemKeyValueMap));
            trainBean.setDepartStation(getStringValue("city_depart", i, itemKeyValueMap));
            trainBean.setDestStation(getStringValue("city_arrive", i, itemKeyValueMap));
            trainBean.setDestDate(getStringValue("arrive_date_format", i, itemKeyValueMap));
            // The arrival time comes from the arrive_time_origin key, while the other times and
            // dates use the *_format keys.
            trainBean.setDestTime(getStringValue("arrive_time_origin", i, itemKeyValueMap));
            trainBean.setPlatform(getStringValue("sign_arr", i, itemKeyValueMap));
            // The platform is carried forward by the same rule as in convertDataList.
            if (TextUtils.isEmpty(platform)) { // Platform information needs to be completed
                platform = trainBean.getPlatform();
            } else {
                trainBean.setPlatform(platform);
            }
            trainBean.setSmsNoByType();
            trainBean.setStartTimeMillis();
            trainBean.setEndTimeMillis();

            if (!isValidTrainInfo(trainBean)) {
                CalendarLog.logWarn("TrainSubHelper", "presetInfo is not valid");
                continue;
            }
            trainList.add(trainBean);
        }
        return trainList;
    }

    /**
     * The returned list is the map's own instance, not a copy, so the bean and the map share it. A
     * missing key gives a new empty list.
     */
    private static List<String> getArrayValues(Map<String, Object> itemKeyValueMap) {
        Object seatObj = itemKeyValueMap.get("seat_train_arr");
        if (seatObj instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<String> seatList = (List<String>) seatObj;
            CalendarLog.logInfoDetail("TrainSubHelper", "presetInfo getArrayValues size: " + seatList.size());
            return seatList;
        }
        return new ArrayList<>();
    }

    /**
     * Folds the array into one map. Items with the same itemKey append to one list, so two
     * num_train entries with one value each give a two-element list. Items keyed money, timezone
     * or flightindex are skipped. Each element must be an object with both itemKey and itemValue.
     */
    private static Map<String, Object> getItemKeyValueMap(JsonArray earlyData) {
        List<JsonObject> eachItem = new ArrayList<>();
        for (int index = 0; index < earlyData.size(); index++) {
            eachItem.add(earlyData.get(index).getAsJsonObject());
        }
        Map<String, Object> itemKeyValueMap = new HashMap<>();
        List<String> filterKeys = Arrays.asList("money", "timezone", "flightindex");
        for (JsonObject item : eachItem) {
            String itemKey = item.get("itemKey").getAsString();
            // itemValue is kept as JSON text and parsed again by MessageUtils.fromJsonArray, so it
            // is expected to hold an array.
            String itemValue = item.get("itemValue").toString();
            if (filterKeys.contains(itemKey)) {
                continue;
            }
            // A list already in the map is appended to in place, and the put then stores the same
            // instance again.
            Object objValue = itemKeyValueMap.getOrDefault(itemKey, new ArrayList<>());
            List<String> list = new ArrayList<>();
            if (objValue instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<String> listValues = (List<String>) objValue;
                list = listValues;
            }
            list.addAll(MessageUtils.fromJsonArray(itemValue));
            itemKeyValueMap.put(itemKey, list);
        }
        return itemKeyValueMap;
    }

    /**
     * Returns the element at index number, or an empty string when the list is too short or the
     * key is absent. An absent key also logs a warning. For example, a two-element list asked for
     * index 2 yields "".
     */
    private static String getStringValue(String key, int number, Map<String, Object> itemKeyValueMap) {
        String value = "";
        Object specificObj = itemKeyValueMap.get(key);
        if (specificObj instanceof List<?> listValues) {
            if (listValues.isEmpty() || listValues.size() <= number) {
                return value;
            }
            value = (String) listValues.get(number);
        } else if (specificObj instanceof String) {
            value = String.valueOf(specificObj);
        } else {
            CalendarLog.logWarn("TrainSubHelper", "value get from map by key: " + key + " whether List nor String");
        }
        return value;
    }

    private static boolean isValidTrainInfo(TrainBrainBean trainBean) {
        // Shutdown and refund messages do not include the departure time/station,
        // so only trainNo and departDate are required for them
        if (TextUtils.isEmpty(trainBean.getTrainNo()) || TextUtils.isEmpty(trainBean.getDepartDate())) {
            return false;
        }

        // 04006 and 04004 are the numbers setSmsNoByType assigns to TRAIN_SHUTDOWN and
        // TRAIN_TICKET_REFUND_SUCCESS.
        if (trainBean.getSmsNo().equals("04006") ||
                trainBean.getSmsNo().equals("04004")) {
            return true;
        }
        // All other message numbers also need a departure station and a departure time.
        return !TextUtils.isEmpty(trainBean.getDepartStation()) && !TextUtils.isEmpty(trainBean.getDepartTime());
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    /**
     * A null or empty list gives "". Otherwise each seat is joined through StringUtils2.concat
     * with a comma, and the end of the result is trimmed.
     */
    public String getTrainSeat() {
        if (trainSeat == null || trainSeat.size() == 0) {
            return "";
        }
        String allSeats = "";
        for (String s : trainSeat) {
            allSeats = StringUtils2.concat(allSeats, s, ",");
        }
        return StringUtils2.trimEnd(1, 0, allSeats);
    }

    public void setTrainSeat(List<String> trainSeat) {
        this.trainSeat = trainSeat;
    }

    public String getDepartStation() {
        return departStation;
    }

    public void setDepartStation(String departStation) {
        this.departStation = departStation;
    }

    public String getDestStation() {
        return destStation;
    }

    public void setDestStation(String destStation) {
        this.destStation = destStation;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public String getDestDate() {
        return destDate;
    }

    public void setDestDate(String destDate) {
        this.destDate = destDate;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getDestTime() {
        return destTime;
    }

    public void setDestTime(String destTime) {
        this.destTime = destTime;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public boolean isRealDest() {
        return isRealDest;
    }

    public void setRealDest(boolean realDest) {
        isRealDest = realDest;
    }

    /**
     * Fills smsNo only when it is empty and smsType is set, so an explicit smsNo always wins. An
     * unknown type leaves smsNo empty.
     */
    private void setSmsNoByType() {
        if (!TextUtils.isEmpty(getSmsNo()) || TextUtils.isEmpty(getSmsType())) {
            return;
        }
        switch (getSmsType()) {
            case "TRAIN_TICKET_BUY_SUCCESS":
                setSmsNo("04001");
                break;
            case "TRAIN_TICKET_BOOK_SUCCESS":
                setSmsNo("04005");
                break;
            case "TRAIN_GRABBING_SUCCESS":
                setSmsNo("04007");
                break;
            case "TRAIN_TICKET_ISSUE":
                setSmsNo("04002");
                break;
            case "TRAIN_TICKET_REFUND_SUCCESS":
                setSmsNo("04004");
                break;
            case "TRAIN_TICKET_CHANGE":
                setSmsNo("04003");
                break;
            case "TRAIN_SHUTDOWN":
                setSmsNo("04006");
                break;
            case "TRAIN_REPLENISHMENT_SUCCESS_TYPE":
                setSmsNo("04008");
                break;
            default:
                break;
        }
    }

    /**
     * Relies on startTimeMillis being set first. For example, departure at 23:30 and arrival at
     * 06:10 with the same destDate give an end before the start, so the end becomes start plus
     * 3600000 ms, one hour.
     */
    private void setEndTimeMillis() {
        long endTime;
        if (!TextUtils.isEmpty(destDate)) {
            // A missing arrival time defaults to 12:00 on destDate.
            String destDateTime = !TextUtils.isEmpty(destTime) ?
                    destDate + " " + destTime : destDate + " 12:00";
            endTime = MessageUtils.dateToTimeStamp(destDateTime);
            if (endTime < startTimeMillis) {
                endTime = startTimeMillis + 3600000L;
            }
        } else {
            endTime = startTimeMillis + 3600000L;
        }
        this.endTimeMillis = endTime;
    }

    /**
     * Uses departDate plus departTime, or 12:00 when the time is missing. Without a departDate the
     * start is 0, so setEndTimeMillis then yields 3600000.
     */
    private void setStartTimeMillis() {
        this.startTimeMillis = !TextUtils.isEmpty(departDate) ?
                MessageUtils.dateToTimeStamp(departDate + " " + (!TextUtils.isEmpty(departTime) ? departTime : "12:00")) : 0;
    }
}
