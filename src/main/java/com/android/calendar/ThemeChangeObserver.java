/*
 * Forwards each non-null festival id it observes to the activity by posting a RunnableDispatcher2
 * with code 0 on the UI thread. Null values are ignored.
 */
package com.android.calendar;

import androidx.lifecycle.Observer;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * 监听云主题资源更新
 */
public final class ThemeChangeObserver implements Observer {
    public final AllInOneActivity activity;

    public ThemeChangeObserver(AllInOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object object) {
        // A non-String value throws ClassCastException here.
        String festivalId = (String) object;
        AllInOneActivity activity = this.activity;
        if (festivalId != null) {
            CalendarLog.logInfoDetail("AllInOneActivity", "onCloudThemeResUpdated festivalId:" + festivalId);
            activity.runOnUiThread(new RunnableDispatcher2(0, activity, festivalId));
        }
    }
}
