/*
 * Opens event, holiday, agenda and task detail screens from a tapped card and plays the card-style
 * scale and fade animations around those launches. Each start method builds the launch, starts the
 * screen, then records the source rectangle's center in static fields, stores the end callback on
 * the shared singleton and saves the card data. It then snapshots the source view and posts a
 * runnable 500 ms later, which the event, holiday and task launches skip when a floating layout is
 * needed. playEnterAnimation scales a root view around the saved center. The listener from
 * createToolbarListener plays the open or close card animation when its notifier delivers a
 * matching bundle. The callback field and both center fields are shared, so each launch overwrites
 * what the previous one stored.
 */
package com.android.calendar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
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
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import com.android.calendar.agenda.AgendaEventInfo;
import com.android.calendar.agenda.AnimationEndReset;
import com.android.calendar.util.ControllerSaveData;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.animation.TransitionViews;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import com.hihonor.dynamicanimation.interpolator.c_2;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * ActivityCardAnimalUtil
 */
public class ActivityCardAnimationHelper {
    public static final int NO_MODE = 0;

    /**
     * Created on the first getInstance call and then reused, so the application context and corner
     * radius come from whichever context was passed first.
     */
    private static ActivityCardAnimationHelper sInstance;

    // Reference to the application context
    private final Context mAppContext;

    // Corner radius of card
    private float mCornerRadius;

    // Callback on animation end
    private AnimationEndCallback mCallback;

    // PathInterpolator for starting the open magic animation.
    private static final PathInterpolator sEnterInterpolator =
        new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);
    /**
     * Symmetric ease-in-out curve used for the alpha fades of both the open and the close card
     * animation.
     */
    private static final PathInterpolator sEaseInOutInterpolator =
        new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /**
     * The radius is read once as a whole-pixel offset and kept as a float; every start method
     * passes it to saveTargetViewData, and all but the floating-layout cases pass it to
     * captureSnapshot.
     */
    private ActivityCardAnimationHelper(Context context) {
        mAppContext = context.getApplicationContext();
        mCornerRadius = context.getResources()
            .getDimensionPixelOffset(R.dimen.magic_corner_radius_card);
    }

    /**
     * Provide the callback interface which needs to be implemented.
     */
    public interface AnimationEndCallback {
        /**
         * run on animation end
         */
        void onAnimationEnd();
    }

    /**
     * clear the callback instance
     */
    public final void clearCallback() {
        // The runnable posted by startEventActivity reads the callback when it fires, so clearing
        // it within those 500 ms turns that run into a no-op.
        mCallback = null;
    }

    /**
     * Pivot of the enter scale in global coordinates, taken from the center of the last launched
     * card's rectangle; for a rect with left 100, top 200, right 500 and bottom 400 the pivot
     * becomes (300, 300). These fields are static, so all callers share them and the latest launch
     * wins.
     */
    private static float sCenterX;
    private static float sCenterY;
    /**
     * enter animation
     *
     * @param windows window of the calendar activity
     * @param rootView view of the calendar
     */
    public static void playEnterAnimation(final Window windows, final View rootView) {
        // Scales the root view from 90% to full size around the saved pivot over 350 ms and,
        // outside freeform windows, fades the window from 0.7 to fully opaque over the same 350
        // ms. If no start method has run yet, the pivot is 0,0.
        final Context context = rootView.getContext();

        final ScaleAnimation animFrom = new ScaleAnimation(
            0.9f, 1.0f, 0.9f, 1.0f, sCenterX, sCenterY);
        animFrom.setDuration(350);
        // Fill-before applies the 0.9 scale before the first frame, so the view never shows at
        // full size before the scale starts.
        animFrom.setFillEnabled(true);
        animFrom.setFillBefore(true);
        animFrom.setInterpolator(sEnterInterpolator);
        rootView.clearAnimation();
        rootView.startAnimation(animFrom);

        // A freeform window only gets the scale; its window alpha is left untouched.
        if(MultiWindowUtil.isFreeformContext(context)){
            return;
        }

        WindowManager.LayoutParams lp = windows.getAttributes();
        ValueAnimator alpha = ValueAnimator.ofFloat(0.7f, 1.0f);
        alpha.setDuration(350);
        // WindowAlphaListener receives the window's layout params and the window itself, and gets
        // each animated alpha value.
        alpha.addUpdateListener(new WindowAlphaListener(lp, windows));
        alpha.start();
    }

    /**
     * Animates the window alpha from the given value up to fully opaque.
     *
     * @param window window to animate
     * @param fromAlpha start alpha
     */
    static void animateWindowAlpha(final Window window, final float fromAlpha) {
        // Same fade as the second half of playEnterAnimation but with a start value chosen by the
        // caller: passing 0.7 reproduces it exactly, and passing 1.0 gives no visible change.
        WindowManager.LayoutParams lp = window.getAttributes();
        ValueAnimator alpha = ValueAnimator.ofFloat(fromAlpha, 1.0f);
        alpha.setDuration(350);
        alpha.addUpdateListener(new WindowAlphaListener(lp, window));
        alpha.start();
    }

    /**
     * These package accessors return the shared enter curve and the stored pivot as they are, so
     * other code can build a scale that matches playEnterAnimation.
     */
    static PathInterpolator getEnterInterpolator() {
        return sEnterInterpolator;
    }

    static float getCenterX() {
        return sCenterX;
    }

    static float getCenterY() {
        return sCenterY;
    }

    /**
     * get instance
     *
     * @param appContext Context
     * @return instance
     */
    public static ActivityCardAnimationHelper getInstance(final Context appContext) {
        // The context argument only matters on the first call; later calls return the same helper
        // whatever they pass.
        if (null == sInstance) {
            sInstance = new ActivityCardAnimationHelper(appContext);
        }
        return sInstance;
    }

    /**
     * Builds a notifier whose callback filters incoming bundles and then plays the open or close
     * card animation on parentView. A bundle is ignored when it is null, when parentView is null,
     * or when its pkgName differs from this app's package. Its state then selects
     * open_animation_start or close_animation_start, and any other state does nothing.
     */
    public final ActivityNotifier createToolbarListener(
        final View parentView, final HwToolbar hwToolbar,
        final c_2 interpolator) {
        ActivityNotifier.ActivityCallback callback =
            new ActivityNotifier.ActivityCallback() {
                @Override
                public void onNotified(final Bundle bundle) {
                    if (null == bundle) {
                        return;
                    }
                    final String info = bundle.getString("state");
                    if (parentView == null) {
                        return;
                    }
                    String pkg = bundle.getString("pkgName");
                    final ActivityCardAnimationHelper helper =
                        ActivityCardAnimationHelper.this;
                    // The package check only applies when the application context is set; a
                    // missing pkgName never equals the app's package name, so such a bundle is
                    // dropped.
                    if (null != getAppContext(helper)
                        && !TextUtils.equals(getAppContext(helper).getPackageName(),
                        pkg)) {
                        return;
                    }
                    if ("open_animation_start".equals(info)) {
                        // Posting defers the animation to the view's UI-thread message queue
                        // instead of running it inside the notifier callback.
                        parentView.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    playOpenAnimation(
                                        helper, parentView, hwToolbar, interpolator);
                                }
                            }
                        );
                    }
                    // A state string can equal only one of the two values, so at most one
                    // animation is posted per bundle.
                    if ("close_animation_start".equals(info)) {
                        parentView.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    playCloseAnimation(
                                        helper, parentView, interpolator);
                                }
                            }
                        );
                    }
                }
            };
        return new ActivityNotifier(callback);
    }

    /**
     * Runs the stored end callback if one is set; CallbackRunnable's default branch calls this 500
     * ms after startEventActivity launches a screen.
     */
    public static void runCallback(ActivityCardAnimationHelper helper) {
        final AnimationEndCallback callback = getCallback(helper);
        if (null != callback) {
            callback.onAnimationEnd();
        }
    }

    static AnimationEndCallback getCallback(ActivityCardAnimationHelper helper) {
        return helper.mCallback;
    }

    static Context getAppContext(final ActivityCardAnimationHelper helper) {
        return helper.mAppContext;
    }

    /**
     * Draws the source view into a bitmap used by the card animation.
     *
     * @param view         source view
     * @param cornerRadius corner radius of the card
     * @param cardColor    background color of the card
     * @param rect         visible bounds of the source view
     */
    public static void captureSnapshot(final View view, final float cornerRadius,
        final int cardColor, final Rect rect) {
        // A rect with zero or negative width or height is only logged, so no transition info is
        // set for that launch.
        if (rect.width() > 0 && rect.height() > 0) {
            // The bitmap is exactly the size of the visible rect, for example 400 by 200 pixels
            // for a rect from (100, 200) to (500, 400), and the view is drawn into it from its own
            // origin.
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            ActivityCardAnimUtil.setCardTransitionInfo(rect, bitmap, false, cornerRadius, cardColor);
            return;
        }
        CalendarLog.logInfoMessage("ActivityCardAnimalUtil", "rect is illegal");
    }

    /**
     * Start an event activity
     *
     * @param context          parent context
     * @param eventId          id of the event need bo displayed
     * @param startMillis      start time to be displayed
     * @param endMillis        end time to be displayed
     * @param sourceView       the View as the source of open magic
     * @param callback         callback
     * @param eventType        otherType
     * @param eventInfoBizView biz view
     * @param animationHelper  transInterface
     */
    public final void startEventActivity(final Context context, final long eventId,
        final long startMillis, final long endMillis, final View sourceView,
        Rect sourceRect, AnimationEndCallback callback, final int eventType,
        final TransitionViews eventInfoBizView,
        final CardTransitionAnimHelper animationHelper) {

        // Without a context or a source view nothing happens; a null sourceRect instead falls back
        // to the view's global visible rect.
        if(null == context
            || null == sourceView) {
            return;
        }

        final float cornerRadius = mCornerRadius;
        if (null == sourceRect) {
            sourceRect = new Rect();
            sourceView.getGlobalVisibleRect(sourceRect);
        }
        ActivityOptions options = null;
        // Shared-element options are built only when both the transition views and the animation
        // helper are given; the transition names are set on the switcher and content views before
        // the options are built.
        if (null != eventInfoBizView
            && null != animationHelper) {
            eventInfoBizView.getSwitcherView()
                .setTransitionName("transition_root");
            // The content view must be an HwTextView, otherwise the cast throws here, before the
            // try below.
            final HwTextView contentView = (HwTextView) eventInfoBizView.getContentView();
            contentView.setTransitionName("hntransition-content-title");
            options = animationHelper.makeTransitionOptions(
                    contentView, eventInfoBizView.getSwitcherView(),
                    eventInfoBizView.getLabelView(), sourceView);
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri data = ContentUris.withAppendedId(
            CalendarContract.Events.CONTENT_URI, eventId);
        intent.setData(data);
        // Type 102 marks the launch as coming from myday; every other type reports calendarTabs.
        intent.putExtra("from", eventType == 102 ? "myday" : "calendarTabs");
        // Single-top plus reorder-to-front brings an existing instance of the target activity
        // forward instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.putExtra("start_activity_from", eventType);
        // Type 101 requests view 4 and types 99 and 100 request view 1; any other type sends no
        // currentView extra.
        if(eventType == 101) {
            intent.putExtra("currentView", 4);
        } else if(eventType == 100
                || eventType == 99) {
            intent.putExtra("currentView", 1);
        }
        // FloatEventActivity is chosen when FloatWindowUtil reports that the float layout is
        // needed for this intent, and EventInfoActivity otherwise.
        final Class<? extends Activity> clazz =
                FloatWindowUtil.isFloatLayoutNeeded(context, EventInfoActivity.isFromCalendarView(intent))
                ? FloatEventActivity.class : EventInfoActivity.class;
        intent.setClass(context, clazz);
        // The launch and the bookkeeping after it share one try, so if the start fails, the pivot,
        // callback and card data from the previous launch stay in place and only a warning is
        // logged.
        try {
            if (null == options) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent, options.toBundle());
            }
            // The pivot, callback and card data are recorded only after startActivity returns.
            sCenterX = sourceRect.centerX();
            sCenterY = sourceRect.centerY();
            mCallback = callback;
            final int cardColor = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(sourceView, sourceRect, cardColor, cornerRadius);
            // A floating event window ends here with no snapshot and no delayed runnable, so this
            // method never runs the stored callback in that case.
            if (FloatWindowUtil.isFloatLayoutNeeded(context,
                    EventInfoActivity.isFromCalendarView(intent))) {
                return;
            }
            captureSnapshot(sourceView, cornerRadius, cardColor, sourceRect);
            final int duration = 500;
            // CallbackRunnable with type 3 takes its default branch and calls runCallback 500 ms
            // after the launch. It reads mCallback at that moment, so a newer launch within those
            // 500 ms decides which callback runs.
            sourceView.postDelayed(new CallbackRunnable(this, 3), duration);
        } catch (final Exception ignored) {
            CalendarLog.logWarnMessage("ActivityCardAnimalUtil", "intent get flag has null or activity not found");
        }
    }

    /**
     * Start an holidayevent activity
     *
     * @param context            parent context
     * @param event_holiday_code code of country
     * @param title              title of the event
     * @param id                 id of the time
     * @param startMillis        start time should be displayed
     * @param endMillis          end time should be displayed
     * @param sourceView         source view
     * @param callback           callback runnable
     * @param holidayEventBizView biz view
     * @param animationHelper    trans interface
     */
    public final void startHolidayEventActivity(final Context context,
        final String event_holiday_code, final String title,
        final long id, final long startMillis,
        final long endMillis, final View sourceView, Rect sourceRect,
        final AnimationEndReset callback,
        final TransitionViews holidayEventBizView,
        final CardTransitionAnimHelper animationHelper) {

        // Same guards and fallback rect as startEventActivity.
        if(null == context
            || null == sourceView) {
            return;
        }
        final float cornerRadius = mCornerRadius;
        if (null == sourceRect) {
            sourceRect = new Rect();
            sourceView.getGlobalVisibleRect(sourceRect);
        }
        ActivityOptions options = null;
        // Options depend only on animationHelper, so holidayEventBizView must be non-null whenever
        // a helper is passed.
        if (null != animationHelper) {
            holidayEventBizView.getSwitcherView()
                .setTransitionName("transition_root");
            final HwTextView contentView = (HwTextView) holidayEventBizView.getContentView();
            contentView.setTransitionName("hntransition-content-title");
            options = animationHelper.makeTransitionOptions(
                    contentView, holidayEventBizView.getSwitcherView(),
                    holidayEventBizView.getLabelView(), sourceView);
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri data = ContentUris.withAppendedId(
            CalendarContract.Events.CONTENT_URI, id);
        intent.setData(data);
        // Holiday launches always report calendarTabs, type 101 and view 4, and carry the title
        // and country code as extras.
        intent.putExtra("from", "calendarTabs");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.putExtra("default_title", title);
        intent.putExtra("key_holiday_country", event_holiday_code);
        intent.putExtra("start_activity_from", 101);
        intent.putExtra("currentView", 4);
        // needFlowLayout picks FloatEventActivity over EventInfoActivity, with the same test as
        // startEventActivity.
        final boolean needFlowLayout = FloatWindowUtil.isFloatLayoutNeeded(
            context, EventInfoActivity.isFromCalendarView(intent));
        try {
            final Class<? extends Activity> clazz =
                needFlowLayout ?
                    FloatEventActivity.class : EventInfoActivity.class;
            intent.setClass(context, clazz);
            if (null == options) {
                context.startActivity(intent);
            } else {
                context.startActivity(intent, options.toBundle());
            }
            sCenterX = sourceRect.centerX();
            sCenterY = sourceRect.centerY();
            mCallback = callback;
            final int cardColor = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(sourceView, sourceRect, cardColor, cornerRadius);
            // A floating layout skips the snapshot and the delayed runnable, as in
            // startEventActivity.
            if (FloatWindowUtil.isFloatLayoutNeeded(context,
                    EventInfoActivity.isFromCalendarView(intent))) {
                return;
            }
            captureSnapshot(sourceView, cornerRadius, cardColor, sourceRect);
            final int duration = 500;
            // The runnable is built with this helper as its target and posted 500 ms after the
            // launch.
            sourceView.postDelayed(new androidx.room.d_2(this, 2), duration);
        } catch (final Exception e) {
            CalendarLog.logWarnMessage("ActivityCardAnimalUtil", "intent get flag has null or activity not found");
        }
    }

    /**
     * Start an agenda event activity
     *
     * @param context parent context
     * @param info    info of the agenda event
     */
    public final void startAgendaEventActivity(final Context context, final AgendaEventInfo info,
        final View sourceView, Rect sourceRect,
        final AnimationEndReset callback, final int eventType) {

        // Only context is checked; sourceView must be non-null when sourceRect is null, because
        // the fallback rect is read before the try.
        if(null == context) {
            return;
        }
        final float cornerRadius = mCornerRadius;
        if (null == sourceRect) {
            sourceRect = new Rect();
            sourceView.getGlobalVisibleRect(sourceRect);
        }
        // Saved controller data for a different holiday is dropped before the launch. If the saved
        // holiday name is set and differs from this event's title, the data is cleaned and the
        // saved value reset to null; a matching name, or no name, keeps it.
        if (CalendarController.hasSaveData()) {
            final ControllerSaveData saveData = CalendarController.getSaveData();
            if (saveData.getHolidayName() != null
                    && !TextUtils.equals(saveData.getHolidayName(), info.getTitle())) {
                saveData.cleanAll();
                CalendarController.setSaveDataValue(null);
            }
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri data = ContentUris.withAppendedId(
            CalendarContract.Events.CONTENT_URI, info.getId());
        intent.setData(data);
        // Agenda launches always target EventInfoActivity without shared-element options, and the
        // title and begin time also go out as the holiday name and millis extras.
        intent.setClass(context, EventInfoActivity.class);
        intent.putExtra("from", "calendarTabs");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("beginTime", info.getBegin());
        intent.putExtra("endTime", info.getEnd());
        intent.putExtra("accountType", info.getAccountType());
        intent.putExtra("key_holiday_name",
            info.getTitle());
        intent.putExtra("key_holiday_millis", info.getBegin());
        intent.putExtra("start_activity_from", eventType);
        try {
            context.startActivity(intent);
            sCenterX = sourceRect.centerX();
            sCenterY = sourceRect.centerY();
            mCallback = callback;
            final int cardColor = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(sourceView, sourceRect, cardColor, cornerRadius);
            // There is no floating-layout check here, so after a successful start the snapshot is
            // always attempted and the delayed runnable always posted.
            captureSnapshot(sourceView, cornerRadius, cardColor, sourceRect);
            final int duration = 500;
            sourceView.postDelayed(new androidx.room.b_2(this, 1), duration);
        } catch (final Exception e) {
            CalendarLog.logWarnMessage("ActivityCardAnimalUtil","intent get flag has null or activity not found");
        }
    }

    /**
     * Opens the task detail screen through TaskDetailActivity.launchTaskDetail, then records the
     * same pivot, callback and card data as the event launches. Only sourceView is null-checked,
     * so context must be non-null. Exceptions from launchTaskDetail reach the caller, because only
     * the steps after it are inside the try.
     */
    public final void startTaskDetailActivity(final Context context, final String action, final long id,
                                              final View sourceView, Rect sourceRect, int from,
                                              final AnimationEndCallback callback,
                                              final TransitionViews taskDetailsBizView,
                                              final CardTransitionAnimHelper animationHelper) {

        if(null == sourceView) {
            return;
        }
        final float cornerRadius = mCornerRadius;
        if (null == sourceRect) {
            sourceRect = new Rect();
            sourceView.getGlobalVisibleRect(sourceRect);
        }
        ActivityOptions options = null;
        // Options are built as in startEventActivity and handed to launchTaskDetail, together with
        // whether ActivityLaunchChecker reports the context as not restricted.
        if (null != taskDetailsBizView && null != animationHelper) {
            taskDetailsBizView.getSwitcherView().setTransitionName("transition_root");
            final HwTextView contentView = (HwTextView) taskDetailsBizView.getContentView();
            contentView.setTransitionName("hntransition-content-title");
            options = animationHelper.makeTransitionOptions(contentView, taskDetailsBizView.getSwitcherView(),
                    taskDetailsBizView.getLabelView(), sourceView);
        }
        final Intent intent = new Intent("com.hihonor.calendar.task.edit");
        TaskDetailActivity.launchTaskDetail(context, intent, action, id, from,
            !ActivityLaunchChecker.isRestricted(context), options);
        try {
            sCenterX = sourceRect.centerX();
            sCenterY = sourceRect.centerY();
            mCallback = callback;
            final int cardColor = context.getResources().getColor(R.color.magic_listcard_bg);
            ActivityCardAnimUtil.saveTargetViewData(sourceView, sourceRect, cardColor, cornerRadius);
            // The float check uses TaskDetailActivity.isFromCalendarTabs on the intent given to
            // launchTaskDetail; when the float layout is needed, the method stops before the
            // snapshot.
            if (FloatWindowUtil.isFloatLayoutNeeded(context, TaskDetailActivity.isFromCalendarTabs(intent))) {
                return;
            }
            captureSnapshot(sourceView, cornerRadius, cardColor, sourceRect);
            final int duration = 500;
            sourceView.postDelayed(new androidx.room.c_2(this, 2), duration);
        } catch (final Exception e) {
            CalendarLog.logWarnMessage("ActivityCardAnimalUtil",
                "intent get flag has null or activity not found " + e);
        }
    }

    /**
     * Shrinks parentView from full size to 90% over 350 ms with openSpring while fading it from 1
     * to 0 over 200 ms. Both start together, so the card is already invisible for the last 150 ms
     * of the shrink.
     */
    static void playCloseAnimation(final ActivityCardAnimationHelper helper,
        final View parentView, final c_2 openSpring) {
        ValueAnimator closeAnimator = ValueAnimator.ofFloat(1.0f, 0.9f);
        closeAnimator.setInterpolator(openSpring);
        closeAnimator.setDuration(350L);
        // CardCloseScaleListener gets each animated scale value for parentView.
        closeAnimator.addUpdateListener(new CardCloseScaleListener(parentView));
        closeAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // The closed card stays faded out.
                parentView.setAlpha(0f);
            }
        });

        ObjectAnimator alphaAnimator =
            ObjectAnimator.ofFloat(parentView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(200L);
        alphaAnimator.setInterpolator(sEaseInOutInterpolator);

        AnimatorSet hwAnimatorSet = new AnimatorSet();
        hwAnimatorSet.playTogether(closeAnimator, alphaAnimator);
        hwAnimatorSet.start();
    }

    /**
     * Timeline of the open animation: parentView scales from 90% to full size over 0 to 450 ms and
     * fades in from 100 to 300 ms, and the toolbar fades in from 300 to 450 ms, so the toolbar
     * appears only after the card is opaque.
     */
    static void playOpenAnimation(final ActivityCardAnimationHelper helper,
        final View parentView, final HwToolbar toolBar,
        final c_2 openSpring) {
        // Both views start transparent so that nothing shows during the start delays before their
        // fades begin.
        parentView.setAlpha(0.f);
        toolBar.setAlpha(0.f);
        ValueAnimator openAnimator = ValueAnimator.ofFloat(0.9f, 1.0f);
        openAnimator.setInterpolator(openSpring);
        openAnimator.setDuration(
            450L);
        openAnimator.addUpdateListener(new ScaleUpdateListener(parentView));
        openAnimator.addListener(new ScaleResetAnimatorListener(parentView));

        ObjectAnimator openAlphaAnimator =
            ObjectAnimator.ofFloat(parentView, "alpha", 0f, 1f);
        openAlphaAnimator.addListener(new AlphaAnimatorListener(parentView));

        ObjectAnimator toolBarAlphaAnimator =
            ObjectAnimator.ofFloat(toolBar, "alpha", 0f, 1f);
        toolBarAlphaAnimator.addListener(new ToolbarAlphaAnimatorListener(toolBar));

        openAlphaAnimator.setStartDelay(
            100L);
        openAlphaAnimator.setDuration(
            200L);
        openAlphaAnimator.setInterpolator(sEaseInOutInterpolator);

        toolBarAlphaAnimator.setStartDelay(300L);
        toolBarAlphaAnimator.setDuration(
            150L);
        // The toolbar fade uses openSpring, while the card fade uses the ease-in-out curve.
        toolBarAlphaAnimator.setInterpolator(openSpring);

        AnimatorSet hwAnimatorSet = new AnimatorSet();
        hwAnimatorSet.playTogether(
            openAnimator, openAlphaAnimator, toolBarAlphaAnimator);
        hwAnimatorSet.start();
    }

    /**
     * Each of these three methods runs the stored end callback when one is set and does nothing
     * otherwise, reading the field at call time.
     */
    public static void runCallbackOnClose(final ActivityCardAnimationHelper helper) {
        AnimationEndCallback callback = getCallback(helper);
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    public static void runCallbackOnStart(final ActivityCardAnimationHelper helper) {
        AnimationEndCallback callback = getCallback(helper);
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    public static void runCallbackOnEnd(final ActivityCardAnimationHelper helper) {
        AnimationEndCallback callback = getCallback(helper);
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }
}
