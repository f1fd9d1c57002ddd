/*
 * Item decoration giving every RecyclerView item mSpace pixels of spacing on its left, right and
 * bottom.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.List;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;
    private List<AnalyzeData> list;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call resets outRect to zero, so top stays 0. For example, space 16 puts 16 px
        // at the sides and 16 px between stacked rows.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
    }

    public SpaceItemDecoration(int space, List<AnalyzeData> list) {
        this.mSpace = space;
        this.list = list;
    }

}
