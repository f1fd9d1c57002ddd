/*
 * Runs Android window transitions between two activities from the exit, enter and shared node
 * lists held by HwTransition. On the source side, getBundle installs an exit adapter on the source
 * window and builds scene-transition options. Those options pair each resolvable shared from-view
 * with this transition's name plus its node index. On the destination side, setTransition installs
 * enter and shared-element adapters, and the shared adapter gives destination views the same
 * index-suffixed names, later parsing the suffix back to a node, so node order must agree on both
 * sides. Each adapter keeps captured data in an AnimValue under "VALUE_ANIM_KEY", lets every
 * AnimCreator of the matched node build an animator, and merges the results through fetchAnimator.
 */
package com.hihonor.transitionengine.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.transition.TransitionValues;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.hihonor.transitionengine.AnimValue;
import com.hihonor.transitionengine.anim.AnimCreator;
import com.hihonor.transitionengine.node.ExitEnterAnimNode;
import com.hihonor.transitionengine.node.ShareAnimNode;
import com.hihonor.transitionengine.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 跨Activity转场动画类
 */
public class ActivityTransition extends HwTransition<ActivityTransition> {
    private static final String TAG = "ActivityTransition";

    /**
     * Created on each getBundle call that has exit nodes, so its targets are those resolved from
     * that call's activity.
     */
    private ActivityEnterOrExitTransitionAdapter exitTransition;

    /**
     * Replaced on each setTransition call that has enter nodes; until the first such call it is
     * null, so getEnterTransition and isInTransition see nothing.
     */
    private ActivityEnterOrExitTransitionAdapter enterTransition;

    /**
     * Replaced on each setTransition call that has shared nodes; null until then.
     */
    private ActivityShareTransitionAdapter shareTransition;

    /**
     * 构造方法
     *
     * @param name 转场名称，自定义
     */
    public ActivityTransition(String name) {
        // The name given here is the prefix of every shared-element transition name, e.g. "card"
        // yields "card0", "card1" in node order.
        super(name);
    }

    /**
     * getBundle
     * 用于fromActivity使用
     *
     * @param fromActivity 上个页面的activity
     * @param views        共享元素
     * @return Bundle
     */
    public Bundle getBundle(final Activity fromActivity, final View... views) {
        // Exit targets are looked up in fromActivity right away, so call this once the source
        // activity's views are in place.
        if (!exitAnimNodeList.isEmpty()) {
            exitTransition = new ActivityEnterOrExitTransitionAdapter(fromActivity, true);
            fromActivity.getWindow().setExitTransition(exitTransition);
            Log.i(TAG, "getBundle: exit transition added");
        }
        // With no shared nodes the result is still scene-transition options, just without pairs,
        // so the exit transition set above can run.
        if (shareAnimNodeList.isEmpty()) {
            Log.i(TAG, "getBundle: shareAnimNode is empty");
            return ActivityOptionsCompat.makeSceneTransitionAnimation(fromActivity).toBundle();
        }

        // Binds the passed views to shared nodes by position and sets the epicenter before
        // from-views are resolved below.
        mapViews(views);
        List<Pair<View, String>> pairList = new ArrayList<>();
        for (int i = 0; i < shareAnimNodeList.size(); i++) {
            // The suffix is the node index i, not the pair's position, so a node with no from-view
            // leaves a gap: with nodes 0..2 and node 1 unresolved, the pairs are name0 and name2,
            // which the destination parses back to nodes 0 and 2.
            final String pairName = name + i;
            shareAnimNodeList.get(i).getFromView(fromActivity)
                    .ifPresent(view -> {
                        pairList.add(Pair.create(view, pairName));
                        Log.d(TAG, String.format(Locale.ENGLISH, "getBundle: add pair, view=%s,name=%s",
                                view, pairName));
                    });
        }
        // If no shared node yields a view, options without pairs are returned instead of an empty
        // pair array.
        if (!pairList.isEmpty()) {
            Log.i(TAG, String.format(Locale.ENGLISH, "getBundle: pairList size=%s, "
                            + "return share bundle", pairList.size()));
            return ActivityOptionsCompat.makeSceneTransitionAnimation(fromActivity,
                    pairList.toArray(new Pair[pairList.size()])).toBundle();
        }

        Log.i(TAG, "getBundle: pairList is empty, return default bundle");
        return ActivityOptionsCompat.makeSceneTransitionAnimation(fromActivity).toBundle();
    }

    /**
     * setTransition
     * 用于toActivity使用
     *
     * @param toActivity 下一个页面的Activity
     * @return ActivityTransition 返回自己
     */
    public ActivityTransition setTransition(Activity toActivity) {
        // A null destination leaves every adapter unchanged and still returns this for chaining.
        if (toActivity == null) {
            Log.e(TAG, "setTransition toActivity is null.");
            return this;
        }
        // The enter adapter looks up its targets in toActivity immediately, so call this after the
        // destination content view is set.
        if (!enterAnimNodeList.isEmpty()) {
            enterTransition = new ActivityEnterOrExitTransitionAdapter(toActivity, false);
            Log.i(TAG, "setTransition: enterTransition added");
            toActivity.getWindow().setEnterTransition(enterTransition);

        }
        // The shared adapter names destination views now; those names must equal the ones
        // getBundle gave the source pairs.
        if (!shareAnimNodeList.isEmpty()) {
            shareTransition = new ActivityShareTransitionAdapter(toActivity);
            Log.i(TAG, "setTransition: shareTransition added");
            toActivity.getWindow().setSharedElementEnterTransition(shareTransition);
        }
        return this;
    }

    /**
     * getExitTransition
     *
     * @return TransitionBase
     */
    public TransitionBase getExitTransition() {
        // Null until getBundle has run with at least one exit node.
        return exitTransition;
    }

    /**
     * getShareTransition
     *
     * @return TransitionBase
     */
    public TransitionBase getShareTransition() {
        // Null until setTransition has run with at least one shared node on a non-null activity.
        return shareTransition;
    }

    /**
     * getEnterTransition
     *
     * @return TransitionBase
     */
    public TransitionBase getEnterTransition() {
        // Null until setTransition has run with at least one enter node on a non-null activity.
        return enterTransition;
    }

    /**
     * Binds views to shared nodes by position: views[i] becomes node i's from-view for every i
     * below the node count, extra views are ignored, and the epicenter is the screen rect of
     * views[0]. Null or empty input changes nothing.
     */
    private ActivityTransition mapViews(View... views) {
        if (views != null && views.length > 0) {
            epicenterRect = Utils.getScreenRect(views[0]);
            if (!shareAnimNodeList.isEmpty()) {
                for (int i = 0; i < views.length; i++) {
                    if (i < shareAnimNodeList.size()) {
                        shareAnimNodeList.get(i).fromView(views[i]);
                    }
                }
            }
        }
        return this;
    }

    /**
     * Collapses creator output into one animator: none gives empty, and callers then return null
     * so that view gets no animation; one is returned as is; several are wrapped in an AnimatorSet
     * that starts them together, e.g. a move and a fade run in parallel.
     */
    private Optional<Animator> fetchAnimator(List<Animator> animatorList) {
        Log.i(TAG, String.format(Locale.ENGLISH, "fetchAnimator: animator size=%s", animatorList.size()));
        if (animatorList.isEmpty()) {
            Log.w(TAG, String.format(Locale.ENGLISH, "createAnimator: animatorList is empty, return null"));
            return Optional.empty();
        } else if (animatorList.size() == 1) {
            return Optional.of(animatorList.get(0));
        } else {
            AnimatorSet result = new AnimatorSet();
            result.playTogether(animatorList);
            return Optional.of(result);
        }
    }

    /**
     * True while any installed adapter reports it is running; an adapter never created (still
     * null) counts as idle.
     */
    public boolean isInTransition() {
        if (exitTransition != null && exitTransition.getIsInTransition()) {
            return true;
        }
        if (enterTransition != null && enterTransition.getIsInTransition()) {
            return true;
        }
        if (shareTransition != null && shareTransition.getIsInTransition()) {
            return true;
        }
        return false;
    }

    /**
     * 负责ActivityEnter和ActivityExit相关转场
     *
     */
    public class ActivityEnterOrExitTransitionAdapter extends TransitionBase {
        /**
         * Holds the outer exitAnimNodeList or enterAnimNodeList itself, chosen once in the
         * constructor, so capture and lookup see that list as it stands at call time.
         */
        private List<ExitEnterAnimNode> animNodeList;

        private String logTag;

        /**
         * Also picks which outer getter doReverse walks.
         */
        private boolean isExit;

        /**
         * 构造函数
         *
         * @param activity activity
         * @param isExit   是否是退出
         */
        public ActivityEnterOrExitTransitionAdapter(Activity activity, boolean isExit) {
            this.isExit = isExit;
            animNodeList = isExit ? exitAnimNodeList : enterAnimNodeList;
            logTag = isExit ? "exit" : "enter";
            // With a null activity no targets are added and addAniListener is skipped; the node
            // list and log tag are still set.
            if (activity == null) {
                Log.e(TAG, "ActivityEnterOrExitTransitionAdapter activity is null.");
                return;
            }
            // Target precedence per node: a directly held view, then a valid group id, then a
            // plain id. A group id that isn't found or isn't a ViewGroup adds nothing and does not
            // fall back to the node's plain id.
            for (ExitEnterAnimNode node : animNodeList) {
                if (node.view() != null) {
                    this.addTarget(node.view());
                    Log.i(TAG, String.format(Locale.ENGLISH , "ActivityEETransitionAdapter: %s " +
                            "view add target view=%s",logTag, node.view()));
                    continue;
                }
                if (Utils.isIdValid(node.groupId())) {
                    View viewGroup = activity.findViewById(node.groupId());
                    if (viewGroup instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) viewGroup;
                        // With a valid child index only that one child is targeted; otherwise each
                        // child the group has at this moment is.
                        if (Utils.isIdValid(node.groupChildIndex())) {
                            View childView = group.getChildAt(node.groupChildIndex());
                          this.addTarget(childView);
                            Log.i(TAG, String.format(Locale.ENGLISH , "ActivityEETransitionAdapter: %s " +
                                    "group childIndex add target view=%s",logTag, childView));
                        } else {
                            // Children are read here, so children added to the group after
                            // construction aren't targets.
                            for (int i = 0; i < group.getChildCount(); i++) {
                                this.addTarget(group.getChildAt(i));
                                Log.i(TAG, String.format(Locale.ENGLISH , "ActivityEETransitionAdapter: %s " +
                                        "group add target view=%s",logTag, group.getChildAt(i)));
                            }
                        }
                    }
                } else if (Utils.isIdValid(node.id())) {
                    View view = activity.findViewById(node.id());
                    this.addTarget(view);
                    Log.i(TAG, String.format(Locale.ENGLISH , "ActivityEETransitionAdapter: %s " +
                            "id add target view=%s",logTag, view));
                } else {
                    Log.i(TAG, String.format(Locale.ENGLISH , "ActivityEETransitionAdapter: %s " +
                            "add target view=null",logTag));
                }
            }

            // Registered after the targets, and only on the non-null activity path.
            addAniListener();
        }

        @Override
        public void captureStartValues(TransitionValues transitionValues) {
            captureValues(transitionValues, true);
            Log.i(TAG, "captureStartValues: " + logTag);
        }

        @Override
        public void captureEndValues(TransitionValues transitionValues) {
            captureValues(transitionValues, false);
            Log.i(TAG, "captureEndValues: " + logTag);
        }

        @Override
        public Rect getEpicenter() {
            // Both adapters return the outer epicenterRect, which mapViews sets from the first
            // view passed to getBundle.
            return epicenterRect;
        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startTransitionValues,
                                       TransitionValues endTransitionValues) {
            // The framework passes null for a view missing from one of the two scenes; such views
            // get no animator here.
            if (startTransitionValues == null || endTransitionValues == null) {
                String valuesName = (startTransitionValues == null ? "startTransitionValues" : "endTransitionValues");
                Log.w(TAG, "createAnimator:" + logTag + valuesName + " is null");
                return null;
            }
            Object endViewValue = endTransitionValues.values.get("VALUE_ANIM_KEY");
            Object startViewValue = startTransitionValues.values.get("VALUE_ANIM_KEY");
            // Both sides need the AnimValue stored by captureValues; a view that no animating node
            // matched has none and is not animated.
            if (endViewValue instanceof AnimValue && startViewValue instanceof AnimValue) {
                View endView = endTransitionValues.view;
                // The node is found from the end view only and is the first match in list order,
                // even though captureValues fed every matching node.
                Optional<ExitEnterAnimNode> optional = findAnimNodeByView(endView);
                if (!optional.isPresent()) {
                    Log.w(TAG, String.format(Locale.ENGLISH, "createAnimator: %s find animNode of " +
                            "%s is null", logTag, endView));
                    return null;
                }
                ExitEnterAnimNode node = optional.get();
                final AnimValue startAnimValue = (AnimValue) startViewValue;
                Object startRectValue = startAnimValue.get("VALUE_LOC");
                if (!(startRectValue instanceof Rect)) {
                    return null;
                }
                // getStartAnimObj and getEndAnimObj run before any creator, each with the node's
                // type info and that side's captured screen rect.
                getStartAnimObj(startAnimValue, node.getAnimTypeInfo(), sceneRoot,
                        startTransitionValues.view, (Rect) startAnimValue.get("VALUE_LOC"));

                final AnimValue endAnimValue = (AnimValue) endViewValue;
                Object endRectValue = endAnimValue.get("VALUE_LOC");
                if (!(endRectValue instanceof Rect)) {
                    return null;
                }
                getEndAnimObj(endAnimValue, node.getAnimTypeInfo(), sceneRoot,
                        endView, (Rect) endAnimValue.get("VALUE_LOC"));

                List<Animator> animatorList = new ArrayList<>();
                // Every creator gets the same start and end AnimValue; empty results are dropped,
                // and present ones pass through setAnimatorInfo with their creator and node before
                // merging.
                for (AnimCreator animCreator : node.getAnimCreatorList()) {
                    final Optional<Animator> animator = animCreator.create(
                            sceneRoot, startAnimValue, endAnimValue, this);
                    Log.i(TAG, String.format(Locale.ENGLISH, "createAnimator: %s, %s, " +
                                    "animator status is = %s",logTag, animCreator.getClass().getSimpleName(),
                            animator.isPresent()));
                    if(animator.isPresent()){
                        animatorList.add(ActivityTransition.this.setAnimatorInfo(animator.get(), animCreator, node));
                    }
                }
                return fetchAnimator(animatorList).orElse(null);
            } else {
                Log.w(TAG, "endViewValue or startViewValue type is error.");
                return null;
            }
        }

        @Override
        protected void doReverse() {
            // Only when the outer transition is marked reverse does this run; then reverse() is
            // called once on each creator of every node on this adapter's side.
            if (!ActivityTransition.this.isReverse()) {
                return;
            }
            List<? extends ExitEnterAnimNode> animNodeList = isExit ? getExitAnimNodeList() : getEnterAnimNodeList();
            for (ExitEnterAnimNode node : animNodeList) {
                for (AnimCreator animCreator : node.getAnimCreatorList()) {
                    animCreator.reverse();
                }
            }
        }

        /**
         * Linear search that returns the first node whose isViewMatched accepts the view; a null
         * view or no match gives empty.
         */
        private Optional<ExitEnterAnimNode> findAnimNodeByView(View view) {
            if (view == null) {
                return Optional.empty();
            }
            ExitEnterAnimNode       matchedNode = null;
            for (ExitEnterAnimNode animNode  : animNodeList)  {
                if (animNode.isViewMatched(view)) {
                    matchedNode = animNode;
                    break;
                }
            }
            return Optional.ofNullable(matchedNode);
        }

        private void captureValues(TransitionValues transitionValues, boolean isStartValue) {
            // A capture with no view has nothing to record and is skipped.
            if (transitionValues == null || transitionValues.view == null) {
                return;
            }
            View view = transitionValues.view;
            Log.d(TAG, "activityTransition cpatureValues : " + logTag +
                    " isStart: " + isStartValue + " View: " + view);
            for (ExitEnterAnimNode animNode : animNodeList) {
                // Nodes with no animation, or not matching this view, are skipped; several
                // matching nodes all write into one shared AnimValue.
                if (animNode.isAnimEmpty() || !animNode.isViewMatched(view)) {
                    continue;
                }
                // An AnimValue already stored for this capture is reused so data from several
                // nodes collects together; a new one is created and stored only on the first
                // match.
                Object object = transitionValues.values.get("VALUE_ANIM_KEY");
                AnimValue animValue = object instanceof AnimValue ? (AnimValue) object : null;
                if (animValue == null) {
                    animValue = new AnimValue(view);
                    transitionValues.values.put("VALUE_ANIM_KEY", animValue);
                }
                final List<AnimCreator> animCreatorList = animNode.getAnimCreatorList();
                if (isStartValue) {
                    for (AnimCreator animCreator : animCreatorList) {
                        animCreator.captureStart(animValue);
                    }
                } else {
                    for (AnimCreator animCreator : animCreatorList) {
                        animCreator.captureEnd(animValue);
                    }
                }
                // The screen rect is taken after the creators capture and kept under VALUE_LOC,
                // which createAnimator requires to be a Rect; it is rewritten once per matching
                // node.
                animValue.put("VALUE_LOC", Utils.getScreenRect(view));
            }
        }
    }

    /**
     * 负责ActivityShare相关转场
     *
     */
    public class ActivityShareTransitionAdapter extends TransitionBase {
        /**
         * 构造函数
         *
         * @param activity ToActivity
         */
        public ActivityShareTransitionAdapter(Activity activity) {
            // Used only for the construction cost in the closing log.
            final long start = SystemClock.elapsedRealtime();
            // A null activity skips naming, target registration and addAniListener.
            if (activity == null) {
                Log.e(TAG, "ActivityShareTransitionAdapter activity is null.");
                return;
            }
            // To-view precedence per node: a direct toView, then a group child when the child
            // index is valid (a held group view wins over a group id), then a plain id.
            for (int i = 0; i < shareAnimNodeList.size(); i++) {
                ShareAnimNode node = shareAnimNodeList.get(i);
                View view = null;
                if (node.toView() != null) {
                    view = node.toView();
                } else if (Utils.isIdValid(node.toGroupChildIndex())) {
                    ViewGroup group = null;
                    if (node.toGroupView() != null) {
                        group = node.toGroupView();
                    } else if (Utils.isIdValid(node.toGroupId())) {
                        group = (ViewGroup) activity.findViewById(node.toGroupId());
                    }
                    if (group != null) {
                        view = group.getChildAt(node.toGroupChildIndex());
                    }
                } else if (Utils.isIdValid(node.toId())) {
                    view = activity.findViewById(node.toId());
                }
                if (view != null) {
                    // The view gets name + i, the same name getBundle gave node i's source view,
                    // and the target is added by that name so the framework pairs the two; e.g.
                    // with name "card", node 2's view is named "card2". Nodes whose view isn't
                    // found get no name and no target.
                    view.setTransitionName(name + i);
                    this.addTarget(name + i);
                    Log.d(TAG, String.format(Locale.ENGLISH, "ActivityShareTransitionAdapter: add " +
                                    "transitionName=%s, view=%s",
                            view.getTransitionName(), view));
                }
            }
            addAniListener();
            Log.i(TAG, String.format(Locale.ENGLISH, "create ActivityShareTransitionAdapter " +
                    "cost=%s ms: ", (SystemClock.elapsedRealtime() - start)));
        }

        @Override
        public void captureStartValues(TransitionValues transitionValues) {
            captureValues(transitionValues, true);
            Log.i(TAG, "captureStartValues: share");
        }

        @Override
        public void captureEndValues(TransitionValues transitionValues) {
            captureValues(transitionValues, false);
            Log.i(TAG, "captureEndValues: share");
        }

        @Override
        public Rect getEpicenter() {
            return epicenterRect;
        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startTransitionValues,
                                       TransitionValues endTransitionValues) {
            // Used only for the cost log before returning.
            final long createStart = SystemClock.elapsedRealtime();
            final View startView = (startTransitionValues == null ? null : startTransitionValues.view);
            final View endView = (endTransitionValues == null ? null : endTransitionValues.view);

            // isValid needs both views and a node for the end view's transition name; a shared
            // element absent on either side gets no animator.
            if (!isValid(startView, endView)) {
                Log.e(TAG, "startView or endView is error.");
                return null;
            }
            Object startViewValue = startTransitionValues.values.get("VALUE_ANIM_KEY");
            Object endViewValue = endTransitionValues.values.get("VALUE_ANIM_KEY");
            if (startViewValue instanceof AnimValue && endViewValue instanceof AnimValue) {
                AnimValue startAnimValue = (AnimValue) startViewValue;
                AnimValue endAnimValue = (AnimValue) endViewValue;
                Object startRectValue = startAnimValue.get("VALUE_LOC");
                Object endRectValue = endAnimValue.get("VALUE_LOC");
                // Both rects come from captureValues, which stores VALUE_LOC for each view whose
                // name maps to a node.
                if (startRectValue instanceof Rect && endRectValue instanceof Rect) {
                    final Rect startRect = (Rect) startRectValue;
                    final Rect endRect = (Rect) endRectValue;
                    if (endView == null) {
                        return null;
                    }
                    // The node is looked up again by name; isValid has already shown this lookup
                    // succeeds.
                    Optional<ShareAnimNode> optional = getAnimNodeByName(endView.getTransitionName());
                    List<Animator> animatorList = new ArrayList<>();
                    // Start and end anim objects are prepared first, then every creator of the
                    // node builds from the same two AnimValues.
                    optional.ifPresent(animNode -> {
                        getStartAnimObj(startAnimValue, animNode.getAnimTypeInfo(),
                                sceneRoot, startView, startRect);

                        getEndAnimObj(endAnimValue, animNode.getAnimTypeInfo(),
                                sceneRoot, endView, endRect);

                        for (AnimCreator animCreator : animNode.getAnimCreatorList()) {
                            final Optional<Animator> animator = animCreator.create(
                                    sceneRoot, startAnimValue, endAnimValue, this);
                            Log.i(TAG, String.format(Locale.ENGLISH, "createAnimator: share create " +
                                            "animCreator=%s, animator is null=%s",
                                    animCreator.getClass().getSimpleName(), !animator.isPresent()));
                            if (animator.isPresent()) {
                                animatorList.add(ActivityTransition.this.setAnimatorInfo(animator.get(),
                                        animCreator, animNode));
                            }
                        }
                    });
                    Log.i(TAG, String.format(Locale.ENGLISH, "createAnimator: share" +
                                    " cost=%s ms, size=%s : ",
                            (SystemClock.elapsedRealtime() - createStart),
                            animatorList.size()));
                    return fetchAnimator(animatorList).orElse(null);
                } else {
                    Log.e(TAG, "startRectValue or endRectValue is error.");
                    return null;
                }
            } else {
                Log.e(TAG, "startAnimValue or endAnimValue is error.");
                return null;
            }
        }

        /**
         * Both views must exist and the end view's transition name must map to a shared node.
         */
        private boolean isValid(View startView, View endView) {
            if (startView == null || endView == null) {
                Log.w(TAG, String.format(Locale.ENGLISH, String.format(Locale.ENGLISH,
                        "createAnimator: share startView=%s, endView=%s",
                        startView, endView)));
                return false;
            }
            Optional<ShareAnimNode> optional = getAnimNodeByName(endView.getTransitionName());
            if (!optional.isPresent()) {
                Log.w(TAG, String.format(Locale.ENGLISH, String.format(Locale.ENGLISH,
                        "createAnimator: getTransitionName, animNode is null")));
                return false;
            }
            return true;
        }

        @Override
        protected void doReverse() {
            if (!ActivityTransition.this.isReverse()) {
                return;
            }
            // Unlike the enter/exit adapter, this walks every shared node regardless of which
            // views were captured.
            for (ShareAnimNode node : shareAnimNodeList) {
                for (AnimCreator animCreator : node.getAnimCreatorList()) {
                    animCreator.reverse();
                }
            }
        }

        private void captureValues(TransitionValues transitionValues, boolean isStartValue) {
            if (transitionValues == null) {
                Log.e(TAG, "captureValues transitionValues is null.");
                return;
            }
            View view = transitionValues.view;

            // Nodes are found by transition name, so a view is captured only if its name maps to a
            // node index through getAnimNodeByName.
            Optional<ShareAnimNode> optional = getAnimNodeByName(view.getTransitionName());
            if (!optional.isPresent()) {
                Log.w(TAG, "captureValues: get share animNode null, transitionName="
                        + view.getTransitionName());
                return;
            }
            ShareAnimNode node = optional.get();
            Object object = transitionValues.values.get("VALUE_ANIM_KEY");
            AnimValue animValue = (object instanceof AnimValue ? (AnimValue) object : null);
            if (animValue == null) {
                animValue = new AnimValue(view);
                transitionValues.values.put("VALUE_ANIM_KEY", animValue);
            }
            // Here VALUE_LOC is written before the creators capture, the reverse of the enter/exit
            // adapter's order.
            animValue.put("VALUE_LOC", Utils.getScreenRect(view));
            List<AnimCreator> animCreatorList = node.getAnimCreatorList();
            if (isStartValue) {
                for (AnimCreator animCreator : animCreatorList) {
                    animCreator.captureStart(animValue);
                }
            } else {
                for (AnimCreator animCreator : animCreatorList) {
                    animCreator.captureEnd(animValue);
                }
            }
        }

        /**
         * Maps a transition name back to its node by dropping as many leading characters as the
         * outer name has and parsing the rest as an index: with name "card", "card2" gives 2 and
         * node 2 when the list has at least three nodes. The prefix characters aren't compared.
         */
        private Optional<ShareAnimNode> getAnimNodeByName(String name) {
            if (name == null) {
                return Optional.empty();
            }
            ShareAnimNode shareAnimNode = null;
            try {
                int index = Integer.parseInt(name.substring(ActivityTransition.this.name.length()));
                // An index past the last node gives empty rather than throwing.
                if (index <= shareAnimNodeList.size() - 1) {
                    shareAnimNode = shareAnimNodeList.get(index);
                }
            } catch (StringIndexOutOfBoundsException | NumberFormatException e) {
                Log.e(TAG, "captureEEValues error");
            }
            return Optional.ofNullable(shareAnimNode);
        }
    }
}
