/*
 * Builds one FragmentCompatTransition for each move between the year, month, week/day and agenda
 * screens, then starts it on a fragment transaction. Each transition groups ViewBuilder sets of
 * alpha, translation and rect-zoom creators. Sets on views of the arriving screen are anchored by
 * view id and registered with addExcludedTarget. Sets on the departing screen are registered with
 * addTarget and are mostly bound to a view with setView at start time. Each start method measures
 * the departing views and writes offsets and from-rects into creators held in fields. It then
 * names the transition from pair.first, adds it to the transaction for the departing fragment and
 * applies the enter transition to the arriving one.
 */
package com.hihonor.calendar.animation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import transition.anim.AlphaCreator;
import transition.anim.BaseTransitionCreator;
import transition.anim.RectZoomCreator;
import transition.anim.TranslationCreator;
import app.builder.ViewBuilder;
import transition.SharedElementTransitions;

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
import com.hihonor.transitionengine.transition.FragmentCompatTransition;
import com.hihonor.transitionengine.transition.SceneTransitionBase;
import com.hihonor.transitionengine.transition.SceneTransitionBase2;

/**
 * Calendar Transition Set
 * <p>
 * Builds and starts the fragment transitions between the year, month, week, day and agenda views.
 */
public final class CalendarTransitionController {
  /**
   * Read by startDayToMonth and startDayToWeek through findViewById, and exposed by getActivity.
   * release() sets it to null, so those two start methods must not run after release.
   */
  private Activity activity;

  /**
   * The application context taken in the constructor. It is used for every dimension and
   * interpolator lookup, and release() leaves it set.
   */
  private Context context;

  /**
   * YearView -> MonthView
   */
  private ViewBuilder yearToMonthSet;

  /**
   * Zooms the year view bound to yearToMonthSet. Its from-rect is the tapped month's rect, and
   * startYearToMonth passes that same Rect instance to monthViewStartRect.
   */
  private RectZoomCreator yearViewStartRect;

  /**
   * Moves the month event layout in by tab_switch_enter_vertical_distance, alongside a 100ms fade.
   */
  private TranslationCreator yearOffsetRect;

  /**
   * Zooms the anchored month_month_view from the tapped month's rect.
   */
  private RectZoomCreator monthViewStartRect;

  /**
   * Zooms the month header label from the year view's week-number rect.
   */
  private RectZoomCreator headerLabelStartRect;

  /**
   * The five listeners held in fields are the ones release() removes. The other transitions create
   * their listeners as locals in the constructor.
   */
  private SceneTransitionBase2.StatusListener yearToMonthListener;

  /**
   * 400ms, or 520ms when DeviceUtils reports PC display mode.
   */
  private FragmentCompatTransition yearToMonthTransition;

  /**
   * MonthView -> YearView
   */
  private ViewBuilder monthToYearSetA;

  /**
   * Zooms the month view from the day-area rect with a 50ms fade delayed by 100ms, and is
   * reversed.
   */
  private ViewBuilder monthToYearSetB;

  /**
   * Added to the anchored year_view set. Its from-rect is the month day-area rect written in
   * startMonthToYear.
   */
  private RectZoomCreator monthViewEndRect;

  /**
   * Lives in monthToYearSetB and gets its own copy of the same day-area rect.
   */
  private RectZoomCreator yearViewEndRect;

  /**
   * Zooms the month header label out from its screen bounds.
   */
  private RectZoomCreator headerLabelEndRect;

  /**
   * Starts at the tab enter distance; startMonthToYear replaces it with the month view height
   * minus its day area.
   */
  private TranslationCreator monthToYearOffset;

  private SceneTransitionBase2.StatusListener monthToYearListener;

  private FragmentCompatTransition monthToYearTransition;

  /**
   * MonthView -> AgendaView
   */
  private ViewBuilder monthToAgendaSetA;

  private ViewBuilder monthToAgendaSetB;

  private ViewBuilder monthToAgendaSetC;

  /**
   * Holds -offset for the departing month views; the existing comment explains why one creator
   * covers all three.
   */
  private TranslationCreator monthToAgendaOffsetA;

  /**
   * Holds +offset and moves the incoming agenda_events_content, so the agenda travels in the
   * opposite direction to the month views by the same distance.
   */
  private TranslationCreator monthToAgendaOffsetB;

  private FragmentCompatTransition monthToAgendaTransition;

  /**
   * AgendaView -> MonthView
   */
  private TranslationCreator agendaOffsetA;

  /**
   * Shared by the three anchored month sets of agendaToMonth. It also stays at 0 within this class
   * and is exposed by getAgendaOffsetB.
   */
  private TranslationCreator agendaOffsetB;

  private SceneTransitionBase2.StatusListener agendaToMonthListener;

  private FragmentCompatTransition agendaToMonthTransition;

  /**
   * Day -> Week
   */
  private ViewBuilder dayWeekSet;

  private FragmentCompatTransition dayWeekTransition;

  /**
   * MonthView -> DayView
   */
  private ViewBuilder monthDaySetA;

  /**
   * Carries month_local_and_event_layout, bound by startMonthToDay.
   */
  private ViewBuilder monthDaySetB;

  /**
   * Typed as TranslationTransition rather than TranslationCreator; it still receives the same
   * upward offset as monthEventsOffset.
   */
  private TranslationTransition monthDayOffset;

  /**
   * The month sets get -selectLineToTopDistance; the two day creators below get
   * +selectLineToTopDistance.
   */
  private TranslationCreator monthEventsOffset;

  private TranslationCreator daySwitcherEnterOffset;

  private TranslationCreator dayHeaderEnterOffset;

  private SceneTransitionBase2.StatusListener monthToDayListener;

  private FragmentCompatTransition monthToDayTransition;

  /**
   * DayView -> MonthView
   */
  private ViewBuilder dayToMonthSet;

  /**
   * Horizontal offsets taken from the header label's getOffsetX in startDayToMonth. The month sets
   * get +x and the day header gets -x.
   */
  private TranslationCreator monthViewReturnOffset;

  private TranslationCreator monthEventsReturnOffset;

  private TranslationCreator daySwitcherExitOffset;

  private TranslationCreator dayHeaderExitOffset;

  private SceneTransitionBase2.StatusListener dayToMonthListener;

  private FragmentCompatTransition dayToMonthTransition;

  /**
   * YearView -> WeekView
   */
  private ViewBuilder yearToWeekSet;

  /**
   * A and B take a copy of the clicked week rect; C takes the week-number rect.
   */
  private RectZoomCreator yearRectEndA;

  private RectZoomCreator yearRectEndB;

  private RectZoomCreator yearRectEndC;

  /**
   * Moves the incoming day_switcher_layout by the tab enter distance.
   */
  private TranslationCreator yearToWeekOffset;

  private FragmentCompatTransition yearToWeekTransition;

  /**
   * WeekView -> YearView
   */
  private ViewBuilder weekToYearSet;

  /**
   * All three from-rects are written by startWeekToYear from the week header switcher and header
   * label bounds.
   */
  private RectZoomCreator weekRectStart;

  private RectZoomCreator weekHeaderRectEnd;

  private RectZoomCreator weekLabelRectEnd;

  /**
   * Replaced at start by the week fragment height minus the header switcher height.
   */
  private TranslationCreator weekToYearOffset;

  private FragmentCompatTransition weekToYearTransition;

  /**
   * WeekView -> AgendaView
   */
  private TranslationCreator weekToAgendaOffset;

  /**
   * Holds +headerHeight for the incoming agenda_layout.
   */
  private TranslationCreator agendaWeekOffsetA;

  private FragmentCompatTransition weekToAgendaTransition;

  /**
   * AgendaView -> WeekView
   */
  private TranslationCreator agendaExitOffset;

  private TranslationCreator weekEnterOffset;

  private FragmentCompatTransition agendaToWeekTransition;

  /**
   * YearView -> AgendaView
   */
  private ViewBuilder yearToAgendaSet;

  private RectZoomCreator yearAgendaRectA;

  private RectZoomCreator yearAgendaRectB;

  private FragmentCompatTransition yearToAgendaTransition;

  /**
   * AgendaView -> YearView
   */
  private ViewBuilder agendaToYearSet;

  /**
   * C zooms the incoming year_view and D zooms the departing agenda. Each gets its own copy of the
   * agenda bounds.
   */
  private RectZoomCreator yearAgendaRectC;

  private RectZoomCreator yearAgendaRectD;

  private FragmentCompatTransition agendaToYearTransition;

  /**
   * Builds every transition up front, so each start method only binds views, writes measured
   * values into the shared creators and runs the prebuilt transition.
   */
  public CalendarTransitionController(Activity activity) {
    this.activity = activity;
    this.context = activity.getApplicationContext();

    // Year to month: the year view zooms from the tapped month, while the month screen's event
    // layout, month view and header enter through anchored sets.
    yearViewStartRect = new RectZoomCreator();
    yearViewStartRect.setInterpolator(createDecelerateInterpolator());
    // Sets with no anchor id get their view only from setView in the matching start method.
    // Anchored sets find their view by id.
    yearToMonthSet = ViewBuilder.create();
    yearToMonthSet.addItem(yearViewStartRect);
    // A 50ms fade delayed by 50ms, so it runs after the zoom has begun.
    BaseTransitionCreator placeholderReappear = createFadeAnimator(50L);
    placeholderReappear.setStartDelay(50L);
    yearToMonthSet.addItem(
        placeholderReappear);
    yearOffsetRect = createOffsetAnimator(
        context.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
    // Anchored sets find their view in the arriving month screen by id, so no setView call is
    // needed for them.
    ViewBuilder monthContainerSIBEA = ViewBuilder.create();
    monthContainerSIBEA.setAnchorId(R.id.month_local_and_event_layout);
    monthContainerSIBEA.addItem(createFadeAnimator(100L));
    monthContainerSIBEA.addItem(yearOffsetRect);
    monthViewStartRect = new RectZoomCreator();
    monthViewStartRect.setInterpolator(createDecelerateInterpolator());
    ViewBuilder monthViewSIBEA = ViewBuilder.create();
    monthViewSIBEA.setAnchorId(R.id.month_month_view);
    monthViewSIBEA.addItem(monthViewStartRect);
    // Same 50ms-after-50ms fade pattern as the year view, so the month grid appears as it zooms.
    BaseTransitionCreator monthViewSIBEB = createFadeAnimator(50L);
    monthViewSIBEB.setStartDelay(50L);
    monthViewSIBEA.addItem(monthViewSIBEB);
    headerLabelStartRect = new RectZoomCreator();
    headerLabelStartRect.setInterpolator(
        createDecelerateInterpolator());
    ViewBuilder headerLabelSIBEA = ViewBuilder.create();
    headerLabelSIBEA.setAnchorId(R.id.month_headerLabelView);
    headerLabelSIBEA.addItem(headerLabelStartRect);
    BaseTransitionCreator headerLabelSIBEB = createFadeAnimator(50L);
    headerLabelSIBEB.setStartDelay(50L);
    headerLabelSIBEA.addItem(headerLabelSIBEB);

    // The listener receives this controller, and the static accessors below expose the creators it
    // was built around.
    yearToMonthListener = new MonthEnterTransitionListener(this);
    yearToMonthTransition = SceneTransitionBase.create("yearToMonth");
    yearToMonthTransition.setDuration(
        400L);
    yearToMonthTransition.addTarget(yearToMonthSet);
    // Each month-screen set goes in as an excluded target. yearToMonthSet is the only set given to
    // addTarget.
    yearToMonthTransition.addExcludedTarget(monthContainerSIBEA);
    yearToMonthTransition.addExcludedTarget(monthViewSIBEA);
    yearToMonthTransition.addExcludedTarget(headerLabelSIBEA);
    yearToMonthTransition.addSceneListener(yearToMonthListener);
    // The PC display check overrides the 400ms set above, so it has to come after that call.
    if (DeviceUtils.isPcDisplayMode()) {
      yearToMonthTransition.setDuration(520);
    }

    // Month to year: the month screen zooms back to the day-area rect while the year view enters
    // zoomed from the same rect.
    monthViewEndRect = new RectZoomCreator();
    monthViewEndRect.setInterpolator(createDecelerateInterpolator());
    yearViewEndRect = new RectZoomCreator();
    yearViewEndRect.setInterpolator(createDecelerateInterpolator());
    headerLabelEndRect = new RectZoomCreator();
    headerLabelEndRect.setInterpolator(createDecelerateInterpolator());
    monthToYearOffset = createOffsetAnimator(
        context.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
    monthToYearSetA = ViewBuilder.create();
    monthToYearSetA.addItem(createFadeAnimator(100L));
    monthToYearSetA.addItem(monthToYearOffset);
    monthToYearSetB = ViewBuilder.create();
    monthToYearSetB.addItem(yearViewEndRect);
    // In this direction the fades are delayed 100ms instead of 50ms.
    BaseTransitionCreator monthViewFadeOut = createFadeAnimator(50L);
    monthViewFadeOut.setStartDelay(100L);
    monthToYearSetB.addItem(monthViewFadeOut);
    monthToYearSetB.reverse();
    ViewBuilder monthHeaderExitSet = ViewBuilder.create();
    monthHeaderExitSet.setAnchorId(R.id.month_headerLabelView);
    monthHeaderExitSet.addItem(headerLabelEndRect);
    BaseTransitionCreator monthHeaderFadeOut = createFadeAnimator(50L);
    monthHeaderFadeOut.setStartDelay(100L);
    monthHeaderExitSet.addItem(monthHeaderFadeOut);
    monthToYearListener = new YearExitTransitionListener(this);
    // The year screen is the arriving side here, so its anchored set is the excluded one.
    ViewBuilder yearViewEnterSet = ViewBuilder.create();
    yearViewEnterSet.setAnchorId(R.id.year_view);
    yearViewEnterSet.addItem(monthViewEndRect);
    BaseTransitionCreator yearViewFadeIn = createFadeAnimator(50L);
    yearViewFadeIn.setStartDelay(100L);
    yearViewEnterSet.addItem(yearViewFadeIn);
    monthToYearTransition = SceneTransitionBase.create("monthToYear");
    monthToYearTransition.setDuration(400L);
    monthToYearTransition.addExcludedTarget(yearViewEnterSet);
    monthToYearTransition.addTarget(monthToYearSetA);
    monthToYearTransition.addTarget(monthToYearSetB);
    monthToYearTransition.addTarget(monthHeaderExitSet);
    monthToYearTransition.addSceneListener(monthToYearListener);
    if (DeviceUtils.isPcDisplayMode()) {
      monthToYearTransition.setDuration(520);
    }

    // Month to agenda: both offsets start at 0 and are filled by startMonthToAgenda from measured
    // heights.
    monthToAgendaOffsetA = createOffsetAnimator(0.0F);
    monthToAgendaOffsetB = createOffsetAnimator(0.0F);
    monthToAgendaSetA = ViewBuilder.create();
    // The same offset creator sits in sets A, B and C, so one setOffsetY moves the month
    // view, label and event layout together.
    monthToAgendaSetA.addItem(monthToAgendaOffsetA);
    monthToAgendaSetA.reverse();
    monthToAgendaSetB = ViewBuilder.create();
    monthToAgendaSetB.addItem(monthToAgendaOffsetA);
    monthToAgendaSetC = ViewBuilder.create();
    monthToAgendaSetC.addItem(monthToAgendaOffsetA);
    // Only the event layout set fades; sets A and B only move.
    BaseTransitionCreator monthEventsFadeOut = createFadeAnimator(100L);
    monthEventsFadeOut.setStartDelay(50L);
    monthToAgendaSetC.addItem(monthEventsFadeOut);
    // Anchored on the agenda content, which arrives moving by +offset while fading in.
    ViewBuilder agendaEnterSet = ViewBuilder.create();
    agendaEnterSet.setAnchorId(R.id.agenda_events_content);
    agendaEnterSet.addItem(monthToAgendaOffsetB);
    BaseTransitionCreator agendaFadeIn = createFadeAnimator(100L);
    agendaFadeIn.setStartDelay(50L);
    agendaEnterSet.addItem(agendaFadeIn);
    monthToAgendaTransition = SceneTransitionBase.create("monthToAgenda");
    monthToAgendaTransition.setDuration(400L);
    monthToAgendaTransition.addTarget(monthToAgendaSetA);
    monthToAgendaTransition.addTarget(monthToAgendaSetC);
    monthToAgendaTransition.addTarget(monthToAgendaSetB);
    monthToAgendaTransition.addExcludedTarget(agendaEnterSet);

    // Agenda to month: the departing agenda content exits through agendaExitSet, and the month
    // screen enters through three sets sharing agendaOffsetB.
    agendaOffsetA = createOffsetAnimator(0.0F);
    agendaOffsetA = createOffsetAnimator(0.0F);
    agendaOffsetB = createOffsetAnimator(0.0F);
    ViewBuilder agendaMonthViewSet = ViewBuilder.create();
    agendaMonthViewSet.setAnchorId(R.id.month_month_view);
    agendaMonthViewSet.addItem(agendaOffsetB);
    ViewBuilder agendaMonthHeaderSet = ViewBuilder.create();
    agendaMonthHeaderSet.setAnchorId(R.id.month_headerLabelView);
    agendaMonthHeaderSet.addItem(agendaOffsetB);
    ViewBuilder agendaMonthEventsSet = ViewBuilder.create();
    agendaMonthEventsSet.setAnchorId(R.id.month_local_and_event_layout);
    agendaMonthEventsSet.addItem(agendaOffsetB);
    // As in the forward direction, only the event layout fades.
    BaseTransitionCreator monthEventsFadeIn = createFadeAnimator(100L);
    monthEventsFadeIn.setStartDelay(50L);
    agendaMonthEventsSet.addItem(monthEventsFadeIn);
    ViewBuilder agendaExitSet = ViewBuilder.create();
    agendaExitSet.setAnchorId(R.id.agenda_events_content);
    agendaExitSet.addItem(agendaOffsetA);
    BaseTransitionCreator agendaFadeOut = createFadeAnimator(100L);
    agendaFadeOut.setStartDelay(50L);
    agendaExitSet.addItem(agendaFadeOut);
    // Registered on agendaToMonthTransition and removed again in release().
    agendaToMonthListener = new MonthHeaderTransitionListener(this);
    agendaToMonthTransition = SceneTransitionBase.create("agendaToMonth");
    agendaToMonthTransition.setDuration(400L);
    agendaToMonthTransition.addExcludedTarget(agendaMonthEventsSet);
    agendaToMonthTransition.addExcludedTarget(agendaMonthViewSet);
    agendaToMonthTransition.addExcludedTarget(agendaMonthHeaderSet);
    agendaToMonthTransition.addTarget(agendaExitSet);
    agendaToMonthTransition.addSceneListener(agendaToMonthListener);

    // Day to week: the enter set is anchored on R.id.switcher in the arriving fragment, and the
    // exit set is bound at start time to the switcher currently in the activity.
    ViewBuilder switcherEnterSet = ViewBuilder.create();
    switcherEnterSet.setAnchorId(R.id.switcher);
    BaseTransitionCreator switcherFadeIn = createFadeAnimator(100L);
    switcherFadeIn.setStartDelay(100L);
    switcherEnterSet.addItem(switcherFadeIn);
    // Takes week_day_enter_vertical_distance, while the exit side uses
    // week_day_exit_vertical_distance.
    switcherEnterSet.addItem(createOffsetAnimator(
        context.getResources().getDimension(R.dimen.week_day_enter_vertical_distance)));
    ViewBuilder switcherExitSet = ViewBuilder.create();
    BaseTransitionCreator switcherFadeOut = createFadeAnimator(100L);
    switcherFadeOut.setStartDelay(100L);
    switcherExitSet.addItem(switcherFadeOut);
    // A TranslationTransition typed as a base creator; its interpolator is set here because it
    // does not come from createOffsetAnimator.
    BaseTransitionCreator<TranslationCreator> switcherExitOffset = new TranslationTransition(
        context.getResources().getDimension(R.dimen.week_day_exit_vertical_distance));
    switcherExitOffset.setInterpolator(createDecelerateInterpolator());
    switcherExitSet.addItem(switcherExitOffset);
    dayWeekSet = switcherExitSet;
    dayWeekTransition = SceneTransitionBase.create("dayWeek");
    dayWeekTransition.setDuration(400L);
    dayWeekTransition.addExcludedTarget(switcherEnterSet);
    dayWeekTransition.addTarget(dayWeekSet);
    // Its listener is not kept in a field, so release() leaves it registered.
    dayWeekTransition.addSceneListener(new ClearAnimationTransitionListener(this));

    // Month to day: the month view and events move up by the selected line's distance to the top
    // while the day header and switcher arrive from that same distance below.
    monthEventsOffset = createOffsetAnimator(0.0F);
    monthDayOffset = new TranslationTransition(0.0F);
    // monthDayOffset is built directly, so it gets its interpolator here; createOffsetAnimator
    // sets it on the others.
    monthDayOffset.setInterpolator(createDecelerateInterpolator());
    daySwitcherEnterOffset = createOffsetAnimator(0.0F);
    dayHeaderEnterOffset = createOffsetAnimator(0.0F);
    monthDaySetA = ViewBuilder.create();
    monthDaySetA.addItem(monthDayOffset);
    BaseTransitionCreator monthDayFadeOut = createFadeAnimator(50L);
    monthDayFadeOut.setStartDelay(50L);
    monthDaySetA.addItem(monthDayFadeOut);
    monthDaySetA.reverse();
    monthDaySetB = ViewBuilder.create();
    monthDaySetB.addItem(monthEventsOffset);
    BaseTransitionCreator monthDayEventsFadeOut = createFadeAnimator(50L);
    monthDayEventsFadeOut.setStartDelay(50L);
    monthDaySetB.addItem(monthDayEventsFadeOut);
    // The header label move has its own 400ms duration and interpolator, matching the transition
    // length.
    ViewBuilder dayLabelEnterSet = ViewBuilder.create();
    dayLabelEnterSet.setAnchorId(R.id.header_label);
    BaseTransitionCreator dayLabelMove = new CalendarLabelAnimaCreator(true);
    dayLabelMove.setDuration(400L);
    dayLabelMove.setInterpolator(createDecelerateInterpolator());
    dayLabelEnterSet.addItem(dayLabelMove);
    ViewBuilder daySwitcherEnterSet = ViewBuilder.create();
    daySwitcherEnterSet.setAnchorId(R.id.day_switcher_layout);
    daySwitcherEnterSet.addItem(daySwitcherEnterOffset);
    // Unlike the day header, the switcher fade has no start delay.
    daySwitcherEnterSet.addItem(createFadeAnimator(100L));
    ViewBuilder dayHeaderEnterSet = ViewBuilder.create();
    dayHeaderEnterSet.setAnchorId(R.id.day_header_view);
    dayHeaderEnterSet.addItem(dayHeaderEnterOffset);
    BaseTransitionCreator dayHeaderFadeIn = createFadeAnimator(50L);
    dayHeaderFadeIn.setStartDelay(50L);
    dayHeaderEnterSet.addItem(dayHeaderFadeIn);
    // Registered on monthToDayTransition and removed in release().
    monthToDayListener = new HeaderLabelTransitionListener(this);
    monthToDayTransition = SceneTransitionBase.create("monthToDay");
    monthToDayTransition.setDuration(400L);
    monthToDayTransition.addTarget(monthDaySetA);
    monthToDayTransition.addTarget(monthDaySetB);
    monthToDayTransition.addExcludedTarget(dayLabelEnterSet);
    monthToDayTransition.addExcludedTarget(daySwitcherEnterSet);
    monthToDayTransition.addExcludedTarget(dayHeaderEnterSet);
    monthToDayTransition.addSceneListener(monthToDayListener);

    // Day to month: all four offsets start at 0, and startDayToMonth fills the horizontal offsets
    // from the header label.
    monthViewReturnOffset = createOffsetAnimator(0.0F);
    monthEventsReturnOffset = createOffsetAnimator(0.0F);
    daySwitcherExitOffset = createOffsetAnimator(0.0F);
    dayHeaderExitOffset = createOffsetAnimator(0.0F);
    ViewBuilder dayMonthHeaderSet = ViewBuilder.create();
    dayMonthHeaderSet.setAnchorId(R.id.month_headerLabelView);
    // The same label creator type, built with false for this direction.
    BaseTransitionCreator monthLabelMove = new CalendarLabelAnimaCreator(false);
    monthLabelMove.setDuration(400L);
    monthLabelMove.setInterpolator(createDecelerateInterpolator());
    dayMonthHeaderSet.addItem(monthLabelMove);
    ViewBuilder dayMonthViewSet = ViewBuilder.create();
    dayMonthViewSet.setAnchorId(R.id.month_month_view);
    dayMonthViewSet.addItem(monthViewReturnOffset);
    BaseTransitionCreator dayMonthViewFadeIn = createFadeAnimator(50L);
    dayMonthViewFadeIn.setStartDelay(50L);
    dayMonthViewSet.addItem(dayMonthViewFadeIn);
    ViewBuilder dayMonthEventsSet = ViewBuilder.create();
    dayMonthEventsSet.setAnchorId(R.id.month_local_and_event_layout);
    dayMonthEventsSet.addItem(monthEventsReturnOffset);
    BaseTransitionCreator dayMonthEventsFadeIn = createFadeAnimator(50L);
    dayMonthEventsFadeIn.setStartDelay(50L);
    dayMonthEventsSet.addItem(dayMonthEventsFadeIn);
    ViewBuilder daySwitcherExitSet = ViewBuilder.create();
    daySwitcherExitSet.setAnchorId(R.id.day_switcher_layout);
    daySwitcherExitSet.addItem(daySwitcherExitOffset);
    daySwitcherExitSet.addItem(createFadeAnimator(100L));
    // Bound by startDayToMonth to the day header switcher; it moves by dayHeaderExitOffset and
    // fades out.
    dayToMonthSet = ViewBuilder.create();
    dayToMonthSet.addItem(dayHeaderExitOffset);
    BaseTransitionCreator dayHeaderFadeOut = createFadeAnimator(50L);
    dayHeaderFadeOut.setStartDelay(50L);
    dayToMonthSet.addItem(dayHeaderFadeOut);
    dayToMonthListener = new MonthViewTransitionListener(this);
    dayToMonthTransition = SceneTransitionBase.create("dayToMonth");
    dayToMonthTransition.setDuration(400L);
    dayToMonthTransition.addExcludedTarget(dayMonthViewSet);
    dayToMonthTransition.addExcludedTarget(dayMonthEventsSet);
    dayToMonthTransition.addExcludedTarget(dayMonthHeaderSet);
    dayToMonthTransition.addTarget(daySwitcherExitSet);
    dayToMonthTransition.addTarget(dayToMonthSet);
    dayToMonthTransition.addSceneListener(dayToMonthListener);

    // Year to week: the year view zooms from the clicked week rect, the incoming week header and
    // label zoom from matching rects, and the switcher slides in.
    yearRectEndA = new RectZoomCreator();
    yearRectEndA.setInterpolator(createDecelerateInterpolator());
    yearToWeekSet = ViewBuilder.create();
    yearToWeekSet.addItem(yearRectEndA);
    BaseTransitionCreator yearWeekFadeOut = createFadeAnimator(50L);
    yearWeekFadeOut.setStartDelay(50L);
    yearToWeekSet.addItem(yearWeekFadeOut);
    yearToWeekOffset = createOffsetAnimator(
        context.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
    ViewBuilder weekSwitcherEnterSet = ViewBuilder.create();
    weekSwitcherEnterSet.setAnchorId(R.id.day_switcher_layout);
    weekSwitcherEnterSet.addItem(createFadeAnimator(100L));
    weekSwitcherEnterSet.addItem(yearToWeekOffset);
    yearRectEndB = new RectZoomCreator();
    yearRectEndB.setInterpolator(createDecelerateInterpolator());
    ViewBuilder weekHeaderEnterSet = ViewBuilder.create();
    weekHeaderEnterSet.setAnchorId(R.id.day_header_switcher);
    weekHeaderEnterSet.addItem(yearRectEndB);
    BaseTransitionCreator weekHeaderFadeIn = createFadeAnimator(50L);
    weekHeaderFadeIn.setStartDelay(50L);
    weekHeaderEnterSet.addItem(weekHeaderFadeIn);
    yearRectEndC = new RectZoomCreator();
    yearRectEndC.setInterpolator(createDecelerateInterpolator());
    ViewBuilder weekLabelEnterSet = ViewBuilder.create();
    weekLabelEnterSet.setAnchorId(R.id.header_label);
    weekLabelEnterSet.addItem(yearRectEndC);
    BaseTransitionCreator weekLabelFadeIn = createFadeAnimator(50L);
    weekLabelFadeIn.setStartDelay(50L);
    weekLabelEnterSet.addItem(weekLabelFadeIn);
    // Local listener; release() does not remove it.
    DayWeekTransitionListener yearToWeekListener = new DayWeekTransitionListener(this);
    yearToWeekTransition = SceneTransitionBase.create("yearToWeek");
    yearToWeekTransition.setDuration(400L);
    yearToWeekTransition.addTarget(yearToWeekSet);
    yearToWeekTransition.addExcludedTarget(weekSwitcherEnterSet);
    yearToWeekTransition.addExcludedTarget(weekHeaderEnterSet);
    yearToWeekTransition.addExcludedTarget(weekLabelEnterSet);
    yearToWeekTransition.addSceneListener(yearToWeekListener);

    // Week to year: the year view enters zoomed from the week header bounds, while the header,
    // label and switcher leave.
    weekRectStart = new RectZoomCreator();
    weekRectStart.setInterpolator(createDecelerateInterpolator());
    weekHeaderRectEnd = new RectZoomCreator();
    weekHeaderRectEnd.setInterpolator(createDecelerateInterpolator());
    weekLabelRectEnd = new RectZoomCreator();
    weekLabelRectEnd.setInterpolator(createDecelerateInterpolator());
    // The year view is the arriving side here, so it is anchored and excluded.
    ViewBuilder weekYearViewSet = ViewBuilder.create();
    weekYearViewSet.setAnchorId(R.id.year_view);
    weekYearViewSet.addItem(weekRectStart);
    BaseTransitionCreator weekYearViewFadeIn = createFadeAnimator(50L);
    weekYearViewFadeIn.setStartDelay(100L);
    weekYearViewSet.addItem(weekYearViewFadeIn);
    weekToYearOffset = createOffsetAnimator(
        context.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance));
    // Moves by weekToYearOffset, which startWeekToYear sets to the height below the header
    // switcher.
    ViewBuilder weekSwitcherExitSet = ViewBuilder.create();
    weekSwitcherExitSet.setAnchorId(R.id.day_switcher_layout);
    weekSwitcherExitSet.addItem(createFadeAnimator(100L));
    weekSwitcherExitSet.addItem(weekToYearOffset);
    weekToYearSet = ViewBuilder.create();
    weekToYearSet.addItem(weekHeaderRectEnd);
    BaseTransitionCreator weekHeaderFadeOut = createFadeAnimator(50L);
    weekHeaderFadeOut.setStartDelay(100L);
    weekToYearSet.addItem(weekHeaderFadeOut);
    weekToYearSet.reverse();
    ViewBuilder weekLabelExitSet = ViewBuilder.create();
    weekLabelExitSet.setAnchorId(R.id.header_label);
    weekLabelExitSet.addItem(weekLabelRectEnd);
    BaseTransitionCreator weekLabelFadeOut = createFadeAnimator(50L);
    weekLabelFadeOut.setStartDelay(100L);
    weekLabelExitSet.addItem(weekLabelFadeOut);
    // Local listener; release() does not remove it.
    YearWeekTransitionListener weekToYearListener = new YearWeekTransitionListener(this);
    weekToYearTransition = SceneTransitionBase.create("weekToYear");
    weekToYearTransition.setDuration(400L);
    weekToYearTransition.addExcludedTarget(weekYearViewSet);
    weekToYearTransition.addTarget(weekSwitcherExitSet);
    weekToYearTransition.addTarget(weekToYearSet);
    weekToYearTransition.addTarget(weekLabelExitSet);
    weekToYearTransition.addSceneListener(weekToYearListener);

    // Week to agenda: three week sets share weekToAgendaOffset, so one setOffsetY call in
    // startWeekToAgenda moves the label, header and switcher together.
    weekToAgendaOffset = createOffsetAnimator(0.0F);
    agendaWeekOffsetA = createOffsetAnimator(0.0F);
    ViewBuilder weekAgendaLabelSet = ViewBuilder.create();
    weekAgendaLabelSet.setAnchorId(R.id.header_label);
    weekAgendaLabelSet.addItem(weekToAgendaOffset);
    weekAgendaLabelSet.reverse();
    ViewBuilder weekAgendaHeaderSet = ViewBuilder.create();
    weekAgendaHeaderSet.setAnchorId(R.id.day_header_switcher);
    weekAgendaHeaderSet.addItem(weekToAgendaOffset);
    weekAgendaHeaderSet.reverse();
    ViewBuilder weekAgendaSwitcherSet = ViewBuilder.create();
    weekAgendaSwitcherSet.setAnchorId(R.id.day_switcher_layout);
    weekAgendaSwitcherSet.addItem(weekToAgendaOffset);
    weekAgendaSwitcherSet.reverse();
    // The fade is added after reverse(), and only the switcher set fades.
    BaseTransitionCreator weekSwitcherFadeOut = createFadeAnimator(50L);
    weekSwitcherFadeOut.setStartDelay(50L);
    weekAgendaSwitcherSet.addItem(weekSwitcherFadeOut);
    // The arriving agenda_layout moves by agendaWeekOffsetA and fades in.
    ViewBuilder weekAgendaEnterSet = ViewBuilder.create();
    weekAgendaEnterSet.setAnchorId(R.id.agenda_layout);
    weekAgendaEnterSet.addItem(agendaWeekOffsetA);
    BaseTransitionCreator weekAgendaFadeIn = createFadeAnimator(50L);
    weekAgendaFadeIn.setStartDelay(50L);
    weekAgendaEnterSet.addItem(weekAgendaFadeIn);
    weekToAgendaTransition = SceneTransitionBase.create("weekToAgenda");
    weekToAgendaTransition.setDuration(400L);
    weekToAgendaTransition.addTarget(weekAgendaLabelSet);
    weekToAgendaTransition.addTarget(weekAgendaHeaderSet);
    weekToAgendaTransition.addTarget(weekAgendaSwitcherSet);
    weekToAgendaTransition.addExcludedTarget(weekAgendaEnterSet);

    // Agenda to week: mirrors the week-to-agenda wiring with the roles of the sets swapped. All
    // sets are anchored, so startAgendaToWeek binds nothing.
    agendaExitOffset = createOffsetAnimator(0.0F);
    weekEnterOffset = createOffsetAnimator(0.0F);
    ViewBuilder agendaWeekExitSet = ViewBuilder.create();
    agendaWeekExitSet.setAnchorId(R.id.agenda_layout);
    agendaWeekExitSet.addItem(agendaExitOffset);
    BaseTransitionCreator agendaWeekFadeOut = createFadeAnimator(50L);
    agendaWeekFadeOut.setStartDelay(50L);
    agendaWeekExitSet.addItem(agendaWeekFadeOut);
    ViewBuilder agendaWeekLabelSet = ViewBuilder.create();
    agendaWeekLabelSet.setAnchorId(R.id.header_label);
    agendaWeekLabelSet.addItem(weekEnterOffset);
    ViewBuilder agendaWeekHeaderSet = ViewBuilder.create();
    agendaWeekHeaderSet.setAnchorId(R.id.day_header_switcher);
    agendaWeekHeaderSet.addItem(weekEnterOffset);
    ViewBuilder agendaWeekSwitcherSet = ViewBuilder.create();
    agendaWeekSwitcherSet.setAnchorId(R.id.day_switcher_layout);
    agendaWeekSwitcherSet.addItem(weekEnterOffset);
    BaseTransitionCreator weekSwitcherFadeIn = createFadeAnimator(50L);
    weekSwitcherFadeIn.setStartDelay(50L);
    agendaWeekSwitcherSet.addItem(weekSwitcherFadeIn);
    // Local listener; release() does not remove it.
    CaptureEndListener agendaToWeekListener = new CaptureEndListener(this);
    agendaToWeekTransition = SceneTransitionBase.create("agendaToWeek");
    agendaToWeekTransition.setDuration(400L);
    agendaToWeekTransition.addExcludedTarget(agendaWeekLabelSet);
    agendaToWeekTransition.addExcludedTarget(agendaWeekHeaderSet);
    agendaToWeekTransition.addExcludedTarget(agendaWeekSwitcherSet);
    agendaToWeekTransition.addTarget(agendaWeekExitSet);
    agendaToWeekTransition.addSceneListener(agendaToWeekListener);

    // Year to agenda: the year view zooms from the clicked month rect and the agenda content zooms
    // in from the same rect.
    yearAgendaRectA = new RectZoomCreator();
    yearAgendaRectA.setInterpolator(createDecelerateInterpolator());
    yearToAgendaSet = ViewBuilder.create();
    yearToAgendaSet.addItem(yearAgendaRectA);
    BaseTransitionCreator yearAgendaFadeOut = createFadeAnimator(50L);
    yearAgendaFadeOut.setStartDelay(50L);
    yearToAgendaSet.addItem(yearAgendaFadeOut);
    yearAgendaRectB = new RectZoomCreator();
    yearAgendaRectB.setInterpolator(createDecelerateInterpolator());
    ViewBuilder yearAgendaEnterSet = ViewBuilder.create();
    yearAgendaEnterSet.setAnchorId(R.id.agenda_events_content);
    yearAgendaEnterSet.addItem(yearAgendaRectB);
    BaseTransitionCreator yearAgendaFadeIn = createFadeAnimator(50L);
    yearAgendaFadeIn.setStartDelay(50L);
    yearAgendaEnterSet.addItem(yearAgendaFadeIn);
    // Local listener; release() does not remove it.
    AgendaTransitionListener yearToAgendaListener = new AgendaTransitionListener(this);
    yearToAgendaTransition = SceneTransitionBase.create("yearToAgenda");
    yearToAgendaTransition.setDuration(400L);
    yearToAgendaTransition.addTarget(yearToAgendaSet);
    yearToAgendaTransition.addExcludedTarget(yearAgendaEnterSet);
    yearToAgendaTransition.addSceneListener(yearToAgendaListener);

    // Agenda to year: both rects come from the agenda root bounds in startAgendaToYear.
    yearAgendaRectC = new RectZoomCreator();
    yearAgendaRectC.setInterpolator(createDecelerateInterpolator());
    yearAgendaRectD = new RectZoomCreator();
    yearAgendaRectD.setInterpolator(createDecelerateInterpolator());
    ViewBuilder agendaYearViewSet = ViewBuilder.create();
    agendaYearViewSet.setAnchorId(R.id.year_view);
    agendaYearViewSet.addItem(yearAgendaRectC);
    BaseTransitionCreator agendaYearViewFadeIn = createFadeAnimator(50L);
    agendaYearViewFadeIn.setStartDelay(100L);
    agendaYearViewSet.addItem(agendaYearViewFadeIn);
    agendaToYearSet = ViewBuilder.create();
    agendaToYearSet.addItem(yearAgendaRectD);
    BaseTransitionCreator agendaYearFadeOut = createFadeAnimator(50L);
    agendaYearFadeOut.setStartDelay(100L);
    agendaToYearSet.addItem(agendaYearFadeOut);
    agendaToYearSet.reverse();
    // Local listener; release() does not remove it.
    YearViewEnterTransitionListener agendaToYearListener = new YearViewEnterTransitionListener(this);
    agendaToYearTransition = SceneTransitionBase.create("agendaToYear");
    agendaToYearTransition.setDuration(400L);
    agendaToYearTransition.addExcludedTarget(agendaYearViewSet);
    agendaToYearTransition.addTarget(agendaToYearSet);
    agendaToYearTransition.addSceneListener(agendaToYearListener);
  }

  /**
   * Static package-level accessors, each returning one creator or set field of the given
   * controller. They return the live objects, so a change made through them also affects later
   * start calls.
   */
  static RectZoomCreator getWeekLabelRectEnd(CalendarTransitionController controller) {
    return controller.weekLabelRectEnd;
  }

  static RectZoomCreator getWeekHeaderRectEnd(CalendarTransitionController controller) {
    return controller.weekHeaderRectEnd;
  }

  static RectZoomCreator getWeekRectStart(CalendarTransitionController controller) {
    return controller.weekRectStart;
  }

  static ViewBuilder getYearToAgendaSet(CalendarTransitionController controller) {
    return controller.yearToAgendaSet;
  }

  static RectZoomCreator getYearAgendaRectB(CalendarTransitionController controller) {
    return controller.yearAgendaRectB;
  }

  static RectZoomCreator getYearAgendaRectA(CalendarTransitionController controller) {
    return controller.yearAgendaRectA;
  }

  static TranslationCreator getYearOffsetRect(CalendarTransitionController controller) {
    return controller.yearOffsetRect;
  }

  static RectZoomCreator getHeaderLabelStartRect(CalendarTransitionController controller) {
    return controller.headerLabelStartRect;
  }

  static RectZoomCreator getMonthViewStartRect(CalendarTransitionController controller) {
    return controller.monthViewStartRect;
  }

  static RectZoomCreator getYearViewStartRect(CalendarTransitionController controller) {
    return controller.yearViewStartRect;
  }

  static TranslationCreator getYearToWeekOffset(CalendarTransitionController controller) {
    return controller.yearToWeekOffset;
  }

  static ViewBuilder getYearToWeekSet(CalendarTransitionController controller) {
    return controller.yearToWeekSet;
  }

  static RectZoomCreator getYearRectEndC(CalendarTransitionController controller) {
    return controller.yearRectEndC;
  }

  static RectZoomCreator getYearRectEndB(CalendarTransitionController controller) {
    return controller.yearRectEndB;
  }

  static RectZoomCreator getYearRectEndA(CalendarTransitionController controller) {
    return controller.yearRectEndA;
  }

  /**
   * Scales the height of one rect of the zoom so that both rects share the same aspect ratio,
   * keeping the adjusted rect vertically centered.
   */
  static void fitRectAspect(CalendarTransitionController controller, RectZoomCreator creator,
      boolean adjustEndRect) {
    Rect startRect = creator.getFromRect();
    Rect endRect = creator.getToRect();
    if (startRect != null && endRect != null) {
      float widthRatio = (float) (startRect.right - startRect.left) / (endRect.right - endRect.left);
      if (adjustEndRect) {
        float height = (startRect.bottom - startRect.top) / widthRatio;
        int top = endRect.top;
        float centerY = (endRect.bottom - top) / 2.0F + top;
        float halfHeight = height / 2.0F;
        endRect.top = (int) (centerY - halfHeight);
        endRect.bottom = (int) (centerY + halfHeight);
      } else {
        float height = (endRect.bottom - endRect.top) * widthRatio;
        int top = startRect.top;
        float centerY = (startRect.bottom - top) / 2.0F + top;
        float halfHeight = height / 2.0F;
        startRect.top = (int) (centerY - halfHeight);
        startRect.bottom = (int) (centerY + halfHeight);
      }
    }
  }

  /**
   * Loads the interpolator shared by every zoom and offset creator and by the label moves. Each
   * call makes its own loadInterpolator request.
   */
  private Interpolator createDecelerateInterpolator() {
    // framework interpolator resource
    return AnimationUtils.loadInterpolator(context, 34078893);
  }

  /**
   * Returns null once release() has run.
   */
  static Activity getActivity(CalendarTransitionController controller) {
    return controller.activity;
  }

  static TranslationCreator getAgendaOffsetB(CalendarTransitionController controller) {
    return controller.agendaOffsetB;
  }

  static TranslationCreator getAgendaOffsetA(CalendarTransitionController controller) {
    return controller.agendaOffsetA;
  }

  static TranslationCreator getWeekEnterOffset(CalendarTransitionController controller) {
    return controller.weekEnterOffset;
  }

  static TranslationCreator getAgendaExitOffset(CalendarTransitionController controller) {
    return controller.agendaExitOffset;
  }

  static RectZoomCreator getYearAgendaRectD(CalendarTransitionController controller) {
    return controller.yearAgendaRectD;
  }

  static ViewBuilder getAgendaToYearSet(CalendarTransitionController controller) {
    return controller.agendaToYearSet;
  }

  static RectZoomCreator getYearAgendaRectC(CalendarTransitionController controller) {
    return controller.yearAgendaRectC;
  }

  static ViewBuilder getDayWeekSet(CalendarTransitionController controller) {
    return controller.dayWeekSet;
  }

  static TranslationCreator getDaySwitcherExitOffset(CalendarTransitionController controller) {
    return controller.daySwitcherExitOffset;
  }

  static TranslationCreator getMonthEventsReturnOffset(CalendarTransitionController controller) {
    return controller.monthEventsReturnOffset;
  }

  static ViewBuilder getDayToMonthSet(CalendarTransitionController controller) {
    return controller.dayToMonthSet;
  }

  static TranslationCreator getDayHeaderExitOffset(CalendarTransitionController controller) {
    return controller.dayHeaderExitOffset;
  }

  static TranslationCreator getMonthViewReturnOffset(CalendarTransitionController controller) {
    return controller.monthViewReturnOffset;
  }

  static ViewBuilder getYearToMonthSet(CalendarTransitionController controller) {
    return controller.yearToMonthSet;
  }

  static TranslationCreator getMonthEventsOffset(CalendarTransitionController controller) {
    return controller.monthEventsOffset;
  }

  static ViewBuilder getMonthDaySetB(CalendarTransitionController controller) {
    return controller.monthDaySetB;
  }

  static ViewBuilder getMonthDaySetA(CalendarTransitionController controller) {
    return controller.monthDaySetA;
  }

  static TranslationCreator getDayHeaderEnterOffset(CalendarTransitionController controller) {
    return controller.dayHeaderEnterOffset;
  }

  static TranslationTransition getMonthDayOffset(CalendarTransitionController controller) {
    return controller.monthDayOffset;
  }

  static ViewBuilder getMonthToYearSetA(CalendarTransitionController controller) {
    return controller.monthToYearSetA;
  }

  static ViewBuilder getMonthToYearSetB(CalendarTransitionController controller) {
    return controller.monthToYearSetB;
  }

  static RectZoomCreator getHeaderLabelEndRect(CalendarTransitionController controller) {
    return controller.headerLabelEndRect;
  }

  static RectZoomCreator getYearViewEndRect(CalendarTransitionController controller) {
    return controller.yearViewEndRect;
  }

  static RectZoomCreator getMonthViewEndRect(CalendarTransitionController controller) {
    return controller.monthViewEndRect;
  }

  static ViewBuilder getWeekToYearSet(CalendarTransitionController controller) {
    return controller.weekToYearSet;
  }

  /**
   * Needs no measuring or binding: every set of this transition is anchored by id, and
   * agendaOffsetA and agendaOffsetB keep whatever offsets they already hold.
   */
  public final void startAgendaToMonth(Fragment fragment, Fragment toFragment, FragmentTransaction transaction,
      Pair<String, Integer> pair) {
    FragmentCompatTransition transition = this.agendaToMonthTransition;
    transition.setTransitionName(pair.first);
    transition.addTransition(transaction, fragment);
    transition.applyEnterTransition(toFragment);
  }

  /**
   * Like startAgendaToMonth, it binds nothing because every set is anchored. pair.first is cast to
   * String for the transition name.
   */
  public final void startAgendaToWeek(Fragment fragment, DayFragment toFragment, FragmentTransaction transaction,
      Pair pair) {
    FragmentCompatTransition transition = this.agendaToWeekTransition;
    transition.setTransitionName((String) pair.first);
    transition.addTransition(transaction, fragment);
    transition.applyEnterTransition(toFragment);
  }

  /**
   * Does nothing unless the departing fragment is an AgendaFragment. If its root view is null, the
   * transition still runs with the view and rects from an earlier call.
   */
  public final void startAgendaToYear(Fragment fragment, YearByMonthFragment toFragment,
      FragmentTransaction transaction, Pair pair) {
    if (fragment instanceof AgendaFragment) {
      View view = ((AgendaFragment) fragment).getView();
      if (view != null) {
        agendaToYearSet.setView(view);
        int height = view.getHeight();
        // The rect spans the root's full height from its screen top; C and D each get their own
        // copy.
        Rect rect = SharedElementTransitions.getScreenBounds(view);
        rect.bottom = rect.top + height;
        yearAgendaRectC.setFromRect(new Rect(rect));
        yearAgendaRectD.setFromRect(new Rect(rect));
      }
      FragmentCompatTransition transition = this.agendaToYearTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  /**
   * Does nothing unless the departing fragment is a DayFragment. Example: a label offsetX of 40
   * moves the month view and events by +40 and the day header by -40. If no header label is found,
   * the offsets keep their earlier values.
   */
  public final void startDayToMonth(Fragment fragment, Fragment toFragment, FragmentTransaction transaction,
      Pair<String, Integer> pair) {
    if (fragment instanceof DayFragment) {
      dayToMonthSet.setView(activity.findViewById(R.id.day_header_switcher));
      HeaderLabelView view = (HeaderLabelView) activity.findViewById(R.id.header_label);
      if (view != null) {
        // The label is made non-focusable before the transition starts.
        view.setFocusable(false);
        float offsetX = view.getOffsetX();
        monthViewReturnOffset.setOffsetX(offsetX);
        monthEventsReturnOffset.setOffsetX(offsetX);
        dayHeaderExitOffset.setOffsetX(-offsetX);
      }
      FragmentCompatTransition transition = dayToMonthTransition;
      transition.setTransitionName(pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  /**
   * Every offset uses the decelerate interpolator. The distance given here can be replaced later
   * with setOffsetX or setOffsetY.
   */
  public final TranslationCreator createOffsetAnimator(float offset) {
    TranslationCreator creator = new TranslationCreator(offset);
    creator.setInterpolator(createDecelerateInterpolator());
    return creator;
  }

  /**
   * Builds an AlphaCreator with the given duration and no start delay; callers add delays
   * themselves. It uses a different framework interpolator resource from the offsets.
   */
  public final AlphaCreator createFadeAnimator(long duration) {
    AlphaCreator creator = new AlphaCreator();
    creator.setDuration(duration);
    // framework interpolator resource
    creator.setInterpolator(AnimationUtils.loadInterpolator(context, 34078724));
    return creator;
  }

  /**
   * Builds a new tab-enter set for the caller: a 100ms fade delayed by 100ms plus a move by
   * tab_switch_enter_vertical_distance. No anchor or view is set.
   */
  public final ViewBuilder createTabEnterSet() {
    float dimension = context.getResources().getDimension(R.dimen.tab_switch_enter_vertical_distance);
    ViewBuilder builder = ViewBuilder.create();
    BaseTransitionCreator fadeIn = createFadeAnimator(100L);
    fadeIn.setStartDelay(100L);
    builder.addItem(fadeIn);
    builder.addItem(createOffsetAnimator(dimension));
    return builder;
  }

  /**
   * Builds a new tab-exit set: a 150ms fade with no delay plus a move by
   * tab_switch_exit_vertical_distance, then reversed.
   */
  public final ViewBuilder createTabExitSet() {
    float dimension = context.getResources().getDimension(R.dimen.tab_switch_exit_vertical_distance);
    ViewBuilder builder = ViewBuilder.create();
    builder.addItem(createFadeAnimator(150L));
    builder.addItem(createOffsetAnimator(dimension));
    builder.reverse();
    return builder;
  }

  /**
   * Handles MonthContainerFragment and MonthFragment in the same way; any other fragment adds
   * nothing. Example: a day area of 600 and a label height of 48 give offset 648, so the month
   * view, label and events move by -648 and the agenda content by +648.
   */
  public final void startMonthToAgenda(Fragment fragment, AgendaFragment toFragment,
      FragmentTransaction transaction, Pair pair) {
    if (fragment instanceof MonthContainerFragment) {
      MonthContainerFragment monthFragment = (MonthContainerFragment) fragment;
      MonthAllView currentView = monthFragment.getCurrentView();
      // Hides the empty-events view, if present, before the event layout animates.
      View emptyView = currentView.findViewById(R.id.month_event_view_empty);
      if (emptyView != null) {
        emptyView.setVisibility(View.GONE);
      }
      View lableView = monthFragment.getLableView();
      monthToAgendaSetA.setView(currentView.getMonthView());
      monthToAgendaSetB.setView(lableView);
      monthToAgendaSetC.setView(currentView.findViewById(R.id.month_local_and_event_layout));
      float offset = currentView.getMonthView().getMonthDayAreaHeight() + lableView.getHeight();
      monthToAgendaOffsetA.setOffsetY(-offset);
      monthToAgendaOffsetB.setOffsetY(offset);
      FragmentCompatTransition transition = this.monthToAgendaTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    } else if (fragment instanceof MonthFragment) {
      MonthFragment monthFragment = (MonthFragment) fragment;
      MonthAllView currentView = monthFragment.getCurrentView();
      View emptyView = currentView.findViewById(R.id.month_event_view_empty);
      if (emptyView != null) {
        emptyView.setVisibility(View.GONE);
      }
      View lableView = monthFragment.getLableView();
      monthToAgendaSetA.setView(currentView.getMonthView());
      monthToAgendaSetB.setView(lableView);
      monthToAgendaSetC.setView(currentView.findViewById(R.id.month_local_and_event_layout));
      float offset = currentView.getMonthView().getMonthDayAreaHeight() + lableView.getHeight();
      monthToAgendaOffsetA.setOffsetY(-offset);
      monthToAgendaOffsetB.setOffsetY(offset);
      FragmentCompatTransition transition = this.monthToAgendaTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  public final void startMonthToDay(Fragment fragment, DayFragment toFragment, FragmentTransaction transaction,
      Pair pair) {
    if (fragment instanceof MonthContainerFragment) {
      MonthAllView currentView = ((MonthContainerFragment) fragment).getCurrentView();
      monthDaySetA.setView(currentView.getMonthView());
      monthDaySetB.setView(currentView.findViewById(R.id.month_local_and_event_layout));
      float selectLineToTopDistance = currentView.getMonthView().getSelectLineToTopDistance();
      TranslationCreator eventsOffset = monthEventsOffset;
      float upOffset = -selectLineToTopDistance;
      eventsOffset.setOffsetY(upOffset);
      monthDayOffset.setOffsetY(upOffset);
      daySwitcherEnterOffset.setOffsetY(selectLineToTopDistance);
      dayHeaderEnterOffset.setOffsetY(selectLineToTopDistance);
      FragmentCompatTransition transition = monthToDayTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    } else if (fragment instanceof MonthFragment) {
      MonthAllView currentView = ((MonthFragment) fragment).getCurrentView();
      monthDaySetA.setView(currentView.getMonthView());
      monthDaySetB.setView(currentView.findViewById(R.id.month_local_and_event_layout));
      float selectLineToTopDistance = currentView.getMonthView().getSelectLineToTopDistance();
      TranslationCreator eventsOffset = monthEventsOffset;
      float upOffset = -selectLineToTopDistance;
      eventsOffset.setOffsetY(upOffset);
      monthDayOffset.setOffsetY(upOffset);
      daySwitcherEnterOffset.setOffsetY(selectLineToTopDistance);
      dayHeaderEnterOffset.setOffsetY(selectLineToTopDistance);
      FragmentCompatTransition transition = monthToDayTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  /**
   * Returns with no transition added when the current month view is null. Example: a view height
   * of 1500 and a day area of 600.5 give monthToYearOffset 899.5, and the day-area rect's bottom
   * becomes top plus 600 after the int cast.
   */
  public final void startMonthToYear(Fragment fragment, YearByMonthFragment toFragment,
      FragmentTransaction transaction, Pair pair) {
    if (fragment instanceof MonthContainerFragment) {
      MonthContainerFragment monthFragment = (MonthContainerFragment) fragment;
      MonthAllView currentView = monthFragment.getCurrentView();
      if (currentView == null) {
        return;
      }
      MonthView monthView = currentView.getMonthView();
      monthToYearSetA.setView(currentView.findViewById(R.id.month_local_and_event_layout));
      monthToYearSetB.setView(monthView);
      float monthDayAreaHeight = currentView.getMonthView().getMonthDayAreaHeight();
      float offset = currentView.getHeight() - monthDayAreaHeight;
      monthToYearOffset.setOffsetY(offset);
      Rect rect = SharedElementTransitions.getScreenBounds(monthView);
      rect.bottom = rect.top + (int) monthDayAreaHeight;
      // Each zoom gets its own copy of the day-area rect, and the header label zoom uses the
      // label's full screen bounds.
      monthViewEndRect.setFromRect(new Rect(rect));
      yearViewEndRect.setFromRect(new Rect(rect));
      headerLabelEndRect.setFromRect(SharedElementTransitions.getScreenBounds(monthFragment.getLableView()));
      FragmentCompatTransition transition = monthToYearTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    } else if (fragment instanceof MonthFragment) {
      MonthFragment monthFragment = (MonthFragment) fragment;
      MonthAllView currentView = monthFragment.getCurrentView();
      if (currentView == null) {
        return;
      }
      MonthView monthView = currentView.getMonthView();
      monthToYearSetA.setView(currentView.findViewById(R.id.month_local_and_event_layout));
      monthToYearSetB.setView(monthView);
      float monthDayAreaHeight = currentView.getMonthView().getMonthDayAreaHeight();
      float offset = currentView.getHeight() - monthDayAreaHeight;
      monthToYearOffset.setOffsetY(offset);
      Rect rect = SharedElementTransitions.getScreenBounds(monthView);
      rect.bottom = rect.top + (int) monthDayAreaHeight;
      monthViewEndRect.setFromRect(new Rect(rect));
      yearViewEndRect.setFromRect(new Rect(rect));
      headerLabelEndRect.setFromRect(SharedElementTransitions.getScreenBounds(monthFragment.getLableView()));
      FragmentCompatTransition transition = monthToYearTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  /**
   * Removes only the five listeners kept in fields and clears activity. startDayToMonth and
   * startDayToWeek read activity, so they must not be called afterwards.
   */
  public final void release() {
    yearToMonthTransition.removeSceneListener(yearToMonthListener);
    monthToYearTransition.removeSceneListener(monthToYearListener);
    agendaToMonthTransition.removeSceneListener(agendaToMonthListener);
    monthToDayTransition.removeSceneListener(monthToDayListener);
    dayToMonthTransition.removeSceneListener(dayToMonthListener);
    activity = null;
  }

  /**
   * Does nothing unless the departing fragment is a DayFragment. The exit set is bound to the
   * R.id.switcher view found in the activity when the call is made.
   */
  public final void startDayToWeek(Fragment fragment, DayFragment toFragment, FragmentTransaction transaction,
      Pair pair) {
    if (fragment instanceof DayFragment) {
      dayWeekSet.setView(activity.findViewById(R.id.switcher));
      FragmentCompatTransition transition = this.dayWeekTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  /**
   * Example: a header height of 120 moves the week label, header and switcher by -120 and the
   * agenda layout by +120.
   */
  public final void startWeekToAgenda(Fragment fragment, AgendaFragment toFragment,
      FragmentTransaction transaction, Pair pair) {
    if (fragment instanceof DayFragment) {
      float offset = ((DayFragment) fragment).getHeaderHeight();
      weekToAgendaOffset.setOffsetY(-offset);
      agendaWeekOffsetA.setOffsetY(offset);
      FragmentCompatTransition transition = this.weekToAgendaTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  /**
   * If the week fragment's root view is null, the transition still runs with the view, offset and
   * rects left from an earlier call. Example: a root 1400 high with a 200-high header switcher
   * gives weekToYearOffset 1200.
   */
  public final void startWeekToYear(Fragment fragment, YearByMonthFragment toFragment,
      FragmentTransaction transaction, Pair pair) {
    if (fragment instanceof DayFragment) {
      View view = ((DayFragment) fragment).getView();
      if (view != null) {
        View headerSwitcher = view.findViewById(R.id.day_header_switcher);
        weekToYearSet.setView(headerSwitcher);
        float headerHeight = headerSwitcher.getHeight();
        float offset = view.getHeight() - headerHeight;
        weekToYearOffset.setOffsetY(offset);
        Rect rect = SharedElementTransitions.getScreenBounds(headerSwitcher);
        rect.bottom = rect.top + (int) headerHeight;
        weekRectStart.setFromRect(new Rect(rect));
        weekHeaderRectEnd.setFromRect(new Rect(rect));
        weekLabelRectEnd.setFromRect(SharedElementTransitions.getScreenBounds(view.findViewById(R.id.header_label)));
      }
      FragmentCompatTransition transition = this.weekToYearTransition;
      transition.setTransitionName((String) pair.first);
      transition.addTransition(transaction, fragment);
      transition.applyEnterTransition(toFragment);
    }
  }

  /**
   * Adds no transition when the fragment is not a YearByMonthFragment or has no current year view.
   * The clicked month rect is copied once and shared by both zooms.
   */
  public final void startYearToAgenda(Fragment fragment, AgendaFragment toFragment,
      FragmentTransaction transaction, Pair pair) {
    if (fragment instanceof YearByMonthFragment) {
      YearByMonthFragment yearFragment = (YearByMonthFragment) fragment;
      YearView view = yearFragment.getCurrentYearView();
      if (view != null) {
        yearToAgendaSet.setView(view);
        Rect rect = new Rect(yearFragment.getClickMonthRect());
        yearAgendaRectA.setFromRect(rect);
        yearAgendaRectB.setFromRect(rect);
        FragmentCompatTransition transition = this.yearToAgendaTransition;
        transition.setTransitionName((String) pair.first);
        transition.addTransition(transaction, fragment);
        transition.applyEnterTransition(toFragment);
      }
    }
  }

  /**
   * Adds no transition when there is no current year view. One copy of the clicked month rect
   * feeds both the year and month zooms, and the header label zoom gets its own copy of the
   * week-number rect.
   */
  public final void startYearToMonth(Fragment fragment, Fragment toFragment, FragmentTransaction transaction,
      Pair<String, Integer> pair) {
    if (fragment instanceof YearByMonthFragment) {
      YearByMonthFragment yearFragment = (YearByMonthFragment) fragment;
      YearView view = yearFragment.getCurrentYearView();
      if (view != null) {
        yearToMonthSet.setView(view);
        Rect rect = new Rect(yearFragment.getClickMonthRect());
        yearViewStartRect.setFromRect(rect);
        monthViewStartRect.setFromRect(rect);
        headerLabelStartRect.setFromRect(new Rect(view.getWeekNumberRect()));
        FragmentCompatTransition transition = this.yearToMonthTransition;
        transition.setTransitionName(pair.first);
        transition.addTransition(transaction, fragment);
        transition.applyEnterTransition(toFragment);
      }
    }
  }

  /**
   * Adds no transition when there is no current year view. A and B share one copy of the clicked
   * week rect, and C gets its own copy of the week-number rect.
   */
  public final void startYearToWeek(Fragment fragment, DayFragment toFragment, FragmentTransaction transaction,
      Pair pair) {
    if (fragment instanceof YearByMonthFragment) {
      YearByMonthFragment yearFragment = (YearByMonthFragment) fragment;
      YearView view = yearFragment.getCurrentYearView();
      if (view != null) {
        yearToWeekSet.setView(view);
        Rect rect = new Rect(yearFragment.getClickWeekRect());
        yearRectEndA.setFromRect(rect);
        yearRectEndB.setFromRect(rect);
        yearRectEndC.setFromRect(new Rect(view.getWeekNumberRect()));
        FragmentCompatTransition transition = yearToWeekTransition;
        transition.setTransitionName((String) pair.first);
        transition.addTransition(transaction, fragment);
        transition.applyEnterTransition(toFragment);
      }
    }
  }
}
