package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import app.calendar.action.ToolbarAction;

import com.hihonor.calendar.ocr.screenshot.editor.controller.BaseUiController;
import com.hihonor.calendar.ocr.screenshot.editor.controller.EditorUiController;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/**
 * The editor's first state: the image with the head and foot bars. Saving leaves the editor
 * with the image's Uri, which the activity hands to smart scan.
 */
public class DefaultEditorState extends EditorState {
    public DefaultEditorState(Context context, ViewGroup parentLayout, BaseEditorView editorView) {
        super(context, parentLayout, editorView);
        mActionInfo = new ActionInfo("", false);
    }

    @Override
    protected EditorUiController createUiController() {
        return new BaseUiController(mContext, mParentLayout, this, mEditorView::isPortrait);
    }

    /**
     * The editor service is bound: the image may be drawn now.
     */
    public void onServiceConnected() {
        mEditorView.invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void executeAction(ToolbarAction action) {
        if (action == ToolbarAction.SAVE || action == ToolbarAction.OK) {
            mEditorView.leaveEditor(
                    new EditorPipeline.ExitMode(mEditorView.getEditorManager().getImageUri()), false);
        }
    }
}
