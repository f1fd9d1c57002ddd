package com.android.calendar.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
    /** The main screen opened on AGENDA lists the coming event; a day's header row shows the date alone. */
    @Test
    public void agendaListsTheComingEvent() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis() + 3600000L);
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "AGENDA"));

        List<String> texts = MainScreenTests.texts(activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent));
        assertTrue(texts.toString(), texts.contains("Dentist"));
        ViewGroup list = activity.findViewById(com.hihonor.calendar.R.id.agenda_list);
        int headers = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View header = row.findViewById(com.hihonor.calendar.R.id.date_header);
            if (header != null && header.getVisibility() == View.VISIBLE) {
                headers++;
                assertEquals(View.GONE, row.findViewById(com.hihonor.calendar.R.id.content).getVisibility());
            }
        }
        assertTrue(headers > 0);
    }
}
