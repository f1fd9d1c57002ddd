/*
 * A Runnable that carries the binder from onServiceConnected, so handleServiceConnected runs on
 * the connector's executor thread rather than on the callback thread.
 */
package com.hihonor.zalmeren.llm.service;

import android.os.IBinder;

final class OnServiceConnectedTask implements Runnable {

    final LLMServiceConnection connection;

    final IBinder binder;

    OnServiceConnectedTask(LLMServiceConnection connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void run() {
        LLMServiceConnector.handleServiceConnected(connection.connector, binder);
    }
}
