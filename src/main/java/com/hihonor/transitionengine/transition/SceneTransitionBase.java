/*
 * Base for scene-transition builders. It holds the transition name, the node, target and
 * excluded-target lists, and the epicenter that subclasses such as FragmentCompatTransition read.
 * It also resolves an animator's timing from its own creator, a parent builder and this builder's
 * defaults.
 */
package com.hihonor.transitionengine.transition;

import android.animation.Animator;
import android.graphics.Rect;

import app.builder.BaseBuilder;
import app.builder.ViewBuilder;
import transition.anim.TransitionCreator;

import java.util.ArrayList;

/**
 * 场景转场的基类
 *
 * @param <T> T
 *
 */
public abstract class SceneTransitionBase<T extends SceneTransitionBase> extends BaseBuilder<T> {
    ArrayList nodes;

    String transitionName;

    ArrayList targets;

    ArrayList excludedTargets;

    Rect epicenter;

    /**
     * 创建此Builder
     *
     * @param transitionName 动画动作名字
     * @return The builder
     */
    public static FragmentCompatTransition create(String transitionName) {
        FragmentCompatTransition builder = new FragmentCompatTransition(transitionName);
        // Clears the target names of the new builder's target transition so it starts without any.
        builder.getTargetTransition().getTargetNames().clear();
        return builder;
    }

    /**
     * 禁用（过滤掉）的target view
     *
     * @param targetBuilder TargetBuilder
     */
    public final void addExcludedTarget(ViewBuilder targetBuilder) {
        // Null builders are ignored, so this method never adds a null entry to the list.
        if (targetBuilder == null) {
            return;
        }
        excludedTargets.add(targetBuilder);
    }

    /**
     * 生效的target view
     *
     * @param targetBuilder targetBuilder
     */
    public final void addTarget(ViewBuilder targetBuilder) {
        if (targetBuilder == null) {
            return;
        }
        targets.add(targetBuilder);
    }

    /**
     * 设置动画名字
     *
     * @param transitionName transitionName
     */
    public final void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    /**
     * 应用动画时间，插值器等
     *
     * @param animators animators
     * @param builder builder
     * @param parentBuilder builder
     * @return 修改后的animator
     */
    final Animator applyTiming(Animator animators, TransitionCreator builder, BaseBuilder parentBuilder) {
        // builder itself is not checked, so it must be non-null whenever animators and
        // parentBuilder are.
        if (animators == null || parentBuilder == null) {
            return animators;
        }
        // The parent's start delay is never used: a creator delay of 0 explicitly resets the
        // animator to 0.
        if (builder.getStartDelay() != 0) {
            animators.setStartDelay(builder.getStartDelay());
        } else {
            animators.setStartDelay(0);
        }

        // A duration of 400 counts as not overridden, so the creator's duration wins, then the
        // parent's, then this builder's. Example: creator 400 and parent 250 gives 250; if both
        // are 400, getDuration() is used.
        if (builder.getDuration() != 400) {
            animators.setDuration(builder.getDuration());
        } else if (parentBuilder.getDuration() != 400) {
            animators.setDuration(parentBuilder.getDuration());
        } else {
            animators.setDuration(getDuration());
        }

        // Same precedence for the interpolator, using identity comparison against the shared
        // default instance.
        if (builder.getInterpolator() != BaseBuilder.DEFAULT_INTERPOLATOR) {
            animators.setInterpolator(builder.getInterpolator());
        } else if (parentBuilder.getInterpolator() != BaseBuilder.DEFAULT_INTERPOLATOR) {
            animators.setInterpolator(parentBuilder.getInterpolator());
        } else {
            animators.setInterpolator(getInterpolator());
        }
        return animators;
    }
}
