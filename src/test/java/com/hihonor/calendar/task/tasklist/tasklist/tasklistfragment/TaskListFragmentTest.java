package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.SlideDrawerLayout;
import com.hihonor.calendar.drawer.SlideListAdapter;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskPreferences;

import app.report2.NetworkUtils;
import hoststubs.CalendarProviderInstaller;
import hoststubs.TaskProviderInstaller;
import model.FolderHeadItem;
import taskcontract.TasksContract;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The to-do tab's sections, smart lists, batch edit and removal of long-deleted to-dos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class TaskListFragmentTest {
    private static final long DAY = 86400000L;

    /** Open to-dos show under their section headers with counts, the first-run tips among them. */
    @Test
    public void openTodosShowUnderReadableSections() throws Exception {
        AllInOneActivity activity = openTodoTab();
        View root = activity.getWindow().getDecorView();
        MainScreenTests.waitFor(() -> shows(root, "Today 1 item") && shows(root, "No date 5 items")
                && shows(root, "Tap + to add a to-do"));
        assertTrue(shows(root, "Today 1 item"));
        assertTrue(shows(root, "No date 5 items"));
        assertTrue(shows(root, "Tap + to add a to-do"));
    }

    /** The drawer's smart lists (its route to the tab) show only their own to-dos. */
    @Test
    public void smartListsShowTheirOwnTodos() throws Exception {
        AllInOneActivity activity = openTodoTab();
        View root = activity.getWindow().getDecorView();
        pickSmartList(activity, 4);
        MainScreenTests.waitFor(() -> shows(root, "Call mom") && !shows(root, "Buy milk"));
        assertTrue(shows(root, "Call mom"));
        assertFalse(shows(root, "Buy milk"));
        pickSmartList(activity, 3);
        MainScreenTests.waitFor(() -> shows(root, "Buy milk") && !shows(root, "Call mom"));
        assertTrue(shows(root, "Buy milk"));
        assertFalse(shows(root, "Call mom"));
    }

    /** A to-do deleted in batch edit leaves the list for recently deleted, and is restored from there. */
    @Test
    public void batchDeletedTodoIsRestoredFromRecentlyDeleted() throws Exception {
        AllInOneActivity activity = openTodoTab();
        View root = activity.getWindow().getDecorView();
        longPress(activity, "Buy milk");
        activity.findViewById(R.id.todo_edit_bar_delete_icon).performClick();
        idle(5);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "Delete this to-do?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenTests.waitFor(() -> !shows(root, "Buy milk"));
        assertFalse(shows(root, "Buy milk"));
        assertEquals(1, deleteFlag("Buy milk"));

        pickSmartList(activity, 5);
        assertTrue(MainScreenTests.waitFor(() -> shows(root, "Buy milk")));
        longPress(activity, "Buy milk");
        activity.findViewById(R.id.todo_edit_bar_restore_icon).performClick();
        MainScreenTests.waitFor(() -> deleteFlag("Buy milk") == 0);
        assertEquals(0, deleteFlag("Buy milk"));
    }

    /** Visiting the tab removes to-dos deleted more than 30 days ago and keeps the recently deleted. */
    @Test
    public void longDeletedTodosAreRemovedOnVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setUpTodos(app);
        ContentValues old = todo("Old list", 0, 0);
        old.put("delete_flag", 1);
        old.put("delete_time", System.currentTimeMillis() - 31 * DAY);
        app.getContentResolver().insert(TasksContract.TASKS_URI, old);
        ContentValues recent = todo("Recent list", 0, 0);
        recent.put("delete_flag", 1);
        recent.put("delete_time", System.currentTimeMillis() - 5 * DAY);
        app.getContentResolver().insert(TasksContract.TASKS_URI, recent);
        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().visible().get();
        activity.findViewById(R.id.tab_todo).performClick();
        MainScreenTests.waitFor(() -> deleteFlag("Old list") == -1);
        assertEquals(-1, deleteFlag("Old list"));
        assertEquals(1, deleteFlag("Recent list"));
    }

    /** The drawer's lists show how many to-dos each holds: all, the important ones, the recently deleted. */
    @Test
    public void drawerCountsTheTodosOfEachList() throws Exception {
        // The first visit to the tab adds the first-run tips, the last one last; the drawer counts
        // at the next start.
        openTodoTab();
        MainScreenTests.waitFor(() -> deleteFlag("Touch and hold a to-do to edit several at once") == 0);
        ContentValues deleted = todo("Old list", 0, 0);
        deleted.put("delete_flag", 1);
        deleted.put("delete_time", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(TasksContract.TASKS_URI, deleted);
        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().visible().get();
        activity.findViewById(R.id.tab_todo).performClick();
        assertTrue(MainScreenTests.waitFor(() -> shows(activity.getWindow().getDecorView(), "Buy milk")));
        activity.findViewById(R.id.expend_imageView).performClick();
        idle(20);
        View drawer = activity.findViewById(R.id.app_slide_layout);
        MainScreenTests.waitFor(() -> shows(drawer, activity.getString(R.string.task_recently_deleted))
                && "1".equals(count(drawer, activity.getString(R.string.task_recently_deleted))));
        // the two to-dos and the four first-run tips
        assertEquals("6", count(drawer, activity.getString(R.string.list_drawer_all_tasks)));
        assertEquals("1", count(drawer, activity.getString(R.string.list_drawer_importance)));
        assertEquals("1", count(drawer, activity.getString(R.string.task_recently_deleted)));
        // The same icon closes the drawer again.
        activity.findViewById(R.id.expend_imageView).performClick();
        idle(20);
    }

    /** Tapping the drawer's edit entry opens the list editor and keeps the list picked before it. */
    @Test
    public void drawerEditEntryKeepsThePickedList() throws Exception {
        // The first visit to the tab adds the default lists and the first-run tips, the last tip
        // last; the drawer reads the lists at the next start.
        openTodoTab();
        MainScreenTests.waitFor(() -> deleteFlag("Touch and hold a to-do to edit several at once") == 0);
        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().visible().get();
        activity.findViewById(R.id.tab_todo).performClick();
        assertTrue(MainScreenTests.waitFor(() -> shows(activity.getWindow().getDecorView(), "Buy milk")));
        activity.findViewById(R.id.expend_imageView).performClick();
        idle(20);
        View drawer = activity.findViewById(R.id.app_slide_layout);
        assertTrue(MainScreenTests.waitFor(() -> shows(drawer, "Uncategorized")));
        row(find(drawer, "Uncategorized")).performClick();
        idle(20);
        // the entry the drawer appends after the lists, as its row passes it on a tap
        EntityFolder edit = new EntityFolder();
        edit.displayName = activity.getString(R.string.list_drawer_edit);
        edit.viewType = 1004;
        SlideListAdapter.onFolderItemClicked(
                (SlideListAdapter) ((RecyclerView) activity.findViewById(R.id.quick_access)).getAdapter(), edit);
        idle(20);
        assertEquals("5546611e$451b$4836$9100$171972052567", TaskPreferences.getTagUuid(activity));
        assertTrue(row(find(drawer, "Uncategorized")).isSelected());
        // The process-wide drawer state, left closed for later tests in this JVM
        DrawerManager.getInstance().setExpanded(false);
    }

    /** The drawer row holding the view: its nearest ancestor with a click listener. */
    private static View row(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A to-do due where tomorrow's section ends (tomorrow's midnight plus 24 hours, the midnight after
     * tomorrow except across a daylight-saving change) shows under Later, in all to-dos and in its own list.
     */
    @Test
    public void todoDueAtMidnightAfterTomorrowShowsUnderLater() throws Exception {
        AllInOneActivity activity = openTodoTab();
        View root = activity.getWindow().getDecorView();
        long afterTomorrow = NetworkUtils.getNextDayMillis();
        RuntimeEnvironment.getApplication().getContentResolver().insert(TasksContract.TASKS_URI,
                todo("Pay rent", afterTomorrow, 0));
        pickSmartList(activity, 2);
        assertTrue(MainScreenTests.waitFor(() -> shows(root, "Pay rent") && shows(root, "Later 1 item")));

        pickSmartList(activity, 4);
        MainScreenTests.waitFor(() -> !shows(root, "Pay rent"));
        Intent list = new Intent();
        list.putExtra("task_type", 1);
        list.putExtra("task_uuid", "5546611e$451b$4836$9100$171972052567");
        list.putExtra("task_display_name", "Unclassified");
        activity.getCurrentFragment().openTaskList(list, null);
        assertTrue(MainScreenTests.waitFor(() -> shows(root, "Buy milk") && shows(root, "Pay rent")));
    }

    /** The count shown on the drawer row of the named list. */
    private static String count(View drawer, String list) {
        View row = find(drawer, list);
        while (row.findViewById(R.id.header_item_count) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.header_item_count)).getText().toString();
    }

    private static AllInOneActivity openTodoTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setUpTodos(app);
        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().visible().get();
        activity.findViewById(R.id.tab_todo).performClick();
        assertTrue(MainScreenTests.waitFor(() -> shows(activity.getWindow().getDecorView(), "Buy milk")));
        return activity;
    }

    private static void setUpTodos(Application app) {
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        long today = java.time.LocalDate.now().atTime(10, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        app.getContentResolver().insert(TasksContract.TASKS_URI, todo("Buy milk", today, 0));
        app.getContentResolver().insert(TasksContract.TASKS_URI, todo("Call mom", 0, 2));
    }

    private static ContentValues todo(String title, long due, int importance) {
        ContentValues task = new ContentValues();
        task.put("uuid", title);
        task.put("title", title);
        task.put("due_date", due);
        task.put("importance", importance);
        task.put("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        task.put("account_uuid", "default_account_uuid");
        return task;
    }

    /** A smart list picked in the drawer reaches the tab through this switch. */
    private static void pickSmartList(AllInOneActivity activity, int type) throws InterruptedException {
        FolderHeadItem item = new FolderHeadItem();
        item.itemType = type;
        SlideDrawerLayout.switchToTaskTab(activity, item, null);
        idle(20);
    }

    private static void longPress(AllInOneActivity activity, String title) throws InterruptedException {
        View row = find(activity.getWindow().getDecorView(), title);
        View list = activity.findViewById(R.id.layout_todo_listview);
        int[] rowAt = new int[2];
        int[] listAt = new int[2];
        row.getLocationInWindow(rowAt);
        list.getLocationInWindow(listAt);
        float x = rowAt[0] - listAt[0] + row.getWidth() / 2f;
        float y = rowAt[1] - listAt[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, x, y, 0));
        idle(5);
    }

    /** The to-do's delete flag, or -1 once it is gone. */
    private static int deleteFlag(String title) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(TasksContract.TASKS_URI,
                new String[] {"delete_flag"}, "title = ?", new String[] {title}, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}
