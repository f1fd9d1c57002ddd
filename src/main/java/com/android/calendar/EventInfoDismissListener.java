/*
 * Dismissing the dialog, whether dismissed or cancelled, clears the fragment's dirty state.
 */
package com.android.calendar;

import android.content.DialogInterface;

final class EventInfoDismissListener implements DialogInterface.OnDismissListener {
    final EventInfoFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventInfoFragment.clearDirty(this.fragment);
    }

    EventInfoDismissListener(EventInfoFragment eventInfoFragment) {
        fragment = eventInfoFragment;
    }
}
