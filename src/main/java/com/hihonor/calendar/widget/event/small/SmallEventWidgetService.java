/*
 * Supplies the rows of a small today-agenda home-screen widget and also pushes updates to the
 * small event, medium month and medium event widgets. The service hands each host an EventFactory,
 * which on onCreate registers a receiver for to-do, weekend and first-day-of-week broadcasts and
 * then starts loading: a DesktopEventLoader reports to LoadFinishedListener, which hands the
 * cursor to a task on the shared thread pool, while an EventLoader thread feeds month data. Rows
 * live in the static sModel shared by every factory; getViewAt reads it, records in the static
 * viewState whether the widget is empty, single-item or a list, and posts a refresh whenever that
 * state changes. List rows come from getEventItemView and getTodoItemView, the single-item layout
 * is filled by setSingleItemView, and refreshWidgets pushes the current model to all installed
 * widgets.
 */
package com.hihonor.calendar.widget.event.small;

import app.calendar.support.AppHelper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract.Attendees;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.appcompat.widget.c_2;
import androidx.loader.content.Loader;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.widget.event.TodayEventRowModel;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetUpdateHelper;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.month.EventLoader;
import com.hihonor.calendar.widget.month.medium.MediumMonthWidgetProvider;

import app.common.CommonUtils;

import java.util.concurrent.atomic.AtomicInteger;

import com.hihonor.calendar.Utils.GameCenterUtils.GameCenterUtils;
import calendar.departure.DesktopEventLoader;
import calendar.meeting.launch.MeetingUtils;

/**
 * Binds the widget's collection view to EventFactory; each call to onGetViewFactory builds a new
 * factory.
 */
public class SmallEventWidgetService extends RemoteViewsService {
    /**
     * Widget DEFAULT_VALUE
     */
    public static final int defaultId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory stores the application context and later uses it to register its receiver
        // and to build views.
        return new EventFactory(this.getApplicationContext(), intent);
    }

    /**
     * Serves both as the RemoteViewsFactory for the list and as a BroadcastReceiver; most of its
     * state is static, so every factory instance and every widget reads and writes the same model,
     * view state, display mode and padding.
     */
    public static class EventFactory extends BroadcastReceiver implements RemoteViewsFactory {
        /**
         * NONE means no rows, ONLY_SINGLE means exactly one event or task in total, NORMAL means a
         * list; getViewAt moves between them.
         */
        public static final int VIEW_STATE_NORMAL = 2;
        public static final int VIEW_STATE_NONE = 1;
        public static final int VIEW_STATE_ONLY_SINGLE = 3;
        /**
         * Static and volatile because getViewAt writes it while the posted refresh reads it on the
         * main looper; every write that changes it is followed by postRefresh.
         */
        public static volatile int viewState = VIEW_STATE_NORMAL;
        /**
         * Today's rows plus the event and task lists they index into; nothing in this class
         * assigns it, and getCount and getViewAt both handle it being null.
         */
        public static TodayEventRowModel sModel;
        public static final int ITEM_VIEW_TYPE_COUNT = 1;
        public static final int SOURCE_TYPE_EVENT = 1;
        public static final int SOURCE_TYPE_TODO = 2;
        /**
         * Lowest loader id that LoadFinishedListener accepts; loads whose id is below its current
         * value are dropped.
         */
        private static final AtomicInteger loadVersion = new AtomicInteger(0);
        /**
         * Chooses whether the single-item layout shows the first event or the first task; set from
         * the event count by getViewAt and setSingleItemView.
         */
        public static int displayMode = SOURCE_TYPE_EVENT;
        /**
         * Top padding for rows after the first; both paddings come from dimen_4dp in the
         * constructor, paddingAlt (used when a meeting button is shown) is also set by setContext,
         * and being static the last writer sets them for all factories.
         */
        private static int paddingDefault;
        private static int paddingAlt;
        /**
         * Separate receiver for to-do and week-start broadcasts, kept so onDestroy unregisters the
         * same object onCreate registered.
         */
        private BroadcastReceiver receiver;
        private Context context = null;
        /**
         * Month event loader with its own background thread; it is replaced on each load and
         * week-start change and handed to the medium month widget.
         */
        private EventLoader monthData;
        /**
         * Dark-theme flag seen at the last switch into the single-item state; a mismatch forces a
         * refresh even when viewState is already ONLY_SINGLE.
         */
        private boolean blackTheme;
        /**
         * Prevents registering the receiver twice and unregistering one that was never registered.
         */
        private boolean receiverRegistered;

        /**
         * Leaves context null, so loadData returns early until setContext or onReceive supplies
         * one.
         */
        public EventFactory() {
        }


        /**
         * For all-day events start and end go through convertAllDayTime with the current time zone
         * id before the detail intent is built; timed events pass their stored times unchanged.
         */
        private static void setClickIntent(Context context, EventModel eventInfo, RemoteViews view, boolean isSingle) {
            long start = eventInfo.getStart();
            long end = eventInfo.getEnd();
            if (eventInfo.isIsAllDay()) {
                String timeZone = CalendarUtils.getTimeZoneId(context, null);
                CalendarTime utcTime = new CalendarTime();
                start = CalendarUtils.convertAllDayTime(utcTime, start, timeZone);
                end = CalendarUtils.convertAllDayTime(utcTime, end, timeZone);
            }
            Intent intent = WidgetIntentFactory.createEventDetailIntent(eventInfo, start, end, 2);
            // The single layout is not a collection item, so it needs its own PendingIntent; list
            // rows only set a fill-in intent, which Android merges into the pending intent
            // template the collection view must already hold. With FLAG_UPDATE_CURRENT a matching
            // earlier PendingIntent has its extras replaced instead of a new one being created.
            if (isSingle) {
                view.setOnClickPendingIntent(R.id.small_single_event_content,
                        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE
                                | PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                view.setOnClickFillInIntent(R.id.small_event_widget_item, intent);
            }
        }

        /**
         * Load data
         */
        private void loadData() {
            // Without a context nothing can be loaded; a factory built with the no-argument
            // constructor stays here until a context is assigned.
            if (context == null) {
                return;
            }
            // No reference to the loader is kept; its results arrive only through
            // LoadFinishedListener.
            new DesktopEventLoader(context, 0, new LoadFinishedListener());
            // monthData is replaced on every load. The previous loader is stopped before it is replaced.
            if (monthData != null) {
                monthData.stopBackgroundThread();
            }
            // A fresh EventLoader reloads month data on its own thread, in parallel with the
            // desktop event load.
            monthData = new EventLoader(context);
            monthData.startBackgroundThread();
        }

        private static void setTitleView(RemoteViews remoteViews, int titleViewId, String eventInfoTitle,
                                         boolean selfDeclined, boolean isImportant, Context context) {
            // Null or empty titles show the no-title string and return before the important
            // markers are touched, so they keep their earlier visibility.
            if (TextUtils.isEmpty(eventInfoTitle)) {
                remoteViews.setTextViewText(titleViewId, context.getString(R.string.no_title_label));
                return;
            }
            String title = eventInfoTitle;
            title = CommonUtils.removeNoticePrefix(0, title, true);
            // A declined invitation gets a strikethrough span over the whole title, from index 0
            // to its length.
            if (selfDeclined) {
                SpannableString sb = new SpannableString(title);
                sb.setSpan(new StrikethroughSpan(), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                remoteViews.setTextViewText(titleViewId, sb);
            } else {
                remoteViews.setTextViewText(titleViewId, title);
            }
            // Sets both the list-row and single-layout important markers, because this helper
            // fills both layouts.
            ImportantType.setViewVisible(remoteViews, R.id.todo_item_important, isImportant);
            ImportantType.setViewVisible(remoteViews, R.id.single_todo_item_important, isImportant);
        }

        private static void setItemPadding(RemoteViews remoteViews, boolean isFirst, boolean showMeetingButton) {
            // The first row gets no top padding; later rows get paddingAlt with a meeting button
            // and paddingDefault without. Example: rows 0, 1, 2 without buttons get top padding 0,
            // then the dimen_4dp pixel value twice.
            if (isFirst) {
                remoteViews.setViewPadding(R.id.small_event_widget_item, 0, 0, 0, 0);
            } else if (showMeetingButton) {
                remoteViews.setViewPadding(R.id.small_event_widget_item, 0, paddingAlt, 0, 0);
            } else {
                remoteViews.setViewPadding(R.id.small_event_widget_item, 0, paddingDefault, 0, 0);
            }
        }

        /**
         * setSingleItemView
         *
         * @param context     context
         * @param singleView singleView
         */
        public static void setSingleItemView(Context context, RemoteViews singleView) {
            // Exactly one event selects event mode; any other event count, including zero, selects
            // task mode. Example: zero events and one task gives task mode and shows
            // taskEvents[0]. Requires sModel to be non-null.
            if (sModel.eventModels.size() == 1) {
                displayMode = SOURCE_TYPE_EVENT;
            } else {
                displayMode = SOURCE_TYPE_TODO;
            }
            if (displayMode == SOURCE_TYPE_TODO) {
                // With no tasks nothing is written, so the view keeps what it already showed.
                if (sModel.taskEvents.size() > 0) {
                    TaskEvent todoInfo = sModel.taskEvents.get(0);
                    if (todoInfo == null) {
                        CalendarLog.logErrorDetail("SmallEventWidgetService", "setSingleTodoView todoInfo is null");
                        return;
                    } else {
                        singleView.setInt(R.id.small_single_item_color, "setColorFilter", todoInfo.getColor());
                        setTitleView(singleView, R.id.single_event_title, todoInfo.getTitle(), false,
                                todoInfo.isImportant(), context);
                        DesktopCardManager.setAgendaBackground(context, singleView, R.id.small_single_event_content, todoInfo.getColor());
                        DesktopCardManager.setAgendaTitleColor(context, singleView, R.id.single_event_title, todoInfo.getColor());
                        DesktopCardManager.setAgendaLocationColor(context, singleView, R.id.single_event_time_area, todoInfo.getColor());
                        // Tasks carry one time, used for both ends of the range, so a timed task
                        // shows a single clock time.
                        singleView.setTextViewText(R.id.single_event_time_area, todoInfo.isAllDay() ? context.getString(R.string.all_day)
                                : CalendarUtils.getDateRangeText(context, todoInfo.getTime(), todoInfo.getTime(),
                                DateUtils.FORMAT_SHOW_TIME));
                        // Like setClickIntent for single events, the task detail gets a full
                        // PendingIntent because this layout is not a list row.
                        singleView.setOnClickPendingIntent(R.id.small_single_event_content,
                                PendingIntent.getActivity(context, 0,
                                        WidgetIntentFactory.createTaskDetailIntent(context, todoInfo),
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                }
            } else {
                if (sModel.eventModels.size() <= 0) {
                    return;
                }
                EventModel eventInfo = sModel.eventModels.get(0);
                if (eventInfo == null) {
                    CalendarLog.logErrorDetail("SmallEventWidgetService", "setEventItemView eventInfo is null");
                    return;
                }
                singleView.setInt(R.id.small_single_item_color, "setColorFilter", eventInfo.getColor());
                // A declined invitation is struck through in both its title and its time text.
                boolean selfDeclined = eventInfo.getSelfAttendeeStatus()
                        == Attendees.ATTENDEE_STATUS_DECLINED;
                setTitleView(singleView, R.id.single_event_title, eventInfo.getTitle(), selfDeclined,
                        ImportantType.isPriorityImportant(eventInfo.getImportantType()), context);
                DesktopCardManager.setAgendaBackground(context, singleView, R.id.small_single_event_content, eventInfo.getColor());
                DesktopCardManager.setAgendaTitleColor(context, singleView, R.id.single_event_title, eventInfo.getColor());
                DesktopCardManager.setAgendaLocationColor(context, singleView, R.id.single_event_time_area, eventInfo.getColor());
                if (eventInfo.isIsAllDay()) {
                    String allDayText = context.getString(R.string.all_day);
                    if (selfDeclined) {
                        SpannableString sb = new SpannableString(allDayText);
                        sb.setSpan(new StrikethroughSpan(), 0, allDayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        singleView.setTextViewText(R.id.single_event_time_area, sb);
                    } else {
                        singleView.setTextViewText(R.id.single_event_time_area, allDayText);
                    }
                } else {
                    // The first row's dayIndex is the day setTimeText compares the event's start
                    // and end against.
                    int startDay = sModel.rows.get(0).dayIndex;
                    setTimeText(eventInfo, singleView, startDay, R.id.single_event_time_area, selfDeclined, context,
                            true);
                }
                setClickIntent(context, eventInfo, singleView, true);
            }
        }

        /**
         * Builds the time label for a timed event. A zero-length event on one day shows only its
         * start time; otherwise, starting on startDay with isEffectMidnight gives the start-to-end
         * range, starting on startDay without it gives a start_date label, not starting on
         * startDay with it gives an end_date label, and any other case keeps the all-day text.
         */
        private static void setTimeText(EventModel eventInfo, RemoteViews view, int startDay, int textViewId,
                                        boolean selfDeclined, Context context, boolean isSingle) {
            String timeStart = CalendarUtils.getDateRangeText(context, eventInfo.getStart(), eventInfo.getStart(),
                    DateUtils.FORMAT_SHOW_TIME);
            // Example: an event from 09:00 to 09:00 on one day shows only the formatted 09:00.
            if (eventInfo.getStart() == eventInfo.getEnd() && eventInfo.getStartDay() == eventInfo.getEndDay()) {
                view.setTextViewText(textViewId, timeStart);
                if (selfDeclined) {
                    SpannableString sb = new SpannableString(timeStart);
                    sb.setSpan(new StrikethroughSpan(), 0, timeStart.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setTextViewText(textViewId, sb);
                } else {
                    view.setTextViewText(textViewId, timeStart);
                }
            } else {
                String timeEnd = CalendarUtils.getDateRangeText(context, eventInfo.getEnd(), eventInfo.getEnd(),
                        DateUtils.FORMAT_SHOW_TIME);
                // Default label, kept when the event does not start on startDay and
                // isEffectMidnight is false.
                String content = context.getString(R.string.all_day);
                String tz = CalendarUtils.getTimeZoneId(context, null);
                CalendarTime today = new CalendarTime(tz);
                // Turns startDay into the time value that isSameDayInZone compares with both ends
                // of the event in the same zone.
                long julianDate = today.setJulianDay(startDay);
                boolean startsSameDay = CalendarUtils.isSameDayInZone(eventInfo.getStart(), julianDate, tz);
                boolean endsSameDay = CalendarUtils.isSameDayInZone(eventInfo.getEnd(), julianDate, tz);
                boolean isEffectMidnight = AppHelper.isMidnightWithin(startsSameDay, endsSameDay,
                        eventInfo.getStart(), eventInfo.getEnd(), tz);
                if (startsSameDay) {
                    if (isEffectMidnight) {
                        String timeText = CalendarUtils.getDateRangeText(context, eventInfo.getStart(),
                                eventInfo.getEnd(), DateUtils.FORMAT_SHOW_TIME);
                        boolean is24Hour = DateFormat.is24HourFormat(context);
                        // For right-to-left languages in 24-hour mode the range is formatted with
                        // end and start swapped.
                        if (CalendarHelper2.isRtlLanguage() && is24Hour) {
                            timeText = CalendarUtils.getDateRangeText(context, eventInfo.getEnd(),
                                    eventInfo.getStart(), DateUtils.FORMAT_SHOW_TIME);
                        }
                        content = timeText;
                    } else {
                        // The label is built from the start_date string resource and the formatted
                        // start time.
                        timeStart = androidx.constraintlayout.motion.widget.d_2.b(context, R.string.start_date,
                                androidx.appcompat.graphics.drawable.a_2.h(timeStart));
                        content = timeStart;
                    }
                } else {
                    if (isEffectMidnight) {
                        // The label is built from the end_date string resource and the formatted
                        // end time.
                        timeEnd = androidx.constraintlayout.motion.widget.d_2.b(context, R.string.end_date,
                                androidx.appcompat.graphics.drawable.a_2.h(timeEnd));
                        content = timeEnd;
                    }
                }
                // Every plain space is dropped, so a range formatted as "9:00 – 17:00" becomes
                // "9:00–17:00".
                content = content.replace(" ", "");
                // In this branch the target view comes from isSingle, not from textViewId.
                int viewId = isSingle ? R.id.single_event_time_area : R.id.event_time_area;
                view.setTextViewText(viewId, content);
                if (selfDeclined) {
                    SpannableString sb = new SpannableString(content);
                    sb.setSpan(new StrikethroughSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setTextViewText(viewId, sb);
                } else {
                    view.setTextViewText(viewId, content);
                }
            }
        }

        /**
         * One counter shared by every factory through the static field; LoadFinishedListener reads
         * it to filter stale loads.
         */
        static AtomicInteger getLoadVersion() {
            return loadVersion;
        }

        public static void refreshWidgets(EventFactory factory) {
            // Does nothing without a context; otherwise refreshes small event and medium month
            // widgets, then the medium event widgets through MediumEventWidgetUpdateHelper.
            if (factory.context != null) {
                AppWidgetManager widgetMgr = AppWidgetManager.getInstance(factory.context);
                int appWidgetId = defaultId;
                CalendarLog.logInfoDetail("SmallEventWidgetService", "notifyDataChanged mAppWidgetId " + appWidgetId);
                int[] smallAppWidgetIds = new int[0];
                int[] mediumAppWidgetIds = new int[0];
                // If getAppWidgetIds throws IllegalStateException the arrays stay empty, both
                // widget updates are skipped, and the medium event helper still runs.
                try {
                    smallAppWidgetIds = widgetMgr.getAppWidgetIds(new ComponentName(factory.context,
                            SmallEventWidgetProvider.class));
                    mediumAppWidgetIds = widgetMgr.getAppWidgetIds(new ComponentName(factory.context,
                            MediumMonthWidgetProvider.class));
                } catch (IllegalStateException tmpE) {
                    CalendarLog.logErrorDetail("SmallEventWidgetService", "notifyDataChanged occur IllegalStateException");
                }
                if (smallAppWidgetIds != null && smallAppWidgetIds.length > 0) {
                    // notifyAppWidgetViewDataChanged makes the host requery this factory's rows,
                    // and performUpdate rebuilds the outer small widget views.
                    widgetMgr.notifyAppWidgetViewDataChanged(smallAppWidgetIds, R.id.today_events_list);
                    SmallEventWidgetProvider.performUpdate(factory.context, widgetMgr, smallAppWidgetIds);
                }
                if (mediumAppWidgetIds != null && mediumAppWidgetIds.length > 0) {
                    widgetMgr.notifyAppWidgetViewDataChanged(mediumAppWidgetIds, R.id.today_events_list);
                    // The medium month widget gets this factory's monthData, which loadData or
                    // onWeekStartChanged may have just replaced.
                    MediumMonthWidgetProvider.updateWidgets(factory.context, widgetMgr, mediumAppWidgetIds, factory.monthData, false);
                }
                // Reads the static sModel and the app-lock state as they are at this call.
                MediumEventWidgetUpdateHelper helper = new MediumEventWidgetUpdateHelper(factory.context, sModel,
                        CalendarUtils.isAppLocked(factory.context));
                helper.updateWidget();
                helper.updateInwardFoldWidget(false);
            }
        }

        @Override
        public int getCount() {
            // Never returns 0: a null model, zero rows or one row all report one row, so
            // getViewAt(0) can still be requested and record the empty state. Example: 3 rows give
            // 3, 0 rows give 1.
            if (sModel == null) {
                CalendarLog.logWarnMessage("SmallEventWidgetService", "getCount sModel is null");
                return 1;
            }
            int count = sModel.rows.size();
            c_2.g(count, "sModel size = ", "SmallEventWidgetService");
            return count > 1 ? count : 1;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, matching hasStableIds returning false.
            return 0L;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Requires context to be set; the loading layout comes from this app's package.
            return new RemoteViews(context.getPackageName(), R.layout.appwidget_loading);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // system theme resource id
            ContextThemeWrapper context2 = new ContextThemeWrapper(context, 33947656);
            CalendarHelper2.getThemeColor(context2, android.R.attr.textColorTertiary, "SmallEventWidgetService");
            CalendarHelper2.getThemeColor(context2, android.R.attr.textColorPrimary, "SmallEventWidgetService");
            CalendarHelper2.getThemeColor(context2, android.R.attr.textColorSecondary, "SmallEventWidgetService");
            // A null model, missing list, empty rows, or no events and no tasks count as empty:
            // the state switches to NONE once with a refresh, and null is returned; later calls
            // while already NONE post nothing.
            if (sModel == null || sModel.rows.isEmpty() || sModel.eventModels == null ||
                    sModel.taskEvents == null
                    || (sModel.eventModels.size() + sModel.taskEvents.size() <= 0)) {
                if (viewState != VIEW_STATE_NONE) {
                    CalendarLog.logInfoDetail("SmallEventWidgetService", "2*2 widget today has no events");
                    viewState = VIEW_STATE_NONE;
                    postRefresh();
                }
                return null;
            }
            // Exactly one item in total, for example one event and zero tasks, moves to the
            // single-item state.
            if ((sModel.eventModels.size() + sModel.taskEvents.size()) == 1) {
                // Refreshes when entering the single-item state or when the dark-theme flag
                // changed since entering it; otherwise repeated calls post nothing.
                if (!(viewState == VIEW_STATE_ONLY_SINGLE && blackTheme == HSVUtils.isBlackThemes(context))) {
                    if (sModel.eventModels.size() == 1) {
                        displayMode = SOURCE_TYPE_EVENT;
                    } else {
                        displayMode = SOURCE_TYPE_TODO;
                    }
                    blackTheme = HSVUtils.isBlackThemes(context);
                    viewState = VIEW_STATE_ONLY_SINGLE;
                    postRefresh();
                }
            } else {
                // Two or more items mean the list state; a refresh is posted only on the change
                // into it.
                if (viewState != VIEW_STATE_NORMAL) {
                    viewState = VIEW_STATE_NORMAL;
                    postRefresh();
                }
            }
            // Positions past the end of rows return null instead of throwing.
            if (position >= sModel.rows.size()) {
                CalendarLog.logErrorDetail("SmallEventWidgetService",
                        "getViewAt position error " + position + " row size " + sModel.rows.size());
                return null;
            }
            TodayEventRowModel.RowEntry rowInfo = sModel.rows.get(position);
            // Rows render only outside the single-item state; in that state, or for an index out
            // of range or a sourceType matching neither constant, null is returned.
            if (rowInfo.sourceType == SOURCE_TYPE_EVENT && rowInfo.index >= 0
                    && sModel.eventModels.size() > rowInfo.index && viewState != VIEW_STATE_ONLY_SINGLE) {
                return getEventItemView(rowInfo, false);
            }
            if (rowInfo.sourceType == SOURCE_TYPE_TODO && rowInfo.index >= 0
                    && sModel.taskEvents.size() > rowInfo.index && viewState != VIEW_STATE_ONLY_SINGLE) {
                return getTodoItemView(rowInfo, false);
            }
            CalendarLog.logInfoDetail("SmallEventWidgetService", "getViewAt unknown rowInfo");
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return ITEM_VIEW_TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public final RemoteViews getEventItemView(TodayEventRowModel.RowEntry rowInfo, boolean showMeetingButton) {
            int color;
            // The caller must check rowInfo.index against eventModels; getViewAt does so before
            // calling.
            EventModel eventInfo = sModel.eventModels.get(rowInfo.index);
            if (eventInfo == null) {
                CalendarLog.logErrorDetail("SmallEventWidgetService", "getEventItemView eventInfo is null");
                return null;
            }
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.small_event_widget_item);
            setItemPadding(view, rowInfo.isFirst, showMeetingButton);
            color = eventInfo.getColor();
            // The side bar color goes through HSVUtils.changeAgendaLineColor, while background and
            // text colors below use the raw event color.
            view.setInt(R.id.small_event_item_color, "setColorFilter", HSVUtils.changeAgendaLineColor(context, color));
            boolean selfDeclined = eventInfo.getSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED;
            setTitleView(view, R.id.event_title, eventInfo.getTitle(), selfDeclined,
                    ImportantType.isPriorityImportant(eventInfo.getImportantType()), context);
            if (eventInfo.isIsAllDay()) {
                String allDayText = context.getString(R.string.all_day);
                if (selfDeclined) {
                    SpannableString sb = new SpannableString(allDayText);
                    sb.setSpan(new StrikethroughSpan(), 0, allDayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setTextViewText(R.id.event_time_area, sb);
                } else {
                    view.setTextViewText(R.id.event_time_area, allDayText);
                }
            } else {
                setTimeText(eventInfo, view, rowInfo.dayIndex, R.id.event_time_area, selfDeclined, context, false);
            }
            DesktopCardManager.setAgendaTitleColor(context, view, R.id.event_title, eventInfo.getColor());
            DesktopCardManager.setAgendaBackground(context, view, R.id.small_event_item_layout, eventInfo.getColor());
            DesktopCardManager.setAgendaLocationColor(context, view, R.id.event_time_area, eventInfo.getColor());
            // Accounts matched by isEduCalendarByName take precedence over the conflict tip; both
            // use the same text view, which is hidden when neither applies.
            if (EduCalendarUtils.isEduCalendarByName(eventInfo.getAccountName())) {
                view.setViewVisibility(R.id.line_agenda_conflict_text, View.VISIBLE);
                EduCalendarUtils.setEduCalendarTipText(context, R.id.line_agenda_conflict_text, eventInfo, view);
            } else if (eventInfo.isIsConflict()) {
                view.setViewVisibility(R.id.line_agenda_conflict_text, View.VISIBLE);
                EduCalendarUtils.setRemoteViewConflict(context, R.id.line_agenda_conflict_text, view);
            } else {
                view.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
            }
            // The meeting check wins over the game-center check; the Event built here carries only
            // the custom app package and URI for that second check. Without showMeetingButton the
            // button keeps the layout's visibility.
            if (showMeetingButton) {
                MeetingData meetingData = CalendarUtils.createMeetingData(eventInfo.getDescription(), eventInfo.getTitle(),
                        eventInfo.getMeetingLink(), eventInfo.getId());
                Event event = new Event();
                event.setCustomAppPackage(eventInfo.getCustomAppPackage());
                event.setCustomAppUri(eventInfo.getCustomAppUri());
                if (MeetingUtils.shouldShowMeeting(context, meetingData, eventInfo.getStart(),
                        eventInfo.getEnd(), eventInfo.getAccountName(), eventInfo.getAccountType())) {
                    view.setViewVisibility(R.id.line_agenda_meeting_btn, View.VISIBLE);
                    view.setImageViewResource(R.id.line_agenda_meeting_btn,
                            HSVUtils.changeAgendaMeetingButton1Drawable(context, eventInfo.getColor()));
                } else if (GameCenterUtils.shouldShowGameCenterButton("SmallEventWidgetService", event)) {
                    view.setViewVisibility(R.id.line_agenda_meeting_btn, View.VISIBLE);
                    view.setImageViewResource(R.id.line_agenda_meeting_btn,
                            HSVUtils.changeAgendaMeetingButton2Drawable(context, eventInfo.getColor()));
                } else {
                    view.setViewVisibility(R.id.line_agenda_meeting_btn, View.GONE);
                }
            }
            // Passing false attaches a fill-in intent to the row rather than a full PendingIntent.
            setClickIntent(context, eventInfo, view, false);
            return view;
        }

        /**
         * Task rows follow event rows but never strike through, show no conflict tip, and always
         * show the completion drawable when showMeetingButton is true.
         */
        public final RemoteViews getTodoItemView(TodayEventRowModel.RowEntry rowInfo, boolean showMeetingButton) {
            int color;
            TaskEvent todoInfo = sModel.taskEvents.get(rowInfo.index);
            if (todoInfo == null) {
                CalendarLog.logErrorDetail("SmallEventWidgetService", "getTodoItemView todoInfo is null");
                return null;
            }
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.small_event_widget_item);
            setItemPadding(view, rowInfo.isFirst, showMeetingButton);
            color = todoInfo.getColor();
            view.setInt(R.id.small_event_item_color, "setColorFilter", HSVUtils.changeAgendaLineColor(context, color));
            setTitleView(view, R.id.event_title, todoInfo.getTitle(), false, todoInfo.isImportant(), context);
            // All-day tasks show the all-day text; others show their single task time.
            view.setTextViewText(R.id.event_time_area, todoInfo.isAllDay() ? context.getString(R.string.all_day)
                    : CalendarUtils.getDateRangeText(context, todoInfo.getTime(), todoInfo.getTime(),
                    DateUtils.FORMAT_SHOW_TIME));
            DesktopCardManager.setAgendaTitleColor(context, view, R.id.event_title, todoInfo.getColor());
            DesktopCardManager.setAgendaBackground(context, view, R.id.small_event_item_layout, todoInfo.getColor());
            DesktopCardManager.setAgendaLocationColor(context, view, R.id.event_time_area, todoInfo.getColor());
            if (showMeetingButton) {
                view.setViewVisibility(R.id.line_agenda_meeting_btn, View.VISIBLE);
                view.setImageViewResource(R.id.line_agenda_meeting_btn,
                        R.drawable.hncheckbox_circle_translucent_task_complete_inward);
            }
            // Fill-in intent for the task detail screen, merged into the list's pending intent
            // template.
            view.setOnClickFillInIntent(R.id.small_event_widget_item,
                    WidgetIntentFactory.createTaskDetailIntent(context, todoInfo));
            return view;
        }

        public final void postRefresh() {
            // Posting to the main looper runs the refresh on the main thread after the current
            // getViewAt or onReceive call returns, not inside it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new androidx.lifecycle.PostedActionRunnable(this, 10));
        }

        @Override
        public void onCreate() {
            // The receiver is registered at most once per factory and only with a context, while
            // loadData runs on every onCreate.
            if (receiver == null) {
                receiver = new ChangeReceiver();
            }
            if (!receiverRegistered && context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED");
                intentFilter.addAction("com.android.calendar.weekend.change");
                intentFilter.addAction("com.android.calendar.firstDayOfWeek.change");
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
                receiverRegistered = true;
            }
            loadData();
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public void onDestroy() {
            // Unregisters only what onCreate registered, then stops the month loader's background
            // thread.
            if (receiver != null && receiverRegistered) {
                context.unregisterReceiver(receiver);
                receiverRegistered = false;
            }
            monthData.stopBackgroundThread();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                CalendarLog.logErrorDetail("SmallEventWidgetService",
                        "2*2 event widget onReceive intent is null");
                return;
            }
            this.context = context;
            if (intent.getAction() != null) {
                String action = intent.getAction();
                CalendarLog.logInfoDetail("SmallEventWidgetService", "onReceive intent " + intent.getAction());
                if (TextUtils.equals(action, "com.hihonor.systemmanager.LOCKCHANGE")) {
                    postRefresh();
                }
                loadData();
            }
        }

        public void setContext(Context context) {
            this.context = context;
            // Only paddingAlt is updated here; paddingDefault keeps the value set in the
            // constructor.
            if (context != null && context.getResources() != null) {
                paddingAlt = context.getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            }
        }

        public EventFactory(Context context, Intent intent) {
            // With a null context or intent the context stays null, so loadData and refreshWidgets
            // do nothing; with null resources the context is set but the theme flag and paddings
            // keep their defaults.
            if (context == null || intent == null) {
                return;
            }
            this.context = context;
            if (context.getResources() == null) {
                return;
            }
            blackTheme = HSVUtils.isBlackThemes(this.context);
            paddingDefault = context.getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
            paddingAlt = context.getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        }

        /**
         * load data finished.
         *
         */
        class LoadFinishedListener implements Loader.OnLoadCompleteListener<Cursor> {
            /**
             * Holds the outer factory together with the listener that is passed to
             * TodayEventLoadTask.
             */
            final EventFactory eventFactory = EventFactory.this;

            @Override
            public final void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                // Example: with loadVersion at 0 a loader with id 0 is accepted; accepted cursors
                // are processed on the shared thread pool rather than in this callback.
                if (loader.getId() >= getLoadVersion().get()) {
                    ThreadPoolManager.getInstance().execute(new TodayEventLoadTask(this, data));
                }
            }
        }


        /**
         * Handles the three actions registered in onCreate: a to-do change reloads everything,
         * while a weekend or first-day-of-week change rebuilds only month data and the medium
         * month widgets.
         */
        private class ChangeReceiver extends BroadcastReceiver {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent == null || context == null) {
                    return;
                }
                // The context is assigned before the action check, so even a broadcast without an
                // action updates it.
                assignContext(EventFactory.this, context);
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                CalendarLog.logInfoDetail("SmallEventWidgetService", "MyBroadcastReceiver action " + action);
                if ("com.hihonor.notepad.action.TODO_PROVIDER_CHANGED".equals(action)) {
                    onTodoChanged(EventFactory.this);
                }
                if ("com.android.calendar.weekend.change".equals(action)
                        || "com.android.calendar.firstDayOfWeek.change".equals(action)) {
                    onWeekStartChanged(EventFactory.this);
                }
            }
        }

        /**
         * Package-level static accessors let nested classes and helpers reach the private context
         * without an instance method.
         */
        static Context getContext(EventFactory factory) {
            return factory.context;
        }

        static void assignContext(EventFactory factory, Context context) {
            factory.context = context;
        }

        static void onTodoChanged(EventFactory factory) {
            // A to-do change reloads both the desktop events and month data.
            factory.loadData();
        }

        static void onWeekStartChanged(EventFactory factory) {
            // Restarts month loading without touching sModel, then redraws only medium month
            // widgets, passing true where refreshWidgets passes false.
            if (factory.monthData != null) {
                factory.monthData.stopBackgroundThread();
            }
            factory.monthData = new EventLoader(factory.context);
            factory.monthData.startBackgroundThread();
            AppWidgetManager widgetMgr = AppWidgetManager.getInstance(factory.context);
            int[] mediumAppWidgetIds = new int[0];
            // On IllegalStateException the id array stays empty and no medium month widget is
            // updated.
            try {
                mediumAppWidgetIds = widgetMgr.getAppWidgetIds(new ComponentName(factory.context,
                        MediumMonthWidgetProvider.class));
            } catch (IllegalStateException tmpE) {
                CalendarLog.logErrorDetail("SmallEventWidgetService", "notifyDataChanged occur IllegalStateException");
            }
            if (mediumAppWidgetIds != null && mediumAppWidgetIds.length > 0) {
                widgetMgr.notifyAppWidgetViewDataChanged(mediumAppWidgetIds, R.id.today_events_list);
                MediumMonthWidgetProvider.updateWidgets(factory.context, widgetMgr, mediumAppWidgetIds, factory.monthData,
                        true);
            }
        }

        static void updateImportantFlag(EventFactory factory) {
            // Turns the launcher icon status on at the first non-null event with an important type
            // or important task, events checked first; with none, or with both lists empty, it is
            // turned off. Requires sModel to be non-null.
            for (EventModel event : sModel.eventModels) {
                if (event != null && event.isImportantType()) {
                    CalendarUtils.updateLauncherIconStatus(factory.context, true);
                    return;
                }
            }
            for (TaskEvent todo : sModel.taskEvents) {
                if (todo != null && todo.isImportant()) {
                    CalendarUtils.updateLauncherIconStatus(factory.context, true);
                    return;
                }
            }
            CalendarUtils.updateLauncherIconStatus(factory.context, false);
        }

    }
}
