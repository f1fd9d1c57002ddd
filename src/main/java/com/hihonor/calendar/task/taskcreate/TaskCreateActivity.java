package com.hihonor.calendar.task.taskcreate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.calendar.CalendarUtils;
import com.android.calendar.EditorExitCallback;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.PhoneStateHelper;
import com.hihonor.calendar.privacy.TaskPrivacyController;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.TaskPresenter;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.task.voice.AudioFocusManager2;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;

import app.threads.ThreadManager;
import calendar.analytics.ActionRunnable;
import calendar.voice.recording.RecordingViewPresenter;
import com.hihonor.calendar.task.voice.recorder.SoundRecorder;
import editor.TaskEditorContract;
import editor.TaskEditorView;

/**
 * Creates a to-do: a title typed or dictated, an optional note, due time, reminder, importance,
 * folder, repeat and location. The presenter writes it to the to-do provider when the user adds
 * it or leaves the screen.
 */
public class TaskCreateActivity extends CalendarActivity
        implements TaskEditorView, TaskPrivacyController.PrivacyStateListener {
    public static final int UNSET_VALUE = -1;

    private static final String TAG = "TaskCreateActivity";

    private static final int TITLE_MAX_LENGTH = 1000;

    private static final int DESCRIPTION_MAX_LENGTH = 1000;

    private TaskPresenter presenter;

    private TaskReminderHelper reminderHelper;

    private TaskPrivacyController privacyHelper;

    private RecordingViewPresenter recordingPresenter;

    private final TaskRecordListener recordListener = new TaskRecordListener();

    private final SoundWaveListener soundWaveListener = new SoundWaveListener();

    private PhoneStateHelper phoneStateHelper;

    private EditText titleEdit;

    private EditText descriptionEdit;

    private View contentLayout;

    private View bottomTodoLayout;

    private TaskChip dueDateChip;

    private TaskChip reminderChip;

    private TaskChip priorityChip;

    private TaskChip classifyChip;

    private TaskChip voiceChip;

    private TaskChip repeatChip;

    private View moreButton;

    private PopupMenu moreMenu;

    private AudioWaveDrawer audioWaveDrawer;

    private TextView recordingHint;

    private TextView playButton;

    private TextView durationView;

    private boolean isRecording;

    private boolean isPaused;

    private boolean isEditorFocused;

    private boolean isAddSucceeded;

    private boolean saveOnStop = true;

    private boolean asrInitSuccess;

    private boolean isVoiceInputPending;

    private boolean isAudioSavePending;

    private AsrAgent.AsrResultListener asrCallback;

    private long recordStartTime;

    private int keyboardHeight;

    private int navigationBarHeight;

    private String recognizedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_create_activity);
        presenter = new TaskPresenter(this, this);
        // initViews comes back through initFromIntent, which also reads the preset folder, due
        // time and title from the intent.
        presenter.initFromIntent();
    }

    @Override
    public void initViews() {
        View root = findViewById(R.id.task_create_root);
        contentLayout = findViewById(R.id.task_create_content);
        titleEdit = findViewById(R.id.task_create_title);
        descriptionEdit = findViewById(R.id.task_create_description);
        bottomTodoLayout = findViewById(R.id.task_create_bottom);
        dueDateChip = findViewById(R.id.task_create_due_chip);
        reminderChip = findViewById(R.id.task_create_reminder_chip);
        priorityChip = findViewById(R.id.task_create_priority_chip);
        classifyChip = findViewById(R.id.task_create_classify_chip);
        voiceChip = findViewById(R.id.task_create_voice_chip);
        repeatChip = findViewById(R.id.task_create_repeat_chip);
        moreButton = findViewById(R.id.task_create_more);
        audioWaveDrawer = findViewById(R.id.task_create_wave);
        recordingHint = findViewById(R.id.task_create_recording_hint);
        playButton = findViewById(R.id.task_create_play);
        durationView = findViewById(R.id.task_create_duration);

        titleEdit.setOnEditorActionListener(new ActivityEditorActionListener(this));
        titleEdit.setOnFocusChangeListener(new ActivityFocusListener(this));
        descriptionEdit.setOnFocusChangeListener(new ActivityFocusChangeListener(this));
        root.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this));
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

        reminderHelper = new TaskReminderHelper(this, root, reminderChip, new TaskHelperListener(this));
        presenter.setReminderHelper(reminderHelper);
        privacyHelper = new TaskPrivacyController(this);
        privacyHelper.setListener(this);

        dueDateChip.setOnClickListener(view -> presenter.onReminderTypeSelected(1));
        priorityChip.setOnClickListener(view -> onImportanceSelected(this, presenter.isImportant() ? 1 : 0));
        classifyChip.setOnClickListener(view -> presenter.showCategoryDialog());
        voiceChip.setOnClickListener(view -> onVoiceChipClick());
        repeatChip.setOnClickListener(view -> showRepeatDialog());
        playButton.setOnClickListener(view -> {
            if (presenter.isPlaying()) {
                presenter.pausePlayback();
            } else {
                presenter.startPlayback();
            }
        });
        findViewById(R.id.task_create_add).setOnClickListener(view -> addTask());
        moreMenu = new PopupMenu(this, moreButton);
        moreMenu.inflate(R.menu.task_create_more);
        moreMenu.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));
        moreButton.setOnClickListener(view -> moreMenu.show());
        refreshMoreItemVisibility(this);
        refreshDisplayView();
    }

    private void onVoiceChipClick() {
        if (isRecording) {
            stopRecording();
        } else {
            privacyHelper.show();
        }
    }

    /**
     * Saves the draft as a new to-do; the screen closes when the provider has it.
     */
    private void addTask() {
        stopRecording();
        presenter.markEditorExited();
        presenter.autoSavedWithoutExitEditor(new EditorExitCallback(this));
    }

    private void showRepeatDialog() {
        String[] labels = getResources().getStringArray(R.array.task_repeat_labels);
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.task_create_repeat)
                .setItems(labels, new com.hihonor.calendar.extend.DialogClickListener(this, 3))
                .show();
    }

    @Override
    public String getTitleText() {
        return titleEdit == null ? "" : titleEdit.getText().toString();
    }

    @Override
    public void setTitleText(String title) {
        titleEdit.setText(title);
        titleEdit.setSelection(titleEdit.getText().length());
    }

    @Override
    public String getDescriptionText() {
        return descriptionEdit == null ? "" : descriptionEdit.getText().toString();
    }

    @Override
    public void clearInputs() {
        titleEdit.setText("");
        descriptionEdit.setText("");
        recognizedText = "";
        priorityChip.setVisibility(View.GONE);
        refreshDisplayView();
    }

    @Override
    public void showFolderView(EntityFolder folder, String displayName) {
        if (folder == null) {
            return;
        }
        classifyChip.setText(TextUtils.isEmpty(displayName) ? folder.getDisplayName() : displayName);
        classifyChip.setColorFliter(getColor(CalendarClipUtils.getFolderColorRes(folder)));
    }

    /**
     * Shows the due time, and the reminder chip only when there is one.
     */
    @Override
    public void refreshDisplayView() {
        if (dueDateChip == null) {
            return;
        }
        boolean hasDueDate = presenter.hasDueDate();
        dueDateChip.setText(hasDueDate
                ? TaskUtils.changeTime(this, presenter.getTaskValue().dueDate)
                : getString(R.string.task_create_due_date));
        reminderChip.setVisibility(hasDueDate ? View.VISIBLE : View.GONE);
        repeatChip.setVisibility(hasDueDate ? View.VISIBLE : View.GONE);
        if (presenter.getLocationReminder() != null) {
            reminderChip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updatePlayButton(boolean isPaused) {
        playButton.setText(isPaused ? R.string.task_create_play : R.string.task_create_pause);
    }

    @Override
    public void updatePlayProgress(int position) {
        durationView.setText(TaskUtils.formatTime(position));
    }

    @Override
    public void updateDuration(int duration) {
        durationView.setText(TaskUtils.formatTime(duration));
    }

    @Override
    public void onRecordResult(boolean isSuccess) {
        isAudioSavePending = false;
        playButton.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        durationView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        updateRecordingHint(this);
    }

    /**
     * The user agreed to speech to text: start dictating.
     */
    public void onVoiceClick() {
        voiceChip.setVisibility(View.VISIBLE);
        if (recordingPresenter == null) {
            recordingPresenter = new RecordingViewPresenter();
        }
        // The agent reports back through onInitAgentResult, which checks the permissions and
        // starts recording.
        recordingPresenter.initImmediately(this, recordListener);
    }

    public void onVoiceCancel() {
        voiceChip.setVisibility(View.GONE);
    }

    public void requestLocationService() {
        presenter.onReminderTypeSelected(2);
    }

    /**
     * The due-time picker switched between the solar and the lunar calendar; a repeat rule made
     * for the other calendar no longer applies.
     */
    public void toggleLunarRepeat(boolean isLunar) {
        presenter.setRrule(null);
        repeatChip.setText(R.string.task_create_repeat);
        CalendarLog.logInfo(TAG, "toggleLunarRepeat lunar " + isLunar);
    }

    public void clearEditorFocus() {
        isEditorFocused = false;
    }

    public void markEditorFocus() {
        isEditorFocused = true;
    }

    private void startRecording() {
        if (isRecording || recordingPresenter == null) {
            return;
        }
        String uuid = CalendarClipUtils.generateUuid();
        presenter.setEditingUuid(uuid);
        isRecording = true;
        recordStartTime = System.currentTimeMillis();
        recognizedText = getTitleText();
        audioWaveDrawer.reset();
        audioWaveDrawer.setVisibility(View.VISIBLE);
        AudioFocusManager2.getInstance(this).setAudioFocusListener(new TaskVoiceListener(this));
        phoneStateHelper = new DelayedTaskRunnable(this);
        phoneStateHelper.registerTelephonyManager(this);
        presenter.vibrateOnRecordStart();
        recordingPresenter.startRecording(uuid, soundWaveListener);
        updateRecordingHint(this);
    }

    private void stopRecording() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        isAudioSavePending = true;
        if (recordingPresenter != null) {
            recordingPresenter.onStopRecordClicked();
        }
        if (phoneStateHelper != null) {
            phoneStateHelper.unregister();
            phoneStateHelper = null;
        }
        AudioFocusManager2.getInstance(this).setAudioFocusListener(null);
        audioWaveDrawer.setVisibility(View.GONE);
        updateRecordingHint(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        presenter.setPaused(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        presenter.setPaused(true);
        stopRecording();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordingPresenter != null) {
            recordingPresenter.onDestroy();
        }
        if (privacyHelper != null) {
            privacyHelper.dismissSafely();
        }
        presenter.dismissDatePicker();
        if (!saveOnStop) {
            presenter.markEditorExited();
        }
        // Saves a draft left by going back, unless it was already added.
        presenter.releaseMediaPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public static TaskEditorContract getPresenter(TaskCreateActivity activity) {
        return activity.presenter;
    }

    public static TaskPrivacyController getPrivacyHelper(TaskCreateActivity activity) {
        return activity.privacyHelper;
    }

    public static AudioWaveDrawer getAudioWaveDrawer(TaskCreateActivity activity) {
        return activity.audioWaveDrawer;
    }

    public static View getBottomTodoLayout(TaskCreateActivity activity) {
        return activity.bottomTodoLayout;
    }

    public static TaskChip getClassifyChip(TaskCreateActivity activity) {
        return activity.classifyChip;
    }

    public static TaskChip getPriorityChip(TaskCreateActivity activity) {
        return activity.priorityChip;
    }

    public static TaskChip getVoiceChip(TaskCreateActivity activity) {
        return activity.voiceChip;
    }

    public static String getInputText(TaskCreateActivity activity) {
        return activity.recognizedText;
    }

    public static void setInputText(TaskCreateActivity activity, String text) {
        activity.setTitleText(text);
    }

    public static String getRecognizedText(TaskCreateActivity activity) {
        return activity.recognizedText;
    }

    public static void setRecognizedText(TaskCreateActivity activity, String text) {
        activity.recognizedText = text;
        activity.titleEdit.setText(text);
    }

    public static long getRecordDuration(TaskCreateActivity activity) {
        return System.currentTimeMillis() - activity.recordStartTime;
    }

    public static int getStatusBarHeight(TaskCreateActivity activity) {
        return activity.keyboardHeight;
    }

    public static void setStatusBarHeight(TaskCreateActivity activity, int height) {
        activity.keyboardHeight = height;
    }

    public static boolean isAddSucceeded(TaskCreateActivity activity) {
        return activity.isAddSucceeded;
    }

    public static boolean isEditorFocused(TaskCreateActivity activity) {
        return activity.isEditorFocused;
    }

    public static boolean isPaused(TaskCreateActivity activity) {
        return activity.isPaused;
    }

    public static boolean isRecording(TaskCreateActivity activity) {
        return activity.isRecording;
    }

    public static boolean isAsrInitialized(TaskCreateActivity activity) {
        return activity.asrInitSuccess;
    }

    public static boolean isAsrCallbackNeeded(TaskCreateActivity activity) {
        return activity.asrCallback == null;
    }

    public static void setAsrNeedsInit(TaskCreateActivity activity, boolean initSuccess) {
        activity.asrInitSuccess = initSuccess;
    }

    public static void setAsrCallback(TaskCreateActivity activity, AsrAgent.AsrResultListener callback) {
        activity.asrCallback = callback;
    }

    public static void setVoiceInputPending(TaskCreateActivity activity, boolean pending) {
        activity.isVoiceInputPending = pending;
    }

    public static void setAudioSavePending(TaskCreateActivity activity) {
        activity.isAudioSavePending = true;
    }

    public static void setSaveOnStop(TaskCreateActivity activity) {
        activity.saveOnStop = true;
    }

    /**
     * The user dropped the recording: the draft keeps no audio.
     */
    public static void resetRecordingState(TaskCreateActivity activity) {
        activity.stopRecording();
        TaskPresenter.discardRecording(activity.presenter);
        activity.playButton.setVisibility(View.GONE);
        activity.durationView.setVisibility(View.GONE);
    }

    public static void onRecordingCancelConfirmed(TaskCreateActivity activity, DialogInterface dialog) {
        resetRecordingState(activity);
        dialog.dismiss();
    }

    /**
     * Back from a dialog that paused dictation: it goes on if speech was coming in.
     */
    public static void restoreRecordingAfterResume(TaskCreateActivity activity) {
        if (activity.isVoiceInputPending && !activity.isRecording) {
            triggerRecordingCheck(activity);
        }
    }

    public static void triggerRecordingCheck(TaskCreateActivity activity) {
        activity.startRecording();
    }

    public static void startRecordingSessionFromCallback(TaskCreateActivity activity) {
        activity.startRecording();
    }

    public static void stopRecordingFromCallback(TaskCreateActivity activity) {
        activity.stopRecording();
    }

    public static void handleRecordingStop(TaskCreateActivity activity) {
        activity.stopRecording();
    }

    public static void onRecordTimeLimitReached(TaskCreateActivity activity) {
        Toast.makeText(activity, R.string.task_create_record_stopped, Toast.LENGTH_SHORT).show();
    }

    public static void updateRecordingHint(TaskCreateActivity activity) {
        activity.recordingHint.setVisibility(activity.isRecording ? View.VISIBLE : View.GONE);
    }

    /**
     * The title or note reached its length limit when the field gave up focus.
     */
    public static void checkTitleLength(TaskCreateActivity activity, View view) {
        checkLength(activity, (TextView) view, TITLE_MAX_LENGTH);
    }

    public static void checkDescriptionLength(TaskCreateActivity activity, View view) {
        checkLength(activity, (TextView) view, DESCRIPTION_MAX_LENGTH);
    }

    private static void checkLength(TaskCreateActivity activity, TextView view, int max) {
        if (view.getText().length() >= max) {
            Toast.makeText(activity, activity.getString(R.string.str_desc_max_toast, max),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The keyboard's done key adds the to-do.
     */
    public static void onEditorAction(TaskCreateActivity activity, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            activity.addTask();
        }
    }

    /**
     * Index 0 marks the to-do important, 1 plain.
     */
    public static void onImportanceSelected(TaskCreateActivity activity, int index) {
        boolean important = index == 0;
        activity.presenter.setImportant(important);
        activity.presenter.updatePriorityChip(important ? 2 : 0, activity.priorityChip);
        activity.priorityChip.setChecked(important);
    }

    /**
     * A choice in the repeat dialog: 0 none, then daily, weekly, monthly and yearly.
     */
    public static void onRepeatOptionSelected(TaskCreateActivity activity, DialogInterface dialog, int which) {
        int[] types = {0, 1, 4, 7, 8};
        TaskPresenter presenter = activity.presenter;
        CalendarClipUtils.updateRecurrenceRule(types[which], presenter.getTaskValue(),
                CalendarUtils.getFirstDayOfWeek2(activity), null, activity);
        presenter.setRrule(presenter.getTaskValue().rrule);
        activity.repeatChip.setText(activity.getResources().getStringArray(R.array.task_repeat_labels)[which]);
        dialog.dismiss();
    }

    public static void onTaskAddedSuccess(TaskCreateActivity activity) {
        activity.isAddSucceeded = true;
        activity.finish();
    }

    /**
     * The reminder was switched off: the to-do keeps no due time.
     */
    public static void onInsetsCleared(TaskCreateActivity activity) {
        activity.presenter.clearDueDate();
        activity.refreshDisplayView();
    }

    /**
     * A reminder was picked before any due time: the to-do falls due now.
     */
    public static void setupInsetsAnimationFromCallback(TaskCreateActivity activity) {
        if (!activity.presenter.hasDueDate()) {
            activity.presenter.applyCurrentTimeReminder();
        }
        activity.refreshDisplayView();
    }

    /**
     * Each item of the more menu shows while its chip is hidden.
     */
    public static void refreshMoreItemVisibility(TaskCreateActivity activity) {
        android.view.Menu menu = activity.moreMenu.getMenu();
        menu.findItem(R.id.priority_item).setVisible(activity.priorityChip.getVisibility() != View.VISIBLE);
        menu.findItem(R.id.classify_item).setVisible(activity.classifyChip.getVisibility() != View.VISIBLE);
        menu.findItem(R.id.voice_item).setVisible(activity.voiceChip.getVisibility() != View.VISIBLE);
        menu.findItem(R.id.location_item).setVisible(activity.presenter.getLocationReminder() == null);
        activity.moreButton.setVisibility(menu.hasVisibleItems() ? View.VISIBLE : View.GONE);
    }

    public static void applyNavigationInsets(TaskCreateActivity activity, WindowInsets insets) {
        activity.navigationBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        refreshBottomPadding(activity);
    }

    public static void refreshBottomPadding(TaskCreateActivity activity) {
        View bottom = activity.bottomTodoLayout;
        bottom.setPadding(bottom.getPaddingLeft(), bottom.getPaddingTop(), bottom.getPaddingRight(),
                activity.navigationBarHeight);
    }

    /**
     * Keeps the fields above the keyboard in portrait; in landscape the fields scroll under it.
     */
    public static void updateContentMargin(TaskCreateActivity activity, boolean isLandscape) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) activity.contentLayout.getLayoutParams();
        params.bottomMargin = isLandscape ? 0 : activity.keyboardHeight;
        activity.contentLayout.setLayoutParams(params);
    }

    /**
     * The voice agent's and the recorder's reports, handed to the main thread.
     */
    public final class TaskRecordListener implements RecordingViewPresenter.RecordingViewCallback {
        public final TaskCreateActivity outer = TaskCreateActivity.this;

        @Override
        public void onVolumeChanged(int vol) {
            runOnUiThread(new ShortValueRunnable(soundWaveListener, vol));
        }

        @Override
        public void onInitResult(boolean success) {
            runOnUiThread(new AgentInitResultRunnable(this, success));
        }

        @Override
        public void onTextResult(String textResult, boolean isFinal) {
            runOnUiThread(new AsrTextRunnable(this, textResult, isFinal));
        }

        @Override
        public void onEnd() {
            runOnUiThread(() -> stopRecording());
        }

        @Override
        public void onRecordError() {
            runOnUiThread(new NoNetworkErrorRunnable());
            runOnUiThread(() -> stopRecording());
        }

        @Override
        public void onRecordFileCreated(String filePath) {
            ThreadManager.getInstance().postToWorker(new ActionRunnable(5, presenter, filePath));
        }
    }

    /**
     * The recorder's loudness, drawn as the wave.
     */
    public final class SoundWaveListener implements SoundRecorder.VolumeListener {
        public final TaskCreateActivity outer = TaskCreateActivity.this;

        @Override
        public void onVolume(int volume) {
            runOnUiThread(new ShortValueRunnable(this, volume));
        }
    }
}
