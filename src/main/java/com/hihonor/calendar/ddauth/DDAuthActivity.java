/*
 * Handles an auth result intent. When it carries a non-empty "authCode", the first stored service
 * record for DINGTALK_SERVICE_KEY supplies the service id, and the cloud manager exchanges the
 * code for a token. Otherwise a failure toast is shown and a fault event is reported. As an
 * AuthResultListener, onAuthSuccess picks a theme mode from the active flow, then posts the token
 * to the CalDAV configuration endpoint and passes the returned credentials to a CalDavPresenter,
 * which logs in. Toasts in the callbacks go through runOnUiThread, so they work from any calling
 * thread.
 */
package com.hihonor.calendar.ddauth;

import util.CalendarUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.calendar.AllInOneActivity;
import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AddAccountActivity;
import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.fsdd.caldav.CalDavBean;
import com.hihonor.calendar.HttpRequestClient;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.dorbebex.calendar.caldav.presenter.CalDavPresenter;

import app.json.GsonUtil;

import com.hihonor.calendar.fsdd.AuthResultListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auth Activity
 */
public class DDAuthActivity  extends AppCompatActivity  implements AuthResultListener {
    /**
     * Handles the auth redirect intent, then CalDAV login through the AuthResultListener methods.
     */
    private static final String TAG = "DDAuthActivity";

    /**
     * Used as the name of the HTTP header that carries the access token in getDingCalDavInfo.
     */
    private static final String REQUEST_PARAMETER = "x-acs-dingtalk-access-token";

    private static final String DINGTALK_SERVICE_KEY = "calendar_dingtalk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String code = IntentUtils.getStringExtra(intent, "authCode");
        String error = IntentUtils.getStringExtra(intent, "error");
        // TextUtils.isEmpty treats both null and "" as missing, so either one takes the error
        // branch.
        if (!TextUtils.isEmpty(code)) {
            CalendarLog.logInfo(TAG, "DingTalk auth success");
            List<IntServiceInfo> serviceInfos = IntelligentDbHelper.getInstance().queryByServiceKey(this, DINGTALK_SERVICE_KEY);
            // Only the first matching record is used; with no records the code is dropped and
            // nothing is reported or shown.
            if (serviceInfos != null && serviceInfos.size() > 0) {
                String serviceId = serviceInfos.get(0).getServiceId();
                HihonorCloudManager.getInstance(this).requestRedirectUriForToken(this, code, serviceId, false);
            }
        } else {
            Toast.makeText(DDAuthActivity.this, R.string.toast_add_fail,Toast.LENGTH_SHORT).show();
            CalendarLog.logInfo(TAG, "DingTalk auth error " + error);
            // The code is null or empty on this branch, so it adds "null" or nothing between the
            // prefix and the comma.
            String errorDetail = "DingTalk auth error" + code + "," + error;
            HiView.report(new HiEvent(907010100)
                    .putString("faultDes", errorDetail).putString("serviceKey", DINGTALK_SERVICE_KEY));
        }
        // The main screen is started only when no auth flow is active; the flags clear the
        // existing task so AllInOneActivity becomes its root.
        if (!CalDavCardUtils.isAuthFlowActive()) {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setClass(this, AllInOneActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CalendarHelper2.startActivitySafely(this, TAG, intent1);
        }
        // Reached on every path, so the activity never stays on screen.
        finish();
    }

    @Override
    public void onAuthSuccess(TokenInfo tokenInfo, String serviceId, String skill) {
        CalendarLog.logInfoDetail(TAG, "onAuthSuccess...");
        // The checks run in order and the first true one wins: mode 1 for the add-account flow, 3
        // once a login has started, and 2 otherwise.
        if (AddAccountActivity.isDingTalkFlow()) {
            CalendarUtils.applyServiceTheme(this, 1, serviceId);
        } else if (CalDavCardUtils.isLoginStarted()) {
            CalendarUtils.applyServiceTheme(this, 3, serviceId);
        } else {
            CalendarUtils.applyServiceTheme(this, 2, serviceId);
        }

        runOnUiThread(() -> Toast.makeText(DDAuthActivity.this, R.string.toast_add_success_syncing, Toast.LENGTH_SHORT).show());
        // The token from the callback becomes the header value for the configuration request.
        this.getDingCalDavInfo(tokenInfo.getToken(), serviceId, skill);
    }

    private void getDingCalDavInfo(String token, String serviceId, String skill) {
        HttpRequestClient httpClient = HttpRequestClient.getInstance();
        // Without a built OkHttp client there is nothing to send, so login is abandoned with only
        // a log line.
        if (httpClient.getClient() == null) {
            CalendarLog.logError(TAG, "getDingCalDavInfo, OkHttp Client is null.");
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(REQUEST_PARAMETER, token);
        // The headers are set on the shared singleton client before the post, so they hold for the
        // request made just below.
        httpClient.setHeaders(headers);
        // Build parameter.
        JSONObject paramsJson = new JSONObject();
        try {
            // The key and value are constants, so the catch branch is not expected to run; if it
            // did, the body would be sent as "{}".
            paramsJson.put("device", "Acme");
        } catch (JSONException e) {
            CalendarLog.logWarn(TAG, "params parse fail");
        }
        String strParams = paramsJson.toString();
        // The endpoint URL is taken from a string resource, not hard-coded.
        Response response = httpClient.post(this.getString(R.string.dd_caldav_conf), strParams);
        if (response == null) {
            CalendarLog.logWarn(TAG, "ding talk caldava account login fail");
            return;
        }

        CalendarLog.logInfo(TAG, "responseCode=" + response.code());
        if (response.body() == null) {
            CalendarLog.logWarn(TAG, "body is null");
            return;
        }
        // The empty default means a failed body read falls through the isEmpty check below, and no
        // login is started.
        String responseStr = "";
        try {
            responseStr = response.body().string();
        } catch (IOException e) {
            CalendarLog.logInfo(TAG, "parse json error");
        }
        if (!TextUtils.isEmpty(responseStr)) {
            CalDavBean calDavBean = GsonUtil.fromJson(CalDavBean.class, responseStr);
            // Username, password and server address from the response are handed to the presenter
            // together with the service id, the fixed service key and the skill from the callback.
            CalDavPresenter mPresenter = new CalDavPresenter(this, calDavBean.getUsername(),
                    calDavBean.getPassword(), calDavBean.getServerAddress(), serviceId, DINGTALK_SERVICE_KEY, skill);
            mPresenter.startLogin();
        }
    }

    @Override
    public void onAuthError(String errorMsg, int errorCode) {
        CalendarLog.logWarn(TAG, "onAuthError..");
        // Reports style 2 before the toast.
        CalendarReporter.reportTypeStyle(2);
        runOnUiThread(() -> Toast.makeText(DDAuthActivity.this, R.string.toast_add_fail,
                Toast.LENGTH_SHORT).show());
    }
}
