/*
 * The limit is set in each constructor and recomputed in onConfigurationChanged, so a later change
 * in fold state updates it while the view is alive.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.widget.RemoteTextView;

/**
 * Title text view showing one line on an expanded foldable and two otherwise.
 */
@RemoteViews.RemoteView
public class YOYOTitleTextView extends RemoteTextView {


    public YOYOTitleTextView(Context context) {
        super(context);
        setMaxLines(getTitleMaxLine());
    }

    public YOYOTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(getTitleMaxLine());
    }

    public YOYOTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(getTitleMaxLine());
    }

    /**
     * Display mode is loaded only on foldable devices, but isFoldExpanded is read on every device.
     * There is no inward-fold check, so a folded foldable keeps 2.
     */
    private int getTitleMaxLine() {
        if (ValmeBexUtil.isFoldable()) {
            ValmeBexUtil.loadDisplayMode();
        }
        int maxLine = 2;
        if (ValmeBexUtil.isFoldExpanded()) {
            maxLine = 1;
        }
        return maxLine;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMaxLines(getTitleMaxLine());
    }
}
