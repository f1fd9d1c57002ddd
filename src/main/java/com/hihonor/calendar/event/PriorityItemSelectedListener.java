/*
 * Forwards the task priority spinner's selections to a BlurView. The field named position holds
 * the conflict tag that ImportantType passes in at construction. Each selection sends that tag's
 * spinner position, taken from ImportantType.toSpinnerPosition, together with the newly selected
 * pos, the row id, and the stored event and account values.
 */
package com.hihonor.calendar.event;

import android.view.View;
import android.widget.AdapterView;

import com.hihonor.calendar.blur.BlurView;

final class PriorityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BlurView blurView;

    final int position;

    final long eventId;

    final String accountName;

    final String accountType;

    PriorityItemSelectedListener(BlurView blurView, int position, long eventId, String accountName, String accountType) {
        this.blurView = blurView;
        this.position = position;
        this.eventId = eventId;
        this.accountName = accountName;
        this.accountType = accountType;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
        // The result depends only on the tag fixed at construction; the new choice reaches
        // blurView through pos.
        int temp = ImportantType.toSpinnerPosition(position);
        this.blurView.onPriorityItemSelected(temp, view, pos, id, eventId, accountName, accountType);
        androidx.appcompat.widget.c_2.g(pos, " onPriorityItemSelected pos:", "ImportantType");
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {

    }
}
