package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.content.Context;
import android.net.Uri;

import com.hihonor.calendar.ocr.screenshot.editor.cache.ImageLoader;
import com.hihonor.calendar.ocr.screenshot.editor.ui.ScreenShotsEditorView;

/**
 * Loads the image to edit from its Uri into the editor image and tells the listener (the editor
 * view) to redraw. resetState drops the edits; release drops the image.
 */
public class EditorManager extends SimpleEditorManager {
    /**
     * The editor view, redrawn when the image changes.
     */
    public interface PipelineListener {
        void invalidate();
    }

    private final Context context;
    private final ScreenShotsEditorView editorView;
    private PipelineListener listener;
    private Uri imageUri;

    public EditorManager(Context context, ScreenShotsEditorView editorView) {
        this.context = context;
        this.editorView = editorView;
    }

    public void setListener(PipelineListener listener) {
        this.listener = listener;
    }

    public void init() {
        if (imageUri != null && image.getOriginalLargeImage() == null) {
            load();
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        load();
    }

    public void resetState(boolean keepImage) {
        image.setFilteredImage(image.getOriginalLargeImage());
        if (!keepImage) {
            image.release();
        }
    }

    public void release() {
        image.release();
        listener = null;
    }

    private void load() {
        if (imageUri == null) {
            return;
        }
        image.setOriginal(ImageLoader.getEditorBitmap(imageUri, context));
        if (listener != null) {
            listener.invalidate();
        }
    }
}
