/*
 * Represents one crop edit as an ordered filter list plus a path, and turns it into pixels.
 * addOrUpdateFilter keeps at most one filter per name and drops filters that become identity.
 * render reduces the list to crop bounds, draws the base bitmap into a pooled bitmap of the
 * rounded crop size, and hands the base to the pool. reset releases the cached bitmap and empties
 * the path but keeps the filters.
 */
package app.editor.history;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.calendar.ocr.screenshot.editor.filters.CropFilter;
import com.hihonor.calendar.ocr.screenshot.editor.filters.EditorFilter;
import com.hihonor.calendar.ocr.screenshot.editor.filters.FilterResult;
import com.hihonor.calendar.ocr.screenshot.editor.filters.FilterVisitor;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.CropRectHelper;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.FilterPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import ocr.bitmap.cache.BitmapCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class CropStep extends EditorStep {
    ArrayList<EditorFilter> filters = new ArrayList<EditorFilter>(10);
    /**
     * Written only by setCropPath and copy and emptied by reset; render never reads it.
     */
    Path cropPath = new Path();

    public CropStep() { int defaultIndex = CropState.DEFAULT_INDEX; }

    public void addCropMode(CropState.CropMode mode) {}

    @Override
    public final CropStep copy() {
        CropStep result = new CropStep();

        ArrayList<EditorFilter> filterList = this.filters;
        for (int filterIndex = 0, length = filterList.size(); filterIndex < length; filterIndex++) {
            EditorFilter filter = filterList.get(filterIndex);
            result.filters.add(filter.copy());
        }

        result.cropPath.set(this.cropPath);

        return result;
    }

    @Override
    public final ArrayList getFilters() {
        ArrayList<EditorFilter> filters = this.filters;
        ArrayList<EditorFilter> results = new ArrayList<EditorFilter>(filters.size());
        results.addAll(filters);
        return results;
    }

    @Override
    public final Vector<FilterResult> collectFilterResults(FilterVisitor visitor) {
        Vector<FilterResult> results = new Vector<FilterResult>();

        if (visitor == null) {
            return results;
        }

        for (EditorFilter filter : filters) {
            FilterResult f = visitor.visit(filter);

            results.add(f);
        }

        return results;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof CropStep)) {
            return false;
        }

        CropRectHelper.CropBounds otherBounds = CropRectHelper.computeCropBounds(((CropStep) o).getFilters());
        CropRectHelper.CropBounds bounds = CropRectHelper.computeCropBounds(this.getFilters());
        if (otherBounds.equals(bounds)) {
            return true;
        }

        return false;
    }

    @Override
    public final boolean isIdentity() {
        ArrayList<EditorFilter> filters = this.filters;

        for (int filterIndex = 0, length = filters.size(); filterIndex < length; filterIndex++) {

            EditorFilter filter = filters.get(filterIndex);

            if (!filter.isIdentity()) {
                return false;
            }

        }

        return true;
    }

    @Override
    public final Bitmap render(Bitmap baseBitmap, FilterPipeline editContext) {
        if (isIdentity()) {
            return baseBitmap;
        }

        if (baseBitmap == null || editContext == null) {
            return baseBitmap;
        }

        ArrayList<EditorFilter> filters = this.filters;
        BitmapCache bitmapPool = editContext.getBitmapCache();

        int defaultMaxWidth = CropRectHelper.DEFAULT_MAX_WIDTH;

        if (filters == null) {
            return baseBitmap;
        }

        if (baseBitmap.isRecycled() || bitmapPool == null) {
            return baseBitmap;
        }

        CropRectHelper.CropBounds cropBounds = CropRectHelper.computeCropBounds(filters, baseBitmap.getWidth(),
                baseBitmap.getHeight());

        if (cropBounds.isEmpty()) {
            return baseBitmap;
        }

        int origW = baseBitmap.getWidth();
        int origH = baseBitmap.getHeight();

        RectF cropRect = new RectF(cropBounds.getRect());
        // Rounding inward keeps the integer rect inside the float one: left 10.2 and right 50.8
        // become 11 and 50, a width of 39.
        int left = Double.valueOf(Math.ceil((double) cropRect.left)).intValue();
        int top = Double.valueOf(Math.ceil((double) cropRect.top)).intValue();
        int right = Double.valueOf(Math.floor((double) cropRect.right)).intValue();
        int bottom = Double.valueOf(Math.floor((double) cropRect.bottom)).intValue();
        /** 裁剪区域至少保留1像素 **/
        if (left >= right) {
            right = left + 1;
        }
        if (top >= bottom) {
            bottom = top + 1;
        }
        Rect cropOutputRect = new Rect();
        cropOutputRect.set(left, top, right, bottom);

        int width;
        int height;
        width = cropOutputRect.width();
        height = cropOutputRect.height();

        /**不缩放到1px以下**/
        if (origW <= 2 && origH <= 2) {
            width = Math.min(cropOutputRect.width(), origW);

            height = Math.min(cropOutputRect.height(), origH);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // SRC makes drawn pixels, alpha included, replace the output bitmap's pixels instead of
        // blending over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        int srcWidth = baseBitmap.getWidth();
        int srcHeight = baseBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);
        RectF rect = new RectF(cropBounds.getRect());
        float cropWidth = rect.width();
        float cropHeight = rect.height();
        float scale = 1.0f;
        float outWidth = width;
        float outHeight = height;
        // Scale stays 1 when the float crop is under one pixel on a side, or when both sides are
        // within one pixel of the output size. Otherwise it is the smaller ratio: a 40.6x30 crop
        // to a 39x30 output gives 0.96.
        if (!(Math.abs(cropHeight) < scale) && !(Math.abs(cropWidth) < scale)
                && (!(Math.abs(cropWidth - outWidth) < scale) || !(Math.abs(cropHeight - outHeight) < scale))) {
            scale = Math.min(outWidth / cropWidth, outHeight / cropHeight);
        }
        matrix.postScale(scale, scale);
        rect.set(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
        matrix.postTranslate(outWidth / 2.0f - rect.centerX(), outHeight / 2.0f - rect.centerY());

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        // Only translation survives: the scale entries are reset to 1, so the bitmap is drawn
        // unscaled. The x offset works out to outWidth/2 - scale*(srcWidth/2 + unscaled crop
        // centerX), and likewise for y.
        matrixValues[Matrix.MSCALE_X] = 1.0f;
        matrixValues[Matrix.MSCALE_Y] = 1.0f;
        matrix.setValues(matrixValues);
        ColorSpace cs = baseBitmap.getColorSpace();
        Bitmap outputBmp = bitmapPool.obtain(width, height, cs);
        Canvas canvas = new Canvas(outputBmp);
        canvas.drawBitmap(baseBitmap, matrix, paint);
        // Ownership of baseBitmap passes to the pool, so callers must use only the returned bitmap
        // from here on.
        if (outputBmp != baseBitmap) {
            bitmapPool.put(baseBitmap);
        }
        return outputBmp;
    }

    /**
     * Only type-4 filters are taken. The argument is copied and matched by name. With no match, an
     * identity copy is dropped and any other is appended. With a match, an identity copy removes
     * that filter and any other has its parameters written into it.
     */
    public final void addOrUpdateFilter(CropFilter filter) {
        if (filter.getType() != 4) {
            return;
        }

        ArrayList<EditorFilter> filters = this.filters;
        boolean isLinked = false;
        EditorFilter newFilter = filter.copy();

        int defaultIndex = CropState.DEFAULT_INDEX;
        EditorFilter existingFilter = null;
        if (filters != null) {

            String existingFilterName;
            String newFilterName;

            // 查找与新滤镜同名的已有滤镜
            for (Iterator<EditorFilter> filterIterator = filters.iterator(); filterIterator.hasNext(); ) {

                boolean isEqual = false;

                EditorFilter candidate = filterIterator.next();

                if (candidate != null) {
                    existingFilterName = candidate.getName();
                    newFilterName = newFilter.getName();
                    if (existingFilterName != null && newFilterName != null) {
                        isEqual = existingFilterName.equals(newFilterName);
                    } else if (existingFilterName == null && newFilterName == null) {
                        isEqual = true;
                    }
                }
                if (isEqual) {
                    existingFilter = candidate;
                    break;
                }
            }

            if (existingFilter == null) {
                if (newFilter.isIdentity()) {
                    return;
                }

                filters.add(newFilter);
                return;
            }

            if (newFilter.isIdentity()) {
                int filterCount = filters.size();
                // The first entry with the matched name is the matched filter itself, since the
                // search above also stopped at the first one, so that filter is the one removed.
                for (int filterIndex = 0; filterIndex < filterCount; filterIndex++) {
                    EditorFilter filterElement = filters.get(filterIndex);

                    if (filterElement == null) {
                        isLinked = false;
                    } else {
                        String filterElementName = filterElement.getName();
                        String existingFilterTempName = existingFilter.getName();

                        if (filterElementName != null && existingFilterTempName != null) {
                            isLinked = filterElementName.equals(existingFilterTempName);
                        } else if (filterElementName == null && existingFilterTempName == null) {
                            isLinked = true;
                        } else {
                            isLinked = false;
                        }
                    }

                    if (isLinked) {
                        filters.remove(filterIndex);
                        return;
                    }
                }
                return;
            }

            // Updated in place, so the filter keeps its list position and anyone holding it sees
            // the new parameters.
            existingFilter.useParametersFrom(newFilter);
        }
    }

    /**
     * Copies the contents, so later changes to the caller's path do not reach this step.
     */
    public final void setCropPath(Path cropPath) {
        this.cropPath.set(cropPath);
    }

    public final RectF getCropRect() {
        // Starts as the unit rect 0,0,1,1, which is returned as is when no filter is a CropFilter
        // named CROP in any case; each matching filter fills this same rect in list order.
        RectF cropPadding = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

        for (EditorFilter filter : filters) {
            if (!"CROP".equalsIgnoreCase(filter.getName())) {
                continue;
            }

            if (filter instanceof CropFilter) {
                ((CropFilter) filter).fillCropRect(cropPadding);
            }
        }

        return cropPadding;
    }

    @Override
    public void reset(BitmapCache bitmapPool) {
        super.reset(bitmapPool);

        ArrayList<EditorFilter> filters = this.filters;

        for (int filterIndex = 0, length = filters.size(); filterIndex < length; filterIndex++) {

            EditorFilter filter = filters.get(filterIndex);
            filter.getClass();
        }

        int defaultIndex = CropState.DEFAULT_INDEX;

        this.cropPath.reset();
    }
}
