package com.android.calendar.hap.subscription.holidays;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.Switch;

import com.android.calendar.MainScreenTests;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.ShadowJobWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

/** Switching a downloaded region's holidays on stores it and its holiday file is parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobWorkScheduler.class)
public class HolidayCountryListActivityTest {
    @Test
    public void switchingRegionOnShowsItsHolidays() throws Exception {
        ShadowJobWorkScheduler.reset(); // work left by earlier tests in this process
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        // What the holiday download has saved: the region list and Germany's holidays
        File dir = new File(app.getFilesDir(), "Calendar/holidays/DE");
        dir.mkdirs();
        Files.write(new File(dir.getParentFile(), "country_list.xml").toPath(),
                "<countries><country name=\"de\" year=\"2024\"/></countries>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "DE.ics").toPath(), ("BEGIN:VCALENDAR\r\nPREFERRED_LANGUAGE:de\r\n"
                + "BEGIN:VEVENT\r\nDTSTART:20241003\r\nSUMMARY:Tag der Deutschen Einheit\r\n"
                + "RESOURCES;LANGUAGE=en:German Unity Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n")
                .getBytes(StandardCharsets.UTF_8));
        HolidayCountryListActivity activity =
                Robolectric.buildActivity(HolidayCountryListActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.holiday_country_list);
        // The region list is loaded and the set written on background threads
        MainScreenTests.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        Switch toggle = list.getExpandableListAdapter().getGroupView(0, false, null, list)
                .findViewById(R.id.switch_download);
        toggle.setChecked(true);
        MainScreenTests.waitFor(() -> SubscriptionUtils.getStringSet(app, "subscription_holiday_display_country", null) != null);
        Set<String> shown = SubscriptionUtils.getStringSet(app, "subscription_holiday_display_country", null);
        assertTrue(shown.contains("DE"));

        // The download service hands the saved file to the parser
        HolidayInfoParseService.enqueueWork(app, new Intent().putExtra("parse_file_name", "de"));
        ShadowJobWorkScheduler.runWork(HolidayInfoParseService.class);
        String english = new String(Files.readAllBytes(new File(dir, "en").toPath()), StandardCharsets.UTF_8);
        assertTrue(english, english.contains("20241003/German Unity Day"));
    }
}
