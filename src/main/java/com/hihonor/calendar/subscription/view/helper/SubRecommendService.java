/*
 * Handles recommended subscriptions, meaning those whose service type equals
 * RECOMMEND_SERVICE_TYPE. getRecommendService fetches the recommended list in the background
 * unless the user has closed recommendations, then subscribes each entry through SubServiceManager
 * with status "0". closeRecommendHandle sets USER_CLOSE_RECOMMEND_SUB in the config preferences
 * when the closed service is of the recommended type, and that flag stops later fetches.
 * getRecommendParameters turns subscription status rows into a JSON string split into subscribed
 * and cancelled lists.
 */
package com.hihonor.calendar.subscription.view.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.db.SubscriptionDbHelper;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.model.SubscriptionStatusInfo;
import com.hihonor.calendar.subscription.presenter.task.DataAsyncTask;
import com.hihonor.calendar.subscription.request.SubServiceListRequest;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SubRecommendService
 */
public class SubRecommendService {
    private static final String TAG = SubRecommendService.class.getSimpleName();

    /**
     * Recommend Service Type
     */
    public static final String RECOMMEND_SERVICE_TYPE = "100";

    /**
     * Get Recommend Service List
     *
     * @param context context
     */
    public static void getRecommendService(final Context context) {
        Log.info(TAG, "getRecommendService");
        // Once the user has closed a recommended subscription, this flag is true and no
        // recommendation request is made. The default false allows the first fetch.
        if (ConfigurationService.getBooleanInConfigSp(context, ConfigurationService.USER_CLOSE_RECOMMEND_SUB, false)) {
            return;
        }

        DataAsyncTask<List<SubscriptionInfo>> task = new DataAsyncTask<>();
        task.setTaskListener(new DataAsyncTask.TaskListenerAdapter<List<SubscriptionInfo>>() {
            @Override
            public List<SubscriptionInfo> doInBackground(Bundle data) {
                SubServiceListRequest listRequest = new SubServiceListRequest(context, data);
                return (List<SubscriptionInfo>) listRequest.handleRequestCommand(context);
            }

            @Override
            public void result(List<SubscriptionInfo> subscriptionInfos) {
                getRecommendServiceSuccess(context, subscriptionInfos);
            }
        });
        // An empty Bundle is passed, and SubServiceListRequest receives it together with the
        // context.
        task.executeOnExecutor(DataAsyncTask.DEFAULT_EXECUTOR, new Bundle());
    }

    private static void getRecommendServiceSuccess(Context context, List<SubscriptionInfo> subscriptionInfos) {
        if (subscriptionInfos == null || subscriptionInfos.size() == 0) {
            Log.info(TAG, "getRecommendServiceSuccess subscriptionInfos == null || subscriptionInfos.size() == 0");
            return;
        }
        Log.info(TAG, "get recommend service success!");
        SubServiceManager subscriptManager = new SubServiceManager(context);
        for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
            if (subscriptionInfo == null) {
                continue;
            }
            // Status "0" is recorded for every recommended service subscribed here.
            // SubServiceManager skips rewriting the row when the stored settings already match.
            subscriptManager.subscriptService(subscriptionInfo, "0");
        }
    }

    /**
     * Records that the user closed the recommended subscription.
     *
     * @param context context
     * @param serviceId serviceId
     * @param serviceType serviceType
     */
    public static void closeRecommendHandle(final Context context, String serviceId, String serviceType) {
        Log.info(TAG, "closeRecommendHandle");
        if (context == null) {
            return;
        }
        // A non-empty serviceType is checked directly. Only when it is empty are the stored rows
        // for serviceId read to find their types, so this must run before those rows are deleted.
        if (!TextUtils.isEmpty(serviceType)) {
            writeCloseRecommendStatus(context, serviceType);
            return;
        }

        List<SubscriptionInfo> subscriptionInfoList = SubscriptionDbHelper.getInstance().queryByServiceId(
                context, serviceId);
        if (subscriptionInfoList == null) {
            return;
        }
        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
            if (subscriptionInfo == null) {
                continue;
            }
            writeCloseRecommendStatus(context, subscriptionInfo.getServiceType());
        }
    }

    private static void writeCloseRecommendStatus(Context context, String serviceType) {
        Log.info(TAG, "writeCloseRecommendStatus serviceType\uff1a" + serviceType);
        // Only the recommended type sets the flag; any other type does nothing. No code here sets
        // the flag back to false.
        if (TextUtils.equals(serviceType, RECOMMEND_SERVICE_TYPE)) {
            ConfigurationService.saveBooleanInConfigSp(
                    context, ConfigurationService.USER_CLOSE_RECOMMEND_SUB, true);
        }
    }

    /**
     * Get Upload Recommended Service Status parameter
     *
     * @param subscriptionStatusInfos subscriptionStatusInfos
     * @return recommendParameters
     */
    public static String getRecommendParameters(List<SubscriptionStatusInfo> subscriptionStatusInfos) {
        // A null list gives "", while an empty list gives an object with two empty arrays.
        if (subscriptionStatusInfos == null) {
            return "";
        }
        JSONObject parameters = new JSONObject();
        JSONArray subServiceList = new JSONArray();
        JSONArray cancelSubServiceList = new JSONArray();
        try {
            for (SubscriptionStatusInfo statusInfo : subscriptionStatusInfos) {
                if (statusInfo == null) {
                    continue;
                }
                String subStatus = statusInfo.getStatus();
                JSONObject service = new JSONObject();
                service.put("serviceID", statusInfo.getServiceId());
                service.put("updateTime", TrueSubscriptionUtils.formatTime(statusInfo.getUpdateTime()));
                // Status "-1" marks a cancelled service, which goes into cancelSubServiceList
                // without a subMethod; any other status is sent as subMethod. For example, rows
                // (A,"0") and (B,"-1") give
                // {"cancelSubServiceList":[{"serviceID":"B","updateTime":…}],"subServiceList":[{"serviceID":"A","updateTime":…,"subMethod":"0"}]}.
                if (TextUtils.equals(subStatus, "-1")) {
                    cancelSubServiceList.put(service);
                } else {
                    service.put("subMethod", statusInfo.getStatus());
                    subServiceList.put(service);
                }
            }
            parameters.put("cancelSubServiceList", cancelSubServiceList);
            parameters.put("subServiceList", subServiceList);
        } catch (JSONException e) {
            // The object built so far is still returned and may lack one or both arrays.
            Log.error(TAG, "getRecommendParameters JSONException");
        }
        return parameters.toString();
    }
}
