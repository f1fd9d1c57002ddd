package com.hihonor.calendar.editevent;

/**
 * Event edit activity for floating window mode
 */
public class FloatEditEventActivity extends EditEventActivity {
}
