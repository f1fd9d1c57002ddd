/*
 * Decides once whether quick notes are enabled. Both the "ro.config.quicknote" system property
 * must be "true" and the system locale must be Chinese, and the answer is cached for the life of
 * the process.
 */
package com.hihonor.calendar.task.common.util;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 快记功能开关
 */
public final class QuickNoteUtils {

    /**
     * Tri-state cache: -1 means not yet computed, 0 means off, 1 means on. A locale change after
     * the first call does not change the answer.
     */
    private static int sQuickNoteEnabled = -1;
    private static String sQuickNoteConfig = "";
    /**
     * Read once when the class is initialised, and true when the property is absent.
     */
    private static boolean isPositionReminderAllowedInRegion =
            SystemPropertiesEx.getBoolean("ro.feature.notepad.location_reminder", true);

    /**
     * 系统快记支持是：中文语言环境，并且系统属性支持
     *
     * @return 系统快记开关
     */
    public static boolean isQuickNoteEnabled() {
        if (sQuickNoteEnabled == -1) {
            if (TextUtils.isEmpty(sQuickNoteConfig)) {
                // A missing property defaults to "false", so the feature stays off.
                sQuickNoteConfig = SystemPropertiesEx.get("ro.config.quicknote",
                        "false");
            }
            boolean isConfigOn = "true".equals(sQuickNoteConfig);
            boolean isChinese = CalendarUtils.isChineseSystemLocale();
            boolean configuration = isConfigOn && isChinese;
            sQuickNoteEnabled = configuration ? 1 : 0;
        }
        return (sQuickNoteEnabled == 1) ;
    }
}
