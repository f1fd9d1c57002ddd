/*
 * Shows a departure reminder card. bindData turns an EventItem into three lines: a drive-time
 * title, a suggested departure time and a location line, with the numbers highlighted in the
 * card's highlight color. Tapping the card goes through handleClick to the event details screen.
 * The button and the item view get listener objects built with this holder, and the package-level
 * static methods expose its bounds, its card view and its map actions to such classes. Opening the
 * map is deferred: startMapActivity posts openMapShowLocation to a Handler 50 ms later.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.SpringAnimationManager;
import com.android.calendar.CalendarUtils;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.model.EventItem;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 出发提醒卡片
 */
public final class ReminderDepartureEventHolder extends MyDayEventHolder {
    private static final String TAG = "MyDayReminderDepartureEventHolder";

    /**
     * Created on the thread that builds the holder, so delayed map openings run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    private Context context;

    private View cardView;

    private HighlightTextView cardTitleView;

    private HighlightTextView contentView;

    private HighlightTextView subContentView;

    private HighlightTextView buttonView;

    private RelativeLayout departureBgLayout;

    /**
     * One-shot guard for opening event details. startEventInfoActivity clears it, and handleClick
     * sets it back to true just before calling that method.
     */
    private boolean clickEnabled = true;

    /**
     * Mirrored departure background, loaded once in the constructor and applied only in night
     * mode.
     */
    private Drawable departureBg;

    /**
     * Set and read only through the static setBounds and getBounds methods; nothing in this class
     * uses it directly.
     */
    private Rect bounds;

    /**
     * 构造方法
     */
    public ReminderDepartureEventHolder(Context context, View cardView) {
        super(cardView, 0);
        // With a null context or view the constructor stops after super, leaving context, every
        // view field, animHelper and departureBg unset.
        if (context == null || cardView == null) {
            return;
        }
        this.context = context;

        this.cardView = cardView;

        animHelper = new SpringAnimationManager();
        cardTitleView = (HighlightTextView) cardView.findViewById(R.id.item_cardtitle);
        contentView = (HighlightTextView) cardView.findViewById(R.id.item_content);
        subContentView = (HighlightTextView) cardView.findViewById(R.id.item_subcontent);
        buttonView = (HighlightTextView) cardView.findViewById(R.id.item_button);
        departureBgLayout = (RelativeLayout) cardView.findViewById(R.id.item_departure_card_bg);
        departureBg = ContextCompat.getDrawable(
                context, R.drawable.my_day_departure_bg_mirrored);
    }

    /**
     * Package-level static accessors let other classes in this package read and change private
     * state and trigger the map methods.
     */
    static Rect getBounds(ReminderDepartureEventHolder holder) {
        return holder.bounds;
    }

    static View getCardView(ReminderDepartureEventHolder holder) {
        return holder.cardView;
    }

    static void setBounds(ReminderDepartureEventHolder holder, Rect bounds) {
        holder.bounds = bounds;
    }

    static void showLocation(ReminderDepartureEventHolder holder, EventItem item) {
        holder.openMapShowLocation(item);
    }

    static void showMap(ReminderDepartureEventHolder holder, DayItem dayItem) {
        holder.startMapActivity(dayItem);
    }

    /**
     * 绑定数据
     */
    @Override
    public final void bindData(DayItem dayItem, String timeZone, boolean isNightMode) {
        // Items of any other type are ignored, and the views keep showing their previous content.
        if (!(dayItem instanceof EventItem)) {
            return;
        }
        final EventItem eventItem = (EventItem) dayItem;
        CalendarTime now = new CalendarTime(timeZone);
        now.setToNow();
        // The Julian day numbers of now and of eventItem.lastModified, both in timeZone, decide
        // below which departure template is used.
        int nowDay = now.getJulianDay();
        CalendarTime eventDayTime = new CalendarTime(timeZone);
        eventDayTime.set(eventItem.lastModified);
        int eventDay = eventDayTime.getJulianDay();
        Resources resources = context.getResources();
        String text;
        // colorIndex is split into hours and minutes. For example, 135 gives 135 / 60 = 2 and 135
        // % 60 = 15, so the hour template is used; 45 gives 0 hours and takes the minutes-only
        // template.
        if (eventItem.colorIndex / 60 > 0) {
            text = resources.getString(R.string.drive_more_than_an_hour);
            String formatText = String.format(text, eventItem.colorIndex / 60, eventItem.colorIndex % 60);

            SpannableString info = new SpannableString(formatText);
            // highlightMatch colors only the first occurrence, so when both numbers render the
            // same (61 gives 1 and 1) both calls color the same span.
            highlightMatch(formatText, info, String.valueOf(eventItem.colorIndex / 60));
            highlightMatch(formatText, info, String.valueOf(eventItem.colorIndex % 60));

            cardTitleView.setText(info);
        } else {
            text = resources.getString(R.string.drive_less_than_an_hour);
            String formatText = String.format(text, eventItem.colorIndex);

            SpannableString info = new SpannableString(formatText);
            highlightMatch(formatText, info, String.valueOf(eventItem.colorIndex));

            cardTitleView.setText(info);
        }

        // This uses the device's default locale and the timeZone argument, as the days above do.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        String timeText = dateFormat.format(Long.valueOf(eventItem.lastModified));
        // Chinese locales get a space on each side of the time, setting it apart from the
        // characters around it in the template.
        if (CalendarUtils.isChineseLocale(context)) {
            timeText = String.format(Locale.ENGLISH, " %s ", timeText);
        } else {
            timeText = String.format(Locale.ENGLISH, "%s", timeText);
        }
        String content;
        // Only a difference of exactly one day picks suggested_time_depart. The same day, past
        // days or two or more days ahead all use suggested_time_depart_today.
        if (eventDay - nowDay == 1) {
            content = resources.getString(R.string.suggested_time_depart);
            content = String.format(content, timeText);
        } else {
            content = resources.getString(R.string.suggested_time_depart_today);
            content = String.format(content, timeText);
        }

        SpannableString info = new SpannableString(content);
        // timeText includes any padding spaces, so the highlighted span covers them as well.
        highlightMatch(content, info, timeText);

        contentView.setText(info);

        String location = eventItem.title;
        subContentView.setText(location);

        // Outside night mode the background is left as it is, not reset.
        if (isNightMode) {
            departureBgLayout.setBackground(departureBg);
        }

        // A new listener is built on every bind, so each one carries the item just bound.
        DepartureTipsClickListener clickListener = new DepartureTipsClickListener(this, eventItem);

        buttonView.setOnClickListener(clickListener);

        // Re-attached on every bind with a callback that refers back to this holder.
        animHelper.attach(itemView, new DepartureAnimationListener(this));
        setItemViewClickListener(new EventItemClickListener(eventItem));
    }

    /**
     * 处理点击事件
     */
    @Override
    public final void handleClick(DayItem dayItem) {
        CalendarReporter.reportTypeQuotedAlt(5);
        // Setting the flag first means every handleClick reaches the launch code in
        // startEventInfoActivity.
        clickEnabled = true;
        startEventInfoActivity(dayItem);
    }

    /**
     * Colors the first occurrence of targetText in originText with
     * magic_launchercard_public_color_4. An empty or null target, or one that is not found, leaves
     * info unchanged. The span is inclusive at its start and exclusive at its end.
     */
    private void highlightMatch(String originText, SpannableString info, String targetText) {
        if (!TextUtils.isEmpty(targetText)) {
            int highlighColor = context.getColor(R.color.magic_launchercard_public_color_4);
            int index = originText.indexOf(targetText);
            if (index != -1) {
                info.setSpan(new ForegroundColorSpan(highlighColor), index, index + targetText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void openMapShowLocation(EventItem item) {
        // Logs a warning and does nothing when the item or the context is missing.
        if (item == null || context == null) {
            CalendarLog.logWarn(TAG, "openMapShowLocation is null");
            return;
        }
        // The POI name comes from item.location and the coordinates from item.longitude and
        // item.latitude.
        GaoDeMapUtils.openMapWithPoI(
                context, item.location, item.longitude, item.latitude);
    }

    private void startEventInfoActivity(DayItem dayItem) {
        if (!clickEnabled) {
            return;
        }
        // Cleared before launching, so a second call that arrives before handleClick sets the flag
        // again is dropped.
        clickEnabled = false;

        if (dayItem instanceof EventItem) {
            EventItem eventItem = (EventItem) dayItem;
            // The URI is the Events content URI with itemId appended. The begin time, end time and
            // source tag travel as extras.
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventItem.itemId);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri).setFlags(0x20020000);
            intent.putExtra("from", "myday");
            intent.putExtra("beginTime", eventItem.startMillis);
            intent.putExtra("endTime", eventItem.endMillis);
            // The intent is passed to routeToEventInfo before startActivitySafely launches it.
            MyDayEventHolder.routeToEventInfo(context, intent);
            CalendarHelper2.startActivitySafely(context, TAG, intent);
        }
    }

    private void startMapActivity(DayItem dayItem) {
        if (dayItem instanceof EventItem) {
            EventItem eventItem = (EventItem) dayItem;
            // Non-EventItem input is ignored. For an EventItem the map opens 50 ms later on the
            // handler's thread rather than immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMapShowLocation(eventItem);
                }
            }, 50);
        }
    }
}
