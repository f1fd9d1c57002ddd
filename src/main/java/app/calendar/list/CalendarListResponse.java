package app.calendar.list;

public final class CalendarListResponse {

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

    }
}
