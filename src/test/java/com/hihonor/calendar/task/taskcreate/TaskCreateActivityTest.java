package com.hihonor.calendar.task.taskcreate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.util.QuickNoteUtils;
import com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerImpl;

import hoststubs.TaskProviderInstaller;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskCreateActivityTest {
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
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            try (Cursor cursor = app.getContentResolver().query(TasksContract.TASKS_URI, null,
                    "title = ?", new String[] {"Water plants"}, null)) {
                count = cursor.getCount();
            }
        }
        assertEquals(1, count);
    }

    /**
     * On a Chinese device with quick notes and its voice engine, the voice item of the more menu
     * dictates: what the user says becomes the title, and add stores the to-do with it.
     */
    @Test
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
        PackageInfo voiceEngine = new PackageInfo();
        voiceEngine.packageName = "com.hihonor.voiceengine";
        voiceEngine.applicationInfo = new ApplicationInfo();
        voiceEngine.applicationInfo.packageName = voiceEngine.packageName;
        shadowOf(app.getPackageManager()).installPackage(voiceEngine);
        TaskCreateActivity activity = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();

        activity.findViewById(R.id.task_create_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.voice_item, 0);
        // The user speaks for a second and a half (the app keeps no shorter dictation), then taps
        // the voice chip to stop.
        SpeechRecognizerImpl.say("\u4e70\u725b\u5976");
        settle(75);
        activity.findViewById(R.id.task_create_voice_chip).performClick();
        settle(25);
        assertEquals("\u4e70\u725b\u5976", ((EditText) activity.findViewById(R.id.task_create_title)).getText().toString());

        activity.findViewById(R.id.task_create_add).performClick();
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            settle(1);
            try (Cursor cursor = app.getContentResolver().query(TasksContract.TASKS_URI, null,
                    "title = ?", new String[] {"\u4e70\u725b\u5976"}, null)) {
                count = cursor.getCount();
            }
        }
        assertEquals(1, count);
    }

    /** Lets the recorder's and the voice engine's threads hand their work to the main thread, 20 ms a step. */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
