/*
 * Moves a shared element between two views inside a scene root by giving the start view and the
 * end view the same transition name. The constructor installs an adapter that accepts only
 * transition values whose view carries this transition's name, so only the tagged views are
 * captured. go() tags the start view, then switches the root to a scene holding toView, and tags
 * toView on the root's first layout after the switch.
 */
package com.hihonor.transitionengine.transition;

import android.transition.Scene;
import android.transition.TransitionManager;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

/**
 * 场景视图过渡动效
 *
 */
public class ViewGroupTransition extends SceneTransitionBase<ViewGroupTransition> {
    /**
     * 构造方法
     *
     * @param name String
     */
    public ViewGroupTransition(String name) {
        super(name);
        SceneTransitionBase<ViewGroupTransition>.SceneTransitionAdapter transitionAdapter =
                new SceneTransitionAdapter() {
            @Override
            protected boolean validTransitionValues(TransitionValues values) {
                // Values pass only if the base adapter accepts them and the view's transition name
                // equals the name given to the constructor.
                return super.validTransitionValues(values)
                        && name.equals(values.view.getTransitionName());
            }
        };
        setTransitionAdapter(transitionAdapter);
    }

    /**
     * 跳转方法
     *
     * @param sceneRoot img root viewGroup
     * @param view      target imgview
     * @param toView    target viewGroup
     * @param views     variable args of target groupview
     */
    public void go(final ViewGroup sceneRoot, View view, final View toView, final View... views) {
        // With no animation nodes there is nothing to run, so the scene is not changed at all.
        if (isAnimNodeEmpty()) {
            return;
        }
        mapViews(views);
        Scene scene = new Scene(sceneRoot, toView);
        ViewCompat.setTransitionName(view, name);
        sceneRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so toView is renamed only on the first layout after
                // the scene change.
                sceneRoot.removeOnLayoutChangeListener(this);
                ViewCompat.setTransitionName(toView, name);
            }
        });
        TransitionManager.go(scene, getTransitionAdapter());
    }
}
