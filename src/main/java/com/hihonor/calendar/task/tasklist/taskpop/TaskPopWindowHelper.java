/*
 * Drives a task-folder drop-down: the public showTagPopupWindow toggles between opening and
 * closing, keyed on mIsOpenSub. Opening copies the builder's container views into fields, fades in
 * an edit toolbar, rotates the extend button and shows a TaskPopFolderWindow below yTop. It also
 * adds a transparent full-screen catcher and a tinted cover view to the full-screen parent, and a
 * tap on either one closes the popup. Dismissing the popup runs closeDrawerTab, which clears the
 * flag, rotates the button back and removes the popup, overlays and toolbar. bgViewClose nulls the
 * parent fields, so each opening must come through the public method, which sets them again from
 * the builder.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.calendar.CalendarUtils;
import com.android.calendar.Utils;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.drawer.ToolbarHelper;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.taskfolderedit.FoldersEditActivity;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

public class TaskPopWindowHelper {

    private static final String TAG = TaskPopWindowHelper.class.getSimpleName();

    /**
     * Gap in dp, not pixels, kept below the popup when its height is measured to the screen
     * bottom; converted with TaskUtils.dipToPx.
     */
    private static final int TAG_BOTTOM_PADDING_HEIGHT = 20;

    /**
     * Degrees of a half turn; startSubAnimator scales its animated fraction by this.
     */
    public static final float EXTEND_ICON_ROTATION_ANGLE = 180f;

    protected static final float VALUE_ALPHA = 1.0f;

    /**
     * Fade-in length in milliseconds for the cover view, and fade-out length when the toolbar's
     * blank area is tapped.
     */
    private static final int NUM_VALUE_THREE_HUNDRED = 300;

    private static final int SUBTAB_ANIMATION_DURATION = 300;

    /**
     * True while the popup is open. It picks the branch in showTagPopupWindow and the rotation
     * direction in startSubAnimator, so it must be changed before that animator starts.
     */
    private boolean mIsOpenSub = false;

    private View mCoverView;

    private TaskPopFolderWindow mTagPopWindow;

    private ViewGroup mPopParentView;

    private HwImageButton mExtendImage;

    /**
     * Both overlay views are added to this parent and removed from it; bgViewClose sets it to null
     * after removing the full-screen view.
     */
    private ViewGroup mFullScreenParentView;

    private View mFullScreenView;

    /**
     * Toolbar container, inflated or looked up once and then reused; closePopManage hides it
     * instead of dropping it.
     */
    private ViewGroup mTaskPopFolderEditParentView;

    private final Builder mPopWindowBuild;

    /**
     * Creates the helper from the given builder
     *
     * @param builder , builder
     */
    public TaskPopWindowHelper(Builder builder) {
        // The builder is kept for the life of the helper, and the private show path reads the
        // activity, folder id, title and listener from it.
        mPopWindowBuild = builder;
        // Missing folder id or title only logs a warning; construction still succeeds and
        // TaskPopFolderWindow gets the empty values.
        if (TextUtils.isEmpty(builder.foldId) || TextUtils.isEmpty(builder.title)) {
            Log.warning(TAG, " build folder and title set failed");
        }
    }

    /**
     * open tag popup window
     *
     * @param builder
     * @param imageButton
     */
    public void showTagPopupWindow(Builder builder, HwImageButton imageButton) {
        Log.info(TAG, "clickExtendImage isOpen " + mIsOpenSub);
        // First call opens, the next call closes. The flag is set before startSubAnimator so the
        // button rotates toward the open position.
        if (!mIsOpenSub) {
            mIsOpenSub = true;
            // Fields are refreshed from the builder argument on every open, because an earlier
            // bgViewClose may have nulled them.
            mFullScreenParentView = builder.popFullScreenView;
            mPopParentView = builder.popContainerView;
            mExtendImage = imageButton;
            showTaskPopEditToolbar(builder.activity, mPopParentView);
            startSubAnimator(imageButton);
            showTagPopupWindow(builder.popContainerView,
                    builder.anchorView,
                    builder.bottomView,
                    builder.mYTop,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            closeDrawerTab(imageButton);
                        }
                    });
        } else {
            closeDrawerTab(imageButton);
        }
    }

    /**
     * close tab
     *
     * @param imageButton
     */
    public void closeDrawerTab(HwImageButton imageButton) {
        // Clearing the flag first makes startSubAnimator rotate back and set the "more" content
        // description.
        mIsOpenSub = false;
        startSubAnimator(imageButton);
        closeTagPopupWindow();
        closePopManage();
    }

    private void closePopManage() {
        if (mTaskPopFolderEditParentView != null) {
            mTaskPopFolderEditParentView.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the popup height, builds a new TaskPopFolderWindow, shows it at the container's
     * window x and at yTop, then adds the overlays. It does nothing without an activity, parent or
     * anchor.
     */
    private void showTagPopupWindow(
            ViewGroup parent,
            View anchor,
            View bottomView,
            int yTop,
            PopupWindow.OnDismissListener dismissListener) {
        if (mPopWindowBuild.activity == null) {
            Log.e(TAG, "activity is null.");
            return;
        }

        if (parent == null || anchor == null) {
            Log.e(TAG, "parent or anchor is null.");
            return;
        }

        int height;
        // 此控件anchor距屏幕顶部的距离，另外减去20dp是给下面留出点空间
        TaskUtils.hideKeyBoardClearFocus(mPopWindowBuild.activity);

        // Two height rules. With a visible bottomView at window y 1800 and yTop 300, the height is
        // 1800 − 300 = 1500. Otherwise, on a 2400 px screen at density 3, it is 2400 − 300 − 60 =
        // 2040.
        if (bottomView != null && bottomView.isShown()) {
            // 如果需要弹框顶着addTabImage,就使用该方式计算popwindow高度
            int[] loc = new int[2];
            bottomView.getLocationInWindow(loc);
            height = loc[1] - yTop;
        } else {
            height =
                    CalendarUtils.getScreenHeight(mPopWindowBuild.activity)
                            - yTop
                            - TaskUtils.dipToPx(
                            mPopWindowBuild.activity, TAG_BOTTOM_PADDING_HEIGHT);
        }
        final Context context = mPopWindowBuild.activity;

        // Any earlier popup and overlays are removed first, so mTagPopWindow is null when the next
        // check runs.
        closeTagPopupWindow();
        if (mTagPopWindow == null) {
            // A finishing activity cannot host a new window, so nothing is shown and only an error
            // is logged.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                View popContainerView = mPopWindowBuild.popContainerView;
                // The container's start and end padding are passed in so the popup's content can
                // line up with the container.
                mTagPopWindow =
                        new TaskPopFolderWindow(
                                (Activity) context,
                                mPopWindowBuild.title,
                                mPopWindowBuild.foldId,
                                popContainerView.getPaddingStart(),
                                popContainerView.getPaddingEnd());
                mTagPopWindow.setOnPopupWindowClickLister(mPopWindowBuild.clickListener);
                mTagPopWindow.setMaxHeight(height);
                // Popup width copies the parent's current measured width. If the parent has not
                // been laid out yet, this is 0.
                int pWidth = parent.getWidth();
                mTagPopWindow.setWidth(pWidth);
                mTagPopWindow.initTaskAdapter();
                mTagPopWindow.setOnDismissListener(
                        () -> {
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        });
                mTagPopWindow.setAnimationStyle(R.style.popwin_anim_style_exit);
                if (!mTagPopWindow.isShowing()) {
                    int[] location = new int[2];
                    parent.getLocationInWindow(location);
                    int locationX = location[0];
                    // Order matters: the popup is shown first, and the cover view then takes its
                    // width from mTagPopWindow.getWidth().
                    setTagPopWindowLocation(context, parent, mTagPopWindow, locationX, yTop);
                    showFullScreenView(context, yTop);
                    showBgView(context, locationX, yTop, mTagPopWindow.getWidth());
                }
            } else {
                Log.e(
                        TAG,
                        "show spinner in todo fragment:but context is not NotePadActivity or isFinishing");
            }
        }
    }

    /**
     * Removes the overlays before dismissing. Dismissal fires the dismiss listener, which leads to
     * closeDrawerTab, so this method is reached again while the tab closes.
     */
    private void closeTagPopupWindow() {
        bgViewClose();
        if (mTagPopWindow != null) {
            if (mTagPopWindow.isShowing()) {
                mTagPopWindow.dismiss();
            }
            // Cleared so the next open always builds a fresh popup.
            mTagPopWindow = null;
        }
    }

    /**
     * Adds a transparent view that fills the parent from yTop down. It catches taps outside the
     * popup and closes it.
     */
    private void showFullScreenView(Context context, int yTop) {
        if (context == null || mFullScreenParentView == null) {
            Log.e(TAG, "showFullScreenView create error!");
            return;
        }

        mFullScreenView = new View(context);
        mFullScreenView.setBackgroundColor(context.getColor(R.color.transparent));
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // A top margin of yTop leaves the area above the popup, where the anchor sits, still able
        // to receive touches.
        layoutParams.setMargins(0, yTop, 0, 0);
        mFullScreenParentView.addView(mFullScreenView, layoutParams);
        mFullScreenView.setVisibility(View.VISIBLE);
        mFullScreenView.setOnClickListener(
                v -> {
                    closeTagPopupWindow();
                });
    }

    /**
     * Adds a tinted view the width of the popup, placed at the parent's window x and yTop, behind
     * the popup. It fades in over 300 ms and closes the popup when tapped.
     */
    private void showBgView(Context context, int xCoord, int yTop, int mWidth) {
        if (context == null || mPopParentView == null || mFullScreenParentView == null) {
            Log.e(TAG, "createBGView create error!");
            return;
        }

        mCoverView = new View(context);
        mCoverView.setBackgroundColor(context.getColor(R.color.nav_right_side));
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        layoutParams.setMargins(xCoord, yTop, 0, 0);
        mFullScreenParentView.addView(mCoverView, layoutParams);
        Animation animation = new AlphaAnimation(0.0f, VALUE_ALPHA);
        animation.setDuration(NUM_VALUE_THREE_HUNDRED);
        mCoverView.startAnimation(animation);
        mCoverView.setVisibility(View.VISIBLE);
        mCoverView.setOnClickListener(
                v -> {
                    closeTagPopupWindow();
                });
    }

    /**
     * Each overlay is removed only while both it and the full-screen parent are non-null. Clearing
     * mPopParentView and mFullScreenParentView here means later calls skip removal until the
     * public method sets them again.
     */
    private void bgViewClose() {
        if (mFullScreenParentView != null && mCoverView != null) {
            mFullScreenParentView.removeView(mCoverView);
            mCoverView = null;
            mPopParentView = null;
        }

        if (mFullScreenParentView != null && mFullScreenView != null) {
            mFullScreenParentView.removeView(mFullScreenView);
            mFullScreenParentView = null;
            mFullScreenView = null;
        }
    }

    /**
     * Shows the popup at absolute window coordinates. The call is skipped if the context or the
     * builder's activity is finishing, or if the parent or popup is null.
     */
    private void setTagPopWindowLocation(
            Context context, View parent, HwPopupWindow hwPopupWindow, int x, int y) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (mPopWindowBuild.activity != null && mPopWindowBuild.activity.isFinishing()) {
            return;
        }

        if (parent == null || hwPopupWindow == null) {
            return;
        }

        hwPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * The first successful call inflates the ViewStub, or finds the already-inflated container if
     * the stub is gone, and attaches the click handlers. Later calls only fade the cached
     * container in and refresh its toolbar layout.
     */
    private void showTaskPopEditToolbar(Activity activity, View parentView) {
        if (parentView == null) {
            return;
        }

        if (mTaskPopFolderEditParentView != null) {
            showViewAnimation(mTaskPopFolderEditParentView);
            mTaskPopFolderEditParentView.setVisibility(View.VISIBLE);
            updateToolbarParams(activity);
            return;
        }

        ViewGroup toolBarParentView = null;
        ViewStub viewStubTaskPop = parentView.findViewById(R.id.task_pop_toolbar_parent_stub);
        if (viewStubTaskPop != null) {
            View viewStubImpl = viewStubTaskPop.inflate();
            // inflate() returns the stub's layout root. Only a ViewGroup is accepted as the
            // toolbar container.
            if (viewStubImpl != null && viewStubImpl instanceof ViewGroup) {
                toolBarParentView = (ViewGroup) viewStubImpl;
            }
        } else {
            toolBarParentView = parentView.findViewById(R.id.task_pop_toolbar_parent);
        }

        if (toolBarParentView == null) {
            return;
        }
        mTaskPopFolderEditParentView = toolBarParentView;
        showViewAnimation(mTaskPopFolderEditParentView);
        mTaskPopFolderEditParentView.setVisibility(View.VISIBLE);
        updateToolbarParams(activity);
        // 点击编辑清单，进入清单编辑页
        ViewGroup editFolderV = parentView.findViewById(R.id.task_pop_edit_folder);
        // The edit-folder and blank-area views are looked up without null checks, so the inflated
        // layout must contain both ids.
        editFolderV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FoldersEditActivity.launchManager(activity);
                        // The longer 2000 ms fade is set here, where the folder editor is
                        // launched, while tapping the blank area uses 300 ms. closeDrawerTab then
                        // sets the container to GONE through closePopManage.
                        hideViewAnimation(
                                mTaskPopFolderEditParentView,
                                2000);
                        closeDrawerTab(mExtendImage);
                    }
                });
        View alphaView = parentView.findViewById(R.id.task_pop_click_event_view);
        alphaView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideViewAnimation(
                                mTaskPopFolderEditParentView,
                                NUM_VALUE_THREE_HUNDRED);
                        closeDrawerTab(mExtendImage);
                    }
                });
    }

    private void showViewAnimation(View view) {
        if (view == null) {
            return;
        }
        Animation animation = new AlphaAnimation(0.0f, VALUE_ALPHA);
        animation.setDuration(SUBTAB_ANIMATION_DURATION);
        view.startAnimation(animation);
    }

    /**
     * hide view animation
     *
     * @param view     , view
     * @param duration , duration
     */
    private void hideViewAnimation(View view, int duration) {
        if (view == null) {
            return;
        }
        // Stops any fade that is still running so the new fade-out starts from full opacity.
        view.clearAnimation();
        Animation animation = new AlphaAnimation(VALUE_ALPHA, 0.0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Paints the right cover view and sets the edit toolbar to full width with a computed height.
     * The LayoutParams object is changed in place.
     */
    private void updateToolbarParams(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.findViewById(R.id.task_pop_right_cover_view)
                .setBackgroundColor(
                        activity.getResources().getColor(R.color.magic_color_bg_cardview));
        HwToolbar taskEditToolBar = activity.findViewById(R.id.task_pop_edit_toolbar);
        ViewGroup.LayoutParams layoutParams = taskEditToolBar.getLayoutParams();
        // The "landscape" flag given to ToolbarHelper is true only for non-pad devices in
        // landscape. Pads are handled by the override below.
        boolean isLandscape =
                !DeviceUtils.isPadDevice()
                        && activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
        ToolbarHelper.updateToolbarPaddingTop(
                activity, taskEditToolBar, isLandscape);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ToolbarHelper.getToolbarHeight(activity, isLandscape);
        // On a pad in landscape, the height becomes the landscape top padding instead. This
        // applies outside split window, or when on a PC screen, and never in PC freeform
        // multi-window.
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE
                && (!DeviceUtils.isPadSplitWindow(activity) || DeviceUtils.isInPCScreen(activity))
                && !MultiWindowUtil.isInMultiWindowInPCFreeform(activity)
                && DeviceUtils.isPadDevice()) {
            layoutParams.height = ToolbarHelper.getLandscapePaddingTop(activity, taskEditToolBar);
        }
    }

    private void startSubAnimator(HwImageButton extendImage) {
        if (extendImage == null) {
            return;
        }
        // The value runs from 0 to −1 over 300 ms. Closing gives v·180, so the icon turns from 0°
        // to −180°. Opening gives (1−v)·180, so it turns from 180° to 360°. At v = −0.5 that is
        // −90° when closing and 270° when opening.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, -1.0f);
        animator.setDuration(SUBTAB_ANIMATION_DURATION);
        animator.addUpdateListener(
                animation -> {
                    // mIsOpenSub is read on every frame rather than captured at start, so toggling
                    // during the animation changes the direction at once.
                    float animatedV = (float) (animator.getAnimatedValue());
                    extendImage.setRotation(
                            !mIsOpenSub
                                    ? animatedV * EXTEND_ICON_ROTATION_ANGLE
                                    : (1 - animatedV) * EXTEND_ICON_ROTATION_ANGLE);
                });
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
        animator.start();
        Context appContext = Utils.getAppContext();
        // The content description describes the next action: the "less" string while open and the
        // "more" string while closed, followed by the select-interface suffix.
        String actionText =
                (mIsOpenSub
                        ? appContext.getString(R.string.calendar_collapse_less)
                        : appContext.getString(R.string.calendar_collapse_more))
                        + appContext.getString(R.string.accessibility_select_interface);
        extendImage.setContentDescription(actionText);
        Utils.setRoleDescription(
                extendImage, appContext.getString(R.string.accessibility_button));
    }

    public static class Builder {
        private String foldId;

        private String title;

        private OnPopupWindowClickLister clickListener;

        public View anchorView;

        public Activity activity;

        public View bottomView;

        public ViewGroup popContainerView;

        public ViewGroup popFullScreenView;

        private int mYTop;

        /**
         * popwindow builder
         *
         * @param activity       , activity
         * @param popContainer   , popContainer
         * @param anchorView     , anchorView
         * @param bottomView     , bottomView
         * @param popFullScreenV , popFullScreenV
         */
        public Builder(
                Activity activity,
                ViewGroup popFullScreenV,
                ViewGroup popContainer,
                View anchorView,
                View bottomView) {
            // The argument order differs from the field order: the full-screen parent comes second
            // and the pop container third.
            this.activity = activity;
            this.popContainerView = popContainer;
            this.anchorView = anchorView;
            this.bottomView = bottomView;
            this.popFullScreenView = popFullScreenV;
        }

        // ytop
        public Builder setYTop(int yTop) {
            // Window y, in pixels, at which the popup, the overlays and the height measurement all
            // begin.
            mYTop = yTop;
            return this;
        }

        // fold id and title
        public Builder todoFoldIdAndTitle(String id, String titled) {
            this.foldId = id;
            this.title = titled;
            return this;
        }

        // click listener
        public Builder clickListener(OnPopupWindowClickLister listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * Each call returns a new helper with its own open state that shares this builder.
         */
        public TaskPopWindowHelper build() {
            return new TaskPopWindowHelper(this);
        }
    }
}
