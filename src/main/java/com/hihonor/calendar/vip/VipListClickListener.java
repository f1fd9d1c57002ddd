/*
 * Handles a tap on a VIP list row. It resolves the tapped item from the holder's adapter position
 * and checks it against the adapter's list. A stored VIP opens the adapter's delete dialog. Any
 * other item is inserted on the thread pool by AddVipAttendeeTask, then marked added and passed to
 * the adapter's item state listener without waiting for the insert.
 */
package com.hihonor.calendar.vip;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

import com.hihonor.calendar.vip.holder.VipAttendItemHolder;

final class VipListClickListener implements View.OnClickListener {
    private final VipAttendItemHolder holder;

    private final VipListAdapter adapter;

    VipListClickListener(VipListAdapter adapter, VipAttendItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is -1 when the holder is not bound, hence the range check below.
        int itemPosition = holder.getAdapterPosition();
        if (VipListAdapter.getAttendees(adapter) == null || itemPosition < 0
            || itemPosition >= VipListAdapter.getAttendees(adapter).size()
            || VipListAdapter.getAttendees(adapter).get(itemPosition) == null) {
            CalendarLog.logErrorDetail("VipListAdapter", "mAttendedList or clicked item is null.");
            return;
        }
        VipAttendeeItem item = VipListAdapter.getAttendees(adapter).get(itemPosition);
        if (item.isAdded()) {
            VipListAdapter.showDeleteDialog(adapter, item);
        } else {
            ThreadPoolManager.getInstance()
                .execute(new AddVipAttendeeTask(VipListAdapter.getActivity(adapter), item));
            // The flag flips before the background insert finishes, so the listener sees the item
            // as added at once.
            item.setAdded(!item.isAdded());
            VipListAdapter.getItemStateListener(adapter).onChange(item);
        }
    }
}
