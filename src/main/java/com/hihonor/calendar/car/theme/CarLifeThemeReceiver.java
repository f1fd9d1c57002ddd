/*
 * Receives the car app's theme-mode broadcast, maps its mode value to a dark flag and hands the
 * flag to the CarLifeThemeManager singleton, which notifies its observers.
 */
package com.hihonor.calendar.car.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * 接收carLife同步模式（黑白界面风格）。
 */
public class CarLifeThemeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null) {
            CalendarLog.logInfo("CarLeftThemeReceiver", "context is null");
            return;
        }

        if (intent == null) {
            CalendarLog.logInfo("CarLeftThemeReceiver", "intent is null");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            CalendarLog.logInfo("CarLeftThemeReceiver", "action is null");
            return;
        }

        if ("com.hihonor.auto.THEME_MODE_CHANGE".equals(action)) {
            // The mode is read from the broadcast result extras; getResultExtras(true) creates an
            // empty Bundle when there are none, so a missing value reads as the default -1.
            Bundle result = getResultExtras(true);
            int themeMode = CommonUtils.getInt(result, "auto_theme_mode", -1);
            androidx.concurrent.futures.a_2.g(themeMode, "carLife theme chanaged, themeMode = ",
                    "CarLeftThemeReceiver");
            // 0 means light; 1, -1 and any other value mean dark, and values other than 0 and 1
            // are logged.
            boolean isDarkMode = true;
            if (themeMode == 0) {
                isDarkMode = false;
            } else if (themeMode != 1) {
                androidx.concurrent.futures.a_2.g(themeMode, "carLife theme chanaged theme value error = ",
                        "CarLeftThemeReceiver");
            }
            // setDarkMode must run before notifyThemeObservers, or observers would be told the old
            // mode.
            CarLifeThemeManager.getInstance().setDarkMode(isDarkMode);
            CarLifeThemeManager.getInstance().notifyThemeObservers();
        }
    }
}
