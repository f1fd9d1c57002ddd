/*
 * Forwards a view click to one of two static handlers on EventInfoFragment, chosen by the kind
 * fixed at construction.
 */
package com.android.calendar;

import android.view.View;

public final class ContactClickListener implements View.OnClickListener {
    public final int kind;
    public final EventInfoFragment fragment;

    public ContactClickListener(
        EventInfoFragment fragment,
        int kind
    ) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        EventInfoFragment target = this.fragment;
        // Kind 0 goes to the primary-button handler; every other value, not just 1, goes to the
        // secondary one.
        switch (kind) {
            case 0: {
                EventInfoFragment.onPrimaryButtonClick(target);
                return;
            }
            default: {
                EventInfoFragment.onSecondaryButtonClick(target);
                return;
            }
        }
    }
}
