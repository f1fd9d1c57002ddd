/*
 * A FrameLayout that paints its look through a RenderEffect made of two AGSL runtime shaders. One
 * shader draws a rounded-rectangle button with a gradient fill, an inner frame and up to three
 * expanding rings; the other draws eight rounded volume bars over it. Two endlessly repeating
 * ValueAnimators act only as frame clocks, each throttled to about one pass per 31 ms: one pushes
 * the button uniforms, the other eases the volume and reshapes the bars. Both read fields shared
 * with onSizeChanged and the public setters, and both install the same blended effect. Animators
 * start on attach and are cancelled on detach, and no effect is set while width or height is zero.
 */
package com.hihonor.hnyoyoeffect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The public setters only store values; nothing is redrawn at once, and each value is picked up by
 * the next throttled animator frame that reads it.
 */
public class HnVoiceButton extends FrameLayout {
    private static final String TAG = "HnVoiceButton";
    /**
     * Button-layer shader, built once in initShaderAndAnimators; all its uniforms are set again on
     * every flow frame.
     */
    private RuntimeShader buttonShader = null;
    private RuntimeShader voiceShader = null;
    private ValueAnimator flowAnimator = null;
    private ValueAnimator volumeAnimator = null;
    private Handler animationHandler;
    /**
     * Ring clock: each ring starts once this passes its own offset (0.25, 1.25, 2.25) and then
     * cycles with a period of 3.0.
     */
    private float diffusionTime = 0.0f;
    private float buttonFlowTime = 0.0f;
    private float firstDiffusion = 0.0f; // 按钮扩散动画时间进度
    private float secondDiffusion = 0.0f; // 按钮扩散动画时间进度
    private float thirdDiffusion = 0.0f; // 按钮扩散动画时间进度
    private SecureRandom random = null;
    private int frameCount = 0; // 每5次隨機選中音量條。
    /**
     * Each display flag stays 0 until its ring's start offset is passed, then is 1 for good; the
     * shader multiplies it into that ring's color, so a ring is invisible before it starts.
     */
    private float firstDiffusionDisplay = 0.0f;
    private float secondDiffusionDisplay = 0.0f;
    private float thirdDiffusionDisplay = 0.0f;
    /**
     * targetVolume is written only by setVolume and stays in [0, 1]; currentVolume chases it by at
     * most VOLUME_STEP per volume frame.
     */
    private float targetVolume = 0f;
    private float currentVolume = 0f;
    /**
     * Eight bar heights sent as two vec4 uniforms: indices 0-3 go to volumeArrayLeft x..w and 4-7
     * to volumeArrayRight x..w; the shader adds each to a 0.3 base half-height.
     */
    private float[] volumeBars = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    /**
     * Read in onSizeChanged for the base and target radii, so a new value set later changes the
     * ring start size in the shader at once but the button radii only after the next size change.
     */
    private float diffusionOrigin = 0.6f; // 分界线, 0到1
    /**
     * Together these two flags pick one of four fill/frame palettes on every flow frame and one of
     * two bar colors on every volume frame.
     */
    private boolean lightButton = false;
    private boolean darkModel = false;
    /**
     * RGBA components in 0..1; these starting values are replaced on the first flow frame by the
     * palette that matches darkModel and lightButton.
     */
    private float[] fillColorLeft = {0.42745098f, 0.5254902f, 0.9607843f, 1.0f};
    private float[] fillColorRight = {0.41960785f, 0.8117647f, 0.8862745f, 1.0f};
    private float[] frameColorLeft = {0.42745098f, 0.5254902f, 0.9607843f, 1.0f};
    private float[] frameColorRight = {0.41960785f, 0.8117647f, 0.8862745f, 1.0f};

    /**
     * Broadcast palette, blended over the receiving colors in proportion to transitionRatio;
     * broadcastBgColor is the base under two orbiting elliptical glows.
     */
    private float[] broadcastFillColorLeft = {0.57254905f, 0.42352942f, 0.79607844f, 1.0f};
    private float[] broadcastFillColorRight = {0.40392157f, 0.64705884f, 1.0f, 1.0f};
    private float[] broadcastFrameColorLeft = {0.40392157f, 0.77254903f, 1.0f, 1.0f};
    private float[] broadcastFrameColorRight = {0.76862746f, 0.5411765f, 1.0f, 1.0f};

    private float[] broadcastBgColor = {0.40784314f, 0.8117647f, 1.0f, 1.0f};

    /**
     * Multiplies the whole ring layer; in receiving mode each flow frame takes 0.2 off while it is
     * positive, so the rings fade out within a handful of frames.
     */
    private float diffusionAlpha = 1.0f;

    // 按钮扩散动画进度与音量动画进度
    private static final float BUTTON_DIFFUSION_STEP = 0.033f;
    /**
     * Largest change of currentVolume per volume frame; for example, going from 0 to a target of
     * 0.55 takes five steps of 0.1 to reach 0.5, then snaps to 0.55.
     */
    private static final float VOLUME_STEP = 0.1f;

    /**
     * Also the starting value of animationMode, which the flow listener tests before fading the
     * rings.
     */
    private static final int ANIMATION_MODE_RECEIVING = 1;

    /**
     * Name of the child-shader uniform declared in both shaders; createRuntimeShaderEffect binds
     * the view's own content to it.
     */
    private static final String SHADER_INPUT_NAEM = "inputShader";

    /**
     * Set only by onSizeChanged; a zero product makes both listeners skip their frame, and the
     * pair is sent as the shaders' resolution uniform.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int animationMode = ANIMATION_MODE_RECEIVING;

    /**
     * Each flow frame lowers it by 0.2 and clamps it at 0, so a value of 0.5 becomes 0.3, 0.1,
     * then 0, and the radii slide back to their base values.
     */
    private float transitionProgress = 0.0f; // 过渡动画: 从当前半径到目标半径的进度
    /**
     * Kept in [3, 6] so the writes at index - 2 and index + 1 stay inside the eight-element
     * volumeBars array.
     */
    private int centerBarIndex = 4; // 当前中央音量条的索引
    /**
     * 0 gives pure receiving colors and 1 gives pure broadcast colors; the shader mixes fill and
     * frame linearly between the two.
     */
    private float transitionRatio = 0.0f; // 收音状态到播报状态的过渡比例
    /**
     * The base and target values are computed in onSizeChanged; the current squareRadiusX/Y and
     * cornerRadius are blended from them on each flow frame and sent as squareRadius and
     * cornorRadius.
     */
    private float baseCornerRadius;
    private float targetCornerRadius;
    private float baseSquareRadiusX;
    private float baseSquareRadiusY;
    private float targetSquareRadiusX;
    private float targetSquareRadiusY;
    private float squareRadiusX;
    private float squareRadiusY;
    private float cornerRadius;
    private float[] voiceColor = {1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Creates a Handler bound to the main looper on the first call and returns the same instance
     * on later calls.
     */
    private Handler getAnimationHandler() {
        if (animationHandler == null) {
            animationHandler = new Handler(Looper.getMainLooper());
        }
        return animationHandler;
    }

    private final Runnable flowUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            ValueAnimator tempAnimator = flowAnimator;
        }
    };

    /**
     * Called from every constructor, so buttonShader, voiceShader and both animators are non-null
     * before onAttachedToWindow starts the animators.
     */
    private void initShaderAndAnimators() {
        // Used only for the coin flip that moves the centre volume bar.
        random = new SecureRandom(); // 隨機函数

        // Maps each pixel to uv with y in [-1, 1] and x in [-w/h, w/h], so one unit is half the
        // view height on both axes. p1 is the button's rounded-rectangle distance: the band -0.03
        // < p1 < 0.02 is the frame, drawn over the fill. Rings p2-p4 grow from size s to the full
        // view bounds while their corner radius goes from diffusionOrigin to 1 and their alpha
        // falls as 1 - progress. mixColor(x, y, 1) puts y over x, so the button sits on top, then
        // ring one, then ring two, then ring three.
        buttonShader = new RuntimeShader("""
                uniform shader inputShader;
                uniform vec2 resolution;
                uniform float buttonFlowTime;
                uniform float firstDiffusion;
                uniform float secondDiffusion;
                uniform float thirdDiffusion;
                uniform float firstDiffusionDisplay;
                uniform float secondDiffusionDisplay;
                uniform float thirdDiffusionDisplay;
                uniform vec4 fillColorLeft;
                uniform vec4 fillColorRight;
                uniform vec4 frameColorLeft;
                uniform vec4 frameColorRight;
                uniform float diffusionOrigin;
                uniform float diffusionAlpha;
                uniform vec2 squareRadius;
                uniform float cornorRadius;
                uniform vec4 broadcastFillColorLeft;
                uniform vec4 broadcastFillColorRight;
                uniform vec4 broadcastFrameColorLeft;
                uniform vec4 broadcastFrameColorRight;
                uniform vec4 broadcastBgColor;
                uniform float transitionRatio;
                float sdRoundSquare(vec2 p, vec2 s, float r) {
                    // 计算圆角矩形的距离\\n" +
                    vec2 q = abs(p) - s + r;
                    return min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - r;
                }
                
                float ellipseSDF(vec2 p, vec2 radii) {
                    // 将点缩放到单位圆
                    vec2 scaledP = p / radii;
                
                    // 计算单位圆的 SDF
                    float distance = length(scaledP) - 1.0;
                
                    // 将距离缩放回原始坐标系
                    return distance * min(radii.x, radii.y);
                }
                
                vec4 mixColor(vec4 x, vec4 y, float a) {
                    vec4 result;
                    result = y * a + (1. - y.a * a) * x;
                    return result;
                }
                
                float easeInOutSine(float x) {
                    return -(cos(3.14159 * x) - 1.) / 2.;
                }
                
                float easeOutCirc(float x) {
                    return 1. - sqrt(1. - pow(x, 2.));
                }
                
                vec4 main(vec2 coords) {
                    vec2 uv = coords / resolution;
                    float aspectRatio = resolution.y / resolution.x;
                    uv -= 0.5;
                    uv *= 2.0;
                    uv.x /= aspectRatio;
                
                    float firstTime = easeInOutSine(firstDiffusion);
                    float secondTime = easeInOutSine(secondDiffusion);
                    float thirdTime = easeInOutSine(thirdDiffusion);
                
                    float firstDisappear = 1. - firstDiffusion;
                    float secondDisappear = 1. - secondDiffusion;
                    float thirdDisappear = 1. - thirdDiffusion;
                
                    vec2 s = vec2(1.0);
                    s *= vec2(1. - (1.0 - diffusionOrigin) * aspectRatio, diffusionOrigin);
                    s.x /= aspectRatio;
                    float p1 = sdRoundSquare(uv, squareRadius, cornorRadius);
                
                    // 收音态颜色
                    vec2 col = sin(buttonFlowTime + 9.1 + uv.y + vec2(2,4)) - cos(buttonFlowTime + 9.1 + uv.x + vec2(1,3));
                    vec2 a = vec2(resolution.x, resolution.y * cos(col.y) * 0.7);
                    vec2 b = vec2(resolution.x * sin(col.x) * 0.7, resolution.y);
                    vec2 ba = b - a;
                    float t = dot(coords - a, ba) / dot(ba, ba);
                    t = smoothstep(0.0, 1.0, clamp(t, 0.0, 1.0));
                    vec4 receivingFillColor = mix(fillColorRight, fillColorLeft, t);
                    vec4 receivingFrameColor = mix(frameColorRight, frameColorLeft, t);
                
                    // 播报态颜色
                    float angle = fract(buttonFlowTime / 5.) * 2. * 3.14159265;
                    float angle2 = angle + 3.14159265;
                    vec2 center = vec2(1.2 * cos(angle) / aspectRatio, 1.5 * sin(angle));
                    vec2 center2 = vec2(1.4 * cos(angle2) / aspectRatio, 1.5 * sin(angle2));
                    float ellipse = smoothstep(2.3, 0.0, ellipseSDF(uv - center, vec2(0.06 / aspectRatio, 0.085)));
                    float ellipse2 = smoothstep(2.3, 0.0, ellipseSDF(uv - center2, vec2(0.06 / aspectRatio, 0.085)));
                
                    vec4 brocastFillColor = ellipse * broadcastFillColorLeft + ellipse2 * broadcastFillColorRight;
                    brocastFillColor = mixColor(broadcastBgColor, brocastFillColor, 1.);
                    vec4 brocastFrameColor = ellipse * broadcastFrameColorLeft + ellipse2 * broadcastFrameColorRight;
                    brocastFrameColor = mixColor(broadcastBgColor, brocastFrameColor, 1.);
                
                    vec4 fillColor = mix(receivingFillColor, brocastFillColor, transitionRatio);
                    vec4 frameColor = mix(receivingFrameColor, brocastFrameColor, transitionRatio);
                
                    vec4 frame = frameColor * smoothstep(-0.03, -0.02, p1);
                    vec4 col1 = mixColor(fillColor, frame, 1.) * smoothstep(0.02, 0., p1);
                
                    float p2 = sdRoundSquare(uv, mix(vec2(s.x, s.y), vec2(1. / aspectRatio, 1.), firstTime), mix(diffusionOrigin, 1.0, firstTime));
                    vec4 col2 = receivingFrameColor * smoothstep(0.02, 0., p2) * firstDisappear * firstDiffusionDisplay;
                
                    float p3 = sdRoundSquare(uv, mix(vec2(s.x, s.y), vec2(1. / aspectRatio, 1.), secondTime), mix(diffusionOrigin, 1.0, secondTime));
                    vec4 col3 = receivingFrameColor * smoothstep(0.02, 0., p3) * secondDisappear * secondDiffusionDisplay;
                
                    float p4 = sdRoundSquare(uv, mix(vec2(s.x, s.y), vec2(1. / aspectRatio, 1.), thirdTime), mix(diffusionOrigin, 1.0, thirdTime));
                    vec4 col4 = receivingFrameColor * smoothstep(0.02, 0., p4) * thirdDisappear * thirdDiffusionDisplay;
                
                    vec4 resultCol = mixColor(col3, col2, 1.);
                    resultCol = mixColor(col4, resultCol, 1.) * diffusionAlpha;
                    resultCol = mixColor(resultCol, col1, 1.);
                
                    return resultCol;
                }""");
        // Draws eight vertical pills whose corner radius equals their half-width, so their ends
        // are round. Each half-height is 0.3 plus its volume, clamped to 1, so silent bars still
        // show as short pills. The bars are summed rather than layered, so any overlap adds color.
        // In volumeArrayLeft, x is the outermost left bar (labelled 1) and w the innermost.
        voiceShader = new RuntimeShader("""
                uniform shader inputShader;
                uniform vec2 resolution;
                uniform vec4 volumeArrayLeft;
                uniform vec4 volumeArrayRight;
                uniform vec4 color;
                float sdRoundSquare(vec2 p, vec2 s, float r) {
                    // 计算圆角矩形的距离\\n" +
                    vec2 q = abs(p) - s + r;
                    return min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - r;
                }
                
                vec4 mixColor(vec4 x, vec4 y, float a) {
                    vec4 result;
                    result = y * a + (1. - y.a * a) * x;
                    return result;
                }
                
                vec4 main(vec2 coords) {
                    vec2 uv = coords / resolution;
                    float aspectRatio = resolution.y / resolution.x;
                    uv -= 0.5;
                    uv *= 2.0;
                    uv.x /= aspectRatio;
                
                    // 4
                    vec4 voiceCol = color * smoothstep(0.01, 0., sdRoundSquare(uv + vec2(0.0375 / aspectRatio, 0.) * 2.,       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayLeft.w, 0., 1.)), 0.075 / aspectRatio));
                    // 3
                    voiceCol += color * smoothstep(0.01, 0., sdRoundSquare(uv + vec2(0.1625 / aspectRatio, 0.) * 2.,       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayLeft.z, 0., 1.)), 0.075 / aspectRatio));
                    // 2
                    voiceCol += color * smoothstep(0.01, 0., sdRoundSquare(uv + vec2(0.2875 / aspectRatio, 0.) * 2.,       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayLeft.y, 0., 1.)), 0.075 / aspectRatio));
                    // 1
                    voiceCol += color * smoothstep(0.01, 0., sdRoundSquare(uv + vec2(0.4125 / aspectRatio, 0.) * 2.,       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayLeft.x, 0., 1.)), 0.075 / aspectRatio));
                
                    // 右边四个 5
                    voiceCol += color * smoothstep(0.01, 0., sdRoundSquare(uv - vec2((0.0875 / aspectRatio) * 2., 0.),       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayRight.x, 0., 1.)), 0.075 / aspectRatio));
                    // 6
                    voiceCol += color * smoothstep(0.01, 0., sdRoundSquare(uv - vec2((0.2125 / aspectRatio) * 2., 0.),       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayRight.y, 0., 1.)), 0.075 / aspectRatio));
                    // 7
                    voiceCol += color * smoothstep(0.01, 0., sdRoundSquare(uv - vec2((0.3375 / aspectRatio) * 2., 0.),       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayRight.z, 0., 1.)), 0.075 / aspectRatio));
                    // 8
                    voiceCol += color * smoothstep(0.01, 0., sdRoundSquare(uv - vec2((0.4625 / aspectRatio) * 2., 0.),       vec2(0.075 / aspectRatio, clamp(0.3 + volumeArrayRight.w, 0., 1.)), 0.075 / aspectRatio));
                
                    return voiceCol;
                }""");
        // The animated value is never read; the listeners only use the callbacks, and the infinite
        // restarting 1000 ms cycle keeps them firing for as long as the animator runs.
        flowAnimator = ValueAnimator.ofFloat(1.0f);
        volumeAnimator = ValueAnimator.ofFloat(1.0f);

        flowAnimator.setDuration(1000);
        flowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flowAnimator.setRepeatMode(ValueAnimator.RESTART);
        flowAnimator.setInterpolator(new LinearInterpolator());
        volumeAnimator.setDuration(1000);
        volumeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        volumeAnimator.setRepeatMode(ValueAnimator.RESTART);
        volumeAnimator.setInterpolator(new LinearInterpolator());

        flowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-listener timestamp starting at 0, so the first callback always passes the
            // throttle.
            private long lastFrameTime = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Callbacks less than 31 ms after the last accepted one are dropped, which caps
                // updates at about 32 per second whatever the display rate.
                final int interval = 31; // 帧率控制
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastFrameTime < interval) {
                    return;
                }

                lastFrameTime = currentTime;
                // Without a size the shader's coords / resolution would divide by zero, so the
                // frame is skipped before any state changes.
                if (viewWidth * viewHeight == 0) {
                    return;
                }
                // 过渡进度逐帧回落到0
                float tempTransitionProgress = transitionProgress - 0.2f;
                if (tempTransitionProgress >= 0) {
                    transitionProgress = tempTransitionProgress;
                } else {
                    transitionProgress = 0;
                }

                // Linear blend from base to target radii; for example, a base of 2.6, a target of
                // 2.57 and a progress of 0.2 give 2.594.
                squareRadiusX = baseSquareRadiusX * (1 - transitionProgress) + targetSquareRadiusX * transitionProgress;
                squareRadiusY = baseSquareRadiusY * (1 - transitionProgress) + targetSquareRadiusY * transitionProgress;
                cornerRadius = baseCornerRadius * (1 - transitionProgress) + targetCornerRadius * transitionProgress;

                // Rings start one time unit apart on a 3.0 cycle, a third of a cycle apart. For
                // example, at diffusionTime 4.0 the progress values are 0.25, about 0.917 and
                // about 0.583.
                if (diffusionTime - 0.25f > 0) {
                    firstDiffusionDisplay = 1.0f;
                    firstDiffusion = ((diffusionTime -  0.25f) % 3.0f) / 3.0f;
                }

                if (diffusionTime - 1.25f > 0) {
                    secondDiffusionDisplay = 1.0f;
                    secondDiffusion = ((diffusionTime -  1.25f) % 3.0f) / 3.0f;
                }

                if (diffusionTime - 2.25f > 0) {
                    thirdDiffusionDisplay = 1.0f;
                    thirdDiffusion = ((diffusionTime -  2.25f) % 3.0f) / 3.0f;
                }

                // Only the receiving mode fades the rings through diffusionAlpha.
                if (animationMode == ANIMATION_MODE_RECEIVING && diffusionAlpha > 0) {
                    diffusionAlpha -= 0.2f;
                }
                // The palette is chosen again on every frame with new arrays, which is why
                // setDarkModel and setLightButton need no redraw call of their own. Light-button
                // frame colors are translucent grey.
                if (darkModel) {
                    if (lightButton) {
                        fillColorLeft = new float[] {0.07058824f, 0.14901961f, 0.20392157f, 1.0f};
                        fillColorRight = new float[] {0.0627451f, 0.039215688f, 0.1254902f, 1.0f};
                        frameColorLeft = new float[] {0.2f, 0.2f, 0.2f, 0.2f};
                        frameColorRight = new float[] {0.2f, 0.2f, 0.2f, 0.2f};
                    } else {
                        fillColorLeft = new float[] {0.2901961f, 0.36078432f, 0.63529414f, 1.0f};
                        fillColorRight = new float[] {0.20784314f, 0.49411765f, 0.6117647f, 1.0f};
                        frameColorLeft = new float[] {0.2901961f, 0.36078432f, 0.63529414f, 1.0f};
                        frameColorRight = new float[] {0.20784314f, 0.49411765f, 0.6117647f, 1.0f};
                    }
                } else {
                    if (lightButton) {
                        fillColorLeft = new float[] {0.88235295f, 0.92156863f, 1.0f, 1.0f};
                        fillColorRight = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
                        frameColorLeft = new float[] {0.49803922f, 0.49803922f, 0.49803922f, 0.49803922f};
                        frameColorRight = new float[] {0.49803922f, 0.49803922f, 0.49803922f, 0.49803922f};
                    } else {
                        fillColorLeft = new float[] {0.42745098f, 0.5254902f, 0.9607843f, 1.0f};
                        fillColorRight = new float[] {0.41960785f, 0.8117647f, 0.8862745f, 1.0f};
                        frameColorLeft = new float[] {0.42745098f, 0.5254902f, 0.9607843f, 1.0f};
                        frameColorRight = new float[] {0.41960785f, 0.8117647f, 0.8862745f, 1.0f};
                    }
                }
                // Each uniform name must match its declaration in the shader string exactly,
                // including the spelling cornorRadius.
                buttonShader.setFloatUniform("resolution", viewWidth, viewHeight);
                buttonShader.setFloatUniform("buttonFlowTime", buttonFlowTime);
                buttonShader.setFloatUniform("firstDiffusion", firstDiffusion);
                buttonShader.setFloatUniform("secondDiffusion", secondDiffusion);
                buttonShader.setFloatUniform("thirdDiffusion", thirdDiffusion);
                buttonShader.setFloatUniform("firstDiffusionDisplay", firstDiffusionDisplay);
                buttonShader.setFloatUniform("secondDiffusionDisplay", secondDiffusionDisplay);
                buttonShader.setFloatUniform("thirdDiffusionDisplay", thirdDiffusionDisplay);
                buttonShader.setFloatUniform("diffusionOrigin", diffusionOrigin);
                buttonShader.setFloatUniform("diffusionAlpha", diffusionAlpha);
                buttonShader.setFloatUniform("squareRadius", squareRadiusX, squareRadiusY);
                buttonShader.setFloatUniform("cornorRadius", cornerRadius);
                buttonShader.setFloatUniform("fillColorLeft", fillColorLeft);
                buttonShader.setFloatUniform("fillColorRight", fillColorRight);
                buttonShader.setFloatUniform("frameColorLeft", frameColorLeft);
                buttonShader.setFloatUniform("frameColorRight", frameColorRight);
                buttonShader.setFloatUniform("broadcastFillColorLeft", broadcastFillColorLeft);
                buttonShader.setFloatUniform("broadcastFillColorRight", broadcastFillColorRight);
                buttonShader.setFloatUniform("broadcastFrameColorLeft", broadcastFrameColorLeft);
                buttonShader.setFloatUniform("broadcastFrameColorRight", broadcastFrameColorRight);
                buttonShader.setFloatUniform("broadcastBgColor", broadcastBgColor);
                buttonShader.setFloatUniform("transitionRatio", transitionRatio);
                // Both listeners set the view's single render effect, composed of the button with
                // the bars drawn over it. The effect is rebuilt every frame so the uniform values
                // just set take effect.
                setRenderEffect(RenderEffect.createBlendModeEffect(
                        RenderEffect.createRuntimeShaderEffect(buttonShader, SHADER_INPUT_NAEM),
                        RenderEffect.createRuntimeShaderEffect(voiceShader, SHADER_INPUT_NAEM),
                        BlendMode.SRC_OVER));
                diffusionTime += (1 - animationMode) * BUTTON_DIFFUSION_STEP;
                buttonFlowTime += 0 * BUTTON_DIFFUSION_STEP;
            }
        });
        // Runs on its own clock with its own throttle, separate from the flow listener, and writes
        // only the bar uniforms.
        volumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private long lastFrameTime = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int interval = 31; // 帧率控制
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastFrameTime < interval) {
                    return;
                }

                lastFrameTime = currentTime;
                if (viewWidth * viewHeight == 0) {
                    return;
                }
                // Moves by VOLUME_STEP while more than one step away from the target, and snaps to
                // the target once within a step, so it never overshoots.
                if (currentVolume > targetVolume + VOLUME_STEP) {
                    currentVolume -= VOLUME_STEP;
                } else if (currentVolume < targetVolume - VOLUME_STEP) {
                    currentVolume += VOLUME_STEP;
                } else {
                    currentVolume = targetVolume;
                }

                // 在currentVolume基础上产生随机波动
                Arrays.fill(volumeBars, 0.0f);
                // With centre 4 and volume 0.5 this gives bars[0]=0.2, bars[2]=0.075, bars[3]=0.3,
                // bars[4]=0.525, bars[5]=0.15 and 0 elsewhere; index 0 is always written, and the
                // lowest clamped centre (3) writes index 1, never 0.
                float v0 = currentVolume * 0.4f;
                volumeBars[0] = v0;
                volumeBars[centerBarIndex] = currentVolume * 0.7f * 1.5f;
                volumeBars[centerBarIndex + 1] = currentVolume * 0.2f * 1.5f;
                volumeBars[centerBarIndex - 1] = v0 * 1.5f;
                volumeBars[centerBarIndex - 2] = currentVolume * 0.1f * 1.5f;

                // 在合适位置（合适周期）移动中心音量条位置
                if (frameCount % 5 == 0) {
                    centerBarIndex += (random.nextBoolean() ? 1 : -1);
                    if (centerBarIndex < 3) centerBarIndex = 3;
                    if (centerBarIndex > 6) centerBarIndex = 6;
                }
                // Only a light button in light mode gets translucent dark bars; every other case
                // uses opaque white.
                if (lightButton) {
                    if (darkModel) {
                        voiceColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
                    } else {
                        voiceColor = new float[] {0.0f, 0.0f, 0.0f, 0.6f};
                    }
                } else {
                    voiceColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
                }
                // The eight heights are split across two vec4 uniforms in array order to match the
                // shader's left and right groups.
                voiceShader.setFloatUniform("volumeArrayLeft", volumeBars[0], volumeBars[1], volumeBars[2], volumeBars[3]);
                voiceShader.setFloatUniform("volumeArrayRight", volumeBars[4], volumeBars[5], volumeBars[6], volumeBars[7]);
                voiceShader.setFloatUniform("resolution", viewWidth, viewHeight);
                voiceShader.setFloatUniform("color", voiceColor[0], voiceColor[1], voiceColor[2], voiceColor[3]);
                setRenderEffect(RenderEffect.createBlendModeEffect(
                        RenderEffect.createRuntimeShaderEffect(buttonShader, SHADER_INPUT_NAEM),
                        RenderEffect.createRuntimeShaderEffect(voiceShader, SHADER_INPUT_NAEM),
                        BlendMode.SRC_OVER));
                // Counts only frames that passed both the throttle and the size check, so the
                // five-frame cadence is measured in drawn frames.
                frameCount++;
            }
        });

    }

    /**
     * Starts both frame clocks; they depend on initShaderAndAnimators having run in the
     * constructor.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        flowAnimator.start();
        volumeAnimator.start();
    }

    /**
     * Cancelling before super stops further callbacks, so no effect is set on a detached view;
     * attaching again restarts both animators.
     */
    @Override
    protected void onDetachedFromWindow() {
        flowAnimator.cancel();
        volumeAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Final so subclasses cannot skip storing the size that both listeners depend on.
     */
    @Override
    protected final void onSizeChanged(int widthInPixel, int heightInPixel, int oldWidth, int oldHeight) {
        super.onSizeChanged(widthInPixel, heightInPixel, oldWidth, oldHeight);
        viewWidth = widthInPixel;
        viewHeight = heightInPixel;
        Log.i(TAG, "onSizeChanged " + viewWidth + " " + viewHeight);
        if (viewWidth * viewHeight == 0) {
            return;
        }

        // Inverted to w/h, which is the x half-extent in shader units. For example, at 300x100
        // with diffusionOrigin 0.6: baseX=2.6, baseY=0.6, targetX=2.57, targetY=0.57, so the
        // button edge sits 0.4 inside the view on every side and the target shrinks it by 0.03.
        float aspectRatio = (float) viewHeight / viewWidth;
        aspectRatio = 1 / aspectRatio;
        baseSquareRadiusX = aspectRatio - (1 - diffusionOrigin);
        baseSquareRadiusY = diffusionOrigin;
        targetSquareRadiusX = aspectRatio - (1 - (diffusionOrigin - 0.03f));
        targetSquareRadiusY = diffusionOrigin - 0.03f;

        baseCornerRadius = diffusionOrigin;
        targetCornerRadius = diffusionOrigin - 0.03f;

        // The current radii start at their base values so the first flow frame draws the resting
        // shape before any blend.
        squareRadiusX = baseSquareRadiusX;
        squareRadiusY = diffusionOrigin;
        cornerRadius = diffusionOrigin;
    }

    /**
     * 设置画面是深色模式还是浅色模式
     * @param darkModel 深色模式传true，浅色模式传false
     */
    public void setDarkModel(boolean darkModel) {
        // Read by both listeners on their next accepted frame.
        this.darkModel = darkModel;
    }

    /**
     * 设置画面中填充颜色和边框的分界线
     * @param diffusionOrigin 0到1的float数值，0到1以外的值设置无效
     */
    public void setDiffusionOrigin(float diffusionOrigin) {
        // Both ends are exclusive, so 0 and 1 are rejected as well; a rejected value is logged and
        // the previous origin is kept.
        if (diffusionOrigin <= 0 || diffusionOrigin >= 1) {
            Log.e(TAG, "Wrong diffusion origin setting!");
            return;
        }
        this.diffusionOrigin = diffusionOrigin;
    }

    /**
     * 设置是否是浅色按钮
     * @param lightButton 是浅色按钮设置为true
     */
    public void setLightButton(boolean lightButton) {
        // Read by both listeners on their next accepted frame.
        this.lightButton = lightButton;
    }

    /**
     * 设置当前音量大小可影响音量条的大小
     * @param volume 0到1的浮点数，超过该范围设置无效
     */
    public void setVolume(float volume) {
        // Both ends are inclusive; a rejected value is logged and the previous target is kept, so
        // the bars keep easing toward it.
        if (volume < 0 || volume > 1) {
            Log.e(TAG, "Wrong volume setting!");
            return;
        }
        this.targetVolume = volume;
    }

    /**
     * Each constructor calls initShaderAndAnimators after super, because the lifecycle callbacks
     * use the shaders and animators without null checks.
     */
    public HnVoiceButton(Context context) {
        super(context);
        initShaderAndAnimators();
    }

    public HnVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShaderAndAnimators();
    }

    public HnVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShaderAndAnimators();
    }
}
