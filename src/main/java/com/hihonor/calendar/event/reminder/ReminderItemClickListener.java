package com.hihonor.calendar.event.reminder;

import android.view.View;

import com.android.calendar.util.CustomTextView;

/**
 * new create interface for reminder item click listener
 *
 */
public interface ReminderItemClickListener extends View.OnClickListener {
    /**
     * set custom TextView
     *
     * @param textView custom TextView
     */
    void setCustomTextView(CustomTextView textView);
}
