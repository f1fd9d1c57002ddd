/*
 * Draws a radial gradient disc centered on the view's top-left corner that fades from a partly
 * opaque color to fully transparent at its rim. The radius is fixed once per process from the app
 * context's display density. The colors are chosen once, at construction, from the night-mode
 * flag, so a view built before a theme change keeps its old colors.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.calendar.CalendarUtils;

public class RadialGradientView extends View {
    /**
     * 450 dp in pixels, computed in the static block before any instance exists; -1 when no app
     * context is available at class load.
     */
    private static final float radius;

    private Paint paint;
    private int centerColor = 0xFFFFDEDC;
    private float centerAlpha = 0.6f;
    private int edgeColor = 0xFF8E1E1D;
    private float edgeAlpha = 0.12f;

    static {
        Context context = CalendarUtils.getAppContext();
        radius = context == null ? -1 : context.getResources().getDisplayMetrics().density * 450;
    }

    public RadialGradientView(Context context) {
        super(context);
        initPaint();
    }

    public RadialGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int centerOpacity = 0, edgeOpacity = 0, colorCenter = 0, colorEdge = 0;

        // Night mode uses edgeColor's RGB at edgeAlpha and day mode uses centerColor's RGB at
        // centerAlpha; the rim alpha is 0 in both, so the gradient fades a single hue to
        // transparent.
        if ((CalendarUtils.getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            colorEdge = edgeColor & 0x00FFFFFF;
            colorCenter = edgeColor & 0x00FFFFFF;
            // Example: at night 0.12f * 255 = 30.6 truncates to 30; by day 0.6f * 255 = 153.
            centerOpacity = (int) (edgeAlpha * 255);
            edgeOpacity = 0;
        } else {
            colorCenter = centerColor & 0x00FFFFFF;
            colorEdge = centerColor & 0x00FFFFFF;
            centerOpacity = (int) (centerAlpha * 255);
            edgeOpacity = 0;
        }

        // The RGB was masked down to 24 bits above, so OR-ing the opacity into the top byte forms
        // a clean ARGB int.
        colorCenter = colorCenter | (centerOpacity << 24);
        colorEdge = colorEdge | (edgeOpacity << 24);

        int[] colors = new int[]{colorCenter, colorEdge};
        float[] offsets = new float[]{0f, 1f};
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;

        RadialGradient radialGradient = new RadialGradient(0, 0, radius, colors, offsets, tileMode);
        paint.setShader(radialGradient);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerX = 0, centerY = 0;
        // The circle is centered on (0,0), so the part of the disc at negative coordinates lies
        // outside the view's area.
        canvas.drawCircle(centerX,
                centerY,
                radius,
                paint);
    }
}
