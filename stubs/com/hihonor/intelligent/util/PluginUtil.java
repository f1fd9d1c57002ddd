// Stand-in for the voice kit SDK (not served): whether the device's voice engine carries a plugin.
package com.hihonor.intelligent.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PluginUtil {
    private static final String VOICE_ENGINE = "com.hihonor.voiceengine";

    private PluginUtil() {
    }

    /** True when the package named is installed on the device. */
    public static boolean checkPlugin(Context context, String packageName, String type) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the voice engine app is installed. */
    public static boolean isExistHonorEngine() {
        android.content.Context context = com.hihonor.intelligent.voicekit.VoiceKitContext.getInstance().getContext();
        return checkPlugin(context, VOICE_ENGINE, "voice");
    }
}
