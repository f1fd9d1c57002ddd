/*
 * Answers whether a named local TTS capability is available on the device. It looks the name up in
 * a static registry of checkers keyed by local_tts, personal_tts and replication_tts. Each checker
 * builds a fresh LocalStatuInfo carrying its own name and a supported flag. The personal TTS check
 * adds a processName bundle, and the replication check may add a version. Lookup returns null for
 * names not in the registry. The replication check can also return null when the voiceengine
 * package is absent.
 */
package com.hihonor.intelligent.voiceengine.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.PluginUtil;
import com.hihonor.intelligent.voiceengine.result.LocalStatuInfo;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalCapabilityChecker {

    private static final String TAG = "LocalCapabilityChecker";

    /**
     * Filled only in the static block below and only read afterwards, so lookups need no locking.
     */
    private static final Map<String, LocalCapabilityCheck> LOCAL_CAPABILITY_CHECKS = new HashMap<>();

    static {
        // Each checker gets the same string as its key, so the returned status name matches the
        // lookup name.
        LOCAL_CAPABILITY_CHECKS.put("local_tts", new LocalTtsCheckImpl("local_tts"));

        LOCAL_CAPABILITY_CHECKS.put("personal_tts", new LocalPersonalTtsCheckImpl("personal_tts"));

        LOCAL_CAPABILITY_CHECKS.put("replication_tts", new LocalReplicationTtsCheckImpl("replication_tts"));
    }

    public interface LocalCapabilityCheck {
        LocalStatuInfo getCapabilityStatus();
    }

    private static class LocalTtsCheckImpl implements LocalCapabilityCheck {

        private String name;

        public LocalTtsCheckImpl(String name) {
            this.name = name;
        }
        @Override
        public LocalStatuInfo getCapabilityStatus() {
            LocalStatuInfo localStatuInfo = new LocalStatuInfo();
            localStatuInfo.setName(this.name);
            // Support means at least one installed service that answers the TTS_SERVICE action
            // comes from either the voiceengine or the zalmeren package.
            Intent serviceIntent = new Intent("android.intent.action.TTS_SERVICE");
            PackageManager pm = VoiceKitContext.getInstance().getContext().getPackageManager();
            List<ResolveInfo> services = pm.queryIntentServices(
                    serviceIntent, PackageManager.MATCH_DEFAULT_ONLY);
            List<String> packageNameList = new ArrayList<>();
            for (ResolveInfo service : services) {
                packageNameList.add(service.serviceInfo.packageName);
            }
            // For example, if the only TTS service belongs to some other package, the list holds
            // neither name and supported is set to false.
            if(!packageNameList.contains("com.hihonor.voiceengine") && !packageNameList.contains("com.hihonor.zalmeren")) {
                localStatuInfo.setSupported(false);
            } else {
                localStatuInfo.setSupported(true);
            }

            return localStatuInfo;
        }
    }

    private static class LocalPersonalTtsCheckImpl implements LocalCapabilityCheck {

        private String name;

        public LocalPersonalTtsCheckImpl(String name) {
            this.name = name;
        }

        @Override
        public LocalStatuInfo getCapabilityStatus() {
            LocalStatuInfo localStatuInfo = new LocalStatuInfo();
            localStatuInfo.setName(this.name);
            // Both plugin lookups always run, even when the first one already succeeds.
            boolean isVoiceEnginePluginExist =
                    PluginUtil.checkPlugin(VoiceKitContext.getInstance().getContext(),
                            "com.hihonor.voiceengine", "personaltts");
            boolean isDuerosPluginExist =
                    PluginUtil.checkPlugin(VoiceKitContext.getInstance().getContext(),
                            "com.hihonor.zalmeren", "personaltts");
            // If both plugins exist, voiceengine wins. The processName extra names the package
            // whose plugin was found.
            if (isVoiceEnginePluginExist || isDuerosPluginExist) {
                if (isVoiceEnginePluginExist) {
                    localStatuInfo.setSupported(true);
                    Bundle extra = new Bundle();
                    extra.putString("processName", "com.hihonor.voiceengine");
                    localStatuInfo.setExtraInfo(extra);
                } else {
                    localStatuInfo.setSupported(true);
                    Bundle extra = new Bundle();
                    extra.putString("processName", "com.hihonor.zalmeren");
                    localStatuInfo.setExtraInfo(extra);
                }
            } else {
                // When neither plugin is present, no extra bundle is attached.
                localStatuInfo.setSupported(false);
            }
            return localStatuInfo;
        }
    }
    private static class LocalReplicationTtsCheckImpl implements LocalCapabilityCheck {

        private String name;

        /**
         * Metadata key read from the voiceengine application's manifest entry.
         */
        private final String REPLICATION_TTS_VERSION_KEY = "replication_tts_version";

        public LocalReplicationTtsCheckImpl(String name) {
            this.name = name;
        }

        @Override
        public LocalStatuInfo getCapabilityStatus() {

            LocalStatuInfo localStatuInfo = new LocalStatuInfo();
            localStatuInfo.setName(this.name);
            // Only the voiceengine package is checked here; zalmeren is not considered for this
            // capability.
            boolean isVoiceEnginePluginExist = PluginUtil.checkPlugin(VoiceKitContext.getInstance().getContext(),
                    "com.hihonor.voiceengine",
                    "replication");
            LogUtil.info(TAG, "isVoiceEnginePluginExist==" + isVoiceEnginePluginExist);
            if (!isVoiceEnginePluginExist) {
                localStatuInfo.setSupported(false);
                return localStatuInfo;
            } else {
                localStatuInfo.setSupported(true);
            }
            // From here supported is already true. A missing context, package manager, application
            // info or metadata returns that result with no version set.
            Context con = VoiceKitContext.getInstance().getContext();
            if (con == null) {
                return localStatuInfo;
            }
            try {
                PackageManager packageManager = con.getPackageManager();
                if (packageManager == null) {
                    return localStatuInfo;
                }
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.hihonor.voiceengine", PackageManager.GET_META_DATA);
                if (applicationInfo == null || applicationInfo.metaData == null) {
                    return localStatuInfo;
                }
                // The version may be stored as a String, or as a Float when declared as a decimal;
                // a Float of 1.5 becomes "1.5". Any other type, such as an Integer, leaves value
                // null. A missing key keeps supported true with no version.
                if (applicationInfo.metaData.containsKey(REPLICATION_TTS_VERSION_KEY)) {
                    String value = null ;
                    Object object = applicationInfo.metaData.get(REPLICATION_TTS_VERSION_KEY) ;
                    if (object instanceof String) {
                        value = applicationInfo.metaData.getString(REPLICATION_TTS_VERSION_KEY);
                    }
                    if (object instanceof Float) {
                        float valueFloat = applicationInfo.metaData.getFloat(REPLICATION_TTS_VERSION_KEY);
                        value = String.valueOf(valueFloat);
                    }
                    LogUtil.info(TAG, "value==" + value) ;
                    // A version entry of an unreadable type marks the capability unsupported, even
                    // though the plugin exists.
                    if (value == null) {
                            localStatuInfo.setSupported(false);
                            return localStatuInfo;
                    }
                    localStatuInfo.setVersion(value) ;
                }

            }catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(TAG, "NameNotFoundException, msg = " + e.getMessage());
                // The package is absent, so the caller gets null instead of a status object.
                return null;
            }
            return localStatuInfo;
        }
    }


    /**
     * Every call runs the check afresh and builds a new status object, so results reflect the
     * current install state.
     */
    public static LocalStatuInfo getCurLocalCapabilityStatus(String name) {
        LocalCapabilityCheck demoCapabilityCheck = LOCAL_CAPABILITY_CHECKS.get(name);
        if (demoCapabilityCheck == null) {
            return null;
        }
        return demoCapabilityCheck.getCapabilityStatus();
    }
}
