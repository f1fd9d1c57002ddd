package com.hihonor.calendar.task.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.CommonUtils;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ColorChipView;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.DeviceUtil2;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.task.tasklist.tasklist.colum.TaskContainerFragment;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * Detail screen for one task (phone, tablet pane, car). The base class loads, binds and saves the
 * task; this class inflates the layout, binds the rows the base only reads, and decides whether
 * the actions show in a bottom bar or as toolbar items (host activity, floating mode and fold
 * state).
 *
 * <p>Rows and the base fields bound to them: priority row edit_task_priority (text:
 * importanceView), folder row folder_category_group (folderColorChip, folderNameView), due date
 * card todo_due_time_view (cardView, text dueDateText, cancel icon reminderCardRow), repeat card
 * repeat_group (cardLayout, text repeatText), reminder row event_custom_reminder_layout
 * (reminderRow), location reminder row reminder_type_layout_gps (text reminderDataText, delete
 * icon reminderTextRow), Exchange due row exchange_task_reminder_layout (dueDateRow, text
 * exchangeDueText).
 */
public class TaskDetailFragment extends TaskDetailFragmentBase {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Image popup opened by the last long press. It is kept so onDestroyView can dismiss it, and
     * only the most recent one is tracked.
     */
    private HwPopupWindow popupWindow;

    /** Vertical offset of the image popup below the touch point. */
    private int menuYOffset;

    private boolean fromDayContainer;

    /** Set by the day view when it hands over new arguments; the next resume reloads them. */
    private boolean needRefresh;

    /** Whether the tablet pane is expanded to full width. */
    private boolean expanded;

    private View editLayout;
    private View folderGroup;
    private View folderArrowView;
    private View gpsReminderLayout;
    private View coverLayout;
    private View occupyView;
    private View bottomView;
    private HwButton shareButton;
    private HwButton editButton;
    private HwButton deleteButton;
    private HwButton restoreButton;
    private HwButton fullScreenButton;
    private View menuShare;
    private View menuDelete;
    private View menuRestore;
    private View menuFullScreen;
    private View exchangeReminderCancel;

    /**
     * constructor.
     */
    public TaskDetailFragment() {
    }

    /**
     * Turns on car mode. Car mode sets the editing click listeners to null, so views still show
     * but ignore taps.
     */
    public TaskDetailFragment(int value) {
        isCarMode = true;
    }

    /**
     * Shows a replace/delete popup for the image under the last touch point. It returns false and
     * shows nothing when the hit is not an image or image link.
     */
    public static boolean showImageMenu(TaskDetailFragment taskDetailFragment) {
        WebView.HitTestResult result = taskDetailFragment.descriptionWebView.getHitTestResult();
        boolean isImageType = (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
        if (!isImageType) {
            return false;
        }

        taskDetailFragment.descriptionWebView.clearFocus();
        Activity activity = taskDetailFragment.activity;
        float touchX = taskDetailFragment.touchDownX;
        float touchY = taskDetailFragment.touchDownY;

        // For image hit types the extra holds the image source. Both buttons receive it to
        // identify which image to act on.
        String src = result.getExtra();

        HwPopupWindow popupWindow = new HwPopupWindow(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.task_detail_image_menu, null);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);

        View replace = view.findViewById(R.id.replace_image_btn);
        replace.setOnClickListener(taskDetailFragment.isCarMode ? null
                : new ReplaceImageClickListener(taskDetailFragment, src, popupWindow));
        View delete = view.findViewById(R.id.delete_image_btn);
        delete.setOnClickListener(taskDetailFragment.isCarMode ? null
                : new ImageRemoveClickListener(taskDetailFragment, src, popupWindow));

        // Touch coordinates are truncated to int and Y is shifted by menuYOffset.
        int offsetX = (int) touchX;
        int offsetY = (int) touchY + taskDetailFragment.menuYOffset;
        int gravity = Gravity.TOP | Gravity.START;
        // With END gravity, the X offset is measured from the right edge. The menu is anchored
        // right in a floating view or inside TaskContainerFragment.
        if (activity instanceof FloatViewActivity && ((FloatViewActivity) activity).isFloatView()) {
            gravity = Gravity.TOP | Gravity.END;
        }
        if (taskDetailFragment.getParentFragment() instanceof TaskContainerFragment) {
            gravity = Gravity.TOP | Gravity.END;
        }
        popupWindow.showAtLocation(taskDetailFragment.descriptionWebView, gravity, offsetX, offsetY);
        // Stored only after showing, so onDestroyView always dismisses the popup that is actually
        // on screen.
        taskDetailFragment.popupWindow = popupWindow;
        return true;
    }

    /**
     * Car mode always uses its own layout. Otherwise the toolbar-scroll layout is used when the
     * "task_container_from" argument equals "DayContainerFragment".
     */
    @Override
    final View createContentView(LayoutInflater inflater, ViewGroup container) {
        CalendarLog.logInfo("TaskDetailFragment", "onCreateChildView");
        if (isCarMode) {
            rootView = inflater.inflate(R.layout.task_details_fragment_for_car, container, false);
        } else {
            fromDayContainer = TextUtils.equals(CommonUtils.getString(getArguments(),
                    "task_container_from"), "DayContainerFragment");
            rootView = inflater.inflate(fromDayContainer
                    ? R.layout.task_details_fragment_toolbar_scroll
                    : R.layout.task_details_fragment, container, false);
        }
        return rootView;
    }

    /**
     * Binds every view, then applies the bottom-bar or menu state. The base helpers bind the
     * toolbar, title, check box and description first.
     */
    @Override
    final void initViews() {
        menuYOffset = resources.getDimensionPixelSize(R.dimen.dimen_16dp);
        initToolbar();
        initToolbarViews();
        initTitleView();
        initDescriptionView();

        scrollView = rootView.findViewById(R.id.scroll_view);
        editLayout = rootView.findViewById(R.id.container_edit_layout);
        View container = rootView.findViewById(R.id.todo_container);
        cardContainer = container instanceof RelativeLayout ? (RelativeLayout) container : null;

        priorityRow = rootView.findViewById(R.id.edit_task_priority);
        importanceView = priorityRow.findViewById(R.id.edit_task_priority_default);

        folderGroup = rootView.findViewById(R.id.folder_category_group);
        folderColorChip = (ColorChipView) rootView.findViewById(R.id.folder_category_color_view);
        folderNameView = rootView.findViewById(R.id.folder_category_name);
        folderArrowView = rootView.findViewById(R.id.folder_category_arrow_img);

        cardView = rootView.findViewById(R.id.todo_due_time_view);
        dueDateText = rootView.findViewById(R.id.tv_task_due_time);
        // Appends the visible due-time text to the content description once, so talkback reads
        // "Due Mon 10:00" and later node-info calls leave it unchanged.
        dueDateText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host instanceof TextView) {
                    TextView view = (TextView) host;
                    CharSequence text = view.getText();
                    CharSequence contentDescription = host.getContentDescription();
                    String original = contentDescription != null ? contentDescription.toString() : "";
                    if (!original.contains(text.toString())) {
                        view.setContentDescription(original + text);
                    }
                }
            }
        });
        reminderCardRow = rootView.findViewById(R.id.iv_due_time_cancel);

        reminderRow = rootView.findViewById(R.id.event_custom_reminder_layout);

        View repeatGroup = rootView.findViewById(R.id.repeat_group);
        cardLayout = repeatGroup instanceof HnListCardLayout ? (HnListCardLayout) repeatGroup : null;
        repeatText = rootView.findViewById(R.id.tv_repeat_result);

        gpsReminderLayout = rootView.findViewById(R.id.reminder_type_layout_gps);
        reminderDataText = rootView.findViewById(R.id.reminder_type_text_gps);
        reminderTextRow = rootView.findViewById(R.id.del_remd_image_gps);
        CalendarClipUtils.setTextDirectionByLocale(reminderDataText);
        coverLayout = rootView.findViewById(R.id.cover_layout);
        // The location reminder row stays hidden unless the device is in China and awareness is
        // available. refreshNotes only re-shows it under the same condition.
        if (!CalendarHelper2.isInChina() || !HnUtils.isExitAwareness(activity)) {
            gpsReminderLayout.setVisibility(View.GONE);
        }

        occupyView = rootView.findViewById(R.id.occupy_view);
        bottomView = rootView.findViewById(R.id.task_detail_bottom_view);
        shareButton = rootView.findViewById(R.id.task_detail_share);
        editButton = rootView.findViewById(R.id.task_detail_edit);
        deleteButton = rootView.findViewById(R.id.task_detail_delete);
        restoreButton = rootView.findViewById(R.id.task_detail_restore);
        fullScreenButton = rootView.findViewById(R.id.task_detail_full_screen);
        // getDimension returns pixels, so the size is set in PX units to avoid scaling it twice.
        if (ValmeBexUtil.isFoldExpanded()) {
            float size = resources.getDimension(R.dimen.textsize_9sp_size_fixed);
            shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            restoreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fullScreenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        // Menu items exist only under TaskDetailActivity. With any other host they stay null,
        // which is why they are null-checked elsewhere.
        if (activity instanceof TaskDetailActivity) {
            menuShare = rootView.findViewById(R.id.task_menu_share);
            menuDelete = rootView.findViewById(R.id.task_menu_delete);
            menuRestore = rootView.findViewById(R.id.task_menu_restore);
            menuFullScreen = rootView.findViewById(R.id.task_menu_full_screen);
            menuShare.setOnClickListener(menuClickListener);
            menuDelete.setOnClickListener(menuClickListener);
            menuRestore.setOnClickListener(menuClickListener);
            menuFullScreen.setOnClickListener(menuClickListener);
        }
        initAlphaAnimator(editLayout);
        initScaleAnimator(editLayout);
        configureReadOnly();
        refreshLayoutUi();
    }

    /**
     * Long presses on the description route to the image menu. Car mode gets no add-photo action.
     */
    @Override
    final void initDescriptionState() {
        descriptionWebView.setOnLongClickListener(new TaskDetailLongClickListener(this));
        if (addPhotoButton != null) {
            addPhotoButton.setOnClickListener(isCarMode ? null : new AddPhotoClickListener(this));
        }
    }

    /**
     * Wires the row clicks to the base's click listener; in car mode only the back and media
     * buttons react.
     */
    @Override
    final void prepareReadOnly() {
        View.OnClickListener listener = isCarMode ? null : clickListener;
        completeCheckBox.setOnClickListener(listener);
        reminderCardRow.setOnClickListener(listener);
        if (cardLayout != null) {
            cardLayout.setOnClickListener(listener);
        }
        folderGroup.setOnClickListener(listener);
        priorityRow.setOnClickListener(listener);
        reminderTextRow.setOnClickListener(listener);
        gpsReminderLayout.setOnClickListener(listener);
        cardView.setOnClickListener(listener);
        View.OnClickListener menuListener = isCarMode ? null : menuClickListener;
        shareButton.setOnClickListener(menuListener);
        deleteButton.setOnClickListener(menuListener);
        restoreButton.setOnClickListener(menuListener);
        fullScreenButton.setOnClickListener(menuListener);
        editButton.setOnClickListener(menuListener);
    }

    /**
     * Reuses one reminder helper across tasks by updating its task id. At most one reminder entry,
     * the loaded reminderEntity, is passed on.
     */
    @Override
    final void refreshReminderSection() {
        if (taskData == null || rootView == null) {
            return;
        }
        if (reminderHelper == null) {
            reminderHelper = new TaskReminderHelper(activity, reminderRow, taskData.getId());
        } else {
            reminderHelper.updateTaskId(taskData.getId());
        }
        // A value of exactly 1 marks a strong (alarm clock) reminder.
        reminderHelper.setStrongReminder(taskData.hasAlarmClock == 1);
        ArrayList reminders = new ArrayList<>();
        if (reminderEntity != null) {
            reminders.add(reminderEntity.getReminderEntry());
            taskData.setReminder(reminderEntity.getReminderEntry());
        }
        reminderHelper.classifyReminders(reminders, taskData.isAllDay, isExchangeTask);
        reminderHelper.bindCustomClick(isCarMode);
        if (reminderHelper.clickListener != null) {
            reminderHelper.clickListener.setTaskData(taskData);
        }
    }

    /**
     * The task has no due-time reminder: the reminder row is bound with an empty list.
     */
    @Override
    final void resetReminderUi() {
        reminderEntity = null;
        refreshReminderSection();
    }

    /**
     * Due date, repeat and the Exchange due row. A due date of 0 hides the cancel icon, repeat and
     * reminder rows; Exchange tasks show their own due row instead of the date card and cannot
     * change repeat or folder.
     */
    @Override
    public final void refreshRepeatSection() {
        if (taskData == null || rootView == null) {
            return;
        }
        // A begin time of 0 falls back to the due date.
        if (beginTime == 0) {
            beginTime = taskData.dueDate;
        }
        taskData.setBegin(beginTime);
        // The Exchange stub is inflated at most once.
        if (isExchangeTask && dueDateRow == null) {
            ViewStub exchangeViewStub = rootView.findViewById(R.id.view_stub_task_exchange_reminder);
            exchangeViewStub.inflate();
            dueDateRow = rootView.findViewById(R.id.exchange_task_reminder_layout);
            exchangeDueText = rootView.findViewById(R.id.exchange_task_reminder_type_text);
            exchangeReminderCancel = rootView.findViewById(R.id.exchange_task_time_reminder_cancel);
            dueDateRow.setOnClickListener(isCarMode ? null : clickListener);
            exchangeReminderCancel.setOnClickListener(isCarMode ? null : clickListener);
        }
        setRowVisible(cardLayout, false);
        if (taskData.dueDate == 0) {
            reminderCardRow.setVisibility(View.GONE);
            reminderRow.setVisibility(View.GONE);
            dueDateText.setText("");
            cardView.setVisibility(isExchangeTask ? View.GONE : View.VISIBLE);
            setRowVisible(dueDateRow, isExchangeTask);
            if (exchangeDueText != null) {
                exchangeDueText.setText("");
            }
        } else {
            // All-day tasks show only the date; others show date and time.
            int flags = taskData.isAllDay ? DateUtils.FORMAT_SHOW_DATE
                    : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
            long eventTime = beginTime == 0 ? taskData.dueDate : beginTime;
            String dateRangeText = CalendarUtils.getDateRangeText(activity, eventTime, eventTime, flags);
            if (isExchangeTask) {
                cardView.setVisibility(View.GONE);
                reminderRow.setVisibility(View.GONE);
                setRowVisible(dueDateRow, true);
                exchangeDueText.setText(dateRangeText);
                exchangeReminderCancel.setVisibility(View.VISIBLE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                dueDateText.setText(dateRangeText);
                reminderCardRow.setVisibility(View.VISIBLE);
                setRowVisible(cardLayout, true);
                reminderRow.setVisibility(View.VISIBLE);
                setRowVisible(dueDateRow, false);
            }
        }
        updateCardType();
        if (cardLayout != null) {
            cardLayout.setEnabled(!isExchangeTask);
        }
        folderGroup.setEnabled(!isExchangeTask);
    }

    private static void setRowVisible(View row, boolean visible) {
        if (row != null) {
            row.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The location reminder row: shown (never hidden here) under the same condition as in
     * initViews; Exchange tasks hide it.
     */
    @Override
    final void refreshNotes() {
        if (gpsReminderLayout != null && CalendarHelper2.isInChina()
                && HnUtils.isExitAwareness(activity)) {
            gpsReminderLayout.setVisibility(isExchangeTask ? View.GONE : View.VISIBLE);
        }
        if (coverLayout != null) {
            coverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The check box already shows the state; a completed task only changes its title look, which
     * the base refreshes.
     */
    @Override
    final void refreshCompleteState() {
        refreshLayoutUi();
    }

    @Override
    final void onBindCompleted() {
        CalendarLog.logInfo("TaskDetailFragment", "task bound");
    }

    /**
     * While the editor is up the bottom actions are hidden, so the keyboard has the room.
     */
    @Override
    final void onEditorShown() {
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty state shows the placeholder and hides the content and every action.
     */
    @Override
    final void setEmptyState(boolean emptyState) {
        if (rootView == null) {
            return;
        }
        if (emptyState) {
            if (occupyView != null) {
                occupyView.setVisibility(View.VISIBLE);
            }
            setRowVisible(scrollView, false);
            setRowVisible(bottomView, false);
            setMenuVisibility(View.GONE);
        } else {
            if (occupyView != null) {
                occupyView.setVisibility(View.GONE);
            }
            setRowVisible(scrollView, true);
        }
    }

    @Override
    final void refreshLayoutUi() {
        updateBottomView();
    }

    /**
     * Re-registers the height listener and, when the day view handed over new arguments, loads
     * them.
     */
    @Override
    final void refreshOnResume() {
        addLayoutListener();
        if (needRefresh && getArguments() != null) {
            needRefresh = false;
            loadTaskFromBundle(getArguments());
        }
        updateBottomView();
    }

    /**
     * Covers share, delete and restore but not full screen. Menu items are null-checked because
     * they are bound only when hosted by TaskDetailActivity.
     */
    private void setMenuVisibility(int visibility) {
        if (menuShare != null) {
            menuShare.setVisibility(visibility);
        }
        if (menuDelete != null) {
            menuDelete.setVisibility(visibility);
        }
        if (menuRestore != null) {
            menuRestore.setVisibility(visibility);
        }
    }

    private boolean isFullScreenHost() {
        return activity instanceof TaskDetailActivity && ((TaskDetailActivity) activity).isFullScreenMode();
    }

    /**
     * Bottom-bar mode. Soft-deleted tasks get restore and delete, other tasks get share and
     * delete. Toolbar items are hidden so no action shows twice.
     */
    private void updateBottomButtons() {
        if (taskData == null || bottomView == null) {
            return;
        }
        bottomView.setVisibility(View.VISIBLE);
        boolean deleted = taskData.isSoftDelete();
        restoreButton.setVisibility(deleted ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(deleted ? View.GONE : View.VISIBLE);
        fullScreenButton.setVisibility(isFullScreenHost() || expanded || !ValmeBexUtil.isFoldExpanded()
                ? View.GONE : View.VISIBLE);
        setMenuVisibility(View.GONE);
    }

    /**
     * AllInOneActivity uses the bottom bar, with edit shown only when opened from the day
     * container. Floating mode uses the bottom bar with edit shown. Other hosts use the bottom bar
     * when the fold is expanded, otherwise the toolbar menu; only that path can leave the
     * placeholder visible (in landscape).
     */
    public final void updateBottomView() {
        if (activity == null || bottomView == null) {
            return;
        }
        if (taskData == null) {
            bottomView.setVisibility(View.GONE);
            setMenuVisibility(View.GONE);
            return;
        }
        boolean floating = activity instanceof FloatViewActivity && ((FloatViewActivity) activity).isFloatView();
        if (activity instanceof AllInOneActivity) {
            updateBottomButtons();
            editButton.setVisibility(fromDayContainer ? View.VISIBLE : View.GONE);
        } else if (floating) {
            updateBottomButtons();
            editButton.setVisibility(View.VISIBLE);
        } else if (ValmeBexUtil.isFoldExpanded()) {
            updateBottomButtons();
            editButton.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.GONE);
            boolean deleted = taskData.isSoftDelete();
            if (menuDelete != null) {
                menuDelete.setVisibility(View.VISIBLE);
            }
            if (menuRestore != null) {
                menuRestore.setVisibility(deleted ? View.VISIBLE : View.GONE);
            }
            if (menuShare != null) {
                menuShare.setVisibility(deleted ? View.GONE : View.VISIBLE);
            }
            if (menuFullScreen != null) {
                menuFullScreen.setVisibility(View.GONE);
            }
            if (occupyView != null && DeviceUtil2.isLandscape(activity)) {
                occupyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the content as tall as the visible window (not in floating mode). Any earlier
     * listener is removed first, so only one is registered.
     */
    private void addLayoutListener() {
        if (cardContainer == null || activity == null
                || (activity instanceof FloatViewActivity && ((FloatViewActivity) activity).isFloatView())) {
            return;
        }
        if (cardLayoutListener != null) {
            cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(cardLayoutListener);
        }
        cardLayoutListener = new LayoutHeightListener(this);
        savedLayoutParams = cardContainer.getLayoutParams();
        cardContainer.getViewTreeObserver().addOnGlobalLayoutListener(cardLayoutListener);
    }

    /**
     * Pulls the edited HTML from the page by script, then reads the synced HTML on the thread
     * pool; the result comes back to the main thread.
     */
    @Override
    public final void onResult() {
        CalendarLog.logInfoDetail("TaskDetailFragment", "TASK DETAIL CONTENT CHANGE");
        if (descriptionWebView == null) {
            return;
        }
        descriptionWebView.getHtmlByJs();
        ThreadPoolManager.getInstance().execute(new SyncHtmlRunnable(this));
    }

    /**
     * The popup holds the activity, so it is dismissed and released together with the view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    // ---- calls from the hosting containers (TaskContainerFragment, DayContainerFragment) ----

    /**
     * Before another task is shown: open dialogs close and the edit state is dropped, so nothing
     * of the previous task is saved into the next one.
     */
    public final void resetState() {
        dismissAllDialogs();
        isEdit = false;
        editorVisible = false;
        skipTaskReplace = false;
        descriptionHtml = null;
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    public final void resetView() {
        resetState();
    }

    public final void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Collapsing (false) or expanding the tablet pane; the full-screen action shows only while
     * collapsed.
     */
    public final void setExpandState(boolean expanded) {
        this.expanded = expanded;
        updateBottomView();
    }

    /**
     * Reloads the shown task when asked to, otherwise only re-applies the layout state.
     */
    public final void refreshDetail(boolean reCreate, boolean isReload) {
        if (isReload && taskData != null) {
            reloadData(taskData);
        } else {
            refreshLayoutUi();
        }
    }

    /**
     * Empties the pane: the task is dropped and the placeholder shown.
     */
    public final void reset() {
        resetState();
        taskData = null;
        overrideUuid = null;
        setEmptyState(true);
    }
}
