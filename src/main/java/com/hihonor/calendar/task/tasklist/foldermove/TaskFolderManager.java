/*
 * Shows a single folder-picker dialog fragment under a fixed tag and dismisses it again. Callers
 * fill a Builder with title, folder list, current folder id and selected ids, then pass that
 * Builder to showWindows. showWindows copies those values into a TaskFolderDialogFragment, removes
 * any earlier instance and shows it. clear dismisses the dialog if it is attached and drops the
 * reference.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * TaskFolderManager
 */
public class TaskFolderManager {
    private static final String TAG = TaskFolderManager.class.getSimpleName();

    /**
     * Tag under which the dialog is added and looked up, so a fragment already held by the
     * FragmentManager is reused instead of a second one being stacked.
     */
    private static final String FRAGMENT_TAG = "tag_folder_dialog";

    /**
     * Last dialog shown; null before the first showWindows and after clear.
     */
    protected TaskFolderDialogFragment mDialogFragment;

    /**
     * showWindows
     *
     * @param tagParams  param
     * @param activity   activity
     * @param itemClickListener itemClickListener
     */
    public void showWindows(Builder tagParams, Activity activity,
                            TaskFolderDialogFragment.TagItemClickListener itemClickListener) {
        // Any null argument shows nothing.
        if (activity == null || itemClickListener == null || tagParams == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = null;
        if (fragmentManager != null) {
            fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        }
        // A reused fragment keeps whatever click listener it already had; the new listener is set
        // only on a freshly created dialog.
        if (fragment instanceof TaskFolderDialogFragment) {
            mDialogFragment = (TaskFolderDialogFragment) fragment;
        } else {
            mDialogFragment = new TaskFolderDialogFragment();
            mDialogFragment.setOnTagItemClickListener(itemClickListener);
        }
        mDialogFragment.setTitle(tagParams.mTitle);
        mDialogFragment.setIsSame(tagParams.mIsSelectTagSame);
        mDialogFragment.setCurrentSelectFolderId(tagParams.mCurrentFolderId);
        mDialogFragment.setCurrentSelectDataId(tagParams.mSelectDataIds);
        // This path always passes null for disabled folders, whatever the Builder holds.
        mDialogFragment.setDisableFolders(null);
        mDialogFragment.setListData(tagParams.mListTags);
        if (fragmentManager != null) {
            try {
                // Removing first and then showing under the same tag keeps one instance. Both
                // calls throw IllegalStateException once the activity has saved its state; that is
                // caught and logged instead of crashing.
                fragmentManager.beginTransaction().remove(mDialogFragment).commit();
                mDialogFragment.show(fragmentManager, FRAGMENT_TAG);
            } catch (IllegalStateException e) {
                Log.e(TAG, "activity was destroyed when showing dialog");
            }
        }
    }

    public void clear() {
        // Dismiss only when attached; the reference is cleared in every case.
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            try {
                mDialogFragment.dismiss();
            } catch (IllegalStateException e) {
                Log.warning(TAG, "clear dialog fragment dismiss state exception");
            }
        }
        mDialogFragment = null;
    }

    /**
     * TaskFolderManager.Builder
     */
    public static class Builder {
        public boolean mIsSelectTagSame = false;

        public String mTitle;

        /**
         * Defaults to an empty list; setListTags may replace it with null, which showWindows
         * passes on unchanged.
         */
        public List<EntityFolder> mListTags = new ArrayList<>();

        public String mCurrentFolderId;

        public ArrayList<String> mSelectDataIds = new ArrayList<>();

        /**
         * setIsSelectTagSame
         *
         * @param isSelectTagSame if true,  it represents that selected tags of selected item
         *                        is same allMode
         * @return Builder
         */
        public Builder setIsSelectTagSame(boolean isSelectTagSame) {
            this.mIsSelectTagSame = isSelectTagSame;
            return this;
        }

        /**
         * setListTags
         *
         * @param listTags data source
         * @return Builder
         */
        public Builder setListTags(List<EntityFolder> listTags) {
            this.mListTags = listTags;
            return this;
        }

        /**
         * setCurrentFolderId
         *
         * @param currentFolderId currentFolderId
         * @return Builder
         */
        public Builder setCurrentFolderId(String currentFolderId) {
            this.mCurrentFolderId = currentFolderId;
            return this;
        }

        /**
         * setSelectDataIds
         *
         * @param selectDataIds data array
         * @return Builder
         */
        public Builder setSelectDataIds(ArrayList<String> selectDataIds) {
            this.mSelectDataIds = selectDataIds;
            return this;
        }

        /**
         * setTitle
         *
         * @param title title
         * @return Builder
         */
        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Build
         *
         * @return TaskFolderManager
         */
        public TaskFolderManager build() {
            // Returns a new manager that keeps none of these values; the Builder itself is what
            // must be handed to showWindows.
            return new TaskFolderManager();
        }
    }
}
