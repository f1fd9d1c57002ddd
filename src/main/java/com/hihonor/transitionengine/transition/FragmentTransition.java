package com.hihonor.transitionengine.transition;

import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Use to support shared element transition in androidx fragments.
 */
public class FragmentTransition extends SceneTransitionBase<FragmentTransition> {
    private static final String TAG = "TransitionEngine_FragmentTransition";

    /**
     * Constructs an <code>FragmentTransition</code> object.
     *
     * @param name the name of transition
     */
    public FragmentTransition(String name) {
        super(name);
    }

    /**
     * Add view animation information of 'from fragment' and 'to fragment' to the fragment transaction.
     * <p>
     * Compared with
     * {@link FragmentTransition#addTransition(FragmentTransaction, Fragment, View...)},
     * this API avoids the problem of no animation caused by the calling sequence of addSharedElements and setTransition.
     *
     * @param fragmentTransaction fragment transaction
     * @param fromFragment the fragment of starting side
     * @param toFragment   the fragment of ending side
     * @param views        the views of starting side
     * @return instance to support chain call
     * @see FragmentTransaction#addSharedElement(View, String)
     * @see Fragment#setSharedElementEnterTransition
     */
    public FragmentTransition addTransition(FragmentTransaction fragmentTransaction,
        Fragment fromFragment, Fragment toFragment, View... views) {
        if (fragmentTransaction == null || fromFragment == null || toFragment == null) {
            Log.e(TAG, "Input param is error.");
            return this;
        }

        if (isAnimNodeEmpty()) {
            return this;
        }
        mapViews(views);

        View fromView = fromFragment.getView();
        if (fromView != null) {
            // Names the from-view after this transition before registering it, so this overload
            // never throws for a missing transition name.
            ViewCompat.setTransitionName(fromView, name);
            fragmentTransaction.addSharedElement(fromView, name);
        }

        // Removes and then adds each observer, because adding alone skips an observer that is
        // already present. A fresh add replays the events up to the fragment's current state. A
        // fragment that is already created or started therefore gets its enter transition and
        // transition name right away, and each observer stays registered at most once.
        fromFragment.getLifecycle().removeObserver(fromObserver);
        fromFragment.getLifecycle().addObserver(fromObserver);
        toFragment.getLifecycle().removeObserver(toObserver);
        toFragment.getLifecycle().addObserver(toObserver);
        return this;
    }

    /**
     * Add view animation information of 'from fragment' to the fragment transaction.
     * Make sure to call this API before setting the transition onto to-Fragment.
     * otherwise,shared element animations may not exist.
     *
     * @param fragmentTransaction fragment transaction
     * @param fromFragment the fragment of starting side
     * @param views the views of starting side
     * @return instance to support chain call
     */
    public FragmentTransition addTransition(FragmentTransaction fragmentTransaction,
        Fragment fromFragment, View... views) {
        if (fragmentTransaction == null || fromFragment == null) {
            Log.e(TAG, "Input param is error.");
            return this;
        }
        if (isAnimNodeEmpty()) {
            return this;
        }
        mapViews(views);
        View fromView = fromFragment.getView();
        if (fromView != null) {
            // A view without a transition name is treated as a caller error and throws, unlike
            // null arguments.
            if (fromView.getTransitionName() == null) {
                throw new FragmentTransitionException("The view of FromFragment should has transitionName");
            } else {
                // Uses the view's own transition name, unlike the other overload, which forces
                // this transition's name.
                fragmentTransaction.addSharedElement(fromView, fromView.getTransitionName());
            }
        }
        return this;
    }

    /**
     * Set the transition engine to fragments as shared element enter transition.
     *
     * @param fragments the fragments of ending side
     * @return instance to support chain call
     */
    public FragmentTransition setTransition(Fragment... fragments) {
        if (fragments == null || fragments.length == 0) {
            Log.e(TAG, "toFragments is null.");
            return this;
        }
        for (Fragment fragment : fragments) {
            // Every fragment gets the same adapter instance.
            fragment.setSharedElementEnterTransition(getTransitionAdapter());
        }
        return this;
    }

    /**
     * Sets the enter transition on the to-fragment when it is created and its transition name when it starts.
     */
    private LifecycleEventObserver toObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == null) {
                Log.e(TAG, "onStateChanged parm is error.");
                return;
            }
            // Events from a non-Fragment owner are ignored.
            if (!(source instanceof Fragment)) {
                Log.e(TAG, "onStateChanged source is not fragment type.");
                return;
            }
            Fragment toFragment = (Fragment) source;
            // The enter transition is set at creation. The transition name waits for ON_START,
            // when the view can exist. The name field is read when the event fires, so a later
            // setName changes the name that is applied.
            if (event.equals(Lifecycle.Event.ON_CREATE)) {
                toFragment.setSharedElementEnterTransition(FragmentTransition.this.getTransitionAdapter());
            } else if (event.equals(Lifecycle.Event.ON_START)) {
                View toView = toFragment.getView();
                if (toView != null) {
                    ViewCompat.setTransitionName(toView, name);
                }
            }
        }
    };

    /**
     * Sets the transition name on the from-fragment's view when it starts.
     */
    private LifecycleEventObserver fromObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == null) {
                Log.e(TAG, "onStateChanged parm is error.");
                return;
            }
            // The type check applies only to ON_START, since other events are ignored anyway.
            if (event.equals(Lifecycle.Event.ON_START)) {
                if (!(source instanceof Fragment)) {
                    Log.e(TAG, "onStateChanged source is error.");
                    return;
                }
                View view = ((Fragment) source).getView();
                if (view != null) {
                    ViewCompat.setTransitionName(view, name);
                }
            }
        }
    };

    /**
     * Use to handle adding fragment transition errors.
     */
    static class FragmentTransitionException extends RuntimeException {
        FragmentTransitionException(String message) {
            super(message);
        }
    }
}
