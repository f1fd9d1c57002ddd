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
        StringBuilder builder = new StringBuilder(
                "javascript:(function() { var img = document.querySelector('img[src=\"");
        // The selector matches src exactly, so only an image whose src equals imageSrc is removed;
        // if none matches, the script does nothing.
        String script = androidx.constraintlayout.motion.widget.q_2.c(this.imageSrc,
                "\"]');if (img) { img.remove(); }})()", builder);
        // The script's result is ignored; the callback only asks the web view to fetch its HTML
        // again.
        this.fragment.webView.evaluateJavascript(script, new HtmlValueCallback(this.fragment));
        this.fragment.confirmButton.setEnabled(true);
        this.popupWindow.dismiss();
    }
}
