/*
 * Adapter for card-style header rows, one per HeadData entry, each showing an icon and a title.
 * The row whose title equals the current title is marked selected, and taps and drags go to
 * listeners the owner supplies. The setters only store state, so the owner must call
 * notifyDataSetChanged afterwards, as the holder does. Each bind reads the icon, text, selection,
 * drag tag and click handler from the list at that position, then lets the card base class apply
 * its own handling. Every row shares one group id, and dividers are inset by 64dp.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnDragListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.tasklist.taskpop.HeadData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

public class WidgetListHeadersAdapter extends
        HnAbsCardAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "WidgetListHeadersAdapter";
    /**
     * Used to inflate rows, load icon drawables and convert dp to pixels.
     */
    protected Context mContext;

    /**
     * Compared with each row's itemTitle to pick the selected row. A null or empty value selects
     * no row.
     */
    private String mCurrentTitle;
    /**
     * Held by reference and not copied. A null list yields zero items.
     */
    private List<HeadData> mHeaderDataList;
    private ItemClickListener mItemClickListener;
    private OnDragListener mDragListener;

    public WidgetListHeadersAdapter(final Context context) {
        mContext = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setCurrentTitle(String title) {
        mCurrentTitle = title;
    }

    public void setHeadersData(List<HeadData> headersData) {
        mHeaderDataList = headersData;
    }

    /**
     * Every view type inflates the same layout and holder, so the type from getItemViewType only
     * separates the recycling pools.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.widget_folder_list_header_item, parent, false);
        final HeaderListItemHolder holder = new HeaderListItemHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to type 0.
        if (mHeaderDataList == null || position < 0 || position >= mHeaderDataList.size()) {
            return 0;
        }
        return mHeaderDataList.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A stale or out-of-range position skips the whole bind, including the base-class call
        // below.
        if (mHeaderDataList == null || position < 0 || position >= mHeaderDataList.size()) {
            return;
        }
        if (holder instanceof HeaderListItemHolder) {
            HeaderListItemHolder itemHolder = (HeaderListItemHolder) holder;
            bindIcon(itemHolder, position);
            bindTitle(itemHolder, position);
            bindDragListener(itemHolder, position);
            View rootView = itemHolder.getContentRootView();
            if (rootView != null && mItemClickListener != null) {
                // The handler is attached only when a listener is set. It reports the position
                // captured at this bind, so a row bound at position 2 keeps reporting 2 until it
                // is bound again.
                rootView.setOnClickListener((v) -> {
                    mItemClickListener.onItemClick(((HeaderListItemHolder) holder).getContentRootView(), position);
                });
            }
        }
        // The base card adapter runs last, after the row content has been filled in.
        super.onBindViewHolder(holder, position);
    }

    private void bindIcon(HeaderListItemHolder itemHolder, int position) {
        if (itemHolder.getIconView() == null) {
            return;
        }
        // itemIcon is used as a drawable resource id. The drawable is sized to its intrinsic width
        // and height before it becomes the icon view's background.
        Drawable drawable = mContext.getDrawable(mHeaderDataList.get(position).itemIcon);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            itemHolder.getIconView().setBackground(drawable);
        }
    }

    private void bindTitle(HeaderListItemHolder itemHolder, int position) {
        if (itemHolder.getTitleView() == null || itemHolder.getContentRootView() == null) {
            return;
        }

        final String title = mHeaderDataList.get(position).itemTitle;
        itemHolder.getTitleView().setText(title);
        // For example, a current title of "Work" selects the row titled "Work". A null or empty
        // current title selects nothing, even a row whose own title is empty.
        final boolean isSelect = TextUtils.isEmpty(mCurrentTitle)
                ? false
                : TextUtils.equals(mCurrentTitle, title);
        setItemViewSelectedState(itemHolder.getContentRootView(), isSelect);
        Log.i(TAG, "bindTitle:" + title + ",header count:" + mHeaderDataList.size());
    }

    /**
     * Subclasses can override this to show selection differently. The default sets the view's
     * selected state, which state-list drawables react to.
     */
    protected void setItemViewSelectedState(View itemView, boolean isSelect) {
        itemView.setSelected(isSelect);
    }

    private void bindDragListener(HeaderListItemHolder itemHolder, int position) {
        View rootView = itemHolder.getContentRootView();
        if (rootView != null) {
            if (mDragListener != null) {
                // The item type is stored as the root view's tag only while a drag listener is
                // set, and the listener is attached to that view.
                final int dragTag = mHeaderDataList.get(position).itemType;
                rootView.setTag(dragTag);
                rootView.setOnDragListener(mDragListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderDataList == null ? 0 : mHeaderDataList.size();
    }

    /**
     * Every row gets the same divider inset: 64dp converted to pixels for the current display.
     */
    @Override
    public int getDividerPaddingStart(int position) {
        return TaskUtils.dipToPx(mContext, 64.0F);
    }

    @Override
    protected int getGroupId(int position) {
        // A constant id puts every row in a single group for the card base class.
        return 1;
    }

    /**
     * The three child views are looked up once. Any of them is null if the layout lacks its id,
     * which is why the bind methods check before use.
     */
    public static class HeaderListItemHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final HwImageView mIconView;
        private final HwTextView mTitleView;

        public HeaderListItemHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.content_root_layout);
            mIconView = itemView.findViewById(R.id.header_item_icon);
            mTitleView = itemView.findViewById(R.id.header_item_text);
        }

        public HwImageView getIconView() { return mIconView; }
        public HwTextView getTitleView() {
            return mTitleView;
        }
        public View getContentRootView() { return mRootView; }
    }

    /**
     * Same callbacks as the holder's listener. The position passed is the one captured when the
     * row was bound.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onManagerClick();
    }
}
