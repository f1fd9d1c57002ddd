package com.hihonor.calendar.task.detail;

import android.view.View;

import com.hihonor.android.widget.HwPopupWindow;

/**
 * Popup menu action that deletes one image from the description's web content, re-reads the HTML,
 * enables the confirm button and closes the popup.
 */
final class ImageRemoveClickListener implements View.OnClickListener {
    final TaskDetailFragment fragment;

    final String imageSrc;

    final HwPopupWindow popupWindow;

    ImageRemoveClickListener(TaskDetailFragment fragment, String imageSrc, HwPopupWindow popupWindow) {
        this.fragment = fragment;
        this.imageSrc = imageSrc;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // remove the image with this src from the edited description
        // The selector matches src exactly, so only an image whose src equals imageSrc is removed;
        // if none matches, the script does nothing.
        String script = "javascript:(function() { var img = document.querySelector('img[src=\""
                + this.imageSrc + "\"]');if (img) { img.remove(); }})()";
        // The script's result is ignored; the callback only asks the web view to fetch its HTML
        // again.
        this.fragment.descriptionWebView.evaluateJavascript(script, new HtmlValueCallback(this.fragment));
        // With the image gone, a picture can be added again.
        if (this.fragment.addPhotoButton != null) {
            this.fragment.addPhotoButton.setEnabled(true);
        }
        this.popupWindow.dismiss();
    }
}
