package editor;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

/**
 * What the to-do presenter shows on its screen.
 */
public interface TaskEditorView {
    void initViews();

    String getTitleText();

    void setTitleText(String title);

    String getDescriptionText();

    void clearInputs();

    void showFolderView(EntityFolder folder, String displayName);

    void refreshDisplayView();

    void updatePlayButton(boolean isPaused);

    void updatePlayProgress(int position);

    void updateDuration(int duration);

    void onRecordResult(boolean isSuccess);
}
