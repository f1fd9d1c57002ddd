package com.android.calendar;

/** An RFC 2445 duration such as P1D or PT1H30M (the recurrence library's Duration). */
public class Duration extends com.android.calendarcommon2.Duration {
}
