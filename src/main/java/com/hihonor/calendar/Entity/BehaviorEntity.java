/*
 * Names the columns of the behavior records and prebuilds the projection and selection used to
 * read the rows for one event. Both are assembled from the COLUMN constants, so renaming a
 * constant changes the query text too.
 */
package com.hihonor.calendar.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BehaviorEntity {
    /**
     * "app" and "ocr", along with "smart", are the values the COLUMN docs list for
     * ORIGINAL_LOCATION_SOURCE.
     */
    public static final String LOCTION_SOURCE_APP = "app";
    public static final String LOCTION_SOURCE_OCR = "ocr";

    /**
     * "smart" is documented as a source for both the original and the fixed location.
     */
    public static final String LOCTION_SOURCE_SMART = "smart";

    /**
     * "user" appears only among the documented FIXED_LOCATION_SOURCE values.
     */
    public static final String LOCTION_SOURCE_USER = "user";

    /**
     * Array order fixes the cursor indexes: EVENT_ID is 0, FIXED_LOCATION is 6 and
     * BEHAVIOR_UPDATE_TIME is 12, across 13 columns. Inserting a column shifts every index after
     * it.
     */
    public static final String[] USER_BEHAVIOR_PROJECTION = new String[]{
            COLUMN.EVENT_ID,
            COLUMN.ACTION,
            COLUMN.BEHAVIOR_CLASS,
            COLUMN.ORIGINAL_LOCATION,
            COLUMN.ORIGINAL_LOCATION_SOURCE,
            COLUMN.ORIGINAL_LOCATION_CLASS,
            COLUMN.FIXED_LOCATION,
            COLUMN.FIXED_LOCATION_SOURCE,
            COLUMN.FIXED_LOCATION_CLASS,
            COLUMN.FIXED_LOCATION_CONFIDENCE,
            COLUMN.FIXED_LOCATION_LAST_VISIT_TIME,
            COLUMN.SUGGESTED_BEHAVIOR_CLASS,
            COLUMN.BEHAVIOR_UPDATE_TIME,
    };

    /**
     * Expands to "event_id =?", which has exactly one placeholder, so callers pass a single
     * selection argument holding the event id.
     */
    public static final String USER_BEHAVIOR_SELECTION_EVENT = COLUMN.EVENT_ID + " =?";


    /**
     * With SOURCE retention the annotation serves only as a holder for String constants, which are
     * inlined wherever they are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLUMN {
        /**
         * _ID is not part of USER_BEHAVIOR_PROJECTION.
         */
        String _ID = "_id"; // 主键
        String EVENT_ID = "event_id";
        /**
         * 用户对于event 的那次操作 ，可以参考 ModifyEnum
         */
        String ACTION = "action";
        /**
         * 操作行为分类，可以参考 SuggestBehaviorEnum 的 typeValue
         */
        String BEHAVIOR_CLASS = "behaviorClass";
        /**
         * 原始的地点
         */
        String ORIGINAL_LOCATION = "originalLocation";
        /**
         * 原始的地点来源
         * 目前来源有3种
         * app 用户在app日程界面手动选择地点
         * ocr  图片识别
         * smart  语义
         */
        String ORIGINAL_LOCATION_SOURCE = "originalLocationSource";
        /**
         * 原始的地点分类
         * 可以参考 SuggestBehaviorEnum 的 typeValue
         */
        String ORIGINAL_LOCATION_CLASS = "originalLocationClass";
        /**
         * 经过修正后的地点，如果没有修正后的地点，则为空
         */
        String FIXED_LOCATION = "fixedLocation";
        /**
         * 修正后的地点来源
         * user  用户多次在该地点下持续行为
         * smart  行为识别
         */
        String FIXED_LOCATION_SOURCE = "fixedLocationSource";
        /**
         * 修正后的地点分类
         * 可以参考 SuggestBehaviorEnum 的 typeValue
         */
        String FIXED_LOCATION_CLASS = "fixedLocationClass";
        /**
         * 修正到该地点的 置信度 范围 0-1
         */
        String FIXED_LOCATION_CONFIDENCE = "fixedLocationConfidence";
        /**
         * 修正后地址的 上次访问毫秒数
         */
        String FIXED_LOCATION_LAST_VISIT_TIME = "fixedLocationLastVisitTime";

        /**
         * 建议的日程分类
         */
        String SUGGESTED_BEHAVIOR_CLASS = "suggestedBehaviorClass";

        /**
         * 上次更新的毫秒数
         */
        String BEHAVIOR_UPDATE_TIME = "behaviorUpdateTime";
    }
}
