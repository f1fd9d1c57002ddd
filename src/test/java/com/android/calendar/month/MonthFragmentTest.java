package com.android.calendar.month;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class MonthFragmentTest {
    /** The month view opens on today, names its month in the toolbar and lists today's event under the grid. */
    @Test
    public void todaysEventShowsUnderTheMonth() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        List<String> texts = MainScreenTests.texts(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent));
        assertTrue(texts.toString(), texts.contains("Dentist"));
        assertTrue(texts.toString(), texts.contains(android.text.format.DateUtils.formatDateTime(activity,
                System.currentTimeMillis(), 65588)));
    }
}
