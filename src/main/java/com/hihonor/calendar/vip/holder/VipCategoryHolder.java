/*
 * Category header row that shows the bound item's name as its heading text in the category text
 * view; it has no click handling and no other state.
 */
package com.hihonor.calendar.vip.holder;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class VipCategoryHolder extends VipAttendeesBaseHolder {

    HwTextView textView;

    public VipCategoryHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.category);
    }

    @Override
    public void bindView(VipAttendeeItem item) {
        textView.setText(item.getName());
    }




}
