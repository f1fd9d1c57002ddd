package com.hihonor.osoperationsdk.common;

/**
 * Every value from -7 to 19 is used exactly once, and RESULT_OK is 0. The sign does not separate
 * outcomes: 5, 9 and 13 report success, while other positive values report failures or
 * restrictions. Compare against the named constant rather than testing > 0 or < 0. PARAM_ERROR
 * here is -2, and -1 is SERVICE_DISCONNECTED, whereas in ContentCodes PARAM_ERROR is -1.
 */
public class ReturnCodes {
    /**
     * 玩机技巧 主动查询拉取内容：查询失败 返回码
     **/
    public static final int SERVICE_DISCONNECTED = -1;

    /**
     * 玩机技巧 查询获取结果集合：application json为空 错误码
     **/
    public static final int QUERY_MATERIAL_LIST_RESULT_NULL = 1;

    /**
     * 玩机技巧 查询获取结果集合：application json 返回
     **/
    public static final int QUERY_MATERIAL_TYPE_UNKNOW = 2;

    /**
     * 玩机技巧 主动查询拉取内容：下载素材源文件成功
     **/
    public static final int DOWNLOAD_MATERIAL_SOURCE_FILE_SUCCESS = 5;

    /**
     * 玩机技巧 下载素材源文件：开关未打开 错误码 其他还需增加返回码和提示
     **/
    public static final int DOWNLOAD_MATERIAL_SOURCE_FILE_FAIL = 3;

    /**
     * 只有客户端开启无限流量，取流结果可根据开启状态返回可取或不可取
     * 开关不拦截无网情况，无网情况 直接返回数据为空
     * 玩机技巧 主动拉取内容-分类列表：拉取结果集合为空
     **/
    public static final int QUERY_CATEGORY_LIST_RESULT_NULL = 4;

    /**
     * 客户端的应用无联网权限
     **/
    public static final int CLIENT_INTERNET_PERMISSION_DENIED = -3;

    /**
     * mediamaterial的应用无联网权限
     **/
    public static final int SERVER_INTERNET_PERMISSION_DENIED = -4;

    /**
     * 素材传递的实体类resultString为空
     **/
    public static final int MATERIALS_RESULT_STRING_EMPTY = -5;

    /**
     * hnmediamaterial 未安装
     **/
    public static final int HNMEDIAMATERIAL_NOT_INSTALLED = -6;

    /**
     * 下载文件转发Uri失败
     **/
    public static final int DOWNLOAD_FILE_TO_HNMEDIAMATERIAL_URI_FAIL = -7;

    /**
     * 参数错误
     */
    public static final int PARAM_ERROR = -2;

    /**
     * 玩机技巧 WIFI状态非wifi，开关未开，流量开关未开
     **/
    public static final int WIFI_MOBILE_ROAMING_ALL_NOT_ENABLED = 6;

    /**
     * 执行成功
     **/
    public static final int RESULT_OK = 0;

    /**
     * 玩机技巧 流量不允许限制
     **/
    public static final int APP_MOBILE_RESTRICTED = 7;

    /**
     * 玩机技巧 流量漫游不允许限制
     **/
    public static final int APP_ROAMING_RESTRICTED = 8;

    /**
     * 玩机技巧 拉取素材分类列表 返回成功
     **/
    public static final int QUERY_CATEGORY_LIST_SUCCESS = 9;

    /**
     * 玩机技巧 有网等情况 请求
     **/
    public static final int NETWORK_NORMAL = 10;

    /**
     * 玩机技巧 流量&漫游流量
     **/
    public static final int APP_MOBILE_ROAMING_ALL_RESTRICTED = 11;

    /**
     * 强制更新，本地软件版本低于设定的最低版本
     **/
    public static final int FORCE_UPDATE = 12;

    /**
     * 玩机技巧 取消下载成功
     **/
    public static final int CANCEL_DOWNLOAD_SUCCESS = 13;

    /**
     * 玩机技巧 取消下载失败
     **/
    public static final int CANCEL_DOWNLOAD_FAIL = 14;

    /**
     * 玩机技巧 未下载AIGC素材
     **/
    public static final int AIGC_UNSUPPORTED = 15;

    /**
     * 玩机技巧 未下载个人素材
     **/
    public static final int PERSONAL_MATERIAL_UNSUPPORTED = 16;

    /**
     * 玩机技巧 拉取Https出现异常
     **/
    public static final int HTTPS_EXCEPTION = 17;

    /**
     * 玩机技巧 拉取异常，未找到资源
     **/
    public static final int FILE_NOT_FOUND = 18;

    /**
     * 玩机技巧 恢复中
     **/
    public static final int RESTORING_SERVICE = 19;
}
