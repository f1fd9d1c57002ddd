/*
 * Disables the confirm view when text contains an image and enables it otherwise; there is no null
 * check here, so confirmView must be set before this runs.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.editevent.eventitem.DescribeEditEventItem;

public final class DescriptionButtonRunnable implements Runnable {

    public final TaskDetailFragmentBase owner;

    public final String text;

    public DescriptionButtonRunnable(TaskDetailFragmentBase owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        owner.confirmView.setEnabled(!DescribeEditEventItem.containsImage(text));
    }
}
