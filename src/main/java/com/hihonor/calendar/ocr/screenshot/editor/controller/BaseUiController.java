package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;

/**
 * UI controller of the editor's default (preview) state: the head and foot bars of
 * EditorUiController; it registers as the activity's toolbar executor, and saveEvent confirms the
 * edit like the toolbar's save.
 */
public class BaseUiController extends EditorUiController {
    public BaseUiController(Context context, ViewGroup parentLayout, Listener listener,
            BaseRender.EditorViewDelegate editorViewDelegate) {
        super(context, parentLayout, listener, editorViewDelegate);
    }

    public void saveEvent() {
        onClickToolbarSave();
    }
}
