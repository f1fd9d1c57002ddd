package com.hihonor.calendar.task.taskcreate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.TaskProviderInstaller;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
