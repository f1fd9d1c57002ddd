package com.hihonor.calendar.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.hihonor.android.widget.SearchView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.task.alert.Reminder;

import hoststubs.ShadowDeviceGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Searching a place, picking it and confirming returns its address and position. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceGeocoder.class, hoststubs.ShadowVendorAnimationUtils.class,
        hoststubs.ShadowVendorResources.class})
public class LocationActivityTest {

    @Test
    public void pickedPlaceIsReturned() throws Exception {
        PrivacyUtil.setUserAgreed(true);
        ShadowDeviceGeocoder.addPlace("City Library", "1 Book Street", 31.2304, 121.4737);
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup().visible();
        LocationActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ((SearchView) activity.findViewById(R.id.real_search_view)).setQuery("Library", false);
        RecyclerView suggestions = activity.findViewById(R.id.suggest_address_list);
        MainScreenTests.waitFor(() -> suggestions.getChildCount() != 0);
        suggestions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(android.R.id.icon2).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Reminder place = result.getParcelableExtra("current_reminder");
        assertNotNull(place);
        assertEquals(31.2304, place.getLatitude(), 1e-6);
        assertEquals(true, place.getFormattedAddress().contains("City Library"));
    }
}
