/*
 * Draws the medium today-events widget and an inward-fold variant into RemoteViews and pushes them
 * to every placed instance. The constructor stores the row model and lock flag and also writes the
 * model into the list service's static slot, so the header drawn here and the rows served by
 * MediumEventWidgetService come from the same data. Each update builds a new RemoteViews per
 * widget id in a fixed order: click intents, the date header, then one of the lock, empty,
 * single-card or list states. Last come the list adapter binding, a data-changed notification and
 * updateAppWidget.
 */
package com.hihonor.calendar.widget.event.medium;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.calendar.AppContext;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;
import com.hihonor.calendar.widget.event.TodayEventRowModel;
import com.hihonor.calendar.widget.WidgetIntentFactory;

import calendar.holiday.HolidayUtils;
import app.log.LogBuilder;
import app.calendar.support.AppHelper;
import app.widget.WidgetViewHelper;

import java.util.Formatter;
import java.util.Locale;

public final class MediumEventWidgetUpdateHelper {
    private static final String TAG = "MediumEventWidgetUpdateHelper";

    private Context mContext;

    /**
     * Guards only the constructor's write of mEventModel; the update methods read the field
     * without it.
     */
    private Object mLock = new Object();

    /**
     * Rows, events and tasks to draw; a null value is shown as the empty-today state on both
     * update paths.
     */
    private TodayEventRowModel mEventModel;

    /**
     * When true, every widget shows only the lock card and no event content.
     */
    private boolean mLocked;

    /**
     * Bottom padding under the day number, applied only when HnUtils.isMymr() is true.
     */
    private int mBottomPadding;

    public MediumEventWidgetUpdateHelper(Context context, TodayEventRowModel eventModel, boolean isLocked) {
        CalendarLog.logInfoDetail(TAG, "MediumEventWidgetUpdateHelper begin");
        this.mContext = context;
        synchronized (mLock) {
            this.mEventModel = eventModel;
        }

        // Writing the model here, before any update call, lets the list factory answer getCount
        // and getViewAt with this same model once the list is notified.
        MediumEventWidgetService.EventFactory.setEventModel(eventModel);
        this.mLocked = isLocked;
        // getDimension returns float pixels and the cast truncates, so 6.75 becomes 6.
        this.mBottomPadding = (int) context.getResources().getDimension(
            R.dimen.magic_dimens_element_vertical_small);
    }


    /**
     * Fills the day number, weekday label and holiday line from the current time in the app's time
     * zone.
     */
    private void updateDateViews(Context context, RemoteViews views) {
        // 更新日期文字。
        CalendarTime mCalendarTime = new CalendarTime(AppContext.getTimeZoneId(context, null));
        mCalendarTime.setToNow();
        long time = mCalendarTime.toMillis();
        String lan = Locale.getDefault().getLanguage();
        String weekText = AppContext.getDateRangeText(context, time, time, DateUtils.FORMAT_SHOW_WEEKDAY);
        // Chinese locales use the formatted weekday range text, and other languages use the short
        // weekday name; getWeekDay() + 1 lines up with the 1-based Calendar day constants that
        // DateUtils.getDayOfWeekString takes.
        String weekDayTitle = AppContext.toSpanishTitleCase(context, !"zh".equalsIgnoreCase(lan) ? DateUtils.getDayOfWeekString(mCalendarTime.getWeekDay() + 1, DateUtils.LENGTH_SHORT) : weekText);
        views.setTextViewText(R.id.agenda_title_date_num,
                AppContext.formatNumber(mCalendarTime.getMonthDay()));
        if (HnUtils.isMymr()) {
            views.setViewPadding(R.id.agenda_title_date_num, 0, 0, 0, mBottomPadding);
        } else {
            views.setViewPadding(R.id.agenda_title_date_num, 0, 0, 0, 0);
        }
        views.setTextViewText(R.id.agenda_title_weekday_horizontal, weekDayTitle);
        // Holiday text passes through applyErrorCorrection first, and an empty result hides the
        // festival view instead of leaving a blank line.
        String lunarHoliday = AppHelper.getHolidayText(context, mCalendarTime);
        lunarHoliday = AppContext.applyErrorCorrection(mContext, lunarHoliday);
        CalendarLog.logInfoDetail(TAG, "lunarHoliday: " + lunarHoliday);
        if (TextUtils.isEmpty(lunarHoliday)) {
            views.setViewVisibility(R.id.agenda_title_festivel, View.GONE);
        } else {
            views.setViewVisibility(R.id.agenda_title_festivel, View.VISIBLE);
            views.setTextViewText(R.id.agenda_title_festivel, lunarHoliday);
        }
    }

    /**
     * Renders rows.get(0) into the card area, so callers must have checked that rows is non-empty.
     * isInwardFold picks the compact fold renderers; otherwise the medium card is filled and
     * tinted with the item's own colour.
     */
    private void fillSingleItemView(RemoteViews viewContainer, boolean isInwardFold) {
        Context context = mContext;
        CalendarLog.logInfoDetail(TAG, "getSingleItemView");
        WidgetViewHelper helper = new WidgetViewHelper(context);
        TodayEventRowModel eventModel = mEventModel;
        TodayEventRowModel.RowEntry dataEntry = eventModel.rows.get(0);
        int type = dataEntry.sourceType;
        int sourceIndex = dataEntry.index;
        if (type == 1
                && sourceIndex >= 0 && eventModel.eventModels.size() > sourceIndex) {
            // The event is fetched by the row's sourceIndex, which need not be 0 even though this
            // is row 0.
            EventModel eventData = eventModel.eventModels.get(sourceIndex);
            if (isInwardFold) {
                helper.fillSingleEventView(eventModel, viewContainer);
            } else {
                helper.fillEventItemView(eventModel, 0, viewContainer, true);
                // Background, both titles, both time areas and both location lines take the
                // event's colour; each id of a pair is tinted.
                DesktopCardManager.setAgendaBackground(context, viewContainer, R.id.line_agenda_content, eventData.getColor());
                DesktopCardManager.setAgendaTitleColor(context, viewContainer, R.id.event_title, eventData.getColor());
                DesktopCardManager.setAgendaTitleColor(context, viewContainer, R.id.event_title1, eventData.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.event_time_area, eventData.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.event_time_area1, eventData.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.line_where, eventData.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.line_where1, eventData.getColor());
            }
            Intent intent;
            if (eventData != null && context != null) {
                // 全天事件根据时区修改时间
                long start;
                long end;
                start = eventData.getStart();
                end = eventData.getEnd();
                // All-day start and end are converted with the app time-zone id through
                // convertAllDayTime, and the detail intent receives the converted values.
                if (eventData.isIsAllDay()) {
                    String originalTimezoneId = AppContext.getTimeZoneId(context, null);
                    CalendarTime startCalendarTime = new CalendarTime();
                    start = AppContext.convertAllDayTime(
                            startCalendarTime, start, originalTimezoneId);
                    end = AppContext.convertAllDayTime(
                            startCalendarTime, end, originalTimezoneId);
                }
                intent = WidgetIntentFactory.createEventDetailIntent(eventData, start, end, 2);
                intent.setClass(context, EventInfoActivity.class);
                // NEW_TASK is required when starting an activity from a non-activity context, and
                // CLEAR_TASK with it clears any existing task before the detail screen opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                // FLAG_IMMUTABLE gives the explicit mutability that newer Android versions demand;
                // with request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent for an
                // equal intent has its extras replaced by these.
                viewContainer.setOnClickPendingIntent(R.id.line_agenda_content,
                        PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }

            ImportantType.setViewVisible(viewContainer, R.id.img_medium_event_importance, eventData.isImportantType());
            // The to-do importance marker is hidden on the event path, which shows
            // img_medium_event_importance instead.
            viewContainer.setViewVisibility(R.id.todo_item_important, View.GONE);
        } else if (dataEntry.sourceType == 2
                && sourceIndex >= 0 && eventModel.taskEvents.size() > sourceIndex) {
                // 待办，需要显示背景色和内容
            if (isInwardFold) {
                // The medium card path below fills and tints the to-do row but sets no click
                // intent of its own.
                helper.fillFirstTodoView(eventModel, viewContainer);
            } else {
                helper.fillTodoRowView(eventModel, 0, viewContainer, true);
                TaskEvent taskEvent = eventModel.taskEvents.get(sourceIndex);
                DesktopCardManager.setAgendaBackground(context, viewContainer, R.id.line_agenda_content, taskEvent.getColor());
                DesktopCardManager.setAgendaTitleColor(context, viewContainer, R.id.event_title, taskEvent.getColor());
                DesktopCardManager.setAgendaTitleColor(context, viewContainer, R.id.event_title1, taskEvent.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.event_time_area, taskEvent.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.event_time_area1, taskEvent.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.line_where, taskEvent.getColor());
                DesktopCardManager.setAgendaLocationColor(context, viewContainer, R.id.line_where1, taskEvent.getColor());
            }
        } else {
            CalendarLog.logInfoDetail(TAG, "getViewAt unknown rowInfo.");
        }
        // Set on every path, including an unknown row type: the rows after the one shown are counted, or "no more
        // events" when it is the only one.
        int moreCount = eventModel.rows.size() - 1;
        // Three rows give moreCount 2 and the today_event_more quantity string for 2; one row
        // gives today_without_more_event.
        viewContainer.setTextViewText(R.id.today_event_no_more_views, moreCount > 0
                ? context.getResources().getQuantityString(R.plurals.today_event_more, moreCount, moreCount)
                : context.getResources().getString(R.string.today_without_more_event));
    }

    /**
     * updateInwardFoldWidget
     *
     * @param isPageChange 是否切换了周
     */
    public final void updateInwardFoldWidget(boolean isPageChange) {
        CalendarLog.logInfoDetail(TAG, "updateInwardFoldWidgetByModel begin");
        // Renders LyraWidgetProvider instances, yet it uses this helper's model and
        // MediumEventWidgetService for their list.
        Context context = mContext;
        if (context == null) {
            return;
        }
        AppWidgetManager widgetManage = AppWidgetManager.getInstance(context);
        int[] appWidgetIds =
                widgetManage.getAppWidgetIds(new ComponentName(context, LyraWidgetProvider.class));
        int num = appWidgetIds.length;
        LogBuilder.logInt(new StringBuilder("updateInwardFoldWidgetByModel appWidgetIds.length: "), num, TAG);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.inward_fold_widget_layout);

            // One month PendingIntent, built with argument 8, is shared by the right panel, the
            // fold card and the view-more button.
            PendingIntent pendingIntent = WidgetIntentFactory.createMonthPendingIntent(8, context, false);
            remoteViews.setOnClickPendingIntent(R.id.medium_right_event_widget, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.inward_fold_card_widget, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.view_more, pendingIntent);
            remoteViews.setViewVisibility(R.id.default_background, View.GONE);
            // Fills the date header first; the festival line written there is set again below, and
            // the later RemoteViews action on the same view wins.
            updateDateViews(context, remoteViews);

            // 更新农历。
            boolean needShowLunar  = "0001".equals(HnUtils.getChangedCalendarDisplayId(context));
            // A second CalendarTime, set from the wall clock in the app zone, drives the lunar and
            // holiday lookups.
            CalendarTime calendar = new CalendarTime(AppContext.getTimeZoneId(context, null));
            calendar.set(System.currentTimeMillis());
            LunarCalendar lunarCalendar = new LunarCalendar(context);
            // LunarCalendar receives a month one higher than getMonth().
            lunarCalendar.setLunarDate(calendar.getYear(), calendar.getMonth() + 1, calendar.getMonthDay());
            String lunarIsNeedShow = needShowLunar ? lunarCalendar.getChineseMonthDay() : "";
            if (TextUtils.isEmpty(lunarIsNeedShow)) {
                remoteViews.setViewVisibility(R.id.title_lunar, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.title_lunar, View.VISIBLE);
                remoteViews.setTextViewText(R.id.title_lunar, lunarIsNeedShow);
            }
            // The holiday name comes first, with the Chinese day info as a fallback; if both are
            // empty the festival view is hidden.
            String lunarHoliday = HolidayUtils.getHolidayName(context,
                    calendar.getYear(), calendar.getMonth() + 1, calendar.getMonthDay());
            if (TextUtils.isEmpty(lunarHoliday)) {
                lunarHoliday = lunarCalendar.getChineseDayInfo(true, true);
            }
            if (TextUtils.isEmpty(lunarHoliday)) {
                remoteViews.setViewVisibility(R.id.agenda_title_festivel, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.agenda_title_festivel, View.VISIBLE);
                remoteViews.setTextViewText(R.id.agenda_title_festivel, lunarHoliday);
            }

            long todayTimestamp = System.currentTimeMillis();
            // A new buffer per widget is needed because formatDateRange appends to the Formatter's
            // builder, so one shared builder would join titles across loop passes.
            StringBuilder mStringBuilder = new StringBuilder(50);
            Formatter mFormatter = new Formatter(mStringBuilder, Locale.getDefault());
            final String tz = AppContext.getTimeZoneId(AppContext.getAppContext(), null);
            // Year and month without the day of month give a month heading for today.
            int flag = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY;
            remoteViews.setTextViewText(R.id.inward_widget_month_title,
                    DateUtils.formatDateRange(mContext, mFormatter, todayTimestamp,
                            todayTimestamp, flag, tz).toString());

            if (ValmeBexUtil.checkSecondaryDeco(context)) {
                remoteViews.setViewVisibility(R.id.temp_view_stub, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.temp_view_stub, View.VISIBLE);
            }

            // When the app is locked, only the lock card shows, and the empty-state and item views
            // are hidden.
            if (mLocked) {
                remoteViews.setViewVisibility(R.id.lock_card_widget, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.no_events_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.small_event_widget_item, View.GONE);
            } else {
                TodayEventRowModel todayEventRowModel = mEventModel;
                // A null model and a model with empty rows, a null list or zero events plus tasks
                // both end in the same empty state; for example, rows present but 0 events and 0
                // tasks count as empty.
                if (todayEventRowModel == null) {
                    CalendarLog.logInfoDetail(TAG, "There is an error in the event query or no event is found");
                    // 没有事件，显示空内容
                    remoteViews.setViewVisibility(R.id.no_events_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_no_events, View.VISIBLE);
                    ImportantType.setEmptyTodayText(context,R.id.widget_no_events_1,remoteViews);
                    remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.inward_fold_event_widget_item, View.GONE);
                } else if (todayEventRowModel.rows.isEmpty()
                        || todayEventRowModel.eventModels == null
                        || todayEventRowModel.taskEvents == null
                        || (todayEventRowModel.eventModels.size() + todayEventRowModel.taskEvents.size() <= 0)) {
                    CalendarLog.logInfoDetail(TAG, "There is an error in the event query or no event is found");
                    // 没有事件，显示空内容
                    remoteViews.setViewVisibility(R.id.no_events_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_no_events, View.VISIBLE);
                    ImportantType.setEmptyTodayText(context,R.id.widget_no_events_1,remoteViews);
                    remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.inward_fold_event_widget_item, View.GONE);
                } else {
                    // Once there is at least one row and one item, the fold shows a single card
                    // for the first row however many items exist, and the list adapter is still
                    // bound below.
                    CalendarLog.logInfoDetail(TAG, "display single line style");
                    remoteViews.setViewVisibility(R.id.no_events_layout, View.GONE);
                    remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.inward_fold_event_widget_item, View.VISIBLE);
                    fillSingleItemView(remoteViews, true);
                }
            }

            final Intent serviceIntent = new Intent(context, MediumEventWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // Intent.filterEquals ignores extras, so the intent with its widget id is encoded into
            // the data URI; without it, every instance would share one RemoteViewsFactory.
            final Uri data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME));
            if (data != null) {
                serviceIntent.setData(data);
            }
            remoteViews.setRemoteAdapter(R.id.today_events_list, serviceIntent);
            // Leads to the factory's onDataSetChanged and a re-read through getCount and getViewAt
            // against the model written in the constructor.
            widgetManage.notifyAppWidgetViewDataChanged(appWidgetId, R.id.today_events_list);

            final PendingIntent itemIntent =
                    WidgetIntentFactory.createEventInfoPendingIntent(8, context);
            // Clicks on list rows go through this template combined with each row's fill-in
            // intent; argument 8 matches the fold's month intent above.
            remoteViews.setPendingIntentTemplate(R.id.today_events_list, itemIntent);
            if (isPageChange) {
                // 多bundle传值
                Bundle bundle = new Bundle();
                bundle.putBoolean("changeWeekDate", true);
                // setBundle calls the view's method named callRemoteableMethod with this bundle,
                // which carries changeWeekDate=true only when isPageChange is set.
                remoteViews.setBundle(R.id.inward_fold_month_widget, "callRemoteableMethod", bundle);
            }

            // Pushes the complete RemoteViews, replacing the previous content of this instance.
            widgetManage.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * 更新所有中号日程小组件
     */
    public final void updateWidget() {
        CalendarLog.logInfoDetail(TAG, "updateWidgetByModel begin");
        Context context = mContext;
        if (context == null) {
            return;
        }

        String pkg = context.getPackageName();

        AppWidgetManager widgetManage = AppWidgetManager.getInstance(context);
        int[] appWidgetIds =
                widgetManage.getAppWidgetIds(new ComponentName(context, MediumEventWidgetProvider.class));
        // Redraws every instance of MediumEventWidgetProvider; with none placed, the loop body
        // never runs.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(pkg, R.layout.medium_event_widget);

            // Taps on either container fire the PendingIntent from createMyDayPendingIntent built
            // with argument 4.
            PendingIntent pendingIntent = WidgetIntentFactory.createMyDayPendingIntent(4, context, false);
            remoteViews.setOnClickPendingIntent(R.id.medium_right_event_widget, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.medium_event_widget, pendingIntent);
            remoteViews.setViewVisibility(R.id.default_background, View.GONE);

            updateDateViews(context, remoteViews);

            if (mLocked) {
                remoteViews.setViewVisibility(R.id.lock_card_widget, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.no_events_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.small_event_widget_item, View.GONE);
            } else {
                TodayEventRowModel todayEventRowModel = mEventModel;
                // A null model shows the empty-today text through widget_no_events_1 and hides the
                // single card.
                if (todayEventRowModel == null) {
                    CalendarLog.logInfoDetail(TAG, "There is an error in the event query or no event is found");
                    // 没有事件，显示空内容
                    remoteViews.setViewVisibility(R.id.no_events_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_no_events_1, View.VISIBLE);
                    ImportantType.setEmptyTodayText(context,R.id.widget_no_events_1,remoteViews);
                    remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.small_event_widget_item, View.GONE);
                } else if (todayEventRowModel.rows.isEmpty()
                        || todayEventRowModel.eventModels == null
                        || todayEventRowModel.taskEvents == null
                        || (todayEventRowModel.eventModels.size() + todayEventRowModel.taskEvents.size() <= 0)) {
                    CalendarLog.logInfoDetail(TAG, "There is an error in the event query or no event is found");
                    // 没有事件，显示空内容
                    remoteViews.setViewVisibility(R.id.no_events_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_no_events_1, View.VISIBLE);
                    ImportantType.setEmptyTodayText(context,R.id.widget_no_events_1,remoteViews);
                    remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.small_event_widget_item, View.GONE);
                } else if (todayEventRowModel.eventModels.size() + todayEventRowModel.taskEvents.size() == 1) {
                    CalendarLog.logInfoDetail(TAG, "Only one event, display single line style");
                    remoteViews.setViewVisibility(R.id.no_events_layout, View.GONE);
                    remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.small_event_widget_item, View.VISIBLE);
                    fillSingleItemView(remoteViews, false);
                } else {
                    // With several items, all overlays are hidden, so only the list bound below
                    // shows the rows.
                    CalendarLog.logInfoDetail(TAG, "There are multiple schedules, displaying a multi-line style");
                    remoteViews.setViewVisibility(R.id.no_events_layout, View.GONE);
                    remoteViews.setViewVisibility(R.id.lock_card_widget, View.GONE);
                    remoteViews.setViewVisibility(R.id.small_event_widget_item, View.GONE);
                }
            }

            final Intent serviceIntent = new Intent(context, MediumEventWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            final Uri data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME));
            if (data != null) {
                serviceIntent.setData(data);
            }
            remoteViews.setRemoteAdapter(R.id.today_events_list, serviceIntent);
            widgetManage.notifyAppWidgetViewDataChanged(appWidgetId, R.id.today_events_list);

            final PendingIntent itemIntent =
                    WidgetIntentFactory.createEventInfoPendingIntent(3, context);
            remoteViews.setPendingIntentTemplate(R.id.today_events_list, itemIntent);
            // Attaches the edit-event click for this widget id after the list wiring and before
            // the push.
            WidgetIntentFactory.bindEditEventClick(context, appWidgetId, remoteViews);

            widgetManage.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
