/*
 * Contract every screenshot-editor mode implements: lifecycle calls (show, hide, resume, pause,
 * destroy, leave), input and layout callbacks, drawing, and toolbar action handling, plus a few
 * shared integer constants.
 */
package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.calendar.action.ToolbarAction;

/**
 * state interface.
 */
public interface State {
    int ADJUST = 6;

    int FILTER = 3;

    int OMRON_SKIN = 13;

    int SFB_SKIN = 14;

    void show();

    void hide();

    void resume();

    void pause();

    void destroy();

    void onLeaveEditor();

    boolean onBackPressed();

    void onLayout(boolean changed, int l, int t, int r, int b);

    void draw(Canvas canvas);

    boolean onTouch(MotionEvent event);

    void onActionItemClick(ToolbarAction action);
}
