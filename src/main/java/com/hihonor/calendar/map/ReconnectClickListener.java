/*
 * On tap, shows the connecting text in the network prompt and schedules message 1204 on the
 * activity's handler five seconds later.
 */
package com.hihonor.calendar.map;

import android.view.View;

import com.hihonor.calendar.R;

class ReconnectClickListener implements View.OnClickListener {
    final LocationActivity locationActivity;

    ReconnectClickListener(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void onClick(View v) {
        LocationActivity.getNetworkPrompt(locationActivity).setText(R.string.map_netconnect_text);
        LocationActivity.getMessageHandler(locationActivity).sendEmptyMessageDelayed(1204, 5000);
    }
}
