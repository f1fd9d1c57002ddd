/*
 * Holds one festival in public fields. It can be copied field by field and is Serializable.
 * Festivals sort by julianDay, then by level when the days are equal.
 */
package com.hihonor.calendar.subscription.bean;

import java.io.Serializable;

public class FestivalBean implements Serializable, Comparable<FestivalBean> {

    public int id;
    public int level;
    public int festivalType;
    public int dateType;
    public int month;
    public int day;
    public int julianDay; // 儒略日（JDN）
    public String name;
    public String meaning;

    public FestivalBean() {}

    /**
     * 复制data
     *
     * @param modelVersionBean data
     */
    public FestivalBean(FestivalBean modelVersionBean) {
        // Copies all nine fields; a null argument throws NullPointerException.
        this.id = modelVersionBean.id;
        this.level = modelVersionBean.level;
        this.festivalType = modelVersionBean.festivalType;
        this.dateType = modelVersionBean.dateType;
        this.month = modelVersionBean.month;
        this.day = modelVersionBean.day;
        this.julianDay = modelVersionBean.julianDay;
        this.name = modelVersionBean.name;
        this.meaning = modelVersionBean.meaning;
    }

    @Override
    public int compareTo(FestivalBean right) {
        // Orders by subtraction: julianDay 100 against 98 gives 2, so the later day sorts after.
        // Equal days fall back to level, so the lower level comes first.
        int diff = julianDay - right.julianDay;
        if (diff == 0) {
            return level - right.level;
        } else {
            return diff;
        }
    }
}
