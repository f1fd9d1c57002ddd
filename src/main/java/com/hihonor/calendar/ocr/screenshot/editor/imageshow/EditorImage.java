package com.hihonor.calendar.ocr.screenshot.editor.imageshow;

import android.graphics.Bitmap;

/**
 * The editor view's image: the master image, whose current result is shown.
 */
public class EditorImage extends MasterImage {
    public Bitmap getBitmap() {
        return filtered;
    }
}
