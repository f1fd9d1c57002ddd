package com.hihonor.osoperationsdk.manager;

import android.content.Context;

import com.hihonor.osoperationsdk.info.AdRequestCallBackInfo;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.listener.contract.ITrackerManager;
import com.hihonor.osoperationsdk.manager.tracker.TrackManagerImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Tracker manager
 */
public class TrackerManager implements ITrackerManager {
    /**
     * The constant INSTANCE
     */
    private static final TrackerManager INSTANCE = new TrackerManager();
    /**
     * Track manager impl
     */
    private final ITrackerManager trackManagerImpl = new TrackManagerImpl();

    /**
     * Eagerly created singleton; every method passes straight to one TrackManagerImpl, so tracking
     * behavior lives there.
     */
    private TrackerManager() {
    }

    /**
     * Gets instance
     *
     * @return the instance
     */
    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Init tracker sdk
     *
     * @param context the context
     * @param isDebug the is debug
     */
    @Override
    public void initTrackerSDK(Context context, boolean isDebug) {
        // Called from RecommendCardClient.init with the debug flag from the card params.
        trackManagerImpl.initTrackerSDK(context, isDebug);
    }

    /**
     * Track ad exposure event
     *
     * @param extras the extras
     */
    @Override
    public void trackAdExposureEvent(LinkedHashMap<String, String> extras) {
        trackManagerImpl.trackAdExposureEvent(extras);
    }

    /**
     * Track ad exposure fail event
     *
     * @param mediaAdData the media ad data
     * @param creativeUrl the creative url
     */
    @Override
    public void trackAdExposureFailEvent(MediaAdData mediaAdData, String creativeUrl) {
        trackManagerImpl.trackAdExposureFailEvent(mediaAdData, creativeUrl);
    }

    /**
     * Track ad item click event
     *
     * @param mediaAdData the media ad data
     * @param clickFrom   the click from
     */
    @Override
    public void trackAdItemClickEvent(MediaAdData mediaAdData, String clickFrom) {
        trackManagerImpl.trackAdItemClickEvent(mediaAdData, clickFrom);
    }

    /**
     * Track event
     *
     * @param eventType the event type
     * @param eventId    the event id
     * @param jsonString    the data
     */
    @Override
    public void trackEvent(int eventType, String eventId, LinkedHashMap<String, String> jsonString) {
        // Passes the event type, id and extras map unchanged.
        trackManagerImpl.trackEvent(eventType, eventId, jsonString);
    }

    /**
     * Track request event
     *
     * @param requestId the request id
     * @param space_list the spaces
     * @param cpId the cp id
     * @param oaCaid  the a id
     * @param oaCaidVersion the a id version
     * @param phoneId the phone id
     */
    @Override
    public void trackRequestEvent(String requestId, List<SpaceInfoJson> space_list, String cpId, String oaCaid, String oaCaidVersion, String phoneId) {
        trackManagerImpl.trackRequestEvent(requestId, space_list, cpId, oaCaid, oaCaidVersion, phoneId);
    }

    /**
     * Track request result
     *
     * @param request_id the request id
     * @param adSpaceList the ad space list
     * @param cpId the cp id
     * @param minAdUnitid the min ad unitid
     * @param info the info
     */
    @Override
    public void trackRequestResult(String request_id, List<SpaceInfoJson> adSpaceList, String cpId, String minAdUnitid, ArrayList<AdRequestCallBackInfo> info) {
        trackManagerImpl.trackRequestResult(request_id, adSpaceList, cpId, minAdUnitid, info);
    }

    /**
     * Records a request that never reached the ad SDK. The shown callers pass "1" when space
     * config is missing or failed to download, and "0" when the frequency limit blocked the
     * request. The space list may be null, as on a failed download.
     */
    @Override
    public void trackerEventNotSend(String errorType, List<SpaceInfoJson> spacelist) {
        trackManagerImpl.trackerEventNotSend(errorType, spacelist);
    }

    /**
     * Track ops SDK init event.
     *
     * @param time the time
     * @param status the status
     * @param errorCode the error code
     */
    @Override
    public void trackOpsSdkInitEvent(String time, String status, String errorCode) {
        trackManagerImpl.trackOpsSdkInitEvent(time, status, errorCode);
    }
}
