package com.hihonor.calendar.desktopcard.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestMultiArgs;
import com.hihonor.assistant.cardmgrsdk.model.RemoteViewsDescriptor;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.AssistantCardProvider;
import hoststubs.AssistantInstaller;
import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowJobWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DesktopCardReceiverTest {
    /** On a device with the assistant's cards, the user's events of today and tomorrow go onto its card stack. */
    @Test
    public void todayAndTomorrowCardsAreSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AssistantCardProvider cards = AssistantInstaller.install();
        CalendarProviderInstaller.install();
        long now = System.currentTimeMillis();
        // The tomorrow card shows from its notify time on (21:00 unless the assistant set an earlier one): it has passed.
        app.getSharedPreferences("current_show_work", 0).edit().putLong("notify_milltime", now - 60000L).commit();
        String[] titles = {"Dentist", "Flight"};
        for (int i = 0; i < titles.length; i++) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1L);
            event.put(CalendarContract.Events.TITLE, titles[i]);
            event.put(CalendarContract.Events.DTSTART, now + 60000L + i * 86400000L);
            event.put(CalendarContract.Events.DTEND, now + 3600000L + i * 86400000L);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        // The calendar provider's change broadcast reaches the manifest receiver (Robolectric leaves out a receiver's
        // data filters, so it is handed over as the device delivers it).
        for (Intent changed : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_PROVIDER_CHANGED.equals(changed.getAction())) {
                new DesktopCardReceiver().onReceive(app, changed);
                break;
            }
        }
        for (int i = 0; i < 200 && cards.getCards().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowJobWorkScheduler.runWork();
            Thread.sleep(20);
        }
        assertTrue(shows(app, cards.getCards().get("1001"), "normal", "Dentist"));
        assertTrue(shows(app, cards.getCards().get("1001"), "normal_2x2", "Dentist"));
        assertTrue(shows(app, cards.getCards().get("1002"), "normal", "Flight"));
        assertTrue(shows(app, cards.getCards().get("1002"), "normal_2x2", "Flight"));
        // A timed event of tomorrow shows its times, not the all-day label.
        assertFalse(shows(app, cards.getCards().get("1002"), "normal", app.getString(R.string.all_day)));
    }

    /** Whether the card's view of that size, as the assistant draws it, shows the text. */
    private static boolean shows(Application app, CardDisplayRequestMultiArgs card, String size, String text) {
        for (RemoteViewsDescriptor views : card.getCardRemoteViewsList()) {
            if (size.equals(views.getSizeType()) && showsText(views.getRemoteViews().apply(app, new FrameLayout(app)), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
