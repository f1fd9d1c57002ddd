/*
 * Clickable span for the privacy change dialog that reports a tap as onAgree on the dialog's
 * listener and uses the dialog's shared link style for its color and missing underline.
 */
package com.hihonor.calendar.welcome;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class PrivacyTermsClickSpan extends ClickableSpan {
    final PrivacyChangeDialog dialog;

    final PrivacyChangeDialog.PrivacyChangeListener listener;

    PrivacyTermsClickSpan(PrivacyChangeDialog dialog, PrivacyChangeDialog.PrivacyChangeListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        this.listener.onAgree();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        dialog.applyLinkStyle(textPaint);
    }
}
