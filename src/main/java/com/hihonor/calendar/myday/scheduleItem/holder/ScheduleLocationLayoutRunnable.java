package com.hihonor.calendar.myday.scheduleItem.holder;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.hihonor.calendar.event.Event;

/**
 * Reads measured heights, so it must run after the views are laid out; before layout getHeight()
 * returns 0.
 */
final class ScheduleLocationLayoutRunnable implements Runnable {

    final MyDayEventHolder holder;
    final Event event;

    ScheduleLocationLayoutRunnable(MyDayEventHolder holder, Event event) {
        this.holder = holder;
        this.event = event;
    }
    @Override
    public final void run() {
        int finalHeight;
        // Both casts require the location view and bottom container to sit in a LinearLayout, or a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams locationLp = (LinearLayout.LayoutParams) MyDayEventHolder.getLocationView(holder).getLayoutParams();
        LinearLayout.LayoutParams bottomContainerLp = (LinearLayout.LayoutParams) MyDayEventHolder.getBottomContainer(holder).getLayoutParams();

        // TextUtils.isEmpty treats a null location like an empty one, so both take the no-location
        // branch.
        if (TextUtils.isEmpty(event.getLocation())) {
            // Scenario A: No location
            // Calculate height based only on the Bottom Container's height + its margins
            finalHeight = MyDayEventHolder.getBottomContainer(holder).getHeight() + bottomContainerLp.bottomMargin + bottomContainerLp.topMargin;
        } else {
            // Scenario B: With location
            // Calculate height: Location Top Margin + Location Height + Container Bottom Margin + Container Height + Container Top Margin
            int currentTotalHeight = locationLp.topMargin + MyDayEventHolder.getLocationView(holder).getHeight();
            currentTotalHeight += MyDayEventHolder.getBottomContainer(holder).getHeight() + bottomContainerLp.bottomMargin;
            // Worked example: top margin 8 + location 40 + container 60 + bottom margin 12 + top
            // margin 4 = 124.
            finalHeight = currentTotalHeight + bottomContainerLp.topMargin;
        }

        // Pass the computed height on for the item view
        ScheduleItemHolder.animateCollapse(MyDayEventHolder.getContentView(holder), finalHeight, MyDayEventHolder.getAdapterCallback(holder));
    }
}
