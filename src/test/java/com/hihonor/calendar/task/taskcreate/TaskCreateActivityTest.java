package com.hihonor.calendar.task.taskcreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.android.calendar.MainScreenTests;
import com.google.gson.JsonObject;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.QuickNoteUtils;

import hoststubs.TaskProviderInstaller;
import hoststubs.VoiceCloudServer;
import taskcontract.TasksContract;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskCreateActivityTest {
    private final VoiceCloudServer cloud = new VoiceCloudServer();

    /** Typing a title and pressing add stores a new to-do with that title. */
    @Test
    public void addStoresTheTypedTodo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        TaskCreateActivity activity = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.task_create_title)).setText("Water plants");
        activity.findViewById(R.id.task_create_add).performClick();
        int[] count = new int[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(TasksContract.TASKS_URI, null,
                    "title = ?", new String[] {"Water plants"}, null)) {
                count[0] = cursor.getCount();
            }
            return count[0] > 0;
        });
        assertEquals(1, count[0]);
    }

    /** A tap near the due chip's leading corner is a tap on the chip: the date picker opens. */
    @Test
    public void tapNearTheDueChipsCornerOpensTheDatePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        TaskCreateActivity activity = Robolectric.buildActivity(TaskCreateActivity.class).setup().visible().get();
        View chip = activity.findViewById(R.id.task_create_due_chip);
        assertTrue(MainScreenTests.waitFor(() -> chip.getWidth() > 0));
        Dialog before = ShadowDialog.getLatestDialog();
        int[] at = new int[2];
        chip.getLocationInWindow(at);
        MainScreenTests.finger(activity, at[0] + 3, at[1] + 3, 0, 0, 2);
        assertTrue(MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    /**
     * On a Chinese device with quick notes, the voice item of the more menu first asks for consent
     * to speech-to-text; once the user agrees it dictates through the cloud recogniser: what the
     * user says becomes the title, and add stores the to-do with it.
     * The screen times the dictation with System.currentTimeMillis, which follows Robolectric's
     * clock in instrumented packages only.
     */
    @Test
    @Config(instrumentedPackages = "com.hihonor.calendar.task.taskcreate")
    public void dictatedWordsBecomeTheNewTodo() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.language", "zh");
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        ShadowSystemProperties.override("ro.config.quicknote", "true");
        ReflectionHelpers.setStaticField(QuickNoteUtils.class, "sQuickNoteEnabled", -1);
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TaskProviderInstaller.install();
        Properties domain = new Properties();
        try (InputStream in = app.getAssets().open("domain.properties")) {
            domain.load(in);
        }
        cloud.start(domain.getProperty("open_ai_url"));
        TaskCreateActivity activity = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();

        cloud.say("\u4e70\u725b\u5976");
        activity.findViewById(R.id.task_create_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.voice_item, 0);
        assertTrue(MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(cloud.audioArrived());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MainScreenTests.waitFor(cloud::audioArrived));
        // The user speaks on for a second (the app keeps no shorter dictation), then taps the
        // voice chip to stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.task_create_voice_chip).performClick();
        EditText title = activity.findViewById(R.id.task_create_title);
        assertTrue(MainScreenTests.waitFor(() -> "\u4e70\u725b\u5976".equals(title.getText().toString())));

        activity.findViewById(R.id.task_create_add).performClick();
        assertTrue(MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(TasksContract.TASKS_URI, null,
                    "title = ?", new String[] {"\u4e70\u725b\u5976"}, null)) {
                return cursor.getCount() == 1;
            }
        }));
    }

    /**
     * Dictation tells the cloud the device's local time and zone: begun at 14:00 on the device's
     * clock, the time sent reads hour 14, and the zone sent is the device's own.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.calendar.task.taskcreate", "com.hihonor.intelligent.voicekit"})
    public void dictationSendsTheDevicesLocalTimeAndZone() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.language", "zh");
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        ShadowSystemProperties.override("ro.config.quicknote", "true");
        ReflectionHelpers.setStaticField(QuickNoteUtils.class, "sQuickNoteEnabled", -1);
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setAllAgreed(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        TaskProviderInstaller.install();
        Properties domain = new Properties();
        try (InputStream in = app.getAssets().open("domain.properties")) {
            domain.load(in);
        }
        cloud.start(domain.getProperty("open_ai_url"));
        long twoPm = TimeUnit.DAYS.toMillis(1) + TimeUnit.HOURS.toMillis(14);
        SystemClock.setCurrentTimeMillis(twoPm - TimeZone.getDefault().getOffset(twoPm));
        TaskCreateActivity activity = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();

        activity.findViewById(R.id.task_create_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.voice_item, 0);
        assertTrue(MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(MainScreenTests.waitFor(() -> cloud.startRequest() != null));
        JsonObject endpoint = cloud.startRequest().getAsJsonObject("endpoint");
        assertEquals("14", endpoint.get("localTime").getAsString().substring(8, 10));
        assertEquals(new SimpleDateFormat("Z", Locale.ROOT).format(new Date()), endpoint.get("timeZone").getAsString());
    }

    @After
    public void stopCloud() throws Exception {
        cloud.stop();
    }
}
