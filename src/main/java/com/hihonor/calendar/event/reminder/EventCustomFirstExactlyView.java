/*
 * Reminder row whose width-capped label is the reminders_first_label child.
 */
package com.hihonor.calendar.event.reminder;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.calendar.R;

/**
 * new create class for event custom first exactly view
 *
 */
public class EventCustomFirstExactlyView extends EventCustomExactlyView {
    public EventCustomFirstExactlyView(Context context) {
        this(context, null);
    }

    public EventCustomFirstExactlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventCustomFirstExactlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EventCustomFirstExactlyView(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor chains here, so the label id is always set before the view can be laid
        // out.
        setLabelId(R.id.reminders_first_label);
    }
}
