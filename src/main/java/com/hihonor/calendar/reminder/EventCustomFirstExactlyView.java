/*
 * Specialises the width-limiting row so that the child capped during layout is the first reminder
 * label. The label id is set in the three-argument constructor, to which the other two
 * constructors delegate.
 */
package com.hihonor.calendar.reminder;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.calendar.R;

public class EventCustomFirstExactlyView extends EventCustomExactlyView {
    public EventCustomFirstExactlyView(Context context) {
        this(context, null);
    }

    public EventCustomFirstExactlyView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EventCustomFirstExactlyView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle, 0);
        setLabelId(R.id.reminders_first_label);
    }
}
