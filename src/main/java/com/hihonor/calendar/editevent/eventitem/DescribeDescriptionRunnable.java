/*
 * Posted work that applies an edited description to the describe item. The add-photo button is
 * enabled only while text contains no image. The description string is written to the presenter's
 * original model and the layout is refreshed. Image presence is judged on text while the stored
 * value is description, so the two inputs are used separately.
 */
package com.hihonor.calendar.editevent.eventitem;

public final class DescribeDescriptionRunnable implements Runnable {

    public final DescribeEditEventItem.TextHolder holder;

    public final String text;

    public final String description;

    public DescribeDescriptionRunnable(DescribeEditEventItem.TextHolder holder, String text,
                                       String description) {
        this.holder = holder;
        this.text = text;
        this.description = description;
    }

    @Override
    public final void run() {
        DescribeEditEventItem describeItem = holder.outer;
        DescribeEditEventItem.getAddPhotoButton(describeItem).setEnabled(!DescribeEditEventItem.containsImage(text));
        describeItem.presenter.getOriginalModel().mDescription = description;
        describeItem.presenter.updateLayout();
    }
}
