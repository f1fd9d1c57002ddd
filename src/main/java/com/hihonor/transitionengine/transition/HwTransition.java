package com.hihonor.transitionengine.transition;

import android.animation.Animator;
import android.graphics.Rect;

import com.hihonor.transitionengine.anim.AnimCreator;
import com.hihonor.transitionengine.node.AnimNodeBase;
import com.hihonor.transitionengine.node.ExitEnterAnimNode;
import com.hihonor.transitionengine.node.ShareAnimNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherited by {@link ActivityTransition}, {@link FragmentTransition},
 * {@link FragmentCompatTransition} and {@link ViewGroupTransition}.
 *
 * @param <T> the type of shared element transitions, may be <code>ActivityTransition</code> or
 *            <code>FragmentTransition</code> or <code>FragmentCompatTransition</code> or <code>ViewGroupTransition</code>
 * @see Animator
 * @see AnimNodeBase
 */
public abstract class HwTransition<T extends HwTransition> extends AnimNodeBase<T> {
    /**
     * A small starting size for the three node lists. They grow as nodes are added.
     */
    private static final int NODE_LIST_INIT_CAPACITY = 4;

    /**
     * The transition name which is unique. you must set this when using
     * SceneTransition.
     */
    String name;

    /**
     * A rect representing the seeming <code>epicenter</code> of the view.
     * The epicenter view will keep the epicenter and does not perform a motion.
     */
    Rect epicenterRect;

    /**
     * List of Exit animation nodes.
     */
    List<ExitEnterAnimNode> exitAnimNodeList;

    /**
     * List of Enter animation nodes.
     */
    List<ExitEnterAnimNode> enterAnimNodeList;

    /**
     * List of Share animation nodes.
     */
    List<ShareAnimNode> shareAnimNodeList;

    /**
     * True if Reverse animation triggered, otherwise false.
     */
    boolean isReverse;

    /**
     * Constructs an <code>HwTransition</code> object.
     *
     * @param name the name of the transition
     */
    public HwTransition(String name) {
        // The name is not checked and may be null.
        this.name = name;
        this.shareAnimNodeList = new ArrayList<>(NODE_LIST_INIT_CAPACITY);
        this.exitAnimNodeList = new ArrayList<>(NODE_LIST_INIT_CAPACITY);
        this.enterAnimNodeList = new ArrayList<>(NODE_LIST_INIT_CAPACITY);
    }

    /**
     * Constructs an <code>FragmentTransition</code> object
     * which is used to animate view transition between two fragments.
     *
     * @param name the name of the transition
     * @return <code>FragmentTransition</code> object
     */
    public static FragmentTransition createFragmentTransition(String name) {
        return new FragmentTransition(name);
    }

    /**
     * Constructs an <code>FragmentCompatTransition</code> object
     * which is used to animate view transition between two {@link android.app.Fragment} instances.
     *
     * @param name the name of the transition
     * @return <code>FragmentCompatTransition</code> object
     */
    public static FragmentCompatTransition createFragmentCompatTransition(String name) {
        return new FragmentCompatTransition(name);
    }

    /**
     * Constructs an <code>ActivityTransition</code> object
     * which is used to animate view transition between two activities.
     *
     * @param name the name of the transition
     * @return <code>ActivityTransition</code> object
     */
    public static ActivityTransition createActivityTransition(String name) {
        return new ActivityTransition(name);
    }

    /**
     * Constructs an <code>ViewGroupTransition</code> object
     * which is used to animate start or disappear of view in a window or container
     * with shared element transition.
     *
     * @param name the name of the transition
     * @return <code>ViewGroupTransition</code> object
     */
    public static ViewGroupTransition createViewGroupTransition(String name) {
        return new ViewGroupTransition(name);
    }

    /**
     * Get the name of transition.
     *
     * @return the name of transition
     */
    public String getName() {
        return name;
    }

    /**
     * set the name of transition.
     *
     * @param name the name of transition
     * @return instance to support chain call
     */
    public T setName(String name) {
        this.name = name;
        // Unchecked cast. It only holds when T is the concrete class of this object.
        return (T) this;
    }

    /**
     * Set delay, duration and interpolator for a given animator.
     * (1)If the custom animator is used, hold it as it is and do not set delay, duration.
     * (2)Otherwise set parameters to this animator
     * according to the priority: animatorCreator>view animatorNode>HwTransition default.
     *
     * @param animator     the view transition animator of start or end side
     * @param creator current view's animatorCreator
     * @param node current view's animatorNode
     * @return the given animator
     */
    Animator setAnimatorInfo(Animator animator, AnimCreator creator, AnimNodeBase node) {
        // If any input is null, the animator comes back unchanged, possibly null.
        if (animator == null || creator == null || node == null) {
            return animator;
        }
        // A custom animator keeps its own delay, duration and interpolator.
        if (creator.isCustomAnimParam()) {
            return animator;
        }

        // Zero counts as not set. The creator's delay wins, then the node's, then this
        // transition's own. Example: creator 0, node 100 and transition 50 give 100. A creator
        // cannot force a zero delay over a node's nonzero delay.
        if (creator.getDelay() != 0) {
            animator.setStartDelay(creator.getDelay());
        } else if (node.delay() != 0) {
            animator.setStartDelay(node.delay());
        } else {
            animator.setStartDelay(delay());
        }
        // 400 counts as not set. Example: creator 400 and node 300 give 300, so a creator duration
        // of exactly 400 still yields to a node duration other than 400.
        if (creator.getDuration() != 400) {
            animator.setDuration(creator.getDuration());
        } else if (node.duration() != 400) {
            animator.setDuration(node.duration());
        } else {
            animator.setDuration(duration());
        }
        // Compared by reference, so only the DEFAULT_INTERPOLATOR instance itself counts as not
        // set. An equal but distinct instance is treated as set.
        if (creator.getInterpolator() != DEFAULT_INTERPOLATOR) {
            animator.setInterpolator(creator.getInterpolator());
        } else if (node.interpolator() != DEFAULT_INTERPOLATOR) {
            animator.setInterpolator(node.interpolator());
        } else {
            animator.setInterpolator(interpolator());
        }
        return animator;
    }

    /**
     * add exit anim node for engine.
     *
     * @param animNode Exit Anim Node for Exiting Views
     * @return instance to support chain call
     */
    public T addExitAnimNode(ExitEnterAnimNode animNode) {
        // Null nodes are ignored. Adding the same node twice puts it in the list twice.
        if (animNode == null) {
            return (T) this;
        }

        this.exitAnimNodeList.add(animNode);
        return (T) this;
    }

    /**
     * add enter anim node for engine.
     *
     * @param animNode Enter Anim Node for Entering Views
     * @return instance to support chain call
     */
    public T addEnterAnimNode(ExitEnterAnimNode animNode) {
        if (animNode == null) {
            return (T) this;
        }

        this.enterAnimNodeList.add(animNode);
        return (T) this;
    }

    /**
     * add Share anim node for engine.
     *
     * @param animNode Share Anim Node for Shared Views
     * @return instance to support chain call
     */
    public T addShareAnimNode(ShareAnimNode animNode) {
        if (animNode == null) {
            return (T) this;
        }

        this.shareAnimNodeList.add(animNode);
        return (T) this;
    }

    /**
     * Check if current animation is in back status.
     *
     * @return true if back animation triggered
     */
    public boolean isReverse() {
        return isReverse;
    }

    /**
     * Set reverse status for the transition.
     *
     * @param isReverse set reverse status.
     *                  true if back animation triggered otherwise false.
     * @return instance to support chain call
     */
    public T setReverse(boolean isReverse) {
        this.isReverse = isReverse;
        return (T) this;
    }

    /**
     * get exit anim node list.
     *
     * @return Exit Anim Node List for Exiting Views
     */
    public List<ExitEnterAnimNode> getExitAnimNodeList() {
        // Returns the live list, so changes made by the caller change this transition's nodes.
        return exitAnimNodeList;
    }

    /**
     * get enter anim node.
     *
     * @return Enter Anim Node List for Entering Views
     */
    public List<ExitEnterAnimNode> getEnterAnimNodeList() {
        return enterAnimNodeList;
    }

    /**
     * get share anim node.
     *
     * @return Share Anim Node List for Sharing Views
     */
    public List<ShareAnimNode> getShareAnimNodeList() {
        return shareAnimNodeList;
    }
}
