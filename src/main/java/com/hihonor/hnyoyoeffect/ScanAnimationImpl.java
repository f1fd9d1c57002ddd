/*
 * Draws a timed scan effect over a rectangle of a host view with an AGSL RuntimeShader. A linear
 * ValueAnimator produces a progress value. Each update, throttled by wall-clock time, stores that
 * value and invalidates the host view. draw then passes the progress to the shader's uTime uniform
 * and fills the drawing area. The shader reads the drawing area when it is built, so start builds
 * it only if setDrawingArea was called first; otherwise draw builds it on the first frame that has
 * an area. The host view is held weakly.
 */
package com.hihonor.hnyoyoeffect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

public class ScanAnimationImpl implements IScanAnimation, ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "ScanAnimationImpl";
    private RuntimeShader mShader;
    private Context mContext;
    private Paint mShaderPaint;
    /**
     * Last accepted animated value, read by draw as uTime; reset to 0 by start.
     */
    private float mProgress = 0f;
    /**
     * Held weakly so this object does not keep the view reachable; each use checks get() for null
     * before invalidating.
     */
    private WeakReference<View> mHostView;
    private Bitmap mPicBitmap;
    /**
     * Stays null until setDrawingArea gets a non-null rect; while null, draw returns at once and
     * start skips building the shader.
     */
    private RectF mDrawArea = null;
    /**
     * draw stops rendering once progress passes this value; with the animator ending at 1f it acts
     * as an upper bound on uTime.
     */
    private float maxAnimationValue = 1f;
    /**
     * A single-value ofFloat treats 1f as the end value, so progress climbs to 1f over the
     * duration.
     */
    private ValueAnimator mAnimator = ValueAnimator.ofFloat(1f);
    private static final long FRAME_INTERVAL = 16L;
    /**
     * Starts at 0, so the first update after construction always passes the 16 ms throttle.
     */
    private long lastUpdateTime = 0L;

    /**
     * main maps each pixel into the area's space with uResolution, then scales so uv runs from -1
     * to 1 across it; a pixel at the area's centre gives (0.5 - 0.5) * 2 = 0. The eased time
     * drives a parabola-shaped colour band moving up with fading alpha, plus a star texture seen
     * through two moving ellipses. These are composited with mixColor, a premultiplied source-over
     * blend, over a black veil. The veil uses the raw uTime, so its alpha peaks at 0.3 when uTime
     * is 0.5 and falls to 0 at both ends.
     */
    String shaderSource = "uniform shader uStar;\n" +
            "uniform vec2 uStarSize;\n" +
            "uniform vec4 uResolution;\n" +
            "uniform float uTime;\n" +
            "\n" +
            "vec4 mixColor(vec4 x, vec4 y, float a) {\n" +
            "    vec4 result = y * a + (1. - y.a * a) * x;\n" +
            "    return result;\n" +
            "}\n" +
            "\n" +
            "// 曲线的SDF\n" +
            "float sdParabola(vec2 pos, float k)\n" +
            "{\n" +
            "    pos.x = abs(pos.x);\n" +
            "    float ik = 1.0 / k;\n" +
            "    float p = ik * (pos.y - 0.5 * ik) / 3.0;\n" +
            "    float q = 0.25 * ik * ik * pos.x;\n" +
            "    float h = q * q - p * p * p;\n" +
            "    float r = sqrt(abs(h));\n" +
            "    float x = (h > 0.0) ?\n" +
            "    // 1 root\n" +
            "    pow(q + r, 1.0 / 3.0) + pow(abs(q - r), 1.0 / 3.0) * sign(p) :\n" +
            "    // 3 roots\n" +
            "    2.0 * cos(atan(r, q) / 3.0) * sqrt(p);\n" +
            "    float d = length(pos - vec2(x, k * x * x));\n" +
            "    return (pos.x < x) ? -d : d;\n" +
            "}\n" +
            "\n" +
            " vec4 colorfulBG(float d) {\n" +
            "     vec4 yellow = vec4(1., 0.961, 0.533, 1.0);\n" +
            "     vec4 blueSoft = vec4(0.365, 0.702, 0.973, 1.0);\n" +
            "     vec4 blue = vec4(0.333, 0.129, 0.996, 1.0);\n" +
            "     // 三个颜色插值\n" +
            "     vec4 color1 = yellow * (1. - smoothstep(0.2, 0.7, d));\n" +
            "     vec4 color2 = mix(blueSoft, color1, smoothstep(0.0, 0.4, d));\n" +
            "     // 通过改变-1.1可以改变蓝色的范围\n" +
            "     vec4 color3 = mix(blue, color2, smoothstep(-1.1, 0.2, d));\n" +
            "     return color3;\n" +
            " }\n" +
            "\n" +
            "float easeInOutCubic(float x) {\n" +
            "    return x < 0.5 ? 4. * x * x * x : 1. - pow(-2. * x + 2., 3.) * 0.5;\n" +
            "}\n" +
            "\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "vec4 colorfulScan(vec2 uv, float time) {\n" +
            "    // 横线的形状\n" +
            "    float w = mix(1.3, 0.02, pow(time, 0.05));\n" +
            "    // 向上的模糊逐渐增大\n" +
            "    float blurUP = mix(0.3, 1.2, time);\n" +
            "    // 向下的模糊逐渐增大\n" +
            "    float blurDOWN = mix(-0.7, -1.7, time);\n" +
            "    // 横线上行\n" +
            "    float posY = mix(1.1, -1.1, 0.9 * time);\n" +
            "    float alpha;\n" +
            "    if (time < 0.2) {\n" +
            "        alpha = time * 5.;\n" +
            "    } else {\n" +
            "        alpha = 1.25 - 1.25 * time;\n" +
            "    }\n" +
            "\n" +
            "    float d = sdParabola(uv - vec2(0., posY), w);\n" +
            "\n" +
            "    vec4 colorfulBG = colorfulBG(d);\n" +
            "\n" +
            "    float noise = rand(uv) * 0.01; // 调整噪声强度 消除色带\n" +
            "    // 控制mask的显示范围，blueup和bluedown控制\n" +
            "    float maskUP = 1. - smoothstep(-0.3, blurUP, d);\n" +
            "    float maskDOWN = smoothstep(blurDOWN, 0.3, d);\n" +
            "    vec4 col = colorfulBG * maskUP * maskDOWN * alpha + noise;\n" +
            "    return col;\n" +
            "}\n" +
            "vec4 background(float time) {\n" +
            "    float alphaTime;\n" +
            "    if (time < 0.5) {\n" +
            "        alphaTime = time / 0.5;\n" +
            "    } else {\n" +
            "        alphaTime = 1. - (time - 0.5) / 0.5;\n" +
            "    }\n" +
            "    return vec4(0., 0., 0., 0.3) * alphaTime;\n" +
            "}\n" +
            "// 椭圆的有符号距离函数\n" +
            "float ellipseSDF(vec2 p, vec2 radii) {\n" +
            "    // 将点缩放到单位圆\n" +
            "    vec2 scaledP = p / radii;\n" +
            "\n" +
            "    // 计算单位圆的 SDF\n" +
            "    float distance = length(scaledP) - 1.0;\n" +
            "\n" +
            "    // 将距离缩放回原始坐标系\n" +
            "    return distance * min(radii.x, radii.y);\n" +
            "}\n" +
            "\n" +
            "vec4 starMask(vec2 uv, float time) {\n" +
            "    uv *= -1;\n" +
            "    float enlargeTimeX;\n" +
            "    float enlargeTimeY;\n" +
            "    float scanTime;\n" +
            "    if (time < 0.1) {\n" +
            "        enlargeTimeY = time * 10.;\n" +
            "        scanTime = 0.;\n" +
            "    } else {\n" +
            "        enlargeTimeY = 1.;\n" +
            "        scanTime = (time - 0.1) / 0.9;\n" +
            "    }\n" +
            "    if (time > 0.8) {\n" +
            "        enlargeTimeY = 5. - 5. * time;\n" +
            "    }\n" +
            "    float center_Y = -0.9 + 2.0 * scanTime;\n" +
            "    vec2 outCenter = vec2(0., center_Y);\n" +
            "    vec2 outR = vec2(0.2 * enlargeTimeY + 0.4 * scanTime, 0.12 * enlargeTimeY);\n" +
            "    float outD = ellipseSDF(uv - outCenter, outR);\n" +
            "    vec4 outEllipse = vec4(1.) * (1. - smoothstep(-0.1, 0.1 + 0.4 * enlargeTimeY, outD));\n" +
            "\n" +
            "    vec2 inCenter = vec2(0., center_Y - 0.55);\n" +
            "    vec2 inR = vec2(0.16 * enlargeTimeY + 0.32 * scanTime, 0.11 * enlargeTimeY);\n" +
            "    float inD = ellipseSDF(uv - inCenter, inR);\n" +
            "    vec4 inEllipse = vec4(1.) * smoothstep(0.0, 0.5, inD);\n" +
            "\n" +
            "    vec4 resultColor =  1.4 * outEllipse * inEllipse * enlargeTimeY;\n" +
            "    return resultColor;\n" +
            "}\n" +
            "\n" +
            "vec4 star(vec2 uv, float time, float aspectRatio) {\n" +
            "    uv.y *= -1;\n" +
            "    uv.x /= aspectRatio;\n" +
            "    vec2 textureUV = 0.5 * uv + 0.5;\n" +
            "    textureUV.x += 0.012 * pow((1. - smoothstep(time, time + .15, textureUV.y)) * smoothstep(time - 0.15, time, textureUV.y), 0.8);\n" +
            "    textureUV *= 200.;\n" +
            "    vec4 star = uStar.eval(textureUV * uStarSize);\n" +
            "    return star;\n" +
            "}\n" +
            "\n" +
            "vec4 main(vec2 coordinates) {\n" +
            "    float aspectRatio = uResolution.z / uResolution.w;\n" +
            "    vec2 uv = (coordinates - uResolution.xy) * uResolution.zw;\n" +
            "    uv -= 0.5;\n" +
            "    uv *= 2.;\n" +
            "    float time = easeInOutCubic(uTime);\n" +
            "    vec4 colorfulScan = colorfulScan(uv, time);\n" +
            "    vec4 star = star(uv, time, aspectRatio) * starMask(uv, time);\n" +
            "    colorfulScan = mixColor(colorfulScan, star, 1.);\n" +
            "    vec4 background = background(uTime);\n" +
            "    return mixColor(background, colorfulScan, 1.);\n" +
            "}\n";
    private static final int FRAME_RATE = 60;
    /**
     * One second unless setDuration gives a positive value.
     */
    private static final long DEFAULT_ANIM_DURATION = 1000L;

    /**
     * The interpolator is linear, so progress grows in proportion to elapsed time and the easing
     * happens only in the shader. At 500 ms of 1000, progress is 0.5 and easeInOutCubic(0.5) = 1 -
     * 1 * 0.5 = 0.5.
     */
    public ScanAnimationImpl(View hostView) {
        mContext = hostView.getContext();
        mHostView = new WeakReference<>(hostView);
        mAnimator.setDuration(DEFAULT_ANIM_DURATION);
        mAnimator.addUpdateListener(this);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Requires mDrawArea to be non-null, because uResolution is read from it; both callers check
     * this first. Each call decodes the star drawable again and replaces both the shader and the
     * paint.
     */
    private void initShader() {
        mShader = new RuntimeShader(shaderSource);
        Bitmap starBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.yoyoscanstar);
        BitmapShader imgShader = new BitmapShader(starBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mShader.setInputShader("uStar", imgShader);
        // The star bitmap's pixel size is passed so the shader can scale its texture coordinates
        // into the repeating bitmap.
        mShader.setFloatUniform("uStarSize", (float) starBitmap.getWidth(), (float) starBitmap.getHeight());
        // origin of the area plus inverse width and height, used to normalize coordinates in the shader
        mShader.setFloatUniform("uResolution", mDrawArea.left, mDrawArea.top,
                1.0f / mDrawArea.width(), 1.0f / mDrawArea.height());
        mShaderPaint = new Paint();
        mShaderPaint.setShader(mShader);
        mShaderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no area there is nothing to fill and no way to build the shader.
        if (mDrawArea == null) {
            return;
        }
        // Draws only while the animator runs. After cancel or the animation's end, the next
        // invalidation produces a frame without the effect.
        if (!mAnimator.isRunning() || mProgress > maxAnimationValue) {
            return;
        }
        // Covers the case where setDrawingArea came after start, so start could not build the
        // shader.
        if (mShader == null) {
            initShader();
        }
        if (mShader != null) {
            // The time uniform is updated before each fill, so every frame renders the latest
            // accepted progress.
            mShader.setFloatUniform("uTime", mProgress);
            canvas.drawRect(mDrawArea, mShaderPaint);
        }
    }

    @Override
    public void setDrawingArea(RectF drawingArea) {
        // A null area is logged and ignored, keeping any earlier area.
        if (drawingArea == null) {
            Log.e(TAG, "drawing area cannot be null");
            return;
        }
        Log.i(TAG, "drawing area is " + drawingArea.toString());
        // The rect is kept by reference. drawRect uses its current bounds, but uResolution keeps
        // the values from the last shader build until start or a lazy build runs again.
        this.mDrawArea = drawingArea;
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        // Resetting progress keeps the first frame from showing the previous run's last value
        // before the first accepted update.
        this.mProgress = 0f;
        // Rebuilding on each start keeps uResolution in step with the current area.
        if (mDrawArea != null) {
            initShader();
        }
        mAnimator.start();
    }

    @Override
    public void cancel() {
        Log.i(TAG, "cancel");
        // Once cancelled, isRunning is false, so the invalidation below leads to a draw that
        // returns early and removes the effect.
        mAnimator.cancel();
        if (mHostView != null && mHostView.get() != null) {
            mHostView.get().invalidate();
        }
    }

    @Override
    public void setDuration(long duration) {
        // Zero or negative durations are ignored, keeping the previous duration.
        if (duration <= 0) {
            return;
        }
        mAnimator.setDuration(duration);
    }

    @Override
    public void setBackgroundBitmap(Bitmap picBitmap) {
        // A null or recycled bitmap is rejected and the previously stored one, if any, is kept.
        if (picBitmap == null || picBitmap.isRecycled()) {
            Log.e(TAG, "picBitmap is null or recycled");
            return;
        }
        this.mPicBitmap = picBitmap;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates arriving within 16 ms of the last accepted one are dropped entirely, leaving
        // progress unchanged. For example, updates at 0, 10 and 20 ms accept only 0 and 20.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime >= FRAME_INTERVAL) {
            lastUpdateTime = currentTime;
            Object animatedValue = animation.getAnimatedValue();
            // The check avoids a cast failure if the animated value is not a Float.
            if (animatedValue instanceof Float) {
                mProgress = (float) animatedValue;
            }
            // The view may already have been collected; in that case only progress is stored.
            if (mHostView != null && mHostView.get() != null) {
                mHostView.get().invalidate();
            }
        }
    }
}
