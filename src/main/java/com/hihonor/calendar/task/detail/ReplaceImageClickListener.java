/*
 * Handles the replace button of the image popup from showImageMenu. It records which image to
 * replace, opens the gallery with request code 105, then closes the popup.
 */
package com.hihonor.calendar.task.detail;

import android.view.View;

import attachment.AttachmentUtils;
import com.hihonor.android.widget.HwPopupWindow;

final class ReplaceImageClickListener implements View.OnClickListener {
    final TaskDetailFragment fragment;
    final String src;
    final HwPopupWindow popupWindow;

    ReplaceImageClickListener(TaskDetailFragment fragment, String src, HwPopupWindow popupWindow) {
        this.fragment = fragment;
        this.src = src;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        String src = this.src;
        HwPopupWindow popupWindow = this.popupWindow;

        // src is the WebView hit-test extra of the long-pressed image. It is stored on the
        // fragment before the gallery opens.
        fragment.pendingAttachName = src;
        AttachmentUtils.openGallery(fragment.activity, 105);
        popupWindow.dismiss();
    }
}
