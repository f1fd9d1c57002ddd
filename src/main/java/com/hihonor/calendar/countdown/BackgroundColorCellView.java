/*
 * Custom View that draws one centered color swatch: a circle filled with a vertical gradient,
 * optionally surrounded by a stroked ring in the start color. The radii and ring thickness come
 * from styled attributes at construction. The colors and the ring flag come from setColorAndRing,
 * which triggers a redraw. onDraw rebuilds the gradient on every pass from the current height and
 * colors.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.calendar.CalendarStyleables;

/**
 * BackgroundColorCellView.
 */
public class BackgroundColorCellView extends View {
    /**
     * Multiplier used both to find the center (half of the width and height) and to inset the ring
     * by half its stroke width.
     */
    private static final float HALT_NUMBER = 0.5f;

    private Context mContext;

    private Paint mPaint;

    private Paint mRingPaint;

    private int mStartColor;

    private int mEndColor;

    private boolean mIsDrawRing;

    private float mCircleRadius;

    private float mOverCircleRadius;

    private float mRingThickness;

    public BackgroundColorCellView(Context context) {
        this(context, null);
    }

    public BackgroundColorCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundColorCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * BackgroundColorCellView.
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes  defStyleRes
     */
    public BackgroundColorCellView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        mPaint = new Paint();
        mRingPaint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs,
                CalendarStyleables.BackgroundColorCellView);
        // Indexes 0, 1 and 2 of the BackgroundColorCellView styleable give the inner radius, outer
        // radius and ring thickness, each defaulting to 0 when absent.
        mCircleRadius = ta.getDimension(0, 0);
        mOverCircleRadius = ta.getDimension(1, 0);
        mRingThickness = ta.getDimension(2, 0);
        ta.recycle();
        // The stroke settings are fixed here; only the ring color changes at draw time.
        mRingPaint.setStrokeWidth(mRingThickness);
        mRingPaint.setAntiAlias(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    // Android将当前GPU画布上的轨迹绘制到View控件上
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // 颜色是垂直渐变的，设置开始结束坐标
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, height, mEndColor,
                mStartColor, Shader.TileMode.CLAMP);

        // 把LinearGradient对象放进Paint里
        mPaint.setShader(mLinearGradient);
        if (mContext != null) {
            mRingPaint.setColor(mStartColor);
        }

        if (mIsDrawRing) {
            // A stroke is centered on its radius, so insetting by half the thickness keeps the
            // ring's outer edge at mOverCircleRadius. Example: outer 20px and thickness 2px give
            // radius 19, so the stroke covers 18 to 20. The fill then uses the smaller
            // mCircleRadius.
            canvas.drawCircle(width * HALT_NUMBER, height * HALT_NUMBER,
                    mOverCircleRadius - mRingThickness * HALT_NUMBER, mRingPaint);
            canvas.drawCircle(width * HALT_NUMBER, height * HALT_NUMBER, mCircleRadius, mPaint);
        } else {
            // 设置画的圆圈
            canvas.drawCircle(width * HALT_NUMBER, height * HALT_NUMBER, mOverCircleRadius, mPaint);
        }
    }

    /**
     * setColorAndRing.
     *
     * @param startColor startColor
     * @param endColor   endColor
     * @param isDrawRing isDrawRing
     */
    public void setColorAndRing(int startColor, int endColor, boolean isDrawRing) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        this.mIsDrawRing = isDrawRing;
        // Needed because the new colors and ring flag are only read in onDraw.
        this.invalidate();
    }

}
