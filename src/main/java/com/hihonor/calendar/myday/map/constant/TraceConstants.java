/*
 * Collects the fixed values shared by the trace map: launch-source codes and extra keys, map
 * ratios and zoom levels, delays in milliseconds, cache and cluster sizes, and location type
 * codes. The private constructor keeps it a holder of static fields only.
 */
package com.hihonor.calendar.myday.map.constant;

/**
 * 轨迹常量
 *
 */
public class TraceConstants {
    /**
     * Both launch-source codes are strings, so they are compared with equals, not by numeric
     * value.
     */
    public static final String YOYO_CARD_FROM = "1";
    public static final String CALENDAR_TOP_CARD_FROM = "2";
    public static final String KEY_OPEN_TRACE_FROM = "open_trace_from";
    public static final String KEY_START_TIME_MILLS = "startTimeMills";
    public static final String KEY_END_TIME_MILLS = "endTimeMills";
    // 地图水平比例
    public static final float HORIZONTAL_RATIO = 0.5f;
    // 地图垂直比例
    public static final float VERTICAL_RATIO = 1.0f;
    public static final int DEFAULT_MAX_HEIGHT = 200;
    //LRU 缓存最大size
    public static final int POINT_LRU_CACHE_MAX_SIZE = 80;
    public static final long FOOTPRINT_RECALL_DELAY_MILLIS = 300;
    //默认zoom等级
    public static final float DEFAULT_ZOOM = 3f;
    //地图状态变化延时
    public static final long MAP_STATUS_DELAYED_MILLIS = 1000;
    public static final int CLUSTER_RADIUS_DEFAULT = 80;
    //地图默认最大Zoom等级
    public static final float DEFAULT_MAP_MAX_ZOOM = 20f;
    public static final int MARKER_INFO_WINDOW_OFFSET_Y = 10;
    //足迹列表点的locationType，1为停留点
    public static final int LOCATION_TYPE_STAY = 1;
    //足迹列表点的locationType，2为标注点
    public static final int LOCATION_TYPE_ANNOT = 2;

    private TraceConstants() {

    }
}
