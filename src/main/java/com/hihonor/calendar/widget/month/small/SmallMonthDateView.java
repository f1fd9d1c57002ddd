/*
 * Lays out a week-date text and a month-date text side by side and, when their measured widths
 * together exceed the row's free width, shrinks both by 1 sp per step. Shrinking stops when they
 * fit or when either size drops to 11 sp. The check runs on every layout, and becoming visible
 * requests a new layout so it runs again.
 */
package com.hihonor.calendar.widget.month.small;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class SmallMonthDateView extends RemoteableRelativeLayout {
    public SmallMonthDateView(Context context) {
        super(context);
    }

    public SmallMonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallMonthDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Requesting layout on becoming visible makes the fitting check run against the current
        // texts.
        if (visibility == View.VISIBLE) {
            requestLayout();
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Free width is the view width minus twice the start padding minus an 8dp gap. For
        // example, 200 px minus 24 px minus 16 px leaves 160 px.
        final int textMargin = getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        final int paddingLeftRight = getPaddingStart() * 2;
        final int allowWidth = r - l - paddingLeftRight - textMargin;
        TextView weekDateView = (HwTextView) findViewById(R.id.month_date_widget_week);
        TextView monthDateView = (HwTextView) findViewById(R.id.month_date_widget_month);
        if (weekDateView == null || monthDateView == null) {
            return;
        }

        if (allowWidth <= 0) {
            return;
        }

        String weekStr = weekDateView.getText().toString();
        int weekWidth = (int) (weekDateView.getPaint().measureText(weekStr));
        String monthStr = monthDateView.getText().toString();
        int monthWidth = (int) (monthDateView.getPaint().measureText(monthStr));
        int realWidth = weekWidth + monthWidth;

        if (realWidth > allowWidth) {
            // Pixel sizes are divided by scaledDensity, then written back below in sp units.
            float weekTextSize = weekDateView.getTextSize()
                    / getResources().getDisplayMetrics().scaledDensity;
            float monthTextSize = monthDateView.getTextSize()
                    / getResources().getDisplayMetrics().scaledDensity;
            // Widths are remeasured at the top of each pass, after the previous setTextSize, and
            // the loop exits as soon as they fit.
            while (weekTextSize > 11f && monthTextSize > 11f) {
                weekStr = weekDateView.getText().toString();
                weekWidth = (int) (weekDateView.getPaint().measureText(weekStr));
                monthStr = monthDateView.getText().toString();
                monthWidth = (int) (monthDateView.getPaint().measureText(monthStr));
                realWidth = weekWidth + monthWidth;
                if (realWidth <= allowWidth) {
                    break;
                }
                weekTextSize -= 1f;
                monthTextSize -= 1f;
                weekDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, weekTextSize);
                monthDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, monthTextSize);
            }
        }
    }
}
