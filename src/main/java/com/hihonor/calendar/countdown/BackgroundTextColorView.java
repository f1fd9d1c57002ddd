/*
 * Shows a horizontal row of text-color swatches inside a supplied root view and reports which one
 * the user picks. The constructor wires a RecyclerView to a private adapter; each bound cell takes
 * its color from the countdown text color list and is ringed when it is the selected position. A
 * tap on a cell and an outside call to setSelectColor both go through the adapter's
 * setSelectColor. That method updates the shared selected index, redraws the old and new cells and
 * notifies the listener.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public class BackgroundTextColorView {
    private static final String TAG = "BackgroundTextColorView";

    private OnTextColorSelectListener mTextColorSelectListener;
    private final Context mContext;
    private final View mTextColorRootLayout;
    /**
     * -1 means nothing is selected yet, so no cell is drawn with a ring until a color is chosen.
     */
    private int mSelectIndex = -1;
    private ColorAdapter mAdapter;

    public BackgroundTextColorView(Context context, View rootView) {
        mContext = context;
        mTextColorRootLayout = rootView;
        initView();
    }

    private void initView() {
        // When this returns early, mAdapter stays null.
        if (mTextColorRootLayout == null || mContext == null) {
            CalendarLog.logErrorDetail(TAG, "initView view or mContext is null!");
            return;
        }
        HwRecyclerView colorList = mTextColorRootLayout.findViewById(R.id.color_list);
        mAdapter = new ColorAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        colorList.setAdapter(mAdapter);
    }

    public void setOnTextColorSelectListener(OnTextColorSelectListener listener) {
        mTextColorSelectListener = listener;
    }

    /**
     * Set selection color.
     *
     * @param colorIndex selection color.
     */
    public void setSelectColor(int colorIndex) {
        // Requires the adapter built in initView, which exists only when both context and root
        // view were non-null. Selecting from code also notifies the listener whenever the index
        // changes.
        mAdapter.setSelectColor(colorIndex);
    }

    /**
     * set visibility.
     *
     * @param visibility visibility
     */
    public void setVisibility(int visibility) {
        if (mTextColorRootLayout != null) {
            mTextColorRootLayout.setVisibility(visibility);
        }
    }

    public interface OnTextColorSelectListener {
        /**
         * Text color select.
         *
         * @param colorIndex Text color.
         */
        void onTextColorSelect(int colorIndex);
    }

    private class ColorAdapter extends RecyclerView.Adapter {
        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.background_color_item,
                    parent, false);
            return new ColorHolder(view);
        }

        @Override
        public int getItemCount() {
            return CountDownConstant.BACKGROUND_TEXT_COLOR_COUNT;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions outside the color count are left unbound, which keeps the lookup in the
            // color list within range.
            if (!(holder instanceof ColorHolder)
                    || position < 0 || position >= CountDownConstant.BACKGROUND_COLOR_COUNT) {
                return;
            }

            final ColorHolder colorHolder = (ColorHolder) holder;
            int color = mContext.getColor(CountDownConstant.COUNTDOWN_TEXT_COLOR_LIST.get(position));
            // The same color is passed twice, and the ring flag is true only for the currently
            // selected position.
            colorHolder.getColorCellView()
                    .setColorAndRing(color, color, (position == mSelectIndex));
            colorHolder.getColorCellView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it still matches the cell if items have shifted since binding.
                    int index = holder.getAdapterPosition();
                    setSelectColor(index);
                }
            });
        }

        public void setSelectColor(int colorIndex) {
            // Choosing the already selected index does nothing, so the listener is not called
            // again for a repeat tap.
            if (mSelectIndex != colorIndex) {
                int oldIndex = mSelectIndex;
                mSelectIndex = colorIndex;
                // Both cells are rebound so the old one loses its ring and the new one gains it;
                // moving from 2 to 5, for example, rebinds positions 2 and 5.
                notifyItemChanged(oldIndex);
                notifyItemChanged(mSelectIndex);
                if (mTextColorSelectListener != null) {
                    mTextColorSelectListener.onTextColorSelect(colorIndex);
                }
            }
        }
    }

    private class ColorHolder extends RecyclerView.ViewHolder {
        private BackgroundColorCellView colorCellView;

        public ColorHolder(View itemView) {
            super(itemView);
            colorCellView = itemView.findViewById(R.id.color_cell);
        }

        public BackgroundColorCellView getColorCellView() {
            return colorCellView;
        }
    }
}
