/*
 * Relative layout usable in RemoteViews that, after each measure, limits its title to one line
 * while the conflict label is visible and to two lines otherwise. Both children are looked up by
 * id on every pass and kept in fields. The title view must be a YOYOTitleTextView, or the cast
 * fails.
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
public class YOYOTomorrowView extends RemoteableRelativeLayout {

    private HighlightTextView conflictTextView;
    private YOYOTitleTextView titleView;

    public YOYOTomorrowView(Context context) {
        super(context);
    }

    public YOYOTomorrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YOYOTomorrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CalendarLog.logInfoDetail("YOYOTomorrowView", "YOYOTomorrowView OnMeasure");
        conflictTextView = (HighlightTextView) this.findViewById(R.id.line_conflict_text_smallView);
        titleView = (YOYOTitleTextView) this.findViewById(R.id.line_title_smallView);
        if (titleView != null) {
            if (conflictTextView != null && conflictTextView.getVisibility() == View.VISIBLE) {
                // This overrides the title's own fold-based limit. Because it runs after
                // super.onMeasure, the title was already measured with its previous limit in this
                // pass.
                titleView.setMaxLines(1);
            } else {
                titleView.setMaxLines(2);
            }
        }
    }
}
