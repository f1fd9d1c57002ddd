/*
 * Shared OkHttp listener base and a factory type for per-call listeners.
 */
package app.network2;

import okhttp3.EventListener;

public class NetworkEventListenerBase extends EventListener {
    public interface NetworkEventListenerFactory extends EventListener.Factory {}
}
