/*
 * Contract for the tracking calls the ad code makes. It covers tracker setup, ad exposure and
 * click events, generic events, SDK init reporting, and the life of an ad request from sending to
 * result.
 */
package com.hihonor.osoperationsdk.listener.contract;

import android.content.Context;

import com.hihonor.osoperationsdk.info.AdRequestCallBackInfo;
import com.hihonor.osoperationsdk.info.MediaAdData;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface ITrackerManager {
    void initTrackerSDK(Context context, boolean z);

    void trackAdExposureEvent(LinkedHashMap<String, String> linkedHashMap);

    void trackAdExposureFailEvent(MediaAdData mediaAdData, String str);

    void trackAdItemClickEvent(MediaAdData mediaAdData, String str);

    void trackEvent(int i, String str, LinkedHashMap<String, String> linkedHashMap);

    void trackOpsSdkInitEvent(String str, String str2, String str3);

    void trackRequestEvent(String str, List<SpaceInfoJson> list, String str2, String str3, String str4, String str5);

    /**
     * AdManager passes the request ID, the space list, "0" for success or "-1" for failure, the
     * error code (empty on success) and the per-space result list built in its load listener.
     */
    void trackRequestResult(String str, List<SpaceInfoJson> list, String str2, String str3,
            ArrayList<AdRequestCallBackInfo> arrayList);

    void trackerEventNotSend(String str, List<SpaceInfoJson> list);
}
