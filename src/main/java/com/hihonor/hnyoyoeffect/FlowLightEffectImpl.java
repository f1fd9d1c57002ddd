/*
 * Draws an animated, glowing rounded-rectangle border over a rectangle of a host view, using an
 * AGSL RuntimeShader. A ValueAnimator runs from 0 to duration/3000 and its updates, limited to
 * about 60 per second, store the progress and invalidate the host view. The view's draw pass then
 * calls draw, which passes that progress to the shader as uTime. setDrawingArea must be called
 * before start, because initShader reads the area. Corner, intensity and duration settings reach
 * the shader only when it is rebuilt, which start does each time.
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

import java.lang.ref.WeakReference;

public class FlowLightEffectImpl implements IFlowLightEffect,
        ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = FlowLightEffectImpl.class.getSimpleName();
    private static final long DEFAULT_ANIM_DURATION = 3000; // 默认动画时长
    private static final int FRAME_RATE = 60; // 动画帧率
    private static final long FRAME_INTERVAL = 1000L / FRAME_RATE; // 帧间隔

    /**
     * main maps pixels to 0..1 inside the area using uResolution (left, top, 1/width, 1/height),
     * and rectColor re-centres that to -1..1. The glow colour is picked by the angle around the
     * centre, rotated by fract(uTime)*360, so there is one full turn per 3000 ms of progress.
     * fadeInAndOut ramps in over the first 0.5 of uTime and out over the last 0.35 before
     * uMaxTime; for 6000 ms, uMaxTime is 2, so there are two turns and the fade-out runs from 1.65
     * to 2. sdRoundSquare uses index 0 when x>0,y>0, 1 for x>0,y<=0, 2 for x<=0,y>0 and 3
     * otherwise; y grows downward, which gives the interface's corner order.
     */
    String shaderSource = """
            uniform vec4 uResolution;
            uniform float uTime;
            uniform vec4 uCornorRatio;
            uniform float uMaxTime;
            uniform float uColorIntensity;
            
            float sdRoundSquare(in vec2 p, in vec2 b, in vec4 r)\s
            {
                r.xy = (p.x>0.0)?r.xy : r.zw;
                r.x  = (p.y>0.0)?r.x  : r.y;
                vec2 q = abs(p)-b+r.x;
                return min(max(q.x,q.y),0.0) + length(max(q,0.0)) - r.x;
            }
            
            vec4 mixColor(vec4 x, vec4 y, float a) {
                vec4 result;
                result = y * a + (1. - y.a * a) * x;
                return result;
            }
            
            vec4 colorfulBound(vec2 uv) {
                // 橙色
                vec3 orange = vec3(1.0, 0.639, 0.4);
                // 黄色
                vec3 yellow = vec3(1.0, 0.816, 0.184);
                // 青色
                vec3 cyan = vec3(0.353, 0.773, 1.0);
                // 蓝色
                vec3 blue = vec3(0.388, 0.671, 1.0);
                // 紫色
                vec3 purple = vec3(0.490, 0.478, 0.988);
            
                float rotate = -fract(uTime) * 360.0 + 60.;
                float angle = mod(degrees(atan(uv.y, uv.x)) + rotate, 360.0);
            
                vec3 color = vec3(0.0);
                float alpha = 1.0;
            
                float alpha1 = smoothstep(35.0, 105.0, angle);
                color += alpha1 * (1.0 - step(105.0, angle)) * orange;
                alpha *= (alpha1);
                float alpha2 = smoothstep(105.0, 145.0, angle);
                color += (1.0 - alpha2) * step(105.0, angle) * orange + alpha2 * (1.0 - step(145.0, angle)) * yellow;
                float alpha3 = smoothstep(145.0, 175.0, angle);
                color += (1.0 - alpha3) * step(145.0, angle) * yellow + alpha3 * (1.0 - step(175.0, angle)) * cyan;
                float alpha4 = smoothstep(175.0, 250.0, angle);
                color += (1.0 - alpha4) * step(175.0, angle) * cyan + alpha4 * (1.0 - step(250.0, angle)) * blue;
                float alpha5 = smoothstep(250.0, 280.0, angle);
                color += (1.0 - alpha5) * step(250.0, angle) * blue + alpha5 * (1.0 - step(280.0, angle)) * purple;
                float alpha6 = smoothstep(280.0, 355.0, angle);
                color += (1.0 - alpha6) * step(280.0, angle) * purple;
                alpha *= (1.0 - alpha6); // 透明度从紫色到透明
            
                return vec4(color, alpha);
            }
            
            vec4 colorfulBoundEdge(vec2 uv) {
                // 橙色
                vec3 orange = vec3(1.0, 0.639, 0.4);
                // 黄色
                vec3 yellow = vec3(1.0, 0.816, 0.184);
                // 青色
                vec3 cyan = vec3(0.353, 0.773, 1.0);
                // 蓝色
                vec3 blue = vec3(0.388, 0.671, 1.0);
                // 紫色
                vec3 purple = vec3(0.490, 0.478, 0.988);
            
                float rotate = -fract(uTime) * 360.0 + 60.;
                float angle = mod(degrees(atan(uv.y, uv.x)) + rotate, 360.0);
            
                vec3 color = vec3(0.0);
                float alpha = 1.0;
            
                float alpha1 = smoothstep(30.0, 105.0, angle);
                color += alpha1 * (1.0 - step(105.0, angle)) * orange;
                alpha *= (alpha1);
                float alpha2 = smoothstep(105.0, 145.0, angle);
                color += (1.0 - alpha2) * step(105.0, angle) * orange + alpha2 * (1.0 - step(145.0, angle)) * yellow;
                float alpha3 = smoothstep(145.0, 175.0, angle);
                color += (1.0 - alpha3) * step(145.0, angle) * yellow + alpha3 * (1.0 - step(175.0, angle)) * cyan;
                float alpha4 = smoothstep(175.0, 250.0, angle);
                color += (1.0 - alpha4) * step(175.0, angle) * cyan + alpha4 * (1.0 - step(250.0, angle)) * blue;
                float alpha5 = smoothstep(250.0, 280.0, angle);
                color += (1.0 - alpha5) * step(250.0, angle) * blue + alpha5 * (1.0 - step(280.0, angle)) * purple;
                float alpha6 = smoothstep(280.0, 360.0, angle);
                color += (1.0 - alpha6) * step(280.0, angle) * purple;
                alpha *= (1.0 - alpha6); // 透明度从紫色到透明
            
                return vec4(color, alpha);
            }
            
            vec4 rectColor(vec2 uv, float aspectRatio) {
                uv -= 0.5;
                uv *= 2.;
                vec2 s = vec2(1.0);
                if (aspectRatio > 1.0) {
                    uv.y *= aspectRatio;
                    s.y *= aspectRatio;
                } else {
                    uv.x /= aspectRatio;
                    s.x /= aspectRatio;
                }
            
                // draw the square
                float d = sdRoundSquare(uv, s, uCornorRatio);
                float innerMaskD = d;
                float innerMask = pow(smoothstep(-0.22, 0.05, innerMaskD), 2.);
                float boundBlur = smoothstep(0.0, -0.01, d);
                float boundEnhance = 1. - smoothstep(0., 0.01, abs(innerMaskD + 0.005));
            
                vec4 colorfulBound = colorfulBound(uv);
                vec4 colorfulBoundEdge = colorfulBoundEdge(uv);
                vec4 rectColor = 0.6 * colorfulBound * innerMask * boundBlur + 0.4 * colorfulBoundEdge * boundEnhance;
                return rectColor;
            }
            
            float fadeInAndOut() {
                return smoothstep(0., 0.5, uTime) * (1. - smoothstep(uMaxTime - 0.35, uMaxTime, uTime));
            }
            
            vec4 main(vec2 coordinates) {
                float aspectRatio = uResolution.z / uResolution.w;
            
                vec2 uv = (coordinates - uResolution.xy) * uResolution.zw;
            
                vec4 colorfulBound = rectColor(uv, aspectRatio);
            
                vec4 fragColor = colorfulBound * fadeInAndOut();
            
                return fragColor * uColorIntensity;
            }""";

    /**
     * Current animated value in units of 3000 ms, from 0 up to maxAnimationValue.
     */
    private float mProgress = 0.0f;
    private RectF mDrawArea = null;
    /**
     * Per-corner radii for the shader's uCornorRatio, in the index order described for
     * sdRoundSquare.
     */
    private float[] mCornorRatio = new float[] {0.2f, 0.2f, 0.2f, 0.2f};
    private float maxAnimationValue = 1.0f; // 最大动画值
    /**
     * Placeholder; the constructor replaces it through initAnimator.
     */
    private ValueAnimator mAnimator = ValueAnimator.ofFloat(1.0f);
    /**
     * Wall-clock time of the last accepted update, used to throttle invalidations.
     */
    private long lastUpdateTime = 0;
    /**
     * Held weakly, so the effect does not by itself keep the view reachable.
     */
    private WeakReference<View> mHostView;
    private float mColorIntensity = 1.0f; // 颜色强度
    private RuntimeShader mShader;
    private Paint mShaderPaint;

    public FlowLightEffectImpl(View view) {
        mHostView = new WeakReference<>(view);
        initAnimator(DEFAULT_ANIM_DURATION);
    }

    // 初始化动画器
    private void initAnimator(long duration) {
        // Progress is measured in 3000 ms units: 6000 ms gives 2.0 and 850 ms gives about 0.283.
        float times = duration / (float) DEFAULT_ANIM_DURATION;
        // The old animator is detached and cancelled before replacement, so it can no longer push
        // progress or invalidate the view.
        mAnimator.removeAllUpdateListeners();
        mAnimator.cancel();
        // A single-value ofFloat animates from 0 to that value.
        mAnimator = ValueAnimator.ofFloat(times);
        maxAnimationValue = times;
        mAnimator.addUpdateListener(this);
        // Setting the duration to match times, together with the linear interpolator, keeps
        // progress speed constant at one unit per 3000 ms whatever the duration.
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    // 初始化Shader
    private void initShader() {
        mShader = new RuntimeShader(shaderSource);
        // The same uResolution packing that draw refreshes each frame.
        mShader.setFloatUniform("uResolution",mDrawArea.left, mDrawArea.top,
                1.0f / mDrawArea.width(), 1.0f / mDrawArea.height());
        // These uniforms are set only here, so setter changes wait for the next start.
        mShader.setFloatUniform("uCornorRatio", mCornorRatio);
        mShader.setFloatUniform("uMaxTime", maxAnimationValue);
        mShader.setFloatUniform("uColorIntensity", mColorIntensity);
        mShaderPaint = new Paint();
        mShaderPaint.setShader(mShader);
        mShaderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawArea == null) {
            return;
        }

        // Once the animator stops or is cancelled, nothing is drawn; cancel's invalidate therefore
        // clears the glow.
        if (!mAnimator.isRunning() || mProgress > maxAnimationValue) {
            return;
        }

        // 初始化着色器
        if (mShader == null) {
            // Lazily builds the shader if draw runs before start has built one.
            initShader();
        }

        if (mShader != null) {
            // Re-sent every frame because mDrawArea is the caller's own RectF, and changes to it
            // must show in the next frame.
            mShader.setFloatUniform("uResolution",mDrawArea.left, mDrawArea.top,
                    1.0f / mDrawArea.width(), 1.0f / mDrawArea.height());
            mShader.setFloatUniform("uTime", mProgress);
            canvas.drawRect(mDrawArea, mShaderPaint);
        }
    }

    @Override
    public void setDrawingArea(RectF rect) {
        if (rect == null) {
            Log.e(TAG, "drawing area cannot be null");
            return;
        }
        Log.i(TAG, "drawing area is " + rect.toString());
        mDrawArea = rect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        long currentTimeMillis = System.currentTimeMillis();
        // FRAME_INTERVAL is 1000/60 = 16 ms in integer division; updates arriving sooner are
        // dropped without changing mProgress.
        if (currentTimeMillis - lastUpdateTime >= FRAME_INTERVAL) {
            lastUpdateTime = currentTimeMillis;
            Object ratio = animator.getAnimatedValue();
            // getAnimatedValue returns Object; the instanceof check leaves mProgress unchanged for
            // any other type.
            if (ratio instanceof Float) {
                mProgress = (float) ratio;
            }
            if (mHostView != null && mHostView.get() != null) {
                mHostView.get().invalidate();
            }
        }
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        // Reset so a frame drawn before the first update does not show the previous run's end
        // state.
        mProgress = 0.0f;
        // Rebuilt on every start so the latest corners, intensity and uMaxTime are applied.
        initShader();
        mAnimator.start();
    }

    @Override
    public void cancel() {
        Log.i(TAG, "cancel");
        mAnimator.cancel();
        if (mHostView != null && mHostView.get() != null) {
            mHostView.get().invalidate();
        }
    }

    @Override
    public void setDuration(long durationMs) {
        // Shorter durations are rejected and the current animator is left untouched. A valid call
        // rebuilds the animator, which also cancels any run in progress.
        if (durationMs < 850L) {
            Log.e(TAG, "The animation duration cannot be less than 850 milliseconds");
            return;
        }
        initAnimator(durationMs);
    }

    @Override
    public void setRoundedCorners(float[] radiusArray, float size) {
        // A radius becomes a fraction of half the size: radius 40 with size 400 gives 40*2/400 =
        // 0.2.
        if (size <= 0.0f) {
            Log.e(TAG, "Wrong width information setting");
            return;
        }

        int cornorIndex = 0;
        // Entries fill the corners in order, so an array shorter than four leaves the remaining
        // corners unchanged. A non-positive entry stops the loop, but corners already written keep
        // their new values.
        for (float cornorRadius : radiusArray) {
            if (cornorRadius <= 0.0f) {
                Log.e(TAG, "Wrong corner radius information setting");
                return;
            }
            mCornorRatio[cornorIndex] = cornorRadius * 2.0f / size;
            cornorIndex++;
        }
    }

    @Override
    public void setColorIntensity(float intensity) {
        // The intensity multiplies the shader's whole output, alpha included, and takes effect at
        // the next start.
        if (intensity <= 0.0f) {
            Log.e(TAG, "Wrong color intensity information setting");
            return;
        }

        mColorIntensity = intensity;
    }
}
