/*
 * Maps a version string to a magic level when neither reflection nor the system property supplies
 * one. The caller passes HnBuildEx.MAGIC_VERSION, which is never null, and the text after its
 * first underscore is matched by prefix against a fixed table.
 */
package com.hihonor.appgallery.base.os.impl;

import com.hihonor.appgallery.base.os.HnBuildEx;
import com.hihonor.secure.android.common.util.SafeString;

import java.util.ArrayList;
import java.util.List;

public final class MagicVersionToSdkInt {

    /**
     * Order matters because the first prefix match wins. 3.0.5 must come before 3.0, or a 3.0.5
     * version would get level 7 instead of 8.
     */
    private static final List<Pair<String, Integer>> VERSION_TO_SDK_INT = new ArrayList<>();

    static {
        VERSION_TO_SDK_INT.add(new Pair<>("5.1", HnBuildEx.VERSION_CODES.MAGIC_5_1_b200));
        VERSION_TO_SDK_INT.add(new Pair<>("5.0", HnBuildEx.VERSION_CODES.MAGIC_5_0));
        VERSION_TO_SDK_INT.add(new Pair<>("4.1", HnBuildEx.VERSION_CODES.MAGIC_4_1));
        VERSION_TO_SDK_INT.add(new Pair<>("4.0", HnBuildEx.VERSION_CODES.MAGIC_4_0));
        VERSION_TO_SDK_INT.add(new Pair<>("3.1", HnBuildEx.VERSION_CODES.MAGIC_3_1));
        VERSION_TO_SDK_INT.add(new Pair<>("3.0.5", HnBuildEx.VERSION_CODES.MAGIC_3_0_5));
        VERSION_TO_SDK_INT.add(new Pair<>("3.0", HnBuildEx.VERSION_CODES.MAGIC_3_0));
        VERSION_TO_SDK_INT.add(new Pair<>("2.3", HnBuildEx.VERSION_CODES.MAGIC_2_3));
        VERSION_TO_SDK_INT.add(new Pair<>("2.0", HnBuildEx.VERSION_CODES.MAGIC_2_0_KK));
        VERSION_TO_SDK_INT.add(new Pair<>("1.6", HnBuildEx.VERSION_CODES.MAGIC_1_6));
        VERSION_TO_SDK_INT.add(new Pair<>("1.5", HnBuildEx.VERSION_CODES.MAGIC_1_5));
        VERSION_TO_SDK_INT.add(new Pair<>("1.0", HnBuildEx.VERSION_CODES.MAGIC_1_0));
    }

    public static int getMagicSdkIntByMagicVersion(String magicVersion) {
        int position = magicVersion.indexOf('_');
        // Without an underscore there is no version part, and the level is 0.
        if (position == -1) {
            return 0;
        } else {
            String version = SafeString.substring(magicVersion, position + 1);
            for (Pair<String, Integer> pair : VERSION_TO_SDK_INT) {
                // Example: X_4.1.2 gives 4.1.2, which starts with 4.1 and returns 10, while X_6.0
                // matches no entry and returns 0.
                if (version.startsWith(pair.first)) {
                    return pair.second;
                }
            }
            return 0;
        }
    }

    private static class Pair<F, S> {
        private final F first;
        private final S second;

        private Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }
}
