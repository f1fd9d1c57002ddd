/*
 * Models a hotel-booking message whose getters pass label constants, mostly arrays of alternative
 * wordings, to the inherited find. On top of those lookups it does two jobs.
 * getNormalizedDateString rewrites numeric check-in date text into 年月日 form.
 * fillMissingFiledIfNeed decides whether the departure date carries both month and day, or a stay
 * length is present. If either holds, it computes outTimeLong from the message timestamp and the
 * departure field, then hands over to the parent's own filling.
 */
package app.bill;

import java.util.regex.Pattern;

import smsparser.DateParser;
import smsparser.TimeDiff;

public class CardHotel extends TicketData {

    public static final String TAG = "e";

    //时间相关
    public static final String[] KEY_IN_TIME_ARRAY = new String[] { "入住时间",
            "入住日期" };
    /**
     * fillMissingFiledIfNeed scans these departure labels, in this order, to locate the departure
     * date text.
     */
    public static final String[] KEY_DEPARTURE_TIME = new String[]{"离店时间","退房时间"};
    public static final String[] KEY_DEADLINE = new String[]{"到期时间","到店时间","最晚到店时间"};
    public static final String KEY_VOUCHER = "券码";
    public static final String KEY_VOUCHER_1 = "券号";
    /**
     * A value for any of these stay-length labels, in either data or mSubTitle, is enough to
     * trigger computing outTimeLong.
     */
    public static final String[] KEY_TIME_LENGTH = new String[]{"入住时长","入住天数","居住天数"};


    public static final String KEY_OPERATION = "操作";
    public static final String KEY_STATUS = "状态";
    public static final String KEY_ORDER = "订单号";
    public static final String KEY_REMIND = "提醒";

    public static final String KEY_CHECK_IN = "入住酒店";
    public static final String KEY_HOTEL = "酒店名";
    public static final String KEY_NAME = "酒店名称";
    public static final String KEY_ROOM = "房型";
    public static final String KEY_COUNT = "数量";
    public static final String KEY_IN_DATE = "入住日期";
    public static final String KEY_OUT_DATE = "离店日期";
    public static final String KEY_IN_TIME = "入住时间";
    public static final String KEY_OUT_TIME = "离店时间";
    public static final String KEY_PERSONS = "入住人";
    public static final String KEY_AMOUNT = "金额";
    public static final String KEY_CHECK_VOUCHER = "入住凭证";
    public static final String KEY_BUILD_NO = "楼号";
    public static final String KEY_DIAL = "电话";
    public static final String KEY_CUSTOMER_SERVICE = "客服";
    public static final String KEY_RECOMMEND = "推荐";
    public static final String KEY_DATE = "日期";
    public static final String KEY_CUSTOMER = "客户";
    public static final String KEY_TYPE = "类型";
    public static final String KEY_TIME = "时间";
    public static final String KEY_CONTENT = "内容";
    public static final String KEY_DIAL_1 = "联系电话";
    public static final String KEY_CANNEL_ORDER = "取消订单";
    public static final String KEY_ADDRESS = "地址";
    public static final String KEY_PRICE = "";
    public static final String KEY_ROOM_COUNT = "";
    public static final String KEY_TEL = "电话";
    public static final String KEY_DURATION_STAY = "入住天数";
    public static final String KEY_HOTEL_1 = "酒店";
    public static final String KEY_KEEP = "保留至";
    public static final String KEY_KEEP_TIME = "保留时间";
    public static final String KEY_KEEP_TIME_1 = "预留时间";

    public static final String KEY_CHECK_IN_REMIND = "入住提醒";
    public static final String KEY_HOTEL_CASH = "前台现付";
    public static final String KEY_HOTEL_ASSURE = "担保金额";
    public static final String KEY_HOTEL_REIMBURSE = "退款金额";
    public static final String KEY_HOTEL_DIAL = "酒店电话";
    public static final String KEY_TYPE_DIAL = "类型电话";
    public static final String KEY_RETURN_MOONEY = "返现";

    public static final String[] KEY_ORDER_NO = { "订单号", "订单尾号" };
    public static final String[] KEY_PHONE = { "酒店电话", "预约电话", "联系电话" };
    public static final String[] KEY_PERSON = { "入住人", "预定人", "预订人" };
    public static final String[] KEY_ROOM_NUM = { "房间数", "订房数量" };
    public static final String[] KEY_ROOM_STYLE = { "房型", "类型" };
    public static final String[] KEY_HOTEL_NAME = { "酒店名", "酒店名称" };
    public static final String[] KEY_SITE = { "地址", "酒店地址" };
    /**
     * Ten alternative labels for the total price, ranging from a bare amount to the order total.
     */
    public static final String[] KEY_MONEY = { "金额", "总房价", "总价格", "总价", "总金额", "房价",
            "房费总价", "订单价格","订单总价","价格" };
    public static final String[] KEY_HOTEL_PAY = { "到店支付", "到店支付金额" };
    public static final String[] KEY_CONFIRM_NUMBER = { "确认号", "订单确认号" };
    /**
     * Mixes the single constants KEY_KEEP_TIME, KEY_KEEP and KEY_KEEP_TIME_1 with longer wordings
     * for the latest hold time.
     */
    public static final String[] KEY_RETAIN_TIME = {"保留时间","保留至", "最晚保留时间", "最晚预留","预留时间"};

    /**
     * Matches whole text only: a month from 0 to 12 with an optional leading zero, a dot or
     * hyphen, then a day of one or two digits whose first digit is 0-3. Example: "3-08" matches
     * with groups "3" and "08".
     */
    public static Pattern SPECIAL_TIME_MMDD_FORMAT = Pattern
            .compile("^(0?[0-9]|[1][0-2])[\\.\\-]([0-3]?[0-9])$");
    /**
     * Matches whole text of the form YYYY.M.D with dots only, where the year has four digits
     * starting with 2. getNormalizedDateString turns it into YYYY年M月D日.
     */
    public static Pattern SPECIAL_TIME_YYYYMMDD_FORMAT = Pattern
            .compile("^([2][0-9]{3})\\.(0?[0-9]|[1][0-2])\\.([0-3]?[0-9])$");
    /**
     * Matches a whole-text stay length: digits followed by one of 晚, 天 or 夜. For "3晚", group 1 is
     * "3".
     */
    public static final Pattern TIME_LENTH = Pattern.compile("^([0-9]+)[晚天夜]$");

    public TicketField getAddress() {
        return find(KEY_SITE);
    }

    public TicketField getAmount() {
        return find(KEY_MONEY);
    }

    public TicketField getCheckVoucher() {
        return find(KEY_CHECK_VOUCHER);
    }

    public TicketField getHotelAssure() {
        return find(KEY_HOTEL_ASSURE);
    }

    public TicketField getHotelName() {
        return find(KEY_HOTEL_NAME);
    }

    public TicketField getOrderNo() {
        return find(KEY_ORDER_NO);
    }

    public TicketField getPhone() {
        return find(KEY_PHONE);
    }

    public TicketField getPerson() {
        return find(KEY_PERSON);
    }

    public TicketField getRoomNum() {
        return find(KEY_ROOM_NUM);
    }

    public TicketField getRoomStyle() {
        return find(KEY_ROOM_STYLE);
    }

    public TicketField getHotelReimburse() {
        return find(KEY_HOTEL_REIMBURSE);
    }

    public TicketField getHotelCash() {
        return find(KEY_HOTEL_CASH);
    }

    public TicketField getHotelPay() {
        return find(KEY_HOTEL_PAY);
    }

    public TicketField getConfirmNumber() {
        return find(KEY_CONFIRM_NUMBER);
    }

    public TicketField getRetainTime() {
        return find(KEY_RETAIN_TIME);
    }

    public TicketField getReturnMooney() {
        return find(KEY_RETURN_MOONEY);
    }

    public TicketField getInTime() {
        return find(KEY_IN_TIME_ARRAY);
    }

    public TicketField getOutTime() {
        return find(KEY_DEPARTURE_TIME);
    }

    public TicketField getDeadline(){
        return find(KEY_DEADLINE);
    }

    public TicketField getTimeLength(){
        return find(KEY_TIME_LENGTH);
    }

    // 离店日期
    public Long outTimeLong = -1l;

    /**
     * outTimeLong starts at -1 and changes only when fillMissingFiledIfNeed stores the TimeDiff
     * result here, or when other code writes the public field directly.
     */
    public void setOutTimeLong(final Long time) {
        this.outTimeLong = time;
    }

    public Long getOutTimeLong() {
        return outTimeLong;
    }

    @Override
    public String toString() {
        // Same layout as CardExpress: parent text, header, then check-in time, departure time and
        // order number when each is found.
        final StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        buffer.append("CardHotel" + "\nDataEntry:\t");

        // 入住时间
        final TicketField t1 = getInTime();
        if (t1 != null) {
            buffer.append("  |  ");
            buffer.append(t1.key);
            buffer.append(":");
            buffer.append(t1.value);
        }

        // 离店时间
        final TicketField t2 = getOutTime();
        if (t2 != null) {
            buffer.append("  |  ");
            buffer.append(t2.key);
            buffer.append(":");
            buffer.append(t2.value);
        }

        // 订单号
        final TicketField t3 = getOrderNo();
        if (t3 != null) {
            buffer.append("  |  ");
            buffer.append(t3.key);
            buffer.append(":");
            buffer.append(t3.value);
        }

        buffer.append("\n");
        return buffer.toString();
    }

    @Override
    public void fillMissingFiledIfNeed() {
        // needFill turns true either when the departure date text holds both month and day, or
        // when a stay length is present.
        boolean needFill = false;
        String outTimeKey = null;
        // Scans the departure labels in order and keeps the first value mSubTitle maps to
        // something non-null. That value is the date text examined below.
        for (String key : KEY_DEPARTURE_TIME) {
            // When data has no value for the label and mSubTitle is null, the method returns at
            // once. This skips both the computation and super.fillMissingFiledIfNeed.
            if (data.get(key) == null && mSubTitle == null) { // 没有离开时间，直接返回
                return;
            }
            outTimeKey = mSubTitle.get(key);
            if (outTimeKey != null) {
                break;
            }
        }
        if (outTimeKey == null) {
            char[] separators = DateParser.TIME_SEPARATORS;
        } else {
            // The test is case-sensitive, so a lower-case "m" in the returned pattern does not
            // count toward the month.
            String temp = DateParser.getDateFormatPattern(outTimeKey, true);
            if (temp.contains("d") && temp.contains("M")) {
                // 离店时间包含月和日时需要计算
                needFill = true;
            }
        }
        if (!needFill) {
            // 有入住时长时也需要计算
            for (String key : KEY_TIME_LENGTH) {
                // mSubTitle is non-null here, because the loop above either returned or already
                // dereferenced it.
                if (data.containsKey(key) || mSubTitle.containsKey(key)) {
                    needFill = true;
                    break;
                }
            }
        }
        // 以上为需要进行填充的判断
        if (needFill) {
            // Passes the message timestamp and the departure TicketField from getOutTime, not the
            // mSubTitle text examined above.
            setOutTimeLong(TimeDiff.between(getTimeStamp(), getOutTime()));
        }
        // Parent filling runs whether or not outTimeLong was set, but not after the early return
        // above.
        super.fillMissingFiledIfNeed();
    }

    @Override
    public String getNormalizedDateString(String key, String text) {
        // Only keys equal to a check-in label, ignoring case, are rewritten. Any other key, or
        // null text, comes back unchanged.
        for (String k : KEY_IN_TIME_ARRAY) {
            if (k != null && k.equalsIgnoreCase(key) && text != null) {
                // The year form is tried first. Once rewritten, the text holds 年, 月 and 日, so the
                // anchored month-day pattern cannot match it again.
                if (SPECIAL_TIME_YYYYMMDD_FORMAT.matcher(text).find()) {
                    text = text.replaceAll(
                            SPECIAL_TIME_YYYYMMDD_FORMAT.pattern(), "$1年$2月$3日");
                }
                // Both patterns are anchored, so replaceAll rewrites the whole text. For example,
                // "12.5" becomes "12月5日".
                if (SPECIAL_TIME_MMDD_FORMAT.matcher(text).find()) {
                    text = text.replaceAll(SPECIAL_TIME_MMDD_FORMAT.pattern(),
                            "$1月$2日");
                }
            }
        }
        return text;
    }
}
