/*
 * A scroll view that holds one optional listener. After each scroll change it casts that listener
 * to SelectionTracker and reads the size of its selected set.
 */
package com.hihonor.calendar.boom;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

public class CustomScrollView extends HwScrollView {
    private OnScrollListener scrollListener;

    public interface OnScrollListener {

    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            SelectionTracker selectionTracker = (SelectionTracker) scrollListener;
            selectionTracker.selected.size();
        }
    }

    /**
     * The listener passed here must be a SelectionTracker, because onScrollChanged casts it to
     * that type.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
