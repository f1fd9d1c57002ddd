/*
 * Picks the title text size of the important event card once the title has been laid out. It
 * compares the measured width of the text with the view's width and applies one of two dimension
 * resources.
 */
package com.hihonor.calendar.myday.eventholder;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.hihonor.calendar.R;

final class TitleTextSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ReminderImportantEventHolder holder;

    final TextView titleView;

    TitleTextSizeLayoutListener(ReminderImportantEventHolder holder, TextView titleView) {
        this.holder = holder;
        this.titleView = titleView;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so the check runs once per registration. Setting the text size can trigger
        // another layout, which would otherwise call this again.
        titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        double textViewWidth = titleView.getWidth();
        // The whole text is measured as a single line with the view's current paint. For example,
        // a 300 px title in a 250 px wide view takes the first branch.
        double titleWidth = titleView.getPaint().measureText(titleView.getText().toString());

        // Text wider than the view gets textSizeBody2_dp, otherwise textSizeBody1_dp; both are
        // read as pixels through getDimension and applied in pixel units.
        if (titleWidth > textViewWidth) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ReminderImportantEventHolder.getContext(holder)
                            .getResources().getDimension(R.dimen.textSizeBody2_dp));
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ReminderImportantEventHolder.getContext(holder)
                            .getResources().getDimension(R.dimen.textSizeBody1_dp));
        }
    }
}
