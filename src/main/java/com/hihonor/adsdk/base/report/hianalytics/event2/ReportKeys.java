/*
 * Collects the parameter names that report events put into their parameter maps, as compile-time
 * string constants inlined into every class that uses them. Field names are Java-style, while the
 * values are the exact keys sent, and the two often differ in form: most values are snake_case,
 * but some are upper case, some camel case and some short codes. The nested interface holds
 * camel-case spellings for script-side reports, so one idea can have two keys. Two fields share
 * one value, so putting both into one map keeps only the last one put.
 */
package com.hihonor.adsdk.base.report.hianalytics.event2;

/**
 * Parameter keys used in analytics reports.
 */
public interface ReportKeys {

    String switchShake = "switch_shake";
    String shakeAngle = "shake_angle";
    String shakeAcc = "shake_acc";
    String shakeDuration = "shake_duration";
    String shakeMode = "shake_mode";


    String trackEvent = "track_event";
    String rewardEvent = "reward_event";

    /**
     * Written by the video report base from the report bean's player type, or from a default
     * player type when the bean is null.
     */
    String adPlayerType = "ad_player_type";
    String deleteType = "delete_type";
    String startType = "start_type";

    String timeChain = "time_chain";
    String landingPageType = "landing_page_type";
    String newLandingPageType = "new_landing_page_type";

    String index = "index";
    String autoOpen = "auto_open";
    String startPictureInPicture = "start_picture_in_picture";

    String thirdAppId = "third_app_id";

    String urlType = "url_type";
    String pkgType = "pkg_type";

    String loadType = "load_type";
    String actionType = "action_type";

    String errBody = "err_body";
    String requestStatus = "request_status";

    String adId = "ad_id";
    String adCount = "ad_count";

    String requestId = "request_id";

    String totalStartTime = "total_start_time";
    String renderType = "render_type";

    String errorType = "error_type";
    String errorCode = "error_code";

    String brandType = "brand_type";

    /**
     * The value has no underscore, unlike the field name, so a search for "track_url" will not
     * find this key.
     */
    String trackUrl = "trackurl";
    String rewardSource = "reward_source";
    String rewardAction = "reward_action";
    String mediaExt = "media_ext";

    String mediaRequestId = "media_request_id";
    String channelInfo = "channel_info";

    String button = "button";
    String geo = "geo";

    String startToReleaseTime = "start_to_release_time";
    String clickTimes = "click_times";
    String jumpTimes = "jump_times";

    String adunitId = "adunit_id";
    String mediaId = "media_id";

    String countryCode = "country_code";

    String setTime = "set_time";
    String showTime = "show_time";

    String hnOaidLimit = "hn_oaid_limit";
    String hwOaidLimit = "hw_oaid_limit";

    String installListPermission = "install_list_permission";

    String loadAction = "load_action";

    String sdkVersionCode = "sdk_version_code";
    String sdkVersionName = "sdk_version_name";

    String osVersion = "os_version";

    String developersExtraJson = "developers_extra_json";
    String dnComponentStyle = "dn_component_style";
    String appPackage = "app_package";
    String appVersion = "app_version";

    String isRecommend = "is_recommend";
    String operType = "oper_type";
    String costTime = "cost_time";

    String result = "result";
    String threadName = "thread_name";
    String phoneMemorySize = "phone_memory_size";
    /**
     * These keys are upper case, unlike most here, and adOutTimeCurrentTime sends
     * "AD_OUT_TIME_OUT_CURRENT_TIME", so its field name does not spell its key.
     */
    String adOutTimeReqTime = "AD_OUT_TIME_REQ_TIME";
    String adOutTimeConsumeCloud = "AD_OUT_TIME_CONSUME_CLOUD";
    String adOutTimeCloud = "AD_OUT_TIME_CLOUD";
    String adOutTimeConsumeClient = "AD_OUT_TIME_CONSUME_CLIENT";
    String adOutTimeDecision = "AD_OUT_TIME_DECISION";
    String adOutTimeResTime = "AD_OUT_TIME_RES_TIME";
    String adOutTimeMedia = "AD_OUT_TIME_MEDIA";
    String adOutTimeCurrentTime = "AD_OUT_TIME_OUT_CURRENT_TIME";
    String timeOutMessage = "time_out_message";
    String mainPage = "main_page";
    String sameShow = "same_show";

    String supportAppData = "support_app_data";
    String supportUnlockFree = "support_unlock_free";

    String dpMethod = "dp_method";

    String keyTerms = "key_terms";
    String promotionPurpose = "promotion_purpose";

    String stage = "stage";

    String adFilteringList = "AD_FILTERING_LIST";

    String thirdPlatformId = "third_platform_id";

    String playerSource = "player_source";
    String playAction = "play_action";
    /**
     * This key and the next four sent keys differ from their field names (connectTimeout sends
     * "ctout", headFirstTs "frhbt", bodyFirstTs "frbbt", playTrace "ptrace"). The video progress
     * report writes these same strings as literals.
     */
    String bc = "bc";
    String connectTimeout = "ctout";
    String headFirstTs = "frhbt";
    String bodyFirstTs = "frbbt";
    String codeKey = "code";
    String msg = "msg";
    String playTrace = "ptrace";
    /**
     * The video load, start, progress and complete reports put 0, 1, 3 and 4 under this key as
     * decimal strings, and that value is what separates them under one event id.
     */
    String type = "type";
    String currentPercent = "current_percent";
    String preloadTcpStatus = "preload_tcp_status";
    String playProgress = "play_progress";
    String prepareTime = "prepare_time";
    String resumeTime = "resume_time";
    String currentSecond = "current_second";
    String bufferPosition = "buffer_position";
    String bufferPercent = "buffer_percent";
    String loadUrl = "load_url";
    String count = "count";
    String buttonDownloadMode = "button_download_mode";
    String graphicDownloadMode = "graphic_download_mode";
    String resourceCacheFinish = "resource_cache_finish";
    String adType = "ad_type";
    String errorMsg = "error_msg";
    String abtestId = "abtest_id";
    String mediaAdType = "media_ad_type";

    String model = "model";
    String screenWidth = "screen_width";
    String screenHeight = "screen_height";
    String axisAngleX = "axis_angle_x";
    String axisAngleY = "axis_angle_y";
    String axisAngleZ = "axis_angle_z";

    String magicuiVersion = "magicui_version";

    String oaid = "oaid";

    String multipleRequestsId = "multiple_requests_id";
    String trackRecordId = "track_record_id";

    String detailType = "detail_type";

    String eventTime = "event_time";

    String installList = "install_list";

    /**
     * t1Key to t15Key send the bare keys "t1" to "t15". t13T6Key and t10CallEndKey are separate
     * keys of their own.
     */
    String t1Key = "t1";
    String t2Key = "t2";
    String t3Key = "t3";
    String t4Key = "t4";

    String t5Key = "t5";
    String t6Key = "t6";
    String t7Key = "t7";
    String t8Key = "t8";
    String t9Key = "t9";
    String t10Key = "t10";
    String t11Key = "t11";
    String t12Key = "t12";
    String t13Key = "t13";
    String t14Key = "t14";
    String t15Key = "t15";

    /**
     * Camel case, unlike its neighbours; the key sent is exactly "dataType".
     */
    String dataType = "dataType";

    String dataCount = "data_count";
    String t13T6Key = "t13_t6";
    String sdkType = "sdk_type";
    String exTime = "ex_time";
    String isAdExpired = "is_ad_expired";

    String exceptionMessage = "exception_message";
    String exceptionClassName = "exception_class_name";
    String adOutMaxSensor = "ad_out_max_sensor";

    String adExpirationTime = "ad_expiration_time";
    String type1 = "type_1";
    String reserveState = "reserve_state";
    String foldStatus = "fold_status";
    String foldAssets = "fold_assets";
    String scenes = "scenes";
    String clickType = "click_type";
    String clickSubType = "click_sub_type";
    String sortType = "sort_type";
    String sortResult = "sort_result";

    String installType = "install_type";

    String packageName = "package_name";
    String packageVersionName = "package_version_name";
    String packageVersionCode = "package_version_code";

    String eventId = "event_id";

    String key1 = "1";

    String taskName = "task_name";
    String taskWaitTime = "task_wait_time";
    String taskExecuteTime = "task_execute_time";
    String taskWaitLimit = "task_wait_limit";
    String taskExecuteLimit = "task_execute_limit";

    String tKey = "t";
    String pKey = "p";
    String sKey = "s";
    String id = "id";
    String locationPermission = "location_permission";
    String dataSource = "data_source";
    String code1 = "code_1";
    /**
     * Same value as the scenes field above: both put "scenes", so a map given both keeps whichever
     * was put last.
     */
    String playScenes = "scenes";
    String wechatVersion = "wechat_version";
    String wechatSdkVersion = "wechat_sdk_version";
    String address = "address";
    String provider = "provider";
    String itemPos = "item_pos";
    String gaid = "gaid";
    String sort = "sort";
    String networkType = "network_type";
    String language = "language";
    String romVersion = "rom_version";
    String closedAction = "closed_action";
    String city = "city";
    /**
     * The sent key is the string as written, "uninstalle_filter", whose spelling differs from the
     * field name.
     */
    String uninstallFilter = "uninstalle_filter";
    /**
     * Mixed case inside one key: "t10_callEnd", and below it "callEnd_onResult", are sent with
     * this exact casing, and map keys match case-sensitively.
     */
    String t10CallEndKey = "t10_callEnd";
    String sdkChannel = "sdk_channel";
    String type2 = "type_2";
    String callEndOnResult = "callEnd_onResult";

    /**
     * Keys in the camel-case form used by script side reports.
     */
    interface JsReportKeys {
        /**
         * Most of these are camel-case twins of snake_case keys above, for example jsDpMethod
         * "dpMethod" beside dpMethod "dp_method", and jsInstallType beside installType. jsScene is
         * the singular "scene", while the outer keys use "scenes". jsDpType, jsComponentPosition
         * and jsElementPosition have no outer twin.
         */
        String jsDpType = "dpType";

        String jsClickSubType = "clickSubType";

        String jsDpMethod = "dpMethod";
        String jsScene = "scene";
        String jsCurrentPercent = "currentPercent";
        String jsResumeTime = "resumeTime";
        String jsCurrentSecond = "currentSecond";
        String jsInstallType = "installType";
        String jsComponentPosition = "componentPosition";
        String jsElementPosition = "elementPosition";
    }
}
