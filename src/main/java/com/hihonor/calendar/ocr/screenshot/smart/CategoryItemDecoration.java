/*
 * Adds a fixed left gap before every item of a RecyclerView except the one at adapter position 0,
 * so items are spaced apart with no gap before the first.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * item decoration.
 */
public class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    private List<Integer> list;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int mPosition = parent.getChildAdapterPosition(view);
        // Views without a current adapter position report NO_POSITION (-1), which is not 0, so
        // they also get the gap.
        if (mPosition!=0) {
            outRect.left = mSpace;
        }
    }

    public CategoryItemDecoration(int space, List<Integer> list) {
        this.mSpace = space;
        this.list = list;
    }
}
