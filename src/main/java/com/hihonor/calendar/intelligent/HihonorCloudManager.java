/*
 * Talks to the intelligent-service cloud gateway for the calendar. It fetches and caches the list
 * of schedule services, subscribes and unsubscribes events, syncs push relations, and runs the
 * authorize, refresh and cancel flows for a service account. Every public entry point follows the
 * same chain: read the login status from the database, and only on status 1 log in in the
 * background for a uid, then sign in for an access token. It then builds a JSON body with a shared
 * endpoint block and sends it through IntelligentAccessService with x-uid and Bearer headers.
 * Results reach OnServiceListListener or AuthResultListener, or go only to the log and fault
 * reports. The field cpAccountSeq is written when an authorize body is built and read when that
 * response is parsed, so both steps belong to one call chain.
 */
package com.hihonor.calendar.intelligent;

import app.calendar.util.CalendarUtils2;

import app.eventdata.CommonUtils;

import app.json.GsonUtil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.concurrent.futures.a_2;
import androidx.constraintlayout.motion.widget.h_2;
import androidx.core.app.m_2;

import com.android.calendar.util.HnUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.intelligent.requestbean.auth.AuthorizeCancelReq;
import com.hihonor.calendar.intelligent.requestbean.auth.AuthorizeRedirectReq;
import com.hihonor.calendar.intelligent.requestbean.auth.TokenRefreshReq;
import com.hihonor.calendar.intelligent.requestbean.bindpush.EventSubRequestBody;
import com.hihonor.calendar.intelligent.requestbean.bindpush.EventSubscribeInfo;
import com.hihonor.calendar.intelligent.requestbean.bindpush.EventUnSubRequestBody;
import com.hihonor.calendar.intelligent.requestbean.bindpush.EventUnsubscribeInfo;
import com.hihonor.calendar.intelligent.requestbean.bindpush.PushRelationSyncReq;
import com.hihonor.calendar.intelligent.requestbean.commoninfo.DeviceInfo;
import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;
import com.hihonor.calendar.intelligent.requestbean.servicelist.InquireInfo;
import com.hihonor.calendar.intelligent.requestbean.servicelist.ServiceListQueryReq;
import com.hihonor.calendar.intelligent.responsebean.auth.AuthorizeRedirectResp;
import com.hihonor.calendar.intelligent.responsebean.auth.DuplicateCpAccountInfo;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.hihonor.calendar.intelligent.responsebean.servicelist.ServiceAuthorizeInfo;
import com.hihonor.calendar.intelligent.responsebean.servicelist.ServiceListModel;
import com.hihonor.calendar.intelligent.responsebean.servicelist.ServiceResult;
import com.hihonor.calendar.fsdd.AuthResultListener;
import com.hihonor.calendar.fsdd.honorId.HonorIdManager;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through the access service set up in the constructor, and the methods use the
 * application context for resources, device data and the service database.
 */
public class HihonorCloudManager {
    /**
     *request header  key x-uid
     */
    private static final String X_UID = "x-uid";
    /**
     *Request header ditto key Authorization
     */
    private static final String AUTHORIZATION = "Authorization";
    /**
     *Request header ditto key bearer
     */
    private static final String BEARER = "Bearer ";
    /**
     *The subscription priority tag is 1
     */
    private static final String SN_SORT = "1";
    /**
     *Honor schedule service category
     */
    private static final String SERVICE_CATEGORY = "service.SCHEDULE";

    private static final String TAG = "HihonorCloudManager";
    /**
     *application context object
     */
    private Context mContext;

    /**
     * Created lazily by getInstance under the class lock; the first context passed in decides
     * which application context the instance keeps.
     */
    private static HihonorCloudManager sHihonorCloudManager;

    /**
     * Account sequence of the current authorize flow. getAuthRedirectRequestBody sets it to a
     * fresh 32-character id, parseAuthRedirect may replace it with a duplicate account's sequence,
     * and getRedirectUriForToken hands it to onAuthSuccess.
     */
    private String cpAccountSeq;

    /**
     *Intelligent push interface getting service list
     */
    public interface OnServiceListListener {
        /**
         *Service listing completed
         */
        void onServiceListComplete(List<IntServiceInfo> intServiceInfoList);

        /**
         *Get list of services failed
         */
        void onServiceListFail();
    }

    public HihonorCloudManager(Context context) {
        // Keeping only the application context means the long-lived singleton does not hold on to
        // a caller's activity.
        mContext = context.getApplicationContext();
        // The access service is configured here, before any request method of this instance can
        // run, so each requestSync call below finds it set up for auth V2.
        initIntelligentCloud();
    }

    /**
     *singleton mode
     *
     * @param context context
     * @return HihonorCloudManager
     */
    public static synchronized HihonorCloudManager getInstance(Context context) {
        // Only the first call builds the instance; a later call with another context still gets
        // the instance created first.
        if (null == sHihonorCloudManager) {
            sHihonorCloudManager = new HihonorCloudManager(context);
        }
        return sHihonorCloudManager;
    }

    private void initIntelligentCloud() {
        IntelligentAccessConf.Builder builder = new IntelligentAccessConf.Builder(mContext);
        // Auth V2 set on the service configuration matches setIsAuthV2(true) on every request
        // context built below.
        builder.setIsAuthV2(true);
        IntelligentAccessConf conf = new IntelligentAccessConf(builder);
        IntelligentAccessService.getInstance().init(conf);
    }

    /**
     *Get service list
     */
    public void getServiceList(OnServiceListListener mListener) {
        final HonorIdManager honorIdManager = HonorIdManager.getInstance(mContext);
        // The whole flow hangs on this database status; the background login starts only when it
        // equals 1.
        final int status = honorIdManager.checkLoginFromDataBaseSync(mContext);
        // A weak reference lets the caller's listener be collected while the login and network
        // chain runs; each callback reads it again and drops the result when it is gone.
        final WeakReference<OnServiceListListener> mListenerRef = new WeakReference<>(mListener);
        // Only status 1 proceeds. For any other status, and on login or sign-in failure, the
        // listener gets onServiceListFail.
        if (status == 1) {
            // Background login yields the uid sent as the x-uid header; signIn then yields the
            // token sent as the Bearer Authorization header.
            honorIdManager.loginBackground((Context) mContext, new HonorIdManager.OnLoginResultListener() {
                @Override
                public void onFail(int errorCode, boolean isNeedResolution) {
                    CalendarLog.warn(TAG, "loginBackground getServiceList  honorid fail1");
                    OnServiceListListener mListener = mListenerRef.get();
                    if (mListener != null) {
                        mListener.onServiceListFail();
                    }
                }

                @Override
                public void onSuccess(final String uid, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground getServiceList success");
                    honorIdManager.signIn(new HonorIdManager.OnAccessTokenResultListener() {
                        @Override
                        public void onFail(int errorCode) {
                            CalendarLog.error(TAG, "getServiceList onFail errorCode = " + errorCode);
                            OnServiceListListener mListener = mListenerRef.get();
                            if (mListener != null) {
                                mListener.onServiceListFail();
                            }
                        }

                        @Override
                        public void onSuccess(String accessToken) {
                            // requestServiceList returns the parsed result directly, so the
                            // request and the database work in parseServiceList run on the thread
                            // that delivers this sign-in callback.
                            Optional<List<IntServiceInfo>> intServiceInfo = requestServiceList(uid, accessToken);
                            // An empty Optional, from a non-zero response code or from a response
                            // whose lists hold no results, becomes onServiceListFail.
                            if (intServiceInfo.isPresent()
                                    && mListenerRef != null
                                    && mListenerRef.get() != null) {
                                OnServiceListListener mListener = mListenerRef.get();
                                if (mListener != null) {
                                    mListener.onServiceListComplete(intServiceInfo.get());
                                }
                            } else if (mListenerRef != null && mListenerRef.get() != null) {
                                OnServiceListListener mListener = mListenerRef.get();
                                if (mListener != null) {
                                    mListener.onServiceListFail();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            a_2.g(status, "getServiceList honorid status = ", TAG);
            // The listener may already be gone here too, in which case the failure is only logged.
            OnServiceListListener mListenerForStatus = mListenerRef.get();
            if (mListenerForStatus != null) {
                mListenerForStatus.onServiceListFail();
            }
        }
    }

    /**
     * Sends the service list query; a zero response code leads to parsing and caching, and any
     * other code is logged, reported as a fault and gives an empty result.
     */
    private Optional<List<IntServiceInfo>> requestServiceList(String xUid, String accessToken) {
        String jsonQuery = getServiceListRequestBody();
        IntelligentAccessContext.Builder accessBuilder =
                new IntelligentAccessContext.Builder( IntelligentAccessAuthType.PKI);
        // The header map starts with the x-uid entry from the helper and then gets the Bearer
        // token; each request method below builds its headers the same way.
        HashMap headerMap = a_2.f(X_UID, xUid);
        headerMap.put(AUTHORIZATION, BEARER + accessToken);
        accessBuilder.setHeaders(headerMap);
        // The endpoint path is read from a string resource, as in every request method here.
        String path = mContext.getResources().getString(R.string.intelligent_service_list);
        accessBuilder.setPath(path);
        accessBuilder.setIsAuthV2(true);
        // Requests are routed through the business gateway of the access service.
        accessBuilder.setRequestGateWay("businessGateway");
        IntelligentAccessContext accessContext = new IntelligentAccessContext(accessBuilder);
        IntelligentAccessResponse response = IntelligentAccessService.getInstance()
                .requestSync(accessContext, jsonQuery);
        String responseBody = response.getResponseBody();
        int responseCode = response.getCode();
        a_2.g(responseCode, "requestServiceList response", TAG);
        if (responseCode == 0) {
            return parseServiceList(responseBody);
        } else {
            CalendarLog.info(TAG, "requestServiceList response" + responseBody + " " + responseCode);
            CalendarUtils2.reportFault("service list query", responseCode + " " + responseBody);

        }
        return Optional.empty();
    }

    private Optional<List<IntServiceInfo>> parseServiceList(String responseBody) {
        // The body is parsed into a ServiceListModel and its service lists are read directly.
        List<ServiceListModel.ServiceList> serviceListResult = getResultOfServiceList(responseBody).getServiceList();
        List<IntServiceInfo> list = new ArrayList<>();
        // Ids from every list are gathered first, so pruning during one list keeps cached services
        // that appear in another list of the same response.
        Set<String> responseServiceIds = new HashSet<>();
        for (ServiceListModel.ServiceList idList : serviceListResult) {
            for (ServiceResult idResult : idList.getResults()) {
                responseServiceIds.add(idResult.getService().getBaseInfo().getServiceId());
            }
        }
        // Example: the lists hold services A and B and the cache holds A and C. For a list with
        // code "0", C is deleted. Then A is updated only if its sign differs, and B is inserted.
        for (ServiceListModel.ServiceList serviceList : serviceListResult) {
            // Pruning of the cached services runs only for a list whose code is "0". A cached id
            // is kept only when it is a service id in the response.
            if ("0".equals(serviceList.getCode())) {
                // delete cached services that are no longer in the response
                List<IntServiceInfo> dblist = IntelligentDbHelper.getInstance().queryAll(mContext);
                    // Each cached row is checked against the full id set gathered above, and rows
                    // missing from it are deleted by service id.
                    if (dblist != null && dblist.size() != 0) {
                        for (int i = 0; i < dblist.size(); i++) {
                            String dbserviceid = dblist.get(i).getServiceId();
                            if (!responseServiceIds.contains(dbserviceid)) {
                                IntelligentDbHelper.getInstance().deleteByServiceId(mContext, dbserviceid);
                            }
                        }
                    }
            } else {
                // A list with another code still has its results added and cached below; only the
                // pruning step is skipped.
                CalendarLog.error(TAG, "parseServiceList response" + serviceList.getCode());
                CalendarUtils2.reportFault("service list query", serviceList.getCode());
            }
            for (ServiceResult serviceResult : serviceList.getResults()) {
                // insert new services, update those whose sign changed
                IntServiceInfo intServiceInfo = setServiceInfo(serviceResult);
                list.add(intServiceInfo);
                List<IntServiceInfo> dblist = IntelligentDbHelper.getInstance()
                        .queryByServiceId(mContext, intServiceInfo.getServiceId());
                if (dblist == null || dblist.size() == 0) {
                    IntelligentDbHelper.getInstance().insert(mContext, intServiceInfo);
                } else {
                    // Only the first cached row for the id is compared. An equal sign leaves the
                    // row untouched, so the sign works as the change marker; the cached sign must
                    // be non-null for this comparison.
                    if (!dblist.get(0).getResultsSign().equals(intServiceInfo.getResultsSign())) {
                        IntelligentDbHelper.getInstance().updateByServiceId(mContext, intServiceInfo);
                    }
                }
            }
        }
        // A response with no results in any list yields an empty Optional, which getServiceList
        // treats as a failure.
        if (list.size() == 0) {
            return Optional.empty();
        }
        return Optional.of(list);
    }

    /**
     *Constructing the Intelligence Push Interface Get Service List to request the json body
     *
     * @return Packaged json string
     */
    private String getServiceListRequestBody() {
        // Each query gets a new random inquire id, created below, alongside the shared endpoint
        // block.
        ServiceListQueryReq serviceListRequest = new ServiceListQueryReq();
        EndPoint point = getCommonRequestBody();
        InquireInfo inquireInfo = new InquireInfo();
        InquireInfo.ListIntentFilter filter = new InquireInfo.ListIntentFilter();
        // One intent filter with sn "1" and the schedule category is the whole query.
        filter.setSn("1");
        filter.setServiceCategory(SERVICE_CATEGORY);
        List<InquireInfo.ListIntentFilter> listIntentFilters = new ArrayList<>();
        listIntentFilters.add(filter);

        CalendarLog.debug("getUUid");
        String requestId = UUID.randomUUID().toString();
        inquireInfo.setInquireId(requestId);
        inquireInfo.setIntents(listIntentFilters);
        serviceListRequest.setEndpoint(point);
        serviceListRequest.setInquire(inquireInfo);

        return GsonUtil.toJson(serviceListRequest);
    }

    /**
     *Parses the authorization redirect response body
     *
     * @param resultJson authorization redirect response body
     * @return parsed response
     */
    private AuthorizeRedirectResp getResultOfAuthRedirect(final String resultJson) {
        // Used by both the authorize and the refresh parsers, which read the token and
        // duplicate-account fields from the result.
        return GsonUtil.fromJson(AuthorizeRedirectResp.class, resultJson);
    }

    /**
     *Builds the common endpoint field shared by all requests
     *
     * @return endpoint
     */
    private EndPoint getCommonRequestBody() {
        EndPoint endPoint = new EndPoint();
        DeviceInfo deviceInfo = new DeviceInfo();
        DeviceInfo.DeviceBaseInfo deviceBaseInfo = new DeviceInfo.DeviceBaseInfo();
        // Device id, app version, brand and model describe this phone in every body that embeds
        // the endpoint.
        deviceBaseInfo.setDeviceId(CommonUtils.getUdid(mContext));
        deviceBaseInfo.setAppVersion(HnUtils.getVersionName(mContext, mContext.getPackageName()));
        deviceBaseInfo.setBrand(Build.BRAND);
        deviceBaseInfo.setDeviceModel(Build.MODEL);
        deviceBaseInfo.setDeviceType("phone");
        // The system property is read with a fixed fallback string for when it is unset.
        deviceBaseInfo.setSysVersion(SystemPropertiesEx.get("ro.build.version.magic", "EmotionUI_3.0"));
        deviceInfo.setBase(deviceBaseInfo);
        endPoint.setDevice(deviceInfo);
        // The country follows the current configuration locale and the time zone the device's,
        // while locale is fixed to "zh-CN" for every device.
        endPoint.setCountryCode(mContext.getResources().getConfiguration().locale.getCountry());
        endPoint.setLocale("zh-CN");
        // Formatted in the device's default time zone, the one timeZone reports, as 17 digits
        // without separators.
        endPoint.setLocalTime(new SimpleDateFormat("yyyyMMddHHmmssSSS")
                .format(new Date()));
        // Locale.ROOT keeps the offset in plain digits, for example +0800 for a zone eight hours
        // ahead of UTC.
        endPoint.setTimeZone(new SimpleDateFormat("Z", Locale.ROOT).format(new Date()));
        return endPoint;
    }

    /**
     * Subscribes events for one service and account sequence. A zero code leads only to logging
     * the returned code, and any other code to logging the body.
     */
    private void requestEventSub(String uid, String serviceId, String cpAccountSeq, String honorAccessToken) {
        String jsonQuery = getEventSubRequestBody(serviceId, cpAccountSeq);
        // init builder and request body
        IntelligentAccessContext.Builder accessBuilder =
                new IntelligentAccessContext.Builder( IntelligentAccessAuthType.PKI);
        HashMap headerMap = a_2.f(X_UID, uid);
        headerMap.put(AUTHORIZATION, BEARER + honorAccessToken);
        accessBuilder.setHeaders(headerMap);
        String path = mContext.getResources().getString(
                R.string.intelligent_event_sub_address);
        accessBuilder.setPath(path);
        accessBuilder.setIsAuthV2(true);
        accessBuilder.setRequestGateWay("businessGateway");
        IntelligentAccessContext accessContext = new IntelligentAccessContext(accessBuilder);
        IntelligentAccessResponse response = IntelligentAccessService.getInstance()
                .requestSync(accessContext, jsonQuery);
        String bs = response.getResponseBody();
        int c = response.getCode();
        a_2.g(c, "requestEventSub responseCode = ", TAG);
        if (c == 0) {
            parseEventSub(bs);
        } else {
            CalendarLog.info(TAG, "requestServiceList response" + response.getResponseBody()
                    + " " + c);
        }
    }

    /**
     * Reads code and message, but only the code is logged. A body that is not JSON or lacks either
     * key is caught here, so callers never see an error.
     */
    private void parseEventSub(String result) {
        try {

            JSONObject object = new JSONObject(result);
            String code = object.getString("code");
            String message = object.getString("message");
            CalendarLog.warn(TAG, "parseEventSub code ....." + code);

        } catch (JSONException e) {
            CalendarLog.warn(TAG, "json error");
        }
    }

    private String getEventSubRequestBody(String serviceId, String cpAccountSeq) {
        // The subscribe body pairs the service id and account sequence with auth type "account".
        EventSubRequestBody requestBody = new EventSubRequestBody();
        requestBody.setEndpoint(getCommonRequestBody());
        EventSubscribeInfo eventSubscribeInfo = new EventSubscribeInfo();
        eventSubscribeInfo.setServiceId(serviceId);
        eventSubscribeInfo.setCpAccountSeq(cpAccountSeq);
        eventSubscribeInfo.setAuthType("account");
        requestBody.setEventSubscribeInfo(eventSubscribeInfo);
        return GsonUtil.toJson(requestBody);
    }

    /**
     * Syncs the push relation for one service. The operation code and push token are passed
     * through unchanged, and a failure at any step is only logged.
     */
    public void getPushSync(String hnPushToken, String opcode, String serviceid) {
        final HonorIdManager honorIdManager = HonorIdManager.getInstance(mContext);
        final int status = honorIdManager.checkLoginFromDataBaseSync(mContext);
        if (status == 1) {
            honorIdManager.loginBackground((Context) mContext, new HonorIdManager.OnLoginResultListener() {
                @Override
                public void onFail(int errorCode, boolean isNeedResolution) {
                    a_2.g(errorCode, "loginBackground getPushSync  honorid fail", TAG);
                }

                @Override
                public void onSuccess(final String uid, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground getPushSync success");
                    honorIdManager.signIn(new HonorIdManager.OnAccessTokenResultListener() {
                        @Override
                        public void onFail(int errorCode) {
                            h_2.f(errorCode, "getPushSync errorCode = ", TAG);
                        }

                        @Override
                        public void onSuccess(String accessToken) {
                            // Runs inside the sign-in callback, since requestSync returns the
                            // response directly.
                            requestPushSync(uid, hnPushToken, opcode, serviceid, accessToken);

                        }
                    });
                }
            });
        } else {
            a_2.g(status, "getPushSync invalid honorid status = ", TAG);
        }
    }

    private void requestPushSync(String miuid, String hnPushToken, String opcode, String serviceid,
            String honorAccessToken) {
        String jsonQuery = pushRelationRequest(hnPushToken, opcode, serviceid);
        IntelligentAccessContext.Builder accessBuilder =
                new IntelligentAccessContext.Builder( IntelligentAccessAuthType.PKI);
        HashMap headerMap = a_2.f(X_UID, miuid);
        headerMap.put(AUTHORIZATION, BEARER + honorAccessToken);
        accessBuilder.setHeaders(headerMap);
        String path = mContext.getResources().getString(R.string.intelligent_push_sync);
        accessBuilder.setPath(path);
        accessBuilder.setIsAuthV2(true);
        accessBuilder.setRequestGateWay("businessGateway");
        IntelligentAccessContext accessContext = new IntelligentAccessContext(accessBuilder);
        IntelligentAccessResponse response = IntelligentAccessService.getInstance()
                .requestSync(accessContext, jsonQuery);
        String bs = response.getResponseBody();
        int c = response.getCode();
        a_2.g(c, "requestPushSync responseCode=", TAG);
        // A non-zero code is reported, but the body is still parsed, so any code and message the
        // server put inside it get reported as well.
        if (c != 0) {
            CalendarLog.info(TAG, "requestPushSync responseCode=" + c + " requestPushSync responseBody" + bs);
            CalendarUtils2.reportFault("requestPushSync", "requestPushSync responseCode=" + c + " requestPushSync responseBody" + bs);
        }
        // A body that is not JSON, or that lacks code or message, ends here with a warning.
        try {
            parsePushRelation(bs);
        } catch (JSONException e) {
            CalendarLog.warn(TAG, "requestPushSync json fail");
        }
    }

    /**
     * Throws JSONException to requestPushSync when the body cannot be read; a code other than "0"
     * is logged and reported together with its message.
     */
    private void parsePushRelation(String bs) throws JSONException {
        JSONObject object = new JSONObject(bs);
        String code = object.getString("code");
        String message = object.getString("message");
        if (!"0".equals(code)) {
            CalendarLog.info(TAG, "parsePushRelation" + "code=" + code + " message=" + message);
            CalendarUtils2.reportFault("parsePushRelation", "parsePushRelation" + "code=" + code + " message=" + message);
        }
    }


    /**
     *Builds the push relation sync request body
     *
     * @return String
     */
    private String pushRelationRequest(String hnPushToken, String opcode, String serviceid) {
        EndPoint point=getCommonRequestBody();
        PushRelationSyncReq pushRelationSyncReq = new PushRelationSyncReq();

        pushRelationSyncReq.setEndpoint(point);
        pushRelationSyncReq.setOperation(opcode);
        pushRelationSyncReq.setHnPushToken(hnPushToken);
        // The request carries a list, but exactly one service id is put in it.
        List<String> serviceList = new ArrayList<>();
        serviceList.add(serviceid);
        pushRelationSyncReq.setServiceList(serviceList);
        String request = GsonUtil.toJson(pushRelationSyncReq);
        CalendarLog.info(TAG, " pushRelationRequest jsonQuery");
        return request;
    }

    /**
     *  canel自动取消授权接口
     *
     * @param serviceId 注册服务器时分配的唯一id
     * @param cpAccountSeq cp的账号
     */
    public void cancelAuth(String serviceId, String cpAccountSeq) {
        // Both values are required; a null or empty one stops the flow before any login.
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(cpAccountSeq)) {
            CalendarLog.info(TAG, "serviceId or cpAccountSeq is null");
            return;
        }
        // get the HonorId uid
        final HonorIdManager honorIdManager = HonorIdManager.getInstance(mContext);
        final int status = honorIdManager.checkLoginFromDataBaseSync(mContext);
        if (status == 1) {
            honorIdManager.loginBackground((Context) mContext, new HonorIdManager.OnLoginResultListener() {
                @Override
                public void onFail(int errorCode, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground cancelAuth honorid fail");
                }

                @Override
                public void onSuccess(final String uid, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground cancelAuth success");
                    honorIdManager.signIn(new HonorIdManager.OnAccessTokenResultListener() {
                        @Override
                        public void onFail(int errorCode) {
                            h_2.f(errorCode, "cancelAuth errorCode = ", TAG);
                        }

                        @Override
                        public void onSuccess(String accessToken) {
                            // Runs inside the sign-in callback with the uid from the background
                            // login.
                            cancelAuthRequest(serviceId, uid, cpAccountSeq, accessToken);

                        }
                    });
                }
            });
        } else {
            a_2.g(status, "cancelAuth honorid status = ", TAG);
        }
    }

    /**
     * Sends the cancel request. The body is parsed only on a zero response code, and other codes
     * are logged and reported with the body.
     */
    private void cancelAuthRequest(String serviceId, String miuid, String cpAccountSeq, String honorAccessToken) {
        String jsonQuery = ConCancelAuthRequest(serviceId, cpAccountSeq);
        IntelligentAccessContext.Builder accessBuilder =
                new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI);
        HashMap headerMap = a_2.f(X_UID, miuid);
        headerMap.put(AUTHORIZATION, BEARER + honorAccessToken);
        accessBuilder.setHeaders(headerMap);
        String path = mContext.getResources().getString(R.string.intelligent_cancel_auth);
        accessBuilder.setPath(path);
        accessBuilder.setIsAuthV2(true);
        accessBuilder.setRequestGateWay("businessGateway");
        IntelligentAccessContext accessContext = new IntelligentAccessContext(accessBuilder);
        IntelligentAccessResponse response = IntelligentAccessService.getInstance()
                .requestSync(accessContext, jsonQuery);
        String bs = response.getResponseBody();
        int c = response.getCode();
        a_2.g(c, "code = ", TAG);

        if (c == 0) {
            try {
             parsecancelAuth(bs);
            } catch (JSONException e) {
                CalendarLog.error(TAG, "JSONException");
            }
        } else {
           CalendarLog.info(TAG, "responseBody = " + bs + c);
            CalendarUtils2.reportFault("cancelAuthRequest", "responseBody = " + bs + c);
        }
    }

    /**
     * A code other than "0" is only logged under the cancelAuth tag; a missing key throws
     * JSONException, which cancelAuthRequest catches.
     */
    private void parsecancelAuth(String bs) throws JSONException {
        JSONObject object = new JSONObject(bs);
        String code = object.getString("code");
        String message = object.getString("message");
        if (!"0".equals(code)) {
            CalendarLog.info("cancelAuth","code="+code+" message="+message);
        }
    }

    /**
     * The cancel body reuses the common endpoint and the "account" auth type with the given
     * service and sequence.
     */
    private String ConCancelAuthRequest(String serviceId, String cpAccountSeq) {
        EndPoint point=getCommonRequestBody();
        AuthorizeCancelReq pushRelationSyncReq = new AuthorizeCancelReq();
        pushRelationSyncReq.setEndpoint(point);
        pushRelationSyncReq.setServiceId(serviceId);
        pushRelationSyncReq.setAuthType("account");
        pushRelationSyncReq.setCpAccountSeq(cpAccountSeq);
        String request=GsonUtil.toJson(pushRelationSyncReq);
        return request;
    }

    /**
     * Subscribes events for a service after background login and sign-in. Each failure along the
     * way ends in a log line only.
     */
    public void kingSoftEventSub(String serviceId, String cpAccountSeq) {
        final HonorIdManager honorIdManager = HonorIdManager.getInstance(mContext);
        final int status = honorIdManager.checkLoginFromDataBaseSync(mContext);
        if (status == 1) {
            honorIdManager.loginBackground((Context) mContext, new HonorIdManager.OnLoginResultListener() {
                @Override
                public void onFail(int errorCode, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "kingSoftEventSub onFail ");
                }

                @Override
                public void onSuccess(final String uid, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "kingSoftEventSub onSuccess");
                    honorIdManager.signIn(new HonorIdManager.OnAccessTokenResultListener() {
                        @Override
                        public void onFail(int errorCode) {
                            h_2.f(errorCode, "kingSoftEventSub signin onFail = ", TAG);
                        }

                        @Override
                        public void onSuccess(String accessToken) {
                            requestEventSub(uid, serviceId, cpAccountSeq, accessToken);
                        }
                    });
                }
            });
        } else {
            CalendarLog.info(TAG, "requestRefreshToken invalid honorid");
        }

    }

    public void kingSoftEventUnSub(String serviceId, String cpAccountSeq) {
        // Without a context the call returns at once; otherwise it follows the same chain as
        // kingSoftEventSub and ends in requestEventUnSub.
        if (mContext == null) {
            return;
        }
        final HonorIdManager honorIdManager = HonorIdManager.getInstance(mContext);
        final int status = honorIdManager.checkLoginFromDataBaseSync(mContext);
        if (status == 1) {
            honorIdManager.loginBackground((Context) mContext, new HonorIdManager.OnLoginResultListener() {
                @Override
                public void onFail(int errorCode, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "kingSoftEventUnSub onFail ");
                }
                @Override
                public void onSuccess(final String uid, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "kingSoftEventUnSub onSuccess");
                    honorIdManager.signIn(new HonorIdManager.OnAccessTokenResultListener() {
                        @Override
                        public void onFail(int errorCode) {
                            h_2.f(errorCode, "kingSoftEventUnSub signin onFail = ", TAG);
                        }
                        @Override
                        public void onSuccess(String accessToken) {
                            requestEventUnSub(uid, serviceId, cpAccountSeq, accessToken);
                        }
                    });
                }
            });
        } else {
            CalendarLog.info(TAG, "kingSoftEventUnSub invalid honorid");
        }
    }

    /**
     * Sends the unsubscribe request. A zero code reuses parseEventSub to log the server code, and
     * other codes are only logged by the helper above.
     */
    private void requestEventUnSub(String uid, String serviceId, String cpAccountSeq, String honorAccessToken) {
        String jsonQuery = getEventUnSubRequestBody(serviceId, cpAccountSeq);
        // init builder and request body
        IntelligentAccessContext.Builder accessBuilder =
                new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI);
        HashMap headerMap = a_2.f(X_UID, uid);
        headerMap.put(AUTHORIZATION, BEARER + honorAccessToken);
        accessBuilder.setHeaders(headerMap);
        String path = mContext.getString(R.string.intelligent_event_unsub);
        accessBuilder.setPath(path);
        accessBuilder.setIsAuthV2(true);
        IntelligentAccessContext accessContext = new IntelligentAccessContext(accessBuilder);
        IntelligentAccessResponse response = IntelligentAccessService.getInstance().requestSync(accessContext, jsonQuery);
        String bs = response.getResponseBody();
        int c = response.getCode();
        a_2.g(c, "requestEventUnSub responseCode = ", TAG);
        if (c == 0) {
            parseEventSub( bs);
        }
    }

    private String getEventUnSubRequestBody(String serviceId, String cpAccountSeq) {
        // Same shape as the subscribe body, with unsubscribe info in place of subscribe info.
        EventUnSubRequestBody requestBody = new EventUnSubRequestBody();
        requestBody.setEndpoint(getCommonRequestBody());
        EventUnsubscribeInfo eventUnsubscribeInfo = new EventUnsubscribeInfo();
        eventUnsubscribeInfo.setServiceId(serviceId);
        eventUnsubscribeInfo.setCpAccountSeq(cpAccountSeq);
        eventUnsubscribeInfo.setAuthType("account");
        requestBody.setEventUnsubscribeInfo(eventUnsubscribeInfo);
        return GsonUtil.toJson(requestBody);
    }

    /**
     * Exchanges an auth code for a service token. Each failure before the request, including a
     * status other than 1, reaches authCallback.onAuthError with flag 0.
     */
    public void requestRedirectUriForToken(final AuthResultListener authCallback, final String authCode, final String serviceId, final boolean isAccountType) {
        CalendarLog.info(TAG, "requestRedirectUriForToken ");
        final HonorIdManager honorIdManager = HonorIdManager.getInstance(mContext);
        int status = honorIdManager.checkLoginFromDataBaseSync(mContext);
        if (status == 1) {
            honorIdManager.loginBackground((Context) mContext, new HonorIdManager.OnLoginResultListener() {

                @Override
                public void onFail(int errorCode, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground requestRedirectUriForToken  honorid fail");
                    authCallback.onAuthError("loginBackground request"+errorCode, 0);
                }

                @Override
                public void onSuccess(final String uid, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground requestRedirectUriForToken success");
                    honorIdManager.signIn(new HonorIdManager.OnAccessTokenResultListener() {

                        @Override
                        public void onFail(int errorCode) {
                            h_2.f(errorCode, "requestRedirectUriForToken errorCode = ", TAG);
                            authCallback.onAuthError("signIn fail", 0);
                        }

                        @Override
                        public void onSuccess(final String accessToken) {
                            // The request is handed to ThreadPoolManager as a task instead of
                            // running inside the sign-in callback.
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    getRedirectUriForToken(authCallback, uid, authCode, serviceId, isAccountType, accessToken);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            CalendarLog.info(TAG, "requestRedirectUriForToken honorid status = " + status);
            authCallback.onAuthError("status = "+status, 0);
        }

    }

    private void getRedirectUriForToken(AuthResultListener authCallback, String xUid, String authCode, final String serviceId, boolean isAccountType, String honorAccessToken) {
        int c = app.common.CommonUtils.DEFAULT_FLAG;
        // When isChineseRegion holds for the default locale's country and subscription auto-update
        // is not agreed, the method returns before any request. authCallback then gets an error
        // with flag 0.
        if(app.common.CommonUtils.isChineseRegion(Locale.getDefault().getCountry())
                && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(mContext)){
            CalendarLog.warn(TAG, "no agree network");
            authCallback.onAuthError("no agree network", 0);
            return;
        }
        //construction
        String jsonQuery = getAuthRedirectRequestBody(authCode, isAccountType); //body
        HashMap headerMap = a_2.f(X_UID, xUid);  //header
        headerMap.put(AUTHORIZATION, BEARER + honorAccessToken);
        String url = mContext.getResources().getString(R.string.intelligent_redirect_address);
        // The service id is appended directly to the resource path: path P and service id S1 give
        // P followed by S1, with no separator added.
        String path = url + serviceId;
        IntelligentAccessContext.Builder accessBuilder =
                new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI);
        accessBuilder.setRequestGateWay("businessGateway");
        accessBuilder.setHeaders(headerMap);
        accessBuilder.setPath(path);
        accessBuilder.setIsAuthV2(true);
        IntelligentAccessContext accessContext = new IntelligentAccessContext(accessBuilder);
        IntelligentAccessResponse response =
                IntelligentAccessService.getInstance().requestSync(accessContext, jsonQuery);
        String bs = response.getResponseBody();
        int responseCode = response.getCode();
        String responseMessage = response.getDesc();
        // On a zero code, an empty parse result gives onAuthError with flag 1; a non-zero code
        // gives flag 0 and a fault report.
        if (responseCode == 0) {

            Optional<TokenInfo> optionalTokenInfo = parseAuthRedirect(bs, serviceId);
            if (optionalTokenInfo.isPresent()) {
                // The sequence passed here is the field, which parseAuthRedirect may have swapped
                // for a duplicate account's sequence.
                authCallback.onAuthSuccess(optionalTokenInfo.get(), serviceId, cpAccountSeq);
            } else {
                authCallback.onAuthError(responseCode + responseMessage + bs, 1);
            }
        } else {
            CalendarLog.info(TAG, responseMessage + responseCode + bs);
            authCallback.onAuthError(responseCode + responseMessage + bs, 0);
            CalendarUtils2.reportFault("getRedirectUriForToken", responseCode + " " + bs);


        }
    }

    /**
     * Checks for a duplicate account before looking at the token. When the server names an
     * existing account sequence, the current one is cancelled and the field takes the duplicate's
     * value.
     */
    private Optional<TokenInfo> parseAuthRedirect(String body, String serviceId) {
        AuthorizeRedirectResp resultOfAuthRedirect = getResultOfAuthRedirect(body);
        TokenInfo tokenInfo = resultOfAuthRedirect.getTokenInfo();
        DuplicateCpAccountInfo duplicateCpAccountInfo = resultOfAuthRedirect.getDuplicateCpAccountInfo();
        if (duplicateCpAccountInfo != null) {
            String cas = duplicateCpAccountInfo.getCpAccountSeq();


            if (!TextUtils.isEmpty(cas)) {
                // cancelAuth receives the sequence generated for this request, because the field
                // is replaced only on the next line; the cancel then runs through its own login
                // and sign-in chain.
                cancelAuth(serviceId, this.cpAccountSeq);
                this.cpAccountSeq = cas;
                // Example: duplicate sequence X matches a local account's stored sequence, so the
                // result is empty and the caller reports flag 1 although the server answered. With
                // no local match, the token is returned and onAuthSuccess gets X.
                if (getAccountByCpSeq(cas)) {
                    return Optional.empty();
                }
            }

        }
        // With no duplicate, or a duplicate whose sequence is empty, the token alone decides the
        // result.
        if (tokenInfo != null) {
            return Optional.of(tokenInfo);
        }

        CalendarLog.info(TAG, resultOfAuthRedirect.getCode() + " " + resultOfAuthRedirect.getMessage());
        CalendarUtils2.reportFault("getRedirectUriForToken", resultOfAuthRedirect.getCode() + " " + resultOfAuthRedirect.getMessage());
        return Optional.empty();
    }

    /**
     * Walks the device accounts. Only accounts of the caldav type string below are compared, by
     * their stored account-sequence user data, and each other account is just logged.
     */
    private boolean getAccountByCpSeq(String cas) {
        AccountManager accountManager = AccountManager.get(mContext);
        if (accountManager == null) {
            return false;
        }
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            if (TextUtils.equals(account.type, "com.dorbebex.calendar.caldav")) {
                String cseq = accountManager.getUserData(account, "USER_DATA_ACCOUNTSEQ");
                // cas is non-empty here, so an account with no stored sequence simply fails the
                // comparison.
                if(cas.equals(cseq)){
                    CalendarLog.info(TAG,"cseq is same");
                    return true;
                }
            }else {
                CalendarLog.info(TAG,"has no caldav accounts");
            }
        }
        return false;
    }

    /**
     *Builds the authorization redirect request body with a new cpAccountSeq.
     *
     * @param authCode Authorization code for interface requests after third-party app requests Account authorization
     * @return String
     */
    private String getAuthRedirectRequestBody(String authCode, boolean isAccountType) {
        AuthorizeRedirectReq requestBody = new AuthorizeRedirectReq();
        EndPoint endPoint = getCommonRequestBody();
        requestBody.setEndpoint(endPoint);
        requestBody.setAuthCode(authCode);

        // Replaces the field on every build: a 36-character random UUID loses its four hyphens,
        // leaving 32 hex characters.
        cpAccountSeq = UUID.randomUUID().toString();
        cpAccountSeq = cpAccountSeq.replace("-","");
        requestBody.setCpAccountSeq(cpAccountSeq);
        return GsonUtil.toJson(requestBody);
    }

    /**
     *refresh token
     *
     * @param serviceId server id
     */
    public void requestRefreshToken(AuthResultListener mListener, String serviceId, String cpaccountSeq) {
        // Refreshes the token for a known service and account sequence. If the status is not 1, or
        // login or sign-in fails, the failure is only logged and the listener is not called.
        final HonorIdManager honorIdManager = HonorIdManager.getInstance(mContext);
        final int status = honorIdManager.checkLoginFromDataBaseSync(mContext);
        if (status == 1) {
            honorIdManager.loginBackground((Context) mContext, new HonorIdManager.OnLoginResultListener() {
                @Override
                public void onFail(int errorCode, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground requestRefreshToken  honorid fail");
                }

                @Override
                public void onSuccess(final String uid, boolean isNeedResolution) {
                    CalendarLog.info(TAG, "loginBackground requestRefreshToken success");
                    honorIdManager.signIn(new HonorIdManager.OnAccessTokenResultListener() {
                        @Override
                        public void onFail(int errorCode) {
                            h_2.f(errorCode, "requestRefreshToken errorCode = ", TAG);
                        }

                        @Override
                        public void onSuccess(final String accessToken) {
                            // Unlike the authorize flow, the refresh request runs directly in the
                            // sign-in callback, not on the thread pool.
                            getRefreshToken(mListener, serviceId, cpaccountSeq, uid, accessToken);
                        }
                    });
                }
            });
        } else {
            a_2.g(status, "requestRefreshToken honorid status = ", TAG);
        }
    }

    private void getRefreshToken(AuthResultListener authCallback, String serviceId, String cpAccountSeq, String uid, String honorAccessToken) {
        String jsonQuery = refreshTokenRequestBody(serviceId, cpAccountSeq);
        HashMap headerMap = a_2.f(X_UID, uid);  //header
        headerMap.put(AUTHORIZATION, BEARER + honorAccessToken);
        IntelligentAccessContext.Builder accessBuilder =
                new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI);
        accessBuilder.setRequestGateWay("businessGateway");
        accessBuilder.setHeaders(headerMap);
        String url = mContext.getResources().getString(
                R.string.intelligent_refresh_token);
        accessBuilder.setPath(url);
        accessBuilder.setIsAuthV2(true);
        IntelligentAccessContext accessContext = new IntelligentAccessContext(accessBuilder);
        //Call Interface
        IntelligentAccessResponse response = IntelligentAccessService.getInstance().requestSync(accessContext, jsonQuery);
        String bs = response.getResponseBody();
        int responseCode = response.getCode();
        String responseMessage = response.getDesc();
        // Both failure paths report flag 0, whether parsing found no token or the response code
        // was non-zero.
        if (responseCode == 0) {
            Optional<TokenInfo> optionalTokenInfo = parseRefreshToken(bs);
            if (optionalTokenInfo.isPresent()) {
                authCallback.onAuthSuccess(optionalTokenInfo.get(), serviceId, cpAccountSeq);
            } else {
                authCallback.onAuthError(m_2.c(responseCode, "responseCode = ", "body = ", bs), 0);
            }

        } else {
            authCallback.onAuthError(responseCode + responseMessage + bs, 0);
            CalendarUtils2.reportFault("getRefreshToken", responseCode + responseMessage + bs);
        }
    }

    /**
     * Only the service id and account sequence go with the common endpoint; no auth code is sent
     * for a refresh.
     */
    private String refreshTokenRequestBody(String serviceId, String cpAccountSeq) {
        TokenRefreshReq refreshTokenRequestBody = new TokenRefreshReq();
        EndPoint endPoint = getCommonRequestBody(); //common
        refreshTokenRequestBody.setEndpoint(endPoint);
        refreshTokenRequestBody.setServiceId(serviceId);
        refreshTokenRequestBody.setCpAccountSeq(cpAccountSeq);
        return GsonUtil.toJson(refreshTokenRequestBody);
    }

    private Optional<TokenInfo> parseRefreshToken(String body) {
        // The refresh response is read with the authorize response model, but no duplicate-account
        // check is made here.
        AuthorizeRedirectResp resultOfAuthRedirect = getResultOfAuthRedirect(body);
        TokenInfo tokenInfo = resultOfAuthRedirect.getTokenInfo();
        if (tokenInfo != null) {
            return Optional.of(tokenInfo);
        }
        CalendarLog.info(TAG, resultOfAuthRedirect.getCode() + " " + resultOfAuthRedirect.getMessage());
        CalendarUtils2.reportFault("parseRefreshToken", resultOfAuthRedirect.getCode() + " " + resultOfAuthRedirect.getMessage());
        return Optional.empty();
    }

    /**
     *Parses the service list response body
     */
    private static ServiceListModel getResultOfServiceList(String result) {

        // Parses the whole body with Gson; parseServiceList reads its service lists directly.
        return GsonUtil.fromJson(ServiceListModel.class, result);
    }

    /**
     * Flattens one service result into a cache row. Id, key and language come from base info, name
     * and brief from the first presentation entry, and the app and URL fields from the server-code
     * authorization info.
     */
    private IntServiceInfo setServiceInfo(ServiceResult serviceResult) {
        final String mServiceSign = serviceResult.getSign();
        final String mServiceId = serviceResult.getService().getBaseInfo().getServiceId();
        final String mServiceKey = serviceResult.getService().getBaseInfo().getServiceKey();
        final String mDefaultLang = serviceResult.getService().getBaseInfo().getDefaultLang();
        // Presentation entries are cast to ServicePresentInfo and only index 0 is read, so the
        // list must hold at least one entry.
        final String serviceBrief = ((ServiceResult.ServiceIdentify.ServicePresentInfo) serviceResult
                .getService().getPresentation().get(0)).getBrief();
        final String mServiceName = ((ServiceResult.ServiceIdentify.ServicePresentInfo) serviceResult
                .getService().getPresentation().get(0)).getName();
        ServiceAuthorizeInfo.CpAuthInfo.CodeForServerInfo codeForServerInfo = serviceResult.getService()
                .getAuthorizeInfo().getCpAuthInfo().getCodeForServerInfo();
        final String mAppId = codeForServerInfo.getAppId();
        final String mAppKey = codeForServerInfo.getAppKey();
        final String mAuthRedirectUrl = codeForServerInfo.getRedirectUrl();
        final String mAuthorizeUrl = codeForServerInfo.getAuthorizeUrl();
        final String mScope = codeForServerInfo.getScope();
        IntServiceInfo intServiceInfo = new IntServiceInfo();
        intServiceInfo.setServiceId(mServiceId);
        intServiceInfo.setServiceKey(mServiceKey);
        intServiceInfo.setServiceName(mServiceName);
        intServiceInfo.setAppId(mAppId);
        intServiceInfo.setAppKey(mAppKey);
        intServiceInfo.setAuthorizeRedirectUrl(mAuthRedirectUrl);
        intServiceInfo.setScope(mScope);
        intServiceInfo.setAuthorizeUrl(mAuthorizeUrl);
        // The sign stored here is what parseServiceList compares to decide whether a cached row
        // needs updating.
        intServiceInfo.setResultsSign(mServiceSign);
        intServiceInfo.setDefaultLang(mDefaultLang);
        intServiceInfo.setServiceBrief(serviceBrief);
        return intServiceInfo;
    }

}
