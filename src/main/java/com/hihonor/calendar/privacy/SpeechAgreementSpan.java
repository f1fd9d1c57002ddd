/*
 * Clickable span for the speech-to-text user agreement: a tap logs, opens
 * SpeechToTextUserAgreementActivity through the guarded start helper with the span's own activity,
 * and reports the click.
 */
package com.hihonor.calendar.privacy;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.calendar.workcenter.SpeechToTextUserAgreementActivity;

final class SpeechAgreementSpan extends ClickableSpan {
    /**
     * Kept by the span itself, so it stays set even after SpeechPrivacyDialog.dismissDialog clears
     * that dialog's own activity field.
     */
    final TaskCreateActivity activity;

    SpeechAgreementSpan(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        CalendarLog.logInfoDetail("PrivacyNoticeDialog", "Clicked speech to text user agreement.");
        TaskCreateActivity activity = this.activity;
        intent.setClass(activity, SpeechToTextUserAgreementActivity.class);
        CalendarHelper2.startActivitySafely(activity, "PrivacyNoticeDialog", intent);
        CalendarReporter.reportEvent48();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Link colour comes from the shared theme helper, matching the other link spans in this
        // package.
        CalendarHelper2.setTextColorTheme(textPaint, activity);
    }
}
