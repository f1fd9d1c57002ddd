/*
 * Numeric string resource ids for the notification overflow text and for call notification labels
 * and actions, kept as compile-time int constants that reading classes copy in when built.
 */
package resids;

public final class StringIds {
    public static final int status_bar_notification_info_overflow = 2131887811;
    public static final int call_notification_answer_action = 2131886431;
    public static final int call_notification_incoming_text = 2131886435;
    public static final int call_notification_ongoing_text = 2131886436;
    public static final int call_notification_screening_text = 2131886437;
    public static final int call_notification_answer_video_action = 2131886432;
    public static final int call_notification_decline_action = 2131886433;
    public static final int call_notification_hang_up_action = 2131886434;
}
