/*
 * Reminder view for a seconds-before offset: each shorter constructor passes defaults down to the
 * four-argument one, which hands everything to EventCustomExactlyView.
 */
package com.hihonor.calendar.event.reminder;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.calendar.R;
import com.hihonor.calendar.reminder.EventCustomExactlyView;

/**
 * 日程提前多少事件提醒 X 秒前
 */
public class EventCustomSecondExactlyView extends EventCustomExactlyView {
    public EventCustomSecondExactlyView(Context context) {
        this(context, null);
    }

    public EventCustomSecondExactlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventCustomSecondExactlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EventCustomSecondExactlyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This runs after the super call, so every constructor path ends by setting the seconds
        // label id.
        setLabelId(R.id.reminders_second_label);
    }
}
