// Stand-in for the vendor framework's animation scene parameters (ROM extension API, served by no
// registry): a plain device defines no scenes, so no parameter is found.
package com.hihonor.android.content.res;

import android.content.Context;

public final class AnimSceneEx {
    private AnimSceneEx() {
    }

    public static Object getParameter(Context context, String sceneName, String target, String animator,
            String parameter, int type) {
        return null;
    }
}
