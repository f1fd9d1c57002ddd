package com.android.calendar;

import android.content.Context;

import com.android.calendar.chips.RecipientAdapter;

/**
 * Adds no behavior of its own; it is a distinct RecipientAdapter type.
 */
public class DefaultEventChip extends RecipientAdapter {
    public DefaultEventChip(Context context) {
        super(context);
    }
}
