package com.android.calendar;

import android.content.Context;

/**
 * CalendarQueryHandler
 *
 * Runs calendar provider queries and changes off the main thread and reports them through the
 * on*Complete callbacks (AsyncQueryService).
 */
public class CalendarQueryHandler extends AsyncQueryService {
    public CalendarQueryHandler(Context context) {
        super(context);
    }
}
