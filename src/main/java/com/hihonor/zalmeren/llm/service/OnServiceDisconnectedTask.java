/*
 * A Runnable that, on the connector's executor, sets the status to NOT_CONNECT and then runs
 * notifyClients, in that order.
 */
package com.hihonor.zalmeren.llm.service;

class OnServiceDisconnectedTask implements Runnable {

    final LLMServiceConnection connection;

    OnServiceDisconnectedTask(LLMServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        LLMServiceConnection conn = this.connection;
        conn.connector.updateBindStatus(LLMServiceConnector.ConnectionStatus.NOT_CONNECT);
        conn.connector.notifyClients();
    }
}
