package com.hihonor.calendar.editevent;

import java.util.HashMap;

/**
 *  事件实体数据类型
 *
 */
public interface IEventViewData {
    /**
     * 设置账号可见性
     *
     * @param accountVisible 可见性
     */
    void setAccountVisible(HashMap<String, String> accountVisible);
}
