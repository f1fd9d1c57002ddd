package com.hihonor.calendar.clock.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.ring.local.MusicManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

/** The alarm-reminder ringtone screen, as the system's notification settings open it. */
@RunWith(RobolectricTestRunner.class)
public class LocalRingtoneManagerActivityTest {
    /** The screens' loads (ring list, music list) still running on the background pool. */
    private final AtomicInteger loads = new AtomicInteger();

    /** The local music row opens the music list. */
    @Test
    public void localMusicRowOpensTheMusicList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        LocalRingtoneManagerActivity ringtones = openRingtones().get();
        assertEquals("Choose music", ((TextView) ringtones.findViewById(R.id.select_music)).getText().toString());
        ringtones.findViewById(R.id.local_music).performClick();
        Intent music = shadowOf(ringtones).getNextStartedActivity();
        assertEquals(MusicManagerActivity.class.getName(), music.getComponent().getClassName());
        MusicManagerActivity list = Robolectric.buildActivity(MusicManagerActivity.class, music).setup().get();
        assertTrue(list.getFragmentManager().findFragmentByTag("MusicManagerActivity").isAdded());
        landLoads();
    }

    /** The vibration chosen from the ringtone screen is saved, shown there and handed back with the ringtone. */
    @Test
    public void vibrationChosenThereIsSavedShownAndReturned() throws Exception {
        ActivityController<LocalRingtoneManagerActivity> screen = openRingtones();
        LocalRingtoneManagerActivity ringtones = screen.get();
        ringtones.findViewById(R.id.ring_vibration).performClick();
        screen.pause().stop();
        Intent pick = shadowOf(ringtones).getNextStartedActivityForResult().intent;
        ActivityController<VibratorTypeSelectActivity> vibrations =
                Robolectric.buildActivity(VibratorTypeSelectActivity.class, pick).setup();
        TextView knock = vibrations.get().findViewById(R.id.rb_vibrator_standary_knock);
        assertEquals("Knock", knock.getText().toString());
        knock.performClick();
        assertEquals("standard_vibrator_knock", VibratorHelper.getVibrateType());
        shadowOf(ringtones).receiveResult(pick, shadowOf(vibrations.get()).getResultCode(),
                shadowOf(vibrations.get()).getResultIntent());
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Knock", ((TextView) ringtones.findViewById(R.id.content_vibrator)).getText().toString());
        landLoads();
    }

    private ActivityController<LocalRingtoneManagerActivity> openRingtones() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        // The system's settings, another app, open it by its component.
        Intent open = new Intent(app, LocalRingtoneManagerActivity.class);
        assertTrue(app.getPackageManager().resolveActivity(open, 0).activityInfo.exported);
        // The screens' loaders still run on the AsyncTask pool; each is counted until it has run.
        ShadowPausedAsyncTask.overrideExecutor(load -> {
            loads.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    load.run();
                } finally {
                    loads.decrementAndGet();
                }
            });
        });
        ActivityController<LocalRingtoneManagerActivity> activity = Robolectric.buildActivity(
                LocalRingtoneManagerActivity.class, open).setup().visible();
        landLoads();
        return activity;
    }

    /**
     * Waits until every load started has run and what it posted to the main looper (its result, a dialog's
     * commit) has landed, so that none of it lands in the next test.
     */
    private void landLoads() throws Exception {
        assertTrue(MainScreenTests.waitFor(() -> loads.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()));
    }
}
