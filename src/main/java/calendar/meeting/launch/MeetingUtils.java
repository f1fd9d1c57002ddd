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

    public static final Pattern miguUrlPattern = Pattern.compile("miguvideo://[^&]*");

    /**
     * Needs an Activity context; anything else is logged and ignored. paramString is used only as
     * the log tag. Shows a dialog whose positive button opens the app market page for the video
     * package.
     */
    public static void goToMiguAppMarket(Context paramContext, String paramString) {
        String str = "com.cmcc.cmvideo";
        if (paramContext == null || !(paramContext instanceof Activity)) {
            CalendarLog.logErrorDetail(paramString, "context is wrong in goToMiguAppMarket");
            return;
        }
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
        localBuilder.setMessage(paramContext.getResources().getString(R.string.go_to_third_party_app_dialog_content));
        localBuilder.setPositiveButton(R.string.go_to_install, null);
        localBuilder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog localAlertDialog = localBuilder.create();
        DialogUtils.safeDialogShow((Activity) paramContext, localAlertDialog, true, false);
        final AlertDialog dialog = localAlertDialog;
        final Context context = paramContext;
        // -1 is DialogInterface.BUTTON_POSITIVE. The dialog is dismissed after the launch attempt,
        // whether or not the launch succeeded.
        DialogUtils.setButtonClickListener(-1, (Activity) paramContext, localAlertDialog, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Context localContext = context;
                String pkgName = str;
                if (localContext == null || TextUtils.isEmpty(pkgName)) {
                    CalendarLog.logErrorDetail("MeetingUtils", "callDetailsBySchemeMarket, context or name is null.");
                } else {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("market://details?id=" + pkgName);
                    if (uri != null) {
                        localIntent.setData(uri);
                        // Pinned to one market app. If that app is missing,
                        // ActivityNotFoundException is caught and logged.
                        localIntent.setPackage("com.hihonor.appmarket");
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                        localIntent.addFlags(268435456);
                        try {
                            localContext.startActivity(localIntent);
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
        final AlertDialog finalLocalAlertDialog = dialog;
        // -2 is DialogInterface.BUTTON_NEGATIVE; it only dismisses the dialog.
        DialogUtils.setButtonClickListener(-2, (Activity) context, finalLocalAlertDialog, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
                DialogUtils.safeDialogDismiss((Activity) context, dialog);
            }
        });
    }

    /**
     * Does nothing for a null context or an empty URL. An empty tag falls back to "MeetingUtils".
     */
    public static void startViewIntent(Context paramContext, String paramString1, String paramString2) {
        if ((paramContext != null) && (!TextUtils.isEmpty(paramString1))) {
            if (TextUtils.isEmpty(paramString2)) {
                paramString2 = "MeetingUtils";
            }
            Uri uri = Uri.parse(paramString1);
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // FLAG_ACTIVITY_NEW_TASK, so a context that is not an Activity can still start the
                // view.
                intent.addFlags(268435456);
                try {
                    CalendarHelper2.startActivitySafely(paramContext, paramString2, intent);
                } catch (FileUriExposedException fileUriExposedException) {
                    CalendarLog.logError("MeetingUtils", "file **html exposed beyond app through Intent.getData()");
                    return;
                }
            }
        }
    }

    /**
     * Same as startViewIntent, but restricted to the rimet package and without the file URI catch.
     */
    public static void startRimetView(Context paramContext, String paramString1, String paramString2) {
        if ((paramContext != null) && (!TextUtils.isEmpty(paramString1))) {
            if (TextUtils.isEmpty(paramString2)) {
                paramString2 = "MeetingUtils";
            }
            Uri uri = Uri.parse(paramString1);
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(268435456);
                intent.setPackage("com.alibaba.android.rimet");
                CalendarHelper2.startActivitySafely(paramContext, paramString2, intent);
            }
        }
    }

    /**
     * Opens the URL only when the video app is enabled; otherwise it offers the market dialog. A
     * null context or an empty URL does nothing.
     */
    public static void openCmccVideo(Context paramContext, String paramString1, String paramString2) {
        if (paramContext != null) {
            if (!TextUtils.isEmpty(paramString1)) {
                if (CalendarHelper2.isAppEnabled(paramContext, "MeetingUtils", "com.cmcc.cmvideo")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(paramString1));
                    intent.addFlags(268435456);
                    CalendarHelper2.startActivitySafely(paramContext, paramString2, intent);
                    return;
                }
                goToMiguAppMarket(paramContext, "MeetingUtils");
                return;
            }
        }
    }

    /**
     * True only for a non-empty name ending in "dorbebex.com" with exactly the exchange account type.
     * This is a plain suffix match, so no dot is required before "honor".
     */
    public static boolean isHonorExchangeAccount(String paramString1, String paramString2) {
        boolean bool = TextUtils.isEmpty(paramString2);
        boolean flag2 = false;
        if (!bool && !TextUtils.isEmpty(paramString1) && (paramString1.endsWith("dorbebex.com")) && (TextUtils.equals(paramString2, "com.android.email.exchange"))) {
            flag2 = true;
        }
        return flag2;
    }

    /**
     * Case-sensitive prefix check on the name; the type must be exactly "LOCAL".
     */
    public static boolean isHonorLocalAccount(String paramString1, String paramString2) {
        boolean bool = TextUtils.isEmpty(paramString2);
        boolean flag2 = false;
        if (!bool && !TextUtils.isEmpty(paramString1) && (paramString1.startsWith("HONOR E")) && (TextUtils.equals(paramString2, "LOCAL"))) {
            flag2 = true;
        }
        return flag2;
    }

    /**
     * Type 5 is always shown, with no app or time check. Types 0, 1, 3 and 4 also need an enabled
     * app and HnUtils.isInValidTime. Any other type, or null data, gives false.
     */
    public static boolean shouldShowMeeting(Context paramContext, MeetingData data, long startTime, long endTime, String accountName, String accountType) {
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
            // An empty link leaves isAppInstalled false, so type 0 is never shown without a link.
            if (!TextUtils.isEmpty(meetingUrl)) {
                boolean isObrevoLinkParam;
                // Each app counts only with its own URL kind: the works package needs a WeMeeting
                // URL, and the obrevo package needs a cloud URL.
                if (CalendarHelper2.isAppEnabled(paramContext, "MeetingUtils", "com.huawei.works") && !ObreVoUtils.isNotWeMeetingUrl(meetingUrl)) {
                    isObrevoLinkParam = true;
                } else {
                    isObrevoLinkParam = false;
                }
                boolean isAppEnabled = CalendarHelper2.isAppEnabled(paramContext, "MeetingUtils", "com.huawei.obrevo");
                boolean isObrevoAppParam = isAppEnabled && !ObreVoUtils.isNotHuaweiCloudUrl(meetingUrl);
                isAppInstalled = isObrevoLinkParam || isObrevoAppParam;
            }
            boolean isInMeetingTime = HnUtils.isInValidTime(startTime, endTime);

            b_2.g("MeetingUtils", new StringBuilder("isShouldShowMeeting isObrevoAccount ").append(isObrevoParam)
                    .append(" isObrevoAppExist ").append(isAppInstalled).append(" isInMeetingTime "), isInMeetingTime);

            if (isObrevoParam && isAppInstalled && isInMeetingTime) {
                return true;
            }
            return false;
        }
        if (type == 1) {
            if ((CalendarHelper2.isAppEnabled(paramContext, "MeetingUtils", "com.alibaba.android.rimet")) && (HnUtils.isInValidTime(startTime, endTime))) {
                return true;
            }
            return false;
        }
        if (type == 5) {

            return true;
        }
        if (type == 4) {
            if ((CalendarHelper2.isAppEnabled(paramContext, "MeetingUtils", "com.ss.android.lark")) && (HnUtils.isInValidTime(startTime, endTime))) {
                return true;
            }
            return false;
        }
        if (type == 3) {
            // Either of the two packages is enough.
            if (((CalendarHelper2.isAppEnabled(paramContext, "MeetingUtils", "com.ss.android.lark.honorelink")) || (CalendarHelper2.isAppEnabled(paramContext, "MeetingUtils", "com.hihonor.superapp.pre"))) && (HnUtils.isInValidTime(startTime, endTime))) {
                return true;
            }
            return false;
        }
        return false;
    }

}
