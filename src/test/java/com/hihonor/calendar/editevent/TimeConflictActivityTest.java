package com.hihonor.calendar.editevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.template.ConflictBean;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowVendorAnimationUtils;
import hoststubs.ShadowVendorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The conflicting events handed over by the edit screen are listed with their title and
 * location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimeConflictActivityTest {
    @Test
    public void listsTheConflictingEvent() {
        PrivacyUtil.setUserAgreed(true);
        ConflictBean bean = new ConflictBean();
        bean.setTitle("Budget review");
        bean.setLocation("Room 4");
        bean.setStartTime(1_900_000_000_000L);
        bean.setEndTime(1_900_003_600_000L);
        ArrayList<ConflictBean> conflicts = new ArrayList<>();
        conflicts.add(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeConflictActivity.class)
                .putExtra("dataList", conflicts);
        TimeConflictActivity activity = Robolectric.buildActivity(TimeConflictActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.conflict_list);
        assertEquals(1, list.getAdapter().getCount());
        // the toolbar is on top and the list, with its drawn row, fills the screen under it
        View toolbar = activity.findViewById(R.id.conflict_toolbar);
        assertEquals(0, toolbar.getTop());
        assertTrue(list.getTop() >= toolbar.getBottom() && list.getChildAt(0).getHeight() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Budget review", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Room 4", ((TextView) row.findViewById(R.id.item_location)).getText().toString());
    }

    /**
     * A new event over an existing one shows the conflict row in the editor; tapping it lists
     * the overlapping event under the conflict header.
     */
    @Test
    @Config(shadows = {ShadowVendorTheme.class, ShadowVendorAnimationUtils.class})
    public void editorConflictRowListsTheOverlappingEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = 1_900_000_000_000L;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, "Budget review");
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 3_600_000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);

        Intent create = new Intent(Intent.ACTION_INSERT).setClass(app, EditEventActivity.class)
                .putExtra("beginTime", start + 1_800_000L).putExtra("endTime", start + 5_400_000L);
        EditEventActivity editor = Robolectric.buildActivity(EditEventActivity.class, create).setup().get();
        MainScreenTests.waitFor(() -> editor.findViewById(R.id.conflict_text) != null
                && ((TextView) editor.findViewById(R.id.conflict_text)).length() > 0);
        TextView row = editor.findViewById(R.id.conflict_text);
        assertEquals("Overlaps 1 event", row.getText().toString());
        ((View) row.getParent().getParent()).performClick();
        TimeConflictActivity activity = Robolectric.buildActivity(TimeConflictActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.conflict_list);
        View conflict = list.getAdapter().getView(0, null, list);
        assertEquals("Budget review", ((TextView) conflict.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Time conflict", ((TextView) conflict.findViewById(R.id.conflict_text)).getText().toString());
    }
}
