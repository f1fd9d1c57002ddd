/*
 * Backs a card-style RecyclerView list of attendees, where each AttendeeItem's attendee type picks
 * either a title row or a person row. Person rows show name, email, badge and a VIP icon. In any
 * list state other than show, a button on each row flips the item's selected and VIP flags
 * together and hands the whole list to the checked-change listener. Row clicks go to the item
 * click listener. Binding reads the list state and both listeners, so changes to them reach only
 * rows bound afterwards. Divider insets come from dimensions read once in the constructor.
 */
package com.android.calendar.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.R;
import com.android.calendar.event.EditEventHelper.AttendeeItem;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AttendeesAdapter extends HnAbsCardAdapter {
    /**
     * Initial capacity only; setData replaces this list with the caller's own.
     */
    private static final int DEFAULT_ARRAY_LIST_SIZE = 10;

    /**
     * bindViewHolder compares only against this value, so any state other than 0 behaves as edit.
     */
    private static final int LIST_STATE_SHOW = 0;

    private static final int LIST_STATE_EDIT = 1;

    private static final String TAG = "AttendeesViewAdapter";

    private OnItemClickListener mOnItemClickListener;

    /**
     * setData keeps the caller's list reference rather than a copy, so the caller's later edits
     * show up in counts and binds.
     */
    private List<AttendeeItem> mDataList = new ArrayList<>(DEFAULT_ARRAY_LIST_SIZE);

    /**
     * Filled only through setVipSet; binding reads VIP state from each item's own flag instead.
     */
    private Set<String> mVipEmailSet = new HashSet<>();

    private int mListState;

    /**
     * Pixel inset returned for every row's divider start; mLineEnd plays the same role for the
     * divider end.
     */
    private int mLineStart;

    private int mLineEnd;

    private LayoutInflater mInflater;

    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    public AttendeesAdapter(Context context, List<AttendeeItem> data) {
        if (context == null) {
            return;
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setData(data);
        // The toolbar height dimension is reused as the divider start inset.
        mLineStart = context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        mLineEnd = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end);
    }

    /**
     * Only swaps the reference; the RecyclerView still has to be told to refresh by the caller.
     */
    public final void setData(List<AttendeeItem> dataList) {
        mDataList = dataList;
    }

    /**
     * Only view type 1 gets the title layout; every other type, including the fallback 4 from
     * getItemViewType, gets the person layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a title row
        if (viewType == 1) {
            View itemView = mInflater.inflate(R.layout.attendees_item_title, parent, false);
            return new AttendeesViewTitleHolder(itemView);
        } else {
            View itemView = mInflater.inflate(R.layout.attendees_item, parent, false);
            return new AttendeesViewPersonnelHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Skips positions outside the current list, for example after the list shrank before a
        // rebind.
        if (position < 0 || mDataList.size() <= position) {
            return;
        }
        AttendeeItem item  = mDataList.get(position);
        int viewType = getItemViewType(position);
        // Types 3 to 7 are filled as person rows. Any other type reaches the default branch and is
        // only logged, so its person layout stays unfilled.
        switch (viewType) {
            case 1 :
                ((AttendeesViewTitleHolder) holder).mTitle.setText(item.getText());
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                bindViewPersonnelHolder(holder, position, item);
                break;
            default:
                Log.info(TAG, "onCreateViewHolder : default case!");
                break;
        }
    }

    /**
     * The click lambda captures this bind's position and item rather than looking them up when the
     * click happens.
     */
    private void bindViewPersonnelHolder(RecyclerView.ViewHolder holder,
                                         int position, AttendeeItem item) {
        if (!(holder instanceof AttendeesViewPersonnelHolder)) {
            return;
        }
        AttendeesViewPersonnelHolder personnelHolder = (AttendeesViewPersonnelHolder)holder;
        bindViewHolder(personnelHolder, item);
        // With no listener set at bind time, the row gets no click handler until it is bound
        // again.
        if (mOnItemClickListener == null) {
            return;
        }
        personnelHolder.mItem.setOnClickListener(view -> {
            // Example: a row bound at position 5 is later clicked when the list holds 3 items; the
            // click is ignored.
            if (position < 0 || mDataList.size() <= position) {
                return;
            }
            mOnItemClickListener.onItemClick(view, item);
        });
    }

    private void bindViewHolder(AttendeesViewPersonnelHolder attendeesViewPersonnelHolder,
                                AttendeeItem item) {
        attendeesViewPersonnelHolder.mName.setText(item.getAttendee().getDisplayName());
        attendeesViewPersonnelHolder.mEmail.setText(item.getAttendeeEmail());
        attendeesViewPersonnelHolder.mPhoto.setImageDrawable(item.getBadge());
        // In edit state, setSelectStatus then overrides this visibility from the item's selected
        // flag.
        if (item.isVip()) {
            attendeesViewPersonnelHolder.mVipIcon.setVisibility(View.VISIBLE);
        } else {
        attendeesViewPersonnelHolder.mVipIcon.setVisibility(View.GONE);
        }
        if (mListState == LIST_STATE_SHOW) {
            // Clearing the listener keeps a row recycled from edit state from still toggling VIP.
            attendeesViewPersonnelHolder.mBtnVip.setVisibility(View.GONE);
            attendeesViewPersonnelHolder.mBtnVip.setOnClickListener(null);
        } else {
            attendeesViewPersonnelHolder.mBtnVip.setVisibility(View.VISIBLE);
            setHolderCheckBox(attendeesViewPersonnelHolder, item);
        }
    }

    /**
     * Each click inverts the selected flag and copies it into the VIP flag. Example: an unselected
     * item becomes selected and VIP, the button shows remove_item, the icon appears, and the
     * listener receives mDataList.
     */
    private void setHolderCheckBox(AttendeesViewPersonnelHolder holder, AttendeeItem item) {
        holder.mBtnVip.setOnClickListener(view -> {
            item.setSelected(!item.isSelected());
            item.setIsVip(item.isSelected());
            setSelectStatus(holder, item.isSelected());
            mOnItemCheckedChangeListener.onItemCheckedChanged(mDataList);
        });
        // Sets the button text and icon from the current selection before any click.
        setSelectStatus(holder, item.isSelected());
    }

    /**
     * The button text offers the opposite of the current state, remove when selected and add when
     * not, and the VIP icon follows the same flag.
     */
    private void setSelectStatus(AttendeesViewPersonnelHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.mBtnVip.setText(R.string.remove_item);
            holder.mVipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mBtnVip.setText(R.string.add_item);
            holder.mVipIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report type 4, one of the person-row types.
        if (position < 0 || mDataList.size() <= position) {
            return 4;
        }
        return mDataList.get(position).getAttendeeType();
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return mLineStart;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return mLineEnd;
    }

    @Override
    protected int getGroupId(int position) {
        // Title rows get group -1 and all other rows share group 1.
        if (1 == getItemViewType(position)) {
            return -1;
        }
        return 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setListState(int state) {
        this.mListState = state;
    }

    public int getListState() {
        return mListState;
    }

    /**
     * Replaces the previous contents with a copy of the given set, so later changes to the
     * argument do not reach the adapter.
     */
    public void setVipSet(Set<String> vipEmailSet) {
        mVipEmailSet.clear();
        mVipEmailSet.addAll(vipEmailSet);
    }

    private static class AttendeesViewTitleHolder extends RecyclerView.ViewHolder {
        HwTextView mTitle;

        AttendeesViewTitleHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.attendees_title);
        }
    }

    /**
     * Looks up every child view once per created row, so binding reuses the found views.
     */
    private static class AttendeesViewPersonnelHolder extends RecyclerView.ViewHolder {
        View mItem;
        HighlightTextView mName;
        HwImageView mVipIcon;
        HighlightTextView mEmail;
        HwImageView mPhoto;
        HwButton mBtnVip;

        AttendeesViewPersonnelHolder(View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.attendees_item);
            mName = itemView.findViewById(R.id.attendees_name);
            mVipIcon = itemView.findViewById(R.id.vip_icon);
            mEmail = itemView.findViewById(R.id.attendees_email);
            mPhoto = itemView.findViewById(R.id.attendees_image);
            mBtnVip = itemView.findViewById(R.id.btn_vip);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AttendeeItem item);
    }

    /**
     * Read only when an edit-state VIP button is clicked.
     */
    public void setItemCheckedChangedListener(OnItemCheckedChangeListener listener) {
        mOnItemCheckedChangeListener = listener;
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(List<AttendeeItem> dataList);
    }
}
