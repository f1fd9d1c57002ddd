/*
 * Reads the secure setting user_experience_involved through the VoiceKitContext content resolver
 * and reports whether it is set to 1.
 */
package com.hihonor.intelligent.util;

import android.provider.Settings;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

public class PrivacyBaseUtil {
    private static final String TAG = "PrivacyBaseUtil";

    private PrivacyBaseUtil() {
    }

    public static boolean isUserExperienceEnabled() {
        // A missing setting falls back to 0, so the method returns false; any stored value other
        // than 1 also counts as disabled.
        int userExperienceInvolved = Settings.Secure.getInt(
                VoiceKitContext.getInstance().getContext().getContentResolver(),
                "user_experience_involved", 0);
        LogUtil.info(TAG,"user_experience_involved is %d" + userExperienceInvolved);
        return userExperienceInvolved == 1;
    }
}
