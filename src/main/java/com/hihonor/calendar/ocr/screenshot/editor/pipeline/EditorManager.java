package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.hihonor.calendar.ocr.screenshot.editor.cache.ImageLoader;
import com.hihonor.calendar.ocr.screenshot.editor.tools.ImageSaver;
import com.hihonor.calendar.ocr.screenshot.editor.ui.ScreenShotsEditorView;

/**
 * Loads the image to edit from its Uri into the editor image and tells the listener (the editor
 * view) to redraw. resetState drops the edits; release drops the image. Its image saver renders
 * the edits onto the image, saves the result and leaves the editor with the saved image.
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

    /**
     * Saves the image with the given edits and leaves the editor with the saved image's Uri.
     */
    public final class EditedImageSaver {
        public void save(Uri sourceUri, EditState editState) {
            Pair<Uri, String> saved = new ImageSaver(image.getOriginalLargeBitmap(), context)
                    .processAndSaveImage(editState, image.getRenderer());
            editorView.leaveEditor(new EditorPipeline.ExitMode(saved == null ? null : saved.first), true);
        }
    }

    public EditorManager(Context context, ScreenShotsEditorView editorView) {
        super(context);
        this.context = context;
        this.editorView = editorView;
    }

    public void setListener(PipelineListener listener) {
        this.listener = listener;
        image.setChangeListener(listener == null ? null : listener::invalidate);
    }

    public Uri getSourceImageUri() {
        return imageUri;
    }

    public EditedImageSaver getImageSaver() {
        return new EditedImageSaver();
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
        image.setEditState(null);
        if (!keepImage) {
            image.release();
        }
    }

    public void release() {
        image.release();
        setListener(null);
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
