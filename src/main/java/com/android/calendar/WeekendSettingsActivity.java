/*
 * Lets the user choose weekend days as check boxes backed by the system setting "weekend".
 * onCreate binds each configured value to a preference in screen order, init loads the stored days
 * into selectedDays, and refreshCheckBoxes mirrors that set onto the boxes. Each click rebuilds
 * the set from the boxes and notifies listeners and widgets. It writes the set back only when the
 * app may write system settings. The value "-1" stands for the default weekend, which fixes the
 * chosen days and locks the other boxes.
 */
package com.android.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.icu.lang.UCharacter;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.icu.libcore.LocaleDataEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.widget.WidgetManager;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class WeekendSettingsActivity extends SystemBarPreferenceActivity {
    /**
     * Keys for the check boxes, in the same order as the preferences they bind to; customization
     * may reorder them.
     */
    private String[] weekendValues;
    /**
     * Maps each weekend value to its check box; the key "-1" is the default box.
     */
    private final HashMap<String, CheckBoxPreference> checkBoxes = new HashMap<>(16);
    /**
     * The currently chosen values as strings, such as "-1", "1" or "7". It is shared by init,
     * refreshCheckBoxes and the click handler.
     */
    private HashSet selectedDays = new HashSet<>();
    private HwCustWeekendSettings hwCust = null;
    private Preference weekendDefault;
    private Preference weekendSunday;
    private Preference weekendMonday;
    private Preference weekendTuesday;
    private Preference weekendWednesday;
    private Preference weekendThursday;
    private Preference weekendFriday;
    private Preference weekendSaturday;

    private void refreshCheckBoxes() {
        HashSet selectedWeekDays = selectedDays;
        boolean isDefaultSelected = selectedWeekDays.contains("-1");

        // When the default is chosen, the set is replaced by -1, 7 and either 6 (when Islamic
        // display is on) or 1, so the boxes show the default days. For example, {"-1", "3"}
        // becomes {"-1", "1", "7"} when Islamic display is off.
        if (isDefaultSelected) {
            selectedWeekDays.clear();
            selectedWeekDays.add("-1");
            if (SubscriptionUtils.isShowIslamic(this)) {
                selectedWeekDays.add("6");
            } else {
                selectedWeekDays.add("1");
            }
            selectedWeekDays.add("7");
        }

        for (Map.Entry<String, CheckBoxPreference> entry : checkBoxes.entrySet()) {
            // While the default is on, only the default box stays usable; every other box is
            // disabled and made unselectable.
            if (!entry.getKey().equals(String.valueOf("-1"))) {
                entry.getValue().setEnabled(!isDefaultSelected);
                entry.getValue().setSelectable(!isDefaultSelected);
            }
            if (selectedWeekDays.contains(entry.getKey())) {
                entry.getValue().setChecked(true);
            } else {
                entry.getValue().setChecked(false);
            }
        }
    }

    private void init(final Context context) {
        final String weekend = Settings.System.getString(context.getContentResolver(),
                "weekend");
        //The format of weekend like '[-1, 1, 2, 3, 4, 5, 6]'.
        final int[] weekDays = new int[] { 1, 2, 3, 4, 5, 6, 7 };
        HashSet selectedWeekDays = selectedDays;
        // A missing setting, or one containing "-1", means the default weekend. Otherwise each
        // digit from 1 to 7 found anywhere in the string is chosen. For example, "[1, 7]" gives
        // {"1", "7"}, so the order and spacing of the stored list do not matter.
        if (weekend != null && !weekend.contains("-1")) {
            selectedWeekDays.clear();
            for (int i = 0; i < 7; i++) {
                if (weekend.contains(String.valueOf(weekDays[i]))) {
                    selectedWeekDays.add(String.valueOf(weekDays[i]));
                }
            }
        } else {
            selectedWeekDays.clear();
            selectedWeekDays.add("-1");
        }
    }

    @Override
    protected final boolean isValidFragment(final String fragmentName) {
        // Returning false refuses every fragment name, so no fragment can be loaded into this
        // activity by name.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (MultiWindowUtil.applyDensityCompat(this)) {
            recreate();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(final Bundle icicle) {
        // Density and status bar setup happen before super.onCreate, which builds the content and
        // the toolbar.
        MultiWindowUtil.applyDensityCompat(this);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(icicle);
        this.hwCust = (HwCustWeekendSettings) HwCustUtils.createObj(HwCustWeekendSettings.class,
                new Object[0]);
        weekendValues = getResources().getStringArray(R.array.preferences_weekend_values);
        if (hwCust != null && hwCust.isCustomiseWeekOrder()) {
            weekendValues =
                    hwCust.getCustomWeekEndEntryValues(WeekendSettingsActivity.this, weekendValues);
        }

        addPreferencesFromResource(R.xml.weekend_preferences);

        weekendDefault = findPreference("weekend_default");
        weekendSunday = findPreference("weekend_sunday");
        weekendMonday = findPreference("weekend_monday");
        weekendTuesday = findPreference("weekend_tuesday");
        weekendWednesday = findPreference("weekend_wednesday");
        weekendThursday = findPreference("weekend_thursday");
        weekendFriday = findPreference("weekend_firday");
        weekendSaturday = findPreference("weekend_saturday");

        final int size = weekendValues.length;
        String [] dayOfWeek;
        if (CalendarHelper2.isClassExist("WeekendSettingsActivity",
                "com.hihonor.android.icu.libcore.LocaleDataEx")) {
            dayOfWeek = LocaleDataEx.get(Locale.getDefault()).getLongStandAloneWeekdayNames();
        } else {
            dayOfWeek = new String[8];
        }
        // Slot 0 pairs with the first weekend value and the default box, so it gets the default
        // label instead of a weekday name.
        dayOfWeek[0] = getString(R.string.default_weekend);
        if (CalendarUtils.isThemeLanguageSupported()) {
            for (int i = 1; i < dayOfWeek.length; i++) {
                dayOfWeek[i] = UCharacter.toTitleCase(dayOfWeek[i], null);
            }
        }
        // Custom ordering reorders the titles for the same count as the values, which keeps each
        // title aligned with its key.
        if (hwCust != null && hwCust.isCustomiseWeekOrder()) {
            dayOfWeek = hwCust.getCustomWeekEndOrder(getApplicationContext(), dayOfWeek, size);
        }

        final ArrayList<Preference> preList = new ArrayList<>();
        preList.add(weekendDefault);
        preList.add(weekendSunday);
        preList.add(weekendMonday);
        preList.add(weekendTuesday);
        preList.add(weekendWednesday);
        preList.add(weekendThursday);
        preList.add(weekendFriday);
        preList.add(weekendSaturday);
        final PreferenceScreen screen = getPreferenceScreen();
        int i = 0;
        if (size > 0) {
            // Values and titles are consumed in step with the preferences: value i is bound to the
            // head of preList, and that preference is then removed from the list. With 8 values
            // all eight preferences are bound; with 5 values the last three are left over.
            for (i = 0; i < size; i++) {
                checkBoxes.put(weekendValues[i], (CheckBoxPreference) preList.get(0));
                preList.get(0).setTitle(dayOfWeek[i]);
                preList.remove(0);
            }
            // Leftover preferences have no value, so they are taken off the screen.
            if (preList.size() != 0) {
                i = 0;
                while (i < preList.size()) {
                    screen.removePreference(preList.get(i));
                    i++;
                }
            }
        }

        // init must run after the map is filled, and refreshCheckBoxes after init, so the loaded
        // set appears on boxes that already exist.
        init(this);
        refreshCheckBoxes();
        // Sends the activity title again so the toolbar, which the superclass created, shows it.
        this.setTitle(this.getTitle());
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // On exit, a broadcast limited to this package and to holders of the named permission
        // tells the app to reload the weekend days.
        final Intent intent = new Intent("com.android.calendar.update_weekend");
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
            Preference preference) {
        // This runs after the box has toggled, so isChecked gives its new state.
        if (preference instanceof CheckBoxPreference) {
            final CheckBoxPreference targetCheckBox = (CheckBoxPreference) preference;
            final HashMap<String, CheckBoxPreference> checkBoxes = this.checkBoxes;
            final Object defaultCheckBox = checkBoxes.get(String.valueOf("-1"));
            HashSet selectedWeekDays = selectedDays;

            // Toggling the default box first updates the default flag and redraws all boxes. The
            // set rebuilt below then reads either the default days or the unlocked boxes.
            if (defaultCheckBox == targetCheckBox) {
                if (targetCheckBox.isChecked()) {
                    selectedWeekDays.add("-1");
                } else {
                    selectedWeekDays.remove("-1");
                }
                refreshCheckBoxes();
            }
            // The set is rebuilt from whichever boxes are now checked, which makes the boxes the
            // source of truth.
            selectedWeekDays.clear();
            for (Map.Entry<String, CheckBoxPreference> entry : checkBoxes.entrySet()) {
                if (entry.getValue().isChecked()) {
                    selectedWeekDays.add(entry.getKey());
                }
            }
            // Listeners, the scheduled widget job and LyraWidgetProvider are told on every change,
            // even when the write below is skipped.
            Intent weekEndChangeIntent = new Intent("com.android.calendar.weekend.change");
            weekEndChangeIntent.setPackage(getPackageName());
            sendBroadcast(weekEndChangeIntent);
            WidgetManager.getInstance(WeekendSettingsActivity.this.getApplicationContext())
                    .scheduleJob("com.android.calendar.weekend.change");
            LyraWidgetProvider.updateWidget(CalendarUtils.getAppContext(), true);
            
            try {
                // HashSet.toString gives a form like "[-1, 1, 7]" in no fixed order, which init
                // reads digit by digit. Without write permission, the change is not saved.
                if (Settings.System.canWrite(this)) {
                    Settings.System.putString(getContentResolver(), "weekend",
                        selectedWeekDays.toString());
                }
            } catch (Exception e) {
                CalendarLog.logErrorDetail("WeekendSettingsActivity", "no permission to write something");
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        ListView listView = getListView();
        if (listView != null) {
            listView.setOverscrollHeader(this.getDrawable(R.color.magic_color_bg_cardview));
        }
    }
}
