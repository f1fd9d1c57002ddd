/*
 * Renders tiles on request: submit wraps a tile in a RenderRequest and posts it once loadBitmap
 * has supplied a source image, execute runs geometry rendering only for tiles in state 1, and
 * onResult marks the result's tile rendered. computeKey packs the node priority into the high bits
 * and the tile state into the low 16 bits.
 */
package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.graphics.Bitmap;

import com.hihonor.calendar.ocr.screenshot.editor.filters.EditorFilter;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;

/**
 * 渲染管线
 */
public class RenderPipeline extends RenderNode {
    private FilterRenderer renderer = null;
    private boolean hasMasterImage = false;

    public RenderPipeline(EditorFilter filter) {
        renderer = new FilterRenderer(filter);
    }

    @Override
    public final Result execute(Request request) {
        RenderTile tile = null;
        if (request instanceof RenderRequest) {
            tile = ((RenderRequest)request).target;
            // Tiles in any other state are returned untouched, yet onResult still marks them
            // rendered.
            if (1 == tile.getState()) {
                renderer.renderGeometry(tile);
            }
        }
        RenderResult ret = new RenderResult();
        ret.target = tile;
        return  ret;
    }

    @Override
    public final int computeKey(Request request) {
        if (request instanceof RenderRequest) {
            RenderTile t = ((RenderRequest)request).target;
            // Example: priority 2 and state 1 give 0x20001; a state of 65536 or more would overlap
            // the priority bits.
            return  (priority << 16) | t.getState();
        }
        return  priority << 16;
    }

    @Override
    public final boolean needsRender(Request request) {
        // Uses the same state-1 test as execute.
        return (request instanceof RenderRequest &&
                1 == ((RenderRequest)request).target.getState());
    }

    public final void release() {
        renderer.clearCache();
        renderer.release();
    }

    public final void submit(RenderTile glTile) {
        if (!hasMasterImage) return;

        RenderRequest request = new RenderRequest();
        request.target = glTile;
        postRequest(request);
    }

    public final void loadBitmap(final Bitmap bmp) {
        renderer.setSourceBitmap(bmp);
        hasMasterImage = true;
    }

    @Override
    public void onResult(Result result) {
        if (null == result) return;
        if (result instanceof RenderResult) {
            ((RenderResult) result).target.markRendered();
        }
    }

    public void setMasterImage(EditorImage master) {
        renderer.setMasterImage(master);
    }

    static final class RenderRequest implements Request {
        RenderTile target;
    }

    static final class RenderResult implements Result {
        RenderTile target;
    }
}
