// Stand-in for the vendor framework's cross-device display service (ROM extension API, served by
// no registry). A plain device has no display service: every request is answered with failure
// (-1) and nothing is shown.
package com.hihonor.android.interaction;

import com.hihonor.android.interaction.display.InteractionMessage;
import com.hihonor.android.interaction.display.InteractionResult;
import com.hihonor.android.interaction.model.AppClipData;

import java.util.HashMap;
import java.util.Map;

public final class InteractionDisplayManager {
    private static final int RESULT_UNAVAILABLE = -1;

    private InteractionDisplayManager() {
    }

    /** Told how a display request went. */
    public interface DisplayCallback {
        void onResult(InteractionResult result);
    }

    public static void startDisplay(InteractionMessage message, DisplayCallback callback) {
        if (callback != null) {
            callback.onResult(new InteractionResult(null, RESULT_UNAVAILABLE));
        }
    }

    public static void stopDisplay(String instanceId, DisplayCallback callback) {
        if (callback != null) {
            callback.onResult(new InteractionResult(instanceId, RESULT_UNAVAILABLE));
        }
    }

    public static int updateDisplayData(String instanceId, AppClipData data) {
        return RESULT_UNAVAILABLE;
    }

    public static Map<String, InteractionMessage> getAllInteractionMessage() {
        return new HashMap<>();
    }
}
