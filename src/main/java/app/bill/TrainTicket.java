/*
 * Turns the labelled fields parsed from a train-ticket message into cleaned values and a list of
 * up to three journey legs. fillMissingFiledIfNeed normalises seat and rider strings in the shared
 * data map, works out the arrival instant and rewrites the arrival-time text before the parent
 * class fills its own gaps. Second- and third-leg values are stored under the same labels with a
 * leg prefix, and prepareTrainInfoList reads them back through obtainTravelInfo, with passengers
 * assigned to legs by dealWithMultiTrainPassengers. The built list is cached in trainInfoList,
 * written into toJSON output as train_info_list and restored from it by setTrainInfoList.
 */
package app.bill;

import android.text.TextUtils;

import app.log3.AppLog;
import formatter.ParserConfig;
import smsparser.DateParser;
import smsparser.ThreadLocalDateFormat;
import smsparser.TimeDiff;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainTicket extends TicketParser {

    /**
     * Log tag used by setTrainInfoList and toJSON when JSON handling fails.
     */
    public static final String TAG = "l";

    /**
     * Cached leg list: filled lazily by prepareTrainInfoList or directly by setTrainInfoList, and
     * reused by every later call while it is non-null.
     */
    public List<TrainInfo> trainInfoList;
    public static final String KEY_TRAIN_NUMBER = "车次";
    public static final String KEY_START_PLACE = "出发地";
    public static final String KEY_END_PLACE = "到达地";
    public static final String KEY_DEPARTURE_TIME = "发车时间";
    public static final String KEY_DEPARTURE_DATE = "出发日期";
    public static final String KEY_TOTAL_MONEY = "订单金额";
    public static final String KEY_ARRIVE_TIME = "到达时间";
    public static final String KEY_WAITING_ADDRESS = "候车地点";
    public static final String KEY_ENTRANCE = "进站口";
    public static final String KEY_GET_TICKET_TIME = "取票时间";
    public static final String KEY_RESULT_NOTIFY_TIME = "结果通知时间";
    public static final String KEY_BOOK_TICKET_PHNOE_NUM = "订票手机号";
    public static final String KEY_SEAT_NUMBER = "座位号";
    public static final String TRAIN_KEY_SEAT = "座位";

    public static final String KEY_PASSENGER = "乘车人";
    public static final String KEY_PASSENGER_1 = "乘客";
    public static final String KEY_CUSTOMER = "客户";
    public static final String KEY_TICKET_NUMBER = "自取票号";
    public static final String KEY_TICKET_1 = "取票号";
    public static final String KEY_ORDER_NUMBER = "订单号";
    public static final String KEY_SERVICE_NUMBER = "客服电话";
    public static final String KEY_TICKET_ISSUE_TIME = "出票时间";
    public static final String KEY_TICKET_OFFICE = "取票处";
    public static final String KEY_SERIAL_NUMBER = "流水号";
    public static final String KEY_FAILURE_REASON = "失败原因";
    public static final String KEY_TYPE = "类型";
    public static final String KEY_SEAT = "座次";
    public static final String KEY_END_BUNK = "铺位";
    public static final String KEY_CAR = "车厢号";
    public static final String KEY_DATE = "日期";
    public static final String KEY_TIME = "时间";
    public static final String KEY_REFUND = "退款";
    public static final String KEY_DEDUCTIONS = "扣款";
    public static final String KEY_ACCOUNTING_DATE = "到账时间";
    public static final String KEY_TICKET_DETAIL = "车票详情";
    public static final String KEY_TICKET_INFO = "车票信息";
    public static final String KEY_TIPS = "提示";
    public static final String KEY_CLIENT = "客户端";
    public static final String KEY_REMIND = "提醒";
    public static final String KEY_SING = "铁路12306";
    public static final String KEY_OPERATION = "操作";
    public static final String KEY_TOTAL = "总价";
    public static final String KEY_TICKET_CHECK = "检票口";
    public static final String KEY_TRAIN_NUMBER_1 = "火车车次";
    public static final String KEY_SLEEPER = "卧铺号";
    public static final String KEY_COUNT = "票数";
    public static final String KEY_BUY_TICKETS = "购票人";
    public static final String KEY_DITCH = "渠道";

    /**
     * Leg prefixes: a second-leg field is stored as prefix plus base label, for example 第二程车次 for
     * the second leg's train number.
     */
    public static final String KEY_SECOND_TRAIN = "第二程";
    public static final String KEY_THIRD_TRAIN = "第三程";

    public static final String[] KEY_THIRD_TRAIN_ARRAY = {KEY_THIRD_TRAIN};
    public static final String[] KEY_SECOND_TRAIN_ARRAY = {KEY_SECOND_TRAIN, "第二趟"};
    public static final String[] KEY_TRAIN_NUMBER_ARRAY = {KEY_TRAIN_NUMBER};
    /**
     * Alias lists handed to find so that one getter can accept any of several labels for the same
     * kind of value.
     */
    public static final String[] KEY_TOTAL_ARRAY = {"总价", "金额","订单金额","支付金额","总金额"};
    public static final String[] KEY_REFUND_ARRAY = {"差额退款","差额票款","退还差价","票款差额","退还差额","差价","应退金额","退款","票价差额","退还票价差额","改签差价","退款金额"};
    public static final String[] KEY_DEPARTURE_TIME_ARRAY = {KEY_DEPARTURE_TIME,"出发时间"};
    public static final String[] KEY_SEAT_NUMBER_ARRAY = {"座位","席位", KEY_SEAT_NUMBER , "车厢号","车厢"};
    public static final String[] KEY_RIDER = {KEY_PASSENGER, KEY_PASSENGER_1};
    public static final String[] KEY_BUYER = {KEY_BUY_TICKETS,"订票人"};
    public static final String[] KEY_CHANGE_USER = {"改签用户"};
    public static final String[] KEY_TICKET_VOUCHER = {"取票凭证","取票号","确认号","取票流水号","取票订单号","取票码"};
    public static final String[] KEY_ELEC_POLICY_NUM = {"电子保单号","电子保单查询号"};
    public static final String[] KEY_BACK_TRACKING_DEPARTURE_ADDRESS = {"返程出发地","回程出发地"};
    public static final String[] KEY_BACK_TRACKING_ARRIVEAL_ADDRESS = {"返程到达地","回程到达地"};
    public static final String[] KEY_BACK_TRACKING_TICKET_NUM = {"返程票数","回程票数"};
    public static final String[] KEY_BACK_TRACKING_ORDER_ID = {"返程订单号","回程订单号"};
    public static final String[] KEY_BACK_TRACKING_DEPARTURE_TIME = {"返程发车时间","返程出发时间","返程时间","回程出发时间"};
    public static final String[] KEY_BACK_TRACKING_ARRIVAL_TIME = {"返程到达时间","回程达到时间"};
    public static final String[] KEY_BACK_TRACKING_TRAIN_NUM = {"返程车次","回程车次"};
    public static final String[] KEY_BACK_TRACKING_PASSAGER = {"返程乘客","回程乘客"};
    public static final String[] KEY_BACK_TRACKING_SEAT = {"返程座位号","回程座位号","返程座位"};
    public static final String[] KEY_BACK_TRACKING_TICKET_CODE = {"返程取票号","回程取票号"};
    public static final String[] KEY_SERVICE_TEL = {"客服电话","客服"};
    public static final String[] KEY_ORDER_STATUS = {"订单状态","状态"};
    public static final String[] KEY_PAY_TIME = {"支付时间","支付时间限制","支付截止时间"};
    public static final String[] KEY_REMINDER_ARRAY = {"提示","提醒"};

    /**
     * Arrival instant worked out in fillMissingFiledIfNeed; it stays -1 until that method runs.
     */
    public long arriveTimeLong = -1;

    /**
     * 匹配：1.一个车厢号后跟多个座位号
     * 入参“02车 09F号上铺 09F号中铺 09F号下铺” 出参“02车09F号上铺 02车09F号中铺 02车09F号下铺”
     */
    public static final Pattern SEAT_NUMBER_PATTER = Pattern.compile(
            // 1     <车厢号  | 2  座位号\ 3 座位号\ 4 座位号(可选)\ 5 座位号(可选)\ 6 座位号(可选)>
            "^([0-9]+车)\\s{0,2}"
                    + "(下?[0-9A-Z]+号(?:[上中下]铺)?)[\\s、]?"
                    + "(下?[0-9A-Z]+号(?:[上中下]铺)?)(?:[\\s、]?"
                    + "(下?[0-9A-Z]+号(?:[上中下]铺)?))?(?:[\\s、]?"
                    + "(下?[0-9A-Z]+号(?:[上中下]铺)?))?(?:[\\s、]?"
                    + "(下?[0-9A-Z]+号(?:[上中下]铺)?))?$"
    );

    /**
     * 匹配：1.所有座位号均带有车厢号
     * 匹配结果集：02车09F号上铺 02车09F号中铺 02车09F号下铺
     * 正则无法覆盖到的：<em>02车一等座，02车二等座</em>、<em>01车002号上铺</em>、<em>02车09F号上铺 02车07F号上铺</em>
     */
    public static final Pattern SEAT_NUMBER_PATTER_ALONE = Pattern.compile(
            "([0-9]+车)\\s{1,2}((?:下?[0-9A-Z]+号(?:[上中下]铺)?)|(?<!张)无座)");
    /**
     * 匹配：车厢号与座位号之间无空格
     */
    public static final Pattern SEAT_NUMBER_NO_BLANK = Pattern.compile(
            "([0-9]+车{1,2}"
                    + "(?:下?[0-9A-Z]+号(?:[上中下]铺)?)|(?<!张)无座)");

    /**
     * Matches a whole passenger token made of Chinese characters followed by a train number in
     * half- or full-width brackets, such as 甲(G12); group 1 captures the train number.
     */
    public static final Pattern PASSENGER_PATTER = Pattern.compile("^[\\u4e00-\\u9fa5]+[（(]([GCDTKLZYS][0-9]{1,4})[)）]$");

    /**
     * Cleanup must run in this order: seats and riders are normalised first, then the arrival
     * instant is computed from the ticket timestamp and the arrival field, then the arrival text
     * is rebuilt from that instant, and only then is the parent's filling run on the cleaned map.
     */
    @Override
    public void fillMissingFiledIfNeed(){
        formatData();
        // The result is kept in arriveTimeLong whatever happens below, so it is available even
        // when the text rewrite fails.
        long timeDiff = TimeDiff.calcArriveTime(getTimeStamp(), getArriveTime());
        setArriveTimeLong(timeDiff);

        if (data.containsKey("到达时间")) {
            String arriveTime = data.get("到达时间");
            if(arriveTime!=null && arriveTime.length()!=0){
                try {
                    // The detected format pattern records which parts the original text carried,
                    // so that the rebuilt string keeps only those parts (year, month and day,
                    // seconds).
                    String dataOrder = DateParser.getDateFormatPattern(arriveTime, true);

                    boolean isHaveYear = dataOrder.contains("yy");
                    boolean isHaveMonthOrDays = dataOrder.contains("d") && dataOrder.contains("M");
                    boolean isHaveSeconds = dataOrder.contains("s");

                    // The text is rebuilt only when TimeDiff produced a positive instant or the
                    // text itself names month and day; a bare clock time with no usable instant is
                    // left as written.
                    if (timeDiff > 0 || isHaveMonthOrDays) {
                        long timeStamp = timeDiff;
                        if(timeDiff<=0){
                            timeStamp = DateParser.parseDate(arriveTime, 0);
                        }
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        // Formatting and then reparsing through the second-precision pattern drops
                        // any milliseconds from the instant.
                        timeStamp = mSimpleDateFormat.parse(mSimpleDateFormat.format(timeStamp)).getTime();
                        String timeFormatWithSpace = mSimpleDateFormat.format(timeStamp);

                        AppLog.debug("c", "timeFormatWithSpace:" + timeFormatWithSpace);

                        // Trimming example: an original "18:45" has no year, month/day or seconds,
                        // so "yyyy年MM月dd日 18:45:00" is cut after "日 " to "18:45:00" and then at
                        // the last colon to "18:45"; a "MM月dd日 HH:mm" original keeps everything
                        // after "年".
                        if (!isHaveYear && !isHaveMonthOrDays) {
                            timeFormatWithSpace = timeFormatWithSpace.substring(timeFormatWithSpace.indexOf("日 ") + "日 ".length());
                        } else if (!isHaveYear) {
                            timeFormatWithSpace = timeFormatWithSpace.substring(timeFormatWithSpace.indexOf("年") + "年".length());
                        }
                        if (!isHaveSeconds) {
                            timeFormatWithSpace = timeFormatWithSpace.substring(0, timeFormatWithSpace.lastIndexOf(':'));
                        }

                        AppLog.debug("c", "timeFormatWithSpace res:" + timeFormatWithSpace);

                        arriveTime = timeFormatWithSpace;
                    }
                } catch (Exception e) {
                    AppLog.logger.logWithTag(AppLog.warning, "c", e.getMessage(), null, new Object[0]);
                }
            }
            // Written back on every path; if parsing threw, the original arrival text is stored
            // again unchanged.
            data.put("到达时间", arriveTime);
        }
        // The parent's filling runs on the data that has already been cleaned.
        super.fillMissingFiledIfNeed();
    }

    /**
     * Only for 铁路12306 messages with exactly two legs: when both departure texts contain 月 and the
     * first leg departs later than the second, setDataReset swaps the legs. For example "3月5日
     * 08:00" against "3月2日 10:00" causes a swap.
     */
    private void multipathReset(){

        String sing = getSign();

        if(sing!=null&& KEY_SING.equals(sing)){

            List<TrainInfo> list = prepareTrainInfoList();

            if(list!=null && list.size()==2){

                TicketField mStartDate = find(KEY_DEPARTURE_TIME_ARRAY);
                TicketField mSecondStartDate = getEntryFromCombineKey(KEY_SECOND_TRAIN_ARRAY,KEY_DEPARTURE_TIME_ARRAY);

                if(mStartDate!=null ||mSecondStartDate!=null){
                    String endTime = mStartDate.value;
                    String secondEndTime = mSecondStartDate.value;

                    // A first leg in 11月 or 12月 followed by a second leg in 1月 or 2月 is treated as
                    // crossing the year boundary and is never swapped, even though its month
                    // number is larger.
                    if(endTime.contains("月")&&secondEndTime.contains("月")&&
                            (!(endTime.startsWith("11月")||endTime.startsWith("12月"))||!(secondEndTime.startsWith("1月")||secondEndTime.startsWith("2月")))){

                        long firstTimeStamp = getTimeStamp(endTime);
                        long secondTimeStamp = getTimeStamp(secondEndTime);

                        if(firstTimeStamp!=-1&&secondTimeStamp!=-1&&firstTimeStamp>secondTimeStamp){

                            setDataReset();

                        }
                    }
                }
            }
        }
    }

    /**
     * 两程顺序颠倒时交换第一程与第二程的数据
     */
    private void setDataReset(){
        // Four ordered buckets, filled in the data map's iteration order: head fields before the
        // first leg, the second-leg fields with their prefix removed, the first-leg fields with
        // 第二程 added, and the tail fields after the second leg.
        Map<String,String> mData12306Reset = new LinkedHashMap<>();
        Map<String,String> mDataSubTitleSecondReset = new LinkedHashMap<>();
        Map<String,String> mDataFirstReset = new LinkedHashMap<>();
        Map<String,String> mDataSecondReset = new LinkedHashMap<>();

        boolean isHaveSecond = false;
        boolean isHaveTotal = false;
        boolean isFirstData = false;
        boolean isAfterSecond = false;

        for(Map.Entry<String,String> entry:data.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();

            // The first-leg block starts at the first key that has a 第二程/第二趟 counterpart in the
            // data, and the flag stays set from then on.
            if(getDataEntry(KEY_SECOND_TRAIN_ARRAY,key)!=null) isFirstData = true;

            // isHaveTotal latches on the first prefixed key, and isAfterSecond latches on the
            // first unprefixed key that follows it; together they mark where the second-leg block
            // ends.
            isHaveSecond = isSecondData(key);

            if(isHaveSecond) isHaveTotal = true;

            if(isHaveTotal&&!isHaveSecond) isAfterSecond = true;

            // Example: {订单号, 车次=G1, 第二程车次=G2, 客服电话} becomes {订单号, 车次=G2, 第二程车次=G1, 客服电话}, because
            // 订单号 has no counterpart and 客服电话 comes after the prefixed block.
            if(!isFirstData){
                mDataFirstReset.put(key,value);
                continue;
            }
            if(!isHaveTotal){
                // First-leg fields are always renamed with 第二程, even when the input used the 第二趟
                // spelling.
                mDataSubTitleSecondReset.put(KEY_SECOND_TRAIN+key,value);
                continue;
            }

            // Prefixed keys are stored without their prefix; getSecondKey returns null only for
            // unprefixed keys, which cannot reach this point.
            if(!isAfterSecond){
                String secondKey = getSecondKey(key);
                if(secondKey!=null){
                    mData12306Reset.put(secondKey,value);
                }
                continue;
            }
            mDataSecondReset.put(key,value);

        }


        // The subtitle adjustment has to run before data is cleared, because it looks up
        // second-leg fields in the old map.
        setSubtitleReset(mData12306Reset,mDataSubTitleSecondReset);

        // The map is rebuilt in bucket order, so the swapped legs keep their position between the
        // head and tail fields.
        data.clear();
        data.putAll(mDataFirstReset);
        data.putAll(mData12306Reset);
        data.putAll(mDataSubTitleSecondReset);
        data.putAll(mDataSecondReset);

    }

    /**
     * 按车次整理乘车人：乘车人形如“姓名(车次)”时按车次分组，否则各车次对应全部乘车人
     */
    @Override
    public Map<String, String> dealWithMultiTrainPassengers(){
        // Grouping happens only when there is a single rider field; a separate second- or
        // third-leg rider field leaves the map empty, so each leg keeps its own rider value.
        TicketField mRider = find(KEY_RIDER);
        TicketField mSencond = getEntryFromCombineKey(KEY_SECOND_TRAIN_ARRAY,KEY_RIDER);
        TicketField mThird = getEntryFromCombineKey(KEY_THIRD_TRAIN_ARRAY,KEY_RIDER);

        Matcher mMatcher = null;
        Map<String,String> driver_train_map = new HashMap<>();
        String mPassengerStr = null;
        if(mRider!=null&&!TextUtils.isEmpty(mRider.value)&&mSencond==null&&mThird==null){
            mPassengerStr = mRider.value;
            String[] passengers = mPassengerStr.split(" ");
            StringBuilder identify = new StringBuilder();
            // When at least one space-separated token has the 姓名(车次) form, passengers are grouped
            // by the train number in their brackets; otherwise every known train number is mapped
            // to the whole rider string.
            if(passengers!=null&&passengers.length>0&&isHavePTFormat(passengers)){
                for (String passenger : passengers){
                    if(!TextUtils.isEmpty(passenger)){
                        mMatcher = PASSENGER_PATTER.matcher(passenger);
                        if(mMatcher.find()){
                            String mNum = mMatcher.group(1);
                            if(driver_train_map.containsKey(mNum))
                                driver_train_map.put(mNum,driver_train_map.get(mNum)+" "+passenger);
                            else
                                driver_train_map.put(mNum,passenger);
                        }else{
                            // Tokens with no train number are gathered with a leading space so
                            // that they can be appended to every group.
                            identify.append(" ").append(passenger);
                        }
                    }
                }
                // Example: "甲(G12) 乙(D3) 丙" gives G12→"甲(G12) 丙" and D3→"乙(D3) 丙".
                if(identify.toString().length()>0){
                    Map<String ,String> reset_driver_train_map = new HashMap<>();
                    for (Map.Entry<String ,String> o:driver_train_map.entrySet()){
                        reset_driver_train_map.put(o.getKey(),o.getValue()+identify.toString());
                    }
                    if(reset_driver_train_map.size()>0){
                        driver_train_map.clear();
                        driver_train_map.putAll(reset_driver_train_map);
                    }
                }
            }else{
                // Fallback: the third, second and first leg train numbers each map to the full,
                // unsplit rider text.
                TicketField mThirdTrainNum = getEntryFromCombineKey(KEY_THIRD_TRAIN_ARRAY,KEY_TRAIN_NUMBER_ARRAY);
                if(mThirdTrainNum!=null&&!TextUtils.isEmpty(mThirdTrainNum.value)){
                    driver_train_map.put(mThirdTrainNum.value,mRider.value);
                }
                TicketField mSencondTrainNum = getEntryFromCombineKey(KEY_SECOND_TRAIN_ARRAY,KEY_TRAIN_NUMBER_ARRAY);
                if(mSencondTrainNum!=null&&!TextUtils.isEmpty(mSencondTrainNum.value)){
                    driver_train_map.put(mSencondTrainNum.value,mRider.value);
                }
                TicketField mTrainNumner = getTrainNumber();
                if(mTrainNumner!=null&&!TextUtils.isEmpty(mTrainNumner.value)){
                    driver_train_map.put(mTrainNumner.value,mRider.value);
                }
            }
        }
        return driver_train_map;
    }

    /**
     * True as soon as any token matches PASSENGER_PATTER; one bracketed token is enough to switch
     * dealWithMultiTrainPassengers into grouping mode.
     */
    private boolean isHavePTFormat(String[] passengers){

        boolean is = false;

        for(String passenger:passengers){
            Matcher mMatcher = PASSENGER_PATTER.matcher(passenger);
            if(mMatcher.find()){
                return true;
            }
        }

        return is;
    }
    /**
     * True when the key starts with any second-leg prefix; setDataReset uses it to find the
     * second-leg block.
     */
    private boolean isSecondData(String key){

        boolean is = false;

        for(String second:KEY_SECOND_TRAIN_ARRAY){
            if(key.startsWith(second)){
                return true;
            }
        }

        return is;
    }

    /**
     * Normalises seats first, then the first-leg rider and the second-leg 乘车人 field; a 乘客-labelled
     * second-leg rider is not passed to formatRiderField.
     */
    private void formatData() {
        formatSeat();
        ParserConfig.formatRiderField(getRider(),data);
        ParserConfig.formatRiderField(getDataEntry(KEY_SECOND_TRAIN_ARRAY, KEY_PASSENGER),data);
    }

    /**
     * Covers the first-leg 座位号 and 座位 fields, the second-leg 座位号 under either prefix, and 第三程座位号;
     * fields that are missing are skipped by setSeatFormat.
     */
    private void formatSeat() {
        setSeatFormat(find(KEY_SEAT_NUMBER));
        setSeatFormat(find(TRAIN_KEY_SEAT));
        setSeatFormat(getDataEntry(KEY_SECOND_TRAIN_ARRAY, KEY_SEAT_NUMBER));
        setSeatFormat(find(KEY_THIRD_TRAIN + KEY_SEAT_NUMBER));
    }

    /**
     * Rewrites a seat value in place so that every seat carries its own car number, separated by
     * single spaces; a null field or null value leaves the data untouched.
     */
    private void setSeatFormat(TicketField mField) {
        if (mField != null && mField.value != null) {
            String seat = mField.value;
            Matcher matcher_head = SEAT_NUMBER_PATTER.matcher(seat);
            Matcher matcher_alone = SEAT_NUMBER_PATTER_ALONE.matcher(seat);
            Matcher matcher_no_blank = SEAT_NUMBER_NO_BLANK.matcher(seat);
            // Whole-string form "car seat seat…" with two to five seats: the car is copied in
            // front of each seat, as in the example on SEAT_NUMBER_PATTER.
            if (matcher_head.find()) {
                StringBuilder builder = new StringBuilder();
                String m1 = matcher_head.group(1);
                String m2 = matcher_head.group(2);
                String m3 = matcher_head.group(3);
                String m4 = matcher_head.group(4);
                String m5 = matcher_head.group(5);
                String m6 = matcher_head.group(6);
                if (!TextUtils.isEmpty(m1)) {
                    builder.append(m1).append(m2).append(" ").append(m1);
                    builder.append(m3);
                    if (!TextUtils.isEmpty(m4)) builder.append(" ").append(m1).append(m4);
                    if (!TextUtils.isEmpty(m5)) builder.append(" ").append(m1).append(m5);
                    if (!TextUtils.isEmpty(m6)) builder.append(" ").append(m1).append(m6);
                    getData().put(mField.key, builder.toString());
                }
            } else {
                // Otherwise the 1–2 whitespace characters between a car and its seat are removed,
                // for example "02车 09F号 03车 10A号" becomes "02车09F号 03车10A号"; the replacement is
                // global, so repeating it changes nothing more.
                while (matcher_alone.find()) {
                    seat = seat.replaceAll("([0-9]+车)\\s{1,2}" +
                            "((?:下?[0-9A-Z]+号(?:[上中下]铺)?)|无座)", "$1$2");
                }
                // A value with no spaces may hold several seats run together: "02车09F号03车10A号" is
                // split into "02车09F号 03车10A号", but only when at least two seats are found.
                if (!seat.contains(" ")) {
                    ArrayList<String> numList = new ArrayList<>(3);
                    matcher_no_blank.reset(seat);
                    while (matcher_no_blank.find()) {
                        numList.add(matcher_no_blank.group(1));
                    }
                    if (numList.size() >= 2) {
                        seat = "";
                        for (int i = 0; i < numList.size(); i++) {
                            seat += numList.get(i);
                            if (i < numList.size() - 1) seat += " ";
                        }
                    }
                }
                // This branch always writes the value back, including when nothing was changed.
                getData().put(mField.key, seat);
            }
        }
    }

    /**
     * Builds legs only when a second-leg train number exists, so a single-train ticket returns
     * null rather than a one-element list.
     */
    @Override
    public List<TrainInfo> prepareTrainInfoList() {
        if (trainInfoList == null) {
            List<TrainInfo> infoList = null;
            TicketField mSencond = getEntryFromCombineKey(KEY_SECOND_TRAIN_ARRAY,KEY_TRAIN_NUMBER_ARRAY);
            if(mSencond!=null&&!TextUtils.isEmpty(mSencond.value)){
                Map<String ,String> mPassengerTrainMap = dealWithMultiTrainPassengers();
                infoList = new ArrayList<>(3);
                // The empty prefix reads the unprefixed first-leg labels.
                TrainInfo firstTrain = obtainTravelInfo(new String[]{""},mPassengerTrainMap);
                if(firstTrain!=null) infoList.add(firstTrain);
                TrainInfo secondTrain = obtainTravelInfo(KEY_SECOND_TRAIN_ARRAY,mPassengerTrainMap);
                if(secondTrain!=null){
                    infoList.add(secondTrain);
                    // A third leg is looked up only when a second leg was found.
                    TrainInfo thirdTrain = obtainTravelInfo(KEY_THIRD_TRAIN_ARRAY,mPassengerTrainMap);
                    if(thirdTrain!=null) infoList.add(thirdTrain);
                }
                // The result is cached only when non-empty, so a failed build is tried again on
                // the next call.
                if(infoList.size()>0){
                    trainInfoList = infoList;
                }
            }
        }
        return trainInfoList;
    }

    /**
     * Builds one leg from the fields named "prefix + label" and returns the first prefix in
     * keyArray that has a non-empty train number; it returns null when either argument is null or
     * no prefix yields a train number.
     */
    @Override
    public TrainInfo obtainTravelInfo(String[] keyArray,Map<String ,String> mPassengerTrainMap){
        if(keyArray!=null&&mPassengerTrainMap!=null){
            for(String key:keyArray){
                String mTrainNumner = getValueFromEntry(key,KEY_TRAIN_NUMBER_ARRAY);
                String mOrderNumber = getValueFromEntry(key,KEY_ORDER_NUMBER);
                String mDepartureTime = getValueFromEntry(key,KEY_DEPARTURE_TIME_ARRAY);
                String mArriveTime = getValueFromEntry(key,KEY_ARRIVE_TIME);
                String mSeatNum = getValueFromEntry(key,KEY_SEAT_NUMBER_ARRAY);
                String mStartAdress = getValueFromEntry(key,KEY_START_PLACE);
                String mEndAdress = getValueFromEntry(key,KEY_END_PLACE);
                String mPassenger = getValueFromEntry(key,KEY_RIDER);
                // A passenger list grouped by train number replaces the leg's own rider field when
                // the train number text matches a map key exactly.
                if(mPassengerTrainMap.containsKey(mTrainNumner)){
                    mPassenger = mPassengerTrainMap.get(mTrainNumner);
                }

                String mEntrance = getValueFromEntry(key,KEY_TICKET_CHECK);
                String mTicketCount = getValueFromEntry(key,KEY_COUNT);
                String mDate = getValueFromEntry(key,KEY_DATE);

                long mTimeStamp;

                // The first leg uses the ticket's own timestamp; other legs parse their departure
                // text.
                if("".equals(key)){
                    mTimeStamp = getTimeStamp();
                }else{
                    // A clock-only departure such as "08:15" or "8：15" (full-width colons are
                    // accepted) is prefixed with the ticket's date as "yyyy年MM月dd日 " before
                    // parsing, and the prefixed text is what gets stored in departureTime.
                    if(!TextUtils.isEmpty(mDepartureTime)&&mDepartureTime.matches("[0-2]?[0-9][:：][0-6][0-9](?:[:：][0-6][0-9])?")
                            &&getTimeStamp()!=-1){//钟点
                        long timeStamp = getTimeStamp();
                        SimpleDateFormat format = (SimpleDateFormat) new ThreadLocalDateFormat("yyyy年MM月dd日 ").get();
                        mDepartureTime = format.format(timeStamp) + mDepartureTime;
                    }
                    mTimeStamp = getTimeStamp(mDepartureTime);
                }

                if(!TextUtils.isEmpty(mTrainNumner)){
                    TrainInfo care = new TrainInfo();
                    care.trainNumber = mTrainNumner;
                    care.trainOrder = mOrderNumber;
                    care.departureTime = mDepartureTime;
                    care.arriveTime = mArriveTime;
                    care.seatNumber = mSeatNum;
                    care.startPlace = mStartAdress;
                    care.endPlace = mEndAdress;
                    care.passenger = mPassenger;
                    care.entrance = mEntrance;
                    care.ticketCount = mTicketCount;
                    care.date = mDate;
                    care.timeStamp = mTimeStamp;
                    return care;
                }
            }
        }
        return null;
    }

    /**
     * 交换两程数据后同步调整副标题对应的数据项
     */
    private void setSubtitleReset(Map<String,String> data,Map<String,String> mSE){
        // The loop leaves order and orderNumber holding the key and value of the last subtitle
        // entry.
        String order = null;
        String orderNumber = null;
        for(Map.Entry<String,String> entry:mSubTitle.entrySet()){
            order = entry.getKey();
            orderNumber = entry.getValue();
        }

        // i becomes the 1-based position of the subtitle key in the second-leg bucket, or 0 when
        // it is not there.
        int i =0;
        int size = 0;
        for(Map.Entry<String,String> entry:data.entrySet()){
            size++;
            if(order.equals(entry.getKey())){
                i = size;
                break;
            }
        }

        // If the second leg has its own copy of the subtitle field, the subtitle takes the second
        // leg's value, and the old value moves into the renamed first-leg bucket at the same
        // position.
        TicketField firstEntry = getDataEntry(KEY_SECOND_TRAIN_ARRAY,order);

        if(firstEntry!=null){
            mSubTitle.put(order,firstEntry.value);
            data.remove(order);
            // A position past the end of the bucket appends the entry; otherwise it is inserted
            // before the i-th entry by rebuilding the LinkedHashMap in order.
            if(i>mSE.size()){
                mSE.put(KEY_SECOND_TRAIN+order,orderNumber);
            }else{
                Map<String,String> reset = new LinkedHashMap<>();
                int k = 0;
                for(Map.Entry<String,String> entry:mSE.entrySet()){
                    k++;
                    if(k==i){
                        reset.put(KEY_SECOND_TRAIN+order,orderNumber);
                    }
                    reset.put(entry.getKey(),entry.getValue());
                }
                mSE.clear();
                mSE.putAll(reset);
            }
        }else{
            // With no second-leg counterpart, any subtitle other than 订单号, 失败原因 or 订单金额 moves into
            // the first-leg bucket, and the second-leg departure time becomes the new subtitle.
            if(!(order.equals(KEY_ORDER_NUMBER)||order.equals(KEY_FAILURE_REASON)||order.equals(KEY_TOTAL_MONEY))){
                mSubTitle.clear();
                mSE.put(KEY_SECOND_TRAIN+order,orderNumber);
                TicketField mOrderResetTemp = getEntryFromCombineKey(KEY_SECOND_TRAIN_ARRAY,KEY_DEPARTURE_TIME_ARRAY);
                data.remove(mOrderResetTemp.key);
                mSubTitle.put(mOrderResetTemp.key,mOrderResetTemp.value);
            }
        }
    }

    @Override
    public final TicketField getTrainNumber() {
        return find(KEY_TRAIN_NUMBER_ARRAY);
    }

    @Override
    public final TicketField getStartPlace() {
        return find(KEY_START_PLACE);
    }

    @Override
    public TicketField getEndPlace() {
        return find(KEY_END_PLACE);
    }

    @Override
    public final TicketField getDepartureTime() {
        return find(KEY_DEPARTURE_TIME_ARRAY);
    }

    @Override
    public final TicketField getArriveTime() {
        return find(KEY_ARRIVE_TIME);
    }

    @Override
    public final TicketField getAccountingDate() {
        return find(KEY_ACCOUNTING_DATE);
    }

    @Override
    public final TicketField getSeatNumber() {
        return find(KEY_SEAT_NUMBER_ARRAY);
    }

    @Override
    public final TicketField getServiceTel() {
        return find(KEY_SERVICE_TEL);
    }

    @Override
    public final TicketField getOrderStatus() {
        return find(KEY_ORDER_STATUS);
    }

    @Override
    public final TicketField getPayTime() {
        return find(KEY_PAY_TIME);
    }

    /**
     * Returns null when no seat field exists; otherwise the parsing into seats is left to
     * TicketParser.
     */
    @Override
    public final List<SeatInfo> getSeatInfos() {
        TicketField mSeat = getSeatNumber();
        if (mSeat == null) return null;
        return TicketParser.getSeatInfos(mSeat.value);
    }

    @Override
    public final TicketField getWaitingAddress(){
        return find(KEY_WAITING_ADDRESS);
    }

    @Override
    public final TicketField getEntrance() {
        return find(KEY_ENTRANCE);
    }

    @Override
    public final TicketField getTicketTime() {
        return find(KEY_GET_TICKET_TIME);
    }

    @Override
    public final TicketField getResultNotifyTime() {
        return find(KEY_RESULT_NOTIFY_TIME);
    }

    @Override
    public final TicketField getBookTicketPhoneNum() {
        return find(KEY_BOOK_TICKET_PHNOE_NUM);
    }

    /**
     * Falls back to the 流水号 field when there is no 订单号 field.
     */
    @Override
    public final TicketField getOrderNumber() {
        TicketField mField = find(KEY_ORDER_NUMBER);
        return mField == null ? find(KEY_SERIAL_NUMBER) : mField;
    }

    @Override
    public TicketField getRider() {
        return find(KEY_RIDER);
    }

    @Override
    public TicketField getBuyer() {
        return find(KEY_BUYER);
    }

    @Override
    public TicketField getChangeUser(){
        return find(KEY_CHANGE_USER);
    }

    @Override
    public TicketField getCount() {
        return find(KEY_COUNT);
    }

    @Override
    public TicketField getDeductions() {
        return find(KEY_DEDUCTIONS);
    }

    @Override
    public TicketField getTicketCheck() {
        return find(KEY_TICKET_CHECK);
    }

    @Override
    public final TicketField getTicketDetail() {
        return find(KEY_TICKET_DETAIL);
    }

    @Override
    public final TicketField getTicketIssueTime() {
        return find(KEY_TICKET_ISSUE_TIME);
    }

    @Override
    public TicketField getTicketOffice() {
        return find(KEY_TICKET_OFFICE);
    }

    @Override
    public TicketField getTicketVoucher() {
        return find(KEY_TICKET_VOUCHER);
    }

    @Override
    public TicketField getTotal() {
        return find(KEY_TOTAL_ARRAY);
    }

    @Override
    public TicketField getReFund() {
        return find(KEY_REFUND_ARRAY);
    }

    @Override
    public final TicketField getElecPolicyNum() {
        return find(KEY_ELEC_POLICY_NUM);
    }

    @Override
    public final TicketField getBackTrackingDepartureAddress(){
        return find(KEY_BACK_TRACKING_DEPARTURE_ADDRESS);
    }

    @Override
    public final TicketField getBackTrackingArrivalAddress(){
        return find(KEY_BACK_TRACKING_ARRIVEAL_ADDRESS);
    }

    @Override
    public final TicketField getBackTrackingTicketNum(){
        return find(KEY_BACK_TRACKING_TICKET_NUM);
    }

    @Override
    public final TicketField getBackTrackingOrderId(){
        return find(KEY_BACK_TRACKING_ORDER_ID);
    }

    @Override
    public final TicketField getBackTrackingDepartureTime(){
        return find(KEY_BACK_TRACKING_DEPARTURE_TIME);
    }

    @Override
    public final TicketField getBackTrackingArrivalTime(){
        return find(KEY_BACK_TRACKING_ARRIVAL_TIME);
    }

    @Override
    public final TicketField getBackTrackingTrainNum(){
        return find(KEY_BACK_TRACKING_TRAIN_NUM);
    }

    @Override
    public final TicketField getBackTrackingPassager(){
        return find(KEY_BACK_TRACKING_PASSAGER);
    }

    @Override
    public final TicketField getBackTrackingSeat(){
        return find(KEY_BACK_TRACKING_SEAT);
    }

    @Override
    public final TicketField getBackTrackingTicketCode(){
        return find(KEY_BACK_TRACKING_TICKET_CODE);
    }

    @Override
    public final TicketField getDitch() {
        return find(KEY_DITCH);
    }

    @Override
    public final TicketField getReminder() {
        return find(KEY_REMINDER_ARRAY);
    }

    /**
     * Restores the leg list from the train_info_list array written by toJSON; a missing or empty
     * array leaves the current list as it is.
     */
    public void setTrainInfoList(JSONObject object){
        if(object!=null){
            try {
                JSONArray info_list = object.optJSONArray("train_info_list");
                if(info_list!=null&&info_list.length()>0){
                    List<TrainInfo> details = new ArrayList<>();
                    for(int i = 0;i<info_list.length();i++){
                        JSONObject obj = info_list.optJSONObject(i);
                        // Entries that are not objects are skipped; missing strings are read back
                        // as "" by optString and a missing timeStamp as 0.
                        if(obj!=null){
                            TrainInfo mInfo = new TrainInfo();
                            mInfo.trainNumber = obj.optString("trainNumber");
                            mInfo.timeStamp = obj.optLong("timeStamp");
                            mInfo.arriveTime = obj.optString("arriveTime");
                            mInfo.passenger = obj.optString("passenger");
                            mInfo.seatNumber = obj.optString("seatNumber");
                            mInfo.startPlace = obj.optString("startPlace");
                            mInfo.endPlace = obj.optString("endPlace");
                            mInfo.trainOrder = obj.optString("trainOrder");
                            mInfo.departureTime = obj.optString("departureTime");
                            mInfo.entrance = obj.optString("entrance");
                            mInfo.ticketCount = obj.optString("ticketCount");
                            mInfo.date = obj.optString("date");

                            details.add(mInfo);
                        }
                    }
                    trainInfoList = details;
                }
            }catch (Exception e){
                AppLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Adds train_info_list to the parent's JSON, using the same twelve keys that setTrainInfoList
     * reads; an empty parent result gives "{}".
     */
    @Override
    public String toJSON() {
        String common = super.toJSON();
        if(TextUtils.isEmpty(common)){
            return new JSONObject().toString();
        }
        Object json = null;
        try {
            json = new JSONObject(common);

            // Building the leg list here means a caller does not need to call prepareTrainInfoList
            // before serialising.
            prepareTrainInfoList();

            if(trainInfoList!=null&&!trainInfoList.isEmpty()){

                JSONArray train_info_list = new JSONArray();
                for(int i = 0;i<trainInfoList.size();i++){
                    JSONObject train_info_object = new JSONObject();
                    // org.json's put drops a key whose value is null, so leg fields that were
                    // never found are absent from the output.
                    train_info_object.put("trainNumber",trainInfoList.get(i).trainNumber);
                    train_info_object.put("timeStamp",trainInfoList.get(i).timeStamp);
                    train_info_object.put("arriveTime",trainInfoList.get(i).arriveTime);
                    train_info_object.put("passenger",trainInfoList.get(i).passenger);
                    train_info_object.put("seatNumber",trainInfoList.get(i).seatNumber);
                    train_info_object.put("startPlace",trainInfoList.get(i).startPlace);
                    train_info_object.put("endPlace",trainInfoList.get(i).endPlace);
                    train_info_object.put("trainOrder",trainInfoList.get(i).trainOrder);
                    train_info_object.put("departureTime",trainInfoList.get(i).departureTime);
                    train_info_object.put("entrance",trainInfoList.get(i).entrance);
                    train_info_object.put("ticketCount",trainInfoList.get(i).ticketCount);
                    train_info_object.put("date",trainInfoList.get(i).date);
                    train_info_list.put(train_info_object);
                }
                ((JSONObject)json).put("train_info_list",train_info_list);
            }
        } catch (JSONException e) {
            AppLog.error(TAG, e.getMessage());
        }
        // When the parent JSON cannot be parsed, json stays null and the parent's string is
        // returned unchanged.
        if(json != null) {
            return json.toString();
        } else {
            return common;
        }
    }

    /**
     * Returns the value of the first field "key + param" that exists, trying params in order;
     * returns null when none exists.
     */
    private String getValueFromEntry(String key, String... params) {
        for (String param : params) {
            TicketField field = find(key + param);
            if (field != null) {
                return field.value;
            }
        }
        return null;
    }

    /**
     * Strips the first matching second-leg prefix, for example 第二趟座位号 becomes 座位号; returns null
     * when the key has no such prefix.
     */
    private String getSecondKey(String mKey){
        for(String second:KEY_SECOND_TRAIN_ARRAY){
            if(mKey.startsWith(second))
                return mKey.replaceAll(second+"(.*)","$1");
        }
        return null;
    }

    /**
     * Returns the first existing field "prefix + mSecondKey", trying the prefixes in order;
     * returns null when either argument is null or no field exists.
     */
    private TicketField getDataEntry(String[] mFirstKeys,String mSecondKey) {

        if(mFirstKeys!=null&&mSecondKey!=null){
            for (String mFirstKey : mFirstKeys) {
                TicketField field = find(mFirstKey + mSecondKey);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    public long getArriveTimeLong() {
        return arriveTimeLong;
    }

    public void setArriveTimeLong(long time) {
        arriveTimeLong = time;
    }

    /**
     * Returns false only when o equals one of the pay-time labels, ignoring case, and the ticket
     * has a departure time; any other label returns true.
     */
    @Override
    public boolean isPriorityTimeString(String o) {
        for(String o1:KEY_PAY_TIME){
            if(o1!=null&&o1.equalsIgnoreCase(o)&&getDepartureTime() != null){
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the train number, start place and order number (or 流水号) to the parent's text when they
     * are present.
     */
    @Override
    public String toString() {
        StringBuffer bf = new StringBuffer();
        bf.append(super.toString());
        bf.append("CardTrain" + "\n" + "DataEntry:\t");
        if (getTrainNumber() != null) {
            bf.append("  |  ").append(getTrainNumber().key).append(":").append(getTrainNumber().value);
        }
        if (getStartPlace() != null) {
            bf.append("  |  ").append(getStartPlace().key).append(":").append(getStartPlace().value);
        }
        if (getOrderNumber() != null) {
            bf.append("  |  ").append(getOrderNumber().key).append(":").append(getOrderNumber().value);
        }
        return bf.append("\n").toString();
    }

}
