/*
 * Headless entry point that starts account authorization for WPS, DingTalk or Lark when another
 * app asks for it. onCreate checks the intent, requires type "auth" and a network, and maps the
 * caller's packageName to a service key and name. It prefers a locally stored service with the
 * same key, then calls CalDavCardUtils.loginHonorAccount with this activity as both listeners.
 * onServiceListComplete picks the matching cloud service and starts that provider's authorization.
 * onAuthSuccess additionally fetches Lark CalDAV credentials and starts a CalDAV login. Every
 * callback ends by finishing the activity.
 */
package com.hihonor.calendar.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.calendar.fsdd.AuthResultListener;
import app.json.GsonUtil;
import lark.LarkCalDavHelper;
import safety.IntentChecker;
import util.CalendarUtils;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.hihonor.calendar.wps.view.WpsAuthActivity;
import com.dorbebex.calendar.caldav.model.LarkCalDavBean;
import com.dorbebex.calendar.caldav.presenter.CalDavPresenter;

import java.util.List;

/**
 * 空授权
 */
public class EmptyAuthActivity extends CalendarActivity
        implements AuthResultListener, HihonorCloudManager.OnServiceListListener {

    /**
     * Holds the service chosen in onCreate, which onServiceListComplete uses as the default
     * target. The constructor gives it an empty instance.
     */
    private IntServiceInfo serviceInfo;

    public EmptyAuthActivity() {
        this.serviceInfo = new IntServiceInfo();
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentChecker.Holder.INSTANCE.check(this, getIntent());
        Intent mIntent = getIntent();
        String packageName = com.hihonor.calendar.common.utils.IntentUtils.getStringExtra(mIntent, "packageName");
        String packageAuthType = com.hihonor.calendar.common.utils.IntentUtils.getStringExtra(mIntent, "type");
        if ("auth".equals(packageAuthType)) {
            if (!com.hihonor.calendar.common.utils.CalendarHelper2.isNetworkAvailable(this)) {
                finish();
                return;
            }
            if (getResources() != null) {
                // The theme is looked up by resource name at runtime.
                setTheme(getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null));
            }

            View view = View.inflate(this, R.layout.activity_empty_auth, null);
            setContentView(view);
            IntServiceInfo info = new IntServiceInfo();
            // Each supported package sets a service key and display name and reports an
            // add-account click. Any other package finishes immediately.
            switch (packageName) {
                case "cn.wps.moffice_eng":
                    info.setServiceKey("calendar_kingsoft");
                    info.setServiceName(getString(R.string.wps_service_name));
                    com.hihonor.calendar.common.utils.CalendarReporter.reportAddAccountClick(4, 2);
                    break;
                case "com.alibaba.android.rimet":
                    info.setServiceKey("calendar_dingtalk");
                    info.setServiceName(getString(R.string.ding_talk_service_name));
                    com.hihonor.calendar.common.utils.CalendarReporter.reportAddAccountClick(2, 2);
                    break;
                case "com.ss.android.lark":
                    info.setServiceKey("calendar_lark");
                    info.setServiceName(getString(R.string.lark_service_name));
                    com.hihonor.calendar.common.utils.CalendarReporter.reportAddAccountClick(3, 2);
                    break;
                default:
                    finish();
                    return;
            }
            List<IntServiceInfo> mServices = IntelligentDbHelper.getInstance().queryAll(this);
            if (mServices != null && mServices.size() != 0) {
                // If several stored services share the key, the last one in the list wins.
                for (IntServiceInfo service : mServices) {
                    if (service != null
                            && TextUtils.equals(service.getServiceKey(), info.getServiceKey())) {
                        // 账号存在，使用已保存的服务信息
                        info = service;
                    }
                }
            }
            this.serviceInfo = info;
            CalDavCardUtils.loginHonorAccount(this, info, this, this);
        } else {
            finish();
        }
    }

    /**
     * Without the cloud's service list there is nothing to authorize.
     */
    @Override
    public final void onServiceListFail() {
        finish();
    }

    @Override
    public final void onServiceListComplete(List<IntServiceInfo> services) {
        // If no cloud service has the same key, the service built in onCreate is used as is.
        // Otherwise the last match in the list wins.
        IntServiceInfo targetService = this.serviceInfo;
        for (IntServiceInfo service : services) {
            if (TextUtils.equals(service.getServiceKey(), targetService.getServiceKey())) {
                targetService = service;
            }
        }
        if (TextUtils.equals(targetService.getServiceKey(), "calendar_dingtalk")) {
            CalDavCardUtils.authorizeDingTalk(this, targetService.getServiceId(), true);
        } else if (TextUtils.equals(targetService.getServiceKey(), "calendar_lark")) {
            // lark
            CalDavCardUtils.authorizeLark(this, targetService.getServiceId(), this, true);
        } else if (TextUtils.equals(targetService.getServiceKey(), "calendar_kingsoft")) {
            // wps
            com.hihonor.calendar.common.utils.CalendarHelper2.startActivitySafely(this,
                    "EmptyAuthActivity",
                    new Intent(this, WpsAuthActivity.class));
        } else {
            com.hihonor.calendar.common.utils.CalendarLog.logWarnMessage("EmptyAuthActivity", "unknow info");
        }
        // The activity finishes whether or not a provider matched.
        finish();
    }

    @Override
    public final void onAuthSuccess(TokenInfo tokenInfo, String serviceId, String cpAccountSeq) {
        // Applies the service theme with mode 2 for the returned serviceId.
        CalendarUtils.applyServiceTheme(this, 2, serviceId);

        // LARK账号同步
        String larkAuthInfo = LarkCalDavHelper.fetchLarkCalDavInfo(this, tokenInfo.getToken());
        // An empty result skips the CalDAV login. The activity still finishes.
        if (!TextUtils.isEmpty(larkAuthInfo)) {
            LarkCalDavBean larkData = GsonUtil.fromJson(LarkCalDavBean.class, larkAuthInfo);

            // The username, password and server address come from the parsed Lark data, and the
            // login is tagged "calendar_lark" with the service id and account sequence.
            new CalDavPresenter(this,
                    larkData.getData().getUser_name(),
                    larkData.getData().getPassword(),
                    larkData.getData().getServer_address(),
                    serviceId,
                    "calendar_lark",
                    cpAccountSeq).startLogin();
        }

        finish();
    }

    @Override
    public final void onAuthError(String error, int i) {
        // The failure is reported with style 3 before the activity closes.
        com.hihonor.calendar.common.utils.CalendarReporter.reportTypeStyle(3);
        finish();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }
}
