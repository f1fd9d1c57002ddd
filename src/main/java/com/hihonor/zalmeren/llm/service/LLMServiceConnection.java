/*
 * Receives the platform's bind and unbind callbacks and hands each one, as a task, to the
 * connector's single-thread executor. Connect and disconnect handling therefore runs off the
 * callback thread, one task at a time in arrival order.
 */
package com.hihonor.zalmeren.llm.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import llm.log.LlmSdkLogger;

class LLMServiceConnection implements ServiceConnection {

    final LLMServiceConnector connector;

    LLMServiceConnection(LLMServiceConnector aConnector) {
        connector = aConnector;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LlmSdkLogger.logInfo(LLMServiceConnector.TAG, "enter onServiceConnected...");
        // The executor's queue holds at most 8 pending tasks.
        connector.executor.execute(new OnServiceConnectedTask(this, iBinder));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LlmSdkLogger.logInfo(LLMServiceConnector.TAG, "onServiceDisconnected...");
        connector.executor.execute(new OnServiceDisconnectedTask(this));
    }
}
