/*
 * Defines the four calendar ad template levels as doubles, checks a level against them, and maps
 * each level's string form to an integer code.
 */
package com.hihonor.osoperationsdk.common;

import java.util.HashMap;

public class AdcalendarAdTemplateLevel {
    /**
     * 无按钮模板，默认是无按钮UI样式
     */
    public static final double CALENDAR_AD_TMPLATE_LEVEL_NO_BOTTON = 1.0;
    /**
     * 有按钮模板
     */
    public static final double CALENDAR_AD_TMPLATE_LEVEL_BOTTON = 1.1;
    /**
     * 新大促模板
     */
    public static final double CALENDAR_AD_TMPLATE_LEVEL_TWO = 2;
    /**
     *  类日历模板
     */
    public static final double CALENDAR_AD_TMPLATE_LEVEL_THREE = 3;

    /**
     * 检查取值是否合法
     * @param level 层级取值
     * @return true-合法  false-非法
     */
    public static boolean isLegalLevel(double level) {
        // The match is exact == on doubles, so 2.0 passes while 1.5, or the default 0 in
        // SpaceConfigConst, fails.
        if (level == CALENDAR_AD_TMPLATE_LEVEL_NO_BOTTON || level == CALENDAR_AD_TMPLATE_LEVEL_BOTTON
                || level == CALENDAR_AD_TMPLATE_LEVEL_TWO || level == CALENDAR_AD_TMPLATE_LEVEL_THREE) {
            return true;
        }
        return false;
    }

    public static HashMap<String, Integer> getLevelMap() {
        // Keys come from String.valueOf(double), so they read "1.0", "1.1", "2.0" and "3.0". Each
        // call builds a new map.
        HashMap<String, Integer> levelMap = new HashMap<>();
        levelMap.put(String.valueOf(CALENDAR_AD_TMPLATE_LEVEL_NO_BOTTON), 1);
        levelMap.put(String.valueOf(CALENDAR_AD_TMPLATE_LEVEL_BOTTON), 11);
        levelMap.put(String.valueOf(CALENDAR_AD_TMPLATE_LEVEL_TWO), 2);
        levelMap.put(String.valueOf(CALENDAR_AD_TMPLATE_LEVEL_THREE), 3);
        return levelMap;
    }
}
