/*
 * Holds one sport's data: its name and id, a default id, a total count, and strings for the next
 * and previous race and the days until the next one. It also holds a list of SportItemEntity
 * matches. Values are only set and read through plain accessors, so nothing here checks, derives
 * or cross-links any of them.
 */
package com.hihonor.calendar.subscription.bean;

import java.util.List;

public class SportEntity {
    /**
     * One match, with public mutable fields and no accessors. Scores are kept as strings rather
     * than numbers, so any arithmetic on them needs parsing first.
     */
    public static class SportItemEntity {
        public int status;
        public String leftTeam;
        public String rightTeam;
        /**
         * 时间戳
         */
        public Long time;
        /**
         * 联赛名称
         */
        public String phaseName;
        /**
         * 项目ID
         */
        public String sportId;
        public String leftScore;
        public String rightScore;
        public String matchId;
        public String leftIcon;
        public String rightIcon;
    }

    /**
     * 项目名称
     */
    private String name;
    /**
     * 项目ID
     */
    private String id;
    /**
     * 总数
     */
    private int totalCount;
    /**
     * 默认项目ID
     */
    private String defaultId;
    /**
     * 下一场天数
     */
    private String nextDays;
    /**
     * 下一场赛事
     */
    private String nextRace;

    /**
     * 上一场赛事
     */
    private String lastRace;

    /**
     * 赛事列表
     */
    private List<SportItemEntity> list;

    public String getDefaultId() {
        return defaultId;
    }

    public String getId() {
        return id;
    }

    public String getLastRace() {
        return lastRace;
    }

    public List<SportItemEntity> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getNextDays() {
        return nextDays;
    }

    public String getNextRace() {
        return nextRace;
    }

    /**
     * Returns the count exactly as it was set; nothing here keeps it equal to the size of list.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setDefaultId(String defaultId) {
        this.defaultId = defaultId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastRace(String lastRace) {
        this.lastRace = lastRace;
    }

    public void setList(List<SportItemEntity> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextDays(String nextDays) {
        this.nextDays = nextDays;
    }

    public void setNextRace(String nextRace) {
        this.nextRace = nextRace;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
