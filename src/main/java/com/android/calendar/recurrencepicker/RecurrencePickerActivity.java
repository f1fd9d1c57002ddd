package com.android.calendar.recurrencepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.R;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Picks a custom repeat rule. Started for result by the event and to-do editors with
 * bundle_event_start_time (long), bundle_event_time_zone (String), bundle_event_rrule (String, may
 * be empty) and isFloatView; answers RESULT_OK with recurrence_result (the RRULE) and
 * recurrence_state (true when the user changed the rule). The rule has a frequency (daily, weekly,
 * monthly on the start's day of month, yearly), an interval, the weekdays of a weekly rule and an
 * end: never, until a date, or after a number of occurrences (the end is chosen in a dialog with
 * RecurrenceEndClickListener). Written from its callers.
 */
public class RecurrencePickerActivity extends Activity {
    private static final String TAG = "RecurrencePickerActivity";
    static final int END_NEVER = 0;
    static final int END_BY_DATE = 1;
    static final int END_BY_COUNT = 2;
    private static final int ACTION_REFRESH_END = 1;
    private static final int ACTION_ASK_END_VALUE = 2;
    private static final int[] FREQS = {EventRecurrence.DAILY, EventRecurrence.WEEKLY, EventRecurrence.MONTHLY,
            EventRecurrence.YEARLY};

    /** The rule being edited. */
    static final class RecurrenceModel {
        int freq = EventRecurrence.WEEKLY;
        int interval = 1;
        int end = END_NEVER;
        long endDate;
        int endCount = 10;
        /** Sunday = 0 ... Saturday = 6. */
        final boolean[] weekDays = new boolean[7];
    }

    /** The end choices; the chosen one is remembered for the summary line. */
    static final class EndAdapter extends ArrayAdapter<String> {
        private int end;

        EndAdapter(Context context, String[] items) {
            super(context, android.R.layout.simple_list_item_single_choice, items);
        }

        void setEnd(int end) {
            this.end = end;
            notifyDataSetChanged();
        }
    }

    private final RecurrenceModel model = new RecurrenceModel();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EndAdapter endAdapter;
    private Calendar start;
    private String originalRule;
    private Spinner freqSpinner;
    private EditText intervalView;
    private LinearLayout weekRow;
    private final ToggleButton[] dayButtons = new ToggleButton[7];
    private TextView endView;
    private EditText countView;
    private TextView untilView;
    private TextView ruleView;
    private boolean updating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String zone = intent.getStringExtra("bundle_event_time_zone");
        start = Calendar.getInstance(TextUtils.isEmpty(zone) ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
        long startMillis = intent.getLongExtra("bundle_event_start_time", System.currentTimeMillis());
        start.setTimeInMillis(startMillis);
        originalRule = intent.getStringExtra("bundle_event_rrule");
        model.weekDays[start.get(Calendar.DAY_OF_WEEK) - 1] = true;
        model.endDate = startMillis + 30L * DateUtils.DAY_IN_MILLIS;
        if (!TextUtils.isEmpty(originalRule)) {
            readRule(originalRule);
        }
        endAdapter = new EndAdapter(this, new String[] {
                getString(R.string.recurrence_end_never),
                getString(R.string.until_date),
                getString(R.string.recurrence_end_count)});
        endAdapter.setEnd(model.end);
        setContentView(buildViews());
        refreshViews();
    }

    private void readRule(String rule) {
        EventRecurrence er = new EventRecurrence();
        try {
            er.parse(rule);
        } catch (RuntimeException e) {
            CalendarLog.logWarnDetail(TAG, "cannot read the rule " + rule);
            return;
        }
        for (int f : FREQS) {
            if (f == er.freq) {
                model.freq = f;
            }
        }
        model.interval = er.interval > 0 ? er.interval : 1;
        if (er.bydayCount > 0 && er.freq == EventRecurrence.WEEKLY) {
            java.util.Arrays.fill(model.weekDays, false);
            for (int i = 0; i < er.bydayCount; i++) {
                model.weekDays[EventRecurrence.day2TimeDay(er.byday[i])] = true;
            }
        }
        if (er.count > 0) {
            model.end = END_BY_COUNT;
            model.endCount = er.count;
        } else if (!TextUtils.isEmpty(er.until)) {
            model.end = END_BY_DATE;
            model.endDate = parseUntil(er.until);
        }
    }

    private long parseUntil(String until) {
        String pattern = until.length() > 8 ? "yyyyMMdd'T'HHmmss" : "yyyyMMdd";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(until.endsWith("Z") ? TimeZone.getTimeZone("UTC") : start.getTimeZone());
        try {
            return format.parse(until.replace("Z", "")).getTime();
        } catch (java.text.ParseException e) {
            return model.endDate;
        }
    }

    /** The RRULE of the current choices. */
    String buildRule() {
        EventRecurrence er = new EventRecurrence();
        er.freq = model.freq;
        er.interval = model.interval > 1 ? model.interval : 0;
        if (model.freq == EventRecurrence.WEEKLY) {
            int n = 0;
            for (boolean b : model.weekDays) {
                n += b ? 1 : 0;
            }
            if (n == 0) {
                model.weekDays[start.get(Calendar.DAY_OF_WEEK) - 1] = true;
                n = 1;
            }
            er.byday = new int[n];
            er.bydayNum = new int[n];
            int k = 0;
            for (int d = 0; d < 7; d++) {
                if (model.weekDays[d]) {
                    er.byday[k++] = EventRecurrence.timeDay2Day(d);
                }
            }
            er.bydayCount = n;
            er.wkst = EventRecurrence.calendarDay2Day(start.getFirstDayOfWeek());
        } else if (model.freq == EventRecurrence.MONTHLY) {
            er.bymonthday = new int[] {start.get(Calendar.DAY_OF_MONTH)};
            er.bymonthdayCount = 1;
        }
        if (model.end == END_BY_COUNT) {
            er.count = Math.max(1, model.endCount);
        } else if (model.end == END_BY_DATE) {
            Calendar until = Calendar.getInstance(start.getTimeZone());
            until.setTimeInMillis(model.endDate);
            until.set(Calendar.HOUR_OF_DAY, 23);
            until.set(Calendar.MINUTE, 59);
            until.set(Calendar.SECOND, 59);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            er.until = format.format(until.getTime());
        }
        return er.toString();
    }

    private View buildViews() {
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(R.string.recurrence_title);
        title.setTextSize(20);
        root.addView(title);

        freqSpinner = new Spinner(this);
        freqSpinner.setId(R.id.recurrence_freq);
        freqSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[] {getString(R.string.recurrence_daily), getString(R.string.recurrence_weekly),
                        getString(R.string.recurrence_monthly), getString(R.string.recurrence_yearly)}));
        freqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!updating) {
                    model.freq = FREQS[position];
                    refreshViews();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        root.addView(freqSpinner);

        LinearLayout intervalRow = new LinearLayout(this);
        TextView every = new TextView(this);
        every.setText(R.string.recurrence_every);
        intervalRow.addView(every);
        intervalView = new EditText(this);
        intervalView.setId(R.id.recurrence_interval);
        intervalView.setInputType(InputType.TYPE_CLASS_NUMBER);
        intervalView.setMinEms(3);
        intervalView.addTextChangedListener(new NumberWatcher(true));
        intervalRow.addView(intervalView);
        root.addView(intervalRow);

        weekRow = new LinearLayout(this);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = start.getFirstDayOfWeek() - 1;
        for (int i = 0; i < 7; i++) {
            final int day = (first + i) % 7;
            ToggleButton b = new ToggleButton(this);
            b.setTextOn(names[day + 1]);
            b.setTextOff(names[day + 1]);
            b.setText(names[day + 1]);
            b.setOnCheckedChangeListener((button, checked) -> {
                if (!updating) {
                    model.weekDays[day] = checked;
                    refreshViews();
                }
            });
            dayButtons[day] = b;
            weekRow.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(weekRow);

        endView = new TextView(this);
        endView.setId(R.id.recurrence_end);
        endView.setPadding(0, pad / 2, 0, pad / 2);
        endView.setOnClickListener(v -> showEndChooser());
        root.addView(endView);
        countView = new EditText(this);
        countView.setId(R.id.recurrence_count);
        countView.setInputType(InputType.TYPE_CLASS_NUMBER);
        countView.addTextChangedListener(new NumberWatcher(false));
        root.addView(countView);
        untilView = new TextView(this);
        untilView.setPadding(0, pad / 2, 0, pad / 2);
        untilView.setOnClickListener(v -> showUntilPicker());
        root.addView(untilView);

        ruleView = new TextView(this);
        ruleView.setPadding(0, pad, 0, pad);
        root.addView(ruleView);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setId(R.id.recurrence_done);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> done());
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        return scroll;
    }

    private final class NumberWatcher implements TextWatcher {
        private final boolean interval;

        NumberWatcher(boolean interval) {
            this.interval = interval;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) {
                return;
            }
            int value;
            try {
                value = Integer.parseInt(s.toString().trim());
            } catch (NumberFormatException e) {
                return;
            }
            if (value <= 0) {
                return;
            }
            if (interval) {
                model.interval = Math.min(value, 99);
            } else {
                model.endCount = Math.min(value, 730);
            }
            updateRuleView();
        }
    }

    private void refreshViews() {
        updating = true;
        for (int i = 0; i < FREQS.length; i++) {
            if (FREQS[i] == model.freq && freqSpinner.getSelectedItemPosition() != i) {
                freqSpinner.setSelection(i);
            }
        }
        String interval = String.valueOf(model.interval);
        if (!interval.equals(intervalView.getText().toString())) {
            intervalView.setText(interval);
        }
        weekRow.setVisibility(model.freq == EventRecurrence.WEEKLY ? View.VISIBLE : View.GONE);
        for (int d = 0; d < 7; d++) {
            dayButtons[d].setChecked(model.weekDays[d]);
        }
        endView.setText(endAdapter.getItem(model.end));
        countView.setVisibility(model.end == END_BY_COUNT ? View.VISIBLE : View.GONE);
        String count = String.valueOf(model.endCount);
        if (!count.equals(countView.getText().toString())) {
            countView.setText(count);
        }
        untilView.setVisibility(model.end == END_BY_DATE ? View.VISIBLE : View.GONE);
        untilView.setText(DateUtils.formatDateTime(this, model.endDate,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        updating = false;
        updateRuleView();
    }

    private void updateRuleView() {
        EventRecurrence rule = new EventRecurrence();
        rule.parse(buildRule());
        ruleView.setText(EventRecurrenceFormatter.formatRepeatRule(this, getResources(), rule));
    }

    private void showEndChooser() {
        try {
            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(endAdapter, model.end, new RecurrenceEndClickListener(this))
                    .show();
        } catch (RuntimeException e) {
            CalendarLog.logWarnDetail(TAG, "cannot show the end chooser: " + e);
        }
    }

    private void showUntilPicker() {
        Calendar c = Calendar.getInstance(start.getTimeZone());
        c.setTimeInMillis(model.endDate);
        new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance(start.getTimeZone());
            picked.set(year, month, day, 23, 59, 59);
            model.endDate = Math.max(picked.getTimeInMillis(), start.getTimeInMillis());
            refreshViews();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void done() {
        String rule = buildRule();
        Intent data = new Intent();
        data.putExtra("recurrence_result", rule);
        data.putExtra("recurrence_state", !TextUtils.equals(rule, originalRule));
        setResult(RESULT_OK, data);
        finish();
    }

    // ------------------------------------------------------------------ used by RecurrenceEndClickListener

    static RecurrenceModel getModel(RecurrencePickerActivity activity) {
        return activity.model;
    }

    static EndAdapter getEndAdapter(RecurrencePickerActivity activity) {
        return activity.endAdapter;
    }

    /** 1: show the fields of the chosen end; 2: ask for its value (the date, or focus the count). */
    static void postDelayedAction(final RecurrencePickerActivity activity, final int action, long delayMillis) {
        activity.handler.postDelayed(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (action == ACTION_REFRESH_END) {
                activity.refreshViews();
            } else if (action == ACTION_ASK_END_VALUE) {
                if (activity.model.end == END_BY_DATE) {
                    activity.showUntilPicker();
                } else if (activity.model.end == END_BY_COUNT) {
                    activity.countView.requestFocus();
                }
            }
        }, delayMillis);
    }

    static void onEndChanged(RecurrencePickerActivity activity) {
        activity.refreshViews();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
