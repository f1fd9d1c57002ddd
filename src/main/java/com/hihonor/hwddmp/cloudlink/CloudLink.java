/*
 * Binds to a cloud link service in another package and forwards calls to it over Binder on behalf
 * of one named module. bindCloudLink starts the binding. The ServiceConnection stores the service
 * interface under lock when the system connects, registers the module's callback, and clears the
 * interface when the connection drops. unbindCloudLink removes the module, clears the interface
 * and releases the binding. Each forwarding method reads the stored interface once and only logs
 * when it is null; otherwise it wraps the remote call in a clear and restore of the Binder calling
 * identity and logs any RemoteException instead of throwing. Calls made before onServiceConnected
 * runs or after unbinding therefore have no effect, and the methods that return a result give null
 * or false.
 */
package com.hihonor.hwddmp.cloudlink;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

public class CloudLink {
    private static final String TAG = "CloudLink";

    /**
     * Protocol identifiers exposed to callers. This class passes protocol ints through to the
     * service without checking them against these values.
     */
    public static final int MESSAGE_PROTOCOL_PUSH = 1;
    public static final int MESSAGE_PROTOCOL_MQTT_COMMON = 2;

    private static final String REMOTE_EXCEPTION = "RemoteException: ";
    /**
     * Empty array used only as a monitor for mCloudLinkService. That field is written by the
     * ServiceConnection callbacks and by unbindCloudLink, and it is read by every forwarding
     * method.
     */
    private final byte[] lock = new byte[0];
    private final String moduleName;
    /**
     * Context for both bindService and unbindService; the unbind must use the same context and the
     * same mServiceConnection as the bind.
     */
    private final Context mContext;
    private final CloudLinkCallback mCallback;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or an unbind; always
     * read through getCloudLinkService.
     */
    private ICloudLinkService mCloudLinkService = null;
    /**
     * True once bindService has accepted the request. It is guarded by the instance monitor of the
     * synchronized bind and unbind methods, not by lock.
     */
    private boolean isBound = false;

    public CloudLink(final Context context, final String moduleName, final CloudLinkCallback callback) {
        LogUtil.i(TAG, "Call constructor for module:  " + moduleName);
        this.moduleName = moduleName;
        this.mContext = context;
        this.mCallback = callback;
        // getApplicationContext must return an Application, or this cast throws a
        // ClassCastException before any binding happens.
        LogUtil.setApplication((Application) context.getApplicationContext());
        LogUtil.setIsDebug(true);
    }

    /**
     * Binds at most once per instance; a second call while isBound is true only logs. isBound
     * turns true when bindService accepts the request, not when the service connects, so
     * mCloudLinkService stays null until onServiceConnected.
     */
    public synchronized void bindCloudLink() {
        LogUtil.i(TAG, "Call bind for module: " + moduleName);
        if (isBound) {
            LogUtil.e(TAG, moduleName + "already bound");
            return;
        }
        // The action alone is an implicit intent. setPackage narrows it to one package, because
        // Android rejects implicit intents for bindService.
        Intent intent = new Intent("com.hihonor.hwddmp.cloudlink.CloudLinkService");
        String packageName = NearbyBindUtils.getPackageName(mContext);
        intent.setPackage(packageName);
        if (mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            isBound = true;
            LogUtil.i(TAG, "Bind cloud link");
        } else {
            LogUtil.e(TAG, "Bind cloud link fail");
            // Even a failed bindService is followed by unbindService so that no half-registered
            // connection remains. isBound stays false, so a later call can retry.
            mContext.unbindService(mServiceConnection);
        }
    }

    /**
     * The order matters. removeModule is sent while the binder is still held, then the shared
     * reference is cleared so forwarding methods stop using it, and only then is the binding
     * released. When nothing is bound, the method only logs.
     */
    public synchronized void unbindCloudLink() {
        LogUtil.i(TAG, "Call unbind for module: " + moduleName);
        if (isBound) {
            ICloudLinkService cloudLinkService = getCloudLinkService();
            if (cloudLinkService != null) {
                try {
                    cloudLinkService.removeModule(moduleName);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
                }
            }

            synchronized (lock) {
                // Cleared here because unbindService does not trigger onServiceDisconnected, so
                // otherwise the old interface would stay stored.
                mCloudLinkService = null;
            }

            mContext.unbindService(mServiceConnection);
            isBound = false;
        } else {
            LogUtil.e(TAG, moduleName + " unbindCloudLink: Service haven't bound yet");
        }
    }

    /**
     * Returns a snapshot taken under lock. Callers work on their local copy, so a concurrent
     * disconnect cannot null it in the middle of a call; such a call fails with a RemoteException,
     * which is logged.
     */
    private ICloudLinkService getCloudLinkService() {
        synchronized (lock) {
            return mCloudLinkService;
        }
    }

    /**
     * Sends moduleName along with the caller's key and id. This class never invokes callback
     * itself, so when the service is missing or the call throws, the caller learns of it only from
     * the log.
     */
    public void connect(String appKey, String accessId, ActionCallback callback) {
        LogUtil.i(TAG, "Call connect for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            // Clearing the identity makes the outgoing call carry this process's uid and pid
            // rather than those of an incoming binder caller. It only changes anything when this
            // runs inside a binder transaction. The identity is restored in the finally block.
            try {
                cloudLinkService.connect(moduleName, appKey, accessId, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " Service haven't connected yet");
        }
    }

    /**
     * Unlike connect, this call carries no moduleName; the callback is passed to the service as it
     * is.
     */
    public void setConnectionManagementCallback(IConnectionManagementCallback callback) {
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.setConnectionManagementCallback(callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " Service haven't connected yet");
        }
    }

    /**
     * Returns null when no service is stored or the remote call throws, so callers must handle
     * null.
     */
    public String getLocalDevId() {
        LogUtil.i(TAG, "Call getlogcaldevid for module:  " + moduleName);
        String result = null;
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                result = cloudLinkService.getLocalDevId();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " getLocalDevId: Service haven't connected yet");
        }
        return result;
    }

    public void disconnect(ActionCallback callback) {
        LogUtil.i(TAG, "Call disconnect for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.disconnect(moduleName, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " disconnect: Service haven't connected yet");
        }
    }

    /**
     * False covers three cases that are not told apart: the service reports not connected, no
     * service is stored, or the remote call failed.
     */
    public boolean isConnected() {
        LogUtil.i(TAG, "Call isconnected for module:  " + moduleName);
        boolean result = false;
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                result = cloudLinkService.isConnected();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " isConnected: Service haven't connected yet");
        }
        return result;
    }

    /**
     * publish sends no moduleName, unlike subscribe. messageType goes through unchecked, for
     * example MESSAGE_PROTOCOL_PUSH is passed as 1.
     */
    public void publish(String topic, byte[] payload, int messageType, ActionCallback callback) {
        LogUtil.i(TAG, "Call publish for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.publish(topic, payload, messageType, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " publish: Service haven't connected yet");
        }
    }

    public void subscribe(String topic, int messageType, ActionCallback callback) {
        LogUtil.i(TAG, "Call subscribe for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.subscribe(moduleName, topic, messageType, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " subscribe: Service haven't connected yet");
        }
    }

    /**
     * Sends the two arrays side by side; this method does not check that they are non-null or of
     * equal length, and leaves that to the service.
     */
    public void subscribe(String[] topicList, int[] messageType, ActionCallback callback) {
        LogUtil.i(TAG, "Call subscribearray for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.subscribeArray(moduleName, topicList, messageType, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " subscribeArray: Service haven't connected yet");
        }
    }

    public void unsubscribe(String topic, ActionCallback callback) {
        LogUtil.i(TAG, "Call unsubscribe for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.unsubscribe(moduleName, topic, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " unsubscribe: Service haven't connected yet");
        }
    }

    public void unsubscribe(String[] topicList, ActionCallback callback) {
        LogUtil.i(TAG, "Call unsubscribearray for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.unsubscribeArray(moduleName, topicList, callback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " unsubscribeArray: Service haven't connected yet");
        }
    }

    /**
     * Only the module name is logged here; the secret value is passed straight to the service.
     */
    public void setDevSecret(String deviceSecurity) {
        LogUtil.i(TAG, "Call setdevsecret for module:  " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.setDevSecret(deviceSecurity);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " setDevSecret: Service haven't connected yet");
        }
    }

    /**
     * Returns the service's answer, or false when no service is stored or a RemoteException
     * occurs.
     */
    public boolean setServerUri(String serverUri) {
        LogUtil.i(TAG, "setServerUri: called by: " + moduleName);
        boolean result = false;
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                result = cloudLinkService.setServerUri(serverUri);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, " setServerUri: Service haven't connected by " + moduleName);
        }
        return result;
    }

    /**
     * Same result rule as setServerUri: false also stands for no service or a remote failure.
     */
    public boolean setTestValue(int value) {
        LogUtil.i(TAG, "setTestValue: called by: " + moduleName);
        boolean result = false;
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                result = cloudLinkService.setTestValue(value);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, " setTestValue: Service haven't connected by " + moduleName);
        }
        return result;
    }

    /**
     * Forwards the callback object itself. unregisterPushTokenCallback must be passed that same
     * object, so the service sees the same binder for both calls.
     */
    public void registerPushTokenCallback(PushTokenCallback pushTokenCallback) {
        LogUtil.i(TAG, "registerPushTokenCallback: called by: " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.registerPushTokenCallback(pushTokenCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " registerPushTokenCallback: Service haven't connected yet");
        }
    }

    public void unregisterPushTokenCallback(PushTokenCallback pushTokenCallback) {
        LogUtil.i(TAG, "unregisterPushTokenCallback: called by: " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.unregisterPushTokenCallback(pushTokenCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " unregisterPushTokenCallback: Service haven't connected yet");
        }
    }

    /**
     * Attaches the receiver to this module by sending moduleName with it.
     */
    public void setMessageCallback(ReceiveMessageCallback receiveMessageCallback) {
        LogUtil.i(TAG, "setMessageCallback: called by: " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.setMessageCallback(moduleName, receiveMessageCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + "setMessageCallback: Service haven't connected yet");
        }
    }

    /**
     * protocol and key are scoped to this module. unregisterMessageCallback should be called with
     * the same pair to undo the registration.
     */
    public void registerMessageCallback(int protocol, String key) {
        LogUtil.i(TAG, "registerMessageCallback: called by: " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.registerMessageCallback(moduleName, protocol, key);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " registerMessageCallback: Service haven't connected yet");
        }
    }

    public void unregisterMessageCallback(int protocol, String key) {
        LogUtil.i(TAG, "unregisterMessageCallback: called by: " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.unregisterMessageCallback(moduleName, protocol, key);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " unregisterMessageCallback: Service haven't connected yet");
        }
    }

    /**
     * Despite the on prefix, this is an outgoing call that hands a message to the service; it is
     * not a callback invoked by the system.
     */
    public void onReceivePushMessage(String message) {
        LogUtil.i(TAG, "onReceivePushMessage: called by: " + moduleName);
        ICloudLinkService cloudLinkService = getCloudLinkService();
        if (cloudLinkService != null) {
            // clear uid
            long identity = Binder.clearCallingIdentity();
            try {
                cloudLinkService.onReceivePushMessage(message);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        } else {
            LogUtil.e(TAG, moduleName + " onReceivePushMessage: Service haven't connected yet");
        }
    }

    /**
     * Android calls these methods on the main thread. The interface is stored before addCallback,
     * so forwarding methods work even if registering the callback fails.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, moduleName + " Bind service success");
            synchronized (lock) {
                mCloudLinkService = ICloudLinkService.Stub.asInterface(service);
            }

            try {
                // Registers this module's callback with the service. If addCallback throws,
                // mCallback.onServiceConnected is skipped even though mCloudLinkService is already
                // set.
                ICloudLinkService.Stub.asInterface(service).addCallback(moduleName, mCallback);
                mCallback.onServiceConnected();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service's process goes away. The binding is not released and isBound
            // stays true, so the system may reconnect and call onServiceConnected again; until
            // then, forwarding methods only log.
            LogUtil.i(TAG, "Service disconnect");
            synchronized (lock) {
                mCloudLinkService = null;
            }

            try {
                mCallback.onServiceDisconnected();
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION + e.getMessage());
            }
        }
    };

}
