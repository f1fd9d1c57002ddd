package com.hihonor.calendar.editevent.taskitem.folder;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;

/**
 * position indexes the adapter's currently visible list, which changes after filtering.
 */
public interface OnTaskFolderItemClickListener {
    /**
     * 文件夹点击事件
     *
     * @param position 文件夹位置
     * @param folder   文件夹类
     */
    void onFolderClick(int position, EntityFolder folder);
}
