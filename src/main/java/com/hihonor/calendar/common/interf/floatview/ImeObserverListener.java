/*
 * Callback interface that receives the input-method height on each IME notification.
 */
package com.hihonor.calendar.common.interf.floatview;

/**
 * 输入法状态观察者
 *
 */
public interface ImeObserverListener {
    void observerIme(int imeHeight);
}
