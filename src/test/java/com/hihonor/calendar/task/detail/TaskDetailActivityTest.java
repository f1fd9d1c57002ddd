package com.hihonor.calendar.task.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.TaskProviderInstaller;
import taskcontract.FoldersContract;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {
    /** Ticking the check box of an open to-do's detail stores it as completed. */
    @Test
    public void checkingTheBoxCompletesTheTodo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        ContentResolver resolver = app.getContentResolver();
        ContentValues folder = new ContentValues();
        folder.put("uuid", "home");
        folder.put("account_uuid", "default_account_uuid");
        folder.put("display_name", "Home");
        resolver.insert(FoldersContract.FOLDERS_URI, folder);
        ContentValues task = new ContentValues();
        task.put("uuid", "milk");
        task.put("title", "Buy milk");
        task.put("folder_uuid", "home");
        task.put("account_uuid", "default_account_uuid");
        resolver.insert(TasksContract.TASKS_URI, task);

        Intent intent = TaskDetailActivity.createEditIntent(app, "milk", false)
                .setClass(app, TaskDetailActivity.class);
        TaskDetailActivity activity = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.edit_task_title);
        for (int i = 0; i < 50 && !title.getText().toString().contains("Buy milk"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        activity.findViewById(R.id.checkbox_todo_finished).performClick();
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            try (Cursor cursor = resolver.query(TasksContract.TASKS_URI, null, "complete = 1", null, null)) {
                count = cursor.getCount();
            }
        }
        assertEquals(1, count);
    }
}
