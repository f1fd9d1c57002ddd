package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.content.Context;
import android.graphics.RectF;

import app.editor.history.EditorStep;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;

/**
 * Keeps the editor image, its edit steps and the edits a state starts from: a state saves them
 * when shown and restores them when its changes are dropped.
 */
public class SimpleEditorManager {
    protected final EditorImage image;
    private EditState savedPreset;

    public SimpleEditorManager(Context context) {
        image = new EditorImage(context);
    }

    public EditorImage getImage() {
        return image;
    }

    public void saveCurrentPreset() {
        savedPreset = image.getEditState();
    }

    public void restoreSavedPreset() {
        if (savedPreset != null) {
            image.setEditState(savedPreset);
        }
    }

    public void pushEditorStep(EditorStep step) {
        image.pushEditorStep(step);
    }

    public int getUndoCount() {
        return image.getUndoCount();
    }

    public int getRedoCount() {
        return image.getRedoCount();
    }

    /**
     * The crop of the last crop step, or null without one.
     */
    public RectF getLastCropRect() {
        return image.getUndoCount() == 0 ? null : image.getAppliedCropRect();
    }
}
