package com.hihonor.calendar.lark.bean;

import java.util.List;

/**
 * Reply of the Lark calendar list request: the user's calendars and their ids.
 */
public class LarkCalendarList {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The list part of the reply.
     */
    public static class Data {
        private List<LarkCalendarBean> calendar_list;

        public List<LarkCalendarBean> getCalendar_list() {
            return calendar_list;
        }
    }

    /**
     * One calendar: its id and title.
     */
    public static class LarkCalendarBean {
        private String calendar_id;

        public String getCalendar_id() {
            return calendar_id;
        }
    }
}
