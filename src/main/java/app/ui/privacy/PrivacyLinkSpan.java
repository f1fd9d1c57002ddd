/*
 * Makes the privacy-policy title in the dialog text a link: tapping it opens the disclaimer detail
 * using the dialog's context, and it is drawn in the theme blue without an underline.
 */
package app.ui.privacy;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.subscription.ThirdDisclaimerActivity;

/**
 * ClickableSpan for third-party privacy policy link in the privacy dialog.
 */
final class PrivacyLinkSpan extends ClickableSpan {

    final PrivacyDialog dialog;
    final Context context;

    PrivacyLinkSpan(PrivacyDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        ThirdDisclaimerActivity.startDetail(PrivacyDialog.getContext(dialog));
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Replaces the default link look, and the color is read from the span's own context on
        // every draw.
        ds.setColor(context.getResources().getColor(R.color.magic_calendar_theme_blue));
        ds.setUnderlineText(false);
    }
}
