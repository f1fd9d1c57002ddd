/*
 * Feeds a list of SelectEventInfo rows to a list view where the user ticks events. Day-header rows
 * (type 1) are mixed with event rows (type 0), and only event rows are enabled. setAgendaEvents
 * swaps in a new list, remembers the last selected index and refreshes. getView then picks a
 * builder by row type: getGeneralView fills event rows through bindView, and getDataHeaderView
 * fills header rows. The time zone, today's Julian day and the font scale are captured in
 * onResume, which the constructor also calls. mTimeZoomUpdater is passed when the zone is read and
 * is removed as a time-zone callback in onDestroy. The adapter also answers card-group and divider
 * queries and saves priority spinner changes.
 */
package com.android.calendar.agenda;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarUtils;
import com.android.calendar.R;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.helper.EventDataHelper;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.priority.IpriorityChangeCallBack;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.calendar.expand.SpinnerLinearLayout;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the card-group callback, so event rows share a group and headers stand apart, and as the
 * listener for the priority spinner in expanded rows.
 */
public class SelectEventAdapter extends BaseAdapter implements HnCardGroupCallback, IpriorityChangeCallBack {
    private static final String TAG = "DeleteAgendaAdapter";

    /**
     * Starting capacity of the StringBuilder that bindView fills with the row's accessibility
     * text.
     */
    private static final int DEFAULT_START_END_TIME_LENATH = 32;

    /**
     * Three recycling pools are declared, but getView builds views only for type 0 (event) and
     * type 1 (day header).
     */
    private static final int DEFAULT_VIEW_TYPE_COUNT = 3;

    /**
     * Header dates are placed in a GMT calendar and formatted in GMT, so the date shown does not
     * shift with the device offset.
     */
    private static final String STANDARD_TIMEZONE = "GMT";

    /**
     * Appended to the accessibility text in place of the "selected" word when the row is
     * unchecked.
     */
    private static final String EMPTY_STRING = " ";

    /**
     * Dims the join-meeting area in expanded rows to 38 percent, because that button is made
     * non-clickable while selecting.
     */
    private static final float PERCENT_ALPHA = 0.38f;

    /**
     * Displayed titles longer than this are cut to their first 100 characters by getTitle.
     */
    private static final int MAX_TITLE_LENGTH = 100;

    private static final int DEFAULT_ARRAY_LIST_SIZE = 10;

    /**
     * Index into mColorAttrs for the primary text colour.
     */
    private static final int TEXT_COLOR_PRIMARY_INDEX = 0;

    /**
     * Index into mColorAttrs for the secondary text colour.
     */
    private static final int TEXT_COLOR_SECONDARY_INDEX = 1;

    /**
     * Refreshes every visible row when run, so the time texts are reformatted.
     */
    private final Runnable mTimeZoomUpdater = new Runnable() {

        @Override
        public void run() {
            SelectEventAdapter.this.notifyDataSetChanged();
        }
    };

    private Context mContext;

    /**
     * Holds the caller's list directly, as assigned by setAgendaEvents, so changes the caller
     * makes to that list show up at the next refresh.
     */
    private ArrayList<SelectEventInfo> mAgendaList = null;

    private LayoutInflater mInflater;

    // 是否显示农历
    private boolean mIsShowChineseLunarTerm;

    private LunarCalendar mLunarCalendarHelper;

    /**
     * Julian day of "now" in mTimeZoneStr, set in onResume. Headers for this day get the theme
     * accent text colour.
     */
    private int mJulianToday = 0;

    /**
     * Zone id used to format the begin and end times and to turn Julian days into dates.
     */
    private String mTimeZoneStr = null;

    /**
     * Index of the last entry flagged selected when setAgendaEvents ran. Within this class,
     * nothing else updates it.
     */
    private int mSelectedPosition = 0;

    /**
     * Start padding returned for list dividers at every position.
     */
    private int mLineStart;

    /**
     * End padding returned for list dividers at every position.
     */
    private int mLineEnd;

    /**
     * Theme primary text colour, used for header dates that are not today.
     */
    private int mPrimaryColor;

    /**
     * Theme secondary text colour, used for the lunar text in headers.
     */
    private int mSecondaryColor;

    /**
     * Only the first two attributes are read, through the two index constants above.
     */
    private int mColorAttrs[] = new int[]{android.R.attr.textColorPrimary,
        android.R.attr.textColorSecondary, android.R.attr.textColorTertiary,
        android.R.attr.colorAccent};

    /**
     * Base height of the left colour line. getGeneralView scales it up when the font scale is
     * above 1.
     */
    private int mEventColorHeight;

    /**
     * Font scale captured in onResume. It is used for the time column width and the colour line
     * height.
     */
    private float mCurFontScale;

    /**
     * A null context returns before any field is set. The theme colours fall back to app colour
     * resources when the attributes are missing.
     */
    public SelectEventAdapter(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        Log.info(TAG, "selectEventAdapter init");
        mInflater = LayoutInflater.from(context);
        mAgendaList = new ArrayList<>(DEFAULT_ARRAY_LIST_SIZE);
        mLunarCalendarHelper = new LunarCalendar(mContext);
        // The typed array is recycled right after both colours are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(mColorAttrs);
        Resources resources = context.getResources();
        if (resources != null) {
            mLineStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
            mLineEnd = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
            if (typedArray != null) {
                mPrimaryColor = typedArray.getColor(TEXT_COLOR_PRIMARY_INDEX,
                        resources.getColor(R.color.color_foreground, context.getTheme()));
                mSecondaryColor = typedArray.getColor(TEXT_COLOR_SECONDARY_INDEX,
                        resources.getColor(R.color.magic_color_gray_7, context.getTheme()));
                typedArray.recycle();
            }
            mEventColorHeight = resources.getDimensionPixelSize(R.dimen.month_view_event_account_rect_height);
        }
        updateShowChineseLunar();
        // Calling onResume here sets the time zone, today's day and the font scale before the
        // first getView.
        onResume();
    }

    /**
     * Recomputes today and the font scale, so a return after midnight or after a settings change
     * redraws correctly at the next refresh.
     */
    public final void onResume() {
        Log.info(TAG, "selectEventAdapter onResume");
        mTimeZoneStr = Utils.getTimeZone(mContext, mTimeZoomUpdater);
        final CustTime now = new CustTime(mTimeZoneStr);
        now.setToNow();
        // Today is taken from the current millis plus the zone's GMT offset, so the day boundary
        // follows mTimeZoneStr.
        mJulianToday = CustTime.getJulianDay(now.toMillis(false), now.getGmtoff());
        Configuration configuration = mContext.getResources().getConfiguration();
        mCurFontScale = configuration.fontScale;
    }

    /**
     * Removes the time-zone callback so the runnable stops refreshing this adapter.
     */
    public void onDestroy() {
        CalendarUtils.TimeZoneUtils.removeTZCallback(mTimeZoomUpdater);
    }

    public ArrayList<SelectEventInfo> getAgendaEvents() {
        return mAgendaList;
    }

    /**
     * A null list is logged and ignored, keeping the old rows. The loop leaves mSelectedPosition
     * on the last flagged entry: flags [false, true, true] give 2. With no flagged entry, the
     * previous value stays.
     */
    public void setAgendaEvents(ArrayList<SelectEventInfo> daysEvents) {
        if (daysEvents == null) {
            Log.error(TAG, "setAgendaEvents, agenda list is null.");
            return;
        }
        mAgendaList = daysEvents;
        int size = mAgendaList.size();
        Log.info(TAG, "mAgendaList size = " + size);
        for (int i = 0; i < size; i++) {
            if (mAgendaList.get(i).getSelected()) {
                mSelectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public int getViewTypeCount() {
        return DEFAULT_VIEW_TYPE_COUNT;
    }

    /**
     * Out-of-range positions report type 0, the event type, and are not thrown.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < 0 || mAgendaList.size() <= position) {
            Log.error(TAG, "getItemViewType unnormal");
            return 0;
        }
        SelectEventInfo agendaEvent = mAgendaList.get(position);
        return agendaEvent.getSelectEventType();
    }

    @Override
    public int getCount() {
        return mAgendaList.size();
    }

    /**
     * A position at or past the end returns a new empty SelectEventInfo instead of throwing.
     */
    @Override
    public SelectEventInfo getItem(int position) {
        if (position >= mAgendaList.size()) {
            Log.error(TAG, "position bigger than size");
            return new SelectEventInfo();
        }
        return mAgendaList.get(position);
    }

    /**
     * False because header rows are disabled, as isEnabled reports.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The row id is the list position, not the event id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only event rows (type 0) can be clicked. Headers and out-of-range positions cannot.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position < 0 || mAgendaList.size() <= position) {
            return false;
        }
        SelectEventInfo event = mAgendaList.get(position);
        return event.getSelectEventType() == 0;
    }

    /**
     * Types other than 0 and 1 fall to the default branch and return null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = null;
        switch (viewType) {
            case 0:
                view = getContentView(position, convertView, parent);
                break;
            case 1:
                view = getDataHeaderView(position, convertView, parent);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Fills one event row and returns its spoken text. That text is the selected word or a space,
     * then the time phrase, title and location. An out-of-range position or a null entry returns
     * an empty builder and leaves the holder as it was recycled.
     */
    public StringBuilder bindView(ContentViewHolder holder, int position) {
        final StringBuilder builder = new StringBuilder(DEFAULT_START_END_TIME_LENATH);
        if (position < 0 || mAgendaList.size() <= position) {
            return builder;
        }
        SelectEventInfo agendaEvent = mAgendaList.get(position);
        if (agendaEvent == null) {
            Log.error(TAG, "agendaEvent is null");
            return builder;
        }
        // Location is hidden here when empty. The expanded layout may later show a placeholder in
        // it instead.
        if (agendaEvent.isEmptyLocation()) {
            holder.location.setVisibility(View.GONE);
        } else {
            String locationStr = agendaEvent.getLocation();
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(locationStr);
        }
        // Resets the checkbox background on every bind because holders are recycled.
        setCheckBoxBackGround(holder.checkBox);
        if (agendaEvent.getSelected()) {
            holder.checkBox.setChecked(true);
            builder.append(mContext.getResources().getString(R.string.count_selected));
        } else {
            holder.checkBox.setChecked(false);
            builder.append(EMPTY_STRING);
        }
        String beginString = "";
        String endString = "";
        // All-day rows show only the all-day label. endString stays empty, so the end view is
        // hidden below.
        if (agendaEvent.isAllDay()) {
            beginString += mContext.getResources().getString(R.string.agenda_all_day);
            holder.mAllDayTextView.setText(beginString);
            holder.mAllDayTextView.setVisibility(View.VISIBLE);
            holder.begin.setVisibility(View.GONE);
            Typeface mediumTypeface = com.hihonor.calendar.widget.month.Utils.getMediumTypeface();
            holder.mAllDayTextView.setTypeface(mediumTypeface);
        } else {
            // Only the time of day is shown for the begin, in mTimeZoneStr. getEndOfAgenda gives
            // null when begin equals end.
            beginString += Utils.formatDateRange(mContext, agendaEvent.getBegin(), agendaEvent.getBegin(),
                    DateUtils.FORMAT_SHOW_TIME, mTimeZoneStr);
            holder.mAllDayTextView.setVisibility(View.GONE);
            holder.begin.setVisibility(View.VISIBLE);
            holder.begin.setText(beginString);
            Typeface mediumTypeface = com.hihonor.calendar.widget.month.Utils.getMediumTypeface();
            holder.begin.setTypeface(mediumTypeface);
            endString = getEndOfAgenda(agendaEvent);
        }
        // TextUtils.isEmpty also covers the null from getEndOfAgenda.
        if (TextUtils.isEmpty(endString)) {
            holder.end.setVisibility(View.GONE);
        } else {
            holder.end.setVisibility(View.VISIBLE);
            holder.end.setText(endString);
        }
        // Must run before initExpandLayout. For event type 2 it rewrites the display colour that
        // fillExpandLayout then reads for the account icon.
        String titleText = setTitleTextAndColor(agendaEvent, holder);
        // A row counts as last in its day when the next row is a header or there is no next row.
        // For rows [header, A, B, header, C], B and C are last. Last rows hide the separator when
        // expanded.
        if (!CalendarApplication.isTwoColumnSupported()) {
            boolean isLastItem = false;
            if (mAgendaList.size() > position + 1) {
                int viewType = getItemViewType(position + 1);
                if (viewType == 1) {
                    isLastItem = true;
                }
            } else {
                isLastItem = true;
            }
            initExpandLayout(agendaEvent, holder, isLastItem);
        }
        getContentDescription(builder, beginString, agendaEvent, titleText);
        return builder;
    }

    /**
     * Shows the attendee, account, priority and meeting section for rows flagged expanded in
     * AgendaExpandStateHelper, keyed by event id as a string. It is hidden entirely when attendee
     * query is unsupported, or for birthdays and id 0. Every branch resets the title layout and
     * visibilities, because recycled views may carry the other state.
     */
    private void initExpandLayout(final SelectEventInfo agendaEvent, ContentViewHolder holder, boolean isLastItem) {
        if (!HnUtils.isSupportAttendeeQuery(mContext)) {
            holder.expandLayout.setVisibility(View.GONE);
            Log.error(TAG, "not support attendee query");
            return;
        }
        if (agendaEvent.isBirthday() || agendaEvent.getId() == 0L) {
            holder.expandLayout.setVisibility(View.GONE);
            return;
        }
        boolean isExpandEvent = AgendaExpandStateHelper.getInstance().
                isEventExpandState(String.valueOf(agendaEvent.getId()));
        int marginTop = ExpandUtils.getTitleMarginTop(mContext, holder.rootContent);
        int marginBottom = mContext.getResources().
                getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        String noLocation = mContext.getString(R.string.no_where);
        if (isExpandEvent) {
            fillExpandLayout(holder, agendaEvent);
            // Rows matched by EduCalendarUtils keep a centred single-line title and hide the
            // location placeholder even when expanded.
            boolean isEduCalendar = EduCalendarUtils.isEduCalendarByName(agendaEvent.getAccountName());
            if (holder.titleLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) holder.titleLayout.
                        getLayoutParams();
                titleLayoutParams.gravity = isEduCalendar ? Gravity.CENTER_VERTICAL : Gravity.TOP;
                titleLayoutParams.topMargin = isEduCalendar ? 0 : marginTop;
                titleLayoutParams.bottomMargin = isEduCalendar ? 0 : marginBottom;
                holder.titleLayout.setLayoutParams(titleLayoutParams);
            }
            holder.title.setMaxLines(isEduCalendar ? 1 : 3);
            // bindView hid an empty location earlier, so the placeholder text is set here and, for
            // non-matching rows, made visible again.
            if (TextUtils.isEmpty(agendaEvent.getLocation())) {
                holder.location.setText(noLocation);
                holder.location.setVisibility(isEduCalendar ? View.GONE : View.VISIBLE);
            }
            // Swaps the folded colour line for the expanded one, copying the colour and alpha so
            // both look the same.
            holder.foldColorLayout.setVisibility(View.GONE);
            holder.expandColorLayout.setColor(holder.colorView.getColor());
            holder.expandColorLayout.setLineAlpha(holder.colorView.getLineAlpha());
            holder.expandColorLayout.setVisibility(View.VISIBLE);
            holder.expandLayout.setVisibility(View.VISIBLE);
            if (isLastItem) {
                holder.separators.setVisibility(View.GONE);
            } else {
                holder.separators.setVisibility(View.VISIBLE);
            }
        } else {
            // Collapsed rows return the title to a centred single line with no margins. The null
            // checks let the call pass when a view id is absent from the inflated layout.
            if (holder.titleLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) holder.titleLayout.
                        getLayoutParams();
                titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                titleLayoutParams.topMargin = 0;
                titleLayoutParams.bottomMargin = 0;
                holder.titleLayout.setLayoutParams(titleLayoutParams);
            }
            holder.title.setMaxLines(1);
            if (holder.foldColorLayout != null) {
                holder.foldColorLayout.setVisibility(View.VISIBLE);
            }
            if (holder.expandColorLayout != null) {
                holder.expandColorLayout.setVisibility(View.GONE);
            }
            if (holder.expandLayout != null) {
                holder.expandLayout.setVisibility(View.GONE);
            }
            if (holder.separators != null) {
                holder.separators.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the expanded section: attendees, the account icon and name, the priority spinner, and
     * the join-meeting entry. The account icon colour comes from the HSV-adjusted display colour.
     */
    private void fillExpandLayout(ContentViewHolder holder, final SelectEventInfo agendaEvent) {
        CardViewAgendaHelper.bindOrganizerAndAttendees(holder.attendeeLayout, agendaEvent.getOrganizer(),
                agendaEvent.getAttendees(), agendaEvent.getAccountName());
        //set account icon
        int accountColor = HSVUtils.changeColor(mContext, agendaEvent.getDisplayColor());
        CardViewAgendaHelper.bindAccountIcon(mContext, agendaEvent.getAccountType(), agendaEvent.getAccountName(),
                agendaEvent.getServiceKey(), agendaEvent.getMessage(), accountColor, holder.accountColorView,
                agendaEvent.getCalCloudDataName());
        CardViewAgendaHelper.bindAccountName(mContext, agendaEvent.getAccountType(), agendaEvent.getAccountName(),
                agendaEvent.getDisplayName(), agendaEvent.getServiceKey(), holder.accountNameView,
                agendaEvent.getCalendarUuid(), agendaEvent.getCalCloudDataName());
        // Touches on the spinner container are blocked when the account may not change reminder or
        // priority.
        holder.spinnerLinearLayout.setIsProhibitDispatchTouchEvent(
                !HnUtils.isCanModifyReminderOrPriorityByAccountInfo(agendaEvent.getAccountType(),
                        agendaEvent.getAccountName()));
        // 日程优先级
        ImportantType.setupPrioritySpinner(mContext, holder.prioritySpinner, this,
                agendaEvent.getImportantType(), agendaEvent.getId(), agendaEvent.getAccountName(),
                agendaEvent.getAccountType());
        // Meeting links are gathered from the description, title and meeting link for this event
        // id.
        MeetingData meetingData = Utils.getMeetingUrlList("DeleteAgendaAdapter", agendaEvent.getDescription(),
                agendaEvent.getTitle(), agendaEvent.getMeetingLink(), agendaEvent.getId());
        CardViewAgendaHelper.bindJoinMeeting(mContext, meetingData, agendaEvent.getBegin(),
                agendaEvent.getEnd(), agendaEvent.getAccountName(), agendaEvent.getAccountType(),
                holder.joinMeetingView);
        // Visibility is read back after bindJoinMeeting decides whether a meeting entry applies.
        // If shown, the operate area appears dimmed and the button cannot be clicked while
        // selecting.
        if (holder.joinMeetingView.getVisibility() == View.VISIBLE) {
            holder.operateLayout.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.joinMeetingView.setClickable(false);
            holder.operateLayout.setAlpha(PERCENT_ALPHA);
        } else {
            holder.operateLayout.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        // Runs after all expanded content is bound, so the title width adjusts to the final
        // layout.
        ExpandUtils.adjustTitleWidth(holder.rootContent, mContext);
    }

    /**
     * Appends the spoken time phrase, then the title and location when non-empty. The end text is
     * recomputed here, so for all-day rows the label is used even though an end exists. A timed
     * row with begin 9:00 and end 10:00 gives " 9:00 <R.string.zhi> 10:00 Title Place". If begin
     * matches the end_date text, end is spoken first.
     */
    private void getContentDescription(StringBuilder builder, String beginString,
            SelectEventInfo agendaEvent, String titleText) {
        String startDate = mContext.getResources().getString(R.string.start_date);
        String endDate = mContext.getResources().getString(R.string.end_date);
        String location = agendaEvent.getLocation();
        String endOfAgenda = getEndOfAgenda(agendaEvent);
        if (agendaEvent.isAllDay()) {
            builder.append(" ").append(mContext.getResources().getString(R.string.agenda_all_day));
        } else if (TextUtils.isEmpty(beginString) && TextUtils.isEmpty(endOfAgenda)) {
            Log.error(TAG, "beginStr and endstr is null");
            builder.append(" ");
        } else if (TextUtils.isEmpty(endOfAgenda)) {
            builder.append(" ").append(beginString);
        } else if (!TextUtils.isEmpty(beginString) && !TextUtils.isEmpty(endOfAgenda)
                && beginString.equals(endDate)) {
            builder.append(" ").append(endOfAgenda);
            builder.append(" ").append(beginString);
        } else if (!TextUtils.isEmpty(beginString) && !TextUtils.isEmpty(endOfAgenda)
                && endOfAgenda.equals(startDate)) {
            builder.append(" ").append(beginString);
            builder.append(" ").append(endOfAgenda);
        } else {
            builder.append(" ").append(beginString);
            builder.append(" ").append(mContext.getResources().getString(R.string.zhi));
            builder.append(" ").append(endOfAgenda);
        }
        if (!TextUtils.isEmpty(titleText)) {
            builder.append(" ").append(titleText);
        }
        if (!TextUtils.isEmpty(location)) {
            builder.append(" ").append(location);
        }
    }

    /**
     * Sets the colour line by event type: type 1 gets colour 0, type 2 gets the phone default
     * colour, and others get the adjusted display colour. It returns the title from
     * EventDataHelper before truncation, which is used for speech. The displayed title goes
     * through getTitle and importance marking.
     */
    private String setTitleTextAndColor(SelectEventInfo agendaEvent, ContentViewHolder holder) {
        String titleString = agendaEvent.getTitle();
        if (holder == null || mContext == null) {
            Log.error(TAG, "setTitleTextAndColor agendaEvent or holder is null");
            return titleString;
        }
        switch (agendaEvent.getEventType()) {
            case 1:
                holder.colorView.setColor(0);
                break;
            case 2:
                // Overwrites the display colour on the event object itself, so later reads of
                // getDisplayColor for this entry see the default colour.
                agendaEvent.setDisplayColor(Utils.getPhoneDefaultColor(mContext));
                int eventDayColor = HSVUtils.changeColor(mContext,
                        agendaEvent.getDisplayColor());
                holder.colorView.setColor(eventDayColor);
                break;
            default:
                eventDayColor = HSVUtils.changeColor(mContext,
                        agendaEvent.getDisplayColor());
                holder.colorView.setColor(eventDayColor);
                break;
        }
        // Event type 2 is passed as true to the birthday-aware title helper.
        boolean isMultiScale = agendaEvent.getEventType() == 2;
        String title = EventDataHelper
                .getEventTitleRelateBirthday(mContext, titleString, isMultiScale, agendaEvent.getEventTemplate());
        SpannableStringBuilder importantTitle = ImportantTypeHelper
                .updateTitleImportant(agendaEvent.isImportantEvent(), getTitle(title));
        holder.title.setText(importantTitle);
        return title;
    }

    /**
     * A null or whitespace-only title becomes the no_title_label text. A 150-character title is
     * cut to its first 100. Anything else is returned unchanged.
     */
    private String getTitle(String titleArg) {
        String title = titleArg;
        if (title == null || "".equals(title.trim())) {
            // 处理NoTitle变量
            title = mContext.getResources().getString(R.string.no_title_label);
        } else if (title.length() > MAX_TITLE_LENGTH) {
            title = title.substring(0, MAX_TITLE_LENGTH);
        } else {
            Log.info(TAG, "This branch does not need to be processed.");
        }
        return title;
    }

    /**
     * Returns null for zero-length events where begin equals end; otherwise only the end time of
     * day, in mTimeZoneStr.
     */
    private String getEndOfAgenda(SelectEventInfo agenda) {
        return agenda.getBegin() == agenda.getEnd() ? null
                : Utils.formatDateRange(mContext, agenda.getEnd(), agenda.getEnd(),
                        DateUtils.FORMAT_SHOW_TIME, mTimeZoneStr);
    }

    /**
     * 更新是否显示农历设置
     */
    public final void updateShowChineseLunar() {
        // Reads the lunar display setting. Headers pick up the new value only when they are next
        // bound.
        boolean isShowLunar = Utils.showChinaLunar(mContext);
        if (isShowLunar != mIsShowChineseLunarTerm) {
            mIsShowChineseLunarTerm = isShowLunar;
        }
    }

    /**
     * Event rows have a single layout path, so this only delegates.
     */
    private View getContentView(int position, View convertView, ViewGroup parent) {
        // 获取内容控件
        return getGeneralView(position, convertView, parent);
    }

    /**
     * Reuses convertView only when its tag is a ContentViewHolder, since header views carry a
     * DataTitleViewHolder. Two-column devices inflate the pad layout. The colour line grows with
     * font scales above 1: a base of 40 px at 1.3 becomes 52 px. The row's spoken text is
     * bindView's output followed by the checkbox hint.
     */
    private View getGeneralView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        View v;
        if (null == convertView || !(convertView.getTag() instanceof ContentViewHolder)) {
            if (CalendarApplication.isTwoColumnSupported()) {
                v = mInflater.inflate(R.layout.pad_agenda_delete_list_item_content, parent, false);
            } else {
                v = mInflater.inflate(R.layout.agenda_delete_list_item_content, parent, false);
            }
            // 赋值holder
            holder = getHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ContentViewHolder) v.getTag();
        }
        int colorViewHeight = mEventColorHeight;
        // 左侧时间宽度调整
        ViewGroup.LayoutParams timeNewLayoutParams = holder.timeArea.getLayoutParams();
        int timeWidth = HnUtils.getTimeAreaWidth(mContext, mCurFontScale);
        if (Float.compare(mCurFontScale, 1.0f) > 0) {
            colorViewHeight = (int) (colorViewHeight * mCurFontScale);
        }
        // 修改左侧时间宽度
        timeNewLayoutParams.width = timeWidth;
        // Runs before the time-area params are applied and before bindView, so the colour line
        // height is set on every bind, including recycled rows.
        calculateViewContainer(holder, v, colorViewHeight);
        holder.timeArea.setLayoutParams(timeNewLayoutParams);
        String openDesc = mContext.getResources().getString(R.string.accessibility_checkbox);
        v.setContentDescription(bindView(holder, position) + openDesc);
        return v;
    }

    /**
     * Looks up R.id.color again, the same id getHolder used for colorView, sets its height, and
     * resets the alpha to fully opaque on each bind.
     */
    private void calculateViewContainer(ContentViewHolder holder, View v, int colorViewHeight) {
        // 修改左边颜色高度
        AgendaAccountColorLineView colorLineView = v.findViewById(R.id.color);
        ViewGroup.LayoutParams newLayoutParams = colorLineView.getLayoutParams();
        newLayoutParams.height = colorViewHeight;
        holder.colorView.setLayoutParams(newLayoutParams);
        holder.colorView.setLineAlpha(255);
    }

    /**
     * Builds a day header: the weekday and date in the primary or accent colour, optionally
     * followed by the lunar date in the secondary colour. Reuse follows the same tag check as
     * event rows. An out-of-range position returns the view with whatever text it already had.
     */
    private View getDataHeaderView(int position, View convertView, ViewGroup parent) {
        DataTitleViewHolder holder;
        View v;
        if (null == convertView || !(convertView.getTag() instanceof DataTitleViewHolder)) {
            // 不复用布局文件
            v = mInflater.inflate(R.layout.agenda_delete_list_item_data_header, parent, false);
            holder = getDataTitleViewHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (DataTitleViewHolder) v.getTag();
        }
        // In this display mode only, the date gets a larger start padding.
        if (ValmeBexUtil.isValmeBex() && ValmeBexUtil.isFullDisplay()) {
            setPadDevicePadding(v);
        }
        if (position < 0 || mAgendaList.size() <= position) {
            return v;
        }
        SelectEventInfo agendaEvent = mAgendaList.get(position);
        // The Julian day is turned into year, month and day in mTimeZoneStr, and those fields are
        // then set on a GMT calendar that is also formatted in GMT.
        GregorianCalendar dayCalendar = new GregorianCalendar(TimeZone.getTimeZone(STANDARD_TIMEZONE));
        CustTime dateTime = new CustTime(mTimeZoneStr);
        dateTime.setJulianDay(agendaEvent.getDay());
        dayCalendar.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getMonthDay());
        // The month is passed plus one, because the same getMonth value goes straight into
        // GregorianCalendar.set, which is zero-based.
        mLunarCalendarHelper.setLunarDate(dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getMonthDay(), 0);
        String chineseDay = mLunarCalendarHelper.getChineseMonthDayWithSpeciall();
        String dayString = "";
        // The lunar text is added only when the setting is on and the helper returned something.
        // It is upper-cased like the date.
        if (mIsShowChineseLunarTerm && !TextUtils.isEmpty(chineseDay)) {
            dayString = chineseDay.toUpperCase(Locale.ENGLISH);
        }
        int theText;
        // Today's header uses the theme text colour resource. Other days use the primary colour.
        if (agendaEvent.compareDay(mJulianToday)) {
            theText = mContext.getResources().getColor(R.color.magic_theme_text_color);
        } else {
            theText = mPrimaryColor;
        }
        String text = Utils.formatDateRange(mContext, dayCalendar.getTimeInMillis(),
                dayCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY, STANDARD_TIMEZONE);
        int textSecondary = mSecondaryColor;
        // Upper-casing uses the English locale, so the result does not depend on the device
        // locale's case rules.
        String secondaryText = text.toUpperCase(Locale.ENGLISH);
        // The date takes the first colour and the lunar string the second. Both go into dataView,
        // so lunarDataView stays hidden.
        holder.dataView.setText(agendaSubTitleText(theText, textSecondary, 
                secondaryText, dayString));
        return v;
    }

    // 折叠屏全屏显示时设置日期的起始内边距
    private void setPadDevicePadding(View v){
        // Only the start padding changes, to the 24dp resource. The top, right and bottom paddings
        // are kept.
        View dateView = v.findViewById(R.id.date);
        int paddingLeft = mContext.getResources().getDimensionPixelSize(
                R.dimen.dimen_24dp);
        dateView.setPadding(paddingLeft, dateView.getPaddingTop(), dateView.getPaddingRight(), dateView.getPaddingBottom());
    }

    /**
     * Headers get -1, meaning no group. Every event row gets 1, so they form one card group.
     * Positions past the end get an empty info from getItem and their type falls back to 0.
     */
    @Override
    public int getCardGroupId(int position) {
        final SelectEventInfo agendaEvent = getItem(position);
        if (agendaEvent == null) {
            return -1;
        }
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * The same start padding is used for every position.
     */
    @Override
    public int getDividerPaddingStart(int position) {
        return mLineStart;
    }

    /**
     * The same end padding is used for every position.
     */
    @Override
    public int getDividerPaddingEnd(int position) {
        return mLineEnd;
    }

    /**
     * Caches the event row's views, filled once per inflation in getHolder. It is stored as the
     * view tag so recycled rows skip the findViewById calls.
     */
    private static class ContentViewHolder {
        private LinearLayout timeArea;

        private HighlightTextView location;

        private HighlightTextView title;

        private HwCheckBox checkBox;

        private AgendaAccountColorLineView colorView;

        private HwTextView begin;

        private HwTextView end;

        private LinearLayout content;

        private HwTextView mAllDayTextView;

        private RelativeLayout rootContent;

        private View expandLayout;

        private HwImageView accountColorView;

        private HwTextView accountNameView;

        private HwTextView joinMeetingView;

        private View operateLayout;

        private View bottomLine;

        private View attendeeLayout;

        private View titleLayout;

        private View foldColorLayout;

        private AgendaAccountColorLineView expandColorLayout;

        private View separators;

        private HwSpinner prioritySpinner;

        private SpinnerLinearLayout spinnerLinearLayout;
    }

    /**
     * Looks up every event-row view once and sets the colour line to full alpha. Views whose id is
     * missing from the inflated layout stay null.
     */
    private ContentViewHolder getHolder(View v) {
        ContentViewHolder holder = new ContentViewHolder();
        holder.checkBox = v.findViewById(R.id.item_checkbox);
        holder.title = v.findViewById(R.id.item_title);
        holder.location = v.findViewById(R.id.item_location);
        holder.colorView = v.findViewById(R.id.color);
        holder.colorView.setLineAlpha(255);
        holder.begin = v.findViewById(R.id.begin);
        holder.end = v.findViewById(R.id.end);
        holder.timeArea = v.findViewById(R.id.time_area);
        holder.content = v.findViewById(R.id.title_parent);
        holder.mAllDayTextView = v.findViewById(R.id.all_day_text);
        holder.rootContent = v.findViewById(R.id.root_content);
        holder.expandLayout = v.findViewById(R.id.expand_layout);
        holder.accountNameView = v.findViewById(R.id.account_displayName);
        holder.operateLayout = v.findViewById(R.id.operate_layout);
        holder.bottomLine = v.findViewById(R.id.bottom_line);
        holder.joinMeetingView = v.findViewById(R.id.join_meeting);
        holder.accountColorView = v.findViewById(R.id.color_box);
        holder.attendeeLayout = v.findViewById(R.id.attendee_container_Layout);
        holder.titleLayout = v.findViewById(R.id.detail_lin);
        holder.foldColorLayout = v.findViewById(R.id.color_content);
        holder.expandColorLayout = v.findViewById(R.id.color_expand);
        holder.separators = v.findViewById(R.id.separators);
        holder.prioritySpinner = v.findViewById(R.id.info_priority_spinner);
        holder.spinnerLinearLayout = v.findViewById(R.id.edu_spinner_linear_layout);
        return holder;
    }
    /**
     * Caches the header's date view and a lunar view that this class keeps hidden.
     */
    private static class DataTitleViewHolder {
        private HwTextView dataView;
        private HwTextView lunarDataView;
    }
    /**
     * The lunar view is hidden at creation, because the lunar text is appended into the date view
     * instead.
     */
    private DataTitleViewHolder getDataTitleViewHolder(View v) {
        DataTitleViewHolder dataTitleHolder = new DataTitleViewHolder();
        // 查找头部数据
        dataTitleHolder.dataView = v.findViewById(R.id.date);
        dataTitleHolder.lunarDataView = v.findViewById(R.id.select_lunar_date);
        dataTitleHolder.lunarDataView.setVisibility(View.GONE);
        return dataTitleHolder;
    }

    /**
     * Copies the checkbox's button drawable into its background. A null checkbox or a null
     * drawable leaves it unchanged.
     */
    private void setCheckBoxBackGround(HwCheckBox checkBox) {
        if (checkBox == null) {
            return;
        }
        Drawable background = checkBox.getButtonDrawable();
        if (background != null) {
            checkBox.setBackground(background);
        }
    }

    /**
     * Joins two spans with a space: text in the first colour and subText in the second, both sized
     * from the same theme attribute. An empty subText still leaves the trailing space. Each span
     * covers the whole of its part with inclusive bounds.
     */
    private SpannableStringBuilder agendaSubTitleText(int firstTextColor,
            int secondTextColor, String text, String subText) {
        // 设置头部布局的 第一个textvie
        TypedValue value = new TypedValue();
        // 系统主题中的副标题字号属性
        mContext.getTheme().resolveAttribute(33620201, value, true);
        int resourceId = value.resourceId;
        int textSize = mContext.getResources().getDimensionPixelSize(resourceId);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(firstTextColor), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(sizeSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置头部布局的 第二个textview
        TypedValue value2 = new TypedValue();
        mContext.getTheme().resolveAttribute(33620201, value2, true);
        int resourceId2 = value2.resourceId;
        int textSize2 = mContext.getResources().getDimensionPixelSize(resourceId2);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(textSize2);
        SpannableStringBuilder style2 = new SpannableStringBuilder(subText);
        style2.setSpan(new ForegroundColorSpan(secondTextColor), 0, 
                subText.length(), 
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style2.setSpan(sizeSpan2, 0, subText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return style.append(" ").append(style2);
    }

    /**
     * Skips the update when the picked position equals importType. Otherwise it saves the new
     * priority for this event and account through ImportantTypeHelper.
     */
    @Override
    public void onPriorityItemSelected(int importType, View view, int position, long id, long eventId, String accountName, String accountType) {
        if (position == importType) {
            return;
        }
        ImportantTypeHelper.updatePriority(mContext, position, eventId, accountName, accountType);
    }
}
