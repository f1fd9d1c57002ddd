package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * 此类用于描述上报的操作事件，与实际上报服务无关。<br>
 * 实现此类，可以实现在每个操作模块定义其上报操作事件，只需要实现标准的上报操作接口方法即可。
 *
 */
public interface IReportEvent {
    /**
     * 获取事件ID
     */
    String getEventId();

    /**
     * 获取事件名称
     */
    String getEventName();

    /**
     * 获取事件记录的数据
     */
    Map<String, Object> getCustomData();
}
