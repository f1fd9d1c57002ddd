/*
 * Carries one flag on top of BaseEvent: whether the today button should show.
 */
package com.hihonor.calendar.event;

/**
 * 间隔事件，记录是否显示今天按钮
 *
 */
public class SpacingEvent extends BaseEvent {
    private boolean mIsShowTodayBt;

    public boolean isShowTodayBt() {
        return mIsShowTodayBt;
    }

    public void setIsShowTodayBt(boolean isShowTodayBt) {
        this.mIsShowTodayBt = isShowTodayBt;
    }
}
