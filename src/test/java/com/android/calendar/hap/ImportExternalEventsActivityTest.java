package com.android.calendar.hap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.android.calendar.hap.importexport.CalendarService;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowJobWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** An opened .ics or .vcs file is parsed by CalendarService and its event saved to the chosen calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobWorkScheduler.class)
public class ImportExternalEventsActivityTest {
    @Test
    public void importedFileEventIsStored() throws Exception {
        assertEquals(1, importAndCount("team_lunch.ics", "Team lunch"));
    }

    /** A vCalendar 1.0 (.vcs) file, its title in quoted-printable UTF-8, is imported the same way. */
    @Test
    public void importedVcsFileEventIsStored() throws Exception {
        assertEquals(1, importAndCount("team_lunch.vcs", "\u56e2\u961f\u5348\u9910"));
    }

    /** Opens the file in the import screen, saves it to the first calendar and counts the stored events. */
    private int importAndCount(String fileName, String title) throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        File file = new File(app.getCacheDir(), fileName);
        try (InputStream in = getClass().getResourceAsStream(fileName)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        ImportExternalEventsActivity activity =
                Robolectric.buildActivity(ImportExternalEventsActivity.class, intent).setup().get();

        assertEquals(1, ShadowJobWorkScheduler.runWork(CalendarService.class));
        idle(500);
        activity.findViewById(R.id.save_button).performClick();
        idle(200);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.calendars).performClick();
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            idle(20);
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    "title = ? AND eventLocation = ?", new String[] {title, "Canteen"}, null)) {
                count = cursor.getCount();
            }
        }
        return count;
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
