/*
 * Relative layout usable in RemoteViews that sets its own top padding from the state of the
 * conflict label inside it. After the normal measure it finds the label by id: visible gives 4dp,
 * while hidden or missing gives 12dp, with zero padding on the other sides.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.view.HighlightTextView;

@RemoteViews.RemoteView
public class YOYOTimeTextView extends RemoteableRelativeLayout {


    public YOYOTimeTextView(Context context) {
        super(context);
    }

    public YOYOTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YOYOTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 4dp at density
     * 2.75 is 11.5, which truncates to 11.
     */
    public final int dpToPx(float dp) {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CalendarLog.logInfoDetail("YOYOTimeTextView", "YOYOTimeTextView OnMeasure");
        // 冲突标识
        HighlightTextView conflictTextView = (HighlightTextView) this.findViewById(
                R.id.line_agenda_conflict_text);
        if (conflictTextView != null) {
            if (conflictTextView.getVisibility() == View.VISIBLE) {
                int topPadding = dpToPx(4);
                // Padding is set after super.onMeasure, so the size just measured used the
                // previous padding.
                this.setPadding(0, topPadding, 0, 0);
            } else {
                int topPadding = dpToPx(12);
                this.setPadding(0, topPadding, 0, 0);
            }
        } else {
            int topPadding = dpToPx(12);
            this.setPadding(0, topPadding, 0, 0);
        }
    }
}
