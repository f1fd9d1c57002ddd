/*
 * Applies a choice from the availability dialog. It shows the chosen label, stores the matching
 * availability value in the presenter's original model, refreshes the layout and closes the
 * dialog. It then refreshes the item's visibility when the choice and its itemStatus disagree.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * 占用类型View点击listener接口
 */
class AvailableDialogClickListener implements DialogInterface.OnClickListener {

    final AvailableEditEventItem availableItem;

    AvailableDialogClickListener(AvailableEditEventItem availableItem) {
        this.availableItem = availableItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Without labels or a dialog there is nothing to update, so it only logs and returns.
        if (AvailableEditEventItem.getLabels(availableItem) == null || dialog == null) {
            CalendarLog.logWarn("AvailableEditEventItem", "presence dialog is null");
            return;
        }
        // The range check guards the label lookup; a negative or too-large which leaves the
        // displayed text as it was.
        if (which >= 0 && AvailableEditEventItem.getLabels(availableItem).size() > which) {
            AvailableEditEventItem.getDisplayView(availableItem).setText(
                (CharSequence) AvailableEditEventItem.getLabels(availableItem).get(which));
        }
        availableItem.selectedIndex = which;
        availableItem.presenter.getOriginalModel().mAvailability =
            AvailableEditEventItem.getAvailabilityValue(availableItem);
        availableItem.presenter.updateLayout();
        dialog.dismiss();
        // Index 0 refreshes visibility unless itemStatus is 2, and any other index refreshes
        // unless itemStatus is 1; for example, picking index 3 with itemStatus 2 calls
        // updateVisibility.
        if (which == 0) {
            if (availableItem.itemStatus != 2) {
                availableItem.updateVisibility();
            }
        } else if (availableItem.itemStatus != 1) {
            availableItem.updateVisibility();
        }
    }
}
