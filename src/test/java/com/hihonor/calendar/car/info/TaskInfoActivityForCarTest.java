package com.hihonor.calendar.car.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.event.TaskEvent;

import hoststubs.TaskProviderInstaller;
import taskcontract.TasksContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The car screen's to-do details show the to-do's note. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class TaskInfoActivityForCarTest {
    private static final String NOTE = "The blue bottle, two litres, from the station on Elm Road";

    /** A to-do with a short note opens and shows the note whole, with no row to open it. */
    @Test
    public void shortNoteIsShown() throws Exception {
        TaskInfoActivityForCar page = open(NOTE);
        View screen = page.getWindow().getDecorView();
        assertTrue("the note is not shown on the car to-do page",
                MainScreenTests.waitFor(() -> MainScreenTests.shownText(screen, NOTE) != null));
        assertFalse(page.findViewById(R.id.expand_collapse_container).isShown());
    }

    /** A long note shows its Show more row; a finger's tap on it opens the whole note. */
    @Test
    public void longNoteOpensInFullFromItsRow() throws Exception {
        String note = NOTE + "\nKeep it cold".repeat(12);
        TaskInfoActivityForCar page = open(note);
        View expand = page.findViewById(R.id.expand_collapse_container);
        assertTrue("the long note shows no Show more row",
                MainScreenTests.waitFor(() -> MainScreenTests.onScreen(expand) && expand.hasOnClickListeners()));
        assertNotNull(MainScreenTests.shownText(expand, page.getString(R.string.show_more)));
        MainScreenTests.tap(page, expand);
        Application app = RuntimeEnvironment.getApplication();
        Intent description = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap on Show more opened nothing", description);
        DescriptionActivityForCar full = Robolectric.buildActivity(DescriptionActivityForCar.class, description).setup().get();
        assertEquals(note, ((TextView) full.findViewById(R.id.description)).getText().toString());
    }

    /** Opens the car page of the to-do "Buy water" with note, as a car card opens it. */
    private static TaskInfoActivityForCar open(String note) {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TaskProviderInstaller.install();
        ContentValues todo = new ContentValues();
        todo.put("uuid", "water");
        todo.put("title", "Buy water");
        todo.put("body", note);
        app.getContentResolver().insert(TasksContract.TASKS_URI, todo);
        TaskEvent task = new TaskEvent();
        task.setUuid("water");
        return Robolectric.buildActivity(TaskInfoActivityForCar.class,
                TaskInfoActivityForCar.createIntent(app, task)).setup().visible().get();
    }
}
