package com.android.calendar;

import app.database.StringUtils2;

import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Wraps an HwTextView that may be null. In that case each method logs and does nothing, and
 * getPaint returns a new default Paint.
 */
public class OrganizerTextViewWrapper {
    private HwTextView textView;

    public OrganizerTextViewWrapper(HwTextView hwTextView) {
        if (hwTextView != null) {
            this.textView = hwTextView;
        } else {
            CalendarLog.logError("OrganizerTextViewWrapper", "OrganizerTextViewWrapper textView is null");
        }
    }

    /**
     * Appends str in the theme colour at body2 size and shows the builder. With z set, "..." is
     * prefixed and the spans start at index 3, so the dots keep the builder's default style.
     */
    private void appendStyledText(SpannableStringBuilder spannableStringBuilder, boolean z, String str) {
        HwTextView hwTextView = this.textView;
        if (hwTextView == null) {
            return;
        }
        int themeColor = CalendarHelper2.getThemeColor(hwTextView.getContext(), 16842808, "OrganizerTextViewWrapper");
        SpannableString spannableString = new SpannableString(str);
        int dimension = (int) hwTextView.getResources().getDimension(R.dimen.textSizeBody2);
        if (z) {
            SpannableString spannableString2 = new SpannableString("...".concat(spannableString.toString()));
            int length2 = spannableString2.length();
            int length3 = "...".length();
            CharacterStyle foregroundColorSpan = new ForegroundColorSpan(themeColor);
            CharacterStyle absoluteSizeSpan = new AbsoluteSizeSpan(dimension);
            if (length2 < length3) {
                return;
            }
            spannableString2.setSpan(foregroundColorSpan, 3, spannableString2.length(), 33);
            spannableString2.setSpan(absoluteSizeSpan, 3, spannableString2.length(), 33);
            spannableString = spannableString2;
        } else {
            spannableString.setSpan(new ForegroundColorSpan(themeColor), 0, spannableString.length(), 33);
            spannableString.setSpan(new AbsoluteSizeSpan(dimension), 0, spannableString.length(), 33);
        }
        spannableStringBuilder.append((CharSequence) spannableString);
        hwTextView.setText(spannableStringBuilder);
    }

    public final Paint getPaint() {
        HwTextView hwTextView = this.textView;
        if (hwTextView != null) {
            return hwTextView.getPaint();
        }
        CalendarLog.logError("OrganizerTextViewWrapper", "getPaint: mTextView is null");
        return new Paint();
    }

    /**
     * Shows str followed by the styled suffix str2 on one line. If both don't fit the measured
     * width, str is cut and "..." goes between them. For example, with a width of 300 px and a
     * dots-plus-str2 width of 80 px, str is cut until it measures at most 220 px. Before any
     * layout exists, str is shown whole with no dots.
     */
    public final void setEllipsizedText(String str, String str2) {
        HwTextView hwTextView = this.textView;
        if (hwTextView == null) {
            CalendarLog.logError("OrganizerTextViewWrapper", "setSubText: mTextView is null");
            return;
        }
        hwTextView.setText(str);
        Layout layout = hwTextView.getLayout();
        boolean z = false;
        if (layout != null) {
            float measuredWidth = hwTextView.getMeasuredWidth();
            int offsetForHorizontal = layout.getOffsetForHorizontal(0, measuredWidth);
            TextPaint paint = hwTextView.getPaint();
            SpannableStringBuilder spannableStringBuilder;
            if (offsetForHorizontal < str.length()) {
                String substring = str.substring(0, offsetForHorizontal);
                float measureText = paint.measureText("...".concat(str2));
                int i2 = 0;
                // Shorten the text until it fits together with the ellipsized suffix
                String str4 = substring;
                while (paint.measureText(str4) + measureText > measuredWidth) {
                    i2++;
                    // If no cut fits, i2 passes the length and the loop stops. The full substring
                    // is then used and still overflows.
                    if (i2 > substring.length()) {
                        break;
                    }
                    str4 = StringUtils2.truncate(i2, 0, substring);
                }
                spannableStringBuilder = i2 < substring.length()
                        ? new SpannableStringBuilder(StringUtils2.truncate(i2, 0, substring))
                        : new SpannableStringBuilder(substring);
                z = true;
            } else {
                float measureText2 = paint.measureText(str2);
                // Fits as it is, so no dots are added and z stays false.
                if (paint.measureText(str) + measureText2 <= measuredWidth) {
                    spannableStringBuilder = new SpannableStringBuilder(str);
                } else {
                    float measureText3 = paint.measureText("...".concat(str2));
                    int i2 = 0;
                    String str5 = str;
                    // Same shortening as above, applied to the whole of str.
                    while (paint.measureText(str5) + measureText3 > measuredWidth) {
                        i2++;
                        if (i2 > str.length()) {
                            break;
                        }
                        str5 = StringUtils2.truncate(i2, 0, str);
                    }
                    spannableStringBuilder = i2 < str.length()
                            ? new SpannableStringBuilder(StringUtils2.truncate(i2, 0, str))
                            : new SpannableStringBuilder(str);
                    z = true;
                }
            }
            appendStyledText(spannableStringBuilder, z, str2);
        } else {
            appendStyledText(new SpannableStringBuilder(str), false, str2);
        }
    }

    public final void setText(String str) {
        HwTextView hwTextView = this.textView;
        if (hwTextView == null) {
            CalendarLog.logError("OrganizerTextViewWrapper", "setText: mTextView is null");
        } else {
            hwTextView.setText(str);
        }
    }
}
