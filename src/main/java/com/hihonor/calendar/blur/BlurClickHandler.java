/*
 * Uses one click listener for several targets, chosen by kind. Kind 0 opens a map at the location
 * string in payload, then dismisses the BlurView held in target. Kind 1 does nothing. Any other
 * kind passes a SportEntity payload and the clicked view to SportCard's detail handler. Because of
 * the casts in onClick, target and payload must match the kind, or a ClassCastException is thrown
 * on click.
 */
package com.hihonor.calendar.blur;

import android.view.View;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.subscription.bean.SportEntity;

import subscription.SportCard;

public final class BlurClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public BlurClickHandler(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        Object target = this.target;
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                BlurView blurView = (BlurView) target;
                GaoDeMapUtils.openMapWithLocation(blurView.getContext(), "BlurView", (String) payload);
                // Dismissal runs after the map request, using the same BlurView that supplied the
                // context.
                blurView.dismissWithAnimation();
                return;
            }
            // Kind 1 (the VIP attendee checkbox) does nothing; no view posts it.
            case 1: {
                return;
            }
            // Reached by every kind other than 0 and 1.
            default: {
                SportEntity entity = (SportEntity) payload;
                SportCard.onSportDetailClick((SportCard) target, entity, v);
                return;
            }
        }
    }
}
