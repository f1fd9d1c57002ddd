package com.hihonor.calendar.subscription;

/**
 * OnGetSubDataListener 获取订阅数据的回调接口
 * onSubData(int) 传递订阅数据的回调方法
 */
public interface OnGetSubDataListener {
    /**
     * void onSubData(int)
     *
     * @param subData subscription数据
     */
    void onSubData(int subData);
}
