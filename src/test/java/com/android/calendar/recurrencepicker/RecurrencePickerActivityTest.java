package com.android.calendar.recurrencepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.android.calendarcommon2.EventRecurrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The custom repeat picker gives the editors back the rule the user built.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurrencePickerActivityTest {
    /** Monday 6 May 2024, 10:00 UTC. */
    private static final long START = 1714989600000L;

    private RecurrencePickerActivity start(String rule) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecurrencePickerActivity.class)
                .putExtra("bundle_event_start_time", START)
                .putExtra("bundle_event_time_zone", "UTC")
                .putExtra("bundle_event_rrule", rule);
        return Robolectric.buildActivity(RecurrencePickerActivity.class, intent).setup().get();
    }

    private static EventRecurrence result(RecurrencePickerActivity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertTrue(data.getBooleanExtra("recurrence_state", false));
        EventRecurrence rule = new EventRecurrence();
        rule.parse(data.getStringExtra("recurrence_result"));
        return rule;
    }

    /** The summary line reads the rule in words, as the editor's repeat row does. */
    @Test
    public void everyOtherWeekOnTheGivenDays() {
        RecurrencePickerActivity activity = start("FREQ=WEEKLY;BYDAY=MO,WE");
        ((EditText) activity.findViewById(R.id.recurrence_interval)).setText("2");
        assertTrue(MainScreenTests.texts(activity.getWindow().getDecorView()).contains("Every 2 weeks on Mon, Wed"));
        activity.findViewById(R.id.recurrence_done).performClick();

        EventRecurrence rule = result(activity);
        assertEquals(EventRecurrence.WEEKLY, rule.freq);
        assertEquals(2, rule.interval);
        assertEquals(2, rule.bydayCount);
        assertEquals(EventRecurrence.MO, rule.byday[0]);
        assertEquals(EventRecurrence.WE, rule.byday[1]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endingAfterANumberOfTimesIsChosenInTheEndDialog() {
        RecurrencePickerActivity activity = start("");
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        new RecurrenceEndClickListener(activity).onClick(dialog, RecurrencePickerActivity.END_BY_COUNT);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.recurrence_count)).setText("3");
        activity.findViewById(R.id.recurrence_done).performClick();

        EventRecurrence rule = result(activity);
        assertEquals(EventRecurrence.WEEKLY, rule.freq);
        assertEquals(3, rule.count);
        assertEquals(EventRecurrence.MO, rule.byday[0]);
    }

    /** A rule ending on a date, saved again in a zone ahead of UTC, still ends on that date. */
    @Test
    public void savingAgainKeepsTheEndDate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecurrencePickerActivity.class)
                .putExtra("bundle_event_start_time", START)
                .putExtra("bundle_event_time_zone", "Asia/Shanghai")
                .putExtra("bundle_event_rrule", "FREQ=WEEKLY;UNTIL=20240531T155959Z;BYDAY=MO");
        RecurrencePickerActivity activity = Robolectric.buildActivity(RecurrencePickerActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.recurrence_done).performClick();

        EventRecurrence rule = new EventRecurrence();
        rule.parse(shadowOf(activity).getResultIntent().getStringExtra("recurrence_result"));
        assertEquals("20240531T155959Z", rule.until);
    }
}
