/*
 * The view–presenter contract for the task editor screen. The view exposes UI updates such as
 * title, audio playback state, folder and reminder display. The presenter, which extends the
 * start/close lifecycle, holds the task entity, repeat rule, importance, audio recording and
 * reminders. A separate callback tells the caller when an auto-save has finished.
 */
package com.hihonor.calendar.task.data;

import android.content.Intent;

import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.task.taskcreate.TaskChip;

/**
 * ITaskContract
 */
public interface ITaskContract {

    /**
     * The presenter calls these methods to push state into the UI, for example playback progress
     * through onMediaPlay and the total duration through updateTotalTime.
     */
    interface IView {

        /**
         * 初始化UI组件
         */
        void initViews();

        void setInitTitle(String title);

        String getEditTextBody();

        /**
         * 保存音频文件 退出编辑界面后
         */
        void handleAudioSaveResult(boolean isSuccess);

        void setPlayBtnStatus(boolean isPlay);

        void onMediaPlay(int currentTime);

        void updateTotalTime(int time);

        void resetCreateViews();

        void showFolderView(EntityFolder folder, int typeName, String ownerAccountUuid);

        void showRemindView();
    }

    /**
     * Callers must call start before use and close when leaving the editor. The time and location
     * reminders are kept apart, each with its own getter and reset.
     */
    interface IPresenter extends IBasePresenter {

        void setRepeatRule(String repeatRule);

        String getRepeatRule();

        void startPlayerRecord();

        void stopPlayerRecord();

        boolean isMediaPlay();

        void setIsMediaPlay(boolean isMediaPlaying);

        boolean getIsAudioPlaying();

        EntityTask getTaskData();

        void setTaskData(EntityTask taskData);

        void setReminderHelper(TaskReminderHelper taskReminderHelper);

        Reminder getTimeReminder();

        Reminder getLocationReminder();

        boolean hasAudio();

        void vibrateOnRecordStart();

        void saveAudioFiles(String param);

        void deleteAudio();

        void requestFolderChoose();

        void showTodayAllDay();

        String getUniqueAttachmentPrefix();

        void setUniqueAttachmentPrefix(String uniqueAttachmentPrefix);

        boolean hasLocationReminder();

        void setHasLocationReminder(boolean hasLocationReminder);

        void setHasSaved(boolean hasSaved);

        void resetLocationReminder();

        void resetTimeReminder();

        void resetNewReminder();

        Reminder getOldReminder();

        /**
         * 校验退出编辑页面前任务保存逻辑
         */
        void autoSavedWithoutExitEditor(ITaskSavedCallback savedCallback);

        int getImportantance();

        boolean hasDueData();

        int getFolderGroupType();

        void setIsNeedResetCacheDate(boolean isNeedRestCacheData);

        void closeDateAndTimePickerDialog();

        /**
         * 更新任务分类信息
         */
        void resetTaskCategory(TaskChip taskChip);

        /**
         * There are two overloads: one sets importance explicitly, and the no-argument form takes
         * no input.
         */
        void setImportantStatus(boolean isImportant);

        void setImportantStatus();

        boolean getIsImportant();

        void setImportance(int importance, TaskChip taskChip);

        /**
         * The parameters mirror an activity-result callback, so results from the request codes in
         * Constants can be passed straight through.
         */
        void handleReminderRequest(int requestCode, int resultCode, Intent data);

        void requestAddOrUpdateReminderNoCheck(int oldReminderType, boolean isGpsOn);
    }

    /**
     * A single-method callback, so a lambda can be passed to autoSavedWithoutExitEditor and run
     * once saving finishes.
     */
    interface ITaskSavedCallback {
        void onSavedCallback();
    }

}
