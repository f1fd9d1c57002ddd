/*
 * Shows a list of important calendar events from a selected day onward and keeps it current.
 * onCreate fixes the selected day at its midnight, then either shows the privacy dialog or starts
 * a background load. loadEvents queries calendar instances around that day, readEventsFromCursor
 * filters the rows by their recurrence rules, duplicates are collapsed per event id, and
 * updateAdapter hands the sorted result to the adapter on the main thread. Content observers on
 * the calendars and events tables and a time-change receiver start further loads, and onDestroy
 * unregisters them. SpacingItemDecoration spaces the rows, with a larger gap under the last one.
 */
package com.android.calendar;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.month.eventholder.ImportantEventEntity;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.birthday.BirthdayUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.ImportantEventFragment;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import app.calendar.support.AppHelper;
import app.common.CommonUtils;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImportantEventListActivity extends CalendarActivity {
    /**
     * Column order here is not relied on: readEventsFromCursor looks every column up by name, and
     * cloudData7 is the only column it checks for being absent (index -1).
     */
    public static final String[] EVENT_PROJECTION = {
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            "account_type",
            CalendarContract.Instances.RRULE,
            CalendarContract.Instances.CALENDAR_ID,
            "account_name",
            "cloudData2",
            "cloudData1",
            "meeting_link",
            CalendarContract.Instances.CALENDAR_COLOR,
            "event_calendar_type",
            "eventEndTimezone",
            CalendarContract.Instances.DTSTART,
            "cloudData7"
    };

    /**
     * Passed to CalendarUtils.registerTimeChangeReceiver in onCreate, so it is what runs when the
     * day rolls over or the system time changes.
     */
    private final androidx.room.UiActionRunnable dayChangeListener = new androidx.room.UiActionRunnable(this, 4);

    /**
     * Set to this in onCreate; loadEvents uses it as the context for the permission check,
     * readEventsFromCursor passes it to BirthdayUtils, and SpacingItemDecoration reaches it
     * through getHostActivity.
     */
    private ImportantEventListActivity hostActivity;

    private ImportantEventAdapter eventAdapter;

    /**
     * Midnight of the day the list starts from, in epoch milliseconds; set in onCreate and read by
     * loadEvents, which runs off the main thread.
     */
    long selectedDayMillis;

    /**
     * Kept so onDestroy can unregister it; set to null once that is done.
     */
    private BroadcastReceiver timeChangeReceiver;

    private EventChangeObserver contentObserver;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_important_event_list);

        hostActivity = this;

        HwToolbar actionBarToolbar = findViewById(R.id.hntoolbar);
        setActionBar(actionBarToolbar);
        if (actionBarToolbar != null) {
            actionBarToolbar.setBackgroundColor(Color.TRANSPARENT);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(12);
        }
        ActionBarEx.setEndIcon(actionBar, actionBarToolbar, true,
                getDrawable(R.drawable.ic_add_account), new ViewClickListener(this, 1));

        actionBar.setTitle(R.string.important_event_list_title);
        // Falls back to today's midnight when the intent carries no selected_day_time extra.
        selectedDayMillis = IntentUtils.getLongExtra(getIntent(), "selected_day_time",
                ImportantEventWidgetProvider.getTodayZero());
        // 把传入的selectedDayMillis时间戳转成当天0点的毫秒数时间戳
        selectedDayMillis = ImportantEventWidgetProvider.getZeroOfTheDay(selectedDayMillis);
        HwRecyclerView eventListRv = findViewById(R.id.event_list);
        eventListRv.setLayoutManager(new LinearLayoutManager(this));
        eventAdapter = new ImportantEventAdapter(this);
        eventAdapter.setTodayZeroMillis(ImportantEventWidgetProvider.getZeroOfTheDay(
                selectedDayMillis));
        // Data is loaded only after the privacy agreement; otherwise the agenda summary dialog is
        // shown and no load is started here.
        if (!PrivacyUtil.isUserAgreed()) {
            DialogUtils.safeDialogShow(this,
                    PrivacyUtil.buildAgendaSummaryDialog(this, new ActionDispatcher(this, 2),
                            new CalendarCallback(this, 2)), true, false);
        } else {
            // The load runs on the shared thread pool rather than the UI thread, since it queries
            // the calendar provider.
            ThreadPoolManager.getInstance().execute(new EventLoadTask(this, 1));
        }
        eventListRv.setAdapter(eventAdapter);
        SpacingItemDecoration divideDecoration = new SpacingItemDecoration(this);
        eventListRv.addItemDecoration(divideDecoration);

        // 注册日历数据变更监听
        contentObserver = new EventChangeObserver(new Handler());
        // Passing true for notifyForDescendants makes changes under any child URI of calendars or
        // events also fire onChange, so edits to single rows refresh the list too.
        getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true,
                contentObserver);
        getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true,
                contentObserver);
        // 跨天或时间变更时更新页面数据
        timeChangeReceiver = CalendarUtils.registerTimeChangeReceiver(this, dayChangeListener);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        if (timeChangeReceiver != null) {
            // Unregistering releases the receiver registered in onCreate; clearing the field keeps
            // a second pass from unregistering again, which would throw IllegalArgumentException.
            unregisterReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int viewId = menuItem.getItemId();
        // The action bar's home/up button closes the activity.
        if (viewId == android.R.id.home) {
            CalendarHelper2.finishActivitySafely(this, "ImportantEventListActivity");
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reloads the list whenever calendar or event data changes; callbacks arrive on the Handler
     * created in onCreate, which is bound to the main looper, and the load itself is handed to the
     * thread pool.
     */
    private final class EventChangeObserver extends ContentObserver {
        public EventChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Skips reloading until the privacy agreement is accepted, matching the gate in
            // onCreate.
            if (PrivacyUtil.isUserAgreed()) {
                ThreadPoolManager.getInstance().execute(new EventLoadTask(
                        ImportantEventListActivity.this, 1));
            }
        }
    }

    // 加载数据
    public static void loadEvents(final ImportantEventListActivity listActivity) {
        // Asks for READ_CALENDAR when it is missing but does not wait for the answer; the query
        // below still runs, and a SecurityException it raises is caught and logged.
        if (ContextCompat.checkSelfPermission(listActivity.hostActivity,
                android.Manifest.permission.READ_CALENDAR) != 0) {
            ActivityCompat.requestPermissions(listActivity, new String[]
                    {android.Manifest.permission.READ_CALENDAR}, 5);
        }

        final long selectedDay = listActivity.selectedDayMillis;
        ArrayList<ImportantEventEntity> tempEventList = new ArrayList<>();
        // The window spans five 365-day years before and ten after the selected day:
        // 5*365*86,400,000 = 157,680,000,000 ms back and 315,360,000,000 ms forward; the long
        // literal keeps the product from overflowing int.
        long startTime = selectedDay - 5L * 365 * 24 * 60 * 60 * 1000;
        long endTime = selectedDay + 10L * 365 * 24 * 60 * 60 * 1000;
        Uri.Builder builder =
                CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the range as two path segments, begin then end, and the provider
        // expands recurring events into one row per occurrence inside it.
        ContentUris.appendId(builder, startTime);
        ContentUris.appendId(builder, endTime);
        ContentResolver contentResolver = CalendarUtils.getAppContext().getContentResolver();
        Cursor cursor = null;
        // Starts as the empty list, so if the query or filtering throws before the deduplicated
        // list is built, an empty list is still posted and the screen is cleared.
        ArrayList<ImportantEventEntity> importEventArr = tempEventList;
        // 过滤下重复事件，以比较早的一个数据为准
        ToLongFunction<ImportantEventEntity> getStartTimeFunction = ImportantEventEntity::getStart;
        Comparator<ImportantEventEntity> comparator = null;
        try {
            // Besides the URI range, rows are limited to instances lying fully inside the window,
            // not deleted, in visible calendars and matching the shared important-event filter;
            // rows come back in ascending begin order.
            String selection = "begin >= ? AND "
                    + "end <= ? AND deleted = 0 AND visible = 1 AND deleted = 0 AND "
                    + ImportantEventFragment.IMPORTANT_EVENT_SELECTION;
            String[] args = {String.valueOf(startTime), String.valueOf(endTime)};
            cursor = contentResolver.query(builder.build(), EVENT_PROJECTION,
                    selection, args, "begin ASC");
            ArrayList<ImportantEventEntity> filterdEventArr = new ArrayList<>();
            // A null or empty cursor leaves filterdEventArr empty, which is only logged, so the
            // posted list ends up empty.
            if (cursor != null && cursor.getCount() > 0) {
                listActivity.readEventsFromCursor(cursor, selectedDay, filterdEventArr);
            } else {
                CalendarLog.logErrorDetail("ImportantEventListActivity",
                        "No Important event in dataBase");
            }
            // Collapses occurrences of the same event id, keeping the earliest start; e.g. a
            // yearly event with rows starting at day+10 days and day+375 days keeps only the
            // day+10 row.
            Map<String, ImportantEventEntity> eventMap = new HashMap<>();
            for (ImportantEventEntity event : filterdEventArr) {
                ImportantEventEntity entity = eventMap.get(String.valueOf(event.getId()));
                if (entity == null || event.getId() != entity.getId()) {
                    eventMap.put(String.valueOf(event.getId()), event);
                } else if (event.getStart() < entity.getStart()) {
                    eventMap.put(String.valueOf(event.getId()), event);
                }
            }
            // HashMap order is arbitrary, so the surviving events are sorted again by start time,
            // earliest first.
            importEventArr = new ArrayList<>(eventMap.values());
            comparator = Comparator.comparingLong(getStartTimeFunction);
            importEventArr.sort(comparator);
        } catch (SecurityException securityException) {
            CalendarLog.logErrorDetail("ImportantEventListActivity",
                    "SecurityException Error in query important event");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("ImportantEventListActivity",
                    "Error in query important event");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A final copy is needed for the lambda; the adapter must be touched on the main thread,
        // hence the post.
        ArrayList<ImportantEventEntity> finalImportEventArr = importEventArr;
        // UI任务
        BackgroundTaskUtils.postMain(() -> updateAdapter(listActivity, finalImportEventArr));
    }

    // 更新数据到页面
    public static void updateAdapter(ImportantEventListActivity importEventListActivity,
            ArrayList<ImportantEventEntity> importEventList) {
        // Replaces the whole data set and redraws every row; must run on the main thread, as
        // loadEvents ensures through postMain.
        importEventListActivity.eventAdapter.setEvents(importEventList);
        importEventListActivity.eventAdapter.notifyDataSetChanged();
    }

    static ImportantEventListActivity getHostActivity(ImportantEventListActivity activity) {
        // Static accessor used by SpacingItemDecoration to reach the activity's resources for the
        // last-row spacing.
        return activity.hostActivity;
    }

    /**
     * Appends to sortedEventList each row that should appear from day onward, keeping the cursor's
     * ascending begin order. One-off events need begin >= day; daily events also need an end past
     * the next midnight; other recurring events need begin >= day and, if the rule has UNTIL, an
     * end after day and no later than the UNTIL instant. Rows from the subscription account type
     * are skipped entirely.
     */
    private void readEventsFromCursor(Cursor cursor, long day,
            ArrayList<ImportantEventEntity> sortedEventList) {
        String logerInfo = "countdown card event count is:";
        CalendarLog.logInfoDetail("ImportantEventListActivity",
                logerInfo + cursor.getCount());
        int accountNameIdx = cursor.getColumnIndex("account_name");
        int colorIdx = cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_COLOR);
        int accountTypeIdx = cursor.getColumnIndex("account_type");
        int cloudData2Idx = cursor.getColumnIndex("cloudData2");
        int eventCalendarTypeIdx = cursor.getColumnIndex("event_calendar_type");
        int eventTimezoneIdx = cursor.getColumnIndex("eventEndTimezone");
        int calendarIdIdx = cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ID);
        int rruleIdx = cursor.getColumnIndex(CalendarContract.Instances.RRULE);
        int eventIdIdx = cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID);
        int beginIdx = cursor.getColumnIndex(CalendarContract.Instances.BEGIN);
        int endIdx = cursor.getColumnIndex(CalendarContract.Instances.END);
        int titleIdx = cursor.getColumnIndex(CalendarContract.Instances.TITLE);
        int startDateIdx = cursor.getColumnIndex(CalendarContract.Instances.DTSTART);
        int cloudData7Idx = cursor.getColumnIndex("cloudData7");
        // Iterates from the cursor's initial position before the first row, so the caller must not
        // have moved it.
        while (cursor.moveToNext()) {
            ImportantEventEntity importantEventEntity = new ImportantEventEntity();
            importantEventEntity.setId(cursor.getLong(eventIdIdx));
            long oriStartTimeUTC = cursor.getLong(beginIdx);
            importantEventEntity.setStart(oriStartTimeUTC);
            long eventEndTime = cursor.getLong(endIdx);
            importantEventEntity.setEnd(eventEndTime);
            importantEventEntity.setAccountName(cursor.getString(accountNameIdx));
            importantEventEntity.setColor(cursor.getInt(colorIdx));
            String accountType = cursor.getString(accountTypeIdx);
            importantEventEntity.setAccountType(accountType);
            importantEventEntity.setEventCalendarType(cursor.getInt(eventCalendarTypeIdx));
            importantEventEntity.setTimezone(cursor.getString(eventTimezoneIdx));
            importantEventEntity.setCalendarId(cursor.getInt(calendarIdIdx));
            importantEventEntity.setEventTemplate(cursor.getInt(cloudData2Idx));
            String rrule = cursor.getString(rruleIdx);
            importantEventEntity.setRrule(rrule);
            long pureStartTimeUTC = cursor.getLong(startDateIdx);
            String oriTitle = cursor.getString(titleIdx);
            String title = CommonUtils.removeNoticePrefix(0, oriTitle, true);
            importantEventEntity.setTitle(title);

            // getColumnIndex returns -1 when the provider lacks this column, so the no-year flag
            // is set only when the column exists; it is true when the parsed value equals 1.
            if (cloudData7Idx != -1) {
                long hasNoYearValue = AppHelper.parseHasNoYear(cursor.getString(cloudData7Idx));
                importantEventEntity.setHaveNoEvent(hasNoYearValue == 1L);
            }
            String birthdayTitle =
                    BirthdayUtils.getBirthdayEventTitle(hostActivity, pureStartTimeUTC,
                            importantEventEntity);
            // The prefix-stripped title is only an intermediate: BirthdayUtils receives the entity
            // and its result overwrites the title.
            importantEventEntity.setTitle(birthdayTitle);

            // 一键订阅事件不做展示
            if (!TextUtils.equals(accountType, "com.hihonor.subscription.other")) {
                if (TextUtils.isEmpty(rrule)) {
                    if (oriStartTimeUTC >= day) {
                        sortedEventList.add(importantEventEntity);
                    }
                } else if (rrule.contains("FREQ=DAILY")) {
                    // 24 * 3600000 is one day, 86,400,000 ms; with day at midnight, a daily row is
                    // kept only if it starts that day or later and its end passes the following
                    // midnight.
                    if ((oriStartTimeUTC >= day) && (eventEndTime > (day + 24 * 3600000))) {
                        sortedEventList.add(importantEventEntity);
                    }
                } else if (oriStartTimeUTC >= day) {
                    // Without UNTIL the rule sets no end limit here, so the row is added and the
                    // loop moves on.
                    if (!rrule.contains("UNTIL=")) {
                        sortedEventList.add(importantEventEntity);
                        continue;
                    }
                    long untilMillis;
                    if (rrule.trim().isEmpty()) {
                        untilMillis = 0;
                    } else {
                        // UNTIL is matched case-insensitively and its value runs up to the next
                        // semicolon or the end of the rule.
                        Pattern pattern = Pattern.compile("UNTIL=([^;]+)", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(rrule);
                        if (matcher.find()) {
                            String untilValue = matcher.group(1);
                            // First tries the compact iCalendar form: eight date digits, an
                            // optional 'T' with a time of three to six digits, and a required zone
                            // offset such as Z; failing that, Instant.parse tries the extended ISO
                            // instant form.
                            DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                                    .appendPattern("yyyyMMdd['T'[HHmmss][Hmmss][HHmm][Hmm]]X")
                                    .toFormatter();
                            Instant instant = null;
                            try {
                                instant = Instant.from(formatter.parse(untilValue));
                                untilMillis = instant.toEpochMilli();
                            } catch (DateTimeParseException e) {
                                try {
                                    instant = Instant.parse(untilValue);
                                    untilMillis = instant.toEpochMilli();
                                } catch (DateTimeParseException ex) {
                                    // An unparsable value gives 0, and since the end must be no
                                    // later than untilMillis, such a row is dropped.
                                    untilMillis = 0;
                                }
                            }
                        } else {
                            untilMillis = 0;
                        }
                    }
                    // Example: with UNTIL at day plus 30 days, a row ending at day plus 2 hours is
                    // kept, while one ending after the UNTIL instant is not.
                    if (eventEndTime > day && eventEndTime <= untilMillis) {
                        sortedEventList.add(importantEventEntity);
                    }
                }
            }
        }
    }

    /**
     * Adds vertical gaps under rows: 10dp below each row except the last, 24dp below the last so
     * it clears the bottom of the list.
     */
    public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacingPx;

        // 将10dp转换为px
        public SpacingItemDecoration(ImportantEventListActivity importantEventListActivity) {
            // Converts dp to px with rounding: at density 3.0 this is 10*3.0+0.5 = 30.5, truncated
            // to 30 px.
            spacingPx = (int) (10 * importantEventListActivity.getResources()
                    .getDisplayMetrics().density + 0.5f);
        }

        @Override
        // 设置间距
        public final void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed; when
            // itemCount is at least 1, -1 is below itemCount - 1, so such a view gets the normal
            // gap.
            int position = parent.getChildAdapterPosition(view);
            // 设置底部的间距
            int itemCount = parent.getAdapter().getItemCount();
            // With three items, positions 0 and 1 get spacingPx and position 2 gets 24dp, e.g.
            // 24*3.0+0.5 = 72.5, truncated to 72 px at density 3.0.
            if (position < itemCount - 1) {
                // 非最后一项的间距
                outRect.bottom = spacingPx;
            } else if (position == itemCount - 1) {
                // 最后一项的底部间距更大
                outRect.bottom = (int) (24 * getHostActivity(ImportantEventListActivity.this)
                        .getResources().getDisplayMetrics().density + 0.5f);
            }
        }
    }
}
