package com.hihonor.calendar.ocr.screenshot.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.calendar.action.ToolbarAction;

/**
 * An action bar button of the editor: an icon that carries the toolbar action it triggers.
 */
public class SimpleActionItem extends ImageView {
    private ToolbarAction action = ToolbarAction.NONE;

    public SimpleActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarAction getAction() {
        return action;
    }
}
