/*
 * Shows overdue tasks as swipeable cards in a bottom sheet with an index and a count, and switches
 * to a summary with two buttons once all are handled. onCreate sets up the window, builds the
 * presenter, passes the task uuids from the "outdated_tasks" extra to a worker-thread job, and
 * wires the sheet, pager and buttons. onTasksLoaded, given the loaded list, sorts it, attaches the
 * adapter and finds the index views. Static accessors let the page transformer and layout listener
 * read and write card sizes, buttons and the pager. Sheet sizes follow the orientation and are
 * recomputed on every configuration change.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.threads.ThreadManager;
import attachment2.AttachmentHelper;
import com.android.calendar.AddCardClickListener;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.ring.ThemeHelper;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.calendar.myday.utils.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 处理超期Task
 */
public class OutdatedTaskBottomSheetActivity extends BaseActivity implements LifecycleObserver {
    public static final int initialFlag = 0;
    private OutdatedTaskPresenter presenter;
    private HwTextView taskIndexView;
    private HwTextView taskCountView;
    /**
     * Count at load time; updateTaskCount only changes the text, so this stays the number used by
     * the handled-tasks message.
     */
    private int taskCount;
    private ViewPager2 cardsViewPager;
    private OutdatedTaskAdapter cardsAdapter;
    /**
     * Written by the page transformer as page width minus 64dp and applied to both buttons.
     */
    private int cardWidth;
    /**
     * Horizontal shift per page position, written by the page transformer.
     */
    private int cardTranslation;
    private OutdatedTaskBottomSheetActivity selfActivity;
    /**
     * Assigned in onCreate before adjustSheetLayout and showHandledTasksView read it.
     */
    private Resources resources;

    private HwBottomSheet bottomSheet;
    private NestedScrollView scrollView;
    private HwButton viewAllButton;
    private HwButton finishButton;
    private boolean isPortrait;
    private View subAllTasksView;
    private long startTimeMillis;

    public static void refreshTasks(OutdatedTaskBottomSheetActivity activity) {
        activity.presenter.notifyDataChanged();
    }

    /**
     * Sorts the loaded outdated tasks and shows them in the card pager.
     *
     * @param activity the activity showing the tasks.
     * @param list     the loaded tasks.
     */
    public static void onTasksLoaded(OutdatedTaskBottomSheetActivity activity, List<EntityTask> list) {
        // Latest due date first, ties by ascending uuid.
        list.sort(new TaskDueDateComparator());
        AttachmentHelper.preloadTaskImages(activity.selfActivity, list, new AddCardClickListener(activity, 3));
        activity.presenter.setTasks(list);
        activity.taskCount = activity.presenter.getTaskCount();
        // The adapter is attached only now, so the pager stays empty until tasks arrive.
        activity.cardsViewPager.setAdapter(activity.cardsAdapter);
        // Looked up here rather than in onCreate, so updateTaskIndex does nothing before loading
        // and updateTaskCount needs this to have run first.
        activity.taskIndexView = activity.findViewById(R.id.task_index);
        activity.taskCountView = activity.findViewById(R.id.task_count);
        // This first text is " / n" with spaces, while updateTaskCount later writes "/n", or "n/"
        // for right-to-left locales.
        activity.taskCountView.setText(
                String.format(Locale.getDefault(), " / %d", activity.presenter.getTaskCount()));
        // With nothing pending, the summary replaces the cards right away.
        if (activity.presenter.isAllPendingDone()) {
            activity.showHandledTasksView();
        }
    }

    static HwBottomSheet getBottomSheet(OutdatedTaskBottomSheetActivity activity) {
        return activity.bottomSheet;
    }

    static int getCardWidth(OutdatedTaskBottomSheetActivity activity) {
        return activity.cardWidth;
    }

    static int getCardTranslation(OutdatedTaskBottomSheetActivity activity) {
        return activity.cardTranslation;
    }

    static OutdatedTaskBottomSheetActivity getSelfActivity(OutdatedTaskBottomSheetActivity activity) {
        return activity.selfActivity;
    }

    static HwButton getFinishButton(OutdatedTaskBottomSheetActivity activity) {
        return activity.finishButton;
    }

    static OutdatedTaskAdapter getAdapter(OutdatedTaskBottomSheetActivity activity) {
        return activity.cardsAdapter;
    }

    static OutdatedTaskPresenter getPresenter(OutdatedTaskBottomSheetActivity activity) {
        return activity.presenter;
    }

    static HwButton getViewAllButton(OutdatedTaskBottomSheetActivity activity) {
        return activity.viewAllButton;
    }

    static ViewPager2 getViewPager(OutdatedTaskBottomSheetActivity activity) {
        return activity.cardsViewPager;
    }

    static void setCardWidth(OutdatedTaskBottomSheetActivity activity, int cardWidth) {
        activity.cardWidth = cardWidth;
    }

    static void setCardTranslation(OutdatedTaskBottomSheetActivity activity, int cardTranslation) {
        activity.cardTranslation = cardTranslation;
    }

    static boolean isPortrait(OutdatedTaskBottomSheetActivity activity) {
        return activity.isPortraitOrientation();
    }

    /**
     * Does nothing in PC display mode or on an expanded foldable; otherwise adds or clears
     * FLAG_FULLSCREEN. Callers pass true in landscape.
     */
    private void setFullscreenFlag(boolean enable) {
        if (!DeviceUtils.isPcDisplayMode() && !ValmeBexUtil.isFoldExpanded()) {
            if (enable) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Portrait uses a 56dp header, a 248dp pager and a height gap that leaves the sheet a share of
     * the screen below the status bar: 0.5, or 0.65 in a freeform window with both bar heights
     * treated as 0. Landscape uses 48dp and 204dp.
     */
    private void adjustSheetLayout() {
        isPortrait = isPortraitOrientation();
        ConstraintLayout.LayoutParams header =
                (ConstraintLayout.LayoutParams) findViewById(R.id.header_bottom_sheet_activity_outdated_task)
                        .getLayoutParams();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardsViewPager.getLayoutParams();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int statusBarHeight = CalendarHelper2.getStatusBarHeight(getResources());
        int navBarHeight = ThemeHelper.getNavigationBarHeight(this);
        if (isPortrait) {
            if (MultiWindowUtil.isFreeformWindow(this)) {
                statusBarHeight = 0;
                navBarHeight = 0;
            }
            header.height = resources.getDimensionPixelSize(R.dimen.dimen_56dp);
            params.height = resources.getDimensionPixelSize(R.dimen.dimen_248dp);
            float ratio = MultiWindowUtil.isFreeformWindow(this) ? 0.65F : 0.5F;
            // Screen height 2400, status bar 100, navigation bar 120 and ratio 0.5 give 2400 -
            // 1150 - 120 = 1130; in a freeform window, 2400 - 1560 = 840.
            int heightGap =
                    screenHeight - (int) ((screenHeight - statusBarHeight) * ratio) - navBarHeight;
            bottomSheet.setHeightGap(heightGap);
        } else {
            header.height = resources.getDimensionPixelSize(R.dimen.dimen_48dp);
            params.height = resources.getDimensionPixelSize(R.dimen.dimen_204dp);
            // Reduces to the status bar height.
            bottomSheet.setHeightGap(screenHeight - (screenHeight - statusBarHeight));
        }
    }

    private boolean isPortraitOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Handles page selection event.
     *
     * @param position            the selected page position.
     * @param hasDifferentPadding not used.
     */
    public final void notifyPageSelected(int position, boolean hasDifferentPadding) {
        // The second argument is ignored.
        if (cardsAdapter != null) {
            cardsAdapter.refreshItemAt(position);
        }
    }

    /**
     * Stops the pager's recycler view from clipping and installs the page transformer once the
     * bottom sheet has been laid out.
     */
    public final void configureRecyclerView() {
        // ViewPager2's first child is its internal RecyclerView; turning off clipping lets the
        // shifted neighbouring cards draw outside the padding.
        RecyclerView recyclerView = (RecyclerView) cardsViewPager.getChildAt(0);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToOutline(false);
        // The listener removes itself after the sheet's next layout and then installs a fresh page
        // transformer; each call, including the one from onConfigurationChanged, adds one.
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new SheetLayoutListener(this));
    }

    /**
     * Updates the current task index.
     *
     * @param index the zero-based index of the current task.
     */
    public final void updateTaskIndex(int index) {
        // Shows a one-based number: index 0 displays "1".
        int taskIndex = index + 1;
        if (taskIndexView != null) {
            taskIndexView.setText(String.valueOf(taskIndex));
        }
    }

    /**
     * Updates the task count.
     *
     * @param taskCount the number of tasks.
     */
    public final void updateTaskCount(int taskCount) {
        if (CalendarUtils.isRtlLocale()) {
            // Needs taskCountView, which onTasksLoaded looks up.
            taskCountView.setText(String.format("%d/", taskCount));
        } else {
            taskCountView.setText(String.format("/%d", taskCount));
        }
    }

    /**
     * 设置当前ViewPager2的页面
     *
     * @param index 页码
     */
    public final void setCurrentPage(int index) {
        ViewPager2 pager = cardsViewPager;
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * The "view all" button's click listener; StartActivityRunnable reads the activity from it.
     */
    abstract class TaskLauncher implements View.OnClickListener {
        final OutdatedTaskBottomSheetActivity activity = OutdatedTaskBottomSheetActivity.this;
    }

    /**
     * Shows the view displayed once all outdated tasks are handled.
     */
    public final void showHandledTasksView() {
        // Runs from onTasksLoaded and again on each configuration change while nothing is pending,
        // reapplying the same visibility and listeners.
        subAllTasksView.setVisibility(View.VISIBLE);
        TextView tipsHandledTextView =
                findViewById(R.id.tips_handled_outdated_tasks);
        // Uses the count captured at load time both to pick the plural form and as the number
        // shown.
        tipsHandledTextView.setText(
                resources.getQuantityString(
                        R.plurals.my_day_tips_handled_outdated_tasks, taskCount, taskCount));
        cardsViewPager.setVisibility(View.GONE);
        findViewById(R.id.task_index_indicator).setVisibility(View.GONE);
        viewAllButton.setOnClickListener(new TaskLauncher() {
            @Override
            public void onClick(View view) {
                // On API level 34 the sheet finishes first and StartActivityRunnable, given this
                // listener, is posted 40 ms later on a Handler for the current thread; otherwise
                // the task tab intent is started while the sheet stays open.
                if (CalendarHelper2.isApiLevel34()) {
                    if (selfActivity != null) {
                        selfActivity.finish();
                        new Handler().postDelayed(new StartActivityRunnable(this), 40L);
                    }
                } else {
                    Intent intent = TaskUtils.getIntentToCalendarTaskTab(selfActivity, "");
                    selfActivity.startActivity(intent);
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Notifies the adapter that the data set has changed.
     */
    public final void notifyAdapterChanged() {
        if (cardsAdapter != null) {
            cardsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        androidx.appcompat.widget.c_2.g(requestCode, "onActivityResult, requestCode: ",
                "OutdatedTaskBottomSheetActivity");
        // Only results for request code 147 reach the adapter; any other code is only logged.
        if (requestCode == 147) {
            if (data == null) {
                CalendarLog.logErrorDetail("OutdatedTaskBottomSheetActivity",
                        "Intent data is null");
                return;
            }

            // A missing position comes through as -1; the adapter receives the position and task
            // as read.
            int position = data.getIntExtra("task_position", -1);
            EntityTask updatedTask = data.getParcelableExtra("task_data", EntityTask.class);
            if (cardsAdapter != null) {
                cardsAdapter.onTaskResult(position, updatedTask);
            }
            return;
        }
        CalendarLog.logErrorDetail("OutdatedTaskBottomSheetActivity",
                "Did not start task detail activity from outdated task bottom sheet.");
    }

    /**
     * Observes ProcessLifecycleOwner, whose ON_STOP fires when the app as a whole goes to the
     * background, so the sheet closes then.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onAppBackgrounded() {
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CalendarLog.logInfoDetail("OutdatedTaskBottomSheetActivity", "onConfigurationChanged");
        // The sheet is told about the change only while a curved screen is active.
        if (DeviceUtils.isCurvedScreenActive()) {
            if (bottomSheet != null) {
                bottomSheet.notifyConfigurationChanged(newConfig);
            }
        }
        // Rebuilds the transformer after the next layout and recomputes the sheet sizes for the
        // new orientation.
        configureRecyclerView();
        adjustSheetLayout();
        if (presenter.isAllPendingDone()) {
            showHandledTasksView();
        }
        setFullscreenFlag(!isPortraitOrientation());
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate and passed to the presenter.
        startTimeMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the window extend into display cutout areas.
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        setFullscreenFlag(!isPortraitOrientation());
        CalendarUtils.setDefaultNavigationBarColor(this, getWindow(), true);
        // Must precede every findViewById below.
        setContentView(R.layout.bottom_sheet_activity_outdated_tasks);
        // selfActivity and resources must be set before the presenter is built and before
        // adjustSheetLayout runs.
        selfActivity = this;
        resources = getResources();
        Intent intent = getIntent();
        if (intent != null) {
            // A NullPointerException while building the presenter or posting the job is only
            // logged, and setup below continues.
            try {
                presenter = new OutdatedTaskPresenter(this, selfActivity, startTimeMillis);
                ArrayList<String> taskUuids = intent.getStringArrayListExtra("outdated_tasks");
                ThreadManager.getInstance().postToWorker(
                        new androidx.room.e_2(6, this, taskUuids));
            } catch (NullPointerException e) {
                CalendarLog.logWarnMessage("OutdatedTaskBottomSheetActivity",
                        "NullPointerException, No data for outdated tasks.");
            }
        } else {
            // Without an intent the activity finishes, though the rest of onCreate still runs.
            finish();
        }

        findViewById(R.id.background_layout)
                .setOnClickListener(new CollapseAndFinishClickListener(this));
        scrollView = findViewById(R.id.nested_scroll_view);
        bottomSheet = findViewById(R.id.bottom_sheet_outdated_task);
        bottomSheet.addSheetSlideListener(new FinishOnHiddenSheetListener(this));
        bottomSheet.setScrollableView(scrollView);
        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        String toolbarTitle = resources.getString(R.string.my_day_title_handle_outdated_tasks_bottem_sheet);
        toolbar.setTitle(toolbarTitle);

        subAllTasksView = findViewById(R.id.view_sub_all_tasks_handle);
        viewAllButton = subAllTasksView.findViewById(R.id.view_all_tasks);
        finishButton = subAllTasksView.findViewById(R.id.finish_viewing);
        // The summary stays hidden until all tasks are handled.
        subAllTasksView.setVisibility(View.GONE);

        View sheetIndicate = findViewById(R.id.sheet_indicate);
        if (sheetIndicate != null) {
            sheetIndicate.setOnClickListener(new FinishClickListener(this));
        }

        cardsViewPager = findViewById(R.id.outdated_task_cards_viewpager);
        // Keeps three pages on each side attached, so neighbouring cards are laid out and can
        // appear shifted beside the current card.
        cardsViewPager.setOffscreenPageLimit(3);
        // Built now but attached to the pager only in onTasksLoaded.
        cardsAdapter = new OutdatedTaskAdapter(this, presenter);
        cardsViewPager.registerOnPageChangeCallback(
                new OutdatedTaskPageChangeCallback(this));

        // Needs cardsViewPager and bottomSheet, found above.
        configureRecyclerView();
        adjustSheetLayout();
        findViewById(R.id.bottom_sheet_content_view)
                .setOnClickListener(new NoOpClickListener(this));
        // Removed again in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        presenter.clearTaskCache();
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }
}
