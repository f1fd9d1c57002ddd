/*
 * Static helpers that connect a service card to third-party calendar authorization (DingTalk,
 * Lark, the WPS activity and an email-account path) and to the privacy-pact dialogs that must be
 * accepted first. startServiceAuth routes the honor_E key to the email-account screen and sends
 * other keys through loginHonorAccount, which either calls authorizeService directly or after a
 * login page. authorizeService first checks the pact state from preferences and Settings.Global:
 * it shows a first-use dialog, or a privacy-change dialog, or else dispatches on the service key
 * to authorizeDingTalk, authorizeLark or WpsAuthActivity. The static flags sAuthFlow and
 * sLoginStarted are shared across these calls, and returnToCalendar does nothing while sAuthFlow
 * is true.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.DialogClickListener;
import com.android.calendar.util.HnUtils;
import com.android.dingtalk.openauth.web.AuthWebviewActivity;
import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.calendar.DispatchClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.workcenter.WorkCenterPactActivity;
import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;
import com.hihonor.calendar.wps.view.WpsAuthActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import authcheck.DingTalkChecks;
import app.res.StringConfig;
import authsdk.AuthLogger;
import app.helper.IllegalContextException;
import app.helper.SignatureHasher;
import com.hihonor.calendar.fsdd.AuthResultListener;
import app.common2.CommonUtils;
import com.hihonor.calendar.fsdd.honorId.HonorIdManager;
import larkauth.LarkAuthCallback;
import larkauth.LarkAuthResult;
import larkauth.LarkSso.LarkAuthManager;
import larkauth.LarkSso.LarkAuthRequest;
import larklog.SsoLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public final class CalDavCardUtils {
    private static final String TAG = "CalDavCardUtils";
    /**
     * Service keys are compared against IntServiceInfo.getServiceKey() in authorizeService,
     * loginHonorAccount and reportLoginEvent; an unmatched key is only logged or skipped.
     */
    private static final String SERVICE_KEY_DINGTALK = "calendar_dingtalk";
    private static final String SERVICE_KEY_LARK = "calendar_lark";
    private static final String SERVICE_KEY_KINGSOFT_DOCS = "calendar_kingsoft";
    private static final String SERVICE_KEY_HONORE_CLOUD = "calendar_honor_E";
    /**
     * Two preference keys record the pact answers; setShowPactDialog writes both, getPactState
     * reads the first, and isNewOobeAccepted reads the second.
     */
    private static final String SHOW_SYNC_PACT_DIALOG = "show_sync_pact_dialog";
    private static final String SHOW_SYNC_PACT_DIALOG_NEW = "show_sync_pact_dialog_2";

    /**
     * Set by startServiceAuth, loginHonorAccount, authorizeDingTalk and authorizeLark, and
     * forwarded as the flow flag when authorizeService dispatches; while true, returnToCalendar
     * skips relaunching the calendar.
     */
    private static boolean sAuthFlow = false;
    /**
     * Within this class it is only ever set to true, by startServiceAuth; isLoginStarted exposes
     * it.
     */
    private static boolean sLoginStarted = false;

    /** Web authorization flow in running state */
    static boolean isAuthFlowRunning() {
        // Returns the same flag as the public isAuthFlowActive; this one is package-private.
        return sAuthFlow;
    }

    /** Start service authorization */
    static void runServiceAuth(Activity activity, IntServiceInfo intServiceInfo,
                               AuthResultListener callback, HihonorCloudManager.OnServiceListListener listener) {
        // Thin package-level entry into authorizeService, so the pact dialogs are checked before
        // any service is authorized.
        authorizeService(activity, intServiceInfo, callback, listener);
    }

    /** Return to calendar */
    static void returnToCalendar(Activity activity) {
        // A null activity or a running auth flow makes this a no-op, so the authorization screen
        // is not torn down mid-flow.
        if (activity != null && !sAuthFlow) {
            Intent startIntent = new Intent(Intent.ACTION_VIEW);
            startIntent.setClass(activity, AllInOneActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task so AllInOneActivity
            // starts as its new root instead of stacking on the auth screens.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            CalendarHelper2.startActivitySafely(activity, TAG, startIntent);
        }
    }

    /**
     * clear calendar local caldav auth setting
     *
     * @param context
     */
    public static void clearLocalCalDavAuthSetting(final Context context) {
        CalendarLog.logInfoDetail(TAG, "clearLocalCalDavAuthSetting start");
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "calendar_settings_from_clone", Context.MODE_PRIVATE);
        // The cleanup only runs when the clone flag is set, so on a normal device nothing is
        // removed.
        boolean hasCloned = sharedPrefs.getBoolean("calendar_settings_from_clone", false);
        if (hasCloned) {
            String[] keys = CalendarHelper2.urlPrefixes;
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "com.android.calendar_preferences", Context.MODE_PRIVATE
            ).edit();
            // Removes per-service entries keyed by app package name, plus each card's cancel-click
            // time and first-show time, from the default calendar preferences.
            editor.remove("com.alibaba.android.rimet");
            editor.remove("com.ss.android.lark");
            editor.remove("cn.wps.moffice_eng");
            editor.remove("DING_CARD_CANCEL_BUTTON_CLICKED_TIME");
            editor.remove("fei_shu_card_cancel_button_clicked_time");
            editor.remove("jin_shan_card_cancel_button_clicked_time");
            editor.remove("honorE_card_cancel_button_clicked_time");
            editor.remove("ding_card_first_show_time");
            editor.remove("honorE_card_first_show_time");
            editor.remove("fei_shu_card_first_show_time");
            editor.remove("jin_shan_card_first_show_time");
            // commit() writes synchronously and reports success, which is logged; apply() would
            // give no result to check.
            boolean isSuc = editor.commit();
            if (isSuc) {
                CalendarLog.logInfoDetail(TAG, "clear calendar Local CalDavAuthSetting Success");
            } else {
                CalendarLog.logWarnMessage(TAG, "clear calendar Local CalDavAuthSetting fail");
            }
            // The clone flag is cleared even when the removal commit failed, so the cleanup is
            // attempted once per clone.
            sharedPrefs.edit().putBoolean("calendar_settings_from_clone", false).commit();
        }
        CalendarLog.logInfoDetail(TAG, "clearLocalCalDavAuthSetting end");
    }

    /**
     * build pact clickable spannable
     *
     * @param activity
     * @return the clickable spannable
     */
    public static Optional<SpannableString> buildPactSpannable(final Activity activity) {
        // With no activity there are no resources to read, so callers get an empty Optional
        // instead of text.
        if (activity == null) {
            return Optional.empty();
        }
        String keyWord1 = activity.getString(R.string.work_center_pact_activity_text_title);
        String keyWord2 = activity.getString(R.string.work_center_privacy_statement_title);
        // The two keywords are formatted into the content string, then located with indexOf so
        // each can carry its own span; indexOf finds only the first occurrence.
        String content = ResourceUtils.getStringByNameWithArgs(activity, "work_center_pact_dialog_content4",
                new Object[] {keyWord1, keyWord2});
        int keyStart1 = content.indexOf(keyWord1);
        int keyStart2 = content.indexOf(keyWord2);
        // Both keywords must be present in the formatted text; if either is missing no partial
        // spannable is returned.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyWord1) || keyStart1 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content is illegality");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyWord2) || keyStart2 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content is illegality");
            return Optional.empty();
        }
        SpannableString spannableString = new SpannableString(content);
        // The first keyword opens WorkCenterPactActivity; updateDrawState lets CalendarHelper2 set
        // the link colour from the theme.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                Intent intent = new Intent();
                intent.setClass(activity, WorkCenterPactActivity.class);
                CalendarHelper2.startActivitySafely(activity, TAG, intent);
            }

            @Override
            public void updateDrawState(final TextPaint textPaint) {
                CalendarHelper2.setTextColorTheme(textPaint, activity);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE covers exactly the keyword; for a keyword of length 4 found at
        // index 10 the span covers [10, 14).
        spannableString.setSpan(clickableSpan, keyStart1, keyStart1 + keyWord1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second keyword opens WorkCenterPermissionDetailActivity, with the same theme
        // colouring as the first link.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                Intent intent = new Intent();
                intent.setClass(activity, WorkCenterPermissionDetailActivity.class);
                CalendarHelper2.startActivitySafely(activity, TAG, intent);
            }

            @Override
            public void updateDrawState(final TextPaint textPaint) {
                CalendarHelper2.setTextColorTheme(textPaint, activity);
            }
        };
        spannableString.setSpan(clickableSpan1, keyStart2, keyStart2 + keyWord2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both link ranges also get a medium typeface, separate from the clickable spans so colour
        // and weight are set independently.
        spannableString.setSpan(new TypefaceSpan("HnChinese-medium"), keyStart1,
                keyStart1 + keyWord1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TypefaceSpan("HnChinese-medium"), keyStart2,
                keyStart2 + keyWord2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String network = activity.getString(R.string.calendar_weather_notice_text_Internet);
        // The network keyword is made bold by ResourceUtils on the same spannable; it is not
        // clickable.
        ResourceUtils.setKeywordBold(activity, network, content, spannableString);
        return Optional.of(spannableString);
    }

    /**
     * 钉钉认证
     */
    public static void authorizeDingTalk(Activity activity, String serviceId, boolean isAuthFlow) {
        // Authorization proceeds only when the database holds exactly one row for the serviceId;
        // zero or several rows leave the method without launching anything or touching sAuthFlow.
        final IntelligentDbHelper helper = IntelligentDbHelper.getInstance();
        List<IntServiceInfo> list = helper.queryByServiceId(activity, serviceId);
        if (list != null && list.size() == 1) {
            IntServiceInfo intServiceInfo = list.get(0);
            String callbackUrl = intServiceInfo.getAuthorizeRedirectUrl();
            String appKey = intServiceInfo.getAppId();
            String scope = intServiceInfo.getScope();
            // The service row's redirect URL, app id and scope are carried to
            // CommonUtils.startDingTalkAuth in the text, label and hint fields of a StringConfig.
            StringConfig config = new StringConfig();
            config.text = callbackUrl;
            config.label = appKey;
            config.hint = scope;
            if (activity == null) {
                // The null check comes after queryByServiceId has already been given the activity,
                // and guards the application-context use that follows.
                throw new IllegalContextException("Context is null");
            }
            final Context appContext = activity.getApplicationContext();
            // 获取包名
            String packageName = appContext.getPackageName();
            String signature;
            if (DingTalkChecks.useCachedSignature(appContext)) {
                signature = "";
                if (TextUtils.isEmpty(signature)) {
                    signature = SignatureHasher.getSignatureMd5(appContext, packageName);
                }
            } else {
                signature = SignatureHasher.getSignatureMd5(appContext, packageName);
            }
            // getAuthAPI returns 0 when DingTalk is missing or exposes no version, so that case
            // always fails the threshold and takes the web view path.
            int authAPI = getAuthAPI(appContext);
            boolean ddSupportAPI = authAPI >= 20210101;
            if (!ddSupportAPI) {
                AuthLogger.logAuth(
                        "isDDSupportAPI fail, ddSupportAPI : " + authAPI + ", authSdkVersion : " + 20210101);
            }
            final Intent intent;
            if (ddSupportAPI) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("dingtalk://dingtalkclient/action/auth_login"));
                CommonUtils.startDingTalkAuth(activity, config, packageName, signature, intent);
            } else {
                intent = new Intent(activity, AuthWebviewActivity.class);
                CommonUtils.startDingTalkAuth(activity, config, packageName, signature, intent);
            }
            // The flow flag is recorded only after the auth intent was started.
            sAuthFlow = isAuthFlow;
        }
    }

    /**
     * Reads the DingTalk auth SDK level from that app's manifest meta-data; 0 means unknown.
     */
    private static int getAuthAPI(Context context) {
        boolean dingTalkInstalled = false;
        int authAPI = 0;
        try {
            // Counts as installed only when the package is found and
            // DingTalkChecks.isDingTalkAvailable also agrees; a NameNotFoundException means not
            // installed.
            if (context.getPackageManager()
                    .getPackageInfo("com.alibaba.android.rimet",
                            PackageManager.GET_SIGNATURES) != null
                    && DingTalkChecks.isDingTalkAvailable(context)) {
                dingTalkInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            AuthLogger.logAuth("isDDAppInstalled exception : " + e.getLocalizedMessage());
            dingTalkInstalled = false;
        }
        if (dingTalkInstalled) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager
                        .getApplicationInfo("com.alibaba.android.rimet", PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 when the key is absent, so an app without the entry is
                // treated like a missing one.
                Bundle metaData = appInfo.metaData;
                if (null != metaData) {
                    String sdkVersionKey = "android.intent.ding.AUTH_SDK_KEY";
                    authAPI = metaData.getInt(sdkVersionKey);
                }
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                AuthLogger.logAuth("getSdkVersionFromMetaData exception : " + e.getLocalizedMessage());
            }
        }
        return authAPI;
    }

    public static boolean isAuthFlowActive() {
        return sAuthFlow;
    }

    public static boolean isLoginStarted() {
        return sLoginStarted;
    }

    /**
     * authorize lark service
     *
     * @param activity       Activity
     * @param serviceId      serviceId
     * @param authCallback   AuthResultListener
     * @param intentAuthFlow boolean
     */
    public static void authorizeLark(Activity activity, String serviceId, AuthResultListener authCallback,
                                     boolean intentAuthFlow) {
        // These two scopes are requested for every Lark authorization regardless of what the
        // service row holds.
        ArrayList<String> scopes = new ArrayList<>();
        scopes.add("calendar:setting:generate_caldav_conf");
        scopes.add("contact:user:base:readonly");
        final IntelligentDbHelper helper = IntelligentDbHelper.getInstance();
        List<IntServiceInfo> list = helper.queryByServiceId(activity, serviceId);
        // As with DingTalk, exactly one matching service row is required; otherwise no request is
        // sent and sAuthFlow keeps its prior value.
        if (list != null && list.size() == 1) {
            // The flag is set before the request so it is already in place when a callback runs.
            sAuthFlow = intentAuthFlow;
            IntServiceInfo intServiceInfo = list.get(0);
            String appId = intServiceInfo.getAppId();
            // Both callbacks show their toast through runOnUiThread, since they are not assumed to
            // run on the main thread.
            final LarkAuthCallback callback = new LarkAuthCallback() {
                @Override
                public void onSuccess(LarkAuthResult result) {
                    CalendarLog.logInfoDetail(TAG, "get lark authccode success");
                    if (activity != null) {
                        activity.runOnUiThread(new ShowToastRunnable(activity, R.string.toast_add_success_syncing));
                    }
                    // The auth code in result.data is passed to HihonorCloudManager to exchange
                    // for a token, with authCallback receiving the outcome.
                    HihonorCloudManager.getInstance(activity).requestRedirectUriForToken(authCallback,
                            (String) result.data, serviceId, false);
                    // This relaunches the calendar only when sAuthFlow is false, i.e. when
                    // intentAuthFlow was false.
                    returnToCalendar(activity);
                }

                @Override
                public void onFail(LarkAuthResult result) {
                    CalendarLog.logInfoDetail(TAG, "get lark authccode fail");
                    returnToCalendar(activity);
                    if (activity != null) {
                        activity.runOnUiThread(new ShowToastRunnable(activity, R.string.toast_add_fail));
                    }
                    String faultDes = "Feishu authcode error" + result.data;
                    // Failures are reported to HiView with the error data and the Lark service
                    // key.
                    HiView.report(new HiEvent(907010100)
                            .putString("faultDes", faultDes)
                            .putString("serviceKey", "calendar_lark"));
                }
            };
            LarkAuthRequest request = new LarkAuthRequest();
            request.appId = appId;
            request.appName = "Feishu";
            request.language = "zh";
            request.deviceId = "";
            request.scopes = new ArrayList<>();
            // Build.ID is used as the device id; the stored UUID below is used only when that is
            // empty.
            request.deviceId = Build.ID;
            request.scopes = scopes;
            request.activity = activity;
            // 这里用个本地存储的UUID作为备份
            if (TextUtils.isEmpty(request.deviceId)) {
                // The fallback id lives in the ssoDeviceID preferences so every later request
                // reuses the same value.
                SharedPreferences prefs = activity.getSharedPreferences("ssoDeviceID", Context.MODE_PRIVATE);
                String id = prefs.getString("device_id", "");
                if (TextUtils.isEmpty(id)) {
                    SharedPreferences.Editor prefsEdit = prefs.edit();
                    // Removing the dashes leaves the 32 hex digits of a random UUID.
                    String uuid = UUID.randomUUID().toString().replace("-", "");
                    SsoLogger.log("LarkSSO", "build deviceID:" + uuid);
                    prefsEdit.putString("device_id", uuid);
                    // 立即提交
                    prefsEdit.commit();
                    id = uuid;
                }
                request.deviceId = id;
            }
            // The request is handed to the LarkAuthManager singleton; the result arrives through
            // the callback above.
            LarkAuthManager.INSTANCE.requestAuthCode(request, callback);
        }
    }

    /**
     * queryPactState
     *
     * @return int
     */
    private static int getPactState(Activity activity) {
        // Returns 2 when the new pact is accepted, 1 when only the older pact flag is set, and -1
        // otherwise; the dialog checks below act on these values.
        if (isNewOobeAccepted(activity)) {
            CalendarLog.logInfoDetail(TAG, "new pact is allowed.");
            return 2;
        }
        boolean showPactDialog1 = false;
        if (activity != null) {
            showPactDialog1 = CalendarHelper2.getBooleanPreference(activity, SHOW_SYNC_PACT_DIALOG, false);
        }
        if (showPactDialog1) {
            return 1;
        }
        return -1;
    }

    /**
     * A null context counts as not accepted.
     */
    public static boolean isNewOobeAccepted(Context context) {
        if (context == null) {
            return false;
        }
        boolean isEnabled = false;
        // Settings.Global value 1 makes the default true; any other value, or the -1 used when the
        // setting is absent, makes it false and logs a warning.
        if (Settings.Global.getInt(context.getContentResolver(), "calendar_enabled_new", -1) == 1) {
            isEnabled = true;
        } else {
            CalendarLog.logWarnMessage(TAG, "user not agree new oobe server");
        }
        // The system setting is only the default for the stored preference, so a value written by
        // setShowPactDialog is passed the same key.
        return CalendarHelper2.getBooleanPreference(context, SHOW_SYNC_PACT_DIALOG_NEW, isEnabled);
    }

    /**
     * whether the change dialog needs to be shown
     *
     * @param activity Activity
     * @return boolean
     */
    public static boolean needsChangeDialog(Activity activity) {
        // With no activity no dialog can be shown, so false is returned.
        if (activity == null) {
            return false;
        }
        int version = getPactState(activity);
        androidx.appcompat.widget.c_2.g(version, "isNeedShowChangeDialog, version :", TAG);
        // State 1, the older pact only, asks for the change dialog; getPactState does not produce
        // 0 in the shown code.
        return version == 1 || version == 0;
    }

    /**
     * whether the first used dialog needs to be shown
     *
     * @param activity Activity
     * @return boolean
     */
    public static boolean needsFirstUseDialog(Activity activity) {
        // As above, a null activity never asks for a dialog.
        if (activity == null) {
            return false;
        }
        int version = getPactState(activity);
        androidx.appcompat.widget.c_2.g(version, "isNeedShowFirstUsedDialog, version :", TAG);
        // State -1, no pact recorded, asks for the first-use dialog, which authorizeService checks
        // before the change dialog.
        return version == -1;
    }

    /**
     * loginHonorAccount
     *
     * @param activity         Activity
     * @param info             IntServiceInfo
     * @param callback         AuthResultListener
     * @param mOnServiceListListener OnServiceListListener
     */
    public static void loginHonorAccount(final Activity activity, IntServiceInfo info, AuthResultListener callback,
                                         HihonorCloudManager.OnServiceListListener mOnServiceListListener) {
        // Only the activity is checked; info is used without a null check below.
        if (activity == null) {
            CalendarLog.logWarnMessage(TAG, "loginHonorId activity or info is null");
            return;
        }
        // The flag is raised before the login check so the flow stays marked as running while a
        // login page is open.
        sAuthFlow = true;
        int version = HonorIdManager.getInstance(activity).checkLoginFromDataBaseSync(activity);
        // Login state 1 skips the login page and goes straight to authorizeService; 0 opens the
        // login page, whose LoginServiceListCallback gets the same arguments; any other value is
        // only logged.
        if (version == 1) {
            reportLoginEvent(info.getServiceKey(), info.getServiceId(), activity, "HonorLoginNoRelatedToCalendar");
            String serviceKey = info.getServiceKey();
            String serviceId = info.getServiceId();
            // A service row may lack its key, so it is looked up by serviceId before the switch.
            if (TextUtils.isEmpty(serviceKey)) {
                serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(activity, serviceId);
            }
            // Only Lark and DingTalk are reported, with code 2 or 1, and only from
            // AllInOneActivity or EmptyAuthActivity (3 or 2).
            switch (serviceKey) {
                case SERVICE_KEY_LARK:
                    if (activity instanceof AllInOneActivity) {
                        CalendarReporter.reportThirdServiceAuth(2, 3, "HonorLoginNoRelatedToCalendar");
                    } else if (activity instanceof EmptyAuthActivity) {
                        CalendarReporter.reportThirdServiceAuth(2, 2, "HonorLoginNoRelatedToCalendar");
                    }
                    break;
                case SERVICE_KEY_DINGTALK:
                    if (activity instanceof AllInOneActivity) {
                        CalendarReporter.reportThirdServiceAuth(1, 3, "HonorLoginNoRelatedToCalendar");
                    } else if (activity instanceof EmptyAuthActivity) {
                        CalendarReporter.reportThirdServiceAuth(1, 2, "HonorLoginNoRelatedToCalendar");
                    }
                    break;
                default:
                    break;
            }
            authorizeService(activity, info, callback, mOnServiceListListener);
        } else if (version == 0) {
            reportLoginEvent(info.getServiceKey(), info.getServiceId(), activity, "HonorLoginRelatedToCalendar");
            HonorIdManager.getInstance(activity).loginWithPage(activity, new LoginServiceListCallback(activity,
                    info, callback, mOnServiceListListener));
        } else {
            CalendarLog.logInfoDetail(TAG, "invalid honorid");
        }
    }

    /**
     * start service auth
     *
     * @param activity    Activity
     * @param info        IntServiceInfo
     */
    public static void startServiceAuth(final Activity activity, IntServiceInfo info) {
        // The honor_E key goes to the add-email-account screen instead of any login or auth flow.
        if (TextUtils.equals(info.getServiceKey(), SERVICE_KEY_HONORE_CLOUD)) {
            AccountHelper.startAddEmailAccount(activity, true);
        } else {
            // The Lark listener serves both as the auth result callback and inside
            // ServiceSelectListener, so a service chosen from the list reports to the same
            // listener.
            LarkAuthListener lastLarkAuthCallback = new LarkAuthListener(activity);
            HihonorCloudManager.OnServiceListListener serviceListListener = new ServiceSelectListener(info, activity,
                    lastLarkAuthCallback);
            // Both flags are set before the login check, so returnToCalendar stays disabled for
            // the whole flow.
            sAuthFlow = true;
            sLoginStarted = true;
            loginHonorAccount(activity, info, lastLarkAuthCallback, serviceListListener);
        }
    }

    private static void authorizeService(Activity activity, IntServiceInfo intServiceInfo, AuthResultListener callback,
                                         HihonorCloudManager.OnServiceListListener listener) {
        String key = intServiceInfo.getServiceKey();
        // The first-use dialog is checked before the change dialog, so a user with no recorded
        // pact never sees the change dialog first.
        if (needsFirstUseDialog(activity)) {
            // The theme is set on EmptyAuthActivity before inflating and building, so the dialog
            // views pick up that theme.
            if (activity instanceof EmptyAuthActivity && activity.getResources() != null) {
                activity.setTheme(activity.getResources()
                        .getIdentifier("androidhnext:style/Theme.Magic", null, null));
            }
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.calendar_third_service_dialog_content, null);
            HwTextView textView = view.findViewById(R.id.work_center_pact_dialog_content4);
            // The pact text built earlier fills the dialog; HighlightLinkMovementMethod makes its
            // spans clickable.
            textView.setText(CalDavCardUtils.buildPactSpannable(activity).get());
            textView.setMovementMethod(HighlightLinkMovementMethod.getInstance(activity));
            // Agree goes to ServiceListAgreeListener with the service list listener; Discard goes
            // to DialogActionListener with code 0.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.work_center_privacy_simple_title))
                    .setView(view)
                    .setPositiveButton(activity.getResources().getText(R.string.agree),
                            new ServiceListAgreeListener(activity, listener))
                    .setNegativeButton(activity.getResources().getText(R.string.discard_label),
                            new DialogActionListener(activity, 0));
            // 弹窗
            activity.runOnUiThread(new ShowAlertDialogTask(activity, builder));
        } else if (needsChangeDialog(activity)) {
            if (activity instanceof EmptyAuthActivity && activity.getResources() != null) {
                activity.setTheme(
                        activity.getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null));
            }
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.work_center_privacy_change_dialog, null);
            // The change dialog body is filled by bindPrivacyChangeContent, which also trims it
            // for pact state 1.
            bindPrivacyChangeContent(activity, view);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Here Agree uses DialogClickListener with code 1 and Discard uses
            // DispatchClickListener with code 1.
            builder.setTitle(activity.getResources().getString(R.string.privacy_change_title))
                    .setView(view)
                    .setPositiveButton(activity.getResources().getText(R.string.agree),
                            new DialogClickListener(1, activity, listener))
                    .setNegativeButton(activity.getResources().getText(R.string.discard_label),
                            new DispatchClickListener(activity, 1));
            activity.runOnUiThread(new ShowAlertDialogSecondTask(activity, builder));
        } else {
            String id = intServiceInfo.getServiceId();
            // With no serviceId the service list is fetched instead, and the listener gets the
            // result.
            if (TextUtils.isEmpty(id)) {
                CalendarLog.logWarnMessage(TAG, "serviceId is empty!");
                HihonorCloudManager.getInstance(activity).getServiceList(listener);
            } else {
                if (SERVICE_KEY_KINGSOFT_DOCS.equals(key)) {
                    CalendarHelper2.startActivitySafely(activity, TAG,
                            new Intent(activity, WpsAuthActivity.class));
                } else if (SERVICE_KEY_DINGTALK.equals(key)) {
                    // The current sAuthFlow value is passed on, so DingTalk and Lark keep whatever
                    // flow state the caller set.
                    authorizeDingTalk(activity, id, sAuthFlow);
                } else if (SERVICE_KEY_LARK.equals(key)) {
                    authorizeLark(activity, id, callback, sAuthFlow);
                } else {
                    CalendarLog.logWarnMessage(TAG, "service unkwnon!");
                }
                // EmptyAuthActivity is closed once the matching auth screen or request has been
                // started.
                if (activity instanceof EmptyAuthActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Same key resolution and codes as the switch in loginHonorAccount, but reported as a login
     * event with the given scenarioId.
     */
    private static void reportLoginEvent(String key, String id, Activity activity, String scenarioId) {
        String actualKey = key;
        if (TextUtils.isEmpty(key)) {
            final IntelligentDbHelper helper = IntelligentDbHelper.getInstance();
            actualKey = helper.getServiceKeyByServiceId(activity, id);
        }
        switch (actualKey) {
            case SERVICE_KEY_LARK:
                if (activity instanceof AllInOneActivity) {
                    CalendarReporter.reportHonorLogin(2, 3, scenarioId);
                } else if (activity instanceof EmptyAuthActivity) {
                    CalendarReporter.reportHonorLogin(2, 2, scenarioId);
                }
                break;
            case SERVICE_KEY_DINGTALK:
                if (activity instanceof AllInOneActivity) {
                    CalendarReporter.reportHonorLogin(1, 3, scenarioId);
                } else if (activity instanceof EmptyAuthActivity) {
                    CalendarReporter.reportHonorLogin(1, 2, scenarioId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * bind privacy content for Change Dialog
     *
     * @param activity Activity
     * @param view     view
     */
    public static void bindPrivacyChangeContent(Activity activity, View view) {
        // Without a view or an activity nothing is bound.
        if (view == null || activity == null) {
            return;
        }
        String changeContent = activity.getString(R.string.location_privacy_change_content_1);
        HwTextView textView1 = view.findViewById(R.id.work_center_privacy_change_content_1);
        textView1.setText(changeContent);

        String changeContent2 = activity.getString(R.string.location_privacy_change_content_2);
        TextView textView2 = view.findViewById(R.id.work_center_privacy_change_content_2);
        textView2.setText(changeContent2);

        HwTextView textView3 = view.findViewById(R.id.work_center_privacy_change_content_3);
        // Several lines are filled by HnUtils from a string name plus a number instead of a string
        // resource id.
        HnUtils.setTextWithFeatureAndNummber(activity, textView3, "work_center_privacy_change_content_3", 1);

        String changeContent4 = activity.getString(R.string.location_privacy_change_content_4);
        TextView textView4 = view.findViewById(R.id.work_center_privacy_change_content_4);
        textView4.setText(changeContent4);

        HwTextView textView5 = view.findViewById(R.id.work_center_privacy_change_content_5);
        HnUtils.setTextWithFeatureAndNummber(activity, textView5, "location_privacy_change_content_5", 1);

        HwTextView textView6 = view.findViewById(R.id.work_center_privacy_change_content_6);
        HnUtils.setTextWithFeatureAndNummber(activity, textView6, "location_privacy_change_content_6", 2);

        HwTextView textView7 = view.findViewById(R.id.work_center_privacy_change_content_7);
        HnUtils.setTextWithFeatureAndNummber(activity, textView7, "location_privacy_change_content_8", 3);
        HwTextView textView8 = view.findViewById(R.id.work_center_privacy_change_content_8);
        HnUtils.setTextWithFeatureAndNummber(activity, textView8, "location_privacy_change_content_9", 4);

        int version = getPactState(activity);
        androidx.appcompat.widget.c_2.g(version, "version :", TAG);
        // In state 1, only the older pact accepted, line three gets the contact text and lines
        // four to eight are hidden.
        if (version == 1) {
            HnUtils.setTextWithFeatureAndNummber(activity, textView3, "pact_text_contact_us", 1);
            textView4.setVisibility(View.GONE);
            textView5.setVisibility(View.GONE);
            textView6.setVisibility(View.GONE);
            textView7.setVisibility(View.GONE);
            textView8.setVisibility(View.GONE);
        }

        TextView textView9 = view.findViewById(R.id.work_center_privacy_change_content_9);
        // The last line holds the two pact links, built by buildPrivacyChangeSpannable.
        Optional<SpannableString> textPact = buildPrivacyChangeSpannable(activity);
        textView9.setText(textPact.get());
        textView9.setMovementMethod(HighlightLinkMovementMethod.getInstance(activity));

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View inflatedView = layoutInflater.inflate(R.layout.calendar_weather_notice_title_layout, null);
        HwTextView titleView = inflatedView.findViewById(R.id.calendar_weather_notice_title);
        String title = activity.getString(R.string.calendar_location_serve_title);
        titleView.setText(title);
        Optional.of(titleView);
    }

    /**
     * build pact content for privacy change dialog
     *
     * @param activity Activity
     * @return the clickable spannable
     */
    private static Optional<SpannableString> buildPrivacyChangeSpannable(final Activity activity) {
        // Same keyword lookup as buildPactSpannable but on a different template, with span classes
        // in place of inline spans and no typeface.
        String keyWord1 = activity.getString(R.string.work_center_pact_activity_text_title);
        String keyWord2 = activity.getString(R.string.work_center_privacy_statement_title);
        String content = ResourceUtils.getStringByNameWithArgs(activity, "location_privacy_change_content_10",
                new Object[] {keyWord1, keyWord2});
        int keyStart1 = content.indexOf(keyWord1);
        int keyStart2 = content.indexOf(keyWord2);
        Optional<SpannableString> optionalString;
        // Either keyword missing from the formatted text yields an empty Optional, and the reason
        // is logged.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyWord1) || keyStart1 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content1 is  illegality");
            optionalString = Optional.empty();
        } else if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyWord2) || keyStart2 < 0) {
            CalendarLog.logInfoDetail(TAG, "addClickableActivity: content2 is  illegality");
            optionalString = Optional.empty();
        } else {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new WorkCenterPactSpan(activity), keyStart1, keyStart1 + keyWord1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new WorkCenterPermissionSpan(activity), keyStart2, keyStart2 + keyWord2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            optionalString = Optional.of(spannableString);
        }
        return optionalString;
    }

    /**
     * set Show PactDialog
     *
     * @param context Context
     * @param show    boolean
     */
    public static void setShowPactDialog(Context context, boolean show) {
        // With a null context nothing is written.
        if (context == null) {
            return;
        }
        // set show pact dialog
        CalendarHelper2.putBooleanPreference(context.getApplicationContext(), SHOW_SYNC_PACT_DIALOG_NEW, show);
        CalendarHelper2.putBooleanPreference(context.getApplicationContext(), SHOW_SYNC_PACT_DIALOG, show);
    }
}
