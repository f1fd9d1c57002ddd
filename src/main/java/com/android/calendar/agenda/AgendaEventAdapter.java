/*
 * Adapts a list of SelectEventInfo rows for an agenda list in which every row is either a
 * selectable event row (type 0) or a date header row (type 1). setAgendaEvents swaps in a new row
 * list, records the last selected index and asks the list to rebind; getView then inflates or
 * reuses a row view and fills it through one of two view-holder classes. The time zone, today's
 * Julian day and the font scale are shared state that refreshSettings fills at construction and
 * again on each call, and a Runnable handed over while reading the time zone triggers a rebind
 * until unregisterRefreshListener removes it. Event rows can show an expanded card with account,
 * attendee, priority and meeting details, and a priority picked in that card returns through
 * onPriorityItemSelected, which stores it.
 */
package com.android.calendar.agenda;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import android.widget.TextView;

import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarUtils;
import com.android.calendar.TimeZoneCallbacks;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.ring.RingtoneCache;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.calendar.expand.SpinnerLinearLayout;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;
import app.calendar.eventdata.EventDataHelper;
import widget.list.OnPrioritySelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Describe: agendaEvent adapter
 */
public class AgendaEventAdapter extends BaseAdapter implements HnCardGroupCallback, OnPrioritySelectedListener {
    /**
     * Log tag passed to every CalendarLog call in this adapter.
     */
    private static final String TAG = "DeleteAgendaAdapter";
    /**
     * One fixed instance, so the exact object handed to CalendarUtils.getTimeZoneId in
     * refreshSettings can later be removed from TimeZoneCallbacks in unregisterRefreshListener;
     * running it only asks the list to rebind its rows.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            notifyDataSetChanged();
        }
    };
    /**
     * Set only when the constructor gets a non-null context; refreshSettings and getView read it
     * without a null check.
     */
    private Context context;
    /**
     * Inflater built once from the context and reused for every new row view in getView.
     */
    private LayoutInflater inflater;

    // for list set data
    private ArrayList<SelectEventInfo> agendaEvents = null;

    /**
     * Julian day of "now" in timeZone, recomputed by refreshSettings; a header row whose day
     * matches it is drawn in the theme color.
     */
    private int todayJulianDay = 0;
    /**
     * Time zone id used to format event times and to turn a header's Julian day back into year,
     * month and day.
     */
    private String timeZone = null;
    /**
     * A single lunar converter shared by every header bind; each bind overwrites its date with
     * setLunarDate before reading the text.
     */
    private LunarCalendar lunarCalendar;

    /**
     * Divider insets read from dimension resources and returned unchanged for every position.
     */
    private int dividerPaddingStart;
    private int dividerPaddingEnd;

    /**
     * Default header text color, taken from index 1 of the styled-attribute array in the
     * constructor.
     */
    private int textColor;
    /**
     * Base height in pixels of an event row's account color line; getView scales it up when
     * fontScale is above 1.
     */
    private int accountRectHeight;

    /**
     * System font scale, read in refreshSettings; it drives the color line height and the time
     * column width.
     */
    private float fontScale;

    /**
     * Controls whether the lunar date is appended to the header text; set from
     * CalendarUtils.isDefaultDisplayId.
     */
    private boolean lunarEnabled;

    /**
     * Index of the last row flagged as selected in the most recent setAgendaEvents call; it stays
     * at its old value when no row is selected.
     */
    private int selectedPosition = 0;

    /**
     * construction method
     *
     * @param context context
     */
    public AgendaEventAdapter(Context context) {
        /**
         * TypedArray Resources
         */
        int[] typedArray = {
                android.R.attr.textColorPrimary, R.color.month_day_count_view_text_color,
                android.R.attr.textColorTertiary, android.R.attr.colorAccent
        };

        // With a null context the constructor returns before any field is set, so the list,
        // inflater, lunar converter and time zone all stay unset.
        if (context == null) {
            return;
        }
        this.context = context;
        CalendarLog.logInfoDetail(TAG, "selectEventAdapter init");
        inflater = LayoutInflater.from(context);
        // Starts with an empty list (capacity 10) so getCount reports 0 until setAgendaEvents
        // supplies data.
        agendaEvents = new ArrayList<>(10);
        lunarCalendar = new LunarCalendar(context);

        // Attributes are read by their index in the array above, so reordering that array changes
        // which value each getColor call returns.
        TypedArray arr = context.getTheme().obtainStyledAttributes(typedArray);
        Resources res = context.getResources();
        // Every dimension and color read below depends on Resources; if it is null, the padding,
        // color and height fields keep their default of 0.
        if (res != null) {
            dividerPaddingStart = res.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
            dividerPaddingEnd = res.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
            if (arr != null) {
                arr.getColor(0, res.getColor(R.color.color_foreground, context.getTheme()));
                // Index 1 of the array; when the theme gives no value for it, the color resource
                // passed as the fallback is used.
                textColor = arr.getColor(1, res.getColor(R.color.month_day_count_view_text_color,
                        context.getTheme()));
                // TypedArray is a pooled object, so it is recycled only after the last read;
                // reading from it after recycle is not allowed.
                arr.recycle();
            }
            // Read outside the TypedArray check, so the color line height is set whenever
            // Resources is present.
            accountRectHeight = res.getDimensionPixelSize(R.dimen.month_view_event_account_rect_height);
        }
        // lunarEnabled starts false, so after this comparison and assignment it always ends up
        // equal to isDefaultDisplayId.
        boolean isDefaultDisplayId = CalendarUtils.isDefaultDisplayId(context);
        if (isDefaultDisplayId != lunarEnabled) {
            lunarEnabled = isDefaultDisplayId;
        }

        // Must run after the context field is set, because refreshSettings reads this.context
        // without a null check.
        refreshSettings();
    }

    /**
     * Copies the checkbox's button drawable into its background; it does nothing when the checkbox
     * or the drawable is null.
     */
    private void setCheckBoxBackGround(HwCheckBox checkBox) {
        if (checkBox != null) {
            Drawable background = checkBox.getButtonDrawable();
            if (background != null) {
                checkBox.setBackground(background);
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes to it show up at the next
     * rebind.
     */
    public final ArrayList<SelectEventInfo> getAgendaEvents() {
        return agendaEvents;
    }

    /**
     * Returning false makes the list ask isEnabled for each position, which keeps header rows from
     * being clickable.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Describe: get ArrayList selectEventInfo data
     *
     * @param position position
     * @return SelectEventInfo
     */
    public final SelectEventInfo getSelectEventInfo(int position) {
        // Positions at or past the end are logged and get a new empty SelectEventInfo instead of
        // an exception; a negative position still reaches ArrayList.get, which throws
        // IndexOutOfBoundsException.
        if(position >= agendaEvents.size()){
            CalendarLog.logErrorDetail(TAG,"position bigger than size");
            return new SelectEventInfo();
        }
        return agendaEvents.get(position);
    }

    /**
     * Read by callers after setAgendaEvents, for example to scroll to the selected row.
     */
    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Removes refreshRunnable from TimeZoneCallbacks, so time zone changes stop triggering rebinds
     * of this adapter.
     */
    public final void unregisterRefreshListener() {
        TimeZoneCallbacks.Companion.removeCallback(refreshRunnable);
    }

    /**
     * Recomputes the time zone, today's Julian day and the font scale; it does not call
     * notifyDataSetChanged, so the new values show up at the next getView.
     */
    public final void refreshSettings() {
        CalendarLog.logInfoDetail(TAG, "selectEventAdapter onResume");
        Runnable runnable = refreshRunnable;
        Context context = this.context;
        // refreshRunnable is handed over here, and unregisterRefreshListener later removes that
        // same object from TimeZoneCallbacks.
        timeZone = CalendarUtils.getTimeZoneId(context, runnable);
        CalendarTime t = new CalendarTime(timeZone);
        t.setToNow();
        // Passing the GMT offset along with the millis puts the day boundary at local midnight in
        // timeZone rather than at UTC midnight.
        todayJulianDay = CalendarTime.getJulianDay(t.toMillis(), t.getGmtOffset());
        // Uses the context field as it stands, so it depends on the constructor having had a
        // non-null context.
        fontScale = context.getResources().getConfiguration().fontScale;
    }

    /**
     * Describe: agendaList value
     *
     * @param agendaList agendaList
     */
    public final void setAgendaEvents(ArrayList<SelectEventInfo> agendaList) {
        // A null list is logged and ignored; the previous rows stay in place and no rebind
        // happens.
        if (agendaList == null) {
            CalendarLog.logErrorDetail(TAG, "setAgendaEvents, agenda list is null.");
            return;
        }
        // The list is stored by reference and not copied, so later changes by the caller are seen
        // by getView.
        this.agendaEvents = agendaList;
        int size = agendaList.size();
        androidx.appcompat.widget.c_2.g(size, "mAgendaList size = ", TAG);
        // Scans every row and keeps the last selected index: with rows 2 and 5 both selected,
        // selectedPosition becomes 5.
        for (int i = 0; i < size; i++) {
            if (agendaList.get(i).getSelected()) {
                selectedPosition = i;
            }
        }

        // Asks the list to rebind its rows from the new data.
        notifyDataSetChanged();
    }

    /**
     * Event rows return group id 1, while header rows and null entries return -1 and so fall
     * outside any card group.
     */
    public final int getCardGroupId(int position) {
        // Catches null entries stored in the list; for an index past the end, getSelectEventInfo
        // returns an empty object, which is not null.
        if (getSelectEventInfo(position) == null) {
            return -1;
        }

        // Type 1 marks a date header, which sits outside the card groups.
        if (getItemViewType(position) == 1) {
            return -1;
        }
        return 1;
    }

    @Override
    public final int getCount() {
        // Counts header and event rows together, since both live in the same list.
        return agendaEvents.size();
    }

    /**
     * The position is ignored; every row gets the same end inset.
     */
    public final int getDividerPaddingEnd(int position) {
        return dividerPaddingEnd;
    }

    /**
     * The position is ignored; every row gets the same start inset.
     */
    public final int getDividerPaddingStart(int position) {
        return dividerPaddingStart;
    }

    @Override
    public final Object getItem(int i) {
        return getSelectEventInfo(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the item id, so ids move whenever rows are inserted or removed.
        return i;
    }

    @Override
    public final int getItemViewType(int position) {
        // The row type comes from the row itself; out-of-range positions are logged and treated as
        // type 0.
        if(position >= 0 && agendaEvents.size() > position){
            return agendaEvents.get(position).getSelectEventType();
        }else{
            CalendarLog.logErrorDetail(TAG,"getItemViewType unnormal");
        }
        return 0;
    }

    /**
     * Binds one row: type 0 fills an event row, type 1 fills a date header, and any other type
     * returns null. Holders are reused across rows, so each branch sets every piece of view state
     * it may have changed on an earlier bind.
     */
    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        final View currentView;
        int type = getItemViewType(pos);
        AgendaHeaderViewHolder headerHolder;
        AgendaEventViewHolder holder;
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        switch (type) {
            case 0:
                // Reuses convertView only when its tag is an event holder; a recycled header view
                // or an untagged view gets a fresh inflation.
                if (convertView == null || !(convertView.getTag() instanceof AgendaEventViewHolder)) {
                    // Inflating against parent without attaching gives the row layout params that
                    // suit the list, which then adds the view itself.
                    currentView = inflater.inflate(R.layout.agenda_delete_list_item_content, parent, false);
                    holder = new AgendaEventViewHolder();
                    // Each child is looked up once here and kept in the holder, so later binds of
                    // a reused view skip findViewById.
                    AgendaEventViewHolder.setCheckBox(holder, (HwCheckBox) currentView.findViewById(R.id.item_checkbox));
                    AgendaEventViewHolder.setTitle(holder, (HighlightTextView) currentView.findViewById(R.id.item_title));
                    AgendaEventViewHolder.setLocation(holder, (HighlightTextView) currentView.findViewById(R.id.item_location));
                    AgendaEventViewHolder.setColorLine(holder, (AgendaAccountColorLineView) currentView.findViewById(R.id.color));
                    // 255 is the full 8-bit alpha, so the color line starts out fully opaque.
                    AgendaEventViewHolder.getColorLine(holder).setLineAlpha(255);
                    AgendaEventViewHolder.setBeginText(holder, (HwTextView) currentView.findViewById(R.id.begin));
                    AgendaEventViewHolder.setEndText(holder, (HwTextView) currentView.findViewById(com.airbnb.lottie.R.id.end));
                    AgendaEventViewHolder.setTimeArea(holder, (LinearLayout) currentView.findViewById(R.id.time_area));
                    LinearLayout timeParent = (LinearLayout) currentView.findViewById(R.id.title_parent);
                    AgendaEventViewHolder.setAllDayText(holder, (HwTextView) currentView.findViewById(R.id.all_day_text));

                    AgendaEventViewHolder.setRootContent(holder, (RelativeLayout) currentView.findViewById(R.id.root_content));
                    AgendaEventViewHolder.setExpandLayout(holder, currentView.findViewById(R.id.expand_layout));
                    AgendaEventViewHolder.setAccountName(holder, (HwTextView) currentView.findViewById(R.id.account_displayName));
                    AgendaEventViewHolder.setOperateLayout(holder, currentView.findViewById(R.id.operate_layout));
                    AgendaEventViewHolder.setBottomLine(holder, currentView.findViewById(R.id.bottom_line));
                    AgendaEventViewHolder.setJoinMeeting(holder, (HwTextView) currentView.findViewById(R.id.join_meeting));
                    AgendaEventViewHolder.setColorBox(holder, (HwImageView) currentView.findViewById(R.id.color_box));
                    AgendaEventViewHolder.setAttendeeContainer(holder, currentView.findViewById(R.id.attendee_container_Layout));
                    AgendaEventViewHolder.setDetailLin(holder, currentView.findViewById(R.id.detail_lin));
                    AgendaEventViewHolder.setColorContent(holder, currentView.findViewById(R.id.color_content));
                    AgendaEventViewHolder.setColorExpand(holder, (AgendaAccountColorLineView) currentView.findViewById(R.id.color_expand));
                    AgendaEventViewHolder.setSeparators(holder, currentView.findViewById(R.id.separators));

                    // PriorityPatch
                    AgendaEventViewHolder.setPrioritySpinner(holder, (HwSpinner) currentView.findViewById(R.id.info_priority_spinner));

                    AgendaEventViewHolder.setEduSpinner(holder, (SpinnerLinearLayout) currentView.findViewById(R.id.edu_spinner_linear_layout));
                    // The tag is what the instanceof check above looks for when this view comes
                    // back as convertView.
                    currentView.setTag(holder);
                } else {
                    currentView = convertView;
                    holder = (AgendaEventViewHolder) currentView.getTag();
                }

                // Sizes are set on every bind, not only at inflation, because fontScale can change
                // between binds of a reused view.
                ViewGroup.LayoutParams params = AgendaEventViewHolder.getTimeArea(holder).getLayoutParams();
                int timeAreaWidth = HnUtils.getTimeAreaWidth(context, fontScale);
                int colorLineHeight = accountRectHeight;
                // The line only grows: with accountRectHeight 40 and fontScale 1.3 the height is
                // 52, while a scale of 1.0 or 0.85 keeps it at 40.
                if (Float.compare(fontScale, 1.0f) > 0) {
                    colorLineHeight = (int) (accountRectHeight * fontScale);
                }
                params.width = timeAreaWidth;
                // Looks up the same color view that the holder already keeps as colorLine and
                // resizes its existing layout params.
                ViewGroup.LayoutParams layoutParams = ((AgendaAccountColorLineView) currentView.
                        findViewById(R.id.color)).getLayoutParams();
                layoutParams.height = colorLineHeight;
                AgendaEventViewHolder.getColorLine(holder).setLayoutParams(layoutParams);
                AgendaEventViewHolder.getColorLine(holder).setLineAlpha(255);
                AgendaEventViewHolder.getTimeArea(holder).setLayoutParams(params);

                // Checkbox text that always ends the row's content description, even for rows that
                // fail the checks below.
                String checkBoxContentDescription = context.getResources().getString(R.string.accessibility_checkbox);
                // Collects the accessibility text for the row in order: selection state, time
                // text, title, location.
                StringBuilder cardViewContent = new StringBuilder(32);
                // For an out-of-range position the row keeps its previous contents and gets only
                // the checkbox text as its description.
                if(pos >= 0 && agendaEvents.size() > pos) {
                    SelectEventInfo agendaEvent = agendaEvents.get(pos);
                    if (agendaEvent == null) {
                        CalendarLog.logErrorDetail(TAG, "agendaEvent is null");
                    } else {
                        // Rows without a location hide the location view; the expanded branch
                        // below may show it again with a placeholder.
                        if (agendaEvent.isEmptyLocation()) {
                            AgendaEventViewHolder.getLocation(holder).setVisibility(View.GONE);
                        } else {
                            String place = agendaEvent.getLocation();
                            AgendaEventViewHolder.getLocation(holder).setVisibility(View.VISIBLE);
                            AgendaEventViewHolder.getLocation(holder).setText(place);
                        }
                        setCheckBoxBackGround(AgendaEventViewHolder.getCheckBox(holder));
                        // Selected rows put the count_selected text first in the description, and
                        // unselected rows put a single space there instead.
                        if (agendaEvent.getSelected()) {
                            AgendaEventViewHolder.getCheckBox(holder).setChecked(true);
                            cardViewContent.append(context.getResources().getString(R.string.count_selected));
                        } else {
                            AgendaEventViewHolder.getCheckBox(holder).setChecked(false);
                            cardViewContent.append(" ");
                        }
                        String startDate = "";
                        String endDate = "";
                        // All-day rows show the all-day label in place of the begin time; endDate
                        // stays empty, so the end time view is hidden further down.
                        if (agendaEvent.isAllDay()) {
                            startDate = startDate + context.getResources().getString(R.string.agenda_all_day);
                            AgendaEventViewHolder.getAllDayText(holder).setText(startDate);
                            AgendaEventViewHolder.getAllDayText(holder).setVisibility(View.VISIBLE);
                            AgendaEventViewHolder.getBeginText(holder).setVisibility(View.GONE);
                            AgendaEventViewHolder.getAllDayText(holder).setTypeface(MonthWidgetUtils.getMediumTypeface());
                        } else {
                            // Formatting a range with equal start and end yields one time; the end
                            // time is formatted only when it differs from the begin.
                            startDate = startDate + CalendarUtils.formatDateRange(context, agendaEvent.getBegin(),
                                    agendaEvent.getBegin(), DateUtils.FORMAT_SHOW_TIME, timeZone);
                            if (agendaEvent.getBegin() != agendaEvent.getEnd()) {
                                endDate = CalendarUtils.formatDateRange(context, agendaEvent.getEnd(),
                                        agendaEvent.getEnd(), DateUtils.FORMAT_SHOW_TIME, timeZone);
                            }
                            AgendaEventViewHolder.getAllDayText(holder).setVisibility(View.GONE);
                            AgendaEventViewHolder.getBeginText(holder).setVisibility(View.VISIBLE);
                            AgendaEventViewHolder.getBeginText(holder).setText(startDate);
                            AgendaEventViewHolder.getBeginText(holder).setTypeface(MonthWidgetUtils.getMediumTypeface());
                        }

                        // An empty endDate covers both all-day rows and rows whose end equals
                        // their begin.
                        if (TextUtils.isEmpty(endDate)) {
                            AgendaEventViewHolder.getEndText(holder).setVisibility(View.GONE);
                        } else {
                            AgendaEventViewHolder.getEndText(holder).setTypeface(MonthWidgetUtils.getMediumTypeface());
                            AgendaEventViewHolder.getEndText(holder).setVisibility(View.VISIBLE);
                            AgendaEventViewHolder.getEndText(holder).setText(endDate);
                        }

                        String title = agendaEvent.getTitle();
                        int eventType = agendaEvent.getEventType();
                        // The color line depends on eventType: type 1 gets a transparent line;
                        // type 2 first overwrites the event's own display color with a fixed
                        // translucent color, so that value stays in the data object; all other
                        // types use the event's display color after HSVUtils.changeColor.
                        switch (eventType) {
                            case 1:
                                AgendaEventViewHolder.getColorLine(holder).setColor(Color.TRANSPARENT);
                                break;
                            case 2:
                                Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                                int defaultColor = context.getColor(R.color.magic_color_1_translucent);
                                agendaEvent.setDisplayColor(defaultColor);
                                AgendaEventViewHolder.getColorLine(holder).setColor(HSVUtils.changeColor(context,
                                        agendaEvent.getDisplayColor()));
                                break;
                            default:
                                AgendaEventViewHolder.getColorLine(holder).setColor(HSVUtils.changeColor(context,
                                        agendaEvent.getDisplayColor()));
                                break;
                        }
                        // The flag passed in is true only for eventType 2; the event template also
                        // goes in to produce the title shown.
                        String currentTitle = EventDataHelper.getEventTitle(
                                context, title, agendaEvent.getEventType() == 2, agendaEvent.getEventTemplate());
                        boolean isImportant = agendaEvent.isImportantEvent();
                        final String finalTitle;
                        // Null or blank titles fall back to the no_title label; titles longer than
                        // 100 characters are cut, so a 150-character title keeps its first 100;
                        // all others are used as they are.
                        if (currentTitle == null || "".equals(currentTitle.trim())) {
                            finalTitle = context.getResources().getString(R.string.no_title_label);
                        } else if (currentTitle.length() > 100) {
                            finalTitle = currentTitle.substring(0, 100);
                        } else {
                            finalTitle = currentTitle;
                            CalendarLog.logInfoDetail(TAG, "This branch does not need to be processed.");
                        }
                        // The title view gets the span built from finalTitle and the row's
                        // important flag.
                        SpannableStringBuilder ssb = ImportantType.buildImportantTitleForList(finalTitle, isImportant);
                        AgendaEventViewHolder.getTitle(holder).setText(ssb);

                        // The expanded card layout below is only considered when one-column mode
                        // is not supported.
                        if (!CalendarApplication.isOneColumnSupported()) {
                            // A row is last in its group when it is the final row or the next row
                            // is a header: in rows [header, event, event, header], position 1
                            // gives false and position 2 gives true.
                            boolean isLastInGroup = true;
                            if (agendaEvents.size() > pos + 1) {
                                isLastInGroup = getItemViewType(pos + 1) == 1;
                            }
                            if (HnUtils.isSupportAttendeeQuery(context)) {
                                // Birthday rows and rows with id 0 skip the card details and have
                                // the expand layout hidden in the matching else branch.
                                if (!agendaEvent.isBirthday() && agendaEvent.getId() != 0) {
                                    // RingTone Key
                                    boolean containRingtoneInMemory = RingtoneCache.getMemoryCache().contains(String.valueOf(agendaEvent.getId()));
                                    View rootContent = AgendaEventViewHolder.getRootContent(holder);
                                    // Default top margin, used when the title or location view
                                    // cannot be found for measuring.
                                    int titleDistance = context.getResources()
                                            .getDimensionPixelSize(R.dimen.agenda_title_margin_top);
                                    if (rootContent != null) {
                                        TextView titleView = (HwTextView) rootContent.findViewById(R.id.item_title);
                                        TextView locationView = (HwTextView) rootContent.findViewById(R.id.item_location);
                                        if (titleView != null && locationView != null) {
                                            // center title and location vertically inside the item
                                            titleView.setMaxLines(1);
                                            // UNSPECIFIED specs with size 0 let each view report
                                            // its natural size with no limit from the parent.
                                            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                                                    View.MeasureSpec.UNSPECIFIED);
                                            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                                                    View.MeasureSpec.UNSPECIFIED);
                                            titleView.measure(widthMeasureSpec, heightMeasureSpec);
                                            locationView.measure(widthMeasureSpec, heightMeasureSpec);
                                            // Centers title plus location in the item height: for
                                            // an item 72 px tall, a 20 px title and a 16 px
                                            // location, the margin is (72 - 20 - 16) / 2 = 18.
                                            titleDistance = (context.getResources()
                                                    .getDimensionPixelSize(R.dimen.agenda_item_height)
                                                    - titleView.getMeasuredHeight()
                                                    - locationView.getMeasuredHeight()) / 2;
                                        }
                                    }
                                    // Bottom margin for the detail block in the expanded,
                                    // non-highlight layout.
                                    int verticalMiddle = context.getResources()
                                            .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
                                    // location
                                    String location = context.getString(R.string.no_where);
                                    if (containRingtoneInMemory) {
                                        String organizer = agendaEvent.getOrganizer();
                                        String attendeeName = agendaEvent.getAttendees();
                                        // Binds organizer and attendee text into the attendee
                                        // container, along with the account name.
                                        CardViewAgendaHelper.bindOrganizerAndAttendees(AgendaEventViewHolder.getAttendeeContainer(holder),
                                                organizer, attendeeName,
                                                agendaEvent.getAccountName());

                                        // Uses the same color transform as the color line, so the
                                        // account icon matches the line's color.
                                        int color = HSVUtils.changeColor(context,
                                                agendaEvent.getDisplayColor());
                                        CardViewAgendaHelper.bindAccountIcon(context, agendaEvent.getAccountType(),
                                                agendaEvent.getAccountName(), agendaEvent.getServiceKey(),
                                                agendaEvent.getMessage(), color,
                                                AgendaEventViewHolder.getColorBox(holder), agendaEvent.getCalCloudDataName());

                                        CardViewAgendaHelper.bindAccountName(context, agendaEvent.getAccountType(),
                                                agendaEvent.getAccountName(), agendaEvent.getDisplayName(),
                                                agendaEvent.getServiceKey(),
                                                AgendaEventViewHolder.getAccountName(holder),
                                                agendaEvent.getCalendarUuid(), agendaEvent.getCalCloudDataName());

                                        // When the account is not allowed to change reminder or
                                        // priority, touch dispatch is blocked on the spinner
                                        // container.
                                        AgendaEventViewHolder.getEduSpinner(holder).setIsProhibitDispatchTouchEvent(
                                                !HnUtils.isCanModifyReminderOrPriorityByAccountInfo(
                                                        agendaEvent.getAccountType(),
                                                        agendaEvent.getAccountName()));

                                        // PriorityPatch
                                        ImportantType.setupPrioritySpinner(context,
                                                AgendaEventViewHolder.getPrioritySpinner(holder),
                                                AgendaEventAdapter.this, agendaEvent.getImportantType(),
                                                agendaEvent.getId(), agendaEvent.getAccountName(),
                                                agendaEvent.getAccountType());
                                        // join-meeting
                                        MeetingData meetingInfo = CalendarUtils.createMeetingData(
                                                agendaEvent.getDescription(),
                                                agendaEvent.getTitle(), agendaEvent.getMeetingLink(),
                                                agendaEvent.getId());
                                        CardViewAgendaHelper.bindJoinMeeting(context, meetingInfo,
                                                agendaEvent.getBegin(), agendaEvent.getEnd(),
                                                agendaEvent.getAccountName(), agendaEvent.getAccountType(),
                                                AgendaEventViewHolder.getJoinMeeting(holder));
                                        // bindJoinMeeting sets the join view's visibility; when it
                                        // is shown, the operate area and bottom line appear but
                                        // the join view is not clickable and the area is dimmed to
                                        // 0.38 alpha.
                                        if (AgendaEventViewHolder.getJoinMeeting(holder).getVisibility() == View.VISIBLE) {
                                            AgendaEventViewHolder.getOperateLayout(holder).setVisibility(View.VISIBLE);
                                            AgendaEventViewHolder.getBottomLine(holder).setVisibility(View.VISIBLE);
                                            AgendaEventViewHolder.getJoinMeeting(holder).setClickable(false);
                                            AgendaEventViewHolder.getOperateLayout(holder).setAlpha(0.38f);
                                        } else {
                                            AgendaEventViewHolder.getOperateLayout(holder).setVisibility(View.GONE);
                                            AgendaEventViewHolder.getBottomLine(holder).setVisibility(View.GONE);
                                        }

                                        // Fits the title width to the root content after the card
                                        // views above have been filled.
                                        ExpandUtils.adjustTitleWidth(AgendaEventViewHolder.getRootContent(holder), context);

                                        // Highlight mode applies when the account name matches an
                                        // education calendar, by
                                        // EduCalendarUtils.isEduCalendarByName.
                                        boolean isHighlightMode = EduCalendarUtils.isEduCalendarByName(agendaEvent.getAccountName());
                                        //set Layout
                                        if (AgendaEventViewHolder.getDetailLin(holder).getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                            LinearLayout.LayoutParams linearHelperLayoutParams = (LinearLayout.LayoutParams) AgendaEventViewHolder.getDetailLin(holder).getLayoutParams();
                                            linearHelperLayoutParams.gravity = isHighlightMode ? Gravity.CENTER_VERTICAL : Gravity.TOP;
                                            linearHelperLayoutParams.topMargin = isHighlightMode ? 0 : titleDistance;
                                            linearHelperLayoutParams.bottomMargin = isHighlightMode ? 0 : verticalMiddle;
                                            AgendaEventViewHolder.getDetailLin(holder).setLayoutParams(linearHelperLayoutParams);
                                        }
                                        // Highlight rows keep the title to one line; other
                                        // expanded rows allow up to three.
                                        AgendaEventViewHolder.getTitle(holder).setMaxLines(isHighlightMode ? 1 : 3);
                                        // Overrides the earlier GONE from the location check:
                                        // empty locations show the placeholder, except in
                                        // highlight mode, where the view stays hidden.
                                        if (TextUtils.isEmpty(agendaEvent.getLocation())) {
                                            AgendaEventViewHolder.getLocation(holder).setText(location);
                                            AgendaEventViewHolder.getLocation(holder).setVisibility(isHighlightMode ? View.GONE : View.VISIBLE);
                                        }
                                        // highlight mode logic
                                        AgendaEventViewHolder.getColorContent(holder).setVisibility(View.GONE);
                                        // The expanded color line copies the collapsed line's
                                        // color and alpha, so both look the same.
                                        AgendaEventViewHolder.getColorExpand(holder).setColor(AgendaEventViewHolder.getColorLine(holder).getColor());
                                        AgendaEventViewHolder.getColorExpand(holder).setLineAlpha(AgendaEventViewHolder.getColorLine(holder).getLineAlpha());
                                        AgendaEventViewHolder.getColorExpand(holder).setVisibility(View.VISIBLE);
                                        // The expand layout is made visible only in this branch;
                                        // every other path sets it to GONE.
                                        AgendaEventViewHolder.getExpandLayout(holder).setVisibility(View.VISIBLE);
                                        // card item last or not
                                        if (isLastInGroup) {
                                            // No separator below the last event before a header or
                                            // the end of the list.
                                            AgendaEventViewHolder.getSeparators(holder).setVisibility(View.GONE);
                                        } else {
                                            AgendaEventViewHolder.getSeparators(holder).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // set align center vertical
                                        if (AgendaEventViewHolder.getDetailLin(holder).getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                            // The collapsed branch undoes everything the expanded
                                            // branch may have set on this reused view: centered
                                            // gravity, zero margins, one title line and the
                                            // original color block.
                                            LinearLayout.LayoutParams helperLayoutParams = (LinearLayout.LayoutParams) AgendaEventViewHolder.getDetailLin(holder).getLayoutParams();
                                            helperLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                                            helperLayoutParams.topMargin = 0;
                                            helperLayoutParams.bottomMargin = 0;
                                            AgendaEventViewHolder.getDetailLin(holder).setLayoutParams(helperLayoutParams);
                                        }
                                        // recover highlight mode logic
                                        AgendaEventViewHolder.getTitle(holder).setMaxLines(1);
                                        // These views are null-checked here, while the expanded
                                        // branch above uses them without a check.
                                        if (AgendaEventViewHolder.getColorContent(holder) != null) {
                                            AgendaEventViewHolder.getColorContent(holder).setVisibility(View.VISIBLE);
                                        }
                                        if (AgendaEventViewHolder.getColorExpand(holder) != null) {
                                            AgendaEventViewHolder.getColorExpand(holder).setVisibility(View.GONE);
                                        }
                                        if (AgendaEventViewHolder.getExpandLayout(holder) != null) {
                                            AgendaEventViewHolder.getExpandLayout(holder).setVisibility(View.GONE);
                                        }
                                        if (AgendaEventViewHolder.getSeparators(holder) != null) {
                                            AgendaEventViewHolder.getSeparators(holder).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // Birthday rows and rows with id 0 never show the expand
                                    // layout.
                                    AgendaEventViewHolder.getExpandLayout(holder).setVisibility(View.GONE);
                                }
                            } else {
                                // Without attendee query support the expand layout stays hidden
                                // for every row.
                                AgendaEventViewHolder.getExpandLayout(holder).setVisibility(View.GONE);
                                CalendarLog.logErrorDetail(TAG, "not support attendee query");
                            }
                        }

                        // Label strings compared with the formatted times below to choose the
                        // order of the description's time text.
                        String startTxt = context.getResources().getString(
                                R.string.start_date);
                        String endTxt = context.getResources().getString(
                                R.string.end_date);
                        String locatinTxt = agendaEvent.getLocation();
                        // Same end-time text as endDate above, but null rather than empty when
                        // begin equals end.
                        String timeEndVal = null;
                        if (agendaEvent.getBegin() != agendaEvent.getEnd()) {
                            timeEndVal = CalendarUtils.formatDateRange(context,
                                    agendaEvent.getEnd(), agendaEvent.getEnd(),
                                    DateUtils.FORMAT_SHOW_TIME, timeZone);
                        }

                        // All-day rows add the all-day label to the description instead of times.
                        if (agendaEvent.isAllDay()) {
                            cardViewContent.append(" ");
                            cardViewContent.append(context.getResources().getString(R.string.agenda_all_day));
                        } else {
                            // Both times empty leaves only a space in the description.
                            if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(timeEndVal)) {
                                CalendarLog.logErrorDetail(TAG, "beginStr and endstr is null");
                                cardViewContent.append(" ");
                            } else if (!(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(timeEndVal) ||
                                    !startDate.equals(endTxt))) {
                                androidx.appcompat.widget.a_2.i(cardViewContent, " ", timeEndVal, " ",
                                        startDate);
                            } else if (!(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(timeEndVal) ||
                                    !timeEndVal.equals(startTxt))) {
                                androidx.appcompat.widget.a_2.i(cardViewContent, " ", startDate, " ",
                                        timeEndVal);
                            } else {
                                cardViewContent.append(" ");
                                cardViewContent.append(startDate);
                                if (!TextUtils.isEmpty(timeEndVal)) {
                                    cardViewContent.append(" ");
                                    cardViewContent.append(context.getResources().getString(R.string.zhi));
                                    cardViewContent.append(" ");
                                    cardViewContent.append(timeEndVal);
                                }
                            }
                        }
                        // Uses currentTitle, not finalTitle, so an untitled event adds no title
                        // here and a long title is not cut to 100 characters.
                        if (!TextUtils.isEmpty(currentTitle)) {
                            cardViewContent.append(" ");
                            cardViewContent.append(currentTitle);
                        }
                        if (!TextUtils.isEmpty(locatinTxt)) {
                            cardViewContent.append(" ");
                            cardViewContent.append(locatinTxt);
                        }
                    }
                }
                // The description ends with the checkbox text, which is added even when no event
                // data was bound.
                currentView.setContentDescription(cardViewContent + checkBoxContentDescription);
                break;
            case 1:
                // Reuses convertView only when it carries a header holder; otherwise a new header
                // view is inflated.
                if (convertView == null || !(convertView.getTag() instanceof AgendaHeaderViewHolder)) {
                    currentView = inflater.inflate(R.layout.agenda_delete_list_item_data_header, parent, false);
                    headerHolder = new AgendaHeaderViewHolder();
                    AgendaHeaderViewHolder.setDate(headerHolder, (HwTextView) currentView.findViewById(R.id.date));
                    // lunar
                    AgendaHeaderViewHolder.setLunarDate(headerHolder,
                            (HwTextView) currentView.findViewById(R.id.select_lunar_date));
                    // The separate lunar view is hidden when created; the lunar text is appended
                    // to the date text instead.
                    AgendaHeaderViewHolder.getLunarDate(headerHolder).setVisibility(View.GONE);
                    currentView.setTag(headerHolder);
                } else {
                    currentView = convertView;
                    headerHolder = (AgendaHeaderViewHolder) currentView.getTag();
                }

                // 折叠屏展开状态时, 日期文字起始边距设置为24dp
                if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
                    // Only the start padding changes; top, right and bottom keep the values they
                    // already had.
                    View paddingChangedView = currentView.findViewById(R.id.date);
                    paddingChangedView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp),
                            paddingChangedView.getPaddingTop(), paddingChangedView.getPaddingRight(),
                            paddingChangedView.getPaddingBottom());
                }

                // Out-of-range positions leave the header view as it was.
                if(pos >= 0 && agendaEvents.size() > pos) {
                    // The SelectEventInfo from the list is assigned to an AgendaEventInfo
                    // variable, so SelectEventInfo is an AgendaEventInfo subtype.
                    AgendaEventInfo agendaEvent = agendaEvents.get(pos);

                    // The calendar and the formatter both use GMT, so the year, month and day set
                    // here come out unchanged in the formatted text, whatever the device offset.
                    Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                    CalendarTime t = new CalendarTime(timeZone);
                    // Turns the row's Julian day into a calendar date in the adapter's time zone.
                    t.setJulianDay(agendaEvent.getDay());
                    // getMonth goes to Calendar.set unchanged, and Calendar.set takes months
                    // counted from zero.
                    calendar.set(t.getYear(), t.getMonth(), t.getMonthDay());

                    // setLunarDate receives getMonth() + 1, so it takes months counted from one;
                    // the trailing 0 is passed as is.
                    lunarCalendar.setLunarDate(t.getYear(), t.getMonth() + 1, t.getMonthDay(),0);
                    String lunarDate = lunarCalendar.getChineseMonthDayWithSpeciall();

                    String lunar = "";
                    // Lunar text is used only when lunarEnabled is true and the converter returned
                    // text; it is uppercased with the English locale.
                    if (lunarEnabled && !(TextUtils.isEmpty(lunarDate))) {
                        lunar = lunarDate.toUpperCase(Locale.ENGLISH);
                    }

                    // today's header uses the theme text color
                    int displayColor = textColor;
                    // A header whose day matches todayJulianDay uses the theme text color instead
                    // of the default header color.
                    if (agendaEvent.compareDay(todayJulianDay)) {
                        displayColor = context.getResources().getColor(R.color.magic_theme_text_color);
                    }
                    long timeMillis = calendar.getTimeInMillis();
                    // Date plus weekday text, uppercased with the English locale so the result
                    // does not depend on the device language.
                    String monthDay = CalendarUtils.formatDateRange(
                            context, timeMillis, timeMillis,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY, "GMT")
                            .toUpperCase(Locale.ENGLISH);
                    HwTextView textView = AgendaHeaderViewHolder.getDate(headerHolder);

                    // theme attribute holding the header text size
                    TypedValue dateValue = new TypedValue();
                    // resolveAttribute with resolveRefs true stores the referenced dimension's
                    // resource id in resourceId, which then gives the pixel text size.
                    context.getTheme().resolveAttribute(33620201, dateValue, true);
                    int dateSizeId = dateValue.resourceId;
                    int dateTextSize = context.getResources().getDimensionPixelSize(dateSizeId);
                    AbsoluteSizeSpan dateSizeSpan = new AbsoluteSizeSpan(dateTextSize);
                    // set data and week text color
                    SpannableStringBuilder spannableDate = new SpannableStringBuilder(monthDay);
                    // Color and size spans cover only the date text; SPAN_EXCLUSIVE_EXCLUSIVE
                    // keeps them from stretching over the space and lunar text appended later.
                    spannableDate.setSpan(new ForegroundColorSpan(displayColor), 0,
                            monthDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableDate.setSpan(dateSizeSpan,
                            0, monthDay.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TypedValue lunarValue = new TypedValue();
                    // Same theme attribute as for the date, so the lunar part gets the same text
                    // size.
                    context.getTheme().resolveAttribute(33620201, lunarValue, true);
                    int lunarSizeId = lunarValue.resourceId;
                    int lunarTextSize = context.getResources().getDimensionPixelSize(lunarSizeId);
                    AbsoluteSizeSpan fontSizeSpan = new AbsoluteSizeSpan(lunarTextSize);
                    SpannableStringBuilder weekTextColor = new SpannableStringBuilder(lunar);
                    weekTextColor.setSpan(new ForegroundColorSpan(displayColor), 0,
                            lunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    weekTextColor.setSpan(fontSizeSpan,
                            0, lunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The date and lunar parts are joined by a space, so an empty lunar string
                    // leaves a trailing space.
                    textView.setText(spannableDate.append(" ").append(weekTextColor));
                    // set lunar text color
                    AgendaHeaderViewHolder.getLunarDate(headerHolder).setTextColor(displayColor);
                }
                break;
            default:
                // Types other than 0 and 1 return no view.
                currentView = null;
                break;
        }

        return currentView;
    }

    @Override
    public final int getViewTypeCount() {
        // Reports three view types for recycling, while getView only builds views for types 0 and
        // 1.
        return 3;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only event rows (type 0) are enabled; headers and out-of-range positions are not.
        if (position >= 0 && agendaEvents.size() > position) {
            return agendaEvents.get(position).getSelectEventType() == 0;
        }
        return false;
    }

    /**
     * Priority Patch
     *
     * @param position the hwSpinner position.
     * @param parent the parent hwSpinner.
     * @param priority the priority.
     * @param arg3 current item id.
     * @param eventId the event id
     * @param accountName the event account name.
     * @param accountType the event account type.
     */
    @Override
    public final void onPriorityItemSelected(int position, View parent, int priority, long arg3,
                                             long eventId, String accountName, String accountType) {
        // When the picked priority equals the spinner position, nothing is saved; otherwise the
        // value is stored for the given event and account.
        if(priority == position){
            return;
        }
        // Saving goes through ImportantType with this adapter's context and the account data sent
        // through the spinner.
        ImportantType.savePriority(priority, eventId, context, accountName, accountType);
    }

    /**
     * Keeps the child views of one event row, filled once per inflation in getView and read on
     * every later bind of that view.
     */
    private static final class AgendaEventViewHolder {
        // item_content
        private HwCheckBox checkBox;
        private HighlightTextView title;
        private HighlightTextView location;
        private AgendaAccountColorLineView colorLine;
        private HwTextView beginText;
        private HwTextView endText;
        private LinearLayout timeArea;
        private HwTextView allDayText;

        // rootGroup
        private RelativeLayout rootContent;

        private View detailLin;
        private View colorContent;
        private AgendaAccountColorLineView colorExpand;

        // expandLayout
        private View expandLayout;
        private HwImageView colorBox;
        private HwTextView accountName;
        private View attendeeContainer;
        private View operateLayout;
        private View bottomLine;
        private HwTextView joinMeeting;

        // edu layout
        private View separators;

        // PriorityPatch
        private HwSpinner prioritySpinner;

        /**
         * Container whose touch dispatch is blocked for accounts that cannot change reminder or
         * priority.
         */
        private SpinnerLinearLayout eduSpinner;

        /**
         * The static setters and getters take the holder as an argument and do no null checks, so
         * getView must fill each field before any getter is used.
         */
        static void setBottomLine(AgendaEventViewHolder agendaEventViewHolder, View view) {
            agendaEventViewHolder.bottomLine = view;
        }

        static void setCheckBox(AgendaEventViewHolder agendaEventViewHolder, HwCheckBox hwCheckBox) {
            agendaEventViewHolder.checkBox = hwCheckBox;
        }

        static void setColorLine(AgendaEventViewHolder agendaEventViewHolder, AgendaAccountColorLineView agendaColorLineView) {
            agendaEventViewHolder.colorLine = agendaColorLineView;
        }

        static void setEndText(AgendaEventViewHolder agendaEventViewHolder, HwTextView hwTextView) {
            agendaEventViewHolder.endText = hwTextView;
        }

        static void setColorExpand(AgendaEventViewHolder agendaEventViewHolder, AgendaAccountColorLineView agendaColorLineView) {
            agendaEventViewHolder.colorExpand = agendaColorLineView;
        }

        static void setExpandLayout(AgendaEventViewHolder agendaEventViewHolder, View view) {
            agendaEventViewHolder.expandLayout = view;
        }

        static void setColorContent(AgendaEventViewHolder agendaEventViewHolder, View view) {
            agendaEventViewHolder.colorContent = view;
        }

        static void setJoinMeeting(AgendaEventViewHolder agendaEventViewHolder, HwTextView joinMeeting) {
            agendaEventViewHolder.joinMeeting = joinMeeting;
        }

        static void setLocation(AgendaEventViewHolder agendaEventViewHolder, HighlightTextView location) {
            agendaEventViewHolder.location = location;
        }

        static void setAllDayText(AgendaEventViewHolder agendaEventViewHolder, HwTextView allDayText) {
            agendaEventViewHolder.allDayText = allDayText;
        }

        static void setOperateLayout(AgendaEventViewHolder agendaEventViewHolder, View view) {
            agendaEventViewHolder.operateLayout = view;
        }

        static void setPrioritySpinner(AgendaEventViewHolder agendaEventViewHolder, HwSpinner hwSpinner) {
            agendaEventViewHolder.prioritySpinner = hwSpinner;
        }

        static void setRootContent(AgendaEventViewHolder agendaEventViewHolder, RelativeLayout relativeLayout) {
            agendaEventViewHolder.rootContent = relativeLayout;
        }

        static void setSeparators(AgendaEventViewHolder agendaEventViewHolder, View view) {
            agendaEventViewHolder.separators = view;
        }

        static void setEduSpinner(AgendaEventViewHolder agendaEventViewHolder, SpinnerLinearLayout spinnerLinearLayout) {
            agendaEventViewHolder.eduSpinner = spinnerLinearLayout;
        }

        static void setTimeArea(AgendaEventViewHolder agendaEventViewHolder, LinearLayout linearLayout) {
            agendaEventViewHolder.timeArea = linearLayout;
        }

        static void setTitle(AgendaEventViewHolder agendaEventViewHolder, HighlightTextView title) {
            agendaEventViewHolder.title = title;
        }

        static void setDetailLin(AgendaEventViewHolder agendaEventViewHolder, View view) {
            agendaEventViewHolder.detailLin = view;
        }

        static HwImageView getColorBox(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.colorBox;
        }

        static HwTextView getAccountName(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.accountName;
        }

        static View getAttendeeContainer(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.attendeeContainer;
        }

        static HwTextView getBeginText(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.beginText;
        }

        static View getBottomLine(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.bottomLine;
        }

        static HwCheckBox getCheckBox(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.checkBox;
        }

        static AgendaAccountColorLineView getColorLine(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.colorLine;
        }

        static HwTextView getEndText(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.endText;
        }

        static AgendaAccountColorLineView getColorExpand(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.colorExpand;
        }

        static View getExpandLayout(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.expandLayout;
        }

        static View getColorContent(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.colorContent;
        }

        static HwTextView getJoinMeeting(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.joinMeeting;
        }

        static HighlightTextView getLocation(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.location;
        }

        static HwTextView getAllDayText(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.allDayText;
        }

        static View getOperateLayout(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.operateLayout;
        }

        static HwSpinner getPrioritySpinner(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.prioritySpinner;
        }

        static RelativeLayout getRootContent(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.rootContent;
        }

        static View getSeparators(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.separators;
        }

        static SpinnerLinearLayout getEduSpinner(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.eduSpinner;
        }

        static LinearLayout getTimeArea(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.timeArea;
        }

        static HighlightTextView getTitle(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.title;
        }

        static View getDetailLin(AgendaEventViewHolder agendaEventViewHolder) {
            return agendaEventViewHolder.detailLin;
        }

        static void setColorBox(AgendaEventViewHolder agendaEventViewHolder, HwImageView hwImageView) {
            agendaEventViewHolder.colorBox = hwImageView;
        }

        static void setAccountName(AgendaEventViewHolder agendaEventViewHolder, HwTextView hwTextView) {
            agendaEventViewHolder.accountName = hwTextView;
        }

        static void setAttendeeContainer(AgendaEventViewHolder agendaEventViewHolder, View view) {
            agendaEventViewHolder.attendeeContainer = view;
        }

        static void setBeginText(AgendaEventViewHolder agendaEventViewHolder, HwTextView hwTextView) {
            agendaEventViewHolder.beginText = hwTextView;
        }
    }

    /**
     * Keeps the date and lunar text views of a header row, filled once per inflation and reused on
     * every later bind.
     */
    private static final class AgendaHeaderViewHolder {
        private HwTextView date;
        private HwTextView lunarDate;

        static HwTextView getDate(AgendaHeaderViewHolder agendaHeaderViewHolder) {
            return agendaHeaderViewHolder.date;
        }

        static HwTextView getLunarDate(AgendaHeaderViewHolder agendaHeaderViewHolder) {
            return agendaHeaderViewHolder.lunarDate;
        }

        static void setDate(AgendaHeaderViewHolder agendaHeaderViewHolder, HwTextView hwTextView) {
            agendaHeaderViewHolder.date = hwTextView;
        }

        static void setLunarDate(AgendaHeaderViewHolder agendaHeaderViewHolder, HwTextView hwTextView) {
            agendaHeaderViewHolder.lunarDate = hwTextView;
        }
    }
}
