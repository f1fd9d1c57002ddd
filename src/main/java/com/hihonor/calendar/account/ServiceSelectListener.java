/*
 * Chooses the authorization route for one service once the service list arrives. It first looks in
 * the list for an entry with the same service key as the stored one. It then branches on that key:
 * calendar_dingtalk and calendar_lark start their CalDavCardUtils authorizations,
 * calendar_kingsoft opens WpsAuthActivity, and any other key is logged as a warning. A failed list
 * fetch does nothing.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.calendar.fsdd.AuthResultListener;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.wps.view.WpsAuthActivity;

import java.util.List;

final class ServiceSelectListener implements HihonorCloudManager.OnServiceListListener {
    final IntServiceInfo serviceInfo;

    final Activity activity;

    final AuthResultListener authListener;

    ServiceSelectListener(IntServiceInfo intServiceInfo, Activity activity1, AuthResultListener authCallback) {
        serviceInfo = intServiceInfo;
        activity = activity1;
        authListener = authCallback;
    }

    @Override
    public final void onServiceListComplete(List<IntServiceInfo> serviceInfoList) {
        // Prefer the entry from the fetched list that has the same service key
        IntServiceInfo temp = serviceInfo;
        // If several entries share the key, the last one wins. If none match, including when the
        // list is empty, the info supplied at construction is used.
        for (IntServiceInfo info : serviceInfoList) {
            if (TextUtils.equals(info.getServiceKey(), temp.getServiceKey())) {
                temp = info;
            }
        }
        if (TextUtils.equals(temp.getServiceKey(), "calendar_dingtalk")) {
            // Both CalDavCardUtils branches read isAuthFlowRunning() at this moment, but only the
            // calendar_lark branch also gets the auth listener.
            CalDavCardUtils.authorizeDingTalk(activity, temp.getServiceId(), CalDavCardUtils.isAuthFlowRunning());
        } else if (TextUtils.equals(temp.getServiceKey(), "calendar_lark")) {
            CalDavCardUtils.authorizeLark(activity, temp.getServiceId(), authListener, CalDavCardUtils.isAuthFlowRunning());
        } else if (TextUtils.equals(temp.getServiceKey(), "calendar_kingsoft")) {
            Intent intent = new Intent(activity, WpsAuthActivity.class);
            CalendarHelper2.startActivitySafely(activity, "CalDavCardUtils", intent);
        } else {
            CalendarLog.logWarnMessage("CalDavCardUtils", "unknow info");
        }
    }

    /**
     * Fetch failure is ignored: no route starts, nothing is logged and no caller is told.
     */
    @Override
    public final void onServiceListFail() {
    }
}
