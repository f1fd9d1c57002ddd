package com.hihonor.calendar.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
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

    /** The preview of a three-day trip counts the days to its start, and shows a running one as today. */
    @Test
    public void previewCountsToTheStartAndShowsARunningEventAsToday() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = LocalDate.now().plusDays(10).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        CountdownSheetActivity later = openPreview(start, start + 3 * 86400000L);
        TextView count = later.findViewById(R.id.count_time_view).findViewById(R.id.event_day_text);
        String tenDays = app.getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, 10, 10);
        MainScreenTests.waitFor(() -> tenDays.equals(count.getText().toString()));
        assertEquals(tenDays, count.getText().toString());

        long yesterday = LocalDate.now().minusDays(1).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        CountdownSheetActivity running = openPreview(yesterday, yesterday + 2 * 86400000L);
        TextView time = running.findViewById(R.id.preview_time);
        MainScreenTests.waitFor(() -> time.length() != 0);
        assertTrue(time.getText().toString(), time.getText().toString().endsWith(app.getString(R.string.today)));
    }

    /** A picked image that cannot be decoded leaves the screen open instead of crashing it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodablePickedImageIsIgnored() throws Exception {
        hoststubs.FileProviderCache.clear();
        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
        long start = System.currentTimeMillis() + 10 * 86400000L;
        CountdownSheetActivity activity = openPreview(start, start + 3600000L);
        // The gallery hands the pick back.
        activity.onActivityResult(CountdownSheetActivity.GALLERY_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertFalse(activity.isFinishing());
    }

    private static CountdownSheetActivity openPreview(long start, long end) {
        PrivacyUtil.setUserAgreed(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountdownSheetActivity.class)
                .putExtra("use_case", 1100).putExtra("event_title", "Trip").putExtra("event_start_time", start)
                .putExtra("event_end_time", end);
        return Robolectric.buildActivity(CountdownSheetActivity.class, intent).setup().get();
    }
}
