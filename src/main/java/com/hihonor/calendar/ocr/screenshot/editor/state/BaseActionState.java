/*
 * Handles the toolbar actions shared by saving-related edit states. SAVE saves the image when it
 * has edits or when the editor was started from either of two fixed sources, and otherwise leaves
 * the editor with the image's exit result; DEL always leaves that way. Saving passes the source
 * image URI and a new EditState built from the image's state to the manager's image saver.
 */
package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import app.calendar.action.ToolbarAction;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditState;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorManager;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/**
 * 编辑动作基类：与保存操作相关
 */
public abstract class BaseActionState extends EditorState {
    private static final String TAG = "BaseActionState";

    public BaseActionState(Context context, ViewGroup parentLayout, BaseEditorView editorView) {
        super(context, parentLayout, editorView);
    }

    @Override
    public void onActionItemClick(ToolbarAction actionKey) {
        switch (actionKey) {
            case SAVE:
                CalendarLog.i(TAG, "onActionItemClick save:" + actionKey);
                if (getImage().hasEdits()) {
                    saveImage();
                    break;
                } else if (mEditorView
                    .getEditorStartFrom()
                    .equals("SystemUI:ShotSelectDialog:partialScreenshot")) {
                    saveImage();
                    break;
                } else if (mEditorView.getEditorStartFrom().equals("com.hihonor.smartshot")) {
                    saveImage();
                    break;
                } else {
                    EditorPipeline.ExitMode mode = new EditorPipeline.ExitMode();
                    mode.result = getImage().getExitResult();
                    mEditorView.leaveEditor(mode, true);
                    break;
                }
            case DEL: {
                CalendarLog.i(TAG, "onActionItemClick delete:" + actionKey);
                EditorPipeline.ExitMode mode = new EditorPipeline.ExitMode();
                mode.result = getImage().getExitResult();
                mEditorView.leaveEditor(mode, true);
                break;
            }
            default:
        }

    }

    // 保存编辑后的结果
    private void saveImage() {
        EditState edt = getImage().getEditState();
        EditorManager manager = mEditorView.getEditorManager();
        // If the edit state or the manager is missing, the save is only logged and skipped, and
        // the editor stays open because leaveEditor is not called.
        if (edt == null || manager == null) {
            CalendarLog.i("SaveImage", "saveImage invalid input.");
            return;
        }

        Uri uri = manager.getSourceImageUri();
        CalendarLog.i("SaveImage", "saveImage sourceImageUri:" + uri.toString());
        // The saver gets a new EditState built from edt rather than the image's own instance.
        manager.getImageSaver().save(uri, new EditState(edt));
    }
}
