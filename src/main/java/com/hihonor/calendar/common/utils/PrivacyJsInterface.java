/*
 * Methods exposed to JavaScript in a WebView through @JavascriptInterface, so privacy pages can
 * open related settings screens, open the policy and feedback web pages, and query setup-wizard
 * and region state. Each launcher checks the context, logs, and starts its Intent through
 * CalendarPrefs.startActivitySafely. The policy and feedback methods share privacyUrl, which
 * fetchPrivacyUrl fills on first use and later calls reuse. isNormalStatus and isOobeStatus are
 * exact opposites, both read from CalendarPrefs.isSetupWizardAvailable.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

import com.hihonor.calendar.R;

import java.util.Locale;

public class PrivacyJsInterface {
    private Context context;
    /**
     * Built by the first fetch and reused by later fetches.
     */
    private GrsBaseInfo grsBaseInfo = null;
    /**
     * Base address cached after the first lookup; null until a policy or feedback page is
     * requested.
     */
    private String privacyUrl;

    public PrivacyJsInterface(Context context) {
        this.context = context;
    }

    private void fetchPrivacyUrl() {
        if (grsBaseInfo == null) {
            grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setAppName("calendarHonor");
        }
        GrsClient grsClient = new GrsClient(context.getApplicationContext(), grsBaseInfo);
        String url = grsClient.synGetGrsUrl("WIFIPRO_SERVICE", "hwPrivacy");
        // An empty result from the GrsClient lookup falls back to the consumer_url string
        // resource.
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.consumer_url);
        }
        privacyUrl = url;
    }

    /**
     * agreementCheckMore.
     */
    @JavascriptInterface
    public void agreementCheckMore() {
        if (context == null) {
            CalendarLog.logError("PrivacyJsInterface", "agreementCheckMore context is null");
            return;
        }
        CalendarLog.logInfo("PrivacyJsInterface", "open privacy center.");
        // The privacy center opens only when the permission check returns granted; otherwise an
        // error is logged and nothing is launched.
        if (androidx.core.content.b_2.m(context,
                "com.hihonor.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER")
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.systemmanager", "com.hihonor.dataprivacycenter.MainActivity");
            CalendarPrefs.startActivitySafely(context, "PrivacyJsInterface", intent);
        } else {
            CalendarLog.logError("PrivacyJsInterface", "open privacy center fail, no permission.");
        }
    }

    /**
     * checklistPrivacy.
     */
    @JavascriptInterface
    public void checklistPrivacy() {
        if (context == null) {
            CalendarLog.logError("PrivacyJsInterface", "checklistPrivacy context is null");
            return;
        }
        CalendarLog.logInfo("PrivacyJsInterface", "open WorkCenterPermissionDetailActivity");
        Intent intent = new Intent();
        // An implicit intent, resolved by its action name.
        intent.setAction("com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity");
        CalendarPrefs.startActivitySafely(context, "PrivacyJsInterface", intent);
    }

    /**
     * checklistPrivacyLocation.
     */
    @JavascriptInterface
    public void checklistPrivacyLocation() {
        if (context == null) {
            CalendarLog.logError("PrivacyJsInterface", "checklistPrivacyLocation context is null");
            return;
        }
        CalendarLog.logInfo("PrivacyJsInterface", "open LocationPermissionDetailActivity");
    }

    /**
     * checklistPrivacyVoice.
     */
    @JavascriptInterface
    public void checklistPrivacyVoice() {
        if (context == null) {
            CalendarLog.logError("PrivacyJsInterface", "checklistPrivacyVoice context is null");
            return;
        }
        CalendarLog.logInfo("PrivacyJsInterface", "open SpeechToTextPrivacyStatementActivity");
        Intent intent = new Intent();
        intent.setAction("com.hihonor.calendar.workcenter.SpeechToTextPrivacyStatementActivity");
        CalendarPrefs.startActivitySafely(context, "PrivacyJsInterface", intent);
    }

    /**
     * gotoPrivacyPolicy.
     */
    @JavascriptInterface
    public void gotoPrivacyPolicy() {
        if (context == null) {
            CalendarLog.logError("PrivacyJsInterface", "gotoPrivacyPolicy context is null");
            return;
        }
        CalendarLog.logInfo("PrivacyJsInterface", "goto privacy policy.");
        // The base URL is fetched only when none is cached, so each instance looks it up once.
        // With base B the page is B/global/privacy/privacy-policy/, the global path whatever the
        // language.
        if (TextUtils.isEmpty(privacyUrl)) {
            fetchPrivacyUrl();
        }
        Uri link = Uri.parse(privacyUrl + "/global/privacy/privacy-policy/");
        if (link == null) {
            CalendarLog.logError("PrivacyJsInterface", "gotoPrivacyPolicy uri is null.");
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", link);
        IntentExEx.addHwFlags(intent, 16);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        CalendarPrefs.startActivitySafely(context, "PrivacyJsInterface", intent);
    }

    /**
     * Goto privacy question.
     */
    @JavascriptInterface
    public void gotoPrivacyQuestion() {
        if (context == null) {
            CalendarLog.logError("PrivacyJsInterface", "goto privacy question fail, context is null");
            return;
        }
        CalendarLog.logInfo("PrivacyJsInterface", "myloggoto privacy question.");
        // Shares the cached base URL with gotoPrivacyPolicy.
        if (TextUtils.isEmpty(privacyUrl)) {
            fetchPrivacyUrl();
        }
        // Maps the language to a path segment. "de" and "at" give "de", "it" gives "italy", "fr"
        // gives "france", "cs", "el", "sv", "sr" and "be" give "cz", "gr", "se", "rs" and "by",
        // and the other listed codes stay as they are. Anything else gives "global".
        // E.g. "pl" builds /pl/privacy/feedback/ and "en" builds /global/privacy/feedback/.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
        switch (language) {
            case "de":
            case "at" :
                language = "de";
                break;
            case "it" :
                language = "italy";
                break;
            case "fr" :
                language = "france";
                break;
            case "cs" :
                language = "cz";
                break;
            case "el" :
                language = "gr";
                break;
            case "sv" :
                language = "se";
                break;
            case "sr" :
                language = "rs";
                break;
            case "be" :
                language = "by";
                break;
            case "tr" :
            case "ru" :
            case "rs" :
            case "ro" :
            case "pl" :
            case "nl" :
            case "my" :
            case "hu" :
            case "gr" :
            case "fi" :
            case "cz" :
            case "by" :
            case "bg" :
            case "sk" :
            case "se" :
                break;
            default:
                language = "global";
        }
        Uri link = Uri.parse(privacyUrl + "/" + language + "/privacy/feedback/");
        if (link == null) {
            CalendarLog.logError("PrivacyJsInterface", "goto privacy question uri is null.");
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", link);
        IntentExEx.addHwFlags(intent, 16);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        CalendarPrefs.startActivitySafely(context, "PrivacyJsInterface", intent);
    }

    /**
     * isEurope.
     */
    @JavascriptInterface
    public boolean isEurope() {
        return CommonUtils.isEuropeRegion();
    }

    /**
     * isMoreBtnNeedDisplay.
     */
    @JavascriptInterface
    public boolean isMoreBtnNeedDisplay() {
        // The button is hidden during the setup wizard. Otherwise it shows only if the data
        // privacy center activity resolves through the package manager, so a device without that
        // activity gets false.
        if (CalendarPrefs.isSetupWizardAvailable(context, "PrivacyJsInterface")) {
            return false;
        }

        Intent dataPrivacyCenterIntent = new Intent();
        dataPrivacyCenterIntent.setClassName(
                "com.hihonor.systemmanager", "com.hihonor.dataprivacycenter.MainActivity");
        PackageManager pm = context.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(dataPrivacyCenterIntent, 0);
        if (resolveInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * isNormalStatus.
     */
    @JavascriptInterface
    public boolean isNormalStatus() {
        boolean isSetupWizardAvailable = CalendarPrefs.isSetupWizardAvailable(context, "PrivacyJsInterface");
        return !isSetupWizardAvailable;
    }

    /**
     * isOobeStatus.
     */
    @JavascriptInterface
    public boolean isOobeStatus() {
        boolean isSetupWizardAvailable = CalendarPrefs.isSetupWizardAvailable(context, "PrivacyJsInterface");
        return isSetupWizardAvailable;
    }

    /**
     * privacySharingChecklist.
     */
    @JavascriptInterface
    public void privacySharingChecklist() {
        // A null context and an active setup wizard both block the launch and log the same error.
        if (context == null || CalendarPrefs.isSetupWizardAvailable(context, "PrivacyJsInterface")) {
            CalendarLog.logError("PrivacyJsInterface", "context is null or is oobe");
            return;
        }
        CalendarLog.logInfo("PrivacyJsInterface", "open WorkCenterChecklistSharingActivity");
        Intent intent = new Intent();
        intent.setAction("com.hihonor.calendar.workcenter.WorkCenterChecklistSharingActivity");
        CalendarPrefs.startActivitySafely(context, "PrivacyJsInterface", intent);
    }

}
