/*
 * Shows an alarm entry in the day list. bindItem inflates a new alarm layout and chooses title and
 * time colors by whether the item is overdue. It then fills in the title and the item's end time
 * and swaps the layout into the card's custom_view slot. Taps pass through TaskItemClickListener
 * to processItemClick, which reports the tap and opens a fixed alarm-list activity in a separate
 * clock package. Colors must be set before the text setters run, because both setters apply the
 * color fields.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.text.format.HwDateUtilsEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.myday.eventholder.ScheduleItemHolder.ClickInterceptor;
import com.hihonor.calendar.myday.eventholder.ScheduleItemHolder.TaskItemClickListener;
import com.hihonor.calendar.myday.model.DayViewSpec;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import livecard.ViewSwapper;
import app.calendar.util.CalendarUtils2;

import java.util.Formatter;
import java.util.Locale;

public final class AlarmItemHolder extends ScheduleItemHolder {
    private final Context context;

    private final View rootView;

    private final Resources resources;

    /**
     * Replaced on every bind. The setters look up their views inside it, so they only work after
     * bindItem has inflated it.
     */
    private View alarmView;

    private DayViewSpec item;

    /**
     * 标题控件
     */
    private HwTextView titleView;

    /**
     * 文本颜色
     */
    private int titleColor;
    /**
     * Time color is the same as titleColor for overdue items and the secondary text color
     * otherwise. It is set only by setTextColor.
     */
    private int timeColor;

    /**
     * Keeps the root view so bindItem can find the card container, and caches resources for color
     * lookups.
     */
    public AlarmItemHolder(Context context, View view, ClickInterceptor interceptor) {
        super(view, interceptor);
        this.rootView = view;
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * Overdue items get the tertiary color on both lines. Other items get primary for the title
     * and secondary for the time.
     */
    private void setTextColor(DayViewSpec item) {
        if (CalendarUtils2.isOverdue(item)) {
            titleColor = resources.getColor(R.color.magic_color_text_tertiary);
            timeColor = titleColor;
        } else {
            titleColor = resources.getColor(R.color.magic_text_primary);
            timeColor = resources.getColor(R.color.magic_color_text_secondary);
        }
    }

    /**
     * Only item.endMillis is shown. It is passed as both start and end, so the range formats a
     * single moment in the calendar's time zone. The 50 passed to the builder is only its starting
     * capacity.
     */
    private void setTimeTextView(DayViewSpec item) {
        HwTextView alarmTime = alarmView.findViewById(R.id.time_my_day_list_item_alarm);
        StringBuilder builder = new StringBuilder(50);
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        long time = item.endMillis;
        // 129: show time in 24-hour format
        CharSequence formattedString = HwDateUtilsEx.formatChinaDateRange(context, formatter, time, time,
                129, CalendarUtils.getTimeZoneId(context, null));
        alarmTime.setText(formattedString);
        alarmTime.setTextColor(timeColor);
    }

    /**
     * Keeps the title view in a field and shows item.title as given.
     */
    private void setTitleTextView(DayViewSpec item) {
        titleView = alarmView.findViewById(R.id.title_my_day_list_item_alarm);
        titleView.setText(item.title);
        titleView.setTextColor(titleColor);
    }

    /**
     * Alarm entries have nothing to refresh on item or importance changes, so both hooks are
     * empty.
     */
    @Override
    public void onItemChanged(int position) {

    }

    @Override
    public void onImportanceChanged(int position) {
    }

    /**
     * Each bind inflates a new layout instead of reusing the last one. The order is colors, then
     * title and time into the detached layout, then the swap into the card.
     */
    @Override
    public void bindItem(Object data, boolean isPadPortrait) {
        FrameLayout cardViewLayout = rootView.findViewById(R.id.my_day_item_card_view_layout);
        item = (DayViewSpec)data;
        View customLayout = cardViewLayout.findViewById(R.id.custom_view);
        ViewSwapper viewSwitcher = new ViewSwapper(context);
        // Inflated with no parent; ViewSwapper attaches it in place of customLayout.
        alarmView = View.inflate(context, R.layout.layout_my_day_list_item_alarm, null);
        setTextColor(item);
        setTitleTextView(item);
        setTimeTextView(item);
        viewSwitcher.replaceView(customLayout, alarmView);
        // The listener sends taps to processItemClick along with the bound data.
        setItemViewClickListener(new TaskItemClickListener(this, data));
        animationHelper.attach(itemView, new EmptyOperateCallback(this));

    }

    /**
     * View, flag and data are ignored, so every alarm tap opens the same activity. The intent
     * names both the package and the component.
     */
    @Override
    public void processItemClick(View view, int interceptFlag, Object data) {
        CalendarReporter.reportTypeQuotedAlt(8);
        Intent alarmIntent = new Intent();
        alarmIntent.setPackage("com.hihonor.deskclock");
        alarmIntent.setComponent(new ComponentName("com.hihonor.deskclock",
                "com.android.deskclock.AlarmsMainActivity"));
        CalendarHelper2.startActivitySafely(context, "MyDayAlarmItemHolder", alarmIntent);
    }


}
