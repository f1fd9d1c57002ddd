/*
 * Item decoration that puts spacing on both outer edges of a row of items and one spacing between
 * each pair of neighbours; reversed swaps which side each item carries.
 */
package com.hihonor.calendar.myday.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    final int spacing;
    final boolean reversed;

    EdgeSpacingDecoration(int spacing, boolean reversed) {
        this.spacing = spacing;
        this.reversed = reversed;
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                     final RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int index = parent.getChildAdapterPosition(view);
        final int count = parent.getAdapter().getItemCount();
        if (count == 1) {
            outRect.right = this.spacing;
            outRect.left = this.spacing;
        } else if (this.reversed) {
            outRect.right = this.spacing;
            if (index == count - 1) {
                outRect.left = this.spacing;
            } else {
                outRect.left = 0;
            }
        } else {
            // Example with 3 items and spacing 8: items 0 and 1 get left 8 and right 0, and item 2
            // gets left 8 and right 8, so every gap is 8.
            outRect.left = this.spacing;
            if (index == count - 1) {
                outRect.right = this.spacing;
            } else {
                outRect.right = 0;
            }
        }
    }
}
