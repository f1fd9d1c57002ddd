/*
 * Draws an animated rainbow glow along the rounded border of a rectangle with an AGSL
 * RuntimeShader. A ValueAnimator drives a time value from 0 up to maxTime. Each accepted update
 * stores that value and invalidates the weakly held view, and draw(canvas) then sends the area and
 * time to the shader and fills the area. setDrawArea must come before start(), because start()
 * builds the shader from drawArea. setDuration, setCornerRadius and enhanceIntensity only show
 * once start() rebuilds the animator or shader.
 */
package com.hihonor.hnyoyoeffect;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RuntimeShader;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.hihonor.calendar.ocr.screenshot.flowlight.FlowLightView;

import java.lang.ref.WeakReference;

public final class BorderGlowEffect implements DurationSetter, ValueAnimator.AnimatorUpdateListener {

    /**
     * Latest animated value, between 0 and maxTime, sent to the shader as uTime; start() resets it
     * to 0.
     */
    private float animTime = 0f;

    private Paint paint;

    /**
     * Stays null until setDrawArea; while null, draw() does nothing.
     */
    private RectF drawArea = null;

    // corner radii relative to half the area width
    private float[] cornerRatio = {0.2f, 0.2f, 0.2f, 0.2f};

    /**
     * Replaced by a new instance on every initAnimator call, so callers must not keep their own
     * reference to it.
     */
    private ValueAnimator animator;

    /**
     * Wall-clock time of the last accepted update; it starts at 0, so the first update passes the
     * 16 ms check.
     */
    private long lastFrameMillis = 0;

    /**
     * Held weakly so the effect does not keep the view alive; updates skip invalidation once it is
     * collected.
     */
    private WeakReference<View> viewRef;

    private RuntimeShader shader;

    /**
     * Duration in units of 3 s, for example 3000 ms gives 1.0 and 4500 ms gives 1.5; the shader
     * fades out over the last 0.35 of it.
     */
    private float maxTime = 1.0f;

    /**
     * Multiplies the final shader colour; it is read only in initShader, so changes wait for the
     * next start().
     */
    private float colorIntensity = 1.0f;

    /**
     * A throwaway animator is created first so that initAnimator has one to cancel, then the
     * default 3000 ms setup replaces it.
     */
    public BorderGlowEffect(FlowLightView view) {
        this.animator = ValueAnimator.ofFloat(1);
        this.viewRef = new WeakReference<>(view);
        initAnimator(3000L);
    }

    /**
     * Compiles a new shader on every call. uResolution packs the area origin and reciprocal size,
     * so main maps a pixel to 0..1 inside the area; with left 100 and width 200, x = 200 gives
     * (200 - 100) / 200 = 0.5.
     */
    private void initShader() {
        shader = new RuntimeShader(shaderSource);
        shader.setFloatUniform("uResolution", drawArea.left, drawArea.top,
                1 / drawArea.width(), 1 / drawArea.height());

        shader.setFloatUniform("uCornorRatio", cornerRatio);
        shader.setFloatUniform("uMaxTime", maxTime);
        shader.setFloatUniform("uColorIntensity", colorIntensity);
        paint = new Paint();
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * For example 6000 ms gives maxTime 2.0, and since the shader rotates by fract(uTime), the
     * colour ring turns twice.
     */
    private void initAnimator(long duration) {
        maxTime = duration / 3000f; // shader默认按3s动画时间计算

        // The old animator is stripped and cancelled first, so it stops sending updates to this
        // listener after it is replaced.
        this.animator.removeAllUpdateListeners();
        this.animator.cancel();
        // With a single value the animator runs from 0 to maxTime.
        animator = ValueAnimator.ofFloat(maxTime);
        this.animator.addUpdateListener(this);
        this.animator.setDuration(duration);
        // Linear timing keeps the rotation speed even, one full turn for each unit of uTime.
        this.animator.setInterpolator(new LinearInterpolator());
    }

    public void cancelAnimation() {
        Log.i("a", "cancel");
        this.animator.cancel();
    }

    /**
     * Draws nothing without an area, while the animator is stopped, or once time passes maxTime;
     * otherwise it builds the shader if needed.
     */
    public void draw(Canvas canvas) {
        if (this.drawArea == null) {
            return;
        }

        if (!this.animator.isRunning() || animTime > maxTime) {
            return;
        }

        if (shader == null) {
            initShader();
        }
        if (shader != null) {
            // The area bounds are re-sent each frame, so a moved or resized RectF shows at once;
            // corner ratios and intensity are not refreshed here.
            shader.setFloatUniform("uResolution", drawArea.left, drawArea.top,
                    1 / drawArea.width(), 1 / drawArea.height());
            shader.setFloatUniform("uTime", animTime);
            canvas.drawRect(this.drawArea, paint);
        }

    }

    /**
     * Doubles the shader output, but only after initShader next runs.
     */
    public void enhanceIntensity() {
        colorIntensity = 2.0f;
    }

    /**
     * Stores the caller's RectF itself, so later edits to that object show on the next frame.
     */
    public void setDrawArea(RectF drawArea) {
        Log.i("a", "drawing area is " + drawArea.toString());
        this.drawArea = drawArea;
    }

    /**
     * Each radius becomes radius * 2 / width, for example 40 on width 400 gives 0.2. By the
     * shader's sdRoundSquare, entries 0 to 3 are the bottom-right, top-right, bottom-left and
     * top-left corners.
     */
    public void setCornerRadius(float width, float[] cornerRadius) {
        if (width <= 0) {
            Log.e("a", "Wrong width information setting");
            return;
        }
        int idx = 0;
        for (float radius : cornerRadius) {
            // A non-positive radius stops the loop, and entries already written are kept.
            if (radius <= 0) {
                Log.e("a", "Wrong corner radius information setting");
                return;
            }
            // scale the radius into the shader's [-1, 1] coordinate space
            this.cornerRatio[idx++] = radius * 2 / width;
        }
    }

    /**
     * Time is reset and the shader rebuilt so that the current corners, intensity and maxTime
     * apply; drawArea must already be set.
     */
    public void start() {
        Log.i("a", "start");
        animTime = 0;
        // initShader reads drawArea, so it must be non-null here.
        initShader();
        this.animator.start();
    }

    /**
     * Runs on each animator frame and lets through at most one update every 16 ms by wall clock.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long now = System.currentTimeMillis();
        long delta = now - lastFrameMillis;

        // For example, after an accepted update at 1000 ms, one at 1010 is dropped and one at 1017
        // is taken; a dropped frame leaves animTime unchanged.
        if (delta < 16) {
            return;
        }

        lastFrameMillis = now;
        Object value = animation.getAnimatedValue();
        if (value instanceof Float) {
            animTime = (float) value;
        }
        // get() is called again for invalidate, since the view can be collected between the two
        // calls.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().invalidate();
        }
    }

    @Override
    public void setDuration(long duration) {
        // Shorter durations are ignored and the current animator stays. Call this before start(),
        // since a new animator replaces and cancels the old one.
        if (duration < 850) {
            Log.e("a", "The animation duration cannot be less than 850 milliseconds");
            return;
        }
        // For example 1500 ms gives maxTime 0.5, so the rainbow turns half a revolution before
        // fading out.
        initAnimator(duration);
    }

    /**
     * AGSL program: main maps pixels to 0..1 in the area and rectColor recentres them to -1..1,
     * stretching the long axis by the aspect ratio. It adds a soft inner glow and a thin edge line
     * from the rounded-rectangle signed distance. Colours depend on the angle around the centre
     * shifted by uTime, and fadeInAndOut ramps in over the first 0.5 and out over the last 0.35 of
     * maxTime.
     */
    String shaderSource = "uniform vec4 uResolution;\n" +
            "uniform float uTime;\n" +
            "uniform vec4 uCornorRatio;\n" +
            "uniform float uMaxTime;\n" +
            "uniform float uColorIntensity;\n" +
            "\n" +
            "float sdRoundSquare(in vec2 p, in vec2 b, in vec4 r) \n" +
            "{\n" +
            "    r.xy = (p.x>0.0)?r.xy : r.zw;\n" +
            "    r.x  = (p.y>0.0)?r.x  : r.y;\n" +
            "    vec2 q = abs(p)-b+r.x;\n" +
            "    return min(max(q.x,q.y),0.0) + length(max(q,0.0)) - r.x;\n" +
            "}\n" +
            "\n" +
            "vec4 mixColor(vec4 x, vec4 y, float a) {\n" +
            "    vec4 result;\n" +
            "    result = y * a + (1. - y.a * a) * x;\n" +
            "    return result;\n" +
            "}\n" +
            "\n" +
            "vec4 colorfulBound(vec2 uv) {\n" +
            "    // \u6a59\u8272\n" +
            "    vec3 orange = vec3(1.0, 0.639, 0.4);\n" +
            "    // \u9ec4\u8272\n" +
            "    vec3 yellow = vec3(1.0, 0.816, 0.184);\n" +
            "    // \u9752\u8272\n" +
            "    vec3 cyan = vec3(0.353, 0.773, 1.0);\n" +
            "    // \u84dd\u8272\n" +
            "    vec3 blue = vec3(0.388, 0.671, 1.0);\n" +
            "    // \u7d2b\u8272\n" +
            "    vec3 purple = vec3(0.490, 0.478, 0.988);\n" +
            "\n" +
            "    float rotate = -fract(uTime) * 360.0 + 60.;\n" +
            "    float angle = mod(degrees(atan(uv.y, uv.x)) + rotate, 360.0);\n" +
            "\n" +
            "    vec3 color = vec3(0.0);\n" +
            "    float alpha = 1.0;\n" +
            "\n" +
            "    float alpha1 = smoothstep(35.0, 105.0, angle);\n" +
            "    color += alpha1 * (1.0 - step(105.0, angle)) * orange;\n" +
            "    alpha *= (alpha1);\n" +
            "    float alpha2 = smoothstep(105.0, 145.0, angle);\n" +
            "    color += (1.0 - alpha2) * step(105.0, angle) * orange + alpha2 * (1.0 - step(145.0, angle)) * yellow;\n" +
            "    float alpha3 = smoothstep(145.0, 175.0, angle);\n" +
            "    color += (1.0 - alpha3) * step(145.0, angle) * yellow + alpha3 * (1.0 - step(175.0, angle)) * cyan;\n" +
            "    float alpha4 = smoothstep(175.0, 250.0, angle);\n" +
            "    color += (1.0 - alpha4) * step(175.0, angle) * cyan + alpha4 * (1.0 - step(250.0, angle)) * blue;\n" +
            "    float alpha5 = smoothstep(250.0, 280.0, angle);\n" +
            "    color += (1.0 - alpha5) * step(250.0, angle) * blue + alpha5 * (1.0 - step(280.0, angle)) * purple;\n" +
            "    float alpha6 = smoothstep(280.0, 355.0, angle);\n" +
            "    color += (1.0 - alpha6) * step(280.0, angle) * purple;\n" +
            "    alpha *= (1.0 - alpha6); // \u900f\u660e\u5ea6\u4ece\u7d2b\u8272\u5230\u900f\u660e\n" +
            "\n" +
            "    return vec4(color, alpha);\n" +
            "}\n" +
            "\n" +
            "vec4 colorfulBoundEdge(vec2 uv) {\n" +
            "    // \u6a59\u8272\n" +
            "    vec3 orange = vec3(1.0, 0.639, 0.4);\n" +
            "    // \u9ec4\u8272\n" +
            "    vec3 yellow = vec3(1.0, 0.816, 0.184);\n" +
            "    // \u9752\u8272\n" +
            "    vec3 cyan = vec3(0.353, 0.773, 1.0);\n" +
            "    // \u84dd\u8272\n" +
            "    vec3 blue = vec3(0.388, 0.671, 1.0);\n" +
            "    // \u7d2b\u8272\n" +
            "    vec3 purple = vec3(0.490, 0.478, 0.988);\n" +
            "\n" +
            "    float rotate = -fract(uTime) * 360.0 + 60.;\n" +
            "    float angle = mod(degrees(atan(uv.y, uv.x)) + rotate, 360.0);\n" +
            "\n" +
            "    vec3 color = vec3(0.0);\n" +
            "    float alpha = 1.0;\n" +
            "\n" +
            "    float alpha1 = smoothstep(30.0, 105.0, angle);\n" +
            "    color += alpha1 * (1.0 - step(105.0, angle)) * orange;\n" +
            "    alpha *= (alpha1);\n" +
            "    float alpha2 = smoothstep(105.0, 145.0, angle);\n" +
            "    color += (1.0 - alpha2) * step(105.0, angle) * orange + alpha2 * (1.0 - step(145.0, angle)) * yellow;\n" +
            "    float alpha3 = smoothstep(145.0, 175.0, angle);\n" +
            "    color += (1.0 - alpha3) * step(145.0, angle) * yellow + alpha3 * (1.0 - step(175.0, angle)) * cyan;\n" +
            "    float alpha4 = smoothstep(175.0, 250.0, angle);\n" +
            "    color += (1.0 - alpha4) * step(175.0, angle) * cyan + alpha4 * (1.0 - step(250.0, angle)) * blue;\n" +
            "    float alpha5 = smoothstep(250.0, 280.0, angle);\n" +
            "    color += (1.0 - alpha5) * step(250.0, angle) * blue + alpha5 * (1.0 - step(280.0, angle)) * purple;\n" +
            "    float alpha6 = smoothstep(280.0, 360.0, angle);\n" +
            "    color += (1.0 - alpha6) * step(280.0, angle) * purple;\n" +
            "    alpha *= (1.0 - alpha6); // \u900f\u660e\u5ea6\u4ece\u7d2b\u8272\u5230\u900f\u660e\n" +
            "\n" +
            "    return vec4(color, alpha);\n" +
            "}\n" +
            "\n" +
            "vec4 rectColor(vec2 uv, float aspectRatio) {\n" +
            "    uv -= 0.5;\n" +
            "    uv *= 2.;\n" +
            "    vec2 s = vec2(1.0);\n" +
            "    if (aspectRatio > 1.0) {\n" +
            "        uv.y *= aspectRatio;\n" +
            "        s.y *= aspectRatio;\n" +
            "    } else {\n" +
            "        uv.x /= aspectRatio;\n" +
            "        s.x /= aspectRatio;\n" +
            "    }\n" +
            "\n" +
            "    // draw the square\n" +
            "    float d = sdRoundSquare(uv, s, uCornorRatio);\n" +
            "    float innerMaskD = d;\n" +
            "    float innerMask = pow(smoothstep(-0.22, 0.05, innerMaskD), 2.);\n" +
            "    float boundBlur = smoothstep(0.0, -0.01, d);\n" +
            "    float boundEnhance = 1. - smoothstep(0., 0.01, abs(innerMaskD + 0.005));\n" +
            "\n" +
            "    vec4 colorfulBound = colorfulBound(uv);\n" +
            "    vec4 colorfulBoundEdge = colorfulBoundEdge(uv);\n" +
            "    vec4 rectColor = 0.6 * colorfulBound * innerMask * boundBlur + 0.4 * colorfulBoundEdge * boundEnhance;\n" +
            "    return rectColor;\n" +
            "}\n" +
            "\n" +
            "float fadeInAndOut() {\n" +
            "    return smoothstep(0., 0.5, uTime) * (1. - smoothstep(uMaxTime - 0.35, uMaxTime, uTime));\n" +
            "}\n" +
            "\n" +
            "vec4 main(vec2 coordinates) {\n" +
            "    float aspectRatio = uResolution.z / uResolution.w;\n" +
            "\n" +
            "    vec2 uv = (coordinates - uResolution.xy) * uResolution.zw;\n" +
            "\n" +
            "    vec4 colorfulBound = rectColor(uv, aspectRatio);\n" +
            "\n" +
            "    vec4 fragColor = colorfulBound * fadeInAndOut();\n" +
            "\n" +
            "    return fragColor * uColorIntensity;\n" +
            "}";

}
