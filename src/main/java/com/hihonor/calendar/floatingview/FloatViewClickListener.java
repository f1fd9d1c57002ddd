/*
 * Handles clicks on the full-screen button by starting the owning activity's full-screen
 * animation, passing the view given at construction.
 */
package com.hihonor.calendar.floatingview;

import android.view.View;

public final class FloatViewClickListener implements View.OnClickListener {
    public final FloatViewActivity activity;
    public final View view;

    public FloatViewClickListener(FloatViewActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int i = FloatViewActivity.noFlag;
        activity.startFullScreenAnime(this.view);
    }
}
