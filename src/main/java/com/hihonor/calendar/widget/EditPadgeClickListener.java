/*
 * Click listener that ignores which view was clicked and hands every click to the edit activity's
 * static click handler.
 */
package com.hihonor.calendar.widget;

import android.view.View;

public final class EditPadgeClickListener implements View.OnClickListener {
    public final EditPadgeActivity activity;

    public EditPadgeClickListener(EditPadgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EditPadgeActivity.handleClick(this.activity);
    }
}
