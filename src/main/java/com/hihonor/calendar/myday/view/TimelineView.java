/*
 * Draws one item's slice of a vertical timeline: a dot near the top, with line segments above and
 * below it, positioned from the measured height of a list item's title text. The top segment ends
 * at topLineEnd and the bottom one starts at bottomLineStart, leaving a gap around the dot at
 * dotCenterY. The setters choose one of three line styles: a highlighted top line, a dashed line,
 * or a plain line whose lower part can grow or shrink during a 200 ms animation. Most setters only
 * store state and do not invalidate, so their effect shows at the next redraw.
 */
package com.hihonor.calendar.myday.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class TimelineView extends View {
    protected Paint dotPaint;
    /**
     * Set in initDimens together with topLineEnd and bottomLineStart; setCircleTranslationY shifts
     * all three by the same amount.
     */
    protected int dotCenterY;
    protected boolean isCurrentItem;
    protected boolean isGroupFirst;
    protected boolean isGroupLast;
    protected int topLineEnd;
    protected int bottomLineStart;

    protected boolean hasTopLine;
    protected Paint linePaint;
    protected Paint highlightPaint;
    
    protected int dotColor;
    protected boolean isLineBold = false;
    private boolean isLastItem;

    private Paint dotInnerPaint;
    private float dotRadius;
    private int currentColor;
    /**
     * Progress from 0 to 1 of the line animation; it scales how much of the bottom segment is
     * drawn for INCREASE and DECREASE.
     */
    private float animProgress = 0;
    private boolean isDottedLine = false;
    private Context context;

    /**
     * DEFAULT draws the whole bottom segment; INCREASE extends it downwards as progress rises;
     * DECREASE pulls its end back up towards bottomLineStart.
     */
    public enum LineAnimType {
        DEFAULT,
        INCREASE,
        DECREASE
    }

    private LineAnimType animType = LineAnimType.DEFAULT;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        this.context = context;
        linePaint = new Paint();
        linePaint.setColor(context.getColor(R.color.magic_color_avatar_icon_bg_default));

        highlightPaint = new Paint();
        highlightPaint.setColor(context.getColor(R.color.magic_color_avatar_icon_bg_default));

        dotRadius = dpToPx(3);
        dotInnerPaint = new Paint();
        dotInnerPaint.setColor(context.getColor(R.color.magic_color_bg_cardview));

        currentColor = context.getColor(R.color.magic_theme_color);

        dotPaint = new Paint();

        initDimens();
        if (HnUtils.isZhiZhenTheme()) {
            dotColor = context.getColor(R.color.magic_accent_custom_theme);
        } else {
            dotColor =  context.getColor(R.color.desk_yoyo_card_time_dot);
        }
    }

    /**
     * Multiplies by the display density; returns -1 when there is no context.
     */
    private float dpToPx(float dp) {
        if (context == null) {
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Inflates the event list item and measures its title without constraints, so the dot lines up
     * with the title's middle. topLineEnd and bottomLineStart sit 6 dp above and below the dot
     * center, leaving a 12 dp gap. Example: with a 40 px title and 12 dp at 36 px, dotCenterY is
     * 56 before the shift.
     */
    protected void initDimens() {
        View singleItem = View.inflate(context, R.layout.layout_my_day_list_item_event, null);
        TextView titleView = (HwTextView) singleItem.findViewById(R.id.title_my_day_list_item_event);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        titleView.measure(w, h);

        Resources resources = context.getResources();
        dotCenterY = (int) (resources.getDimension(R.dimen.dimen_12dp) + (titleView.getMeasuredHeight() / 2));
        topLineEnd = (int) (resources.getDimension(R.dimen.dimen_6dp) + (titleView.getMeasuredHeight() / 2));
        bottomLineStart = (int) (resources.getDimension(R.dimen.dimen_18dp) + (titleView.getMeasuredHeight() / 2));
        // Shifts all three positions down by 4 dp; because setCircleTranslationY adds, each later
        // call shifts them again.
        setCircleTranslationY(resources.getDimensionPixelSize(R.dimen.dimen_4dp));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getMeasuredWidth() / 2;
        int height = getHeight();

        Paint paint = linePaint;
        paint.setStrokeWidth(dpToPx(1));
        // Extra gap between the lines and the dot: 3 dp around the current item's larger dot, 1 dp
        // otherwise.
        float topSpace = isCurrentItem ? dpToPx(3) : dpToPx(1);

        // With a top line, the upper segment uses highlightPaint (2 dp for a group's first item)
        // and the lower one uses linePaint at 2 dp.
        if (hasTopLine) {
            paint = highlightPaint;
            paint.setStrokeWidth(isGroupFirst ? dpToPx(2) : dpToPx(1));
            paint.setStrokeCap(Paint.Cap.ROUND);

            canvas.drawLine(centerX, 0, centerX, topLineEnd - topSpace, paint);
            if (!isLastItem) {
                paint = linePaint;
                paint.setStrokeWidth(dpToPx(2));
                paint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawLine(centerX, bottomLineStart + topSpace, centerX, height, paint);
            }
        } else if (isDottedLine) {
            paint.setStrokeWidth(isGroupFirst ? dpToPx(2) : dpToPx(1));
            paint.setStrokeCap(Paint.Cap.ROUND);

            // Dashes of 20 px with 20 px gaps; the dashed style ignores topSpace and starts and
            // ends its runs at topLineEnd and bottomLineStart.
            final float dashLength = 20;
            final float spaceLength = 20;
            float dashSpace = dashLength + spaceLength;

            // 画上方虚线
            for (int i = 0; i < topLineEnd; i += dashSpace) {
                // The upper run clips its last dash at topLineEnd; the lower run does not clip, so
                // its last dash may extend past the view's height.
                int end = Math.min(i + (int) dashLength, topLineEnd);
                canvas.drawLine(centerX, i, centerX, end, paint);
                if (end == topLineEnd) {
                    break;
                }
            }

            // 画下方虚线
            for (int i = bottomLineStart; i < height && !isLastItem; i += dashSpace) {
                canvas.drawLine(centerX, i, centerX, i + dashLength, paint);
            }
        } else {
            paint.setStrokeWidth(isLineBold ? dpToPx(2) : dpToPx(1));
            paint.setStrokeCap(Paint.Cap.ROUND);

            canvas.drawLine(centerX, 0, centerX, topLineEnd - topSpace, paint);
            if (!isLastItem) {
                if (animType == LineAnimType.DEFAULT) {
                    canvas.drawLine(centerX, bottomLineStart + topSpace, centerX, height, paint);
                } else if (animType == LineAnimType.INCREASE) {
                    // Example: with height 100, bottomLineStart 60 and progress 0.5, both modes
                    // end the line at 80; at progress 1, INCREASE reaches 100 and DECREASE stops
                    // at 60.
                    canvas.drawLine(centerX, bottomLineStart + topSpace, centerX,
                            bottomLineStart + (height - bottomLineStart) * animProgress, paint);
                } else {
                    canvas.drawLine(centerX, bottomLineStart + topSpace, centerX,
                            height - (height - bottomLineStart) * animProgress, paint);
                }
            }
        }

        // The current item draws a 5 dp theme-colored disc and then a 2 dp card-background disc on
        // top of it, forming a ring.
        if (isCurrentItem) {
            float outerRadius = dpToPx(2);
            float innerRadius = dpToPx(5);
            dotPaint.setColor(currentColor);
            canvas.drawCircle(centerX, dotCenterY, innerRadius, dotPaint);
            canvas.drawCircle(centerX, dotCenterY, outerRadius, dotInnerPaint);
        } else {
            dotPaint.setColor(dotColor);
            canvas.drawCircle(centerX, dotCenterY, dotRadius, dotPaint);
        }
    }

    public void setCircleTranslationY(int h) {
        topLineEnd += h;
        bottomLineStart += h;
        dotCenterY += h;
    }

    public void setIsCurrentItem(boolean isCurrentItem) {
        this.isCurrentItem = isCurrentItem;
    }

    public void setIsGroupFirst(boolean isGroupFirst) {
    }

    public void setIsGroupLast(boolean isGroupLast) {
        this.isGroupLast = isGroupLast;
    }

    public void setIsDottedLine(boolean isDottedLine) {
        this.isDottedLine = isDottedLine;
        invalidate();
    }

    /**
     * Single-color form: turns off the highlighted top line and uses the color for both the lines
     * and the dot.
     */
    public void setLineColor(int color) {
        this.hasTopLine = false;
        linePaint.setColor(color);
        this.dotColor = color;
        invalidate();
    }

    /**
     * Line colour, the colour of the highlighted top line, and whether that top line is drawn.
     */
    public void setLineColor(int color, int highlightColor, boolean hasTopLine) {
        // Unlike the single-color form, this leaves the dot color unchanged.
        this.hasTopLine = hasTopLine;
        linePaint.setColor(color);
        highlightPaint.setColor(highlightColor);
        invalidate();
    }

    public void setLineBold(boolean bolded) {
        this.isLineBold = bolded;
    }

    public void setIsLastItem(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    private void applyAnimatedValue(ValueAnimator animation) {
        animProgress = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Static entry point that applies an animator update to the given view's progress and redraws
     * it.
     */
    public static void onTimelineAnimUpdate(TimelineView view, ValueAnimator animation) {
        view.applyAnimatedValue(animation);
    }

    /**
     * For INCREASE or DECREASE, runs a 200 ms animator from 0 to 1 that stores the progress and
     * redraws on each frame; DEFAULT only switches back to the full segment, without a redraw.
     */
    public void startTimeLineAnim(LineAnimType type) {
        animType = type;
        if (animType != LineAnimType.DEFAULT) {
            ValueAnimator lineAnim = ValueAnimator.ofFloat(0, 1);
            lineAnim.setDuration(200);
            lineAnim.addUpdateListener(animation -> applyAnimatedValue(animation));
            lineAnim.start();
        }
    }
}
