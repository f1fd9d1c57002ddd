/*
 * Builds the appear animation for a calendar label view. When the view implements
 * CalendarLabelWidthAnimaListener, a float animator runs from 0 to 1 and passes each frame's value
 * to the view, together with the flag given at construction. It also reports start, end and cancel
 * to the view. Any other view gets no animator.
 */
package com.hihonor.calendar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import app.ui.state.ViewState;
import transition.anim.VisibilityCreator;

import java.util.Optional;

/**
 * calendar label animator
 */
public class CalendarLabelAnimaCreator extends VisibilityCreator<CalendarLabelAnimaCreator> {
    /**
     * Set once by the constructor and passed unchanged to every onAnimaUpdate call this creator
     * makes.
     */
    private boolean mIsToDay;

    CalendarLabelAnimaCreator(boolean toDay) {
        mIsToDay = toDay;
    }

    @Override
    protected Optional<Animator> createAppearAnimator(View view, ViewState endValues) {
        // Views that cannot receive the callbacks get an empty Optional, so no appear animation is
        // made for them.
        if (!(view instanceof CalendarLabelWidthAnimaListener)) {
            return Optional.empty();
        }
        final CalendarLabelWidthAnimaListener animaView = (CalendarLabelWidthAnimaListener) view;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                animaView.onAnimaUpdate(mIsToDay, (Float) animator.getAnimatedValue());
            }
        });
        // Cancel and end both call onAnimaEnd. Android also fires onAnimationEnd after
        // onAnimationCancel, so one cancelled run can reach onAnimaEnd twice.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animaView.onAnimaEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animaView.onAnimaEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animaView.onAnimaStart();
            }
        });
        return Optional.ofNullable(animator);
    }

    @Override
    public int getType() {
        return getAnimType();
    }

    /**
     * getType delegates here and returns this fixed type code.
     */
    public int getAnimType() {
        return 10;
    }
}
