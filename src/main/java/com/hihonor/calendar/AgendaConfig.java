package com.hihonor.calendar;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.android.calendar.CalendarUtils;

/**
 * The settings switch "preferences_agenda_enable": whether agenda data from other apps is shown.
 * It is on until the user turns it off.
 */
public final class AgendaConfig {
    private static final String KEY_AGENDA_ENABLE = "preferences_agenda_enable";

    private AgendaConfig() {
    }

    public static boolean isAgendaEnabled() {
        return CalendarHelper2.getBooleanPreference(CalendarUtils.getAppContext(), KEY_AGENDA_ENABLE, true);
    }

    public static void setAgendaEnabled(boolean enabled) {
        CalendarHelper2.putBooleanPreference(CalendarUtils.getAppContext(), KEY_AGENDA_ENABLE, enabled);
    }
}
