package com.hihonor.calendar.editevent.eventitem;

import android.content.DialogInterface;

class RepeatMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final RepeatEditEventItem repeatItem;

    RepeatMultiChoiceListener(RepeatEditEventItem repeatItem) {
        this.repeatItem = repeatItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The checked array and weekSet are kept in step, and weekSet holds no duplicates.
        RepeatEditEventItem.getCheckedItems(repeatItem)[which] = isChecked;
        if (isChecked) {
            if (!repeatItem.weekSet.contains(which)) {
                repeatItem.weekSet.add(which);
            }
        } else {
            /**
             * Click after a false value to check box, and check box to false, to find the weekSet list of
             * which and remove.
             */
            if (repeatItem.weekSet.contains(which)) {
                // Removal goes through indexOf because remove(int) would remove at position which,
                // not the value which.
                repeatItem.weekSet.remove(repeatItem.weekSet.indexOf(which));
            }
        }
    }
}
