/*
 * Passes the wrapped InwardFoldView to InwardFoldView.goTo each time the go-to-today view it is
 * set on is clicked.
 */
package com.hihonor.calendar.inwardfold.view;

import android.view.View;

class GotoTodayClickListener implements View.OnClickListener {
    final InwardFoldView outer;

    GotoTodayClickListener(InwardFoldView inwardFoldView) {
        outer = inwardFoldView;
    }

    @Override
    public void onClick(View view) {
        InwardFoldView.goTo(outer);
    }
}
