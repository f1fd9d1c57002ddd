/*
 * Binds to the Brain service, keeps the IBrain interface it gets back and sends trigger requests
 * through it. connect starts the bind, but executeTrigger only works after onServiceConnected has
 * set brainApi; until then it returns false. With a callback, the caller's callback is wrapped in
 * an inner BrainCallback. With a positive timeout, the caller's callback is also recorded under a
 * random id and a DeferredInvoker is posted on the main-looper handler. Whichever of result or
 * timeout runs first removes that id, and the other one then finds nothing.
 */
package com.hihonor.brain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.ArrayMap;
import android.util.Log;

import app.helper.MiscHelper;
import app.util2.BrainUtils;
import com.hihonor.adsdk.base.download.DeferredInvoker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Brain service client
 *
 */
public class BrainClient {
    /**
     * brainService
     */
    private volatile IBrain brainApi = null;

    /**
     * Set by a successful bindService and again in onServiceConnected. Cleared by disconnect or
     * onServiceDisconnected.
     */
    private volatile boolean bound;
    /**
     * Pending caller callbacks keyed by holder id. Entries exist only for requests with a positive
     * timeout. A result, the timeout path or a failed execute removes them.
     */
    private ConcurrentHashMap<String, BrainCallback> callbacks = new ConcurrentHashMap<>();
    private Context context;
    private ConnectionListener listener;
    /**
     * Serialises connect and disconnect, so two threads cannot both pass the bound check and bind
     * twice.
     */
    private final Object lock = new Object();
    private String packageName;
    /**
     * Stays null when the constructor got a null context. The timeout path in executeTrigger posts
     * to it.
     */
    private Handler handler = null;

    /**
     * serviceConnection
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder service) {
            BrainUtils.logInfo("BrainClient", "connected.");
            bound = true;
            IBrain api;
            if (service == null) {
                api = null;
            } else {
                // A binder from this process yields the service object itself. Otherwise
                // IBrainProxy wraps the binder and marshals each call.
                IInterface localInterface = service.queryLocalInterface("com.hihonor.brain.IBrain");
                api = localInterface != null && localInterface instanceof IBrain
                        ? (IBrain) localInterface
                        : new IBrain.IBrainStub.IBrainProxy(service);
            }
            // Published only after the interface is fully chosen, so executeTrigger never sees a
            // partly built value.
            brainApi = api;
            // This is the listener stored by the connect call that actually started the bind.
            if (listener != null) {
                listener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            BrainUtils.logInfo("BrainClient", "disconnect.");
            // With brainApi null, executeTrigger returns false until the service connects again.
            brainApi = null;
            bound = false;
            if (listener != null) {
                listener.onDisconnect();
            }
        }
    };

    /**
     * Construct
     *
     * @param context context
     */
    public BrainClient(Context context) {
        // With a null context, context, packageName and handler stay null. connect and disconnect
        // then return early, and executeTrigger returns false because brainApi is never set.
        if (context == null) {
            BrainUtils.logWarning("context is null in construct method");
            return;
        }

        this.context = context;
        this.packageName = context.getPackageName();
        this.handler = new Handler(context.getMainLooper());
        BrainUtils.logInfo("BrainClient", "version is 1.1.1");
    }

    /**
     * removeCallback
     *
     * @param holderId holderId
     */
    public static void removeCallback(BrainClient brainClient, BrainCallback brainCallback, String holderId) {
        // The caller's callback is detached from the wrapper first, so a late result is not
        // delivered. The map removal then decides whether onTimeout runs: if onResult already
        // removed the entry, remove returns null and no timeout is reported.
        brainCallback.clearResultCallback();
        BrainCallback resultCallback = brainClient.callbacks.remove(holderId);
        if (resultCallback != null) {
            resultCallback.onTimeout();
        }
    }

    private void logCall(String methodName) {
        Log.d("BrainClient",
                "BrainClient: ".concat(MiscHelper.builderOf("call ", methodName, ", caller is ")
                        .append(packageName).toString())
        );
    }

    /**
     * Connect
     *
     * @return boolean
     */
    public final boolean connect(ConnectionListener listener) {
        logCall("connect");
        // A connected client is rejected here. The bound check below also stops a second bind
        // while the first connection is still pending.
        if (this.context == null || this.brainApi != null) {
            BrainUtils.logWarning("context is null or brainApi is not null");
            return false;
        }
        synchronized (this.lock) {
            // Returns true without binding again, and the new listener is not stored.
            if (this.bound) {
                BrainUtils.logWarning("Brain service has been bound, no need to rebind");
                return this.bound;
            }

            this.listener = listener;
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.brain");
            intent.setAction("com.hihonor.brain.action.BIND_BRAIN_SERVICE");
            intent.setComponent(new ComponentName("com.hihonor.brain", "com.hihonor.brain.BrainService"));
            try {
                // BIND_AUTO_CREATE starts the service if needed. The returned flag only says the
                // bind was accepted; the IBrain interface arrives later in onServiceConnected.
                this.bound = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                BrainUtils.logInfo("BrainClient", "ret = " + this.bound);
            } catch (SecurityException e) {
                // bound keeps its earlier false value here, so connect returns false.
                BrainUtils.logError("BrainClient", "SecurityException in bindService");
            }
            return this.bound;
        }
    }

    /**
     * Disconnect
     */
    public final void disconnect() {
        logCall("disconnect");
        if (this.context == null) {
            BrainUtils.logWarning("context is null");
            return;
        }
        synchronized (this.lock) {
            if (this.bound) {
                try {
                    // Unbinding does not trigger onServiceDisconnected, so the listener's
                    // onDisconnect does not run on an explicit disconnect. If unbindService
                    // throws, bound and brainApi are left as they were.
                    this.context.unbindService(this.serviceConnection);
                    this.bound = false;
                    this.brainApi = null;
                } catch (IllegalArgumentException e) {
                    BrainUtils.logError("BrainClient", "IllegalArgumentException in disconnect");
                }
            } else {
                BrainUtils.logWarning("Brain service is not connecting with the current process in disconnect");
            }
        }
    }

    /**
     * executeTrigger
     *
     * @param category     category name
     * @param id           id
     * @param params       params
     * @param brainCallback callback
     * @param timeout      timeout in milliseconds, no timeout if not positive
     * @return boolean
     */
    public final boolean executeTrigger(
            String category,
            String id,
            Map<String, Object> params,
            BrainCallback brainCallback,
            long timeout
    ) {
        logCall("executeTrigger");
        if (this.brainApi == null) {
            return false;
        }
        // Params are copied into a new map, so adding keys never touches the caller's map. The
        // reserved keys callingPkg, id and category overwrite caller entries with the same names.
        ArrayMap arrayMap = new ArrayMap();
        if (params != null) {
            arrayMap.putAll(params);
        }
        arrayMap.put("callingPkg", this.packageName);
        String sentId = id;
        // A null id is sent as an empty string, so the id key is always present.
        if (sentId == null) {
            sentId = "";
        }
        arrayMap.put("id", sentId);
        // category is sent only when it is non-null and differs from id. For example, category "x"
        // with id "x" sends no category key.
        if (category != null && !category.equals(id)) {
            arrayMap.put("category", category);
        }
        // Without a callback the call is fire-and-forget. Any exception, including
        // RemoteException, is logged and turned into false.
        if (brainCallback == null) {
            try {
                this.brainApi.execute(arrayMap, null);
                return true;
            } catch (Exception e) {
                BrainUtils.logError("BrainClient", "Exception in execute trigger");
                return false;
            }
        }
        // The random id ties the timeout task to the map entry for this one request.
        String holderId = UUID.randomUUID().toString();
        BrainCallback finalInnerCallback = new BrainCallback() {
            @Override
            public final void onResult(Map data) {
                // Removing the entry first means a timeout that runs later finds nothing, so
                // onTimeout is not raised for a delivered result.
                BrainClient.this.callbacks.remove(holderId);
                // resultCallback was set by setResultCallback and is cleared if the timeout ran
                // first, in which case the result is dropped.
                BrainCallback target = resultCallback;
                if (target != null) {
                    target.onResult(data);
                }
            }
        };
        finalInnerCallback.setResultCallback(brainCallback);
        // With a timeout of zero or less there is no map entry and no timer, so the caller waits
        // for as long as the service takes to reply.
        if (timeout > 0) {
            // The map holds the caller's own callback, which is the one removeCallback notifies
            // with onTimeout.
            this.callbacks.put(holderId, brainCallback);
            handler.postDelayed(
                    new DeferredInvoker(this, finalInnerCallback, holderId),
                    timeout
            );
        }
        try {
            this.brainApi.execute(arrayMap, finalInnerCallback);
            return true;
        } catch (Exception e) {
            // The posted timer still runs later, but the entry is gone, so it only clears the
            // wrapper and raises no onTimeout.
            this.callbacks.remove(holderId);
            BrainUtils.logError("BrainClient", "Exception in execute trigger");
            return false;
        }
    }

    /**
     * Check connection status
     *
     * @return boolean
     */
    public final boolean isConnected() {
        // Both flags are needed: bound is true right after bindService, while brainApi stays null
        // until onServiceConnected.
        return this.brainApi != null && this.bound;
    }
}
