package com.hihonor.calendar.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.calendar.AllInOneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** A handoff from another device of the user opens the calendar here. */
@RunWith(RobolectricTestRunner.class)
public class HandOffActivityTest {
    @Test
    public void handoffLaunchOpensTheCalendar() {
        // A device whose ROM offers handoff
        ShadowSystemProperties.override("msc.super_device.capability_level", "0, 1");
        Intent intent = new Intent("com.hihonor.handover.ACTION_LAUNCH_APP").putExtra("nodeId", "phone-1");
        HandOffActivity activity = Robolectric.buildActivity(HandOffActivity.class, intent).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllInOneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.hihonor.handover.ACTION_LAUNCH_APP", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
