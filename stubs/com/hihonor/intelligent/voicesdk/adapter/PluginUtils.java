// Stand-in for the voice kit SDK (not served): whether the device's voice engine app offers an ability. The engine is a
// separate app; without it installed nothing is offered.
package com.hihonor.intelligent.voicesdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class PluginUtils {
    private static final String VOICE_ENGINE = "com.hihonor.voiceengine";

    private PluginUtils() {
    }

    /** True when the voice engine app is installed and its meta-data names the plugin. */
    public static boolean checkPluginInVoiceEngine(Context context, String plugin) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(VOICE_ENGINE,
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.containsKey(plugin);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportPersonalTts(Context context) {
        return checkPluginInVoiceEngine(context, "personaltts");
    }

    public static boolean isSupportNluInVoiceEngine(Context context) {
        return checkPluginInVoiceEngine(context, "nlu");
    }
}
