// Stand-in for the device location service's binder interface (the LBS system service; served by no
// registry). It adds the calls HnLbsManager makes to the tree's HiGeoService. No such service runs
// here: asInterface answers only a binder that holds the interface locally, else null.
package com.hihonor.lbs;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.lbs.batch.IHnSdkToServiceBatchCallback;
import com.hihonor.lbs.cellbatching.CellBatchingRequest;
import com.hihonor.lbs.cellfence.CellFenceAddResult;
import com.hihonor.lbs.cellfence.CellFenceDownData;
import com.hihonor.lbs.cellfence.CellFenceRequest;
import com.hihonor.lbs.cellfence.CellFenceStatus;
import com.hihonor.lbs.geofence.GeofencePolygonRequest;
import com.hihonor.lbs.geofence.GeofenceRequest;
import com.hihonor.lbs.locationdb.IndoorDBInfo;
import com.hihonor.lbs.vehicle.IHnSdkToServiceVehicleCallback;
import com.hihonor.lbs.wififence.WifiFenceAddResult;
import com.hihonor.lbs.wififence.WifiFenceRequest;

import java.util.List;

public interface IHonorHiGeoService extends HiGeoService {
    abstract class Stub extends Binder implements IHonorHiGeoService {
        private static final String DESCRIPTOR = "com.hihonor.lbs.IHonorHiGeoService";

        public static IHonorHiGeoService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHonorHiGeoService ? (IHonorHiGeoService) local : null;
        }
    }

    boolean registerHnSdkToLbsCallback(IHnSdkToLbsCallback callback, String packageName) throws RemoteException;

    boolean unregisterHnSdkToLbsCallback(IHnSdkToLbsCallback callback, String packageName) throws RemoteException;

    void registerHnSdkToServiceVehicleCallback(IHnSdkToServiceVehicleCallback callback, String packageName)
            throws RemoteException;

    void unregisterHnSdkToServiceVehicleCallback(IHnSdkToServiceVehicleCallback callback, String packageName)
            throws RemoteException;

    void sendMapMatchingResult(long timeStamp, double longitude, double latitude, double altitude, int velocity)
            throws RemoteException;

    boolean registerGeofenceCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    boolean unregisterGeofenceCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    int[] addGeofencePolygon(List<GeofencePolygonRequest> requests, String packageName) throws RemoteException;

    int[] addGeofence(List<GeofenceRequest> requests, String packageName) throws RemoteException;

    void removeGeofence(int[] fenceIds, String packageName) throws RemoteException;

    int getGeofenceState(int idx, String packageName) throws RemoteException;

    void getCurrentLocation(String packageName) throws RemoteException;

    boolean registerCellfenceCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    boolean unregisterCellfenceCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    int operateCellFence(CellFenceDownData param, String packageName) throws RemoteException;

    boolean injectGnssFenceResult(List<CellFenceStatus> statusList, String packageName) throws RemoteException;

    CellFenceAddResult addCellFenceExt(List<CellFenceRequest> requests, String packageName) throws RemoteException;

    int operateCellFenceExt(int operation, int[] idList, String packageName) throws RemoteException;

    void cleanUpHiFence(int type) throws RemoteException;

    boolean sendNavigationDelayMsg(String packageName, int sceneType, String delayTime, int distanceToCrossroad)
            throws RemoteException;

    boolean registerTrajectoryCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    boolean unregisterTrajectoryCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    boolean cellTrajectorySwitch(int type, String packageName) throws RemoteException;

    boolean requestTrajectory(String packageName) throws RemoteException;

    boolean stopBatch(String packageName) throws RemoteException;

    void flush(String packageName) throws RemoteException;

    int getBatchSize(String packageName) throws RemoteException;

    void registerHnSdkToServiceBatchCallback(IHnSdkToServiceBatchCallback callback, String packageName)
            throws RemoteException;

    void unregisterHnSdkToServiceBatchCallback(IHnSdkToServiceBatchCallback callback, String packageName)
            throws RemoteException;

    void setAccuracy(int type, String packageName) throws RemoteException;

    boolean registerCellBatchingCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    boolean unregisterCellBatchingCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    boolean flushCellBatching(String packageName) throws RemoteException;

    boolean cellBatchingSwitch(CellBatchingRequest request, String packageName) throws RemoteException;

    boolean registerWifiFenceCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    boolean unregisterWifiFenceCallback(PendingIntent pendingIntent, String packageName) throws RemoteException;

    WifiFenceAddResult addWifiFence(List<WifiFenceRequest> requests, String packageName) throws RemoteException;

    int operateWifiFence(int operation, int[] idList, String packageName) throws RemoteException;

    int getWififenceState(int idx, String packageName) throws RemoteException;

    boolean isSupportHifence() throws RemoteException;

    int sendIndoorDb(IndoorDBInfo indoorDBInfo, String packageName) throws RemoteException;

    int getSupportMoudle() throws RemoteException;

    int[] getNavigationContextState() throws RemoteException;

    boolean isWriteRemoteGpsData(String remoteLocationString) throws RemoteException;

    boolean isSupportHdGnss() throws RemoteException;

    void enableHdGnss(boolean enabled) throws RemoteException;

    String getHdGnssUUID() throws RemoteException;

    int getHdGnssVersion() throws RemoteException;

    int getHdGnssServiceSource() throws RemoteException;

    boolean isSupportGeofence() throws RemoteException;

    boolean isSupportWiFifence() throws RemoteException;

    boolean isSupportCellfence() throws RemoteException;
}
