/*
 * A minimal start/close lifecycle that presenters implement.
 */
package com.hihonor.calendar.task.data;

/**
 * IBasePresenter
 */
public interface IBasePresenter {
    void start();

    void close();
}
