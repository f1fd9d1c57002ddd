package com.android.calendar.chips;

import android.content.Context;

/**
 * The contacts suggestion adapter (RecipientAdapter) that the calendar's attendee adapter builds on.
 */
public class BaseRecipientAdapter extends RecipientAdapter {
    public BaseRecipientAdapter(Context context) {
        super(context);
    }
}
