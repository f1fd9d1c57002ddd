/*
 * Builds today's desktop card from the day's events and tasks and pushes it to the card manager,
 * rescheduling itself for later refreshes. displayOrUpdateTodayCard refreshes the date texts in
 * the shared cardDataModel, increments updateSequence and hands the new number to a
 * DesktopEventLoader; WorkLoaderCallback skips results whose loader id is below the counter and
 * passes the cursor to TodayCardLoadRunnable on the thread pool. updateTodayCard chooses a summary
 * layout or a list layout, fills the main, small and car-life RemoteViews, and shows them only if
 * its sequence is still current. scheduleBackgroundUpdate and getRefreashTime both queue
 * TodayCardUpdateJob under one job id, and the static summary fields carry state between updates.
 */
package com.hihonor.calendar.desktopcard.presenter;

import app.calendar.support.AppHelper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.c_2;
import androidx.loader.content.Loader;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.car.theme.CarLifeThemeManager;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.DefaultWidgetData;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel.RowItem;
import com.hihonor.calendar.desktopcard.model.WidgetData;
import com.hihonor.calendar.desktopcard.task.TodayCardUpdateJob;
import com.hihonor.calendar.event.TaskEvent;

import calendar.departure.DesktopEventLoader;
import calendar.departure.TodayCardHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads today's events and tasks and updates the today desktop card.
 *
 */
public class TodayCardPresenter {
    private static final String TAG = "TodayCardPresenter";

    /**
     * Used as the JobScheduler job id for both the immediate and the delayed update job, so
     * scheduling either replaces whichever is pending.
     */
    private static final int LOADER_ID = 300;

    /**
     * For this action the date texts are recomputed only when one of title, description or time
     * text is empty; any other action always recomputes them.
     */
    private static final String PROVIDER_CHANGED = "android.intent.action.PROVIDER_CHANGED";

    /**
     * Set to 1 for the list card and 7 for the summary card on each rebuild, and passed to
     * CalendarReporter.
     */
    private int cardType;

    /**
     * Created in displayOrUpdateTodayCard, so that method must run before updateTodayCard, which
     * calls set on it directly. getMaxSummaryCardEndTime moves it to 10:00, so code that needs the
     * current time resets it first.
     */
    private CalendarTime currentCalendar;

    private final Context appContext;

    /**
     * Nearest start time of today's work, written by updateTodayCard and read by getRefreashTime
     * to limit the next refresh.
     */
    private static long summaryCardEndTime = 0;

    /**
     * Static, so the choice made by the latest updateTodayCard also steers refresh scheduling in
     * getRefreashTime.
     */
    private static boolean shouldShowSummaryCard = false;

    /**
     * Incremented once per load. Results tagged with a lower number are skipped both when the load
     * completes and just before display, so an older load cannot overwrite a newer card.
     */
    private static final AtomicInteger updateSequence = new AtomicInteger(0);

    /**
     * Bottom padding for the date number, applied only when HnUtils.isMymr() is true; otherwise
     * the padding is reset to zero.
     */
    private int verticalPadding;

    /**
     * Creates the presenter, keeping the application context.
     *
     * @param context any context of the application
     */
    private TodayCardPresenter(final Context context) {
        // Keeps the application context rather than the caller's, since the singleton outlives any
        // activity that creates it.
        appContext = context.getApplicationContext();
        verticalPadding = (int)
                context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_small);
    }

    public final int getCardType() {
        return cardType;
    }

    /**
     * When false, updateTodayCard rebuilds the card even if the helper reports no change; set on
     * each displayOrUpdateTodayCard call.
     */
    private boolean needCompareSp = true;
    /**
     * Set to true on every load completion through enableForceUpdate.
     */
    private boolean forceUpdate = false;
    /**
     * Synchronized because click intents are added from the pool thread that runs updateTodayCard;
     * cleared at the start of each rebuild and then appended after the date-area intents.
     */
    private final List<ClickPendingIntent> clickIntents = Collections.synchronizedList(new ArrayList<>());
    /**
     * Builds the intent that opens the calendar with card type 1 and area 1, bound to the pad date
     * layout when forPad is true and to the phone date layout otherwise.
     */
    private ClickPendingIntent createClickIntent(boolean forPad) {
        Intent intent = AppHelper.buildCalendarIntent(appContext, true);
        intent.putExtra("intent_extra_card_type", 1);
        intent.putExtra("intent_extra_card_area", 1);
        return forPad ? new ClickPendingIntent(R.id.card_date_layout_pad, 3, intent) :
                new ClickPendingIntent(R.id.card_date_layout, 3, intent);
    }

    /**
     * TodayCardPresenter instance
     *
     * @param context TodayCardPresenter's context
     * @return TodayCardPresenter Object
     */
    public static synchronized TodayCardPresenter getInstance(final Context context) {
        // Created lazily under the class lock, so concurrent first calls still produce a single
        // instance.
        if (instance == null) {
            instance = new TodayCardPresenter(context);
        }
        return instance;
    }

    private static TodayCardPresenter instance;

    /**
     * The one model reused by every update: displayOrUpdateTodayCard writes its date fields, and
     * updateTodayCard reads its rows and texts.
     */
    private final DefaultWidgetData cardDataModel = new DefaultWidgetData();

    /**
     * Schedules the background job that updates the today card.
     *
     * @param actionName The broadcast name
     * @param needCompareSp Whether sharedPreferences are compared to check if the ui needs a refresh
     * @param createCard IsSticky
     */
    public final void scheduleBackgroundUpdate(final String actionName, final boolean needCompareSp,
            final boolean createCard) {
        final Context context = appContext;
        // Without an action name or context nothing is scheduled; the reason is only logged.
        if (context == null || TextUtils.isEmpty(actionName)) {
            CalendarLog.logError(TAG,
                    "context==null：" + (context == null) + " tag is empty:" + TextUtils.isEmpty(actionName));
            return;
        }
        // Transient extras carry the stickiness flag, the comparison flag and the source tag to
        // TodayCardUpdateJob under the keys isSticky, isNeedCompareSp and tag.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isSticky", createCard);
        bundle.putBoolean("isNeedCompareSp", needCompareSp);
        bundle.putString("tag", actionName);
        try {
            final JobScheduler jobScheduler =
                    CalendarUtils.getAppContext().getSystemService(JobScheduler.class);
            // No latency or deadline is set, so unlike the job from getRefreashTime this one is
            // free to run as soon as the scheduler allows.
            final JobInfo jobInfo =
                    new JobInfo.Builder(LOADER_ID, new ComponentName(context, TodayCardUpdateJob.class))
                    .setTransientExtras(bundle)
                    .build();
            // Cancelling first drops any pending delayed refresh with the same id before the
            // immediate job is queued, leaving at most one update job.
            jobScheduler.cancel(LOADER_ID);
            jobScheduler.schedule(jobInfo);
        } catch (IllegalArgumentException exception) {
            CalendarLog.logErrorDetail(TAG, "exception backgroundUpdateModel ");
        }
    }

    /**
     * Returns today at 10:00 as the latest end time of the summary card.
     *
     * @param calendarTime time object to reuse, may be null
     */
    public static long getMaxSummaryCardEndTime(CalendarTime calendarTime) {
        // A null argument gets a fresh object; otherwise the caller's object is overwritten. For
        // example, passing currentCalendar at 08:30 leaves it set to today 10:00:00.000 and
        // returns those millis.
        if (calendarTime == null) {
           calendarTime = new CalendarTime();
        }
        // Starts from the current instant so the date is today's in the object's time zone; at
        // 11:00 the result is still today 10:00, which lies in the past.
        calendarTime.set(System.currentTimeMillis());
        calendarTime.setHour(10);
        calendarTime.setMinute(0);
        calendarTime.setSecond(0);
        calendarTime.setMillisecond(0);
        return calendarTime.getMillis();
    }

    /**
     * Binds the visible todo rows into the given views.
     *
     * @param context TodayCardPresenter context
     * @param views views to bind the rows into
     * @param cardDataModel card data holding the rows
     * @param needFourLine true for the small card
     * @param workCount manager row count
     */
    private static void bindTodoRows(final Context context, final RemoteViews views,
            final DefaultWidgetData cardDataModel, final boolean needFourLine,
            final int workCount) {
        // bindTodoRows fills up to three row slots, each line1 to line3 taking the row at the same
        // index.
        final TodayCardHelper helper = new TodayCardHelper(context);
        final TodayCardRowModel appWidgetModel = cardDataModel.getAppWidgetModel();
        int maxTodoLine;
        // The small card and foldable devices get two lines, other cards three.
        if (needFourLine || ValmeBexUtil.isFoldable()) {
            maxTodoLine = 2;
        } else {
            maxTodoLine = 3;
        }
        //当存在日程和任务时使得显示日程和任务为一行
        if (needFourLine && !appWidgetModel.taskEvents.isEmpty() && !appWidgetModel.eventModels.isEmpty()) {
            // Example: a small card with one event and one task shows just one line, so both kinds
            // still fit the smaller layout.
            maxTodoLine = 1;
        }
        // Never binds more rows than are visible: five visible rows on a regular non-foldable card
        // give three lines, one visible row gives one line.
        final int lines = Math.min(maxTodoLine, appWidgetModel.visibleRows.size());
        for (int index = 0; index < lines; index++) {
            // Rows past the line limit are left untouched, so their lines keep the layout's own
            // visibility.
            int index2 = index;
            final TodayCardRowModel.RowItem model = (RowItem) appWidgetModel.visibleRows.get(index);
            final ArrayList<TaskEvent> resultTask = appWidgetModel.taskEvents;
            final ArrayList<EventModel> resultEvent = appWidgetModel.eventModels;
            if (index == 0) {
                views.setViewVisibility(R.id.line1, View.VISIBLE);
                // Kind 1 binds from eventModels and kind 2 from taskEvents; the size check skips a
                // row whose index points past its list. Such a row only logs, and its line stays
                // visible with the layout's default content.
                if (model.kind == 1 && model.index < resultEvent.size()) {
                    //设置事件项内容
                    helper.bindEvent(views, resultEvent, model, index2, workCount, needFourLine);
                } else if (model.kind == 2 && model.index < resultTask.size()) {
                    //设置任务项内容
                    helper.bindTask(views, resultTask, model, index2, workCount);
                } else {
                    CalendarLog.logInfo(TAG, "Unknown event info");
                }
            } else if (index == 1) {
                views.setViewVisibility(R.id.line2, View.VISIBLE);
                if (model.kind == 1 && model.index < resultEvent.size()) {
                    helper.bindEvent(views, resultEvent, model, index2, workCount, needFourLine);
                } else if (model.kind == 2 && model.index < resultTask.size()) {
                    helper.bindTask(views, resultTask, model, index2, workCount);
                } else {
                    CalendarLog.logInfo(TAG, "Unknown todo info");
                }
            } else if (index == 2) {
                views.setViewVisibility(R.id.line3, View.VISIBLE);
                if (model.kind == 1 && model.index < resultEvent.size()) {
                    helper.bindEvent(views, resultEvent, model, index2, workCount, needFourLine);
                } else if (model.kind == 2 && model.index < resultTask.size()) {
                    helper.bindTask(views, resultTask, model, index2, workCount);
                } else {
                    CalendarLog.logInfo(TAG, "Unknown todo info");
                }
            }
        }
    }

    /**
     * Begins with the model's refresh time. In summary mode it is replaced by the earlier of the
     * nearest start time and 10:00 today, so the card leaves summary mode when the first item
     * begins or at 10:00, whichever comes first.
     */
    private long getRefreashTime( TodayCardRowModel appWidgetModel) {
        long refreshTime = appWidgetModel.refreshTime;

        if (shouldShowSummaryCard) {
            refreshTime = Math.min(summaryCardEndTime, getMaxSummaryCardEndTime(currentCalendar));

        }
        // The logging call also invokes getMaxSummaryCardEndTime, which moves currentCalendar to
        // 10:00 again.
        CalendarLog.logInfoDetail(TAG, "shouldShowSummaryCard: " + shouldShowSummaryCard + ", appWidgetModel.mRefreshTime: "
                + appWidgetModel.refreshTime  + ", mSummaryCardEndTim: "
                + summaryCardEndTime + ", getMaxSummaryCardEndTime: "
                + getMaxSummaryCardEndTime(currentCalendar));
        // A delayed job is queued only for a nonzero time no more than five seconds past
        // TodayCardRowModel.maxDisplayEnd; otherwise no follow-up refresh is scheduled here.
        if (refreshTime <= TodayCardRowModel.maxDisplayEnd + 5000L
                && refreshTime != 0) {
            CalendarLog.logInfo(TAG, "updateTodayCard time " + refreshTime);
            Bundle bundle = new Bundle();
            bundle.putString("tag", "TodayCardPresenterupdateTodayCard");
            try {
                final JobScheduler jobScheduler =
                        CalendarUtils.getAppContext().getSystemService(JobScheduler.class);
                // Minimum latency and override deadline get the same value, refreshTime minus
                // CalendarTime.getDelayOffset(), which pins the run to one moment. Using LOADER_ID
                // replaces any pending job from scheduleBackgroundUpdate.
                final JobInfo jobInfo =
                        new JobInfo.Builder(TodayCardPresenter.LOADER_ID,
                                new ComponentName(appContext, TodayCardUpdateJob.class))
                                .setTransientExtras(bundle)
                                .setMinimumLatency(refreshTime - CalendarTime.getDelayOffset())
                                .setOverrideDeadline(refreshTime - CalendarTime.getDelayOffset())
                                .build();
                jobScheduler.schedule(jobInfo);
            } catch (IllegalArgumentException exception) {
                CalendarLog.logErrorDetail(TAG, "exception updateTodayCard");
            }
        }
        // The value is returned only so updateTodayCard can log it.
        return refreshTime;
    }

    /**
     * notifyDataChanged to update list
     *
     * @param updateSequence sequence number of the load that produced the data
     * @param cardDataModel new DefaultWidgetData
     */
    private void updateTodayCard(final int updateSequence, final DefaultWidgetData cardDataModel) {
        // Runs for each completed load that passes the sequence check. Each pass clears and
        // rebuilds the click intents before handing the views to the card manager.
        CalendarLog.logInfoDetail(TAG, "notifyDataChanged");
        Context  context =  appContext;
        final TodayCardHelper helper = new TodayCardHelper(context);
        final TodayCardRowModel appWidgetModel = cardDataModel.getAppWidgetModel();
        // Without a row model nothing is drawn and no refresh is scheduled.
        if (appWidgetModel == null) {
            CalendarLog.logErrorDetail(TAG,  "appWidgetModel is null");
            return;
        }

        // Drops the sub-second part of the display end, for example 12345 ms becomes 12000 ms. The
        // same value is passed twice to displayTodayCard.
        long endTime = TodayCardRowModel.maxDisplayEnd / 1000L * 1000L;
        final long currentTimeMillis = System.currentTimeMillis();
        // The nearest start time feeds both the summary decision and the refresh limit in
        // getRefreashTime.
        summaryCardEndTime = appWidgetModel.getNearestStartTime();
        // Summary mode needs all three conditions. Example: at 08:00 with one event at 09:00 it is
        // on; at 10:30 it is off whatever the events, and with only tasks it is off because the
        // event count is zero.
        shouldShowSummaryCard =
                summaryCardEndTime > currentTimeMillis &&
                        currentTimeMillis < getMaxSummaryCardEndTime(currentCalendar) &&
                        appWidgetModel.getTotalEventCount() != 0;
        //获取刷新时间
        long refreshTime = getRefreashTime(appWidgetModel);

        cardDataModel.setDataChanged(shouldShowSummaryCard);
        // 设置卡片的日期、农历或节假日
        cardDataModel.setTimeText(CalendarUtils.applyErrorCorrection(context, cardDataModel.getTimeText()));
        //比较cardDataModel是否发生改变
        if (helper.isCardChanged(context, cardDataModel) || !needCompareSp) {
            final List<ClickPendingIntent> pendingIntents = clickIntents;

            // Clearing here keeps intents from an earlier build out of the list given to the card
            // manager.
            pendingIntents.clear();
            final DesktopCardManager cardManager = DesktopCardManager.getInstance(context);

            final ArrayList<RowItem> mRowInfos = appWidgetModel.visibleRows;
            final ArrayList<TaskEvent> taskEvents = appWidgetModel.taskEvents;
            final ArrayList<EventModel> eventModels = appWidgetModel.eventModels;
            // Both lists are assumed non-null. With no events and no tasks the card is removed and
            // saved card data is set to null, so no empty card stays on screen.
            if (mRowInfos == null || eventModels.size() + taskEvents.size() <= 0) {
                CalendarLog.logInfoDetail(TAG,
                        "mRowInfos is null: " + (mRowInfos == null) + " workCount: "
                                + (taskEvents.size() + eventModels.size()));
                cardManager.deleteCard2(0, null);
                // 保存精彩卡片数据
                helper.saveCardData(context, null);
                return;
            }
            // show today first card
            final int workCount = eventModels.size() + taskEvents.size();
            c_2.g(workCount, "workCount: ", TAG);

            cardType = 1;
            // Exactly one item selects the single-item layouts for both the main and the small
            // view; any other count keeps the multi-item layout and the default small layout.
            boolean needFourLine = workCount == 1;
            RemoteViews viewsYoyo = new RemoteViews(context.getPackageName(),
                    R.layout.desktop_card_today_layout_small);
            RemoteViews views;

            // Summary card, type 7: a preview layout with the date, the weekday and counts of
            // events and tasks, clickable on its root view.
            if (shouldShowSummaryCard) {
                cardType = 7;
                if (needFourLine) {
                    views =  new RemoteViews(context.getPackageName(), R.layout.desktop_preview_today_card_4x2_single);
                    viewsYoyo= new RemoteViews(context.getPackageName(),
                            R.layout.desktop_preview_card_tomorrow_2x2_single);
                } else {
                    views =  new RemoteViews(context.getPackageName(), R.layout.desktop_preview_today_card_4x2);
                }
                addClickIntent(AppHelper.buildCardPendingIntent(R.id.desktop_card_preview_root_view, context, true));
                // Reset to now because getMaxSummaryCardEndTime left the object at 10:00, which
                // would otherwise give the wrong date near midnight in other time zones.
                currentCalendar.set(System.currentTimeMillis());
                String todayText = DateUtils.formatDateTime(context, currentCalendar.getMillis(), DateUtils.FORMAT_SHOW_DATE);
                // Lunar month and day are appended after a space only when
                // CalendarUtils.isDefaultDisplayId returns true.
                if (CalendarUtils.isDefaultDisplayId(context)) {
                    final LunarCalendar mlunar = new LunarCalendar(context);
                    // The month from CalendarTime is increased by one before it is passed to
                    // setLunarDate.
                    mlunar.setLunarDate(currentCalendar.getYear(), currentCalendar.getMonth() + 1, currentCalendar.getDayOfMonth());
                    String lunar = mlunar.getChineseMonth() + mlunar.getChineseDay();
                    todayText = todayText.concat(" ").concat(lunar);
                }
                views.setTextViewText(R.id.yoyo_card_my_day_date, todayText);
                views.setTextViewText(R.id.yoyo_card_my_day_week,
                        DateUtils.formatDateTime(context, currentCalendar.getMillis(), DateUtils.FORMAT_SHOW_WEEKDAY));
                final int eventCount = appWidgetModel.getTotalEventCount();
                final int taskCount = appWidgetModel.getTaskCount();
                final String eventCountText = context.getResources().getQuantityString(
                        R.plurals.today_event_count, eventCount, eventCount);
                // With tasks, event and task counts are joined through the tomorrow_title format;
                // without tasks only the event count is shown.
                views.setTextViewText(R.id.schedules_count_text_view, taskCount > 0
                        ? context.getString(R.string.tomorrow_title, eventCountText,
                                context.getResources().getQuantityString(R.plurals.todo_count, taskCount, taskCount))
                        : eventCountText);
            } else {
                // List card, type 1: the more-items layout, or its single-item variant paired with
                // the single-item small view.
                if (needFourLine) {
                    views = new RemoteViews(context.getPackageName(), R.layout.desktop_card_today_layout_more_single);
                    viewsYoyo= new RemoteViews(context.getPackageName(),
                            R.layout.desktop_preview_card_tomorrow_2x2_single);
                } else {
                    views = new RemoteViews(context.getPackageName(), R.layout.desktop_card_today_layout_more);
                }
                addClickIntent(AppHelper.buildCardPendingIntent(R.id.desktop_card_today_layout_more, context, true));
            }

            // The item count is written into the pass_data view.
            views.setTextViewText(R.id.pass_data, String.valueOf(workCount));
            helper.setFourthLineColors(views);
            // update event visibility
            bindTodoRows(context, views, cardDataModel, false, workCount);
            // More than one item reports 2 and workCount - 2, for example 5 items give 2 and 3;
            // one item reports 1 and 0.
            if (workCount > 1) {
                CalendarReporter.reportTypeNums(this.cardType, 2, workCount - 2);
            } else {
                CalendarReporter.reportTypeNums(this.cardType, workCount, 0);
            }

            addClickIntent(AppHelper.buildCardPendingIntent(R.id.desktop_card_today_layout_small, context, true));
            //设置明日第一行的内容
            TodayCardHelper helperYoyo = new TodayCardHelper(context);
            TodayCardRowModel todayCardRowModel = cardDataModel.getAppWidgetModel();
            // Assumes visibleRows has a first row whenever items exist. Any kind other than 1 is
            // bound as a task here, unlike bindTodoRows, which ignores unknown kinds.
            final RowItem model2 = (RowItem) todayCardRowModel.visibleRows.get(0);
            if(model2.kind == 1){
                helperYoyo.bindAgendaEvent(viewsYoyo, todayCardRowModel.eventModels, model2);
            } else {
                helperYoyo.bindTaskAgenda(viewsYoyo, todayCardRowModel.taskEvents, model2);
            }

            viewsYoyo.setTextViewText(R.id.schedules_count_text_view_small, getTomorrowSummaryText(context, todayCardRowModel));

            // Reset again because the summary branch may not have run, leaving currentCalendar at
            // 10:00 from getMaxSummaryCardEndTime.
            currentCalendar.set(System.currentTimeMillis());

            viewsYoyo.setTextViewText(R.id.yoyo_card_my_day_date_small,
                    DateUtils.formatDateTime(context, currentCalendar.getMillis(), DateUtils.FORMAT_SHOW_DATE) + " " +
                            DateUtils.formatDateTime(context, currentCalendar.getMillis(), DateUtils.FORMAT_SHOW_WEEKDAY));
            // The small view is bound with needFourLine true, capping it at two rows, or one when
            // both events and tasks exist.
            bindTodoRows(context, viewsYoyo, cardDataModel, true, workCount);
            // set calendar todayDate
            views.setTextViewText(R.id.agenda_title_date_num, cardDataModel.getTitle());

            if(HnUtils.isMymr()){
                views.setViewPadding(R.id.agenda_title_date_num, 0, 0, 0, verticalPadding);
            } else {
                views.setViewPadding(R.id.agenda_title_date_num, 0, 0, 0, 0);
            }

            views.setTextViewText(R.id.agenda_title_weekday_horizontal, cardDataModel.getDescription());
            views.setTextViewText(R.id.agenda_title_month_horizontal, cardDataModel.getDateText());
            // The festival line is hidden when the corrected time text is empty, so no blank label
            // takes space.
            if (TextUtils.isEmpty(cardDataModel.getTimeText())) {
                views.setViewVisibility(R.id.agenda_title_festivel, View.GONE);
            } else {
                views.setViewVisibility(R.id.agenda_title_festivel, View.VISIBLE);
                views.setTextViewText(R.id.agenda_title_festivel, cardDataModel.getTimeText());
            }
            final TodayCardRowModel appWidgetModel2 = cardDataModel.getAppWidgetModel();

            // The first event wins over the first task. An all-day item shows the all-day text;
            // otherwise its start time is formatted into tomorrow_first_event.
            long startTime = 0;
            boolean isAllDay = false;
            if (appWidgetModel2.eventModels != null && appWidgetModel2.eventModels.size() > 0) {
                startTime = ((EventModel) appWidgetModel2.eventModels.get(0)).getStart();
                isAllDay = ((EventModel) appWidgetModel2.eventModels.get(0)).isIsAllDay();
            } else if (appWidgetModel2.taskEvents != null && appWidgetModel2.taskEvents.size() > 0) {
                startTime = ((TaskEvent) appWidgetModel2.taskEvents.get(0)).getTime();
                isAllDay = ((TaskEvent) appWidgetModel2.taskEvents.get(0)).isAllDay();
            }
            String timeString = CalendarUtils.getDateRangeText(appContext, startTime, startTime, DateUtils.FORMAT_SHOW_TIME);
            views.setTextViewText(
                    R.id.yoyo_card_my_day_wish, isAllDay ? context.getString(R.string.all_day)
                            : context.getString(R.string.tomorrow_first_event, timeString));

            RemoteViews carLifeView;
            // Theme mode 1 picks the dark car-life layout, any other mode the light one; only the
            // chosen text color is logged.
            if (CarLifeThemeManager.queryThemeMode(context) == 1) {
                CalendarLog.logInfoDetail(TAG,
                        "magic_text_primary_inverse color is: "
                                + context.getResources().getColor(
                                        R.color.magic_text_primary_inverse, context.getTheme()));
                carLifeView = new RemoteViews(
                        context.getPackageName(), R.layout.desktop_card_today_layout_carlife);
            } else {
                CalendarLog.logInfoDetail(TAG,
                        "magic_color_text_primary_light color is: "
                                + context.getResources().getColor(
                                        R.color.magic_color_text_primary_light, context.getTheme()));
                carLifeView = new RemoteViews(
                        context.getPackageName(), R.layout.desktop_card_today_layout_carlife_light);
            }

            TodayCardHelper helperCarLife = new TodayCardHelper(context);
            TodayCardRowModel todayCardRowModelCarLife = cardDataModel.getAppWidgetModel();
            RowItem modelCarLife = (RowItem) todayCardRowModelCarLife.visibleRows.get(0);
            if(modelCarLife.kind == 1){
                helperCarLife.bindCarEvent(carLifeView, todayCardRowModelCarLife.eventModels, modelCarLife);
            } else {
                helperCarLife.bindTaskCar(carLifeView, todayCardRowModelCarLife.taskEvents, modelCarLife);
            }
            // With a single item the car-life view also shows the text that nothing else is on
            // today.
            if (workCount == 1) {
                carLifeView.setTextViewText(R.id.today_event_no_more_views,
                        context.getResources().getString(R.string.today_without_more_event));
            }
            Intent carLifeIntent = AppHelper.buildCalendarIntent(context, true);
            carLifeIntent.putExtra("intent_extra_card_type", 1);
            carLifeIntent.putExtra("intent_extra_card_area", 2);
            // Order of intents: the pad date area first (foldables only), then the phone date
            // area, then every intent collected during this build.
            final ArrayList<ClickPendingIntent> carViewIntents = new ArrayList<>();
            if (ValmeBexUtil.isFoldable()) {
                carViewIntents.add(createClickIntent(true));
            }
            carViewIntents.add(createClickIntent(false));
            carViewIntents.addAll(pendingIntents);
            CalendarLog.logInfo(TAG,"intentList size: " + carViewIntents.size() + " endTime: " + endTime + "refreshTime " + refreshTime);
            // The sequence is checked again because a newer load may have started while this one
            // was processing. Card data is saved only when displayTodayCard reports success.
            if (updateSequence >= TodayCardPresenter.updateSequence.get() &&
                    cardManager.displayTodayCard(views,viewsYoyo,carLifeView, endTime, carViewIntents, endTime,
                            cardDataModel, appWidgetModel.getRefreshRowInfo())) {
                helper.saveCardData(context, cardDataModel);
            }
        } else {
            // With comparison on and no detected change, the views are not rebuilt, but a refresh
            // job may already have been queued above.
            CalendarLog.logInfo(TAG, "Content not change, no need to update today card");
        }
    }

    /**
     * Adds a click intent for the card
     */
    public void addClickIntent(com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent intent) {
        // Appends to the shared synchronized list; the next updateTodayCard clears it.
        clickIntents.add(intent);
    }

    /**
     * Turns the launcher icon status on if any non-null event is an important type or any non-null
     * task is important; events are checked first, and the first match returns. Empty lists give
     * false.
     */
    private void updateLauncherIcon(final DefaultWidgetData result) {
        final TodayCardRowModel appWidgetModel = result.getAppWidgetModel();
        final List<EventModel> resultEvents = appWidgetModel.eventModels;
        final List<TaskEvent> resultTasks = appWidgetModel.taskEvents;
        for (EventModel event : resultEvents) {
            if (event != null && event.isImportantType()) {
                CalendarUtils.updateLauncherIconStatus(appContext, true);
                return;
            }
        }
        for (TaskEvent result2 : resultTasks) {
            if (result2 != null && result2.isImportant()) {
                CalendarUtils.updateLauncherIconStatus(appContext, true);
                return;
            }
        }
        CalendarUtils.updateLauncherIconStatus(appContext, false);
    }

    /**
     * Refreshes the date part of the card model and starts loading today's work.
     *
     * @param action Broadcast actions
     * @param forceNeedUpdate Whether stored data is compared before the card is refreshed
     */
    public final void displayOrUpdateTodayCard(final String action, final boolean forceNeedUpdate) {
        // An empty action is ignored silently: no date refresh and no load.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        final Context context = appContext;
        CalendarLog.logInfoDetail(
                TAG, "display or update today card source: " + action + " isNeedCompareSp: "
                        + forceNeedUpdate);
        // Stores the comparison flag for the updateTodayCard that this load will trigger.
        needCompareSp = forceNeedUpdate;
        if (forceUpdate) {
            needCompareSp = forceNeedUpdate;
        }

        final WidgetData cardDataModel = this.cardDataModel;
        // Any action other than PROVIDER_CHANGED recomputes the date texts; PROVIDER_CHANGED
        // recomputes them only when title, description or time text is missing.
        if (!PROVIDER_CHANGED.equals(action) || TextUtils.isEmpty(cardDataModel.getTitle())
                || TextUtils.isEmpty(cardDataModel.getDescription()) || TextUtils.isEmpty(
                cardDataModel.getTimeText()) || TextUtils.equals("CalendarListActivity",
                action)) {
            // Later calls reapply the configured time zone before setting the time, so a zone
            // change made between updates shows up in the date.
            if(currentCalendar == null){
                currentCalendar = new CalendarTime(
                        CalendarUtils.getTimeZoneId(context, null));
            }else{
                currentCalendar.setTimeZone(CalendarUtils.getTimeZoneId(context, null));
                currentCalendar.set(System.currentTimeMillis());
            }
            final long dateTime = currentCalendar.getMillis();
            // Holiday or lunar text becomes the card's time text and later drives the festival
            // line.
            final String lunarInfo = AppHelper.getHolidayText(context, currentCalendar);
            // convert the date to string
            final String todayDate = CalendarUtils.formatNumber(currentCalendar.getDayOfMonth());

            final String dateRangeText = CalendarUtils.getDateRangeText(appContext, dateTime, dateTime,
                    DateUtils.FORMAT_SHOW_WEEKDAY);
            // set day of week.
            final String dayOfWeek;
            // DateUtils.getDayOfWeekString takes Calendar day constants 1 to 7, so the day index
            // is shifted by one. Chinese locales use the formatted weekday from the date range
            // instead.
            if (!"zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                dayOfWeek = DateUtils.getDayOfWeekString(currentCalendar.getDayOfWeek() + 1,
                        DateUtils.LENGTH_SHORT);
            } else {
                dayOfWeek = dateRangeText;
            }
            // set the value to desktop card model.
            cardDataModel.setTitle(todayDate);
            cardDataModel.setDescription(dayOfWeek);
            // Month and year with an abbreviated month name and no day of month; the day is shown
            // separately as the title.
            cardDataModel.setDateText(CalendarUtils.getDateRangeText(appContext, dateTime, dateTime,
                    DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_MONTH));
            CalendarLog.logInfo(TAG, "updateDateModel lunarHoliday " + lunarInfo);
            cardDataModel.setTimeText(lunarInfo);
        }
        CalendarLog.logInfoDetail(TAG, "updateWorkModel begin");
        // The incremented counter is this load's sequence number; WorkLoaderCallback compares
        // loader.getId() with the counter to discard superseded loads.
        new DesktopEventLoader(context, updateSequence.incrementAndGet(),
                new WorkLoaderCallback());

    }

    /**
     * Receives DesktopEventLoader results on completion and moves their processing to the thread
     * pool.
     */
    class WorkLoaderCallback implements Loader.OnLoadCompleteListener {
        final TodayCardPresenter presenter = TodayCardPresenter.this;

        @Override
        public final void onLoadComplete(final Loader loader, final Object result) {
            final  Cursor cursor = (Cursor) result;
            // Sets forceUpdate before the staleness check, so even skipped loads set the flag.
            TodayCardPresenter.enableForceUpdate(TodayCardPresenter.this);
            final int updateSequence = loader.getId();
            // Only a load whose id is at least the current counter is processed; older results are
            // skipped, so only the latest request reaches the card.
            if (updateSequence >= TodayCardPresenter.getUpdateSequence().get()) {
                ThreadPoolManager.getInstance().execute(
                        new TodayCardLoadRunnable(this, cursor, updateSequence));
            }
        }
    }

    /**
     * These package-level static methods give other classes in this package access to the
     * presenter's private context, counter, model and update methods.
     */
    static Context getAppContext(TodayCardPresenter instance) {
        return instance.appContext;
    }

    static AtomicInteger getUpdateSequence() {
        return updateSequence;
    }

    static DefaultWidgetData getCardDataModel(TodayCardPresenter instance) {
        return instance.cardDataModel;
    }

    static void enableForceUpdate(TodayCardPresenter instance) {
        instance.forceUpdate = true;
    }

    /**
     * Passes the load's sequence through so updateTodayCard can recheck it against the counter
     * before displaying.
     */
    static void updateTodayCard(TodayCardPresenter instance, int updateSequence,
            DefaultWidgetData cardDataModel) {
        instance.updateTodayCard(updateSequence, cardDataModel);
    }

    static void notifyLauncherIcon(TodayCardPresenter instance, DefaultWidgetData result) {
        instance.updateLauncherIcon(result);
    }

    /**
     * Three cases. Events without tasks give the event count alone. Events with tasks give the
     * combined tomorrow_title text, for example 2 events and 3 tasks. With no events, only the
     * task count is returned, including a count of zero.
     */
    private String getTomorrowSummaryText(Context context, TodayCardRowModel todayCardRowModelCarLife) {
        String scheduleSummaryText = context.getResources().getQuantityString(
                R.plurals.today_event_count,
                todayCardRowModelCarLife.getTotalEventCount(),
                todayCardRowModelCarLife.getTotalEventCount());

        int taskCount = todayCardRowModelCarLife.getTaskCount();
        if (taskCount == 0 && todayCardRowModelCarLife.getTotalEventCount() > 0) {
            return scheduleSummaryText;
        }

        if (taskCount > 0 && todayCardRowModelCarLife.getTotalEventCount() > 0) {
            return context.getString(R.string.tomorrow_title, scheduleSummaryText,
                    context.getResources().getQuantityString(R.plurals.todo_count,
                            taskCount,
                            taskCount));
        }
        return context.getResources().getQuantityString(R.plurals.todo_count,
                taskCount,
                taskCount);
    }
}
