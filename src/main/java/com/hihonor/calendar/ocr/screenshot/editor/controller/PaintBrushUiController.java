package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;

/**
 * UI controller of the brush state: the paint controller's bars and crop gestures. Its foot bar is the
 * editor's menu (the brush item, reading Smart scan).
 */
public class PaintBrushUiController extends BaseGraphicsControllerBase {
    public PaintBrushUiController(Context context, ViewGroup container, PaintStateCallback listener,
            BaseRender.EditorViewDelegate viewDelegate) {
        super(context, container, listener, viewDelegate);
    }

    @Override
    protected int getFootLayout() {
        return R.layout.screenshots_foot_bar;
    }
}
