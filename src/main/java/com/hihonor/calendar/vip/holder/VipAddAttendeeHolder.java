/*
 * Backs the "add more" row of the attendee list, whose text is always the add_other_vip string
 * whatever item is bound. Only the two-argument constructor stores a context and sets a click
 * listener. That listener opens VipSelectActivity for a result with request code 0, and only when
 * the context is a VipAttendeesActivity. A holder built with the one-argument constructor just
 * shows the text and does nothing when clicked.
 */
package com.hihonor.calendar.vip.holder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.calendar.vip.VipAttendeesActivity;
import com.hihonor.calendar.vip.select.VipSelectActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * VipAddAttendeeHolder class
 *
 */
public class VipAddAttendeeHolder extends VipAttendeesBaseHolder {
    private static final String TAG = "VipAddAttendeeHolder";

    private HwTextView textView;
    /**
     * Stays null unless the two-argument constructor is used.
     */
    private Context context = null;

    public VipAddAttendeeHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.vip_add_more);
    }

    @Override
    public void bindView(VipAttendeeItem item) {
        textView.setText(R.string.add_other_vip);
    }

    public VipAddAttendeeHolder(Context c, View view) {
        super(view);
        this.context = c;
        textView = view.findViewById(R.id.vip_add_more);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The instanceof test also rejects a null context, so no activity is started
                    // in that case.
                    if (context instanceof VipAttendeesActivity) {
                        ((VipAttendeesActivity) context).startActivityForResult(
                            new Intent(context, VipSelectActivity.class), 0);
                    }
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the intent, the error is logged instead of
                    // crashing the click.
                    Log.error(TAG, " VipAddAttendeeHolder startActivityForResult error");
                }
            }
        });
    }


}
