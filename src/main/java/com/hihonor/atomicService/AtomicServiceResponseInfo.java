/*
 * Holds fixed Chinese reply texts for calendar events and to-do tasks: confirmations, inquiries,
 * success messages and refusals for past or multiple items. Some constants are fragments meant to
 * be joined with other text. The two static methods build sentences from such pieces.
 */
package com.hihonor.atomicService;

/**
 * 元服务paas特性相关常量
 *
 */
public class AtomicServiceResponseInfo {

    public static final String PERIOD = "。";

    /**
     * Begins with a full stop, so appending it directly after a sentence closes that sentence
     * before the recurrence label.
     */
    public static final String REPEATING = PERIOD + "周期：";

    public static final String RESPONSE_UNABLE_TO_CREATE_PAST_TASKS = "无法为您创建过去的待办。";

    public static final String RESPONSE_DELETE_THE_EVENT_CONFIRMATION = "您确认要删除这个日程吗？";

    public static final String RESPONSE_TIME_INQUIRY = "请问要定在什么时候？";

    public static final String RESPONSE_UNABLE_TO_DELETE_PAST_EVENT = "无法为您删除过去的日程。";

    /**
     * This constant and the next are the two halves that surround an event count;
     * getDeleteMultipleEventsResponse builds the same sentence from its own literals instead of
     * these constants.
     */
    public static final String RESPONSE_DELETE_THESE_EVENT_CONFIRMATION_I = "您确认要删除这";

    public static final String RESPONSE_DELETE_THESE_EVENT_CONFIRMATION_II = "个日程吗？";

    public static final String RESPONSE_NO_CALENDAR_ACCESS_PERMISSION = "您尚未授权日历访问权限，请打开日历应用允许日历访问权限以使用日历服务。";

    public static final String RESPONSE_EVENTS_NOT_FOUND = "未查询到日程。";

    public static final String RESPONSE_UNABLE_TO_CREATE_THE_EVENT = "无法为您创建这个日程。";

    public static final String RESPONSE_MODIFIED_THE_EVENT_CONFLICT = "已为您修改了此日程, 但它与其他日程冲突。";


    public static final String RESPONSE_MULTIPLE_EVENTS_FOUND = "为您找到这些日程。";

    public static final String RESPONSE_UPDATE_CONTENT_INQUIRY = "您要修改这个日程的什么内容？";

    public static final String RESPONSE_UNABLE_TO_CREATE_THESE_EVENTS = "无法为您创建这些日程。";

    public static final String RESPONSE_UNABLE_TO_UPDATE_MULTIPLE_EVENTS = "无法为您修改多个日程，可以为您修改单个日程。";

    public static final String RESPONSE_UNABLE_TO_CREATE_PAST_EVENT = "无法为您创建过去的日程。";

    public static final String RESPONSE_UNABLE_TO_QUERY_PAST_EVENT = "无法为您查询过去的日程。";

    public static final String RESPONSE_EVENT_TO_UPDATE_INQUIRY = "您要修改哪个日程？";

    public static final String RESPONSE_UNABLE_TO_QUERY_PAST_TASKS = "无法为您查询过去的待办。";

    public static final String RESPONSE_UNABLE_TO_UPDATE_PAST_EVENT = "无法为您修改过去的日程。";

    public static final String RESPONSE_DELETION_SUCCEEDED = "好的，已删除。";

    public static final String RESPONSE_EVENT_TO_DELETE_INQUIRY = "您要删除哪个日程？";

    public static final String RESPONSE_UNABLE_TO_CREATE_THE_TASK = "无法为您创建这个待办。";

    public static final String RESPONSE_DELETION_FAILED = "删除失败。";

    public static final String RESPONSE_MULTIPLE_TASKS_FOUND = "为您找到这些待办。";

    public static final String RESPONSE_WARNING_TO_MODIFY = "日程修改异常";

    public static final String RESPONSE_SINGLE_TASK_FOUND = "为您找到一个待办。";

    public static final String RESPONSE_MULTIPLE_EVENTS_DELETION_SUCCEEDED = "好的，已为您删除了这些日程。";

    public static final String RESPONSE_EVENTS_CREATED = "已为您创建了这些日程。";

    public static final String RESPONSE_FAIL_TO_MODIFY = "日程修改失败。";

    public static final String RESPONSE_TASKS_NOT_FOUND = "未查询到待办。";

    public static final String STRING_ALL_DAY = "全天";

    public static final String RESPONSE_MODIFIED_THE_EVENT = "已为您修改了此日程。";

    public static final String RESPONSE_A_TASK_CREATED = "已为您创建了待办。";

    public static final String STRING_DOUBLE_QUOTES = "\"";

    public static final String RESPONSE_TITLE_INQUIRY = "您要创建什么标题的日程呢？";

    public static final String STRING_ARRANGED_FOR_YOU_AT = "已为您安排在了";

    public static final String RESPONSE_DELETION_CANCELED = "好的，已取消删除。";

    /**
     * The spaces around the separator are part of the value, so callers should not add their own.
     */
    public static final String STRING_UNTIL = " 至 ";

    /**
     * The count is inserted without checks, so 0 or a negative number appears as written. For
     * example, 3 gives "您确认要删除这3个日程吗？".
     */
    public static String getDeleteMultipleEventsResponse(int size) {
        return "您确认要删除这" + size + "个日程吗？";
    }

    /**
     * For example, "每天" yields "。周期：每天。". Java string concatenation turns a null argument into the
     * literal text "null".
     */
    public static String getRecurringString(String recurring) {
        return REPEATING + recurring + PERIOD;
    }

}
