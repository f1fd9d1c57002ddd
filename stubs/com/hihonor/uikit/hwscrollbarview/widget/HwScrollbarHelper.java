// Stand-in for the UI kit's fast-scroll bar binder (vendor SDK, served by no registry): a plain
// list keeps its own scroll bar, so binding hides the separate bar view.
package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public final class HwScrollbarHelper {
    private HwScrollbarHelper() {
    }

    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView) {
        return bind(listView, scrollbarView);
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        return bind(recyclerView, scrollbarView);
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView,
            boolean isScrollbarFixed) {
        return bind(recyclerView, scrollbarView);
    }

    public static boolean bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView,
            boolean isScrollbarFixed) {
        return bind(scrollView, scrollbarView);
    }

    public static boolean onScrollableViewTouchEvent(View view, HwScrollbarView scrollbarView,
            MotionEvent event) {
        return false;
    }

    private static boolean bind(View scrollable, HwScrollbarView scrollbarView) {
        if (scrollable == null || scrollbarView == null) {
            return false;
        }
        scrollable.setVerticalScrollBarEnabled(true);
        scrollbarView.setVisibility(View.GONE);
        return true;
    }
}
