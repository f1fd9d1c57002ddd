/*
 * Editor view that creates one DefaultEditorState on first need and hands service connection,
 * editor entry and configuration changes to it. Entering makes the view visible and requests
 * layout before the base entry, then switches to that state.
 */
package com.hihonor.calendar.ocr.screenshot.editor.ui;

import android.content.res.Configuration;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.state.DefaultEditorState;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;

import ui.state.UiStateCache;

/**
 * 截图编辑页面
 */
public class ScreenShotsEditorView extends BaseEditorView {
    private static final String TAG = "ScreenShotsEditorView";

    public ScreenShotsEditorView(PhotoEditorActivity activity,
            PhotoEditorActivity parentLayout) {
        super(activity, parentLayout);
    }

    public final void onServiceConnected() {
        // Created here or in enterEditor, whichever runs first; later calls reuse the same
        // instance.
        if (defaultState == null) {
            CalendarLog.logInfoDetail(TAG, "onServiceConnected ScreenShotsPreviewState.");
            defaultState = new DefaultEditorState(activity, parentLayout, this);
        }
        defaultState.onServiceConnected();
    }

    @Override
    public final void enterEditor() {
        CalendarLog.logInfoDetail(TAG, "enterEditor ScreenShotsPreviewState.");
        setVisibility(VISIBLE);
        requestLayout();
        super.enterEditor();

        if (defaultState == null) {
            CalendarLog.logInfoDetail(TAG, "enterEditor ScreenShotsPreviewState.");
            defaultState = new DefaultEditorState(activity, parentLayout, this);
        }
        // Both branches switch to the same default state and differ only in their log lines;
        // getEditorStartFrom must not return null or equals throws.
        if (this.getEditorStartFrom()
                .equals("SystemUI:ShotSelectDialog:partialScreenshot")) {
            CalendarLog.logInfoDetail(TAG, "change cropmode and state. currentCropMode : "
                    + CropState.getCurrentMode());
            changeState(defaultState);
        } else {
            CalendarLog.logInfoDetail(TAG, "enterEditor ScreenShotsPreviewState call changeState.");
            changeState(defaultState);
        }
    }

    @Override
    public final void leaveEditor(EditorPipeline.ExitMode exitMode, boolean animate) {
        // The progress indicator is hidden whatever the field exitMode holds.
        hideSavingProgress();
        CalendarLog.logInfoDetail(TAG, "leaveEditor mExitMode:" + exitMode);
        // The base leave and the clearing of the transition cache happen only when the field
        // exitMode is 0. Otherwise only the saving progress is hidden.
        if (this.exitMode == 0) {
            super.leaveEditor(exitMode, animate);
            UiStateCache mCacheManager = getTransitionStore();
            if (mCacheManager != null) {
                mCacheManager.clear();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // defaultState is created only in onServiceConnected or enterEditor, so a configuration
        // change before either of them throws a NullPointerException here.
        defaultState.onConfigurationChanged(newConfig);
        defaultState.onNavigationBarChanged();
    }
}
