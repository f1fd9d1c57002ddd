/*
 * Callback that receives the clicked row's position and folder from FolderAdapter.
 */
package app.calendar.folder;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

public interface FolderClickListener {
    void onFolderClick(int position, EntityFolder entityFolder);
}
