/*
 * Text view that turns a list of LinkRange entries into clickable spans, building the styled text
 * on a background thread and posting it to the main thread through messageHandler. setSpands must
 * be called before setText for the ranges to apply. setText shows the plain text at once, and with
 * more than 400 ranges a first pass carrying only the first 400. The thread's result replaces it,
 * unless a newer setText has bumped spanGeneration. A down on a link selects it; an up within the
 * long-press timeout runs its onClick after the double-tap timeout. Copy notifies registered
 * TextCopyListeners, and onDraw can shift the text to sit against an icon height.
 */
package com.hihonor.calendar.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.hihonor.calendar.R;
import app.text.LinkRange;

public class SpandTextView extends HwTextView {
    /**
     * Message codes for messageHandler: a delayed link click, and delivery of a finished span
     * build.
     */
    private static final int TAP_LINK = 102;

    private static final int SET_TEXT = 103;

    /**
     * Only this many ranges go into the synchronous first pass; the background build applies them
     * all.
     */
    private static final int NUM_400 = 400;

    /**
     * LinkRange flag for a link whose text is looked up in the string and deleted, with a
     * surrounding '<' and '>' when present, which shifts later ranges.
     */
    private static final int FLAG_TAP_LINK = 4;

    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    
    /**
     * Link chosen by the last qualifying up event, clicked when TAP_LINK fires.
     */
    private ClickableSpan clickedSpan;
    
    /**
     * Buffer type of the last setText that started a build, reused when the result is delivered.
     */
    private BufferType bufferType;
    
    private Paint.FontMetricsInt fontMetricsInt;

    private boolean isClickLink = false;

    /**
     * Ranges used by the next setText; each build copies them, so a later setSpands does not
     * affect a running thread.
     */
    private List<LinkRange> spans = null;

    /**
     * Only the latest build thread is kept; results from older ones are discarded through
     * spanGeneration.
     */
    private Thread spanThread;

    /**
     * Incremented on every setText; a SET_TEXT message is applied only if its arg1 still equals
     * it, so a slow older build cannot overwrite newer text.
     */
    private int spanGeneration;

    /**
     * Time of the last down event on a link; -1 until then.
     */
    private long lastTouchTime = -1;

    /**
     * Runs on the main looper, so the click and the text update happen on the UI thread. SET_TEXT
     * calls super.setText directly, which skips this class's override and so starts no new build.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case TAP_LINK:
                    if (clickedSpan != null) {
                        clickedSpan.onClick(SpandTextView.this);
                    }
                    break;
                case SET_TEXT:
                    if (msg.arg1 == spanGeneration) {
                        SpandTextView.super.setText((SpannableStringBuilder) msg.obj, bufferType);
                    }
                    break;
                default:
                    CalendarLog.logDebugPrefixed("SpandTextView",
                            "the message is neither TAP_LINK nor SET_TEXT.");
                    break;
            }
        }
    };
    
    /**
     * When false, onDraw draws without any canvas shift.
     */
    private boolean needAdjustLocation = true;
    
    private ArrayList<TextCopyListener> listeners = new ArrayList<>(16);
    
    public SpandTextView(Context context) {
        super(context);
    }

    public SpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
      * Add the TextCopyListener.
      *
      * @param listener the listener
      */
    /** Stops the background thread that builds the link spans, if it still runs. */
    public void stopLoadingThread() {
        if (spanThread != null) {
            spanThread.interrupt();
        }
    }

    /**
     * Null listeners are ignored.
     */
    public void addListener(TextCopyListener listener) {
        if (listeners != null && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 返回是否点击过链接
     *
     * @return boolean IsClickLink
     */
    public boolean getIsClickLink() {
        return isClickLink;
    }

    /**
     * Same effect as stopLoadingThread.
     */
    public final void cancelSpanning() {
        if (spanThread != null) {
            spanThread.interrupt();
        }
    }
    
    /**
     * If the icon height exceeds the font's ascent-to-descent height, the canvas moves up by half
     * the difference; otherwise it moves by top minus ascent. E.g. icon 48 and font 38 shift the
     * text up 5 px.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        if (!needAdjustLocation) {
            super.onDraw(canvas);
            return;
        }
        TextPaint tp = getPaint();
        if (fontMetricsInt == null) {
            fontMetricsInt = new Paint.FontMetricsInt();
            tp.getFontMetricsInt(fontMetricsInt);
        }
        final float iconHeight = getResources().getDimension(R.dimen.icon_height);
        final float fontHeight = Math.abs(fontMetricsInt.descent - fontMetricsInt.ascent);
        float direction = iconHeight - fontHeight;
        if (direction > 0.0f) {
            canvas.translate(0, -(direction / 2.0f));
        } else {
            canvas.translate(0, (fontMetricsInt.top - fontMetricsInt.ascent));
        }
        super.onDraw(canvas);
    }

    /**
     * For copy, notifies each non-null listener before the superclass performs the copy; the
     * superclass result is returned for every id.
     */
    @Override
    public final boolean onTextContextMenuItem(int id) {
        String tag = "SpandTextView";
        if (id == android.R.id.copy) {
            if (listeners == null) {
                CalendarLog.logWarnMessage(tag, "onTextCopy, listener is null.");
            } else {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    if (listeners.get(i) != null) {
                        listeners.get(i).onCopy();
                    }
                }
            }
        } else {
            CalendarLog.logDebugPrefixed(tag, "onTextContextMenuItem, id is not copy, do nothing.");
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Acts only on down and up over a link. The event is always passed on to the superclass as
     * well, so its own handling runs too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence charSequence = getText();
        String tag = "SpandTextView";
        if (charSequence instanceof Spannable) {
            Spannable buffer = (Spannable) charSequence;
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                CalendarLog.logWarnMessage(tag, "handleLinkMovementMethod, action is unknown.");
            } else {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();
                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, (float) x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length == 0) {
                    CalendarLog.logWarnMessage(tag, "handleLinkMovementMethod, linkSpans is null.");
                } else if (action == MotionEvent.ACTION_UP) {
                    // With no earlier down on a link, lastTouchTime is -1, so the difference is
                    // far over the timeout and the tap is ignored.
                    if (System.currentTimeMillis() - lastTouchTime > ViewConfiguration.getLongPressTimeout()) {
                        CalendarLog.logWarnMessage(tag, "handleLinkMovementMethod, time is illegal.");
                    } else {
                        clickedSpan = links[0];
                        isClickLink = true;
                        // Replaces any click still pending, so the link's onClick runs once, the
                        // double-tap timeout after the latest qualifying up.
                        messageHandler.removeMessages(TAP_LINK);
                        messageHandler.sendEmptyMessageDelayed(TAP_LINK, doubleTapTimeout);
                        Selection.removeSelection(buffer);
                    }
                } else {
                    // On down, the link's whole range is selected and the time is stamped for the
                    // matching up.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    lastTouchTime = System.currentTimeMillis();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否点击过链接
     *
     * @param isClickLinkTemp 链接状态
     */
    public void setIsClickLink(boolean isClickLinkTemp) {
        isClickLink = isClickLinkTemp;
    }

    public void setIsNeedAdjustLocation(boolean needAdjustLocation) {
        this.needAdjustLocation = needAdjustLocation;
    }

    /**
     * Sets the link ranges applied on the next setText.
     *
     * @param spansTemp link info
     */
    public void setSpands(List<LinkRange> spansTemp) {
        this.spans = spansTemp;
    }

    /**
     * Sets the text and applies the link spans on a background thread.
     *
     * @param text   text(CharSequence)
     * @param bufferType bufferType(BufferType)
     */
    @Override
    public final void setText(CharSequence text, BufferType bufferType) {
        // Taken before any early return, so a build from an earlier call is discarded even when
        // this call starts none.
        final int generation = ++spanGeneration;
        super.setText(text, bufferType);
        if (TextUtils.isEmpty(text) || (spans == null) || (spans.size() == 0)) {
            return;
        }
        if (spans.size() > NUM_400) {
            final SpannableStringBuilder firstPart = new SpannableStringBuilder();
            // Applied synchronously with check false, so this pass cannot be interrupted.
            applySpans(text, firstPart, false, spans.subList(0, NUM_400));
            super.setText(firstPart, bufferType);
        }
        this.bufferType = bufferType;
        final ArrayList<LinkRange> snapshot = new ArrayList<>(spans);
        spanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                applySpans(text, spannableStringBuilder, true, snapshot);
                final Message message = Message.obtain();
                message.obj = spannableStringBuilder;
                message.what = SET_TEXT;
                message.arg1 = generation;
                messageHandler.sendMessage(message);
            }
        });
        spanThread.start();
    }

    /**
     * Copies the text into the builder and adds one HnClickableSpan per range, in list order. It
     * ends early on interrupt when check is true. It also stops at the first range that is null or
     * has empty text, and when there is no context.
     */
    private void applySpans(CharSequence text, SpannableStringBuilder spannableStringBuilder,
            boolean check, List<LinkRange> spans) {
        spannableStringBuilder.clear();
        spannableStringBuilder.append(text);
        int offset = 0;
        boolean needAddFirstHrefAfter = false;
        int firstHrefIndex = 0;
        for (LinkRange spp : spans) {
            if (spp.getFlags() == FLAG_TAP_LINK) {
                firstHrefIndex = spp.getStart();
                needAddFirstHrefAfter = true;
                break;
            }
        }
        for (LinkRange item : spans) {
            if (check && Thread.currentThread().isInterrupted()) {
                return;
            }
            Optional<ClickableSpan> optionalClickableSpan = Optional.empty();
            Context context = getContext();
            if (item != null && !TextUtils.isEmpty(item.getText()) && context != null) {
                optionalClickableSpan = Optional.of(
                        new HnClickableSpan(context, item.getText()));
            }
            if (!optionalClickableSpan.isPresent()) {
                return;
            }
            ClickableSpan clickableSpan = optionalClickableSpan.get();
            // Ranges starting before the first FLAG_TAP_LINK range's start keep their positions;
            // the rest shift left by the characters removed so far. E.g. with the first tap link
            // at 10 and 5 characters removed, 20..24 becomes 15..19 while 3..6 stays.
            final int start = item.getStart() - (needAddFirstHrefAfter
                    && item.getStart() < firstHrefIndex ? 0 : offset);
            int end = item.getEnd() - (needAddFirstHrefAfter
                    && item.getStart() < firstHrefIndex ? 0 : offset);
            // End is clamped to the builder length and start to end, so a range past the shortened
            // text shrinks instead of failing; remaining setSpan errors are logged and the range
            // is skipped.
            if (end > spannableStringBuilder.length()) {
                end = spannableStringBuilder.length();
            }
            int startTemp = start;
            if (start > end) {
                startTemp = end;
            }
            if ((item.getFlags() == FLAG_TAP_LINK)) {
                final String textStr = spannableStringBuilder.toString();
                final String tag = item.getText();
                // Only the first occurrence of the link text in the whole builder is removed.
                int startIndex = textStr.indexOf(tag);
                if (startIndex != -1) {
                    int endIndex = startIndex + tag.length();
                    if (startIndex > 0 && startIndex - 1 < textStr.length()
                            && textStr.charAt(startIndex - 1) == '<') {
                        startIndex = startIndex - 1;
                    }
                    if (endIndex >= -1 && endIndex < textStr.length()
                            && textStr.charAt(endIndex) == '>') {
                        endIndex = endIndex + 1;
                    }
                    if (endIndex <= spannableStringBuilder.length() && startIndex < endIndex) {
                        // Deletes up to endIndex exclusive. In "x<abc>y", this removes "<abc>"
                        // (indices 1..5) and offset grows by 5.
                        spannableStringBuilder.delete(startIndex, endIndex);
                        offset += endIndex - startIndex;
                    }
                }
            }
            try {
                spannableStringBuilder.setSpan(clickableSpan, startTemp, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
                CalendarLog.logErrorDetail("SpandTextView", "set span has out of bound");
            }
        }
    }

    /**
     * Being private, this interface can only be named inside this class.
     */
    private interface TextCopyListener {
        void onCopy();
    }
}
