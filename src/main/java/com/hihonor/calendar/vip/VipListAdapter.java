/*
 * Adapts a list of VipAttendeeItem rows to a RecyclerView card list, where each item's getType
 * picks the row kind: 0 category header, 1 attendee, 2 fold row, 3 add row. onCreateViewHolder
 * inflates the layout for that kind, and onBindViewHolder passes the item to the holder's
 * bindView. Attendee rows get a VipListClickListener, and the fold row reports through
 * ItemStateListener whether the list should unfold. Deletion runs through showDeleteDialog and
 * createDeleteDialog, and toggleAttended changes an item and reports it.
 * setItemStateChangeListener must be called before toggleAttended or a fold click, since both read
 * the listener.
 */
package com.hihonor.calendar.vip;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.DialogClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import com.hihonor.calendar.vip.holder.VipAddAttendeeHolder;
import com.hihonor.calendar.vip.holder.VipAttendItemHolder;
import com.hihonor.calendar.vip.holder.VipAttendeesBaseHolder;
import com.hihonor.calendar.vip.holder.VipCategoryHolder;
import com.hihonor.calendar.vip.holder.VipFoldHolder;

import java.util.ArrayList;

/**
 * @br : 荣耀VIP适配器
 */
public final class VipListAdapter extends HnAbsCardAdapter {
    /**
     * Backing rows for every row kind; the constructor and setAttendees keep the caller's list
     * reference, not a copy, so later outside edits appear only after a notify call.
     */
    private ArrayList<VipAttendeeItem> attendees;

    private String deleteMessage;

    private CharSequence removeText;

    private AlertDialog deleteDialog;

    private int dividerStart;

    private int dividerEnd;

    private final VipAttendeesActivity activity;

    private ItemStateListener itemStateListener;

    /**
     * VipListAdapter
     *
     * @param attendeeItems attendeeItems
     * @param context       context
     */
    public VipListAdapter(ArrayList<VipAttendeeItem> attendeeItems,
                          VipAttendeesActivity context) {
        this.attendees = attendeeItems;
        activity = context;
        // Dialog texts and divider paddings are resolved once here and reused for every dialog and
        // every divider.
        deleteMessage = activity.getResources().getString(R.string.delete_vip_message);
        removeText = activity.getText(R.string.remove_item);
        dividerStart = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        dividerEnd = activity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end);
    }

    @Override
    public int getItemCount() {
        // Counts every row, headers, fold and add rows included, since all live in one list; the
        // list must not be null.
        return attendees.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every branch of onCreateViewHolder builds a VipAttendeesBaseHolder subclass, so this
        // cast holds for all view types.
        VipAttendeesBaseHolder baseViewHolder = (VipAttendeesBaseHolder) holder;
        super.onBindViewHolder(baseViewHolder, position);
        baseViewHolder.bindView(attendees.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        VipAttendeesBaseHolder attendeeViewHolder;
        final VipAttendeesActivity acty = this.activity;

        // Any type outside 0 to 3 falls back to the attendee layout but, unlike type 1, gets no
        // click listener.
        switch (viewType) {
            case 0:
                View sperateItemView = LayoutInflater.from(acty).
                        inflate(R.layout.vip_attendee_list_category_item, parent, false);
                attendeeViewHolder = new VipCategoryHolder(sperateItemView);
                break;
            case 1:
                View vipItemView = LayoutInflater.from(acty).
                        inflate(R.layout.vip_attendee_list_item, parent, false);
                VipAttendItemHolder vipViewHolder = new VipAttendItemHolder(vipItemView);
                attendeeViewHolder = vipViewHolder;
                vipViewHolder.itemView.setOnClickListener(new VipListClickListener(this,
                        vipViewHolder));
                break;
            case 2:
                View vipFoldItemView = LayoutInflater.from(acty).
                        inflate(R.layout.vip_attendee_list_more_item, parent, false);
                VipFoldHolder moreViewHolder = new VipFoldHolder(acty, vipFoldItemView);
                attendeeViewHolder = moreViewHolder;
                vipFoldItemClick(moreViewHolder);
                break;
            case 3:
                View vipAddItemView = LayoutInflater.from(acty).
                        inflate(R.layout.vip_attendee_list_add_item, parent, false);
                attendeeViewHolder = new VipAddAttendeeHolder(acty, vipAddItemView);
                break;
            default:
                View attendeeItemView = LayoutInflater.from(acty).
                        inflate(R.layout.vip_attendee_list_item, parent, false);
                attendeeViewHolder = new VipAttendItemHolder(attendeeItemView);
                break;
        }
        return attendeeViewHolder;
    }

    /**
     * 切换VIP状态并通知监听器
     *
     * @param vipListAdapter vipListAdapter
     * @param item           item
     */
    public static void toggleAttended(final VipListAdapter vipListAdapter, final VipAttendeeItem item) {
        Uri vipUri = VipAttendeesHelper.VIP_ATTENDEES_URI;
        // Queues a DeleteVipAttendeeTask on the shared pool, then flips the added flag and reports
        // the item on the calling thread without waiting for the task; the listener is read
        // without a null check, so it must already be set.
        ThreadPoolManager.getInstance().execute(
                new DeleteVipAttendeeTask(vipListAdapter.activity, item));
        item.setAdded(!item.isAdded());
        vipListAdapter.itemStateListener.onChange(item);
    }

    /**
     * 供包内其他类弹出删除窗口
     *
     * @param adapter adapter
     * @param item    item
     */
    static void showDeleteDialog(VipListAdapter adapter, VipAttendeeItem item) {
        adapter.createDeleteDialog(item);
    }

    /**
     * 弹删除窗口
     *
     * @param vipAttendeeItem vipAttendeeItem
     */
    private void createDeleteDialog(final VipAttendeeItem vipAttendeeItem) {
        // A null item or activity logs and returns without building a dialog.
        if (null == vipAttendeeItem) {
            CalendarLog.logErrorDetail("VipListAdapter", "current delete item is null.");
            return;
        }
        final VipAttendeesActivity acty = this.activity;
        if (null == acty) {
            CalendarLog.logErrorDetail("VipListAdapter", "current activity is not VipAttendeesActivity.");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(acty);
        builder.setMessage(deleteMessage)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setNegativeButton(android.R.string.cancel, new com.hihonor.calendar.event.DialogClickListener(acty,
                        3));
        // The positive button hands this adapter and the item to DialogClickListener; the negative
        // button gets only the activity.
        DialogClickListener deleteClickListener = new DialogClickListener(2, this, vipAttendeeItem);
        builder.setPositiveButton(removeText, deleteClickListener);
        // Kept in a field so dismissDeleteDialog can close it; each new dialog replaces the
        // reference, so only the newest one can be dismissed that way.
        deleteDialog = builder.create();
        DialogUtils.safeDialogShow(acty, deleteDialog, true, false);
    }

    private void vipFoldItemClick(final VipFoldHolder holder) {
        // The click handler is attached only if the container and label text exist when the holder
        // is created; otherwise the fold row has no click handler.
        if (holder == null || holder.getFoldContainer() == null || holder.getTextView() == null || holder.getTextView().getText() == null) {
            return;
        }
        holder.getFoldContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter state is checked at click time, not when the holder was built, so a
                // listener set later still receives the click.
                if (null == VipListAdapter.this.attendees
                        || null == VipListAdapter.this.itemStateListener) {
                    CalendarLog.logErrorDetail("VipListAdapter", "mAttendedList or mListener is null.");
                    return;
                }
                // The label picks the value: text equal to show_more passes false to
                // onFoldChanged, and any other text passes true.
                String tmp = holder.getTextView().getText().toString();
                String showMore = VipListAdapter.this.activity.getString(R.string.show_more);
                VipListAdapter.this.itemStateListener.onFoldChanged(!tmp.equals(showMore));
            }
        });
    }

    public void setAttendees(ArrayList<VipAttendeeItem> items) {
        // Replaces the list reference and rebinds every row; the new list must not be null,
        // because getItemCount and getItemViewType read it directly.
        this.attendees = items;
        super.notifyDataSetChanged();
    }

    public void dismissDeleteDialog() {
        // Does nothing when no dialog was built yet or the last one is already closed.
        if (null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    protected int getGroupId(int position) {
        // Maps row kind to group id: category rows give -1, attendee and fold rows share 1, and
        // add rows or unknown types give 0; for example, type 2 returns 1.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                return -1;
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and getGroupId both follow this value, so an item's getType decides
        // its layout and its group.
        return attendees.get(position).getType();
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // Every row uses the same divider insets, whatever its position.
        return this.dividerStart;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return this.dividerEnd;
    }

    interface ItemStateListener {

        void onChange(VipAttendeeItem item);

        void onFoldChanged(boolean isUnfold);
    }

    public void setItemStateChangeListener(ItemStateListener listener) {
        this.itemStateListener = listener;
    }


    /**
     * These static accessors give other classes in the package read access to the private list,
     * activity and listener.
     */
    static ArrayList<VipAttendeeItem> getAttendees(VipListAdapter adapter) {
        return adapter.attendees;
    }

    static VipAttendeesActivity getActivity(VipListAdapter adapter) {
        return adapter.activity;
    }

    static ItemStateListener getItemStateListener(VipListAdapter adapter) {
        return adapter.itemStateListener;
    }
}
