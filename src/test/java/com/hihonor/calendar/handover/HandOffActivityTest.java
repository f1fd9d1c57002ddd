package com.hihonor.calendar.handover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;

import hoststubs.HandoffService;
import hoststubs.ShadowHandoffDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A handoff from another device of the user opens the calendar here; the main screen offers itself to them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHandoffDevice.class, hoststubs.ShadowVendorAnimationUtils.class})
public class HandOffActivityTest {
    @Test
    public void handoffLaunchOpensTheCalendar() {
        Intent intent = new Intent("com.hihonor.handover.ACTION_LAUNCH_APP").putExtra("nodeId", "phone-1");
        HandOffActivity activity = Robolectric.buildActivity(HandOffActivity.class, intent).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllInOneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.hihonor.handover.ACTION_LAUNCH_APP", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The main screen's start registers with the hand-off service and broadcasts that it can be continued. */
    @Test
    public void mainScreenStartRegistersAndOffersHandOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HandoffService service = new HandoffService();
        ComponentName name = new ComponentName("com.hihonor.handoff", "com.hihonor.handoff.service.HandoffService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.hihonor.handoff.service.HandoffService").setComponent(name), name, service);

        Robolectric.buildActivity(AllInOneActivity.class).setup();
        MainScreenTests.waitFor(() -> !service.payloadsOf(app.getPackageName()).isEmpty());
        List<String> sent = service.payloadsOf(app.getPackageName());
        assertTrue(service.isRegistered(app.getPackageName()));
        JSONObject broadcast = new JSONObject(sent.get(0));
        assertEquals("CONTINUITY_BROADCAST", broadcast.getString("msgType"));
        assertEquals(app.getPackageName(), broadcast.getJSONObject("eligibility").getJSONObject("Phone").getString("Package"));
    }
}
