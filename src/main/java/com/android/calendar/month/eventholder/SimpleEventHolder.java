/*
 * Binds one calendar Event to a month-view list row and routes taps on that row to the matching
 * detail screen. bindViewHolder is the entry point: it sizes the time area, decides whether the
 * event is expired (which sets colors and strike-through), fills the title, conflict text, and
 * either the holiday-style or the ordinary time and location views, then builds the spoken
 * description and attaches the listeners. Several fields carry state between these steps:
 * mTimeAreaWidth is set before any text is fitted, mIsExpired before colors are chosen, and
 * mClickRect is captured by the press animation before a tap opens the event card. A tap goes
 * through processItemClick and a delayed runnable, while dispatchStartEventInfo leads into
 * startEventInfoInternal, which picks the holiday screen for id 0 events and the card transition
 * for the rest.
 */
package com.android.calendar.month.eventholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.CalendarContract.Attendees;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dispatch.DispatchRunnable;
import app.eventdata.EventManager;
import app.log.LogBuilder;
import app.transition.SharedElementCapture;
import subscription.helper.HolidayHelper;
import widget.list.OnPrioritySelectedListener;
import transitionlistener.SharedElementListener;

import com.android.SpringAnimationManager;
import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.agenda.AnimationEndReset;
import com.android.calendar.month.BlurPopupManager;
import com.android.calendar.month.FlowAnimationManager;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.util.ControllerSaveData;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.animation.TransitionViews;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.expand.ExpandContentAnimator;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.calendar.subscription.bean.HolidayEntity;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

/**
 * @description holder like list
 */
public class SimpleEventHolder extends BaseHolder implements OnPrioritySelectedListener {
    /**
     * Serves as the log tag and is also passed to the theme color helper.
     */
    private static final String TAG = "SimpleEventHolder";

    /**
     * Index into sColorAttrs, so it must match the order of that array.
     */
    private static final int TEXT_COLOR_PRIMARY_INDEX = 0;

    /**
     * Index of textColorSecondary in sColorAttrs; changing the array order changes what this
     * reads.
     */
    private static final int TEXT_COLOR_SECONDARY_INDEX = 1;

    /**
     * Only the initial capacity of the accessibility description builder, which grows as title,
     * times and location are appended.
     */
    private static final int DEFAULT_START_END_TIME_LENATH = 32;

    /**
     * Longer titles are cut to their first 100 characters before display and before being spoken;
     * a 130-character title shows its first 100.
     */
    private static final int MAX_TITLE_LENGTH = 100;

    /**
     * Milliseconds between a tap and the posted runnable that leads to the event info screen.
     */
    private static final int DELAY_MILLIS = 50;

    /**
     * Holds a single space and is used as the separator between parts of the spoken description.
     */
    private static final String EMPTY_STRING = " ";

    /**
     * Used to test for midnight as hour * 60 + minute == 0.
     */
    private static final int MINUTES_SIXTY = 60;

    /**
     * Holiday icon; shown only when a holiday entry is found and its icon is loaded.
     */
    private HwImageView mIvIcon;

    private HwTextView mHolidayDesc;

    private HighlightTextView mTitle;

    private HighlightTextView mLocation;

    private HighlightTextView mTemplateText;

    private HighlightTextView mRepeatText;

    private HwImageView mRepeatImage;

    private HwTextView mBeginTextView;

    private HwTextView mEndTextView;

    private HwTextView mAllDayTextView;

    /**
     * These four lists are read from the layout in the constructor, before any setTextColor call,
     * so a row reused after showing an expired event can get its original colors back.
     */
    private ColorStateList mLocationColors;

    private ColorStateList mBeginColors;

    private ColorStateList mEndColors;

    private ColorStateList mAllDayColors;

    private HighlightTextView mConflictText;

    private HwSpinner mPrioritySpinner;

    /**
     * Primary and secondary come from the theme, with resource colors as fallback; tertiary is
     * what every text view gets when the event is expired.
     */
    private int mPrimaryColor;

    private int mSecondaryColor;

    private int mTertiaryColor;

    private View mBackgroundLayout;

    private int mEventColorHeight;

    private AgendaAccountColorLineView mColorLineView;

    private CalendarController mController;

    /**
     * Font scale read once at construction; it scales the height of the color line in
     * setColorAccordingEventStatus.
     */
    private float mCurFontScale = 1.0f;

    /**
     * Pixel width of the time column, recomputed on every bind from the current font scale and
     * used both to size the column and to fit the time text.
     */
    private int mTimeAreaWidth;

    private View mItemView;

    /**
     * Fetched from BlurPopupManager on each accepted long press.
     */
    private BlurPopupManager mMonthEventLongClickHelper;

    /**
     * Event of the most recent accepted long press.
     */
    private Event mSimpleEvent;

    private FrameLayout mRootContent;

    private Context mContext;

    private View mArrowBtnLayout;

    /**
     * Screen rectangle of the event_item view, captured just before the press animation starts and
     * handed to the card transition as its origin; it stays null until the row is first pressed.
     */
    private Rect mClickRect;

    /**
     * Whether the attendee detail panel is open; it is restored per instance id from
     * FlowAnimationManager and flipped by the arrow button.
     */
    private boolean mIsExpand;

    private ExpandContentAnimator mExpandFoldAnimHelper;

    /**
     * Created on the thread that builds the holder; navigation after a tap is posted to it.
     */
    private Handler mHandler = new Handler();

    /**
     * Set true by processItemClick and cleared by startEventInfoActivity just before the
     * navigation is posted.
     */
    private boolean mIsNeedGotoEventInfo = true;

    /**
     * Press animation helper; it is attached anew to the row on every bind.
     */
    private SpringAnimationManager mManager;

    /**
     * Template code of the bound event: 2 shows the birthday label and hides the repeat row, 1
     * shows the important-day label, and any other value shows neither.
     */
    private int mEventTemplate;

    /**
     * Result of isExpired for the bound event; it must be set before setColorAccordingEventStatus
     * runs.
     */
    private boolean mIsExpired;

    private LinearLayout mTimeArea;

    /**
     * Carries the bound event to processItemLongClick; the boolean it returns tells the framework
     * whether the long press was consumed.
     */
    public class EventLongClickListener implements View.OnLongClickListener {
        private final Object mEvent;

        public EventLongClickListener(Object event) {
            mEvent = event;
        }

        @Override
        public boolean onLongClick(View v) {
            return processItemLongClick(v, mEvent);
        }
    }

    /**
     * The order matters: positions 0 and 1 are what the index constants read from the TypedArray.
     */
    private static int[] sColorAttrs = new int[] {android.R.attr.textColorPrimary,
        android.R.attr.textColorSecondary,
        android.R.attr.textColorTertiary,
        android.R.attr.colorAccent};

    /**
     * With a null context or view, the constructor returns right after the base constructor, so
     * every view field stays null.
     */
    public SimpleEventHolder(Context context, View itemView) {
        super(context, itemView, 0);
        if (context == null || itemView == null) {
            return;
        }
        mContext = context;
        mManager = new SpringAnimationManager();
        mItemView = itemView;
        mController = CalendarController.getInstance(mContext);

        Resources resources = mContext.getResources();
        // Each color falls back to a resource color when the theme lacks the attribute; the
        // TypedArray is recycled only after both reads.
        TypedArray a = context.getTheme().obtainStyledAttributes(sColorAttrs);
        mPrimaryColor = a.getColor(TEXT_COLOR_PRIMARY_INDEX,
            resources.getColor(
                R.color.color_foreground, context.getTheme()));
        mSecondaryColor = a.getColor(TEXT_COLOR_SECONDARY_INDEX,
            resources.getColor(
                R.color.magic_color_gray_7, context.getTheme()));
        mTertiaryColor = CalendarHelper2.getAttrColor(context,
            android.R.attr.textColorTertiary, TAG);
        a.recycle();
        mEventColorHeight = resources.getDimensionPixelSize(
            R.dimen.month_view_event_account_rect_height);
        mTitle = itemView.findViewById(R.id.item_title);
        mRootContent = itemView.findViewById(R.id.root_content);
        mTemplateText = itemView.findViewById(R.id.item_template_text);
        mRepeatText = itemView.findViewById(R.id.item_repeat_text);
        mRepeatImage = itemView.findViewById(R.id.item_repeat_icon);
        mLocation = itemView.findViewById(R.id.item_location);
        mConflictText = itemView.findViewById(R.id.conflict_text);
        mHolidayDesc = itemView.findViewById(R.id.item_desc);
        mBackgroundLayout = itemView.findViewById(R.id.background_layout);
        mIvIcon = itemView.findViewById(R.id.iv_icon);
        mColorLineView = itemView.findViewById(R.id.color);
        // Rows start fully opaque (255 of 255); expired rows later drop the line to 96.
        mColorLineView.setLineAlpha(255);
        mBeginTextView = itemView.findViewById(R.id.begin);
        mEndTextView = itemView.findViewById(com.airbnb.lottie.R.id.end);
        mAllDayTextView = itemView.findViewById(R.id.all_day_text);
        mAllDayTextView.setTypeface(MonthWidgetUtils.getMediumTypeface());
        // These snapshots are taken here, before anything recolors the views, because that is the
        // only point where they still hold the layout's own color state lists.
        mLocationColors = mLocation.getTextColors();
        mBeginColors = mBeginTextView.getTextColors();
        mEndColors = mEndTextView.getTextColors();
        mAllDayColors = mAllDayTextView.getTextColors();
        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();
        mCurFontScale = config.fontScale;
        mArrowBtnLayout = itemView.findViewById(R.id.arrow_button_layout);
        mPrioritySpinner = itemView.findViewById(R.id.info_priority_spinner);
        mTimeArea = itemView.findViewById(R.id.time_area);
        // One animator per holder; bindEvent rebinds it to each new event instead of creating a
        // new one.
        mExpandFoldAnimHelper = new ExpandContentAnimator(mContext, mItemView, true);
    }

    /**
     * Computes one line of title text as the ceiling of fontMetrics.bottom minus top at the
     * title's size, for example 5.2 - (-20.5) = 25.7, giving 26 px, and pins the begin view to
     * that height and a single line so it lines up with the title.
     */
    private void adjustTextPosition() {
        Paint textpaint = new Paint();
        textpaint.setTextSize(mTitle.getTextSize());
        Paint.FontMetrics fontMetrics = textpaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
        mBeginTextView.setHeight(textHeight);
        mBeginTextView.setMaxLines(1);
    }

    /**
     * Starts from textSizeBody3 and measures the wider of the two strings against mTimeAreaWidth;
     * if the text is too wide it shrinks by scaledDensity (one sp in pixels) and measures again,
     * shrinking once more if needed. The size changes by at most two steps, so 42 px at density 3
     * becomes 39 or 36 px, and both views always get the same size.
     */
    private void adjustTimeTextSize(String beginTime, String endTime) {
        float textSize = mContext.getResources()
            .getDimension(R.dimen.textSizeBody3);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        float beginTimeWidth = textPaint.measureText(beginTime);
        float endTimeWidth = textPaint.measureText(endTime);
        float timeWidth = Math.max(beginTimeWidth, endTimeWidth);
        if (timeWidth > mTimeAreaWidth) {
            Resources res = mContext.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            float rate = metrics.scaledDensity;
            textSize = textSize - rate;
            textPaint.setTextSize(textSize);
            beginTimeWidth = textPaint.measureText(beginTime);
            endTimeWidth = textPaint.measureText(endTime);
            timeWidth = Math.max(beginTimeWidth, endTimeWidth);
            if (timeWidth > mTimeAreaWidth) {
                textSize = textSize - rate;
            }
            mBeginTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mEndTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        mBeginTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEndTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Resets the view's scale to normal.
     *
     * @param view the view to resetViewScale.
     */
    public static void resetViewScale(View view) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    /**
     * Reuses the caller's CalendarTime and takes each instant's own GMT offset, so a
     * daylight-saving change between start and end still gives correct day numbers. The hour and
     * minute tested afterwards belong to the end time, because set(endMillis) was the last call.
     * Example: an event from 10:00 Monday to 00:00 Wednesday returns Tuesday's day.
     */
    private int computeJulianDayDependStartAndEnd(long startMillis, long endMillis,
        CalendarTime tempTime) {
        tempTime.set(startMillis);
        int startDay = CalendarTime.getJulianDay(startMillis, tempTime.getGmtOffset());
        tempTime.set(endMillis);
        int endDay = CalendarTime.getJulianDay(endMillis, tempTime.getGmtOffset());

        // an event ending exactly at midnight belongs to the previous day
        if (tempTime.getHour() * MINUTES_SIXTY + tempTime.getMinute() == 0
            && endDay > startDay) {
            endDay--;
        }
        return endDay;
    }

    /**
     * Static entry point for callers that hold a holder and an event and want the info screen
     * opened without going through a click.
     */
    public static void dispatchStartEventInfo(SimpleEventHolder holder, Event event) {
        holder.startEventInfoInternal(event);
    }

    /**
     * Formats the begin instant as a range that starts and ends at the same moment, in the time
     * zone passed by the caller.
     */
    private String getBeginTime(Event event, String mViewTimeZone) {
        StringBuilder sb = new StringBuilder();
        sb.append(CalendarUtils.formatDateRange(mContext, event.getBegin(),
            event.getBegin(), 1, mViewTimeZone));
        return sb.toString();
    }

    /**
     * Continues the description that setTitleAndColor started with the title. It adds any conflict
     * text, then one time phrase, then the location. The phrase is "all day" when the event is
     * all-day or the all-day view is showing; a single space when both texts are empty; the two
     * multi-day cases are recognized by a label text plus the same-day flag, with the time text
     * passed ahead of the label; otherwise it reads "start zhi end".
     */
    private void getContentDescription(StringBuilder descriptionBuilder,
        String startText,
        String endText,
        Event event,
        String conflictText) {
        String start = mContext.getResources().getString(R.string.start_date);
        String end = mContext.getResources().getString(R.string.end_date);
        String location = event.getLocation();
        boolean mIsOneDay = event.isAllDay();
        boolean mIsStart = event.isSameDayStart();
        boolean mIsEnd = event.isSameDayEnd();
        // Depends on setLocationAndStartEndTime having already run for this bind, which is why
        // bindViewHolder builds the description after filling the time views.
        int time = mAllDayTextView.getVisibility();
        if (!TextUtils.isEmpty(conflictText)) {
            descriptionBuilder.append(conflictText);
        }
        if (mIsOneDay || (time == View.VISIBLE)) {
            descriptionBuilder.append(EMPTY_STRING);
            descriptionBuilder.append(
                mContext.getResources().getString(R.string.agenda_all_day));
        } else if (TextUtils.isEmpty(startText) && TextUtils.isEmpty(endText)) {
            descriptionBuilder.append(EMPTY_STRING);
        } else if (!TextUtils.isEmpty(startText)
            && !TextUtils.isEmpty(endText)
            && startText.equals(end)
            && mIsEnd) {
            androidx.appcompat.widget.a_2.i(descriptionBuilder, EMPTY_STRING,
                endText, EMPTY_STRING, startText);
        } else if (!TextUtils.isEmpty(startText)
            && !TextUtils.isEmpty(endText)
            && endText.equals(start)
            && mIsStart) {
            androidx.appcompat.widget.a_2.i(descriptionBuilder, EMPTY_STRING,
                startText, EMPTY_STRING, endText);
        } else {
            LogBuilder.appendThree(EMPTY_STRING,
                startText, EMPTY_STRING, descriptionBuilder);
            descriptionBuilder
                .append(mContext.getResources().getString(R.string.zhi));
            descriptionBuilder.append(EMPTY_STRING);
            descriptionBuilder.append(endText);
        }
        // A non-null location is spoken even when it is empty, while setLocationAndStartEndTime
        // hides an empty one.
        if (null != location) {
            descriptionBuilder.append(EMPTY_STRING);
            descriptionBuilder.append(location);
        }
    }

    /**
     * Same formatting as getBeginTime, applied to the end instant.
     */
    private String getEndTime(Event event, String mViewTimeZone) {
        StringBuilder sb = new StringBuilder();
        sb.append(CalendarUtils.formatDateRange(mContext, event.getEnd(),
            event.getEnd(), 1, mViewTimeZone));
        return sb.toString();
    }

    /**
     * Looks up a holiday by the trimmed title, and the result picks one of three cases. With no
     * match the row shows ordinary times and hides every holiday view. With a match that has no
     * description only the description view is hidden. With a description the row shows "category
     * - description", puts the category and the all-day label in the time views, recolors the
     * line, and may set a background image.
     */
    private void getHolidayDescription(Event event, String mViewTimeZone) {
        String summary = null;
        summary = event.getTitle() != null ? event.getTitle().trim() : null;
        HolidayEntity holidayEntity = HolidayHelper.getInstance(mContext)
            .getHoliday(summary);
        if (holidayEntity == null) {
            mHolidayDesc.setVisibility(View.GONE);
            mIvIcon.setVisibility(View.GONE);
            mBackgroundLayout.setVisibility(View.GONE);
            setHolderTimeAndLocation(event, mViewTimeZone);
            if (mTimeArea != null) {
                mTimeArea.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.isEmpty(holidayEntity.getDesc())) {
            mHolidayDesc.setVisibility(View.GONE);
            setHolderTimeAndLocation(event, mViewTimeZone);

            if (mTimeArea != null) {
                mTimeArea.setVisibility(View.VISIBLE);
            }
        } else {
            if (mContext != null) {
                String countDownDesc = mContext.getString(R.string.count_down_event_hyphen,
                    holidayEntity.getCategory(), holidayEntity.getDesc());
                mHolidayDesc.setText(countDownDesc);
                mHolidayDesc.setVisibility(View.VISIBLE);
            }
            // A null location hides the location view; since the end text is the non-empty all-day
            // label, the begin view shows the category and the end view shows the label, unless
            // the two strings are equal.
            setLocationAndStartEndTime(null, holidayEntity.getCategory(), mContext
                .getString(R.string.agenda_all_day));
            mColorLineView.setColor(holidayEntity.getColorVal(mContext));
            GradientDrawable drawable = holidayEntity.getBgDrawable(mContext);
            if (drawable != null) {
                mBackgroundLayout.setVisibility(View.VISIBLE);
                mBackgroundLayout.setBackground(drawable);
                // When isInwardFolded reports true, the background is given a 5 dp end margin; the
                // margin is only applied if the parent is a ConstraintLayout.
                if (ValmeBexUtil.isInwardFolded()) {
                    ViewGroup.LayoutParams layoutParams = mBackgroundLayout.getLayoutParams();
                    if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams constraintLp = (ConstraintLayout.LayoutParams) layoutParams;
                        constraintLp.setMarginEnd(mContext.getResources()
                            .getDimensionPixelSize(R.dimen.dimen_5dp));
                        mBackgroundLayout.setLayoutParams(constraintLp);
                    }
                }

                // 隐藏开始时间和结束时间控件
                if (mTimeArea != null) {
                    mTimeArea.setVisibility(View.GONE);
                }
            }
            // The icon is loaded in every holiday branch with a description, even when there is no
            // background drawable.
            HolidayHelper.getInstance(mContext)
                .loadImageIcon(mIvIcon, holidayEntity.getIconImg(), holidayEntity.getName());
        }
    }

    /**
     * Shows the expand arrow only when attendee queries are supported and the event is neither a
     * birthday nor an id 0 entry. In that case the expand state is restored per instance id, and
     * each tap toggles it, reports it, stores it and animates the panel. The content descriptions
     * are written once here and again after each toggle.
     */
    private void initArrowBtn(Event event,
        StringBuilder descriptionBuilder) {
        if (mArrowBtnLayout == null) {
            return;
        }
        if (!HnUtils.isSupportAttendeeQuery(mContext)) {
            mArrowBtnLayout.setVisibility(View.GONE);
            CalendarLog.e(TAG, "not support attendee query");
        } else if (event.isBirthday() || event.getId() == 0L) {
            mArrowBtnLayout.setVisibility(View.GONE);
            mExpandFoldAnimHelper.bindEvent(event, mTimeAreaWidth, false);
        } else {
            mArrowBtnLayout.setVisibility(View.VISIBLE);
            mIsExpand = FlowAnimationManager.getInstance().hasShown(String.valueOf(
                event.getInstanceId()));

            mExpandFoldAnimHelper.bindEvent(event, mTimeAreaWidth, true);
            mArrowBtnLayout.setOnClickListener(v -> {
                // The new state is stored under the instance id so that a recycled or rebound row
                // with the same instance opens in the same state.
                mIsExpand = !mIsExpand;
                CalendarReporter.reportAgendaStyle(mIsExpand ? 1 : 0);
                FlowAnimationManager.getInstance().markShown(String.valueOf(event
                    .getInstanceId()), mIsExpand);
                if (mExpandFoldAnimHelper != null) {
                    mExpandFoldAnimHelper.toggle(mIsExpand);
                }
                setCardDescription(event, descriptionBuilder);
            });
        }
        setCardDescription(event, descriptionBuilder);
    }

    /**
     * Returns true only for a timed event that spans days and whose shown day is neither its start
     * day nor its end day, that is, a middle day.
     */
    private boolean isAllDayInMultiDay(Event event) {
        if (event == null) {
            return false;
        }
        boolean isOneDay = event.isOneDayEvent(mContext);
        boolean isAllDay = event.isAllDay();
        if (isOneDay || isAllDay) {
            return false;
        }
        boolean isSameDayStart = event.isSameDayStart();
        boolean isSameDayEnd = event.isSameDayEnd();
        if (isSameDayStart || isSameDayEnd) {
            return false;
        }
        return true;
    }

    /**
     * An event counts as expired when it has ended, is canceled, or has conflict tag 1. All-day
     * events are compared by whole UTC days, so one ending at 00:00 UTC today maps back to
     * yesterday and is already expired. Timed events compare the end instant directly with the
     * current time.
     */
    private boolean isExpired(Event event) {
        CalendarTime calendarTime = new CalendarTime();
        if (event.isAllDay()) {
            calendarTime.setTimezone(CalendarTime.TIMEZONE_UTC);
        }
        int currentDay = CalendarTime
            .getJulianDay(System.currentTimeMillis(), calendarTime.getGmtOffset());
        int endDay = computeJulianDayDependStartAndEnd(event.getBegin(),
            event.getEnd(), calendarTime);
        boolean isAlldayExpired = event.isAllDay() && endDay < currentDay;
        boolean isTimedExpired = !event.isAllDay() && event.getEnd()
            < System.currentTimeMillis();
        boolean isEventCanceled = event.isCanceled();
        boolean isEventChanging = event.getConflictTag() == 1;
        return isAlldayExpired || isTimedExpired || isEventCanceled
            || isEventChanging;
    }

    /**
     * start Event Info
     *
     * @param event Event
     */
    private void startEventInfoInternal(Event event) {
        // Entries with id 0 have no provider row, so their title, selected day and country are
        // stored in the controller's save data for the holiday screen to read.
        if (event.getId() == 0L) {
            ControllerSaveData savedState = new ControllerSaveData();
            savedState.setTitle(event.getTitle());
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.set(event.getSelectMillis());
            savedState.setStartDay(calendarTime.toJulianDay());
            savedState.setCountry(event.getCountry());
            mController.setSaveData(savedState);

            startHolidayActivity(event);
        } else {
            realStartEventInfoActivity(event);
        }
    }

    /**
     * Replaces the whole flag set, which clears any strike-through left over from a previously
     * bound declined event while keeping anti-aliasing.
     */
    private void paintNoDrawLine() {
        mTitle.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        mLocation.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        mBeginTextView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        mEndTextView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        mAllDayTextView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Strikes through every text view of the row and keeps anti-aliasing.
     */
    private void paintToDrawLine() {
        mTitle.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
            | Paint.ANTI_ALIAS_FLAG);
        mLocation.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
            | Paint.ANTI_ALIAS_FLAG);
        mBeginTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
            | Paint.ANTI_ALIAS_FLAG);
        mEndTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
            | Paint.ANTI_ALIAS_FLAG);
        mAllDayTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
            | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Acts only for an Event in an Activity context when conflict processing is supported.
     * Birthdays and id 0 entries return false, so the framework still treats the long press as
     * unhandled. The report value is 1 for a conflicting event and 2 otherwise. The popup appears
     * only in AllInOneActivity, yet true is returned for any Activity.
     */
    private boolean processItemLongClick(View view, Object event) {
        if (event instanceof Event && mContext instanceof Activity
            && HnUtils.isSupportConflictProcess()) {
            mSimpleEvent = (Event) event;
            if (mSimpleEvent.isBirthday()
                || mSimpleEvent.getId() == 0L) {
                return false;
            }
            CalendarReporter.reportTypeValue304(
                mSimpleEvent.isIsConflict() ? 1 : 2);
            if (mContext instanceof AllInOneActivity) {
                AllInOneActivity activity = (AllInOneActivity) mContext;
                mMonthEventLongClickHelper = BlurPopupManager
                    .getInstance(activity);
                View dv = activity.getWindow().getDecorView();
                mMonthEventLongClickHelper.showPopup(dv, mSimpleEvent, view, 4);
            }
            return true;
        }
        return false;
    }

    /**
     * Saves the event in EventManager, then starts the card transition from the event_item view.
     * The title is the shared content view and the whole row serves as switcher and label.
     * Bitmap.createBitmap throws for a zero width or height, so the row must already be laid out.
     */
    private void realStartEventInfoActivity(Event mEvent) {
        EventManager.getInstance().saveEvent(mEvent);
        View mScheduleItemLayout = itemView
            .findViewById(R.id.event_item);
        TransitionViews transitionViews = new TransitionViews();
        transitionViews.setContentView(
            (HighlightTextView) itemView.findViewById(R.id.item_title));
        transitionViews.setSwitcherView(itemView);
        transitionViews.setLabelView(itemView);
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(),
            itemView.getHeight(), Bitmap.Config.ARGB_8888);
        CardTransitionAnimHelper cardTransitionAnimHelper = null;
        if (mContext instanceof AllInOneActivity) {
            cardTransitionAnimHelper = ((AllInOneActivity) mContext)
                .getAnimationController();
            // The listener is set only inside AllInOneActivity; the snapshot it returns is the
            // event_item view drawn into the bitmap allocated above.
            new SharedElementCapture().setHnTransitionListener(
                new SharedElementListener() {
                    @Override
                    public boolean onPrepareSharedElement(Bundle args) {
                        return true;
                    }

                    @Override
                    public void onRemoteExitTransitionComplete(Bundle args) {
                    }

                    public void onMapSharedElements(Bundle args) {
                    }

                    @Override
                    public Parcelable onCaptureSharedElementSnapshot(
                        View currentConfigurationSharedElement) {
                        Canvas canvas = new Canvas(bitmap);
                        mScheduleItemLayout.draw(canvas);
                        return bitmap;
                    }

                    @Override
                    public void onMainTransitionViewReady(RectF rectF) {
                        Log.i("IHnTransitionListener",
                            "onMainTransitionViewReady: " + rectF);
                    }
                });
        }
        // mClickRect comes from the press-animation callback set in bindViewHolder;
        // AnimationEndReset is handed the same layout that the transition animates.
        ActivityCardAnimationHelper
            .getInstance(mContext)
            .startHolidayEventActivity(mContext, mEvent.getCountry(),
                mEvent.getTitle(), mEvent.getId(), mEvent.getBegin(),
                mEvent.getEnd(), mScheduleItemLayout, mClickRect,
                new AnimationEndReset(mScheduleItemLayout, 1),
                transitionViews, cardTransitionAnimHelper);
    }

    /**
     * Appends the priority text for priority 2 or 1 to the description. The description then goes
     * to just one view: the expanded panel when open, or the content view when closed, with the
     * other cleared so it is not read twice. The arrow is labeled collapse or expand to match.
     */
    private void setCardDescription(Event mEvent,
        StringBuilder descriptionBuilder) {
        View content = mItemView
            .findViewById(com.airbnb.lottie.R.id.content);
        View expandAnimationLayout = mItemView
            .findViewById(R.id.expand_base_layout);
        StringBuilder noSpeaker = new StringBuilder();
        noSpeaker.append(",");
        String accessibilityName = androidx.constraintlayout.motion.widget.d_2
            .b(mContext, R.string.accessibility_button, noSpeaker);

        if (null != mEvent) {
            if (mEvent.getPriority() == 2) {
                descriptionBuilder
                    .append(mContext.getString(R.string.important));
            }
            if (mEvent.getPriority() == 1) {
                descriptionBuilder
                    .append(mContext.getString(R.string.ignore_this_event));
            }
        }
        if (mIsExpand) {
            mArrowBtnLayout.setContentDescription(mContext.getString(
                R.string.calendar_collapse_less) + accessibilityName);
            expandAnimationLayout.setContentDescription(descriptionBuilder);
            content.setContentDescription(null);
        } else {
            if (expandAnimationLayout != null) {
                expandAnimationLayout.setContentDescription(null);
            }
            content.setContentDescription(descriptionBuilder);
            mArrowBtnLayout.setContentDescription(mContext.getString(
                R.string.calendar_collapse_more) + accessibilityName);
        }
    }

    /**
     * Reads mIsExpired, so bindViewHolder must set it first. The line color set here is
     * overwritten later in the same bind by setTitleAndColor and, for holidays, again by
     * getHolidayDescription. The line height is the account rect height times the font scale, for
     * example 20 px × 1.3 = 26 px.
     */
    private void setColorAccordingEventStatus(Event event) {
        mBeginTextView.setTypeface(MonthWidgetUtils.getMediumTypeface());
        mEndTextView.setTypeface(MonthWidgetUtils.getMediumTypeface());

        if (mIsExpired) {
            mTitle.setTextColor(mTertiaryColor);
            mHolidayDesc.setTextColor(mTertiaryColor);
            mLocation.setTextColor(mTertiaryColor);
            mBeginTextView.setTextColor(mTertiaryColor);
            mEndTextView.setTextColor(mTertiaryColor);
            mAllDayTextView.setTextColor(mTertiaryColor);
            // 96 of 255 leaves the line at about 38% opacity for past, canceled or changing
            // events.
            mColorLineView.setLineAlpha(96);
        } else {
            mTitle.setTextColor(mPrimaryColor);
            mHolidayDesc.setTextColor(mPrimaryColor);
            mLocation.setTextColor(mLocationColors);
            mBeginTextView.setTextColor(mBeginColors);
            mEndTextView.setTextColor(mEndColors);
            mAllDayTextView.setTextColor(mAllDayColors);
            mColorLineView.setLineAlpha(255);
        }

        mColorLineView.setColor(event.getDisplayColor());

        int accountRectHeight = mContext.getResources()
            .getDimensionPixelSize(R.dimen.month_view_account_rect_height);

        int param = (int) (accountRectHeight * mCurFontScale);
        ViewGroup.LayoutParams layoutParameter = mColorLineView
            .getLayoutParams();
        layoutParameter.height = param;
        mColorLineView.setLayoutParams(layoutParameter);
        // Only a declined response from the user's own attendee row strikes the text through.
        if (event.getEventSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED) {
            paintToDrawLine();
        } else {
            paintNoDrawLine();
        }
    }

    /**
     * Returns the conflict text so the caller can add it to the spoken description. Edu calendar
     * accounts build it from the event's cloud JSON, other conflicting events get the generic
     * conflict text, and all others hide the view and return "".
     */
    private String setConflictText(Event event) {
        // Educalendar conflict info
        String conflictText;
        if (EduCalendarUtils.isEduCalendarByName(event.getAccountName())) {
            mConflictText.setVisibility(View.VISIBLE);
            String conflictDataJson = event.getCloudDataJson();
            conflictText = EduCalendarUtils.updateEduCalendar(mContext,
                    conflictDataJson, mConflictText);
        } else if (event.isIsConflict()) {
            mConflictText.setVisibility(View.VISIBLE);
            conflictText = EduCalendarUtils.setEventConflictContent(
                mContext, mConflictText);
        } else {
            mConflictText.setVisibility(View.GONE);
            conflictText = "";
        }
        return conflictText;
    }

    /**
     * A one-day timed event shows its begin and end times, while an all-day event leaves both
     * texts empty, which later shows the all-day label. On a multi-day event's first day the row
     * shows the begin time plus the start_date label, and on its last day the end_date label plus
     * the end time. A middle day leaves both empty and also reads as all-day.
     */
    private void setHolderTimeAndLocation(Event event, String mViewTimeZone) {
        String startText = "";
        String endText = "";
        String locationText = "";
        boolean isNotMidNight = event.isOneDayEvent(mContext) || event.isAllDay();
        if (isNotMidNight) {
            if (!event.isAllDay()) {
                startText = getBeginTime(event, mViewTimeZone);
                endText = getEndTime(event, mViewTimeZone);
            }
        } else {
            boolean isMultiDayStart = event.isSameDayStart();
            boolean isMultiDayEnd = event.isSameDayEnd();
            if (isMultiDayStart) {
                startText = getBeginTime(event, mViewTimeZone);
                endText = mContext.getString(R.string.start_date);
            } else if (isMultiDayEnd) {
                startText = mContext.getString(R.string.end_date);
                endText = getEndTime(event, mViewTimeZone);
            }
        }
        if (event.getLocation() != null) {
            locationText = event.getLocation();
        }
        setLocationAndStartEndTime(locationText, startText, endText);
    }

    private void setItemViewLongClickListener(EventLongClickListener listener) {
        if (null != mItemView) {
            mItemView.setOnLongClickListener(listener);
        }
    }

    /**
     * Fits the text to mTimeAreaWidth before anything else, so it relies on
     * setLocationVisibleAndTimeArea having set that width. An empty end text switches the row to
     * the all-day view; equal begin and end texts show only the begin view.
     */
    private void setLocationAndStartEndTime(String location, String startText,
        String endText) {
        if (mLocation == null || mEndTextView == null || mBeginTextView == null
            || mAllDayTextView == null) {
            return;
        }
        ExpandUtils.adjustTextSize(mContext, startText, endText, mBeginTextView, mEndTextView, mTimeAreaWidth);

        if (TextUtils.isEmpty(location)) {
            mLocation.setVisibility(View.GONE);
        } else {
            mLocation.setVisibility(View.VISIBLE);
            mLocation.setText(location);
        }
        if (TextUtils.isEmpty(endText)) {
            mEndTextView.setVisibility(View.GONE);
            mBeginTextView.setVisibility(View.GONE);
            mAllDayTextView.setVisibility(View.VISIBLE);
        } else {
            mAllDayTextView.setVisibility(View.GONE);
            mBeginTextView.setVisibility(View.VISIBLE);
            mBeginTextView.setText(startText);
            mEndTextView.setText(endText);
            if (TextUtils.equals(startText, endText)) {
                mEndTextView.setVisibility(View.GONE);
            } else {
                mEndTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recomputes the time column width from the current font scale on every bind, so a font change
     * is picked up by rebound rows, and writes it to the layout before any text is fitted to it.
     */
    private void setLocationVisibleAndTimeArea(Event event, View itemView) {
        boolean isLocationEmpty = TextUtils.isEmpty(event.getLocation());
        if (mLocation != null) {
            if (isLocationEmpty) {
                mLocation.setVisibility(View.GONE);
            } else {
                mLocation.setVisibility(View.VISIBLE);
            }
        }

        Resources res = mContext.getResources();
        Configuration config = res.getConfiguration();
        float fontScale = config.fontScale;
        mTimeAreaWidth = HnUtils.getTimeAreaWidth(mContext, fontScale);
        LinearLayout timeArea = itemView.findViewById(R.id.time_area);
        ViewGroup.LayoutParams params = timeArea.getLayoutParams();
        params.width = mTimeAreaWidth;
        timeArea.setLayoutParams(params);
    }

    /**
     * Replaces a null or blank title with the no-title label and truncates it to 100 characters.
     * The result is appended first to the description so the title is spoken first. The color line
     * gets the display color after HSVUtils.changeColor, replacing the color set in
     * setColorAccordingEventStatus.
     */
    private void setTitleAndColor(Event event,
        StringBuilder descriptionBuilder) {
        String mTitleText = null;
        int accountRectColor = 0;
        mTitleText = event.getTitle() != null ? event.getTitle() : mTitleText;
        accountRectColor = event.getDisplayColor();
        accountRectColor = HSVUtils.changeColor(mContext, accountRectColor);

        mColorLineView.setColor(accountRectColor);
        mTitleText = (null == mTitleText || "".equals(mTitleText
            .trim())) ? mContext.getResources().getString(
            R.string.no_title_label) : mTitleText;
        if ((null != mTitleText)
            && mTitleText.length() > MAX_TITLE_LENGTH) {
            mTitleText = mTitleText.substring(0, MAX_TITLE_LENGTH);
        }
        descriptionBuilder.append(mTitleText);
        SpannableStringBuilder builder = ImportantType
            .buildImportantTitleForList(mTitleText,
                event.isImportantEvent());
        mTitle.setText(builder);
    }

    /**
     * Posts the navigation after DELAY_MILLIS instead of running it at once; non-Event objects
     * still clear the flag but post nothing.
     */
    private void startEventInfoActivity(Object event) {
        if (!mIsNeedGotoEventInfo) {
            return;
        }
        mIsNeedGotoEventInfo = false;
        if (event instanceof Event) {
            Event mEvent = (Event) event;
            mHandler.postDelayed(new DispatchRunnable(5, this, mEvent),
                DELAY_MILLIS);
        }
    }

    /**
     * FestivalThemeConfig gets the first chance to handle the holiday; only when it returns false
     * does the generic card transition open.
     */
    private void startHolidayActivity(Event event) {
        if (mContext == null) {
            return;
        }
        if (FestivalThemeConfig.handleHolidayEvent(event, mContext, false)) {
            return;
        }
        realStartEventInfoActivity(event);
    }


    /**
     * The millis argument is passed on as the time zone for formatting times. The order of calls
     * matters: the width comes before text fitting, expiry before colors, the title color after
     * the status color, and the time views are filled before the description reads them back.
     */
    @Override
    public void bindViewHolder(Object event,
        int position,
        String millis,
        OnRangeSelectedListener listener) {
        if (!(event instanceof Event)) {
            return;
        }
        Event dayEvent = (Event) event;
        setLocationVisibleAndTimeArea(dayEvent, itemView);
        // Expired event display
        mIsExpired = isExpired(dayEvent);
        setColorAccordingEventStatus(dayEvent);
        StringBuilder descriptionBuilder = new StringBuilder(
            DEFAULT_START_END_TIME_LENATH);
        setTitleAndColor(dayEvent, descriptionBuilder);
        String conflict = setConflictText(dayEvent);
        // The Holiday or birthday description
        if (dayEvent.getId() == 0L
            && (dayEvent.getCountry() == null || "CN".equals(dayEvent
            .getCountry()))) {
            getHolidayDescription(dayEvent, millis);
        } else {
            if (mTimeArea != null) {
                mTimeArea.setVisibility(View.VISIBLE);
            }
            setHolderTimeAndLocation(dayEvent, millis);
            mHolidayDesc.setVisibility(View.GONE);
            mIvIcon.setVisibility(View.GONE);
            mBackgroundLayout.setVisibility(View.GONE);
        }
        // Runs after the texts are set so the begin view's height matches the title's line height
        // whichever branch ran.
        adjustTextPosition();
        // Reads the texts back from the views, so the holiday branch speaks the category and
        // all-day label rather than event times.
        getContentDescription(descriptionBuilder,
            mBeginTextView.getText().toString(), mEndTextView.getText()
                .toString(), dayEvent, conflict);
        mEventTemplate = dayEvent.getEventTemplate();
        if (mEventTemplate == 2 || mEventTemplate == 1) {
            mTemplateText.setVisibility(View.VISIBLE);
            mTemplateText
                .setText(mEventTemplate == 2 ? R.string.birthday_event
                    : R.string.important_day);
        } else {
            mTemplateText.setVisibility(View.GONE);
        }

        // Birthday templates never show the repeat row, even when the event repeats.
        if (mEventTemplate != 2) {
            if (dayEvent.isRepeat()) {
                mRepeatImage.setVisibility(View.VISIBLE);
                mRepeatText.setVisibility(View.VISIBLE);
                // The all-day flag passed here comes from the all-day view's visibility, which for
                // holiday entries with a description stays hidden even though the label is shown
                // in the end view.
                String mRepeatContent = CalendarUtils.getRepeatRuleText(
                    dayEvent.rRule, mContext,
                    dayEvent.getEventCalendarType(), dayEvent.startMillis,
                    mAllDayTextView.getVisibility() == View.VISIBLE);
                mRepeatText.setText(mRepeatContent);
            } else {
                mRepeatImage.setVisibility(View.GONE);
                mRepeatText.setVisibility(View.GONE);
            }
        } else {
            mRepeatImage.setVisibility(View.GONE);
            mRepeatText.setVisibility(View.GONE);
        }
        // Both listeners are rebuilt on every bind so a recycled row acts on the event it now
        // shows.
        setItemViewClickListener(new BaseHolder.EventOnClickListener(
            dayEvent));
        setItemViewLongClickListener(new EventLongClickListener(
            dayEvent));

        // Only null when the constructor returned early on a null context or view.
        if (mManager == null) {
            mManager = new SpringAnimationManager();
        }
        mManager.attach(itemView, new SpringAnimationManager.AnimationCallback() {

            @Override
            public void onOperateBeforeAniStart() {
                // Captured before the press animation begins, so the rectangle reflects the item's
                // unscaled position on screen.
                mClickRect = new Rect();
                mItemView.findViewById(R.id.event_item)
                    .getGlobalVisibleRect(mClickRect);
            }

            @Override
            public void onOperateAfterAniEnd() {

            }
        });
    }

    /**
     * Selecting the already active priority does nothing; any other choice saves the new priority
     * for the event id together with the millis and conflict strings.
     */
    @Override
    public void onPriorityItemSelected(int oldPosition,
        View view,
        int position,
        long id,
        long eventId,
        String millis,
        String conflict) {
        if (position == oldPosition) {
            return;
        }
        ImportantType.savePriority(position, eventId, mContext, millis,
            conflict);
    }

    @Override
    public void processItemClick(View view, int position, Object event) {
        // Re-arms the gate before every click, so each click reaches startEventInfoActivity and
        // posts a navigation.
        mIsNeedGotoEventInfo = true;
        startEventInfoActivity(event);
    }
}
