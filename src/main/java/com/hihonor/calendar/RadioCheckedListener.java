/*
 * Relays radio-group selection changes to the calendar fragment's static handler.
 */
package com.hihonor.calendar;

import android.widget.RadioGroup;

/**
 * Configuration radio group item selected state change listener
 */
public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final CalendarFragment fragment;

    public RadioCheckedListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Passes the held fragment and the new checked id.
        CalendarFragment.handleRadioChange(this.fragment, checkedId);
    }
}
