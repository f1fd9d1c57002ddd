package com.hihonor.calendar.ocr.screenshot.editor.filters;

import android.graphics.RectF;

/**
 * The crop filter (type 4, "CROP"): the kept part of the image as fractions of it (0..1).
 */
public class CropFilter extends EditorFilter {
    public static final RectF DEFAULT_CROP_RECT = new RectF(0f, 0f, 1f, 1f);

    private final RectF cropRect = new RectF(DEFAULT_CROP_RECT);
    private final RectF appliedRect = new RectF(DEFAULT_CROP_RECT);

    public CropFilter() {
        super("CROP", 4);
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
    }

    /**
     * Takes the set rect as the filter's parameters, kept inside the image.
     */
    public void updateParameters() {
        appliedRect.set(Math.max(0f, cropRect.left), Math.max(0f, cropRect.top),
                Math.min(1f, cropRect.right), Math.min(1f, cropRect.bottom));
    }

    public void fillCropRect(RectF out) {
        out.set(appliedRect);
    }

    @Override
    public boolean isIdentity() {
        return appliedRect.equals(DEFAULT_CROP_RECT);
    }

    @Override
    public EditorFilter copy() {
        CropFilter filter = new CropFilter();
        filter.useParametersFrom(this);
        return filter;
    }

    @Override
    public void useParametersFrom(EditorFilter other) {
        if (other instanceof CropFilter) {
            cropRect.set(((CropFilter) other).cropRect);
            appliedRect.set(((CropFilter) other).appliedRect);
        }
    }
}
