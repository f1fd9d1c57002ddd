/*
 * Runs when the updater service's binder dies. It tells every listener still registered that the
 * service shut down, then clears serviceCallback.
 */
package com.dorbebex.updater.upsdk;

import android.os.IBinder;

import com.google.android.material.internal.c_2;

import app.download.DownloadCallback2;

import java.util.Map;

/**
 * 死亡代理
 */
public final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    public final BinderTransactionManager holder;

    public ServiceDeathRecipient(BinderTransactionManager holder) {
        this.holder = holder;
    }

    @Override
    public void binderDied() {
        c_2.logWarning("BinderTransactionManager", "binderDied");
        try {
            // 通知进度监听器，升级服务关闭了
            Map<String, DownloadCallback2> listenerMap = holder.listenerMap;
            // The map is concurrent, so an entry can vanish between keySet and get; the null check
            // skips such entries.
            for (String key : listenerMap.keySet()) {
                DownloadCallback2 listener = listenerMap.get(key);
                if (listener != null) {
                    listener.onServiceShutdown();
                }
            }
        } catch (Throwable throwable) {
            c_2.logWarning("BinderTransactionManager", "on Service Shutdown error," + throwable);
        }
        // Once cleared, requestNotificationPermission only logs a warning until the service
        // registers a callback again.
        holder.serviceCallback = null;
    }
}
