package com.hihonor.calendar.account;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hihonor.calendar.PrivacyUtil;

import hoststubs.AccountLoginStateProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A work app (here the office suite) asks the calendar to sign in to its calendar service;
 * nobody is signed in to the device account, whose sign-in page refuses, so the sign-in screen
 * closes without going on to the service's authorisation.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyAuthActivityTest {
    @Test
    public void refusedSignInClosesTheScreen() {
        PrivacyUtil.setAllAgreed(RuntimeEnvironment.getApplication(), true);
        AccountLoginStateProviderInstaller.install();
        Intent auth = new Intent(RuntimeEnvironment.getApplication(), EmptyAuthActivity.class)
                .putExtra("packageName", "cn.wps.moffice_eng")
                .putExtra("type", "auth");

        EmptyAuthActivity activity = Robolectric.buildActivity(EmptyAuthActivity.class, auth).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
