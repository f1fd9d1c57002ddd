/*
 * Finds study events that overlap a time slot and shows them in a dialog whose button choice is
 * reported through ConflictListener. A caller sets the cloud key and listener, then calls
 * selectConflictData. That method writes the query window, the minute-of-day bounds, the weekday
 * set and fresh caches into fields, and only then runs queryConflicts. Each cursor row becomes a
 * StudyConflictBean, and isConflict filters it against those fields. The accepted beans refill the
 * shared conflicts list, which showConflictDialog wraps in a StudyConflictAdapter, so a later
 * refill shows up in an open dialog through notifyDataSetChanged.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.calendar.AppContext;
import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.ViewClickDispatcher2;
import com.android.calendar.util.TimeUtils;
import com.hihonor.adsdk.picturetextad.d.ActionClickListener;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Finds study calendar events that overlap a given time range and shows them in a dialog.
 */
public class ConflictDialogHelper {

    /**
     * Columns read back in queryConflicts with getColumnIndexOrThrow; a name absent from this
     * projection makes that lookup throw IllegalArgumentException, which is caught and ends the
     * scan with the rows gathered so far.
     */
    private static final String[] QUERY_COLUMNS = {
            "begin", "end", "dtstart", "title", "event_id", "rrule", "exdate"};
    private final Context context;
    private StudyConflictAdapter adapter;
    /**
     * Matched against the cloudData4 column; while it is null or empty, queryConflicts returns an
     * empty list without querying the provider.
     */
    private String cloudDataKey;
    private ConflictListener listener;
    private AlertDialog dialog;
    /**
     * Query window in epoch millis, appended as the two path ids of the Instances URI so the
     * provider expands recurring events inside it.
     */
    private long rangeStartMillis;
    private long rangeEndMillis;
    /**
     * Window bounds as minutes since local midnight, computed with the zone's raw offset only; for
     * example 14:30 local gives 870.
     */
    private long startMinuteOfDay;
    private long endMinuteOfDay;
    /**
     * Caches of String event ids for recurring events, holding the time-of-day verdict of the
     * first instance seen; both are recreated on every selectConflictData call.
     */
    private HashSet includedEventIds;
    private HashSet excludedEventIds;
    /**
     * Integer weekdays numbered like Calendar.DAY_OF_WEEK, Sunday as 1 through Saturday as 7.
     */
    private HashSet weekdays;
    private HashSet excludedDates;
    /**
     * When true only the minute-of-day overlap decides and the weekday and excluded-date checks
     * are skipped; selectConflictData sets it true exactly when the rule string is empty.
     */
    private boolean allDay;
    /**
     * Size of conflicts after the last selectConflictData call, 0 before the first.
     */
    private int conflictCount;
    private ArrayList<StudyConflictBean> conflicts;

    public ConflictDialogHelper(Context context) {
        this.context = context;
        // The list is created once and only cleared and refilled afterwards, so the dialog's
        // adapter and callers of getConflicts keep seeing the current contents.
        conflicts = new ArrayList<StudyConflictBean>();
    }

    /**
     * Reports nothing, because notifyListener drops code 2, and closes the dialog if
     * showConflictDialog has created one.
     */
    public static void dismissCancel(ConflictDialogHelper helper) {
        helper.notifyListener(2);
        if (helper.dialog != null) {
            helper.dialog.dismiss();
        }
    }

    /**
     * Reports code 0 to the listener, then closes the dialog.
     */
    public static void dismissCover(ConflictDialogHelper helper) {
        helper.notifyListener(0);
        if (helper.dialog != null) {
            helper.dialog.dismiss();
        }
    }

    /**
     * Same effect as dismissCancel: no result reported, dialog closed.
     */
    public static void dismissSkip(ConflictDialogHelper helper) {
        helper.notifyListener(2);
        if (helper.dialog != null) {
            helper.dialog.dismiss();
        }
    }

    /**
     * Same effect as dismissCancel: no result reported, dialog closed.
     */
    public static void dismissKnow(ConflictDialogHelper helper) {
        helper.notifyListener(2);
        if (helper.dialog != null) {
            helper.dialog.dismiss();
        }
    }

    /**
     * Only code 1 reaches the listener; the following code 2 is dropped, so the net effect is to
     * report 1 and close.
     */
    public static void dismissCoverAndCancel(ConflictDialogHelper helper) {
        helper.notifyListener(1);
        helper.notifyListener(2);
        if (helper.dialog != null) {
            helper.dialog.dismiss();
        }
    }

    /**
     * Same effect as dismissCover: code 0 is reported, then the dialog closes.
     */
    public static void dismissCoverOption(ConflictDialogHelper helper) {
        helper.notifyListener(0);
        if (helper.dialog != null) {
            helper.dialog.dismiss();
        }
    }

    /**
     * Same effect as dismissCancel: no result reported, dialog closed.
     */
    public static void dismissClose(ConflictDialogHelper helper) {
        helper.notifyListener(2);
        if (helper.dialog != null) {
            helper.dialog.dismiss();
        }
    }

    /**
     * Returns a new empty set each time, so the excluded-date check in isConflict drops no
     * instance in the flow shown here.
     */
    private static HashSet emptyExcludedDates() {
        HashSet dates = new HashSet();
        String exDate = null;
        if (TextUtils.isEmpty(exDate)) {
            return dates;
        } else {
            throw null;
        }
    }

    /**
     * Matches each BYDAY entry against SU..SA and stores index plus one; for a BYDAY value of
     * MO,WE the set is {2, 4}. A null or empty rule gives an empty set, and entries outside the
     * seven codes are ignored.
     */
    private static HashSet parseWeekdays(String rrule) {
        HashSet days = new HashSet();
        if (TextUtils.isEmpty(rrule)) {
            return days;
        } else {
            String byDay = TimeUtils.getBydayByRRule(rrule);
            String[] weekDays = new String[]{"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
            String[] bydays = byDay.split(",");

            for (int day = 0; day < 7; ++day) {
                for (String byday : bydays) {
                    if (weekDays[day].equals(byday)) {
                        days.add(day + 1);
                    }
                }
            }

            return days;
        }
    }

    /**
     * First decides whether the instance's time of day overlaps the window, using the cache for
     * recurring events. It then adds the weekday and excluded-date checks unless allDay is set.
     */
    private boolean isConflict(StudyConflictBean conflictModel) {
        long eventId = conflictModel.getEventId();
        // An empty rule marks a one-off event; only recurring events read or fill the verdict
        // caches.
        boolean isSingle = TextUtils.isEmpty(conflictModel.getrRule());
        long instanceBegin = conflictModel.getInstanceBegin();
        long durationMillis = conflictModel.getInstanceEnd() - conflictModel.getInstanceBegin();
        long timeZoneOffset = (long) CalendarTime.getDefaultTimeZone().getRawOffset();
        boolean timeConflict;
        // Every instance of a recurring event gets the verdict its first instance received in this
        // call.
        if (!isSingle && this.includedEventIds.contains(String.valueOf(eventId))) {
            timeConflict = true;
        } else if (!isSingle && this.excludedEventIds.contains(String.valueOf(eventId))) {
            timeConflict = false;
        } else {
            // Same minute-of-day conversion as the window; an instance at 08:30 local lasting 90
            // minutes gives 510 to 600.
            long instanceStartMinute = (instanceBegin + timeZoneOffset) % 86400000L / 60000;
            long instanceEndMinute = durationMillis / 60000 + instanceStartMinute;
            // Half-open overlap: with a window of 540 to 600, an instance from 480 to 540 only
            // touches the start and does not conflict, while 510 to 600 does.
            timeConflict =
                    !(this.startMinuteOfDay >= instanceEndMinute)
                            && !(instanceStartMinute >= this.endMinuteOfDay);
            if (!isSingle) {
                if (timeConflict) {
                    this.includedEventIds.add(String.valueOf(eventId));
                } else {
                    this.excludedEventIds.add(String.valueOf(eventId));
                }
            }
        }

        if (this.allDay) {
            return timeConflict;
        } else if (!timeConflict) {
            return false;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(instanceBegin);
            // Field 7 is Calendar.DAY_OF_WEEK, numbered the same way as parseWeekdays, so a Monday
            // instance passes only if 2 is in weekdays; an empty set rejects every instance here.
            int weekDay = calendar.get(7);
            if (!this.weekdays.contains(weekDay)) {
                return false;
            } else {
                boolean isExcluded = false;
                if (!this.excludedDates.isEmpty()) {
                    // Dates are compared as yyyyMMdd strings in the default time zone.
                    String dateStr = new SimpleDateFormat("yyyyMMdd").format(instanceBegin);
                    if (dateStr != null) {
                        isExcluded = this.excludedDates.contains(dateStr);
                    }
                }

                return !isExcluded;
            }
        }
    }

    /**
     * Code 2 is never delivered; every other code goes to the listener.
     */
    private void notifyListener(int i) {
        if (this.listener != null && i != 2) {
            this.listener.onResult(i);
        }
    }

    /**
     * Reads the study account's timed, visible, undeleted instances in the window ordered by
     * begin, and keeps those isConflict accepts. Because isConflict fills the verdict caches as it
     * goes, the begin ASC order decides which instance sets each recurring event's cached verdict.
     */
    private ArrayList queryConflicts() {
        ArrayList result = new ArrayList();
        if (TextUtils.isEmpty(this.cloudDataKey)) {
            return result;
        } else {
            Cursor cursor = null;

            try {
                ContentResolver contentResolver = this.context.getContentResolver();
                Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(uriBuilder, this.rangeStartMillis);
                ContentUris.appendId(uriBuilder, this.rangeEndMillis);
                Uri queryUri = uriBuilder.build();
                String selection =
                        "allDay=? and deleted=? and visible=? and account_name=? and account_type=? and cloudData4=?";
                // Values bind positionally to the six placeholders: not all-day, not deleted,
                // visible, then account name, account type and the cloud key.
                String[] selectionArgs = new String[]{"0", "0", "1", "Study Calendar", "com.hihonor.education.calendar", this.cloudDataKey};
                String sortOrder = "begin ASC";
                cursor = contentResolver.query(queryUri, QUERY_COLUMNS, selection, selectionArgs, sortOrder);

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long instanceBegin = cursor.getLong(cursor.getColumnIndexOrThrow("begin"));
                        long instanceEnd = cursor.getLong(cursor.getColumnIndexOrThrow("end"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        String rRule = cursor.getString(cursor.getColumnIndexOrThrow("rrule"));
                        String exDate = cursor.getString(cursor.getColumnIndexOrThrow("exdate"));
                        long eventId = cursor.getLong(cursor.getColumnIndexOrThrow("event_id"));
                        long dtStart = cursor.getLong(cursor.getColumnIndexOrThrow("dtstart"));
                        StudyConflictBean conflictItem = new StudyConflictBean();
                        conflictItem.setInstanceBegin(instanceBegin);
                        conflictItem.setInstanceEnd(instanceEnd);
                        conflictItem.setTitle(title);
                        conflictItem.setrRule(rRule);
                        conflictItem.setEventId(eventId);
                        conflictItem.setExDate(exDate);
                        conflictItem.setDtStart(dtStart);
                        if (this.isConflict(conflictItem)) {
                            result.add(conflictItem);
                        }
                    }
                }
            } catch (
                    IllegalArgumentException
                            | SQLException
                            | SecurityException e) {
                // The partly filled result is still returned, so a failure mid-scan yields only
                // the rows read before it.
                CalendarLog.logError("c1", "queryAndFilterRepeatData-> has exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }
    }

    /**
     * Returns the live list. selectConflictData clears and refills it, so a list obtained earlier
     * stays current.
     */
    public final List<StudyConflictBean> getConflicts() {
        return this.conflicts;
    }

    public final int getConflictCount() {
        return this.conflictCount;
    }

    /**
     * Without a rule string, the window is the date from day combined with the hours and minutes
     * of dtStart and dtEnd, and only time-of-day overlap counts. With a rule, the window runs from
     * dtStart to dtEnd in full, and instances must also fall on one of the rule's weekdays. Every
     * filter field and both caches must be assigned before queryConflicts runs, because isConflict
     * reads them.
     */
    public final void selectConflictData(String rruleString, CalendarTime dtStart, CalendarTime dtEnd, CalendarTime day) {
        CalendarLog.logDebug("c1", "selectConflictData start");
        if (this.conflicts != null) {
            // Clearing empties the list for anyone still holding it before it is refilled
            // below.
            this.conflicts.clear();
        }

        ArrayList tempConflicts;
        if (TextUtils.isEmpty(rruleString)) {
            // Only the year, month and day of day and the hour and minute of dtStart are used;
            // seconds are dropped.
            long startMillis = TimeUtils.getMillis(
                    day.getYear(),
                    day.getMonth(),
                    day.getDay(),
                    dtStart.getHour(),
                    dtStart.getMinute());
            long endMillis =
                    TimeUtils.getMillis(day.getYear(), day.getMonth(), day.getDay(), dtEnd.getHour(), dtEnd.getMinute());

            long timeZoneOffset = CalendarTime.getDefaultTimeZone().getRawOffset();

            this.rangeStartMillis = startMillis;
            this.rangeEndMillis = endMillis;
            this.startMinuteOfDay = (startMillis + timeZoneOffset) % 86400000L / 60000L;
            this.endMinuteOfDay = (endMillis + timeZoneOffset) % 86400000L / 60000L;
            // Fresh caches each call keep verdicts from an earlier slot out of this one.
            includedEventIds = new HashSet();
            excludedEventIds = new HashSet();
            this.weekdays = parseWeekdays(null);
            this.excludedDates = emptyExcludedDates();
            allDay = true;
            tempConflicts = queryConflicts();
        } else {
            this.rangeStartMillis = dtStart.getMillis();
            this.rangeEndMillis = dtEnd.getMillis();
            long rawOffset = CalendarTime.getDefaultTimeZone().getRawOffset();
            this.startMinuteOfDay =
                    (dtStart.getMillis() + rawOffset) % 86400000L / 60000L;
            this.endMinuteOfDay = (dtEnd.getMillis() + rawOffset) % 86400000L / 60000L;
            this.includedEventIds = new HashSet();
            this.excludedEventIds = new HashSet();
            this.weekdays = parseWeekdays(rruleString);
            this.excludedDates = emptyExcludedDates();
            this.allDay = false;
            tempConflicts = queryConflicts();
        }

        // The list is refilled in place rather than replaced, which keeps the adapter and earlier
        // getConflicts results pointing at the new data.
        this.conflicts.addAll(tempConflicts);
        this.conflictCount = this.conflicts.size();

        // The adapter exists only after showConflictDialog, so a dialog already on screen
        // refreshes here.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        CalendarLog.logDebug("c1", "selectConflictData end, conflictSize=" +
                this.conflictCount);
        this.conflicts.size();
    }

    public final void setCloudDataKey(String cloudData) {
        this.cloudDataKey = cloudData;
    }

    /**
     * Builds a new adapter over the conflicts list and a dialog with setCancelable(false), so back
     * presses and outside taps do not close it. Mode 0 reveals the acknowledge button; mode 1
     * reveals cover, skip and cancel; mode 2 reveals the ll_conflict group. Any other mode reveals
     * none of them and leaves the title unset. The constructor's context must be an Activity,
     * because showing the dialog casts it.
     */
    public final void showConflictDialog(int mode) {
        ArrayList conflicts = this.conflicts;
        Context context = this.context;
        adapter = new StudyConflictAdapter(context, conflicts);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View dialogView = inflater.inflate(R.layout.conflict_view_dialog, null);
        ListView ignoreList = (ListView)
                dialogView.findViewById(R.id.list_view);
        LinearLayout llConflict = (LinearLayout)
                dialogView.findViewById(R.id.ll_conflict);
        HwTextView holdConflictKnow = (HwTextView) dialogView.findViewById(R.id.conflict_know);
        HwTextView holdConflictCover = (HwTextView)
                dialogView.findViewById(R.id.conflict_cover);
        HwTextView holdConflictSkip = (HwTextView)
                dialogView.findViewById(R.id.conflict_skip);
        HwTextView holdConflictCancel = (HwTextView)
                dialogView.findViewById(R.id.conflict_cancel);
        HwTextView holdLLConflictCancel =
                (HwTextView) dialogView.findViewById(R.id.ll_conflict_cancel);
        HwTextView holdLLConflictCover =
                (HwTextView) dialogView.findViewById(R.id.ll_conflict_cover);
        HwTextView holdTVCancel = (HwTextView) dialogView.findViewById(R.id.tv_cancel);
        if (holdConflictKnow != null) {
            holdConflictKnow.setOnClickListener(new com.android.calendar.month.ActionClickListener(this, 6));
        }

        View.OnClickListener clickListener;
        if (holdConflictCover != null) {
            clickListener = new com.android.calendar.month.SecondaryActionClickListener(this, 5);
            holdConflictCover.setOnClickListener(clickListener);
        }

        if (holdConflictSkip != null) {
            clickListener = new ScanDialogClickListener(this, 1);
            holdConflictSkip.setOnClickListener(clickListener);
        }

        if (holdConflictCancel != null) {
            clickListener = new com.android.calendar.print.ActionClickListener(this, 5);
            holdConflictCancel.setOnClickListener(clickListener);
        }

        if (holdLLConflictCancel != null) {
            clickListener = new ActionClickListener(this, 3);
            holdLLConflictCancel.setOnClickListener(clickListener);
        }

        if (holdLLConflictCover != null) {
            clickListener = new ViewClickDispatcher2(this, 6);
            holdLLConflictCover.setOnClickListener(clickListener);
        }

        if (holdTVCancel != null) {
            clickListener = new ViewClickDispatcher(this, 9);
            holdTVCancel.setOnClickListener(clickListener);
        }

        TextView conflictTitle =
                (HwTextView) dialogView.findViewById(R.id.dialog_title);
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    if (llConflict != null) {
                        llConflict.setVisibility(View.VISIBLE);
                    }

                    if (conflictTitle != null) {
                        Resources conflictText = AppContext.getAppContext()
                                .getResources();
                        // The count is both the plural selector and the format argument; 3
                        // conflicts picks the plural form and fills in 3.
                        String conflictCount = conflictText.getQuantityString(
                                R.plurals.study_conflict, conflicts.size(), conflicts.size());
                        conflictTitle.setText(conflictCount);
                    }
                }
            } else {
                if (holdConflictCover != null) {
                    holdConflictCover.setVisibility(View.VISIBLE);
                }

                if (holdConflictSkip != null) {
                    holdConflictSkip.setVisibility(View.VISIBLE);
                }

                if (holdConflictCancel != null) {
                    holdConflictCancel.setVisibility(View.VISIBLE);
                }


                if (conflictTitle != null) {
                    Resources conflictText = AppContext.getAppContext()
                            .getResources();
                    String conflictCount = conflictText.getQuantityString(
                            R.plurals.study_conflict, conflicts.size(), conflicts.size());
                    conflictTitle.setText(conflictCount);
                }
            }
        } else {
            if (holdConflictKnow != null) {
                holdConflictKnow.setVisibility(View.VISIBLE);
            }

            if (conflictTitle != null) {
                Resources conflictText = AppContext.getAppContext()
                        .getResources();
                String conflictCount = conflictText.getQuantityString(
                        R.plurals.study_conflict, conflicts.size(), conflicts.size());
                conflictTitle.setText(conflictCount);
            }
        }

        if (ignoreList != null) {
            ignoreList.setAdapter(adapter);
        }

        AlertDialog.Builder conflictBuilder = new AlertDialog.Builder(this.context);
        conflictBuilder.setView(dialogView);
        conflictBuilder.setCancelable(false);
        // Stored so the dismiss methods close this dialog.
        this.dialog = conflictBuilder.create();
        if (this.dialog != null) {
            DialogUtils.safeDialogShow((Activity) this.context, this.dialog, true, false);
        }
    }

    /**
     * Without a listener, button presses still close the dialog but report nothing.
     */
    public void setConflictListener(ConflictListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only 0 or 1 from the dismiss methods shown, since code 2 is filtered out.
     */
    public interface ConflictListener {
        void onResult(int flags);
    }
}
