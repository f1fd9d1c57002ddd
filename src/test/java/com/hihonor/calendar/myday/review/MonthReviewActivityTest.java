package com.hihonor.calendar.myday.review;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.NotePadProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneId;

/** The monthly review counts the notes written in the month. */
@RunWith(RobolectricTestRunner.class)
public class MonthReviewActivityTest {

    @Test
    public void reviewSummaryCountsTheMonthsNotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        NotePadProviderInstaller.install();
        long written = LocalDateTime.of(2025, 3, 12, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (String text : new String[] {"Seeds to buy", "Trip plan"}) {
            ContentValues note = new ContentValues();
            note.put("summary", text);
            note.put("create_time", written);
            note.put("modify_time", written);
            app.getContentResolver().insert(Uri.parse("content://com.hihonor.provider.NotePad/notes"), note);
        }

        Intent intent = new Intent(app, MonthReviewActivity.class).putExtra("time_range", "2025.03.01 - 2025.03.31");
        MonthReviewActivity activity = Robolectric.buildActivity(MonthReviewActivity.class, intent).setup().visible().get();
        String notes = app.getResources().getQuantityString(R.plurals.month_review_notepad_count, 2, 2);
        TextView summary = null;
        for (int i = 0; i < 100 && summary == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            summary = activity.findViewById(R.id.month_review_summary);
        }
        assertTrue(summary.getText().toString(), summary.getText().toString().contains(notes));
    }
}
