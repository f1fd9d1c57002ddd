package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;

/**
 * UI controller of the brush state: the paint controller's bars and crop gestures.
 */
public class PaintBrushUiController extends BaseGraphicsControllerBase {
    public PaintBrushUiController(Context context, ViewGroup container, PaintStateCallback listener,
            BaseRender.EditorViewDelegate viewDelegate) {
        super(context, container, listener, viewDelegate);
    }
}
