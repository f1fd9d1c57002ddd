/*
 * Clickable span for the location privacy statement: a tap logs, opens
 * LocationPermissionDetailActivity through the guarded start helper and reports the same event as
 * the location agreement span.
 */
package com.hihonor.calendar.privacy;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.android.calendar.mapsdk.LocationPermissionDetailActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;

class LocationPermissionSpan extends ClickableSpan {
    final Context context;

    LocationPermissionSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("PrivacyChangeUtils", "Clicked location privacy statement.");
        Intent intent = new Intent();
        intent.setClass(context, LocationPermissionDetailActivity.class);
        CalendarHelper2.startActivitySafely(context, "PrivacyChangeUtils", intent);
        CalendarReporter.reportEvent48();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Colour comes from the shared theme helper with the stored context, the same call the
        // location agreement span makes, so both location links are drawn alike.
        CalendarHelper2.setTextColorTheme(textPaint, context);
    }
}
