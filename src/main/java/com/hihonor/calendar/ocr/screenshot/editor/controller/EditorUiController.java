/*
 * Drives the overlay controls of a screenshot editor. show() inflates the controls layout once
 * into mContainer, binds the head view and the foot bar for the current orientation, attaches the
 * container to mParentLayout, adjusts its margins and starts the head and foot animations. hide()
 * runs the reverse animations, and the container is detached and dropped only when the foot hide
 * animation ends while the Listener reports inactive. Subclasses customize foot content, the
 * controls layout, state save and restore, and animations through protected hooks.
 * onConfigurationChanged rebuilds head and foot inside the existing container between the save and
 * restore hooks. Action item clicks and toolbar save reach the Listener as ToolbarAction values.
 */
package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import app.calendar.action.ToolbarAction;
import com.hihonor.calendar.ocr.screenshot.actionbar.SimpleActionItem;
import com.hihonor.calendar.ocr.screenshot.anim.EditorAnimation;
import ui.state.UiStateCache;
import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;
import com.hihonor.calendar.ocr.screenshot.editor.state.EditorState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.EditorHeadGroupView;
import com.hihonor.calendar.ocr.screenshot.utils.DisplayHelper;
import com.hihonor.calendar.ocr.screenshot.utils.LayoutHelper;
import com.hihonor.calendar.ocr.screenshot.utils.Utils;

/**
 * As a ControllerExecutor it is what the constructor registers with an ExecutorRegistry context,
 * and as a View.OnClickListener it is handed to the head view in inflateHeadLayout.
 */
public abstract class EditorUiController implements View.OnClickListener, ControllerExecutor {
    /**
     * 裁切模式类型的键
     */
    public static final String CROP_MODE_TYPE = "crop_mode_type";
    /**
     * 菜单选中索引的键
     */
    public static final String MENU_SELECT_INDEX = "menu_select_index";
    private static final String TAG = "EditorUiController";
    /**
     * Start delay for both show animations; the hide animations use a delay of 0 instead.
     */
    private static final int SHOW_ANIM_DELAY = 100;
    /**
     * Duration shared by the head fade, the head slide and the foot animation when hiding.
     */
    private static final int HIDE_ANIM_DURATION = 300;
    /**
     * Duration used by all three show animations, which also share SHOW_ANIM_DELAY.
     */
    private static final int SHOW_ANIM_DURATION = 400;
    /**
     * Head slide distance in dp; Utils.dpToPixel converts it before each head animation.
     */
    private static final int HEAD_ANIM_DISTANCE = 12;
    /**
     * Returned by mFootDelegate for both the duration and the interval time.
     */
    private static final int DEFAULT_ANIM_DURATION = -1;
    /**
     * UI 变成横竖屏的标志位
     */
    private static boolean sIsOrientationChanged = false;
    /**
     * TransitionStore
     */
    protected final UiStateCache mTransitionStore = new UiStateCache();
    /**
     * context
     */
    protected Context mContext;
    /**
     * ParentLayout
     */
    protected ViewGroup mParentLayout;
    /**
     * ViewGroup
     */
    protected ViewGroup mContainer;
    /**
     * EditorViewDelegate
     */
    protected BaseRender.EditorViewDelegate mEditorViewDelegate;
    /**
     * 控制器操作
     */
    protected final Listener mListener;
    /**
     * LayoutInflater
     */
    protected final LayoutInflater mInflater;
    /**
     * HEAD
     */
    protected EditorHeadGroupView mHeadGroupView;
    /**
     * FOOT
     */
    protected ViewGroup mFootGroupRoot;
    /**
     * HwToolbar
     */
    protected HwToolbar mToolbar;
    /**
     * 底部菜单栏高度
     */
    protected int mBottomBarHeight;
    private EditorState.ActionInfo mLastActionInfoForToolbar;
    /**
     * 显示动画的监听器
     */
    protected EditorAnimation.EditorAnimationListener mShowFootAnimeListener = new EditorAnimation
            .EditorAnimationListener() {
        @Override
        public void onAnimationEnd() {
            // Runs the show-end hook only while the Listener still reports active, so a controller
            // deactivated during the show animation skips onShowFootAnimeEnd.
            if (!mListener.isActive()) {
                return;
            }
            onShowFootAnimeEnd();
        }
    };
    /**
     * 隐藏动画的监听器
     */
    protected EditorAnimation.EditorAnimationListener mHideFootAnimeListener = new EditorAnimation
            .EditorAnimationListener() {
        @Override
        public void onAnimationEnd() {
            // The inverse check: removal runs only when the Listener reports inactive, so if it is
            // active again when the hide animation ends, the container stays attached.
            if (mListener.isActive()) {
                return;
            }
            onHideFootAnimeEnd();
        }
    };
    /**
     * Animation.Delegate
     */
    protected EditorAnimation.Delegate mFootDelegate = new EditorAnimation.Delegate() {
        // Describes the foot bar to EditorAnimation: the foot root as target, no extra target ids,
        // the current menu height as tip height, orientation from the editor delegate, and -1 for
        // duration and interval.
        @Override
        public View getAnimationTargetView() {
            return getFootAnimationTargetView();
        }

        @Override
        public int[] getAnimationTargetViewId() {
            return new int[0];
        }

        @Override
        public int getTipHeight() {
            return getMenuHeight();
        }

        @Override
        public boolean isPort() {
            return mEditorViewDelegate.isPort();
        }

        @Override
        public int getAnimationDuration() {
            return DEFAULT_ANIM_DURATION;
        }

        @Override
        public int getAnimationIntervalTime() {
            return DEFAULT_ANIM_DURATION;
        }
    };

    /**
     * EditorUiController
     *
     * @param context            context
     * @param parentLayout       parentLayout
     * @param listener           listener
     * @param editorViewDelegate editorViewDelegate
     */
    public EditorUiController(Context context, ViewGroup parentLayout, Listener listener,
                              BaseRender.EditorViewDelegate editorViewDelegate) {
        // mContext is assigned first because registration, getSystemService and
        // getDefaultMenuHeight all read it; computing mBottomBarHeight last gives it the resource
        // size rather than the 0 returned for a null context.
        mContext = context;
        // Only BaseUiController instances register as toolbar executors, and only when the
        // context implements ExecutorRegistry.
        if (mContext instanceof ExecutorRegistry && (this instanceof BaseUiController)) {
            ExecutorRegistry toolbarActionProvider = (ExecutorRegistry) mContext;
            toolbarActionProvider.registerExecutor(this);
        }
        mParentLayout = parentLayout;
        mListener = listener;
        mEditorViewDelegate = editorViewDelegate;
        // inflateFootLayout uses this inflater for foot content; show() fetches a separate one for
        // the controls layout.
        mInflater = mContext.getSystemService(LayoutInflater.class);
        mBottomBarHeight = getDefaultMenuHeight();
    }

    /**
     * 刷新控制父布局
     */
    public void updateParentLayout() {
        if (mParentLayout == null) {
            return;
        }
        // The listener recomputes the parent margins from the cutout each time window insets are
        // dispatched; a later call replaces it, and returning the insets unchanged leaves them for
        // child views.
        mParentLayout.setOnApplyWindowInsetsListener((v, insets) -> {
            handCutoutForLayout(insets.getDisplayCutout());
            return insets;
        });
    }

    /**
     * handCutoutForLayout
     *
     * @param cutout cutout
     */
    public void handCutoutForLayout(DisplayCutout cutout) {
        // Only LinearLayout.LayoutParams are changed. Portrait clears all four margins, and
        // landscape keeps only the safe inset on the notch side; for example, a left-notch device
        // in landscape with a left safe inset of 80 px ends with margins (80, 0, 0, 0).
        if (mParentLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mParentLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout
                    .LayoutParams) layoutParams;
            if (DisplayHelper.isPort(mContext)) {
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.topMargin = 0;
                params.bottomMargin = 0;
            } else {
                // Left is tested before right, so a device reporting both gets only the left
                // inset; a null cutout falls through to the all-zero branch.
                if (DisplayHelper.isLeftNotchPadding(mContext) && cutout != null) {
                    params.leftMargin = cutout.getSafeInsetLeft();
                    params.rightMargin = 0;
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    Log.info(TAG, "updateParentLayout params.leftMargin:" + params.leftMargin);
                } else if (DisplayHelper.isRightNotchPadding(mContext) && cutout != null) {
                    params.leftMargin = 0;
                    params.rightMargin = cutout.getSafeInsetRight();
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    Log.info(TAG, "updateParentLayout params.rightMargin:" + params.rightMargin);
                } else {
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    Log.info(TAG, "updateParentLayout params.bottomMargin:" + params.bottomMargin);
                }
            }
            // Reassigning the params makes the parent lay out again with the new margins.
            mParentLayout.setLayoutParams(params);
        }
    }

    /**
     * updateParentLayout relativeLayout
     *
     * @param relativeLayout relativeLayout
     */
    public void updateParentLayout(RelativeLayout relativeLayout) {
        // Swaps in the new parent and installs the insets listener on it.
        mParentLayout = relativeLayout;
        updateParentLayout();
    }

    /**
     * 显示
     */
    public void show() {
        // Inflation runs only when there is no container, which is on the first show or after
        // onHideFootAnimeEnd cleared it; a show() during an unfinished hide reuses the existing
        // views.
        if (mContainer == null) {
            LayoutInflater inflater = mContext.getSystemService(LayoutInflater
                    .class);
            if (inflater == null) {
                return;
            }
            // Passing the parent with attachToRoot false gives the root layout params of the
            // parent's type without adding it; attachToParent adds it later.
            View root = inflater.inflate(getControlLayoutId(), mParentLayout, false);
            if (root instanceof ViewGroup) {
                mContainer = (ViewGroup) root;
            }
            // Head inflation comes first, and updateHeadGroupView, which it calls, also sets
            // mContainer padding; all three steps expect the container built from
            // getControlLayoutId.
            inflateHeadLayout();
            inflateShapeSwitchBarLayout();
            inflateFootLayout();
        }
        // Attaching, then adjusting margins, then animating runs on every show, including when the
        // container is reused.
        attachToParent();
        updateContainerLayoutParams();
        startShowAnime();
    }

    /**
     * attachToParent
     */
    protected void attachToParent() {
        // Skipping a container that already has a parent avoids the exception ViewGroup.addView
        // throws for a child that is already attached.
        if (mContainer.getParent() == null) {
            mParentLayout.addView(mContainer);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Only starts the animations; the container leaves the parent later, in onHideFootAnimeEnd
        // via mHideFootAnimeListener.
        startHideAnime();
    }

    /**
     * 隐藏动画结束的回调
     */
    protected void onHideFootAnimeEnd() {
        if (mContainer != null) {
            // Clearing mContainer makes the next show() inflate a fresh controls layout;
            // mHeadGroupView and mFootGroupRoot keep pointing at the removed views until then.
            mParentLayout.removeView(mContainer);
            mContainer = null;
        }
    }

    /**
     * 显示动画结束的回调
     */
    protected void onShowFootAnimeEnd() {

    }

    /**
     * 获取布局动画定位目标View
     *
     * @return View
     */
    protected View getFootAnimationTargetView() {
        // Null until inflateFootLayout finds a foot bar, and again after removeUiController.
        return mFootGroupRoot;
    }

    /**
     * 显示动画
     */
    protected void showHeadAnime() {
        /* 顶部动画，1 为显示 */
        EditorAnimation.startFadeAnimationForViewGroup(mHeadGroupView, 1,
                SHOW_ANIM_DURATION, SHOW_ANIM_DELAY, null);
        // The fade and the upward slide by HEAD_ANIM_DISTANCE share duration and delay, so the
        // head fades in while it moves.
        mHeadGroupView.startAnimeUp(true, Utils.dpToPixel(HEAD_ANIM_DISTANCE),
                SHOW_ANIM_DURATION, SHOW_ANIM_DELAY);
    }

    /**
     * 隐藏动画
     */
    protected void hideHeadAnime() {
        /* 顶部动画，2 为隐藏 */
        EditorAnimation.startFadeAnimationForViewGroup(mHeadGroupView, 2,
                HIDE_ANIM_DURATION, 0, null);
        // Hiding reverses the slide direction and uses the shorter hide duration with no delay.
        mHeadGroupView.startAnimeUp(false, Utils.dpToPixel(HEAD_ANIM_DISTANCE),
                HIDE_ANIM_DURATION, 0);
    }

    /**
     * 显示动画
     */
    protected void showFootAnime() {
        /* 底部动画 */
        EditorAnimation.startEditorAnimation(mFootDelegate, 1,
                SHOW_ANIM_DURATION, mShowFootAnimeListener, SHOW_ANIM_DELAY);
    }

    /**
     * 隐藏动画
     */
    protected void hideFootAnime() {
        /* 底部动画 */
        EditorAnimation.startEditorAnimation(mFootDelegate, 2,
                HIDE_ANIM_DURATION, mHideFootAnimeListener, 0);
    }

    /**
     * 不同View的显示动画组合，View的子类需覆写showHeadAnime,showFootAnime.
     */
    protected void startShowAnime() {
        // Only the foot animation carries an end listener, so the show-end and hide-end hooks
        // follow the foot bar's timing.
        showHeadAnime();
        showFootAnime();
    }

    /**
     * 隐藏动画，View的子类需覆写hideHeadAnime, hideFootAnime.
     */
    protected void startHideAnime() {
        hideHeadAnime();
        hideFootAnime();
    }

    /**
     * inflateHeadLayout
     */
    private void inflateHeadLayout() {
        // Requires editor_head_layout inside mContainer; the view is looked up again on each
        // inflation and configuration change, then padded through updateHeadGroupView.
        mHeadGroupView = mContainer.findViewById(R.id.editor_head_layout);
        mHeadGroupView.initView(this);
        updateHeadGroupView();
    }

    /**
     * inflateShapeSwitchBarLayout
     */
    private void inflateShapeSwitchBarLayout() {
        if (mContainer == null || mEditorViewDelegate == null) {
            return;
        }
        initShapeSwitchGroupView(mContainer);
    }

    /**
     * initShapeSwitchGroupView
     *
     * @param container container
     */
    private static void initShapeSwitchGroupView(ViewGroup container) {

    }

    /**
     * Head layout padding for curved side screens and round corners.
     */
    public void updateHeadGroupView() {
        // Returns early until the head view exists. On curved side screens, portrait pads the head
        // by the left and right safe insets and zeroes the container's top padding, while
        // landscape uses the left safe inset as the container's top padding and zeroes its other
        // sides.
        if (mHeadGroupView == null) {
            return;
        }
        if (DisplayHelper.isCurvedSideScreen()) {
            Rect insets = DisplayHelper.getDisplaySafeInsets();
            if (LayoutHelper.isPort()) {
                mHeadGroupView.setPadding(insets.left, 0,
                        insets.right, 0);
                if (mContainer != null) {
                    mContainer.setPadding(mContainer.getPaddingLeft(), 0,
                            mContainer.getPaddingRight(), mContainer.getPaddingBottom());
                }
            } else {
                if (mContainer != null) {
                    mContainer.setPadding(0, insets.left, 0, 0);
                }
            }
        }

        // Each setPadding below replaces all four sides, so a round corner discards the
        // curved-side head padding, and with both corners the left one wins; a right round corner
        // alone leaves the head padded only on the right by margin_16dp.
        int padding16 = mContext.getResources().getDimensionPixelOffset(R
                .dimen.margin_16dp);
        if (DisplayHelper.isRightRoundCorner(mContext)) {
            mHeadGroupView.setPadding(0, 0, padding16, 0);
        }
        if (DisplayHelper.isLeftRoundCorner(mContext)) {
            mHeadGroupView.setPadding(padding16, 0, 0, 0);
        }
        // Hint visibility is read from the Listener again on every call.
        mHeadGroupView.setScaleHintVisiable(mListener.isShowScaleHint());
    }

    /**
     * 判断缩放比例文字区域是否展开
     *
     * @return true or false
     */
    public boolean isHintTextExpands() {
        // Returns false in every case, so the hint branch in getRendorExtraMargin runs only for
        // subclasses that override this.
        Log.info(TAG, "isHintTextExpands false");
        return false;
    }

    /**
     * getFootLayoutId
     *
     * @return FootLayoutId
     */
    private int getFootLayoutId() {
        // The choice follows the editor delegate's current orientation, so running
        // inflateFootLayout again after rotation picks the other foot bar.
        return mEditorViewDelegate.isPort() ? R.id.editor_foot_bar_port : R.id.editor_foot_bar_land;
    }

    /**
     * removeUiController
     */
    protected void removeUiController() {
        // Clears and hides the old foot bar and nulls the field, so the following
        // inflateFootLayout finds a bar again and inflates foot content without duplicating
        // children.
        if (mFootGroupRoot != null) {
            mFootGroupRoot.removeAllViews();
            mFootGroupRoot.setVisibility(View.GONE);
            mFootGroupRoot = null;
        }
    }

    /**
     * inflaterUiController
     */
    private void inflaterUiController() {
        inflateHeadLayout();
        inflateShapeSwitchBarLayout();
        inflateFootLayout();
    }

    /**
     * 配置改变后重新布局
     */
    public void onConfigurationChanged() {
        Log.info(TAG, "onConfigurationChanged");
        // A hidden controller has no container, so there is nothing to rebuild.
        if (mContainer == null) {
            return;
        }
        // saveUiController runs while the old foot views still exist, and restoreUiController runs
        // after the new ones are inflated; both are empty hooks here.
        saveUiController();
        removeUiController();
        inflaterUiController();
        restoreUiController();
        updateHeadGroupView();
        mHeadGroupView.updateActionBarHeight();
    }

    /**
     * restoreUiController
     */
    protected void restoreUiController() {

    }

    /**
     * 保存状态
     */
    protected void saveUiController() {

    }

    /**
     * 横竖屏切换时最后结束的回调
     *
     * @param versionChanged versionChanged
     */
    public static void onOrientationChanged(boolean versionChanged) {
        sIsOrientationChanged = versionChanged;
    }

    /**
     * inflateFootLayout
     */
    protected void inflateFootLayout() {
        // If the id is missing or is not a ViewGroup, mFootGroupRoot keeps its earlier value,
        // which is null on first show and after removeUiController.
        View view = mContainer.findViewById(getFootLayoutId());
        if (view instanceof ViewGroup) {
            mFootGroupRoot = (ViewGroup) view;
            mFootGroupRoot.setVisibility(View.VISIBLE);
        }
        if (mFootGroupRoot == null) {
            return;
        }
        // The base getFootLayout returns 0, so only subclasses that override it get foot content.
        if (getFootLayout() == 0) {
            // 有些界面底部没有应用布局
            return;
        }
        mInflater.inflate(getFootLayout(), mFootGroupRoot, true);
    }

    /**
     * getFootLayout
     *
     * @return int
     */
    protected int getFootLayout() {
        return 0;
    }

    /**
     * 是否有底部的工具栏
     *
     * @return true or false
     */
    protected boolean hasFootAction() {
        return true;
    }

    /**
     * changeActionBar
     *
     * @param actionInfo actionInfo
     */
    public void changeActionBar(EditorState.ActionInfo actionInfo) {
        // A null head view or null action info is ignored; otherwise the head view applies the
        // change.
        if (mHeadGroupView == null || actionInfo == null) {
            return;
        }
        mHeadGroupView.changeActionBar(actionInfo);
        if (mLastActionInfoForToolbar != null) {
            mLastActionInfoForToolbar = actionInfo;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Views other than SimpleActionItem are ignored, and every action except BACK reaches the
        // Listener unchanged, RECTANGLE included.
        if (v instanceof SimpleActionItem) {
            if (mListener != null) {
                ToolbarAction action = ((SimpleActionItem) v).getAction();
                // Back is reported to the listener as ToolbarAction.NO.
                if (action == ToolbarAction.BACK) {
                    mListener.onActionItemClick(ToolbarAction.NO);
                } else if (isShapeSwitchAction(action)) {
                    mListener.onActionItemClick(action);
                } else {
                    mListener.onActionItemClick(action);
                }
            }
        }
    }

    /**
     * 是否为框型切换操作
     *
     * @param action action
     * @return true or false
     */
    private boolean isShapeSwitchAction(ToolbarAction action) {
        // Only RECTANGLE counts as a shape-switch action.
        return action == ToolbarAction.RECTANGLE;
    }

    /**
     * setDefaultShapeItemActivated
     */
    public void setDefaultShapeItemActivated() {
    }

    /**
     * 更新容器的布局
     */
    public void updateContainerLayoutParams() {
        // Only RelativeLayout.LayoutParams are changed, and the left and top margins are
        // untouched. The right margin is always cleared, and the bottom margin is the
        // default-landscape navigation bar height when Utils.isTahittFoldable is true, otherwise
        // 0.
        if (mContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        if (layoutParams instanceof RelativeLayout
                .LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout
                    .LayoutParams) layoutParams;
            if (Utils.isTahittFoldable()) {
                params.rightMargin = 0;
                params.bottomMargin = LayoutHelper
                        .getNavigationBarHeightForDefaultLand();
            } else {
                params.rightMargin = 0;
                params.bottomMargin = 0;
            }
            mContainer.setLayoutParams(params);
        }
    }

    /**
     * 获取操作栏高度
     *
     * @return actionBarHeight
     */
    public int getActionBarHeight() {
        // Falls back to 0 without a context; getDimensionPixelSize rounds the dimension to whole
        // pixels, as in the size getters below.
        int actionBarHeight = 0;
        if (mContext != null) {
            actionBarHeight = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_height);
        }
        return actionBarHeight;
    }

    /**
     * getDefaultMenuHeight
     *
     * @return getMenuHeight
     */
    public int getDefaultMenuHeight() {
        // Called from the constructor to seed mBottomBarHeight.
        int menuHeight = 0;
        if (mContext != null) {
            menuHeight = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.editor_menu_bar_height);
        }
        return menuHeight;
    }

    /**
     * getMenuHeight
     *
     * @return getMenuHeight
     */
    public int getMenuHeight() {
        // Returns the field, which starts as the editor_menu_bar_height size and which subclasses
        // may change; mFootDelegate reports it as the animation tip height.
        return mBottomBarHeight;
    }

    /**
     * getMenuWidth
     *
     * @return getMenuWidth
     */
    public int getMenuWidth() {
        int menuWidth = 0;
        if (mContext != null) {
            menuWidth = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.editor_menu_bar_width);
        }
        return menuWidth;
    }

    /**
     * supportMenu
     *
     * @return supportMenu
     */
    public boolean supportMenu() {
        return false;
    }

    /**
     * 获取二级菜单的高度
     *
     * @return int
     */
    public int getSubMenuHeight() {
        int menuWidth = 0;
        if (mContext != null) {
            menuWidth = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.editor_menu_sub_height);
        }
        return menuWidth;
    }

    /**
     * 获取二级菜单的宽度
     *
     * @return int
     */
    public int getSubMenuWidth() {
        int menuWidth = 0;
        if (mContext != null) {
            menuWidth = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.editor_menu_sub_width);
        }
        return menuWidth;
    }

    /**
     * 用于控制器动态调整ImageRender用于显示图片的可用区域，padding区域不显示.
     *
     * @return margin
     */
    public Rect getRendorExtraMargin() {
        // Builds the margins the image render leaves unused. In portrait the top is the comp
        // button height plus its total padding, and each rounded edge adds margin_16dp on that
        // side; for example, a 120 px button, 24 px padding and a 48 px margin_16dp on a
        // right-round-corner device give Rect(0, 144, 48, 0).
        int top = 0;
        if (mEditorViewDelegate.isPort()) {
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.editor_compbtn_height)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.editor_compbtn_total_pading);
            top = size;
        }
        int padding16 = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        int right = DisplayHelper.isRightRoundCorner(mContext) ? padding16 : 0;
        int left = DisplayHelper.isLeftRoundCorner(mContext) ? padding16 : 0;
        int bottom = DisplayHelper.isBottomRoundCorner(mContext) ? padding16 : 0;
        // Never taken in the base class because isHintTextExpands returns false; an overriding
        // subclass adds the maximum scale hint height to the top.
        if (isHintTextExpands()) {
            int maxIntValue = mContext.getResources().getDimensionPixelSize(R.dimen.editor_scale_hint_text_max);
            top += maxIntValue;
            Log.info(TAG, "getRendorExtraMargin:" + isHintTextExpands() + " rectTop:" + top);
        }
        return new Rect(left, top, right, bottom);
    }

    @Override
    public void onClickToolbarSave() {
        // A toolbar save is reported as ToolbarAction.SAVE; without a Listener it is dropped.
        if (mListener != null) {
            mListener.onActionItemClick(ToolbarAction.SAVE);
        }
    }

    /**
     * 返回值做为ID
     *
     * @return ID
     */
    protected int getControlLayoutId() {
        // show() inflates this layout, which must contain editor_head_layout and the foot bar ids
        // that inflateHeadLayout and inflateFootLayout look up.
        return R.layout.screenshots_editor_controls;
    }

    /**
     * Listener
     */
    public interface Listener {
        /**
         * isShowScaleHint
         *
         * @return isShowScaleHint
         */
        boolean isShowScaleHint();

        /**
         * isActive
         *
         * @return true or false
         */
        boolean isActive();

        /**
         * onActionItemClick
         *
         * @param action action
         */
        void onActionItemClick(ToolbarAction action);
    }
}
