/*
 * Click listener that closes its BlurView with the dismiss animation, whichever view was clicked.
 */
package com.hihonor.calendar.blur;

import android.view.View;

class BlurViewDismissListener implements View.OnClickListener {

    final BlurView blurView;

    BlurViewDismissListener(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public void onClick(View value) {
        blurView.dismissWithAnimation();
    }
}
