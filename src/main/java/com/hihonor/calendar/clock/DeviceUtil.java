/*
 * Static device checks: landscape detection, keyguard state and a platform level test.
 */
package com.hihonor.calendar.clock;

import android.app.KeyguardManager;
import android.content.Context;

import com.hihonor.android.os.Build;
import com.hihonor.calendar.common.utils.ValmeBexUtil;

public final class DeviceUtil {
    public static boolean isLandscape(Context context) {
        // Foldables, a null context or missing resources give false; otherwise orientation 2 means
        // landscape.
        if (context == null || context.getResources() == null || ValmeBexUtil.isFoldable() || context.getResources().getConfiguration().orientation != 2) {
            return false;
        }
        return true;
    }

    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSystemService(KeyguardManager.class).inKeyguardRestrictedInputMode();
    }

    public static boolean isSdkAtLeast25() {
        // Reads MAGIC_SDK_INT from the imported device Build class, not the android.os.Build API
        // level.
        if (Build.VERSION.MAGIC_SDK_INT >= 25) {
            return true;
        }
        return false;
    }
}
