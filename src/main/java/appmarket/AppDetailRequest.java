/*
 * Queries a remote app-store detail endpoint for one package and turns the JSON reply into an
 * AppInfoData. queryAppDetail builds a JSON body with buildParams (installed version, file hash
 * and device details), posts it to the host from GrsHostResolver with common headers, and hands
 * any non-empty body to parseAppInfo. parseAppInfo fills a single AppInfo from the "data" object,
 * flags a patch download when a diff is offered, and uses isInRange with this app's own installed
 * version code to decide whether the version code is applied. Transport failures are logged and
 * reported as a result with code -1 instead of being thrown.
 */
package appmarket;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.material.internal.c_2;
import com.hihonor.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import app.info.AppInfo;
import app.info.AppInfoData;
import app.info.AppPatchInfo;
import app.report2.SystemProps;
import app.report2.AppUtils;
import app.report2.ChannelHolder;
import app.report2.LanguageResolver;
import app.config3.ConfigUtils;
import net.HttpClientProvider;
import net.RequestHeaders;

public final class AppDetailRequest {
    /**
     * Returns true when the strategy has no usable "targetVersionInfos" list (absent, unreadable
     * or empty); otherwise returns true only if some entry has non-negative start and end with
     * start <= version <= end. Example: [{start:100,end:200}] gives true for version 150 and false
     * for 250.
     */
    private static boolean isInRange(JSONObject info, long version) {
        JSONArray infoList;
        try {
            if (info.has("targetVersionInfos")) {
                infoList = info.getJSONArray("targetVersionInfos");
            } else {
                infoList = null;
            }
        } catch (Throwable e) {
            c_2.logWarning("", "get json array error" + e);
            infoList = null;
        }

        // A missing or empty list means no version restriction, so every version counts as in
        // range.
        if (infoList == null || infoList.length() == 0) {
            return true;
        }

        int i = 0;
        while (true) {
            if (i >= infoList.length()) {
                break;
            }

            JSONObject item;
            try {
                item = infoList.getJSONObject(i);
            } catch (Throwable e) {
                c_2.logWarning("AppMarketDetailRequest", "checkIsInRange, parse Info error " + e);
                item = null;
            }

            // Entries that cannot be read are skipped rather than failing the whole check.
            if (item != null) {
                long start = ConfigUtils.optLong(item, "start", -1L);
                long end = ConfigUtils.optLong(item, "end", -1L);

                // Bounds are inclusive, and the -1 defaults make entries with a missing start or
                // end never match.
                if (start >= 0 && end >= 0 && version >= start && version <= end) {
                    return true;
                }
            }

            i++;
        }

        return false;
    }

    /**
     * Serialises the request body: top-level packageName, oldVercode and oldIdentifier, plus a
     * nested terminalInfo object describing the device and the store client.
     */
    private static String buildParams(Context context, String packageName) {
        JSONObject params = new JSONObject();

        try {
            // Version code of the queried package, parsed with parseLongOrZero; the same value is
            // sent again as thirdApkVer.
            long oldVercode = AppUtils.parseLongOrZero(AppUtils.getVersionCodeString(AppUtils.getPackageInfoOrNull(context, packageName)));
            params.put("packageName", packageName);
            params.put("oldVercode", oldVercode);
            params.put("oldIdentifier", AppUtils.getInstalledAppSha256(context, packageName));

            JSONObject terminalInfo = new JSONObject();
            terminalInfo.put("", AppUtils.parseLongOrZero(AppUtils.getVersionCodeString(AppUtils.getPackageInfoOrNull(context, "com.hihonor.appmarket"))));

            // Looked up a second time for the version name; a null PackageInfo sends an empty name
            // instead of failing.
            PackageInfo appmarketInfo = AppUtils.getPackageInfoOrNull(context, "com.hihonor.appmarket");
            terminalInfo.put("apkVerName", appmarketInfo != null ? appmarketInfo.versionName : "");
            terminalInfo.put("country", GrsApp.getInstance().getIssueCountryCode(context));
            terminalInfo.put("htype", Build.MODEL);
            terminalInfo.put("language", LanguageResolver.resolveLanguage());
            terminalInfo.put("languageTag", Locale.getDefault().toLanguageTag());
            terminalInfo.put("magicVersion", ChannelHolder.getChannel());
            terminalInfo.put("magicSysVersion", SystemProps.getDisplayId());
            terminalInfo.put("sysVersionPhysical", SystemProps.getPhysicalVersion());
            terminalInfo.put("", Build.VERSION.RELEASE);
            terminalInfo.put("pName", "com.hihonor.appmarket");
            terminalInfo.put("thirdApkVer", oldVercode);

            PackageInfo targetInfo = AppUtils.getPackageInfoOrNull(context, packageName);
            terminalInfo.put("thirdApkVerName", targetInfo != null ? targetInfo.versionName : "");
            terminalInfo.put("thirdPkgName", packageName);
            terminalInfo.put("timestamp", System.currentTimeMillis());
            terminalInfo.put("userType", SystemProps.getUserType());
            terminalInfo.put("telecomOper", SystemProps.getVendor());
            terminalInfo.put("deliveryCountry", SystemProps.getCountry());
            terminalInfo.put("androidApiVersion", Build.VERSION.SDK_INT);
            terminalInfo.put("requestSource", 9);

            params.put("terminalInfo", terminalInfo);

        } catch (Throwable e) {
            // The exception is swallowed, so fields put before the failure remain and a partly
            // filled body is still sent.
            c_2.logWarning("AppMarketDetailRequest", "create params error");
        }

        return params.toString();
    }

    /**
     * Code and message are read from errorCode and errorMessage, and an empty list is attached
     * before "data" is read, so callers get an empty list rather than null when "data" is missing.
     * On a parse exception the partly filled result is returned, not an error code.
     */
    private static AppInfoData parseAppInfo(Context context, String content) {
        AppInfoData appInfoData = new AppInfoData();

        try {
            JSONObject root = new JSONObject(content);
            appInfoData.setCode(ConfigUtils.optString("errorCode", root));
            appInfoData.setMessage(ConfigUtils.optString("errorMessage", root));

            ArrayList<AppInfo> appInfoDataList = new ArrayList<>();
            appInfoData.setData(appInfoDataList);

            JSONObject dataObj = ConfigUtils.optJSONObject("data", root);
            if (dataObj == null) {
                c_2.logWarning("AppMarketDetailRequest", "data is null");
                return appInfoData;
            }

            // Each response yields at most one AppInfo.
            AppInfo appInfo = new AppInfo();
            appInfoDataList.add(appInfo);

            appInfo.setAppName(ConfigUtils.optString("appName", dataObj));
            appInfo.setPkgName(ConfigUtils.optString("packageName", dataObj));
            appInfo.setVersionName(ConfigUtils.optString("", dataObj));
            appInfo.setIconAddr(ConfigUtils.optString("iconUrl", dataObj));
            appInfo.setDesc(ConfigUtils.optString("", dataObj));
            appInfo.setApkSize(ConfigUtils.optLong(dataObj, "fileSize", 0L));
            appInfo.setPkgChannel(ConfigUtils.optString("pkgChannel", dataObj));
            appInfo.setSubChannel(ConfigUtils.optString("subChannel", dataObj));
            appInfo.disableWarnForIcon();
            appInfo.markInAppMarket();

            // A "diffApk" object switches the download type to 1 and records the patch size;
            // without it no patch info is set.
            JSONObject diffApkObj = ConfigUtils.optJSONObject("diffApk", dataObj);
            if (diffApkObj != null) {
                AppPatchInfo patchInfo = new AppPatchInfo();
                appInfo.setPatchInfo(patchInfo);
                appInfo.setDownloadType(1);
                patchInfo.setPatchSize(ConfigUtils.optLong(diffApkObj, "fileSize", 0L));
            }

            boolean forceFlag;
            String forcedStr = ConfigUtils.optString("forced", dataObj);

            c_2.logInfo("AppMarketDetailRequest", "forcedStr=" + forcedStr);
            forceFlag = "".equalsIgnoreCase(forcedStr);

            JSONObject packageStrategyObj = ConfigUtils.optJSONObject("packageStrategy", dataObj);
            // Defaults to true, so a response without packageStrategy still gets its version code
            // applied.
            boolean inForcedRange = true;
            long versionCode = 0L;

            if (packageStrategyObj != null) {
                int forceUpdate;

                // forceFlag from "forced" is overridden only when forceUpdate is present; a value
                // of 0 sets it, and an unreadable value is treated as 1.
                if (packageStrategyObj.has("forceUpdate")) {
                    try {
                        if (packageStrategyObj.has("forceUpdate")) {
                            forceUpdate = packageStrategyObj.getInt("forceUpdate");
                        } else {
                            forceUpdate = 1;
                        }
                    } catch (Throwable e) {
                        c_2.logWarning("", "get json int error" + e);
                        forceUpdate = 1;
                    }
                    c_2.logInfo("AppMarketDetailRequest", "force flag=" + forceUpdate);
                    forceFlag = forceUpdate == 0;
                }

                // The range check uses this app's own package (context.getPackageName()), not the
                // queried packageName.
                versionCode = AppUtils.parseLongOrZero(AppUtils.getVersionCodeString(AppUtils.getPackageInfoOrNull(context, context.getPackageName())));
                inForcedRange = isInRange(packageStrategyObj, versionCode);
            } else {
                c_2.logInfo("AppMarketDetailRequest", "package strategy is null");
            }

            String forcedFinal;
            if (forceFlag) {
                forcedFinal = "";
            } else {
                forcedFinal = "";
            }
            appInfo.setForced(forcedFinal);

            // Out of range, the version code is left unset on the AppInfo.
            if (inForcedRange) {
                appInfo.setVersionCode(ConfigUtils.optString("", dataObj));
            } else {
                c_2.logInfo("AppMarketDetailRequest", "current version not in range, " + versionCode);
            }

        } catch (Throwable e) {
            c_2.logError("AppMarketDetailRequest", "parse App Info error " + e);
        }

        return appInfoData;
    }

    /**
     * Performs a blocking call with execute() on the calling thread. It returns the parsed result
     * when a non-empty body arrives; otherwise it returns an AppInfoData with code "-1" and a
     * message.
     */
    public static AppInfoData queryAppDetail(Context context, String packageName) {
        c_2.logInfo("AppMarketDetailRequest", "request app info " + packageName);

        try {
            String paramsJson = buildParams(context, packageName);
            MediaType jsonMediaType = MediaType.parse("application/json");
            OkHttpClient client = HttpClientProvider.getClient();

            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(paramsJson, jsonMediaType);

            // The host may be GrsHostResolver's fallback when lookup fails.
            Request.Builder requestBuilder = new Request.Builder()
                    .url(GrsHostResolver.getGrsHost(context) + "/distapi/updatersdkapi/v1/detail/base/query")
                    .post(requestBody);

            RequestHeaders.addHeaders(context, requestBuilder);

            okhttp3.Response response = client.newCall(requestBuilder.build()).execute();

            // The status code is only logged; non-2xx responses with a body are still parsed.
            c_2.logInfo("AppMarketDetailRequest", "code=" + response.code());
            okhttp3.ResponseBody responseBody = response.body();

            if (responseBody != null) {
                // string() reads the whole body into memory.
                String content = responseBody.string();
                if (!TextUtils.isEmpty(content)) {
                    return parseAppInfo(context, content);
                }
            } else {
                c_2.logInfo("AppMarketDetailRequest", "response body is null");
            }
        } catch (Throwable e) {
            // Any exception, including host resolution or network errors, becomes code "-1" with
            // the exception text as the message.
            c_2.logError("AppMarketDetailRequest", "execute error " + e);

            AppInfoData errorData = new AppInfoData();
            errorData.setCode(String.valueOf(-1));
            errorData.setMessage(e.toString());
            return errorData;
        }

        // Reached when the body is null or empty.
        c_2.logInfo("AppMarketDetailRequest", "response data is null");

        AppInfoData errorData = new AppInfoData();
        errorData.setCode(String.valueOf(-1));
        errorData.setMessage("response data is null");
        return errorData;
    }
}
