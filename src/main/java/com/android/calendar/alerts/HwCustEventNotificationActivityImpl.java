/*
 * Shows the calendar alerts that have fired as a checkable list and lets the user snooze or close
 * the checked ones. onCreate reads the EVENT_ID extra and builds the views. onStart sets the
 * started flag, runs a background fetch and watches CalendarAlerts, and each change there starts a
 * new fetch. The fetch queries fired alerts, keeps one entry per event and caps the list at 20,
 * then hands it to updateListView, which finishes the activity when nothing is left. Menu items
 * follow two flags that each selection change updates before calling invalidateOptionsMenu, and
 * snooze or close sends each checked event to a service.
 */
package com.android.calendar.alerts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Works as a helper of the passed Activity: the lifecycle and menu callbacks below act on
 * mActivity rather than on this object, which also receives row clicks from the list.
 */
public class HwCustEventNotificationActivityImpl extends HwCustEventNotificationActivity
        implements AdapterView.OnItemClickListener {
    private static final String TAG = "HwCustEventNotificationActivityImpl";

    private static final String CLOSE_ACTION = "com.android.calendar.CLOSE";

    /**
     * Fifteen minutes, 1000 * 60 * 15 = 900,000 ms. It is the lower bound of the grace period and
     * the window in which a just-started instance replaces an upcoming one of the same event.
     */
    private static final long MIN_DEPRIORITIZE_GRACE_PERIOD_MS = 1000 * 60 * 15;

    /**
     * Columns read from each fired alert. The fetch looks each one up by name with getColumnIndex,
     * so the numbered comments are not used for access.
     */
    private static final String[] ALERT_PROJECTION = new String[] {
            CalendarAlerts._ID, // 0
            CalendarAlerts.EVENT_ID, // 1
            CalendarAlerts.TITLE, // 2
            CalendarAlerts.ALARM_TIME, // 3
            CalendarAlerts.BEGIN, // 4
            CalendarAlerts.END, // 5
            CalendarAlerts.ALL_DAY, // 6
            CalendarAlerts.EVENT_LOCATION, // 7
            CalendarAlerts.CALENDAR_COLOR // 8
    };

    /**
     * Together with FIRED_ALERTS_SELECTION_ARGS, limits the query to rows whose state equals
     * STATE_FIRED, which is passed as a bound argument.
     */
    private static final String FIRED_ALERTS_SELECTION = "(" + CalendarAlerts.STATE + "=?)";

    private static final String[] FIRED_ALERTS_SELECTION_ARGS = new String[] {
            Integer.toString(CalendarAlerts.STATE_FIRED)
    };

    /**
     * Latest start first, with ties broken by latest end. The de-duplication and the trimming in
     * redistributeBuckets work on rows in this order.
     */
    private static final String ACTIVE_ALERTS_SORT = "begin DESC, end DESC";

    /**
     * One minute in ms; snooze durations are stored in minutes and multiplied by this.
     */
    private static final long MINUTE_MS = 60000;

    /**
     * Event whose reminder rows come back pre-checked. It is set from the EVENT_ID extra and stays
     * 0 when that extra never arrived.
     */
    private long mSelectedEventId;

    private ReminderListAdapter mReminderListAdapter;

    private SharedPreferences mSharedPref;

    private ListView mListView;

    private Activity mActivity;

    private MenuItem mSnoozeDurationMenuBtn;

    private MenuItem mSnoozeMenuBtn;

    private MenuItem mCloseMenuBtn;

    private MenuItem mSelectAllMenuBtn;

    private AlertDialog.Builder mBuilder;

    /**
     * Display labels and minute values for the snooze durations, filled in initializeViews from
     * two resource arrays and read by the same index.
     */
    private ArrayList<String> mSnoozeDurationLable = new ArrayList<String>();

    private ArrayList<Integer> mSnoozeDurationValue = new ArrayList<Integer>();

    /**
     * Index into mSnoozeDurationValue chosen in the duration dialog. It starts at 2, and
     * snoozeAlarms falls back to five minutes when the index is out of range.
     */
    private int mSelectedDurationIndx = 2;

    /**
     * True when every row is checked; decides whether the select-all item offers select or
     * deselect.
     */
    private boolean mIsSelectedAll = false;

    /**
     * Whether the snooze, snooze duration and close items are enabled; onPrepareOptionsMenu
     * applies it.
     */
    private boolean mIsEnableMenuItem = false;

    /**
     * True between onStart and onStop. Fetches only start, and their results are only shown, while
     * it is true.
     */
    private boolean mIsActivityStarted = false;

    /**
     * Current background fetch, replaced each time a fetch starts and cancelled in onDestroy.
     */
    private FetchRemindersInBackground mRemindersFetcher = null;

    /**
     * Blank footer added to the list only in portrait; inflated once and reused across
     * configuration changes.
     */
    private View mBlankFooterView = null;

    public HwCustEventNotificationActivityImpl(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Loads fired alerts off the main thread and turns them into the list to display. It keeps its
     * own activity and event id, so an observer-triggered refresh can pass -1 without touching the
     * outer selection. The activity reference is dropped in onPostExecute.
     */
    private class FetchRemindersInBackground extends AsyncTask<Void, Void, ArrayList<ReminderInfo>> {
        private Activity mActivity;

        private long mSelectedEventId;

        public FetchRemindersInBackground(Activity activity, long eventId) {
            mActivity = activity;
            mSelectedEventId = eventId;
        }

        /**
         * Time after an event starts during which it still counts as current. All-day events get
         * 15 minutes; other events get a quarter of their length, but at least 15 minutes. A
         * two-hour event gives 7,200,000 / 4 = 1,800,000 ms (30 minutes). A 40-minute event gives
         * 600,000 ms, which is raised to 900,000.
         */
        private long getGracePeriodMs(long begin, long end, boolean allDay) {
            if (allDay) {
                return MIN_DEPRIORITIZE_GRACE_PERIOD_MS;
            } else {
                long diff = end - begin;
                return (diff / 4) >= MIN_DEPRIORITIZE_GRACE_PERIOD_MS ? (diff / 4)
                        : MIN_DEPRIORITIZE_GRACE_PERIOD_MS;
            }
        }

        /**
         * Caps the two buckets at maxAlertsToDisplay in total, and alerts take priority. If alerts
         * alone overflow, its first entries are dropped and nextDayAlerts is emptied;
         * nextDayAlerts then keeps only as many entries as fit. With a maximum of 20, a list of 25
         * alerts loses its first 5 and next-day goes empty. With 15 alerts and 8 next-day entries
         * there are 5 free slots, so the next-day list is cut to its first 5.
         */
        private void redistributeBuckets(ArrayList<ReminderInfo> alerts, ArrayList<ReminderInfo> nextDayAlerts,
                                         int maxAlertsToDisplay) {
            if (alerts == null || nextDayAlerts == null) {
                return;
            }
            if (alerts.size() > maxAlertsToDisplay) {
                // subList is a view, so clearing it removes those entries from alerts itself.
                List<ReminderInfo> subList = alerts.subList(0, alerts.size() - maxAlertsToDisplay);
                nextDayAlerts.clear();
                subList.clear();
            }
            int numSpaceLeft = maxAlertsToDisplay - alerts.size();
            if (nextDayAlerts.size() > numSpaceLeft) {
                nextDayAlerts.subList(numSpaceLeft, nextDayAlerts.size()).clear();
            }
        }

        /**
         * Returns the column's string, or an empty string when the cursor or key is missing or the
         * column does not exist.
         */
        private String readStringFromCursor(Cursor cursor, String key) {
            String value = "";
            if (cursor != null && !TextUtils.isEmpty(key)) {
                int index = cursor.getColumnIndex(key);
                if (index == -1) {
                    return value;
                }
                value = cursor.getString(index);
            }
            return value;
        }

        /**
         * Same lookup as readStringFromCursor, with -1 as the not-found value.
         */
        private int readIntFromCursor(Cursor cursor, String key) {
            int value = -1;
            if (cursor != null && !TextUtils.isEmpty(key)) {
                int index = cursor.getColumnIndex(key);
                if (index == -1) {
                    return value;
                }
                value = cursor.getInt(index);
            }
            return value;
        }

        /**
         * Same lookup for longs. The caller treats -1 from the event id column as a row to skip.
         */
        private long readLongFromCursor(Cursor cursor, String key) {
            long value = -1;
            if (cursor != null && !TextUtils.isEmpty(key)) {
                int index = cursor.getColumnIndex(key);
                if (index == -1) {
                    return value;
                }
                value = cursor.getLong(index);
            }
            return value;
        }

        /**
         * Appends each non-null reminder of alerts to allAlerts. It skips any reminder for which
         * AlertUtils.isSnoozeNewInSharedPrefs reports true for its event id and alarm time, and
         * checks the ones belonging to the event this fetch was started for. Calling it for alerts
         * first and then nextDayAlerts sets the display order.
         */
        private void addRemindersToDisplayList(List<ReminderInfo> alerts, List<ReminderInfo> allAlerts) {
            if (alerts == null || alerts.size() <= 0 || mActivity == null) {
                return;
            }
            if (allAlerts == null) {
                return;
            }

            int size = alerts.size();
            for (int index = 0; index < size; ++index) {
                ReminderInfo reminder = alerts.get(index);
                if (reminder == null) {
                    continue;
                }
                if (AlertUtils.isSnoozeNewInSharedPrefs(mActivity, reminder.getEventId(),
                        reminder.getAlarmTime())) {
                    continue;
                }
                if (reminder.getEventId() == mSelectedEventId) {
                    reminder.setCheckedStatus(true);
                }
                allAlerts.add(reminder);
            }
        }

        /**
         * Builds the list to display from a single query. Each row becomes a ReminderInfo with its
         * raw times. Rows of events that have already ended are ignored, and an event seen again
         * is resolved against the entry kept in eventIds, so only one instance per event survives.
         * A query that fails with SecurityException, or that returns no rows, yields an empty
         * list, which later closes the activity.
         */
        @Override
        protected ArrayList<ReminderInfo> doInBackground(Void... arg0) {
            ArrayList<ReminderInfo> result = new ArrayList<ReminderInfo>();
            if (mActivity == null) {
                return result;
            }
            final ContentResolver resolver = mActivity.getContentResolver();

            final HashMap<Long, ReminderInfo> eventIds = new HashMap<Long, ReminderInfo>();

            ArrayList<ReminderInfo> alerts = new ArrayList<ReminderInfo>();
            ArrayList<ReminderInfo> nextDayAlerts = new ArrayList<ReminderInfo>();
            // One timestamp for the whole pass, so every row is compared against the same now.
            final long currentTimeMs = CalendarTime.now();

            Cursor cursor = null;
            try {
                cursor = resolver.query(CalendarAlerts.CONTENT_URI, getAlertProjection(),
                        FIRED_ALERTS_SELECTION,
                        getFiredAlertsSelectionArgs(), ACTIVE_ALERTS_SORT);
            } catch(SecurityException e) {
                CalendarLog.logError(TAG, "Some permission error may happened!");
            }

            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            long alarmId = readLongFromCursor(cursor, CalendarAlerts.EVENT_ID);
                            // Rows without a readable event id are skipped.
                            if (-1 == alarmId) {
                                continue;
                            }

                            long alarmTime = readLongFromCursor(cursor, CalendarAlerts.ALARM_TIME);
                            long startTime = readLongFromCursor(cursor, CalendarAlerts.BEGIN);
                            long endTime = readLongFromCursor(cursor, CalendarAlerts.END);
                            String title = readStringFromCursor(cursor, CalendarAlerts.TITLE);
                            // Blank or null titles show a placeholder string.
                            if (TextUtils.isEmpty(title)) {
                                title = mActivity.getString(R.string.no_title_label);
                            }

                            boolean allDay = readIntFromCursor(cursor, CalendarAlerts.ALL_DAY) != 0;
                            String location =
                                    readStringFromCursor(cursor, CalendarAlerts.EVENT_LOCATION);

                            int calendarColor =
                                    readIntFromCursor(cursor, CalendarAlerts.CALENDAR_COLOR);

                            // Built before any time-zone conversion, so the stored start and end
                            // stay as the provider returned them.
                            ReminderInfo alert = new ReminderInfo(alarmId, title, location,
                                    startTime, endTime, allDay, 0, calendarColor, alarmTime);

                            // Start time the event must be later than to count as current: now
                            // minus the grace period, for example 30 minutes before now for a
                            // two-hour event.
                            long notifyTime = currentTimeMs - getGracePeriodMs(startTime, endTime,
                                    allDay);

                            String tzName = null;
                            // All-day times are shifted into the default zone with
                            // CalendarUtils.convertToTimeZone before they are compared with now.
                            // The stored alert keeps the original values.
                            if (allDay) {
                                tzName = TimeZone.getDefault().getID();
                                startTime = CalendarUtils.convertToTimeZone(null, startTime, tzName);
                                endTime = CalendarUtils.convertToTimeZone(null, endTime, tzName);
                            }
                            // Events whose end has passed are dropped and never enter eventIds.
                            if (endTime > currentTimeMs) {
                                // A second fired row for an event already kept decides which of
                                // the two instances to show. If the new row wins, the old entry is
                                // removed from both lists. If it loses, the kept entry only takes
                                // the later of the two alarm times.
                                if (eventIds.containsKey(alarmId)) {
                                    ReminderInfo oldAlert = eventIds.get(alarmId);

                                    // The kept entry holds the unconverted begin, so for all-day
                                    // events it is converted the same way as startTime.
                                    long oldBegin = oldAlert.getStartTime();
                                    if (allDay) {
                                        oldBegin = CalendarUtils.convertToTimeZone(null, oldBegin, tzName);
                                    }

                                    long newDiffTime = startTime - currentTimeMs;
                                    long oldDiffTime = oldBegin - currentTimeMs;
                                    // if new event is shown earlier than old event
                                    if (newDiffTime < 0 && oldDiffTime >0) {
                                        // The new instance has already started while the kept one
                                        // is still ahead. With now at 10:00 and the kept one at
                                        // 10:30, a new one that began at 9:50 is 10 minutes in,
                                        // under 15, and replaces it. One that began at 9:00 is 60
                                        // minutes in and is dropped.
                                        if (Math.abs(newDiffTime) < MIN_DEPRIORITIZE_GRACE_PERIOD_MS) {
                                            alerts.remove(oldAlert);
                                            nextDayAlerts.remove(oldAlert);
                                        } else {
                                            if (alert.getAlarmTime() > oldAlert.getAlarmTime()) {
                                                oldAlert.setAlarmTime(alert.getAlarmTime());
                                            }
                                            continue;
                                        }
                                    } else {
                                        // Otherwise the instance whose start is nearer to now
                                        // wins, so one starting 60 minutes away beats one 120
                                        // minutes away. On a tie the kept one stays.
                                        if (Math.abs(newDiffTime) < Math.abs(oldDiffTime)) {
                                            alerts.remove(oldAlert);
                                            nextDayAlerts.remove(oldAlert);
                                        } else {
                                            if (alert.getAlarmTime() > oldAlert.getAlarmTime()) {
                                                oldAlert.setAlarmTime(alert.getAlarmTime());
                                            }
                                            continue;
                                        }
                                    }
                                }

                                // The map records the winner even when neither list below takes
                                // it, so later rows of that event are still compared against it.
                                eventIds.put(alarmId, alert);
                                // Current or upcoming events go to alerts. An all-day event past
                                // its grace period still shows, in nextDayAlerts, if its converted
                                // start falls today; anything else is not displayed.
                                if (startTime > notifyTime) {
                                    alerts.add(alert);
                                } else if (allDay && tzName != null && DateUtils.isToday(startTime)) {
                                    nextDayAlerts.add(alert);
                                }
                            }
                        }
                        // At most 20 rows are shown. Trimming happens before the snooze filter, so
                        // fewer than 20 can appear.
                        final int MAX_REMINDERS = 20;
                        redistributeBuckets(alerts, nextDayAlerts, MAX_REMINDERS);

                        // Alerts come first in the result, followed by next-day alerts.
                        addRemindersToDisplayList(alerts, result);
                        addRemindersToDisplayList(nextDayAlerts, result);
                    }
                } finally {
                    // The cursor is closed even if building the list throws.
                    cursor.close();
                }
            }
            return result;
        }

        /**
         * Runs on the main thread. Results are shown only while the activity is between onStart
         * and onStop, and a cancelled task does not reach this method. The activity reference is
         * then released.
         */
        @Override
        protected void onPostExecute(ArrayList<ReminderInfo> result) {
            if (result != null && isActivityStarted(HwCustEventNotificationActivityImpl.this)) {
                refreshListView(HwCustEventNotificationActivityImpl.this, result);
            }
            if (mActivity != null) {
                mActivity = null;
            }
        }
    }

    /**
     * Inflates the footer once without attaching it to a parent; updateListViewFooter decides
     * whether it is shown.
     */
    private void inflateBlankFooterView() {
        if (mActivity == null) {
            return;
        }
        if (mBlankFooterView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            if (inflater != null) {
                mBlankFooterView =
                        inflater.inflate(R.layout.events_list_blank_footer_view, null, false);
            }
        }
    }

    /**
     * Needs the content view already set, because it looks up R.id.list. It wires row clicks to
     * this object, loads the snooze labels and minute values, and applies the footer for the
     * current orientation.
     */
    private void initializeViews() {
        if (mActivity == null) {
            return;
        }

        final String[] durationArray = mActivity.getResources().getStringArray(
                R.array.snooze_duration_label);
        ArrayList<String> durationList = new ArrayList<String>(Arrays.asList(durationArray));
        mListView = (ListView) mActivity.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);

        // Labels pass through CalendarUtils.formatNumberList; each index must keep matching the
        // same entry in mSnoozeDurationValue.
        mSnoozeDurationLable = CalendarUtils.formatNumberList(durationList);

        int[] timeValueArray;

        timeValueArray = mActivity.getResources().getIntArray(R.array.snooze_duration_value);

        for (int eachTimeValue : timeValueArray) {
            mSnoozeDurationValue.add(eachTimeValue);
        }

        inflateBlankFooterView();
        Resources resources = mActivity.getResources();
        if (resources != null) {
            updateListViewFooter(resources.getConfiguration());
        }
    }

    /**
     * Starts a new fetch for eventId, and does nothing before onStart or after onStop. A running
     * fetch is cancelled first, so its onPostExecute does not run and its result is not shown.
     */
    private void startFetchingReminders(long eventId) {
        if (mActivity == null || !mIsActivityStarted) {
            return;
        }
        if (mRemindersFetcher != null && mRemindersFetcher.getStatus() == AsyncTask.Status.RUNNING) {
            mRemindersFetcher.cancel(true);
        }
        mRemindersFetcher = new FetchRemindersInBackground(mActivity, eventId);
        mRemindersFetcher.execute();
    }

    /**
     * Shows a fetch result. An empty list finishes the activity, the first non-empty list creates
     * the adapter, and later lists go through updateList with the current selected event id. The
     * select-all state and menu enablement are then recomputed from the adapter.
     */
    private void updateListView(ArrayList<ReminderInfo> result) {
        if (mActivity == null) {
            return;
        }
        if (result == null) {
            return;
        }

        final int numAlerts = result.size();
        if (numAlerts <= 0) {
            mActivity.finish();
            return;
        }

        if (mReminderListAdapter == null) {
            mReminderListAdapter = new ReminderListAdapter(mActivity, result);
            mListView.setAdapter(mReminderListAdapter);
        } else {
            mReminderListAdapter.updateList(result, mSelectedEventId);
        }
        if (mReminderListAdapter != null) {
            mIsSelectedAll = mReminderListAdapter.areAllItemsSelected();
        }
        updateMenuButton();
    }

    /**
     * Portrait shows the blank footer; any other orientation, or a null configuration, removes it.
     * Removing before adding keeps the footer from being added twice when this runs more than once
     * in portrait. It is added as non-selectable.
     */
    private void updateListViewFooter(Configuration configuration) {
        boolean isPortrait = false;
        if (configuration != null) {
            isPortrait = (Configuration.ORIENTATION_PORTRAIT == configuration.orientation);
        }

        if ((mListView != null) && (mBlankFooterView != null)) {
            if (isPortrait) {
                mListView.removeFooterView(mBlankFooterView);
                mListView.addFooterView(mBlankFooterView, null, false);
            } else {
                mListView.removeFooterView(mBlankFooterView);
            }
        }
    }

    /**
     * Snooze, duration and close are enabled only when the adapter reports at least one checked
     * row. invalidateOptionsMenu makes onPrepareOptionsMenu apply the flag.
     */
    private void updateMenuButton() {
        if(mActivity == null) {
            return;
        }
        mIsEnableMenuItem = false;
        if (mReminderListAdapter != null) {
            final List<ReminderInfo> listEvents = mReminderListAdapter.getSelectedEvents();
            if (listEvents == null || listEvents.size() <= 0) {
                mIsEnableMenuItem = false;
            } else {
                mIsEnableMenuItem = true;
            }
        }
        mActivity.invalidateOptionsMenu();
    }

    /**
     * Only the footer depends on orientation here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateListViewFooter(newConfig);
    }

    /**
     * Sets the layout and takes the pre-checked event id from the EVENT_ID extra. It then sets up
     * the action bar with an up button, opens the preferences holding the per-event notification
     * keys, and builds the views. Fetching waits for onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mActivity == null) {
            return;
        }
        mActivity.setContentView(R.layout.event_notification_screen);
        Intent intent = mActivity.getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("EVENT_ID")) {
                    mSelectedEventId = bundle.getLong("EVENT_ID");
                }
            }
        }

        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) {
            int optionsToDisplay = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE;
            actionBar.setDisplayOptions(optionsToDisplay);
            actionBar.setTitle(mActivity.getResources().getString(R.string.event_notification_title));
        }

        mSharedPref = ActivityLaunchChecker.getPreferences(mActivity.getApplicationContext(),
                "saveNotificationID");
        initializeViews();
    }

    /**
     * Inflates the title-bar menu and keeps its four items so onPrepareOptionsMenu can enable or
     * relabel them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mActivity == null || menu == null) {
            return false;
        }
        MenuInflater menuInflater = mActivity.getMenuInflater();
        menuInflater.inflate(R.menu.event_notification_tile_bar, menu);

        mSnoozeDurationMenuBtn = menu.findItem(R.id.action_snooze_duration);
        mSnoozeMenuBtn = menu.findItem(R.id.action_snooze_event);
        mCloseMenuBtn = menu.findItem(R.id.action_close_event);
        mSelectAllMenuBtn = menu.findItem(R.id.action_select_all);
        return true;
    }

    /**
     * Clears the started flag and view references, and cancels any fetch not yet finished,
     * including one still pending, so that none delivers into the destroyed list.
     */
    @Override
    protected void onDestroy() {
        mIsActivityStarted = false;
        if (mBuilder != null) {
            mBuilder = null;
        }
        mListView = null;
        mReminderListAdapter = null;

        if (mRemindersFetcher != null && mRemindersFetcher.getStatus() != AsyncTask.Status.FINISHED) {
            mRemindersFetcher.cancel(true);
        }
        mRemindersFetcher = null;
    }

    /**
     * Toggles the tapped row using the current state of its item_checkbox, which the row layout
     * must contain. It then redraws the rows and refreshes the select-all state and the menu.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View clickedView, int position, long id) {
        if (mActivity == null || clickedView == null) {
            return;
        }

        mIsSelectedAll = false;
        if (mReminderListAdapter != null) {

            HwCheckBox selEvent = (HwCheckBox) clickedView.findViewById(R.id.item_checkbox);

            mReminderListAdapter.setItem(position, !selEvent.isChecked());
            mReminderListAdapter.notifyDataSetChanged();
            mIsSelectedAll = mReminderListAdapter.areAllItemsSelected();
        }
        updateMenuButton();
    }

    /**
     * Only an intent carrying EVENT_ID changes the selection and triggers a fetch. Before onStart
     * that fetch is skipped, and onStart runs it with the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (mActivity == null || intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("EVENT_ID")) {
                mSelectedEventId = bundle.getLong("EVENT_ID");
                startFetchingReminders(mSelectedEventId);
            }
        }
    }

    /**
     * Snooze and close act on the checked rows and then finish the activity. The duration item
     * only changes the length used by a later snooze, and home behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mActivity == null || item == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.action_snooze_duration:
                showSnoozeDurationDialog();
                return true;
            case R.id.action_snooze_event:
                onSnoozeButtonClick();
                mActivity.finish();
                return true;
            case R.id.action_close_event:
                onCloseButtonClick();
                mActivity.finish();
                return true;
            case R.id.action_select_all:
                onSelectAllButtonClick();
                return true;
            case android.R.id.home:
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Toggles between checking and unchecking every row. The action items are enabled exactly when
     * every row ends up checked.
     */
    private void onSelectAllButtonClick() {
        if (mIsSelectedAll) {
            mIsSelectedAll = false;
            mIsEnableMenuItem = false;
        } else {
            mIsSelectedAll = true;
            mIsEnableMenuItem = true;
        }

        if (mReminderListAdapter != null) {
            mReminderListAdapter.selectAllItems(mIsSelectedAll);
            mReminderListAdapter.notifyDataSetChanged();
        }
        if (mActivity != null) {
            mActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Sends every checked reminder to DismissAlarmsService with the notification key stored under
     * EVENT_KEY_ plus the event id. When no key is stored, -1 is sent; snooze skips such events
     * instead.
     */
    private void onCloseButtonClick() {
        if (mActivity == null) {
            return;
        }
        if (mReminderListAdapter != null) {
            final List<ReminderInfo> listEvents = mReminderListAdapter.getSelectedEvents();
            if (listEvents != null && listEvents.size() > 0) {
                for (ReminderInfo reminderInfo : listEvents) {
                    if (reminderInfo != null && mSharedPref != null) {
                        int uniqueKey = mSharedPref
                                .getInt("EVENT_KEY_" + reminderInfo.getEventId(), -1);
                        closeAlarms(reminderInfo, uniqueKey);
                    }
                }
            }
        }
    }

    /**
     * Applies the flags kept by updateMenuButton, onItemClick and onSelectAllButtonClick. The
     * select-all item's title and icon switch to deselect when every row is checked.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null || mActivity == null) {
            return false;
        }

        if (mSnoozeDurationMenuBtn != null) {
            mSnoozeDurationMenuBtn.setEnabled(mIsEnableMenuItem);
        }

        if (mSnoozeMenuBtn != null) {
            mSnoozeMenuBtn.setEnabled(mIsEnableMenuItem);
        }

        if (mCloseMenuBtn != null) {
            mCloseMenuBtn.setEnabled(mIsEnableMenuItem);
        }

        if (mSelectAllMenuBtn != null) {
            if (mIsSelectedAll) {
                mSelectAllMenuBtn.setTitle(R.string.str_deselect_all);
                mSelectAllMenuBtn.setIcon(R.drawable.csp_selected_all_highlight);
            } else {
                mSelectAllMenuBtn.setTitle(R.string.str_select_all);
                mSelectAllMenuBtn.setIcon(R.drawable.ic_calendar_toobar_snooze_selectall);
            }
        }
        return true;
    }

    /**
     * Sends each checked reminder that has a stored notification key to SnoozeAlarmsService;
     * events without a key are left alone.
     */
    private void onSnoozeButtonClick() {
        if (mReminderListAdapter == null || mActivity == null) {
            return;
        }
        final List<ReminderInfo> listEvents = mReminderListAdapter.getSelectedEvents();
        if (listEvents == null || listEvents.size() <= 0) {
            return;
        }
        for (ReminderInfo reminderInfo : listEvents) {
            if (reminderInfo != null && mSharedPref != null) {
                int uniqueKey = mSharedPref
                        .getInt("EVENT_KEY_" + reminderInfo.getEventId(), -1);
                if (uniqueKey != -1) {
                    snoozeAlarms(reminderInfo, uniqueKey);
                }
            }
        }
    }

    /**
     * The flag must be set before startFetchingReminders, which returns early without it. The
     * observer watches CalendarAlerts and its descendant URIs, and a provider that rejects the
     * registration is only logged.
     */
    @Override
    public void onStart() {
        mIsActivityStarted = true;
        startFetchingReminders(mSelectedEventId);
        if (mActivity == null) {
            return;
        }
        final ContentResolver resolver = mActivity.getContentResolver();
        if (resolver == null) {
            return;
        }
        try {
            resolver.registerContentObserver(CalendarAlerts.CONTENT_URI, true,
                    mCalendarAlertChangeObserver);
        } catch (SecurityException e) {
            CalendarLog.logError(TAG, "calendar provider, CalendarAlerts.CONTENT_URI is not exist.");
        } catch (IllegalArgumentException e) {
            CalendarLog.logError(TAG, "calendar provider, CalendarAlerts.CONTENT_URI is not exist.");
        }
    }

    /**
     * Clearing the flag makes a fetch that finishes after this point drop its result. The observer
     * is removed so no refetch starts while stopped.
     */
    @Override
    public void onStop() {
        mIsActivityStarted = false;
        if (mActivity == null) {
            return;
        }
        final ContentResolver resolver = mActivity.getContentResolver();
        if (resolver == null) {
            return;
        }
        resolver.unregisterContentObserver(mCalendarAlertChangeObserver);
    }

    /**
     * The Handler is tied to the thread that creates this object, so onChange runs there. Every
     * change refetches with -1, so the fetch itself pre-checks no row.
     */
    private ContentObserver mCalendarAlertChangeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            restartFetchingReminders(HwCustEventNotificationActivityImpl.this);
        }
    };

    /**
     * Shows a single-choice list of the duration labels with the current index preselected. A tap
     * stores the new index and closes the dialog; the button labelled cancel closes it without
     * changing anything.
     */
    private void showSnoozeDurationDialog() {
        if (mActivity == null) {
            return;
        }
        mBuilder = new AlertDialog.Builder(mActivity);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.snooze_time_dialog, mSnoozeDurationLable);
        mBuilder.setTitle(R.string.snooze_duration);
        mBuilder.setPositiveButton(android.R.string.cancel, null);
        mBuilder.setSingleChoiceItems(mAdapter, mSelectedDurationIndx,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog == null) {
                            return;
                        }
                        setSelectedDurationIndex(HwCustEventNotificationActivityImpl.this, which);
                        dialog.dismiss();
                    }
                });
        mBuilder.create();
        mBuilder.show();
    }

    /**
     * Starts SnoozeAlarmsService for one reminder. The snooze length is the chosen duration in
     * minutes times MINUTE_MS, so a value of 10 gives 600,000 ms. An index outside the list falls
     * back to 5 * 60,000 = 300,000 ms.
     */
    private void snoozeAlarms(ReminderInfo info, int notificationId) {
        if (mActivity == null || info == null) {
            return;
        }
        Intent dismissServiceIntent = new Intent();
        dismissServiceIntent.setClass(mActivity, SnoozeAlarmsService.class);
        dismissServiceIntent.putExtra("eventid", info.getEventId());
        dismissServiceIntent.putExtra("eventstart", info.getStartTime());
        dismissServiceIntent.putExtra("eventend", info.getEndTime());
        dismissServiceIntent.putExtra("notificationid", notificationId);
        long snoozeTime =
                ((mSelectedDurationIndx < 0) || (mSelectedDurationIndx >= mSnoozeDurationValue
                        .size())) ? (5 * MINUTE_MS)
                        : (long) (mSnoozeDurationValue.get(mSelectedDurationIndx) * MINUTE_MS);
        dismissServiceIntent.putExtra("snoozekey", snoozeTime);
        dismissServiceIntent.putExtra("alarmtime", info.getAlarmTime());

        // The data URI is the events URI with the event id and start time appended, so id 42 and
        // start 5000 give .../events/42/5000.
        Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, info.getEventId());
        ContentUris.appendId(builder, info.getStartTime());
        dismissServiceIntent.setData(builder.build());
        mActivity.startService(dismissServiceIntent);
    }

    /**
     * Starts DismissAlarmsService for one reminder with CLOSE_ACTION, asking it not to open the
     * event and to close the notification. The data URI is built the same way as in snoozeAlarms.
     */
    private void closeAlarms(ReminderInfo info, int notificationId) {
        if (mActivity == null || info == null) {
            return;
        }
        Intent dismissServiceIntent = new Intent();
        dismissServiceIntent.setClass(mActivity, DismissAlarmsService.class);
        dismissServiceIntent.putExtra("eventid", info.getEventId());
        dismissServiceIntent.putExtra("eventstart", info.getStartTime());
        dismissServiceIntent.putExtra("eventend", info.getEndTime());
        dismissServiceIntent.putExtra("showevent", false);
        dismissServiceIntent.putExtra("notificationid", notificationId);
        dismissServiceIntent.putExtra("alarmtime", info.getAlarmTime());
        dismissServiceIntent.putExtra("closeNotification", true);

        Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, info.getEventId());
        ContentUris.appendId(builder, info.getStartTime());
        dismissServiceIntent.setData(builder.build());
        dismissServiceIntent.setAction(CLOSE_ACTION);
        mActivity.startService(dismissServiceIntent);
    }

    /**
     * Static accessors that let the inner task, the observer and the dialog listener read or
     * change this instance's state.
     */
    static boolean isActivityStarted(HwCustEventNotificationActivityImpl instance) {
        return instance.mIsActivityStarted;
    }
    static void setSelectedDurationIndex(HwCustEventNotificationActivityImpl instance, int dur) {
        instance.mSelectedDurationIndx = dur;
    }
    static void restartFetchingReminders(HwCustEventNotificationActivityImpl instance) {
        instance.startFetchingReminders(-1);
    }
    static void refreshListView(HwCustEventNotificationActivityImpl instance,
                                ArrayList<ReminderInfo> result) {
        instance.updateListView(result);
    }
    /**
     * Both getters return the shared static arrays themselves, not copies.
     */
    static String[] getAlertProjection() { return ALERT_PROJECTION; }
    static String[] getFiredAlertsSelectionArgs() { return FIRED_ALERTS_SELECTION_ARGS; }
}
