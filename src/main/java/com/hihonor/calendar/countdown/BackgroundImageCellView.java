/*
 * Image view that clips its drawn content to a rounded rectangle covering its full measured size.
 * The corner radius is read once from styled attributes, falling back to the large corner
 * dimension. onDraw rebuilds the clip path before the image is drawn.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.calendar.CalendarStyleables;
import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * BackgroundImageCellView
 */
public class BackgroundImageCellView extends HwImageView {
    private Path mPath = new Path();

    private float mCircleRadius;

    public BackgroundImageCellView(Context context) {
        this(context, null);
    }

    public BackgroundImageCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundImageCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs,
                    CalendarStyleables.BackgroundImageCellView);
            // Uses index 0 of the BackgroundImageCellView styleable; when it is absent, the pixel
            // size of magic_corner_radius_large is used.
            mCircleRadius = ta.getDimension(0,
                    context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large));
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }

    }

    // Android将当前GPU画布上的轨迹绘制到View控件上
    @Override
    protected void onDraw(Canvas canvas) {
        // 每次绘制前清空路径，避免圆角矩形累积
        mPath.reset();
        // The path is rebuilt on every draw, so size changes after layout take effect.
        mPath.addRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mCircleRadius,
                mCircleRadius, Path.Direction.CW);
        // 剪切画布
        canvas.clipPath(mPath);
        // The parent draws after the clip, so the image is confined to the rounded area.
        super.onDraw(canvas);
    }
}
