package com.android.calendar.agenda;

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
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {hoststubs.ShadowVendorAnimationUtils.class, hoststubs.ShadowVendorTheme.class})
public class AgendaFragmentTest {
    /** The main screen opened on AGENDA lists the coming event. */
    @Test
    public void agendaListsTheComingEvent() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 3600000L);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "AGENDA"));

        List<String> texts = MainScreenTests.texts(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent));
        assertTrue(texts.toString(), texts.contains("Dentist"));
    }
}
