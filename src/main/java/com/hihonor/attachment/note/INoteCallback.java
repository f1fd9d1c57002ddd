package com.hihonor.attachment.note;

/**
 * NoteHelperImpl needs the implementation to be a Fragment to add events. It posts
 * updateNotePadView to the main thread.
 */
public interface INoteCallback {
    /**
     * 刷新笔记显示内容
     */
    void updateNotePadView();

    /**
     * 获取参会人
     * @param splitChar 分割符号
     * @return 参会人
     */
    String getAttendees(char splitChar);
}
