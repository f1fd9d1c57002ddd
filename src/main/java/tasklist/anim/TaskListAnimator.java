/*
 * Cross-fades the task list using bitmap snapshots of it, drawn into temporary layers placed over
 * the fragment's list container. The expected order has three steps. First, prepareLayers stops
 * any animators and adds fresh in and out layers. Next, showSnapshotOut and showSnapshotIn fill
 * those layers with snapshots. Finally, startAnimations fades the out layer from 1 to 0 and the in
 * layer from 0 to 1 over 400 ms. The two listeners call back into applyStartState to hide the list
 * during the fade, and into dealAnimationEndEvent to show it again, remove the layers and notify
 * the fragment. Every findContentView call also refreshes contentLayer as a side effect.
 */
package tasklist.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.month.MultiCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;

import java.util.ArrayList;
import java.util.List;

public class TaskListAnimator {
    /**
     * Set only by findContentView. removeLayers, prepareLayers and startAnimations skip their view
     * work while it is null.
     */
    private FrameLayout contentLayer = null;
    private FrameLayout outLayer = null;
    private TaskListFragment fragment = null;
    private FrameLayout inLayer = null;
    private AnimatorSet inAnimator = null;
    private AnimatorSet outAnimator = null;
    private Activity activity = null;
    /**
     * prepareLayers creates this layer but attaches only the in and out layers to contentLayer.
     * removeLayers still clears and detaches it.
     */
    private FrameLayout overlayLayer = null;

    public TaskListAnimator(TaskListFragment fragment){
        this.fragment = fragment;
        // Captured once. If the fragment is not attached yet, this is null and findContentView
        // returns null from then on.
        this.activity = fragment.getActivity();
        // Called for its side effect of storing the list container in contentLayer.
        findContentView();
    }

    /**
     * dealAnimationEndEvent casts any non-null callback to MultiCallback and casts its target to
     * TaskListFragment, so only objects of that shape may be passed.
     */
    public interface AnimationCallback {
    }

    FrameLayout getOutLayer() {
        return outLayer;
    }

    FrameLayout getContentLayer() {
        return contentLayer;
    }

    /**
     * Entry point used by SnapshotAnimationListener when the in fade ends or is cancelled.
     */
    void runAnimationEnd(AnimationCallback callback) {
        dealAnimationEndEvent(callback);
    }

    /**
     * Runs when the out fade starts. It starts the container's animatable background, then hides
     * the list view and scroll bar while the snapshots stand in for them.
     */
    void applyStartState(FrameLayout container) {
        final Drawable background = container.getBackground();
        if (background instanceof Animatable) {
            background.mutate();
            ((Animatable) background).start();
        }
        // The list is hidden on phone layouts and whenever the fold is not expanded. On an
        // expanded fold in a non-phone layout, it stays visible beneath the layers.
        boolean isNeedHandleListView = DeviceUtils.isPhoneLayout(activity) || !ValmeBexUtil.isFoldExpanded();

        // Both lookups go through findContentView, so listView and fabTop are the same
        // layout_todo_listview view.
        View listView = findContentView();
        View fabTop = findContentView();
        if (listView != null && isNeedHandleListView) {
            listView.setVisibility(View.GONE);
        }
        if (fabTop != null && isNeedHandleListView) {
            fabTop.setVisibility(View.GONE);
        }
        View listRoot = findContentView();
        // findViewById searches the list view and its descendants, so the scroll bar is found only
        // inside layout_todo_listview.
        View scrollbar = listRoot != null ? listRoot.findViewById(R.id.scroll_bar) : null;
        if (isNeedHandleListView && scrollbar != null) {
            scrollbar.setVisibility(View.GONE);
        }
        View listRootTop = findContentView();
        View fabTopBar = listRootTop != null ? listRootTop.findViewById(R.id.scroll_bar) : null;
        if (isNeedHandleListView && fabTopBar != null) {
            fabTopBar.setVisibility(View.GONE);
        }

    }
    /**
     * Undoes applyStartState, removes every animation layer, and then tells the fragment the
     * animation has finished.
     */
    private void dealAnimationEndEvent(TaskListAnimator.AnimationCallback callback) {
        View listView = findContentView();
        View fabTop = findContentView();
        boolean isNeedHandleListView = DeviceUtils.isPhoneLayout(activity) || !ValmeBexUtil.isFoldExpanded();

        if (listView != null && isNeedHandleListView) {
            listView.setVisibility(View.VISIBLE);
        }

        // These calls make the list view visible regardless of isNeedHandleListView, so it ends up
        // visible on every layout.
        if (fabTop != null) {
            fabTop.setVisibility(View.VISIBLE);
        }

        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }

        View listRoot = findContentView();
        View scrollbar = listRoot != null ? listRoot.findViewById(R.id.scroll_bar) : null;
        if (isNeedHandleListView && scrollbar != null) {
            scrollbar.setVisibility(View.VISIBLE);
        }
        // The layers are removed before the fragment is notified, so the fragment sees the list
        // without overlays.
        removeLayers();
        if(callback != null){
            // A non-null callback that is not a MultiCallback targeting a TaskListFragment throws
            // ClassCastException here.
            TaskListFragment.onAnimationEnd((TaskListFragment)((MultiCallback)callback).target);
        }
    }

    /**
     * Returns a view sized like the list view, with a bitmap copy of the list as its background.
     * Returns null when the list view cannot be found.
     */
    private View createSnapshot() {
        View listView = findContentView();
        if (listView == null) {
            return null;
        }

        // If the list has not been laid out yet, both sizes are 0 and the bitmap step below is
        // skipped.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(listView.getWidth(), listView.getHeight());
        Activity context = this.activity;
        View subView = new View(context);
        subView.setLayoutParams(layoutParams);
        Bitmap bmp = null;
        View bgView = findContentView();
        if (bgView != null) {
            int width = bgView.getWidth();
            int height = bgView.getHeight();
            // Bitmap.createBitmap rejects zero sizes, so an unmeasured view leaves the snapshot
            // with no background.
            if (width > 0 && height > 0) {
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);
                Paint paint = new Paint();
                // The bitmap is first filled with the card background colour so that see-through
                // parts of the list look solid. When the festival background is shown, the fill is
                // 0, which is fully transparent, so that background shows through.
                int backgroundColor = context.getResources().getColor(com.hihonor.calendar.R.color.magic_color_bg_cardview, context.getTheme());
                if (context instanceof AllInOneActivity && ((AllInOneActivity) context).isFestivalBgShown()) {
                    backgroundColor = 0;
                }
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                c.translate((float)0, (float)0);
                c.drawRect(0,0, width, height, paint);
                // Draws the list over the fill. At ARGB_8888, a 1080 by 2000 view needs
                // 1080*2000*4 = 8,640,000 bytes.
                bgView.draw(c);
            }
        }
        if (bmp != null) {
            subView.setBackground(new BitmapDrawable(bmp));
        }
        return subView;
    }

    // Also remembers the fragment's list container as the content layer.
    private View findContentView() {
        // Returns early without touching contentLayer, so a previously stored container is kept.
        if(activity == null || fragment == null)
            return null;
        if(fragment.getListContainer() == null)
            return null;
        contentLayer = fragment.getListContainer();
        // contentLayer is updated even when this lookup returns null because the container has no
        // layout_todo_listview child.
        return contentLayer.findViewById(R.id.layout_todo_listview);
    }

    /**
     * Clears and detaches the three layers from the current contentLayer. The fields keep their
     * references, and removeView ignores views that are not children, so repeated calls do nothing
     * further.
     */
    private void removeLayers(){
        if (this.contentLayer != null) {
            if (this.outLayer != null) {
                this.outLayer.removeAllViews();
                this.contentLayer.removeView(this.outLayer);
            }
            if (this.inLayer != null) {
                this.inLayer.removeAllViews();
                this.contentLayer.removeView(this.inLayer);
            }
            if (this.overlayLayer != null) {
                this.overlayLayer.removeAllViews();
                this.contentLayer.removeView(this.overlayLayer);
            }
        }
    }

    /**
     * Fills the out layer at full opacity so that startAnimations can fade it out. outLayer must
     * already have been created by prepareLayers.
     */
    final public void showSnapshotOut(){
        View subView = createSnapshot();
        if (subView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = subView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        this.outLayer.addView(subView, layoutParams);
        this.outLayer.setAlpha(1);
    }
    final public void showSnapshotIn(){
        View subview = createSnapshot();
        // The in layer is made transparent before the snapshot is checked, so it covers nothing
        // even when no snapshot exists.
        int transparentColor = this.activity.getResources().getColor(com.hihonor.calendar.R.color.transparent);
        if (this.inLayer != null){
            this.inLayer.setBackgroundColor(transparentColor);
        }
        if (subview == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = subview.getLayoutParams();
        if (layoutParams == null){
            return;
        }
        this.inLayer.addView(subview, layoutParams);
        // Alpha 0 is the starting value of the in fade in startAnimations.
        this.inLayer.setAlpha(0);
    }

    /**
     * Must run before the show and start methods. It stops running animators, removes the old
     * layers and builds new ones.
     */
    final public void prepareLayers() {
        if (this.outAnimator != null) {
            // end comes before cancel so that each animator jumps to its final value and fires its
            // end callbacks. The listeners can then restore the list and detach the old layers
            // before the new ones are created.
            this.outAnimator.end();
            this.outAnimator.cancel();
            this.outAnimator = null;
        }
        if (this.inAnimator != null) {
            this.inAnimator.end();
            this.inAnimator.cancel();
            this.inAnimator = null;
        }
        removeLayers();
        this.inLayer = new FrameLayout(activity);
        this.outLayer = new FrameLayout(activity);
        this.overlayLayer = new FrameLayout(activity);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the layers wrap their width and fill the
        // height. They are offset by the container's start padding; for example, 48 px of padding
        // gives a start margin of 48.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-2, -1);
        layoutParams.setMarginStart(contentLayer == null ? 0 : contentLayer.getPaddingStart());
        this.inLayer.setId(R.id.animation_in_layer);
        this.outLayer.setId(R.id.animation_out_layer);
        FrameLayout homeLayout = contentLayer;
        // With no content layer, the new layers exist but are never attached, and the show methods
        // still fill them.
        if (homeLayout == null) {
            return;
        }
        // The out layer is added after the in layer, so it is drawn on top during the cross-fade.
        homeLayout.addView(this.inLayer, layoutParams);
        contentLayer.addView(this.outLayer, layoutParams);
    }

    /**
     * Starts both fades. The out listener hides the list at the start and detaches the out layer
     * at the end. The in listener restores the list and passes animationEndCallback on to the
     * fragment.
     */
    public void startAnimations(final TaskListAnimator.AnimationCallback animationEndCallback) {
        final FrameLayout outLayer = this.outLayer;
        if (contentLayer != null && outLayer != null) {
            if (this.outAnimator != null) {
                this.outAnimator.end();
                this.outAnimator.cancel();
                this.outAnimator = null;
            }
            this.outAnimator = new AnimatorSet();
            final List<Animator> animatorList = new ArrayList<>();
            // Both fades use this cubic ease over 400 ms, so they cross at the same pace.
            final PathInterpolator kmAnimationPathInterpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
            final ObjectAnimator duration = ObjectAnimator.ofFloat(outLayer, "alpha", 1.0f, 0.0f).setDuration(400L);
            duration.setInterpolator(kmAnimationPathInterpolator);
            animatorList.add(duration);
            this.outAnimator.playTogether(animatorList);
            this.outAnimator.addListener(new OverlayAnimationListener(this, outLayer));
            this.outAnimator.start();
        }
        // Each fade starts on its own. Without the in layer, no end callback reaches the fragment.
        final FrameLayout inLayer = this.inLayer;
        if (contentLayer != null && inLayer != null) {
            if (this.inAnimator != null) {
                this.inAnimator.end();
                this.inAnimator.cancel();
                this.inAnimator = null;
            }
            this.inAnimator = new AnimatorSet();
            final List<Animator> animatorList = new ArrayList<>();
            final PathInterpolator kmAnimationPathInterpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
            final ObjectAnimator duration = ObjectAnimator.ofFloat(inLayer, "alpha", 0.0f, 1.0f).setDuration(400L);
            duration.setInterpolator(kmAnimationPathInterpolator);
            animatorList.add(duration);
            this.inAnimator.playTogether(animatorList);
            this.inAnimator.addListener(new SnapshotAnimationListener(this, inLayer, animationEndCallback));
            this.inAnimator.start();
        }
    }
}
