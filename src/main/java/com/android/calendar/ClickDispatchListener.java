/*
 * Dispatches a view click to one of three handlers chosen by type. It casts target and data to the
 * types that handler needs.
 */
package com.android.calendar;

import android.net.Uri;
import android.view.View;

import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.android.calendar.hap.ShareEventHelper;

import java.util.HashMap;

/**
 * 按钮监听类
 */
public final class ClickDispatchListener implements View.OnClickListener {
   public final int type;

   public final Object target;

   public final Object data;

   /**
    * Callers must pair type with matching target and data classes, because onClick casts them
    * without checks and a mismatch throws ClassCastException.
    */
   public ClickDispatchListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                Uri uri = (Uri) data;
                EventInfoFragment.openNote((EventInfoFragment) target, uri);
                break;
            case 2:
                ((DrawerManager) target).clickExtendImage((AllInOneActivity) data);
                break;
            // Every type other than 0 and 2, including 1, lands here and expects a TaskListAdapter
            // target and EntityTask data.
            default:
                EntityTask entityTask = (EntityTask) data;
                TaskListAdapter.toggleImportance((TaskListAdapter) target, entityTask);
        }
    }
}
