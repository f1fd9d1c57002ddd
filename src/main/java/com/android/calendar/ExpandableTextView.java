/*
 * Shows an event description that collapses to a line limit read from resources and opens a full
 * description screen when there is more to see. setText stores the trimmed text and flags the next
 * measure pass. onMeasure then lays the text out with no line limit and decides whether to
 * collapse it: it collapses when the text is too long or the HTML contains an image tag. When it
 * collapses, it caps the lines, shows the expand container and wires expandClickListener.
 * SpanClickMovementMethod keeps links inside the collapsed text clickable.
 */
package com.android.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.car.info.DescriptionActivityForCar;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.event.meeting.MeetingData;

import java.util.regex.Pattern;

public class ExpandableTextView extends LinearLayout {
    /**
     * Both child views are looked up by id only in getTextView or setText and stay null until
     * then; onMeasure relies on setText having set them in the same call that raises
     * collapseOnMeasure.
     */
    private SpandTextView descriptionView;

    private LinearLayout expandCollapseContainer;

    private Context context;

    /**
     * Empty by default; searched for an image tag in onMeasure and sent as the HTML_DESCRIPTION
     * extra.
     */
    private String htmlDescription = "";

    private MeetingData meetingData;

    /**
     * Raised by setText and cleared by the next flagged onMeasure, so the collapse decision runs
     * once per new text rather than on every layout pass.
     */
    private boolean collapseOnMeasure = false;

    private boolean forCar = false;

    private int collapsedLines = 6;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        Resources resources = getResources();
        collapsedLines = resources.getInteger(R.integer.event_info_desc_line_num);
    }

    public ExpandableTextView(Context context) {
        super(context);
        this.context = context;
        Resources resources = getResources();
        collapsedLines = resources.getInteger(R.integer.event_info_desc_line_num);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        Resources resources = getResources();
        collapsedLines = resources.getInteger(R.integer.event_info_desc_line_num);
    }

    public CharSequence getText() {
        if (descriptionView == null) {
            return "";
        }
        return descriptionView.getText();
    }

    public SpandTextView getTextView() {
        if (descriptionView == null) {
            descriptionView = (SpandTextView) findViewById(R.id.expandable_text);
            expandCollapseContainer = (LinearLayout) findViewById(R.id.expand_collapse_container);
        }
        return descriptionView;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!collapseOnMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The flag is cleared first so the later super.onMeasure calls don't repeat this work.
        // Hiding the container and lifting the limit makes getLineCount report the full wrapped
        // length.
        collapseOnMeasure = false;
        expandCollapseContainer.setVisibility(GONE);
        descriptionView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text stays expanded only when the HTML has no image tag. With a limit of 6, a
        // 4-line description whose HTML contains "<img src=" still gets the expand control.
        if (descriptionView.getLineCount() <= collapsedLines) {
            String html = htmlDescription;
            boolean hasNoImage = TextUtils.isEmpty(html) || !Pattern.compile("<img ", Pattern.CASE_INSENSITIVE).matcher(html).find();
            if (hasNoImage) {
                return;
            }
        }
        // Collapsed case: cap the lines and switch to the span-aware movement method. Then show
        // the container and measure again so the new limit and container take effect.
        descriptionView.setMaxLines(collapsedLines);
        descriptionView.setMovementMethod(SpanClickMovementMethod.getInstance());
        expandCollapseContainer.setVisibility(VISIBLE);
        expandCollapseContainer.setOnClickListener(expandClickListener);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHtmlDescription(String description) {
        htmlDescription = description;
    }

    public void setIsForCar(boolean isForCar) {
        forCar = isForCar;
    }

    public void setMeetingData(MeetingData meetingData) {
        this.meetingData = meetingData;
    }

    /**
     * Raises the flag even for empty text, which keeps the previous text but still reruns the
     * collapse check.
     */
    public void setText(String text) {
        collapseOnMeasure = true;
        if (descriptionView == null) {
            descriptionView = (SpandTextView) findViewById(R.id.expandable_text);
            expandCollapseContainer = (LinearLayout) findViewById(R.id.expand_collapse_container);
        }
        if (!TextUtils.isEmpty(text)) {
            String description = text.trim();
            descriptionView.setText(description);
        }
    }

    private final View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (context != null && descriptionView != null) {
                // The car flag picks DescriptionActivityForCar. The text sent is whatever the view
                // holds, already trimmed by setText.
                Intent descriptionIntent = new Intent(context.getApplicationContext(),
                        forCar ? DescriptionActivityForCar.class : DescriptionActivity.class);
                descriptionIntent.putExtra("DESCRIPTION",
                        descriptionView.getText().toString());
                descriptionIntent.putExtra("HTML_DESCRIPTION", htmlDescription);
                descriptionIntent.putExtra("MEETING_DATA_INTENT_KEY", meetingData);
                CalendarReporter.reportEvent311();
                context.startActivity(descriptionIntent);
            } else {
                CalendarLog.logInfo("ExpandableTextView", "context is null");
            }
        }
    };

    private static final class SpanClickMovementMethod extends BaseMovementMethod {
        /**
         * Created on first use and then shared by every view, since the method keeps no per-view
         * state.
         */
        private static SpanClickMovementMethod instance;

        public static SpanClickMovementMethod getInstance() {
            if (instance == null) {
                synchronized (SpanClickMovementMethod.class) {
                    if (instance == null) {
                        instance = new SpanClickMovementMethod();
                    }
                }
            }
            return instance;
        }

        /**
         * Subtracts total padding and adds scroll to turn the touch into layout coordinates; for
         * example, x 50 with padding 16 and scroll 0 gives 34. It then finds the line and
         * character offset there. Only the first ClickableSpan at that offset fires, and only on
         * ACTION_UP. True is returned for every event, so the widget treats all touches as
         * handled.
         */
        @Override
        public final boolean onTouchEvent(
                TextView widget,
                Spannable buffer,
                MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x = x - widget.getTotalPaddingLeft();
                y = y - widget.getTotalPaddingTop();
                x = x + widget.getScrollX();
                y = y + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] list = buffer.getSpans(off, off, ClickableSpan.class);
                if (list.length != 0 && action == MotionEvent.ACTION_UP) {
                    list[0].onClick(widget);
                }
            }
            return true;
        }
    }
}
