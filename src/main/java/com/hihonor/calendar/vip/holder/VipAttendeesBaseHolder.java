/*
 * Common base for the attendee list row holders; each subclass fills its own views from a
 * VipAttendeeItem in bindView.
 */
package com.hihonor.calendar.vip.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.vip.VipAttendeeItem;

/**
 * VipAttendeesBaseHolder class
 *
 */
public abstract class VipAttendeesBaseHolder extends RecyclerView.ViewHolder {




    /**
     * Package-private, so only holders in this package can subclass it.
     */
    VipAttendeesBaseHolder(View itemView) {
        super(itemView);
    }


    public abstract void bindView(VipAttendeeItem item);

}
