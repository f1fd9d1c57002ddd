/*
 * Brush-tool variant of the paint editor controller: it passes its constructor arguments straight
 * to BasePaintUiController, supplies screenshots_editor_mosiac as its view id and returns 0 as its
 * container layout.
 */
package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;

public class BrushUiController extends BasePaintUiController {
    private static final String TAG = "BrushUiController";

    public BrushUiController(Context context, ViewGroup parentLayout, ScreenBasePaintListener listener,
                             BaseRender.EditorViewDelegate editorViewDelegate) {
        super(context, parentLayout, listener, editorViewDelegate);
    }

    /**
     * Has no body, so this call does nothing for the brush controller.
     */
    @Override
    public void showMultiScreenShotScrollBar() {

    }

    @Override
    protected int getMosaicViewId() {
        return R.id.screenshots_editor_mosiac;
    }

    @Override
    protected int getContainerLayout() {
        return 0;
    }
}
