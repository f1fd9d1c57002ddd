/*
 * Card-style RecyclerView adapter that draws each HeadData as an icon, title and count row. The
 * caller sets the list, the current title and the drag and click listeners, then asks for a
 * refresh. onBindViewHolder fills the icon, title and selection, count and drag hooks in turn,
 * then attaches a click handler that reports the row's root view and position. A row is selected
 * when its title equals the current title, and all rows share one card group with dividers inset
 * 64dp.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Locale;

/**
 * A adapter for task pop headers
 */
public class ListHeadersAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ListHeadersAdapter";
    protected Context mContext;

    /**
     * Held by reference, not copied; changes made by the caller appear after the next refresh.
     */
    private List<HeadData> mHeaderDataList;

    private View.OnDragListener mDragListener;

    /**
     * Title of the selected row; null or empty selects no row.
     */
    private String mCurrentTitle;

    private ItemClickListener mItemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onManagerClick();
    }

    public ListHeadersAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setDragListener(View.OnDragListener listener) {
        this.mDragListener = listener;
    }

    public void setCurrentTitle(String currentTitle) {
        this.mCurrentTitle = currentTitle;
    }

    public void setHeadersData(List<HeadData> headersData) {
        this.mHeaderDataList = headersData;
    }

    /**
     * Every view type inflates the same layout, so the viewType values only separate the recycling
     * pools.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderListItemHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.folder_list_header_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list, or a missing list, report type 0 rather than a HeadData
        // viewType.
        if (mHeaderDataList == null || position < 0 || position >= mHeaderDataList.size()) {
            return 0;
        }
        return mHeaderDataList.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mHeaderDataList == null || position < 0 || position >= mHeaderDataList.size()) {
            return;
        }

        if (holder instanceof HeaderListItemHolder) {
            HeaderListItemHolder headerHolder = (HeaderListItemHolder) holder;
            bindIcon(headerHolder, position);
            bindTitle(headerHolder, position);
            bindCount(headerHolder, position);
            bindDragListener(headerHolder, position);

            View itemRootView = headerHolder.getContentRootView();
            if (itemRootView != null && mItemClickListener != null) {
                // The listener reports the position captured at this bind and the content root
                // view.
                itemRootView.setOnClickListener(v
                        -> mItemClickListener.onItemClick(headerHolder.getContentRootView(), position));
            }
        }

        // The card adapter's own binding runs after the row content is set.
        super.onBindViewHolder(holder, position);
    }

    private void bindIcon(HeaderListItemHolder itemHolder, int position) {
        if (itemHolder.getIconView() == null) {
            return;
        }
        // itemIcon must be a valid drawable id, since the resource is looked up directly.
        Drawable iconDrawable = mContext.getDrawable(mHeaderDataList.get(position).itemIcon);
        if (iconDrawable != null) {
            // Bounds are set to the intrinsic size and the tint is the secondary colour, so every
            // icon draws in one colour whatever its source.
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            iconDrawable.setTint(mContext.getColor(R.color.magic_color_secondary));
            itemHolder.getIconView().setBackground(iconDrawable);
        }
    }

    private void bindTitle(HeaderListItemHolder itemHolder, int position) {
        if (itemHolder.getTitleView() == null || itemHolder.getContentRootView() == null) {
            return;
        }

        String title = mHeaderDataList.get(position).itemTitle;
        itemHolder.getTitleView().setText(title);

        // Example: current title "Month view" and a row titled "Month view" gives selected; a null
        // or empty current title leaves every row unselected.
        setItemViewSelectedState(itemHolder.getContentRootView(),
                !TextUtils.isEmpty(mCurrentTitle) && TextUtils.equals(mCurrentTitle, title));

        Log.i(TAG, "bindTitle:" + title + ",header count:" + mHeaderDataList.size());
    }

    /**
     * Protected so subclasses can change how selection is shown.
     */
    protected void setItemViewSelectedState(View itemRootView, boolean isSelected) {
        itemRootView.setSelected(isSelected);
    }

    private void bindCount(HeaderListItemHolder itemHolder, int position) {
        if (itemHolder.getCountView() == null) {
            return;
        }
        // A row whose taskSize was never set shows "0".
        int count = mHeaderDataList.get(position).taskSize;
        itemHolder.getCountView().setText(String.format(Locale.getDefault(), "%d", count));
    }

    private void bindDragListener(HeaderListItemHolder itemHolder, int position) {
        View itemRootView = itemHolder.getContentRootView();
        if (itemRootView != null && mDragListener != null) {
            // The itemType is stored as an Integer tag, only when a drag listener is set. The
            // listener object itself is attached to the view in this method.
            itemRootView.setTag(mHeaderDataList.get(position).itemType);
            itemRootView.setOnDragListener(mDragListener);
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderDataList == null ? 0 : mHeaderDataList.size();
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // 64dp converted to pixels for every position.
        return TaskUtils.dipToPx(mContext, 64f);
    }

    @Override
    protected int getGroupId(int position) {
        // All rows report the same group id, so the card adapter styles the whole list as one
        // group.
        return 1;
    }

    /**
     * A holder for task pop headers
     */
    public static class HeaderListItemHolder extends RecyclerView.ViewHolder {
        /**
         * Any of these may be null when the layout lacks the id; each bind step checks its view
         * first.
         */
        private final View mRootView;

        private final HwImageView mIconView;

        private final HwTextView mTitleView;

        private final HwTextView mCountView;

        public HeaderListItemHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.content_root_layout);
            mIconView = itemView.findViewById(R.id.header_item_icon);
            mTitleView = itemView.findViewById(R.id.header_item_text);
            mCountView = itemView.findViewById(R.id.header_item_count);
        }

        public HwImageView getIconView() {
            return mIconView;
        }

        public HwTextView getTitleView() {
            return mTitleView;
        }

        public HwTextView getCountView() {
            return mCountView;
        }

        public View getContentRootView() {
            return mRootView;
        }
    }
}
