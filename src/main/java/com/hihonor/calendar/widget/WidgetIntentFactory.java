/*
 * Builds the intents and PendingIntents that calendar widgets and cards attach to their
 * RemoteViews, and fills some widget views directly. Each static method stands alone. Click
 * bindings go to the important-event provider as a broadcast or to calendar activities. Event,
 * task and meeting intents are returned for the caller to wrap. The agenda titles and lock overlay
 * are written into a given RemoteViews. The event-info, my-day and month builders return null, and
 * the agenda and lock-card updaters return unchanged, when the context is null.
 */
package com.hihonor.calendar.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.RemoteViews;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import calendar.departure.TodayCardHelper;
import app.obrevo.ObreVoUtils;

public final class WidgetIntentFactory {
    /**
     * The widget id is used as the request code, so each widget gets its own PendingIntent. Flags
     * 201326592 are FLAG_UPDATE_CURRENT with FLAG_IMMUTABLE, so a rebind replaces the extras of
     * the existing PendingIntent.
     */
    public static void bindAddEventButton(Context context, int widgetId, RemoteViews views) {
        Intent intent = new Intent(context, ImportantEventWidgetProvider.class);
        intent.putExtra("appWidgetId", widgetId);
        intent.setAction("com.hihonor.action.COUNTDOWN_EDIT_ACTION");
        views.setOnClickPendingIntent(R.id.add_event_fab,
                PendingIntent.getBroadcast(context, widgetId, intent, 201326592));
    }

    /**
     * Opens the event's content URI, events/ followed by the model id, inside this app's package.
     * The given begin and end times, the card type and the model's all-day, contact, birthday and
     * account values are passed as extras.
     */
    public static Intent createEventDetailIntent(EventModel model, long beginTime, long endTime, int cardType) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("content://com.android.calendar/events/" + model.getId());
        intent.setPackage("com.hihonor.calendar");
        intent.putExtra("DETAIL_VIEW", true);
        intent.putExtra("widget_view_event", true);
        intent.putExtra("intent_extra_card_type", cardType);
        intent.putExtra("from", "card");
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("allDay", model.isIsAllDay());
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_launch_2*3_event", true);
        intent.putExtra("contactid", model.getContactId());
        intent.putExtra("widget_item_birthday", model.isBirthday());
        intent.putExtra("accountName", model.getAccountName());
        if (uri != null) {
            intent.setData(uri);
        }

        return intent;
    }

    public static Intent createMeetingLinkIntent(Context context, MeetingData data, EventModel model) {
        String typeKey = "meetingt_type";
        String link = data.getLink();
        // Without a link, a plain VIEW intent with no data or extras is returned.
        if (link == null) {
            return new Intent("android.intent.action.VIEW");
        }

        Uri uri = Uri.parse(link);
        if (uri == null) {
            return new Intent("android.intent.action.VIEW");
        }

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Without the video app installed, the event details are opened instead of the link.
        if (CalendarUtils.isMiguVideoUrl(link) && !CalendarHelper2
                .isPackageInstalled(CalendarUtils.getAppContext(), "com.cmcc.cmvideo")) {
            return TodayCardHelper
                    .createIntent(context, model.getId(), model.getStart(), model.getEnd(),
                            model.isIsAllDay(), model.isBirthday(), model.getContactId(), true,
                            true);
        }

        // Checked in order: dingtalk prefix, ObreVo, then Migu. Only unmatched links get no
        // package and FLAG_ACTIVITY_NEW_TASK (268435456), so the system picks the handler.
        if (link.startsWith("dingtalk:")) {
            intent.setPackage("com.alibaba.android.rimet");
        } else if (ObreVoUtils.isMeetingUrl(link)) {
            intent.setPackage(ObreVoUtils.getObreVoPackage(link));
        } else if (CalendarUtils.isMiguVideoUrl(link)) {
            intent.setPackage("com.cmcc.cmvideo");
        } else {
            intent.addFlags(268435456);
        }

        // The type and link extras are added only when the link intent itself is returned, not on
        // the early returns above.
        intent.putExtra(typeKey, data.getType());
        intent.putExtra("meetingt_link", data.getLink());
        return intent;
    }

    /**
     * Flags 268468224 are FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK, so the detail
     * screen starts in a fresh task. The widget type doubles as the request code, and
     * PendingIntent flags 167772160 are FLAG_UPDATE_CURRENT with FLAG_MUTABLE.
     */
    public static PendingIntent createEventInfoPendingIntent(int widgetType, Context context) {
        if (context == null) {
            return null;
        }

        Intent intent = new Intent();
        intent.setClass(context, EventInfoActivity.class);
        intent.setFlags(268468224);
        intent.putExtra("widget_launch_2*3_event", true);
        intent.putExtra("from", "card");
        intent.putExtra("intent_extra_widget_type", widgetType);
        return PendingIntent.getActivity(context, widgetType, intent, 167772160);
    }

    /**
     * Opens the task detail screen in mode 2 for the task's uuid and id. Flag 67108864 is
     * FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance of that screen are
     * cleared.
     */
    public static Intent createTaskDetailIntent(Context context, TaskEvent event) {
        Intent intent = new Intent("hihonor.intent.action.ToDoEditorActivity");
        intent.setClass(context, TaskDetailActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("task_data_uuid", event.getUuid());
        intent.putExtra("todo_data_key", event.getId());
        intent.putExtra("from", "card");
        intent.addFlags(67108864);
        return intent;
    }

    /**
     * The my-day and month builders both take beginTime from a CalendarTime set to now in the
     * app's time zone, and isCard only picks whether type goes under the card-type or widget-type
     * key. Flags 335544320 are FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TOP. Because type
     * is also the request code and extras do not make PendingIntents distinct, a card and a widget
     * with the same type number share one PendingIntent.
     */
    public static PendingIntent createMyDayPendingIntent(int type, Context context, boolean isCard) {
        if (context == null) {
            return null;
        }

        CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        time.setToNow();
        long beginMillis = time.getBeginMillis();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(context, AllInOneActivity.class);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("beginTime", beginMillis);
        intent.putExtra("VIEW", "MY_DAY");
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_view_event", false);
        if (isCard) {
            intent.putExtra("intent_extra_card_type", type);
        } else {
            intent.putExtra("intent_extra_widget_type", type);
        }

        intent.setFlags(335544320);
        MonthWidgetUtils.addHwFlagsToIntent(intent);
        return PendingIntent.getActivity(context, type, intent, 201326592);
    }

    public static PendingIntent createMonthPendingIntent(int type, Context context, boolean isCard) {
        if (context == null) {
            return null;
        }

        CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        time.setToNow();
        long beginMillis = time.getBeginMillis();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(context, AllInOneActivity.class);
        // Unlike the my-day intent, this one is a VIEW on the calendars content URI with type
        // time/epoch and VIEW set to MONTH.
        intent.setDataAndType(CalendarContract.Calendars.CONTENT_URI, "time/epoch");
        intent.putExtra("beginTime", beginMillis);
        intent.putExtra("VIEW", "MONTH");
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_view_event", false);
        if (isCard) {
            intent.putExtra("intent_extra_card_type", type);
        } else {
            intent.putExtra("intent_extra_widget_type", type);
        }

        intent.setFlags(335544320);
        MonthWidgetUtils.addHwFlagsToIntent(intent);
        return PendingIntent.getActivity(context, type, intent, 201326592);
    }

    /**
     * Fills the three agenda title views with text for the current moment.
     */
    public static void updateAgendaTitles(Context context, RemoteViews views) {
        if (context == null) {
            return;
        }

        CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        time.setToNow();
        long nowMillis = time.getCurrentMillis();
        String weekdayText = CalendarUtils
                .getDateRangeText(context, nowMillis, nowMillis, 16);
        String dateText = CalendarUtils.getDateRangeText(context, nowMillis, nowMillis, 2);
        // Portuguese puts the flag-2 text, with a trailing comma, in the main title and the
        // flag-16 text in both weekday views. Every other language swaps them and adds no comma.
        if (MonthWidgetUtils.isPortuguese()) {
            views.setTextViewText(R.id.agenda_title, dateText + ",");
            views.setTextViewText(R.id.agenda_title_weekday_horizontal, weekdayText);
            views.setTextViewText(R.id.agenda_title_weekday_vertical, weekdayText);
        } else {
            views.setTextViewText(R.id.agenda_title, weekdayText);
            views.setTextViewText(R.id.agenda_title_weekday_horizontal, dateText);
            views.setTextViewText(R.id.agenda_title_weekday_vertical, dateText);
        }
    }

    /**
     * setClass replaces the EditPadgeActivity component given to the constructor, so the click
     * opens EditEventActivity. This method binds the same add_event_fab view as
     * bindAddEventButton, so whichever call runs last on a RemoteViews sets that click.
     * PendingIntent flag 67108864 is FLAG_IMMUTABLE.
     */
    public static void bindEditEventClick(Context context, int requestCode, RemoteViews views) {
        Intent intent = new Intent(context, EditPadgeActivity.class);
        intent.setClass(context, EditEventActivity.class);
        intent.setFlags(335544320);
        views.setOnClickPendingIntent(R.id.add_event_fab,
                PendingIntent.getActivity(context, requestCode, intent, 67108864));
    }

    public static void updateLockCardVisibility(Context context, RemoteViews views, PendingIntent intent) {
        if (context == null) {
            return;
        }

        // While the app is locked, the overlay is shown and takes clicks with the given intent.
        // Otherwise it is hidden and its click binding is left as it was.
        if (CalendarUtils.isAppLocked(context)) {
            views.setViewVisibility(R.id.lock_card_widget, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.lock_card_widget, intent);
        } else {
            views.setViewVisibility(R.id.lock_card_widget, View.GONE);
        }
    }
}
