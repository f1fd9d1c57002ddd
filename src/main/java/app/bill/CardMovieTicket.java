/*
 * Reads a movie-ticket card out of the label/value entries held by TicketData. Each getter looks
 * up one label, or a list of alternative labels, in data and returns the first one present as a
 * TicketField, or null. Before the card is used, fillMissingFiledIfNeed splits a mixed 取票凭证 value
 * into separate number and code entries, moving entries between data and the subtitle as it does
 * so. getTimeStamp narrows the inherited timestamp so that a result falling exactly at midnight
 * counts as no time, unless the KEY_HOUR field itself states 00:00.
 */
package app.bill;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Pattern;
import smsparser.ThreadLocalDateFormat;

public class CardMovieTicket extends MovieTicketInfo {

    public static final String KEY_MOVIE_NAME = "电影名";
    public static final String KEY_MOVIE_THEATRE = "电影院";  //影院

    /**
     * Same text as KEY_MOVIE_THEATRE, so both constants name one data key; getCinema reads this
     * one.
     */
    public static final String KEY_CINEMA = "电影院";
    public static final String KEY_TYPE = "类型";
    public static final String KEY_DATE = "日期";

    public static final String KEY_HALL = "影厅";
    public static final String KEY_SEAT_NUMBER = "座位号";
    public static final String KEY_COUNT = "数量";
    public static final String KEY_SEAT = "座次";
    public static final String KEY_TIME = "时间";
    /**
     * Alternative labels for one field: getTime returns the first of these present in data, and
     * getTimeStamp returns -1 when none is present.
     */
    public static final String[] KEY_HOUR = {"观影时间", "开场时间", "放映时间"};
    public static final String KEY_CINEMA_ADDRESS = "影院地址";
    public static final String KEY_TICKET_VOUCHER = "取票凭证";
    public static final String KEY_REMIND = "提醒";
    public static final String KEY_VOUCHER = "券号";
    public static final String KEY_TICKET_ADDRESS = "取票地址";
    public static final String KEY_VIEW_REMIND = "观影提示";


    /**
     * Array order sets priority, because find returns the entry for the earliest label present.
     * Several labels also appear in KEY_TAKE_TICKET_CODE and KEY_VERIFICATION_CODE, so one data
     * entry can be returned by more than one getter.
     */
    public static final String[] KEY_COUPON_NUMBER = {"取票凭证", "兑换码", "卷号", "劵码", "取票码", "取票号", "密码", "序列号", "序号", "票号", "票码", "订单号", "认证码", "验票码", "验证码", "取票密码", "凭证号"};
    public static final String[] KEY_TAKE_TICKET_CODE = {"取票码", "取票号", "取票密码", "兑换码", "兑票码", "取票凭证", "手机尾号", "票码", "票号", "出票号", "订位号", "票务号", "凭证号", "订单号", "序列号", "序号"};
    public static final String[] KEY_VERIFICATION_CODE = {"验证码", "劵码", "密码", "认证码", "验票码", "手机号", "流水号", "订单号", "序列号", "序号"};
    public static final String[] KEY_TAKE_TICKET_ADDRESS = {"取票处", "取票地址"};
    public static final String[] KEY_NUMBER = {"票数", "数量"};
    public static final String[] KEY_TAKE_TICKET_TIME = {"取票时间", "取票截止时间"};
    public static final String[] KEY_DEADLINE = {"到期时间", "失效时间", "失效日期", "有效期", "截止日期"};
    public static final String[] KEY_CONTENT = {"团购内容", "购买内容", "预售劵名称"};
    public static final String KEY_SERVICE_NUMBER = "客服电话";

    /**
     * Matches a value ending in 00点00分, 00:00 or 00:00:00, so a time field that states midnight
     * outright lets getTimeStamp keep a midnight result.
     */
    public static final Pattern VIEWING_TIME = Pattern.compile("(?:00点00分|00:00(?::00)?)$");  //观影时间

    //用于拆分取票凭证中混合的序号和验证码
    public static final String[] KEY_NUM = {"序列号", "序号", "订单号"};
    /**
     * Both lists are tried in array order, not by position in the text: the first label in the
     * array that occurs anywhere in the voucher is used, even if another label occurs earlier in
     * the text.
     */
    public static final String[] KEY_CODE = {"验证码", "验票码", "取票码"};

    /**
     * Returns the first label in strings that is present in data, passing over the label equal to
     * regards. A null regards skips nothing, and a regards that is not in strings has no effect.
     */
    private TicketField find(String[] strings, String regards) {
        /**
         * 在查找是应该忽略对应的key和value不匹配的问题 regards应该只是一个参考
         */
        for (String s : strings) {
            if (regards != null) {
                if (s.equals(regards)) {
                    continue;
                }
            }
            if (find(s) != null) {
                return find(s);
            }
        }
        return null;
    }

    /**
     * Priority order for replaceSub: the first of these keys present in data is the one moved into
     * the subtitle.
     */
    public static final String[] subTitleKeys = {"取票码", "取票凭证", "凭证号", "电影名", "订单号", "序列号", "订位号", "验证码", "手机号码", "手机尾号", "观影时间"};

    /**
     * Moves at most one entry from data into mSubTitle, keeping its value, and reports whether it
     * moved one.
     */
    private boolean replaceSub() {
        for (String keys : subTitleKeys) {
            if (data.containsKey(keys)) {
                mSubTitle.put(keys, data.get(keys));
                data.remove(keys);
                return true;
            }
        }
        return false;
    }

    // substitute some content
    @Override
    public void fillMissingFiledIfNeed() {
        {
            //取票凭证包含 verify
            splitNumKey();
        }
        // The split runs first so that the superclass step sees the new number and code keys
        // instead of the mixed voucher.
        super.fillMissingFiledIfNeed();
    }

    /**
     * Keeps only the digit characters, so 序号12-34元 gives 1234; text with no digits gives an empty
     * string.
     */
    private String splitNum(String after) {
//        后面可能包含不需要处理的信息
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < after.length(); i++) {
            if (Character.isDigit(after.charAt(i))) {
                builder.append(after.charAt(i));
            }
        }
        return builder.toString();
    }

    private void splitNumKey() {
        // Reads from data only, so a voucher held only in the subtitle is never split.
        TicketField couponNumber = find("取票凭证");
        if (couponNumber == null) {
            return;
        }

        String voucher = couponNumber.value;
        if (voucher == null) {
            return;
        }
        String num = null;
        int index_num = -1;

        for (String s : KEY_NUM) {
            int index = voucher.indexOf(s);
            if (index > -1) {
                num = s;
                index_num = index;
                break;
            }
        }
        // The voucher is left untouched unless it contains both a number label and a code label.
        if (index_num == -1) {
            return;
        }

        String code = null;
        int index_code = -1;

        for (String s : KEY_CODE) {
            int index = voucher.indexOf(s);
            if (index > -1) {
                code = s;
                index_code = index;
                break;
            }
        }

        if (index_code == -1) {
            return;
        }

        String num_value, code_value;
        // When the number label comes first, every digit before the code label counts as the number;
        // otherwise the code runs up to the number label and the number takes the rest.
        num_value = splitNum(index_num < index_code ? voucher.substring(0, index_code) : voucher.substring(index_num));
        // Example: 序号123验证码456 has the number label at 0 and the code label at 5, which gives 123
        // and 456. 验证码456序号123 has the code label at 0 and the number label at 6, which gives the
        // same pair.
        code_value = splitNum(index_num < index_code ? voucher.substring(index_code) : voucher.substring(index_code, index_num));

        // This branch runs only when both parts lack digits; if just one part lacks them, it is
        // stored below as an empty string.
        if (num_value.length() == 0 && code_value.length() == 0) {
            //没有数字
            if (mSubTitle.containsKey("取票凭证")) {
                // The voucher leaves the subtitle only when another entry was moved in to take its
                // place.
                if (replaceSub()) {
                    mSubTitle.remove("取票凭证");
                }
            } else {
                data.remove("取票凭证");
            }
            return;
        }


        ((Map) data).put(num, num_value);
        // The code follows the voucher: it goes into the subtitle when the subtitle had a 取票凭证
        // entry, and otherwise into data, where it replaces the voucher.
        if (mSubTitle.containsKey("取票凭证")) {
            mSubTitle.remove("取票凭证");
            ((Map) mSubTitle).put(code, code_value);
        } else {
            data.remove("取票凭证");
            ((Map) data).put(code, code_value);
        }

    }

    @Override
    public TicketField getCinema() {
        return find(KEY_CINEMA);
    }

    public TicketField getCinemaAddrss() {
        return find(KEY_CINEMA_ADDRESS);
    }

    public TicketField getCount() {
        return find(KEY_NUMBER);
    }

    public TicketField getHall() {
        return find(KEY_HALL);
    }

    public TicketField getMovieName() {
        return find(KEY_MOVIE_NAME);
    }

    public TicketField getCouponNumber() {
        return find(KEY_COUPON_NUMBER);
    }

    public TicketField getTakeTicketADDRESS() {
        return find(KEY_TAKE_TICKET_ADDRESS);
    }


    public TicketField getTakeTicketCode() {
        return find(KEY_TAKE_TICKET_CODE);
    }

    public TicketField getTakeTicket_Time() {
        return find(KEY_TAKE_TICKET_TIME);
    }

    public TicketField getDeadLine() {
        return find(KEY_DEADLINE);
    }

    public TicketField getContent() {
        return find(KEY_CONTENT);
    }

    public TicketField getViewRemind() {
        return find(KEY_VIEW_REMIND);
    }

    public TicketField getSeatNumber() {
        return find(KEY_SEAT_NUMBER);
    }

    /**
     * vendor names a label from KEY_VERIFICATION_CODE that the lookup passes over; null searches
     * all of them.
     */
    public TicketField getVerificationCode(String vendor) {
        return find(KEY_VERIFICATION_CODE, vendor);
    }

    public TicketField getTime() {
        return find(KEY_HOUR);
    }

    @Override
    public long getTimeStamp() {
        /**
         * 票据放映时间没包含在内（多数）, 我们会默认为00：00：00(只判断了时分秒)，(date还行)，那么应该返回
         * -1
         */
        long timeStamp = super.getTimeStamp();
        if (timeStamp == -1) {
            return timeStamp;
        }

        TicketField ticketField = getTime();
        if (ticketField == null) {
            // Without any KEY_HOUR field the card gives no timestamp at all, even when a date
            // parsed.
            return -1;
        }
        String value = ticketField.value;
        if (VIEWING_TIME.matcher(value).find()) {
            return timeStamp;
        }

        // When the parsed time lands exactly on 00:00:00 and the KEY_HOUR value did not state
        // midnight, the midnight is treated as a filled-in default and -1 is returned; a time such
        // as 19:30:00 passes through.
        String format = "yyyy年MM月dd日 HH:mm:ss";
        SimpleDateFormat sdf = new ThreadLocalDateFormat(format).get();
        String date = sdf.format(timeStamp);
        if (date.endsWith("00:00:00")) {
            return -1;
        }
        return timeStamp;
    }


    @Override
    public String toString() {
        // Appends the base dump, then the movie name, showing time, coupon number and cinema
        // address, each only when present.
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString());
        buffer.append("CardMovie");
        buffer.append("\nDataEntry:\t");
        if (getMovieName() != null) {
            buffer.append("  |  ").append(getMovieName().key).append(":").append(getMovieName().value).append("");
        }
        if (getTime() != null) {
            buffer.append("  |  ").append(getTime().key).append(":").append(getTime().value);
        }
        if (getCouponNumber() != null) {
            buffer.append("  |  ").append(getCouponNumber().key).append(":").append(getCouponNumber().value);
        }

        if (getCinemaAddrss() != null) {
            buffer.append("  |  ").append(getCinemaAddrss().key).append(":").append(getCinemaAddrss().value);
        }
        buffer.append("\n");
        return buffer.toString();

    }
}
