/*
 * Handles the clear-history tap. It empties the in-memory history list, hides the history section
 * and its divider, and refreshes the adapter. It then removes the stored history on a new
 * background thread.
 */
package com.hihonor.calendar.map;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
    final LocationActivity locationActivity;

    ClearHistoryClickListener(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void onClick(View v) {
        LocationActivity.getHistoryAdapter(locationActivity).getItems().clear();
        LocationActivity.getHistoryContainer(locationActivity).setVisibility(View.GONE);
        LocationActivity.getKnownAddressDivider(locationActivity).setVisibility(View.GONE);
        LocationActivity.getHistoryAdapter(locationActivity).notifyDataSetChanged();
        // The provider delete runs off the UI thread. The list is already empty on screen before
        // the delete finishes.
        new Thread(new ClearHistoryTask(locationActivity)).start();
    }
}
