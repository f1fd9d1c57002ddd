/*
 * Fetches the default folders in doInBackground and, in onPostExecute, hands them to the
 * activity's edit adapter, whose setFolders filters them and rebinds the list.
 */
package com.hihonor.calendar.task.taskfolderedit;

import java.util.List;

import app.helper.CommonUtils;
import app.threads.ScheduledJob;

final class FolderLoadTask extends ScheduledJob {
    final FoldersEditActivity activity;

    FolderLoadTask(FoldersEditActivity activity, Void... voidArr) {
        super(voidArr);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        return CommonUtils.getDefaultFolders();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        List list = (List) obj;
        // A null result gives the adapter an empty list.
        FoldersEditActivity.getAdapter(this.activity).setFolders(list);
    }
}
