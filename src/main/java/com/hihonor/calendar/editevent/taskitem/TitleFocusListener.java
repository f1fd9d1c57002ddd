/*
 * Sends every focus change, gained or lost, to TitleEditTaskItem.onTitleFocus, whose isFocused
 * check means only a gained focus can show the toast.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.view.View;

public final class TitleFocusListener implements View.OnFocusChangeListener {
    public final TitleEditTaskItem item;

    public TitleFocusListener(TitleEditTaskItem item) {
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TitleEditTaskItem.onTitleFocus(this.item, view);
    }
}
