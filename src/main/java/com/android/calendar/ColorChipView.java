/*
 * Color swatch view that paints its color as a rounded square or a circle, with a color that can
 * be set remotely and a selected state. Draw style 0 fills, 1 draws only an outline of
 * borderWidth, and 2 fills with a brightness-adjusted color. When the Nova theme is supported,
 * every chip is drawn as a circle whatever its shape attribute, and unknown shapes otherwise draw
 * nothing.
 */
package com.android.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.util.CommonUtils;

import com.hihonor.android.view.RemoteableView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public class ColorChipView extends RemoteableView {
    int borderWidth = 4;
    int color;
    int cornerRadius = 5;
    /**
     * Takes 0 (fill), 1 (outline) or 2 (adjusted fill); setDrawStyle drops any other value.
     */
    private int drawStyle = 0;
    private int alpha = 255;
    private Paint paint;
    private String shape;
    /**
     * Stroke width of a default Paint, captured in the constructor and used by the fill styles.
     */
    private float strokeWidth;
    private boolean selected = false;

    public ColorChipView(Context context) {
        this(context, null);
    }

    public final void clearSelection() {
        this.selected = false;
        invalidate();
    }

    public int getColor() {
        return this.color;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override  // RemoteableView
    protected final void onCallRemoteable(Bundle bundle) {
        // A color of 0 counts as no request, so a fully transparent color cannot be set this way.
        int i = CommonUtils.getInt(bundle, "setColor", 0);
        if (i != 0) {
            setColor(i);
        }
    }

    @Override  // android.view.View
    public final void onDraw(Canvas canvas) {
        float drawnRadius;
        this.paint.setColor(this.drawStyle == 2 ?
                AppContext.adjustColorBrightness(color) : color);
        this.paint.setAlpha(this.alpha);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int style = this.drawStyle;
        if (style != 0) {
            if (style == 1) {
                // The outline style with a zero border draws nothing.
                if (this.borderWidth <= 0) {
                    return;
                }
                this.paint.setStrokeWidth(this.borderWidth);
                this.paint.setStyle(Paint.Style.STROKE);
            } else if (style != 2) {
                this.paint.setStrokeWidth(this.strokeWidth);
            } else {
                this.paint.setStrokeWidth(this.strokeWidth);
            }
        } else {
            this.paint.setStrokeWidth(this.strokeWidth);
        }
        int width = getWidth();
        int height = getHeight();
        boolean isNovaThemeSupported = AppContext.isNovaThemeSupported();
        String shape = this.shape;
        if ("rectangle".equals(shape) && !isNovaThemeSupported) {
            canvas.drawRoundRect(0.0f, 0.0f, width, width, this.cornerRadius, this.cornerRadius,
                    this.paint);
        } else if ("circle".equals(shape) || isNovaThemeSupported) {
            // The radius fits the shorter side. The center is vertically centered only for a
            // Nova-themed view taller than it is wide; otherwise it sits one radius from the top.
            // For example, Nova 60x100 gives radius 30 at (30, 50), while non-Nova 60x100 gives
            // (30, 30).
            float radius = Math.min(width, height) / 2.0f;
            float centerY = height / 2.0f;
            if (width >= height || !isNovaThemeSupported) {
                centerY = radius;
            }
            float centerX = width / 2.0f;
            // When selected, a full circle is drawn, then a white dot of half the radius on
            // top. When unselected, the circle shrinks by 4dp.
            if (this.selected) {
                canvas.drawCircle(centerX, centerY, radius, this.paint);
                this.paint.setColor(Color.WHITE);
                drawnRadius = radius / 2.0f;
            } else {
                drawnRadius = radius - getResources().getDimension(R.dimen.dimen_4dp);
            }
            canvas.drawCircle(centerX, centerY, drawnRadius, this.paint);
        } else {
            CalendarLog.logWarnMessage("ColorChipView", "the shape not dinition");
        }
    }

    public void setAlpha(int i) {
        // No redraw is requested, so the new alpha shows on the next draw.
        this.alpha = i;
    }

    public void setBorderWidth(int i) {
        // Negative widths are ignored; zero is kept, and it makes the outline style draw nothing.
        if (i >= 0) {
            this.borderWidth = i;
            invalidate();
        }
    }

    public void setColor(int i) {
        this.color = i;
        invalidate();
    }

    public void setDrawStyle(int i) {
        if (i == 0 || i == 1 || i == 2) {
            this.drawStyle = i;
            invalidate();
        }
    }

    public void setSelected(boolean selected) {
        // Stores the flag read by onDraw and redraws; only the circle form shows the difference.
        this.selected = selected;
        invalidate();
    }

    public ColorChipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(attributeSet, CalendarStyleables.ColorChipStyle);
        // Styleable index 0 is the color, defaulting to 0, and index 1 is the shape, which falls
        // back to rectangle when missing or empty.
        this.color = obtainStyledAttributes.getColor(0, 0);
        this.shape = obtainStyledAttributes.getString(1);
        if (TextUtils.isEmpty(this.shape)) {
            this.shape = "rectangle";
        }
        obtainStyledAttributes.recycle();
        this.paint = new Paint();
        this.strokeWidth = this.paint.getStrokeWidth();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setAntiAlias(true);
    }
}
