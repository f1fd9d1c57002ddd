/*
 * Handles one speech-recognition result for the task-create screen. Results from recordings of
 * 1000 ms or less are discarded. Failure markers are turned into an empty string, and the text is
 * merged with the activity's current input to form its recognized text. Once recording has
 * stopped, that recognized text may replace the input. The method then refreshes the recording
 * hint and stops recording if the combined length reaches the limit. All state lives in the outer
 * TaskCreateActivity and is read and written through its static accessors.
 */
package com.hihonor.calendar.task.taskcreate;

import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.q_2;

import app.log.ActionDispatcher;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class AsrTextRunnable implements Runnable {
   public final TaskCreateActivity.TaskRecordListener owner;
   public final String text;
   public final boolean recordingStopped;

   public AsrTextRunnable(TaskCreateActivity.TaskRecordListener owner, String text, boolean recordingStopped) {
      this.owner = owner;
      this.text = text;
      this.recordingStopped = recordingStopped;
   }

   @Override
   public final void run() {
      TaskCreateActivity.TaskRecordListener self = this.owner;
      CalendarLog.i("TaskCreateActivity", "onGotAsrText");
      TaskCreateActivity activity = self.outer;
      // A duration of exactly 1000 still counts as too short, and in that case nothing is changed,
      // not even the hint.
      if (TaskCreateActivity.getRecordDuration(activity) <= 1000) {
         CalendarLog.w("TaskCreateActivity", "onGotAsrText mRecordingTime is too short");
      } else {
         String asrText = this.text;
         // A null result, the literal string "null", or text containing either failure marker
         // counts as no speech, so the steps below always see a non-null string.
         if (asrText == null || "null".equals(asrText) || asrText.contains("NO SPEECH DETECTED") || asrText.contains("ASR_FAILURE")) {
            CalendarLog.w("TaskCreateActivity", "onGotAsrText text empty");
            asrText = "";
         }

         // The pending flag is true only when usable text arrived.
         TaskCreateActivity.setVoiceInputPending(activity, TextUtils.isEmpty(asrText) ^ true);
         StringBuilder builder = new StringBuilder();
         TaskCreateActivity.setRecognizedText(activity, q_2.c(TaskCreateActivity.getInputText(activity), asrText, builder));
         if (this.recordingStopped) {
            ActionDispatcher.logBoolean("TaskCreateActivity",
               new StringBuilder("onGotAsrText convert text finished mIsRecording: "),
               TaskCreateActivity.isRecording(activity));
            TaskCreateActivity.setAudioSavePending(activity);
            if (TaskCreateActivity.isRecording(activity)) {
               // The input text is overwritten only while the activity still reports recording, so
               // the length check below then measures the new input.
               TaskCreateActivity.setInputText(activity, TaskCreateActivity.getRecognizedText(activity));
            }
         }

         TaskCreateActivity.updateRecordingHint(activity);
         if (TaskCreateActivity.getInputText(activity) != null) {
            int length = TaskCreateActivity.getInputText(activity).length();
            // Example: 990 input characters plus a 10-character result gives 1000, which meets the
            // limit, shows the max-length toast and stops recording.
            if (asrText.length() + length >= 1000) {
               CalendarLog.w("TaskCreateActivity", "mPreRecordText over max");
               com.google.android.material.internal.c_2.showToast(R.string.str_desc_max_toast);
               TaskCreateActivity.handleRecordingStop(activity);
            }
         }

      }
   }
}
