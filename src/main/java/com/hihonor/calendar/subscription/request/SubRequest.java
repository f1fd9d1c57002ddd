/*
 * Runs one HTTP call to the subscription service and turns the reply into a typed result.
 * handleRequestCommand asks the subclass for the URL and body, checks the URL and the network, and
 * sends the request through the shared OkHttp helper with common headers. It then passes the body
 * to the subclass's handleResponse. mResultCode and mResultMsg are overwritten at each stage, so
 * the last stage that ran decides what buildInterfaceBean reports with the timing and trace id.
 */
package com.hihonor.calendar.subscription.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.android.calendar.Utils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.HttpHelper;
import com.hihonor.calendar.OkHttpHelper;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.report.CdnInfo;
import com.hihonor.calendar.subscription.report.InterfaceCallBean;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class SubRequest<T> {
    private static final String TAG = SubRequest.class.getSimpleName();
    private static final String HONOR_CALENDAR = "com.hihonor.calendar";
    private static final String HONOR_BRAND = "2";
    private static final String OTHER_BRAND = "1";
    private static final int MIN_ERROR_CODE = 400;
    /**
     * Default body returned by buildRequestParams; subclasses that build their own body override
     * that method instead.
     */
    protected String mParams = null;
    protected String mRequestMethod = "POST";
    /**
     * Holds one of the UrlConstants REQUEST_TYPE values; REQUEST_TYPE_DOWNLOAD turns off interface
     * reporting in buildInterfaceBean.
     */
    protected int mRequestType;
    /**
     * Written by subclasses while parsing, and read by buildInterfaceBean, so it must be set
     * before the report is built.
     */
    protected int mResponseListLength;

    /**
     * Holds a negative string for local failures, then the HTTP status, then whatever
     * handleResponse writes, such as the server's resultCode.
     */
    protected String mResultCode = "";
    protected String mResultMsg = "";

    // 用于问题定位：获取traceid
    private String mTraceId = "";

    /**
     * Filled from response headers before handleResponse runs, so subclasses can read it through
     * getCdnInfo.
     */
    private CdnInfo mCdnInfo = new CdnInfo();

    /**
     * 请求参数
     * @return Params
     */
    protected String buildRequestParams(){
        return mParams;
    }

    /**
     * Returns null without calling handleResponse when the URL is empty or the network is down.
     * After a failed send it still calls handleResponse(null), so the subclass chooses the empty
     * value. For example, a 404 sets mResultCode to "404" and closes the response. The report is
     * built before handleResponse(null) runs, so it carries "404".
     */
    public T handleRequestCommand(Context context) {
        String url = buildRequestUrl();
        String params = buildRequestParams();
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(url)) {
            mResultCode = "-100";
            mResultMsg = "url is empty";
            buildInterfaceBean(url, startTime);
            Log.warning(TAG, "url is empty!");
            return null;
        }

        if (!TrueSubscriptionUtils.isNetworkAvailableReal(context)) {
            mResultCode = "-101";
            mResultMsg = "no network";
            buildInterfaceBean(url, startTime);
            Log.warning(TAG, "Network is not available!");
            return null;
        }

        HashMap<String, String> headers = getCommonRequestHeaders();//网络请求公共头部
        Response response = sendRequestWithOkHttp3(url, params, headers);
        // The trace id is taken from the header map that was sent, which getCommonRequestHeaders
        // builds fresh for each call.
        if(headers != null) {
            this.mTraceId = headers.get("x-clienttraceid");//获取traceId
        }

        if(response == null){
            buildInterfaceBean(url, startTime);
            return handleResponse(null);
        }

        // This must come before handleResponse, because subclasses read getCdnInfo inside it.
        setCdnInfo(response);//接口调用结束后，获取dl-from，content-length

        T handleResponse = handleResponse(response.body());
        // The report is built after parsing, so it carries the code and list length the subclass
        // wrote, for example "000000" instead of "200".
        buildInterfaceBean(url, startTime);
        return handleResponse;
    }

    /**
     * Records a result code on every path and returns the open response only when the status is
     * below 400; every other path returns null.
     */
    private Response sendRequestWithOkHttp3(String url, String params,
                                                              HashMap<String, String> headers){
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null) {
            Log.error(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
            mResultCode = "-108";
            mResultMsg = "ok http client is null";
            return null;
        }
        // Headers are set on the shared helper instance just before the request that should carry
        // them.
        okHttpHelper.setHeader(headers);
        Response response;
        // mRequestMethod picks GET or POST; any other value records "-109" and sends nothing.
        if (HttpHelper.isGetRequest(mRequestMethod)) {
            response = okHttpHelper.get(url, params);
        } else if (HttpHelper.isPostRequest(mRequestMethod)) {
            response = okHttpHelper.post(url, params);
        } else {
            Log.error(TAG, "sendRequestWithOkHttp3 not get or post request");
            mResultCode = "-109";
            mResultMsg = "not post or get request";
            return null;
        }

        if (response == null) {
            Log.info(TAG, "sendRequestWithOkHttp3 response == null");
            mResultCode = "-102";
            mResultMsg = "response null";
            return null;
        }

        int responseCode = response.code();
        String responseMessage = response.message();
        mResultCode = responseCode + "";
        mResultMsg = responseMessage;
        Log.info(TAG, "sendRequestWithOkHttp3 responseCode: " + responseCode
                + " responseMessage: " + responseMessage);

        // Status 399 passes and 400 fails; the failed response is closed here because no body will
        // be read from it.
        if(responseCode >= MIN_ERROR_CODE){
            response.close();
            return null;
        }

        return response;
    }

    public abstract String buildRequestUrl();

    public abstract T handleResponse(ResponseBody response);

    /**
     * 公共请求头
     *
     * @return HttpHeader
     */
    public static HashMap<String, String> getCommonRequestHeaders() {
        // Builds a new map on each call. Without a context, the version stays empty and the
        // package falls back to "com.hihonor.calendar", which gives HONOR_BRAND.
        HashMap<String, String> mHeaders = new HashMap<>();
        String lan = TrueSubscriptionUtils.getLanguage();
        String traceId = SubscriptionUtils.getTraceId();
        String versionName = "";
        Context context = Utils.getAppContext();
        if(context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.error(TAG, "getHeaderInfo NameNotFoundException");
                versionName = "";
            }
        }

        // If the default user agent cannot be read, ua stays empty and the User-Agent header is
        // left out.
        String ua = "";
        try {
            ua = WebSettings.getDefaultUserAgent(Utils.getAppContext());
        } catch (Exception e) {
            Log.error(TAG, "Failed to load WebView provider");
        }

        try {
            String curPkgName = (context != null) ? context.getPackageName() : "com.hihonor.calendar";
            // HONOR_BRAND is used only when the package name equals HONOR_CALENDAR; the same value
            // fills all three brand headers.
            String brandChannel = HONOR_CALENDAR.equals(curPkgName) ? HONOR_BRAND : OTHER_BRAND;

            mHeaders.put("Accept-Lang", lan);
            mHeaders.put("x-clienttraceid", traceId);
            mHeaders.put("x-client-version", versionName);
            mHeaders.put("If-None-Match", "");

            mHeaders.put("x-pkgName", "com.android.calendar");
            mHeaders.put("x-pkgsign", "1C:DD:04:F1:E4:A7:32:BB:03:52:FD:FA:EE:26:D2:31:55:26:DF:85");
            if (!TextUtils.isEmpty(ua)) {
                mHeaders.put("User-Agent", ua);
            }
            mHeaders.put("x-devicemodel", Build.MODEL);
            mHeaders.put("x-brandchannel", brandChannel);
            mHeaders.put("x-accountbrand", brandChannel);
            mHeaders.put("x-appbrand", brandChannel);
            mHeaders.put("x-packagename", curPkgName);

        } catch (Exception e) {
            Log.error(TAG, "Failed to load WebView provider");
        }
        return mHeaders;
    }

    /**
     * 接口URL固定部分
     * @return 接口URL固定部分
     */
    public static String querySubHostNameFromGrs(){
        // Returns an empty host when there is no app context, so a subclass's URL would then be
        // only its path.
        Context context = Utils.getAppContext();
        String hostName = "";
        if(context != null){
            hostName = SubUrlUtils.getSubApiUrl(context.getApplicationContext());
        }
        return hostName;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public CdnInfo getCdnInfo(){
        return mCdnInfo;
    }

    //接口调用结束后，获取dl-from，content-length
    private void setCdnInfo(Response response){
        if(response == null){
            return;
        }

        // Missing headers become empty strings rather than null.
        String dlFrom = response.header("dl-from", "");
        String contentLength = response.header("Content-Length", "");

        mCdnInfo.setDlFrom(dlFrom);
        mCdnInfo.setCdnContentLength(contentLength);
    }

    private void buildInterfaceBean(String url, long startTime){
        // Download requests are not reported here; SubTemplateDownloadRequest passes their CDN
        // info and trace id to the file saver instead.
        if(mRequestType == UrlConstants.REQUEST_TYPE_DOWNLOAD){
            return;
        }
        long endTime = System.currentTimeMillis();
        InterfaceCallBean interfaceCallBean = new InterfaceCallBean();
        // A null URL is reported as an empty string.
        url = url == null? "" : url;
        interfaceCallBean.setUrl(url);
        interfaceCallBean.setStartCallTime("" + startTime);
        interfaceCallBean.setEndCallTime("" + endTime);
        // Times are epoch milliseconds, and the total is their difference, all stored as strings.
        interfaceCallBean.setTotalTime("" + (endTime - startTime));
        interfaceCallBean.setRequestType(mRequestType);
        interfaceCallBean.setListLength(mResponseListLength);
        interfaceCallBean.setTraceId(mTraceId);
        interfaceCallBean.setResultCode(mResultCode);
        interfaceCallBean.setResultMsg(mResultMsg);
        SubReportHelper.getInstance().reportInterfaceCall(interfaceCallBean);
    }
}
