package com.hihonor.atomicService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.hihonor.android.appclip.AppClipHolderService;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CalendarAtomicServiceTest {
    /** Asked to check the schedule, the app clip answers with today's event. */
    @Test
    public void checkScheduleAnswersTodaysEvent() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        long start = System.currentTimeMillis() - 60000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Dentist");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 1800000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));

        Intent bind = new Intent().putExtra(AppClipHolderService.EXTRA_APP_CLIP_ID, "calendar");
        AppClipHolderService.ClipBinder binder = (AppClipHolderService.ClipBinder)
                Robolectric.setupService(CalendarAtomicService.class).onBind(bind);
        Bundle request = new Bundle();
        request.putString("sub_action", "com.hihonor.intent.utilities.schedule.CHECK");
        ArrayList<ParameterValue> slots = new ArrayList<>();
        slots.add(new ParameterValue("start_date", LocalDate.now().toString()));
        request.putParcelableArrayList("listParameters", slots);
        request.putBoolean("isNewInteract", true);
        PerformResult result = binder.getAppClip().onPerform(request, 0, reply -> { });

        String card = null;
        String eventId = null;
        for (PerformResult.ItemInfo item : result.itemInfos) {
            if ("structuredDataCalendar".equals(item.parameterName)) {
                card = item.title;
            } else if ("event_id".equals(item.parameterName)) {
                eventId = item.itemId;
            }
        }
        assertTrue(card, card.contains("Dentist"));
        assertEquals(String.valueOf(id), eventId);
    }
}
