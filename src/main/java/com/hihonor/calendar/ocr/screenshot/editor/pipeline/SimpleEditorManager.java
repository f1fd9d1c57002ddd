package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.graphics.Bitmap;

import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;

/**
 * Keeps the editor image and the preset a state starts from: a state saves it when shown and
 * restores it when its changes are dropped.
 */
public class SimpleEditorManager {
    protected final EditorImage image = new EditorImage();
    private Bitmap savedPreset;

    public EditorImage getImage() {
        return image;
    }

    public void saveCurrentPreset() {
        savedPreset = image.getFilteredImage();
    }

    public void restoreSavedPreset() {
        if (savedPreset != null) {
            image.setFilteredImage(savedPreset);
        }
    }
}
