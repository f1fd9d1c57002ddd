package com.android.calendar.customreminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.calendar.CalendarUtils;
import com.android.calendar.R;
import com.hihonor.calendar.reminder.ReminderTime;

/**
 * Picks the time of an all-day event's custom reminder ("N days/weeks before, at hh:mm").
 * Started for result by the event editor, the to-do detail page and the settings with
 * reminderDayString, dayValue / typeValue (0 days, 1 weeks) / hourValue / minuteValue /
 * halfDayType (as ReminderTime.putExtrasToIntent writes them) and, from the editors, switch_status
 * (1 = ring as an alarm clock, 2 = not). It answers RESULT_OK with response (the label),
 * reminderTime (minutes before 09:00 of the event day, which CalendarUtils.formatReminderText
 * reads back), switch_status (boolean) and the same five values. Written from its callers.
 */
public class ReminderTimePickerActivity extends Activity {
    public static final int INIT_STATE = 0;
    static final int MAX_DAYS = 28;
    static final int MAX_WEEKS = 4;
    private static final int MINUTES_PER_DAY = 1440;
    private static final int NINE_AM = 540;

    private NumberPicker countPicker;
    private NumberPicker unitPicker;
    private TimePicker timePicker;
    private Switch alarmSwitch;
    private TextView preview;
    private boolean hasSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int day = intent.getIntExtra("dayValue", 1);
        int type = intent.getIntExtra("typeValue", 0);
        int hour = intent.getIntExtra("hourValue", 9);
        int minute = intent.getIntExtra("minuteValue", 0);
        int halfDay = intent.getIntExtra("halfDayType", 0);
        if (halfDay == 1 && hour < 12) {
            hour += 12;
        }
        hasSwitch = intent.hasExtra("switch_status");
        setContentView(buildViews(day, type, hour, minute, intent.getIntExtra("switch_status", 2) == 1));
        updatePreview();
    }

    private View buildViews(int day, int type, int hour, int minute, boolean alarm) {
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(R.string.reminder_title);
        title.setTextSize(20);
        root.addView(title);

        LinearLayout pickers = new LinearLayout(this);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        unitPicker = new NumberPicker(this);
        unitPicker.setId(R.id.reminder_unit);
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);
        unitPicker.setDisplayedValues(new String[] {getString(R.string.reminder_days_before),
                getString(R.string.reminder_weeks_before)});
        unitPicker.setValue(type == 1 ? 1 : 0);
        countPicker = new NumberPicker(this);
        countPicker.setId(R.id.reminder_count);
        countPicker.setMinValue(type == 1 ? 1 : 0);
        countPicker.setMaxValue(type == 1 ? MAX_WEEKS : MAX_DAYS);
        countPicker.setValue(Math.max(countPicker.getMinValue(), Math.min(countPicker.getMaxValue(), day)));
        NumberPicker.OnValueChangeListener changed = (picker, oldValue, newValue) -> {
            if (picker == unitPicker) {
                countPicker.setMinValue(newValue == 1 ? 1 : 0);
                countPicker.setMaxValue(newValue == 1 ? MAX_WEEKS : MAX_DAYS);
            }
            updatePreview();
        };
        unitPicker.setOnValueChangedListener(changed);
        countPicker.setOnValueChangedListener(changed);
        pickers.addView(countPicker);
        pickers.addView(unitPicker);
        root.addView(pickers);

        timePicker = new TimePicker(this);
        timePicker.setId(R.id.reminder_time);
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(this));
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        timePicker.setOnTimeChangedListener((view, h, m) -> updatePreview());
        root.addView(timePicker);

        alarmSwitch = new Switch(this);
        alarmSwitch.setText(R.string.reminder_alarm);
        alarmSwitch.setChecked(alarm);
        alarmSwitch.setVisibility(hasSwitch ? View.VISIBLE : View.GONE);
        alarmSwitch.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> updatePreview());
        root.addView(alarmSwitch);

        preview = new TextView(this);
        preview.setId(R.id.reminder_preview);
        preview.setPadding(0, pad, 0, pad);
        root.addView(preview);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setId(R.id.reminder_done);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> done());
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        return scroll;
    }

    /**
     * Minutes before 09:00 of the event day: days * 1440 + 540 - (hour * 60 + minute). For example
     * the day before at 18:00 gives 1440 + 540 - 1080 = 900; the day itself at 09:00 gives 0.
     */
    static int toReminderMinutes(int days, int hour, int minute) {
        return Math.max(0, days * MINUTES_PER_DAY + NINE_AM - (hour * 60 + minute));
    }

    int selectedDays() {
        return unitPicker.getValue() == 1 ? countPicker.getValue() * 7 : countPicker.getValue();
    }

    int selectedMinutes() {
        return toReminderMinutes(selectedDays(), timePicker.getHour(), timePicker.getMinute());
    }

    private void updatePreview() {
        preview.setText(CalendarUtils.formatReminderText(this, selectedMinutes(),
                new ReminderTime(0, 0, 0, 9, 0), true));
    }

    private void done() {
        int minutes = selectedMinutes();
        ReminderTime time = new ReminderTime(0, 0, 0, 9, 0);
        String label = CalendarUtils.formatReminderText(this, minutes, time, true);
        Intent data = new Intent();
        data.putExtra("response", label);
        data.putExtra("reminderTime", minutes);
        data.putExtra("switch_status", hasSwitch && alarmSwitch.isChecked());
        time.putExtrasToIntent(data);
        int hour = timePicker.getHour();
        data.putExtra("dayValue", countPicker.getValue());
        data.putExtra("typeValue", unitPicker.getValue());
        data.putExtra("hourValue", hour);
        data.putExtra("minuteValue", timePicker.getMinute());
        data.putExtra("halfDayType", hour >= 12 ? 1 : 0);
        setResult(RESULT_OK, data);
        finish();
    }
}
