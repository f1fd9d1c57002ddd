/*
 * Adapts RecipientAdapter to the AddressAdapter interface, passing the given context straight to
 * the superclass constructor.
 */
package com.android.calendar;

import android.content.Context;

import com.android.calendar.chips.RecipientAdapter;

import adapter.AddressAdapter;

public class DefaultEventChip extends RecipientAdapter implements AddressAdapter {
    public DefaultEventChip(Context context) {
        super(context);
    }
}
