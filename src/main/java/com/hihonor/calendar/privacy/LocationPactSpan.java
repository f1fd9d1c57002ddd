/*
 * Clickable span for the location agreement: a tap logs, opens LocationPactActivity through the
 * guarded start helper and reports the click, while drawing takes the shared theme link colour.
 */
package com.hihonor.calendar.privacy;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.calendar.mapsdk.LocationPactActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

class LocationPactSpan extends ClickableSpan {
    final Context context;

    LocationPactSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        CalendarLog.logInfoDetail("PrivacyChangeUtils", "Clicked location user agreement.");
        intent.setClass(context, LocationPactActivity.class);
        // The activity is started with the context passed to the constructor, and the click is
        // reported only after the start call returns.
        CalendarHelper2.startActivitySafely(context, "PrivacyChangeUtils", intent);
        CalendarReporter.reportEvent48();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        CalendarHelper2.setTextColorTheme(textPaint, context);
    }
}
