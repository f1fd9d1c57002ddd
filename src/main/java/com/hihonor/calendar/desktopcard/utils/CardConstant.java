/*
 * String keys shared by the desktop cards: the name of the card shared-preferences file and the
 * keys the footprint card uses for its map-service flag, cached JSON data and excluded date.
 */
package com.hihonor.calendar.desktopcard.utils;

/**
 * 卡片相关常量
 */
public class CardConstant {
    private CardConstant() {
    }

    /** 轨迹卡片：是否使用地图服务 */
    public static final String USE_MAP_SERVICE = "use_map_service";
    /** 轨迹卡片：缓存 json 数据 */
    public static final String FOOTPRINT_CARD_JSON_DATA = "footprint_card_json_data";
    /** 轨迹卡片：用户点击不再展示时间 */
    public static final String USER_FOOTPRINTS_EXCLUDE_DATE = "key_footprints_exclude_date";
    /** 卡片 sp 名 */
    public static final String CARD_SHARED_PRE_NAME = "current_show_work";
}
