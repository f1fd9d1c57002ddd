/*
 * A clickable span for the calendar-write picker permission note. Tapping it sends an explicit
 * intent to the system manager package asking it to show the picker description dialog. The span
 * is drawn as bold primary-colored text rather than a default link.
 */
package com.hihonor.calendar.editevent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * Picker 权限说明文字的点击事件。
 */
class PickerDescriptionSpan extends ClickableSpan {
    final EditEventActivity activity;

    PickerDescriptionSpan(EditEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The extras pass this app's package name and the picker permission name, so the receiver
        // knows who is asking and what to describe.
        CalendarHelper2.startActivitySafely(
                activity,
                "EditEventActivity",
                new Intent("com.hihonor.systemmanager.action.SHOW_PICKER_DESCRTPTION_DIALOG")
                        .setPackage("com.hihonor.systemmanager")
                        .putExtra("sourcePkg", activity.getPackageName())
                        .putExtra(
                                "permission",
                                "PICKER_WRITE_CALENDAR")
        );
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Replaces the default link style with no underline, a transparent background and no
        // shadow, so only color and weight mark the text as tappable.
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
        ds.clearShadowLayer();
        ds.setColor(activity.getColor(R.color.magic_color_text_primary));
        ds.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
