package com.android.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A festival header that plays fireworks: a first burst, then (500 ms later) the second one, which
 * repeats every 5 s; a glow fades with the animator and the whole show restarts 1 s after it ends.
 * The bursts are the animated drawables of the fireworks view (an ImageView child or the layout).
 */
public class FireworksRelativeLayout extends RelativeLayout {
    private final Handler animHandler = new Handler(Looper.getMainLooper());

    private final ValueAnimator fireworksAnimator = ValueAnimator.ofFloat(1f, 0f);

    private final ValueAnimator glowAnimator = ValueAnimator.ofFloat(0f, 1f);

    private final Runnable loopRunnable = () -> playNextFireworks(this);

    private final Runnable restartRunnable = () -> playFireworks(this);

    private View fireworksView = this;

    private Drawable firstFireworksDrawable;

    private Drawable secondFireworksDrawable;

    private Drawable glowDrawable = new ColorDrawable(0);

    private boolean playing;

    private boolean firstFireworksPlaying;

    private boolean secondFireworksPlaying;

    public FireworksRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fireworksAnimator.setDuration(5000);
        fireworksAnimator.addUpdateListener(new FireworksAlphaUpdater(this));
        fireworksAnimator.addListener(new FireworksAnimatorListener(this));
        glowAnimator.setDuration(500);
        glowAnimator.addListener(new FireworksAnimationListener(this));
    }

    public static void playFireworks(FireworksRelativeLayout layout) {
        if (layout.playing) {
            return;
        }
        if (layout.firstFireworksDrawable instanceof Animatable2 && !layout.firstFireworksPlaying) {
            ((Animatable2) layout.firstFireworksDrawable).start();
        }
        layout.glowAnimator.start();
    }

    static void playNextFireworks(FireworksRelativeLayout layout) {
        if (layout.secondFireworksDrawable instanceof Animatable2 && !layout.secondFireworksPlaying) {
            ((Animatable2) layout.secondFireworksDrawable).start();
        }
    }

    static void resetAnimation(FireworksRelativeLayout layout) {
        layout.playing = false;
        layout.animHandler.removeCallbacks(layout.restartRunnable);
        layout.fireworksView.removeCallbacks(layout.loopRunnable);
        layout.glowDrawable.setAlpha(0);
    }

    static void setPlaying(FireworksRelativeLayout layout, boolean playing) {
        layout.playing = playing;
    }

    static void setFirstFireworksPlaying(FireworksRelativeLayout layout, boolean playing) {
        layout.firstFireworksPlaying = playing;
    }

    static void setSecondFireworksPlaying(FireworksRelativeLayout layout, boolean playing) {
        layout.secondFireworksPlaying = playing;
    }

    static Drawable getFirstFireworksDrawable(FireworksRelativeLayout layout) {
        return layout.firstFireworksDrawable;
    }

    static Drawable getSecondFireworksDrawable(FireworksRelativeLayout layout) {
        return layout.secondFireworksDrawable;
    }

    static Drawable getGlowDrawable(FireworksRelativeLayout layout) {
        return layout.glowDrawable;
    }

    static View getFireworksView(FireworksRelativeLayout layout) {
        return layout.fireworksView;
    }

    static ValueAnimator getFireworksAnimator(FireworksRelativeLayout layout) {
        return layout.fireworksAnimator;
    }

    static Handler getAnimHandler(FireworksRelativeLayout layout) {
        return layout.animHandler;
    }

    static Runnable getRestartRunnable(FireworksRelativeLayout layout) {
        return layout.restartRunnable;
    }

    static Runnable getLoopRunnable(FireworksRelativeLayout layout) {
        return layout.loopRunnable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        fireworksAnimator.cancel();
        glowAnimator.cancel();
        resetAnimation(this);
    }
}
