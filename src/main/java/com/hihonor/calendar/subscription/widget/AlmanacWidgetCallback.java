/*
 * Renders the small almanac home-screen widget once the almanac load reports back. The constructor
 * captures everything one update needs: the target widget ids, the AppWidgetManager that pushes
 * the views, and the moment to display. On success, a fresh RemoteViews shows the normal layout
 * with the lunar date, the Gregorian date and weekday, and the comma-separated yi and ji lists.
 * Empty and failed loads both hand off to the manager's shared failure rendering.
 */
package com.hihonor.calendar.subscription.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.bean.AlmanacEntity;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.widget.month.LunarDateText;

import java.util.Locale;

import subscription.helper.AlmanacHelper;

/**
 * 小组件数据回调监听
 */
final class AlmanacWidgetCallback implements AlmanacHelper.LoadListener {
    final AlmanacWidgetManager widgetManager;
    final Context context;
    final AppWidgetManager appWidgetManager;
    /**
     * Every id in this array receives the same RemoteViews in a single updateAppWidget call.
     */
    final int[] widgetIds;
    /**
     * Supplies both the year, month and day fields for the lunar text and the millis for the date
     * text, so both texts describe the same moment.
     */
    final CalendarTime timeSource;

    AlmanacWidgetCallback(AlmanacWidgetManager widgetManager, Context context, AppWidgetManager appWidgetManager,
                          int[] widgetIds, CalendarTime timeSource) {
        this.widgetManager = widgetManager;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.widgetIds = widgetIds;
        this.timeSource = timeSource;
    }

    @Override
    public final void onEmpty() {
        // An empty result is handled exactly like a failure, so the user sees the fail layout
        // rather than a normal layout with no data.
        AlmanacWidgetManager.showFailedWidget(widgetManager, context, appWidgetManager, widgetIds);
    }

    @Override
    public final void onFailed() {
        AlmanacWidgetManager.showFailedWidget(widgetManager, context, appWidgetManager, widgetIds);
    }

    @Override
    public void onSuccess(AlmanacEntity almanacEntity) {
        CalendarLog.logInfo("SubWidgetUtils", "updateSmallAlmanacWidget onSuccess");
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.small_almanac_widget);
            // Exactly one of the three layouts is made visible, and the other two are hidden
            // explicitly because the whole view set is pushed again on every update.
            views.setViewVisibility(R.id.almanac_default_layout, View.GONE);
            views.setViewVisibility(R.id.almanac_fail_layout, View.GONE);
            views.setViewVisibility(R.id.almanac_normal_layout, View.VISIBLE);
            // Each styled view gets a normal and a ZhiZhen colour resource through setters invoked
            // by name on the layout's own view classes.
            views.setInt(R.id.lunar_date, "setTextColorRes", R.color.magic_color_text_primary);
            views.setInt(R.id.lunar_date, "setZhiZhenTextColorRes", R.color.magic_color_text_primary_dark);
            views.setInt(R.id.tv_date, "setTextColorRes", R.color.magic_color_text_secondary);
            views.setInt(R.id.tv_date, "setZhiZhenTextColorRes", R.color.magic_color_text_secondary_dark);
            views.setInt(R.id.divider_line, "setImageRes", R.color.magic_color_divider_horizontal);
            views.setInt(R.id.divider_line, "setZhiZhenImageRes", R.color.magic_color_divider_horizontal_dark);
            views.setInt(R.id.yi_text, "setTextColorRes", R.color.magic_color_text_secondary);
            views.setInt(R.id.yi_text, "setZhiZhenTextColorRes", R.color.magic_color_text_secondary_dark);
            views.setInt(R.id.ji_text, "setTextColorRes", R.color.magic_color_text_secondary);
            views.setInt(R.id.ji_text, "setZhiZhenTextColorRes", R.color.magic_color_text_secondary_dark);
            LunarDateText lunarDateText = new LunarDateText(context);
            // The month is passed plus one, so setDate receives months counted from 1 (e.g. 0
            // becomes 1).
            lunarDateText.setDate(timeSource.getYear(), timeSource.getMonth() + 1, timeSource.getMonthDay());
            String lunarDate = lunarDateText.getLunarText(true);
            // Long lunar dates get a smaller font
            if (lunarDate != null && lunarDate.length() > 4) {
                // There is no else branch, so short text keeps the size from the layout; this
                // works because every update builds a new RemoteViews. For example, a
                // five-character date is drawn at 20dp and a four-character one at the default
                // size.
                views.setTextViewTextSize(R.id.lunar_date, TypedValue.COMPLEX_UNIT_DIP, 20.0F);
            }
            views.setTextViewText(R.id.lunar_date, lunarDate);
            long millis = timeSource.getMillis();
            // The text is a month-day pattern and a weekday pattern joined by one space; the
            // weekday is formatted with Locale.CHINA whatever the device language.
            views.setTextViewText(R.id.tv_date, SubscriptionUtils.formatMillis(millis, "M\u6708d\u65e5") + " "
                    + SubscriptionUtils.formatMillisWithLocale(millis, "EEEE", Locale.CHINA));
            // With a null entity, the yi and ji views keep the text from the layout.
            if (almanacEntity != null) {
                // Commas become spaces and the ends are trimmed, so "a,b,c" becomes "a b c"; an
                // exception raised here ends in the catch below.
                String yiText = almanacEntity.getYi().replace(",", " ").trim();
                String jiText = almanacEntity.getJi().replace(",", " ").trim();
                views.setTextViewText(R.id.yi_text, yiText);
                views.setTextViewText(R.id.ji_text, jiText);
            }
            views.setOnClickPendingIntent(R.id.small_almanac_widget,
                    AlmanacWidgetManager.getInstance().createAlmanacPendingIntent(context));
            // The launcher only receives the views if every earlier step completed.
            appWidgetManager.updateAppWidget(widgetIds, views);
        } catch (Exception e) {
            CalendarLog.logErrorWithException("SubWidgetUtils", "updateSmallAlmanacWidgetSuccess occur Exception", e);
        }
    }
}
