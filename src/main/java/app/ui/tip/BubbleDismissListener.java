/*
 * Click listener that hides the given bubble only while it is showing, so clicks on a hidden
 * bubble do nothing.
 */
package app.ui.tip;

import android.view.View;

import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

/**
 * Bubble dismiss click listener.
 */
final class BubbleDismissListener implements View.OnClickListener {
    final HnBubblePop pop;

    BubbleDismissListener(HnBubblePop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }
}
