/*
 * Holds only constants and no methods: string keys for fields parsed from messages, string and int
 * codes for message categories, intents and report outcomes, time spans in milliseconds, text
 * pieces for building titles, and lookup maps from eight-character notice codes to Chinese labels.
 * Most groups are annotation types marked @StringDef or @IntDef with SOURCE retention, so Android
 * lint can check that a parameter or field carrying that annotation receives one of the listed
 * values. The annotations are dropped after compilation, and their members are compile-time
 * constants that get inlined at each use. The six maps near the end are anonymous HashMap
 * subclasses filled by instance initializers when MsgConstants is first initialized, and several
 * of them share keys.
 */
package com.hihonor.calendar.message.constant;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 全部的常量类
 *
 */
public class MsgConstants {
    /**
     * 注册业务后的bundle中的数据对应的key
     *
     */
    @StringDef({BaseKey.SIGN_MESSAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaseKey {
        // The only key in BaseKey. It shares the "_arr" suffix used by most FlightKey values but
        // is a separate name, so a lookup under it never collides with a flight field.
        String SIGN_MESSAGE = "sign_arr";
    }

    /**
     * 车辆相关key
     * violation_type 违规类型
     * violation_time 违章时间
     * violation_place 违规地点
     * violation_data 违规扣分
     */
    @StringDef({CarKey.CAR_NUMBER, CarKey.VIOLATION_TYPE, CarKey.VIOLATION_TIME, CarKey.VIOLATION_PLACE, CarKey.VIOLATION_DATA,
            CarKey.END_DATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CarKey {
        // The values are the lower-case snake_case forms of the field names. END_DATE is the only
        // car key with no "violation" or "car" prefix.
        String CAR_NUMBER = "car_number";
        String VIOLATION_TYPE = "violation_type";
        String VIOLATION_TIME = "violation_time";
        String VIOLATION_PLACE = "violation_place";
        String VIOLATION_DATA = "violation_data";
        String END_DATE = "end_date";
    }

    /**
     * 宽带相关key
     * operator 服务商
     */
    @StringDef({BroadBandKey.BROADBAND_ACCOUNT, BroadBandKey.BROADBAND_OPERATOR, BroadBandKey.EXPIRATION_DATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadBandKey {
        // BROADBAND_OPERATOR maps to the bare word "operator", not "broadband_operator". A
        // maintainer who searches the parsed data for the prefixed form will not find it.
        String BROADBAND_ACCOUNT = "broadband_account";
        String BROADBAND_OPERATOR = "operator";
        // The broadband group uses "expiration_date", while CarKey uses "end_date". The two date
        // keys are different strings, so code that reads both kinds of record must use the key
        // from the matching group.
        String EXPIRATION_DATE = "expiration_date";
    }

    /**
     * 生活缴费解析数据的 Key
     * used 用量
     * address 地址
     * cost 费用
     */
    @StringDef({LivingPaymentKey.ACCOUNT_NO, LivingPaymentKey.USED, LivingPaymentKey.ADDRESS, LivingPaymentKey.BALANCE,
            LivingPaymentKey.COST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LivingPaymentKey {
        // Unlike the car and broadband groups, these five keys carry no group prefix, so only the
        // surrounding annotation type tells which domain a key such as "used" belongs to.
        String ACCOUNT_NO = "account_no"; // 户号
        String USED = "used"; // 用量
        String ADDRESS = "address"; // 地址
        String BALANCE = "balance"; // 剩余
        String COST = "cost"; // 费用
    }

    /**
     * 还款状态：还款完成
     */
    public static final String LEND_REPAYMENT_STATE_COMPLETED = "1";

    /**
     * 借贷信息解析数据的 Key
     * na_bank 发卡行
     * num_card 卡号
     * company 公司
     * my_bill 账单金额
     * d_rp_format 还款日期
     * my_rp 还款金额
     */
    @StringDef({LendKey.LEND_BANK, LendKey.LEND_CARD_NUMBER, LendKey.LEND_COMPANY, LendKey.LEND_MY_BILL_AMOUNT,
            LendKey.LEND_REPAYMENT_DATE, LendKey.LEND_REPAYMENT_AMOUNT, LendKey.LEND_REPAYMENT_STATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LendKey {
        // These values are short field names that do not follow the constant names, for example
        // LEND_REPAYMENT_DATE holds "d_rp_format". Always refer to them through the constants
        // rather than retyping the strings.
        String LEND_BANK = "na_bank"; // 发卡行
        String LEND_CARD_NUMBER = "num_card"; // 卡号
        String LEND_COMPANY = "company"; // 公司
        String LEND_MY_BILL_AMOUNT = "my_bill"; // 账单金额
        String LEND_REPAYMENT_DATE = "d_rp_format"; // 还款日期
        String LEND_REPAYMENT_AMOUNT = "my_rp"; // 还款金额
        // Any state read under this key is text. LEND_REPAYMENT_STATE_COMPLETED is declared as the
        // String "1", not an int, so the two compare with equals, not with ==.
        String LEND_REPAYMENT_STATE = "state"; // 还款状态
    }

    /**
     * 注册成功
     *
     */
    public static final int MESSAGE_WORK_EVENT_CODE_SUCCESS = 10000;

    /**
     * 失败重复注册
     *
     */
    public static final int MESSAGE_WORK_EVENT_CODE_FAIL_REPEAT_REGISTER = -1;

    /**
     * 航班消息的 Key
     *
     */
    @StringDef({FlightMessageKey.KEY_TICKET_NUM, FlightMessageKey.KEY_ORDER_NUM, FlightMessageKey.KEY_NUM_AND_DATE,
            FlightMessageKey.KEY_CHANGE_OLD_NUM_AND_DATE, FlightMessageKey.KEY_CHANGE_NEW_NUM_AND_DATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlightMessageKey {
        // These message keys use camelCase, for example "ticketNum", while FlightKey uses
        // snake_case for the same kind of data ("airticket_number"). The two sets are not
        // interchangeable.
        String KEY_TICKET_NUM = "ticketNum";// 机票号
        String KEY_ORDER_NUM = "orderNum"; // 订单号

        String KEY_NUM_AND_DATE = "numDate"; // 航班号和日期
        // The old and new flight-number-and-date keys sit next to KEY_NUM_AND_DATE, so a change
        // message can carry both the before and after values under different names.
        String KEY_CHANGE_OLD_NUM_AND_DATE = "oldNumDate";
        String KEY_CHANGE_NEW_NUM_AND_DATE = "newNumDate";
    }

    /**
     * 航班解析数据的 Key
     * new_from_format_time_arr 新的出发时间
     * new_from_format_date_arr 新的出发日期
     * new_to_format_time_arr 新的到达时间
     * new_to_format_date_arr 新的到达日期
     * old_from_format_time_arr 原来的出发时间
     * old_from_format_date_arr 原来的出发日期
     * old_flightnum 原来的航班号
     * name_arr 旅客姓名
     * to_terminal_arr 到达航站楼
     * to_format_time_arr 到达时间
     * to_airport_arr 到达机场
     * seat_arr 座位
     * flightnum 航班号
     * from_terminal_arr 出发航站楼
     * from_city_arr 出发城市
     * from_format_time_arr 出发时间
     * from_format_date_arr 出发日期
     * from_airport_arr 出发机场
     * companyname_arr 公司名称
     * airticket_number 机票号
     * to_city_arr 到达城市
     * to_format_date_arr 到达日期
     * airticket_order_number 机票订单号
     */

    @StringDef({FlightKey.AIR_TICKET_NUM, FlightKey.AIR_TICKET_ORDER_NUM, FlightKey.TO_CITY, FlightKey.FROM_CITY, FlightKey.NAME, FlightKey.FLIGHT_COMPANY_NAME,
            FlightKey.FLIGHT_NUM, FlightKey.NEW_FROM_FORMAT_DATE, FlightKey.NEW_TO_FORMAT_DATE, FlightKey.NEW_FROM_FORMAT_TIME, FlightKey.NEW_TO_FORMAT_TIME, FlightKey.OLD_FROM_FORMAT_DATE,
            FlightKey.OLD_FROM_FORMAT_TIME, FlightKey.OLD_FLIGHT_NUM, FlightKey.SEAT, FlightKey.TO_AIRPORT, FlightKey.FROM_TERMINAL,
            FlightKey.TO_TERMINAL, FlightKey.FROM_AIRPORT, FlightKey.TO_FORMAT_TIME, FlightKey.FROM_FORMAT_TIME, FlightKey.TO_FORMAT_DATE, FlightKey.FROM_FORMAT_DATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlightKey {
        // Neither ticket key carries the "_arr" suffix, and neither does FLIGHT_NUM or
        // OLD_FLIGHT_NUM. Every other FlightKey value ends in "_arr".
        String AIR_TICKET_NUM = "airticket_number";
        String AIR_TICKET_ORDER_NUM = "airticket_order_number";
        String TO_CITY = "to_city_arr";
        String FROM_CITY = "from_city_arr";
        String NAME = "name_arr";
        String FLIGHT_COMPANY_NAME = "companyname_arr";
        String FLIGHT_NUM = "flightnum";
        // The NEW_* and OLD_* keys are prefixed copies of the plain FROM/TO date and time keys,
        // for example "new_from_format_date_arr" beside "from_format_date_arr". Only departure
        // date and time have an OLD_* form; there is no old arrival key.
        String NEW_FROM_FORMAT_DATE = "new_from_format_date_arr";
        String NEW_TO_FORMAT_DATE = "new_to_format_date_arr";
        String NEW_FROM_FORMAT_TIME = "new_from_format_time_arr";
        String NEW_TO_FORMAT_TIME = "new_to_format_time_arr";
        String OLD_FROM_FORMAT_DATE = "old_from_format_date_arr";
        String OLD_FROM_FORMAT_TIME = "old_from_format_time_arr";
        String OLD_FLIGHT_NUM = "old_flightnum";
        String SEAT = "seat_arr";
        String TO_AIRPORT = "to_airport_arr";
        String FROM_TERMINAL = "from_terminal_arr";
        String TO_TERMINAL = "to_terminal_arr";
        String FROM_AIRPORT = "from_airport_arr";
        String TO_FORMAT_TIME = "to_format_time_arr";
        String FROM_FORMAT_TIME = "from_format_time_arr";
        String TO_FORMAT_DATE = "to_format_date_arr";
        // All 23 FlightKey members appear in the @StringDef list above, so lint accepts every one
        // of them.
        String FROM_FORMAT_DATE = "from_format_date_arr";
    }

    /**
     * 酒店解析数据的 Key
     * hotel_name 酒店名称
     * hotel_address 酒店地址
     * check_in_date 入住日期
     * check_in_time 入住时间
     * check_out_date 离开日期
     * room_type 房间类型
     */
    @StringDef({HotelKey.HOTEL_NAME, HotelKey.HOTEL_ADDRESS, HotelKey.HOTEL_IN_DATE, HotelKey.HOTEL_IN_TIME, HotelKey.HOTEL_OUT_DATE,
            HotelKey.HOTEL_ROOM_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HotelKey {
        // Of the check-in and check-out fields, only check-in has a time key, "check_in_time".
        // Check-out has a date key only.
        String HOTEL_NAME = "hotel_name";
        String HOTEL_ADDRESS = "hotel_address";
        String HOTEL_IN_DATE = "check_in_date";
        String HOTEL_IN_TIME = "check_in_time";
        String HOTEL_OUT_DATE = "check_out_date";
        String HOTEL_ROOM_TYPE = "room_type";
    }

    /**
     * The values run from 1 to 16 with none missing and none repeated. The declaration order is
     * not the numeric order: SWITCH_CLOSE is 13 and NO_DATE_OF_MESSAGE_KEY is 14, although the
     * latter is declared first. Rely on the values, never on position.
     */
    @IntDef({BaseReportType.NO_CONTEXT_OR_DATA, BaseReportType.NO_CONTENT, BaseReportType.NO_MSG_TIME, BaseReportType.SMD_TIME_LESS, BaseReportType.TIME_LESS,
            BaseReportType.TIME_MORE, BaseReportType.NO_CALENDAR_PERMISSION, BaseReportType.NO_PARSE_BEAN, BaseReportType.NO_MATE_DATA, BaseReportType.NO_MESSAGE_KEY,
            BaseReportType.DATA_INVALID, BaseReportType.NO_DATE_OF_MESSAGE_KEY, BaseReportType.SAME_DAY, BaseReportType.SWITCH_CLOSE, BaseReportType.NO_NOTICE_NO,
            BaseReportType.NO_NEED_PARSE_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaseReportType {
        /**
         * 数据为空或者上下文为空
         */
        int NO_CONTEXT_OR_DATA = 1;

        /**
         * 内容异常
         */
        int NO_CONTENT = 2;

        /**
         * 短信消息时间异常
         */
        int NO_MSG_TIME = 3;

        /**
         * 使用当前系统日期作为过滤条件的 时间异常
         */
        int SMD_TIME_LESS = 4;

        /**
         * 使用命令词中的日期最为过滤条件 时间异常
         */
        int TIME_LESS = 5;

        /**
         * 使用命令词中的日期最为过滤条件 时间异常
         */
        int TIME_MORE = 6;

        /**
         * 没有日历权限
         */
        int NO_CALENDAR_PERMISSION = 7;

        /**
         * 没有bean解析模型
         */
        int NO_PARSE_BEAN = 8;

        /**
         * 对应模型的匹配数据 不可知
         */
        int NO_MATE_DATA = 9;

        /**
         * 没有消息 key
         */
        int NO_MESSAGE_KEY = 10;

        /**
         * 解析得到数据 无意义
         */
        int DATA_INVALID = 11;

        /**
         * 创建日程时间和短信内容时间相同
         */
        int SAME_DAY = 12;

        /**
         * 消息 key 中没有日期
         */
        int NO_DATE_OF_MESSAGE_KEY = 14;

        /**
         * 项目模型 开关失能
         */
        int SWITCH_CLOSE = 13;

        /**
         * 没有通知单号
         */
        int NO_NOTICE_NO = 15;

        /**
         * 没有需要处理的单号
         */
        int NO_NEED_PARSE_NO = 16;

    }

    /**
     * 90 days × 86,400,000 ms = 7,776,000,000 ms. This is above the int maximum of 2,147,483,647,
     * so the L suffix and long type are needed.
     */
    public static final long THREE_MONTHS_MILLI_SECONDS = 7776000000L;

    /**
     * Exactly twice THREE_MONTHS_MILLI_SECONDS: 180 × 86,400,000 = 15,552,000,000 ms.
     */
    public static final long SIX_MONTHS_MILLI_SECONDS = 15552000000L;

    /**
     * 十五天毫秒数
     *
     */
    public static final long FIFTEEN_DAYS_MILLI_SECONDS = 1296000000L;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. FIFTEEN_DAYS_MILLI_SECONDS above equals 15 of these,
     * that is 1,296,000,000.
     */
    public static final long ONE_DAY_MILLI_SECONDS = 86400000L;

    /**
     * 标题拼接最小数量
     *
     */
    public static final int TITLE_SPLICER_MIN_NUM = 1;

    /**
     * Closing bracket for a sign, with no trailing space. Compare MESSAGE_TITLE_BRACKETS_RIGHT,
     * which has one.
     */
    public static final String MESSAGE_SIGN_BRACKETS_RIGHT = "】";

    /**
     * Opening full-width bracket. Wrapping text between this and MESSAGE_TITLE_BRACKETS_RIGHT
     * gives the bracketed text followed by one space.
     */
    public static final String MESSAGE_TITLE_BRACKETS_LEFT = "【";

    /**
     * The trailing space separates a bracketed title from whatever follows. Dropping it would join
     * the two pieces with no gap.
     */
    public static final String MESSAGE_TITLE_BRACKETS_RIGHT = "】 ";

    public static final String STR_ONE_SPACE = " ";

    /**
     * 编号截取结束下标
     *
     */
    public static final int BASE_NO_SUBSTRING_END = 2;

    /**
     * 编号后续追加内容
     *
     */
    public static final String BASE_NO_APPEND_END = "FFFFFF";

    /**
     * 消息时间戳 key
     *
     */
    public static final String MESSAGE_TIME_STAMP = "timestamp";

    /**
     * 多个标题类型拼接符号
     *
     */
    public static final String MESSAGE_SPLICER = "_";

    /**
     * A semicolon separator, distinct from MESSAGE_SPLICER ("_"). Mixing the two up would split or
     * join values at the wrong character.
     */
    public static final String NLU_SIGN_SPLICER_STR = ";";

    /**
     * An Android package name kept as a literal string.
     */
    public static final String PKG_AWARENESS = "com.hihonor.awareness";

    /**
     * 卡片开关定义
     *
     */
    public static final String SETTING_CALENDAR_ENGINE_ENABLE = "calendar_message_engine_enable";

    /**
     * 卡片开关定义
     *
     */
    public static final String SETTING_CALENDAR_ENGINE_OBSERVER = "calendar_message_ted_ob_enable";

    /**
     * 互传 action
     *
     */
    public static final String REQUEST_PARAM_ACTION = "action";

    /**
     * 互传 issue
     *
     */
    public static final String REQUEST_PARAM_ISSUE = "issue";

    /**
     *
     * 互传 request 解析类型
     */
    public static final String REQUEST_PARAM_SMS_ANALYZE_TYPE = "sms_analyze_type";

    /**
     * 解析类型 历史
     *
     */
    public static final String REQUEST_PARAM_HISTORY_ENABLE = "history_enable";

    public static final String MEETING_NOT_CONTAIN_KEY1 = "荣耀";

    /**
     * A lower-case literal. String.contains and equals compare case-sensitively, so text written
     * in another case matches only if it is lowered first.
     */
    public static final String MEETING_NOT_CONTAIN_KEY2 = "honor";

    /**
     * 模型解析类型
     *
     */
    @IntDef({AnalyzeType.CHARGING, AnalyzeType.TIMELY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnalyzeType {
        /**
         * 充值提醒
         */
        int CHARGING = 1050;

        /**
         * 时间
         */
        int TIMELY = 1100;

    }

    /**
     * 分割符号日
     *
     */
    public static final String STR_TIME_DAY = "日";

    /**
     * 消息名称类型
     *
     */
    @StringDef({MsgName.DEFAULT, MsgName.FLIGHT, MsgName.LEND, MsgName.TRAIN_YOYO, MsgName.TRAIN, MsgName.HOTEL, MsgName.LIVING, MsgName.CAR, MsgName.BROADBAND, MsgName.MOVIE
            , MsgName.TEDDY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgName {
        // Category names are decimal digit strings, "0" to "10". They do not line up with the
        // MsgType ints below: LEND is "2" here but 3 there, and HOTEL, LIVING, TEDDY and MOVIE
        // differ as well. Parsing one group into the other gives the wrong category.
        String DEFAULT = "0";
        String FLIGHT = "1";
        String LEND = "2";
        String TRAIN_YOYO = "3";
        String TRAIN = "4";
        String HOTEL = "5";
        String LIVING = "6";
        String BROADBAND = "7";
        String CAR = "8";
        String MOVIE = "9";
        String TEDDY = "10";
    }

    /**
     * 该类型的处理类别
     *
     */
    @IntDef({MsgType.DEFAULT, MsgType.FLIGHT, MsgType.LEND, MsgType.TRAIN, MsgType.HOTEL, MsgType.LIVING, MsgType.TEDDY, MsgType.MOVIE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {
        // The int categories are sparse (0, 1, 3, 4, 6, 7, 8, 100). There is no member for
        // TRAIN_YOYO, BROADBAND or CAR.
        int DEFAULT = 0;
        int FLIGHT = 1;
        int LEND = 3;
        int TRAIN = 4;
        int HOTEL = 6;
        int LIVING = 7;
        int TEDDY = 8;
        int MOVIE = 100;
    }

    /**
     * 火车信息拼接格式
     *
     */
    public static final String TRAIN_FORMAT = "%S%S";

    /**
     * Used with TRAIN_FORMAT ("%S%S"). String.format("%S%S", "k9", TRAIN_NO_DEST) gives "K9方向",
     * because %S upper-cases Latin letters and leaves Chinese characters unchanged.
     */
    public static final String TRAIN_NO_DEST = "方向";

    /**
     * 预约某值为空时 默认给的描述值
     *
     */
    public static final String TED_DEFAULT_SIGN = "【预约】";

    /**
     * 服务状态
     *
     */
    @StringDef({TedServiceStatus.STATE_VALUE_COMPLETE, TedServiceStatus.STATE_VALUE_CANCEL, TedServiceStatus.STATE_VALUE_COMPLETE2, TedServiceStatus.STATE_VALUE_CANCEL2, TedServiceStatus.STATE_VALUE_COMPLETE3, TedServiceStatus.STATE_VALUE_CANCEL3
            , TedServiceStatus.STATE_VALUE_CANCEL4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TedServiceStatus {
        // Three completion phrases and four cancellation phrases. "完成" is itself contained in
        // "已完成" and "已经完成", so the shorter phrase is a substring of the longer ones.
        String STATE_VALUE_COMPLETE = "已完成";
        String STATE_VALUE_COMPLETE2 = "已经完成";
        String STATE_VALUE_COMPLETE3 = "完成";
        String STATE_VALUE_CANCEL = "已取消";
        String STATE_VALUE_CANCEL2 = "已经取消";
        String STATE_VALUE_CANCEL3 = "退号";
        String STATE_VALUE_CANCEL4 = "被取消";
    }

    /**
     * 解析的时间
     *
     */
    @IntDef({TimeType.START, TimeType.END})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeType {
        /**
         * 开始事件
         */
        int START = 1;

        /**
         * 结束事件
         */
        int END = 2;
    }

    /**
     * 初始化结果
     *
     */
    @IntDef({TedInitResultCode.DEFAULT, TedInitResultCode.SUC, TedInitResultCode.FAIl, TedInitResultCode.FAIl_NO_CONFIG, TedInitResultCode.RELEASE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TedInitResultCode {
        /**
         * 默认
         */
        int DEFAULT = 0;

        /**
         * 初始化成功
         */
        int SUC = 1;

        /**
         * 初始化失败
         */
        int FAIl = -1;

        /**
         * 缺少配置
         */
        int FAIl_NO_CONFIG = -2;

        /**
         * 回收
         */
        int RELEASE = -1001;

    }

    /**
     * 借贷 NO号定义
     *
     */
    @StringDef({LendIntent.CREDIT_BILL, LendIntent.LOAN_PAYMENT, LendIntent.DEFAULT_NO, LendIntent.CREDIT_PAYMENT, LendIntent.ELECTRONIC_BILL, LendIntent.ELECTRONIC_PAYMENT
            , LendIntent.LOAN_BILL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LendIntent {
        // Each lending code is a five-digit string starting "03". "03000" is the default, and the
        // others run 03001 to 03006.
        String CREDIT_BILL = "03001";
        String LOAN_PAYMENT = "03004";
        String DEFAULT_NO = "03000";
        String CREDIT_PAYMENT = "03002";
        String ELECTRONIC_BILL = "03005";
        String ELECTRONIC_PAYMENT = "03006";
        String LOAN_BILL = "03003";
    }

    @StringDef({TrainIntent.TRAIN_TICKET_BUY_SUCCESS_NO, TrainIntent.TRAIN_TICKET_ISSUE_NO, TrainIntent.TRAIN_TICKET_CHANGE_NO, TrainIntent.TRAIN_TICKET_REFUND_SUCCESS_NO,
            TrainIntent.TRAIN_TICKET_BOOK_SUCCESS_NO, TrainIntent.TRAIN_SHUTDOWN_NO, TrainIntent.TRAIN_GRABBING_SUCCESS_NO, TrainIntent.TRAIN_REPLENISHMENT_SUCCESS_TYPE_NO,
            TrainIntent.DEFAULT_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrainIntent {
        // The members come in pairs: a *_TYPE name string and its *_NO code. The codes run 04001
        // to 04008 in declaration order, with 04000 as the default.
        String TRAIN_TICKET_BUY_SUCCESS_TYPE = "TRAIN_TICKET_BUY_SUCCESS";
        String TRAIN_TICKET_BUY_SUCCESS_NO = "04001";

        String TRAIN_TICKET_ISSUE_TYPE = "TRAIN_TICKET_ISSUE";
        String TRAIN_TICKET_ISSUE_NO = "04002";

        String TRAIN_TICKET_CHANGE_TYPE = "TRAIN_TICKET_CHANGE";
        String TRAIN_TICKET_CHANGE_NO = "04003";

        String TRAIN_TICKET_REFUND_SUCCESS_TYPE = "TRAIN_TICKET_REFUND_SUCCESS";
        String TRAIN_TICKET_REFUND_SUCCESS_NO = "04004";

        String TRAIN_TICKET_BOOK_SUCCESS_TYPE = "TRAIN_TICKET_BOOK_SUCCESS";
        String TRAIN_TICKET_BOOK_SUCCESS_NO = "04005";

        String TRAIN_SHUTDOWN_TYPE = "TRAIN_SHUTDOWN";
        String TRAIN_SHUTDOWN_NO = "04006";

        String TRAIN_GRABBING_SUCCESS_TYPE = "TRAIN_GRABBING_SUCCESS";
        String TRAIN_GRABBING_SUCCESS_NO = "04007";

        // The name ends in "_TYPE_TYPE" because its value, "TRAIN_REPLENISHMENT_SUCCESS_TYPE",
        // itself ends in "_TYPE". Its code partner is TRAIN_REPLENISHMENT_SUCCESS_TYPE_NO.
        String TRAIN_REPLENISHMENT_SUCCESS_TYPE_TYPE = "TRAIN_REPLENISHMENT_SUCCESS_TYPE";
        String TRAIN_REPLENISHMENT_SUCCESS_TYPE_NO = "04008";

        String DEFAULT_NO = "04000";
    }

    /**
     * The hotel codes skip 06002: the book code is 06001 and the next is cancellation at 06003.
     * "06000" is the default.
     */
    @StringDef({HotelIntent.HOTEL_BOOK_SUCCESS, HotelIntent.HOTEL_CANCELLATION_SUCCESS, HotelIntent.HOTEL_PAY_SUCCESS, HotelIntent.HOTEL_REFUND_SUCCESS
            , HotelIntent.DEFAULT_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HotelIntent {
        String HOTEL_BOOK_SUCCESS = "06001";
        String HOTEL_CANCELLATION_SUCCESS = "06003";
        String HOTEL_PAY_SUCCESS = "06004";
        String HOTEL_REFUND_SUCCESS = "06005";
        String DEFAULT_NO = "06000";
    }

    /**
     * The flight codes are not in numeric order and have gaps (01001, 01003, 01004, 01008, 01011,
     * 01012, 01019, 01029). "01000" is the default.
     */
    @StringDef({FlightIntent.AIR_TICKET_BOOK_SUCCESS_NO, FlightIntent.AIR_TICKET_ISSUE_NO, FlightIntent.AIR_TICKET_CHANGE_SUCCESS_NO, FlightIntent.AIR_TICKET_FLIGHT_CHANGE_NO
            , FlightIntent.AIR_TICKET_REFUND_SUCCESS_NO, FlightIntent.AIR_TICKET_PAY_REFUND_SUCCESS_NO, FlightIntent.AIR_TICKET_FLIGHT_CANCELLATION_NO
            , FlightIntent.AIR_TICKET_ORDER_CANCELLATION_NO, FlightIntent.DEFAULT_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlightIntent {
        String AIR_TICKET_BOOK_SUCCESS_NO = "01003";
        String AIR_TICKET_ISSUE_NO = "01001";
        String AIR_TICKET_CHANGE_SUCCESS_NO = "01011";
        String AIR_TICKET_FLIGHT_CHANGE_NO = "01004";
        String AIR_TICKET_REFUND_SUCCESS_NO = "01012";
        String AIR_TICKET_PAY_REFUND_SUCCESS_NO = "01029";
        String AIR_TICKET_FLIGHT_CANCELLATION_NO = "01008";
        String AIR_TICKET_ORDER_CANCELLATION_NO = "01019";
        String DEFAULT_NO = "01000";
    }

    /**
     * The six living-payment codes go 08001 to 08006, a reminder and a success code for each
     * utility in turn, with "08000" as the default.
     */
    @StringDef({LivingPaymentIntent.ELECTRICITY_PAYMENT_REMINDER, LivingPaymentIntent.ELECTRICITY_PAYMENT_SUCCESS, LivingPaymentIntent.WATER_PAYMENT_REMINDER, LivingPaymentIntent.WATER_PAYMENT_SUCCESS
            , LivingPaymentIntent.GAS_PAYMENT_REMINDER, LivingPaymentIntent.GAS_PAYMENT_SUCCESS, LivingPaymentIntent.DEFAULT_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LivingPaymentIntent {
        /**
         * 缴电费
         */
        String ELECTRICITY_PAYMENT_REMINDER = "08001";

        /**
         * 缴费完成
         */
        String ELECTRICITY_PAYMENT_SUCCESS = "08002";

        /**
         * 水费缴费提醒
         */
        String WATER_PAYMENT_REMINDER = "08003";

        /**
         * 水费缴费完成
         */
        String WATER_PAYMENT_SUCCESS = "08004";

        /**
         * 燃气缴费通知
         */
        String GAS_PAYMENT_REMINDER = "08005";

        /**
         * 燃气缴费完成
         */
        String GAS_PAYMENT_SUCCESS = "08006";

        /**
         * 其他缴费
         */
        String DEFAULT_NO = "08000";
    }

    /**
     * Only one specific code, "07001", besides the default "07000".
     */
    @StringDef({CarIntent.CAR_VIOLATION_REMINDER, CarIntent.DEFAULT_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CarIntent {
        /**
         * 汽车违章提醒
         */
        String CAR_VIOLATION_REMINDER = "07001";

        /**
         * 汽车其他消息
         */
        String DEFAULT_NO = "07000";
    }

    /**
     * This group reuses the constant name CAR_VIOLATION_REMINDER but with the value "09001", not
     * CarIntent's "07001". Always qualify the name with BroadBandIntent or CarIntent.
     */
    @StringDef({BroadBandIntent.CAR_VIOLATION_REMINDER, BroadBandIntent.DEFAULT_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadBandIntent {
        /**
         * 车辆违章提醒
         */
        String CAR_VIOLATION_REMINDER = "09001";

        /**
         * 宽带其他消息
         */
        String DEFAULT_NO = "09000";
    }

    @StringDef({MovieStatusValue.MOVIE_STATUS_TICKETED, MovieStatusValue.MOVIE_STATUS_PICKETED, MovieStatusValue.MOVIE_STATUS_REFUNDED
            ,MovieStatusValue.MOVIE_STATUS_PICKETED_NO,MovieStatusValue.MOVIE_STATUS_REFUNDED_NO,MovieStatusValue.MOVIE_STATUS_TICKETED_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MovieStatusValue {
        /**
         * 预定成功 下单
         */
        String MOVIE_STATUS_TICKETED = "ticketed";

        /**
         * 已领取
         */
        String MOVIE_STATUS_PICKETED = "picked";

        /**
         * 退款 订单取消
         */
        String MOVIE_STATUS_REFUNDED = "refunded";

        // The codes pair with the status words by name: ticketed→1002001, picked→1002002,
        // refunded→1002003. They are seven digits long, unlike the five-digit intent codes of the
        // other groups.
        String MOVIE_STATUS_TICKETED_NO = "1002001";
        String MOVIE_STATUS_PICKETED_NO = "1002002";
        String MOVIE_STATUS_REFUNDED_NO = "1002003";
        // Declared in this type but missing from its @StringDef list.
        String DEFAULT_NO = "1000000";
    }

    /**
     * 预约通知卡片过滤 通知类型
     */
    public static final Map<String, String> TED_TASK_NO_MAP_TD = new HashMap<String, String>() {
        {
            // Thirteen eight-character codes mapped to labels. Every key of
            // TED_TIME_LESS_NOW_MAKEUP_NOW_MAP and of TED_MAKEUP_NOW_MAP also appears here with
            // the same label, and so does "3FFF01FF" from TED_NO_TIME_MAKEUP_NOW_MAP.
            put("44FF01FF", "缴费提醒");
            put("10FF03FF", "充值提醒");
            put("04FF9FFF", "订单追踪提醒");
            put("04FFA3FF", "支付提醒");
            put("37FFA3FF", "打车支付提醒");
            put("37FF09FF", "单车支付提醒");
            put("37FF03FF", "停车费缴费通知");
            put("37FF0AFF", "公交补登提醒");
            put("37FFAAFF", "打车成功");
            put("0B0109FF", "到期提醒");
            put("3AFF01FF", "保险缴费提醒");
            put("3AFF51FF", "保险续期提醒");
            put("3FFF01FF", "演出票订票成功");
        }
    };

    /**
     * 预约通知卡片过滤 取消类通知类型
     */
    public static final Map<String, String> TED_CANCEL_NO_MAP_TD = new HashMap<String, String>() {
        {
            // None of these three codes appears in any other map in this class. A notice code
            // therefore falls in either this cancel map or the task map, never both.
            put("08FF20FF", "订单退款提醒");
            put("08FF1DFF", "订单取消提醒");
            put("38FFA9FF", "预约失败");
        }
    };

    /**
     * 无时间时按当前时间补全的通知类型
     */
    public static final Map<String, String> TED_NO_TIME_MAKEUP_NOW_MAP = new HashMap<String, String>() {
        {
            // "0AFF01FF" appears in no other map. "3FFF01FF" is also in TED_TASK_NO_MAP_TD with
            // the same label.
            put("0AFF01FF", "取件提醒");
            put("3FFF01FF", "演出票订票成功");
        }
    };

    /**
     * 时间早于当前时按当前时间补全的通知类型
     */
    public static final Map<String, String> TED_TIME_LESS_NOW_MAKEUP_NOW_MAP = new HashMap<String, String>() {
        {
            // All seven keys are also in TED_TASK_NO_MAP_TD. Editing a label here without editing
            // it there makes the two maps disagree for the same code.
            put("37FF03FF", "停车费缴费通知");
            put("44FF01FF", "缴费提醒");
            put("37FFA3FF", "打车支付提醒");
            put("37FF09FF", "单车支付提醒");
            put("37FF0AFF", "公交补登提醒");
            put("3AFF01FF", "保险缴费提醒");
            put("3AFF51FF", "保险续期提醒");
        }
    };

    /**
     * 按当前时间补全的通知类型
     */
    public static final Map<String, String> TED_MAKEUP_NOW_MAP = new HashMap<String, String>() {
        {
            // A single entry, "10FF03FF", which TED_TASK_NO_MAP_TD also contains.
            put("10FF03FF", "充值提醒");
        }
    };

    /**
     * 考勤通知类型
     */
    public static final Map<String, String> TED_HONOR_WORK_ATTENDANCE_MAKEUP_NOW_MAP = new HashMap<String, String>() {
        {
            // A single code, "44FF04FF", found in no other map. It differs from "44FF01FF" in the
            // task map only in its middle byte.
            put("44FF04FF", "考勤通知");
        }
    };

    /**
     * MessageEntity 的消息类型,
     * 使用的默认标签值
     */
    public static final String TED_DEFAULT_TYPE = "ted";

    /**
     * MessageEntity 的消息正文,
     * 使用的默认标签值
     */
    public static final String TED_MESSAGE_BODY_KEY = "message";

    /**
     * NO码 为000000
     */
    public static final String TED_NO_NOTICE_NO = "000000";

    /**
     * 零点默认时间
     */
    public static final String DAY_ZERO_DEFAULT_TIME = " 00:00";

    /**
     * 全天事件默认时间
     */
    public static final String ALL_DAY_EVENT_DEFAULT_TIME = " 08:00";

    /**
     * 行程类型卡片相关 FENCE type
     */
    public static final String FENCE_TYPE = "SmsNotifyCommonFence";

    /**
     * fence 解析结果列名
     */
    public static final String FENCE_COLUMN_ANALYZE_RESULT = "analyze_result";

    /**
     * 无效日期
     */
    public static final int INVALID_DATE = -1;
}
