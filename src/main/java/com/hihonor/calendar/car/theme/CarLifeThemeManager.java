/*
 * Process-wide holder of a dark-mode flag mirrored from the car app. The flag starts true and is
 * set either from a provider query in initThemeData or from a THEME_MODE_CHANGE broadcast, and
 * each change is pushed to every registered ThemeObserver. Activities call
 * createThemeConfiguration or updateResourcesConfiguration to turn the flag into uiMode night
 * bits. Broadcasts arrive only between registerCarLeftThemeReceiver and
 * unRegisterCarLeftThemeReceiver, which must be called with the same context.
 */
package com.hihonor.calendar.car.theme;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

import java.util.HashSet;

/**
 * 关于CarLife的主题模式（黑白色）管理类。通过广播获取carlife的主题模式，通知监听对象
 * 更新资源，实现同步CarLife的黑白色主题。
 */
public final class CarLifeThemeManager {
    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static CarLifeThemeManager instance;
    private final CarLifeThemeReceiver carLeftThemeReceiver = new CarLifeThemeReceiver();
    private boolean isDarkMode = true;
    /**
     * Because this is a HashSet, registering the same observer twice still yields one callback per
     * notification.
     */
    private HashSet<ThemeObserver> themeObservers = new HashSet<>(1);

    private CarLifeThemeManager() {}

    public static synchronized CarLifeThemeManager getInstance() {
        if (instance == null) {
            instance = new CarLifeThemeManager();
        }
        return instance;
    }

    /**
     * Callbacks run synchronously while this manager's lock is held, in HashSet iteration order.
     */
    public synchronized void notifyThemeObservers() {
        for (ThemeObserver observer : themeObservers) {
            observer.onThemeModeChanged(isDarkMode);
        }
    }

    public synchronized void addThemeObserver(ThemeObserver observer) {
        if (observer == null) {
            return;
        }
        themeObservers.add(observer);
    }

    /**
     * The existing uiMode type bits are kept and the night bits follow isDarkMode. Any earlier
     * night bits are replaced.
     */
    public final Configuration createThemeConfiguration(Context newBase) {
        if (newBase == null) {
            return null;
        }
        // The Configuration returned by getConfiguration is changed in place and then returned.
        Configuration config = newBase.getResources().getConfiguration();
        if (config == null) {
            return config;
        }
        // For example, a uiMode of UI_MODE_TYPE_CAR|UI_MODE_NIGHT_NO (0x13) with isDarkMode true
        // becomes 0x03 after clearing the mask and 0x23 after setting NIGHT_YES.
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        if (isDarkMode) {
            config.uiMode |= Configuration.UI_MODE_NIGHT_YES;
        } else {
            config.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        }
        return config;
    }

    public final Configuration updateResourcesConfiguration(Resources resources) {
        if (resources == null) {
            return null;
        }
        Configuration config = resources.getConfiguration();
        if (config == null) {
            return config;
        }
        // Applies the same night-bit rewrite as createThemeConfiguration, here to the
        // configuration of an existing Resources object.
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        if (isDarkMode) {
            config.uiMode |= Configuration.UI_MODE_NIGHT_YES;
        } else {
            config.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        }
        return config;
    }

    public final void setDarkMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    public synchronized void initThemeData(Context context) {
        // If the app is not installed, the method returns before touching isDarkMode, so the
        // default dark mode stays and no observer is notified.
        if (!CalendarClipUtils.isSystemAppInstalled(context, "com.hihonor.auto")) {
            CalendarLog.logError("CarLifeThemeManager", "initThemeData carLife app is not exist");
            return;
        }

        int carLifeDisplayMode = queryThemeMode(context);
        CalendarLog.logInfo("CarLifeThemeManager", "carLifeDisplayMode:" + carLifeDisplayMode);
        // Here -1 and any other unknown value fall back to light mode, whereas updateCarLifeUiMode
        // and the receiver fall back to dark.
        switch (carLifeDisplayMode) {
            case 0: // light mode
                isDarkMode = false;
                break;
            case 1: // dark mode
                isDarkMode = true;
                break;
            default:
                isDarkMode = false;
                CalendarLog.logInfo("CarLifeThemeManager", "carLifeDisplayMode error:"
                        + carLifeDisplayMode);
                break;
        }
        notifyThemeObservers();
    }

    public static int queryThemeMode(Context context) {
        Bundle bundle;
        // The method returns -1 outside casting mode, when the provider returns no bundle or lacks
        // the key, and when the call throws; each exception is logged and swallowed.
        int result = -1;
        try {
            if (HwPCUtilsEx.isHonorAutoCastingMode()) {
                bundle = context.getContentResolver().call("com.hihonor.auto.provider.themeMode",
                        "query_auto_theme_mode", null, null);
                if (bundle != null) {
                    result = bundle.getInt("auto_theme_mode", -1);
                }
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail("CarLifeThemeManager",
                    "IllegalArgumentException in query theme mode");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("CarLifeThemeManager",
                    "SecurityException in query theme mode");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("CarLifeThemeManager", "Error in query theme mode");
        }
        return result;
    }

    /**
     * 注册carLife主题receiver
     */
    public void registerCarLeftThemeReceiver(Context context) {
        CalendarLog.logInfo("CarLifeThemeManager", "registerCarLeftThemeReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.auto.THEME_MODE_CHANGE");
        // RECEIVER_EXPORTED
        context.registerReceiver(carLeftThemeReceiver, intentFilter, 2);
    }

    public synchronized void removeObserver(ThemeObserver observer) {
        if (observer == null) {
            return;
        }
        themeObservers.remove(observer);
    }

    /**
     * 反注册CarLeft主题receiver
     */
    public void unRegisterCarLeftThemeReceiver(Context context) {
        CalendarLog.logInfo("CarLifeThemeManager", "unRegisterCarLeftThemeReceiver");
        context.unregisterReceiver(carLeftThemeReceiver);
    }

    public void updateCarLifeUiMode(Intent intent) {
        int themeMode = IntentUtils.getIntExtra(intent, "auto_theme_mode", -1);
        androidx.concurrent.futures.a_2.g(themeMode, "carLife theme chanaged, themeMode = ",
                "CarLifeThemeManager");
        // 0 selects light and 1 selects dark; -1 and any other value keep dark after being logged.
        boolean isDark = true;
        if (themeMode == 0) {
            isDark = false;
        } else if (themeMode != 1) {
            androidx.concurrent.futures.a_2.g(themeMode, "carLife theme chanaged theme value error = ",
                    "CarLifeThemeManager");
        }
        // The flag is stored before notifying, so observers are told the new mode.
        isDarkMode = isDark;
        notifyThemeObservers();
    }

    public interface ThemeObserver {
        /**
         * observer主题模式改变时被调用
         */
        void onThemeModeChanged(boolean isDarkMode);
    }
}
