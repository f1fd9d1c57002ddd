package com.hihonor.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.icu.lang.UCharacter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DayFragment;
import com.android.calendar.HwCustAllInOneActivity;
import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.SearchActivity;
import com.android.calendar.StatusBarLayout;
import com.android.calendar.agenda.AgendaContainerFragment;
import com.android.calendar.agenda.AgendaCallback;
import com.android.calendar.agenda.AgendaFragment;
import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.android.calendar.container.BaseContainerFragment;
import com.android.calendar.day.DayContainerFragment;
import com.android.calendar.editaccount.EditAccountActivity;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.account.ClassicIdUtils;
import com.android.calendar.month.BlurPopupManager;
import com.android.calendar.month.EventView;
import com.android.calendar.month.MonthFragment;
import com.android.calendar.month.MonthView;
import com.android.calendar.month.eventholder.MonthContainerFragment;
import com.android.calendar.print.PrintActivity;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.android.calendar.util.WindowUtils;
import com.android.calendar.year.YearByMonthFragment;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.account.AccountHelper;
import com.hihonor.calendar.animation.CalendarTransitionController;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.ToolbarUtils;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.subscription.RecessNetworkDialog;
import com.hihonor.calendar.subscription.SubscriptionsActivity;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.task.detail.helper.TodoDisplayConfig;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListListener;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.transitionengine.transition.FragmentCompatTransition;
import com.hihonor.transitionengine.transition.SceneTransitionBase;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import calendar.analytics.LaunchStatistics;
import app.builder.ViewBuilder;
import app.calendar.event.GotoListener;
import app.log.LogBuilder;
import app.calendar.popmenu.PopupMenuItem;
import app.calendar.popmenu.PopupMenuController;
import subitem.listener.SubItemRefresher;
import app.ui.tip.TipManager;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View type numbers used throughout: 1 and 7 are agenda, 2 is the one-day pane, 3 the seven-day
 * pane, 4 month and 6 year. Back pressed in 5 returns to previousView, 5 is never saved as a start
 * view, and -2 means no view.
 */
public class CalendarFragment extends AddEventFragment implements SubItemRefresher {
    public static final int INITIAL_VALUE = 0;

    /**
     * Assigned 0 in the static initializer below; setMainPane has no case for 0, so passing it
     * only logs and builds nothing.
     */
    public static final int DEFAULT_VIEW;

    private static final String TAG = "CalendarFragment";

    /**
     * Serves both as the shared-preferences file name and as the boolean key inside it; once that
     * key is true, shouldShowWeekAlert returns false for good.
     */
    private static final String WEEK_VIEW_ALERT = "WeekViewAlert";

    /**
     * Pane for view 4: a MonthContainerFragment in split screen, a MonthFragment otherwise. Every
     * setMainPane clears it, and it is set again only when view 4 is built.
     */
    private BlurFragment monthFragment;

    /**
     * Pane for view 2, built with one day (a DayContainerFragment with numOfDays 1, or
     * DayFragment.newInstance(1, …)). setMainPane does not clear it when another view is built, so
     * readers check currentView first.
     */
    private BlurFragment weekFragment;

    /**
     * Pane for view 3, a DayFragment of seven days; like weekFragment, it keeps the last such pane
     * while other views are shown.
     */
    private DayFragment dayFragment;

    /**
     * Set to the newly built pane only when the context is an external display; navigateNext and
     * onKeyEvent act through it and do nothing while it is null.
     */
    private Fragment paneFragment;

    /**
     * Date last announced with event 1024 in updateTodayFab. It is compared by Julian day, so the
     * event goes out again only after the day changes.
     */
    private CalendarTime lastTodayTime;

    /**
     * Millisecond time last used for a title; initGotoTodayBt adds a date to the button
     * description only when this is non-zero.
     */
    private long currentTimeMillis;

    /**
     * Shared pane transition for the multi-window, PC and external-display branch of setMainPane;
     * onCreate builds it with a 350 ms duration.
     */
    private FragmentCompatTransition transition;

    /**
     * Holds the set from createTabExitSet; setMainPane anchors it to the container id of the
     * outgoing view.
     */
    private ViewBuilder enterTransition;

    /**
     * Holds the set from createTabEnterSet; setMainPane anchors it to the container id of the
     * incoming view, and onCreate excludes it from the shared transition.
     */
    private ViewBuilder exitTransition;

    /**
     * Runs the pane-to-pane animations on plain phones; onDestroy releases it.
     */
    private CalendarTransitionController viewAnimator;

    /**
     * formatter appends into this builder, so its length is reset to zero before a new title is
     * formatted through it; otherwise earlier text would be prepended.
     */
    private StringBuilder formatBuilder;

    private Formatter formatter;

    /**
     * Today-button image for todayDayOfMonth, reused while the day of month stays the same.
     */
    private BitmapDrawable todayDrawable;

    /**
     * System-bar top inset captured in split-screen landscape view 3 and applied as status-bar
     * padding.
     */
    private int insetTop;

    private boolean skipViewChange;

    /**
     * While true, switchView commits allowing state loss, and setMainPane builds nothing unless
     * the orientation changed.
     */
    private boolean isStateSaved;

    /**
     * Set by onSubTabSelected and true only for sub-tab 4, which selects view 1; updateMenuItems
     * hides the left and right arrows while it is true.
     */
    private boolean isMonthSubTab;

    /**
     * Tablet-layout state from the last updateViewByConfig, starting as whether one column is
     * supported. In view 1 it decides whether a VIEW_EVENT becomes a GO_TO instead of opening the
     * event.
     */
    private boolean isAgendaContainer;

    /**
     * Resource flag: events picked in views 1 and 7 open full screen.
     */
    private boolean agendaShowEventInfoFullScreen;

    /**
     * Resource flag: events picked in views 2, 3, 4 and 6 open full screen.
     */
    private boolean showEventInfoFullScreen;

    /**
     * View shown before the current one. It feeds the transition key in setMainPane and is the
     * view to return to when back is pressed in view 5.
     */
    private int previousView;

    private StatusBarLayout statusBarLayout;

    private RelativeLayout toolbarContainer;

    private RelativeLayout mainParent;

    private HwTextView extendToolbarTitle;

    private HwToolbar calendarToolbar;

    /**
     * Created lazily by onFilterClicked; dismissed and dropped on a configuration change or in
     * onDestroy.
     */
    private PopupMenuController filterPopup;

    /**
     * These four labels are read once in onCreate and used as the filter popup item titles.
     */
    private String displayAllEventsLabel;

    private String hideIgnoredEventsLabel;

    private String displayTodosLabel;

    private String hideTodosLabel;

    /**
     * Receives the chosen view type after each sub-tab selection.
     */
    private OnViewChangeListener viewChangeListener;

    /**
     * Date picker opened by the goto_date menu item; onDestroy dismisses it if it is still
     * showing.
     */
    private CustomHwDateAndTimePickerDialog gotoDateDialog;

    /**
     * Fallback button that getTodayBt returns when no pane-specific one applies; set through
     * initTodayFab.
     */
    private HwFloatingActionButton todayFab;

    /**
     * Pane whose tracking started last. updateBlurTracking stops it before starting another, and
     * onStop and onTabHidden clear it.
     */
    private Fragment trackedFragment;

    /**
     * checkRadioButton treats child 0 as year, 1 as month, 2 as view 3, 3 as view 2 and 4 as
     * agenda, which is also the sub-tab index that handleRadioChange sends for each radio.
     */
    private HnRadioGroup viewRadioGroup;

    /**
     * The int default 0 holds until the first setMainPane, and because 0 is not above 0, the first
     * build records no previousView.
     */
    private int currentView;

    private BlurFragment agendaPane;

    private YearByMonthFragment yearPane;

    /**
     * Last view type chosen in switchSubTab, or -2 before any choice; updateViewByConfig copies it
     * into lastView for view 7 off an external display.
     */
    private int subTab = -2;

    /**
     * Event to open on the next onResume. The three pending values are used only when none of them
     * is -1, and are reset to -1 afterwards.
     */
    private long pendingEventId = -1L;

    private long pendingStartTime = -1L;

    private long pendingEndTime = -1L;

    private boolean isPendingInit = false;

    /**
     * Main-thread handler passed to the custom menu handlers in onOptionsItemSelected.
     */
    private Handler handler = new Handler();

    /**
     * Start time of the first pane; it stays -1 unless the arguments carry createTimeMillis.
     */
    private long createTimeMillis = -1L;

    /**
     * View to show at creation: the saved key_restore_view, else the intent default, possibly
     * overridden in onCreate; onViewsReady also feeds it to updateRadioGroup.
     */
    private int restoreView = -1;

    /**
     * Day of month behind todayNumberText; -1 ensures the first updateTodayFab formats the number.
     */
    private int todayDayOfMonth = -1;

    private String todayNumberText = "";

    /**
     * Stops showTodayFab from restarting while its animation runs; cleared when the animation
     * ends.
     */
    private boolean isTodayFabShowing = false;

    /**
     * The same guard for hideTodayFab.
     */
    private boolean isTodayFabHiding = false;

    /**
     * View to return to after the landscape seven-day view, -2 when none; updateViewByConfig sets
     * it from currentView, the launcher type or subTab.
     */
    private int lastView = -2;

    /**
     * A non-null dialog makes shouldShowWeekAlert false. The OK button clears it; onDestroy
     * dismisses a leftover one and records the hint as seen.
     */
    private AlertDialog weekViewAlertDialog = null;

    /**
     * Empty listener handed to the month panes built in setMainPane.
     */
    private final GotoListener gotoListener = new GotoListener() {};

    static {
        DEFAULT_VIEW = 0;
    }

    /**
     * Builds the seven-day hint dialog, keeps it in weekViewAlertDialog and shows it unless the
     * activity is finishing. Only the OK button (or onDestroy) writes the seen flag, so cancelling
     * the dialog does not record it as seen.
     */
    private void showWeekViewAlert() {
        Activity currentActivity = activity;
        if (currentActivity == null) {
            return;
        }
        // Captured as a final local so the button listener can write the flag later.
        final SharedPreferences prefs = currentActivity.getSharedPreferences(WEEK_VIEW_ALERT, 0);
        View view = getLayoutInflater().inflate(com.hihonor.calendar.R.layout.week_view_alert, null);
        CalendarHelper2.setDialogFullscreenFlag(TAG,
                weekViewAlertDialog = new AlertDialog.Builder(activity).setView(view)
                        .setNeutralButton(com.hihonor.calendar.R.string.icloud_sync_dialog_ok_btn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        // Clearing the field alone would let shouldShowWeekAlert
                                        // pass again; the flag written next keeps it false.
                                        clearAlertDialog(CalendarFragment.this);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean(WEEK_VIEW_ALERT, true);
                                        editor.apply();
                                    }
                                }).setCancelable(true).create());
        if (!activity.isFinishing()) {
            DialogUtils.safeDialogShow(activity, weekViewAlertDialog, true, false);
        }
    }

    /**
     * Stops whatever timer the pane type has: BlurFragment tracking or YearByMonthFragment timing.
     * Null and other types are ignored.
     */
    private static void stopFragmentTracking(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof BlurFragment) {
            ((BlurFragment) fragment).stopTracking();
        } else if (fragment instanceof YearByMonthFragment) {
            ((YearByMonthFragment) fragment).stopTiming();
        }
    }

    /**
     * Reports the click, then opens EditAccountActivity with fixed intent flags through
     * CalendarHelper2.startActivitySafely.
     */
    private void openEditAccount() {
        CalendarReporter.reportEvent214();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(activity, EditAccountActivity.class);
        intent.setFlags(537001984);
        CalendarHelper2.startActivitySafely(activity, TAG, intent);
    }

    /**
     * Checks the radio for viewType and sets the row's visibility. In landscape outside a freeform
     * window the row is hidden. Otherwise it shows only for a layout of at most one column,
     * outside PC mode or on a foldable or PC multi-window phone, and not when a phone layout in
     * non-freeform multi-window is in landscape.
     */
    private void updateRadioGroup(int viewType) {
        if (getResources().getConfiguration().orientation == 2 && !MultiWindowUtil.isFreeformWindow(activity)) {
            checkRadioButton(viewType);
            RadioGroup radioGroup = viewRadioGroup;
            if (radioGroup != null) {
                radioGroup.setVisibility(View.GONE);
            }
        } else {
            if (viewRadioGroup != null) {
                // Example: a phone in portrait with one column and no PC mode passes the first two
                // tests, and the third passes since orientation is not 2, so the row shows.
                if (WindowUtils.getLayoutColumnCount(activity) <= 1 && (!DeviceUtils.isPcDisplayMode()
                        || (ValmeBexUtil.isFoldable() || DeviceUtils.isPcDisplayMode())
                        && MultiWindowUtil.isMultiWindowPhone(activity))
                        && (!DeviceUtils.isPhoneLayout(activity) || !MultiWindowUtil.isNonFreeformMultiWindow(activity)
                        || orientation != 2)) {
                    viewRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    viewRadioGroup.setVisibility(View.GONE);
                }
            }
            checkRadioButton(viewType);
        }
    }

    /**
     * Static bridge to openEditAccount for code that holds a CalendarFragment.
     */
    public static void openAccountSettings(CalendarFragment calendarFragment) {
        calendarFragment.openEditAccount();
    }

    /**
     * Maps the checked radio id to a sub-tab index (year 0, month 1, week 2, day 3, agenda 4),
     * which onSubTabSelected turns into views 6, 4, 3, 2 and 1. The change is only logged when a
     * phone layout shows this tab in landscape and checkedId differs from currentView.
     */
    public static void handleRadioChange(CalendarFragment calendarFragment, int checkedId) {
        if (DeviceUtils.isPhoneLayout(calendarFragment.activity) && calendarFragment.isCurrentTab()
                && calendarFragment.orientation == 2 && checkedId != calendarFragment.currentView) {
            LogUtils.warn(TAG, "current view " + calendarFragment.currentView);
        } else {
            switch (checkedId) {
                case com.hihonor.calendar.R.id.agenda_radio:
                    calendarFragment.onSubTabSelected(4);
                    break;
                case com.hihonor.calendar.R.id.day_radio:
                    calendarFragment.onSubTabSelected(3);
                    break;
                case com.hihonor.calendar.R.id.month_radio:
                    calendarFragment.onSubTabSelected(1);
                    break;
                case com.hihonor.calendar.R.id.week_radio:
                    calendarFragment.onSubTabSelected(2);
                    break;
                case com.hihonor.calendar.R.id.year_radio:
                    calendarFragment.onSubTabSelected(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessors like this one let the anonymous listeners and helper classes read and reset
     * private state.
     */
    static StatusBarLayout getStatusBarLayout(CalendarFragment calendarFragment) {
        return calendarFragment.statusBarLayout;
    }

    static int getCurrentViewType(CalendarFragment calendarFragment) {
        return calendarFragment.currentView;
    }

    static BlurFragment getMonthFragment(CalendarFragment calendarFragment) {
        return calendarFragment.monthFragment;
    }

    static int getInsetTop(CalendarFragment calendarFragment) {
        return calendarFragment.insetTop;
    }

    static void clearTodayFabHidingFlag(CalendarFragment calendarFragment) {
        calendarFragment.isTodayFabHiding = false;
    }

    static void clearTodayFabFlag(CalendarFragment calendarFragment) {
        calendarFragment.isTodayFabShowing = false;
    }

    static void setInsetTop(CalendarFragment calendarFragment, int inset) {
        calendarFragment.insetTop = inset;
    }

    static void clearAlertDialog(CalendarFragment calendarFragment) {
        calendarFragment.weekViewAlertDialog = null;
    }

    static void reportCalendarEvent(CalendarFragment calendarFragment, PopupMenuItem item) {
        calendarFragment.calendarReporter(item);
    }

    /**
     * Returns false for views 1 and 6 and true for every other value.
     */
    static boolean isNotWeekOrYear(CalendarFragment calendarFragment) {
        int viewType = calendarFragment.currentView;
        return viewType != 1 && viewType != 6;
    }

    /**
     * Shows the today button; in view 3 only when HnUtils.isShowWeekFab allows it. goToToday posts
     * this call after updateTodayFab.
     */
    static void refreshTodayFab(CalendarFragment calendarFragment) {
        if (calendarFragment.currentView == 3) {
            if (HnUtils.isShowWeekFab(calendarFragment.activity, true)) {
                calendarFragment.showTodayFab();
            }
        } else {
            calendarFragment.showTodayFab();
        }
    }

    /**
     * Moves to the picked date at 00:00:30, since setDateTime takes second, minute, hour, day,
     * month, year. The last argument is 8 when one column is supported and view 1 is shown, and 2
     * otherwise.
     */
    static void gotoPickedDate(CalendarFragment calendarFragment, int year, int month, int dayOfMonth) {
        CalendarTime goTime = calendarFragment.getTime(calendarFragment.calendarName);
        goTime.setDateTime(30, 0, 0, dayOfMonth, month, year);
        TimeUtils.remkTime(goTime);
        goTime.toMillis();
        if (CalendarApplication.isOneColumnSupported() && calendarFragment.currentView == 1) {
            calendarFragment.calendarController.sendEventExtended(calendarFragment, 32L, goTime, null, goTime, -1L, 0,
                    8L);
        } else {
            calendarFragment.calendarController.sendEventExtended(calendarFragment, 32L, goTime, null, goTime, -1L, 0,
                    2L);
        }
    }

    static void tintMenuItem(CalendarFragment calendarFragment, MenuItem item) {
        calendarFragment.tintMenuIcon(item);
    }

    /**
     * Only the top padding changes, and only when it differs, so an unchanged inset does not
     * re-apply padding.
     */
    static void setStatusBarPadding(CalendarFragment calendarFragment, int inset) {
        if (calendarFragment.statusBarLayout.getPaddingTop() != inset) {
            LinearLayout layout = calendarFragment.statusBarLayout;
            layout.setPadding(layout.getPaddingLeft(), inset, calendarFragment.statusBarLayout.getPaddingRight(),
                    calendarFragment.statusBarLayout.getPaddingBottom());
        }
    }

    /**
     * Re-applies the layout after a configuration change. It first resets all column flags from
     * the tablet check. Outside PC mode it swaps between the landscape view 3 and the remembered
     * portrait view; on an external display it only refreshes. In PC mode it records lastView, may
     * rebuild for column changes, and sets the toolbar and full-screen state.
     */
    private void updateViewByConfig() {
        // The inherited button references are cleared before any pane is rebuilt below.
        mCalendarFab = null;
        mGoTodayBt = null;
        boolean isLandscape = orientation == 2;
        boolean isTablet = CalendarApplication.isTabletLayout(CalendarUtils.getAppContext());
        CalendarApplication.setOneColumnSupported(isTablet);
        CalendarApplication.setOneColumnView(isTablet);
        CalendarApplication.setTwoColumnSupported(isTablet);
        CalendarApplication.setTwoColumnView(isTablet);
        if (!DeviceUtils.isPcDisplayMode()) {
            // Example: a phone in month view 4 rotates to landscape; lastView becomes 4 and view 3
            // is built.
            if (isLandscape && !ValmeBexUtil.isFoldExpanded()) {
                // -2 means no view yet, so 4 is remembered instead.
                lastView = currentView != -2 ? currentView : 4;
                switchView(calendarController.getTime(), 3, null, "land");
            } else {
                // Going back to portrait from view 3, currentView is set to lastView first, so
                // setMainPane treats the rebuild as staying on that view and does not record 3 as
                // previousView. In the example, currentView becomes 4 again.
                if (currentView == 3 && lastView != 3) {
                    currentView = lastView;
                }
                // setMainPane records the launcher type only in portrait, so it holds the last
                // portrait view; -2 means nothing was recorded.
                int launcherType = CalendarApplication.getLauncherType();
                lastView = launcherType;
                // Nothing recorded: foldables and multi-window phones keep currentView, other
                // devices open month view 4.
                if (launcherType == -2) {
                    int viewType = ValmeBexUtil.isFoldable() || MultiWindowUtil.isMultiWindowPhone(activity)
                            ? currentView : 4;
                    switchView(calendarController.getTime(), viewType, null, "initPortrait no last");
                } else if (launcherType != 3) {
                    switchView(calendarController.getTime(), ValmeBexUtil.isFoldExpanded() ? currentView : lastView,
                            null, "initPortrait no week");
                } else if (MultiWindowUtil.isFreeformWindow(activity) || MultiWindowUtil.isSplitScreenMode(activity)) {
                    switchView(calendarController.getTime(), lastView, null, "initPortrait");
                }
            }
        } else if (DeviceUtils.isExternalDisplay(activity)) {
            refreshViewIfNeeded();
        } else {
            // In view 7, lastView becomes 7 on an external display and subTab otherwise.
            if (currentView == 7) {
                if (DeviceUtils.isExternalDisplay(activity)) {
                    lastView = 7;
                } else {
                    lastView = subTab;
                }
            } else if (currentView == 4 && DeviceUtils.isCurvedScreenActive()) {
                switchView(calendarController.getTime(), currentView, null, "changeConfig_MonthType");
            } else {
                lastView = currentView;
            }
            if (DeviceUtils.isPcDisplayMode()) {
                // A scaled display in portrait on a non-foldable turns both column modes off and
                // clears isAgendaContainer before refreshing, so single-column panes are built.
                if (CalendarHelper2.isDisplayScaled() && !ValmeBexUtil.isFoldable()
                        && getResources().getConfiguration().orientation == 1) {
                    CalendarApplication.setOneColumnSupported(false);
                    CalendarApplication.setOneColumnView(false);
                    CalendarApplication.setTwoColumnSupported(false);
                    CalendarApplication.setTwoColumnView(false);
                    isAgendaContainer = false;
                    refreshViewIfNeeded();
                } else if ((ValmeBexUtil.isFoldExpanded() || DeviceUtils.isPcDisplayMode())
                        && isAgendaContainer != isTablet) {
                    refreshViewIfNeeded();
                }
            }
            boolean isLandscapeNow = orientation == 2;
            if (calendarToolbar != null) {
                // The toolbar shows in PC mode or in portrait, and its navigation icon is cleared
                // whenever it shows.
                boolean isShow = DeviceUtils.isPcDisplayMode() || !isLandscapeNow;
                Toolbar toolbar = calendarToolbar;
                if (toolbar != null) {
                    if (isShow) {
                        toolbar.setVisibility(View.VISIBLE);
                        calendarToolbar.setNavigationIcon(null);
                    } else {
                        toolbar.setVisibility(View.GONE);
                    }
                    androidx.appcompat.view.menu.a_2.j("action visible is ", TAG, isShow);
                }
                ((AllInOneActivity) activity).refreshDateViewAsync();
            }
            // The full-screen window flag follows landscape outside PC mode; it is left untouched
            // while a curved screen is active.
            boolean isFullScreen = !DeviceUtils.isPcDisplayMode() && isLandscapeNow;
            if (!DeviceUtils.isCurvedScreenActive()) {
                if (isFullScreen) {
                    activity.getWindow().addFlags(1024);
                } else {
                    activity.getWindow().clearFlags(1024);
                }
            }
        }
        // Stored after the comparisons above so that the next call can detect a change.
        isAgendaContainer = isTablet;
    }

    /**
     * Reports a filter choice: item types 3, 4, 6 and 7 send report codes 2, 1, 3 and 4. Type 5,
     * other types and null report nothing.
     */
    private void calendarReporter(PopupMenuItem item) {
        if (item == null) {
            return;
        }
        switch (item.getType()) {
            case 3:
                CalendarReporter.reportOperate400(2);
                break;
            case 4:
                CalendarReporter.reportOperate400(1);
                break;
            case 6:
                CalendarReporter.reportOperate400(3);
                break;
            case 7:
                CalendarReporter.reportOperate400(4);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the today button of the pane shown: container panes expose getTodayBt, plain panes
     * their mGoTodayBt field. Any view without a matching non-null pane, such as 7, falls back to
     * todayFab, which may be null.
     */
    private HwFloatingActionButton getTodayBt() {
        int viewType = currentView;
        if (viewType == 1 && agendaPane != null) {
            return agendaPane instanceof AgendaContainerFragment
                    ? ((AgendaContainerFragment) agendaPane).getTodayBt()
                    : agendaPane.mGoTodayBt;
        }
        if (viewType == 4 && monthFragment != null) {
            return monthFragment instanceof MonthContainerFragment
                    ? ((MonthContainerFragment) monthFragment).getTodayBt()
                    : monthFragment.mGoTodayBt;
        }
        if (viewType == 3 && dayFragment != null) {
            return dayFragment.mGoTodayBt;
        }
        if (viewType == 2 && weekFragment != null) {
            return weekFragment instanceof DayContainerFragment
                    ? ((DayContainerFragment) weekFragment).getTodayBt()
                    : weekFragment.mGoTodayBt;
        }
        return todayFab;
    }

    /**
     * Custom helper of AllInOneActivity, or null for any other host; each caller checks for null
     * before use.
     */
    private HwCustAllInOneActivity getCustActivity() {
        if (activity instanceof AllInOneActivity) {
            return ((AllInOneActivity) activity).getCustHelper();
        } else {
            return null;
        }
    }

    /**
     * Tag and container id for a view type, used as transition anchors and names. Example: view 2
     * gives day_container when two columns are supported, else day_week, the same pair as view 3.
     * Views 5 and -2, and any other value, give null.
     */
    private static Pair<String, Integer> getPaneTagPair(int viewType) {
        if (viewType == 1 || viewType == 7) {
            if (CalendarApplication.isOneColumnSupported()) {
                return Pair.create("agenda_container", com.hihonor.calendar.R.id.agenda_container);
            } else {
                return Pair.create("agenda", com.hihonor.calendar.R.id.agenda_events_content);
            }
        } else if (viewType == 2) {
            if (CalendarApplication.isTwoColumnSupported()) {
                return Pair.create("day_container", com.hihonor.calendar.R.id.day_container);
            } else {
                return Pair.create("day_week", com.hihonor.calendar.R.id.day_week_view);
            }
        } else if (viewType == 3) {
            return Pair.create("day_week", com.hihonor.calendar.R.id.day_week_view);
        } else if (viewType == 4) {
            return Pair.create("month", com.hihonor.calendar.R.id.month);
        } else if (viewType == 6) {
            return Pair.create("year", com.hihonor.calendar.R.id.year);
        } else {
            return null;
        }
    }

    /**
     * Shows the sub-tab strip and the toolbar container, while keeping the action bar's own title
     * hidden.
     */
    private void showActionBarTitle() {
        if (statusBarLayout != null) {
            statusBarLayout.setSubTabIsShow(true);
        }
        if (toolbarContainer != null) {
            toolbarContainer.setVisibility(View.VISIBLE);
        }
        if (activity.getActionBar() != null) {
            activity.getActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Shows the calendar menu group, and for each India add-on that is installed and enabled, its
     * item. Items for absent add-ons are left as inflated.
     */
    private void prepareIndiaMenu(Menu menu) {
        menu.setGroupVisible(com.hihonor.calendar.R.id.calendar_menu_group, true);
        HwCustCalendarUtils instance = HwCustCalendarUtils.getInstance();
        MenuItem sportMenuItem = instance.isIndiaSportsInstalledAndEnabled(activity) ? menu.findItem(com.hihonor.calendar.R.id.sport_subscription) : null;
        HwCustCalendarUtils instance2 = HwCustCalendarUtils.getInstance();
        MenuItem calendarMenuItem = instance2.isIndiaCalendarInstalledAndEnabled(activity) ? menu.findItem(com.hihonor.calendar.R.id.india_calendar) : null;
        if (sportMenuItem != null) {
            sportMenuItem.setVisible(true);
        }
        if (calendarMenuItem != null) {
            calendarMenuItem.setVisible(true);
        }
    }

    /**
     * skipViewChange is one-shot: after refreshData, exactly the next call returns without
     * rebuilding. Otherwise only agenda (1, 7), the one-day view (2) and month on an external
     * display are rebuilt, at the controller's current time.
     */
    private void refreshViewIfNeeded() {
        if (skipViewChange) {
            skipViewChange = false;
            return;
        }
        // Views 3 and 6, and month off an external display, keep their pane.
        if (currentView == 1 || currentView == 2 || currentView == 7
                || (currentView == 4 && DeviceUtils.isExternalDisplay(activity))) {
            switchView(calendarController.getTime(), currentView, null, "initDayOrAgendaFragment");
        } else {
            LogUtils.i(TAG, "No need to change the display of view");
        }
    }

    /**
     * Builds and commits a pane for viewType, then posts a GO_TO event (32) at timeMillis. extras
     * are read only for view 1, to carry key_event_id; view 5 is never posted. from only labels
     * the log line.
     */
    private void switchView(long timeMillis, int viewType, Bundle extras, String from) {
        androidx.concurrent.futures.b_2.g(TAG,
                new StringBuilder("Initializing to ").append(timeMillis).append(" for view ").append(viewType)
                        .append(" ").append(isStateSaved).append(" from ").append(from).append(" ").append(lastView)
                        .append(" orientationChanged "), orientationChanged);

        // Skip rule on a curved screen on an external display when the same view is requested
        // again. The pane is kept when its form already fits the layout: a plain pane without
        // tablet layout, or a BaseContainerFragment with it.
        if (viewType == currentView && viewType == previousView && DeviceUtils.isCurvedScreenActive()
                && DeviceUtils.isExternalDisplay(activity)) {
            Fragment fragment = getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
            if (!CalendarApplication.isTabletLayout(activity)) {
                if (!(fragment instanceof BaseContainerFragment)) {
                    LogUtils.i(TAG, "not to view " + viewType + " one column not change");
                    return;
                }
            } else if (fragment instanceof BaseContainerFragment) {
                LogUtils.i(TAG, "not to view " + viewType + " two column not change");
                return;
            }
        }
        // Set before setMainPane, so a call that keeps currentView yields a key like 44 that
        // matches no animation; when the view changes, setMainPane overwrites it with the old
        // view.
        previousView = viewType;
        // Passing this transaction in tells setMainPane not to commit; this method commits below.
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        setMainPane(ft, viewType, timeMillis);
        if (!DeviceUtils.isPcDisplayMode()) {
            // currentView is already the new view here, so tracking moves to the new pane. In PC
            // mode tracking is left alone.
            updateBlurTracking(currentView, 0);
        }
        // A plain commit is not allowed once state is saved, so the state-loss variant is used
        // after onSaveInstanceState.
        if (!isStateSaved) {
            CalendarUtils.safeCommit(ft);
            getChildFragmentManager().executePendingTransactions();
        } else {
            CalendarUtils.safecommitAllowingStateLoss(ft);
            getChildFragmentManager().executePendingTransactions();
        }

        // The go-to event is sent after setMainPane has registered the new pane handler. The pane's
        // own transaction may not have run yet; a pane without views stores the time until then.
        CalendarTime timeToSend = getTime(calendarName);
        timeToSend.set(timeMillis);
        // Example: recreated in agenda with a saved bundle, the key_event_id written by
        // onSaveInstanceState (or -1 if absent) is sent with the event.
        if (viewType == 1 && extras != null) {
            calendarController.sendEvent(this, 32L, timeToSend, null,
                    CommonUtils.getLong(-1L, extras, "key_event_id"), viewType);
        } else if (viewType != 5) {
            calendarController.sendEvent(this, 32L, timeToSend, null, -1L, viewType);
        } else {
            LogUtils.d(TAG, "viewType is error");
        }
    }

    /**
     * True only with an activity, outside PC mode and off an external display, when the seen flag
     * is unset and no hint dialog is held.
     */
    private boolean shouldShowWeekAlert() {
        return activity != null && !DeviceUtils.isPcDisplayMode() && !DeviceUtils.isExternalDisplay(activity) && !activity.getSharedPreferences(
                WEEK_VIEW_ALERT, 0).getBoolean(WEEK_VIEW_ALERT, false)
                && weekViewAlertDialog == null;
    }

    /**
     * Stops the previously tracked pane, starts the one for viewType and reports the switch.
     * Statistic codes 4, 5, 6, 7 and 8 go with views 6, 4, 3, 2 and 1; hotSource is 1 from
     * onResume and 0 elsewhere. For view 7, or a null pane, nothing starts and trackedFragment
     * still names the stopped pane.
     */
    private void updateBlurTracking(int viewType, int hotSource) {
        stopFragmentTracking(trackedFragment);

        if (viewType == 6) {
            if (yearPane != null) {
                yearPane.startTiming();
                trackedFragment = yearPane;
            }
        } else if (viewType == 4) {
            if (monthFragment != null) {
                monthFragment.startTracking();
                trackedFragment = monthFragment;
            }
        } else if (viewType == 3) {
            if (dayFragment != null) {
                dayFragment.startTracking();
                trackedFragment = dayFragment;
            }
        } else if (viewType == 2) {
            if (weekFragment != null) {
                weekFragment.startTracking();
                trackedFragment = weekFragment;
            }
        } else if (viewType == 1) {
            if (agendaPane != null) {
                agendaPane.startTracking();
                trackedFragment = agendaPane;
            }
        }
        if (viewType == 6) {
            LaunchStatistics.reportRecommendClick(4, hotSource);
        } else if (viewType == 4) {
            LaunchStatistics.reportRecommendClick(5, hotSource);
        } else if (viewType == 3) {
            LaunchStatistics.reportRecommendClick(6, hotSource);
        } else if (viewType == 2) {
            LaunchStatistics.reportRecommendClick(7, hotSource);
        } else if (viewType == 1) {
            LaunchStatistics.reportRecommendClick(8, hotSource);
        }
    }

    /**
     * Re-binds the floating button listener when mainParent exists, then refreshes the date view
     * and button visibility; hosts other than AllInOneActivity are skipped.
     */
    private void updateFabListener() {
        if (activity instanceof AllInOneActivity) {
            if (mainParent != null) {
                setHnFabClickListener((AllInOneActivity) activity);
            }
            ((AllInOneActivity) activity).refreshDateViewAsync();
            updateFabVisibility();
        }
    }

    /**
     * Builds the pane for viewType, registers it with the controller under calendar_pane, picks a
     * transition from the old and new view and replaces the pane. With a null ft it opens and
     * commits its own transaction; with a given ft the caller commits.
     */
    private void setMainPane(FragmentTransaction ft, int viewType, long timeMillis) {
        StringBuilder builder = new StringBuilder("setMainPane ==");
        LogBuilder.logInt(builder.append(ft == null).append(viewType).append(",").append(timeMillis)
                .append(" Changed ").append(orientationChanged).append(" Is pc Model: ")
                .append(DeviceUtils.isExternalDisplay(activity)).append(" mCurrentView "), currentView, TAG);

        // Nothing is built once state is saved unless a rotation is in progress, nor for -2;
        // switchView then commits an empty transaction.
        if (isStateSaved && !orientationChanged || viewType == -2) {
            androidx.concurrent.futures.b_2.g(TAG, new StringBuilder("not setMainPane "), isStateSaved);
            return;
        }
        if (ValmeBexUtil.isFoldable() && MultiWindowUtil.isFreeformWindow(activity)) {
            MultiWindowUtil.applyDensityCompat(activity);
        }
        // The menu depends on the view, so it is invalidated on every pane change.
        activity.invalidateOptionsMenu();
        int oldView = currentView;
        // previousView keeps the old view only if it was a real pane, above 0 and not 5. Example:
        // month 4 to year 6 sets previousView 4, giving key 46 below.
        if (viewType != oldView) {
            if (oldView != 5 && oldView > 0) {
                previousView = oldView;
            }
            currentView = viewType;
        }

        // Runs after currentView changes, so getTodayBt and the radio row see the new view.
        updateFabListener();
        DeviceUtils.isPcDisplayMode();
        updateRadioGroup(viewType);
        // These three are cleared so only the new view's pane field is set; weekFragment and
        // dayFragment change only when their own view is built.
        yearPane = null;
        agendaPane = null;
        monthFragment = null;
        Fragment frag;
        BlurFragment blurFragment;
        CalendarController.CalendarEventHandler eventHandler;
        switch (viewType) {
            case 1:
                // One column supported: the agenda container is built and, on an external display,
                // also kept in paneFragment.
                if (CalendarApplication.isOneColumnSupported()) {
                    AgendaContainerFragment agendaContainer = new AgendaContainerFragment(null, timeMillis, false);
                    blurFragment = agendaContainer;
                    frag = blurFragment;
                    eventHandler = agendaContainer;
                    if (DeviceUtils.isExternalDisplay(getContext())) {
                        paneFragment = frag;
                    }
                } else {
                    AgendaFragment agendaFragment = new AgendaFragment(null, timeMillis, false);
                    blurFragment = agendaFragment;
                    frag = blurFragment;
                    eventHandler = agendaFragment;
                }
                agendaPane = blurFragment;
                break;
            case 2:
                if (CalendarApplication.isTwoColumnSupported()) {
                    DayContainerFragment dayContainer = new DayContainerFragment();
                    blurFragment = dayContainer;
                    frag = blurFragment;
                    eventHandler = dayContainer;
                    Bundle args = new Bundle();
                    args.putInt("numOfDays", 1);
                    args.putLong("timeMillis", timeMillis);
                    frag.setArguments(args);
                    if (DeviceUtils.isExternalDisplay(getContext())) {
                        paneFragment = frag;
                    }
                } else {
                    DayFragment oneDay = DayFragment.newInstance(1, timeMillis);
                    blurFragment = oneDay;
                    frag = blurFragment;
                    eventHandler = oneDay;
                    if (DeviceUtils.isExternalDisplay(getContext())) {
                        paneFragment = frag;
                    }
                }
                weekFragment = blurFragment;
                break;
            case 3:
                DayFragment weekDays = DayFragment.newInstance(7, timeMillis);
                frag = weekDays;
                eventHandler = weekDays;
                if (DeviceUtils.isExternalDisplay(getContext())) {
                    paneFragment = frag;
                }
                // The week-view hint shows only while this tab is current, when
                // RecessNetworkDialog.isNeedShowDialog(1, …) is false and shouldShowWeekAlert
                // holds.
                if (isCurrentTab() && !RecessNetworkDialog.isNeedShowDialog(1, getContext()) && shouldShowWeekAlert()) {
                    showWeekViewAlert();
                }
                dayFragment = weekDays;
                break;
            case 4:
                // Split screen uses the container form, which takes gotoListener in its
                // constructor; the plain month pane receives it through getGotoListener.
                boolean isSplit = CalendarUtils.isInSplitScreenMode(getContext());
                if (isSplit) {
                    MonthContainerFragment monthContainer = new MonthContainerFragment(timeMillis, gotoListener);
                    blurFragment = monthContainer;
                    frag = blurFragment;
                    eventHandler = monthContainer;
                } else {
                    MonthFragment month = new MonthFragment(timeMillis);
                    blurFragment = month;
                    frag = blurFragment;
                    eventHandler = month;
                    month.getGotoListener(gotoListener);
                }
                monthFragment = blurFragment;
                if (DeviceUtils.isExternalDisplay(getContext())) {
                    paneFragment = frag;
                }
                break;
            case 6:
                YearByMonthFragment year = new YearByMonthFragment(timeMillis);
                frag = year;
                eventHandler = year;
                if (DeviceUtils.isExternalDisplay(getContext())) {
                    paneFragment = frag;
                }
                yearPane = year;
                break;
            default:
                // Any other type (0, 5, 7 and more) only logs and returns, so no handler is
                // registered and nothing is replaced.
                androidx.appcompat.widget.b_2.j(viewType, "Must be Agenda, Day, Week, or Month ViewType, not ", TAG);
                return;
        }
        calendarController.registerHandler(com.hihonor.calendar.R.id.calendar_pane, eventHandler);
        FragmentManager fragmentManager = getFragmentManager();
        boolean doCommit;
        if (ft == null) {
            ft = fragmentManager.beginTransaction();
            doCommit = true;
        } else {
            doCommit = false;
        }

        // Example: month 4 to agenda 1 without one column anchors enterTransition to the month id
        // and exitTransition to agenda_events_content.
        Pair<String, Integer> oldPaneInfo = getPaneTagPair(previousView);
        if (oldPaneInfo != null) {
            enterTransition.setAnchorId(oldPaneInfo.second);
        }
        Pair<String, Integer> newPaneInfo = getPaneTagPair(currentView);
        // Portrait only: the launcher type keeps the last portrait view for updateViewByConfig.
        if (orientation == 1) {
            CalendarApplication.setLauncherType(currentView);
        }
        if (newPaneInfo != null) {
            exitTransition.setAnchorId(newPaneInfo.second);
        }

        // Plain phone: the animation comes from the transition key. Multi-window phones, PC mode
        // and external displays take the else branch.
        if (!MultiWindowUtil.isMultiWindowPhone(activity) && !DeviceUtils.isPcDisplayMode()
                && !DeviceUtils.isExternalDisplay(activity)) {
            Fragment oldFragment = getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
            // Without an existing pane, as on first creation, no animation is set up.
            if (oldFragment != null && newPaneInfo != null) {
                // Transition key: previous view * 10 + new view
                int type = previousView * 10 + currentView;
                LogUtils.i(TAG, "viewSwitch type " + type + " oldFragment " + oldFragment + " newFragment " + frag);
                // Each case animates only when both fragments are of the listed classes; otherwise
                // the pane is just replaced.
                switch (type) {
                    case 12:
                    case 13:
                        if (oldFragment instanceof AgendaFragment && frag instanceof DayFragment) {
                            viewAnimator.startAgendaToWeek(oldFragment, (DayFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 14:
                        if (oldFragment instanceof AgendaFragment
                                && (frag instanceof MonthContainerFragment || frag instanceof MonthFragment)) {
                            viewAnimator.startAgendaToMonth(oldFragment, frag, ft, newPaneInfo);
                        }
                        break;
                    case 16:
                        if (oldFragment instanceof AgendaFragment && frag instanceof YearByMonthFragment) {
                            viewAnimator.startAgendaToYear(oldFragment, (YearByMonthFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 21:
                    case 31:
                        if (oldFragment instanceof DayFragment && frag instanceof AgendaFragment) {
                            viewAnimator.startWeekToAgenda(oldFragment, (AgendaFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 23:
                    case 32:
                        if (oldFragment instanceof DayFragment && frag instanceof DayFragment
                                && oldFragment.getView() != null) {
                            oldFragment.getView().setTransitionName("old_day_week");
                            viewAnimator.startDayToWeek(oldFragment, (DayFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 24:
                    case 34:
                        if (oldFragment instanceof DayFragment
                                && (frag instanceof MonthContainerFragment || frag instanceof MonthFragment)) {
                            viewAnimator.startDayToMonth(oldFragment, frag, ft, newPaneInfo);
                        }
                        break;
                    case 26:
                    case 36:
                        if (oldFragment instanceof DayFragment && frag instanceof YearByMonthFragment) {
                            viewAnimator.startWeekToYear(oldFragment, (YearByMonthFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 41:
                        if ((oldFragment instanceof MonthContainerFragment || oldFragment instanceof MonthFragment)
                                && frag instanceof AgendaFragment) {
                            viewAnimator.startMonthToAgenda(oldFragment, (AgendaFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 42:
                    case 43:
                        if ((oldFragment instanceof MonthContainerFragment || oldFragment instanceof MonthFragment)
                                && frag instanceof DayFragment) {
                            viewAnimator.startMonthToDay(oldFragment, (DayFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 46:
                        if ((oldFragment instanceof MonthContainerFragment || oldFragment instanceof MonthFragment)
                                && frag instanceof YearByMonthFragment) {
                            viewAnimator.startMonthToYear(oldFragment, (YearByMonthFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 61:
                        if (oldFragment instanceof YearByMonthFragment && frag instanceof AgendaFragment) {
                            viewAnimator.startYearToAgenda(oldFragment, (AgendaFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 62:
                    case 63:
                        if (oldFragment instanceof YearByMonthFragment && frag instanceof DayFragment) {
                            viewAnimator.startYearToWeek(oldFragment, (DayFragment) frag, ft, newPaneInfo);
                        }
                        break;
                    case 64:
                        if (oldFragment instanceof YearByMonthFragment
                                && (frag instanceof MonthContainerFragment || frag instanceof MonthFragment)) {
                            viewAnimator.startYearToMonth(oldFragment, frag, ft, newPaneInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
            ft.replace(com.hihonor.calendar.R.id.calendar_pane, frag);
            LogUtils.i(TAG, "replace ==2131362190," + frag + "," + doCommit);
            if (doCommit) {
                CalendarUtils.safeCommit(ft);
                getChildFragmentManager().executePendingTransactions();
            }
        } else {
            Fragment oldFragment = getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
            // No transition is added while the drawer is expanded in an allowed landscape layout
            // that is not curved landscape.
            boolean isDrawerExpanded = CalendarUtils.isLandscapeLayoutAllowed(activity)
                    && DrawerManager.getInstance().isExpanded() && !DeviceUtils.isCurvedLandscape(activity);
            if (newPaneInfo != null && !isDrawerExpanded) {
                int type = previousView * 10 + currentView;
                boolean isForeign = DeviceUtils.isExternalDisplay(getContext());
                // Year and month animations also run in this branch, but not on an external
                // display.
                if (!isForeign && type == 64) {
                    if (oldFragment instanceof YearByMonthFragment
                            && (frag instanceof MonthContainerFragment || frag instanceof MonthFragment)) {
                        viewAnimator.startYearToMonth(oldFragment, frag, ft, newPaneInfo);
                    }
                } else if (!isForeign && type == 46) {
                    if ((oldFragment instanceof MonthContainerFragment || oldFragment instanceof MonthFragment)
                            && frag instanceof YearByMonthFragment) {
                        viewAnimator.startMonthToYear(oldFragment, (YearByMonthFragment) frag, ft, newPaneInfo);
                    }
                } else {
                    if (oldFragment != null && oldFragment.getView() != null && (type == 32 || type == 23)) {
                        oldFragment.getView().setTransitionName("old_day_week");
                    }
                    // The shared transition runs only when the tags differ. Example: agenda to
                    // month ("agenda" vs "month") animates, while view 2 to view 3 without two
                    // columns (both "day_week") does not.
                    if (oldPaneInfo != null && !TextUtils.equals(newPaneInfo.first, oldPaneInfo.first)) {
                        FragmentCompatTransition paneTransition = this.transition;
                        paneTransition.setTransitionName(newPaneInfo.first);
                        paneTransition.addTransition(ft, oldFragment);
                        paneTransition.applyEnterTransition(frag);
                    }
                }
            }
            ft.replace(com.hihonor.calendar.R.id.calendar_pane, frag);
            if (doCommit) {
                CalendarUtils.safeCommit(ft);
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * Maps a view type to a radio child position. An unmapped type gives -1; getChildAt then
     * returns null and only a warning is logged.
     */
    private void checkRadioButton(int viewType) {
        int pos = 4;
        switch (viewType) {
            case 1:
            case 7:
                pos = 4;
                break;
            case 2:
                pos = 3;
                break;
            case 3:
                pos = 2;
                break;
            case 4:
                pos = 1;
                break;
            case 6:
                pos = 0;
                break;
            default:
                pos = -1;
                break;
        }
        RadioGroup radioGroup = viewRadioGroup;
        if (radioGroup != null) {
            HwRadioButton radioButton = (HwRadioButton) radioGroup.getChildAt(pos);
            if (radioButton != null) {
                radioButton.setChecked(true);
                radioButton.onSaveInstanceState();
            } else {
                LogUtils.w(TAG, "radio button failed pos " + pos + " viewType " + viewType);
            }
        }
    }

    private void tintMenuIcon(MenuItem item) {
        if (item == null) {
            return;
        }
        boolean showAll = ImportantType.getEventDisplayRange(CalendarUtils.getAppContext()) == 1;
        boolean showTask = TodoDisplayConfig.isDisplayTodo(activity);
        Drawable icon = item.getIcon();
        if (showAll && showTask) {
            icon.mutate().setColorFilter(activity.getColor(com.hihonor.calendar.R.color.magic_color_primary), PorterDuff.Mode.SRC_IN);
        } else {
            icon.mutate().setColorFilter(activity.getColor(com.hihonor.calendar.R.color.magic_theme_color), PorterDuff.Mode.SRC_IN);
        }
        item.setIcon(icon);
    }

    /**
     * Records the chosen view as the before-agenda type, posts a GO_TO event with no time for that
     * view, reports the click and stores subTab. An unknown index falls back to month view 4 with
     * a warning.
     */
    private void switchSubTab(int tabIndex) {
        switch (tabIndex) {
            case 1:
                CalendarUtils.saveBeforeAgendaType(1, CalendarUtils.getAppContext());
                calendarController.sendEvent(this, 32L, null, null, -1L, 1);
                subTab = 1;
                CalendarReporter.reportAgendaViewClick();
                break;
            case 2:
                CalendarUtils.saveBeforeAgendaType(2, CalendarUtils.getAppContext());
                calendarController.sendEvent(this, 32L, null, null, -1L, 2);
                CalendarReporter.reportWeekViewClick();
                subTab = 2;
                break;
            case 3:
                CalendarUtils.saveBeforeAgendaType(3, CalendarUtils.getAppContext());
                calendarController.sendEvent(this, 32L, null, null, -1L, 3);
                CalendarReporter.reportDayViewClick();
                subTab = 3;
                break;
            case 4:
                CalendarUtils.saveBeforeAgendaType(4, CalendarUtils.getAppContext());
                calendarController.sendEvent(this, 32L, null, null, -1L, 4);
                CalendarReporter.reportMonthViewClick();
                subTab = 4;
                break;
            case 6:
                CalendarUtils.saveBeforeAgendaType(6, CalendarUtils.getAppContext());
                calendarController.sendEvent(this, 32L, null, null, -1L, 6);
                CalendarReporter.reportYearViewClick();
                subTab = 6;
                break;
            default:
                CalendarUtils.saveBeforeAgendaType(4, CalendarUtils.getAppContext());
                calendarController.sendEvent(this, 32L, null, null, -1L, 4);
                CalendarReporter.reportMonthViewClick();
                subTab = 4;
                LogUtils.w(TAG, " viewType unknown subTab viewType" + tabIndex);
                break;
        }
    }

    /**
     * Leaving the tab forwards a dismissal to the agenda pane through onDismiss.
     */
    @Override
    public final void onTabInvisible() {
        onDismiss();
    }

    public final void onDismiss() {
        // Dismissal is forwarded only in agenda view. The agenda pane must implement
        // AgendaCallback.
        if (currentView == 1) {
            BlurFragment pane = agendaPane;
            if (pane != null) {
                ((AgendaCallback) pane).onDismiss();
            }
        }
    }

    /**
     * Shows the hint only in view 3, and never while a hint dialog is already on screen.
     */
    public final void showWeekAlertIfNeeded() {
        AlertDialog alertDialog = weekViewAlertDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        if (currentView == 3 && shouldShowWeekAlert()) {
            showWeekViewAlert();
        }
    }

    @Override
    public final void refreshData() {
        // A data refresh makes the next refreshViewIfNeeded return without rebuilding.
        markSkipViewChange();
    }

    public final void markSkipViewChange() {
        skipViewChange = true;
    }

    @Override
    public final void onShow() {
        onExpandAnimUpdate();
    }

    public final void onExpandAnimUpdate() {}

    @Override
    public final void onLayoutChanged() {
        updateSubTabLayout();
    }

    /**
     * PC mode: portrait, or non-freeform multi-window off an external display, shows the sub-tabs
     * and toolbar; otherwise the sub-tabs hide but the toolbar container stays. Outside PC mode
     * with the fold not expanded, landscape hides both and portrait shows them; an expanded fold
     * outside PC mode changes nothing.
     */
    public final void updateSubTabLayout() {
        boolean isLandscape = orientation == 2;
        if (DeviceUtils.isPcDisplayMode()) {
            if (!isLandscape || (MultiWindowUtil.isNonFreeformMultiWindow(activity) && !DeviceUtils.isExternalDisplay(activity))) {
                showActionBarTitle();
            } else {
                if (statusBarLayout != null) {
                    statusBarLayout.setSubTabIsShow(false);
                }
                if (activity.getActionBar() != null && !DeviceUtils.isExternalDisplay(activity)) {
                    activity.getActionBar().setDisplayShowTitleEnabled(false);
                }
                if (toolbarContainer != null) {
                    toolbarContainer.setVisibility(View.VISIBLE);
                }
            }
        } else if (!ValmeBexUtil.isFoldExpanded()) {
            if (isLandscape) {
                if (statusBarLayout != null) {
                    statusBarLayout.setSubTabIsShow(false);
                }
                if (toolbarContainer != null) {
                    toolbarContainer.setVisibility(View.GONE);
                }
            } else {
                showActionBarTitle();
            }
        }
    }

    /**
     * Refreshes the month event view and the today button, then moves to today. In agenda it posts
     * event 4096 and a GO_TO with the year kept between 1 and 5000. In other views it rebuilds the
     * time and sets it on both controllers. handler may be null, in which case no delayed button
     * refresh is posted.
     */
    public final void goToToday(Handler handler, AllInOneActivity activity, CalendarController controller) {
        int viewType = currentView;
        if (viewType == 4 && monthFragment != null && monthFragment instanceof MonthContainerFragment) {
            EventView eventView = ((MonthContainerFragment) monthFragment).getCurrentEventView();
            if (eventView != null) {
                eventView.notifyAdapterChanged();
            }
        } else if (viewType == 4) {
            BlurFragment month = monthFragment;
            if (month != null && month instanceof MonthFragment) {
                EventView eventView = ((MonthFragment) month).getCurrentEventView();
                if (eventView != null) {
                    eventView.notifyAdapterChanged();
                }
            }
        }

        updateTodayFab();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    CalendarFragment.refreshTodayFab(CalendarFragment.this);
                }
            });
        }

        if (currentView == 1 && agendaPane != null) {
            calendarController.sendEvent(activity, 4096L, null, null, -1L, 0);
            CalendarTime time = getTime(calendarName);
            // A year below 1 becomes day 1, month index 0 of year 1; a year above 5000 becomes day
            // 31, month index 11 of year 5000; both are sent with flag 2. A year in range is sent
            // as is with flag 8.
            if (time.getYear() < 1) {
                time.setDateTime(30, 0, 0, 1, 0, 1);
                time.toMillis();
                calendarController.sendEventExtended(this, 32L, time, null, time, -1L, 0, 2L);
            } else if (time.getYear() > 5000) {
                time.setDateTime(0, 0, 0, 31, 11, 5000);
                time.toMillis();
                calendarController.sendEventExtended(this, 32L, time, null, time, -1L, 0, 2L);
            } else {
                calendarController.sendEventExtended(this, 32L, time, null, time, -1L, 0, 8L);
            }
            activity.refreshDateViewAsync();
        } else {
            // Example: if getTime gives 09:15:00 and the controller is on another day, the result
            // is 09:15:00 on the controller's day, set on this fragment's controller and on the
            // one passed in.
            CalendarTime time = getTime(calendarName);
            int second = time.getSecond();
            int minute = time.getMinute();
            int hour = time.getHour();
            time.set(calendarController.getTime());
            time.setDateTime(second, minute, hour, time.getDay(), time.getMonth(), time.getYear());
            calendarController.setTime(time.getTime());
            controller.setTime(time.getTime());
        }
    }

    @Override
    public final void setupViews() {
        updateDisplayRate();
    }

    /**
     * Only container panes have a display rate to update; other panes are skipped.
     */
    public final void updateDisplayRate() {
        Fragment fragment = getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
        if (fragment instanceof BaseContainerFragment) {
            ((BaseContainerFragment) fragment).updateDisplayRate();
        }
    }

    @Override
    public final void updateToolbar() {
        resetStatusBar();
    }

    public final void resetStatusBar() {
        StatusBarLayout layout = statusBarLayout;
        if (layout != null) {
            layout.reset();
        }
    }

    @Override
    public final void updateTitle() {
        onToolbarTitleUpdate();
    }

    public final void onToolbarTitleUpdate() {
        updateToolbarTitleParams(extendToolbarTitle);
    }

    /**
     * Shows the lunar year name for the shown year, only in view 6 on the default display, with
     * the lunar date set to month 6, day 1 of that year. The year is saved in view_current_year
     * whenever both views exist, whatever the view.
     */
    public final void updateLunarTitle(LunarCalendar calendar, CalendarTime time, AllInOneActivity activity) {
        LinearLayout layout = (LinearLayout) activity.findViewById(com.hihonor.calendar.R.id.lunar_title_year_view);
        TextView yearView = (HwTextView) activity.findViewById(com.hihonor.calendar.R.id.lunar_title_china_year_view);
        if (layout != null && yearView != null) {
            if (currentView == 6 && CalendarUtils.isDefaultDisplayId(activity)) {
                calendar.setLunarDate(time.getYear(), 6, 1, 0);
                yearView.setText(calendar.getChineseYearReal());
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            CalendarHelper2.putIntPreference(CalendarUtils.getAppContext(), time.getYear(), "view_current_year");
        }
    }

    @Override
    public final void onVisibilityChanged(boolean isTitleShown) {
        onDisplayTitleChanged(isTitleShown);
    }

    /**
     * Runs only on an external display: refreshes the date info, blanks the toolbar title when the
     * title is hidden and shows the extended title view.
     */
    public final void onDisplayTitleChanged(boolean isTitleShown) {
        if (DeviceUtils.isExternalDisplay(activity)) {
            ((AllInOneActivity) activity).refreshDateInfo();
            if (!isTitleShown) {
                Toolbar toolbar = calendarToolbar;
                if (toolbar != null) {
                    toolbar.setTitle("");
                }
            }
            TextView title = extendToolbarTitle;
            if (title != null) {
                title.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends event 1024 when the controller's date is on a new Julian day, then draws the day
     * number on the today button. The bitmap is rebuilt only when the day of month changes or no
     * drawable is cached. If reading the day throws, the previous number text is drawn.
     */
    public final void updateTodayFab() {
        CalendarTime time = getTime(calendarName);
        time.set(calendarController.getTime());
        CalendarTime lastTime = lastTodayTime;
        // On the first call lastTodayTime is null, so the event is always sent.
        if (lastTime == null || lastTime.getJulianDay() != time.getJulianDay()) {
            lastTodayTime = time;
            CalendarController controller = calendarController;
            controller.sendEventExtended(this, 1024L, time, time, time, -1L, 0, controller.getFlags());
        }

        HwFloatingActionButton todayBt = getTodayBt();
        if (todayBt == null) {
            LogUtils.w(TAG, "updateTodayFabAndTitle bt is null");
            return;
        }
        // The day number is taken in the calendar's time zone rather than in the device default.
        TimeZone timeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(activity, null));
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(timeZone);
        calendar.setTime(new Date());
        try {
            // Calendar field 5 is DAY_OF_MONTH. Example: with todayDayOfMonth already 7, a reading
            // of 7 and a cached drawable, the cached image is set and the method returns.
            int dayOfMonth = calendar.get(5);
            if (dayOfMonth != todayDayOfMonth) {
                todayNumberText = CalendarUtils.formatNumber(dayOfMonth);
                todayDayOfMonth = dayOfMonth;
            } else if (todayDrawable != null) {
                todayBt.setScaleType(ImageView.ScaleType.CENTER);
                todayBt.setImageDrawable(todayDrawable);
                return;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "IllegalArgumentException, get today number error!!");
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.e(TAG, "ArrayIndexOutOfBoundsException, get today number error!!");
        }
        Bitmap normalTodayBitmap = HnUtils.getNormalTodayBitmap(CalendarUtils.getAppContext(), todayNumberText);
        if (normalTodayBitmap != null) {
            todayDrawable = new BitmapDrawable(CalendarUtils.getAppContext().getResources(), normalTodayBitmap);
            todayBt.setScaleType(ImageView.ScaleType.CENTER);
            todayBt.setImageDrawable(todayDrawable);
        }
    }

    /**
     * Sets the extended toolbar title for time. Views other than 6 get a formatted date range and
     * store time in currentTimeMillis; view 6 gets the year_view_title text with spaces removed.
     */
    public final void updateActivityTitle(CalendarTime time, AllInOneActivity activity, Formatter formatter) {
        int viewType = currentView;
        if (viewType != 6) {
            long millis = time.toMillis();
            currentTimeMillis = millis;
            String timeZone = calendarName;
            String language = Locale.getDefault().getLanguage();
            String title = DateUtils.formatDateRange(activity, formatter, millis, millis, 65588, timeZone).toString();
            // Russian: the part before the first digit has its dots removed and is passed with the
            // rest to a_2.c, then through CalendarUtils.formatTitle. An empty title leaves the
            // previous title in place.
            if ("ru".equalsIgnoreCase(language)) {
                if (!TextUtils.isEmpty(title)) {
                    Matcher matcher = Pattern.compile("[0-9]").matcher(title);
                    if (matcher.find()) {
                        int start = matcher.start();
                        if (start > 0 && start < title.length()) {
                            String monthPart = title.substring(0, start);
                            String datePart = title.substring(start, title.length());
                            title = androidx.concurrent.futures.a_2.c(monthPart.replace(".", ""), datePart);
                        }
                    }
                    ToolbarUtils.updateExtendTitle(activity, CalendarUtils.formatTitle(title));
                }
            } else {
                ToolbarUtils.updateExtendTitle(activity, title);
            }
        } else if (viewType == 6) {
            TextView titleView = (com.hihonor.uikit.hwtextview.widget.HwTextView) activity.findViewById(com.hihonor.calendar.R.id.extend_toolbar_title);
            if (titleView != null) {
                titleView.setText(activity.getString(com.hihonor.calendar.R.string.year_view_title,
                        CalendarUtils.formatNumber(time.getYear())).replace(" ", ""));
            }
        } else {
            LogUtils.d(TAG, "mCurrentView is error");
        }
    }

    /**
     * Sets the title for the shown view: views 4 and 3 use format flag 52, with 65588 and a
     * year-boundary check in PC landscape for view 3. View 2 uses flag 20 with Spanish month
     * capitalization, view 6 the year text, and view 1 a single date title-cased when m_2.h("fr")
     * is true.
     */
    public final void updateToolbarTitle(CalendarTime time, HwToolbar toolbar, Formatter formatter) {
        currentTimeMillis = time.toMillis();
        Context context = getContext();
        int viewType = currentView;
        if (viewType == 4) {
            long millis = currentTimeMillis;
            String title = DateUtils.formatDateRange(context, formatter, millis, millis, 52, calendarName).toString();
            ToolbarUtils.updateExtendTitle(getActivity(), title);
        } else if (viewType == 3) {
            // PC landscape: when the shown week is week 1 but its title contains the December
            // string, the title is rebuilt from day 1, month index 0 of the next year.
            if (DeviceUtils.isPcDisplayMode() && orientation == 2) {
                formatBuilder.setLength(0);
                int year = time.getYear();
                Formatter sharedFormatter = this.formatter;
                long millis = currentTimeMillis;
                String title = DateUtils.formatDateRange(context, sharedFormatter, millis, millis, 65588, calendarName).toString();
                // Example: a week shown in year Y that counts as week 1 and whose title names
                // December takes its title from the first day of Y+1.
                if (CalendarUtils.getWeekNumber(currentTimeMillis, context) == 1
                        && title.contains(getResources().getString(com.hihonor.calendar.R.string.year_December))) {
                    CalendarTime nextYear = getTime(calendarName);
                    nextYear.setDateTime(0, 0, 0, 1, 0, year + 1);
                    title = DateUtils.formatDateRange(context, formatter, nextYear.toMillis(), nextYear.toMillis(),
                            65588, calendarName).toString();
                }
                ToolbarUtils.updateExtendTitle(getActivity(), title);
            } else {
                formatBuilder.setLength(0);
                long millis = currentTimeMillis;
                String title = DateUtils.formatDateRange(context, formatter, millis, millis, 52, calendarName).toString();
                ToolbarUtils.updateExtendTitle(getActivity(), title);
            }
        } else if (viewType == 2) {
            String title;
            if (DeviceUtils.isPcDisplayMode() && orientation == 2) {
                long millis = currentTimeMillis;
                title = DateUtils.formatDateRange(context, formatter, millis, millis, 52, calendarName).toString();
            } else {
                long millis = currentTimeMillis;
                title = DateUtils.formatDateRange(context, formatter, millis, millis, 20, calendarName).toString();
                String language = Locale.getDefault().getLanguage();
                if ("es".equals(language) || "es-rUS".equals(language)) {
                    // Capitalize the first letter of the month following "de "
                    int indexOf = title.indexOf("de");
                    // Example: with "de" at index 2, monthStart is 5 and the single character at
                    // index 5, right after "de ", is upper-cased.
                    int monthStart = indexOf + 3;
                    String head = title.substring(0, monthStart);
                    int monthNext = indexOf + 4;
                    title = head + title.substring(monthStart, monthNext).toUpperCase()
                            + title.substring(monthNext, title.length());
                }
            }
            ToolbarUtils.updateExtendTitle(getActivity(), title);
        } else if (viewType == 6) {
            toolbar.setNavigationIcon(null);
            String title = getString(com.hihonor.calendar.R.string.year_view_title,
                    CalendarUtils.formatNumber(time.getYear()));
            ToolbarUtils.updateExtendTitle(getActivity(), title);
        } else if (viewType == 1) {
            // View 1 formats one time with formatDateTime rather than a range.
            String title = DateUtils.formatDateTime(context, currentTimeMillis, 52);
            if (androidx.core.app.m_2.h("fr")) {
                String titleCase = UCharacter.toTitleCase(title, null);
                ToolbarUtils.updateExtendTitle(getActivity(), titleCase);
            } else {
                ToolbarUtils.updateExtendTitle(getActivity(), title);
            }
        }
    }

    /**
     * Posts a GO_TO at the controller's current time for the controller's own view type.
     */
    public final void gotoCurrentTime() {
        CalendarTime time = getTime(calendarName);
        time.set(calendarController.getTime());
        CalendarController controller = calendarController;
        controller.sendEvent(this, 32L, time, null, -1L, controller.getViewType());
    }

    /**
     * Clears isStateSaved, then posts a GO_TO with time as both start and end. With checkMonth in
     * view 4, a month pane decides through isSendGotoEvent whether to post; if monthFragment is
     * null or of another class, the event is posted anyway.
     */
    public final void sendGotoEvent(CalendarTime time, int viewType, boolean checkMonth) {
        isStateSaved = false;
        if (checkMonth && viewType == 4) {
            BlurFragment month = monthFragment;
            if (month instanceof MonthContainerFragment) {
                if (((MonthContainerFragment) month).isSendGotoEvent(time)) {
                    calendarController.sendEvent(this, 32L, time, time, -1L, viewType);
                }
            } else if (month instanceof MonthFragment) {
                if (((MonthFragment) month).isSendGotoEvent(time)) {
                    calendarController.sendEvent(this, 32L, time, time, -1L, viewType);
                }
            } else {
                calendarController.sendEvent(this, 32L, time, time, -1L, viewType);
            }
        } else {
            calendarController.sendEvent(this, 32L, time, time, -1L, viewType);
        }
    }

    /**
     * Hides the button from getTodayBt at once, then runs a 300 ms animator from 1 to 0 through
     * ViewAnimatorUpdateListener. isTodayFabHiding blocks repeats until the animation ends; a
     * missing or already gone button is left alone.
     */
    public final void hideTodayFab() {
        HwFloatingActionButton todayButton = getTodayBt();
        if (todayButton != null && !isTodayFabHiding) {
            if (todayButton.getVisibility() == View.GONE) {
                return;
            }
            isTodayFabHiding = true;
            isTodayFabShowing = false;
            todayButton.setVisibility(View.GONE);
            ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F);
            animator.setDuration(300L);
            animator.addUpdateListener(new ViewAnimatorUpdateListener(todayButton, 0));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    CalendarFragment.clearTodayFabHidingFlag(CalendarFragment.this);
                }
            });
            animator.start();
        }
    }

    /**
     * Forwards keys only in view 1, and only to an agenda container held in paneFragment, which is
     * set on external displays; otherwise it just logs.
     */
    public final void onKeyEvent(KeyEvent event) {
        if (currentView == 1) {
            Fragment fragment = paneFragment;
            if (fragment != null && fragment instanceof AgendaContainerFragment) {
                ((AgendaContainerFragment) fragment).dispatchKeyEvent(event);
                return;
            }
        }
        LogUtils.d(TAG, "mCurrentFragmentInPc == null || mCurrentView is error");
    }

    public final RelativeLayout getMainParent() {
        return mainParent;
    }

    public final int getCurrentView() {
        return currentView;
    }

    /**
     * Mask of the event types handled here: 9250 = 8192 + 1024 + 32 + 2.
     */
    @Override
    public final long getSupportedEventTypes() {
        return 9250L;
    }

    /**
     * While another tab is shown, only the today-button update (8192) is honoured. On this tab,
     * GO_TO (32) rebuilds the pane when it names another view. 8192 shows or hides the today
     * button for the view that sent it. VIEW_EVENT (2) either moves a two-column pane to the event
     * or opens it. Anything else only logs.
     */
    @Override
    public void handleEvent(CalendarController.EventInfo event) {
        if (!isCurrentTab()) {
            if (event.eventTypeEquals(8192L)) {
                LogUtils.i(TAG, " handleEvent UPDATE_TODAY_BT ");
                if (event.getmFromViewType() == currentView) {
                    if (event.isNeedShowTodayBt()) {
                        showTodayFab();
                    } else {
                        hideTodayFab();
                    }
                }
            } else {
                LogUtils.i(TAG, "handleEvent current tab not calendar");
            }
            return;
        }
        if (event.eventTypeEquals(32L)) {
            LogBuilder.logInt(new StringBuilder(" handleEvent GO_TO current ="), currentView, TAG);
            if (currentView != event.getViewType()) {
                // setMainPane gets a null transaction, so it commits its own; tracking then
                // follows the new currentView.
                setMainPane(null, event.getViewType(), event.getStartTime().getMillis());
                updateBlurTracking(currentView, 0);
            }
        } else if (event.eventTypeEquals(8192L)) {
            LogUtils.i(TAG, " handleEvent UPDATE_TODAY_BT ");
            if (event.getmFromViewType() == currentView) {
                if (event.isNeedShowTodayBt()) {
                    showTodayFab();
                } else {
                    hideTodayFab();
                }
            }
        } else if (event.eventTypeEquals(2L)) {
            LogUtils.i(TAG, " handleEvent VIEW_EVENT ");
            int viewType = currentView;
            // Two-column agenda or one-day view shows the event inside the pane, so it is re-sent
            // as a GO_TO with the event id, using the extended form with flag 2 when start and end
            // are known.
            if (viewType == 1 && isAgendaContainer || viewType == 2 && CalendarApplication.isTwoColumnView()) {
                if (event.hasStartTime() && event.hasEndTime()) {
                    calendarController.sendEventExtended(this, 32L, event.getStartTime(), event.getEndTime(),
                            event.getSelectedTime(), event.getId(), currentView, 2L);
                } else if (event.hasSelectedTime()) {
                    calendarController.sendEvent(this, 32L, event.getSelectedTime(), event.getSelectedTime(),
                            event.getId(), currentView);
                } else {
                    LogUtils.d(TAG, "event is error");
                }
            } else {
                int shownView = currentView;
                // Otherwise the event opens full screen only when the resource flag for its view
                // group is set. Example: view 4 opens it only if showEventInfoFullScreen is true.
                if (shownView == 1 && agendaShowEventInfoFullScreen || shownView == 7 && agendaShowEventInfoFullScreen
                        || (shownView == 2 || shownView == 3 || shownView == 4 || shownView == 6)
                        && showEventInfoFullScreen) {
                    openEvent(event, "calendarTabs", shownView);
                }
            }
        } else {
            LogUtils.d(TAG, "event is error");
        }
    }

    /**
     * Sets the zone name, a clamped time and the accessibility text on the today button, then
     * makes a click dispatch the zone time through the controller and draws the button. A null fab
     * is logged and ignored.
     */
    public void initGotoTodayBt(HwFloatingActionButton fab) {
        if (fab == null) {
            LogUtils.w(TAG, "fab is null.");
            return;
        }
        if (calendarController != null && formatBuilder != null) {
            // calendarName is refreshed here, with updateCalendarRunnable passed to the time-zone
            // lookup.
            CalendarTime goTime = getTime(calendarName = CalendarUtils.getTimeZoneId(getContext(), updateCalendarRunnable));
            goTime.set(calendarController.getTime());
            formatBuilder.setLength(0);
            // Years outside 1 to 5000 are clamped as in goToToday; a year in range only writes a
            // log line.
            if (goTime.getYear() < 1) {
                goTime.setDateTime(30, 0, 0, 1, 0, 1);
            } else if (goTime.getYear() > 5000) {
                goTime.setDateTime(0, 0, 0, 31, 11, 5000);
            } else {
                LogUtils.d(TAG, "time == -1");
            }
            currentTimeMillis = goTime.toMillis();
        }
        String date;
        // Without a formatter, a zone name or a time, the description is just the today string.
        if (formatter != null && calendarName != null && currentTimeMillis != 0L) {
            Context context = getContext();
            Formatter dateFormatter = formatter;
            long millis = currentTimeMillis;
            date = DateUtils.formatDateRange(context, dateFormatter, millis, millis, 20, calendarName).toString();
        } else {
            date = "";
        }
        fab.setContentDescription(getResources().getString(com.hihonor.calendar.R.string.today) + date);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarFragment fragment = CalendarFragment.this;
                CalendarReporter.reportTypeValue304(CalendarFragment.getCurrentViewType(fragment));
                if (fragment.calendarController == null) {
                    LogUtils.e(TAG, "mController is null,when fab is clicked");
                    return;
                }
                // The time is read when the button is clicked, not when the listener is set.
                CalendarTime goTime = fragment.getTime(fragment.calendarName);
                fragment.calendarController.dispatchTime(this, goTime, goTime);
            }
        });
        updateTodayFab();
    }

    public void initTodayFab(HwFloatingActionButton fab) {
        this.todayFab = fab;
    }

    /**
     * Chooses the start view for an intent. Week view available: "MONTH" gives 4 (it stays 3 only
     * for intent view 2 on an unexpanded fold) and shifts the day by the zone offset; "AGENDA"
     * gives 1; anything else gives 0. Not available: intent view 2 gives 3, or currentView in PC
     * mode; other intents give the controller's view type, or 4 when that is -1.
     */
    public final int getViewTypeForIntent(CalendarTime goToTime, int viewTypeFromIntent, boolean weekViewAvailable, String defaultMode) {
        int viewType = 3;
        int fallbackViewType = 4;
        if (weekViewAvailable) {
            if (defaultMode != null && defaultMode.equalsIgnoreCase("MONTH")) {
                if (ValmeBexUtil.isFoldExpanded() || viewTypeFromIntent != 2) {
                    viewType = 4;
                }
                int dayOffset = CalendarUtils.getTimeZoneDayOffset(calendarName);
                if (dayOffset != 0) {
                    goToTime.setDay(goToTime.getDay() + dayOffset);
                    goToTime.toMillis();
                }
            } else if (defaultMode != null && defaultMode.equalsIgnoreCase("AGENDA")) {
                viewType = 1;
            } else {
                LogUtils.d(TAG, "intentViewType == null");
                viewType = 0;
            }
        } else {
            int controllerViewType = calendarController.getViewType();
            if (controllerViewType != -1) {
                fallbackViewType = controllerViewType;
            }
            if (viewTypeFromIntent == 2) {
                if (DeviceUtils.getPcMode()) {
                    viewType = currentView;
                }
            } else {
                viewType = fallbackViewType;
            }
        }
        return viewType;
    }

    @Override
    public final void initViews() {
        onViewsReady();
    }

    /**
     * Looks up the tab's views in the activity (the title and toolbar in the fragment view when it
     * exists), wires the radio and insets listeners, installs the toolbar and applies the radio
     * state. statusBarLayout must be found, since the insets listener is set on it directly.
     */
    public final void onViewsReady() {
        statusBarLayout = (StatusBarLayout) activity.findViewById(com.hihonor.calendar.R.id.calendar_content_parent);
        toolbarContainer = (RelativeLayout) activity.findViewById(com.hihonor.calendar.R.id.toolbar_container);
        viewRadioGroup = (HnRadioGroup) activity.findViewById(com.hihonor.calendar.R.id.event_radio_group);
        // Before the first onResume, the radio is checked for the currentView that onCreate's
        // switchView set.
        if (isPendingInit) {
            checkRadioButton(currentView);
        }
        RadioGroup radioGroup = viewRadioGroup;
        if (radioGroup != null) {
            // Initial visibility is shown for a phone layout; updateRadioGroup below may change
            // it.
            radioGroup.setVisibility(DeviceUtils.isPhoneLayout(activity) ? View.VISIBLE : View.GONE);
            viewRadioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));
        }

        mainParent = (RelativeLayout) activity.findViewById(com.hihonor.calendar.R.id.calendar_main_parent);
        View view = getView();
        extendToolbarTitle = (HwTextView) (view == null
                ? activity.findViewById(com.hihonor.calendar.R.id.extend_toolbar_title)
                : view.findViewById(com.hihonor.calendar.R.id.extend_toolbar_title));
        View pane = getView();
        calendarToolbar = (HwToolbar) (pane == null
                ? activity.findViewById(com.hihonor.calendar.R.id.calendar_toolbar)
                : pane.findViewById(com.hihonor.calendar.R.id.calendar_toolbar));
        if (toolbarContainer != null) {
            toolbarContainer.setBackgroundColor(0);
        }
        if (calendarToolbar != null) {
            calendarToolbar.setBackgroundColor(0);
            calendarToolbar.setNavigationIcon(null);
            BlurAbility.blurHwToolbarMenu(calendarToolbar);
            // Only the shown tab installs its toolbar as the action bar; bindActivity repeats this
            // when the tab becomes visible.
            if (isCurrentTab()) {
                getActivity().setActionBar(calendarToolbar);
                getActivity().getActionBar().setDisplayShowTitleEnabled(false);
            }
            ToolbarUtils.applyToolbarHeight(activity, toolbarContainer, calendarToolbar, false);
        }
        if (CalendarUtils.isLandscapeLayoutAllowed(activity)) {
            onToolbarTitleUpdate();
        }
        if ((!DeviceUtils.isPcDisplayMode()
                || (ValmeBexUtil.isFoldable() || DeviceUtils.isPcDisplayMode()) && MultiWindowUtil.isMultiWindowPhone(activity))
                && viewRadioGroup != null) {
            // Here restoreView, not currentView, is passed to updateRadioGroup.
            int viewType = restoreView;
            DeviceUtils.isPcDisplayMode();
            updateRadioGroup(viewType);
        }
        updateViewPaddingTop(getResources().getConfiguration());
        updateFabListener();
        // In split-screen landscape view 3 outside PC mode, the status bar is padded by the
        // system-bar top inset; every other case resets the padding to 0. The insets are returned
        // unconsumed.
        statusBarLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                CalendarFragment fragment = CalendarFragment.this;
                if (CalendarFragment.getStatusBarLayout(fragment) != null) {
                    if (fragment.orientation == 2 && CalendarFragment.getCurrentViewType(fragment) == 3
                            && !DeviceUtils.isPcDisplayMode()) {
                        if (MultiWindowUtil.isSplitScreenMode(fragment.activity) && fragment.orientation == 2) {
                            CalendarFragment.setInsetTop(fragment,
                                    insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).top);
                            CalendarFragment.setStatusBarPadding(fragment, CalendarFragment.getInsetTop(fragment));
                            return insets;
                        }
                    }
                    CalendarFragment.setStatusBarPadding(fragment, 0);
                }
                return insets;
            }
        });
    }

    /**
     * The left and right arrows show only on an external display outside pad PC mode while
     * isMonthSubTab is false. prepareIndiaMenu only sets items visible, so calling it again
     * changes nothing more.
     */
    public final void updateMenuItems(Menu menu) {
        MenuItem leftItem = menu.findItem(com.hihonor.calendar.R.id.in_left);
        MenuItem rightItem = menu.findItem(com.hihonor.calendar.R.id.in_right);
        prepareIndiaMenu(menu);
        if (leftItem != null && rightItem != null) {
            if (DeviceUtils.isExternalDisplay(activity) && !DeviceUtils.isPadPcMode()) {
                prepareIndiaMenu(menu);
                if (isMonthSubTab) {
                    leftItem.setVisible(false);
                    rightItem.setVisible(false);
                } else {
                    leftItem.setVisible(true);
                    rightItem.setVisible(true);
                }
            } else {
                prepareIndiaMenu(menu);
                leftItem.setVisible(false);
                rightItem.setVisible(false);
            }
        }

        MenuItem honorEMenuItem = menu.findItem(com.hihonor.calendar.R.id.add_honor_e);
        if (honorEMenuItem != null) {
            // The account item's title is add_item plus a fixed suffix, and it shows only when
            // AccountHelper reports that account type as available.
            honorEMenuItem.setTitle(getResources().getString(com.hihonor.calendar.R.string.add_item) + " Honor E");
            honorEMenuItem.setVisible(AccountHelper.isHonorEAvailable(activity));
        }

        MenuItem subscriptionItem = menu.findItem(com.hihonor.calendar.R.id.calendar_tool_subscription);
        if (subscriptionItem != null && !SubscriptionConfig.isSubscriptionEnabled(CalendarUtils.getAppContext())) {
            subscriptionItem.setVisible(false);
        }

        MenuItem historyReviewMenuItem = menu.findItem(com.hihonor.calendar.R.id.history_review);
        if (historyReviewMenuItem != null) {
            // History review is hidden whenever the item is present.
            historyReviewMenuItem.setVisible(false);
        }
    }

    @Override
    public void onActivityNewIntent(Intent intent) {}

    /**
     * Forwards a successful result for request 1102 that carries data to the pane in
     * calendar_pane.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 1102 && data != null) {
            getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane)
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogUtils.i(TAG, "onConfigurationChanged OriChanged:" + orientationChanged + ",mode change:" + windowModeChanged
                + ",smallestWidthChanged:" + smallestWidthChanged);
        if (!DeviceUtils.isPcDisplayMode()) {
            activity.closeOptionsMenu();
        }
        // updateViewByConfig runs when orientation, window mode or smallest width changed, or on a
        // curved screen on an external display. The three flags are cleared afterwards, so the
        // next change starts fresh.
        if (!orientationChanged && !windowModeChanged && !smallestWidthChanged) {
            if (DeviceUtils.isCurvedScreenActive() && DeviceUtils.isExternalDisplay(getContext())) {
                updateViewByConfig();
            }
        } else {
            updateViewByConfig();
            orientationChanged = false;
            windowModeChanged = false;
            smallestWidthChanged = false;
        }
        updateSubTabLayout();
        updateViewPaddingTop(configuration);
        int viewType = currentView;
        DeviceUtils.isPcDisplayMode();
        updateRadioGroup(viewType);
        // The filter popup is dismissed and dropped; onMenuItemSelected builds a new one.
        PopupMenuController popup = filterPopup;
        if (popup != null) {
            popup.dismiss();
            filterPopup = null;
        }
    }

    /**
     * Order matters: the controller and the transitions exist before the first switchView, and the
     * filter labels are read after it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTimeMillis = -1L;
        // Starts at 4 but is replaced right below by the saved value or the intent default.
        restoreView = 4;
        isPendingInit = true;
        formatBuilder = new StringBuilder(50);
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        (calendarController = CalendarController.getInstance(getContext()))
                .registerHandler(com.hihonor.calendar.R.id.calendar_container, this);
        isAgendaContainer = CalendarApplication.isOneColumnSupported();
        agendaShowEventInfoFullScreen = CalendarUtils.getBooleanResource(com.hihonor.calendar.R.bool.agenda_show_event_info_full_screen, getContext());
        showEventInfoFullScreen = CalendarUtils.getBooleanResource(com.hihonor.calendar.R.bool.show_event_info_full_screen, getContext());
        // key_restore_view is written by onSaveInstanceState; -1 means it is absent.
        if ((restoreView = CommonUtils.getInt(savedInstanceState, "key_restore_view", -1)) == -1) {
            restoreView = CalendarUtils.getDefaultViewFromIntent(activity);
        }
        // Built before switchView, because setMainPane anchors enterTransition and exitTransition
        // and may add transition.
        enterTransition = (viewAnimator = new CalendarTransitionController(activity)).createTabExitSet();
        exitTransition = viewAnimator.createTabEnterSet();
        FragmentCompatTransition paneTransition = SceneTransitionBase.create("normal");
        paneTransition.setDuration(350L);
        paneTransition.addTarget(enterTransition);
        paneTransition.addExcludedTarget(exitTransition);
        transition = paneTransition;
        Bundle arguments = getArguments();
        boolean isQuickSearch = false;
        if (arguments != null) {
            isQuickSearch = arguments.getBoolean("IsQuickSearch", false);
            createTimeMillis = arguments.getLong("createTimeMillis", createTimeMillis);
        }

        // Phone landscape (no PC mode, fold not expanded) opens view 3; otherwise a quick search
        // opens agenda 1.
        if (!DeviceUtils.isPcDisplayMode() && !ValmeBexUtil.isFoldExpanded() && orientation == 2) {
            restoreView = 3;
            CalendarReporter.reportEvent89();
        } else if (isQuickSearch) {
            restoreView = 1;
        }
        // savedInstanceState also serves as switchView's extras, so a restored agenda gets its
        // key_event_id.
        switchView(createTimeMillis, restoreView, savedInstanceState, "onCreate");
        // Only a fresh creation records the start view as the before-agenda type.
        if (savedInstanceState == null) {
            Context context = CalendarUtils.getAppContext();
            CalendarUtils.saveBeforeAgendaType(restoreView, context);
        }

        displayAllEventsLabel = activity.getResources().getString(com.hihonor.calendar.R.string.display_all_events);
        hideIgnoredEventsLabel = activity.getResources().getString(com.hihonor.calendar.R.string.hide_ignored_events);
        displayTodosLabel = activity.getResources().getString(com.hihonor.calendar.R.string.calendar_display_todos);
        hideTodosLabel = activity.getResources().getString(com.hihonor.calendar.R.string.calendar_hide_todos);
        LogUtils.i(TAG, "onCreate viewType " + restoreView + " " + this);
    }

    /**
     * Inflates the India sports and India calendar menus when those add-ons are present (both may
     * be), else the default menu, then sets visibility: search and filter show, switch-view and
     * goto hide.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Activity currentActivity = activity;
        if (HwCustCalendarUtils.getInstance().isIndiaSportsInstalledAndEnabled(currentActivity)) {
            inflater.inflate(com.hihonor.calendar.R.menu.calendar_toolbar_menu_india_sports, menu);
        }

        if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(currentActivity)) {
            inflater.inflate(com.hihonor.calendar.R.menu.calendar_toolbar_menu_india, menu);
        }

        if (!HwCustCalendarUtils.getInstance().isIndiaSportsInstalledAndEnabled(currentActivity)
                && !HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(currentActivity)) {
            inflater.inflate(com.hihonor.calendar.R.menu.calendar_toolbar_menu, menu);
        }

        updateMenuItems(menu);
        // The custom helper may remove items and add its own calendar menu.
        if (getCustActivity() != null) {
            getCustActivity().delCalendarItem(null);
            getCustActivity().addCustomCalendarMenu(activity, menu);
        }

        MenuItem searchItem = menu.findItem(com.hihonor.calendar.R.id.search_btn);
        if (searchItem != null) {
            searchItem.setVisible(true);
        }

        MenuItem filterItem = menu.findItem(com.hihonor.calendar.R.id.filter_btn);
        if (filterItem != null) {
            filterItem.setVisible(true);
            filterItem.setContentDescription(getActivity().getString(com.hihonor.calendar.R.string.filter));
        }

        MenuItem switchViewItem = menu.findItem(com.hihonor.calendar.R.id.switch_view_btn);
        if (switchViewItem != null) {
            switchViewItem.setVisible(false);
        }

        MenuItem gotoItem = menu.findItem(com.hihonor.calendar.R.id.goto_btn);
        if (gotoItem != null) {
            gotoItem.setVisible(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        hideTodayFab();
        // A granted allow_use_network is reset to false unless the user chose not to be reminded.
        boolean notReminded = ClassicIdUtils.getBoolean(CalendarUtils.getAppContext(), "network_use_not_reminded", false);
        boolean allowNetwork = ClassicIdUtils.getBoolean(CalendarUtils.getAppContext(), "allow_use_network", false);
        if (!notReminded && allowNetwork) {
            ClassicIdUtils.setBoolean(CalendarUtils.getAppContext(), "allow_use_network", false);
        }

        AlertDialog pickerDialog = gotoDateDialog;
        if (pickerDialog != null && pickerDialog.isShowing()) {
            gotoDateDialog.dismiss();
        }

        // A hint dialog still held here was never confirmed; it is recorded as seen, dismissed and
        // dropped.
        if (weekViewAlertDialog != null) {
            Activity currentActivity = activity;
            if (currentActivity != null) {
                SharedPreferences.Editor editor = currentActivity.getSharedPreferences(WEEK_VIEW_ALERT, 0).edit();
                editor.putBoolean(WEEK_VIEW_ALERT, true);
                editor.apply();
                weekViewAlertDialog.dismiss();
                weekViewAlertDialog = null;
            }
        }

        CalendarHelper2.getPreferences(activity);
        CalendarTransitionController transitions = viewAnimator;
        if (transitions != null) {
            transitions.release();
        }

        if (agendaPane != null) {
            agendaPane = null;
        }

        StatusBarLayout layout = statusBarLayout;
        if (layout != null) {
            layout.setGlobalScrollListener(null);
            statusBarLayout.setOnApplyWindowInsetsListener(null);
        }

        BlurPopupManager.getInstance(activity).release();
        ActivityLaunchChecker.CallbackQueue.remove(updateCalendarRunnable);
        TipManager.getInstance().removeExtendSettingTip();
        PopupMenuController popup = filterPopup;
        if (popup != null) {
            popup.dismiss();
            filterPopup = null;
        }

        DatePromptConfig.reset();
        LogUtils.i(TAG, "onDestroy end" + this);
    }

    /**
     * Each handled menu id returns true. Unknown ids go to the custom helper, or return false when
     * there is none.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        Handler currentHandler = handler;
        boolean handled = false;
        switch (itemId) {
            case com.hihonor.calendar.R.id.add_honor_e:
                AccountHelper.startAddEmailAccount(activity, true);
                return true;
            case com.hihonor.calendar.R.id.calendar_tool_subscription:
                // In these regions, without prior agreement to automatic subscription updates,
                // c_2.showNetworkDialog is called instead of opening subscriptions.
                if (HnUtils.isChineseMainlandOrHkAndMo() && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(activity)) {
                    com.google.android.material.internal.c_2.showNetworkDialog(activity);
                    return true;
                }
                if (!CalendarHelper2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, com.hihonor.calendar.R.string.connect_network_to_use, 0).show();
                } else {
                    SubscriptionConfig.logUnsupportedDevice(CalendarUtils.getAppContext());
                    Intent intent = new Intent();
                    intent.setClass(activity, SubscriptionsActivity.class);
                    CalendarHelper2.startActivitySafely(activity, TAG, intent);
                    SubscriptionReporter reporter = SubscriptionReporter.getInstance();
                    Context context = CalendarUtils.getAppContext();
                    reporter.reportSubManagerBtnStatus(context);
                }
                return true;
            case com.hihonor.calendar.R.id.goto_date:
                if (!activity.isFinishing()) {
                    // The picker starts at getTime(calendarName) with time selection off;
                    // GotoDateListener moves to the picked day.
                    CalendarTime time = getTime(calendarName);
                    (gotoDateDialog = new CustomHwDateAndTimePickerDialog(activity, time.getTime(), false,
                            new GotoDateListener())).setTimeEnabled(false);
                    String title = activity.getString(com.hihonor.calendar.R.string.pick_title_date);
                    String label = activity.getResources().getString(com.hihonor.calendar.R.string.when_label);
                    gotoDateDialog.setLabels(title, label);
                    DialogUtils.safeDialogShow(activity, gotoDateDialog, true, false);
                    CalendarUtils.setDialogButtonStyle(activity, gotoDateDialog);
                    CalendarReporter.reportEvent13();
                }
                return true;
            case com.hihonor.calendar.R.id.in_left:
                // in_left goes with true and in_right with false; paneFragment must be set for
                // either to act.
                navigateNext(true);
                return true;
            case com.hihonor.calendar.R.id.in_right:
                navigateNext(false);
                return true;
            case com.hihonor.calendar.R.id.india_calendar:
                if (getCustActivity() != null) {
                    getCustActivity().handleCustomCalendarStyle(activity, calendarController, currentHandler);
                }
                return true;
            case com.hihonor.calendar.R.id.manage_accounts:
                // Account management and print open only after the privacy agreement; otherwise
                // the agreement dialog is shown and kept in the inherited dialog field.
                if (PrivacyUtil.isUserAgreed()) {
                    openEditAccount();
                } else {
                    AlertDialog privacyDialog = dialog = PrivacyUtil.buildAgendaSummaryDialog(activity,
                            new ActionDispatcher(this, 0), null);
                    DialogUtils.safeDialogShow(activity, privacyDialog, true, false);
                }
                return true;
            case com.hihonor.calendar.R.id.search_btn:
                CalendarHelper2.startActivitySafely(activity, TAG, new Intent(activity, SearchActivity.class));
                return true;
            case com.hihonor.calendar.R.id.print:
                if (PrivacyUtil.isUserAgreed()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setClass(activity, PrintActivity.class);
                    intent.setFlags(537001984);
                    CalendarHelper2.startActivitySafely(activity, TAG, intent);
                } else {
                    AlertDialog privacyDialog = dialog = PrivacyUtil.buildAgendaSummaryDialog(activity,
                            new PrintClickListener(this), null);
                    DialogUtils.safeDialogShow(activity, privacyDialog, true, false);
                }
                return true;
            case com.hihonor.calendar.R.id.sport_subscription:
                return true;
            default:
                return getCustActivity() != null
                        ? getCustActivity().handleCustomCalendarStyle(activity, item.getItemId(), calendarController, currentHandler)
                        : handled;
        }
    }

    /**
     * Saves the controller's view type as the preferred start view, except view 5.
     */
    @Override
    public final void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        if (calendarController.getViewType() != 5) {
            Activity currentActivity = activity;
            CalendarUtils.savePreferredStartView(calendarController.getViewType(), currentActivity);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!isCurrentTab()) {
            return;
        }
        updateMenuItems(menu);
        tintMenuIcon(menu.findItem(com.hihonor.calendar.R.id.filter_btn));
        MenuItem switchViewItem = menu.findItem(com.hihonor.calendar.R.id.switch_view_btn);
        if (switchViewItem != null) {
            switchViewItem.setVisible(false);
        }
        MenuItem gotoItem = menu.findItem(com.hihonor.calendar.R.id.goto_btn);
        if (gotoItem != null) {
            gotoItem.setVisible(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Hidden tab after the first start: only isStateSaved is cleared.
        if (!isCurrentTab() && !isPendingInit) {
            isStateSaved = false;
            LogUtils.w(TAG, "onResume current tab not calendar");
            return;
        }
        Activity currentActivity = activity;
        if (currentActivity instanceof AllInOneActivity) {
            ((AllInOneActivity) currentActivity).setSuppressRefresh(false);
        }
        isStateSaved = false;
        if (pendingEventId != -1L && pendingStartTime != -1L && pendingEndTime != -1L) {
            long now = CalendarTime.now();
            long startTime = pendingStartTime;
            // Example: start 1000, end 2000 and now 1500 give 1500 as the selected time; now 2500
            // gives -1.
            long selectedTime = now > startTime && now < pendingEndTime ? now : -1L;
            calendarController.sendEventWithRange(this, 2L, pendingEventId, startTime, pendingEndTime, -1, -1,
                    CalendarController.EventInfo.buildViewExtraLong(0, false), selectedTime);
            pendingEventId = -1L;
            pendingStartTime = -1L;
            pendingEndTime = -1L;
        }

        if (isCurrentTab() && !isPendingInit) {
            // Only resumes after the first one, on the shown tab, restart tracking with hotSource
            // 1.
            updateBlurTracking(currentView, 1);
            LaunchStatistics.reportRecommendClick(1, 1);
        }

        if (isPendingInit) {
            isPendingInit = false;
            // The first resume in landscape view 3 also lays out the sub-tabs.
            if (orientation == 2 && currentView == 3) {
                updateSubTabLayout();
            }
            isPendingInit = false;
        }

        updateViewPaddingTop(getResources().getConfiguration());
        updateTodayFab();
        updateFabListener();
        LogUtils.i(TAG, "onResume end");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Set before the superclass saves, so any pane change from now on takes the state-loss
        // commit path and setMainPane skips.
        isStateSaved = true;
        super.onSaveInstanceState(outState);
        LogBuilder.logInt(new StringBuilder(" onSaveInstanceState view type "), currentView, TAG);
        outState.putInt("key_restore_view", currentView);
        if (currentView == 1) {
            Fragment fragment = getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
            if (fragment instanceof AgendaFragment) {
                // Agenda's last shown event id goes under key_event_id, which switchView reads
                // back on recreation.
                outState.putLong("key_event_id", ((AgendaFragment) fragment).getLastShownEventId());
            }
        }
    }

    /**
     * Ignores a null intent and view types of 0 or below. With initTab the pane is rebuilt
     * directly; otherwise the choice goes through switchSubTab as a GO_TO event.
     */
    @Override
    public void onSlideListItemClick(Intent intent) {
        if (intent == null) {
            return;
        }
        int viewType = intent.getIntExtra("viewType", 0);
        boolean initTab = intent.getBooleanExtra("initTab", false);
        LogUtils.info(TAG, " onSlideListItemClick viewType=" + viewType + ", initTab=" + initTab);
        if (viewType <= 0) {
            return;
        }
        if (initTab) {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
            if (fragment != null) {
                // The old pane is removed and executed at once, so setMainPane finds no old pane
                // and adds no animation.
                fragmentManager.beginTransaction().remove(fragment).commit();
                fragmentManager.executePendingTransactions();
            }
            switchView(calendarController.getTime(), viewType, null, "onSlideListItemClick");
        } else {
            switchSubTab(viewType);
        }
    }

    /**
     * Each start re-reads the 24-hour setting and the ZhiStr value from the app context.
     */
    @Override
    public final void onStart() {
        super.onStart();
        LogUtils.i(TAG, "onStart");
        CalendarUtils.set24HourFormat(CalendarUtils.getAppContext());
        CalendarUtils.setZhiStr(CalendarUtils.getAppContext());
        LogUtils.i(TAG, "onStart end");
    }

    @Override
    public final void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");
        // Cleared so the next updateBlurTracking does not stop a fragment from before onStop.
        // onHide does the same outside this tab.
        trackedFragment = null;
    }

    @Override
    public final boolean canHandleBack() {
        return onBackPressed();
    }

    /**
     * Returns true when another tab is shown, when a blur popup was hidden, or from view 5 after
     * returning to previousView. Views 6 and anything other than 2 or 3 return false. For 2 and 3,
     * a DayFragment returns false (a transitioning one in portrait also selects sub-tab 1), a
     * DayContainerFragment returns false only when a reload is needed, and any other pane returns
     * true.
     */
    public final boolean onBackPressed() {
        androidx.concurrent.futures.b_2.g(TAG, new StringBuilder("onBackPressed tab is Calendar "), isCurrentTab());
        if (!isCurrentTab()) {
            return true;
        }
        Activity currentActivity = activity;
        if (currentActivity != null) {
            BlurPopupManager manager = BlurPopupManager.getInstance(currentActivity);
            if (manager.isBlurShowing()) {
                manager.hideBlur();
                return true;
            }
        }
        int viewType = currentView;
        if (viewType == 5) {
            calendarController.sendEvent(this, 32L, null, null, -1L, previousView);
            return true;
        }
        boolean handled = false;
        if (viewType == 6) {
            return false;
        }
        if (viewType != 2 && viewType != 3) {
            return false;
        }
        Fragment fragment = getFragmentManager().findFragmentById(com.hihonor.calendar.R.id.calendar_pane);
        if (fragment instanceof DayFragment) {
            if (((DayFragment) fragment).isTransitioning() && orientation == 1) {
                onSubTabSelected(1);
            }
            handled = true;
        } else if (!(fragment instanceof DayContainerFragment)) {
            LogUtils.d(TAG, "fm is error || f is error");
        } else if (((DayContainerFragment) fragment).isReloadNeeded()) {
            handled = true;
        }
        return !handled;
    }

    @Override
    public final void bindActivity(AllInOneActivity activity) {
        onTabShown(activity);
    }

    public final void onTabShown(AllInOneActivity activity) {
        // Finds itself by tag; the controller used below comes from that instance.
        AddEventFragment fragment = (CalendarFragment) activity.getFragmentManager()
                .findFragmentByTag("com.hihonor.calendar.CalendarFragment.calendar_fragment_tag");
        if (!DeviceUtils.isPcDisplayMode()) {
            int currentOrientation = orientation;
            // Split-screen landscape outside view 3: the layout is re-applied and, if the status
            // bar has no top padding, it is padded by the status-bar height.
            if (MultiWindowUtil.isSplitScreenMode(activity) && currentOrientation == 2 && currentView != 3) {
                updateViewByConfig();
                int paddingTop = statusBarLayout.getPaddingTop();
                int statusBarHeight = CalendarHelper2.getStatusBarHeight(getResources());
                if (paddingTop == 0 && statusBarLayout.getPaddingTop() != statusBarHeight) {
                    LinearLayout layout = statusBarLayout;
                    layout.setPadding(layout.getPaddingLeft(), statusBarHeight, statusBarLayout.getPaddingRight(),
                            statusBarLayout.getPaddingBottom());
                }
            }
        }

        CalendarController controller = fragment.calendarController;
        CalendarTime time = getTime(calendarName);
        time.set(controller.getTime());
        // Announces the current day with event 1024 for the current view.
        controller.sendEventExtended(this, 1024L, time, time, time, -1L, currentView, controller.getFlags());
        updateFabListener();
        if (isCurrentTab()) {
            getActivity().setActionBar(calendarToolbar);
            getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        }

        isStateSaved = false;
        // Month view restores its recommendation cards when the pane is a plain MonthFragment.
        if (currentView == 4) {
            BlurFragment month = monthFragment;
            if (month instanceof MonthFragment) {
                ((MonthFragment) month).restoreRecommendCards();
            }
        }
        updateBlurTracking(currentView, 0);
    }

    /**
     * Works only on an external display, where paneFragment is set. The casts for views 3 and 6
     * assume paneFragment holds the pane built for currentView.
     */
    public final void navigateNext(boolean isNext) {
        Fragment fragment = paneFragment;
        if (fragment == null) {
            return;
        }
        int viewType = currentView;
        if (viewType == 2) {
            if (fragment instanceof DayContainerFragment) {
                ((DayContainerFragment) fragment).showNextView(isNext);
            } else if (fragment instanceof DayFragment) {
                ((DayFragment) fragment).showNextView(isNext);
            }
        } else if (viewType == 3) {
            ((DayFragment) fragment).showNextView(isNext);
        } else if (viewType == 4) {
            if (fragment instanceof MonthContainerFragment) {
                ((MonthContainerFragment) fragment).showNextView(isNext);
            } else if (fragment instanceof MonthFragment) {
                // A plain month pane scrolls its current MonthView by one month.
                MonthFragment month = (MonthFragment) fragment;
                LogUtils.i("MonthFragment", "showNextView");
                MonthView monthView = month.getMonthView2();
                if (monthView != null) {
                    monthView.scrollByMonth(isNext);
                }
            }
        } else if (viewType == 6) {
            ((YearByMonthFragment) fragment).applyCurrentViewState(isNext);
        }
    }

    @Override
    public final void onHide() {
        onTabHidden();
    }

    public final void onTabHidden() {
        if (!isCurrentTab()) {
            trackedFragment = null;
        }
    }

    /**
     * Resets the year pane's views, only in view 6.
     */
    public final void refreshYearView() {
        if (currentView == 6) {
            YearByMonthFragment pane = yearPane;
            if (pane != null) {
                pane.resetViews();
            }
        }
    }

    /**
     * Updates the sub-items of whichever month pane exists, on the UI thread; monthFragment is
     * read when the runnable runs, not when it is posted.
     */
    @Override
    public void refreshSubItem(Context context) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CalendarFragment fragment = CalendarFragment.this;
                if (getMonthFragment(fragment) == null) {
                    return;
                }
                if (getMonthFragment(fragment) instanceof MonthContainerFragment) {
                    ((MonthContainerFragment) getMonthFragment(fragment)).updateMonthViewSubItem();
                } else if (getMonthFragment(fragment) instanceof MonthFragment) {
                    ((MonthFragment) getMonthFragment(fragment)).updateMonthViewSubItem();
                }
            }
        });
    }

    public void setViewChangeListener(OnViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    /**
     * Stops the pane field for the current view rather than trackedFragment; view 7 stops nothing.
     */
    @Override
    public final void stopTracking() {
        int type = currentView;
        if (type == 1) {
            stopFragmentTracking(agendaPane);
        } else if (type == 2) {
            stopFragmentTracking(weekFragment);
        } else if (type == 6) {
            stopFragmentTracking(yearPane);
        } else if (type == 4) {
            stopFragmentTracking(monthFragment);
        } else if (type == 3) {
            stopFragmentTracking(dayFragment);
        }
    }

    @Override
    public final void onMenuItemSelected(MenuItem item) {
        onFilterClicked(item);
    }

    /**
     * Reuses or creates the filter popup, dismissing an open one, and shows five items under the
     * filter button. The popup is anchored to the filter view inside statusBarLayout, so nothing
     * shows when either is missing.
     */
    public final void onFilterClicked(MenuItem item) {
        LinearLayout layout = statusBarLayout;
        if (layout != null) {
            View filterView = layout.findViewById(com.hihonor.calendar.R.id.filter_btn);
            if (filterView != null) {
                PopupMenuController popup = filterPopup;
                if (popup == null) {
                    filterPopup = new PopupMenuController();
                } else {
                    popup.dismiss();
                }

                ArrayList<PopupMenuItem> list = new ArrayList<>();
                boolean hideIgnored = ImportantType.getEventDisplayRange(CalendarUtils.getAppContext()) == 3;
                tintMenuIcon(item);
                list.add(new PopupMenuItem(displayAllEventsLabel, 3, !hideIgnored, true));
                list.add(new PopupMenuItem(hideIgnoredEventsLabel, 4, hideIgnored, false));
                list.add(new PopupMenuItem("", 5, false, false));
                boolean showTodo = TodoDisplayConfig.isDisplayTodo(activity);
                list.add(new PopupMenuItem(displayTodosLabel, 6, showTodo, true));
                list.add(new PopupMenuItem(hideTodosLabel, 7, !showTodo, false));
                filterPopup.show(activity, filterView, list, new TodoDisplayCallback(this, item));
            }
        }
    }

    /**
     * Removes any top padding from mainParent; in a freeform window with the fold expanded, the
     * title layout is also updated.
     */
    @Override
    public void updateViewPaddingTop(Configuration configuration) {
        RelativeLayout parent = mainParent;
        if (parent != null && parent.getPaddingTop() != 0) {
            RelativeLayout layout = mainParent;
            layout.setPadding(layout.getPaddingLeft(), 0, mainParent.getPaddingRight(), mainParent.getPaddingBottom());
        }

        if (ValmeBexUtil.isFoldExpanded() && MultiWindowUtil.isFreeformWindow(activity)) {
            updateToolbarTitleParams(extendToolbarTitle);
        }
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        onMenuItemClicked(item);
    }

    public final void onMenuItemClicked(MenuItem item) {}

    @Override
    public final void refreshTodo() {
        onMoveToToday();
    }

    /**
     * Moves the agenda list to today, only in view 1 with a plain AgendaFragment.
     */
    public final void onMoveToToday() {
        if (currentView == 1) {
            BlurFragment pane = agendaPane;
            if (pane != null && pane instanceof AgendaFragment) {
                ((AgendaFragment) pane).moveToToday();
            }
        }
    }

    @Override
    public final void onSlideEnd() {
        onEndExpandAnim();
    }

    public final void onEndExpandAnim() {
        LogUtils.info(TAG, " onEndExpandAnim");
    }

    @Override
    public final void openTask(Intent action, TaskListListener taskListener) {
        onTaskListAction(action, taskListener);
    }

    public final void onTaskListAction(Intent action, TaskListListener taskListener) {}

    /**
     * Maps sub-tab 0 to 4 onto views 6, 4, 3, 2 and 1, switches to that view and tells
     * viewChangeListener the view. An unknown tab switches nothing and passes currentView.
     * Example: tab 3 selects one-day view 2.
     */
    public final void onSubTabSelected(int tab) {
        int selectedView = 1;
        isMonthSubTab = tab == 4;
        int current = currentView;
        switch (tab) {
            case 0:
                selectedView = 6;
                switchSubTab(6);
                break;
            case 1:
                switchSubTab(4);
                selectedView = 4;
                break;
            case 2:
                switchSubTab(3);
                selectedView = 3;
                break;
            case 3:
                switchSubTab(2);
                selectedView = 2;
                break;
            case 4:
                switchSubTab(1);
                break;
            default:
                LogUtils.w(TAG, " mActionBarSubTabListener onSubTabSelected() unknown subTab.");
                selectedView = current;
                break;
        }
        OnViewChangeListener listener = viewChangeListener;
        if (listener != null) {
            listener.onViewSelected(selectedView);
        }
    }

    @Override
    public final void onPrepare() {
        onStartExpandAnim();
    }

    public final void onStartExpandAnim() {
        LogUtils.info(TAG, " onStartExpandAnim isExpand ");
    }

    /**
     * Makes the button visible, then animates from 0.4 to 1 over 300 ms through
     * FabAlphaUpdateListener. isTodayFabShowing blocks repeats until the animation ends; a missing
     * or already visible button is left alone.
     */
    public final void showTodayFab() {
        HwFloatingActionButton todayButton = getTodayBt();
        if (todayButton != null && !isTodayFabShowing) {
            if (todayButton.getVisibility() == View.VISIBLE) {
                return;
            }
            todayButton.setVisibility(View.VISIBLE);
            isTodayFabShowing = true;
            isTodayFabHiding = false;
            ValueAnimator animator = ValueAnimator.ofFloat(0.4F, 1.0F);
            animator.setDuration(300L);
            animator.addUpdateListener(new FabAlphaUpdateListener(todayButton, 0));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    CalendarFragment.clearTodayFabFlag(CalendarFragment.this);
                }
            });
            animator.start();
        }
    }

    /**
     * Implemented by whoever must react to the view chosen from the sub-tabs.
     */
    public interface OnViewChangeListener {
        void onViewSelected(int viewType);
    }

    /**
     * Picker callbacks for the goto_date dialog: cancel does nothing, and OK reports whether time
     * selection was on, then moves to the picked year, month and day.
     */
    class GotoDateListener implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {
        @Override
        public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {}

        @Override
        public void onPositiveButtonClick(CustomHwDateAndTimePicker picker) {
            CalendarReporter.reportStatus17(picker.isSelectTime());
            int year = picker.getYear();
            int month = picker.getMonth();
            int dayOfMonth = picker.getDayOfMonth();
            CalendarFragment.gotoPickedDate(CalendarFragment.this, year, month, dayOfMonth);
        }
    }
}
