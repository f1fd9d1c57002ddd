/*
 * Confirms the weekday multi-choice dialog. The chosen weekday indexes in weekSet become the
 * summary text on the study repeats view, and then the optional positive listener is notified.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.DialogInterface;

import com.hihonor.calendar.R;

import java.util.Collections;

class RepeatConfirmListener implements DialogInterface.OnClickListener {

    final RepeatEditEventItem repeatItem;

    RepeatConfirmListener(RepeatEditEventItem repeatItem) {
        this.repeatItem = repeatItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A fresh builder is installed on each confirmation, so text from an earlier confirmation
        // never carries over.
        RepeatEditEventItem.setEduRepeatBuilder(repeatItem, new StringBuilder());
        // No days shows the no_calendar_display_name string and all seven days show daily; only
        // partial sets are spelled out.
        if (repeatItem.weekSet.size() == 0) {
            RepeatEditEventItem.getStudyRepeatsView(repeatItem).setText(R.string.no_calendar_display_name);
        } else if (repeatItem.weekSet.size() == 7) {
            RepeatEditEventItem.getStudyRepeatsView(repeatItem).setText(R.string.daily);
        } else {
            RepeatEditEventItem.getEduRepeatBuilder(repeatItem).setLength(0);
            // Sorting changes weekSet itself and puts days in index order whatever order they were
            // ticked in; for example, ticking 3 and then 1 yields the weekly_plain text followed
            // by "(label1,label3)".
            Collections.sort(repeatItem.weekSet);
            /**
             * {@code StringBuilder} to organize the output string, and sets the result to the head
             * view.
             */
            if (repeatItem.weekSet.size() > 0) {
                RepeatEditEventItem.getEduRepeatBuilder(repeatItem)
                    .append(repeatItem.getResources().getString(R.string.weekly_plain))
                    .append("(");
            }
            // Each index selects a label by position; a comma follows every day except the last,
            // which closes the parenthesis.
            for (int day = 0; day < repeatItem.weekSet.size(); day++) {
                RepeatEditEventItem.getEduRepeatBuilder(repeatItem)
                    .append(repeatItem.labels.get(((Integer) repeatItem.weekSet.get(day)).intValue()));
                if (day != repeatItem.weekSet.size() - 1) {
                    RepeatEditEventItem.getEduRepeatBuilder(repeatItem).append(",");
                } else {
                    RepeatEditEventItem.getEduRepeatBuilder(repeatItem).append(")");
                }
            }
            RepeatEditEventItem.getStudyRepeatsView(repeatItem)
                .setText(RepeatEditEventItem.readEduRepeatString(repeatItem));
        }
        // The positive listener runs in all three cases and may be absent.
        if (RepeatEditEventItem.getPositiveListener(repeatItem) != null) {
            RepeatEditEventItem.getPositiveListener(repeatItem).onPositiveClick();
        }
    }
}
