/*
 * Tracks the selected segment words as a sorted set of word indices, plus the first and last row
 * the selection covers (-1 for both when nothing is selected). addRange and removeRange change the
 * set, recompute the row bounds through syncTask.rowIndex and redraw every row. clearSelection
 * empties the set and resets the controller without calling refreshAll. getSelectedText rebuilds a
 * string from the set, keeping the original text between neighbouring words.
 */
package com.hihonor.calendar.boom;

import android.content.res.Resources;
import android.graphics.Rect;
import android.widget.Toast;

import com.hihonor.calendar.R;

import java.util.TreeSet;

public class SelectionTracker implements CustomScrollView.OnScrollListener {
    private final SegmentController segmentController;

    int startRow = -1;
    int endRow = -1;
    /**
     * A TreeSet keeps indices ascending and unique, so first() and last() give the bounds and
     * getSelectedText walks the words in text order.
     */
    TreeSet<Integer> selected = new TreeSet<>();

    public SelectionTracker(SegmentController segmentController) {
        Rect textBoundsRect = new Rect();
        this.segmentController = segmentController;
        Toast.makeText(segmentController.activity, "", Toast.LENGTH_SHORT);
        Resources resources = segmentController.activity.getResources();
        int chipRowMoveUpOffset = resources.getDimensionPixelOffset(R.dimen.chip_row_move_up_offset);
        int chipRowMoveDownOffset = resources.getDimensionPixelOffset(R.dimen.chip_row_move_down_offset);
        int rowHeight = resources.getDimensionPixelOffset(R.dimen.chip_row_height);
        int selectRectMarginTop = resources.getDimensionPixelOffset(R.dimen.select_rect_margin_top);
        int selectRectTopOffset = resources.getDimensionPixelOffset(R.dimen.select_rect_top_offset);
        int fakeSelectBarMarginTop = resources.getDimensionPixelOffset(R.dimen.fake_select_bar_margin_top);
        int screenHeight = segmentController.activity.getResources().getDisplayMetrics().heightPixels;
        int fakeSelectBarMarginBottom = resources.getDimensionPixelOffset(R.dimen.fake_select_bar_margin_bottom);
    }

    private void refreshAll() {
        // Both branches redraw rows 0 to rowCount - 1, whatever the bounds are.
        int rows = segmentController.syncTask.rowCount();
        if (startRow == -1 || endRow == -1) {
            for (int i = 0; i < rows; i++) {
                segmentController.refreshRow(/* row= */ i);
            }
        } else {
            for (int i = 0; i < rows; i++) {
                segmentController.refreshRow(/* row= */ i);
            }
        }
    }

    /**
     * Removes words from through to inclusive. If words remain, the bounds come from the first and
     * last remaining words, but only one bound moves per call: startRow when the first word's row
     * is higher, otherwise endRow when the last word's row is lower. For example, if the selection
     * spans rows 1..3 and all of row 1 is removed, startRow becomes 2. An empty set resets the
     * bounds and the controller.
     */
    public final void removeRange(int from, int to) {
        for (int i = from; i <= to; ++i) {
            selected.remove(new Integer(i));
        }
        if (selected.size() > 0) {
            int fromWord = selected.first();
            int toWord = selected.last();
            int fromRow = segmentController.syncTask.rowIndex(fromWord);
            int toRow = segmentController.syncTask.rowIndex(toWord);
            if (fromRow > startRow) {
                startRow = fromRow;
            } else if (toRow < endRow) {
                endRow = toRow;
            }
        } else {
            startRow = -1;
            endRow = -1;
            segmentController.reset();
        }
        refreshAll();
    }

    public final String getSelectedText() {
        int totalWords = segmentController.syncTask.wordCount();
        // Selecting every word returns the full text unchanged, including any text around the
        // words.
        if (selected.size() == totalWords) {
            return segmentController.syncTask.fullText();
        }
        StringBuilder resultBuilder = new StringBuilder();
        int previousWord = -1;
        // For selected words 0, 1, 2 and 5, the output is word 0, then the text from the end of
        // word 0 to the end of word 1, then likewise up to the end of word 2, then word 5 appended
        // with nothing between. A run ending on the last word extends to the end of the full text,
        // so trailing text is kept.
        for (int word : selected) {
            if (previousWord == -1) {
                resultBuilder.append(segmentController.syncTask.wordAt(word));
            } else if (word == previousWord + 1) {
                // between word
                int nextIndex =
                        word == totalWords - 1
                                ? segmentController.syncTask.fullText().length()
                                : segmentController.syncTask.wordEnd(/* word= */ word);
                int betweenStartIndex = segmentController.syncTask.wordEnd(/* word= */ previousWord);
                resultBuilder.append(
                        segmentController.syncTask.substring(/* from= */ betweenStartIndex, /* to= */ nextIndex));
            } else {
                resultBuilder.append(segmentController.syncTask.wordAt(word));
            }
            previousWord = word;
        }
        return resultBuilder.toString();
    }

    /**
     * Returns true only when something was selected. The rows are not redrawn here.
     */
    public final boolean clearSelection() {
        if (selected.size() > 0) {
            selected.clear();
            segmentController.reset();
            startRow = -1;
            endRow = -1;
            return true;
        }
        return false;
    }

    /**
     * Adds startWord through endWord inclusive. The first range sets both row bounds, and later
     * ranges only widen them. Example: with bounds 2..3, adding words in rows 1..2 gives 1..3.
     */
    public final void addRange(int startWord, int endWord) {
        for (int i = startWord; i <= endWord; ++i) {
            selected.add(new Integer(i));
        }
        int fromRow = segmentController.syncTask.rowIndex(/* word= */ startWord);
        int toRow = segmentController.syncTask.rowIndex(/* word= */ endWord);
        if (startRow == -1) {
            startRow = fromRow;
            endRow = toRow;
        } else {
            if (fromRow < startRow) {
                startRow = fromRow;
            }
            if (toRow > endRow) {
                endRow = toRow;
            }
        }
        refreshAll();
    }
}
