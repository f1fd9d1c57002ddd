/*
 * Renders a preview bitmap for the newest queued edit state and delivers it to the attached editor
 * image. requestRender posts a request only after loadBitmap has supplied a source; execute
 * consumes the pending preset, renders it with its bounds, and adds transform info when the image
 * is not already showing that preview; onResult hands everything to the image and posts again if a
 * render was left pending. Both execute and onResult do nothing until setMasterImage has supplied
 * an image.
 */
package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.hihonor.calendar.ocr.screenshot.editor.filters.EditorFilter;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;

public class PreviewPipeline extends RenderNode {
    private FilterRenderer renderer = null;
    private boolean renderPending = false;
    private boolean hasBitmap = false;
    private EditorImage masterView = null ;

    public PreviewPipeline(EditorFilter filter) {
        renderer = new FilterRenderer(filter);
    }

    @Override
    public final Result execute(Request request) {
        PreviewResult ret = new PreviewResult();
        if (masterView == null) {
            return ret;
        }

        // Takes the newest queued preset, or the current one if nothing new was queued; a null
        // result leaves the bitmap null, so no transform is built and the preset is reported as
        // null.
        EditState edt = masterView.getPresetQueue().consumePending();
        if (edt != null) {
            ret.bitmap = renderer.renderPreview(edt);
            RectF bounds = renderer.getBounds(edt);
            if (bounds == null) {
                // A null bounds falls back to the full unit rectangle from 0,0 to 1,1.
                ret.bounds.set(0f, 0f, 1f, 1f);
            } else {
                ret.bounds.set(bounds);
            }
        }

        ret.preset = edt;
        if (ret.bitmap != null && !masterView.isPreviewCurrent(ret.bitmap, ret.bounds)) {
            TransformInfo trans = new TransformInfo(ret.bitmap, ret.bounds, masterView.getTransformState());
            ret.transform = trans;
        }

        return ret;
    }

    public final void reset() {
        renderPending = false;
        renderer.clearCache();
        renderer.release();
    }

    public final void loadBitmap(final Bitmap bmp) {
        renderer.setSourceBitmap(bmp);
        hasBitmap = true;
    }

    public final void requestRender() {
        if (!hasBitmap) return;
        boolean hasResult = postRequest(null);
        // When postRequest returns false the render is marked pending, and the next onResult calls
        // requestRender again.
        renderPending = !hasResult;
        if (masterView != null) {
            // Called here with a null bitmap and 0 before rendering; onResult later calls it with
            // the rendered bitmap and 1.
            masterView.updatePreview(null, 0);
        }
    }

    @Override
    public void onResult(Result result) {
        if(!(result instanceof PreviewResult)) {
            return;
        }

        if (masterView == null) {
            return;
        }

        PreviewResult previewResult = (PreviewResult) result;
        masterView.setPreview(
                previewResult.preset, previewResult.transform,
                previewResult.bitmap, previewResult.bounds);
        masterView.updatePreview(previewResult.bitmap, 1);
        if (renderPending) {
            requestRender();
        }
    }

    public void setMasterImage(EditorImage masterView) {
        this.masterView = masterView;
        renderer.setMasterImage(masterView);
    }

    private static final class PreviewResult implements Result {
        private final RectF bounds = new RectF(0f, 0f, 1f, 1f);
        private Bitmap bitmap;
        private EditState preset;
        private TransformInfo transform;
    }
}
