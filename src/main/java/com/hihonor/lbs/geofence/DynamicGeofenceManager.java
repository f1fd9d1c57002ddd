/*
 * Keeps geofences that callers register by hnms fence id and maps them onto fences registered with
 * a remote HiGeoService, which answers with its own lbs fence ids. Fences that compareGeofences
 * accepts as close are merged into composite requests. A manage fence drawn around the latest
 * location keeps only the nearest fences registered, and the rest stay SUSPEND locally until a
 * later pass re-activates them. Public methods and service callbacks post numbered messages to one
 * handler thread, while the static handle methods take the manager and update the two request
 * maps, the status strings and the shared last-location statics. Results go out through the
 * PendingIntent, with type extra 0 for add, 1 for remove and 2 for a transition.
 */
package com.hihonor.lbs.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.hihonor.lbs.HiGeoService;
import com.hihonor.lbs.ServiceStateCallback;

import service.ServiceStatusInfo;
import app.geofence.storage.GeofenceDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Single instance handed out by getInstance. The state lives in two SparseArrays: allHnmsRequests
 * keyed by caller id and allLbsRequests keyed by service id. A composite lbs request names the
 * hnms ids it covers through getOriginalFenceIds, and every hnms request points back to its lbs
 * entry through getLbsFenceId.
 */
public final class DynamicGeofenceManager {
    /**
     * Lowest id handed out when the store has no saved maximum. Once generateHnmsGeofenceId sees
     * the counter above 2000000, it restarts from this value.
     */
    private static final int INT_HNMS_GEOFENCE_ID_MIN = 1000000;
    /**
     * Status strings kept on lbs requests: ACTIVE once the service confirmed the add, SUSPEND when
     * tracked locally but not registered, APPROXIMATE_DELETE for a fence being replaced by a
     * merged one, ERROR when the service rejected it, and NONE as the reset value of nextStatus on
     * each re-evaluation.
     */
    private static final String STATUS_ACTIVE = "ACTIVE";
    private static final String STATUS_APPROXIMATE_DELETE = "APPROXIMATE_DELETE";
    private static final String STATUS_ERROR = "ERROR";
    private static final String STATUS_NONE = "NONE";
    private static final String STATUS_SUSPEND = "SUSPEND";
    private static final String TAG = "++DynamicGeofenceManager";
    private static final String UTIL_TAG = "DynamicGeofenceUtil";
    /**
     * One minute in milliseconds. Used both as the GPS and network update interval and as the age
     * after which a cached fix counts as stale.
     */
    private static final long TIME_IN_ONE_MIN = 60000;
    /**
     * Lazily created by getInstance. The first caller's context and package name stay for the life
     * of the process.
     */
    private static DynamicGeofenceManager instance = null;
    /**
     * Cached by the static isProviderEnabled, so the check works without an instance.
     */
    private static LocationManager sharedLocationManager = null;
    private Context context;
    /**
     * Caller-facing requests keyed by hnms fence id. Members of a composite request stay here as
     * separate entries.
     */
    private SparseArray<HnmsGeofenceRequest> allHnmsRequests;
    /**
     * Requests as registered with the service, keyed by lbs fence id. addNormalGeofence briefly
     * keys a new request by its own hnms id, and sendAddRequest2Service re-keys it to the id the
     * service returns.
     */
    private SparseArray<HnmsGeofenceRequest> allLbsRequests;
    private LocationManager locationManager;
    private String packageName;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Taken only by handleLocationMonitor while it writes the four location statics. The listeners
     * write the same fields without it.
     */
    private static final Object lock = new Object();
    /**
     * Static initializer: the store is queried once at class load, so ids keep rising across
     * restarts instead of reusing saved ones.
     */
    private static int hnmsFenceIdCounter = readMaxHnmsGeofenceId();
    /**
     * Latest fix from any source: the one-shot listener, GPS fixes seen passively, or service
     * monitor callbacks. The add paths compare lastLocationTime against one minute.
     */
    private static Location lastLocation = null;
    private static long lastLocationTime = 0L;
    /**
     * Last GPS fix only. handleAsyncAddLogicCB treats a fix under a minute old as proof that a
     * fresh location exists.
     */
    private static Location lastPassiveGpsLocation = null;
    private static long lastPassiveGpsTimestamp = 0L;
    /**
     * Hnms ids whose add waits on a one-shot location fix. The first fix clears it, while
     * notifyAddGeofenceFail reports every member as failed. Both add callbacks skip members so
     * they are not reported twice.
     */
    private HashSet hnmsFenceIdSet = new HashSet<>();
    /**
     * Pending dwell callbacks keyed by hnms id, so an exit transition can cancel the matching one.
     */
    private SparseArray<Runnable> dwellRunnables = new SparseArray<>();
    /**
     * Lbs id of the registered manage fence, or -1 when none. It is set when the service returns
     * an id for the manage request, and service results for this id are skipped as not belonging
     * to a caller.
     */
    private int manageFenceId = -1;
    /**
     * Hnms ids reported as added whose initial transition is deferred until a location is known.
     * handleLocationMonitor flushes them as message 7 and clears the list.
     */
    private ArrayList suspendFenceIds = new ArrayList<>();

    /**
     * Every add and remove reaches the service through this reference. It must be set with
     * setHihonorHiGeoService before any message that leads to a service call.
     */
    private HiGeoService hiGeoService = null;

    /**
     * Sole outlet for results. While it is null, sendIntent only logs.
     */
    private PendingIntent hnmsPendingIntent = null;
    /**
     * Set while a one-shot location request is pending. It is cleared by the first location, an
     * exception or the stop runnable.
     */
    private boolean isLocationUpdatesListening = false;
    /**
     * Keeps startPassiveLocationListener from registering passiveListener twice. It is cleared
     * when the passive provider is disabled, so the next start call registers again.
     */
    private boolean isPassiveLocationUpdatesListening = false;

    /**
     * Set by the connected and disconnected senders just before their message is posted, so the
     * handler calls the newest callback.
     */
    private ServiceStateCallback serviceConnection = null;

    /**
     * Listener for the one-shot request made by startLocation. Updates keep arriving until
     * StopLocationRunnable removes it, but only the first one moves the pending adds forward.
     */
    private LocationListener dynamicListener = new LocationListener() {
        @Override
        public final void onLocationChanged(Location location) {
            Log.d(TAG, "dynamicListener onLocationChanged");
            // A null fix skips the provider check but still falls through and overwrites
            // lastLocation and its time.
            if (location == null) {
                Log.d(TAG, "dynamicListener onLocationChanged location is null.");
            } else {
                String locationProvider = location.getProvider();
                if (locationProvider == null) {
                    locationProvider = "null";
                }
                Log.d(TAG, "dynamicListener onLocationChanged locationProvider:".concat(locationProvider));
                // A GPS fix seen here also refreshes the passive GPS fields, so
                // handleAsyncAddLogicCB can treat it as fresh.
                if (LocationManager.GPS_PROVIDER.equals(locationProvider)) {
                    lastPassiveGpsLocation = location;
                    lastPassiveGpsTimestamp = new Date().getTime();
                }
            }

            lastLocation = location;
            lastLocationTime = new Date().getTime();

            Log.d(TAG, "dynamicListener onLocationChanged isLocationUpdatesListening:" + isLocationUpdatesListening);
            // Only the first fix after startLocation gets past this. Clearing hnmsFenceIdSet
            // before the flag drops means a later StopLocationRunnable has nothing to report as
            // failed.
            if (isLocationUpdatesListening) {
                Log.d(TAG, "dynamicListener onLocationChanged.hnmsFenceIdSetAll.size=" + hnmsFenceIdSet.size());
                hnmsFenceIdSet.clear();

                // Message 2 carries the fix to the handler thread. Later fixes only refresh the
                // cached location.
                Message msg = handler.obtainMessage(2);
                msg.obj = location;
                msg.sendToTarget();

                isLocationUpdatesListening = false;
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
            // The wait goes on, so the stop runnable still reports failure if no location arrives.
            Log.d(TAG, "[Passive]" + provider + "onProviderDisabled");
        }

        @Override
        public final void onProviderEnabled(String provider) {
            Log.d(TAG, "[Passive]" + provider + "onProviderEnabled");
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "[Passive]" + provider + "onStatusChanged");
        }
    };

    /**
     * Registered through the passive provider. Non-GPS fixes are logged and dropped, so
     * lastLocation moves here only on a GPS fix.
     */
    private LocationListener passiveListener = new LocationListener() {

        @Override
        public final void onLocationChanged(Location location) {
            Log.d(TAG, "passiveListener onLocationChanged");
            if (location == null) {
                Log.d(TAG, "passiveListener onLocationChanged location is null.");
                return;
            }
            String locationProvider = location.getProvider();
            if (locationProvider == null) {
                locationProvider = "null";
            }
            Log.d(TAG, "passiveListener onLocationChanged locationProvider:".concat(locationProvider));
            if (LocationManager.GPS_PROVIDER.equals(locationProvider)) {
                lastPassiveGpsLocation = location;
                lastPassiveGpsTimestamp = new Date().getTime();

                lastLocation = location;
                lastLocationTime = new Date().getTime();
            }
        }

        @Override
        public final void onProviderDisabled(String s) {
            // Clearing the flag lets the next startPassiveLocationListener call register again.
            isPassiveLocationUpdatesListening = false;
            Log.d(TAG, "[Passive]" + s + "onPassiveProviderDisabled");
        }

        @Override
        public final void onProviderEnabled(String s) {
            Log.d(TAG, "[Passive]" + s + "onProviderEnabled");
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "[Passive]" + provider + "onStatusChanged");
        }
    };

    /**
     * Private because instances come only from getInstance. The handler is bound to a dedicated
     * thread's looper, so every posted message and runnable runs one at a time on that thread.
     */
    private DynamicGeofenceManager(Context context, String packageName) {
        this.context = context;
        this.allHnmsRequests = new SparseArray<>();
        this.allLbsRequests = new SparseArray<>();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Log.e("TestOrReleaseUtil", "packageName:" + packageName);
        this.packageName = packageName;

        this.handlerThread = new HandlerThread("dynamic_geofence_handler_thread");
        this.handlerThread.start();
        this.handler = new DynamicGeofenceHandler(this, this.handlerThread.getLooper());
    }

    /**
     * Adds one hnms fence to a full-result add report and returns whether anything was added.
     * Request ids act as a "not yet reported" mark: they are cleared here, so a fence is reported
     * once and a fence re-added during dynamic adjustment, which has none, returns false.
     */
    private boolean addFenceResult(int hnmsFenceId, int resultCode, ArrayList addRequestIdList, ArrayList resultList, HashSet hnmsFenceIdSet) {
        HnmsGeofenceRequest hnmsFenceRequest = getHnmsRequest(hnmsFenceId);
        if (hnmsFenceRequest.getRequestIds() == null) {
            return false;
        }

        // The first reported fence supplies the whole caller batch. Later calls leave the list as
        // it is, since every fence of one batch carries the same array.
        if (addRequestIdList.size() == 0) {
            for (int ri : hnmsFenceRequest.getRequestIds()) {
                addRequestIdList.add(ri);
            }
        }

        hnmsFenceRequest.setRequestIds(null);
        resultList.add(new GeofenceResult(hnmsFenceRequest.getHnmsFenceId(), resultCode));
        hnmsFenceIdSet.add(hnmsFenceRequest.getHnmsFenceId());
        return true;
    }

    /**
     * Rejects a null bundle, a missing or empty ids array, or a first id of -1 by throwing. Each
     * caller catches RuntimeException, so the whole message is then logged and dropped.
     */
    private static void checkIdsBundle(Bundle bundle) {
        if (bundle == null) {
            throw new RuntimeException();
        }

        int[] ids = bundle.getIntArray("ids");
        if (ids == null || ids.length == 0 || ids[0] == -1) {
            throw new RuntimeException();
        }
    }

    /**
     * An expiry of -1 means the fence never expires, and the fence counts as expired only strictly
     * after the expiry time.
     */
    private static boolean isFenceExpired(HnmsGeofenceRequest request) {
        long nowTime = new Date().getTime();
        long expireTime = request.getGeofenceExpireTime();
        if (expireTime != -1 && nowTime > expireTime) {
            Log.d(TAG, "checkFenceExpired TRUE fenceID:" + request.getHnmsFenceId());
            return true;
        }

        return false;
    }

    /**
     * For each new request, collects the lbs fences it could join and gives it the first one no
     * earlier new request has claimed, recording lbs id to new request in approximateMap. Requests
     * with no match, or whose matches are all taken, come back in the returned list to be
     * registered as new fences.
     */
    private ArrayList getApproximateGeofences(ArrayList newRequestList, HashMap approximateMap) {
        ArrayList lbsRequestList = new ArrayList<>();
        for (HnmsGeofenceRequest newRequest : (ArrayList<HnmsGeofenceRequest>) newRequestList) {
            Log.d(TAG, "hnmsRequest.getHnmsFenceId():" + newRequest.getHnmsFenceId());
            Log.d(UTIL_TAG, "getApproximateGeofence");
            boolean isComposite = newRequest.getComposite();
            int lbsAllSize = allLbsRequests.size();
            ArrayList approximateIdList = new ArrayList<>();
            // SparseArray walks keys in ascending order, so among several matches the lowest lbs
            // id is tried first.
            for (int i = 0; i < lbsAllSize; i++) {
                HnmsGeofenceRequest lbsRequest = allLbsRequests.valueAt(i);
                if (lbsRequest == null) {
                    Log.e(UTIL_TAG, "getApproximateGeofence-->lbsRequest is null.index=" + i);
                    continue;
                }

                long nowTime = new Date().getTime();
                long expireTime = lbsRequest.getGeofenceExpireTime();
                // Expired fences and the manage fence are never merge targets.
                if ((expireTime != -1 && nowTime > expireTime) || lbsRequest.getManageFence()) {
                    continue;
                }

                // Any result of 0 or below, including the -1 that means no match, is treated as no
                // match.
                int lbsFenceId = getApproximateLbsFenceId(newRequest, isComposite, lbsRequest);
                if (lbsFenceId > 0) {
                    Log.d(UTIL_TAG, "approximateLbsFenceId: " + lbsFenceId);
                    approximateIdList.add(lbsFenceId);
                }
            }

            if (approximateIdList.size() == 0) {
                Log.d(TAG, newRequest.getHnmsFenceId() + " not approximate with other fence.");
                lbsRequestList.add(newRequest);
                continue;
            }

            // Example: matches [12, 15] with 12 already claimed by an earlier new request gives
            // 15. With both claimed, the request falls through to be added as its own fence.
            Integer newLbsFenceId = null;
            for (Object approximateId : approximateIdList) {
                if (approximateMap.get(approximateId) == null) {
                    newLbsFenceId = (Integer) approximateId;
                    break;
                }
            }

            // every approximate lbs fence is already taken by another new request
            if (newLbsFenceId == null) {
                lbsRequestList.add(newRequest);
                continue;
            }

            Log.d(TAG, newRequest.getHnmsFenceId() + " approximate with " + newLbsFenceId);
            // If the chosen id is already in the set of adds waiting on a location fix, the new
            // request's hnms id joins that set too.
            if (hnmsFenceIdSet.contains(newLbsFenceId)) {
                Log.d(TAG, "hnmsFenceIdSetAll.contains(lbsFenceId)" + newLbsFenceId + "," + newRequest.getHnmsFenceId());
                hnmsFenceIdSet.add(newRequest.getHnmsFenceId());
            }
            approximateMap.put(newLbsFenceId, newRequest);
        }

        return lbsRequestList;
    }

    // Returns the lbs fence id of lbsRequest when every original fence of both requests is within tolerance, else -1.
    private int getApproximateLbsFenceId(HnmsGeofenceRequest newRequest, boolean isComposite, HnmsGeofenceRequest lbsRequest) {
        // All three branches return the lbs id only when every needed pairwise compareGeofences
        // check passes. A missing list or a missing original request gives -1.
        boolean isLbsComposite = lbsRequest.getComposite();
        // Both composite: each original of the new request is checked against each original of the
        // lbs request. For 2 and 3 originals that is 6 checks, and any failure ends with -1.
        if (isComposite && isLbsComposite) {
            List<Integer> originalIdList = newRequest.getOriginalFenceIds();
            List<Integer> lbsOriginalIdList = lbsRequest.getOriginalFenceIds();
            if (originalIdList == null || lbsOriginalIdList == null) {
                Log.e(UTIL_TAG, "getApproximateN2N-->originalIdList or lbsOriginalIdList is null");
                return -1;
            }

            for (Integer newId : originalIdList) {
                HnmsGeofenceRequest newRequestA = allHnmsRequests.get(newId.intValue());
                if (newRequestA == null) {
                    Log.e(UTIL_TAG, "getApproximateN2N-->newRequestA is null");
                    return -1;
                }

                for (Integer lbsOriginalId : lbsOriginalIdList) {
                    HnmsGeofenceRequest lbsRequestB = allHnmsRequests.get(lbsOriginalId.intValue());
                    if (lbsRequestB == null) {
                        Log.e(UTIL_TAG, "getApproximateN2N-->lbsRequestB is null");
                        return -1;
                    }

                    if (!DynamicGeofenceUtil.compareGeofences(newRequestA, lbsRequestB)) {
                        return -1;
                    }
                }
            }
            return lbsRequest.getLbsFenceId();
        }

        // Exactly one side is composite. newRequest.getComposite() equals isComposite, so the
        // branch picks which side's originals get checked one by one against the other side's
        // single request.
        if (isComposite || isLbsComposite) {
            if (newRequest.getComposite()) {
                List<Integer> originalIdList = newRequest.getOriginalFenceIds();
                if (originalIdList == null) {
                    Log.e(UTIL_TAG, "getApproximateA2N-->newRequest.originalIdList is null.");
                    return -1;
                }

                for (Integer newId : originalIdList) {
                    HnmsGeofenceRequest newRequestA = allHnmsRequests.get(newId.intValue());
                    if (newRequestA == null) {
                        Log.e(UTIL_TAG, "getApproximateA2N-->newRequestA is null.hnmsAllRequests.1newId=" + newId);
                        return -1;
                    }

                    if (!DynamicGeofenceUtil.compareGeofences(newRequestA, lbsRequest)) {
                        return -1;
                    }
                }
            } else {
                List<Integer> lbsOriginalIdList = lbsRequest.getOriginalFenceIds();
                if (lbsOriginalIdList == null) {
                    Log.e(UTIL_TAG, "getApproximateA2N-->lbsRequest.originalIdList is null.");
                    return -1;
                }

                for (Integer newId : lbsOriginalIdList) {
                    HnmsGeofenceRequest newRequestA = allHnmsRequests.get(newId.intValue());
                    if (newRequestA == null) {
                        Log.e(UTIL_TAG, "getApproximateA2N-->newRequestA is null.hnmsAllRequests.2newId=" + newId);
                        return -1;
                    }

                    if (!DynamicGeofenceUtil.compareGeofences(newRequestA, newRequest)) {
                        return -1;
                    }
                }
            }
            return lbsRequest.getLbsFenceId();
        }

        // Neither side is composite, so one direct comparison decides.
        if (DynamicGeofenceUtil.compareGeofences(newRequest, lbsRequest)) {
            return lbsRequest.getLbsFenceId();
        }
        return -1;
    }

    /**
     * Groups the batch into the requests to register. A single id is returned as is. For more ids,
     * each id not yet linked takes every later id that compareGeofences accepts both against it
     * and against every member already taken, and such a group becomes a new composite with a
     * fresh hnms id. Example: ids [a, b, c] with a~b, a~c but not b~c give composite {b, a}, then
     * c on its own.
     */
    private ArrayList compositeRequests(int[] addRequestIds) {
        Log.d(TAG, "compositeMultipleGeofenceOfRequest ids length:" + addRequestIds.length);
        ArrayList hnmsRequestList = new ArrayList<>();
        int addSize = addRequestIds.length;

        // Every request taken into the result is tagged with the full batch array, which later
        // callbacks use to report the batch as one.
        if (addSize == 1) {
            HnmsGeofenceRequest hnmsGeofenceRequest = allHnmsRequests.get(addRequestIds[0]);
            if (hnmsGeofenceRequest != null) {
                hnmsGeofenceRequest.setRequestIds(addRequestIds);
                hnmsRequestList.add(hnmsGeofenceRequest);
            } else {
                Log.e(TAG, "enter-->compositeMultipleGeofenceOfRequest-->request is null.ids[0]=" + addRequestIds[0]);
            }
        } else {
            ArrayList withLinkRequest = new ArrayList<>();

            ArrayList hnmsRequestListTmp = new ArrayList<>();
            for (int i = 0; i < addSize; i++) {
                // The temporary group list is reused for every candidate A.
                hnmsRequestListTmp.clear();
                // Ids already pulled into an earlier group are never the seed of another.
                if (withLinkRequest.contains(addRequestIds[i])) {
                    continue;
                }

                ArrayList originalIdList = new ArrayList<>();
                HnmsGeofenceRequest requestA = allHnmsRequests.get(addRequestIds[i]);
                // An id with no stored request is logged and left out of the returned list.
                if (requestA == null) {
                    Log.e(TAG, "enter-->compositeMultipleGeofenceOfRequest-->requestA is null.ids[i]=" + addRequestIds[i]);
                    continue;
                }

                for (int j = i + 1; j < addSize; j++) {
                    if (withLinkRequest.contains(addRequestIds[j])) {
                        continue;
                    }

                    HnmsGeofenceRequest requestB = allHnmsRequests.get(addRequestIds[j]);
                    if (requestB == null) {
                        Log.e(TAG, "enter-->compositeMultipleGeofenceOfRequest-->requestB is null.ids[j]=" + addRequestIds[j]);
                        continue;
                    }

                    if (!DynamicGeofenceUtil.compareGeofences(requestA, requestB)) {
                        continue;
                    }

                    // requestB must also be close to every member already in the group, which
                    // keeps each merged group mutually close and not just close to A.
                    boolean withinManageGeofence = true;
                    for (HnmsGeofenceRequest hnmsWithinRequest : (ArrayList<HnmsGeofenceRequest>) hnmsRequestListTmp) {
                        if (!DynamicGeofenceUtil.compareGeofences(hnmsWithinRequest, requestB)) {
                            withinManageGeofence = false;
                            break;
                        }
                    }

                    if (withinManageGeofence) {
                        hnmsRequestListTmp.add(requestB);
                        originalIdList.add(addRequestIds[j]);
                        // Group members carry the batch ids too, so whichever of them is reported
                        // first can still find the batch.
                        requestB.setRequestIds(addRequestIds);
                        withLinkRequest.add(addRequestIds[j]);
                    }
                }

                if (hnmsRequestListTmp.size() > 0) {
                    // A goes in after its partners, so the original id list ends with A.
                    hnmsRequestListTmp.add(requestA);
                    originalIdList.add(addRequestIds[i]);

                    HnmsGeofenceRequest newRequest = DynamicGeofenceUtil.generateApproximateGeofenceRequest(hnmsRequestListTmp);
                    newRequest.setOriginalFenceIds(originalIdList);
                    newRequest.setComposite(true);
                    newRequest.setRequestIds(addRequestIds);
                    // The merged request gets its own hnms id. It is not stored in
                    // allHnmsRequests, and its originals stay there under their own ids.
                    newRequest.setHnmsFenceId(generateHnmsGeofenceId());
                    Log.d(TAG, "sethnmsfenceid3:" + newRequest.getHnmsFenceId());
                    hnmsRequestList.add(newRequest);
                } else {
                    hnmsRequestList.add(requestA);
                }

                // Runs for both outcomes, so A carries the batch ids whether it stays plain or
                // went into a composite.
                requestA.setRequestIds(addRequestIds);
            }
        }

        Log.d(TAG, "exit-->compositeMultipleGeofenceOfRequest-->" + hnmsRequestList.size());
        return hnmsRequestList;
    }

    /**
     * Synchronized on the instance because ids come both from the caller thread in
     * addDynamicGeofence and from the handler thread. The counter is static and shared. Example:
     * counter 2000001 is reset to 1000000 and 1000001 is returned, while counter 2000000 still
     * yields 2000001.
     */
    private synchronized int generateHnmsGeofenceId() {
        if (hnmsFenceIdCounter > 2000000) {
            hnmsFenceIdCounter = 1000000;
        }

        hnmsFenceIdCounter++;
        Log.d(TAG, "generateHnmsGeofenceId:" + hnmsFenceIdCounter);
        return hnmsFenceIdCounter;
    }

    /**
     * Builds a new manage fence centred on location whose radius leaves room for the nearest
     * registered fences. The old manage entry is dropped first, so it is neither sorted nor
     * counted, and the kept fences get nextStatus ACTIVE for handleDynamicAdd to act on.
     */
    private HnmsGeofenceRequest generateManageGeofenceRequest(Point location) {
        Log.d(TAG, "generateManageGeofenceRequest");
        ArrayList lbsOriginalList = new ArrayList<>();
        if (manageFenceId != -1) {
            allLbsRequests.remove(manageFenceId);
        }

        int size = allLbsRequests.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                lbsOriginalList.add(allLbsRequests.valueAt(i));
            }
            // The sort uses DistanceComparator for this point, and the gap search below reads
            // getDistance() on the sorted requests.
            Collections.sort(lbsOriginalList, new DistanceComparator(location));
        }

        // At most 31 candidates are considered, and the loop below always drops at least one of
        // them.
        int maxFenceNum = 31;
        List manageFenceList = lbsOriginalList.subList(0, lbsOriginalList.size() < maxFenceNum ? lbsOriginalList.size() : maxFenceNum);
        double gManageFenceRadius = 0.0D;
        // Walks from the far end toward the start, removing the far member of each pair, until two
        // neighbours are more than 10 apart. The radius is then set halfway across that gap.
        // Example: distances 100, 105, 130 give gap 25 at the end, so radius 105 + 25/2 = 117
        // (integer division) and fences at 100 and 105 are kept. With no such gap, everything but
        // the first is removed and the radius stays 0.
        for (int i = manageFenceList.size() - 1; i > 0; i--) {
            HnmsGeofenceRequest originalRequestCurrent = (HnmsGeofenceRequest) manageFenceList.get(i);
            HnmsGeofenceRequest originalRequestPre = (HnmsGeofenceRequest) manageFenceList.get(i - 1);
            int subDistance = originalRequestCurrent.getDistance() - originalRequestPre.getDistance();
            manageFenceList.remove(i);
            // Removing from the subList also removes from lbsOriginalList, which is only a local
            // list.
            if (subDistance > 10) {
                gManageFenceRadius = originalRequestPre.getDistance() + subDistance / 2;
                break;
            }
        }

        Log.d(TAG, "generateManageGeofenceRequest.radiusOfManageGeofence:" + gManageFenceRadius);
        HnmsGeofenceRequest manageFenceRequest = new HnmsGeofenceRequest(location, gManageFenceRadius, 3, -1L);
        manageFenceRequest.setManageFence(true);
        for (Object fence : manageFenceList) {
            HnmsGeofenceRequest hnmsFenceRequest = (HnmsGeofenceRequest) fence;
            hnmsFenceRequest.setNextStatus(STATUS_ACTIVE);
        }
        return manageFenceRequest;
    }

    /**
     * The first transition after an add is filtered by shouldTrigger, which needs the bit in both
     * the monitored and the initial-trigger masks. Later transitions only need the monitored mask.
     * Bit 4 starts a dwell timer instead of sending right away, and mIsInitial is cleared so only
     * the first transition uses the initial mask.
     */
    private void handleGeofenceEntered(HnmsGeofenceRequest geofenceRequest, Intent intent) {
        if (geofenceRequest.mIsInitial) {
            if (shouldTrigger(1, geofenceRequest)) {
                sendIntent(intent);
            }

            if (shouldTrigger(4, geofenceRequest)) {
                startDwellPostDelayed(geofenceRequest, intent);
            }

            geofenceRequest.mIsInitial = false;
        } else {
            if (shouldReport(1, geofenceRequest)) {
                sendIntent(intent);
            }

            if (shouldReport(4, geofenceRequest)) {
                startDwellPostDelayed(geofenceRequest, intent);
            }
        }
    }

    /**
     * Handled like entry but without a dwell bit. Only a non-initial exit cancels a pending dwell
     * timer for this fence, so a dwell started on entry is dropped once the device leaves.
     */
    private void handleGeofenceExited(HnmsGeofenceRequest geofenceRequest, Intent intent) {
        Log.d(TAG, "handleGeofenceExited geofenceRequest.mIsInitial=" + geofenceRequest.mIsInitial);
        if (geofenceRequest.mIsInitial) {
            if (shouldTrigger(2, geofenceRequest)) {
                sendIntent(intent);
            }

            geofenceRequest.mIsInitial = false;
        } else {
            if (shouldReport(2, geofenceRequest)) {
                sendIntent(intent);
            }

            int hnmsFenceId = geofenceRequest.getHnmsFenceId();
            Runnable dwellRunnable = dwellRunnables.get(hnmsFenceId);
            if (dwellRunnable != null) {
                handler.removeCallbacks(dwellRunnable);
                dwellRunnables.remove(hnmsFenceId);
                Log.d(TAG, "successful stop dwellPostDelayed. hnmsFenceId=" + hnmsFenceId);
            }
        }
    }

    /**
     * Seeds the id counter from the largest hnms id saved by GeofenceDao. A query failure is
     * logged and treated like an empty store. Example: a saved maximum of 1000042 sets the counter
     * to 1000043, so the next generated id is 1000044. The field is assigned here as a side effect
     * as well as returned.
     */
    private static int readMaxHnmsGeofenceId() {
        int maxHnmsGeofenceId = 0;
        GeofenceDao geofenceDao = new GeofenceDao();
        try {
            maxHnmsGeofenceId = geofenceDao.queryMaxHnmsGeofenceId();
        } catch (Exception e) {
            Log.e(TAG, "queryMaxHnmsGeofenceId error:", e);
        }

        Log.d(TAG, "readMaxHnmsGeofenceIdFromDb, maxHnmsGeofenceId=" + maxHnmsGeofenceId);
        if (maxHnmsGeofenceId == 0) {
            hnmsFenceIdCounter = INT_HNMS_GEOFENCE_ID_MIN;
        } else {
            hnmsFenceIdCounter = maxHnmsGeofenceId + 1;
        }

        return hnmsFenceIdCounter;
    }

    /**
     * Static so it works without an instance. When the system service is not a LocationManager it
     * returns false and caches nothing, so the lookup is retried on the next call.
     */
    public static boolean isProviderEnabled(Context context, String providerName) {
        Log.d(TAG, "isProviderEnabled,providerName:".concat(providerName));
        if (context == null) {
            return false;
        }

        if (sharedLocationManager == null) {
            Object locationManagerObject = context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManagerObject != null && locationManagerObject instanceof LocationManager) {
                sharedLocationManager = (LocationManager) locationManagerObject;
            } else {
                return false;
            }
        }

        boolean isProviderEnabled = sharedLocationManager.isProviderEnabled(providerName);
        Log.d(TAG, "isProviderEnabled:" + isProviderEnabled);
        return isProviderEnabled;
    }

    /**
     * True when the request monitors this transition bit. Example: mask 3 (enter and exit) reports
     * 1 and 2 but not dwell 4, and a mask of 0 reports nothing.
     */
    private static boolean shouldReport(int transition, HnmsGeofenceRequest geofenceRequest) {
        int mOriginalMonitorTransitions = geofenceRequest.getOriginalMonitorTransitions();
        if (mOriginalMonitorTransitions != 0 && (transition & mOriginalMonitorTransitions) != 0) {
            return true;
        }

        Log.d(TAG, "no need to report.");
        return false;
    }

    /**
     * Needs the bit in both the monitored and the initial-trigger masks. Example: monitored 7 and
     * initial 1 give mask 1, so an initial enter is sent but an initial exit or dwell is not.
     */
    private static boolean shouldTrigger(int transition, HnmsGeofenceRequest geofenceRequest) {
        int originalMonitorTransitions = geofenceRequest.getOriginalMonitorTransitions();
        int initialTriggers = geofenceRequest.mInitialTriggers;
        int mask = originalMonitorTransitions & initialTriggers;

        Log.d(TAG, "mOriginalMonitorTransitions:" + originalMonitorTransitions + ", initialTriggers:" + initialTriggers);
        if (mask != 0 && (transition & mask) != 0) {
            return true;
        }

        Log.d(TAG, "no need to trigger.");
        return false;
    }

    /**
     * Synchronized so two first calls cannot build two instances. Arguments passed after the first
     * call are ignored.
     */
    public static synchronized DynamicGeofenceManager getInstance(Context context, String packageName) {
        if (instance == null) {
            instance = new DynamicGeofenceManager(context, packageName);
        }
        return instance;
    }

    /**
     * Fails every add that was waiting on a location fix: each gets result -161, and the lbs
     * request of each is marked ERROR. An add-type intent is sent even when no id was waiting, so
     * the result list may be empty.
     */
    private void notifyAddGeofenceFail() {
        Log.d(TAG, "notifyAddGeofenceFail begin");
        Intent intent = new Intent();
        intent.putExtra("type", 0);

        HashSet hnmsFenceIdSet = this.hnmsFenceIdSet;
        Log.d(TAG, "getAddFailGeofenceRequests." + hnmsFenceIdSet.size());
        ArrayList geofenceResultList = new ArrayList<>();
        if (hnmsFenceIdSet != null && hnmsFenceIdSet.size() != 0) {
            for (Integer hnmsFenceId : (HashSet<Integer>) hnmsFenceIdSet) {
                geofenceResultList.add(new GeofenceResult(hnmsFenceId, -161));
                // Throws if either map lost the id, which ends the loop before the set is cleared
                // and the intent sent.
                getLbsRequest(getHnmsRequest(hnmsFenceId).getLbsFenceId()).setCurrStatus(STATUS_ERROR);
            }

            hnmsFenceIdSet.clear();
            Log.d(TAG, "getAddFailGeofenceRequests.geofenceResults.size:" + geofenceResultList.size() + "," + hnmsFenceIdSet.size());
        }
        intent.putExtra("result", geofenceResultList);

        sendIntent(intent);
        Log.d(TAG, "notifyAddGeofenceFail end");
    }

    /**
     * Debug dump of both maps. Any exception is swallowed, so logging can never abort the message
     * that calls it.
     */
    private void printInfo(String functionName) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(functionName);
            stringBuilder.append(":");

            stringBuilder.append("allHnmsGeofenceRequest: [");
            int hnmsAllSize = allHnmsRequests.size();
            stringBuilder.append("hnmsSize: ");
            stringBuilder.append(hnmsAllSize);
            stringBuilder.append("]\n");
            Log.d(TAG, stringBuilder.toString());

            stringBuilder.delete(0, stringBuilder.length());
            for (int i = 0; i < hnmsAllSize; i++) {
                HnmsGeofenceRequest hnmsRequest = allHnmsRequests.valueAt(i);
                stringBuilder.append("*****");
                stringBuilder.append(allHnmsRequests.keyAt(i));
                stringBuilder.append("-->");
                if (hnmsRequest == null) {
                    stringBuilder.append("hnmsRequest is null");
                } else {
                    stringBuilder.append(hnmsRequest.getHnmsFenceId());
                    stringBuilder.append(" ,");
                    stringBuilder.append(hnmsRequest.getLbsFenceId());
                    stringBuilder.append("\n");
                }
            }
            Log.d(TAG, stringBuilder.toString());

            StringBuilder lbsBuilder = new StringBuilder();
            lbsBuilder.append("allLbsGeofenceRequest: [");
            lbsBuilder.append("-->");
            int lbsAllSize = allLbsRequests.size();
            lbsBuilder.append("lbsSize: ");
            lbsBuilder.append(lbsAllSize);
            lbsBuilder.append("]\n");
            Log.d(TAG, lbsBuilder.toString());

            lbsBuilder.delete(0, lbsBuilder.length());
            for (int i = 0; i < lbsAllSize; i++) {
                HnmsGeofenceRequest lbsRequest = allLbsRequests.valueAt(i);
                lbsBuilder.append("*****");
                lbsBuilder.append(allLbsRequests.keyAt(i));
                lbsBuilder.append("-->");
                if (lbsRequest == null) {
                    lbsBuilder.append("lbsRequest is null");
                } else {
                    lbsBuilder.append(lbsRequest.getHnmsFenceId());
                    lbsBuilder.append(" ,");
                    lbsBuilder.append(lbsRequest.getLbsFenceId());
                    lbsBuilder.append(" ,");
                    lbsBuilder.append(lbsRequest.getCurrStatus());
                    lbsBuilder.append("\n");
                }
            }
            Log.d(TAG, lbsBuilder.toString());
        } catch (Exception e) {
            Log.e(TAG, "printInfo err", e);
        }
    }

    /**
     * Drops one caller fence. Its lbs entry goes too when plain, or when composite with this id as
     * its only original. A composite still covering other ids stays registered.
     */
    private void removeHnmsRequest(int hnmsFenceId) {
        HnmsGeofenceRequest request = getHnmsRequest(hnmsFenceId);
        HnmsGeofenceRequest lbsRequest = allLbsRequests.get(request.getLbsFenceId());
        if (lbsRequest != null) {
            if (lbsRequest.getComposite()) {
                List originalIdList = lbsRequest.getOriginalFenceIds();
                if (originalIdList.size() == 1 && hnmsFenceId == ((Integer) originalIdList.get(0))) {
                    allLbsRequests.remove(request.getLbsFenceId());
                }
            } else {
                allLbsRequests.remove(request.getLbsFenceId());
            }
        }

        allHnmsRequests.remove(hnmsFenceId);
    }

    /**
     * Throws instead of returning null. Callers rely on their RuntimeException catch to abandon
     * the whole message when an id is unknown.
     */
    private HnmsGeofenceRequest getHnmsRequest(int hnmsFenceId) {
        HnmsGeofenceRequest hnmsRequest = allHnmsRequests.get(hnmsFenceId);
        if (hnmsRequest == null) {
            throw new RuntimeException(hnmsFenceId + " is not corresponding value in the allHnms.");
        }
        return hnmsRequest;
    }

    private HnmsGeofenceRequest getLbsRequest(int lbsFenceId) {
        HnmsGeofenceRequest lbsRequest = allLbsRequests.get(lbsFenceId);
        if (lbsRequest == null) {
            throw new RuntimeException(lbsFenceId + " is not corresponding value in the allLbs.");
        }
        return lbsRequest;
    }

    /**
     * Registers the requests with the service and pairs the returned lbs ids with the list by
     * position. Each request is re-keyed from a positive old id (the temporary hnms-id key or a
     * previous lbs id) to the new id, and composite originals get the new lbs id too. On
     * RemoteException nothing is re-keyed and only a log is written.
     */
    private void sendAddRequest2Service(ArrayList lbsRequestList) {
        try {
            int[] lbsIdsReturn = hiGeoService.queryFenceIds(packageName, lbsRequestList);
            if (lbsIdsReturn == null) {
                Log.e(TAG, "sendAddRequest2Service lbsIdsReturn is null");
                return;
            }

            int lbsSize = lbsIdsReturn.length;
            Log.d(TAG, "sendAddRequest2Service lbsIdsReturn length->" + lbsSize);
            for (int i = 0; i < lbsSize; i++) {
                int lbsFenceId = lbsIdsReturn[i];
                Log.d(TAG, "sendAddRequest2Service lbsFenceId->" + lbsFenceId);
                HnmsGeofenceRequest lbsRequest = (HnmsGeofenceRequest) lbsRequestList.get(i);
                if (lbsRequest == null) {
                    Log.d(TAG, "sendAddRequest2Service lbsRequest is null.i=" + i + ",lbsFenceId=" + lbsFenceId);
                } else {
                    // The manage request is recognised here, so manageFenceId follows the id the
                    // service gave it.
                    if (lbsRequest.getManageFence()) {
                        manageFenceId = lbsFenceId;
                    }

                    if (lbsRequest.getLbsFenceId() > 0) {
                        allLbsRequests.remove(lbsRequest.getLbsFenceId());
                    }

                    lbsRequest.setLbsFenceId(lbsFenceId);
                    allLbsRequests.put(lbsFenceId, lbsRequest);
                    if (lbsRequest.getComposite()) {
                        for (Integer originalId : lbsRequest.getOriginalFenceIds()) {
                            HnmsGeofenceRequest hnmsRequest = allHnmsRequests.get(originalId);
                            if (hnmsRequest != null) {
                                hnmsRequest.setLbsFenceId(lbsFenceId);
                            } else {
                                Log.e(TAG, "sendAddRequest2Service hnmsRequest is null.hnmsFenceId=" + originalId);
                            }
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "sendAddRequest2Service exception:sendAddRequest2Service->", e);
        }
    }

    /**
     * Turns a fan-out transition for one hnms fence into message 5, so reporting happens in a
     * later turn of the handler queue.
     */
    private void sendTransitionMessage(int hnmsFenceId, int transition, long timestamp, Location location) {
        Bundle monitorDataBundle = new Bundle();
        monitorDataBundle.putInt("geofenceId", hnmsFenceId);
        monitorDataBundle.putInt("transition", transition);
        monitorDataBundle.putInt("type", 2);
        monitorDataBundle.putLong("timestamp", timestamp);
        monitorDataBundle.putParcelable("location", location);
        Message monitorDataMessage = handler.obtainMessage(5);
        monitorDataMessage.setData(monitorDataBundle);
        monitorDataMessage.sendToTarget();
    }

    /**
     * Add pipeline for one caller batch: merge within the batch, match against registered fences,
     * fold matches into existing lbs fences, then register the rest. The all-approximate flag is
     * taken before addApproximateGeofence because that step appends merged requests to the list,
     * and addNormalGeofence then sends them without the 30-fence limit.
     */
    static void handleAsyncAdd(DynamicGeofenceManager manager, Bundle bundle) {
        try {
            checkIdsBundle(bundle);
            manager.printInfo("handleAsyncAdd START");
            ArrayList hnmsRequestListComposited = manager.compositeRequests(bundle.getIntArray("ids"));
            HashMap approximateMap = new HashMap<>();
            ArrayList lbsRequestList = manager.getApproximateGeofences(hnmsRequestListComposited, approximateMap);
            boolean isAllRequestApproximate = lbsRequestList.size() <= 0;
            manager.addApproximateGeofence(lbsRequestList, approximateMap);
            manager.addNormalGeofence(lbsRequestList, isAllRequestApproximate);
            manager.printInfo("handleAsyncAdd END");
        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException: handleAsyncAdd: " + e.getMessage());
        }
    }

    /**
     * Posts a dwell check after the loitering delay and remembers it by hnms id, so
     * handleGeofenceExited can cancel it.
     */
    private void startDwellPostDelayed(HnmsGeofenceRequest request, Intent intent) {
        Log.d(TAG, "startDwellPostDelayed begin...mLoiteringDelayMs=" + request.mLoiteringDelayMs);
        DwellRunnable dwellRunnable = new DwellRunnable(request, intent);
        handler.postDelayed(dwellRunnable, (long) request.mLoiteringDelayMs);
        dwellRunnables.put(request.getHnmsFenceId(), dwellRunnable);
    }

    /**
     * Completes a remove that needed no service call. Every id in the batch is reported as 0, even
     * one with no stored request. The hnms entry is dropped, and its lbs entry goes only when
     * plain and SUSPEND or when ERROR, since those are not registered with the service.
     */
    static void handleAsyncDeleteLogicCB(DynamicGeofenceManager manager, Bundle bundle) {
        try {
            checkIdsBundle(bundle);
            int[] removeRequestIds = bundle.getIntArray("ids");

            Intent intent = new Intent();
            intent.putExtra("type", 1);

            ArrayList removeResult = new ArrayList<>();
            for (int removeId : removeRequestIds) {
                removeResult.add(new GeofenceResult(removeId, 0));

                HnmsGeofenceRequest hnmsRequest = manager.allHnmsRequests.get(removeId);
                if (hnmsRequest == null) {
                    Log.e(TAG, "handleAsyncDeleteLogicCB-->request is null. id=" + removeId);
                    continue;
                }

                hnmsRequest.setRequestIds(null);
                manager.allHnmsRequests.remove(removeId);
                int lbsFenceId = hnmsRequest.getLbsFenceId();
                HnmsGeofenceRequest lbsRequest = manager.allLbsRequests.get(lbsFenceId);
                if (lbsRequest == null) {
                    Log.e(TAG, "handleAsyncDeleteLogicCB request is null. lbsId=" + lbsFenceId);
                    continue;
                }

                if (!lbsRequest.getComposite() && STATUS_SUSPEND.equals(lbsRequest.getCurrStatus())) {
                    manager.allLbsRequests.remove(lbsFenceId);
                }

                if (STATUS_ERROR.equals(lbsRequest.getCurrStatus())) {
                    manager.allLbsRequests.remove(lbsFenceId);
                }
            }

            intent.putExtra("result", removeResult);
            Log.d(TAG, "handleAsyncDeleteLogicCB resultList size:" + removeResult.size());

            manager.sendIntent(intent);
            Log.d(TAG, "handleAsyncDeleteLogicCB exit");
        } catch (RuntimeException e2) {
            Log.e(TAG, "handleAsyncDeleteLogicCB " + e2.getMessage());
        }
    }

    /**
     * Calls the callback saved by sendServiceConnectedMsg. A RuntimeException thrown by the
     * callback is logged, not propagated.
     */
    static void handleSendConnectedMsg(DynamicGeofenceManager manager) {
        try {
            if (manager.serviceConnection != null) {
                Log.e(TAG, "handleSendConnectedMsg.mGeoServiceConnection is not null");
                manager.serviceConnection.onServiceConnected();
            } else {
                Log.e(TAG, "handleSendConnectedMsg.mGeoServiceConnection is null");
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleSendConnectedMsg " + e.getMessage());
        }
    }

    /**
     * Same as the connected case, for the disconnected callback.
     */
    static void handleSendDisconnectedMsg(DynamicGeofenceManager manager) {
        try {
            if (manager.serviceConnection != null) {
                Log.e(TAG, "handleSendDisconnectedMsg.mGeoServiceConnection is not null");
                manager.serviceConnection.onServiceDisconnected();
            } else {
                Log.e(TAG, "handleSendDisconnectedMsg.mGeoServiceConnection is null");
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleSendDisconnectedMsg " + e.getMessage());
        }
    }


    /**
     * Re-evaluates every lbs fence around a new location. The pass builds a new manage fence,
     * unregisters fences that fell outside, re-registers suspended ones now inside, and replaces
     * the old manage fence with the new one. Any RuntimeException, for example from an unknown
     * hnms id, abandons the whole pass at the end.
     */
    final void handleDynamicAdd(Location location) {
        try {
            Log.d(TAG, "handleDynamicAdd enter");
            HnmsGeofenceRequest manageRequest = generateManageGeofenceRequest(new Point(location.getLatitude(), location.getLongitude()));
            int lbsAllSize = allLbsRequests.size();

            ArrayList removeIdList = new ArrayList<>();
            ArrayList addRequestList = new ArrayList<>();

            HashSet addRequestIdSet = new HashSet();
            int[] requestIds = null;

            for (int i = 0; i < lbsAllSize; i++) {
                HnmsGeofenceRequest lbsRequest = allLbsRequests.valueAt(i);
                String currentstatus = lbsRequest.getCurrStatus();
                String nextstatus = lbsRequest.getNextStatus();
                // nextStatus is reset on every entry, so a fence stays marked ACTIVE only if
                // generateManageGeofenceRequest marks it again next time.
                lbsRequest.setNextStatus(STATUS_NONE);

                // Four cases on (current, next): both ACTIVE stays as is, ACTIVE to not-ACTIVE
                // becomes SUSPEND and is unregistered, not-ACTIVE to ACTIVE is re-registered, and
                // neither ACTIVE is marked SUSPEND in place.
                if (!STATUS_ACTIVE.equals(currentstatus) || !STATUS_ACTIVE.equals(nextstatus)) {
                    boolean isNeedAdd = false;
                    if (STATUS_ACTIVE.equals(currentstatus) || STATUS_ACTIVE.equals(nextstatus)) {
                        if (STATUS_ACTIVE.equals(currentstatus) && !STATUS_ACTIVE.equals(nextstatus)) {
                            lbsRequest.setCurrStatus(STATUS_SUSPEND);
                            removeIdList.add(lbsRequest.getLbsFenceId());
                            Log.d(TAG, "handleDynamicAdd removeIdList.add:" + lbsRequest.getLbsFenceId());
                        } else {
                            isNeedAdd = true;
                            addRequestList.add(lbsRequest);
                            Log.d(TAG, "handleDynamicAdd addRequestList.add:" + lbsRequest.getLbsFenceId());
                        }
                    } else {
                        // A fence that is neither registered nor wanted is only relabelled, and
                        // composite originals are pointed at its lbs id again so lookups still
                        // find it.
                        lbsRequest.setCurrStatus(STATUS_SUSPEND);

                        int lbsFenceId = lbsRequest.getLbsFenceId();
                        if (lbsRequest.getComposite()) {
                            for (int originalId : lbsRequest.getOriginalFenceIds()) {
                                HnmsGeofenceRequest hnmsRequest = getHnmsRequest(originalId);
                                hnmsRequest.setLbsFenceId(lbsFenceId);
                            }
                        }

                        Log.d(TAG, "handleDynamicAdd setCurrStatus(STATUS_SUSPEND):" + lbsRequest.getLbsFenceId());
                    }

                    // Looks for one caller batch still waiting for its result, through the first
                    // original that still has request ids. For re-added fences it also records
                    // every original id, so the batch check below can see whether this pass covers
                    // the batch.
                    if (requestIds == null || isNeedAdd) {
                        if (lbsRequest.getComposite()) {
                            List originalIds = lbsRequest.getOriginalFenceIds();
                            Iterator iterator = originalIds.iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    int originalId = ((Integer) iterator.next()).intValue();
                                    HnmsGeofenceRequest hnmsRequest = getHnmsRequest(originalId);

                                    if (isNeedAdd) {
                                        addRequestIdSet.add(originalId);
                                    }

                                    if (requestIds == null && hnmsRequest.getRequestIds() != null) {
                                        Log.d(TAG, "handleDynamicAdd--> success set requestIdBatch");
                                        requestIds = hnmsRequest.getRequestIds();
                                        // Without a re-add, the scan of originals can stop as soon
                                        // as the batch is found.
                                        if (!isNeedAdd) {
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                        } else {
                            HnmsGeofenceRequest hnmsRequest = getHnmsRequest(lbsRequest.getHnmsFenceId());

                            if (isNeedAdd) {
                                addRequestIdSet.add(hnmsRequest.getHnmsFenceId());
                            }

                            if (requestIds == null && hnmsRequest.getRequestIds() != null) {
                                Log.d(TAG, "handleDynamicAdd--> success set requestIdBatch");
                                requestIds = hnmsRequest.getRequestIds();
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "handleDynamicAdd continue fence id:" + lbsRequest.getLbsFenceId());
                }
            }

            // The old manage fence is always unregistered here, since a new one is registered
            // below.
            if (manageFenceId != -1) {
                removeIdList.add(manageFenceId);
            }

            int removeSize = removeIdList.size();
            Log.d(TAG, "handleDynamicAdd removeIdList.size:" + removeSize);
            if (removeSize > 0) {
                int[] lbsFenceIds = new int[removeSize];
                for (int i = 0; i < removeSize; i++) {
                    lbsFenceIds[i] = (Integer) removeIdList.get(i);
                }

                try {
                    removeDynamicGeofence(removeSize, lbsFenceIds);
                } catch (RemoteException e) {
                    Log.e(TAG, "handleDynamicAdd ", e);
                }
            }

            // If none of the waiting batch's ids are being re-added, no service add result will
            // report that batch, so it is posted as message 9 with its ids. Otherwise
            // handleFullResultAddCB reports it when the re-add is confirmed.
            if (requestIds != null) {
                HashSet requestIdSet = new HashSet();
                for (int requestId : requestIds) {
                    requestIdSet.add(requestId);
                }

                requestIdSet.retainAll(addRequestIdSet);
                if (requestIdSet.size() == 0) {
                    Bundle appendAddData = new Bundle();
                    appendAddData.putIntArray("ids", requestIds);
                    Message appendAddMsg = handler.obtainMessage(9);
                    appendAddMsg.setData(appendAddData);
                    appendAddMsg.sendToTarget();
                }
            }

            // The new manage request goes last, so it is registered with whatever fences are
            // re-added in this pass.
            addRequestList.add(manageRequest);
            sendAddRequest2Service(addRequestList);

            printInfo("handleDynamicAdd END");
        } catch (RuntimeException e2) {
            Log.e(TAG, "handleDynamicAdd " + e2.getMessage());
        }
    }

    /**
     * Formats with the default locale and time zone for logging only.
     */
    private void printTimes(long nowTime) {
        Log.d(TAG, "current time->" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nowTime)));
    }

    /**
     * Starts removing a caller batch. Each request is tagged with the batch so
     * handleFullResultRemoveCB can report all of it. An id sharing a composite with others is only
     * struck from that composite, and the others queue their lbs id for service removal unless
     * SUSPEND or ERROR, which are not registered. An unknown id throws and abandons the batch.
     */
    static void handleAsyncRemove(DynamicGeofenceManager manager, Bundle bundle) {
        try {
            checkIdsBundle(bundle);
            manager.printInfo("handleAsyncRemove START");

            int[] removeRequestIds = bundle.getIntArray("ids");
            int totalRequestSize = removeRequestIds.length;

            ArrayList removeIdListLbs = new ArrayList<>();
            for (int i = 0; i < totalRequestSize; i++) {
                Log.d(TAG, "remove fenceID-->" + removeRequestIds[i]);
                HnmsGeofenceRequest request = manager.getHnmsRequest(removeRequestIds[i]);
                request.setRequestIds(removeRequestIds);

                HnmsGeofenceRequest lbsFenceRequest = manager.getLbsRequest(request.getLbsFenceId());
                if (lbsFenceRequest.getComposite()) {
                    List originalIdList = lbsFenceRequest.getOriginalFenceIds();
                    Log.d(TAG, "originalIdList size-->" + originalIdList.size());
                    if (originalIdList.size() > 1) {
                        // Boxing to Integer selects List.remove(Object), which removes by value;
                        // remove(int) would treat the id as an index.
                        originalIdList.remove(Integer.valueOf(removeRequestIds[i]));
                    } else {
                        Log.d(TAG, "remove hnmsfence ID:" + removeRequestIds[i] + ", remove lbsfence ID:" + lbsFenceRequest.getLbsFenceId() + ", getCurrStatus:" + lbsFenceRequest.getCurrStatus());
                        if (!STATUS_SUSPEND.equals(lbsFenceRequest.getCurrStatus()) && !STATUS_ERROR.equals(lbsFenceRequest.getCurrStatus())) {
                            removeIdListLbs.add(lbsFenceRequest.getLbsFenceId());
                        }
                    }
                } else {
                    Log.d(TAG, "remove hnmsfence ID:" + removeRequestIds[i] + ", remove lbsfence ID:" + lbsFenceRequest.getLbsFenceId() + ", getCurrStatus:" + lbsFenceRequest.getCurrStatus());
                    if (!STATUS_SUSPEND.equals(lbsFenceRequest.getCurrStatus()) && !STATUS_ERROR.equals(lbsFenceRequest.getCurrStatus())) {
                        removeIdListLbs.add(lbsFenceRequest.getLbsFenceId());
                    }
                }
            }

            int removeSize = removeIdListLbs.size();
            Log.d(TAG, "removeLbsIdList.size-->" + removeSize);
            // With nothing to unregister, the batch goes to message 1 to be completed locally.
            if (removeSize == 0) {
                Bundle logicDeleteData = new Bundle();
                logicDeleteData.putIntArray("ids", removeRequestIds);
                Message logicDeleteMsg = manager.handler.obtainMessage(1);
                logicDeleteMsg.setData(logicDeleteData);
                logicDeleteMsg.sendToTarget();
                return;
            }

            int[] lbsFenceIds = new int[removeSize];
            for (int i = 0; i < removeSize; i++) {
                lbsFenceIds[i] = (Integer) removeIdListLbs.get(i);
            }

            try {
                manager.removeDynamicGeofence(removeSize, lbsFenceIds);
            } catch (RemoteException e) {
                Log.e(TAG, "exception: handleAsyncRemove.removeGeofence");
            }
        } catch (RuntimeException e2) {
            Log.e(TAG, "handleAsyncRemove " + e2.getMessage());
        }
    }

    /**
     * Reports one transition of an hnms fence as a type-2 intent. Only enter (1) and exit (2) are
     * routed, so other values build the intent but send nothing, and an unknown id throws and is
     * logged.
     */
    static void handleMonitorTransition(DynamicGeofenceManager manager, Bundle monitorData) {
        try {
            new Date().getTime();
            int geofenceId = monitorData.getInt("geofenceId", -1);
            int transition = monitorData.getInt("transition", -1);
            Log.d(TAG, "handleMonitorTransition: hnmsFenceId=" + geofenceId + ", transition=" + transition);

            Intent intent = new Intent();

            intent.putExtra("type", 2);
            intent.putExtra("geofenceId", geofenceId);
            Location location = monitorData.getParcelable("location");
            intent.putExtra("location", location);
            intent.putExtra("transition", transition);
            long timestamp = monitorData.getLong("timestamp");
            intent.putExtra("timestamp", timestamp);

            HnmsGeofenceRequest geofenceRequest = manager.getHnmsRequest(geofenceId);

            if (transition == 1) {
                manager.handleGeofenceEntered(geofenceRequest, intent);
            } else if (transition == 2) {
                manager.handleGeofenceExited(geofenceRequest, intent);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleMonitorTransition " + e.getMessage());
        }
    }

    /**
     * Fills the PendingIntent with this intent's extras. A cancelled PendingIntent is logged, and
     * the result is lost.
     */
    private void sendIntent(Intent intent) {
        try {
            if (hnmsPendingIntent != null) {
                hnmsPendingIntent.send(context, 0, intent);
            } else {
                Log.d(TAG, "hnmsPendingIntent is null");
            }
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "pending cancel error:", e);
        }
    }

    /**
     * Starts the one-shot fix: GPS needs fine permission and network needs coarse, each asked for
     * every minute with no distance filter. With neither registered, or on any exception, the
     * pending adds are failed at once. Otherwise StopLocationRunnable runs 5 s later to end the
     * wait.
     */
    private void startLocation(LocationListener locationListener) {
        try {
            Log.d(TAG, "startLocation");
            Context context = this.context;
            boolean requestGpsSuccess = false;
            boolean requestNetworkSuccess = false;
            if (context != null && isProviderEnabled(context, LocationManager.GPS_PROVIDER) && checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.d(TAG, "GpsEnabled");
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_IN_ONE_MIN, 0, locationListener);
                requestGpsSuccess = true;
            }

            if (context != null && isProviderEnabled(context, LocationManager.NETWORK_PROVIDER) && checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d(TAG, "NetworkEnabled");
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_IN_ONE_MIN, 0, locationListener);
                requestNetworkSuccess = true;
            }

            if (!requestGpsSuccess && !requestNetworkSuccess) {
                this.isLocationUpdatesListening = false;
                notifyAddGeofenceFail();
                return;
            }

            StopLocationRunnable stopRunnable = new StopLocationRunnable(locationListener);
            handler.postDelayed(stopRunnable, 5000);
        } catch (Exception e) {
            this.isLocationUpdatesListening = false;
            Log.e(TAG, "exception: startLocation ", e);
            notifyAddGeofenceFail();
        }
    }

    /**
     * Handles the service's add results. Each fence goes ACTIVE on result 0 or ERROR otherwise,
     * its lbs id is saved through GeofenceDao for every hnms original, and fences still holding
     * batch ids are reported. If anything was reported, the rest of the batch follows with result
     * 0. Example: batch [A, B, C] with only A registered reports A, B and C, and B and C go into
     * suspendFenceIds for a later initial transition.
     */
    static void handleFullResultAddCB(DynamicGeofenceManager manager, Bundle bundle) {
        Log.d(TAG, "handleFullResultAddCB start");
        try {
            ArrayList<GeofenceResult> addResults = bundle.getParcelableArrayList("GEOFENCE_RESULT");
            Intent intent = new Intent();
            intent.putExtra("type", 0);
            ArrayList addRequestIdList = new ArrayList<>();
            boolean hasAddFailed = false;
            HashSet hnmsFenceIdSet = new HashSet();
            ArrayList resultList = new ArrayList<>();

            for (GeofenceResult addResult : addResults) {
                int lbsFenceId = addResult.getGeofenceid();
                int lbsResult = addResult.getResult();
                Log.d(TAG, "handleFullResultAddCB lbsFenceId: " + lbsFenceId + " lbsResult: " + lbsResult);
                // The manage fence's own result belongs to no caller and is skipped.
                if (lbsFenceId != manager.manageFenceId) {
                    // An lbs id missing from the map throws and abandons the remaining results.
                    HnmsGeofenceRequest lbsRequest = manager.getLbsRequest(lbsFenceId);
                    if (lbsResult != 0) {
                        lbsRequest.setCurrStatus(STATUS_ERROR);
                    } else {
                        lbsRequest.setCurrStatus(STATUS_ACTIVE);
                    }

                    Log.d(TAG, "handleFullResultAddCB lbsRequest.getComposite()=" + lbsRequest.getComposite());
                    GeofenceDao dao = new GeofenceDao();
                    if (lbsRequest.getComposite()) {
                        for (Integer originalId : lbsRequest.getOriginalFenceIds()) {
                            dao.updateLbsFenceId(originalId.intValue(), lbsFenceId);
                            boolean hasAdded = manager.addFenceResult(originalId.intValue(), lbsResult, addRequestIdList, resultList, hnmsFenceIdSet);
                            if (!hasAddFailed) {
                                hasAddFailed = hasAdded;
                            }
                        }
                    } else {
                        dao.updateLbsFenceId(lbsRequest.getHnmsFenceId(), lbsFenceId);
                        boolean hasAdded = manager.addFenceResult(lbsRequest.getHnmsFenceId(), lbsResult, addRequestIdList, resultList, hnmsFenceIdSet);
                        if (!hasAddFailed) {
                            hasAddFailed = hasAdded;
                        }
                    }
                } else {
                    Log.d(TAG, "handleFullResultAddCB manage fence add callback. continue...");
                }
            }
            // Despite its name, hasAddFailed is true once any fence was reported, so no intent is
            // sent for a purely dynamic re-add.
            if (!hasAddFailed) {
                Log.d(TAG, "handleFullResultAddCB dynamic adjustment, not need report to HNMS.");
            } else {
                if (addRequestIdList.size() > 0) {
                    Iterator it = addRequestIdList.iterator();
                    while (it.hasNext()) {
                        Integer requestId = (Integer) it.next();
                        if (!hnmsFenceIdSet.contains(requestId)) {
                            resultList.add(new GeofenceResult(requestId, 0));
                            manager.suspendFenceIds.add(requestId);
                        }
                    }
                }

                intent.putExtra("result", resultList);
                manager.sendIntent(intent);
                Log.d(TAG, "handleFullResultAddCB send hnmsIntent, size=" + resultList.size());
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleFullResultAddCB " + e.getMessage());
        }
    }

    /**
     * Handles the service's remove results. Manage fence and SUSPEND entries are skipped, and
     * APPROXIMATE_DELETE entries are dropped without a report since a merged fence replaced them.
     * Any other entry is a caller removal: its hnms request is dropped, reported and removed with
     * its lbs entry. Other ids of the same batch are then reported as 0 and removed locally.
     */
    static void handleFullResultRemoveCB(DynamicGeofenceManager manager, Bundle bundle) {
        try {
            ArrayList<GeofenceResult> removeResults = bundle.getParcelableArrayList("GEOFENCE_RESULT");
            manager.printInfo("handleFullResultRemoveCB START");
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            ArrayList resultList = new ArrayList<>();
            ArrayList removeIdList = new ArrayList<>();
            int[] requestIds = null;
            boolean isLbsRemoved = false;
            for (GeofenceResult removeResult : removeResults) {
                int lbsFenceId = removeResult.getGeofenceid();
                int lbsResult = removeResult.getResult();
                Log.d(TAG, "genFullResultRemoveCB lbsFenceId: " + lbsFenceId + " lbsResult: " + lbsResult);
                if (lbsFenceId == manager.manageFenceId) {
                    continue;
                }
                HnmsGeofenceRequest lbsRequest = manager.allLbsRequests.get(lbsFenceId);
                if (lbsRequest == null) {
                    Log.e(TAG, "genFullResultRemoveCB lbsRequest is null. lbsFenceId: " + lbsFenceId);
                } else {
                    if (STATUS_SUSPEND.equals(lbsRequest.getCurrStatus())) {
                        continue;
                    }
                    if (STATUS_APPROXIMATE_DELETE.equals(lbsRequest.getCurrStatus())) {
                        manager.allLbsRequests.remove(lbsFenceId);
                    } else {
                        HnmsGeofenceRequest hnmsRequest = null;
                        if (lbsRequest.getComposite()) {
                            List originalIdList = lbsRequest.getOriginalFenceIds();
                            // A composite still covering more than one id is not expected here, so
                            // it is logged and left in place.
                            if (originalIdList.size() != 1) {
                                manager.printInfo("exception: genFullResultRemoveCB");
                                continue;
                            } else {
                                Log.i(TAG, "genFullResultRemoveCB remove hnms fence id:" + originalIdList.get(0));
                                hnmsRequest = manager.allHnmsRequests.get(((Integer) originalIdList.get(0)).intValue());
                                manager.allHnmsRequests.remove((Integer) originalIdList.get(0));
                            }
                        } else {
                            Log.i(TAG, "genFullResultRemoveCB lbsRequest.getHnmsFenceId()=" + lbsRequest.getHnmsFenceId());
                            hnmsRequest = manager.allHnmsRequests.get(lbsRequest.getHnmsFenceId());
                            manager.allHnmsRequests.remove(lbsRequest.getHnmsFenceId());
                        }

                        if (hnmsRequest == null) {
                            Log.e(TAG, "genFullResultRemoveCB hnmsRequest is null.");
                        } else {
                            if (requestIds == null && hnmsRequest.getRequestIds() != null) {
                                requestIds = hnmsRequest.getRequestIds();
                            }

                            resultList.add(new GeofenceResult(hnmsRequest.getHnmsFenceId(), lbsResult));
                            removeIdList.add(hnmsRequest.getHnmsFenceId());
                            manager.allLbsRequests.remove(lbsFenceId);
                            isLbsRemoved = true;
                        }
                    }
                }
            }
            // Batch ids without their own service result, such as ones struck from a shared
            // composite or never registered, are completed here with result 0.
            if (requestIds != null && requestIds.length > 0) {
                for (int hnmsFenceId : requestIds) {
                    if (!removeIdList.contains(hnmsFenceId)) {
                        resultList.add(new GeofenceResult(hnmsFenceId, 0));
                        manager.removeHnmsRequest(hnmsFenceId);
                    }
                }
            }

            // The intent goes out only when this callback ended a caller removal, so results for
            // dynamic adjustment alone stay silent.
            if (isLbsRemoved) {
                Log.d(TAG, "handleFullResultRemoveCB hnmsResultList size=" + resultList.size());
                intent.putExtra("result", resultList);
                manager.sendIntent(intent);
            }

            manager.printInfo("genFullResultRemoveCB END");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleFullResultRemoveCB " + e.getMessage());
        }
    }

    /**
     * Computes initial transitions locally from lastLocation for the listed hnms fences: inside
     * when the whole-metre distance is at most the truncated radius, else exit. Example: radius
     * 200.7 becomes 200, and a distance of 200.9 also becomes 200, which counts as inside. A null
     * lastLocation throws, and the whole batch is logged and dropped.
     */
    static void handleLogicInitialTransition(DynamicGeofenceManager manager, Bundle initialBundles) {
        try {
            int[] hnmsFenceIds = initialBundles.getIntArray("ids");
            for (int hnmsFenceId : hnmsFenceIds) {
                Log.d(TAG, "handleLogicInitialTransition: hnmsFenceId=" + hnmsFenceId);
                HnmsGeofenceRequest hnmsRequest = manager.allHnmsRequests.get(hnmsFenceId);
                if (hnmsRequest == null) {
                    Log.e(TAG, "handleLogicInitialTransition-->hnmsRequest is null. id=" + hnmsFenceId);
                } else {
                    int transition = 1;
                    int distance = (int) DynamicGeofenceUtil.calculateDistance(new Point(lastLocation.getLatitude(), lastLocation.getLongitude()), hnmsRequest.mPoint);
                    if (distance > ((int) hnmsRequest.mRadius)) {
                        transition = 2;
                    }

                    Log.d(TAG, "handleLogicInitialTransition: hnmsFenceId=" + hnmsFenceId + ", transition=" + transition);
                    // Only a change from the last transition is reported. The last transition is
                    // updated even for an expired fence, which then sends nothing.
                    if (hnmsRequest.getLastTransition() != transition) {
                        hnmsRequest.setLastTransition(transition);
                        if (!isFenceExpired(hnmsRequest)) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 2);
                            intent.putExtra("geofenceId", hnmsFenceId);
                            intent.putExtra("location", lastLocation);
                            intent.putExtra("transition", transition);
                            intent.putExtra("timestamp", lastLocationTime);

                            if (transition == 1) {
                                manager.handleGeofenceEntered(hnmsRequest, intent);
                            } else if (transition == 2) {
                                manager.handleGeofenceExited(hnmsRequest, intent);
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "handleLogicInitialTransition " + e.getMessage());
        }
    }


    /**
     * Handles a transition the service reported on an lbs fence. The location becomes the latest
     * and the latest GPS fix, deferred initial transitions are flushed, and the event is routed.
     * Exiting the manage fence triggers a re-evaluation through message 2, and entering it is
     * ignored.
     */
    static void handleLocationMonitor(DynamicGeofenceManager manager, Bundle bundle) {
        int lbsFenceId = bundle.getInt("geofenceId", -1);
        int transition = bundle.getInt("transition", -1);
        long currentTimestamp = bundle.getLong("timestamp");
        Location currentLocation = (Location) bundle.getParcelable("location");

        manager.printTimes(currentTimestamp);
        // The four statics are written together under lock, so a reader taking the same lock sees
        // one consistent fix.
        synchronized (lock) {
            lastLocation = currentLocation;
            lastLocationTime = currentTimestamp;
            lastPassiveGpsLocation = currentLocation;
            lastPassiveGpsTimestamp = currentTimestamp;
        }

        ArrayList suspendIdList = manager.suspendFenceIds;
        int suspendSize = suspendIdList.size();
        Log.d(TAG, "initialSuspendFence suspendSize=" + suspendSize);
        if (suspendSize > 0) {
            int[] suspendFenceIds = new int[suspendSize];
            for (int i = 0; i < suspendSize; i++) {
                suspendFenceIds[i] = (Integer) suspendIdList.get(i);
            }

            // Deferred ids are posted as message 7 only when a location exists. Otherwise they
            // stay queued for the next callback.
            if (lastLocation == null) {
                Log.e(TAG, "initialSuspendFence lastLocation is null.");
            } else {
                Bundle suspendBundle = new Bundle();
                suspendBundle.putIntArray("ids", suspendFenceIds);
                Message initialSuspendRequestMsg = manager.handler.obtainMessage(7);
                initialSuspendRequestMsg.setData(suspendBundle);
                initialSuspendRequestMsg.sendToTarget();
                suspendIdList.clear();
            }
        }

        if (lbsFenceId == manager.manageFenceId) {
            Log.d(TAG, "monitor manage fence: lbsFenceId=" + lbsFenceId + ", transition=" + transition);
            if (transition == 2) {
                Message triggerManageRequestMsg = manager.handler.obtainMessage(2);
                triggerManageRequestMsg.obj = currentLocation;
                triggerManageRequestMsg.sendToTarget();
            }
        } else {
            Log.d(TAG, "monitor normal fence: lbsFenceId=" + lbsFenceId + ", transition=" + transition);

            HnmsGeofenceRequest lbsRequest = manager.allLbsRequests.get(lbsFenceId);
            if (lbsRequest == null) {
                Log.e(TAG, "monitor normal fence: lbsRequest=null, lbsFenceId=" + lbsFenceId);
                return;
            }

            // A composite lbs fence fans out to each original that changed transition and has not
            // expired, each as its own message 5.
            if (lbsRequest.getComposite()) {
                List<Integer> originalIdList = lbsRequest.getOriginalFenceIds();
                for (Integer originalId : originalIdList) {
                    HnmsGeofenceRequest hnmsRequest = manager.allHnmsRequests.get(originalId.intValue());
                    if (hnmsRequest == null) {
                        Log.e(TAG, "monitor normal fence: hnmsRequest=null, originalId=" + originalId);
                    } else if (hnmsRequest.getLastTransition() != transition) {
                        hnmsRequest.setLastTransition(transition);
                        if (!isFenceExpired(hnmsRequest)) {
                            manager.sendTransitionMessage(originalId.intValue(), transition, currentTimestamp, currentLocation);
                        }
                    }
                }
            } else {
                int hnmsFenceId = lbsRequest.getHnmsFenceId();
                HnmsGeofenceRequest hnmsRequest = manager.allHnmsRequests.get(hnmsFenceId);
                if (hnmsRequest == null) {
                    Log.e(TAG, "monitor normal fence: hnmsRequest=null, hnmsId=" + hnmsFenceId);
                } else if (hnmsRequest.getLastTransition() != transition) {
                    hnmsRequest.setLastTransition(transition);
                    if (!isFenceExpired(hnmsRequest)) {
                        manager.sendTransitionMessage(hnmsFenceId, transition, currentTimestamp, currentLocation);
                    }
                }
            }
        }
    }

    /**
     * Completes an add that needed no service call. Ids waiting on a location fix are skipped, and
     * each other id is reported with -161 if its lbs fence is ERROR, else 0, and has its batch ids
     * cleared. Initial transitions then run now when the last GPS fix is under a minute old, or
     * are deferred. Example: a fix 45 s old posts message 7, while one 70 s old queues the ids.
     */
    static void handleAsyncAddLogicCB(DynamicGeofenceManager manager, Bundle bundle) {
        int[] addRequestIds;
        ArrayList addResultList;
        try {
            checkIdsBundle(bundle);

            addRequestIds = bundle.getIntArray("ids");
            Intent intent = new Intent();
            intent.putExtra("type", 0);

            addResultList = new ArrayList<>();
            ArrayList ltOrOrdinaryAddedFenceIdList = new ArrayList<>();
            for (int addRequestId : addRequestIds) {
                Log.d(TAG, "handleAsyncAddLogicCB--> fence id:" + addRequestId);
                if (manager.hnmsFenceIdSet.contains(addRequestId)) {
                    Log.d(TAG, "hnmsFenceIdSetAll.contains(id):" + addRequestId);
                } else {
                    HnmsGeofenceRequest addRequest = manager.getHnmsRequest(addRequestId);
                    addRequest.setRequestIds(null);

                    HnmsGeofenceRequest lbsRequest = manager.allLbsRequests.get(addRequest.getLbsFenceId());
                    if (lbsRequest != null) {
                        if (STATUS_ERROR.equals(lbsRequest.getCurrStatus())) {
                            addResultList.add(new GeofenceResult(addRequestId, -161));
                        } else {
                            addResultList.add(new GeofenceResult(addRequestId, 0));
                        }
                    } else {
                        addResultList.add(new GeofenceResult(addRequestId, 0));
                    }

                    ltOrOrdinaryAddedFenceIdList.add(addRequestId);
                }
            }

            intent.putExtra("result", addResultList);
            Log.d(TAG, "handleAsyncAddLogicCB--> sendIntent resultList size:" + addResultList.size());

            // No intent for an empty result list, such as when every id was waiting on a fix.
            if (addResultList.size() > 0) {
                manager.sendIntent(intent);
            }

            Location lastPassiveLocation = lastPassiveGpsLocation;
            ArrayList suspendIdList = manager.suspendFenceIds;
            if (lastPassiveLocation == null) {
                Log.e(TAG, "handleAsyncAddLogicCB--> lastPassiveGpsLocation is null.");
                // Without any GPS fix, only the ids reported here are deferred.
                suspendIdList.addAll(ltOrOrdinaryAddedFenceIdList);
                return;
            }

            long timeNow = new Date().getTime();
            if (timeNow - lastPassiveGpsTimestamp > TIME_IN_ONE_MIN) {
                Log.d(TAG, "handleAsyncAddLogicCB--> lastPassiveGpsTimestamp is too long or not initialized, so not outdoor.");
                suspendIdList.addAll(ltOrOrdinaryAddedFenceIdList);
            } else {
                Log.d(TAG, "handleAsyncAddLogicCB--> lastPassiveGpsTimestamp is near, so outdoor.");

                // The message carries the whole batch, including ids skipped above as still
                // waiting on a fix.
                bundle = new Bundle();
                bundle.putIntArray("ids", addRequestIds);
                Message initialSuspendRequestMsg = manager.handler.obtainMessage(7);
                initialSuspendRequestMsg.setData(bundle);
                initialSuspendRequestMsg.sendToTarget();
            }
            Log.d(TAG, "handleAsyncAddLogicCB--> exit");
        } catch (RuntimeException e) {
            Log.e(TAG, "handleAsyncAddLogicCB " + e.getMessage());
        }
    }

    /**
     * Folds each claimed match into a merged composite that covers the originals of both sides and
     * gets a fresh hnms id. A registered (ACTIVE) target is marked APPROXIMATE_DELETE, asked to be
     * removed, and the merged request is queued for registration. Any other target is replaced in
     * place under the same lbs id, keeping SUSPEND or ERROR. If nothing is left to register, the
     * batch goes to message 9 unless it is one id still waiting on a location fix.
     */
    private void addApproximateGeofence(ArrayList lbsRequestList, HashMap approximateMap) {
        Set entries = approximateMap.entrySet();
        Log.d(TAG, "addApproximateGeofence approximateMap.size=" + entries.size() + ", lbsNewRequestList.size=" + lbsRequestList.size());
        ArrayList<HnmsGeofenceRequest> requestListCanBeApproximated = new ArrayList<>();
        int[] requestIds = null;

        for (Object entry : entries) {
            Map.Entry lbsEntry = (Map.Entry) entry;
            Integer lbsFenceId = (Integer) lbsEntry.getKey();
            HnmsGeofenceRequest approximatedRequest = (HnmsGeofenceRequest) lbsEntry.getValue();
            // The first claimed request that still carries batch ids supplies the batch for the
            // final report.
            if (requestIds == null && approximatedRequest.getRequestIds() != null) {
                requestIds = approximatedRequest.getRequestIds();
            }

            requestListCanBeApproximated.clear();
            ArrayList originalIdList = new ArrayList<>();
            if (approximatedRequest.getComposite()) {
                for (Integer originalId : approximatedRequest.getOriginalFenceIds()) {
                    originalIdList.add(originalId);
                    requestListCanBeApproximated.add(allHnmsRequests.get(originalId));
                }
            } else {
                originalIdList.add(approximatedRequest.getHnmsFenceId());
                requestListCanBeApproximated.add(approximatedRequest);
            }

            // Throws if the target lbs id disappeared, abandoning the whole add batch.
            HnmsGeofenceRequest canApproximatedRequest = getLbsRequest(lbsFenceId);
            if (canApproximatedRequest.getComposite()) {
                for (int originalId : canApproximatedRequest.getOriginalFenceIds()) {
                    originalIdList.add(originalId);
                    requestListCanBeApproximated.add(allHnmsRequests.get(originalId));
                }
            } else {
                originalIdList.add(canApproximatedRequest.getHnmsFenceId());
                requestListCanBeApproximated.add(canApproximatedRequest);
            }

            HnmsGeofenceRequest newRequest = DynamicGeofenceUtil.generateApproximateGeofenceRequest(requestListCanBeApproximated);
            newRequest.setOriginalFenceIds(originalIdList);
            newRequest.setComposite(true);
            newRequest.setHnmsFenceId(generateHnmsGeofenceId());
            Log.d(TAG, "sethnmsfenceid4:" + newRequest.getHnmsFenceId());
            String currStatus = canApproximatedRequest.getCurrStatus();
            if (STATUS_ACTIVE.equals(currStatus)) {
                canApproximatedRequest.setCurrStatus(STATUS_APPROXIMATE_DELETE);
                try {
                    Log.d(TAG, "addApproximateGeofence remove old geofenceId-->" + lbsFenceId);
                    hiGeoService.removeGeofences(packageName, new int[]{lbsFenceId});
                } catch (RemoteException e) {
                    Log.e(TAG, "addApproximateGeofence exception: gService.removeGeofence");
                }

                // The old entry stays in allLbsRequests under its id until the remove result drops
                // it for its APPROXIMATE_DELETE status.
                lbsRequestList.add(newRequest);
            } else {
                if (STATUS_SUSPEND.equals(currStatus)) {
                    newRequest.setCurrStatus(STATUS_SUSPEND);
                } else if (STATUS_ERROR.equals(currStatus)) {
                    newRequest.setCurrStatus(STATUS_ERROR);
                }

                // The merged request takes over the old lbs id, and every original is pointed at
                // it, so later lookups by original id resolve to the merged entry.
                newRequest.setLbsFenceId(lbsFenceId);
                for (Integer originalId : newRequest.getOriginalFenceIds()) {
                    HnmsGeofenceRequest originalRequest = getHnmsRequest(originalId);
                    originalRequest.setLbsFenceId(lbsFenceId);
                }

                allLbsRequests.put(lbsFenceId, newRequest);
            }
        }

        Log.d(TAG, "addApproximateGeofence lbsNewRequestList.size()-->" + lbsRequestList.size());
        if (lbsRequestList.size() == 0) {
            // requestIds must be non-null here. That holds when every request was claimed by a
            // match whose request kept its batch ids.
            if (requestIds.length == 1 && hnmsFenceIdSet.contains(requestIds[0])) {
                Log.d(TAG, "hnmsFenceIdSetAll.contains(" + requestIds[0] + ")");
            } else {
                Bundle requestIdsBundle = new Bundle();
                requestIdsBundle.putIntArray("ids", requestIds);
                Message addMessage = handler.obtainMessage(9);
                addMessage.setData(requestIdsBundle);
                addMessage.sendToTarget();
            }
        }
    }

    /**
     * Registers the remaining new requests. Up to 30 fences in total, or when every request came
     * from a merge, they are sent straight away. Past that, each is stored locally under its own
     * hnms id and checked against the manage fence. Fences outside it are SUSPEND, and if any
     * overlaps, a location is needed before handleDynamicAdd can pick the active set.
     */
    private void addNormalGeofence(ArrayList lbsRequestList, boolean isAllRequestApproximate) {
        int requestSize = lbsRequestList.size();
        Log.d(TAG, "addNormalGeofence lbsNewRequestList.size:" + requestSize);
        if (requestSize > 0) {
            // The limit counts the new requests plus every stored lbs entry, including the manage
            // fence and suspended ones.
            int allSize = requestSize + allLbsRequests.size();
            Log.d(TAG, "addNormalGeofence allSize:" + allSize + ", isAllRequestApproximate:" + isAllRequestApproximate);
            if (allSize <= 30 || isAllRequestApproximate) {
                Log.d(TAG, "addNormalGeofence send fence to LBS size:" + requestSize);
                sendAddRequest2Service(lbsRequestList);
            } else {
                ArrayList<Integer> requestIdList = new ArrayList<>();
                Log.d(TAG, "addNormalGeofence gManageFenceId:" + manageFenceId);
                boolean isNeedAdd = false;
                HashSet addRequestSet = new HashSet();
                for (int i = 0; i < requestSize; i++) {
                    HnmsGeofenceRequest newRequest = (HnmsGeofenceRequest) lbsRequestList.get(i);

                    int hnmsFenceId = newRequest.getHnmsFenceId();
                    Log.d(TAG, "addNormalGeofence hnmsFenceId:" + hnmsFenceId);

                    if (newRequest.getComposite()) {
                        for (Integer originalId : newRequest.getOriginalFenceIds()) {
                            getHnmsRequest(originalId).setLbsFenceId(hnmsFenceId);
                            addRequestSet.add(originalId);
                            requestIdList.add(originalId);
                        }
                    } else {
                        addRequestSet.add(hnmsFenceId);
                        requestIdList.add(hnmsFenceId);
                    }

                    // The hnms id serves as a temporary lbs key until sendAddRequest2Service
                    // re-keys the entry to the service's id.
                    newRequest.setLbsFenceId(hnmsFenceId);
                    allLbsRequests.put(hnmsFenceId, newRequest);

                    // With no manage fence registered, every new fence counts as overlapping.
                    boolean isIntersected = true;
                    if (manageFenceId != -1 && allLbsRequests.get(manageFenceId) != null) {
                        HnmsGeofenceRequest gManageRequest = (HnmsGeofenceRequest) allLbsRequests.get(manageFenceId);

                        Log.d(UTIL_TAG, "checkNewGeofenceIntersected");
                        int distance = (int) DynamicGeofenceUtil.calculateDistance(gManageRequest.mPoint, newRequest.mPoint);
                        int manageRadius = (int) gManageRequest.mRadius;
                        int r = (int) newRequest.mRadius;
                        Log.d(UTIL_TAG, "distance=" + distance + ", managerRadius=" + manageRadius + ", newRadius=" + r);
                        // Circles overlap when the centre distance is at most the radius sum,
                        // except when the new fence fully contains the manage fence. Example:
                        // manage radius 500 and new radius 100 at distance 550 overlap (550 ≤
                        // 600), while new radius 2000 at distance 100 does not, since 100 + 500 <
                        // 2000.
                        boolean intersects = distance <= manageRadius + r;
                        if (r > manageRadius && distance + manageRadius < r) {
                            intersects = false;
                        }

                        Log.d(UTIL_TAG, "checkNewGeofenceIntersected isIntersected=" + intersects);
                        isIntersected = intersects;
                    }

                    if (!isIntersected) {
                        newRequest.setCurrStatus(STATUS_SUSPEND);
                    } else {
                        isNeedAdd = true;
                    }
                }

                if (isNeedAdd) {
                    long nowTime = new Date().getTime();
                    // A fix older than a minute is not trusted. The ids join the waiting set, and
                    // a one-shot request starts unless one is already pending, in which case they
                    // ride on it.
                    if (nowTime - lastLocationTime > TIME_IN_ONE_MIN) {
                        hnmsFenceIdSet.addAll(addRequestSet);
                        Log.d(TAG, "triggerInitialLocation isLocationUpdatesListening:" + isLocationUpdatesListening);
                        if (!isLocationUpdatesListening) {
                            isLocationUpdatesListening = true;
                            startLocation(dynamicListener);
                        }
                    } else {
                        Log.d(TAG, "addNormalGeofence no need to startLocation.lastTimestamp:" + lastLocationTime);
                        // A recent fix is reused directly as message 2.
                        Message msg = handler.obtainMessage(2);
                        msg.obj = lastLocation;
                        msg.sendToTarget();
                    }
                } else {
                    // Every new fence was suspended, so nothing needs the service, and the batch
                    // is completed through message 9.
                    int[] requestIds = new int[requestIdList.size()];
                    for (int i = 0; i < requestIds.length; i++) {
                        requestIds[i] = (Integer) requestIdList.get(i);
                    }
                    Bundle requestIdsBundle = new Bundle();
                    requestIdsBundle.putIntArray("ids", requestIds);
                    Log.d(TAG, "addNormalGeofence requestIds.size:" + requestIds.length);
                    Message addMessage = handler.obtainMessage(9);
                    addMessage.setData(requestIdsBundle);
                    addMessage.sendToTarget();
                }
            }
        }
        Log.d(TAG, "addNormalGeofence exit");
    }

    /**
     * Checks the permission for this process and uid. A result of 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    public final boolean checkPermission(String permissionStr) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        boolean isGranted = this.context.checkPermission(permissionStr, pid, uid) == 0;
        Log.d(TAG, "checkPermission:" + isGranted);
        return isGranted;
    }

    /**
     * Entry point for the service's add results, moved onto the handler thread as message 4.
     */
    public final void sendFullResultAdd(ArrayList<GeofenceResult> geofenceResults) {
        Bundle bundleResult = new Bundle();
        bundleResult.putParcelableArrayList("GEOFENCE_RESULT", geofenceResults);
        Message message = handler.obtainMessage(4);
        message.setData(bundleResult);
        message.sendToTarget();
    }

    /**
     * Entry point for the service's remove results, posted as message 6.
     */
    public final void sendFullResultRemove(ArrayList<GeofenceResult> geofenceResults) {
        Bundle bundleResult = new Bundle();
        bundleResult.putParcelableArrayList("GEOFENCE_RESULT", geofenceResults);
        Message message = handler.obtainMessage(6);
        message.setData(bundleResult);
        message.sendToTarget();
    }

    public void setHnmsPendingIntent(PendingIntent pendingIntent) {
        hnmsPendingIntent = pendingIntent;
    }

    /**
     * Gives each request a hnms fence id, keeps it, and queues the add (message 0) on the handler
     * thread; the ids are returned in the list's order.
     */
    public int[] addDynamicGeofence(List<HnmsGeofenceRequest> requests) {
        final int[] ids = new int[requests.size()];
        final HnmsGeofenceRequest[] added = new HnmsGeofenceRequest[ids.length];
        for (int i = 0; i < ids.length; i++) {
            HnmsGeofenceRequest request = requests.get(i);
            request.setHnmsFenceId(generateHnmsGeofenceId());
            ids[i] = request.getHnmsFenceId();
            added[i] = request;
        }
        // The map is filled by a posted runnable, so allHnmsRequests is only written on the
        // handler thread. It is posted before the add message, and the handler's in-order queue
        // makes sure the requests are stored when message 0 runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ids.length; i++) {
                    allHnmsRequests.put(ids[i], added[i]);
                }
            }
        });
        sendIdsMsg(0, ids);
        return ids;
    }

    /**
     * Queues the removal of the given hnms fence ids (message 3) on the handler thread.
     */
    public void removeDynamicGeofence(int[] hnmsFenceIds) {
        sendIdsMsg(3, hnmsFenceIds);
    }

    /**
     * Shared by the public add and remove calls to wrap an id array as message what.
     */
    private void sendIdsMsg(int what, int[] ids) {
        Bundle data = new Bundle();
        data.putIntArray("ids", ids);
        Message message = handler.obtainMessage(what);
        message.setData(data);
        message.sendToTarget();
    }

    // The service is asked to remove at most 24 fence ids per call.
    public final void removeDynamicGeofence(int requestIdSize, int[] requestIds) throws RemoteException {
        // Example: 50 ids give two full calls of 24 and a third call with the last 2. requestIds
        // must hold at least requestIdSize entries, and a RemoteException stops the remaining
        // calls.
        int requestIdCount = 24;
        int removeCommandCount = requestIdSize / requestIdCount;
        int redundantCount = requestIdSize % requestIdCount;
        Log.e(TAG, "removeDynamicGeofence removeCommandCount=" + removeCommandCount + ",redundantCount=" + redundantCount);
        int[] removeIdsTemp;
        for (int i = 0; i < removeCommandCount; i++) {
            removeIdsTemp = new int[requestIdCount];
            System.arraycopy(requestIds, i * requestIdCount, removeIdsTemp, 0, requestIdCount);
            hiGeoService.removeGeofences(packageName, removeIdsTemp);
        }
        if (redundantCount > 0) {
            removeIdsTemp = new int[redundantCount];
            // The literal 24 equals requestIdCount, so the remainder starts right after the last
            // full chunk.
            System.arraycopy(requestIds, removeCommandCount * 24, removeIdsTemp, 0, redundantCount);
            Log.e(TAG, "removeDynamicGeofence removeIdsTmp.length=" + redundantCount);
            hiGeoService.removeGeofences(packageName, removeIdsTemp);
        }
    }

    /**
     * Drops every stored request and the manage fence id, and re-reads the id counter from the
     * store. hnmsFenceIdSet, suspendFenceIds and the location statics are left as they are.
     */
    public final void reset() {
        Log.d(TAG, "reset begin");
        allHnmsRequests = new SparseArray<>();
        allLbsRequests = new SparseArray<>();
        dwellRunnables = new SparseArray<>();

        manageFenceId = -1;
        readMaxHnmsGeofenceId();
        Log.d(TAG, "reset end");
    }

    /**
     * Registers passiveListener once, with a 1000 ms interval and fine permission. If the provider
     * is off or permission is missing, the flag stays false, so a later call tries again.
     */
    public final void startPassiveLocationListener() {
        Log.d(TAG, "startPassiveLocationListener.isPassiveLocationUpdatesListening=" + isPassiveLocationUpdatesListening);
        if (isPassiveLocationUpdatesListening) {
            return;
        }

        if (locationManager == null) {
            Log.d(TAG, "startPassiveLocationListener.mLocationManager is null");
            return;
        }

        if (context != null && isProviderEnabled(context, LocationManager.PASSIVE_PROVIDER) && checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    1000, 0, passiveListener);
            isPassiveLocationUpdatesListening = true;
            Log.d(TAG, "startPassiveLocationListener.success.");
        }
        Log.d(TAG, "startPassiveLocationListener.end.");
    }

    /**
     * Runs after the loitering delay unless an exit cancelled it. It removes its own map entry
     * first, so a later exit finds nothing to cancel, then sends the enter intent again with
     * transition set to 4 (dwell), unless the fence has expired.
     */
    final class DwellRunnable implements Runnable {
        HnmsGeofenceRequest request;
        Intent intent;

        public DwellRunnable(HnmsGeofenceRequest requestIn, Intent intentIn) {
            this.request = requestIn;
            this.intent = intentIn;
        }

        @Override
        public final void run() {
            long nowTime = new Date().getTime();
            long expireTime = request.getGeofenceExpireTime();
            final int geofenceId = request.getHnmsFenceId();
            Log.d(TAG, "2=nowTime=" + nowTime + ", expireTime=" + expireTime + ", geofenceId=" + geofenceId);

            dwellRunnables.remove(geofenceId);
            if (expireTime != -1 && nowTime > expireTime) {
                Log.d(TAG, "geofence already expire. geofenceId=" + geofenceId);
            } else {
                intent.putExtra("transition", 4);
                sendIntent(intent);
            }
        }
    }

    /**
     * Copies a service transition intent into message 8. Missing values become -1, and geofenceId
     * here is the service's lbs id, not an hnms id.
     */
    public void monitorDynamicGeofenceToHandler(Intent intent) {
        Bundle monitorDataBundle = new Bundle();

        int geoFenceId = intent.getIntExtra("geofenceId", -1);
        int transition = intent.getIntExtra("transition", -1);
        long timestamp = intent.getLongExtra("timestamp", -1L);
        Location location = intent.getParcelableExtra("location");
        monitorDataBundle.putInt("geofenceId", geoFenceId);
        monitorDataBundle.putInt("transition", transition);
        monitorDataBundle.putLong("timestamp", timestamp);
        monitorDataBundle.putParcelable("location", location);

        Message monitorDataMessage = handler.obtainMessage(8);
        monitorDataMessage.setData(monitorDataBundle);
        monitorDataMessage.sendToTarget();
    }

    /**
     * Saves the callback before posting message 10, so the handler calls the one just passed.
     */
    public void sendServiceConnectedMsg(ServiceStateCallback connection) {
        serviceConnection = connection;
        Bundle serviceResult = new Bundle();
        Message message = handler.obtainMessage(10);
        message.setData(serviceResult);
        message.sendToTarget();
    }

    /**
     * Posts message 13 with an empty bundle.
     */
    public void sendServiceDiedMsg(ServiceStatusInfo info) {
        Bundle serviceResult = new Bundle();
        Message message = handler.obtainMessage(13);
        message.setData(serviceResult);
        message.sendToTarget();
    }

    /**
     * Saves the callback before posting message 11.
     */
    public void sendServiceDisconnectedMsg(ServiceStateCallback connection) {
        serviceConnection = connection;
        Bundle serviceResult = new Bundle();
        Message message = handler.obtainMessage(11);
        message.setData(serviceResult);
        message.sendToTarget();
    }

    /**
     * Posts message 12 with an empty bundle.
     */
    public void sendServiceRestartMsg(ServiceStatusInfo info) {
        Bundle serviceResult = new Bundle();
        Message message = handler.obtainMessage(12);
        message.setData(serviceResult);
        message.sendToTarget();
    }

    /**
     * Ends the one-shot fix 5 s after startLocation. Updates are removed, and if no fix cleared
     * the flag by then, the waiting adds are failed. The finally block always clears the flag, so
     * the next add can start a new request.
     */
    final class StopLocationRunnable implements Runnable {
        LocationListener listener;

        public StopLocationRunnable(LocationListener listenerIn) {
            this.listener = listenerIn;
        }

        @Override
        public final void run() {
            try {
                Log.d(TAG, "mLocationManager.removeUpdates");
                locationManager.removeUpdates(listener);
                if (isLocationUpdatesListening) {
                    Log.d(TAG, "LocationUpdate is still Listening when stop locationupdates.");
                    notifyAddGeofenceFail();
                }
            } catch (Exception e) {
                Log.e(TAG, "StopLocationUpdates error.", e);
            } finally {
                isLocationUpdatesListening = false;
            }
        }
    }

    /**
     * Must be called before any add or remove reaches the service.
     */
    public void setHihonorHiGeoService(HiGeoService hiGeoService) {
        this.hiGeoService = hiGeoService;
    }
}
