/*
 * Draws one row's vertical timeline around a marker icon: a line above the marker ending at
 * upperLineEnd and a line below starting at lowerLineStart, both centered horizontally, or spaced
 * round dots instead in dotted mode. The two line ends come from measuring an inflated event list
 * item once in the constructor. The marker center is recomputed on every draw from the view height
 * and the two offsets. Setters store state for the next onDraw; only setPaintColor, setLineColor
 * and setIsDottedLine invalidate by themselves. startTimeLineAnim drives a 0 to 1 progress that
 * grows or shrinks the lower line over 200 ms.
 */
package com.hihonor.calendar.myday.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.regex.Pattern;

/**
 * MyDay时间轴布局
 */
public class MyDayTimelineView extends View {
    protected Paint linePaint;

    /**
     * Moves the marker center down by half its value; bottomOffset moves it up by half.
     */
    protected int topOffset;

    protected int bottomOffset;

    /**
     * Marker center in pixels, rewritten at the start of each onDraw.
     */
    protected float centerY;

    /**
     * Y where the upper segment stops, before the gap is subtracted; shifted by
     * setCircleTranslationY.
     */
    protected int upperLineEnd;

    /**
     * Y where the lower segment starts, before the gap is added; shifted by setCircleTranslationY.
     */
    protected int lowerLineStart;

    private Context context;

    protected boolean lineBold = false;

    /**
     * The current item gets a wider 3dp gap around the marker and, when it is also today's item, a
     * filled shape behind the icon.
     */
    protected boolean isCurrentItem;

    protected boolean isTodayItem;

    /**
     * Row view whose time label is vertically aligned to centerY during each draw; while null, the
     * alignment is skipped.
     */
    private View convertView;

    private int childTimeMeasureHeight;

    private boolean isLastItem;

    /**
     * Animation progress from 0 to 1; read only when lineAnimType is INCREASE or DECREASE.
     */
    private float animProgress = 0;

    private boolean isDottedLine = false;

    private LineAnimType lineAnimType = LineAnimType.DEFAULT;

    public MyDayTimelineView(Context context) {
        this(context, null);
    }

    public MyDayTimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDayTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        linePaint = new Paint();
        linePaint.setColor(context.getColor(R.color.magic_color_avatar_icon_bg_default));
        new Paint().setColor(context.getColor(R.color.magic_color_avatar_icon_bg_default));
        new Paint().setColor(context.getColor(R.color.magic_color_bg_cardview));
        new Paint();

        // Measuring the item layout with UNSPECIFIED specs gives its natural height, and the
        // middle of that height is taken as the marker center for the fixed line ends.
        View convertView = View.inflate(context, R.layout.layout_my_day_list_item_event, null);
        HwTextView hwTextView = convertView.findViewById(
                R.id.title_my_day_list_item_event);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        hwTextView.measure(widthMeasureSpec, heightMeasureSpec);
        convertView.measure(widthMeasureSpec, heightMeasureSpec);
        Resources resource = context.getResources();
        // The measured height is halved with integer division before the 6dp is subtracted; e.g. a
        // 72px item at density 3 gives upperLineEnd 36 - 18 = 18 and lowerLineStart 36 + 18 = 54,
        // leaving a 36px hole for the marker.
        upperLineEnd =
                (int) (convertView.getMeasuredHeight() / 2 - resource.getDimension(R.dimen.dimen_6dp));
        lowerLineStart =
                (int) (convertView.getMeasuredHeight() / 2 + resource.getDimension(R.dimen.dimen_6dp));
        int roundCenterColor;
        if (HnUtils.isZhiZhenTheme()) {
            roundCenterColor = context.getColor(R.color.magic_accent_custom_theme);
        } else {
            roundCenterColor = context.getColor(R.color.desk_yoyo_card_time_dot);
        }
    }

    private float dpToPx(float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 设置时间线及圆点颜色
     *
     * @param color 设置颜色
     */
    public final void setPaintColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * MyDayTimelineView初始Markdrawable标记
     */
    private Drawable markDrawable;

    /**
     * 设置上下偏移
     *
     * @param itemOffsetStart 起始偏距
     * @param itemOffsetEnd   结束偏距
     */
    public final void setCenterOffsets(int itemOffsetStart, int itemOffsetEnd) {
        topOffset = itemOffsetStart;
        bottomOffset = itemOffsetEnd;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getMeasuredWidth();
        final int viewHeight = getHeight();
        final float circleCenterX = (float) (width / 2);
        // All operands are ints, so the sum is halved with integer division: height 100, topOffset
        // 10 and bottomOffset 4 give 106 / 2 = 53. Because this runs on every draw, a centerY
        // shift from setCircleTranslationY is replaced here, while its shifts of the line ends
        // remain.
        centerY = (int) ((viewHeight + topOffset - bottomOffset) / 2);
        if (convertView != null) {
            HwTextView textView = convertView.findViewById(
                    R.id.timeline_child_time);
            // Puts the label's middle at centerY: with centerY 53 and a 30px label, translationY
            // is 38.
            textView.setTranslationY(centerY - childTimeMeasureHeight / 2f);
        }

        linePaint.setStrokeWidth(dpToPx(1f));
        // Gap between each line end and the marker, widened to 3dp for the current item.
        float gapHeight = dpToPx(1f);
        if (isCurrentItem) {
            gapHeight = dpToPx(3f);
        }
        Context context = this.context;
        // Dotted mode ignores lineBold, gapHeight and the line animation.
        if (isDottedLine) {
            int dottedLineSpace = 20;
            int lineCount = 10;
            float radius = 1;
            float thickness = 2;
            Pattern pattern = CalendarUtils.PATTERN;
            int topY = CalendarClipUtils.dpToPx(context, (int) radius + (int) radius);
            int bottomY = viewHeight;
            linePaint.setStrokeWidth(dpToPx(thickness));
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            // Upper dots start 2dp below the top and are spaced 20px apart; the loop stops after
            // the dot whose position plus 10 reaches upperLineEnd, e.g. topY 6 and upperLineEnd 50
            // give dots at 6, 26 and 46.
            for (int y = topY; y < upperLineEnd; ) {
                int stop = Math.min(y + lineCount, upperLineEnd);
                canvas.drawPoint(width / 2, y, linePaint);
                if (stop != upperLineEnd) {
                    y += dottedLineSpace;
                } else {
                    break;
                }
            }
            // Lower dots run from lowerLineStart to the bottom edge; the last item gets none.
            for (int y = lowerLineStart; y < bottomY; y += dottedLineSpace) {
                if (isLastItem) {
                    break;
                }
                canvas.drawPoint(width / 2, y, linePaint);
            }
        } else {
            linePaint.setStrokeWidth(dpToPx(lineBold ? 2f : 1f));
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            // The upper line always starts at the top edge.
            canvas.drawLine(circleCenterX, 0, circleCenterX, upperLineEnd - gapHeight, linePaint);
            if (!isLastItem) {
                if (lineAnimType == LineAnimType.DEFAULT) {
                    canvas.drawLine(circleCenterX, lowerLineStart + gapHeight, circleCenterX, viewHeight,
                            linePaint);
                } else if (lineAnimType == LineAnimType.INCREASE) {
                    // INCREASE grows the line downward from the marker: with viewHeight 200,
                    // lowerLineStart 80 and progress 0.25 it ends at 110.
                    canvas.drawLine(circleCenterX, lowerLineStart + gapHeight, circleCenterX,
                            lowerLineStart + (viewHeight - lowerLineStart) * animProgress, linePaint);
                } else {
                    // DECREASE pulls the end up from the bottom toward the marker: the same
                    // numbers end it at 170, and at progress 1 it ends at lowerLineStart.
                    canvas.drawLine(circleCenterX, lowerLineStart + gapHeight, circleCenterX,
                            viewHeight - (viewHeight - lowerLineStart) * animProgress, linePaint);
                }
            }
        }

        if (markDrawable == null) {
            markDrawable = ContextCompat.getDrawable(context, R.drawable.ic_default_type);
        }
        Pattern pattern = CalendarUtils.PATTERN;
        float radius;
        if (context == null) {
            radius = 0f;
        } else {
            // An 11dp radius, so the icon fills a 22dp square.
            radius = context.getResources().getDisplayMetrics().density * 11;
        }
        float markCenterX = width / 2f;
        // Only an item that is both current and today gets the filled shape behind the icon, a
        // circle plus a half-square, drawn in linePaint's color.
        if (isCurrentItem) {
            if (isTodayItem) {
                if (CalendarHelper2.isRtlLanguage()) {
                    canvas.drawRect(markCenterX + radius, centerY - radius, markCenterX,
                            centerY + radius, linePaint);
                    canvas.drawCircle(markCenterX, centerY, radius, linePaint);
                } else {
                    // In left-to-right layouts the square half lies left of the center, giving a
                    // flat left edge and a round right edge.
                    canvas.drawRect(markCenterX - radius, centerY - radius, markCenterX,
                            centerY + radius, linePaint);
                    canvas.drawCircle(markCenterX, centerY, radius, linePaint);
                }
            }
        }
        // The icon is centered on centerY, with its top edge moved down 1px.
        markDrawable.setBounds((int) (markCenterX - radius), (int) (centerY - radius + 1f),
                (int) (markCenterX + radius), (int) (centerY + radius));
        markDrawable.draw(canvas);
    }

    /**
     * Adds to the current values, so calls accumulate: two calls with 5 move the line ends by 10.
     */
    public void setCircleTranslationY(int translationY) {
        upperLineEnd = upperLineEnd + translationY;
        lowerLineStart = lowerLineStart + translationY;
        centerY = centerY + translationY;
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    public void setImageDrawable(Drawable markDrawable) {
        this.markDrawable = markDrawable;
    }

    public void setIsCurrentItem(boolean isCurrentItem) {
        this.isCurrentItem = isCurrentItem;
    }

    public void setIsDottedLine(boolean isDottedLine) {
        this.isDottedLine = isDottedLine;
        invalidate();

    }

    public void setIsGroupFirst(boolean start) {
    }

    public void setIsGroupLast(boolean bottom) {
    }


    public void setIsLastItem(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    public void setIsTodayItem(boolean isTodayItem) {
        this.isTodayItem = isTodayItem;
    }

    public enum LineAnimType {
        DEFAULT, INCREASE, DECREASE
    }

    public void setLineBold(boolean bold) {
        lineBold = bold;
    }

    public void setLineColor(int color) {
        this.setPaintColor(color);
    }

    public void setchildTimeMeasureHeight(int childTimeMeasureHeight) {
        this.childTimeMeasureHeight = childTimeMeasureHeight;
    }

    /**
     * DEFAULT only switches back to a full lower line, with no animation; any other type starts a
     * new 200 ms animator from 0 to 1 that redraws on every frame.
     */
    public void startTimeLineAnim(LineAnimType lineAnimType) {
        this.lineAnimType = lineAnimType;
        if (lineAnimType != LineAnimType.DEFAULT) {
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1f);
            anim.setDuration(200);
            anim.addUpdateListener(animation -> {
                animProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            anim.start();
        }
    }
}
