/*
 * Holds the shared constants of the phone-to-watch calendar sync exchange: consult response codes,
 * message ids for consult, query and sync messages, folder and file names for exported ICS data,
 * parcel size limits, and source-retained int groups for export results, change queries and watch
 * responses. QueryType values are bit flags that are OR-ed into one mask, and each *_POS value is
 * the bit index of the matching flag, so a mask can be tested bit by bit with
 * WearSyncUtils.isBitOne.
 */
package com.hihonor.calendar.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通信时常量
 */
public class SyncConstant {
    /**
     * 支持手表同步数据
     */
    public static final int CONSULT_RESPONSE_SUPPORT = 1;

    /**
     * 不支持手表同步数据
     */
    public static final int CONSULT_RESPONSE_NOT_SUPPORT = 0;

    /**
     * 手表的魔法链接权限未打开
     */
    public static final int CONSULT_RESPONSE_PERMISSION_DENIED = 2;

    /**
     * 上次连接时间（毫秒）的存储键
     */
    public static final String LAST_CONNECT_TIME_MILLIS = "lastConnectTimeMillis";

    /**
     * 魔法链接存放需要发送给手表事件数据的文件夹名
     */
    public static final String DIR_MAGIC_LINK_SYNC = "magicLink";

    /**
     * 魔法链接存放已成功发送给手表事件数据的文件夹名
     */
    public static final String DIR_MAGIC_LINK_CACHE_SYNC = "magicLinkSuc";
    /**
     * ics的今日事件文件夹名称
     */
    public static final String ICS_FILENAME_TODAY = "today";

    /**
     * ics的明日事件文件夹名称
     */
    public static final String ICS_FILENAME_TOMORROW = "tomorrow";

    /**
     * ics的本月重要文件夹名称
     */
    public static final String ICS_FILENAME_IMPORTANT = "importants";

    /**
     * 请求消息的requestId
     */
    public static final int CONSULT_REQUEST_CODE = 0xE201;

    /**
     * 查询消息的requestId
     */
    public static final int QUERY_REQUEST_CODE = 0xE202;

    /**
     * 查询消息的responseId
     */
    public static final int QUERY_RESPONSE_CODE = 0xE203;
    /**
     * 手机应答-返回-requestId
     */
    public static final int SYNC_RESPONSE_CODE = 0xE205;
    /**
     * 手机应答-接收-requestId
     */
    public static final int SYNC_REQUEST_CODE = 0xE204;

    /**
     * 手机文件应答
     */
    public static final int SYNC_FILE_NO_REQUEST = 0;
    /**
     * Paired with SYNC_FILE_NO_REQUEST, this gives the phone's file response two states, 0 and 1.
     */
    public static final int SYNC_FILE_REQUEST = 1;

    /**
     * parcel的最大字节数
     */
    public static final int PARCEL_MAX_BYTES = 256;
    /**
     * parcelable的id字段所占长度
     */
    public static final int PARCELABLE_ID_LENGTH = 2;

    /**
     * ICS文件导出类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IcsExportType {
        /**
         * 0 alone means success, and the two failure causes get separate nonzero codes so they can
         * be told apart.
         */
        int SUCCESS = 0;
        int FAILED_EXCEPTION = 1;
        int FAILED_EMPTY = 2;
    }

    /**
     * 文件发送请求
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QueryType {
        /**
         * The empty mask, with no change bit set.
         */
        int NO_CHANGE = 0;
        int TODAY_CHANGE = 1;
        /**
         * Each change flag has its own bit: today is 1 (bit 0), tomorrow is 2 (bit 1) and
         * important is 4 (bit 2).
         */
        int TOMORROW_CHANGE = 1 << 1;
        int IMPORTANT_CHANGE = 1 << 2;
        /**
         * 1 | 2 | 4 = 7, so all three change bits are set.
         */
        int ALL_CHANGE = TODAY_CHANGE | TOMORROW_CHANGE | IMPORTANT_CHANGE;
        /**
         * These indexes must match the shifts above. For example, isBitOne(mask,
         * TOMORROW_CHANGE_POS) tests 1 << 1 = 2, which is false for mask 5 (today plus important).
         */
        int TODAY_CHANGE_POS = 0;
        int TOMORROW_CHANGE_POS = 1;
        int IMPORTANT_CHANGE_POS = 2;
    }

    /**
     * 手表应答
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncResponseType {
        /**
         * no change request
         */
        int NO_REQUEST = 0;
        /**
         * confirm send
         */
        int CONFIRM_SEND = 1;
        /**
         * try again later
         */
        int TRY_AGAIN_LATER = 2;
        /**
         * error
         */
        int ERR = 3;
    }
}
