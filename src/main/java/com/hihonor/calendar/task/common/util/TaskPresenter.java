/*
 * Backs the task-creation screen: it keeps the task being built, its time and location reminders,
 * the chosen folder and a voice recording, and saves them in one provider batch. initFromIntent
 * must run first, since it creates the task and the MediaPlayer, seeds folder and due-time values
 * from the launch intent and starts the accounts query. Picker results, whether from the date
 * dialog, the location screen or a preset, all flow through onActivityResult, which fills
 * timeReminder or locationReminder and the alert entity. autoSavedWithoutExitEditor later reads
 * that shared state on a background thread. Recording and playback updates reach the view only
 * through PlaybackHandler messages 1 to 4.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import reminder2.AlertDataHelper;
import audio.WavMerger;
import com.android.calendar.CalendarCallbackAdapter;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EditorExitCallback;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.DispatchClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.map.GeoAlarmContract;
import com.hihonor.calendar.map.LocationActivity;
import com.hihonor.calendar.privacy.PrivacyChangeDialogs;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityAttachment;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.task.taskcreate.TaskChip;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import taskcontract.AccountsContract;
import taskcontract.AlertsContract;
import taskcontract.AttachmentsContract;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;
import editor.EditorExitListener;
import editor.TaskEditorContract;
import editor.TaskEditorView;
import app.config3.ConfigUtils;
import app.calendar.folder.FolderAdapter;
import app.obbevex.TaskReminderUtils;
import calendar.analytics.ActionRunnable;
import app.threads.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TaskPresenter
		implements TaskEditorContract {

	/**
	 * Copy of the most recently applied reminder; when it is a location reminder,
	 * onReminderTypeSelected hands it to the location screen so the previous place is shown again.
	 */
	private Reminder lastReminder;
	/**
	 * Scratch reminder that onActivityResult fills, copies into timeReminder, locationReminder and
	 * lastReminder, then resets; it never keeps data between calls.
	 */
	private Reminder reminderDraft;
	private String categoryId;
	/**
	 * Due time from the launch intent, possibly moved to 08:00 UTC for an all-day preset in
	 * initFromIntent.
	 */
	private long presetDueTime;
	private String presetTitle;
	private String defaultCategoryId;
	/**
	 * Group id of the target folder; 2 is the fallback both here and in resetState.
	 */
	private int categoryGroupId;
	private EntityFolder selectedFolder;
	private String lastRecordPath;
	private String recordPath;
	/**
	 * Path captured by runDeferred so the worker can delete the recording after resetState has
	 * cleared recordPath.
	 */
	private String deferredRecordPath;
	/**
	 * Recorded segments awaiting a merge; after a successful recording it holds just the merged
	 * file, so the next segment is appended to it.
	 */
	private ArrayList<File> recordFiles;
	private String rrule;
	private CustomHwDateAndTimePickerDialog datePickerDialog;
	private AlertDialog categoryDialog;
	private final TaskCreateActivity activity;
	private PlaybackHandler handler;
	private EntityTask task;
	private MediaPlayer mediaPlayer;
	private int playPosition;
	private int playDuration;
	private int priority;
	private boolean important;
	/**
	 * Set by markReloadPending; the save task's onPostExecute then resets the screen state and
	 * clears the flag.
	 */
	private boolean reloadPending;
	private Reminder timeReminder;
	private Reminder locationReminder;
	/**
	 * True only when a location reminder is set, either in onActivityResult or in
	 * collectTaskFromUi; a time reminder alone leaves it false.
	 */
	private boolean hasReminder;
	private TaskCreateActivity view;
	/**
	 * Alert row built by setAlertData from each applied reminder; the save task reuses it for the
	 * location alert.
	 */
	private EntityAlert alertEntity;
	private String editingUuid;
	private boolean paused;
	private boolean audioAttached;
	private TaskReminderHelper reminderHelper;
	/**
	 * Once set, releaseMediaPlayer no longer auto-saves.
	 */
	private boolean exitedEditor;
	private ArrayList<EntityFolder> folderList;
	private AsyncQueryHandler queryHandler;
	private FolderAdapter categoryAdapter;
	/**
	 * Chosen lunar-calendar mode: stored as task.timeType 1 or 0 and used to show the lunar option
	 * in the date picker.
	 */
	public boolean timeTypeFlag;

	public TaskPresenter(TaskCreateActivity view, TaskCreateActivity activity) {
		this.lastReminder = null;
		this.reminderDraft = new Reminder();
		this.hasReminder = false;
		this.important = false;
		this.reloadPending = false;
		this.task = null;
		this.playPosition = 0;
		this.playDuration = 0;
		this.priority = 0;
		this.paused = false;
		this.lastRecordPath = "";
		this.recordPath = "";
		this.audioAttached = false;
		this.exitedEditor = false;
		this.recordFiles = new ArrayList<>();
		this.folderList = new ArrayList<>();
		this.timeTypeFlag = false;
		this.activity = activity;
		this.view = view;
		// PlaybackHandler uses the no-argument Handler constructor, so it binds to the Looper of
		// the constructing thread; the presenter must be built on a thread that has one, normally
		// the main thread.
		this.handler = new PlaybackHandler(view);
		this.queryHandler = new EntityQueryHandler(this, activity.getContentResolver());
	}

	/**
	 * A folder counts as belonging to a non-default account when its accountUuid is not the
	 * default account's; with no folder chosen yet the default account is assumed.
	 */
	private boolean isNonDefaultAccount() {
		if (selectedFolder != null) {
			return !"default_account_uuid".equals(this.selectedFolder.accountUuid);
		}
		return false;
	}

	/**
	 * Turns the picked date and time into a type-1 reminder and feeds it through onActivityResult
	 * as request 1101 and result 1204, the same path a picker result takes. Non-default accounts
	 * always keep the picked hour and minute and are never all-day. For the default account an
	 * all-day task is pinned to midnight UTC of that date. Otherwise the device time zone is used.
	 * Seconds and milliseconds are cleared, so the due date falls on a whole minute.
	 */
	private void setDueDateTime(int year, int month, int day, int hour, int minute) {
		Reminder reminder = new Reminder();
		reminder.setType(1);
		CalendarHelper calendar = new CalendarHelper();
		calendar.setDate(day, month, year);
		if (isNonDefaultAccount()) {
			calendar.setTimeZoneId(CalendarUtils.getTimeZoneId(activity, null));
			calendar.setHourOfDay(hour);
			calendar.setMinuteOfHour(minute);
			reminder.setAllDay(false);
		} else {
			if (task.isAllDay) {
				calendar.setTimeZoneId("UTC");
				calendar.setHourOfDay(0);
				calendar.setMinuteOfHour(0);
			} else {
				calendar.setTimeZoneId(CalendarUtils.getTimeZoneId(activity, null));
				calendar.setHourOfDay(hour);
				calendar.setMinuteOfHour(minute);
			}
			reminder.setAllDay(task.isAllDay);
		}
		calendar.clearSeconds();
		calendar.clearMillis();
		// The due date is written straight into the task as well, because onActivityResult only
		// records it in timeReminder.
		task.dueDate = calendar.getMillis();
		task.timeType = timeTypeFlag ? 1 : 0;
		reminder.setStartTime(calendar.getMillis());
		reminder.setUpdated(true);
		Intent intent = new Intent();
		intent.putExtra("current_reminder", (Parcelable) reminder);
		onActivityResult(1101, 1204, intent);
	}

	/**
	 * Called when one recording segment ends. With more than one segment collected, all of them
	 * are merged and the source files are deleted. The result is then prepared in the MediaPlayer
	 * to read its length. A path of ".../abc/rec.wav" gives "abc" as the parent uuid for the
	 * merge. A file shorter than 1000 ms, a missing player or any player exception counts as
	 * failure. Message 4 carries the outcome to the view.
	 */
	public static void onRecordFinished(TaskPresenter taskPresenter, String recordPath) {
		boolean success = true;
		taskPresenter.recordPath = recordPath;
		ArrayList<File> recordFiles = taskPresenter.recordFiles;
		recordFiles.add(new File(recordPath));
		// Merge the recorded segments into a single file
		if (recordFiles.size() > 1) {
			String parentUuid = null;
			if (!TextUtils.isEmpty(recordPath)) {
				String[] split = recordPath.split("\\/");
				if (split.length >= 2) {
					parentUuid = split[split.length - 2];
				}
			}
			taskPresenter.recordPath = WavMerger.joinWavFiles(taskPresenter.activity, recordFiles, parentUuid);
			int size = recordFiles.size();
			// Every listed segment is deleted, including an earlier merged file, since that file
			// is the first entry after a prior success.
			for (int i = 0; i < size; i++) {
				if (recordFiles.get(i).exists()) {
					boolean delete = recordFiles.get(i).delete();
					CalendarLog.logInfo("TaskPresenter",
							" FILE_DELETE onRecordFileCreated delete file " + recordFiles.get(i).getName()
									+ " success --> " + delete);
				}
			}
		}
		String audioPath = taskPresenter.recordPath;
		if (TextUtils.isEmpty(audioPath)
				|| taskPresenter.mediaPlayer == null) {
			success = false;
		} else {
			try {
				taskPresenter.mediaPlayer.reset();
				taskPresenter.mediaPlayer.setDataSource(audioPath);
				taskPresenter.mediaPlayer.prepare();
				int duration = taskPresenter.mediaPlayer.getDuration();
				if (duration < 1000) {
					success = false;
				} else if (taskPresenter.handler != null) {
					taskPresenter.handler.setDuration(duration);
					// Message 2 tells the view the new duration.
					taskPresenter.handler.sendEmptyMessage(2);
				}
			} catch (IOException e) {
				success = false;
				CalendarLog.logError("TaskPresenter", "record file not find");
			} catch (IllegalArgumentException e2) {
				success = false;
				CalendarLog.logError("TaskPresenter", "record file IllegalArgumentException");
			} catch (SecurityException e3) {
				success = false;
				CalendarLog.logError("TaskPresenter", "record file SecurityException");
			} catch (IllegalStateException e4) {
				success = false;
				CalendarLog.logError("TaskPresenter", "record file IllegalStateException");
			} catch (RuntimeException e5) {
				success = false;
				CalendarLog.logError("TaskPresenter", "mPlayer has closed");
			}
		}
		// On failure the list is left empty, so the next recording starts afresh; on success it
		// keeps only the merged file.
		recordFiles.clear();
		if (success) {
			taskPresenter.lastRecordPath = taskPresenter.recordPath;
			recordFiles.add(new File(taskPresenter.lastRecordPath));
		}
		Message obtain = Message.obtain();
		obtain.what = 4;
		obtain.obj = success;
		if (taskPresenter.handler != null) {
			taskPresenter.handler.sendMessage(obtain);
		}
	}

	/**
	 * Runs a polling loop until playback stops: every 100 ms it copies position and duration into
	 * the handler and posts message 1 so the view moves its progress bar. An interrupt or an
	 * IllegalStateException from the player ends the loop.
	 */
	public static void pollPlaybackProgress(TaskPresenter taskPresenter) {
		while (true) {
			try {
				MediaPlayer mediaPlayer = taskPresenter.mediaPlayer;
				if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
					return;
				}
				taskPresenter.playPosition = mediaPlayer.getCurrentPosition();
				taskPresenter.playDuration = mediaPlayer.getDuration();
				Thread.sleep(100L);
				PlaybackHandler playbackHandler = taskPresenter.handler;
				if (playbackHandler == null) {
					continue;
				} else {
					playbackHandler.setPosition(taskPresenter.playPosition);
					playbackHandler.setDuration(taskPresenter.playDuration);
					playbackHandler.sendEmptyMessage(1);
				}
			} catch (InterruptedException e) {
				CalendarLog.logError("TaskPresenter", "PlayingThread InterruptedException");
				return;
			} catch (IllegalStateException e2) {
				CalendarLog.logError("TaskPresenter", "PlayingThread IllegalStateException");
				return;
			}
		}
	}

	/**
	 * Deletes the whole directory that holds the recording, not just the file, empties the segment
	 * list and resets the view's progress via message 3 after 200 ms. recordPath becomes empty, so
	 * later saves carry no attachment.
	 */
	public static void discardRecording(TaskPresenter taskPresenter) {
		if (taskPresenter.recordPath != null) {
			File file = new File(taskPresenter.recordPath);
			if (file.exists()) {
				ConfigUtils.deleteRecursively(file.getParentFile());
				CalendarLog.logInfo("TaskPresenter", "delete record file.");
			}
		}
		ArrayList<File> recordFiles = taskPresenter.recordFiles;
		if (recordFiles != null) {
			recordFiles.clear();
		}
		Handler handler = taskPresenter.handler;
		if (handler != null) {
			handler.sendEmptyMessageDelayed(3, 200L);
		}
		taskPresenter.recordPath = "";
	}

	/**
	 * Does nothing until both the view and the folder adapter exist, which means the folder cursor
	 * has been bound.
	 */
	public static void refreshFolderLabel(TaskPresenter taskPresenter) {
		if (taskPresenter.view == null || taskPresenter.categoryAdapter == null) {
			return;
		}
		taskPresenter.view.showFolderView(taskPresenter.selectedFolder, taskPresenter.categoryAdapter.getSelectedDisplayName());
	}

	private void delayThreadTime(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			CalendarLog.logWarn("TaskPresenter", "the thread InterruptedException.");
		}
	}

	/**
	 * Applies a folder picked in the category dialog: it updates the selection, the category id
	 * and the adapter highlight, closes the dialog and refreshes the folder label. A report event
	 * is sent when the picked folder is the one already selected.
	 */
	public static void onFolderChosen(TaskPresenter taskPresenter, int position, EntityFolder entityFolder) {
		if (taskPresenter.categoryAdapter == null || taskPresenter.selectedFolder == null || entityFolder == null) {
			CalendarLog.logWarn("TaskPresenter", " calendar dialog click is null");
			return;
		}
		if (TextUtils.equals(taskPresenter.selectedFolder.uuid, entityFolder.uuid)) {
			CalendarReporter.reportEvent381();
		}
		taskPresenter.selectedFolder = entityFolder;
		taskPresenter.categoryId = entityFolder.uuid;
		taskPresenter.categoryAdapter.setSelectedPosition(position);
		taskPresenter.categoryAdapter.notifyDataSetChanged();
		DialogUtils.safeDialogDismiss(taskPresenter.activity, taskPresenter.categoryDialog);
		taskPresenter.view.showFolderView(taskPresenter.selectedFolder, taskPresenter.categoryAdapter.getSelectedDisplayName());
	}

	/**
	 * Puts the play button back and clears paused, then resends the stored duration through
	 * message 2 after 200 ms.
	 */
	public static void resetRecordState(TaskPresenter taskPresenter) {
		TaskCreateActivity taskEditorView = taskPresenter.view;
		if (taskEditorView != null) {
			taskEditorView.updatePlayButton(true);
			taskPresenter.paused = false;
			Handler handler = taskPresenter.handler;
			if (handler != null) {
				handler.sendEmptyMessageDelayed(2, 200L);
			}
		}
	}

	/**
	 * These static accessors expose private state to the anonymous save task and other package
	 * code; each one reads or writes a field directly, with no copying.
	 */
	static ArrayList folderListOf(TaskPresenter taskPresenter) {
		return taskPresenter.folderList;
	}

	static Activity activityOf(TaskPresenter taskPresenter) {
		return taskPresenter.activity;
	}

	static EntityAlert alertEntityOf(TaskPresenter taskPresenter) {
		return taskPresenter.alertEntity;
	}

	static AsyncQueryHandler queryHandlerOf(TaskPresenter taskPresenter) {
		return taskPresenter.queryHandler;
	}

	static String recordPathOf(TaskPresenter taskPresenter) {
		return taskPresenter.recordPath;
	}

	static boolean hasReminderOf(TaskPresenter taskPresenter) {
		return taskPresenter.hasReminder;
	}

	static boolean reloadPendingOf(TaskPresenter taskPresenter) {
		return taskPresenter.reloadPending;
	}

	static Reminder locationReminderOf(TaskPresenter taskPresenter) {
		return taskPresenter.locationReminder;
	}

	static TaskReminderHelper reminderHelperOf(TaskPresenter taskPresenter) {
		return taskPresenter.reminderHelper;
	}

	static EntityTask taskOf(TaskPresenter taskPresenter) {
		return taskPresenter.task;
	}

	static Reminder timeReminderOf(TaskPresenter taskPresenter) {
		return taskPresenter.timeReminder;
	}

	static TaskEditorView viewOf(TaskPresenter taskPresenter) {
		return taskPresenter.view;
	}

	static void clearDatePicker(TaskPresenter taskPresenter) {
		taskPresenter.datePickerDialog = null;
	}

	/**
	 * A null reminder leaves the previous alertEntity untouched. Otherwise a fresh alert is built
	 * with a random uuid, the 32 hex digits of a UUID with the dashes removed, and the reminder's
	 * type and start time.
	 */
	private void setAlertData(Reminder reminder) {
		if (reminder == null) {
			CalendarLog.logInfo("TaskPresenter", "add task alert, reminder.type is not time, return");
			return;
		}
		CalendarLog.logInfo("TaskPresenter", "add task alert");
		alertEntity = new EntityAlert();
		alertEntity.type = reminder.getType();
		alertEntity.alarmTime = reminder.getStartTime();
		alertEntity.createTime = System.currentTimeMillis();
		alertEntity.uuid = UUID.randomUUID().toString().replaceAll("-", "");
	}

	static void clearReloadPending(TaskPresenter taskPresenter) {
		taskPresenter.reloadPending = false;
	}

	/**
	 * Sleeps the calling thread for 50 ms; the save task calls it first, before it reads the title
	 * and description.
	 */
	static void delayBeforeSave(TaskPresenter taskPresenter) {
		taskPresenter.delayThreadTime(50L);
	}

	/**
	 * Copies the screen and presenter state into task before saving. With no folder chosen, the
	 * fixed fallback folder uuid and the default account are used. The reminder type becomes 3 for
	 * time plus location, 1 for time only, 2 for location only and 0 for none. Importance is 2
	 * when the task is marked important, else 0. A due date of -1, set by clearDueDate, is stored
	 * as 0.
	 */
	static void collectTaskFromUi(TaskPresenter taskPresenter) {
		CalendarLog.logInfo("TaskPresenter", "get save task from ui");
		TaskCreateActivity view = taskPresenter.view;
		String taskTitle = view.getTitleText().trim();
		EntityFolder selectedFolder = taskPresenter.selectedFolder;
		if (selectedFolder == null) {
			taskPresenter.task.folderUuid = "5546611e$451b$4836$9100$171972052567";
			taskPresenter.task.accountUuid = "default_account_uuid";
		} else {
			taskPresenter.task.folderUuid = selectedFolder.uuid;
			taskPresenter.task.accountUuid = selectedFolder.accountUuid;
		}
		// A non-empty recordPath marks the task as having an attachment.
		if (!TextUtils.isEmpty(taskPresenter.recordPath)) {
			taskPresenter.task.mAudioFileName = taskPresenter.recordPath;
			taskPresenter.task.uuid = taskPresenter.editingUuid;
			taskPresenter.task.hasAttach = 1;
		} else {
			taskPresenter.task.uuid = CalendarClipUtils.generateUuid();
		}
		if (taskPresenter.timeReminder != null) {
			if (taskPresenter.locationReminder != null) {
				taskPresenter.task.reminderType = 3;
				taskPresenter.hasReminder = true;
			} else {
				taskPresenter.task.reminderType = 1;
				taskPresenter.hasReminder = false;
			}
			// The alarm-clock flag is taken from the reminder helper only when a time reminder
			// exists; setReminderHelper must have been called by then.
			taskPresenter.task.hasAlarmClock = (taskPresenter.reminderHelper.getStrongValue());
		} else if (taskPresenter.locationReminder != null) {
			taskPresenter.task.reminderType = 2;
			taskPresenter.hasReminder = true;
		} else {
			taskPresenter.task.reminderType = 0;
			taskPresenter.hasReminder = false;
		}
		Reminder locationReminder = taskPresenter.locationReminder;
		if (locationReminder != null) {
			taskPresenter.task.reminderData = locationReminder.getFormattedAddress();
			taskPresenter.task.location = (TaskReminderUtils.reminderToString(taskPresenter.locationReminder));
		}
		taskPresenter.task.setImportance(taskPresenter.important ? 2 : 0);
		EntityTask task = taskPresenter.task;
		task.setExchangePriority(task.importance);
		// All-day is kept only for default-account folders.
		taskPresenter.task.setAllDay(!taskPresenter.isNonDefaultAccount() && taskPresenter.task.isAllDay);
		String taskUuid = CalendarClipUtils.generateUuid();
		androidx.constraintlayout.motion.widget.h_2.g("reset uuid:", taskUuid, "TaskPresenter");
		task = taskPresenter.task;
		task.uuid = taskUuid;
		task.title = taskTitle;
		task.setOrdinalDate(System.currentTimeMillis());
		task.rrule = taskPresenter.rrule;
		task.createTime = System.currentTimeMillis();
		task.modifyTime = task.createTime;
		task.body = view.getDescriptionText().trim();
		task.dirty = 1;
		if (task.dueDate == -1L) {
			task.dueDate = 0L;
		}
		GroupedTaskListLoader.setTaskDefaultTitle(task);
	}

	/**
	 * Builds the folder adapter from a folder cursor and selects the entry whose uuid equals
	 * categoryId; that entry becomes selectedFolder. Clicks on the list come back through the
	 * callback adapter with code 4.
	 */
	static void bindFolderCursor(TaskPresenter taskPresenter, Cursor cursor) {
		FolderAdapter folderAdapter = new FolderAdapter(taskPresenter.activity, cursor, taskPresenter.folderList);
		taskPresenter.categoryAdapter = folderAdapter;
		folderAdapter.setClickListener(new CalendarCallbackAdapter(taskPresenter, 4));
		int position = taskPresenter.categoryAdapter.getPositionByUuid(taskPresenter.categoryId);
		EntityFolder folder = taskPresenter.selectedFolder = taskPresenter.categoryAdapter.getItem(position);
		taskPresenter.view.showFolderView(folder, "");
		taskPresenter.categoryAdapter.setSelectedPosition(position);
	}

	static void applyDueDateTime(TaskPresenter taskPresenter, int year, int month, int day, int hour, int minute) {
		taskPresenter.setDueDateTime(year, month, day, hour, minute);
	}

	/**
	 * Clears the screen for a new task. A recording that was never attached (hasAttach 0) is
	 * deleted through runDeferred before recordPath is emptied. The task is replaced by a new
	 * EntityTask and the view's inputs are cleared.
	 */
	static void resetState(TaskPresenter taskPresenter) {
		if (taskPresenter.task.hasAttach == 0 && !TextUtils.isEmpty(taskPresenter.recordPath)) {
			taskPresenter.runDeferred();
		}
		taskPresenter.categoryId = "";
		taskPresenter.categoryGroupId = 2;
		taskPresenter.reminderDraft.reset();
		taskPresenter.lastReminder = null;
		taskPresenter.hasReminder = false;
		taskPresenter.recordPath = "";
		taskPresenter.audioAttached = false;
		taskPresenter.important = false;
		taskPresenter.task = new EntityTask();
		taskPresenter.rrule = null;
		TaskCreateActivity view = taskPresenter.view;
		if (view != null) {
			view.clearInputs();
		}
	}

	public final void dismissDatePicker() {
		AlertDialog alertDialog = this.datePickerDialog;
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Called before recordPath is cleared; reversing that order would leave the worker with an
	 * empty path.
	 */
	public final void runDeferred() {
		this.audioAttached = false;
		// The recording was never attached: its folder is deleted on the worker. The path is
		// taken now, because resetState clears recordPath right after this call.
		this.deferredRecordPath = this.recordPath;
		ThreadManager.getInstance().postToWorker(new androidx.lifecycle.PostedActionRunnable(this, 8));
	}

	/** Deletes the folder of the recording runDeferred was handed. */
	public static void deleteDeferredRecord(TaskPresenter taskPresenter) {
		String path = taskPresenter.deferredRecordPath;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				ConfigUtils.deleteRecursively(file.getParentFile());
			}
		}
	}

	public final int getCategoryGroupId() {
		return this.categoryGroupId;
	}

	public final int getPriority() {
		return this.priority;
	}

	/**
	 * True only while a player exists and reports that it is playing.
	 */
	public final boolean isPlaying() {
		MediaPlayer mediaPlayer = this.mediaPlayer;
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public final boolean isImportant() {
		return this.important;
	}

	public final Reminder getLocationReminder() {
		return this.locationReminder;
	}

	public final String getRrule() {
		return this.rrule;
	}

	public final EntityTask getTaskValue() {
		return this.task;
	}

	public final Reminder getTimeReminder() {
		return this.timeReminder;
	}

	public final String getEditingUuid() {
		return this.editingUuid;
	}

	/**
	 * Handles picker results. Only result codes 1204 and -1 with a non-null intent are used. The
	 * incoming start time is truncated to whole seconds, so 12345 ms becomes 12000. Request 1101
	 * stores a type-1 time reminder. Request 1102 stores a type-2 location reminder with its
	 * coordinates, radius and address, and sets hasReminder. Any other request only updates the
	 * alert and lastReminder.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (intent != null && (resultCode == 1204 || resultCode == -1)) {
			Reminder reminder = (Reminder) IntentUtils.getParcelableExtra(intent, "current_reminder");
			if (reminder != null) {
				reminder.setStartTime((reminder.getStartTime() / 1000) * 1000);
			}
			Reminder draft = this.reminderDraft;
			draft.reset();
			// All-day follows the task for default-account folders and is always false for other
			// accounts.
			draft.setAllDay(!isNonDefaultAccount() && task.isAllDay);
			draft.setTaskUuid(reminder != null ? reminder.getTaskUuid() : "");
			draft.setUpdated(reminder != null && reminder.isUpdated());
			if (requestCode != 1101) {
				if (requestCode == 1102) {
					draft.setType(2);
					draft.setLongitude(reminder != null ? reminder.getLongitude() : 0.0d);
					draft.setLatitude(reminder != null ? reminder.getLatitude() : 0.0d);
					draft.setRadius(reminder != null ? reminder.getRadius() : 0.0f);
					draft.setStartTime(reminder != null ? reminder.getStartTime() : 0L);
					draft.setValidateDate(reminder != null ? reminder.getValidateDate() : 0L);
					draft.setFormattedAddress(reminder != null ? reminder.getFormattedAddress() : "");
					locationReminder = new Reminder(draft);
					hasReminder = true;
				}
			} else {
				draft.setType(1);
				draft.setStartTime(reminder != null ? reminder.getStartTime() : 0L);
				timeReminder = new Reminder(draft);
			}
			// The alert is derived from the draft before the draft is reset, so it carries this
			// result's type and start time.
			setAlertData(draft);
			lastReminder = new Reminder(draft);
			draft.reset();
			TaskCreateActivity taskEditorView = this.view;
			if (taskEditorView != null) {
				taskEditorView.refreshDisplayView();
			}
		}
	}

	public final boolean isAudioAttached() {
		return this.audioAttached;
	}

	public final boolean hasDueDate() {
		EntityTask entityTask = this.task;
		return entityTask != null && entityTask.dueDate > 0;
	}

	public final boolean hasReminder() {
		return this.hasReminder;
	}

	public final boolean isPaused() {
		return this.paused;
	}

	/**
	 * Type 1 opens the date-and-time picker and type 2 opens the location screen with request
	 * 1102; any other type is ignored. When CalendarHelper2.isLocationPactAllowed returns true,
	 * the privacy dialog is shown instead of the location screen.
	 */
	public final void onReminderTypeSelected(int i) {
		CalendarLog.logError("TaskPresenter", "reminder type =" + i);
		Activity activity = this.activity;
		if (i != 1) {
			if (i == 2) {
				if (CalendarHelper2.isLocationPactAllowed(activity)) {
					PrivacyChangeDialogs.showPrivacyChangeDialog(activity);
					return;
				} else if (this.reminderDraft == null || activity == null) {
					return;
				} else {
					Intent intent = new Intent(activity, LocationActivity.class);
					intent.setPackage(activity.getPackageName());
					Reminder reminder = this.lastReminder;
					if (reminder != null && reminder.getType() == 2) {
						intent.putExtra("current_reminder", (Parcelable) this.lastReminder);
					}
					intent.putExtra("mode", 0);
					CalendarClipUtils.startActivityForResultSafely(activity, intent, 1102);
					return;
				}
			} else {
				return;
			}
		}
		boolean savedTimeTypeFlag = this.timeTypeFlag;
		// A picker that is already showing is not opened a second time.
		if (this.datePickerDialog != null && this.datePickerDialog.isShowing()) {
			return;
		}
		this.timeTypeFlag = savedTimeTypeFlag;
		boolean nonDefaultAccount = isNonDefaultAccount();
		if (this.task != null) {
			CalendarTime calendarTime = new CalendarTime();
			calendarTime.set(this.task.dueDate);
			// For non-default accounts the picker starts four minutes (240000 ms) from now rather
			// than at the current due date.
			if (nonDefaultAccount) {
				calendarTime.set(System.currentTimeMillis() + 240000);
			}
			// The time part is shown for non-default accounts and for tasks that are not all-day;
			// it is optional only for the default account.
			boolean showTime = nonDefaultAccount || !this.task.isAllDay;
			this.datePickerDialog = new CustomHwDateAndTimePickerDialog(
					this.activity,
					calendarTime.getMillis(),
					showTime,
					new TaskReminderPickerListener(this));
			String title = activity.getString(R.string.pick_title_date);
			String label = activity.getResources().getString(R.string.when_label);
			this.datePickerDialog.setLabels(title, label);
			this.datePickerDialog.setSelectTime(false);
			this.datePickerDialog.setTimeEnabled(true);
			this.datePickerDialog.setTimeOptional(!nonDefaultAccount);
			this.datePickerDialog.setLunarVisible(this.timeTypeFlag);
			DialogUtils.safeDialogShow(activity, this.datePickerDialog, true, false);
		}
	}

	/**
	 * Shows the folder list in a dialog with only a cancel button. Before showing, the adapter's
	 * local-only flag is set when audio is attached or a location reminder has an address. The
	 * highlight is also moved to the current categoryId.
	 */
	public final void showCategoryDialog() {
		Activity activity = this.activity;
		if (!DialogUtils.isActivityValid(activity)) {
			return;
		}
		FolderAdapter folderAdapter = this.categoryAdapter;
		if (folderAdapter != null) {
			Reminder reminder = this.locationReminder;
			folderAdapter.setLocalOnly(this.audioAttached
					|| reminder != null && !TextUtils.isEmpty(reminder.getFormattedAddress()));
			folderAdapter.setSelectedPosition(folderAdapter.getPositionByUuid(this.categoryId));
		}
		View inflate = LayoutInflater.from(activity).inflate(R.layout.calendars_account, null);
		((ListView) inflate.findViewById(R.id.list_view)).setAdapter(this.categoryAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.text_classified);
		builder.setPositiveButton(android.R.string.cancel, new DispatchClickListener(this, 4));
		builder.setView(inflate);
		AlertDialog create = builder.create();
		this.categoryDialog = create;
		DialogUtils.safeDialogShow(activity, create, true, false);
	}

	public final void clearLocationReminder() {
		this.locationReminder = null;
	}

	public final void resetReminderDraft() {
		Reminder reminder = this.reminderDraft;
		if (reminder != null) {
			reminder.reset();
		}
	}

	/**
	 * A due date of -1 is the cleared marker: hasDueDate reports false, and collectTaskFromUi
	 * stores it as 0. The time reminder and the lunar flag are dropped along with it.
	 */
	public final void clearDueDate() {
		EntityTask entityTask = this.task;
		if (entityTask == null) {
			return;
		}
		entityTask.dueDate = -1;
		entityTask.setTimeType(0);
		this.timeReminder = null;
		this.timeTypeFlag = false;
	}

	/**
	 * Marks audio as attached before the background work starts, so showCategoryDialog sees the
	 * flag at once.
	 */
	public final void loadAudioFile(String audioPath) {
		this.audioAttached = true;
		BackgroundTaskUtils.postBackground(new ActionRunnable(5, this, audioPath));
	}

	public final void clearReminderFlag() {
		this.hasReminder = false;
	}

	public final void markEditorExited() {
		this.exitedEditor = true;
	}

	/**
	 * Priority 2 gets the red important icon; every other value gets the plain one.
	 */
	public final void updatePriorityChip(int i, TaskChip taskChip) {
		this.priority = i;
		if (taskChip != null) {
			if (i == 2) {
				taskChip.setLeftIcon(AppCompatResources.getDrawable(CalendarUtils.getAppContext(), R.drawable.ic_task_important_red));
			} else {
				taskChip.setLeftIcon(AppCompatResources.getDrawable(CalendarUtils.getAppContext(), R.drawable.ic_create_task_important));
			}
		}
	}

	/**
	 * Turns messages into view updates: 1 shows the playback position, 2 the duration, 3 resets
	 * the progress to 0 and 4 passes a Boolean recording result. Position and duration are set
	 * through the setters before messages 1 and 2 are sent.
	 */
	private static class PlaybackHandler
			extends Handler {
		private final TaskEditorView listener;
		private int position;
		private int duration;

		public PlaybackHandler(TaskEditorView listener) {
			this.listener = listener;
		}

		public final void setPosition(int i) {
			this.position = i;
		}

		public final void setDuration(int i) {
			this.duration = i;
		}

		@Override
		public final void handleMessage(Message message) {
			int i = message.what;
			TaskEditorView taskEditorView = this.listener;
			if (i == 1) {
				if (taskEditorView != null) {
					((TaskCreateActivity) taskEditorView).updatePlayProgress(this.position);
				}
			} else if (i == 2) {
				if (taskEditorView != null) {
					((TaskCreateActivity) taskEditorView).updateDuration(this.duration);
				}
			} else if (i == 3) {
				if (taskEditorView != null) {
					((TaskCreateActivity) taskEditorView).updatePlayProgress(0);
				}
			} else if (i == 4 && taskEditorView != null) {
				// Message 4 must carry a Boolean in obj, as onRecordFinished sends it.
				boolean booleanValue = ((Boolean) message.obj).booleanValue();
				((TaskCreateActivity) taskEditorView).onRecordResult(booleanValue);
			}
			super.handleMessage(message);
		}
	}

	@Override
	public void autoSavedWithoutExitEditor(EditorExitListener listener) {
		CalendarLog.logInfo("TaskPresenter", "autoSavedWithoutExitEditor");
		Activity activity = this.activity;
		if (activity == null) {
			CalendarLog.logError("TaskPresenter", "autoSavedWithoutExitEditor error for mActivity is null");
			return;
		}
		Intent intent = activity.getIntent();
		if (intent != null && TextUtils.isEmpty(this.categoryId)) {
			this.categoryId = (IntentUtils.getStringExtraOrDefault(intent, "task_folder_id", "5546611e$451b$4836$9100$171972052567"));
			this.categoryGroupId = (IntentUtils.getIntExtra(intent, "task_folder_group_id", 2));
			CalendarLog.logInfo("TaskPresenter", "mCategoryId is Empty need again get value");
		}
		new AsyncTask() {
			@Override
			protected final Object doInBackground(Object[] params) {
				TaskPresenter presenter = TaskPresenter.this;
				TaskPresenter.delayBeforeSave(presenter);
				String titleText = ((TaskCreateActivity) TaskPresenter.viewOf(presenter)).getTitleText().trim();
				String descriptionText = ((TaskCreateActivity) TaskPresenter.viewOf(presenter)).getDescriptionText().trim();
				if (TextUtils.isEmpty(TaskPresenter.recordPathOf(presenter))
						&& !TaskPresenter.hasReminderOf(presenter)
						&& !presenter.hasDueDate()
						&& TextUtils.isEmpty(titleText)
						&& TextUtils.isEmpty(descriptionText)) {
					return Boolean.FALSE;
				}
				TaskPresenter.collectTaskFromUi(presenter);
				ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
				// Taken before the task insert, so it is 0; the reminder's back-reference then
				// points at that insert's result.
				int size = arrayList.size();
				arrayList.add(ContentProviderOperation.newInsert(TasksContract.TASKS_URI).withValues(EntityTask.getValuesFromEntity(
						TaskPresenter.taskOf(presenter))).build());
				if (!TextUtils.isEmpty(TaskPresenter.recordPathOf(presenter))) {
					CalendarLog.logInfo("TaskPresenter", "mAudioPath : " + TaskPresenter.recordPathOf(presenter));
					File file = new File(TaskPresenter.recordPathOf(presenter));
					// The recording is streamed into the attachment provider in 1024-byte chunks
					// before the batch runs. A stream that fails to open only logs, and the
					// attachment row is still added.
					if (file.exists() && file.isFile()) {
						FileInputStream fileInputStreamOpenInputStream;
						try {
							fileInputStreamOpenInputStream = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							CalendarLog.logError("TaskPresenter", "FileNotFoundException error." + e.getMessage());
							fileInputStreamOpenInputStream = null;
						}
						Uri uri = AttachmentsContract.DOWNSTREAM_AUDIO_ATTACH_URI.buildUpon()
								.appendQueryParameter("parentUuid", TaskPresenter.taskOf(presenter).uuid)
								.appendQueryParameter("fileName", file.getName()).build();
						OutputStream outputStreamOpenOutputStream = null;
						try {
							outputStreamOpenOutputStream = TaskPresenter.activityOf(presenter).getContentResolver().openOutputStream(uri);
							if (outputStreamOpenOutputStream != null && fileInputStreamOpenInputStream != null) {
								byte[] bArr = new byte[1024];
								while (true) {
									int i = fileInputStreamOpenInputStream.read(bArr);
									if (i == -1) {
										break;
									} else {
										outputStreamOpenOutputStream.write(bArr, 0, i);
									}
								}
							}
						} catch (FileNotFoundException e4) {
							CalendarLog.logError("TaskPresenter", "openAttachmentOutputStream error FileNotFoundException.");
						} catch (Exception e2) {
							CalendarLog.logError("TaskPresenter", "openAttachmentOutputStream error.");
						}
						try {
							if (outputStreamOpenOutputStream != null) {
								outputStreamOpenOutputStream.close();
							}
							if (fileInputStreamOpenInputStream != null) {
								fileInputStreamOpenInputStream.close();
							}
						} catch (IOException e3) {
							CalendarLog.logError("TaskPresenter", "outputStream close IOException.");
						}
						EntityAttachment entityAttachment = new EntityAttachment();
						entityAttachment.size = ((int) file.length());
						// The hash stays empty when hashing throws and is null when the file is
						// missing.
						String strFileSha256 = "";
						if (!file.exists()) {
							CalendarLog.logError("FileSafeCode", "file is null or not exist.");
							strFileSha256 = null;
						} else {
							// HMAC-SHA256 of the file content, as a lower-case hex string
							FileInputStream fileInputStream = null;
							try {
								Mac mac = Mac.getInstance("HmacSHA256");
								mac.init(new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes(), mac.getAlgorithm()));
								fileInputStream = new FileInputStream(file);
								byte[] bArr2 = new byte[2048];
								while (true) {
									int readCount = fileInputStream.read(bArr2);
									if (readCount <= 0) {
										break;
									}
									mac.update(bArr2, 0, readCount);
								}
								fileInputStream.close();
								byte[] bArrDoFinal = mac.doFinal();
								StringBuilder sb = new StringBuilder("");
								for (byte b : bArrDoFinal) {
									String hexString = Integer.toHexString(b & 255);
									// Each byte gives two hex digits, so 0x0A becomes "0a"; the
									// result is always 64 characters when hashing succeeds.
									if (hexString.length() == 1) {
										hexString = "0".concat(hexString);
									}
									sb.append(hexString);
								}
								strFileSha256 = sb.toString().trim();
							} catch (IOException | InvalidKeyException | NoSuchAlgorithmException e8) {
								CalendarLog.logError("FileSafeCode", "fileSha256 fail has exception");
							} finally {
								if (fileInputStream != null) {
									try {
										fileInputStream.close();
									} catch (IOException e9) {
										CalendarLog.logErrorDetail("FileSafeCode", "fileSha256 fail finally exception");
									}
								}
							}
						}
						entityAttachment.hash = strFileSha256;
						entityAttachment.attachmentType = 1;
						entityAttachment.filename = file.getName();
						entityAttachment.mimetype = "audio/x-wav";
						entityAttachment.parentUuid = TaskPresenter.taskOf(presenter).uuid;
						String name = file.getName();
						String strSubstring = null;
						if (!TextUtils.isEmpty(name)) {
							// The uuid comes from the file name, split on underscores, dots and
							// slashes, taking the fifth token from the end. "a_b_c_d_e.wav" splits
							// into six tokens, so the uuid is "b". Names with fewer than five
							// tokens leave it null.
							String[] strArrSplit = name.split("_|\\.|\\/");
							if (strArrSplit.length >= 5) {
								strSubstring = strArrSplit[strArrSplit.length - 5];
							}
						}
						entityAttachment.uuid = strSubstring;
						arrayList.add(
								ContentProviderOperation.newInsert(AttachmentsContract.ATTACHMENTS_URI)
										.withValues(EntityAttachment.getValuesFromEntityAttachment(entityAttachment)).build());
						// The local recording directory is removed once its contents are queued,
						// before the batch is applied.
						ConfigUtils.deleteRecursively(file.getParentFile());
					}
				}
				if (TaskPresenter.timeReminderOf(presenter) != null) {
					// Only the first entry from the reminder helper is saved.
					ArrayList<CalendarEventModel.ReminderEntry> reminders = TaskPresenter.reminderHelperOf(presenter).getAllReminders();
					if (reminders.size() > 0) {
						CalendarEventModel.ReminderEntry reminderEntry = reminders.get(0);
						ContentValues values = new ContentValues();
						values.put("minutes", Integer.valueOf(reminderEntry.getMinutes()));
						values.put("method", Integer.valueOf(reminderEntry.getMethod()));
						ContentProviderOperation.Builder reminderBuilder = ContentProviderOperation.newInsert(RemindersContract.REMINDERS_URI)
								.withValues(values);
						// Links the reminder to the task inserted first in this batch
						reminderBuilder.withValueBackReference("task_id", size);
						arrayList.add(reminderBuilder.build());
					}
				}
				if (TaskPresenter.locationReminderOf(presenter) != null) {
					CalendarLog.logInfo("TaskPresenter", "awareness register start when save todo");
					TaskPresenter.alertEntityOf(presenter).taskUuid = (TaskPresenter.taskOf(presenter).uuid);
					TaskPresenter.alertEntityOf(presenter).type = (2);
					// The alert is matched by type 2 and the task uuid. If a match exists, its
					// row is updated by _id, using notifyId as the key; otherwise a new row is
					// inserted.
					EntityAlert existingAlert = AlertDataHelper.getAlertByTaskUuidAndType(2, TaskPresenter.alertEntityOf(presenter).taskUuid);
					if (existingAlert != null) {
						TaskPresenter.alertEntityOf(presenter).notifyId = (existingAlert.notifyId);
						ContentProviderOperation.Builder builderWithValues = ContentProviderOperation.newUpdate(AlertsContract.ALERTS_URI).withValues(
								EntityAlert.getValuesFromEntityAlerts(TaskPresenter.alertEntityOf(presenter)));
						builderWithValues.withSelection("_id =?", new String[]{String.valueOf(TaskPresenter.alertEntityOf(presenter).notifyId)});
						arrayList.add(builderWithValues.build());
					} else {
						arrayList.add(ContentProviderOperation.newInsert(AlertsContract.ALERTS_URI).withValues(
								EntityAlert.getValuesFromEntityAlerts(TaskPresenter.alertEntityOf(presenter))).build());
					}
					// The geofence is registered with the task uuid, before the batch is applied.
					TaskPresenter.locationReminderOf(presenter).setTaskUuid(TaskPresenter.taskOf(presenter).uuid);
					GeoAlarmContract.registerGeoFence(TaskPresenter.activityOf(presenter), TaskPresenter.locationReminderOf(presenter));
				}
				try {
					// Every operation in the list is sent in a single applyBatch call to the task
					// provider; failures are logged but still return TRUE.
					TaskPresenter.activityOf(presenter).getContentResolver().applyBatch("com.android.calendar.task", arrayList);
				} catch (OperationApplicationException unused) {
					CalendarLog.logErrorDetail("TaskPresenter", "applyBatch OperationApplicationException");
				} catch (RemoteException | SecurityException unused2) {
					CalendarLog.logErrorDetail("TaskPresenter", "applyBatch RemoteException or SecurityException");
				}
				ExchangeUtils.sendExchangeSync(TaskPresenter.taskOf(presenter).folderUuid);
				return Boolean.TRUE;
			}

			@Override
			protected final void onPostExecute(Object result) {
				super.onPostExecute((Boolean) result);
				TaskPresenter presenter = TaskPresenter.this;
				// A reload requested while saving resets the screen only after the save has
				// finished.
				if (TaskPresenter.reloadPendingOf(presenter)) {
					TaskPresenter.resetState(presenter);
					TaskPresenter.clearReloadPending(presenter);
				}
				EditorExitListener editorExitListener = listener;
				if (editorExitListener != null) {
					// The listener must be an EditorExitCallback whose target is the
					// TaskCreateActivity.
					TaskCreateActivity.onTaskAddedSuccess((TaskCreateActivity) ((EditorExitCallback) editorExitListener).target);
				}
			}
		}.execute(new Runnable[0]);
	}

	public final void toggleImportant() {
		this.important = !this.important;
	}

	public final void setImportant(boolean important) {
		this.important = important;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final void markReloadPending() {
		this.reloadPending = true;
	}

	public final void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public final void setEditingUuid(String uuid) {
		this.editingUuid = uuid;
	}

	/**
	 * Applies the current moment as the due date and time reminder, after the reminder helper
	 * reclassifies its reminders for the current account type.
	 */
	public final void applyCurrentTimeReminder() {
		Calendar gregorianCalendar = new GregorianCalendar();
		ArrayList<CalendarEventModel.ReminderEntry> arrayList = this.reminderHelper.getAllReminders();
		this.reminderHelper.classifyReminders(arrayList, true, isNonDefaultAccount());
		// MONTH is zero-based and HOUR_OF_DAY is 24-hour (0–23).
		setDueDateTime(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH), gregorianCalendar.get(Calendar.DAY_OF_MONTH), gregorianCalendar.get(Calendar.HOUR_OF_DAY), gregorianCalendar.get(Calendar.MINUTE));
	}

	/**
	 * Creates the task and MediaPlayer, reads folder id, group id, preset due time and title from
	 * the intent, then lays out the view. A preset is applied through onActivityResult like a
	 * picker result. The accounts query is started last, sorted by account name.
	 */
	public final void initFromIntent() {
		if (this.activity == null) {
			CalendarLog.logError("TaskPresenter", "start error for mActivity is null");
			return;
		}
		Intent intent = this.activity.getIntent();
		this.task = new EntityTask();
		long dueDataId = -1L;
		Reminder reminder = null;
		if (intent != null) {
			this.categoryId = IntentUtils.getStringExtraOrDefault(intent, "task_folder_id", "5546611e$451b$4836$9100$171972052567");
			this.defaultCategoryId = IntentUtils.getStringExtraOrDefault(intent, "task_folder_id", "5546611e$451b$4836$9100$171972052567");
			this.categoryGroupId = IntentUtils.getIntExtra(intent, "task_folder_group_id", 2);
			dueDataId = IntentUtils.getLongExtra(intent, "task_due_data_id", -1L);
			if (dueDataId > 0) {
				this.presetDueTime = dueDataId;
				CalendarTime calendarTime = new CalendarTime();
				calendarTime.set(this.presetDueTime);
				boolean nonDefaultAccount = isNonDefaultAccount();
				// On the default account a preset at exactly 00:00 is treated as all-day and moved
				// to 08:00 UTC on the same date.
				boolean allDayPreset = !nonDefaultAccount && calendarTime.getHour() == 0 && calendarTime.getMinute() == 0;
				this.task.setAllDay(allDayPreset);
				if (allDayPreset) {
					CalendarHelper calendarHelper = new CalendarHelper();
					calendarHelper.setDate(calendarTime.getMonthDay(), calendarTime.getMonth(), calendarTime.getYear());
					calendarHelper.setTimeZoneId("UTC");
					calendarHelper.setHourOfDay(8);
					calendarHelper.setMinuteOfHour(0);
					calendarHelper.clearSeconds();
					calendarHelper.clearMillis();
					this.presetDueTime = calendarHelper.getMillis();
				}
				Reminder presetReminder = new Reminder();
				presetReminder.setType(1);
				presetReminder.setStartTime(this.presetDueTime);
				presetReminder.setUpdated(true);
				presetReminder.setAllDay(allDayPreset);
				presetReminder.setUpdated(true);
				reminder = presetReminder;
			}
			this.presetTitle = IntentUtils.getStringExtraOrDefault(intent, "task_title_id", "");
		}
		this.mediaPlayer = new MediaPlayer();
		TaskCreateActivity taskEditorView = this.view;
		taskEditorView.initViews();
		if (dueDataId > 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("current_reminder", (Parcelable) reminder);
			onActivityResult(1101, 1204, resultIntent);
			// Set after onActivityResult, which records only the reminder and leaves the due date
			// alone.
			this.task.dueDate = this.presetDueTime;
		}
		taskEditorView.setTitleText(this.presetTitle);
		this.queryHandler.startQuery(1, 1, AccountsContract.ACCOUNTS_URI, EntityAccount.columnNames, null, null, "account_name");
	}

	/**
	 * Starts playback, switches the play button to its playing state and posts a task to the
	 * worker thread. An IllegalStateException from start is logged, and the button and worker
	 * still update.
	 */
	public final void startPlayback() {
		MediaPlayer mediaPlayer = this.mediaPlayer;
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
			try {
				this.mediaPlayer.start();
			} catch (IllegalStateException unused) {
				CalendarLog.logError("TaskPresenter", "mPlayer start occur IllegalStateException");
			}
			TaskCreateActivity taskEditorView = this.view;
			if (taskEditorView != null) {
				taskEditorView.updatePlayButton(false);
			}
			ThreadManager.getInstance().postToWorker(new androidx.room.b_2(this, 9));
		}
	}

	/**
	 * Pauses only while playing; the button returns to its play state even if pause throws.
	 */
	public final void pausePlayback() {
		try {
			if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
				try {
					this.mediaPlayer.pause();
				} catch (IllegalStateException unused) {
					CalendarLog.logError("TaskPresenter", "mPlayer start occur IllegalStateException");
				}
				TaskCreateActivity taskEditorView = this.view;
				if (taskEditorView != null) {
					taskEditorView.updatePlayButton(true);
				}
			}
		} catch (IllegalStateException unused2) {
			CalendarLog.logError("TaskPresenter", "stopPlayerRecord IllegalStateException");
		}
	}

	/**
	 * Resets the progress display after 200 ms and triggers a tick haptic; it does nothing when
	 * there is no activity.
	 */
	public final void vibrateOnRecordStart() {
		if (this.activity == null) {
			CalendarLog.logError("TaskPresenter", "vibrateOnRecordStart error for mActivity is null");
			return;
		}
		Handler handler = this.handler;
		if (handler != null) {
			handler.sendEmptyMessageDelayed(3, 200L);
		}
		CalendarLog.logError("TaskPresenter", "vibrateOnRecordStart");
		CalendarClipUtils.triggerHwVibrator("haptic.common.tick");
	}

	@Override
	public void resetTaskCategory(TaskChip chip) {
		if (categoryAdapter != null) {
			int position = categoryAdapter.getPositionByUuid(defaultCategoryId);
			categoryId = (defaultCategoryId);
			categoryAdapter.setSelectedPosition(position);
			selectedFolder = categoryAdapter.getItem(position);
			if (chip != null) {
				Activity activity = this.activity;
				if (activity != null) {
					chip.setColorFliter(activity.getColor(CalendarClipUtils.getFolderColorRes(selectedFolder)));
				}
			}
			view.showFolderView(selectedFolder, "");
			categoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setReminderHelper(TaskReminderHelper helper) {
		this.reminderHelper = helper;
	}

	@Override
	public void setTaskData(EntityTask entityTask) {
		this.task = entityTask;
	}

	/**
	 * Unless markEditorExited was called, the task is auto-saved first. The player is then
	 * stopped, released and set to null in all cases. Later calls such as isPlaying or
	 * startPlayback then see no player.
	 */
	public final void releaseMediaPlayer() {
		if (!this.exitedEditor) {
			autoSavedWithoutExitEditor(null);
		}
		MediaPlayer mediaPlayer = this.mediaPlayer;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				this.paused = false;
			} catch (IllegalStateException unused) {
				CalendarLog.logError("TaskPresenter", "mPlayer start occur IllegalStateException");
			} finally {
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
		}
	}
}
