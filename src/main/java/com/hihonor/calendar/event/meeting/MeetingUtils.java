/*
 * Decides whether a calendar event's meeting entry is offered, and opens the matching external
 * app, the browser or an app-market page. isShouldShowMeeting picks a rule from the MeetingData
 * type. The rules combine the account checks in isObrevoAccount, installed-package checks through
 * CommonUtils.isAppExist, and the HnUtils start/end time check. Each goto method turns a URL into
 * an ACTION_VIEW intent. gotoMiguLive falls back to goToMiguAppMarket, whose confirm button ends
 * in callDetailsBySchemeMarket. All members are static and keep no state, so results depend only
 * on the arguments and what is installed on the device.
 */
package com.hihonor.calendar.event.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.text.TextUtils;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.helper.WebUriUtil;

import java.util.regex.Pattern;

/**
 * new create  meeting utils class
 *
 */
public class MeetingUtils {
    /**
     * Type codes used by isShouldShowMeeting are 0 ObreVo, 1 DingTalk, 3 HONOR E, 4 Lark and 5
     * always shown. Any other value, including 2, hides the entry.
     */
    private static final String TAG = "MeetingUtils";
    public static final String HONOR_ACCOUNT = "dorbebex.com";
    public static final String HONOR_E_PACKAGE_NAME = "com.hihonor.superapp.pre";
    public static final String DINGTALK_PACKAGE_NAME = "com.alibaba.android.rimet";
    public static final String HONOR_E_LINK_PACKAGE_NAME = "com.ss.android.lark.honorelink";
    public static final String APP_MARKET_DETAILS_URL = "market://details?id=";
    public static final String APP_MARKET_PACKAGE_NAME = "com.hihonor.appmarket";
    public static final Pattern MIGU_URL_PATTERN = Pattern.compile("miguvideo://[^&]*");
    private static final String WE_LINK = "ObreVo";
    private static final String LOCAL = "LOCAL";
    private static final String HONOR_E = "HONOR E";

    /**
     * 判断是否显示会议入口
     *
     * @param context
     * @param meetingData
     * @param start
     * @param end
     * @param name
     * @param type
     * @return
     */
    public static boolean isShouldShowMeeting(Context context, MeetingData meetingData,
                                              long start, long end, String name, String type) {
        // A null MeetingData hides the entry before any account, package or time check runs.
        if (meetingData == null) {
            Log.i(TAG, "isShouldShowMeeting meetingData is null");
            return false;
        }
        boolean result = false;
        int meetingType = meetingData.getType();
        Log.i(TAG, "isShouldShowMeeting getType " + meetingType);
        // Type 0 needs all three conditions: a matching account from name and type, the app check
        // on the meeting link, and the time check.
        if (meetingType == 0) {
            // ObreVo meeting
            boolean isObrevoAccount = MeetingUtils.isObrevoAccount(name, type);
            // The meeting link is passed along, so ObreVo availability may depend on the link and
            // not only on the installed package.
            boolean isObrevoAppExist = WebUriUtil
                    .isObrevoAppExist(context, meetingData.getLink(), TAG);
            boolean isInMeetingTime = HnUtils.isInValidTime(start, end);
            Log.info(TAG, "isShouldShowMeeting isObrevoAccount " + isObrevoAccount
                    + " isObrevoAppExist " + isObrevoAppExist
                    + " isInMeetingTime " + isInMeetingTime);
            // For example, a matching account with the app present but a time check that fails
            // still gives false.
            result = isObrevoAccount && isObrevoAppExist && isInMeetingTime;
        } else if (meetingType == 1) {
            // DingTalk meeting
            boolean isDingTalkAppExist = CommonUtils.isAppExist(TAG, context, DINGTALK_PACKAGE_NAME);
            // The entry shows only when the package in DINGTALK_PACKAGE_NAME is installed and the
            // time check passes.
            result = isDingTalkAppExist && HnUtils.isInValidTime(start, end);
        } else if (meetingType == 3) {
            // HONOR E link or HONOR E app meeting
            result = (CommonUtils.isAppExist(TAG, context, HONOR_E_LINK_PACKAGE_NAME)
                    || CommonUtils.isAppExist(TAG, context, HONOR_E_PACKAGE_NAME))
                    && HnUtils.isInValidTime(start, end);
        } else if (meetingType == 4) {
            // Lark meeting
            boolean isFeiShuAppExist = CommonUtils.isAppExist(TAG, context, "com.ss.android.lark");
            // Needs the "com.ss.android.lark" package plus the same time check as the other app
            // types.
            result = isFeiShuAppExist && HnUtils.isInValidTime(start, end);
        } else if (meetingType == 5) {
            // Type 5 skips every package, account and time check, so it shows even when start and
            // end fail HnUtils.isInValidTime.
            result = true;
        }
        return result;
    }

    /**
     * 判断是否WeLink账号或者@honor.com结尾的Honor WeLink账号
     *
     * @param recipientEmail
     * @param emailProtocol
     * @return
     */
    public static boolean isObrevoAccount(String recipientEmail, String emailProtocol) {
        // A null or empty recipient or protocol returns false here, because TextUtils.isEmpty
        // covers null. The contains, endsWith and equals calls below therefore never run on null.
        if (TextUtils.isEmpty(emailProtocol)
                || TextUtils.isEmpty(recipientEmail)) {
            return false;
        }
        // Either pair qualifies: the recipient contains WE_LINK anywhere and the protocol is
        // exactly LOCAL, or the recipient ends with HONOR_ACCOUNT and the protocol is the exchange
        // string. All comparisons are case-sensitive.
        return (recipientEmail.contains(WE_LINK)
                && emailProtocol.equals(LOCAL))
                || (recipientEmail.endsWith(HONOR_ACCOUNT)
                && TextUtils.equals(emailProtocol, "com.android.email.exchange"));
    }

    /**
     * 判断是否@honor.com结尾的Honor WeLink账号
     *
     * @param recipientEmail
     * @param emailProtocol
     * @return
     */
    public static boolean isHonorAccount(String recipientEmail, String emailProtocol) {
        if (TextUtils.isEmpty(emailProtocol)
                || TextUtils.isEmpty(recipientEmail)) {
            return false;
        }
        // This is the second branch of isObrevoAccount, so every account accepted here is also a
        // ObreVo account.
        return (recipientEmail.endsWith(HONOR_ACCOUNT)
                && TextUtils.equals(emailProtocol, "com.android.email.exchange"));
    }

    /**
     * 判断是不是HonorE账号
     *
     * @param recipientEmail
     * @param emailProtocol
     * @return
     */
    public static boolean isHonorEAccount(String recipientEmail, String emailProtocol) {
        if (TextUtils.isEmpty(emailProtocol)
                || TextUtils.isEmpty(recipientEmail)) {
            return false;
        }
        // The recipient must start with HONOR_E exactly, case-sensitive, so a leading space or
        // lowercase prefix fails; the protocol must equal LOCAL.
        return (recipientEmail.startsWith(HONOR_E)
                && TextUtils.equals(emailProtocol, LOCAL));
    }

    /**
     * 跳转到钉钉
     *
     * @param context
     * @param meetingUrl
     */
    public static void gotoDingTalk(Context context, String meetingUrl, String logTag) {
        // Returns silently on a null context or an empty URL, with no fallback launch.
        if (context == null || TextUtils.isEmpty(meetingUrl)) {
            return;
        }
        // An empty tag falls back to TAG, so the launch helper always gets a usable log tag.
        if (TextUtils.isEmpty(logTag)) {
            logTag = TAG;
        }
        Uri uri = Uri.parse(meetingUrl);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the launch work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is bound to DINGTALK_PACKAGE_NAME, so no other app can take the URL. What
            // happens when that package is missing is left to CommonUtils.safeStartActivity.
            intent.setPackage(DINGTALK_PACKAGE_NAME);
            CommonUtils.safeStartActivity(context, intent, logTag);
        }
    }

    /**
     * 跳转到浏览器
     *
     * @param context
     * @param meetingUrl
     * @param logTag
     */
    public static void gotoBrowser(Context context, String meetingUrl, String logTag) {
        if (context == null || TextUtils.isEmpty(meetingUrl)) {
            return;
        }
        if (TextUtils.isEmpty(logTag)) {
            logTag = TAG;
        }
        Uri uri = Uri.parse(meetingUrl);
        if (uri != null) {
            // No package is set here, so the system resolves any ACTION_VIEW handler for the URL's
            // scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                CommonUtils.safeStartActivity(context, intent, logTag);
            } catch (FileUriExposedException e) {
                Log.e(TAG, "file **html exposed beyond app through Intent.getData()");
            }
        }
    }

    /**
     * 跳转咪咕视频
     *
     * @param context
     * @param meetingUrl
     * @param logTag
     */
    public static void gotoMiguLive(Context context, String meetingUrl, String logTag) {
        if (context == null || TextUtils.isEmpty(meetingUrl)) {
            return;
        }
        // The URL is launched only when the "com.cmcc.cmvideo" package is installed; otherwise the
        // user gets the install prompt instead.
        if (CommonUtils.isAppExist(TAG, context, "com.cmcc.cmvideo")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(meetingUrl));
            CommonUtils.safeStartActivity(context, intent, logTag);
        } else {
            goToMiguAppMarket(context, TAG);
        }
    }

    /**
     * MIGU联动视频 需要跳转应用市场下载时
     *
     * @param context
     * @param logTag
     */
    public static void goToMiguAppMarket(Context context, String logTag) {
        // The dialog needs an Activity window, so a null or non-Activity context such as the
        // application context is logged and ignored.
        if (context == null || !(context instanceof Activity)) {
            Log.error(logTag, "context is wrong in goToMiguAppMarket");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources()
                .getString(R.string.go_to_third_party_app_dialog_content));
        // The builder buttons get null listeners; the real handlers are attached after the dialog
        // is shown.
        builder.setPositiveButton(R.string.go_to_install, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        final AlertDialog jumpDialpg = builder.create();
        // The dialog is shown before the listeners are attached below; both steps go through
        // HnDialogUtils with the same Activity.
        HnDialogUtils.safeDialogShow((Activity) context, jumpDialpg);

        HnDialogUtils.setAlertDialogListener(DialogInterface.BUTTON_POSITIVE, jumpDialpg,
                (Activity) context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming opens the store page for "com.cmcc.cmvideo" first, then
                        // dismisses the dialog explicitly.
                        callDetailsBySchemeMarket(context, "com.cmcc.cmvideo");
                        HnDialogUtils.safeDialogDismiss((Activity) context, jumpDialpg);
                    }
                });
        HnDialogUtils.setAlertDialogListener(DialogInterface.BUTTON_NEGATIVE, jumpDialpg,
                (Activity) context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses; nothing is opened or recorded.
                        HnDialogUtils.safeDialogDismiss((Activity) context, jumpDialpg);
                    }
                });
    }

    /**
     * 跳转到应用市场应用详情界面
     *
     * @param context     context
     * @param packageName 包名
     */
    public static void callDetailsBySchemeMarket(Context context, String packageName) {
        // A null context or an empty package name is logged and no intent is built.
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.error(TAG, "callDetailsBySchemeMarket, context or name is null.");
            return;
        }
        Intent intents = new Intent();
        intents.setAction(Intent.ACTION_VIEW);
        StringBuilder url = new StringBuilder();
        url.append(APP_MARKET_DETAILS_URL);
        url.append(packageName);
        Uri uri = Uri.parse(url.toString());
        if (uri != null) {
            intents.setData(uri);
            // The intent is bound to APP_MARKET_PACKAGE_NAME. If that store is absent,
            // ActivityNotFoundException is caught and logged, and no other store opens.
            intents.setPackage(APP_MARKET_PACKAGE_NAME);
            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intents);
            } catch (ActivityNotFoundException e) {
                Log.error(TAG, "callDetailsBySchemeMarket activity not found.");
            } catch (Exception e) {
                // others
                Log.error(TAG, "Exception in callDetailsBySchemeMarket");
            }
        }
    }
}
