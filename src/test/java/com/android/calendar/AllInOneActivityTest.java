package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.calendar.R;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hoststubs.ShadowVendorAnimationUtils;

/** The main screen opens on the tab its launcher asks for, and the bottom tabs switch it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVendorAnimationUtils.class)
public class AllInOneActivityTest {
    @Test
    public void opensTheAskedTabAndSwitchesTabs() throws Exception {
        MainScreenTests.deviceWithEvent("Standup", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "TODO"));
        assertTrue(activity.getCurrentFragment() instanceof TaskListFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.task_content_parent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.calendar_content_parent).getVisibility());

        activity.findViewById(R.id.tab_myday).performClick();
        MainScreenTests.settle();
        assertTrue(activity.isMydayTab());
        assertTrue(activity.getCurrentFragment() instanceof MydayFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myday_content_parent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.task_content_parent).getVisibility());
    }

    /**
     * A phone offers the drawer opener on the To-do tab only, not on the Calendar tab; the drawer
     * slides in at its full width, and the My Day tab then shows My Day with the drawer out of sight.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void drawerOpenedOnTheTodoTabGivesWayToMyDay() throws Exception {
        // The process-wide drawer state, which an earlier test in this JVM may have left open
        DrawerManager.getInstance().setExpanded(false);
        MainScreenTests.deviceWithEvent("Standup", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));
        View opener = activity.findViewById(R.id.expend_imageView);
        assertFalse(opener.isShown());
        activity.findViewById(R.id.tab_todo).performClick();
        MainScreenTests.settle();
        opener.performClick();
        MainScreenTests.settle();
        View drawer = activity.findViewById(R.id.app_slide_layout);
        Rect shown = new Rect();
        assertTrue(drawer.getGlobalVisibleRect(shown));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width), shown.width());

        activity.findViewById(R.id.tab_myday).performClick();
        MainScreenTests.settle();
        assertTrue(activity.getCurrentFragment() instanceof MydayFragment);
        assertEquals("My Day", ((TextView) activity.findViewById(R.id.myday_toolbar_title)).getText().toString());
        assertFalse(drawer.getGlobalVisibleRect(shown));
    }

    /** A launch that asks for My Day opens that tab with its title. */
    @Test
    public void launchAskingForMyDayShowsItsTitle() throws Exception {
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MY_DAY"));
        assertTrue(activity.getCurrentFragment() instanceof MydayFragment);
        TextView title = activity.findViewById(R.id.myday_toolbar_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("My Day", title.getText().toString());
    }

    /** On a phone the To-do tab's drawer button slides the drawer in with its lists; its settings icon opens settings. */
    @Test
    public void drawerOpensOnThePhoneAndItsSettingsIconOpensSettings() throws Exception {
        MainScreenTests.deviceWithEvent("Standup", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "TODO"));
        View drawer = activity.findViewById(R.id.app_slide_layout);
        assertEquals(View.GONE, drawer.getVisibility());

        activity.findViewById(R.id.expend_imageView).performClick();
        MainScreenTests.settle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(0f, drawer.getTranslationX(), 0f);
        String allTasks = activity.getString(R.string.list_drawer_all_tasks);
        MainScreenTests.textsWith(drawer, allTasks);
        assertTrue(MainScreenTests.texts(drawer).toString(), MainScreenTests.texts(drawer).contains(allTasks));

        drawer.findViewById(R.id.setting_image).performClick();
        assertEquals(CalendarSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** My Day's toolbar menu offers Settings, and choosing it opens settings as the drawer's gear does. */
    @Test
    public void toolbarMenuSettingsOpensSettings() throws Exception {
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MY_DAY"));
        Menu menu = ((Toolbar) activity.findViewById(R.id.myday_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.setting).isVisible());

        menu.performIdentifierAction(R.id.setting, 0);
        assertEquals(CalendarSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
