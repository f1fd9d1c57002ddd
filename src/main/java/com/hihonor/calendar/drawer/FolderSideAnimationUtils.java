/*
 * Animates a side drawer between a narrow side bar and a wide expanded panel, and slides the
 * drawer over the app on phones. Before a panel run, prepareSlideSnapshots or
 * prepareExpandSnapshot draws the visible content into bitmap-backed overlay views on rootLayout
 * and posts a follow-up step for 100 ms later. The start methods then slide and cross-fade those
 * overlays while the drawer width animates. Several private methods add animators to the shared
 * animatorSet, but only startSideFadeAnimation starts it, so the step that replaces the set must
 * run first and the fade must run last. The expanded and reversed flags choose which overlays are
 * built and which animators join the set.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.AppContext;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.interpolator.SlideInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FolderSideAnimationUtils {
    /**
     * A single main-looper handler, shared by all instances, that posts the follow-up step of both
     * prepare methods 100 ms later.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A weak reference does not keep the activity reachable; get() may return null once the
     * activity is collected, and setQuickAccessVisibility checks for that.
     */
    private final WeakReference<Activity> activityRef;

    private SideCallback callback;

    /**
     * Used only for the short alpha fades of the toolbar and the expanded panel; slides and width
     * changes use SlideInterpolator instead.
     */
    private final PathInterpolator interpolator;

    private final Context appContext;

    /**
     * Pixel widths of the wide panel and the narrow side bar, read once from resources; their
     * difference is the distance the compress and expand snapshots slide.
     */
    private int drawerWidth;

    private int sideBarWidth;

    /**
     * Filled under each captured bitmap before the view is drawn; it is 0 while the festival
     * background is shown, which leaves the bitmap's unpainted pixels transparent.
     */
    private int bgColor;

    /**
     * True for right-to-left locales; each prepare method refreshes it, and the start methods use
     * it to flip the sign of the slide offsets.
     */
    private boolean reversed;

    /**
     * Looked up once in the constructor; every snapshot overlay is added to it, and normal_content
     * is found inside it.
     */
    private FrameLayout rootLayout;

    /**
     * Holds the app_slide_layout snapshot at the start edge; runCloseSideAnimation hides it, so
     * prepareSlideSnapshots must have created it before that call.
     */
    private FrameLayout appSlideSnapshot;

    /**
     * Snapshot of normal_content that slides or fades out during a run; each prepare method
     * rebuilds it.
     */
    private FrameLayout normalSnapshot;

    /**
     * Second snapshot of normal_content, built by each start method; it fades in while sliding so
     * that it replaces normalSnapshot by the end of the run.
     */
    private FrameLayout compressSnapshot;

    private View splitLine;

    /**
     * The toolbar and expand methods replace this set, the create-button methods and
     * startSideFadeAnimation add to it through playTogether, and only startSideFadeAnimation
     * starts it.
     */
    private AnimatorSet animatorSet;

    private HwImageView slideImage;

    /**
     * Whether the drawer is currently the wide panel; it is set from outside and decides the
     * overlay layout and which animators join the set.
     */
    private boolean expanded;

    /**
     * root_normal must already be inflated when the constructor runs, because rootLayout is looked
     * up only here and never reassigned.
     */
    public FolderSideAnimationUtils(AllInOneActivity activity, FolderSideAnimationUtils.SideCallback callback) {
        // Cubic Bezier with control points (0.33, 0) and (0.67, 1): the fade starts and ends
        // slowly and is fastest in the middle.
        this.interpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        this.animatorSet = new AnimatorSet();
        this.expanded = false;
        this.appContext = activity.getApplicationContext();
        this.callback = callback;
        this.activityRef = new WeakReference<>(activity);
        this.rootLayout = activityRef.get().findViewById(R.id.root_normal);
        this.drawerWidth = activity.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
        this.sideBarWidth = activity.getResources().getDimensionPixelSize(R.dimen.slide_bar_width);
        this.bgColor = activity.getColor(R.color.magic_color_bg_cardview);
        if (activity.isFestivalBgShown()) {
            this.bgColor = 0;
        }
    }

    // region 自己封装的动画
    private void startSideFadeAnimation(final boolean isClose, SlideDrawerLayout slideDrawerLayout) {
        // Fades setting_image out (isClose) or in over 250 ms after a 100 ms delay, and title_anim
        // copies the same alpha each frame; the end listener shows both views at the start and
        // hides both at the end only when closing.
        View settingImage = slideDrawerLayout.findViewById(R.id.setting_image);
        View titleAnim = slideDrawerLayout.findViewById(R.id.title_anim);

        ValueAnimator fadeViewAlpha = ObjectAnimator.ofFloat(settingImage, View.ALPHA,
            isClose ? 1f : 0f, isClose ? 0f : 1f);
        fadeViewAlpha.setStartDelay(100);
        fadeViewAlpha.setDuration(250);
        fadeViewAlpha.addUpdateListener(new AlphaUpdateListener(titleAnim));
        fadeViewAlpha.addListener(new VisibilityEndListener(titleAnim, settingImage, isClose));

        // playTogether adds to whatever the current set already holds, so this start also launches
        // the toolbar and create-button animators queued before it.
        animatorSet.playTogether(fadeViewAlpha);
        animatorSet.start();
    }

    /**
     * Draws normal_content over a bgColor fill into a new ARGB_8888 bitmap, and returns null when
     * the view is missing, not VISIBLE, or has no positive size yet. At 4 bytes per pixel, a 1080
     * x 2000 view costs about 8.6 MB on each call.
     */
    private Bitmap captureNormalContent() {
        Bitmap bitmap = null;
        View normalContent = rootLayout.findViewById(R.id.normal_content);
        if (normalContent != null && normalContent.getVisibility() == View.VISIBLE) {
            int width = normalContent.getWidth();
            int height = normalContent.getHeight();
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(bgColor);
                normalContent.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Builds the animators that shrink the panel to the side bar, without starting them: the panel
     * fades out, the toolbar fades in, the drawer width runs from the panel's width to the
     * toolbar's, and the content snapshots slide by the width difference.
     */
    private void startSideToolbarCompressAnimation(SlideDrawerLayout slideDrawerLayout) {
        int offsetX;
        View slideLayoutExpand = slideDrawerLayout.findViewById(R.id.slide_layout_expand);
        View toolBar = slideDrawerLayout.findViewById(R.id.calendar_side_tool_bar);
        // Set to 0 before the delayed fade-in so that the toolbar stays hidden during the 100 ms
        // start delay.
        toolBar.setAlpha(0f);
        FrameLayout rootNormalLayout = rootLayout;
        View normalContent = rootNormalLayout.findViewById(R.id.normal_content);
        ObjectAnimator fadeNormalSnapshotAlpha = null;
        ObjectAnimator translationXSlide = null;
        ObjectAnimator fadeSlideSnapshotAlpha = null;
        splitLine = slideDrawerLayout.findViewById(R.id.split_line);
        // Content moves by the width the drawer loses: with drawerWidth 300 and sideBarWidth 80
        // this is -220 px in LTR, and +220 px when reversed.
        offsetX = sideBarWidth - drawerWidth;
        if (reversed) {
            offsetX = drawerWidth - sideBarWidth;
        }

        // Created on every call, but attached to rootLayout only when not expanded and only if a
        // bitmap was captured; the not-expanded branch animates it even when it is unattached.
        compressSnapshot = new FrameLayout(activityRef.get());
        ObjectAnimator translationXNormalSnapshot;
        if (!expanded) {
            compressSnapshot.setAlpha(0f);
            FrameLayout frameLayout = new FrameLayout(activityRef.get());
            FrameLayout.LayoutParams compressSnapshotLayoutParams = new FrameLayout.LayoutParams(normalContent.getWidth(),
                    normalContent.getHeight());
            Bitmap bitmap = captureNormalContent();
            if (bitmap != null) {
                Drawable background = new BitmapDrawable(bitmap);
                frameLayout.setBackground(background);
                compressSnapshot.addView(frameLayout, compressSnapshotLayoutParams);
                FrameLayout.LayoutParams snapshotLayoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(),
                        bitmap.getHeight());
                // Placed after the full drawer width and then slid by the offset, so in the
                // example 300 + (-220) = 80 puts it at the side bar edge.
                snapshotLayoutParams.setMarginStart(drawerWidth);
                snapshotLayoutParams.width = bitmap.getWidth();
                rootNormalLayout.addView(compressSnapshot, snapshotLayoutParams);
            }
            // Cross-fade: the new snapshot fades in while normalSnapshot fades out, both timed
            // with the 500 ms slide.
            translationXSlide = ObjectAnimator.ofFloat(compressSnapshot, View.TRANSLATION_X, 0, offsetX)
                    .setDuration(500L);
            translationXSlide.setInterpolator(new SlideInterpolator());
            fadeSlideSnapshotAlpha = ObjectAnimator.ofFloat(compressSnapshot, View.ALPHA, 0f, 1f)
                    .setDuration(500L);
            fadeSlideSnapshotAlpha.setInterpolator(new SlideInterpolator());
            fadeNormalSnapshotAlpha = ObjectAnimator.ofFloat(normalSnapshot, View.ALPHA, 1f, 0f)
                    .setDuration(500L);
            fadeNormalSnapshotAlpha.setInterpolator(new SlideInterpolator());
        }
        // normalSnapshot slides in both states; when expanded, this is the only content motion in
        // the set.
        translationXNormalSnapshot = ObjectAnimator.ofFloat(normalSnapshot, View.TRANSLATION_X, 0, offsetX)
                .setDuration(500L);
        translationXNormalSnapshot.setInterpolator(new SlideInterpolator());

        // Width runs from the panel's layout width to the toolbar's, and both are expected to be
        // fixed pixel values in their layout params.
        int[] widthValues = new int[2];
        ViewGroup.MarginLayoutParams expandedToolbarLayoutParam = (ViewGroup.MarginLayoutParams) slideLayoutExpand.getLayoutParams();
        ViewGroup.MarginLayoutParams toolbarLayoutParams = (ViewGroup.MarginLayoutParams) toolBar.getLayoutParams();
        ViewGroup.MarginLayoutParams drawerParams = (ViewGroup.MarginLayoutParams) slideDrawerLayout.getLayoutParams();
        widthValues[0] = expandedToolbarLayoutParam.width;
        widthValues[1] = toolbarLayoutParams.width;
        ValueAnimator sideDrawerWidthAnimator = ValueAnimator.ofInt(widthValues);
        // The update listener applies each frame's width to the panel and drawer params; the end
        // listener receives the starting width, all three params and the views.
        sideDrawerWidthAnimator.addUpdateListener(new DrawerWidthSyncUpdater(expandedToolbarLayoutParam,
            drawerParams, slideDrawerLayout, slideLayoutExpand));
        sideDrawerWidthAnimator.addListener(new FolderSideAnimatorListener(this, slideLayoutExpand, toolBar, normalContent,
            expandedToolbarLayoutParam, widthValues[0], drawerParams, toolbarLayoutParams, slideDrawerLayout));
        // The panel fades out over 0-200 ms and the toolbar fades in over 100-350 ms, so the two
        // overlap only from 100 to 200 ms inside the 500 ms width change.
        ValueAnimator fadeViewAlpha = ObjectAnimator.ofFloat(slideLayoutExpand, View.ALPHA, 1f, 0f)
                .setDuration(200L);
        fadeViewAlpha.setInterpolator(interpolator);
        fadeViewAlpha.addListener(new HideOnEndAnimatorListener(slideLayoutExpand));
        ValueAnimator visibleViewAlpha = ObjectAnimator.ofFloat(toolBar, View.ALPHA, 0f, 1f)
                .setDuration(250L);
        visibleViewAlpha.setInterpolator(interpolator);
        visibleViewAlpha.setStartDelay(100);
        sideDrawerWidthAnimator.setInterpolator(new SlideInterpolator());
        sideDrawerWidthAnimator.setDuration(500L);
        // Replaces the shared set and drops anything queued earlier; the create-button and fade
        // methods add to this new set afterwards.
        animatorSet = new AnimatorSet();
        // When expanded, only the normalSnapshot slide joins; otherwise the cross-fade and the
        // second snapshot's slide join as well, so the set is never handed an unbuilt animator.
        if (expanded) {
            animatorSet.playTogether(fadeViewAlpha, visibleViewAlpha, sideDrawerWidthAnimator, translationXNormalSnapshot);
        } else {
            animatorSet.playTogether(fadeViewAlpha, visibleViewAlpha, sideDrawerWidthAnimator, fadeNormalSnapshotAlpha,
                    fadeSlideSnapshotAlpha, translationXNormalSnapshot, translationXSlide);
        }
    }

    /**
     * Morphs startView toward endView's width and corner radius by adding two 500 ms animators to
     * the shared set without starting it. The evaluator and the listener receive startView's
     * original margins, height and width; both backgrounds must be GradientDrawable or the casts
     * fail.
     */
    private void startCreateBtnBoundsAnimation(View startView, View endView) {
        List<Animator> animatorList = new ArrayList<>();
        ViewGroup.MarginLayoutParams startLayoutParams = (ViewGroup.MarginLayoutParams) startView.getLayoutParams();
        ViewGroup.MarginLayoutParams endLayoutParams = (ViewGroup.MarginLayoutParams) endView.getLayoutParams();
        final int startMarginStart = startLayoutParams.getMarginStart();
        final int startMarginEnd = startLayoutParams.getMarginEnd();
        final int height = startLayoutParams.height;
        final int startWidth = startLayoutParams.width;
        final int topMargin = startLayoutParams.topMargin;
        ValueAnimator animatorLayout = ValueAnimator.ofObject(
            new LayoutBoundsEvaluator(startLayoutParams, height, endLayoutParams, startMarginStart,
                startMarginEnd, topMargin, topMargin, startView), startWidth, endLayoutParams.width);
        animatorLayout.addListener(new LayoutRestoreListener(startLayoutParams, startWidth, height,
            startMarginStart, startMarginEnd, topMargin, topMargin, startView));
        animatorLayout.setInterpolator(new SlideInterpolator());
        animatorLayout.setDuration(500L);

        // 背景动画
        GradientDrawable startBackground = (GradientDrawable) startView.getBackground();
        GradientDrawable endBackground = (GradientDrawable) endView.getBackground();
        // The radius runs from startView's radius to endView's, for example 24 to 12 px, and is
        // applied to startView's own background; the listener is given the starting radius.
        float startRadius = startBackground.getCornerRadius();
        float endRadius = endBackground.getCornerRadius();
        ValueAnimator cornerRadiusAnimatorEnter = ValueAnimator.ofFloat(startRadius, endRadius);
        cornerRadiusAnimatorEnter.addUpdateListener(new CornerRadiusUpdater(startBackground, startView));
        cornerRadiusAnimatorEnter.addListener(new CornerRadiusAnimatorListener(startBackground, startRadius, startView));
        cornerRadiusAnimatorEnter.setInterpolator(new SlideInterpolator());
        cornerRadiusAnimatorEnter.setDuration(500L);
        animatorList.add(animatorLayout);
        animatorList.add(cornerRadiusAnimatorEnter);
        animatorSet.playTogether(animatorList);
    }

    /**
     * Adds two more 500 ms animators: startView's width through DrawerSizeEvaluator, and the gap
     * between icon and label. Each view must be either a RelativeLayout holding
     * create_new_folder_tv or an HwTextView: the gap is read as the label's start margin in the
     * first case and as compound drawable padding in the second.
     */
    private void startCreateBtnWidthAnimation(View startView, View endView) {
        List<Animator> animatorList = new ArrayList<>();
        ViewGroup.MarginLayoutParams startLayoutParams = (ViewGroup.MarginLayoutParams) startView.getLayoutParams();
        ViewGroup.MarginLayoutParams endLayoutParams = (ViewGroup.MarginLayoutParams) endView.getLayoutParams();
        final int startMarginStart = startLayoutParams.getMarginStart();
        final int startMarginEnd = startLayoutParams.getMarginEnd();
        final int endWidth = endLayoutParams.width;
        final int startWidth = startLayoutParams.width;
        final int height = startLayoutParams.height;
        ValueAnimator layoutAnimator = ValueAnimator.ofObject(
            new DrawerSizeEvaluator(startLayoutParams, startMarginEnd, endLayoutParams, startMarginStart,
                height, startView), startWidth, endWidth);
        layoutAnimator.addListener(new RtlMarginRestoreListener(this, startLayoutParams, startMarginEnd,
            startMarginStart, startWidth, height, startView));
        layoutAnimator.setInterpolator(new SlideInterpolator());
        layoutAnimator.setDuration(500L);
        int startStart = (startView instanceof RelativeLayout) ?
                ((ViewGroup.MarginLayoutParams) (((RelativeLayout) startView).findViewById(R.id.create_new_folder_tv)).
                        getLayoutParams()).getMarginStart() : ((HwTextView) startView).getCompoundDrawablePadding();
        int endStart = (endView instanceof RelativeLayout) ? ((ViewGroup.MarginLayoutParams) (((RelativeLayout) endView).
                findViewById(R.id.create_new_folder_tv)).getLayoutParams()).getMarginStart()
                    : ((HwTextView) endView).getCompoundDrawablePadding();

        // The gap runs between the two readings; for example, padding 8 on an HwTextView and a
        // label margin of 16 in the RelativeLayout give ofInt(8, 16).
        ValueAnimator animation = ValueAnimator.ofInt(startStart, endStart);
        HwTextView buttonInner = null;
        ViewGroup.MarginLayoutParams lptextView = null;
        View animView = null;
        // The updater gets one target: the HwTextView when startView is one, otherwise the label's
        // params and view; all of them stay null if the label is not found.
        if (startView instanceof HwTextView) {
            buttonInner = (HwTextView) startView;
        } else {
            animView = startView.findViewById(R.id.create_new_folder_tv);
            if (animView != null) {
                lptextView = (ViewGroup.MarginLayoutParams) animView.getLayoutParams();
            }
        }
        animation.addUpdateListener(new PaddingOrMarginUpdater(
            this, buttonInner, lptextView, animView));
        // The end listener also receives startStart, the gap value from before the animation.
        animation.addListener(new PaddingOrMarginListener(
            this, buttonInner, startStart, lptextView, animView));
        animation.setInterpolator(new SlideInterpolator());
        animation.setDuration(500L);

        animatorList.add(layoutAnimator);
        animatorList.add(animation);
        animatorSet.playTogether(animatorList);
    }

    /**
     * Grows the collapsed create button into the expanded one; it only queues animators, so a
     * later startSideFadeAnimation must start the set.
     */
    public void startNewCreateBtnExpandAnimation(SlideDrawerLayout slideDrawerLayout) {
        startCreateBtnBoundsAnimation(slideDrawerLayout.findViewById(R.id.create_btn_fl),
            slideDrawerLayout.findViewById(R.id.create_new_expand_fl));
        startCreateBtnWidthAnimation(slideDrawerLayout.findViewById(R.id.create_btn_inner),
            slideDrawerLayout.findViewById(R.id.create_new_expand_inner));
    }

    /**
     * Reverse of the expand variant with start and end views swapped; runCloseSideAnimation calls
     * it between the toolbar step and the fade.
     */
    public void startNewCreateBtnCompressAnimation(SlideDrawerLayout slideDrawerLayout) {
        startCreateBtnBoundsAnimation(slideDrawerLayout.findViewById(R.id.create_new_expand_fl),
            slideDrawerLayout.findViewById(R.id.create_btn_fl));
        startCreateBtnWidthAnimation(slideDrawerLayout.findViewById(R.id.create_new_expand_inner),
            slideDrawerLayout.findViewById(R.id.create_btn_inner));
    }

    /**
     * Builds the animators that widen the side bar into the panel, without starting them; it
     * mirrors the compress method, with the toolbar fading out and slide_layout_expand fading in.
     * side slides by the same distance, but only joins the set when not expanded.
     */
    private void startExpandSideAnimation(SlideDrawerLayout slideDrawerLayout, FrameLayout side) {
        View toolBar = slideDrawerLayout.findViewById(R.id.calendar_side_tool_bar);
        View expandView = slideDrawerLayout.findViewById(R.id.slide_layout_expand);

        // Held at 0 so the panel stays hidden until its delayed fade-in starts.
        expandView.setAlpha(0f);
        FrameLayout rootNormalLayout = rootLayout;
        View normalContent = rootNormalLayout.findViewById(R.id.normal_content);
        ObjectAnimator fadeNormalSnapshotAlpha = null;
        ObjectAnimator fadeSlideSnapshotAlpha = null;
        ObjectAnimator translationXSlide = null;
        ObjectAnimator translationXDrawer;
        ObjectAnimator translationXNormalSnapshot = null;
        splitLine = slideDrawerLayout.findViewById(R.id.split_line);
        // Opposite sign to the compress offset: with drawerWidth 300 and sideBarWidth 80, content
        // moves +220 px in LTR and -220 px when reversed.
        int transX = drawerWidth - sideBarWidth;
        if (reversed) {
            transX = sideBarWidth - drawerWidth;
        }
        compressSnapshot = new FrameLayout(activityRef.get());
        if (!expanded) {
            FrameLayout frameLayout = new FrameLayout(activityRef.get());
            FrameLayout.LayoutParams compressSnapshotLayoutParams = new FrameLayout.LayoutParams(normalContent.getWidth(),
                    normalContent.getHeight());
            Bitmap bitmap = captureNormalContent();
            if (bitmap != null) {
                Drawable background = new BitmapDrawable(bitmap);
                frameLayout.setBackground(background);
                compressSnapshot.addView(frameLayout, compressSnapshotLayoutParams);
                FrameLayout.LayoutParams snapshotLayoutParams = new FrameLayout.LayoutParams(normalContent.getWidth(),
                        normalContent.getHeight());
                // Starts just after the side bar and is widened by the slide distance: a 1000 px
                // bitmap gets width 1000 + 300 - 80 = 1220 at marginStart 80, then slides 220 px.
                snapshotLayoutParams.setMarginStart(sideBarWidth);
                snapshotLayoutParams.width = bitmap.getWidth() + drawerWidth - sideBarWidth;
                rootNormalLayout.addView(compressSnapshot, snapshotLayoutParams);
            }
            translationXSlide = ObjectAnimator.ofFloat(compressSnapshot, View.TRANSLATION_X, 0, transX)
                    .setDuration(500L);
            translationXSlide.setInterpolator(new SlideInterpolator());
            compressSnapshot.setAlpha(0f);
            fadeSlideSnapshotAlpha = ObjectAnimator.ofFloat(compressSnapshot, View.ALPHA, 0f, 1f)
                    .setDuration(500L);
            fadeSlideSnapshotAlpha.setInterpolator(new SlideInterpolator());
            fadeNormalSnapshotAlpha = ObjectAnimator.ofFloat(normalSnapshot, View.ALPHA, 1f, 0f)
                    .setDuration(500L);
            fadeNormalSnapshotAlpha.setInterpolator(new SlideInterpolator());
        } else {
            // When expanded there is no cross-fade and only normalSnapshot slides.
            translationXNormalSnapshot = ObjectAnimator.ofFloat(normalSnapshot, View.TRANSLATION_X, 0, transX)
                    .setDuration(500L);
            translationXNormalSnapshot.setInterpolator(new SlideInterpolator());
        }
        translationXDrawer = ObjectAnimator.ofFloat(side, View.TRANSLATION_X, 0, transX)
                .setDuration(500L);
        translationXDrawer.setInterpolator(new SlideInterpolator());

        int[] widthValues = new int[2];
        // Despite their names, expandedToolbarLayoutParam holds the toolbar's params and
        // toolbarLayoutParams holds the panel's, so the width runs from the toolbar's width to the
        // panel's.
        ViewGroup.MarginLayoutParams expandedToolbarLayoutParam = (ViewGroup.MarginLayoutParams) toolBar.getLayoutParams();
        ViewGroup.MarginLayoutParams toolbarLayoutParams = (ViewGroup.MarginLayoutParams) expandView.getLayoutParams();
        ViewGroup.MarginLayoutParams drawerLayoutParams = (ViewGroup.MarginLayoutParams) slideDrawerLayout.getLayoutParams();
        widthValues[0] = expandedToolbarLayoutParam.width;
        widthValues[1] = toolbarLayoutParams.width;
        ValueAnimator sideWidthAnimator = ValueAnimator.ofInt(widthValues);
        sideWidthAnimator.addUpdateListener(new DrawerWidthUpdater(expandedToolbarLayoutParam, drawerLayoutParams,
            slideDrawerLayout, toolBar));
        sideWidthAnimator.addListener(new OpenSlideAnimatorListener(this, toolBar, expandView,
            normalContent, expandedToolbarLayoutParam, widthValues[0], drawerLayoutParams, toolbarLayoutParams, slideDrawerLayout));
        // The toolbar fades out over 0-200 ms while the panel fades in over 100-350 ms, the same
        // timing as the compress step.
        ValueAnimator fadeViewAlpha = ObjectAnimator.ofFloat(toolBar, View.ALPHA, 1f, 0f)
                .setDuration(200L);
        fadeViewAlpha.setInterpolator(interpolator);
        fadeViewAlpha.addListener(new HideAndResetAlphaListener(toolBar));
        ValueAnimator visibleViewAlpha = ObjectAnimator.ofFloat(expandView, View.ALPHA, 0f, 1f)
                .setDuration(250L);
        visibleViewAlpha.setInterpolator(interpolator);
        visibleViewAlpha.setStartDelay(100);
        sideWidthAnimator.setInterpolator(new SlideInterpolator());
        sideWidthAnimator.setDuration(500L);
        // Replaces the shared set; as in the compress path, nothing here starts it.
        animatorSet = new AnimatorSet();
        if (expanded) {
            animatorSet.playTogether(fadeViewAlpha, visibleViewAlpha, sideWidthAnimator,
                    translationXNormalSnapshot);
        } else {
            animatorSet.playTogether(fadeViewAlpha, visibleViewAlpha, sideWidthAnimator, translationXDrawer,
                    translationXSlide, fadeSlideSnapshotAlpha, fadeNormalSnapshotAlpha);
        }
    }
    // endregion

    private void setQuickAccessVisibility(int visibility) {
        // Changes quick_access only when the activity is still alive, is an AllInOneActivity and
        // shows the festival background; in every other case the call does nothing.
        if (activityRef.get() == null || !(activityRef.get() instanceof AllInOneActivity) || !
                (((AllInOneActivity) activityRef.get()).isFestivalBgShown())) {
            return;
        }
        View quickAccess = rootLayout.findViewById(R.id.quick_access);
        quickAccess.setVisibility(visibility);
    }

    /**
     * Runs the collapse: it restores quick_access and hides the app slide snapshot, then queues
     * the toolbar and create-button animators and finally starts everything through the fade.
     * Calling the fade earlier would start the set before the rest is queued, and calling the
     * toolbar step later would drop what was already queued.
     */
    private void runCloseSideAnimation(SlideDrawerLayout slideDrawerLayout) {
        if (activityRef.get() instanceof AllInOneActivity) {
            CalendarLog.logInfo("FolderSideAnimationUtils", "Expand Anim requestLayout");
            ((AllInOneActivity) activityRef.get()).resetDisplayRate(false);
        }
        setQuickAccessVisibility(View.VISIBLE);
        appSlideSnapshot.setVisibility(View.GONE);
        startSideToolbarCompressAnimation(slideDrawerLayout);
        startNewCreateBtnCompressAnimation(slideDrawerLayout);
        startSideFadeAnimation(true, slideDrawerLayout);
    }

    /**
     * Slides the drawer over the app on phones using its own AnimatorSet, separate from
     * animatorSet, so isAnimating does not report it; the listener is attached to the whole set.
     */
    public final void doShirkAnimForPhone(boolean isOpen, SlideDrawerLayout slideLayout, View appLayout, View settingLayout,
                                    HwImageView settingsImageView, View slideLayoutExpand, AllInOneActivity allInOneActivity) {
        CalendarLog.logInfoDetail("FolderSideAnimationUtils", "doShirkAnimForPhone showSlideAnim " + isOpen);
        boolean rtl = AppContext.isRtlLocale();
        ObjectAnimator slideLayoutTranslationX;
        ObjectAnimator appLayoutTranslationX;
        // A single-value ofFloat starts from the current translation. Opening in LTR with
        // drawerWidth 300 jumps slideLayout to -300 and slides it to 0 while appLayout moves to
        // +300; closing jumps slideLayout to 0, slides it to -300 and returns appLayout to 0. RTL
        // flips every sign.
        if (rtl) {
            slideLayout.setTranslationX(isOpen ? drawerWidth : 0);
            appLayoutTranslationX = ObjectAnimator.ofFloat(appLayout, "translationX", isOpen ? -drawerWidth : 0);
            slideLayoutTranslationX = ObjectAnimator.ofFloat(slideLayout, "translationX", isOpen ? 0 : drawerWidth);
        } else {
            slideLayout.setTranslationX(isOpen ? -drawerWidth : 0);
            appLayoutTranslationX = ObjectAnimator.ofFloat(appLayout, "translationX", isOpen ? drawerWidth : 0);
            slideLayoutTranslationX = ObjectAnimator.ofFloat(slideLayout, "translationX", isOpen ? 0 : -drawerWidth);
        }
        slideLayoutTranslationX.setDuration(400L);
        slideLayoutTranslationX.setInterpolator(AnimationUtils.loadInterpolator(appContext,
                R.anim.cubic_bezier_interpolator_20_80));
        ObjectAnimator mainLayoutAlpha;
        ObjectAnimator settingsFadeAnimator;
        appLayoutTranslationX.setDuration(400L);
        appLayoutTranslationX.setInterpolator(AnimationUtils.loadInterpolator(appContext,
                R.anim.cubic_bezier_interpolator_20_80));

        // Opening makes the expand layout visible before its 400 ms fade-in, and the settings fade
        // in over 200 ms after a 100 ms delay; closing fades both out with no delay, the settings
        // in 100 ms.
        if (isOpen) {
            slideLayoutExpand.setVisibility(View.VISIBLE);
            mainLayoutAlpha = ObjectAnimator.ofFloat(slideLayoutExpand, View.ALPHA, 0f, 1f)
                    .setDuration(400L);
            settingsFadeAnimator = ObjectAnimator.ofFloat(settingLayout, View.ALPHA, 0f, 1f)
                    .setDuration(200L);
            settingsFadeAnimator.setStartDelay(100L);

        } else {
            mainLayoutAlpha = ObjectAnimator.ofFloat(slideLayoutExpand, View.ALPHA, 1f, 0f)
                    .setDuration(400L);
            settingsFadeAnimator = ObjectAnimator.ofFloat(settingLayout, View.ALPHA, 1f, 0f)
                    .setDuration(100L);
        }
        slideLayoutTranslationX.addUpdateListener(new VisibilityFractionUpdater(isOpen, slideLayout));

        AnimatorSet shrinkAnim = new AnimatorSet();
        shrinkAnim.playTogether(appLayoutTranslationX, slideLayoutTranslationX, mainLayoutAlpha, settingsFadeAnimator);
        shrinkAnim.addListener(new SideIconAnimatorListener(this, slideLayout, settingsImageView, isOpen, allInOneActivity, slideLayoutExpand));
        shrinkAnim.start();
    }

    /**
     * First step of the collapse: draws app_slide_layout and normal_content into overlay views on
     * rootLayout, then posts a runnable holding this helper and the drawer to run 100 ms later on
     * the main looper.
     */
    public final void prepareSlideSnapshots(SlideDrawerLayout slideDrawerLayout, HwImageView imageView) {
        reversed = AppContext.isRtlLocale();
        FrameLayout rootNormalLayout = rootLayout;
        View normalContent = rootNormalLayout.findViewById(R.id.normal_content);
        slideImage = imageView;
        // Created on every call, even when no bitmap is drawn, because runCloseSideAnimation calls
        // setVisibility on it unconditionally.
        appSlideSnapshot = new FrameLayout(activityRef.get());
        View slidingAppLayout = rootNormalLayout.findViewById(R.id.app_slide_layout);
        Bitmap appSlideBitmap = null;
        // Same capture rules as captureNormalContent: it is skipped when the view is missing, not
        // VISIBLE or zero-sized.
        if (slidingAppLayout != null && slidingAppLayout.getVisibility() == View.VISIBLE) {
            int width = slidingAppLayout.getWidth();
            int height = slidingAppLayout.getHeight();
            if (width > 0 && height > 0) {
                appSlideBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(appSlideBitmap);
                canvas.drawColor(bgColor);
                slidingAppLayout.draw(canvas);
            }
        }

        int transX = drawerWidth;
        if (appSlideBitmap != null) {
            // Sized to drawerWidth and placed at the start edge; quick_access is hidden only when
            // this snapshot is actually attached.
            FrameLayout.LayoutParams appSlideSnapLayoutParmas = new FrameLayout.LayoutParams(drawerWidth, normalContent.getHeight());
            appSlideSnapLayoutParmas.gravity = Gravity.START;
            appSlideSnapLayoutParmas.setMarginStart(0);
            appSlideSnapshot.setBackground(new BitmapDrawable(appSlideBitmap));
            setQuickAccessVisibility(View.INVISIBLE);
            rootNormalLayout.addView(appSlideSnapshot, appSlideSnapLayoutParmas);
        }
        Bitmap normalContentBitmap = captureNormalContent();
        normalSnapshot = new FrameLayout(activityRef.get());
        if (normalContentBitmap != null) {
            FrameLayout innerSnapshotLayout = new FrameLayout(activityRef.get());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(normalContentBitmap.getWidth(),
                    normalContent.getHeight());
            layoutParams.gravity = Gravity.END;
            innerSnapshotLayout.setBackground(new BitmapDrawable(normalContentBitmap));
            normalSnapshot.addView(innerSnapshotLayout, layoutParams);
            FrameLayout.LayoutParams normalSnapshotParams = new FrameLayout.LayoutParams(
                    normalContent.getWidth(), normalContent.getHeight());
            // When not expanded, the overlay is full size and end-aligned; when expanded, it
            // starts drawerWidth px from the start edge and is as wide as the bitmap.
            if (!expanded) {
                normalSnapshotParams.gravity = Gravity.END;
            } else {
                normalSnapshotParams.setMarginStart(transX);
                normalSnapshotParams.width = normalContentBitmap.getWidth();
            }
            rootNormalLayout.addView(normalSnapshot, normalSnapshotParams);
        }
        mainHandler.postDelayed(new androidx.core.content.res.PostedActionRunnable(4, this, slideDrawerLayout), 100L);
    }

    /**
     * First step of the expand: puts a snapshot of normal_content at the end edge, hides the real
     * content when already expanded, calls resetDisplayRate(false), and 100 ms later runs
     * ExpandFolderRunnable with the drawer and the inner snapshot holder.
     */
    public final void prepareExpandSnapshot(SlideDrawerLayout slideDrawerLayout, HwImageView imageView) {
        reversed = AppContext.isRtlLocale();
        FrameLayout innerSnapshotLayout = new FrameLayout(activityRef.get());
        FrameLayout rootNormalLayout = rootLayout;
        View normalContent = rootNormalLayout.findViewById(R.id.normal_content);
        slideImage = imageView;
        Bitmap normalContentBitmap = captureNormalContent();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(normalContent.getWidth(), normalContent.getHeight());
        innerSnapshotLayout.setBackground(new BitmapDrawable(normalContentBitmap));
        normalSnapshot = new FrameLayout(activityRef.get());
        normalSnapshot.addView(innerSnapshotLayout, layoutParams);
        FrameLayout.LayoutParams normalSnapshotParams = new FrameLayout.LayoutParams(normalContent.getWidth(), normalContent.getHeight());
        normalSnapshotParams.gravity = Gravity.END;
        normalSnapshotParams.setMarginEnd(0);
        rootNormalLayout.addView(normalSnapshot, normalSnapshotParams);
        if (expanded) {
            normalContent.setVisibility(View.GONE);
        }

        if (activityRef.get() instanceof AllInOneActivity) {
            CalendarLog.logInfo("FolderSideAnimationUtils", "Expand Anim requestLayout");
            ((AllInOneActivity) activityRef.get()).resetDisplayRate(false);
        }
        mainHandler.postDelayed(new ExpandFolderRunnable(this, slideDrawerLayout, innerSnapshotLayout), 100L);
    }

    /**
     * Reports only the shared set; the phone slide in doShirkAnimForPhone is not tracked here.
     */
    public final boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /**
     * Set this before calling a prepare method, because both the snapshot layout and the later
     * animators branch on it.
     */
    public final void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    /**
     * Static wrapper that runs the collapse on the given instance, which must not be null.
     */
    public static void onCloseSideAnimationStart(FolderSideAnimationUtils folderSideAnimationUtils,
                                                 SlideDrawerLayout slideDrawerLayout) {
        folderSideAnimationUtils.runCloseSideAnimation(slideDrawerLayout);
    }

    // Accessors used by the animation listeners and runnables of this package
    static SideCallback getCallback(FolderSideAnimationUtils utils) {
        return utils.callback;
    }

    static Context getAppContext(FolderSideAnimationUtils utils) {
        return utils.appContext;
    }

    static HwImageView getSlideImage(FolderSideAnimationUtils utils) {
        return utils.slideImage;
    }

    static FrameLayout getNormalSnapshot(FolderSideAnimationUtils utils) {
        return utils.normalSnapshot;
    }

    static boolean isReversed(FolderSideAnimationUtils utils) {
        return utils.reversed;
    }

    static FrameLayout getRootLayout(FolderSideAnimationUtils utils) {
        return utils.rootLayout;
    }

    static FrameLayout getAppSlideSnapshot(FolderSideAnimationUtils utils) {
        return utils.appSlideSnapshot;
    }

    static View getSplitLine(FolderSideAnimationUtils utils) {
        return utils.splitLine;
    }

    static FrameLayout getCompressSnapshot(FolderSideAnimationUtils utils) {
        return utils.compressSnapshot;
    }

    /**
     * Fades the setting image and title in and starts the shared set, which launches everything
     * queued in it so far.
     */
    static void startSideFadeInAnimation(FolderSideAnimationUtils utils, SlideDrawerLayout slideDrawerLayout) {
        utils.startSideFadeAnimation(false, slideDrawerLayout);
    }

    /**
     * The expand animators built here run only after a later startSideFadeAnimation call starts
     * the set.
     */
    static void runExpandSideAnimation(FolderSideAnimationUtils utils, SlideDrawerLayout slideDrawerLayout,
                                       FrameLayout side) {
        utils.startExpandSideAnimation(slideDrawerLayout, side);
    }

    /**
     * Stored in the constructor and exposed through getCallback: the drawer that the animations
     * move, told when a run has ended.
     */
    public interface SideCallback {
        SlideDrawerLayout getDrawerLayout();

        void onAnimationEnd();
    }
}
