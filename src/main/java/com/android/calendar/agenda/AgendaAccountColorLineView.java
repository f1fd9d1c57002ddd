/*
 * A custom view that paints its whole area as one rounded rectangle in a single colour and alpha.
 * Colour and corner radius come from the ColorChipStyle attributes at inflation, with defaults
 * taken from resources, and alpha starts fully opaque at 255. Each setter stores its value and
 * invalidates, so the next onDraw uses the new value.
 */
package com.android.calendar.agenda;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.calendar.CalendarStyleables;
import com.hihonor.calendar.R;

public class AgendaAccountColorLineView extends View {
    private int color;
    private int lineAlpha;
    private float radius;

    public AgendaAccountColorLineView(Context context) {
        this(context, null);
    }

    public int getColor() {
        return this.color;
    }

    public int getLineAlpha() {
        return this.lineAlpha;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new RectF and Paint are made on every draw. The rectangle spans the view's current
        // width and height.
        RectF rectF = new RectF();
        rectF.left = 0.0f;
        rectF.right = (float) getWidth();
        rectF.top = 0.0f;
        rectF.bottom = (float) getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        // setAlpha after setColor replaces the colour's own alpha with lineAlpha. A
        // half-transparent colour passed to setColor therefore still draws at lineAlpha.
        paint.setAlpha(this.lineAlpha);
        canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
    }

    public void setColor(int i) {
        this.color = i;
        invalidate();
    }

    public void setLineAlpha(int i) {
        this.lineAlpha = i;
        invalidate();
    }

    public void setRadius(int i) {
        this.radius = (float) i;
        invalidate();
    }

    public AgendaAccountColorLineView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AgendaAccountColorLineView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, CalendarStyleables.ColorChipStyle);
            this.color = typedArray.getColor(0, getResources().getColor(R.color.color_foreground));
            // Attribute index 1 is read as a float. Its default is the dimension truncated to
            // whole pixels, so 4.5 becomes 4.
            this.radius = (float) typedArray.getFloat(1, (int) getResources().getDimension(R.dimen.account_color_line_round_radius));
            this.lineAlpha = 255;
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }
}
