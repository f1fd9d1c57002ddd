// Stand-in for the UI kit recycler view (vendor SDK, served by no registry): a plain RecyclerView.
// Over-scroll, spring and fling effects are switches a plain list does not draw.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    private HwExpandedAppbarListener expandedAppbarListener;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Told when the list pulls an expanded app bar open. */
    public interface HwExpandedAppbarListener {
        void onExpandedAppbar();
    }

    /** Lets the list ask its adapter about items it animates away. */
    public interface DeleteAnimatorCallback {
        void remove(Object data);

        int getPositionByView(View view);

        int getItemPosition(Object data);

        void notifyResult(boolean success);
    }

    /** The pressed-row highlight of the kit's list; a plain list draws none. */
    public void setSelector(Drawable selector) {
    }

    public void enableOverScroll(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void enablePhysicalFling(boolean enabled) {
    }

    public void enableSpringScrollToTop(boolean enabled) {
    }

    public void setScrollTopEnable(boolean enabled) {
    }

    public void setExpandedAppbarListener(HwExpandedAppbarListener listener) {
        expandedAppbarListener = listener;
    }

    /** Scrolls so that the item at position is the first one shown. */
    public void scrollViewToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
