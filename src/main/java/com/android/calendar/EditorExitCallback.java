package com.android.calendar;

import editor.EditorExitListener;

/**
 * Carries the screen whose to-do draft is being saved, so the presenter can tell it when the save
 * is done.
 */
public final class EditorExitCallback implements EditorExitListener {
    public final Object target;

    public EditorExitCallback(Object target) {
        this.target = target;
    }
}
