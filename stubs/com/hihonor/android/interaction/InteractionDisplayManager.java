// Stand-in for the vendor framework's cross-device display service (ROM extension API, served by
// no registry), answering as a device that has the service: a started display gets a new instance
// id and its message (extras, clip data) is kept until it is stopped; an update replaces the clip
// data of a kept display. Requests for an instance it does not keep are answered with failure (-1).
package com.hihonor.android.interaction;

import com.hihonor.android.interaction.display.InteractionMessage;
import com.hihonor.android.interaction.display.InteractionResult;
import com.hihonor.android.interaction.model.AppClipData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class InteractionDisplayManager {
    private static final int RESULT_OK = 0;
    private static final int RESULT_UNAVAILABLE = -1;
    private static final Map<String, InteractionMessage> DISPLAYS = new ConcurrentHashMap<>();

    private InteractionDisplayManager() {
    }

    /** Told how a display request went. */
    public interface DisplayCallback {
        void onResult(InteractionResult result);
    }

    public static void startDisplay(InteractionMessage message, DisplayCallback callback) {
        String instanceId = UUID.randomUUID().toString();
        DISPLAYS.put(instanceId, message);
        if (callback != null) {
            callback.onResult(new InteractionResult(instanceId, RESULT_OK));
        }
    }

    public static void stopDisplay(String instanceId, DisplayCallback callback) {
        int result = DISPLAYS.remove(instanceId) != null ? RESULT_OK : RESULT_UNAVAILABLE;
        if (callback != null) {
            callback.onResult(new InteractionResult(instanceId, result));
        }
    }

    public static int updateDisplayData(String instanceId, AppClipData data) {
        InteractionMessage message = DISPLAYS.get(instanceId);
        if (message == null) {
            return RESULT_UNAVAILABLE;
        }
        message.setAppClipData(data);
        return RESULT_OK;
    }

    public static Map<String, InteractionMessage> getAllInteractionMessage() {
        return new HashMap<>(DISPLAYS);
    }
}
