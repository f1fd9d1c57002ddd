/*
 * Defines the contract each calendar event subclass fills in: read-only accessors for identity,
 * timing, text, account, calendar and repeat data, a settable list position, and lunar, meeting
 * and birthday checks. The only state held here is the fake-delete flag, which every subclass
 * shares through the two concrete methods below.
 */
package com.hihonor.calendar.event;

/**
 * 日历事件基类
 *
 */
public abstract class BaseCalendarEvent extends BaseEvent {
	private static final String TAG = "BaseCalendarEvent";

	/**
	 * 是否是假删除。
	 */
	private boolean isFakeDelete;

	/**
	 * 是否农历
	 *
	 */
	public abstract boolean isLunarEvent();

	/**
	 * 获取事件标题
	 *
	 */
	public abstract String getTitle();

	/**
	 * 获取事件描述
	 *
	 */
	public abstract String getDescription();

	/**
	 * 是否会议事件
	 */
	public abstract boolean isMeetingEvent();

	/**
	 * 获取消息
	 *
	 */
	public abstract String getMessage();

	/**
	 * 获取会议链接
	 *
	 */
	public abstract String getMeetingLink();

	/**
	 * 获取事件id
	 *
	 */
	public abstract long getId();

	/**
	 * 获取事件开始时间
	 *
	 */
	public abstract long getBegin();

	/**
	 * 获取事件结束时间
	 *
	 */
	public abstract long getEnd();

	/**
	 * 获取事件位置信息
	 *
	 */
	public abstract String getLocation();

	/**
	 * 获取账户名
	 *
	 */
	public abstract String getAccountName();

	/**
	 * 获取账户类型
	 *
	 */
	public abstract String getAccountType();

	/**
	 * 获取日历id
	 *
	 */
	public abstract long getCalendarId();

	/**
	 * 获取重复规则
	 *
	 */
	public abstract String getRepeatRule();

	/**
	 * 获取事件位置
	 *
	 */
	public abstract int getPosition();

	/**
	 * 设置事件位置
	 *
	 * @param position 事件位置
	 */
	public abstract void setPosition(int position);

	/**
	 * 是否是生日事件
	 *
	 */
	public abstract boolean isBirthday();

	/**
	 * 是否假删除
	 *
	 */
	public boolean isFakeDelete() {
		// Defaults to false until setFakeDelete is called; the flag lives only in this object.
		return isFakeDelete;
	}

	/**
	 * 设置是否假删除
	 *
	 * @param fakeDelete boolean
	 */
	public void setFakeDelete(boolean fakeDelete) {
		// Plain assignment with no validation or side effect; nothing else is told about the
		// change.
		isFakeDelete = fakeDelete;
	}
}
