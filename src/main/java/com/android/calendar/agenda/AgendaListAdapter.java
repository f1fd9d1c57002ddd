/*
 * Loads calendar event instances for ranges of Julian days and turns them into the rows of an
 * agenda list. Each day starts with a header item of type 10, followed by its all-day events and
 * then its timed events. A request goes from queueQuery to doQuery, which fixes the day range;
 * startQueryForRange and buildAndPostQuery then build the URI, projection and selection, and
 * QueryHandler passes the work to QueryWorker on a shared background looper. The worker queries
 * the ContentResolver and builds one AdapterInfo block; the reply on QueryHandler's thread merges
 * that block into mDayAdapterInfos, recomputes offsets and mCount, notifies the list and starts
 * the next queued query. mQueryQueue, mDayAdapterInfos, mPendingAdapterInfo and mQueryDataRanges
 * are shared by these steps, and getView, getHeaderView and the position lookups read the merged
 * blocks.
 */
package com.android.calendar.agenda;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.icu.lang.UCharacter;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.q_2;

import callbacks.ResponseMapperFunction;
import app.calendar.eventdata.EventDataHelper;
import app.log.ActionDispatcher;
import app.log.LogBuilder;
import app.calendar.support.FunctionMapper;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.MappingFunction;
import com.android.calendar.TimeZoneUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.SearchKitUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.expand.ExpandContentAnimator;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.calendar.searchservice.CalendarSearchManager;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Items live in mDayAdapterInfos as consecutive blocks, one per finished query. A block's offset
 * is the sum of the sizes of the blocks before it, and mCount is the total. Every position lookup
 * scans the blocks for the one whose range from offset up to offset plus size holds the position,
 * then indexes into that block's list. For example, with block sizes 5 and 8, position 7 is item 2
 * of the second block.
 */
public final class AgendaListAdapter extends SubHeaderListView.SubHeaderAdapter
        implements PullListView.PageLoader, HnCardGroupCallback {
    public static final int LOAD_TYPE_NONE = 0;
    /**
     * Column order matters: readEventsFromCursor reads columns 0 to 22 by index (startDay at 11,
     * account_type at 15, calendar_displayName at 20), so new columns must go after them. The
     * trailing columns are looked up by name.
     */
    private static final String[] EVENT_PROJECTION =
            new String[]{"_id", "title", "description", "eventLocation", "allDay",
                    "cal_sync4", "displayColor", "rrule", "begin", "end", "event_id", "startDay",
                    "endDay", "selfAttendeeStatus", "organizer", "account_type", "account_name",
                    "conflict_tag", "meeting_link", "calendar_id", "calendar_displayName",
                    "event_calendar_type", "event_image_type", "calendar_uuid", "cloudData2",
                    "cloudData4", "cloudData5"};
    /**
     * Same as EVENT_PROJECTION except that calCloudData3 sits before cloudData4. Indices 0 to 22
     * are unchanged, and the cloud columns are found by name, so readEventsFromCursor works with
     * either layout.
     */
    private static final String[] EVENT_PROJECTION_CLOUD =
            new String[]{"_id", "title", "description", "eventLocation", "allDay",
                    "cal_sync4", "displayColor", "rrule", "begin", "end", "event_id", "startDay",
                    "endDay", "selfAttendeeStatus", "organizer", "account_type", "account_name",
                    "conflict_tag", "meeting_link", "calendar_id", "calendar_displayName",
                    "event_calendar_type", "event_image_type", "calendar_uuid", "cloudData2",
                    "calCloudData3", "cloudData4", "cloudData5"};
    /**
     * The constructor reads only indices 0 and 1 of the styled attributes (primary text color and
     * day-count color), so their order must stay. The tertiary color is fetched separately through
     * CalendarHelper2.
     */
    private static int[] THEME_ATTRS = new int[]{android.R.attr.textColorPrimary,
            R.color.month_day_count_view_text_color, android.R.attr.textColorTertiary, android.R.attr.colorAccent};
    /**
     * Static and created once, on a HandlerThread named QueryHandler, by the first QueryHandler
     * built. Every later adapter's worker reuses it, so all their queries run one after another on
     * that single thread.
     */
    private static Looper sLooper;
    /**
     * Given to CalendarUtils.getTimeZoneId in refreshTime and removed from
     * TimeZoneUtils.CallbackHandler in onPause. When run, it recomputes today's day and redraws
     * the list only if the time zone id changed.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public final void run() {
            if (refreshTime()) {
                AgendaListAdapter.this.notifyDataSetChanged();
            }
        }
    };
    private LayoutInflater mInflater;
    private Context mContext;
    private AgendaFragment mFragment;
    private LunarCalendar mLunarCalendar;
    private float mFontScale;
    private int mTextColorPrimary;
    private int mTextColorTertiary;
    private int mTimeAreaWidth;
    private boolean mShowLunar;
    /**
     * Compared with mLastTimeZoneId in refreshTime. Both start null, so the first call reports a
     * change unless the zone id itself comes back null.
     */
    private String mTimeZoneId = null;
    private String mLastTimeZoneId = null;
    /**
     * Replaced by refreshTime on each call; buildAdapterInfo switches it to mTimeZoneId on the
     * worker thread before reading rows.
     */
    private CalendarTime mCurrentTime = null;
    /**
     * Total item count over all blocks, returned by getCount. QueryHandler.handleMessage
     * recomputes it after every merge, and it is set to 0 whenever the blocks are dropped.
     */
    private int mCount = 0;
    private int mTodayJulianDay = 0;
    private int mTodayTextColor;
    private int mNormalTextColor;
    /**
     * Julian day the list should open at. A clean query with no pending block starts here, and
     * doQuery measures its page limits from it.
     */
    private int mGotoDay = 0;
    /**
     * Ordered by day: handleMessage adds blocks that end at or before the first block's start at
     * the front, and other new blocks at the back.
     */
    private LinkedList<AdapterInfo> mDayAdapterInfos = null;
    /**
     * The day buildAdapterInfo is filling. splitEventsByDay and readEventsFromCursor compare every
     * event against it, so it only has meaning during that loop on the worker thread.
     */
    private int mCurrentQueryDay;
    /**
     * Slot 0 holds the last earlier-days query and slot 2 the last later-days query, both set in
     * doQuery. Slot 1 holds the query whose block was first stored into an empty list, set in
     * handleMessage. reQueryEvents uses them to trim blocks and to pick the reload range.
     */
    private QuerySpec[] mQueryDataRanges = new QuerySpec[3];
    /**
     * Set by markQueryDataStartChanged; the next clean query with unset days consumes it and
     * restarts the list from mGotoDay.
     */
    private boolean mIsQueryDataStartChanged;
    private boolean mIsEventScrolled = false;
    /**
     * First block stored into an empty list. Its start and end anchor the earlier (type 0) and
     * later (type 1) page ranges in doQuery, and it is nulled whenever the blocks are dropped.
     */
    private AdapterInfo mPendingAdapterInfo = null;
    /**
     * The head is the query in flight: queueQuery starts a query only when the queue was empty,
     * and handleMessage removes the head before starting the next. queueQuery, doQuery and
     * handleMessage change it while holding the queue's own lock.
     */
    private final LinkedList<QuerySpec> mQueryQueue = new LinkedList<>();
    private QueryHandler mQueryHandler = null;
    private QueryCompleteListener mQueryCompleteListener = null;
    private AgendaListView mListView = null;
    /**
     * -1 means none. Positive ids are looked up in getEventInfoForStartShown and
     * getShowedEventInfo, and in two-column mode the matching row gets a selection foreground in
     * getView.
     */
    private long mLastShownEventId = -1L;
    private boolean mIsNewEventShown;
    /**
     * Set by reQueryEvents and cleared whenever startQueryForRange starts a non-clean query. While
     * it is set, the worker drops replies for non-clean queries, so earlier page loads that finish
     * after a reload are discarded.
     */
    private boolean mIsCleanQuery;
    /**
     * Trimmed text from setSearchText; empty means no filter. It drives the LIKE clauses, the
     * search-kit lookup and the highlighting in getView.
     */
    private String mSearchText;
    /**
     * Tablet-only snapshot of the blocks and of mCount, taken by reQueryEvents.
     * getEventInfoForStartShown compares it with the reloaded blocks to find an event that was not
     * there before.
     */
    private LinkedList<AdapterInfo> mLastDayAdapterInfos;
    private int mLastDayCount;
    private boolean mIsShowEventInfo;
    private int mDividerPaddingStart;
    private int mDividerPaddingEnd;

    /**
     * Creates a new agenda adapter.
     *
     * @param fragment The hosting fragment.
     */
    public AgendaListAdapter(Context context, AgendaFragment fragment) {
        mContext = context;
        mFragment = fragment;
        mInflater = LayoutInflater.from(context);
        mDayAdapterInfos = new LinkedList<>();
        // Building the QueryHandler also creates the shared background looper on first use.
        // Because Handler's no-argument constructor binds to the current thread's looper, replies
        // come back on the thread that builds the adapter.
        mQueryHandler = new QueryHandler(this, context.getContentResolver(), mFragment);
        mLunarCalendar = new LunarCalendar(context.getApplicationContext());

        final Resources resources = context.getResources();
        // The TypedArray is recycled once both colors are read. Each getColor call falls back to a
        // resource color when the theme leaves the attribute unset.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(THEME_ATTRS);
        mTextColorPrimary =
                typedArray.getColor(0, resources.getColor(R.color.color_foreground, context.getTheme()));
        int mDayCountViewTextColor =
                typedArray.getColor(1, resources.getColor(R.color.magic_color_gray_7, context.getTheme()));
        mTextColorTertiary =
                CalendarHelper2.getThemeColor(context, android.R.attr.textColorTertiary, "AgendaListAdapter");
        typedArray.recycle();

        resources.getDimensionPixelSize(R.dimen.month_view_event_account_rect_height);
        // Sets mTimeZoneId, mCurrentTime and mTodayJulianDay before any row is bound; whether the
        // zone changed does not matter here.
        refreshTime();
        // Lunar text in the date headers follows CalendarUtils.isDefaultDisplayId; onResume
        // repeats this check and redraws when it flips.
        final boolean showLunar = CalendarUtils.isDefaultDisplayId(mContext);
        if (showLunar != mShowLunar) {
            mShowLunar = showLunar;
            notifyDataSetChanged();
        }
        mTodayTextColor = context.getColor(R.color.magic_theme_text_color);
        mNormalTextColor = mDayCountViewTextColor;
        mDividerPaddingStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        mDividerPaddingEnd = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end);

        Object accessibilityObj = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityObj instanceof AccessibilityManager) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) accessibilityObj;
            if (accessibilityManager.isEnabled()) {
                accessibilityManager.isTouchExplorationEnabled();
            }
        }
    }

    // Skips the day header item (type 10) at the given index.
    private static AgendaEventInfo getEventInfoFromAdapterInfo(AdapterInfo adapterInfo, int index) {
        if (AdapterInfo.getEventInfos(adapterInfo).get(index).getItemType() == 10) {
            return AdapterInfo.getEventInfos(adapterInfo).get(index + 1);
        } else {
            return AdapterInfo.getEventInfos(adapterInfo).get(index);
        }
    }

    /**
     * Places events carried over from earlier days onto mCurrentQueryDay. agendaLists holds the
     * flag-2 copies made by readEventsFromCursor for multi-day events. An entry whose day is
     * cleanly its last is moved to the day's list and removed from agendaLists. A day strictly
     * inside the span, or a last day whose end falls exactly on the day boundary, is added as flag
     * 1 to the all-day list. Entries that have already ended stay in agendaLists but are skipped.
     */
    private void splitEventsByDay(ArrayList<AgendaEventInfo> allDayAgendaList,
            ArrayList<AgendaEventInfo> normalDayAgendaList, ArrayList<AgendaEventInfo> agendaLists) {
        Iterator<AgendaEventInfo> agendaEventInfoIterator = agendaLists.iterator();
        while (agendaEventInfoIterator.hasNext()) {
            AgendaEventInfo agendaEvent = agendaEventInfoIterator.next();
            String timeZoneId = CalendarUtils.getTimeZoneId(mContext, null);
            long end = agendaEvent.getEnd();
            // Flag 2 when end and end minus one second fall on the same day in the current zone,
            // so the end time is shown. Flag 1 when they don't, i.e. the event ends exactly at
            // midnight, so no end time is shown.
            int eventFlag = CalendarUtils.isSameDayInZone(end, end - 1000L, timeZoneId) ? 2 : 1;
            // Example: an event from day 100 at 10:00 to day 102 at 15:00. On day 101 its endDay
            // is greater, so it reaches the else branch below as a flag-1 all-day row. On day 102
            // the flag is 2, so it is added to the timed list with flag 2 and removed.
            if (agendaEvent.getEndDay() <= mCurrentQueryDay
                    && (agendaEvent.getEndDay() != mCurrentQueryDay || eventFlag != 1)) {
                if (agendaEvent.getEndDay() == mCurrentQueryDay) {
                    if (agendaEvent.isAllDay()) {
                        allDayAgendaList.add(
                                cloneEventInfoForDay(agendaEvent, eventFlag, mCurrentQueryDay));
                    } else {
                        normalDayAgendaList.add(
                                cloneEventInfoForDay(agendaEvent, eventFlag, mCurrentQueryDay));
                    }
                    agendaEventInfoIterator.remove();
                } else {
                    CalendarLog.logDebugPrefixed("AgendaListAdapter",
                            "This branch does not need to be processed.");
                }
            } else {
                // Middle days of a span, and last days ending at midnight, are listed with the
                // all-day rows whatever the event's own all-day setting.
                allDayAgendaList.add(cloneEventInfoForDay(agendaEvent, 1, mCurrentQueryDay));
            }
        }
    }

    /**
     * The same event appears on several days with a different day, flag and head marker, so each
     * day gets its own copy. getView reads the flag: 0 shows the begin time with the start label,
     * 1 shows no times, and 2 shows the end time with the end label. If cloning fails, a blank
     * AgendaEventInfo is returned so the lists never hold null.
     */
    private static AgendaEventInfo cloneEventInfoForDay(AgendaEventInfo agendaEvent, int eventFlag,
            int currentDay) {
        try {
            if (agendaEvent.clone() instanceof AgendaEventInfo) {
                AgendaEventInfo cloneEventInfo = (AgendaEventInfo) agendaEvent.clone();
                cloneEventInfo.setFlag(eventFlag);
                cloneEventInfo.setDay(currentDay);
                cloneEventInfo.setIsSetDayHead(false);
                return cloneEventInfo;
            }
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }
        return new AgendaEventInfo();
    }

    /**
     * True only when the whole of start to end lies between the first block's start and the last
     * block's end; gaps between blocks are not checked. Example: blocks 100–221 and 222–830 give
     * true for 150–200 and false for 90–120; an empty list always gives false.
     */
    private boolean isDayInLoadedRange(int start, int end) {
        LinkedList<AdapterInfo> adapterInfos = mDayAdapterInfos;
        if (adapterInfos.isEmpty()) {
            return false;
        }
        return (AdapterInfo.getStartDay(adapterInfos.getFirst()) <= start)
                && (end <= AdapterInfo.getEndDay(adapterInfos.getLast()));
    }

    /**
     * Fills the date header shown above each day and decides whether this row shows the header or
     * the event content. The text is the day's date, upper-cased, colored with mTodayTextColor for
     * today and mNormalTextColor otherwise. It is followed by the lunar date when lunar display is
     * on.
     */
    private void bindDateHeader(AgendaEventInfo agendaEvent, ViewHolder holder) {
        if (agendaEvent == null) {
            CalendarLog.logErrorDetail("AgendaListAdapter", "agendaEvent is null");
            return;
        }

        // The date view is looked up again on every bind because getView's holders never set it.
        // getView reads getDateText for the content description only after calling this.
        ViewHolder.setDateText(holder, (HwTextView) ViewHolder.getDateHeader(holder).findViewById(R.id.date));
        TextView dateText = ViewHolder.getDateText(holder);
        Context mContext = this.mContext;
        // Only year, month and day are set, so the time of day stays at the current time; the
        // value is used as both ends of a one-day range text.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(mContext,
                null)));
        CalendarTime compareTime = new CalendarTime(mTimeZoneId);
        compareTime.setJulianDay(agendaEvent.getDay());
        calendar.set(compareTime.getYear(), compareTime.getMonth(), compareTime.getMonthDay());

        long dateMillis = calendar.getTimeInMillis();
        String datetimeViewString =
                CalendarUtils.getDateRangeText(mContext, dateMillis, dateMillis, 18);
        int color;
        if (agendaEvent.compareDay(mTodayJulianDay)) {
            color = mTodayTextColor;
        } else {
            color = mNormalTextColor;
        }
        if (androidx.core.app.m_2.h("fr")) {
            datetimeViewString =
                    UCharacter.toTitleCase(datetimeViewString, null).toUpperCase(Locale.ENGLISH);
        } else {
            datetimeViewString = datetimeViewString.toUpperCase(Locale.ENGLISH);
        }
        String lunar;
        // setLunarDate takes a 1-based month, hence getMonth() + 1. The lunar text is computed
        // even when mShowLunar is off and is then replaced by an empty string.
        mLunarCalendar.setLunarDate(compareTime.getYear(), compareTime.getMonth() + 1,
                compareTime.getMonthDay(), 0);
        lunar = mLunarCalendar.getChineseMonthDayWithSpeciall();
        String lunarSpecialDayString;
        if (mShowLunar && !TextUtils.isEmpty(lunar)) {
            lunarSpecialDayString = lunar.toUpperCase(Locale.ENGLISH);
        } else {
            lunarSpecialDayString = "";
        }

        TypedValue typedValue = new TypedValue();
        // The theme attribute resolves to a dimension resource whose pixel size becomes the
        // absolute text size. It is resolved again below for the lunar span, so both parts get the
        // same size.
        final int title3Attr = 33620201;
        mContext.getTheme().resolveAttribute(title3Attr, typedValue, true);
        int title3ResourceId = typedValue.resourceId;
        int title3TextSize = mContext.getResources().getDimensionPixelSize(title3ResourceId);
        AbsoluteSizeSpan title3Span = new AbsoluteSizeSpan(title3TextSize);

        SpannableStringBuilder spannableStr1 = new SpannableStringBuilder(datetimeViewString);
        spannableStr1.setSpan(new ForegroundColorSpan(color),
                0, datetimeViewString.length(), 33);
        spannableStr1.setSpan(title3Span, 0, datetimeViewString.length(), 33);

        mContext.getTheme().resolveAttribute(title3Attr, typedValue, true);
        title3ResourceId = typedValue.resourceId;
        title3TextSize = mContext.getResources().getDimensionPixelSize(title3ResourceId);
        AbsoluteSizeSpan lmFitySpan = new AbsoluteSizeSpan(title3TextSize);
        SpannableStringBuilder spannableStr2 = new SpannableStringBuilder(lunarSpecialDayString);
        spannableStr2.setSpan(new ForegroundColorSpan(color),
                0, lunarSpecialDayString.length(), 33);
        spannableStr2.setSpan(lmFitySpan, 0, lunarSpecialDayString.length(), 33);

        // The result is the date text, a space, and the lunar text (empty when lunar display is
        // off or no lunar text exists), both in the same color.
        dateText.setText(spannableStr1.append(" ").append(spannableStr2));
        // Header items show only the header. Event rows hide it and show their content.
        // contentView is null for holders built in getHeaderView, hence the null checks.
        if (agendaEvent.getItemType() == 10) {
            ViewHolder.getDateHeader(holder).setVisibility(View.VISIBLE);
            if (ViewHolder.getContentView(holder) != null) {
                ViewHolder.getContentView(holder).setVisibility(View.GONE);
            }
        } else {
            if (ViewHolder.getContentView(holder) != null) {
                ViewHolder.getContentView(holder).setVisibility(View.VISIBLE);
            }
            ViewHolder.getDateHeader(holder).setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the provider query for one QuerySpec and hands selection building to a pool thread.
     * The spec is changed in place, so the clamped days are also what buildAdapterInfo,
     * handleMessage and updatePageLoader later read from it.
     */
    private void startQueryForRange(QuerySpec queryData, int token) {
        // Clamps both ends into the fixed day window used for every provider query: start is
        // raised to the lower bound and end is lowered to the upper bound when they lie outside.
        if (QuerySpec.getStartDay(queryData) <= 1721424) {
            QuerySpec.setStartDay(queryData, 1721424);
        }
        if (QuerySpec.getEndDay(queryData) >= 3547272) {
            QuerySpec.setEndDay(queryData, 3547272);
        }
        QuerySpec.getStartDay(queryData);
        QuerySpec.getEndDay(queryData);

        // Only token-0 messages are cancelled, so earlier and later page loads sent with token 100
        // keep going; reQueryEvents cancels both tokens.
        QueryHandler.cancelMessages(mQueryHandler, 0);
        int startDay = QuerySpec.getStartDay(queryData);
        int endDay = QuerySpec.getEndDay(queryData);

        Context context = mContext;
        Uri uri;
        if (HnUtils.isSupportAttendeeQuery(context)) {
            uri = Uri.parse("content://com.android.calendar/instances/whenbydayattendees");
        } else {
            uri = CalendarContract.Instances.CONTENT_BY_DAY_URI;
        }
        Uri.Builder builder = uri.buildUpon();
        // The by-day instances URI takes the start and end Julian days as the two path segments
        // appended here.
        ContentUris.appendId(builder, startDay);
        ContentUris.appendId(builder, endDay);
        Uri instanceUri = builder.build();
        String[] projection;
        if (HnUtils.isSupportCalCloudData3()) {
            projection = EVENT_PROJECTION_CLOUD;
        } else {
            projection = EVENT_PROJECTION;
        }

        // The three attendee columns go at the end so the fixed indices read by
        // readEventsFromCursor don't move. readEventsFromCursor reads them by name, and only when
        // attendee query support is on.
        if (HnUtils.isSupportAttendeeQuery(context)) {
            String[] newProjection =
                    Arrays.copyOf(projection, projection.length + 3);
            newProjection[newProjection.length - 3] = "attendeeName";
            newProjection[newProjection.length - 2] = "attendeeRelationship";
            newProjection[newProjection.length - 1] = "cloudData1";
            projection = newProjection;
        }
        String[] finalProjection = projection;

        // Any non-clean query clears mIsCleanQuery, so from here on the worker again delivers
        // replies for non-clean queries.
        if (QuerySpec.getQueryType(queryData) != 2) {
            mIsCleanQuery = false;
        }

        // The selection needs the valid calendar ids and preferences, so it is built through
        // ThreadPoolManager, and from there the query is posted back to mQueryHandler.
        ThreadPoolManager.getInstance().execute(
                () -> buildAndPostQuery(this, token, queryData, instanceUri, finalProjection));
    }

    /**
     * Runs on mQueryHandler's looper, posted by buildAndPostQuery, and sends the query to the
     * worker with the query's token as the message code. With no search text the selection has no
     * placeholders, so no arguments are passed.
     */
    public static void queryEventsWithSearch(AgendaListAdapter adapter, int token,
            QuerySpec queryData, Uri instanceUri, String selection, String[] projection) {
        if (!TextUtils.isEmpty(adapter.mSearchText)) {
            StringBuilder stringBuilder = new StringBuilder("%");
            String searchText = adapter.mSearchText;
            String filterText;
            if (searchText == null) {
                CalendarLog.logDebugPrefixed("AgendaListAdapter",
                        "filterSearchText, searchText is null.");
                filterText = "";
            } else {
                filterText = searchText.trim();
                // Escape the LIKE wildcards so they match literally.
                String[] chars = new String[]{"\\", "%", "_"};
                // Backslash is escaped first so the backslashes added for % and _ are not doubled.
                // Example: 50%_a\b becomes 50\%\_a\\b.
                for (String c : chars) {
                    filterText = filterText.replace(c, "\\" + c);
                }
            }
            String pattern = q_2.c(filterText, "%", stringBuilder);
            // Fills the four LIKE placeholders and their escape placeholders that
            // buildAndPostQuery adds, in the order title, eventLocation, description,
            // attendeeName; every escape argument is a backslash.
            String[] args = new String[]{pattern, "\\", pattern, "\\", pattern, "\\", pattern, "\\"};
            QueryHandler.startQuery(adapter.mQueryHandler, token, queryData, instanceUri,
                    selection, args, projection);
        } else {
            QueryHandler.startQuery(adapter.mQueryHandler, token, queryData, instanceUri,
                    selection, null, projection);
            StringBuilder stringBuilder = new StringBuilder("start query ");
            LogBuilder.appendIntPair(QuerySpec.getQueryType(queryData), token,
                    " token:", " queryData:", stringBuilder);
            CalendarLog.logInfoDetail("AgendaListAdapter", stringBuilder.append(queryData).toString());
        }
    }

    /**
     * Builds the SQL selection for one query on a pool thread and posts the actual query start to
     * mQueryHandler. The base condition keeps rows that are not deleted, are visible and belong to
     * the valid calendar ids, joined with commas. When the search-kit route in the worker
     * succeeds, this selection is not used at all.
     */
    public static void buildAndPostQuery(AgendaListAdapter adapter, int token, QuerySpec queryData,
            Uri instanceUri, String[] projection) {
        Context context = adapter.mContext;
        String calendarIdStr = (String) EventDataHelper.getValidCalendarIds(context.getContentResolver())
                .stream().map(new MappingFunction(1)).collect(Collectors.joining(","));

        String selection;
        // With the hide-declined preference on, the selection prefix adds selfAttendeeStatus!=2,
        // so events the user declined are left out.
        if (CalendarHelper2.getPreferences(context).getBoolean("preferences_hide_declined", false)) {
            selection = androidx.concurrent.futures.a_2.d(
                    "deleted=0 and visible=1 AND selfAttendeeStatus!=2 AND calendar_id in (", calendarIdStr, ")");
        } else {
            selection = androidx.concurrent.futures.a_2.d("deleted=0 and visible=1 and calendar_id in (",
                    calendarIdStr, ")");
        }
        // When ImportantType.isDisplayRangeFull holds, rows with conflict_tag 1 are excluded, and
        // the deduplication filter text from CalendarHelper2 is appended.
        String searchTextSelection = androidx.appcompat.graphics.drawable.a_2.h(ImportantType.isDisplayRangeFull(context)
                ? androidx.concurrent.futures.a_2.c(selection, " AND conflict_tag!=1") : selection)
                .append(CalendarHelper2.getDeduplicationFilter(context)).toString();
        // A search adds one LIKE condition each for title, location, description and attendee
        // name, matched against the arguments built in queryEventsWithSearch.
        if (!TextUtils.isEmpty(adapter.mSearchText)) {
            searchTextSelection = androidx.concurrent.futures.a_2.c(searchTextSelection, " AND (title LIKE ?"
                    + " escape ? OR eventLocation LIKE ? escape ? OR description LIKE ? escape ?"
                    + " OR attendeeName LIKE ? escape ?)");
            String birthdayText = context.getResources().getString(R.string.somebody_birthday, "");
            Locale locale = Locale.ENGLISH;
            // If the localized birthday label, with an empty name, contains the search text
            // (case-insensitive), birthday-account rows that are not deleted and are visible are
            // ORed in. They then appear whatever the calendar id and LIKE conditions say.
            if (birthdayText.toUpperCase(locale).contains(!TextUtils.isEmpty(adapter.mSearchText)
                    ? adapter.mSearchText.toUpperCase(locale) : "")) {
                searchTextSelection = androidx.concurrent.futures.a_2.d("(", searchTextSelection, ") OR "
                        + "(account_type='com.android.hihonor.birthday' AND deleted=0 and visible=1)");
            }
            if (ImportantType.isDisplayRangeFull(context)) {
                searchTextSelection = androidx.concurrent.futures.a_2.c(searchTextSelection, " AND conflict_tag!=1");
            }
        }
        String selectionResult = androidx.appcompat.graphics.drawable.a_2.h(searchTextSelection)
                .append(CalendarHelper2.getDeduplicationFilter(context)).toString();
        // Posting to mQueryHandler makes queryEventsWithSearch, and so QueryHandler.startQuery,
        // run on that handler's looper.
        Runnable runnable = () -> queryEventsWithSearch(adapter, token, queryData,
                instanceUri, selectionResult, projection);
        adapter.mQueryHandler.post(runnable);
    }

    /**
     * Runs on the worker thread and turns one sorted cursor into a block covering the spec's days.
     * For each day in turn it sets mCurrentQueryDay, places carried-over multi-day events, reads
     * the rows that start by that day, removes duplicates, and appends the day's header, all-day
     * and timed rows to eventInfos. Days without events add nothing. A null or empty cursor still
     * yields a block with the spec's start and end and no items, so that range counts as loaded.
     */
    static AdapterInfo buildAdapterInfo(AgendaListAdapter adapter, QuerySpec querySpec, Cursor cursor) {
        AdapterInfo adapterInfo = new AdapterInfo();
        AdapterInfo.setStartDay(adapterInfo, QuerySpec.getStartDay(querySpec));
        AdapterInfo.setEndDay(adapterInfo, QuerySpec.getEndDay(querySpec));
        ArrayList<AgendaEventInfo> eventInfos;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            adapter.mCurrentTime.switchTimezone(adapter.mTimeZoneId);
            int startDay = QuerySpec.getStartDay(querySpec);
            // Example: start 100 and end 221 give 122 days. An end before the start gives a
            // negative count, clamped to 0, which skips the loop and leaves an empty block.
            int dayCount = QuerySpec.getEndDay(querySpec) - startDay + 1;
            if (dayCount < 0) {
                dayCount = 0;
            }
            adapter.mCurrentQueryDay = 0;
            HashMap<String, ArrayList<AgendaEventInfo>> dayMapList = new HashMap<>();
            ArrayList<AgendaEventInfo> allDayAgendaList = new ArrayList<>(10);
            ArrayList<AgendaEventInfo> normalDayAgendaList = new ArrayList<>(10);
            ArrayList<AgendaEventInfo> multiDayAgendaList = new ArrayList<>(dayCount);
            eventInfos = new ArrayList<>(dayCount);
            Context context = adapter.mContext;
            ArrayList<Long> canceledEventIds = CalendarUtils.getCanceledEventIds(context);
            ArrayList meetingEventIds = CalendarUtils.getMeetingEventIds(context);
            try {
                for (int i = 0; i < dayCount; i++) {
                    adapter.mCurrentQueryDay = startDay + i;
                    // The map is filled again every day because it is cleared right after
                    // readEventsFromCursor; it carries the day's all-day and timed lists under
                    // fixed keys.
                    dayMapList.put("allDayAgendaList", allDayAgendaList);
                    dayMapList.put("normalDayAgendaList", normalDayAgendaList);
                    adapter.splitEventsByDay(allDayAgendaList, normalDayAgendaList, multiDayAgendaList);
                    adapter.readEventsFromCursor(cursor, canceledEventIds, meetingEventIds, dayMapList,
                            multiDayAgendaList);
                    dayMapList.clear();
                    adapter.removeDuplicateEvents(allDayAgendaList);
                    adapter.removeDuplicateEvents(normalDayAgendaList);
                    adapter.addDayHeadsAndConflicts(allDayAgendaList, normalDayAgendaList, eventInfos);
                }
                // Multi-day copies only carry over between days of this one block; the next block
                // starts fresh and relies on the provider returning the instance again.
                multiDayAgendaList.clear();
            } finally {
                // The cursor is closed here even when a row throws; the worker's finally only
                // closes it again if it is still open.
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            eventInfos = new ArrayList<>();
        }
        AdapterInfo.setEventInfos(adapterInfo, eventInfos);
        AdapterInfo.setSize(adapterInfo, AdapterInfo.getEventInfos(adapterInfo).size());
        return adapterInfo;
    }

    /**
     * Called with the queue lock held after handleMessage has removed the finished head. Queued
     * non-clean specs whose current days lie inside the loaded span are dropped. The first clean
     * or uncovered spec is started and stays in the queue as the new head. New page specs still
     * have days 0 to 0, which are never inside the span, so they always run.
     */
    static void runNextQuery(AgendaListAdapter adapter) {
        Iterator<QuerySpec> iterator = adapter.mQueryQueue.iterator();
        while (iterator.hasNext()) {
            QuerySpec querySpec = iterator.next();
            if (QuerySpec.getQueryType(querySpec) == 2
                    || !adapter.isDayInLoadedRange(QuerySpec.getStartDay(querySpec), QuerySpec.getEndDay(querySpec))) {
                adapter.doQuery(querySpec);
                break;
            }
            iterator.remove();
        }
    }

    /**
     * Reports the finished query's range to the list view. Types 0 and 3 call showPreviousDate
     * with the start day, the backward argument being true only for type 0, and type 3 also asks
     * the fragment to update its pre-loading state. Types 1 and 4 call showNextDate with the end
     * day. Type 2 only logs.
     */
    static void updatePageLoader(AgendaListAdapter adapter, int queryType, int startDay, int endDay) {
        boolean isBackwardQuery = true;
        if (queryType != 0 && queryType != 3) {
            if (queryType != 1 && queryType != 4) {
                CalendarLog.logInfoDetail("AgendaListAdapter", "setPageLoader, unknown type.");
            } else {
                adapter.mListView.showNextDate(endDay);
            }
        } else {
            if (queryType != 0) {
                isBackwardQuery = false;
            }
            adapter.mListView.showPreviousDate(startDay, isBackwardQuery);
            if (!isBackwardQuery) {
                AgendaFragment fragment = adapter.mFragment;
                if (fragment != null) {
                    fragment.updatePreLoading();
                }
            }
        }
    }

    /**
     * Adds the day header, marks the day's first event, appends everything to resultAgendaList,
     * then marks overlapping timed events as conflicts. The header always goes at the front of the
     * all-day list, so it ends up ahead of the timed rows even when the day has no all-day events.
     * Both input lists are cleared at the end so buildAdapterInfo can reuse them for the next day.
     */
    private void addDayHeadsAndConflicts(ArrayList<AgendaEventInfo> allDayAgendaList, ArrayList<AgendaEventInfo> agendaList,
            ArrayList<AgendaEventInfo> resultAgendaList) {

        if (allDayAgendaList.size() > 0) {
            AgendaEventInfo agendaEventInfo = allDayAgendaList.get(0);
            allDayAgendaList.add(0, new AgendaEventInfo(10, agendaEventInfo.getDay()));
            agendaEventInfo.setDayHead(true);
        } else if (agendaList.size() > 0) {
            AgendaEventInfo agendaEventInfo = agendaList.get(0);
            allDayAgendaList.add(0, new AgendaEventInfo(10, agendaEventInfo.getDay()));
            agendaEventInfo.setDayHead(true);
        } else {
            CalendarLog.logDebugPrefixed("AgendaListAdapter",
                    "No need to set day head");
        }
        resultAgendaList.addAll(allDayAgendaList);
        resultAgendaList.addAll(agendaList);

        // All entries share mCurrentQueryDay, so conflicts are only computed when that day is
        // today. Otherwise the first check breaks out of the loop.
        for (int i = 0; i < agendaList.size(); i++) {
            AgendaEventInfo normalEventInfo = agendaList.get(i);
            if (!normalEventInfo.compareDay(mTodayJulianDay)) {
                break;
            }
            long end = normalEventInfo.getEnd();
            long millis = System.currentTimeMillis();
            Context context = mContext;
            // Events that have ended, all-day events, and events whose begin and end fall on
            // different days never take part. Neither do canceled, conflict-tagged (tag 1),
            // declined and edu-calendar events.
            boolean expiredHint = (end < millis) || normalEventInfo.isAllDay()
                    || !CalendarUtils.isSameDayInZone(normalEventInfo.getBegin(),
                    normalEventInfo.getEnd() - 1000L, CalendarUtils.getTimeZoneId(context, null));
            boolean statusExpiredHint =
                    normalEventInfo.isCanceledEvent() || normalEventInfo.getConflictTag() == 1
                            || normalEventInfo.getEventSelfAttendeeStatus() == 2;
            if (!expiredHint && !statusExpiredHint
                    && !EduCalendarUtils.isEduCalendarByName(normalEventInfo.getAccountName())) {
                // Scans later events: ineligible ones are skipped, overlapping ones mark both
                // events, and the first eligible one that doesn't overlap stops the scan. Example:
                // A 9:00–10:00, B 9:30–11:00, C 10:30–11:00. For A, B overlaps and C stops the
                // scan. For B, C overlaps, so all three are marked.
                for (int j = i + 1; j < agendaList.size(); j++) {
                    AgendaEventInfo agendaEventInfo2 = agendaList.get(j);
                    boolean expiredHint2 = (agendaEventInfo2.getEnd() < System.currentTimeMillis())
                            || agendaEventInfo2.isAllDay()
                            || !CalendarUtils.isSameDayInZone(agendaEventInfo2.getBegin(),
                            agendaEventInfo2.getEnd() - 1000L, CalendarUtils.getTimeZoneId(context, null));
                    boolean statusExpiredHint2 =
                            agendaEventInfo2.isCanceledEvent() || agendaEventInfo2.getConflictTag() == 1
                                    || agendaEventInfo2.getEventSelfAttendeeStatus() == 2;
                    if (expiredHint2 || statusExpiredHint2
                            || EduCalendarUtils.isEduCalendarByName(agendaEventInfo2.getAccountName())) {
                        continue;
                    }
                    if ((agendaEventInfo2.getBegin() < normalEventInfo.getEnd())
                            && (agendaEventInfo2.getEnd() > normalEventInfo.getBegin())) {
                        normalEventInfo.setIsConflict(true);
                        agendaEventInfo2.setIsConflict(true);
                        continue;
                    }
                    break;
                }
            }
        }

        allDayAgendaList.clear();
        agendaList.clear();
    }

    /**
     * Consumes rows whose startDay (column 11) is at or before mCurrentQueryDay. The sort order
     * puts startDay first, so the loop stops at the first row of a later day and the next day's
     * call resumes there. Once moveToNext fails, the cursor is past the end and later calls read
     * nothing. Each row becomes an AgendaEventInfo; copies of it go to the carry-over list and to
     * the day's all-day or timed list.
     */
    private void readEventsFromCursor(Cursor cursor, ArrayList canceledEventIDs, ArrayList meetingEventIDs,
        HashMap<String, ArrayList<AgendaEventInfo>> allDayMapList, ArrayList<AgendaEventInfo> agendaList) {
        while (!cursor.isAfterLast() && !cursor.isBeforeFirst()
                && cursor.getInt(11) <= mCurrentQueryDay) {
            AgendaEventInfo agendaEvent = new AgendaEventInfo();
            agendaEvent.setInstanceId(cursor.getLong(0));
            agendaEvent.setTitle(cursor.getString(1));
            agendaEvent.setDescription(cursor.getString(2));
            agendaEvent.setLocation(cursor.getString(3));
            agendaEvent.setIsAllDay(cursor.getInt(4) == 1);
            agendaEvent.setServiceKey(cursor.getString(5));
            agendaEvent.setDisplayColor(cursor.getInt(6));
            agendaEvent.setRepeatRule(cursor.getString(7));
            agendaEvent.setBegin(cursor.getLong(8));
            agendaEvent.setEnd(cursor.getLong(9));
            agendaEvent.setId(cursor.getLong(10));
            agendaEvent.setStartDay(cursor.getInt(11));
            agendaEvent.setEndDay(cursor.getInt(12));
            agendaEvent.setSelfAttendeeStatus(cursor.getInt(13));
            agendaEvent.setAccountType(cursor.getString(15));
            agendaEvent.setAccountName(cursor.getString(16));
            agendaEvent.setConflictTag(cursor.getInt(17));
            agendaEvent.setMeetingLink(cursor.getString(18));
            agendaEvent.setCalendarId(cursor.getLong(19));
            agendaEvent.setEventCalendar(cursor.getInt(21));
            agendaEvent.setDisplayName(cursor.getString(20));
            agendaEvent.setEventImageType(cursor.getString(22));
            // Canceled and meeting status come from id lists that buildAdapterInfo fetches once
            // per block.
            agendaEvent
                    .setIsCanceled(canceledEventIDs.contains(agendaEvent.getId()));
            agendaEvent
                    .setIsMeetingEvent(meetingEventIDs.contains(agendaEvent.getId()));
            Context context = mContext;
            agendaEvent.setEventType(
                    CalendarUtils.isBirthdayAccount(agendaEvent.getCalendarId(), context) ? 2 : 0);
            agendaEvent.setIsMultiDayEvent(agendaEvent.getStartDay() != agendaEvent.getEndDay());
            // cloudData1 exists only when the attendee columns were appended, so it is read by
            // index only if present.
            int messageIndex = cursor.getColumnIndex("cloudData1");
            if (messageIndex != -1) {
                agendaEvent.setMessage(cursor.getString(messageIndex));
            }
            agendaEvent.setCalendarUuid(cursor.getString(cursor.getColumnIndexOrThrow("calendar_uuid")));
            // cloudData2 is in both projections and becomes the event template that getView checks
            // for values 1 and 2.
            agendaEvent.setEventTemplate(cursor.getInt(cursor.getColumnIndex("cloudData2")));

            // Attendee names and statuses are two lists separated by the ideographic comma and
            // paired by position; nothing is parsed unless both are non-empty and of equal length.
            // A first attendee with status "2" becomes the organizer, and the rest are joined back
            // into the attendees text. Example: names A、B、C with statuses 2、1、1 give organizer A
            // and attendees B、C.
            if (HnUtils.isSupportAttendeeQuery(context)) {
                agendaEvent.setOrganizer(cursor.getString(14));
                String attendeeAccounts = cursor.getString(cursor.getColumnIndexOrThrow("attendeeName"));
                String attendeeStatuses = cursor.getString(cursor.getColumnIndexOrThrow("attendeeRelationship"));
                if (TextUtils.isEmpty(attendeeAccounts) || TextUtils.isEmpty(attendeeStatuses)) {
                    agendaEvent.setOrganizer(null);
                } else {
                    String[] attendees = attendeeAccounts.split("\u3001");
                    String[] statuses = attendeeStatuses.split("\u3001");
                    if (attendees.length == statuses.length) {
                        agendaEvent.setAttendeeSize(attendees.length);
                        for (int i = 0; i < attendees.length; i++) {
                            if (i == 0 && statuses[i].equals("2")) {
                                agendaEvent.setOrganizer(attendees[i]);
                            } else {
                                if (i == 0) {
                                    agendaEvent.setAttendees(attendees[i]);
                                } else if (i == 1 && TextUtils.isEmpty(
                                        agendaEvent.getAttendees())) {
                                    agendaEvent.setAttendees(attendees[i]);
                                } else {
                                    String str = agendaEvent.getAttendees();
                                    agendaEvent.setAttendees(
                                            str.concat("\u3001").concat(attendees[i]));
                                }
                            }
                        }
                    }
                }
            }

            // Holiday-account rows report their event id (column 10) to CalendarSearchManager.
            if (cursor.getString(15).equals("com.hihonor.calendar.holiday")) {
                CalendarSearchManager.getInstance()
                        .setHolidayIds(cursor.getLong(10));
            }
            // Edu-calendar rows keep up to three cloud columns. calCloudData3 exists only in the
            // cloud projection, so each column is read only when present.
            if (EduCalendarUtils.isEduCalendarByName(agendaEvent.getAccountName())) {
                int cloudData3Index = cursor.getColumnIndex("calCloudData3");
                int cloudData4Index = cursor.getColumnIndex("cloudData4");
                int cloudData5Index = cursor.getColumnIndex("cloudData5");
                if (cloudData3Index != -1) {
                    agendaEvent.setCalCloudData3(cursor.getString(cloudData3Index));
                }
                if (cloudData4Index != -1) {
                    agendaEvent.setCloudData4(cursor.getString(cloudData4Index));
                }
                if (cloudData5Index != -1) {
                    agendaEvent.setCloudData5(cursor.getString(cloudData5Index));
                }
            }
            ArrayList<AgendaEventInfo> allDayAgendaList = allDayMapList.get("allDayAgendaList");
            ArrayList<AgendaEventInfo> normalDayAgendaList =
                    allDayMapList.get("normalDayAgendaList");

            // For a multi-day event, a flag-2 copy goes to the carry-over list for the following
            // days. The row is also placed on the current day when that day is inside or at the
            // end of the span. Example: a range starting at day 100 and an event spanning days 98
            // to 101 put a flag-1 all-day row on day 100; splitEventsByDay places the carried copy
            // on day 101.
            if (agendaEvent.getEndDay() > agendaEvent.getStartDay()) {
                agendaList.add(cloneEventInfoForDay(agendaEvent, 2, mCurrentQueryDay));

                int eventFlag;
                if ((agendaEvent.getEndDay() > mCurrentQueryDay) && (
                        agendaEvent.getStartDay() < mCurrentQueryDay)) {
                    eventFlag = 1;
                } else if (agendaEvent.getEndDay() == mCurrentQueryDay) {
                    boolean isSame = CalendarUtils.isSameDayInZone(agendaEvent.getEnd(),
                            agendaEvent.getEnd() - 1000L,
                            CalendarUtils.getTimeZoneId(context, null));
                    eventFlag = isSame ? 2 : 1;
                } else {
                    CalendarLog.logDebugPrefixed("AgendaListAdapter",
                            "This branch does not need to be processed.");
                    eventFlag = 1;
                }

                if (((agendaEvent.getEndDay() > mCurrentQueryDay) && (
                        agendaEvent.getStartDay() < mCurrentQueryDay)) || (
                        (agendaEvent.getEndDay() == mCurrentQueryDay) && (eventFlag == 1)) || (
                        (agendaEvent.getEndDay() == mCurrentQueryDay) && agendaEvent.isAllDay())) {
                    allDayAgendaList.add(
                            cloneEventInfoForDay(agendaEvent, eventFlag, mCurrentQueryDay));
                } else {
                    if (agendaEvent.getEndDay() == mCurrentQueryDay) {
                        normalDayAgendaList
                                .add(cloneEventInfoForDay(agendaEvent, eventFlag, mCurrentQueryDay));
                    } else {
                        CalendarLog.logDebugPrefixed("AgendaListAdapter",
                                "This branch does not need to be processed.");
                    }
                }
            }
            // On its start day an event gets flag 0. An all-day event first has its title
            // rewritten by EventDataHelper.getEventTitle from the birthday flag and template, and
            // the rewritten title is what its copy shows.
            if (agendaEvent.getStartDay() == mCurrentQueryDay) {
                if (agendaEvent.isAllDay()) {
                    boolean isBirthDay = agendaEvent.isBirthday();
                    int eventType = agendaEvent.getEventTemplate();
                    String recodeTitle = EventDataHelper.getEventTitle(context, agendaEvent.getTitle(), isBirthDay, eventType);

                    agendaEvent.setTitle(recodeTitle);
                    allDayAgendaList
                            .add(cloneEventInfoForDay(agendaEvent, 0, mCurrentQueryDay));
                } else {
                    normalDayAgendaList
                            .add(cloneEventInfoForDay(agendaEvent, 0, mCurrentQueryDay));
                }
            }
            boolean isMoveToNext = cursor.moveToNext();
            if (!isMoveToNext) {
                break;
            }
        }
    }

    /**
     * Removes duplicates among events that start in the same minute. Each event's position is
     * recorded and the events are grouped by start minute. Within each group with more than one
     * event, EventsDeduplicationUtil decides, against the events kept so far, which ones go to the
     * delete list. The list is then rebuilt from the position map without the deleted positions.
     */
    private void removeDuplicateEvents(ArrayList<AgendaEventInfo> agendaEvents) {
        int size = agendaEvents.size();
        HashMap<Integer, AgendaEventInfo> agendaListMap = new HashMap<>();
        ArrayList<BaseCalendarEvent> tempDeleteList = new ArrayList<>();
        ArrayList<BaseCalendarEvent> tempList = new ArrayList<>();
        HashMap<Object, Object> eventsMapList = new HashMap<>();
        CalendarTime calendarTime = new CalendarTime();

        // Group the events by their start minute.
        for (int i = 0; i < size; i++) {
            AgendaEventInfo agendaEventInfo = agendaEvents.get(i);
            agendaEventInfo.setPosition(i);
            calendarTime.set(agendaEventInfo.getBegin());
            calendarTime.setSecond(0);
            calendarTime.setMillisecond(0);
            // Seconds and milliseconds are zeroed first, so events starting at 09:00:20 and
            // 09:00:45 share a key, while 09:00 and 09:01 are never compared.
            long startTimeMin = calendarTime.toMillis() / 60000L;
            if (eventsMapList.containsKey(startTimeMin)) {
                ((ArrayList) eventsMapList.get(startTimeMin)).add(agendaEventInfo);
            } else {
                ArrayList<AgendaEventInfo> eventList = new ArrayList<>(10);
                eventList.add(agendaEventInfo);
                eventsMapList.put(startTimeMin, eventList);
            }
            agendaListMap.put(i, agendaEventInfo);
        }
        for (Object entryobj : eventsMapList.entrySet()) {
            if (!(entryobj instanceof Map.Entry<?, ?>)) {
                continue;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryobj;
            if (!(entry.getValue() instanceof ArrayList<?>)) {
                continue;
            }
            ArrayList<?> list = (ArrayList<?>) entry.getValue();
            if (list != null && list.size() > 1) {
                // The kept list restarts for each group, so events are only compared with others
                // from the same start minute.
                tempList.clear();
                int len = list.size();
                for (int j = 0; j < len; j++) {
                    if (!(list.get(j) instanceof AgendaEventInfo)) {
                        continue;
                    }
                    AgendaEventInfo entity = (AgendaEventInfo) list.get(j);
                    boolean isContain = EventsDeduplicationUtil.isContainDeleteEvents(mContext,
                            entity, tempList, tempDeleteList);
                    if (isContain) {
                        continue;
                    }
                    tempList.add(entity);
                }
            }
        }

        tempList.clear();
        eventsMapList.clear();
        size = tempDeleteList.size();

        for (int j = 0; j < size; j++) {
            if (!(tempDeleteList.get(j) instanceof AgendaEventInfo)) {
                continue;
            }
            AgendaEventInfo event = (AgendaEventInfo) tempDeleteList.get(j);
            agendaListMap.remove(event.getPosition());
        }
        tempDeleteList.clear();
        agendaEvents.clear();
        agendaEvents.addAll(agendaListMap.values());
    }

    /**
     * Fixes the day range and token of a spec and starts it. With blocks loaded, each non-clean
     * type gets a range next to what is loaded; page loads (types 0 and 1) use token 100 and
     * expand loads (3 and 4) token 0. A clean query, or any query into an empty list, uses token
     * 0. A clean query with unset days starts at the pending block or mGotoDay and covers 122
     * days.
     */
    private void doQuery(QuerySpec querySpec) {
        int token = 0;
        if (QuerySpec.getQueryType(querySpec) == 2) {
            Context context = mContext;
            // On the first clean query in AllInOneActivity the more-view is hidden unless the
            // activity keeps it, and the first-query flag is flipped so this runs only once.
            if (context instanceof AllInOneActivity) {
                CalendarLog.logInfoDetail("AgendaListAdapter",
                        "doQuery query_type is clean");
                AllInOneActivity activity = (AllInOneActivity) context;
                if (activity.isFirstQuery()) {
                    if (!activity.isMoreViewKept()) {
                        mListView.setMoreViewVisiblity(false);
                    }
                    activity.setFirstQuery(!activity.isFirstQuery());
                }
            }
        }
        if (!mDayAdapterInfos.isEmpty() && QuerySpec.getQueryType(querySpec) != 2) {
            switch (QuerySpec.getQueryType(querySpec)) {
                case 0:
                    // 366 days ending the day before the pending block. Example: pending block
                    // starting at day 2000 gives 1634 to 1999, stored in slot 0.
                    QuerySpec.setEndDay(querySpec,
                            AdapterInfo.getStartDay(mPendingAdapterInfo) - 1);
                    QuerySpec.setStartDay(querySpec,
                            QuerySpec.getEndDay(querySpec) - 365);
                    mQueryDataRanges[0] = querySpec;

                    // The query goes ahead while its end is less than 365 days before mGotoDay.
                    // Otherwise this spec, found in the queue by equals, is removed together with
                    // every queued type-0 spec, and nothing is queried.
                    if ((mGotoDay - QuerySpec.getEndDay(querySpec)) < 365) {
                        CalendarLog.logDebugPrefixed("AgendaListAdapter",
                                "doQuery, end is illegal.");
                    } else {
                        synchronized (mQueryQueue) {
                            if (mQueryQueue.contains(querySpec)) {
                                mQueryQueue.remove(querySpec);
                                Iterator<QuerySpec> iterator = mQueryQueue.iterator();
                                while (iterator.hasNext()) {
                                    if (QuerySpec.getQueryType(iterator.next()) == 0) {
                                        iterator.remove();
                                    }
                                }
                                return;
                            }
                        }
                    }
                    token = 100;
                    break;

                case 1:
                    // 609 days starting the day after the pending block. Example: pending block
                    // 2000–2121 gives 2122 to 2730, stored in slot 2; 2122 − 2000 = 122 is under
                    // 730, so it is queried.
                    QuerySpec.setStartDay(querySpec,
                            AdapterInfo.getEndDay(mPendingAdapterInfo) + 1);
                    QuerySpec.setEndDay(querySpec,
                            QuerySpec.getStartDay(querySpec) + 608);
                    mQueryDataRanges[2] = querySpec;

                    // Past 730 days after mGotoDay, queued later-days specs are dropped the same
                    // way as the earlier-days ones above.
                    if ((QuerySpec.getStartDay(querySpec) - mGotoDay) < 730) {
                        CalendarLog.logDebugPrefixed("AgendaListAdapter",
                                "doQuery, start is illegal.");
                    } else {
                        synchronized (mQueryQueue) {
                            if (mQueryQueue.contains(querySpec)) {
                                mQueryQueue.remove(querySpec);
                                Iterator<QuerySpec> iterator = mQueryQueue.iterator();
                                while (iterator.hasNext()) {
                                    if (QuerySpec.getQueryType(iterator.next()) == 1) {
                                        iterator.remove();
                                    }
                                }
                                return;
                            }
                        }
                    }
                    token = 100;
                    break;

                case 3:
                    // Expand queries reach 1096 days past the outermost loaded block, before the
                    // first block here and after the last one below, and are sent with token 0.
                    QuerySpec.setEndDay(querySpec,
                            AdapterInfo.getStartDay(mDayAdapterInfos.getFirst()) - 1);
                    QuerySpec.setStartDay(querySpec,
                            QuerySpec.getEndDay(querySpec) - 1095);
                    break;

                case 4:
                    QuerySpec.setStartDay(querySpec,
                            AdapterInfo.getEndDay(mDayAdapterInfos.getLast()) + 1);
                    QuerySpec.setEndDay(querySpec,
                            QuerySpec.getStartDay(querySpec) + 1095);
                    break;

                default:
                    CalendarLog.logDebugPrefixed("AgendaListAdapter",
                            "doQuery, type is unknown.");
                    break;
            }
            startQueryForRange(querySpec, token);
            return;
        }

        // Clean queries from queueQuery arrive with days 0 to 0 and get them here; reQueryEvents
        // sets days itself, so this step is skipped for its specs.
        if (QuerySpec.getQueryType(querySpec) == 2
                && QuerySpec.getStartDay(querySpec) <= 0 && QuerySpec.getEndDay(querySpec) <= 0) {
            int startDay;
            if (mPendingAdapterInfo != null) {
                startDay = AdapterInfo.getStartDay(mPendingAdapterInfo);
            } else {
                startDay = mGotoDay;
            }
            QuerySpec.setStartDay(querySpec, startDay);
            // When the start is not mGotoDay, the union of the recorded ranges is checked. If
            // mGotoDay lies outside it, or a start change was marked, the blocks are dropped, the
            // fragment is told to refresh, and the query restarts at mGotoDay.
            if (QuerySpec.getStartDay(querySpec) != mGotoDay) {
                ActionDispatcher.logBoolean("AgendaListAdapter", new StringBuilder("setQueryDataStart changed "),
                        mIsQueryDataStartChanged);
                int minStart = 0;
                int maxEnd = 0;
                for (QuerySpec querySpecInMap : mQueryDataRanges) {
                    if (querySpecInMap != null) {
                        int start = QuerySpec.getStartDay(querySpecInMap);
                        int end = QuerySpec.getEndDay(querySpecInMap);
                        if (minStart == 0 || minStart > start) {
                            minStart = start;
                        }
                        if (maxEnd == 0 || maxEnd < end) {
                            maxEnd = end;
                        }
                    }
                }
                if (minStart != 0 && maxEnd != 0) {
                    int gotoDay = mGotoDay;
                    if (gotoDay > 0 && (gotoDay < minStart || gotoDay > maxEnd)) {
                        mDayAdapterInfos.clear();
                        mPendingAdapterInfo = null;
                        mCount = 0;
                        if (mFragment != null) {
                            mFragment.setNeedsRefresh(true);
                        }
                        QuerySpec.setStartDay(querySpec, gotoDay);
                    }
                }
                if (mIsQueryDataStartChanged) {
                    int gotoDay = mGotoDay;
                    mDayAdapterInfos.clear();
                    mPendingAdapterInfo = null;
                    mCount = 0;
                    if (mFragment != null) {
                        mFragment.setNeedsRefresh(true);
                    }
                    QuerySpec.setStartDay(querySpec, gotoDay);
                    mIsQueryDataStartChanged = false;
                }
            }
            // A clean range covers 122 days. Example: mGotoDay 2000 and no pending block give 2000
            // to 2121, the same end getLastDayIndex reports for an empty list.
            QuerySpec.setEndDay(querySpec, QuerySpec.getStartDay(querySpec) + 121);
            CalendarLog.logInfoDetail("AgendaListAdapter", " doQuery queryData " + querySpec);
        }
        startQueryForRange(querySpec, 0);
    }

    /**
     * Converts an adapter position into a position that does not count the day header items.
     */
    public final int getPositionWithoutHeaders(int index) {
        int headerOffset = 0;
        int removedHeaderViewLen = 0;
        for (AdapterInfo adapterInfo : mDayAdapterInfos) {
            if (AdapterInfo.getOffset(adapterInfo) <= index
                    && index < (AdapterInfo.getOffset(adapterInfo) + AdapterInfo.getSize(
                            adapterInfo))) {
                for (int i = 0; i < index - AdapterInfo.getOffset(adapterInfo); i++) {
                    if (AdapterInfo.getEventInfos(adapterInfo).get(i).getItemType() == 10) {
                        headerOffset++;
                    }
                }
                break;
            }
            for (AgendaEventInfo agendaEvent : AdapterInfo
                    .getEventInfos(adapterInfo)) {
                if (agendaEvent.getItemType() == 10) {
                    removedHeaderViewLen++;
                }
            }
        }
        index -= (removedHeaderViewLen + headerOffset);
        return index;
    }

    public final int getLastDayIndex() {
        LinkedList<AdapterInfo> adapterInfos = mDayAdapterInfos;
        if (adapterInfos.isEmpty()) {
            // 121 days past mGotoDay, matching the end of the first clean range before any block
            // is loaded.
            return mGotoDay + 121;
        }
        return AdapterInfo.getEndDay(adapterInfos.getLast());
    }

    /**
     * Returns the first event of the first block that starts before the pending block's start, or
     * before mGotoDay when there is none. A leading header is skipped, and null comes back when no
     * block starts earlier.
     */
    public final AgendaEventInfo getFirstEventAt(int position) {
        Iterator<AdapterInfo> iterator = mDayAdapterInfos.iterator();
        while (iterator.hasNext()) {
            AdapterInfo adapterInfo = iterator.next();
            if (adapterInfo != null && AdapterInfo.getEventInfos(adapterInfo) != null) {
                int startDay;
                if (mPendingAdapterInfo != null) {
                    startDay = AdapterInfo.getStartDay(mPendingAdapterInfo);
                } else {
                    startDay = mGotoDay;
                }
                if (AdapterInfo.getStartDay(adapterInfo) < startDay) {
                    AgendaEventInfo firstEvent = null;
                    int eventInfoCount = AdapterInfo.getEventInfos(adapterInfo).size();
                    for (int i = 0; i < eventInfoCount; i++) {
                        if (AdapterInfo.getEventInfos(adapterInfo).get(i) != null) {
                            firstEvent = getEventInfoFromAdapterInfo(adapterInfo, i);
                            break;
                        }
                    }
                    if (firstEvent != null) {
                        return firstEvent;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the event the list should show first after a load, in three steps. First, on tablets
     * after a reload that grew the list, the first event whose id was not in the snapshot is
     * selected in the list view and returned. Next, the last shown event is looked up again.
     * Finally, for type-1 queries only, the first event of the first block at or after the anchor
     * day is returned; otherwise the result is null.
     */
    public final AgendaEventInfo getEventInfoForStartShown(int queryType) {
        if (mCount <= 0 || mDayAdapterInfos == null) {
            return null;
        }
        CalendarLog.logInfoDetail("AgendaListAdapter", "getEventInfoForStartShown " + mLastDayAdapterInfos
                + " mPadLastShownEventId:" + mLastShownEventId + " queryType" + queryType);
        if (mLastDayAdapterInfos != null && mLastDayCount < mCount) {
            mIsNewEventShown = false;
            // Only the keys matter: every event id in the snapshot is put in with value 1 so
            // containId can test membership.
            HashMap<Long, Integer> eventIdCountMap = new HashMap<>(mLastDayAdapterInfos.size());
            for (AdapterInfo adapterInfo : mLastDayAdapterInfos) {
                if (adapterInfo == null || AdapterInfo.getEventInfos(adapterInfo) == null) {
                    CalendarLog.logDebugPrefixed("AgendaListAdapter",
                            "showNewEventFirst, mLastDayAdapterInfos agendaLists is null.");
                } else {
                    int len = AdapterInfo.getEventInfos(adapterInfo).size();
                    for (int i = 0; i < len; i++) {
                        if (AdapterInfo.getEventInfos(adapterInfo).get(i) != null) {
                            eventIdCountMap.put(
                                    AdapterInfo.getEventInfos(adapterInfo).get(i).getId(), 1);
                        }
                    }
                }
            }
            AgendaEventInfo newAgendaEvent = null;
            for (AdapterInfo adapterInfo : mDayAdapterInfos) {
                if (adapterInfo == null || AdapterInfo.getEventInfos(adapterInfo) == null) {
                    CalendarLog.logDebugPrefixed("AgendaListAdapter",
                            "showNewEventFirst, mDayAdapterInfoLists agendaLists is null.");
                } else {
                    int len = AdapterInfo.getEventInfos(adapterInfo).size();
                    for (int k = 0; k < len; k++) {
                        if (AdapterInfo.getEventInfos(adapterInfo).get(k) == null) {
                            CalendarLog.logDebugPrefixed("AgendaListAdapter",
                                    "showNewEventFirst, agendaLists.get(i) is null.");
                        } else {
                            // Id 0 is passed over, so an item with no id never counts as new.
                            if (!AdapterInfo.getEventInfos(adapterInfo).get(k)
                                    .containId(eventIdCountMap)
                                    && AdapterInfo.getEventInfos(adapterInfo).get(k).getId()
                                    != 0L) {
                                mLastShownEventId =
                                        AdapterInfo.getEventInfos(adapterInfo).get(k).getId();

                                // The list position is the block's offset plus the item's index
                                // within the block.
                                mListView.setSelection(
                                        AdapterInfo.getOffset(adapterInfo) + AdapterInfo
                                                .getEventInfos(
                                                        adapterInfo).indexOf(
                                                AdapterInfo
                                                        .getEventInfos(adapterInfo).get(k)));
                                mIsNewEventShown = true;
                                newAgendaEvent = AdapterInfo.getEventInfos(adapterInfo).get(k);
                                break;
                            }
                        }
                    }
                    if (mIsNewEventShown) {
                        break;
                    }
                }
            }
            if (mIsNewEventShown) {
                return newAgendaEvent;
            }
        }

        if (mLastShownEventId > 0L) {
            // While the fragment needs a refresh, the last shown event is only looked for in the
            // block that starts at the anchor day (pending start, or mGotoDay). Otherwise every
            // block is searched.
            boolean isGoToToday = mFragment.isNeedsRefresh();
            mIsShowEventInfo = false;
            AgendaEventInfo agendaEvent = null;
            mIsEventScrolled = false;

            for (AdapterInfo adapterInfo : mDayAdapterInfos) {
                if (adapterInfo == null || AdapterInfo.getEventInfos(adapterInfo) == null) {
                    CalendarLog.logDebugPrefixed("AgendaListAdapter",
                            "getAgendaEventInfo, mDayAdapterInfoLists, agendaLists is null.");
                } else {
                    int qData = mGotoDay;
                    if (mPendingAdapterInfo != null) {
                        qData = AdapterInfo.getStartDay(mPendingAdapterInfo);
                    }
                    StringBuilder stringBuilder = new StringBuilder("getAgendaEventInfo, mGotoQueryDay ");
                    LogBuilder.appendIntPair(mGotoDay, qData,
                            " data:", " adapterInfo", stringBuilder);
                    stringBuilder.append(AdapterInfo.getStartDay(adapterInfo));
                    stringBuilder.append(" isGoToToday:");
                    stringBuilder.append(isGoToToday);
                    CalendarLog.logInfoDetail("AgendaListAdapter", stringBuilder.toString());
                    if (!isGoToToday || (AdapterInfo.getStartDay(adapterInfo) == qData)) {
                        int len = AdapterInfo.getEventInfos(adapterInfo).size();
                        for (int i = 0; i < len; i++) {
                            if (AdapterInfo.getEventInfos(adapterInfo).get(i) != null) {
                                if (AdapterInfo.getEventInfos(adapterInfo).get(i)
                                        .compareId(mLastShownEventId)) {
                                    mIsEventScrolled = true;
                                    mIsShowEventInfo = true;
                                    agendaEvent = AdapterInfo.getEventInfos(adapterInfo).get(i);
                                    break;
                                }
                            }
                        }
                        if (mIsShowEventInfo) {
                            break;
                        }
                    }
                }
            }
            androidx.concurrent.futures.b_2.g("AgendaListAdapter",
                    new StringBuilder(" getEventInfoForStartShown mIsShowEventInfo "), mIsShowEventInfo);
            if (mIsShowEventInfo) {
                return agendaEvent;
            }
        }
        if (queryType != 1) {
            return null;
        }
        AgendaEventInfo firstPendingEvent = null;
        for (AdapterInfo adapterInfo : mDayAdapterInfos) {
            if (adapterInfo == null || AdapterInfo.getEventInfos(adapterInfo) == null) {
                CalendarLog.logDebugPrefixed("AgendaListAdapter",
                        "getEventInfoForStartShown, mDayAdapterInfoLists agendaLists is null.");
            } else {
                int qData = mGotoDay;
                if (mPendingAdapterInfo != null) {
                    qData = AdapterInfo.getStartDay(mPendingAdapterInfo);
                }
                CalendarLog.logInfoDetail("AgendaListAdapter",
                        androidx.appcompat.widget.c_2.f(qData, "getEventInfoForStartShown, data:",
                                " adapterInfo.start:").append(AdapterInfo.getStartDay(adapterInfo))
                                .append(" size: ").append(AdapterInfo.getEventInfos(adapterInfo).size())
                                .toString());
                if (AdapterInfo.getStartDay(adapterInfo) >= qData) {
                    int len = AdapterInfo.getEventInfos(adapterInfo).size();
                    for (int i = 0; i < len; i++) {
                        if (AdapterInfo.getEventInfos(adapterInfo).get(i) != null) {
                            firstPendingEvent = getEventInfoFromAdapterInfo(adapterInfo, i);
                            break;
                        }
                    }
                    if (firstPendingEvent != null) {
                        CalendarLog.logInfoDetail("AgendaListAdapter",
                                " getEventInfoForStartShown return id:" + firstPendingEvent.getId());
                        return firstPendingEvent;
                    }
                }
            }
        }
        return null;
    }

    public final AgendaEventInfo getEventInfoForPosition(int position) {
        for (AdapterInfo adapterInfo : mDayAdapterInfos) {
            if (AdapterInfo.getOffset(adapterInfo) <= position
                    && position < AdapterInfo.getOffset(adapterInfo) + AdapterInfo.getSize(adapterInfo)) {
                // Returns null for positions outside all blocks. getView and getHeaderView pass
                // neighbors and the item above the sub-header, which can fall outside.
                return AdapterInfo.getEventInfos(adapterInfo).get(position - AdapterInfo.getOffset(adapterInfo));
            }
        }
        return null;
    }

    public final long getLastShownEventId() {
        return mLastShownEventId;
    }

    /**
     * Returns -1 for a null day and -2 when nothing is loaded or the day lies outside the loaded
     * span. Otherwise it returns the position of the first item whose day is at or after the
     * target, which is that day's header. Example: no events on day 105 but some on 107 gives the
     * position of the day-107 header. If no such item exists it returns the last position.
     */
    public final int getPositionForDay(CalendarTime calendarTime) {
        if (calendarTime == null) {
            return -1;
        }
        int code = CalendarTime.getJulianDay(calendarTime.toMillis(),
                calendarTime.getGmtOffset());
        LinkedList<AdapterInfo> adapterInfos = mDayAdapterInfos;
        if (!adapterInfos.isEmpty()) {
            AdapterInfo startInfo = adapterInfos.getFirst();
            AdapterInfo endInfo = adapterInfos.getLast();
            if (startInfo == null || endInfo == null) {
                CalendarLog.logWarnMessage("AgendaListAdapter",
                        "isInRange, adapter info is null.");
                return -2;
            } else {
                if (code >= AdapterInfo.getStartDay(startInfo)
                        && code <= AdapterInfo.getEndDay(endInfo)) {
                    for (AdapterInfo info : adapterInfos) {
                        int len = AdapterInfo.getEventInfos(info).size();
                        for (int i = 0; i < len; i++) {
                            AgendaEventInfo agendaEvent = AdapterInfo.getEventInfos(info).get(i);
                            if (code <= agendaEvent.getDay()) {
                                int offset = AdapterInfo.getOffset(info);
                                return offset
                                        + AdapterInfo.getEventInfos(info).indexOf(agendaEvent);
                            }
                        }
                    }
                } else {
                    CalendarLog.logWarnMessage("AgendaListAdapter",
                            "isInRange, julianDay is illegal.");
                    return -2;
                }
            }
        } else {
            CalendarLog.logWarnMessage("AgendaListAdapter",
                    "isInRange, mDayAdapterInfoLists is empty.");
            return -2;
        }
        return mCount - 1;
    }

    /**
     * Returns the loaded item whose id matches mLastShownEventId, or empty when the list is empty,
     * no id is set, or the id is not loaded.
     */
    public final Optional<AgendaEventInfo> getShowedEventInfo() {
        if (mCount <= 0 || mDayAdapterInfos == null) {
            return Optional.empty();
        }
        StringBuilder stringBuilder = new StringBuilder("getShowedEventInfo PadLastShownEventId:");
        q_2.e(mLastShownEventId, "AgendaListAdapter", stringBuilder);
        long lastShownEventId = mLastShownEventId;
        if (lastShownEventId > 0L) {
            for (AdapterInfo adapterInfo : mDayAdapterInfos) {
                if (adapterInfo != null && AdapterInfo.getEventInfos(adapterInfo) != null) {
                    CalendarLog.logInfoDetail("AgendaListAdapter",
                            "getAgendaEventInfoById, mPadLastShownEventId " + lastShownEventId);
                    int eventSize = AdapterInfo.getEventInfos(adapterInfo).size();
                    for (int i = 0; i < eventSize; i++) {
                        AgendaEventInfo agendaEventInfo =
                                AdapterInfo.getEventInfos(adapterInfo).get(i);
                        if (agendaEventInfo != null) {
                            if (agendaEventInfo.compareId(lastShownEventId)) {
                                return Optional.of(agendaEventInfo);
                            }
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    public final int getFirstDayIndex() {
        LinkedList<AdapterInfo> adapterInfos = mDayAdapterInfos;
        if (adapterInfos.isEmpty()) {
            // Falls back to mGotoDay, the start a clean query would use for an empty list.
            return mGotoDay;
        }
        return AdapterInfo.getStartDay(adapterInfos.getFirst());
    }

    final boolean isEventScrolled() {
        return mIsEventScrolled;
    }

    final boolean isNewEventShown() {
        return mIsNewEventShown;
    }

    public final void onPause() {
        // Stops pending clean and expand queries (token 0) and their undelivered replies; page
        // loads on token 100 are left alone.
        QueryHandler.cancelMessages(mQueryHandler, 0);
        TimeZoneUtils.CallbackHandler.removeCallback(mRefreshRunnable);
    }

    /**
     * Rechecks the lunar setting and the time zone, and stores the font scale that getView uses to
     * size the time column.
     */
    public final void onResume() {
        final boolean showLunar = CalendarUtils.isDefaultDisplayId(mContext);
        if (showLunar != mShowLunar) {
            mShowLunar = showLunar;
            notifyDataSetChanged();
        }
        mRefreshRunnable.run();
        mFontScale = mContext.getResources().getConfiguration().fontScale;
    }

    /**
     * Captures the current search text and adds the spec to the queue. The spec starts at once
     * only if the queue was empty; otherwise it waits until handleMessage removes the head before
     * it. Only expand types 3 and 4 get a queue time, which the worker uses to delay their reply.
     */
    public final void queueQuery(int queryType) {
        QuerySpec querySpec = new QuerySpec(queryType);
        QuerySpec.setSearchText(querySpec, mSearchText);
        synchronized (mQueryQueue) {
            if (queryType == 2) {
                CalendarLog.logInfoDetail("AgendaListAdapter",
                        "queueQuery, the query type is QUERY_TYPE_CLEAN.");
            } else if (queryType != 4 && queryType != 3) {
                CalendarLog.logDebugPrefixed("AgendaListAdapter", "queueQuery, the query type is unknown.");
            } else {
                QuerySpec.setQueryTime(querySpec, System.currentTimeMillis());
            }
            boolean queueWasEmpty = mQueryQueue.isEmpty();
            mQueryQueue.add(querySpec);
            if (queueWasEmpty) {
                doQuery(querySpec);
            }
        }
    }

    /**
     * Reloads the visible range and resets the queue. On tablets it first snapshots the blocks and
     * count for getEventInfoForStartShown. It does nothing more when nothing is loaded. Pending
     * messages for both tokens are cancelled, the queue is cleared, mIsCleanQuery is set, and the
     * new clean spec becomes the queue head and starts.
     */
    public final void reQueryEvents() {
        if (DeviceUtils.isTablet()) {
            if (mLastDayAdapterInfos == null) {
                mLastDayAdapterInfos = new LinkedList<>();
            } else {
                mLastDayAdapterInfos.clear();
            }
            if (mDayAdapterInfos != null) {
                mLastDayAdapterInfos.addAll(mDayAdapterInfos);
            }
            mLastDayCount = mCount;
        }
        if (mDayAdapterInfos == null || mDayAdapterInfos.isEmpty()) {
            return;
        }
        QuerySpec queryData = new QuerySpec(2);
        if (!TextUtils.isEmpty(mSearchText)) {
            // With a search, the range runs from the day after the first block to the day before
            // the last block, and all blocks are dropped. Example: blocks 1634–1999, 2000–2121,
            // 2122–2730 give 2000–2121. With a single block the range is reversed and yields an
            // empty block.
            QuerySpec.setStartDay(queryData,
                    AdapterInfo.getEndDay(mDayAdapterInfos.getFirst()) + 1);
            QuerySpec.setEndDay(queryData, AdapterInfo.getStartDay(mDayAdapterInfos.getLast()) - 1);
            mDayAdapterInfos.clear();
            mPendingAdapterInfo = null;
            mCount = 0;
            notifyDataSetChanged();
        } else {
            // Without a search, blocks outside the span from slot 0's start to slot 2's end are
            // dropped, and the range of slot 1, the first clean load, is queried again.
            mDayAdapterInfos.removeIf(adapterInfo -> {
                boolean invaildAdapter = false;
                if (adapterInfo != null && mQueryDataRanges[2] != null) {
                    if (AdapterInfo.getEndDay(adapterInfo) < QuerySpec.getStartDay(mQueryDataRanges[0])
                            || AdapterInfo.getStartDay(adapterInfo) > QuerySpec.getEndDay(mQueryDataRanges[2])) {
                        invaildAdapter = true;
                    }
                }
                return invaildAdapter;
            });
            QuerySpec.setStartDay(queryData, QuerySpec.getStartDay(mQueryDataRanges[1]));
            QuerySpec.setEndDay(queryData, QuerySpec.getEndDay(mQueryDataRanges[1]));
            CalendarLog.logInfoDetail("AgendaListAdapter", "reQueryEvents size:"
                    + mDayAdapterInfos.size());
        }
        QuerySpec.setSearchText(queryData, mSearchText);
        QueryHandler.cancelMessages(mQueryHandler, 0);
        QueryHandler.cancelMessages(mQueryHandler, 100);
        mQueryQueue.clear();
        mIsCleanQuery = true;
        synchronized (mQueryQueue) {
            mQueryQueue.add(queryData);
            doQuery(queryData);
        }
    }

    /**
     * Today's Julian day is computed from now in the current zone with its GMT offset, so day
     * headers and conflicts follow zone changes. The return value reports only whether the zone id
     * changed since the last call.
     */
    public final boolean refreshTime() {
        mTimeZoneId = CalendarUtils.getTimeZoneId(mContext, mRefreshRunnable);
        boolean timeZoneChanged = !TextUtils.equals(mLastTimeZoneId, mTimeZoneId);
        if (timeZoneChanged) {
            mLastTimeZoneId = mTimeZoneId;
            CalendarLog.logInfo("AgendaListAdapter", " refreshTime timeZoneChanged");
        }
        mCurrentTime = new CalendarTime(mTimeZoneId);
        mCurrentTime.setToNow();
        mTodayJulianDay =
                CalendarTime.getJulianDay(mCurrentTime.toMillis(), mCurrentTime.getGmtOffset());
        return timeZoneChanged;
    }

    /**
     * Clears the loaded days and pending queries and drops the fragment reference.
     */
    public final void release() {
        if (mDayAdapterInfos != null) {
            mDayAdapterInfos.clear();
        }
        if (mLastDayAdapterInfos != null) {
            mLastDayAdapterInfos.clear();
        }
        // Only mQueryHandler's own queue is emptied; messages already on the worker handler are
        // not removed here.
        if (mQueryHandler != null) {
            mQueryHandler.removeCallbacksAndMessages(null);
        }
        if (mQueryQueue != null) {
            mQueryQueue.clear();
        }
        if (mFragment != null) {
            mFragment = null;
        }
    }

    public final void setGotoDay(int gotoDay) {
        mGotoDay = gotoDay;
        androidx.appcompat.widget.c_2.g(gotoDay, "setGotoDay gotoDay:", "AgendaListAdapter");
    }

    public final void setLastShownEvent(AgendaEventInfo agendaEvent) {
        // A null event clears the id to -1, so no row is treated as the last shown one.
        if (agendaEvent != null) {
            setLastShownEventId(agendaEvent.getId());
            StringBuilder stringBuilder = new StringBuilder(" setLastShownEventId event ");
            q_2.e(mLastShownEventId, "AgendaListAdapter", stringBuilder);
        } else {
            mLastShownEventId = -1L;
        }
    }

    /**
     * Sets the list view that shows this adapter.
     *
     * @param listView The agenda list view.
     */
    public final void setListView(AgendaListView listView) {
        mListView = listView;
    }

    /**
     * Returns true when the trimmed text equals the current search text. Example: current lunch
     * and input " lunch " give true. A null input clears the text to empty and always returns
     * false.
     */
    public final boolean setSearchText(String filterText) {
        boolean isEquals;
        if (filterText != null) {
            isEquals = TextUtils.equals(filterText.trim(), mSearchText);
            mSearchText = filterText.trim();
        } else {
            mSearchText = "";
            isEquals = false;
        }
        return isEquals;
    }

    @Override
    public final View getHeaderView(int subHeaderPosition) {
        View pinnedHeader = mInflater.inflate(R.layout.agenda_item_header, null, false);
        ViewHolder holder = new ViewHolder();
        ViewHolder.setDateHeader(holder, pinnedHeader.findViewById(R.id.date_header));
        ViewHolder.setDateText(holder, (HwTextView) pinnedHeader.findViewById(R.id.date));

        int adjustedPosition = subHeaderPosition - 1;
        if (adjustedPosition < 0) {
            ViewHolder.getDateHeader(holder).setVisibility(View.GONE);
            return pinnedHeader;
        }

        AgendaEventInfo agendaEvent = getEventInfoForPosition(adjustedPosition);
        bindDateHeader(agendaEvent, holder);
        ViewHolder.getDateHeader(holder).setVisibility(View.VISIBLE);
        pinnedHeader.setPadding(mListView.getPaddingLeft(), 0, mListView.getPaddingRight(), 0);
        return pinnedHeader;
    }

    public final void markQueryDataStartChanged() {
        mIsQueryDataStartChanged = true;
    }

    /**
     * Day headers and positions outside the list give -1, every event gives 1, so events group
     * into cards and headers separate them.
     */
    public final int getCardGroupId(int position) {
        AgendaEventInfo agendaEventInfo = getEventInfoForPosition(position);
        if (agendaEventInfo == null) {
            return -1;
        }
        if (agendaEventInfo.getItemType() == 10) {
            return -1;
        }
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        return mCount;
    }

    public final int getDividerPaddingEnd(int position) {
        return mDividerPaddingEnd;
    }

    public final int getDividerPaddingStart(int position) {
        return mDividerPaddingStart;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(int position) {
        return getEventInfoForPosition(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getItemId(int agendaPosition) {
        // Returns the event id of the item (a header's own id for header items), or -1 outside all
        // blocks.
        for (AdapterInfo adapterInfo : mDayAdapterInfos) {
            if (AdapterInfo.getOffset(adapterInfo) <= agendaPosition && agendaPosition < (
                    AdapterInfo.getOffset(adapterInfo) + AdapterInfo.getSize(adapterInfo))) {
                return AdapterInfo.getEventInfos(adapterInfo)
                        .get(agendaPosition - AdapterInfo.getOffset(adapterInfo)).getId();
            }
        }
        return -1L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = mContext;
        ViewHolder viewHolder;
        View layoutView;
        StringBuilder descriptionBuilder = null;

        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            layoutView = mInflater.inflate(R.layout.agenda_list_item_content_agenda, parent, false);
            viewHolder = new ViewHolder();
            ViewHolder.setDateHeader(viewHolder, layoutView.findViewById(R.id.date_header));

            ViewHolder.getDateHeader(viewHolder).setOnClickListener(null);
            if (DeviceUtils.isPcDisplayMode()) {
                ViewHolder.getDateHeader(viewHolder).setFocusable(false);
            }

            ViewHolder.setTitleView(viewHolder, layoutView.findViewById(R.id.item_title));
            ViewHolder.setLocationView(viewHolder, layoutView.findViewById(R.id.item_location));
            ViewHolder.setColorLine(viewHolder, layoutView.findViewById(R.id.color));
            ViewHolder.getColorLine(viewHolder).setLineAlpha(255);

            ViewHolder.setBeginText(viewHolder, layoutView.findViewById(R.id.begin));
            ViewHolder.setEndText(viewHolder, layoutView.findViewById(com.airbnb.lottie.R.id.end));
            ViewHolder.setAllDayText(viewHolder, layoutView.findViewById(R.id.all_day_text));

            ViewHolder.getAllDayText(viewHolder).setTypeface(MonthWidgetUtils.getMediumTypeface());

            ViewHolder.setContentView(viewHolder, layoutView.findViewById(com.airbnb.lottie.R.id.content));
            ViewHolder.setRootContent(viewHolder, layoutView.findViewById(R.id.root_content));
            ViewHolder.setTimeArea(viewHolder, layoutView.findViewById(R.id.time_area));
            ViewHolder.setConflictText(viewHolder, layoutView.findViewById(R.id.conflict_text));
            ViewHolder.setArrowLayout(viewHolder, layoutView.findViewById(R.id.arrow_button_layout));
            ViewHolder.setTemplateText(viewHolder, layoutView.findViewById(R.id.item_template_text));

            ViewHolder.setRepeatIcon(viewHolder, layoutView.findViewById(R.id.item_repeat_icon));
            ViewHolder.setRepeatText(viewHolder, layoutView.findViewById(R.id.item_repeat_text));
            new ExpandContentAnimator(context, ViewHolder.getRootContent(viewHolder), false);
            layoutView.setTag(viewHolder);
        } else {
            layoutView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AgendaEventInfo agendaEvent = getEventInfoForPosition(position);
        if (agendaEvent == null) {
            CalendarLog.logWarnMessage("AgendaListAdapter", "bindView, the agendaEvent is null.");
        } else {
            // In two-column mode, only the row of the last shown event on the fragment's selected
            // day gets a card-shaped foreground. The shape depends on its neighbors: single if
            // both neighbors are headers or absent, top if only the previous one is, bottom if
            // only the next one is, middle otherwise.
            if (CalendarApplication.isTwoColumnView()) {
                if (viewHolder == null) {
                    CalendarLog.logDebugPrefixed("AgendaListAdapter",
                            "setListItemBackgroundColor, holder is null.");
                } else {
                    if (ViewHolder.getContentView(viewHolder) == null || mFragment == null
                            || ViewHolder.getRootContent(viewHolder) == null) {
                        CalendarLog.logDebugPrefixed("AgendaListAdapter",
                                "setListItemBackgroundColor, content is null.");
                    } else if (CalendarApplication.isTwoColumnView()
                            && agendaEvent.compareId(mLastShownEventId)) {
                        if (mFragment == null || mFragment.getSelectedDay() != agendaEvent.getDay()) {
                            ViewHolder.getRootContent(viewHolder).setForeground(null);
                        } else {
                            if (agendaEvent.getItemType() != 10) {
                                AgendaEventInfo previousEvent =
                                        getEventInfoForPosition(position - 1);
                                AgendaEventInfo nextEvent = getEventInfoForPosition(position + 1);
                                boolean previousCknot =
                                        previousEvent == null || previousEvent.getItemType() == 10;
                                boolean nextCknot = nextEvent == null || nextEvent.getItemType() == 10;

                                Drawable selectDrawable;
                                if (previousCknot && nextCknot) {
                                    selectDrawable =
                                            context.getDrawable(R.drawable.card_single_bg_shape);
                                } else if (previousCknot) {
                                    selectDrawable =
                                            context.getDrawable(R.drawable.card_top_bg_shape);
                                } else if (nextCknot) {
                                    selectDrawable =
                                            context.getDrawable(R.drawable.card_bottom_bg_shape);
                                } else {
                                    selectDrawable =
                                            context.getDrawable(R.drawable.card_middle_bg_shape);
                                }

                                ViewHolder.getRootContent(viewHolder).setForeground(selectDrawable);
                            }
                        }
                    } else {
                        ViewHolder.getRootContent(viewHolder).setForeground(null);
                    }
                }
            }
            // All-day events are compared with today's day in UTC and timed events with now.
            // Example: an all-day endDay of 100 is dimmed on day 101 but not on day 100. Canceled
            // and conflict-tagged (tag 1) events are always dimmed.
            CalendarTime currentTime = new CalendarTime();
            if (agendaEvent.isAllDay()) {
                currentTime.setTimezone(CalendarTime.TIMEZONE_UTC);
            }
            int julianDay = CalendarTime.getJulianDay(System.currentTimeMillis(),
                    currentTime.getGmtOffset());
            boolean isAllDayEventExpired = agendaEvent.isAllDay() && (
                    agendaEvent.getEndDay() < julianDay);
            boolean isTimeEventExpired =
                    !agendaEvent.isAllDay() && (agendaEvent.getEnd() < System.currentTimeMillis());
            ViewHolder.setDimmed(viewHolder,
                    isAllDayEventExpired || isTimeEventExpired || agendaEvent.isCanceledEvent()
                            || agendaEvent.getConflictTag() == 1);

            int textColor;
            // Dimmed rows get the tertiary color on all their texts and a faint color line.
            if (ViewHolder.isDimmed(viewHolder)) {
                textColor = mTextColorTertiary;
                ViewHolder.getTitleView(viewHolder).setTextColor(textColor);
                ViewHolder.getLocationView(viewHolder).setTextColor(textColor);
                ViewHolder.getBeginText(viewHolder).setTextColor(textColor);
                ViewHolder.getEndText(viewHolder).setTextColor(textColor);
                ViewHolder.getAllDayText(viewHolder).setTextColor(textColor);
                ViewHolder.getColorLine(viewHolder).setLineAlpha(96);
            } else {
                ViewHolder.getTitleView(viewHolder).setTextColor(mTextColorPrimary);
                ViewHolder.getColorLine(viewHolder).setLineAlpha(255);
            }
            int color = agendaEvent.getDisplayColor();
            ViewHolder.getColorLine(viewHolder).setColor(HSVUtils.changeColor(context, color));
            // Declined events are struck through.
            if (agendaEvent.getEventSelfAttendeeStatus() == 2) {
                ViewHolder.getTitleView(viewHolder).setPaintFlags(17);
                ViewHolder.getLocationView(viewHolder).setPaintFlags(17);
                ViewHolder.getBeginText(viewHolder).setPaintFlags(17);
                ViewHolder.getEndText(viewHolder).setPaintFlags(17);
                ViewHolder.getAllDayText(viewHolder).setPaintFlags(17);
            } else {
                ViewHolder.getTitleView(viewHolder).setPaintFlags(1);
                ViewHolder.getLocationView(viewHolder).setPaintFlags(1);
                ViewHolder.getBeginText(viewHolder).setPaintFlags(1);
                ViewHolder.getEndText(viewHolder).setPaintFlags(1);
                ViewHolder.getAllDayText(viewHolder).setPaintFlags(1);
            }
            String title = agendaEvent.getTitle();
            agendaEvent.isBirthday();
            String searchText = mSearchText;
            agendaEvent.getEventTemplate();
            String eduCalendar = "";
            if (context == null) {
                CalendarLog.logErrorDetail("CardViewAgendaHelper",
                        "getAgendaTitle context/holder is null");
                title = "";
            } else {
                if (title == null || "".equals(title.trim())) {
                    title = context.getResources().getString(R.string.no_title_label);
                }
                // Long titles are cut only when they don't have to show a search match.
                boolean matchesSearch = !TextUtils.isEmpty(searchText)
                        && title.toUpperCase(Locale.ENGLISH).contains(searchText.toUpperCase(Locale.ENGLISH));
                // Example: a 150-character title that doesn't contain the search text is cut to
                // its first 100 characters, while one that contains it is kept whole so the match
                // can be highlighted.
                if (!matchesSearch && title.length() > 100) {
                    title = title.substring(0, 100);
                }
            }
            // The color line is set again here: events with a type other than 0 or 2 get color 0.
            // readEventsFromCursor only assigns 0 or 2.
            int color2 = agendaEvent.getDisplayColor();
            int eventType = agendaEvent.getEventType();
            if (eventType != 0 && eventType != 2) {
                ViewHolder.getColorLine(viewHolder).setColor(0);
            } else {
                ViewHolder.getColorLine(viewHolder)
                        .setColor(HSVUtils.changeColor(context, color2));
            }

            // The regex is set only when the title contains the search text, compared in English
            // upper case.
            if (!TextUtils.isEmpty(mSearchText)) {
                String upperTitle = title.toUpperCase(Locale.ENGLISH);
                if (upperTitle.contains(mSearchText.toUpperCase(Locale.ENGLISH))) {
                    ViewHolder.getTitleView(viewHolder).setRegex(mSearchText);
                }
            }

            SpannableStringBuilder importantTitle =
                    ImportantType.buildImportantTitleForList(title,
                            agendaEvent.isImportantEvent());
            ViewHolder.getTitleView(viewHolder).setText(importantTitle);

            String formattedEndDate;
            String beginDateString;
            // Timed multi-day rows show one end of their span, chosen by the day flag. Flag 0 puts
            // the begin time in the begin slot and the start label in the end slot. Flag 2 puts
            // the end label in the begin slot and the end time in the end slot. Flag 1, a middle
            // day, gets no times, so the all-day text shows.
            if (agendaEvent.isMultiDayEvent() && !agendaEvent.isAllDay()) {
                int flag = agendaEvent.getFlag();
                switch (flag) {
                    case 0:
                        beginDateString = "" + CalendarUtils.formatDateRange(mContext, agendaEvent.getBegin(),
                                agendaEvent.getBegin(), 1, mTimeZoneId);
                        formattedEndDate = context.getString(R.string.start_date);
                        break;

                    case 1:
                        if (agendaEvent.compareEventCalendar(1)) {
                            LunarCalendar calendar = new LunarCalendar(context);
                            CalendarTime calendarTime = new CalendarTime(
                                    CalendarUtils.getTimeZoneId(context, null));
                            calendarTime.setJulianDay(agendaEvent.getDay());
                            calendarTime.normalize();
                            calendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1,
                                    calendarTime.getMonthDay());
                        }
                        formattedEndDate = "";
                        beginDateString = "";
                        break;

                    case 2:
                        if (agendaEvent.compareEventCalendar(1)) {
                            LunarCalendar calendar = new LunarCalendar(context);
                            CalendarTime calendarTime = new CalendarTime(
                                    CalendarUtils.getTimeZoneId(context, null));
                            calendarTime.set(agendaEvent.getEnd());
                            calendarTime.normalize();
                            calendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1,
                                    calendarTime.getMonth());
                        }
                        formattedEndDate = "" + CalendarUtils.formatDateRange(mContext, agendaEvent.getEnd(),
                                agendaEvent.getEnd(), 1, mTimeZoneId);
                        beginDateString = context.getString(R.string.end_date);
                        break;

                    default:
                        CalendarLog.logDebugPrefixed("AgendaListAdapter",
                                "agendaEvent flag is unknown.");
                        formattedEndDate = "";
                        beginDateString = "";
                        break;
                }
            } else {
                if (agendaEvent.compareEventCalendar(1) && !agendaEvent.isBirthday()) {
                    CalendarTime calendarTime = new CalendarTime(
                            CalendarUtils.getTimeZoneId(context, null));
                    if (agendaEvent.isAllDay()) {
                        calendarTime.setTimezone(CalendarTime.TIMEZONE_UTC);
                    }

                    calendarTime.set(agendaEvent.getBegin());
                    calendarTime.normalize();
                    LunarCalendar calendar = new LunarCalendar(context);
                    calendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1,
                            calendarTime.getMonthDay());
                }
                // Timed single-day rows show begin and end times in mTimeZoneId. All-day rows get
                // empty strings, which switch the row to the all-day text below.
                if (!agendaEvent.isAllDay()) {
                    String timeZone = mTimeZoneId;
                    beginDateString = "" + CalendarUtils
                            .formatDateRange(mContext, agendaEvent.getBegin(), agendaEvent.getBegin(),
                                    1, timeZone);
                    timeZone = mTimeZoneId;
                    formattedEndDate = "" + CalendarUtils
                            .formatDateRange(mContext, agendaEvent.getEnd(), agendaEvent.getEnd(),
                                    1, timeZone);
                } else {
                    formattedEndDate = "";
                    beginDateString = "";
                }
            }
            if (ViewHolder.getLocationView(viewHolder) != null) {
                String location = getEventInfoForPosition(position).getLocation();
                if (TextUtils.isEmpty(location)) {
                    ViewHolder.getLocationView(viewHolder).setVisibility(View.GONE);
                } else {
                    ViewHolder.getLocationView(viewHolder).setVisibility(View.VISIBLE);
                }
            }
            // The time column width depends on the font scale stored in onResume and is applied on
            // every bind.
            mTimeAreaWidth = HnUtils.getTimeAreaWidth(context, mFontScale);
            ViewGroup.LayoutParams timeLayoutParams =
                    ViewHolder.getTimeArea(viewHolder).getLayoutParams();
            timeLayoutParams.width = mTimeAreaWidth;
            ViewHolder.getTimeArea(viewHolder).setLayoutParams(timeLayoutParams);
            // This check overrides the one above and also treats a blank location as empty.
            String location = agendaEvent.getLocation();
            if (location == null || location.trim().length() == 0) {
                ViewHolder.getLocationView(viewHolder).setVisibility(View.GONE);
            } else {
                ViewHolder.getLocationView(viewHolder).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mSearchText)) {
                    String upperLocation = location.toUpperCase(Locale.ENGLISH);
                    if (upperLocation.contains(mSearchText.toUpperCase(Locale.ENGLISH))) {
                        ViewHolder.getLocationView(viewHolder).setRegex(mSearchText);
                    }
                }
                ViewHolder.getLocationView(viewHolder).setText(location);
            }

            ExpandUtils.adjustTextSize(mContext, beginDateString, formattedEndDate,
                    ViewHolder.getBeginText(viewHolder), ViewHolder.getEndText(viewHolder),
                    mTimeAreaWidth);

            // An empty end string means the row shows the all-day text instead of times. When
            // begin and end strings are equal, only the begin text is shown.
            if (TextUtils.isEmpty(formattedEndDate)) {
                ViewHolder.getEndText(viewHolder).setVisibility(View.GONE);
                ViewHolder.getBeginText(viewHolder).setVisibility(View.GONE);
                ViewHolder.getAllDayText(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getAllDayText(viewHolder).setVisibility(View.GONE);
                ViewHolder.getBeginText(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getBeginText(viewHolder).setText(beginDateString);

                if (TextUtils.equals(beginDateString, formattedEndDate)) {
                    ViewHolder.getEndText(viewHolder).setVisibility(View.GONE);
                } else {
                    ViewHolder.getEndText(viewHolder).setVisibility(View.VISIBLE);
                    ViewHolder.getEndText(viewHolder).setText(formattedEndDate);
                }
            }
            ViewHolder.getBeginText(viewHolder).setTypeface(MonthWidgetUtils.getMediumTypeface());
            ViewHolder.getEndText(viewHolder).setTypeface(MonthWidgetUtils.getMediumTypeface());
            // Must come before the description is built, since it sets the date text that is read
            // below.
            bindDateHeader(agendaEvent, viewHolder);
            int eventTemplate = agendaEvent.getEventTemplate();
            // Template 2 shows the birthday label and template 1 the important-day label. Other
            // events show repeat text when they have a repeat rule.
            if (eventTemplate == 2 || eventTemplate == 1) {
                ViewHolder.getTemplateText(viewHolder).setVisibility(View.VISIBLE);
                int textId = (eventTemplate == 2)
                        ? R.string.birthday_event : R.string.important_day;
                ViewHolder.getTemplateText(viewHolder).setText(textId);
            } else {
                ViewHolder.getTemplateText(viewHolder).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(agendaEvent.getRepeatRule())) {
                    ViewHolder.getRepeatIcon(viewHolder).setVisibility(View.VISIBLE);
                    ViewHolder.getRepeatText(viewHolder).setVisibility(View.VISIBLE);
                    String repeatText =
                            CalendarUtils.getRepeatRuleText(agendaEvent.getRepeatRule(),
                                    mContext, agendaEvent.getEventCalendar(), agendaEvent.getBegin(),
                                    agendaEvent.isAllDay());
                    ViewHolder.getRepeatText(viewHolder).setText(repeatText);
                } else {
                    ViewHolder.getRepeatIcon(viewHolder).setVisibility(View.GONE);
                    ViewHolder.getRepeatText(viewHolder).setVisibility(View.GONE);
                }
            }
            descriptionBuilder = new StringBuilder(32);
            // Edu-calendar rows show their edu text in the conflict view; other rows show the
            // conflict text only when addDayHeadsAndConflicts marked them. The returned text is
            // also added to the description.
            if (EduCalendarUtils.isEduCalendarByName(agendaEvent.getAccountName())) {
                ViewHolder.getConflictText(viewHolder).setVisibility(View.VISIBLE);
                eduCalendar = EduCalendarUtils.updateEduCalendar(context,
                        agendaEvent.getCloudDataJson(), ViewHolder.getConflictText(viewHolder));
            } else if (agendaEvent.isIsConflict()) {
                ViewHolder.getConflictText(viewHolder).setVisibility(View.VISIBLE);
                eduCalendar = EduCalendarUtils.setEventConflictContent(context,
                        ViewHolder.getConflictText(viewHolder));
            } else {
                ViewHolder.getConflictText(viewHolder).setVisibility(View.GONE);
            }
            descriptionBuilder.append(ViewHolder.getDateText(viewHolder).getText());
            descriptionBuilder.append(" ");
            descriptionBuilder.append(title);
            if (!TextUtils.isEmpty(eduCalendar)) {
                descriptionBuilder.append(" ");
                descriptionBuilder.append(eduCalendar);
            }
            String startDate = context.getResources().getString(R.string.start_date);
            String endDate = context.getResources().getString(R.string.end_date);
            String eventLocation = agendaEvent.getLocation();
            // The time part depends on which string holds a label. Flag-2 rows have the end label
            // in beginDateString, and flag-0 rows have the start label in formattedEndDate. Other
            // timed rows put the zhi string between begin and end.
            if (agendaEvent.isAllDay()) {
                descriptionBuilder.append(" ");
                descriptionBuilder.append(context.getResources().getString(R.string.agenda_all_day));
            } else if (TextUtils.isEmpty(beginDateString) && TextUtils.isEmpty(formattedEndDate)) {
                descriptionBuilder.append(" ");
            } else if (!TextUtils.isEmpty(beginDateString) && !TextUtils.isEmpty(formattedEndDate)
                    && beginDateString.equals(endDate)) {
                androidx.appcompat.widget.a_2.i(descriptionBuilder, " ", formattedEndDate, " ", beginDateString);
            } else if (!TextUtils.isEmpty(beginDateString) && !TextUtils.isEmpty(formattedEndDate)
                    && formattedEndDate.equals(startDate)) {
                androidx.appcompat.widget.a_2.i(descriptionBuilder, " ", beginDateString, " ", formattedEndDate);
            } else {
                descriptionBuilder.append(" ");
                descriptionBuilder.append(beginDateString);
                descriptionBuilder.append(" ");
                descriptionBuilder.append(context.getResources().getString(R.string.zhi));
                descriptionBuilder.append(" ");
                descriptionBuilder.append(formattedEndDate);
            }
            if (eventLocation != null) {
                descriptionBuilder.append(" ");
                descriptionBuilder.append(eventLocation);
            }
            if (!DeviceUtils.isTablet()) {
                AgendaEventInfo nextEvent = getEventInfoForPosition(position + 1);
                if (nextEvent != null) {
                    nextEvent.getItemType();
                }
            }
        }
        // The description is applied only on tablets. With no event it is null, which clears any
        // old description on a reused view.
        if (DeviceUtils.isTablet()) {
            layoutView.setContentDescription(descriptionBuilder);
        }
        return layoutView;
    }

    public void setLastShownEventId(long eventId) {
        mLastShownEventId = eventId;
        StringBuilder stringBuilder = new StringBuilder(" setLastShownEventId eventId ");
        q_2.e(mLastShownEventId, "AgendaListAdapter", stringBuilder);
    }

    /**
     * handleMessage casts the listener to AgendaFragment before calling onQueryComplete, so
     * another implementation would throw ClassCastException there.
     */
    public void setQueryCompleteListener(QueryCompleteListener queryCompleteListener) {
        mQueryCompleteListener = queryCompleteListener;
    }

    /**
     * Same lookup as getEventInfoForPosition, but returns a new blank item instead of null outside
     * all blocks.
     */
    public final AgendaEventInfo getEventInfoOrEmpty(int position) {
        for (AdapterInfo adapterInfo : mDayAdapterInfos) {
            if (AdapterInfo.getOffset(adapterInfo) <= position
                    && position < AdapterInfo.getOffset(adapterInfo) + AdapterInfo.getSize(adapterInfo)) {
                return AdapterInfo.getEventInfos(adapterInfo).get(position - AdapterInfo.getOffset(adapterInfo));
            }
        }
        return new AgendaEventInfo();
    }

    /**
     * Holds the type, day range, search text and queue time of one query, and is used as the
     * message cookie. Two specs are equal when days, type and search text match; queryTime is
     * ignored. doQuery relies on equals when it looks for a spec in mQueryQueue.
     */
    private static final class QuerySpec {

        private String searchText;

        /**
         * Zero unless queueQuery stamped it for an expand query; the worker uses it to hold the
         * reply back.
         */
        private long queryTime;

        /**
         * The query type: 0 loads earlier days, 1 later days, 2 reloads the current range,
         * 3 expands into the past and 4 expands into the future.
         */
        private int queryType;

        /**
         * The day to start querying from.
         */
        private int startDay;

        /**
         * The day to end the query at.
         */
        private int endDay;

        /**
         * Days of 0 mean unset; doQuery fills them in according to the type.
         */
        QuerySpec(int type) {
            queryType = type;
            startDay = 0;
            endDay = 0;
        }

        static long getQueryTime(QuerySpec querySpec) {
            return querySpec.queryTime;
        }

        static int getEndDay(QuerySpec querySpec) {
            return querySpec.endDay;
        }

        static int getQueryType(QuerySpec querySpec) {
            return querySpec.queryType;
        }

        static String getSearchText(QuerySpec querySpec) {
            return querySpec.searchText;
        }

        static int getStartDay(QuerySpec querySpec) {
            return querySpec.startDay;
        }

        static void setQueryTime(QuerySpec querySpec, long queryTime) {
            querySpec.queryTime = queryTime;
        }

        static void setEndDay(QuerySpec querySpec, int endDay) {
            querySpec.endDay = endDay;
        }

        static void setSearchText(QuerySpec querySpec, String searchText) {
            querySpec.searchText = searchText;
        }

        static void setStartDay(QuerySpec querySpec, int startDay) {
            querySpec.startDay = startDay;
        }

        @Override
        public final boolean equals(Object obj) {
            CalendarLog.logDebugPrefixed("AgendaListAdapter", "equals, begin.");
            if (obj == null) {
                CalendarLog.logDebugPrefixed("AgendaListAdapter", "obj is null.");
                return false;
            }
            if (QuerySpec.class != obj.getClass()) {
                return false;
            }
            if (obj instanceof QuerySpec) {
                QuerySpec other = (QuerySpec) obj;
                return (endDay == other.endDay) && (startDay == other.startDay) && (queryType
                        == other.queryType) && (Objects.equals(searchText, other.searchText));
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Consistent with equals: an empty search text adds nothing. Example: end 10, type 2,
            // start 5 and no text give 41 × 31 + 2 = 1273, then 1273 × 31 + 5 = 39468.
            int result = (31 + endDay);
            result = result * 31 + queryType;
            result = result * 31 + startDay;
            if (!TextUtils.isEmpty(searchText)) {
                result *= 31;
                result += searchText.hashCode();
            }
            return result;
        }

        @Override
        public final String toString() {
            CalendarTime startTime = new CalendarTime();
            startTime.setJulianDay(startDay);
            CalendarTime endTime = new CalendarTime();
            endTime.setJulianDay(endDay);
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("startT:");
            strBuf.append(startTime);
            strBuf.append(" endT,");
            strBuf.append(endTime);
            strBuf.append(" queryType:");
            strBuf.append(queryType);
            return strBuf.toString();
        }
    }

    /**
     * One loaded range of days with its items. size must equal the item count of eventInfos, and
     * offset must be the sum of the sizes of the blocks before it. buildAdapterInfo sets size, and
     * handleMessage recomputes every offset after each merge.
     */
    private static final class AdapterInfo {

        /**
         * The first and last Julian day covered by this block.
         */
        private int startDay;
        private int endDay;

        /**
         * The adapter position of the first item of this block.
         */
        private int offset;

        /**
         * The number of items in this block. This is the size of the eventInfos list.
         */
        private int size;

        /**
         * The day headers and events of this block.
         */
        private ArrayList<AgendaEventInfo> eventInfos = new ArrayList<>(10);

        AdapterInfo() {}

        static ArrayList<AgendaEventInfo> getEventInfos(AdapterInfo adapterInfo) {
            return adapterInfo.eventInfos;
        }

        static int getEndDay(AdapterInfo adapterInfo) {
            return adapterInfo.endDay;
        }

        static int getOffset(AdapterInfo adapterInfo) {
            return adapterInfo.offset;
        }

        static int getSize(AdapterInfo adapterInfo) {
            return adapterInfo.size;
        }

        static int getStartDay(AdapterInfo adapterInfo) {
            return adapterInfo.startDay;
        }

        static void setEventInfos(AdapterInfo adapterInfo, ArrayList<AgendaEventInfo> eventInfos) {
            adapterInfo.eventInfos = eventInfos;
        }

        static void setEndDay(AdapterInfo adapterInfo, int endDay) {
            adapterInfo.endDay = endDay;
        }

        static void setOffset(AdapterInfo adapterInfo, int offset) {
            adapterInfo.offset = offset;
        }

        static void setSize(AdapterInfo adapterInfo, int size) {
            adapterInfo.size = size;
        }

        static void setStartDay(AdapterInfo adapterInfo, int startDay) {
            adapterInfo.startDay = startDay;
        }

        @Override
        public final String toString() {
            CalendarTime time = new CalendarTime();
            time.setJulianDay(startDay);
            time.normalize();
            StringBuilder builder = new StringBuilder(time.toString().length() * 3).append("Start:").append(startDay)
                    .append("Start time:").append(time.toString()).append("end ").append(endDay);
            time.setJulianDay(endDay);
            time.normalize();
            return builder.append(" End:").append(time.toString()).append(" Offset:").append(offset)
                    .append(" Size:").append(size).toString();
        }
    }

    /**
     * Runs on the looper of the thread that built the adapter and receives the worker's replies.
     * It merges each new block, refreshes the list, notifies the listener and advances the queue.
     * The adapter and fragment are held only through weak references; when either is gone, the
     * reply is dropped.
     */
    private static final class QueryHandler extends Handler {

        WeakReference<AgendaListAdapter> adapterRef;
        WeakReference<AgendaFragment> fragmentRef;
        private ContentResolver resolver;
        private QueryWorker worker;

        public QueryHandler(AgendaListAdapter adapter, ContentResolver contentResolver,
                AgendaFragment fragment) {
            adapterRef = new WeakReference<>(adapter);
            fragmentRef = new WeakReference<>(fragment);
            resolver = contentResolver;
            // The looper is created only once and shared by all instances, so queries from every
            // adapter run in order on one thread.
            if (sLooper == null) {
                HandlerThread thread = new HandlerThread("QueryHandler");
                thread.start();
                sLooper = thread.getLooper();
            }
            worker = new QueryWorker(sLooper, adapter);
        }

        static ContentResolver getResolver(QueryHandler queryHandler) {
            return queryHandler.resolver;
        }

        /**
         * Removing from the worker stops queries not yet started, and removing from this handler
         * drops replies not yet handled, including delayed expand replies.
         */
        static void cancelMessages(QueryHandler queryHandler, int msgCode) {
            queryHandler.worker.removeMessages(msgCode);
            queryHandler.removeMessages(msgCode);
        }

        /**
         * The message code is the token, and the worker's reply reuses it, so cancelMessages can
         * drop a query at either stage. The cookie carries the QuerySpec through both.
         */
        static void startQuery(QueryHandler queryHandler, int token, Object cookie, Uri uri,
                String selection,
                String[] selectionArgs, String[] projection) {
            CalendarLog.logFunctionName("startQuery");
            WorkerArgs args = new WorkerArgs();
            WorkerArgs.setUri(args, uri);
            WorkerArgs.setProjection(args, projection);
            WorkerArgs.setSelection(args, selection);
            WorkerArgs.setSelectionArgs(args, selectionArgs);
            WorkerArgs.setDefaultSortOrder(args);
            WorkerArgs.setCookie(args, cookie);
            Handler handler = queryHandler.worker;
            Message msg = handler.obtainMessage(token);
            msg.obj = args;
            handler.sendMessage(msg);
        }

        @Override
        public final void handleMessage(Message msg) {
            Optional optAdapter = Optional.ofNullable(adapterRef).map(new FunctionMapper(2));
            AgendaListAdapter adapter = (AgendaListAdapter) optAdapter.orElse(null);
            Optional optFragment = Optional.ofNullable(fragmentRef)
                    .map(new ResponseMapperFunction(2));
            AgendaFragment fragment = (AgendaFragment) optFragment.orElse(null);
            if (adapter == null || fragment == null) {
                CalendarLog.logWarnMessage("AgendaListAdapter",
                        "adapter released, returning.");
                return;
            }
            if (msg != null && msg.obj != null && (msg.obj instanceof WorkerArgs)) {
                WorkerArgs workerArgs = (WorkerArgs) msg.obj;
                Object object = WorkerArgs.getCookie(workerArgs);
                if (object == null) {
                    CalendarLog.logInfoDetail("AgendaListAdapter",
                            "onQueryComplete, some wrong happened during query");
                } else if (!(WorkerArgs.getCookie(workerArgs) instanceof QuerySpec)) {
                    CalendarLog.logInfoDetail("AgendaListAdapter",
                            "WorkerArgs cant to be cast QuerySpec.");
                } else {
                    QuerySpec query = (QuerySpec) WorkerArgs.getCookie(workerArgs);
                    if (WorkerArgs.getAdapterInfo(workerArgs) != null) {
                        AdapterInfo adapterInfo = WorkerArgs.getAdapterInfo(workerArgs);
                        if (adapter.mDayAdapterInfos.isEmpty()
                                || QuerySpec.getEndDay(query) <= AdapterInfo.getStartDay(adapter.mDayAdapterInfos.getFirst())) {
                            if (adapter.mDayAdapterInfos.isEmpty()
                                    && adapter.mPendingAdapterInfo == null) {
                                adapter.mPendingAdapterInfo = adapterInfo;
                                adapter.mQueryDataRanges[1] = query;
                            }
                            adapter.mDayAdapterInfos.addFirst(adapterInfo);
                        } else if (adapter.isDayInLoadedRange(AdapterInfo.getStartDay(adapterInfo),
                                AdapterInfo.getEndDay(adapterInfo))) {
                            for (AdapterInfo tradition : adapter.mDayAdapterInfos) {
                                if (AdapterInfo.getStartDay(adapterInfo) == AdapterInfo.getStartDay(tradition)
                                        && AdapterInfo.getEndDay(adapterInfo) == AdapterInfo.getEndDay(tradition)) {
                                    AdapterInfo.getEventInfos(tradition).clear();
                                    AdapterInfo.getEventInfos(tradition).addAll(AdapterInfo.getEventInfos(adapterInfo));
                                    AdapterInfo.getEventInfos(tradition).stream()
                                            .sorted(Comparator.comparingLong(new EventIdExtractor()));
                                    AdapterInfo.setSize(tradition, AdapterInfo.getEventInfos(tradition).size());
                                    AdapterInfo.setOffset(tradition, AdapterInfo.getOffset(adapterInfo));
                                    LogBuilder.logInt(new StringBuilder("addToList : ")
                                            .append(AdapterInfo.getSize(tradition)).append(" newInfo.start:"),
                                            AdapterInfo.getStartDay(adapterInfo), "AgendaListAdapter");
                                }
                            }
                        } else {
                            adapter.mDayAdapterInfos.addLast(adapterInfo);
                            CalendarLog.logInfoDetail("AgendaListAdapter",
                                    "addToList start end not equal");
                        }

                        // Offsets are rebuilt from the front. Example: sizes 5, 8 and 3 give
                        // offsets 0, 5 and 13 and an mCount of 16.
                        adapter.mCount = 0;
                        for (AdapterInfo agendaListInfo : adapter.mDayAdapterInfos) {
                            AdapterInfo.setOffset(agendaListInfo, adapter.mCount);
                            adapter.mCount = adapter.mCount + AdapterInfo.getSize(agendaListInfo);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    if (adapter.mQueryCompleteListener != null) {
                        QueryCompleteListener queryCompleteListener = adapter.mQueryCompleteListener;
                        QuerySpec.getSearchText(query);
                        int queryType = QuerySpec.getQueryType(query);
                        ((AgendaFragment) queryCompleteListener).onQueryComplete(queryType);
                    }

                    adapter.mListView.updateOverScroll(adapter.mCount);
                    updatePageLoader(adapter, QuerySpec.getQueryType(query),
                            QuerySpec.getStartDay(query),
                            QuerySpec.getEndDay(query));

                    // The finished head is removed. After a clean query the queue is cleared and
                    // an earlier-days and then a later-days page query are queued; the first
                    // starts at once. Any other query lets runNextQuery start the next spec.
                    synchronized (adapter.mQueryQueue) {
                        if (!adapter.mQueryQueue.isEmpty()) {
                            adapter.mQueryQueue.removeFirst();
                        }

                        if (QuerySpec.getQueryType(query) == 2) {
                            adapter.mQueryQueue.clear();
                            adapter.queueQuery(0);
                            adapter.queueQuery(1);
                        } else {
                            runNextQuery(adapter);
                        }
                    }
                }

                if (WorkerArgs.getCookie(workerArgs) instanceof QuerySpec) {
                    QuerySpec query = (QuerySpec) WorkerArgs.getCookie(workerArgs);
                    CalendarTime time = ActionDispatcher.timeFromMillis(
                            CalendarController.getInstance(adapter.mContext).getTime());
                    CalendarLog.logInfoDetail("AgendaListAdapter", " handleMessage isNeedGoTo "
                            + fragment.isNeedsRefresh() + " queryType " + QuerySpec.getQueryType(
                            query) + " time:" + time);
                    // A pending jump to the controller's time is made after the first non-clean
                    // query finishes, and the fragment's refresh flag is then cleared.
                    if (adapter.mListView != null && fragment.isNeedsRefresh() && QuerySpec.getQueryType(
                            query) != 2) {
                        adapter.mListView.goTo(time);
                        fragment.setNeedsRefresh(false);
                    }
                }
            }

            super.handleMessage(msg);
        }

        /**
         * Runs on the shared background looper, queries the ContentResolver and builds the block
         * there, then posts the result back to QueryHandler. When search-kit search is available
         * and yields SQL for the text, that SQL is the whole selection with no arguments;
         * otherwise the selection built by buildAndPostQuery is used. Provider and cursor
         * exceptions are logged, leaving no block.
         */
        protected final class QueryWorker extends Handler {

            WeakReference<AgendaListAdapter> adapterRef;

            public QueryWorker(Looper looper, AgendaListAdapter adapter) {
                super(looper);
                adapterRef = new WeakReference<>(adapter);
            }

            @Override
            public final void handleMessage(Message msg) {
                Optional optAdapter = Optional.ofNullable(adapterRef).map(new ResultConverter(0));
                Cursor cursor = null;
                AgendaListAdapter adapter = (AgendaListAdapter) optAdapter.orElse(null);
                boolean isMessageInvalid = msg == null || msg.obj == null;
                if (getResolver(QueryHandler.this) == null || adapter == null || isMessageInvalid
                        || !(msg.obj instanceof WorkerArgs)) {
                    CalendarLog.logWarnMessage("AgendaListAdapter",
                            "handleMessage, the message is empty or adapter was released.");
                    return;
                }
                WorkerArgs workerArgs = (WorkerArgs) msg.obj;
                if (!(WorkerArgs.getCookie(workerArgs) instanceof QuerySpec)) {
                    return;
                }
                QuerySpec query = (QuerySpec) WorkerArgs.getCookie(workerArgs);

                try {
                    int loadType = LOAD_TYPE_NONE;
                    // Without search-kit support, or if the search text gives no search-kit SQL,
                    // the normal selection is used.
                    String searchSql = SearchKitUtils.isSearchKitSupport()
                            && CalendarSearchManager.getInstance().isSearchAvailable()
                            ? CalendarSearchManager.getInstance()
                            .search(QuerySpec.getSearchText(query), true) : "";
                    // An empty result from search kit, or no search-kit support, falls back to the
                    // normal selection and arguments.
                    if (TextUtils.isEmpty(searchSql)) {
                        CalendarLog.logInfoDetail("AgendaListAdapter",
                                "search kit search fail start calendar search");
                        cursor = QueryHandler.getResolver(QueryHandler.this).query(
                                WorkerArgs.getUri(workerArgs),
                                WorkerArgs.getProjection(workerArgs),
                                WorkerArgs.getSelection(workerArgs),
                                WorkerArgs.getSelectionArgs(workerArgs),
                                WorkerArgs.getSortOrder(workerArgs));
                    } else {
                        CalendarLog.logInfoDetail("AgendaListAdapter",
                                "search kit search success");
                        Uri insUri = WorkerArgs.getUri(workerArgs);
                        String[] projections = WorkerArgs.getProjection(workerArgs);
                        String sortOrder = WorkerArgs.getSortOrder(workerArgs);
                        cursor = QueryHandler.getResolver(QueryHandler.this)
                                .query(insUri, projections, searchSql, null, sortOrder);
                    }

                    AdapterInfo adapterInfo = buildAdapterInfo(adapter, query, cursor);
                    WorkerArgs.setAdapterInfo(workerArgs, adapterInfo);
                } catch (SQLiteException sqlException) {
                    CalendarLog.logErrorDetail("AgendaListAdapter",
                            "SQLiteException occurred");
                } catch (IllegalStateException stateException) {
                    CalendarLog.logWarnMessage("AgendaListAdapter",
                            "Make sure the Cursor is initialized correctly before accessing data from it");
                } catch (SecurityException securityException) {
                    CalendarLog.logWarnMessage("AgendaListAdapter",
                            "reject calendar permissions by user");
                } catch (IllegalArgumentException argumentException) {
                    CalendarLog.logWarnMessage("AgendaListAdapter",
                            "The statement has 2 parameters");
                } finally {
                    // Closes the cursor only if buildAdapterInfo did not already close it, for
                    // example when the query threw before it was reached.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                // Replies for non-clean queries are dropped while a clean reload is in progress.
                if (adapter.mIsCleanQuery && QuerySpec.getQueryType(query) != 2) {
                    return;
                }
                Message reply = QueryHandler.this.obtainMessage(msg.what);
                reply.obj = workerArgs;
                // Expand queries are answered no sooner than one second after they were queued.
                if ((QuerySpec.getQueryType(query) == 3 || QuerySpec.getQueryType(query) == 4)
                        && QuerySpec.getQueryTime(query) != 0L) {
                    long diff = System.currentTimeMillis() - QuerySpec.getQueryTime(query);
                    // Example: a spec queued at t and finished at t + 300 ms is delivered 700 ms
                    // later. One finished at t + 1500 ms, or with a negative difference, is
                    // delivered at once.
                    if (diff >= 0L && diff <= 1000L) {
                        QueryHandler.this.sendMessageDelayed(reply, 1000L - diff);
                    } else {
                        reply.sendToTarget();
                    }
                } else {
                    reply.sendToTarget();
                }
                super.handleMessage(msg);
            }
        }

        /**
         * Carries one request to the worker and the built block back to QueryHandler on the same
         * object.
         */
        private static final class WorkerArgs {

            private Uri uri;
            private String[] projection;
            private String selection;
            private String[] selectionArgs;
            private String sortOrder;
            private Object cookie;
            private AdapterInfo adapterInfo;

            static AdapterInfo getAdapterInfo(WorkerArgs args) {
                return args.adapterInfo;
            }

            static Object getCookie(WorkerArgs args) {
                return args.cookie;
            }

            static String getSortOrder(WorkerArgs args) {
                return args.sortOrder;
            }

            static String[] getProjection(WorkerArgs args) {
                return args.projection;
            }

            static String getSelection(WorkerArgs args) {
                return args.selection;
            }

            static String[] getSelectionArgs(WorkerArgs args) {
                return args.selectionArgs;
            }

            static Uri getUri(WorkerArgs args) {
                return args.uri;
            }

            static void setAdapterInfo(WorkerArgs args, AdapterInfo adapterInfo) {
                args.adapterInfo = adapterInfo;
            }

            static void setCookie(WorkerArgs args, Object cookie) {
                args.cookie = cookie;
            }

            static void setDefaultSortOrder(WorkerArgs args) {
                // startDay ascending is what lets readEventsFromCursor stop at the first later
                // day. allDay descending puts all-day rows first within a day, then begin, longer
                // events and title decide the order.
                args.sortOrder = "startDay ASC, allDay DESC, begin ASC, end DESC, title ASC";
            }

            static void setProjection(WorkerArgs args, String[] projection) {
                args.projection = projection;
            }

            static void setSelection(WorkerArgs args, String selection) {
                args.selection = selection;
            }

            static void setSelectionArgs(WorkerArgs args, String[] selectionArgs) {
                args.selectionArgs = selectionArgs;
            }

            static void setUri(WorkerArgs args, Uri uri) {
                args.uri = uri;
            }
        }
    }

    interface QueryCompleteListener {
        void onQueryComplete(int queryType);
    }

    /**
     * Stored as the row view's tag so a recycled view skips the lookups. getView sets the content
     * views when it inflates, while dateText is set by bindDateHeader on every bind.
     */
    private static final class ViewHolder {

        /**
         * The title of the event.
         */
        private HighlightTextView titleView;

        /**
         * The date header of this item.
         */
        private View dateHeader;

        private HighlightTextView locationView;

        private HwTextView allDayText;

        /**
         * The begin time of the event. Visibility is set to GONE if it's empty.
         */
        private HwTextView beginText;

        /**
         * The end time of the event. Visibility is set to GONE if it's empty.
         */
        private HwTextView endText;

        /**
         * The line in the calendar's color.
         */
        private AgendaAccountColorLineView colorLine;

        private View rootContent;

        private View contentView;

        /**
         * The date text in the date header.
         */
        private HwTextView dateText;

        private LinearLayout timeArea;

        private HighlightTextView conflictText;

        private HighlightTextView templateText;

        private HwImageView repeatIcon;

        private HighlightTextView repeatText;

        private View arrowLayout;

        /**
         * Whether the event is shown dimmed.
         */
        private boolean dimmed;

        static void setDimmed(ViewHolder holder, boolean dimmed) {
            holder.dimmed = dimmed;
        }

        static void setRepeatIcon(ViewHolder holder, HwImageView repeatIcon) {
            holder.repeatIcon = repeatIcon;
        }

        static void setRepeatText(ViewHolder holder, HighlightTextView repeatText) {
            holder.repeatText = repeatText;
        }

        static void setRootContent(ViewHolder holder, View rootContent) {
            holder.rootContent = rootContent;
        }

        static void setTemplateText(ViewHolder holder, HighlightTextView templateText) {
            holder.templateText = templateText;
        }

        static void setTimeArea(ViewHolder holder, LinearLayout timeArea) {
            holder.timeArea = timeArea;
        }

        static void setTitleView(ViewHolder holder, HighlightTextView titleView) {
            holder.titleView = titleView;
        }

        static HwTextView getAllDayText(ViewHolder holder) {
            return holder.allDayText;
        }

        static HwTextView getBeginText(ViewHolder holder) {
            return holder.beginText;
        }

        static AgendaAccountColorLineView getColorLine(ViewHolder holder) {
            return holder.colorLine;
        }

        static HighlightTextView getConflictText(ViewHolder holder) {
            return holder.conflictText;
        }

        static View getContentView(ViewHolder holder) {
            return holder.contentView;
        }

        static View getDateHeader(ViewHolder holder) {
            return holder.dateHeader;
        }

        static HwTextView getDateText(ViewHolder holder) {
            return holder.dateText;
        }

        static HwTextView getEndText(ViewHolder holder) {
            return holder.endText;
        }

        static HighlightTextView getLocationView(ViewHolder holder) {
            return holder.locationView;
        }

        static boolean isDimmed(ViewHolder holder) {
            return holder.dimmed;
        }

        static HwImageView getRepeatIcon(ViewHolder holder) {
            return holder.repeatIcon;
        }

        static HighlightTextView getRepeatText(ViewHolder holder) {
            return holder.repeatText;
        }

        static View getRootContent(ViewHolder holder) {
            return holder.rootContent;
        }

        static HighlightTextView getTemplateText(ViewHolder holder) {
            return holder.templateText;
        }

        static LinearLayout getTimeArea(ViewHolder holder) {
            return holder.timeArea;
        }

        static HighlightTextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        static void setAllDayText(ViewHolder holder, HwTextView allDayText) {
            holder.allDayText = allDayText;
        }

        static void setArrowLayout(ViewHolder holder, View arrowLayout) {
            holder.arrowLayout = arrowLayout;
        }

        static void setBeginText(ViewHolder holder, HwTextView beginText) {
            holder.beginText = beginText;
        }

        static void setColorLine(ViewHolder holder, AgendaAccountColorLineView colorLine) {
            holder.colorLine = colorLine;
        }

        static void setConflictText(ViewHolder holder, HighlightTextView conflictText) {
            holder.conflictText = conflictText;
        }

        static void setContentView(ViewHolder holder, View contentView) {
            holder.contentView = contentView;
        }

        static void setDateHeader(ViewHolder holder, View dateHeader) {
            holder.dateHeader = dateHeader;
        }

        static void setDateText(ViewHolder holder, HwTextView dateText) {
            holder.dateText = dateText;
        }

        static void setEndText(ViewHolder holder, HwTextView endText) {
            holder.endText = endText;
        }

        static void setLocationView(ViewHolder holder, HighlightTextView locationView) {
            holder.locationView = locationView;
        }
    }
}
