/*
 * Rebuilds the activity's festival keyword list and works out, for each entry after the heading at
 * index 0, the next instant it falls on, stored in EditPadgeActivity.dateTimestamps. It requests
 * the same resource strings in the same order as FestivalDates.festivalNames, so index i should
 * name the same festival in both and either writer fills matching slots. Unlike
 * FestivalDates.initFestivalMap, it leaves festivalMap alone.
 */
package com.hihonor.calendar.widget;

import app.helper.MiscHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.Calendar;

public final class FestivalListLoader implements Runnable {
    /**
     * Activity whose keywordList is replaced and read on each run.
     */
    public final EditPadgeActivity editActivity;

    public FestivalListLoader(EditPadgeActivity wgActivity) {
        editActivity = wgActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EditPadgeActivity editPadgeActivity = editActivity;
        // A new list replaces any previous one on each run, so earlier entries are dropped rather
        // than duplicated.
        editPadgeActivity.keywordList = new FestivalNameList(editPadgeActivity);
        // Index 0 is the heading; the loop below starts at 1 and never resolves it.
        editPadgeActivity.keywordList.add(editPadgeActivity.getResources().getString(R.string.recent_festival));
        // Each call passes the activity and the list along with one string id. The order of these
        // calls fixes each festival's index.
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_jan_01, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.chuxi, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.spring_day, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.lanterns, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_feb_14, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_mar_8, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_mar_12, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_apr_01, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.qingming, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_may_01, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_may_04, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_2nd_sunday_may, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_3rd_sunday_june, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_jun_01, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.dragon_boat, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_jul_01, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_aug_01, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.qixi, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.zhongyuan, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_sep_10, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.mid_autumn, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_oct_01, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.chongyang, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_oct_31, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_4th_thu_nov, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_dec_24, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.solar_calendar_dec_25, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.laba, editPadgeActivity.keywordList);
        MiscHelper.addStringResource(editPadgeActivity, R.string.xiaonian_north, editPadgeActivity.keywordList);
        // The final entry is appended directly, as the heading was.
        editPadgeActivity.keywordList.add(editPadgeActivity.getResources().getString(R.string.xiaonian_south));
        long today = ImportantEventWidgetProvider.getTodayZero();
        // Expects every entry from index 1 to be a name that FestivalDates.getFestivalTime
        // recognises. This loop has no -1 check and exits only when a year's result is at or after
        // today.
        for (int i = 1; i < editPadgeActivity.keywordList.size(); i++) {
            // Start from last year and move forward until the festival is not before today
            int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
            // Example on 2024-06-01 for the spring festival: year 2023 gives a January 2023 date
            // and 2024 gives February 10, both before today. The loop therefore ends with 2025's
            // January 29.
            String targetFestival = editPadgeActivity.keywordList.get(i);
            long time;
            for (time = FestivalDates.getFestivalTime(editPadgeActivity, year, targetFestival); time < today;
                    time = FestivalDates.getFestivalTime(editPadgeActivity, year, targetFestival)) {
                year++;
            }
            // Written at the same index as the list entry; no map is updated here.
            EditPadgeActivity.dateTimestamps[i] = time;
        }
    }
}
