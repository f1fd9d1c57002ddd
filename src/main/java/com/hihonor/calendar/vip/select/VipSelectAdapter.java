/*
 * Alphabetically indexed adapter for picking attendees. updateListDate hands the data to the
 * superclass and reads back its sorted list. It keeps only the VipAttendeeItem entries in
 * mAttendeeList, which binding indexes by position. mSelectedList records the checked items across
 * updates, and each item's added flag mirrors its checkbox. A checkbox change updates both and
 * calls the change listener, so setOnCheckedChangeListener must be called before rows are bound,
 * because the callback invokes it directly. setSearchText affects only highlighting at the next
 * bind.
 */
package com.hihonor.calendar.vip.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.calendar.vip.holder.VipSelectItemHolder;
import com.hihonor.uikit.hwrecyclerview.widget.HwAlphaIndexerRecyclerMainAdapter.SortItem;
import com.hihonor.uikit.hwrecyclerview.widget.HwAlphaIndexerRecyclerMainAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwAlphaIndexerRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * VipSelectAdapter class
 *
 */
public class VipSelectAdapter extends HwAlphaIndexerRecyclerMainAdapter<VipSelectItemHolder> {

    private static final String TAG = "VipSelectAdapter";
    private OnCheckedChangeListener mChangeListener;
    private ArrayList<VipAttendeeItem> mAttendeeList;
    private String mSearchText;
    /**
     * Holds each checked item once; its size is what getSelectedCount reports.
     */
    private HashSet<SortItem> mSelectedList;

    public VipSelectAdapter(List<SortItem> dataList, Context context, HwAlphaIndexerRecyclerView recyclerView,
        int normalResId, int headViewId, FrameLayout headFrameLayout, int emptyViewResId) {
        super(dataList, context, recyclerView, normalResId, headViewId, headFrameLayout, emptyViewResId);
        this.mAttendeeList = new ArrayList<>();
        // An empty search text means no row gets highlighted.
        this.mSearchText = "";
        this.mSelectedList = new HashSet<>();
    }

    @Override
    protected VipSelectItemHolder onCreateHnViewHolder(ViewGroup viewGroup, int viewType, View view) {
        return new VipSelectItemHolder(view);
    }

    @Override
    protected void onBindHnViewHolder(VipSelectItemHolder vipSelectItemHolder, int position) {
        // Guards against a position past the attendee list: the error is logged and the row is
        // left unbound.
        if (position >= mAttendeeList.size()) {
            Log.error(TAG, "The position of vip attendee is error.");
            return;
        }

        VipAttendeeItem attendItem = mAttendeeList.get(position);

        // search text highlight process start
        String nameText = attendItem.getName();

        // The name is highlighted only for a non-empty search text it contains, and the match is
        // case-sensitive. With search "li", "Alice" gets regex "li", while "Bob" gets "", which
        // clears any highlight left on a recycled row.
        if (!TextUtils.isEmpty(mSearchText) && !TextUtils.isEmpty(nameText) && nameText.contains(mSearchText)) {
            vipSelectItemHolder.getName().setRegex(mSearchText);
        } else {
            vipSelectItemHolder.getName().setRegex("");
        }
        // The email uses the same rule as the name.
        if (!TextUtils.isEmpty(mSearchText) && attendItem.getEmail().contains(mSearchText)) {
            vipSelectItemHolder.getEmail().setRegex(mSearchText);
        } else {
            vipSelectItemHolder.getEmail().setRegex("");
        }
        // search text highlight process end
        vipSelectItemHolder.getIcon().setImageDrawable(attendItem.getIcon());
        vipSelectItemHolder.getName().setText(nameText);
        vipSelectItemHolder.getEmail().setText(attendItem.getEmail());
        // The listener is attached before setChecked at the end of binding. If that call flips a
        // recycled checkbox, the callback then acts on this row's item and not the item bound
        // before.
        vipSelectItemHolder.getCheckBox().setOnCheckedChangeListener((buttonView, isChecked) -> {
            vipSelectItemHolder.getCheckBox().setChecked(isChecked);
            attendItem.setAdded(isChecked);
            // Keeps the selected set in step with the checkbox, then tells the listener the count
            // may have changed.
            if (isChecked) {
                this.mSelectedList.add(attendItem);
            } else {
                this.mSelectedList.remove(attendItem);
            }
            mChangeListener.onCheckedChanged();
        });
        vipSelectItemHolder.getCheckBox().setChecked(attendItem.isAdded());
        // Tapping the row toggles the checkbox, which runs the checkbox callback above to update
        // the set and notify the listener.
        vipSelectItemHolder.itemView.setOnClickListener(view -> {
            boolean isChecked = vipSelectItemHolder.getCheckBox().isChecked();
            vipSelectItemHolder.getCheckBox().setChecked(!isChecked);
            attendItem.setAdded(!isChecked);
        });
        // The divider shows only between two rows of the same section. The last row, or a row
        // followed by a new index letter, hides it.
        if (position != mAttendeeList.size() - 1
            && this.getSectionForPosition(position)
            == this.getSectionForPosition((position + 1))) {
            vipSelectItemHolder.getDivider().setVisibility(View.VISIBLE);
        } else {
            vipSelectItemHolder.getDivider().setVisibility(View.GONE);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mChangeListener = listener;
    }

    interface OnCheckedChangeListener {
        /**
         * Called when the checked state of an attendee item changes
         */
        void onCheckedChanged();
    }

    /**
     * Counts the selected set, not the items' added flags.
     */
    public int getSelectedCount() {
        return mSelectedList.size();
    }

    public int getAllAttendItemCount() {
        return mAttendeeList != null ? mAttendeeList.size() : 0;
    }

    public List<VipAttendeeItem> getAllItems() {
        // Returns the adapter's own list, so changes by a caller alter what is bound.
        return mAttendeeList;
    }

    /**
     * Set a selection for each attendee item
     */
    public void setSelectedAll() {
        // Marks every non-null item and refills the set. This method neither calls the listener
        // nor refreshes rows.
        mSelectedList.clear();
        for (VipAttendeeItem item : mAttendeeList) {
            if (item != null) {
                item.setAdded(true);
                mSelectedList.add(item);
            }
        }
    }

    /**
     * Clear the selection of every attendee item
     */
    public void clearSelectedAll() {
        // Clears both the set and every item's flag; as with select-all, the listener is not
        // called.
        mSelectedList.clear();
        for (VipAttendeeItem item : mAttendeeList) {
            if (item != null) {
                item.setAdded(false);

            }
        }
    }

    /**
     * Update data collection
     *
     * @param dataList data list
     * @param isSearchView is search view
     */
    public void updateListDate(List<SortItem> dataList, boolean isSearchView) {
        // The superclass sorts the data, and reading its sorted list back keeps mAttendeeList in
        // the same order as the row positions.
        super.updateData(dataList);
        List<SortItem> sortList = super.getSortedDataList();
        mAttendeeList.clear();
        if (sortList != null) {
            for (SortItem item : sortList) {
                if (item instanceof VipAttendeeItem) {
                    mAttendeeList.add((VipAttendeeItem) item);
                }
            }
        }
        // Outside search, items already in the selected set get their flag restored after reload.
        // Items not in the set keep whatever flag they arrive with.
        if (!isSearchView) {
            for (VipAttendeeItem item : mAttendeeList) {
                if (mSelectedList.contains(item)) {
                    item.setAdded(true);
                }
            }
        }
    }

    /**
     * Takes effect for rows bound afterwards; the list is not refreshed here.
     */
    public void setSearchText(String text) {
        mSearchText = text;
    }

}
