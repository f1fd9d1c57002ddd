package com.hihonor.calendar.task.tasklist.taskpop;

import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.IonLoadComplete;

/**
 * 折叠事件
 */
public interface OnPopupWindowClickLister {
    /**
     * 点击文件夹事件
     *
     * @param entityFolder 文件夹实体
     * @param callBack     回调
     */
    void onTaskPopFolderDidSelected(EntityFolder entityFolder, IonLoadComplete callBack);

    /**
     * 点击顶部窗口 视图/日程 时触发
     *
     * @param itemType item类型
     * @param callBack 回调
     */
    void onTaskPopGroupDidSelected(int itemType, IonLoadComplete callBack);
}
