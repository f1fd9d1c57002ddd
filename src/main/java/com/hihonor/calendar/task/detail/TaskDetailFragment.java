/*
 * Task detail screen built on TaskDetailFragmentBase. Most base hooks (initViews,
 * createContentView, refreshLayoutUi, refreshNotes and others) forward to a single method here.
 * Inflation picks one of three layouts by car mode and by whether the day container opened the
 * fragment. bindViews then finds the views and ends with updateBottomView, which places the share,
 * delete and restore actions in a bottom button bar or in toolbar menu items, chosen by host
 * activity, floating mode, fold state and soft-delete state. bindTaskData fills the due time,
 * repeat and reminder rows and inflates the Exchange reminder stub on first need. In car mode most
 * click listeners are set to null, leaving the screen read-only.
 */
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

import app.util.CommonUtils;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.DeviceUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.task.tasklist.tasklist.colum.TaskContainerFragment;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class TaskDetailFragment extends TaskDetailFragmentBase {

    /**
     * The image popup last shown by showImageMenu. onDestroyView dismisses it and clears the
     * field.
     */
    private HwPopupWindow popupWindow;

    public static final int DEFAULT_FLAG = 0;

    private View editLayout;
    private View folderGroup;
    private View folderArrowView;
    private View gpsReminderLayout;
    private View exchangeReminderCancel;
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
    /**
     * Read from the arguments during inflation, and never set in car mode. It selects the
     * toolbar-scroll layout, and under AllInOneActivity it makes the edit button visible.
     */
    private boolean fromDayContainer;
    /**
     * Captured once in inflateContentView. A later change of the float state is not seen until the
     * view is inflated again.
     */
    private boolean isFloatingMode;

    /** Set by the day view when it hands over new arguments; the next resume loads them. */
    private boolean needRefresh;

    /**
     * constructor.
     */
    public TaskDetailFragment() {
    }

    /**
     * The argument is not read. Using this constructor puts the fragment in car mode, which
     * selects the car layout and nulls most click listeners.
     */
    public TaskDetailFragment(int value) {
        carMode = true;
    }

    /**
     * Returns false with no UI change when the hit-test result is not an image. Otherwise it shows
     * a replace/delete popup near the last touch-down point, stores it in popupWindow and returns
     * true.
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

        // For image hit types WebView puts the image's source URL in the extra. Both popup
        // listeners receive it as the image to act on.
        String src = result.getExtra();

        HwPopupWindow popupWindow = new HwPopupWindow(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_menu, null);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);

        HwButton replace = view.findViewById(R.id.replace_image_btn);
        // In car mode the buttons are still shown but have no listener, so tapping them does
        // nothing.
        replace.setOnClickListener(taskDetailFragment.carMode ? null
                : new ReplaceImageClickListener(taskDetailFragment, src, popupWindow));
        HwButton delete = view.findViewById(R.id.delete_image_btn);
        delete.setOnClickListener(taskDetailFragment.carMode ? null
                : new ImageRemoveClickListener(taskDetailFragment, src, popupWindow));

        // With START gravity the touch x is used as is. With END it is mirrored against the
        // WebView width: width 1000 and touch x 300 give 700 from the end edge. The y offset adds
        // getDimen8dp's value below the touch point.
        int offsetX = (int) touchX;
        int offsetY = (int) touchY + getDimen8dp(taskDetailFragment);
        int gravity = Gravity.TOP | Gravity.START;
        // A FloatViewActivity in float view, or a TaskContainerFragment parent, switches the popup
        // to end-anchoring. Either one alone is enough.
        boolean showRight = activity instanceof FloatViewActivity
                && ((FloatViewActivity) activity).isFloatView();
        if (showRight) {
            gravity = Gravity.TOP | Gravity.END;
        }
        if (taskDetailFragment.getParentFragment() != null
                && taskDetailFragment.getParentFragment() instanceof TaskContainerFragment) {
            gravity = Gravity.TOP | Gravity.END;
        }
        if (gravity == (Gravity.TOP | Gravity.END)) {
            offsetX = taskDetailFragment.descriptionWebView.getWidth() - offsetX;
        }
        popupWindow.showAtLocation(taskDetailFragment.descriptionWebView, gravity, offsetX, offsetY);
        // Kept so onDestroyView can dismiss the popup along with the view.
        taskDetailFragment.popupWindow = popupWindow;
        return true;
    }

    /**
     * Applies one visibility to the share, delete and restore menu items and leaves the
     * full-screen item untouched. Items are null until bindViews finds them, which happens only
     * under TaskDetailActivity, so each is checked.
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

    /**
     * Shows the bottom bar and hides the menu items, so actions appear in one place only. A
     * soft-deleted task offers restore and delete; any other task offers share and delete. The
     * full-screen button is hidden only in full-screen TaskDetailActivity; otherwise its
     * visibility is left alone. The button fields are used unchecked, so bindViews must have run
     * first.
     */
    private void updateBottomButtons() {
        if (taskData == null) {
            return;
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (taskData.isSoftDelete()) {
            restoreButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        } else {
            restoreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
        if (activity instanceof TaskDetailActivity
                && ((TaskDetailActivity) activity).isFullScreenMode()) {
            fullScreenButton.setVisibility(View.GONE);
        }
        setMenuVisibility(View.GONE);
    }

    @Override
    final void refreshCompleteState() {
        onShowBottomBar();
    }

    final void onShowBottomBar() {
    }

    @Override
    final void resetReminderUi() {
        onHideBottomBar();
    }

    final void onHideBottomBar() {
    }

    @Override
    final void onEditorShown() {
        showEmptyState();
    }

    /**
     * Shown while the editor is visible. The occupy view takes the space, and the bottom bar plus
     * the share, delete and restore items are hidden. bottomView is used unchecked here, unlike
     * occupyView.
     */
    public final void showEmptyState() {
        if (occupyView != null) {
            occupyView.setVisibility(View.VISIBLE);
        }
        bottomView.setVisibility(View.GONE);
        if (menuShare != null) {
            menuShare.setVisibility(View.GONE);
        }
        if (menuDelete != null) {
            menuDelete.setVisibility(View.GONE);
        }
        if (menuRestore != null) {
            menuRestore.setVisibility(View.GONE);
        }
    }

    @Override
    final void refreshReminderSection() {
        initReminderView();
    }

    /**
     * The reminder helper is created on the first call. Later calls only retarget it to the
     * current task id, so the helper and its reminderLayout are reused across tasks.
     */
    public final void initReminderView() {
        if (taskData == null) {
            return;
        }
        if (reminderHelper == null) {
            reminderHelper = new TaskReminderHelper(activity, reminderLayout, taskData.getId());
        } else {
            reminderHelper.updateTaskId(taskData.getId());
        }
        // Strong reminder is on only when hasAlarmClock is exactly 1.
        reminderHelper.setStrongReminder(taskData.hasAlarmClock == 1);
        
        ArrayList reminders = new ArrayList<>();
        // The list passed to classifyReminders holds zero or one entry. When reminderData exists,
        // its entry is both added and written into taskData.
        if (reminderData != null) {
            reminders.add(reminderData.getReminderEntry());
            taskData.setReminder(reminderData.getReminderEntry());
            CalendarLog.logErrorDetail("TaskDetailFragment",
                    "initReminderView mTaskData.isAllDay =" + taskData.isAllDay);
        }
        
        reminderHelper.classifyReminders(reminders, taskData.isAllDay, isExchangeTask);
        reminderHelper.bindCustomClick(carMode);
        if (reminderHelper.clickListener != null) {
            reminderHelper.clickListener.setTaskData(taskData);
        }
    }

    /**
     * Binds every view and then applies the bottom or menu state. refreshLayoutUi must come last
     * because it reads the buttons bound above.
     */
    @Override
    final void initViews() {
        bindViews();
    }

    public final void bindViews() {
        initToolbar();

        scrollView = rootView.findViewById(R.id.scroll_view);
        editLayout = rootView.findViewById(R.id.container_edit_layout);
        todoContainer = rootView.findViewById(R.id.todo_container);

        initDescriptionView();

        initTitleView();

        priorityView = rootView.findViewById(R.id.edit_task_priority);
        // importanceView is searched inside priorityView, not rootView, so priorityView must be
        // found first.
        importanceView = priorityView.findViewById(R.id.edit_task_priority_default);
        priorityView.setOnClickListener(carMode ? null : commonClickListener);

        folderGroup = rootView.findViewById(R.id.folder_category_group);
        folderColorChip = rootView.findViewById(R.id.folder_category_color_view);
        folderNameView = rootView.findViewById(R.id.folder_category_name);
        folderArrowView = rootView.findViewById(R.id.folder_category_arrow_img);

        dueTimeView = rootView.findViewById(R.id.todo_due_time_view);
        dueTimeText = rootView.findViewById(R.id.tv_task_due_time);
        // Appends the visible due-time text to the content description. The text appended last
        // is taken off first, and the contains check skips text already there. For example,
        // "Due " plus "Mon 10:00" becomes "Due Mon 10:00", and after the time changes to
        // "Tue 11:00" it becomes "Due Tue 11:00".
        dueTimeText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            private String appendedText = "";

            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host instanceof HwTextView) {
                    final HwTextView view = (HwTextView) host;
                    CharSequence text = view.getText();
                    CharSequence contentDescription = host.getContentDescription();
                    String originalContentDescription =
                            contentDescription != null ? contentDescription.toString() : "";
                    if (!appendedText.isEmpty() && originalContentDescription.endsWith(appendedText)) {
                        originalContentDescription = originalContentDescription.substring(0,
                                originalContentDescription.length() - appendedText.length());
                    }
                    // An empty due-time text is always contained, so nothing is appended and the
                    // next pass strips nothing.
                    appendedText = originalContentDescription.contains(text.toString())
                            ? "" : text.toString();
                    StringBuilder sb = new StringBuilder();
                    sb.append(originalContentDescription);
                    sb.append(appendedText);
                    view.setContentDescription(sb.toString());
                }
            }
        });
        dueTimeCancel = rootView.findViewById(R.id.iv_due_time_cancel);

        reminderLayout = rootView.findViewById(R.id.event_custom_reminder_layout);

        repeatGroup = rootView.findViewById(R.id.repeat_group);
        repeatText = rootView.findViewById(R.id.tv_repeat_result);

        gpsReminderLayout = rootView.findViewById(R.id.reminder_type_layout_gps);
        reminderDataText = rootView.findViewById(R.id.reminder_type_text_gps);
        reminderTextRow = rootView.findViewById(R.id.del_remd_image_gps);
        CalendarClipUtils.setTextDirectionByLocale(reminderDataText);
        coverLayout = rootView.findViewById(R.id.cover_layout);
        // The GPS reminder row stays hidden unless the device is in China and awareness is
        // available. refreshNotes only re-shows it under the same condition.
        if (!CalendarHelper2.isInChina()
                || !HnUtils.isExitAwareness(activity)) {
            gpsReminderLayout.setVisibility(View.GONE);
        }
        initToolbarViews();

        occupyView = rootView.findViewById(R.id.occupy_view);

        bottomView = rootView.findViewById(R.id.task_detail_bottom_view);

        shareButton = rootView.findViewById(R.id.task_detail_share);
        editButton = rootView.findViewById(R.id.task_detail_edit);
        deleteButton = rootView.findViewById(R.id.task_detail_delete);
        restoreButton = rootView.findViewById(R.id.task_detail_restore);
        fullScreenButton = rootView.findViewById(R.id.task_detail_full_screen);
        // On an expanded fold the four action buttons get a fixed text size. getDimension already
        // returns pixels, so the unit passed is PX.
        if (ValmeBexUtil.isFoldExpanded()) {
            shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.textsize_9sp_size_fixed));
            deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.textsize_9sp_size_fixed));
            restoreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.textsize_9sp_size_fixed));
            fullScreenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.textsize_9sp_size_fixed));
        }

        configureReadOnly();
        // The alpha and scale animators are attached to the edit layout only when there is no
        // awareness cover or it is not visible. The cover's visibility is read after
        // configureReadOnly has run.
        if (coverLayout == null || coverLayout.getVisibility() != View.VISIBLE) {
            initAlphaAnimator(editLayout);
            initScaleAnimator(editLayout);
        }

        // Menu items are bound only under TaskDetailActivity. updateBottomView uses menuFullScreen
        // unchecked, but only when the host is TaskDetailActivity, where it is set here.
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
        updateBottomView();
    }

    @Override
    final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflateContentView(inflater, container);
    }

    public final View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        CalendarLog.logInfo("TaskDetailFragment", "onCreateChildView");
        // Computed before the layout choice. Car mode sets it too, but skips reading the
        // task_container_from argument.
        isFloatingMode = activity instanceof FloatViewActivity && ((FloatViewActivity) activity).isFloatView();
        if (carMode) {
            rootView = inflater.inflate(R.layout.task_details_fragment_for_car, container, false);
        } else {
            // Only the exact value DayContainerFragment counts; a missing argument leaves the flag
            // false and uses the plain layout.
            fromDayContainer = TextUtils.equals(CommonUtils.getString(getArguments(),
                    "task_container_from"), "DayContainerFragment");
            rootView = inflater.inflate(fromDayContainer
                    ? R.layout.task_details_fragment_toolbar_scroll
                    : R.layout.task_details_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public final void onResult() {
        CalendarLog.logInfoDetail("TaskDetailFragment", "TASK DETAIL CONTENT CHANGE");
        // getHtmlByJs is called on the main thread before SyncHtmlRunnable is queued. The runnable
        // reads getSyncHtml on a pool thread and posts the result back.
        descriptionWebView.getHtmlByJs();
        ThreadPoolManager.getInstance().execute(new SyncHtmlRunnable(this));
    }

    @Override
    final void initDescriptionState() {
        setupListeners();
    }

    /**
     * The long-click listener is set even in car mode, where the image popup's buttons get no
     * listeners. Only the add-photo button is disabled.
     */
    final void setupListeners() {
        descriptionWebView.setOnLongClickListener(new TaskDetailLongClickListener(this));
        addPhotoButton.setOnClickListener(carMode ? null : new AddPhotoClickListener(this));
    }

    @Override
    final void onBindCompleted() {
        updateEnabledState();
    }

    public final void updateEnabledState() {
        // Exchange tasks keep the repeat and folder rows visible but disabled.
        repeatGroup.setEnabled(!isExchangeTask);
        folderGroup.setEnabled(!isExchangeTask);
    }

    @Override
    final void prepareReadOnly() {
        bindClickListeners();
    }

    /**
     * playButton and mediaDeleteView share one null check, so mediaDeleteView must exist whenever
     * playButton does. The play button keeps its listener in car mode, unlike the rest. The
     * Exchange views are checked because they exist only after bindTaskData inflates their stub.
     */
    public final void bindClickListeners() {
        completeCheckBox.setOnClickListener(carMode ? null : commonClickListener);
        if (playButton != null) {
            playButton.setOnClickListener(commonClickListener);
            mediaDeleteView.setOnClickListener(carMode ? null : commonClickListener);
        }
        dueTimeCancel.setOnClickListener(carMode ? null : commonClickListener);
        repeatGroup.setOnClickListener(carMode ? null : commonClickListener);
        folderGroup.setOnClickListener(carMode ? null : commonClickListener);
        reminderTextRow.setOnClickListener(carMode ? null : commonClickListener);
        gpsReminderLayout.setOnClickListener(carMode ? null : commonClickListener);
        dueTimeView.setOnClickListener(carMode ? null : commonClickListener);
        if (shareButton != null) {
            shareButton.setOnClickListener(carMode ? null : menuClickListener);
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(carMode ? null : menuClickListener);
        }
        if (restoreButton != null) {
            restoreButton.setOnClickListener(carMode ? null : menuClickListener);
        }
        if (exchangeReminderLayout != null) {
            exchangeReminderLayout.setOnClickListener(carMode ? null : commonClickListener);
        }
        if (exchangeReminderCancel != null) {
            exchangeReminderCancel.setOnClickListener(carMode ? null : commonClickListener);
        }
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(carMode ? null : menuClickListener);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!isActivityValid() || !ValmeBexUtil.isInwardFolded()) {
            return;
        }
        if (folderMoveHelper != null) {
            folderMoveHelper.dismissDialog();
        }
        if (datePickerHelper != null) {
            datePickerHelper.dismissChooseDateDialog();
        }
        if (reminderHelper != null && reminderHelper.clickListener != null) {
            reminderHelper.clickListener.dismissDialog();
        }
        DialogUtils.safeDialogDismiss(activity, priorityDialog);
        dismissAllDialogs();
    }

    @Override
    final void setEmptyState(boolean hide) {
        hideDetailContent(hide);
    }

    public final void hideDetailContent(boolean hide) {
        // Hiding clears taskData, so a later refreshLayoutUi treats the screen as having no task.
        // Un-hiding restores only the scroll view; actions wait for the next refreshLayoutUi.
        if (hide) {
            scrollView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            if (menuShare != null) {
                menuShare.setVisibility(View.GONE);
            }
            if (menuDelete != null) {
                menuDelete.setVisibility(View.GONE);
            }
            if (menuRestore != null) {
                menuRestore.setVisibility(View.GONE);
            }
            taskData = null;
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    final void refreshLayoutUi() {
        updateBottomView();
    }

    /**
     * Checks run in order: no activity does nothing, a visible editor shows the empty state, and
     * no task hides the bar and menu items. With a task, AllInOneActivity and floating windows use
     * the bottom bar. Other hosts use the bar on an expanded fold and the toolbar menu otherwise.
     */
    public final void updateBottomView() {
        if (activity == null) {
            return;
        }

        if (editorVisible) {
            showEmptyState();
            return;
        }

        if (taskData == null) {
            bottomView.setVisibility(View.GONE);
            setMenuVisibility(View.GONE);
        } else {
            if (activity instanceof AllInOneActivity) {
                updateBottomButtons();
                // Under AllInOneActivity the edit button is made visible only for the day
                // container; otherwise its visibility is left unchanged.
                if (fromDayContainer) {
                    editButton.setVisibility(View.VISIBLE);
                }
            } else if (isFloatingMode) {
                // A floating window always shows edit and never full-screen, even though
                // updateBottomButtons does not hide full-screen there.
                updateBottomButtons();
                editButton.setVisibility(View.VISIBLE);
                fullScreenButton.setVisibility(View.GONE);
            } else {
                if (ValmeBexUtil.isFoldExpanded()) {
                    updateBottomButtons();
                } else {
                    if (taskData != null) {
                        if (bottomView != null) {
                            bottomView.setVisibility(View.GONE);
                        }
                        setMenuVisibility(View.VISIBLE);
                        // Menu layout: a soft-deleted task shows delete and restore, and any other
                        // task shows delete and share.
                        if (taskData.isSoftDelete()) {
                            if (menuDelete != null) {
                                menuDelete.setVisibility(View.VISIBLE);
                            }
                            if (menuRestore != null) {
                                menuRestore.setVisibility(View.VISIBLE);
                            }
                            if (menuShare != null) {
                                menuShare.setVisibility(View.GONE);
                            }
                        } else {
                            if (menuDelete != null) {
                                menuDelete.setVisibility(View.VISIBLE);
                            }
                            if (menuRestore != null) {
                                menuRestore.setVisibility(View.GONE);
                            }
                            if (menuShare != null) {
                                menuShare.setVisibility(View.VISIBLE);
                            }
                        }
                        if (activity instanceof TaskDetailActivity
                                && ((TaskDetailActivity) activity).isFullScreenMode()) {
                            menuFullScreen.setVisibility(View.GONE);
                        }
                    }
                    // Landscape shows the occupy view. The return skips the final step below,
                    // which would hide it again. In portrait the occupy view's visibility is left
                    // as it was.
                    if (DeviceUtil.isLandscape(activity)) {
                        if (occupyView != null) {
                            occupyView.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
            }
        }
        // Reached by the no-task path and by every bottom-bar path, so the occupy view is hidden
        // there.
        if (occupyView != null) {
            occupyView.setVisibility(View.GONE);
        }
    }

    @Override
    final void refreshOnResume() {
        addLayoutListener();
    }

    /**
     * A pending argument load, set through setNeedRefresh, runs first. A floating window or
     * invalid activity then stops before the layout listener is touched. Otherwise the old
     * LayoutHeightListener is removed and a new one added, so repeated resumes do not stack
     * listeners on the container's observer.
     */
    final void addLayoutListener() {
        if (needRefresh && getArguments() != null) {
            // Cleared before loading, so one setNeedRefresh(true) gives at most one load.
            needRefresh = false;
            loadTaskFromBundle(getArguments());
        }
        if (isFloatingMode || !isActivityValid()) {
            return;
        }

        if (layoutListener != null) {
            if (todoContainer != null && todoContainer.getViewTreeObserver() != null) {
                todoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
        }

        if (layoutListener == null) {
            layoutListener = new LayoutHeightListener(this);
        }
        // The container's layout params are saved just before the listener is attached.
        savedLayoutParams = todoContainer.getLayoutParams();
        todoContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public final void refreshRepeatSection() {
        bindTaskData();
    }

    /**
     * On first bind a zero beginTime falls back to the due date, and the result is written into
     * taskData. Three row layouts follow: no due date; a due date on an Exchange task; a due date
     * on any other task.
     */
    public final void bindTaskData() {
        if (taskData == null) {
            return;
        }
        if (beginTime == 0) {
            beginTime = taskData.dueDate;
        }
        taskData.setBegin(beginTime);
        // A ViewStub can inflate only once. The null check on exchangeReminderLayout keeps a
        // second call from inflating again.
        if (isExchangeTask && exchangeReminderLayout == null) {
            ViewStub exchangeViewStub = rootView
                    .findViewById(R.id.view_stub_task_exchange_reminder);
            exchangeViewStub.inflate();
            exchangeReminderLayout = rootView.findViewById(R.id.exchange_task_reminder_layout);
            exchangeDueText = rootView
                    .findViewById(R.id.exchange_task_reminder_type_text);
            exchangeReminderCancel = rootView
                    .findViewById(R.id.exchange_task_time_reminder_cancel);
            exchangeReminderLayout.setOnClickListener(
                    carMode ? null : commonClickListener);
            exchangeReminderCancel.setOnClickListener(
                    carMode ? null : commonClickListener);
        }
        // With no due date, the cancel, repeat and reminder rows hide. An Exchange task shows only
        // its Exchange row; other tasks show the empty due-time row.
        if (taskData.dueDate == 0) {
            dueTimeCancel.setVisibility(View.GONE);
            repeatGroup.setVisibility(View.GONE);
            reminderLayout.setVisibility(View.GONE);
            if (isExchangeTask) {
                dueTimeView.setVisibility(View.GONE);
                exchangeReminderLayout.setVisibility(View.VISIBLE);
            } else {
                dueTimeView.setVisibility(View.VISIBLE);
                if (exchangeReminderLayout != null) {
                    exchangeReminderLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // All-day tasks show the date only, and timed tasks show date and time. Start and end
            // are passed equal, so one moment is formatted, not a range. A non-zero beginTime is
            // preferred over dueDate.
            int flags = taskData.isAllDay ? DateUtils.FORMAT_SHOW_DATE
                    : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
            long eventTime = beginTime == 0 ? taskData.dueDate : beginTime;
            String dateRangeText = CalendarUtils.getDateRangeText(activity, eventTime, eventTime, flags);
            if (isExchangeTask) {
                dueTimeView.setVisibility(View.GONE);
                repeatGroup.setVisibility(View.GONE);
                reminderLayout.setVisibility(View.GONE);
                exchangeReminderLayout.setVisibility(View.VISIBLE);
                exchangeDueText.setText(dateRangeText);
                exchangeReminderCancel.setVisibility(View.VISIBLE);
            } else {
                dueTimeView.setVisibility(View.VISIBLE);
                dueTimeText.setText(dateRangeText);
                dueTimeCancel.setVisibility(View.VISIBLE);
                repeatGroup.setVisibility(View.VISIBLE);
                reminderLayout.setVisibility(View.VISIBLE);
                if (exchangeReminderLayout != null) {
                    exchangeReminderLayout.setVisibility(View.GONE);
                }
            }
        }
        updateCardType();
    }

    /**
     * Only ever shows the GPS row, never hides it, and only under the same condition used in
     * initViews. Exchange tasks hide both the row and the awareness cover.
     */
    @Override
    final void refreshNotes() {
        updateAwarenessView();
    }

    public final void updateAwarenessView() {
        if (gpsReminderLayout != null) {
            if (CalendarHelper2.isInChina()
                    && HnUtils.isExitAwareness(activity)) {
                gpsReminderLayout.setVisibility(isExchangeTask ? View.GONE : View.VISIBLE);
            }
        }
        if (coverLayout != null) {
            // The cover is shown for any non-Exchange task whenever it exists, without the China
            // and awareness check used for the GPS row.
            setAwarenessCoverVisible(!isExchangeTask);
        }
    }

    private void setAwarenessCoverVisible(boolean visible) {
        coverLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Before the to-do container or day view shows another task: open dialogs close and the
     * editor state is dropped.
     */
    public final void resetState() {
        dismissAllDialogs();
        editorVisible = false;
    }

    public final void resetView() {
        resetState();
    }

    /**
     * This only marks a load. Passing false cancels a pending load before the next resume.
     */
    public final void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * The to-do container collapses or expands the detail pane; either way the actions are laid
     * out again for the new width.
     */
    public final void setExpandState(boolean expanded) {
        refreshLayoutUi();
    }

    /**
     * reCreate is not read. A reload happens only when isReload is true and a task is shown;
     * otherwise, including isReload with no task, only the action layout is redone.
     */
    public final void refreshDetail(boolean reCreate, boolean isReload) {
        if (isReload && taskData != null) {
            reloadData(taskData);
        } else {
            refreshLayoutUi();
        }
    }

    /**
     * Empties the pane: the shown task is dropped and the empty state shown.
     */
    public final void reset() {
        // Dialogs and editor state are cleared first, then overrideUuid, then setEmptyState(true),
        // which also nulls taskData.
        resetState();
        overrideUuid = null;
        setEmptyState(true);
    }
}
