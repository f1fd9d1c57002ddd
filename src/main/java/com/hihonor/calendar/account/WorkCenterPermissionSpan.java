/*
 * A clickable text span that, when tapped, opens WorkCenterPermissionDetailActivity through
 * CalendarHelper2.startActivitySafely. It also paints its text with the themed color from
 * CalendarHelper2 instead of the default link look.
 */
package com.hihonor.calendar.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;

class WorkCenterPermissionSpan extends ClickableSpan {
    final Context context;

    WorkCenterPermissionSpan(Context context) {
        this.context = context;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        // The target is set on the stored context rather than the clicked view's context.
        Intent intent = new Intent();
        Context context = this.context;
        intent.setClass(context, WorkCenterPermissionDetailActivity.class);
        CalendarHelper2.startActivitySafely(context, "CalDavCardUtils", intent);
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint paint) {
        // Skipping super.updateDrawState drops ClickableSpan's default underline and link color,
        // leaving only the themed color.
        CalendarHelper2.setTextColorTheme(paint, context);
    }
}
