package com.hihonor.transitionengine.transition;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import app.builder.ViewBuilder;
import transition.SharedElementTransitions;

/**
 * Use this class when using Fragment transition.
 * Call {addTransition} with the FragmentTransaction and the fromFragment,
 * and {applyEnterTransition} with the toFragments.
 *
 */
public final class FragmentCompatTransition extends SceneTransitionBase2<FragmentCompatTransition> {
    public FragmentCompatTransition(String transitionName) {
        super(transitionName);
    }

    /**
     * this method is used for add SharedElementTransition in FragmentTransaction.
     *
     * @param ft FragmentTransaction
     * @param fromFragment fromFragment, not toFragment
     * @param views views that you want add animation
     * @throws TransitionNameException if the view of fromFragment has no transition name
     */
    public final void addTransition(FragmentTransaction ft, Fragment fromFragment, View... views) {
        if (ft == null || fromFragment == null) {
            Log.e("TransitionEngine_FragmentCompatTransition", "addTransition param is null");
            return;
        }
        int nodeSize = nodes.size();
        // With no nodes, targets or excluded targets, nothing is configured, and the method
        // returns without adding a shared element.
        if ((targets.size() + nodeSize + excludedTargets.size()) == 0) {
            Log.e("TransitionEngine_FragmentCompatTransition", "addTransition anim node is empty.");
            return;
        }
        // With no views, the nodes keep their current views and epicenter is left as is.
        if (views.length <= 0) {
            Log.d("TransitionEngine_SceneTransitionBase", "mapViews on input views");
        } else {
            // The epicenter comes only from the first view's screen bounds.
            epicenter = SharedElementTransitions.getScreenBounds(views[0]);
            if (!nodes.isEmpty()) {
                // Views are paired with nodes by index. Extra views are ignored, and extra nodes
                // keep their previous view.
                for (int i = 0; i < views.length; i++) {
                    if (i < nodes.size()) {
                        ((ViewBuilder) nodes.get(i)).setView(views[i]);
                    }
                }
            }
        }
        View fromView = fromFragment.getView();
        // A fragment without a view adds no shared element and throws nothing.
        if (fromView != null) {
            if (fromView.getTransitionName() == null) {
                throw new TransitionNameException("The view of FromFragment should has transitionName");
            }
            // The view is registered under this builder's transitionName, not the view's own name.
            // The view's name only has to be non-null.
            ft.addSharedElement(fromView, transitionName);
        }
    }

    /**
     * @param fragments fragments that you want to set enterTransition
     */
    public final void applyEnterTransition(Fragment... fragments) {
        if (fragments.length == 0) {
            Log.e("TransitionEngine_FragmentCompatTransition", "no toFragments");
            return;
        }
        for (Fragment fragment: fragments) {
            // All fragments share the same target transition object.
            fragment.setSharedElementEnterTransition(getTargetTransition());
        }
    }

    static class TransitionNameException extends RuntimeException {
        TransitionNameException(String msg) {
            super(msg);
        }
    }
}
