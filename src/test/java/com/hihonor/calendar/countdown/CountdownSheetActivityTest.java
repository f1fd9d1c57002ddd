package com.hihonor.calendar.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class CountdownSheetActivityTest {
    /** Saving the style of an important day's card hands the chosen background back to the editor. */
    @Test
    public void saveStyleReturnsTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        long start = System.currentTimeMillis() + 10 * 86400000L;
        Intent intent = new Intent(app, CountdownSheetActivity.class).putExtra("use_case", 1100)
                .putExtra("event_title", "Trip").putExtra("event_start_time", start)
                .putExtra("event_end_time", start + 3600000L);
        CountdownSheetActivity activity = Robolectric.buildActivity(CountdownSheetActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.save_button);
        MainScreenTests.waitFor(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getResultIntent().getSerializableExtra("event_background"));
    }

    /** The card preview of a day ten days ahead shows its date alone, not marked today. */
    @Test
    public void previewOfALaterDayShowsItsDateAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        long start = LocalDate.now().plusDays(10).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Intent intent = new Intent(app, CountdownSheetActivity.class).putExtra("use_case", 1100)
                .putExtra("event_title", "Trip").putExtra("event_start_time", start)
                .putExtra("event_end_time", start + 3600000L);
        CountdownSheetActivity activity = Robolectric.buildActivity(CountdownSheetActivity.class, intent).setup().get();
        TextView time = activity.findViewById(R.id.preview_time);
        MainScreenTests.waitFor(() -> time.length() != 0);
        String date = DateUtils.formatDateTime(app, start, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        assertEquals(date, time.getText().toString());
    }
}
