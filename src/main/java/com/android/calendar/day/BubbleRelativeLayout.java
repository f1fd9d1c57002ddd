/*
 * Draws a rounded bubble with a triangular pointer behind a RelativeLayout's children, and sizes
 * the layout for a pop-up window. init reads the arrow size and corner radius from resources,
 * builds a left-pointing triangle whose tip is at the origin, and calls setPaint so every paint
 * exists before the first draw. onDraw paints a shadowed rounded body inset by arrowSize on each
 * side. It then rotates and moves the triangle onto the side chosen by setArrow, clamped away from
 * the corners. onMeasure gives an exact width and an at-most height, taken from the setters when
 * nonzero and from defaults otherwise.
 */
package com.android.calendar.day;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.BlurUtils;
import com.hihonor.calendar.R;

public class BubbleRelativeLayout extends RelativeLayout {

    /**
     * Set only by setPaint, as a copy of arrowPaint; init calls setPaint, so this is non-null by
     * the time onDraw runs.
     */
    private Paint innerArrowPaint = null;

    /**
     * Pointer size in pixels. It is also the inset of the body from every edge and the top and
     * bottom padding.
     */
    private int arrowSize = 0;

    private Paint shadowPaint = new Paint();

    private Paint fillPaint = new Paint();

    /**
     * Distance in pixels along the arrow's side: from the top for LEFT and RIGHT, from the left
     * for TOP and BOTTOM. onDraw clamps it before use.
     */
    private float arrowAnchor = 0.75F;

    private ArrowPosition arrowDirection = ArrowPosition.LEFT;

    /**
     * Closest the arrow tip may come to either end of its side. init replaces the 60 default with
     * arrowSize plus cornerRadius.
     */
    private float edgeInset = 60;

    private float cornerRadius;

    private CornerPathEffect cornerEffect = new CornerPathEffect(25.0F);

    private final Path drawPath = new Path();

    private final Path arrowPath = new Path();

    /**
     * Holds the arrow style that setPaint copies into innerArrowPaint.
     */
    private final Paint arrowPaint = new Paint(4);

    /**
     * Reused on every draw for the body rectangle.
     */
    private RectF bounds = new RectF();

    /**
     * Only consulted when popWindowWidth is 0, to pick the default width.
     */
    private boolean dayViewColumn;

    private float shadowOffsetY;

    private Context context;

    private int shadowRadius = 18;

    /**
     * Zero means onMeasure falls back to CalendarUtils.getPopWindowWidth.
     */
    private int popWindowWidth;

    /**
     * Zero means onMeasure falls back to the day_view_pop_window_height dimension.
     */
    private int popWindowHeight;

    /**
     * Black with its alpha set to 38 of 255, so the shadow is faint.
     */
    private int shadowColor;

    /**
     * Side that carries the pointer; NONE draws only the shadowed body.
     */
    public enum ArrowPosition {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
        NONE
    }

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        arrowSize = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        cornerRadius = BlurUtils.getUiKitDefaultCornerRadiusL(
                            context, getResources().getDimensionPixelSize(R.dimen.radius_xl));
        // Keeps the tip past the rounded corner. For example, an arrowSize of 12 and a radius of
        // 16 give 28 pixels.
        edgeInset = (float) arrowSize + cornerRadius;
        setPaint(getResources().getColor(R.color.magic_dialog_bg));
        // Triangle with its tip at (0,0) and its base 1.4×arrowSize to the right, spanning
        // ±1.1×arrowSize. For arrowSize 10 the points are (0,0), (14,-11) and (14,11), so it
        // points left until rotated.
        arrowPath.moveTo(0.0F, 0.0F);
        arrowPath.lineTo(1.4F * (float) arrowSize,
                (float) (-arrowSize) * 1.1F);
        arrowPath.lineTo(1.4F * (float) arrowSize,
                (float) arrowSize * 1.1F);
        arrowPath.close();
        // Keeps children off the top and bottom margins where the body is inset.
        setPadding(0, arrowSize, 0, arrowSize);
        shadowOffsetY = getResources().getDimension(R.dimen.dimen_3dp);
        shadowColor = androidx.core.graphics.ColorUtils.setAlphaComponent(ViewCompat.MEASURED_STATE_MASK, 38);
    }

    /**
     * Only stores the values; they are read on the next onDraw.
     */
    public final void setArrow(ArrowPosition arrowDirection, float anchor) {
        arrowAnchor = anchor;
        this.arrowDirection = arrowDirection;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        float width = canvas.getWidth();
        float height = canvas.getHeight();
        drawPath.rewind();
        // Leaves an arrowSize margin on all sides, where the triangle's tip reaches the view edge.
        bounds.set((float) arrowSize, (float) arrowSize, width - (float) arrowSize,
                   height - (float) arrowSize);
        arrowPaint.setPathEffect(cornerEffect);
        // The shadow layer is applied on every draw because setPaint's reset clears it.
        // shadowPaint carries the bubble color, so one call draws both body and shadow.
        shadowPaint.setShadowLayer((float) shadowRadius, 0.0F, shadowOffsetY, shadowColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);

        if (arrowDirection != ArrowPosition.NONE) {
            drawPath.reset();
            Path arrowPath = this.arrowPath;
            // Keep the arrow clear of the rounded corners.
            float anchor = arrowAnchor;
            // The negated test also replaces NaN with edgeInset. Example: with the default anchor
            // 0.75 and edgeInset 28, anchor becomes 28.
            if (!(anchor > edgeInset)) {
                anchor = edgeInset;
            }
            // This is the LEFT result, anchor limited to [edgeInset, height-edgeInset]. With
            // height 200 and anchor 28, y stays 28.
            float y = height - edgeInset;
            if (anchor < y) {
                y = anchor;
            }
            float x = 0.0F;
            Matrix transformer = new Matrix();
            // Each rotation turns about the tip at the origin, so the translation below lands the
            // tip on the edge. 90° points the arrow up, 180° right and 270° down.
            switch (arrowDirection) {
                case TOP: {
                    float maxX = width - edgeInset;
                    x = anchor < maxX ? anchor : maxX;
                    transformer.postRotate(90.0F);
                    y = 0.0F;
                    break;
                }
                case RIGHT: {
                    float maxY = height - edgeInset;
                    y = anchor < maxY ? anchor : maxY;
                    transformer.postRotate(180.0F);
                    x = width;
                    break;
                }
                case BOTTOM: {
                    float maxX = width - edgeInset;
                    x = anchor < maxX ? anchor : maxX;
                    transformer.postRotate(270.0F);
                    y = height;
                    break;
                }
                // LEFT keeps x at 0 and the clamped y from above.
                default:
                    break;
            }

            transformer.postTranslate(x, y);
            drawPath.addPath(arrowPath, transformer);
            // fillPaint has a zero-radius corner effect, so this first pass keeps sharp corners.
            canvas.drawPath(drawPath, fillPaint);
            // Ratios that shrink the drawing by one pixel at each end about the centre. For a
            // width of 200, sx is 0.99.
            float sx = (width - 2.0F) / width;
            y = (height - 2.0F) / height;
            // save and restore keep the scale from affecting whatever draws on this canvas
            // afterwards.
            canvas.save();
            canvas.scale(sx, y, width / 2.0F, height / 2.0F);
            canvas.drawPath(drawPath, innerArrowPaint);
            canvas.restore();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = popWindowWidth == 0 ?
                        CalendarUtils.getPopWindowWidth(context, dayViewColumn) : popWindowWidth;
        // Width is forced exactly, so children cannot widen the bubble.
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int heightSize = popWindowHeight;
        int heightSpec;
        if (heightSize == 0) {
            heightSize = context.getResources().getDimensionPixelSize(
                    R.dimen.day_view_pop_window_height);
        }

        // AT_MOST lets shorter content wrap, while the height never exceeds the cap.
        heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setIsDayViewColumn(boolean isDayViewColumn) {
        dayViewColumn = isDayViewColumn;
    }

    /**
     * Resets all three paints to one color, discarding earlier effects and shadow. init calls this
     * with the dialog background color.
     */
    public void setPaint(int color) {
        Paint paint = fillPaint;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setPathEffect(new CornerPathEffect(0.0F));
        paint = shadowPaint;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint = arrowPaint;
        paint.reset();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0F);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setPathEffect(cornerEffect);
        // A new copy on each call, so innerArrowPaint carries arrowPaint's settings as they are at
        // this moment.
        Paint copy = new Paint(paint);
        innerArrowPaint = copy;
        copy.setColor(color);
    }

    public void setPopWindowHeight(int height) {
        popWindowHeight = height;
    }

    public void setPopWindowWidth(int width) {
        popWindowWidth = width;
    }

}
