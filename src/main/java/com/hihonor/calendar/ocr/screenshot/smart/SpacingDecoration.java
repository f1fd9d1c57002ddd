/*
 * Gives every RecyclerView item the same spacing on its left, right and bottom, and leaves the top
 * to the base class.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.List;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private List<AnalyzeData> analyzeDataList;
    int spacing;

    public SpacingDecoration(int i, List<AnalyzeData> list) {
        this.spacing = i;
        this.analyzeDataList = list;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The base call zeroes the rectangle first, so the top stays 0. Side-by-side items end up
        // 2 × spacing apart, and stacked items spacing apart.
        super.getItemOffsets(rect, view, recyclerView, state);
        int i = this.spacing;
        rect.left = i;
        rect.right = i;
        rect.bottom = i;
    }
}
