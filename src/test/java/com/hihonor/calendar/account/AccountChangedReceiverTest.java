package com.hihonor.calendar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.calendar.hap.account.ClassicIdUtils;

import hoststubs.ShadowJobWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** When the device's vendor ID account is gone, the app signs its ID out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobWorkScheduler.class)
public class AccountChangedReceiverTest {
    @Test
    public void removedVendorAccountSignsOut() throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        Application app = RuntimeEnvironment.getApplication();
        ClassicIdManager.getInstance(app).setAccountName("user@example.com");

        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowJobWorkScheduler.runWork(AccountChangeService.class));

        assertNull(ClassicIdManager.getInstance(app).getAccountName());
        assertTrue(ClassicIdUtils.getBoolean(app, "account_changed", false));
    }
}
