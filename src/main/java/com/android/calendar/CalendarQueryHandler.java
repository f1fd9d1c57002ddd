package com.android.calendar;

import android.content.ContentResolver;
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

    /**
     * Works on the app's resolver, which reaches the same providers.
     */
    public CalendarQueryHandler(ContentResolver resolver) {
        super(CalendarUtils.getAppContext());
    }
}
