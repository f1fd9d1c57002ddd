/*
 * Keeps an editable prefix that the user types, followed by a gray tail made of an infix and a
 * suffix, all held in one spannable text. replaceInfixText and setSuffixText rebuild the text as
 * prefix + infix + suffix, color everything after the prefix gray, and put the cursor at the
 * boundary. getSeparatorPosition and getPrefixText recover that boundary from the current length
 * minus the stored infix and suffix lengths, so those fields must match what is actually shown.
 * onSelectionChanged keeps the caret out of the gray tail, and setFullText leaves this mode. Touch
 * handling keeps a scrolling multi-line field's vertical drags from its parent and cancels long
 * press after a drag.
 */
package com.hihonor.calendar.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.FontMetricsInt;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.hihonor.calendar.common.utils.CalendarLog;

import com.hihonor.calendar.R;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * Base length limit for the field; it is raised by the infix and suffix lengths when adding
     * the gray tail would push the text past it.
     */
    private static final int CONSTANT_8000 = 8000;

    /**
     * Distance in pixels, on either axis between down and up, beyond which the gesture counts as a
     * drag and the pending long press is cancelled.
     */
    private static final int CONSTANT_20 = 20;

    /**
     * Tolerance in pixels for treating the scroll position as already at the bottom.
     */
    private static final int CONSTANT_5 = 5;

    private static final String TAG = "CustomAutoCompleteTextView";

    /**
     * Local coordinates of the last ACTION_DOWN, compared with moveX/moveY on ACTION_UP.
     */
    private float downX;

    private float downY;

    /**
     * Filled from the paint on the first draw only, so a later text size change does not update
     * it.
     */
    FontMetricsInt fontMetrics;

    /**
     * Screen Y of the previous down or move event, used to tell which way the finger is dragging.
     */
    private float lastRawY = 0;

    private float moveX;

    private float moveY;

    /**
     * True once a gray tail is shown; while false the whole text counts as prefix and the infix
     * and suffix are ignored.
     */
    private boolean hasSuffix = false;

    private String infixText = "";

    private String suffixText = "";

    /**
     * Set false while replaceInfixText's suffix branch and setSuffixText rewrite the text, and
     * back to true afterwards; the other branch of replaceInfixText leaves it untouched.
     */
    public boolean updatingText = true;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Index where the gray tail starts: with "abc" + " at" + " 5pm" shown, 10 - 3 - 4 = 3. The
     * result can be negative if the stored infix and suffix are longer than the current text.
     */
    private int getSeparatorPosition() {
        if (hasSuffix) {
            return getText().length() - infixText.length() - suffixText.length();
        } else {
            return getText().length();
        }
    }

    /**
     * Returns early when the infix is unchanged; TextUtils.equals also treats two nulls as equal.
     */
    public final void replaceInfixText(String infix) {
        if (TextUtils.equals(infixText, infix)) {
            return;
        }
        if (hasSuffix) {
            updatingText = false;
            // 检查是否需要更新最大长度
            if (getText().length() + infix.length() + suffixText.length() > CONSTANT_8000) {
                // The new limit is 8000 plus the tail, so the typed prefix keeps its full 8000
                // characters of room.
                setMaxLength(CONSTANT_8000 + infix.length() + suffixText.length());
            }
            // getPrefixText runs before infixText is updated, because it subtracts the length of
            // the infix that is still on screen.
            SpannableString spannableString = new SpannableString(getPrefixText() + infix + suffixText);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), getPrefixText().length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            infixText = infix;
            setText(spannableString);
            // Moves the cursor to the boundary, clamped to the range from 0 to the text length.
            setSelection(Math.max(0, Math.min(getSeparatorPosition(), spannableString.length())));
            updatingText = true;
        } else {
            // 检查是否需要更新最大长度
            if (getText().length() + infix.length() > CONSTANT_8000) {
                // E.g. a 7995-character text and a 10-character infix sum to 8005, so the limit
                // becomes 8010.
                setMaxLength(CONSTANT_8000 + infix.length());
            }
            // hasSuffix is still false here, so getPrefixText returns the whole current text.
            SpannableString spannableString = new SpannableString(getPrefixText() + infix);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), getPrefixText().length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The gray infix now follows the prefix, so the field goes to suffix mode with an empty
            // suffix, and the prefix is cut before the infix from here on.
            infixText = infix;
            suffixText = "";
            hasSuffix = true;
            setText(spannableString);
            setSelection(Math.max(0, Math.min(getSeparatorPosition(), spannableString.length())));
        }
    }

    /**
     * In suffix mode, returns the text before the separator. If the separator falls outside the
     * range from 0 up to (but not including) the length, it returns the whole text. That happens
     * when the separator is negative, or equal to the length because the infix and suffix are both
     * empty.
     */
    public String getPrefixText() {
        String text = getText().toString();
        int separatorPosition = getSeparatorPosition();

        // 确保separatorPosition位置正确计算
        if (hasSuffix && separatorPosition >= 0 && separatorPosition < text.length()) {
            return text.substring(0, separatorPosition);
        }
        return text;
    }

    /**
     * Shifts the canvas so the font's ascent-to-descent box is centered in a band of icon_height,
     * then adds top minus ascent. E.g. height 48, ascent -30, descent 8, top -33: (48 - 38) / 2 +
     * (-3) = 2 px down.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        TextPaint tp = getPaint();
        if (fontMetrics == null) {
            fontMetrics = new FontMetricsInt();
            tp.getFontMetricsInt(fontMetrics);
        }
        float height = getResources().getDimension(R.dimen.icon_height);
        int fontHeight = fontMetrics.descent - fontMetrics.ascent;
        canvas.translate(0, (height - fontHeight) / 2 + (fontMetrics.top - fontMetrics.ascent));
        super.onDraw(canvas);
    }

    /**
     * Clamps the selection to the prefix. A selection starting past the separator collapses to it,
     * and one that only ends past it is trimmed to end there. The nested setSelection call
     * re-enters this method, which then finds the selection in range and stops. suffixText is
     * null-checked because its initializer has not yet run if this is called during superclass
     * construction.
     */
    @Override
    protected final void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (getText() == null || suffixText == null) {
            return;
        }
        final int separatorPosition = getSeparatorPosition();
        if (separatorPosition < 0) {
            return;
        }
        if (selStart > separatorPosition) {
            setSelection(separatorPosition);
        } else if (selEnd > separatorPosition) {
            setSelection(selStart, separatorPosition);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                CalendarLog.logDebugPrefixed(TAG, "down:" + lastRawY);
                downX = event.getX();
                downY = event.getY();
                moveX = downX;
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved up, that is, toward the end of the text.
                final float deltaY = lastRawY - event.getRawY();
                if (getLineCount() > getMaxLines()) {
                    final int lineHeight = getLineHeight();
                    final int totalHeight = lineHeight * getLineCount();
                    final int maxDisplayHeight = lineHeight * getMaxLines();
                    // Maximum scroll in pixels, e.g. 10 lines of 40 px with maxLines 4 gives 400 -
                    // 160 = 240.
                    final int outs = totalHeight - maxDisplayHeight;
                    if (deltaY >= 0) {
                        // Near the bottom, a further upward drag hands the gesture back to the
                        // parent; otherwise the field keeps it to scroll itself.
                        if (Math.abs(outs - getScrollY()) < CONSTANT_5) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        // At the top, a downward drag is likewise handed back to the parent.
                        if (getScrollY() == 0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                lastRawY = event.getRawY();
                moveX = event.getX();
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                moveX = event.getX();
                moveY = event.getY();

                // A move of more than 20 px on either axis since the down event counts as a drag.
                if (Math.abs(moveX - downX) > CONSTANT_20 || Math.abs(moveY - downY) > CONSTANT_20) {
                    super.cancelLongPress();
                    CalendarLog.logInfoDetail(TAG, "cancel long press");
                } else {
                    CalendarLog.logInfoDetail(TAG, "onTouchEvent : ACTION_UP");
                }
                break;
            // Any other action, such as a cancel, lifts the block on parent interception.
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                CalendarLog.logInfoDetail(TAG, "onTouchEvent : default");
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Leaves suffix mode before setText, but infixText and suffixText keep their old values. The
     * limit is reset to 8000 only for empty text; otherwise a raised limit stays.
     */
    public void setFullText(String text) {
        hasSuffix = false;
        setText(text);
        if (text.isEmpty()) {
            setMaxLength(CONSTANT_8000);
        }
    }

    /**
     * Stores the infix without redrawing. It takes effect through the next setSuffixText, and in
     * the separator arithmetic once hasSuffix is true.
     */
    public void setInfixText(String infix) {
        infixText = infix;
    }

    /**
     * Replaces all existing input filters with a single LengthFilter.
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        setFilters(filters);
    }

    /**
     * Unlike replaceInfixText, it rebuilds even for an unchanged suffix and always enters suffix
     * mode. getPrefixText runs before suffixText changes, so it cuts the text using the old suffix
     * length.
     */
    public void setSuffixText(String suffix) {
        updatingText = false;
        // 检查是否需要更新最大长度
        if (getText().length() + infixText.length() + suffix.length() > CONSTANT_8000) {
            setMaxLength(CONSTANT_8000 + infixText.length() + suffix.length());
        }
        SpannableString spannableString = new SpannableString(getPrefixText() + infixText
                + suffix);
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), getPrefixText().length(),
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        suffixText = suffix;
        setText(spannableString);
        // Set after setText, so selection callbacks fired inside setText still use the previous
        // mode; the setSelection below then applies the new separator.
        hasSuffix = true;
        setSelection(Math.max(0, Math.min(getSeparatorPosition(), spannableString.length())));
        updatingText = true;
    }
}
