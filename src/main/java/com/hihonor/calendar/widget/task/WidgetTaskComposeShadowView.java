/*
 * Paints one filled, anti-aliased circle of fixed radius at the view's centre in the theme's
 * shadow colour at alpha 96. The layer type is set to software at construction, and the centre
 * comes from the size cached in onLayout.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.calendar.R;

/**
 * 卡片圆形阴影view
 */
public class WidgetTaskComposeShadowView extends View {

    private int viewHeight;
    private int viewWidth;

    private final Paint shadowPaint = new Paint();

    private int shadowColor;

    private int shadowRadius;

    private float strokeWidth;

    public WidgetTaskComposeShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WidgetTaskComposeShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WidgetTaskComposeShadowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowColor = getContext().getColor(R.color.widget_circleshadow_shadow_custom_theme);
        shadowRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_3dp);
        strokeWidth = getContext().getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = bottom - top;
        viewWidth = right - left;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shadowPaint.reset();
        shadowPaint.setColor(shadowColor);
        // Setting alpha after the colour overrides the colour resource's own alpha, so the circle
        // is always drawn at 96/255, about 38% opacity.
        shadowPaint.setAlpha(96);
        shadowPaint.setStrokeWidth(strokeWidth);
        shadowPaint.setAntiAlias(true);
        // Integer division places the centre: a 25 × 25 view gets (12, 12). The radius is fixed,
        // so the circle is not scaled to the view's size.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, shadowRadius, shadowPaint);
    }
}
