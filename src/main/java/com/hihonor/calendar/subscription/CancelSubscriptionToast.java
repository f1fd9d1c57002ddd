/*
 * Runnable that shows a toast with the fixed "取消订阅" (unsubscribe) text when run.
 */
package com.hihonor.calendar.subscription;

/**
 * 取消订阅提示
 */
public final class CancelSubscriptionToast implements Runnable {
    @Override
    public void run() {
        com.google.android.material.internal.c_2.showToastMessage("取消订阅");
    }
}
