package com.hihonor.calendar.boom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.calendar.R;

import java.util.ArrayList;

/**
 * Shows the OCR text of BoomActivity as word chips, one block per OCR line, in
 * R.id.boom_word_rows. Tapping a word selects it and inserts it into the title; tapping a selected
 * word only deselects it. SelectionTracker keeps the selected words.
 */
public class SegmentController {
    final BoomActivity activity;
    final SyncTask syncTask = new SyncTask();

    private final LinearLayout rowsContainer;
    private final SelectionTracker selectionTracker;
    private final ArrayList<ArrayList<TextView>> rowViews = new ArrayList<>();

    public SegmentController(BoomActivity activity, View rootView) {
        this.activity = activity;
        this.rowsContainer = rootView.findViewById(R.id.boom_word_rows);
        this.selectionTracker = new SelectionTracker(this);
        CustomScrollView scrollView = rootView.findViewById(R.id.boom_word_scroll);
        if (scrollView != null) {
            scrollView.setOnScrollListener(selectionTracker);
        }
    }

    /**
     * results[i] is where word i starts in text and rowResults[i] its OCR line. Blank words are
     * left out; false when no word is left.
     */
    public boolean segmentText(int[] results, int[] rowResults, String text) {
        if (!syncTask.segment(results, rowResults, text)) {
            if (rowsContainer != null) {
                rowsContainer.removeAllViews();
            }
            rowViews.clear();
            return false;
        }
        if (rowsContainer == null) {
            return true;
        }
        rowsContainer.removeAllViews();
        rowViews.clear();
        Context context = activity;
        for (int row = 0; row < syncTask.rowCount(); row++) {
            WordRowLayout rowLayout = new WordRowLayout(context);
            ArrayList<TextView> words = new ArrayList<>();
            for (int word = syncTask.firstWordOfRow(row); word <= syncTask.lastWordOfRow(row); word++) {
                TextView chip = createChip(context, word);
                rowLayout.addView(chip);
                words.add(chip);
            }
            rowViews.add(words);
            rowsContainer.addView(rowLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return true;
    }

    private TextView createChip(Context context, int word) {
        TextView chip = new TextView(context);
        chip.setText(syncTask.wordAt(word).trim());
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        chip.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        chip.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.chip_row_height) * 3 / 4);
        chip.setBackground(chipBackground(false));
        chip.setOnClickListener(view -> onWordClick(word));
        return chip;
    }

    private GradientDrawable chipBackground(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(activity.getResources().getDisplayMetrics().density * 8);
        drawable.setColor(selected ? activity.getColor(R.color.header_num_circle_color) : 0x14000000);
        return drawable;
    }

    private void onWordClick(int word) {
        if (selectionTracker.selected.contains(word)) {
            selectionTracker.removeRange(word, word);
        } else {
            selectionTracker.addRange(word, word);
            activity.insertText(syncTask.wordAt(word).trim());
        }
    }

    /** Redraws the chips of one row from the selection. */
    void refreshRow(int row) {
        if (row < 0 || row >= rowViews.size()) {
            return;
        }
        ArrayList<TextView> words = rowViews.get(row);
        int first = syncTask.firstWordOfRow(row);
        for (int i = 0; i < words.size(); i++) {
            boolean selected = selectionTracker.selected.contains(first + i);
            words.get(i).setSelected(selected);
            words.get(i).setBackground(chipBackground(selected));
        }
    }

    /** Shows every chip unselected. */
    void reset() {
        for (int row = 0; row < rowViews.size(); row++) {
            for (TextView chip : rowViews.get(row)) {
                chip.setSelected(false);
                chip.setBackground(chipBackground(false));
            }
        }
    }

    /**
     * The segmented text: word starts, word ends and the row of each word. Word i runs from its
     * start to the next word's start (the last one to the end of the text).
     */
    static final class SyncTask {
        private String text = "";
        private final ArrayList<Integer> starts = new ArrayList<>();
        private final ArrayList<Integer> ends = new ArrayList<>();
        private final ArrayList<Integer> rows = new ArrayList<>();
        private final ArrayList<Integer> rowFirstWord = new ArrayList<>();

        boolean segment(int[] results, int[] rowResults, String fullText) {
            text = fullText == null ? "" : fullText;
            starts.clear();
            ends.clear();
            rows.clear();
            rowFirstWord.clear();
            if (results == null) {
                return false;
            }
            int previousLine = Integer.MIN_VALUE;
            for (int i = 0; i < results.length; i++) {
                int start = results[i];
                int end = i + 1 < results.length ? results[i + 1] : text.length();
                if (start < 0 || end > text.length() || start >= end
                        || TextUtils.isEmpty(text.substring(start, end).trim())) {
                    continue;
                }
                int line = rowResults != null && i < rowResults.length ? rowResults[i] : 0;
                if (line != previousLine) {
                    rowFirstWord.add(starts.size());
                    previousLine = line;
                }
                starts.add(start);
                ends.add(end);
                rows.add(rowFirstWord.size() - 1);
            }
            return !starts.isEmpty();
        }

        int rowCount() {
            return rowFirstWord.size();
        }

        int rowIndex(int word) {
            return word >= 0 && word < rows.size() ? rows.get(word) : -1;
        }

        int firstWordOfRow(int row) {
            return rowFirstWord.get(row);
        }

        int lastWordOfRow(int row) {
            return row + 1 < rowFirstWord.size() ? rowFirstWord.get(row + 1) - 1 : starts.size() - 1;
        }

        int wordCount() {
            return starts.size();
        }

        String fullText() {
            return text;
        }

        String wordAt(int word) {
            return text.substring(starts.get(word), ends.get(word));
        }

        int wordEnd(int word) {
            return ends.get(word);
        }

        String substring(int from, int to) {
            return text.substring(from, to);
        }
    }

    /** Lays its children out left to right and wraps to a new line when one does not fit. */
    static final class WordRowLayout extends ViewGroup {
        private final int gap;

        WordRowLayout(Context context) {
            super(context);
            gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                maxWidth = Integer.MAX_VALUE;
            }
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            int usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += lineHeight + gap;
                    lineHeight = 0;
                }
                x += child.getMeasuredWidth() + gap;
                usedWidth = Math.max(usedWidth, x - gap);
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? usedWidth : MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, y + lineHeight + gap);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxWidth = r - l;
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += lineHeight + gap;
                    lineHeight = 0;
                }
                child.layout(x, y, x + w, y + h);
                x += w + gap;
                lineHeight = Math.max(lineHeight, h);
            }
        }
    }
}
