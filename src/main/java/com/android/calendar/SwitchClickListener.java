/*
 * The action picks the handler. 0 opens an EventInfoFragment's meeting link, 1 sends a back press
 * to an AttendeesActivity, and any other value finishes a BoomActivity with its title. The
 * payload's class must match the action.
 */
package com.android.calendar;

import android.view.View;
import android.widget.TextView;

import com.android.calendar.event.AttendeesActivity;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.calendar.boom.BoomActivity;

/**
 * Click listener whose action selects which handler receives the payload.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final Object payload;
    public final int action;

    public SwitchClickListener(Object payload, int action) {
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; only payload and action decide what happens.
        switch (action) {
            case 0:
                EventInfoFragment.openMeetingLink((EventInfoFragment) payload);
                break;
            case 1:
                ((AttendeesActivity) payload).onBackPressed();
                break;
            default:
                BoomActivity.finishWithTitle((BoomActivity) payload);
                break;
        }
    }
}
