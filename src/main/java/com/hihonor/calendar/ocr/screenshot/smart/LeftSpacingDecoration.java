/*
 * Adds a gap before every RecyclerView item except the first by giving each item other than
 * adapter position 0 a left inset.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LeftSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Set by the owner before layout. It defaults to 0, which gives no gap.
     */
    int leftSpacing;

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        if (recyclerView.getChildAdapterPosition(view) != 0) {
            rect.left = this.leftSpacing;
        }
    }
}
