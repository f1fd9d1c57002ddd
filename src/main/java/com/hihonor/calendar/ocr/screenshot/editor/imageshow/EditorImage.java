package com.hihonor.calendar.ocr.screenshot.editor.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.editor.history.EditHistory;
import app.editor.history.EditorStep;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditState;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.FilterRenderer;
import ocr.bitmap.cache.BitmapCache;

import java.util.Stack;

/**
 * The editor view's image: the loaded (preview) image, the edit steps made to it and the result
 * of rendering them, which is shown.
 */
public class EditorImage extends MasterImage {
    private final Context context;
    private final BitmapCache bitmapCache;
    private final EditHistory history;
    private final FilterRenderer renderer;
    private Runnable changeListener;

    public EditorImage(Context context) {
        this.context = context;
        bitmapCache = new BitmapCache(this);
        history = new EditHistory(bitmapCache, null);
        renderer = new FilterRenderer(bitmapCache);
    }

    public Context getContext() {
        return context;
    }

    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    public Bitmap getBitmap() {
        return filtered;
    }

    public Bitmap getPreviewBitmap() {
        return original;
    }

    public Bitmap getOriginalLargeBitmap() {
        return original;
    }

    public FilterRenderer getRenderer() {
        return renderer;
    }

    public void pushEditorStep(EditorStep step) {
        history.pushEditorStep(step);
        applyEdits();
    }

    public int getUndoCount() {
        return history.getUndoCount();
    }

    public int getRedoCount() {
        return history.getRedoCount();
    }

    public Stack<EditorStep> getEditorSteps() {
        return history.snapshotUndoStack();
    }

    public EditState getEditState() {
        return new EditState(history.snapshotUndoStack());
    }

    /**
     * Replaces the edits by those of state (a copy of them), or drops them all for null.
     */
    public void setEditState(EditState state) {
        history.clear();
        if (state != null) {
            for (EditorStep step : new EditState(state).getEditorSteps()) {
                history.pushEditorStep(step);
            }
        }
        applyEdits();
    }

    public boolean hasEdits() {
        for (EditorStep step : history.snapshotUndoStack()) {
            if (!step.isIdentity()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The image as edited so far.
     */
    public Bitmap getExitResult() {
        return filtered;
    }

    /**
     * The crop applied so far, as fractions of the image; the whole image without one.
     */
    public RectF getAppliedCropRect() {
        RectF rect = history.getCombinedCropRect();
        return rect == null ? new RectF(0f, 0f, 1f, 1f) : rect;
    }

    public RectF getCropRect() {
        return getAppliedCropRect();
    }

    /**
     * A clear layer the size of bitmap for a state to draw its data into.
     */
    public Bitmap createDataBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void releaseDataBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void requestLayout() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    public void onLeaveEditor() {
        bitmapCache.clear();
    }

    private void applyEdits() {
        filtered = original == null ? null : renderer.render(original, getEditState());
        requestLayout();
    }

    @Override
    public void release() {
        history.clear();
        super.release();
    }
}
