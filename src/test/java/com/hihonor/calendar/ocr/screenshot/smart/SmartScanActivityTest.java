package com.hihonor.calendar.ocr.screenshot.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.util.CustomTextView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import taskcontract.TasksContract;

/**
 * Text shared to the calendar opens the smart scan, which shows the text, hands it to the
 * device's NLU service (stand-in bound as the host binds it) and proposes the event or to-do it
 * finds; the user's done saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorTheme.class})
public class SmartScanActivityTest {
    private static final ComponentName VOICE_ENGINE = new ComponentName("com.hihonor.voiceengine",
            "com.hihonor.voiceengine.plugin.PluginService");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedTextIsProposedAndSavedAsEvent() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 15);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        String shared = "明天15:00在三楼会议室开项目评审会";
        SmartScanActivity.callerPackage = "";
        SmartScanActivity activity = scan(shared);
        assertEquals(shared, ((TextView) activity.findViewById(R.id.tv_scan_text)).getText().toString());
        // the shared text's launch is read to its end: the sharing app is the caller
        assertEquals(app.getPackageName(), SmartScanActivity.callerPackage);
        assertEquals(View.GONE, activity.findViewById(R.id.ocr_imageView).getVisibility());
        assertEquals("开项目评审会", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals(DateUtils.formatDateTime(app, start.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME),
                ((TextView) activity.findViewById(R.id.start_time)).getText().toString());
        // the text, the toolbar and the proposal's title and times are on screen
        for (int id : new int[] {R.id.tv_scan_text, R.id.scan_hntoolbar, R.id.header_title, R.id.start_date,
                R.id.start_time, R.id.end_time}) {
            assertShown(activity.findViewById(id));
        }

        Cursor c = saveAndQuery(activity, 1, CalendarContract.Events.CONTENT_URI, "title", "dtstart", "dtend");
        assertEquals("开项目评审会", c.getString(0));
        assertEquals(start.getTimeInMillis(), c.getLong(1));
        assertEquals(start.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS, c.getLong(2));
        c.close();
    }

    /** A text without time is proposed as a to-do (due row in place of start and end) and saved as one. */
    @Test
    public void sharedTaskWithoutTimeIsProposedAndSavedAsTodo() throws Exception {
        hoststubs.TaskProviderInstaller.install();
        SmartScanActivity activity = scan("记得给妈妈买生日礼物");
        assertEquals("记得给妈妈买生日礼物", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.default_date_time_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_due_time_cancel).getVisibility());

        Cursor c = saveAndQuery(activity, 1, TasksContract.TASKS_URI, "title");
        assertEquals("记得给妈妈买生日礼物", c.getString(0));
        c.close();
    }

    /** A text with two schedules shows both in the result list, and done saves both. */
    @Test
    public void twoSchedulesInOneTextAreListedAndBothSaved() throws Exception {
        SmartScanActivity activity = scan("明天15:00开项目评审会；后天10:00去机场接客户");
        RecyclerView list = activity.findViewById(R.id.muti_event_recyclerView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mutiple_event).getVisibility());
        assertEquals(2, list.getChildCount());
        assertShown(list.getChildAt(1).findViewById(R.id.scan_title));
        assertEquals("开项目评审会", ((TextView) list.getChildAt(0).findViewById(R.id.scan_title)).getText().toString());
        assertEquals("去机场接客户", ((TextView) list.getChildAt(1).findViewById(R.id.scan_title)).getText().toString());

        Cursor c = saveAndQuery(activity, 2, CalendarContract.Events.CONTENT_URI, "title");
        assertEquals(2, c.getCount());
        c.close();
    }


    /**
     * With the device's study calendar present, the study template is offered; a course switched to
     * it, with its reminder changed in the reminder dialog, is saved into the study calendar with
     * that reminder.
     */
    @Test
    public void courseOnStudyTemplateIsSavedToStudyCalendarWithChosenReminder() throws Exception {
        long studyId = addStudyCalendar();
        SmartScanActivity activity = scan("明天15:00上数学课");
        chooseStudyTemplate(activity);

        activity.findViewById(R.id.subject_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView reminders = dialog.findViewById(R.id.reminder_list_view);
        reminders.getAdapter().getView(3, null, reminders).findViewById(R.id.reminder_container).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String tenMinutes = app.getResources().getQuantityString(R.plurals.Nminutes_1, 10, 10);
        assertEquals(tenMinutes, ((TextView) activity.findViewById(R.id.subject_reminder_text)).getText().toString());

        Cursor c = saveAndQuery(activity, 1, CalendarContract.Events.CONTENT_URI, "_id", "title", "calendar_id");
        assertEquals("上数学课", c.getString(1));
        assertEquals(studyId, c.getLong(2));
        Cursor r = waitForRows(1, CalendarContract.Reminders.CONTENT_URI, "event_id", "minutes");
        assertEquals(c.getLong(0), r.getLong(0));
        assertEquals(10, r.getInt(1));
        r.close();
        c.close();
    }

    /** A reminder added on an event proposal is saved with the event. */
    @Test
    public void reminderAddedOnEventProposalIsSavedWithIt() throws Exception {
        SmartScanActivity activity = scan("明天15:00在三楼会议室开项目评审会");
        ViewGroup reminders = activity.findViewById(R.id.reminder_items_container);
        assertEquals(0, reminders.getChildCount());
        activity.findViewById(R.id.reminders_row).performClick();
        assertEquals(1, reminders.getChildCount());
        CustomTextView reminder = reminders.getChildAt(0).findViewById(R.id.reminder_minutes_value);

        Cursor c = saveAndQuery(activity, 1, CalendarContract.Events.CONTENT_URI, "_id");
        Cursor r = waitForRows(1, CalendarContract.Reminders.CONTENT_URI, "event_id", "minutes");
        assertEquals(c.getLong(0), r.getLong(0));
        assertEquals(reminder.getCustomTime(), r.getInt(1));
        r.close();
        c.close();
    }

    /** An all-day course on the study template offers the all-day reminders and is saved all-day. */
    @Test
    public void allDayCourseOnStudyTemplateIsSavedAllDay() throws Exception {
        long studyId = addStudyCalendar();
        SmartScanActivity activity = scan("明天15:00上数学课");
        chooseStudyTemplate(activity);
        ((CompoundButton) activity.findViewById(R.id.is_all_day_subject)).setChecked(true);
        assertEquals(app.getResources().getStringArray(R.array.event_reminder_days_labels)[1],
                ((TextView) activity.findViewById(R.id.subject_reminder_text)).getText().toString());

        Cursor c = saveAndQuery(activity, 1, CalendarContract.Events.CONTENT_URI, "_id", "calendar_id", "allDay");
        assertEquals(studyId, c.getLong(1));
        assertEquals(1, c.getInt(2));
        Cursor r = waitForRows(1, CalendarContract.Reminders.CONTENT_URI, "event_id", "minutes");
        assertEquals(c.getLong(0), r.getLong(0));
        assertEquals(0, r.getInt(1));
        Intent[] study = new Intent[1];
        MainScreenTests.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            study[0] = next != null && next.getData() != null ? next : study[0];
            return study[0] != null;
        });
        assertEquals(String.valueOf(c.getLong(0)), study[0].getData().getQueryParameter("taskId"));
        r.close();
        c.close();
    }

    /**
     * Without the device's voice engine the NLU service cannot be bound; the shared text still ends
     * in a proposal, the untitled one without time, instead of the scan waiting for ever.
     */
    @Test
    public void sharedTextWithoutVoiceEngineEndsInUntitledProposal() throws Exception {
        shadowOf(app).declareComponentUnbindable(VOICE_ENGINE);
        SmartScanActivity activity = open("明天15:00开项目评审会");
        assertEquals("", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.scan_recyclerView)).getAdapter().getItemCount());
    }

    /** A found end whose text is not a full date and time ends the proposal an hour after its start, not in 1970. */
    @Test
    public void unreadableEndEndsAnHourAfterTheStart() {
        AnalyzeData data = new AnalyzeData();
        data.setStartDate("2027-03-04");
        data.setStartTime("15:00:00");
        data.setEndDate("2027-03-04");
        data.setEndTime("17:00");
        ScanEventEntity scanned = ScanEventEntity.fromAnalyzeData(data);
        assertEquals(scanned.getStartMillis() + 3600000L, scanned.getEndMillis());
        EventEntity entity = EventEntity.getEventEntity(data);
        assertEquals(entity.getStart() + 3600000L, entity.getEnd());
    }

    /** The device's study calendar, which the scan offers the study template for. */
    private long addStudyCalendar() {
        hoststubs.CalendarProviderInstaller.install();
        ContentValues study = new ContentValues();
        study.put("account_type", "com.hihonor.education.calendar");
        study.put("account_name", "Study Calendar");
        study.put("visible", 1);
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI
                .buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").build(), study));
    }

    /** Taps the study template, third in the template list. */
    private static void chooseStudyTemplate(SmartScanActivity activity) {
        RecyclerView templates = activity.findViewById(R.id.category_recyclerView);
        templates.scrollToPosition(2);
        int room = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        templates.measure(room, room);
        templates.layout(0, 0, 1000, 1000);
        TextView studyTemplate = templates.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_button);
        assertEquals(activity.getString(R.string.educate), studyTemplate.getText().toString());
        studyTemplate.performClick();
    }

    /** Opens the scan with the intent CalendarRouterActivity builds for shared text and waits for the proposal. */
    private SmartScanActivity scan(String shared) throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(VOICE_ENGINE, new hoststubs.VoiceEngineNluService());
        return open(shared);
    }

    /** Opens the scan as {@link #scan} does, with whatever voice engine the device has. */
    private SmartScanActivity open(String shared) throws Exception {
        PrivacyUtil.setUserAgreed(true);
        CalendarHelper2.putBooleanPreference(app, "sp_key_ai_schedule", true);
        hoststubs.CalendarProviderInstaller.install();
        Intent intent = new Intent(Intent.ACTION_SEND).setClass(app, SmartScanActivity.class).setType("text/plain")
                .putExtra("content", shared).putExtra("content_type", 2);
        SmartScanActivity activity = Robolectric.buildActivity(SmartScanActivity.class, intent).setup().visible().get();
        RecyclerView results = activity.findViewById(R.id.scan_recyclerView);
        MainScreenTests.waitFor(() -> results.getAdapter() != null);
        return activity;
    }

    /** The view is laid out at a size and lies in the screen's visible part. */
    private static void assertShown(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect()));
    }

    /** Presses done and waits for the saved rows. */
    private Cursor saveAndQuery(SmartScanActivity activity, int rows, Uri uri, String... columns)
            throws Exception {
        activity.findViewById(R.id.scan_hntoolbar).findViewById(android.R.id.icon2).performClick();
        return waitForRows(rows, uri, columns);
    }

    /** Waits for the given number of rows at the uri. */
    private Cursor waitForRows(int rows, Uri uri, String... columns) throws Exception {
        MainScreenTests.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(uri, columns, null, null, null)) {
                return c.getCount() >= rows;
            }
        });
        Cursor c = app.getContentResolver().query(uri, columns, null, null, null);
        assertTrue(c.moveToFirst());
        return c;
    }
}
