package com.hihonor.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.event.EventModelUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowVendorAnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVendorAnimationUtils.class)
public class EditPadgeActivityTest {
    /** The countdown card's setup shows the card's art; picking an important day there puts it on the card. */
    @Test
    public void pickedImportantDayIsStoredForTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() + 2 * 86400000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Anniversary");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        event.put("cloudData2", "1");
        long eventId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));

        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ImportantEventWidgetProvider.class,
                R.layout.countdown_event_widget_left);
        Intent intent = new Intent(app, EditPadgeActivity.class).putExtra("appWidgetId", widgetId)
                .putExtra("count_down_fragment_default", 2);
        EditPadgeActivity activity = Robolectric.buildActivity(EditPadgeActivity.class, intent).setup().visible().get();
        MainScreenTests.waitFor(() -> activity.viewPager.getCurrentItem() == 2 && activityList(activity) != null
                && activityList(activity).getAdapter() != null && activityList(activity).getCount() >= 3);
        ListView list = activityList(activity);
        // A card with no event yet shows its placeholder art: the default background and the calendar icon.
        assertNotNull(((ImageView) activity.findViewById(R.id.countdown_bg_image)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.calendar_icon)).getDrawable());
        assertEquals(3, list.getCount());
        // the important day's row is laid out in the list under the kinds of events
        assertTrue(list.getHeight() > 0 && list.getChildAt(1).getHeight() > 0
                && list.getChildAt(1).getGlobalVisibleRect(new Rect()));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        long[] stored = new long[1];
        MainScreenTests.waitFor(() -> {
            try (Cursor cursor = app.getContentResolver().query(EventModelUtils.WIDGET_CONTENT_URI,
                    new String[] {"event_id"}, "widget_id=?", new String[] {String.valueOf(widgetId)}, null)) {
                stored[0] = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            }
            return stored[0] == eventId;
        });
        assertEquals(eventId, stored[0]);
        assertTrue(activity.isFinishing());
        // The card on the home screen shows the picked day.
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        TextView title = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.event_title);
        hoststubs.WidgetHost.show(shadowOf(widgets).getViewFor(widgetId), 340, 340);
        assertEquals("Anniversary", title.getText().toString());
        assertTrue(title.isShown());
    }

    /** The countdown card's new-event sheet starts from the event it is given: its title, day and countdown. */
    @Test
    public void newEventSheetStartsFromTheGivenEvent() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        long start = java.time.LocalDate.now().plusDays(3).atTime(10, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Intent intent = new Intent(app, CardAddEventActivity.class).putExtra("cardId", 3)
                .putExtra("eventTitle", "Trip").putExtra("eventStart", start).putExtra("eventEnd", start + 3600000L);
        CardAddEventActivity activity = Robolectric.buildActivity(CardAddEventActivity.class, intent).setup().get();

        CustomAutoCompleteTextView title = activity.findViewById(R.id.header_title);
        assertEquals("Trip", title.getPrefixText());
        assertTrue(title.getText().toString().endsWith(
                app.getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, 3, 3)));
        assertEquals(DateUtils.formatDateTime(app, start, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR),
                ((TextView) activity.findViewById(R.id.start_date)).getText().toString());
    }

    /** The sheet also shows the given event's place, repeat, priority and all-day, so confirming it keeps them. */
    @Test
    public void newEventSheetShowsTheGivenPlaceRepeatPriorityAndAllDay() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        long start = java.time.LocalDate.now().plusDays(3).atTime(10, 0)
                .atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        Intent intent = new Intent(app, CardAddEventActivity.class).putExtra("cardId", 3)
                .putExtra("eventTitle", "Trip").putExtra("eventStart", start).putExtra("eventEnd", start + 3600000L)
                .putExtra("eventLocation", "Office").putExtra("eventRrule", "FREQ=WEEKLY")
                .putExtra("eventPriority", 2).putExtra("allDay", true);
        CardAddEventActivity activity = Robolectric.buildActivity(CardAddEventActivity.class, intent).setup().get();

        assertEquals("Office", ((TextView) activity.findViewById(R.id.location_address)).getText().toString());
        assertEquals(app.getString(R.string.weekly_plain),
                ((TextView) activity.findViewById(R.id.repeats)).getText().toString());
        assertEquals("Important", ((TextView) activity.findViewById(R.id.priority_edit_default)).getText().toString());
        assertTrue(((android.widget.CompoundButton) activity.findViewById(R.id.is_all_day)).isChecked());
    }

    private static ListView activityList(EditPadgeActivity activity) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImportantEventFragment && "1".equals(fragment.getArguments() == null ? null
                    : fragment.getArguments().getString("type"))) {
                return ((ImportantEventFragment) fragment).getEventListView();
            }
        }
        return null;
    }
}
