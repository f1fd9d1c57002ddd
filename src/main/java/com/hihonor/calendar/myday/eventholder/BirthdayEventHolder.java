/*
 * Binds a birthday span item into a MyDay card. It shows the event title as the greeting and the
 * start date, with a lunar month and day appended on the default display. It also shows the days
 * left until the span's end, counted from the presenter's current Julian day in the app time zone.
 * Each bind attaches a press animation whose callback records the card's on-screen rectangle, plus
 * a click listener. A click opens the event detail page for the item's id, with the activity class
 * chosen by routeToEventInfo. The static accessors let BirthdayTextSizeListener and
 * RectAnimCallback reach this holder's context, content view and recorded rectangle.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.AppContext;
import com.android.calendar.CalendarController;
import com.android.calendar.hap.LunarCalendar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.SpanItem;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.Locale;
import java.util.TimeZone;

/**
 * MyDay生日ViewHolder
 */
public final class BirthdayEventHolder extends MyDayEventHolder {
    /**
     * The app time zone's offset in milliseconds, starting at eight hours (28,800,000). Each bind
     * sets it to the offset at the birthday's end before computing remaining days.
     */
    private long timeZoneOffset = 8L * 60 * 60 * 1000;
    /**
     * Used for resources, date formatting and launching the detail page.
     */
    private Context context;
    /**
     * The root view passed in; RectAnimCallback reads its visible rectangle.
     */
    private View contentView;
    // 跳转逻辑开关，默认为true表示可以跳转,跳转后变为false表示不可跳转
    private boolean canStartActivity = true;
    private CalendarTime calendarTime;
    /**
     * Holds the millisecond time of the presenter's current day in the app time zone. It is set in
     * bindData and subtracted from the end time to count the days left.
     */
    private long utcOffset;

    /**
     * Converts the start date into Chinese month and day strings.
     */
    private LunarCalendar lunarCalendar;
    // 生日祝福
    private HighlightTextView tipsView;
    // 生日日期
    private HighlightTextView dateView;
    // 剩余天数
    private HighlightTextView leftDaysView;
    private ViewGroup bgLayout;
    //生日背景图标
    private HwImageView bgIcon;
    // 生日背景
    private Drawable cardBackground;
    // 生日背景顶部图标
    private Drawable bgTopDrawable;
    // 显示坐标
    private Rect globalRect;
    /**
     * Supplies the current Julian day that both the days-left count and the date conversion start
     * from.
     */
    private MyDayPresenter presenter;

    public BirthdayEventHolder(Context context, View parent, MyDayPresenter dayPresenter) {
        super(parent, 3);
        new Handler();
        this.context = context;
        contentView = parent;
        CalendarController.getInstance(context);
        animHelper = new SpringAnimationManager();
        lunarCalendar = new LunarCalendar(context);
        tipsView = parent.findViewById(R.id.my_day_reminder_card_birthday_tips);
        dateView = parent.findViewById(R.id.my_day_reminder_card_birthday_date);
        leftDaysView = parent.findViewById(R.id.my_day_reminder_card_birthday_left_days);
        bgLayout = parent.findViewById(R.id.my_day_birthday_bg);
        bgIcon = parent.findViewById(R.id.my_day_birthday_bg_icon);
        this.presenter = dayPresenter;
        cardBackground = ContextCompat.getDrawable(context, R.drawable.bg_my_day_reminder_card_birthday);
        bgTopDrawable = ContextCompat.getDrawable(context, R.drawable.my_day_birthday_bg_top);
        // Auto-mirroring flips this drawable horizontally in right-to-left layouts.
        bgTopDrawable.setAutoMirrored(true);

    }

    /**
     * Static package-level accessors, used by the listeners that hold a reference to this holder.
     */
    static Rect getGlobalRect(BirthdayEventHolder holder) {
        return holder.globalRect;
    }

    static Context getContext(BirthdayEventHolder holder) {
        return holder.context;
    }

    static View getContentView(BirthdayEventHolder holder) {
        return holder.contentView;
    }

    static void setGlobalRect(BirthdayEventHolder holder, Rect rect) {
        holder.globalRect = rect;
    }

    // 绑定对象（生日），设置不同时区的数据
    @Override
    public final void bindData(DayItem dayItem, String selectedTimeZone, boolean isLastItem) {
        CalendarTime currentTime = new CalendarTime();
        //判断date是否有效，有效则使用当前date，否则使用系统date
        if (0 != presenter.getCurrentJulianDay()) {
            currentTime.setJulianDay(presenter.getCurrentJulianDay());
        }
        // Reapplied on every bind, so a reused holder always shows the birthday artwork.
        bgIcon.setImageDrawable(bgTopDrawable);
        bgLayout.setBackground(cardBackground);

        SpanItem model = (SpanItem) dayItem;

        // 设置生日祝福文本
        final String tipsText = "" + model.title;
        String title = tipsText;
        tipsView.setText(title);
        // For the "ug" language, lines are drawn 3 px tighter; other languages get no extra
        // spacing.
        if ("ug".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            tipsView.setLineSpacing(-3, 1);
        } else {
            tipsView.setLineSpacing(0, 1);
        }
        // A new one-shot listener is added on each bind; after the next layout it removes itself
        // and picks a text size to fit the title.
        tipsView.getViewTreeObserver().addOnGlobalLayoutListener(new BirthdayTextSizeListener(
                this, tipsView));


        long startMillis = model.startMillis;
        long endMillis = model.endMillis;
        Context context = this.context;
        String event;
        StringBuilder dateString = new StringBuilder();
        // Flag 16 is DateUtils.FORMAT_SHOW_DATE, so only the date part of the start time is
        // formatted.
        event = DateUtils.formatDateTime(context,
                startMillis,
                16);
        // Recreated in the app time zone on every bind; toMillis then gives the millis of the
        // presenter's current day.
        calendarTime = new CalendarTime(AppContext.getTimeZoneId(this.context, null));
        calendarTime.setJulianDay(presenter.getCurrentJulianDay());
        calendarTime.setHour(calendarTime.getHour());
        calendarTime.setMinute(calendarTime.getMinute());
        calendarTime.setSecond(calendarTime.getSecond());
        utcOffset = calendarTime.toMillis();

        // Reused for the start time so that its year, month and day can feed the lunar conversion.
        calendarTime.set(startMillis);
        // 设置生日日期
        if (AppContext.isDefaultDisplayId(context)) {
            int lunarYear = calendarTime.getYear();
            // getMonth is incremented so the lunar calendar receives a one-based month.
            int lunarMonth = calendarTime.getMonth() + 1;
            int lunarDay = calendarTime.getMonthDay();
            lunarCalendar.setLunarDate(lunarYear, lunarMonth, lunarDay);
            String chineseDate =
                    lunarCalendar.getChineseMonth() + lunarCalendar.getChineseDay();
            dateString.append(event).append(" ").append(chineseDate);
            dateView.setText(dateString);

        } else {
            dateString.append(event);
            dateView.setText(dateString);
        }

        // 剩余天数
        // timeZoneOffset为应用时区在结束时间的偏移量
        timeZoneOffset = TimeZone.getTimeZone(AppContext.getTimeZoneId(this.context, null)).getOffset(endMillis);
        // Integer division truncates toward zero. With an offset of 28,800,000 and endMillis
        // exactly 3 days plus 8 hours after utcOffset, the difference is 259,200,000, which gives
        // 3. Half a day gives 0, and so does minus half a day.
        int leftDays = (int) ((endMillis - timeZoneOffset - utcOffset) / (24 * 3600 * 1000));
        // 设置剩余天数文本，剩余0天和负数显示为当天，否则正常显示
        if (leftDays < 1) {
            leftDaysView.setText(context.getString(R.string.today));
        } else {
            // The plural form is chosen by leftDays, and leftDays is also passed as the format
            // argument.
            String dayStr = AppContext.getAppContext()
                    .getResources()
                    .getQuantityString(R.plurals.birthday_day, leftDays, leftDays);
            leftDaysView.setText(dayStr);
        }
        // 点击动画设置
        animHelper.attach(itemView, new RectAnimCallback(this));
        // 设置view点击事件监听
        setItemViewClickListener(new EventItemClickListener(model));

    }

    // 响应点击事件
    @Override
    public final void handleClick(DayItem dayItem) {
        CalendarReporter.reportTypeQuotedAlt(4);
        // Re-arms the guard so that each click reaches startEventInfoActivity.
        canStartActivity = true;
        startEventInfoActivity(dayItem);

    }

    /**
     * 详情页面启动
     */
    private void startEventInfoActivity(DayItem model) {
        if (!canStartActivity) {
            return;
        }
        // 设置不能重复启动Activity
        canStartActivity = false;
        // Models that are not SpanItem are ignored, and the guard stays false until the next
        // handleClick.
        if (model instanceof SpanItem) {
            SpanItem modelObj = (SpanItem) model;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The event URI is the calendar Events content URI with the item id appended.
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, modelObj.itemId);
            intent.setData(eventUri);
            // These flags bring an existing detail activity forward instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("from", "myday");
            intent.putExtra("beginTime", modelObj.startMillis);
            intent.putExtra("endTime", modelObj.endMillis);
            Context context = this.context;
            // The target class must be set before launching, otherwise the intent would leave
            // without an explicit component.
            routeToEventInfo(context, intent);
            CalendarHelper2.startActivitySafely(context, "MyDayReminderBirthdayEventHolder", intent);
        }
    }
}
