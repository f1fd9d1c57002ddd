/*
 * Routes awareness requests from app code to a bound remote service, doing all the work on one
 * background handler thread. dispatchRequest only posts a message; the handler queues the request,
 * binds the service on first need, and drains the queue once a connection callback posts back.
 * Apps granted the base permission bind one service action and all others bind a second one; every
 * later step uses the matching binder field. Fence requests are serialized per fence id: one is in
 * flight, later ones wait in a per-id list, and each result or failed send releases the next. A
 * disconnect clears the tracking maps.
 */
package com.hihonor.awareness.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.AwarenessService;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;

import java.util.HashMap;
import java.util.LinkedList;

public class AwarenessClient {

    private static final String TAG = "AwarenessClient";
    private static final String BACKGROUND_THREAD_NAME = "honor_awareness_client_thread";
    /**
     * Message codes read by ClientHandler; each selects one static method below, so all of those
     * methods run on the client thread.
     */
    static final int MSG_DISPATCH_REQ = 1;
    static final int MSG_DISPATCH_RES = 2;
    static final int MSG_DISPATCH_WAITING_REQ = 3;
    static final int MSG_DISPATCH_BIND_SERVICE = 4;
    static final int MSG_DISPATCH_RELEASE = 5;
    static final int MSG_DISPATCH_BIND_SERVICE_NOSIGNED = 6;
    private static AwarenessClient instance;
    /**
     * Read once in the constructor; when false the constructor leaves every other field unset, and
     * dispatchRequest returns early so none of them is touched.
     */
    private boolean awarenessEnable = true;
    /**
     * Binder for permitted apps, set by connection and nulled on its disconnect; null makes
     * beginDispatch schedule a bind instead of sending.
     */
    private AwarenessService awarenessService = null;
    // not system app call this interface
    private AwarenessService awarenessServiceNoSigned = null;
    private Handler clientThreadHandler = null;

    private Context context;

    /**
     * True when the package holds com.hihonor.awareness.permission.BASE; fixed in the constructor,
     * it picks the connection and binder field every later step uses.
     */
    boolean sysApp;

    /**
     * Requests waiting for a connected binder; filled and drained only by beginDispatch and kept
     * across disconnects.
     */
    private LinkedList pendingRequests;

    /**
     * Per fence id, the fence requests held back while another request for that id awaits its
     * result; an id can stay mapped to an empty list until dispatchWaitingRequest finds it empty
     * and removes it.
     */
    private HashMap<String, LinkedList<WaitingRequest>> cachedRequests;

    /**
     * Per fence id, the one submitted fence request whose result is awaited; the entry keeps the
     * caller's original request so its own listener can be called.
     */
    private HashMap<String, WaitingRequest> waitResultReqList;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // Runs on the main thread; posting MSG_DISPATCH_REQ with no request makes
            // beginDispatch just drain whatever was queued while unbound.
            awarenessService = AwarenessService.AwarenessServiceStub.asInterface(service);

            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_DISPATCH_REQ);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected conn unbindService");
            // Unbinding stops the system from reconnecting this binding, so the next request finds
            // a null binder and schedules a fresh bind; the release message then clears both maps,
            // dropping waiting and cached fence requests without calling their listeners.
            unbindAwarenessService(connection);
            awarenessService = null;
            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_DISPATCH_RELEASE);
            }
        }
    };

    private final ServiceConnection connectionNoSigned = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceNoSignedConnected");
            // not system app call this interface
            awarenessServiceNoSigned = AwarenessService.AwarenessServiceStub.asInterface(service);

            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_DISPATCH_REQ);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceNoSignedDisconnected connNoSigned unbindService");
            // Same teardown as the permitted connection, applied to the other binder field.
            unbindAwarenessService(connectionNoSigned);
            // not system app call this interface
            awarenessServiceNoSigned = null;
            if (clientThreadHandler != null) {
                clientThreadHandler.sendEmptyMessage(MSG_DISPATCH_RELEASE);
            }
        }
    };

    /**
     * IPC callback.
     */
    private WorkingEventListener innerListener = new WorkingEventListener.WorkingEventListenerStub() {
        @Override
        public void onResult(WorkingEvent event) {
            // Attached to every tracked fence request sent out; posting the event keeps all map
            // access on the client thread.
            if (event != null) {
                Message message = Message.obtain();
                message.what = MSG_DISPATCH_RES;
                message.obj = event;
                clientThreadHandler.sendMessage(message);
            } else {
                Log.e(TAG, "event is null");
            }
        }
    };

    /**
     * Holder for one fence request, stored in either tracking map.
     */
    private static final class WaitingRequest {
        public AwarenessRequest request;

        public WaitingRequest() {
        }
    }

    private AwarenessClient(Context context) {
        Log.i(TAG, "AwarenessClient created");
        // The property defaults to true; when false the constructor returns before creating the
        // thread, leaving an instance that ignores all requests.
        awarenessEnable = SystemPropertiesEx.getBoolean("msc.bind_awareness_service.enable", true);

        if (!isAwarenessEnable()) {
            return;
        }

        this.context = context;

        waitResultReqList = new HashMap<String, WaitingRequest>();
        cachedRequests = new HashMap<String, LinkedList<WaitingRequest>>();
        pendingRequests = new LinkedList();

        // One looper thread serializes dispatch, result and bind work, so the maps and the pending
        // list need no locks.
        HandlerThread clientThread = new HandlerThread(BACKGROUND_THREAD_NAME);
        clientThread.start();
        clientThreadHandler = new ClientHandler(this, clientThread.getLooper());
        String packageName = context.getPackageName();
        Log.d(TAG, "packageName: " + packageName);
        PackageManager packageManager = context.getPackageManager();
        boolean tmp = false;
        if (packageManager != null) {
            // 0 is PackageManager.PERMISSION_GRANTED; with no PackageManager the app is treated as
            // lacking the permission and binds the unsigned action.
            tmp = packageManager.checkPermission("com.hihonor.awareness.permission.BASE", packageName) == 0;
        }

        sysApp = tmp;
        if (clientThreadHandler != null) {
            // Starts the bind at creation instead of waiting for the first request.
            clientThreadHandler.sendEmptyMessage(sysApp ? MSG_DISPATCH_BIND_SERVICE : MSG_DISPATCH_BIND_SERVICE_NOSIGNED);
            return;
        }

        Log.e(TAG, "clientThreadHandler is null");
    }

    /**
     * Runs after a disconnect; pendingRequests is left intact, so those requests are sent after
     * the next bind.
     */
    static void releaseRequest(AwarenessClient client) {
        Log.d(TAG, "releaseRequest");
        HashMap<String, WaitingRequest> waitResultReqList = client.waitResultReqList;
        if (!waitResultReqList.isEmpty()) {
            waitResultReqList.clear();
        }
        HashMap<String, LinkedList<WaitingRequest>> cachedRequests = client.cachedRequests;
        if (!cachedRequests.isEmpty()) {
            cachedRequests.clear();
        }
    }

    /**
     * Skips the bind when the package is absent or the binder is already set; a failed bind only
     * logs, and another attempt comes from the next beginDispatch that still finds the binder
     * null.
     */
    static void connectService(AwarenessClient client) {
        Context context = client.context;
        if (context == null) {
            Log.e(TAG, "connectService: context is null");
        } else if (!ApkUtil.isApkInstalled(context)) {
            Log.e(TAG, "connectService: awareness apk is not installed");
        } else if (client.awarenessService != null) {
            Log.e(TAG, "connectService: Service is already connected.");
        } else {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.awareness.connect");
            intent.setPackage("com.hihonor.awareness");
            try {
                Log.i(TAG, "begin connectService");
                context.bindService(intent, client.connection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e(TAG, "connectService: bindService fail,error is " + e.toString());
            }
        }
    }

    /**
     * Mirrors connectService for apps without the permission, binding a different action on the
     * same package.
     */
    static void connectServiceNoSigned(AwarenessClient client) {
        Context context = client.context;
        if (context == null) {
            Log.e(TAG, "connectServiceNoSigned: context is null");
        } else if (!ApkUtil.isApkInstalled(context)) {
            Log.e(TAG, "connectServiceNoSigned: awareness apk is not installed");
        } else if (client.awarenessServiceNoSigned != null) {
            Log.e(TAG, "connectServiceNoSigned: ServiceNoSigned is already connected.");
        } else {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.awarenessnosigned.connect");
            intent.setPackage("com.hihonor.awareness");
            try {
                Log.i(TAG, "begin connectServiceNoSigned");
                context.bindService(intent, client.connectionNoSigned, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e(TAG, "connectServiceNoSigned: bindService fail,error is " + e.toString());
            }
        }
    }

    /**
     * Sends the next cached request for a fence id with needCache false, so it skips the in-flight
     * check and becomes the new waiting entry. Example: A then B register fence f1; A is sent and
     * B is cached as [B]; A's result posts f1, B is polled and sent, leaving f1 mapped to []; B's
     * result posts f1 again, poll returns null and f1 is removed.
     */
    static void dispatchWaitingRequest(AwarenessClient client, Object obj) {
        if (obj instanceof String) {
            String key = (String) obj;
            HashMap<String, LinkedList<WaitingRequest>> cachedRequests = client.cachedRequests;
            if (cachedRequests.containsKey(key)) {
                LinkedList<WaitingRequest> list = cachedRequests.get(key);
                if (list != null) {
                    WaitingRequest waitingRequest = list.poll();
                    if (waitingRequest != null) {
                        AwarenessRequest request = waitingRequest.request;
                        Log.i(TAG, "dispatchWaitingRequest: dispatch cache request, for key=" + key + ",messagetype=" + request.getMessageType());
                        client.dispatchOneRequest(request, false);
                    } else {
                        Log.i(TAG, "dispatchWaitingRequest: list is empty for key=" + key + ",remove list");
                        cachedRequests.remove(key);
                    }
                } else {
                    Log.e(TAG, "dispatchWaitingRequest: list is null for key=" + key + ",remove list");
                    cachedRequests.remove(key);
                }
            } else {
                Log.i(TAG, "dispatch no cached for " + key);
            }
        }
    }

    /**
     * Queues the request, if any, then either schedules a bind or drains the queue; removing
     * queued bind messages before posting one 100 ms later collapses a burst of requests into a
     * single bind attempt.
     */
    static void beginDispatch(AwarenessClient client, Object obj) {
        LinkedList pendingRequests = client.pendingRequests;
        if (obj instanceof AwarenessRequest) {
            pendingRequests.add((AwarenessRequest) obj);
        }
        boolean sysApp = client.sysApp;
        if (sysApp && client.awarenessService == null) {
            Log.i(TAG, "beginDispatch: awarenessService == null, call connectService");
            Handler handler = client.clientThreadHandler;
            if (handler != null) {
                handler.removeMessages(MSG_DISPATCH_BIND_SERVICE);
                client.clientThreadHandler.sendEmptyMessageDelayed(MSG_DISPATCH_BIND_SERVICE, 100L);
            }
        } else if (!sysApp && client.awarenessServiceNoSigned == null) {
            Log.i(TAG, "beginDispatch: awarenessServiceNoSigned == null, call connectServiceNoSigned");
            Handler handler = client.clientThreadHandler;
            if (handler != null) {
                handler.removeMessages(MSG_DISPATCH_BIND_SERVICE_NOSIGNED);
                client.clientThreadHandler.sendEmptyMessageDelayed(MSG_DISPATCH_BIND_SERVICE_NOSIGNED, 100L);
            }
        } else {
            // needCache true lets a fence request queue behind one already in flight for the same
            // id.
            while (!pendingRequests.isEmpty()) {
                client.dispatchOneRequest((AwarenessRequest) pendingRequests.poll(), true);
            }
        }
    }

    /**
     * An event whose key has no waiting entry, for example after releaseRequest cleared the map,
     * is only logged; otherwise the key is removed after the caller's listener runs, and
     * MSG_DISPATCH_WAITING_REQ releases the next cached request for that fence.
     */
    static void handleWorkingEvent(AwarenessClient client, Object obj) {
        if (obj instanceof WorkingEvent) {
            WorkingEvent event = (WorkingEvent) obj;
            HashMap<String, WaitingRequest> waitResultReqList = client.waitResultReqList;
            WaitingRequest waitingRequest = waitResultReqList.get(event.getKey());
            if (waitingRequest == null) {
                Log.e(TAG, "innerListener: waitResultReqList get fail,key=" + event.getKey());
            } else {
                WorkingEventListener origListener = waitingRequest.request.getWorkingEventListener();
                if (origListener != null) {
                    try {
                        origListener.onResult(event);
                    } catch (RemoteException e) {
                        Log.e(TAG, "origListener.onResult.error:" + e.toString());
                    }
                }
                waitResultReqList.remove(event.getKey());
                Log.i(TAG, "handle wait rm for " + event.getKey());
                Message message = Message.obtain();
                message.what = MSG_DISPATCH_WAITING_REQ;
                message.obj = event.getKey();
                client.clientThreadHandler.sendMessage(message);
            }
        }
    }

    /**
     * The class lock makes creation happen once; the first caller's context is kept and later ones
     * are ignored, and an instance created while the property is false stays disabled.
     */
    public static synchronized AwarenessClient getInstance(Context context) {
        if (instance == null) {
            instance = new AwarenessClient(context);
        }
        return instance;
    }

    /**
     * unbindService throws if the connection is not registered, so any Throwable is logged and
     * swallowed.
     */
    private void unbindAwarenessService(ServiceConnection conn) {
        Context context = this.context;
        if (context == null) {
            Log.e(TAG, "context == null");
            return;
        }

        try {
            context.unbindService(conn);
        } catch (Throwable th) {
            Log.e(TAG, "unbindService err:" + th.getMessage());
        }
    }

    /**
     * Only the four fence register and unregister types are tracked by fence id; every other type
     * is sent as given, with the caller's listener left in place.
     */
    private void dispatchOneRequest(AwarenessRequest request, boolean needCache) {
        if (request == null) {
            Log.e(TAG, "dispatchOneRequest: request is null");
            return;
        }
        // A request reaching this point without a binder is dropped after logging and is not
        // queued again.
        if (sysApp) {
            if (awarenessService == null) {
                Log.e(TAG, "dispatchOneRequest: awarenessService is null");
                return;
            }
        } else {
            if (awarenessServiceNoSigned == null) {
                Log.e(TAG, "dispatchOneRequest: awarenessServiceNoSigned is null");
                return;
            }
        }

        AwarenessRequest usedRequest = null;
        if ("register_fence_by_intent".equals(request.getMessageType()) || "register_fence_by_pending_intent".equals(request.getMessageType()) || "register_fence_by_listener".equals(request.getMessageType()) || "unregister_fence".equals(request.getMessageType())) {
            String key = request.getFenceId();
            long currentTimeMillis = System.currentTimeMillis();
            WaitingRequest waitingRequest = new WaitingRequest();
            waitingRequest.request = request;
            // needCache false, coming from dispatchWaitingRequest, skips this check even though
            // the id may still be in cachedRequests.
            if (needCache && (waitResultReqList.containsKey(key) || cachedRequests.containsKey(key))) {
                // A request for this fence is still in flight: queue this one until its result arrives.
                LinkedList<WaitingRequest> list;
                if (cachedRequests.containsKey(key)) {
                    list = cachedRequests.get(key);
                    list.add(waitingRequest);
                } else {
                    list = new LinkedList<WaitingRequest>();
                    list.add(waitingRequest);
                    cachedRequests.put(key, list);
                }

                Log.i(TAG, "cache request,type=" + request.getMessageType() + ",rId=" + request.getRequestId() + ",key=" + key + ",sysApp=" + sysApp);
                request = null;
            } else {
                waitResultReqList.put(key, waitingRequest);
                Log.i(TAG, "wait result,type=" + request.getMessageType() + ",rId=" + request.getRequestId() + ",key=" + key + ",isNeedCache=" + needCache + ",sysApp=" + sysApp);
                // The service gets a copy whose listener is innerListener, so results come back
                // through this client, while the map keeps the original with the caller's
                // listener.
                usedRequest = new AwarenessRequest(request);
                request = usedRequest;
                usedRequest.setWorkingEventListener(innerListener);
            }
        } else {
            Log.i(TAG, "dispatch{" + request.getRequestId() + "," + request.getMessageType() + "," + request.getFenceId() + ",needCache=" + needCache + ",sysApp=" + sysApp + "}");
        }

        if (request == null) {
            return;
        }

        try {
            if (sysApp) {
                awarenessService.submitRequest(request);
            } else {
                awarenessServiceNoSigned.submitRequest(request);
            }
        } catch (Exception e) {
            Log.e(TAG, "dispatchOneRequest exception:" + e);
            // On a failed send of a tracked request, the waiting entry is dropped and the next
            // cached request for the id is released, so one failure does not stall that fence's
            // queue.
            if (usedRequest != null) {
                waitResultReqList.remove(usedRequest.getFenceId());
                clientThreadHandler.sendMessage(clientThreadHandler.obtainMessage(MSG_DISPATCH_WAITING_REQ, usedRequest.getFenceId()));
            }
        }
    }

    /**
     * Callable from any thread; it only posts the request, so it returns before anything is sent
     * and never reports failure.
     */
    public final void dispatchRequest(AwarenessRequest request) {
        if (!awarenessEnable) {
            Log.i(TAG, "dispatchRequest.isAwarenessEnable false");
            return;
        }
        if (clientThreadHandler == null) {
            Log.e(TAG, "dispatchRequest: clientThreadHandler is null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_DISPATCH_REQ;
        msg.obj = request;
        clientThreadHandler.sendMessage(msg);
    }

    /**
     * Logs on every call, including the constructor's own check.
     */
    public final boolean isAwarenessEnable() {
        Log.i(TAG, "isAwarenessEnable:" + awarenessEnable);
        return awarenessEnable;
    }
}
