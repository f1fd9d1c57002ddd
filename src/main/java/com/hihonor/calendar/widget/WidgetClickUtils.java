/*
 * Builds the tap targets and the date header for the calendar's home-screen widgets. gotoAllInOne,
 * goToMyDay, getPendingIntentTemplate and the two fab helpers wrap explicit intents in
 * PendingIntents. Their request code is the widget type or widget id, so different widgets keep
 * separate PendingIntents. The get*ClickIntent methods return plain Intents for the caller to use.
 * updateHeaderView and processLockWidget write straight into a RemoteViews the caller owns. No
 * state is kept between calls; each method that needs the time reads it afresh.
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
import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.utils.TodayCardHelper;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.helper.WebUriUtil;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

public class WidgetClickUtils {
    /**
     * ACTION_TODO_DETAIL is the action of the intent built by getTodoClickIntent, which also names
     * TaskDetailActivity as its explicit target class.
     */
    public static final String ACTION_TODO_DETAIL = "hihonor.intent.action.ToDoEditorActivity";
    /**
     * Pins event-detail intents from getEventClickIntent to this app, so no other calendar app can
     * claim the event URI.
     */
    private static final String CALENDAR_PACKAGE_NAME = "com.hihonor.calendar";
    public static final String COUNTDOWN_EDIT_ACTION = "com.hihonor.action.COUNTDOWN_EDIT_ACTION";
    private static final String DINGTALK_PACKAGE_NAME = "com.alibaba.android.rimet";
    /**
     * Same value as the literal mode passed in getTodoClickIntent.
     */
    public static final int EDITOR_MODE_SHOW_DETAIL = 2;
    public static final int INTENT_EXTRA_FROM_CALENDAR = 7;
    public static final String INTENT_EXTRA_KEY_FROM = "detail_come_from";
    public static final String INTENT_EXTRA_KEY_MODE = "mode";
    /**
     * Extra keys that getMeetingClickIntent attaches to meeting-link intents, except on the
     * fallback path.
     */
    public static final String MEETINGT_LINK = "meetingt_link";
    public static final String MEETINGT_TYPE = "meetingt_type";
    public static final String NOTE_PAD_PACKAGE_NAME = "com.hihonor.notepad";

    /**
     * Returns null without a context. Otherwise it opens the month view at the current moment.
     * Since widgetType is the request code, every call with the same type maps to the same
     * PendingIntent slot.
     */
    public static PendingIntent gotoAllInOne(Context context, int widgetType) {
        if (context == null) {
            return null;
        }
        // Now is taken in the zone from Utils.getTimeZone and sent as beginTime, so the view opens
        // on today.
        CustTime custTime = new CustTime(Utils.getTimeZone(context, null));
        custTime.setToNow();
        long millis = custTime.toMillis(false);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(context, AllInOneActivity.class);
        intent.setDataAndType(CalendarContract.Calendars.CONTENT_URI, "time/epoch");
        intent.putExtra("beginTime", millis);
        intent.putExtra("VIEW", "MONTH");
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_view_event", false);
        intent.putExtra(WidgetUtils.INTENT_EXTRA_WIDGET_TYPE, widgetType);
        intent.setFlags(335544320);
        com.hihonor.calendar.widget.month.Utils.addHnFlags(intent, 4096);
        return PendingIntent.getActivity(context, widgetType, intent, 201326592);
    }

    /**
     * Works like gotoAllInOne but uses a MAIN/LAUNCHER intent with VIEW set to MY_DAY and no data
     * URI.
     */
    public static PendingIntent goToMyDay(Context context, int widgetType) {
        if (context == null) {
            return null;
        }
        CustTime custTime = new CustTime(Utils.getTimeZone(context, null));
        custTime.setToNow();
        long millis = custTime.toMillis(false);
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(context, AllInOneActivity.class);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("beginTime", millis);
        intent.putExtra("VIEW", "MY_DAY");
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_view_event", false);
        intent.putExtra(WidgetUtils.INTENT_EXTRA_WIDGET_TYPE, widgetType);
        intent.setFlags(335544320);
        com.hihonor.calendar.widget.month.Utils.addHnFlags(intent, 4096);
        return PendingIntent.getActivity(context, widgetType, intent, 201326592);
    }

    /**
     * The template carries no event id or time. Those must come from the fill-in intent merged
     * into it, such as the one from getEventClickIntent. Its flags differ from those of the month
     * and my-day intents.
     */
    public static PendingIntent getPendingIntentTemplate(Context context, int widgetType) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(context, EventInfoActivity.class);
        intent.setFlags(268468224);
        intent.putExtra("widget_launch_2*3_event", true);
        intent.putExtra("from", "card");
        intent.putExtra(WidgetUtils.INTENT_EXTRA_WIDGET_TYPE, widgetType);
        return PendingIntent.getActivity(context, widgetType, intent, 167772160);
    }

    /**
     * taskEvent is dereferenced without a check, so it must be non-null. Both the uuid and the id
     * are passed to the detail screen.
     */
    public static Intent getTodoClickIntent(Context context, TaskEvent taskEvent) {
        Intent intent = new Intent(ACTION_TODO_DETAIL);
        intent.setClass(context, TaskDetailActivity.class);
        intent.putExtra("mode", 2);
        intent.putExtra("task_data_uuid", taskEvent.getUuid());
        intent.putExtra("todo_data_key", taskEvent.getId());
        intent.putExtra("from", "card");
        intent.addFlags(67108864);
        return intent;
    }

    /**
     * A null link yields a bare VIEW intent with no data. A Migu link whose video app is missing
     * falls back to the event's launch intent, and eventModel is only read on that path. Otherwise
     * the link's target package is pinned by checking, in order, for a dingtalk: scheme, then
     * WebUriUtil.isObrevoUrl, then a Migu link. The Migu check can only be reached once the app is
     * known to be installed.
     */
    public static Intent getMeetingClickIntent(Context context, MeetingData meetingData, EventModel eventModel) {
        Uri uri;
        String link = meetingData.getLink();
        if (link == null || (uri = Uri.parse(link)) == null) {
            return new Intent("android.intent.action.VIEW");
        }
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (Utils.isMiguMeeting(link) && !CommonUtils.isApkExist(Utils.getAppContext(), "com.cmcc.cmvideo")) {
            intent = TodayCardHelper.getLaunchFillInIntent(context, eventModel.getId(), eventModel.getStart(), eventModel.getEnd(), eventModel.isIsAllDay(), eventModel.isBirthday(), eventModel.getContactId(), 0L, true);
        } else {
            if (link.startsWith("dingtalk:")) {
                intent.setPackage(DINGTALK_PACKAGE_NAME);
            } else if (WebUriUtil.isObrevoUrl(link)) {
                intent.setPackage(WebUriUtil.getLinkPackage(link));
            } else if (Utils.isMiguMeeting(link)) {
                intent.setPackage("com.cmcc.cmvideo");
            } else {
                intent.addFlags(268435456);
            }
            intent.putExtra(MEETINGT_TYPE, meetingData.getType());
            intent.putExtra(MEETINGT_LINK, meetingData.getLink());
        }
        return intent;
    }

    public static Intent getEventClickIntent(EventModel eventModel, long beginTime, long endTime, int cardType) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (eventModel == null) {
            return intent;
        }
        Uri uri = Uri.parse("content://com.android.calendar/events/" + eventModel.getId());
        intent.setPackage(CALENDAR_PACKAGE_NAME);
        intent.putExtra("DETAIL_VIEW", true);
        intent.putExtra("widget_view_event", true);
        intent.putExtra("intent_extra_card_type", cardType);
        intent.putExtra("from", "card");
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("allDay", eventModel.isIsAllDay());
        intent.putExtra("com.android.calendar.widget", true);
        intent.putExtra("widget_launch_2*3_event", true);
        intent.putExtra("contactid", eventModel.getContactId());
        intent.putExtra("widget_item_birthday", eventModel.isBirthday());
        if (uri != null) {
            intent.setData(uri);
        }
        return intent;
    }

    /**
     * Formats the current time twice, with flags 16 and 2. If isNeedExchangeDateAndWeek holds, the
     * two strings swap places and the title gets a trailing comma. Both weekday views get the same
     * text, so whichever layout is shown is filled.
     */
    public static void updateHeaderView(Context context, RemoteViews remoteViews) {
        if (context == null || remoteViews == null) {
            return;
        }
        CustTime custTime = new CustTime(Utils.getTimeZone(context, null));
        custTime.setToNow();
        long timeInMillis = custTime.getTimeInMillis();
        String formatDateRange = Utils.formatDateRange(context, timeInMillis, timeInMillis, 16);
        String formatDateRange2 = Utils.formatDateRange(context, timeInMillis, timeInMillis, 2);
        if (com.hihonor.calendar.widget.month.Utils.isNeedExchangeDateAndWeek()) {
            remoteViews.setTextViewText(R.id.agenda_title, formatDateRange2 + ",");
            remoteViews.setTextViewText(R.id.agenda_title_weekday_horizontal, formatDateRange);
            remoteViews.setTextViewText(R.id.agenda_title_weekday_vertical, formatDateRange);
            return;
        }
        remoteViews.setTextViewText(R.id.agenda_title, formatDateRange);
        remoteViews.setTextViewText(R.id.agenda_title_weekday_horizontal, formatDateRange2);
        remoteViews.setTextViewText(R.id.agenda_title_weekday_vertical, formatDateRange2);
    }

    /**
     * When the app is locked, the lock overlay is shown and its taps go to pendingIntent.
     */
    public static void processLockWidget(Context context, RemoteViews remoteViews, PendingIntent pendingIntent) {
        if (context == null || remoteViews == null) {
            return;
        }
        if (Utils.checkIsLockedApp(context)) {
            remoteViews.setViewVisibility(R.id.lock_card_widget, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.lock_card_widget, pendingIntent);
            return;
        }
        // The overlay is hidden explicitly so that it goes away once the lock is lifted.
        remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
    }

    /**
     * Has no null checks. It opens EditEventActivity with no extras and uses the caller's
     * requestCode.
     */
    public static void updateNoEventsAddFab(Context context, RemoteViews remoteViews, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, EditEventActivity.class);
        intent.setFlags(335544320);
        remoteViews.setOnClickPendingIntent(R.id.add_event_fab, PendingIntent.getActivity(context, requestCode, intent, 67108864));
    }

    /**
     * Sends a broadcast to ImportantEventWidgetProvider. appWidgetId is both the request code and
     * an extra, so each widget instance keeps its own PendingIntent and the receiver knows which
     * widget was tapped.
     */
    public static void addFabClick(Context context, RemoteViews remoteViews, int appWidgetId) {
        Intent intent = new Intent(context, ImportantEventWidgetProvider.class);
        intent.putExtra("appWidgetId", appWidgetId);
        intent.setAction(COUNTDOWN_EDIT_ACTION);
        remoteViews.setOnClickPendingIntent(R.id.add_event_fab, PendingIntent.getBroadcast(context, appWidgetId, intent, 201326592));
    }
}
