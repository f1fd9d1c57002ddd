package com.hihonor.calendar.event;

/**
 * 事件基类
 *
 */
public abstract class BaseEvent {
	/**
	 * 日志标识
	 */
	private static final String TAG = "BaseEvent";

	/**
	 * 无效事件id
	 */
	private static final long INVALID_EVENT_ID = -1L;
}
