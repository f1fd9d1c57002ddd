/*
 * Base fragment for calendar screens that carry a BlurEngine and two floating action buttons.
 * onCreate builds the engine, rejects a down-scale factor of 1.0 or less and passes the subclass's
 * action-bar and scale choices on; onAttach and onDetach rebind and clear the engine's activity.
 * initFab finds the add and go-to-today buttons and, on AllInOneActivity, sets up the animated add
 * icon, blur, visibility and click handling, while on SearchActivity it hides both. startTracking
 * and stopTracking time the span between them and report it under the subclass's track id.
 */
package com.hihonor.calendar.blur;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.SearchActivity;
import calendar.analytics.LaunchStatistics;
import com.hihonor.adsdk.picturetextad.d.ActionClickListener;
import com.hihonor.calendar.CalendarFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.TabFragmentBase;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.util.HashMap;

public abstract class BlurFragment extends Fragment {

    /**
     * Default for getDownScaleFactor; it must stay above 1 to pass the check in onCreate.
     */
    public static final int DOWN_SCALE_FACTOR = 4;
    protected HwFloatingActionButton mCalendarFab;
    public HwFloatingActionButton mGoTodayBt;
    private static final String TAG = "BlurFragment";
    private static final int ANIMATION_DURATION = 150;
    private static final float ANIMATOR_FROM_VALUE = 1f;
    private static final float ANIMATOR_TO_VALUE = 0.95f;
    private static final String UP_ANIMATION = "upAnimation";
    private static final String DOWN_ANIMATION = "downAnimation";

    // 四个控制参数 X参数 Y参数
    private static final float CONTROL_FIRST_X = 0.4f;
    private static final float CONTROL_FIRST_Y = 0f;
    private static final float CONTROL_SECOND_X = 0.2f;
    private static final float CONTROL_SECOND_Y = 1f;

    private BlurEngine mBlurEngine;
    protected Activity mActivity;
    protected com.hihonor.hwfabengine.c_2 mFloatingActionButtonAddDrawable;
    /**
     * Zero means nothing is being timed. stopTracking reports nothing while it is zero and resets
     * it to zero after each report.
     */
    private long mExposureStartTime = 0;

    public static void onFabClicked(AllInOneActivity activity, View view) {
        handleFabClick(activity, view);
    }

    /**
     * Does nothing when the activity has no current fragment; it only logs whether one was found.
     */
    private static void handleFabClick(AllInOneActivity activity, View view) {
        TabFragmentBase currentFragment = activity.getCurrentFragment();
        androidx.concurrent.futures.b_2.g(TAG, new StringBuilder("onclick fab, currentFragment not null:"),
                currentFragment != null);
        if (currentFragment != null) {
            activity.getCurrentFragment().onFabClick();
        }
    }

    public BlurEngine getBlurEngine() {
        return mBlurEngine;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On the first attach onCreate has not run yet, so the engine is null and this is skipped.
        // It only rebinds the activity on a later attach, after onDetach cleared it.
        if (mBlurEngine != null) {
            mBlurEngine.setActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine receives the activity the fragment is attached to at creation time.
        mBlurEngine = new BlurEngine(getActivity());
        float scale = getDownScaleFactor();
        // A subclass override is checked too. For example, the default 4 passes, while 1.0 or 0.5
        // throws and fails fragment creation.
        if (scale <= 1.0) {
            throw new IllegalArgumentException(
                    "Down scale must be strictly greater than 1.0. Found : " + scale);
        }
        mBlurEngine.setActionBarBlurred(isActionBarBlurred());
        mBlurEngine.setDownScaleFactor(scale);
        mActivity = getActivity();
    }

    protected float getDownScaleFactor() {
        return DOWN_SCALE_FACTOR;
    }

    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * Null by default, which makes stopTracking skip reporting; a subclass returns an id to enable
     * it.
     */
    protected String getTrackId() {
        return null;
    }

    protected void initFab(View view) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        mCalendarFab = (HwFloatingActionButton) view.findViewById(R.id.hnFAB);
        mGoTodayBt = (HwFloatingActionButton) view.findViewById(R.id.hnGotoTodayFAB);
        // Only AllInOneActivity gets configured buttons and SearchActivity hides both; any other
        // context leaves them as inflated.
        if (context instanceof AllInOneActivity) {
            // Icon, light color, description and blur need both buttons. The visibility and click
            // setup below still run with whatever was found.
            if (mCalendarFab != null && mGoTodayBt != null) {
                initAddFab(context, mCalendarFab);
                int color = context.getColor(R.color.fab_light_scenes);
                mCalendarFab.setLightColors(new int[]{color});
                mCalendarFab.setContentDescription(view.getContext()
                            .getString(R.string.event_create));
                BlurAbility.blurFloatingActionButton(mGoTodayBt);
            }
            isHandleNewFloatButton(mCalendarFab);
            // May look the buttons up again in the current calendar fragment if either one is
            // missing here.
            setHnFabClickListener((AllInOneActivity) context);
        } else if (context instanceof SearchActivity) {
            if (mGoTodayBt != null) {
                mGoTodayBt.setVisibility(View.GONE);
            }
            if (mCalendarFab != null) {
                mCalendarFab.setVisibility(View.GONE);
            }
        }
    }

    protected void initAddFab(Context context, HwFloatingActionButton mCalendarFab) {
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "activity is null");
            return;
        }

        // Built once per fragment and reused on later calls. If the add drawable is missing, the
        // method returns before setting any image or blur.
        if (mFloatingActionButtonAddDrawable == null) {
            Drawable addItem = context.getDrawable(R.drawable.hnfab_add_item);
            if (addItem == null) {
                return;
            }
            mFloatingActionButtonAddDrawable = new com.hihonor.hwfabengine.c_2(context, addItem);
            // 配置
            com.hihonor.hwfabengine.FabAnimationConfig config = new com.hihonor.hwfabengine.FabAnimationConfig();
            // 设置插值器
            PathInterpolator pathInterpolator =
                    new PathInterpolator(
                            CONTROL_FIRST_X, CONTROL_FIRST_Y, CONTROL_SECOND_X, CONTROL_SECOND_Y);
            // The curve's control points are (0.4, 0) and (0.2, 1).
            config.setPathInterpolator(pathInterpolator);
            config.setNormalScale();
            config.setPressedScale();
            config.setDuration();
            config.setDownAnimationName();
            config.setUpAnimationName();
            // 初始化预留资源
            HashMap<String, Drawable> drawables = new HashMap<>(2);
            drawables.put(DOWN_ANIMATION, context.getDrawable(R.drawable.hnfab_add_down_animation));
            drawables.put(UP_ANIMATION, context.getDrawable(R.drawable.hnfab_add_up_animation));
            config.setDrawables(drawables);
            mFloatingActionButtonAddDrawable.setFloatingActionButtonAnimatorItem(config);
        }
        // The parameter shadows the field of the same name; initFab passes the field itself.
        mCalendarFab.setImageDrawable(mFloatingActionButtonAddDrawable);
        BlurAbility.blurFloatingActionButton(mCalendarFab);
    }

    /**
     * Returns true only when landscape layout is allowed and the layout is not a phone layout, and
     * then hides the button. Every other case leaves visibility as it is and returns false.
     */
    protected boolean isHandleNewFloatButton(View fab) {
        if (fab == null) {
            return false;
        }
        if (CalendarUtils.isLandscapeLayoutAllowed(mActivity)) {
            if (CalendarUtils.isPhoneLayout(mActivity)) {
                return false;
            } else {
                fab.setVisibility(View.GONE);
                return true;
            }
        }

        return false;
    }

    /**
     * Makes the same decision as isHandleNewFloatButton but also restores visibility: the button
     * is shown except in a non-phone layout that allows landscape.
     */
    protected void updateFabVisibility() {
        if (mCalendarFab == null) {
            CalendarLog.logInfo(TAG, "updateFab,mCalendarFab is null");
            return;
        }
        if (CalendarUtils.isLandscapeLayoutAllowed(mActivity)) {
            if (CalendarUtils.isPhoneLayout(mActivity)) {
                mCalendarFab.setVisibility(View.VISIBLE);
            } else {
                mCalendarFab.setVisibility(View.GONE);
            }
        } else {
            mCalendarFab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops view references so the destroyed hierarchy is not held. The engine keeps its
        // activity until onDetach.
        super.onDestroyView();
        mCalendarFab = null;
        mGoTodayBt = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mBlurEngine != null) {
            mBlurEngine.clearActivity();
        }
    }

    protected void setHnFabClickListener(AllInOneActivity activity) {
        CalendarFragment calendarFragment = null;
        // Any other type of current fragment means the buttons cannot be looked up there and the
        // today button is not set up.
        if (activity.getCurrentFragment() instanceof CalendarFragment) {
            calendarFragment = (CalendarFragment) (activity.getCurrentFragment());
        } else {
            CalendarLog.logWarnMessage(TAG, " current is not event tab" + activity.getCurrentFragment());
        }
        // Falls back to the calendar fragment's main parent only when a button is still missing;
        // then both references are replaced with what that view holds.
        if ((mCalendarFab == null || mGoTodayBt == null) && calendarFragment != null) {
            if (calendarFragment.getMainParent() != null) {
                mGoTodayBt = calendarFragment.getMainParent().findViewById(
                        R.id.hnGotoTodayFAB);
                mCalendarFab = calendarFragment.getMainParent().findViewById(
                        R.id.hnFAB);
            }
        }
        if (mCalendarFab != null) {
            mCalendarFab.setOnClickListener(new ActionClickListener(activity, 1));
        }
        if (calendarFragment != null) {
            calendarFragment.initTodayFab(mGoTodayBt);
            calendarFragment.initGotoTodayBt(mGoTodayBt);
        }
    }

    public void startTracking() {
        mExposureStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Stop tracking
     */
    public void stopTracking() {
        String trackId = getTrackId();
        if (TextUtils.isEmpty(trackId)) {
            return;
        }
        // Skips a stop that has no matching start, or a second stop after a report.
        if (mExposureStartTime <= 0) {
            return;
        }
        // Uses the uptime clock, which leaves out deep sleep. For example, a start at 10,000 ms
        // and a stop at 12,500 ms report 2,500.
        long duration = SystemClock.uptimeMillis() - mExposureStartTime;
        mExposureStartTime = 0;
        LaunchStatistics.reportDuration(duration, trackId);
    }
}
