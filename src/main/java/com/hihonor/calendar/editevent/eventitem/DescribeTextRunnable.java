/*
 * Posted work that applies one description string to the describe item. The same string decides
 * the add-photo button (disabled when it contains an image), is written to the presenter's
 * original model, and triggers a layout refresh.
 */
package com.hihonor.calendar.editevent.eventitem;

public final class DescribeTextRunnable implements Runnable {

    public final DescribeEditEventItem.Holder holder;

    public final String description;

    public DescribeTextRunnable(DescribeEditEventItem.Holder holder, String description) {
        this.holder = holder;
        this.description = description;
    }

    @Override
    public final void run() {
        DescribeEditEventItem describeItem = holder.outer;
        DescribeEditEventItem.getAddPhotoButton(describeItem)
            .setEnabled(!DescribeEditEventItem.containsImage(description));
        describeItem.presenter.getOriginalModel().mDescription = description;
        describeItem.presenter.updateLayout();
    }
}
