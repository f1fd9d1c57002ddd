/*
 * Clickable text span that opens its URL with a view intent, started from the held
 * AboutCalendarActivity through the safe-start helper, and draws the linked text in the theme text
 * color without an underline.
 */
package com.hihonor.calendar.welcome;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * AboutCalendarActivity界面中链接点击跳转的span
 */
final class AboutCalendarLinkSpan extends ClickableSpan {
    final AboutCalendarActivity activity;

    final String url;

    AboutCalendarLinkSpan(AboutCalendarActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Uri.parse does not validate the string, so any URL still yields an intent; the helper
        // receives it with the activity and a log tag.
        Intent privacyAgree = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        CalendarHelper2.startActivitySafely(this.activity, "AboutCalendarActivity", privacyAgree);
    }


    @Override
    public final void updateDrawState(TextPaint textPaint) {
        int showTimestamp = AboutCalendarActivity.NO_FLAG;
        textPaint.setColor(this.activity.getResources().getColor(R.color.magic_theme_text_color));
        textPaint.setUnderlineText(false);
    }
}
