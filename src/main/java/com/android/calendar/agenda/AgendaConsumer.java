/*
 * Runs one of two actions for each value it receives, chosen by kind. Kind 0 passes the target
 * fragment and the value, as an AgendaEventInfo, to AgendaFragment.sendEventShow. Kind 1 stores
 * the value view as a tag on the target view under R.id.transition_overlay_view. Any other kind
 * ignores the value.
 */
package com.android.calendar.agenda;

import android.view.View;

import java.util.function.Consumer;


import com.hihonor.calendar.R;

public final class AgendaConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public AgendaConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch(kind) {
            case 0: {
                AgendaFragment.sendEventShow((AgendaFragment)target, (AgendaEventInfo)value);
                return;
            }
            case 1: {
                ((View)target).setTag(R.id.transition_overlay_view, (View)value);
                return;
            }
            default: {
                // Any other kind does nothing.
            }
        }
    }
}
