package com.hihonor.calendar.ocr.screenshot.editor.imageshow;

import android.graphics.RectF;

import com.hihonor.calendar.ocr.screenshot.editor.filters.CropFilter;

import java.util.List;

/**
 * Crop bounds of a step's filters: the kept part as fractions of the image, or in pixels of an
 * image of a given size measured from its centre (as CropStep.render draws it).
 */
public final class CropRectHelper {
    public static final int DEFAULT_MAX_WIDTH = 4096;
    /**
     * No flip: the crop is not mirrored.
     */
    public static final int FLIP_TYPE = 0;

    private CropRectHelper() {
    }

    /**
     * A crop's rect; empty when no crop filter took part.
     */
    public static final class CropBounds {
        private final RectF rect = new RectF();

        public RectF getRect() {
            return rect;
        }

        public boolean isEmpty() {
            return rect.isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CropBounds && rect.equals(((CropBounds) o).rect);
        }

        @Override
        public int hashCode() {
            return rect.hashCode();
        }
    }

    /**
     * The combined crop of the filters as fractions (the last crop filter wins; the whole image
     * without one).
     */
    public static CropBounds getCropBounds(List filters) {
        CropBounds bounds = new CropBounds();
        bounds.rect.set(CropFilter.DEFAULT_CROP_RECT);
        if (filters != null) {
            for (Object filter : filters) {
                if (filter instanceof CropFilter) {
                    ((CropFilter) filter).fillCropRect(bounds.rect);
                }
            }
        }
        return bounds;
    }

    public static CropBounds computeCropBounds(List filters) {
        return getCropBounds(filters);
    }

    /**
     * The crop in pixels of a width x height image, relative to the image centre.
     */
    public static CropBounds computeCropBounds(List filters, int width, int height) {
        CropBounds bounds = getCropBounds(filters);
        RectF r = bounds.rect;
        r.set(r.left * width - width / 2f, r.top * height - height / 2f,
                r.right * width - width / 2f, r.bottom * height - height / 2f);
        return bounds;
    }

    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }

    /**
     * A crop scale is usable when it is a non-empty part of the unit rect.
     */
    public static boolean isCropScaleValid(RectF scale) {
        return scale != null && scale.width() > 0f && scale.height() > 0f
                && scale.left >= 0f && scale.top >= 0f && scale.right <= 1f && scale.bottom <= 1f;
    }
}
