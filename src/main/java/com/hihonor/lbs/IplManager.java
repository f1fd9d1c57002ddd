/*
 * Keeps a client connection to a remote location service and reacts to what that service
 * broadcasts. connectService binds with an intent that carries the caller's package name, then
 * registers two permission-guarded receivers once. On connect, the binder is wrapped as
 * HiGeoService and handed to the geofence manager. The callback is registered and a death link
 * added, and on a reconnect batching is restarted when requested. Last, stored geofences are
 * cleared and the state callback is told. mService is null whenever no connection exists,
 * serviceReady turns true after the first connection, and the constructor must run first because
 * it builds the receivers, filter and geofence manager.
 */
package com.hihonor.lbs;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import location.batch.BatchCallback;
import batch.BatchCallbackListener;
import com.hihonor.lbs.geofence.DynamicGeofenceManager;
import com.hihonor.lbs.geofence.HnmsGeofenceRequest;
import app.log.ActionDispatcher;
import status.ServiceStatusInfo;
import app.geofence.storage.ContextHolder;
import app.geofence.storage.GeofenceDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class IplManager {
    /**
     * Static, so each new instance replaces it, and every instance then registers the most
     * recently built callback.
     */
    private static SdkToLbsCallback lbsCallback;
    /**
     * Binder object given to the service so batch status and location batches reach this process.
     */
    private BatchCallback batchCallback;
    private Context context = null;
    private GeofenceDao fenceDao;
    private DynamicGeofenceManager geofenceManager;
    private BroadcastReceiver geofenceReceiver;
    /**
     * Read by the reconnect path and the restart receiver to decide whether batching should be
     * restarted.
     */
    private boolean mBatchStarted = false;
    private ServiceDeathRecipient mDeathRecipient;
    /**
     * Null whenever there is no live connection. connectService only binds while it is null.
     */
    private HiGeoService mService = null;
    private String packageName;
    /**
     * Stops the two receivers from being registered more than once across repeated connectService
     * calls.
     */
    private boolean receiversRegistered;
    private BroadcastReceiver restartReceiver;
    private IntentFilter restartFilter;
    private ServiceStateCallback stateCallback;

    /**
     * When the service's process dies, this unlinks itself and clears mService, so the next
     * connectService call binds again instead of returning early.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        private ServiceDeathRecipient() {
        }

        @Override // android.os.IBinder.DeathRecipient
        public final void binderDied() {
            Log.d("hnIPLManager", "Lbs service has died!");
            HiGeoService service = IplManager.this.mService;
            if (service == null) {
                return;
            }
            // Unlinks first so the dead binder no longer holds this recipient. Without the null
            // check above, a second death report would throw.
            service.asBinder().unlinkToDeath(IplManager.this.mDeathRecipient, 0);
            IplManager.this.mService = null;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            HiGeoService hiGeoService;
            Log.d("hnIPLManager", "onServiceConnected.");
            if (binder == null) {
                hiGeoService = null;
            } else {
                // A binder from this same process answers with its local object, which is used
                // directly. Any other binder is wrapped in a proxy that sends parcels.
                IInterface queryLocalInterface = binder.queryLocalInterface("com.hihonor.lbs.IHonorHiGeoService");
                if (queryLocalInterface != null && (queryLocalInterface instanceof HiGeoService)) {
                    hiGeoService = (HiGeoService) queryLocalInterface;
                } else {
                    hiGeoService = new HiGeoService.HiGeoServiceStub.HiGeoServiceProxy(binder);
                }
            }
            IplManager.this.mService = hiGeoService;
            // The geofence manager gets the new service, or null when the binder was null, so its
            // remote calls use the current connection.
            IplManager.this.geofenceManager.setHihonorHiGeoService(IplManager.this.mService);
            // Run on every connect because a new binder knows nothing of callbacks given to an
            // earlier one. It returns early when mService is null.
            IplManager.this.registerSdkToLbsCallback();
            try {
                if (IplManager.this.mService != null) {
                    // From here on a service death runs ServiceDeathRecipient. If linking fails
                    // the binder is already dead, and only a log entry results.
                    IplManager.this.mService.asBinder().linkToDeath(IplManager.this.mDeathRecipient, 0);
                }
            } catch (RemoteException unused) {
                Log.e("hnIPLManager", "IBinder register linkToDeath function fail.");
            }
            // After a reconnect, restart a batch that was running before
            if (IplManager.this.serviceReady && IplManager.this.mBatchStarted) {
                // The flag is cleared first, so the check inside the lock falls through to a fresh
                // startBatch on the new binder. The flag comes back only if that call returns
                // true. Because serviceReady is false until the end of this method, this block
                // runs only on reconnects.
                IplManager.this.mBatchStarted = false;
                boolean batchStarted = false;
                // Locking on the manager makes the flag check and the remote start one step
                // against other code that locks the same object.
                synchronized (IplManager.this) {
                    HiGeoService service = IplManager.this.mService;
                    if (service == null) {
                        Log.e("hnIPLManager", "startBatch failed,service has disconnected");
                    } else if (IplManager.this.mBatchStarted) {
                        Log.d("hnIPLManager", "startBatch successful");
                        batchStarted = true;
                    } else {
                        try {
                            batchStarted = service.startBatch(IplManager.this.packageName);
                            if (batchStarted) {
                                Log.d("hnIPLManager", "startBatch successful");
                                IplManager iplManager = IplManager.this;
                                // The batch callback is registered only after the service accepted
                                // startBatch.
                                iplManager.registerHnSdkToServiceBatchCallback(iplManager.batchCallback);
                                Log.d("hnIPLManager", "registerHnSdkToServiceBatchCallback successful");
                                IplManager.this.mBatchStarted = true;
                            } else {
                                Log.e("hnIPLManager", "startBatch failed");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (batchStarted) {
                    Log.d("hnIPLManager", "Batch start again success");
                } else {
                    Log.d("hnIPLManager", "Batch start again  failed");
                }
            }
            // Set after the reconnect check, which is why that check is skipped on the first
            // connection.
            IplManager.this.serviceReady = true;
            // Order: reset the geofence manager, clear the stored geofences on the new service,
            // then tell the state callback that the service is connected.
            IplManager.this.geofenceManager.reset();
            IplManager.this.reAddHnmsGeofences();
            IplManager.this.geofenceManager.sendServiceConnectedMsg(IplManager.this.stateCallback);
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d("hnIPLManager", "onServiceDisconnected.");
            try {
                // The finally block clears mService even when unlinking throws, so a later
                // connectService always binds again.
                if (IplManager.this.mService != null) {
                    IplManager.this.mService.asBinder().unlinkToDeath(IplManager.this.mDeathRecipient, 0);
                    IplManager.this.mService = null;
                }
            } catch (Exception e) {
                Log.e("hnIPLManager", "IBinder register unlinkToDeath function fail.", e);
            } finally {
                IplManager.this.mService = null;
            }
            // The geofence manager relays the disconnect to the state callback given to the
            // constructor.
            IplManager.this.geofenceManager.sendServiceDisconnectedMsg(IplManager.this.stateCallback);
        }
    };
    private boolean serviceReady = false;

    public void registerServiceExceptionCallback(ServiceStatusInfo serviceStatusInfo) {
    }

    /**
     * Turns a relative duration into an absolute expiry in epoch milliseconds. For example, a
     * duration of 60000 and a current time T give T + 60000. A duration of -1 leaves the expiry
     * unset.
     */
    private void calculateGeofenceExpireTime(HnmsGeofenceRequest hnmsGeofenceRequest) {
        long expirationDuration = hnmsGeofenceRequest.mExpirationDuration;
        long time = new Date().getTime();
        if (expirationDuration != -1) {
            hnmsGeofenceRequest.setGeofenceExpireTime(expirationDuration + time);
        }
    }

    /**
     * Does nothing when mService is null. A remote failure is only printed, so callers cannot tell
     * that registration failed.
     */
    private void registerHnSdkToServiceBatchCallback(BatchCallback batchCallback) {
        try {
            if (this.mService != null) {
                this.mService.registerBatchCallback(batchCallback, this.packageName);
                Log.d("hnIPLManager", "registerHnSdkToServiceBatchCallback successful");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void unregisterHnSdkToServiceBatchCallback(BatchCallback batchCallback) {
        if (this.mService != null) {
            try {
                this.mService.unregisterBatchCallback(batchCallback, this.packageName);
                Log.d("hnIPLManager", "unregisterHnSdkToServiceBatchCallback successful");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call repeatedly: it returns at once while connected, and the receivers are guarded
     * by receiversRegistered.
     */
    public final void connectService() {
        ServiceConnection serviceConnection = this.serviceConnection;
        Context context = this.context;
        Log.d("hnIPLManager", "connectService : " + this.mService);
        Log.d("hnIPLManager", "LBS SDK version is 1.0.0.16");
        if (this.mService != null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SDK_VERSION", "1.0.0.16");
        intent.putExtra("PACKAGE_NAME", this.packageName);
        intent.setClassName("com.hihonor.lbs", "com.hihonor.lbs.HnLBSService");
        try {
            Log.d("hnIPLManager", "connectService : unbindService before bind start.");
            // Drops any earlier binding on this connection object before binding again. When none
            // exists, the platform throws IllegalArgumentException, which the catch absorbs.
            context.unbindService(serviceConnection);
            Log.d("hnIPLManager", "connectService : unbindService before bind end.");
        } catch (Exception unused) {
            Log.e("hnIPLManager", "connectService : unbindService error.");
        }
        Log.d("hnIPLManager", "connectService : bind start.");
        // BIND_AUTO_CREATE starts the service if needed. The result arrives later through
        // serviceConnection, not from this call.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d("hnIPLManager", "connectService : bind end.");
        if (!this.receiversRegistered) {
            // The permission argument means only senders holding that permission can reach each
            // receiver.
            context.registerReceiver(this.restartReceiver, this.restartFilter, "com.hihonor.lbs.permission.LBSSERVICE_RESTART", null);
            context.registerReceiver(this.geofenceReceiver, new IntentFilter("ACTION_GEO_FENCE_RESULT"), "com.hihonor.lbs.permission.LBS_SERVICE_GEOFENCE_ACTION", null);
            this.receiversRegistered = true;
        }
        Log.d("hnIPLManager", "Connect Service.");
    }

    /**
     * Keeps the low three bits of the requested transitions as the original value, then ORs in 3,
     * except for one package, which gets exactly 3. For example, a request of 12 keeps 12 & 7 = 4
     * and ends as 3 | 4 = 7.
     */
    private void processMonitorTransition(HnmsGeofenceRequest hnmsGeofenceRequest) {
        int monitorTransitions = hnmsGeofenceRequest.mMonitorTransitions;
        int originalTransitions = monitorTransitions & 7;
        hnmsGeofenceRequest.setOriginalMonitorTransitions(originalTransitions);
        int newTransitions = 3;
        if (!"com.hihonor.hnid".equals(this.packageName)) {
            newTransitions = 3 | originalTransitions;
        }
        if (hnmsGeofenceRequest.mMonitorTransitions != newTransitions) {
            hnmsGeofenceRequest.mMonitorTransitions = newTransitions;
        }
    }

    public void registerBatchCallback(BatchCallbackListener batchCallbackListener) {
    }

    /**
     * Despite its name, this only removes: it reads every stored request, deletes each row by id,
     * and asks the service to drop the distinct LBS fence ids. It runs for a single package name
     * and returns early on a query error or when nothing is stored.
     */
    protected final void reAddHnmsGeofences() {
        String packageName = this.packageName;
        Log.d("hnIPLManager", "reAddHnmsGeofences.packageName=" + packageName);
        if (!"com.hihonor.hnid".equals(packageName)) {
            return;
        }
        GeofenceDao geofenceDao = new GeofenceDao();
        ArrayList storedRequests;
        try {
            storedRequests = this.fenceDao.queryAll2();
        } catch (Exception e) {
            Log.e("hnIPLManager", "error:initDb: gnssFenceDao.queryAll error.", e);
            return;
        }
        Log.d("hnIPLManager", "reAddHnmsGeofences.hnmsGoefenceRequests.size()=" + storedRequests.size());
        if (storedRequests.size() == 0) {
            return;
        }
        Log.d("hnIPLManager", "reAddHnmsGeofences.remove hnmsGoefenceRequest in db. begin");
        // The set removes duplicate LBS fence ids, so two stored requests that share one id lead
        // to one removal.
        HashSet hashSet = new HashSet();
        Iterator it = storedRequests.iterator();
        while (it.hasNext()) {
            HnmsGeofenceRequest hnmsGeofenceRequest = (HnmsGeofenceRequest) it.next();
            Log.d("hnIPLManager", "reAddHnmsGeofences.remove hnmsGoefenceRequest in db. id=" + hnmsGeofenceRequest.getId());
            hashSet.add(hnmsGeofenceRequest.getLbsFenceId());
            geofenceDao.remove(hnmsGeofenceRequest.getId());
        }
        // Copies the set into a plain int array, in the set's iteration order, for the remote
        // call.
        int[] fenceIds = new int[hashSet.size()];
        Iterator it2 = hashSet.iterator();
        int i = 0;
        while (it2.hasNext()) {
            fenceIds[i] = ((Integer) it2.next()).intValue();
            i++;
        }
        try {
            Log.d("hnIPLManager", "dynamicGeofenceManager.removeGeofenceByPage begin" + hashSet.size());
            // Called with the count of distinct ids and the array. A RemoteException is only
            // logged, and by then the rows are already deleted.
            this.geofenceManager.removeDynamicGeofence(hashSet.size(), fenceIds);
            Log.d("hnIPLManager", "dynamicGeofenceManager.removeGeofenceByPage end" + hashSet.size());
        } catch (RemoteException e2) {
            Log.e("hnIPLManager", "dynamicGeofenceManager.removeGeofenceByPage error.", e2);
        }
        Log.d("hnIPLManager", "reAddHnmsGeofences.remove hnmsGoefenceRequest in db. end");
    }

    /**
     * The service's boolean result is ignored, and failures are only logged.
     */
    public final void registerSdkToLbsCallback() {
        Log.d("hnIPLManager", "registerSdkToLbsCallback");
        if (this.mService == null) {
            Log.e("hnIPLManager", "mService is null.");
            return;
        }
        try {
            this.mService.registerCallback(lbsCallback, this.packageName);
        } catch (RemoteException e) {
            Log.e("hnIPLManager", "registerSdkToLbsCallback error:", e);
        }
    }

    public IplManager(Context context, ServiceStateCallback serviceStateCallback) {
        this.receiversRegistered = false;
        this.stateCallback = null;
        new LocationListener() {
            @Override // android.location.LocationListener
            public void onLocationChanged(Location location) {
                Log.d("hnIPLManager", "onLocationChanged");
                if (location == null) {
                    Log.d("hnIPLManager", "location is null.");
                }
            }

            @Override // android.location.LocationListener
            public final void onProviderDisabled(String provider) {
                Log.d("hnIPLManager", "[Passive]" + provider + "onProviderDisabled");
            }

            @Override // android.location.LocationListener
            public final void onProviderEnabled(String provider) {
                Log.d("hnIPLManager", "[Passive]" + provider + "onProviderEnabled");
            }

            @Override // android.location.LocationListener
            public final void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d("hnIPLManager", "[Passive]" + provider + "onStatusChanged");
            }
        };
        // Attaching the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        this.batchCallback = new BatchCallback.BatchCallbackStub() {
            {
                attachInterface(this, "com.hihonor.lbs.batch.IHnSdkToServiceBatchCallback");
            }

            @Override // location.batch.BatchCallback
            public final void onStatusChanged(int status) {
                ActionDispatcher.logDebug(status, "IHnSdkToServiceBatchCallback testNum ", "hnIPLManager");
            }

            @Override // location.batch.BatchCallback
            public final void onLocationBatch(ArrayList locations) {
                Log.d("hnIPLManager", "IHnSdkToServiceBatchCallback locations " + locations.size());
            }
        };
        // Reconnects only when a restart broadcast comes after a first connection and batching was
        // requested. connectService still returns early if mService is set.
        this.restartReceiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public final void onReceive(Context receiverContext, Intent intent) {
                Log.d("hnIPLManager", "serviceRestartReceiver onReceive begin...");
                if (intent == null) {
                    Log.d("hnIPLManager", "serviceRestartReceiver intent is null.");
                } else if ("ACTION_LBS_SERVICE_START".equals(intent.getAction()) && IplManager.this.serviceReady) {
                    Log.d("hnIPLManager", "LBS Service restart");
                    if (IplManager.this.mBatchStarted) {
                        IplManager.this.connectService();
                    }
                }
            }
        };
        this.geofenceReceiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public final void onReceive(Context receiverContext, Intent intent) {
                if (intent == null) {
                    Log.d("hnIPLManager", "lbsServiceReceiver intent is null.");
                    return;
                }
                String action = intent.getAction();
                Log.d("hnIPLManager", "lbsServiceReceiver action=" + action);
                if ("ACTION_GEO_FENCE_RESULT".equals(action)) {
                    try {
                        // A missing type extra reads as -1 and falls to the last branch. Types 0
                        // and 1 carry a result list, and a missing list ends handling silently.
                        int type = intent.getIntExtra("type", -1);
                        Log.d("hnIPLManager", "pendingIntent type=" + type);
                        if (type == 0) {
                            ArrayList results = intent.getParcelableArrayListExtra("result");
                            if (results == null) {
                                return;
                            }
                            IplManager.this.geofenceManager.sendFullResultAdd(results);
                        } else if (type == 1) {
                            ArrayList results = intent.getParcelableArrayListExtra("result");
                            if (results == null) {
                                return;
                            }
                            IplManager.this.geofenceManager.sendFullResultRemove(results);
                        } else if (type == 2) {
                            // Type 2 passes the whole intent to the geofence manager to parse.
                            IplManager.this.geofenceManager.monitorDynamicGeofenceToHandler(intent);
                        } else {
                            Log.d("hnIPLManager", "not match any type type =" + type);
                        }
                    } catch (Exception e) {
                        Log.e("hnIPLManager", "get intent data fail.", e);
                    }
                }
            }
        };
        this.context = context;
        this.stateCallback = serviceStateCallback;
        if (TextUtils.isEmpty("")) {
            this.packageName = context.getPackageName();
        } else {
            this.packageName = "";
        }
        // Built before connectService can run, because onServiceConnected links this recipient.
        this.mDeathRecipient = new ServiceDeathRecipient();
        this.restartFilter = new IntentFilter();
        this.restartFilter.addAction("ACTION_LBS_SERVICE_START");
        lbsCallback = new SdkToLbsCallbackImpl(this);
        // initDb must come before the geofence manager is fetched because it sets the shared
        // context and creates fenceDao, which reAddHnmsGeofences later reads.
        initDb();
        this.geofenceManager = DynamicGeofenceManager.getInstance(this.context, this.packageName);
        this.geofenceManager.startPassiveLocationListener();
    }

    /**
     * Sets the context holder before the DAO is created, then reads the stored requests only to
     * log them. A query error leaves the list empty.
     */
    private void initDb() {
        Log.d("hnIPLManager", "debug:initDb: " + this.mService);
        Log.e("hnIPLManager", "error:initDb: " + this.mService);
        ContextHolder.getInstance().setContext(this.context);
        this.fenceDao = new GeofenceDao();
        List list = new ArrayList();
        try {
            list = this.fenceDao.queryAll2();
        } catch (Exception e) {
            Log.e("hnIPLManager", "error:initDb: gnssFenceDao.queryAll error.", e);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            HnmsGeofenceRequest hnmsGeofenceRequest = (HnmsGeofenceRequest) it.next();
            Log.d("hnIPLManager", "hnmsGeofenceRequest.info: " + hnmsGeofenceRequest.getHnmsFenceId() + "," + hnmsGeofenceRequest.getLbsFenceId());
        }
        Log.d("hnIPLManager", "error:hnmsGeofenceRequests: " + list.size());
    }
}
