/*
 * Shows the folder picker dialog fragment under the tag tag_folder_dialog and dismisses it again.
 * showDialog reuses a fragment already registered under that tag, copies the DialogParams into it
 * and shows it. dismissDialog closes the held fragment and drops the reference.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows and dismisses the folder selection dialog.
 *
 */
public final class FolderMoveDialogHelper {

    // The folder dialog currently held by this helper.
    protected TaskFolderDialogFragment dialogFragment;

    /**
     * Holder structure for parameters needed for {@link #showDialog}.
     */
    public static final class DialogParams {
        /**
         * These values are copied into the fragment on every showDialog; folders and excludedUuids
         * start as empty lists, not null.
         */
        public String title;
        public String selectedUuid;
        public boolean expandAll = false;
        public List<EntityFolder> folders = new ArrayList<>();
        public ArrayList<String> excludedUuids = new ArrayList<>();
    }

    /**
     * Shows the folder dialog, reusing an already added one if present.
     *
     * @param params the parameters passed to the dialog
     */
    public void showDialog(final DialogParams params, Activity activity,
        TaskFolderDialogFragment.OnFolderSelectListener listener) {

        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        Fragment dialog = null;
        if (fm != null) {
            dialog = fm.findFragmentByTag("tag_folder_dialog");
        }
        // A reused fragment keeps the select listener it already has; only a newly created one
        // receives listener.
        if (dialog instanceof TaskFolderDialogFragment) {
            dialogFragment = (TaskFolderDialogFragment) dialog;
        } else {
            dialogFragment = new TaskFolderDialogFragment();
            dialogFragment.setOnTagItemClickListener(listener);
        }
        dialogFragment.setTitle(params.title);
        dialogFragment.setSameTag(params.expandAll);
        dialogFragment.setTagId(params.selectedUuid);
        dialogFragment.setMovingUuids(params.excludedUuids);
        dialogFragment.setFolders(params.folders);
        if (fm != null) {
            try {
                // show adds the fragment again, so it is removed first to keep the same instance
                // from being added twice.
                fm.beginTransaction().remove(dialogFragment).commit();
                dialogFragment.show(fm, "tag_folder_dialog");
            } catch (IllegalStateException e) {
                CalendarLog.logError("b", "activity was destroyed when showing dialog");
            }
        }
    }

    public void dismissDialog() {
        // A fragment that is not added is not dismissed, and the reference is cleared in every
        // case.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            try {
                dialogFragment.dismiss();
            } catch (IllegalStateException e) {
                CalendarLog.logWarn("b", "clear dialog fragment dismiss state exception");
            }
        }
        dialogFragment = null;
    }
}
