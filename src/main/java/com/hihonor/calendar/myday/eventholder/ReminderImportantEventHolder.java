/*
 * Shows an important event card built from a NoteItem: its title, its start date (with the lunar
 * month and day appended on the default display) and a countdown in days or the word for today.
 * The countdown runs from a day start, built from the presenter's current Julian day, to the
 * item's end time less reminderOffsetMillis. A one-shot layout listener picks the title text size
 * once the title has been laid out. Taps go through handleClick to the event details screen,
 * guarded by clickEnabled.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.NoteItem;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * 重要事件卡片
 */
public final class ReminderImportantEventHolder extends MyDayEventHolder {
    private static final String TAG = "MyDayReminderImportantEventHolder";

    private Context context;
    /**
     * Reused across binds; setLunarDate is called on it before each read of the lunar month and
     * day.
     */
    private LunarCalendar lunarCalendar;

    private View cardView;

    private ViewGroup bgLayout;
    private HwImageView bgIcon;
    private HighlightTextView tipsView;
    private HighlightTextView dateView;
    private HighlightTextView daysLeftView;
    private MyDayPresenter presenter;

    private Drawable iconDrawable;
    private Drawable bgDrawable;
    private Handler handler = new Handler();

    /**
     * Recreated on each bind. It first yields the day start, then is reset to the item's start
     * time for the date fields.
     */
    private CalendarTime calendarTime;
    // reminderOffsetMillis 默认是28800000L，该数值对应为8*60*60*1000
    private long reminderOffsetMillis = 28800000L;
    /**
     * Milliseconds for the presenter's current Julian day in the app time zone, used as the origin
     * of the days-left count.
     */
    private long dayStartMillis;
    /**
     * One-shot guard for opening event details. It is cleared in startEventInfoActivity and set
     * back to true by handleClick before each call.
     */
    private boolean clickEnabled = true;

    /**
     * 构造方法
     */
    public ReminderImportantEventHolder(Context context, View cardView, MyDayPresenter presenter) {
        super(cardView, 4);
        this.context = context;

        this.cardView = cardView;

        CalendarController.getInstance(this.context);

        animHelper = new SpringAnimationManager();
        lunarCalendar = new LunarCalendar(context);
        tipsView = (HighlightTextView) cardView.findViewById(R.id.my_day_reminder_card_important_tips);
        dateView = (HighlightTextView) cardView.findViewById(R.id.my_day_reminder_card_important_date);
        daysLeftView = (HighlightTextView) cardView.findViewById(R.id.my_day_reminder_card_important_left_days);
        bgLayout = (ViewGroup) cardView.findViewById(R.id.my_day_important_bg);
        bgIcon = (HwImageView) cardView.findViewById(R.id.my_day_important_bg_icon);

        this.presenter = presenter;
        bgDrawable = ContextCompat.getDrawable(context,
                R.drawable.bg_my_day_reminder_card_important);

        iconDrawable = ContextCompat.getDrawable(context,
                R.drawable.icon_my_day_reminder_card_important);
        // Auto-mirroring lets the icon flip in right-to-left layouts.
        iconDrawable.setAutoMirrored(true);
    }

    /**
     * Gives TitleTextSizeLayoutListener this holder's private context for its dimension lookups.
     */
    static Context getContext(ReminderImportantEventHolder holder) {
        return holder.context;
    }

    @Override
    public final void bindData(DayItem dayItem, String timeZone, boolean isNightMode) {
        bgIcon.setImageDrawable(iconDrawable);
        bgLayout.setBackground(bgDrawable);
        // The cast has no type check, so dayItem must be a NoteItem; any other type throws
        // ClassCastException.
        NoteItem importantEventCard = (NoteItem) dayItem;
        tipsView.setText(importantEventCard.title);
        // A new listener is added on every bind. Each one removes itself after its first global
        // layout, so the title is sized once per bind.
        tipsView.getViewTreeObserver().addOnGlobalLayoutListener(
                new TitleTextSizeLayoutListener(this, tipsView)
        );
        long setTimeMills = importantEventCard.startMillis;
        String time = DateUtils.formatDateTime(context,
                setTimeMills, DateUtils.FORMAT_SHOW_DATE);

        // Uses the app's time zone from CalendarUtils, not the timeZone argument.
        calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        calendarTime.setJulianDay(presenter.getCurrentJulianDay());
        calendarTime.setHour(calendarTime.getHour());
        calendarTime.setMinute(calendarTime.getMinute());
        calendarTime.setSecond(calendarTime.getSecond());
        dayStartMillis = calendarTime.toMillis();

        calendarTime.set(importantEventCard.startMillis);
        // On the default display, the lunar month and day follow the formatted date after a space.
        // They are computed from the start date's year, month plus one and day of month.
        if (CalendarUtils.isDefaultDisplayId(context)) {
            int year = calendarTime.getYear();
            int month = calendarTime.getMonth() + 1;
            int day = calendarTime.getMonthDay();
            lunarCalendar.setLunarDate(year, month, day);
            String chineseMonth = lunarCalendar.getChineseMonth();
            String chineseDay = lunarCalendar.getChineseDay();
            String lunarTime = chineseMonth + chineseDay;
            dateView.setText(time + " " + lunarTime);
        } else {
            dateView.setText(time);
        }
        // Integer division truncates toward zero. When endMillis minus reminderOffsetMillis minus
        // dayStartMillis equals 2.5 days, dDay is 2 and the plural label shows 2. Anything below
        // one full day, including negative spans, shows today.
        int dDay = (int) ((importantEventCard.endMillis - reminderOffsetMillis - dayStartMillis)
                / DateUtils.DAY_IN_MILLIS);
        if (dDay < 1) {
            if (daysLeftView != null) {
                daysLeftView.setText(context.getString(R.string.today));
            } else {
                CalendarLog.logWarnDetail(TAG, "dDay < mDaysLeftTextView is null");
            }
        } else {
            // The plural is looked up through the application context and receives dDay both as
            // the quantity and as the format argument.
            String dDayLabel = CalendarUtils.getAppContext().getResources().getQuantityString(
                    R.plurals.birthday_day, dDay, dDay);
            if (daysLeftView != null) {
                daysLeftView.setText(dDayLabel);
            } else {
                CalendarLog.logWarnDetail(TAG, " mDaysLeftTextView is null");
            }
        }
        // Re-attached on every bind with a callback whose hooks do nothing.
        animHelper.attach(itemView, new ReminderImportantAnimListener(this));
        setItemViewClickListener(new EventItemClickListener(importantEventCard));
    }

    @Override
    public final void handleClick(DayItem dayItem) {
        CalendarReporter.reportTypeQuotedAlt(3);
        // Setting the flag first means every handleClick reaches the launch code in
        // startEventInfoActivity.
        clickEnabled = true;
        startEventInfoActivity(dayItem);
    }

    private void startEventInfoActivity(DayItem dayItem) {
        if (!clickEnabled) {
            return;
        }
        clickEnabled = false;

        // Only NoteItem input launches anything. The URI uses itemId as the event id, and the
        // start and end millis travel as extras.
        if (dayItem instanceof NoteItem) {
            NoteItem eventItem = (NoteItem) dayItem;
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventItem.itemId);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri).setFlags(0x20020000);
            intent.putExtra("beginTime", eventItem.startMillis);
            intent.putExtra("from", "myday");
            intent.putExtra("endTime", eventItem.endMillis);
            // routeToEventInfo receives the intent before it is launched.
            MyDayEventHolder.routeToEventInfo(context, intent);
            CalendarHelper2.startActivitySafely(context, TAG, intent);
        }
    }
}
