package com.hihonor.adsdk.base.widget.web;

import android.app.Activity;
import android.view.View;

import com.hihonor.calendar.floatingview.FullScreenEditEventItem;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.widget.EditPadgeActivity;

/**
 * Click listener shared by several screens; kind selects what a click does.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * 2 to 5 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or a click
        // throws ClassCastException.
        switch (kind) {
            case 2:
                FullScreenEditEventItem.startFullScreen((FullScreenEditEventItem) object);
                return;
            case 3:
                ((MydayFragment) object).resetToToday();
                return;
            case 4:
                ((Activity) object).finish();
                return;
            case 5:
                EditPadgeActivity.handleOutsideClick((EditPadgeActivity) object);
                return;
            default:
                return;
        }
    }
}
