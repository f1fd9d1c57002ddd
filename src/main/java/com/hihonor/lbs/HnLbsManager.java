/*
 * Binds to the location service named by AIDL_MESSAGE_SERVICE_PACKAGE and
 * AIDL_MESSAGE_SERVICE_CLASS and exposes its geofence, cell fence, WiFi fence, batching,
 * trajectory and high-precision GNSS calls as plain methods, most of which also pass this
 * manager's package name. mService holds the bound interface. Most forwarding methods check it
 * first and return a neutral value (false, -1, null, an empty array or a new result object) when
 * it is null or the call throws RemoteException. connectService binds and registers two broadcast
 * receivers, onServiceConnected wires callbacks and a death recipient, and disconnectService
 * undoes these steps. Geofences from the two special packages go through DynamicGeofenceManager
 * and are persisted with GnssFenceDao, and their results return through a private broadcast. Batch
 * state in isBatchStart is re-established when the service reconnects.
 */
package com.hihonor.lbs;

import android.app.PendingIntent;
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
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.lbs.batch.HnBatchCallback;
import com.hihonor.lbs.batch.IHnSdkToServiceBatchCallback;
import com.hihonor.lbs.cellbatching.CellBatchingRequest;
import com.hihonor.lbs.cellfence.CellFenceAddResult;
import com.hihonor.lbs.cellfence.CellFenceDownData;
import com.hihonor.lbs.cellfence.CellFenceRequest;
import com.hihonor.lbs.cellfence.CellFenceStatus;
import com.hihonor.lbs.dao.ContextManager;
import com.hihonor.lbs.dao.GnssFenceDao;
import com.hihonor.lbs.geofence.DynamicGeofenceManager;
import com.hihonor.lbs.geofence.GeofencePolygonRequest;
import com.hihonor.lbs.geofence.GeofenceRequest;
import com.hihonor.lbs.geofence.HnmsGeofenceRequest;
import com.hihonor.lbs.hnexception.ServiceLinkExceptionCallback;
import com.hihonor.lbs.locationdb.IndoorDBInfo;
import com.hihonor.lbs.vehicle.IHnSdkToServiceVehicleCallback;
import com.hihonor.lbs.wififence.WifiFenceAddResult;
import com.hihonor.lbs.wififence.WifiFenceRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * HnLbs sdk服务链接类。
 * HnLbs地理围栏、定位等满足终端、服务器交互者均在此类实现。
 *
 */

public class HnLbsManager {
    /**
     * 独立围栏
     */
    public static final int INDEPENDENT_FENCE = 0;

    /**
     * 联合围栏
     */
    public static final int LINKED_FENCE = 1;

    private static final String TAG = "hnIPLManager";

    /**
     * Permission a broadcaster must hold for serviceRestartReceiver to accept its broadcast;
     * passed as the permission argument of registerReceiver in connectService.
     */
    private static String LBS_START_PERMISSION = "com.hihonor.lbs.permission.LBSSERVICE_RESTART";

    /** 精确围栏 */
    public static final int FENCE_ACCURACY_FINE = 1;

    /** 粗略围栏 */
    public static final int FENCE_ACCURACY_BLOCK = 2;

    /** 蜂窝围栏操作：移除 */
    public static final int CELLFENCE_REMOVE = 0;

    /** 蜂窝围栏操作：暂停 */
    public static final int CELLFENCE_PAUSD = 1;

    /** 蜂窝围栏操作：恢复 */
    public static final int CELLFENCE_RESUME = 2;

    /**
     * Gates only the extra log lines at the start of connectService and disconnectService.
     */
    private boolean mDebug = true;

    /**
     * Used to bind and unbind the service, register the receivers, build the redirect
     * PendingIntent, and is handed to ContextManager by initDb.
     */
    private Context mContext = null;

    /**
     * Binder proxy to the service. It is null until onServiceConnected and is set back to null on
     * disconnect, binder death or disconnectService, so almost every public method treats null as
     * "not connected".
     */
    private IHonorHiGeoService mService = null;

    /**
     * Static, so each new HnLbsManager replaces the stub for every instance in the process;
     * registerSdkToLbsCallback and unregisterSdkToLbsCallback both pass whatever object is
     * current.
     */
    private static IHnSdkToLbsCallback mSdkToLbsCallback = null;

    /**
     * True only after the service has accepted startBatch; stopBatch clears it, and
     * batchStartAgain clears it just before asking again.
     */
    private boolean isBatchStart = false;

    /**
     * Caller's connection listener. Connect and disconnect events reach it through
     * dynamicGeofenceManager messages, except in disconnectService, which calls
     * onServiceDisconnected on it directly.
     */
    private HonorHiGeoServiceConnection mHihonorHiGeoServiceConnection = null;

    private static final Object mLock = new Object();

    /**
     * Sent to the service in the bind Intent's "SDK_VERSION" extra and logged on each
     * connectService call.
     */
    private static String SDK_VERDION = "1.0.0.16";

    /**
     * Joined with AIDL_MESSAGE_SERVICE_CLASS to form the full class name of the bound service;
     * also used as the target package.
     */
    private static final String AIDL_MESSAGE_SERVICE_PACKAGE = "com.hihonor.lbs";

    private static final String AIDL_MESSAGE_SERVICE_CLASS = ".HnLBSService";

    private static final int ERROR = -1;

    /**
     * The same ServiceConnection object is passed to bindService and unbindService; unbindService
     * only undoes a binding made with that exact object.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Runs on each (re)connection. The steps are ordered: mService must be set before the
        // callback registration and death link, which both no-op on null, and hasConnectService is
        // read before it is set so only later connections restart batching.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected.");
            // asInterface wraps the raw IBinder in the generated proxy, or returns the local
            // object when the service is in the same process.
            mService = IHonorHiGeoService.Stub.asInterface(service);

            // sdk 维护的dynamicGeofenceManager类与Service保持同步
            dynamicGeofenceManager.setHihonorHiGeoService(mService);

            // Registered again on every connection because a new service instance does not carry
            // over registrations made with the old binder.
            registerSdkToLbsCallback();
            // Links deathHandler so binderDied runs if the service process dies while bound.
            notifyServiceDied();
            /**
             * 此分支用以service断开后的相关数据恢复
             * */
            if (hasConnectService) {
                // hasConnectService is still true only when a previous connection was lost without
                // disconnectService, so the first connect skips this and a reconnect resumes an
                // active batch.
                batchStartAgain();
            }
            // Set after the check above; disconnectService clears it so the next connect counts as
            // a fresh one.
            hasConnectService = true;
            dynamicGeofenceManager.reset();
            // Runs on every connection, but reAddHnmsGeofences returns at once unless packageName
            // is the white-listed package.
            reAddHnmsGeofences();

            // connectHiGeoService 回调方法
            dynamicGeofenceManager.sendServiceConnectedMsg(mHihonorHiGeoServiceConnection);
        }

        // Clears the proxy and tells the caller through dynamicGeofenceManager. The binding itself
        // is left in place, so the system can deliver onServiceConnected again when the service
        // comes back.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d(TAG, "onServiceDisconnected.");
            try {
                if (mService != null) {
                    // unlinkToDeath throws NoSuchElementException when the recipient was not
                    // linked; the catch below logs it.
                    mService.asBinder().unlinkToDeath(deathHandler, 0);
                    mService = null;
                }
            } catch (Exception e) {
                TestOrReleaseUtil.logErr(TAG, "IBinder register unlinkToDeath function fail.", e);
            } finally {
                // Runs even if unlinkToDeath throws, so the proxy is always cleared.
                mService = null;
            }

            // disconnectHiGeoService 回调方法
            dynamicGeofenceManager.sendServiceDisconnectedMsg(mHihonorHiGeoServiceConnection);
        }
    };
    /**
     *  "ACTION_LBS_SERVICE_START"
     */
    private static final String LBS_START_ACTION = "ACTION_LBS_SERVICE_START";

    /**
     * Package name sent with almost every service call and in the bind Intent; defaults to the
     * context's own package when the constructor gets an empty or null name.
     */
    private String packageName;

    /**
     * Guards the unbindService in disconnectService, which throws IllegalArgumentException for a
     * connection that is not bound.
     */
    private boolean isBindService;

    /**
     * DAO created by initDb; reAddHnmsGeofences reads through it and queryAllHnmsGeofences uses
     * it, while the other DB helpers build their own GnssFenceDao.
     */
    private GnssFenceDao gnssFenceDao;

    /**
     *  厂商App Geofence回调PendingIntent
     */
    private static PendingIntent hnmsPendingIntent;

    private LocationListener mListener2 = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "[Passive]" + provider + "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "[Passive]" + provider + "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "[Passive]" + provider + "onProviderDisabled");
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged");
            if (location == null) {
                Log.d(TAG, "location is null.");
            }
        }
    };
    /**
     * 构建方法.
     *
     */
    public HnLbsManager(Context context, HonorHiGeoServiceConnection honorHiGeoServiceConnection, String packageName) {
        // Builds local state only; no binding happens until connectService. The order matters:
        // deathHandler and intentFilter must exist before any connect, and initDb sets the
        // ContextManager context before the DAO is used.
        mContext = context;
        mHihonorHiGeoServiceConnection = honorHiGeoServiceConnection;
        // TextUtils.isEmpty is true for both null and "", so either falls back to
        // mContext.getPackageName().
        if (TextUtils.isEmpty(packageName)) {
            this.packageName = mContext.getPackageName();
        } else {
            this.packageName = packageName;
        }
        deathHandler = new ServiceDeathHandler();
        initIntentFilter();

        createHnSdkToLbsCallback();
        // Sets ContextManager's context, creates gnssFenceDao and logs any persisted HNMS
        // geofences.
        initDb();

        // The manager is looked up with the resolved packageName, so the one-argument fallback
        // above already applies here.
        dynamicGeofenceManager = DynamicGeofenceManager.getInstance(mContext,this.packageName);
        dynamicGeofenceManager.startPassiveLocationListener();
    }

    public HnLbsManager(Context context, HonorHiGeoServiceConnection honorHiGeoServiceConnection) {
        // Passing "" makes the main constructor use the context's own package name.
        this(context, honorHiGeoServiceConnection, "");
    }

    /**
     * sdk与service服务连接
     */
    public void connectService() {
        // Starts an asynchronous bind; the connection is ready only when onServiceConnected runs,
        // so service calls made right after this return see mService still null and fail with
        // their neutral values.
        if (mDebug) {
            Log.d(TAG, "connectService : " + mService);
        }

        String version = SDK_VERDION;
        Log.d(TAG, "LBS SDK version is " + version);

        // Only binds when no proxy is held. A second call while a bind is still pending unbinds
        // and binds again.
        if (mService == null) {
            Intent intent = new Intent();
            intent.putExtra("SDK_VERSION", version);
            intent.putExtra("PACKAGE_NAME", packageName);

            // Explicit component, so the bind targets exactly the configured service class in that
            // package.
            intent.setClassName(AIDL_MESSAGE_SERVICE_PACKAGE, AIDL_MESSAGE_SERVICE_PACKAGE + AIDL_MESSAGE_SERVICE_CLASS);
            try {
                Log.d(TAG, "connectService : unbindService before bind start.");
                // Drops any earlier binding of mConnection so it is bound at most once; when
                // nothing is bound, unbindService throws IllegalArgumentException, which the catch
                // logs and ignores.
                mContext.unbindService(mConnection);
                Log.d(TAG, "connectService : unbindService before bind end.");
            } catch (Exception e) {
                Log.e(TAG, "connectService : unbindService error.");
            }
            Log.d(TAG, "connectService : bind start.");
            // BIND_AUTO_CREATE starts the service if needed. The boolean result of bindService is
            // not checked, and isBindService is set either way.
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "connectService : bind end.");
            isBindService = true;

            // hasRegisterReceiver prevents registering the same receivers twice across repeated
            // connectService calls; disconnectService clears it after unregistering.
            if (!hasRegisterReceiver) {
                // Restart broadcasts are accepted only from senders holding LBS_START_PERMISSION;
                // the geofence result receiver uses the permission from
                // TestOrReleaseUtil.getGeofencePermission().
                mContext.registerReceiver(serviceRestartReceiver, intentFilter, LBS_START_PERMISSION, null);
                // 注冊广播接收器
                mContext.registerReceiver(lbsServiceReceiver, new IntentFilter(GEO_FENCE_ACTION), TestOrReleaseUtil.getGeofencePermission(), null);
                hasRegisterReceiver = true;
            }
            Log.d(TAG, "Connect Service.");
        }

    }

    private void createHnSdkToLbsCallback() {
        // An anonymous Stub with no overridden methods; it gives the service a binder object for
        // this SDK in registerHnSdkToLbsCallback.
        mSdkToLbsCallback = new IHnSdkToLbsCallback.Stub() {};
    }

    /**
     * 与服务断开
     */
    public boolean disconnectService() {
        // Tears down in an order that relies on mService still being set: unlink death, unregister
        // receivers, unregister the SDK callback, clear hasConnectService, unbind, notify the
        // caller, and only then clear mService.
        if (mDebug) {
            Log.d(TAG, "disconnectService");
        }
        if (mService != null) {
            try {
                // Only NoSuchElementException is caught here, which is what unlinkToDeath throws
                // for a recipient that was never linked.
                mService.asBinder().unlinkToDeath(deathHandler, 0);
            } catch (NoSuchElementException e) {
                Log.e(TAG, "unlinkToDeath error.");
            }
        }
        if (hasRegisterReceiver) {
            mContext.unregisterReceiver(serviceRestartReceiver);
            mContext.unregisterReceiver(lbsServiceReceiver);
            hasRegisterReceiver = false;
        }

        // Must run before mService is nulled below, because it returns false without calling the
        // service when mService is null.
        unregisterSdkToLbsCallback();

        // Cleared so that a later onServiceConnected is treated as a first connection and
        // batchStartAgain is skipped.
        hasConnectService = false;
        if (isBindService) {
            mContext.unbindService(mConnection);
            isBindService = false;
        }
        // The caller is told about the disconnect only if a proxy was held; when no connection
        // existed, its callback is not invoked.
        if (mService != null) {
            mHihonorHiGeoServiceConnection.onServiceDisconnected();
            mService = null;
        }

        // Returns true on every path, including when nothing was connected.
        return true;
    }

    /**
     * 注册回调接口.
     */
    public boolean registerSdkToLbsCallback() {
        // Called from onServiceConnected and callable directly. It returns the service's own
        // result, or false when not connected or when the call throws RemoteException.
        Log.d(TAG, "registerSdkToLbsCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.registerHnSdkToLbsCallback(mSdkToLbsCallback, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "registerSdkToLbsCallback error:", e);
            return false;
        }
    }

    /**
     * 去注册回调接口.
     */
    public boolean unregisterSdkToLbsCallback() {
        // Counterpart of registerSdkToLbsCallback using the same static stub; disconnectService
        // calls it while mService is still set.
        Log.d(TAG, "unregisterSdkToLbsCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.unregisterHnSdkToLbsCallback(mSdkToLbsCallback, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "unregisterSdkToLbsCallback error:", e);
            return false;
        }
    }

    /**
     * 接口对应aidl registerHnSdkToServiceVehicleCallback.
     */
    public void registerHnSdkToServiceVehicleCallback(IHnSdkToServiceVehicleCallback hnVehicleCallback, String packageName) {
        // Does nothing when not connected and reports no result, so the caller cannot tell whether
        // the registration reached the service.
        try {
            if (mService != null) {
                Log.d(TAG, "registerHnSdkToServiceVehicleCallback hnVehicleCallback = " + hnVehicleCallback);
                mService.registerHnSdkToServiceVehicleCallback(hnVehicleCallback, packageName);
                Log.d(TAG, "registerHnSdkToServiceVehicleCallback successful");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 接口对应aidl unregisterHnSdkToServiceVehicleCallback.
     */
    public void unregisterHnSdkToServiceVehicleCallback(IHnSdkToServiceVehicleCallback hnVehicleCallback, String packageName) {
        // Silent no-op when not connected; a RemoteException is only printed.
        if (mService != null) {
            try {
                mService.unregisterHnSdkToServiceVehicleCallback(hnVehicleCallback, packageName);
                Log.d(TAG, "unregisterHnSdkToServiceVehicleCallback successful");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Links deathHandler with flags 0; a RemoteException here means the binder was already dead,
     * which is only logged.
     */
    private void notifyServiceDied() {
        try {
            if (mService != null) {
                mService.asBinder().linkToDeath(deathHandler, 0);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "IBinder register linkToDeath function fail.");
        }
    }

    /**
     * Reads every persisted HNMS geofence, deletes each row, and asks dynamicGeofenceManager to
     * remove the distinct LBS fence ids those rows held; called from onServiceConnected.
     */
    protected void reAddHnmsGeofences() {
        Log.d(TAG, "reAddHnmsGeofences." + "packageName=" + packageName);
        // Any package other than the one returned by getCurrentWhitePackageName returns here
        // without touching the database.
        if (!TestOrReleaseUtil.getCurrentWhitePackageName().equals(packageName)) {
            return;
        }

        GnssFenceDao dao = new GnssFenceDao();
        List<HnmsGeofenceRequest> hnmsGoefenceRequests = new ArrayList<>();

        try {
            // A query failure ends the method, so no rows are deleted and no fences are removed.
            hnmsGoefenceRequests = gnssFenceDao.queryAll();
        } catch (Exception ex) {
            TestOrReleaseUtil.logErr(TAG,"error:initDb: gnssFenceDao.queryAll error.", ex);
            return;
        }

        Log.d(TAG,"reAddHnmsGeofences." + "hnmsGoefenceRequests.size()=" + hnmsGoefenceRequests.size());
        // An empty table ends here, so no removal call is made with an empty id array.
        if (hnmsGoefenceRequests == null || hnmsGoefenceRequests.size() == 0) {
            return;
        }

        // 从数据库中删除持久化的围栏，数据库中为HnmsGeofenceRequest
        Log.d(TAG, "reAddHnmsGeofences." + "remove hnmsGoefenceRequest in db. begin");
        // A set collapses repeated LBS ids; rows with LBS ids 10, 10 and 12 give {10, 12} and a
        // two-element array below.
        Set<Integer> lbsFenceIds = new HashSet<Integer>();
        for (HnmsGeofenceRequest hnmsGeofenceRequest : hnmsGoefenceRequests) {
            Log.d(TAG, "reAddHnmsGeofences." + "remove hnmsGoefenceRequest in db. id=" + hnmsGeofenceRequest.getId());
            lbsFenceIds.add(hnmsGeofenceRequest.getLbsFenceId());
            // Rows are deleted by their database id one at a time, before the service removal
            // below is attempted.
            dao.removeById(hnmsGeofenceRequest.getId());
        }

        // 获取需要移除的LBS围栏ID数组
        int[] lbsFenceIdsToBeRemove = new int[lbsFenceIds.size()];
        // Copies the set into an int[] because removeDynamicGeofence takes a count and a primitive
        // array; the order follows HashSet iteration, not row order.
        int i = 0;
        for (Iterator iterator = lbsFenceIds.iterator(); iterator.hasNext(); ) {
            // The raw Iterator returns Object, so the cast unboxes each Integer.
            int id = (int) iterator.next();

            lbsFenceIdsToBeRemove[i] = id;
            i++;
        }
        // 按页移除LBS围栏
        try {
            Log.d(TAG, "dynamicGeofenceManager.removeGeofenceByPage begin" + lbsFenceIds.size());
            // The count passed equals the array length, so both arguments always describe the same
            // ids.
            dynamicGeofenceManager.removeDynamicGeofence(lbsFenceIds.size(), lbsFenceIdsToBeRemove);
            Log.d(TAG, "dynamicGeofenceManager.removeGeofenceByPage end" + lbsFenceIds.size());
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG,"dynamicGeofenceManager.removeGeofenceByPage error.", e);
        }
        Log.d(TAG, "reAddHnmsGeofences." + "remove hnmsGoefenceRequest in db. end");

    }
    
    /**
     * Binder death recipient linked in notifyServiceDied. binderDied runs on a binder thread, not
     * on the caller's thread.
     */
    private class ServiceDeathHandler implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            Log.d(TAG, "Lbs service has died!");
            // A local copy is used so the null check and the unlink act on the same reference even
            // if another thread clears mService in between.
            IHonorHiGeoService service = mService;
            if (service != null) {
                service.asBinder().unlinkToDeath(deathHandler, 0);
                mService = null;
            }
            // The caller hears about the death only if registerServiceExceptionCallback set a
            // listener; otherwise only mService is cleared.
            if (serviceLinkExceptionCallback != null) {
                dynamicGeofenceManager.sendServiceDiedMsg(serviceLinkExceptionCallback);
            }
        }
    }

    /**
     * Lbs服务断开连接回调监听
     */
    private ServiceLinkExceptionCallback serviceLinkExceptionCallback = null;

    /**
     * Created in the constructor and reused for every linkToDeath and unlinkToDeath, which must
     * see the same object to match.
     */
    private ServiceDeathHandler deathHandler;

    /**
     * Action of the redirect PendingIntent built in registerGeofenceCallback and of the filter for
     * lbsServiceReceiver; both must use this same string for results to arrive.
     */
    private static final String GEO_FENCE_ACTION = "ACTION_GEO_FENCE_RESULT";

    private static final String KEY_LOCATION = "location";

    private static final String KEY_GEOFENCEID = "geofenceId";

    private static final String KEY_TRANSITION = "transition";

    private static final String KEY_TIMESTAMP = "timestamp";

    /**
     * Int extra in the result broadcast selecting one of the GEOFENCE_RESULT_* cases.
     */
    private static final String KEY_TYPE = "type";

    /**
     * Parcelable array-list extra carrying the add or remove results.
     */
    private static final String KEY_RESULT = "result";

    /**
     * Together with the literal package compared next to it, identifies callers whose geofences
     * are routed through dynamicGeofenceManager; processMonitorTransition treats only this one
     * specially.
     */
    private static final String HNMS_PACKAGE_NAME = "com.hihonor.hnid";

    private static final String CONFIG_NLP_MEMORY_ENABLE = "nlp_memory_enable";
    /**
     * 注册service断开连接回调监听
     */
    public void registerServiceExceptionCallback(ServiceLinkExceptionCallback serviceLinkExceptionCallback) {
        // Holds a single listener; a later call replaces it, and passing null stops both death and
        // restart notifications.
        this.serviceLinkExceptionCallback = serviceLinkExceptionCallback;
    }
    /**
     * Unlike its neighbours, this lets RemoteException propagate to the caller, and it returns
     * true whenever the call was issued.
     */
    public boolean sendMapMatchingResult(long timeStamp, double longitude, double latitude, double altitude, int velocity) throws RemoteException {
        Log.d(TAG, "sendMapMatchingResult");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        mService.sendMapMatchingResult(timeStamp, longitude, latitude, altitude, velocity);
        return true;
    }

    /**
     * 接收lbs service重启广播
     */
    private BroadcastReceiver serviceRestartReceiver = new BroadcastReceiver() {
        // Handles the service's restart broadcast, but acts only while hasConnectService is true,
        // meaning a connection was made and not ended by disconnectService.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "serviceRestartReceiver onReceive begin...");

            if (intent == null) {
                Log.d(TAG, "serviceRestartReceiver intent is null.");
                return;
            }
            String action = intent.getAction();
            if (LBS_START_ACTION.equals(action)) {
                if (hasConnectService) {
                    Log.d(TAG, "LBS Service restart");
                    // Notifies the registered ServiceLinkExceptionCallback, if any, through
                    // dynamicGeofenceManager.
                    handleFenceServiceDied();
                    // Rebinds only if a batch was running; any other case waits for the existing
                    // binding to reconnect.
                    handleBatchServiceDied();
                }
            }
        }
    };
    /**
     * Receives the results the service sends to the redirect PendingIntent and hands them to
     * dynamicGeofenceManager, which forwards them toward the special packages' own PendingIntent.
     */
    private BroadcastReceiver lbsServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (intent == null) {
                Log.d(TAG, "lbsServiceReceiver intent is null.");
                return;
            }
            
            String action = intent.getAction();
            Log.d(TAG, "lbsServiceReceiver action=" + action);
            if (GEO_FENCE_ACTION.equals(action)) {
                try {
                    // A missing type extra yields -1, which falls through to the default branch
                    // and is only logged.
                    int type = intent.getIntExtra(KEY_TYPE, -1);
                    Log.d(TAG, "pendingIntent type=" + type);
                    switch (type) {
                        case GEOFENCE_RESULT_ADD:
                            // 获取lbs返回的添加结果
                            ArrayList result = intent.getParcelableArrayListExtra(KEY_RESULT);
                            // A missing result list ends onReceive without notifying the manager.
                            if (result == null) {
                                return;
                            }
                            dynamicGeofenceManager.sendFullResultAdd(result);
                            break;
                        case GEOFENCE_RESULT_REMOVE:
                            // 获取lbs返回的移除结果
                            ArrayList removeResult = intent.getParcelableArrayListExtra(KEY_RESULT);
                            if (removeResult == null) {
                                return;
                            }

                            dynamicGeofenceManager.sendFullResultRemove(removeResult);
                            break;
                        case GEOFENCE_RESULT_TRANSITION:
                            // Transition events pass the whole Intent rather than an extracted
                            // list, leaving parsing to the manager.
                            dynamicGeofenceManager.monitorDynamicGeofenceToHandler(intent);
                            break;
                        default:
                            Log.d(TAG, "not match any type type =" + type);
                            break;
                    }
                } catch (Exception e) {
                    // Any failure while reading extras, such as unparcelling, is logged instead of
                    // crashing the receiver.
                    TestOrReleaseUtil.logErr(TAG, "get intent data fail.", e);
                }
            }
        }
    };
    /**
     * 注册地理围栏接口
     * @param pendingIntent  围栏响应广播
     * @return 注册结果
     */
    public boolean registerGeofenceCallback(PendingIntent pendingIntent) {
        // For the two special packages, the caller's PendingIntent is kept and a private broadcast
        // PendingIntent is registered with the service in its place, so results come back through
        // lbsServiceReceiver. Other packages' PendingIntents go to the service unchanged.
        Log.d(TAG, "registerGeofenceCallback begin...");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            if (HNMS_PACKAGE_NAME.equals(packageName) || "com.hihonor.hnms".equals(packageName)) {
                // 保存app围栏响应回调pendingIntent
                hnmsPendingIntent = pendingIntent;
                // The manager keeps the caller's PendingIntent so it can forward results that
                // arrive through lbsServiceReceiver.
                dynamicGeofenceManager.setHnmsPendingIntent(hnmsPendingIntent);
                Intent intent = new Intent(GEO_FENCE_ACTION);
                // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent identity
                // on every call, which lets unregisterGeofenceCallback rebuild an equal one.
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            return mService.registerGeofenceCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "registerHnmsGeofenceCallback error:", e);
            return false;
        }
    }
    /**
     * Substitutes the private broadcast PendingIntent only when a special package passes the same
     * PendingIntent it registered; otherwise the given one goes to the service as is.
     */
    public boolean unregisterGeofenceCallback(PendingIntent pendingIntent) {
        Log.d(TAG, "unregisterGeofenceCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            if ((HNMS_PACKAGE_NAME.equals(packageName) || "com.hihonor.hnms".equals(packageName))
                    && hnmsPendingIntent != null && hnmsPendingIntent.equals(pendingIntent)) {
                // Rebuilt with the same action, request code and flags as in
                // registerGeofenceCallback, so it compares equal to the registered one.
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(GEO_FENCE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            return mService.unregisterGeofenceCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "addGeofencePolygon error:", e);
            return false;
        }
    }
    /**
     * No check on the list itself; an empty array means "not connected" or a failed call.
     */
    public int[] addGeofencePolygon(List<GeofencePolygonRequest> polygonGeofences) {
        Log.d(TAG, "addGeofencePolygon");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return new int[0];
        }
        try {
            return mService.addGeofencePolygon(polygonGeofences, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "addGeofencePolygon error:", e);
            return new int[0];
        }
    }
    public int[] addGeofence(List<GeofenceRequest> geofences) {
        Log.d(TAG, "addGeofence begin...");
        // Null or empty input is rejected before any IPC, with the same empty-array result as a
        // failed call.
        if (mService == null || geofences == null || geofences.size() == 0) {
            Log.e(TAG, "mService or geofences is null.");
            return new int[0];
        }
        try {
            int length = geofences.size();
            // Scans the whole list before sending, so one null entry rejects the batch and nothing
            // is added.
            for (int i = 0; i < length; i++) {
                GeofenceRequest request = geofences.get(i);
                if (request == null) {
                    Log.e(TAG, "geofenceRequest is null. index=" + i);
                    return new int[0];
                }
            }
            return mService.addGeofence(geofences, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "addGeofence error:", e);
            return new int[0];
        }

    }
    private static final int GEOFENCE_MAX_NUM = 220;

    private static final long REMOVE_GEOFENCE_INTERVAL = 60*60*1000;

    /**
     * Holds only LBS_START_ACTION; built by initIntentFilter in the constructor and used for
     * serviceRestartReceiver.
     */
    private IntentFilter intentFilter;

    /**
     * True while both receivers are registered; it keeps register and unregister calls paired.
     */
    private boolean hasRegisterReceiver = false;

    /**
     * True from the first onServiceConnected until disconnectService; it separates reconnects from
     * first connects and gates serviceRestartReceiver.
     */
    private boolean hasConnectService = false;

    /**
     * Value of the KEY_TYPE extra selecting an add-result broadcast in lbsServiceReceiver.
     */
    private static final int GEOFENCE_RESULT_ADD = 0;

    /**
     * Value of the KEY_TYPE extra selecting a remove-result broadcast.
     */
    private static final int GEOFENCE_RESULT_REMOVE = 1;

    /**
     * Value of the KEY_TYPE extra selecting a transition event, which is passed to the manager
     * whole.
     */
    private static final int GEOFENCE_RESULT_TRANSITION = 2;
    /**
     * Mask ORed into every request's monitor transitions by processMonitorTransition.
     */
    private static final int GEOFENCE_ENTER_AND_EXIT = 3;

    /** 围栏父类管理类*/
    private DynamicGeofenceManager dynamicGeofenceManager;
    /**
     * Prepares each request in place (expiry time, transitions), adds the batch through
     * dynamicGeofenceManager instead of the service, writes the returned ids into the requests,
     * then persists them. The returned id array is what the caller later passes to removeGeofence.
     */
    public int[] addHnmsGeofence(List<HnmsGeofenceRequest> hnmsGeofences) {
        Log.d(TAG, "addHnmsGeofence begin...");
        // A null or empty list returns an empty array without contacting the manager.
        if (mService == null || hnmsGeofences == null || hnmsGeofences.size() == 0) {
            Log.e(TAG, "mService or geofences is null.");
            return new int[0];
        }

        int length = hnmsGeofences.size();
        // Validation and preparation share one loop, so entries before a null one keep the expiry
        // and transition values already written when the method returns an empty array.
        for (int i = 0; i < length; i++) {
            HnmsGeofenceRequest hnmsGeofenceRequest = hnmsGeofences.get(i);
            if (hnmsGeofenceRequest == null) {
                Log.e(TAG, "geofenceRequest is null. index=" + i);
                return new int[0];
            }

            //设置围栏过期时间
            calculateGeofenceExpireTime(hnmsGeofenceRequest);

            //设置围栏监听事件
            processMonitorTransition(hnmsGeofenceRequest);

        }
        // 围栏管理器管理围栏
        int[] hnmsFenceIds = dynamicGeofenceManager.addDynamicGeofence(hnmsGeofences);
        // An empty id array is returned unchanged and nothing is persisted.
        if (hnmsFenceIds.length == 0) {
            return hnmsFenceIds;
        }

        // 为每个围栏设置返回的hnms围栏ID，之后持久化到DB
        for (int i = 0; i < hnmsGeofences.size(); i++) {
            // Ids are paired with requests by index, so the manager's result is expected to line
            // up with the request list entry for entry.
            HnmsGeofenceRequest hnmsGeofenceRequest = hnmsGeofences.get(i);
            if (hnmsGeofenceRequest == null) {
                Log.e(TAG, "hnmsGeofenceRequest is null. i=" + i);
                continue;
            }

            // 设置返回的hnms围栏ID
            hnmsGeofenceRequest.setHnmsFenceId(hnmsFenceIds[i]);
            Log.d(TAG, "sethnmsfenceid2:" + hnmsFenceIds[i]);
        }

        // Stores every request, each now holding its returned id, so the fences can be found by
        // that id later.
        saveToDb(hnmsGeofences);

        return hnmsFenceIds;
    }

    /**
     * 围栏数据持久化数据库
     */
    private void saveToDb(List<HnmsGeofenceRequest> hnmsGeofenceRequests) {
        // Inserts one row per request with a fresh DAO; there is no transaction, so a failure
        // partway leaves earlier rows written.
        Log.d(TAG, "saveToDb begin d");
        GnssFenceDao gnssFenceDao = new GnssFenceDao();
        for (HnmsGeofenceRequest hnmsGeofenceRequest : hnmsGeofenceRequests) {
            gnssFenceDao.insert(hnmsGeofenceRequest);
        }
        Log.d(TAG, "saveToDb end d");
    }
    /**
     * 获取持久化的地理围栏数量
     * @return 围栏数量
     */
    public int queryHnmsGeofenceCount() {
        // Counts the persisted rows with a fresh DAO rather than the shared gnssFenceDao field.
        GnssFenceDao gnssFenceDao = new GnssFenceDao();
        return gnssFenceDao.queryAllCount();
    }

    /**
     * Turns a relative duration into an absolute time in epoch milliseconds. For example, a
     * duration of 3,600,000 at a current time of T stores T + 3,600,000. A duration of -1 leaves
     * the expire time untouched.
     */
    private void calculateGeofenceExpireTime(HnmsGeofenceRequest hnmsGeofenceRequest) {

        // 设置围栏过期时间戳 ：厂商app请求参数
        long expireDuration = hnmsGeofenceRequest.mExpirationDuration;
        //获取系统时间
        long expireTime = new Date().getTime();
        if (expireDuration != -1) {
            expireTime = expireTime + expireDuration;
            hnmsGeofenceRequest.setGeofenceExpireTime(expireTime);
        }
    }

    /**
     * Keeps the caller's low three transition bits as the original value, then forces
     * GEOFENCE_ENTER_AND_EXIT on. For example, an input of 12 keeps 12 & 7 = 4; the HNMS package
     * then gets 3, and other packages get 3 | 4 = 7.
     */
    private void processMonitorTransition(HnmsGeofenceRequest hnInternalGeofenceRequestExt) {
        int originalMonitorTransitions = hnInternalGeofenceRequestExt.mMonitorTransitions;
        // 保留厂商App原有监听事件值
        originalMonitorTransitions = originalMonitorTransitions & 7;
        // 设置使用厂商设置的监听事件。
        hnInternalGeofenceRequestExt.setOriginalMonitorTransitions(originalMonitorTransitions);

        int monitorTransitions;
        if ( HNMS_PACKAGE_NAME.equals(packageName)) {
            monitorTransitions = GEOFENCE_ENTER_AND_EXIT;
        } else {
            // 其他App在厂商app传入的事件基础上，加上进入和退出事件
            monitorTransitions = GEOFENCE_ENTER_AND_EXIT | originalMonitorTransitions;
        }
        // The field is written only when the computed value differs, so an already matching
        // request is left as is.
        if (hnInternalGeofenceRequestExt.mMonitorTransitions != monitorTransitions) {
            hnInternalGeofenceRequestExt.mMonitorTransitions = monitorTransitions;
        }
    }

    /**
     * 删除某个用户的idx对应的地理围栏
     * @param hnmsFenceIds 围栏
     */
    public void removeGeofence(int[] hnmsFenceIds) {
        // Null, empty or duplicate id arrays are rejected before any removal. Special packages
        // remove through dynamicGeofenceManager and then delete the matching database rows;
        // everyone else calls the service directly.
        Log.d(TAG, "removeGeofence");
        if (mService == null || hnmsFenceIds == null || hnmsFenceIds.length == 0) {
            Log.e(TAG, "mService or ids is null.");
            return;
        }
        try {
            Set<Integer> hnmsFenceIdsSet = new HashSet<>();
            // Collecting into a set exposes repeated ids: {5, 5, 7} gives a set of size 2 against
            // an array length of 3, so the request is dropped.
            for (int i : hnmsFenceIds) {
                hnmsFenceIdsSet.add(i);
            }

            if (hnmsFenceIdsSet.size() != hnmsFenceIds.length) {
                Log.e(TAG, "removeGeofence repeated fence id.");
                return;
            }

            // Only the two special packages, which added fences through addHnmsGeofence, take the
            // manager-and-database path.
            if (!HNMS_PACKAGE_NAME.equals(packageName) && !"com.hihonor.hnms".equals(packageName)) {
                mService.removeGeofence(hnmsFenceIds, packageName);
            } else {
                dynamicGeofenceManager.removeDynamicGeofence(hnmsFenceIds);
                removeGoefenceFromDb(hnmsFenceIds);
            }
        } catch (Exception e) {
            // The catch covers RemoteException and runtime failures alike, and both end with only
            // a log line.
            TestOrReleaseUtil.logErr(TAG, "removeGeofence error:", e);
        }

    }

    /**
     * 根据围栏IDs删除持久化围栏
     */
    private void removeGoefenceFromDb(int[] hnmsFenceIds) {
        // Deletes rows by the id returned by addHnmsGeofence, not by the database row id, one DAO
        // call per id.
        GnssFenceDao gnssFenceDao = new GnssFenceDao();
        for (int id : hnmsFenceIds) {
            gnssFenceDao.removeByHnmsFenceId(id);
        }
    }

    /**
     * 根据围栏ID删除持久化围栏
     */
    private void removeGoefenceFromDb(int hnmsFenceId) {
        // Single-id form of the same deletion using a fresh DAO.
        GnssFenceDao gnssFenceDao = new GnssFenceDao();
        gnssFenceDao.removeByHnmsFenceId(hnmsFenceId);
    }

    /**
     * 获取特定地理围栏当前状态
     * @param idx 围栏IDs
     * @return 围栏对应状态信息
     */
    public int getGeofenceState(int idx) {
        // -1 means not connected or a failed call; any other value is the service's state for that
        // id.
        Log.d(TAG, "getGeofenceState");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            return mService.getGeofenceState(idx, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getGeofenceState error:", e);
            return -1;
        }
    }

    /**
     * 获取设备当前位置.
     */
    public void getCurrentLocation() {
        // Returns nothing; a RemoteException is only logged.
        Log.d(TAG, "getCurrentLocation");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return;
        }
        try {
            mService.getCurrentLocation(packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getCurrentLocation error:", e);
        }
    }

    /**
     * 注册蜂窝围栏广播回调接口.
     */
    public boolean registerCellfenceCallback(PendingIntent pendingIntent) {
        // Registers the PendingIntent for this package's cell fence events; false when not
        // connected or the call fails.
        Log.d(TAG, "registerCellfenceCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.registerCellfenceCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "registerCellfenceCallback error:", e);
            return false;
        }
    }

    /**
     * 去注册蜂窝围栏广播回调接口.
     */
    public boolean unregisterCellfenceCallback(PendingIntent pendingIntent) {
        Log.d(TAG, "unregisterCellfenceCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.unregisterCellfenceCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "unregisterCellfenceCallback error.", e);
            return false;
        }
    }

    /**
     * 操作蜂窝围栏.
     */
    public int operateCellFence(CellFenceDownData param) {
        // Sends the operation object unchanged; -1 stands for not connected or a RemoteException.
        Log.d(TAG, "operateCellFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            return mService.operateCellFence(param, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "operateCellFence error:", e);
            return -1;
        }
    }
    /**
     * 注入检测到的围栏结果.
     */
    public boolean injectGnssFenceResult(List<CellFenceStatus> cellFenceStatusList) {
        // Forwards the status list unchanged; false when not connected or the call fails.
        Log.d(TAG, "injectGnssFenceResult");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.injectGnssFenceResult(cellFenceStatusList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "injectGnssFenceResult error:", e);
            return false;
        }
    }

    /**
     * 新增蜂窝围栏.
     */
    public CellFenceAddResult addCellFence(List<CellFenceRequest> cellFenceRequestList) {
        // A freshly constructed CellFenceAddResult is returned when not connected or the call
        // fails, so callers always get a non-null object.
        Log.d(TAG, "addCellFenceExt");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return new CellFenceAddResult();
        }
        try {
            return mService.addCellFenceExt(cellFenceRequestList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "addCellFenceExt error:", e);
            return new CellFenceAddResult();
        }
    }

    /**
     * 根据蜂窝围栏ID来批量暂停蜂窝围栏.
     */
    public int pauseCellFence(int[] idList) {
        Log.d(TAG, "pauseCellFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            // Operation code 1 matches CELLFENCE_PAUSD.
            return mService.operateCellFenceExt(1, idList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "pauseCellFenceExt error:", e);
            return -1;
        }
    }

    /**
     * 根据蜂窝围栏ID来批量恢复蜂窝围栏.
     */
    public int resumeCellFence(int[] idList) {
        Log.d(TAG, "resumeCellFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            // Operation code 2 matches CELLFENCE_RESUME.
            return mService.operateCellFenceExt(2, idList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "resumeCellFenceExt error:", e);
            return -1;
        }
    }

    /**
     * 根据蜂窝围栏ID来批量删除蜂窝围栏.
     */
    public int removeCellFence(int[] idList) {
        Log.d(TAG, "removeCellFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            // Operation code 0 matches CELLFENCE_REMOVE.
            return mService.operateCellFenceExt(0, idList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "removeCellFenceExt error:", e);
            return -1;
        }
    }

    /**
     * 清理Hifence围栏.
     */
    public void cleanUpHiFence(int type) {
        // Forwards type unchanged and, unlike most calls here, sends no package name.
        Log.d(TAG, "cleanUpHiFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return;
        }
        try {
            mService.cleanUpHiFence(type);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "injectGnssFenceResult error:", e);
        }
    }

    /**
     * The packageName parameter shadows the field, so the caller chooses which package is reported
     * to the service.
     */
    public boolean sendNavigationDelayMsg(String packageName, int sceneType, String delayTime, int distanceToCrossroad) {
        Log.d(TAG,"sendNavigationDelayMsg : packageName :"+packageName+" type:"+sceneType+" timestamp:"+delayTime+" distanceToCrossroad : "+distanceToCrossroad);
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.sendNavigationDelayMsg(packageName, sceneType, delayTime, distanceToCrossroad);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * ########################cell trajectory Interface start##########################
     */
    /**
     * 注册蜂窝轨迹广播回调接口.
     */
    public boolean registerTrajectoryCallback(PendingIntent pendingIntent) {
        // Registers this package's trajectory PendingIntent; false when not connected or the call
        // fails.
        Log.d(TAG, "registerTrajectoryCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.registerTrajectoryCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "registerTrajectoryCallback error:", e);
            return false;
        }
    }

    /**
     * 去注册蜂窝轨迹广播回调接口.
     */
    public boolean unregisterTrajectoryCallback(PendingIntent pendingIntent) {
        // Unregisters the given PendingIntent for this package; false when not connected or on
        // RemoteException.
        Log.d(TAG, "unregisterTrajectoryCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.unregisterTrajectoryCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "unregisterTrajectoryCallback error:", e);
            return false;
        }
    }

    /**
     * 去移除/暂停/恢复蜂窝轨迹.
     */
    public boolean cellTrajectorySwitch(int type) {
        // type is forwarded unchanged to the service along with this package's name.
        Log.d(TAG, "cellTrajectorySwitch");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.cellTrajectorySwitch(type, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "cellTrajectorySwitch error:", e);
            return false;
        }
    }

    /**
     * 需求蜂窝轨迹.
     */
    public boolean requestTrajectory() {
        // Returns the service's answer, or false when not connected or on RemoteException.
        Log.d(TAG, "requestTrajectory");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.requestTrajectory(packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "requestTrajectory error:", e);
            return false;
        }
    }
    
    /**
     * ########################cell trajectory Interface end##########################
     */
    
    /**
     * ########################rev batch Interface##########################
     */

    public static final int BATCH_POWER_BALANCE = 0;
    /**
     * Accepted by setAccuracy together with BATCH_POWER_BALANCE and passed to the service
     * unchanged.
     */
    public static final int BATCH_HIGH_ACCURACY = 1;
    /**
     * 本地HnBatchCb对象.
     */
    private HnBatchCallback hnBatchCallbackFromAidl = null;

    /**
     * 发起请求开始获取位置信息.
     *
     * @return boolean 开始返回true，失败返回false
     */
    public synchronized boolean startBatch() {
        // Synchronized with flushBatch and getBatchSize. It returns true at once if a batch is
        // already running; otherwise it asks the service and, on success, registers the location
        // callback and records the started state.
        if (mService == null) {
            Log.e(TAG, "startBatch failed,service has disconnected");
            return false;
        }

        if (isBatchStart) {
            Log.d(TAG, "startBatch successful");
            return true;
        }
        // This local shadows the field, so a failed or throwing call returns false without
        // touching this.isBatchStart.
        boolean isBatchStart = false;
        try {
            isBatchStart = this.mService.startBatch(packageName);
            if (isBatchStart) {
                Log.d(TAG, "startBatch successful");
                // The callback is registered only after the service accepts the start, so batch
                // locations are never delivered for a refused start.
                registerHnSdkToServiceBatchCallback(ihnSdkToServiceBatchCb);
                Log.d(TAG, "registerHnSdkToServiceBatchCallback successful");
                this.isBatchStart = true;
            } else {
                Log.e(TAG, "startBatch failed");
            }
        } catch (RemoteException e) {
            // A RemoteException leaves the local false and the field unchanged.
            e.printStackTrace();
        }
        return isBatchStart;
    }

    /**
     * 发起请求停止获取位置信息.
     *
     * @return boolean 停止返回true，失败返回false
     */
    public boolean stopBatch() {
        // Not synchronized. When no batch is running it returns true without calling the service.
        if (mService == null) {
            Log.e(TAG, "stopBatch failed,service has disconnected");
            return false;
        }

        if (!isBatchStart) {
            return true;
        }
        boolean isBatchStop = false;
        try {
            // The flush comes first and the callback is unregistered after a one-second sleep, so
            // locations the flush sends back can still arrive; this blocks the calling thread for
            // about a second.
            flushBatch();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            unregisterHnSdkToServiceBatchCallback(ihnSdkToServiceBatchCb);
            Log.d(TAG, "unregisterHnSdkToServiceBatchCallback successful");
            // The returned value is the service's answer; the local stays false if anything
            // throws.
            isBatchStop = mService.stopBatch(packageName);
            if (isBatchStop) {
                Log.d(TAG, "stopBatch successful");
                this.isBatchStart = false;
            } else {
                // The flag is cleared even when the service reports failure, so a later startBatch
                // will ask the service again.
                this.isBatchStart = false;
                Log.e(TAG, "stopBatch failed");
            }
        } catch (RemoteException e) {
            // A RemoteException skips both branches above, so isBatchStart stays true.
            e.printStackTrace();
        }
        return isBatchStop;
    }

    /**
     * 主动获取缓存中位置信息,service 会通过callback传回数据.
     */
    public synchronized void flushBatch() {
        // Does nothing unless connected and a batch is running; any data flows back through
        // ihnSdkToServiceBatchCb.
        try {
            if (mService == null) {
                Log.e(TAG, "flushBatch failed,service has disconnected");
                return;
            }

            if (!isBatchStart) {
                return;
            }
            mService.flush(packageName);
            Log.d(TAG, "flushBatch successful");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存位置信息数量.
     *
     * @return int 数量
     */
    public synchronized int getBatchSize() {
        // Returns 0 when not connected, when no batch is running, or when the call throws.
        int batchSize = 0;

        try {
            if (mService == null) {
                Log.e(TAG, "getBatchSize failed,service has disconnected");
                return 0;
            }

            if (!isBatchStart) {
                return batchSize;
            }
            batchSize = mService.getBatchSize(packageName);
            Log.d(TAG, "Batch Size: " + batchSize);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return batchSize;
    }

    /**
     * IHnSdkToServiceBatchCb对象.
     */
    private IHnSdkToServiceBatchCallback ihnSdkToServiceBatchCb = new IHnSdkToServiceBatchCallback.Stub() {

        // Only logs the number it receives.
        @Override
        public void testNum(int num) throws RemoteException {
            // for debug begin
            Log.d(TAG, "IHnSdkToServiceBatchCallback testNum " + num);
            // for debug end
        }

        // Forwards a non-empty list to the receiver set by registerBatchCallback; empty lists, or
        // a missing receiver, are dropped after logging.
        @Override
        public void getBatchLocations(List<Location> locations) throws RemoteException {
            // for debug begin
            Log.d(TAG, "IHnSdkToServiceBatchCallback locations " + locations.size());
            // for debug end
            if ((locations.size() > 0) && (hnBatchCallbackFromAidl != null)) {
                hnBatchCallbackFromAidl.onLocationBatch(locations);
            }

        }

    };

    /**
     * Called only by startBatch after a successful start; a no-op when not connected.
     */
    private void registerHnSdkToServiceBatchCallback(IHnSdkToServiceBatchCallback hnBatchCallback) {
        try {
            if (mService != null) {
                mService.registerHnSdkToServiceBatchCallback(hnBatchCallback, packageName);
                Log.d(TAG, "registerHnSdkToServiceBatchCallback successful");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only by stopBatch; a no-op when not connected.
     */
    private void unregisterHnSdkToServiceBatchCallback(IHnSdkToServiceBatchCallback hnBatchCallback) {
        if (mService != null) {
            try {
                mService.unregisterHnSdkToServiceBatchCallback(hnBatchCallback, packageName);
                Log.d(TAG, "unregisterHnSdkToServiceBatchCallback successful");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册批量定位接收器.
     */
    public void registerBatchCallback(HnBatchCallback hnBatchCallbackFromAidl) {
        // Holds a single receiver; a later call replaces it and null stops forwarding, without
        // affecting the service-side registration.
        this.hnBatchCallbackFromAidl = hnBatchCallbackFromAidl;
    }

    /**
     * 设置批量定位类型：功耗平衡或高精度
     * type : HnLbsManager.BATCH_POWER_BALANCE or HnLbsManager.BATCH_HIGH_ACCURACY
     */
    public void setAccuracy(int type) {
        // type is passed through unchecked, so values other than the two BATCH_ constants reach
        // the service as is.
        try {
            if (mService == null) {
                Log.e(TAG, "setAccuracy failed,service has disconnected");
                return;
            }

            mService.setAccuracy(type, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * ########################rev batch Interface end##########################
     */

    private void initIntentFilter() {
        // The filter holds LBS_START_ACTION only; it must exist before connectService registers
        // serviceRestartReceiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction(LBS_START_ACTION);
    }

    /**
     * Sends a restart message only when a ServiceLinkExceptionCallback has been registered.
     */
    private void handleFenceServiceDied() {
        
        if (serviceLinkExceptionCallback != null) {
            dynamicGeofenceManager.sendServiceRestartMsg(serviceLinkExceptionCallback);
        }
    }

    /**
     * connectService binds only while mService is null, so this rebinds only if the proxy was
     * already cleared.
     */
    private void handleBatchServiceDied() {
        if (isBatchStart) {
            // 批量定位进行中时重新连接服务
            connectService();
        }
    }
    
    /**
     * Called from onServiceConnected on a reconnection. The flag is cleared first because
     * startBatch returns true without calling the service while it is set; this way the new
     * service instance gets a real start and a fresh callback registration.
     */
    private void batchStartAgain() {
        // batch reestablish
        if (isBatchStart) {
            isBatchStart = false;
            if (startBatch()) {
                Log.d(TAG, "Batch start again success");
            } else {
                Log.d(TAG, "Batch start again  failed");
            }
        }
    }
    
    /**
     * ########################cell batching Interface start##########################
     */

    /**
     * 注册蜂窝批量定位广播回调接口.
     */
    public boolean registerCellBatchingCallback(PendingIntent pendingIntent) {
        // Registers this package's cell batching PendingIntent; false when not connected or on
        // RemoteException.
        Log.d(TAG, "registerCellBatchingCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.registerCellBatchingCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "registerCellBatchingCallback error:", e);
            return false;
        }
    }

    /**
     * 去注册蜂窝批量定位广播回调接口.
     */
    public boolean unregisterCellBatchingCallback(PendingIntent pendingIntent) {
        // Unregisters the given PendingIntent; false when not connected or the call fails.
        Log.d(TAG, "unregisterCellBatchingCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.unregisterCellBatchingCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "unregisterCellBatchingCallback error:", e);
            return false;
        }
    }

    /**
     * 主动获取蜂窝批量定位缓存数据.
     */
    public boolean flushCellBatching() {
        // Asks the service to deliver buffered cell batching data through the registered
        // PendingIntent; false when not connected or the call fails.
        Log.d(TAG, "flushCellBatching");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.flushCellBatching(packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "flushCellBatching error:", e);
            return false;
        }
    }

    /**
     * 蜂窝批量定位开关.
     */
    public boolean cellBatchingSwitch(CellBatchingRequest cellBatchingRequest) {
        // Forwards the request object unchanged with this package's name.
        Log.d(TAG, "cellBatchingSwitch");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.cellBatchingSwitch(cellBatchingRequest, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "cellBatchingSwitch error:", e);
            return false;
        }
    }

    /**
     * ########################cell batching Interface end##########################
     */
    
    /**
     * ########################wifi fence Interface start##########################
     */

    /**
     * 注册Wifi围栏广播回调接口.
     */
    public boolean registerWifiFenceCallback(PendingIntent pendingIntent) {
        // Registers this package's WiFi fence PendingIntent; false when not connected or on
        // RemoteException.
        Log.d(TAG, "registerWifiFenceCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.registerWifiFenceCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "registerWifiFenceCallback error:", e);
            return false;
        }
    }

    /**
     * 去注册Wifi围栏广播回调接口.
     */
    public boolean unregisterWifiFenceCallback(PendingIntent pendingIntent) {
        // Unregisters the given PendingIntent; false when not connected or the call fails.
        Log.d(TAG, "unregisterWifiFenceCallback");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.unregisterWifiFenceCallback(pendingIntent, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "unregisterWifiFenceCallback error:", e);
            return false;
        }
    }

    /**
     * 新增Wifi 围栏.
     */
    public WifiFenceAddResult addWifiFence(List<WifiFenceRequest> wifiFenceRequestList) {
        // Returns a freshly constructed WifiFenceAddResult when not connected or on failure, never
        // null.
        Log.d(TAG, "addWifiFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return new WifiFenceAddResult();
        }
        try {
            return mService.addWifiFence(wifiFenceRequestList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "addWifiFence error:", e);
            return new WifiFenceAddResult();
        }
    }

    /**
     * 根据wifi围栏ID来批量删除Wifi围栏接口.
     */
    public int removeWifiFence(int[] idList) {
        Log.d(TAG, "removeWifiFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            // Operation code 0 removes, matching the cell fence codes.
            return mService.operateWifiFence(0, idList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "removeWifiFence error:", e);
            return -1;
        }
    }

    /**
     * 根据wifi围栏ID来批量暂停wifi接口.
     */
    public int pauseWifiFence(int[] idList) {
        Log.d(TAG, "pauseWifiFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            // Operation code 1 pauses.
            return mService.operateWifiFence(1, idList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "pauseWifiFence error:", e);
            return -1;
        }
    }

    /**
     * 根据wifi围栏ID来批量恢复wifi围栏接口.
     */
    public int resumeWifiFence(int[] idList) {
        Log.d(TAG, "removeWifiFence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            // Operation code 2 resumes.
            return mService.operateWifiFence(2, idList, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "resumeWifiFence error:", e);
            return -1;
        }
    }

    /**
     * 查询Wifi围栏状态接口.
     */
    public int getWififenceState(int idx) {
        // -1 means not connected or a failed call.
        Log.d(TAG, "getWififenceState");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            return mService.getWififenceState(idx, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getWififenceState error:", e);
            return -1;
        }
    }

    /**
     * ########################wifi fence Interface end##########################
     */

    /**
     * 判断当前平台Hifence的支持情况
     */
    public boolean isSupportHifence() {
        // Sends no package name; false also covers the not-connected case.
        Log.d(TAG, "isSupportHifence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.isSupportHifence();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getWififenceState error:", e);
            return false;
        }
    }

    /**
     * 发送Indoor DB
     */
    public int sendIndoorDb(IndoorDBInfo indoorDBInfo) {
        // Forwards the database info with this package's name; -1 when not connected or on
        // failure.
        Log.d(TAG, "sendIndoorDb");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            return mService.sendIndoorDb(indoorDBInfo, packageName);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "sendIndoorDb error:", e);
            return -1;
        }
    }

    /**
     * 获取能力支持的模块
     */
    public int getSupportMoudle() {
        // -1 means not connected or a failed call; any other value comes straight from the
        // service.
        Log.d(TAG, "getSupportMoudle");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            return mService.getSupportMoudle();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getSupportMoudle error:", e);
            return -1;
        }
    }

    /**
     * 获取导航场景状态
     */
    public int[] getNavigationContextState() {
        // A RemoteException falls through to the empty array after the catch, the same result as
        // when not connected.
        Log.d(TAG, "getNavigationContextState");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return new int[0];
        }
        try {
            return mService.getNavigationContextState();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getNavigationContextState error:", e);
        }
        return new int[0];
    }

    /**
     * 写入远程gps数据.
     */
    public boolean isWriteRemoteGpsData(String remoteLocationString) {
        // Forwards the string unchanged with no package name; false when not connected or on
        // failure.
        Log.d(TAG, "writeRemoteGpsData");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.isWriteRemoteGpsData(remoteLocationString);
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "writeRemoteGpsData error:", e);
            return false;
        }
    }

    /**
     * 判断是否支持高精度gnss 业务.
     */
    public boolean isSupportHdGnss() {
        // false covers not connected, a RemoteException and a real "not supported" answer alike.
        Log.d(TAG, " isSupportHdGnss");
        if (mService == null){
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            return mService.isSupportHdGnss();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "isSupportHdGnss:", e);
            return false;
        }
    }

    /**
     * 启用或停止高精度gnss 业务.
     */
    public void enableHdGnss(boolean enabled) {
        // Silent no-op when not connected; only a RemoteException is logged.
        try {
            if (mService != null) {
                mService.enableHdGnss(enabled);
                Log.d(TAG, "enableHdGnss successful");
            }
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "enableHdGnss:", e);
        }
    }

    /**
     * 获取uuid.
     */
    public String getHdGnssUUID() {
        // Returns null when not connected or when the call fails.
        Log.d(TAG, "getHdGnssUUID");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return null;
        }
        try {
            return mService.getHdGnssUUID();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "isSupportHdGnss:", e);
            return null;
        }
    }

    /**
     * 获取高精度gnss版本.
     *
     * @return int 返回版本
     */
    public int getHdGnssVersion() {
        // -1 means not connected or a failed call.
        Log.d(TAG, "getHdGnssVersion");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            return mService.getHdGnssVersion();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getHdGnssVersion error:", e);
            return -1;
        }
    }

    /**
     * 获取hdgnss服务版本基于哪个底层gnss service 实现.
     */
    public int getHdGnssServiceSource() {
        // -1 means not connected or a failed call.
        Log.d(TAG, "getHdGnssServiceSource");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return -1;
        }
        try {
            return mService.getHdGnssServiceSource();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "getHdGnssServiceSource error:", e);
            return -1;
        }
    }

    /**
     * Called from the constructor before any binding, so mService is always null in these log
     * lines at that point. It sets the context on ContextManager, creates the shared DAO and logs
     * each persisted fence's two ids.
     */
    public void initDb() {
        Log.d(TAG,"debug:initDb: " + mService);
        Log.e(TAG,"error:initDb: " + mService);
        // The context is set before the DAO is constructed below.
        ContextManager.getInstance().setContext(mContext);
        gnssFenceDao = new GnssFenceDao();
        List<HnmsGeofenceRequest> hnmsGeofenceRequests = new ArrayList<>();
        try {
            // On a query failure the empty list created above remains, so the loop and size log
            // still run.
            hnmsGeofenceRequests = gnssFenceDao.queryAll();
        } catch (Exception ex) {
            TestOrReleaseUtil.logErr(TAG,"error:initDb: gnssFenceDao.queryAll error.", ex);
        }
        for (HnmsGeofenceRequest hnInternalGeofenceRequest : hnmsGeofenceRequests) {
            Log.d(TAG,"hnmsGeofenceRequest.info: " + hnInternalGeofenceRequest.getHnmsFenceId()
                    + "," + hnInternalGeofenceRequest.getLbsFenceId());
        }
        Log.d(TAG,"error:hnmsGeofenceRequests: " + hnmsGeofenceRequests.size());
    }

    /**
     * 获取所有持久化围栏列表
     */
    public List<HnmsGeofenceRequest> queryAllHnmsGeofences() {
        // Uses the shared gnssFenceDao created in initDb and returns an empty list if the query
        // throws.
        List<HnmsGeofenceRequest> hnmsGoefenceRequests = new ArrayList<>();
        try {
            hnmsGoefenceRequests = gnssFenceDao.queryAll();
        } catch (Exception ex) {
            TestOrReleaseUtil.logErr(TAG,"error:initDb: gnssFenceDao.queryAll error.", ex);
        }

        return hnmsGoefenceRequests;
    }

    /**
     * 判断设备是否支持GeoFence功能
     *
     * @return boolean 支持返回true，不支持返回false
     */
    public boolean isSupportGeofence() {
        // Calls the service twice, once for the log line and once for the returned value.
        Log.d(TAG, "isSupportGeofence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            Log.d(TAG, "isSupportGeofence " + mService.isSupportGeofence());
            return mService.isSupportGeofence();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "isSupportGeofence error:", e);
            return false;
        }
    }

    /**
     * 判断是否支持WiFi Fence功能
     *
     * @return boolean 支持返回true，不支持返回false
     */
    public boolean isSupportWiFifence() {
        // Calls the service twice, once to log and once to return.
        Log.d(TAG, "isSupportWiFifence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            Log.d(TAG, "isSupportWiFifence " + mService.isSupportWiFifence());
            return mService.isSupportWiFifence();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "isSupportWiFifence error:", e);
            return false;
        }
    }

    /**
     * 判断是否支持CellFence功能
     *
     * @return boolean 支持返回true，不支持返回false
     */
    public boolean isSupportCellfence() {
        // Calls the service twice, once to log and once to return.
        Log.d(TAG, "isSupportCellfence");
        if (mService == null) {
            Log.e(TAG, "mService is null.");
            return false;
        }
        try {
            Log.d(TAG, "isSupportCellfence " + mService.isSupportCellfence());
            return mService.isSupportCellfence();
        } catch (RemoteException e) {
            TestOrReleaseUtil.logErr(TAG, "isSupportCellfence error:", e);
            return false;
        }
    }

}
