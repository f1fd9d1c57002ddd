/*
 * Handles the popup option for changing an image in the description. It records the clicked
 * image's text as the pending image URI, opens the gallery with request code 105 when a presenter
 * exists, and closes the popup. GalleryResultRunnable later reads that pending URI as the image to
 * replace.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.view.View;
import android.widget.PopupWindow;

import attachment.AttachmentUtils;

final class PopupOptionClickListener implements View.OnClickListener {
    final DescribeEditEventItem describeItem;

    final String text;

    final PopupWindow popup;

    PopupOptionClickListener(DescribeEditEventItem describeItem, String text, PopupWindow popup) {
        this.describeItem = describeItem;
        this.text = text;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        DescribeEditEventItem.setPendingImageUri(describeItem, text);
        if (describeItem.presenter != null) {
            AttachmentUtils.openGallery(describeItem.presenter.getActivity(), 105);
        }
        popup.dismiss();
    }
}
