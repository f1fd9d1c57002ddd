/*
 * Hosts a header indicator, a content view holding the day list, and a footer indicator, and turns
 * the list's overscroll into a pull-down or pull-up gesture. The list reports its scroll through
 * onListScroll. That method stores pullOffset, moves a static refreshState between threshold
 * states and requests layout, and onLayout then places the header above and the footer below the
 * content by that offset. On ACTION_UP past a threshold, animateRelease notifies
 * OnViewRefreshListener and cross-fades a screenshot of the old list with the reloaded list.
 * finishRefresh runs the same transition without moving the indicators. The public static
 * thresholds are also read by RefreshLayoutView.
 */
package com.hihonor.calendar.myday.view.expandview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.interpolator.SlideInterpolator;

/**
 * 下拉刷新界面
 */
public class PTRLayoutView extends RelativeLayout {

    private static final float DEFAULT_REFRESH_THRESHOLD = 450.0F;
    private static final float DEFAULT_LOAD_THRESHOLD = 450.0F;
    /**
     * Distance in pixels below which the header stays fully transparent in RefreshLayoutView. Like
     * the two thresholds below, it is static, so the last updateThresholds call by any instance
     * sets it for all.
     */
    public static float minPullDistance = 300;
    /**
     * Pull-down distance in pixels past which releasing calls onLoadPreviousDay; the 450 default
     * lasts only until updateThresholds runs in the constructor.
     */
    public static float refreshThreshold = DEFAULT_REFRESH_THRESHOLD;
    /**
     * Same role as refreshThreshold for a pull-up, compared against the magnitude of a negative
     * pullOffset.
     */
    public static float loadThreshold = DEFAULT_LOAD_THRESHOLD;

    /**
     * Current overscroll in pixels: positive when pulled down, negative when pulled up, zero at
     * rest; onLayout and animateRelease both position views by it.
     */
    private float pullOffset = 0;
    /**
     * Size of the last height measure spec; the content is forced to exactly this height and the
     * footer is placed relative to its bottom.
     */
    private int contentHeight;
    private RefreshLayoutView headerLayout;
    private RefreshLayoutView footerLayout;
    private ImageView pullIcon;
    private HwTextView stateText;
    private ImageView pullUpIcon;
    private HwTextView loadStateText;
    private boolean initialized = false;
    private View contentView;
    private RelativeLayout screenshotLayout;
    private HwImageView screenshotView;

    /**
     * Static, so every instance shares one state. INIT or PULL_DOWN drop to PULL_DOWN_MIN within a
     * threshold, PULL_DOWN_MIN rises to PULL_DOWN or PULL_UP past one, and resetPull or cancelPull
     * force INIT.
     */
    private static int refreshState;
    private static final int STATE_PULL_DOWN_MIN = 0;
    private static final int STATE_PULL_DOWN = STATE_PULL_DOWN_MIN + 1;
    /**
     * INIT has no case in updateState, so entering it changes only refreshState; onListScroll
     * leaves INIT only once the pull is at or within a threshold, so a pull already past it cannot
     * release until it comes back.
     */
    private static final int STATE_INIT = STATE_PULL_DOWN_MIN + 5;
    private static final int STATE_PULL_UP = STATE_PULL_DOWN_MIN + 3;
    private int touchSlop = -1;
    /**
     * True from the start of animateRelease until its AnimatorSet ends or is cancelled; while set,
     * onLayout and updateFooterAlpha leave the header and footer to the animation.
     */
    private boolean animating = false;
    /**
     * Set while a release animation runs; any PULL_DOWN_MIN update in that window shows the
     * my_day_view_* strings and swapped arrow drawables instead of the my_day_load_* ones.
     */
    private boolean loadNextMode = false;
    /**
     * Set by onConfigurationChanged when the orientation differs; a later ACTION_CANCEL then
     * resets the state to INIT so no release fires.
     */
    private boolean orientationChanged;
    /**
     * Played with a linear interpolator on the header or footer arrow when the pull crosses its
     * threshold.
     */
    private RotateAnimation reverseAnimation;
    /**
     * Bound in the first onLayout; animateRelease also casts it to ExpandableListView and animates
     * it as a view, so the implementation must be one.
     */
    private MyDayListView listView;
    private OnRefreshListener refreshListener;
    private OnViewRefreshListener viewRefreshListener;
    /**
     * Last configuration seen, read for orientation by updateThresholds and diffed against the new
     * one in onConfigurationChanged.
     */
    private Configuration configuration;

    public interface OnRefreshListener {

        void onRefresh(PTRLayoutView pullToRefreshLayout);

        void onLoadMore(PTRLayoutView pullToRefreshLayout);
    }

    /**
     * Fired by animateRelease just before its animation starts: onReload for finishRefresh,
     * otherwise the previous or next day by pull direction.
     */
    public interface OnViewRefreshListener {
        void onLoadPreviousDay();

        void onLoadNextDay();

        void onLoadSelectDay(long time);

        void onReload();
    }

    /**
     * 简单构造函数
     *
     * @param context context
     */
    public PTRLayoutView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化各参数
     *
     * @param context context
     */
    private void initView(Context context) {
        // Captured before updateThresholds, which reads its orientation.
        configuration = getResources().getConfiguration();
        reverseAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
        LinearInterpolator interpolator = new LinearInterpolator();
        reverseAnimation.setInterpolator(interpolator);
        animation.setInterpolator(interpolator);
        updateThresholds();
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
    }

    /**
     * Stores the state, then updates the indicator UI; the text and icon views are bound only in
     * the first onLayout, so the PULL_DOWN, PULL_UP and PULL_DOWN_MIN cases need that pass to have
     * run.
     */
    private void updateState(int newState) {
        refreshState = newState;
        switch (newState) {
            case STATE_PULL_DOWN:
                stateText.setText(getResources().getString(R.string.my_day_view_pre_day));
                pullIcon.startAnimation(reverseAnimation);
                break;
            case STATE_PULL_UP:
                loadStateText.setText(getResources().getString(R.string.my_day_view_next_day));
                pullUpIcon.startAnimation(reverseAnimation);
                break;
            // Resets both indicators: stops the arrow animations, shows both icons, and sets texts
            // and arrow drawables by loadNextMode.
            case STATE_PULL_DOWN_MIN:
                stateText.setText(
                        !loadNextMode ? getResources().getString(R.string.my_day_load_pre_day)
                                : getResources().getString(R.string.my_day_view_pre_day));
                pullIcon.clearAnimation();
                pullIcon.setVisibility(View.VISIBLE);
                pullUpIcon.clearAnimation();
                pullUpIcon.setVisibility(View.VISIBLE);
                loadStateText.setText(
                        !loadNextMode ? getResources().getString(R.string.my_day_load_next_day)
                                : getResources().getString(R.string.my_day_view_next_day));
                if (loadNextMode) {
                    pullIcon.setBackgroundResource(R.drawable.my_day_pull_up);
                    pullUpIcon.setBackgroundResource(R.drawable.my_day_pull_down);
                } else {
                    pullIcon.setBackgroundResource(R.drawable.my_day_pull_down);
                    pullUpIcon.setBackgroundResource(R.drawable.my_day_pull_up);
                }
                break;
        }
    }

    /**
     * Picks dp values, then converts them to pixels. A portrait or PC-mode display starts at 130
     * and 60; a landscape one at 100 and 60.
     */
    private void updateThresholds() {
        int minThreshold;
        int defaultThreshold;
        if (DeviceUtils.isPcDisplayMode()
                || configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            minThreshold = 130;
            defaultThreshold = 60;
        } else {
            minThreshold = 100;
            defaultThreshold = 60;
        }
        // Multi-window types 3 and 4 always halve both values; types 1 and 2 halve them only with
        // phone layout. Integer division gives 130 to 65, 100 to 50 and 60 to 30.
        if (getContext() instanceof Activity) {
            int windowType = MultiWindowUtil.getMultiWindowType((Activity) getContext());
            boolean isPortrait = windowType == 1 || windowType == 2;
            boolean isLandscape = windowType == 3 || windowType == 4;
            if (isLandscape || (DeviceUtils.isPhoneLayout(getContext()) && isPortrait)) {
                minThreshold /= 2;
                defaultThreshold /= 2;
            }
        }
        // minPullDistance takes the smaller value and both thresholds the larger, so
        // RefreshLayoutView's fade spans from minPullDistance to refreshThreshold.
        minPullDistance = CalendarHelper2.dpToPx(getContext(), defaultThreshold);
        refreshThreshold = CalendarHelper2.dpToPx(getContext(), minThreshold);
        CalendarHelper2.dpToPx(getContext(), defaultThreshold);
        loadThreshold = CalendarHelper2.dpToPx(getContext(), minThreshold);
    }

    /**
     * Draws the list into a new ARGB_8888 bitmap of its size. Returns null if the list is absent
     * or not visible, or if its width or height is not positive. animateRelease recycles the
     * bitmap when its animation set ends.
     */
    private Bitmap getListViewScreenshot() {
        View lv = (View) listView;
        Bitmap bitmap = null;
        if (lv != null && lv.getVisibility() == View.VISIBLE) {
            int width =  lv.getWidth();
            int height = lv.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            lv.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * isPullDown picks the direction, and still keeps the indicators in place for finishRefresh.
     * The screenshot is taken before the listener reloads the list, so the old content can fade
     * out over the new.
     */
    private void animateRelease(final boolean isPullDown, final boolean still) {
        CalendarLog.logInfoDetail("PullToRefreshLayout", "startAnimation");
        final Bitmap bitmap = getListViewScreenshot();
        if (bitmap != null) {
            screenshotView.setVisibility(View.VISIBLE);
            screenshotView.setAlpha(1.0F);
            screenshotView.setLayoutParams(new RelativeLayout.LayoutParams(
                    bitmap.getWidth(), bitmap.getHeight()));
            screenshotView.setBackground(new BitmapDrawable(bitmap));
            screenshotLayout.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(),
                    bitmap.getHeight()));
            screenshotLayout.setVisibility(View.VISIBLE);
            // Offsets the image by the current pull: for pullOffset 200, scrollY becomes -200 and
            // the content is drawn 200 px lower.
            screenshotLayout.scrollTo(0, -(int) pullOffset);
            screenshotLayout.setAlpha(1);
            screenshotLayout.setTranslationY(0f);
        } else {
            CalendarLog.logWarnMessage("PullToRefreshLayout", "screenshot is null");
        }
        animating = true;
        // Stays true until headerAnim ends or is cancelled, so PULL_DOWN_MIN updates in between
        // use the alternate texts and icons.
        loadNextMode = true;
        if (viewRefreshListener != null) {
            if (still) {
                viewRefreshListener.onReload();
            } else if (isPullDown) {
                viewRefreshListener.onLoadPreviousDay();
            } else {
                viewRefreshListener.onLoadNextDay();
            }
        }
        // Moves the reloaded list to its first item before it is revealed.
        ExpandableListView lv = (ExpandableListView) listView;
        lv.setSelection(0);
        AnimatorSet animatorSet = new AnimatorSet();

        Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(), 34078893);
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(screenshotLayout, "alpha", 1f, 0f);
        contentAnim.setInterpolator(interpolator);
        contentAnim.setDuration(300);

        // 150 dp in pixels, negated for a pull-down. The screenshot slides from 0 to -transY, down
        // after a pull-down and up after a pull-up, while the list enters from transY to 0 on the
        // opposite side.
        int transY = isPullDown ? -CalendarClipUtils.dpToPx(getContext(), 150)
                : CalendarClipUtils.dpToPx(getContext(), 150);
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(screenshotLayout,
                "translationY", 0, -transY);
        slideAnim.setInterpolator(new SlideInterpolator());
        slideAnim.setDuration(450);
        // Runs from pullOffset to 0; its update listener uses each value to move the indicator
        // back toward rest.
        ObjectAnimator headerAnim;
        if (isPullDown) {
            headerAnim = ObjectAnimator.ofFloat(headerLayout, "layout", (float) pullOffset, 0);
        } else {
            headerAnim = ObjectAnimator.ofFloat(footerLayout, "layout", (float) pullOffset, 0);
        }
        headerAnim.setDuration(300);
        headerAnim.setInterpolator(interpolator);

        headerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // With still set, the indicators keep their place; only the footer fades out, and
                // only when the list reports a zero load-next alpha.
                if (!still) {
                    if (isPullDown) {
                        // The header's bottom edge follows the value, as in onLayout, so it
                        // retracts as the value falls to 0.
                        int top = (int) (currentValue - headerLayout.getMeasuredHeight());
                        headerLayout.layout(headerLayout.getLeft(), top,
                                headerLayout.getRight(), (int) (currentValue));
                        // Footer alpha goes from 0 to 1 when the list reports a positive load-next
                        // alpha, otherwise from 1 to 0.
                        if (listView.getLoadNextAlpha() > 0) {
                            footerLayout.setAlpha(animation.getAnimatedFraction());
                        } else {
                            footerLayout.setAlpha(1 - animation.getAnimatedFraction());
                        }
                    } else {
                        // Footer top is value + contentHeight - indicatorHeight, as in onLayout;
                        // for a pull-up the value is negative and rises to 0, lowering the footer
                        // back.
                        int top = (int) (currentValue + contentHeight
                                - RefreshLayoutView.indicatorHeight);
                        int bottom = footerLayout.getMeasuredHeight();
                        footerLayout.layout(footerLayout.getLeft(), top,
                                footerLayout.getRight(), top + bottom);
                        if (listView.getLoadNextAlpha() == 0) {
                            footerLayout.setAlpha(1 - animation.getAnimatedFraction());
                        }
                    }
                } else if (listView.getLoadNextAlpha() == 0) {
                    footerLayout.setAlpha(1 - animation.getAnimatedFraction());
                }
            }
        });
        headerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Clearing loadNextMode before PULL_DOWN_MIN restores the load-day texts and
                // default arrows, on cancel as on end.
                loadNextMode = false;
                updateState(STATE_PULL_DOWN_MIN);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loadNextMode = false;
                updateState(STATE_PULL_DOWN_MIN);
            }
        });

        ((ExpandableListView) listView).setAlpha(0f);
        // The list is hidden until this fade, which begins 300 ms after start(): the set's 150 ms
        // start delay plus its own 150 ms offset.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(listView, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setDuration(300);
        ObjectAnimator listviewAnim = ObjectAnimator.ofFloat(listView, "translationY", transY, 0);
        listviewAnim.setInterpolator(new SlideInterpolator());
        listviewAnim.setDuration(450);
        listviewAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Hides the screenshot and resets its scroll for the next release, on cancel as
                // well as end.
                screenshotLayout.setVisibility(View.GONE);
                screenshotView.setVisibility(View.GONE);
                screenshotLayout.scrollTo(0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                screenshotLayout.setVisibility(View.GONE);
                screenshotView.setVisibility(View.GONE);
                screenshotLayout.scrollTo(0, 0);
            }
        });

        // The fade, both slides and headerAnim start together; alphaAnimator starts 150 ms into
        // the set, and the whole set starts 150 ms after start().
        animatorSet.play(contentAnim).with(slideAnim).with(headerAnim).with(listviewAnim);
        animatorSet.play(alphaAnimator).after(150);
        animatorSet.setStartDelay(150);
        animatorSet.start();

        // Though registered after start(), it still receives end or cancel. The bitmap is recycled
        // only then, and animating is cleared so onLayout and updateFooterAlpha resume.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                animating = false;
            }
        });
    }

    /**
     * 简单构造函数
     *
     * @param context context
     * @param attrs   AttributeSet
     */
    public PTRLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 简单构造函数
     *
     * @param context  context
     * @param attrs    AttributeSet
     * @param defStyle defStyle
     */
    public PTRLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置回调接口
     *
     * @param listener 回调接口
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 设置回调接口
     *
     * @param listener 回调接口
     */
    public void setOnViewRefreshListener(OnViewRefreshListener listener) {
        this.viewRefreshListener = listener;
    }

    /**
     * 通过滑动内容控件触发滚动
     *
     * @param oldT oldT
     * @param heightT heightT
     */
    public final void onListScroll(int oldT, int heightT) {
        // Equal arguments mean no change. Otherwise pullOffset becomes -oldT, positive for a
        // downward pull.
        if (oldT == heightT) {
            return;
        }
        pullOffset = -oldT;
        if (-oldT > 0) {
            // With refreshThreshold 390 px, a pull of 400 from PULL_DOWN_MIN enters PULL_DOWN, and
            // dropping to 300 returns to PULL_DOWN_MIN. From INIT, exactly 390 passes both checks
            // in one call and ends in PULL_DOWN.
            if (pullOffset <= refreshThreshold
                    && (refreshState == STATE_PULL_DOWN || refreshState == STATE_INIT)) {
                updateState(STATE_PULL_DOWN_MIN);
            }
            if (pullOffset >= refreshThreshold && refreshState == STATE_PULL_DOWN_MIN) {
                updateState(STATE_PULL_DOWN);
            }
        } else if (-oldT < 0) {
            // Mirrors the pull-down branch using the magnitude -pullOffset against loadThreshold,
            // moving to PULL_UP.
            if (-pullOffset <= loadThreshold
                    && (refreshState == STATE_PULL_UP || refreshState == STATE_INIT)) {
                updateState(STATE_PULL_DOWN_MIN);
            }
            if (-pullOffset >= loadThreshold && refreshState == STATE_PULL_DOWN_MIN) {
                updateState(STATE_PULL_UP);
            }
        }
        if (pullOffset != heightT) {
            // A new layout pass moves the header and footer to the new pullOffset.
            requestLayout();
        }
    }

    /**
     * Lets the list set the footer's alpha directly, except during a release animation, which sets
     * it itself.
     */
    public final void updateFooterAlpha() {
        if (footerLayout != null && !animating) {
            footerLayout.setAlpha(listView.getLoadNextAlpha());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
                // After an orientation change, a cancelled gesture drops to INIT, so the next
                // ACTION_UP starts no release.
                if (orientationChanged) {
                    updateState(STATE_INIT);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a pull past a threshold starts the release; MIN and INIT (a reset or a
                // cancel) do not. The direction comes from the sign of pullOffset. The event still
                // goes on to children.
                if (refreshState == STATE_PULL_DOWN || refreshState == STATE_PULL_UP) {
                    animateRelease(pullOffset > 0, false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec size whatever its mode, and re-measures the content with an EXACTLY spec
        // so it fills that height.
        contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (contentView != null) {
            int measuredHeight = contentView.getMeasuredHeightAndState();
            if (measuredHeight != contentHeight) {
                int measureSpec = MeasureSpec.makeMeasureSpec(
                        contentHeight, MeasureSpec.EXACTLY);
                contentView.measure(widthMeasureSpec, measureSpec);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configuration != null) {
            orientationChanged = (newConfig.diff(configuration) & ActivityInfo.CONFIG_ORIENTATION) != 0;
        }
        configuration = newConfig;
        updateThresholds();
    }

    @Override
    protected final void onLayout(final boolean changed, final int left, final int top,
                                  final int right, final int bottom) {
        // The first pass binds children by index: header at 0, content at 1, footer at 2. It then
        // finds the list, screenshot and indicator views inside them and hands this view to the
        // list, so the child order and ids must match.
        if (!initialized) {
            headerLayout = (RefreshLayoutView) getChildAt(0);
            contentView = getChildAt(1);
            footerLayout = (RefreshLayoutView) getChildAt(2);
            listView = (MyDayListView) contentView.findViewById(R.id.myday_schedule_view_list);
            listView.setScrollOverInter(this);
            screenshotLayout = contentView.findViewById(R.id.shot_Layout);
            screenshotView = contentView.findViewById(R.id.shot_image);
            initialized = true;
            pullIcon = headerLayout.findViewById(R.id.pull_icon);
            stateText = headerLayout.findViewById(R.id.state_tv);
            pullUpIcon = footerLayout.findViewById(R.id.pullup_icon);
            loadStateText = footerLayout.findViewById(R.id.loadstate_tv);
        }
        // The content always fills the top contentHeight pixels; only the indicators move with the
        // pull.
        contentView.layout(left, 0, right, contentHeight);
        final float offset = pullOffset;
        int h = footerLayout.getMeasuredHeight();
        // The header's bottom sits at pullOffset, fully above the view at 0 and 200 px down at
        // 200. The footer's top is pullOffset + contentHeight - indicatorHeight, so at rest it
        // overlaps the content bottom and a pull-up lifts it. Skipped while animating so
        // headerAnim's placement stands.
        if (!animating) {
            headerLayout.layout(left, (int) (offset) - headerLayout.getMeasuredHeight(), right,
                    (int) offset);
            footerLayout.layout(left,
                    (int) (offset) + contentHeight - RefreshLayoutView.indicatorHeight,
                    right, (int) (offset) + contentHeight - RefreshLayoutView.indicatorHeight + h);
        }
    }

    /**
     * Forces INIT, which only changes refreshState and blocks a release until the pull is back
     * within a threshold.
     */
    public final void resetPull() {
        updateState(STATE_INIT);
    }

    /**
     * Same effect as resetPull.
     */
    public final void cancelPull() {
        updateState(STATE_INIT);
    }

    /**
     * Plays the release with still set: onReload fires and the screenshot and list animate, but
     * the header and footer are not moved.
     */
    public final void finishRefresh(boolean isPullDown) {
        animateRelease(isPullDown, true);
    }

    /**
     * True while a release AnimatorSet is running or waiting on its start delay.
     */
    public final boolean isAnimating() {
        return animating;
    }

}
