package com.android.calendar.hap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.LocalDate;

/** An opened .ics or .vcs file is parsed by CalendarService, previewed, and its event saved to the chosen calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowJobWorkScheduler.class)
public class ImportExternalEventsActivityTest {
    @Test
    public void importedFileEventIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "team_lunch.ics");
        try (InputStream in = getClass().getResourceAsStream("team_lunch.ics")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertEquals(1, importAndCount(file, "title = ? AND eventLocation = ?", "Team lunch", "Canteen"));
    }

    /** A vCalendar 1.0 file's UTC times are stored to the second, with no milliseconds of the import's clock. */
    @Test
    public void importedVcsEventKeepsItsExactTimes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "dentist.vcs");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:1.0\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20300116T090000Z\r\nDTEND:20300116T100000Z\r\nSUMMARY:Dentist\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        long start = Instant.parse("2030-01-16T09:00:00Z").toEpochMilli();
        assertEquals(1, importAndCount(file, "title = ? AND dtstart = ? AND dtend = ?",
                "Dentist", String.valueOf(start), String.valueOf(start + 3600000L)));
    }

    /** A vCalendar 1.0 all-day event of a file with a TZ offset is stored on its own day in UTC, not moved by it. */
    @Test
    public void importedVcsAllDayEventKeepsItsDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "holiday.vcs");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:1.0\r\nTZ:+09:00\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20300116T000000\r\nDTEND:20300117T000000\r\nSUMMARY:Holiday\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        long start = Instant.parse("2030-01-16T00:00:00Z").toEpochMilli();
        assertEquals(1, importAndCount(file, "title = ? AND allDay = 1 AND dtstart = ? AND dtend = ?",
                "Holiday", String.valueOf(start), String.valueOf(start + 86400000L)));
    }

    /** A vCalendar 1.0 base64 summary with no CHARSET is decoded as UTF-8 text. */
    @Test
    public void importedVcsBase64SummaryIsDecoded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "cafe.vcs");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:1.0\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20300116T090000Z\r\nDTEND:20300116T100000Z\r\nSUMMARY;ENCODING=BASE64:Q2Fmw6k=\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(1, importAndCount(file, "title = ?", "Caf\u00e9"));
    }

    /** A vCalendar 2.0 base64 summary with no CHARSET is decoded as UTF-8 text too. */
    @Test
    public void importedVersion2VcsBase64SummaryIsDecoded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "cafe2.vcs");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20300116T090000Z\r\nDTEND:20300116T100000Z\r\nSUMMARY;ENCODING=BASE64:Q2Fmw6k=\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(1, importAndCount(file, "title = ?", "Caf\u00e9"));
    }

    /** Each alarm of an iCalendar event becomes one of its reminders. */
    @Test
    public void importedIcsEventKeepsEveryAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "checkup.ics");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20300116T090000Z\r\nDTEND:20300116T100000Z\r\nSUMMARY:Checkup\r\n"
                + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\n"
                + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT1H\r\nEND:VALARM\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(1, importAndCount(file, "title = ?", "Checkup"));
        String reminders = "minutes IN (15, 60) AND event_id IN (SELECT _id FROM Events WHERE title = 'Checkup')";
        assertTrue(MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null,
                    reminders, null, null)) {
                return cursor.getCount() == 2;
            }
        }));
    }

    /** The preview names each alarm of the event by its time, one that is not among the offered choices too. */
    @Test
    public void previewNamesEachAlarmByItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "physio.ics");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20300116T090000Z\r\nDTEND:20300116T100000Z\r\nSUMMARY:Physio\r\n"
                + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\n"
                + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT90M\r\nEND:VALARM\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        ImportExternalEventsActivity activity = preview(file, "Physio");
        TextView reminders = activity.findViewById(R.id.import_reminder_text);
        MainScreenTests.waitFor(() -> reminders.length() > 0);
        assertEquals("90 minutes , 15 minutes before", reminders.getText().toString());
    }

    /** A summer time of a file's own time zone rules is read in the event's year, whatever the year is now. */
    @Test
    public void importedIcsEventTakesSummerTimeOfItsYear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int year = LocalDate.now().getYear() + 9;
        File file = new File(app.getCacheDir(), "picnic.ics");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VTIMEZONE\r\n"
                + "TZID:W. Europe Standard Time\r\nBEGIN:STANDARD\r\nDTSTART:16010101T030000\r\n"
                + "TZOFFSETFROM:+0200\r\nTZOFFSETTO:+0100\r\nRRULE:FREQ=YEARLY;BYDAY=-1SU;BYMONTH=10\r\n"
                + "END:STANDARD\r\nBEGIN:DAYLIGHT\r\nDTSTART:16010101T020000\r\nTZOFFSETFROM:+0100\r\n"
                + "TZOFFSETTO:+0200\r\nRRULE:FREQ=YEARLY;BYDAY=-1SU;BYMONTH=3\r\nEND:DAYLIGHT\r\nEND:VTIMEZONE\r\n"
                + "BEGIN:VEVENT\r\nSUMMARY:Picnic\r\nDTSTART;TZID=W. Europe Standard Time:" + year + "0716T090000\r\n"
                + "DTEND;TZID=W. Europe Standard Time:" + year + "0716T100000\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        long start = Instant.parse(year + "-07-16T07:00:00Z").toEpochMilli();
        assertEquals(1, importAndCount(file, "title = ? AND dtstart = ?", "Picnic", String.valueOf(start)));
    }

    /** Every event of a file of several is listed on the preview screen. */
    @Test
    public void previewListsEachEventOfTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "week.ics");
        Files.write(file.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\n"
                + "DTSTART:20300116T090000Z\r\nDTEND:20300116T100000Z\r\nSUMMARY:Dentist\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nDTSTART:20300117T120000Z\r\nDTEND:20300117T130000Z\r\nSUMMARY:Team lunch\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));
        View screen = preview(file, "Dentist", "Team lunch").getWindow().getDecorView();
        assertTrue(MainScreenTests.onScreen(MainScreenTests.shownText(screen, "Dentist")));
        assertTrue(MainScreenTests.onScreen(MainScreenTests.shownText(screen, "Team lunch")));
    }

    /**
     * Opens the file, saves its events to the first calendar offered and counts the stored events that match;
     * args[0] is the title, which the preview shows before the events are saved.
     */
    private static int importAndCount(File file, String selection, String... args) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImportExternalEventsActivity activity = preview(file, args[0]);
        View screen = activity.getWindow().getDecorView();
        assertTrue(MainScreenTests.onScreen(MainScreenTests.shownText(screen, args[0])));
        assertTrue(MainScreenTests.onScreen(MainScreenTests.shownText(screen, app.getString(R.string.import_now))));
        activity.findViewById(R.id.save_button).performClick();
        MainScreenTests.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ((ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.list_view)).getCount() > 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.calendars).performClick();
        int[] count = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                    selection, args, null)) {
                count[0] = cursor.getCount();
            }
            return count[0] > 0;
        });
        return count[0];
    }

    /** Opens the file on the import screen, which parses it, until it shows the titles. */
    private static ImportExternalEventsActivity preview(File file, String... titles) throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        ImportExternalEventsActivity activity =
                Robolectric.buildActivity(ImportExternalEventsActivity.class, intent).setup().get();
        assertEquals(1, ShadowJobWorkScheduler.runWork(CalendarService.class));
        MainScreenTests.textsWith(activity.getWindow().getDecorView(), titles);
        return activity;
    }
}
