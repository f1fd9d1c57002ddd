/*
 * Binds one calendar Event into a car-list row and turns a click on it into a delayed navigation.
 * The constructor looks up the row's child views and resolves theme colors once. bindViewHolder
 * then fills the title, conflict note, location and time area on every bind. It computes isDimmed
 * before calling setColorAccordingEventStatus, which reads that field, so that order must hold.
 * Each bind also sets a fresh click listener and attaches a spring animation that records the
 * row's on-screen rectangle. processItemClick posts an EventClickRunnable, which reaches this
 * holder's context and controller through the static package-level accessors.
 */
package com.hihonor.calendar.car.list;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.CalendarContract.Attendees;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.SpringAnimationManager;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.month.eventholder.BaseHolder;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.priority.IpriorityChangeCallBack;
import com.hihonor.calendar.expand.ExpandContentAnimator;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

/**
 * CarEventHolder
 */
public final class CarEventHolder extends BaseHolder implements IpriorityChangeCallBack {
    /**
     * The constructor reads positions 0 and 1 of this array by index as the primary and secondary
     * colors, so reordering it swaps those two colors.
     */
    private static int[] themeAttrs = new int[]{
            android.R.attr.textColorPrimary,
            android.R.attr.textColorSecondary,
            android.R.attr.textColorTertiary,
            android.R.attr.colorAccent};

    /**
     * Resolved once in the constructor from the theme, falling back to app color resources; used
     * by non-dimmed rows.
     */
    private int primaryColor;
    private int secondaryColor;
    /**
     * Applied to every text view when the row is dimmed.
     */
    private int tertiaryColor;
    private HighlightTextView titleView;
    private HighlightTextView locationView;
    private HighlightTextView conflictView;
    private AgendaAccountColorLineView colorLineView;
    private HwTextView beginView;
    private HwTextView endView;
    private HwTextView allDayView;
    private View arrowLayout;
    private View rootView;
    private CalendarController controller;
    private Context context;
    /**
     * Recomputed on every bind from the clock format and font scale, then written into the
     * time_area layout width.
     */
    private int timeAreaWidth;
    /**
     * Written by bindViewHolder just before setColorAccordingEventStatus reads it, so it always
     * reflects the event currently bound.
     */
    private boolean isDimmed;
    private SpringAnimationManager clickAnimator;
    /**
     * Replaced with a new Rect each time the click animation is about to start, and filled with
     * the global visible bounds of the event_item view.
     */
    private Rect itemRect;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the holder, so delayed
     * click work runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Instantiates a new Car event holder.
     *
     * @param context the context
     * @param view    the view
     */
    public CarEventHolder(Context context, View view) {
        super(context, view, 0);
        // With a null context or view the constructor stops here, and every view and color field
        // keeps its default value.
        if (context == null || view == null) {
            return;
        }
        this.context = context;
        clickAnimator = new SpringAnimationManager();
        rootView = view;
        controller = CalendarController.getInstance(context);
        // 获取资源
        Resources res = context.getResources();
        // Try-with-resources closes the TypedArray when it is done. The fallback colors are looked
        // up before getColor runs, so a missing resource throws, is only logged, and leaves both
        // colors at 0.
        try (TypedArray typedArray = context.getTheme().obtainStyledAttributes(themeAttrs)) {
            primaryColor = typedArray.getColor(0, res.getColor(R.color.color_foreground, context.getTheme()));
            secondaryColor = typedArray.getColor(1, res.getColor(R.color.magic_color_gray_7, context.getTheme()));
        } catch (Resources.NotFoundException e) {
            LogUtils.error("CarEventHolder", "not found");
        }
        tertiaryColor = CalendarHelper2.getThemeColor(context, android.R.attr.textColorTertiary, "CarEventHolder");

        titleView = (HighlightTextView) view.findViewById(R.id.item_title);
        locationView = (HighlightTextView) view.findViewById(R.id.item_location);
        conflictView = (HighlightTextView) view.findViewById(R.id.conflict_text);
        colorLineView = (AgendaAccountColorLineView) view.findViewById(R.id.color);
        // Starts fully opaque; setColorAccordingEventStatus later switches between 96 and 255
        // depending on isDimmed.
        colorLineView.setLineAlpha(255);
        beginView = (HwTextView) view.findViewById(R.id.begin);
        endView = (HwTextView) view.findViewById(R.id.end);
        allDayView = (HwTextView) view.findViewById(R.id.all_day_text);
        allDayView.setTypeface(MonthWidgetUtils.getMediumTypeface());
        Configuration conf = this.context.getResources().getConfiguration();
        float fontSize = conf.fontScale;
        arrowLayout = view.findViewById(R.id.arrow_button_layout);
        // The arrow button area is always hidden in car rows.
        arrowLayout.setVisibility(View.GONE);
        HwSpinner infoPrioritySpinner = (HwSpinner) view.findViewById(R.id.info_priority_spinner);
        ExpandContentAnimator dropDownStyleAdapter = new ExpandContentAnimator(this.context, rootView, true);
    }

    static Rect getItemRect(CarEventHolder holder) {
        return holder.itemRect;
    }

    static Context getContext(CarEventHolder holder) {
        return holder.context;
    }

    static CalendarController getCalendarController(CarEventHolder holder) {
        return holder.controller;
    }

    static View getRootView(CarEventHolder holder) {
        return holder.rootView;
    }

    static void setItemRect(CarEventHolder holder, Rect rect) {
        holder.itemRect = rect;
    }

    /**
     * Picks the tertiary palette with a faded color line when isDimmed is set, and the
     * primary/secondary palette otherwise. It then strikes through every text view when the user
     * declined the event. The paint flags are replaced outright rather than combined, so a
     * recycled row that was struck through loses the strike when it is rebound to a non-declined
     * event.
     */
    private void setColorAccordingEventStatus(Event event) {
        // 设置日程事件的字体粗细
        Typeface typeface = MonthWidgetUtils.getMediumTypeface();
        beginView.setTypeface(typeface);
        // 如果事件为已删除或者已过期
        if (isDimmed) {
            titleView.setTextColor(tertiaryColor);
            locationView.setTextColor(tertiaryColor);
            beginView.setTextColor(tertiaryColor);
            endView.setTextColor(tertiaryColor);
            allDayView.setTextColor(tertiaryColor);
            // 96 of 255 gives roughly 38% opacity for the account color line on finished or
            // cancelled events.
            colorLineView.setLineAlpha(96);
        } else {
            titleView.setTextColor(primaryColor);
            allDayView.setTextColor(primaryColor);
            locationView.setTextColor(secondaryColor);
            beginView.setTextColor(primaryColor);
            endView.setTextColor(secondaryColor);
            colorLineView.setLineAlpha(255);
        }
        colorLineView.setColor(event.getDisplayColor());
        // Uses the CalendarContract attendee status for the current user; any status other than
        // declined shows plain text.
        if (event.getEventSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED) {
            titleView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            locationView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            beginView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            endView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            allDayView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            titleView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            locationView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            beginView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            endView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            allDayView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * An education-calendar account takes precedence over the conflict flag. In every other case
     * the view is hidden, so a recycled row does not keep an old note.
     */
    private void setConflictText(Event event) {
        if (EduCalendarUtils.isEduCalendarByName(event.getAccountName())) {
            conflictView.setVisibility(View.VISIBLE);
            EduCalendarUtils.updateEduCalendar(context, event.getCloudDataJson(), conflictView);
        } else if (event.isIsConflict()) {
            conflictView.setVisibility(View.VISIBLE);
            EduCalendarUtils.setEventConflictContent(context, conflictView);
        } else {
            conflictView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores anything that is not an Event. The mJulianDay argument is not read here; the adapter
     * passes the list position in that slot. Time texts are formatted in the given timeZone, while
     * the dimming check uses UTC for all-day events and the default zone otherwise.
     */
    @Override
    public void bindViewHolder(Object holder, int mJulianDay, String timeZone, OnRangeSelectedListener drawMonthList) {
        if (!(holder instanceof Event)) {
            return;
        }
        Event event = (Event) holder;
        View view = this.itemView;
        boolean isLocationEmpty = TextUtils.isEmpty(event.getLocation());
        // 根据是否有地址，确定地址高度是否设置
        if (locationView != null) {
            if (isLocationEmpty) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
            }
        }
        // 根据设置判断当前-是否是24小时制
        if (DateFormat.is24HourFormat(context)) {
            // Twelve-hour times need room for the AM/PM marker, hence the wider 75dp base against
            // 45dp for the 24-hour clock.
            timeAreaWidth = context.getResources().getDimensionPixelOffset(R.dimen.car_dimen_45dp);
        } else {
            timeAreaWidth = context.getResources().getDimensionPixelOffset(R.dimen.car_dimen_75dp);
        }
        // 获取系统字体大小
        Configuration conf = context.getResources().getConfiguration();
        float fontSize = conf.fontScale;
        // 当系统字体大小>1，即设置为大号字体
        if (Float.compare(fontSize, 1.0f) > 0) {
            timeAreaWidth = (int) (timeAreaWidth * fontSize);
        }
        LinearLayout timeLayout = (LinearLayout) view.findViewById(R.id.time_area);
        ViewGroup.LayoutParams lp = timeLayout.getLayoutParams();
        lp.width = timeAreaWidth;
        timeLayout.setLayoutParams(lp);
        CalendarTime tempTime = new CalendarTime();
        // All-day events are stored at UTC midnights in CalendarContract, so their day numbers,
        // and today's, are computed in UTC.
        if (event.isAllDay()) {
            tempTime.setTimezone(CalendarTime.TIMEZONE_UTC);
        }
        String tz = tempTime.getTimezone();
        // 开始/当前-时间儒略日
        int nowJulianDay = CalendarTime.getJulianDayForMillis(System.currentTimeMillis(), tz);
        // 开始时间
        long beginTime = event.getBegin();
        // 结束时间
        long endTime = event.getEnd();
        // 日程开始时间儒略日
        tempTime.set(beginTime);
        int beginDay = CalendarTime.getJulianDayForMillis(beginTime, tempTime.getTimezone());
        // 日程结束时间儒略日
        tempTime.set(endTime);
        int endDay = CalendarTime.getJulianDayForMillis(endTime, tempTime.getTimezone());
        // 结束时间为零点且跨天时，结束日不计入
        boolean isAllDayEvent = 0 == tempTime.getHour() * 60 + tempTime.getMinute() && endDay > beginDay;
        if (isAllDayEvent) {
            endDay = endDay - 1;
        }
        // An all-day event counts as past once its last covered day is before today; a timed event
        // counts as past once its end instant has passed.
        boolean isDeleted = event.isAllDay() && (endDay < nowJulianDay);
        boolean isExpired = !event.isAllDay() && event.getEnd() < System.currentTimeMillis();
        isDimmed = isDeleted || isExpired || event.isCanceled() || event.getConflictTag() == 1;
        // 设置事件字体颜色
        setColorAccordingEventStatus(event);
        String title = event.getTitle() != null ? event.getTitle() : null;
        int color = event.getDisplayColor();
        // Birthday events and template 2 events with a blank title get a birthday label built with
        // the no-name string, so only other blank titles fall through to the no-title label below.
        if ((event.isBirthday() || event.getEventTemplate() == 2)
                && (title == null || "".equals(title.trim()))) {
            title = context.getString(R.string.somebody_birthday, context.getString(R.string.no_name));
        }
        // Runs after setColorAccordingEventStatus, so this adjusted color replaces the raw display
        // color set there.
        colorLineView.setColor(HSVUtils.changeColor(context, color));
        if (title == null || "".equals(title.trim())) {
            title = context.getResources().getString(R.string.no_title_label);
        }
        // Caps the shown title at 100 characters: a 150-character title shows its first 100.
        String showTitle = (title == null || title.length() <= 100)
                ? title
                : title.substring(0, 100);
        int widthPadding = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_16dp);
        // 锁定图标 + 标题
        SpannableStringBuilder buff = ImportantType.buildImportantTitle(showTitle,
                widthPadding, event.isImportantEvent(), true);
        titleView.setText(buff);
        // 设置冲突文本（教育日历/冲突）
        setConflictText(event);
        // 设置时间区域及地点的显示
        String beginTimeText = "";
        String endTimeText = "";
        // A timed event spanning several days shows only the edge that falls on this row's day. On
        // the start day it shows the begin time with the start_date label in the end slot, and on
        // the end day the end_date label with the end time. On a middle day both stay empty, so
        // the all-day label is shown below.
        if (!event.isOneDayEvent(context) && !event.isAllDay()) {
            boolean isSameDayStart = event.isSameDayStart();
            boolean isSameDayEnd = event.isSameDayEnd();
            if (isSameDayStart) {
                beginTimeText += CalendarUtils.formatTime(context, event.getBegin(), event.getBegin(),
                        1, timeZone);
                endTimeText = context.getString(R.string.start_date);
            } else if (isSameDayEnd) {
                endTimeText += CalendarUtils.formatTime(context, event.getEnd(), event.getEnd(),
                        1, timeZone);
                beginTimeText = context.getString(R.string.end_date);
            } else {
                // do nothing, begin time&&end time is empty
            }
        } else if (!event.isAllDay()) {
            beginTimeText += CalendarUtils.formatTime(context, event.getBegin(), event.getBegin(),
                    1, timeZone);
            endTimeText += CalendarUtils.formatTime(context, event.getEnd(), event.getEnd(),
                    1, timeZone);
        } else {
            // 全天不显示时间
        }
        String addressText = event.getLocation() != null ? event.getLocation() : "";
        TextView alldayText = allDayView;
        TextView endTextView = endView;
        TextView beginTextView = beginView;
        if (locationView != null && endTextView != null && beginTextView != null && alldayText != null) {
            // 地址栏是否显示
            if (TextUtils.isEmpty(addressText)) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(addressText);
            }
            // 全天不显示时间
            if (TextUtils.isEmpty(endTimeText)) {
                endTextView.setVisibility(View.GONE);
                beginTextView.setVisibility(View.GONE);
                alldayText.setVisibility(View.VISIBLE);
            } else {
                alldayText.setVisibility(View.GONE);
                beginTextView.setVisibility(View.VISIBLE);
                beginTextView.setText(beginTimeText);
                // When both texts match, for example a 09:00–09:00 event, only the begin view is
                // shown.
                if (TextUtils.equals(beginTimeText, endTimeText)) {
                    endTextView.setVisibility(View.GONE);
                } else {
                    endTextView.setVisibility(View.VISIBLE);
                    endTextView.setText(endTimeText);
                }
            }
        }
        // 设置高度
        Paint fontSet = new Paint();
        fontSet.setTextSize(titleView.getTextSize());
        Paint.FontMetrics fm = fontSet.getFontMetrics();
        beginTextView.setHeight((int) Math.ceil(fm.bottom - fm.top));
        beginTextView.setMaxLines(1);
        String beginText = beginTextView.getText().toString();
        String endText = endTextView.getText().toString();
        String startRes = context.getResources().getString(R.string.start_date);
        String endRes = context.getResources().getString(R.string.end_date);
        String locationTemp = event.getLocation();
        boolean isAllDay = event.isAllDay();
        boolean isSameStart = event.isSameDayStart();
        boolean isSameEnd = event.isSameDayEnd();
        int alldayTextVis = alldayText.getVisibility();
        if (isAllDay || alldayTextVis == View.VISIBLE) {
            context.getResources().getString(R.string.agenda_all_day);
        } else if (TextUtils.isEmpty(beginText) && TextUtils.isEmpty(endText)) {
        } else if (!TextUtils.isEmpty(beginText) && !TextUtils.isEmpty(endText) && beginText.equals(endRes)
                && isSameEnd) {
        } else if (!TextUtils.isEmpty(beginText) && !TextUtils.isEmpty(endText) && endText.equals(startRes)
                && isSameStart) {
        } else {
            context.getResources().getString(R.string.zhi);
        }
        // A new listener is set on each bind, so a recycled row opens the event it currently
        // shows.
        setItemViewClickListener(new BaseHolder.EventOnClickListener(event));
        // Still null only when the constructor returned early for a null context or view.
        if (clickAnimator == null) {
            clickAnimator = new SpringAnimationManager();
        }
        clickAnimator.attach(this.itemView, new SpringAnimationManager.AnimationCallback() {
            @Override
            public void onOperateBeforeAniStart() {
                // A fresh Rect is stored before being filled, so EventClickRunnable or any later
                // reader never sees bounds left over from a previous click.
                Rect mRect = new Rect();
                CarEventHolder.setItemRect(CarEventHolder.this, mRect);
                CarEventHolder.getRootView(CarEventHolder.this).findViewById(R.id.event_item).getGlobalVisibleRect(
                        CarEventHolder.getItemRect(CarEventHolder.this));
            }

            @Override
            public void onOperateAfterAniEnd() {
            }
        });
    }

    /**
     * Non-Event items are ignored; for events, the navigation runs 50 ms later on the handler's
     * thread instead of inline.
     */
    @Override
    public void processItemClick(View view, int position, Object obj) {
        if (obj instanceof Event) {
            Event event = (Event) obj;
            handler.postDelayed(new EventClickRunnable(this, event), 50L);
        }
    }

    /**
     * Saves nothing when the checked value equals eventId. Otherwise it stores the checked value
     * with the event's end time and account; begin is not passed on.
     */
    @Override
    public void onPriorityItemSelected(int eventId, View view, int checked, long begin, long end,
                                       String name, String ownerAccount) {
        if (checked == eventId) {
            return;
        }
        ImportantType.savePriority(checked, end, context, name, ownerAccount);
    }
}
