/*
 * Shows the schedule and reminder cards of one selected day in a pull-to-refresh list, with a
 * go-to-today button, an add button, a filter popup and a date picker. MyDayPresenter holds the
 * shown day and the day offset; the navigation methods move it, then trackEventCount updates the
 * subtitle and reports the direction. onScheduleLoadComplete takes the loaded events and
 * reminders, posts list and card updates, and toggles the today button. onCreate registers a clock
 * observer, a time-change receiver, a message listener and a thread; onDestroy and onDestroyView
 * release them. startLoader begins presenter work once per creation and resumes it on each call.
 */
package com.hihonor.calendar.myday.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.motion.widget.q_2;

import calendar.analytics.LaunchStatistics;
import reminder.ClockDataProvider;
import app.log.ActionDispatcher;
import app.calendar.popmenu.PopupMenuItem;
import app.calendar.popmenu.PopupMenuController;
import reminder.ReminderCardUpdater;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.PriorityRowClickListener;
import com.android.calendar.StatusBarLayout;
import com.android.calendar.month.MonthActionAdapter;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.AddEventFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.WeakListenerManager;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.drawer.ToolbarUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.hosex.AdTaskRunnable;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.myday.view.expandview.MyDayExpandView;
import com.hihonor.calendar.myday.view.expandview.PTRLayoutView;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListListener;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment for the "My day" tab, showing the events of one selected day.
 */
public class MydayFragment extends AddEventFragment implements ActivityHost,
        WeakListenerManager.OnMessageListener, PTRLayoutView.OnViewRefreshListener {

    /** Log tag for this class. */
    private static final String TAG = "MydayFragment";

    /**
     * Zero day offset, which the day navigation methods compare with the presenter's offset.
     */
    public static final int NO_VALUE = 0;

    /**
     * Reminder card inside the list header; it is null until onCreateView, so
     * onScheduleLoadComplete and setFestivalList check it before use.
     */
    private MyDayReminderCardView reminderCardView;

    /** Header view for the ListView. */
    private View reminderLayout;

    /**
     * Time used for the festival background lookup; onCreateView sets it to now, and
     * blurViewInBackground creates it if it is still null.
     */
    private CalendarTime selectedTime;

    /**
     * Custom toolbar from the layout; setupActionBar installs it as the host's action bar while
     * this tab is current.
     */
    private HwToolbar toolbar;

    /**
     * Time-change receiver registered in onCreate to run todayRunnable; onDestroy unregisters it
     * and nulls the field, so the release happens once.
     */
    private BroadcastReceiver broadcastReceiver;

    /** Filter menu popup controller. */
    private PopupMenuController filterPopup;

    /**
     * Popup labels for the two display-range choices, loaded in onCreateView.
     */
    private String displayAllEventsLabel;

    private String hideIgnoredEventsLabel;

    /**
     * Observer on the clock provider URI, created only when the clock package is installed;
     * otherwise it stays null, which onDestroy checks.
     */
    private ContentObserver clockObserver;

    /** Index of the current conflict group being displayed. */
    private int conflictIndex;

    /** Container for the "next conflict" hint view. */
    private View nextConflictContainer;

    /**
     * Background thread started in onCreate at display priority and quit in onDestroy.
     */
    private HandlerThread handlerThread;

    /**
     * Today's normalized millis, recomputed by updateTodayFabAndTitle and passed as both ends of
     * the formatted date range.
     */
    private long todayMillis;

    /** Formatter for date/time strings. */
    private Formatter formatter;

    /** Cached drawable for the go-to-today button. */
    private BitmapDrawable todayDrawable;

    /**
     * Julian day of the shown day; its value at onCreate seeds the presenter, and
     * onScheduleLoadComplete refreshes it from the presenter for reminder filtering.
     */
    private int selectedJulianDay;

    /** Whether there are more conflict groups after the current one. */
    private boolean hasNextConflict;

    /** Dialog for picking the day to show. */
    private CustomHwDateAndTimePickerDialog datePickerDialog;

    /** Whether the loader still has to be created. */
    private boolean isLoaderPending = true;

    /**
     * Set by setupAddFab; updateFabVisibility runs that setup only while this is false.
     */
    private boolean fabInitialized;

    /** Root view of the fragment layout. */
    private View rootView;

    /**
     * Null until initViews runs, so every user checks it first.
     */
    private StatusBarLayout statusBarLayout;

    /**
     * Expandable schedule list whose horizontal padding follows the card column margin; the
     * padding is set again on configuration changes.
     */
    private MyDayExpandView expandView;

    /** Pull-to-refresh layout container. */
    private PTRLayoutView refreshLayout;

    private MyDayPresenter presenter;

    /**
     * Activity from getActivity in onCreate, used for resources, the content resolver and the
     * receiver; hostActivity is the one passed to onAttach.
     */
    private Activity activity;

    /** The activity this tab is attached to, set in onAttach. */
    private Activity hostActivity;

    /**
     * Listeners handed to the reminder card in onCreateView.
     */
    private MonthActionAdapter eventsListener;

    private ActionDispatcher reminderListener;

    /** Main ListView showing schedule events. */
    private MyDayEventListView eventListView;

    /**
     * Measured subtitle height; -1 means not measured yet, and updateSubtitle measures it once
     * with unspecified specs.
     */
    private int subtitleHeight = -1;

    /**
     * Run by the time-change receiver: resumes the presenter and rebuilds the today button, so its
     * day number follows the new date.
     */
    private Runnable todayRunnable = new Runnable() {
        @Override
        public final void run() {
            MydayFragment fragment = MydayFragment.this;
            getPresenter(fragment).onResume();
            refreshTodayFab(fragment);
        }
    };

    /** Whether the today button is being animated to show. */
    private boolean todayButtonShowing = false;

    /** Whether the today button is being animated to hide. */
    private boolean todayButtonHiding = false;

    /** Cached day number for today's date display. */
    private int todayDayOfMonth = -1;

    /** Cached localized day text for today's date display. */
    private String todayDayText = "";

    private boolean isFirstCreate = true;

    /**
     * Skips views without a positive size, because blurViewInBackground builds a bitmap of the
     * view's width and height, and Bitmap.createBitmap refuses a zero dimension. Otherwise the
     * view goes to a task on the shared thread pool, off the UI thread.
     */
    public static void blurBackground(MydayFragment myDayFragment) {
        View myBlurView = myDayFragment.rootView.findViewById(R.id.myday_round_view);
        if (myBlurView == null) {
            CalendarLog.e(TAG, "blurBackground view is null");
            return;
        }

        int w = myBlurView.getWidth();
        int h = myBlurView.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        ThreadPoolManager.getInstance().execute(
                new com.google.android.exoplayer2.video.PostedActionRunnable(4, myDayFragment, myBlurView));
    }

    /**
     * Starts the conflict animation for the first group and decides whether the next-conflict hint
     * is needed. With index 0, the test index > size - 2 holds only for a single group. Size 1
     * gives 0 > -1, so the hint fades out. Size 3 gives 0 > 1, which is false, so the hint fades
     * in if hidden and its click handler gets the whole array. An empty array only resets the
     * index and flag.
     */
    public static void showConflicts(MydayFragment myDayFragment,
                                     ArrayList<ArrayList<Event>> conflictEventsArray) {
        myDayFragment.conflictIndex = 0;
        myDayFragment.hasNextConflict = true;
        if (!conflictEventsArray.isEmpty()) {
            myDayFragment.eventListView.startConflictAnimation(conflictEventsArray.get(myDayFragment.conflictIndex));
            if (myDayFragment.conflictIndex > conflictEventsArray.size() - 2) {
                animateViewAlpha(8, myDayFragment.nextConflictContainer);
            } else {
                myDayFragment.conflictIndex = 0;
                // 8 is View.GONE, so the fade-in starts only when the hint is not already on
                // screen.
                if (myDayFragment.hasNextConflict && myDayFragment.nextConflictContainer.getVisibility() == 8) {
                    animateViewAlpha(0, myDayFragment.nextConflictContainer);
                }
                myDayFragment.nextConflictContainer.setOnClickListener(
                        new NextPageClickListener(myDayFragment, conflictEventsArray));
            }
        }
    }

    /**
     * Fades the go-to-today button out when the presenter is on today and in otherwise; both
     * animations ignore calls made while they run.
     */
    public static void updateTodayButton(MydayFragment myDayFragment) {
        if (myDayFragment.presenter.isToday()) {
            myDayFragment.hideTodayButton();
        } else {
            myDayFragment.showTodayButton();
        }
    }

    /**
     * Draws the given view into a bitmap, blurs it off the UI thread and hands the result back
     * to the UI thread, unless a festival theme is active.
     */
    public static void blurViewInBackground(MydayFragment myDayFragment, View blurView) {
        // Creates selectedTime at now in the calendar time zone when it is still null, because the
        // festival lookup below needs a time.
        if (myDayFragment.selectedTime == null) {
            myDayFragment.selectedTime = new CalendarTime(CalendarUtils.getTimeZone(myDayFragment.activity, null));
            myDayFragment.selectedTime.setToNow();
        }
        // Blurs only when no festival background exists for the selected time and configuration;
        // with a festival theme nothing is drawn or posted.
        if (FestivalThemeConfig.getBackground(myDayFragment.selectedTime,
                myDayFragment.activity.getResources().getConfiguration()) == null) {
            RenderScript renderScript = RenderScript.create(myDayFragment.activity);
            try {
                // Draws the view into an ARGB_8888 bitmap of its own size; the U8_4 element used
                // by the blur script matches this four-bytes-per-pixel format.
                Bitmap bitmap = Bitmap.createBitmap(blurView.getWidth(), blurView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                blurView.draw(new Canvas(bitmap));
                ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript,
                        Element.U8_4(renderScript));
                Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
                Allocation output = Allocation.createTyped(renderScript, input.getType());
                // ScriptIntrinsicBlur accepts radii above 0 up to 25; 10 lies inside that range.
                blurScript.setRadius(10.0F);
                blurScript.setInput(input);
                blurScript.forEach(output);
                // The blurred output is copied back into the same bitmap, which then serves as the
                // result.
                output.copyTo(bitmap);
                // The result goes to the UI thread only while the host activity exists and is not
                // finishing; otherwise the bitmap is dropped.
                Activity host = myDayFragment.hostActivity;
                if (host != null && !host.isFinishing()) {
                    myDayFragment.hostActivity.runOnUiThread(
                            new AdTaskRunnable(myDayFragment, 1, blurView, bitmap));
                }
            } catch (Exception e) {
                // Any failure while drawing or blurring is only logged.
                CalendarLog.e(TAG, "blurBackground exception");
            } finally {
                // The RenderScript context is destroyed in every case, including failures, so its
                // native resources do not outlive the call.
                renderScript.destroy();
            }
        }
    }

    /**
     * The static accessors below let helper classes in this package read and change private state.
     */
    static int getConflictIndex(MydayFragment instance) {
        return instance.conflictIndex;
    }

    static MyDayEventListView getEventListView(MydayFragment instance) {
        return instance.eventListView;
    }

    static MyDayPresenter getPresenter(MydayFragment instance) {
        return instance.presenter;
    }

    static View getNextConflictContainer(MydayFragment instance) {
        return instance.nextConflictContainer;
    }

    static void setConflictIndex(MydayFragment instance, int index) {
        instance.conflictIndex = index;
    }

    static void clearDatePicker(MydayFragment instance) {
        instance.datePickerDialog = null;
    }

    static void clearHidingFlag(MydayFragment instance) {
        instance.todayButtonHiding = false;
    }

    static void clearShowingFlag(MydayFragment instance) {
        instance.todayButtonShowing = false;
    }

    /**
     * The fragment argument is unused; the view just fades to GONE.
     */
    static void hideView(MydayFragment instance, View view) {
        animateViewAlpha(8, view);
    }

    static void refreshTodayFab(MydayFragment instance) {
        instance.updateTodayFabAndTitle();
    }

    static void applyFilterChange(MydayFragment instance) {
        instance.presenter.refreshData();
    }

    static void applyFilterIconTint(MydayFragment instance, MenuItem item) {
        instance.tintFilterIcon(item);
    }

    /**
     * A null view does nothing. For VISIBLE, alpha is first set to 0 and the view made visible, so
     * the fade-in starts from transparent; any other value fades from 1 to 0. Both fades take 250
     * ms, and the target visibility is passed to VisibilityAnimatorListener for the end of the
     * animation.
     */
    private static void animateViewAlpha(int viewVisibility, View nextConflictContainer) {
        if (nextConflictContainer == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(nextConflictContainer, View.ALPHA, 0f, 1f);
        if (viewVisibility == View.VISIBLE) {
            nextConflictContainer.setAlpha(0);
            nextConflictContainer.setVisibility(View.VISIBLE);
        } else {
            alphaAnimator = ObjectAnimator.ofFloat(nextConflictContainer, View.ALPHA, 1f, 0f);
        }
        alphaAnimator.setDuration(250);
        animatorSet.play(alphaAnimator);
        animatorSet.addListener(new VisibilityAnimatorListener(nextConflictContainer, viewVisibility));
        animatorSet.start();
    }

    /**
     * Fades out the go-to-today button and hides it at the end.
     */
    private void hideTodayButton() {
        // Returns while a hide is already running or when the button is already GONE, so repeated
        // calls do not restart the fade.
        if (mGoTodayBt == null || todayButtonHiding) {
            return;
        }
        if (mGoTodayBt.getVisibility() == View.GONE) {
            return;
        }
        // Setting the hiding flag and clearing the showing flag lets a later showTodayButton call
        // see that a hide is in progress.
        todayButtonHiding = true;
        todayButtonShowing = false;
        ValueAnimator hideAnim = ValueAnimator.ofFloat(1f, 0f);
        hideAnim.setDuration(300);
        hideAnim.addUpdateListener(animation -> {
            if (mGoTodayBt != null) {
                mGoTodayBt.setAlpha((float) animation.getAnimatedValue());
            }
        });
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is read before it is cleared. When showTodayButton interrupts a hide,
                // it clears todayButtonHiding first, so stillHiding is false and the button stays
                // visible instead of being set GONE.
                boolean stillHiding = todayButtonHiding;
                clearHidingFlag(MydayFragment.this);
                if (mGoTodayBt != null && stillHiding) {
                    mGoTodayBt.setVisibility(View.GONE);
                }
            }
        });
        hideAnim.start();
    }

    private void updateTodayFabAndTitle() {
        // Nothing happens before onCreateView has set rootView.
        if (rootView == null) {
            return;
        }
        // Both buttons are read again from the layout on each call; the add button is configured
        // when isHandleNewFloatButton reports false for it.
        fab = rootView.findViewById(R.id.hnFAB);
        mGoTodayBt = rootView.findViewById(R.id.hnGotoTodayFAB);
        if (fab != null && (!isHandleNewFloatButton(fab))) {
            setupAddFab();
        }
        StringBuilder stringBuilder = new StringBuilder(50);
        formatter = new Formatter(stringBuilder,
                Locale.getDefault());
        // Refreshes calendarName with the calendar time zone and takes today's time in that zone.
        CalendarTime today = getTime(calendarName = CalendarUtils
                .getTimeZone(this.getContext(), updateCalendarRunnable));
        stringBuilder.setLength(0);

        // Years below 1 or above 5000 are overwritten with a fixed date through setDateTime before
        // normalizing; a year in range only logs a debug line.
        if (today.getYear() < 1) {
            today.setDateTime(30, 0, 0, 1, 0, 1);
        } else if (today.getYear() > 5000) {
            today.setDateTime(0, 0, 0, 31, 11, 5000);
        } else {
            CalendarLog.d(TAG, "time == -1");
        }
        todayMillis = today.normalizeMillis();
        // Flag 20 is FORMAT_SHOW_DATE (16) plus FORMAT_SHOW_YEAR (4), so the content description
        // is the today label followed by a date that includes the year.
        String todayStr = DateUtils
                .formatDateRange(this.getContext(), formatter,
                        todayMillis, todayMillis, 20,
                        calendarName)
                .toString();
        mGoTodayBt.setContentDescription(getResources().getString(
                R.string.today) + todayStr);
        mGoTodayBt.setOnClickListener(new com.hihonor.adsdk.base.widget.web.ActionClickListener(this,
                3));
        if (mGoTodayBt == null) {
            CalendarLog.w(TAG, "updateTodayFabAndTitle bt is null");
            return;
        }
        // The day of month is taken in the zone from CalendarUtils.getTimeZone, the same source
        // used for the formatted date above.
        String timeZoneId = CalendarUtils.getTimeZone(hostActivity, null);
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        GregorianCalendar todayCalendar = new GregorianCalendar();
        todayCalendar.setTimeZone(timeZone);
        todayCalendar.setTime(new Date());
        try {
            int day = todayCalendar.get(Calendar.DAY_OF_MONTH);
            // Cache by day of month. On the same day, with a drawable already built, the cached
            // drawable is set and the method returns. A new day reformats the number text.
            // Example: cached 5 and today 5 reuses the drawable; today 6 sets the text for 6 and
            // builds a new bitmap below.
            if (day != todayDayOfMonth) {
                todayDayText = CalendarUtils.formatDayNumber(day);
                todayDayOfMonth = day;
            } else if (todayDrawable != null) {
                mGoTodayBt.setScaleType(ImageView.ScaleType.CENTER);
                mGoTodayBt.setImageDrawable(todayDrawable);
                return;
            }
        } catch (IllegalArgumentException e) {
            // After either error the previous todayDayText is kept, and the bitmap below is built
            // from it.
            CalendarLog.e(TAG, "IllegalArgumentException, get today number error!!");
        } catch (ArrayIndexOutOfBoundsException e) {
            CalendarLog.e(TAG, "ArrayIndexOutOfBoundsException, get today number error!!");
        }
        // If no bitmap comes back, the button keeps the image it already had.
        Bitmap bitmap = HnUtils.getNormalTodayBitmap(CalendarUtils.getAppContext(),
                todayDayText);
        if (bitmap != null) {
            todayDrawable = new BitmapDrawable(
                    CalendarUtils.getAppContext().getResources(), bitmap
            );
            mGoTodayBt.setScaleType(ImageView.ScaleType.CENTER);
            mGoTodayBt.setImageDrawable(todayDrawable);
        }
    }

    /**
     * Sets the add button's description, icon, light color and click listener, makes it visible
     * and records fabInitialized.
     */
    private void setupAddFab() {
        initAddFab(hostActivity, fab);
        fab.setContentDescription(getResources().getString(R.string.event_create));
        fab.setImageDrawable(mFloatingActionButtonAddDrawable);
        fab.setLightColors(new int[] {
                activity.getColor(R.color.fab_light_scenes)
        });
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new PriorityRowClickListener(this,
                6));
        fabInitialized = true;
    }

    /**
     * Shows the presenter's current Julian day as a date in the toolbar subtitle; it needs
     * rootView, so it works only after onCreateView.
     */
    private void updateSubtitle() {
        HwTextView subtitle = rootView.findViewById(R.id.myday_toolbar_subtitle);
        subtitle.setVisibility(View.VISIBLE);
        CalendarTime cal = new CalendarTime();
        cal.setJulianDay(presenter.getCurrentJulianDay());
        String dateStr = DateUtils.formatDateTime(activity, cal.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE);
        StringBuilder summaryText = new StringBuilder().append(dateStr);
        subtitle.setText(summaryText);
        // The height is measured only once; later calls keep the cached value even when the text
        // changes.
        if (subtitleHeight <= 0) {
            subtitle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            subtitleHeight = subtitle.getMeasuredHeight();
        }
    }

    /**
     * Configures the action bar with this fragment's custom toolbar.
     */
    private void setupActionBar() {
        // Only the current tab takes over the host's action bar; the bar's own title is emptied,
        // and myday_toolbar_title carries the text instead.
        if (isCurrentTab()) {
            hostActivity.setActionBar(toolbar);
            hostActivity.getActionBar().setTitle("");
            hostActivity.getActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Tints the filter icon depending on the stored display range.
     */
    private void tintFilterIcon(MenuItem item) {
        if (item == null) {
            return;
        }
        // The stored range defaults to 1, which is the "display all events" choice, see
        // onMenuItemSelected.
        boolean isAllEvents = CalendarHelper2.getIntPreference(CalendarUtils.getAppContext(), 1,
                "MYDAY_EVENT_DISPLAY_RANGE") == 1;
        // mutate gives this item its own drawable state, so the color filter does not reach other
        // users of the same icon. The theme color marks an active filter and the primary color
        // marks all events.
        Drawable icon = item.getIcon();
        if (!isAllEvents) {
            icon.mutate().setColorFilter(hostActivity.getColor(R.color.magic_theme_color),
                    PorterDuff.Mode.SRC_IN);
        } else {
            icon.mutate().setColorFilter(hostActivity.getColor(R.color.magic_color_primary),
                    PorterDuff.Mode.SRC_IN);
        }
        item.setIcon(icon);
    }

    /**
     * Fades in the go-to-today button.
     */
    private void showTodayButton() {
        // Returns while a show is running, or when the button is visible with no hide in progress.
        // A button that is still fading out passes this check, so the show interrupts the hide.
        if (mGoTodayBt == null || todayButtonShowing) {
            return;
        }
        if (mGoTodayBt.getVisibility() == View.VISIBLE && !todayButtonHiding) {
            return;
        }
        // Visibility is set before the fade so the alpha changes are drawn; clearing
        // todayButtonHiding makes the pending hide listener leave the button visible.
        mGoTodayBt.setVisibility(View.VISIBLE);
        todayButtonShowing = true;
        todayButtonHiding = false;
        ValueAnimator showAnim = ValueAnimator.ofFloat(0f, 1f);
        showAnim.setDuration(300);
        showAnim.addUpdateListener(animation -> {
            if (mGoTodayBt != null) {
                mGoTodayBt.setAlpha((float) animation.getAnimatedValue());
            }
        });
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearShowingFlag(MydayFragment.this);
            }
        });
        showAnim.start();
    }

    /**
     * presenter.startWork runs once after each onCreate, tracked by isLoaderPending. onResume and
     * computeDayOffset run on every call, whether it comes from onStart, onResume, the permission
     * refresh or onActivityReady.
     */
    private void startLoader() {
        androidx.concurrent.futures.b_2.g(TAG, new StringBuilder("startLoader isCreateLoader"), isLoaderPending);
        if (presenter != null) {
            if (isLoaderPending) {
                presenter.startWork();
                isLoaderPending = false;
            }
            presenter.onResume();
            presenter.computeDayOffset();
        } else {
            CalendarLog.warning(TAG, "myDayPresenter null");
        }
    }

    /**
     * Updates the subtitle, then reports the navigation by the sign of the day offset: 0 reports
     * "1", positive reports "2" and negative reports "3". Example: one moveToPreviousDay from
     * offset 0 leaves -1 and reports "3".
     */
    private void trackEventCount() {
        updateSubtitle();
        if (presenter != null) {
            if (presenter.getDayOffset() == 0) {
                CalendarReporter.reportMyDaySlide("1");
            } else if (presenter.getDayOffset() > 0) {
                CalendarReporter.reportMyDaySlide("2");
            } else {
                CalendarReporter.reportMyDaySlide("3");
            }
        }
    }

    /**
     * This fragment takes the view refresh callbacks, while PullRefreshListener ends the pull
     * gestures themselves.
     */
    private void setRefreshListener(PTRLayoutView refreshLayout) {
        refreshLayout.setOnViewRefreshListener(this);
        refreshLayout.setOnRefreshListener(new PullRefreshListener(refreshLayout));
    }

    /**
     * Handles refresh events after the account permission was granted.
     */
    @Override
    public final void refreshTodo() {
        refreshAfterPermission();
    }

    public final void refreshAfterPermission() {
        CalendarLog.i(TAG, "refreshAfterPermission");
        startLoader();
    }

    @Override
    public final void refreshData() {
        onDataChanged();
    }

    public final void onDataChanged() {
    }

    @Override
    public final void onPrepare() {
        onSlideStart();
    }

    public final void onSlideStart() {
    }

    @Override
    public final void onTabInvisible() {
        onViewReset();
    }

    public final void onViewReset() {
    }

    @Override
    public final void setupViews() {
        onListScrolled();
    }

    public final void onListScrolled() {
    }

    @Override
    public final void updateToolbar() {
        onStatusBarUpdate();
    }

    /**
     * statusBarLayout is null before initViews, so the update is skipped then.
     */
    public final void onStatusBarUpdate() {
        if (null != statusBarLayout) {
            statusBarLayout.updateStatusBar();
        }
    }

    @Override
    public final void updateTitle() {
        updateToolbarTitles();
    }

    /**
     * Applies the toolbar title parameters to both title and subtitle; it returns early before
     * onCreateView.
     */
    public final void updateToolbarTitles() {
        if (rootView == null) {
            return;
        }
        HwTextView titleTextView = rootView.findViewById(R.id.myday_toolbar_title);
        HwTextView subtitleTextView = rootView.findViewById(R.id.myday_toolbar_subtitle);
        updateToolbarTitleParams(titleTextView);
        updateToolbarTitleParams(subtitleTextView);
    }

    @Override
    public final void onVisibilityChanged(boolean isSelected) {
        onFilterToggled(isSelected);
    }

    public final void onFilterToggled(boolean isSelected) {
    }

    @Override
    public final void onReload() {
        resetToToday();
    }

    @Override
    public final void onLoadNextDay() {
        moveToNextDay();
    }

    @Override
    public final void onLoadPreviousDay() {
        moveToPreviousDay();
    }

    /**
     * Returns the presenter to today and resets the day offset, then refreshes the subtitle and
     * reporting.
     */
    public final void resetToToday() {
        presenter.resetToToday();
        presenter.resetDayOffset();
        trackEventCount();
    }

    /**
     * Moves forward one day and adds 1 to the presenter's day offset before reporting; unlike
     * moveToPreviousDay, it does not toggle the today button itself.
     */
    public final void moveToNextDay() {
        presenter.moveToNextDay();
        if (presenter.getDayOffset() != NO_VALUE) {
            presenter.isToday();
        }
        presenter.addDayOffset(1);
        trackEventCount();
    }

    /**
     * Moves back one day and fades the today button in or out depending on whether the new day is
     * today. It then adds -1 to the day offset before reporting.
     */
    public final void moveToPreviousDay() {
        presenter.moveToPreviousDay();
        if (presenter.isToday()) {
            hideTodayButton();
        } else {
            showTodayButton();
        }
        if (presenter.getDayOffset() != NO_VALUE) {
            presenter.isToday();
        }
        presenter.addDayOffset(-1);
        trackEventCount();
    }

    /**
     * Destroys the list view's resources when the view exists; called from onStop.
     */
    public final void releaseEventList() {
        if (null == this.eventListView) {
            return;
        }
        this.eventListView.destroy();
    }

    /**
     * Bitmask of controller event types this handler accepts; handleEvent checks the same value,
     * 2.
     */
    @Override
    public final long getSupportedEventTypes() {
        return 2L;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo message) {
        // Only the current tab opens the day for type 2 events; a hidden tab ignores them.
        if (isCurrentTab() && message.eventTypeEquals(2L)) {
            openDayEvent(message);
        }
    }

    /**
     * Receives provider-change messages once registered with WeakListenerManager and passes each
     * to the presenter's load handling.
     */
    @Override
    public final void onMessage(final String message) {
        q_2.f("provider change ", message, TAG);
        presenter.handleLoadRequest(message);
    }

    @Override
    public final void initViews() {
        initStatusBarLayout();
    }

    /**
     * The layout is looked up in the host activity, not the fragment view; onClickToolbarFilter
     * anchors the popup to a view inside it.
     */
    public final void initStatusBarLayout() {
        statusBarLayout = hostActivity.findViewById(R.id.myday_content_parent);
    }

    public final void setFestivalList(ArrayList<ArrayList<Event>> festivalDays) {
        MyDayReminderCardView cardView = reminderCardView;
        if (cardView != null) {
            cardView.setFestivalList(festivalDays);
        }
    }

    /**
     * Ends any pull in progress on the refresh layout, if it exists.
     */
    public final void stopRefreshing() {
        if (null != refreshLayout) {
            refreshLayout.resetPull();
        }
    }

    /**
     * The reminder list is copied first, so the filtering below never changes the caller's list.
     * Schedule and reminder updates are posted through BackgroundTaskUtils with values captured
     * now, so later day changes do not alter them.
     */
    public final void onScheduleLoadComplete(List<Object> eventsList, List<DayItem> reminderList) {
        List<DayItem> newReminderList = new ArrayList<>(reminderList);
        CalendarLog.i(TAG, "onScheduleLoadComplete schedules: " + eventsList.size()
                + " reminders:" + newReminderList.size());
        selectedJulianDay = presenter.getCurrentJulianDay();
        presenter.setExtraItems(eventsList);
        MyDayEventListView listView = eventListView;
        if (listView != null) {
            int julianDay = presenter.getCurrentJulianDay();
            long millis = presenter.getSelectedMillis();
            BackgroundTaskUtils.post(() -> MyDayEventListView.updateEventView(listView, eventsList, julianDay, millis));
        } else {
            CalendarLog.w(TAG, "onScheduleLoadComplete eventView error");
        }
        if (reminderCardView != null) {
            if (presenter.getDayOffset() < 0) {
                // For past days keep only type 2 items and items without or with the selected day.
                for (int i = 0; i < newReminderList.size(); i++) {
                    DayItem dayItem = newReminderList.get(i);
                    if (dayItem.getViewType() != 2
                            && dayItem.getJulianDay() > 0L && dayItem.getJulianDay() != selectedJulianDay) {
                        newReminderList.remove(dayItem);
                        // Stepping back after a removal keeps the element that shifted into slot i
                        // from being skipped. Example: with [A, B], removing A at i 0 leaves [B];
                        // i becomes -1 and then 0, so B is still checked.
                        i--;
                    }
                }
            }
            // Offset zero tells the reminder card that it shows today.
            if (presenter.getDayOffset() == 0) {
                reminderCardView.setFabToToday(true);
            } else {
                reminderCardView.setFabToToday(false);
            }
            MyDayReminderCardView cardView = this.reminderCardView;
            int julianDay = this.presenter.getCurrentJulianDay();
            BackgroundTaskUtils.post(new ReminderCardUpdater(cardView, julianDay, newReminderList, 2));
        } else {
            CalendarLog.w(TAG, "onScheduleLoadComplete reminderView error ");
        }
        // The today button update is posted to the button's queue, so it runs on the UI thread
        // after this method returns.
        if (mGoTodayBt != null) {
            mGoTodayBt.post(() -> updateTodayButton(this));
        }
    }

    /**
     * Sets the day that onCreate hands to MyDayPresenter; onScheduleLoadComplete overwrites it
     * later.
     */
    public final void setCurrentDay(int julianDay) {
        selectedJulianDay = julianDay;
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        ActionDispatcher.logBoolean(TAG, new StringBuilder("onActivityNewIntent mIsFirstCreate")
                .append(isFirstCreate).append(" day tab "), isCurrentTab());
        // Only acts on an already created, current tab. A widget intent with a beginTime of 0 or
        // more loads that day, and only when its Julian day differs from the one shown.
        if (!isFirstCreate && intent != null && isCurrentTab()) {
            boolean isFromWidget = IntentUtils.getBooleanExtra(intent, "com.android.calendar.widget", false);
            long beginTime = IntentUtils.getLongExtra(intent, "beginTime", -1L);
            if (!isFirstCreate && isFromWidget && beginTime > -1L) {
                CalendarLog.i(TAG, "onActivityNewIntent from widget time "
                        + beginTime);
                CalendarTime calTime = new CalendarTime();
                calTime.set(beginTime);
                if (calTime.getJulianDay() != presenter.getCurrentJulianDay()) {
                    onLoadSelectDay(beginTime);
                }
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attached activity for action bar, menu and resource work.
        hostActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        CalendarLog.i(TAG, "onConfigurationChanged Ori change "
                + orientationChanged + " mode change " + windowModeChanged);
        // Applies the toolbar height again when orientation or window mode changed, then sets the
        // list padding to the card column margin. Both flags are cleared afterwards, so the next
        // call acts only when they are set again.
        updateViewPaddingTop(getResources().getConfiguration());
        if (expandView != null) {
            int magicNormalLeftMargin = HnUtils.getCardTypeColumnMargin(activity);
            expandView.setPadding(magicNormalLeftMargin, expandView.getPaddingTop(),
                    magicNormalLeftMargin, expandView.getPaddingBottom());
        }
        orientationChanged = false;
        windowModeChanged = false;
        updateFabVisibility();
    }

    @Override
    public final void onCreate(Bundle savedInstBundle) {
        super.onCreate(savedInstBundle);
        calendarController = CalendarController.getInstance(getContext());
        calendarName = CalendarUtils.getTimeZone(getContext(), updateCalendarRunnable);
        // Registrations here have matching releases: the receiver, observer and thread in
        // onDestroy, and the WeakListenerManager entry in onDestroyView.
        calendarController.registerEventHandler(R.id.myday_container, this);
        activity = getActivity();
        // The presenter starts from selectedJulianDay, which stays 0 unless setCurrentDay ran
        // before this.
        presenter = new MyDayPresenter(this, selectedJulianDay);
        presenter.initTimes();

        // The clock observer is registered only when the clock package is installed; a
        // SecurityException during registration is only logged.
        if (CalendarHelper2.isAppInstalled(activity, TAG, "com.hihonor.deskclock")) {
            clockObserver = new ClockChangeObserver(this,
                    new Handler(Looper.myLooper()));
            try {
                activity.getContentResolver().registerContentObserver(
                        ClockDataProvider.CONTENT_URI, true, clockObserver);
            } catch (SecurityException e) {
                CalendarLog.exception(TAG, "registerClockObserver has no exception");
            }
        }
        WeakListenerManager.getInstance().addListener(this);
        broadcastReceiver = CalendarUtils.registerTimeChangeReceiver(activity, todayRunnable);
        handlerThread = new HandlerThread("MydayFragment",
                Process.THREAD_PRIORITY_DISPLAY);
        handlerThread.start();
        new Handler(handlerThread.getLooper());
        // Marks startWork as due, so the next startLoader call begins the presenter's work.
        isLoaderPending = true;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // For the current tab: hides search and view switch, shows filter, account management and
        // go-to, and shows subscription only when it is enabled. History review is hidden whether
        // or not it is supported.
        if (isCurrentTab()) {
            MenuItem searchItem = menu.findItem(R.id.search_btn);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
            MenuItem filterItem = menu.findItem(R.id.filter_btn);
            if (filterItem != null) {
                filterItem.setVisible(true);
            }
            MenuItem manageAccounts = menu.findItem(R.id.manage_accounts);
            if (manageAccounts != null) {
                manageAccounts.setVisible(true);
            }
            MenuItem subScriptionItem = menu.findItem(R.id.calendar_subscription);
            if (subScriptionItem != null) {
                // The subscription entry shows only while subscription is enabled.
                if (SubscriptionConfig.isSubscriptionEnabled(CalendarUtils.getAppContext())) {
                    SubscriptionConfig.logUnsupportedDevice(CalendarUtils.getAppContext());
                    subScriptionItem.setVisible(true);
                } else {
                    subScriptionItem.setVisible(false);
                }
            }
            MenuItem hisItem = menu.findItem(R.id.history_review);
            if (hisItem != null) {
                if (CalendarHelper2.isHistoryReviewSupported()) {
                    HnUtils.isWorAbove();
                }
                hisItem.setVisible(false);
            }
            MenuItem gotoItem = menu.findItem(R.id.goto_btn);
            if (gotoItem != null) {
                gotoItem.setVisible(true);
            }
            MenuItem switchViewItem = menu.findItem(R.id.switch_view_btn);
            if (switchViewItem != null) {
                switchViewItem.setVisible(false);
            }
        }
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Builds the screen in a fixed order: toolbar and action bar first, then the buttons and
        // title, then the schedule list with the reminder card as header and a spacer footer, and
        // last the selected time and subtitle. updateViewPaddingTop runs twice but acts only while
        // the orientation or window mode flag is set.
        rootView = inflater.inflate(R.layout.layout_fragment_myday, container, false);
        toolbar = rootView.findViewById(R.id.myday_toolbar);
        HwTextView titleTextView = rootView.findViewById(R.id.myday_toolbar_title);
        titleTextView.setText(hostActivity.getResources().getString(R.string.my_day));
        toolbar.setTitle("");
        BlurAbility.blurHwToolbarMenu(toolbar);
        setupActionBar();
        RelativeLayout commonToolbarContainer = rootView.findViewById(R.id.myday_toolbar_container);
        commonToolbarContainer.setVisibility(View.VISIBLE);
        ToolbarUtils.applyToolbarHeight(hostActivity, commonToolbarContainer, toolbar, false);
        if (CalendarUtils.isLargeScreenMode(hostActivity)) {
            updateToolbarTitles();
        }
        updateTodayFabAndTitle();
        updateViewPaddingTop(getResources().getConfiguration());
        eventListView = rootView.findViewById(R.id.myday_schedule_view);
        eventListView.bindFragment(this);
        expandView = rootView.findViewById(R.id.myday_schedule_view_list);
        // The blur is posted to the root view's queue so it runs after this method; blurBackground
        // skips the round view if it still has no size.
        rootView.post(() -> blurBackground(this));
        refreshLayout = rootView.findViewById(R.id.myday_container);
        setRefreshListener(refreshLayout);
        if (expandView != null) {
            int magicNormalLeftMargin = HnUtils.getCardTypeColumnMargin(activity);
            expandView.setPadding(magicNormalLeftMargin, expandView.getPaddingTop(), magicNormalLeftMargin,
                    expandView.getPaddingBottom());
        }
        // The reminder layout is inflated without attaching and becomes the list header below, so
        // the reminders scroll with the events.
        reminderLayout = inflater.inflate(R.layout.fragment_may_day_reminder, container, false);
        nextConflictContainer = rootView.findViewById(R.id.my_day_next_conflict_container);
        eventsListener = new MonthActionAdapter(this, 3);
        reminderListener = new ActionDispatcher(7);
        reminderCardView = reminderLayout.findViewById(R.id.myday_reminder_view);
        int normalLeftMargin = activity.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
        reminderCardView.initView(eventsListener, reminderListener, normalLeftMargin, presenter);
        updateViewPaddingTop(getResources().getConfiguration());
        ExpandableListView eventsListView = eventListView.findViewById(R.id.myday_schedule_view_list);
        AbsListView.LayoutParams reminderLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        reminderLayout.setLayoutParams(reminderLayoutParams);
        eventsListView.addHeaderView(reminderLayout);
        eventsListView.setVerticalScrollBarEnabled(false);
        View footView = new View(activity);
        footView.setId(R.id.myday_footView);
        int fabMarginBottom = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
        // The footer height is the large vertical spacing plus 48dp, a blank spacer at the list
        // end that accessibility services skip.
        int footHeight = activity.getResources()
                .getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_large_2)
                + fabMarginBottom;
        footView.setLayoutParams(new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, footHeight));
        eventsListView.addFooterView(footView);
        footView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The selected time starts at now in the calendar time zone, before the subtitle is drawn.
        selectedTime = new CalendarTime(CalendarUtils.getTimeZone(activity, null));
        selectedTime.setToNow();
        TimeUtils.remkTime(selectedTime);
        updateSubtitle();
        displayAllEventsLabel = hostActivity.getResources().getString(R.string.display_all_events);
        hideIgnoredEventsLabel = hostActivity.getResources().getString(R.string.hide_ignored_events);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops presenter work and releases what onCreate registered. The receiver, popup and
        // observer fields are nulled, so a repeated release skips them.
        presenter.stopWork();
        BroadcastReceiver receiver = broadcastReceiver;
        if (receiver != null) {
            Context context = this.activity;
            if (context != null) {
                context.unregisterReceiver(receiver);
            }
            broadcastReceiver = null;
        }
        PopupMenuController popup = filterPopup;
        if (popup != null) {
            popup.dismiss();
            filterPopup = null;
        }
        if (clockObserver != null) {
            this.activity.getContentResolver().unregisterContentObserver(clockObserver);
            clockObserver = null;
        }
        // The date picker is dismissed only when it is showing.
        AlertDialog dialog = datePickerDialog;
        if (dialog != null && dialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        handlerThread.quit();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment from WeakListenerManager; onResume adds it again.
        WeakListenerManager.getInstance().removeListener(this);
    }

    /**
     * Hides the conflict hint when a touch lands outside it and outside the reminder card.
     */
    @Override
    public void onDispatchEvent(MotionEvent ev) {
        super.onDispatchEvent(ev);
        if (eventListView == null) {
            return;
        }
        // Every dispatched touch first calls resetAdapter. While the conflict hint shows, a touch
        // outside both the hint and the reminder card fades the hint to GONE; a touch inside
        // either keeps it.
        eventListView.resetAdapter();
        if (nextConflictContainer.getVisibility() == View.VISIBLE) {
            Rect dialogBounds = new Rect();
            nextConflictContainer.getGlobalVisibleRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                Rect reminderBounds = new Rect();
                reminderCardView.getGlobalVisibleRect(reminderBounds);
                if (!reminderBounds.contains((int) ev.getX(), (int) ev.getY())) {
                    animateViewAlpha(View.GONE, nextConflictContainer);
                }
            }
        }
    }

    @Override
    public void onLoadSelectDay(long millis) {
        // Loads the day of the given time and recomputes the offset from it, unlike the step
        // methods, which add plus or minus 1.
        presenter.loadSelectDay(millis);
        if (presenter.getDayOffset() != NO_VALUE) {
            presenter.isToday();
        }
        presenter.computeDayOffset();
        trackEventCount();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the shown day through the presenter on every pause.
        presenter.saveUpdateDay();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Repeats the menu setup on each prepare for the current tab, and also tints the filter
        // icon by the stored range and hides settings in large screen mode.
        if (isCurrentTab()) {
            MenuItem historyReview = menu.findItem(R.id.history_review);
            if (historyReview != null) {
                if (CalendarHelper2.isHistoryReviewSupported()) {
                    HnUtils.isWorAbove();
                }
                historyReview.setVisible(false);
            }
            MenuItem searchItem = menu.findItem(R.id.search_btn);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
            MenuItem switchViewItem = menu.findItem(R.id.switch_view_btn);
            if (switchViewItem != null) {
                switchViewItem.setVisible(false);
            }
            MenuItem filterItem = menu.findItem(R.id.filter_btn);
            if (filterItem != null) {
                filterItem.setVisible(true);
            }
            MenuItem subScriptionItem = menu.findItem(R.id.calendar_subscription);
            if (subScriptionItem != null) {
                if (SubscriptionConfig.isSubscriptionEnabled(CalendarUtils.getAppContext())) {
                    SubscriptionConfig.logUnsupportedDevice(CalendarUtils.getAppContext());
                    subScriptionItem.setVisible(true);
                } else {
                    subScriptionItem.setVisible(false);
                }
            }
            tintFilterIcon(filterItem);

            MenuItem gotoItem = menu.findItem(R.id.goto_btn);
            if (gotoItem != null) {
                gotoItem.setVisible(true);
            }
            MenuItem item = menu.findItem(R.id.setting);
            item.setVisible(!CalendarUtils.isLargeScreenMode(hostActivity));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Activity host = hostActivity;
        if (host != null) {
            // Rebuilds the host menu, then starts loading only when addListener returns true. The
            // first resume after creation only clears isFirstCreate; later resumes on the current
            // tab report a statistic.
            host.invalidateOptionsMenu();
        }
        boolean isRegistered = WeakListenerManager.getInstance().addListener(this);
        androidx.appcompat.view.menu.a_2.j("onResume ", TAG, isRegistered);
        if (isRegistered) {
            startLoader();
        }
        if (!isFirstCreate) {
            if (isCurrentTab()) {
                LaunchStatistics.reportRecommendClick(2, 1);
            }
        } else {
            isFirstCreate = false;
        }
    }

    @Override
    public void onSlideListItemClick(Intent eventIntent) {
    }

    @Override
    public final void onStart() {
        super.onStart();
        CalendarLog.i(TAG, "onStart");
        // Loading resumes on every start, but startWork still runs only once per creation.
        startLoader();
    }

    @Override
    public final void onStop() {
        super.onStop();
        CalendarLog.i(TAG, "onStop");
        // Frees the list view's resources on stop; onStart loads again afterwards.
        releaseEventList();
    }

    @Override
    public final boolean canHandleBack() {
        // Back is never handled here, because canSwipeRefresh always returns false.
        return canSwipeRefresh();
    }

    public final boolean canSwipeRefresh() {
        return false;
    }

    @Override
    public final void bindActivity(AllInOneActivity activity) {
        onActivityReady(activity);
    }

    public final void onActivityReady(AllInOneActivity activity) {
        // When the presenter recorded a denied permission, loading is retried and the flag is
        // cleared; the action bar is set up on every call.
        if (presenter.isPermissionDenied()) {
            startLoader();
            presenter.resetPermissionFlag();
        }
        setupActionBar();
    }

    @Override
    public final void onSlideEnd() {
    }

    @Override
    public final void onTabVisible() {
        onTabSelected();
    }

    public final void onTabSelected() {
        // Marks the host as adding from a tab and starts the add flow at the presenter's selected
        // time.
        Activity host = hostActivity;
        if (host instanceof AllInOneActivity) {
            ((AllInOneActivity) host).setAddEventFromTab(true);
        }
        addEvent(presenter.getSelectedMillis());
    }

    public final void showDatePicker() {
        CalendarReporter.reportDatePicker();
        // Opens a date-only picker set to the shown Julian day in calendarName's zone.
        CalendarTime curTime = getTime(calendarName);
        curTime.setJulianDay(presenter.getCurrentJulianDay());
        datePickerDialog = new CustomHwDateAndTimePickerDialog(hostActivity, curTime.getTimeInMillis(),
                false, new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
            @Override
            public void onNegativeButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
            }

            @Override
            public void onPositiveButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
                long timeInMillis = customHwDateAndTimePicker.getTimeMill();
                // -1 means the picker has no time. A valid time reloads only when it falls on
                // another day, and the dialog field is cleared after the positive button in every
                // case.
                if (timeInMillis != -1) {
                    CalendarTime calTime = new CalendarTime();
                    calTime.set(timeInMillis);
                    if (calTime.getJulianDay() != presenter.getCurrentJulianDay()) {
                        onLoadSelectDay(timeInMillis);
                    }
                }
                clearDatePicker(MydayFragment.this);
            }
        });
        String pickDate = getString(R.string.pick_title_date);
        datePickerDialog.setLabels(pickDate, "");
        datePickerDialog.setLunarVisible(false);
        datePickerDialog.setTimeEnabled(false);
        DialogUtils.showDialog(hostActivity, datePickerDialog, true, false);
    }

    @Override
    public final void onMenuItemSelected(MenuItem item) {
        onClickToolbarFilter(item);
    }

    public final void onClickToolbarFilter(MenuItem item) {
        CalendarLog.i(TAG, "onClickToolbarFilter");
        // Needs initViews to have set statusBarLayout, with a filter_btn view inside it for the
        // anchor; otherwise nothing happens. An existing popup is dismissed and reused.
        if (statusBarLayout == null) {
            return;
        }
        View statusBar = statusBarLayout.findViewById(R.id.filter_btn);
        if (statusBar == null) {
            return;
        }
        if (filterPopup == null) {
            filterPopup = new PopupMenuController();
        } else {
            filterPopup.dismiss();
        }

        ArrayList<PopupMenuItem> menuItems = new ArrayList<>();
        boolean isAllEvents = CalendarHelper2.getIntPreference(CalendarUtils.getAppContext(),
                1, "MYDAY_EVENT_DISPLAY_RANGE") == 1;
        tintFilterIcon(item);
        // A stored range of 1 checks the first item (id 3); any other value checks the second (id
        // 4). DisplayRangeListener receives the choice together with the menu item.
        menuItems.add(new PopupMenuItem(displayAllEventsLabel, 3, isAllEvents, true));
        menuItems.add(new PopupMenuItem(hideIgnoredEventsLabel, 4, !isAllEvents,
                false));
        filterPopup.show(hostActivity, statusBar, menuItems, new DisplayRangeListener(this,
                item));
    }

    @Override
    protected final void updateFabVisibility() {
        // Does nothing while fab is null. Otherwise it sets up the add button on first use, hides
        // it in large screen mode and shows it in every other mode.
        if (null == fab) {
            CalendarLog.v(TAG, "updateFabVisibility,mMyDayFab is null");
            return;
        }
        if (!fabInitialized) {
            setupAddFab();
        }
        if (CalendarUtils.isLargeScreenMode(hostActivity)) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateViewPaddingTop(Configuration configuration) {
        // Acts only when an orientation or window mode change was flagged and rootView exists; it
        // then applies the toolbar height to the toolbar container again.
        if (orientationChanged || windowModeChanged) {
            if (null == rootView) {
                return;
            }
            RelativeLayout commonToolbarContainer = rootView.findViewById(R.id.myday_toolbar_container);
            commonToolbarContainer.setVisibility(View.VISIBLE);
            ToolbarUtils.applyToolbarHeight(hostActivity, commonToolbarContainer, toolbar, false);
        }
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        onToolbarMenuItemClick(menuItem);
    }

    public final void onToolbarMenuItemClick(MenuItem menuItem) {
    }

    @Override
    public final void onShow() {
        onReminderChanged();
    }

    public final void onReminderChanged() {
        // Resumes the presenter when the view is shown.
        presenter.onResume();
    }

    @Override
    public final void onHide() {
        onTabReselected();
    }

    public final void onTabReselected() {
    }

    @Override
    public final void openTask(Intent intent, TaskListListener listener) {
        onTaskIntent(intent, listener);
    }

    public final void onTaskIntent(Intent intent, TaskListListener listener) {
    }

    @Override
    public final void onLayoutChanged() {
        onCalendarUpdate();
    }

    public final void onCalendarUpdate() {
    }

    public interface DayCallback {
    }

    public interface ViewCallback {
    }

    /**
     * Takes the groups of conflicting events that a conflict card shows.
     */
    public interface EventListener {
        void setConflictEvents(ArrayList<ArrayList<Event>> conflictEvents);
    }
}
