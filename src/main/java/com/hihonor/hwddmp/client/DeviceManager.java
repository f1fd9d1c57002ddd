/*
 * Binds to a device-monitoring service over Binder and forwards device discovery, connection,
 * verification, cloud and broadcast requests to the IDeviceMonitorService proxy. bindDevMonitor
 * starts the binding. The ServiceConnection stores the proxy under a shared lock, links a death
 * recipient, replays every stored listener, and only then tells the caller's
 * ServiceConnectionListener. Nearly every public method takes a snapshot of the proxy and returns
 * a fixed default when it is absent; otherwise it clears the Binder calling identity around the
 * remote call, logs any RemoteException, and returns either the default or the service's answer.
 * Caller listeners are wrapped in private Stub classes and kept in three maps, so they can be
 * deduplicated, removed and re-registered after a reconnect. Two private helpers derive default
 * PIN strings from a product id plus either a device id hash or a MAC.
 */
package com.hihonor.hwddmp.client;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.hwddmp.deviceinfo.BasicInfo;
import com.hihonor.hwddmp.deviceinfo.CommonCallback;
import com.hihonor.hwddmp.deviceinfo.ConnectAttribute;
import com.hihonor.hwddmp.deviceinfo.DeviceFilter;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternal;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoForWakeUp;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoST;
import com.hihonor.hwddmp.deviceinfo.DeviceInfoType;
import com.hihonor.hwddmp.deviceinfo.IWakeUpCallback;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfo;
import com.hihonor.hwddmp.deviceinfo.NodeBasicInfoList;
import com.hihonor.hwddmp.deviceinfo.Peripheral;
import com.hihonor.hwddmp.deviceinfo.PeripheralList;
import com.hihonor.hwddmp.deviceinfo.RequestPinCallback;
import com.hihonor.hwddmp.deviceinfo.VerifyCallback;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectInfo;
import com.hihonor.hwddmp.discover.ConnectType;
import com.hihonor.hwddmp.discover.DeviceInfo;
import com.hihonor.hwddmp.discover.device.ManuDeviceInfo;
import com.hihonor.hwddmp.service.DeviceInfoExchange;
import com.hihonor.hwddmp.service.IConnectCallback;
import com.hihonor.hwddmp.service.IDeviceChangeListener;
import com.hihonor.hwddmp.service.IDeviceListener;
import com.hihonor.hwddmp.service.IDeviceMonitorService;
import com.hihonor.hwddmp.service.IDeviceRefreshListener;
import com.hihonor.hwddmp.service.IDeviceStateListener;
import com.hihonor.hwddmp.service.IProcessStateListener;
import com.hihonor.hwddmp.service.ISelfFindingCallback;
import com.hihonor.hwddmp.superbroadcast.ISuperBroadcastListener;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one binding and its own listener maps. The lock below is static, so every
 * instance in the process takes the same monitor when it reads or writes its proxy field.
 */
public class DeviceManager {
    public static final int HA_RELEASE_URL = 1;
    public static final int HA_PRE_RELEASE_URL = 2;
    public static final int HA_TEST_URL = 3;
    /**
     * Number of trailing characters of the normalized MAC that feed the PIN in generatePinWithMac;
     * for "AABBCCDDEEFF" the suffix is "EEFF".
     */
    private static final int MAC_SUB_LENGTH = 4;
    /**
     * Length a MAC must have once its colons are removed, i.e. the twelve hex digits of a six-byte
     * address. Any other length makes generatePinWithMac return an empty string.
     */
    private static final int MAC_LENGTH = 12;
    private static final String TAG = "DeviceManager";
    /**
     * Used as the Intent action in bindDevMonitor, so the target package must offer a service that
     * answers to this action.
     */
    private static final String SERVICE_NAME = "com.hihonor.hwddmp.DeviceMonitorService";
    /**
     * Starting result of flushDevice. It is returned unchanged when no service is bound or when
     * the remote call throws.
     */
    private static final int FLUSH_DEVICE_FAIL = -1;

    private static final String REMOTE_EXCEPTION_STR = "RemoteException: ";

    private static final String NO_SUCH_ELEMENT_EXCEPTION = "NoSuchElementException: ";
    private static final String NO_SUCH_ALGORITHM_EXCEPTION = "NoSuchAlgorithmException: ";

    /**
     * Guards reads and writes of deviceMonitorService in the connection callbacks, the death
     * recipient, unbindDevMonitor and getMonitorService. Notifications to the caller's listener
     * are always made after leaving it.
     */
    private static final Object lock = new Object();

    /**
     * Used to bind and unbind the service and to supply this application's package name to some
     * service calls.
     */
    private Context context;
    /**
     * Created once in the constructor. The same object must reach both bindService and
     * unbindService, because Android matches an unbind to the connection it was bound with.
     */
    private ServiceConnection conDevMonitor;
    /**
     * May be null; every use is guarded by a null check.
     */
    private ServiceConnectionListener connectionListener;

    /**
     * Proxy to the bound service. It is null before the first connection and again after death,
     * disconnect or unbind. It is written only under lock, and most methods read it through
     * getMonitorService.
     */
    private IDeviceMonitorService deviceMonitorService;
    /**
     * Maps each caller listener to the Stub wrapper that was registered remotely. A second add of
     * the same listener is therefore ignored, remove can pass the exact binder the service holds,
     * and onServiceConnected can re-register all entries.
     */
    private HashMap<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> deviceChangeListenerLocals = new HashMap<>();
    /**
     * Plays the same role for IDeviceListenerSdk listeners and also holds the
     * DeviceListenerSdkImpl adapters created by addDeviceRefreshListenerEx. Because the plain and
     * ST add methods share it, one listener cannot be registered through both.
     */
    private HashMap<IDeviceListenerSdk, DeviceListenerLocal> allDeviceChangeListenerLocals = new HashMap<>();
    /**
     * Maps each caller refresh listener to its refresh stub. Each value also carries the
     * DeviceListenerSdkImpl key under which the paired change stub sits in
     * allDeviceChangeListenerLocals.
     */
    private HashMap<IDeviceRefreshListenerSdk, DeviceRefreshListenerLocal> allDeviceRefreshListenerLocals = new HashMap<>();

    /**
     * Stores state and creates the connection object; no binding happens until bindDevMonitor. The
     * application context must be an Application instance, or the cast throws ClassCastException.
     * Debug logging is switched on for every instance.
     */
    public DeviceManager(Context context, ServiceConnectionListener listener) {
        this.context = context;
        connectionListener = listener;
        conDevMonitor = createServiceConnection();
        LogUtil.setApplication((Application) context.getApplicationContext());
        LogUtil.setIsDebug(true);
    }

    /**
     * Unlocked check of the shared field that logs an error when the service is missing. Code
     * already inside the lock uses it to skip cleanup. A few public methods use it in place of
     * getMonitorService and then call deviceMonitorService directly.
     */
    private boolean isReady() {
        if (deviceMonitorService == null) {
            LogUtil.e(TAG, "service not ready");
            return false;
        }
        return true;
    }

    /**
     * Runs when the service's process dies. Under the lock it unlinks itself and clears the proxy.
     * If unbindDevMonitor or onServiceDisconnected has already cleared the proxy, it returns
     * early, so the caller is told only once per loss. The caller is notified after the lock is
     * released, so that callback runs without holding the shared monitor.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (lock) {
                LogUtil.i(TAG, new String[]{"DeviceMonitorService died"});
                if (!isReady()) {
                    return;
                }
                try {
                    // unlinkToDeath throws NoSuchElementException when this recipient is not
                    // linked, for instance when linkToDeath failed at connect time. The exception
                    // is logged and cleanup continues.
                    deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                }
                deviceMonitorService = null;
            }
            if (connectionListener != null) {
                connectionListener.onServiceDisconnected();
            }
        }
    };

    /**
     * Builds the single ServiceConnection that bindDevMonitor and unbindDevMonitor both pass to
     * the context.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                synchronized (lock) {
                    LogUtil.i(TAG, new String[]{"DeviceMonitorService connected"});
                    // asInterface returns a local object or a proxy for the binder, and null for a
                    // null binder. In the null case the check below returns before any listener is
                    // replayed or the caller is notified.
                    deviceMonitorService = IDeviceMonitorService.Stub.asInterface(binder);
                    if (!isReady()) {
                        return;
                    }
                    try {
                        // linkToDeath throws RemoteException if the service has already died. The
                        // proxy is kept anyway; calls on a dead proxy then throw
                        // DeadObjectException, which the callers catch as RemoteException and
                        // answer with their defaults.
                        deviceMonitorService.asBinder().linkToDeath(deathRecipient, 0);
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
                    } catch (NoSuchElementException e) {
                        LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }
                }
                // Replay runs outside the lock and before the caller's onServiceConnected.
                // Listeners that survived an earlier disconnect are therefore registered again by
                // the time the caller hears of the new connection. Each replay method takes its
                // own snapshot of the proxy.
                addOnDeviceChangeListener();
                addDeviceChangeListener();
                addDeviceRefreshListeners();
                if (connectionListener != null) {
                    connectionListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Mirrors the death recipient: whichever of the two runs first clears the proxy
                // and notifies the caller, and the other finds no service and returns silently.
                // The listener maps are deliberately left filled, so the next onServiceConnected
                // can replay them.
                synchronized (lock) {
                    LogUtil.i(TAG, new String[]{"DeviceMonitorService disconnected"});
                    if (!isReady()) {
                        return;
                    }
                    try {
                        deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (NoSuchElementException e) {
                        LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }
                    deviceMonitorService = null;
                }
                if (connectionListener != null) {
                    connectionListener.onServiceDisconnected();
                }
            }
        };
    }

    /**
     * Re-registers every stored DeviceChangeListenerLocal with a newly connected service. It
     * chooses the active or passive remote method from the flag saved when the listener was first
     * added. A RemoteException for one listener is logged, and the loop continues with the rest.
     */
    private void addOnDeviceChangeListener() {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "addOnDeviceChangeListener: not ready");
            return;
        }

        Set<Map.Entry<IdeviceChangeListenerSdk, DeviceChangeListenerLocal>> entrySet = deviceChangeListenerLocals.entrySet();
        // The identity is cleared once for the whole loop and restored only after it finishes.
        long token = Binder.clearCallingIdentity();
        for (Map.Entry<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> entry : entrySet) {
            DeviceChangeListenerLocal localListener = entry.getValue();
            boolean isActive = localListener.isActive;
            try {
                if (isActive) {
                    monitorService.addOnDeviceChangeListener(localListener);
                } else {
                    monitorService.addOnDeviceChangeListenerPassive(localListener);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Replays the IDeviceListener stubs. Active stubs flagged isST go to
     * addDeviceChangeListenerST, other active stubs go to addDeviceChangeListener, and every
     * passive stub goes to addDeviceChangeListenerPassive, matching the path the add methods used.
     * The change stubs created for refresh listeners live in this map and are replayed here as
     * well.
     */
    private void addDeviceChangeListener() {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "addDeviceChangeListener: not ready");
            return;
        }

        Set<Map.Entry<IDeviceListenerSdk, DeviceListenerLocal>> entrySet = allDeviceChangeListenerLocals.entrySet();
        long token = Binder.clearCallingIdentity();
        for (Map.Entry<IDeviceListenerSdk, DeviceListenerLocal> entry : entrySet) {
            DeviceListenerLocal localListener = entry.getValue();
            boolean isActive = localListener.isActive;
            try {
                if (isActive) {
                    if (localListener.isST) {
                        monitorService.addDeviceChangeListenerST(localListener);
                    } else {
                        monitorService.addDeviceChangeListener(localListener);
                    }
                } else {
                    monitorService.addDeviceChangeListenerPassive(localListener);
                }
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Replays only the refresh-finish stubs. Their paired change stubs were already replayed by
     * addDeviceChangeListener, which onServiceConnected calls just before this method.
     */
    private void addDeviceRefreshListeners() {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "addDeviceRefreshListeners: not ready");
            return;
        }

        // Only front refresh listeners had their refresh-finish binder registered at add time.
        long token = Binder.clearCallingIdentity();
        for (DeviceRefreshListenerLocal localListener : allDeviceRefreshListenerLocals.values()) {
            if (!localListener.isActive) {
                continue;
            }
            try {
                monitorService.addDeviceRefreshListener(localListener);
            } catch (RemoteException e) {
                LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Binding is asynchronous: this returns at once, and the proxy appears only when
     * onServiceConnected runs. Calls made before then return their not-ready defaults.
     * BIND_AUTO_CREATE asks the system to create the service if it is not running. The target
     * package comes from NearbyBindUtils.getPackageName, and the boolean returned by bindService
     * is not examined.
     */
    public void bindDevMonitor() {
        Intent serIntent = new Intent();
        serIntent.setAction(SERVICE_NAME);
        serIntent.setPackage(NearbyBindUtils.getPackageName(context));
        context.bindService(serIntent, conDevMonitor, Context.BIND_AUTO_CREATE);
    }

    /**
     * Registers an IDeviceStateListener for one device directly with the service. It is not stored
     * in any map, so it is not replayed after a reconnect. Returns false when unbound or when the
     * call throws; otherwise it returns the service's answer.
     */
    public boolean addDeviceStateListener(String deviceId, IDeviceStateListener deviceStateListener) {
        IDeviceMonitorService monitorService = getMonitorService();

        boolean ret = false;
        if (monitorService == null) {
            LogUtil.w(TAG, "addOnDeviceChangeListenerEx: not ready");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.addDeviceStateListener(deviceId, deviceStateListener);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);

        return ret;
    }

    /**
     * Does nothing, not even unbindService, while no proxy is held. Otherwise it unbinds, unlinks
     * the death recipient, clears the proxy and then notifies the caller outside the lock. The
     * system does not deliver onServiceDisconnected for an unbind the client makes itself, so this
     * is where the caller is told. The listener maps are kept for a later bindDevMonitor.
     */
    public void unbindDevMonitor() {
        synchronized (lock) {
            if (!isReady()) {
                return;
            }
            context.unbindService(conDevMonitor);
            try {
                deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (NoSuchElementException e) {
                LogUtil.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
            }
            deviceMonitorService = null;
        }
        if (connectionListener != null) {
            connectionListener.onServiceDisconnected();
        }
    }

    /**
     * Active subscription; passes isActive true, which selects addOnDeviceChangeListener now and
     * again on every replay.
     */
    public void addOnDeviceChangeListener(IdeviceChangeListenerSdk deviceChangeListener) {
        addOnDeviceChangeListenerEx(deviceChangeListener, true);
    }

    /**
     * Passes isActive true, so the remote removeOnDeviceChangeListener is used regardless of how
     * the listener was added.
     */
    public void removeOnDeviceChangeListener(IdeviceChangeListenerSdk deviceChangeListener) {
        removeOnDeviceChangeListenerEx(deviceChangeListener, true);
    }

    /**
     * Passive subscription; isActive false selects the Passive remote methods both now and during
     * replay after a reconnect.
     */
    public void addOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk deviceChangeListener) {
        addOnDeviceChangeListenerEx(deviceChangeListener, false);
    }

    /**
     * Uses the passive remote remove; pair it with addOnDeviceChangeListenerPassive.
     */
    public void removeOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk deviceChangeListener) {
        removeOnDeviceChangeListenerEx(deviceChangeListener, false);
    }

    /**
     * Reads the proxy under the lock and returns that snapshot. A caller keeps using the snapshot
     * even if the field is cleared meanwhile; a call on a dead proxy then throws
     * DeadObjectException, a RemoteException that every caller catches.
     */
    private IDeviceMonitorService getMonitorService() {
        IDeviceMonitorService service = null;
        synchronized (lock) {
            service = deviceMonitorService;
        }
        return service;
    }

    /**
     * Nothing is stored while no service is bound, so a listener added before the connection is
     * dropped rather than queued. A listener already in the map is ignored, whatever mode it was
     * added with. The entry is stored before the remote call, so it remains even if that call
     * throws, and it is then registered on the next reconnect.
     */
    public void addOnDeviceChangeListenerEx(IdeviceChangeListenerSdk deviceChangeListener, boolean isActive) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "addOnDeviceChangeListenerEx: not ready");
            return;
        }
        if (deviceChangeListenerLocals.containsKey(deviceChangeListener)) {
            LogUtil.i(TAG, new String[]{"addOnDeviceChangeListener already subscribed"});
            return;
        }
        // The stub is the binder the service will call back on. Keeping it in the map lets removal
        // hand the same binder back to the service.
        DeviceChangeListenerLocal localListener = new DeviceChangeListenerLocal(deviceChangeListener, isActive);
        deviceChangeListenerLocals.put(deviceChangeListener, localListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (isActive) {
                monitorService.addOnDeviceChangeListener(localListener);
            } else {
                monitorService.addOnDeviceChangeListenerPassive(localListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * The remote remove method is chosen by the isActive argument, not by the flag stored at add
     * time. The entry leaves the map before the call, so a remote remove that throws is not
     * retried and the listener is not replayed later.
     */
    public void removeOnDeviceChangeListenerEx(IdeviceChangeListenerSdk deviceChangeListener, boolean isActive) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "removeOnDeviceChangeListenerEx: not ready");
            return;
        }
        if (!deviceChangeListenerLocals.containsKey(deviceChangeListener)) {
            LogUtil.i(TAG, new String[]{"removeOnDeviceChangeListener already unSubscribed or never subscribed"});
            return;
        }
        DeviceChangeListenerLocal localListener = deviceChangeListenerLocals.remove(deviceChangeListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (isActive) {
                monitorService.removeOnDeviceChangeListener(localListener);
            } else {
                monitorService.removeOnDeviceChangeListenerPassive(localListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns a list wrapper around an empty ArrayList when no service is bound or the call
     * throws; otherwise whatever the service returned replaces it.
     */
    public DeviceInfoExternalList getAllDevices() {
        ArrayList<DeviceInfoExternal> allDevicesEx = new ArrayList<>();
        DeviceInfoExternalList allDevicesExList = new DeviceInfoExternalList(allDevicesEx);
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.e(TAG, "getAllDevices: not ready");
            return allDevicesExList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            allDevicesExList = monitorService.getAllDevices();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return allDevicesExList;
    }

    /**
     * Falls back to a freshly constructed DeviceInfoExternal, not null, when unbound or on
     * failure.
     */
    public DeviceInfoExternal getLocalDevice() {
        DeviceInfoExternal localDevice = new DeviceInfoExternal();
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getLocalDevice: not ready");
            return localDevice;
        }
        long token = Binder.clearCallingIdentity();
        try {
            localDevice = monitorService.getLocalDevice();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return localDevice;
    }

    /**
     * Peripherals for the device id devid. The default is a PeripheralList around an empty
     * ArrayList on the unbound path and on RemoteException.
     */
    public PeripheralList getPeripherals(String devid) {
        ArrayList<Peripheral> peripherals = new ArrayList<>();
        PeripheralList peripheralList = new PeripheralList(peripherals);
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getPeripherals: not ready");
            return peripheralList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            peripheralList = monitorService.getPeripherals(devid);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return peripheralList;
    }

    /**
     * Reports a found device to the service by name and type. Nothing is returned, and a missing
     * service or a failure is only logged.
     */
    public void onDeviceFound(String name, int deviceType) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "onDeviceFound: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.onDeviceFound(name, deviceType);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Starts discovery in the service. No result comes back here; an unbound manager or a
     * RemoteException turns the call into a logged no-op.
     */
    public void startDiscovery() {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "startDiscovery: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.startDiscovery();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Counterpart of startDiscovery, with the same silent failure behaviour.
     */
    public void stopDiscovery() {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "stopDiscovery: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.stopDiscovery();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Passes the flag straight through; nothing is kept locally, so the service must be told again
     * after a reconnect if it does not keep the value itself.
     */
    public void setRequestFlag(boolean enable) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "setRequestFlag: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setRequestFlag(enable);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Forwards the enable switch unchanged. Like setRequestFlag, it is not remembered here or
     * replayed on reconnect.
     */
    public void deviceMonitorEnable(boolean enable) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "deviceMonitorEnable: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.deviceMonitorEnable(enable);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns 0 when unbound and also when the call throws, because ret keeps its initial value in
     * both cases.
     */
    public int getBatteryInfo(String deviceId) {
        int ret = 0;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getBatteryInfo: not ready");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.getBatteryInfo(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Sends this application's own package name, taken from context, so the status is recorded for
     * the calling package. The context check comes before the service check.
     */
    public void setDistributedAbilityStatus(boolean enabled) {
        if (context == null) {
            LogUtil.e(TAG, "setDistributedAbilityStatus context is null");
            return;
        }
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "setDistributedAbilityStatus: not ready");
            return;
        }
        String packageName = context.getPackageName();
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setDistributedAbilityStatus(packageName, enabled);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns false when the context or the service is missing, or when the call throws; otherwise
     * it returns the service's answer for this package.
     */
    public boolean isDistributedAbilityEnabled() {
        boolean result = false;
        if (context == null) {
            LogUtil.e(TAG, "isDistributedAbilityEnabled context is null");
            return result;
        }
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "isDistributedAbilityEnabled: not ready");
            return result;
        }
        String packageName = context.getPackageName();
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.isDistributedAbilityEnabled(packageName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Mode and timer are passed through unchanged; no range check is made on this side.
     */
    public void setDiscoveryMode(int mode, long timer) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "setDiscoveryMode: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setDiscoveryMode(mode, timer);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * @description Obtain HiPlay device id by mac
     */
    public String getHiPlayDeviceIDByMac(String mac) {
        LogUtil.d(TAG, "getHiPlayDeviceIDByMac: ");
        // An empty string is the default when unbound or failing. The MAC is sent exactly as
        // given, without the colon stripping and upper-casing that generatePinWithMac applies.
        String deviceId = "";
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getHiPlayDeviceIDByMac: not ready");
            return deviceId;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceId = monitorService.getHiPlayDeviceIDByMac(mac);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return deviceId;
    }

    /**
     * @description Obtain Mac by HiPlay device id
     */
    public String getHiPlayDeviceMACByID(String deviceId) {
        LogUtil.d(TAG, "getHiPlayDeviceMACByID: ");
        // An empty string comes back when unbound or failing, so an empty result does not show
        // whether the service was reached.
        String mac = "";
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getHiPlayDeviceMACByID: not ready");
            return mac;
        }
        long token = Binder.clearCallingIdentity();
        try {
            mac = monitorService.getHiPlayDeviceMACByID(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return mac;
    }

    /**
     * @description flush device info
     */
    public int flushDevice(String deviceId, boolean updateDevInfo) {
        // Starts at FLUSH_DEVICE_FAIL, so both the unbound path and a thrown RemoteException
        // return -1; any other value comes from the service.
        int result = FLUSH_DEVICE_FAIL;
        LogUtil.i(TAG, new String[]{"flushDevice start"});
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "flushDevice: not ready");
            return result;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.flushDevice(deviceId, updateDevInfo);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * @description obtain near field device list
     */
    public DeviceInfoExternalList getNearFieldDevices() {
        // Defaults to a wrapper around an empty list, as getAllDevices does, so callers can
        // iterate without a null check on the unbound path.
        ArrayList<DeviceInfoExternal> nearFieldDevs = new ArrayList<>();
        DeviceInfoExternalList nearFieldDevList = new DeviceInfoExternalList(nearFieldDevs);
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getNearFieldDevices: not ready");
            return nearFieldDevList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            nearFieldDevList = monitorService.getNearFieldDevices();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return nearFieldDevList;
    }

    /**
     * Returns null, not an empty string, when unbound or failing, so callers must check for null
     * before use.
     */
    public String getVersionType(String deviceId) {
        String magicRingVersionType = null;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getVersionType: not ready");
            return magicRingVersionType;
        }
        long token = Binder.clearCallingIdentity();
        try {
            magicRingVersionType = monitorService.getVersionType(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return magicRingVersionType;
    }

    /**
     * Null when unbound or when the call throws.
     */
    public BasicInfo getLocalNodeBasicInfo() {
        BasicInfo localNodeBasicInfo = null;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getLocalNodeBasicInfo: not ready");
            return localNodeBasicInfo;
        }
        long token = Binder.clearCallingIdentity();
        try {
            localNodeBasicInfo = monitorService.getLocalNodeBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return localNodeBasicInfo;
    }

    /**
     * Null when unbound or failing, the same default as getLocalNodeBasicInfo.
     */
    public BasicInfo getNodeBasicInfo(String nodeId) {
        BasicInfo nodeBasicInfo = null;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getNodeBasicInfo: not ready");
            return nodeBasicInfo;
        }
        long token = Binder.clearCallingIdentity();
        try {
            nodeBasicInfo = monitorService.getNodeBasicInfo(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return nodeBasicInfo;
    }

    /**
     * A new empty list is returned on the unbound path, and the empty list prepared below survives
     * a RemoteException; otherwise the service's list is returned.
     */
    public List<BasicInfo> getAllNodeBasicInfo() {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getAllNodeBasicInfo: not ready");
            return new ArrayList<>();
        }
        List<BasicInfo> allNodeBasicInfo = new ArrayList<>();
        long token = Binder.clearCallingIdentity();
        try {
            allNodeBasicInfo = monitorService.getAllNodeBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return allNodeBasicInfo;
    }

    /**
     * Forwards to the service method getMlinkAllNodeBasicInfo, whose word order differs from this
     * method's name; the empty-list defaults match getAllNodeBasicInfo.
     */
    public List<NodeBasicInfo> getAllMlinkNodeBasicInfo() {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getAllMlinkNodeBasicInfo: not ready");
            return new ArrayList<>();
        }
        List<NodeBasicInfo> allNodeBasicInfo = new ArrayList<>();
        long token = Binder.clearCallingIdentity();
        try {
            allNodeBasicInfo = monitorService.getMlinkAllNodeBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return allNodeBasicInfo;
    }

    /**
     * The online flag is passed through to filter on the service side; the empty-list defaults are
     * the same as in the methods above.
     */
    public List<NodeBasicInfo> getAllNodeBasicInfoWithStatus(boolean online) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getAllNodeBasicInfoWithStatus: not ready");
            return new ArrayList<>();
        }
        List<NodeBasicInfo> allInfo = new ArrayList<>();
        long token = Binder.clearCallingIdentity();
        try {
            allInfo = monitorService.getAllNodeBasicInfoWithStatus(online);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return allInfo;
    }

    /**
     * Looks up a device id from a MAC; an empty string is returned when unbound or on failure.
     */
    public String getDeviceId(String mac) {
        String deviceId = "";
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getDeviceId: not ready");
            return deviceId;
        }
        long token = Binder.clearCallingIdentity();
        try {
            deviceId = monitorService.getDeviceId(mac);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return deviceId;
    }

    /**
     * Empty list defaults as in getAllNodeBasicInfo; groupId is passed through unchecked.
     */
    public List<BasicInfo> getGroupNodeBasicInfo(int groupId) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getGroupNodeBasicInfo: not ready");
            return new ArrayList<>();
        }
        List<BasicInfo> groupNodeBasicInfo = new ArrayList<>();
        long token = Binder.clearCallingIdentity();
        try {
            groupNodeBasicInfo = monitorService.getGroupNodeBasicInfo(groupId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return groupNodeBasicInfo;
    }

    /**
     * False is returned both when unbound and when the call throws.
     */
    public boolean getNodeIsUnlocked(String deviceId) {
        boolean ret = false;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getNodeIsUnlocked: not ready");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.getNodeIsUnlocked(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * An empty string is returned when unbound or failing; key is passed through to the service as
     * given.
     */
    public String getNodeInfo(String deviceId, String key) {
        String ret = "";
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getNodeInfo: not ready");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.getNodeInfo(deviceId, key);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * @description connectDevice
     */
    public void connectDevice(String clientUuid, int scene, DeviceInfo deviceInfo, IConnectCallback callback) {
        // The connection result is delivered through callback by the service. When unbound, this
        // returns without ever invoking callback, so the caller gets no signal beyond the log.
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "connectDevice: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.connectDevice(clientUuid, scene, deviceInfo, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "connectDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Multi-device connect with a ConnectAttribute, sent to connectDevicesAtt. Unlike the
     * single-device overload, it checks readiness with isReady, calls deviceMonitorService
     * directly and does not clear the calling identity.
     */
    public void connectDevice(String clientUuid, int scene, List<DeviceInfoST> deviceInfos, ConnectAttribute connectAttribute,
        IConnectCallback callback) {
        if (!isReady()) {
            LogUtil.e(TAG, "connectDevice: not ready!");
            return;
        }
        try {
            deviceMonitorService.connectDevicesAtt(clientUuid, scene, deviceInfos, connectAttribute, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "connectDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Multi-device connect sent to connectDevices; no calling identity is cleared around it.
     * updateConnectDevice also arrives here.
     */
    public void connectDevice(String clientUuid, int scene, List<DeviceInfoST> deviceInfos, IConnectCallback callback) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "connectDevices: not ready");
            return;
        }
        try {
            monitorService.connectDevices(clientUuid, scene, deviceInfos, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "connectDevices: Exception: " + e.getMessage());
        }
    }

    /**
     * @description globalConnectDevices
     */
    public void globalConnectDevices(String clientUuid, int scene, List<DeviceInfoST> deviceInfoSTs,
        IConnectCallback callback) {
        // Same shape as the list overload of connectDevice, but sent to globalConnectDevices; no
        // identity clearing and no local state.
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "globalConnectDevices: not ready");
            return;
        }
        try {
            monitorService.globalConnectDevices(clientUuid, scene, deviceInfoSTs, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "globalConnectDevices: Exception: " + e.getMessage());
        }
    }

    /**
     * @description updateConnectDevice
     */
    public void updateConnectDevice(String clientUuid, int scene, List<DeviceInfoST> deviceInfoSTs,
        IConnectCallback callback) {
        // Reuses the plain multi-device connect, so the service sees a connectDevices call and no
        // separate update call.
        connectDevice(clientUuid, scene, deviceInfoSTs, callback);
    }

    /**
     * Connects by device UUID instead of a DeviceInfo; the callback behaves as in connectDevice.
     */
    public void connectVerifiedDevice(String clientUuid, int scene, String deviceUuid, IConnectCallback callback) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "connectVerifiedDevice: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.connectVerifiedDevice(clientUuid, scene, deviceUuid, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "connectVerifiedDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * @description disconnectDevice
     */
    public void disconnectDevice(String clientUuid, ConnectInfo connectInfo) {
        // Single-connection disconnect; the calling identity is cleared around the remote call.
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.e(TAG, "disconnectDevice: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.disconnectDevice(clientUuid, connectInfo);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "disconnectDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * List variant sent to disconnectDevices; unlike the single-connection overload, it does not
     * clear the calling identity.
     */
    public void disconnectDevice(String clientUuid, List<DeviceInfoST> deviceInfos) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.e(TAG, "disconnectDevices: not ready!");
            return;
        }
        try {
            monitorService.disconnectDevices(clientUuid, deviceInfos);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "disconnectDevices: Exception: " + e.getMessage());
        }
    }

    /**
     * @description verifyDevice
     */
    public void verifyDevice(String clientUuid, DeviceInfo deviceInfo, VerifyCallback verifyCallback) {
        // Verification outcome is reported through verifyCallback; when unbound, the callback is
        // never invoked.
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.e(TAG, "verifyDevice: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.verifyDevice(clientUuid, deviceInfo, verifyCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "verifyDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Derives a default PIN from the bytes of productId followed by the last two bytes of udid,
     * hashed with SHA-256. The last 6 of the 32 digest bytes are then Base64-encoded without line
     * breaks, giving 8 characters. Returns an empty string for empty input, a udid shorter than
     * two bytes, or a missing SHA-256 provider.
     */
    private String generatePinWithDevId(String productId, String udid) {
        String pin = "";
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(udid)) {
            LogUtil.e(TAG, "generatePinWithDevId Invalid prdid:" + productId + ", udid:" + udid);
            return pin;
        }

        byte[] productIdByte = productId.getBytes();
        byte[] udidByte = udid.getBytes();
        // Required because the copy below starts at udidByte.length - 2; a one-byte udid would
        // give a negative offset and an exception.
        if (udidByte.length < 2) {
            LogUtil.e(TAG, "Invalid UDid");
            return pin;
        }

        // Example: productId "P1" and udid "xyz9AB" give pinBefore 'P','1','A','B', four bytes.
        // getBytes uses the platform default charset, so a non-ASCII character can contribute more
        // than one byte.
        byte[] pinBefore = new byte[productIdByte.length + 2];
        System.arraycopy(productIdByte, 0, pinBefore, 0, productIdByte.length);
        System.arraycopy(udidByte, udidByte.length - 2, pinBefore, productIdByte.length, 2);

        byte[] digest = new byte[0];
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("SHA-256");
            messagedigest.update(pinBefore);
            digest = messagedigest.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, NO_SUCH_ALGORITHM_EXCEPTION + e.getMessage());
            return pin;
        }

        // A SHA-256 digest is always 32 bytes, so this copies indices 26 through 31.
        byte[] pinHash = Arrays.copyOfRange(digest, digest.length - 6, digest.length);

        // Six bytes encode to exactly eight Base64 characters with no padding, because 6 is a
        // multiple of 3.
        pin = Base64.encodeToString(pinHash, Base64.NO_WRAP);

        return pin;
    }

    /**
     * Same scheme, keyed on a MAC. The MAC loses its colons, is upper-cased and must then be 12
     * characters long; its last 4 characters are appended to productId as text, and the result is
     * hashed. The last 6 digest bytes are turned into text by HexUtils.byteToHex. Example:
     * productId "P1" with "aa:bb:cc:dd:ee:ff" hashes "P1EEFF".
     */
    private String generatePinWithMac(String productId, String mac) {
        String pin = "";
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(mac)) {
            LogUtil.e(TAG, "generatePinWithMac Invalid prdid:" + productId);
            return pin;
        }

        String macTmp = mac.replace(":", "");
        macTmp = macTmp.toUpperCase();
        // Only colons are removed, so a MAC written with dashes keeps 17 characters and fails this
        // check.
        if (macTmp.length() != MAC_LENGTH) {
            LogUtil.e(TAG, "generatePinWithMac Invalid mac:" + macTmp.length());
            return pin;
        }

        // Upper-casing before the suffix is taken makes "ee:ff" and "EE:FF" produce the same PIN.
        String pinBefore = productId + macTmp.substring(macTmp.length() - MAC_SUB_LENGTH);
        LogUtil.i(TAG, new String[]{"generatePinWithMac prdid:" + productId});

        byte[] digest = new byte[0];
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("SHA-256");
            messagedigest.update(pinBefore.getBytes());
            digest = messagedigest.digest();
            byte[] pinHash = Arrays.copyOfRange(digest, digest.length - 6, digest.length);
            pin = HexUtils.byteToHex(pinHash);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, NO_SUCH_ALGORITHM_EXCEPTION + e.getMessage());
        }
        return pin;
    }

    /**
     * Computes a default PIN from the first connect address only and delegates to the
     * five-argument overload. AP, BLE proxy and CoAP links use the device id hash; plain BLE
     * treats the address string as a MAC. Any other type leaves the PIN empty, and the method then
     * returns without contacting the service or invoking verifyCallback.
     */
    public void verifyDeviceWithPin(String clientUuid, DeviceInfo deviceInfo, byte pinType, VerifyCallback verifyCallback) {
        if (deviceInfo == null) {
            LogUtil.e(TAG, "verifyDeviceWithPin: deviceInfo = null!");
            return;
        }
        List<ConnectAddr> connectAddrs = deviceInfo.getConnectAddrs();
        if (connectAddrs == null || connectAddrs.isEmpty()) {
            LogUtil.e(TAG, "verifyDeviceWithPin: connect address is null");
            return;
        }

        // Only the first address decides the PIN scheme; later entries in the list are not
        // consulted.
        ConnectAddr connectAddr = connectAddrs.get(0);
        if (connectAddr == null) {
            LogUtil.e(TAG, "verifyDeviceWithPin: connectAddr = null!");
            return;
        }

        ConnectType type = connectAddr.getConnectType();
        LogUtil.i(TAG, new String[]{"verifyDeviceWithPin: type:" + type});
        String defaultPin = "";
        switch (type) {
            case MAGICLINK_AP:
            case MAGICLINK_BLE_PROXY:
            case MAGICLINK_COAP:
                defaultPin = generatePinWithDevId(deviceInfo.getProductId(), deviceInfo.getDevIdHash());
                break;
            case MAGICLINK_BLE:
                defaultPin = generatePinWithMac(deviceInfo.getProductId(), connectAddr.getAddress());
                break;
            default:
                break;
        }
        // Catches both an unsupported connect type and a generator that rejected its input, since
        // both leave the PIN empty.
        if (TextUtils.isEmpty(defaultPin)) {
            LogUtil.e(TAG, "verifyDeviceWithPin: defaultPin = null!");
            return;
        }
        verifyDeviceWithPin(clientUuid, deviceInfo, pinType, defaultPin, verifyCallback);
    }

    /**
     * @description verifyDeviceWithPin
     */
    public void verifyDeviceWithPin(String clientUuid, DeviceInfo deviceInfo, byte pinType,
            String defaultPin, VerifyCallback verifyCallback) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "verifyDeviceWithPin: not ready!");
            return;
        }
        // The given defaultPin is forwarded as is; this path makes no emptiness check of its own.
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.verifyDeviceWithPin(clientUuid, deviceInfo, pinType, defaultPin, verifyCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "verifyDeviceWithPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * @description verifyManuDeviceWithPin
     */
    public void verifyManuDeviceWithPin(String packageName, String json, byte pinType, String defaultPin, VerifyCallback verifyCallback) {
        LogUtil.i(TAG, new String[]{"verifyManuDeviceWithPin with JSON start"});
        try {
            // The outer object must carry magicRingDeviceInfo as a string that holds another JSON
            // object. If that key is missing, optString yields "" and the inner JSONObject
            // constructor throws JSONException. The exception is logged and ends the call without
            // touching the service.
            JSONObject jsonObject = new JSONObject(json);
            String info = jsonObject.optString("magicRingDeviceInfo", "");
            JSONObject deviceInfoJson = new JSONObject(info);

            String devIdHash = deviceInfoJson.optString("devIdHash", "");
            deviceInfoJson.optString("deviceType", "");
            String deviceName = deviceInfoJson.optString("deviceName", "");
            // optString without a default returns an empty string for a missing key, so productId,
            // connectType and connectAddrs become "" rather than null.
            String productId = deviceInfoJson.optString("productId");
            String subProductId = deviceInfoJson.optString("subProductId", "");
            String manuProductId = deviceInfoJson.optString("manuProductId", "");
            String connectType = deviceInfoJson.optString("connectType");
            String connectAddr = deviceInfoJson.optString("connectAddrs");
            // The device gets exactly one connect address, built from connectType through
            // ConnectType.fromString and from the connectAddrs value read as a single string.
            ConnectAddr addr = new ConnectAddr(ConnectType.fromString(connectType), connectAddr);

            ManuDeviceInfo deviceInfo = new ManuDeviceInfo.Builder()
                    .setDeviceName(deviceName)
                    .setDeviceIdHash(devIdHash)
                    .setProductId(productId)
                    .setSubProductId(subProductId)
                    .setManuProductId(manuProductId)
                    .addConnectAddr(addr)
                    .build();

            // Hands the built ManuDeviceInfo to the overload below, which performs the readiness
            // check; JSON parsing therefore happens even when no service is bound.
            verifyManuDeviceWithPin(packageName, deviceInfo, pinType, defaultPin, verifyCallback);
        } catch (JSONException e) {
            LogUtil.e(TAG, "verifyManuDeviceWithPin JSON exception:" + e.getMessage());
        }
    }

    /**
     * @description verifyManuDeviceWithPin
     */
    public void verifyManuDeviceWithPin(String packageName, ManuDeviceInfo deviceInfo, byte pinType, String defaultPin, VerifyCallback verifyCallback) {
        // Sends the device description and PIN straight to the service; the result comes only
        // through verifyCallback.
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "verifyManuDeviceWithPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.verifyManuDeviceWithPin(packageName, deviceInfo, pinType, defaultPin, verifyCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "verifyManuDeviceWithPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * @description setAuthPin
     */
    public void setAuthPin(String packageName) {
        // Single-argument form. The longer overload adds a device id, a timeout and a state
        // listener, and goes to setAuthPinWithTimeout.
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "setAuthPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setAuthPin(packageName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAuthPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Timeout and listener are passed through unchanged; the listener is not stored here, so it is
     * not re-registered after a reconnect.
     */
    public void setAuthPin(String packageName, String deviceId, int timeout, IProcessStateListener listener) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "setAuthPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setAuthPinWithTimeout(packageName, deviceId, timeout, listener);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setAuthPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Cancels by package name alone; there is no local record of which PIN request is pending.
     */
    public void cancelAuthPin(String packageName) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "cancelAuthPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.cancelAuthPin(packageName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "cancelAuthPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * The PIN arrives asynchronously through requestPinCallback; when unbound, the callback is
     * never called.
     */
    public void requestPin(String packageName, DeviceInfo deviceInfo, RequestPinCallback requestPinCallback) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "requestPin: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.requestPin(packageName, deviceInfo, requestPinCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "requestPin: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Passes the device list and cloud connection state through unchanged; nothing is cached for
     * replay.
     */
    public void initCloudeDevList(String deviceId, List<String> deviceIdList, boolean cloudConnState) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "initCloudeDevList: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.initCloudeDevList(deviceId, deviceIdList, cloudConnState);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "initCloudeDevList: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Updates one device's cloud connection state in the service; failures are only logged.
     */
    public void refreshCloudeDevInfo(String deviceId, boolean cloudConnState) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "refreshCloudeDevInfo: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.refreshCloudeDevInfo(deviceId, cloudConnState);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "refreshCloudeDevInfo: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns the service's answer from inside try; the finally block restores the calling
     * identity on that return and on the exception path alike. Null when unbound or failing.
     */
    public String getNodeIdBydeviceId(String deviceId) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "getNodeIdBydeviceId: not ready!");
            return null;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return monitorService.getNodeIdBydeviceId(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getNodeIdBydeviceId: Exception: " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return null;
    }

    /**
     * Fire-and-forget delete by device UUID; an unbound manager or a RemoteException is only
     * logged.
     */
    public void deleteCloudDevice(String devUuid) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "deleteCloudDevice: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.deleteCloudDevice(devUuid);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "deleteCloudDevice: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Its log lines are tagged setMonitorStrategy rather than setDnPolicy, which matters when
     * searching logs. Policy and delay are passed through unchecked.
     */
    public void setDnPolicy(int policy, long delaytime) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "setMonitorStrategy: not ready!");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setDnPolicy(policy, delaytime);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setMonitorStrategy: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns silently, without a warning log, when no service is bound.
     */
    public void triggerDeviceJoinNetworking(ConnectAddr connectAddr, String netWorkInfo) {
        LogUtil.i(TAG, new String[]{"triggerDeviceJoinNetworking:"});
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.triggerDeviceJoinNetworking(connectAddr, netWorkInfo);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "triggerDeviceJoinNetworking: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Like the join trigger, it returns without logging when unbound.
     */
    public void triggerDeviceQuitNetworking(ConnectAddr connectAddr) {
        LogUtil.i(TAG, new String[]{"triggerDeviceQuitNetworking:"});
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.triggerDeviceQuitNetworking(connectAddr);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "triggerDeviceQuitNetworking: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Active, non-ST registration. Returns false only when unbound or when the remote call throws,
     * and true for a listener already stored.
     */
    public boolean addDeviceChangeListener(IDeviceListenerSdk deviceListener) {
        LogUtil.d(TAG, "addDeviceChangeListener");
        boolean result = addDeviceChangeListenerEx(deviceListener, true);
        return result;
    }

    /**
     * Active ST registration. The result is whatever the service's addDeviceChangeListenerST
     * returns, or true if the listener is already stored.
     */
    public boolean addDeviceChangeListenerST(IDeviceListenerSdk deviceListener) {
        LogUtil.d(TAG, "addDeviceChangeListenerST");
        boolean result = addDeviceChangeListenerSTEx(deviceListener, true);
        return result;
    }

    /**
     * Active non-ST removal; a listener added through the ST method is also removed from the map
     * here, but the remote call is the non-ST one.
     */
    public void removeDeviceChangeListener(IDeviceListenerSdk deviceListener) {
        removeDeviceChangeListenerEx(deviceListener, true);
    }

    /**
     * Active ST removal through removeDeviceChangeListenerST.
     */
    public void removeDeviceChangeListenerST(IDeviceListenerSdk deviceListener) {
        removeDeviceChangeListenerSTEx(deviceListener, true);
    }

    /**
     * Passive registration; replay after a reconnect also uses addDeviceChangeListenerPassive.
     */
    public boolean addDeviceChangeListenerPassive(IDeviceListenerSdk deviceListener) {
        boolean result = addDeviceChangeListenerEx(deviceListener, false);
        return result;
    }

    /**
     * Passive removal; it shares the map with every other IDeviceListenerSdk path.
     */
    public void removeDeviceChangeListenerPassive(IDeviceListenerSdk deviceListener) {
        removeDeviceChangeListenerEx(deviceListener, false);
    }

    /**
     * Returns true for a listener already in the map without contacting the service, even when the
     * stored entry came from addDeviceChangeListenerSTEx or an earlier remote add failed. The stub
     * is stored before the remote call and isST stays false, so replay uses
     * addDeviceChangeListener or the passive method.
     */
    public boolean addDeviceChangeListenerEx(IDeviceListenerSdk deviceListener, boolean isActive) {
        boolean result = false;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "addDeviceChangeListenerEx: not ready");
            return result;
        }
        if (allDeviceChangeListenerLocals.containsKey(deviceListener)) {
            LogUtil.i(TAG, new String[]{"addDeviceChangeListener already subscribed"});
            return true;
        }
        DeviceListenerLocal localListener = new DeviceListenerLocal(deviceListener, isActive);
        allDeviceChangeListenerLocals.put(deviceListener, localListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (isActive) {
                monitorService.addDeviceChangeListener(localListener);
            } else {
                monitorService.addDeviceChangeListenerPassive(localListener);
            }
            result = true;
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * @description addDeviceChangeListenerSTEx
     */
    public boolean addDeviceChangeListenerSTEx(IDeviceListenerSdk deviceListener, boolean isFront) {
        boolean result = false;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "addDeviceChangeListenerSTEx: not ready");
            return false;
        }
        if (allDeviceChangeListenerLocals.containsKey(deviceListener)) {
            LogUtil.i(TAG, new String[]{"addDeviceChangeListenerSTEx already subscribed"});
            return true;
        }
        DeviceListenerLocal localListener = new DeviceListenerLocal(deviceListener, isFront);
        localListener.isST = true;
        allDeviceChangeListenerLocals.put(deviceListener, localListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (isFront) {
                result = monitorService.addDeviceChangeListenerST(localListener);
            } else {
                result = monitorService.addDeviceChangeListenerPassive(localListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Shares its map with the ST variant, so a listener added with addDeviceChangeListenerSTEx can
     * be removed here; the non-ST or passive remote remove is then called for it, as isActive
     * selects.
     */
    public void removeDeviceChangeListenerEx(IDeviceListenerSdk deviceListener, boolean isActive) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "removeDeviceChangeListenerEx: not ready");
            return;
        }
        if (!allDeviceChangeListenerLocals.containsKey(deviceListener)) {
            LogUtil.i(TAG, new String[]{"removeDeviceChangeListener already unSubscribed or never subscribed"});
            return;
        }
        LogUtil.d(TAG, "removeDeviceChangeListenerEx");
        DeviceListenerLocal localListener = allDeviceChangeListenerLocals.remove(deviceListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (isActive) {
                monitorService.removeDeviceChangeListener(localListener);
            } else {
                monitorService.removeDeviceChangeListenerPassive(localListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * The map entry is dropped before the remote call, so a RemoteException here leaves the
     * service holding the stub while this manager has already forgotten it.
     */
    public void removeDeviceChangeListenerSTEx(IDeviceListenerSdk deviceListener, boolean isActive) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "removeDeviceChangeListenerSTEx: not ready");
            return;
        }
        if (!allDeviceChangeListenerLocals.containsKey(deviceListener)) {
            LogUtil.i(TAG, new String[]{"removeDeviceChangeListener already unSubscribed or never subscribed"});
            return;
        }
        LogUtil.d(TAG, "removeDeviceChangeListenerSTEx");
        DeviceListenerLocal localListener = allDeviceChangeListenerLocals.remove(deviceListener);
        long token = Binder.clearCallingIdentity();
        try {
            if (isActive) {
                monitorService.removeDeviceChangeListenerST(localListener);
            } else {
                monitorService.removeDeviceChangeListenerPassive(localListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Foreground registration, so both the change stub and the refresh-finish stub reach the
     * service.
     */
    public boolean addDeviceRefreshListener(IDeviceRefreshListenerSdk deviceRefreshListener) {
        boolean result = addDeviceRefreshListenerEx(deviceRefreshListener, true);
        return result;
    }

    /**
     * Foreground removal; it must match a foreground add to unregister the refresh-finish stub as
     * well.
     */
    public void removeDeviceRefreshListener(IDeviceRefreshListenerSdk deviceRefreshListener) {
        removeDeviceRefreshListenerEx(deviceRefreshListener, true);
    }

    /**
     * Splits one refresh listener into two remote registrations. Device events go through a
     * DeviceListenerSdkImpl adapter wrapped in an ST change stub in allDeviceChangeListenerLocals.
     * The refresh-finish event goes through a DeviceRefreshListenerLocal in
     * allDeviceRefreshListenerLocals. In the foreground both are registered; in the background
     * only the change stub is registered, passively.
     */
    public boolean addDeviceRefreshListenerEx(IDeviceRefreshListenerSdk deviceRefreshListener, boolean isFront) {
        boolean result = false;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "addDeviceRefreshListenerEx: not ready");
            return result;
        }
        if (allDeviceRefreshListenerLocals.containsKey(deviceRefreshListener)) {
            LogUtil.i(TAG, new String[]{"addDeviceRefreshListener already subscribed"});
            return true;
        }
        // A fresh adapter is made per add. It has no equals override, so it can be found again
        // only through DeviceRefreshListenerLocal.getDeviceListener.
        DeviceListenerSdkImpl refreshListenerSdkImpl = new DeviceListenerSdkImpl(deviceRefreshListener);
        DeviceListenerLocal localDeviceListener = new DeviceListenerLocal(refreshListenerSdkImpl, isFront);
        localDeviceListener.isST = true;
        allDeviceChangeListenerLocals.put(refreshListenerSdkImpl, localDeviceListener);

        DeviceRefreshListenerLocal localDeviceRefreshListener = new DeviceRefreshListenerLocal(refreshListenerSdkImpl,
                deviceRefreshListener, isFront);
        allDeviceRefreshListenerLocals.put(deviceRefreshListener, localDeviceRefreshListener);

        long token = Binder.clearCallingIdentity();
        try {
            // If the second call throws, the change stub stays registered remotely while result
            // stays false; both map entries remain either way.
            if (isFront) {
                monitorService.addDeviceChangeListenerST(localDeviceListener);
                monitorService.addDeviceRefreshListener(localDeviceRefreshListener);
            } else {
                monitorService.addDeviceChangeListenerPassive(localDeviceListener);
            }
            result = true;
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Finds the adapter through the stored refresh stub and removes both map entries before the
     * remote calls. As with the other removers, the isFront argument, not the stored flag, chooses
     * between the ST-plus-refresh removal and the passive one.
     */
    public void removeDeviceRefreshListenerEx(IDeviceRefreshListenerSdk deviceRefreshListener, boolean isFront) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "removeDeviceRefreshListenerEx: not ready");
            return;
        }
        if (!allDeviceRefreshListenerLocals.containsKey(deviceRefreshListener)) {
            LogUtil.i(TAG, new String[]{"removeDeviceRefreshListener already unSubscribed or never subscribed"});
            return;
        }
        DeviceRefreshListenerLocal localDeviceRefreshListener = allDeviceRefreshListenerLocals.remove(deviceRefreshListener);
        IDeviceListenerSdk deviceListenerSdk = localDeviceRefreshListener.getDeviceListener();
        DeviceListenerLocal localDeviceListener = allDeviceChangeListenerLocals.remove(deviceListenerSdk);

        long token = Binder.clearCallingIdentity();
        try {
            if (isFront) {
                monitorService.removeDeviceChangeListenerST(localDeviceListener);
                monitorService.removeDeviceRefreshListener(localDeviceRefreshListener);
            } else {
                monitorService.removeDeviceChangeListenerPassive(localDeviceListener);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Null when unbound or failing.
     */
    public NodeBasicInfo getLocalBasicInfo() {
        NodeBasicInfo basicInfo = null;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getLocalBasicInfo: not ready");
            return basicInfo;
        }
        long token = Binder.clearCallingIdentity();
        try {
            basicInfo = monitorService.getLocalBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return basicInfo;
    }

    /**
     * Null when unbound or failing; devId is passed through unchecked.
     */
    public NodeBasicInfo getRemoteNodeBasicInfo(String devId) {
        NodeBasicInfo basicInfo = null;
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getRemoteNodeBasicInfo: not ready");
            return basicInfo;
        }
        long token = Binder.clearCallingIdentity();
        try {
            basicInfo = monitorService.getRemoteNodeBasicInfo(devId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return basicInfo;
    }

    /**
     * Returns a wrapper around an empty list when unbound or failing, mirroring getAllDevices.
     */
    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        ArrayList<NodeBasicInfo> basicInfos = new ArrayList<>();
        NodeBasicInfoList basicInfoList = new NodeBasicInfoList(basicInfos);
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getRemoteNodesBasicInfo: not ready");
            return basicInfoList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            basicInfoList = monitorService.getRemoteNodesBasicInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return basicInfoList;
    }

    /**
     * ST counterpart of getRemoteNodesBasicInfo with the same empty-list defaults.
     */
    public NodeBasicInfoList getRemoteNodesBasicInfoST() {
        ArrayList<NodeBasicInfo> basicInfos = new ArrayList<>();
        NodeBasicInfoList basicInfoList = new NodeBasicInfoList(basicInfos);
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getRemoteNodesBasicInfoST: not ready");
            return basicInfoList;
        }
        long token = Binder.clearCallingIdentity();
        try {
            basicInfoList = monitorService.getRemoteNodesBasicInfoST();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return basicInfoList;
    }

    /**
     * @description getExtralInfo
     */
    public String getNodeExtInfo(String udid, String key) {
        // An empty string is returned when unbound or on failure; udid and key are passed through
        // as given.
        String ret = "";
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getNodeExtInfo: not ready");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.getNodeExtInfo(udid, key);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * An empty string is returned when unbound or on failure.
     */
    public String getUdidByNodeId(String nodeId) {
        String udid = "";
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getUdidByNodeId: not ready");
            return udid;
        }
        long token = Binder.clearCallingIdentity();
        try {
            udid = monitorService.getUdidByNodeId(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return udid;
    }

    /**
     * Same defaults as getUdidByNodeId, but forwarded to getUuidByNodeId.
     */
    public String getUuidByNodeId(String nodeId) {
        String uuid = "";
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "getUuidByNodeId: not ready");
            return uuid;
        }
        long token = Binder.clearCallingIdentity();
        try {
            uuid = monitorService.getUuidByNodeId(nodeId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return uuid;
    }

    /**
     * The url string is passed through unchanged; nothing here validates or stores it.
     */
    public void setHAStatus(boolean enable, String url) {
        IDeviceMonitorService monitorService = getMonitorService();

        if (monitorService == null) {
            LogUtil.w(TAG, "setHAStatus: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setHAStatus(enable, url);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Return codes, traced through the code: -1 for a null package; -100 when no service is bound
     * or the remote call throws; -8 when pkgName is not this process's application package;
     * otherwise the service's value. The package check runs after the readiness check, so an
     * unbound manager reports -100 even for a foreign package.
     */
    public int bindRemoteServiceByBroadcast(String pkgName) {
        int result = -100;
        if (pkgName == null) {
            LogUtil.e(TAG, "sendBroadcastMsg: args error");
            return -1;
        }

        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "bindRemoteServiceByBroadcast: not ready");
            return result;
        }
        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "bindRemoteServiceByBroadcast: checkPkgNameValid failed!");
            return -8;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.bindRemoteServiceByBroadcast(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same codes as bindRemoteServiceByBroadcast, with a null paramBytes also giving -1; the bytes
     * are handed to the service without a size check.
     */
    public int sendBroadcastMsg(String pkgName, byte[] paramBytes) {
        int result = -100;
        if (pkgName == null || paramBytes == null) {
            LogUtil.e(TAG, "sendBroadcastMsg: args error");
            return -1;
        }

        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "sendBroadcastMsg: not ready");
            return result;
        }
        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "sendBroadcastMsg: checkPkgNameValid failed!");
            return -8;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.sendBroadcastMsg(pkgName, paramBytes);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * A null listener also yields -1. The listener is not stored locally, so it is not
     * re-registered after a reconnect.
     */
    public int setBroadcastListener(String pkgName, ISuperBroadcastListener listener) {
        int result = -100;
        if (pkgName == null || listener == null) {
            LogUtil.e(TAG, "setBroadcastListener: args error");
            return -1;
        }

        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "setBroadcastListener: not ready");
            return result;
        }
        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "setBroadcastListener: checkPkgNameValid failed!");
            return -8;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.setBroadcastListener(pkgName, listener);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same check order and codes as the other broadcast methods: -1, then -100, then -8, then the
     * service's value.
     */
    public int removeBroadcastListener(String pkgName) {
        int result = -100;
        if (pkgName == null) {
            LogUtil.e(TAG, "removeBroadcastListener: args error");
            return -1;
        }

        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "removeBroadcastListener: not ready");
            return result;
        }
        if (!checkPkgNameValid(pkgName)) {
            LogUtil.e(TAG, "removeBroadcastListener: checkPkgNameValid failed!");
            return -8;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.removeBroadcastListener(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Finds the current Application through reflection on android.app.ActivityThread, calling
     * currentActivityThread and then getApplication, and compares its package name with pkgName.
     * Any reflective failure or a non-Application result makes it return false, as does a
     * mismatch, which is logged with both names.
     */
    private boolean checkPkgNameValid(String pkgName) {
        if (pkgName == null) {
            LogUtil.e(TAG, "checkPkgNameValid param pkgName is null");
            return false;
        }
        Application application = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Object currentAT = atClass.getMethod("currentActivityThread").invoke(null);
            Object app = atClass.getMethod("getApplication").invoke(currentAT);
            if (app instanceof Application) {
                application = (Application)app;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e1) {
            LogUtil.e(TAG, "get current application error: " + e1.getMessage());
        }
        if (application == null) {
            LogUtil.e(TAG, "Get Calling Application Failed! pkgName:" + pkgName);
            return false;
        }
        boolean ret = pkgName.equals(application.getPackageName());
        if (!ret) {
            LogUtil.i(TAG, new String[]{"checkPkgNameValid pkg:" + pkgName + ", app:" + application.getPackageName()});
        }
        return ret;
    }

    /**
     * The result arrives through callback; the calling identity is not cleared around this call.
     */
    public void unbindDevice(String pkgName, String devId, CommonCallback callback) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "unbindDevice: not ready");
            return;
        }
        try {
            monitorService.unbindDevice(pkgName, devId, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unbindDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Returns -1 for a null package or an unbound service, and -2 when checkWakeUpPermission
     * fails. Once the call has been attempted it returns 0, even if it threw RemoteException; the
     * per-device outcome arrives through callback.
     */
    public int wakeUpDevices(String packageName, int scene, List<DeviceInfoForWakeUp> deviceInfos, IWakeUpCallback callback) {
        if (packageName == null) {
            LogUtil.e(TAG, "wakeUpDevices: args error");
            return -1;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "wakeUpDevices: no permission!");
            return -2;
        }
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "wakeUpDevices: not ready");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.wakeUpDevices(packageName, scene, deviceInfos, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return 0;
    }

    /**
     * Uses the same ActivityThread reflection as checkPkgNameValid. It returns true whenever an
     * Application object is obtained and false otherwise.
     */
    private boolean checkWakeUpPermission() {
        boolean ret = true;
        Application application = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Object currentAT = atClass.getMethod("currentActivityThread").invoke(null);
            Object app = atClass.getMethod("getApplication").invoke(currentAT);
            if (app instanceof Application) {
                application = (Application)app;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e1) {
            LogUtil.e(TAG, "get current application error: " + e1.getMessage());
        }
        if (application == null) {
            LogUtil.e(TAG, "checkWakeUpPermission:Get Calling Application Failed!");
            ret = false;
        }
        return ret;
    }

    /**
     * Check order is null list, then application lookup, then readiness; each failure returns
     * false. The service's boolean is returned from inside try, with finally restoring the
     * identity.
     */
    public boolean setAllCloudDevices(List<String> devIds) {
        if (devIds == null) {
            LogUtil.e(TAG, "setAllCloudDevices: args error");
            return false;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "setAllCloudDevices: no permission!");
            return false;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "setAllCloudDevices: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.setAllCloudDevices(devIds);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * An empty string is returned when the application lookup fails, when unbound, or when the
     * call throws.
     */
    public String getLocalNetInfo() {
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "getLocalNetInfo: no permission!");
            return "";
        }
        if (!isReady()) {
            LogUtil.w(TAG, "getLocalNetInfo: not ready");
            return "";
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.getLocalNetInfo();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return "";
    }

    /**
     * The callback object is handed to the service but not kept here, so after a reconnect it must
     * be set again.
     */
    public boolean setDeviceInfoCallback(DeviceInfoExchange infoExchangeCallback) {
        if (infoExchangeCallback == null) {
            LogUtil.e(TAG, "setDeviceInfoCallback: args error");
            return false;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "setDeviceInfoCallback: no permission!");
            return false;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "setDeviceInfoCallback: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.setDeviceInfoCallback(infoExchangeCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so an empty payload never reaches the service.
     */
    public boolean updateCloudDeviceInfo(String devInfos) {
        if (TextUtils.isEmpty(devInfos)) {
            LogUtil.e(TAG, "updateCloudDeviceInfo: args error");
            return false;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "updateCloudDeviceInfo: no permission!");
            return false;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "updateCloudDeviceInfo: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.updateCloudDeviceInfo(devInfos);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * Same guard sequence as updateCloudDeviceInfo, applied to a single device id.
     */
    public boolean deleteCloudDeviceWithDevID(String devId) {
        if (TextUtils.isEmpty(devId)) {
            LogUtil.e(TAG, "deleteCloudDeviceWithDevID: args error");
            return false;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "deleteCloudDeviceWithDevID: no permission!");
            return false;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "deleteCloudDeviceWithDevID: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.deleteCloudDeviceWithDevID(devId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * An empty package name fails first, then the application lookup, then readiness; each returns
     * false.
     */
    public boolean startAutoDiscovery(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "startAutoDiscovery: pkgName is null");
            return false;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "startAutoDiscovery: no permission!");
            return false;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "startAutoDiscovery: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.startAutoDiscovery(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * Mirror of startAutoDiscovery with the same guard order and defaults.
     */
    public boolean stopAutoDiscovery(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "stopAutoDiscovery: pkgName is null");
            return false;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "stopAutoDiscovery: no permission!");
            return false;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "stopAutoDiscovery: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.stopAutoDiscovery(pkgName);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * Every failure path gives -1, including RemoteException, whose catch returns directly while
     * finally still restores the identity first. filter itself is not checked for null here.
     */
    public int setCaredDeviceType(String pkgName, DeviceFilter filter) {
        if (TextUtils.isEmpty(pkgName)) {
            LogUtil.e(TAG, "setCaredDeviceType: pkgName is null");
            return -1;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "setCaredDeviceType: no permission!");
            return -1;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "setCaredDeviceType: not ready");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int result;
        try {
            result = deviceMonitorService.setCaredDeviceType(pkgName, filter);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            return -1;
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return result;
    }

    /**
     * An empty devId is rejected before the application lookup and the readiness check.
     */
    public boolean updateSTApplicationState(String devId, boolean isForeground) {
        if (TextUtils.isEmpty(devId)) {
            LogUtil.e(TAG, "updateSTApplicationState: pkgName is null");
            return false;
        }
        if (!checkWakeUpPermission()) {
            LogUtil.e(TAG, "updateSTApplicationState: no permission!");
            return false;
        }
        if (!isReady()) {
            LogUtil.w(TAG, "updateSTApplicationState: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return deviceMonitorService.updateSTApplicationState(devId, isForeground);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * Returns -1 when unbound or when the call throws; unlike the cloud methods, it performs no
     * application lookup.
     */
    public int setDeviceFilter(String nodeId, String deviceFilter) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "setDeviceFilter: not ready");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        int result;
        try {
            result = monitorService.setDeviceFilter(nodeId, deviceFilter);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            return -1;
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return result;
    }

    /**
     * False when unbound or failing; otherwise the service's answer, returned from inside try.
     */
    public boolean getSTEnableRemoteState() {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getSTEnableRemoteState: not ready");
            return false;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return monitorService.getSTEnableRemoteState();
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return false;
    }

    /**
     * False both when unbound and on RemoteException.
     */
    public boolean getDeviceCloudConnStatus(String devId) {
        boolean result = false;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getDeviceCloudConnStatus: not ready");
            return result;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.getDeviceCloudConnStatus(devId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * The status is logged before the remote call, so the log line appears even when the call then
     * fails.
     */
    public void setDeviceCloudConnStatus(boolean status) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "setDeviceCloudConnStatus: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            LogUtil.i(TAG, new String[]{"setDeviceCloudConnStatus: " + status});
            monitorService.setDeviceCloudConnStatus(status);
        } catch (RemoteException e) {
            LogUtil.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * False when unbound or failing.
     */
    public boolean isSupportBrSelffinding(String deviceId) {
        boolean ret = false;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "isSupportBrSelffinding: not ready");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.isSupportBrSelffinding(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "isSupportBrSelffinding: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Checks readiness with isReady and calls deviceMonitorService directly instead of taking a
     * snapshot.
     */
    public void updateProfileState(boolean isConnected) {
        if (!isReady()) {
            LogUtil.w(TAG, "updateProfileState: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            LogUtil.i(TAG, new String[]{"updateProfileState: " + isConnected});
            deviceMonitorService.updateProfileState(isConnected);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "updateProfileState: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns -1 only when unbound; a thrown RemoteException leaves ret at its initial 0. Its log
     * lines carry the tags enableMagicRing and updateProfileState.
     */
    public int associateAccount(String deviceId, String accountId, ISelfFindingCallback callback) {
        int ret = 0;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "enableMagicRing: not ready");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.associateAccount(deviceId, accountId, callback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "updateProfileState: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Null when unbound or failing; opType, profileId and payload are passed through unchanged.
     */
    public String operateDeviceProperty(String deviceId, int opType, int profileId, String payload) {
        String result = null;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "operateDeviceProperty: not ready");
            return result;
        }
        long token = Binder.clearCallingIdentity();
        try {
            result = monitorService.operateDeviceProperty(deviceId, opType, profileId, payload);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "operateDeviceProperty: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return result;
    }

    /**
     * Same defaults as associateAccount: -1 when unbound, 0 when the call throws.
     */
    public int disassociateDevice(String deviceId) {
        int ret = 0;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "enableMagicRing: not ready");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.disassociateDevice(deviceId);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "updateProfileState: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * Returns -1 when unbound, 0 on RemoteException, and otherwise the service's value.
     */
    public int setDeviceTypeFilter(String packageName, boolean isTypeFilter) {
        int ret = 0;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "setDeviceTypeFilter: not ready");
            return -1;
        }
        long token = Binder.clearCallingIdentity();
        try {
            ret = monitorService.setDeviceTypeFilter(packageName, isTypeFilter);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setDeviceTypeFilter: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
        return ret;
    }

    /**
     * The JSON string is sent as is; no parsing or validation happens on this side.
     */
    public void setProfileConfigLocal(String json) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "setProfileConfigLocal: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setProfileConfigLocal(json);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setProfileConfigLocal: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns the service's answer from inside try; false when unbound or when the call throws.
     */
    public boolean online(String peerDeviceId, int scene) {
        boolean ret = false;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "online: not ready!");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return monitorService.online(peerDeviceId, scene);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "online: Exception: " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return ret;
    }

    /**
     * Counterpart of online, with the same defaults and identity handling.
     */
    public boolean offline(String peerDeviceId, int scene) {
        boolean ret = false;
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.e(TAG, "offline: not ready!");
            return ret;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return monitorService.offline(peerDeviceId, scene);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "offline: Exception: " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return ret;
    }

    /**
     * The delay is forwarded unchecked; no local timer is started.
     */
    public void setOfflineDelayTime(String peerDeviceId, long delayTime) {
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "setOfflineDelayTime: not ready");
            return;
        }
        long token = Binder.clearCallingIdentity();
        try {
            monitorService.setOfflineDelayTime(peerDeviceId, delayTime);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "setOfflineDelayTime: Exception: " + e.getMessage());
        }
        Binder.restoreCallingIdentity(token);
    }

    /**
     * Returns the empty list prepared at the top when unbound or when the call throws.
     */
    public List<String> getEarPhoneDeviceNodeIds(String deviceType) {
        List<String> earPhoneDeviceNodeIds = new ArrayList<>();
        IDeviceMonitorService monitorService = getMonitorService();
        if (monitorService == null) {
            LogUtil.w(TAG, "getEarPhoneDeviceNodeIds: not ready");
            return earPhoneDeviceNodeIds;
        }
        long token = Binder.clearCallingIdentity();
        try {
            return monitorService.getEarPhoneDeviceNodeIds(deviceType);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getEarPhoneDeviceNodeIds: Exception: " + e.getMessage());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return earPhoneDeviceNodeIds;
    }

    /**
     * Callbacks for the DeviceInfoExternal-based listener family, fed by
     * DeviceChangeListenerLocal. When the service lives in another process, these arrive on Binder
     * threads rather than the main thread.
     */
    public static interface IdeviceChangeListenerSdk {


        void onDeviceOnline(DeviceInfoExternal deviceInfo);

        /**
         * @description this should be overwritten by subclass;
         */
        void onDeviceOffline(DeviceInfoExternal deviceInfo);

        /**
         * @description this should be overwritten by subclass;
         */
        void onDeviceNameChanged(String toDeviceId, String newDeviceName);

        /**
         * @description this should be overwritten by subclass;
         */
        void onDeviceInfoChanged(String deviceId, int bitMap);
    }

    /**
     * Binder stub the service calls back into; each callback is forwarded unchanged to the wrapped
     * listener. isActive records the mode used at add time and is read only during replay.
     */
    private class DeviceChangeListenerLocal extends IDeviceChangeListener.Stub {
        private IdeviceChangeListenerSdk deviceChangeListener;
        private boolean isActive;

        DeviceChangeListenerLocal(IdeviceChangeListenerSdk listener, boolean isActive) {
            this.isActive = isActive;
            deviceChangeListener = listener;
        }

        @Override
        public void onDeviceOnline(DeviceInfoExternal deviceInfo) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOnline(deviceInfo);
            }
        }

        @Override
        public void onDeviceOffline(DeviceInfoExternal deviceInfo) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOffline(deviceInfo);
            }
        }

        @Override
        public void onDeviceNameChanged(String toDeviceId, String newDeviceName) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceNameChanged(toDeviceId, newDeviceName);
            }
        }

        @Override
        public void onDeviceInfoChanged(String deviceId, int bitMap) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceInfoChanged(deviceId, bitMap);
            }
        }

        /**
         * Two stubs are equal when they wrap equal listeners, so equality follows the caller's
         * listener rather than the stub's identity.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || !(o instanceof DeviceChangeListenerLocal)) {
                return false;
            }
            DeviceChangeListenerLocal other = (DeviceChangeListenerLocal) o;
            return Objects.equals(deviceChangeListener, other.deviceChangeListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }
    }

    /**
     * Callbacks for the NodeBasicInfo-based family, delivered through DeviceListenerLocal,
     * including the adapters that serve refresh listeners.
     */
    public static interface IDeviceListenerSdk {
        /**
         * @description this should be overwritten by subclass;
         */
        void onDeviceOnline(NodeBasicInfo deviceInfo);

        /**
         * @description this should be overwritten by subclass;
         */
        void onDeviceOffline(NodeBasicInfo deviceInfo);

        /**
         * @description this should be overwritten by subclass;
         */
        void onDeviceInfoChanged(String nodeId, DeviceInfoType deviceInfoType);
    }

    /**
     * isST is set after construction by the ST and refresh add paths, and steers active stubs to
     * addDeviceChangeListenerST during replay.
     */
    private class DeviceListenerLocal extends IDeviceListener.Stub {
        private IDeviceListenerSdk deviceChangeListener;
        private boolean isActive;
        private boolean isST;

        DeviceListenerLocal(IDeviceListenerSdk listener, boolean isActive) {
            this.isActive = isActive;
            deviceChangeListener = listener;
        }

        @Override
        public void onDeviceOnline(NodeBasicInfo deviceInfo) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOnline(deviceInfo);
            }
        }

        @Override
        public void onDeviceOffline(NodeBasicInfo deviceInfo) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceOffline(deviceInfo);
            }
        }

        @Override
        public void onDeviceInfoChanged(String nodeId, DeviceInfoType deviceInfoType) {
            if (deviceChangeListener != null) {
                deviceChangeListener.onDeviceInfoChanged(nodeId, deviceInfoType);
            }
        }

        /**
         * Equality follows the wrapped listener, so two stubs around the same caller listener
         * compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || !(o instanceof DeviceListenerLocal)) {
                return false;
            }
            DeviceListenerLocal other = (DeviceListenerLocal) o;
            return Objects.equals(deviceChangeListener, other.deviceChangeListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }
    }

    /**
     * The first three callbacks arrive through the change stub and DeviceListenerSdkImpl.
     * onDeviceInfoRefreshFinish arrives through DeviceRefreshListenerLocal, and only for listeners
     * added in the foreground.
     */
    public static interface IDeviceRefreshListenerSdk {
        void onDeviceOnline(NodeBasicInfo deviceInfo);

        void onDeviceOffline(NodeBasicInfo deviceInfo);

        void onDeviceInfoChanged(String nodeId, DeviceInfoType deviceInfoType);

        void onDeviceInfoRefreshFinish();
    }

    /**
     * Adapter that lets a refresh listener sit behind a DeviceListenerLocal by forwarding the
     * three device callbacks. It relies on Object equality, so each add creates a distinct map
     * key.
     */
    private class DeviceListenerSdkImpl implements IDeviceListenerSdk {
        private IDeviceRefreshListenerSdk deviceRefreshListener;

        DeviceListenerSdkImpl(IDeviceRefreshListenerSdk listener) {
            deviceRefreshListener = listener;
        }

        @Override

        public void onDeviceOnline(NodeBasicInfo deviceInfo) {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceOnline(deviceInfo);
            }
        }

        @Override
        public void onDeviceOffline(NodeBasicInfo deviceInfo) {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceOffline(deviceInfo);
            }
        }

        @Override
        public void onDeviceInfoChanged(String nodeId, DeviceInfoType deviceInfoType) {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceInfoChanged(nodeId, deviceInfoType);
            }
        }

    }

    /**
     * Stub for the refresh-finish callback. It also carries the adapter so removal can find the
     * paired change stub, and its isActive flag is what addDeviceRefreshListeners checks before
     * replaying.
     */
    private class DeviceRefreshListenerLocal extends IDeviceRefreshListener.Stub {
        private IDeviceListenerSdk deviceListener;
        private IDeviceRefreshListenerSdk deviceRefreshListener;
        private boolean isActive;

        DeviceRefreshListenerLocal(IDeviceListenerSdk deviceListener,
                                   IDeviceRefreshListenerSdk deviceRefreshListener, boolean isActive) {
            this.deviceListener = deviceListener;
            this.deviceRefreshListener = deviceRefreshListener;
            this.isActive = isActive;
        }

        public IDeviceListenerSdk getDeviceListener() {
            return deviceListener;
        }

        @Override
        public void onDeviceInfoRefreshFinish() {
            if (deviceRefreshListener != null) {
                deviceRefreshListener.onDeviceInfoRefreshFinish();
            }
        }

        /**
         * Equality follows the caller's refresh listener, not the adapter stored alongside it.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || !(o instanceof DeviceRefreshListenerLocal)) {
                return false;
            }
            DeviceRefreshListenerLocal other = (DeviceRefreshListenerLocal) o;
            return Objects.equals(deviceRefreshListener, other.deviceRefreshListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceRefreshListener);
        }
    }

    /**
     * onServiceConnected fires after the stored listeners have been replayed.
     * onServiceDisconnected fires once per loss, from binder death, the system's disconnect
     * callback or unbindDevMonitor, whichever clears the proxy first.
     */
    public static interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
