package com.hihonor.calendar.ocr.screenshot.anim;

import android.view.View;

/**
 * Show (mode 1) and hide (mode 2) animations of the editor's bars: a fade for the head group and
 * a slide by the tip height for the foot, each calling its listener when done.
 */
public final class EditorAnimation {
    public static final int MODE_SHOW = 1;

    private EditorAnimation() {
    }

    /**
     * Told when an animation ends.
     */
    public interface EditorAnimationListener {
        void onAnimationEnd();
    }

    /**
     * What the foot animation moves and how.
     */
    public interface Delegate {
        View getAnimationTargetView();

        int[] getAnimationTargetViewId();

        int getTipHeight();

        boolean isPort();

        int getAnimationDuration();

        int getAnimationIntervalTime();
    }

    public static void startFadeAnimationForViewGroup(View view, int mode, int duration, int delay,
            EditorAnimationListener listener) {
        if (view == null) {
            return;
        }
        boolean show = mode == MODE_SHOW;
        view.setAlpha(show ? 0f : 1f);
        view.animate().alpha(show ? 1f : 0f).setDuration(duration).setStartDelay(delay)
                .withEndAction(() -> {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }).start();
    }

    public static void startEditorAnimation(Delegate delegate, int mode, int duration,
            EditorAnimationListener listener, int delay) {
        View target = delegate == null ? null : delegate.getAnimationTargetView();
        if (target == null) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        boolean show = mode == MODE_SHOW;
        float distance = delegate.getTipHeight();
        target.setTranslationY(show ? distance : 0f);
        target.animate().translationY(show ? 0f : distance).setDuration(duration).setStartDelay(delay)
                .withEndAction(() -> {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }).start();
    }
}
