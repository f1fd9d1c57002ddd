/*
 * Static helpers that open meeting links in other apps and decide whether a meeting entry should
 * be offered. The view launchers build an ACTION_VIEW intent from a URL, optionally pin it to one
 * package, and pass it to CalendarHelper2.startActivitySafely. openCmccVideo falls back to the
 * install dialog from goToMiguAppMarket when its package is not enabled. The account predicates
 * compare account name and type against fixed strings. shouldShowMeeting combines such account
 * checks, enabled-app checks and HnUtils.isInValidTime according to MeetingData.getType(). The
 * class holds no mutable state.
 */
package calendar.meeting.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.text.TextUtils;

import androidx.concurrent.futures.a_2;
import androidx.concurrent.futures.b_2;

import app.obrevo.ObreVoUtils;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.meeting.MeetingData;

import java.util.regex.Pattern;

/**
 * @description MeetingUtils
 **/
public final class MeetingUtils {

    /**
     * Matches the fixed scheme prefix plus every following character up to, but not including, the
     * first '&'. For a link whose two query parameters are joined by '&', the match ends after the
     * first parameter.
     */
    public static final Pattern miguUrlPattern = Pattern.compile("miguvideo://[^&]*");

    /**
     * Needs an Activity context; anything else is logged and ignored. tag is used only as
     * the log tag. Shows a dialog whose positive button opens the app market page for the video
     * package.
     */
    public static void goToMiguAppMarket(Context context, String tag) {
        // The same package name is both what the dialog offers to install and the id in the market
        // details URI.
        String packageName = "com.cmcc.cmvideo";
        // The Activity check also rejects null. It has to pass, because the dialog helpers and the
        // casts below need an Activity.
        if (context == null || !(context instanceof Activity)) {
            CalendarLog.logErrorDetail(tag, "context is wrong in goToMiguAppMarket");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.go_to_third_party_app_dialog_content));
        // Both buttons start with null listeners. The handlers that launch the market or dismiss
        // the dialog are attached through DialogUtils only after the dialog has been shown.
        builder.setPositiveButton(R.string.go_to_install, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        DialogUtils.safeDialogShow((Activity) context, dialog, true, false);
        // The dialog is dismissed after the launch attempt, whether or not the launch succeeded.
        DialogUtils.setButtonClickListener(DialogInterface.BUTTON_POSITIVE, (Activity) context, dialog, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                Context launchContext = context;
                String pkgName = packageName;
                if (launchContext == null || TextUtils.isEmpty(pkgName)) {
                    CalendarLog.logErrorDetail("MeetingUtils", "callDetailsBySchemeMarket, context or name is null.");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("market://details?id=" + pkgName);
                    if (uri != null) {
                        intent.setData(uri);
                        // The intent is pinned to one market package. When that package is
                        // missing, startActivity throws ActivityNotFoundException, which is only
                        // logged.
                        intent.setPackage("com.hihonor.appmarket");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            launchContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CalendarLog.logErrorDetail("MeetingUtils", "callDetailsBySchemeMarket activity not found.");
                        } catch (Exception e2) {
                            CalendarLog.logErrorDetail("MeetingUtils", "Exception in callDetailsBySchemeMarket");
                        }
                    }
                }
                DialogUtils.safeDialogDismiss((Activity) context, dialog);
            }
        });
        // The negative button only dismisses the dialog.
        DialogUtils.setButtonClickListener(DialogInterface.BUTTON_NEGATIVE, (Activity) context, dialog, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                DialogUtils.safeDialogDismiss((Activity) context, dialog);
            }
        });
    }

    /**
     * Does nothing for a null context or an empty url, and a null or empty tag falls back to the
     * class name. No package is set, so the system picks the app that handles the URL. If a
     * FileUriExposedException reaches this method (the platform throws it when a file URI leaves
     * the app), it is logged and the launch is dropped.
     */
    public static void startViewIntent(Context context, String url, String tag) {
        if ((context != null) && (!TextUtils.isEmpty(url))) {
            if (TextUtils.isEmpty(tag)) {
                tag = "MeetingUtils";
            }
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(268435456);
                try {
                    CalendarHelper2.startActivitySafely(context, tag, intent);
                } catch (FileUriExposedException fileUriExposedException) {
                    CalendarLog.logError("MeetingUtils", "file **html exposed beyond app through Intent.getData()");
                    return;
                }
            }
        }
    }

    /**
     * Same guards and tag fallback as startViewIntent. The intent is pinned to a single package,
     * so only that app can open the URL, and FileUriExposedException is not caught here.
     */
    public static void startRimetView(Context context, String url, String tag) {
        if ((context != null) && (!TextUtils.isEmpty(url))) {
            if (TextUtils.isEmpty(tag)) {
                tag = "MeetingUtils";
            }
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(268435456);
                intent.setPackage("com.alibaba.android.rimet");
                CalendarHelper2.startActivitySafely(context, tag, intent);
            }
        }
    }

    /**
     * Does nothing for a null context or an empty url. If the video package is enabled, the URL is
     * viewed with no package pinned; otherwise the install dialog is shown, which only appears for
     * an Activity context. Unlike the other launchers, tag is passed on unchanged, with no
     * fallback.
     */
    public static void openCmccVideo(Context context, String url, String tag) {
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                if (CalendarHelper2.isAppEnabled(context, "MeetingUtils", "com.cmcc.cmvideo")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addFlags(268435456);
                    CalendarHelper2.startActivitySafely(context, tag, intent);
                    return;
                }
                goToMiguAppMarket(context, "MeetingUtils");
                return;
            }
        }
    }

    /**
     * True only for a non-empty name ending in "dorbebex.com" with exactly the exchange account type.
     * This is a plain suffix match, so no dot is required before "honor".
     */
    public static boolean isHonorExchangeAccount(String accountName, String accountType) {
        boolean bool = TextUtils.isEmpty(accountType);
        boolean flag2 = false;
        // The empty checks run before endsWith, so null arguments return false rather than
        // throwing. The type must match exactly, so a name with the suffix under type LOCAL gives
        // false.
        if (!bool && !TextUtils.isEmpty(accountName) && (accountName.endsWith("dorbebex.com")) && (TextUtils.equals(accountType, "com.android.email.exchange"))) {
            flag2 = true;
        }
        return flag2;
    }

    /**
     * True only when both values are non-empty, the name starts with the fixed case-sensitive
     * prefix and the type is exactly LOCAL. A null name or type returns false.
     */
    public static boolean isHonorLocalAccount(String accountName, String accountType) {
        boolean bool = TextUtils.isEmpty(accountType);
        boolean flag2 = false;
        if (!bool && !TextUtils.isEmpty(accountName) && (accountName.startsWith("HONOR E")) && (TextUtils.equals(accountType, "LOCAL"))) {
            flag2 = true;
        }
        return flag2;
    }

    /**
     * Null data is never shown; otherwise the meeting type picks the test. Type 0 needs a matching
     * account, an enabled app whose URL kind fits the link, and the valid time window. Types 1 and
     * 4 each need one specific app enabled plus the time window, and type 3 accepts either of two
     * apps plus the time window. Type 5 is always shown, and any other type is not.
     */
    public static boolean shouldShowMeeting(Context context, MeetingData data, long startTime, long endTime, String accountName, String accountType) {
        if (data == null) {
            CalendarLog.logInfo("MeetingUtils", "isShouldShowMeeting meetingData is null");
            return false;
        }
        int type = data.getType();
        a_2.g(type, "isShouldShowMeeting getType ", "MeetingUtils");
        if (type == 0) {
            boolean isObrevoParam;
            // Account side: a LOCAL account whose name contains "ObreVo", or the same check as
            // isHonorExchangeAccount.
            if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(accountName) && ((accountName.contains("ObreVo") && accountType.equals("LOCAL")) || (accountName.endsWith("dorbebex.com") && TextUtils.equals(accountType, "com.android.email.exchange"))))
            {
                isObrevoParam = true;
            } else {
                isObrevoParam = false;
            }
            boolean isAppInstalled = false;
            String meetingUrl = data.getLink();
            // An empty link leaves isAppInstalled false, so type 0 then returns false whatever the
            // account and time.
            if (!TextUtils.isEmpty(meetingUrl)) {
                boolean isObrevoLinkParam;
                // Each app counts only with its own URL kind: the works package needs a WeMeeting
                // URL, and the obrevo package needs a cloud URL.
                if (CalendarHelper2.isAppEnabled(context, "MeetingUtils", "com.huawei.works") && !ObreVoUtils.isNotWeMeetingUrl(meetingUrl)) {
                    isObrevoLinkParam = true;
                } else {
                    isObrevoLinkParam = false;
                }
                boolean isAppEnabled = CalendarHelper2.isAppEnabled(context, "MeetingUtils", "com.huawei.obrevo");
                boolean isObrevoAppParam = isAppEnabled && !ObreVoUtils.isNotHuaweiCloudUrl(meetingUrl);
                isAppInstalled = isObrevoLinkParam || isObrevoAppParam;
            }
            // The time window is checked for type 0 even when an earlier condition has already
            // failed, and its result goes into the log line below.
            boolean isInMeetingTime = HnUtils.isInValidTime(startTime, endTime);

            b_2.g("MeetingUtils", new StringBuilder("isShouldShowMeeting isObrevoAccount ").append(isObrevoParam)
                    .append(" isObrevoAppExist ").append(isAppInstalled).append(" isInMeetingTime "), isInMeetingTime);

            // All three must hold. For example, a matching account with an enabled app and a
            // fitting link, but outside the time window, returns false.
            if (isObrevoParam && isAppInstalled && isInMeetingTime) {
                return true;
            }
            return false;
        }
        if (type == 1) {
            if ((CalendarHelper2.isAppEnabled(context, "MeetingUtils", "com.alibaba.android.rimet")) && (HnUtils.isInValidTime(startTime, endTime))) {
                return true;
            }
            return false;
        }
        // Type 5 skips every check, including the time window.
        if (type == 5) {

            return true;
        }
        if (type == 4) {
            if ((CalendarHelper2.isAppEnabled(context, "MeetingUtils", "com.ss.android.lark")) && (HnUtils.isInValidTime(startTime, endTime))) {
                return true;
            }
            return false;
        }
        if (type == 3) {
            if (((CalendarHelper2.isAppEnabled(context, "MeetingUtils", "com.ss.android.lark.honorelink")) || (CalendarHelper2.isAppEnabled(context, "MeetingUtils", "com.hihonor.superapp.pre"))) && (HnUtils.isInValidTime(startTime, endTime))) {
                return true;
            }
            return false;
        }
        // Unlisted types, such as 2 or negative values, are never shown.
        return false;
    }

}
