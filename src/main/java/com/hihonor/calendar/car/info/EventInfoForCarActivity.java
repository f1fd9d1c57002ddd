package com.hihonor.calendar.car.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.calendar.car.theme.CarLifeBaseActivity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;

/**
 * The car screen's event details: shows EventInfoFragmentForCar for the event in the intent's data
 * URI (content://com.android.calendar/events/ID) and the occurrence given by the "beginTime" and
 * "endTime" extras.
 */
public class EventInfoForCarActivity extends CarLifeBaseActivity {
    private static final String TAG = "EventInfoForCarActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        long eventId = -1L;
        if (data != null) {
            try {
                eventId = Long.parseLong(data.getLastPathSegment());
            } catch (NumberFormatException e) {
                CalendarLog.logError(TAG, "no event id in " + data);
            }
        }
        if (eventId < 0) {
            finish();
            return;
        }
        long begin = IntentUtils.getLongExtra(intent, "beginTime", 0L);
        long end = IntentUtils.getLongExtra(intent, "endTime", 0L);
        int attendeeStatus = IntentUtils.getIntExtra(intent, "attendeeStatus", 0);
        EventInfoFragmentForCar fragment =
                new EventInfoFragmentForCar(this, eventId, begin, end, attendeeStatus, false, 0);
        fragment.setArguments(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
