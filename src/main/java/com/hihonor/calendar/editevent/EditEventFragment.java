/*
 * Hosts the event editing screen: it builds one editor item per entry of a TemplateData list,
 * places some on the page and holds the rest collapsed, and forwards model, cursor, permission,
 * activity-result and lifecycle callbacks to the items. An EditEventPresenter, created in onCreate
 * from the arguments and saved state, loads and saves the event; the fragment calls into it, and
 * it calls back through EventEditView methods such as setEventModel, onEventLoaded and saveEvent.
 * templateData must be set through setTemplate or restored from the saved bundle before
 * onCreateView, because view building reads it directly. Package-level static accessors let the
 * helper listener classes reach private state such as the save dialog, the host activity and the
 * original scroll padding. Hardware-key navigation moves a selection index over focusableViews,
 * and release tears down the dialogs and the layout listener once.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.android.calendar.ActionDispatcher;
import com.android.calendar.CalendarCallback;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.editevent.eventitem.AccountEditEventItem;
import com.hihonor.calendar.editevent.eventitem.AllDayEditEventItem;
import com.hihonor.calendar.editevent.eventitem.AttendeeEditEventItem;
import com.hihonor.calendar.editevent.eventitem.AvailableEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ConflictEditEventItem;
import com.hihonor.calendar.editevent.eventitem.CountdownEditEventItem;
import com.hihonor.calendar.editevent.eventitem.DateEditEventItem;
import com.hihonor.calendar.editevent.eventitem.DescribeEditEventItem;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.editevent.eventitem.ExpandSettingsEditEventItem;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.PriorityEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.editevent.eventitem.SmartCreateTitleEditEventItem;
import com.hihonor.calendar.editevent.eventitem.TimeEditEventItem;
import com.hihonor.calendar.editevent.eventitem.TimezoneEditEventItem;
import com.hihonor.calendar.editevent.eventitem.TitleEditEventItem;
import com.hihonor.calendar.editevent.eventitem.VisibilityEditEventItem;
import com.hihonor.calendar.editevent.taskitem.DateEditTaskItem;
import com.hihonor.calendar.editevent.taskitem.DescribeEditTaskItem;
import com.hihonor.calendar.editevent.taskitem.FolderEditTaskItem;
import com.hihonor.calendar.editevent.taskitem.LocationEditTaskItem;
import com.hihonor.calendar.editevent.taskitem.TitleEditTaskItem;
import com.hihonor.calendar.editevent.template.TemplateData;
import com.hihonor.calendar.floatingview.FullScreenEditEventItem;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwspinner.widget.HwSpinner;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;

import app.util.CommonUtils;

public class EditEventFragment extends EditEventBaseFragment implements EventEditView, CalendarController.EventHandler {
    /**
     * Compared against the measured visible height in updateLayoutHeight; a zero height is treated
     * as unusable and skips the resize.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Passed to the calendar permission dialog in requestCalendarPermissions. The three known
     * message codes, logged as positive button, negative button and cancel, all close the screen
     * through finish; any other code is only logged.
     */
    private final Handler workHandler = new Handler() {
        /**
         * 当有消息发送出来的时候就执行Handler的这个方法
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    CalendarLog.logInfoDetail("EditEventFragment", " mWorkHandler() click positive button.");
                    EditEventFragment.this.finish();
                    break;
                case 4:
                    CalendarLog.logInfoDetail("EditEventFragment", " mWorkHandler() click negative button.");
                    EditEventFragment.this.finish();
                    break;
                case 5:
                    CalendarLog.logInfoDetail("EditEventFragment", " mWorkHandler() dialog calcel.");
                    EditEventFragment.this.finish();
                    break;
                default:
                    CalendarLog.logWarnMessage("EditEventFragment", " mWorkHandler() unknown msg type.");
                    break;
            }
        }
    };

    /**
     * Privacy agreement dialog built in onCreateView when the user has not yet agreed; release
     * dismisses it through DialogUtils.
     */
    private AlertDialog permissionDialog;

    /**
     * Built lazily by saveEvent and reused on later calls. release dismisses and nulls it, and the
     * dialog touch helpers read it through getSaveDialog, so they must cope with null.
     */
    private AlertDialog saveDialog;

    /**
     * Guards release so its teardown runs at most once, whether reached from onStop on a finishing
     * activity or from onDestroy.
     */
    private boolean isFinished;

    /**
     * Item list and collapsible-item ids for this screen. onCreateView, dismissDialogs and
     * updateEventItems dereference it without a null check, so it must be set before the view is
     * built.
     */
    private TemplateData templateData;

    /**
     * Returned as the view mode and saved with the instance state; when it equals 3,
     * DateEditTaskItem is constructed with its boolean flag set.
     */
    private int templateType;

    /**
     * Index into focusableViews of the view selected by hardware-key navigation; moveSelection
     * keeps it in 0..size-1, and setViewSelected bounds-checks it again.
     */
    private int selectedIndex = 0;

    /**
     * True only while the last setEventModel call received a non-null model; updateView does
     * nothing until then.
     */
    private boolean hasModel;

    /**
     * 编辑页中创建的所有条目
     */
    private final ArrayList<EditEventItem> items = new ArrayList<>();

    /**
     * 创建时未显示的条目
     */
    private final ArrayList<EditEventItem> collapsedItems = new ArrayList();

    /**
     * Views walked by the up and down keys. It is cleared on model and some event changes and set
     * to null in onDestroyView, which is why every reader checks it for null.
     */
    ArrayList focusableViews = new ArrayList();

    int insetsOffset = 0;

    /**
     * Package-visible so the scroll and touch helper classes can reach the editor's scroll
     * container.
     */
    HwScrollView scrollView;

    /**
     * Container holding the visible editor items; onItemVisibilityChange inserts into and removes
     * from it by sortId.
     */
    private ViewGroup itemRoot;

    private View rootView;

    private View contentLayout;

    /**
     * Last visible height applied by updateLayoutHeight; an unchanged height skips the layout
     * work.
     */
    private int lastPaddingHeight = 0;

    private InputMethodManager inputMethodManager;

    private HwCustEditEventView custView;

    /**
     * Host captured in onAttach; most methods use it instead of getActivity, and onDetach does not
     * clear it.
     */
    private Activity activity;

    private EditEventPresenter presenter;
    private HwColumnLinearLayout columnLayout;

    /**
     * 是否为单窗格布局
     */
    private boolean isSinglePane;

    /**
     * Bottom padding the scroll view had as inflated, captured in onCreateView and exposed to
     * helpers through getScrollPaddingBottom.
     */
    private int scrollPaddingBottom;

    /**
     * X of the last touch down on the scroll view; a horizontal drag from it clears input focus.
     */
    int pendingValue;

    /**
     * 底部弹窗容器的布局参数
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * 包裹的控件,在这个类中可以让它的高度减小,从而在键盘弹出的时候页面刚好可以推上来
     */
    private View childOfContent;

    /**
     * Set in onAttach, which requires the host activity to implement the interface. onViewCreated
     * hands it the root view, and setEditable casts it back to EditEventActivity.
     */
    private OnFragmentViewReadyListener readyListener;

    /**
     * Created by addGlobalLayoutListener and kept so release can unregister the same instance from
     * childOfContent's view tree observer.
     */
    private GlobalLayoutHandler globalLayoutHandler;

    /**
     * The customization hook comes from HwCustUtils and may be null, which every user checks;
     * enabling the options menu makes onCreateOptionsMenu run.
     */
    public EditEventFragment() {
        custView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class, new Object[0]);
        isFinished = false;
        setHasOptionsMenu(true);
    }

    static int getScrollPaddingBottom(EditEventFragment fragment) {
        return fragment.scrollPaddingBottom;
    }

    /**
     * Matches the content container's height to the activity's visible height. It acts only when
     * the height differs from the last applied one and the display is not external; a zero height
     * returns without being recorded, so the next non-zero height still applies. The container
     * height is set only outside bottom-sheet mode, but lastPaddingHeight and the decor view
     * relayout happen in both modes. Example: heights 2000 then 1400 each trigger work, while a
     * second 1400 does nothing.
     */
    static void updateLayoutHeight(EditEventFragment fragment) {
        Activity activity = fragment.activity;
        if (activity != null) {
            //获取整个视图的高度
            int currentHeight = CommonUtils.getVisibleHeight(activity);

            if (fragment.lastPaddingHeight != currentHeight && fragment.activity.getApplicationContext() != null &&
                    !DeviceUtils.isExternalDisplay(fragment.activity.getApplicationContext())) {

                if (currentHeight == ZERO_VALUE) {
                    return;
                }
                if (fragment.activity instanceof EditEventActivity && !((EditEventActivity) fragment.activity).isBottomSheetMode()) {
                    fragment.contentLayoutParams.height = currentHeight;
                    if (fragment.childOfContent != null) {
                        fragment.childOfContent.requestLayout();
                    }
                }
                fragment.lastPaddingHeight = currentHeight;
                int orientation = fragment.activity.getResources().getConfiguration().orientation;
                DeviceUtils.isPcDisplayMode();
                fragment.activity.getWindow().getDecorView().requestLayout();
            }
        }
    }

    /**
     * Acts only while the focused view is an EditableWebView; the scroll by offSet is posted to
     * the scroll view's queue instead of running inline, and nothing happens if the activity or
     * scroll view is missing.
     */
    static void scrollToPosition(EditEventFragment fragment, int offSet) {
        if (fragment.activity == null || fragment.scrollView == null ||
                !(fragment.activity.getCurrentFocus() instanceof EditableWebView)) {
            return;
        }
        fragment.scrollView.post(new ScrollOffsetRunnable(fragment, offSet));
    }

    /**
     * Recursively collects the readable text of a visible subtree: non-blank HwTextView text, the
     * checked radio button's label, or a String spinner selection, each followed by ". ". Those
     * three types end the recursion, so only other ViewGroups are descended. Visibility 0 is
     * View.VISIBLE, so hidden or gone views and their children are skipped. Example: a title
     * "Meeting" and a checked radio "Busy" give "Meeting. Busy. ".
     */
    private static void appendAccessibleText(StringBuilder sb, View view) {
        if (view == null || view.getVisibility() != 0) {
            return;
        }
        if (view instanceof HwTextView) {
            CharSequence text = ((HwTextView) view).getText();
            if (!TextUtils.isEmpty(text.toString().trim())) {
                sb.append(text).append(". ");
                return;
            }
            return;
        }
        if (view instanceof RadioGroup) {
            int checkedId = ((RadioGroup) view).getCheckedRadioButtonId();
            if (-1 != checkedId) {
                // findViewById searches the group for the checked id, and the result is cast to
                // HwRadioButton to read its label.
                sb.append(((HwRadioButton) view.findViewById(checkedId)).getText()).append(". ");
                return;
            }
            return;
        }
        if (view instanceof HwSpinner) {
            Object obj = ((HwSpinner) view).getSelectedItem();
            if (obj instanceof String) {
                String text2 = ((String) obj).trim();
                if (!TextUtils.isEmpty(text2)) {
                    sb.append(text2).append(". ");
                    return;
                }
                return;
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                appendAccessibleText(sb, vg.getChildAt(i));
            }
        }
    }

    /**
     * 释放资源
     */
    private void release() {
        // After the first run isFinished blocks repeats, so onStop on a finishing activity and the
        // later onDestroy do not release twice. It drops the controller instance, clears the
        // model, dismisses both dialogs and unregisters the global layout listener.
        if (isFinished) {
            return;
        }
        CalendarController.removeInstance(activity);
        // Also resets every item's model and hides the content layout, the same path setEventModel
        // takes for null.
        setEventModel(null);
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
        isFinished = true;
        if (childOfContent != null) {
            // Must be the instance addGlobalLayoutListener registered; a different one would leave
            // the listener attached.
            childOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutHandler);
        }
        DialogUtils.safeDialogDismiss(activity, permissionDialog);
    }

    private void configureNavigationBar() {
        // Turns off the system contrast scrim behind the navigation bar; runs on activity creation
        // and again after each configuration change.
        activity.getWindow().setNavigationBarContrastEnforced(false);
        activity.findViewById(R.id.edit_event_linearlayout);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindowManager().getDefaultDisplay().getRotation();
        }
    }

    private void setupWindowInsetsAnimation() {
        // Needs the bottom-sheet child, activity and scroll view; the callback goes on
        // childOfContent so IME show and hide animations on it reach ImeInsetsAnimationCallback.
        // Reached through setupInsets.
        if (childOfContent == null || activity == null || scrollView == null) {
            CalendarLog.logWarn("EditEventFragment", "setupWindowInsetsAnimation: views are null in post");
            return;
        }

        final ImeInsetsAnimationCallback callback = new ImeInsetsAnimationCallback(this);
        childOfContent.setWindowInsetsAnimationCallback(callback);
    }

    private void moveSelection(boolean toPrev) {
        // Moves the key-navigation selection one step, deselecting the old view before selecting
        // the new one. Going back stops at index 0 and going forward at the last index, so with
        // three views the index stays in 0..2; at an edge nothing changes and the current view
        // keeps its selection.
        if (activity == null) {
            return;
        }
        if (toPrev) {
            if (selectedIndex <= 0) {
                return;
            }
            setViewSelected(selectedIndex, false);
            selectedIndex--;
        } else {
            Iterable iterable = this.focusableViews;
            if (iterable == null || activity.isFinishing() ||
                    selectedIndex >= ((ArrayList) iterable).size() - 1) {
                return;
            }
            setViewSelected(selectedIndex, false);
            selectedIndex++;
        }
        setViewSelected(selectedIndex, true);
    }

    private void requestCalendarPermissions() {
        // Asks only for the calendar permissions not yet granted. If any remain and
        // shouldShowRationale returns false, the app's own permission dialog is shown with
        // workHandler receiving its result; otherwise the system request is made with request code
        // 2. With both granted, the presenter loads the event at once.
        Activity activity = getActivity();
        String[] permissions = com.hihonor.calendar.common.utils.CalendarUtils.filterUngrantedPermissions(
                new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, activity);
        if (permissions.length > 0) {
            if (!com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(getActivity(), "android.permission.READ_CALENDAR")) {
                PermissionUtils.showCalendarPermissionDialog(getActivity().getFragmentManager(), workHandler);
            } else {
                com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(getActivity(), permissions, 2);
            }
        } else {
            presenter.loadEvent();
        }
    }

    private void setViewSelected(int num, boolean bFocus) {
        // Out-of-range indices, a null list or a finishing activity are ignored. The soft keyboard
        // is hidden on every change, whether the view is being selected or deselected.
        Iterable iterable = focusableViews;
        if (iterable == null || activity.isFinishing() || num >= ((ArrayList) iterable).size() || num < 0) {
            return;
        }
        View focusableView = (View) ((ArrayList) iterable).get(num);
        if (focusableView == null) {
            return;
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        if (bFocus) {
            focusableView.setSelected(true);
            focusableView.requestFocus();

        } else {
            focusableView.setSelected(false);
            focusableView.clearFocus();
        }
    }

    /**
     * 按条目在同一分类中的位置更新卡片背景
     *
     * @param category 条目所属分类
     */
    private void updateCardBackgrounds(int category) {
        // Gives one category's placed items grouped card backgrounds. Only items with status 1 or
        // 4, the statuses onCreateView puts on the page, count, in items order: the first gets the
        // top shape, the last the bottom shape, a lone item the single shape and the rest the
        // middle shape. Example: three such items get top, middle, bottom; with one collapsed, the
        // other two get top and bottom. Item id 26 keeps its own background but still takes a
        // position.
        Context context = getContext();
        if (context == null || isDetached()) {
            return;
        }
        ArrayList<EditEventItem> properSizeItems = new ArrayList<>();
        for (EditEventItem item : items) {
            if (item.getCategory() != category) {
                continue;
            }
            int status = item.getItemStatus();
            if (status == 1 || status == 4) {
                properSizeItems.add(item);
            }
        }
        Drawable background;
        int size = properSizeItems.size();
        for (int i = 0; i < size; i++) {
            if (i == size - 1 && i == 0) {
                background = context.getDrawable(R.drawable.calendar_card_layout_single_background);
            } else if (i == 0) {
                background = context.getDrawable(R.drawable.calendar_card_layout_top_background);
            } else if (i == size - 1) {
                background = context.getDrawable(R.drawable.calendar_card_layout_bottom_background);
            } else {
                background = context.getDrawable(R.drawable.calendar_card_layout_middle_background);
            }
            if (properSizeItems.get(i).getView() != null && properSizeItems.get(i).getItemId() != 26) {
                properSizeItems.get(i).getView().setBackground(background);
            }
        }
    }

    /**
     * Registers a fresh GlobalLayoutHandler and stores it for release; childOfContent must be
     * non-null here.
     */
    public static void addGlobalLayoutListener(EditEventFragment fragment) {
        fragment.globalLayoutHandler = new GlobalLayoutHandler(fragment);
        fragment.childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                fragment.globalLayoutHandler);
    }

    /**
     * Static entry point so helper classes in this package can start the private calendar
     * permission flow.
     */
    public static void requestPermissionsFor(EditEventFragment fragment) {
        fragment.requestCalendarPermissions();
    }

    /**
     * Static entry point for helpers to attach the IME insets callback.
     */
    public static void setupInsets(EditEventFragment fragment) {
        fragment.setupWindowInsetsAnimation();
    }

    static Activity getHostActivity(EditEventFragment fragment) {
        return fragment.activity;
    }

    static EditEventPresenter getPresenter(EditEventFragment fragment) {
        return fragment.presenter;
    }

    static ArrayList<EditEventItem> getItems(EditEventFragment fragment) {
        return fragment.items;
    }

    static InputMethodManager getInputMethodManager(EditEventFragment fragment) {
        return fragment.inputMethodManager;
    }

    private void setScrollViewFocusable(HwScrollView hwScrollView) {
        // 131072 is ViewGroup.FOCUS_AFTER_DESCENDANTS, so children are offered focus first and the
        // scroll view takes it only when none of them does.
        hwScrollView.setDescendantFocusability(131072);
        hwScrollView.setFocusable(true);
        hwScrollView.setFocusableInTouchMode(true);
    }

    static AlertDialog getSaveDialog(EditEventFragment fragment) {
        return fragment.saveDialog;
    }

    /**
     * 提供数据
     */
    public final CalendarEventModel getEventModel() {
        // Delegates to the presenter, so it is usable only after onCreate.
        return presenter.getOriginalModel();
    }

    /**
     * Back first closes an open save dialog and reports it handled; otherwise the presenter
     * decides, and before onCreate, with no presenter, false leaves back to the caller.
     */
    public final boolean handleBackPressed() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
            return true;
        }
        if (presenter == null) {
            return false;
        }
        return presenter.checkSaveBeforeExit();
    }

    public final void resetItems() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onHostResume();
        }
    }

    /**
     * Sends the touch position to every item's onScrollChanged; each item decides whether it
     * concerns it.
     */
    public final void dispatchTouchPosition(float x, float y) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onScrollChanged(x, y);
        }
    }

    /**
     * Handles key codes 19 (DPAD_UP), 20 (DPAD_DOWN) and 66 (ENTER); any other key returns false
     * so the caller can process it. Up and down move the selection, and Enter clicks the selected
     * view, only when action equals 2, yet all three keys are reported handled for any action. An
     * out-of-range selectedIndex on Enter is logged and still returns true.
     */
    public final boolean handleKeyEvent(int action, int keyCode) {
        if (keyCode != 19) {
            if (keyCode != 20) {
                if (keyCode != 66) {
                    return false;
                }
                Iterable iterable = focusableViews;
                if (selectedIndex < ZERO_VALUE || iterable == null || ((ArrayList) iterable).size() <= selectedIndex) {
                    CalendarLog.logErrorDetail("EditEventFragment", "selectedView performClick error.");
                    return true;
                }
                if (action == 2) {
                    View focusableView = (View) ((ArrayList) iterable).get(selectedIndex);
                    focusableView.performClick();
                }
                return true;
            }
            if (action != 2) {
                return true;
            }
            moveSelection(false);
            return true;
        }
        if (action == 2) {
            moveSelection(true);
        }
        return true;
    }

    /**
     * Must be called before onCreateView; onSaveInstanceState stores both values so they survive
     * recreation.
     */
    public final void setTemplate(int templateModel, TemplateData template) {
        templateData = template;
        templateType = templateModel;
    }

    /**
     * Empties the navigation list and re-selects the current index; with the list now empty,
     * setViewSelected's bounds check makes that selection a no-op until views are added again.
     */
    public final void resetFocusableViews() {
        if (activity.isFinishing()) {
            return;
        }
        if (focusableViews != null) {
            focusableViews.clear();
            setViewSelected(selectedIndex, true);
        }
    }

    @Override
    public final String getTitle() {
        if (presenter != null) {
            return presenter.getTitleText();
        }
        return "";
    }

    @Override
    public final int getViewMode() {
        return templateType;
    }

    @Override
    public final Fragment getFragment() {
        return this;
    }

    @Override
    public final boolean isEditable() {
        // Editability here is the READ_CONTACTS permission check, evaluated on each call.
        return CalendarHelper2.hasPermission(getActivity(), "android.permission.READ_CONTACTS");
    }

    /**
     * 根据编辑状态刷新工具栏保存按钮和滑动关闭状态
     *
     * @param editable set editable state value
     */
    @Override
    public final void setEditable(boolean editable) {
        // Works only when the ready listener is an EditEventActivity that has a bottom sheet. When
        // the event id did not come from the URI, the accessibility icon is enabled regardless of
        // editable; otherwise it follows editable. In both cases editable turns slide-to-close off
        // and non-editable turns it on.
        if (!(readyListener instanceof EditEventActivity)) {
            CalendarLog.logWarnMessage("EditEventFragment", "mSaveStateChangeListener == null");
            return;
        }
        EditEventActivity editActivity = (EditEventActivity) readyListener;
        if (EditEventActivity.getBottomSheet(editActivity) != null) {
            if (EditEventActivity.getAccessibilityIcon(editActivity) == null) {
                CalendarLog.logWarnMessage("EditEventActivity",
                        "refresh mToolBarSaveView status,but mToolBarSaveView is null");
            } else if (!EditEventActivity.isEventIdFromUri(editActivity)) {
                EditEventActivity.getAccessibilityIcon(editActivity).setEnabled(true);
                EditEventActivity.getAccessibilityIcon(editActivity).setClickable(true);
                if (editable) {
                    CalendarUtils.setAccessibilityRole(EditEventActivity.getAccessibilityIcon(editActivity),
                            editActivity.getResources().getString(R.string.accessibility_button));
                    EditEventActivity.getBottomSheet(editActivity).setEnableSlideClose(false);
                } else {
                    EditEventActivity.getBottomSheet(editActivity).setEnableSlideClose(true);
                }
            } else if (editable) {
                CalendarUtils.setAccessibilityRole(EditEventActivity.getAccessibilityIcon(editActivity),
                        editActivity.getResources().getString(R.string.accessibility_button));
                EditEventActivity.getAccessibilityIcon(editActivity).setEnabled(true);
                EditEventActivity.getAccessibilityIcon(editActivity).setClickable(true);
                EditEventActivity.getBottomSheet(editActivity).setEnableSlideClose(false);
            } else {
                EditEventActivity.getAccessibilityIcon(editActivity).setEnabled(false);
                EditEventActivity.getAccessibilityIcon(editActivity).setClickable(false);
                EditEventActivity.getBottomSheet(editActivity).setEnableSlideClose(true);
            }
        }
    }

    @Override
    public final void refreshView() {
        // Uses the app's contact permission dialog when shouldShowRationale is false, otherwise
        // the system request with request code 15.
        if (!com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(getActivity(), "android.permission.READ_CONTACTS")) {
            PermissionUtils.showContactPermissionDialog(getFragmentManager(), null);
        } else {
            com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(getActivity(),
                    new String[]{"android.permission.READ_CONTACTS"}, 15);
        }
    }

    @Override
    public final void finish() {
        // Hides the keyboard and clears focus first, marks the presenter with action type 2, then
        // finishes the host through CalendarHelper2; the presenter must already exist.
        setShowReminders(true);
        presenter.setActionType(2);
        CalendarHelper2.finishActivitySafely(getActivity(), "EditEventFragment");
    }

    @Override
    public final void save() {
        if (presenter != null) {
            presenter.onCloseAction();
        }
    }

    @Override
    public final long getSupportedEventTypes() {
        return 512L;
    }

    @Override
    public final void selectPage(int id) {
        if (presenter != null) {
            presenter.onActionBarItemSelected(id);
        }
    }

    @Override
    public void handleEvent(CalendarController.EventInfo eventInfo) {
    }

    @Override
    public final void onEventLoaded(Cursor cursor, int type) {
        // Every item binds from the same cursor in turn; the cursor is closed here afterwards, so
        // items must not keep it.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).bindCursor(cursor, type);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public final void dismissDialogs() {
        // Gives each item whose id is in the template's collapsible list status 1 and re-inserts
        // it on the page; updateEventItems does the reverse with status 3.
        for (EditEventItem item : items) {
            int itemId = item.getItemId();
            if (templateData.supportCollapsedList.contains(itemId)) {
                item.setItemStatus(1);
                onItemVisibilityChange(item);
            }
        }
    }

    @Override
    public final void startEditEvent(Activity activity, long startTime, long endTime, boolean isAllDay) {
        // Starts no activity: it stores start, end and the all-day flag in a result intent with
        // RESULT_OK (-1) for whoever launched the host.
        if (activity == null) {
            CalendarLog.logWarnMessage("EditEventFragment", "activity is null.");
            return;
        }
        Intent intent = new Intent(activity, EventInfoActivity.class);
        intent.putExtra("key_start_time", startTime);
        intent.putExtra("key_end_time", endTime);
        intent.putExtra("key_event_change", isAllDay);
        activity.setResult(-1, intent);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configureNavigationBar();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The customization hook sees results before the items; each item receives every result
        // and must filter by requestCode itself.
        if (custView != null) {
            custView.onActivityResultCust(activity, requestCode, resultCode, data);
        }
        for (EditEventItem item : items) {
            item.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        // Captures the host and the input method manager and reads the pane mode before any view
        // exists. It throws if a listener is already set or the activity does not implement
        // OnFragmentViewReadyListener, so setOnFragmentViewReadyListener must not run before
        // attach and onDetach must run before a reattach.
        super.onAttach(activity);
        this.activity = activity;
        if (activity.getSystemService("input_method") instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        }
        isSinglePane = !CalendarUtils.getBooleanResource(R.bool.multiple_pane_config, this.activity);
        if (readyListener != null || !(activity instanceof OnFragmentViewReadyListener)) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentViewReadyListener");
        }
        readyListener = (OnFragmentViewReadyListener) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Asks the presenter to relayout, then shows the bottom spacer (0, VISIBLE) only in a
        // freeform window and hides it (8, GONE) otherwise.
        super.onConfigurationChanged(config);
        presenter.updateLayout();
        if (rootView != null) {
            View spaceBottomView = rootView.findViewById(R.id.event_info_space_bottom);
            if (spaceBottomView != null) {
                int visibility = MultiWindowUtil.isFreeformWindow(activity) ? 0 : 8;
                spaceBottomView.setVisibility(visibility);
            }
        }
        configureNavigationBar();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Restores the template only when the saved bundle has it; otherwise whatever setTemplate
        // stored is kept. The presenter is created here, so every method that dereferences
        // presenter needs onCreate to have run.
        super.onCreate(savedInstanceState);
        CalendarLog.logInfoDetail("EditEventFragment", "onCreate");
        if (savedInstanceState != null && savedInstanceState.containsKey("bundle_key_template")) {
            templateData = savedInstanceState.getParcelable("bundle_key_template", TemplateData.class);
            templateType = savedInstanceState.getInt("bundle_key_template_type", templateType);
        }
        Bundle bundle = getArguments();
        presenter = new EditEventPresenter(this, bundle, savedInstanceState);
        presenter.setTimeZone(title);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        if (!isSinglePane) {
            menuInflater.inflate(R.menu.edit_event_title_bar, menu);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the page in one pass. Each template element maps its item id to an editor item;
        // unknown ids are logged and skipped, and each created item gets the presenter, sort ids
        // and status. Items with status 1 or 4 go into itemRoot in template order, the rest into
        // collapsedItems. Afterwards card backgrounds are set per category, bottom-sheet work is
        // posted, the model is cleared and the permission or privacy flow starts.
        rootView = inflater.inflate(R.layout.edit_event, container, false);
        itemRoot = (ViewGroup) rootView.findViewById(R.id.edit_event_item_root);
        HwTextView loadingMessage = (HwTextView) rootView.findViewById(R.id.loading_message);
        scrollView = (HwScrollView) rootView.findViewById(R.id.scroll_view);
        contentLayout = rootView.findViewById(R.id.content_layout);
        columnLayout = (HwColumnLinearLayout) rootView.findViewById(R.id.edit_event_layout);
        if (DeviceUtils.isExternalDisplay(activity)) {
            scrollView.setScrollBarStyle(16777216);
        }
        scrollView.setOnTouchListener(new HorizontalDragTouchListener(this));
        // templateData must be non-null here; see setTemplate and onCreate.
        ArrayList<TemplateData.ItemElement> itemStatusList = templateData.getItemStatus();
        HashSet allCategorySet = new HashSet();
        int i;
        // Remembered so the presenter can be pointed at the conflict item after the loop; if the
        // template lists several, the last one wins.
        ConflictEditEventItem conflictEditEventItem = null;
        for (i = 0; i < itemStatusList.size(); i++) {
            TemplateData.ItemElement itemElement = itemStatusList.get(i);
            int viewId = itemElement.itemId;
            int status = itemElement.itemStatus;
            Optional<EditEventItem> optional;
            switch (viewId) {
                case 0:
                    optional = Optional.of(new TitleEditEventItem(getActivity()));
                    break;
                case 1:
                    optional = Optional.of(new LocationEditEventItem(activity));
                    break;
                case 3:
                    optional = Optional.of(new AllDayEditEventItem(activity));//是否全天
                    break;
                case 4:
                    optional = Optional.of(new DateEditEventItem(activity));
                    break;
                case 5:
                    optional = Optional.of(new TimeEditEventItem(activity));
                    break;
                case 6:
                    optional = Optional.of(new RepeatEditEventItem(activity));
                    break;
                case 7:
                    optional = Optional.of(new TimezoneEditEventItem(activity));//时区
                    break;
                case 8:
                    optional = Optional.of(new ReminderEditEventItem(activity));//提醒
                    break;
                case 9:
                    optional = Optional.of(new AccountEditEventItem(activity));
                    break;
                case 10:
                    optional = Optional.of(new AttendeeEditEventItem(activity));//参与者
                    break;
                case 11:
                    optional = Optional.of(new CountdownEditEventItem(activity));//倒计时
                    break;
                case 12:
                    optional = Optional.of(new PriorityEditEventItem(activity));
                    break;
                case 13:
                    optional = Optional.of(new DescribeEditEventItem(activity));
                    break;
                case 14:
                    optional = Optional.of(new AvailableEditEventItem(activity));
                    break;
                case 15:
                    optional = Optional.of(new VisibilityEditEventItem(activity));
                    break;
                case 16:
                    optional = Optional.of(new TitleEditTaskItem(getActivity()));
                    break;
                case 17:
                    optional = Optional.of(new FolderEditTaskItem(activity));
                    break;
                case 18:
                    optional = Optional.of(new DescribeEditTaskItem(activity));
                    break;
                case 19:
                    optional = Optional.of(new DateEditTaskItem(activity, templateType == 3));
                    break;
                case 22:
                    optional = Optional.of(new LocationEditTaskItem(activity));
                    break;
                case 23:
                    optional = Optional.of(new ConflictEditEventItem(activity));
                    break;
                case 24:
                    optional = Optional.of(new FullScreenEditEventItem(activity));
                    break;
                case 25:
                    optional = Optional.of(new SmartCreateTitleEditEventItem(getActivity()));
                    break;
                case 26:
                    optional = Optional.of(new ExpandSettingsEditEventItem(getActivity()));
                    break;
                default:
                    CalendarLog.logWarn("EditEventFragment", "item id not found");
                    optional = Optional.empty();
                    break;
            }
            if (optional.isPresent()) {
                EditEventItem item = optional.get();
                // The sortId set here is what onItemVisibilityChange compares when the item is
                // later re-inserted.
                item.setEditEventPresenter(presenter);
                item.setSortId(itemElement.sortId);
                item.setItemStatus(status);
                item.setMenuSortId(itemElement.menuSortId);
                items.add(item);
                if (item instanceof ConflictEditEventItem) {
                    conflictEditEventItem = (ConflictEditEventItem) item;
                }
                // The smart title item gets the host's begin time only when the host is an
                // EditEventActivity.
                if (item instanceof SmartCreateTitleEditEventItem && activity instanceof EditEventActivity) {
                    long initTime = ((EditEventActivity) activity).getBeginTime();
                    ((SmartCreateTitleEditEventItem) item).setInitBegin(initTime);
                }
                if (status == 1 || status == 4) {
                    itemRoot.addView(item);
                } else {
                    collapsedItems.add(item);
                }
                int category = item.getCategory();
                // Categories 1, 2 and 8 are left out of this styling pass; every other category is
                // collected once in the set and styled after the loop.
                if (category != 1 && category != 2 && category != 8) {
                    allCategorySet.add(category);
                }
            }
        }
        if (conflictEditEventItem != null && presenter != null) {
            presenter.setConflictItem(conflictEditEventItem);
        }
        Iterator categoryIterator = allCategorySet.iterator();
        while (categoryIterator.hasNext()) {
            updateCardBackgrounds(((Integer) categoryIterator.next()).intValue());
        }
        if (activity == null) {
            CalendarLog.logWarn("EditEventFragment", "setupWindowInsetsAnimation: mContext is null");
        } else {
            // Looks up the bottom-sheet container in the activity's content view; each missing
            // piece is only logged, leaving childOfContent or contentLayoutParams null.
            FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
            if (contentView == null) {
                CalendarLog.logWarn("EditEventFragment", "setupWindowInsetsAnimation: content view not found");
            } else {
                childOfContent = contentView.findViewById(R.id.bottomsheet_edit_event);
                if (childOfContent == null) {
                    CalendarLog.logWarn("EditEventFragment",
                            "setupWindowInsetsAnimation: bottomsheet_edit_event not found");
                } else {
                    ViewGroup.LayoutParams layoutParams = childOfContent.getLayoutParams();
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        contentLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                        if (scrollView == null) {
                            CalendarLog.logWarn("EditEventFragment", "setupWindowInsetsAnimation: mScrollView is null");
                        } else {
                            // Captured before the runnable is posted, since posting defers that
                            // work until childOfContent's queue runs it.
                            scrollPaddingBottom = scrollView.getPaddingBottom();
                            childOfContent.post(new androidx.room.ViewActionRunnable(this, 4));
                        }
                    } else {
                        CalendarLog.logWarn("EditEventFragment",
                                "setupWindowInsetsAnimation: unexpected layout params type");
                    }
                }
            }
        }
        if (childOfContent == null) {
            CalendarLog.logWarn("EditEventFragment", "addGlobalLayoutListener: mChildOfContent is null");
        } else {
            childOfContent.post(new androidx.room.ActivityActionRunnable(this, 2));
        }
        // Keyboard-capable devices start with an empty navigation list.
        if (HnUtils.isSupportKeyBoard(activity)) {
            if (focusableViews != null) {
                focusableViews.clear();
                setViewSelected(selectedIndex, true);
            }
        }
        // Starting with no model keeps the content layout hidden (GONE) until the presenter
        // delivers one through setEventModel.
        setEventModel(null);
        if (custView != null) {
            custView.initCustView(activity, rootView);
        }
        View spaceBottomView = rootView.findViewById(R.id.event_info_space_bottom);
        if (spaceBottomView != null) {
            int visibility;
            if (MultiWindowUtil.isFreeformWindow(activity)) {
                visibility = 0;
            } else {
                visibility = 8;
            }
            spaceBottomView.setVisibility(visibility);
        }
        if (MapUtils.isMapServiceEnabled()) {
            ViewStub mapViewStub = (ViewStub) rootView.findViewById(R.id.gaode_map_view_container);
            if (mapViewStub != null) {
                mapViewStub.inflate();
                mapViewStub.setVisibility(0);
            }
        }
        // Without privacy agreement, the summary dialog is shown instead and the permission
        // request waits; onResume starts it if agreement is recorded while that dialog is still
        // showing.
        if (PrivacyUtil.isUserAgreed()) {
            requestCalendarPermissions();
        } else {
            permissionDialog = PrivacyUtil.buildAgendaSummaryDialog(getActivity(), new ActionDispatcher(this, 6),
                    new CalendarCallback(this, 3));
            DialogUtils.safeDialogShow(getActivity(), permissionDialog, true, false);
        }
        scrollView.setEnforceableOverScrollEnabled(true);
        HwScrollbarView scrollBar = (HwScrollbarView) rootView.findViewById(R.id.hn_scroll_bar);
        HwScrollbarHelper.bindScrollView(scrollView, scrollBar, true);
        setScrollViewFocusable(scrollView);
        if (activity instanceof EditEventActivity
                && ((EditEventActivity) activity).isBottomSheetMode()
                && columnLayout != null) {
            columnLayout.setColumnType(0);
        }
        CalendarLog.logInfoDetail("EditEventFragment", "onCreateView end");
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels pending presenter work before the items release, and nulls the navigation list
        // so later key handling finds no views.
        presenter.cancelPending();
        if (custView != null) {
            custView.finalizeCustView();
        }
        Object object = focusableViews;
        if (object != null) {
            ((ArrayList) object).clear();
            focusableViews = null;
        }
        for (int i = 0; i < items.size(); i++) {
            ((EditEventItem) this.items.get(i)).onRelease();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Clearing the listener lets onAttach accept the next host.
        readyListener = null;
    }

    @Override
    public void onItemVisibilityChange(EditEventItem item) {
        // Status 1 inserts the item before the first child whose sortId is greater than or equal
        // to its own, or appends it when there is none, then makes it visible; any other status
        // removes it. Example: children with sortIds 2, 5 and 9 and an item with sortId 6 place it
        // at the index of 9. A view can have only one parent, so the item is detached from its old
        // parent before insertion, and the category's card backgrounds are recomputed afterwards.
        int itemStatus = item.getItemStatus();
        if (itemStatus == 1) {
            boolean inserted = false;
            int childCount = itemRoot.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = itemRoot.getChildAt(i);
                if (childView instanceof EditEventItem) {
                    EditEventItem existingItem = (EditEventItem) childView;
                    if (existingItem.getSortId() >= item.getSortId()) {
                        int insertIndex = itemRoot.indexOfChild(existingItem);
                        if (item.getParent() != null) {
                            ((ViewGroup) item.getParent()).removeView(item);
                        }
                        itemRoot.addView(item, insertIndex);
                        inserted = true;
                        break;
                    }
                }
            }
            if (!inserted) {
                itemRoot.addView(item);
            }
            item.setVisibility(0);
        } else if (itemStatus == 3) {
            itemRoot.removeView(item);
        } else {
            itemRoot.removeView(item);
        }
        updateCardBackgrounds(item.getCategory());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Always reports the menu item handled and routes its id to the presenter.
        super.onOptionsItemSelected(menuItem);
        selectPage(menuItem.getItemId());
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        presenter.finishLoading();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        androidx.appcompat.widget.c_2.g(requestCode, " onRequestPermissionsResult requestCode:",
                "EditEventFragment");
        for (EditEventItem item : items) {
            item.onPermissionsResult(requestCode, permissions, grantResults);
        }
        presenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        CalendarLog.logInfoDetail("EditEventFragment", "onResume");
        if (childOfContent != null) {
            childOfContent.requestLayout();
        }
        // If agreement was recorded while the privacy dialog was up, the dialog closes and the
        // calendar permission flow starts; a dialog already dismissed does not restart it.
        if (permissionDialog != null && PrivacyUtil.isUserAgreed()) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                requestCalendarPermissions();
            }
        }
        // Action type 1 on resume, against 2 set by finish.
        presenter.setActionType(1);
        // Items are notified here through onHostPause, while resetItems uses onHostResume.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onHostPause();
        }
        CalendarLog.logInfoDetail("EditEventFragment", "onResume end");
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("bundle_key_template", templateData);
        bundle.putInt("bundle_key_template_type", templateType);
        presenter.saveState(bundle);
    }

    @Override
    public final void onStart() {
        // The presenter's snapshot is taken before super.onStart runs.
        presenter.takeInitialSnapshot();
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Releases early when the activity is finishing; the later onDestroy then skips release
        // because isFinished is set.
        if (activity.isFinishing()) {
            release();
        }
        presenter.finishLoading();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readyListener != null) {
            readyListener.onFragmentViewReady(view);
        }
    }

    @Override
    public final void saveEvent() {
        // The dialog is built once with save and discard buttons, both calling
        // presenter.saveOrDiscard with true or false, and save is also reported. Every call
        // re-applies the cancel settings and the show listener, which adds outside-touch dismissal
        // on the window. In bottom-sheet mode the dialog width follows the sheet container and the
        // host keeps a reference to the dialog.
        if (saveDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.eu3_calendar_title_issaveevent)
                    .setPositiveButton(R.string.save_label, new DialogInterface.OnClickListener() {
                        /**
                         * This method will be invoked when a button in the dialog is clicked.
                         * @param dialog The dialog that received the click.
                         * @param which  The button that was clicked.
                         */
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            presenter.saveOrDiscard(true);
                            CalendarReporter.reportSaveClick(presenter.getRequestCode());
                        }
                    })
                    .setNegativeButton(R.string.eu3_calendar_commandbutton_discard,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    presenter.saveOrDiscard(false);
                                }
                            });
            saveDialog = builder.create();
        }
        if (saveDialog == null) {
            return;
        }
        saveDialog.setCancelable(true);
        saveDialog.setCanceledOnTouchOutside(true);
        saveDialog.setOnShowListener(new DialogShowListener(this));
        DialogUtils.safeDialogShow(activity, saveDialog, true, false);

        if (activity instanceof EditEventActivity && ((EditEventActivity) activity).isBottomSheetMode()) {
            FloatWindowUtil.setDialogWidthForFloatActivity(saveDialog,
                    activity.findViewById(R.id.bottomsheet_edit_event), activity);
            ((EditEventActivity) activity).setDialog(saveDialog);
        }
    }

    public void setOnFragmentViewReadyListener(OnFragmentViewReadyListener listener) {
        readyListener = listener;
    }

    public final Context getHostContext() {
        return activity;
    }

    @Override
    public final void updateView() {
        // Items are told the presenter's effective edit state only after a model has been set.
        if (!hasModel) {
            return;
        }
        int effectiveEditState = presenter.getEffectiveEditState();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onVisibilityChanged(effectiveEditState);
        }
    }

    @Override
    public final void updateEventItems() {
        for (EditEventItem item : items) {
            int itemId = item.getItemId();
            if (templateData.supportCollapsedList.contains(itemId)) {
                item.setItemStatus(3);
                onItemVisibilityChange(item);
            }
        }
    }

    @Override
    public final void setEventModel(CalendarEventModel model) {
        // Every item gets the model, null included. A null model with a content layout present
        // hides it and stops. Otherwise items are refreshed and the layout shown; if accessibility
        // is on, one TYPE_VIEW_FOCUSED (8) event carries the page's combined readable text from
        // appendAccessibleText, and keyboard devices then reset navigation.
        hasModel = model != null;
        presenter.initEditModel(model);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setModel(model);
        }
        if (model == null && contentLayout != null) {
            contentLayout.setVisibility(8);
            return;
        }
        CalendarLog.logInfo("EditEventFragment",
                "whether this event is new, the value boolean = " + presenter.isValid());
        updateView();
        if (contentLayout != null) {
            contentLayout.setVisibility(0);
        }
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService("accessibility");
        if (manager.isEnabled()) {
            StringBuilder buffer = new StringBuilder();
            appendAccessibleText(buffer, rootView);
            String accessibleText = buffer.toString();
            AccessibilityEvent event = AccessibilityEvent.obtain(8);
            event.setClassName(getClass().getName());
            event.setPackageName(activity.getPackageName());
            event.getText().add(accessibleText);
            event.setAddedCount(accessibleText.length());
            manager.sendAccessibilityEvent(event);
        }
        if (HnUtils.isSupportKeyBoard(activity)) {
            resetFocusableViews();
        }
    }

    @Override
    public final void setEventColor(int color) {
        // Treats the value as a bit flag: only items whose supported-event mask shares a bit with
        // it are notified. Example: an item mask of 6 receives 2 and 4 but not 1. For 2 and 4,
        // keyboard devices also reset navigation.
        for (int i = 0; i < items.size(); i++) {
            EditEventItem item = items.get(i);
            if ((item.getSupportEvent() & color) != 0) {
                item.onEventChanged(color);
            }
        }
        if (color == 2) {
            if (HnUtils.isSupportKeyBoard(activity)) {
                resetFocusableViews();
            }
        } else if (color == 4 && HnUtils.isSupportKeyBoard(activity)) {
            resetFocusableViews();
        }
    }

    @Override
    public final void setShowReminders(boolean forceHide) {
        // Hides the keyboard from the focused view, and clears that view's focus only when
        // forceHide is true; with no focused view nothing happens.
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            if (forceHide) {
                focusedView.clearFocus();
            }
        }
    }

    @Override
    public final boolean isEventValid() {
        // True as soon as any item intercepts back; false for an empty item list.
        for (EditEventItem item : items) {
            if (item.isInterceptingBack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the host activity; onAttach enforces it and onViewCreated calls it with the
     * root view.
     */
    public interface OnFragmentViewReadyListener {
        void onFragmentViewReady(View view);
    }
}
