/*
 * Wraps an HwTextView so that organizer text can be shown on one line followed by a styled suffix.
 * setEllipsizedText measures against the view's current layout and width, cuts the text when
 * needed, then calls appendStyledText. appendStyledText colours and sizes the suffix, optionally
 * prefixes it with "...", and sets the combined text on the view. Every public method checks for a
 * missing view: it logs instead of failing, and getPaint falls back to a new Paint.
 */
package com.android.calendar;

import app.database.StringUtils2;

import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class OrganizerTextViewWrapper {
    /**
     * Null when the constructor received null. It is never reassigned afterwards, so each method
     * checks it on every call.
     */
    private HwTextView textView;

    public OrganizerTextViewWrapper(HwTextView hwTextView) {
        if (hwTextView != null) {
            this.textView = hwTextView;
        } else {
            CalendarLog.logError("OrganizerTextViewWrapper", "OrganizerTextViewWrapper textView is null");
        }
    }

    /**
     * Appends suffix to the builder with the theme colour and the body-2 text size, then sets the
     * whole builder as the view's text. With ellipsized, "..." is put in front of the suffix, and
     * only the suffix part gets the spans, so the dots keep the text's base style.
     */
    private void appendStyledText(SpannableStringBuilder spannableStringBuilder, boolean ellipsized, String suffix) {
        HwTextView hwTextView = this.textView;
        if (hwTextView == null) {
            return;
        }
        // The colour comes from a theme attribute resolved by CalendarHelper2 against the view's
        // context.
        int themeColor = CalendarHelper2.getThemeColor(hwTextView.getContext(), 16842808, "OrganizerTextViewWrapper");
        SpannableString spannableString = new SpannableString(suffix);
        int dimension = (int) hwTextView.getResources().getDimension(R.dimen.textSizeBody2);
        if (ellipsized) {
            SpannableString dottedString = new SpannableString("...".concat(spannableString.toString()));
            int dottedLength = dottedString.length();
            int dotsLength = "...".length();
            CharacterStyle foregroundColorSpan = new ForegroundColorSpan(themeColor);
            CharacterStyle absoluteSizeSpan = new AbsoluteSizeSpan(dimension);
            if (dottedLength < dotsLength) {
                return;
            }
            // Start index 3 is the length of "...". For a suffix "abc", the spans cover indices 3
            // to 6, which is just "abc".
            dottedString.setSpan(foregroundColorSpan, 3, dottedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dottedString.setSpan(absoluteSizeSpan, 3, dottedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString = dottedString;
        } else {
            spannableString.setSpan(new ForegroundColorSpan(themeColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(dimension), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append((CharSequence) spannableString);
        // This replaces the plain text that setEllipsizedText set earlier with the combined styled
        // result.
        hwTextView.setText(spannableStringBuilder);
    }

    public final Paint getPaint() {
        HwTextView hwTextView = this.textView;
        if (hwTextView != null) {
            return hwTextView.getPaint();
        }
        CalendarLog.logError("OrganizerTextViewWrapper", "getPaint: mTextView is null");
        // Returns a fresh default Paint so that callers can still measure text without a null
        // check. Its metrics will not match the view's font.
        return new Paint();
    }

    /**
     * Shows text followed by the styled suffix on one line. If both don't fit the measured
     * width, text is cut and "..." goes between them. For example, with a width of 300 px and a
     * dots-plus-suffix width of 80 px, text is cut until it measures at most 220 px. Before any
     * layout exists, text is shown whole with no dots.
     */
    public final void setEllipsizedText(String text, String suffix) {
        HwTextView hwTextView = this.textView;
        if (hwTextView == null) {
            CalendarLog.logError("OrganizerTextViewWrapper", "setSubText: mTextView is null");
            return;
        }
        // getLayout below reads the view's current layout. That layout is null before the view's
        // first layout pass, which leads to the unmeasured branch.
        hwTextView.setText(text);
        Layout layout = hwTextView.getLayout();
        boolean ellipsized = false;
        if (layout != null) {
            float measuredWidth = hwTextView.getMeasuredWidth();
            int offsetForHorizontal = layout.getOffsetForHorizontal(0, measuredWidth);
            TextPaint paint = hwTextView.getPaint();
            SpannableStringBuilder spannableStringBuilder;
            // Text that does not fit on the first line always gets the dots, even when the cut
            // text plus the suffix would fit.
            if (offsetForHorizontal < text.length()) {
                String substring = text.substring(0, offsetForHorizontal);
                float dotsSuffixWidth = paint.measureText("...".concat(suffix));
                int cutCount = 0;
                // Shorten the text until it fits together with the ellipsized suffix
                String candidate = substring;
                while (paint.measureText(candidate) + dotsSuffixWidth > measuredWidth) {
                    cutCount++;
                    // If no cut fits, cutCount passes the length and the loop stops. The full
                    // substring is then used and still overflows.
                    if (cutCount > substring.length()) {
                        break;
                    }
                    // cutCount grows by one each pass, and every pass measures a new candidate
                    // built by StringUtils2.truncate from the uncut substring.
                    candidate = StringUtils2.truncate(cutCount, 0, substring);
                }
                // The final text is rebuilt from cutCount rather than taken from candidate. When
                // cutCount has reached or passed the length, the uncut substring is kept.
                spannableStringBuilder = cutCount < substring.length()
                        ? new SpannableStringBuilder(StringUtils2.truncate(cutCount, 0, substring))
                        : new SpannableStringBuilder(substring);
                // This is set even when cutCount stayed 0, so the dots appear whenever the text
                // ran past the first line.
                ellipsized = true;
            } else {
                float suffixWidth = paint.measureText(suffix);
                // Fits as it is, so no dots are added and ellipsized stays false.
                if (paint.measureText(text) + suffixWidth <= measuredWidth) {
                    spannableStringBuilder = new SpannableStringBuilder(text);
                } else {
                    float dotsSuffixWidth = paint.measureText("...".concat(suffix));
                    int cutCount = 0;
                    String candidate = text;
                    // Same shortening as above, applied to the whole of text.
                    while (paint.measureText(candidate) + dotsSuffixWidth > measuredWidth) {
                        cutCount++;
                        if (cutCount > text.length()) {
                            break;
                        }
                        candidate = StringUtils2.truncate(cutCount, 0, text);
                    }
                    spannableStringBuilder = cutCount < text.length()
                            ? new SpannableStringBuilder(StringUtils2.truncate(cutCount, 0, text))
                            : new SpannableStringBuilder(text);
                    ellipsized = true;
                }
            }
            // Both measured branches end here, so the suffix is appended exactly once per call.
            appendStyledText(spannableStringBuilder, ellipsized, suffix);
        } else {
            // Without a layout, no width is known, but the suffix is still coloured and sized.
            appendStyledText(new SpannableStringBuilder(text), false, suffix);
        }
    }

    /**
     * Sets plain text only, with no suffix or styling. A missing view is only logged.
     */
    public final void setText(String str) {
        HwTextView hwTextView = this.textView;
        if (hwTextView == null) {
            CalendarLog.logError("OrganizerTextViewWrapper", "setText: mTextView is null");
        } else {
            hwTextView.setText(str);
        }
    }
}
