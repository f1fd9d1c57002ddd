package com.hihonor.attachment.note;

import com.android.calendar.hap.vcalendar.EventInfo;

/**
 * note change interface.
 */

public interface INoteHelper {
    /**
     * 新建或打开备忘录
     */
    int REQ_ADD_OR_SHOW_NOTEPAD = 22;

    /**
     * 新建或打开备忘录的 tag
     */
    String TAG = "INoteHelper";

    /**
     * 设置显示时间.
     * @param displayTime String
     */
    void setDisplayTime(String displayTime);

    /**
     * 备忘录常量接口
     */
    interface NoteConstant {
        /**
         * 分享图片前缀
         */
        String SHARE_IMAGE_TYPE = "image/";

        /**
         * 分享文字前缀
         */
        String SHARE_TEXT_TYPE = "text/";

        /**
         * 没有收藏夹
         */
        long NO_FOLD_ID = -1L;

        /**
         * 默认收藏夹id
         */
        long DEFAULT_FOLD_ID = 1L;

        /**
         * 收藏夹id
         */
        long FAVORITE_FOLD_ID = 2L;

        /**
         * 文件夹id名称
         */
        String KEY_FOLD_ID = "foldId";

        /**
         * 默认模式
         */
        int EDITOR_MODE_DEFAULT = -2;

        /**
         * 无效模式
         */
        int EDITOR_MODE_INVALIDATE = -1;

        /**
         * 新建模式
         */
        int EDITOR_MODE_INSERT = 0;

        /**
         * 编辑模式
         */
        int EDITOR_MODE_EDIT = 1;

        /**
         * 详情页只读
         */
        int EDITOR_MODE_SHOW_DETAIL = 2;

        /**
         * 手写笔记
         */
        int EDITOR_MODE_EDIT_GRAFFITI = 3;

        /**
         * 笔记使用的进入模式
         */
        String INTENT_EXTRA_KEY_MODE = "mode";

        /**
         * 笔记页面的Action 名稱
         */
        String ACTION_NOTE_EDITOR = "android.hihonor.intent.action.note.edit";
    }

    /**
     * add event to notepad
     *
     * @param event 日程信息
     */
    void addEventToNote(EventInfo event);

    /**
     * 清理Callback
     */
    void onDestroy();
}
