/*
 * Fetches remote configuration over HTTP and keeps the last good result in a local database. A
 * manager comes from Builder.create, which copies the current static environment type; the
 * constructor reads host and path strings from the app's manifest meta-data and a device id from
 * shared preferences. requestConfig posts a signed JSON body describing the device and its custom
 * attributes, and the OkHttp callback sorts the reply: a good 200 replaces the stored items and
 * cache version, code 100429 serves the stored copy, and anything else goes to the failure
 * listener. getConfigItems reads the stored items at any time.
 */
package com.hihonor.hm.remoteconfigcore;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.hihonor.hm.remoteconfigcore.db.ConfigItem;
import com.hihonor.hm.remoteconfigcore.db.RemoteConfigCoreDbHelper;
import com.hihonor.hm.remoteconfigcore.gson.FailureInfoDeserializer;
import com.hihonor.hm.remoteconfigcore.gson.ResponseBodyDeserializer;
import com.hihonor.hm.remoteconfigcore.net.ConfigResponseBody;
import com.hihonor.hm.remoteconfigcore.net.FailureInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigManager {
    /**
     * Device id sent in every request body; it is read once in the constructor and never changed
     * afterwards.
     */
    private final String aaid;

    /**
     * Country and language are captured from the default locale when the manager is built, so a
     * later locale change does not reach requests made by this instance.
     */
    private final String country = Locale.getDefault().getCountry();

    private final String language = Locale.getDefault().getLanguage();

    /**
     * No separator is added, e.g. release "13" gives "Android13".
     */
    private final String osVersion = "Android" + Build.VERSION.RELEASE;

    /**
     * Each entry is a map with "key" and "value" entries, copied as-is into the request's
     * customAttributes array. The copy-on-write list lets addCustomAttribute remove entries while
     * iterating and lets requestConfig read it without locking.
     */
    private final CopyOnWriteArrayList<Map<String, Object>> customAttributes = new CopyOnWriteArrayList<>();

    private final RemoteConfigCoreDbHelper configRepository;

    private final Application application;

    private final String appId;

    private final String signKey;

    private final String packageName;

    private final String versionName;

    private final EnvType envType;

    /**
     * Single listener slots: the add methods replace any earlier listener, and an empty slot only
     * produces a log line when a result arrives.
     */
    private OnFailureListener failureListener;

    private OnSuccessListener successListener;

    /**
     * Callers go through Builder.create. The host and path fields declared further down are set to
     * "" before this body runs, so the assignments here overwrite them and an absent meta-data key
     * leaves "".
     */
    RemoteConfigManager(final Application application, final String appId, final String signKey, final String packageName, final EnvType envType) {
        this.application = application;
        this.packageName = packageName;
        this.appId = appId;
        this.signKey = signKey;
        // Sent as versionName in the request body; it is fixed here rather than read from the
        // installed package.
        this.versionName = "10038300";
        this.envType = envType;
        this.configRepository = new RemoteConfigCoreDbHelper(this.application, this.appId);
        uatHost = readHostFromConfig(application,"uat_host");
        dr1Host = readHostFromConfig(application,"dr1_host");
        dr2Host = readHostFromConfig(application,"dr2_host");
        dr3Host = readHostFromConfig(application,"dr3_host");
        dr4Host = readHostFromConfig(application,"dr4_host");
        path = readHostFromConfig(application,"path");

        // Builds a fallback id of 32 characters drawn from a-z and 0-9; it is used only when the
        // preferences hold no "aaid" entry.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        String allChars ="abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 32; ++i){
            sb.append(allChars.charAt(random.nextInt(allChars.length())));
        }
        String defaultAaid=sb.toString();
        // The same "remote_config" file holds cacheVersion and last-request-timestamp.
        SharedPreferences remoteConfig = application.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        this.aaid=remoteConfig.getString("aaid", defaultAaid);
    }

    /**
     * CacheVersion set and get method
     */
    static void setCacheVersion(RemoteConfigManager remoteConfigManager, int cacheVersion) {
        // apply updates the in-memory preferences at once and writes to disk later, so
        // getCacheVersion in this process sees the new value immediately.
        SharedPreferences remoteConfig = remoteConfigManager.application.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor edit = remoteConfig.edit();
        edit.putInt("cacheVersion", cacheVersion);
        edit.apply();
    }

    /**
     * Returns -1 until a successful 200 response has stored a version.
     */
    static int getCacheVersion(RemoteConfigManager remoteConfigManager) {
        SharedPreferences remoteConfig = remoteConfigManager.application.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        return remoteConfig.getInt("cacheVersion", -1);
    }


    public void addOnFailureExecution(@NonNull OnFailureListener listener) {
        this.failureListener = listener;
    }

    public void addOnSuccessExecution(@NonNull OnSuccessListener listener) {
        this.successListener = listener;
    }

    /**
     * Upserts one attribute by key. When the key exists, that map is updated in place, every entry
     * with the key is removed, and the same map is appended, so an updated attribute moves to the
     * end; e.g. [a, b] then a again gives [b, a]. Any exception is logged and the list is left as
     * it stood.
     */
    public final void addCustomAttribute(@NonNull String key, @NonNull String value) {
        CopyOnWriteArrayList<Map<String, Object>> copyList = this.customAttributes;
        try {
            Map<String, Object> customAttr = null;

            for(Map<String, Object> attr : copyList) {
                if (key.equals(attr.get("key"))) {
                    customAttr = attr;
                    break;
                }
            }
            if (customAttr != null) {
                customAttr.put("value", value);

                // Removing inside this loop is allowed because the copy-on-write iterator walks a
                // snapshot taken when the loop began.
                for (Map<String, Object> item : copyList) {
                    if (key.equals(item.get("key"))) {
                        copyList.remove(item);
                    }
                }

                copyList.add(customAttr);
            } else {
                customAttr = new HashMap<>();
                customAttr.put("key", key);
                customAttr.put("value", value);
                copyList.add(customAttr);
            }
        } catch (Exception e) {
            Log.e("RemoteConfigManager", "Error addCustomAttribute " + e);
        }

    }

    /**
     * Sends one asynchronous request and returns at once; results arrive later on an OkHttp worker
     * thread through the listeners, so listeners should be set before calling. Each call builds
     * its own OkHttpClient.
     */
    public final void requestConfig() {

        // Request body with device info and custom attributes
        String timestamp = String.valueOf(System.currentTimeMillis());
        // If a put throws, the error is only logged and whatever was added so far is still signed
        // and sent.
        JSONObject bodyJson = new JSONObject();
        String bodyStr = "";
        try {
            bodyJson.put("aaid", this.aaid);
            bodyJson.put("osVersion", this.osVersion);
            bodyJson.put("country", this.country);
            bodyJson.put("language", this.language);
            bodyJson.put("versionName", this.versionName);
            JSONArray customAttributes = new JSONArray();
            for (Map<String, Object> attr : this.customAttributes) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Object> entry : attr.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                customAttributes.put(jsonObject);
            }
            bodyJson.put("customAttributes", customAttributes);
            bodyJson.put("dateTime", timestamp);
        } catch (JSONException e) {
            Log.e("RemoteConfigManager", "getRequestBody: " + e.getMessage());
        }

        bodyStr = bodyJson.toString();

        // The signature covers path, the exact serialized body and the timestamp, so bodyStr must
        // stay unchanged between signing and sending; the same timestamp also appears as dateTime
        // in the body.
        Headers headers = new Headers.Builder().add("appId", this.appId)
                .add("signature", getSignature(this.appId, this.path, this.signKey, timestamp, bodyStr))
                .add("timestamp", timestamp)
                .add("packageName", this.packageName)
                .add("sdkName", "remote-config-sdk")
                .add("sdkVersion", String.valueOf(100000000000L))
                .add("sdkPlatform", "Android")
                .add("sdkPlatformVersion", String.valueOf(Build.VERSION.SDK_INT))
                .add("Content-Type", "application/json")
                .build();

        RequestBody body = RequestBody.create(bodyStr, MediaType.get("application/json; charset=utf-8"));
        final OkHttpClient client = new OkHttpClient();

        // DEFAULT, PRD and PRD_DR1 all use dr1_host, PRD_DR2 to PRD_DR4 use their own keys, and
        // only UAT reaches the default branch and uses uat_host.
        String host;
        switch (envType) {
            case DEFAULT: {
                host=dr1Host;
                break;
            }
            case PRD: {
                host=dr1Host;
                break;
            }
            case PRD_DR1: {
                host=dr1Host;
                break;
            }
            case PRD_DR2: {
                host=dr2Host;
                break;
            }
            case PRD_DR3: {
                host=dr3Host;
                break;
            }
            case PRD_DR4: {
                host=dr4Host;
                break;
            }
            default:{
                host=uatHost;
            }
        }

        String entireUrl=host+path;
        Request request = new Request.Builder()
                .headers(headers)
                .url(entireUrl)
                .post(body)
                .build();

        Objects.toString(headers.toMultimap());

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network-level failures pass -1 for both code arguments and keep the IOException
                // itself.
                FailureInfo failureInfo = new FailureInfo(-1, -1, "IO Exception, see Exception for details", e);
                if (failureListener != null) {
                    failureListener.execute(failureInfo);
                } else {
                    Log.e("RemoteConfigManager", "No available onFailureListener");
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseBodyStr = "{}";
                // Taken when the response arrives, before the body is read, and stored only on
                // success.
                String lastRequestTimestamp = Long.toString(System.currentTimeMillis());
                int httpCode = response.code();
                response.headers().toString();
                if (response.body() != null) {
                    // string() reads the whole body once; responseBodyStr stays "{}" when there is
                    // no body.
                    responseBodyStr = response.body().string();
                }
                List<ConfigItem> items = new ArrayList<>();
                int cacheVersion = -1;
                // Only the 200-with-status-0 branch and the 100429 branch clear this flag; every
                // other path has already called the failure listener or logged.
                boolean requestFail = true;
                switch (httpCode) {
                    case 200:
                        ConfigResponseBody configResponseBody = null;
                        try {
                            // A parse error is logged and leaves configResponseBody null, which
                            // the next check reports as a failure carrying the raw body.
                            configResponseBody = new GsonBuilder().registerTypeAdapter(ConfigResponseBody.class, new ResponseBodyDeserializer()).create().fromJson(responseBodyStr, ConfigResponseBody.class);
                        } catch (RuntimeException e) {
                            Log.e("RemoteConfigManager", "Error parsing response body " + e);
                        }
                        if (configResponseBody == null) {
                            if (failureListener != null) {
                                // The HTTP code is passed for both of the first two FailureInfo
                                // arguments, e.g. 200 and 200.
                                failureListener.execute(new FailureInfo(httpCode, httpCode, responseBodyStr, null));
                            } else {
                                Log.e("RemoteConfigManager", "No available onFailureListener");
                            }
                            break;
                        }
                        // A 200 can still fail: a non-zero status code in the body is reported
                        // with that code and message, and stored items stay untouched.
                        if (configResponseBody.getStatusCode() != 0) {
                            if (failureListener != null) {
                                FailureInfo failureInfo = new FailureInfo(httpCode, configResponseBody.getStatusCode(), configResponseBody.getStatusMessage(), null);
                                failureListener.execute(failureInfo);
                            } else {
                                Log.e("RemoteConfigManager", "No available onFailureListener");
                            }
                            break;
                        }
                        cacheVersion = configResponseBody.getConfigVersion();
                        items = configResponseBody.getConfigItems();
                        // Clearing before inserting replaces the whole stored set, so keys missing
                        // from this response disappear; the version is saved after the items.
                        configRepository.clear();
                        configRepository.insertAll(items);
                        RemoteConfigManager.setCacheVersion(RemoteConfigManager.this, configResponseBody.getConfigVersion());
                        requestFail = false;
                        break;
                    case 401:
                        FailureInfo failureInfo = null;
                        try {
                            // The body is parsed for details, and the HTTP code is then forced to
                            // 401 whatever the body held.
                            failureInfo = new GsonBuilder().registerTypeAdapter(FailureInfo.class, new FailureInfoDeserializer()).create().fromJson(responseBodyStr, FailureInfo.class);
                        } catch (RuntimeException e) {
                            Log.e("RemoteConfigManager", "Error parsing response body " + e);
                        }
                        if (failureInfo == null) {
                            failureInfo = new FailureInfo(401, -1, "Auth invalid and failed to parse body, see body for details", null);
                        }
                        failureInfo.setHttpCode(401);
                        if (failureListener != null) {
                            failureListener.execute(failureInfo);
                        } else {
                            Log.e("RemoteConfigManager", "No available onFailureListener");
                        }
                        break;
                    // Treated as success: the stored items and stored version, or -1 if none, are
                    // passed on just as a fresh 200 result would be.
                    case 100429:
                        items = configRepository.getAll();
                        cacheVersion = RemoteConfigManager.getCacheVersion(RemoteConfigManager.this);
                        requestFail = false;
                        break;
                    default:
                        if (failureListener != null) {
                            FailureInfo defaultFailureInfo = new FailureInfo(httpCode, httpCode, responseBodyStr, null);
                            failureListener.execute(defaultFailureInfo);
                        } else {
                            Log.e("RemoteConfigManager", "No available onFailureListener");
                        }
                        break;
                }
                // Closed only after every branch has finished reading the body string.
                response.close();
                // On success the arrival time is saved, then the success listener receives the
                // version and items, which for 100429 are the cached ones.
                if (!requestFail) {
                    SharedPreferences remoteConfig = RemoteConfigManager.this.application.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
                    @SuppressLint("CommitPrefEdits") SharedPreferences.Editor edit = remoteConfig.edit();
                    edit.putString("last-request-timestamp", lastRequestTimestamp);
                    edit.apply();
                    if (successListener != null) {
                        successListener.collect(cacheVersion, items);
                    } else {
                        Log.e("RemoteConfigManager", "No available OnSuccessListener");
                    }
                }
            }
        });
    }

    /**
     * Reads from the repository on the calling thread; an empty result is swapped for the
     * immutable empty list, so callers cannot add to it.
     */
    public final List<ConfigItem> getConfigItems() {
        List<ConfigItem> items = configRepository.getAll();
        if (items.isEmpty()) {
            return Collections.emptyList();
        }
        return items;
    }

    /**
     * Signs "appId&POST&path&&body&timestamp" with HMAC-SHA256 under the Base64-decoded key and
     * returns Base64 with no line breaks. For example, appId "a", path "/p", body "{}" and
     * timestamp "1" sign "a&POST&/p&&{}&1". On any error it returns "", and the request goes out
     * with an empty signature.
     */
    private String getSignature(String appId, String api, String key, String timestamp, String body) {
        String content = String.format("%s&%s&%s&%s&%s", "POST", api, "", body, timestamp);
        content = String.format("%s&%s", appId, content);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] decodeKey = Base64.decode(key, Base64.DEFAULT);
            mac.init(new SecretKeySpec(decodeKey, "HmacSHA256"));
            byte[] resultData = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(resultData, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("RemoteConfigManager", "SecretKeyUtil: " + e);
            return "";
        }
    }



    /**
     * Returns the manifest meta-data value for property through toString, so numeric or boolean
     * entries also work; a missing key, missing meta-data or any lookup error gives "".
     */
    private String readHostFromConfig( Application application, String property){
        Bundle metaData;
        String hostServer = "";
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;

            if(metaData!=null){
                Object fileTypeObject = metaData.get(property);
                if (fileTypeObject != null) {
                    hostServer=fileTypeObject.toString();
                }
            }
        } catch (Exception e) {
            Log.e("RemoteConfigManager", "Error  create property " + e.getLocalizedMessage());
        }
        return hostServer;
    }
    private String uatHost="";
    private String dr1Host="";
    private String dr2Host="";
    private String dr3Host="";
    private String dr4Host="";
    private String path="";
    /**
     * Holds only static state: envType is shared by every caller and create copies its current
     * value, so setEnvType must come before create to affect a manager, and later changes leave
     * existing managers alone.
     */
    public static final class Builder {


        private static EnvType envType=EnvType.DEFAULT;






        public static RemoteConfigManager create(Application application, String appId,String signKey,String packageName)  {

            return new RemoteConfigManager(application,appId,signKey,packageName,envType);
        }


        public static void setEnvType(EnvType envType) {
            Builder.envType=envType;
        }
    }

    /**
     * Called on the OkHttp callback thread for each failed request.
     */
    public interface OnFailureListener {
        void execute(FailureInfo info);
    }

    public interface OnSuccessListener {
        /**
         * configVersion is -1 when a 100429 reply arrives before any version was stored.
         */
        void collect(int configVersion, List<ConfigItem> configItems);
    }

}
