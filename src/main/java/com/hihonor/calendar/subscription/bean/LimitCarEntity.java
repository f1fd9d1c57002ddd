package com.hihonor.calendar.subscription.bean;

import java.util.List;

/**
 * Traffic restriction of one city on one day. type 1 has one rule a weekday, type 2 a special
 * rule (limit); time is in seconds.
 */
public class LimitCarEntity {
    private String title;

    private int type;

    private long time;

    private String rulesCh;

    private List<Rule> rules;

    private Limit limit;

    private String cityId;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getRulesCh() {
        return rulesCh;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public Limit getLimit() {
        return limit;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * The restricted plate numbers of one weekday.
     */
    public static class Rule {
        private String week;

        private String rule;

        public String getWeek() {
            return week;
        }

        public String getRule() {
            return rule;
        }
    }

    /**
     * A special restriction: its rule text and the dates it covers.
     */
    public static class Limit {
        public String rules;

        public String date;
    }
}
