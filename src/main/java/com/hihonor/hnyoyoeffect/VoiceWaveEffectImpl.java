/*
 * Draws a voice-input wave effect for a host view: an AGSL runtime shader, set as the view's
 * RenderEffect, paints a sound-reactive wave over the view's own content, and a canvas pass draws
 * 30 white particles rising near the wave peak. The host calls start(), then calls draw(Canvas)
 * from its drawing pass, and feeds volume through setSoundLevel. draw(Canvas) calls draw(View),
 * which advances time, phase and smoothed volume and uploads them as uniforms. It then calls
 * drawParticles, which reuses that time and phase. cancel() records a time from which both layers
 * fade out over 0.25 s, after which the effect is removed.
 */
package com.hihonor.hnyoyoeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.view.View;

import androidx.core.math.MathUtils;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

public class VoiceWaveEffectImpl implements IVoiceWaveEffect {

    private final String TAG = "VoiceWaveEffectImpl";

    private final int SOUND_LEVEL_SCALE = 100;

    /**
     * Volume actually sent to the shader, eased toward maxSoundLevel by at most 0.02 per update in
     * draw(View).
     */
    private float mSoundLevel = 0f;

    /**
     * Target volume from setSoundLevel: 0 for silence, otherwise 0.48 to 0.98 for levels 1 to 100.
     */
    private float maxSoundLevel = 0f;

    /**
     * Horizontal shift of the wave peak, about -0.12 to 0.12 of the width; the shader peaks at 0.5
     * - phi1 and respawned particles are centred there too.
     */
    private float mPhi1;

    private float mPhi2;

    private RuntimeShader mShader;

    /**
     * Seconds since baseTime at the previous and current shader update; their difference drives
     * particle motion.
     */
    private float lastTime = 0;

    private float currentTime = 0;

    //链接effect的view和ctx
    private WeakReference<View> mHostView;

    private Context mContext;

    /**
     * A negative value makes draw(View) skip one update per call until it climbs back to zero;
     * each real update resets it to 0.
     */
    private float skipFrame = 0;

    private static final int MAX_PARTICLE_NUM = 30;

    private float alphaFactor = 1.0f;

    /**
     * Seconds since baseTime when cancel() was called.
     */
    private float cancelTime = 0;

    /**
     * Wall-clock milliseconds that define effect time zero; 0 means not yet set.
     */
    private long baseTime = 0;

    private Paint mPaint = new Paint();

    /**
     * Particle screen positions in pixels, interleaved as x then y per particle.
     */
    private float[] mPos;

    /**
     * Only the odd (y) slots are used, holding each particle's height above the view's bottom
     * edge.
     */
    private float[] mUpdatePos;

    private float[] mLimitHeight;

    private float[] mParticleAlpha;

    private SecureRandom mRandom = new SecureRandom();

    /**
     * Set by start() to force a respawn in updateParticles, whose first respawn clears it again.
     */
    private boolean mFirstFlag = false;

    /**
     * True until start() and again after cancel(); while set, draw(Canvas) derives alphaFactor
     * from the time since cancelTime.
     */
    private boolean mClearFlag = true;

    private boolean mRefreshFlag = false;

    public VoiceWaveEffectImpl(View view) {
        mContext = view.getContext();
        // The view is held weakly so the effect does not keep it from being garbage collected.
        mHostView = new WeakReference<>(view);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // All slots start at 0, so on the first updateParticles pass no height is below its 0
        // limit and every particle goes to the respawn branch.
        mPos = new float[MAX_PARTICLE_NUM * 2];
        mUpdatePos = new float[MAX_PARTICLE_NUM * 2];
        mLimitHeight = new float[MAX_PARTICLE_NUM];
        mParticleAlpha = new float[MAX_PARTICLE_NUM];
    }

    private void initShader() {
        // uv has y flipped so 0 is the bottom. An inner white wave from two Gaussians peaks at x =
        // 0.5 - uPhi1, and an outer noise-textured outline from a log-normal curve peaks at 0.5 -
        // uPhi2. Edge colour, a white highlight line and bloom are layered on top, each scaled by
        // uAlphaFactor and faded toward the left and right edges. Wave height A varies between
        // 0.0625 and 0.0875 over time and gains 0.0625 per unit of uSoundLevel. Pixels below the
        // 0.044 baseline keep the original content.
        mShader = new RuntimeShader("""
                uniform shader uContent;
                
                uniform float uTime;
                uniform vec2 uResolution;
                uniform float uSoundLevel;
                uniform shader uNoise;
                uniform vec2 uNoiseSize;
                uniform float uPhi1;
                uniform float uPhi2;
                uniform float uAlphaFactor;
                
                vec4 main(vec2 coordinates) {
                    // 原view取值
                    vec4 col = uContent.eval(coordinates).rgba;
                    vec4 color = uContent.eval(coordinates).rgba;
                    // uv坐标转换到0~1，y坐标翻转
                    vec2 uv = coordinates / uResolution;
                    uv = vec2(uv.x, 1.0 - uv.y);
                    // 常量定义
                    float pi = 3.141592653;
                    float e = 2.718;
                    float eps = 0.0000001;
                
                    // 底部线宽
                    float lineWidth = 0.005 ;
                    // 动效底部到view底部的距离
                    float offset = 0.044;
                    float downLine = 0.007;
                    // 内部区域白色高亮
                    vec4 lineBgCol = vec4(1.05, 1.05, 1.05, 1.0);
                    // 线条颜色，color1与color2为左右侧颜色，根据uv.x线性变化
                    vec4 color1 = vec4(0.549, 0.988, 1.0, 1.0);
                    vec4 color2 = vec4(0.502, 0.384, 0.914, 1.0);
                    vec4 lineCol = color1 * (1.0 - uv.x) + color2 * uv.x;    // 限制x显示
                    float xLimit = smoothstep(0.1, 0.2, uv.x) * (1.0 - smoothstep(0.8, 0.9, uv.x)); 
                    float xLimit2 = smoothstep(0.2, 0.3, uv.x) * (1.0 - smoothstep(0.7, 0.8, uv.x)); 
                
                    // 音浪高度随时间周期性小范围变化
                    float A = 0.05 + 0.01 * (sin(2.0 * uTime) + 1.0);
                    // 音浪高度最大值随输入音量增加
                    A += 0.05 * uSoundLevel; // apply music
                    A *= 1.25; // 整体放大
                    // 外部传入随机phi1值，改变音浪峰值对应的横坐标
                    float phi1 = uPhi1;
                    // 定义内部白色区域高度，正态函数，随phi1改变峰值位置
                    float h1 = 0.5 * A * (1.25*pow(e, -90.0*(uv.x-0.5+phi1)*(uv.x-0.5+phi1)));
                    h1 += 0.5 * A * (1.25*pow(e, -70.0*(uv.x-0.5+phi1)*(uv.x-0.5+phi1)));
                
                    // 定义外部线条区域高度，对数正态函数，随phi2改变峰值位置，phi2与phi1有时间相位差
                    float A2 = A * 1.7434;
                    float phi2 = uPhi2;
                    float t = 0.5 - phi2;
                    float leftEdge2 = 0.15;
                    float rightEdge2 = 1.0 - 0.15;
                    float em = -7.0 * (t-leftEdge2) * pow(log((uv.x-leftEdge2)/(t-leftEdge2)), 2.0);    em += -7.0 * (rightEdge2 - t) * pow(log((rightEdge2-uv.x)/(rightEdge2-t)), 2.0);
                    float h2 = offset + A2 * (1.2*pow(e, em));
                
                    // 根据h2，绘制外部线条
                    float y1 = clamp(uv.y - offset, 0.0, 1.0) / (h2 - offset + eps);
                    float bg2 = smoothstep((h2 + lineWidth), h2, uv.y);
                    float a2 = 2.0 * bg2 * uNoise.eval(vec2(uv.x * 0.15, y1*0.5) * uNoiseSize).r;
                    a2 *= xLimit;
                    a2 = clamp(a2, 0., 1.) * uAlphaFactor;
                    color = a2 * vec4(0.8157, 0.8706, 1.0, 1.0) + (1.0 - a2) * color;
                
                    // 根据h1，绘制内部白色区域
                    float bg1 = smoothstep(h1 + offset + lineWidth, h1 + offset, uv.y);
                    bg1 = bg1 * xLimit;
                    bg1 = clamp(bg1, 0.0, 1.0) * uAlphaFactor;
                    color = bg1 * lineBgCol + (1.0 - bg1) * color;
                
                    // 绘制内部区域边缘线条
                    float a1 = lineWidth / (abs(uv.y - h1 - offset) + eps);
                    if (uv.y > h1 + offset + lineWidth){ 
                        a1 = 1.0-smoothstep(h1+offset+lineWidth, h1+offset+lineWidth+0.08, uv.y);
                        a1 += (1.0-smoothstep(h1+offset+lineWidth, h1+offset+lineWidth+0.03, uv.y));
                        float leftX = max(0.2, 0.2 * (0.5 - phi1));
                        float rightX = min(1.8 * (0.5 - phi1), 1.0 - 0.2);
                        a1 *= smoothstep(leftX,0.5-phi1,uv.x)*(1.0-smoothstep(0.5-phi1,rightX,uv.x));
                        a1 *= 0.4;
                    } else { 
                        a1 = 0.1*(smoothstep(offset + lineWidth, h1 + offset + lineWidth, uv.y));
                    } 
                    a1 = pow(clamp(a1, 0.0, 1.0), 1.0);
                    a1 *= xLimit2;
                    a1 = clamp(a1, 0.0, 1.0) * uAlphaFactor;
                    color = lineCol * a1 + (1.0 - a1) * color;
                
                    // 绘制高亮白线
                    float aw = lineWidth / (abs(uv.y - h1 - offset) + eps);
                    aw = pow(clamp(aw, 0.0, 1.0), 1.0);
                    aw *= smoothstep(-0.03, 0.01, h1 / (2.0*A));
                    aw *= xLimit2;
                    aw = clamp(aw, 0.0, 1.0) * uAlphaFactor;
                    color = vec4(1.0) * aw + (1.0 - aw) * color;
                
                    // 底线加bloom效果
                    float m2 = 3.0 * h1;
                    float downLineBloom=smoothstep(offset-5.0*lineWidth-m2,offset-5.0*lineWidth+m2,uv.y);
                    downLineBloom*=1.0-smoothstep(offset+1.0*lineWidth-m2,offset+1.0*lineWidth+m2,uv.y);
                    downLineBloom *= 0.3;
                    downLineBloom *= xLimit;
                    downLineBloom = clamp(downLineBloom, 0.0, 1.0) * uAlphaFactor;
                    color = lineCol * downLineBloom + (1.0 - downLineBloom) * color;
                
                    // 上轮廓加bloom效果
                    float upLineBloom = 0.2 * lineWidth / (abs(uv.y - h1 - offset) + eps);
                    upLineBloom = clamp(upLineBloom, 0.0, 0.3) * smoothstep(0.0, 1.0, h1/ (2.0*A));
                    upLineBloom *= 1.0 - smoothstep(h1 + offset - 0.001, h1 + offset, uv.y);
                    upLineBloom *= xLimit2;
                    upLineBloom = clamp(upLineBloom, 0.0, 1.0) * uAlphaFactor;
                    color = lineCol * upLineBloom + (1.0 - upLineBloom) * color;
                
                    // 覆盖在流光框上面
                    float frameAlpha = step(offset, uv.y);
                    color = frameAlpha * color + (1.0 - frameAlpha) * col;
                
                    // Output to screen
                    vec4 fragColor = color; 
                    return fragColor;
                }
                """);

        // 设定随机噪声图片uniform
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.noise640);
        // MIRROR tiling covers noise lookups that land outside the bitmap; uNoiseSize lets the
        // shader turn its 0-1 sample coordinates into bitmap pixel coordinates.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        mShader.setInputShader("uNoise", shader);
        mShader.setFloatUniform("uNoiseSize", bitmap.getWidth(), bitmap.getHeight());

        // Gives uTime a value at creation; draw(View) sets it and the other per-frame uniforms
        // before applying the effect.
        mShader.setFloatUniform("uTime", 0);
    }

    /**
     * Advances the clock, phases and smoothed volume, uploads them and re-applies the shader as
     * the view's render effect; drawParticles relies on the currentTime, lastTime and mPhi1 left
     * here.
     */
    private void draw(View view) {
        if (mShader == null) {
            initShader();
        }

        if (skipFrame < 0f) {
            skipFrame += 1.0f;
            return;
        }
        long currentTime = System.currentTimeMillis();
        skipFrame = 0f;
        // The first update defines time zero unless cancel() already set it.
        if (baseTime < 1) {
            baseTime = currentTime;
        }
        float time = (currentTime - baseTime) / 1000f;
        lastTime = this.currentTime;
        this.currentTime = time;
        mPhi1 = computePhi(time);
        // Sampling the same curve 0.2 s back makes the outline trail the inner peak.
        mPhi2 = computePhi(time - 0.2f);

        // 音量向目标值逐帧逼近
        mSoundLevel += (mSoundLevel < maxSoundLevel) ? Math.min(0.02f, maxSoundLevel - mSoundLevel) : 0f;
        // With the 0.02 cap, rising from 0 to a target of 0.73 takes 37 updates; at most one of
        // these two lines changes the value per update.
        mSoundLevel -= (mSoundLevel > maxSoundLevel) ? Math.min(0.02f, mSoundLevel - maxSoundLevel) : 0f;
        // Snaps off residual float error so the value settles exactly on the target.
        if (Math.abs(mSoundLevel - maxSoundLevel) < 1e-4) {
            mSoundLevel = maxSoundLevel;
        }

        mShader.setFloatUniform("uTime", time);
        mShader.setFloatUniform("uSoundLevel", mSoundLevel);
        mShader.setFloatUniform("uResolution", view.getWidth(), view.getHeight());
        mShader.setFloatUniform("uPhi1", mPhi1);
        mShader.setFloatUniform("uPhi2", mPhi2);
        mShader.setFloatUniform("uAlphaFactor", alphaFactor);
        view.setRenderEffect(RenderEffect.createRuntimeShaderEffect(mShader, "uContent"));
    }

    /**
     * Three cosines with amplitudes summing to 1.15 give res in -1.15 to 1.15; the return maps
     * that to 0-1, then to -0.12 to 0.12. Time is doubled, so the slowest term repeats about every
     * 1.2 s. At time 0 res is about 0.0077, returning roughly 0.0008.
     */
    private float computePhi(float time) {
        float dt = 2.0f * time;
        float[] freqs = new float[]{0.415f, 0.610f, 0.820f};
        float[] amps = new float[]{0.72f, 0.28f, 0.15f};
        // Phases are in degrees and converted to radians inside the loop.
        float[] phases = new float[]{90.0f, 120.0f, 10.0f};

        float res = 0f;
        int n = freqs.length;
        for (int i = 0; i < n; ++i) {
            res += amps[i]
                    * (float) Math.cos(freqs[i] * dt * 2 * Math.PI + phases[i] / 360.0 * 2 * Math.PI);
        }

        return (res + (amps[0] + amps[1] + amps[2])) * 0.5f / (amps[0] + amps[1] + amps[2])
                * 0.240f - 0.120f;
    }

    /**
     * Moves particles by the time between the last two shader updates, then draws each as a round
     * white dot whose opacity and stroke width (up to 4 px) follow its alpha times alphaFactor.
     */
    private void drawParticles(Canvas canvas) {
        updateParticles(lastTime, currentTime);

        if (mPaint != null) {
            for (int i = 0; i < MAX_PARTICLE_NUM; i++) {
                mPaint.setColor(Color.argb(mParticleAlpha[i] * alphaFactor, 1.0f, 1.0f, 1.0f));
                mPaint.setStrokeWidth(mParticleAlpha[i] * 4.0f * alphaFactor);
                canvas.drawPoint(mPos[2 * i], mPos[2 * i + 1], mPaint);
            }
        }
    }

    /**
     * Particles rise at 150 px per second, fading via alphaFunc, until they reach their limit and
     * respawn; respawn only happens while mSoundLevel is above 0, so in silence finished particles
     * stay at alpha 0.
     */
    private void updateParticles(float lastTime, float currentTime) {
        if (mHostView == null || mHostView.get() == null) {
            return;
        }
        float interval = currentTime - lastTime;
        int width = mHostView.get().getWidth();
        int height = mHostView.get().getHeight();
        for (int i = 0; i < MAX_PARTICLE_NUM; i++) {
            if (!mFirstFlag && mUpdatePos[2 * i + 1] < mLimitHeight[i]) {
                // interval is in seconds: a 16 ms frame lifts a particle by 2.4 px.
                mUpdatePos[2 * i + 1] += interval * 150.0f;
                mParticleAlpha[i] = alphaFunc(mUpdatePos[2 * i + 1] / mLimitHeight[i]);
                mPos[2 * i + 1] = height - mUpdatePos[2 * i + 1];
            } else {
                mFirstFlag = false;
                if (mSoundLevel <= 0.0f) {
                    continue;
                }
                // The random draw u is parked in the x slot and replaced by the real pixel x
                // below.
                mPos[2 * i] = mRandom.nextFloat();
                // u(1-u)*2+0.5 is 0.5 at the edges and 1.0 at u = 0.5; scaled by 130 to 160 px,
                // limits range from 65 to just under 160 px, highest near the centre.
                mLimitHeight[i] = mPos[2 * i] * (1.0f - mPos[2 * i]) * 2.0f + 0.5f;
                mLimitHeight[i] *= (30.0f * mRandom.nextFloat() + 130.0f);
                // Starting between 10% and 100% of the limit spreads respawned particles out.
                mUpdatePos[2 * i + 1] = (0.9f * mRandom.nextFloat() + 0.1f) * mLimitHeight[i];
                mParticleAlpha[i] = alphaFunc(mUpdatePos[2 * i + 1] / mLimitHeight[i]);
                // With u = 0.5 and mPhi1 = 0, x = (0.5 * 0.789 + 0.1055) * width = 0.5 * width; u
                // from 0 to 1 spans about 0.30 to 0.70 of the width, shifted by -0.789 * mPhi1.
                mPos[2 * i] =
                        ((0.5f - mPhi1 + (mPos[2 * i] - 0.5f) * 0.5f) * 0.789f)
                                * width
                                + width * 0.211f * 0.5f;
                mPos[2 * i + 1] = height - mUpdatePos[2 * i + 1];
            }
        }
    }

    /**
     * Opaque for the first half of the climb, 0 at or past the limit, ease-in-out fade between: t
     * = 0.625 gives 0.875, t = 0.75 gives 0.5.
     */
    private float alphaFunc(float t) {
        if (t < 0.5f) {
            return 1.0f;
        }
        if (t >= 1.0f) {
            return 0.0f;
        }
        t = (t - 0.5f) / 0.5f;
        // ease-in-out quad
        return 1.0f - (t < 0.5f ? (2 * t * t) : (1.f - ((float) Math.pow(-2 * t + 2, 2) / 2.f)));
    }

    /**
     * After cancel(), alphaFactor falls to 0 over 0.25 s of effect time: cancel at 3.0 s and a
     * frame at 3.1 s give 0.6. At zero it stops re-invalidating, drops the shader and clears the
     * render effect, so nothing draws until start().
     */
    @Override
    public void draw(Canvas canvas) {
        if (mClearFlag) {
            // currentTime here is from the previous update, because draw(View) refreshes it later
            // in this call.
            alphaFactor = 1.0f - MathUtils.clamp(((currentTime - cancelTime) / 0.25f), 0, 1);
        }

        if (Math.abs(alphaFactor) < 1e-5) {
            mRefreshFlag = false;
            if (mShader != null && mHostView.get() != null) {
                mShader = null;
                mHostView.get().setRenderEffect(null);
            }
            return;
        }

        // The shader update must precede the particles, which consume the time and phase it
        // computes.
        if (mShader != null && mHostView.get() != null) {
            draw(mHostView.get());
            drawParticles(canvas);
        }

        if (mRefreshFlag && mHostView != null && mHostView.get() != null) {
            mHostView.get().postInvalidate();
        }
    }

    @Override
    public void start() {
        mClearFlag = false;
        mFirstFlag = true;
        mRefreshFlag = true;

        alphaFactor = 1.0f;
        cancelTime = 0;
        if (mShader == null) {
            initShader();
        }
    }

    /**
     * Only starts the fade; draw(Canvas) keeps rendering until alphaFactor reaches zero.
     */
    @Override
    public void cancel() {
        mClearFlag = true;
        long curr = System.currentTimeMillis();
        if (baseTime < 1) {
            baseTime = curr;
        }
        // Uses the same baseTime as draw(View), so the fade compares like times.
        cancelTime = (System.currentTimeMillis() - baseTime) / 1000f;
    }

    @Override
    public void setSoundLevel(int level) {
        // level 50 becomes 0.5, then 0.48 + 0.5 * 0.5 = 0.73; any level of 0 or below gives 0,
        // which also stops particle respawns.
        maxSoundLevel = level / 100.0f;
        maxSoundLevel = (level <= 0) ? 0.0f : 0.48f + maxSoundLevel * (0.98f - 0.48f);
    }
}
