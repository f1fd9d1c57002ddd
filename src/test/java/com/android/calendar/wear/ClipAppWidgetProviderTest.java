package com.android.calendar.wear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.calendar.MainScreenTests;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.interaction.display.InteractionMessage;
import com.hihonor.android.interaction.model.AppClipData;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.serialization.tlv.Tlv;

import hoststubs.AssistantCardProvider;
import hoststubs.AssistantInstaller;
import hoststubs.ShadowWatchClipHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWatchClipHost.ClipViews.class, ShadowWatchClipHost.ClipWidgetManager.class},
        instrumentedPackages = "com.hihonor.android.widget")
public class ClipAppWidgetProviderTest {
    /**
     * With the assistant's today card on, the app starts the watch's today clip on the display service; the service's
     * host update of that clip reaches the watch clip widget, which pushes the card the app stored: today's event.
     */
    @Test
    public void watchClipShowsTodaysEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AssistantCardProvider cards = AssistantInstaller.install();
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AssistantInstaller.switchCardsOn(cards, "1001");

        // The card's updates may restart the clip in the background; wait for the clip that stands
        MainScreenTests.waitFor(() -> InteractionDisplayManager.getAllInteractionMessage()
                .get(CalendarHelper2.getStringPreference(app, "1001", "")) != null);
        InteractionMessage clip = InteractionDisplayManager.getAllInteractionMessage()
                .get(CalendarHelper2.getStringPreference(app, "1001", ""));
        Bundle widget = new Bundle();
        widget.putBundle("customBundle", clip.getExtra());
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, ClipAppWidgetProvider.class));
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {42});
        update.putExtra("42", widget);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();

        String card = CalendarHelper2.getStringPreference(app, "today", "");
        assertTrue(card, card.contains("Dentist"));
        AppClipData pushed = (AppClipData) ShadowWatchClipHost.getPushedClip(42);
        assertArrayEquals(new WatchClipDataInfo(card).getWatchData(), pushed.getWatchData().getData());
    }

    /** The watch payload carries the card's time and its location, each under its own tag. */
    @Test
    public void watchDataKeepsTimeAndLocation() throws Exception {
        WatchClipDataInfo card = new WatchClipDataInfo("{\"cardServiceName\":\"newcalendar\",\"detailType\":\"1\","
                + "\"status\":\"1\",\"endTime\":\"0\",\"batchNo\":\"0\",\"version\":\"1\","
                + "\"detailContent0\":\"Dentist\",\"detailSubContent0\":\"10:00\",\"detailSubContent1\":\"Room 5\"}");

        WatchClipDataInfo watch = Tlv.decode(card.getWatchData(), WatchClipDataInfo.class);
        assertEquals(card.toString(), watch.toString());
    }
}
