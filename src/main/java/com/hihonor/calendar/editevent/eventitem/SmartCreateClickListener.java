/*
 * Click listener for the smart-create title item that opens the gallery with request code 103
 * through the presenter's activity, and does nothing when no presenter is set.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.view.View;

import attachment.AttachmentUtils;

public final class SmartCreateClickListener implements View.OnClickListener {

    public final SmartCreateTitleEditEventItem titleItem;

    public SmartCreateClickListener(SmartCreateTitleEditEventItem titleItem) {
        this.titleItem = titleItem;
    }

    @Override
    public final void onClick(View view) {
        if (titleItem.presenter != null) {
            AttachmentUtils.openGallery(titleItem.presenter.getActivity(), 103);
        }
    }
}
