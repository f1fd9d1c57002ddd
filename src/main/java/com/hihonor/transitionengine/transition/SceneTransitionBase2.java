/*
 * Builds scene-change animations from builder lists held by the base class. An inner
 * SceneViewTransition, targeted by transition name, captures per-view state into a start or end
 * ViewStateCache and later turns those states into exit and enter animators. Capture walks targets
 * for the start scene and excludedTargets for the end scene. It resolves each builder to a view, a
 * view found by id, an anchor view or, for unset builders, every view in the hierarchy, stores
 * screen bounds under VALUE_LOC and lets each TransitionCreator record its own values.
 * createAnimator resolves the same builders again, combines the results and clears the caches.
 */
package com.hihonor.transitionengine.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.ArraySet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import app.builder.BaseBuilder;
import app.builder.SimpleViewBuilder;
import app.builder.ViewBuilder;
import app.ui.state.ViewState;
import app.ui.state.ViewStateCache;
import com.hihonor.assistant.cardmgrsdk.model.ObjectCheckPredicate;
import transition.SharedElementTransitions;
import transition.anim.TransitionCreator;

public class SceneTransitionBase2<T extends SceneTransitionBase2> extends SceneTransitionBase<T> {
    /**
     * Created on the first addSceneListener call and set back to null when the last listener is
     * removed, so readers must tolerate null.
     */
    private ArrayList<StatusListener> listeners;
    /**
     * Per-view states from the start scene. They are filled by captureStartValues, read by
     * createExitAnimator, and cleared both before each start capture and after createAnimator.
     */
    private ViewStateCache startValues;
    /**
     * Inner transition built in the constructor and handed out through getTargetTransition.
     */
    private SceneViewTransition targetTransition;
    /**
     * End-scene counterpart of startValues, filled by captureEndValues and read by
     * createEnterAnimator.
     */
    private ViewStateCache endValues;
    /**
     * Views for which createAnimators makes no enter animator; cleared together with endValues.
     */
    private ArraySet<View> excludedEndViews;
    /**
     * Views for which createAnimators makes no exit animator; cleared together with startValues.
     */
    private ArraySet<View> excludedStartViews;

    /**
     * Receives each CaptureState the inner transition reports, in the order onStatusChanged sends
     * them.
     */
    public interface StatusListener {
        void onStatus(CaptureState captureState);
    }

    public class SceneViewTransition extends TransitionBase {

        /**
         * Captures either one child or all direct children of a view found by id, never the view
         * itself. With a valid order of 2, only child index 2 is recorded; otherwise each child is
         * captured with the same builder.
         */
        public void captureViewTree(SceneViewTransition transition, ViewBuilder viewBuilder, boolean isStart, View view) {
            if (SharedElementTransitions.isValid(viewBuilder.getOrder())) {
                transition.captureViewValues(((ViewGroup) view).getChildAt(viewBuilder.getOrder()), viewBuilder, isStart);
                return;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup == null) {
                return;
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                transition.captureViewValues(viewGroup.getChildAt(i), viewBuilder, isStart);
            }
        }

        @Override
        public final Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
            Log.d("TransitionEngine_SceneTransitionBase", "Scene Transition createAnimator.");
            Optional<Animator> animator = Optional.empty();
            if (startValues != null && startValues.view != null && endValues != null && endValues.view != null) {
                View endView = endValues.view;
                View startView = startValues.view;
                if ((startView instanceof ViewGroup) && (endView instanceof ViewGroup)) {
                    ViewGroup endGroup = (ViewGroup) endView;

                    ViewGroup startGroup = (ViewGroup) startView;

                    int nodeCount = nodes.size();
                    int targetCount = targets.size();
                    int nodeAndTargetCount = nodeCount + targetCount;
                    // The capacity is only a sizing hint covering nodes, targets and excluded
                    // targets.
                    ArrayList<Animator> animators = new ArrayList<>(nodeAndTargetCount + excludedTargets.size());
                    Iterator it = nodes.iterator();
                    if (it.hasNext()) {
                        SimpleViewBuilder transitionViewBuilder = (SimpleViewBuilder) it.next();
                        Log.i("TransitionEngine_SceneTransitionBase", "onCreateShareAnimNode ");
                        // Shared-element nodes are not handled here.
                        throw new NullPointerException();
                    }
                    Log.i("TransitionEngine_SceneTransitionBase", "createExitEnterAnimator exit");
                    createAnimators(startGroup, sceneRoot, animators, true);
                    Log.i("TransitionEngine_SceneTransitionBase", "createExitEnterAnimator enter");
                    createAnimators(endGroup, sceneRoot, animators, false);
                    // Captured states and exclusion sets are cleared once the animators exist, so
                    // the next run starts from empty caches.
                    SceneTransitionBase2.this.startValues.clear();
                    SceneTransitionBase2.this.endValues.clear();
                    excludedStartViews.clear();
                    excludedEndViews.clear();
                    // No animators gives null and one is returned as is. Several are wrapped in an
                    // AnimatorSet that starts them together, so three fades run in parallel rather
                    // than one after another.
                    if (animators.isEmpty()) {
                        animator = Optional.empty();
                    } else if (animators.size() == 1) {
                        animator = Optional.of(animators.get(0));
                    } else {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animators);
                        animator = Optional.of(animatorSet);
                    }

                }
            }
            return animator.orElse(null);
        }

        @Override
        public final Rect getEpicenter() {
            // Uses the outer class's epicenter, so setting it there moves this transition's
            // epicenter.
            return SceneTransitionBase2.this.epicenter;
        }

        @Override
        public final boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
            // Always true, so the framework calls createAnimator even when the captured start and
            // end values match.
            return true;
        }

        @Override
        public void captureEndValues(TransitionValues transitionValues) {
            if (transitionValues == null || transitionValues.view == null) {
                return;
            }
            Log.d("TransitionEngine_SceneTransitionBase", "Scene Transition captureEndValues.");
            // Earlier end states are dropped first, so views from a previous run cannot produce
            // enter animators.
            endValues.clear();
            excludedEndViews.clear();
            View view = transitionValues.view;
            if (view instanceof ViewGroup) {
                Log.i("TransitionEngine_SceneTransitionBase", "captureEndValues: view = " + view.getId());
                captureValues((ViewGroup) view, false);
            }
        }

        @Override
        public void captureStartValues(TransitionValues transitionValues) {
            if (transitionValues == null || transitionValues.view == null) {
                return;
            }
            Log.d("TransitionEngine_SceneTransitionBase", "Scene Transition captureStartValues.");
            // Earlier start states are dropped first, so views from a previous run cannot produce
            // exit animators.
            startValues.clear();
            excludedStartViews.clear();
            View view = transitionValues.view;
            if (view instanceof ViewGroup) {
                Log.i("TransitionEngine_SceneTransitionBase", "captureStartValues: view = " + view.getId());
                captureValues((ViewGroup) view, true);
            }
        }

        /**
         * Reports READY, resolves each builder against rootView, then reports that this side is
         * captured. Unset builders are collected and applied after the loop to every view in the
         * hierarchy, so two unset builders over ten views make twenty captures.
         */
        private void captureValues(ViewGroup rootView, boolean isStart) {
            onStatusChanged(CaptureState.READY);
            Iterator iterator = nodes.iterator();
            if (iterator.hasNext()) {
                SimpleViewBuilder simpleViewBuilder = (SimpleViewBuilder) iterator.next();
                // Shared-element nodes are not handled here.
                throw new NullPointerException();
            }
            ArrayList<BaseBuilder> unsetBuilders = new ArrayList<>();
            // The start scene uses targets and the end scene uses excludedTargets, the same lists
            // createAnimators reads for exit and enter.
            List<ViewBuilder> list = isStart ? targets : excludedTargets;
            for (ViewBuilder viewBuilder : list) {
                // Empty builders are skipped and unset ones deferred. The others are resolved by
                // an explicit view, then a view id, then an anchor id, and the first that applies
                // wins.
                if (!viewBuilder.isEmpty()) {
                    if (viewBuilder.isUnset()) {
                        unsetBuilders.add(viewBuilder);
                    } else if (viewBuilder.getView() != null) {
                        captureViewValues(viewBuilder.getView(), viewBuilder, isStart);
                    } else if (viewBuilder.hasViewId()) {
                        Optional<View> foundView = viewBuilder.findView(rootView);
                        // The found view is kept only if ObjectCheckPredicate(1) accepts it, and
                        // captureViewTree then records its children.
                        foundView = foundView.filter(new ObjectCheckPredicate(1));
                        foundView.ifPresent(view -> captureViewTree(this, viewBuilder, isStart, view));
                    } else {
                        if (SharedElementTransitions.isValid(viewBuilder.getAnchorId())) {
                            View anchorView = rootView.findViewById(viewBuilder.getAnchorId());
                            if (anchorView != null) {

                                captureViewValues(anchorView, viewBuilder, isStart);

                            }
                        } else {
                            // A builder with no view, id or anchor captures nothing and is only
                            // logged.
                            Log.e("TransitionEngine_SceneTransitionBase", "Scene transition base capture exit or enter values not valid view.");
                        }
                    }
                }
            }
            if (!unsetBuilders.isEmpty()) {
                ArrayList<View> hierarchyViews = new ArrayList<>();
                getHierarchyViews(hierarchyViews, rootView);
                // Views form the outer loop and builders the inner one, so each view gets every
                // unset builder's creators in list order.
                for (View view : hierarchyViews) {
                    for (BaseBuilder baseViewBuilder : unsetBuilders) {
                        captureViewValues(view, baseViewBuilder, isStart);
                    }
                }
            }
            if (isStart) {
                onStatusChanged(CaptureState.ON_CAPTURE_START_EXIT);
            } else {
                onStatusChanged(CaptureState.ON_CAPTURE_END_ENTER);
            }
        }

        private void captureViewValues(View targetView, BaseBuilder transitionViewBuilder, boolean isStart) {
            // The VALUE_LOC rectangle stored here is what createExitAnimator and
            // createEnterAnimator later require, so a view that was never captured gets no
            // animator.
            ViewStateCache viewStateCache = isStart ? startValues : endValues;
            ViewState viewState;
            viewState = viewStateCache.getState(targetView);


            Object[] logArgs = new Object[3];
            Rect screenBounds = SharedElementTransitions.getScreenBounds(targetView);
            logArgs[0] = Boolean.valueOf(isStart);
            logArgs[1] = screenBounds;
            logArgs[2] = targetView;
            Log.i("TransitionEngine_SceneTransitionBase", String.format(
                    Locale.ENGLISH,
                    "captureValues: isStart = %s,rect = %s,view = %s",
                    logArgs));
            // 将新的属性存储到state 中
            viewState.putTag("VALUE_LOC", screenBounds);
            // 捕获
            ArrayList<TransitionCreator> transitions = transitionViewBuilder.getItems();
            // Start capture calls captureStart on every creator and end capture calls captureEnd,
            // so a creator sees only one of them per view and side.
            if (isStart) {
                for (TransitionCreator creator : transitions) {
                    creator.captureStart(viewState);
                }
                return;
            }
            for (TransitionCreator creator : transitions) {
                creator.captureEnd(viewState);
            }
        }

        private void onStatusChanged(CaptureState captureState) {
            // Listeners are called in registration order on the calling thread; with none
            // registered the list is null and nothing happens.
            ArrayList<StatusListener> statusListeners = SceneTransitionBase2.this.listeners;
            if (statusListeners == null) {
                return;
            }
            for (StatusListener statusListener : statusListeners) {
                statusListener.onStatus(captureState);
            }
        }

        /**
         * Repeats the builder resolution of captureValues within startView's hierarchy, while
         * endView is passed on as the parent for creators. For a view-id builder,
         * ChildViewsFunction maps the found view to the child at the builder's order or to all
         * children, matching what captureViewTree recorded.
         */
        private void createAnimators(ViewGroup startView, ViewGroup endView, ArrayList<Animator> animatorArrayList, boolean isStart) {
            List<ViewBuilder> list = isStart ? targets : excludedTargets;
            ArrayList<BaseBuilder> unsetBuilders = new ArrayList<>();
            for (final ViewBuilder viewBuilder : list) {
                if (!viewBuilder.isEmpty()) {
                    if (viewBuilder.isUnset()) {
                        unsetBuilders.add(viewBuilder);
                    } else {
                        Optional<Collection<View>> views;
                        if (startView != null) {
                            int order = viewBuilder.getOrder();
                            int anchorId = viewBuilder.getAnchorId();
                            final View view = viewBuilder.getView();
                            if (view != null) {
                                views = Optional.of(Arrays.asList(view));
                            } else if (viewBuilder.hasViewId()) {
                                Optional<View> foundView = viewBuilder.findView(startView);
                                views = foundView.map(new ChildViewsFunction(this, order));
                            } else if (SharedElementTransitions.isValid(anchorId)) {
                                View anchorView = startView.findViewById(anchorId);
                                if (anchorView != null) {
                                    views = Optional.of(Arrays.asList(anchorView));
                                } else {
                                    views = Optional.empty();
                                }
                            } else {
                                Log.e("TransitionEngine_TransitionBase", "transition base get views error.");
                                views = Optional.empty();
                            }

                        } else {
                            Log.e("TransitionEngine_TransitionBase", "getViews input para is error.");
                            views = Optional.empty();
                        }

                        // Views in the matching exclusion set are skipped. The rest get an exit
                        // animator when isStart is true and an enter animator otherwise.
                        views.ifPresent(new Consumer<Collection<View>>() {
                            @Override
                            public void accept(Collection<View> foundViews) {
                                for (View view : foundViews) {
                                    if (isStart) {
                                        if (!excludedStartViews.contains(view)) {
                                            createExitAnimator(viewBuilder, endView, view, animatorArrayList);
                                        }
                                    } else if (!excludedEndViews.contains(view)) {
                                        createEnterAnimator(viewBuilder, endView, view, animatorArrayList);
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (!unsetBuilders.isEmpty()) {
                ArrayList<View> hierarchyViews = new ArrayList<>();
                // Unset builders cover every view under startView that has a ViewGroup parent,
                // mirroring the capture pass.
                getHierarchyViews(hierarchyViews, startView);
                for (View view : hierarchyViews) {
                    if (!excludedStartViews.contains(view)) {
                        for (BaseBuilder baseViewBuilder : unsetBuilders) {
                            if (isStart) {
                                createExitAnimator(baseViewBuilder, endView, view, animatorArrayList);
                            } else {
                                createEnterAnimator(baseViewBuilder, endView, view, animatorArrayList);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Needs the VALUE_LOC rectangle from the start capture; without it the view is logged and
         * skipped. getStartAnimObj receives the state, builder flags, parent and rectangle before
         * any creator runs. Each creator is then asked for an exit animator with the start state
         * and a null end state, and each one returned gets the builder's timing.
         */
        private void createExitAnimator(BaseBuilder transitionViewBuilder, ViewGroup parent, View view, ArrayList<Animator> animatorList) {
            ViewState viewState = startValues.getState(view);
            Object tagValue = viewState.getTag("VALUE_LOC");
            if (!(tagValue instanceof Rect)) {
                Log.e("TransitionEngine_SceneTransitionBase", "Scene transition base create exit animator wrong start value type.");
                return;
            }
            Rect rect = (Rect) tagValue;
            getStartAnimObj(viewState, transitionViewBuilder.getFlags(), parent, view, rect);
            ArrayList<TransitionCreator> transitions = transitionViewBuilder.getItems();
            for (TransitionCreator creator : transitions) {
                Optional<Animator> exitAnimator = creator.createAnimator(parent, viewState, null, this);
                if (exitAnimator.isPresent()) {
                    Log.d("TransitionEngine_SceneTransitionBase", "Scene Transition Base createExitAnimator: " + creator);
                    animatorList.add(SceneTransitionBase2.this.applyTiming(exitAnimator.get(), creator, transitionViewBuilder));
                }
            }
        }

        /**
         * Mirror of createExitAnimator for the end scene. getEndAnimObj prepares the state first,
         * then creators receive a null start state and the end state.
         */
        private void createEnterAnimator(BaseBuilder transitionViewBuilder, ViewGroup parent, View view, ArrayList<Animator> animatorList) {
            ViewState viewState = endValues.getState(view);
            Object tagValue = viewState.getTag("VALUE_LOC");
            if (!(tagValue instanceof Rect)) {
                Log.e("TransitionEngine_SceneTransitionBase", "Scene transition base create enter animator wrong end value type.");
                return;
            }
            Rect rect = (Rect) tagValue;
            getEndAnimObj(viewState, transitionViewBuilder.getFlags(), parent, view, rect);
            ArrayList<TransitionCreator> transitions = transitionViewBuilder.getItems();
            for (TransitionCreator creator : transitions) {
                Optional<Animator> enterAnimator = creator.createAnimator(parent, null, viewState, this);
                if (enterAnimator.isPresent()) {
                    Log.d("TransitionEngine_SceneTransitionBase", "Scene Transition Base createEnterAnimator: " + creator);
                    animatorList.add(SceneTransitionBase2.this.applyTiming(enterAnimator.get(), creator, transitionViewBuilder));
                }
            }
        }

        /**
         * Walks depth-first, listing a parent before its children. A view is listed only if its
         * parent is a ViewGroup, so a detached root is left out while its descendants are still
         * visited; a null view is logged and ends that branch.
         */
        private static void getHierarchyViews(ArrayList<View> views, View view) {
            if (view == null) {
                Log.e("TransitionEngine_SceneTransitionBase", "getHierarchyViews view is invalid.");
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                views.add(view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    getHierarchyViews(views, viewGroup.getChildAt(i));
                }
            }
        }

    }

    /**
     * The inner transition targets views by the transition name. The lists start with capacity
     * 4 and grow as needed.
     */
    SceneTransitionBase2(String transitionName) {
        this.transitionName = transitionName;
        this.nodes = new ArrayList(4);
        this.targets = new ArrayList(4);
        this.excludedTargets = new ArrayList(4);
        this.targetTransition = new SceneViewTransition();
        this.targetTransition.setMatchOrder(Transition.MATCH_NAME);
        this.targetTransition.addTarget(transitionName);
        // The caches and exclusion sets must exist before any capture runs, since the capture
        // methods clear them without null checks.
        this.startValues = new ViewStateCache();
        this.endValues = new ViewStateCache();
        this.excludedStartViews = new ArraySet<>();
        this.excludedEndViews = new ArraySet<>();

    }

    /**
     * Capture progress passed to StatusListener. Each captureValues pass sends READY and then
     * ON_CAPTURE_START_EXIT or ON_CAPTURE_END_ENTER.
     */
    public enum CaptureState {
        READY,
        ON_CAPTURE_START_SHARE,
        ON_CAPTURE_START_EXIT,
        ON_CAPTURE_END_SHARE,
        ON_CAPTURE_END_ENTER
    }

    /**
     * Duplicates are not checked, so a listener added twice receives each state twice.
     */
    public final void addSceneListener(StatusListener statusListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(statusListener);
    }

    public final SceneViewTransition getTargetTransition() {
        return this.targetTransition;
    }

    public final void removeSceneListener(StatusListener statusListener) {
        ArrayList<StatusListener> statusListeners = this.listeners;
        if (statusListeners == null) {
            return;
        }
        // Removes one occurrence. An empty list is dropped, so the next addSceneListener call
        // creates a fresh one.
        statusListeners.remove(statusListener);
        if (this.listeners.size() == 0) {
            this.listeners = null;
        }
    }
}
