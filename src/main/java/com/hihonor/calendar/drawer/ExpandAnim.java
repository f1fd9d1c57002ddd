/*
 * Animates the side drawer opening or closing by covering the activity's content frame with an
 * inflated overlay that holds bitmap snapshots of the drawer and the current tab's content, then
 * relaying out the real screen underneath. startAnim prepares the overlay and takes "before"
 * snapshots through setExpandAnim or setShrinkAnim, adds the overlay, and asks the activity to
 * relayout. After a short delay it runs startExpandAnim or startShrinkAnim, which take "after"
 * snapshots and slide, scale and fade the overlay views between the two states. The toolbar title
 * is painted out of each content snapshot and drawn in its own mask view, which slides from its
 * old x to its new x. The overlay is removed when the animator set ends or is cancelled;
 * setExpendview must be called before startAnim because the button mask is sized from that view.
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
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.Utils;
import com.android.calendar.hap.ShareEventHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarNotchUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One instance keeps the overlay's child views in fields between the prepare phase and the delayed
 * animate phase, so both phases must run against the same startAnim call's overlay.
 */
public class ExpandAnim {
    private static final String TAG = "ExpandAnimBase";
    /**
     * Extra width in dp added to the expand button's width to size the background cover behind the
     * button mask.
     */
    private static final int EXPAND_COVER_MARGIN_RIGHT = 12;
    /**
     * The drawer image slides by a third of the drawer width rather than its full width.
     */
    private static final int NUM_THREE = 3;
    /**
     * Alpha of the grey masks over the drawer and button area while the drawer is closed; expand
     * fades them from this value to 0, shrink fades them from 0 to this value.
     */
    private static final float DEEP_COLOR_ALPHA_INTEGER = 0.1f;
    private static final int DRAWER_MASK_FADE_MILLITIME = 150;
    private static final int DETAIL_FADE_OUT_MILLITIME = 100;
    private static final int DETAIL_FADE_IN_MILLITIME = 200;
    /**
     * Duration shared by every translate, scale and title animation, so they finish together.
     */
    private static final int ALL_ANIMAL_MILLITIME = 400;
    private static final int LEFT_CONTENT_ID = 0x000a0001;
    private static final int RIGHT_CONTENT_ID = 0x000a0002;
    private static final int LEFT_SLIDE_ID = 0x000a0005;
    private static final String VIEW_TRANSLATION_X = "translationX";
    private static final String VIEW_ALPHA = "alpha";
    /**
     * Delay between requesting the relayout and taking the "after" snapshots, giving the new
     * layout time to be measured and drawn.
     */
    private static final int WAIT_ANIM_MILLITIME = 100;
    private static final String VIEW_SCALE_X = "scaleX";
    private static final String VIEW_X = "x";
    private static final int ALL = 1;
    private Context mContext;
    private Activity mActivity;
    private HwImageView mLeftColorMask;
    private FrameLayout mLeftView;
    private LinearLayout mRightView;
    private HwImageView mFullScreenLeft;
    private RelativeLayout mFullScreen;
    private HwImageView mLeftScreenShot;
    private RelativeLayout mRightScreenShot;
    private HwImageView mRightScreenShotLeft;
    private HwImageView expendview;
    /**
     * Drawer width in pixels; it is the translation distance and enters the scale ratios and the
     * title rect shifts.
     */
    private int mSlideWidth;
    private HwImageView mTitleMask;
    private AnimatorSet mAnimatorSet;
    private ViewGroup mNavigation;
    private View mMaskView;
    private FrameLayout mRootView;
    private boolean mIsCalendarTab;
    private boolean mIsMyDayTab;
    private boolean mIsPadLand;
    private HwImageView mExpandBtnMask;
    private FrameLayout mExpandBtnBgView;
    private HwImageView mExpandBtnBgMask;
    /**
     * Title x before the relayout, minus notch padding; 0 means it was not measured, and then the
     * title slide is skipped.
     */
    private int mStartTitleLocation = 0;

    /**
     * Start the expand or shrink animation of the side drawer
     */
    public void startAnim(AllInOneActivity activity,final boolean isExpand) {
        // A null activity leaves the screen untouched: no flag is set, no overlay is added and no
        // relayout is requested.
        if (activity == null) {
            return;
        }
        mIsCalendarTab = activity.isCalendarTab();
        mIsMyDayTab = activity.isMydayTab();
        mIsPadLand = DeviceUtils.isOnlyPadLand(activity);
        // Publishes the target state in the shared Utils flag before the relayout below is
        // requested.
        Utils.isExpend = isExpand;
        // initParam must run first because initMaskView and the calls after it read mContext,
        // mActivity and mRootView.
        initParam(activity);
        initMaskView();
        setAnimBgColor();
        setExpandBtnMask(activity,isExpand);
        // The prepare methods capture the screen as it looks before the change; they return false
        // when a snapshot cannot be taken.
        boolean isNeedAnim = true;
        if (isExpand) {
            isNeedAnim = setExpandAnim();
        } else {
            isNeedAnim = setShrinkAnim();
        }
        // Without snapshots, the state change still happens through the relayout, only without an
        // overlay or animation.
        if (!isNeedAnim) {
            Log.e(TAG, "not need anim isExpand is " + isExpand);
            requestLayout();
            return;
        }
        // The overlay goes on top before the relayout so the user sees the old snapshot rather
        // than the jump to the new layout.
        mRootView.addView(mMaskView);
        requestLayout();
        updateTitle();
        // The Handler uses the calling thread's looper, so the snapshots and animators run on the
        // UI thread once WAIT_ANIM_MILLITIME has passed.
        new Handler().postDelayed(() -> {
            if (isExpand) {
                startExpandAnim();
            } else {
                startShrinkAnim();
            }
        }, WAIT_ANIM_MILLITIME);
    }

    private void requestLayout() {
        // Only AllInOneActivity can perform the layout change; with any other activity this does
        // nothing.
        if (mActivity != null && mActivity instanceof AllInOneActivity) {
            Log.i(TAG, "Expand Anim requestLayout");
            ((AllInOneActivity)mActivity).doExpand();
        }
    }

    private void initParam(Activity context) {
        mContext = context;
        mActivity = context;
        // Read again on each call, so a change in the resource value, for example after a
        // configuration change, is picked up.
        mSlideWidth = mContext.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
        mNavigation = context.findViewById(R.id.app_slide_layout);
        // The overlay is added to and removed from Android's content frame, the parent of the
        // activity's own layout.
        mRootView = (FrameLayout) context.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Returns a color resource id, not a color value; setAnimBgColor resolves it.
     */
    private int getBgColor() {
        return R.color.magic_color_bg_cardview;
    }

    private void initMaskView() {
        // A fresh overlay is inflated on every call, so the fields below always point at the
        // overlay added by the current startAnim.
        mMaskView = View.inflate(mContext, R.layout.pad_expand_ani_layout, null);
        View rootMask = mMaskView.findViewById(R.id.root_mask);
        mLeftView = mMaskView.findViewById(R.id.left_view);
        mRightView = mMaskView.findViewById(R.id.right_view);
        mLeftColorMask = mMaskView.findViewById(R.id.left_color_mask);
        mFullScreenLeft = mMaskView.findViewById(R.id.full_screen_left);
        mFullScreen = mMaskView.findViewById(R.id.full_screen);
        mLeftScreenShot = mMaskView.findViewById(R.id.left_screenshot);
        mRightScreenShot = mMaskView.findViewById(R.id.right_screenshot);
        mRightScreenShotLeft = mMaskView.findViewById(R.id.right_screenshot_left);
        mExpandBtnMask = mMaskView.findViewById(R.id.iv_scale_mask);
        mExpandBtnBgView = mMaskView.findViewById(R.id.left_scale_bg_view);
        mExpandBtnBgMask = mMaskView.findViewById(R.id.left_scale_bg_mask);
        mTitleMask = mMaskView.findViewById(R.id.title_mask);
        // When the display shows a notch, the overlay's root is adjusted for the current rotation
        // and the notch size so it lines up with the app content.
        if (DrawerNotchUtils.hasNotchInScreen(mContext) && DrawerNotchUtils.getDisplayNotchStatus(mContext)) {
            int displayRotate = DrawerNotchUtils.getDisplayRotate(mContext);
            DrawerNotchUtils.processAnimSplitNotch(rootMask, displayRotate, CalendarNotchUtils.getNotchSize()[1]);
        }
        FrameLayout.LayoutParams params = null;
        if (mExpandBtnMask.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) mExpandBtnMask.getLayoutParams();
        }
        // On pads the button mask's top margin matches the toolbar's top padding plus the toolbar
        // helper's offset, so the mask sits exactly over the real button.
        if (params != null && DeviceUtils.isPadDevice()) {
            View bar = mActivity.findViewById(R.id.calendar_toolbar);
            params.topMargin = bar.getPaddingTop() + ToolbarHelper.getTopOffset(mContext);
        }
        mExpandBtnMask.setLayoutParams(params);
    }

    private void setAnimBgColor() {
        // getColor resolves the resource id from getBgColor to an ARGB value, which getColorBitmap
        // paints over a full-screen bitmap.
        int color = mContext.getResources().getColor(getBgColor());
        // One drawable instance serves as the background of both the animation background and the
        // right-side background.
        BitmapDrawable colorDrawable = new BitmapDrawable(getColorBitmap(color));
        ((HwImageView) mMaskView.findViewById(R.id.anim_bg)).setBackground(colorDrawable);
        ((FrameLayout) mMaskView.findViewById(R.id.right_bg)).setBackground(colorDrawable);
    }

    private void setExpandBtnMask(Activity activity, boolean isExpand) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mExpandBtnBgView.getLayoutParams();
        int statusBarHeight = CommonUtils.getStatusBarHeight(mActivity.getResources());
        // The background cover starts below the status bar, where the real expand button is drawn.
        params.setMargins(0, statusBarHeight, 0, 0);
        // expendview must already be set and laid out: its current width and height size both the
        // mask and the cover, and the cover is wider by EXPAND_COVER_MARGIN_RIGHT converted to
        // pixels.
        mExpandBtnBgView.getLayoutParams().width = expendview.getWidth() + Utils.dipToPx(mContext, EXPAND_COVER_MARGIN_RIGHT);
        mExpandBtnBgView.getLayoutParams().height = expendview.getHeight();
        mExpandBtnMask.getLayoutParams().width = expendview.getWidth();
        mExpandBtnMask.getLayoutParams().height = expendview.getHeight();
        mExpandBtnMask.setVisibility(View.VISIBLE);
        // The open icon is chosen when expanding and the close icon when shrinking; if the
        // drawable is Animatable it is started when the animator set starts.
        if (isExpand) {
            mExpandBtnMask.setImageDrawable(mContext.getDrawable(R.drawable.public_sidebar_open_regular));
        } else {
            mExpandBtnMask.setImageDrawable(mContext.getDrawable(R.drawable.anim_public_sidebar_off_regular));
        }
    }

    private boolean setExpandAnim() {
        // Both grey masks start at 0.1 so the overlay matches the dimmed look of the closed state
        // before they fade out.
        mLeftColorMask.setAlpha(DEEP_COLOR_ALPHA_INTEGER);
        mExpandBtnBgMask.setAlpha(DEEP_COLOR_ALPHA_INTEGER);
        if (mIsPadLand) {
            // On pad landscape the right screenshot starts transparent and is faded in by
            // startExpandAnim.
            mRightScreenShot.setAlpha(0.0f);
        }
        View titleView = getTitleView();
        Bitmap fullLeft = getFullLeftBitmap();
        // A missing content snapshot makes startAnim relayout without the overlay.
        if (fullLeft == null) {
            return false;
        }
        if (titleView != null) {
            Rect rect = new Rect();
            titleView.getGlobalVisibleRect(rect);
            // The drawer is still closed here, so the title's screen x minus notch padding is its
            // starting x for the title slide.
            mStartTitleLocation = rect.left - getNotchPadding();
            // Returns a copy of the content with the title area filled with the background color;
            // the title itself is shown in mTitleMask.
            fullLeft = setTitleAnim(titleView, fullLeft, rect);
        }
        // The "before" content fills mFullScreen at its own width; startExpandAnim later shrinks
        // and shifts this view.
        mFullScreenLeft.setAlpha(1.0f);
        mFullScreenLeft.setLayoutParams(new RelativeLayout.LayoutParams(fullLeft.getWidth(),
            ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenLeft.setBackground(new BitmapDrawable(fullLeft));
        int fullScreenWidth = fullLeft.getWidth();
        mFullScreen.setLayoutParams(new FrameLayout.LayoutParams(fullScreenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreen.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Prepare phase for closing: the drawer is still open, so the drawer snapshot must be
     * available as well as the content snapshot.
     */
    private boolean setShrinkAnim() {
        Bitmap left = getLeftBitmap();
        if (left == null) {
            return false;
        }
        mLeftScreenShot.setBackground(new BitmapDrawable(left));
        mLeftView.setVisibility(View.VISIBLE);
        mFullScreen.setVisibility(View.VISIBLE);
        View titleView = getTitleView();
        Bitmap fullLeft = getFullLeftBitmap();
        if (fullLeft == null) {
            return false;
        }
        if (titleView != null) {
            Rect rect = new Rect();
            titleView.getGlobalVisibleRect(rect);
            mStartTitleLocation = rect.left - getNotchPadding();
            // In left-to-right layouts the title rect is shifted left by mSlideWidth + 1; e.g.
            // with mSlideWidth 300 and the title's left at 340 the painted box starts at 39, and
            // getRemoveTitleBitmap then also subtracts the notch padding. The shift is applied
            // only while the drawer is open: here before shrinking, and in startExpandAnim after
            // expanding.
            if (!com.hihonor.calendar.common.Utils.isLayoutRtl()) {
                rect.left = rect.left - mSlideWidth - 1;
                rect.right = rect.right - mSlideWidth - 1;
            }
            fullLeft = setTitleAnim(titleView, fullLeft, rect);
        }
        mRightScreenShotLeft.setBackground(new BitmapDrawable(fullLeft));
        int fullWidth = fullLeft.getWidth();
        // 右边的宽度 阴影
        mRightScreenShotLeft.setLayoutParams(new RelativeLayout.LayoutParams(fullLeft.getWidth(),
            ViewGroup.LayoutParams.MATCH_PARENT));
        // The right view takes the width of the "before" content so it covers the same area as the
        // real content.
        mRightView.setLayoutParams(new LinearLayout.LayoutParams(fullWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        mRightView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Runs after the relayout: the drawer is now open and the content narrower, so both snapshots
     * describe the end state.
     */
    private void startExpandAnim() {
        Bitmap left = getLeftBitmap();
        Bitmap fullLeft = getFullLeftBitmap();
        // If either snapshot is missing the overlay is removed without animating, and unlike the
        // end of a normal run, endExpandAnim is not called.
        if (left == null || fullLeft == null) {
            endAnim();
            return;
        }
        int titlePos = 0;
        View titleView = getTitleView();
        if (titleView != null) {
            Rect rect = new Rect();
            titleView.getGlobalVisibleRect(rect);
            // The title's new x after the relayout is where mTitleMask slides to.
            titlePos = rect.left - getNotchPadding();
            if (!com.hihonor.calendar.common.Utils.isLayoutRtl()) {
                rect.left = rect.left - mSlideWidth - 1;
                rect.right = rect.right - mSlideWidth - 1;
            }
            // The title rect is not passed through setTitleAnim here, so mTitleMask keeps the
            // image and position set up in setExpandAnim.
            fullLeft = getRemoveTitleBitmap(fullLeft, rect);
        }
        // 左边栏截图
        mLeftScreenShot.setBackground(new BitmapDrawable(left));
        // 右边向左平移时
        mRightScreenShotLeft.setLayoutParams(new RelativeLayout.LayoutParams(fullLeft.getWidth()
                + DrawerNotchUtils.getNotchPadding90(mContext), ViewGroup.LayoutParams.MATCH_PARENT));
        // 右边向左平移时的大小背景图，后面的阴影
        mRightScreenShotLeft.setBackground(new BitmapDrawable(fullLeft));
        mLeftView.setVisibility(View.VISIBLE);
        // The right view holds the "after" images and is shown only on pad landscape, where they
        // cross-fade with the old content instead of sliding.
        mRightView.setVisibility(mIsPadLand ? View.VISIBLE : View.GONE);
        // 灰色背景蒙版alfa值变化
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(DEEP_COLOR_ALPHA_INTEGER, 0).
                setDuration(DRAWER_MASK_FADE_MILLITIME);
        // Fades both grey masks from 0.1 to 0 over DRAWER_MASK_FADE_MILLITIME; the null checks
        // keep the callback from failing if the fields are cleared.
        valueAnimator.addUpdateListener(animation -> {
            if (mLeftColorMask != null && mExpandBtnBgMask != null) {
                float value = (float) animation.getAnimatedValue();
                mLeftColorMask.setAlpha(value);
                mExpandBtnBgMask.setAlpha(value);
            }
        });
        // The old content fades out in 100 ms while the new right screenshot fades in over 200 ms;
        // this pair is played only on pad landscape.
        ObjectAnimator leftDetailHide = ObjectAnimator.ofFloat(mFullScreen, VIEW_ALPHA, new float[]{1.0f, 0.0f}).
                setDuration(DETAIL_FADE_OUT_MILLITIME);
        ObjectAnimator rightDetailShow = ObjectAnimator.ofFloat(mRightScreenShot, VIEW_ALPHA, new float[]{0.0f, 1.0f}).
                setDuration(DETAIL_FADE_IN_MILLITIME);
        AnimatorSet alphaAnimatorSet = new AnimatorSet();
        alphaAnimatorSet.play(leftDetailHide).with(rightDetailShow);

        // Old content scales down to the new share of the width; e.g. new content 900 and drawer
        // 300 give 900 / 1200 = 0.75, so a 1200-wide old view ends 900 wide. The right view scales
        // from (300 / 3 + 900) / 900, about 1.11, down to 1.
        float ratio = fullLeft.getWidth() * 1.0f / (mSlideWidth + fullLeft.getWidth());
        // 详情大小缩小
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mFullScreen, VIEW_SCALE_X, 1f, ratio).
                setDuration(ALL_ANIMAL_MILLITIME);
        //右边平移动画
        float leftRatio = (mSlideWidth / (float) NUM_THREE + fullLeft.getWidth()) / fullLeft.getWidth();
        // 大月历图片 向左移动
        ObjectAnimator leftViewScaleX = ObjectAnimator.ofFloat(mRightView, VIEW_SCALE_X, leftRatio, 1f).
                setDuration(ALL_ANIMAL_MILLITIME);
        // 左边导航栏平移，不采用缩放
        ObjectAnimator sbtranslate;
        // 右边大月历平移
        ObjectAnimator rightTranslateX;
        ObjectAnimator detailTranslateX;
        // Right-to-left layouts mirror every direction. The pivots anchor scaling at mSlideWidth
        // plus the new content width for the old content and at the new content width for the
        // right view (negated in RTL); with the numbers above the old content pivots at 1200, its
        // right edge.
        if (com.hihonor.calendar.common.Utils.isLayoutRtl()) {
            sbtranslate = ObjectAnimator.ofFloat(mLeftView, VIEW_TRANSLATION_X,
                    new float[]{mSlideWidth / (float) NUM_THREE, 0f}).setDuration(ALL_ANIMAL_MILLITIME);
            rightTranslateX = ObjectAnimator.ofFloat(mRightView, VIEW_TRANSLATION_X,
                    new float[]{mSlideWidth, 0f}).setDuration(ALL_ANIMAL_MILLITIME);
            detailTranslateX = ObjectAnimator.ofFloat(mFullScreen, VIEW_TRANSLATION_X,
                    new float[]{0f, -mSlideWidth}).setDuration(ALL_ANIMAL_MILLITIME);
            mFullScreen.setPivotX(-(fullLeft.getWidth() + mSlideWidth));
            mRightView.setPivotX(-fullLeft.getWidth());
        } else {
            sbtranslate = ObjectAnimator.ofFloat(mLeftView, VIEW_TRANSLATION_X,
                    new float[]{-mSlideWidth / (float) NUM_THREE, 0f}).setDuration(ALL_ANIMAL_MILLITIME);
            rightTranslateX = ObjectAnimator.ofFloat(mRightView, VIEW_TRANSLATION_X,
                    new float[]{-mSlideWidth, 0f}).setDuration(ALL_ANIMAL_MILLITIME);
            detailTranslateX = ObjectAnimator.ofFloat(mFullScreen, VIEW_TRANSLATION_X,
                    new float[]{0f, mSlideWidth}).setDuration(ALL_ANIMAL_MILLITIME);
            mFullScreen.setPivotX(mSlideWidth + fullLeft.getWidth());
            mRightView.setPivotX(fullLeft.getWidth());
        }
        // 动画插值
        sbtranslate.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        rightTranslateX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        detailTranslateX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        scaleX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        leftViewScaleX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        // 详情页平移并缩放
        mAnimatorSet = new AnimatorSet();
        // Pad landscape cross-fades and scales; other layouts translate the drawer, right view and
        // content instead. The title slides only when both its start and end x were measured as
        // nonzero.
        if (mIsPadLand) {
            mAnimatorSet.playTogether(valueAnimator, alphaAnimatorSet, sbtranslate, leftViewScaleX, scaleX);
        } else {
            if (mStartTitleLocation != 0 && titlePos != 0) {
                ObjectAnimator titleTranslateX = ObjectAnimator.ofFloat(mTitleMask, VIEW_X,
                        new float[]{mStartTitleLocation, titlePos}).setDuration(ALL_ANIMAL_MILLITIME);
                titleTranslateX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
                mAnimatorSet.playTogether(valueAnimator, sbtranslate, rightTranslateX, detailTranslateX, titleTranslateX);
            } else {
                mAnimatorSet.playTogether(valueAnimator, sbtranslate, rightTranslateX, detailTranslateX);
            }
        }
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // mutate() gives the icon its own state before the icon animation starts, so other
                // drawables loaded from the same resource are not affected.
                Drawable drawable = mExpandBtnMask.getDrawable();
                if (drawable instanceof Animatable) {
                    drawable.mutate();
                    ((Animatable) drawable).start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both remove the overlay and call endExpandAnim, so stopAnim still
                // leaves the activity in the expanded state.
                if (mRootView != null) {
                    Log.i(TAG, "onStartExpandAnim mRootView remove mask view end");
                    mRootView.removeView(mMaskView);
                }
                onSlideAnimEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mRootView != null) {
                    Log.i(TAG, "onStartExpandAnim mRootView remove mask view cancel");
                    mRootView.removeView(mMaskView);
                }
                onSlideAnimEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    private void onSlideAnimEnd() {
        // Lets the activity finish its expand work once the overlay is gone.
        if (mActivity instanceof AllInOneActivity) {
            ((AllInOneActivity) mActivity).endExpandAnim();
        }
    }

    /**
     * Only removes the overlay; the activity is not notified.
     */
    private void endAnim() {
        if (mRootView != null) {
            Log.i(TAG, "endAnim");
            mRootView.removeView(mMaskView);
        }
    }

    /**
     * Runs after the relayout: the drawer is hidden and the content wider, so only a content
     * snapshot is needed.
     */
    private void startShrinkAnim() {
        Bitmap fullLeft = getFullLeftBitmap();
        if (fullLeft == null) {
            endAnim();
            return;
        }
        View titleView = getTitleView();
        int titlePos = 0;
        if (titleView != null) {
            Rect rect = new Rect();
            titleView.getGlobalVisibleRect(rect);
            // The drawer is closed now, so the title rect is used without shifting it by the
            // drawer width.
            titlePos = rect.left - getNotchPadding();
            fullLeft = getRemoveTitleBitmap(fullLeft, rect);
        }
        mFullScreenLeft.setLayoutParams(new RelativeLayout.LayoutParams(fullLeft.getWidth(),
            ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenLeft.setBackground(new BitmapDrawable(fullLeft));
        // 灰色背景蒙版
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, DEEP_COLOR_ALPHA_INTEGER).
                setDuration(DRAWER_MASK_FADE_MILLITIME);
        // Fades both grey masks from 0 to 0.1, the reverse of the expand fade.
        valueAnimator.addUpdateListener(animation -> {
            if (mLeftColorMask != null && mExpandBtnBgMask != null) {
                mLeftColorMask.setAlpha((float) animation.getAnimatedValue());
                mExpandBtnBgMask.setAlpha((float) animation.getAnimatedValue());
            }
        });
        // The "after" content fades in over 200 ms while sliding from +mSlideWidth to 0 in
        // left-to-right layouts.
        ObjectAnimator leftDetailShow = ObjectAnimator.ofFloat(mFullScreen, VIEW_ALPHA, new float[]{0.0f, 1.0f}).
                setDuration(DETAIL_FADE_IN_MILLITIME);
        AnimatorSet leftDetailAnimatorSet = new AnimatorSet();
        leftDetailAnimatorSet.play(leftDetailShow);

        // 左边导航栏平移，不采用缩放
        ObjectAnimator sbtranslate;
        // 右边大月历平移
        ObjectAnimator rightTranslateX;
        ObjectAnimator detailTranslateX;
        // The drawer image moves a third of its width out while the right view moves its full
        // width, the reverse of the expand paths.
        if (com.hihonor.calendar.common.Utils.isLayoutRtl()) {
            sbtranslate = ObjectAnimator.ofFloat(mLeftView, VIEW_TRANSLATION_X,
                    new float[]{0f, mSlideWidth / (float) NUM_THREE}).setDuration(ALL_ANIMAL_MILLITIME);
            rightTranslateX = ObjectAnimator.ofFloat(mRightView, VIEW_TRANSLATION_X,
                    new float[]{0f, mSlideWidth}).setDuration(ALL_ANIMAL_MILLITIME);
            detailTranslateX = ObjectAnimator.ofFloat(mFullScreen, VIEW_TRANSLATION_X,
                    new float[]{-mSlideWidth, 0f}).setDuration(ALL_ANIMAL_MILLITIME);
        } else {
            sbtranslate = ObjectAnimator.ofFloat(mLeftView, VIEW_TRANSLATION_X,
                    new float[]{0f, -mSlideWidth / (float) NUM_THREE}).setDuration(ALL_ANIMAL_MILLITIME);
            rightTranslateX = ObjectAnimator.ofFloat(mRightView, VIEW_TRANSLATION_X,
                    new float[]{0f, -mSlideWidth}).setDuration(ALL_ANIMAL_MILLITIME);
            detailTranslateX = ObjectAnimator.ofFloat(mFullScreen, VIEW_TRANSLATION_X,
                    new float[]{mSlideWidth, 0f}).setDuration(ALL_ANIMAL_MILLITIME);
        }
        // 动画插值
        sbtranslate.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        rightTranslateX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        detailTranslateX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
        // 详情页平移
        mAnimatorSet = new AnimatorSet();
        // Unlike expand, pad landscape here uses the same translations as other layouts, adding
        // only the content fade.
        if (mIsPadLand) {
            mAnimatorSet.playTogether(valueAnimator, leftDetailAnimatorSet, sbtranslate, rightTranslateX, detailTranslateX);
        } else {
            // As in expand, the title slides only when both its start and end positions are
            // nonzero.
            if (mStartTitleLocation != 0 && titlePos != 0) {
                ObjectAnimator titleTranslateX = ObjectAnimator.ofFloat(mTitleMask, VIEW_X,
                        new float[]{mStartTitleLocation, titlePos}).setDuration(ALL_ANIMAL_MILLITIME);
                titleTranslateX.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.pad_expand_interpolator));
                mAnimatorSet.playTogether(valueAnimator, leftDetailAnimatorSet, sbtranslate,
                        rightTranslateX, detailTranslateX, titleTranslateX);
            } else {
                mAnimatorSet.playTogether(valueAnimator, leftDetailAnimatorSet, sbtranslate, rightTranslateX, detailTranslateX);
            }
        }
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Drawable drawable = mExpandBtnMask.getDrawable();
                if (drawable instanceof Animatable) {
                    drawable.mutate();
                    ((Animatable) drawable).start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Shrink removes the overlay on end or cancel but does not call endExpandAnim.
                if (mRootView != null) {
                    Log.i(TAG, "startShrinkAnim mRootView remove mask view end");
                    mRootView.removeView(mMaskView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mRootView != null) {
                    Log.i(TAG, "startShrinkAnim mRootView remove mask view cancel");
                    mRootView.removeView(mMaskView);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet.start();
    }

    /**
     * Builds a bitmap of the real screen size filled with one color; a non-positive width or
     * height gives null.
     */
    private Bitmap getColorBitmap(final int color) {
        Canvas canvas = new Canvas();
        Paint paint = new Paint();
        int realWidth = Utils.getRealScreenWidth(mContext);
        int realHeight = CalendarUtils.getScreenHeight(mContext);
        if (realWidth > 0 && realHeight > 0) {
            final Bitmap bitmap = Bitmap.createBitmap(realWidth,
                    realHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            paint.setColor(color);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            return bitmap;
        } else {
            Log.warning(TAG, "width " + realWidth + "height" + realHeight);
            return null;
        }
    }

    /**
     * Snapshots the expand button; returns null when the view is not set or has no size yet.
     */
    private Bitmap getBtnBitmap() {
        if (expendview != null && expendview.getWidth() > 0 && expendview.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(expendview.getWidth(),
                    expendview.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap);
            expendview.draw(mCanvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Draws the navigation drawer into a bitmap of its current size; returns null while it has
     * zero width or height, for example before it is laid out.
     */
    private Bitmap getLeftBitmap() {
        int leftWidth = mNavigation.getWidth();
        int leftHeight = mNavigation.getHeight();
        if (leftWidth > 0 && leftHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(leftWidth,
                    leftHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap);
            mNavigation.draw(mCanvas);
            return bitmap;
        } else {
            return null;
        }
    }

    private Bitmap getFullLeftBitmap() {
        View leftFullView;
        // Picks the content view for the current tab: calendar first, then My Day, and the task
        // content for any other tab.
        if (mIsCalendarTab) {
            leftFullView = mRootView.findViewById(R.id.calendar_content);
        } else if (mIsMyDayTab) {
            leftFullView = mRootView.findViewById(R.id.myday_content);
        } else {
            leftFullView = mRootView.findViewById(R.id.task_content);
        }
        // A missing or non-visible content view gives null, which ends the prepare or animate
        // phase without animation.
        if (leftFullView == null || leftFullView.getVisibility() != View.VISIBLE) {
            Log.warning(TAG, "current tab is calendar " + mIsCalendarTab + " content is null ");
            return null;
        }
        int fullWidth = leftFullView.getWidth();
        int fullHeight = leftFullView.getHeight();
        if (fullWidth > 0 && fullHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(fullWidth,
                    fullHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap);
            leftFullView.draw(mCanvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Returns the content bitmap with the title area painted over, and places mTitleMask over the
     * title's screen position showing a snapshot of the title.
     */
    private Bitmap setTitleAnim(View titleView, Bitmap bitmap, Rect rect) {
        Bitmap fullleft = getRemoveTitleBitmap(bitmap, rect);
        Bitmap title = getTitleBitmap();
        // Without a title snapshot the mask stays hidden, but the title is still painted out of
        // the returned bitmap.
        if (title != null) {
            Rect titleRect = new Rect();
            // Uses a new rect because getRemoveTitleBitmap has shifted the caller's rect by the
            // notch padding.
            titleView.getGlobalVisibleRect(titleRect);
            mTitleMask.setBackground(new BitmapDrawable(title));
            mTitleMask.getLayoutParams().width = titleView.getWidth();
            mTitleMask.getLayoutParams().height = titleView.getHeight();
            if (!com.hihonor.calendar.common.Utils.isLayoutRtl()) {
                mTitleMask.setX(titleRect.left - getNotchPadding());
            } else {
                // In right-to-left layouts the x is measured from the title's right edge against
                // the root width, with the 270-degree notch padding added.
                mTitleMask.setX(titleRect.right - mRootView.getWidth() + DrawerNotchUtils.getNotchPadding270(mContext));
            }
            mTitleMask.setY(titleRect.top);
            mTitleMask.setVisibility(View.VISIBLE);
        }
        return fullleft;
    }

    /**
     * Returns null when there is no title view or it has zero width or height.
     */
    private Bitmap getTitleBitmap() {
        View titleView = getTitleView();
        if (titleView == null) {
            return null;
        }
        Bitmap titleBitmap = null;
        int fullWidth = titleView.getWidth();
        int fullHeight = titleView.getHeight();
        if (fullWidth != 0 && fullHeight != 0) {
            titleBitmap = Bitmap.createBitmap(titleView.getWidth(), titleView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(titleBitmap);
            titleView.draw(mCanvas);
        }
        return titleBitmap;
    }

    /**
     * Copies the bitmap and fills the title rect with the card background color. It also changes
     * the caller's rect: with a notch padding of 40, a rect from 100 to 300 becomes 60 to 260.
     */
    private Bitmap getRemoveTitleBitmap(Bitmap left, Rect rect) {
        Canvas canvas = new Canvas();
        Paint paint = new Paint();
        Bitmap newLeft = Bitmap.createBitmap(left.getWidth(),
                left.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(newLeft);
        canvas.drawBitmap(left, 0, 0, paint);
        paint.setColor(mContext.getResources().getColor(R.color.magic_color_bg_cardview));
        rect.left -= getNotchPadding();
        rect.right -= getNotchPadding();
        canvas.drawRect(rect, paint);
        return newLeft;
    }

    /**
     * Every left-to-right position in this class subtracts the 90-degree notch padding.
     */
    private int getNotchPadding() {
        return DrawerNotchUtils.getNotchPadding90(mContext);
    }

    private void updateTitle() {
        // Asks the activity to update its toolbar title padding once the overlay is in place and
        // the relayout has been requested.
        if (mActivity != null && mActivity instanceof AllInOneActivity) {
            Log.info(TAG, "Expand Anim updateTitle");
            ((AllInOneActivity)mActivity).updateToolbarTitlePadding();
        }
    }

    /**
     * Returns null on pad landscape, so the title mask and title slide are never used there.
     */
    private View getTitleView() {
        if (mActivity == null || !(mActivity instanceof AllInOneActivity) ||
                DeviceUtils.isOnlyPadLand(mActivity)) {
            return null;
        }
        return ((AllInOneActivity) mActivity).getToolbarTitleView();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to nearest before truncation; e.g. 12 dp at density 2.75 gives 33.5,
        // truncated to 33.
        return (int) (dpValue * scale + 0.5f);
    }

    public void stopAnim() {
        // Cancelling fires onAnimationCancel, which removes the overlay; only the most recently
        // started set is held.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
    }

    /**
     * 设置view
     * @param view
     */
    public void setExpendview(HwImageView view) {
        // Must be called before startAnim, because setExpandBtnMask reads this view's size without
        // checking for null.
        expendview = view;
    }

    public String saveBitmapToFile(Bitmap bitmap) {
        Log.info(TAG, "CreateSharingPhotoTask saveBitmapToFile.");
        String filePath = null;
        FileOutputStream fileOutPutStream = null;
        boolean compressResult = false;
        // A null bitmap returns null before any file is created.
        if (null == bitmap) {
            Log.error(TAG, "Bitmap is null. Cannot save it.");
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        File newFile = null;
        try {
            newFile = new File(ShareEventHelper.getAbsoluteSharingFileName(mContext,
                   "Complete_Calendar", ".png"));
            fileOutPutStream = new FileOutputStream(newFile);
            // PNG is lossless, so the quality argument has no effect; the boolean result is
            // checked later before a path is returned.
            compressResult = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutPutStream);
            fileOutPutStream.flush();
        } catch (FileNotFoundException e) {
            Log.error(TAG, "File not find when saving sharing bitmap to file.");
        } catch (IOException e) {
            Log.error(TAG, "fail to read or write file when saving sharing bitmap to file.");
        } catch (OutOfMemoryError e) {
            Log.error(TAG, "OutOfMemoryError when saving sharing bitmap to file.");
        } finally {
            // The output stream is closed whether or not compression succeeded; a close failure is
            // only logged.
            try {
                if (fileOutPutStream == null) {
                    Log.error(TAG, "fileOutPutStream is null.");
                } else {
                    fileOutPutStream.close();
                }
                stream.close();
            } catch (IOException e) {
                Log.error(TAG, "IOException: stream closed failed!");
            }
        }
        // newFile stays null only if one of the caught exceptions was thrown before it was
        // assigned.
        if (null == newFile) {
            Log.error(TAG, "No new file.");
            return null;
        }
        // A path is returned only when compression reported success and the file exists; otherwise
        // the result is null.
        if (newFile.exists() && compressResult) {
            try {
                filePath = newFile.getCanonicalPath();
            } catch (IOException e) {
                Log.error(TAG, "IOException : get filepath fail");
            }
        }
        return filePath;
    }
}
