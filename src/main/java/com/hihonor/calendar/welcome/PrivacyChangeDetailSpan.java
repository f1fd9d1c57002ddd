/*
 * Clickable span for the privacy change dialog that opens PrivacyChangeDetailActivity when tapped
 * and draws itself with the dialog's shared link style.
 */
package com.hihonor.calendar.welcome;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;

final class PrivacyChangeDetailSpan extends ClickableSpan {
    final PrivacyChangeDialog dialog;

    final CalendarActivity activity;

    PrivacyChangeDetailSpan(PrivacyChangeDialog dialog, CalendarActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The starting context and the intent's package context are the same activity, because the
        // dialog passes itself and the activity it was built with when creating this span.
        CalendarHelper2.startActivitySafely(dialog.getActivity(), "i",
                new Intent(this.activity, PrivacyChangeDetailActivity.class));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        dialog.applyLinkStyle(textPaint);
    }
}
