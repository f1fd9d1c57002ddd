/*
 * Builds the parameter maps for the SDK's analytics events and hands them to an HaSdkTrackerImpl.
 * Each event-specific method fills its own keys and calls trackEvent. trackEvent adds the media
 * package, its version code, a fixed SDK version code and a per-type sequence number before
 * forwarding. initTrackerSDK sets the log level, records the package name and version code that
 * every later event carries, and starts the tracker's asynchronous init; events sent before it
 * carry null media fields and wait in the tracker's queue. Every event-specific method here passes
 * trackDataType, which is 0.
 */
package com.hihonor.osoperationsdk.manager.tracker;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.hihonor.hianalytics.util.HiAnalyticTools;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.AdRequestCallBackInfo;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.listener.contract.ISdkTracker;
import com.hihonor.osoperationsdk.listener.contract.ITrackerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TrackManagerImpl.
 */

public class TrackManagerImpl implements ITrackerManager {
    /**
     * Serves as the counters' start value and as the flags argument to getPackageInfo.
     */
    private static final byte NO_VALUE = 0;
    private static final String TAG = "TrackManagerImpl->";
    private final ISdkTracker iTracker;

    /**
     * Sequence number for events of trackDataType; getAndIncrement keeps each increment atomic
     * across threads.
     */
    private final AtomicInteger mOperationNo;

    /**
     * Separate sequence for data type 1.
     */
    private final AtomicInteger mMaintenanceNo;
    private String mediaPkg;
    private String mediaVersionCode;

    /**
     * Guards initTrackerSDK so a second call returns early.
     */
    private boolean isInitSdk;

    /**
     * Always 0 in this class; refreshTrackNo compares against it to pick the operation counter.
     */
    private int trackDataType;

    public TrackManagerImpl() {
        this.iTracker = new HaSdkTrackerImpl();
        this.mOperationNo = new AtomicInteger(NO_VALUE);
        this.mMaintenanceNo = new AtomicInteger(NO_VALUE);
        this.isInitSdk = false;
        this.trackDataType = 0;
    }

    /**
     * 获取infoList.
     */
    private String getInfoList(ArrayList<AdRequestCallBackInfo> iAdRequestCallBackMap) {
        // One slot per entry; a null entry, or one without media data, leaves its slot null, which
        // Arrays.toString prints as null. Example: two entries, the second null, give
        // "[{"ad_id":...,"ad_unit_id":...,"ad_request_id":...}, null]".
        String[] infoList = new String[iAdRequestCallBackMap.size()];
        for (int i = 0; i < iAdRequestCallBackMap.size(); i++) {
            JsonObject rootObject = new JsonObject();
            if (iAdRequestCallBackMap.get(i) != null) {
                MediaAdData mediaAdData = iAdRequestCallBackMap.get(i).getMediaAdData();
                if (mediaAdData != null) {
                    rootObject.addProperty("ad_id", mediaAdData.getAdId());
                    rootObject.addProperty("ad_unit_id", mediaAdData.getAdUnitId());
                    rootObject.addProperty("ad_request_id", mediaAdData.getAdRequestId());
                    infoList[i] = String.valueOf(rootObject);
                }
            }
        }
        return Arrays.toString(infoList);
    }

    private String getSpaceCodes(List<SpaceInfoJson> spaceInfoJsonList) {
        // A null or empty list returns null, which callers wrap in another array, so it is sent as
        // "[null]".
        if (spaceInfoJsonList == null || spaceInfoJsonList.isEmpty()) {
            return null;
        }
        String[] spaceCodeArr = new String[spaceInfoJsonList.size()];
        for (int i = 0; i < spaceInfoJsonList.size(); i++) {
            if (spaceInfoJsonList.get(i) != null) {
                spaceCodeArr[i] = spaceInfoJsonList.get(i).getSpaceCode();
            }
        }
        // Example: codes A and B give "[A, B]"; the request and not-sent events wrap this again,
        // producing "[[A, B]]".
        return Arrays.toString(spaceCodeArr);
    }

    private void refreshTrackNo(int dataType, LinkedHashMap<String, String> map) {
        if (dataType == trackDataType) {
            // The cast to byte wraps the number into -128..127: the 128th event sends 127 and the
            // 129th sends -128. Data types other than trackDataType and 1 get no "no" key.
            map.put("no", String.valueOf((byte) mOperationNo.getAndIncrement()));
        } else if (dataType == 1) {
            // Sends the current value before advancing it, so the first data-type-1 event carries
            // 0, as with the operation counter.
            map.put("no", String.valueOf((byte) mMaintenanceNo.get()));
            mMaintenanceNo.incrementAndGet();
        }
    }

    /**
     * 第三方SDK初始化.
     *
     * @param context context
     * @param isDebug debug
     */
    @Override
    public void initTrackerSDK(Context context, boolean isDebug) {
        // The flag is set before the work below, so even a call whose package lookup fails counts
        // as initialized.
        if (isInitSdk) {
            LogUtils.i(TAG, "TrackerSDK has been initialized.");
            return;
        }
        isInitSdk = true;
        LogUtils.i(TAG, "initTrackerSDK start isDebug = " + isDebug);
        // Debug selects HiAnalytics log level 3, otherwise level 4.
        if (isDebug) {
            HiAnalyticTools.enableLog(context, 3);
        } else {
            HiAnalyticTools.enableLog(context, 4);
        }

        mediaPkg = context.getPackageName();
        try {
            // If the package lookup fails, mediaVersionCode stays null and every event sends a
            // null media_version_code.
            mediaVersionCode = String.valueOf(context.getPackageManager().
                    getPackageInfo(mediaPkg, NO_VALUE).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "initTrackerSDK, get media packageInfo failed.");
        }
        // Returns at once; the tracker queues events until its own worker finishes initialization.
        iTracker.initSdk(context, isDebug);
    }

    /**
     * trackAdExposure.
     *
     * @param map        map
     */
    @Override
    public void trackAdExposureEvent(LinkedHashMap<String, String> map) {
        // The common fields and the sequence number are added into the caller's own map.
        trackEvent(trackDataType, "8815201010004", map);
    }

    /**
     * Ad Exposure Fail Event.
     * @param data
     * @param errorCode
     */
    @Override
    public void trackAdExposureFailEvent(MediaAdData data, String errorCode) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // data must be non-null; its identifiers are copied as they are, so a null getter result
        // becomes a null value.
        map.put("request_id", data.getRequestId());
        map.put("space_code", data.getSpaceCode());
        map.put("ad_id", data.getAdId());
        map.put("ad_unit_id", data.getAdUnitId());
        map.put("ad_request_id", data.getAdRequestId());
        map.put("error_code", errorCode);
        trackEvent(trackDataType, "8815201010003", map);
    }

    /**
     * Ad Item Click Event.
     *
     * @param data
     * @param eventType
     */
    @Override
    public void trackAdItemClickEvent(MediaAdData data, String eventType) {
        LinkedHashMap<String, String> itemClickMap = new LinkedHashMap<>();
        itemClickMap.put("request_id", data.getRequestId());
        itemClickMap.put("space_code", data.getSpaceCode());
        itemClickMap.put("ad_id", data.getAdId());
        itemClickMap.put("ad_unit_id", data.getAdUnitId());
        itemClickMap.put("ad_request_id", data.getAdRequestId());
        // Only "1" and "-1" are recorded as event_type; any other value sends the event without
        // that key. It shares its event id with trackAdExposureEvent.
        switch (eventType) {
            case "1" ->
                    itemClickMap.put("event_type", "1");
            case "-1" ->
                    itemClickMap.put("event_type", "-1");
            default -> {
            }
        }
        trackEvent(trackDataType, "8815201010004", itemClickMap);
    }

    /**
     * 埋点调用.
     *
     * @param dataType 统计数据类型
     * @param eventId  埋点id
     * @param map      map
     */
    @Override
    public void trackEvent(int dataType, String eventId, LinkedHashMap<String, String> map) {
        // These puts change the caller's map, so reusing one map across calls overwrites the
        // earlier values and sequence number.
        map.put("sdk_version_code", "100001012");
        map.put("media_version_code", mediaVersionCode);
        map.put("media_pkg", mediaPkg);
        refreshTrackNo(dataType, map);
        LogUtils.i(TAG, "trackEvent, eventId= "
                + eventId + ", SDK_VERSION_CODE= 100001012"
                + ", MEDIA_VERSION_CODE= " + mediaVersionCode
                + ", MEDIA_PKG= " + mediaPkg);
        iTracker.trackEvent(dataType, eventId, map);
    }

    /**
     * init sdk.
     *
     * @param requestId requestId
     * @param errorCode errorCode
     */
    @Override
    public void trackOpsSdkInitEvent(String requestId, String errorCode, String failMessage) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("request_id", requestId);
        map.put("space_code", errorCode);
        map.put("ad_id", failMessage);
        trackEvent(trackDataType, "8815201010005", map);
    }

    /**
     * when request ad.
     *
     * @param requestId    requestId
     * @param spaceInfoJsonList    spaceInfoJsonList
     * @param columnCode   columnCode
     * @param title        title
     * @param sourceType   sourceType
     * @param recommendMap recommendMap
     */
    @Override
    public void trackRequestEvent(String requestId, List<SpaceInfoJson> spaceInfoJsonList,
                                  String columnCode, String title, String sourceType, String recommendMap) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("request_id", requestId);
        // Produces a doubly bracketed string such as "[[A, B]]", or "[null]" when the list is null
        // or empty.
        String[] spaceCodeArr = new String[]{getSpaceCodes(spaceInfoJsonList)};
        map.put("space_code", Arrays.toString(spaceCodeArr));
        trackEvent(trackDataType, "8815201010001", map);
    }

    /**
     * when request ad after.
     *
     * @param requestId    requestId
     * @param spaceId      spaceId
     * @param resultCode   resultCode
     * @param errorCode    errorCode
     * @param infoList     infoList
     */
    @Override
    public void trackRequestResult(String requestId, List<SpaceInfoJson> spaceId, String resultCode,
                                   String errorCode, ArrayList<AdRequestCallBackInfo> infoList) {
        int adCount = NO_VALUE;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("request_id", requestId);
        map.put("result_code", resultCode);
        // Only the first entry's code is sent, so the list must hold at least one entry; a null
        // first entry sends an empty string.
        map.put("space_code", spaceId.get(adCount) != null
                ? spaceId.get(adCount).getSpaceCode() : "");
        // Result "0" adds ad_count and item_list from infoList, "-1" adds error_code, and any
        // other result sends only the common keys.
        switch (resultCode) {
            case "0" -> {
                adCount = infoList.size();
                map.put("ad_count", Integer.toString(adCount));
                map.put("item_list", getInfoList(infoList));
            }
            case "-1" -> map.put("error_code", errorCode);
            default -> {
            }
        }
        trackEvent(trackDataType, "8815201010002", map);
    }

    /**
     * tracker event.
     *
     * @param errorMsg errorMsg
     * @param spaceId    spaceId
     */
    @Override
    public void trackerEventNotSend(String errorMsg, List<SpaceInfoJson> spaceId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Codes "0", "2" and "3" also send the wrapped space-code list, "1" sends only error_code,
        // and any other value sends just the common fields.
        switch (errorMsg) {
            case "0" -> {
                map.put("error_code", "0");
                String[] spaceCodeArr = new String[]{getSpaceCodes(spaceId)};
                map.put("space_code", Arrays.toString(spaceCodeArr));
            }
            case "1" -> map.put("error_code", "1");
            case "2" -> {
                map.put("error_code",
                        "2");
                String[] arr = new String[]{getSpaceCodes(spaceId)};
                map.put("space_code", Arrays.toString(arr));
            }
            case "3" -> {
                map.put("error_code", "3");
                map.put("space_code", Arrays.toString(new String[]{getSpaceCodes(spaceId)}));
            }
            default -> {
            }
        }
        // Sent for every errorMsg, including unrecognized values.
        trackEvent(trackDataType, "8815201010006", map);
    }
}
