/*
 * Keeps the process-wide link between registered download listeners and the updater service.
 * registerListener stores one listener per package name in listenerMap and puts a shared command
 * binder into the request bundle. The service sends status JSON through that binder; the JSON is
 * parsed, matched to a listener by package name and routed by dispatchCallback. The same binder
 * receives the service's own callback, which is stored in serviceCallback and watched by a
 * ServiceDeathRecipient. requestNotificationPermission uses that callback to send its request
 * before it opens the transfer page.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import callback.CommandCallback;

import com.google.android.material.internal.c_2;

import app.download.DownloadCallback2;
import app.download.DownloadStatus;

import service.UpdateServiceCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用升级相关的Binder管理类
 */
public class BinderTransactionManager {
    /**
     * Callback of the update service, set when the service registers it and cleared when it dies
     */
    UpdateServiceCallback serviceCallback = null;
    /**
     * store the listeners, key is the packageName, value is the
     * listener for that package
     *
     * @see #registerListener(String, DownloadCallback2, Bundle)
     */
    final ConcurrentHashMap<String, DownloadCallback2> listenerMap =
            new ConcurrentHashMap<>();
    /**
     * Created on the first registerListener call and reused afterward. The same binder therefore
     * goes into every request bundle, and one object routes progress for all registered packages.
     */
    private CommandCallback commandCallback = null;

    /**
     * Private, so the instance in SingletonHolder is the one in use, and every caller shares its
     * listener map and service callback.
     */
    private BinderTransactionManager() {
    }

    /**
     * 调用触发升级方法的进度回调
     */
    static void dispatchCallback(
            BinderTransactionManager holder,
            DownloadStatus statusInfo,
            DownloadCallback2 listener) {
        // Maps the status code to exactly one listener method: 2003 start, 2004 progress, 2005
        // download success, 2006 download fail, 2007 pause, 2008 install cancel, 2009 waiting,
        // 2011 install start, 2012 install success and 2013 install fail. Each call is wrapped on
        // its own, so a throwing listener only produces a warning. Unknown codes are ignored.
        Map<String, DownloadCallback2> listenerMap = holder.listenerMap;
        switch (statusInfo.getStatus()) {
            case 2003:
                try {
                    listener.onDownloadStart(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            case 2004:
                try {
                    listener.onDownloadProgress(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            case 2005:
                try {
                    listener.onDownloadSuccess(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            case 2006:
                try {
                    listener.onDownloadFail(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            case 2011:
                try {
                    listener.onInstallStart(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            // Install success is terminal. The finally block removes the package's entry even when
            // onInstallSuccess throws, so later statuses for that package are dropped in onCommand
            // until it registers again. Removal is by package name, so a listener registered for
            // that package in the meantime is removed too.
            case 2012:
                try {
                    listener.onInstallSuccess(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                } finally {
                    // 置空该listener
                    listenerMap.remove(statusInfo.getPackageName());
                    c_2.logInfo("BinderTransactionManager",
                            "unRegisterListener end, size=" + listenerMap.size());
                }
                break;
            case 2013:
                try {
                    listener.onInstallFail(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            case 2007:
                try {
                    listener.onDownloadPause(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            case 2009:
                try {
                    listener.onDownloadWaiting(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            case 2008:
                try {
                    listener.onDownloadInstallCancel(statusInfo);
                } catch (Exception e) {
                    c_2.logWarning("BinderTransactionManager", "onListenerCall error " + e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拉起升级服务的中转页面
     */
    public void startTransferPage(Context context) {
        // Any failure, including a missing matching activity or a null context, is caught, so
        // callers never see an exception from this method.
        try {
            Context appContext = context.getApplicationContext();
            Uri uri = Uri.parse(appContext.getString(StringIds.sys_updater_transfer_page_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Clearing component and selector leaves the intent to be resolved by its URI,
            // category and the package set below.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.putExtra("event", 1100);
            intent.setPackage("com.hihonor.systemappsupdater");
            if (!(context instanceof Activity)) {
                // 使用非Activity的Context时，这里需要增加该标记
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            boolean isActivity = context instanceof Activity;
            c_2.logInfo("BinderTransactionManager", "start transfer page, isActivity=" + isActivity);
            context.startActivity(intent);
            c_2.logInfo("BinderTransactionManager", "start transfer page end");
        } catch (Throwable e) {
            c_2.logError("BinderTransactionManager", "start transfer page error " + e);
        }
    }

    /**
     * 注册进度监听
     *
     * @param packageName 应用包名
     * @param downloadCallback 升级状态回调
     */
    public final void registerListener(
            String packageName,
            final DownloadCallback2 downloadCallback,
            Bundle params) {
        // Removing and then putting leaves exactly one entry per package name; a later
        // registration replaces the earlier listener. params must be non-null because the binder
        // is added to it at the end.
        Map<String, DownloadCallback2> listenerMap = this.listenerMap;
        listenerMap.remove(packageName);
        listenerMap.put(packageName, downloadCallback);
        c_2.logInfo("BinderTransactionManager", "listenerMap=" + listenerMap.size());
        // Built once per manager; the anonymous class reads the shared listenerMap, so it sees
        // listeners registered after it was created.
        if (commandCallback == null) {
            commandCallback = new CommandCallback() {
                @Override
                public final void onCommand(final int messageType, final String data) {
                    // Only message type 6100 carries status JSON; all other types are ignored
                    // here.
                    if (6100 == messageType) {
                        if (TextUtils.isEmpty(data)) {
                            c_2.logWarning("BinderTransactionManager", "data is empty");
                            return;
                        }
                        try {
                            // 升级进度信息
                            DownloadStatus statusInfo = new DownloadStatus();
                            statusInfo.parseJson(data);
                            String packageName = statusInfo.getPackageName();
                            if (TextUtils.isEmpty(packageName)) {
                                c_2.logWarning("BinderTransactionManager", "appStatusInfo package name is empty");
                                return;
                            }
                            // A status for a package with no listener, including one removed after
                            // install success, is dropped without a log.
                            DownloadCallback2 listener = listenerMap.get(packageName);
                            if (listener == null) {
                                return;
                            }
                            dispatchCallback(BinderTransactionManager.this, statusInfo, listener);
                        } catch (Throwable e) {
                            c_2.logWarning("BinderTransactionManager", "receive command error," + e);
                        }
                    }
                }

                @Override
                public void onRegisterCallback(UpdateServiceCallback callback) {
                    c_2.logInfo("BinderTransactionManager",
                        "registerCallback callback=" + callback);
                    // Assigned before the null check, so registering null clears any earlier
                    // callback.
                    serviceCallback = callback;
                    if (callback == null) {
                        return;
                    }
                    try {
                        // If the service process dies, the recipient notifies all listeners and
                        // clears serviceCallback. If linking fails, the callback is still kept.
                        callback.asBinder()
                                .linkToDeath(
                                        new ServiceDeathRecipient(BinderTransactionManager.this), 0);
                    } catch (Throwable e) {
                        c_2.logError("BinderTransactionManager", "linkToDeath error " + e);
                    }
                }
            };
        }
        // The binder travels in the caller's bundle under updateListener, so the service gets it
        // with the provider call that follows.
        params.putBinder("updateListener", commandCallback);
    }

    /**
     * Does nothing when permission is already granted. Otherwise it needs a registered
     * serviceCallback: it sends message 6101 and then opens the transfer page with the given
     * context. Errors are logged, not thrown.
     */
    public void requestNotificationPermission(Context context) {
        try {
            CallApiImpl callApi = CallApiImpl.getInstance();
            boolean hasNotificationPermission = callApi.hasNotificationPermission(context);
            c_2.logInfo("BinderTransactionManager", "has notification permissions: " + hasNotificationPermission);
            if (hasNotificationPermission) {
                return;
            }
            if (serviceCallback != null) {
                c_2.logInfo("BinderTransactionManager", "send request permissions message");
                serviceCallback.send(6101, null);
                startTransferPage(context);
            } else {
                c_2.logWarning("BinderTransactionManager", "serviceBinder is null");
            }
        } catch (Throwable e) {
            c_2.logError("BinderTransactionManager", "send request permissions message, catch error, " + e);
        }
    }

    /**
     * Holder idiom: INSTANCE is built the first time this nested class is used, and class
     * initialisation makes that happen only once, even with concurrent callers.
     */
    static final class SingletonHolder {
        static final BinderTransactionManager INSTANCE = new BinderTransactionManager();
    }
}
