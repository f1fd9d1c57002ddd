/*
 * Finds calendar instances whose time of day overlaps a chosen range, among events on the account
 * named by CALENDARS_ACCOUNT_NAME and CALENDARS_ACCOUNT_TYPE for one child id, and lets the user
 * resolve the clash in a dialog. selectConflictData is the entry point: it sets the query window,
 * the minute-of-day range, the per-event caches and the weekday set. queryAndFilterRepeatData then
 * reads Instances and keeps the rows that isRealConflict accepts. setChildrenId must be called
 * first, or no query runs and no conflicts are found. showConflictListView shows the stored list
 * with buttons chosen by conflict type, and the buttons report choices to the
 * ConflictOptionListener through notifyConflictOption.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.calendar.Utils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class StudyConflictDataHelper {
    public static final String TAG = "StudyConflictDataHelper";

    /**
     * Column name of the child id; it matches the last placeholder in EVENTS_WHERE, which is
     * filled with mChildrenId.
     */
    public static final String CHILDREN_ID = "cloudData4";
    public static final String CALENDARS_ACCOUNT_TYPE = "com.hihonor.education.calendar";
    public static final String CALENDARS_ACCOUNT_NAME = "Study Calendar";
    private static final String CALENDARS_VISIBLE = "1";
    private static final String NOT_ALL_DAY = "0";
    private static final String NOT_DELETED = "0";
    /**
     * Option codes reported when the user picks a dialog button.
     */
    public static final int OVERRIDE = 0;
    public static final int SKIP = 1;
    public static final int CANCEL = 2;
    /**
     * Button layouts for showConflictListView: a single acknowledge button, cover/skip/cancel, or
     * the ll_conflict row.
     */
    public static final int CONFLICT_TYPE_ONLY_KNOW = 0;
    public static final int CONFLICT_TYPE_THREE_CHOICE = 1;
    public static final int CONFLICT_TYPE_TWO_CHOICE = 2;
    private static final long MILLIS_IN_DAY = 86400000L;
    private static final long MILLIS_IN_MINUTE = 60000L;
    /**
     * Six placeholders, filled in order by instanceWhereArgs: not all-day, not deleted, visible,
     * account name, account type and child id.
     */
    private static final String EVENTS_WHERE = "allDay=? and deleted=? " +
            "and visible=? and account_name=? and account_type=? and cloudData4=?";
    /**
     * Columns are read by name with getColumnIndexOrThrow, so their order here does not matter; a
     * missing column throws IllegalArgumentException, which the query loop catches.
     */
    private static final String[] INSTANCE_PROJECTION =
            new String[]{CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
                    CalendarContract.Instances.DTSTART, CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.RRULE,
                    CalendarContract.Instances.EXDATE};
    private final Context mContext;
    private ConflictOptionListener mConflictListener;
    private List<StudyConflictBean> mConflictEventList;
    /**
     * Per-selection caches of recurring event ids already judged to overlap or not, so later
     * instances of the same event skip the time arithmetic; both are recreated on each selection.
     */
    private Set<String> mConflictEventIdSet;
    private Set<String> mNonConflictEventIdSet;
    /**
     * Calendar.DAY_OF_WEEK numbers (Sunday = 1) allowed by the selected rule's BYDAY; empty for a
     * one-off selection.
     */
    private Set<Integer> mRepeatSet;
    private Set<String> mExDateSet;
    private String mChildrenId;
    /**
     * True for a one-off selection, where time overlap alone decides a conflict.
     */
    private boolean mIsRruleEmpty;
    private StudyWorkAdapter mStudyWorkAdapter;
    private AlertDialog mStudyWorkDialog;
    /**
     * Query window for the Instances URI, in epoch millis.
     */
    private long mFirstInstanceBegin;
    private long mLastInstanceEnd;
    /**
     * The selected range as minutes since local midnight, which every instance is compared with.
     */
    private long mStartInMinute;
    private long mEndInMinute;
    private int mConflictSize;

    /**
     * StudyConflictDataHelper
     *
     * @param context 上下文
     */
    public StudyConflictDataHelper(Context context) {
        mContext = context;
        mConflictEventList = new ArrayList<>();
    }

    /**
     * 注册listener
     *
     * @param listener
     */
    public void setConflictListener(ConflictOptionListener listener) {
        mConflictListener = listener;
    }

    public int getConflictSize() {
        return mConflictSize;
    }

    public List<StudyConflictBean> getConflictEventList() {
        return mConflictEventList;
    }

    /**
     * selectConflictData
     *
     * @param rrule rrule
     * @param begin 起始时间
     * @param end 结束时间
     * @param day 时间
     * @param millis 时间戳
     * @return int
     */
    public int selectConflictData(String rrule, CustTime begin, CustTime end, CustTime day, long millis) {
        Log.d(TAG, "selectConflictData start");
        if (mConflictEventList != null) {
            mConflictEventList.clear();
        }
        // Without a rule, the window is built from day's date combined with begin's and end's hour
        // and minute, so only that one day is queried. With a rule, begin and end are used as full
        // instants and matches are filtered by weekday.
        if (TextUtils.isEmpty(rrule)) {
            long dayBeginMiss = TimeUtils.getMillis(day.getYear(), day.getMonth(),
                    day.getMonthDay(), begin.getHour(), begin.getMinute());
            long dayEndMiss = TimeUtils.getMillis(day.getYear(), day.getMonth(),
                    day.getMonthDay(), end.getHour(), end.getMinute());
            mConflictEventList = selectUiNoRepeatData(dayBeginMiss, dayEndMiss, 0L, -1);
        } else {
            mConflictEventList = selectUiRepeatData(rrule, begin, end);
        }
        // The count is kept for getConflictSize as well as returned, and an attached adapter is
        // told to refresh.
        mConflictSize = mConflictEventList.size();
        if (mStudyWorkAdapter != null) {
            mStudyWorkAdapter.notifyDataSetChanged();
        }
        Log.d(TAG, "selectConflictData end, conflictSize=" + mConflictSize);
        return mConflictEventList.size();
    }

    /**
     * showConflictListView
     * 展示冲突弹窗页面
     * @param conflictType 冲突类型
     */
    public void showConflictListView(int conflictType) {
        // A new adapter over the current list is made on each call and kept, so a later
        // selectConflictData can notify it.
        mStudyWorkAdapter = new StudyWorkAdapter(mContext, mConflictEventList);
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.conflict_view_dialog, null);
        ListView listView = dialog.findViewById(R.id.list_view);
        LinearLayout llConflict = dialog.findViewById(R.id.ll_conflict);
        HwTextView tvKnow = dialog.findViewById(R.id.conflict_know);
        HwTextView tvCover = dialog.findViewById(R.id.conflict_cover);
        HwTextView tvSkip = dialog.findViewById(R.id.conflict_skip);
        HwTextView tvCancel = dialog.findViewById(R.id.conflict_cancel);
        HwTextView tvConflictCancel = dialog.findViewById(R.id.ll_conflict_cancel);
        HwTextView tvConflictCover = dialog.findViewById(R.id.ll_conflict_cover);
        HwTextView tvCancelTitle = dialog.findViewById(R.id.tv_cancel);
        // Every button ends in a show*View handler, which notifies the listener and dismisses the
        // dialog.
        tvKnow.setOnClickListener((v) -> {
            showKnowView();
        });
        tvCover.setOnClickListener((v) -> {
            showCoverView();
        });
        tvSkip.setOnClickListener((v) -> {
            showJumpView();
        });
        tvCancel.setOnClickListener((v) -> {
            showCancelView();
        });
        tvConflictCancel.setOnClickListener((v) -> {
            showCancelView();
        });
        tvConflictCover.setOnClickListener((v) -> {
            showCoverView();
        });
        tvCancelTitle.setOnClickListener((v) -> {
            showCancelView();
        });
        HwTextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        // Only the chosen type's buttons are made visible. The title uses the conflict count both
        // to pick the plural form and as its argument. An unknown type sets neither buttons nor
        // title.
        switch (conflictType) {
            case CONFLICT_TYPE_ONLY_KNOW:
                tvKnow.setVisibility(View.VISIBLE);
                dialogTitle.setText(Utils.getAppContext().getResources().
                        getQuantityString(R.plurals.study_conflict,
                                mConflictEventList.size(), mConflictEventList.size()));
                break;
            case CONFLICT_TYPE_TWO_CHOICE:
                llConflict.setVisibility(View.VISIBLE);
                dialogTitle.setText(Utils.getAppContext().getResources().
                        getQuantityString(R.plurals.study_conflict,
                                mConflictEventList.size(), mConflictEventList.size()));
                break;
            case CONFLICT_TYPE_THREE_CHOICE:
                tvCover.setVisibility(View.VISIBLE);
                tvSkip.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                dialogTitle.setText(Utils.getAppContext().getResources().
                        getQuantityString(R.plurals.study_conflict,
                                mConflictEventList.size(), mConflictEventList.size()));
                break;
            default:
                break;
        }
        listView.setAdapter(mStudyWorkAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialog);
        // Not cancelable, so back or an outside tap does not close it; only the buttons do, each
        // after reporting a choice.
        builder.setCancelable(false);
        mStudyWorkDialog = builder.create();
        if (mStudyWorkDialog != null) {
            // The constructor's context must be an Activity for this cast; any other Context
            // throws ClassCastException.
            HnDialogUtils.safeDialogShow((Activity) mContext, mStudyWorkDialog);
        }
    }

    /**
     * selectUiRepeatData
     *
     * @param rrule rrule
     * @param begin 起止时间
     * @param end 结束时间
     * @return StudyConflictBean
     */
    private List<StudyConflictBean> selectUiRepeatData(String rrule, CustTime begin, CustTime end) {
        // Recurring selection: the query spans from begin to end as full instants, while the
        // time-of-day range comes from their minutes of day.
        mFirstInstanceBegin = begin.getTimeInMillis();
        mLastInstanceEnd = end.getTimeInMillis();
        // Local minutes since midnight, using the raw offset without daylight saving, as the
        // instances are measured in isTimeOverLap.
        long rawOffset = CustTime.getDefaultTimeZone().getRawOffset();
        // For example, begin 5,400,000 ms past a UTC midnight with a raw offset of 28,800,000
        // gives 34,200,000 % 86,400,000 / 60,000 = 570, which is 09:30 local.
        mStartInMinute = (mFirstInstanceBegin + rawOffset) % MILLIS_IN_DAY / MILLIS_IN_MINUTE;
        mEndInMinute = (mLastInstanceEnd + rawOffset) % MILLIS_IN_DAY / MILLIS_IN_MINUTE;
        mConflictEventIdSet = new HashSet<>();
        mNonConflictEventIdSet = new HashSet<>();
        // Allowed weekdays come from the rule's BYDAY list.
        mRepeatSet = getRepeatIndex(rrule);
        mExDateSet = getExDateSet(null);
        mIsRruleEmpty = false;
        return queryAndFilterRepeatData(-1);
    }

    /**
     * One-off selection: same setup as selectUiRepeatData but with an empty weekday set and
     * mIsRruleEmpty true. The rawOffset argument is replaced by the default zone's raw offset.
     */
    private List<StudyConflictBean> selectUiNoRepeatData(
            long begin, long end, long rawOffset, int eventId) {
        TimeZone timeZone = CustTime.getDefaultTimeZone();
        rawOffset = timeZone.getRawOffset();
        mFirstInstanceBegin = begin;
        mLastInstanceEnd = end;
        mStartInMinute = (begin + rawOffset) % MILLIS_IN_DAY / MILLIS_IN_MINUTE;
        mEndInMinute = (end + rawOffset) % MILLIS_IN_DAY / MILLIS_IN_MINUTE;
        mConflictEventIdSet = new HashSet<>();
        mNonConflictEventIdSet = new HashSet<>();
        mRepeatSet = getRepeatIndex(null);
        mExDateSet = getExDateSet(null);
        mIsRruleEmpty = true;
        return queryAndFilterRepeatData(eventId);
    }

    /**
     * set child student id
     *
     * @param id child student id
     */
    public void setChildrenId(String id) {
        mChildrenId = id;
    }

    /**
     * Returns an empty list without querying when no child id is set. Otherwise it queries
     * Instances, which the provider expands into one row per occurrence in the window, sorted by
     * start, and keeps each row isRealConflict accepts.
     */
    private List<StudyConflictBean> queryAndFilterRepeatData(int skipEventId) {
        Cursor eventCursor = null;
        List<StudyConflictBean> events = new ArrayList<>();

        if (TextUtils.isEmpty(mChildrenId)) {
            return events;
        }

        try {
            ContentResolver resolver = mContext.getContentResolver();

            Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes the window as two path segments, begin then end, in epoch
            // millis.
            ContentUris.appendId(uriBuilder, mFirstInstanceBegin);
            ContentUris.appendId(uriBuilder, mLastInstanceEnd);

            String[] instanceWhereArgs =
                    new String[]{NOT_ALL_DAY, NOT_DELETED, CALENDARS_VISIBLE,
                            CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE, mChildrenId};
            eventCursor = resolver.query(uriBuilder.build(), INSTANCE_PROJECTION,
                    EVENTS_WHERE, instanceWhereArgs, CalendarContract.Instances.BEGIN + " ASC");
            // A null cursor or no rows yields an empty list; the finally block still closes the
            // cursor.
            if (eventCursor == null || eventCursor.getCount() <= 0) {
                return events;
            }
            while (eventCursor.moveToNext()) {
                long eventBeginInMillis = eventCursor.getLong(
                        eventCursor.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN));
                long eventEndInMillis = eventCursor.getLong(
                        eventCursor.getColumnIndexOrThrow(CalendarContract.Instances.END));
                String title = eventCursor.getString(
                        eventCursor.getColumnIndexOrThrow(CalendarContract.Instances.TITLE));
                String rrule = eventCursor.getString(
                        eventCursor.getColumnIndexOrThrow(CalendarContract.Instances.RRULE));
                String exDateStr = eventCursor.getString(
                        eventCursor.getColumnIndexOrThrow(CalendarContract.Instances.EXDATE));
                long eventId = eventCursor.getLong(
                        eventCursor.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID));
                long dtStart = eventCursor.getLong(
                        eventCursor.getColumnIndexOrThrow(CalendarContract.Instances.DTSTART));
                StudyConflictBean studyInfo = new StudyConflictBean();
                studyInfo.setInstanceBegin(eventBeginInMillis);
                studyInfo.setInstanceEnd(eventEndInMillis);
                studyInfo.setTitle(title);
                studyInfo.setrRule(rrule);
                studyInfo.setEventId(eventId);
                studyInfo.setExDate(exDateStr);
                studyInfo.setDtStart(dtStart);
                if (isRealConflict(studyInfo, skipEventId)) {
                    events.add(studyInfo);
                }
            }
        } catch (IllegalArgumentException | SQLException | SecurityException e) {
            Log.e(TAG, "queryAndFilterRepeatData-> has exception");
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return events;
    }

    /**
     * Order matters: the overlap check runs first and fills the per-event caches. A one-off
     * selection returns right after it, since its empty weekday set would reject every row. A
     * recurring selection also needs the instance's weekday in the rule and its day outside the
     * exclusion set.
     */
    private boolean isRealConflict(StudyConflictBean in, int skipEventId) {
        long eventId = in.getEventId();
        boolean rruleNotEmpty = !TextUtils.isEmpty(in.getrRule());
        long begin = in.getInstanceBegin();
        long duration = in.getInstanceEnd() - in.getInstanceBegin();
        boolean isTimeOverlap = isTimeOverLap(rruleNotEmpty, eventId, begin, duration);
        if (mIsRruleEmpty) {
            return isTimeOverlap;
        }

        if (!isTimeOverlap) {
            return false;
        }
        if (!isInSelectWeekDay(begin)) {
            return false;
        }
        return !isInExDateDay(begin);
    }

    /**
     * For a recurring event the first instance checked decides for all its later rows through the
     * two id caches; one-off events are recomputed every time.
     */
    private boolean isTimeOverLap(boolean rruleNotEmpty, long eventId, long begin, long duration) {
        TimeZone timeZone = CustTime.getDefaultTimeZone();
        long rawOffset = timeZone.getRawOffset();
        if (rruleNotEmpty && mConflictEventIdSet.contains(String.valueOf(eventId))) {
            return true;
        }
        if (rruleNotEmpty && mNonConflictEventIdSet.contains(String.valueOf(eventId))) {
            return false;
        }
        // Start is the minute of the local day and end is start plus the duration in minutes, so a
        // 90-minute instance at 570 spans 570 to 660, and an end may pass 1440.
        long s = (begin + rawOffset) % MILLIS_IN_DAY / MILLIS_IN_MINUTE;
        long e = s + duration / MILLIS_IN_MINUTE;
        boolean result = isOverlap(mStartInMinute, mEndInMinute, s, e);
        if (rruleNotEmpty) {
            if (result) {
                mConflictEventIdSet.add(String.valueOf(eventId));
            } else {
                mNonConflictEventIdSet.add(String.valueOf(eventId));
            }
        }
        return result;
    }

    /**
     * Uses the default Calendar's weekday, Sunday = 1 to Saturday = 7, matching the numbers
     * getRepeatIndex stores.
     */
    private boolean isInSelectWeekDay(long begin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(begin);
        int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);
        return mRepeatSet.contains(weekIndex);
    }

    /**
     * Formats the instance start as yyyyMMdd in the default zone and looks it up among the
     * exclusion days; an empty set short-circuits to false.
     */
    private boolean isInExDateDay(long begin) {
        if (mExDateSet.isEmpty()) {
            return false;
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dayYmd = sdf.format(begin);
        if (dayYmd != null) {
            return mExDateSet.contains(dayYmd);
        }
        return false;
    }

    /**
     * Maps each BYDAY code to its Calendar.DAY_OF_WEEK number, its position plus one; for example
     * "MO,WE" gives {2, 4}. A null or empty rule gives an empty set, and unknown codes are
     * ignored.
     */
    private Set<Integer> getRepeatIndex(String rRuleStr) {
        Set<Integer> indexSet = new HashSet<>();
        if (TextUtils.isEmpty(rRuleStr)) {
            return indexSet;
        }
        String byDayRule = TimeUtils.getBydayByRRule(rRuleStr);
        String[] weekly = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
        String[] split = byDayRule.split(",");
        for (int i = 0; i < weekly.length; i++) {
            for (String specStr : split) {
                if (weekly[i].equals(specStr)) {
                    indexSet.add(i + 1);
                }
            }
        }
        return indexSet;
    }

    /**
     * Accepts only text starting with "EXDATE:". The rest is split on commas, and the first eight
     * characters of each entry, the yyyyMMdd part, are kept. An entry shorter than eight
     * characters makes substring throw.
     */
    private Set<String> getExDateSet(String exDateStr) {
        Set<String> ymdSet = new HashSet<>();
        if (TextUtils.isEmpty(exDateStr)
                || !exDateStr.startsWith("EXDATE:")) {
            return ymdSet;
        }
        String replace = exDateStr.replace("EXDATE:", "");
        if (TextUtils.isEmpty(replace)) {
            return ymdSet;
        }
        String[] split = replace.split(",");
        for (String str : split) {
            ymdSet.add(str.substring(0, 8));
        }
        return ymdSet;
    }

    /**
     * Reports CANCEL, then dismisses the dialog if one has been built.
     */
    private void showCancelView() {
        notifyConflictOption(CANCEL);
        if (mStudyWorkDialog != null) {
            mStudyWorkDialog.dismiss();
        }
    }


    /**
     * Reports SKIP and then goes through showCancelView, which also reports CANCEL through
     * onCancel before dismissing.
     */
    private void showJumpView() {
        notifyConflictOption(SKIP);
        showCancelView();
    }

    private void showCoverView() {
        notifyConflictOption(OVERRIDE);
        if (mStudyWorkDialog != null) {
            mStudyWorkDialog.dismiss();
        }
    }

    /**
     * The acknowledge button reports the same CANCEL code as the cancel buttons.
     */
    private void showKnowView() {
        notifyConflictOption(CANCEL);
        if (mStudyWorkDialog != null) {
            mStudyWorkDialog.dismiss();
        }
    }


    /**
     * Ranges that only touch do not count; for example, 540-600 and 600-660 fail on 600 < 600.
     */
    private boolean isOverlap(long aStart, long aEnd, long bStart, long bEnd) {
        return aStart < bEnd && bStart < aEnd;
    }

    /**
     * Without a listener nothing is reported. CANCEL goes to onCancel, a default no-op, and
     * OVERRIDE or SKIP go to onConflictOption.
     */
    private void notifyConflictOption(int option) {
        if (mConflictListener != null) {
            if (option == CANCEL) {
                mConflictListener.onCancel();
            } else {
                mConflictListener.onConflictOption(option);
            }
        }
    }

    /**
     * Receives the user's dialog choice; implementers need only onConflictOption, since onCancel
     * defaults to doing nothing.
     */
    public interface ConflictOptionListener {
        /**
         * onConflictOption
         * 冲突操作
         * @param option 操作选项
         */
        void onConflictOption(int option);

        /**
         * onCancel
         * 取消操作时
         */
        default void onCancel() {

        }
    }
}
