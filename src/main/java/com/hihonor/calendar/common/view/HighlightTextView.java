/*
 * Shows its text with every case-insensitive occurrence of a search string colored, building the
 * styled text lazily in onDraw on the first draw after setRegex. The first match is kept visible:
 * the text before it is ellipsized at its start and the text after it at its end, so the line fits
 * within maxWidth. When the match alone is too wide, only the match is shown, fully colored. A
 * leading '+' carrying a CenteredImageSpan gets a fresh importance icon, because the rebuilt
 * string keeps none of the original spans. textGenerated stops the setText inside onDraw from
 * triggering the work again, and text set later from outside is drawn unchanged until setRegex is
 * called.
 */
package com.hihonor.calendar.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import com.hihonor.calendar.R;
import app.text.CenteredImageSpan;

import java.util.Locale;

public class HighlightTextView extends HwTextView {
    private static final String TAG = "HighlightTextView";

    protected Context context;

    /**
     * Color from the control-color helper; 0 means none was found, and onDraw then falls back to
     * magic_theme_color.
     */
    private int highlightColor = 0;

    /**
     * Snapshot of the text taken when generation runs; the search works on its plain string.
     */
    private CharSequence originalText = "";

    /**
     * Matched with indexOf as plain text, not as a regular expression.
     */
    private String regex = "";

    private boolean textGenerated = false;

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        highlightColor = CalendarHelper2.getControlColor(getContext(), "HighlightTextView");
    }

    public HighlightTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    public String getRegex() {
        return regex;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (!textGenerated) {
            originalText = getText();
            // A blank search string only marks the text as generated, without styling it.
            if ("".equals(regex.trim())) {
                setText(originalText);
                textGenerated = true;
            } else {
                CharSequence originText = originalText;
                // True when the first character is '+' and carries a CenteredImageSpan; the icon
                // is re-added at the end.
                final boolean merchantFilter = originText instanceof Spanned
                        && ((Spanned) originText).getSpans(0, 1, CenteredImageSpan.class).length > 0
                        && originalText.charAt(0) == '+';
                String originTextStr = originalText.toString();
                String regexStr = regex.toUpperCase(Locale.ENGLISH);
                int regexIndex = originTextStr.toUpperCase(Locale.ENGLISH)
                        .indexOf(regexStr);
                SpannableString generatedText = null;
                // Both strings were upper-cased with Locale.ENGLISH; this check ensures the match
                // still fits in the original string before substring uses the index.
                if (regexIndex >= 0 && regexIndex + regexStr.length() <= originTextStr.length()) {

                    // Room left for context around the match, split evenly between the two sides.
                    // E.g. maxWidth 300 and a 100 px match leave 200, so 100 per side.
                    final float avaliableWidth = getMaxWidth() - getPaint().measureText(regexStr);
                    final CharSequence beforeHighLight = originTextStr.substring(0,regexIndex);
                    final CharSequence afterHighLight = originTextStr.substring(regexIndex + regexStr.length());

                    float beforeHighLightPaint = getPaint().measureText(beforeHighLight.toString());
                    float afterHighLightPaint = getPaint().measureText(afterHighLight.toString());
                    float assignWidth = avaliableWidth / 2.0f;

                    boolean isBeforeToLong = beforeHighLightPaint > assignWidth;
                    boolean isAfterToLong = afterHighLightPaint > assignWidth;

                    CharSequence ellipsizeBefore = beforeHighLight;
                    CharSequence ellipsizeAfter = afterHighLight;
                    String textView;
                    boolean needDealWith = false;
                    // If the match alone fills maxWidth, ellipsizing is turned off and only the
                    // match is shown; needDealWith then colors all of it.
                    if (avaliableWidth <= 0.0f) {
                        setEllipsize(null);
                        textView = originTextStr.substring(regexIndex, regexIndex +
                            regexStr.length());
                        needDealWith = true;
                    } else {
                        // When both sides are too long, each is cut to half the room: the leading
                        // side loses its start and the trailing side its end.
                        if (isBeforeToLong && isAfterToLong) {
                            ellipsizeBefore = TextUtils.ellipsize(beforeHighLight, getPaint(),
                                assignWidth, TextUtils.TruncateAt.START);
                            ellipsizeAfter = TextUtils.ellipsize(afterHighLight, getPaint(),
                                assignWidth, TextUtils.TruncateAt.END);
                        } else {
                            // When only one side is too long, it gets the room the other side
                            // leaves. E.g. with 200 px of room and a 60 px tail, the head is cut
                            // to 140 px.
                            if (isBeforeToLong) {
                                ellipsizeBefore = TextUtils.ellipsize(beforeHighLight, getPaint(),
                                    avaliableWidth - afterHighLightPaint, TextUtils.TruncateAt.START);
                            } else {
                                if (isAfterToLong) {
                                    ellipsizeAfter = TextUtils.ellipsize(afterHighLight, getPaint(),
                                        avaliableWidth - beforeHighLightPaint, TextUtils.TruncateAt.END);
                                } else {
                                    CalendarLog.logDebugPrefixed(TAG,
                                        "This branch does not need to be processed.");
                                }
                            }
                        }
                        textView = ellipsizeBefore + originTextStr.substring(regexIndex, regexIndex +
                            regexStr.length()) + ellipsizeAfter;
                    }

                    generatedText = new SpannableString(textView);
                    if (highlightColor == 0) {
                        CalendarLog.logInfoDetail(TAG, "the system is magic10+");
                        highlightColor = context.getResources().getColor(
                                R.color.magic_theme_color);
                    }

                    // Searches the upper-cased copy of the shown string so its indices line up
                    // with generatedText.
                    if (!needDealWith) {
                        // 不区分大小写，否则找不到想要的索引，可能数组越界
                        regexStr = regex.toUpperCase(Locale.ENGLISH);
                        textView = textView.toUpperCase(Locale.ENGLISH);
                        final int length = regexStr.length();
                        int index = textView.indexOf(regexStr);
                        while (index >= 0) {
                            if (index + length > generatedText.length()) {
                                break;
                            }
                            generatedText.setSpan(new ForegroundColorSpan(highlightColor), index,
                                index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Continues after the current match, so overlapping occurrences are
                            // skipped: "AA" in "AAA" colors only indices 0 to 2.
                            index = textView.indexOf(regexStr, index + length);
                        }
                    } else {
                        generatedText.setSpan(new ForegroundColorSpan(highlightColor), 0,
                            textView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The rebuilt string has no spans, so the icon span is created again on the
                    // '+' at index 0.
                    if (merchantFilter) {
                        Drawable drawable = context.getDrawable(R.drawable.ic_notepad_importance);
                        final int height;
                        // The icon's side is the font's descent-minus-ascent height but at least
                        // 48 px; 48 is also used when there is no paint.
                        final int textHeight = getPaint() != null ? getPaint().
                                getFontMetricsInt().descent - getPaint().
                                getFontMetricsInt().ascent : 48;
                        height = textHeight > 48 ? textHeight : 48;
                        drawable.setBounds(0, 0, height, height);
                        generatedText.setSpan(new CenteredImageSpan(drawable), 0, 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // generatedText stays null here, so the view keeps its text unhighlighted.
                    CalendarLog.logWarnMessage(TAG, "genarateText, the orign index is illegal.");
                }
                // With no match, the original text is set back, still unhighlighted.
                setText(generatedText != null ? generatedText : originalText);
                textGenerated = true;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Clears textGenerated even for null, so the next draw regenerates; a null search string keeps
     * the previous one.
     */
    public void setRegex(String regex) {
        textGenerated = false;
        if (regex == null) {
            CalendarLog.logDebugPrefixed(TAG, "setRegex, regex is null.");
            return;
        }
        this.regex = regex;
    }
}
