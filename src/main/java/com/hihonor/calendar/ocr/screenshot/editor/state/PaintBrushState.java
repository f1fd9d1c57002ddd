/*
 * Brush editing state that reuses the shared paint-state behaviour and only supplies its UI
 * controller, a PaintBrushUiController built from this state's context, parent layout and editor
 * view.
 */
package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.calendar.ocr.screenshot.editor.controller.BaseMosaicUiController;
import com.hihonor.calendar.ocr.screenshot.editor.controller.PaintBrushUiController;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/**
 * 画笔编辑状态
 */
public class PaintBrushState extends BasePaintState {
    public PaintBrushState(Context context, ViewGroup parentLayout, BaseEditorView editorView) {
        super(context, parentLayout, editorView);
    }

    @Override
    protected BaseMosaicUiController createBaseMosaicUiController() {
        return new PaintBrushUiController(mContext, mParentLayout, this, mEditorView);
    }
}
