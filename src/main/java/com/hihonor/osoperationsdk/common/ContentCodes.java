/*
 * Lists integer result codes: 0 means success and negative values name failures in fetching,
 * parsing, downloading and storing operations data. The values are not declared in numeric order,
 * so check for clashes by value before adding one. Every value from -1 to -17 is taken, and -61 to
 * -66 form a separate download-state series.
 */
package com.hihonor.osoperationsdk.common;

/**
 * Compare results with == against these ints. DOWN_FILE_ERROR (-6) and DOWN_FILE_ERROR_ONE (-61)
 * are different codes despite their similar names. RESULT_OK matches ReturnCodes.RESULT_OK, but
 * PARAM_ERROR here is -1 while ReturnCodes.PARAM_ERROR is -2.
 */
public class ContentCodes {

    /**
     * 调用成功
     **/
    public static final int RESULT_OK = 0;

    /**
     * 参数错误
     **/
    public static final int PARAM_ERROR = -1;

    /**
     * 服务器地址错误
     **/
    public static final int URL_ERROR = -2;

    /**
     * 解析服务器返回的数据错误
     **/
    public static final int PARSE_DATA_ERROR = -3;

    /**
     * 创建文件错误
     **/
    public static final int CREATE_FILE_ERROR = -4;

    /**
     * 服务器返回 文件内容为空
     **/
    public static final int FILE_EMPTY_ERROR = -5;

    /**
     * 服务器返回 abRule内容为空
     **/
    public static final int ABRULE_EMPTY_ERROR = -9;

    /**
     * 获取default ops 对象为空
     **/
    public static final int GET_DEFAULT_OPS_ERROR = -17;

    /**
     * dump id 为空
     **/
    public static final int DUMP_ID_EMPTY_ERROR = -16;

    /**
     * 根据abRule获取dump id 错误
     **/
    public static final int GET_DUMP_ID_ERROR = -15;

    /**
     * 删除sdk异常
     **/
    public static final int DELETE_SDK_FILE_ERROR = -14;

    /**
     * 获取ab rule 错误
     **/
    public static final int GET_ABRULE_ERROR = -8;

    /**
     * 下载文件错误
     **/
    public static final int DOWN_FILE_ERROR = -6;

    /**
     * 下载文件IO错误
     **/
    public static final int DOWN_FILE_IO_ERROR = -7;

    /**
     * 第二次根据abrule下载，未发现opos urlobject
     **/
    public static final int FILE_TWO_FIND_OPS_ERROR = -11;

    /**
     * 第二次根据abrule下载，发现opos urlobject为空
     **/
    public static final int FILE_TWO_OPS_EMPTY_ERROR = -12;

    /**
     * ops urlobject为空
     **/
    public static final int OPS_URLOBJECT_EMPTY_ERROR = -10;

    /**
     * 获取Default OPS 网络异常
     **/
    public static final int DOWN_RESOURCE_NETWORK_ERROR = -13;

    /**
     * 下载尚未进行或者失败
     **/
    public static final int DOWN_FILE_ERROR_ONE = -61;

    /**
     * 下载已经完成，等待重启
     **/
    public static final int DOWN_FILE_ERROR_TWO = -62;

    /**
     * HOPS文件正在下载
     **/
    public static final int DOWN_FILE_ERROR_THREE = -63;

    /**
     * HOPS文件未进行下载
     **/
    public static final int DOWN_FILE_ERROR_FOUR = -64;

    /**
     * assets文件没有情况
     **/
    public static final int DOWN_FILE_ERROR_FIVE = -65;

    /**
     * hops文件读取队列异常，清空hops文件
     **/
    public static final int DOWN_FILE_ERROR_SIX = -66;
}
