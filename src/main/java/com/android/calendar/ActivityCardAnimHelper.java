package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.android.calendar.agenda.AgendaEventInfo;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

/**
 * Anima Helper
 *
 */
public class ActivityCardAnimHelper {
    /**
     * Passed as the START_ACTIVITY_FROM extra. They also decide the from and currentView extras in
     * the start methods.
     */
    public static final int FROM_LAND = 99;
    public static final int FROM_AGENDA = 100;
    public static final int FROM_MONTH = 101;
    public static final int MY_DAY = 102;
    public static final String START_ACTIVITY_FROM = "start_activity_from";
    public static final String DEFAULT_TITLE = "default_title";
    private static final String TAG = "ActivityCardAnimalUtil";
    private static final String CLOSE_ANIMATION_START = "close_animation_start";
    private static final String OPEN_ANIMATION_START = "open_animation_start";
    private static final String OPEN_ANIMATION_END = "open_animation_end";
    private static final PathInterpolator SHARP_CURVE_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private static final Interpolator PATH_INTERPOLATOR = new PathInterpolator(0.2f, 0f, 0.2f, 1f);
    private static final int OPEN_ANIMATION_DURATION = 450;
    private static final int CLOSE_ANIMATION_DURATION = 350;
    /**
     * Delay in ms before the listener is called after a full-screen card launch.
     */
    private static final int SCALE_RESET_THRESHOLD = 500;
    private static final float ANIMATOR_ALPHA = 0.7f;
    private static final float ANIMATOR_SCALE = 0.9f;
    private static final float ORIGINAL_ALPHA = 1.0f;
    private static final float ORIGINAL_SCALE = 1.0f;
    private static final int ALPHA_ANIMATION_DELAY = 100;
    private static final int ALPHA_ANIMATION_DURATION = 200;
    public static final String ACTIVITY_NOTIFIER_REASON = "cardTransition";
    private final Context mContext;
    private static ActivityCardAnimHelper sActivityCardAnimHelper;
    private float mRadius;
    /**
     * These hold the centre of the last launched card rect and stay 0 until a start method
     * succeeds. They are static so that exitScaleAnimation, which is static, can read them.
     */
    private static float mTargetPivotX;
    private static float mTargetPivotY;

    private OnCardAnimaEndListener mOnCardAnimaEndListener;

    private ActivityCardAnimHelper(Context context) {
        mContext = context;
        // The corner radius is read once, as whole pixels, and passed with every saved target
        // view.
        mRadius = context.getResources().getDimensionPixelOffset(R.dimen.magic_corner_radius_card);
    }

    /**
     * @param scaleContainer scaleContainer
     * @return CalendarActivityNotifier
     */
    public CalendarActivityNotifier getActivityNotifierEx(final View scaleContainer) {
        // Notifier for the launching screen. It reads the state and pkgName keys from each
        // callback bundle.
        return new CalendarActivityNotifier(new CalendarActivityNotifier.ActivityNotifierCallback() {
            /**
             *@param data 入参data
             */
            @Override
            public void onCall(Bundle data) {
                if (data == null || scaleContainer == null) {
                    return;
                }
                String state = data.getString("state");
                String pkgName = data.getString("pkgName");
                // Notifications whose package differs from this app are ignored. When mContext is
                // null the check is skipped and every package is accepted.
                if (mContext != null && !TextUtils.equals(mContext.getPackageName(), pkgName)) {
                    return;
                }
                if (OPEN_ANIMATION_START.equals(state)) {
                    // Posting runs the animation on the view's thread after the current layout
                    // pass.
                    scaleContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // Shrinks the launching screen from 1.0 to 0.9 over 450 ms while the
                            // card opens. End and cancel both put the scale back to 1.0, so the
                            // container is never left shrunk once the launched screen covers it.
                            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.9f);
                            valueAnimator.setDuration(450);
                            valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                /**
                                 *animation update
                                 */
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (Float) animation.getAnimatedValue();
                                    scaleContainer.setScaleX(value);
                                    scaleContainer.setScaleY(value);
                                }
                            });
                            valueAnimator.addListener(new AnimatorListenerAdapter() {
                                /**
                                 * @param animation - animation information
                                 */
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                    scaleContainer.setScaleX(1.0f);
                                    scaleContainer.setScaleY(1.0f);
                                }

                                /**
                                 * onAnimationEnd
                                 * @param animation - animation information
                                 */
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scaleContainer.setScaleX(1.0f);
                                    scaleContainer.setScaleY(1.0f);
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                }

                if (OPEN_ANIMATION_END.equals(state)) {
                    if (mOnCardAnimaEndListener != null) {
                        mOnCardAnimaEndListener.onCardAnimEnd();
                    }
                }

                // The listener is told first, then the container grows back from 0.9 to 1.0 while
                // the card closes.
                if (CLOSE_ANIMATION_START.equals(state)) {
                    if (mOnCardAnimaEndListener != null) {
                        mOnCardAnimaEndListener.onCardAnimEnd();
                    }
                    scaleContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // The pivot is the centre of the card rect from the most recent start
                            // call. It is shared through static fields, so a launch from any
                            // screen moves it for all.
                            ScaleAnimation scaleAnimation =
                                new ScaleAnimation(ANIMATOR_SCALE, ORIGINAL_SCALE, ANIMATOR_SCALE, ORIGINAL_SCALE,
                                    mTargetPivotX, mTargetPivotY);
                            scaleAnimation.setDuration(CLOSE_ANIMATION_DURATION);
                            // Fill before shows the 0.9 scale before the first frame, and fill
                            // after keeps 1.0 once the animation ends. Fill before only takes
                            // effect because fill is enabled.
                            scaleAnimation.setFillBefore(true);
                            scaleAnimation.setFillAfter(true);
                            scaleAnimation.setFillEnabled(true);
                            scaleAnimation.setInterpolator(PATH_INTERPOLATOR);
                            scaleContainer.startAnimation(scaleAnimation);
                        }
                    });
                }
            }
        });
    }

    /**
     * Lazily created singleton. The context of the first call is kept and used for all later
     * calls.
     */
    public static ActivityCardAnimHelper getInstance(Context context) {
        if (sActivityCardAnimHelper == null) {
            sActivityCardAnimHelper = new ActivityCardAnimHelper(context);
        }
        return sActivityCardAnimHelper;
    }

    private void setTargetX(float x) {
        mTargetPivotX = x;
    }

    private void setTargetY(float y) {
        mTargetPivotY = y;
    }

    /**
     *
     * @param background background
     * @param interpolator springinterpolator
     * @return com.android.calendar.CalendarActivityNotifier
     */
    public CalendarActivityNotifier getInfoActivityNotifierEx(final View background,
        final HwToolbar hwToolbar, final SpringInterpolator interpolator) {
        // Notifier for the opened detail screen. It runs the open or close animation on the
        // background for the matching state.
        return new CalendarActivityNotifier(new CalendarActivityNotifier.ActivityNotifierCallback() {
            /**
             * @param data 回调参数
             */
            @Override
            public void onCall(Bundle data) {
                if (data == null) {
                    return;
                }
                String state = data.getString("state");

                // A missing background drops every state, including the package check.
                if (background == null) {
                    return;
                }

                String pkgName = data.getString("pkgName");
                if (mContext != null && !TextUtils.equals(mContext.getPackageName(), pkgName)) {
                    return;
                }

                if (OPEN_ANIMATION_START.equals(state)) {
                    background.post(new Runnable() {
                        @Override
                        public void run() {
                            doOpenAnimation(background, hwToolbar, interpolator);
                        }
                    });
                }
                if (CLOSE_ANIMATION_START.equals(state)) {
                    background.post(new Runnable() {
                        @Override
                        public void run() {
                            doCloseAnimation(background, interpolator);
                        }
                    });
                }
            }
        });
    }

    private void doOpenAnimation(final View background, final HwToolbar hwToolbar,
        SpringInterpolator interpolator) {
        // Both views are hidden here, before the set starts, so no opaque frame shows during the
        // alpha start delays. The toolbar must be non-null when the open state arrives, since only
        // background is checked.
        background.setAlpha(0);
        hwToolbar.setAlpha(0);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.9f, 1.0f);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(450);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            /**
             * @param animation animation
             */
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                background.setScaleX(value);
                background.setScaleY(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                background.setScaleX(0.9f);
                background.setScaleY(0.9f);
            }

            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                background.setScaleX(1.0f);
                background.setScaleY(1.0f);
            }
        });

        ObjectAnimator alphaValueAnimator = ObjectAnimator.ofFloat(background, "alpha", 0f, 1.0f);
        alphaValueAnimator.addListener(new AnimatorListenerAdapter() {
            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                background.setAlpha(1.0f);
            }

            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                background.setAlpha(1.0f);
            }

            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                background.setAlpha(0);
            }
        });

        ObjectAnimator toolBarAnimator = ObjectAnimator.ofFloat(hwToolbar, "alpha", 0f, 1.0f);
        toolBarAnimator.addListener(new AnimatorListenerAdapter() {
            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hwToolbar.setAlpha(1.0f);
            }

            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hwToolbar.setAlpha(1.0f);
            }

            /**
             * @param animation - Animator
             */
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                hwToolbar.setAlpha(0);
            }
        });

        alphaValueAnimator.setStartDelay(ALPHA_ANIMATION_DELAY);
        alphaValueAnimator.setDuration(ALPHA_ANIMATION_DURATION);
        alphaValueAnimator.setInterpolator(SHARP_CURVE_INTERPOLATOR);

        // Timing lines up on one end point: the scale runs 0 to 450 ms, the background fades in
        // from 100 to 300 ms (100 delay plus 200), and the toolbar fades in from 300 to 450 ms
        // (300 delay plus 150). All three finish together at 450 ms.
        toolBarAnimator.setStartDelay(300L);
        toolBarAnimator.setDuration(150L);
        toolBarAnimator.setInterpolator(interpolator);
        AnimatorSet toolBarAnimatorSet = new AnimatorSet();
        toolBarAnimatorSet.playTogether(valueAnimator, alphaValueAnimator, toolBarAnimator);
        toolBarAnimatorSet.start();
    }

    /**
     * Reverse of the open animation: the scale goes from 1.0 to 0.9 in 350 ms while the background
     * fades out.
     */
    private void doCloseAnimation(final View mBackground, SpringInterpolator interpolator) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(ORIGINAL_SCALE, ANIMATOR_SCALE);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setDuration(CLOSE_ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            /**
             * @param animation animation
             */
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                mBackground.setScaleX(value);
                mBackground.setScaleY(value);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            /**
             * @param animation animation
             */
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mBackground.setScaleX(ORIGINAL_SCALE);
                mBackground.setScaleY(ORIGINAL_SCALE);
            }

            /**
             * @param animation animation
             */
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view stays at 0.9 and alpha 0 after closing. Anything that shows it again
                // must reset both.
                mBackground.setScaleX(ANIMATOR_SCALE);
                mBackground.setScaleY(ANIMATOR_SCALE);
            }
        });

        // The fade takes 200 ms of the 350 ms scale, so the background is already invisible while
        // it keeps shrinking. The end listener leaves the scale at 0.9 and does not reset it.
        ObjectAnimator alphaValueAnimator = ObjectAnimator.ofFloat(mBackground, "alpha", ORIGINAL_ALPHA, 0);
        alphaValueAnimator.setDuration(ALPHA_ANIMATION_DURATION);
        alphaValueAnimator.setInterpolator(SHARP_CURVE_INTERPOLATOR);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, alphaValueAnimator);
        animatorSet.start();
    }

    /**
     *@param viewRect viewRect
     *@param background background
     */
    public void setCardTransitionInfo(Rect viewRect, View background, int color, float radius) {
        Bitmap bitmap = null;
        // An empty rect, as from a view that is not visible, logs a warning and passes no
        // transition info on. The bitmap has the rect's size, and the view draws from its own
        // top-left corner, so content past the rect's width or height is cut off.
        if (viewRect.width() > 0 && viewRect.height() > 0) {
            bitmap = Bitmap.createBitmap(
                    viewRect.width(), viewRect.height(), Bitmap.Config.ARGB_8888);
            background.draw(new Canvas(bitmap));
        } else {
            Log.w(TAG, "rect is illegal");
            return;
        }
        ActivityCardAnimUtil.setCardTransitionInfo(viewRect, bitmap,
                false, radius, color);
    }

    /**
     *启动日程跳转
     * @param context 上下文
     * @param defaultTitle defaultTitle
     * @param eventId id
     * @param beginTime beginTime
     * @param endTime endTime
     * @param background background
     * @param rect rect
     * @param listener AnimatelistEndListener
     * @param startActivityFrom  startActivityFrom
     */
    public void startEventInfo(Context context, String defaultTitle, long eventId,
            long beginTime, long endTime,final View background, Rect rect,OnCardAnimaEndListener listener,
            int startActivityFrom) {
        if (context == null || background == null) {
            return;
        }
        // With no rect given, the card's on-screen visible bounds are used. These drive both the
        // snapshot size and the close pivot.
        if (rect == null) {
            rect = new Rect();
            background.getGlobalVisibleRect(rect);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        intent.setData(uri);
        if (startActivityFrom == MY_DAY) {
            intent.putExtra("from", "myday");
        } else {
            intent.putExtra("from", "calendarTabs");
        }
        intent.setFlags(537001984);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra(DEFAULT_TITLE,defaultTitle);
        intent.putExtra(START_ACTIVITY_FROM, startActivityFrom);
        // Only month and agenda launches set currentView. Landscape launches get none here, unlike
        // the overload without a title.
        if (startActivityFrom == FROM_MONTH) {
            intent.putExtra("currentView", 4);
        } else if (startActivityFrom == FROM_AGENDA) {
            intent.putExtra("currentView", 1);
        }

        // The floating window check runs on the finished intent, and runs again after launch on
        // the same intent.
        Class<?> intentclass = EventInfoActivity.class;
        // 根据Intent设置开启的窗口方式 全屏亦或者是浮窗
        if (FloatWindowUtil.isFloatLayoutNeeded(context, EventInfoActivity.isFromCalendarView(intent))) {
            intentclass = FloatEventActivity.class;
        }
        intent.setClass(context, intentclass);
        // startActivity runs first, so if it throws, the pivot, listener and saved target data
        // keep the values from the previous launch.
        try {
            context.startActivity(intent);
            setTargetX(rect.centerX());
            setTargetY(rect.centerY());
            mOnCardAnimaEndListener = listener;
            int color = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(background, rect, color, mRadius);
            // In the floating window case the target data is saved but no snapshot is taken and
            // the delayed listener call is never posted.
            if (FloatWindowUtil.isFloatLayoutNeeded(context, EventInfoActivity.isFromCalendarView(intent))) {
                return;
            }
            setCardTransitionInfo(rect, background, color, mRadius);
            // The listener is read when this runs, not when it is posted, so a later launch or
            // clearCardAnimaEndListener changes or cancels what is called after the 500 ms delay.
            // The same listener is also called on the open-end and close-start notifications, so
            // onCardAnimEnd can run more than once per launch.
            background.postDelayed(() -> {
                if (mOnCardAnimaEndListener != null) {
                    mOnCardAnimaEndListener.onCardAnimEnd();
                }
            }, SCALE_RESET_THRESHOLD);
        } catch (Exception e) {
            Log.warning(TAG, "intent get flag has null or activity not found");
        }
    }

    /**
     * 启动日程跳转
     * @param context context
     * @param eventId eventId
     * @param beginTime beginTime
     * @param endTime endTime
     * @param background background
     * @param rect rect
     * @param listener AnimatelistEndListener
     * @param startActivityFrom startActivityFrom
     */
    public void startEventInfo(Context context, long eventId, long beginTime, long endTime,
            final View background, Rect rect,OnCardAnimaEndListener listener, int startActivityFrom) {
        if (context == null || background == null) {
            return;
        }
        if (rect == null) {
            rect = new Rect();
            background.getGlobalVisibleRect(rect);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        intent.setData(uri);
        if (startActivityFrom == MY_DAY) {
            intent.putExtra("from", "myday");
        } else {
            intent.putExtra("from", "calendarTabs");
        }
        intent.setFlags(537001984);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra(START_ACTIVITY_FROM, startActivityFrom);

        // Unlike the titled overload, FROM_LAND also gets currentView 1.
        if (startActivityFrom == FROM_MONTH) {
            intent.putExtra("currentView", 4);
        } else if (startActivityFrom == FROM_AGENDA || startActivityFrom == FROM_LAND) {
            intent.putExtra("currentView", 1);
        }

        Class<?> intentClass = EventInfoActivity.class;
        if (FloatWindowUtil.isFloatLayoutNeeded(context, EventInfoActivity.isFromCalendarView(intent))) {
            intentClass = FloatEventActivity.class;
        }
        intent.setClass(context, intentClass);
        try {
            context.startActivity(intent);
            setTargetX(rect.centerX());
            setTargetY(rect.centerY());
            mOnCardAnimaEndListener = listener;
            int color = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(background, rect, color, mRadius);
            if (FloatWindowUtil.isFloatLayoutNeeded(context, EventInfoActivity.isFromCalendarView(intent))) {
                return;
            }
            setCardTransitionInfo(rect, background, color, mRadius);
            background.postDelayed(() -> {
                if (mOnCardAnimaEndListener != null) {
                    mOnCardAnimaEndListener.onCardAnimEnd();
                }
            }, SCALE_RESET_THRESHOLD);
        } catch (Exception e) {
            Log.warning(TAG, "intent get flag has null or activity not found");
        }
    }

    /**
     *启动日程跳转
     * @param context 上下文
     * @param agendaEventInfo agendaEventInfo
     * @param background background
     * @param rect rect
     * @param listener AnimateListEndListener
     * @param startActivityFrom  startActivityFrom
     */
    public void startEventInfoByHoliday(Context context, AgendaEventInfo agendaEventInfo,
            final View background, Rect rect,OnCardAnimaEndListener listener
            , int startActivityFrom) {
        // agendaEventInfo is read before the try, so a null value throws to the caller.
        if (context == null || background == null) {
            return;
        }
        if (rect == null) {
            rect = new Rect();
            background.getGlobalVisibleRect(rect);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, agendaEventInfo.getId());
        intent.setData(uri);
        // Holiday launches always open the full-screen activity, with no floating window check,
        // and always report the calendar tabs as the source.
        intent.setClass(context, EventInfoActivity.class);
        intent.putExtra("from", "calendarTabs");
        intent.setFlags(537001984);
        intent.putExtra("beginTime", agendaEventInfo.getBegin());
        intent.putExtra("endTime", agendaEventInfo.getEnd());
        intent.putExtra("accountType", agendaEventInfo.getAccountType());
        intent.putExtra("key_holiday_name", agendaEventInfo.getTitle());
        // The holiday time is the event's begin time, the same value as beginTime.
        intent.putExtra("key_holiday_millis", agendaEventInfo.getBegin());
        intent.putExtra(START_ACTIVITY_FROM, startActivityFrom);
        try {
            context.startActivity(intent);
            setTargetX(rect.centerX());
            setTargetY(rect.centerY());
            mOnCardAnimaEndListener = listener;
            int color = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(background, rect, color, mRadius);
            setCardTransitionInfo(rect, background, color, mRadius);
            background.postDelayed(() -> {
                if (mOnCardAnimaEndListener != null) {
                    mOnCardAnimaEndListener.onCardAnimEnd();
                }
            }, SCALE_RESET_THRESHOLD);
        } catch (Exception e) {
            Log.warning(TAG, "intent get flag has null or activity not found");
        }
    }

    /**
     * 打开当前任务详情页
     * @param context context
     * @param defaultTitle defaultTitle
     * @param taskId taskId
     * @param view open view
     * @param rect view rect
     * @param listener AnimateListEndListener
     * @param startActivityFrom  startActivityFrom
     */
    public void startTaskDetailActivity(Context context, String defaultTitle, long taskId, final View view,
        Rect rect, int startActivityFrom, OnCardAnimaEndListener listener) {
        if (view == null) {
            return;
        }
        // 计算view的位置矩阵
        if (rect == null) {
            rect = new Rect();
            view.getGlobalVisibleRect(rect);
        }
        Intent intent = new Intent("com.hihonor.calendar.task.edit");
        // This call is outside the try, so an exception thrown while starting the task screen
        // propagates to the caller instead of being logged.
        TaskDetailActivity.launchTaskDetail(context, intent, defaultTitle, taskId,
            startActivityFrom, !CalendarUtils.isDeviceLandDisplay(context), null);

        try {
            setTargetX(rect.centerX());
            setTargetY(rect.centerY());
            mOnCardAnimaEndListener = listener;
            int color = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(view, rect, color, mRadius);
            if (FloatWindowUtil.isFloatLayoutNeeded(context, TaskDetailActivity.isFromCalendarTabs(intent))) {
                return;
            }
            setCardTransitionInfo(rect, view, color, mRadius);
            view.postDelayed(() -> {
                if (mOnCardAnimaEndListener != null) {
                    mOnCardAnimaEndListener.onCardAnimEnd();
                }
            }, SCALE_RESET_THRESHOLD);
        } catch (Exception e) {
            Log.warning(TAG, "intent get flag has null or activity not found " + e);
        }
    }

    /**
     * @param data - Bundle
     * @param background - View
     * @param window - Window
     */
    public static void onCallAnimation(Bundle data, View background, Window window) {
        // Only data and window are checked, so background must be non-null for either state.
        if (data == null || window == null) {
            Log.e(TAG, "window is null or extras are null.");
            return;
        }
        // Open and close are checked separately, so a bundle with any other state does nothing.
        String state = BundleUtils.getString(data, "state");

        if (OPEN_ANIMATION_START.equals(state)) {
            Log.i(TAG, "onCallAnimation start");
            startScaleAnimation(background, window);
        }

        if (CLOSE_ANIMATION_START.equals(state)) {
            Log.i(TAG, "onCallAnimation exit");
            exitScaleAnimation(background, window);
        }
    }

    private static void exitScaleAnimation(View background, Window window) {
        background.post(() -> {
            ScaleAnimation scaleAnimation =
                new ScaleAnimation(ANIMATOR_SCALE, ORIGINAL_SCALE, ANIMATOR_SCALE,
                    ORIGINAL_SCALE, mTargetPivotX, mTargetPivotY);
            scaleAnimation.setDuration(CLOSE_ANIMATION_DURATION);
            scaleAnimation.setFillEnabled(true);
            scaleAnimation.setFillBefore(true);
            scaleAnimation.setInterpolator(PATH_INTERPOLATOR);
            // Any scale animation still running on the view is dropped before the close one
            // starts. Without fill after, the transform is released once the 350 ms end.
            background.clearAnimation();
            background.startAnimation(scaleAnimation);
            // The window alpha is restored only when it was dimmed, meaning outside multi-window
            // mode.
            if (!MultiWindowUtil.isInMultiWindow(background.getContext())) {
                exitOverlayAnimation(window);
            }
        });
    }

    private static void startScaleAnimation(View background, Window window) {
        background.post(new Runnable() {
            @Override
            public void run() {
                final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.9f);
                valueAnimator.setDuration(450);
                valueAnimator.setInterpolator(new FastOutSlowInInterpolator());

                // The window is dimmed only outside multi-window mode. The dim goes from 1.0 to
                // 0.7 in 200 ms, and is undone when the 450 ms scale ends.
                if (!MultiWindowUtil.isInMultiWindow(background.getContext())) {
                    startOverlayAnimation(window);
                }

                valueAnimator.addUpdateListener(animation -> {
                    Object data = animation.getAnimatedValue();
                    // The value is checked before use, so an unexpected type skips the frame
                    // instead of throwing.
                    if (data instanceof Float) {
                        Float value = (Float) animation.getAnimatedValue();
                        background.setScaleX(value);
                        background.setScaleY(value);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    /**
                     * @param animation - Animator
                     */
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        background.setScaleX(1.0f);
                        background.setScaleY(1.0f);
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        // Restores the window alpha from its current value, not from 0.7. This
                        // covers a dim that was cut short, or one skipped in multi-window mode,
                        // where it animates from 1.0 to 1.0.
                        exitOverlayAnimation(window, attributes.alpha);
                    }

                    /**
                     * onAnimationEnd
                     * @param animation - Animator
                     */
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        background.setScaleX(1.0f);
                        background.setScaleY(1.0f);
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        exitOverlayAnimation(window, attributes.alpha);
                    }
                });
                valueAnimator.start();
            }
        });
    }

    private static void startOverlayAnimation(Window window) {
        final WindowManager.LayoutParams attributes = window.getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(ORIGINAL_ALPHA, ANIMATOR_ALPHA);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animation -> {
            // The same LayoutParams object is changed and applied again on every frame. Changing
            // the field alone does not update the window.
            attributes.alpha = (float) animation.getAnimatedValue();
            window.setAttributes(attributes);
        });
        valueAnimator.start();
    }

    private static void exitOverlayAnimation(Window window) {
        // This assumes the dim has reached 0.7. If it has not, the alpha jumps to 0.7 on the first
        // frame.
        exitOverlayAnimation(window, ANIMATOR_ALPHA);
    }

    private static void exitOverlayAnimation(Window window, float startValue) {
        final WindowManager.LayoutParams attributes = window.getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, ORIGINAL_ALPHA);

        valueAnimator.setDuration(CLOSE_ANIMATION_DURATION);
        valueAnimator.addUpdateListener(animation -> {
            attributes.alpha = (float) animation.getAnimatedValue();
            window.setAttributes(attributes);
        });
        valueAnimator.start();
    }

    /**
     * clear com.android.calendar.ActivityCardAnimHelper.OnCardAnimaEndListener
     */
    public void clearCardAnimaEndListener() {
        // Delayed listener calls already posted see null after this and do nothing.
        mOnCardAnimaEndListener = null;
    }

    public interface OnCardAnimaEndListener {
        /**
         * onCardAnimEnd.
         */
        void onCardAnimEnd();
    }
}
