/*
 * Holds the constants the subscription code shares: recommendation and card-type keys, Chinese
 * display labels and subtitles, shared-preference and intent keys, relative web paths, deep-link
 * URIs, a package name and a calendar account name. Nothing here runs. The nested @interface types
 * only group related constants under one name, and their SOURCE retention keeps them out of the
 * compiled annotation data. Every value is a compile-time constant, so other classes get the
 * literal inlined, and a changed value reaches them only once they are recompiled.
 */
package com.hihonor.calendar.subscription.cons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SubscriptionConst {

    public static final String HONOR_RECOMMEND = "honor_recommend_cancel_v1";

    /**
     * Each key is recommend_ plus a card type defined below, as recommend_almanac pairs with
     * almanac; festival and history break this, pairing recommend_festival with sub_festival and
     * recommend_history with history_today.
     */
    public static final String HONOR_RECOMMEND_FESTIVAL = "recommend_festival";
    public static final String HONOR_RECOMMEND_ALMANAC = "recommend_almanac";
    public static final String HONOR_RECOMMEND_CONSTELLATION = "recommend_constellation";
    public static final String HONOR_RECOMMEND_SOLAR_TERMS = "recommend_solar_terms";
    public static final String HONOR_RECOMMEND_HISTORY = "recommend_history";
    public static final String HONOR_RECOMMEND_LIMIT = "recommend_limit_car";

    /**
     * 荣耀订阅服务
     * 荣耀订阅事件
     * 荣耀发布会
     */
    public static final String HONOR_SUBSCRIPTION_SERVICE_STRING = "订阅服务";
    public static final String HONOR_SUBSCRIPTION_EVENT_STRING = "订阅日程";
    public static final String HONOR_PRESS_CONFERENCE_STRING = "荣耀发布会";


    /**
     * 荣耀卡片对应的type
     */
    //节日纪念
    public static final String HONOR_FESTIVAL = "sub_festival";
    //星座
    public static final String HONOR_CONSTELLATION = "constellation";
    //黄历
    public static final String HONOR_ALMANAC = "almanac";
    //节气
    public static final String HONOR_SOLAR_TERMS = "solar_terms";
    //历史上的今天
    public static final String HONOR_HISTORY_TODAY = "history_today";
    //限行
    public static final String HONOR_LIMIT = "limit_car";
    public static final String HONOR_TYPE = "honor";

    //卡片排序列表的key
    public static final String HONOR_CARD_SORT_LIST = "sub_card_sort_list";
    //星座指数
    public static final String HONOR_CONSTELLATION_INDEX = "constellation_index";
    //限行城市
    public static final String HONOR_LIMIT_CITY = "limit_car_city";

    public static final String COOPERATION_SUBSCRIPTION = "cooperation_subscription";



    /**
     * ICS 操作类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IcsOperationType {
        String RESULT_TYPE_SUBSCRIPT = "0";
        String RESULT_TYPE_UPDATE = "1";
    }

    /**
     * 日期时间格式
     */
    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";

    /* the share preference with cooperation info. */
    public static final String SP_SUBSCRIPTION_UUID = "sp_subscription_uuid";
    public static final String SP_GUIDE_DOWNLOAD = "sp_guide_download";

    public static final String INTENT_FROM = "from";
    public static final String INTENT_DARK_STATUS = "dark";
    public static final String INTENT_URL = "url";

    /**
     * There is one subtitle per card type plus two for event entries. They are written as
     * literals, so they stay Chinese whatever the device language.
     */
    public static final String HONOR_PRESS_CONFERENCE_SUBTITLE_STRING = "荣耀新品发布会";
    public static final String HONOR_WORK_RECESS_SUBTITLE_STRING = "月末周六班休日程";
    public static final String ALMANAC_SUBTITLE_STRING = "黄历相伴，运势璀璨";
    public static final String CONSTELLATION_SUBTITLE_STRING = "星座运势，预见美好";
    public static final String FESTIVAL_SUBTITLE_STRING = "节日纪念，提醒相伴";
    public static final String HISTORY_SUBTITLE_STRING = "时光流转，历史今朝";
    public static final String LIMIT_SUBTITLE_STRING = "车辆限行，灵活出行";
    public static final String SOLAR_TERMS_SUBTITLE_STRING = "节气更替，陪伴提醒";


    public static final String SUBSCRIPTION_SUCCESS_STRING = "订阅成功";
    public static final String SUBSCRIPTION_STRING = "订阅";
    public static final String UNSUBSCRIPTION_STRING = "取消订阅";
    public static final String FESTIVAL_STRING = "节日纪念日";
    public static final String ALMANAC_STRING = "黄历";
    public static final String CONSTELLATION_STRING = "星座";
    public static final String SOLAR_TERMS_STRING = "节气";
    public static final String HISTORY_STRING = "历史上的今天";
    public static final String LIMIT_STRING = "限行";
    public static final int HONOR_RECOMMENDED = 1;
    public static final String HONOR_WORK_RECESS = "荣耀班休";

    public static final String DISCLAIMER_TITLE = "第三方免责条款";
    public static final String DOMAIN_NAME = "subscription.example";

    /**
     * 订阅卡片跳转的web路径
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubHtmlUrl {
        //web链接
        String SOLAR_TERM = "/jieqi?from=honor_jq&fullScreen=true";
        /**
         * All paths begin with a slash and carry no host, so a base address has to be put in front
         * of them. FESTIVAL alone ends in an empty time parameter, so any text appended to it
         * becomes the time value.
         */
        String FESTIVAL = "/holiday/index?from=honor_jr&fullScreen=true&time=";
        String ALMANAC = "/complexhonorhl/index?from=honor_hl";
        String CONSTELLATION = "/honorxz/index?from=honor_xz&fullScreen=true";
        String HISTORY_TODAY = "/historytoday/index?from=honor_ls&fullScreen=true";
        String LIMIT = "/honorxx/index?from=honor_xx&fullScreen=true";

        //付亿链接
        String SOLAR_TERM_FUYI = "/jieqi-v1/index?from=honor_jq";
        /**
         * The _FUYI variants add a -v1 path segment and carry no fullScreen parameter;
         * SOLAR_TERM_FUYI also has an /index segment that SOLAR_TERM lacks.
         */
        String ALMANAC_FUYI = "/complexhonorhl-v1/index?from=honor_hl";

        String CONSTELLATION_FUYI = "/honorxz-v1/index?from=honor_xz";

        String SDB_ALMANAC = "/hltest/index?from=honor_hl";
        String SDB_ALMANAC_FUYI = "/hltest-v1/index?from=honor_hl";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SpConfig {
        /**
         * By their names these keys cover a third-party privacy prompt and its agreement, plus a
         * secondary-web key for almanac, constellation, limit and history only.
         */
        String THIRD_PRIVACY_GO = "third_privacy_show";
        String THIRD_PRIVACY_AGREE = "third_privacy_agree";

        String ALMANAC_SECONDARY_WEB = "almanac_second_web";
        String CONSTELLATION_SECONDARY_WEB = "constellation_second_web";
        String LIMIT_SECONDARY_WEB = "limit_second_web";
        String HISTORY_SECONDARY_WEB = "history_second_web";
    }

    // 第三方应用深度链接
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeepLink {
        /**
         * Both use app-specific schemes rather than http, so opening them depends on an installed
         * app that handles that scheme.
         */
        String IQIYI_LINK = "iqiyi://mobile/home?fromHonorCalendar=1";
        String FUYI_LINK = "feed://com.hihonor.hiboard/calendarV1";
    }

    // 爱奇艺跳转包名
    @Retention(RetentionPolicy.SOURCE)
    public @interface PkgName {
        String IQIYI_APP_PACKAGE_NAME = "com.qiyi.video";
    }

    // 爱奇艺日历账户名
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountName {
        String IQIYI_COUNT_NAME = "追剧日历";
    }
}
