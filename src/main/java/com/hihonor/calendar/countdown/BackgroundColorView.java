/*
 * Vertical LinearLayout that inflates background_color_view and shows a horizontal RecyclerView of
 * color swatches, one BackgroundColorCellView per item. The inner adapter reads mStyleIndex to
 * decide both the item count and each swatch's colors: style 1 uses gradient pairs from
 * CountDownConstant.COUNTDOWN_COLOR_LIST, and other styles use one solid color from
 * CountdownCardUtils. mSelectIndex is shared by the outer view and the adapter and marks the
 * swatch drawn with a ring. Tapping a swatch or calling setSelectColor moves the ring and reports
 * the index to the listener, while setStyleIndex sets both fields silently and rebinds every item.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * This is BackgroundColorView.
 */
public class BackgroundColorView extends LinearLayout {
    /**
     * -1 means nothing is selected, so no swatch draws a ring.
     */
    private int mSelectIndex = -1;

    private Context mContext;

    private OnColorSelectListener mOnColorSelectListener;

    private ColorAdapter mAdapter;

    private int mStyleIndex;

    public BackgroundColorView(Context context) {
        this(context, null);
    }

    public BackgroundColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * BackgroundColorView.
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes  defStyleRes
     */
    public BackgroundColorView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        // The inflate must come before initView, which looks up color_list among the inflated
        // children.
        LinearLayout.inflate(mContext, R.layout.background_color_view, this);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        HwRecyclerView colorList = findViewById(R.id.color_list);
        mAdapter = new ColorAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(linearLayoutManager);
        colorList.setAdapter(mAdapter);
    }

    public void setOnColorSelectListener(OnColorSelectListener onColorSelectListener) {
        this.mOnColorSelectListener = onColorSelectListener;
    }

    /**
     * Goes through the adapter, so the listener is also notified whenever the index actually
     * changes.
     */
    public void setSelectColor(int positionColor) {
        mAdapter.setSelectColor(positionColor);
    }

    /**
     * Unlike setSelectColor, this does not notify the listener, and it rebinds all items because
     * both the count and the colors depend on the style.
     */
    public void setStyleIndex(int styleIndex, int colorIndex) {
        this.mStyleIndex = styleIndex;
        this.mSelectIndex = colorIndex;
        mAdapter.notifyDataSetChanged();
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

    private class ColorAdapter extends RecyclerView.Adapter<ColorHolder> {
        @NonNull
        @Override
        public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.background_color_item, parent, false);
            return new ColorHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
            if (!(holder instanceof ColorHolder)) {
                return;
            }

            // Keeps the list lookup within the current style's item count.
            if (position >= 0 && position < getItemCount()) {
                // Style 1 builds a gradient from the bean's start and end color resources; only
                // the position equal to mSelectIndex gets a ring.
                if (mStyleIndex == 1) {
                    CountdownColorBean colorBean = CountDownConstant.COUNTDOWN_COLOR_LIST
                            .get(position);
                    holder.getColorCellView().setColorAndRing(
                            mContext.getColor(colorBean.getBgStartColor()),
                            mContext.getColor(
                                    colorBean.getBgEndColor()), position == mSelectIndex);
                } else {
                    // Other styles pass the same color as start and end, which gives a flat fill.
                    int colorVal = mContext.getColor(CountdownCardUtils.getColorIdByStyleAndSelect(
                            mStyleIndex, position));
                    holder.getColorCellView().setColorAndRing(colorVal, colorVal,
                            position == mSelectIndex);
                }
                // A fresh listener is set on each bind. It reads the holder's adapter position at
                // click time rather than the bound position, so it follows items that have moved.
                holder.getColorCellView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int index = holder.getAdapterPosition();
                        setSelectColor(index);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Style 1 uses a fixed count; other styles ask CountdownCardUtils how many colors the
            // style has.
            if (mStyleIndex == 1) {
                return CountDownConstant.BACKGROUND_COLOR_COUNT;
            } else {
                return CountdownCardUtils.getColorCountInStyle(mStyleIndex);
            }
        }

        /**
         * setSelectColor.
         *
         * @param INDEX index
         */
        public void setSelectColor(int INDEX) {
            // Choosing the current index again returns early, so the listener fires only on a real
            // change.
            if (mSelectIndex == INDEX) {
                return;
            }

            int lastIndex = mSelectIndex;
            mSelectIndex = INDEX;
            // Only the previous and new items are rebound: the ring is removed from the first and
            // drawn on the second.
            notifyItemChanged(lastIndex);
            notifyItemChanged(mSelectIndex);

            if (mOnColorSelectListener != null) {
                mOnColorSelectListener.onColorSelect(INDEX);
            }
        }
    }

    /**
     * interface.
     */
    public interface OnColorSelectListener {
        /**
         * interface.
         *
         * @param colorIndex colorIndex
         */
        void onColorSelect(int colorIndex);
    }
}
