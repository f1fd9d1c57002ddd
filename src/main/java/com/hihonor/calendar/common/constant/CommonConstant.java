package com.hihonor.calendar.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 公共常量
 *
 */
public class CommonConstant {
    /**
     * 数据库常量
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Table {
        //备忘录事件
        String TASK = "Tasks";
        //备忘录文件夹
        String TASK_FOLDER = "Folders";

        //备忘录账户
        String TASK_ACCOUNT = "Accounts";
        //日程事件
        String CALENDAR_EVENT = "Events";
        //日程账户
        String CALENDAR_ACCOUNT = "Calendars";
    }
}
