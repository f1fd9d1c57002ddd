package com.android.calendar.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.calendar.EventInfoActivity;
import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.FileProviderCache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An event shared from its details as a photo (the drawn card as a PNG) or as labelled text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePhotoActivityTest {
    @Test
    public void photoShareShowsTheCardAndSharesItAsPng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventInfoActivity info = openShareOptions(app);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_option).performClick();
        Intent[] preview = new Intent[1];
        MainScreenTests.waitFor(() -> {
            preview[0] = shadowOf(info).getNextStartedActivity();
            return preview[0] != null && preview[0].getComponent().getClassName().equals(SharePhotoActivity.class.getName());
        });
        SharePhotoActivity activity = Robolectric.buildActivity(SharePhotoActivity.class, preview[0]).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView card = activity.findViewById(R.id.sharing_image);
        Bitmap shown = ((BitmapDrawable) card.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
        // the card is laid out on screen between the choice of card and the share button
        assertTrue(card.getHeight() > 0 && card.getGlobalVisibleRect(new Rect()));
        activity.findViewById(R.id.photo_share_button).performClick();
        Bitmap shared = sharedPng(app, shadowOf(activity).getNextStartedActivity());
        assertEquals(shown.getHeight(), shared.getHeight());

        // The details card adds the location and description rows.
        ((RadioButton) activity.findViewById(R.id.complete_radio)).setChecked(true);
        activity.findViewById(R.id.photo_share_button).performClick();
        assertTrue(sharedPng(app, shadowOf(activity).getNextStartedActivity()).getHeight() > shown.getHeight());
    }

    /** The event, saved without an organizer as the editor saves it, is shared as labelled text. */
    @Test
    public void textShareFromDetailsLabelsEachField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventInfoActivity info = openShareOptions(app);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_option).performClick();

        Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Title: Team lunch\nLocation: Cafe\nStart: "));
        assertTrue(text, text.contains("\nEnd: ") && text.contains("\nDescription: Bring slides"));
    }

    private static EventInfoActivity openShareOptions(Application app) throws Exception {
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        FileProviderCache.clear();
        long start = System.currentTimeMillis() + 3600000L;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, "Team lunch");
        event.put(CalendarContract.Events.EVENT_LOCATION, "Cafe");
        event.put(CalendarContract.Events.DESCRIPTION, "Bring slides");
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        long id = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
        Intent view = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
                .setClass(app, EventInfoActivity.class)
                .putExtra("beginTime", start).putExtra("endTime", start + 3600000L);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, view).setup().get();
        MainScreenTests.waitFor(() -> shadowOf(info).getOptionsMenu().findItem(R.id.info_action_share) != null);

        shadowOf(info).clickMenuItem(R.id.info_action_share);
        MainScreenTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return info;
    }

    private static Bitmap sharedPng(Application app, Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap png = BitmapFactory.decodeFile(new File(app.getCacheDir(), "sharing_files/" + stream.getLastPathSegment()).getPath());
        assertNotNull(png);
        return png;
    }
}
