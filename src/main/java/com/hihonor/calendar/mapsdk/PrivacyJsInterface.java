/*
 * Bridge object that a privacy page's script calls, through the name set in
 * MapPrivacyUtils.setWebView, to ask about device setup state and to open related settings and
 * statement screens. Query methods report the OOBE state from CommonUtils and whether the privacy
 * center activity resolves, so the page can choose what to show. Action methods build an intent
 * and launch it with the stored context, and they log and return when that context is null.
 * WebView calls these annotated methods on its own background thread, not the main thread.
 */
package com.hihonor.calendar.mapsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import androidx.core.content.PermissionChecker;

import com.android.calendar.mapsdk.LocationPermissionDetailActivity;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

public class PrivacyJsInterface {
    private static final String TAG = "PrivacyJsInterface";

    private static final String DATA_PRIVACY_ACTIVITY_NAME = "com.hihonor.dataprivacycenter.MainActivity";

    private static final String SYSTEM_MANAGER_PACKAGE_NAME = "com.hihonor.systemmanager";

    private static final String ACTION_CALENDAR_PRIVACY_SPEECH = "com.hihonor.calendar.workcenter.SpeechToTextPrivacyStatementActivity";

    private static final String ACTION_SHARING_CHECKLIST = "com.hihonor.calendar.workcenter.WorkCenterChecklistSharingActivity";

    private static final String ACTION_CALENDAR_PRIVACY = "com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity";

    /**
     * Used both to check state and to start activities; the launch methods return early when it is
     * null.
     */
    private Context mContext;

    public PrivacyJsInterface(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            Log.e(TAG, "agreementCheckMore context is null");
            return;
        }
        Log.i(TAG, "open privacy center.");
        // The launch goes ahead only when this app holds the permission to start the privacy
        // center; otherwise it only logs.
        if (PermissionChecker.checkSelfPermission(mContext, "com.hihonor.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER")
            == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setClassName(SYSTEM_MANAGER_PACKAGE_NAME, DATA_PRIVACY_ACTIVITY_NAME);
            CommonUtils.safeStartActivity(mContext, intent, TAG);
        } else {
            Log.e(TAG, "open privacy center fail, no permission.");
        }
    }

    @JavascriptInterface
    public boolean isMoreBtnNeedDisplay() {
        // True only outside OOBE and when the privacy center activity is installed; the OOBE check
        // runs first and skips the package lookup during setup.
        return !CommonUtils.isOOBEState(TAG, mContext) && isDataPrivacyCenterExists(mContext);
    }

    private boolean isDataPrivacyCenterExists(Context context) {
        Intent intent = new Intent();
        intent.setClassName(SYSTEM_MANAGER_PACKAGE_NAME, DATA_PRIVACY_ACTIVITY_NAME);
        // Flags 0 asks for any activity matching this explicit component; null means none is
        // installed.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    @JavascriptInterface
    public boolean isOobeStatus() {
        return CommonUtils.isOOBEState(TAG, mContext);
    }

    @JavascriptInterface
    public boolean isNormalStatus() {
        // Always the opposite of isOobeStatus, so the page can test either state directly.
        return !CommonUtils.isOOBEState(TAG, mContext);
    }

    @JavascriptInterface
    public void privacySharingChecklist() {
        // Unlike the other launch methods, this one is also refused during OOBE, not only for a
        // null context.
        if (mContext == null || CommonUtils.isOOBEState(TAG, mContext)) {
            Log.e(TAG, "context is null or is oobe");
            return;
        }
        Log.i(TAG, "open WorkCenterChecklistSharingActivity");
        Intent intent = new Intent();
        // The action string names no class; the system starts whichever activity declares this
        // action in its intent filter, as it also does in checklistPrivacy and
        // checklistPrivacyVoice.
        intent.setAction(ACTION_SHARING_CHECKLIST);
        CommonUtils.safeStartActivity(mContext, intent, TAG);
    }

    @JavascriptInterface
    public void checklistPrivacy() {
        if (mContext == null) {
            Log.e(TAG, "checklistPrivacy context is null");
            return;
        }
        Log.i(TAG, "open WorkCenterPermissionDetailActivity");
        Intent comIntent = new Intent();
        comIntent.setAction(ACTION_CALENDAR_PRIVACY);
        CommonUtils.safeStartActivity(mContext, comIntent, TAG);
    }

    @JavascriptInterface
    public void checklistPrivacyLocation() {
        if (mContext == null) {
            Log.e(TAG, "checklistPrivacyLocation context is null");
            return;
        }
        Log.i(TAG, "open LocationPermissionDetailActivity");
        Intent comIntent = new Intent();
        // Targets an activity class explicitly, so no intent-filter matching is involved.
        comIntent.setClass(mContext, LocationPermissionDetailActivity.class);
        CommonUtils.safeStartActivity(mContext, comIntent, TAG);
    }

    @JavascriptInterface
    public void checklistPrivacyVoice() {
        if (mContext == null) {
            Log.e(TAG, "checklistPrivacyVoice context is null");
            return;
        }
        Log.i(TAG, "open SpeechToTextPrivacyStatementActivity");
        Intent comIntent = new Intent();
        comIntent.setAction(ACTION_CALENDAR_PRIVACY_SPEECH);
        CommonUtils.safeStartActivity(mContext, comIntent, TAG);
    }
}
