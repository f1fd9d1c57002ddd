package com.hihonor.calendar.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking CalDAV among the account sources opens its sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountActivityTest {
    @Test
    public void pickingCalDavOpensItsLogin() {
        PrivacyUtil.setUserAgreed(true);
        AddAccountActivity activity = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.account_list);
        // iCloud, CalDAV, Exchange
        View calDav = list.findViewHolderForAdapterPosition(1).itemView;
        calDav.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalDavICloudLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("calendar_caldav", started.getStringExtra("account_type"));
    }
}
