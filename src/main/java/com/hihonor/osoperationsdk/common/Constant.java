/*
 * Holds shared constants for the SDK, grouped into nested classes: ad result and error codes,
 * space-configuration keys and defaults, shared-preference keys, and tracker event ids, field keys
 * and limits. None of these classes has behaviour. Other code reads these values, so changing a
 * string changes what is stored, sent or looked up under it. Several groups reuse one literal for
 * different meanings, such as "0" for success, bound and exposure. Compare a value only against
 * constants from the group it belongs to.
 */
package com.hihonor.osoperationsdk.common;

/**
 * Static members only. ONE_DAY_TIMES multiplies by 1000L so the product is computed as a long: 24
 * * 60 * 60 * 1000 = 86,400,000 ms. It and DEFAULT_TIME_OUT are boxed Long and unbox when assigned
 * to a long, as in LimitStrategyConfigBuilder.
 */
public final class Constant {

    /**
     * tag
     */
    public static final String LOG_TAG = "honor_hosex";

    /**
     * 一天的毫秒数
     */
    public static final Long ONE_DAY_TIMES = 24 * 60 * 60 * 1000L;

    /**
     * 默认超时时间（毫秒）
     */
    public static final Long DEFAULT_TIME_OUT = 15000L;

    /**
     * 微信AppId的key值
     */
    public static final String WECHAT_APP_ID = "com.tencent.mm.opensdk.APP_ID";

    /**
     * Base settings: the server address file name, the SDK version pair, and STRING_NULL.
     * STRING_NULL is the four-character text "null", not a null reference. Unlike the other
     * groups, this class is not final.
     */
    public static class BaseConstants {

        /**
         * SERVER_ADDRESS：服务器下发地址配置，由国家码和地址，用逗号分割组成字符串
         */
        public static final String SERVER_ADDRESS = "server_address.json";

        /**
         * Constant : 默认空String
         */
        public static final String STRING_NULL = "null";

        /**
         * Dotted SDK version name. SDK_VERSION_CODE below is its numeric counterpart, so change
         * the two together.
         */
        public static final String SDK_VERSION_NAME = "1.2.5.312";

        /**
         * This is a number. SpaceConfigConst.SDK_VERSION_CODE is a different constant: it is the
         * string key "sdkVersionCode". TrackKey.SDK_VERSION_CODE is a third one,
         * "sdk_version_code".
         */
        public static final long SDK_VERSION_CODE = 10205312;
    }

    /**
     * The String codes are compared as text, and AD_BIND, AD_EXPOSURE and RESULT_SUCCESS all equal
     * "0". The int codes from 1000 to 1007 form one numbered sequence of ad failures. Only the
     * applicationType values 0 and 2 have constants here.
     */
    public static final class AdConstant {

        /**
         * 预下载，广告类型（穿透url拼接参数）
         **/
        public static final String AD_TYPE = "calendar";

        /**
         * 预下载/预加载 - 规则返回码-正确
         **/
        public static final String RESULT_SUCCESS = "0";

        /**
         * 预下载/预加载 - 规则返回码-错误
         **/
        public static final String RESULT_FAILED = "-1";

        /**
         * 预下载/预加载 - 规则返回码-规则列表为空
         **/
        public static final String RESULT_NO_DATA = "101";

        /**
         * 预下载/预加载 - 广告位ID未绑定
         **/
        public static final String AD_NOT_BIND = "1";

        /**
         * 预下载/预加载 - 广告位ID已绑定
         **/
        public static final String AD_BIND = "0";

        /**
         * 预下载/预加载 - 曝光即下载
         **/
        public static final String AD_EXPOSURE = "0";

        /**
         * 预下载/预加载 - 点击下载/点击预加载 （未做曝光事件时-非上报）
         **/
        public static final String AD_NOT_EXPOSURE = "1";

        /**
         * 预下载/预加载 - 素材applicationType值
         * （0-应用市场下载、1-快应用、2-三方应用直接下载）
         **/
        public static final int APPLICATION_DWONLOAD = 0;

        /**
         * 预下载/预加载 - 素材applicationType值
         **/
        public static final int APPLICATION_DIRECT = 2;

        /**
         * 预下载/预加载 - 素材subType值(应用类型)
         **/
        public static final int APP_SUB_TYPE = 10;

        /**
         * 预下载/预加载 - 素材subType值(大封面)
         **/
        public static final int BIG_COVER_SUB_TYPE = 4;

        /**
         * 预下载/预加载 - 素材subType值(小封面)
         **/
        public static final int SMALL_COVER_SUB_TYPE = 5;

        /**
         * AD - SDK未初始化
         **/
        public static final int SDK_NOT_INITIALIZED = 1000;

        /**
         * AD - 广告位列表为空
         **/
        public static final int SPACE_LIST_EMPTY = 1001;

        /**
         * AD - 广告位ID为空
         **/
        public static final int AD_UNITID_EMPTY = 1002;

        /**
         * AD - 限制逻辑模版等级非法
         **/
        public static final int TEMPLATE_LEVEL_ILLEGAL = 1003;

        /**
         * AD - 数据为空
         **/
        public static final int AD_DATA_EMPTY = 1004;

        /**
         * AD - 视图创建失败
         **/
        public static final int AD_VIEW_CREATE_FAILED = 1005;

        /**
         * AD - 频控
         **/
        public static final int AD_FREQUENCY_CONTROL = 1006;

        /**
         * contenxt不能为null
         **/
        public static final int CALENDAR_CONTEXT_ERROR = 1007;
    }

    /**
     * DEFAULT_TEMPLATE_LEVEL is 0, so a level left at this default fails
     * AdcalendarAdTemplateLevel.isLegalLevel. DEFAULT_FRQ_CTR (-1) and DEFAULT_EXHIBITION_VALUE
     * (0) are the defaults for the frequency cap and the shown count. The string keys name fields
     * of the remoteSpaceConfig call and of the outer space config.
     */
    public static final class SpaceConfigConst {

        /**
         * 广告模板限制逻辑默认值
         */
        public static final double DEFAULT_TEMPLATE_LEVEL = 0;

        /**
         * 正式环境下，day产品的areaCode：日历广告首屏area_code
         */
        public static final String AREA_CODE_CALENDAR_RECOMMEND_SERVICE = "CALENDAR_RECOMMEND_SERVICE";

        /**
         *  分发SPACE广告时使用的：测试环境下，日历广告首屏area_code为RECOMMEND_SERVICE_DEMO
         */
        public static final String AREA_CODE_CALENDAR_RECOMMEND_SERVICE_DEMO = "RECOMMEND_SERVICE_DEMO";

        /**
         * remoteSpaceConfig方法的sdkVersionCode字段
         **/
        public static final String SDK_VERSION_CODE = "sdkVersionCode";

        /**
         * remoteSpaceConfig方法的paramInfo字段
         **/
        public static final String PARAM_INFO = "paramInfo";

        /**
         * remoteSpaceConfig方法的isNeedHapSdk字段
         **/
        public static final String IS_NEED_HAP_SDK = "isNeedHapSdk";

        /**
         * 获取远端的配置方法名
         **/
        public static final String METHOD_REMOTE_SPACE_CONFIG = "remoteSpaceConfig";

        /**
         * spaceOpsV1最外层广告位配置中，templateLevel日历广告模板配置的key
         **/
        public static final String SPACE_TEMPLATE_LEVEL_CONFIG_KEY = "calendarAdTemplateLevel";

        /**
         * spaceOpsV1最外层广告位配置中，频控值
         **/
        public static final String SPACE_FREQ_CTRL_CONFIG_KEY = "calendarSpaceFreqCtrlConfig";

        /**
         * 取值：取frequency第一个元素的key，其对应的value就是开屏广告的当天最大展示次数
         **/
        public static final String SPACE_FREQ_CTRL_CONFIG_VALUE = "dailyMaxExposureTimes";

        /**
         * config/position；0-表示非第一屏广告，1-表示第一屏广告
         **/
        public static final int CONFIG_INDEX_IS_TOP = 1;

        /**
         * 默认曝光次数
         */
        public static final int DEFAULT_EXHIBITION_VALUE = 0;

        /**
         * 默认频控是-1
         */
        public static final int DEFAULT_FRQ_CTR = -1;

    }

    /**
     * Keys inside shared preferences. SP_KEY_CONFIG_TIME and SP_KEY_CONFIG_EXPOSURE_TIME hold
     * millisecond times as Long. SP_SPACE_CODE_FILE_NAME is a preferences file name, not a key.
     * Renaming a key leaves values saved under the old name unread.
     */
    public static final class SpConst {

        /**
         * 预置广告位集合保存json串的key
         **/
        public static final String SP_KEY_PRESET_SPACE_INFOS = "presetSpaceInfos";

        /**
         * 请求ops的时间记录，存放在sp中存放key值（Long类型，以毫秒为单位）
         */
        public static final String SP_KEY_CONFIG_TIME = "updateConfigTime";

        /**
         *  升级Calen v1 的时间
         */
        public static final String SP_KEY_UPDATE_CALENDER_TIME = "updateCalenderOpsV1Time";

        /**
         *  记录广告位id已展示次数 保存在sp key
         */
        public static final String SP_KEY_EXHIBITION_TIMES = "exposureTimes";

        /**
         *  请求ops的时间记录，存放在sp中存放key值（Long类型，以毫秒为单位）,曝光清空展示次数
         */
        public static final String SP_KEY_CONFIG_EXPOSURE_TIME = "exposureConfigTime";

        /**
         * 服务器支持的区域列表，key=areaList
         */
        public static final String SP_KEY_AREA_LIST = "areaList";

        /**
         * 广告预加载 单独放在打点的存储文件里
         */
        public static final String SP_SPACE_CODE_FILE_NAME = "sp_file_name_hosex";
    }

    /**
     * MAX_STRING_LENGTH caps each reported field at 256 chars. KB and CONSTANT_1024 both equal 1
     * << 10 = 1024, and MAP_LENGTH is 200 * 1024 = 204,800. Event ids share the prefix 8815201010
     * with suffixes 001 to 006. In ErrorCodeType, "0" means frequency limit or not exposed, and
     * "1" means page destroyed or space empty. Read error_code together with event_type.
     */
    public static class TrackerConst {

        /**
         * 上报字段中各字段赋值允许的最大长度
         **/
        public static final int MAX_STRING_LENGTH = 256;

        /**
         * 分类类型： 常规（OPER： 联目： 0-6； 挖掘：7-8）
         **/
        public static final String CONSTANTS = "constants";

        /**
         * 分类类型： 联目-常规: _constants
         **/
        public static final String UNDERLINE_CONSTANTS = "_constants";

        /**
         * 存储上报打点log，在sp中键值对key大小不超过1024字节
         */
        public static final int KB = 1 << 10;

        /**
         * sp中键值对key大小不超过1024字节
         */
        public static final int CONSTANT_1024 = 1 << 10;

        /**
         * 队列长度
         */
        public static final int MAP_LENGTH = 200 * 1024;

        /**
         * 事件上报时使用到的DataType
         **/
        public interface DataType {

            /**
             * 运营数据
             **/
            int INT_OPER = 0;

            /**
             * 挖掘数据
             **/
            int INT_MAINT = 1;
        }

        /**
         * 上报事件eventId值（常规上报的类型为 8815201010XXX ； 服务上报的使用时间作为类型）
         **/
        public interface EventId {

            /**
             * 广告请求 eventId
             **/
            String EVENT_ID_REQUEST_SEND = "8815201010001";

            /**
             * 广告返回回调 eventId
             **/
            String EVENT_ID_REQUEST_CALLBACK = "8815201010002";

            /**
             * 广告曝光失败 eventId
             **/
            String EVENT_ID_EXPOSURE_FAILED = "8815201010003";

            /**
             * 广告曝光和广告点击 eventId
             **/
            String EVENT_ID_EXPOSURE_OR_CLICK = "8815201010004";

            /**
             * 广告初始化 eventId
             **/
            String EVENT_ID_OPS_SDK_INIT = "8815201010005";

            /**
             * 广告未发起请求 eventId
             **/
            String EVENT_ID_REQUEST_NOT_SEND = "8815201010006";
        }

        /**
         * 上报结果代码 不成功即失败
         **/
        public interface ResultCodeType {

            /**
             * Per this group's rule, any value other than "0" counts as failure, not only "-1".
             */
            String REQUEST_SUCCESS = "0";

            String REQUEST_FAIL = "-1";

        }

        /**
         * Snake_case field names for a report. Interface fields are implicitly public static
         * final, as in the other groups here.
         */
        public interface TrackKey {

            String MEDIA_PKG = "media_pkg";

            String SDK_VERSION_CODE = "sdk_version_code";

            String MEDIA_VERSION_CODE = "media_version_code";

            String NO = "no";
        }

        /**
         * 错误码类型 eventId 取值说明：
         * 事件类型为0，即广告未曝光时，error_code：0-频控，1-页面已销毁；无需关注搜索无数据和未请求（应用侧均可避免）
         * 事件类型为1，即广告曝光或点击后，error_code：2-广告素材，3-视图（应用侧均可避免）
         */
        public interface ErrorCodeType {

            /**
             * 频控 errorCode
             **/
            String ERROR_CODE_FREQUENCY_LIMIT = "0";

            /**
             * 页面已销毁 errorCode
             **/
            String ERROR_CODE_PAGE_DESTROY = "1";

            /**
             * 广告素材 errorCode
             **/
            String ERROR_CODE_ADUNIT_EMPTY = "2";

            /**
             * 模板等级 errorCode
             **/
            String ERROR_CODE_LEVEL_FAILED = "3";

            /**
             * 广告未曝光 errorCode
             **/
            String ERROR_CODE_NOT_EXPOSURE = "0";

            /**
             * 广告位为空 errorCode
             **/
            String ERROR_CODE_SPACE_EMPTY = "1";

        }

        /**
         * 事件类型eventType 取值说明：  0-广告未曝光，1-广告已曝光或点击，-1-搜索无数据(此两种类型，无需关注)
         */
        public interface EventType {

            /**
             * 广告未曝光 eventType
             **/
            String EVENT_EXPOSURE = "0";

            /**
             * 广告曝光或者点击 eventType
             **/
            String EVENT_CLICK = "1";

            /**
             * 广告未请求 eventType
             **/
            String EVENT_CLICK_X = "-1";
        }

        /**
         * 上报字段的key
         */
        public interface TrackerKeys {

            String REQUEST_ID = "request_id";

            String AD_COUNT = "ad_count";

            String WE_CHAT_ID = "we_chat_id";

            String AD_REQUEST_ID = "ad_request_id";

            String EVENT_TYPE = "event_type";

            String ERROR_CODE = "error_code";

            String AD_UNIT_ID = "ad_unit_id";

            String AD_ID = "ad_id";

            String RESULT_CODE = "result_code";

            String EXPOSURE_DURATION = "exposure_duration";

            /**
             * SPACE_CODES and SPACE_CODE are the same string, "space_code", so a value stored
             * under either name lands in the same field.
             */
            String SPACE_CODES = "space_code";

            String SPACE_CODE = "space_code";

            String APP_KEY = "app_key";

            String APP_ID = "app_id";

            String ITEM_LIST = "item_list";

        }
    }

}
