package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.graphics.Bitmap;

import app.editor.history.EditorStep;
import ocr.bitmap.cache.BitmapCache;

/**
 * Renders an edit state onto an image: each step in turn, on a pooled copy, so the given image is
 * left as it is.
 */
public class FilterRenderer extends FilterPipeline {
    public FilterRenderer(BitmapCache bitmapCache) {
        super(bitmapCache);
    }

    public Bitmap render(Bitmap source, EditState editState) {
        if (source == null || source.isRecycled() || editState == null) {
            return source;
        }
        Bitmap result = getBitmapCache().copy(source);
        for (EditorStep step : editState.getEditorSteps()) {
            result = step.render(result, this);
        }
        return result;
    }
}
