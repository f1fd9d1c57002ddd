/*
 * Job that builds the folder list for the edit screen. doInBackground refills headerItems with one
 * task-group info entry and puts a placeholder header folder first. It then appends folder groups
 * built from the accounts and the queried folders, and adds the whole list to the activity's
 * folders. onPostExecute hands the items and a copy of the headers to the tag adapter and sets the
 * tag title.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;

import app.helper.CommonUtils;
import taskcontract.FoldersContract;
import app.calendar.support.AppHelper;
import app.calendar.support.DefaultDataInitializer;
import app.threads.ScheduledJob;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.List;

final class LoadFoldersTask
        extends ScheduledJob<Void, List<Object>> {
    final EditPadgeActivity activity;
    /**
     * Shared between the two steps: filled in doInBackground and read in onPostExecute, so the
     * fill must come first.
     */
    ArrayList headerItems = new ArrayList();

    LoadFoldersTask(EditPadgeActivity activity,
                    Void... cancelFlags) {
        super(cancelFlags);
        this.activity = activity;
    }

    @Override
    protected final List<Object> doInBackground(Void... params) {
        List<Object> folderList = new ArrayList<>();
        ArrayList accounts = DefaultDataInitializer.getAccounts();
        ArrayList headers = this.headerItems;
        Context applicationContext = activity.getApplicationContext();
        if (headers != null) {
            headers.clear();
            // The list is cleared and gets exactly this one entry, so each run starts fresh
            // instead of adding to earlier headers.
            headers.add(AppHelper.buildTaskGroupInfo(applicationContext));
            if (!headers.isEmpty()) {
                // Entry that stands for the header list at the top
                EntityFolder headerFolder = new EntityFolder();
                headerFolder.viewType = 1001;
                headerFolder.accountUuid = "default_header_account_uuid";
                folderList.add(headerFolder);
            }
        }
        ArrayList folders = CommonUtils.queryFolders(FoldersContract.FOLDERS_URI, EntityFolder.PROJECTION,
                null, null);
        // The folder groups come after the placeholder, so the placeholder, when present, is item
        // 0.
        folderList.addAll(DefaultDataInitializer.buildFolderGroups(activity.getApplicationContext(),
                accounts, folders, false));
        // This appends to the activity's folder list and does not replace it, so any earlier
        // contents stay.
        EditPadgeActivity.getFolders(activity).addAll((List) folderList);
        return folderList;
    }

    @Override
    protected final void onPostExecute(List<Object> items) {
        // Copying headerItems gives the adapter a list that a later run's clear does not touch.
        EditPadgeActivity.getTagAdapter(activity).setData((List) items, new ArrayList(headerItems));
        EditPadgeActivity.getTagName(activity).setText(EditPadgeActivity.getTagTitle(activity));
    }
}
