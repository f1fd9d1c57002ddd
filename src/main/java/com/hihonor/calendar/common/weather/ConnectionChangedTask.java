/*
 * Runnable that tells each non-null registered listener the connection state fixed at
 * construction; WeatherInfoUtils queues it on the thread pool.
 */
package com.hihonor.calendar.common.weather;

final class ConnectionChangedTask implements Runnable {
    final boolean connected;

    ConnectionChangedTask(boolean connected) {
        this.connected = connected;
    }

    @Override
    public final void run() {
        for (WeatherInfoUtils.WeatherListener listener : WeatherInfoUtils.listeners) {
            if (null == listener) {
                continue;
            }
            listener.onConnectionChanged(connected);
        }
    }

}
