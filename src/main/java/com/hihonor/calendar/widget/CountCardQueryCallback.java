package com.hihonor.calendar.widget;

/**
 * 卡片查询回调
 *
 */
public interface CountCardQueryCallback {
    /**
     * 卡片查询完毕
     */
    void onQueryCompleted();
}
