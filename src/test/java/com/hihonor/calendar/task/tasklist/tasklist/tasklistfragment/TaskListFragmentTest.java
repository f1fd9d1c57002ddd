package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.TaskProviderInstaller;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class TaskListFragmentTest {
    /** An open to-do shows in the to-do tab's list. */
    @Test
    public void openTodoShowsInTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        ContentValues task = new ContentValues();
        task.put("uuid", "milk");
        task.put("title", "Buy milk");
        task.put("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        app.getContentResolver().insert(TasksContract.TASKS_URI, task);

        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class).setup().visible().get();
        activity.findViewById(R.id.tab_todo).performClick();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && !shows(root, "Buy milk"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shows(root, "Buy milk"));
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
