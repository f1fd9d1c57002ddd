/*
 * Forwards a click to the owning fragment's action chosen by a kind fixed at construction.
 */
package com.android.calendar;

import android.app.DialogFragment;
import android.view.View;

/**
 * Kind 0 opens the VIP screen of an EventInfoFragment; no other kind is used.
 */
public final class VipClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogFragment fragment;

    public VipClickListener(DialogFragment dialogFragment, int kind) {
        this.kind = kind;
        this.fragment = dialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        DialogFragment dialogFragment = this.fragment;
        // The cast to EventInfoFragment happens only at click time, so with kind 0 a fragment of
        // another type throws then.
        switch (kind) {
            case 0:
                EventInfoFragment.openVipActivity((EventInfoFragment) dialogFragment);
                return;
            default:
                return;
        }
    }
}
