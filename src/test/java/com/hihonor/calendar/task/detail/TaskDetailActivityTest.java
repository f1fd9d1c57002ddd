package com.hihonor.calendar.task.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

/** Job 37: a to-do's details complete, move and delete it. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {
    /** Ticking the check box of an open to-do's detail stores it as completed. */
    @Test
    public void checkingTheBoxCompletesTheTodo() throws Exception {
        TaskDetailActivity activity = openDetail();
        activity.findViewById(R.id.checkbox_todo_finished).performClick();
        assertEquals("1", waitForColumn("complete", "1"));
    }

    /** The folder row offers the folders; the one picked holds the to-do. */
    @Test
    public void pickedFolderHoldsTheTodo() throws Exception {
        TaskDetailActivity activity = openDetail();
        activity.findViewById(R.id.folder_category_group).performClick();
        idle(30);
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.tag_list);
        TextView second = folders.getChildAt(1).findViewById(R.id.tag_name);
        assertEquals("Work", second.getText().toString());
        folders.getChildAt(1).performClick();
        assertEquals("work", waitForColumn("folder_uuid", "work"));
    }

    /** Delete asks first, then moves the to-do to recently deleted and closes the details. */
    @Test
    public void confirmedDeleteMovesTheTodoToRecentlyDeleted() throws Exception {
        TaskDetailActivity activity = openDetail();
        activity.findViewById(R.id.task_detail_delete).performClick();
        idle(5);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this to-do?",
                ((TextView) confirm.findViewById(R.id.confirm_delete)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1", waitForColumn("delete_flag", "1"));
        assertTrue(activity.isFinishing());
    }

    private static TaskDetailActivity openDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        ContentResolver resolver = app.getContentResolver();
        for (String name : new String[] {"Home", "Work"}) {
            ContentValues folder = new ContentValues();
            folder.put("uuid", name.toLowerCase());
            folder.put("account_uuid", "default_account_uuid");
            folder.put("display_name", name);
            resolver.insert(FoldersContract.FOLDERS_URI, folder);
        }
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
            idle(1);
        }
        return activity;
    }

    /** Waits until the to-do's column holds the value, and returns what it holds. */
    private static String waitForColumn(String column, String value) throws InterruptedException {
        String held = null;
        for (int i = 0; i < 50 && !value.equals(held); i++) {
            idle(1);
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(TasksContract.TASKS_URI,
                    new String[] {column}, "uuid = ?", new String[] {"milk"}, null)) {
                held = cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
        return held;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
