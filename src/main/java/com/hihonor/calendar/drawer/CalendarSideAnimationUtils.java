/*
 * Runs the calendar side-drawer open and close animations, plus a simpler slide-in variant used by
 * doShirkAnimForPhone. Before animating, startOpenSideAnimation and startCloseSideAnimation take
 * bitmap snapshots of the main content (and, when closing, of the drawer) and place them in
 * overlay frames on the root view. They then ask the activity to relayout and, 100 ms later on the
 * main thread, build the animations into one shared AnimatorSet. That set holds toolbar width,
 * content translation and cross-fade, create-button morph and settings/title fade animators, and
 * the settings step starts it. When the drawer width animator ends or is cancelled, the overlays
 * are removed, the real content is shown again, the expand icon is swapped and the caller's
 * OnAnimatorCallBack is notified.
 */
package com.hihonor.calendar.drawer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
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

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Animation utils of the calendar slide drawer.
 *
 */
public class CalendarSideAnimationUtils {

    private static final String TAG = "FolderSideAnimationUtils";
    /**
     * Duration in milliseconds of the translation and cover fade in doShirkAnimForPhone; the
     * drawer open/close path uses the DURATION_ constants instead.
     */
    private static final int EXPAND_ANIM_DURATION = 400;
    /**
     * Title fade-out length in doShirkAnimForPhone, also reused there as the start delay of the
     * title fade-in.
     */
    private static final int DETAIL_FADE_OUT_MILLITIME = 100;
    private static final int DETAIL_FADE_IN_MILLITIME = 200;
    private static final String VIEW_TRANSLATION_X = "translationX";
    private static final String VIEW_ALPHA = "alpha";
    /**
     * Drawer animation timings in milliseconds: 500 for widths and translations, 200 for the
     * outgoing toolbar fade, 250 for the incoming fade, and 100 as the incoming fade's start
     * delay. The incoming fade therefore ends at 350 ms, inside the 500 ms width change.
     */
    private static final long DURATION_500 = 500;
    private static final long DURATION_250 = 250;
    private static final long DURATION_200 = 200;
    private static final long DURATION_100 = 100;
    private static final long DURATION_350 = 350;
    /**
     * Cubic Bezier easing with control points (0.33, 0) and (0.67, 1), symmetric ease-in-out,
     * shared by the toolbar fade animators of both drawer directions.
     */
    private final static PathInterpolator sPathInterpolator = new PathInterpolator(0.33f, 0.f, 0.67f, 1f);
    private static final float ALPHA_0 = 0f;
    private static final float ALPHA_1 = 1f;
    private static final float CONTROL_X1 = 0.33F;
    private static final float CONTROL_Y1 = 0.0F;
    private static final float CONTROL_X2 = 0.67F;
    private static final float CONTROL_Y2 = 1.0F;
    public final static String ALPHA = "alpha";
    private final Context mContext;
    private final Activity mActivity;
    /**
     * Starts as an empty set, so isAnimationRunning reports false before the first animation.
     * dealSideToolbarParamsAnimation and dealSideToolbarParamsAnimationExpand replace it with a
     * fresh set, and the other steps add to whatever set is current.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Overlay holding the snapshot of the content as it looked before the animation;
     * startOpenSideAnimation or startCloseSideAnimation must set it before the delayed toolbar
     * step reads it.
     */
    private FrameLayout mFromFrameLayout;
    /**
     * Overlay for the content snapshot in its end position, used only when the push mode is off;
     * it fades in while mFromFrameLayout fades out.
     */
    private FrameLayout mToFrameLayout;
    /**
     * Parent for all overlays, looked up once in the constructor; overlays are added to and
     * removed from it around each animation.
     */
    private FrameLayout mRootView;
    private OnAnimatorCallBack mCallBack;
    /**
     * Full drawer width in pixels; together with mSlideBarWidth it gives the horizontal distance
     * the content moves between the narrow bar and the open drawer.
     */
    private int mSlideWidth;
    private View mSplitLine;
    /**
     * Icon that toggles the drawer; its drawable is started if animatable, then replaced with the
     * open or closed icon and made clickable again when the animation finishes.
     */
    private HwImageView mExpendView;
    private int mSlideBarWidth;
    private int mBackColor;
    /**
     * Captured from Utils.isRtl() at the start of each open or close, and read by listeners that
     * run later in that same animation.
     */
    private boolean mIsRTL;
    /**
     * When true, the content is pushed aside by a single translated snapshot; when false, two
     * snapshots cross-fade while both move.
     */
    private boolean mIsPushAnimal = false;
    /**
     * Snapshot of the drawer placed over it during the 100 ms before a close animation, hidden
     * when the animators are built and removed from the root when the close ends.
     */
    private FrameLayout mSlideExpandCover;

    /**
     * The context must be an Activity, since it is cast, and its layout must contain root_normal.
     * The drawer widths and the snapshot background color are read once here and reused for every
     * animation.
     */
    public CalendarSideAnimationUtils(Context context, OnAnimatorCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        mActivity = (Activity) mContext;
        mRootView = mActivity.findViewById(R.id.root_normal);
        mSlideWidth = mContext.getResources().getDimensionPixelSize(R.dimen.slide_drawer_width);
        mSlideBarWidth = mContext.getResources().getDimensionPixelSize(R.dimen.slide_bar_width);
        mBackColor = mActivity.getColor(R.color.magic_color_bg_cardview);
    }

    /**
     * 处理创建按钮底盘动画
     *
     * @param createBtn
     * @param createBtnExpend
     */
    private void dealNewCreateBtnBasePlateAnimation(final View createBtn, View createBtnExpend) {
        // Builds the two create-button plate animators, one for layout size and margins and one
        // for corner radius, and adds them to the current shared set without starting it.
        List<Animator> animatorList = new ArrayList<Animator>();
        ValueAnimator animator1 = dealNewCreateBtnBasePlateParamsAnimation(createBtn, createBtnExpend);
        ValueAnimator animator2 = dealNewCreateBtnBasePlateDrawableAnimation(createBtn, createBtnExpend);
        animatorList.add(animator1);
        animatorList.add(animator2);
        // playTogether adds to the existing set rather than replacing it, so these animators run
        // alongside the toolbar animators already in mAnimatorSet.
        mAnimatorSet.playTogether(animatorList);
    }

    /**
     * 处理底盘圆角大小变化
     * @param fromView
     * @param toView
     * @return
     */
    private ValueAnimator dealNewCreateBtnBasePlateDrawableAnimation(final View fromView, View toView) {
        // Both views must have a GradientDrawable background, or the cast throws. Only the from
        // view's drawable is changed; the to view only supplies the target radius.
        GradientDrawable fromGradientDrawable = (GradientDrawable)fromView.getBackground();
        GradientDrawable toGradientDrawable = (GradientDrawable) toView.getBackground();
        float initRadius = fromGradientDrawable.getCornerRadius();
        // Animates from the from view's current corner radius to the to view's radius, for example
        // 24 to 12 over 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(initRadius, toGradientDrawable.getCornerRadius());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same drawable instance is mutated each frame and set again as the background
                // so the new radius is redrawn.
                fromGradientDrawable.setCornerRadius((float)animation.getAnimatedValue());
                fromView.setBackground(fromGradientDrawable);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The starting radius is put back on end or cancel so the from view looks as
                // before the next time it is shown.
                fromGradientDrawable.setCornerRadius(initRadius);
                fromView.setBackground(fromGradientDrawable);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fromGradientDrawable.setCornerRadius(initRadius);
                fromView.setBackground(fromGradientDrawable);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Same fast-out-slow-in easing and 500 ms length as the plate size animator, so radius and
        // size change in step.
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(500);
        return animator;
    }

    /**
     * 处理创建按钮动画
     *
     * @param createBtn
     * @param createBtnExpend
     */
    private void dealNewCreateBtnAddIconAnimation(View createBtn, View createBtnExpend) {
        List<Animator> animatorList = new ArrayList<Animator>();
        ValueAnimator animator1 = dealNewCreateBtnAddIconParamsAnimation(createBtn, createBtnExpend);
        ValueAnimator animator2 = dealNewCreateBtnAddIconPaddingAnimation(createBtn, createBtnExpend);
        animatorList.add(animator1);
        animatorList.add(animator2);
        mAnimatorSet.playTogether(animatorList);
    }

    /**
     * 处理创建按钮大小边距动画
     *
     * @param fromView
     * @param toView
     * @return
     */
    private ValueAnimator dealNewCreateBtnAddIconParamsAnimation(final View fromView, final View toView) {
        // Both views must use margin-aware layout params. The from view's params object is changed
        // in place on every frame.
        final ViewGroup.MarginLayoutParams fromParams = (ViewGroup.MarginLayoutParams) fromView.getLayoutParams();
        final ViewGroup.MarginLayoutParams toParams = (ViewGroup.MarginLayoutParams) toView.getLayoutParams();
        // Start values are captured before the animation so they can be restored when it ends or
        // is cancelled.
        int rightMarginInt = fromParams.getMarginEnd();
        int leftMarginInt = fromParams.getMarginStart();
        int toWidthInt = toParams.width;
        int widthInt = fromParams.width;

        int heightInt = fromParams.height;
        // The evaluator is used only for its side effect: on each frame it writes interpolated
        // width, margin and height into fromParams. For example, width 56 to 200 at fraction 0.5
        // gives 56 + 144 * 0.5 = 128. The animated value it returns is not read anywhere here.
        ValueAnimator sizeAnimate = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                fromParams.width = (int) (startValue + (endValue - startValue) * fraction);
                // In RTL the end margin is animated, otherwise the start margin; Utils.isRtl() is
                // queried on each frame.
                if (Utils.isRtl()) {
                    int transX = (int) (rightMarginInt + (toParams.getMarginEnd() - rightMarginInt) * fraction);
                    fromParams.setMarginEnd(transX);
                } else {
                    int transX = (int) (leftMarginInt + (toParams.getMarginStart() - leftMarginInt) * fraction);
                    fromParams.setMarginStart(transX);
                }
                // Height moves linearly from the from height toward the to height; for example 48
                // to 40 at fraction 0.25 gives 48 - 8 * 0.25 = 46.
                fromParams.height = (int) (heightInt - (heightInt - toParams.height) * fraction);
                fromView.setLayoutParams(fromParams);
                // Returning null is harmless here because no listener reads getAnimatedValue on
                // this animator.
                return null;
            }
        }, widthInt, toWidthInt);
        sizeAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the margin side chosen by mIsRTL, plus the original width and height,
                // so the from view keeps its original geometry after the morph.
                if (mIsRTL) {
                    fromParams.setMarginEnd(rightMarginInt);
                } else {
                    fromParams.setMarginStart(leftMarginInt);
                }
                fromParams.width = widthInt;
                fromParams.height = heightInt;
                fromView.setLayoutParams(fromParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mIsRTL) {
                    fromParams.setMarginEnd(rightMarginInt);
                } else {
                    fromParams.setMarginStart(leftMarginInt);
                }
                fromParams.width = widthInt;
                fromParams.height = heightInt;
                fromView.setLayoutParams(fromParams);

            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        sizeAnimate.setInterpolator(new FastOutSlowInInterpolator());
        sizeAnimate.setDuration(500);
        return sizeAnimate;
    }

    /**
     * 处理icon内外边框动画
     *
     * @param fromView
     * @param toView
     * @return
     */
    private ValueAnimator dealNewCreateBtnAddIconPaddingAnimation(final View fromView, final View toView) {
        // Start and end spacing between icon and label, taken from the two views; each view must
        // be a RelativeLayout holding create_new_folder_tv or a text view.
        int startPadding = getImageViewToTextViewPadding(fromView);
        int toPadding = getImageViewToTextViewPadding(toView);
        final int fromPadding = startPadding;
        int endPadding = toPadding;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startPadding, endPadding);
        final HwTextView fromTextView;
        final View fromView1;
        final ViewGroup.MarginLayoutParams childParams;
        // A text view animates its compound drawable padding directly. Any other container
        // animates the margin of its create_new_folder_tv child. If that child is missing, both
        // targets are null and the animator runs without effect.
        if (fromView instanceof HwTextView) {
            fromTextView = (HwTextView) fromView;
            childParams = null;
            fromView1 = null;
        } else {
            fromView1 = fromView.findViewById(R.id.create_new_folder_tv);
            if (fromView1 != null) {
                childParams = (ViewGroup.MarginLayoutParams) fromView1.getLayoutParams();
                fromTextView = null;
            } else {
                fromTextView = null;
                childParams = null;
            }
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Applies the current padding value to whichever target was found; the margin side
                // follows mIsRTL.
                if (fromTextView != null) {
                    fromTextView.setCompoundDrawablePadding((int)animation.getAnimatedValue());
                } else if (childParams != null){
                    if (mIsRTL) {
                        childParams.setMarginEnd((int) animation.getAnimatedValue());
                    } else {
                        childParams.setMarginStart((int) animation.getAnimatedValue());
                    }
                    fromView1.setLayoutParams(childParams);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts back the starting padding on end or cancel, matching the restore done by
                // the size animator.
                if (fromTextView != null) {
                    fromTextView.setCompoundDrawablePadding(fromPadding);
                } else if (childParams != null){
                    if (mIsRTL) {
                        childParams.setMarginEnd(fromPadding);
                    } else {
                        childParams.setMarginStart(fromPadding);
                    }
                    fromView1.setLayoutParams(childParams);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (fromTextView != null) {
                    fromTextView.setCompoundDrawablePadding(fromPadding);
                } else if (childParams != null){
                    if (mIsRTL) {
                        childParams.setMarginEnd(fromPadding);
                    } else {
                        childParams.setMarginStart(fromPadding);
                    }
                    fromView1.setLayoutParams(childParams);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.setDuration(DURATION_500);
        return valueAnimator;
    }


    /**
     * Reads the icon-to-label gap. For a RelativeLayout it is the label's start margin. Any other
     * view is cast to the text view class and its compound drawable padding is used, so any other
     * view type fails the cast.
     */
    private int getImageViewToTextViewPadding(View view) {
        if (view instanceof RelativeLayout) {
            View textView = view.findViewById(R.id.create_new_folder_tv);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            return params.getMarginStart();
        } else {
            HwTextView textView = (HwTextView) view;
            return textView.getCompoundDrawablePadding();
        }
    }

    /**
     * 处理创建按钮边距动画
     *
     * @param fromView
     * @param toView
     * @return
     */
    private ValueAnimator dealNewCreateBtnBasePlateParamsAnimation(final View fromView,  final View toView) {
        // Changes the from view's params in place each frame, like the icon size animator, but
        // moves all four margins as well as width and height.
        final ViewGroup.MarginLayoutParams fromParams = (ViewGroup.MarginLayoutParams) fromView.getLayoutParams();
        final ViewGroup.MarginLayoutParams toParams = (ViewGroup.MarginLayoutParams) toView.getLayoutParams();

        // All six start values are captured so end and cancel can put the from view back exactly.
        final int fromMarginStart = fromParams.getMarginStart();
        final int fromMarginEnd = fromParams.getMarginEnd();
        final int fromHeight = fromParams.height;
        final int fromWidth = fromParams.width;
        final int fromMarginTop = fromParams.topMargin;
        final int fromMarginBottom = fromParams.bottomMargin;
        // Width comes from the evaluator's start and end arguments, and the other five values are
        // derived from the same fraction; the returned null is unused.
        ValueAnimator sizeAnimate = ValueAnimator.ofObject(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                fromParams.width = (int) (startValue + (endValue - startValue) * fraction);
                fromParams.height = (int) (fromHeight - (fromHeight - toParams.height) * fraction);
                // Margins move linearly; for example a start margin of 16 going to 24 at fraction
                // 0.5 gives 16 - (16 - 24) * 0.5 = 20.
                fromParams.setMarginStart((int) (fromMarginStart - (fromMarginStart - toParams.getMarginStart()) * fraction));
                fromParams.setMarginEnd((int) (fromMarginEnd - (fromMarginEnd - toParams.getMarginEnd()) * fraction));
                fromParams.topMargin = (int) (fromMarginTop + (toParams.topMargin - fromMarginTop) * fraction);
                fromParams.bottomMargin = (int) (fromMarginBottom + (toParams.bottomMargin - fromMarginBottom) * fraction);
                fromView.setLayoutParams(fromParams);
                return null;
            }
        }, fromWidth, toParams.width);
        sizeAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets every captured value on end or cancel so the from view's layout is
                // unchanged once the morph finishes.
                fromParams.width = fromWidth;
                fromParams.height = fromHeight;
                fromParams.setMarginStart(fromMarginStart);
                fromParams.setMarginEnd(fromMarginEnd);
                fromParams.topMargin = fromMarginTop;
                fromParams.bottomMargin = fromMarginBottom;
                fromView.setLayoutParams(fromParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fromParams.width = fromWidth;
                fromParams.height = fromHeight;
                fromParams.setMarginStart(fromMarginStart);
                fromParams.setMarginEnd(fromMarginEnd);
                fromParams.topMargin = fromMarginTop;
                fromParams.bottomMargin = fromMarginBottom;
                fromView.setLayoutParams(fromParams);

            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        sizeAnimate.setInterpolator(new FastOutSlowInInterpolator());
        sizeAnimate.setDuration(500);
        return sizeAnimate;
    }

    /**
     * 设置抽屉主要界面动画
     *
     * @param fromView
     * @param toView
     * @param slideLayout
     */
    private void dealSideToolbarParamsAnimation(final View fromView, final View toView, final SlideDrawerLayout slideLayout) {
        // Closing path: fromView is the expanded toolbar and toView the narrow bar.
        // mFromFrameLayout must already hold the pre-close content snapshot from
        // startCloseSideAnimation.
        final View commonContent = mRootView.findViewById(R.id.normal_content);
        mSplitLine = slideLayout.findViewById(R.id.split_line);
        // Horizontal travel of the content when closing: bar width minus drawer width, negated in
        // RTL. For example, with drawer 300 and bar 72, LTR gives -228 and RTL gives +228.
        int mOffset = mSlideBarWidth - mSlideWidth;
        if (mIsRTL) {
            mOffset = mSlideWidth - mSlideBarWidth;
        }

        // A new target frame is made on every close, so snapshots from earlier runs are never
        // reused.
        mToFrameLayout = new FrameLayout(mActivity);
        ObjectAnimator contentAnimator = null;
        ObjectAnimator dstAnimator = null;
        ObjectAnimator srcAnimator = null;
        // Without push mode, the old and new content snapshots cross-fade while both move; with
        // push mode, only mFromFrameLayout is translated.
        if (!mIsPushAnimal) {
            mToFrameLayout.setAlpha(0);
            FrameLayout rightLayout = new FrameLayout(mActivity);
            FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(commonContent.getWidth(),
                    commonContent.getHeight());
            // The snapshot is null when normal_content is missing, hidden or zero-sized. The frame
            // is then not added to the root, but the animators below still target the detached
            // frame.
            Bitmap rightBitmap = getRightContentBitmap();
            if (rightBitmap != null) {
                rightLayout.setBackground(new BitmapDrawable(rightBitmap));
                mToFrameLayout.addView(rightLayout, rightLayoutParams);
                FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(rightBitmap.getWidth(),
                        rightBitmap.getHeight());
                // The new snapshot starts one drawer width in from the start edge and then
                // translates by the negative offset toward the narrow-bar position.
                rootViewParams.setMarginStart(mSlideWidth);
                rootViewParams.width = rightBitmap.getWidth();
                mRootView.addView(mToFrameLayout, rootViewParams);
            }
            // Content snapshot moves over 500 ms from 0 to the offset, while its alpha goes from 0
            // to 1 and the old snapshot fades from 1 to 0.
            contentAnimator = ObjectAnimator.ofFloat(mToFrameLayout, VIEW_TRANSLATION_X, 0, mOffset).setDuration(500);
            contentAnimator.setInterpolator(new FastOutSlowInInterpolator());
            dstAnimator = ObjectAnimator.ofFloat(mToFrameLayout, ALPHA, ALPHA_0, ALPHA_1).setDuration(500);
            dstAnimator.setInterpolator(new FastOutSlowInInterpolator());
            srcAnimator = ObjectAnimator.ofFloat(mFromFrameLayout, ALPHA, ALPHA_1, 0).setDuration(500);
            srcAnimator.setInterpolator(new FastOutSlowInInterpolator());
        }
        // Translates the old content snapshot by the same offset in both modes, so old and new
        // snapshots stay aligned during the cross-fade.
        ObjectAnimator toolbarAnimator = ObjectAnimator.ofFloat(mFromFrameLayout, VIEW_TRANSLATION_X, 0, mOffset).setDuration(500);
        toolbarAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // The drawer's width animates from the expanded toolbar width to the narrow bar width;
        // fromView and slideLayout are resized together each frame.
        int widthFrom = fromView.getLayoutParams().width;
        int widthTo = toView.getLayoutParams().width;
        final ViewGroup.MarginLayoutParams fromParams = (ViewGroup.MarginLayoutParams) fromView.getLayoutParams();
        final ViewGroup.MarginLayoutParams toParams = (ViewGroup.MarginLayoutParams) toView.getLayoutParams();
        final ViewGroup.MarginLayoutParams slideParams = (ViewGroup.MarginLayoutParams) slideLayout.getLayoutParams();
        final int fWidth = fromParams.width;
        final int tWidth = widthTo;
        // Integer animator whose frames drive both the toolbar and the whole drawer width through
        // layout params.
        ValueAnimator slideLayoutAnimator = ValueAnimator.ofInt(widthFrom, widthTo);
        slideLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                fromParams.width = (int) valueAnimator.getAnimatedValue();
                slideParams.width = (int) valueAnimator.getAnimatedValue();
                slideLayout.setLayoutParams(slideParams);
                fromView.setLayoutParams(fromParams);
            }
        });
        slideLayoutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both toolbars are made visible so they can cross-fade. The real content and
                // split line are hidden while the snapshots stand in for them.
                Log.info(TAG, "close animal start");
                fromView.setVisibility(View.VISIBLE);
                toView.setVisibility(View.VISIBLE);
                commonContent.setVisibility(View.GONE);
                mSplitLine.setVisibility(View.GONE);
                // The expand icon may be null here; an animatable drawable is mutated before start
                // so the animation state is not shared with other users of the same resource.
                if (mExpendView != null) {
                    Drawable anim = mExpendView.getDrawable();
                    if (anim instanceof Animatable) {
                        anim.mutate();
                        ((Animatable) anim).start();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.info(TAG, "close animal end");
                // fromView gets its original width back while the drawer keeps the target width,
                // leaving the expanded toolbar ready for the next open.
                fromParams.width = fWidth;
                slideParams.width = tWidth;
                slideLayout.setLayoutParams(slideParams);
                fromView.setLayoutParams(fromParams);
                mSplitLine.setVisibility(View.VISIBLE);
                // Removes all three overlays, including the drawer cover added in
                // startCloseSideAnimation, then shows the real content before notifying the
                // caller.
                mFromFrameLayout.removeAllViews();
                mToFrameLayout.removeAllViews();
                mRootView.removeView(mFromFrameLayout);
                mRootView.removeView(mToFrameLayout);
                mRootView.removeView(mSlideExpandCover);
                commonContent.setVisibility(View.VISIBLE);
                mCallBack.onAnimationEnd();
                Drawable drawable;
                // After closing, LTR shows the open-sidebar icon and RTL the off icon; the icon is
                // made clickable only if both drawable and view exist.
                if (Utils.isRtl()) {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_off_bold);
                } else {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_open_bold);
                }

                if (drawable != null && mExpendView != null) {
                    mExpendView.setImageDrawable(drawable);
                    mExpendView.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.info(TAG, "close animal cancel");
                fromParams.width = fWidth;
                slideParams.width = tWidth;
                slideLayout.setLayoutParams(slideParams);
                fromView.setLayoutParams(fromParams);
                mSplitLine.setVisibility(View.VISIBLE);
                mFromFrameLayout.removeAllViews();
                mToFrameLayout.removeAllViews();
                mRootView.removeView(mFromFrameLayout);
                mRootView.removeView(mToFrameLayout);
                mRootView.removeView(mSlideExpandCover);
                commonContent.setVisibility(View.VISIBLE);
                mCallBack.onAnimationEnd();
                Drawable drawable;
                if (Utils.isRtl()) {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_off_bold);
                } else {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_open_bold);
                }
                if (drawable != null && mExpendView != null) {
                    mExpendView.setImageDrawable(drawable);
                    mExpendView.setClickable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The outgoing toolbar fades out in 200 ms and is set GONE when done. Its cancel handler
        // does nothing, so a cancelled fade leaves it visible.
        ValueAnimator oldViewAnimator = ObjectAnimator.ofFloat(fromView, VIEW_ALPHA, 1f, 0f).setDuration(DURATION_200);
        oldViewAnimator.setInterpolator(sPathInterpolator);
        oldViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                fromView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        // The incoming toolbar fades in over 250 ms after a 100 ms delay, so the two toolbars
        // overlap briefly before the width change ends at 500 ms.
        ValueAnimator newViewAnimator = ObjectAnimator.ofFloat(toView, VIEW_ALPHA, 0f, 1f).setDuration(DURATION_250);
        newViewAnimator.setInterpolator(sPathInterpolator);
        newViewAnimator.setStartDelay(DURATION_100);
        slideLayoutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        slideLayoutAnimator.setDuration(DURATION_500);
        // Replaces the shared set. startNewCreateBtnCompressAnimation and dealSettingBtnAnimation
        // must run after this so their animators join this set, which dealSettingBtnAnimation then
        // starts.
        mAnimatorSet = new AnimatorSet();
        // The push mode omits the three snapshot animators, which stay null in that branch.
        if (mIsPushAnimal) {
            mAnimatorSet.playTogether(oldViewAnimator, newViewAnimator, slideLayoutAnimator, toolbarAnimator);
        } else {
            mAnimatorSet.playTogether(oldViewAnimator, newViewAnimator, slideLayoutAnimator, srcAnimator, dstAnimator, toolbarAnimator, contentAnimator);
        }
    }

    /**
     * 新建按钮扩充动画
     *
     * @param slideLayout
     */
    public void startNewCreateBtnExpandAnimation(SlideDrawerLayout slideLayout) {
        // Expanding morphs the small create button (from) into the wide one (to).
        // startNewCreateBtnCompressAnimation swaps the same four views to reverse it.
        final View createBtnView = slideLayout.findViewById(R.id.create_btn_fl);
        final View createBtnExpend = slideLayout.findViewById(R.id.create_new_expand_fl);
        // Adds the plate animators to the current shared set; it does not start them.
        dealNewCreateBtnBasePlateAnimation(createBtnView, createBtnExpend);

        // Inner icon/label views get their own size and padding animators in the same set.
        View createIcon = slideLayout.findViewById(R.id.create_btn_inner);
        View createIconExpand = slideLayout.findViewById(R.id.create_new_expand_inner);
        dealNewCreateBtnAddIconAnimation(createIcon, createIconExpand);
    }

    /**
     * 新建按钮缩小动画
     *
     * @param slideLayout
     */
    public void startNewCreateBtnCompressAnimation(SlideDrawerLayout slideLayout) {
        // Same views as the expand animation, with from and to swapped so the wide button shrinks
        // back to the small one.
        final View createBtnExpend = slideLayout.findViewById(R.id.create_new_expand_fl);
        final View createBtnView = slideLayout.findViewById(R.id.create_btn_fl);
        dealNewCreateBtnBasePlateAnimation(createBtnExpend, createBtnView);

        View createIconExpand = slideLayout.findViewById(R.id.create_new_expand_inner);
        View createIcon = slideLayout.findViewById(R.id.create_btn_inner);
        dealNewCreateBtnAddIconAnimation(createIconExpand, createIcon);
    }

    /**
     * 抽屉主体扩充动画
     *
     * @param slideLayout
     */
    private void startSideToolbarExpandAnimation(SlideDrawerLayout slideLayout, FrameLayout before) {
        // Opening path: the narrow bar is the from view and the expanded layout the to view. The
        // expanded layout starts transparent so its fade-in begins from 0.
        final View slideToolBar = slideLayout.findViewById(R.id.calendar_side_tool_bar);
        View leftSlideToolBar = slideLayout.findViewById(R.id.slide_layout_expand);
        leftSlideToolBar.setAlpha(0f);
        dealSideToolbarParamsAnimationExpand(slideToolBar, leftSlideToolBar, slideLayout, before);
    }

    /**
     * 设置侧边栏扩充动画
     *
     * @param fromView
     * @param toView
     * @param slideLayout
     * @param before
     */
    private void dealSideToolbarParamsAnimationExpand(final View fromView, final View toView, final SlideDrawerLayout slideLayout, FrameLayout before) {
        // Mirror of the close step: the offset and overlay placement are reversed, and `before` is
        // the content snapshot nested inside mFromFrameLayout.
        final View normalLayout = mRootView.findViewById(R.id.normal_content);
        mSplitLine = slideLayout.findViewById(R.id.split_line);
        // Opening moves content by drawer width minus bar width; with drawer 300 and bar 72 that
        // is +228 in LTR and -228 in RTL.
        int mOffset = mSlideWidth - mSlideBarWidth;
        if (mIsRTL) {
            mOffset = mSlideBarWidth - mSlideWidth;
        }
        ObjectAnimator contentAnimator = null;
        ObjectAnimator toAnimator = null;
        ObjectAnimator srcAnimator = null;
        // Recreated on each open so it holds only this run's snapshot.
        mToFrameLayout = new FrameLayout(mActivity);
        if (!mIsPushAnimal) {
            FrameLayout rightLayout = new FrameLayout(mActivity);
            FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(normalLayout.getWidth(),
                    normalLayout.getHeight());
            Bitmap rightBitmap = getRightContentBitmap();
            if (rightBitmap != null) {
                rightLayout.setBackground(new BitmapDrawable(rightBitmap));
                mToFrameLayout.addView(rightLayout, rightLayoutParams);
                FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(normalLayout.getWidth(),
                        normalLayout.getHeight());
                // The new snapshot starts at the bar's edge. Its width is the content width plus
                // the extra drawer width; for example, a bitmap of 800 with drawer 300 and bar 72
                // gives 800 + 228 = 1028.
                rootViewParams.setMarginStart(mSlideBarWidth);
                rootViewParams.width = rightBitmap.getWidth() + mSlideWidth - mSlideBarWidth;
                mRootView.addView(mToFrameLayout, rootViewParams);
            }
            contentAnimator = ObjectAnimator.ofFloat(mToFrameLayout, VIEW_TRANSLATION_X, 0, mOffset).setDuration(500);
            contentAnimator.setInterpolator(new FastOutSlowInInterpolator());
            // Alpha is set to 0 before the fade animator is built, so no full-opacity frame
            // appears before the animation starts.
            mToFrameLayout.setAlpha(0);
            toAnimator = ObjectAnimator.ofFloat(mToFrameLayout, ALPHA, ALPHA_0, ALPHA_1).setDuration(500);
            toAnimator.setInterpolator(new FastOutSlowInInterpolator());
            srcAnimator = ObjectAnimator.ofFloat(mFromFrameLayout, ALPHA, ALPHA_1, 0).setDuration(500);
            srcAnimator.setInterpolator(new FastOutSlowInInterpolator());
        } else {
            // In push mode the whole old-content overlay is translated and nothing cross-fades.
            contentAnimator = ObjectAnimator.ofFloat(mFromFrameLayout, VIEW_TRANSLATION_X, 0, mOffset).setDuration(500);
            contentAnimator.setInterpolator(new FastOutSlowInInterpolator());
        }
        // Translates the snapshot inside mFromFrameLayout; it is only added to the set in the
        // non-push branch.
        ObjectAnimator toolbarAnimator = ObjectAnimator.ofFloat(before, VIEW_TRANSLATION_X, 0, mOffset).setDuration(500);
        toolbarAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // Width animates from the narrow bar to the expanded toolbar; slideLayout follows the same
        // value each frame.
        int widthFrom = fromView.getLayoutParams().width;
        int widthTo = toView.getLayoutParams().width;
        final ViewGroup.MarginLayoutParams fromParams = (ViewGroup.MarginLayoutParams) fromView.getLayoutParams();
        final ViewGroup.MarginLayoutParams toParams = (ViewGroup.MarginLayoutParams) toView.getLayoutParams();
        final ViewGroup.MarginLayoutParams slideParams = (ViewGroup.MarginLayoutParams) slideLayout.getLayoutParams();
        final int fWidth = fromParams.width;
        final int tWidth = widthTo;
        ValueAnimator slideLayoutAnimator = ValueAnimator.ofInt(widthFrom, widthTo);
        slideLayoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                fromParams.width = (int) valueAnimator.getAnimatedValue();
                slideParams.width = (int) valueAnimator.getAnimatedValue();
                slideLayout.setLayoutParams(slideParams);
                fromView.setLayoutParams(fromParams);
            }
        });
        slideLayoutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.info(TAG, "open slide start");
                fromView.setVisibility(View.VISIBLE);
                toView.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                mSplitLine.setVisibility(View.GONE);
                // Unlike the close path, this reads mExpendView without a null check, so
                // startOpenSideAnimation must be given a non-null icon view.
                Drawable anim = mExpendView.getDrawable();
                if (anim instanceof Animatable) {
                    anim.mutate();
                    ((Animatable) anim).start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.info(TAG, "open slide end");
                // Restores the bar's width and hides it, and leaves the drawer at the expanded
                // width.
                fromParams.width = fWidth;
                slideParams.width = tWidth;
                slideLayout.setLayoutParams(slideParams);
                fromView.setLayoutParams(fromParams);
                // Overlays are removed and the callback fires before the real content and split
                // line are shown again.
                fromView.setVisibility(View.GONE);
                mFromFrameLayout.removeAllViews();
                mToFrameLayout.removeAllViews();
                mRootView.removeView(mFromFrameLayout);
                mRootView.removeView(mToFrameLayout);
                mCallBack.onAnimationEnd();
                normalLayout.setVisibility(View.VISIBLE);
                mSplitLine.setVisibility(View.VISIBLE);
                Drawable drawable;
                // After opening, LTR shows the off-sidebar icon and RTL the open icon, the reverse
                // of the close result.
                if (Utils.isRtl()) {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_open_bold);
                } else {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_off_bold);
                }
                if (drawable != null && mExpendView != null) {
                    mExpendView.setImageDrawable(drawable);
                    mExpendView.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.info(TAG, "open slide cancel");
                fromParams.width = fWidth;
                slideParams.width = tWidth;
                slideLayout.setLayoutParams(slideParams);
                fromView.setLayoutParams(fromParams);
                fromView.setVisibility(View.GONE);
                mFromFrameLayout.removeAllViews();
                mToFrameLayout.removeAllViews();
                mRootView.removeView(mFromFrameLayout);
                mRootView.removeView(mToFrameLayout);
                mCallBack.onAnimationEnd();
                normalLayout.setVisibility(View.VISIBLE);
                mSplitLine.setVisibility(View.VISIBLE);
                Drawable drawable;
                if (Utils.isRtl()) {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_open_bold);
                } else {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_off_bold);
                }

                if (drawable != null && mExpendView != null) {
                    mExpendView.setImageDrawable(drawable);
                    mExpendView.setClickable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Same staggered fades as the close path: the bar fades out in 200 ms, and the expanded
        // toolbar fades in over 250 ms from 100 ms.
        ValueAnimator oldViewAnimator = ObjectAnimator.ofFloat(fromView, "alpha", 1f, 0f).setDuration(DURATION_200);
        oldViewAnimator.setInterpolator(sPathInterpolator);
        oldViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                fromView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        ValueAnimator newViewAnimator = ObjectAnimator.ofFloat(toView, "alpha", 0f, 1f).setDuration(DURATION_250);
        newViewAnimator.setInterpolator(sPathInterpolator);
        newViewAnimator.setStartDelay(DURATION_100);
        slideLayoutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        slideLayoutAnimator.setDuration(DURATION_500);
        // New shared set for this open; the create-button and settings animators are added after
        // this, and the settings step starts the set.
        mAnimatorSet = new AnimatorSet();
        if (mIsPushAnimal) {
            mAnimatorSet.playTogether(oldViewAnimator, newViewAnimator, slideLayoutAnimator, contentAnimator);
        } else {
            mAnimatorSet.playTogether(oldViewAnimator, newViewAnimator, slideLayoutAnimator, toolbarAnimator, srcAnimator, toAnimator, contentAnimator);
        }
    }

    /**
     * 抽屉缩小动画
     *
     * @param slideLayout
     */
    private void startSideToolbarCompressAnimation(SlideDrawerLayout slideLayout) {
        // The expanded layout is the from view and the narrow bar the to view. The bar is made
        // transparent first so it can fade in.
        final View leftSlideToolBar = slideLayout.findViewById(R.id.slide_layout_expand);
        final View slideToolBar = slideLayout.findViewById(R.id.calendar_side_tool_bar);
        slideToolBar.setAlpha(0f);
        dealSideToolbarParamsAnimation(leftSlideToolBar, slideToolBar, slideLayout);
    }


    /**
     * 处理设置按钮与标题的渐隐渐显动画
     *
     * @param isOpenSide
     * @param slideDrawerLayout
     */
    private void dealSettingBtnAnimation(boolean isOpenSide, SlideDrawerLayout slideDrawerLayout) {
        // The settings button and the title fade in step; on open they fade out, and on close they
        // fade in.
        View settingBtn = slideDrawerLayout.findViewById(R.id.setting_image);
        View listInfo = slideDrawerLayout.findViewById(R.id.title_anim);

        // A single animator drives both views: it animates the settings button's alpha, and the
        // update listener copies that value to the title.
        ValueAnimator mFadeOutAnim = ObjectAnimator.ofFloat(settingBtn, ALPHA,
                isOpenSide ? ALPHA_1 : ALPHA_0, isOpenSide ? ALPHA_0 :  ALPHA_1);
        mFadeOutAnim.setStartDelay(DURATION_100);
        mFadeOutAnim.setDuration(DURATION_250);
        // Mirroring the alpha keeps the title exactly in step with the settings button without a
        // second animator.
        mFadeOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listInfo.setAlpha((float) animation.getAnimatedValue());
            }
        });
        // Both views are made visible at start so a fade-in from 0 can be seen, even if they were
        // GONE after the previous open.
        mFadeOutAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listInfo.setVisibility(View.VISIBLE);
                settingBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After an open both views become GONE; after a close they stay visible. Cancel
                // does not change visibility.
                listInfo.setVisibility(isOpenSide ? View.GONE : View.VISIBLE);
                settingBtn.setVisibility(isOpenSide ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        // Last step of each open or close. It adds this fade to the shared set and starts the
        // whole set, so it must run after the toolbar step created that set.
        mAnimatorSet.playTogether(mFadeOutAnim);
        mAnimatorSet.start();
    }

    /**
     * 开始关闭抽屉动画
     *
     * @param slideLayout
     */
    public void startCloseSideAnimation(SlideDrawerLayout slideLayout, HwImageView expandView, int from, int to) {
        // Direction is captured once here, and later listeners in this close read the same value.
        mIsRTL = Utils.isRtl();
        View normalLayout = mRootView.findViewById(R.id.normal_content);
        mExpendView = expandView;
        // A snapshot of the drawer covers it during the 100 ms relayout delay and is hidden when
        // the animators are built.
        mSlideExpandCover = new FrameLayout(mActivity);
        Bitmap leftBitmap = getSlidetBitmap();
        // If the drawer is missing, hidden or zero-sized, there is no cover, and later removal of
        // the detached frame has no effect.
        if (leftBitmap != null) {
            FrameLayout.LayoutParams rootViewLayoutParams = new FrameLayout.LayoutParams(mSlideWidth,
                    normalLayout.getHeight());
            rootViewLayoutParams.gravity = Gravity.START;
            // The cover is placed at the drawer's start position, using `to` in RTL and `from`
            // otherwise, as passed by the caller.
            rootViewLayoutParams.setMarginStart(mIsRTL ? to : from);
            mSlideExpandCover.setBackground(new BitmapDrawable(leftBitmap));
            mRootView.addView(mSlideExpandCover, rootViewLayoutParams);
        }

        // Snapshot of the current content, taken before requestLayout changes it, and used as the
        // old content during the close.
        Bitmap rightBitmap = getRightContentBitmap();
        mFromFrameLayout = new FrameLayout(mActivity);
        if (rightBitmap != null) {
            FrameLayout rightLayout = new FrameLayout(mActivity);
            FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(rightBitmap.getWidth(),
                    normalLayout.getHeight());
            rightLayoutParams.gravity = Gravity.END;
            rightLayout.setBackground(new BitmapDrawable(rightBitmap));
            mFromFrameLayout.addView(rightLayout, rightLayoutParams);

            FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(normalLayout.getWidth(),
                    normalLayout.getHeight());
            // Without push mode the snapshot is right-aligned. In push mode it starts at drawer
            // width plus the caller's offset and is exactly as wide as the bitmap.
            if (!mIsPushAnimal) {
                rootViewParams.gravity = Gravity.END;
            } else {
                rootViewParams.setMarginStart(mSlideWidth + (mIsRTL ? to : from));
                rootViewParams.width = rightBitmap.getWidth();
            }
            mRootView.addView(mFromFrameLayout, rootViewParams);
        }
        // Triggers the activity's expand handling now; the 100 ms delay gives the new layout time
        // before the animators read view sizes.
        requestLayout();
        // Order matters: the toolbar step creates a new shared set, the create-button step adds to
        // it, and the settings step adds its fade and starts the set.
        UI_HANDLER.postDelayed(() -> {
                mSlideExpandCover.setVisibility(View.GONE);
                startSideToolbarCompressAnimation(slideLayout);
                startNewCreateBtnCompressAnimation(slideLayout);
                dealSettingBtnAnimation(true, slideLayout);
            }, 100);
    }


    /**
     * 是否是推动效果打开
     *
     * @param isPushAnimal
     */
    public void setIsPushAnimal(boolean isPushAnimal) {
        // Read when the next open or close builds its overlays and animators, so it must be set
        // before calling startOpenSideAnimation or startCloseSideAnimation.
        mIsPushAnimal = isPushAnimal;
    }


    /**
     * 开始打开抽屉动画
     *
     * @param slideDrawerLayout
     */
    public void startOpenSideAnimation(SlideDrawerLayout slideDrawerLayout, HwImageView expandView, int from, int to) {
        // Direction is captured once for this open, and later listeners read the same value.
        mIsRTL = Utils.isRtl();
        // Holds the content snapshot; it is also handed to the toolbar step as `before` so it can
        // move inside the fading overlay.
        FrameLayout beFrameLayout = new FrameLayout(mActivity);
        View normalLayout = mRootView.findViewById(R.id.normal_content);
        mExpendView = expandView;
        Bitmap rightBitmap = getRightContentBitmap();
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(normalLayout.getWidth(),
                normalLayout.getHeight());
        // The snapshot can be null when the content is hidden or zero-sized, in which case the
        // drawable has no bitmap to draw.
        beFrameLayout.setBackground(new BitmapDrawable(rightBitmap));
        mFromFrameLayout = new FrameLayout(mActivity);
        mFromFrameLayout.addView(beFrameLayout, rightLayoutParams);

        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(normalLayout.getWidth(),
                normalLayout.getHeight());
        // Old-content overlay is aligned to the end edge, with an end margin of `from` in RTL or
        // `to` otherwise.
        rootViewParams.gravity = Gravity.END;
        rootViewParams.setMarginEnd(mIsRTL ? from : to);
        mRootView.addView(mFromFrameLayout, rootViewParams);

        // In push mode the real content is hidden at once, since only the translated snapshot
        // represents it during the open.
        if (mIsPushAnimal) {
            normalLayout.setVisibility(View.GONE);
        }
        // Same relayout and 100 ms delay as the close path, after the snapshot has already been
        // captured.
        requestLayout();
        // The toolbar step must run first because it replaces mAnimatorSet; the settings step must
        // run last because it starts the set.
        UI_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSideToolbarExpandAnimation(slideDrawerLayout, beFrameLayout);
                startNewCreateBtnExpandAnimation(slideDrawerLayout);
                dealSettingBtnAnimation(false, slideDrawerLayout);
            }
        }, 100);
    }

    /**
     * 动画执行状态
     * @return
     */
    public boolean isAnimationRunning() {
        // Reflects only the shared drawer set. It is false during the 100 ms before the set
        // starts, and doShirkAnimForPhone's own set is not tracked.
        return mAnimatorSet != null && mAnimatorSet.isRunning();
    }

    /**
     * Bound to the main looper, so the delayed animation setup runs on the UI thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Only acts when the context is the main calendar activity; otherwise nothing is relaid out
     * before the delayed animations.
     */
    private void requestLayout() {
        if (mContext != null && mContext instanceof AllInOneActivity) {
            Log.i(TAG, "Expand Anim requestLayout");
            ((AllInOneActivity) mContext).doExpand(false);
        }
    }


    /**
     * Returns a bitmap of normal_content as currently drawn, or null if the view is missing, not
     * visible, or has zero width or height.
     */
    private Bitmap getRightContentBitmap() {
        Bitmap rightBitmap = null;
        View rightView = mRootView.findViewById(R.id.normal_content);
        // Skipping hidden views also skips content hidden by push mode, so a second snapshot taken
        // in that state yields null.
        if (rightView != null && rightView.getVisibility() == View.VISIBLE) {
            int width = rightView.getWidth();
            int height = rightView.getHeight();
            // Each call allocates a full ARGB_8888 bitmap of 4 bytes per pixel; for example, 1000
            // x 2000 pixels uses 8,000,000 bytes.
            if (width > 0 && height > 0) {
                rightBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rightBitmap);
                // The card background color is painted first so transparent parts of the view
                // appear opaque in the overlay.
                canvas.drawColor(mBackColor);
                rightView.draw(canvas);
            }
        }
        return rightBitmap;
    }

    /**
     * Same capture rules as getRightContentBitmap, applied to app_slide_layout; this bitmap
     * becomes the drawer cover used when closing.
     */
    private Bitmap getSlidetBitmap() {
        Bitmap leftBitmap = null;
        View leftView = mRootView.findViewById(R.id.app_slide_layout);
        if (leftView != null && leftView.getVisibility() == View.VISIBLE) {
            int width = leftView.getWidth();
            int height = leftView.getHeight();
            if (width > 0 && height > 0) {
                leftBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(leftBitmap);
                canvas.drawColor(mBackColor);
                leftView.draw(canvas);
            }
        }
        return leftBitmap;
    }

    /**
     * Runs a separate AnimatorSet that slides the drawer and content by one drawer width, fading
     * the cover and title. `activity` must be the main calendar activity because it is cast in the
     * end handler.
     */
    public void doShirkAnimForPhone(boolean showSlideAnim, View slide, View content, HwImageView title, HwImageView expendIcon,
                                    View cover, Activity activity) {
        Log.info(TAG, "doShirkAnimForPhone showSlideAnim " + showSlideAnim);

        // Single-value ofFloat animates from the current translation. Showing moves content to
        // +drawer width and the drawer to 0; hiding moves content to 0 and the drawer to minus the
        // drawer width, for example -300.
        ObjectAnimator contentTranslation = ObjectAnimator.ofFloat(content, VIEW_TRANSLATION_X,
                showSlideAnim ? mSlideWidth : 0);
        ObjectAnimator slideTranslation = ObjectAnimator.ofFloat(slide, VIEW_TRANSLATION_X,
                showSlideAnim ? 0 : -mSlideWidth);
        // RTL flips the signs, so with a 300-pixel drawer, showing moves content to -300 and
        // hiding moves the drawer to +300.
        if (Utils.isRtl()) {
            contentTranslation = ObjectAnimator.ofFloat(content, VIEW_TRANSLATION_X,
                    showSlideAnim ? -mSlideWidth : 0);
            slideTranslation = ObjectAnimator.ofFloat(slide, VIEW_TRANSLATION_X,
                    showSlideAnim ? 0 : mSlideWidth);
        }
        // Both translations use the same 400 ms and the same Bezier interpolator resource so they
        // move together.
        slideTranslation.setDuration(EXPAND_ANIM_DURATION);
        slideTranslation.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                R.anim.cubic_bezier_interpolator_20_80));
        contentTranslation.setDuration(EXPAND_ANIM_DURATION);
        contentTranslation.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                R.anim.cubic_bezier_interpolator_20_80));
        ObjectAnimator coverAnim;
        ObjectAnimator titleAnim;
        // Showing makes the cover visible and fades it in over 400 ms. The title fades in over 200
        // ms after a 100 ms delay, finishing at 300 ms.
        if (showSlideAnim) {
            cover.setVisibility(View.VISIBLE);
            coverAnim = ObjectAnimator.ofFloat(cover, ALPHA, ALPHA_0, ALPHA_1)
                    .setDuration(EXPAND_ANIM_DURATION);
            titleAnim = ObjectAnimator.ofFloat(title, ALPHA, ALPHA_0, ALPHA_1).setDuration(DETAIL_FADE_IN_MILLITIME);
            // Hiding fades the title out in 100 ms with no delay, while the cover takes the full
            // 400 ms.
            titleAnim.setStartDelay(DETAIL_FADE_OUT_MILLITIME);
        } else {
            coverAnim = ObjectAnimator.ofFloat(cover, ALPHA, ALPHA_1, ALPHA_0)
                    .setDuration(EXPAND_ANIM_DURATION);
            titleAnim = ObjectAnimator.ofFloat(title, ALPHA, ALPHA_1, ALPHA_0).setDuration(DETAIL_FADE_OUT_MILLITIME);
        }
        // While hiding, the drawer becomes GONE once more than 95% of the slide has elapsed; while
        // showing, it is kept visible on every frame.
        slideTranslation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!showSlideAnim && animation.getAnimatedFraction() > 0.95f
                        && slide.getVisibility() != View.GONE) {
                    slide.setVisibility(View.GONE);
                } else if (showSlideAnim && slide.getVisibility() != View.VISIBLE) {
                    slide.setVisibility(View.VISIBLE);
                }
            }
        });
        // Local set, not mAnimatorSet, so isAnimationRunning does not report this animation.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(contentTranslation, slideTranslation, coverAnim, titleAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The drawer is made visible at start in both directions so its slide can be seen;
                // an animatable expand icon is mutated and started.
                slide.setVisibility(View.VISIBLE);
                if (expendIcon != null) {
                    Drawable anim = expendIcon.getDrawable();
                    if (anim instanceof Animatable) {
                        anim.mutate();
                        ((Animatable) anim).start();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the icon and cover are updated, the drawer visibility is set to the final
                // state, and the activity is told the expand animation finished.
                updateExpandImageView();
                slide.setVisibility(showSlideAnim ? View.VISIBLE : View.GONE);
                ((AllInOneActivity) activity).endExpandAnim();
            }

            // Shared by end and cancel. It chooses the icon for the final state and sets the cover
            // to match: the off icon after showing in LTR (open in RTL), the reverse after hiding.
            private void updateExpandImageView() {
                Drawable drawable;
                if (Utils.isRtl()) {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_open_bold);
                } else {
                    drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_off_bold);
                }
                // The cover stays visible after showing and is set GONE after hiding.
                if (showSlideAnim) {
                    cover.setVisibility(View.VISIBLE);
                } else {
                    cover.setVisibility(View.GONE);
                    if (Utils.isRtl()) {
                        drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_off_bold);
                    } else {
                        drawable = CommonUtils.setDrawableAutoMirrored(mContext, R.drawable.public_sidebar_open_bold);
                    }
                }
                if (drawable != null && expendIcon != null) {
                    expendIcon.setImageDrawable(drawable);
                    expendIcon.setClickable(true);
                }
            }

            // Cancel only updates the icon and cover; endExpandAnim is called from the end
            // handler.
            @Override
            public void onAnimationCancel(Animator animation) {
                updateExpandImageView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Implemented by the caller and invoked from the end and cancel handlers of the drawer width
     * animator, in both the open and the close flow.
     */
    public interface OnAnimatorCallBack {
        void onAnimationEnd();
    }

}
