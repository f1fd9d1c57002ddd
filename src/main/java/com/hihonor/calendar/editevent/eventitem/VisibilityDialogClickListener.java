/*
 * Applies a choice from the visibility dialog. An in-range index updates the label, the item's
 * access level and the presenter's model, then refreshes the layout and dismisses the dialog.
 * Afterwards the item's visibility is refreshed when the choice and its itemStatus disagree.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.DialogInterface;

class VisibilityDialogClickListener implements DialogInterface.OnClickListener {

    final VisibilityEditEventItem visibilityItem;

    VisibilityDialogClickListener(VisibilityEditEventItem visibilityItem) {
        this.visibilityItem = visibilityItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An out-of-range which changes nothing here and dismiss is not called, yet the visibility
        // check below still runs.
        if (which >= 0 && VisibilityEditEventItem.getVisibilityLabels(visibilityItem).size() > which) {
            visibilityItem.mVisibilityView.setText(
                (CharSequence) VisibilityEditEventItem.getVisibilityLabels(visibilityItem).get(which));
            // The index itself is stored as the access level; for example, choice 2 sets
            // mAccessLevel to 2.
            visibilityItem.mAccessLevel = which;
            visibilityItem.presenter.getOriginalModel().mAccessLevel = visibilityItem.mAccessLevel;
            visibilityItem.presenter.updateLayout();
            dialog.dismiss();
        }
        // Index 0 refreshes visibility unless itemStatus is 2, and any other index refreshes
        // unless itemStatus is 1.
        if (which == 0) {
            if (visibilityItem.itemStatus == 2) {
                return;
            }
            visibilityItem.updateVisibility();
        } else {
            if (visibilityItem.itemStatus == 1) {
                return;
            }
            visibilityItem.updateVisibility();
        }
    }
}
