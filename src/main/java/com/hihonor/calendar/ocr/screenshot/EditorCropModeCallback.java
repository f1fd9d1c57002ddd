/*
 * Forwards each crop-mode change from the static CropState to the owning activity's editor view,
 * with the current mode, and does nothing while that activity has no editor view.
 */
package com.hihonor.calendar.ocr.screenshot;

import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;

class EditorCropModeCallback implements CropState.CropModeCallback {
    final PhotoEditorActivity activity;

    EditorCropModeCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCropModeChanged() {
        if (PhotoEditorActivity.getEditorView(activity) != null) {
            PhotoEditorActivity.getEditorView(activity)
                    .setPageSupportKnuckles(CropState.getCurrentMode());
        }
    }
}
