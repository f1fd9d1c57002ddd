/*
 * Base activity whose resources follow the dark or light mode held by CarLifeThemeManager. It
 * registers itself as an observer while attaching its context, forces the night bits of its
 * configuration on attach and on every getResources call, and unregisters in onDestroy.
 */
package com.hihonor.calendar.car.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * 继承此基类的Activity，同步使用AndroidCarLife的黑白界面风格。
 */
public class CarLifeBaseActivity extends FragmentActivity implements CarLifeThemeManager.ThemeObserver {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Registering before the first configuration is built means every mode change from here on
        // reaches this activity.
        CarLifeThemeManager.getInstance().addThemeObserver(this);
        Configuration config = CarLifeThemeManager.getInstance().createThemeConfiguration(newBase);
        if (config != null) {
            CalendarLog.logInfo("CarLifeBaseActivity", "createConfigurationContext ");
            super.attachBaseContext(newBase.createConfigurationContext(config));
            return;
        }
        CalendarLog.logInfo("CarLifeBaseActivity", "configuration is null");
        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // This runs on every call, so resources fetched after a mode change already carry the new
        // night bits.
        Configuration config = CarLifeThemeManager.getInstance().updateResourcesConfiguration(resources);
        if (config != null) {
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        CalendarLog.logInfo("CarLifeBaseActivity", "onThemeModeChanged isDarkMode: " + isDarkMode);
        // runOnUiThread keeps the reaction on the UI thread, whichever thread sent the
        // notification.
        runOnUiThread(new androidx.lifecycle.e_2(this, 7));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in attachBaseContext; without it the singleton's observer
        // set would keep the destroyed activity.
        CarLifeThemeManager.getInstance().removeObserver(this);
    }
}
