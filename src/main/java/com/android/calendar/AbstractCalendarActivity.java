/*
 * Empty abstract base that adds nothing to CalendarActivity.
 */
package com.android.calendar;

import com.hihonor.calendar.CalendarActivity;

public abstract class AbstractCalendarActivity extends CalendarActivity {
}
