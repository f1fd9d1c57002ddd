/*
 * Runs when the repeat editor's positive button is pressed, refreshing the activity's date view
 * and then its repeat item before fading the content in.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;

class SmartScanRepeatCallback implements RepeatEditEventItem.OnPositiveClickListener {

    final SmartScanActivity activity;

    SmartScanRepeatCallback(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    @Override
    public final void onPositiveClick() {
        SmartScanActivity smartScanActivity = this.activity;
        // The order matches the tail of a confirmed date pick: times first, then the repeat item,
        // then the animation.
        SmartScanActivity.refreshDateView(smartScanActivity);
        SmartScanActivity.refreshRepeatItem(smartScanActivity);
        smartScanActivity.animateAlpha(true);
    }
}
