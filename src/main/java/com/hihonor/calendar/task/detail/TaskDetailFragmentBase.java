/*
 * Shows and edits one to-do task inside an Android fragment, and writes each change back through
 * TaskDetailService. loadTaskFromIntent or loadTaskFromBundle hand a uuid to
 * TaskDetailService.loadTask. bindTask takes a loaded EntityTask and fills the title, due date,
 * repeat, reminder, importance, audio and HTML description views, and setFolder fills the folder
 * row. Edits are saved by saveTaskData or saveToDoEditorData: each reads the views on the calling
 * thread and posts the rest of the save to a worker, so taskData, descriptionHtml and isEdit are
 * shared across threads. Subclasses supply the layout and refresh logic through the abstract
 * hooks, and results return to the caller through setResult.
 */
package com.hihonor.calendar.task.detail;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import reminder2.AlertDataHelper;
import app.obbevex.ObbeVexManager;
import app.obbevex.TaskReminderUtils;
import app.common.CommonUtils;
import attachment.AttachmentUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.hihonor.calendar.common.utils.BundleUtils;
import taskcontract.AlertsContract;
import taskcontract.AttachmentsContract;
import attachment2.AttachmentHelper;
import logs.LogHelper;
import calendar.holiday.HolidayUtils;
import textstyle.TextStyleHelper;
import app.threads.ThreadManager;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickRouter;
import com.android.calendar.ColorChipView;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.ExpandableTextView;
import com.android.calendar.SearchActivity;
import com.android.calendar.agenda.ResultConverter;
import com.android.calendar.hap.NavigationClickListener;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.android.calendar.recurrencepicker.RecurrencePickerActivity;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.DialogClickDispatcher;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.PermissionHelper;
import com.hihonor.calendar.common.utils.PhoneStateHelper;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.editevent.ActionCallback;
import com.hihonor.calendar.editevent.ContentHolder;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.editevent.ImageSourceExtractor;
import com.hihonor.calendar.editevent.eventitem.DescribeEditEventItem;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.map.GeoAlarmContract;
import com.hihonor.calendar.map.LocationActivity;
import com.hihonor.calendar.map.LocationPermissionDialog;
import com.hihonor.calendar.map.LocationPermissionUtils;
import com.hihonor.calendar.privacy.PrivacyChangeDialogs;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.alert.notification.TaskNotificationReceiver;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.DeleteTaskDialogManager;
import com.hihonor.calendar.task.common.util.ExchangeSyncUtils;
import com.hihonor.calendar.task.detail.helper.TaskDatePickerHelper;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.task.detail.service.TaskDetailService;
import com.hihonor.calendar.task.tasklist.foldermove.FolderMoveDialogHelper;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;
import com.hihonor.calendar.task.tasklist.tasklist.colum.TaskContainerFragment;
import com.hihonor.calendar.task.voice.AudioFocusManager2;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The three interfaces bring in onCheckedChanged for the importance switch, onDismissed (which
 * re-runs the location permission check) and onResult for description content changes, all
 * overridden below.
 */
public abstract class TaskDetailFragmentBase extends Fragment
        implements CompoundButton.OnCheckedChangeListener,
                   LocationPermissionUtils.PermissionCallback,
                   ActionCallback {
    /**
     * Assigned 0 in the static block further down.
     */
    public static final int DEFAULT_INDEX;
    /**
     * Working copy of the description HTML that saves write to the task. The worker runnables
     * replace it from the editor when isEdit is set, when it is empty, or (in saveToDoEditorData)
     * when the plain body changed. loadTaskFromBundle clears it when a different task is loaded,
     * so one task's draft never carries over to the next.
     */
    protected String descriptionHtml;
    protected AlertDialog locationPermissionDialog;
    protected ExpandableTextView oldDescriptionView;
    protected SharedPreferences preferences;
    protected ViewGroup descriptionGroup;
    protected View descriptionSecondRow;
    /**
     * Occurrence start given through setBegin. When a recurring task is completed, saveTaskData
     * compares it with dueDate to decide whether skipTaskReplace may keep the current taskData.
     */
    protected long beginTime;
    protected View addLine;
    /**
     * Set by markRecurrenceAlt. It makes onRepeatSelected start the recurrence picker with request
     * code 120 instead of 99, and onActivityResult then accepts only the matching code.
     */
    protected boolean recurrenceAlt;
    protected View decorRootView;
    protected HwButton addPhotoButton;
    protected int pendingIndex;
    protected HwTextView repeatText;
    protected int savedIndex;
    protected View toolbarView;
    /**
     * File name passed to loadPictureIntoWebView when a result arrives for request code 105.
     */
    protected String pendingAttachName;
    protected View saveView;
    /**
     * Created lazily by setWakeLock, acquired while audio plays and released, then set to null,
     * when playback stops or the fragment pauses.
     */
    protected PowerManager.WakeLock wakeLock;
    protected View extraView;
    protected AudioFocusManager2 audioFocusManager;
    protected HwTextView summaryView;
    protected MediaPlayer mediaPlayer;
    protected HwTextView moreView;
    /**
     * Repeating timer created by togglePlayback. cancelPlaybackTimer cancels and nulls both this
     * and progressTask, so the next play schedules fresh ones.
     */
    protected Timer progressTimer;
    protected HwTextView descriptionHintView;
    protected TimerTask progressTask;
    protected HwTextView exchangeTimeReminderContent;
    /**
     * Audio URL the current mediaPlayer was built from. bindTask rebuilds the player only when the
     * task's mAudioUrl differs from this, so rebinding the same task keeps playback state.
     */
    protected String lastAudioUrl;
    protected HwTextView exchangeTimeReminderLeft;
    /**
     * Clip length in milliseconds read from the player. bindTask raises any positive value below
     * 1000 to 1000 and hides the player row when it is zero or negative.
     */
    protected int audioDuration;
    protected HwTextView remainTimeTips;
    protected ScrollView scrollView;
    /**
     * True when the host is SearchActivity, set in onAttach. It keeps showEditor from opening the
     * editor and makes configureReadOnly lock the title and description.
     */
    protected boolean isSearchMode;
    protected View extraRow;
    protected HwToolbar toolbar;
    protected View dateDivider;
    protected View mediaDeleteView;
    protected ViewGroup.LayoutParams savedLayoutParams;
    /** The visible height last applied to todoContainer by its layout listener. */
    protected int lastVisibleHeight;
    protected View mediaPlayerView;
    protected boolean taskDeleted;
    protected HwImageButton playButton;
    /**
     * Uuid requested by the last load call. getTaskUuid prefers it over taskData.uuid, so the uuid
     * is known before the task itself has loaded.
     */
    protected String overrideUuid;
    protected HwTextView mediaTimeView;
    protected FolderMoveDialogHelper folderMoveHelper;
    protected RelativeLayout todoContainer;
    protected TaskDatePickerHelper datePickerHelper;
    /**
     * isAllInOneFlow needs both this flag and an AllInOneActivity host.
     */
    protected boolean allInOneFlag;
    protected TextView titleText;
    /**
     * Pointer position at the last ACTION_DOWN on the description web view, recorded by its touch
     * listener.
     */
    protected float touchDownX;
    protected View headerDivider;
    protected float touchDownY;
    protected HwTextView importanceView;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    protected AlertDialog priorityDialog;
    protected View confirmView;
    /**
     * KeyboardVisibilityListener attached to the decor root view. initDescriptionView removes any
     * earlier one before adding a new one, so repeated setup does not stack listeners.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener decorLayoutListener;
    protected ColorChipView folderColorChip;
    /**
     * Set in onAttach and refreshed from getActivity() every time setWakeLock runs.
     */
    protected Activity activity;
    /**
     * Toolbar icons cached by initToolbar so they are loaded from resources only once per
     * fragment.
     */
    private Drawable previousIcon;
    protected View stubView;
    protected Resources resources;
    private Drawable confirmIcon;
    protected View dividerView;
    /**
     * Task being shown. Background runnables read it when they run, not when they were posted, and
     * saveTaskData may swap it for the copy returned by markTodoComplete.
     */
    protected EntityTask taskData;
    /**
     * The dimen_8dp resource in whole pixels, read in onAttach and exposed through getDimen8dp.
     */
    private int dimen8dp;
    protected ObjectAnimator fadeAnimator;
    protected EntityTaskReminder reminderData;
    /**
     * The soft keyboard's height and the window height last seen, kept by the decor layout
     * listener.
     */
    protected int keyboardHeight;
    protected int lastWindowHeight;
    private PhoneStateHelper phoneStateHelper;
    protected ValueAnimator scaleAnimator;
    protected EntityFolder folder;
    /**
     * True from the moment bindTask registers the phone state helper until onPause unregisters it.
     */
    private boolean phoneListening;
    protected HwTextView folderNameView;
    protected ImageView locationIcon;
    protected HwCheckBox completeCheckBox;
    protected TaskReminderHelper reminderHelper;
    protected View reminderLayout;
    protected LocalAttachment localAttachment;
    protected View priorityView;
    /**
     * Volatile because the save runnables read it on worker threads. bindTask sets it from
     * mSubject, and onViewCreated restores it from the "is_exchange" saved state.
     */
    protected volatile boolean isExchangeTask;
    protected HwTextView exchangeDueText;
    protected AlertDialog repeatDialog;
    protected View exchangeReminderLayout;
    protected View dueTimeView;
    protected HwTextView dueTimeText;
    protected View dueTimeCancel;
    protected HnListCardLayout repeatGroup;
    protected View reminderTextRow;
    /**
     * Labels shown in the repeat dialog. Index i here matches index i in repeatTypes; both are
     * built in onAttach.
     */
    protected String[] repeatLabels;
    protected View locationRow;
    protected View occupyView;
    protected View coverLayout;
    protected DeleteTaskDialogManager deleteDialogManager;
    protected HwTextView reminderDataText;
    protected TaskActionReceiver actionReceiver;
    protected EditableWebView descriptionWebView;
    protected LocationPermissionDialog locationPermissionDialogHelper;
    protected View rootView = null;
    protected HwButton optionButton1 = null;
    protected HwButton optionButton2 = null;
    protected HwButton optionButton3 = null;
    protected HwButton optionButton4 = null;
    /**
     * Location reminder as last stored. A null value makes handleLocationActivityResult,
     * updateDueDate and clearDueDate treat the task as having no location reminder.
     */
    protected Reminder oldReminder = null;
    /**
     * Location reminder being edited. handleLocationActivityResult fills it from the location
     * picker result, and addOrUpdateTaskLocationAlert copies it into oldReminder once it is
     * stored.
     */
    protected Reminder newReminder = new Reminder();
    /**
     * Repeat type codes parallel to repeatLabels. Because the lunar entry exists only in the
     * Chinese region, positions shift, so the code always finds a type with indexOf and never uses
     * a fixed position.
     */
    protected ArrayList<Integer> repeatTypes = new ArrayList<>(0);
    /**
     * Rule parsed from taskData.rrule by populateRepeats and rebuilt from the selected type by
     * refreshRecurrence.
     */
    protected EventRecurrence recurrenceRule = new EventRecurrence();
    /**
     * Holds the task's due date after populateRepeats. Its millis become the recurrence picker's
     * start time.
     */
    protected CalendarTime calendarTime = new CalendarTime(CalendarTime.DEFAULT_TIMEZONE);
    /**
     * "recurrence_state" flag from the recurrence picker. For a weekly rule with a single day it
     * decides whether populateRepeats treats the rule as custom.
     */
    protected boolean recurrenceFlag = false;
    /**
     * Position of the selected entry in repeatTypes and repeatLabels. Zero means the first type
     * added in onAttach, and -1 is looked up again as type 0.
     */
    protected int repeatIndex = 0;
    /**
     * Check box tint used instead of the folder colour when sourceType is 1. Both come from intent
     * extras in loadTaskFromIntent, and loadTaskFromBundle resets them to 0 and 2.
     */
    protected Integer completeColor = 0;
    /**
     * Time of the last ACTION_DOWN on the description. An image tap shorter than 500 ms after it
     * opens the gallery.
     */
    protected long touchDownTime = 0L;
    /**
     * Set by showEditor and cleared by hideEditor.
     */
    protected boolean editorVisible = false;
    /**
     * Set after a picture is inserted and cleared after a save. While set, the editor's HTML
     * replaces descriptionHtml and the save is marked as needing sync.
     */
    protected boolean isEdit = false;
    /**
     * Set by markSkipTaskReplace. When a recurring task is completed at the occurrence that
     * matches beginTime, the copy from markTodoComplete is not stored in taskData.
     */
    protected boolean skipTaskReplace = false;
    protected Integer sourceType = 2;
    protected int spareValue = 0;
    /**
     * Car mode: the description shows as plain text in oldDescriptionView, the title gets input
     * type 0, and the delete, menu and save click listeners are set to null.
     */
    protected boolean carMode = false;
    /**
     * True when the toolbar's top padding was set to zero instead of the status bar height.
     */
    protected boolean toolbarPaddingApplied = false;
    /**
     * Shared click handler for the detail rows. It does nothing before the task has loaded or
     * after it has been soft-deleted.
     */
    protected final View.OnClickListener commonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CalendarLog.logInfo("TaskDetailFragmentBase", "onClick: view " + view.getId());
            TaskDetailFragmentBase fragment = TaskDetailFragmentBase.this;
            // Returns only when there is no activity and the fragment is also not valid. With
            // either one present, handling goes on.
            if (fragment.activity == null && !fragment.isActivityValid()) {
                return;
            }
            // Drops rapid repeated taps so a double tap cannot toggle completion twice or open two
            // dialogs.
            if (CalendarHelper2.isRapidRepeatClick()) {
                CalendarLog.logInfo("TaskDetailFragmentBase", "onClick: isFastClick");
                return;
            }
            EntityTask task = fragment.taskData;
            if (task != null && !task.isSoftDelete()) {
                int id = view.getId();
                switch (id) {
                    // Completion order matters: toggle the model and check box first, let the
                    // subclass refresh, then save with completeChanged set so the reminder and
                    // recurrence handling in saveTaskData runs.
                    case R.id.checkbox_todo_finished:
                    case R.id.task_done_lyra:
                        CalendarClipUtils.triggerHwVibrator("haptic.common.tick");
                        TaskDetailFragmentBase.toggleComplete(fragment);
                        fragment.refreshCompleteState();
                        TaskDetailFragmentBase.saveTaskWithReminder(fragment);
                        break;
                    case R.id.del_remd_image_gps:
                        TaskDetailFragmentBase.clearLocationReminder(fragment);
                        break;
                    case R.id.edit_task_priority:
                        {
                            // Importance 2 preselects the first dialog item, and any other
                            // importance preselects the second.
                            int selection = fragment.taskData.getImportance() == 2 ? 0 : 1;
                            AlertDialog dialog = fragment.priorityDialog = ImportantType.createPriorityDialog(
                                    fragment.activity, selection, new ImportancePickerListener(fragment));
                            DialogUtils.safeDialogShow(fragment.activity, dialog, true, false);
                            Activity topActivity = fragment.activity;
                            // In floating-window mode the dialog is handed to the activity and
                            // resized to the floating window.
                            if (topActivity instanceof FloatViewActivity && ((FloatViewActivity) topActivity).isFloatView()) {
                                ((FloatViewActivity) fragment.activity).setDialog(fragment.priorityDialog);
                                FloatWindowUtil.setDialogWidthForFloatActivity(
                                        fragment.priorityDialog, fragment.rootView, fragment.activity);
                            }
                            break;
                        }
                    case R.id.exchange_task_reminder_layout:
                    case R.id.todo_due_time_view:
                        // The picker helper is created on first use and reused afterwards. Its
                        // lunar mode follows timeType on every open.
                        if (fragment.datePickerHelper == null) {
                            fragment.datePickerHelper = new TaskDatePickerHelper(
                                    fragment.activity, new TaskDetailHelperCallback(fragment));
                        }
                        fragment.datePickerHelper.setLunar(fragment.taskData.timeType == 1);
                        fragment.datePickerHelper.showChooseDateDialog(fragment.taskData);
                        break;
                    case R.id.exchange_task_time_reminder_cancel:
                    case R.id.iv_due_time_cancel:
                        TaskDetailFragmentBase.clearDueDate(fragment);
                        break;
                    case R.id.folder_category_group:
                        {
                            EntityTask current = fragment.taskData;
                            // A task with a non-empty message cannot be moved to another folder,
                            // so the handler returns before queuing FolderLoadTask.
                            if (current != null && !TextUtils.isEmpty(current.message)) {
                                com.google.android.material.internal.c_2.showToast(R.string.task_cannot_modify_folder_toast);
                                return;
                            }
                            ThreadManager.getInstance().enqueueJob(new FolderLoadTask(fragment));
                            break;
                        }
                    case R.id.iv_media_delete:
                        // Passing true deletes the voice record rather than the task (see
                        // onDeleteConfirmed).
                        fragment.showDeleteDialog(true);
                        CalendarReporter.reportEmptyContent(392);
                        break;
                    case R.id.media_play_btn:
                        TaskDetailFragmentBase.togglePlayback(fragment);
                        break;
                    case R.id.reminder_type_layout_gps:
                        // The "use_map_service" preference, true by default, switches location
                        // reminders off entirely.
                        if (!CalendarHelper2.getBooleanPreference(fragment.activity, "use_map_service", true)) {
                            CalendarLog.logInfoDetail("TaskDetailFragmentBase",
                                    "Map service switch in extend interface is closed. Cannot used map service creating task.");
                            break;
                        }
                        // If location use is not allowed, the permission dialog is shown instead
                        // of continuing to the runtime permission check.
                        if (!CalendarHelper2.hasAllowedLocationV2(fragment.activity)) {
                            LocationPermissionDialog permissionDialog = fragment.locationPermissionDialogHelper;
                            if (permissionDialog != null) {
                                permissionDialog.show();
                            }
                            break;
                        }
                        fragment.checkLocationPermission();
                        break;
                    case R.id.repeat_group:
                        {
                            EntityTask current = fragment.taskData;
                            // Repeats apply only to tasks with a due date. Without one the
                            // listener returns at the end of this block.
                            if (current != null && current.dueDate != 0L) {
                                ArrayAdapter adapter = new ArrayAdapter<>(fragment.activity,
                                        R.layout.select_dialog_singlechoice, fragment.repeatLabels);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                CalendarLog.logInfoDetail("TaskDetailFragmentBase",
                                        "repeat button view did click");
                                // Any earlier repeat dialog is dismissed first, so at most one is
                                // open.
                                AlertDialog oldDialog = fragment.repeatDialog;
                                AlertDialog dialog = null;
                                if (oldDialog != null) {
                                    oldDialog.dismiss();
                                    fragment.repeatDialog = null;
                                }
                                int index = fragment.repeatIndex;
                                if (fragment.activity != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                                    builder.setTitle(R.string.repeats_label);
                                    builder.setPositiveButton(android.R.string.cancel, null);
                                    // The current repeatIndex is preselected. The choice is
                                    // handled by DialogClickDispatcher with argument 1.
                                    builder.setSingleChoiceItems(adapter, index,
                                            new DialogClickDispatcher(fragment, 1));
                                    dialog = builder.create();
                                }
                                fragment.repeatDialog = dialog;
                                Activity host = fragment.activity;
                                // The dialog is shown only while the host activity exists, is not
                                // finishing and the fragment is valid.
                                if (host != null && !host.isFinishing() && fragment.isActivityValid()) {
                                    AlertDialog alertDialog = fragment.repeatDialog;
                                    if (alertDialog != null) {
                                        DialogUtils.safeDialogShow(fragment.activity, alertDialog, true, false);
                                        Activity floatHost = fragment.activity;
                                        if (floatHost instanceof FloatViewActivity && ((FloatViewActivity) floatHost).isFloatView()) {
                                            ((FloatViewActivity) fragment.activity).setDialog(fragment.repeatDialog);
                                            FloatWindowUtil.setDialogWidthForFloatActivity(
                                                    fragment.repeatDialog, fragment.rootView, fragment.activity);
                                        }
                                    }
                                }
                                break;
                            }
                            return;
                        }
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Handles both the detail toolbar ids and the task_menu ids. The labelled block sends both
     * full-screen ids to the code after the block, both restore ids to the restore code inside it,
     * and share to the end of the method.
     */
    protected View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            TaskDetailFragmentBase fragment = TaskDetailFragmentBase.this;
            // The detail share id skips the block and is handled at the end of the method.
            if (id != R.id.task_detail_share) {
                fullScreen:
                {
                    switch (id) {
                        case R.id.task_detail_delete:
                            fragment.showDeleteDialog(false);
                            CalendarReporter.reportEmptyContent(390);
                            return;
                        case R.id.task_detail_edit:
                            {
                                EntityTask task = fragment.taskData;
                                if (task != null) {
                                    Context context = fragment.activity;
                                    // A null edit intent ends the click without starting anything.
                                    Intent intent = TaskDetailActivity.createEditIntent(context, task.getUuid(), false);
                                    if (intent == null) {
                                        return;
                                    }
                                    context.startActivity(intent, null);
                                }
                                return;
                            }
                        case R.id.task_detail_full_screen:
                            // Leaves the labelled block and runs the full-screen animation after
                            // it.
                            break fullScreen;
                        case R.id.task_detail_restore:
                            // Breaks out of the switch only, so control reaches the restore code
                            // below.
                            break;
                        default:
                            // Second set of ids, from the task menu, with the same meanings as the
                            // detail toolbar ids above.
                            switch (id) {
                                case R.id.task_menu_delete:
                                    fragment.showDeleteDialog(false);
                                    CalendarReporter.reportEmptyContent(390);
                                    return;
                                case R.id.task_menu_full_screen:
                                    break fullScreen;
                                case R.id.task_menu_restore:
                                    break;
                                case R.id.task_menu_share:
                                    {
                                        Activity host = fragment.activity;
                                        HolidayUtils.shareTodo(fragment.taskData, host);
                                        CalendarReporter.reportEmptyContent(389);
                                        return;
                                    }
                                default:
                                    return;
                            }
                            // Reached after task_menu_restore. It ends the outer switch so the
                            // restore code runs.
                            break;
                    }
                    // restore the soft-deleted task
                    Activity host = fragment.activity;
                    if (host != null && fragment.taskData != null) {
                        CalendarClipUtils.RestoreToast.showRestoreToast(1, host, false);
                        TaskDetailService.restoreTask(fragment.taskData, fragment.activity);
                        Activity current = fragment.activity;
                        // Outside the combined screen, the restored task is returned as the result
                        // and the detail screen closes.
                        if (current != null && !(current instanceof AllInOneActivity)) {
                            fragment.setResult(fragment.taskData);
                            current.finish();
                        }
                        return;
                    }
                    CalendarLog.logError("TaskDetailFragmentBase", "activity or task is null");
                    return;
                }
                Activity host = fragment.activity;
                // Only TaskDetailActivity has the full-screen animation; other hosts ignore the
                // click.
                if (host instanceof TaskDetailActivity) {
                    ((TaskDetailActivity) host).startFullScreenAnime(null);
                }
                return;
            }
            Activity host = fragment.activity;
            HolidayUtils.shareTodo(fragment.taskData, host);
            CalendarReporter.reportEmptyContent(389);
        }
    };

    static {
        // Initialises the static final DEFAULT_INDEX.
        DEFAULT_INDEX = 0;
    }

    /**
     * Rebuilds recurrenceRule from the selected repeat type and saves. An index that is negative
     * or past the end of repeatTypes counts as type 0.
     */
    private void refreshRecurrence() {
        int index = this.repeatIndex;
        recurrenceRule = CalendarClipUtils.updateRecurrenceRule(
                index >= 0 && repeatTypes.size() > index ? repeatTypes.get(index).intValue() : 0, taskData,
                CalendarUtils.getFirstDayOfWeek2(activity), recurrenceRule, activity);
        saveTaskData(false, false);
    }

    /**
     * Closes the description and title editor. It saves editor content before the window may be
     * finished, so the result sent back holds the latest text.
     */
    private void hideEditor() {
        Activity host = this.activity;
        if (host != null) {
            InputMethodManager inputMethodManager = host.getSystemService(InputMethodManager.class);
            // The soft keyboard is hidden only when some view has focus; the hideKeyboard call
            // below runs in every case.
            View currentFocus = this.activity.getWindow().getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        TextView title = titleText;
        if (title != null) {
            title.clearFocus();
        }
        WebView webView = this.descriptionWebView;
        if (webView != null) {
            webView.clearFocus();
        }
        // Saves before changing visibility or finishing, so no typed text is lost.
        saveToDoEditorData();
        CalendarClipUtils.hideKeyboard(this.activity);
        editorVisible = false;
        // In the combined screen only the save button is hidden. Elsewhere the toolbar row is
        // hidden and a floating detail window closes after setting its result.
        if (this.activity instanceof AllInOneActivity) {
            View view = saveView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            View view = toolbarView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            Activity current = this.activity;
            if (current instanceof TaskDetailActivity && ((TaskDetailActivity) current).isFloatView()) {
                Activity finishing = this.activity;
                setResult(taskData);
                finishing.finish();
            }
        }
        // Disables and hides the toolbar confirm icon enabled by showEditor.
        setActionBarEnabled(this.activity, false);
        refreshLayoutUi();
    }

    /**
     * The dialog is built once and reused on later calls.
     */
    private void showLocationPermissionDialog() {
        if (locationPermissionDialog == null) {
            locationPermissionDialog = LocationPermissionUtils.createLocationPermissionDialog(this.activity);
        }
        DialogUtils.safeDialogShow(this.activity, locationPermissionDialog, true, false);
        Activity host = this.activity;
        if (host instanceof FloatViewActivity && ((FloatViewActivity) host).isFloatView()) {
            ((FloatViewActivity) this.activity).setDialog(locationPermissionDialog);
            FloatWindowUtil.setDialogWidthForFloatActivity(locationPermissionDialog, rootView, this.activity);
        }
    }

    /**
     * Copies the title into taskData, then finishes the save on a worker thread. completeChanged
     * runs the completion and location reminder handling, and syncBody is passed on to
     * saveTaskContent.
     */
    void saveTaskData(boolean completeChanged, boolean syncBody) {
        EntityTask task = this.taskData;
        // Soft-deleted tasks are never saved.
        if (task != null && !task.isSoftDelete()) {
            TextView title = this.titleText;
            if (title != null) {
                this.taskData.title = title.getText().toString();
            }
            // Without the web view nothing is posted, but the title has already been copied into
            // taskData.
            if (descriptionWebView == null) {
                CalendarLog.logErrorDetail("TaskDetailFragmentBase", "mDescriptionWebView is null");
                return;
            }
            // Outside simple mode the page is asked for its current HTML through JavaScript;
            // getSyncHtml is then read on this thread.
            if (!ValmeBexUtil.isSimpleMode()) {
                descriptionWebView.getHtmlByJs();
            }
            // Captured before posting, because the web view must be used on the UI thread.
            String syncHtml = descriptionWebView.getSyncHtml();
            ThreadManager.getInstance().postToWorker(new Runnable() {
                @Override
                public final void run() {
                    // Reads taskData when the worker runs, which may be later than the post.
                    EntityTask current = taskData;
                    if (current == null) {
                        CalendarLog.logWarnMessage("TaskDetailFragmentBase", "updateTask runnable is null");
                        return;
                    }
                    boolean isComplete = current.getIsComplete();
                    // A completed non-recurring task loses its geofence reminder. A recurring one
                    // keeps it for the next occurrence.
                    if (isComplete) {
                        if (TextUtils.isEmpty(taskData.rrule)) {
                            ObbeVexManager.deleteGeoReminder(taskData.uuid);
                        }
                    } else if (completeChanged && !TextUtils.isEmpty(taskData.reminderData)) {
                        Reminder reminder = newReminder;
                        if (reminder != null) {
                            EntityAlert alert = AlertDataHelper.getAlertByTaskUuidAndType(2, reminder.getTaskUuid());
                            if (alert != null && alert.state == 0) {
                                ObbeVexManager.registerLocationReminder(taskData, activity);
                            }
                        }
                    }
                    // Keeps descriptionHtml unless the editor is dirty or it is empty, in which
                    // case it falls back to the signature content of the synced HTML.
                    if (!ValmeBexUtil.isSimpleMode()) {
                        String html = !TextUtils.isEmpty(descriptionHtml) ? descriptionHtml
                                : HtmlEditorUtils.getSignatureContent(syncHtml);
                        if (isEdit || TextUtils.isEmpty(descriptionHtml)) {
                            descriptionHtml = html;
                        }
                    }
                    // The plain-text body is always derived from descriptionHtml, so body and HTML
                    // stay consistent.
                    String realContent = HtmlEditorUtils.htmlToPlainText(descriptionHtml);
                    if (!TextUtils.equals(taskData.body, realContent)) {
                        taskData.body = realContent;
                    }
                    // Completing a recurring task goes through markTodoComplete instead of a plain
                    // content save, and the attachment cleanup runnable is posted to the main
                    // thread afterwards.
                    if (completeChanged && !TextUtils.isEmpty(taskData.getRrule())) {
                        // When the completed occurrence is the one this screen was opened for
                        // (beginTime equals dueDate), skipTaskReplace keeps the current taskData.
                        // Any other occurrence always takes the returned copy.
                        if (beginTime == taskData.getDueDate()) {
                            EntityTask copy = TaskReminderUtils.markTodoComplete(taskData, activity);
                            if (!skipTaskReplace) {
                                taskData = copy;
                            }
                        } else {
                            taskData = TaskReminderUtils.markTodoComplete(taskData, activity);
                        }
                        BackgroundTaskUtils.postMain(new AttachmentCleanupRunnable(this, 1));
                    } else {
                        // Non-recurring saves, and saves where completion did not change, write
                        // content and hand the task back as the result.
                        TaskDetailService.saveTaskContent(taskData, descriptionHtml, syncBody, false);
                        setResult(taskData);
                    }
                    // Exchange tasks with an account schedule a delayed sync after every save.
                    if (isExchangeTask) {
                        EntityTask latest = taskData;
                        if (latest != null && !TextUtils.isEmpty(latest.accountUuid)) {
                            ExchangeSyncUtils.scheduleDelayedSync(taskData.accountUuid);
                        }
                    }
                }
            });
        }
    }

    /**
     * Dims a completed task's title to the theme's disabledAlpha, falling back to 1.0 if the theme
     * has none and to 0.0 with no context, and rebuilds the title text with its completion
     * styling.
     */
    private void refreshTitleText() {
        EntityTask task = this.taskData;
        if (task == null) {
            return;
        }
        if (task.getIsComplete()) {
            TextView title = titleText;
            Context context = this.activity;
            float alpha;
            if (context == null) {
                alpha = 0.0F;
            } else {
                int[] attrs = {android.R.attr.disabledAlpha};
                TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
                alpha = array.getFloat(0, 1.0F);
                array.recycle();
            }
            title.setAlpha(alpha);
        } else {
            titleText.setAlpha(1.0F);
        }
        boolean isComplete = this.taskData.getIsComplete();
        // String.valueOf turns a null title into the text "null" rather than throwing.
        SpannableStringBuilder builder = CalendarClipUtils.buildTaskTitle(String.valueOf(this.taskData.title),
                false, isComplete);
        titleText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Picks the toolbar's top padding. Status-bar padding is used except in a floating detail
     * window, or on a plain phone whose display is rotated while in landscape.
     */
    private void refreshToolbarPadding() {
        if (toolbar == null) {
            return;
        }
        // For example, a phone in landscape with rotation 90 fails all four tests and takes the
        // zero-padding branch. In portrait, orientation is not 2, so the first branch applies
        // unless the window is floating.
        if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded()
                || this.activity.getWindowManager().getDefaultDisplay().getRotation() == 0
                || this.activity.getResources().getConfiguration().orientation != 2) {
            Activity host = this.activity;
            if (!(host instanceof TaskDetailActivity) || !((TaskDetailActivity) host).isFloatView()) {
                toolbarPaddingApplied = false;
                Toolbar bar = toolbar;
                bar.setPaddingRelative(bar.getPaddingStart(),
                        CalendarClipUtils.getStatusBarHeight(this.activity), toolbar.getPaddingEnd(), 0);
                return;
            }
        }
        // setToolbarPadding only acts in PC or fold-expanded mode. The padding below is set to
        // zero either way.
        setToolbarPadding(true);
        toolbarPaddingApplied = true;
        Toolbar bar = toolbar;
        bar.setPaddingRelative(bar.getPaddingStart(), 0, toolbar.getPaddingEnd(), 0);
    }

    /**
     * Loads the folder only while the view exists and the fragment is valid.
     */
    private void loadFolderData(String folderUuid, boolean animate) {
        if (activity != null && rootView != null && isActivityValid()) {
            TaskDetailService.loadFolder(this, folderUuid, animate);
        }
    }

    /**
     * Pauses without releasing the player, resets the play button to its play state and stops the
     * progress timer.
     */
    private void pauseAudio() {
        MediaPlayer player = mediaPlayer;
        if (player != null && player.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playButton != null && isActivityValid()) {
            playButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_recording_play, getActivity().getTheme()));
            playButton.setContentDescription(getString(R.string.content_description_audio_play));
        }
        cancelPlaybackTimer();
    }

    /**
     * Saves the editor, then finishes the activity with the task as the result. With a null
     * activity only the save happens.
     */
    public static void finishWithSave(TaskDetailFragmentBase fragment, Activity activity) {
        fragment.saveToDoEditorData();
        if (activity != null) {
            fragment.setResult(fragment.taskData);
            activity.finish();
        }
    }

    /**
     * Parses taskData.rrule into recurrenceRule, decides whether it matches a preset or is custom,
     * sets repeatIndex accordingly and updates repeatText.
     */
    private void populateRepeats() {
        EntityTask task = this.taskData;
        if (task == null) {
            return;
        }
        long dueDate = task.dueDate;
        CalendarTime time = this.calendarTime;
        // The rule's start date is the task's due date.
        time.set(dueDate);
        this.recurrenceRule.startDate = time.toTime();
        boolean empty = TextUtils.isEmpty(this.taskData.rrule);
        boolean isCustom = false;
        // A parse error is only logged, and the method carries on with the rule as it stands.
        if (!empty) {
            CalendarLog.logWarn("TaskDetailFragmentBase",
                    "populateRepeats rrule = " + this.taskData.rrule);
            try {
                this.recurrenceRule.parse(this.taskData.rrule);
            } catch (EventRecurrence.InvalidFormatException e) {
                CalendarLog.logWarn("TaskDetailFragmentBase", "Integer value out of range");
            }
        } else {
            (this.recurrenceRule = new EventRecurrence()).startDate = time.toTime();
            this.repeatIndex = 0;
        }
        int index = this.repeatIndex;
        // An index of -1 is replaced by the position of type 0.
        if (index == -1) {
            index = repeatTypes.indexOf(0);
        }
        EventRecurrence rule = this.recurrenceRule;
        int freq = rule.freq;
        // A rule counts as a preset only if it has no until, no count and an interval of at most
        // 1. Then freq 4 is always a preset; freq 5 needs exactly one byday; freq 6 needs no byday
        // and either one positive month day or none at all; freq 7 is always a preset. Any other
        // non-zero freq is custom.
        if (freq != 0) {
            if (rule.until == null && rule.count == 0 && rule.interval <= 1) {
                if (freq != 4) {
                    if (freq != 5) {
                        if (freq != 6) {
                            if (freq != 7) {
                                isCustom = true;
                            }
                        } else if (rule.bydayCount == 0) {
                            // For example, BYMONTHDAY=15 (count 1, value 15) is a preset, while
                            // BYMONTHDAY=-1 or two month days is custom.
                            int monthDayCount = rule.bymonthdayCount;
                            if ((monthDayCount != 1 || rule.bymonthday[0] <= 0)
                                    && (rule.bymonthday != null || monthDayCount != 0)) {
                                isCustom = true;
                            }
                        } else {
                            isCustom = true;
                        }
                    } else if (rule.bydayCount == 1) {
                        if (this.taskData.dueDate != 0L) {
                            isCustom = recurrenceFlag;
                        }
                    } else {
                        isCustom = true;
                    }
                }
            } else {
                isCustom = true;
            }
        }
        // Preset frequencies map to the type that onAttach registers with the matching label: 4 to
        // type 1 (daily), 5 to 4 (weekly), 6 to 7 (monthly) and 7 to 8 (yearly). A custom rule
        // maps to type 9.
        if (!TextUtils.isEmpty(this.taskData.rrule)) {
            if (isCustom) {
                index = repeatTypes.indexOf(9);
            } else {
                int ruleFreq = this.recurrenceRule.freq;
                if (ruleFreq != 4) {
                    if (ruleFreq != 5) {
                        if (ruleFreq != 6) {
                            if (ruleFreq == 7) {
                                // A yearly rule on a lunar-dated task in the Chinese region maps
                                // to the lunar yearly type 11, which exists in repeatTypes only in
                                // that region.
                                if (this.taskData.timeType == 1 && CalendarUtils.isChineseRegion(activity)) {
                                    index = repeatTypes.indexOf(11);
                                } else {
                                    index = repeatTypes.indexOf(8);
                                }
                            }
                        } else {
                            index = repeatTypes.indexOf(7);
                        }
                    } else {
                        index = repeatTypes.indexOf(4);
                    }
                } else {
                    index = repeatTypes.indexOf(1);
                }
            }
        }
        this.repeatIndex = index;
        // Custom rules show the formatted rule text rather than a fixed label.
        if (isCustom) {
            String repeatString = EventRecurrenceFormatter.formatRepeatRule(activity, resources, this.recurrenceRule);
            TextView view = repeatText;
            if (view != null) {
                view.setText(repeatString);
                repeatText.setContentDescription(repeatString);
            }
        } else {
            TextView view = repeatText;
            // A missing type gives index -1, and the label is then left unchanged.
            if (view != null && index >= 0) {
                String[] labels = this.repeatLabels;
                if (labels.length > index) {
                    view.setText(labels[index]);
                    repeatText.setContentDescription(this.repeatLabels[this.repeatIndex]);
                }
            }
        }
    }

    /**
     * Applies a date chosen in the picker. isLunar set makes the task timed (isAllDay false,
     * format flag 17); otherwise it is all-day with flag 16. isLunarDate sets the lunar time type.
     */
    public static void updateDueDate(TaskDetailFragmentBase fragment, long dueDate, boolean isLunar, boolean isLunarDate) {
        if (fragment.activity != null) {
            EntityTask task = fragment.taskData;
            if (task != null) {
                // isAllDayChanged is true when the new isAllDay, !isLunar, differs from the stored
                // one. For example, stored true with isLunar true gives true.
                boolean isDueChanged = task.dueDate != dueDate;
                boolean isAllDayChanged = task.isAllDay == isLunar;
                boolean isTimeTypeChanged = task.timeType == 1 != isLunarDate;
                // Nothing changes and nothing is saved when the date, the all-day state and the
                // lunar state all match.
                if (!isDueChanged && !isAllDayChanged && !isTimeTypeChanged) {
                    CalendarLog.logWarn("TaskDetailFragmentBase", "dueDate no change");
                } else {
                    ArrayList<Integer> types = fragment.repeatTypes;
                    if (types != null) {
                        // Keeps the time type in line with a yearly repeat: choosing a lunar date
                        // while the plain yearly type is selected makes the task lunar, and a
                        // solar date with the lunar yearly type makes it solar.
                        if (isLunarDate && fragment.repeatIndex == types.indexOf(Integer.valueOf(8))) {
                            fragment.taskData.timeType = 1;
                        }
                        if (!isLunarDate && fragment.repeatIndex == fragment.repeatTypes.indexOf(Integer.valueOf(11))) {
                            fragment.taskData.timeType = 0;
                        }
                    }
                    TextView timeText;
                    // Exchange tasks show the date in their own row; other tasks also show the
                    // cancel button, repeat group and reminder rows.
                    if (fragment.isExchangeTask) {
                        timeText = fragment.exchangeDueText;
                    } else {
                        timeText = fragment.dueTimeText;
                    }
                    if (fragment.isExchangeTask) {
                        fragment.exchangeReminderLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.dueTimeCancel.setVisibility(View.VISIBLE);
                        fragment.repeatGroup.setVisibility(View.VISIBLE);
                        fragment.reminderLayout.setVisibility(View.VISIBLE);
                    }
                    if (isLunar) {
                        timeText.setText(CalendarUtils.getDateRangeText(fragment.activity, dueDate, dueDate, 17));
                    } else {
                        timeText.setText(CalendarUtils.getDateRangeText(fragment.activity, dueDate, dueDate, 16));
                    }
                    EntityTask current = fragment.taskData;
                    current.dueDate = dueDate;
                    current.isAllDay = !isLunar;
                    // reminderType 1 means a due date only and 3 means a due date plus a location
                    // reminder, matching the values clearDueDate and handleLocationActivityResult
                    // use.
                    if (fragment.oldReminder == null) {
                        current.reminderType = 1;
                    } else {
                        current.reminderType = 3;
                    }
                    // A default reminder is added when there is none, and for non-Exchange tasks
                    // also when the all-day state changed, since all-day and timed defaults
                    // differ.
                    if (!fragment.isExchangeTask) {
                        if (fragment.taskData.getReminder() == null || isAllDayChanged) {
                            fragment.addDefaultReminder();
                        }
                        fragment.updateCardType();
                    } else if (fragment.taskData.getReminder() == null) {
                        fragment.addDefaultReminder();
                    }
                    // Repeats are recomputed from the new date before saving; syncBody is true.
                    fragment.populateRepeats();
                    fragment.saveTaskData(false, true);
                }
            }
        }
    }

    /**
     * Applies a choice from the repeat dialog. Type 0 always applies, type 9 opens the recurrence
     * picker, and any other type applies only if it differs from the current one.
     */
    public static void onRepeatSelected(TaskDetailFragmentBase fragment, DialogInterface dialogInterface, int index) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        if (fragment.taskData == null) {
            CalendarLog.logError("TaskDetailFragmentBase", "data is null.");
        } else {
            // Picking the lunar yearly entry makes the task lunar and any other entry makes it
            // solar. Outside the Chinese region indexOf gives -1, which never matches.
            int lunarRepeatIndex = fragment.repeatTypes.indexOf(11);
            if (index == lunarRepeatIndex) {
                fragment.taskData.timeType = 1;
            } else {
                fragment.taskData.timeType = 0;
            }
            TaskDatePickerHelper pickerHelper = fragment.datePickerHelper;
            if (pickerHelper != null) {
                pickerHelper.setLunar(fragment.taskData.timeType == 1);
            }
            boolean isSameRepeat = fragment.repeatIndex == index;
            // "Does not repeat" is applied even when it is already selected, so the rule is
            // rebuilt and saved.
            if (fragment.repeatTypes.get(index).intValue() == 0) {
                fragment.repeatIndex = index;
                TextView view = fragment.repeatText;
                if (view != null) {
                    view.setText(fragment.repeatLabels[index]);
                    fragment.repeatText.setContentDescription(fragment.repeatLabels[fragment.repeatIndex]);
                }
                fragment.refreshRecurrence();
            } else if (fragment.repeatTypes.get(index).intValue() == 9) {
                boolean isCustomRepeat = fragment.repeatTypes.get(fragment.repeatIndex).intValue() == 9;
                Bundle args = new Bundle();
                args.putLong("bundle_event_start_time", fragment.calendarTime.toMillis());
                args.putString("bundle_event_time_zone", CalendarTime.DEFAULT_TIMEZONE);
                args.putString("bundle_event_rrule", isCustomRepeat ? fragment.taskData.rrule : null);
                Activity host = fragment.activity;
                if (host instanceof FloatViewActivity) {
                    args.putBoolean("isFloatView", ((FloatViewActivity) host).isFloatView());
                }
                Intent intent = new Intent(fragment.activity, RecurrencePickerActivity.class);
                intent.putExtras(args);
                // repeatIndex moves to custom before launching, so populateRepeats finds it set
                // when the result comes back.
                fragment.repeatIndex = index;
                try {
                    // The request code must match the one checked in onActivityResult: 120 when
                    // recurrenceAlt is set, otherwise 99.
                    int requestCode = fragment.recurrenceAlt ? 120 : 99;
                    fragment.activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    CalendarLog.logErrorDetail("TaskDetailFragmentBase",
                            " createRepeatsDialog startActivityForResult ActivityNotFoundException");
                }
            } else if (!isSameRepeat) {
                fragment.repeatIndex = index;
                TextView view = fragment.repeatText;
                if (view != null) {
                    view.setText(fragment.repeatLabels[index]);
                    fragment.repeatText.setContentDescription(fragment.repeatLabels[fragment.repeatIndex]);
                }
                fragment.refreshRecurrence();
            }
        }
    }

    /**
     * Safe to call repeatedly; after it runs, both fields are null.
     */
    private void cancelPlaybackTimer() {
        Timer timer = progressTimer;
        if (timer != null) {
            timer.cancel();
            progressTimer = null;
        }
        TimerTask task = progressTask;
        if (task != null) {
            task.cancel();
            progressTask = null;
        }
    }

    /**
     * Entry point for the geofence alert built by addOrUpdateLocationAlert.
     */
    public static void onAlertLoaded(TaskDetailFragmentBase fragment, EntityAlert geoAlert) {
        fragment.addOrUpdateTaskLocationAlert(geoAlert);
    }

    /**
     * Saves the title and the description editor content. The title is checked on this thread; the
     * HTML comparison, image URI rewrite and database write run on a worker, and only when
     * something changed.
     */
    private void saveToDoEditorData() {
        CalendarLog.logInfoDetail("TaskDetailFragmentBase", "saveToDoEditorData");
        EntityTask task = this.taskData;
        if (task == null) {
            CalendarLog.logInfoDetail("TaskDetailFragmentBase",
                    "mTaskData is null. Can not perform save.");
            return;
        }
        // The result is set even for a deleted task, so the list sees its current state.
        setResult(task);
        if (this.taskData.isSoftDelete()) {
            CalendarLog.logInfoDetail("TaskDetailFragmentBase",
                    "mTaskData is deleted. Can not perform save.");
            return;
        }
        // A one-element array, because the worker runnable can only capture effectively final
        // locals and the flag is set in two places.
        boolean[] titleChanged = {false};
        TextView title = titleText;
        if (title != null && !TextUtils.equals(this.taskData.title, title.getText().toString())) {
            this.taskData.title = titleText.getText().toString();
            titleChanged[0] = true;
        }
        // An empty title is replaced with the default title, and that counts as a change.
        if (GroupedTaskListLoader.isTitleEmpty(this.taskData)) {
            GroupedTaskListLoader.initTaskDefaultTitle(this.taskData);
            titleChanged[0] = true;
        }
        EditableWebView webView = this.descriptionWebView;
        if (webView == null) {
            CalendarLog.logErrorDetail("TaskDetailFragmentBase", "mDescriptionWebView is null");
            return;
        }
        // The content holder is taken on the UI thread; the worker only reads from it.
        ContentHolder holder = webView.getHtmlContent();
        ThreadManager.getInstance().postToWorker(new Runnable() {
            @Override
            public final void run() {
                if (holder == null) {
                    CalendarLog.logWarnMessage("TaskDetailFragmentBase",
                            "saveToDoEditorData htmlContent is null");
                    return;
                }
                String html = holder.getContent();
                String signatureContent = HtmlEditorUtils.getSignatureContent(html);
                ArrayList<String> imageSources = ImageSourceExtractor.extractImageSources(signatureContent);
                EntityTask current = taskData;
                boolean isBodyChanged;
                // Only a task whose body is non-null can register a body change here.
                if (current != null && current.body != null) {
                    String body = HtmlEditorUtils.htmlToPlainText(signatureContent);
                    isBodyChanged = !TextUtils.equals(taskData.body, body);
                } else {
                    isBodyChanged = false;
                }
                // The editor content becomes the working HTML when the editor is dirty, the
                // working copy is empty, or the body text changed.
                if (isEdit || TextUtils.isEmpty(descriptionHtml) || isBodyChanged) {
                    descriptionHtml = signatureContent;
                }
                // The image list comes from descriptionHtml after the possible replacement above.
                ArrayList<String> oldImageSources = new ArrayList<>();
                if (!TextUtils.isEmpty(descriptionHtml)) {
                    oldImageSources = ImageSourceExtractor.extractImageSources(descriptionHtml);
                }
                // Rewrites image URIs in the working HTML to the task provider URIs, stores the
                // result back in descriptionHtml and derives plain text from it.
                String plainText = HtmlEditorUtils.htmlToPlainText(descriptionHtml = AttachmentHelper.replaceImageUris(
                        AttachmentHelper.getTaskProviderUriByCall(activity, taskData, oldImageSources, isEdit), taskData,
                        descriptionHtml));
                LogHelper.logWithFlag("TaskDetailFragmentBase",
                        new StringBuilder("saveToDoEditorData isEdit ").append(isEdit).append(" size:")
                        .append(oldImageSources.size()).append(" bodyChange "), isBodyChanged);
                // Any image source in the editor HTML that is not in the working HTML's list
                // counts as a newly added image.
                boolean newImageAdded = false;
                for (int i = 0; i < imageSources.size(); i++) {
                    if (!oldImageSources.contains(imageSources.get(i))) {
                        newImageAdded = true;
                        break;
                    }
                }
                String content = descriptionHtml;
                EntityTask latest = taskData;
                // Leaving "changed" saves; leaving "save" skips the save. Body or HTML differences
                // go to the save, and otherwise only a title change does.
                save:
                {
                    changed:
                    {
                        if (latest != null) {
                            // Null and empty strings count as equal here, so a task with no body
                            // does not look changed when its plain text is empty.
                            boolean bodyDiff = TextUtils.isEmpty(latest.body) && TextUtils.isEmpty(plainText) ? false
                                    : !TextUtils.equals(taskData.body, plainText);
                            boolean htmlDiff = TextUtils.isEmpty(taskData.htmlContent) && TextUtils.isEmpty(content) ? false
                                    : !TextUtils.equals(taskData.htmlContent, content);
                            if (bodyDiff || htmlDiff) {
                                break changed;
                            }
                        }
                        if (!titleChanged[0]) {
                            break save;
                        }
                    }
                    // Sync is requested only for explicit edits or new images.
                    boolean isNeedSync = isEdit || newImageAdded;
                    TaskDetailService.saveTaskContent(taskData, descriptionHtml, false, isNeedSync);
                    // The editor is no longer dirty once its content is stored.
                    isEdit = false;
                    CalendarReporter.reportEmptyContent(388);
                    if (isExchangeTask) {
                        EntityTask exchangeTask = taskData;
                        if (exchangeTask != null && !TextUtils.isEmpty(exchangeTask.accountUuid)) {
                            ExchangeSyncUtils.scheduleDelayedSync(taskData.accountUuid);
                        }
                    }
                    setResult(taskData);
                }
                // The photo button state is refreshed on the main thread from the raw editor HTML,
                // whether or not a save happened.
                if (addPhotoButton != null) {
                    BackgroundTaskUtils.postMain(new DescriptionButtonRunnable(TaskDetailFragmentBase.this, html));
                }
            }
        });
    }

    /**
     * Runs when the delete dialog is confirmed. deleteRecord true removes the voice clip from the
     * task; false soft-deletes the whole task.
     */
    public static void onDeleteConfirmed(TaskDetailFragmentBase fragment, boolean deleteRecord, DialogInterface dialog) {
        dialog.cancel();
        EntityTask task = fragment.taskData;
        if (task != null) {
            if (deleteRecord) {
                ThreadManager.getInstance().enqueueRunnable(new AttachmentCleanupRunnable(fragment, 0), 0);
                fragment.mediaPlayerView.setVisibility(View.GONE);
                MediaPlayer player = fragment.mediaPlayer;
                if (player != null) {
                    player.stop();
                    fragment.mediaPlayer.release();
                    // The player is gone, so the wake lock held for playback is released too.
                    fragment.setWakeLock(true);
                    fragment.mediaPlayer = null;
                }
                fragment.cancelPlaybackTimer();
                EntityTask current;
                // hasAttach stays 1 only if the HTML still contains images and the task has a
                // provider URI. For example, a task whose only attachment was the clip drops to 0.
                if (ImageSourceExtractor.extractImageSources(fragment.taskData.htmlContent).size() > 0
                        && (current = fragment.taskData).attachProviderUri != null) {
                    current.hasAttach = 1;
                } else {
                    fragment.taskData.hasAttach = 0;
                }
                fragment.saveTaskData(false, false);
            } else {
                // Outside the combined screen, a soft-deleted clone goes back as the result and
                // the screen closes. In the combined screen only the callback reacts.
                TaskDetailService.softDeleteTask(task, new TaskSoftDeleteCallback(fragment));
                Activity host = fragment.activity;
                if (host != null && !(host instanceof AllInOneActivity)) {
                    fragment.taskDeleted = true;
                    EntityTask clonedTask = fragment.taskData.clone();
                    clonedTask.setSoftDelete();
                    Activity finishing = fragment.activity;
                    fragment.setResult(clonedTask);
                    finishing.finish();
                }
            }
        }
    }

    /**
     * Static entry that lets the action receiver close the editor.
     */
    public static void closeEditorFromReceiver(TaskDetailFragmentBase fragment) {
        fragment.hideEditor();
    }

    /**
     * Called when the clip finishes. It resets the button, shows the full duration again, stops
     * the timer and releases the wake lock.
     */
    public static void onPlaybackCompleted(TaskDetailFragmentBase fragment) {
        if (fragment.playButton != null && fragment.activity != null && fragment.isActivityValid()) {
            fragment.playButton.setImageDrawable(ContextCompat.getDrawable(fragment.activity,
                    R.drawable.ic_recording_play));
        }
        TextView view = fragment.mediaTimeView;
        if (view != null) {
            MediaPlayer player = fragment.mediaPlayer;
            if (player != null) {
                view.setText(CalendarClipUtils.formatMinutesSeconds(player.getDuration()));
            }
        }
        fragment.cancelPlaybackTimer();
        fragment.setWakeLock(true);
    }

    /**
     * Tints the completion check box with completeColor when sourceType is 1, otherwise with the
     * folder colour. It needs the box, the task and the folder.
     */
    private void applyFolderColor() {
        if (completeCheckBox != null && taskData != null) {
            EntityFolder currentFolder = this.folder;
            if (currentFolder != null) {
                int colorRes = CalendarClipUtils.getFolderColorRes(currentFolder);
                int color;
                if (sourceType.intValue() == 1) {
                    color = completeColor;
                } else {
                    color = activity.getColor(colorRes);
                }
                CalendarClipUtils.tintCheckBox(completeCheckBox, color, color);
            }
        }
    }

    /**
     * Static entry that closes the editor, used by helper classes.
     */
    public static void closeEditor(TaskDetailFragmentBase fragment) {
        fragment.hideEditor();
    }

    static int getDimen8dp(TaskDetailFragmentBase fragment) {
        return fragment.dimen8dp;
    }

    /**
     * Removes the due date. Repeats, exceptions and the time reminder go with it; a location
     * reminder stays and sets reminderType to 2.
     */
    static void clearDueDate(TaskDetailFragmentBase fragment) {
        fragment.dueTimeText.setText("");
        fragment.dueTimeCancel.setVisibility(View.GONE);
        TextView exchangeText = fragment.exchangeDueText;
        if (exchangeText != null && fragment.exchangeReminderLayout != null) {
            exchangeText.setText("");
            fragment.exchangeReminderLayout.setVisibility(View.GONE);
        }
        fragment.repeatGroup.setVisibility(View.GONE);
        fragment.reminderLayout.setVisibility(View.GONE);
        // The repeat choice returns to the first entry and the rule strings are cleared before
        // populateRepeats recomputes.
        fragment.repeatIndex = 0;
        EntityTask task = fragment.taskData;
        task.rrule = null;
        task.exdate = null;
        task.exrule = null;
        fragment.populateRepeats();
        EntityTask current = fragment.taskData;
        current.dueDate = 0L;
        if (fragment.oldReminder == null) {
            current.reminderType = 0;
        } else {
            current.reminderType = 2;
        }
        current.timeType = 0;
        // Non-Exchange tasks become all-day and Exchange tasks timed, matching how bindTask forces
        // Exchange tasks to be timed.
        current.setAllDay(!fragment.isExchangeTask);
        fragment.taskData.setHasAlarmClock(0);
        fragment.taskData.setReminder(null);
        TaskDetailService.deleteReminder(fragment.taskData);
        TaskReminderHelper taskReminderHelper = fragment.reminderHelper;
        if (taskReminderHelper != null) {
            // Tells the reminder editor to select option 0.
            taskReminderHelper.clickListener.selectReminderOption(0, false);
        }
        fragment.updateCardType();
        // Saved with syncBody true, like updateDueDate.
        fragment.saveTaskData(false, true);
    }

    /**
     * Removes the location reminder and its stored coordinates. A type of 2 drops to 0, 3 drops
     * to 1, and other types are left as they are.
     */
    static void clearLocationReminder(TaskDetailFragmentBase fragment) {
        EntityTask task = fragment.taskData;
        if (task != null) {
            if (task.reminderType == 2) {
                task.reminderType = 0;
            } else if (task.reminderType == 3) {
                task.reminderType = 1;
            }
            task.reminderData = "";
            // The stored location becomes the JSON form of an empty Reminder rather than null, so
            // later parsing still works.
            task.location = TaskReminderUtils.reminderToString(new Reminder());
            fragment.oldReminder = null;
            fragment.newReminder = null;
            // The alert reset runs on a worker; the text and save follow on this thread.
            ThreadManager.getInstance().postToWorker(new ReminderResetRunnable(fragment));
            fragment.updateReminderText();
            fragment.saveTaskData(false, false);
        }
    }

    /**
     * Shows the location address row only when reminderData is non-empty.
     */
    private void updateReminderText() {
        String reminderData = taskData.reminderData;
        if (reminderData != null && reminderData.length() > 0) {
            reminderDataText.setText(taskData.reminderData);
            View row = this.reminderTextRow;
            if (row != null) {
                row.setVisibility(View.VISIBLE);
            }
        } else {
            reminderDataText.setText("");
            View row = this.reminderTextRow;
            if (row != null) {
                row.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the geofence alert for newReminder. A missing alert is inserted and its geofence
     * registered; an existing one has its geofence re-registered and its row updated. Either way
     * oldReminder ends up as a copy of newReminder.
     */
    private void addOrUpdateTaskLocationAlert(EntityAlert geofenceAlert) {
        if (this.activity == null) {
            return;
        }
        EntityAlert existingAlert = AlertDataHelper.getAlertByTaskUuidAndType(2, this.newReminder.getTaskUuid());
        Reminder reminder = this.newReminder;
        boolean updated = false;
        reminder.setUpdated(false);
        if (existingAlert == null) {
            // A createTime that is zero or negative is filled with the current time before the
            // insert.
            if (geofenceAlert.createTime <= 0L) {
                geofenceAlert.createTime = System.currentTimeMillis();
            }
            Uri insertedAlert = CommonUtils.getAppContext().getContentResolver()
                    .insert(AlertsContract.ALERTS_URI, EntityAlert.getValuesFromEntityAlerts(geofenceAlert));
            CalendarLog.logInfo("TaskDetailFragmentBase", "geofence alert inserted: " + insertedAlert);
            GeoAlarmContract.registerGeoFence(this.activity, this.newReminder);
        } else {
            Activity host = this.activity;
            Reminder current = this.newReminder;
            // Re-registration needs a host and a reminder with a task uuid; otherwise only a log
            // line is written and the alert row is still updated.
            if (host != null && current != null) {
                String taskUuid = current.getTaskUuid();
                if (TextUtils.isEmpty(taskUuid)) {
                    CalendarLog.logInfo("GeoAlarmContract",
                            "try to update reminder while the uuid is null");
                } else {
                    try {
                        // The old geofence is removed before the new one is added, so a moved
                        // location does not leave two fences.
                        GeoAlarmContract.unregisterGeoFence(host, taskUuid);
                        GeoAlarmContract.registerGeoFence(host, current);
                        updated = true;
                    } catch (IllegalArgumentException e) {
                        CalendarLog.logInfo("GeoAlarmContract",
                                "try to update reminder uuid: " + current.getTaskUuid() + "failed");
                    }
                    CalendarLog.logInfo("GeoAlarmContract", "try to update reminder: " + current);
                    // Only a successful re-registration clears the expired state and notifies
                    // listeners.
                    if (updated) {
                        Reminder.disExpired(host, current);
                        GeoAlarmContract.notifyDataSetChange(host);
                    }
                }
            } else {
                CalendarLog.logInfo("GeoAlarmContract",
                        "try to update reminder while the context or reminder is null");
            }
            AlertDataHelper.updateAlert(this.activity, geofenceAlert);
        }
        // From here on the task counts as already having a stored location reminder.
        oldReminder = new Reminder(this.newReminder);
    }

    /**
     * Play or pause for the voice clip. Playing starts a 100 ms progress timer, acquires the wake
     * lock and swaps the button to pause; pausing reverses these steps.
     */
    static void togglePlayback(TaskDetailFragmentBase fragment) {
        MediaPlayer player = fragment.mediaPlayer;
        if (player == null) {
            CalendarLog.logError("TaskDetailFragmentBase", "mPlayer is null.");
        } else if (player.isPlaying()) {
            fragment.mediaPlayer.pause();
            ImageButton button = fragment.playButton;
            if (button != null) {
                button.setImageDrawable(ContextCompat.getDrawable(fragment.activity,
                        R.drawable.ic_recording_play));
                fragment.playButton.setContentDescription(fragment.activity.getString(R.string.content_description_audio_play));
            }
            fragment.cancelPlaybackTimer();
            fragment.setWakeLock(true);
        } else {
            // Audio focus is requested only in TaskDetailActivity.
            if (fragment.activity instanceof TaskDetailActivity) {
                AudioFocusManager2.setAudioFocus(CalendarUtils.getAudioFocusMode());
            }
            // A timer is created only when none exists, so repeated taps do not stack timers.
            if (fragment.progressTimer == null) {
                fragment.progressTimer = new Timer();
                ActivityCheckTask progressTask = (ActivityCheckTask) (fragment.progressTask = new ActivityCheckTask(fragment));
                fragment.progressTimer.schedule(progressTask, 0L, 100L);
            }
            fragment.mediaPlayer.start();
            fragment.setWakeLock(false);
            ImageButton button = fragment.playButton;
            if (button != null) {
                button.setImageDrawable(ContextCompat.getDrawable(fragment.activity,
                        R.drawable.ic_recording_pause));
                fragment.playButton.setContentDescription(fragment.activity.getString(R.string.content_description_audio_pause));
            }
            CalendarReporter.reportEmptyContent(391);
        }
    }

    static void pausePlayback(TaskDetailFragmentBase fragment) {
        fragment.pauseAudio();
    }

    /**
     * Acquires the screen wake lock when release is false and releases it when release is true. It
     * does nothing without a valid activity.
     */
    private void setWakeLock(boolean release) {
        // Also refreshes the activity field from getActivity().
        if ((activity = getActivity()) != null && isActivityValid()) {
            if (wakeLock == null) {
                // Keeps the screen bright while the clip plays.
                wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TaskDetailFragmentBase");
            }
            // A released lock is set to null, so the next acquire builds a new one. A call that
            // matches the current state only logs.
            if (release && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            } else if (!release && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else {
                CalendarLog.logWarn("TaskDetailFragmentBase", "WakeLock is no change");
            }
        }
    }

    static void updateWakeLock(TaskDetailFragmentBase fragment, boolean release) {
        fragment.setWakeLock(release);
    }

    /**
     * Called from the receiver when a notification completes a non-recurring task; it updates the
     * check box and title but does not save.
     */
    static void markComplete(TaskDetailFragmentBase fragment) {
        if (fragment.activity != null && fragment.isActivityValid()) {
            fragment.completeCheckBox.setChecked(true);
            EntityTask task = fragment.taskData;
            if (task != null) {
                task.setComplete(1);
            }
            fragment.refreshTitleText();
        }
    }

    /**
     * Enables or disables the toolbar confirm icon, making it fully visible or fully transparent.
     * It needs a live host that has an action bar.
     */
    private void setActionBarEnabled(Activity host, boolean enabled) {
        if (host != null && !host.isDestroyed() && host.getActionBar() != null) {
            View view = this.confirmView;
            if (view != null) {
                if (enabled) {
                    view.setEnabled(true);
                    this.confirmView.setAlpha(1.0F);
                } else {
                    view.setEnabled(false);
                    this.confirmView.setAlpha(0.0F);
                }
            }
        }
    }

    /**
     * Flips the completion state in the model and the check box. The caller saves afterwards;
     * nothing changes without a check box, task and folder.
     */
    static void toggleComplete(TaskDetailFragmentBase fragment) {
        if (fragment.completeCheckBox != null && fragment.taskData != null && fragment.folder != null) {
            fragment.applyFolderColor();
            if (fragment.taskData.getIsComplete()) {
                fragment.completeCheckBox.setChecked(false);
                fragment.taskData.setComplete(0);
                CalendarReporter.reportEmptyContent(385);
            } else {
                fragment.completeCheckBox.setChecked(true);
                fragment.taskData.setComplete(1);
                CalendarReporter.reportEmptyContent(384);
            }
            fragment.refreshTitleText();
        }
    }

    /**
     * Static entry that refreshes the notes and repeats.
     */
    static void refreshNotesAndRepeats(TaskDetailFragmentBase fragment) {
        fragment.refreshNotes();
        fragment.populateRepeats();
    }

    /**
     * Saves with completeChanged set, so the completion handling in saveTaskData runs.
     */
    static void saveTaskWithReminder(TaskDetailFragmentBase fragment) {
        fragment.saveTaskData(true, false);
    }

    /**
     * Builds a type-2 alert with state 0 for the task and hands it to a worker.
     */
    private void addOrUpdateLocationAlert() {
        if (taskData != null && newReminder != null) {
            CalendarLog.logInfo("TaskDetailFragmentBase", "add or update location Alert");
            EntityAlert geofenceAlert = new EntityAlert();
            geofenceAlert.type = 2;
            geofenceAlert.taskUuid = taskData.uuid;
            geofenceAlert.modifyTime = System.currentTimeMillis();
            geofenceAlert.state = 0;
            ThreadManager.getInstance().postToWorker(new androidx.lifecycle.c_2(8, this, geofenceAlert));
        }
    }

    /**
     * Syncs the check box colour and checked state with the task; soft-deleted tasks cannot be
     * clicked.
     */
    private void updateCompleteCheck() {
        if (completeCheckBox != null && taskData != null && folder != null) {
            applyFolderColor();
            completeCheckBox.setChecked(taskData.getIsComplete());
            completeCheckBox.setClickable(!taskData.isSoftDelete());
        }
    }

    /**
     * Adds the default reminder from preferences, choosing the all-day or timed default from
     * isAllDay. The reminder helper classifies it, and its first reminder, if any, becomes the
     * task's reminder.
     */
    private void addDefaultReminder() {
        ArrayList list = new ArrayList<>();
        // Preferences are loaded on first use and cached.
        if (preferences == null) {
            preferences = CalendarHelper2.getPreferences(activity);
        }
        list.add(CalendarEventModel.ReminderEntry.valueOf(taskData.isAllDay
                ? CalendarUtils.parseIntOrDefault(0, preferences.getString("preferences_default_reminder_allday", "-1"))
                : CalendarUtils.parseIntOrDefault(10, preferences.getString("preferences_default_reminder", "-1")), 1, null));
        reminderHelper.classifyReminders(list, taskData.isAllDay, isExchangeTask);
        ArrayList<CalendarEventModel.ReminderEntry> reminders = reminderHelper.getAllReminders();
        if (reminders.size() > 0) {
            taskData.setReminder(reminders.get(0));
        }
    }

    /**
     * Rebuilds the stored location reminder from reminderData and the location JSON. It returns
     * null without a task, and has no coordinates if the JSON does not parse.
     */
    private Reminder buildGeoReminder(String taskUuid) {
        Reminder reminder;
        if (taskData != null) {
            reminder = new Reminder();
            reminder.setTaskUuid(taskUuid);
            reminder.setType(2);
            reminder.setFormattedAddress(taskData.reminderData);
            Reminder savedReminder = (Reminder) GsonUtil.fromJson(Reminder.class, taskData.location);
            if (savedReminder != null) {
                reminder.setLatitude(savedReminder.getLatitude());
                reminder.setLongitude(savedReminder.getLongitude());
                reminder.setRadius(savedReminder.getRadius());
                reminder.setValidateDate(savedReminder.getValidateDate());
            }
        } else {
            reminder = null;
        }
        return reminder;
    }

    /**
     * Opens the location picker for a location reminder. Notification permission is needed first,
     * and a pending privacy change shows its dialog instead.
     */
    private void openLocationReminder() {
        if (CalendarHelper2.hasPermission(this.activity, "android.permission.POST_NOTIFICATIONS")) {
            if (CalendarHelper2.isPrivacyChangePending(this.activity)) {
                PrivacyChangeDialogs.showPrivacyChangeDialog(this.activity);
            } else {
                Reminder reminder = new Reminder();
                reminder.setType(2);
                reminder.setFormattedAddress(!TextUtils.isEmpty(taskData.reminderData) ? taskData.reminderData : "");
                String location = taskData.location;
                // An empty location is replaced with the JSON of an empty Reminder, so the parse
                // below still yields an object.
                String json = TextUtils.isEmpty(location) ? TaskReminderUtils.reminderToString(new Reminder()) : location;
                Reminder savedReminder = (Reminder) GsonUtil.fromJson(Reminder.class, json);
                // If the JSON does not parse, nothing is launched.
                if (savedReminder != null) {
                    reminder.setLatitude(savedReminder.getLatitude());
                    reminder.setLongitude(savedReminder.getLongitude());
                    reminder.setRadius(savedReminder.getRadius());
                    reminder.setValidateDate(savedReminder.getValidateDate());
                    Intent intent = new Intent(this.activity, LocationActivity.class);
                    intent.setPackage(this.activity.getPackageName());
                    if (reminder.getType() == 2) {
                        intent.putExtra("current_reminder", (Parcelable) reminder);
                    }
                    intent.putExtra("mode", 0);
                    // The result returns to onActivityResult with request code 1102.
                    CalendarClipUtils.startActivityForResultSafely(this.activity, intent, 1102);
                }
            }
        } else if (!PermissionHelper.canRequestPermission(this.activity, "android.permission.POST_NOTIFICATIONS")) {
            PermissionUtils.showNotificationPermissionDialog(getFragmentManager(), null);
        } else {
            Activity host = this.activity;
            PermissionHelper.requestFromFragment(this,
                    PermissionHelper.getDeniedPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, host),
                    25);
        }
    }

    /**
     * Saves with neither the completion flag nor body sync.
     */
    protected final void saveCurrentTask() {
        saveTaskData(false, false);
    }

    /**
     * Fills every section of the screen from a loaded task. It needs the fragment attached and
     * valid; a task without a uuid puts the screen into the empty state.
     */
    public final void bindTask(EntityTask entityTask, boolean animate) {
        if (this.activity != null && isActivityValid()) {
            if (entityTask != null && !TextUtils.isEmpty(entityTask.uuid)) {
                this.taskData = entityTask;
                // Exchange tasks are identified by mSubject and always shown as timed.
                this.isExchangeTask = TextUtils.equals(entityTask.mSubject, "exchange");
                boolean exchange = this.isExchangeTask;
                boolean notTodoTab = false;
                if (exchange) {
                    this.taskData.setAllDay(false);
                }
                setEmptyState(this.activity == null || TextUtils.isEmpty(entityTask.uuid));
                loadFolderData(this.taskData.folderUuid, animate);
                if (this.activity != null) {
                    EntityTask task = this.taskData;
                    if (task != null) {
                        // reminderType 1 and 3 load the time reminder on the thread pool; 2 and 3
                        // first rebuild the location reminder into oldReminder; any other type, or
                        // no task, only resets the reminder UI.
                        int reminderType = task.reminderType;
                        if (reminderType == 1) {
                            ThreadPoolManager.getInstance().execute(new LoadTaskRunnable(this));
                        } else if (reminderType != 2) {
                            if (reminderType == 3) {
                                oldReminder = buildGeoReminder(task.uuid);
                                ThreadPoolManager.getInstance().execute(new LoadTaskRunnable(this));
                            } else {
                                resetReminderUi();
                            }
                        } else {
                            oldReminder = buildGeoReminder(task.uuid);
                            resetReminderUi();
                        }
                    } else {
                        resetReminderUi();
                    }
                } else {
                    resetReminderUi();
                }
                EntityTask task = this.taskData;
                String description = "";
                if (task != null) {
                    // The remaining-time tip is inflated from its stub the first time a deleted
                    // task is shown; later binds only toggle its visibility.
                    if (task.isSoftDelete() && remainTimeTips == null) {
                        ((ViewStub) rootView.findViewById(R.id.view_stub_task_remain_time_tips))
                                .inflate();
                        (remainTimeTips = (HwTextView) rootView.findViewById(R.id.task_remain_time_tips))
                                .setVisibility(View.GONE);
                        remainTimeTips.setVisibility(this.taskData.isSoftDelete() ? View.VISIBLE : View.GONE);
                        Context context = this.activity;
                        long deletedTime = this.taskData.deletedTime;
                        String tips;
                        if (context != null && context.getResources() != null) {
                            Resources res = context.getResources();
                            int[] remain = new int[2];
                            long elapsed = System.currentTimeMillis() - deletedTime;
                            if (elapsed >= 0L) {
                                // Remaining time counts down from 720 hours. For example, 50 hours
                                // after deletion gives 670 hours, shown as 27 days and 22 hours. A
                                // deletion time in the future shows 30 days and 0 hours.
                                long remainHours = 720L - elapsed / 1000L / 60L / 60L;
                                remain[0] = (int) (remainHours / 24L);
                                remain[1] = (int) (remainHours % 24L);
                            } else {
                                remain[0] = 30;
                                remain[1] = 0;
                            }
                            int days = remain[0];
                            String dayText;
                            if (days > 0) {
                                dayText = res.getQuantityString(R.plurals.remain_time_day,
                                        days, Integer.valueOf(days));
                            } else {
                                dayText = res.getQuantityString(R.plurals.remain_time_day,
                                        0, Integer.valueOf(0));
                            }
                            int hours = remain[1];
                            String hourText;
                            if (hours > 0) {
                                hourText = res.getQuantityString(R.plurals.remain_time_hour,
                                        hours, Integer.valueOf(hours));
                            } else {
                                hourText = "";
                            }
                            tips = res.getString(R.string.task_recent_deleted_tips_two,
                                    dayText, hourText);
                            // These checks pick the one-part wording when only one of the day or
                            // hour texts is non-empty.
                            if (TextUtils.isEmpty(dayText) && !TextUtils.isEmpty(hourText)) {
                                tips = res.getString(R.string.task_recent_deleted_tips_one,
                                        hourText);
                            }
                            if (!TextUtils.isEmpty(dayText) && TextUtils.isEmpty(hourText)) {
                                tips = res.getString(R.string.task_recent_deleted_tips_one,
                                        dayText);
                            }
                            if (TextUtils.isEmpty(dayText) && TextUtils.isEmpty(hourText)) {
                                tips = res.getString(R.string.task_recent_deleted_tips_one,
                                        dayText);
                            }
                        } else {
                            tips = "";
                        }
                        remainTimeTips.setText(tips);
                    } else {
                        TextView view = remainTimeTips;
                        if (view != null) {
                            view.setVisibility(this.taskData.isSoftDelete() ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                TextView title = titleText;
                if (title != null) {
                    // Input type 0 keeps the soft keyboard from editing the title in car mode.
                    if (carMode) {
                        title.setInputType(0);
                    }
                    EntityTask current = this.taskData;
                    if (current != null) {
                        titleText.setEnabled(!current.isSoftDelete());
                        refreshTitleText();
                        updateCompleteCheck();
                    }
                }
                EntityTask importanceTask = this.taskData;
                if (importanceTask != null) {
                    int importance = importanceTask.getImportance();
                    // Importance 1 is displayed the same as importance 0.
                    String importanceText = ImportantType.getImportanceString(importance == 1 ? 0 : importance);
                    importanceView.setText(importanceText);
                }
                EntityTask audioTask = this.taskData;
                if (audioTask != null && !TextUtils.isEmpty(audioTask.mAudioUuid)) {
                    // The media player views are inflated and looked up only once.
                    if (mediaPlayerView == null) {
                        ((ViewStub) rootView.findViewById(R.id.view_stub_task_media_player_component))
                                .inflate();
                        initMediaViews();
                    }
                    // The player is rebuilt only when the audio URL changed. The same URL keeps
                    // the existing player and position.
                    boolean sameAudio = TextUtils.equals(lastAudioUrl, this.taskData.mAudioUrl);
                    if (!sameAudio) {
                        // The clip is read through the attachments content provider, addressed by
                        // the task uuid and file name.
                        Uri uri = AttachmentsContract.UPSTREAM_AUDIO_ATTACH_URI.buildUpon().appendQueryParameter("parentUuid", this.taskData.uuid)
                                .appendQueryParameter("fileName", this.taskData.mAudioFileName).build();
                        FileDescriptor fileDescriptor = null;
                        ParcelFileDescriptor parcelFileDescriptor;
                        try {
                            parcelFileDescriptor = this.activity.getContentResolver().openFile(uri, "", null);
                        } catch (FileNotFoundException e) {
                            CalendarLog.logErrorDetail("TaskDetailFragmentBase",
                                    "FileNotFoundException  " + e.getMessage());
                            parcelFileDescriptor = null;
                        }
                        if (parcelFileDescriptor != null) {
                            fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        }
                        CalendarLog.logErrorDetail("TaskDetailFragmentBase",
                                "parcelFileDescriptor " + parcelFileDescriptor);
                        if (fileDescriptor == null) {
                            mediaPlayerView.setVisibility(View.GONE);
                        } else {
                            // Any earlier player is released before a new one is built.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            MediaPlayer player = mediaPlayer = new MediaPlayer();
                            try {
                                player.setDataSource(fileDescriptor);
                                mediaPlayer.prepare();
                                TextView view = mediaTimeView;
                                if (view != null) {
                                    view.setText(CalendarClipUtils.formatMinutesSeconds(mediaPlayer.getDuration()));
                                }
                                mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
                            } catch (IOException e) {
                                CalendarLog.logError("TaskDetailFragmentBase",
                                        "IOException occur in initMediaPlayer." + e.getMessage());
                            } catch (IllegalArgumentException e) {
                                CalendarLog.logError("TaskDetailFragmentBase",
                                        "IllegalArgumentException occur in initMediaPlayer");
                            } catch (SecurityException e) {
                                CalendarLog.logError("TaskDetailFragmentBase",
                                        "SecurityException occur in initMediaPlayer");
                            } catch (IllegalStateException e) {
                                CalendarLog.logError("TaskDetailFragmentBase",
                                        "IllegalStateException occur in initMediaPlayer");
                            }
                        }
                        // The descriptor is closed whether or not player setup threw.
                        if (parcelFileDescriptor != null) {
                            try {
                                parcelFileDescriptor.close();
                            } catch (IOException e) {
                                CalendarLog.logError("TaskDetailFragmentBase",
                                        "IOException occur in closing audio file." + e.getMessage());
                            }
                        }
                        // Recorded even when setup failed, so the same URL is not retried on the
                        // next bind.
                        lastAudioUrl = this.taskData.mAudioUrl;
                        MediaPlayer player = mediaPlayer;
                        if (player != null) {
                            audioDuration = player.getDuration();
                        }
                    }
                    int duration = audioDuration;
                    // Only a positive duration shows the player; a zero or negative one hides it.
                    if (duration >= 0 && duration != 0) {
                        audioDuration = Math.max(duration, 1000);
                        View view = mediaPlayerView;
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        if (!sameAudio) {
                            TextView timeView = mediaTimeView;
                            if (timeView != null) {
                                timeView.setText(CalendarClipUtils.formatMinutesSeconds(audioDuration));
                            }
                        }
                    } else {
                        View view = mediaPlayerView;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                    // The phone state listener is registered once and stays registered until
                    // onPause.
                    if (phoneStateHelper == null && !phoneListening) {
                        phoneListening = true;
                        (phoneStateHelper = new RefreshTaskAction(this)).registerTelephonyManager(this.activity);
                    }
                } else {
                    View view = mediaPlayerView;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                refreshReminderSection();
                refreshRepeatSection();
                refreshNotes();
                populateRepeats();
                if (this.taskData != null) {
                    updateReminderText();
                }
                ImageView icon = this.locationIcon;
                if (icon != null) {
                    EntityTask current = this.taskData;
                    if (current != null) {
                        icon.setVisibility(!TextUtils.isEmpty(current.message) ? View.GONE : View.VISIBLE);
                    }
                }
                EntityTask bodyTask = this.taskData;
                if (bodyTask != null) {
                    String body;
                    // HTML content is used when present, otherwise the plain body.
                    if (TextUtils.isEmpty(bodyTask.htmlContent)) {
                        body = this.taskData.body;
                    } else {
                        body = this.taskData.htmlContent;
                    }
                    if (body != null && body.length() != 0) {
                        description = body;
                    }
                    // Simple mode with no description hides the whole description group.
                    if (ValmeBexUtil.isSimpleMode()
                            && (TextUtils.isEmpty(description) || HtmlEditorUtils.isHtmlEmpty(description))) {
                        descriptionGroup.setVisibility(View.GONE);
                        setDescriptionVisible(false);
                    } else {
                        // Search, car mode and the combined-screen flow hide the add-photo
                        // controls and show the group only when there is a description.
                        if (!isSearchMode && !carMode && !isAllInOneFlow()) {
                            descriptionGroup.setVisibility(View.VISIBLE);
                            setDescriptionVisible(true);
                        } else {
                            setDescriptionVisible(false);
                            if (TextUtils.isEmpty(description)) {
                                descriptionGroup.setVisibility(View.GONE);
                            } else {
                                descriptionGroup.setVisibility(View.VISIBLE);
                            }
                        }
                        ArrayList list = new ArrayList<>();
                        // Read access is granted for each image in the description, or for an
                        // empty list when there is none.
                        AttachmentHelper.grantImageUris(!TextUtils.isEmpty(description)
                                ? ImageSourceExtractor.extractImageSources(description) : list);
                        if (carMode) {
                            oldDescriptionView.setHtmlDescription(description);
                            oldDescriptionView.setIsForCar(carMode);
                            // Car mode shows plain text. Each <img> tag becomes the localized
                            // "image" word and &nbsp; becomes a space.
                            String plainText = HtmlEditorUtils.htmlToPlainText(description.replaceAll("<img[^>]*>",
                                    this.activity.getString(R.string.image))).replaceAll("&nbsp;", " ");
                            oldDescriptionView.setText(plainText.trim());
                            // If car mode leaves no visible text, the section is hidden and
                            // binding ends here, still calling the layout refresh and completion
                            // hook.
                            if (TextUtils.isEmpty(plainText.trim())) {
                                oldDescriptionView.setVisibility(View.GONE);
                                descriptionGroup.setVisibility(View.GONE);
                                refreshLayoutUi();
                                onBindCompleted();
                                return;
                            }
                        }
                        String htmlData = HtmlEditorUtils.getHtmlData(this.activity, 1, description);
                        // The add-photo button is disabled for deleted tasks and when the
                        // description already contains an image.
                        if (this.taskData.isSoftDelete()) {
                            HwButton button = addPhotoButton;
                            if (button != null) {
                                button.setEnabled(false);
                            }
                        } else {
                            HwButton button = addPhotoButton;
                            if (button != null) {
                                button.setEnabled(!DescribeEditEventItem.containsImage(htmlData));
                            }
                        }
                        this.descriptionWebView.setEnabled(!this.taskData.isSoftDelete());
                        // The content holder is filled directly; the web view is loaded later
                        // through the posted action.
                        this.descriptionWebView.getHtmlContent().setContent(description);
                        // Inside the task container, the working HTML is seeded from the task
                        // except on the combined screen's to-do tab.
                        if (getParentFragment() != null && getParentFragment() instanceof TaskContainerFragment) {
                            Activity host = this.activity;
                            if (host instanceof AllInOneActivity ? !((AllInOneActivity) host).isTodoTab() : !notTodoTab) {
                                descriptionHtml = description;
                            }
                        }
                        // Posted to the web view, so it runs after the view has been laid out.
                        this.descriptionWebView.post(new DeferredTaskDetailAction(this, htmlData, 1));
                    }
                }
                refreshLayoutUi();
                onBindCompleted();
                return;
            }
            // A task without a uuid shows the empty state.
            CalendarLog.logError("TaskDetailFragmentBase", "entity is null, so return");
            setEmptyState(true);
            return;
        }
        CalendarLog.logError("TaskDetailFragmentBase", "task fragment is not add");
    }

    /**
     * Marks the model only; nothing is saved.
     */
    public final void markSoftDelete() {
        EntityTask task = this.taskData;
        if (task != null) {
            task.setSoftDelete();
        }
    }

    /**
     * Opens the editor when the user taps the description or gains title focus. It does nothing in
     * search mode, in simple mode or for deleted tasks, and only when show is true and both
     * toolbar views exist.
     */
    protected final void showEditor(boolean show) {
        if (!isSearchMode) {
            EntityTask task = this.taskData;
            if (task != null && !task.isSoftDelete() && !ValmeBexUtil.isSimpleMode()) {
                View view = toolbarView;
                if (view != null && saveView != null && show) {
                    if (activity instanceof AllInOneActivity) {
                        view.setVisibility(View.VISIBLE);
                        saveView.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                        saveView.setVisibility(View.GONE);
                        setActionBarEnabled(activity, true);
                    }
                    editorVisible = true;
                    onEditorShown();
                }
            }
        }
    }

    /**
     * Dismisses every dialog this fragment may own; the repeat dialog only while the fragment is
     * valid.
     */
    protected final void dismissAllDialogs() {
        if (isActivityValid()) {
            AlertDialog dialog = this.repeatDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        DeleteTaskDialogManager dialogManager = this.deleteDialogManager;
        if (dialogManager != null) {
            dialogManager.release();
        }
        AlertDialog permissionDialog = locationPermissionDialog;
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            locationPermissionDialog = null;
        }
        LocationPermissionDialog permissionDialogHelper = this.locationPermissionDialogHelper;
        if (permissionDialogHelper != null) {
            permissionDialogHelper.dismiss();
        }
    }

    public LocalAttachment getLocalAttachment() {
        return localAttachment;
    }

    /**
     * Returns the requested uuid first, then the loaded task's uuid, and an empty string if
     * neither exists.
     */
    public final String getTaskUuid() {
        if (!TextUtils.isEmpty(overrideUuid)) {
            return overrideUuid;
        }
        EntityTask task = this.taskData;
        return task != null ? task.uuid : "";
    }

    /**
     * Reads the task and folder uuids from the host intent and starts loading. A missing intent or
     * uuid shows the empty state.
     */
    public final void loadTaskFromIntent() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            setEmptyState(true);
            return;
        }
        String folderUuid = IntentUtils.getStringExtra(intent, "task_folder_uuid");
        String uuid;
        // A recent search suggestion carries the uuid as the last segment of its data URI.
        if (intent.getData() != null
                && TextUtils.equals("com.android.calendar.TaskRecentSuggestionsProvider", intent.getAction())) {
            uuid = intent.getData().getLastPathSegment();
        } else {
            uuid = IntentUtils.getStringExtra(intent, "task_data_uuid");
            // In tablet layout the fragment arguments override both uuids when they are present.
            if (CalendarApplication.isTabletLayout(activity)) {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    uuid = BundleUtils.getString(arguments, "task_data_uuid");
                    folderUuid = BundleUtils.getString(arguments, "task_folder_uuid");
                }
            }
        }
        if (!TextUtils.isEmpty(folderUuid)) {
            loadFolderData(folderUuid, false);
        }
        // Stored before loading, so getTaskUuid works while the task is still loading.
        overrideUuid = uuid;
        CalendarLog.logInfo("TaskDetailFragmentBase", "initData: uuid " + uuid);
        setEmptyState(TextUtils.isEmpty(uuid));
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        TaskDetailService.loadTask(this, uuid, true);
        // Read only when a uuid is present; both are used by applyFolderColor.
        sourceType = IntentUtils.getIntExtra(intent, "task_source_type", 2);
        completeColor = IntentUtils.getIntExtra(intent, "task_complete_check_color", 0);
    }

    /**
     * Sets up the toolbar and its window-inset padding. In TaskDetailActivity it becomes the
     * action bar with a back icon and a confirm icon.
     */
    protected final void initToolbar() {
        HwToolbar hwToolbar = toolbar = (HwToolbar) rootView.findViewById(R.id.hwtoolbar_task_setup);
        Activity host = this.activity;
        if (host instanceof FloatViewActivity) {
            ((FloatViewActivity) host).setToolBar(hwToolbar);
        }
        Activity current = this.activity;
        View toolbarAsView = toolbar;
        if (current != null && toolbarAsView != null) {
            // The insets listener is removed again in onDestroyView.
            toolbarAsView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, current, toolbarAsView));
        }
        refreshToolbarPadding();
        if (this.activity instanceof TaskDetailActivity) {
            toolbar.setVisibility(View.VISIBLE);
            this.activity.setActionBar(toolbar);
            this.activity.setTitle("");
            if (this.activity != null && isActivityValid()) {
                Activity detailActivity = this.activity;
                if (detailActivity != null) {
                    if (previousIcon == null) {
                        (previousIcon = ContextCompat.getDrawable(detailActivity,
                                R.drawable.icsvg_public_toolbar_previous)).setAutoMirrored(true);
                    }
                    ActionBarEx.setStartContentDescription(toolbar,
                            detailActivity.getString(R.string.calendar_talkback_action_bar_up));
                    ActionBarEx.setStartIcon(detailActivity.getActionBar(), toolbar, true, previousIcon,
                            new NavigationClickListener(2, this, detailActivity));
                    if (confirmIcon == null) {
                        confirmIcon = ContextCompat.getDrawable(detailActivity,
                                R.drawable.icsvg_public_confirm_normal);
                    }
                    ActionBarEx.setEndIcon(detailActivity.getActionBar(), toolbar, true, confirmIcon, new ActionClickListener(this));
                    // The confirm icon is found through the framework id "icon2" and starts
                    // disabled and transparent until showEditor enables it.
                    int identifier = resources.getIdentifier("icon2", "id", "android");
                    View endIcon = toolbar.findViewById(identifier);
                    confirmView = endIcon;
                    if (endIcon != null) {
                        endIcon.setEnabled(false);
                        confirmView.setAlpha(0.0F);
                    }
                }
            }
        }
    }

    /**
     * Prepares a fade-in, 300 ms on tablets and 150 ms otherwise; setFolder starts it when animate
     * is set.
     */
    protected final void initAlphaAnimator(View view) {
        if (view != null) {
            view.setAlpha(0.0F);
            CalendarLog.logInfoDetail("TaskDetailFragmentBase", "initAlphaAnimator setAlpha 0");
            (fadeAnimator = ObjectAnimator.ofFloat(view, "Alpha", new float[]{0.0F, 1.0F}))
                    .setDuration(CalendarApplication.isTabletLayout(activity) ? 300L : 150L);
        }
    }

    /**
     * Looks up the media player views after the stub is inflated and shows the time as zero. In
     * car mode the delete button has no listener.
     */
    protected final void initMediaViews() {
        mediaPlayerView = rootView.findViewById(R.id.media_player_component);
        playButton = (HwImageButton) rootView.findViewById(R.id.media_play_btn);
        mediaDeleteView = rootView.findViewById(R.id.iv_media_delete);
        (mediaTimeView = (HwTextView) rootView.findViewById(R.id.media_time))
                .setText(CalendarClipUtils.formatMinutesSeconds(0L));
        ImageButton button = playButton;
        if (button != null && mediaDeleteView != null) {
            View.OnClickListener listener = this.commonClickListener;
            button.setOnClickListener(listener);
            mediaDeleteView.setOnClickListener(carMode ? null : listener);
        }
        CalendarClipUtils.setTimeContentDescription(activity, mediaTimeView, 0L);
    }

    /**
     * Prepares a scale-in from 0.9 to 1.0 over 150 ms, on tablets only; setFolder starts it.
     */
    protected final void initScaleAnimator(View view) {
        if (view == null) {
            return;
        }
        if (!CalendarApplication.isTabletLayout(activity)) {
            return;
        }
        (scaleAnimator = ValueAnimator.ofFloat(0.9F, 1.0F)).setDuration(150L);
        Interpolator interpolator = AnimationUtils.loadInterpolator(getActivity(), 34078893);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addUpdateListener(new ScaleUpdateListener(view));
        scaleAnimator.addListener(new ScaleResetListener(view));
    }

    /**
     * Sets up the description web view, its zoom, the keyboard listener and its touch handling. In
     * car mode the plain text view is shown instead.
     */
    protected final void initDescriptionView() {
        descriptionWebView = (EditableWebView) rootView.findViewById(R.id.description);
        oldDescriptionView = (ExpandableTextView) rootView.findViewById(R.id.description_old);
        descriptionGroup = (ViewGroup) rootView.findViewById(R.id.description_group);
        descriptionSecondRow = rootView.findViewById(R.id.description_second_row);
        addLine = rootView.findViewById(R.id.v_line_add);
        if (carMode) {
            descriptionWebView.setVisibility(View.GONE);
            oldDescriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionWebView.setVisibility(View.VISIBLE);
            oldDescriptionView.setVisibility(View.GONE);
        }
        addPhotoButton = (HwButton) rootView.findViewById(R.id.add_photo_button);
        CalendarClipUtils.adjustFontSize(descriptionWebView);
        descriptionWebView.setScrollContainer(false);
        descriptionWebView.setVerticalScrollBarEnabled(false);
        descriptionWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript is on only outside simple mode, since the HTML is read back through
        // getHtmlByJs.
        descriptionWebView.getSettings().setJavaScriptEnabled(!ValmeBexUtil.isSimpleMode());
        descriptionWebView.getSettings().setUseWideViewPort(true);
        descriptionWebView.getSettings().setSupportZoom(true);
        descriptionWebView.getSettings().setBuiltInZoomControls(true);
        descriptionWebView.getSettings().setDisplayZoomControls(false);
        descriptionWebView.addContentListenerToHtmlContent(this);
        View decorView = activity.getWindow().getDecorView().getRootView();
        decorRootView = decorView;
        // An earlier keyboard listener is removed before a new one is added.
        if (decorLayoutListener != null && decorView != null && decorView.getViewTreeObserver() != null) {
            decorRootView.getViewTreeObserver().removeOnGlobalLayoutListener(decorLayoutListener);
            decorLayoutListener = null;
        }
        decorLayoutListener = new KeyboardVisibilityListener(this);
        View view = decorRootView;
        if (view != null && view.getViewTreeObserver() != null) {
            decorRootView.getViewTreeObserver().addOnGlobalLayoutListener(decorLayoutListener);
        }
        descriptionWebView.getSettings().setDefaultFontSize(14);
        descriptionWebView.setFocusable(!ValmeBexUtil.isSimpleMode());
        // Tracks pinch distance and tap timing on the description.
        descriptionWebView.setOnTouchListener(new View.OnTouchListener() {
            private float startDistance = 0.0F;

            // distance between the first two pointers
            private float spacing(MotionEvent event) {
                float dx = event.getX(0) - event.getX(1);
                float dy = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(dy * dy + dx * dx);
            }

            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                TaskDetailFragmentBase fragment = TaskDetailFragmentBase.this;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        // Once two fingers have spread more than 10 px, parent views stop
                        // intercepting, so the web view keeps the zoom gesture.
                        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2
                                && spacing(event) - startDistance > 10.0F) {
                            ((WebView) view).requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        // Every lift opens the editor, except in simple mode.
                        fragment.showEditor(!ValmeBexUtil.isSimpleMode());
                        long pressDuration = System.currentTimeMillis() - fragment.touchDownTime;
                        WebView.HitTestResult hitTestResult = fragment.descriptionWebView.getHitTestResult();
                        // Types 5 and 8 are WebView's image and image-link hits; tapping an image
                        // consumes the event.
                        if (hitTestResult.getType() == 5 || hitTestResult.getType() == 8) {
                            String extra = hitTestResult.getExtra();
                            // Only a tap shorter than 500 ms opens the gallery; a longer press is
                            // still consumed.
                            if (pressDuration < 500L) {
                                CalendarClipUtils.hideKeyboard((Activity) new WeakReference<>(fragment.activity)
                                        .get());
                                HtmlEditorUtils.viewImagesInGallery(new WeakReference<>(fragment.activity), extra);
                            }
                            return true;
                        }
                    }
                } else {
                    // Records where and when the touch began.
                    fragment.touchDownX = event.getX();
                    fragment.touchDownY = event.getY();
                    fragment.touchDownTime = System.currentTimeMillis();
                    if (event.getPointerCount() == 2) {
                        startDistance = spacing(event);
                    }
                }
                return false;
            }
        });
        initDescriptionState();
    }

    /**
     * Sets up the title field and the completion check box. Focus changes go to
     * DescriptionFocusListener.
     */
    protected final void initTitleView() {
        TextStyleHelper.applyTitleStyle(titleText = (TextView) rootView.findViewById(R.id.edit_task_title));
        titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {}

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // The toast appears only at the moment the length reaches exactly 8000 while the
                // title is focused.
                if (sequence.length() == 8000 && TaskDetailFragmentBase.this.titleText.isFocused()) {
                    com.google.android.material.internal.c_2.showToast(R.string.str_desc_max_toast);
                }
            }
        });
        CalendarClipUtils.adjustFontSize(titleText);
        completeCheckBox = (HwCheckBox) rootView.findViewById(R.id.checkbox_todo_finished);
        titleText.setOnFocusChangeListener(new DescriptionFocusListener(this));
    }

    /**
     * The toolbar row shows only on the combined screen. The save view starts hidden and has no
     * listener in car mode.
     */
    protected final void initToolbarViews() {
        View view = rootView.findViewById(R.id.task_detail_toolbar_view);
        toolbarView = view;
        if (view != null) {
            if (activity instanceof AllInOneActivity) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        View saveButtonView = rootView.findViewById(R.id.task_detail_save_view);
        saveView = saveButtonView;
        if (saveButtonView != null) {
            saveButtonView.setVisibility(View.GONE);
            saveView.setOnClickListener(carMode ? null : new ClickRouter(this, 9));
        }
    }

    /**
     * Maps this fragment through ResultConverter(5); a null mapping result becomes false through
     * orElse.
     */
    public final boolean isActivityValid() {
        return (Boolean) Optional.of(this).map(new ResultConverter(5)).orElse(Boolean.FALSE);
    }

    /**
     * True only for an AllInOneActivity host that also has allInOneFlag set.
     */
    protected final boolean isAllInOneFlow() {
        Activity host = this.activity;
        if (host == null) {
            return false;
        }
        return host instanceof AllInOneActivity && allInOneFlag;
    }

    /**
     * The S key saves the editor content; other keys are ignored.
     */
    public final void onKeyEvent(KeyEvent keyEvent) {
        if (keyEvent == null) {
            CalendarLog.logWarn("TaskDetailFragmentBase", "onKeyDown invalid param");
            return;
        }
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_S) {
            saveToDoEditorData();
        }
    }

    @Override
    public void onResult() {
        CalendarLog.logInfoDetail("TaskDetailFragmentBase", "TASK DETAIL CONTENT CHANGE");
        descriptionWebView.getHtmlByJs();
        ThreadPoolManager.getInstance().execute(new HtmlButtonStateRunnable(this));
    }

    /**
     * Loads the task named in a bundle. Like loadTaskFromIntent it sets overrideUuid and the empty
     * state first, but it resets sourceType and completeColor to 2 and 0.
     */
    public final void loadTaskFromBundle(Bundle bundle) {
        if (activity != null && isActivityValid()) {
            String uuid = bundle.getString("task_data_uuid");
            overrideUuid = uuid;
            CalendarLog.logInfo("TaskDetailFragmentBase", "initData: uuid " + uuid);
            setEmptyState(TextUtils.isEmpty(uuid));
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            EntityTask task = this.taskData;
            // Switching to another task drops the dirty flag and working HTML, so the old task's
            // text is not saved into the new one.
            if (task != null && !TextUtils.equals(task.uuid, uuid)) {
                isEdit = false;
                descriptionHtml = null;
            }
            TaskDetailService.loadTask(this, uuid, false);
            sourceType = 2;
            completeColor = 0;
        }
    }

    protected final void applyNavigationBarColor() {
        Activity host = this.activity;
        if (host != null && host.getWindow() != null) {
            this.activity.getWindow()
                    .setNavigationBarColor(this.activity.getColor(R.color.magic_color_bg_cardview));
        }
    }

    /**
     * Runs the subclass hook, then in search mode or the combined-screen flow blocks all editing
     * of the title and description.
     */
    protected final void configureReadOnly() {
        prepareReadOnly();
        if (isSearchMode || isAllInOneFlow()) {
            titleText.setFocusable(false);
            titleText.setFocusableInTouchMode(false);
            titleText.setCursorVisible(false);
            titleText.setLongClickable(false);
            titleText.setTextIsSelectable(false);
            descriptionWebView.setEnabled(false);
            descriptionWebView.setFocusable(false);
            descriptionWebView.setClickable(false);
            descriptionWebView.setFocusableInTouchMode(false);
            descriptionWebView.setLongClickable(false);
            // This touch listener replaces the editing one set up in initDescriptionView.
            descriptionWebView.setOnTouchListener(new ConsumeTouchListener());
            TextView view = moreView;
            if (view != null) {
                view.setOnClickListener(carMode ? null : menuClickListener);
            }
        }
    }

    /**
     * Shows or hides the add line and add-photo button together.
     */
    public final void setDescriptionVisible(boolean visible) {
        View view = addLine;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        TextView button = addPhotoButton;
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies a location chosen in LocationActivity. A missing reminder extra gives zero
     * coordinates and an empty address, and reminderType gains the location part.
     */
    public void handleLocationActivityResult(Intent intent) {
        if (intent != null && this.taskData != null) {
            Reminder reminder = (Reminder) IntentUtils.getParcelableExtra(intent, "current_reminder");
            Reminder current = this.newReminder;
            // The same Reminder object is reused and reset, rather than replaced, when one exists.
            if (current == null) {
                this.newReminder = new Reminder();
            } else {
                current.reset();
            }
            this.newReminder.setUpdated(reminder != null && reminder.isUpdated());
            this.newReminder.setTaskUuid(this.taskData.uuid);
            this.newReminder.setType(2);
            this.newReminder.setLongitude(reminder != null ? reminder.getLongitude() : 0.0);
            this.newReminder.setLatitude(reminder != null ? reminder.getLatitude() : 0.0);
            this.newReminder.setRadius(reminder != null ? reminder.getRadius() : 0.0F);
            this.newReminder.setValidateDate(reminder != null ? reminder.getValidateDate() : 0L);
            this.newReminder.setFormattedAddress(reminder != null ? reminder.getFormattedAddress() : "");
            if (oldReminder != null) {
                if (this.newReminder == null) {
                    ThreadManager.getInstance().postToWorker(new ReminderClearRunnable(this));
                } else {
                    addOrUpdateLocationAlert();
                }
            } else if (this.newReminder == null) {
                CalendarLog.logError("TaskDetailFragmentBase", "oldR & newR is null");
            } else {
                addOrUpdateLocationAlert();
            }
            EntityTask task = this.taskData;
            int reminderType = task.reminderType;
            // 0 becomes 2 and 1 becomes 3; types 2 and 3 already include a location and stay as
            // they are.
            if (reminderType == 0) {
                task.reminderType = 2;
            } else if (reminderType == 1) {
                task.reminderType = 3;
            }
            task.reminderData = this.newReminder.getFormattedAddress();
            this.taskData.location = TaskReminderUtils.reminderToString(this.newReminder);
            updateReminderText();
            saveTaskData(false, false);
        }
    }

    public final void markRecurrenceAlt() {
        recurrenceAlt = true;
    }

    public final void markSkipTaskReplace() {
        skipTaskReplace = true;
    }

    /**
     * Routes activity results by request code. 100 and 105 insert a picture, 1102 is the location
     * picker, 99 or 120 the recurrence picker and 102 the custom reminder. -1 is RESULT_OK.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 100 inserts without a name and 105 with pendingAttachName. Either way the editor becomes
        // dirty and the add-photo button is disabled.
        if (resultCode == -1 && requestCode == 100) {
            EntityTask task = this.taskData;
            if (task != null) {
                AttachmentUtils.loadPictureIntoWebView(task.uuid, activity, intent, descriptionWebView, null, false);
            }
            isEdit = true;
            HwButton button = addPhotoButton;
            if (button != null) {
                button.setEnabled(false);
            }
            return;
        }
        if (resultCode == -1 && requestCode == 105) {
            EntityTask task = this.taskData;
            if (task != null) {
                AttachmentUtils.loadPictureIntoWebView(task.uuid, activity, intent, descriptionWebView, pendingAttachName, true);
            }
            isEdit = true;
            HwButton button = addPhotoButton;
            if (button != null) {
                button.setEnabled(false);
            }
            return;
        }
        if (resultCode == -1 && requestCode == 1102 && intent != null) {
            handleLocationActivityResult(intent);
            return;
        }
        // Only the code matching the current recurrenceAlt is accepted, so a result meant for the
        // other code is ignored.
        if ((requestCode == 120 && recurrenceAlt || requestCode == 99 && !recurrenceAlt) && resultCode == -1 && intent != null) {
            String rrule = IntentUtils.getStringExtra(intent, "recurrence_result");
            // recurrence_state is stored even when the rule is empty; only a non-empty rule is
            // applied.
            recurrenceFlag = IntentUtils.getBooleanExtra(intent, "recurrence_state", false);
            if (this.taskData != null && !TextUtils.isEmpty(rrule)) {
                EntityTask task = this.taskData;
                task.timeType = 0;
                task.rrule = rrule;
                if (activity instanceof TaskDetailActivity) {
                    populateRepeats();
                }
                refreshRecurrence();
            }
        }
        // A non-empty response sets a custom day reminder; this branch does not check the result
        // code.
        if (requestCode == 102 && reminderHelper != null) {
            String response = IntentUtils.getStringExtra(intent, "response");
            int reminderTime = IntentUtils.getIntExtra(intent, "reminderTime", 0);
            boolean switchStatus = IntentUtils.getBooleanExtra(intent, "switch_status", false);
            if (!TextUtils.isEmpty(response)) {
                reminderHelper.setCustomDayReminder(reminderTime, response, switchStatus);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        this.activity = attachedActivity;
        dimen8dp = (int) (resources = attachedActivity.getResources()).getDimension(R.dimen.dimen_8dp);
        isSearchMode = this.activity instanceof SearchActivity;
        // The lists passed to each call below become repeatLabels and repeatTypes. Each call pairs
        // a string with a type code: 0, 1, 4, 7, 8, the lunar 11 in the Chinese region only, then
        // 9.
        ArrayList list = new ArrayList<>(0);
        ArrayList<Integer> types = new ArrayList<>(0);
        androidx.appcompat.view.menu.a_2.i(resources, R.string.does_not_repeat_new, list, 0, types);
        androidx.appcompat.view.menu.a_2.i(resources, R.string.daily, list, 1, types);
        androidx.appcompat.view.menu.a_2.i(resources, R.string.weekly_plain, list, 4, types);
        androidx.appcompat.view.menu.a_2.i(resources, R.string.monthly, list, 7, types);
        androidx.appcompat.view.menu.a_2.i(resources, R.string.yearly_plain, list, 8, types);
        if (CalendarUtils.isChineseRegion(this.activity)) {
            androidx.appcompat.view.menu.a_2.i(resources, R.string.eu3_calendar_other_lunaryearlyrepeat,
                    list, 11, types);
        }
        androidx.appcompat.view.menu.a_2.i(resources, R.string.custom_repeat_recurrence, list, 9, types);
        repeatTypes = types;
        repeatLabels = (String[]) list.toArray(new String[list.size()]);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only user presses count, so setChecked calls from code do not save.
        if (button != null && button.isPressed()) {
            if (isActivityValid() && activity != null && resources != null) {
                CalendarClipUtils.triggerHwVibrator("haptic.common.tick");
                EntityTask task = this.taskData;
                if (task != null) {
                    if (!isChecked) {
                        // Checked sets importance and Exchange priority to 2; unchecked sets both
                        // to 0.
                        task.setImportance(0);
                        this.taskData.setExchangePriority(0);
                    } else {
                        task.setImportance(2);
                        this.taskData.setExchangePriority(2);
                    }
                    saveTaskData(false, false);
                }
            } else {
                CalendarLog.logError("TaskDetailFragmentBase", "setImportantBtnCheck error");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        refreshLayoutUi();
        applyNavigationBarColor();
        View view = rootView;
        if (view != null) {
            EditableWebView webView = (EditableWebView) view.findViewById(R.id.description);
            descriptionWebView = webView;
            if (webView != null) {
                webView.setInitialScale(100);
            }
        }
        refreshToolbarPadding();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        CalendarLog.logInfo("TaskDetailFragmentBase", "onCreateView");
        setHasOptionsMenu(true);
        rootView = createContentView(inflater, container);
        applyNavigationBarColor();
        (locationPermissionDialogHelper = new LocationPermissionDialog(activity)).setLocationListener(this);
        localAttachment = new LocalAttachment(activity, this);
        CalendarReporter.reportEmptyContent(383);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dismissAllDialogs();
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The web view is cleared and destroyed before its listeners are detached and the field is
        // nulled.
        WebView webView = this.descriptionWebView;
        if (webView != null) {
            webView.clearView();
            this.descriptionWebView.removeAllViews();
            this.descriptionWebView.destroy();
            this.descriptionWebView.setOnTouchListener(null);
            this.descriptionWebView.setOnLongClickListener(null);
            this.descriptionWebView.removeContentListenerToHtmlContent(this);
            this.descriptionWebView = null;
        }
        phoneStateHelper = null;
        cancelPlaybackTimer();
        AudioFocusManager2 focusManager = audioFocusManager;
        if (focusManager != null) {
            focusManager.setAudioFocusListener(null);
            audioFocusManager = null;
        }
        rootView = null;
        toolbar = null;
        FolderMoveDialogHelper folderMoveDialogHelper = folderMoveHelper;
        if (folderMoveDialogHelper != null) {
            folderMoveDialogHelper.dismissDialog();
            folderMoveHelper = null;
        }
        if (priorityDialog != null) {
            priorityDialog = null;
        }
        // The receiver registered in onViewCreated is unregistered here.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        TaskDatePickerHelper pickerHelper = datePickerHelper;
        if (pickerHelper != null) {
            pickerHelper.dismissChooseDateDialog();
        }
    }

    @Override
    public void onDestroyView() {
        if (layoutListener != null) {
            RelativeLayout container = this.todoContainer;
            if (container != null && container.getViewTreeObserver() != null) {
                this.todoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                layoutListener = null;
            }
        }
        if (decorLayoutListener != null) {
            View view = decorRootView;
            if (view != null && view.getViewTreeObserver() != null) {
                decorRootView.getViewTreeObserver().removeOnGlobalLayoutListener(decorLayoutListener);
                decorLayoutListener = null;
            }
        }
        View view = toolbar;
        if (view != null) {
            view.setOnApplyWindowInsetsListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        CalendarLog.logInfo("TaskDetailFragmentBase", "onPause");
        PhoneStateHelper helper = this.phoneStateHelper;
        boolean defaultTodoTab = false;
        if (helper != null && phoneListening) {
            helper.unregister();
            phoneListening = false;
        }
        // Inside the task container, the combined screen's to-do tab saves; any other host reloads
        // the task instead of saving. Outside the container the editor is always saved.
        if (getParentFragment() != null && getParentFragment() instanceof TaskContainerFragment) {
            Activity host = this.activity;
            if (host instanceof AllInOneActivity ? ((AllInOneActivity) host).isTodoTab() : defaultTodoTab) {
                saveToDoEditorData();
            } else {
                reloadData(taskData);
            }
        } else {
            saveToDoEditorData();
        }
        pauseAudio();
        setWakeLock(true);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && permissions.length > 0 && activity != null) {
            // Any permission that still needs a rationale stops processing at once.
            if (requestCode == 18) {
                int i = 0;
                while (i < grantResults.length) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        CalendarLog.logDebugPrefixed("TaskDetailFragmentBase", "permission is showing.");
                        return;
                    }
                    // With fine location granted, the next step is chosen: the permission dialog
                    // if location is not allowed, the settings dialog if the location service is
                    // off, otherwise the picker.
                    if (CalendarHelper2.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                        if (!CalendarHelper2.hasAllowedLocationV2(activity)) {
                            LocationPermissionDialog permissionDialog = this.locationPermissionDialogHelper;
                            if (permissionDialog != null) {
                                permissionDialog.show();
                            }
                        } else if (!GaoDeMapUtils.isOrientateServiceOn(activity)) {
                            showLocationPermissionDialog();
                        } else {
                            openLocationReminder();
                        }
                        i++;
                        continue;
                    }
                    // On a denial the settings dialog is shown only if an earlier denial set the
                    // flag. For example, the first denial just sets it and the second shows the
                    // dialog.
                    if (CalendarHelper2.getBooleanPreference(activity, "need_to_show_open_permission_page_dilog", false)) {
                        showLocationPermissionDialog();
                    }
                    CalendarHelper2.putBooleanPreference(activity, "need_to_show_open_permission_page_dilog", true);
                    return;
                }
                return;
            }
            if (requestCode != 25) {
                if (requestCode == 26) {
                    TaskReminderHelper helper = this.reminderHelper;
                    if (helper != null) {
                        TaskReminderHelper.ReminderEditor listener = helper.clickListener;
                        if (listener != null) {
                            listener.showReminderListDialog();
                        }
                    }
                }
            } else {
                openLocationReminder();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        CalendarLog.logInfo("TaskDetailFragmentBase", "onResume");
        refreshOnResume();
        applyNavigationBarColor();
        if (PrivacyUtil.isUserAgreed()) {
            Activity host = this.activity;
            if (!(host instanceof AllInOneActivity)
                    && !CalendarHelper2.hasPermission(host, "android.permission.READ_CALENDAR")) {
                if (!PermissionHelper.canRequestPermission(this.activity, "android.permission.READ_CALENDAR")) {
                    if (carMode) {
                        PermissionUtils.showCalendarPermissionDialogForCar(this.activity);
                    } else {
                        PermissionUtils.showCalendarPermissionDialog(getFragmentManager(), null);
                    }
                } else {
                    PermissionHelper.requestFromActivity(this.activity,
                            new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 1);
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("is_exchange", isExchangeTask);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        CalendarLog.logInfo("TaskDetailFragmentBase", "onViewCreated");
        if (bundle != null) {
            isExchangeTask = bundle.getBoolean("is_exchange");
        }
        initViews();
        // The receiver is created once and registered for the three task actions each time the
        // view is created.
        if (actionReceiver == null) {
            actionReceiver = new TaskActionReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("TASK_COMPLETE_ACTION_FULL");
        filter.addAction("TASK_LATER_ACTION_FULL");
        filter.addAction("TASK_CIRCLE_PEROID_REFRESH");
        LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, filter);
        // Without consent, the privacy dialog is shown and loading waits on its buttons.
        if (PrivacyUtil.isUserAgreed()) {
            loadTaskFromIntent();
        } else {
            AlertDialog dialog = PrivacyUtil.buildAgendaSummaryDialog(activity, new FirstActionClickListener(this),
                    new FinishClickListener(this));
            DialogUtils.safeDialogShow(activity, dialog, true, false);
        }
        if (getActivity() != null) {
            (audioFocusManager = AudioFocusManager2.getInstance(getActivity().getApplicationContext()))
                    .setAudioFocusListener(new VoiceRecordingCallback(this));
        }
    }

    /**
     * Shows the delete dialog for the voice record or for the whole task. Any earlier dialog
     * manager is released first.
     */
    protected final void showDeleteDialog(boolean deleteRecord) {
        CalendarLog.logInfo("TaskDetailFragmentBase", "show delete one task dialog. " + deleteRecord);
        if (activity != null && this.taskData != null) {
            DeleteTaskDialogManager dialogManager = this.deleteDialogManager;
            if (dialogManager != null) {
                dialogManager.release();
                this.deleteDialogManager = null;
            }
            DeleteTaskDialogManager newManager = new DeleteTaskDialogManager(activity,
                    new DialogOkListener(this, deleteRecord), null);
            this.deleteDialogManager = newManager;
            if (deleteRecord) {
                newManager.setConfirmText(activity.getString(R.string.dialog_quick_record_delete));
            } else {
                EntityTask task = this.taskData;
                if (task != null) {
                    newManager.setRecentlyDeletedText(task.isSoftDelete());
                }
            }
            this.deleteDialogManager.show();
            return;
        }
        CalendarLog.logError("TaskDetailFragmentBase", "activity or task is null");
    }

    @Override
    public void onDismissed() {
        checkLocationPermission();
    }

    /**
     * Reloads a task by uuid, and its folder when it has one.
     */
    public void reloadData(EntityTask task) {
        if (task == null) {
            return;
        }
        if (!TextUtils.isEmpty(task.folderUuid)) {
            loadFolderData(task.folderUuid, false);
        }
        TaskDetailService.loadTask(this, task.uuid, false);
    }

    public void setBegin(long begin) {
        beginTime = begin;
    }

    /**
     * Returns the task with RESULT_OK, but only when the launching intent carries a task_position;
     * -1 means no position, so nothing is set.
     */
    public void setResult(EntityTask task) {
        Activity host = this.activity;
        if (host != null && task != null) {
            Intent intent = host.getIntent();
            if (intent == null) {
                CalendarLog.logErrorDetail("TaskDetailFragmentBase",
                        "Cannot perform setResult(), intent is null");
                return;
            }
            int taskPosition = IntentUtils.getIntExtra(intent, "task_position", -1);
            if (taskPosition == -1) {
                CalendarLog.logErrorDetail("TaskDetailFragmentBase",
                        "Cannot perform setResult(), task position is not set, can not perform setResult().");
                return;
            }
            CalendarLog.logInfoDetail("TaskDetailFragmentBase",
                    "setResult mTaskData.deleteFlag: " + task.deleteFlag);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("task_data", (Parcelable) task);
            resultIntent.putExtra("task_position", taskPosition);
            this.activity.setResult(-1, resultIntent);
            return;
        }
        CalendarLog.logWarn("TaskDetailFragmentBase",
                "Cannot perform setResult(), mActivity or task is null");
    }

    /**
     * Shows or hides the header stub view, fading it in over 150 ms when animate is set.
     */
    public final void setHeaderVisible(boolean visible, boolean animate) {
        View header = stubView;
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate && stubView.getVisibility() == View.VISIBLE) {
                ObjectAnimator.ofFloat(stubView, "alpha", new float[]{0.0F, 1.0F}).setDuration(150L).start();
            }
        }
    }

    /**
     * Card type 0 when there is no due date, 1 otherwise.
     */
    protected final void updateCardType() {
        EntityTask task = this.taskData;
        if (task == null) {
            return;
        }
        if (task.dueDate == 0L) {
            HnUtils.setCardType(dueTimeView, 0);
        } else {
            HnUtils.setCardType(dueTimeView, 1);
        }
    }

    /**
     * Shows the folder's name and colour and recolours the check box. It runs the fade and scale
     * animators when animate is set.
     */
    public final void setFolder(EntityFolder entityFolder, boolean animate) {
        if (entityFolder != null && rootView != null && isActivityValid()) {
            this.folder = entityFolder;
            TextView nameView = this.folderNameView;
            if (nameView != null) {
                nameView.setText(entityFolder.getDisplayName());
                int colorRes = CalendarClipUtils.getFolderColorRes(this.folder);
                folderColorChip.setColor(ContextCompat.getColor(activity, colorRes));
            }
            updateCompleteCheck();
            if (animate) {
                ObjectAnimator alphaAnimator = this.fadeAnimator;
                if (alphaAnimator != null) {
                    alphaAnimator.start();
                }
                ValueAnimator valueAnimator = this.scaleAnimator;
                if (valueAnimator != null) {
                    valueAnimator.start();
                }
            }
        }
    }

    /**
     * Opens the location picker when fine location is granted, otherwise requests it.
     */
    protected final void checkLocationPermission() {
        if (CalendarHelper2.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            openLocationReminder();
        } else {
            LocationPermissionUtils.requestLocationPermission(this);
        }
    }

    /**
     * Acts only in PC display or fold-expanded mode, setting the top padding to zero when
     * fullScreenVisible is true and to the status bar height otherwise.
     */
    public final void setToolbarPadding(boolean fullScreenVisible) {
        if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded()) {
            this.toolbarPaddingApplied = fullScreenVisible;
            if (activity != null) {
                Toolbar bar = toolbar;
                if (bar != null) {
                    bar.setPaddingRelative(bar.getPaddingStart(),
                            this.toolbarPaddingApplied ? 0 : CalendarClipUtils.getStatusBarHeight(activity), toolbar.getPaddingEnd(), 0);
                }
            }
        }
    }

    /**
     * Subclass hooks: refreshCompleteState runs after a completion tap, onBindCompleted at the end
     * of bindTask, onEditorShown when the editor opens.
     */
    abstract void refreshCompleteState();

    abstract void onBindCompleted();

    abstract void onEditorShown();

    /**
     * Called by bindTask when no reminder load is started.
     */
    abstract void resetReminderUi();

    abstract void initViews();

    abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    abstract void initDescriptionState();

    abstract void refreshNotes();

    abstract void prepareReadOnly();

    /**
     * Called with true when there is no uuid to show, and false once one is known.
     */
    abstract void setEmptyState(boolean emptyState);

    abstract void refreshLayoutUi();

    abstract void refreshOnResume();

    abstract void refreshReminderSection();

    public abstract void refreshRepeatSection();

    /**
     * Receives local broadcasts for task actions. A completion action for this task marks it
     * complete, or reloads it when it repeats.
     */
    class TaskActionReceiver extends TaskNotificationReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                TaskDetailFragmentBase fragment = TaskDetailFragmentBase.this;
                if (fragment.taskData != null) {
                    String action = intent.getAction();
                    if ("TASK_COMPLETE_ACTION_FULL".equals(action)) {
                        CalendarLog.logInfo("TaskDetailFragmentBase",
                                "TitleCompletedReceiver action to-do complete.");
                        // The extra keyed "task_complete.xml" carries the uuid of the completed
                        // task.
                        boolean sameTask = TextUtils.equals(IntentUtils.getStringExtra(intent,
                                "task_complete.xml"), fragment.taskData.uuid);
                        EntityTask task = fragment.taskData;
                        // Ignored when the task is already complete or the uuid is for another
                        // task.
                        if (task.complete != 1 && sameTask) {
                            // A non-repeating task is marked complete in place; a repeating one is
                            // reloaded from the intent.
                            if (TextUtils.isEmpty(task.rrule)) {
                                TaskDetailFragmentBase.markComplete(fragment);
                            } else {
                                fragment.loadTaskFromIntent();
                            }
                        }
                    } else if (!"TASK_LATER_ACTION_FULL".equals(action) && !"TASK_CIRCLE_PEROID_REFRESH".equals(action)) {
                        CalendarLog.logInfo("TaskDetailFragmentBase",
                                "TitleCompletedReceiver other action.");
                    } else {
                        androidx.constraintlayout.motion.widget.h_2.g("TitleCompletedReceiver action:", action,
                                "TaskDetailFragmentBase");
                    }
                }
            }
        }
    }
}
