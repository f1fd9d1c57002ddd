package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;

/**
 * UI controller of the drawing (paint) states, which draw on the original large image.
 */
public abstract class BaseGraphicsControllerBase extends BaseMosaicUiController {
    /**
     * What a paint controller asks of its state.
     */
    public interface PaintStateCallback extends BaseMosaicListener {
        /**
         * The offset of the cropped part in the original large image, as {x, y}.
         */
        float[] getOutPoint();
    }

    public BaseGraphicsControllerBase(Context context, ViewGroup container, PaintStateCallback listener,
            BaseRender.EditorViewDelegate viewDelegate) {
        super(context, container, listener, viewDelegate);
    }
}
