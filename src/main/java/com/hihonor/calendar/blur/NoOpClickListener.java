/*
 * Click listener that ignores clicks; the BlurView argument is accepted but not kept.
 */
package com.hihonor.calendar.blur;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    NoOpClickListener(BlurView blurView) {
    }

    @Override
    public void onClick(View value) {

    }
}
