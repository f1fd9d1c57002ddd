package com.hihonor.calendar.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import transition.TargetConsumer;

import com.android.calendar.CalendarUtils;
import com.android.calendar.DayKeyMapper;
import com.android.calendar.hap.vcalendar.VCalendarMapper;
import com.hihonor.calendar.CalendarPredicate;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;

import java.util.Optional;

/**
 * 地理围栏提醒广播类.
 *
 * */

public class GeoReciever extends BroadcastReceiver {
    public static final int INITIAL_VALUE = 0;

    /**
     * broadcast receiver.
     *
     * */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();

        // 国内外版本的判断
        boolean isCn = CalendarUtils.isChineseSystemLocale()
                || resources.getBoolean(R.bool.geo_reminder_force_enable);
        // Geo reminders only run on a Chinese system locale, unless the resource forces them on.
        if (!isCn) {
            return;
        }

        if (null == intent) {
            return;
        }
        String pkg = intent.getPackage();
        // An intent may carry only a component, so the package is taken from the component when
        // the intent package is empty.
        if (TextUtils.isEmpty(pkg) && intent.getComponent() != null) {
            pkg = intent.getComponent().getPackageName();
        }
        // Broadcasts addressed to a non-system package are dropped.
        if (!CalendarHelper2.isSystemPackage(context, pkg)) {
            CalendarLog.logWarnDetail("GeoReciever",
                    context.getPackageName() + " have no permission.");
            return;
        }
        // Nothing happens when the "awareness_fence" extra is absent.
        Optional.ofNullable(IntentUtils.getParcelableExtra(intent, "awareness_fence"))
                .filter(new CalendarPredicate(1)).map(new DayKeyMapper(5))
                .map(new VCalendarMapper(2)).ifPresent(new TargetConsumer(context, 1));
    }
}
