package com.hihonor.calendar.task.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.MainScreenTests;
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

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** Ticking the check box of an open to-do's detail stores it as completed. */
    @Test
    public void checkingTheBoxCompletesTheTodo() throws Exception {
        TaskDetailActivity activity = openTodo();
        activity.findViewById(R.id.checkbox_todo_finished).performClick();
        assertEquals("1", waitForColumn("complete", "1"));
    }

    /** The folder row opens the folder list; choosing another folder moves the to-do there. */
    @Test
    public void choosingAnotherFolderMovesTheTodo() throws Exception {
        TaskDetailActivity activity = openTodo();
        activity.findViewById(R.id.folder_category_group).performClick();
        MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.tag_list);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        TextView secondFolder = list.getChildAt(1).findViewById(R.id.tag_name);
        assertEquals("Work", secondFolder.getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("work", waitForColumn("folder_uuid", "work"));
        assertEquals("Work", ((TextView) activity.findViewById(R.id.folder_category_name)).getText().toString());
    }

    /** Delete, confirmed in its dialog, moves the to-do to the recently deleted list. */
    @Test
    public void confirmedDeleteMarksTheTodoDeleted() throws Exception {
        TaskDetailActivity activity = openTodo();
        View delete = activity.findViewById(R.id.task_detail_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1", waitForColumn("delete_flag", "1"));
    }

    /** Opens the detail of the to-do "Buy milk" in folder Home, with a folder Work beside it. */
    private TaskDetailActivity openTodo() throws Exception {
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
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
        MainScreenTests.waitFor(() -> title.getText().toString().contains("Buy milk"));
        // The screen ignores a tap that comes within 400 ms of the last accepted one.
        Thread.sleep(450);
        return activity;
    }

    private String waitForColumn(String column, String expected) throws Exception {
        String[] value = new String[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = resolver.query(TasksContract.TASKS_URI, new String[] {column}, null, null, null)) {
                cursor.moveToFirst();
                value[0] = cursor.getString(0);
            }
            return expected.equals(value[0]);
        });
        return value[0];
    }
}
