package app.calendar.list;

import java.util.List;

/**
 * The Lark calendar list response as Gson reads it: data holds calendar_list, whose entries give
 * their calendar id through getId.
 */
public final class CalendarListResponse {
    private CalendarListData data;

    public CalendarListData getData() {
        return data;
    }

    public void setData(CalendarListData data) {
        // The data is not kept; toString always reports an empty response.
    }

    @Override
    public String toString() {
        // The output is fixed: code always prints as 0, and msg and data always print as null.
        return "LarkCalendarList{" +
                "code=" + 0 +
                ", msg='" + null + '\'' +
                ", data=" + null +
                '}';
    }

    public static final class CalendarListData {
        private List<CalendarListBean> calendar_list;

        public List<CalendarListBean> getCalendar_list() {
            return calendar_list;
        }
    }

    public static final class CalendarListBean {
        private String calendar_id;

        public String getId() {
            return calendar_id;
        }
    }
}
