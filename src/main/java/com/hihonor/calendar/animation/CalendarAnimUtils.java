/*
 * Builds and runs the fragment transitions between the calendar's year, month, week/day and agenda
 * screens. The constructor builds each transition once from reusable animator creators and nodes
 * kept in fields. Each public navigation method receives the outgoing fragment, the incoming
 * fragment and the pending FragmentTransaction; it binds the outgoing views, stores start rects or
 * travel distances, and attaches the transition. Values that depend on the incoming layout are
 * filled in by listeners when the status reaches ON_CAPTURE_END_ENTER. Because every run reuses
 * the same creators, a navigation method must be called before its transaction is committed, and
 * onDestroy detaches the observers kept in fields and drops the activity.
 */
package com.hihonor.calendar.animation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ViewSwitcher;

import com.android.calendar.DayFragment;
import com.android.calendar.HeaderLabelView;
import com.android.calendar.agenda.AgendaFragment;
import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthFragment;
import com.android.calendar.month.MonthView;
import com.android.calendar.month.eventholder.MonthContainerFragment;
import com.android.calendar.year.YearByMonthFragment;
import com.android.calendar.year.YearView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.transitionengine.AnimValues;
import com.hihonor.transitionengine.anim.DisplacementAnimCreator;
import com.hihonor.transitionengine.anim.FadeAnimCreator;
import com.hihonor.transitionengine.anim.RectZoomAnimCreator;
import com.hihonor.transitionengine.node.ExitEnterAnimNode;
import com.hihonor.transitionengine.transition.FragmentCompatTransition;
import com.hihonor.transitionengine.transition.HwTransition;
import com.hihonor.transitionengine.transition.SceneTransitionBase;
import com.hihonor.transitionengine.utils.Utils;

public class CalendarAnimUtils {

    /**
     * Equals the factor between the two digits of each MODE_ value below.
     */
    public static final int MULTIPLE_10 = 10;

    /**
     * Transition name for normal animation.
     */
    public static final String TRANSITION_NAME_NORMAL = "normal";
    /**
     * Transition names, used for FragmentCompatTransition.
     */
    private static final String TRANSITION_NAME_YEAR_TO_MONTH = "yearToMonth";
    /**
     * Each of these private names is passed to createFragmentCompatTransition exactly once, in its
     * init method; the navigation methods then also call setName with nameAndLevel.first before
     * attaching the transition.
     */
    private static final String TRANSITION_NAME_MONTH_TO_YEAR = "monthToYear";
    private static final String TRANSITION_NAME_MONTH_TO_AGENDA = "monthToAgenda";
    private static final String TRANSITION_NAME_AGENDA_TO_MONTH = "agendaToMonth";
    private static final String TRANSITION_NAME_DAY_WEEK = "dayWeek";
    private static final String TRANSITION_NAME_MONTH_TO_DAY = "monthToDay";
    private static final String TRANSITION_NAME_DAY_TO_MONTH = "dayToMonth";
    private static final String TRANSITION_NAME_YEAR_TO_WEEK = "yearToWeek";
    private static final String TRANSITION_NAME_WEEK_TO_YEAR = "weekToYear";
    private static final String TRANSITION_NAME_WEEK_TO_AGENDA = "weekToAgenda";
    private static final String TRANSITION_NAME_AGENDA_TO_WEEK = "agendaToWeek";
    private static final String TRANSITION_NAME_YEAR_TO_AGENDA = "yearToAgenda";
    private static final String TRANSITION_NAME_AGENDA_TO_YEAR = "agendaToYear";

    /**
     * SharedElement names.
     */
    public static final String TRANSITION_SHARE_NAME_YEAR = "year";
    public static final String TRANSITION_SHARE_NAME_MONTH = "month";
    public static final String TRANSITION_SHARE_NAME_AGENDA = "agenda";
    public static final String TRANSITION_SHARE_NAME_AGENDA_CONTAINER = "agenda_container";
    public static final String TRANSITION_SHARE_NAME_DAY_CONTAINER = "day_container";
    public static final String TRANSITION_SHARE_NAME_DAY_OR_WEEK = "day_week";
    public static final String TRANSITION_SHARE_NAME_OLD_DAY_OR_WEEK = "old_day_week";

    /**
     * It's used to do animation for switching view.
     */
    public static final int MODE_YEAR_TO_MONTH = 64;
    /**
     * Each code is the source view's digit times ten plus the target view's digit, with year 6,
     * month 4, week 3, day 2 and agenda 1. For example, 64 is year to month and 46 is month to
     * year. No code pairs a view with itself.
     */
    public static final int MODE_YEAR_TO_WEEK = 63;
    public static final int MODE_YEAR_TO_DAY = 62;
    public static final int MODE_YEAR_TO_AGENDA = 61;

    public static final int MODE_MONTH_TO_YEAR = 46;
    public static final int MODE_MONTH_TO_DAY = 42;
    public static final int MODE_MONTH_TO_WEEK = 43;
    public static final int MODE_MONTH_TO_AGENDA = 41;

    public static final int MODE_WEEK_TO_YEAR = 36;
    public static final int MODE_WEEK_TO_DAY = 32;
    public static final int MODE_WEEK_TO_MONTH = 34;
    public static final int MODE_WEEK_TO_AGENDA = 31;

    public static final int MODE_DAY_TO_WEEK = 23;
    public static final int MODE_DAY_TO_MONTH = 24;
    public static final int MODE_DAY_TO_YEAR = 26;
    public static final int MODE_DAY_TO_AGENDA = 21;

    public static final int MODE_AGENDA_TO_YEAR = 16;
    public static final int MODE_AGENDA_TO_MONTH = 14;
    public static final int MODE_AGENDA_TO_DAY = 12;
    public static final int MODE_AGENDA_TO_WEEK = 13;

    public static final long DURATION_TIME_350 = 350L;
    /**
     * Replaces the 400 ms transition length for year-to-month and month-to-year on pad devices.
     * The other transitions keep 400 ms on every device.
     */
    private static final long DURATION_TIME_520 = 520L;
    /**
     * The 50, 100 and 150 ms values are fade durations and fade delays inside a 400 ms transition.
     * For example, a 50 ms fade with a 100 ms delay starts 100 ms into the transition.
     */
    private static final long DURATION_TIME_50 = 50L;
    private static final long DURATION_TIME_100 = 100L;
    private static final long DURATION_TIME_150 = 150L;
    private static final long DURATION_TIME_400 = 400L;

    /**
     * Passed to setImageViewSize only on exit nodes: the normal exit, the month grid, the week
     * header and week views, and the agenda view.
     */
    private static final int PIXEL_VALUE_4K = 16777216;

    /**
     * Widens a target rect on both sides by this fraction of its current width. The right edge is
     * computed after the left edge has already moved (see the example in the month-to-year
     * listener).
     */
    private static final float MONTH_TO_YEAR_EXPAND_SCALE = 0.2f;

    private static final String TAG = "CalendarAnimUtils";
    /**
     * Used by the listeners and navigation methods to find views of the current layout. onDestroy
     * sets it to null.
     */
    private Activity mActivity;
    /**
     * Application context, used for dimension resources and for loading interpolators.
     */
    private Context mContext;

    // Year to Month
    private RectZoomAnimCreator mYtmYearRectZoomAnimCreator;
    /**
     * Year-to-month state. The three zoom creators get their from rects in
     * yearToMonthViewAnimation and their to rects in mYtmObserver. mExitYearAnimNode is bound to
     * the current year page on each call, and the observer resets it to null.
     */
    private RectZoomAnimCreator mYtmMonthRectZoomAnimCreator;
    private RectZoomAnimCreator mYtmLabelRectZoomAnimCreator;
    private ExitEnterAnimNode mExitYearAnimNode;
    private FragmentCompatTransition mYearToMonthTransition;
    private DisplacementAnimCreator mYtmEnterEventAnimDis;
    private SceneTransitionBase.LifecycleObserver mYtmObserver;

    // Month to Year
    private RectZoomAnimCreator mMtyYearRectZoomAnimCreator;
    /**
     * Month-to-year state. Exit views and from rects come from the outgoing month in
     * monthToYearViewAnimation. To rects come from the incoming year page, read by mMtyObserver.
     */
    private RectZoomAnimCreator mMtyMonthRectZoomAnimCreator;
    private RectZoomAnimCreator mMtyLabelRectZoomAnimCreator;
    private DisplacementAnimCreator mMtyExitEventAnimDis;
    private ExitEnterAnimNode mMtyExitEventAnimNode;
    private ExitEnterAnimNode mMtyExitMonthAnimNode;
    private FragmentCompatTransition mMonthToYearTransition;
    private SceneTransitionBase.LifecycleObserver mMtyObserver;

    // Month to Agenda
    private DisplacementAnimCreator mMtaExitAnimDis;
    /**
     * Month-to-agenda state. One exit displacement creator is shared by three exit nodes, so the
     * month grid, header label and event layout all move by the same amount. Both distances are
     * set in monthToAgendaViewAnimation, so this transition registers no listener.
     */
    private DisplacementAnimCreator mMtaEnterAnimDis;
    private ExitEnterAnimNode mMtaExitEventAnimNode;
    private ExitEnterAnimNode mMtaExitMonthAnimNode;
    private ExitEnterAnimNode mMtaExitLabelAnimNode;
    private FragmentCompatTransition mMonthToAgendaTransition;

    // Agenda to Month
    private DisplacementAnimCreator mAtmExitAnimDis;
    /**
     * Agenda-to-month state. The distances depend on the incoming month layout, so only
     * mAtmObserver sets them. The single enter creator drives all three incoming month nodes.
     */
    private DisplacementAnimCreator mAtmEnterAnimDis;
    private SceneTransitionBase.LifecycleObserver mAtmObserver;
    private FragmentCompatTransition mAgendaToMonthTransition;

    // Day to Week , Week to Day
    private FragmentCompatTransition mDayWeekTransition;
    /**
     * Exit node for day/week switches. weekDayViewAnimation binds it to the outgoing switcher, and
     * the listener resets it to null.
     */
    private ExitEnterAnimNode mDayWeekExitAnimNode;

    // Month to Day
    private DisplacementAnimCreator mMtdEventExitAnimDis;
    private ClipDisplacementAnimCreater mMtdMonthExitAnimDis;
    /**
     * Month-to-day state. Vertical travel comes from the outgoing month's selected line in
     * monthToDayViewAnimation. Horizontal travel comes from the incoming header label's offset in
     * mMtdObserver.
     */
    private DisplacementAnimCreator mMtdDayEnterAnimDis;
    private DisplacementAnimCreator mMtdHeaderEnterAnimDis;
    private ExitEnterAnimNode mMtdExitMonthAnimNode;
    private ExitEnterAnimNode mMtdExitEventAnimNode;
    private FragmentCompatTransition mMonthToDayTransition;
    private SceneTransitionBase.LifecycleObserver mMtdObserver;

    // Day to Month
    private DisplacementAnimCreator mDtmMonthEnterAnimDis;
    /**
     * Day-to-month state, mirroring month-to-day. Horizontal travel comes from the outgoing day's
     * header label in dayToMonthViewAnimation. Vertical travel comes from the incoming month's
     * selected line in mDtmObserver.
     */
    private DisplacementAnimCreator mDtmEventEnterAnimDis;
    private DisplacementAnimCreator mDtmDayExitAnimDis;
    private DisplacementAnimCreator mDtmHeaderExitAnimDis;
    private ExitEnterAnimNode mDtmExitHeaderAnimNode;
    private SceneTransitionBase.LifecycleObserver mDtmObserver;
    private FragmentCompatTransition mDayToMonthTransition;

    // Year to Week
    private RectZoomAnimCreator mYtwYearRectZoomAnimCreator;
    /**
     * Year-to-week state. From rects come from the tapped week on the year page. To rects come
     * from the incoming week header, read in the transition's local listener.
     */
    private RectZoomAnimCreator mYtwWeekRectZoomAnimCreator;
    private RectZoomAnimCreator mYtwLabelRectZoomAnimCreator;
    private ExitEnterAnimNode mYtwExitYearAnimNode;
    private DisplacementAnimCreator mYtwEnterGridAnimDis;
    private FragmentCompatTransition mYearToWeekTransition;

    // Week to Year
    private RectZoomAnimCreator mWtyYearRectZoomAnimCreator;
    /**
     * Week-to-year state. From rects come from the outgoing week header and label. To rects come
     * from the incoming year page, read in the transition's local listener.
     */
    private RectZoomAnimCreator mWtyWeekRectZoomAnimCreator;
    private RectZoomAnimCreator mWtyLabelRectZoomAnimCreator;
    private ExitEnterAnimNode mWtyExitWeekAnimNode;
    private DisplacementAnimCreator mWtyExitGridAnimDis;
    private FragmentCompatTransition mWeekToYearTransition;

    // Week to Agenda
    private DisplacementAnimCreator mWtaExitAnimDis;
    /**
     * Week-to-agenda state. The exit creator is shared by the header label, week header and day
     * layout nodes. Both distances come from the outgoing day fragment's header height.
     */
    private DisplacementAnimCreator mWtaEnterAnimDis;
    private FragmentCompatTransition mWeekToAgendaTransition;

    // Agenda to Week
    private DisplacementAnimCreator mAtwExitAnimDis;
    /**
     * Agenda-to-week state. The exit and enter distances are set only in this transition's local
     * listener, from the incoming week header views.
     */
    private DisplacementAnimCreator mAtwEnterAnimDis;
    private FragmentCompatTransition mAgendaToWeekTransition;

    // Year to Agenda
    private RectZoomAnimCreator mYtaYearRectZoomAnimCreator;
    /**
     * Year-to-agenda state. The year page zooms out of the tapped month's rect, and the agenda
     * content zooms from that same rect into its own bounds.
     */
    private RectZoomAnimCreator mYtaMonthRectZoomAnimCreator;
    private ExitEnterAnimNode mYtaExitYearAnimNode;
    private FragmentCompatTransition mYearToAgendaTransition;

    // Agenda to Year
    private RectZoomAnimCreator mAtyYearRectZoomAnimCreator;
    /**
     * Agenda-to-year state. The outgoing agenda view and the incoming year page both start from
     * the agenda view's screen rect and end on the year page's clicked month rect.
     */
    private RectZoomAnimCreator mAtyAgendaRectZoomAnimCreator;
    private ExitEnterAnimNode mAtyExitAgendaAnimNode;
    private FragmentCompatTransition mAgendaToYearTransition;

    /**
     * Constructor.
     *
     * @param activity CalendarActivity
     */
    public CalendarAnimUtils(Activity activity) {
        // Kept so the listeners and navigation methods can call findViewById on the current
        // layout.
        mActivity = activity;
        // The application context, not the activity, is used for resources and interpolators in
        // every init method below.
        mContext = activity.getApplicationContext();
        // init some transition animation.
        initYearToMonthAnimation();
        // The init methods only build creators, nodes and listeners and read resources; none reads
        // another's fields or touches a view, so their order does not matter.
        initMonthToYearAnimation();
        initMonthToAgendaAnimation();
        initAgendaToMonthAnimation();
        initDayWeekAnimation();
        initMonthToDayAnimation();
        initDayToMonthAnimation();
        initYearToWeekAnimation();
        initWeekToYearAnimation();
        initWeekToAgendaAnimation();
        initAgendaToWeekAnimation();
        initYearToAgendaAnimation();
        initAgendaToYearAnimation();
    }

    /**
     * Builds a new, unbound enter node on each call: a 100 ms fade delayed by 100 ms, plus a
     * displacement created with start 0 and end tab_switch_enter_vertical_distance on the friction
     * curve.
     */
    public ExitEnterAnimNode getNormalEnterAnimation() {
        float exitDistance = mContext.getResources()
                .getDimension(R.dimen.tab_switch_enter_vertical_distance);
        return ExitEnterAnimNode.create()
                .addAnimCreator(getFadeAnim(DURATION_TIME_100).setDelay(DURATION_TIME_100))
                .addAnimCreator(getDisplacementAnim(0, exitDistance));
    }

    /**
     * Builds a new exit node on each call: an undelayed 150 ms fade, plus a displacement ending at
     * tab_switch_exit_vertical_distance. Unlike the enter node, it also sets an image view size.
     */
    public ExitEnterAnimNode getNormalExitAnimation() {
        float exitDistance = mContext.getResources()
                .getDimension(R.dimen.tab_switch_exit_vertical_distance);
        return ExitEnterAnimNode.create()
                .addAnimCreator(getFadeAnim(DURATION_TIME_150))
                .addAnimCreator(getDisplacementAnim(0, exitDistance))
                .setImageViewSize(PIXEL_VALUE_4K);
    }

    /**
     * Loads an interpolator by a fixed resource id through the application context. Each call goes
     * through AnimationUtils again, so every creator gets its own interpolator object. Zoom
     * creators, displacements and the label creators use it.
     */
    private Interpolator getFrictionCurve() {
        // friction curve interpolator resource
        return AnimationUtils.loadInterpolator(mContext, 34078893);
    }

    /**
     * Used by every fade made in getFadeAnim. Displacements and zooms use the friction curve
     * instead.
     */
    private Interpolator getSharpCurve() {
        // sharp curve interpolator resource
        return AnimationUtils.loadInterpolator(mContext, 34078724);
    }

    /**
     * Fade transition Create fade transition.
     *
     * @param duration Time duration
     * @return Animation fade transition
     */
    public FadeAnimCreator getFadeAnim(long duration) {
        // Returns a new creator on each call, so a setDelay chained on one fade does not affect
        // any other fade.
        return new FadeAnimCreator()
                .setDuration(duration)
                .setInterpolator(getSharpCurve());
    }

    /**
     * Translation transition Create transition of translation.
     *
     * @param start Value that of begin position
     * @param end   Value that of end position
     * @return Animation translation transition
     */
    public DisplacementAnimCreator getDisplacementAnim(float start, float end) {
        // Creators built here with (0, 0) only get their real travel later, through setTransitionX
        // or setTransitionY in a navigation method or listener, before the transition plays.
        return new DisplacementAnimCreator(start, end)
                .setInterpolator(getFrictionCurve());
    }

    /**
     * Builds year-to-month. The outgoing year page zooms from the tapped month's rect toward the
     * month grid's area and fades. The incoming grid and header label zoom from the tapped month
     * and week-number rects to their own bounds. The event layout fades in while moving. Start
     * rects come from yearToMonthViewAnimation and end rects from mYtmObserver.
     */
    private void initYearToMonthAnimation() {
        // exit year view node
        mYtmYearRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        // This exit node has no view id; its view is bound directly with view(...) in the
        // navigation method. The enter nodes below are identified by view id instead.
        mExitYearAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mYtmYearRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_50));
        // enter month_local_and_event_layout
        mYtmEnterEventAnimDis = getDisplacementAnim(0,
                mContext.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
        ExitEnterAnimNode eventLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.month_local_and_event_layout)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100))
                .addAnimCreator(mYtmEnterEventAnimDis);
        // enter month_month_view
        mYtmMonthRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode monthViewNode = ExitEnterAnimNode.create()
                .id(R.id.month_month_view)
                .addAnimCreator(mYtmMonthRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_50));
        // enter month_headerLabelView
        mYtmLabelRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode labelNode = ExitEnterAnimNode.create()
                .id(R.id.month_headerLabelView)
                .addAnimCreator(mYtmLabelRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_50));
        // Called for every status change of this transition but acts only at ON_CAPTURE_END_ENTER.
        // That is where this code reads the incoming month layout's sizes and screen rects.
        mYtmObserver = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    View view = mActivity.findViewById(R.id.month_all_view);
                    if (view != null) {
                        // Defaults to the whole view height. If month_all_view is not a
                        // MonthAllView, the event displacement keeps the value from the previous
                        // run, or the dimension on the first run.
                        float transY = view.getHeight();
                        if (view instanceof MonthAllView) {
                            MonthView monthView = ((MonthAllView) view).getMonthView();
                            // Example: a MonthAllView 1800 px tall with a 900 px day area gives
                            // transY 900 and an event-layout travel of 1800 - 900 = 900.
                            transY = monthView.getMonthDayAreaHeight();
                            float eventDistance = ((MonthAllView) view).getHeight() - transY;
                            mYtmEnterEventAnimDis.setTransitionY(eventDistance);
                        } else {
                            Log.i(TAG, "this view is not month view");
                        }
                        // The screen rect is cropped to the day area. For example, a top of 200
                        // and transY 900 give a bottom of 1100, so the zoom targets only the grid,
                        // not the event list.
                        Rect rect = Utils.getScreenRect(view);
                        rect.bottom = rect.top + (int) transY;
                        // Each creator gets its own new Rect rather than sharing rect. The
                        // following setProportionalScaling call then reshapes the year page's
                        // target to the tapped cell's aspect ratio, centred on the grid area.
                        mYtmYearRectZoomAnimCreator.setToRect(
                                new Rect(rect));
                        // exit year view node
                        setProportionalScaling(
                                mYtmYearRectZoomAnimCreator, true);
                        // The grid's own to rect and screen rect are left at the cropped area
                        // without reshaping, so the incoming grid ends exactly on its laid-out
                        // bounds.
                        mYtmMonthRectZoomAnimCreator
                                .setToRect(new Rect(rect));
                        mYtmMonthRectZoomAnimCreator.setScreenRect(new Rect(rect));
                        // The incoming header label is found through the activity, and its full
                        // screen rect becomes the label zoom's target.
                        View headerLabelView = mActivity.
                                findViewById(R.id.month_headerLabelView);
                        mYtmLabelRectZoomAnimCreator
                                .setToRect(Utils.getScreenRect(headerLabelView));
                        // Drops the year page reference once the end values are set. The next
                        // yearToMonthViewAnimation call binds a fresh page.
                        mExitYearAnimNode.view(null);
                    }
                }
            }
        };
        // exit year view node
        mYearToMonthTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_YEAR_TO_MONTH)
                        .duration(DURATION_TIME_400)
                        .addExitAnimNode(mExitYearAnimNode)
                        .addEnterAnimNode(eventLayoutNode)
                        .addEnterAnimNode(monthViewNode)
                        .addEnterAnimNode(labelNode)
                        .addListener(mYtmObserver);
        // Changes the length on the stored transition object, so every later year-to-month run on
        // a pad uses 520 ms.
        if (DeviceUtils.isPadDevice()) {
            mYearToMonthTransition.duration(DURATION_TIME_520);
        }
    }

    /**
     * Builds month-to-year, the reverse of year-to-month. The incoming year page zooms from the
     * month grid's area onto the clicked month's rect. The outgoing grid and header label shrink
     * toward a widened copy of that rect and the week-number strip above it, while the event
     * layout slides and fades out.
     */
    private void initMonthToYearAnimation() {
        // enter year view
        mMtyYearRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        // exit month node
        mMtyMonthRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        // exit month label node
        mMtyLabelRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        // exit event node
        mMtyExitEventAnimDis = getDisplacementAnim(0,
                mContext.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
        // The event list's exit: a 100 ms fade plus a displacement whose travel
        // monthToYearViewAnimation replaces with the height below the grid.
        mMtyExitEventAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(getFadeAnim(DURATION_TIME_100))
                .addAnimCreator(mMtyExitEventAnimDis);
        // The grid's exit fade waits 100 ms before its 50 ms run, so the zoom is already under way
        // when it starts to fade.
        mMtyExitMonthAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mMtyMonthRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_100))
                .setImageViewSize(PIXEL_VALUE_4K);
        ExitEnterAnimNode labelNode = ExitEnterAnimNode.create()
                .id(R.id.month_headerLabelView)
                .addAnimCreator(mMtyLabelRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_100));
        // Reads the year page shown by year_view_viewSwitcher at capture time. Every target here
        // is derived from that page's clicked month rect and week-number rect.
        mMtyObserver = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    ViewSwitcher view = (ViewSwitcher) mActivity
                            .findViewById(R.id.year_view_viewSwitcher);
                    // The year page's own zoom ends on its clicked month rect. With isFromFirst
                    // false, setProportionalScaling reshapes the from rect (the month grid area)
                    // to that cell's ratio instead of the target.
                    YearView yearView = (YearView) view.getCurrentView();
                    // enter year view
                    mMtyYearRectZoomAnimCreator.setToRect(
                            new Rect(yearView.getClickMonthRectForYear()));
                    // The year page's screen rect is also handed to its creator; in the other
                    // branches this is paired with the to rect of the incoming view.
                    setProportionalScaling(mMtyYearRectZoomAnimCreator, false);
                    mMtyYearRectZoomAnimCreator
                            .setScreenRect(Utils.getScreenRect(yearView));
                    // exit month
                    Rect rect = new Rect(yearView.getClickMonthRectForYear());
                    // Example: left 100, right 300 gives left = 100 - 200 × 0.2 = 60. The right
                    // edge then uses the new width: 300 + (300 - 60) × 0.2 = 348.
                    rect.left = (int) (rect.left - ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    rect.right = (int) (rect.right + ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    // Here the target (not the from rect) is reshaped with isFromFirst true, so
                    // the outgoing grid keeps its own aspect ratio while shrinking.
                    mMtyMonthRectZoomAnimCreator.setToRect(rect);
                    setProportionalScaling(mMtyMonthRectZoomAnimCreator, true);
                    // exit month label node
                    rect = new Rect(yearView.getWeekNumberRect());
                    // The week-number rect is widened with the same two-step rule as the month
                    // rect, and keeps its own height.
                    rect.left = (int) (rect.left - ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    rect.right = (int) (rect.right + ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    // getToRect is read after setProportionalScaling, so the label lands directly
                    // above the reshaped month target. For example, a week-number height of 30 and
                    // a month target top of 400 give a label rect from 370 to 400.
                    float top = mMtyMonthRectZoomAnimCreator.getToRect().top;
                    rect.top = (int) (top - (rect.bottom - rect.top));
                    rect.bottom = (int) top;
                    mMtyLabelRectZoomAnimCreator.setToRect(rect);
                    // Both exit nodes are reset to null after use, and monthToYearViewAnimation
                    // binds them again on the next run.
                    mMtyExitEventAnimNode.view(null);
                    mMtyExitMonthAnimNode.view(null);
                }
            }
        };
        // The incoming year page is looked up by id. Its fade waits 100 ms, like the outgoing
        // grid's fade.
        ExitEnterAnimNode yearViewNode = ExitEnterAnimNode.create()
                .id(R.id.year_view)
                .addAnimCreator(mMtyYearRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_100));
        mMonthToYearTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_MONTH_TO_YEAR)
                        .duration(DURATION_TIME_400)
                        .addEnterAnimNode(yearViewNode)
                        .addExitAnimNode(mMtyExitEventAnimNode)
                        .addExitAnimNode(mMtyExitMonthAnimNode)
                        .addExitAnimNode(labelNode)
                        .addListener(mMtyObserver);
        // As with year-to-month, the stored transition is lengthened to 520 ms for every later run
        // on pads.
        if (DeviceUtils.isPadDevice()) {
            mMonthToYearTransition.duration(DURATION_TIME_520);
        }
    }


    /**
     * Year to Month animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void yearToMonthViewAnimation(Fragment fromFragment,
                                         Fragment toFragment, FragmentTransaction ft,
                                         Pair<String, Integer> nameAndLevel) {
        // exit year view node
        if (!(fromFragment instanceof YearByMonthFragment)) {
            // Any other source fragment leaves ft without this transition.
            return;
        }
        YearByMonthFragment fragment = (YearByMonthFragment) fromFragment;
        YearView yearView = fragment.getCurrentYearView();
        // Returning here also leaves ft without a transition, and keeps the rects from the
        // previous run in the creators.
        if (yearView == null) {
            return;
        }
        // The exit node takes the current year page directly, since an exit view cannot be found
        // by id in the incoming fragment.
        mExitYearAnimNode.view(yearView);
        // exit year view node
        Rect rect = new Rect(fragment.getClickMonthRect());
        // The year and month creators receive the same Rect object as their from rect. In this
        // transition only to rects are reshaped afterwards, because the observer passes
        // isFromFirst true.
        mYtmYearRectZoomAnimCreator.setFromRect(rect);
        // enter month_month_view
        mYtmMonthRectZoomAnimCreator.setFromRect(rect);
        // enter month_headerLabelView
        rect = new Rect(yearView.getWeekNumberRect());
        // The label starts from the year page's week-number rect and ends, via the observer, on
        // the month header label.
        mYtmLabelRectZoomAnimCreator.setFromRect(rect);
        // Every navigation method here uses the same order: setName with nameAndLevel.first, then
        // addTransition with the outgoing fragment, then setTransition for the incoming one.
        mYearToMonthTransition
                .setName(nameAndLevel.first)
                .addTransition(ft, fromFragment)
                .setTransition(toFragment);
    }

    /**
     * Month to Year animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void monthToYearViewAnimation(Fragment fromFragment,
                                         Fragment toFragment, FragmentTransaction ft,
                                         Pair<String, Integer> nameAndLevel) {
        // exit event node
        if (fromFragment instanceof MonthContainerFragment) {
            // The MonthContainerFragment and MonthFragment branches perform identical steps on
            // their own current view and label view. Any other fragment type gets no transition.
            MonthContainerFragment monthFragment = (MonthContainerFragment) fromFragment;
            MonthAllView monthAllView = monthFragment.getCurrentView();
            if (monthAllView == null) {
                return;
            }
            MonthView monthView = monthAllView.getMonthView();
            View layout = monthAllView.findViewById(R.id.month_local_and_event_layout);
            mMtyExitEventAnimNode.view(layout);
            // exit month node
            mMtyExitMonthAnimNode.view(monthView);
            // Example: a MonthAllView 1800 px tall with a 900 px day area makes the event list
            // travel 900 px as it exits.
            float transY = monthAllView.getMonthView().getMonthDayAreaHeight();
            float eventDistance = monthAllView.getHeight() - transY;
            mMtyExitEventAnimDis.setTransitionY(eventDistance);
            // The grid's screen rect is cropped to its day area, for example top 200 and transY
            // 900 give bottom 1100. Both the year page and the grid start from separate copies of
            // it, because the observer later reshapes the year page's from rect in place.
            Rect rect = Utils.getScreenRect(monthView);
            rect.bottom = rect.top + (int) transY;
            // enter year view
            mMtyYearRectZoomAnimCreator.setFromRect(new Rect(rect));
            // exit month_month_view
            mMtyMonthRectZoomAnimCreator.setFromRect(new Rect(rect));
            // exit month_headerLabelView
            rect = Utils.getScreenRect(monthFragment.getLableView());
            // The label's from rect is its current screen rect. The observer places its target
            // just above the shrunken month rect.
            mMtyLabelRectZoomAnimCreator.setFromRect(rect);
            mMonthToYearTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        } else if (fromFragment instanceof MonthFragment) {
            // Same steps as the container branch, taking the views from a MonthFragment.
            MonthFragment monthFragment = (MonthFragment) fromFragment;
            MonthAllView monthAllView = monthFragment.getCurrentView();
            if (monthAllView == null) {
                return;
            }
            MonthView monthView = monthAllView.getMonthView();
            View layout = monthAllView.findViewById(R.id.month_local_and_event_layout);
            mMtyExitEventAnimNode.view(layout);
            // exit month node
            mMtyExitMonthAnimNode.view(monthView);
            float transY = monthAllView.getMonthView().getMonthDayAreaHeight();
            float eventDistance = monthAllView.getHeight() - transY;
            mMtyExitEventAnimDis.setTransitionY(eventDistance);
            Rect rect = Utils.getScreenRect(monthView);
            rect.bottom = rect.top + (int) transY;
            // enter year view
            mMtyYearRectZoomAnimCreator.setFromRect(new Rect(rect));
            // exit month_month_view
            mMtyMonthRectZoomAnimCreator.setFromRect(new Rect(rect));
            // exit month_headerLabelView
            rect = Utils.getScreenRect(monthFragment.getLableView());
            mMtyLabelRectZoomAnimCreator.setFromRect(rect);
            mMonthToYearTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        }
    }

    /**
     * Builds month-to-agenda. The month grid, header label and event layout all slide together by
     * one shared displacement, and the agenda content slides in by the opposite distance. The
     * event layout and agenda content also fade. monthToAgendaViewAnimation sets both distances
     * from the outgoing month, so no listener is needed.
     */
    private void initMonthToAgendaAnimation() {
        // Shared by three exit nodes, so one setTransitionY call moves all three outgoing views.
        mMtaExitAnimDis = getDisplacementAnim(0, 0);
        mMtaEnterAnimDis = getDisplacementAnim(0, 0);
        // Only the month grid's exit node sets an image view size. The label and event nodes reuse
        // the same displacement without one.
        mMtaExitMonthAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mMtaExitAnimDis)
                .setImageViewSize(PIXEL_VALUE_4K);
        mMtaExitLabelAnimNode =
                ExitEnterAnimNode.create().addAnimCreator(mMtaExitAnimDis);
        mMtaExitEventAnimNode =
                ExitEnterAnimNode.create().addAnimCreator(mMtaExitAnimDis)
                        .addAnimCreator(getFadeAnim(DURATION_TIME_100).setDelay(DURATION_TIME_50));
        // The incoming agenda content is found by id and fades over 100 ms after a 50 ms delay.
        ExitEnterAnimNode node = ExitEnterAnimNode.create()
                .id(R.id.agenda_events_content)
                .addAnimCreator(mMtaEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100).setDelay(DURATION_TIME_50));
        // Nothing here needs the incoming layout's sizes, so the transition has no listener.
        mMonthToAgendaTransition = (FragmentCompatTransition) HwTransition
                .createFragmentCompatTransition(TRANSITION_NAME_MONTH_TO_AGENDA)
                .duration(DURATION_TIME_400)
                .addExitAnimNode(mMtaExitMonthAnimNode)
                .addExitAnimNode(mMtaExitEventAnimNode)
                .addExitAnimNode(mMtaExitLabelAnimNode)
                .addEnterAnimNode(node);
    }

    /**
     * Builds agenda-to-month, the mirror of month-to-agenda. The agenda content exits while the
     * three month views enter through one shared displacement. The incoming event layout and the
     * outgoing agenda content both fade. Distances depend on the incoming month layout, so only
     * mAtmObserver sets them.
     */
    private void initAgendaToMonthAnimation() {
        mAtmExitAnimDis = getDisplacementAnim(0, 0);
        mAtmExitAnimDis = getDisplacementAnim(0, 0);
        mAtmEnterAnimDis = getDisplacementAnim(0, 0);
        //Enter month_month_view
        ExitEnterAnimNode monthViewNode = ExitEnterAnimNode.create()
                .id(R.id.month_month_view)
                .addAnimCreator(mAtmEnterAnimDis);
        //Enter month_headerLabelView
        ExitEnterAnimNode headerLabelNode = ExitEnterAnimNode.create()
                .id(R.id.month_headerLabelView)
                .addAnimCreator(mAtmEnterAnimDis);
        //Enter month_local_and_event_layout
        ExitEnterAnimNode eventLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.month_local_and_event_layout)
                .addAnimCreator(mAtmEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100).setDelay(DURATION_TIME_50));
        //Exit agenda_events_content
        ExitEnterAnimNode node = ExitEnterAnimNode.create()
                .id(R.id.agenda_events_content)
                .addAnimCreator(mAtmExitAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100).setDelay(DURATION_TIME_50));
        // At capture end, reads the incoming month grid and header label to size the slide.
        mAtmObserver = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    MonthAllView monthView = mActivity.findViewById(R.id.month_all_view);
                    View headerLabelView = mActivity.findViewById(R.id.month_headerLabelView);
                    // If month_all_view is not found, both displacements keep the distances from
                    // the previous run.
                    if (monthView != null) {
                        // Example: a 900 px day area plus a 120 px label gives 1020. The agenda
                        // leaves by +1020 and the month views enter by -1020, the opposite signs
                        // of month-to-agenda.
                        float distance = monthView.getMonthView().getMonthDayAreaHeight()
                                + headerLabelView.getHeight();
                        mAtmExitAnimDis.setTransitionY(distance);
                        mAtmEnterAnimDis.setTransitionY(-distance);
                    }
                }
            }
        };
        // Unlike month-to-agenda, this transition registers mAtmObserver, which onDestroy removes.
        mAgendaToMonthTransition = (FragmentCompatTransition) HwTransition
                .createFragmentCompatTransition(TRANSITION_NAME_AGENDA_TO_MONTH)
                .duration(DURATION_TIME_400)
                .addEnterAnimNode(eventLayoutNode)
                .addEnterAnimNode(monthViewNode)
                .addEnterAnimNode(headerLabelNode)
                .addExitAnimNode(node)
                .addListener(mAtmObserver);
    }

    /**
     * Month to Agenda animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void monthToAgendaViewAnimation(Fragment fromFragment,
                                           Fragment toFragment, FragmentTransaction ft,
                                           Pair<String, Integer> nameAndLevel) {
        // Same steps in both branches. The container branch reads the label through
        // MonthContainerFragment and the other through MonthFragment.
        if (fromFragment instanceof MonthContainerFragment) {
            MonthContainerFragment containerFragment = (MonthContainerFragment) fromFragment;
            MonthAllView monthAllView = containerFragment.getCurrentView();
            // The empty-state view is hidden before the transaction runs, and this method does not
            // show it again.
            View emptyView = monthAllView
                    .findViewById(R.id.month_event_view_empty);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // The label view comes from the fragment, not from monthAllView, and its height is
            // added to the travel distance below.
            View headerLabelView = containerFragment.getLableView();
            //Exit month_month_view
            mMtaExitMonthAnimNode.view(monthAllView.getMonthView());
            //Exit month_headerLabelView
            mMtaExitLabelAnimNode.view(headerLabelView);
            //Exit month_local_and_event_layout
            mMtaExitEventAnimNode.view(monthAllView.findViewById(R.id.month_local_and_event_layout));
            // Example: a 900 px day area and a 120 px label give 1020. The month views move by
            // -1020 and the agenda content by +1020.
            float distance = monthAllView.getMonthView().getMonthDayAreaHeight()
                    + headerLabelView.getHeight();
            mMtaExitAnimDis.setTransitionY(-distance);
            //Enter agenda_events_content
            mMtaEnterAnimDis.setTransitionY(distance);
            mMonthToAgendaTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        } else if (fromFragment instanceof MonthFragment) {
            // Same steps as the container branch, using a MonthFragment.
            MonthFragment monthFragment = (MonthFragment) fromFragment;
            MonthAllView monthAllView = monthFragment.getCurrentView();
            View emptyView = monthAllView
                    .findViewById(R.id.month_event_view_empty);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            View headerLabelView = monthFragment.getLableView();
            //Exit month_month_view
            mMtaExitMonthAnimNode.view(monthAllView.getMonthView());
            //Exit month_headerLabelView
            mMtaExitLabelAnimNode.view(headerLabelView);
            //Exit month_local_and_event_layout
            mMtaExitEventAnimNode.view(monthAllView.findViewById(R.id.month_local_and_event_layout));
            float distance = monthAllView.getMonthView().getMonthDayAreaHeight()
                    + headerLabelView.getHeight();
            mMtaExitAnimDis.setTransitionY(-distance);
            //Enter agenda_events_content
            mMtaEnterAnimDis.setTransitionY(distance);
            mMonthToAgendaTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        }
    }

    /**
     * Agenda to Month animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void agendaToMonthViewAnimation(Fragment fromFragment,
                                           Fragment toFragment, FragmentTransaction ft,
                                           Pair<String, Integer> nameAndLevel) {
        // No values are taken from the outgoing agenda. mAtmObserver sets every distance once the
        // month layout is captured.
        mAgendaToMonthTransition
                .setName(nameAndLevel.first)
                .addTransition(ft, fromFragment)
                .setTransition(toFragment);
    }

    /**
     * Builds the day/week switch. The incoming switcher fades in after 100 ms while moving by
     * week_day_enter_vertical_distance. The outgoing switcher fades and moves through a clipping
     * displacement by week_day_exit_vertical_distance. The listener is anonymous and only clears
     * the exit view after capture.
     */
    private void initDayWeekAnimation() {
        //Enter switcher
        ExitEnterAnimNode switcherNode = ExitEnterAnimNode.create()
                .id(R.id.switcher)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100).setDelay(DURATION_TIME_100))
                .addAnimCreator(
                        getDisplacementAnim(0,
                                mContext.getResources().getDimension(
                                        R.dimen.week_day_enter_vertical_distance)));

        // The exit displacement uses ClipDisplacementAnimCreater rather than getDisplacementAnim,
        // with the friction curve set explicitly.
        mDayWeekExitAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_100).setDelay(DURATION_TIME_100))
                .addAnimCreator(
                        new ClipDisplacementAnimCreater(0,
                                mContext.getResources().getDimension(
                                        R.dimen.week_day_exit_vertical_distance))
                                .setInterpolator(getFrictionCurve()));

        // The listener is passed inline, so no field keeps a reference to it.
        mDayWeekTransition = HwTransition.createFragmentCompatTransition(
                TRANSITION_NAME_DAY_WEEK)
                .duration(DURATION_TIME_400)
                .addEnterAnimNode(switcherNode)
                .addExitAnimNode(mDayWeekExitAnimNode)
                .addListener(new SceneTransitionBase.LifecycleObserver() {
                    @Override
                    public void onStatusChanged(SceneTransitionBase.Status status,
                                                AnimValues startValues, AnimValues endValues) {
                        // Resets the exit view once the enter side is captured.
                        // weekDayViewAnimation binds it again before the next run.
                        if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                            mDayWeekExitAnimNode.view(null);
                        }
                    }
                });
    }

    /**
     * Day to Week animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void weekDayViewAnimation(Fragment fromFragment,
                                     Fragment toFragment, FragmentTransaction ft,
                                     Pair<String, Integer> nameAndLevel) {
        // exit switcher node
        if (!(fromFragment instanceof DayFragment)) {
            // Only a DayFragment source is handled. Otherwise ft gets no transition.
            return;
        }
        // Called before the transaction runs, so findViewById still returns the outgoing
        // fragment's switcher.
        mDayWeekExitAnimNode.view(mActivity.findViewById(R.id.switcher));
        mDayWeekTransition.setName(nameAndLevel.first)
                .addTransition(ft, fromFragment)
                .setTransition(toFragment);
    }

    /**
     * Builds month-to-day. The outgoing month grid (with clipping) and event layout move and fade,
     * while the incoming day layout, day header and header label enter. Vertical travel comes from
     * the selected line in monthToDayViewAnimation. Horizontal travel comes from the incoming
     * header label's offset in mMtdObserver.
     */
    private void initMonthToDayAnimation() {
        mMtdEventExitAnimDis = getDisplacementAnim(0, 0);
        // Unlike the other displacements, the interpolator is set in a separate statement rather
        // than chained.
        mMtdMonthExitAnimDis = new ClipDisplacementAnimCreater(0, 0);
        mMtdMonthExitAnimDis.setInterpolator(getFrictionCurve());
        mMtdDayEnterAnimDis = getDisplacementAnim(0, 0);
        mMtdHeaderEnterAnimDis = getDisplacementAnim(0, 0);
        mMtdExitMonthAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mMtdMonthExitAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50))
                .setImageViewSize(PIXEL_VALUE_4K);
        mMtdExitEventAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mMtdEventExitAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50)
                        .setDelay(DURATION_TIME_50));
        // The header label gets its own creator with an explicit 400 ms duration and the friction
        // curve, separate from the displacements.
        ExitEnterAnimNode headerLabelNode = ExitEnterAnimNode.create()
                .id(R.id.header_label)
                .addAnimCreator(new CalendarLabelAnimaCreator(true)
                        .setDuration(DURATION_TIME_400).setInterpolator(getFrictionCurve()));
        // The incoming day layout fades over 100 ms with no delay, while the header fade waits 50
        // ms.
        ExitEnterAnimNode dayLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.day_switcher_layout)
                .addAnimCreator(mMtdDayEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100));
        ExitEnterAnimNode dayHeaderNode = ExitEnterAnimNode.create()
                .id(R.id.day_header_view)
                .addAnimCreator(mMtdHeaderEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50));
        // Fills in the horizontal parts of the travel once the day layout with header_label is
        // captured.
        mMtdObserver = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status,
                                        AnimValues startValues, AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    HeaderLabelView headerLabelView =
                            (HeaderLabelView) mActivity
                                    .findViewById(R.id.header_label);
                    if (headerLabelView != null) {
                        // The incoming header label is made non-focusable here, and nothing in
                        // this class makes it focusable again.
                        headerLabelView.setFocusable(false);
                        // Example: an offset of 80 moves the month grid and event layout by +80,
                        // and the day header enters from -80.
                        float distance = headerLabelView.getOffsetX();
                        mMtdMonthExitAnimDis.setTransitionX(distance);
                        mMtdEventExitAnimDis.setTransitionX(distance);
                        mMtdHeaderEnterAnimDis.setTransitionX(-distance);
                    }
                    // Exit views are cleared after capture, and monthToDayViewAnimation binds new
                    // ones on the next call.
                    mMtdExitMonthAnimNode.view(null);
                    mMtdExitEventAnimNode.view(null);
                }
            }
        };
        mMonthToDayTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_MONTH_TO_DAY)
                        .duration(DURATION_TIME_400)
                        .addExitAnimNode(mMtdExitMonthAnimNode)
                        .addExitAnimNode(mMtdExitEventAnimNode)
                        .addEnterAnimNode(headerLabelNode)
                        .addEnterAnimNode(dayLayoutNode)
                        .addEnterAnimNode(dayHeaderNode)
                        .addListener(mMtdObserver);
    }

    /**
     * Month to Day animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void monthToDayViewAnimation(Fragment fromFragment, Fragment toFragment,
                                        FragmentTransaction ft, Pair<String, Integer> nameAndLevel) {
        // Both branches read the outgoing month's current view, bind the grid and event layout,
        // and set the vertical travel.
        if (fromFragment instanceof MonthContainerFragment) {
            MonthContainerFragment monthFragment = (MonthContainerFragment) fromFragment;
            MonthAllView currentView = monthFragment.getCurrentView();
            // month view node
            mMtdExitMonthAnimNode.view(currentView.getMonthView());
            View layout = currentView.findViewById(R.id.month_local_and_event_layout);
            mMtdExitEventAnimNode.view(layout);
            float transY = currentView.getMonthView().getSelectLineToTopDistance();
            mMtdEventExitAnimDis.setTransitionY(-transY);
            mMtdMonthExitAnimDis.setTransitionY(-transY);
            // day view node
            mMtdDayEnterAnimDis.setTransitionY(transY);
            // header node
            mMtdHeaderEnterAnimDis.setTransitionY(transY);
            mMonthToDayTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        } else if (fromFragment instanceof MonthFragment) {
            // Same steps as the container branch, using a MonthFragment.
            MonthFragment monthFragment = (MonthFragment) fromFragment;
            MonthAllView currentView = monthFragment.getCurrentView();
            // month view node
            mMtdExitMonthAnimNode.view(currentView.getMonthView());
            View layout = currentView.findViewById(R.id.month_local_and_event_layout);
            mMtdExitEventAnimNode.view(layout);
            float transY = currentView.getMonthView().getSelectLineToTopDistance();
            mMtdEventExitAnimDis.setTransitionY(-transY);
            mMtdMonthExitAnimDis.setTransitionY(-transY);
            // day view node
            mMtdDayEnterAnimDis.setTransitionY(transY);
            // header node
            mMtdHeaderEnterAnimDis.setTransitionY(transY);
            mMonthToDayTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        }
    }

    /**
     * Builds day-to-month. The outgoing day layout and day header move out while the month grid,
     * event layout and header label enter. Horizontal travel comes from the outgoing header label
     * in dayToMonthViewAnimation. Vertical travel comes from the incoming month's selected line in
     * mDtmObserver.
     */
    private void initDayToMonthAnimation() {
        mDtmMonthEnterAnimDis = getDisplacementAnim(0, 0);
        mDtmEventEnterAnimDis = getDisplacementAnim(0, 0);
        mDtmDayExitAnimDis = getDisplacementAnim(0, 0);
        mDtmHeaderExitAnimDis = getDisplacementAnim(0, 0);
        // Label creator built with false, as opposed to true in month-to-day, and the same 400 ms
        // length and curve.
        ExitEnterAnimNode headerLabelNode = ExitEnterAnimNode.create()
                .id(R.id.month_headerLabelView)
                .addAnimCreator(new CalendarLabelAnimaCreator(false)
                        .setDuration(DURATION_TIME_400).setInterpolator(getFrictionCurve()));
        ExitEnterAnimNode monthViewNode = ExitEnterAnimNode.create()
                .id(R.id.month_month_view)
                .addAnimCreator(mDtmMonthEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50)
                        .setDelay(DURATION_TIME_50));
        ExitEnterAnimNode eventLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.month_local_and_event_layout)
                .addAnimCreator(mDtmEventEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50)
                        .setDelay(DURATION_TIME_50));
        ExitEnterAnimNode dayLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.day_switcher_layout)
                .addAnimCreator(mDtmDayExitAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100));
        mDtmExitHeaderAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mDtmHeaderExitAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50)
                        .setDelay(DURATION_TIME_50));
        // Reads the incoming month grid and its view switcher when the enter side is captured.
        mDtmObserver = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status,
                                        AnimValues startValues, AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    MonthView monthView =
                            (MonthView) mActivity.findViewById(R.id.month_month_view);
                    // Turns on child clipping for the incoming month switcher. This class never
                    // turns it off.
                    ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(R.id.month_viewSwitcher);
                    viewGroup.setClipChildren(true);
                    // Example: a selected line at 300 px makes the month views enter from -300 and
                    // the day views leave by +300, the reverse of month-to-day.
                    float transY = monthView.getSelectLineToTopDistance();
                    mDtmEventEnterAnimDis.setTransitionY(-transY);
                    mDtmMonthEnterAnimDis.setTransitionY(-transY);
                    // The day layout exit node is id-based, while the header exit node was bound
                    // in dayToMonthViewAnimation and is reset just below.
                    mDtmDayExitAnimDis.setTransitionY(transY);
                    mDtmHeaderExitAnimDis.setTransitionY(transY);
                    mDtmExitHeaderAnimNode.view(null);
                }
            }
        };
        mDayToMonthTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_DAY_TO_MONTH)
                        .duration(DURATION_TIME_400)
                        .addEnterAnimNode(monthViewNode)
                        .addEnterAnimNode(eventLayoutNode)
                        .addEnterAnimNode(headerLabelNode)
                        .addExitAnimNode(dayLayoutNode)
                        .addExitAnimNode(mDtmExitHeaderAnimNode)
                        .addListener(mDtmObserver);
    }

    /**
     * Day to Month animation.
     *
     * @param toFragment   toFragment
     * @param ft           ft
     * @param nameAndLevel nameAndLevel
     */
    public void dayToMonthViewAnimation(Fragment fromFragment, Fragment toFragment,
                                        FragmentTransaction ft, Pair<String, Integer> nameAndLevel) {
        // Non-day sources leave ft without this transition.
        if (fromFragment instanceof DayFragment) {
            // day header node
            mDtmExitHeaderAnimNode.view(mActivity.findViewById(R.id.day_header_switcher));
            HeaderLabelView headerLabelView =
                    (HeaderLabelView) mActivity.findViewById(R.id.header_label);
            // If the header label is missing, the horizontal offsets keep the previous run's
            // values, and the transition is still attached.
            if (headerLabelView != null) {
                headerLabelView.setFocusable(false);
                float distance = headerLabelView.getOffsetX();
                mDtmMonthEnterAnimDis.setTransitionX(distance);
                mDtmEventEnterAnimDis.setTransitionX(distance);
                mDtmHeaderExitAnimDis.setTransitionX(-distance);
            }
            mDayToMonthTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        }
    }

    /**
     * Builds year-to-week, following year-to-month. The year page zooms from the tapped week's
     * rect to the week header area and fades. The week header and header label zoom from the
     * tapped week and week-number rects. The day grid fades in while moving. To rects and grid
     * travel come from the local listener.
     */
    private void initYearToWeekAnimation() {
        // exit year view node
        mYtwYearRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        mYtwExitYearAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mYtwYearRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_50));
        // enter grid layout
        mYtwEnterGridAnimDis = getDisplacementAnim(0,
                mContext.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
        ExitEnterAnimNode dayLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.day_switcher_layout)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100))
                .addAnimCreator(mYtwEnterGridAnimDis);
        // enter week header
        mYtwWeekRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode weekHeaderNode = ExitEnterAnimNode.create()
                .id(R.id.day_header_switcher)
                .addAnimCreator(mYtwWeekRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_50));
        // enter week header label
        mYtwLabelRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode labelNode = ExitEnterAnimNode.create()
                .id(R.id.header_label)
                .addAnimCreator(mYtwLabelRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_50));
        // The listener lives only in this transition, so onDestroy does not remove it.
        SceneTransitionBase.LifecycleObserver observer = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    View view = mActivity.findViewById(R.id.day_week_view);
                    if (view != null) {
                        // The week header's height limits the zoom target. For example, a
                        // day_week_view 1600 px tall with a 200 px header gives the grid 1400 px
                        // of travel.
                        float transY = view.findViewById(R.id.day_header_switcher).getHeight();
                        float eventDistance = view.getHeight() - transY;
                        // enter grid layout
                        mYtwEnterGridAnimDis.setTransitionY(eventDistance);
                        // Cropped to the header: a top of 150 and a header height of 200 give a
                        // bottom of 350.
                        Rect rect = Utils.getScreenRect(view);
                        rect.bottom = rect.top + (int) transY;
                        // exit year view node
                        mYtwYearRectZoomAnimCreator.setToRect(
                                new Rect(rect));
                        setProportionalScaling(
                                mYtwYearRectZoomAnimCreator, true);
                        // enter week header
                        mYtwWeekRectZoomAnimCreator.setToRect(new Rect(rect));
                        // The week header's target is left unreshaped, while the year page's
                        // target was reshaped to the tapped week's ratio above.
                        mYtwWeekRectZoomAnimCreator.setScreenRect(new Rect(rect));
                        // enter week header label
                        View headerLabelView = view.findViewById(R.id.header_label);
                        mYtwLabelRectZoomAnimCreator
                                .setToRect(Utils.getScreenRect(headerLabelView));
                        // Resets the exit view after capture, and yearToWeekViewAnimation binds
                        // the next year page.
                        mYtwExitYearAnimNode.view(null);
                    }
                }
            }
        };
        // exit year view node
        mYearToWeekTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_YEAR_TO_WEEK)
                        .duration(DURATION_TIME_400)
                        .addExitAnimNode(mYtwExitYearAnimNode)
                        .addEnterAnimNode(dayLayoutNode)
                        .addEnterAnimNode(weekHeaderNode)
                        .addEnterAnimNode(labelNode)
                        .addListener(observer);
    }

    /**
     * Year to Week animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void yearToWeekViewAnimation(Fragment fromFragment, Fragment toFragment,
                                        FragmentTransaction ft, Pair<String, Integer> nameAndLevel) {
        // exit year view node
        if (!(fromFragment instanceof YearByMonthFragment)) {
            // Only a YearByMonthFragment source is handled.
            return;
        }
        YearByMonthFragment fragment = (YearByMonthFragment) fromFragment;
        YearView yearView = fragment.getCurrentYearView();
        if (yearView == null) {
            return;
        }
        // Same binding as year-to-month, but the from rect is the tapped week rect instead of the
        // month rect.
        mYtwExitYearAnimNode.view(yearView);
        // As in year-to-month, the same Rect object is the from rect for both the year and
        // week-header creators, and only their to rects are reshaped later.
        Rect rect = new Rect(fragment.getClickWeekRect());
        mYtwYearRectZoomAnimCreator.setFromRect(rect);
        // enter week header
        mYtwWeekRectZoomAnimCreator.setFromRect(rect);
        // enter week header label
        rect = new Rect(yearView.getWeekNumberRect());
        mYtwLabelRectZoomAnimCreator.setFromRect(rect);
        mYearToWeekTransition
                .setName(nameAndLevel.first)
                .addTransition(ft, fromFragment)
                .setTransition(toFragment);
    }

    /**
     * Builds week-to-year, the reverse of year-to-week. The year page zooms from the week header
     * area onto the clicked month rect, the week header shrinks toward a widened copy of it, the
     * label moves just above, and the day grid slides and fades out. Unlike month-to-year, it has
     * no pad duration.
     */
    private void initWeekToYearAnimation() {
        // enter year view
        mWtyYearRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode yearViewNode = ExitEnterAnimNode.create()
                .id(R.id.year_view)
                .addAnimCreator(mWtyYearRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_100));
        // exit grid
        mWtyExitGridAnimDis = getDisplacementAnim(0,
                mContext.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
        ExitEnterAnimNode dayLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.day_switcher_layout)
                .addAnimCreator(getFadeAnim(DURATION_TIME_100))
                .addAnimCreator(mWtyExitGridAnimDis);
        // exit week header
        mWtyWeekRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        // The week header is the only exit node bound by view, and only it sets an image view
        // size.
        mWtyExitWeekAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mWtyWeekRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_100))
                .setImageViewSize(PIXEL_VALUE_4K);
        // exit week header label
        mWtyLabelRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode labelNode = ExitEnterAnimNode.create()
                .id(R.id.header_label)
                .addAnimCreator(mWtyLabelRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_100));
        // Uses the same widening and stacking rules as mMtyObserver, applied to the week header
        // and label.
        SceneTransitionBase.LifecycleObserver observer = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    ViewSwitcher view = (ViewSwitcher) mActivity
                            .findViewById(R.id.year_view_viewSwitcher);
                    // Taken from year_view_viewSwitcher at capture time, like the month-to-year
                    // and agenda-to-year listeners.
                    YearView yearView = (YearView) view.getCurrentView();
                    // enter year view
                    mWtyYearRectZoomAnimCreator.setToRect(
                            new Rect(yearView.getClickMonthRectForYear()));
                    setProportionalScaling(mWtyYearRectZoomAnimCreator, false);
                    mWtyYearRectZoomAnimCreator
                            .setScreenRect(Utils.getScreenRect(yearView));
                    // exit week header
                    Rect rect = new Rect(yearView.getClickMonthRectForYear());
                    rect.left = (int) (rect.left - ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    rect.right = (int) (rect.right + ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    mWtyWeekRectZoomAnimCreator.setToRect(rect);
                    setProportionalScaling(mWtyWeekRectZoomAnimCreator, true);
                    // exit week header label
                    rect = new Rect(yearView.getWeekNumberRect());
                    rect.left = (int) (rect.left - ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    rect.right = (int) (rect.right + ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    // Read after the week target has been reshaped. For example, a week-number
                    // height of 30 and a top of 400 give a label rect from 370 to 400.
                    float top = mWtyWeekRectZoomAnimCreator.getToRect().top;
                    rect.top = (int) (top - (rect.bottom - rect.top));
                    rect.bottom = (int) top;
                    mWtyLabelRectZoomAnimCreator.setToRect(rect);
                    mWtyExitWeekAnimNode.view(null);
                }
            }
        };
        mWeekToYearTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_WEEK_TO_YEAR)
                        .duration(DURATION_TIME_400)
                        .addEnterAnimNode(yearViewNode)
                        .addExitAnimNode(dayLayoutNode)
                        .addExitAnimNode(mWtyExitWeekAnimNode)
                        .addExitAnimNode(labelNode)
                        .addListener(observer);
    }

    /**
     * Week to Year animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void weekToYearViewAnimation(Fragment fromFragment, Fragment toFragment,
                                        FragmentTransaction ft, Pair<String, Integer> nameAndLevel) {
        // Only a DayFragment source gets the transition.
        if (fromFragment instanceof DayFragment) {
            DayFragment fragment = (DayFragment) fromFragment;
            View view = fragment.getView();
            // With no root view, the transition is still attached but reuses the previous run's
            // from rects and exit view.
            if (view != null) {
                View weekHeaderView = view.findViewById(R.id.day_header_switcher);
                mWtyExitWeekAnimNode.view(weekHeaderView);
                // Example: a 1600 px fragment view with a 200 px header makes the grid travel 1400
                // px as it exits.
                float transY = weekHeaderView.getHeight();
                float eventDistance = view.getHeight() - transY;
                mWtyExitGridAnimDis.setTransitionY(eventDistance);
                Rect rect = Utils.getScreenRect(weekHeaderView);
                rect.bottom = rect.top + (int) transY;
                mWtyYearRectZoomAnimCreator.setFromRect(new Rect(rect));
                mWtyWeekRectZoomAnimCreator.setFromRect(new Rect(rect));
                rect = Utils.getScreenRect(view.findViewById(R.id.header_label));
                mWtyLabelRectZoomAnimCreator.setFromRect(rect);
            }
            mWeekToYearTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        }
    }

    /**
     * Builds week-to-agenda. The header label, week header and day layout slide together through
     * one shared displacement, and the agenda layout slides in by the opposite amount. The day
     * layout and agenda layout also fade. weekToAgendaViewAnimation sets both distances, so there
     * is no listener.
     */
    private void initWeekToAgendaAnimation() {
        mWtaExitAnimDis = getDisplacementAnim(0, 0);
        mWtaEnterAnimDis = getDisplacementAnim(0, 0);
        // These exit nodes use view ids rather than view(...), unlike the other exit nodes here,
        // and each sets an image view size.
        ExitEnterAnimNode headerLabelNode = ExitEnterAnimNode.create()
                .id(R.id.header_label)
                .addAnimCreator(mWtaExitAnimDis)
                .setImageViewSize(PIXEL_VALUE_4K);
        ExitEnterAnimNode weekHeaderNode = ExitEnterAnimNode.create()
                .id(R.id.day_header_switcher)
                .addAnimCreator(mWtaExitAnimDis)
                .setImageViewSize(PIXEL_VALUE_4K);
        ExitEnterAnimNode dayLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.day_switcher_layout)
                .addAnimCreator(mWtaExitAnimDis)
                .setImageViewSize(PIXEL_VALUE_4K)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50));

        // The incoming agenda layout fades over 50 ms after a 50 ms delay.
        ExitEnterAnimNode agendaLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.agenda_layout)
                .addAnimCreator(mWtaEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50));
        mWeekToAgendaTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_WEEK_TO_AGENDA)
                        .duration(DURATION_TIME_400)
                        .addExitAnimNode(headerLabelNode)
                        .addExitAnimNode(weekHeaderNode)
                        .addExitAnimNode(dayLayoutNode)
                        .addEnterAnimNode(agendaLayoutNode);
    }

    /**
     * Week to Agenda animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void weekToAgendaViewAnimation(Fragment fromFragment, Fragment toFragment,
                                          FragmentTransaction ft, Pair<String, Integer> nameAndLevel) {
        // Any other source leaves ft without this transition.
        if (fromFragment instanceof DayFragment) {
            DayFragment fragment = (DayFragment) fromFragment;
            // Example: a header height of 250 moves the week views by -250 and the agenda in by
            // +250.
            float height = fragment.getHeaderHeight();
            mWtaExitAnimDis.setTransitionY(-height);
            mWtaEnterAnimDis.setTransitionY(height);
            mWeekToAgendaTransition.setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        }
    }

    /**
     * Builds agenda-to-week, the mirror of week-to-agenda. The agenda layout slides and fades out
     * while the header label, week header and day layout enter through one shared displacement.
     * The distances are set only by the local listener.
     */
    private void initAgendaToWeekAnimation() {
        mAtwExitAnimDis = getDisplacementAnim(0, 0);
        mAtwEnterAnimDis = getDisplacementAnim(0, 0);
        ExitEnterAnimNode agendaLayoutNode = ExitEnterAnimNode.create()
                .id(R.id.agenda_layout)
                .addAnimCreator(mAtwExitAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50));
        ExitEnterAnimNode headerLabelNode = ExitEnterAnimNode.create()
                .id(R.id.header_label).addAnimCreator(mAtwEnterAnimDis);
        ExitEnterAnimNode weekHeaderNode = ExitEnterAnimNode.create()
                .id(R.id.day_header_switcher).addAnimCreator(mAtwEnterAnimDis);
        ExitEnterAnimNode dayLayoutNode = ExitEnterAnimNode.create().id(R.id.day_switcher_layout)
                .addAnimCreator(mAtwEnterAnimDis)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50));

        // Sizes the slide from the incoming header label and week header, read through the
        // activity after capture.
        SceneTransitionBase.LifecycleObserver observer = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    View headerLabelView = mActivity.findViewById(R.id.header_label);
                    View weekHeaderView = mActivity.findViewById(R.id.day_header_switcher);
                    if (headerLabelView != null && weekHeaderView != null) {
                        // Example: a 120 px label and a 200 px week header give 320. The agenda
                        // leaves by +320 and the week views enter from -320.
                        int distance = headerLabelView.getHeight() + weekHeaderView.getHeight();
                        mAtwExitAnimDis.setTransitionY(distance);
                        mAtwEnterAnimDis.setTransitionY(-distance);
                    }
                }
            }
        };
        // The transition keeps this listener for its whole lifetime, and no field refers to it.
        mAgendaToWeekTransition = (FragmentCompatTransition)
                HwTransition.createFragmentCompatTransition(TRANSITION_NAME_AGENDA_TO_WEEK)
                        .duration(DURATION_TIME_400)
                        .addEnterAnimNode(headerLabelNode)
                        .addEnterAnimNode(weekHeaderNode)
                        .addEnterAnimNode(dayLayoutNode)
                        .addExitAnimNode(agendaLayoutNode)
                        .addListener(observer);
    }

    /**
     * Agenda to Week animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void agendaToWeekViewAnimation(Fragment fromFragment, Fragment toFragment,
                                          FragmentTransaction ft, Pair<String, Integer> nameAndLevel) {
        // Values are only filled in by the listener, so nothing is read from the outgoing agenda
        // here.
        mAgendaToWeekTransition
                .setName(nameAndLevel.first)
                .addTransition(ft, fromFragment)
                .setTransition(toFragment);
    }

    /**
     * Builds year-to-agenda. The year page zooms from the tapped month rect toward the agenda
     * content area and fades. The agenda content zooms from that same rect into its own bounds.
     * End rects come from the local listener. There is no pad duration.
     */
    private void initYearToAgendaAnimation() {
        // exit year view node
        mYtaYearRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        mYtaExitYearAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mYtaYearRectZoomAnimCreator)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50));
        // enter agenda_events_content
        mYtaMonthRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode agendaContentNode = ExitEnterAnimNode.create()
                .id(R.id.agenda_events_content)
                .addAnimCreator(mYtaMonthRectZoomAnimCreator)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_50));
        // Acts at capture end, once agenda_events_content can be found through the activity.
        SceneTransitionBase.LifecycleObserver observer = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    View view = mActivity.findViewById(R.id.agenda_events_content);
                    if (view != null) {
                        // The whole view height is used, so the cropped rect equals the view's
                        // full screen rect.
                        float transY = view.getHeight();
                        Rect rect = Utils.getScreenRect(view);
                        rect.bottom = rect.top + (int) transY;
                        mYtaYearRectZoomAnimCreator.setToRect(
                                new Rect(rect));
                        // exit year view node
                        setProportionalScaling(
                                mYtaYearRectZoomAnimCreator, true);
                        mYtaMonthRectZoomAnimCreator
                                .setToRect(new Rect(rect));
                        mYtaMonthRectZoomAnimCreator.setScreenRect(new Rect(rect));
                        mYtaExitYearAnimNode.view(null);
                    }
                }
            }
        };
        // Assigned without the cast used elsewhere, and with only one enter node.
        mYearToAgendaTransition = HwTransition.createFragmentCompatTransition(
                TRANSITION_NAME_YEAR_TO_AGENDA)
                .duration(DURATION_TIME_400)
                // exit year view node
                .addExitAnimNode(mYtaExitYearAnimNode)
                .addEnterAnimNode(agendaContentNode)
                .addListener(observer);
    }

    /**
     * Year to Agenda animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void yearToAgendaViewAnimation(Fragment fromFragment,
                                          Fragment toFragment, FragmentTransaction ft,
                                          Pair<String, Integer> nameAndLevel) {
        // exit year view node
        if (!(fromFragment instanceof YearByMonthFragment)) {
            return;
        }
        YearByMonthFragment fragment = (YearByMonthFragment) fromFragment;
        YearView yearView = fragment.getCurrentYearView();
        if (yearView == null) {
            return;
        }
        // Binds the year page as the exit view. The listener resets it after capture.
        mYtaExitYearAnimNode.view(yearView);
        // exit year view node
        Rect rect = new Rect(fragment.getClickMonthRect());
        // The same Rect object is the from rect for both creators. Only the year page's to rect is
        // reshaped later, with isFromFirst true.
        mYtaYearRectZoomAnimCreator.setFromRect(rect);
        // enter agenda_events_content
        mYtaMonthRectZoomAnimCreator.setFromRect(rect);
        mYearToAgendaTransition
                .setName(nameAndLevel.first)
                .addTransition(ft, fromFragment)
                .setTransition(toFragment);
    }

    /**
     * Builds agenda-to-year. The year page zooms from the agenda's area onto the clicked month
     * rect. The outgoing agenda zooms toward a widened copy of that rect and fades after 100 ms.
     * From rects come from agendaToYearViewAnimation and to rects from the local listener.
     */
    private void initAgendaToYearAnimation() {
        // enter year view
        mAtyYearRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        // exit agenda node
        mAtyAgendaRectZoomAnimCreator = new RectZoomAnimCreator(null, null)
                .setInterpolator(getFrictionCurve());
        ExitEnterAnimNode yearViewNode = ExitEnterAnimNode.create()
                .id(R.id.year_view)
                .addAnimCreator(mAtyYearRectZoomAnimCreator)
                .addAnimCreator(
                        getFadeAnim(DURATION_TIME_50)
                                .setDelay(DURATION_TIME_100));

        // The outgoing agenda is bound directly in agendaToYearViewAnimation, so this node has no
        // view id.
        mAtyExitAgendaAnimNode = ExitEnterAnimNode.create()
                .addAnimCreator(mAtyAgendaRectZoomAnimCreator)
                .addAnimCreator(getFadeAnim(DURATION_TIME_50).setDelay(DURATION_TIME_100))
                .setImageViewSize(PIXEL_VALUE_4K);

        SceneTransitionBase.LifecycleObserver observer = new SceneTransitionBase.LifecycleObserver() {
            @Override
            public void onStatusChanged(SceneTransitionBase.Status status, AnimValues startValues,
                                        AnimValues endValues) {
                // Reads the year page currently shown by year_view_viewSwitcher, as in
                // month-to-year.
                if (status == SceneTransitionBase.Status.ON_CAPTURE_END_ENTER) {
                    ViewSwitcher view = (ViewSwitcher) mActivity
                            .findViewById(R.id.year_view_viewSwitcher);
                    YearView yearView = (YearView) view.getCurrentView();
                    // enter year view
                    mAtyYearRectZoomAnimCreator.setToRect(
                            new Rect(yearView.getClickMonthRectForYear()));
                    setProportionalScaling(mAtyYearRectZoomAnimCreator, false);
                    mAtyYearRectZoomAnimCreator
                            .setScreenRect(Utils.getScreenRect(yearView));
                    // Widened as in month-to-year. For example, 100 to 300 becomes 60 to 348, and
                    // the agenda's target then keeps the agenda's own aspect ratio.
                    Rect rect = new Rect(yearView.getClickMonthRectForYear());
                    rect.left = (int) (rect.left - ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    rect.right = (int) (rect.right + ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    mAtyAgendaRectZoomAnimCreator.setToRect(rect);
                    setProportionalScaling(mAtyAgendaRectZoomAnimCreator, true);
                    rect = new Rect(yearView.getWeekNumberRect());
                    rect.left = (int) (rect.left - ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    rect.right = (int) (rect.right + ((rect.right - rect.left)
                            * MONTH_TO_YEAR_EXPAND_SCALE));
                    // Clears the agenda view after capture. agendaToYearViewAnimation binds it
                    // again.
                    mAtyExitAgendaAnimNode.view(null);
                }
            }
        };
        // There is no label node here, unlike month-to-year and week-to-year.
        mAgendaToYearTransition = HwTransition.createFragmentCompatTransition(
                TRANSITION_NAME_AGENDA_TO_YEAR)
                .duration(DURATION_TIME_400)
                .addEnterAnimNode(yearViewNode)
                .addExitAnimNode(mAtyExitAgendaAnimNode)
                .addListener(observer);
    }

    /**
     * Agenda to Year animation.
     *
     * @param toFragment   ToFragment
     * @param ft           FragmentTransaction
     * @param nameAndLevel Pair
     */
    public void agendaToYearViewAnimation(Fragment fromFragment, Fragment toFragment,
                                          FragmentTransaction ft, Pair<String, Integer> nameAndLevel) {
        // Only an AgendaFragment source gets the transition.
        if (fromFragment instanceof AgendaFragment) {
            AgendaFragment fragment = (AgendaFragment) fromFragment;
            View view = fragment.getView();
            // Without a root view, the transition is still attached, using the previous run's from
            // rects and exit view.
            if (view != null) {
                // exit agenda view
                mAtyExitAgendaAnimNode.view(view);
                // The full height is used, so the from rect is the agenda view's whole screen
                // rect.
                int height = view.getHeight();
                Rect rect = Utils.getScreenRect(view);
                rect.bottom = rect.top + height;
                mAtyYearRectZoomAnimCreator.setFromRect(new Rect(rect));
                mAtyAgendaRectZoomAnimCreator.setFromRect(new Rect(rect));
            }
            mAgendaToYearTransition
                    .setName(nameAndLevel.first)
                    .addTransition(ft, fromFragment)
                    .setTransition(toFragment);
        }
    }

    /**
     * Adjusts the top and bottom of the to rect (or of the from rect when isFromFirst is false)
     * so that both rects keep the same aspect ratio around their vertical center.
     */
    private void setProportionalScaling(RectZoomAnimCreator animCreator, boolean isFromFirst) {
        // Edits the Rect objects returned by the creator's getters in place, and does not call a
        // setter afterwards.
        Rect fromRect = animCreator.getFromRect();
        Rect toRect = animCreator.getToRect();
        // If either rect is null, nothing is adjusted.
        if (fromRect == null || toRect == null) {
            return;
        }
        // Only the top and bottom of adjustRect change. Its left, right and vertical centre stay
        // fixed.
        Rect adjustRect = isFromFirst ? toRect : fromRect;
        // A zero-width to rect makes scale infinite or NaN. The int casts below then give a
        // collapsed or saturated rect rather than an exception.
        float scale = (float) (fromRect.right - fromRect.left) / (float) (toRect.right - toRect.left);
        // Example with isFromFirst true: a 100×80 from rect and a 400-wide to rect spanning 200 to
        // 800 give scale 0.25 and height 320, so around centre 500 the to rect becomes 340 to 660,
        // a 5:4 ratio like the from rect.
        if (isFromFirst) {
            float height = (fromRect.bottom - fromRect.top) / scale;
            float adjustCenterY = toRect.top + (toRect.bottom - toRect.top) / 2.0F;
            adjustRect.top = (int) (adjustCenterY - height / 2.0F);
            adjustRect.bottom = (int) (adjustCenterY + height / 2.0F);
        } else {
            // Example: a 400-wide from rect spanning 100 to 500 and a 100×60 to rect give scale 4
            // and height 240, so around centre 300 the from rect becomes 180 to 420, the same 5:3
            // ratio as the to rect.
            float height = (toRect.bottom - toRect.top) * scale;
            float adjustCenterY = fromRect.top + (fromRect.bottom - fromRect.top) / 2.0F;
            adjustRect.top = (int) (adjustCenterY - height / 2.0F);
            adjustRect.bottom = (int) (adjustCenterY + height / 2.0F);
        }
    }

    /**
     * Removes the listeners kept in the five observer fields from their transitions, then sets
     * mActivity to null.
     */
    public void onDestroy() {
        mYearToMonthTransition.removeListener(mYtmObserver);
        mMonthToYearTransition.removeListener(mMtyObserver);
        mAgendaToMonthTransition.removeListener(mAtmObserver);
        mMonthToDayTransition.removeListener(mMtdObserver);
        mDayToMonthTransition.removeListener(mDtmObserver);
        mActivity = null;
    }
}
