/*
 * One click listener shared by several screens. type picks the action, and target holds the object
 * that action works on, cast to the class that case expects. The pair must therefore match, or the
 * cast throws ClassCastException at click time.
 */
package com.android.calendar;

import android.content.Intent;
import android.view.View;

import com.android.calendar.mapsdk.gaode.LocationSetupActivity;
import com.android.calendar.month.MonthView;
import com.android.calendar.month.eventholder.MonthRightScheduleFragment;
import com.hihonor.atomicService.CalendarClip;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.eventitem.ConflictEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.osoperationsdk.view.MediaAd;

public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ViewClickListener(Object obj, int id) {
        this.type = id;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AllInOneActivity.refreshTabContent((AllInOneActivity)this.target);
                return;
            // Opens the event editor with two sub-tabs, with the second one (index 1) selected.
            case 1:
                ImportantEventListActivity activity = (ImportantEventListActivity)this.target;
                Intent intent = new Intent(activity, EditEventActivity.class);
                intent.putExtra("subtab_count_key", 2);
                intent.putExtra("subtab_default_selected_key", 1);
                CalendarHelper2.startActivitySafely(activity, "ImportantEventListActivity", intent);
                return;
            case 5:
                CalendarClip.openTaskTab((CalendarClip) this.target);
                return;
            case 6:
                ConflictEditEventItem.handleClick((ConflictEditEventItem) this.target);
                return;
            case 7:
                SmartScanActivity.onDateTimeClicked((SmartScanActivity) this.target, view);
                return;
            // Every type without its own case, including 2 to 4, lands here, and target must then
            // be a String, which is passed with the clicked view to MediaAd.openUrlOnClick.
            default:
                MediaAd.openUrlOnClick(view, (String) this.target);
                return;
        }
    }
}
