/*
 * Paints soft shadows onto a Canvas as gradients that fade from one shadow color: drawRectShadow
 * fills a vertical linear band and drawArcShadow a radial wedge. setShadowColor derives three
 * alpha levels of that color, which both draw methods and the fill paint use. The gradient colors
 * and stops live in static arrays that all instances share, and each draw rewrites them before
 * building its shader. Both draws change the caller's RectF and apply the given matrix only
 * between save and restore.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

import app.log.LogBuilder;

public final class ShadowRenderer {
    private static final int[] linearColors;
    private static final float[] linearStops;
    private static final int[] radialColors;
    private static final float[] radialStops;
    /**
     * These hold the shadow color at alpha 68, 20 and 0, from darkest to fully transparent.
     */
    private int startColor;
    private int midColor;
    private int endColor;
    private final Path shadowPath = new Path();
    private Paint clearPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint radialPaint;
    private final Paint linearPaint;

    public ShadowRenderer() {
        setShadowColor(Color.BLACK);
        clearPaint.setColor(0);
        // Dithering reduces banding in low-alpha gradients.
        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        // Copies the dithered fill setup of radialPaint.
        linearPaint = new Paint(radialPaint);
    }

    public final void drawArcShadow(Canvas canvas, Matrix canvasMatrix, RectF rect, int shadowSize, float angleStart, float sweepAngle) {
        // A negative sweep reverses the color order and draws without building the clip path or
        // enlarging the rect.
        boolean isInverse = sweepAngle < 0.0F;
        Path shadowPath = this.shadowPath;
        int[] colors = radialColors;
        if (isInverse) {
            colors[0] = 0;
            colors[1] = endColor;
            colors[2] = midColor;
            colors[3] = startColor;
        } else {
            // The wedge from the center along the arc is built from the rect before it is
            // enlarged, so clipping it out below keeps the shadow outside the original corner
            // area.
            shadowPath.rewind();
            shadowPath.moveTo(rect.centerX(), rect.centerY());
            shadowPath.arcTo(rect, angleStart, sweepAngle);
            shadowPath.close();
            float shadowLevelFactor = -shadowSize;
            rect.inset(shadowLevelFactor, shadowLevelFactor);
            colors[0] = 0;
            colors[1] = startColor;
            colors[2] = midColor;
            colors[3] = endColor;
        }
        // Example: a rect 40 wide after enlarging, with shadowSize 4, gives radius 20 and
        // startRatio 0.8, so the gradient reaches startColor at 80 percent of the radius.
        float radius = rect.width() / 2.0F;
        // RadialGradient rejects a radius that is not positive, so in that case nothing is drawn.
        if (radius <= 0.0F) {
            return;
        }
        float startRatio = 1.0F - shadowSize / radius;
        float midRatio = LogBuilder.scaleValue(1.0F, startRatio, 2.0F, startRatio);
        float[] levelShadowValues = radialStops;
        levelShadowValues[1] = startRatio;
        levelShadowValues[2] = midRatio;
        Paint paint = radialPaint;
        paint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius, colors, levelShadowValues, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(canvasMatrix);
        if (!isInverse) {
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(shadowPath, clearPaint);
        }
        canvas.drawArc(rect, angleStart, sweepAngle, true, paint);
        canvas.restore();
    }

    public final void drawRectShadow(Canvas canvas, Matrix canvasMatrix, RectF rect, int shadowSize) {
        // Example: top 10, bottom 20 and shadowSize 4 become top 6, bottom 20, which extends the
        // rect upward by shadowSize while its bottom stays put.
        rect.bottom += (float) shadowSize;
        rect.offset(0.0F, (float) -shadowSize);
        int[] levelShadow = linearColors;
        levelShadow[0] = endColor;
        levelShadow[1] = midColor;
        levelShadow[2] = startColor;
        Paint paint = linearPaint;
        float left = rect.left;
        // The gradient runs top to bottom, from the transparent endColor through midColor at the
        // middle to startColor at the bottom edge.
        paint.setShader(new LinearGradient(left, rect.top, left, rect.bottom, levelShadow, linearStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(canvasMatrix);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    public final Paint getFillPaint() {
        return fillPaint;
    }

    public final void setShadowColor(int shadowColor) {
        startColor = ColorUtils.setAlphaComponent(shadowColor, 68);
        midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
        endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
        // The fill paint uses the darkest shadow level, so fills match the strongest edge of the
        // gradients.
        fillPaint.setColor(startColor);
    }

    static {
        linearColors = new int[3];
        linearStops = new float[]{0.0F, 0.5F, 1.0F};
        radialColors = new int[4];
        // Stops 1 and 2 of the radial array are overwritten on every arc draw; the stops 0 and 1.0
        // stay fixed.
        radialStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    }

}
