/*
 * Reads a meeting notice's begin and end times, place, subject, status and remarks by passing
 * label constants to the inherited find. The two time getters take arrays of alternative labels.
 */
package app.bill;

public class CardMeeting extends TicketData {

    /**
     * The bare meeting-time label counts as a start time, so a notice that gives a single time
     * fills only the begin field.
     */
    public static final String[] KEY_MEETING_BEGIN = new String[]{"会议开始时间", "开始时间","会议时间"};
    public static final String[] KEY_MEETING_END = new String[]{"会议结束时间", "结束时间"};
    public static final String KEY_MEETING_PLACE = "会议地点";
    public static final String KEY_MEETING_SUBJET = "会议主题";
    public static final String KEY_MEETING_STATUS = "会议状态";
    public static final String KEY_OTHER = "备注";

    public TicketField getMeetingBeginTime() {
        return find(KEY_MEETING_BEGIN);
    }

    public TicketField getMeetingEndTime() {
        return find(KEY_MEETING_END);
    }

    public TicketField getMeetingPlace() {
        return find(KEY_MEETING_PLACE);
    }

    public TicketField getMeetingSubject() {
        return find(KEY_MEETING_SUBJET);
    }

    public TicketField getMeetingStatus() {
        return find(KEY_MEETING_STATUS);
    }

    public TicketField getOtherInfo() {
        return find(KEY_OTHER);
    }

}
