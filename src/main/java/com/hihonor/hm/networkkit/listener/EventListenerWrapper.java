/*
 * Combines several OkHttp EventListener instances into one, so a client that accepts a single
 * listener can report each call event to all of them. The nested factory runs once per call: it
 * asks every configured factory for a listener for that call, collects the results into a fresh
 * list and wraps them. Each overridden callback walks that list in order, passes the same
 * arguments on, and finally calls the base EventListener method. A null or empty list turns every
 * callback into just that base call.
 */
package com.hihonor.hm.networkkit.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description EventListener wrapper
 */
public class EventListenerWrapper extends EventListener {

    /**
     * event listener list
     */
    private final List<EventListener> eventListenerList;

    /**
     * Keeps the list reference as given, without copying it. A null list is allowed because every
     * callback checks for null before iterating. When the factory builds the wrapper, the list is
     * a new ArrayList held only by this wrapper.
     */
    public EventListenerWrapper(List<EventListener> eventListenerList) {
        this.eventListenerList = eventListenerList;
    }

    /**
     * Every override follows this shape: forward to each listener in list order, then call super.
     * A listener that throws stops the loop, so later listeners and the super call are skipped for
     * that event. With listeners A and B, an exception in A means B never sees callStart.
     */
    @Override
    public void callStart(@NonNull Call call) {
        // A null list skips forwarding instead of throwing from the for-each loop.
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.callStart(call);
            }
        }
        // Runs only after every listener has been notified. OkHttp's base EventListener methods
        // have empty bodies.
        super.callStart(call);
    }

    @Override
    public void proxySelectStart(@NonNull Call call, @NonNull HttpUrl url) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.proxySelectStart(call, url);
            }
        }
        super.proxySelectStart(call, url);
    }

    /**
     * The same proxies list object is handed to every listener, so if one listener changes it,
     * later listeners see the change.
     */
    @Override
    public void proxySelectEnd(@NonNull Call call, @NonNull HttpUrl url, @NonNull List<Proxy> proxies) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.proxySelectEnd(call, url, proxies);
            }
        }
        super.proxySelectEnd(call, url, proxies);
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.dnsStart(call, domainName);
            }
        }
        super.dnsStart(call, domainName);
    }

    /**
     * The inetAddresses list is passed to each listener unchanged, as one shared object.
     */
    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName,
                       @NonNull List<InetAddress> inetAddresses) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.dnsEnd(call, domainName, inetAddresses);
            }
        }
        super.dnsEnd(call, domainName, inetAddresses);
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
                             @NonNull Proxy proxy) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectStart(call, inetSocketAddress, proxy);
            }
        }
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.secureConnectStart(call);
            }
        }
        super.secureConnectStart(call);
    }

    /**
     * The handshake may be null and is forwarded as null, so listeners must handle that case
     * themselves.
     */
    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.secureConnectEnd(call, handshake);
            }
        }
        super.secureConnectEnd(call, handshake);
    }

    /**
     * The protocol may be null here as well and is passed on unchanged.
     */
    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
                           @NonNull Proxy proxy, @Nullable Protocol protocol) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    /**
     * Forwards the same IOException instance to each listener before super. The wrapper neither
     * handles nor rethrows it.
     */
    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
                              @NonNull Proxy proxy, @Nullable Protocol protocol,
                              @NonNull IOException e) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, e);
            }
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, e);
    }

    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectionAcquired(call, connection);
            }
        }
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(@NonNull Call call, @NonNull Connection connection) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.connectionReleased(call, connection);
            }
        }
        super.connectionReleased(call, connection);
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestHeadersStart(call);
            }
        }
        super.requestHeadersStart(call);
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestHeadersEnd(call, request);
            }
        }
        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestBodyStart(call);
            }
        }
        super.requestBodyStart(call);
    }

    /**
     * The byteCount is forwarded unchanged, so every listener sees the same count for the request
     * body.
     */
    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestBodyEnd(call, byteCount);
            }
        }
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestFailed(@NonNull Call call, @NonNull IOException ioe) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.requestFailed(call, ioe);
            }
        }
        super.requestFailed(call, ioe);
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseHeadersStart(call);
            }
        }
        super.responseHeadersStart(call);
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseHeadersEnd(call, response);
            }
        }
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseBodyStart(call);
            }
        }
        super.responseBodyStart(call);
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseBodyEnd(call, byteCount);
            }
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseFailed(@NonNull Call call, @NonNull IOException ioe) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.responseFailed(call, ioe);
            }
        }
        super.responseFailed(call, ioe);
    }

    /**
     * All listeners receive callEnd in list order before super. The factory creates this wrapper
     * and its list for one call only, so a listener can finish per-call work here.
     */
    @Override
    public void callEnd(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.callEnd(call);
            }
        }
        super.callEnd(call);
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.callFailed(call, ioe);
            }
        }
        super.callFailed(call, ioe);
    }

    /**
     * Forwarded like the other events. The wrapper keeps no state of its own to reset on
     * cancellation.
     */
    @Override
    public void canceled(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.canceled(call);
            }
        }
        super.canceled(call);
    }

    @Override
    public void satisfactionFailure(@NonNull Call call, @NonNull Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.satisfactionFailure(call, response);
            }
        }
        super.satisfactionFailure(call, response);
    }

    /**
     * The cache events use the same fan-out, and the one Response object is passed to each
     * listener in turn.
     */
    @Override
    public void cacheHit(@NonNull Call call, @NonNull Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.cacheHit(call, response);
            }
        }
        super.cacheHit(call, response);
    }

    @Override
    public void cacheMiss(@NonNull Call call) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.cacheMiss(call);
            }
        }
        super.cacheMiss(call);
    }

    @Override
    public void cacheConditionalHit(@NonNull Call call, @NonNull Response response) {
        if (eventListenerList != null && !eventListenerList.isEmpty()) {
            for (EventListener eventListener : eventListenerList) {
                eventListener.cacheConditionalHit(call, response);
            }
        }
        super.cacheConditionalHit(call, response);
    }

    /**
     * Description EventListenerWrapperFactory
     */
    public static class EventListenerWrapperFactory implements Factory {

        /**
         * The list reference is kept as given: it is not final, not copied, and read on every
         * create call. Entries added to the caller's list later therefore take part in later
         * calls.
         */
        private List<Factory> eventListenerFactoryList;

        public EventListenerWrapperFactory(List<Factory> eventListenerFactoryList) {
            this.eventListenerFactoryList = eventListenerFactoryList;
        }

        /**
         * Builds a listener set for one call: each factory's create is invoked once with this
         * call, in list order, and the results are wrapped in a new EventListenerWrapper. With
         * factories F1 and F2, a call gets a wrapper holding F1.create(call) then F2.create(call),
         * and each event reaches them in that order. A null or empty factory list still returns a
         * wrapper, whose listener list is empty.
         */
        @NonNull
        @Override
        public EventListener create(@NonNull Call call) {
            List<EventListener> eventListenerList = new ArrayList<>();
            // This branch leaves eventListenerList empty rather than null, and the wrapper's
            // callbacks treat that as nothing to forward.
            if (eventListenerFactoryList == null || eventListenerFactoryList.isEmpty()) {
                // Do nothing
            } else {
                for (Factory factory : eventListenerFactoryList) {
                    // Whatever a factory returns is added as is. A null result would make the
                    // wrapper's first forwarded event throw NullPointerException.
                    eventListenerList.add(factory.create(call));
                }
            }
            return new EventListenerWrapper(eventListenerList);
        }
    }
}
