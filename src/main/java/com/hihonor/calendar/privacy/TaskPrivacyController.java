/*
 * Decides what happens when the user asks for voice input on the task screen. If speech-to-text is
 * already agreed and enabled, show calls the listener's onVoiceClick at once; otherwise it shows a
 * personal-protection dialog when PrivacyUtil reports no completion service, or a speech-mode
 * SpeechPrivacyDialog whose answers come back to onAgree or onRefuse. Those write the consent
 * state to preferences, then call onVoiceClick or onVoiceCancel on the listener, which must be a
 * TaskCreateActivity since it is cast to one.
 */
package com.hihonor.calendar.privacy;

import android.app.AlertDialog;

import com.android.calendar.CalendarCallbackAdapter;
import com.android.calendar.DrawerState;
import com.hihonor.calendar.ActionDispatcher;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import dialogstyle.ButtonStyleHelper;

public final class TaskPrivacyController implements SpeechPrivacyDialog.SpeechPrivacyListener {
    private PrivacyStateListener listener;

    /**
     * Built on the first show that needs it and reused by later ones.
     */
    private AlertDialog alertDialog;

    /**
     * Replaced by a new dialog on each speech-mode show; dismissSafely closes only the latest one.
     */
    private SpeechPrivacyDialog speechPrivacyDialog;

    private TaskCreateActivity activity;

    public TaskPrivacyController(TaskCreateActivity activity) {
        this.activity = activity;
    }

    public final void dismissSafely() {
        AlertDialog dialog = alertDialog;
        TaskCreateActivity activity = this.activity;
        // The protection dialog is dismissed first, whether or not a speech dialog exists.
        DialogUtils.safeDialogDismiss(activity, dialog);
        try {
            // The warning is logged whenever the activity is invalid or no speech dialog has been
            // made, even if the protection dialog was dismissed above.
            if (DialogUtils.isActivityValid(activity)) {
                SpeechPrivacyDialog speechDialog = speechPrivacyDialog;
                if (speechDialog != null) {
                    speechDialog.dismissDialog();
                    return;
                }
            }
            CalendarLog.logWarnMessage("BasePrivacyDialog", "safeDialogDismiss error, activity or dialog is null.");
        } catch (IllegalStateException e) {
            CalendarLog.logWarnMessage("BasePrivacyDialog", "dialog dismiss error, IllegalStateException");
        }
    }

    public final void onAgree() {
        CalendarLog.logInfo("BasePrivacyDialog", "onAgree");
        // A new ASR app id, the agreement time, the privacy version, the agreed flag and the
        // enabled flag are all saved before the listener is told to start voice input.
        TaskPreferences.generateNewAppIdForAsr(activity);
        activity.getSharedPreferences("com.hihonor.calendar.task", 0).edit()
                .putLong("voice_to_text_agreement_time", System.currentTimeMillis()).apply();
        TaskPreferences.setVoiceToTextPrivacyVersion(activity);
        TaskPreferences.agreeVoiceToTextService(activity);
        TaskPreferences.setSpeechToTextFeatureEnabled(activity, true);
        PrivacyStateListener listener = this.listener;
        if (listener != null) {
            TaskCreateActivity taskActivity = (TaskCreateActivity) listener;
            taskActivity.onVoiceClick();
        }
    }

    public final void onRefuse() {
        CalendarLog.logWarnMessage("BasePrivacyDialog", "User refuse to use speech-to-text service.");
        // Refusal writes the disagreed flag, disables the feature and records the time before
        // onVoiceCancel runs.
        TaskPreferences.disagreeVoiceToTextService(activity);
        TaskPreferences.setSpeechToTextFeatureEnabled(activity, false);
        activity.getSharedPreferences("com.hihonor.calendar.task", 0).edit()
                .putLong("voice_to_text_disagreement_time", System.currentTimeMillis()).apply();
        PrivacyStateListener listener = this.listener;
        if (listener != null) {
            TaskCreateActivity taskActivity = (TaskCreateActivity) listener;
            taskActivity.onVoiceCancel();
        }
    }

    public final void show() {
        TaskCreateActivity context = activity;
        boolean agreeSpeechPrivacy = TaskPreferences.isVoiceToTextAgreed(context);
        boolean isSpeechEnabled = TaskPreferences.isSpeechToTextFeatureEnabled(context);
        // Both flags are needed to skip every dialog; e.g. agreed but disabled still leads to a
        // dialog.
        if (agreeSpeechPrivacy && isSpeechEnabled) {
            PrivacyStateListener listener = this.listener;
            if (listener != null) {
                TaskCreateActivity taskActivity = (TaskCreateActivity) listener;
                taskActivity.onVoiceClick();
            }
            return;
        }
        // The personal-protection dialog is shown instead of the speech dialog whenever
        // getIsCompletionService returns false.
        if (!PrivacyUtil.getIsCompletionService()) {
            if (alertDialog == null) {
                alertDialog = PrivacyUtil.buildPersonalProtectDialog(context,
                        context.getColor(R.color.magic_theme_text_color),
                        new DrawerState(this, 7),
                        new ActionDispatcher(this, 4),
                        new CalendarCallbackAdapter(this, 2));
            }
            DialogUtils.safeDialogShow(activity, alertDialog, true, false);
            // Button styling is applied after the show call, so it acts on the dialog as shown.
            ButtonStyleHelper.applyButtonStyle(context, alertDialog);
            return;
        }
        // Each call builds a fresh speech-mode dialog with this controller as listener, which the
        // dialog's cast to TaskPrivacyController requires.
        SpeechPrivacyDialog dialog = new SpeechPrivacyDialog(context);
        speechPrivacyDialog = dialog;
        dialog.setListener(this);
        dialog.setDialogModeSpeech();
        dialog.showDialog();
    }

    public void setListener(PrivacyStateListener listener) {
        this.listener = listener;
    }

    public static void agreeAndEnableServices(TaskPrivacyController controller) {
        // onAgree runs first, so the listener starts voice input before the map, subscription,
        // improvement-program and service-mode settings are written.
        controller.onAgree();
        TaskCreateActivity activity = controller.activity;
        CalendarHelper2.putBooleanPreference(activity, "use_map_service", true);
        CalendarHelper2.putBooleanPreference(activity, "use_subscription_service", true);
        TaskPreferences.setVoiceImprovementProgram(activity, true);
        PrivacyUtil.setServiceMode(activity, true);
    }

    public static void refuseAndDisableServices(TaskPrivacyController controller) {
        // Refusal also turns off the service mode but leaves the map and subscription preferences
        // as they were.
        controller.onRefuse();
        TaskCreateActivity activity = controller.activity;
        PrivacyUtil.setServiceMode(activity, false);
    }

    /**
     * 隐私弹框状态变化监听
     */
    public interface PrivacyStateListener {
    }
}
