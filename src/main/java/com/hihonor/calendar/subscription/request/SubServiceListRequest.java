/*
 * Fetches the list of subscription services by POSTing the service ids from a Bundle as JSON. It
 * returns only the entries whose serviceType is "100". On a successful parse it also cancels local
 * subscriptions whose service id is missing from the returned list. Every failure along the parse
 * path records a code and message and returns an empty list, and the base class reports those
 * values.
 */
package com.hihonor.calendar.subscription.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.view.helper.SubServiceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubServiceListRequest extends SubRequest<List<SubscriptionInfo>> {
    private static final String TAG = SubServiceListRequest.class.getSimpleName();
    private static final String REQUEST_SERVICE_LIST = "serviceIdList";
    private Context mContext;
    private Bundle mBundle;

    /**
     * The bundle is read later by buildRequestParams, and the context is used when stale
     * subscriptions are cancelled.
     */
    public SubServiceListRequest(Context context, Bundle bundle){
        this.mRequestMethod = "POST";
        this.mContext = context;
        this.mBundle = bundle;
        this.mRequestType = UrlConstants.REQUEST_TYPE_SERVICE_LIST;
    }

    @Override
    public String buildRequestUrl() {
        StringBuilder url = new StringBuilder();
        url.append(querySubHostNameFromGrs());
        url.append(UrlConstants.SUB_REQUEST_SERVICE_LIST);
        return url.toString();
    }

    @Override
    protected String buildRequestParams() {
        // Produces {"serviceIDs":[...]} from the bundle's "serviceIdList" strings.
        JSONObject paramJsonObj = new JSONObject();
        JSONArray serviceArray = new JSONArray();
        try {
            // A null bundle gives an empty body instead of JSON.
            if(mBundle == null){
                Log.error(TAG, "bundle is null");
                return "";
            }
            List<String> subscriptionInfoList = BundleUtils.getStringArrayList(mBundle, REQUEST_SERVICE_LIST);
            // A missing or empty list still yields {"serviceIDs":[]}.
            if(subscriptionInfoList != null && subscriptionInfoList.size() > 0){
                for(String serviceId : subscriptionInfoList){
                    serviceArray.put(serviceId);
                }
            }
            paramJsonObj.put("serviceIDs", serviceArray);
        } catch (JSONException e) {
            Log.error(TAG, "buildRequestParams error JSONException.");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.error(TAG, "buildRequestParams error ArrayIndexOutOfBoundsException");
        }
        return paramJsonObj.toString();
    }

    @Override
    public List<SubscriptionInfo> handleResponse(ResponseBody response) {
        // Each check in turn, from null body, unreadable body, empty text and missing "result" to
        // bad JSON, writes its own negative code and returns an empty list.
        List<SubscriptionInfo> result = null;
        if (response == null) {
            Log.i(TAG, "handleJsonData response == null");
            mResultCode = "-103";
            mResultMsg = "response body null";
            return Collections.emptyList();
        }

        String responseStr;
        try {
            responseStr = response.string();
        } catch (IOException e) {
            Log.error(TAG,"handleRequestCommand IOException");
            mResultCode = "-104";
            mResultMsg = "parse response with IO exception";
            return Collections.emptyList();
        }

        if (TextUtils.isEmpty(responseStr)) {
            Log.i(TAG, "handleResponse---response json is empty");
            mResultCode = "-105";
            mResultMsg = "json is empty";
            return Collections.emptyList();
        }

        try {
            JSONObject serviceListJson = new JSONObject(responseStr);
            JSONObject resultJson = serviceListJson.optJSONObject("result");
            if(resultJson == null){
                Log.i(TAG, "handleResponse---resultJson == null");
                mResultCode = "-107";
                mResultMsg = "response without result json";
                return Collections.emptyList();
            }
            mResultCode = resultJson.optString("resultCode");
            mResultMsg = resultJson.optString("resultMessage");
            Log.i(TAG, "handleResponse---resultCode: " + mResultCode + "----resultMessage: " + mResultMsg);
            // A non-success code keeps the server's resultCode and resultMessage for the report
            // and returns an empty list.
            if(!"000000".equals(mResultCode)){
                return Collections.emptyList();
            }
            // "services" is read from the top-level object, not from inside "result".
            JSONArray services = serviceListJson.optJSONArray("services");
            if(services == null){
                return Collections.emptyList();
            }

            //处理订阅服务列表
            result = handleServiceListJson(services);
        } catch (JSONException e) {
            Log.error(TAG, "handleResponse error JSONException.");
            mResultCode = "-106";
            mResultMsg = "result is not json";
            return Collections.emptyList();
        }

        return result;
    }

    /**
     * Json数据解析
     *
     * @return SubscriptionInfo列表
     */
    private ArrayList<SubscriptionInfo> handleServiceListJson(JSONArray services) {
        // Sets mResponseListLength to the full array size, counting all service types, so the
        // report sees the server's count.
        ArrayList<SubscriptionInfo> subscriptionInfoList = new ArrayList<>();
        ArrayList<String> serviceIdList = new ArrayList<>();
        mResponseListLength = services.length();
        Log.i(TAG, "handleResponse---services.length(): " + mResponseListLength);
        for (int i = 0; i < mResponseListLength; i++) {
            JSONObject service = services.optJSONObject(i);
            String serviceType = service.optString("serviceType");
            String serviceId = service.optString("serviceID");
            // Ids of every type are collected, so only services absent from the reply count as
            // removed.
            serviceIdList.add(serviceId);

            if (TextUtils.equals(serviceType, "100")) {//是订阅服务
                SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
                subscriptionInfo.setServiceId(serviceId);
                subscriptionInfo.setServiceType(serviceType);
                subscriptionInfoList.add(subscriptionInfo);
            }
        }
        // For example, with services A of type "100" and B of type "200", and local subscriptions
        // to A and C, the method returns [A] and C is cancelled.
        checkSubscriptionService(serviceIdList, mContext);
        return subscriptionInfoList;
    }

    /**
     * 删除已下线订阅服务对应的订阅关系
     * @param serviceIdList 当前产品已上线订阅服务
     * @param context context
     */
    private void checkSubscriptionService(ArrayList<String> serviceIdList, Context context) {
        // An empty server list returns early, so nothing is cancelled when the server lists no
        // services.
        if(serviceIdList==null || serviceIdList.size()==0){
            return;
        }
        SubServiceManager subServiceManager = new SubServiceManager(context);
        List<SubscriptionInfo> subscriptionList = subServiceManager.checkSubRelation();
        if(subscriptionList == null){
            return;
        }
        for (SubscriptionInfo info : subscriptionList){
            if(info == null){
                continue;
            }
            String serviceId = info.getServiceId();
            // A null service id is cancelled only if the server list also has no null.
            if(!serviceIdList.contains(serviceId)){
                subServiceManager.cancelSubscription(serviceId);
            }
        }
    }
}
