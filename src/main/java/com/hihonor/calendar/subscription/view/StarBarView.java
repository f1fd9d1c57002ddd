/*
 * Draws a row of star bitmaps for a rating. The constructor reads spacing, size, count, rating and
 * two images from styled attributes, and scales both images to the configured star size. onDraw
 * first paints starCount unselected stars, then overlays one selected star for each whole point of
 * the rating and a clipped part of one more for the fraction. onMeasure sizes the view from the
 * same spacing, width, height and count fields.
 */
package com.hihonor.calendar.subscription.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.calendar.CalendarStyleables;

/**
 * StarBarView
 */
public class StarBarView extends View {
    private int starSpacing;
    private float rate;
    private int starWidth;
    private int starHeight;
    private int starCount;
    private Bitmap selectedStar;
    private Bitmap unselectedStar;
    private Paint paint = new Paint();

    /**
     * StarBarView
     * @param context context
     * @param attrs AttributeSet
     */
    public StarBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * StarBarView
     * @param context context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public StarBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the styleable array, and the array is recycled once
        // every value has been copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, CalendarStyleables.StarBarView, defStyleAttr, 0);
        starSpacing = a.getDimensionPixelSize(0, 0);
        starWidth = a.getDimensionPixelSize(6, 0);
        starHeight = a.getDimensionPixelSize(1, 0);
        starCount = a.getInt(3, 0);
        rate = a.getFloat(4, 0);
        selectedStar = BitmapFactory.decodeResource(context.getResources(),
                a.getResourceId(5, 0));
        selectedStar = scaleBitmap(selectedStar);
        unselectedStar
                = BitmapFactory.decodeResource(context.getResources(),
                a.getResourceId(2, 0));
        unselectedStar = scaleBitmap(unselectedStar);
        a.recycle();
    }

    /**
     * image scaling
     * @param bitmap source bitmap
     * @return bitmap
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        // Returns the bitmap unchanged if either target dimension is 0, so unset sizes keep the
        // decoded image size.
        if (starWidth == 0 || starHeight == 0) {
            return bitmap;
        }
        // 获取原图的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) starWidth) / width;
        float scaleHeight = ((float) starHeight) / height;

        // 创建一个Matrix对象用于缩放
        Matrix matrix = new Matrix();
        // Scales each axis on its own, so the result is exactly starWidth by starHeight even if
        // that changes the aspect ratio.
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return scaledBitmap;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int left;
        int top;
        // Draws nothing unless both images decoded.
        if (unselectedStar == null || selectedStar == null) {
            return;
        }
        // Truncating the cast gives the count of fully selected stars; a rate of 3.4 gives 3.
        int fullStarCount = (int) rate;

        // 背景
        left = 0;
        top = 0;
        for (int i = 0; i < starCount; i++) {
            canvas.drawBitmap(unselectedStar, left, top, paint);
            left += starSpacing + unselectedStar.getWidth();
        }

        // 根据评分绘制选中图
        left = 0;
        top = 0;
        int starIndex;
        for (starIndex = 0; starIndex < fullStarCount; starIndex++) {
            canvas.drawBitmap(selectedStar, left, top, paint);
            left += starSpacing + selectedStar.getWidth();
        }
        // Partial star for the fractional part of the rate
        int filledWidth = (int) (unselectedStar.getWidth() * (rate - fullStarCount));
        Rect src = new Rect(0, 0, filledWidth, unselectedStar.getHeight());
        Rect dst = new Rect(left, top, left + filledWidth, top + unselectedStar.getHeight());
        canvas.drawBitmap(selectedStar, src, dst, paint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the spec size, AT_MOST caps the content size at it, and UNSPECIFIED uses
        // the content size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = getPaddingLeft() + getPaddingRight();
            // Counts one spacing per star; 5 stars of 20 px with a 4 px spacing give 120 px plus
            // padding.
            width += (starSpacing + starWidth) * starCount;
            if (widthMode == MeasureSpec.AT_MOST) { // wrap_content
                width = Math.min(width, widthSize);
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getPaddingTop() + starHeight + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * setRate
     * @param rate rating
     */
    public void setRate(float rate) {
        this.rate = rate;
        // Only redraws, with no requestLayout, because the measured size does not depend on the
        // rate.
        invalidate();
    }
}
